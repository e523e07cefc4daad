/*
 * Keeps a shared list of items, at most one per kind, filled from server replies. Command 107
 * rebuilds the list from a batch of nested records. Command 108 reads one item's details and also
 * sets its timing in Effects.limitTable. requestUse sends an item's kind with command 108.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public final class GameItem implements PacketHandler {

	public static byte defaultKind;

	public byte kind;

	public byte slot;

	public short level;

	public byte quality;

	public int durationMs;

	public String name;

	public String description;

	public static Vector items = new Vector();

	public byte count;

	public byte direction;

	public byte flags;

	public final void requestUse() {
		// Below 1 reputation, only a notice is shown and nothing is sent.
		if (Npc.reputation < 1) {
			MainCanvas.noticePanel.appendLine("\u4fee\u4e3a\u4e0d\u591f\uff01", 0xff0000);
			return;
		} else {
			MainCanvas.channel.sendRequest(this, 108);
			return;
		}
	}

	public final void write(int i, DataOutputStream dataoutputstream) throws Exception {
		if (i == 108) {
			dataoutputstream.writeByte(kind);
		}
	}

	public final void read(int i, DataInputStream datainputstream) throws Exception {
		if (i == 107) {

			items.removeAllElements();
			int j = datainputstream.read();
			for (int k = 0; k < j; k++) {
				GameItem gameitem;
				int l;

				(gameitem = new GameItem()).read(datainputstream.read(),
						datainputstream);
				gameitem.count = datainputstream.readByte();
				gameitem.direction = datainputstream.readByte();
				// The byte packs two fields: the low nibble becomes flags and the high nibble
				// minus 1 becomes direction, so 0x23 gives flags 3 and direction 1.
				gameitem.flags = (byte) (gameitem.direction & 0xf);
				gameitem.direction = (byte) ((gameitem.direction >> 4) - 1);
				// If the nested record was command 108, that item has already added itself, so
				// indexOf finds it and setElementAt rewrites the same slot.
				if ((l = items.indexOf(gameitem)) != -1)
					items.setElementAt(gameitem, l);
				else
					items.addElement(gameitem);
			}

		} else if (i == 108) {
			kind = datainputstream.readByte();
			slot = (byte) (datainputstream.readByte() - 1);
			level = datainputstream.readShort();
			quality = datainputstream.readByte();
			durationMs = datainputstream.readInt();
			// The bounds check keeps kind a valid table index; seconds become milliseconds, with 0
			// mapped to 500, so for example 3 gives 3000.
			if (kind > 0 && kind < Effects.limitTable.length) {
				Object aobj[] = (Object[]) Effects.limitTable[kind];
				int ai[] = (int[]) aobj[1];
				ai[0] = durationMs == 0 ? 500 : durationMs * 1000;
				ai[1] = durationMs == 0 ? 500 : durationMs * 1000;
			}
			name = MainCanvas.readString(datainputstream);
			description = MainCanvas.readString(datainputstream);
			int l;
			if ((l = items.indexOf(this)) == -1)
				items.addElement(this);

		}
	}

	public static GameItem findByKind(byte byte0) {
		GameItem gameitem;
		(gameitem = new GameItem()).kind = byte0;
		int i;
		if ((i = items.indexOf(gameitem)) != -1) {
			return (GameItem) items.elementAt(i);
		} else {
			return null;
		}
	}

	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj instanceof GameItem) {
			if (((GameItem) obj).kind == kind) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
