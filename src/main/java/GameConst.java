/*
 * Holds the program's shared global state as static fields: text buffers, vectors created once at
 * class load, lookup tables for menus, keys, icons and maps, and image handles. No field belongs
 * to an instance, so every reader and writer works on the same values. loadImages fills most of
 * the image fields from resources through DrawUtil.loadImage, and until it runs each of those
 * fields is null. Many tables are parallel arrays whose rows and columns line up by index, so an
 * edit to one usually has to be mirrored in its partners.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class GameConst {
    /**
     * Every text field below starts as an empty string rather than null, so String methods can be
     * called on it before anything assigns it.
     */
    public static String playerName = "";
    public static String guildName = "";
    public static String teamName = "";
    public static String mapName = "";
    public static String chatText = "";
    public static String tipText = "";
    public static String statusText = "";
    public static String titleText = "";
    public static String errorText = "";
    public static byte[] saveBuffer;
    public static int[] saveOffsets;
    public static String noticeText = "";
    public static String inputText = "";
    public static String hintText = "";
    public static String labelText = "";
    public static String nameText = "";
    public static String serverText = "";
    public static String versionText = "";
    public static String urlText = "";
    public static String pathText = "";
    public static String infoText = "";
    /**
     * The Vector fields are created once when the class loads and never replaced here, so every
     * user shares one instance and entries stay until some caller removes them.
     */
    public static Vector messageList = new Vector();
    public static Vector friendList = new Vector();
    /**
     * menuLabels, menuKeys and menus have five slots each and buttonLabels has two; all entries
     * start null.
     */
    public static String[] menuLabels = new String[5];
    public static String[] menuKeys = new String[5];
    public static String[] buttonLabels = new String[2];
    public static int selectedMenu = 0;
    /**
     * The mode values run from 0 for modeNone to 6 for modeShop, and modeNormal and modeSkill both
     * hold 1; none of these is final, so any code can reassign them.
     */
    public static int modeNormal = 1;
    public static int modeNone = 0;
    public static int modeSkill = 1;
    public static int modeItem = 2;
    public static int modeTask = 3;
    public static int modeTeam = 4;
    public static int modeMap = 5;
    public static int modeShop = 6;
    public static Buddy screen;
    public static Object selectedObject;
    public static GameCore mainGame;
    public static boolean isLoggedIn;
    public static byte[] fileBuffer = null;
    public static Image backgroundImage = null;
    public static final String[] displayLabels = {"Ẩn Tên", "显示帮会", "Hiển thị tên", "Hiển thị tiêu đề"};
    public static final int[][] colorTable = {new int[]{6184542, 4342081, 2565670, 13924682, 12598846, 6890018, 0}, new int[]{8467771, 6039078, 4922653, 16744024, 16657920, 10098176, 1966337}, new int[]{6430571, 5115991, 3671613, 16744393, 16720547, 10428010, 1638683}, new int[]{5140077, 3363152, 1782579, 7077803, 1958258, 1080126, 72475}, new int[]{7033128, 5651734, 4008714, 16768619, 14792221, 8086288, 1971201}};
    /**
     * tabNames, keyCodesA and keyCodesB each have 35 entries that line up by index: the eleven
     * blank names at indices 22 to 32 sit opposite -1 in both code arrays, and index 21 pairs 1000
     * in keyCodesA with 13 in keyCodesB.
     */
    public static String[] tabNames = {"Túi đồ", "Nhiệm vụ", "Người chơi lân cận", "Chỉ đường", "Bản đồ", "Mail", "Guild", "Đội", "Bạn bè", "Hiển thị tên", "Khai thác", "Chuyển mục tiêu", "Chuyển sang đồng đội", "Đi lên", "Đi xuống", "Sang trái", "Sang phải", "Máu", "Mana", "Ngựa", "pk模式", "Tấn côngThường", "", "", "", "", "", "", "", "", "", "", "", "Combo 1", "Combo 2"};
    /**
     * Adding or removing an entry here means doing the same at the same index in tabNames and
     * keyCodesB, or every later pairing shifts.
     */
    public static int[] keyCodesA = {14, 2, 25, 5, 8, 9, 27, 28, 26, 115, 211, 212, 213, 179, 180, 181, 182, 214, 215, 203, 223, 1000, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1100, 1101};
    public static int[] keyCodesB = {209, 218, 210, 215, 216, 223, 61, 211, 211, 217, 214, 212, 213, 221, 222, 219, 220, 58, 67, 55, 62, 13, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 153, 155};
    public static String[] comboNames = {"Combo 1", "Combo 2"};
    /**
     * Two rows of five, the same shape as slotCounts, which starts as all zeros, and as many rows
     * as comboNames has names.
     */
    public static String[][] slotNames = {new String[]{"Rỗng", "Rỗng", "Rỗng", "Rỗng", "Rỗng"}, new String[]{"Rỗng", "Rỗng", "Rỗng", "Rỗng", "Rỗng"}};
    public static int[][] slotCounts = new int[2][5];
    public static Vector stateStack = new Vector();
    public static int pageIndex = 0;
    /**
     * Three rows of nine codes, with -1 marking an empty slot; each code also appears in
     * keyCodesA. For example, skillMapA[0][1] is 179, which is keyCodesA[13], and keyCodesB[13] is
     * 221, which is exactly iconMapA[0][1].
     */
    public static final int[][] skillMapA = {new int[]{1000, 179, 14, 181, 211, 182, 2, 180, 212}, new int[]{1000, -1, -1, -1, -1, -1, -1, 223, 212}, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1}};
    /**
     * Same 3 by 9 shape as skillMapA but not final and filled with -1, so its cells can be set at
     * run time; iconMapB and iconTextB follow the same pattern.
     */
    public static int[][] skillMapB = {new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1}, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1}, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1}};
    /**
     * Follows the rule above cell by cell: for row 1, column 7, skillMapA holds 223, which is
     * keyCodesA[20], and keyCodesB[20] is 62, the value stored here.
     */
    public static final int[][] iconMapA = {new int[]{13, 221, 209, 219, 214, 220, 218, 222, 212}, new int[]{13, -1, -1, -1, -1, -1, -1, 62, 212}, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1}};
    public static int[][] iconMapB = {new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1}, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1}, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1}};
    /**
     * Every non-empty string begins with a tag that holds the same number as iconMapA at that row
     * and column, for example 62 at row 1, column 7, and every -1 in iconMapA matches an empty
     * string here.
     */
    public static final String[][] iconTextA = {new String[]{"<图标13>普通攻击", "<图标221>方向上", "<图标209>包裹", "<图标219>方向左", "<图标214>采集", "<图标220>方向右", "<图标218>任务", "<图标222>方向下", "<图标212>切换目标"}, new String[]{"<图标13>普通攻击", "", "", "", "", "", "", "<图标62>pk模式", "<图标212>切换目标"}, new String[]{"", "", "", "", "", "", "", "", ""}};
    public static String[][] iconTextB = {new String[]{"", "", "", "", "", "", "", "", ""}, new String[]{"", "", "", "", "", "", "", "", ""}, new String[]{"", "", "", "", "", "", "", "", ""}};
    public static Image pwkImage;
    public static Image zbkImage;
    public static Image arImage;
    public static Image lvImage;
    public static Image lvNumImage;
    public static Image dollarImage;
    public static Image txkImage;
    public static Image yzImage;
    public static Image leaderImage;
    public static Image leaderAltImage;
    public static Image[] cursorImages;
    public static Image[] txImages;
    public static Image[] skillImages;
    public static Image buffIconImage;
    public static Image useIconImage;
    public static Image taskIconImage;
    public static Image defenceIconImage;
    public static Image weaponIconImage;
    public static Image hotkeyIconImage;
    public static Image[] statusImages;
    public static Image attackNumImage;
    public static Image attackSmallNumImage;
    public static Image bjbNumImage;
    public static Image bjsNumImage;
    public static Image hxNumImage;
    public static Image pixelsImage;
    public static Image keyImage;
    public static Image[] bannerImages;
    public static Image[] buttonImages;
    /**
     * Fourteen rows of ten names; mapDeltas has the same shape, and every blank name has 0 at the
     * same row and column there while every named cell has a nonzero value.
     */
    public static final String[][] mapNames = {new String[]{"", "", "", "", "", "Split Soul Array", "刘家村", "Shichiku Middleton", "Zhu Zi Lin", ""}, new String[]{"", "", "", "", "Broken Soul Array", "宋军前哨", "Hu Jian", "Mass grave", "聚义 Choang", "Drill Field"}, new String[]{"", "", "", "", "Thanh Dương, đường", "Lions Camel Ridge", "Tương Dương, Thị xã", "Hume, thị trấn", "关王殿", "Xiang Shui Terminal"}, new String[]{"", "", "", "", "Tun-Long Lane", "Huahai", "Temptress Moon Gang", "Merlin", "Phàn nội thành", ""}, new String[]{"", "", "", "", "Trường đua ngựa", "Wubei Hall", "兵器库", "Phàn vùng ngoại ô", "", ""}, new String[]{"", "", "", "", "", "Qingyangzhen", "Kun Peng Tao", "Juxian Choang", "Jun Jin đến trại", ""}, new String[]{"", "", "", "", "", "Fang Mapo", "Bò lỗ", "Tiền Ushiyama", "Ushiyama Camp", ""}, new String[]{"", "", "Sự tham gia Tất cả các mảng Tây", "Tất cả các mảng thông số Đông", "", "Tương Dương Wei", "Mita đất", "Mặt Trăng Xiaozhu", "Heng Fa Chuen", "Kiến Khang Pier"}, new String[]{"", "", "Mộ Dung Villa", "Nuốt dock", "Wo Hồ Đồng", "林荫道", "Tre làng", "Jian-Kang City,", "九莲 Hill", "莲花洞 Bắc"}, new String[]{"", "", "Cui-Wei Ting", "Ying Sparrow Road", "Hội chợ Sở Ling", "内机关阵", "Urita", "Kênh", "Long Hill", "莲花洞 Nam"}, new String[]{"Gia đình Trials", "Linan Cũ", "Linan Bắc", "Tường sinister gió", "", "Sinister gió của Walled", "Các cơ quan nước ngoài Array", "知客 Ping", "南少林", "Linpu Tông"}, new String[]{"Taipingzhuang", "Cheonggyecheon", "Lâm An", "Linan Dongjiao", "Linan cỏ", "", "Zhuying dốc", "伞阳道", "", ""}, new String[]{"Anh hùng Trials", "Đào Viên thôn", "Linan Nam", "Yin Feng Trail", "Qingfeng Làng", "Ye Zhulin", "Luo Qiu", "", "", ""}, new String[]{"", "", "", "", "Breeze bên ngoài lỗ", "Breeze-dong", "", "", "", ""}};
    public static final byte[][] mapDeltas = {new byte[]{0, 0, 0, 0, 0, -51, 13, 52, 41, 0}, new byte[]{0, 0, 0, 0, -52, 33, 41, 23, 63, 31}, new byte[]{0, 0, 0, 0, 23, 22, 73, 33, 30, 30}, new byte[]{0, 0, 0, 0, 31, 43, 43, 43, -70, 0}, new byte[]{0, 0, 0, 0, 42, 63, 30, -30, 0, 0}, new byte[]{0, 0, 0, 0, 0, 32, 32, 21, -30, 0}, new byte[]{0, 0, 0, 0, 0, 23, 52, 21, -31, 0}, new byte[]{0, 0, 53, 51, 0, 63, 21, 43, 11, 31}, new byte[]{0, 0, 63, 41, 53, 42, 13, 73, 22, 51}, new byte[]{0, 0, 41, 42, 20, -52, 43, 43, 21, 51}, new byte[]{-41, -30, 31, -10, 0, -10, -50, 43, 62, 40}, new byte[]{12, 43, 73, 42, 40, 0, 23, 40, 0, 0}, new byte[]{-42, 10, 32, 42, 63, 43, 20, 0, 0, 0}, new byte[]{0, 0, 0, 0, 52, 50, 0, 0, 0, 0}};
    /**
     * Eight rows that start with identical contents, but each row is its own array, so changing
     * one row leaves the others untouched.
     */
    public static byte[][] mapFlags = {new byte[]{1, 37, 0, 0}, new byte[]{1, 37, 0, 0}, new byte[]{1, 37, 0, 0}, new byte[]{1, 37, 0, 0}, new byte[]{1, 37, 0, 0}, new byte[]{1, 37, 0, 0}, new byte[]{1, 37, 0, 0}, new byte[]{1, 37, 0, 0}};
    public static byte skillTier = (byte) 2;
    public static byte itemTier = (byte) 3;
    public static byte taskTier = (byte) 3;
    public static byte selectedTab = (byte) 0;
    public static Item[] menus = new Item[5];
    public static boolean showMinimap = false;
    public static Vector pendingActions = new Vector();
    public static Vector activeEffects = new Vector();
    public static byte maxSlots = (byte) 11;
    public static int gameTime = 0;
    public static int dayCount = 0;
    public static int weatherState = 0;
    public static Vector chatHistory = new Vector();
    public static Vector logEntries = new Vector();
    public static Vector alerts = new Vector();
    public static Vector queuedSkills = new Vector();

    /**
     * Loads the images in the order written inside one try block, so if any load throws, the stack
     * trace is printed and every field after it keeps its previous value, which is null on the
     * first call.
     */
    public static void loadImages() {
        try {
            pwkImage = DrawUtil.loadImage("/pwk.h");
            zbkImage = DrawUtil.loadImage("/zbk.h");
            arImage = DrawUtil.loadImage("/ar.h");
            lvImage = DrawUtil.loadImage("/lv.h");
            lvNumImage = DrawUtil.loadImage("/lvnum.h");
            buffIconImage = DrawUtil.loadImage("/bufficon.h");
            dollarImage = DrawUtil.loadImage("/$.h");
            txkImage = DrawUtil.loadImage("/txk.h");
            leaderImage = DrawUtil.loadImage("/leader.h");
            leaderAltImage = DrawUtil.loadImage("/leader1.h");
            yzImage = DrawUtil.loadImage("/yz.h");
            pixelsImage = DrawUtil.loadImage("/pixels.h");
            attackNumImage = DrawUtil.loadImage("/attbnum.h");
            attackSmallNumImage = DrawUtil.loadImage("/attsnum.h");
            bjbNumImage = DrawUtil.loadImage("/bjbnum.h");
            bjsNumImage = DrawUtil.loadImage("/bjsnum.h");
            hxNumImage = DrawUtil.loadImage("/hxnum.h");
            useIconImage = DrawUtil.loadImage("/useicon.h");
            taskIconImage = DrawUtil.loadImage("/taskicon.h");
            defenceIconImage = DrawUtil.loadImage("/defenceicon.h");
            weaponIconImage = DrawUtil.loadImage("/weapicon.h");
            hotkeyIconImage = DrawUtil.loadImage("/hotkeyicon.h");
            keyImage = DrawUtil.loadImage("/key.h");
            // statusImages gets four null slots here, and nothing in this method fills them.
            statusImages = new Image[4];
            txImages = new Image[4];
            // Paths are built from the loop index, so i = 2 reads "/tx2.h"; the array length of
            // four sets how many files are read.
            for (int i = 0; i < txImages.length; i++) {
                txImages[i] = DrawUtil.loadImage(new StringBuffer().append("/tx").append(i).append(".h").toString());
            }
            skillImages = new Image[4];
            // Uses the same scheme, so i = 0 reads "/skillk0.h".
            for (int i = 0; i < skillImages.length; i++) {
                skillImages[i] = DrawUtil.loadImage(new StringBuffer().append("/skillk").append(i).append(".h").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Set by MainCanvas: a manual move (key or tap) clears autoAttack; a skill whose cooldown is
    // long falls back to weatherState (the last skill used with a 2000 ms cooldown, set by ActionDispatcher) when the target is not fighting.
    public static boolean autoAttack;
}
