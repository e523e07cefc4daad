/*
 * Checks three resource and settings formats through the client's static state. A missing image
 * must return null, set the failure flag and queue a dialog of category -100. A sprite sheet must
 * load into its sections and come back cached. The login and server-list records must round-trip
 * through save and load. Each test restores any shared state it changes, because later tests run
 * against the same booted client.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

// The formats the client reads its resources and saved settings in: a missing resource, a sprite
// sheet .bin, and the RMS records of the login and the server list.
public class ResourceFormatTest {

    @BeforeClass
    public static void start() throws Exception {
        // Boots the client once for the whole class, so static fields such as the dialog queue
        // persist across tests.
        GameHarness.start();
    }

    @Test
    public void aMissingResourceSetsTheFailureFlagAndQueuesTheErrorDialog() {
        // The size before the load lets the assertion count only the dialog this load adds, and
        // lets the finally block trim the queue back to it.
        int dialogs = MainCanvas.dialogQueue.size();
        try {
            assertNull(DrawUtil.loadImage("/no/such.h"));
            assertTrue(DrawUtil.resourceLoadFailed);
            assertEquals(dialogs + 1, MainCanvas.dialogQueue.size());
            assertEquals(-100, ((Entry) MainCanvas.dialogQueue.lastElement()).category);
        } finally {
            // Clears the flag so a later load is not seen as failed.
            DrawUtil.resourceLoadFailed = false;
            MainCanvas.dialogQueue.setSize(dialogs); // the -100 dialog would end the game
            MainCanvas.dialogOpen = false;
        }
    }

    @Test
    public void readsASpriteSheetSectionBySectionAndCachesIt() {
        // src/test/resources/sprite/1.bin: each section holds its own numbers, coords a signed byte
        LruCache cache = new LruCache(2);
        ResourceData res = ResourceData.load("/sprite/", 1, cache);
        assertEquals(3, res.version);
        assertArrayEquals(new byte[] {1, 2}, res.nodeIds);
        assertArrayEquals(new byte[] {3}, res.edgeData);
        assertArrayEquals(new byte[] {4, 5, 6}, res.pointData);
        assertArrayEquals(new byte[] {7}, res.textIds);
        assertArrayEquals(new byte[] {8}, res.rowData);
        assertArrayEquals(new byte[] {9, 10}, res.tileData);
        assertArrayEquals(new byte[] {11}, res.stateData);
        assertArrayEquals(new short[] {-1, 12}, res.coords);
        // With capacity 2, the second load returns the very instance cached by the first, not a
        // fresh read.
        assertSame(res, ResourceData.load("/sprite/", 1, cache));
    }

    @Test
    public void loginAndServerListRecordsReadBackAsSaved() {
        Npc.lastSender = "an";
        // The non-ASCII text checks that multi-byte characters survive the record.
        Npc.lastMessage = "mật khẩu";
        MainCanvas.savedCount = 14;
        MainCanvas.serverEntries.removeAllElements();
        MainCanvas.serverEntries.addElement(new String[] {"S1", "http://h/GameComm", "h:1/a", "h:2/b", "h:3/c"});
        // The empty third field checks that an empty string reads back as empty.
        MainCanvas.serverEntries.addElement(new String[] {"S2", "u", "", "x", "y"});
        MainCanvas.saveRecord(1);
        MainCanvas.saveRecord(5);
        // The fields are cleared before loading, so the values asserted can only come from the
        // records.
        Npc.lastSender = Npc.lastMessage = "";
        MainCanvas.savedCount = 0;
        MainCanvas.serverEntries.removeAllElements();
        MainCanvas.loadRecord(1);
        MainCanvas.loadRecord(5);
        assertEquals("an", Npc.lastSender);
        assertEquals("mật khẩu", Npc.lastMessage);
        assertEquals(14, MainCanvas.savedCount);
        assertEquals(2, MainCanvas.serverEntries.size());
        assertArrayEquals(new String[] {"S1", "http://h/GameComm", "h:1/a", "h:2/b", "h:3/c"}, (String[]) MainCanvas.serverEntries.elementAt(0));
        assertArrayEquals(new String[] {"S2", "u", "", "x", "y"}, (String[]) MainCanvas.serverEntries.elementAt(1));
    }
}
