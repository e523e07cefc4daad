/*
 * Reads and writes a network record whose layout depends on a numeric command code. read fills
 * this record or builds new ones, keeping them in the shared static lists allRecords and
 * pendingList, and write sends only the fields that code needs. Records compare equal by id, so
 * Vector lookups such as indexOf treat two records with the same id as one.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public final class NetRecord implements PacketHandler {
    public int id;
    public EntryRef[] entries;
    public static Vector allRecords = new Vector();
    public static Vector pendingList = new Vector();
    
    public static Vector cachedRecords = new Vector();
    public static Vector pendingRecords = new Vector();
    
    public String name;
    public String text;
    public int[] values;
    
    public byte kind;
    
    public final void read(int cmd, DataInputStream in) throws Exception {
        // Command 65 does not read values[2]; write sends that slot for command 67.
        if (cmd == 65) {
            this.id = in.readInt();
            this.entries = new EntryRef[1];
            this.entries[0] = EntryRef.readFrom(in);
            this.values = new int[3];
            this.values[0] = in.readInt();
            this.values[1] = in.readInt();
            this.text = MainCanvas.readString(in);
            if (GameConst.mainGame.kind == 233) {
                ActionDispatcher.openMenu(233);
            }
        } else if (cmd == 130) {
            // in.read() gives the count as 0..255, or -1 at end of stream, which loops zero times.
            int count = in.read();
            pendingList.removeAllElements();
            for (int i = 0; i < count; i++) {
                NetRecord record = new NetRecord();
                record.entries = new EntryRef[3];
                for (int j = 0; j < 3; j++) {
                    record.entries[j] = new EntryRef();
                    record.entries[j].body = new Item();
                }
                record.entries[0].body.id = in.readInt();
                record.id = record.entries[0].body.id;
                // Each record's id is the first entry's item id; each of the other two entries
                // reads a name first, then a flag byte and an id, in that order.
                record.entries[0].body.name = new StringBuffer().append("好汉的").append(MainCanvas.readString(in)).toString();
                String entryName = MainCanvas.readString(in);
                record.entries[1].body = new Item();
                record.entries[1].flag = in.readByte();
                record.entries[1].body.id = in.readInt();
                record.entries[1].body.name = entryName;
                entryName = MainCanvas.readString(in);
                record.entries[2].body  = new Item();
                record.entries[2].flag = in.readByte();
                record.entries[2].body.id = in.readInt();
                record.entries[2].body.name = entryName;
                pendingList.addElement(record);
            }
        } else if (cmd == 127) {
            // Command 127 appends this record itself to allRecords.
            this.id = in.readShort();
            int entryCount = in.read();
            this.entries = new EntryRef[entryCount];
            for (int i = 0; i < entryCount; i++) {
                this.entries[i] = EntryRef.readFrom(in);
            }
            allRecords.addElement(this);
        } else if (cmd == 126) {
            // Command 126 clears allRecords, then reads each nested record by the command byte
            // before it; nested records that read as 127 add themselves.
            allRecords.removeAllElements();
            int count = in.read();
            for (int i = 0; i < count; i++) {
                NetRecord record = new NetRecord();
                record.read(in.read(), in);
            }
        }
    }
    
    /**
     * Commands not listed here write nothing.
     */
    public final void write(int cmd, DataOutputStream out) throws Exception {
        if (cmd == 65 || cmd == 131) {
            out.writeInt(this.id);
        } else if (cmd == 128) {
            // Only the low 16 bits of id are sent.
            out.writeShort(this.id);
            out.writeByte(1);
        } else if (cmd == 130) {
            out.writeByte(this.kind);
        } else if (cmd == 67) {
            out.writeInt(this.id);
            out.writeInt(this.values[2]);
        }
    }
    
    public final boolean equals(Object e) {
        if (this == e) return true;
        if (e instanceof NetRecord)
        {
            // Only the id is compared.
            return (((NetRecord) e).id == this.id);
        }
        return false;
    }
}
