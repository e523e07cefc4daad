/*
 * Maps keys to values up to a capacity, recording key order in a circular list. Each map entry is
 * a Slot holding the value and the list node for its key. put, get and remove keep the map and the
 * list in step under the object's lock, and size counts the live entries.
 */
import java.util.Hashtable;

public final class LruCache
{
  public Hashtable map;
  public CircularList order;
  public int size;
  public int capacity;
  
  public LruCache()
  {
    this(128);
  }
  public LruCache(int capacity)
  {
    this.capacity = capacity;
    map = new Hashtable();
    order = new CircularList();
  }
  
  public final synchronized Object put(Object key, Object value)
  {
    // Removing first means that putting an existing key again replaces it without counting it
    // twice.
    remove(key);
    size++;
    Slot slot;
    (slot = new Slot()).value = value;
    map.put(key, slot);
    slot.owner = order.append(key);
    // 如果超出容量，则删除下一个节点元素
    if (size > capacity)
    {
      // Example: with capacity 128, the 129th distinct key evicts the key at the list's first node
      // and returns that key to the caller.
      key = order.first().value;
      remove(key);
      return key;
    }
    else
    {
      return null;
    }
  }
  
  public final synchronized Object get(Object key)
  {
    Slot slot;
    if ((slot = (Slot)map.get(key)) == null)
    {
      return null;
    }
    slot.owner.unlink();
    order.attach(slot.owner);
    return slot.value;
  }
  
  public final synchronized Object remove(Object key)
  {
    Slot slot;
    if ((slot = (Slot)map.remove(key)) == null)
    {
      return null;
    }
    slot.owner.unlink();
    slot.owner = null;
    size--;
    return slot.value;
  }
  
  public final boolean containsKey(Object key)
  {
    return map.containsKey(key);
  }
  
  public final synchronized void clear()
  {
    map.clear();
    order.clear();
    order = new CircularList();
    size = 0;
  }
  
  public final synchronized Object[][] entries()
  {
    Object result[][] = new Object[map.size()][2];
    Object header = order.header;
    Object node = order.header.next;
    for (int i = 0; node != header; i++)
    {
      result[i][0] = ((ListNode)node).value;
      result[i][1] = ((Slot)map.get(result[i][0])).value;
      node = ((ListNode)node).next;
    }
    return result;
  }
}
