import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class isShuttingDown {

    private Player player = null;

    /**
     * A new player is created only when none exists. While one exists, trackId is ignored.
     */
    private void loadTrack(int trackId) {
        InputStream is = ui.openResource("/" + trackId + ".mid");
        try {
            if (this.player == null) {
                this.player = Manager.createPlayer(is, "audio/midi");
                this.player.realize();
                this.player.prefetch();
                // Loops the track 16777215 times.
                this.player.setLoopCount(0xFFFFFF);
            }
        } catch (MediaException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void play(int trackId) {
        loadTrack(trackId);
        try {
            if (this.player == null) {
                return;
            }
            // A player that is already started, or in any other state, is left as it is.
            if (this.player.getState() == Player.PREFETCHED) {
                this.player.start();
            }
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    /**
     * stop releases the player, so the next play or restart loads the track it asks for.
     */
    public final void restart(int trackId) {
        this.stop();
        this.play(trackId);
    }

    public final void stop() {
        try {
            if (this.player == null) {
                return;
            }
            // Only a started player is stopped; any player is released, and releasing it clears
            // the field so the next play loads a fresh track.
            if (this.player.getState() == Player.STARTED) {
                this.player.stop();
            }
            this.release();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    private void release() {
        this.player.close();
        this.player = null;
    }
}
