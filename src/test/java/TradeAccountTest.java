import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

// Trade and the player's own account from the map: buying from another player's stall, selling an
// item by letter and giving money (the other side, a second player on the stand-in, takes them), the
// login password, and the lock of the account. Screens are driven with SocialTest's key helpers.
public class TradeAccountTest {

    static GameHarness.OtherPlayer other;

    @BeforeClass
    public static void enter() throws Exception {
        GameHarness.start();
        GameHarness.enterMap();
        other = new GameHarness.OtherPlayer("Ban");
        Thread beat = new Thread(() -> {
            while (true) {
                synchronized (other) {
                    other.heartbeat(2, 2);
                }
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        beat.setDaemon(true);
        beat.start();
        SocialTest.waitFor("the other player in sight", () -> otherIndex() >= 0);
    }

    @Test
    public void buyFromAnotherPlayersStallAsFarAsTheMoneyGoes() throws Exception {
        call(94, new byte[] {1}, i(1004), i(400)); // the other's three whetstones, 400 each
        int money = Npc.honor, had = bagCount(1004);
        otherMenu();
        SocialTest.choose(2); // "3.Kho chứa": its stall (request 95)
        GameHarness.waitForDrawn(32);
        SocialTest.waitFor("the stall", () -> Item.equipSlots.size() == 1);
        SocialTest.key(GameHarness.UP); // from the own bag up to the stall
        SocialTest.waitFor("its listed price", () -> "\u6807\u4ef7\uff1a400".equals(DrawUtil.pendingMessage));
        SocialTest.open(GameHarness.FIRE, 40);
        SocialTest.open('1', 41); // "1.Mua"
        SocialTest.key('3'); // 1200: more than the player has (about 1000)
        SocialTest.key(GameHarness.SOFT_LEFT);
        dialog("Ti\u1ec1n kh\u00f4ng ph\u1ea3i l\u00e0 \u0111\u1ee7!");
        GameHarness.waitForDrawn(32);
        SocialTest.open(GameHarness.FIRE, 40);
        SocialTest.open('1', 41);
        SocialTest.key('2');
        SocialTest.key(GameHarness.SOFT_LEFT); // request 96
        SocialTest.waitFor("the whetstones bought", () -> bagCount(1004) == had + 2 && Npc.honor == money - 800);
        SocialTest.toMap();
    }

    @Test
    public void sellAnItemByLetterWhichTheOtherPaysForAndGiveItMoney() throws Exception {
        int money = Npc.honor, had = bagCount(1001);
        business(35); // "2.Tìm giao dịch"
        GameHarness.panelTo("<\u5305\u88f9>"); // the bag button: choose what to attach
        SocialTest.open(GameHarness.FIRE, 42);
        while (GameConst.mainGame.selectedIndex != bagIndex(1001)) {
            SocialTest.key(GameHarness.RIGHT);
        }
        SocialTest.open(GameHarness.FIRE, 43);
        SocialTest.key('2');
        SocialTest.key(GameHarness.SOFT_LEFT);
        GameHarness.waitForDrawn(35);
        GameHarness.panelTo("\u4ed8\u6b3e:");
        SocialTest.key(GameHarness.FIRE);
        GameHarness.type("30");
        GameHarness.panelTo("\u786e\u5b9a\u53d1\u9001");
        SocialTest.key(GameHarness.FIRE); // request 49, kind 2
        SocialTest.waitFor("the potions held", () -> bagCount(1001) == had - 2 && GameConst.mainGame.kind != 35);
        SocialTest.toMap();
        int paid = takeLetter(); // the other accepts and pays
        SocialTest.waitFor("paid", () -> Npc.honor == money + 30);

        giveMoney("25");
        SocialTest.waitFor("the gift taken", () -> Npc.honor == money + 5);
        SocialTest.toMap();
        assertEquals(paid + 25, takeLetter());
    }

    @Test
    public void payForAnItemTheOtherSendsByLetter() throws Exception {
        int money = Npc.honor, had = bagCount(1001);
        call(49, i(MainCanvas.player.npcId), i(1001), new byte[] {1}, i(20), "", new byte[] {2});
        SocialTest.open(GameHarness.SOFT_RIGHT, 31);
        SocialTest.open('9', 9); // "9.E-mail"
        SocialTest.choose(0);
        GameHarness.waitForDrawn(117);
        SocialTest.waitFor("the inbox", () -> Friend.activeList.size() == 1);
        SocialTest.choose(0);
        GameHarness.waitForDrawn(124);
        GameHarness.panelTo("Ch\u1ea5p nh\u1eadn");
        SocialTest.key(GameHarness.FIRE);
        SocialTest.confirm(); // "pay 20?" yes: request 51, byte 1
        SocialTest.waitFor("the potion bought", () -> bagCount(1001) == had + 1 && Npc.honor == money - 20);
        SocialTest.toMap();
    }

    @Test
    public void changeTheLoginPassword() throws Exception {
        String old = Npc.lastMessage;
        ownScreen('6', 208); // "6.Mật khẩu"
        GameHarness.fill("Nh\u1eadp m\u1eadt kh\u1ea9u c\u0169:", old);
        GameHarness.fill("Nh\u1eadp m\u1eadt kh\u1ea9u m\u1edbi:", "moi123");
        GameHarness.fill("L\u1eb7p l\u1ea1i M\u1eadt kh\u1ea9u m\u1edbi:", "moi123");
        SocialTest.key(GameHarness.SOFT_LEFT); // request 80, byte 3; the stand-in sends it back (97 type 8)
        SocialTest.waitFor("the new password", () -> Npc.lastMessage.equals("moi123"));
        SocialTest.toMap();
    }

    // A locked account sends no money by letter (the server's refusal shows) until its password unlocks it.
    @Test
    public void aLockedAccountGivesNoMoneyUntilUnlocked() throws Exception {
        int money = Npc.honor;
        lock("khoa1");
        SocialTest.toMap();
        giveMoney("25");
        dialog("T\u00e0i kho\u1ea3n \u0111ang kh\u00f3a.");
        assertEquals(money, Npc.honor);
        SocialTest.toMap();
        unlock("khoa1");
        SocialTest.toMap();
    }

    // --- helpers ---

    static void lock(String password) throws Exception {
        ownScreen('7', 245); // "7.Khóa"
        GameHarness.fill("Nh\u1eadp m\u1eadt kh\u1ea9u m\u1edbi:", password);
        GameHarness.fill("L\u1eb7p l\u1ea1i M\u1eadt kh\u1ea9u m\u1edbi:", password);
        SocialTest.key(GameHarness.SOFT_LEFT); // request 80, byte 1
        GameHarness.waitForDrawn(1);
    }

    static void unlock(String password) throws Exception {
        ownScreen('8', 246); // "8.Mở khóa"
        GameHarness.fill("M\u1edf M\u1eadt kh\u1ea9u:", password);
        SocialTest.key(GameHarness.SOFT_LEFT); // request 80, byte 2
        GameHarness.waitForDrawn(1);
    }

    // Sends the other player money by letter ("1.Gửi tiền" of its business menu): request 49, kind 1.
    static void giveMoney(String amount) throws Exception {
        business(236);
        GameHarness.fill("<\u8f93\u5165\u6587\u5b57", amount);
        GameHarness.panelTo("\u786e\u5b9a\u53d1\u9001");
        SocialTest.key(GameHarness.FIRE);
    }

    // Waits for the dialog whose text starts so and closes it.
    static void dialog(String text) throws Exception {
        SocialTest.waitFor("the dialog " + text, () -> !MainCanvas.dialogQueue.isEmpty()
                && ((Entry) MainCanvas.dialogQueue.firstElement()).label.startsWith(text));
        SocialTest.confirm();
    }

    // A screen of the character menu (1), from the game menu (31).
    static void ownScreen(char entry, int kind) throws Exception {
        if (GameConst.mainGame.kind != 1) {
            SocialTest.open(GameHarness.SOFT_RIGHT, 31);
            SocialTest.open('1', 1);
        }
        SocialTest.open(entry, kind);
    }


    // The business menu (235) of the other player as a friend (44), and one of its screens.
    static void business(int kind) throws Exception {
        befriend();
        SocialTest.social('2', 26);
        SocialTest.choose(Buddy.friends.indexOf(new Buddy(other.id)));
        GameHarness.waitForDrawn(44);
        SocialTest.open('5', 235);
        SocialTest.open(kind == 236 ? '1' : '2', kind);
    }

    // The other player befriended, unless it is a friend: its menu (38), "8. Dating" (request 24).
    static void befriend() throws Exception {
        if (!Buddy.friends.contains(new Buddy(other.id))) {
            otherMenu();
            SocialTest.choose(7);
            SocialTest.waitFor("the friend", () -> Buddy.friends.contains(new Buddy(other.id)));
            SocialTest.toMap();
        }
    }

    // The other accepts the letter in its inbox (request 48, then 51 byte 1); returns its money then
    // (the push 98 type 15 that follows the answer).
    static int takeLetter() throws Exception {
        java.io.DataInputStream box = call(48, new byte[] {1});
        assertEquals(1, box.read());
        int id = box.readInt();
        synchronized (other) {
            other.request(51, i(id), new byte[] {1});
            while (true) {
                other.in.readByte();
                byte[] f = new byte[other.in.readShort()];
                other.in.readFully(f);
                if (f[0] == 98 && f[1] == 15) {
                    return java.nio.ByteBuffer.wrap(f, 2, 4).getInt();
                }
            }
        }
    }

    static void otherMenu() throws Exception {
        SocialTest.social('1', 25);
        SocialTest.choose(otherIndex());
        GameHarness.waitForDrawn(38);
    }

    static int otherIndex() {
        for (int k = 0; k < ActorController.actorList.size(); k++) {
            if (((GameUnit) ActorController.actorList.elementAt(k)).index == other.id) {
                return k;
            }
        }
        return -1;
    }

    static int bagIndex(int item) {
        for (int k = 0; k < Item.bagItems.size(); k++) {
            if (((EntryRef) Item.bagItems.elementAt(k)).body.id == item) {
                return k;
            }
        }
        return -1;
    }

    static int bagCount(int item) {
        int k = bagIndex(item);
        return k < 0 ? 0 : ((EntryRef) Item.bagItems.elementAt(k)).flag;
    }

    static java.io.DataInputStream call(int cmd, Object... body) throws Exception {
        synchronized (other) {
            return other.request(cmd, body);
        }
    }

    static byte[] i(int v) {
        return java.nio.ByteBuffer.allocate(4).putInt(v).array();
    }
}
