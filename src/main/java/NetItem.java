/*
 * Holds one item entry and acts as a packet codec: a request sends only the item id, and the
 * reply's string becomes the title and is shown in the main UI area.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class NetItem implements PacketCodec {
	public String text; //文字
	public int itemId; //物品id
	public String title = ""; //标题
	public int groupId;
	public int count; //数目
	public byte flag; //标志
	public int level; //等级

	public NetItem(int itemId, String text) {
		this.itemId = itemId;
		this.text = text;
	}
	
	public NetItem(int g, int i, String t, int c) {
		this.groupId = g;
		this.itemId = i;
		this.title = t;
		this.count = c;
	}

	/**
	 * Group, item id and title decide equality; text, count, flag and level are ignored.
	 */
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if(o instanceof NetItem){
			if (((NetItem) o).groupId == this.groupId
					&& ((NetItem) o).itemId == this.itemId
					&& this.title.equals(((NetItem) o).title)) {
				return true;
			}
			return false;
		}
		return false;
	}

	public final void write(int cmd, DataOutputStream output) throws Exception {
		output.writeInt(itemId);
	}

	public final void read(int cmd, DataInputStream input) throws Exception {
		title = GameCanvas.readString(input);
		UiRenderer.mainArea.updateText(title);
	}
}
