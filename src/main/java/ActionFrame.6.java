import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds the state of one UI panel. For the two-list item grids, count and row are reused as the
 * second list's scroll offset and selection. The static fields are shared by every frame.
 */
public final class ActionFrame {
    public short kind;
    public int selectedIndex;
    public int scrollOffset;
    public int count;
    public int column;
    public int row;
    public int activeListId;
    public int extraCount;
    public ActionFrame parent;
    public Object data;
    public static String nickname = "";
    public static String cardPassword = "";
    public static String buyoutPrice = "";
    public static String titleText = "";
    public static String newPassword = "";
    public int pointerX;
    public int pointerY;
    public int touchState;
    public String[] buttonLabels = {"查看", "确定", "返回"};
    public static int pendingAction = 0;
    public static Item[] slots = new Item[5];
    public static Vector friendEntries = new Vector();
    public static Vector itemEntries = new Vector();
    public static byte themeIndex = (byte)3;
    public static Image backgroundImage;
    public static Image arrowImage;
    public static Image buttonImage;
    public static Image createIconImage;
    public static Image[] frameImages;
    public static int selectedIndex2;

    /**
     * Role select shows three slots, two visible at a time. Slots below Game.drawBuffer.size()
     * show a saved role and offer deletion; the remaining slots offer creation.
     */
    private static void drawRoleSelect(Graphics g, ActionFrame f, int x0, int y0, int w, int h) {
        f.buttonLabels[0] = "选择角色";
        drawActionPanel(g, f, x0, y0, w, h, 0, true);
        int topH = h - 18 - UiRenderer.lineHeight * 2 + 2;
        int gx0 = x0 + 4;
        int gy0 = y0 + UiRenderer.lineHeight + 9 - 1;
        int cellW = (w - 8) / 2;
        int cellH = topH - UiRenderer.lineHeight + 1;
        int savedCount = Game.drawBuffer.size();
        // The visible window is computed from column before wrapIndex folds it, so a column
        // stepped past either end by the arrows is only wrapped here on the next draw.
        int[] vr = UiRenderer.scrollRange(f.column, 3, 2);
        f.column = UiRenderer.wrapIndex(f.column, 3);
        f.row = UiRenderer.wrapIndex(f.row, 2);
        for (int i = vr[0]; i < vr[1]; i++) {
            int[] colors = new int[2];
            int[] bg = new int[2];
            int[] cat = new int[2];
            String name = "";
            String label;
            if (i < savedCount) {
                Object[] pr = (Object[])Game.drawBuffer.elementAt(i);
                name = (String)pr[0];
                cat = (int[])pr[1];
                label = "删除角色";
            } else {
                label = "创建角色";
            }
            int cx = gx0 + cellW * (i - vr[0]);
            int cy = gy0;
            // The upper cell is row 0 and the label strip below it is row 1. A press (touchState
            // 1) moves the selection to this slot. A release (touchState 2) is consumed and turned
            // into key code -5, so it runs the same path as the key.
            if (UiRenderer.rectsOverlap(f.pointerX, f.pointerY, 1, 1, cx, cy, cellW, cellH)) {
                f.row = 0;
                if (f.touchState == 1) {
                    f.column = i;
                } else if (f.touchState == 2) {
                    f.touchState = 0;
                    Game.pendingKey = -5;
                }
            } else if (UiRenderer.rectsOverlap(f.pointerX, f.pointerY, 1, 1, cx, cy + cellH - 1, cellW, UiRenderer.lineHeight)) {
                f.row = 1;
                if (f.touchState == 1) {
                    f.column = i;
                } else if (f.touchState == 2) {
                    f.touchState = 0;
                    Game.pendingKey = -5;
                }
            }
            // 16776960 is 0xFFFF00 and 16777215 is 0xFFFFFF. The selected part of the selected
            // slot gets yellow text and the highlighted frame variant.
            if (f.column == i) {
                if (f.row == 0) {
                    bg[0] = 1;
                    bg[1] = 0;
                    colors[0] = 16776960;
                    colors[1] = 16777215;
                } else if (f.row == 1) {
                    bg[0] = 0;
                    bg[1] = 1;
                    colors[0] = 16777215;
                    colors[1] = 16776960;
                }
            } else {
                bg[0] = 0;
                bg[1] = 0;
                colors[0] = 16777215;
                colors[1] = 16777215;
            }
            // The upper cell is split 4:1 into portrait and caption. For example, cellH 50 gives
            // av 40 and a caption strip of 11 px that overlaps the portrait by 1 px.
            int av = cellH * 4 / 5;
            // frameImages holds two images per theme, normal at an even index and highlighted at
            // the next. The default theme 3 uses indices 6 and 7.
            drawFrame(g, frameImages[(themeIndex << 1) + bg[0]], cx, cy, cellW, av, bg[0], 1);
            drawFrame(g, frameImages[(themeIndex << 1) + bg[0]], cx, cy + av - 1, cellW, cellH - av + 1, bg[0], 1);
            drawFrame(g, frameImages[(themeIndex << 1) + bg[1]], cx, cy + cellH - 1, cellW, UiRenderer.lineHeight, bg[1], 1);
            if (i < savedCount) {
                int ax = cx + cellW / 2;
                int ay = cy + av / 2 + 20;
                g.drawImage(createIconImage, ax - 12, ay - 6, 0);
                GameActor ga = new GameActor();
                ga.direction = 2;
                ga.facing = 0;
                // cat[1] is reduced to 0..3. Values 2 and 3 select the second caption at line 118.
                ga.baseFrame = (byte)(cat[1] % 4);
                ga.kind = 3;
                ga.animState = (byte)(i == f.column ? 3 : 4);
                SpriteRenderer.paintAction(g, GameActor.resolveSprite(ga.kind, ga.baseFrame), ga, ax, ay, 0, 0, true, (byte)2);
                UiRenderer.drawOutlinedText(g, name, ax - UiRenderer.font.stringWidth(name) / 2, ay - 40 - UiRenderer.fontHeight, 0, colors[0]);
                String fact = "武林世家";
                if (ga.baseFrame > 1) fact = "江湖豪杰";
                UiRenderer.drawOutlinedText(g, fact, cx + (cellW - UiRenderer.font.stringWidth(fact)) / 2, cy + av - 1 + (cellH - av + 1 - UiRenderer.fontHeight) / 2, 0, colors[0]);
            }
            UiRenderer.drawOutlinedText(g, label, cx + (cellW - UiRenderer.font.stringWidth(label)) / 2, cy + cellH - 1 + (UiRenderer.lineHeight - UiRenderer.fontHeight) / 2, 0, colors[1]);
        }
        int arrowY = y0 + 9 + (UiRenderer.lineHeight - 5) / 2;
        UiRenderer.drawImageTransformed(g, arrowImage, x0 + 10, arrowY, 7, 0, 7, 5, 1);
        UiRenderer.drawImageTransformed(g, arrowImage, x0 + w - 16, arrowY, 7, 0, 7, 5, 3);
        // Arrow presses step column by one and return at once. A release on an arrow only clears
        // touchState, so it never becomes a key event.
        if (UiRenderer.rectsOverlap(f.pointerX, f.pointerY, 1, 1, 0, arrowY, 16, UiRenderer.lineHeight)) {
            if (f.touchState == 1) { f.column--; return; }
            if (f.touchState != 2) return;
            f.touchState = 0;
        } else if (UiRenderer.rectsOverlap(f.pointerX, f.pointerY, 1, 1, x0 + w - 16, arrowY, 16, UiRenderer.lineHeight)) {
            if (f.touchState == 1) { f.column++; return; }
            if (f.touchState != 2) return;
            f.touchState = 0;
        }
    }

    private void drawEquipPanel(Graphics g, ActionFrame f, int x0, int y0, int w, int h) {
        drawActionPanel(g, f, x0, y0, w, h, 0, true);
        int topH = h - 18 - UiRenderer.lineHeight * 2 + 2;
        g.setColor(rankTable[themeIndex][2]);
        g.fillRect(x0 + 8, y0 + UiRenderer.lineHeight + 9 - 1 + topH - 7 - 13, w - 16, 13);
        int gx0 = x0 + 4;
        int gy0 = y0 + UiRenderer.lineHeight + 9 - 1;
        int halfH = (topH - 10) / 2;
        drawFrame(g, frameImages[themeIndex << 1], gx0, gy0, w - 8, halfH, 0, 1);
        drawFrame(g, frameImages[themeIndex << 1], gx0, gy0 + halfH - 1, w - 8, halfH + 10, 0, 2);
        int btnW = 50;
        int btnH = 10;
        int btnX = x0 + w / 2 - btnW / 2;
        int btnY = y0 + UiRenderer.lineHeight + 9 - 1 + topH - 7 - btnH;
        g.drawImage(buttonImage, btnX - btnW / 5, btnY + btnH / 5, 0);
        g.setColor(rankTable[themeIndex][6]);
        g.fillRect(btnX, btnY, btnW, btnH);
        g.setColor(rankTable[themeIndex][1]);
        g.drawLine(btnX, btnY + btnH, btnX + btnW, btnY + btnH);
        g.drawLine(btnX + btnW, btnY, btnX + btnW, btnY + btnH);
        UiRenderer.drawSignedNumber(g, Character.tempO, btnX + btnW / 25, btnY + btnH * 2 / 5, 0xffff00);
        int itemCount = 5;
        // Five 17 px slots form a cross. The vertical space of the upper half is split into three
        // equal gaps around two stacked slots. For example, halfH 70 gives spacing 12, with slots
        // at offsets 12 and 41.
        int spacing = (halfH - 17 * 2) / 3;
        int cx = (w - 17) / 2;
        int[][] pos = new int[5][2];
        pos[0][0] = cx;
        pos[0][1] = y0 + UiRenderer.lineHeight + 9 - 1 + (halfH - 17) / 2;
        pos[1][0] = w / 4;
        pos[1][1] = y0 + 9 + UiRenderer.lineHeight - 1 + spacing;
        // spaceX is the horizontal gap between the centre slot and the left column. The right
        // column mirrors it on the other side.
        int spaceX = (pos[0][0] - pos[1][0]) - 17;
        pos[2][0] = pos[1][0];
        pos[2][1] = pos[1][1] + 17 + spacing;
        pos[3][0] = pos[0][0] + 17 + spaceX;
        pos[3][1] = pos[1][1];
        pos[4][0] = pos[3][0];
        pos[4][1] = pos[2][1];
        // f.data must hold an Integer here, or the cast throws. Types 3 and 8 and above show only
        // the first slot.
        int type = ((Integer)f.data).intValue();
        if (type >= 8 || type == 3) itemCount = 1;
        Item[] items = ActionFrame.slots;
        drawFrame(g, frameImages[themeIndex << 1], x0 + pos[0][0] - spaceX / 2, y0 + pos[0][1] - spaceX / 2, spaceX + 17, spaceX + 17, 0, 0);
        for (int it = 0; it < itemCount; it++) {
            g.setColor(rankTable[themeIndex][6]);
            g.drawRect(x0 + pos[it][0], y0 + pos[it][1], 17, 17);
            g.setColor(rankTable[themeIndex][1]);
            g.drawRect(x0 + pos[it][0] + 1, y0 + pos[it][1] + 1, 17 - 2, 17 - 2);
            g.setColor(rankTable[themeIndex][2]);
            g.drawRect(x0 + pos[it][0] + 2, y0 + pos[it][1] + 2, 17 - 4, 17 - 4);
            UiRenderer.drawSignedNumber(g, it + 1, x0 + pos[it][0] + 7, y0 + pos[it][1] + 6, 0xFFFFFF);
            if (items[it] != null) {
                items[it].draw(g, pos[it][0] + 1 + x0, pos[it][1] + 1 + y0);
            }
        }
        // Checked against itemCount so that the highlight never indexes past pos.
        if (f.row >= 0 && f.row <= 4 && f.row < itemCount) {
            UiRenderer.drawCornerMarks(g, pos[row][0] + x0 + 1, pos[row][1] + y0 + 1, 16, 16, 16776960);
        }
        int gx = x0 + (w - UiRenderer.columns * 20) / 2;
        int gy = y0 + UiRenderer.lineHeight + 9 - 1 + halfH - 1 + 7 + (halfH - UiRenderer.pageRows * 20 - 14) / 2;
        drawItemGrid(g, Item.cacheEntries, f, gx, gy, UiRenderer.pageRows, UiRenderer.spacingY, 0);
    }

    private void drawDualListPanel(Graphics g, Vector itemsA, Vector itemsB, ActionFrame f, int x0, int y0, int w, int h, int countC) {
        drawActionPanel(g, f, x0, y0, w, h, 0, true);
        int topH = h - 18 - UiRenderer.lineHeight * 2 + 2;
        g.setColor(rankTable[themeIndex][2]);
        g.fillRect(x0 + 8, y0 + UiRenderer.lineHeight + 9 - 1 + topH - 7 - 13, w - 16, 13);
        int gx0 = x0 + 4;
        int gy0 = y0 + UiRenderer.lineHeight + 9 - 1;
        int halfH = (topH - UiRenderer.lineHeight - 10) / 2;
        drawFrame(g, frameImages[themeIndex << 1], gx0, gy0, w - 8, halfH, 0, 2);
        drawFrame(g, frameImages[themeIndex << 1], gx0, gy0 + halfH - 1, w - 8, UiRenderer.lineHeight, 0, 0);
        drawFrame(g, frameImages[themeIndex << 1], gx0, gy0 + halfH - 1 + UiRenderer.lineHeight - 1, w - 8, halfH + 10, 0, 2);
        int btnW = 50;
        int btnH = 10;
        int btnX = x0 + w / 2 - btnW / 2;
        int btnY = y0 + UiRenderer.lineHeight + 9 - 1 + topH - 7 - btnH;
        g.drawImage(buttonImage, btnX - btnW / 5, btnY + btnH / 5, 0);
        g.setColor(rankTable[themeIndex][6]);
        g.fillRect(btnX, btnY, btnW, btnH);
        g.setColor(rankTable[themeIndex][1]);
        g.drawLine(btnX, btnY + btnH, btnX + btnW, btnY + btnH);
        g.drawLine(btnX + btnW, btnY, btnX + btnW, btnY + btnH);
        int bi = Character.tempO;
        // Frame kind 73 shows Character.tempP on the button instead of Character.tempO.
        if (f.kind == 73) bi = Character.tempP;
        UiRenderer.drawSignedNumber(g, bi, btnX + btnW / 25, btnY + btnH * 2 / 5, 0xffff00);
        int gx = x0 + 8 + (w - 16 - UiRenderer.columns * 20) / 2;
        int gy = y0 + UiRenderer.lineHeight + 9 - 1 + 7 + (halfH - UiRenderer.pageRows * 20 - 14) / 2;
        int gyC = y0 + UiRenderer.lineHeight + 9 - 1 + (h - 18 - UiRenderer.lineHeight * 3 + 2 - 10) / 2 - 1 + (UiRenderer.lineHeight - UiRenderer.fontHeight) / 2;
        UiRenderer.drawOutlinedText(g, UiRenderer.message, gx, gyC, 0, 0xffffff);
        // Forces at least one cell, so the upper grid never draws empty.
        if (countC == 0) countC = 1;
        drawItemGrid(g, itemsA, f, gx, gy, UiRenderer.pageRows, countC, 1);
        gy = y0 + UiRenderer.lineHeight + 9 - 1 + halfH - 1 + UiRenderer.lineHeight - 1 + 7 + (halfH - UiRenderer.pageRows * 20 - 14) / 2;
        // The lower grid always shows at least UiRenderer.spacingY cells, even with fewer items.
        int displayCount = itemsB.size() > UiRenderer.spacingY ? itemsB.size() : UiRenderer.spacingY;
        drawItemGrid(g, itemsB, f, gx, gy, UiRenderer.pageRows, displayCount, 0);
    }

    // divider tells which of the frame's two lists (0 or 1) this grid shows and updates
    private static void drawItemGrid(Graphics g, Vector items, ActionFrame f, int x0, int y0, int rows, int cols, int divider) {
        if (items.size() > cols) cols = items.size();
        int count = cols;
        int colCount = UiRenderer.columns;
        // Rounds up. For example, 13 cells with 5 columns gives 3 rows.
        int listRows = count / colCount;
        if (count % colCount > 0) listRows++;
        int rowsA = listRows > rows ? rows : listRows;
        // An inactive list keeps showing its top rows. Only the active list follows its scroll
        // offset.
        int[] vr = {0, rowsA};
        int tmpX = 0;
        int tmpY = 0;
        if (UiRenderer.rectsOverlap(f.pointerX, f.pointerY, 1, 1, x0, y0, x0 + UiRenderer.screenWidth, y0 + 20 * rows) && f.touchState == 1) {
            f.activeListId = divider;
        }
        int scroll;
        // List 0 keeps its scroll in scrollOffset and list 1 keeps it in count. Both are clamped
        // on every draw, so shrinking data cannot leave them out of range.
        if (divider == 0) {
            f.scrollOffset = UiRenderer.clampIndex(f.scrollOffset, listRows);
            scroll = f.scrollOffset;
        } else {
            f.count = UiRenderer.clampIndex(f.count, listRows);
            scroll = f.count;
        }
        if (f.activeListId == divider) {
            int sv;
            if (divider == 0) {
                f.selectedIndex = sv = UiRenderer.clampIndex(f.selectedIndex, count);
            } else {
                f.row = sv = UiRenderer.clampIndex(f.row, count);
            }
            // selectedIndex2 holds the selection of whichever grid was drawn active last. It is
            // shared by all frames.
            ActionFrame.selectedIndex2 = sv;
            tmpX = ActionFrame.selectedIndex2 % colCount;
            tmpY = ActionFrame.selectedIndex2 / colCount;
            vr = UiRenderer.scrollRange(scroll, listRows, rows);
        }

        for (int ry = 0; ry < rows; ry++) {
            for (int rx = 0; rx < colCount; rx++) {
                g.setColor(rankTable[themeIndex][1]);
                g.drawRect(x0 + rx * 20, y0 + ry * 20, 20 - 3, 20 - 3);
                g.setColor(rankTable[themeIndex][2]);
                g.drawRect(x0 + 1 + rx * 20, y0 + 1 + ry * 20, 20 - 5, 20 - 5);
                if (ry * colCount + rx > count - 1) {
                    g.setColor(rankTable[themeIndex][2]);
                    g.fillRect(x0 + 3 + rx * 20, y0 + 3 + ry * 20, 20 - 8, 20 - 8);
                }
            }
        }
        for (int i = 0; i < items.size(); i++) {
            // Only items inside the visible row window are drawn. Positions are taken relative to
            // the first visible row.
            if (i < vr[0] * colCount || i >= vr[1] * colCount) continue;
            int col = (i - vr[0] * colCount) % colCount;
            int row = (i - vr[0] * colCount) / colCount;
            int cx = x0 + col * 20;
            int cy = y0 + row * 20;
            Record r = (Record)items.elementAt(i);
            r.body.draw(g, cx + 2, cy + 2);
            UiRenderer.drawNumberRight(g, r.tag, cx + 12, cy + 12, 0xFFFFFF);
            if (r.body.kind == 2) {
                if (Game.cooldownTimers[1] > Game.cooldownTimers[0] && Game.cooldownTimers[1] > 0) {
                    // The sweep angle is the remaining share of the timer. For example, 3000 left
                    // of 6000 draws 180 degrees. The clip keeps the 24 px arc inside the cell and
                    // is then reset to the full screen for later drawing.
                    int ang = 360 * Game.cooldownTimers[0] / Game.cooldownTimers[1];
                    if (ang > 0 && ang < 360) {
                        g.setColor(677887);
                        g.setClip(cx + 1, cy + 2, 16, 15);
                        g.fillArc(cx + 2 + 8 - 12, cy + 2 + 8 - 12, 24, 24, 90, ang);
                        g.setClip(0, 0, UiRenderer.screenWidth, UiRenderer.screenHeight);
                        UiRenderer.drawSignedNumber(g, Game.cooldownTimers[0] / 1000, x0 + i * 20 + 4, y0 + 6 + 6, 0xff0000);
                    }
                }
            } else if (r.body.kind == 3 && Game.defendTimers[1] > Game.defendTimers[0] && Game.defendTimers[1] > 0) {
                int ang = 360 * Game.defendTimers[0] / Game.defendTimers[1];
                if (ang > 0 && ang < 360) {
                    g.setColor(677887);
                    g.setClip(cx + 1, cy + 2, 16, 15);
                    g.fillArc(cx + 2 + 8 - 12, cy + 2 + 8 - 12, 24, 24, 90, ang);
                    g.setClip(0, 0, UiRenderer.screenWidth, UiRenderer.screenHeight);
                    UiRenderer.drawSignedNumber(g, Game.defendTimers[0] / 1000, x0 + i * 20 + 4, y0 + 6 + 6, 0xff0000);
                }
            }
            // A press here activates this list and selects the item. A release is turned into key
            // code -5. Hovering also copies selectedIndex2 into this list's selection.
            if (UiRenderer.rectsOverlap(f.pointerX, f.pointerY, 1, 1, cx, cy, 20, 20)) {
                if (f.touchState == 1) {
                    f.activeListId = divider;
                    ActionFrame.selectedIndex2 = i;
                    tmpX = ActionFrame.selectedIndex2 % colCount;
                    tmpY = ActionFrame.selectedIndex2 / colCount;
                } else if (f.touchState == 2) {
                    f.touchState = 0;
                    Game.pendingKey = -5;
                }
                if (divider == 0) {
                    f.selectedIndex = ActionFrame.selectedIndex2;
                } else {
                    f.row = ActionFrame.selectedIndex2;
                }
            }
        }

        if (f.activeListId == divider) {
            g.setColor(16776960);
            int cx = x0 + tmpX * 20;
            int cy = y0 + (tmpY - vr[0]) * 20;
            // Corner marks and the name tooltip appear only when the selected row is in the
            // visible window.
            if (tmpY - vr[0] >= 0 && tmpY - vr[0] < rows) {
                UiRenderer.drawCornerMarks(g, cx, cy, 18, 18, 16776960);
                if (ActionFrame.selectedIndex2 < items.size()) {
                    Record r = (Record)items.elementAt(ActionFrame.selectedIndex2);
                    if (divider == 1) {
                        // In the second list, kinds 32 and 95 show the item's tier as a listed
                        // price, and kinds 91 and 125 show its price. The first list clears the
                        // message.
                        if (f.kind == 32 || f.kind == 95) {
                            if (r.body.tier > 0) {
                                UiRenderer.message = "标价：" + Item.formatThousands(r.body.tier);
                            }
                        } else if (!(f.kind != 91 && f.kind != 125)) {
                            UiRenderer.message = "价格：" + Item.formatThousands(r.body.price);
                        }
                    } else {
                        UiRenderer.message = "";
                    }
                    int mw = UiRenderer.font.stringWidth(r.body.name) + 20;
                    int mh = UiRenderer.lineHeight;
                    // Pulls the tooltip left so it stays on screen.
                    if (cx + mw > UiRenderer.screenWidth) {
                        cx = UiRenderer.screenWidth - mw - 12;
                    }
                    if (divider == 1) {
                        // The tooltip sits above the cell for the lower list and below it for the
                        // upper list, so it stays over the panel.
                        cy = cy - mh;
                    } else if (divider == 0) {
                        cy = cy + 17;
                    }
                    int co = (themeIndex << 1) + 1;
                    drawFrame(g, frameImages[co], cx, cy, mw, mh, 1, 1);
                    // rarityColor is parsed as a hex RGB string. Any non-hex result throws
                    // NumberFormatException.
                    UiRenderer.drawOutlinedText(g, r.body.name, cx + 10, cy + (UiRenderer.lineHeight - UiRenderer.fontHeight) / 2, 0, Integer.parseInt(Item.rarityColor(r.body.name), 16));
                }
            }
        }

        if (divider == 0) {
            // The scrollbar handles touch and returns the new offset, which is stored back into
            // this list's own scroll field.
            f.scrollOffset = UiRenderer.updateListScroll(g, f, f.scrollOffset, UiRenderer.screenWidth - 12, y0, 3, rows * 20, listRows, rows);
        } else {
            f.count = UiRenderer.updateListScroll(g, f, f.count, UiRenderer.screenWidth - 12, y0, 3, rows * 20, listRows, rows);
        }
    }

}
