/**
 * Pairs an Object value with the ListNode stored as its owner.
 */
public final class Slot {
    public ListNode owner;
    public Object value;
}
