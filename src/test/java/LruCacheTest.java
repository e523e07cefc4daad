/*
 * Checks an LruCache of capacity two: reading a key counts as a use, and entries() lists keys
 * newest first.
 */
import static org.junit.Assert.*;

import org.junit.Test;

// The NPC details cache (Npc.npcCache) keeps the most recently used entries.
public class LruCacheTest {

    @Test
    public void evictsTheLeastRecentlyUsedAndListsTheRestNewestFirst() {
        LruCache cache = new LruCache(2);
        cache.put("a", "A");
        cache.put("b", "B");
        assertEquals("A", cache.get("a"));
        // Reading "a" made "b" the least recently used, so adding "c" evicts it and put returns
        // the evicted key.
        assertEquals("b", cache.put("c", "C"));
        assertNull(cache.get("b"));
        assertEquals("A", cache.get("a"));
        Object[][] entries = cache.entries();
        assertEquals(2, entries.length);
        // The get on the line above made "a" newest, ahead of "c".
        assertEquals("a", entries[0][0]);
        assertEquals("C", entries[1][1]);
    }
}
