import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

// The arena's other NPC services (NpcServicesTest has the first ones): the storage chest, the shop, antiques, notices,
// the lists and the red name, the siege, the battlefield and travel. Each test starts and ends on the arena's map.
public class TownServicesTest {

    @BeforeClass
    public static void enter() throws Exception {
        NpcServicesTest.enter();
    }

    // The storage chest's "Rương đồ" asks the role's storage (request 50) and opens it (95) beside the bag.
    @Test
    public void storageChestOpensTheStorage() throws Exception {
        final int from = server.StandInServer.heard.size();
        NpcServicesTest.talkTo("Thủ kho");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(95);
        GameHarness.waitFor("the storage asked", () -> server.StandInServer.heard.lastIndexOf(50) >= from);
        QuestSystemTest.toMap();
    }

    // The shop's "Mua bán hàng hóa" asks its goods (request 52 with its id) and lists them (125) beside the bag.
    @Test
    public void shopkeeperListsItsGoods() throws Exception {
        NpcServicesTest.talkTo("Chủ tiệm");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(125);
        final java.util.Vector goods = (java.util.Vector) GameConst.mainGame.data;
        GameHarness.waitFor("the goods", () -> goods.size() == 2);
        assertEquals("Bình máu", ((EntryRef) goods.elementAt(0)).body.name);
        QuestSystemTest.toMap();
    }

    // The antiques dealer's "Thông tin Thông báo" lists the notice boards (request 104 for -2, screen 148).
    @Test
    public void antiquesDealerListsTheNoticeBoards() throws Exception {
        NpcServicesTest.talkTo("Lão đồ cổ");
        QuestSystemTest.choose(1);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(148);
        assertEquals("1.Thông báo", QuestSystemTest.menuEntries()[0]);
        QuestSystemTest.toMap();
    }

    // The notices NPC's "Tìm đấu giá" opens the auction search (18): weapons ticked, its search (64) lists the lot (111).
    @Test
    public void noticesNpcFindsAnAuctionLot() throws Exception {
        NpcServicesTest.talkTo("Bảng tin");
        QuestSystemTest.choose(1);
        GameHarness.key(GameHarness.FIRE);
        assertEquals("Kiếm sắc", QuestSystemTest.searchWeapons()[0]);
        QuestSystemTest.toMap();
    }

    // The lists NPC's "英雄榜" asks the list of kind 7 (request 99 {7}) and shows the stand-in's lines (145).
    @Test
    public void listsNpcShowsTheHeroes() throws Exception {
        final int from = server.StandInServer.heard.size();
        NpcServicesTest.talkTo("Bộ đầu");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(145);
        assertTrue(server.StandInServer.heard.lastIndexOf(99) >= from);
        assertTrue(QuestSystemTest.menuEntries().length > 0);
        QuestSystemTest.toMap();
    }

    // The lists NPC's "Rửa một màu đỏ và màu xanh" (request 117 {4, 0}) is refused to a role with no red name. Another
    // player brought down in slaughter mode (11) gives the player one: its PK on the status screen (13, push 98 type 2),
    // which the wash clears.
    @Test
    public void aRedNameIsWashed() throws Exception {
        assertTrue(VillageServicesTest.ask("Bộ đầu", 3, false).startsWith("Bạn không có tên đỏ."));
        CraftCombatTest.other = new GameHarness.OtherPlayer("Nan nhan");
        CraftCombatTest.other.request(82, new byte[] {1109 >> 8, (byte) 1109, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        GameUnit unit = CraftCombatTest.otherInView();
        CraftCombatTest.playMode('5');
        CraftCombatTest.attack(unit);
        GameHarness.waitFor("the other player down", () -> Npc.findNpc(CraftCombatTest.other.id).npcMinValue == 0);
        CraftCombatTest.drop();
        CraftCombatTest.playMode('1');
        CraftCombatTest.other.request(82, new byte[] {0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}); // out of the way
        CharacterItemsTest.character('1');
        GameHarness.waitForDrawn(13);
        assertTrue(DrawUtil.chatArea.lines.elementAt(1).toString().startsWith("PK  <\u6570\u91cf1>"));
        QuestSystemTest.toMap();
        NpcServicesTest.talkTo("Bộ đầu");
        QuestSystemTest.choose(3);
        GameHarness.key(GameHarness.FIRE);
        assertTrue(QuestSystemTest.line().startsWith("Tên đỏ đã được rửa sạch."));
        assertEquals(0, Npc.mp);
        QuestSystemTest.toMap();
    }

    // The siege NPC's "Cuộc vây hãm Đơn" (request 140) is refused to a role in no guild (no test of this class founds one).
    // In another player's guild (its call, 30, taken: 31) it asks that head (push 141),
    // whose yes (141 {1}) signs the guild up, as its members are told; "Cuộc vây hãm thông tin" (142, list 238) names it,
    // and "Cuộc vây hãm Mở" (143) takes the castle, which no one defends here.
    @Test
    public void siegeApplicationGoesToTheGuildsHead() throws Exception {
        assertTrue(VillageServicesTest.ask("Sứ giả công thành", 1, false).startsWith("Bạn chưa vào bang hội."));
        GameHarness.OtherPlayer head = new GameHarness.OtherPlayer("Chu Thanh");
        byte[] player = java.nio.ByteBuffer.allocate(4).putInt(MainCanvas.player.npcId).array();
        head.request(29, "Công Thành");
        head.request(30, player);
        GameHarness.waitFor("the call into the guild", () -> MainCanvas.dialogOpen);
        GameHarness.key('1');
        GameHarness.waitFor("a guild member", () -> MainCanvas.guildRole == 6);
        assertTrue(VillageServicesTest.ask("Sứ giả công thành", 1, false).startsWith("Đã gửi đơn đến bang chủ."));
        head.request(141, new byte[] {1});
        assertTrue(QuestSystemTest.line().startsWith("Bang Công Thành đã đăng ký công thành."));
        QuestSystemTest.toMap();
        NpcServicesTest.talkTo("Sứ giả công thành");
        QuestSystemTest.choose(2);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(238);
        assertArrayEquals(new String[] {"Cuộc vây hãm", "Thành chủ: chưa có", "1. Công Thành"}, QuestSystemTest.menuEntries());
        GameHarness.key(GameHarness.SOFT_RIGHT);
        GameHarness.waitForDrawn(24);
        QuestSystemTest.choose(3);
        GameHarness.key(GameHarness.FIRE);
        assertTrue(QuestSystemTest.line().startsWith("Bang Công Thành đã chiếm được thành."));
        QuestSystemTest.toMap();
        head.request(36, player, new byte[] {7}); // out of its guild again
        GameHarness.waitFor("out of the guild", () -> MainCanvas.guildRole == 0);
    }

    // The battlefield NPC's "gang chiến tranh giải thưởng" (122 {3}) is refused before the role has been there; its
    // "传送战场" (87 {0}) takes it to the battlefield's map (82); back on the arena by its warp, the reward pays.
    @Test
    public void battlefieldTripEarnsTheGuildWarReward() throws Exception {
        NpcServicesTest.talkTo("Sứ giả chiến trường");
        QuestSystemTest.choose(1);
        GameHarness.key(GameHarness.FIRE);
        assertTrue(QuestSystemTest.line().startsWith("Bạn chưa có phần thưởng này."));
        GameHarness.key(GameHarness.SOFT_RIGHT);
        QuestSystemTest.choose(0);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitFor("the battlefield", () -> MainCanvas.hudInfo.mapId == 1110 && Npc.session.effects.isEmpty());
        QuestSystemTest.toMap();
        NpcServicesTest.walkTo("Drill Field");
        GameHarness.waitFor("the arena", () -> MainCanvas.hudInfo.mapId == 1109 && Npc.session.effects.isEmpty());
        NpcServicesTest.talkTo("Sứ giả chiến trường");
        QuestSystemTest.choose(1);
        final int money = Npc.honor;
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitFor("the reward", () -> Npc.honor == money + 100);
        QuestSystemTest.toMap();
    }

    // The coachman's "Hãy Danh sách" lists its places and their fares (request 83, screen 210). The client itself refuses
    // one dearer than the money, sending nothing; another (84 with the coachman's id) takes the fare and the player there.
    @Test
    public void coachmanTakesTheFareAndTravels() throws Exception {
        NpcServicesTest.talkTo("Xa phu");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(210);
        assertArrayEquals(new String[] {"Đào Viên thôn$:50", "Ye Zhulin$:30000"}, QuestSystemTest.menuEntries());
        final int from = server.StandInServer.heard.size(), money = Npc.honor;
        QuestSystemTest.choose(1);
        GameHarness.key(GameHarness.FIRE);
        assertTrue(QuestSystemTest.line().startsWith("Không đủ tiền"));
        GameHarness.key(GameHarness.SOFT_RIGHT);
        QuestSystemTest.choose(0);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitFor("map 1", () -> MainCanvas.hudInfo.mapId == 1 && Npc.session.effects.isEmpty() && Npc.honor == money - 50);
        assertEquals(1, java.util.Collections.frequency(server.StandInServer.heard.subList(from, server.StandInServer.heard.size()), 84));
        QuestSystemTest.toMap();
        NpcServicesTest.walkTo("Drill Field");
        GameHarness.waitFor("the arena", () -> MainCanvas.hudInfo.mapId == 1109 && Npc.session.effects.isEmpty());
    }
}
