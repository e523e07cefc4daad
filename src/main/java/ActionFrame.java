/*
 * Keeps the game's shared UI state in static fields, so every caller reads and writes the same
 * values: text buffers, lists, mode constants, image handles and the hotkey tables. loadImages
 * fills the image fields from bundled resources. resetSlots rebuilds the skill entries of the
 * parallel key tables from SkillData.all, then prunes and refills the live hotkey grid. The clear
 * methods reset one group of input fields each, and none of them touches the others.
 */
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class ActionFrame {
    public static Object sharedData;
    public static ActionFrame current;
    public static String titleText = "";
    public static String messageText = "";
    public static String promptText = "";
    public static String inputText = "";
    public static String hintText = "";
    public static String statusText = "";
    public static String nameInput = "";
    public static String levelInput = "";
    public static String cardPassword = "";
    public static byte[] buffer;
    public static int[] amounts;
    public static String content = "";
    public static String labelText = "";
    public static String itemText = "";
    public static String paymentInput = "";
    public static String buyoutPrice = "";
    public static String noticeText = "";
    public static String replyText = "";
    public static String oldPassword = "";
    public static String newPassword = "";
    public static String confirmPassword = "";
    /**
     * Raw Vectors shared by all callers; each starts empty and is never reset by the clear methods
     * below.
     */
    public static Vector messageList = new Vector<>();
    public static Vector pendingList = new Vector<>();
    /**
     * Holds one of the mode values declared next, modeNone 0 through modeDetail 5; it starts at 0.
     */
    public static int mode;
    public static int modeStep = 1;
    public static int modeNone = 0;
    public static int modeRace = 1;
    public static int modeGender = 2;
    public static int modeCreate = 3;
    public static int modeMain = 4;
    public static int modeDetail = 5;
    public static Panel mainPanel;
    public static Panel subPanel;
    public static byte[] cachedData = null;
    public static Image avatar = null;
    public static Item[] slots = new Item[5];
    public static Vector changedItems = new Vector<>();
    public static Vector friendEntries = new Vector<>();
    public static Vector jobClass = new Vector<>();
    public static Vector buyEntries = new Vector<>();
    public static Vector commandLog = new Vector<>();
    public static Vector itemEntries = new Vector<>();
    public static byte nameDisplayMode = 2;
    public static byte displayLevel = 3;
    public static byte defaultLevel = 3;
    public static byte colorTheme;
    /**
     * Four fixed option strings; nameDisplayMode starts at 2, within the range of this array's
     * indexes.
     */
    public static final String[] displayOptions = {"\u9690\u85cf\u540d\u5b57", "\u663e\u793a\u5e2e\u4f1a",
            "\u663e\u793a\u540d\u5b57", "\u663e\u793a\u79f0\u53f7"};
    /**
     * Five rows of seven ints each; every row has the same length, so any row can replace another
     * as a whole.
     */
    public static final int[][] themePalette = {{6184542, 4342081, 2565670, 13924682, 12598846, 6890018, 0},
            {8467771, 6039078, 4922653, 16744024, 16657920, 10098176, 1966337},
            {6430571, 5115991, 3671613, 16744393, 16720547, 10428010, 1638683},
            {5140077, 3363152, 1782579, 7077803, 1958258, 1080126, 72475},
            {7033128, 5651734, 4008714, 16768619, 14792221, 8086288, 1971201}};
    /**
     * Index-aligned with keyCodes and keyActions, 32 entries each: for example, index 21 pairs
     * this label with code 1000 and action 13. Indexes 22 to 29 are empty placeholders that
     * resetSlots fills with skills, and 30 and 31 repeat the two comboNames entries.
     */
    public static String[] menuLabels = {"\u5305\u88f9", "\u4efb\u52a1", "\u9644\u8fd1\u73a9\u5bb6", "\u5bfb\u8def",
            "\u5730\u56fe", "\u90ae\u4ef6", "\u5e2e\u4f1a", "\u961f\u4f0d", "\u597d\u53cb", "\u663e\u793a\u540d\u5b57",
            "\u91c7\u96c6", "\u5207\u6362\u76ee\u6807", "\u5207\u6362\u961f\u53cb", "\u65b9\u5411\u4e0a",
            "\u65b9\u5411\u4e0b", "\u65b9\u5411\u5de6", "\u65b9\u5411\u53f3", "\u8840\u74f6", "\u84dd\u74f6",
            "\u6218\u9a6c", "pk\u6a21\u5f0f", "\u666e\u901a\u653b\u51fb", "", "", "", "", "", "", "", "",
            "\u8fde\u7eed\u62801", "\u8fde\u7eed\u62802"};
    /**
     * Codes 1000 and up are not fixed keys: 1000 sits at index 21, resetSlots writes 1000 +
     * skillId into indexes 22 to 29, and the combos use 1100 and 1101.
     */
    public static int[] keyCodes = {14, 2, 25, 5, 8, 9, 27, 28, 26, 115, 211, 212, 213, 179, 180, 181, 182, 214, 215, 203,
            223, 1000, -1, -1, -1, -1, -1, -1, -1, -1, 1100, 1101};
    /**
     * The action or icon number for the keyCodes entry at the same index, such as 203 paired with
     * 55 at index 19; resetSlots writes 300 + skillId for skill slots.
     */
    public static int[] keyActions = {209, 218, 210, 215, 216, 223, 61, 211, 211, 217, 214, 212, 213, 221, 222, 219, 220, 58,
            67, 55, 62, 13, -1, -1, -1, -1, -1, -1, -1, -1, 153, 155};
    public static String[] comboNames = {"\u8fde\u7eed\u62801", "\u8fde\u7eed\u62802"};
    /**
     * Two rows of five identical placeholder names, the same shape as skillCounts.
     */
    public static String[][] skillNames = {{"\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a"},
            {"\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a"}};
    public static int[][] skillCounts = new int[2][5];
    public static String[][] nameGrid = new String[4][2];
    /**
     * cacheText and skillLevels share the 4 by 2 by 5 shape, and their first two dimensions match
     * nameGrid.
     */
    public static String[][][] cacheText = new String[4][2][5];
    public static int[][][] skillLevels = new int[4][2][5];
    public static Vector skillQueue = new Vector<>();
    public static int selectedTribe = 0;
    /**
     * Default key codes for a 3 by 9 hotkey grid. Each code maps to the defaultIcons entry at the
     * same position through keyCodes and keyActions: 179 sits at keyCodes index 13, whose action
     * 221 is defaultIcons[0][1].
     */
    public static final int[][] iconTable = {{1000, 179, 14, 181, 211, 182, 2, 180, 212},
            {1000, -1, -1, -1, -1, -1, -1, 203, 223}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}};
    /**
     * The live key grid, where -1 marks an empty cell; resetSlots clears any cell whose value is
     * above 1000.
     */
    public static int[][] currentKeys = {{-1, -1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1, -1},
            {-1, -1, -1, -1, -1, -1, -1, -1, -1}};
    /**
     * Icon numbers paired cell by cell with iconTable; -1 marks an empty cell.
     */
    public static final int[][] defaultIcons = {{13, 221, 209, 219, 214, 220, 218, 222, 212},
            {13, -1, -1, -1, -1, -1, -1, 55, 62}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}};
    /**
     * Live icons kept in step with currentKeys and currentLabels; resetSlots always changes all
     * three at the same cell.
     */
    public static int[][] currentIcons = {{-1, -1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1, -1},
            {-1, -1, -1, -1, -1, -1, -1, -1, -1}};
    /**
     * Each label is the tag prefix, the icon number from defaultIcons, a closing bracket, and the
     * menuLabels text for that key. For example, [0][0] combines icon 13 with the label of code
     * 1000.
     */
    public static final String[][] defaultLabels = {{"<\u56fe\u680713>\u666e\u901a\u653b\u51fb",
            "<\u56fe\u6807221>\u65b9\u5411\u4e0a", "<\u56fe\u6807209>\u5305\u88f9",
            "<\u56fe\u6807219>\u65b9\u5411\u5de6", "<\u56fe\u6807214>\u91c7\u96c6",
            "<\u56fe\u6807220>\u65b9\u5411\u53f3", "<\u56fe\u6807218>\u4efb\u52a1",
            "<\u56fe\u6807222>\u65b9\u5411\u4e0b", "<\u56fe\u6807212>\u5207\u6362\u76ee\u6807"},
            {"<\u56fe\u680713>\u666e\u901a\u653b\u51fb", "", "", "", "", "", "", "<\u56fe\u680755>\u6218\u9a6c",
            "<\u56fe\u680762>pk\u6a21\u5f0f"}, {"", "", "", "", "", "", "", "", ""}};
    /**
     * Live labels in the same tag-plus-name form; an empty string marks an empty cell.
     */
    public static String[][] currentLabels = {{"", "", "", "", "", "", "", "", ""}, {"", "", "", "", "", "", "", "", ""},
            {"", "", "", "", "", "", "", "", ""}};
    public static Image backgroundImage;
    public static Image portraitImage;
    public static Image arrowImage;
    public static Image levelImage;
    public static Image levelNumImage;
    public static Image buttonImage;
    public static Image txkImage;
    public static Image createIconImage;
    public static Image banner;
    public static Image leaderAltImage;
    public static Image[] frameImages;
    public static Image[] sexIcons;
    public static Image[] hotbarImages;
    public static Image cursorImage;
    public static Image bgImage;
    public static Image taskIcons;
    public static Image defenceIcons;
    public static Image weaponIcons;
    public static Image hotkeyIcons;
    public static Image[] skillIcons;
    public static Image attackNumbers;
    public static Image attackSmallNumbers;
    public static Image defenseNumbers;
    public static Image defenseSmallNumbers;
    public static Image hpNumbers;
    public static Image frameImage;
    public static Image[] iconSheets;
    public static Image[] effectSheets;
    /**
     * A 7 by 9 grid where empty strings mark cells with no name; offsetTable has the same shape,
     * so both can be read with the same row and column.
     */
    public static final String[][] mapNames = {{"", "", "\u5bc6\u9053\u4e8c", "\u5bc6\u9053\u4e00", "\u6e05\u98ce\u6d1e", "",
            "\u5efa\u5eb7\u57ce\u5317", "", ""},
            {"", "", "\u72ee\u9a7c\u5cad", "\u8944\u9633\u536b", "\u6e05\u98ce\u5be8", "\u5efa\u5eb7\u57ce\u897f",
            "\u5efa\u5eb7\u57ce", "\u5efa\u5eb7\u57ce\u4e1c", ""},
            {"", "", "\u6a0a\u57ce\u4e00", "\u864e\u6da7", "\u9547\u6c5f", "", "\u5efa\u5eb7\u5357\u90ca",
            "\u9ed1\u98ce\u5be8\u4e00", "\u9ed1\u98ce\u5be8\u4e8c"},
            {"", "", "\u6a0a\u57ce\u4e8c", "\u4e34\u5b89\u57ce\u5317", "", "", "\u91ce\u732a\u6797",
            "\u9752\u7af9\u6751", ""},
            {"\u592a\u5e73\u5e84", "\u6e05\u6eaa", "\u4e34\u5b89\u57ce\u897f", "\u4e34\u5b89\u57ce",
            "\u4e34\u5b89\u4e1c\u90ca", "\u5b98\u9053", "\u6155\u5bb9\u5c71\u5e84", "\u71d5\u5b50\u575e", ""},
            {"", "\u6843\u6e90\u6751", "\u4e34\u5b89\u65e7\u57ce", "\u4e34\u5b89\u57ce\u5357",
            "\u673a\u5173\u9635\u4e8c", "\u673a\u5173\u9635\u4e00", "\u53c2\u5408\u9635", "\u8fd0\u6cb3", ""},
            {"", "", "", "\u83b2\u534e\u6d1e\u4e8c", "\u83b2\u534e\u6d1e\u4e00", "\u5357\u5c11\u6797",
            "\u4e5d\u83b2\u5c71", "\u63fd\u6708\u5c0f\u7b51", ""}};
    public static final byte[][] offsetTable = {{0, 0, 52, 51, 51, 0, 31, 0, 0}, {0, 0, 42, 11, 13, 32, 73, 30, 0},
            {0, 0, -10, 22, 40, 0, 41, -10, -60}, {0, 0, -30, 31, 0, 0, 42, 11, 0}, {12, 23, 32, 73, 12, 42, 63, 11, 0},
            {0, 10, -30, 30, -50, -50, 50, 21, 0}, {0, 0, 0, 52, 52, 62, 42, 10, 0}};
    public static int chatRowCount;
    /**
     * Eight rows that all start with the same four bytes.
     */
    public static byte[][] frameCodes = {{1, 37, 0, 0}, {1, 37, 0, 0}, {1, 37, 0, 0}, {1, 37, 0, 0}, {1, 37, 0, 0},
            {1, 37, 0, 0}, {1, 37, 0, 0}, {1, 37, 0, 0}};
    public static int cursorIndex;

    /**
     * All loads share one try block, so the first failing resource stops the rest and leaves those
     * later fields null. The exception is only printed, so callers must still handle null images.
     */
    public static void loadImages() {
        try {
            backgroundImage = UiRenderer.loadImage("/pwk.h");
            portraitImage = UiRenderer.loadImage("/zbk.h");
            arrowImage = UiRenderer.loadImage("/ar.h");
            levelImage = UiRenderer.loadImage("/lv.h");
            levelNumImage = UiRenderer.loadImage("/lvnum.h");
            cursorImage = UiRenderer.loadImage("/bufficon.h");
            buttonImage = UiRenderer.loadImage("/$.h");
            txkImage = UiRenderer.loadImage("/txk.h");
            banner = UiRenderer.loadImage("/leader.h");
            leaderAltImage = UiRenderer.loadImage("/leader1.h");
            createIconImage = UiRenderer.loadImage("/yz.h");
            frameImage = UiRenderer.loadImage("/pixels.h");
            attackNumbers = UiRenderer.loadImage("/attbnum.h");
            attackSmallNumbers = UiRenderer.loadImage("/attsnum.h");
            defenseNumbers = UiRenderer.loadImage("/bjbnum.h");
            defenseSmallNumbers = UiRenderer.loadImage("/bjsnum.h");
            hpNumbers = UiRenderer.loadImage("/hxnum.h");
            bgImage = UiRenderer.loadImage("/useicon.h");
            taskIcons = UiRenderer.loadImage("/taskicon.h");
            defenceIcons = UiRenderer.loadImage("/defenceicon.h");
            weaponIcons = UiRenderer.loadImage("/weapicon.h");
            hotkeyIcons = UiRenderer.loadImage("/hotkeyicon.h");
            // Four null entries are allocated here and none are filled in this method.
            skillIcons = new Image[4];
            sexIcons = new Image[4];
            // Builds names from the index, so the loop covers suffixes 0 to 3; hotbarImages below
            // follows the same pattern.
            for (int i = 0; i < sexIcons.length; ++i) {
                sexIcons[i] = UiRenderer.loadImage("/tx" + i + ".h");
            }
            hotbarImages = new Image[4];
            for (int i = 0; i < hotbarImages.length; ++i) {
                hotbarImages[i] = UiRenderer.loadImage("/skillk" + i + ".h");
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must run after SkillData.all changes, because it both rewrites the skill slots in the
     * parallel key tables and drops hotkey cells that point at skills that no longer qualify.
     */
    public static void resetSlots() {
        // Slots 22..29 hold learned skills: key code 1000 + id, icon id 300 + id
        if (SkillData.all.isEmpty()) {
            // With no skills, all eight skill slots are cleared and the loop below empties every
            // hotkey cell whose code is above 1000.
            for (int i = 0; i < 8; ++i) {
                keyCodes[22 + i] = -1;
                keyActions[22 + i] = -1;
                menuLabels[22 + i] = "";
            }
            for (int r = 0; r < currentKeys.length; ++r) {
                for (int c = 0; c < currentKeys[r].length; ++c) {
                    int k = currentKeys[r][c];
                    // The test is strictly above 1000, so the basic attack code 1000 in cell
                    // [0][0] survives the clear.
                    if (k > 1000) {
                        currentKeys[r][c] = -1;
                        currentIcons[r][c] = -1;
                        currentLabels[r][c] = "";
                    }
                }
            }
        } else {
            int num = 0;
            for (int rowCount = 0; rowCount < SkillData.all.size(); ++rowCount) {
                SkillData sk = (SkillData) SkillData.all.elementAt(rowCount);
                // Skills whose recordTemplate entry is zero get no slot. At most eight skills are
                // placed, filling indexes 22 to 29 in list order. Entries past the last one placed
                // are cleared.
                if (IconTable.recordTemplate[sk.skillId] != 0 && num < 8) {
                    // For example, a skill with id 7 becomes code 1007 and action 307 in the next
                    // free slot.
                    keyCodes[22 + num] = 1000 + sk.skillId;
                    keyActions[22 + num] = 300 + sk.skillId;
                    menuLabels[22 + num] = sk.name;
                    ++num;
                }
            }
            for (int i = num; i < 8; ++i) {
                keyCodes[22 + i] = -1;
                keyActions[22 + i] = -1;
                menuLabels[22 + i] = "";
            }
            // Unbind hotkeys whose skill is no longer available
            for (int r2 = 0; r2 < currentKeys.length; ++r2) {
                // A cell is kept only if it holds a bound skill with level above zero and a
                // non-zero recordTemplate entry.
                for (int c2 = 0; c2 < currentKeys[r2].length; ++c2) {
                    int k2 = currentKeys[r2][c2];
                    if (k2 > 1000) {
                        k2 -= 1000;
                        int rowCount2 = 0;
                        // A matching entry breaks out before the last-index check. So if three
                        // skills are listed and the cell's skill is the third, it breaks at index
                        // 2 and the cell is kept. If there is no match, the cell is cleared when
                        // index 2 is reached.
                        while (rowCount2 < SkillData.all.size()) {
                            SkillData s = (SkillData) SkillData.all.elementAt(rowCount2);
                            if (k2 == s.skillId && s.level > 0 && IconTable.recordTemplate[s.skillId] != 0) {
                                break;
                            }
                            if (rowCount2 == SkillData.all.size() - 1) {
                                currentKeys[r2][c2] = -1;
                                currentIcons[r2][c2] = -1;
                                currentLabels[r2][c2] = "";
                            }
                            ++rowCount2;
                        }
                    }
                }
            }
            // Only an exact list size of six fills row 1, and the columns run from 1 to 6. Because
            // the column is derived from the list index, a skipped skill leaves its column
            // unchanged instead of shifting later skills left.
            if (SkillData.all.size() == 6) {
                for (int rowCount3 = 0; rowCount3 < SkillData.all.size(); ++rowCount3) {
                    SkillData skillData = (SkillData) SkillData.all.elementAt(rowCount3);
                    if (IconTable.recordTemplate[skillData.skillId] != 0 && skillData.level > 0) {
                        currentKeys[1][1 + rowCount3] = 1000 + skillData.skillId;
                        currentIcons[1][1 + rowCount3] = 300 + skillData.skillId;
                        // The label is built from the same tag prefix as defaultLabels followed by
                        // the icon number, so cells placed here match the default label format.
                        currentLabels[1][1 + rowCount3] = "<\u56fe\u6807" + (300 + skillData.skillId) + ">" + skillData.name;
                    }
                }
            }
        }
        // Always runs last, overriding whatever the code above left in cell [0][0]. It chooses
        // code 203 with icon 55, the pair at keyCodes index 19, or code 1000 with icon 13, the
        // pair at index 21.
        if (GameActor.isLoaded) {
            currentLabels[0][0] = "<\u56fe\u680755>\u6218\u9a6c";
            currentIcons[0][0] = 55;
            currentKeys[0][0] = 203;
        } else {
            currentLabels[0][0] = "<\u56fe\u680713>\u666e\u901a\u653b\u51fb";
            currentIcons[0][0] = 13;
            currentKeys[0][0] = 1000;
        }
    }

    /**
     * Also sets UiRenderer.pendingScreen to null, so a screen that was waiting is dropped along
     * with the text.
     */
    public static void clearMailFields() {
        content = "";
        labelText = "";
        itemText = "";
        paymentInput = "";
        buyoutPrice = "";
        UiRenderer.pendingScreen = null;
    }

    public static void clearInputs() {
        nameInput = "";
        levelInput = "";
        cardPassword = "";
        // buffer and amounts become null rather than empty, so readers must check for null after
        // this call.
        buffer = null;
        amounts = null;
    }

    /**
     * Resets only the three password fields and leaves every other input group as it was.
     */
    private static void clearPasswords() {
        oldPassword = "";
        newPassword = "";
        confirmPassword = "";
    }
}
