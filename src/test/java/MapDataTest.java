import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

// TileMap's reader of the bit-packed map format, and the cell <-> pixel rule that placing and moving
// units (and a tap on the map) rest on. map1.bin: 12 x 12, a pond (no tile) at rows 5-6, columns 5-7,
// tile 1 where (row + col) % 5 == 0, else tile 0; warps at cell 26 (arrival), 117 (to map 2) and 121 (to the arena, 1109).
public class MapDataTest {

    static TileMap map;

    @BeforeClass
    public static void load() throws Exception {
        GameHarness.start();
        map = GameHarness.loadMap("stubs/server/map1.bin");
    }

    @Test
    public void readsCellsAndWarps() {
        assertEquals("Đào Viên thôn", map.mapName);
        assertEquals(12, map.mapWidth);
        assertEquals(12, map.mapHeight);
        assertEquals(32, TileMap.tileWidth);
        assertEquals(16, TileMap.tileHeight);
        assertEquals(2, map.cellTypes[0]);               // tile 1, stored as tile + 1
        assertEquals(1, map.cellTypes[1]);               // tile 0
        assertEquals(0, map.cellTypes[5 * 12 + 5]);      // the pond: no tile
        assertEquals(0, map.cellTypes[6 * 12 + 7]);
        assertEquals(1, map.cellTypes[6 * 12 + 8]);
        assertEquals(2, map.cellTypes[11 * 12 + 9]);     // a run ending on the last row
        assertArrayEquals(new short[] {26, 117, 121}, map.warpIds);
        assertArrayEquals(new short[] {0, 2, 1109}, map.warpLevels);
        assertEquals("Ye Zhulin", map.warpNames[1]);
        assertEquals(0, map.spawnIds.length);
    }

    // A map's data is cached under its number's last three digits as a byte, and found again past 127;
    // else switching to it asks the server for it again and again.
    @Test
    public void aCachedMapIsFoundAgainPastNumber127() {
        byte[] data = {1};
        TileMap.cacheMapBytes((short) 1200, data);
        assertSame(data, TileMap.readMapBytes((short) 1200));
    }

    @Test
    public void cellToPixelAndBackGiveTheSameCell() {
        for (int cell = 0; cell < map.cellTypes.length; cell++) {
            int[] px = map.cellToPixel(cell);
            assertEquals(cell, map.cellIndex(px[0], px[1]));
            // a point inside the cell's diamond, below its top corner, is still the cell
            assertEquals(cell, map.cellIndex(px[0], px[1] + TileMap.tileHeight / 2));
            assertEquals(cell / 12, map.isoToCellX(px[0], px[1]));
            assertEquals(cell % 12, map.isoToCellY(px[0], px[1]));
        }
    }
}
