import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// Working items and fighting, from the map: the profession (character menu 5: the recipes, 126, and
// producing one, 128) and the play mode (hotkey page 2, key 8: menu 223, request 106), which decides
// whether the stand-in lets a normal attack (hotkey 1, request 11) hit another player (13); the monsters
// of map 2, the role brought down and up again, a potion's heal. The stand-in's one recipe makes a sharp
// sword (1005) from the wooden sword (1002) and two whetstones (1004).
public class CraftCombatTest {

    static GameHarness.OtherPlayer other;

    @BeforeClass
    public static void enter() throws Exception {
        GameHarness.start();
        GameHarness.enterMap();
        other = new GameHarness.OtherPlayer("Doi thu");
    }

    @Before
    public void onTheMap() throws Exception {
        toMap();
    }

    @Test
    public void theProfessionProducesARecipeFromTheBagAndRefusesWithoutTheMaterials() throws Exception {
        key(GameHarness.SOFT_RIGHT);
        GameHarness.waitForDrawn(31);
        key('1');
        GameHarness.waitForDrawn(1);
        key('5'); // the recipes (126)
        waitFor("the recipe list", () -> GameConst.mainGame.kind == 75 && GameConst.mainGame.extraCount == 1);
        key(GameHarness.FIRE);
        GameHarness.waitForDrawn(80);
        key(GameHarness.FIRE);
        GameHarness.waitForDrawn(87);
        key('2'); // produce (128), back to the recipe
        waitFor("the sword made", () -> count(1005) == 1);
        assertEquals(0, count(1002));
        assertEquals(1, count(1004));
        GameHarness.waitForDrawn(80);
        key(GameHarness.FIRE);
        GameHarness.waitForDrawn(87);
        server.StandInServer.heard.clear();
        key('2'); // the wooden sword is gone: the client asks nothing
        waitFor("the refusal", () -> notice().startsWith("\u0110\u00e1nh m\u1ea5t"));
        assertFalse(server.StandInServer.heard.contains(128));
        toMap();
    }

    @Test
    public void thePlayModeChosenIsSetByTheServer() throws Exception {
        playMode('4'); // camp
        assertEquals(3, GameConst.selectedTab);
        playMode('2'); // party
        assertEquals(3, opened); // the menu opened on the mode set
        assertEquals(1, GameConst.selectedTab);
    }

    @Test
    public void aPlayerIsHitOnlyInAFightingModeAndFoughtUntilDown() throws Exception {
        GameUnit unit = otherInView();
        playMode('1'); // practice: the server lets no player be hit
        attack(unit);
        final Npc target = Npc.findNpc(other.id);
        int heard = server.StandInServer.heard.size();
        waitFor("attacks answered", () -> server.StandInServer.heard.lastIndexOf(11) >= heard);
        assertEquals(100, target.npcMinValue);
        drop();
        playMode('5'); // slaughter
        attack(unit);
        waitFor("the first hit", () -> target.npcMinValue == 50);
        waitFor("the other player down", () -> target.npcMinValue == 0); // the client attacks on by itself
        drop();
    }

    // On map 2 (the warp "Ye Zhulin") stands a group of monsters (its file): a normal attack (key 1 takes the nearest,
    // request 11 with its kind 1) brings one down in two hits (13); it leaves (61), gives experience (98) and is back
    // after a while (63); the second one down makes a level (12), on the HUD. Back to map 1 after.
    @Test
    public void aMonsterFoughtDownLeavesComesBackAndGivesALevel() throws Exception {
        NpcServicesTest.walkTo("Ye Zhulin");
        waitFor("map 2, its monsters in sight", () -> MainCanvas.hudInfo.mapId == 2 && Npc.session.effects.isEmpty()
                && ActorController.visibleActors.contains(TileMap.findMonsterById(201).sprite));
        key('1');
        waitFor("a monster its target", () -> Npc.session.owner != null && Npc.session.owner.team == 1);
        final Unit monster = TileMap.findMonsterById(Npc.session.owner.index);
        waitFor("the monster gone", () -> monster.active);
        waitFor("its experience", () -> Npc.shopCount == 60 && Npc.level == 100);
        waitFor("the monster back", () -> !monster.active && monster.sprite.maxHitPoints == 100);
        key('1');
        waitFor("level 2", () -> MainCanvas.player.npcState == 2 && Npc.shopCount == 20 && Npc.level == 200);
        NpcServicesTest.walkTo("\u0110\u00e0o Vi\u00ean th\u00f4n");
        waitFor("map 1", () -> MainCanvas.hudInfo.mapId == 1 && Npc.session.effects.isEmpty());
    }

    // Brought down by the other player (in slaughter mode, two hits: 13 with state 4), the role can neither walk nor
    // act; the stand-in's 15 opens dialog 16, whose key 1 (request 16) stands it up (16, 14) back in town: map 1's
    // arrival point (136), away from the NPC it had walked to.
    @Test
    public void aRoleBroughtDownGetsUpInTown() throws Exception {
        NpcServicesTest.walkTo("V\u00f5 l\u00e2m minh ch\u1ee7");
        waitFor("the walk", () -> Npc.session.effects.isEmpty() && Npc.session.kind > 4);
        hitByOther();
        hitByOther();
        waitFor("the dialog", () -> MainCanvas.dialogOpen && QuestSystemTest.dialog().category == 16);
        assertEquals(0, MainCanvas.player.npcMinValue);
        assertEquals("V\u1ec1 th\u00e0nh d\u01b0\u1ee1ng s\u1ee9c.=.=", MainCanvas.getStatusText());
        key('1');
        waitFor("up in town", () -> MainCanvas.player.npcMinValue == 100 && MainCanvas.getStatusText().length() == 0
                && Npc.session.kind == 2 && Npc.session.dirX == 2);
        assertEquals(1, MainCanvas.hudInfo.mapId);
    }

    // Hit once by the other player (50 of its 100 HP), the role drinks a potion from the bag (request 78): the
    // stand-in's 14 brings the HUD's HP back up by its 50.
    @Test
    public void aPotionHealsTheHPOnTheHUD() throws Exception {
        hitByOther();
        waitFor("the hit", () -> MainCanvas.player.npcMinValue == 50);
        CharacterItemsTest.bag();
        CharacterItemsTest.itemMenu(1001);
        key('1');
        waitFor("the heal", () -> MainCanvas.player.npcMinValue == 100);
        toMap();
    }

    // --- helpers ---

    // The other player, in slaughter mode (106), hits the role once (11: col, row, the role's id, kind 0, skill 0).
    static void hitByOther() throws Exception {
        other.request(106, new byte[] {5});
        other.request(11, java.nio.ByteBuffer.allocate(8).put((byte) 2).put((byte) 2).putInt(MainCanvas.player.npcId).array());
    }

    static void key(int code) throws Exception {
        GameHarness.key(code);
    }

    static void waitFor(String what, GameHarness.Condition c) throws Exception {
        GameHarness.waitFor(what, c);
    }

    // The entry the play mode menu opened on.
    static int opened;

    // Chooses a mode in the play mode menu (second hotkey page, key 8) and waits for the server's answer (106).
    static void playMode(final char mode) throws Exception {
        for (int i = 0; i < 2 && GameConst.pageIndex != 1; i++) {
            key('0');
        }
        key('8');
        GameHarness.waitForDrawn(223);
        opened = GameConst.mainGame.selectedIndex;
        key(mode);
        waitFor("the mode set", () -> GameConst.selectedTab == mode - '1');
        GameHarness.waitForScreen(0);
        key('0');
        waitFor("the first hotkey page", () -> GameConst.pageIndex == 0);
    }

    // Picks the unit as target (key 9: the next target in range, the NPCs first) and attacks it (key 1, normal attack).
    static void attack(GameUnit unit) throws Exception {
        for (int i = 0; i < 30 && Npc.session.owner != unit; i++) {
            key('9');
        }
        assertSame(unit, Npc.session.owner);
        key('1');
    }

    static void drop() throws Exception {
        key(GameHarness.SOFT_RIGHT);
        waitFor("no target", () -> Npc.session.owner == null);
    }

    // Has the other player report an open cell two columns from ours and waits until the client shows it there.
    static GameUnit otherInView() throws Exception {
        final int row = Npc.session.kind, col = Npc.session.dirX + (GridPathFinder.isOpenCell(row, Npc.session.dirX + 2) ? 2 : -2);
        other.heartbeat(col, row);
        final GameUnit[] unit = new GameUnit[1];
        waitFor("the other player in view", () -> {
            unit[0] = (GameUnit) ActorController.pathService.get(new Integer(other.id));
            return ActorController.visibleActors.contains(unit[0]) && unit[0].kind == row && unit[0].dirX == col;
        });
        return unit[0];
    }

    static void toMap() throws Exception {
        for (int i = 0; i < 8 && GameConst.mainGame.kind != 0; i++) {
            key(GameHarness.SOFT_RIGHT);
        }
        GameHarness.waitForScreen(0);
    }

    static String notice() {
        java.util.Vector lines = MainCanvas.noticePanel.lines;
        return lines.isEmpty() ? "" : (String) ((Object[]) lines.lastElement())[0];
    }

    static int count(int id) {
        for (int i = 0; i < Item.bagItems.size(); i++) {
            EntryRef e = (EntryRef) Item.bagItems.elementAt(i);
            if (e.body.id == id) {
                return e.flag;
            }
        }
        return 0;
    }
}
