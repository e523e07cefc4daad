/*
 * Sends three request types over MainCanvas.channel and applies their replies to two static
 * lists of Friend entries. Type 48, built by requestList, refills activeList or waitingList
 * depending on listType. Type 49 sends this entry's fields and adds the entry to waitingList when
 * answered. Type 51 sends id and source, then removes the entry from one list before dispatching
 * an action. write and read share the same type codes, and equals compares only id, which is what
 * lets removeElement find list entries.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public final class Friend implements PacketHandler {
    public int quantity;
    public int id;
    public int level;
    public String name;
    public EntryRef info;
    public int cooldown;
    public String message = "";
    public byte storage;
    public byte listType = 2;
    public byte source;
    public static Vector activeList = new Vector(32);
    public static Vector waitingList = new Vector(32);

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof Friend) {
            return ((Friend)other).id == this.id;
        } else {
            return false;
        }
    }

    public final void requestCancel() {
        MainCanvas.channel.sendRequest(this, 51);
    }

    public final void requestDelete() {
        MainCanvas.channel.sendRequest(this, 49);
    }

    public static void requestList(byte type) {
        Friend request;
        (request = new Friend()).listType = type;
        // Only types 1 and 2 produce a request; any other type returns without sending.
        if (type == 1 || type == 2) {
            MainCanvas.channel.sendRequest(request, 48);
        }
    }

    public final void write(int type, DataOutputStream stream) throws Exception {
        DataOutputStream out;
        byte lastByte;
        switch(type) {
        case 48:
            out = stream;
            lastByte = this.listType;
            break;
        case 49:
            stream.writeInt(this.quantity);
            stream.writeInt(this.info.body.id);
            stream.writeByte(this.info.flag);
            stream.writeInt(this.cooldown);
            MainCanvas.writeString(stream, this.message);
            out = stream;
            lastByte = this.storage;
            break;
        case 50:
        // Type 50 and unknown types write nothing, not even the trailing byte.
        default:
            return;
        case 51:
            stream.writeInt(this.id);
            out = stream;
            lastByte = this.source;
            break;
        }

        // Every packet that is written ends with one byte: listType, storage or source, depending
        // on the type.
        out.writeByte(lastByte);
    }

    public final void read(int type, DataInputStream stream) throws Exception {
        if (type == 48) {
            Vector list = null;
            if (this.listType == 1) {
                list = activeList;
                // Choosing the active list also resets Npc.energy to 0 before the list is
                // refilled.
                Npc.energy = 0;
            } else if (this.listType == 2) {
                list = waitingList;
            }

            // The list is cleared before parsing, so the reply replaces it rather than merging.
            // read() yields an unsigned count from 0 to 255, or -1 at end of stream, which adds
            // nothing.
            list.removeAllElements();
            int count = stream.read();

            for(int i = 0; i < count; ++i) {
                Friend entry;
                (entry = new Friend()).id = stream.readInt();
                entry.level = stream.readInt();
                entry.name = MainCanvas.readString(stream);
                entry.info = new EntryRef();
                entry.info = EntryRef.readFrom(stream);
                entry.cooldown = stream.readInt();
                entry.message = MainCanvas.readString(stream);
                entry.storage = stream.readByte();
                list.addElement(entry);
            }
        } else {
            if (type == 49) {
                waitingList.addElement(this);
                // The entry joins waitingList with its cooldown cleared, whatever cooldown was
                // sent.
                this.cooldown = 0;
                return;
            }

            if (type == 51) {
                int action;
                // Source 3 targets waitingList and any other source targets activeList. Removal
                // matches by id through equals, and the dispatched action is 118 or 117 to match.
                if (this.source == 3) {
                    waitingList.removeElement(this);
                    action = 118;
                } else {
                    activeList.removeElement(this);
                    action = 117;
                }

                ActionDispatcher.openMenu(action);
            }
        }

    }
}
