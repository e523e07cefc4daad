/*
 * Serializes a record's count list and parses a type-76 reply into keys, names and empty counts,
 * registering each parsed record in MainCanvas.pendingPrompts.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class SaveRecord implements PacketHandler {
    public short typeId;
    public int[] keys;
    public String[] names;
    public byte flag;
    public int[] counts;
    public long loadTime;

    public final void write(int type, DataOutputStream stream) throws Exception {
        // Only positive counts are sent, and their positions are not. The receiver sees a short, a
        // count byte and the values in order, so counts {0, 3, 5} go out as 2, 3, 5.
        byte nonZero = 0;

        for(int i = 0; i < this.counts.length; ++i) {
            if (this.counts[i] > 0) {
                ++nonZero;
            }
        }

        stream.writeShort(this.typeId);
        stream.writeByte(nonZero);

        for(int i = 0; i < this.counts.length; ++i) {
            if (this.counts[i] > 0) {
                stream.writeInt(this.counts[i]);
            }
        }
    }

    public final void read(int type, DataInputStream stream) throws Exception {
        if (type == 76) {
            this.typeId = stream.readShort();
            int size;
            // read() gives an unsigned byte, or -1 at end of stream, so a zero or missing size
            // leaves the fields untouched and the record unregistered. When a record is parsed,
            // counts starts as all zeros.
            if ((size = stream.read()) > 0) {
                this.keys = new int[size];
                this.names = new String[size];
                this.counts = new int[size];

                for(int i = 0; i < size; ++i) {
                    this.keys[i] = stream.readInt();
                    this.names[i] = MainCanvas.readString(stream);
                }

                this.loadTime = System.currentTimeMillis();
                MainCanvas.pendingPrompts.addElement(this);
            }
        }
    }
}
