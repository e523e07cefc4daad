import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

// The social jobs from the map: chat, friends and the blacklist, mail, the party; a second player
// (Bot) speaks the client's socket protocol to the stand-in from the test.
public class SocialTest {

    static Bot bot;

    @BeforeClass
    public static void enter() throws Exception {
        GameHarness.start();
        GameHarness.enterMap();
        bot = new Bot("social-bot", "Bot");
        waitFor("the bot in sight", () -> botIndex() >= 0);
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
        panelLine(3);
        key(GameHarness.FIRE);
        waitFor("the letter form", () -> MainCanvas.display.getCurrent() == MainCanvas.inputForm);
        MainCanvas.inputForm.inputField.setString("thu gui Bot");
        MainCanvas.inputForm.commandAction(ChatInputForm.okCommand, MainCanvas.inputForm);
        assertEquals("内容:<输入文字thu gui Bot>", DrawUtil.chatArea.lines.elementAt(3));
        panelLine(4);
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
        open('9', 9);
        choose(0);
        GameHarness.waitForDrawn(117);
        waitFor("the inbox", () -> Friend.activeList.size() == 1);
        choose(0);
        GameHarness.waitForDrawn(124);
        assertTrue(DrawUtil.chatArea.lines.contains("thu tu Bot"));
        panelLine(4);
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

    @Test
    public void joinTheGuildOfAPlayerWhoCallsSeeItsMembersAndChatInIt() throws Exception {
        bot.call(29, "Rong Xanh");
        bot.call(30, MainCanvas.player.npcId);
        waitFor("the call into the guild", () -> MainCanvas.dialogOpen);
        key('1'); // yes (request 31)
        waitFor("a guild member", () -> MainCanvas.guildRole == 6);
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

    // The friends list at login: blacklisted roles (status -1) apart, friends online (89) or not.
    @Test
    public void theFriendsListSetsTheBlacklistApartAndTellsWhoIsOnline() throws Exception {
        new Buddy(0).read(26, payload(26, (byte) 3, 7, "An", (byte) 89, 8, "Binh", (byte) 0, 9, "Chi", (byte) -1));
        assertEquals(1, Buddy.pending.size());
        social('2', 26);
        assertArrayEquals(new String[] {"An(Online)", "Binh(Offline)"}, entries());
        toMap();
    }

    // --- helpers ---

    // Moves the selection of the screen's text panel, and its cursor, to the field or button on a line.
    static void panelLine(int line) throws Exception {
        Panel p = DrawUtil.chatArea;
        for (int i = 0; i < 20 && (p.selectedIndex != line || ((int[]) ((Object[]) p.items.elementAt(p.cursor))[0])[1] != line); i++) {
            key(GameHarness.DOWN);
        }
    }

    static void befriendBot() throws Exception {
        botMenu();
        choose(7); // "8. Dating": befriend (request 24)
        waitFor("the friend", () -> Buddy.friends.contains(new Buddy(bot.id)));
        toMap();
    }

    // The player menu (38) of the bot, from the social menu's list of the players around (25).
    static void botMenu() throws Exception {
        social('1', 25);
        choose(botIndex());
        GameHarness.waitForDrawn(38);
    }

    static int botIndex() {
        for (int i = 0; i < ActorController.actorList.size(); i++) {
            if (((GameUnit) ActorController.actorList.elementAt(i)).index == bot.id) {
                return i;
            }
        }
        return -1;
    }

    // A screen of the social menu (3), from the game menu (31), by its key.
    static void social(char entry, int kind) throws Exception {
        open(GameHarness.SOFT_RIGHT, 31);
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

    // By the arrows and FIRE: a digit whose action closes the menu goes on to fire the last key the
    // screen below took (ActionDispatcher.dispatch reads the key again after the action).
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
        Panel area = DrawUtil.chatAreas[channel];
        return area.lines.isEmpty() ? "" : area.lines.lastElement().toString();
    }

    // A key press, released once the canvas has taken it.
    static void key(int code) throws Exception {
        Tribe.gameCanvas.keyPressed(code);
        waitFor("the key taken", () -> MainCanvas.menuKey == 0 && MainCanvas.m_Key == 0);
        Tribe.gameCanvas.keyReleased(code);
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
