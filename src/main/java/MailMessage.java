/*
 * Mail entries exchanged with the server through MainCanvas.connection under commands 48 (list),
 * 49 (update) and 51 (delete). write serializes the request for a command, and read applies the
 * reply to the object it is called on. A reply to 48 refills one of two shared static lists,
 * chosen by that object's state, while replies to 49 and 51 add or remove the entry in those
 * lists.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public final class MailMessage implements PacketCodec {

    public int ownerId;
    public int id;
    public String label;
    public PositionInfo position;
    public int count;
    public String text = "";
    public static Vector activeList = new Vector(32);
    public static Vector waitingList = new Vector(32);
    public byte state = 2;
    public byte kind;
    public byte mode = 0;

    /**
     * Equality is by id alone, which is what lets Vector.removeElement in read find a list entry
     * that is a different object with the same id.
     */
    public final boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        if (another instanceof MailMessage) {
            if (((MailMessage) another).id == this.id) {
                return true;
            }
            return false;
        }
        return false;
    }

    public final void requestDelete() {
        MainCanvas.connection.send(this, 51);
    }

    public final void requestUpdate() {
        MainCanvas.connection.send(this, 49);
    }

    /**
     * Only states 1 and 2 send a list request, matching the two lists read can refill; any other
     * state sends nothing.
     */
    public static void create(byte state) {
        MailMessage msg = new MailMessage();
        msg.state = state;
        if (state == 1 || state == 2) {
            MainCanvas.connection.send(msg, 48);
        }
    }

    public final void write(int cmd, DataOutputStream out) throws Exception {
        switch (cmd) {
            case 48: {
                out.writeByte(this.state);
                return;
            }
            case 49: {
                // The body id and tag of position are written, so position and its body must be
                // set before requestUpdate.
                out.writeInt(this.ownerId);
                out.writeInt(this.position.body.id);
                out.writeByte(this.position.tag);
                out.writeInt(this.count);
                MainCanvas.writeString(out, this.text);
                out.writeByte(this.kind);
                return;
            }
            case 51: {
                out.writeInt(this.id);
                out.writeByte(this.mode);
                return;
            }
        }
    }

    public final void read(int cmd, DataInputStream dis) throws Exception {
        if (cmd == 48) {
            Vector targetList = null;
            // State 1 refills activeList and resets ListScreen's selection to the first row; state
            // 2 refills waitingList.
            if (this.state == 1) {
                targetList = activeList;
                ListScreen.selectedIndex = 0;
            } else if (this.state == 2) {
                targetList = waitingList;
            }
            targetList.removeAllElements();
            // The entry count is one unsigned byte, 0 to 255, and the old list is cleared first,
            // so entries never accumulate across replies.
            int size = dis.read();
            for (int i = 0; i < size; ++i) {
                MailMessage msg = new MailMessage();
                msg.id = dis.readInt();
                msg.label = MainCanvas.readString(dis);
                msg.position = new PositionInfo();
                msg.position = PositionInfo.readFrom(dis);
                msg.count = dis.readInt();
                msg.text = MainCanvas.readString(dis);
                msg.kind = dis.readByte();
                targetList.addElement(msg);
            }
        } else if (cmd == 49) {
            // An accepted update puts this entry on waitingList and zeroes its count locally.
            waitingList.addElement(this);
            this.count = 0;
        } else if (cmd == 51) {
            // Mode 3 removes the entry from waitingList with notice 118; any other mode removes it
            // from activeList with notice 117.
            if (this.mode == 3) {
                waitingList.removeElement(this);
                ActionFrame.current.showNotice(118);
            } else {
                activeList.removeElement(this);
                ActionFrame.current.showNotice(117);
            }
        }
    }
}
