import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// The social jobs from the map: chat, friends (their comings and goings) and the blacklist, sworn brotherhood, mail, the
// party (following its leader to another map), the guild, its allies and the gift to it (at its manager on the arena); a
// second player (Bot) speaks the client's socket protocol to the stand-in from the test.
public class SocialTest {

    static Bot bot;

    @BeforeClass
    public static void enter() throws Exception {
        GameHarness.start();
        GameHarness.enterMap();
        bot = new Bot("social-bot", "Bot");
        waitFor("the bot in sight", () -> botIndex() >= 0);
    }

    @Before
    public void onTheMap() throws Exception {
        QuestSystemTest.toMap(); // whatever a failed test left open, a dialog included
    }

    @Test
    public void worldChatIsEchoedToTheChatAreaAndPrivateChatArrivesOnItsChannel() throws Exception {
        chatForm();
        MainCanvas.inputForm.inputField.setString("xin chao");
        MainCanvas.inputForm.commandAction(ChatInputForm.worldCommand, MainCanvas.inputForm);
        waitFor("the echo", () -> text(GameConst.modeNone).endsWith(":xin chao"));
        assertTrue(text(GameConst.modeNone).contains("【世】<角色" + MainCanvas.player.npcName + "," + MainCanvas.player.npcId + ">"));
        assertTrue(bot.heard(138, "【世】" + MainCanvas.player.npcName + ":xin chao"));
        bot.call(138, MainCanvas.player.npcId, "chao ban");
        waitFor("the private message", () -> text(GameConst.modeItem).endsWith("【密】<角色Bot," + bot.id + ">:chao ban"));
        assertTrue(DrawUtil.channelDirty[GameConst.modeItem]);
        key('3');
        assertEquals(GameConst.modeItem, GameConst.selectedMenu);
        assertFalse(DrawUtil.channelDirty[GameConst.modeItem]);
        toMap();
    }

    @Test
    public void befriendAPlayerNearbyListAndUnfriend() throws Exception {
        befriendBot();
        social('2', 26);
        assertEquals("Bot(Online)", entries()[Buddy.friends.indexOf(new Buddy(bot.id))]);
        choose(Buddy.friends.indexOf(new Buddy(bot.id)));
        GameHarness.waitForDrawn(44);
        choose(6); // "7 Dear John.": unfriend, once confirmed
        confirm();
        waitFor("no friend", () -> !Buddy.friends.contains(new Buddy(bot.id)));
        toMap();
    }

    @Test
    public void blacklistAPlayerNearbyListAndClear() throws Exception {
        botMenu();
        choose(8); // "9.bảo hộ": blacklist, once confirmed (request 24)
        confirm();
        waitFor("the blacklist entry", () -> Buddy.pending.contains(new Buddy(bot.id)));
        toMap();
        social('6', 29);
        assertEquals("Bot", entries()[Buddy.pending.indexOf(new Buddy(bot.id))]);
        choose(Buddy.pending.indexOf(new Buddy(bot.id)));
        GameHarness.waitForDrawn(64);
        choose(0); // "1.Xóa"
        waitFor("the blacklist cleared", () -> !Buddy.pending.contains(new Buddy(bot.id)));
        toMap();
    }

    @Test
    public void writeALetterToAFriendThenReadAndDeleteALetterReceived() throws Exception {
        befriendBot();
        social('2', 26);
        choose(Buddy.friends.indexOf(new Buddy(bot.id)));
        GameHarness.waitForDrawn(44);
        open('5', 235);
        open('3', 237); // a text letter
        GameHarness.panelTo("\u5185\u5bb9:");
        key(GameHarness.FIRE);
        waitFor("the letter form", () -> MainCanvas.display.getCurrent() == MainCanvas.inputForm);
        MainCanvas.inputForm.inputField.setString("thu gui Bot");
        MainCanvas.inputForm.commandAction(ChatInputForm.okCommand, MainCanvas.inputForm);
        assertTrue(DrawUtil.chatArea.lines.contains("内容:<输入文字thu gui Bot>"));
        GameHarness.panelTo("\u53d1\u9001\u90ae\u4ef6");
        key(GameHarness.FIRE);
        waitFor("the letter sent", () -> !Friend.waitingList.isEmpty());
        DataInputStream inbox = bot.call(48, (byte) 1);
        assertEquals(1, inbox.read());
        inbox.readInt();
        assertEquals(MainCanvas.player.npcId, inbox.readInt());
        MainCanvas.readString(inbox);
        inbox.skipBytes(6);
        assertEquals("thu gui Bot", MainCanvas.readString(inbox));

        bot.call(49, MainCanvas.player.npcId, 0, (byte) 0, 0, "thu tu Bot", (byte) 3);
        toMap();
        open(GameHarness.SOFT_RIGHT, 31);
        openTheLetter();
        assertTrue(DrawUtil.chatArea.lines.contains("thu tu Bot"));
        GameHarness.panelTo("Lo\u1ea1i b\u1ecf");
        key(GameHarness.FIRE);
        waitFor("the letter deleted", () -> GameConst.mainGame.kind == 117 && Friend.activeList.isEmpty());
        toMap();
    }

    @Test
    public void inviteAPlayerWhoAcceptsChatInThePartyThenLeave() throws Exception {
        botMenu();
        choose(4); // "5.Nhóm": invite (request 17)
        assertTrue(bot.heard(19, MainCanvas.player.npcName));
        bot.call(19, MainCanvas.player.npcId, (byte) 1);
        waitFor("the party", () -> MainCanvas.nearbyNpcs.size() == 2 && Npc.session.frozen && Npc.session.stunned);
        toMap();
        social('4', 28);
        assertEquals("Bot(Thành viên)", entries()[3]);
        toMap();
        chatForm();
        MainCanvas.inputForm.inputField.setString("doi oi");
        MainCanvas.inputForm.commandAction(ChatInputForm.teamCommand, MainCanvas.inputForm);
        assertTrue(bot.heard(138, "【队】" + MainCanvas.player.npcName + ":doi oi"));
        toMap();
        social('4', 28);
        choose(1); // "[Thoát khỏi nhóm]": leave (request 20)
        waitFor("out of the party", () -> MainCanvas.nearbyNpcs.isEmpty() && !Npc.session.stunned);
        toMap();
    }

    // Called into the bot's guild (30, its yes: 31), the role's title, on the status screen, is the guild's name.
    @Test
    public void joinTheGuildOfAPlayerWhoCallsSeeItsMembersAndChatInIt() throws Exception {
        joinBotsGuild();
        titleReads("Rong Xanh");
        social('3', 27);
        assertEquals("Rong Xanh", MainCanvas.player.npcTitle);
        assertEquals("Bot(在线)", entries()[2]);
        toMap();
        chatForm();
        MainCanvas.inputForm.inputField.setString("bang hoi");
        MainCanvas.inputForm.commandAction(ChatInputForm.guildCommand, MainCanvas.inputForm);
        assertTrue(bot.heard(138, "【帮】" + MainCanvas.player.npcName + ":bang hoi"));
        toMap();
    }

    // The head (the bot hands it the guild: request 36 {player, 1}) manages a member from the guild's list:
    // "1.Phó" makes the bot vice (36 {bot, 2}), the rank the list then gives it (32); "5.Cái chết" hands the
    // guild back (36 {bot, 1}), the player a member again.
    @Test
    public void theGuildsHeadMakesAMemberViceAndHandsTheGuildBack() throws Exception {
        if (MainCanvas.guildRole == 0) {
            joinBotsGuild();
        }
        bot.call(36, MainCanvas.player.npcId, (byte) 1);
        waitFor("the head", () -> MainCanvas.guildRole == 1);
        manageBot();
        assertEquals("1.Ph\u00f3", entries()[0]);
        key('1');
        toMap();
        manageBot();
        assertEquals(2, ((Buddy) Buddy.blacklist.elementAt(Buddy.blacklist.indexOf(new Buddy(bot.id)))).status);
        assertEquals("5.C\u00e1i ch\u1ebft", entries()[4]);
        key('5');
        waitFor("a member again", () -> MainCanvas.guildRole == 6);
        toMap();
        leaveBotsGuild();
    }

    // A vice (36 {player, 2}) publishes the notice from the management screen ("Phát hành thông tin": a world
    // line marked gmm, which the stand-in keeps, 89); the guild's list shows it (47), and the guild's info (225,
    // request 37) the guild's name, the title of the player's rank, the guild's level, its points and reputation.
    @Test
    public void aGuildsVicePublishesTheNoticeAndTheInfoShowsItsTitle() throws Exception {
        if (MainCanvas.guildRole == 0) {
            joinBotsGuild();
        }
        bot.call(36, MainCanvas.player.npcId, (byte) 2);
        waitFor("the vice", () -> MainCanvas.guildRole == 2);
        manageBot();
        key('1');
        GameHarness.type("Hop 8h");
        toMap();
        social('3', 27);
        waitFor("the notice", () -> "Hop 8h".equals(GameConst.playerName));
        choose(0);
        GameHarness.waitForDrawn(47);
        assertTrue(DrawUtil.chatArea.lines.toString().contains("Hop 8h"));
        key(GameHarness.SOFT_RIGHT);
        GameHarness.waitForDrawn(27);
        choose(1);
        GameHarness.waitForDrawn(225);
        assertEquals("Ph\u00f3 bang ch\u1ee7", Npc.regionName);
        assertEquals(1, Npc.mood);
        String rows = DrawUtil.chatArea.lines.toString();
        assertTrue(rows, ((String) DrawUtil.chatArea.lines.elementAt(0)).endsWith("T\u00eanRong Xanh")); // its first row
        assertTrue(rows, rows.contains("Ph\u00f3 bang ch\u1ee7"));
        assertTrue(rows, rows.contains("T\u00edch <\u6570\u91cf")); // points and reputation by the number tag
        assertTrue(rows, rows.contains("Danh ti\u1ebfng c\u1ee7a <\u6570\u91cf"));
        toMap();
        leaveBotsGuild();
    }

    // A player who kills the role (the bot in slaughter mode, request 106, hitting it twice, 11) is among its
    // enemies (social menu 7, request 105), online. The client takes the one who hit it as its target: dropped. Down,
    // the player gets up where it fell (dialog 16, key 2).
    @Test
    public void aPlayerWhoKillsTheRoleIsAmongItsEnemies() throws Exception {
        bot.call(106, (byte) 5);
        bot.call(11, (byte) 2, (byte) 2, MainCanvas.player.npcId, (byte) 0, (byte) 0);
        bot.call(11, (byte) 2, (byte) 2, MainCanvas.player.npcId, (byte) 0, (byte) 0);
        waitFor("the player down, the bot its target", () -> MainCanvas.player.npcMinValue == 0 && Npc.session.owner != null);
        waitFor("the dialog", () -> MainCanvas.dialogOpen && QuestSystemTest.dialog().category == 16);
        key('2');
        waitFor("the player up", () -> MainCanvas.player.npcMinValue > 0);
        social('7', 30); // the game menu's key drops the targets the hits left first
        int at = Buddy.strangers.indexOf(new Buddy(bot.id));
        assertEquals("Bot", entries()[at]);
        assertEquals(89, ((Buddy) Buddy.strangers.elementAt(at)).status);
        toMap();
    }

    // The leader's menu for a member (61, from the party screen 28), "3.Tăng cường" (request 22), makes it the
    // leader: the party comes back with the bot first, the player a member.
    @Test
    public void theLeaderMakesAMemberTheLeader() throws Exception {
        leadAPartyWithTheBot();
        social('4', 28);
        choose(3);
        GameHarness.waitForDrawn(61);
        key('3');
        waitFor("the bot the leader", () -> !Npc.session.frozen && ((Npc) MainCanvas.nearbyNpcs.elementAt(0)).npcId == bot.id);
        toMap();
        social('4', 28);
        assertEquals("Bot(Đội trưởng)", entries()[2]);
        choose(1); // "[Thoát khỏi nhóm]" (request 20)
        waitFor("out of the party", () -> !Npc.session.stunned);
        toMap();
    }

    // The same menu's "4.Đá" (request 21) puts the bot out, which leaves the player in no party.
    @Test
    public void theLeaderPutsAMemberOut() throws Exception {
        leadAPartyWithTheBot();
        social('4', 28);
        choose(3);
        GameHarness.waitForDrawn(61);
        key('4');
        waitFor("no party", () -> MainCanvas.nearbyNpcs.isEmpty() && !Npc.session.stunned);
        toMap();
    }

    // In the bot's party (it invites, request 17), "[Theo sau đội trưởng]" (request 23) follows the leader, whom
    // the heartbeats mark (16): the player keeps following, and the stand-in shows it to the party (32); a
    // direction key stops it.
    @Test
    public void aMemberFollowsTheLeader() throws Exception {
        joinBotsParty();
        final int since = server.StandInServer.heard.size();
        social('4', 28);
        choose(0);
        waitFor("the request", () -> server.StandInServer.heard.lastIndexOf(23) >= since);
        for (int i = 0; i < 2; i++) { // two answers to the client's heartbeat since: each begins a list of actors anew
            final Object actors = ActorController.currentActors;
            waitFor("the client's heartbeat", () -> ActorController.currentActors != actors);
        }
        assertTrue(Npc.session.hidden);
        assertEquals(bot.id, MainCanvas.followTarget.index);
        DataInputStream seen = bot.call(0, (byte) 2, (byte) 2, (byte) 0);
        int flags = 0;
        for (int i = seen.read(); i > 0; i--) {
            seen.skipBytes(2);
            int f = seen.readByte();
            flags = seen.readInt() == MainCanvas.player.npcId ? f : flags;
        }
        assertEquals(32, flags & 32);
        key(GameHarness.UP);
        waitFor("no more following", () -> !Npc.session.hidden);
        social('4', 28);
        choose(1); // "[Thoát khỏi nhóm]" (request 20)
        waitFor("out of the party", () -> !Npc.session.stunned);
        toMap();
    }

    // A member that follows its leader (the bot's party: "[Theo sau đội trưởng]", request 23) goes with it to another
    // map: the bot going to map 2 (82) sends the player 88, whose request 88 brings map 2 (82). Out of the party (the
    // bot leaves it, 20), the player walks back to map 1, and the bot goes back there.
    @Test
    public void aFollowerGoesWithItsLeaderToAnotherMap() throws Exception {
        joinBotsParty();
        social('4', 28);
        choose(0);
        waitFor("following", () -> Npc.session.hidden);
        toMap();
        bot.call(82, (byte) 0, (byte) 2, (byte) 0, 0, 0, 0, 0);
        waitFor("map 2, with the party shown", () -> MainCanvas.hudInfo.mapId == 2 && MainCanvas.nearbyNpcs.size() == 2);
        bot.call(20);
        waitFor("out of the party", () -> !Npc.session.stunned);
        NpcServicesTest.walkTo("Đào Viên thôn");
        waitFor("map 1", () -> MainCanvas.hudInfo.mapId == 1 && Npc.session.effects.isEmpty());
        bot.call(82, (byte) 0, (byte) 1, (byte) 0, 0, 0, 0, 0);
        waitFor("the bot in sight", () -> botIndex() >= 0);
    }

    // The bot invites the player into its party (request 17), and the player says yes (19).
    static void joinBotsParty() throws Exception {
        bot.call(17, MainCanvas.player.npcId);
        waitFor("the invitation", () -> MainCanvas.dialogOpen);
        key('1'); // yes (request 19)
        waitFor("a member", () -> Npc.session.stunned && !Npc.session.frozen);
    }

    // A friend (the bot) leaving the game (request 8) and coming back (login 1, its role entered, 3): the stand-in
    // tells the player (102), whose notices show the friend offline, then online.
    @Test
    public void aFriendLeavingAndComingBackIsNoticed() throws Exception {
        if (!Buddy.friends.contains(new Buddy(bot.id))) {
            befriendBot();
        }
        bot.call(8);
        waitFor("the friend offline", () -> noticed("Bạn bèBotOff the"));
        bot.call(1, "social-bot", "pw", 0, "1");
        bot.call(3, bot.id, (byte) 1);
        waitFor("the friend online", () -> noticed("Bạn bèBotTrên dòng"));
        waitFor("the bot in sight", () -> botIndex() >= 0);
    }

    // A friend's menu (44), "8.Chuyển" (request 87), takes the player to the friend: to map 2, where the bot went
    // (82), and back to map 1 after it.
    @Test
    public void goToAFriendOnAnotherMap() throws Exception {
        befriendBot();
        bot.call(82, (byte) 0, (byte) 2, (byte) 0, 0, 0, 0, 0);
        goToBot();
        waitFor("map 2, on the bot's cell", () -> MainCanvas.hudInfo.mapId == 2 && Npc.session.dirX == 2 && Npc.session.kind == 2);
        bot.call(82, (byte) 0, (byte) 1, (byte) 0, 0, 0, 0, 0);
        goToBot();
        waitFor("map 1 again", () -> MainCanvas.hudInfo.mapId == 1);
        toMap();
    }

    // The private lines the player got come back from the chat log (chat screen, its private tab emptied on
    // opening: FIRE, "1.Chat": request 137) with the time they were said.
    @Test
    public void theChatLogShowsThePrivateLinesGot() throws Exception {
        bot.call(138, MainCanvas.player.npcId, "nhat ky");
        waitFor("the line", () -> text(GameConst.modeItem).endsWith("<角色Bot," + bot.id + ">:nhat ky"));
        open('*', 163);
        key('3');
        open(GameHarness.FIRE, 174);
        key('1');
        waitFor("the log", () -> text(GameConst.modeItem).matches(".*<角色Bot," + bot.id + "> \\(\\d\\d:\\d\\d:\\d\\d\\):nhat ky.*"));
        toMap();
    }

    // The push of a chat line goes to the channel its mark names (guild, party), a line of the
    // system (sender -2) to the map channel and the notice lines.
    @Test
    public void chatLinesGoToTheChannelOfTheirMark() throws Exception {
        new NetworkHandler().read(138, payload(138, 7, "【帮】An:guild"));
        new NetworkHandler().read(138, payload(138, 7, "【队】An:party"));
        new NetworkHandler().read(138, payload(138, -2, "system"));
        assertTrue(text(GameConst.modeTeam).endsWith("【帮】<角色An,7>:guild"));
        assertTrue(text(GameConst.modeTask).endsWith("【队】<角色An,7>:party"));
        assertTrue(text(GameConst.modeMap).endsWith(">system"));
    }

    // The bot's private line, its line in the party (it invites: request 17) and in the guild each show
    // under the tab that names them: on the chat screen's tab row (163, up from the lines), the arrows
    // step to the tab whose title, drawn over the row, names the kind. The bot then disbands its guild (33 {2}): its
    // member has no title.
    @Test
    public void privatePartyAndGuildLinesShowUnderTheTabsThatNameThem() throws Exception {
        if (MainCanvas.guildRole == 0) {
            joinBotsGuild();
        }
        bot.call(17, MainCanvas.player.npcId);
        waitFor("the invitation", () -> MainCanvas.dialogOpen);
        key('1'); // yes (request 19)
        waitFor("the party", () -> Npc.session.stunned);
        bot.call(138, MainCanvas.player.npcId, "rieng");
        bot.call(138, -1, "doi");
        bot.call(138, -5, "bang");
        open('*', 163);
        for (int i = 0; i < 30 && GameConst.mainGame.activeListId != 1; i++) {
            key(GameHarness.UP);
        }
        underTab("\u5bc6\u8bed", ":rieng");
        underTab("\u5c0f\u961f", ":doi");
        underTab("\u5e2e\u4f1a", ":bang");
        toMap();
        social('4', 28);
        choose(1); // "[Thoát khỏi nhóm]" (request 20), and the bot leaves what is left of the party
        waitFor("out of the party", () -> !Npc.session.stunned);
        bot.call(20);
        toMap();
        bot.call(33, (byte) 2); // the head disbands the guild
        waitFor("out of the guild", () -> MainCanvas.guildRole == 0);
        titleReads("Kh\u00f4ng c\u00f3");
    }

    // The friends list at login: blacklisted roles (status -1) apart, friends online (89) or not.
    @Test
    public void theFriendsListSetsTheBlacklistApartAndTellsWhoIsOnline() throws Exception {
        new Buddy(0).read(26, payload(26, (byte) 3, 7, "An", (byte) 89, 8, "Binh", (byte) 0, 9, "Chi", (byte) -1));
        assertEquals(1, Buddy.pending.size());
        social('2', 26);
        assertArrayEquals(new String[] {"An(Online)", "Binh(Offline)"}, entries());
        toMap();
    }

    // A friend's menu (44), "6.Thư" (request 24, relation 4), asks the bot to swear brotherhood (push 25); its no (25
    // {player, 2}) and then its yes come back as lines.
    @Test
    public void swornBrotherhoodIsAskedOfTheFriend() throws Exception {
        befriendBot();
        for (int answer = 2; answer > 0; answer--) {
            final int asked = bot.count(25);
            social('2', 26);
            choose(Buddy.friends.indexOf(new Buddy(bot.id)));
            GameHarness.waitForDrawn(44);
            key('6');
            waitFor("the question at the bot", () -> bot.count(25) > asked);
            bot.call(25, MainCanvas.player.npcId, (byte) answer);
            assertTrue(QuestSystemTest.line().startsWith(answer == 1 ? "Bot đã kết nghĩa với bạn." : "Bot từ chối kết nghĩa."));
            toMap();
        }
    }

    // A member of the bot's guild at the guild manager: "捐献2千" (dialog 33, confirmed: request 33 {4}) finds its money
    // short; with the money of the bot's letter (49, taken: 51) it gives 2,000 (98) into the guild's points, which the
    // guild's info (225, request 37) shows. It then leaves the guild ("Thoát khỏi băng đảng": 33 {1}), and has no title.
    @Test
    public void aMemberGivesTheGuild2000WhichItsInfoShows() throws Exception {
        if (MainCanvas.guildRole == 0) {
            joinBotsGuild();
        }
        NpcServicesTest.walkTo("Drill Field");
        waitFor("the arena", () -> MainCanvas.hudInfo.mapId == 1109 && Npc.session.effects.isEmpty());
        for (int i = 0; i < 2; i++) {
            final int money = Npc.honor, left = i == 0 ? money : money - 2000;
            NpcServicesTest.talkTo("Quản lý bang");
            QuestSystemTest.choose(4); // "捐献2千"
            key(GameHarness.FIRE);
            QuestSystemTest.waitForDialog(33);
            key(GameHarness.SOFT_LEFT);
            assertTrue(QuestSystemTest.line().startsWith(i == 0 ? "Không đủ tiền." : "Đã góp 2000 lượng cho bang Rong Xanh."));
            waitFor("the money left", () -> Npc.honor == left);
            QuestSystemTest.toMap();
            if (i == 0) {
                bot.call(49, MainCanvas.player.npcId, 0, (byte) 0, 1000, "", (byte) 1);
                QuestSystemTest.openMenu();
                openTheLetter();
                GameHarness.panelTo("Ch\u1ea5p nh\u1eadn");
                key(GameHarness.FIRE);
                waitFor("the money", () -> Npc.honor == money + 1000);
                toMap();
            }
        }
        social('3', 27);
        choose(1);
        GameHarness.waitForDrawn(225);
        assertTrue(DrawUtil.chatArea.lines.toString().contains("T\u00edch <\u6570\u91cf2000>"));
        toMap();
        NpcServicesTest.talkTo("Quản lý bang");
        QuestSystemTest.choose(8); // "Thoát khỏi băng đảng"
        key(GameHarness.FIRE);
        QuestSystemTest.waitForDialog(33);
        key(GameHarness.SOFT_LEFT);
        assertTrue(QuestSystemTest.line().startsWith("Bạn đã rời bang Rong Xanh."));
        titleReads("Kh\u00f4ng c\u00f3");
        NpcServicesTest.walkTo("Đào Viên thôn");
        waitFor("map 1, the bot in sight", () -> MainCanvas.hudInfo.mapId == 1 && Npc.session.effects.isEmpty() && botIndex() >= 0);
        for (int i = 0; i < 2; i++) { // settled on map 1: two answers to the client's heartbeat since
            final Object actors = ActorController.currentActors;
            waitFor("the client's heartbeat", () -> ActorController.currentActors != actors);
        }
    }

    // --- helpers ---

    // Moves the selection of the screen's text panel, and its cursor, to the field or button on a line.
    static void befriendBot() throws Exception {
        botMenu();
        choose(7); // "8. Dating": befriend (request 24)
        waitFor("the friend", () -> Buddy.friends.contains(new Buddy(bot.id)));
        toMap();
    }

    // A party with the bot, the player its leader: the bot's menu, "5.Nhóm" (request 17), which the bot takes (19).
    static void leadAPartyWithTheBot() throws Exception {
        final int invitations = bot.count(19);
        botMenu();
        choose(4);
        waitFor("the invitation at the bot", () -> bot.count(19) > invitations);
        bot.call(19, MainCanvas.player.npcId, (byte) 1);
        waitFor("the party", () -> MainCanvas.nearbyNpcs.size() == 2 && Npc.session.frozen && Npc.session.stunned);
        toMap();
    }

    // The bot's "8.Chuyển" in the friends list (26, its menu 44).
    static void goToBot() throws Exception {
        social('2', 26);
        choose(Buddy.friends.indexOf(new Buddy(bot.id)));
        GameHarness.waitForDrawn(44);
        key('8');
    }

    // The player menu (38) of the bot, from the social menu's list of the players around (25).
    static void botMenu() throws Exception {
        social('1', 25);
        choose(botIndex());
        GameHarness.waitForDrawn(38);
    }

    // Into the bot's guild "Rong Xanh" (founded, request 29, unless it is already) as a member: the bot calls the
    // player (30), who answers yes (31).
    static void joinBotsGuild() throws Exception {
        bot.call(29, "Rong Xanh");
        bot.call(30, MainCanvas.player.npcId);
        waitFor("the call into the guild", () -> MainCanvas.dialogOpen);
        key('1'); // yes (request 31)
        waitFor("a guild member", () -> MainCanvas.guildRole == 6);
    }

    // Out of the bot's guild again, as its head puts the player out (36 {player, 7}).
    static void leaveBotsGuild() throws Exception {
        bot.call(36, MainCanvas.player.npcId, (byte) 7);
        waitFor("out of the guild", () -> MainCanvas.guildRole == 0 && "".equals(MainCanvas.player.npcTitle));
    }

    // The status screen (13: the game menu's 1, 1) reads the role's title so.
    static void titleReads(String title) throws Exception {
        toMap();
        QuestSystemTest.openMenu();
        open('1', 1);
        open('1', 13);
        assertTrue(DrawUtil.chatArea.lines.toString().contains("Ti\u00eau \u0111\u1ec1" + title));
        toMap();
    }

    // The management screen (48) of the bot, from the guild's list (27): its member menu (49), "7.Quản lý".
    static void manageBot() throws Exception {
        social('3', 27);
        choose(2 + Buddy.blacklist.indexOf(new Buddy(bot.id)));
        GameHarness.waitForDrawn(49);
        open('7', 48);
    }

    // Whether a line of the notices reads so.
    static boolean noticed(String line) {
        for (int i = 0; i < MainCanvas.noticePanel.lines.size(); i++) {
            if (line.equals(((Object[]) MainCanvas.noticePanel.lines.elementAt(i))[0])) {
                return true;
            }
        }
        return false;
    }

    static int botIndex() {
        for (int i = 0; i < ActorController.actorList.size(); i++) {
            if (((GameUnit) ActorController.actorList.elementAt(i)).index == bot.id) {
                return i;
            }
        }
        return -1;
    }

    // From the game menu (31): the mailbox (9), its inbox (117), which holds one letter, and the letter (124).
    static void openTheLetter() throws Exception {
        open('9', 9);
        choose(0);
        GameHarness.waitForDrawn(117);
        waitFor("the inbox", () -> Friend.activeList.size() == 1);
        choose(0);
        GameHarness.waitForDrawn(124);
    }

    // A screen of the social menu (3), from the game menu (31), by its key.
    static void social(char entry, int kind) throws Exception {
        QuestSystemTest.openMenu();
        open('3', 3);
        open(entry, kind);
    }

    // The chat screen (163) and its form, from the map.
    static void chatForm() throws Exception {
        open('*', 163);
        key(GameHarness.SOFT_LEFT);
        waitFor("the chat form", () -> MainCanvas.display.getCurrent() == MainCanvas.inputForm);
    }

    static void open(int key, int kind) throws Exception {
        key(key);
        GameHarness.waitForDrawn(kind);
    }

    static String[] entries() {
        return (String[]) ((Object[]) ((Object[]) GameConst.mainGame.data)[0])[0];
    }

    // By the arrows and FIRE.
    static void choose(int index) throws Exception {
        while (GameConst.mainGame.selectedIndex != index) {
            key(GameConst.mainGame.selectedIndex < index ? GameHarness.DOWN : GameHarness.UP);
        }
        key(GameHarness.FIRE);
    }

    // Opens the dialog waiting in the queue and answers it yes.
    static void confirm() throws Exception {
        waitFor("a dialog", () -> !MainCanvas.dialogQueue.isEmpty());
        waitFor("the dialog open", () -> MainCanvas.dialogOpen);
        key(GameHarness.SOFT_LEFT);
        waitFor("the dialog answered", () -> MainCanvas.dialogQueue.isEmpty());
    }

    static void toMap() throws Exception {
        for (int i = 0; i < 8 && GameConst.mainGame.kind != 0; i++) {
            key(GameHarness.SOFT_RIGHT);
        }
        GameHarness.waitForScreen(0);
    }

    // cmd, then the fields (Integer: int, Byte: byte, String: the client's string).
    static byte[] bytes(int cmd, Object... fields) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeByte(cmd);
        for (Object o : fields) {
            if (o instanceof Integer) {
                d.writeInt((Integer) o);
            } else if (o instanceof Byte) {
                d.writeByte((Byte) o);
            } else {
                MainCanvas.writeString(d, (String) o);
            }
        }
        return b.toByteArray();
    }

    // A reply or push as the client reads it: its payload after the command byte.
    static DataInputStream payload(int cmd, Object... fields) throws IOException {
        byte[] b = bytes(cmd, fields);
        return new DataInputStream(new ByteArrayInputStream(b, 1, b.length - 1));
    }

    static String text(int channel) {
        StringBuffer rows = new StringBuffer();
        for (int i = 0; i < DrawUtil.chatAreas[channel].lines.size(); i++) {
            rows.append(DrawUtil.chatAreas[channel].lines.elementAt(i));
        }
        return rows.toString();
    }

    // On the chat screen's tab row: right to the tab whose title names what, whose lines then hold line.
    static void underTab(String what, String line) throws Exception {
        for (int i = 0; i < 8 && tabTitle().indexOf(what) == -1; i++) {
            key(GameHarness.RIGHT);
        }
        assertTrue(tabTitle(), tabTitle().indexOf(what) != -1);
        waitFor("the line under " + tabTitle(), () -> text(GameConst.selectedMenu).contains(line));
    }

    // The title the chat screen draws over its tab row for the tab chosen (as "【n.…】").
    static String tabTitle() {
        final List<String> drawn = new ArrayList<String>();
        org.microemu.device.j2se.J2SEMutableImage image = new org.microemu.device.j2se.J2SEMutableImage(DrawUtil.screenWidth, DrawUtil.screenHeight);
        java.awt.Graphics2D g = ((java.awt.image.BufferedImage) image.getImage()).createGraphics();
        g.setClip(0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);
        MenuScreen.drawAll(new org.microemu.device.j2se.J2SEDisplayGraphics(g, image) {
            public void drawString(String s, int x, int y, int anchor) {
                drawn.add(s);
                super.drawString(s, x, y, anchor);
            }
        });
        for (String s : drawn) {
            if (s.matches("\u3010\\d\\..*\u3011")) {
                return s;
            }
        }
        return "";
    }

    static void key(int code) throws Exception {
        GameHarness.key(code);
    }

    static void waitFor(String what, GameHarness.Condition c) throws Exception {
        GameHarness.waitFor(what, c);
    }

    // A second player: logs in over the client's socket protocol, creates a role on the start map and
    // keeps sending heartbeats (so the client sees it); collects what the stand-in pushes to it.
    static final class Bot {
        final DataInputStream in;
        final DataOutputStream out;
        final List<byte[]> pushes = new ArrayList<byte[]>();
        int seq, id;

        Bot(String user, String name) throws Exception {
            Socket socket = new Socket("127.0.0.1", GameHarness.port + 1);
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            out.write(new byte[] {71, 49});
            out.writeUTF("/game1");
            call(10, user, "pw", "", "1");
            id = call(5, name, (byte) 0, (byte) 0, (byte) 0).readInt();
            Thread beat = new Thread(() -> {
                try {
                    while (true) {
                        call(0, (byte) 2, (byte) 2, (byte) 0);
                        Thread.sleep(300);
                    }
                } catch (Exception e) {
                    // the test ended
                }
            });
            beat.setDaemon(true);
            beat.start();
        }

        // Sends a request and returns its reply's payload.
        synchronized DataInputStream call(int cmd, Object... body) throws IOException {
            byte[] b = bytes(cmd, body);
            seq = seq % 100 + 1;
            out.writeByte(seq);
            out.writeShort(b.length);
            out.write(b);
            out.flush();
            while (true) {
                int s = in.readByte();
                byte[] frame = new byte[in.readShort()];
                in.readFully(frame);
                if (s == seq) {
                    return new DataInputStream(new ByteArrayInputStream(frame, 1, Math.max(0, frame.length - 1)));
                }
                synchronized (pushes) {
                    pushes.add(frame);
                }
            }
        }

        // How many pushes of cmd came so far.
        int count(int cmd) {
            synchronized (pushes) {
                return (int) pushes.stream().filter(p -> (p[0] & 255) == cmd).count();
            }
        }

        // Whether a push of cmd came (within 10 s) whose payload holds text.
        boolean heard(int cmd, String text) throws Exception {
            String want = new String(text.getBytes("UTF-16BE"), "ISO-8859-1");
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                synchronized (pushes) {
                    for (byte[] p : pushes) {
                        if ((p[0] & 255) == cmd && new String(p, "ISO-8859-1").contains(want)) {
                            return true;
                        }
                    }
                }
                Thread.sleep(50);
            }
            return false;
        }
    }
}
