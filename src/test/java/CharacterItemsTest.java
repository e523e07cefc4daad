import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// The character, its items and skills, driven from the map through the game menu (right soft key):
// status screens and attribute points, the bag (44) with using (78), equipping, taking off and
// dropping (47), the skill tree (107, learning 108) and its number keys, the hotkey picker (178),
// and the shop (52) and storage (50) that the stand-in's mall items open. The stand-in's new role
// has 1000 money, 5 free points, 3 skill points, a coat on, and in its bag 5 potions (1001), a
// sword (1002), 3 whetstones (1004) and the mall items (1101 shop, 1102 storage, 1103 travel).
public class CharacterItemsTest {

    static final int POTION = 1001, SWORD = 1002, COAT = 1003, STONE = 1004;

    static GameHarness.OtherPlayer other;

    @BeforeClass
    public static void enter() throws Exception {
        GameHarness.start();
        GameHarness.enterMap();
        other = new GameHarness.OtherPlayer("j3-other");
    }

    @Before
    public void onTheMap() throws Exception {
        toMap(); // whatever a failed test left open
    }

    @Test
    public void gameMenuOpensMovesAndClosesBackToTheMap() throws Exception {
        key(GameHarness.SOFT_RIGHT);
        GameHarness.waitForDrawn(31);
        key(GameHarness.DOWN);
        key(GameHarness.DOWN);
        key(GameHarness.UP);
        waitFor("the second entry", () -> GameConst.mainGame.selectedIndex == 1);
        key(GameHarness.SOFT_RIGHT);
        GameHarness.waitForScreen(0);
    }

    @Test
    public void characterInfoShowsTheLevelTheServerSent() throws Exception {
        character('1');
        GameHarness.waitForDrawn(13);
        assertTrue(DrawUtil.chatArea.lines.elementAt(0).toString().contains("Level: <\u6570\u91cf1>"));
        toMap();
    }

    @Test
    public void attributePointsAreSpentWithTheKeysAndSaved() throws Exception {
        VillageServicesTest.learnSchool(); // the points screen wants a school, which a new role has not
        character('3');
        GameHarness.waitForDrawn(15);
        final short[] stats = MainCanvas.player.getProfile().shortParams;
        final int points = stats[5], strength = stats[6];
        press(GameHarness.DOWN, () -> GameConst.mainGame.activeListId == 1); // through the text to the attribute rows
        key(GameHarness.FIRE); // +1 on the first row
        press(GameHarness.DOWN, () -> GameConst.mainGame.activeListId == 2); // to the save button
        key(GameHarness.FIRE); // request 123, answered with the role's detail (6)
        waitFor("the saved point", () -> MainCanvas.player.getProfile().shortParams[6] == strength + 1);
        assertEquals(points - 1, MainCanvas.player.getProfile().shortParams[5]);
        toMap();
    }

    @Test
    public void anotherPlayersDetailsShowItsEquipment() throws Exception {
        other.heartbeat(3, 3); // heard again: the stand-in shows it for 30 s; the client's next two heartbeats show it to the player
        final int beats = VillageServicesTest.heard(0);
        waitFor("the other player in sight", () -> VillageServicesTest.heard(0) >= beats + 2 && otherIndex() >= 0);
        key(GameHarness.SOFT_RIGHT);
        GameHarness.waitForDrawn(31);
        key('3');
        GameHarness.waitForDrawn(3);
        key('1');
        GameHarness.waitForDrawn(25);
        choose(otherIndex());
        GameHarness.waitForDrawn(38);
        choose(0);
        GameHarness.waitForDrawn(19); // drawn once its detail (6) came
        Npc seen = Npc.loadOrCreate(other.id);
        assertEquals("j3-other", seen.npcName);
        press(GameHarness.DOWN, () -> GameConst.mainGame.activeListId == 1); // to the equipment row
        press(GameHarness.RIGHT, () -> GameConst.mainGame.column == 2);
        key(GameHarness.FIRE);
        GameHarness.waitForDrawn(21);
        assertEquals("\u00c1o v\u1ea3i", ((Item) GameConst.mainGame.data).name);
        toMap();
    }

    @Test
    public void theBagListsTheServersItemsAndUsingAPotionSpendsOne() throws Exception {
        bag();
        assertTrue(count(SWORD) + count(COAT) > 0);
        int potions = count(POTION);
        itemMenu(POTION);
        key('1'); // use: request 78, the server pushes the new count (46)
        waitFor("one potion fewer", () -> count(POTION) == potions - 1);
        toMap();
    }

    @Test
    public void equippingAndTakingOffReachTheServerWhenTheBagCloses() throws Exception {
        bag();
        itemMenu(SWORD);
        key('1'); // use = put on
        GameHarness.waitForDrawn(14);
        assertEquals(SWORD, Npc.npcSlots[7].id);
        assertEquals(-1, index(SWORD));
        key(GameHarness.UP); // to the equipment row
        press(GameHarness.RIGHT, () -> GameConst.mainGame.row == 2);
        key(GameHarness.FIRE);
        GameHarness.waitForDrawn(20);
        key('1'); // take off the coat
        GameHarness.waitForDrawn(14);
        assertNull(Npc.npcSlots[2]);
        assertTrue(index(COAT) >= 0);
        key(GameHarness.SOFT_RIGHT); // closing the bag sends the changes (47)
        for (int i = 0; i < 20 && equipment(7) != SWORD; i++) {
            Thread.sleep(100); // until the server has the changes
        }
        assertEquals(SWORD, equipment(7));
        assertEquals(0, equipment(2));
        toMap();
    }

    @Test
    public void droppingAnItemAsksFirstThenTheStackGoes() throws Exception {
        bag();
        itemMenu(STONE);
        key('2'); // drop (a material: view, drop)
        waitFor("the question", () -> MainCanvas.dialogOpen);
        assertTrue(index(STONE) >= 0);
        key(GameHarness.SOFT_LEFT); // yes
        waitFor("no whetstones", () -> index(STONE) == -1);
        assertEquals(1, GameConst.alerts.size());
        key(GameHarness.SOFT_RIGHT);
        waitFor("the change sent", () -> GameConst.alerts.isEmpty());
        toMap();
    }

    @Test
    public void theShopBuysAndSellsForMoney() throws Exception {
        mallItem(1101);
        key('1'); // open: the shop's goods (52)
        GameHarness.waitForDrawn(91);
        waitFor("the goods", () -> Item.sellList.size() == 2);
        final int money = Npc.honor, potions = count(POTION);
        itemMenu(POTION);
        key('1'); // sell
        GameHarness.waitForDrawn(93);
        key(GameHarness.LEFT); // the count starts at the whole stack
        key('2');
        key(GameHarness.SOFT_LEFT);
        GameHarness.waitForDrawn(91);
        assertEquals(potions - 2, count(POTION));
        assertEquals(money + 20, Npc.honor);
        key(GameHarness.UP); // the goods
        key(GameHarness.FIRE);
        GameHarness.waitForDrawn(92);
        key('1'); // buy one
        GameHarness.waitForDrawn(41);
        key(GameHarness.SOFT_LEFT);
        GameHarness.waitForDrawn(91);
        assertEquals(potions - 1, count(POTION));
        assertEquals(money + 10, Npc.honor);
        key(GameHarness.SOFT_RIGHT); // closing sends the trades (47)
        waitFor("the trades sent", () -> GameConst.alerts.isEmpty());
        toMap();
    }

    @Test
    public void theStorageKeepsWhatIsPutInAndGivesItBack() throws Exception {
        mallItem(1102);
        key('1'); // open: the storage (50)
        GameHarness.waitForDrawn(95);
        final int potions = count(POTION);
        itemMenu(POTION);
        key('1'); // put in
        GameHarness.waitForDrawn(96);
        key(GameHarness.LEFT);
        key('1');
        key(GameHarness.SOFT_LEFT);
        GameHarness.waitForDrawn(95);
        key(GameHarness.SOFT_RIGHT); // closing sends it (47)
        GameHarness.waitForDrawn(74);
        Item.tradeList.removeAllElements();
        key('1'); // open again: the server's storage
        waitFor("the potion stored", () -> Item.tradeList.size() == 1);
        assertEquals(potions - 1, count(POTION));
        key(GameHarness.UP);
        key(GameHarness.FIRE);
        GameHarness.waitForDrawn(99);
        key('1'); // take out
        GameHarness.waitForDrawn(97);
        key(GameHarness.SOFT_LEFT);
        GameHarness.waitForDrawn(95);
        assertEquals(potions, count(POTION));
        toMap();
    }

    @Test
    public void aSkillIsLearntSetOnANumberKeyAndUsedFromTheMap() throws Exception {
        character('4');
        GameHarness.waitForDrawn(16);
        final int points = Npc.reputation;
        key(GameHarness.DOWN); // the second skill (6), under the first
        skillMenu(1); // learn: request 108
        waitFor("the skill learnt", () -> GameItem.findByKind((byte) 6).slot == 1);
        waitFor("a skill point spent", () -> Npc.reputation == points - 1);
        skillMenu(2); // set a number key (139)
        GameHarness.waitForDrawn(139);
        key('2');
        key(GameHarness.SOFT_LEFT);
        GameHarness.waitForDrawn(16);
        assertEquals(1006, GameConst.skillMapB[1][1]);
        toMap();
        key('0'); // the second hotkey bar
        waitFor("the second bar", () -> GameConst.pageIndex == 1);
        final int[] cooldown = (int[]) ((Object[]) Effects.limitTable[6])[1];
        key('2');
        waitFor("the skill used", () -> cooldown[0] != cooldown[1]);
        press('0', () -> GameConst.pageIndex == 0);
    }

    @Test
    public void theHotkeyPickerBindsAKeyThatThenOpensTheBag() throws Exception {
        key(GameHarness.SOFT_RIGHT);
        GameHarness.waitForDrawn(31);
        key('0');
        GameHarness.waitForDrawn(10);
        press(GameHarness.DOWN, () -> "\u0110\u1eb7t1".equals(button())); // to key 1's set button
        key(GameHarness.FIRE);
        GameHarness.waitForDrawn(178);
        key(GameHarness.FIRE); // the first choice: the bag
        GameHarness.waitForDrawn(10);
        assertEquals(14, GameConst.skillMapB[0][0]);
        toMap();
        key('1');
        GameHarness.waitForDrawn(14);
        toMap();
    }

    @Test
    public void thePickerRefusesASkillNotLearnt() throws Exception {
        key(GameHarness.SOFT_RIGHT);
        GameHarness.waitForDrawn(31);
        key('0');
        GameHarness.waitForDrawn(10);
        press(GameHarness.DOWN, () -> "\u0110\u1eb7t1".equals(button()));
        key(GameHarness.FIRE);
        GameHarness.waitForDrawn(178);
        int before = GameConst.skillMapB[0][0];
        key(GameHarness.DOWN);
        key(GameHarness.DOWN);
        key(GameHarness.RIGHT);
        key(GameHarness.RIGHT); // entry 22: the first skill (1), never learnt
        waitFor("the first skill", () -> GameConst.keyCodesA[GameConst.mainGame.selectedIndex] == 1001);
        key(GameHarness.FIRE);
        waitFor("the refusal", () -> MainCanvas.dialogOpen);
        assertEquals(before, GameConst.skillMapB[0][0]);
        key(GameHarness.SOFT_LEFT);
        waitFor("the dialog closed", () -> !MainCanvas.dialogOpen);
        toMap();
    }

    // --- helpers ---

    static void key(int code) throws Exception {
        GameHarness.key(code);
    }

    static void waitFor(String what, GameHarness.Condition c) throws Exception {
        GameHarness.waitFor(what, c);
    }

    // Presses the key until the condition holds (at most 30 times).
    static void press(int code, GameHarness.Condition c) throws Exception {
        for (int i = 0; i < 30 && !c.holds(); i++) {
            key(code);
        }
        assertTrue(c.holds());
    }

    // An entry of the character menu (1): 1 info, 2 bag, 3 points, 4 skills.
    static void character(char entry) throws Exception {
        key(GameHarness.SOFT_RIGHT);
        GameHarness.waitForDrawn(31);
        key('1');
        GameHarness.waitForDrawn(1);
        key(entry);
    }

    static void bag() throws Exception {
        character('2');
        GameHarness.waitForDrawn(14);
    }

    // The menu of a mall item (74), from the mall (game menu 4, its one brand, 73).
    static void mallItem(int id) throws Exception {
        key(GameHarness.SOFT_RIGHT);
        GameHarness.waitForDrawn(31);
        key('4');
        GameHarness.waitForDrawn(4);
        key(GameHarness.FIRE);
        GameHarness.waitForDrawn(73);
        int at = Item.mailList.indexOf(Item.forId(id));
        press(GameHarness.RIGHT, () -> GameConst.mainGame.selectedIndex == at);
        key(GameHarness.FIRE);
        GameHarness.waitForDrawn(74);
    }

    // Selects the bag item in the grid of the screen shown and opens its menu.
    static void itemMenu(int id) throws Exception {
        int at = index(id);
        press(GameConst.mainGame.selectedIndex < at ? GameHarness.RIGHT : GameHarness.LEFT, () -> GameConst.mainGame.selectedIndex == at);
        int screen = GameConst.mainGame.kind;
        key(GameHarness.FIRE);
        GameHarness.waitForDrawn(screen == 14 ? 20 : screen == 91 ? 92 : 99);
    }

    // Opens the menu (134) of the skill selected in the tree (16) and chooses an entry.
    static void skillMenu(int entry) throws Exception {
        key(GameHarness.FIRE);
        GameHarness.waitForDrawn(134);
        choose(entry);
    }

    static void choose(int index) throws Exception {
        press(GameConst.mainGame.selectedIndex < index ? GameHarness.DOWN : GameHarness.UP, () -> GameConst.mainGame.selectedIndex == index);
        key(GameHarness.FIRE);
    }

    static void toMap() throws Exception {
        for (int i = 0; i < 8 && GameConst.mainGame.kind != 0; i++) {
            key(GameHarness.SOFT_RIGHT);
        }
        GameHarness.waitForScreen(0);
    }

    static int index(int id) {
        for (int i = 0; i < Item.bagItems.size(); i++) {
            if (((EntryRef) Item.bagItems.elementAt(i)).body.id == id) {
                return i;
            }
        }
        return -1;
    }

    static int count(int id) {
        int at = index(id);
        return at == -1 ? 0 : ((EntryRef) Item.bagItems.elementAt(at)).flag;
    }

    static int otherIndex() {
        for (int i = 0; i < ActorController.actorList.size(); i++) {
            if (((GameUnit) ActorController.actorList.elementAt(i)).index == other.id) {
                return i;
            }
        }
        return -1;
    }

    // The text of the button under the cursor of the hotkey screen's panel.
    static String button() {
        Panel p = DrawUtil.chatArea;
        if (p.items.isEmpty()) {
            return "";
        }
        Object[] item = (Object[]) p.items.elementAt(p.cursor);
        return p.selectedIndex == ((int[]) item[0])[1] ? String.valueOf(item[1]) : "";
    }

    // Equipment slot of this player as the other player gets it from the server (detail 6).
    static int equipment(int slot) throws Exception {
        java.io.DataInputStream in = other.request(6, new byte[] {(byte) (MainCanvas.player.npcId >> 24),
                (byte) (MainCanvas.player.npcId >> 16), (byte) (MainCanvas.player.npcId >> 8), (byte) MainCanvas.player.npcId});
        in.readInt();
        in.skipBytes(in.readUnsignedByte() * 2);
        in.skipBytes(in.readUnsignedByte() * 2);
        in.skipBytes(4);
        in.skipBytes(slot * 4);
        return in.readInt();
    }
}
