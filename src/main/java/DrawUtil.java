/*
 * Static helpers for a Nokia-UI J2ME game: sub-image drawing with rotation and flipping, digits
 * drawn pixel by pixel, progress bars and touch scrollbars, screen layout and chat panels, camera
 * clamping, nearest-target selection, and rebuilding PNG images from compact resource files. Most
 * image and text helpers clip to a target box and then reset the clip to screenWidth by
 * screenHeight, so callers must restore any clip of their own afterwards. initLayout must run once
 * font and Tribe.gameCanvas exist, because it sizes every panel from them. Images flow through
 * loadCachedImage, then loadImage, then openResource, and a single failure latches
 * resourceLoadFailed, which blocks every later load. Target picking chains updateNearestTarget,
 * collectTargets, filterTargetsByDirection and findNearestTarget, all measured from Npc.session.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//画图工具类
public final class DrawUtil {

    /**
     * Returns a value from 0 to upper-1: the remainder of nextInt keeps its sign, so it spans
     * -(upper-1)..upper-1, and absValue folds that range onto the non-negative side. An upper of 0
     * throws ArithmeticException from the % operator.
     */
    public static int randomBelow(int upper) {
        return absValue(random.nextInt() % upper);
    }
    
    public static int absValue(int value) {
        if (value < 0)
            return -value;
        else
            return value;
    }

    /**
     * Draws the srcX,srcY,destLength,destHeight region of img at dstX,dstY. It clips to the
     * destination box and then places the whole image so that only the wanted region shows through
     * the clip. rotateMode selects the transform: 0 plain, 1 ROTATE_270, 2 and 6 ROTATE_180, 3
     * ROTATE_90, 4 horizontal flip, 5 vertical flip. Any other value draws nothing and only resets
     * the clip.
     */
    public static void drawImage(
            Graphics g,
            Image img,
            int dstX, int dstY,
            int srcX, int srcY,
            int destLength, int destHeight,
            int rotateMode) {

        if (img == null) {
            return;
        }
        // The region is trimmed to the image's right and bottom edges before negative source
        // offsets are zeroed. A region that ends up empty is skipped at the next check.
        if ((srcX + destLength) > img.getWidth()) {
            destLength = (img.getWidth() - srcX);
        }
        if ((srcY + destHeight) > img.getHeight()) {
            destHeight = (img.getHeight() - srcY);
        }
        if (srcX < 0) {
            srcX = 0;
        }
        if (srcY < 0) {
            srcY = 0;
        }
        if ((destLength <= 0) || (destHeight <= 0)) {
            return;
        }
        int w = destLength;
        int h = destHeight;
        switch (rotateMode) {
            case 0: {      //0度
                // Example: dst (10,20) and src (16,0) with a 16x16 region put the image's origin
                // at (-6,20), so source column 16 lands on screen x 10 inside the clip.
                g.setClip(dstX, dstY, w, h);
                g.drawImage(img, dstX - srcX, dstY - srcY, 0);
                g.setClip(0, 0, screenWidth, screenHeight);
                break;
            }
            case 1: {       //270度
                // In a quarter-turn the drawn region is h wide and w tall, so the clip swaps the
                // two sizes. The offsets place the rotated image so that the chosen region's
                // corner sits at dstX,dstY.
                g.setClip(dstX, dstY, h, w);
                DirectUtils.getDirectGraphics(g).drawImage(
                        img,
                        dstX - (img.getHeight() - srcY - h),
                        dstY - srcX,
                        0,
                        DirectGraphics.ROTATE_270);
                g.setClip(0, 0, screenWidth, screenHeight);
                break;
            }
            case 2: {      //180度
                g.setClip(dstX, dstY, w, h);
                DirectUtils.getDirectGraphics(g).drawImage(
                        img,
                        dstX - (img.getWidth() - srcX - w),
                        dstY - (img.getHeight() - srcY - h),
                        0,
                        DirectGraphics.ROTATE_180);
                g.setClip(0, 0, screenWidth, screenHeight);
                break;
            }
            case 3: {  //90度
                g.setClip(dstX, dstY, h, w);
                DirectUtils.getDirectGraphics(g).drawImage(
                        img,
                        dstX - srcY,
                        dstY - (img.getWidth() - srcX - w),
                        0,
                        DirectGraphics.ROTATE_90);
                g.setClip(0, 0, screenWidth, screenHeight);
                break;
            }
            case 4: {   //水平
                g.setClip(dstX, dstY, destLength, destHeight);
                // A flip mirrors columns, so source column srcX ends up at width-srcX-destLength.
                // Example: a 64-wide image with srcX 16 and length 16 is placed at dstX-32, and
                // mirrored column 32 lands on dstX.
                DirectUtils.getDirectGraphics(g).drawImage(
                        img,
                        (dstX - img.getWidth() + destLength)
                                + srcX,
                        dstY - srcY,
                        0,
                        DirectGraphics.FLIP_HORIZONTAL);
                g.setClip(0, 0, screenWidth, screenHeight);
                break;
            }
            case 5: {   //垂直
                g.setClip(dstX, dstY, destLength, destHeight);
                // Same mirroring as the horizontal case, applied to rows: the image is placed at
                // dstY-(height-srcY-destHeight).
                DirectUtils.getDirectGraphics(g).drawImage(
                        img,
                        dstX - srcX,
                        (dstY - img.getHeight() + destHeight)
                                + srcY,
                        0,
                        DirectGraphics.FLIP_VERTICAL);
                g.setClip(0, 0, screenWidth, screenHeight);
                break;
            }
            case 6: { //180度
                g.setClip(dstX, dstY, destLength, destHeight);
                DirectUtils.getDirectGraphics(g).drawImage(
                        img,
                        dstX - (img.getWidth() - srcX - destLength),
                        dstY - (img.getHeight() - srcY - destHeight),
                        0,
                        DirectGraphics.ROTATE_180);
                g.setClip(0, 0, screenWidth, screenHeight);
                break;
            }
            default: {
                g.setClip(0, 0, screenWidth, screenHeight);
            }
        }
    }

    /**
     * Derives the grid and list sizes from the font and the canvas, then rebuilds every shared
     * Panel. A canvas that reports a size of 0 keeps the previous screenWidth and screenHeight
     * (176x208 by default).
     */
    public static void initLayout() {
        fontHeight = font.getHeight();
        charWidth = font.stringWidth("我");
        rowHeight = fontHeight + 8;
        int w = Tribe.gameCanvas.getWidth();
        int h = Tribe.gameCanvas.getHeight();
        if (w > 0)
            screenWidth = w;
        if (h > 0)
            screenHeight = h;
        // Example for a 176-wide screen: (176-16-6)/20 = 7 columns of 20 pixels.
        columns
                = (screenWidth - 2 * 8 - 6) / 20;
        // Example for a 208-high screen with rowHeight 20: 208-18-40+2-37+1-14-10 = 92, and 92/20
        // gives 4 rows.
        rows
                = (screenHeight
                        - 2 * 9 - 2 * rowHeight
                        + 2 - 37
                        + 1 - 14 - 10) / 20;

        listRows
                = ((screenHeight
                        - 2 * 9 - 2 * rowHeight
                        + 2 - 1 * rowHeight - 10) / 2 - (16)) / 20;

        // Example: (208-32)/19 = 9 rows with rowHeight 20. Both counts are capped at 9.
        visibleRows = (screenHeight - 14 - 18) / (rowHeight - 1);
        if (visibleRows > 9)
            visibleRows = 9;

        visibleColumns = (screenWidth - 18 - 15) / 21;
        if (visibleColumns > 9)
            visibleColumns = 9;

        chatArea = new Panel(10, 9 + rowHeight + 7, screenWidth - 23, screenHeight - 2 * 9 - 2 * rowHeight + 2 - 14);
        popupArea = new Panel((screenWidth - 124) / 2, (screenHeight - 14 - 112) / 2, 124, 112);
        menuArea = new Panel((screenWidth - 124) / 2, (screenHeight - 14 - Panel.lineHeight * 3) / 2, 124, Panel.lineHeight * 3);
        // Each of the 7 per-mode chat panels gets the same geometry as chatArea. appendMessage
        // writes into them by mode.
        for (int i = 0; i < chatAreas.length; ++i)
            chatAreas[i] = new Panel(10, 9 + rowHeight + 7, screenWidth - 23, screenHeight - 2 * 9 - 2 * rowHeight + 2 - 14);
        // The bottom strip sits 22 pixels above the screen bottom and is GameConst.modeNormal
        // lines tall. It holds at most 4 items, auto-scrolls, and is created with enabled set to
        // false.
        bottomArea = new Panel(
                0, screenHeight - GameConst.modeNormal * Panel.lineHeight - 22,
                screenWidth, GameConst.modeNormal * Panel.lineHeight);
        bottomArea.maxItems = 4;
        bottomArea.enabled = false;
        bottomArea.autoScroll = true;
    }

    /**
     * Appends text to the chat panel of the given mode and marks that channel dirty. mode indexes
     * the 7-entry chatAreas and channelDirty arrays, so every value between modeNone and modeShop
     * must fall inside them.
     */
    public static void appendMessage(String text, int color, int mode) {
        if (mode < GameConst.modeNone || mode > GameConst.modeShop)
            return;
        channelDirty[mode] = true;

        // The colour is prefixed as a tag built from its hex value. For example, 0xff0000 gives
        // "<颜色ff0000>" followed by the text.
        String str = "<颜色" + Integer.toHexString(color) + ">" + text;
        chatAreas[mode].setText(str);

        // Messages in these three modes are also mirrored into bottomArea with its scroll reset to
        // the top, and hasAlert is raised.
        if (mode == GameConst.modeNone
                || mode == GameConst.modeItem
                || mode == GameConst.modeSkill) {
            hasAlert = true;
            bottomArea.scrollIndex = 0;
            bottomArea.setText(str);
        }
    }

    /**
     * Draws like drawImage, but trims the region vertically to the panel's visible band first.
     * Horizontal extent is not trimmed here.
     */
    public static void drawImageInArea(
            Graphics g,
            Image img, int dstX, int dstY,
            int srcX, int srcY,
            int destLength, int destHeight,
            int rotateMode,
            Panel area) {

        if ((dstY + destHeight) <= area.posY || dstY >= (area.posY + area.viewHeight)) {
            return;
        } else {
            // Example: with posY 50 and viewHeight 100, a 30-high image at dstY 40 becomes dstY
            // 50, srcY+10 and height 20, so its top rows are cut rather than the image being
            // shifted.
            if (dstY < area.posY) {
                int dy = area.posY - dstY;
                dstY = area.posY;
                srcY += dy;
                destHeight -= dy;
            }
            // An image at dstY 140 with height 30 overhangs the band's end at 150 by 20, which
            // leaves height 10.
            if ((dstY + destHeight) > (area.posY + area.viewHeight)) {
                int ddy = (dstY + destHeight) - (area.posY + area.viewHeight);
                destHeight -= ddy;
            }
        }

        drawImage(g, img, dstX, dstY, srcX, srcY, destLength, destHeight, rotateMode);

        // drawImage leaves the clip at full screen, so the panel's clip is put back for the
        // caller's next draws.
        g.setClip(area.posX, area.posY, area.width, area.viewHeight);
    }

    public static void drawImage(Graphics g,
                                 Image img, int dstX, int dstY,
                                 int srcX, int srcY,
                                 int srcWidth, int srcHeight) {
        DrawUtil.drawImage(g, img, dstX, dstY, srcX, srcY, srcWidth, srcHeight, 0);
    }

    /**
     * Draws a sprite mirrored about the x axis, offset by dx,dy. Example: x 30, wLen 20 and dx 100
     * give a left edge of -(30+20)+100 = 50.
     */
    public static void drawRotatedImage(Graphics g, Image s, int x, int y,
                                        int srcX, int srcY,
                                        int wLen, int hLen,
                                        int dx, int dy,
                                        int trans, int mode) {

        if (s == null) return;
        // When mode is 3, the mirrored position is used with the caller's trans. Otherwise a
        // non-zero trans draws at the plain position, and a zero trans gets a horizontal flip
        // (mode 4) at the mirrored position.
        if (mode == 3) {
            DrawUtil.drawImage(g, s, -(x + wLen) + dx, y + dy, srcX, srcY, wLen, hLen, trans);
        } else if (trans != 0) {
            DrawUtil.drawImage(g, s, x + dx, y + dy, srcX, srcY, wLen, hLen, trans);
        } else // 如果图没翻，则翻过来画
            DrawUtil.drawImage(g, s, -(x + wLen) + dx, y + dy, srcX, srcY, wLen, hLen, 4);
    }

    /**
     * Draws the text in black one pixel down and right, then in the colour on top, which gives a
     * drop shadow.
     */
    public static void drawOutlinedString(Graphics g, String str, int dstx, int dsty, int anchor, int color) {
        g.setColor(0x000000);
        g.drawString(str, dstx + 1, dsty + 1, anchor);
        g.setColor(color);
        g.drawString(str, dstx, dsty, anchor);
    }

    /**
     * Draws s clipped to the box so that it scrolls left 7 pixels per unit of distance and wraps
     * every string width. Example: width 100, w 60 and distance 5 give o = 35+20 = 55, so the text
     * starts at x+5. A zero-width string returns at once.
     */
    public static void drawScrollingText(Graphics g, String s, int x, int y, int w, int h, int color, long distance) {
        int strlen;
        if ((strlen = font.stringWidth(s)) <= 0) return;
        int o = (int) ((long) 7 * distance % (long) strlen) + w / 3;
        g.setColor(color);
        g.setClip(x, y, w, h);
        g.drawString(s, x + w - o, y + 1, 0);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Edges are inclusive, so rectangles that only touch count as overlapping. Example: x1 0 with
     * w1 10 against x2 10 returns true.
     */
    public static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        boolean os = false;
        if (((x1 + w1) >= x2)
                && (x1 <= (x2 + w2))
                && ((y1 + h1) >= y2)
                && (y1 <= (y2 + h2))) {
            os = true;
        }
        return os;
    }

    /**
     * Centres the camera on the target within the isometric map span S =
     * (mapWidth+mapHeight)*tile/2, clamped to [0, S-screen]. Example on x with S 640 and a
     * 176-wide screen: target 50 gives 0, target 600 gives 464, target 300 gives 212.
     */
    public static void updateCamera(int targetOldx, int targetOldy, TileMap grain) {
        int pos;
        if (screenWidth >= (grain.mapWidth + grain.mapHeight) * TileMap.tileWidth / 2)
            pos = 0;
        else {
            if (targetOldx < screenWidth / 2)
                pos = 0;
            else if (targetOldx >= (grain.mapWidth + grain.mapHeight) * TileMap.tileWidth / 2 - screenWidth / 2)
                pos = (0 + (grain.mapWidth + grain.mapHeight) * TileMap.tileWidth / 2 - screenWidth);
            else {
                pos = (targetOldx - screenWidth / 2);
            }
        }

        cameraX = (short) pos;

        // The y axis uses the same clamp but adds 50 to every position it computes, and the lower
        // edge uses target+50. The results are stored through a short cast.
        if (screenHeight >= (grain.mapWidth + grain.mapHeight) * TileMap.tileHeight / 2)
            pos = 0;
        else {
            if (targetOldy + 50 < screenHeight / 2)
                pos = 0;
            else if (targetOldy >= (grain.mapWidth + grain.mapHeight) * TileMap.tileHeight / 2 - screenHeight / 2)
                pos = (50 + (grain.mapWidth + grain.mapHeight) * TileMap.tileHeight / 2 - screenHeight);
            else {
                pos = 50 + (targetOldy - screenHeight / 2);
            }
        }
        cameraY = (short) pos;
    }

    /**
     * Clamps the view origin so that a viewport hLen wide and numsQuads high stays centred on
     * oldx,oldy inside the map. An axis where the map is no larger than the view keeps its
     * previous offset. Example: map width 400, hLen 176 and oldx 380 (at least 312) give offsetX
     * 224.
     */
    public static void clampViewport(int oldx, int oldy, int mapPixelWidth, int mapPixelHeight, int hLen, int numsQuads) {
        int v;
        if (mapPixelWidth > hLen) {
            if (oldx < hLen / 2)
                v = 0;
            else if (oldx >= mapPixelWidth - hLen / 2)
                v = mapPixelWidth - hLen;
            else
                v = oldx - hLen / 2;

            offsetX = v;
        }
        if (mapPixelHeight > numsQuads) {
            if (oldy < numsQuads / 2)
                v = 0;
            else if (oldy >= mapPixelHeight - numsQuads / 2)
                v = mapPixelHeight - numsQuads;
            else
                v = oldy - numsQuads / 2;

            offsetY = v;
        }
    }

    //小数字
    private static void drawDigitGlyph(Graphics g, int n, int x, int y, int color) {
        // Each digit is a 3x5 pixel glyph built from line segments starting at x,y. A value
        // outside 0-9 sets the colour and draws nothing.
        g.setColor(color);
        switch (n) {
            case 0:
                g.drawLine(0 + x, 0 + y, 2 + x, 0 + y);
                g.drawLine(2 + x, 1 + y, 2 + x, 4 + y);
                g.drawLine(0 + x, 4 + y, 1 + x, 4 + y);
                g.drawLine(0 + x, 1 + y, 0 + x, 4 + y);
                break;
            case 1:
                g.drawLine(1 + x, 0 + y, 1 + x, 4 + y);
                break;
            case 2:
                g.drawLine(0 + x, 0 + y, 2 + x, 0 + y);
                g.drawLine(2 + x, 1 + y, 2 + x, 2 + y);
                g.drawLine(0 + x, 2 + y, 1 + x, 2 + y);
                g.drawLine(0 + x, 3 + y, 0 + x, 4 + y);
                g.drawLine(1 + x, 4 + y, 2 + x, 4 + y);
                break;
            case 3:
                g.drawLine(0 + x, 0 + y, 2 + x, 0 + y);
                g.drawLine(2 + x, 1 + y, 2 + x, 4 + y);
                g.drawLine(0 + x, 2 + y, 1 + x, 2 + y);
                g.drawLine(0 + x, 4 + y, 1 + x, 4 + y);
                break;
            case 4:
                g.drawLine(0 + x, 0 + y, 0 + x, 2 + y);
                g.drawLine(1 + x, 2 + y, 1 + x, 2 + y);
                g.drawLine(2 + x, 0 + y, 2 + x, 4 + y);
                break;
            case 5:
                g.drawLine(0 + x, 0 + y, 2 + x, 0 + y);
                g.drawLine(0 + x, 1 + y, 0 + x, 2 + y);
                g.drawLine(1 + x, 2 + y, 2 + x, 2 + y);
                g.drawLine(2 + x, 3 + y, 2 + x, 4 + y);
                g.drawLine(0 + x, 4 + y, 1 + x, 4 + y);
                break;
            case 6:
                g.drawLine(0 + x, 0 + y, 2 + x, 0 + y);
                g.drawLine(0 + x, 1 + y, 0 + x, 4 + y);
                g.drawLine(1 + x, 2 + y, 2 + x, 2 + y);
                g.drawLine(2 + x, 3 + y, 2 + x, 3 + y);
                g.drawLine(1 + x, 4 + y, 2 + x, 4 + y);
                break;
            case 7:
                g.drawLine(0 + x, 0 + y, 2 + x, 0 + y);
                g.drawLine(2 + x, 1 + y, 2 + x, 4 + y);
                break;
            case 8:
                g.drawLine(0 + x, 0 + y, 2 + x, 0 + y);
                g.drawLine(0 + x, 1 + y, 0 + x, 4 + y);
                g.drawLine(2 + x, 1 + y, 2 + x, 4 + y);
                g.drawLine(1 + x, 2 + y, 1 + x, 2 + y);
                g.drawLine(1 + x, 4 + y, 1 + x, 4 + y);
                break;
            case 9:
                g.drawLine(0 + x, 0 + y, 2 + x, 0 + y);
                g.drawLine(0 + x, 1 + y, 0 + x, 2 + y);
                g.drawLine(2 + x, 1 + y, 2 + x, 4 + y);
                g.drawLine(0 + x, 4 + y, 1 + x, 4 + y);
                g.drawLine(1 + x, 2 + y, 1 + x, 2 + y);
                break;
        }
    }

    /**
     * Unlike randomBelow, the sign is kept, so results span -(upper-1)..upper-1.
     */
    public static int randomSigned(int upper) {
        return random.nextInt() % upper;
    }

    /**
     * Wraps a single step past either end: any negative k gives len-1 and any k at or past len
     * gives 0.
     */
    public static int wrapIndex(int k, int len) {
        if (k <= -1)
            return len - 1;
        else if (k >= len)
            return 0;
        return k;
    }

    /**
     * Clamps into 0..len-1. With len 0, a k of 0 or more returns -1.
     */
    public static int clampIndex(int k, int len) {
        if (k <= -1)
            return 0;
        else if (k >= len)
            return len - 1;
        return k;
    }

    //画数字
    public static void drawNumber(Graphics g, Image img, int num, int x, int y, int wLen, int hLen, int mode) {
        // Only the magnitude is drawn. The sign does not change which cells are used.
        int n = num;
        if (num < 0)
            n = -num;
        String s = Integer.toString(n);
        int len = s.length();
        StringBuffer stringbuffer = new StringBuffer(len);
        stringbuffer.append(n);
        s = stringbuffer.toString();
        stringbuffer = null;
        // Mode 0 first draws the strip's cell 10, just after the ten digit cells, and shifts the
        // digits right by one cell.
        if (mode == 0) {
            drawImage(g, img, x, y, wLen * 10, 0, wLen, hLen);
            x += wLen;
        }
        // Digit d is taken from column d*wLen of a horizontal strip in which every cell is wLen
        // wide.
        for (int i = 0; i < len; i++)
            drawImage(g, img, x + i * wLen, y,
                    wLen * Integer.parseInt(s.substring(i, i + 1)),
                    0, wLen, hLen);
    }

    //画数字
    public static int drawSignedNumber(Graphics g,
                                       int value, int x, int y,
                                       int color) {
        // w holds the pixel width of the minus sign, 5 when the value is negative, and digits
        // start after it.
        int w = 0;
        y--;
        if (value < 0) {
            w = 5;
            value = -value;
            g.setColor(0x000000);
            // The minus is a 4-pixel line over a black 5x3 backing, matching the shadow that the
            // digits get.
            g.fillRect(x - 1, y + 1, 5, 3);
            g.setColor(color);
            g.drawLine(x, y + 2, x + 3, y + 2);
        }

        String s = Integer.toString(value);
        int len = s.length();
        StringBuffer stringbuffer = new StringBuffer(len);
        stringbuffer.append(value);
        s = stringbuffer.toString();
        stringbuffer = null;
        // Each digit advances 4 pixels (3 of glyph, 1 of gap) and is drawn first in black at
        // +1,+1, then in colour.
        for (int i = 0; i < len; i++) {
            String digit = s.substring(i, i + 1);
            drawDigitGlyph(g, Integer.parseInt(digit), w + x + 1 + i * (3 + 1), y + 1, 0);
            drawDigitGlyph(g, Integer.parseInt(digit), w + x + i * (3 + 1), y, color);
        }
        // Returns the number of 4-pixel cells used, counting the minus as one. Example: -25
        // returns 3. drawRatio uses this to place the slash.
        return (w > 0 ? len + 1 : len);
    }

    /**
     * Draws the magnitude of n so that it ends left of x: digit i is placed at x+(i-len-1)*4.
     * Example: for 42 the digits go at x-12 and x-8, so the last glyph covers x-8 to x-6.
     */
    public static void drawNumberRightAligned(Graphics g,
                                              int n, int x, int y, int frontColor) {
        if (n < 0)
            n = -n;
        y--;
        String s = Integer.toString(n);
        int len = s.length();
        StringBuffer stringbuffer = new StringBuffer(len);
        stringbuffer.append(n);
        s = stringbuffer.toString();
        stringbuffer = null;
        g.setColor(frontColor);
        for (int i = 0; i < len; ++i) {
            String digit = s.substring(i, i + 1);
            drawDigitGlyph(g, Integer.parseInt(digit), x + 1 + (i - len - 1) * (3 + 1), y + 1, 0x000000);
            drawDigitGlyph(g, Integer.parseInt(digit), x + (i - len - 1) * (3 + 1), y, frontColor);
        }
    }

    //读取缓存图片
    public static synchronized Image loadCachedImage(int imageId, LruCache pool, String pathPrefix) {
        // The cache stores a null value for an id that failed to load. containsKey then returns
        // null on later calls, so a bad id is not read again.
        Object image;
        if ((image = pool.get(new Integer(imageId))) != null) {
            return (Image) image;
        } else if (pool.containsKey(new Integer(imageId))) {
            return null;
        }
        try {
            // Example: prefix "/img/" with id 7 reads "/img/7.h".
            image = loadImage(pathPrefix + imageId + ".h");
        } catch (Exception e) {
            image = null;
            e.printStackTrace();
            MainCanvas.addDialog(-1, 0, "读取图片资源失败。" + pathPrefix + imageId + ".h", -1);
        }
        // The result is cached even when it is null, which is what the containsKey check above
        // relies on.
        pool.put(new Integer(imageId), image);
        return (Image) image;
    }

    /**
     * Picks a new target for Npc.session when the list is non-empty and the owner is null or
     * differs from the target seen last time. It prefers the nearest in-range unit in the facing
     * direction and falls back to the nearest of all given units.
     */
    public static void updateNearestTarget(Vector targets) {
        try {
            GameUnit oldTarget = Npc.session.owner;
            if (!targets.isEmpty() && (oldTarget == null || currentTarget != oldTarget)) {
                currentTarget = oldTarget;
                Vector newTargets;
                collectTargets(newTargets = new Vector(), targets, false);
                Vector filteredTargets;
                filterTargetsByDirection(filteredTargets = new Vector(), newTargets);
                GameUnit newTarget;
                if ((newTarget = findNearestTarget(!filteredTargets.isEmpty() ? filteredTargets : targets, false)) != null) {
                    // Only one unit carries hasTarget at a time: the previous owner's flag is
                    // cleared before the new one is set.
                    if (Npc.session.owner != null)
                        Npc.session.owner.hasTarget = false;
                    newTarget.hasTarget = true;
                    Npc.session.owner = newTarget;
                    ActorController.visibleActors.indexOf(newTarget);
                }
            }
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Fills targets with units near Npc.session, treating cooldownTimer and delayTicks as x and y.
     * A unit qualifies when its 30x30 box meets the 160x160 box around the session. With
     * followCursor set, it also picks and returns the nearest unit and records it so that repeated
     * calls cycle through the candidates. Otherwise it returns null.
     */
    public static GameUnit collectTargets(Vector targets, Vector units, boolean followCursor) {
        for (int i = 0; i < units.size(); i++) {
            GameUnit unit;
            // Team-1 units are skipped when their monster record is missing or active, or when bit
            // 0x4 of maxMana is set. The session itself, its current owner and, while cycling,
            // already visited units are skipped as well.
            if ((unit = (GameUnit) units.elementAt(i)).team == 1) {
                Unit data;
                if ((data = TileMap.findMonsterById(unit.index)) == null || data.active || (unit.maxMana & 0x4) == 4)
                    continue;
            } else if (unit == Npc.session)
                continue;
            if (!rectsOverlap(unit.cooldownTimer - 15, unit.delayTicks - 15, 30, 30, Npc.session.cooldownTimer - 80,
                    Npc.session.delayTicks - 80, 160, 160) || Npc.session.owner == unit
                    || (recentTargets.contains(unit) && followCursor))
                continue;
            targets.addElement(unit);
        }
        if (followCursor) {
            GameUnit nearest = findNearestTarget(targets, true);
            // The history grows only while there is more than one candidate, and it drops its
            // oldest entry once it passes 31, so it never holds more than 31. A single candidate,
            // or none, clears it, and cycling starts over.
            if (targets.size() != 1 && nearest != null) {
                if (!recentTargets.contains(nearest)) {
                    recentTargets.addElement(nearest);
                    if (recentTargets.size() > 31)
                        recentTargets.removeElementAt(0);
                }
            } else
                recentTargets.removeAllElements();
            return nearest;
        } else
            return null;
    }

    /**
     * Keeps the candidates lying on the side given by Npc.session.skillLevel: 1 smaller
     * delayTicks, 2 larger delayTicks, 3 smaller cooldownTimer, 4 larger cooldownTimer. Any other
     * level keeps none, and team-3 units are always dropped.
     */
    private static void filterTargetsByDirection(Vector filteredTargets, Vector units) {
        for (int i = 0; i < units.size(); i++) {
            GameUnit unit;
            if ((unit = (GameUnit) units.elementAt(i)).team == 1) {
                Unit data;
                if ((data = TileMap.findMonsterById(unit.index)) == null || data.active || (unit.maxMana & 0x4) == 4)
                    continue;
            }
            if (unit.team == 3)
                continue;
            switch (Npc.session.skillLevel) { //方向
                case 1:
                    if (unit.delayTicks < Npc.session.delayTicks) {
                        filteredTargets.addElement(unit);
                    }
                    break;
                case 2:
                    if (unit.delayTicks > Npc.session.delayTicks) {
                        filteredTargets.addElement(unit);
                    }
                    break;
                case 3:
                    if (unit.cooldownTimer < Npc.session.cooldownTimer) {
                        filteredTargets.addElement(unit);
                    }
                    break;
                case 4:
                    if (unit.cooldownTimer > Npc.session.cooldownTimer) {
                        filteredTargets.addElement(unit);
                    }
                    break;
            }
        }
    }

    private static GameUnit findNearestTarget(Vector targets, boolean cursorSelection) {
        GameUnit nearest = null;
        // The best distance starts at (1000,1000), a squared distance of 2,000,000. Units farther
        // away than that are never chosen.
        int curDist[] = {1000, 1000};
        for (int i = 0; i < targets.size(); i++) {
            GameUnit unit;
            if ((unit = (GameUnit) targets.elementAt(i)).team == 3)
                continue;
            // In cursor mode, team-2 units win over all others. The first team-2 unit replaces a
            // non-team-2 best whatever its distance, and after that only closer team-2 units can
            // replace it. Equal distances keep the earlier unit.
            if (cursorSelection && (nearest != null && nearest.team == 2 && unit.team != 2))
                continue;
            if (cursorSelection && unit.team == 2 && (nearest == null || nearest.team != 2))
                nearest = unit;
            else if (curDist[0] * curDist[0] + curDist[1] * curDist[1]
                    > absValue(unit.cooldownTimer - Npc.session.cooldownTimer)
                    * absValue(unit.cooldownTimer - Npc.session.cooldownTimer)
                    + absValue(unit.delayTicks - Npc.session.delayTicks)
                    * absValue(unit.delayTicks - Npc.session.delayTicks))
                nearest = unit;
            else
                continue;
            // The stored distance is always that of the current best, including a team-2 unit
            // taken without a distance test.
            curDist[0] = absValue(unit.cooldownTimer - Npc.session.cooldownTimer);
            curDist[1] = absValue(unit.delayTicks - Npc.session.delayTicks);
        }
        return nearest;
    }


    /**
     * Moves a list cursor by direction, with a jump of half a view at a pinned end. Example: view
     * 6 and 20 items, cursor 1 moving +1 becomes 5, and cursor 18 moving -1 becomes 14. When all
     * items fit in the view, the cursor is not moved, only clamped into 0..itemsSize-1.
     */
    public static int wrapPosition(int cursor, int itemsSize, int viewSize, int direction) {
        int halfViewSize = viewSize / 2;
        if (itemsSize <= viewSize)
            ;
        else if (cursor < halfViewSize) {
            if (direction > 0)
                cursor += halfViewSize + direction;
        } else if (cursor >= itemsSize - halfViewSize) {
            if (direction < 0)
                cursor += direction - halfViewSize;
        } else
            cursor += direction;
        if (cursor < 0)
            return 0;
        else if (cursor >= itemsSize - 1)
            return itemsSize - 1;
        return cursor;
    }

    /**
     * Returns the [start, end) window of the items to show, centred on cursor and pinned at both
     * ends. Example with 20 items and view 6: cursor 10 gives [7,13], cursor 1 gives [0,6] and
     * cursor 18 gives [14,20].
     */
    public static int[] visibleRange(int cursor, int itemsSize, int viewSize) {
        int halfViewSize = viewSize / 2;
        int range[] = new int[2];
        range[0] = 0;
        range[1] = itemsSize;
        if (itemsSize <= viewSize)
            ;
        else if (cursor < halfViewSize) {
            range[0] = 0;
            range[1] = viewSize;
        } else if (cursor >= itemsSize - halfViewSize) {
            range[0] = itemsSize - viewSize;
            range[1] = itemsSize;
        } else {
            range[0] = cursor - halfViewSize;
            range[1] = range[0] + viewSize;
        }
        return range;
    }

    //画两个数字，中间以斜线分隔
    public static void drawRatio(Graphics g, int x, int y, int current, int total, int color) {
        // Draws "current/total": the slash is a 5-pixel diagonal with a black shadow, placed right
        // after the cells drawSignedNumber reports, and the total starts 7 pixels further on.
        int len = drawSignedNumber(g, current, x, y, color);
        g.setColor(0x000000);
        g.drawLine(x + 1 + 4 + len * 4, y, x + 1 + len * 4, y + 4);
        g.setColor(color);
        g.drawLine(x + 4 + len * 4, y - 1, x + len * 4, y + 3);
        drawSignedNumber(g, total, x + 7 + len * 4, y, color);
    }

    // 四角
    public static void drawCorners(Graphics g, int x, int y, int wLen, int hLen, int color) {
        g.setColor(color);
        g.drawLine(x, y, x + 3, y);
        g.drawLine(x, y, x, y + 3);
        g.drawLine(x + wLen - 4, y, x + wLen - 1, y);
        g.drawLine(x + wLen - 1, y, x + wLen - 1, y + 3);
        g.drawLine(x, y + hLen - 1, x + 3, y + hLen - 1);
        g.drawLine(x, y + hLen - 4, x, y + hLen - 1);
        g.drawLine(x + wLen - 4, y + hLen - 1, x + wLen - 1, y + hLen - 1);
        g.drawLine(x + wLen - 1, y + hLen - 4, x + wLen - 1, y + hLen - 1);
    }

    /**
     * progress and maxProgress are in pixels: a black frame maxProgress+2 wide and 4 high, a grey
     * 2-pixel track, then a coloured fill clamped to 0..maxProgress. A colorMode other than 0-2
     * keeps the grey of the track, so the fill does not stand out.
     */
    public static void drawProgressBar(Graphics g,
                                       int x, int y, int progress, int maxProgress,
                                       int colorMode) {
        g.setColor(0x000000);
        g.fillRect(x, y, maxProgress + 1 + 1, 4);
        g.setColor(0x838383);
        g.fillRect(x + 1, y + 1, maxProgress, 2);

        switch (colorMode) {
            case 0:
                g.setColor(0xfe000a); //红
                break;
            case 1:
                g.setColor(0x006cff); //蓝
                break;
            case 2:
                g.setColor(0xffff00); //黄
                break;
        }
        if (progress > maxProgress)
            progress = maxProgress;
        else if (progress < 0)
            progress = 0;
        g.fillRect(x + 1, y + 1, progress, 2);
    }

    //绘制文字标签
    public static void drawLabel(Graphics g, String label,
                                 int labelX, int labelY,
                                 int maxWidth, int cursorTextWidth,
                                 boolean selected, boolean canAfford,
                                 boolean hasIcon) {
        // A selected label scrolls in yellow at frame-counter speed. Otherwise it gets a shadow
        // and is drawn yellow when affordable with an icon, white when affordable without one, and
        // grey when not affordable. Both paths leave the clip at full screen.
        int x = labelX;
        int y = labelY;
        g.setClip(labelX, labelY, maxWidth, cursorTextWidth);
        if (selected)
            DrawUtil.drawScrollingText(g, label, x, y, maxWidth, cursorTextWidth, 0xffff00, MainCanvas.frameCounter);
        else {
            g.setColor(0x000000);
            g.drawString(label, x + 1, y + 1, 0);
            if (canAfford) {
                if (hasIcon)
                    g.setColor(0xffff00);
                else
                    g.setColor(0xffffff);
            } else
                g.setColor(0xb4b4b4);
            g.drawString(label, x, y, 0);
            g.setClip(0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);
        }
    }

    //绘制垂直滚动条
    public static void drawVerticalScrollbar(Graphics g, GameCore source, int x, int y, int width, int height, int itemsCount, int itemsPerPage) {
        // The thumb length is height-height*(count-height)/count, with a minimum of 5. Example:
        // height 50 and count 200 give 13. The bar is drawn only when count exceeds height.
        if (itemsCount > height) {
            int ni9;
            if ((ni9 = height - height * (itemsCount - height) / itemsCount) <= 4)
                ni9 = 5;
            int offset = 0;

            // itemsPerPage serves here as the scroll position. Example with height 50 and count
            // 200: 100 gives offset (100-25)*50/200 = 18, and 175 or more pins it at 37.
            if (itemsPerPage < height / 2)
                offset = 0;
            else if (itemsPerPage >= itemsCount - height / 2)
                offset = height - ni9;
            else
                offset = (itemsPerPage - height / 2) * height / itemsCount;

            g.setColor(GameConst.colorTable[GameConst.taskTier][2]);
            g.fillRect(x, y, width, height);
            g.setColor(0x000000);
            g.fillRect(x, y, 1, 1);
            g.fillRect(x + 2, y, 1, 1);
            g.fillRect(x, y + height - 1, 1, 1);
            g.fillRect(x + 2, y + height - 1, 1, 1);
            g.setColor(0xcff485);
            g.drawLine(x + 1, y + offset + 1, x + 1, y + offset + (ni9 - 1));
            g.setColor(0x86a542);
            g.drawLine(x, y + offset + 2, x, y + offset + (ni9 - 2));
            g.drawLine(x + 2, y + offset + 2, x + 2, y + offset + (ni9 - 2));
            g.fillRect(x + 1, y + offset, 1, 1);
            g.fillRect(x + 1, y + offset + (ni9 - 1), 1, 1);
            g.setColor(0x4f5f3b);
            g.fillRect(x, y + offset + 1, 1, 1);
            g.fillRect(x + 2, y + offset + 1, 1, 1);
            g.fillRect(x, y + offset + (ni9 - 2), 1, 1);
            g.fillRect(x + 2, y + offset + (ni9 - 2), 1, 1);
            // A tap (touchState 2) above the thumb sets menuKey to (byte)0xff, which is -1, and a
            // tap below it sets -2. Dragging on the thumb (touchState 1) emits -2 or -1 by the
            // sign of pointerY-pressY without clearing touchState. A consumed tap resets
            // touchState to 0.
            if (rectsOverlap(source.pointerX, source.pointerY, 1, 1, x, y, width, offset)) {
                if (source.touchState != 2) return;
                MainCanvas.menuKey = (byte) 0xff;
            } else if (rectsOverlap(source.pointerX, source.pointerY, 1, 1, x, y + offset + ni9, width + 3, height - ni9 - offset)) {
                if (source.touchState != 2) return;
                MainCanvas.menuKey = -2;
            } else {
                if (!rectsOverlap(source.pointerX, source.pointerY, 1, 1, x, y + offset, width + 3, ni9)) return;
                if (source.touchState == 1) {
                    int cdy = source.pointerY - source.pressY;
                    if (cdy > 0) {
                        MainCanvas.menuKey = -2;
                        return;
                    }
                    if (cdy < 0) {
                        MainCanvas.menuKey = -1;
                        return;
                    }
                    return;
                }
                if (source.touchState != 2) return;
            }
            source.touchState = 0;
        }
    }

    //绘制水平滚动条
    public static void drawHorizontalScrollbar(Graphics g, GameCore pointer, int x, int y, int width, int height, int itemsCount, int itemsPerPage) {
        // Horizontal twin of the vertical scrollbar: the thumb size and offset follow the same
        // formulas along width.
        if (itemsCount > width) {
            int ni9;
            if ((ni9 = width - width * (itemsCount - width) / itemsCount) <= 4)
                ni9 = 5;
            int offset = 0;

            if (itemsPerPage < width / 2)
                offset = 0;
            else if (itemsPerPage >= itemsCount - width / 2)
                offset = width - ni9;
            else
                offset = (itemsPerPage - width / 2) * width / itemsCount;

            g.setColor(GameConst.colorTable[GameConst.taskTier][2]);
            g.fillRect(x, y, width, height);
            g.setColor(0x000000);
            g.fillRect(x, y, 1, 1);
            g.fillRect(x, y + 2, 1, 1);
            g.fillRect(x + width - 1, y, 1, 1);
            g.fillRect(x + width - 1, y + 2, 1, 1);
            g.setColor(0xcff485);
            g.drawLine(x + offset + 1, y + 1,
                    x + offset + (ni9 - 1), y + 1);
            g.setColor(0x86a542);
            g.drawLine(x + offset + 2, y, x + offset + (ni9 - 2), y);
            g.drawLine(x + offset + 2, y + 2, x + offset + (ni9 - 2), y + 2);
            g.fillRect(x + offset, y + 1, 1, 1);
            g.fillRect(x + offset + (ni9 - 1), y + 1, 1, 1);
            g.setColor(0x4f5f3b);

            g.fillRect(x + offset + 1, y, 1, 1);
            g.fillRect(x + offset + 1, y + 2, 1, 1);
            g.fillRect(x + offset + (ni9 - 2), y, 1, 1);
            g.fillRect(x + offset + (ni9 - 2), y + 2, 1, 1);
            // A tap left of the thumb sends -3 and a tap right of it sends -4. A drag on the thumb
            // sends -4 or -3 by the sign of pointerX-pressX.
            if (rectsOverlap(pointer.pointerX, pointer.pointerY, 1, 1, x, y, offset, height)) {
                if (pointer.touchState != 2) return;
                MainCanvas.menuKey = -3;
            } else if (rectsOverlap(pointer.pointerX, pointer.pointerY, 1, 1,
                    x + offset + ni9, y, width - ni9 - offset, height + 3)) {
                if (pointer.touchState != 2) return;
                MainCanvas.menuKey = -4;
            } else {
                if (!rectsOverlap(pointer.pointerX, pointer.pointerY, 1, 1, x + offset, y, ni9, height + 3)) return;
                if (pointer.touchState == 1) {
                    int cdx = pointer.pointerX - pointer.pressX;
                    if (cdx > 0) {
                        MainCanvas.menuKey = -4;
                        return;
                    }
                    if (cdx < 0) {
                        MainCanvas.menuKey = -3;
                        return;
                    }
                    return;
                }
                if (pointer.touchState != 2)
                    return;
            }
            pointer.touchState = 0;
        }
    }

    /**
     * Draws a 3-pixel slider and returns the cursor, updated by any touch. Touch is read from
     * GameConst.mainGame, and only when pointer.kind equals its kind.
     */
    public static int drawVerticalSlider(Graphics g,
                                         GameCore pointer,
                                         int cursor, int x, int y, int wLen, int hLen, int itemsCount, int itemsPerPage) {
        if (itemsCount > itemsPerPage) {
            int itemHeight, offset;
            // hLen/itemsCount is divided first. Example: hLen 60, 20 items and 5 per page give 3
            // pixels per item and a thumb of 60-45 = 15. When hLen is smaller than the item count,
            // the step is 0 and the thumb fills the bar.
            if ((itemHeight = hLen - hLen / itemsCount * (itemsCount - itemsPerPage)) <= 4)
                itemHeight = 5;
            offset = 0;
            // Example continuing from the case above: cursor 10 gives offset (10-2)*3 = 24, and
            // from cursor 18 on the offset stays at 45.
            if (cursor <= itemsPerPage / 2)
                offset = 0;
            else if (cursor > itemsPerPage / 2
                    && cursor < itemsCount - itemsPerPage / 2)
                offset = (cursor - itemsPerPage / 2) * (hLen / itemsCount);
            else
                offset = (itemsCount - itemsPerPage) * (hLen / itemsCount);

            g.setColor(GameConst.colorTable[GameConst.taskTier][2]);
            g.fillRect(x, y, wLen, hLen);
            g.setColor(0x000000);
            g.fillRect(x, y, 1, 1);
            g.fillRect(x + 2, y, 1, 1);
            g.fillRect(x, y + hLen - 1, 1, 1);
            g.fillRect(x + 2, y + hLen - 1, 1, 1);
            g.setColor(0xcff485);
            g.drawLine(x + 1, y + offset + 1, x + 1, y + offset + (itemHeight - 1));
            g.setColor(0x86a542);
            g.drawLine(x, y + offset + 2, x, y + offset + (itemHeight - 2));
            g.drawLine(x + 2, y + offset + 2, x + 2, y + offset + (itemHeight - 2));
            g.fillRect(x + 1, y + offset, 1, 1);
            g.fillRect(x + 1, y + offset + (itemHeight - 1), 1, 1);
            g.setColor(0x4f5f3b);
            g.fillRect(x, y + offset + 1, 1, 1);
            g.fillRect(x + 2, y + offset + 1, 1, 1);
            g.fillRect(x, y + offset + (itemHeight - 2), 1, 1);
            g.fillRect(x + 2, y + offset + (itemHeight - 2), 1, 1);
            if (pointer.kind == GameConst.mainGame.kind) {
                int h2 = hLen - itemHeight - offset;
                GameCore p;
                // The hit zones reach 10 pixels left of the bar and 9 right of it so that a finger
                // can grab it.
                if (rectsOverlap(GameConst.mainGame.pointerX, GameConst.mainGame.pointerY, 1, 1, x - 10, y + offset, wLen + 9 + 10, itemHeight)) {
                    if (GameConst.mainGame.touchState == 1) {

                        // Maps the finger's y to a cursor with the thumb centred on it. Example:
                        // pointerY y+31 with a 15-pixel thumb gives (31-1-7)*20/60+2 = 9, clamped
                        // to 0..itemsCount-1.
                        cursor = (GameConst.mainGame.pointerY - y - 1
                                - itemHeight / 2) * itemsCount / hLen + itemsPerPage / 2;
                        if (cursor < 0)
                            cursor = 0;
                        else if (cursor > itemsCount - 1)
                            cursor = itemsCount - 1;
                    }
                    p = GameConst.mainGame;
                } else if (rectsOverlap(GameConst.mainGame.pointerX, GameConst.mainGame.pointerY, 1, 1, x - 10, y, wLen + 9 + 10, offset)) {
                    // Taps above or below the thumb step the cursor by one through wrapPosition.
                    // Every hit clears touchState, drags included.
                    if (GameConst.mainGame.touchState == 2)
                        cursor = wrapPosition(cursor, itemsCount, itemsPerPage, -1);
                    p = GameConst.mainGame;
                } else if (rectsOverlap(GameConst.mainGame.pointerX, GameConst.mainGame.pointerY, 1, 1, x - 10, y + offset + itemHeight, wLen + 9 + 10, h2)) {
                    if (GameConst.mainGame.touchState == 2)
                        cursor = wrapPosition(cursor, itemsCount, itemsPerPage, 1);
                    p = GameConst.mainGame;
                } else
                    return cursor;
                p.touchState = 0;
            }
        }
        return cursor;
    }

    /**
     * 加载单个图片
     * 由资源数据重建PNG
     * */
    public static synchronized Image loadImage(String filename) {
        // Rebuilds a PNG in memory from a compact resource and decodes it. Returns null on any
        // failure, and any exception latches resourceLoadFailed, which makes openResource refuse
        // every later load.
        Image image = null;
        int flagFailure = 0;
        InputStream imageStream = null;
        DataInputStream inputStreamOfSources = null;
        DataOutputStream dataOutputStream = null; //数据输出流
        ByteArrayOutputStream btys = null;
        byte tempData[] = null;
        try {
            if ((imageStream = openResource(filename)) == null) {
                return null;
            }
            btys = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(btys);
            inputStreamOfSources = new DataInputStream(imageStream);
            // Writes the PNG signature and a 13-byte header chunk: width and height read from the
            // source, one byte read from the source, then 3,0,0,0 as fixed bytes, and the header
            // checksum from the source.
            dataOutputStream.writeInt(0x89504e47);
            dataOutputStream.writeInt((int) 0x0d0a1a0a);
            dataOutputStream.writeInt(0x0000000d);
            dataOutputStream.writeInt(0x49484452);
            dataOutputStream.writeInt(inputStreamOfSources.readInt());
            dataOutputStream.writeInt(inputStreamOfSources.readInt());
            dataOutputStream.writeByte(inputStreamOfSources.readByte());
            dataOutputStream.writeInt(0x00000003 << 24);
            dataOutputStream.writeInt(inputStreamOfSources.readInt());

            int blockSize = 0;
            // The palette chunk is copied as a length read from the source, the chunk tag, that
            // many bytes and then the checksum.
            dataOutputStream.writeInt(blockSize = inputStreamOfSources.readInt());
            dataOutputStream.writeInt(0x504c5445);
            for (int i = 0; i < blockSize; i++) {
                dataOutputStream.writeByte(inputStreamOfSources.readByte());
            }
            dataOutputStream.writeInt(inputStreamOfSources.readInt());

            // A boolean flag marks an optional transparency chunk. Only its length and checksum
            // come from the source. Its bytes are generated as 0xff for every entry except the
            // last, which is 0x00.
            boolean vistor1 = ((vistor1 = inputStreamOfSources.readBoolean()) == true);
            int transparentColor = 0;
            int crc32 = 0;
            if (vistor1) {
                transparentColor = inputStreamOfSources.readInt();
                crc32 = inputStreamOfSources.readInt();
            }
            if (vistor1) {
                dataOutputStream.writeInt(transparentColor);
                dataOutputStream.writeInt(0x74524e53);

                for (int i = 0; i < transparentColor; i++) {
                    dataOutputStream.writeByte((i < transparentColor - 1) ? 0xff : 0x00);
                }
                dataOutputStream.writeInt(crc32);
            }
            // The count is a signed byte, so a value above 127 reads as negative and copies no
            // data chunks. Each data chunk is copied as length, tag, bytes and checksum, with
            // transparentColor reused as the length.
            byte loopCount = inputStreamOfSources.readByte();
            for (int i = 0; i < loopCount; i++) {
                dataOutputStream.writeInt(transparentColor = inputStreamOfSources.readInt());
                dataOutputStream.writeInt(0x49444154);
                for (int j = 0; j < transparentColor; j++) {
                    dataOutputStream.writeByte(inputStreamOfSources.readByte());
                }
                dataOutputStream.writeInt(inputStreamOfSources.readInt());
            }
            int iend = 0x00000000;
            imageStream.close();
            imageStream = null;
            // Closes with a zero-length end chunk and its fixed checksum before handing the bytes
            // to Image.createImage.
            dataOutputStream.writeInt(iend);
            dataOutputStream.writeInt(0x49454e44);
            dataOutputStream.writeInt(0xae426082);
            tempData = btys.toByteArray();
            image = Image.createImage(tempData, 0, tempData.length);
        } catch (Exception exception) {
            flagFailure = 1;
        } finally {
            try {
                if (imageStream != null) imageStream.close();
                if (dataOutputStream != null) dataOutputStream.close();
                if (btys != null) btys.close();
            } catch (Exception exception) {
                flagFailure = 1;
            }
        }
        if (flagFailure != 0) resourceLoadFailed = true;
        return image;
    }

    /**
     * A true status clears the bit at bitIndex and a false status sets it. Example: 0b0101 with
     * bitIndex 2 becomes 0b0001 for true and stays 0b0101 for false.
     */
    public static byte setBit(boolean status, int bitIndex, byte posIndex) {
        //位移运算在这儿
        byte base = 1;
        byte bitIndex2 = (byte) (base << bitIndex);
        if (status) {
            posIndex = (byte) (posIndex & ~bitIndex2);
        } else {
            posIndex = (byte) (posIndex | bitIndex2);
        }

        return posIndex;
    }

    /**
     * Accepts only the ASCII digits 0-9 with no sign. An empty string returns true.
     */
    public static boolean isNumeric(String input) {
        char single;
        for (int i = 0; i < input.length(); i++) {
            single = input.charAt(i);
            if (single < '0' || single > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the point unchanged when it lies within width of the centre on both axes. Otherwise
     * each axis that is too far snaps to centre ± (width-1). Example: centre (100,100), width 10
     * and point (130,95) give (109,95).
     */
    public static int[] centerRange(int oldx, int oldy, int centerX, int centerY, int width) {
        //坐标计算
        int newx, newy;
        int distX = oldx - centerX;
        int distY = oldy - centerY;
        if ((absValue(distX) <= width) &&
                (absValue(distY) <= width))
            return new int[]{oldx, oldy};
        newx = absValue(distX) > width
                ? centerX + (width - 1) * (distX < 0 ? -1 : 1) : oldx;
        newy = absValue(distY) > width
                ? centerY + (width - 1) * (distY < 0 ? -1 : 1) : oldy;
        return new int[]{newx, newy};
    }

    public static EntryRef resourceCache;
    //资源加载失败
    public static boolean resourceLoadFailed = false;
    
    /**
     * Opens a classpath resource relative to the canvas class. A missing file latches the failure
     * flag and shows a dialog asking for a restart.
     */
    public static synchronized InputStream openResource(String path) {
        if (resourceLoadFailed)
            return null;

        InputStream ls;
        if (( ls= Tribe.gameCanvas.getClass().getResourceAsStream(path)) == null) {
            resourceLoadFailed = true;
            MainCanvas.addDialog(-100, 1, "原始文件加载失败，请重新启动游戏.", -1);
            return null;
        }
        return ls;
    }

    /**
     * A single generator shared by randomBelow and randomSigned.
     */
    public static Random random = new Random();
 
    /**
     * Must be set before initLayout, which measures fontHeight and charWidth from it.
     */
    public static Font font;
    public static int fontHeight;
    public static int charWidth; 
    public static int rowHeight; //行高
    public static int visibleRows = 9;
    public static int visibleColumns = 9;
    public static int cellWidth = 21;
    public static int cellHeight = 32;
    public static int columns;
    public static int rows;
    public static int listRows;
    /**
     * Target-cycling history for collectTargets, holding at most 31 units.
     */
    public static Vector recentTargets = new Vector(32);
    /**
     * The owner seen at the last updateNearestTarget. The search runs again only when the owner
     * changes away from it.
     */
    public static GameUnit currentTarget; //当前目标
    public static int offsetX; //x偏移量
    public static int offsetY; //y偏移量
    /**
     * Default screen size, replaced by initLayout when the canvas reports a positive size. Clip
     * resets throughout the class use these values.
     */
    public static int screenWidth = 176;
    public static int screenHeight = 208;
    public static int viewportLeft; //x轴视口
    public static int viewportTop; //y轴视口坐标
    /**
     * Set by updateCamera through a short cast.
     */
    public static int cameraX;
    public static int cameraY;
    public static Panel chatArea;
    /**
     * One panel per message mode, indexed by appendMessage together with channelDirty.
     */
    public static Panel[] chatAreas = new Panel[7];
    public static Panel bottomArea;
    public static Panel popupArea;
    public static Panel menuArea;
    public static boolean channelDirty[] = new boolean[7];
    public static boolean hasAlert;
    public static boolean dirty;
    public static boolean showCastBar;
    public static boolean bottomAreaOpen;
    public static String pendingMessage = "";
}
