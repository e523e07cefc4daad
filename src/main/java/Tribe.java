/*
 * Starts the app: the constructor reads the Server-Host property into NetworkHandler, builds the
 * canvas and runs it on its own thread. startApp shows the canvas, and pauseApp forwards to
 * hideNotify.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Tribe extends MIDlet {

	public static String label = "";

	public static MainCanvas gameCanvas = null;

	public Display display = null;

	public void startApp() {
		this.display.setCurrent(gameCanvas);
	}

	public void pauseApp() {
		gameCanvas.hideNotify();
	}

	public void destroyApp(boolean unconditional) {
	}

	public Tribe() {
		NetworkHandler.serverHost = getAppProperty("Server-Host");
		gameCanvas = new MainCanvas(this);
		this.display = Display.getDisplay(this);
		new Thread(gameCanvas).start();

	}

}
