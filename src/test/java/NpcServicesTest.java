import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

// The NPC services of the stand-in's arena (map 1109, by the warp "Lôi đài" at map 1's (10, 1)): the
// builder (gem separation, the build list), the rankings board, the guild manager and the trader; and
// the duel, which the client offers on an arena only. Each test starts and ends on the arena's map.
public class NpcServicesTest {

    @BeforeClass
    public static void enter() throws Exception {
        GameHarness.start();
        GameHarness.enterMap();
        walkTo("Lôi đài");
        GameHarness.waitFor("the arena", () -> MainCanvas.hudInfo.mapId == 1109 && Npc.session.effects.isEmpty());
    }

    // The builder's "Gem ly thân": the bag (158), an item put in (159, 1), separate (159, 3), the gem's
    // colour (219), confirmed: request 129 {3, item, colour}; the stand-in gives the gem (push 46).
    @Test
    public void builderSeparatesAGem() throws Exception {
        talkTo("Thợ xây");
        QuestSystemTest.choose(1);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(158);
        GameHarness.key(GameHarness.FIRE); // the bag's first item
        GameHarness.waitForDrawn(159);
        GameHarness.key('1');
        GameHarness.waitForDrawn(158);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(159);
        GameHarness.key('3');
        GameHarness.waitForDrawn(219);
        GameHarness.key('3'); // Sapphire: colour 2
        QuestSystemTest.waitForDialog(129);
        GameHarness.key(GameHarness.SOFT_LEFT);
        GameHarness.waitFor("the gem in the bag", () -> CraftCombatTest.count(1203) == 1);
        QuestSystemTest.toMap();
    }

    // The rankings board's list (136), its first ranking (the richest): request 99 {1}, its lines (99).
    @Test
    public void rankingsBoardShowsTheRichest() throws Exception {
        talkTo("Bảng xếp hạng");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(136);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(68);
        final String mine = ". " + MainCanvas.player.npcName + " " + Npc.honor;
        GameHarness.waitFor("the player among the richest", () -> MainCanvas.eventQueue.stream().anyMatch(l -> ((String) l).endsWith(mine)));
        QuestSystemTest.toMap();
    }

    // The guild manager's first entry asks the name (139; the form) and founds it: request 29, its
    // reply makes the player the founder (rank 1) with the guild's name as title.
    @Test
    public void guildManagerFoundsAGuild() throws Exception {
        talkTo("Quản lý bang");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(139);
        GameHarness.key(GameHarness.DOWN); // to the name's field
        GameHarness.key(GameHarness.FIRE);
        GameHarness.type("Thiên Long");
        GameHarness.key(GameHarness.SOFT_LEFT);
        GameHarness.waitFor("the guild founded", () -> MainCanvas.guildRole == 1 && "Thiên Long".equals(MainCanvas.player.npcTitle));
        QuestSystemTest.toMap();
    }

    // On the arena the player menu (38) offers the duel ("4. Qiecuo"): request 53 challenges the other
    // player, whose answer (54, yes) comes back as a notice.
    @Test
    public void aDuelOnTheArena() throws Exception {
        GameHarness.OtherPlayer other = new GameHarness.OtherPlayer("Doi thu");
        other.request(82, new byte[] {1109 >> 8, (byte) 1109, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        final int row = Npc.session.kind, col = Npc.session.dirX + (GridPathFinder.isOpenCell(row, Npc.session.dirX + 2) ? 2 : -2);
        other.heartbeat(col, row);
        GameHarness.waitFor("the other player in view", () -> {
            GameUnit u = (GameUnit) ActorController.pathService.get(new Integer(other.id));
            return ActorController.visibleActors.contains(u) && u.kind == row && u.dirX == col;
        });
        for (int i = 0; i < 8 && Npc.session.owner != ActorController.pathService.get(new Integer(other.id)); i++) {
            GameHarness.key('9'); // the next target in range
        }
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(38);
        assertFalse(((boolean[]) ((Object[]) ((Object[]) GameConst.mainGame.data)[0])[1])[3]); // "4. Qiecuo" enabled here
        GameHarness.key('4');
        GameHarness.waitFor("the challenge", () -> server.StandInServer.heard.contains(53));
        other.request(54, new byte[] {(byte) (Npc.session.index >> 24), (byte) (Npc.session.index >> 16), (byte) (Npc.session.index >> 8), (byte) Npc.session.index, 1});
        GameHarness.waitFor("the answer", () -> MainCanvas.eventQueue.contains("Doi thu nhận lời tỷ thí."));
        other.heartbeat(6, 1); // out of the way of the NPCs
        QuestSystemTest.toMap();
    }

    // The builder's first entry, the build list of its level (221): request 130 {15}, its recipes (130).
    @Test
    public void builderListsWhatItBuilds() throws Exception {
        talkTo("Thợ xây");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(221);
        assertTrue(QuestSystemTest.menuEntries()[0].endsWith("Kiếm sắc"));
        QuestSystemTest.toMap();
    }

    // The trader's "Trao đổi": its trades (141, from request 121 with its id), one (142), "2.Giao dịch":
    // request 117 {3, trade}; the stand-in takes 2 Đá mài for 1 Bình máu (push 46 each).
    @Test
    public void traderMakesATrade() throws Exception {
        final int stones = CraftCombatTest.count(1004), potions = CraftCombatTest.count(1001);
        talkTo("Thương nhân");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(141);
        assertEquals("Bình máu", QuestSystemTest.menuEntries()[0]);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(142);
        GameHarness.key('2');
        GameHarness.waitFor("the trade made", () -> CraftCombatTest.count(1004) == stones - 2 && CraftCombatTest.count(1001) == potions + 1);
        QuestSystemTest.toMap();
    }

    // From the map: the game menu's path list (5), the entry of this name (a warp or an NPC), walk.
    static void walkTo(String name) throws Exception {
        QuestSystemTest.openMenu();
        GameHarness.key('5');
        GameHarness.waitForDrawn(5);
        String[] entries = QuestSystemTest.menuEntries();
        QuestSystemTest.choose(java.util.Arrays.asList(entries).indexOf(name));
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForScreen(0);
    }

    // Walks beside the NPC of this title, selects it (FIRE: the nearest) and talks to it (24).
    static void talkTo(final String title) throws Exception {
        walkTo(title);
        GameHarness.waitFor("the walk", () -> Npc.session.effects.isEmpty());
        QuestSystemTest.talk();
    }
}
