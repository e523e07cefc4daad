/**
 * Pairs a cached object with its node in a linked list.
 */
public final class CacheEntry {
	public Object obj;
	public ListNode node;
}
