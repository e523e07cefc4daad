import static org.junit.Assert.*;

import java.nio.ByteBuffer;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The NPC services of map 1, where the program's start lands (NpcServicesTest's start and end on the arena would walk each
// test there and back): the first school's master (58), the matchmaker "Nguyệt lão" (27 kinds 4-9, 28) and the wedding's
// guide "Chủ hôn" (138 "gmsc"/"gmcj", 57 {5}), with a second player as the party partner, and the referral's envoy (138:
// the referrer's number, "gmb", "gmr"). The tests run in order on one start (the marriage's state); each ends on the map.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VillageServicesTest {

    static GameHarness.OtherPlayer partner;

    @BeforeClass
    public static void enter() throws Exception {
        GameHarness.start();
        GameHarness.enterMap();
        partner = new GameHarness.OtherPlayer("Ban doi");
    }

    // A new role has no school: the master takes it in (learnSchool); its entry then says the player has one, and opens
    // no dialog (the client refuses a second school).
    @Test
    public void a_theSchoolsMasterTakesThePlayerIn() throws Exception {
        learnSchool();
        NpcServicesTest.talkTo("Võ sư Thiếu Lâm");
        assertEquals("Bạn phải họcThiếu LâmCác võ thuật!", QuestSystemTest.menuEntries()[0]);
        GameHarness.key(GameHarness.FIRE);
        assertTrue(MainCanvas.dialogQueue.isEmpty());
        QuestSystemTest.toMap();
    }

    // In a party of two with the partner (its invitation, 17, taken: 19), the matchmaker's "Áp dụng cho một cuộc hôn nhân",
    // confirmed (dialog 27), asks it (request 27 {4}, pushed to it as 28): its no (28 {id, 2}) comes back as a line, its yes
    // marries the two, and the character's info (13) names the spouse (97 type 1).
    @Test
    public void b_theMatchmakerAsksThePartner() throws Exception {
        partner.request(17, ByteBuffer.allocate(4).putInt(MainCanvas.player.npcId).array());
        GameHarness.waitFor("the invitation", () -> MainCanvas.dialogOpen);
        GameHarness.key('1');
        GameHarness.waitFor("in its party", () -> Npc.session.stunned);
        assertTrue(propose(2).startsWith("Ban doi từ chối kết hôn với bạn."));
        assertTrue(propose(1).startsWith("Ban doi đồng ý kết hôn với bạn."));
        QuestSystemTest.openMenu(); // the game menu's character menu (1), its info (1)
        GameHarness.key('1');
        GameHarness.waitForDrawn(1);
        GameHarness.key('1');
        GameHarness.waitForDrawn(13);
        assertTrue(DrawUtil.chatArea.lines.toString().contains("Vợ chồngBan doi"));
        QuestSystemTest.toMap();
    }

    // The matchmaker's "Bridewealth nhiệm vụ" (27 {7}) waits for the wedding; its "Đám cưới" (27 {6}) holds it, and the task
    // is then taken: each answered by a line.
    @Test
    public void c_theWeddingOpensItsTasks() throws Exception {
        assertTrue(ask("Nguyệt lão", 2, true).startsWith("Chưa tổ chức đám cưới."));
        assertTrue(ask("Nguyệt lão", 1, false).startsWith("Đám cưới của " + MainCanvas.player.npcName + " và Ban doi bắt đầu."));
        assertTrue(ask("Nguyệt lão", 2, true).startsWith("Đã nhận Bridewealth nhiệm vụ."));
    }

    // The matchmaker's "Đơn yêu cầu xin ly hôn", confirmed (27 {5}), parts the two (97 type 1, no spouse); asked again, refused.
    @Test
    public void d_theDivorcePartsTheTwo() throws Exception {
        assertTrue(ask("Nguyệt lão", 5, true).startsWith("Bạn và Ban doi đã ly hôn."));
        assertEquals("", Npc.chatText);
        assertTrue(ask("Nguyệt lão", 5, true).startsWith("Bạn chưa kết hôn."));
    }

    // The wedding's guide refuses the unmarried its "Cô dâu Chỉ thị" (chat 138 "gmcj"). The partner asks the player (27 {4}):
    // the client's dialog 28, key 1 (request 28 {id, 1}), marries them; the guide's "Chú rể dẫn" ("gmsc") then answers with
    // the two names, and its "Hạnh phúc ngọt Exchange" (57 {5}) pays the sweets' 100.
    @Test
    public void e_theWeddingsGuideServesTheMarried() throws Exception {
        assertTrue(ask("Chủ hôn", 1, false).startsWith("Bạn chưa kết hôn."));
        partner.request(27, new byte[] {4});
        GameHarness.waitFor("the partner's question", () -> MainCanvas.dialogOpen && QuestSystemTest.dialog().category == 28);
        assertTrue(QuestSystemTest.dialog().label.startsWith("Ban doi muốn kết hôn với bạn. 1.Đồng ý 2.Từ chối"));
        GameHarness.key('1');
        GameHarness.waitFor("married", () -> "Ban doi".equals(Npc.chatText));
        assertTrue(ask("Chủ hôn", 0, false).startsWith("Chú rể dẫn: " + MainCanvas.player.npcName + " và Ban doi."));
        final int money = Npc.honor;
        assertTrue(ask("Chủ hôn", 2, false).startsWith("Phần thưởng Kẹo cưới: 100 lượng."));
        assertEquals(money + 100, Npc.honor);
    }

    // The referral's envoy: "Nhận số của bạn" (chat 138 "gmb") answers the player's number; typed on its first entry's form
    // (139: chat 138 with the number), that number is refused as the referrer and the partner's taken; "Báo cáo cấp" ("gmr")
    // reports the level.
    @Test
    public void f_theReferralsEnvoyTakesTheReferrer() throws Exception {
        assertTrue(ask("Sứ giả giới thiệu", 1, false).startsWith("Số của bạn: " + MainCanvas.player.npcId + "."));
        NpcServicesTest.talkTo("Sứ giả giới thiệu");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(139);
        assertTrue(refer(MainCanvas.player.npcId).startsWith("Số người giới thiệu không hợp lệ."));
        GameHarness.key(GameHarness.SOFT_RIGHT);
        GameHarness.waitFor("the line closed", () -> MainCanvas.dialogQueue.isEmpty() && GameConst.mainGame.kind == 139);
        assertTrue(refer(partner.id).startsWith("Người giới thiệu của bạn: Ban doi."));
        QuestSystemTest.toMap();
        assertTrue(ask("Sứ giả giới thiệu", 2, false).startsWith("Đã báo cáo cấp 1."));
    }

    // The master's entry "HọcThiếu LâmVũ công" asks (dialog 58); yes sends request 58 {2}: reply 58 {0} and the role's detail
    // (6) with its school. Back on the map, the master no more the target.
    static void learnSchool() throws Exception {
        NpcServicesTest.talkTo("Võ sư Thiếu Lâm");
        assertEquals("HọcThiếu LâmVũ công", QuestSystemTest.menuEntries()[0]);
        GameHarness.key(GameHarness.FIRE);
        QuestSystemTest.waitForDialog(58);
        GameHarness.key(GameHarness.SOFT_LEFT);
        GameHarness.waitFor("the school", () -> MainCanvas.player.getProfile().flag == 2);
        QuestSystemTest.toMap();
        GameHarness.key(GameHarness.SOFT_RIGHT);
        GameHarness.waitFor("no target", () -> Npc.session.owner == null);
    }

    // Talks to the NPC of this title, chooses its entry and, where it asks (dialog 27), confirms; the line (255) that
    // answers, back on the map.
    static String ask(String npc, int entry, boolean confirm) throws Exception {
        NpcServicesTest.talkTo(npc);
        QuestSystemTest.choose(entry);
        GameHarness.key(GameHarness.FIRE);
        if (confirm) {
            QuestSystemTest.waitForDialog(27);
            GameHarness.key(GameHarness.SOFT_LEFT);
        }
        String line = QuestSystemTest.line();
        QuestSystemTest.toMap();
        return line;
    }

    // The matchmaker's first entry, confirmed, asks the partner (27 {4}), which answers (28): the line the player gets.
    static String propose(int answer) throws Exception {
        final int asked = heard(27);
        NpcServicesTest.talkTo("Nguyệt lão");
        GameHarness.key(GameHarness.FIRE);
        QuestSystemTest.waitForDialog(27);
        GameHarness.key(GameHarness.SOFT_LEFT);
        GameHarness.waitFor("the question", () -> heard(27) > asked);
        partner.request(28, ByteBuffer.allocate(5).putInt(MainCanvas.player.npcId).put((byte) answer).array());
        String line = QuestSystemTest.line();
        QuestSystemTest.toMap();
        return line;
    }

    // Types a referrer's number on the envoy's form (139) and sends it: the line that answers.
    static String refer(int number) throws Exception {
        GameHarness.key(GameHarness.DOWN); // to the number's field
        GameHarness.key(GameHarness.FIRE);
        GameHarness.type("" + number);
        GameHarness.key(GameHarness.SOFT_LEFT);
        return QuestSystemTest.line();
    }

    static int heard(int cmd) {
        synchronized (server.StandInServer.heard) {
            return java.util.Collections.frequency(server.StandInServer.heard, cmd);
        }
    }
}
