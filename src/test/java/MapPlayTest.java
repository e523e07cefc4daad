import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

// Map play on the stand-in's map 1 (12 x 12, a pond at rows 5-6, columns 5-7, the NPC Trưởng làng at
// row 1, column 3, a warp to map 2 at (9, 9); map 2 has one back at (7, 7)), with a second player (another
// client of the stand-in) on it. Each test starts and ends on the map with no target.
public class MapPlayTest {

    static GameHarness.OtherPlayer other;

    @BeforeClass
    public static void enter() throws Exception {
        GameHarness.start();
        GameHarness.enterMap();
        other = new GameHarness.OtherPlayer("Khach");
    }

    @Test
    public void directionKeysMoveThePlayerAndTheHeartbeatsPlaceThePlayers() throws Exception {
        final int row = Npc.session.kind, col = Npc.session.dirX;
        Tribe.gameCanvas.keyPressed(GameHarness.RIGHT);
        GameHarness.waitFor("a new cell", () -> Npc.session.kind != row || Npc.session.dirX != col);
        Tribe.gameCanvas.keyReleased(GameHarness.RIGHT);
        // the client's heartbeat tells the stand-in the new cell, which tells the other player
        GameHarness.waitFor("the new cell at the stand-in", () -> {
            int[] me = seen(other.heartbeat(8, 3));
            return me != null && me[0] == Npc.session.dirX && me[1] == Npc.session.kind && (me[0] != col || me[1] != row);
        });
        // and the answer to the client's heartbeat places the other player on the cell it reported
        GameHarness.waitFor("the other player on (3, 8)", () -> {
            GameUnit u = (GameUnit) ActorController.pathService.get(new Integer(other.id));
            return ActorController.actorList.contains(u) && u.kind == 3 && u.dirX == 8;
        });
    }

    @Test
    public void aTapOnACellWalksThere() throws Exception {
        other.heartbeat(10, 10); // out of the way
        int[][] steps = {{2, 0}, {0, 2}, {2, 2}, {-2, 0}, {0, -2}};
        for (int i = 0; i < steps.length; i++) {
            final int row = Npc.session.kind + steps[i][0], col = Npc.session.dirX + steps[i][1];
            int y = 50 + MainCanvas.hudInfo.cellXYToPixel(row, col)[1] + 8 - DrawUtil.cameraY;
            if (GridPathFinder.isOpenCell(row, col) && y > 24 && y < DrawUtil.screenHeight - 58 - MainCanvas.panelHeight) {
                GameHarness.tapCell(row, col);
                GameHarness.waitFor("the walk to " + row + ", " + col, () -> Npc.session.kind == row && Npc.session.dirX == col && Npc.session.effects.isEmpty());
                assertFalse(DrawUtil.resourceLoadFailed); // the tap's marker (/gb/111.bin) was drawn
                return;
            }
        }
        fail("no open cell to tap near " + Npc.session.kind + ", " + Npc.session.dirX);
    }

    @Test
    public void theWarpsLeadToMap2AndBack() throws Exception {
        walkToWarp("Ye Zhulin");
        GameHarness.waitFor("map 2", () -> MainCanvas.hudInfo.mapId == 2 && Npc.session.effects.isEmpty());
        assertEquals("Ye Zhulin", MainCanvas.hudInfo.mapName);
        assertEquals(2 * 10 + 2, Npc.session.hitPoints); // its arrival point
        GameHarness.waitFor("the stand-in to have the player on map 2", () -> seen(other.heartbeat(4, 3)) == null); // its 82 follows the switch
        walkToWarp("Đào Viên thôn");
        GameHarness.waitFor("map 1", () -> MainCanvas.hudInfo.mapId == 1 && Npc.session.effects.isEmpty());
        assertEquals(2 * 12 + 2, Npc.session.hitPoints);
        GameHarness.waitFor("the stand-in to list the player on map 1 again", () -> seen(other.heartbeat(4, 3)) != null);
    }

    @Test
    public void lookingAtAnotherPlayerShowsItsDetail() throws Exception {
        GameUnit unit = otherInView();
        for (int i = 0; i < 6 && Npc.session.owner != unit; i++) {
            GameHarness.key('9'); // hotkey: the next target in range
        }
        assertSame(unit, Npc.session.owner);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(38);
        GameHarness.key('1');
        GameHarness.waitForDrawn(19);
        assertEquals(other.id, ((Buddy) GameConst.mainGame.data).playerId);
        GameHarness.waitFor("its detail (6)", () -> Npc.npcCache.get(new Integer(other.id)) != null);
        Npc npc = (Npc) Npc.npcCache.get(new Integer(other.id));
        assertEquals("Khach", npc.npcName);
        assertEquals(1, npc.npcState);
        GameHarness.key(GameHarness.SOFT_RIGHT);
        GameHarness.waitForDrawn(38);
        GameHarness.key(GameHarness.SOFT_RIGHT);
        GameHarness.waitForScreen(0);
        GameHarness.key(GameHarness.SOFT_RIGHT); // drops the target
        GameHarness.waitFor("no target", () -> Npc.session.owner == null);
    }

    @Test
    public void theAreaMapOpensFromTheGameMenuAndItsCursorMoves() throws Exception {
        GameHarness.key(GameHarness.SOFT_RIGHT);
        GameHarness.waitForDrawn(31);
        GameHarness.key('8');
        GameHarness.waitForDrawn(8);
        assertEquals(1, GameConst.mainGame.column); // on map 1's place, "Đào Viên thôn"
        assertEquals(12, GameConst.mainGame.row);
        GameHarness.key(GameHarness.RIGHT);
        GameHarness.key(GameHarness.DOWN);
        GameHarness.waitFor("the cursor on (13, 2)", () -> GameConst.mainGame.column == 2 && GameConst.mainGame.row == 13);
        GameHarness.key(GameHarness.SOFT_RIGHT);
        GameHarness.waitForDrawn(31);
        GameHarness.key(GameHarness.SOFT_RIGHT);
        GameHarness.waitForScreen(0);
    }

    // The travel item in the mall ("Bản đồ", 1103: "1.Mở") opens the area map, where choosing a place travels
    // there (request 84, answered with the map of that name, 82): to map 2's place four columns right and back.
    @Test
    public void aTravelItemOpensTheAreaMapAndTravelsToThePlaceChosen() throws Exception {
        travel(1, 5);
        GameHarness.waitFor("map 2", () -> MainCanvas.hudInfo.mapId == 2 && Npc.session.effects.isEmpty());
        assertEquals("Ye Zhulin", MainCanvas.hudInfo.mapName);
        travel(5, 1);
        GameHarness.waitFor("map 1", () -> MainCanvas.hudInfo.mapId == 1 && Npc.session.effects.isEmpty());
    }

    @Test
    public void digitHotkeysTurnThePageWalkAndPickATarget() throws Exception {
        otherInView();
        GameHarness.key('0');
        GameHarness.waitFor("the second hotkey page", () -> GameConst.pageIndex == 1);
        GameHarness.key('0');
        GameHarness.waitFor("the first hotkey page", () -> GameConst.pageIndex == 0);
        final int x = Npc.session.cooldownTimer;
        GameHarness.key('6'); // first page, key 6: walk right
        GameHarness.waitFor("a step right", () -> Npc.session.cooldownTimer > x);
        GameHarness.key('9'); // first page, key 9: the next target in range
        GameHarness.waitFor("a target", () -> Npc.session.owner != null);
        assertNotSame(Npc.session, Npc.session.owner);
        GameHarness.key(GameHarness.SOFT_RIGHT);
        GameHarness.waitFor("no target", () -> Npc.session.owner == null);
    }

    // Has the other player report an open cell two columns from ours and waits until the client shows it there.
    static GameUnit otherInView() throws Exception {
        final int row = Npc.session.kind, col = Npc.session.dirX + (GridPathFinder.isOpenCell(row, Npc.session.dirX + 2) ? 2 : -2);
        other.heartbeat(col, row);
        final GameUnit[] unit = new GameUnit[1];
        GameHarness.waitFor("the other player in view", () -> {
            unit[0] = (GameUnit) ActorController.pathService.get(new Integer(other.id));
            return ActorController.visibleActors.contains(unit[0]) && unit[0].kind == row && unit[0].dirX == col;
        });
        return unit[0];
    }

    // Our player as the other player's heartbeat answer lists it ({col, row, flags, id}), or null.
    static int[] seen(int[][] others) {
        for (int i = 0; i < others.length; i++) {
            if (others[i][3] == Npc.session.index) {
                return others[i];
            }
        }
        return null;
    }

    // From the map: the travel item's "1.Mở", the area map with its cursor on this map's place (row 12, column from),
    // the cursor to column to, chosen.
    static void travel(int from, int to) throws Exception {
        CharacterItemsTest.mallItem(1103);
        GameHarness.key('1');
        GameHarness.waitForDrawn(8);
        assertEquals(from, GameConst.mainGame.column);
        assertEquals(12, GameConst.mainGame.row);
        for (int i = 0; i < 9 && GameConst.mainGame.column != to; i++) {
            GameHarness.key(from < to ? GameHarness.RIGHT : GameHarness.LEFT);
        }
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForScreen(0);
    }

    // From the map: the game menu, its path list (5), the warp of this name, walk.
    static void walkToWarp(String name) throws Exception {
        GameHarness.key(GameHarness.SOFT_RIGHT);
        GameHarness.waitForDrawn(31);
        GameHarness.key('5');
        GameHarness.waitForDrawn(5);
        String[] entries = (String[]) ((Object[]) ((Object[]) GameConst.mainGame.data)[0])[0];
        while (!entries[GameConst.mainGame.selectedIndex].equals(name)) {
            GameHarness.key(GameHarness.DOWN);
        }
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForScreen(0);
    }
}
