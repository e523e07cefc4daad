/**
 * Keeps a doubly linked ring around a sentinel header that points to itself when empty. attach
 * links a node right after the header, so first(), which reads header.prev, returns the earliest
 * attached node still in the ring, or null when only the header remains.
 */
public final class CircularList {
    public ListNode header = new ListNode("head", (ListNode)null, (ListNode)null);

    public CircularList() {
        this.header.next = this.header.prev = this.header;
    }

    public final ListNode first() {
        ListNode first;
        return (first = this.header.prev) == this.header?null:first;
    }

    public final ListNode attach(ListNode node) {
        node.next = this.header.next;
        node.prev = this.header;
        node.prev.next = node;
        node.next.prev = node;
        return node;
    }

    public final ListNode append(Object data) {
        ListNode node;
        (node = new ListNode(data, this.header.next, this.header)).prev.next = node;
        node.next.prev = node;
        return node;
    }

    public final void clear() {
        ListNode node;
        while ((node = this.first()) != null) {
            node.unlink();
        }
        this.header.next = this.header.prev = this.header;
    }
}
