/*
 * Exchanges an id with a list of id/name pairs and counts. read for command 76 loads the pairs,
 * stamps the time and queues the object on MainCanvas.incomingPackets. write sends the id and only
 * the positive counts.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class isMobileLogo implements PacketCodec {

    public long timestamp;
    public short id;
    public String[] names;
    public int[] ids;
    public byte level = 0;
    public int[] counts;

    /**
     * Only positive counts are sent, in array order and without their indexes: counts {0, 5, 0, 3}
     * write a count byte 2, then 5 and 3.
     */
    public final void write(int cmd, DataOutputStream out) throws Exception {
        byte nonZero = 0;

        for (int i = 0; i < this.counts.length; ++i) {
            if (this.counts[i] > 0) {
                ++nonZero;
            }
        }

        out.writeShort(this.id);
        out.writeByte(nonZero);

        for (int i = 0; i < this.counts.length; ++i) {
            if (this.counts[i] > 0) {
                out.writeInt(this.counts[i]);
            }
        }
    }

    public final void read(int cmd, DataInputStream dis) throws Exception {
        if (cmd == 76) {
            this.id = dis.readShort();
            int size = dis.read();
            // A size of zero leaves the arrays and timestamp unchanged and queues nothing.
            if (size > 0) {
                this.ids = new int[size];
                this.names = new String[size];
                this.counts = new int[size];

                for (int i = 0; i < size; ++i) {
                    this.ids[i] = dis.readInt();
                    this.names[i] = MainCanvas.readString(dis);
                }

                this.timestamp = System.currentTimeMillis();
                MainCanvas.incomingPackets.addElement(this);
            }
        }
    }
}
