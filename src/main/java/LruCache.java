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
  public LruCache(int i)
  {
    capacity = i;
    map = new Hashtable();
    order = new CircularList();
  }
  
  public final synchronized Object put(Object obj, Object obj1)
  {
    remove(obj);
    size++;
    Slot aListEntry;
    (aListEntry = new Slot()).value = obj1;
    map.put(obj, aListEntry);
    aListEntry.owner = order.append(obj);
    // 如果超出容量，则删除下一个节点元素
    if (size > capacity)
    {
      obj = order.first().value;
      remove(obj);
      return obj;
    }
    else
    {
      return null;
    }
  }
  
  public final synchronized Object get(Object obj)
  {
    Slot aListEntry;
    if ((aListEntry = (Slot)map.get(obj)) == null)
    {
      return null;
    }
    aListEntry.owner.unlink();
    order.attach(aListEntry.owner);
    return aListEntry.value;
  }
  
  public final synchronized Object remove(Object obj)
  {
    Slot aListEntry;
    if ((aListEntry = (Slot)map.remove(obj)) == null)
    {
      return null;
    }
    aListEntry.owner.unlink();
    aListEntry.owner = null;
    size--;
    return aListEntry.value;
  }
  
  public final boolean containsKey(Object obj)
  {
    return map.containsKey(obj);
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
    Object aobj[][] = new Object[map.size()][2];
    Object obj = order.header;
    Object obj1 = order.header.next;
    Object obj2;
    for (int i = 0; obj1 != obj; i++)
    {
      aobj[i][0] = ((ListNode)obj1).value;
      aobj[i][1] = ((Slot)map.get(aobj[i][0])).value;
      obj2 = ((ListNode)obj1).next;
      obj1 = obj2;
    }
    return aobj;
  }
}
