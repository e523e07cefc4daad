/*
 * Encodes and decodes game messages picked by an integer code, with one Packet per message. write
 * and read each branch on that code, and every code has its own field layout. Codes they do not
 * handle write or read nothing. Reading code 130 rebuilds the shared batch list, code 127 appends
 * the packet to the shared registry, and code 126 clears the registry and then reads a counted run
 * of nested messages.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public final class Packet implements PacketCodec {
    /**
     * Refilled from scratch on every code 130 read with the packets built there.
     */
    public static Vector batch = new Vector();
    public int[] coords;
    public Record[] entries;
    /**
     * Gains one packet per code 127 read and is emptied at the start of each code 126 read.
     */
    public static Vector registry = new Vector();
    public int serial;
    public static Vector spare = new Vector();
    public String title;
    public byte mode;
    public String name;

    /**
     * Codes 65 and 131 share a layout. Code 128 sends serial truncated to 16 bits followed by a
     * constant 1 byte.
     */
    public final void write(int i, DataOutputStream dataOutputStream) throws Exception {
        if (i == 65 || i == 131) {
            dataOutputStream.writeInt(this.serial);
        } else if (i == 67) {
            dataOutputStream.writeInt(this.serial);
            dataOutputStream.writeInt(this.coords[2]);
        } else if (i == 130) {
            dataOutputStream.writeByte(this.mode);
        } else if (i == 128) {
            dataOutputStream.writeShort(this.serial);
            dataOutputStream.writeByte(1);
        }
    }

    public final void read(int i, DataInputStream dataInputStream) throws Exception {
        if (i == 65) {
            this.serial = dataInputStream.readInt();
            this.entries = new Record[1];
            this.entries[0] = Record.readFrom(dataInputStream);
            // Only two coordinates come from this message, so coords[2] stays 0 here.
            this.coords = new int[3];
            this.coords[0] = dataInputStream.readInt();
            this.coords[1] = dataInputStream.readInt();
            this.name = GameCanvas.readString(dataInputStream);
            if (ActionFrame.current.kind == 233) {
                ActionFrame.current.mapKeyToType(233);
                return;
            }
            return;
        }
        if (i == 130) {
            // read() yields an unsigned count, so a byte 0xFF means 255 packets. At end of stream
            // it returns -1, and the loop then runs zero times.
            int read = dataInputStream.read();
            batch.removeAllElements();
            for (int i2 = 0; i2 < read; i2++) {
                Packet packet = new Packet();
                packet.entries = new Record[3];
                for (int i3 = 0; i3 < 3; i3++) {
                    packet.entries[i3] = new Record();
                    packet.entries[i3].body = new Item();
                }
                // Wire order per packet is id, name, entry 1 name, entry 1 tag and id, entry 2
                // name, entry 2 tag and id. The serial mirrors entry 0's id, and entry 0's name
                // gets a fixed prefix.
                packet.entries[0].body.itemId = dataInputStream.readInt();
                packet.serial = packet.entries[0].body.itemId;
                packet.entries[0].body.name = new StringBuffer().append("好汉的").append(GameCanvas.readString(dataInputStream)).toString();
                String readString = GameCanvas.readString(dataInputStream);
                packet.entries[1].body = new Item();
                packet.entries[1].tag = dataInputStream.readByte();
                packet.entries[1].body.itemId = dataInputStream.readInt();
                packet.entries[1].body.name = readString;
                String readString2 = GameCanvas.readString(dataInputStream);
                packet.entries[2].body = new Item();
                packet.entries[2].tag = dataInputStream.readByte();
                packet.entries[2].body.itemId = dataInputStream.readInt();
                packet.entries[2].body.name = readString2;
                batch.addElement(packet);
            }
            return;
        }
        if (i == 127) {
            // readShort sign-extends, so a wire value of 0xFFFF becomes serial -1.
            this.serial = dataInputStream.readShort();
            int read2 = dataInputStream.read();
            this.entries = new Record[read2];
            for (int i4 = 0; i4 < read2; i4++) {
                this.entries[i4] = Record.readFrom(dataInputStream);
            }
            registry.addElement(this);
            return;
        }
        if (i == 126) {
            registry.removeAllElements();
            int read3 = dataInputStream.read();
            for (int i5 = 0; i5 < read3; i5++) {
                // Each nested message starts with its own code byte. A nested 127 lands in the
                // registry, while other codes are parsed into a packet that is then dropped.
                new Packet().read(dataInputStream.read(), dataInputStream);
            }
        }
    }

    /**
     * Equality rests on serial alone, so Vector lookups match any packet with the same serial.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof Packet) {
            return ((Packet) obj).serial == this.serial;
        }
        return false;
    }
}
