import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// One screen frame: its kind, the data it renders from, selection state,
// the touch state mirrored from the canvas and a link to its parent frame.
public final class ActionFrame {

    public short kind;
    public int selectedIndex;
    public int count;
    public int activeListId;
    public ActionFrame parent;
    public Object data;
    public static Object sharedData;
    /** Mini text-input buffer. */
    public static String cardPassword = "";
    public int pointerX;
    public int pointerY;
    /** Last touch state on this frame; 2 = a tap waiting to be handled. */
    public int touchState;
    public static int pendingAction = 0;
    /** Index of the active color theme (row of rankTable). */
    public static byte themeIndex = 3;

    public static final int[][] iconTable = {
        { 1000, 179,  14, 181, 211, 182,   2, 180, 212 },
        { 1000,  -1,  -1,  -1,  -1,  -1,  -1, 203, 223 },
        {   -1,  -1,  -1,  -1,  -1,  -1,  -1,  -1,  -1 }
    };
    /** Frame background images, indexed by themeIndex << 1. */
    public static Image[] cart;

    private static void drawMainMenu(Graphics g, ActionFrame ui) {
        g.setColor(rankTable[themeIndex][6]);
        g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
        g.setColor(0xFFFFFF);
        g.drawString("新闻活动攻略", Screen.screenWidth/2, Screen.screenHeight/2 - 45, Graphics.HCENTER | Graphics.TOP);
        g.drawString("登陆侠义专区", Screen.screenWidth/2, Screen.screenHeight/2 - 20, Graphics.HCENTER | Graphics.TOP);

        g.setColor(rankTable[themeIndex][0]);
        g.drawString("退出",  Screen.screenWidth - 5, Screen.screenHeight - 20, Graphics.RIGHT | Graphics.TOP);
        g.drawString("确定",   5,              Screen.screenHeight - 20, Graphics.LEFT  | Graphics.TOP);

        // A tap on the left / right third of the softkey bar posts soft key -6 / -7.
        if (Screen.rectsOverlap(ui.pointerX, ui.pointerY, 1, 1,
                0, Screen.screenHeight - Screen.lineHeight, Screen.screenWidth / 3, Screen.lineHeight)) {
            // Only a pending tap (state 2) is consumed: it is reset to 0 so the key is posted
            // once, and any other state leaves the method without posting.
            if (ui.touchState != 2) return;
            ui.touchState = 0;
            GameCanvas.pendingKey = -6;
        } else if (Screen.rectsOverlap(ui.pointerX, ui.pointerY, 1, 1,
                Screen.screenWidth * 2 / 3, Screen.screenHeight - Screen.lineHeight, Screen.screenWidth / 3, Screen.lineHeight)) {
            if (ui.touchState != 2) return;
            ui.touchState = 0;
            GameCanvas.pendingKey = -7;
        }
    }

    /** Skill panel: a one-line header list, the item grid with amounts,
     * and the proficiency bar at the bottom. */
    private void drawSkillPanel(Graphics g, ActionFrame ui, int panelX, int panelY, int panelW, int panelH) {
        drawActionPanel(g, ui, panelX, panelY, panelW, panelH, 0, true);

        int baseY = panelY + Screen.lineHeight;
        // Example: panelH 200 and lineHeight 20 give 200 - 18 - 40 + 2 = 144.
        int contentH = panelH - 18 - Screen.lineHeight * 2 + 2;
        drawColoredFrame(g, cart[themeIndex << 1], panelX + 4, baseY + 9 - 1, panelW - 8, Screen.lineHeight + 14, 0, 1);
        // Starts one pixel above the header frame's bottom edge so the two borders share a line.
        drawColoredFrame(g, cart[themeIndex << 1], panelX + 4, baseY + 9 - 1 + Screen.lineHeight + 14 - 1,
                panelW - 8, contentH - (Screen.lineHeight + 14) + 1, 0, 1);

        Packet pkt = (Packet) ui.data;
        // Integer division gives 1 for any lineHeight above 2, e.g. 20 / 19 = 1.
        int itemH = Screen.lineHeight / (Screen.lineHeight - 1);
        // Only the first entry goes to the header list; entries from index 1 fill the grid, so
        // entries must not be empty.
        String[] names = { pkt.entries[0].item.name };
        boolean[] flags = new boolean[1];
        ui.selectedIndex = Screen.clampIndex(ui.selectedIndex, names.length);
        drawSelectableList(g, ui, names, flags, panelX, panelY, itemH, Screen.lineHeight);

        int gridX = panelX + 8;
        int gridY = baseY + 9 - 1 + Screen.lineHeight + 14 + 8;
        Record[] rec = new Record[pkt.entries.length - 1];
        // Two columns, e.g. a 240 pixel screen gives (240 - 20) / 2 = 110.
        int cellW = (Screen.screenWidth - 10 - 10) / 2;
        // Rows are at least 27 pixels (17 icon plus 10), or the font height if that is larger.
        int cellH = Screen.fontHeight > 17 + 10 ? Screen.fontHeight : 17 + 10;
        for (int i = 1; i < pkt.entries.length; i++) {
            int idx = Item.cacheEntries.indexOf(pkt.entries[i].item);
            // Entries not found in the cache get an empty Record so that tag can still be read
            // below.
            rec[i - 1] = (idx != -1) ? (Record) Item.cacheEntries.elementAt(idx) : new Record();
            // Even offsets go in the left column and odd ones in the right; the row is the offset
            // divided by 2.
            int cx = gridX + cellW * ((i - 1) % 2);
            int cy = gridY + (i - 1) / 2 * cellH;

            g.setColor(rankTable[themeIndex][0]);
            g.drawRect(cx, cy, 17, 17);
            g.setColor(rankTable[themeIndex][2]);
            g.drawRect(cx + 1, cy + 1, 17 - 2, 17 - 2);
            // iconId 0 means no icon yet; the cached copy replaces the entry only once it has one,
            // so the lookup repeats each frame until then.
            if (pkt.entries[i].item.iconId == 0) {
                Item cached = Item.findById(pkt.entries[i].item.itemId);
                cached.draw(g, cx + 1, cy + 1);
                if (cached.iconId != 0) pkt.entries[i].item = cached;
            } else {
                pkt.entries[i].item.draw(g, cx + 1, cy + 1);
            }
            int nameX = cx + 17 + 2;
            int nameY = cy + (17 - Screen.fontHeight) / 2;
            int maxNameW = cellW - 17 - 2;
            // The name scrolls only when it is wider than maxNameW.
            if (17 + Screen.font.stringWidth(pkt.entries[i].item.name) + 2 > cellW) {
                Screen.drawScrollingText(g, pkt.entries[i].item.name, nameX, nameY, maxNameW, Screen.fontHeight,
                        rankTable[themeIndex][5], GameCanvas.scrollTick);
            } else {
                Screen.drawOutlinedText(g, pkt.entries[i].item.name, nameX, nameY, 0, rankTable[themeIndex][5]);
            }
            Screen.drawScrollerH(g, cx, cy + 17 + 4, rec[i - 1].tag, pkt.entries[i].amount, 0xFFFFFF);
        }

        g.setColor(rankTable[themeIndex][2]);
        g.fillRect(panelX + 8, baseY + 9 - 1 + contentH - Screen.fontHeight - 6, panelW - 10 - 6, Screen.fontHeight);

        // The bar is 50 pixels wide, centred in the panel, one pixel below the strip's top.
        int expW = 50, expX = panelX + panelW / 2 - expW / 2, expY = baseY + 9 - 1 + contentH - Screen.fontHeight - 6 + 1;
        g.setColor(rankTable[themeIndex][6]);
        g.fillRect(expX, expY + 2, expW, 10);
        g.setColor(rankTable[themeIndex][1]);
        g.drawLine(expX, expY + 12, expX + expW, expY + 12);
        g.drawLine(expX + expW, expY + 2, expX + expW, expY + 12);
        Screen.drawOutlinedText(g, "熟练度", expX - 4, expY, Graphics.RIGHT | Graphics.TOP, 0xFFFFFF);
        Screen.drawSignedNumber(g, Character.tempI, expX + 2, expY + 6, 0xFFFF00);
    }

}
