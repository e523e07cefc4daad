import static org.junit.Assert.*;

import org.junit.Test;

// Leaving the game ends the MIDlet, so it has a start of its own: "Thoát", then 2 tells the stand-in
// (request 8), whose reply closes the connection and shows the closing screen (209); a key there
// ends the game loop and the MIDlet.
public class GameExitTest {

    @Test
    public void exitFromTheGameEndsTheMidlet() throws Exception {
        GameHarness.start();
        GameHarness.enterMap();
        QuestSystemTest.openMenu(13);
        GameHarness.waitForDrawn(12);
        GameHarness.key('2');
        GameHarness.waitFor("the closing screen, disconnected", new GameHarness.Condition() {
            public boolean holds() {
                return GameConst.mainGame.kind == 209 && MainCanvas.channel == null;
            }
        });
        assertTrue(server.StandInServer.heard.contains(8));
        GameHarness.waitForDrawn(209);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitFor("the MIDlet's end", new GameHarness.Condition() {
            public boolean holds() {
                return MainCanvas.destroyed;
            }
        });
    }
}
