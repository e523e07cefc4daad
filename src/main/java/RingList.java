/**
 * Keeps a circular doubly linked list around a sentinel node, which links to itself when the list
 * is empty. Both add methods insert right after the sentinel through its next link, while
 * firstNode reads the sentinel's prev link. firstNode therefore returns the earliest still-linked
 * node, or null when the list is empty. clear unlinks nodes through firstNode until it returns
 * null, then resets the sentinel.
 */
public final class RingList {
    public ListNode sentinel = new ListNode("head", null, null);

    public RingList() {
        this.sentinel.next = this.sentinel;
        this.sentinel.prev = this.sentinel;
    }

    public final ListNode firstNode() {
        ListNode listNode;
        if ((listNode = this.sentinel.prev) == this.sentinel) {
            return null;
        }
        return listNode;
    }

    public final ListNode linkAtEnd(ListNode listNode) {
        listNode.next = this.sentinel.next;
        listNode.prev = this.sentinel;
        listNode.prev.next = listNode;
        listNode.next.prev = listNode;
        return listNode;
    }

    public final ListNode addAtEnd(Object obj) {
        ListNode listNode;
        (listNode = new ListNode(obj, this.sentinel.next, this.sentinel)).prev.next = listNode;
        listNode.next.prev = listNode;
        return listNode;
    }

    public final void clear() {
        ListNode firstNode;
        while ((firstNode = firstNode()) != null) {
            firstNode.unlink();
        }
        this.sentinel.next = this.sentinel;
        this.sentinel.prev = this.sentinel;
    }
}
