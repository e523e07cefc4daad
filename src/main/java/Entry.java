/*
 * Holds one list record that, as a PacketHandler, sends its number and receives its label. Two
 * entries are equal when category, number and label all match.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Entry
  implements PacketHandler
{
  public String label = "";
  public int number;
  public String text;
  public int category;
  public byte flag;
  public int level;
  public int extra;
  
  public Entry(int id, String text)
  {
    this.number = id;
    this.text = text;
  }
  
  public Entry(int category, int number, String label, int textId)
  {
    this.category = category;
    this.number = number;
    this.label = label;
    this.extra = textId;
  }
  
  public final boolean equals(Object other)
  {
    if (this == other) {
      return true;
    }
    if ((other instanceof Entry))
    {
      if ((((Entry)other).category != this.category) || (((Entry)other).number != this.number) || (!this.label.equals(((Entry)other).label))) {
        return false;
      }
      return true;
    }
    return false;
  }
  
  /**
   * The payload is just number; the command argument is ignored.
   */
  public final void write(int i, DataOutputStream dataoutputstream)
    throws Exception {
    dataoutputstream.writeInt(this.number);
  }
  
  public final void read(int id, DataInputStream in)
    throws Exception
  {
    // The reply's label replaces the stored one and is shown in the chat area, so equals results
    // can change afterwards.
    this.label = MainCanvas.readString(in);
    DrawUtil.chatArea.setMessage(this.label);
  }
}
