import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// Quests and the system menu (right soft key on the map), driven by keys against the stand-in: the
// quest list and a quest's detail, the quest giver on map 1 (NPC 1002, one cell from the start) and
// its talk, the herbs its quest 2 asks (on map 1's ground), the settings, the SMS recharge and the recharge code, the mall (and its gift
// and wish with a friend, another player), the gold market, the notice boards, the auction, the help screen and logging out. Each test
// starts and ends on the map.
public class QuestSystemTest {

    @BeforeClass
    public static void enter() throws Exception {
        GameHarness.start();
        GameHarness.enterMap();
    }

    @Before
    public void onTheMap() throws Exception {
        toMap(); // whatever a failed test left open
    }

    // The list (menu entry 2) shows the quest a new role starts with; its detail shows the progress;
    // giving it up (left soft key, confirmed) drops it, and the quest search then offers it again.
    @Test
    public void questListDetailGiveUpAndSearch() throws Exception {
        openMenu();
        GameHarness.key('2');
        GameHarness.waitForDrawn(2);
        assertEquals("Hái cỏ thuốc", menuEntries()[1]);
        choose(1);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(23);
        Quest quest = (Quest) GameConst.mainGame.data;
        assertTrue(quest.view.lines.contains("Cỏ thuốc0/5"));
        assertTrue(quest.view.lines.contains("<物品1001数量1>")); // its item reward, as the panel's item tag
        assertEquals("Xóa nhiệm vụ", GameConst.mainGame.buttonLabels[1]);
        GameHarness.key(GameHarness.SOFT_LEFT);
        waitForDialog(1001);
        GameHarness.key(GameHarness.SOFT_LEFT);
        GameHarness.waitFor("the quest given up", new GameHarness.Condition() {
            public boolean holds() {
                return Quest.findById((short) 2) == null;
            }
        });
        GameHarness.key(GameHarness.SOFT_RIGHT);
        GameHarness.waitForDrawn(2);
        choose(0);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(22);
        assertTrue(java.util.Arrays.asList(menuEntries()).contains("Hái cỏ thuốc - Trưởng làng"));
        toMap();
    }

    // The quest giver shows "!" while it offers a quest; FIRE selects it and talks; taking the quest
    // puts it, done at once, into the list and turns the mark to "?"; talking again hands it in for
    // its reward money.
    @Test
    public void npcGivesAQuestAndTakesItBack() throws Exception {
        GameHarness.waitFor("the giver's quests", new GameHarness.Condition() {
            public boolean holds() {
                return entryOf(1) != -1;
            }
        });
        assertEquals(0, giver().packet.targetIndex);
        final int money = Npc.honor;
        talk();
        choose(entryOf(1));
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(23);
        assertEquals("Cho nhiệm vụ", GameConst.mainGame.buttonLabels[1]);
        GameHarness.key(GameHarness.SOFT_LEFT);
        GameHarness.waitFor("the quest taken and done", new GameHarness.Condition() {
            public boolean holds() {
                Quest q = Quest.findById((short) 1);
                return q != null && q.stage == 2 && giver().packet.targetIndex == 2;
            }
        });
        GameHarness.key(GameHarness.SOFT_RIGHT);
        GameHarness.waitForDrawn(24);
        choose(entryOf(1));
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitFor("the quest handed in", new GameHarness.Condition() {
            public boolean holds() {
                return Quest.findById((short) 1) == null && entryOf(1) == -1 && giver().packet.targetIndex != 2;
            }
        });
        GameHarness.waitFor("the reward", new GameHarness.Condition() {
            public boolean holds() {
                return Npc.honor == money + 100;
            }
        });
        toMap();
    }

    // Quest 2, which a new role has taken, asks 5 "Cỏ thuốc": they lie on map 1's row 3, and '5' on one picks it
    // up (request 71: 69 takes it off the map, 46 counts it for the quest); the fifth makes the giver take the
    // quest back (56), and handing it in pays its reward.
    @Test
    public void herbsPickedUpFinishTheHerbQuest() throws Exception {
        final int money = Npc.honor, potions = CraftCombatTest.count(1001);
        NpcServicesTest.walkTo("Trưởng làng");
        for (int col = 1; col <= 9; col += 2) {
            final int c = col;
            standStill(); // the view, which follows the player, stays for the tap
            GameHarness.tapCell(3, c);
            GameHarness.waitFor("the walk to the herb", () -> Npc.session.kind == 3 && Npc.session.dirX == c && !DrawUtil.showCastBar);
            standStill();
            GameHarness.key('5');
            GameHarness.waitFor("the herb picked", () -> TileMap.findItemById(c / 2 + 1).active);
        }
        GameHarness.waitFor("the quest done", () -> Quest.findById((short) 2).itemCounts[0] == 5 && Quest.findById((short) 2).stage == 2);
        NpcServicesTest.talkTo("Trưởng làng");
        GameHarness.waitFor("the quest among the giver's", () -> entryOf(2) != -1);
        choose(entryOf(2));
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitFor("the reward", () -> Npc.honor == money + 50 && CraftCombatTest.count(1001) == potions + 1);
        toMap();
    }

    // Talking (the giver's first entry) lists its topics (104) and a topic shows its text (109).
    @Test
    public void npcTalkShowsATopic() throws Exception {
        talk();
        choose(0);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(138);
        assertEquals("1.Làng Đồng cỏ", menuEntries()[0]);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(135);
        GameHarness.waitFor("the topic's text", new GameHarness.Condition() {
            public boolean holds() {
                return DrawUtil.chatArea.lines.size() > 0 && ((String) DrawUtil.chatArea.lines.elementAt(0)).indexOf("Đồng cỏ là nơi") != -1;
            }
        });
        toMap();
    }

    // Notices ("Thoả thuận", then 2): the boards (104 for -2), a board's posts (133) and a post's text.
    @Test
    public void noticeBoardShowsAPost() throws Exception {
        openMenu(11);
        GameHarness.waitForDrawn(66);
        GameHarness.key('2');
        GameHarness.waitForDrawn(148);
        assertEquals("1.Thông báo", menuEntries()[0]);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(149);
        assertEquals("GM: Chào mừng", menuEntries()[0]);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(150);
        GameHarness.key('1');
        GameHarness.waitForDrawn(151);
        assertTrue(DrawUtil.chatArea.lines.toString().indexOf("Chào mừng đến với") != -1);
        toMap();
    }

    // Settings (7): a switch flips, the music switch stays locked, and closing saves them in the
    // record store (record 2) and sends them (request 100).
    @Test
    public void settingsAreSavedAndSent() throws Exception {
        openMenu();
        GameHarness.key('7');
        GameHarness.waitForDrawn(7);
        final boolean team = MainCanvas.optionFlags[0], music = MainCanvas.optionFlags[5];
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitFor("the switch flipped", new GameHarness.Condition() {
            public boolean holds() {
                return MainCanvas.optionFlags[0] != team;
            }
        });
        choose(5);
        GameHarness.key(GameHarness.FIRE);
        assertEquals(music, MainCanvas.optionFlags[5]);
        final int heard = server.StandInServer.heard.size();
        GameHarness.key(GameHarness.SOFT_RIGHT);
        GameHarness.waitForDrawn(31);
        GameHarness.waitFor("request 100", new GameHarness.Condition() {
            public boolean holds() {
                return server.StandInServer.heard.subList(heard, server.StandInServer.heard.size()).contains(100);
            }
        });
        MainCanvas.optionFlags[0] = team;
        MainCanvas.loadRecord(2);
        assertEquals(!team, MainCanvas.optionFlags[0]);
        GameHarness.key('7');
        GameHarness.waitForDrawn(7);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.key(GameHarness.SOFT_RIGHT);
        GameHarness.waitForDrawn(31);
        toMap();
    }

    // Recharge (6) lists the offers the stand-in sent after login; the SMS one asks, then takes the
    // code's failure path (no sms:// connection here): the dialog to send it by hand, nothing credited.
    @Test
    public void smsRechargeFailsAndCreditsNothing() throws Exception {
        openMenu();
        GameHarness.key('6');
        GameHarness.waitForDrawn(6);
        assertEquals("Nạp 10000 vàng qua SMS", menuEntries()[0]);
        int money = Npc.honor;
        GameHarness.key(GameHarness.FIRE);
        waitForDialog(105);
        GameHarness.key(GameHarness.SOFT_LEFT);
        assertTrue(line().startsWith("充值失败，请手动编辑短信NAP " + GameConst.guildName + "发送到8079"));
        assertEquals(money, Npc.honor);
        toMap();
    }

    // The code offer (recharge's second entry) opens the code form (196); its button (the label its
    // handler compares) sends the typed code (115), which the stand-in's billing refuses: its message
    // shows over the form, and nothing is credited.
    @Test
    public void rechargeCodeIsRefused() throws Exception {
        openMenu();
        GameHarness.key('6');
        GameHarness.waitForDrawn(6);
        choose(1);
        GameHarness.key(GameHarness.FIRE);
        waitForDialog(113);
        GameHarness.key(GameHarness.SOFT_LEFT);
        GameHarness.waitForDrawn(196);
        GameHarness.panelTo("<\u8f93\u5165\u6587\u5b57"); // the code's field
        GameHarness.key(GameHarness.FIRE);
        GameHarness.type("123456");
        int money = Npc.honor;
        GameHarness.panelTo("Kết quả tài khoản");
        GameHarness.key(GameHarness.FIRE);
        assertTrue(line().startsWith("Mã 123456 không hợp lệ, không nạp được.\r\n"));
        assertEquals(196, GameConst.mainGame.kind);
        assertEquals(money, Npc.honor);
        toMap();
    }

    // The card offer (recharge's third entry) opens the card form (197): a serial, a password and one of the
    // card's values, sent by the left soft key (114), which the stand-in's billing refuses over the form.
    @Test
    public void prepaidCardIsRefused() throws Exception {
        openMenu();
        GameHarness.key('6');
        GameHarness.waitForDrawn(6);
        choose(2);
        GameHarness.key(GameHarness.FIRE);
        waitForDialog(111);
        GameHarness.key(GameHarness.SOFT_LEFT);
        GameHarness.waitForDrawn(197);
        GameHarness.panelTo("S\u1ed1 th\u1ebb:");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.type("987654");
        GameHarness.panelTo("M\u1eadt kh\u1ea9u:");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.type("1111");
        GameHarness.panelTo("20Nh\u00e2n");
        GameHarness.key(GameHarness.FIRE);
        int money = Npc.honor;
        GameHarness.key(GameHarness.SOFT_LEFT);
        assertTrue(line().startsWith("Thẻ 987654 không hợp lệ, không nạp được.\r\n"));
        assertEquals(197, GameConst.mainGame.kind);
        assertEquals(money, Npc.honor);
        toMap();
    }

    // The mall (4, its one brand): a good's "1.Mua" (119) pays its price from the money the mall shows
    // (Npc.karma) and brings the potion into the bag; once that money is short, the stand-in's refusal
    // shows and nothing changes.
    @Test
    public void mallBuysUntilItsMoneyIsShort() throws Exception {
        final int gold = Npc.karma, had = CraftCombatTest.count(1001);
        mallGood(0); // the potion
        final int price = ((EntryRef) Item.shopItems.elementAt(0)).body.price;
        GameHarness.key('1'); // "1.Mua", back to the mall
        GameHarness.waitFor("the potion bought", new GameHarness.Condition() {
            public boolean holds() {
                return Npc.karma == gold - price && CraftCombatTest.count(1001) == had + 1;
            }
        });
        GameHarness.waitForDrawn(73);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(74);
        GameHarness.key('1');
        assertTrue(line().startsWith("Không đủ vàng.\r\n"));
        assertEquals(gold - price, Npc.karma);
        assertEquals(had + 1, CraftCombatTest.count(1001));
        toMap();
    }

    // The mall's "3.Miễn phí" on the whetstone (116 marks it a gift: 0x2000 in its price field) and a friend of the list
    // (89): request 119 {1, friend, item} buys it for the friend with the player's mall money (98 type 7), as a line tells.
    @Test
    public void mallGiftIsBoughtForAFriend() throws Exception {
        final int gold = Npc.karma;
        final GameHarness.OtherPlayer friend = mallFriend();
        mallGood(1);
        GameHarness.key('3');
        GameHarness.waitForDrawn(89);
        SocialTest.choose(Buddy.friends.indexOf(new Buddy(friend.id)));
        GameHarness.waitFor("the gift paid", new GameHarness.Condition() {
            public boolean holds() {
                return Npc.karma == gold - 5;
            }
        });
        assertTrue(line().startsWith("Đã tặng Đá mài cho Ban mall."));
        toMap();
    }

    // The mall's "4. Wishing" on the whetstone, a friend of the list (88): request 119 {2, friend, item} asks the friend
    // (push 120); its no (120 {player, item, 2}) and then its yes, which buys it for the player with the friend's mall
    // money (46), come back as lines.
    @Test
    public void mallWishIsAnsweredByTheFriend() throws Exception {
        final int had = CraftCombatTest.count(1004);
        final GameHarness.OtherPlayer friend = mallFriend();
        for (int answer = 2; answer > 0; answer--) {
            mallGood(1);
            GameHarness.key('4');
            GameHarness.waitForDrawn(88);
            SocialTest.choose(Buddy.friends.indexOf(new Buddy(friend.id)));
            assertTrue(line().startsWith("Đã gửi lời ước đến Ban mall."));
            toMap();
            friend.request(120, java.nio.ByteBuffer.allocate(9).putInt(MainCanvas.player.npcId).putInt(1004).put((byte) answer).array());
            assertTrue(line().startsWith(answer == 1 ? "Ban mall tặng bạn Đá mài." : "Ban mall không tặng bạn Đá mài."));
            toMap();
        }
        assertEquals(had + 1, CraftCombatTest.count(1004));
    }

    // The gold market (entry "Thoả thuận", then 1): a buy order typed in (price 3000 a hand) goes to
    // the stand-in (110) and comes back in the market and among the role's own orders; cancelling
    // it (112) removes it.
    @Test
    public void marketOrderIsPlacedAndCancelled() throws Exception {
        openMenu(11);
        GameHarness.waitForDrawn(66);
        GameHarness.key('1');
        GameHarness.waitForDrawn(126);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(127);
        GameHarness.key('1');
        GameHarness.waitForDrawn(131);
        GameHarness.key(GameHarness.DOWN);
        GameHarness.key('3');
        GameHarness.key(GameHarness.SOFT_LEFT);
        GameHarness.waitFor("the order among the role's own", new GameHarness.Condition() {
            public boolean holds() {
                return GameConst.logEntries.size() == 1 && GameConst.chatHistory.size() == 1;
            }
        });
        int[] order = (int[]) GameConst.logEntries.elementAt(0);
        assertEquals(-1, order[1]);
        assertEquals(1, order[2]);
        assertEquals(3000, order[3]);
        GameHarness.waitForDrawn(126);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(127);
        GameHarness.key('3');
        GameHarness.waitForDrawn(128);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(127);
        GameHarness.key('1');
        GameHarness.waitFor("the order cancelled", new GameHarness.Condition() {
            public boolean holds() {
                return GameConst.logEntries.isEmpty();
            }
        });
        toMap();
    }

    // The auction ("Thoả thuận", then 3): ticking weapons and searching (64) lists the auction house's
    // lot; its detail (65) offers the buyout, which buys it (67): the money goes, the sword comes.
    @Test
    public void auctionLotIsFoundAndBoughtOut() throws Exception {
        openMenu(11);
        GameHarness.waitForDrawn(66);
        GameHarness.key('3');
        assertEquals("Kiếm sắc", searchWeapons()[0]);
        final int money = Npc.honor;
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(222);
        GameHarness.key('1');
        GameHarness.waitFor("the lot", new GameHarness.Condition() {
            public boolean holds() {
                return GameConst.mainGame.kind == 233 && DrawUtil.chatArea.lines.toString().indexOf("Kiếm sắc") != -1;
            }
        });
        GameHarness.panelTo("Một giá");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitFor("the sword bought", new GameHarness.Condition() {
            public boolean holds() {
                return Npc.honor == money - 500 && Item.bagItems.indexOf(Item.forId(1005)) != -1;
            }
        });
        toMap();
    }

    // The auction's "4.Đấu giá" (103) puts up two of the player's items (66 each); the search's "Đấu giá" lists the
    // player's lots (request 59, screen 241); one's detail (242, then 1: 233) takes it back ("Hủy": 67 with -1) into the bag.
    @Test
    public void ownLotsAreListedAndOneIsTakenBack() throws Exception {
        final int potions = CraftCombatTest.count(1001);
        openMenu(11);
        GameHarness.waitForDrawn(66);
        GameHarness.key('4');
        GameHarness.waitForDrawn(103);
        putUp(1001);
        putUp(1004);
        GameHarness.key(GameHarness.SOFT_RIGHT);
        GameHarness.waitForDrawn(66);
        GameHarness.key('3');
        GameHarness.waitForDrawn(18);
        GameHarness.panelTo("\u0110\u1ea5u gi\u00e1");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(241);
        assertArrayEquals(new String[] {"Bình máu", "Đá mài"}, menuEntries());
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(242);
        GameHarness.key('1');
        GameHarness.waitFor("the lot", new GameHarness.Condition() {
            public boolean holds() {
                return GameConst.mainGame.kind == 233 && DrawUtil.chatArea.lines.toString().indexOf("Bình máu") != -1;
            }
        });
        GameHarness.panelTo("H\u1ee7y");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitFor("the potion taken back", new GameHarness.Condition() {
            public boolean holds() {
                return GameConst.mainGame.kind == 241 && NetRecord.pendingRecords.size() == 1 && CraftCombatTest.count(1001) == potions;
            }
        });
        toMap();
    }

    // On the auction's form (103): one of this item from the bag (42, 43), 10 to start, 50 at once, 8 hours, put up (66).
    static void putUp(final int item) throws Exception {
        final int had = CraftCombatTest.count(item);
        GameHarness.panelTo("<\u5305\u88f9>");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(42);
        while (GameConst.mainGame.selectedIndex != TradeAccountTest.bagIndex(item)) {
            GameHarness.key(GameHarness.RIGHT);
        }
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(43);
        GameHarness.key('1');
        GameHarness.key(GameHarness.SOFT_LEFT);
        GameHarness.waitForDrawn(103);
        GameHarness.fill("B\u1eaft \u0111\u1ea7u t\u1eeb gi\u00e1", "10");
        GameHarness.fill("\u4e00\u53e3\u4ef7", "50");
        GameHarness.panelTo("8Gi\u1edd");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.panelTo("B\u1eaft \u0111\u1ea7u \u0111\u1ea5u gi\u00e1");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitFor("the lot put up", new GameHarness.Condition() {
            public boolean holds() {
                return CraftCombatTest.count(item) == had - 1;
            }
        });
    }

    // Help (menu entry "Giúp đỡ") shows its text. A guest has "Đăng nhập" there instead: it first
    // registers, keeping the name the form offers (its own) with a password.
    @Test
    public void helpShowsItsText() throws Exception {
        if (Npc.lastMessage.length() < 3) {
            LoginChainTest.openRegisterForm();
            GameHarness.fill("M\u1eadt kh\u1ea9u:", "matkhau");
            GameHarness.key(GameHarness.SOFT_LEFT);
        }
        openMenu(12);
        GameHarness.waitForDrawn(11);
        assertTrue(((String) DrawUtil.chatArea.lines.elementAt(0)).indexOf("Võ lâm 3") != -1);
        toMap();
    }

    // "Thoát", then 1: back to the login menu with the connection closed; its first entry (quick
    // access with the saved account) and the role list's left soft key lead back into the map.
    @Test
    public void logoutReturnsToTheLoginMenu() throws Exception {
        int role = MainCanvas.player.npcId;
        openMenu(13);
        GameHarness.waitForDrawn(12);
        GameHarness.key('1');
        GameHarness.waitForDrawn(186);
        assertNull(MainCanvas.channel);
        assertEquals(1, MainCanvas.gameState);
        choose(0);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(193);
        GameHarness.key(GameHarness.SOFT_LEFT);
        waitForMap();
        assertEquals(role, MainCanvas.player.npcId);
    }

    // The login menu's "官方网站" (189) shows the official address; choosing it asks the phone to open
    // it (MIDlet.platformRequest, which the emulator reports), and the quick access leads back in.
    @Test
    public void theOfficialWebsitesAddressIsOpened() throws Exception {
        final Vector asked = new Vector();
        org.microemu.app.ui.Message.addListener(new org.microemu.app.ui.MessageListener() {
            public void showMessage(int level, String title, String text, Throwable e) {
                asked.addElement(text);
            }
        });
        openMenu(13);
        GameHarness.waitForDrawn(12);
        GameHarness.key('1');
        GameHarness.waitForDrawn(186);
        choose(3);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(189);
        GameHarness.panelTo("www.game.example");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitFor("the address asked for", new GameHarness.Condition() {
            public boolean holds() {
                return asked.toString().indexOf("URL: www.game.example/?username=") != -1;
            }
        });
        GameHarness.key(GameHarness.SOFT_RIGHT);
        GameHarness.waitForDrawn(186);
        choose(0);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(193);
        GameHarness.key(GameHarness.SOFT_LEFT);
        waitForMap();
    }

    // The mall (4, its one brand): the good at index (73; up into the goods' grid, on the first) and its menu (74).
    static void mallGood(int index) throws Exception {
        openMenu();
        GameHarness.key('4');
        GameHarness.waitForDrawn(4);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(73);
        GameHarness.waitFor("the brand's goods", new GameHarness.Condition() {
            public boolean holds() {
                return Item.shopItems.size() == 2;
            }
        });
        GameHarness.key(GameHarness.UP);
        for (int i = 0; i < index; i++) {
            GameHarness.key(GameHarness.RIGHT);
        }
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(74);
    }

    // A friend of the player's, for the mall's gift and wish (once): another player on map 1, in sight by its heartbeat,
    // befriended (TradeAccountTest's).
    static GameHarness.OtherPlayer mallFriend() throws Exception {
        if (TradeAccountTest.other == null) {
            TradeAccountTest.other = new GameHarness.OtherPlayer("Ban mall");
            TradeAccountTest.other.heartbeat(2, 2);
            GameHarness.waitFor("the other player in sight", new GameHarness.Condition() {
                public boolean holds() {
                    return TradeAccountTest.otherIndex() >= 0;
                }
            });
            TradeAccountTest.befriend();
        }
        return TradeAccountTest.other;
    }

    static void openMenu() throws Exception {
        waitForMap();
        for (int i = 0; i < 5 && GameConst.mainGame.kind != 31; i++) {
            GameHarness.key(GameHarness.SOFT_RIGHT); // the first press drops a target, if one is selected
        }
        GameHarness.waitForDrawn(31);
    }

    // One of the system menu's last entries (no digit key): up from the first, round to the end.
    static void openMenu(int entry) throws Exception {
        openMenu();
        for (int i = 0; i < 20 && GameConst.mainGame.selectedIndex != entry; i++) {
            GameHarness.key(GameHarness.UP);
        }
        assertEquals(entry, GameConst.mainGame.selectedIndex);
        GameHarness.key(GameHarness.FIRE);
    }

    static void toMap() throws Exception {
        for (int i = 0; i < 10 && (GameConst.mainGame.kind != 0 || !MainCanvas.dialogQueue.isEmpty()); i++) {
            GameHarness.key(GameHarness.SOFT_RIGHT);
        }
        waitForMap();
    }

    static void waitForMap() throws Exception {
        GameHarness.waitFor("the map", new GameHarness.Condition() {
            public boolean holds() {
                return MainCanvas.gameState == 4 && GameConst.mainGame.kind == 0 && TileMap.loading && MainCanvas.dialogQueue.isEmpty();
            }
        });
    }

    static void choose(int index) throws Exception {
        for (int i = 0; i < 30 && GameConst.mainGame.selectedIndex != index; i++) {
            GameHarness.key(GameConst.mainGame.selectedIndex < index ? GameHarness.DOWN : GameHarness.UP);
        }
        assertEquals(index, GameConst.mainGame.selectedIndex);
    }

    static String[] menuEntries() {
        return (String[]) ((Object[]) ((Object[]) GameConst.mainGame.data)[0])[0];
    }

    static Entry dialog() {
        return (Entry) MainCanvas.dialogQueue.firstElement();
    }

    // On the auction search (18): its weapons ("Vũ khí", "Tìm kiếm": request 64), the lots found (111).
    static String[] searchWeapons() throws Exception {
        GameHarness.waitForDrawn(18);
        GameHarness.panelTo("Vũ khí");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.panelTo("Tìm kiếm");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(111);
        return menuEntries();
    }

    // The line (255, a message dialog) that answers, once it shows.
    static String line() throws Exception {
        waitForDialog(-1);
        return dialog().label;
    }

    static void waitForDialog(final int id) throws Exception {
        GameHarness.waitFor("dialog " + id, new GameHarness.Condition() {
            public boolean holds() {
                return !MainCanvas.dialogQueue.isEmpty() && dialog().category == id;
            }
        });
    }

    static Message giver() {
        return TileMap.findNpcById(1002);
    }

    // The index of quest id among the giver's entries, or -1.
    static int entryOf(int id) {
        Vector entries = giver() == null ? null : giver().entries;
        for (int i = 0; entries != null && i < entries.size(); i++) {
            Object[] e = (Object[]) entries.elementAt(i);
            if (((Byte) e[0]).byteValue() == 0 && ((Quest) e[1]).questId == id) {
                return i;
            }
        }
        return -1;
    }

    // Waits until the player stands still: its walk over, it has not moved in a turn of the game loop.
    static void standStill() throws Exception {
        for (int i = 0; i < 200; i++) {
            int x = Npc.session.cooldownTimer, y = Npc.session.delayTicks;
            GameHarness.turn();
            if (Npc.session.effects.isEmpty() && x == Npc.session.cooldownTimer && y == Npc.session.delayTicks) {
                return;
            }
        }
        throw new AssertionError("the player walks on");
    }

    // FIRE on the map selects the nearest one (the giver, a cell away), FIRE again talks to it (24).
    static void talk() throws Exception {
        waitForMap();
        for (int i = 0; i < 10 && GameConst.mainGame.kind != 24; i++) {
            GameHarness.key(GameHarness.FIRE);
        }
        GameHarness.waitForDrawn(24);
    }
}
