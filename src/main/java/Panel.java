/*
 * Lays out text with inline angle-bracket tags into rows that fit the panel width, keeps a
 * selected row and a cursor over the tokens found in those rows, and paints the visible rows with
 * a scrollbar. Text from the constructor, setText or setMessage passes through layoutText, then
 * wrapText, then splitLine, which fill lines with row strings and items with token records.
 * removeTopLine keeps the row numbers in items in step with lines as top rows are dropped. paint
 * draws the visible rows, advances autoScroll, sends pointer state to handleItemPointer or
 * handlePointer, then draws the cursor box and the scrollbar. The selection fields are shared by
 * key navigation, pointer handling and trimming, and character tokens hand their target to
 * GameConst.screen.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Panel {
    /**
     * Set to null once layoutText has consumed it; wrapText accepts null and then adds nothing.
     */
    public String text; // raw text waiting to be laid out
    /**
     * False only while trimToMax runs; the navigation methods return at once while it is false.
     */
    public boolean selectable = true;
    /**
     * One entry per laid-out row; its index is the row number that items, selectedIndex and
     * scrollIndex refer to.
     */
    public Vector lines = new Vector();
    /**
     * Scratch list rebuilt by every splitLine call; each entry is {int[]{x in row, width, type},
     * payload}.
     */
    public Vector tokens = new Vector();
    /**
     * Filled in row order, so the tokens of one row sit next to each other; cursorBase plus
     * innerOffset depends on that order.
     */
    public Vector items = new Vector();
    /**
     * Visible rows, h / lineHeight, so it is 0 when h is smaller than one line.
     */
    public int rowCount;
    /**
     * Upper bound on rows kept when autoScroll is off; extra rows are removed from the top.
     */
    public int maxItems = 40;
    public int posX;
    public int posY;
    public int width;
    public int viewHeight;
    /**
     * Pixel progress of the autoScroll step, raised by 2 per paint and reset to 0 when a row is
     * removed.
     */
    public int scrollPixel = 0;
    public int selectedIndex;
    /**
     * Row handed to DrawUtil.visibleRange to pick the visible window; it follows selectedIndex on
     * key moves.
     */
    public int scrollIndex;
    /**
     * Index in items of the token group for the selected row; cursor is cursorBase plus
     * innerOffset.
     */
    public int cursorBase;
    public int cursor;
    public int innerOffset;
    public int defaultColor = 0xFFFFFF;
    /**
     * -1 means unset; otherwise the last color value read from rows trimmed off the top, used for
     * row 0.
     */
    public int baseColor = -1;
    /**
     * Pointer read each paint; state 1 and state 2 are acted on, and a handler sets state to 0
     * once it has used the event.
     */
    public GameCore pointer = new GameCore();
    /**
     * Tick counter for drawTitle, reset to 0 when it reaches marqueeWidth.
     */
    public int marqueeOffset;
    public int marqueeWidth;
    public boolean enabled = true;
    /**
     * When true, trimToMax keeps every row and paint scrolls the top row away instead.
     */
    public boolean autoScroll;
    public Buddy pendingAction; // role link from the last line scrolled off the top
    /**
     * Frames the alert strip has been shown; MainCanvas counts it up to 50, then clears the strip.
     */
    public int ticks;
    /**
     * Set when the frame that used this panel is left.
     */
    public boolean needsRepaint;
    /**
     * Static and shared by every Panel; each constructor overwrites it from the current font
     * height plus 4.
     */
    public static int lineHeight = 20;

    /**
     * The shared font and lineHeight are set before rowCount is computed. Example: fontHeight 16
     * gives lineHeight 20, so h 100 gives 5 rows and viewHeight 100, while h 10 gives 0 rows and a
     * viewHeight of one line (20). Laying out the empty string adds no rows.
     */
    public Panel(int x, int y, int w, int h) {
        DrawUtil.font = Font.getFont(64, 0, 8);
        lineHeight = DrawUtil.fontHeight + 4;
        this.rowCount = h / lineHeight;
        this.posX = x;
        this.posY = y;
        this.width = w;
        this.viewHeight = this.rowCount == 0 ? lineHeight : this.rowCount * lineHeight;
        this.text = "";
        layoutText(w);
    }

    /**
     * If selectedIndex already lies past the last row, selectNext leaves it there and the check
     * resets it. The same happens when lines is empty, because the bound becomes -1. selectNext
     * itself wraps from the last row to row 0.
     */
    public void advance() {
        selectNext();
        if (selectedIndex > lines.size() - 1) {
            resetSelection();
        }
    }
    /**
     * Picks the character token (type 7) that the selection belongs to and shows it by setting
     * GameConst.screen to a new Buddy built from its {id, nick} payload.
     */
    public void activateSelected()
    {
        for (int pass = 0; pass < items.size(); ++pass)
        {
            Object[] entry = (Object[])items.elementAt(pass);
            int[] pos = (int[])entry[0];

            // The last item, if it is a character token, is taken whatever the selection is; this
            // point is reached only when no earlier character entry has returned.
            if ((pass == items.size() - 1) && (pos[0] == 7))
            {
                Object[] data = (Object[])entry[1];
                int targetId = ((Integer)data[0]).intValue();
                Buddy screen = new Buddy(targetId);
                screen.nick = (String)data[1];
                GameConst.screen = screen;
                return;
            }
            if (pos[0] != 7) continue;

            if (selectedIndex < pos[1])
            {
                GameConst.screen = pendingAction;
                return;
            }

            // Looks for the next character token. The selection belongs to this entry when pos[1]
            // <= selectedIndex < nextPos[1]; otherwise break moves the outer loop on. Example:
            // characters on rows 2 and 5 with selectedIndex 3 choose the row-2 entry; with
            // selectedIndex 6 the outer loop moves on to the row-5 entry.
            for (int j = pass + 1; j < items.size(); ++j)
            {
                Object[] next = (Object[])items.elementAt(j);
                int[] nextPos = (int[])next[0];
                if (nextPos[0] == 7)
                {
                    if ((selectedIndex < pos[1]) || (selectedIndex >= nextPos[1])) break;

                    Object[] data = (Object[])entry[1];
                    int targetId = ((Integer)data[0]).intValue();
                    Buddy screen = new Buddy(targetId);
                    screen.nick = (String)data[1];
                    GameConst.screen = screen;
                    return;
                }

                // When no later character token exists, this entry is chosen once the scan reaches
                // the last item, wherever the selection is.
                if (j != items.size() - 1) continue;

                Object[] data = (Object[])entry[1];
                int targetId = ((Integer)data[0]).intValue();
                Buddy screen = new Buddy(targetId);
                screen.nick = (String)data[1];
                GameConst.screen = screen;
                return;
            }
        }
    }
    /**
     * The hit area leaves out the rightmost 10 px, next to where the scrollbar is drawn. While
     * MainCanvas.pending is set, a drag moves scrollIndex one row per frame in the direction of
     * travel since pressY.
     */
    private void handleItemPointer(GameCore g, int offset) {
        if (!enabled) return;
        if (!DrawUtil.rectsOverlap(g.pointerX, g.pointerY, 1, 1, posX, posY, width - 10, viewHeight)) return;

        // Scroll
        if (g.touchState == 1 && MainCanvas.pointerDown) {
            if (g.pointerY > g.pressY) {
                scrollIndex++;
            } else if (g.pointerY < g.pressY) {
                scrollIndex--;
            }
            scrollIndex = DrawUtil.clampIndex(scrollIndex, lines.size());
        }

        // Scans from the last item to the first. A token's rectangle is posX + x, with y set by
        // its row minus the first visible row (offset) times lineHeight, and its own width.
        for (int idx = items.size() - 1; idx >= 0; idx--) {
            Object[] entry = (Object[]) items.elementAt(idx);
            int[] ip = (int[]) entry[0];
            if (DrawUtil.rectsOverlap(g.pointerX, g.pointerY, 1, 1, posX + ip[3], posY + (ip[1] - offset) * lineHeight, ip[4], lineHeight)) {
                // A press makes the token current and opens a character token at once. State 2
                // sends key code -5 to Tribe.gameCanvas. Setting state to 0 stops the same event
                // being used again on the next frame.
                if (g.touchState == 1) {
                    cursor = idx;
                    cursorBase = idx - ip[2];
                    innerOffset = ip[2];
                    selectedIndex = ip[1];
                    if (ip[0] == 7) {
                        Object[] info = (Object[]) entry[1];
                        Buddy buddy = new Buddy(((Integer) info[0]).intValue());
                        buddy.nick = (String) info[1];
                        GameConst.screen = buddy;
                    }
                    g.touchState = 0;
                } else if (g.touchState == 2) {
                    g.touchState = 0;
                    scrollIndex = selectedIndex;
                    Tribe.gameCanvas.keyPressed(-5);
                }
                return;
            }
            // Runs only after item 0 has also missed, so a press that hits no token selects the
            // row under the pointer. Example: posY 40, lineHeight 20, y 95, offset 3 gives 55 / 20
            // = 2, plus 3, so row 5.
            if (idx == 0 && g.touchState == 1) {
                g.touchState = 0;
                selectedIndex = (g.pointerY - posY) / lineHeight + offset;
            }
        }
    }
    /**
     * Same row hit-test as handleItemPointer, for panels with no tokens. A press keeps
     * re-selecting the row under the pointer while MainCanvas.pointerDown allows dragging; otherwise
     * it is used once.
     */
    private void handlePointer(GameCore g, int offset) {
        if (!enabled) return;
        if (!DrawUtil.rectsOverlap(g.pointerX, g.pointerY, 1, 1, posX, posY, width - 10, viewHeight)) return;

        if (g.touchState == 1) {
            selectedIndex = (g.pointerY - posY) / lineHeight + offset;
            if (MainCanvas.pointerDown) {
                if (g.pointerY > g.pressY) {
                    scrollIndex++;
                } else if (g.pointerY < g.pressY) {
                    scrollIndex--;
                }
                scrollIndex = DrawUtil.clampIndex(scrollIndex, lines.size());
            } else {
                g.touchState = 0;
            }
        } else if (g.touchState == 2) {
            g.touchState = 0;
            Tribe.gameCanvas.keyPressed(-5);
        }
    }
    /**
     * Returns {the part of text that fits maxWidth, the rest} and refills tokens with the tokens
     * in the first part, with x measured from the row start. Text without '<' is measured as plain
     * text. Otherwise measuring starts at the first '<', using the prefix width, and starts from
     * position 0 if the prefix alone is too wide.
     */
    private String[] splitLine(int maxWidth, String text) {
        tokens.removeAllElements();
        int charW = DrawUtil.charWidth;
        String first, rest;
        if (text.indexOf("<") >= 0) {
            int idx = text.indexOf("<");
            int segW = DrawUtil.font.stringWidth(text.substring(0, idx));
            int start = segW;
            if (segW > maxWidth) {
                start = 0;
                idx = 0;
            }
            int pos;

            // Stops one average character width short of maxWidth, which leaves a margin at the
            // row end.
            for (pos = idx; start + charW < maxWidth && pos < text.length(); pos++) {
                String ch = text.substring(pos, pos + 1);
                int closeIdx;
                if (ch.equals("<") && (closeIdx = text.indexOf(">", pos + 1)) > 0) {
                    // The two characters after '<' choose the handler, and the payload runs up to
                    // '>' (closeIdx). tokW starts at 20, the width used by tags that add space but
                    // no token.
                    if (pos + 3 < text.length()) {
                        String tag = text.substring(pos + 1, pos + 3);
                        int countEnd;
                        int tokW = 20;
                        boolean handled = true;

                        if (tag.equals("\u7269\u54c1")) { // item
                            countEnd = text.indexOf("\u6570\u91cf", pos + 3); // qty
                            int tokenId = Integer.parseInt(text.substring(pos + 3, countEnd));
                            // Every break taken before a token is added leaves pos on the '<', so
                            // the whole tag moves to the next row instead of being cut.
                            if (start + 20 >= maxWidth) break;
                            tokens.addElement(new Object[]{new int[]{start, 20, 0}, new Integer(tokenId)});
                        } else if (tag.equals("\u4ea4\u6362")) { // exchange
                            countEnd = text.indexOf("\u6570\u91cf", pos + 3); // qty
                            String qtyStr = text.substring(pos + 3, countEnd);
                            if (start + 20 >= maxWidth) break;
                            if (!qtyStr.equals("")) {
                                int qty = Integer.parseInt(text.substring(pos + 3, countEnd));
                                tokens.addElement(new Object[]{new int[]{start, 20, 0}, new Integer(qty)});
                            }
                        } else if (tag.equals("\u56fe\u7247")) { // image
                            countEnd = text.indexOf(",", pos + 3); // comma
                            int imgLen = Integer.parseInt(text.substring(pos + 3, countEnd));
                            if (start + 20 >= maxWidth) break;
                            tokens.addElement(new Object[]{new int[]{start, 20, 18}, new Integer(imgLen)});
                        } else if (tag.equals("\u5546\u54c1")) { // product
                            countEnd = text.indexOf("\u6570\u91cf", pos + 4); // qty
                            String label = text.substring(pos + 3, pos + 4);
                            int qty = Integer.parseInt(text.substring(pos + 4, countEnd));
                            if (start + 20 >= maxWidth) break;
                            tokens.addElement(new Object[]{new int[]{start, 20, 6}, new Object[]{label, new Integer(qty)}});
                        } else if (tag.equals("\u56fe\u6807")) { // icon
                            // fixed 20px wide
                        } else if (tag.equals("\u7f51\u5740")) { // url
                            String url = text.substring(pos + 3, closeIdx);
                            tokW = DrawUtil.font.stringWidth(url);
                            if (start + tokW >= maxWidth && pos > 0) break;
                            tokens.addElement(new Object[]{new int[]{start, tokW, 1}, url});
                        } else if (tag.endsWith("\u89d2\u8272")) { // character
                            countEnd = text.indexOf(",", pos + 3); // comma
                            String name = text.substring(pos + 3, countEnd);
                            tokW = DrawUtil.font.stringWidth(name);
                            if (start + tokW >= maxWidth) break;
                            String pagePart = text.substring(countEnd + 1, closeIdx);
                            int userId = Integer.parseInt(pagePart);
                            tokens.addElement(new Object[]{new int[]{start, tokW, 7}, new Object[]{new Integer(userId), name}});
                        } else if (tag.equals("\u786e\u5b9a")) { // ok button
                            String content = text.substring(pos + 3, closeIdx);
                            if (!content.equals("")) {
                                // label is the content without its trailing digits
                                for (int m = content.length(); ; m--) {
                                    char digit = m - 1 >= 0 ? content.charAt(m - 1) : '\0';
                                    if (digit < '0' || digit > '9') {
                                        String trimmed = content.substring(0, m);
                                        if (!trimmed.equals("")) {
                                            tag = trimmed;
                                        }
                                        break;
                                    }
                                }
                            }
                            tokW = DrawUtil.font.stringWidth(tag);
                            if (start + tokW >= maxWidth) break;
                            tokens.addElement(new Object[]{new int[]{start, tokW, 3}, content});
                        } else if (tag.equals("\u5bfb\u8def")) { // navigate
                            String cmd = text.substring(pos + 3, closeIdx);
                            int ci = cmd.indexOf(",");
                            String label = cmd.substring(0, ci);
                            int x = Integer.parseInt(cmd.substring(ci + 1, cmd.indexOf(",", ci + 1)));
                            int y = Integer.parseInt(cmd.substring(cmd.indexOf(",", ci + 1) + 1, cmd.indexOf(",", cmd.indexOf(",", ci + 1) + 1)));
                            int data = Integer.parseInt(cmd.substring(cmd.indexOf(",", cmd.indexOf(",", ci + 1) + 1) + 1, cmd.length()));
                            tokW = DrawUtil.font.stringWidth(label);
                            if (start + tokW >= maxWidth) break;
                            tokens.addElement(new Object[]{new int[]{start, tokW, 4}, new int[]{x, y, data}});
                        } else if (tag.equals("\u6570\u91cf") || tag.equals("\u5dee\u503c")) { // quantity/diff
                            // 4px per digit
                            int digits = text.substring(pos + 3, closeIdx).length();
                            tokW = digits * 4;
                        } else if (tag.equals("\u91d1\u94b1")) { // gold
                            String gold = text.substring(pos + 3, closeIdx);
                            tokW = 9 * gold.length();
                        } else if (tag.equals("\u9a8c\u8bc1")) { // verify
                            tokW = 100;
                        } else if (tag.equals("\u8f93\u5165")) { // input
                            if (start + 100 >= maxWidth) break;
                            tokW = 20 + 80 + 2; // input field width
                            tokens.addElement(new Object[]{new int[]{start, tokW, 2}, null});
                            if (pos + 5 < closeIdx) { // input content after tag
                                String fieldTag = text.substring(pos + 3, pos + 5);
                                if (fieldTag.equals("\u7269\u54c1")) { // item in field
                                    int qty2 = Integer.parseInt(text.substring(pos + 5, text.indexOf("\u6570\u91cf", pos + 5)));
                                    tokens.addElement(new Object[]{new int[]{start + 2, 20, 0}, new Integer(qty2)});
                                }
                            }
                            tokW = 20 + 80 + 2;
                        } else if (tag.equals("\u5305\u88f9")) { // bundle
                            if (start + 20 >= maxWidth) break;
                            tokW = 20;
                            tokens.addElement(new Object[]{new int[]{start, tokW, 5}, null});
                        } else if (tag.equals("\u95f4\u9694")) { // spacing
                            String gap = text.substring(pos + 3, closeIdx);
                            tokW = Integer.parseInt(gap);
                        } else if (tag.equals("\u5b9a\u4f4d")) { // locate
                            String pos2 = text.substring(pos + 3, closeIdx);
                            // absolute x position
                            tokW = Integer.parseInt(pos2) - start;
                        } else if (tag.equals("\u589e\u6548")) { // buff
                            tokW = 20 - 4;
                        } else if (tag.equals("\u989c\u8272")) { // color
                            tokW = 0;
                        } else if (tag.equals("\u9009\u62e9")) { // select
                            int id = Integer.parseInt(text.substring(pos + 3, closeIdx));
                            if (start + 20 > maxWidth) break;
                            tokW = 10;
                            tokens.addElement(new Object[]{new int[]{start, tokW, 17}, new Integer(id)});
                            tokW = 20;
                        } else if (tag.equals("\u81ea\u5df1")) { // self
                            String ts = MainCanvas.player.npcName;
                            tokW = DrawUtil.font.stringWidth(ts);
                        } else if (tag.equals("\u8868\u60c5")) { // emoji
                            tokW = 20;
                        } else {
                            // An unknown tag adds no width, yet pos still jumps to its '>', so it
                            // is passed over as zero-width markup.
                            handled = false;
                        }

                        if (handled) {
                            start += tokW;
                        }
                    }
                    // A handled tag after the row start that pushes start past maxWidth breaks with
                    // pos still on its '<', so it begins the next row.
                    if (start > maxWidth && pos > 0) break;
                    // skip past tag
                    pos = closeIdx;
                } else {
                    start += DrawUtil.font.charWidth(text.charAt(pos));
                }
            }
            // pos is the first character not taken, so the split falls between whole characters or
            // before a whole tag.
            first = text.substring(0, pos);
            rest = text.substring(pos, text.length());
        } else {
            int fullWidth = DrawUtil.font.stringWidth(text);
            if (fullWidth <= maxWidth) {
                first = text;
                rest = "";
            } else {
                // First guess from the average width, kept within the text and shortened while too
                // wide, then extended one character at a time while it stays under maxWidth.
                // Example: maxWidth 100 and charW 10 start the cut at 10 characters.
                int cut = Math.min(maxWidth / charW, text.length());
                while (cut > 1 && DrawUtil.font.substringWidth(text, 0, cut) > maxWidth) {
                    cut--;
                }
                first = text.substring(0, cut);
                while (cut < text.length() && DrawUtil.font.stringWidth(first) + DrawUtil.font.charWidth(text.charAt(cut)) < maxWidth) {
                    first = new StringBuffer().append(first).append(text.charAt(cut)).toString();
                    cut++;
                }
                rest = text.substring(cut, text.length());
            }
        }
        return new String[]{first, rest};
    }

    /**
     * Each '\n'-separated paragraph, with a trailing '\r' removed, is wrapped by splitLine until
     * nothing is left. Example: "ab\r\n\ncd" gives the rows "ab", "", "cd"; empty paragraphs keep
     * a blank row.
     */
    private void wrapText(int maxWidth, String src, Vector dst) {
        int start = 0;
        int next = 0;
        if (src != null) {
            while (start < src.length()) {
                next = src.indexOf('\n', next);
                int end = next;
                if (next == -1) {
                    next = end = src.length();
                }
                if (next > 0 && src.charAt(next - 1) == '\r') end--;
                if (start < end) {
                    String text = src.substring(start, end);
                    // wrap long text
                    while (text.length() > 0) {
                        String[] result = splitLine(maxWidth, text);
                        text = result[1];
                        for (int i = 0; i < tokens.size(); i++) {
                            Object[] token = (Object[]) tokens.elementAt(i);
                            int[] tm = (int[]) token[0];
                            // [0] type, [1] line, [2] index in line, [3] x, [4] width, [5] tokens in line
                            items.addElement(new Object[]{new int[]{tm[2], dst.size(), i, tm[0], tm[1], tokens.size()}, token[1]});
                        }
                        dst.addElement(result[0]);
                    }
                } else {
                    dst.addElement("");
                }
                next++;
                start = next;
            }
        }
    }
    /**
     * Adds to the existing rows rather than replacing them. Trimming with saveColor true keeps the
     * color of removed rows in baseColor.
     */
    private void layoutText(int maxWidth) {
        wrapText(maxWidth, text, lines);
        text = null;
        trimToMax(true);
    }

    /**
     * A line equal to the text of the last entry is dropped, so repeats in a row appear once;
     * addLine also ignores null and empty text.
     */
    public void appendLine(String txt, int col) {
        if (!lines.isEmpty()) {
            Object[] last = (Object[]) lines.lastElement();
            if (((String) last[0]).equals(txt)) {
                return;
            }
        }
        addLine(txt, col);

        trimToMax(false);
    }

    /**
     * In autoScroll mode nothing is removed here; paint removes the top rows instead.
     */
    private void trimToMax(boolean saveColor) {
        if (!lines.isEmpty()) {
            selectable = false;
            if (!autoScroll) {
                while (lines.size() > maxItems) {
                    removeTopLine(saveColor);
                }
            }
            selectable = true;
        }
    }

    /**
     * Clears the rows, the items, the scratch tokens and the inherited color, but not the
     * selection; reset clears both.
     */
    public void clear() {
        lines.removeAllElements();
        items.removeAllElements();
        tokens.removeAllElements();
        baseColor = -1;
    }

    public void reset() {
        resetSelection();
        clear();
    }

    /**
     * Starts from an empty panel, and the leading ffffff color tag makes the message begin white
     * whatever baseColor was.
     */
    public void setMessage(String text) {
        this.text = "<\u989c\u8272ffffff>" + text;
        reset();
        layoutText(this.width);
    }

    /**
     * Acts only while the cursor's token is on the selected row. innerOffset is kept within the
     * row's token count (pos[5]) by DrawUtil.clampIndex, and cursor is rebuilt from cursorBase.
     */
    public void moveUpInItem() {
        if (!selectable) return;
        if (!items.isEmpty()) {
            Object[] o = (Object[]) items.elementAt(cursor);
            int[] pos = (int[]) o[0];
            if (selectedIndex == pos[1]) {
                //光标上移
                innerOffset--;
                innerOffset = DrawUtil.clampIndex(innerOffset, pos[5]);
                cursor = cursorBase + innerOffset;
            }
        }

    }

    public void moveDownInItem() {
        if (!selectable) return;
        if (!items.isEmpty()) {
            Object[] o = (Object[]) items.elementAt(cursor);
            int[] pos = (int[]) o[0];
            if (selectedIndex == pos[1]) {
                //光标下移
                innerOffset++;
                innerOffset = DrawUtil.clampIndex(innerOffset, pos[5]);
                cursor = cursorBase + innerOffset;
            }
        }
    }

    /**
     * Above row 0 the selection wraps to the last row, with the cursor on that row's first token
     * at items.size() - pos[5]. Example: 10 items with 3 on the last row gives 7. Otherwise the
     * cursor moves to the first token of the new row, and stays where it was if that row has none.
     */
    public void selectPrevious() {
        if (!selectable) return;
        if (!lines.isEmpty()) {
            if (selectedIndex != 0) {
                if (selectedIndex > 0) {
                    selectedIndex--;
                }
                for (int i = 0; i < items.size(); i++) {
                    Object[] o = (Object[]) items.elementAt(i);
                    int[] pos = (int[]) o[0];
                    if (selectedIndex == pos[1]) {
                        cursorBase = i;
                        cursor = i;
                        break;
                    }
                }
            } else {
                selectedIndex = lines.size() - 1;
                if (!items.isEmpty()) {//如果有Item
                    Object[] o = (Object[]) items.lastElement();
                    int[] pos = (int[]) o[0];

                    cursorBase = items.size() - pos[5];
                    cursor = cursorBase;
                }
            }
            innerOffset = 0;//内部位移量为0
            scrollIndex = selectedIndex;
        }

    }

    /**
     * Past the last row the selection wraps to row 0 and the cursor to item 0, whichever row that
     * item is on. scrollIndex then follows the selection.
     */
    public void selectNext() {
        if (!selectable) return;
        if (!lines.isEmpty()) {
            int limit = lines.size() - 1;
            if (selectedIndex != lines.size() - 1) {

                if (limit > selectedIndex) {
                    selectedIndex++;
                }
                for (int i = 0; i < items.size(); i++) {
                    Object[] o = (Object[]) items.elementAt(i);
                    int[] pos = (int[]) o[0];
                    if (selectedIndex == pos[1]) {
                        cursorBase = i;
                        cursor = i;
                        break;

                    }
                }
            } else {
                selectedIndex = 0;
                cursorBase = 0;
                cursor = 0;
            }
            innerOffset = 0;
            scrollIndex = selectedIndex;
        }
    }
    public void resetSelection()
    {
        cursorBase = 0;
        cursor = 0;
        innerOffset = 0;
        this.selectedIndex = 0;
        scrollIndex = 0;
    }
    /**
     * With saveColor, every color tag in the removed row is read in turn, so baseColor keeps the
     * last one. Example: tags ff0000 then 00ff00 leave 0x00FF00, which the rows below then start
     * with.
     */
    private void removeTopLine(boolean saveColor)
    {
        if (!lines.isEmpty())
        {
            Object oldLine = lines.firstElement();

            if (saveColor)
            {
                String content = (String)oldLine;
                int offset = content.indexOf("<\u989c\u8272");
                int next;

                while (offset > -1)
                {
                    next = content.indexOf(">", offset + 3);
                    if (next > -1)
                    {
                        baseColor = Integer.parseInt(content.substring(offset + 3, next), 16);
                    }
                    offset = content.indexOf("<\u989c\u8272", offset + 3);
                }
            }
            lines.removeElement(oldLine);

            // Tokens on row 0 are removed, and pass -= 1 revisits the index the next item has
            // moved into. Each removal moves cursor and cursorBase back by one. All other tokens
            // get their row number lowered to match the shifted lines. A removed character token
            // is kept in pendingAction.
            for (int pass = 0; pass < items.size(); ++pass)
            {
                Object[] entry = (Object[])items.elementAt(pass);
                int[] pos = (int[])entry[0];

                if (pos[1] == 0)
                {
                    if (pos[0] == 7)
                    {
                        Object[] data = (Object[])entry[1];
                        int targetId = ((Integer)data[0]).intValue();
                        Buddy trade = new Buddy(targetId);

                        trade.nick = (String)data[1];
                        pendingAction = trade;
                    }
                    items.removeElementAt(pass);
                    cursor -= 1;
                    cursorBase -= 1;
                    pass -= 1;
                }
                else
                {
                    pos[1] -= 1;
                }
            }
            if (cursor < 0)
            {
                cursor = 0;
                innerOffset = 0;
            }
            if (cursorBase < 0)
            {
                cursorBase = 0;
            }
            // The selection moves up with its row; a selection on row 0 stays at 0.
            selectedIndex -= 1;
            if (selectedIndex < 0)
            {
                selectedIndex = 0;
            }
            scrollIndex = selectedIndex;
        }
    }
    /**
     * Unlike the constructor, rowCount 0 gives viewHeight 0 here, lineHeight is not recomputed,
     * and existing rows are not laid out again for the new width.
     */
    public void setBounds(int x, int y, int w, int h)
    {
        rowCount = h / lineHeight;
        posX = x;
        width = w;
        posY = y;
        viewHeight = rowCount * lineHeight;
    }

    /**
     * Joins the lines into one string and writes two spaces for each empty line, leaving tags in
     * place. Example: "a\n\nb" becomes "a  b".
     */
    public static String stripMarkup(String raw) {
        String text = "";
        int start = 0;
        int next = 0;
        if (raw != null) {
            while (start < raw.length()) {
                next = raw.indexOf('\n', next);
                int end = next;
                if (next == -1) {
                    next = end = raw.length();
                }
                if (next > 0 && raw.charAt(next - 1) == '\r') end--;
                if (start < end) {
                    text = new StringBuffer().append(text).append(raw.substring(start, end)).toString();
                } else {
                    text = new StringBuffer().append(text).append("  ").toString();
                }
                next++;
                start = next;
            }
        }

        return text;
    }

    /**
     * Adds to the current rows; setMessage clears them first.
     */
    public void setText(String txt) {
        text = txt;
        layoutText(width);
    }

    private void addLine(String txt, int col) {
        if (txt == null || txt.equals("")) return;
        lines.addElement(new Object[]{txt, new Integer(col)});
    }

    /**
     * Walks back from lineIdx to the nearest row that holds a color tag and returns the last tag
     * on that row, parsed as hex. Example: if row 2 has ff0000 then 00ff00 and rows 3 and 4 have
     * none, lineIdx 4 gives 0x00FF00. If no row has a tag, it returns baseColor when set, else
     * white.
     */
    private int findColorAt(int lineIdx) {
        int idx;
        int i = -1;
        String text = "";
        int color = 0xFFFFFF;

        for (idx = lineIdx; idx >= 0; idx--) {
            text = (String) lines.elementAt(idx);
            i = text.indexOf("<\u989c\u8272");
            if (i != -1) {
                int prev = i;
                int loops = 0;
                while (prev > -1) {
                    // Caps the scan at 20 tags on one row and reports through
                    // MainCanvas.addDialog.
                    if (++loops > 20) {
                        MainCanvas.addDialog(-1, 1, "setColor error while break;", -1);
                        break;
                    }
                    prev = text.indexOf("<\u989c\u8272", prev + 3);
                    if (prev > -1) {
                        i = prev;
                    }
                }
                if (i > -1) {
                    return Integer.parseInt(text.substring(i + 3, text.indexOf(">", i + 3)), 16);
                }
            } else if (idx == 0 && baseColor > -1) {
                return baseColor;
            }
        }
        return color;

    }

    /**
     * Draws the first entry as a marquee: a black copy one pixel lower, then the entry in its own
     * color. Each call adds skillTier + 1 to the tick, and on reaching textW / (skillTier + 1) the
     * entry is removed so the next one takes its place. Example: skillTier 1 and textW 120 give a
     * step of 2 and a limit of 60, so 30 calls.
     */
    public void drawTitle(Graphics g) {
        if (lines.isEmpty()) return;
        Object[] entry = (Object[]) lines.firstElement();
        String txt = (String) entry[0];
        int col = ((Integer) entry[1]).intValue();
        int textW = DrawUtil.font.stringWidth(txt);
        drawMarqueeText(g, txt, posX, posY + 1, width, textW, 0x000000, marqueeOffset, this);
        drawMarqueeText(g, txt, posX, posY, width, textW, col, marqueeOffset, this);

        marqueeOffset += GameConst.skillTier + 1;
        marqueeWidth = textW / (GameConst.skillTier + 1);
        if (marqueeOffset >= marqueeWidth) {
            marqueeOffset = 0;
            removeTopLine(false);
        }

    }

    /**
     * Text starts 100 px right of x and moves left; the modulo wraps the shift after textW +
     * panelW pixels. The color is put in front as a hex color tag.
     */
    private static void drawMarqueeText(Graphics g, String txt, int x, int y, int panelW, int textW, int color, int tick, Panel panel) {

        int offset = (tick * (GameConst.skillTier + 1)) % (textW + panelW);
        txt = new StringBuffer().append("<\u989c\u8272").append(Integer.toHexString(color)).append(">").append(txt).toString();
        EmojiPickerCanvas.drawRichText(g, txt, x + 100 - offset, y + 1, panel, false);
    }
    /**
     * Thumb length is h - (h / n) * (n - rowCount). Example: h 100, n 20 and rowCount 5 give a
     * step of 5 and a thumb of 25. Its offset is 0 for scrollIndex < 2, (scrollIndex - 2) * 5 up
     * to 17, and 75 after that, so scrollIndex 10 gives 40. When n > h the step is 0 and the thumb
     * fills the track.
     */
    private void drawScrollbar(Graphics g, int x0, int y0, int w, int h) {
        int n = lines.size();
        if (n > rowCount) {
            int thumb = h - (h / n) * (n - rowCount);
            if (thumb <= 4) thumb = 5;
            int offset = 0;
            if (scrollIndex < rowCount / 2) {
                offset = 0;
            } else if (scrollIndex < n - rowCount / 2) {
                offset = (scrollIndex - rowCount / 2) * (h / n);
            } else {
                offset = (n - rowCount) * (h / n);
            }

            g.setColor(GameConst.colorTable[GameConst.taskTier][2]);
            g.fillRect(x0, y0, w, h);
            // draw scroll track
            g.setColor(0x000000);
            g.fillRect(x0, y0, 1, 1);
            g.fillRect(x0 + 2, y0, 1, 1);
            g.fillRect(x0, y0 + h - 1, 1, 1);
            g.fillRect(x0 + 2, y0 + h - 1, 1, 1);
            g.setColor(0xCFF485);
            g.drawLine(x0 + 1, y0 + offset + 1, x0 + 1, offset + y0 + thumb - 1);
            g.setColor(0x86A542);
            g.drawLine(x0, y0 + offset + 2, x0, offset + y0 + thumb - 2);
            g.drawLine(x0 + 2, offset + y0 + 2, x0 + 2, offset + y0 + thumb - 2);
            g.fillRect(x0 + 1, offset + y0, 1, 1);
            g.fillRect(x0 + 1, offset + y0 + thumb - 1, 1, 1);
            g.setColor(0x4F5F3B);
            g.fillRect(x0, y0 + offset + 1, 1, 1);
            g.fillRect(x0 + 2, offset + y0 + 1, 1, 1);
            g.fillRect(x0, y0 + offset + thumb - 2, 1, 1);
            g.fillRect(x0 + 2, offset + y0 + thumb - 2, 1, 1);
            int rest = h - thumb - offset;
            int px = GameConst.mainGame.pointerX;
            int py = GameConst.mainGame.pointerY;
            int pt = GameConst.mainGame.touchState;
            // While a dialog is open, the dialog's touch state is read instead of the main game
            // pointer.
            if (MainCanvas.dialogOpen) {
                px = MainCanvas.touchState.pointerX;
                py = MainCanvas.touchState.pointerY;
                pt = MainCanvas.touchState.touchState;
            }

            int delta = 10;
            // Hit zones reach 10 px left of the bar and 9 px past its width. A press on the thumb
            // moves scrollIndex to (py - y0 - 1 - thumb / 2) * n / h + rowCount / 2, held within 0
            // to n - 1. Example: py = y0 + 51 with thumb 25 gives 38 * 20 / 100 = 7, plus 2, so 9.
            if (DrawUtil.rectsOverlap(px, py, 1, 1, x0 - delta, y0 + offset, w + 9 + delta, thumb)) {
                if (pt != 1) return;
                (MainCanvas.dialogOpen ? MainCanvas.touchState : GameConst.mainGame).touchState = 0;
                int newOffset = (py - y0 - 1 - thumb / 2) * n / h;
                newOffset += rowCount / 2;
                if (newOffset < 0) {
                    newOffset = 0;
                } else if (newOffset > n - 1) {
                    newOffset = n - 1;
                }
                scrollIndex = newOffset;
            } else if (DrawUtil.rectsOverlap(px, py, 1, 1, x0 - delta, y0, w + 9 + delta, offset)) {
                if (pt != 2) return;
                (MainCanvas.dialogOpen ? MainCanvas.touchState : GameConst.mainGame).touchState = 0;
                scrollIndex = DrawUtil.wrapPosition(scrollIndex, n, rowCount, -1);
            } else if (DrawUtil.rectsOverlap(px, py, 1, 1, x0 - delta, y0 + offset + thumb, w + 9 + delta, rest)) {
                if (pt != 2) return;
                (MainCanvas.dialogOpen ? MainCanvas.touchState : GameConst.mainGame).touchState = 0;
                scrollIndex = DrawUtil.wrapPosition(scrollIndex, n, rowCount, 1);
            }
        }
    }
    /**
     * With update set, the background frame is drawn first. In autoScroll mode one row more than
     * rowCount is requested from visibleRange.
     */
    public void paint(Graphics g, boolean update) {
        int i;
        if (update) {
            MenuScreen.drawImagePanel(g, GameConst.cursorImages[GameConst.taskTier * 2],
                    posX - 4, posY - 7, width + 12, rowCount, lineHeight, 2);

        }
        if (lines.isEmpty()) {
            return;
        }
        int total = lines.size();
        int[] range = DrawUtil.visibleRange(scrollIndex, total, rowCount);
        if (autoScroll) {
            range = DrawUtil.visibleRange(scrollIndex, total, rowCount + 1);
        }
        int startAt = range[0];
        // Only the first visible row gets a color prefix, taken from the rows above it or from
        // baseColor, so color set by rows out of view still applies.
        int textColor = 0xFFFFFF;
        if (startAt > 0) {
            textColor = findColorAt(startAt - 1);
        } else if (startAt == 0 && baseColor > -1) {
            textColor = baseColor;
        }
        for (i = startAt; i < range[1]; i++) {
            // Stops if the range reaches past the rows that exist.
            if (i >= lines.size()) return;
            String line = (String) lines.elementAt(i);
            if (i == startAt) {
                line = new StringBuffer().append("<\u989c\u8272").append(Integer.toHexString(textColor)).append(">").append(line).toString();
            }
            if (enabled && i == selectedIndex) {
                g.setColor(GameConst.colorTable[GameConst.taskTier][5]);
                g.fillRect(posX, posY + (i - startAt) * lineHeight, width, lineHeight);
            }

            EmojiPickerCanvas.drawRichText(g, line, posX, posY + (i - startAt) * lineHeight, this, autoScroll);
        }

        // Scrolls only while there are more rows than GameConst.modeNormal. Example: lineHeight 20
        // lets scrollPixel reach 20 after 10 paints, and the 11th paint removes the top row,
        // keeping its color.
        if (autoScroll) {
            if (lines.size() > GameConst.modeNormal) {
                if (scrollPixel + 2 > lineHeight) {
                    scrollPixel = 0;
                    removeTopLine(true);
                } else {
                    scrollPixel += 2;
                }
            } else {
                scrollPixel = 0;
            }
        }
        // While a dialog is open, only a panel whose pointer is MainCanvas.touchState reacts.
        if (!items.isEmpty()) {
            if (!MainCanvas.dialogOpen) {
                handleItemPointer(pointer, startAt);
            } else if (pointer == MainCanvas.touchState) {
                handleItemPointer(MainCanvas.touchState, startAt);
            }
            // The cursor is clamped first because trimming may have shrunk items.
            cursor = DrawUtil.clampIndex(cursor, items.size());
            Object[] o = (Object[]) items.elementAt(cursor);
            int[] pos = (int[]) o[0];
            // The cursor box blinks on even ticks and is drawn only for a token on the selected
            // row that fits fully inside the view. Types 0, 5, 6 and 18 use a fixed 16 px box.
            if (pos[1] == selectedIndex && enabled && MainCanvas.frameCounter % 2L == 0L) {
                g.setColor(0xFFF600);

                int p1 = (int) (posX + pos[3]);
                int p2 = (int) (posY + (pos[1] - startAt) * lineHeight);
                if (p2 + lineHeight > posY + viewHeight) {
                } else if (p2 < posY) {
                } else {
                    if (pos[0] != 0 && pos[0] != 5 && pos[0] != 6 && pos[0] != 18) {

                        DrawUtil.drawCorners(g, p1, p2, pos[4], lineHeight, 0xFFFF00);// selection rect
                    } else {
                        DrawUtil.drawCorners(g, p1, p2, 16, lineHeight, 0xFFFF00);// selection rect
                    }
                }
            }

        } else if (!MainCanvas.dialogOpen) {
            handlePointer(pointer, startAt);
        } else if (pointer == MainCanvas.touchState) {
            handlePointer(MainCanvas.touchState, startAt);
        }

        // A 3 px bar placed just right of the text area.
        drawScrollbar(g, posX + width, posY, 3, viewHeight);
    }
}
