import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏UI框架，负责绘制菜单、对话框和列表等界面元素。
 * Game UI frame responsible for drawing user interface elements
 * such as menus, dialogs and lists.
 */
public final class ActionFrame {

    // 当前框架状态类型 / The current frame state type
    public short kind;

    // 列表选中项索引 / Currently selected item index in lists
    public int selectedIndex;

    // 列表滚动偏移量 / Scroll offset for lists/panels
    public int scrollOffset;

    public int count;

    public int activeListId;

    public ActionFrame parent;

    // 额外绑定的数据对象（通常是 Object[]{Object[]{String[], boolean[], ...}, ...}）
    public Object data;

    public static Object sharedData;

    public static ActionFrame current;

    public static String inputText = "";

    public static String promptText = "";

    public static byte[] rawBytes;

    // 触控坐标 / Pointer position
    public int pointerX;

    public int pointerY;

    // 触控状态：1 选中，2 确认 / Touch state: 1 select, 2 confirm
    public int touchState;

    public static int status = 0;

    // 当前主题索引 / Current theme index
    public static byte themeIndex = 3;

    public static Image arrowImage;

    public static Image banner;

    public static Image[] frameImages;

    // 入口界面图片 / Entry screen images
    public static Image[] loginImages;


    /**
     * 绘制手机风格的列表选择菜单 / Draw mobile-style list selection menu.
     * 支持滚动列表，支持触控输入。
     *
     * @param graphics 图形上下文
     * @param frame    当前框架
     * @param x        左上角 X 坐标
     * @param y        左上角 Y 坐标
     */
    private static void paintItems(Graphics graphics, ActionFrame frame, int x, int y) {
        // 获取列表数据 / Get the list data source
        if (frame.data == null) {
            // Without data nothing is drawn, not even the background.
            return;
        }

        // Expected layout: objArr[0] is an Object[] holding the label String[] at [0] and the
        // enabled boolean[] at [1]. The boolean[] must be at least as long as the labels, because
        // it is indexed by the same row.
        Object[] objArr = (Object[]) frame.data;
        Object[] item = (Object[]) objArr[0];
        String[] labelArray = (String[]) item[0];  // 文本数组 / Text array
        boolean[] selArray = (boolean[]) item[1];  // 启用状态数组 / Enabled state array

        // 记录总条数，用于计算滚动 / Total item count for scroll calculation
        int total = labelArray.length;
        int unusedCount = 0;
        int unusedStart = 0;

        // 确保选中索引不越界 / Ensure selection index stays within bounds.
        frame.selectedIndex = UiRenderer.wrapIndex(frame.selectedIndex, total);

        // 绘制状态对应列表样式 / Draw based on frame state
        ActionFrame frame2;
        int vis;

        switch (frame.kind) {

            // 通用弹出列表 / Generic popup list
            case 1:
            case 3:
            case 12:
            case 20:
            case 38:
            case 40:
            case 44:
            case 48:
            case 49:
            case 61:
            case 64:
            case 66:
            case 74:
            case 87:
            case 92:
            case 99:
            case 127:
            case 134:
            case 142:
            case 150:
            case 155:
            case 159:
            case 164:
            case 174:
            case 206:
            case 219:
            case 222:
            case 223:
            case 227:
            case 232:
            case 234:
            case 235: {
                // 可见行数 / Visible rows (capped at screen height)
                int showRows = total;
                if (total > UiRenderer.visibleRows) {
                    showRows = UiRenderer.visibleRows;
                }

                int boxWidth = 0;
                int boxHeight = 0;

                // 部分类型使用更大的框尺寸 / Larger frame for some kinds
                switch (frame.kind) {
                    case 12:
                    case 48:
                    case 174:
                    case 219:
                    case 222:
                    case 223:
                    case 227:
                    case 232:
                    case 235:
                        boxWidth = 122;
                        boxHeight = 130;
                        break;
                    default:
                        boxWidth = 81;
                        boxHeight = 89;
                        break;
                }

                // 绘制框背景 / Draw frame background
                drawListBox(graphics, x, y, boxHeight, showRows);

                // All rows are centred using the first label's width, so they share one x. This
                // read needs at least one label, and it runs before any check on total.
                int labelWidth = UiRenderer.font.stringWidth(labelArray[0]);
                int[] range = UiRenderer.scrollRange(frame.scrollOffset, total, showRows);
                int visStart = range[0];
                int visEnd = range[1];

                // 逐行绘制列表项 / Draw each visible item
                for (int idx = visStart; idx < visEnd; idx++) {
                    // X 坐标：居中
                    int labelX = x + (boxWidth + 8 - labelWidth) / 2;
                    // Y 坐标：计算行位置
                    int labelY = y + 7 + (idx - visStart) * (UiRenderer.lineHeight - 1) + (UiRenderer.lineHeight - UiRenderer.fontHeight) / 2;

                    boolean selected = false;

                    // 处理触控选择 / Handle pointer selection
                    int tapX = x + 4;
                    int tapY = y + 7 + (idx - visStart) * (UiRenderer.lineHeight - 1);
                    if (UiRenderer.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, tapX, tapY, boxWidth, UiRenderer.lineHeight - 1)) {
                        // touchState 1 moves the selection and 2 confirms it. Both are reset to 0
                        // so one tap acts only once, even though every visible row runs this test.
                        if (frame.touchState == 1) {
                            // 选中 / Select
                            frame.selectedIndex = idx;
                            frame.touchState = 0;
                        } else if (frame.touchState == 2) {
                            // 确认选择 / Confirm selection
                            frame.touchState = 0;
                            // The confirm tap is turned into key code -5 and handled as a key
                            // press on a later step.
                            GameCanvas.pendingKey = -5;
                        }
                    }

                    // 绘制选中高亮 / Draw selection highlight
                    if (idx == frame.selectedIndex) {
                        selected = true;
                        // Each theme owns two consecutive frame images, and the odd one draws the
                        // highlight. With themeIndex 3 that is index 7, so frameImages needs at
                        // least 2 * themeIndex + 2 entries.
                        drawColoredFrame(graphics, frameImages[(themeIndex << 1) + 1], x + 4, y + 7 + (idx - visStart) * (UiRenderer.lineHeight - 1), boxWidth, UiRenderer.lineHeight, 1, 1);
                    }

                    // 绘制列表项文本 / Draw item text
                    UiRenderer.drawLabel(graphics, labelArray[idx], labelX, labelY, boxWidth, UiRenderer.fontHeight, false, !selArray[idx], selected);
                }

                // 处理点击列表外区域 / Handle tapping outside list area
                if (!UiRenderer.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, x, y, boxWidth + 8 + 3, showRows * (UiRenderer.lineHeight - 1) + 14) && frame.touchState == 2) {
                    frame.touchState = 0;
                    GameCanvas.pendingKey = -7;
                }

                // The offset is wrapped before it goes to updateListScroll, and whatever that
                // returns becomes the new offset.
                frame.scrollOffset = UiRenderer.wrapIndex(frame.scrollOffset, total);
                frame2 = frame;
                vis = UiRenderer.updateListScroll(graphics, frame, frame.scrollOffset, x + boxWidth + 8, y, 3, showRows * (UiRenderer.lineHeight - 1) + 14, total, showRows);

                frame2.scrollOffset = vis;
                return;
            }

            // 全屏列表：带标记的复杂列表 / Full-screen list with markers
            case 2:
            case 5:
            case 22:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 75:
            case 88:
            case 89:
            case 111:
            case 117:
            case 118:
            case 126:
            case 128:
            case 138:
            case 148:
            case 149:
            case 156:
            case 187:
            case 188:
            case 195:
            case 205:
            case 210:
            case 221:
            case 226: {
                // 更大的显示区域 / Larger display region for main list
                int availHeight = UiRenderer.screenHeight - 18 - UiRenderer.lineHeight * 2 - 14;
                int showRows = availHeight / (UiRenderer.lineHeight - 1);
                int innerWidth = UiRenderer.screenWidth - 33;

                int[] flags = null;
                int[][] coords = null;
                GameAction extraAction = null;

                // 整理标记和坐标数组 / Assemble flag and coordinate arrays
                if (frame.kind == 24) {
                    extraAction = (GameAction) objArr[1];
                    flags = (int[]) item[3];
                } else if (frame.kind == 2) {
                    flags = (int[]) item[3];
                } else if (frame.kind == 5) {
                    flags = (int[]) item[2];
                    coords = (int[][]) objArr[1];
                }

                int[] range = UiRenderer.scrollRange(frame.scrollOffset, total, showRows);
                int visStart = range[0];
                int visEnd = range[1];

                // 绘制背景面板 / Draw frame background
                paintActionPanel(graphics, frame, 0, 0, UiRenderer.screenWidth, UiRenderer.screenHeight, 0, true);

                // 绘制左右导航箭头 / Draw navigation arrows
                if (frame.kind == 156 || frame.kind == 226) {
                    int arrowY = y + 9 + (UiRenderer.lineHeight - 5) / 2;
                    UiRenderer.drawImageTransformed(graphics, arrowImage, x + 10, arrowY, 7, 0, 7, 5, 1);
                    UiRenderer.drawImageTransformed(graphics, arrowImage, x + UiRenderer.screenWidth - 16, arrowY, 7, 0, 7, 5, 3);

                    // 箭头触控检测 / Navigation arrow hit detection
                    if (UiRenderer.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, 0, y + 9, 20, UiRenderer.lineHeight)) {
                        if (frame.touchState == 2) {
                            GameCanvas.pendingKey = -3; // left / 左
                            frame.touchState = 0;
                        }
                    } else if (UiRenderer.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, UiRenderer.screenWidth - 20, y + 9, 20, UiRenderer.lineHeight)) {
                        if (frame.touchState == 2) {
                            GameCanvas.pendingKey = -4; // right / 右
                            frame.touchState = 0;
                        }
                    }
                }

                // This return comes after the panel and arrows are drawn, so an empty list still
                // shows its background and can still be paged.
                if (total == 0) {
                    return;
                }

                // 绘制列表项 / Draw selection items
                for (int idx = visStart; idx < visEnd; idx++) {
                    int labelX = x + 10;
                    int labelY = y + 9 + UiRenderer.lineHeight + 5 + (idx - visStart) * (UiRenderer.lineHeight - 1) + (UiRenderer.lineHeight - UiRenderer.fontHeight) / 2;

                    boolean selected = false;
                    boolean isHighlight = false;

                    // 触控选择 / Handle item selection
                    int tapX = x + 10;
                    int tapY = y + 9 + UiRenderer.lineHeight + 5 + (idx - visStart) * (UiRenderer.lineHeight - 1);
                    if (UiRenderer.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, tapX, tapY, innerWidth, UiRenderer.lineHeight - 1)) {
                        if (frame.touchState == 1) {
                            frame.selectedIndex = idx;
                            frame.touchState = 0;
                        } else if (frame.touchState == 2) {
                            frame.touchState = 0;
                            // Kind 22 uses up the confirm tap without sending -5, though tapping
                            // to select still works.
                            if (frame.kind != 22) {
                                GameCanvas.pendingKey = -5;
                            }
                        }
                    }

                    // 选中项高亮 / Draw selected highlight
                    if (idx == frame.selectedIndex) {
                        isHighlight = true;
                        graphics.setColor(rankTable[themeIndex][5]);
                        graphics.fillRect(labelX, labelY, innerWidth, UiRenderer.fontHeight);
                        // The wide-text flag is raised only for the highlighted row whose label is
                        // wider than screenWidth - 16.
                        if (UiRenderer.font.stringWidth(labelArray[idx]) > UiRenderer.screenWidth - 16) {
                            selected = true;
                        }
                    }

                    // 绘制文本 / Draw label text
                    UiRenderer.drawLabel(graphics, labelArray[idx], labelX, labelY, innerWidth, UiRenderer.fontHeight, selected, !selArray[idx], isHighlight);

                    // 绘制标记 / Draw flags
                    if (frame.kind == 2 && idx > 0) {
                        if (flags[idx - 1] == 2) {
                            graphics.drawImage(GameAction.frontImages[0], UiRenderer.screenWidth - 30 - 10, labelY + (UiRenderer.lineHeight - GameAction.frontImages[0].getHeight()) / 2, 0);
                        } else if (flags[idx - 1] == 1) {
                            graphics.drawImage(GameAction.backImages[1], UiRenderer.screenWidth - 30, labelY, 0);
                        } else if (flags[idx - 1] == 0) {
                            graphics.drawImage(GameAction.backImages[0], UiRenderer.screenWidth - 30, labelY, 0);
                        }
                        continue;
                    }

                    if (frame.kind == 24) {
                        // An icon appears only for rows that have an entry in extraAction.entries
                        // and whose entry begins with Byte 0. flags is indexed by the row
                        // directly.
                        if (idx < extraAction.entries.size()) {
                            Object[] row = (Object[]) extraAction.entries.elementAt(idx);
                            byte flag = ((Byte) row[0]).byteValue();
                            if (flag == 0) {
                                if (flags[idx] == 2) {
                                    graphics.drawImage(GameAction.frontImages[0], UiRenderer.screenWidth - 30, labelY, 0);
                                } else if (flags[idx] == 1) {
                                    graphics.drawImage(GameAction.backImages[1], UiRenderer.screenWidth - 30, labelY, 0);
                                } else if (flags[idx] == 0) {
                                    graphics.drawImage(GameAction.backImages[0], UiRenderer.screenWidth - 30, labelY, 0);
                                }
                            }
                        }
                        continue;
                    }

                    if (frame.kind == 5) {
                        // 坐标显示 / Coordinate display
                        StringBuffer coordSb = new StringBuffer();
                        coordSb.append("(");
                        coordSb.append(String.valueOf(coords[idx][0]));
                        coordSb.append(",");
                        coordSb.append(String.valueOf(coords[idx][1]));
                        coordSb.append(")");

                        String coordStr = coordSb.toString();
                        int coordWidth = UiRenderer.font.stringWidth(coordStr);

                        if (flags[idx] == 2) {
                            graphics.drawImage(GameAction.backImages[2], labelX + 5 + UiRenderer.font.stringWidth(labelArray[idx]), labelY + (UiRenderer.lineHeight - GameAction.frontImages[2].getHeight()) / 2, 0);
                        } else if (flags[idx] == 1) {
                            graphics.drawImage(GameAction.backImages[1], labelX + 5 + UiRenderer.font.stringWidth(labelArray[idx]), labelY + (UiRenderer.lineHeight - GameAction.frontImages[1].getHeight()) / 2, 0);
                        } else if (flags[idx] == 0) {
                            graphics.drawImage(GameAction.backImages[0], labelX + 5 + UiRenderer.font.stringWidth(labelArray[idx]), labelY + (UiRenderer.lineHeight - GameAction.frontImages[0].getHeight()) / 2, 0);
                        } else if (flags[idx] == 3) {
                            graphics.drawImage(banner, labelX + 5 + UiRenderer.font.stringWidth(labelArray[idx]), labelY + UiRenderer.fontHeight - 11, 0);
                        }

                        UiRenderer.drawLabel(graphics, coordStr, labelX + innerWidth - coordWidth, labelY, innerWidth, UiRenderer.fontHeight, selected, !selArray[idx], isHighlight);
                        continue;
                    }

                    // 队长标记 / Captain marker
                    if ((frame.kind == 25 || frame.kind == 26 || frame.kind == 27 || frame.kind == 29 || frame.kind == 28) && (frame.kind != 27 || idx >= 2) && (frame.kind != 28 || idx >= 2) && (frame.kind == 25 || frame.kind == 28)) {
                        int[] bracketIdx = new int[2];
                        bracketIdx[0] = labelArray[idx].indexOf("(");
                        bracketIdx[1] = labelArray[idx].indexOf(")");

                        // The marker is drawn only when the text between the first "(" and the
                        // first ")" equals "队长". The "(" must not be the first character, because
                        // the test needs an index above 0. The banner sits right after the full
                        // label text.
                        if (bracketIdx[0] > 0 && bracketIdx[1] > 0 && labelArray[idx].substring(bracketIdx[0] + 1, bracketIdx[1]).equals("队长")) {
                            graphics.drawImage(banner, labelX + UiRenderer.font.stringWidth(labelArray[idx]), labelY + UiRenderer.fontHeight - 11, 0);
                        }
                    }
                }

                frame.scrollOffset = UiRenderer.wrapIndex(frame.scrollOffset, total);
                frame2 = frame;
                // The scroll bar spans the same height as the row area and starts just below the
                // header line, at screenWidth - 12. x and y are not added here.
                int scrollY = 9 + UiRenderer.lineHeight + 7;
                vis = UiRenderer.updateListScroll(graphics, frame, frame.scrollOffset, UiRenderer.screenWidth - 12, scrollY, 3, UiRenderer.screenHeight - 18 - UiRenderer.lineHeight * 2 - 14, total, showRows);

                frame2.scrollOffset = vis;
                return;
            }

            // 简单选择列表 / Simple option selection
            case 4:
            case 6:
            case 7:
            case 9:
            case 17:
            case 68:
            case 69:
            case 71:
            case 72:
            case 136:
            case 137:
            case 140:
            case 141:
            case 145:
            case 146:
            case 238: {
                // This uses 4 px less padding than the full-screen list. Rows are centred in the
                // spare height: with screenHeight 320 and lineHeight 20, availHeight is 252, which
                // gives 13 rows of 19 px, or 247 px, so the rows move down by 5 / 2 = 2 px.
                int availHeight = UiRenderer.screenHeight - 18 - UiRenderer.lineHeight * 2 - 10;
                int visRows = availHeight / (UiRenderer.lineHeight - 1);
                int textWidth = UiRenderer.screenWidth - 16;

                int[] range = UiRenderer.scrollRange(frame.scrollOffset, total, visRows);
                int visStart = range[0];
                int visEnd = range[1];

                // 绘制背景面板 / Draw frame background
                paintActionPanel(graphics, frame, 0, 0, UiRenderer.screenWidth, UiRenderer.screenHeight, visRows, true);

                if (total == 0) {
                    return;
                }

                // 绘制列表项（纵向居中）/ Draw items, vertically centered in the area
                for (int idx = visStart; idx < visEnd; idx++) {
                    int labelX = x + 16;
                    int labelY = y + 9 + UiRenderer.lineHeight + 5 + (availHeight - visRows * (UiRenderer.lineHeight - 1)) / 2 + (idx - visStart) * (UiRenderer.lineHeight - 1)
                            + (UiRenderer.lineHeight - UiRenderer.fontHeight) / 2;

                    boolean selected = false;
                    boolean isHighlight = false;

                    // 触控选择 / Handle item selection
                    int tapX = x + 4;
                    int tapY = y + 9 + UiRenderer.lineHeight + 5 + (availHeight - visRows * (UiRenderer.lineHeight - 1)) / 2 + (idx - visStart) * (UiRenderer.lineHeight - 1);
                    if (UiRenderer.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, tapX, tapY, UiRenderer.screenWidth - 8, UiRenderer.lineHeight - 1)) {
                        if (frame.touchState == 1) {
                            frame.selectedIndex = idx;
                            frame.touchState = 0;
                        } else if (frame.touchState == 2) {
                            frame.touchState = 0;
                            GameCanvas.pendingKey = -5;
                        }
                    }

                    // 选中项高亮 / Draw selected highlight
                    if (idx == frame.selectedIndex) {
                        isHighlight = true;
                        drawColoredFrame(graphics, frameImages[(themeIndex << 1) + 1], x + 4, tapY, UiRenderer.screenWidth - 8, UiRenderer.lineHeight, 1, 1);
                        if (UiRenderer.font.stringWidth(labelArray[idx]) > UiRenderer.screenWidth - 8) {
                            selected = true;
                        }
                    }

                    // 绘制文本 / Draw label text
                    UiRenderer.drawLabel(graphics, labelArray[idx], labelX, labelY, textWidth, UiRenderer.fontHeight, selected, !selArray[idx], isHighlight);
                }

                frame2 = frame;
                // This layout draws no scroll bar. The offset is only wrapped into 0..total-1.
                vis = UiRenderer.wrapIndex(frame.scrollOffset, total);

                frame2.scrollOffset = vis;
                return;
            }

            // 多列列表 / Multi-column list
            case 31: {
                int showRows = total;
                if (total > UiRenderer.visibleRows) {
                    showRows = UiRenderer.visibleRows;
                }

                drawListBackground(graphics, x, y, 130, showRows, true);

                int labelWidth = UiRenderer.font.stringWidth(labelArray[0]);

                for (int idx = 0; idx < total; idx++) {
                    // Items fill columns 61 px wide from top to bottom. The column is idx /
                    // showRows and the row is idx % showRows. For example, with showRows 5, idx 7
                    // falls in column 1, row 2, 61 px to the right. Every item is drawn, with no
                    // scrolling, and the 130 px box fits two columns.
                    int labelX = x + (61 - labelWidth) / 2 + idx / showRows * 61;
                    int labelY = y + 7 + idx % showRows * (UiRenderer.lineHeight - 1) + (UiRenderer.lineHeight - UiRenderer.fontHeight) / 2;

                    boolean selected = false;

                    // 触控选择 / Pointer selection
                    int tapX = x + 4 + idx / showRows * 61;
                    int tapY = y + 7 + idx % showRows * (UiRenderer.lineHeight - 1);
                    if (UiRenderer.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, tapX, tapY, 61, UiRenderer.lineHeight - 1)) {
                        if (frame.touchState == 1) {
                            frame.selectedIndex = idx;
                            frame.touchState = 0;
                        } else if (frame.touchState == 2) {
                            frame.touchState = 0;
                            GameCanvas.pendingKey = -5;
                        }
                    }

                    // 绘制选中框 / Draw selection frame
                    if (idx == frame.selectedIndex) {
                        selected = true;
                        drawColoredFrame(graphics, frameImages[(themeIndex << 1) + 1], x + 4 + idx / showRows * 61, y + 7 + idx % showRows * (UiRenderer.lineHeight - 1), 61, UiRenderer.lineHeight, 1, 1);
                    }

                    // 绘制文本 / Draw text
                    UiRenderer.drawLabel(graphics, labelArray[idx], labelX, labelY, 69, UiRenderer.fontHeight, false, !selArray[idx], selected);
                }

                // 处理点击空白区域 / Back tap outside list
                if (!UiRenderer.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, x, y, 130, showRows * (UiRenderer.lineHeight - 1))) {
                    if (frame.touchState == 2) {
                        frame.touchState = 0;
                        GameCanvas.pendingKey = -7;
                    }
                }
                return;
            }

            // 入口界面：左右切换选项 / Entry screen with left/right option switching
            case 186: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, UiRenderer.screenWidth, UiRenderer.screenHeight);

                // All six entry images must be loaded. Otherwise the plain text list further down
                // is drawn.
                if (loginImages[0] != null && loginImages[1] != null && loginImages[2] != null && loginImages[3] != null && loginImages[4] != null && loginImages[5] != null) {
                    if (loginImages != null) {
                        // This branch reads and writes the static current, not frame, so current
                        // must be non-null whenever kind 186 is painted. The index is wrapped into
                        // 0..total-1 before it picks a caption row.
                        frame2 = current;
                        vis = UiRenderer.wrapIndex(current.selectedIndex, total);

                        frame2.selectedIndex = vis;

                        int bgX = x + (UiRenderer.screenWidth - loginImages[0].getWidth()) / 2;
                        graphics.drawImage(loginImages[0], bgX, y, 0);

                        int bgBottom = x;
                        int bgBottomY = y + UiRenderer.screenHeight - loginImages[1].getHeight();
                        UiRenderer.drawImageTransformed(graphics, loginImages[1], bgBottom, bgBottomY, 0, 0, loginImages[1].getWidth(), loginImages[1].getHeight(), 4);

                        int bgRight = x + UiRenderer.screenWidth - loginImages[1].getWidth();
                        graphics.drawImage(loginImages[1], bgRight, bgBottomY, 0);

                        int midX = x + (UiRenderer.screenWidth - loginImages[4].getWidth()) / 2;
                        int midY = y + UiRenderer.screenHeight - loginImages[4].getHeight();
                        graphics.drawImage(loginImages[4], midX, midY, 0);

                        int cornerBottom = x;
                        int cornerBottomY = y + UiRenderer.screenHeight - loginImages[2].getHeight() - loginImages[2].getHeight();

                        int cornerWidth = loginImages[2].getWidth();
                        // The corner width is capped at half the screen so the left and right
                        // corner pieces cannot overlap. The source x of width - cornerWidth takes
                        // the right-hand part of the image.
                        if (cornerWidth > UiRenderer.screenWidth / 2) {
                            cornerWidth = UiRenderer.screenWidth / 2;
                        }

                        UiRenderer.drawImageTransformed(graphics, loginImages[2], cornerBottom, cornerBottomY, loginImages[2].getWidth() - cornerWidth, 0, cornerWidth, loginImages[2].getHeight(), 4);

                        int cornerRight = x + UiRenderer.screenWidth - cornerWidth;
                        UiRenderer.drawImageTransformed(graphics, loginImages[2], cornerRight, cornerBottomY, loginImages[2].getWidth() - cornerWidth, 0, cornerWidth, loginImages[2].getHeight(), 0);
                        int midStartX = x + cornerWidth;
                        // 用 13 像素宽的片段平铺中间部分 / Tile the middle with 13-pixel slices
                        if (cornerRight > midStartX) {
                            int repeatCount = 0;
                            // The tile count is rounded up. For example, a 40 px gap gives 40 / 13
                            // = 3 remainder 1, so 4 tiles are drawn.
                            if ((cornerRight - midStartX) % 13 == 0) {
                                repeatCount = (cornerRight - midStartX) / 13;
                            } else {
                                repeatCount = (cornerRight - midStartX) / 13 + 1;
                            }
                            for (int tile = 0; tile < repeatCount; tile++) {
                                UiRenderer.drawImageTransformed(graphics, loginImages[2], midStartX + 13 * tile, cornerBottomY, 0, 0, 13, loginImages[2].getHeight(), 0);
                            }
                        }
                        // Two copies of image 3 sit side by side, so the centring uses twice its
                        // width.
                        int centerX = x + (UiRenderer.screenWidth - loginImages[3].getWidth() * 2) / 2;
                        int centerY = y + (UiRenderer.screenHeight + loginImages[0].getHeight() - loginImages[4].getHeight() - loginImages[2].getHeight() - loginImages[3].getHeight()) / 2;

                        graphics.drawImage(loginImages[3], centerX, centerY, 0);

                        int centerRightX = centerX + loginImages[3].getWidth();
                        UiRenderer.drawImageTransformed(graphics, loginImages[3], centerRightX, centerY, 0, 0, loginImages[3].getWidth(), loginImages[3].getHeight(), 4);

                        int menuX = x + (UiRenderer.screenWidth - loginImages[5].getWidth()) / 2;
                        // The caption strip is cut into rows 14 px tall. This centres one such row
                        // within image 3's height.
                        int menuY = centerY + (loginImages[3].getHeight() - 14) / 2;

                        // 选项文字图中的行号 / Row of the option caption in the image strip
                        int imgIdx = 0;
                        // Caption rows are shifted by one after index 0. Index 0 picks row 0 or
                        // row 1 depending on the first label's text, and stays on row 0 if the
                        // text matches neither. For example, selectedIndex 2 selects row 3, which
                        // is pixels 42 to 55 of the strip.
                        if (current.selectedIndex == 0) {
                            if (labelArray[0].equals("游客注册")) {
                                imgIdx = 0;
                            } else if (labelArray[0].equals("快速进入")) {
                                imgIdx = 1;
                            }
                        } else {
                            imgIdx = current.selectedIndex + 1;
                        }

                        UiRenderer.drawImageTransformed(graphics, loginImages[5], menuX, menuY, 0, imgIdx * 14, loginImages[5].getWidth(), 14, 0);

                        if (UiRenderer.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, menuX, menuY, loginImages[5].getWidth(), 14)) {
                            if (frame.touchState == 2) {
                                frame.touchState = 0;
                                GameCanvas.pendingKey = -5;
                            }
                        }

                        int rightArrowX = menuX + loginImages[5].getWidth() + 10;
                        int arrowY = menuY + 4;

                        UiRenderer.drawImageTransformed(graphics, arrowImage, rightArrowX, arrowY, 7, 0, 7, 5, 3);

                        int leftArrowX = menuX - 16;
                        UiRenderer.drawImageTransformed(graphics, arrowImage, leftArrowX, arrowY, 7, 0, 7, 5, 1);

                        // The left hit zone is 40 px wide, starts 24 px left of the arrow and is
                        // lineHeight tall. The right zone starts at the right arrow's x.
                        if (UiRenderer.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, leftArrowX - 24, menuY, 40, UiRenderer.lineHeight)) {
                            if (frame.touchState == 1) {
                                // touchState stays 1 here, so the index moves again on every paint
                                // until the touch state changes. The next paint's wrap keeps it in
                                // range. Returning here skips the right-arrow test.
                                current.selectedIndex--;
                                return;
                            } else {
                                if (frame.touchState == 2) {
                                    frame.touchState = 0;
                                    return;
                                }
                                return;
                            }
                        }

                        if (UiRenderer.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, rightArrowX, menuY, 40, UiRenderer.lineHeight)) {
                            if (frame.touchState == 1) {
                                current.selectedIndex++;
                                return;
                            } else if (frame.touchState == 2) {
                                frame.touchState = 0;
                                return;
                            } else {
                                return;
                            }
                        }
                    }
                    return;
                }

                // 图片未就绪时以文字列表显示 / Text list when images are not loaded
                int labelWidth = UiRenderer.font.stringWidth(labelArray[0]);
                for (int idx = 0; idx < total; idx++) {
                    // Every label uses the first label's width for both x and the tap box. The
                    // block of total rows, lineHeight apart, is centred vertically on the screen.
                    int labelX = x + (UiRenderer.screenWidth - labelWidth) / 2;
                    int labelY = y + (UiRenderer.screenHeight - UiRenderer.lineHeight * total) / 2 + UiRenderer.lineHeight * idx;
                    boolean selected = false;
                    if (UiRenderer.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, labelX, labelY, labelWidth, UiRenderer.lineHeight)) {
                        if (frame.touchState == 1) {
                            frame.selectedIndex = idx;
                            frame.touchState = 0;
                        } else if (frame.touchState == 2) {
                            frame.touchState = 0;
                            GameCanvas.pendingKey = -5;
                        }
                    }
                    if (idx == frame.selectedIndex) {
                        selected = true;
                    }
                    UiRenderer.drawLabel(graphics, labelArray[idx], labelX, labelY, labelWidth, UiRenderer.lineHeight, false, !selArray[idx], selected);
                }
                return;
            }

            default: {
                return;
            }
        }
    }
}
