/**
 * Node of a doubly linked list; the constructor takes next before prev, and unlink joins the two
 * neighbours, so both must be non-null.
 */
public final class ListNode
{
    public Object value;
    
    public ListNode prev, next;
    
    public ListNode(Object obj, ListNode aListNode, ListNode aListNode1)
    {
        value = obj;
        next = aListNode;
        prev = aListNode1;
    }
    
    public final void unlink()
    {
        prev.next = next;
        next.prev = prev;
    }
    
    public final String toString()
    {
        return value.toString();
    }
}
