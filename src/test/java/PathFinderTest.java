import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// The path search that moving by pointer uses, on map1 (12 x 12, a pond at rows 5-6, columns 5-7;
// the border rows and columns are never open), with the tile table the loader read from /mr/collide.bin.
public class PathFinderTest {

    static TileMap map;

    @BeforeClass
    public static void start() throws Exception {
        GameHarness.start();
    }

    @Before
    public void loadLevel() throws Exception {
        map = GameHarness.loadMap("stubs/server/map1.bin");
        GridPathFinder.targetIndex = -1;
        GridPathFinder.loadLevel(map);
    }

    @Test
    public void walksAroundThePondByAShortestPath() {
        Vector path = new Vector();
        GridPathFinder.findPathBetween(5, 3, 5, 9, path);
        assertEquals(7, path.size()); // 6 steps, as the straight line through the pond would take
        assertEquals(5 * 12 + 3, cell(path, 0));
        assertEquals(5 * 12 + 9, cell(path, 6));
        for (int i = 1; i < path.size(); i++) {
            int a = cell(path, i - 1), b = cell(path, i);
            assertTrue("step " + a + " -> " + b, Math.abs(a / 12 - b / 12) <= 1 && Math.abs(a % 12 - b % 12) <= 1);
            assertTrue("open " + b, GridPathFinder.isOpenIndex(b));
        }
    }

    @Test
    public void aBlockedTargetGivesNoPath() {
        assertFalse(GridPathFinder.isOpenCell(5, 6));  // pond
        assertFalse(GridPathFinder.isOpenCell(0, 4));  // border
        assertTrue(GridPathFinder.isOpenCell(4, 6));
        Vector path = new Vector();
        GridPathFinder.findPathBetween(5, 3, 5, 6, path);
        assertTrue(path.isEmpty());
        GridPathFinder.findPathTo(5 * 12 + 3, 4, path);
        assertTrue(path.isEmpty());
    }

    @Test
    public void anUnreachableTargetGivesAnEmptyPath() {
        for (int r = 1; r <= 3; r++) {
            for (int c = 7; c <= 9; c++) {
                if (r != 2 || c != 8) {
                    map.cellTypes[r * 12 + c] = 0; // wall in cell (2, 8)
                }
            }
        }
        GridPathFinder.loadLevel(map);
        assertTrue(GridPathFinder.isOpenCell(2, 8));
        Vector path = new Vector();
        path.addElement(new Integer(0));
        int dialogs = MainCanvas.dialogQueue.size();
        GridPathFinder.searchPath(5 * 12 + 3, 2 * 12 + 8, path);
        assertTrue(path.isEmpty());
        assertEquals(dialogs, MainCanvas.dialogQueue.size()); // no error dialog
    }

    @Test
    public void aSearchFromABlockedCellStartsNextToIt() {
        Vector path = new Vector();
        GridPathFinder.searchPath(5 * 12 + 5, 8 * 12 + 5, path); // from the pond's edge
        assertTrue(GridPathFinder.isOpenIndex(cell(path, 0)));
        assertEquals(8 * 12 + 5, cell(path, path.size() - 1));
    }

    static int cell(Vector path, int i) {
        return ((Integer) path.elementAt(i)).intValue();
    }
}
