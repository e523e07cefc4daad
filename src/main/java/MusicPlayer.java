/*
 * Plays looping MIDI resources through a single MMAPI Player and sends SMS text messages. play
 * loads "/<id>.mid" only when no player exists, then starts it if it is prefetched. stop halts a
 * started player and closes any player, which is what lets the next play load a different id.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class MusicPlayer {
    private Player player = null;

    private void loadMidi(int id) {
        InputStream stream = DrawUtil.openResource("/" + id + ".mid");

        try {
            // When a player already exists the id is ignored, so a new track loads only after stop
            // has released the old player.
            if (this.player == null) {
                this.player = Manager.createPlayer(stream, "audio/midi");
                this.player.realize();
                this.player.prefetch();
                this.player.setLoopCount(16777215);
            }
        } catch (MediaException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final void play(int id) {
        this.loadMidi(id);

        try {
            if (this.player == null) {
                return;
            }

            // PREFETCHED is the state loadMidi leaves a new player in; a player that is already
            // started is left running.
            if (this.player.getState() == Player.PREFETCHED) {
                this.player.start();
            }
        } catch (MediaException e) {
            e.printStackTrace();
        }

    }

    public final void replay(int id) {
        this.stop();
        this.play(id);
    }

    public final void stop() {
        try {
            if (this.player == null) {
                return;
            }

            // A player that is not started is closed without being stopped, so replay then loads
            // the requested track.
            if (this.player.getState() == Player.STARTED) {
                this.player.stop();
            }
            this.releasePlayer();
        } catch (MediaException e) {
            e.printStackTrace();
        }

    }

    private void releasePlayer() {
        this.player.close();
        this.player = null;
    }

    public static void sendSms(String text, String number) {
        String address = "sms://" + number;
        MessageConnection connection = null;

        try {
            TextMessage message = (TextMessage)(connection = (MessageConnection)Connector.open(address)).newMessage("text");
            message.setAddress(address);
            message.setPayloadText(text);
            connection.send(message);
        } catch (Exception e) {
            // Any failure, including a failing Connector.open, shows a dialog asking the user to
            // send the message by hand, built from MainCanvas.playerName and
            // MainCanvas.playerPass.
            MainCanvas.addDialog(-1, 1, "充值失败，请手动编辑短信" + MainCanvas.playerName + "发送到" + MainCanvas.playerPass, -1);
        } finally {
            try {
                // If Connector.open failed, connection is still null, and the exception from close
                // is caught and printed below.
                connection.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
