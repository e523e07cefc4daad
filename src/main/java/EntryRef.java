/*
 * Wraps an Item read from a stream, where a command byte comes before the item's fields and a flag
 * byte follows them; equality defers entirely to the wrapped Item.
 */
import java.io.DataInputStream;

public final class EntryRef
{
    public int count;
    
    public byte flag;
    
    public Item body;
    
    public static EntryRef readFrom(DataInputStream dis) throws Exception
    {
    	EntryRef eitem;
		(eitem = new EntryRef()).body = new Item();
		eitem.body.read(dis.read(), dis);
		eitem.flag = dis.readByte();

		return eitem;
    }
    
    public final boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        else
        {
            return body.equals(obj);
        }
    }
}
