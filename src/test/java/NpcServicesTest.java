import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

// The NPC services of the stand-in's arena (map 1109, by the warp "Drill Field" at map 1's (10, 1)): the
// builder (gem separation, the build list, building and taking apart), the rankings board, the guild manager (its
// quests too; founding, search, alliance, war), the trader, the master, the quiz, the siege's keeper, the cyclic quests
// and the current points, the smith and the repairer; map 1's tournaments NPC; and the duel, which the client offers on
// an arena only (TownServicesTest has the arena's other NPCs). Each test starts and ends on the arena's map.
public class NpcServicesTest {

    @BeforeClass
    public static void enter() throws Exception {
        GameHarness.start();
        GameHarness.enterMap();
        walkTo("Drill Field");
        GameHarness.waitFor("the arena", () -> MainCanvas.hudInfo.mapId == 1109 && Npc.session.effects.isEmpty());
    }

    // The builder's "Gem ly thân": the bag (158), an item put in (159, 1), separate (159, 3), the gem's
    // colour (219), confirmed: request 129 {3, item, colour}; the stand-in gives the gem (push 46).
    @Test
    public void builderSeparatesAGem() throws Exception {
        final int kinds = Item.bagItems.size();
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
        GameHarness.waitFor("the gem in the bag", () -> Item.bagItems.size() == kinds + 1);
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

    // The player, head of a guild, at the guild manager: its search finds another player's guild (38, 156), whose "1.Yêu
    // cầu pt" (request 146 {its number, 0}) asks that guild's head (push 147); its no (147 {0, player, 2}) and then its yes
    // come back as lines, the yes allying the two; the manager's "Danh sách liên minh" (145) then lists it (226).
    @Test
    public void aGuildAlliesWithAnotherWhoseHeadAgrees() throws Exception {
        GameHarness.OtherPlayer head = new GameHarness.OtherPlayer("Bang Ho");
        head.request(29, "Hắc Phong");
        headOfAGuild();
        findGuild("Hắc Phong");
        answeredAs('1', head, 147, new byte[] {0}, 2, "Hắc Phong từ chối.");
        answeredAs('1', head, 147, new byte[] {0}, 1, "Thiên Long và Hắc Phong là đồng minh.");
        QuestSystemTest.toMap();
        talkTo("Quản lý bang");
        QuestSystemTest.choose(6); // "Danh sách liên minh"
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(226);
        assertArrayEquals(new String[] {"Hắc Phong"}, QuestSystemTest.menuEntries());
        disband();
    }

    // The player, head of a guild, at the guild manager: the found guild's "2.Chiến tranh" (dialog 39, confirmed: request
    // 39) asks that guild's head (push 40), whose no (40 {player, 2}) and then yes come back as lines.
    @Test
    public void aGuildDeclaresWarOnAnotherWhoseHeadAnswers() throws Exception {
        GameHarness.OtherPlayer head = new GameHarness.OtherPlayer("Long Chu");
        head.request(29, "Bạch Long");
        headOfAGuild();
        findGuild("Bạch Long");
        answeredAs('2', head, 40, new byte[0], 2, "Bạch Long từ chối chiến tranh.");
        answeredAs('2', head, 40, new byte[0], 1, "Thiên Long và Bạch Long đang chiến tranh.");
        disband();
    }

    // The guild manager's "Gang Tìm kiếm" asks a name (139) and the guilds whose name holds it (request 38): of
    // two guilds that other players founded, the list (156) shows the one so named.
    @Test
    public void guildManagerFindsAGuildByName() throws Exception {
        new GameHarness.OtherPlayer("Bang A").request(29, "Bạch Hổ");
        new GameHarness.OtherPlayer("Bang B").request(29, "Hắc Long");
        talkTo("Quản lý bang");
        QuestSystemTest.choose(7);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(139);
        GameHarness.key(GameHarness.DOWN); // to the name's field
        GameHarness.key(GameHarness.FIRE);
        GameHarness.type("Hổ");
        GameHarness.key(GameHarness.SOFT_LEFT);
        GameHarness.waitForDrawn(156);
        assertArrayEquals(new String[] {"Bạch Hổ"}, QuestSystemTest.menuEntries());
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
        for (int i = 0; i < ActorController.visibleActors.size() && Npc.session.owner != ActorController.pathService.get(new Integer(other.id)); i++) {
            GameHarness.key('9'); // the next target in range: round them all at most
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

    // In the party of another player (its invitation, 17, taken: 19), the master's "Hayashi", confirmed, asks that
    // leader to take the player as apprentice (request 27 {3}; pushed to it as 27); its yes (27 {1}) shows as a notice.
    @Test
    public void masterTakesThePlayerAsApprentice() throws Exception {
        GameHarness.OtherPlayer leader = new GameHarness.OtherPlayer("Thay");
        leader.request(17, java.nio.ByteBuffer.allocate(4).putInt(MainCanvas.player.npcId).array());
        GameHarness.waitFor("the invitation", () -> MainCanvas.dialogOpen);
        GameHarness.key('1');
        GameHarness.waitFor("in its party", () -> Npc.session.stunned);
        talkTo("Sư phụ");
        GameHarness.key(GameHarness.FIRE);
        QuestSystemTest.waitForDialog(27);
        GameHarness.key(GameHarness.SOFT_LEFT);
        GameHarness.waitFor("the request", () -> server.StandInServer.heard.contains(27));
        leader.request(27, new byte[] {1});
        assertTrue(QuestSystemTest.line().startsWith("Thay nhận bạn làm đồ đệ."));
        leader.request(20);
        GameHarness.waitFor("out of the party", () -> !Npc.session.stunned);
        QuestSystemTest.toMap();
    }

    // The master's "Charm giải thưởng" (request 57 {1}): its reward, once, in money and a notice.
    @Test
    public void masterGivesItsCharmReward() throws Exception {
        talkTo("Sư phụ");
        QuestSystemTest.choose(3);
        final int money = Npc.honor;
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitFor("the reward", () -> Npc.honor == money + 100);
        assertTrue(QuestSystemTest.line().startsWith("Phần thưởng Mị lực: 100 lượng."));
        QuestSystemTest.toMap();
    }

    // On map 1, the tournaments' NPC: "Đàn ông Pai Challenge" joins the schools' challenge (request 139 {0}), which is
    // held here: the stand-in answers with the arena's map (82).
    @Test
    public void joiningTheChallengeLeadsToTheArena() throws Exception {
        walkTo("Đào Viên thôn");
        GameHarness.waitFor("map 1", () -> MainCanvas.hudInfo.mapId == 1 && Npc.session.effects.isEmpty());
        talkTo("Võ lâm minh chủ");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitFor("the arena", () -> MainCanvas.hudInfo.mapId == 1109 && Npc.session.effects.isEmpty());
        QuestSystemTest.toMap();
    }

    // The quiz NPC's "智力问答" asks a question (request 135 {-1, 0, 0}; push 134), shown on screen 157 with its answers;
    // a digit answers (135 {0, question, answer}): the right one is paid.
    @Test
    public void quizPaysTheRightAnswer() throws Exception {
        talkTo("Đố vui");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(157);
        assertTrue(((Entry) GameConst.mainGame.data).label.startsWith("Kinh đô nhà Lý? <确定1 >Thăng Long"));
        final int money = Npc.honor;
        GameHarness.key('1');
        GameHarness.waitFor("the prize", () -> Npc.honor == money + 20);
        assertTrue(QuestSystemTest.line().startsWith("Đúng rồi!"));
        QuestSystemTest.toMap();
    }

    // A token lies by the siege's keeper: '5' on it picks it up (request 71); the keeper's "上缴令牌" takes it (144) and
    // its "Cuộc vây hãm chiến tranh giải thưởng" (122 {4}) pays for the tokens handed in.
    @Test
    public void tokensHandedInPayTheSiegeReward() throws Exception {
        walkTo("Quan giữ thành");
        GameHarness.waitFor("the walk", () -> Npc.session.effects.isEmpty());
        GameHarness.tapCell(7, 6);
        GameHarness.waitFor("on the token", () -> Npc.session.kind == 7 && Npc.session.dirX == 6 && Npc.session.effects.isEmpty());
        GameHarness.key('5');
        GameHarness.waitFor("the token in the bag", () -> CraftCombatTest.count(1301) == 1);
        talkTo("Quan giữ thành");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitFor("the token handed in", () -> CraftCombatTest.count(1301) == 0);
        QuestSystemTest.waitForDialog(-1);
        GameHarness.key(GameHarness.SOFT_RIGHT);
        final int money = Npc.honor;
        QuestSystemTest.choose(1);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitFor("the reward", () -> Npc.honor == money + 100);
        QuestSystemTest.toMap();
    }

    // The guild manager's "Gang nhiệm vụ": its quests (147, from request 34 with its id), one's detail (23), "Kích hoạt
    // nhiệm vụ": request 35; the stand-in makes it the player's own (push 43), in the quest list.
    @Test
    public void guildManagerGivesAGuildQuest() throws Exception {
        talkTo("Quản lý bang");
        QuestSystemTest.choose(1);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(147);
        assertEquals("Nhiệm vụ bang", QuestSystemTest.menuEntries()[0]);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(23);
        assertEquals("Kích hoạt nhiệm vụ", GameConst.mainGame.buttonLabels[1]);
        GameHarness.key(GameHarness.SOFT_LEFT);
        GameHarness.waitFor("the quest taken", () -> Quest.findById((short) 3) != null && Quest.findById((short) 3).stage == 1);
        QuestSystemTest.toMap();
    }

    // The cyclic quests' NPC: "Nhiệm vụ tuần hoàn" lists its quests (147, request 34) as the guild manager does.
    @Test
    public void cyclicQuestsAreListed() throws Exception {
        talkByTheEdge("Sứ giả tuần hoàn");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(147);
        assertArrayEquals(new String[] {"Tuần tra võ đài"}, QuestSystemTest.menuEntries());
        QuestSystemTest.toMap();
    }

    // On map 1, the tournaments' NPC: "Vị trí master" asks its ranking once (request 99 {5}) and shows its lines (137),
    // the player's among them, with no error.
    @Test
    public void tournamentsNpcShowsTheMastersRanking() throws Exception {
        walkTo("Đào Viên thôn");
        GameHarness.waitFor("map 1", () -> MainCanvas.hudInfo.mapId == 1 && Npc.session.effects.isEmpty());
        talkTo("Võ lâm minh chủ");
        QuestSystemTest.choose(2);
        final int asked = java.util.Collections.frequency(server.StandInServer.heard, 99);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(137);
        final String mine = ". " + MainCanvas.player.npcName + " " + MainCanvas.player.npcState;
        GameHarness.waitFor("the player among the masters", () -> MainCanvas.eventQueue.stream().anyMatch(l -> ((String) l).endsWith(mine)));
        assertEquals(asked + 1, java.util.Collections.frequency(server.StandInServer.heard, 99));
        assertTrue(MainCanvas.dialogQueue.isEmpty());
        QuestSystemTest.toMap();
        walkTo("Drill Field");
        GameHarness.waitFor("the arena", () -> MainCanvas.hudInfo.mapId == 1109 && Npc.session.effects.isEmpty());
    }

    // The challenge joined at map 1's tournaments NPC (139 {0}, which leads to the arena) is a point that the points'
    // NPC shows ("Current Points": request 99 {6}, screen 17) and pays for ("Giải thách thức": 122 {1}), once: asked
    // again, the stand-in refuses.
    @Test
    public void currentPointsAreShownAndPaid() throws Exception {
        walkTo("Đào Viên thôn");
        GameHarness.waitFor("map 1", () -> MainCanvas.hudInfo.mapId == 1 && Npc.session.effects.isEmpty());
        talkTo("Võ lâm minh chủ");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitFor("the arena", () -> MainCanvas.hudInfo.mapId == 1109 && Npc.session.effects.isEmpty());
        talkByTheEdge("Quan tích điểm");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(17);
        GameHarness.waitFor("the points", () -> MainCanvas.eventQueue.size() == 3);
        String line = (String) MainCanvas.eventQueue.elementAt(0);
        assertTrue(line, line.startsWith("1. Thách đấu môn phái "));
        final int points = Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1)), money = Npc.honor;
        assertTrue(points > 0);
        GameHarness.key(GameHarness.SOFT_RIGHT);
        GameHarness.waitForDrawn(24);
        QuestSystemTest.choose(1);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitFor("the reward", () -> Npc.honor == money + 100 * points);
        QuestSystemTest.waitForDialog(-1);
        GameHarness.key(GameHarness.SOFT_RIGHT);
        GameHarness.waitFor("the notice closed", () -> MainCanvas.dialogQueue.isEmpty());
        GameHarness.key(GameHarness.FIRE);
        assertTrue(QuestSystemTest.line().startsWith("Bạn chưa có phần thưởng này."));
        QuestSystemTest.toMap();
    }

    // The builder's build list (221), its product (80), FIRE: request 131 builds the sharp sword of the wooden one and two
    // whetstones (46 each); its "Tháo dỡ Item" (the bag, 158) takes the sword put in apart again: request 129 {8, sword}.
    @Test
    public void builderBuildsWhatItListsAndTakesItApart() throws Exception {
        final int stones = CraftCombatTest.count(1004);
        talkTo("Thợ xây");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(221);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(80);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitFor("the sword built", () -> CraftCombatTest.count(1005) == 1 && CraftCombatTest.count(1002) == 0
                && CraftCombatTest.count(1004) == stones - 2);
        assertTrue(QuestSystemTest.line().startsWith("Đã xây dựng Kiếm sắc."));
        QuestSystemTest.toMap();
        talkTo("Thợ xây");
        QuestSystemTest.choose(2);
        GameHarness.key(GameHarness.FIRE);
        work(1005);
        GameHarness.waitFor("the sword taken apart", () -> CraftCombatTest.count(1005) == 0 && CraftCombatTest.count(1002) == 1
                && CraftCombatTest.count(1004) == stones);
        QuestSystemTest.toMap();
    }

    // The smith's "装备打孔" on the wooden sword (158, 159): request 129 {1, sword} takes 100 money (98) and gives the
    // sword a hole (46: its stats, [22] the holes).
    @Test
    public void smithDrillsAHoleInTheSword() throws Exception {
        final int money = Npc.honor, holes = sword().description[22] >> 8;
        talkTo("Thợ rèn");
        QuestSystemTest.choose(1);
        GameHarness.key(GameHarness.FIRE);
        work(1002);
        GameHarness.waitFor("the hole", () -> sword().description[22] >> 8 == holes + 1 && Npc.honor == money - 100);
        assertTrue(QuestSystemTest.line().startsWith("Kiếm gỗ có thêm một lỗ."));
        QuestSystemTest.toMap();
    }

    // The repairer's "Sửa chữa cơ thể", confirmed (dialog 1248): request 129 {11} mends the worn shirt (12 of 20) for a
    // money a point (98; 46: its durability, as worn); asked again, with nothing worn out, the stand-in refuses.
    @Test
    public void repairerMendsTheEquipmentWorn() throws Exception {
        final int money = Npc.honor;
        assertTrue(repairAll().startsWith("Đã sửa chữa Áo vải."));
        GameHarness.waitFor("the shirt mended", () -> Npc.npcSlots[2].description[29] == 20 && Npc.honor == money - 8);
        assertTrue(repairAll().startsWith("Trang bị không cần sửa."));
    }

    // The repairer's "Sửa chữa cơ thể", confirmed (dialog 1248): the line that answers, back on the map.
    static String repairAll() throws Exception {
        talkTo("Thợ sửa đồ");
        QuestSystemTest.choose(2);
        GameHarness.key(GameHarness.FIRE);
        QuestSystemTest.waitForDialog(1248);
        GameHarness.key(GameHarness.SOFT_LEFT);
        String line = QuestSystemTest.line();
        QuestSystemTest.toMap();
        return line;
    }

    // The player the head of a guild: "Thiên Long", which guildManagerFoundsAGuild founds, unless it heads it.
    static void headOfAGuild() throws Exception {
        if (MainCanvas.guildRole == 0) {
            new NpcServicesTest().guildManagerFoundsAGuild();
        }
    }

    // The guild manager's "Giải thể của các băng đảng" (dialog 33, confirmed: request 33 {2}): the player's guild is no more.
    static void disband() throws Exception {
        QuestSystemTest.toMap();
        talkTo("Quản lý bang");
        QuestSystemTest.choose(9);
        GameHarness.key(GameHarness.FIRE);
        QuestSystemTest.waitForDialog(33);
        GameHarness.key(GameHarness.SOFT_LEFT);
        GameHarness.waitFor("no guild, no title", () -> MainCanvas.guildRole == 0 && "".equals(MainCanvas.player.npcTitle));
        QuestSystemTest.toMap();
    }

    // The guild manager's "Gang Tìm kiếm" for the name (139, request 38): its list (156), the guild found's menu (232).
    static void findGuild(String name) throws Exception {
        talkTo("Quản lý bang");
        QuestSystemTest.choose(7);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(139);
        GameHarness.key(GameHarness.DOWN); // to the name's field
        GameHarness.key(GameHarness.FIRE);
        GameHarness.type(name);
        GameHarness.key(GameHarness.SOFT_LEFT);
        GameHarness.waitForDrawn(156);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(232);
    }

    // On the found guild's menu (232), the entry whose request asks the other guild's head (39 confirmed, or 146): the line
    // that it is asked; the head's answer (request cmd: the bytes before, the player's id, the answer: 1 yes, 2 no), then
    // the line that tells it, closed.
    static void answeredAs(char entry, GameHarness.OtherPlayer head, int cmd, byte[] before, int answer, String told) throws Exception {
        GameHarness.key(entry);
        if (entry == '2') {
            QuestSystemTest.waitForDialog(39);
            GameHarness.key(GameHarness.SOFT_LEFT);
        }
        assertTrue(QuestSystemTest.line().startsWith("Đã gửi"));
        SocialTest.confirm();
        head.request(cmd, before, java.nio.ByteBuffer.allocate(5).putInt(MainCanvas.player.npcId).put((byte) answer).array());
        QuestSystemTest.waitForDialog(-1);
        assertTrue(QuestSystemTest.dialog().label, QuestSystemTest.dialog().label.startsWith(told));
        SocialTest.confirm();
    }

    // On the bag of an equipment work (158): the item put in (159, "1.Điền"), then the work (159, 3).
    static void work(int item) throws Exception {
        for (int i = 0; i < 2; i++) {
            GameHarness.waitForDrawn(158);
            while (GameConst.mainGame.selectedIndex != TradeAccountTest.bagIndex(item)) {
                GameHarness.key(GameConst.mainGame.selectedIndex < TradeAccountTest.bagIndex(item) ? GameHarness.RIGHT : GameHarness.LEFT);
            }
            GameHarness.key(GameHarness.FIRE);
            GameHarness.waitForDrawn(159);
            GameHarness.key(i == 0 ? '1' : '3');
        }
    }

    static Item sword() {
        return ((EntryRef) Item.bagItems.elementAt(TradeAccountTest.bagIndex(1002))).body;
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

    // Walks beside the NPC of this title, selects it (the next-target key '9', round the units in range: FIRE alone
    // takes the nearest in the facing direction) and talks to it (24).
    static void talkTo(final String title) throws Exception {
        walkTo(title);
        GameHarness.waitFor("the walk", () -> Npc.session.effects.isEmpty());
        talkNear(title);
    }

    // The NPCs by the arena's edge, at (10, 0) and (10, 2), whose path-list walk would end on the edge (never open): from
    // the quiz NPC nearby, a tap on the map walks to the cell between them, (10, 1); then as talkTo.
    static void talkByTheEdge(final String title) throws Exception {
        walkTo("Đố vui");
        GameHarness.waitFor("the walk", () -> Npc.session.effects.isEmpty());
        GameHarness.tapCell(1, 10);
        GameHarness.waitFor("by the edge", () -> Npc.session.kind == 1 && Npc.session.dirX == 10 && Npc.session.effects.isEmpty());
        talkNear(title);
    }

    static void talkNear(final String title) throws Exception {
        GameUnit npc = null;
        for (int i = 0; i < MainCanvas.hudInfo.npcs.size(); i++) {
            Message m = (Message) MainCanvas.hudInfo.npcs.elementAt(i);
            npc = m.title.equals(title) ? m.packet : npc;
        }
        for (int i = 0; i < 12 && Npc.session.owner != npc; i++) {
            GameHarness.key('9');
        }
        QuestSystemTest.talk();
    }
}
