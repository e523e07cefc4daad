/*
 * Shows a full-screen grid of emoticons taken from one sprite sheet and lets the user move a
 * 15-pixel cursor over it by keys or touch. On confirm it appends a "[表情N]" token to the compose
 * screen's input field and switches back to that screen. Touch callbacks only record position and
 * state in the shared static pointer and key callbacks only store pendingKey; paint does the work,
 * first turning touches into cursor moves or key codes, then drawing, then applying pendingKey.
 * The static helpers drawIcon and drawRichText are independent of the picker: one maps a numeric
 * icon id to a sheet image and cell, the other splits a string on <tag> markers and draws text
 * runs and inline graphics left to right.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * paint draws emojiSheet and a confirm reads composeScreen, so both statics need to be assigned
 * before this canvas is put on the display.
 */
public final class EmojiPickerCanvas extends Canvas {
    public static Image emojiSheet;
    public static ChatInputForm composeScreen;

    /**
     * The array's length sets emoticonCount and, through it, the row count; the sheet cell of
     * entry n is column n%6, row n/6.
     */
    public static final String[] emoticonNames =
            {"害羞", "坏笑", "色色", "呲牙", "睡觉", "大哭",
             "生气", "呕吐", "难过", "可爱", "发困", "流汗",
             "疑问", "丢脸", "囧", "吃惊", "再见", "眩晕",
             "得意", "鲜花", "亲吻", "爱心", "心碎", "佩服",
             "鄙视", "握手", "胜利", "弱", "礼物", "蛋糕"};
    /**
     * 30 entries, well inside the byte range.
     */
    public static final byte emoticonCount = (byte)emoticonNames.length; // 表情总数（即 emoticonNames 长度）

    public byte pageCount = 0; // 总页数
    public byte pageSize = 0; // 每页元素数（即一行元素数）
    public int screenWidth = DrawUtil.screenWidth; // 屏幕宽度
    public int screenHeight = DrawUtil.screenHeight; // 屏幕高度
    /**
     * 6*15 is the width of six 15-pixel cells; for example a 176-pixel screen gives (176-90)/2 =
     * 43.
     */
    public int panelX = (screenWidth - 6 * 15) / 2; // 表情面板起始x(水平居中)
    /**
     * 5*15 is the height of five rows, matching 30 emoticons at six per row.
     */
    public int panelY = (screenHeight - 5 * 15) / 2; // 表情面板起始y(垂直居中)
    /**
     * The cursor is kept in pixels; the emoticon index is derived as 6*((cursorY-panelY)/15) +
     * (cursorX-panelX)/15.
     */
    public int cursorX = panelX; // 当前光标左上角x
    public int cursorY = panelY; // 当前光标左上角y

    /**
     * Shared by all instances; the pointer callbacks write its coordinates and touchState, and
     * paint reads them and resets touchState to 0 once a touch is acted on.
     */
    public static final GameCore pointer = new GameCore(); // 全屏点击组件

    /**
     * Set by keyPressed or by paint's touch hit test and applied in the same paint; keyReleased
     * sets it back to 0.
     */
    public int pendingKey; // 键盘按键消息

    public EmojiPickerCanvas() {
        setFullScreenMode(true);
        if (emoticonCount <= 6) {
            pageCount = 1; // 小于等于6个则只有一行
            pageSize = emoticonCount;
        }
        else {
            pageSize = 6;
            // Rounds the row count up: 30 entries give 30/6 = 5 rows, while 31 would give 31%6 = 1
            // > 0 and so 6 rows.
            pageCount = (byte)(((emoticonCount % 6) > 0) ? (emoticonNames.length / 6 + 1) : (emoticonNames.length / 6)); // 多于pageSize个则多行
        }
    }

    /**
    * 绘制1个15*15大小的图标
    * @param g 图形上下文
    * @param iconId 图标id，对应了不同区域的图标
    * @param x 目标x
    * @param y 目标y
    * @param scrollPanel 最外层滚动界面
    */
    public static void drawIcon(Graphics g, int iconId, int x, int y, Panel scrollPanel) {
        Image iconImg = null; // 图标所在文件的对应 image
        int indexOffset = 0; // id 偏移量，与 iconImg 一一对应
        // Each id range lives on its own sheet and indexOffset is the range's first id, so iconId
        // - indexOffset is the zero-based cell; for example id 60 selects the task sheet, cell 9.
        if (iconId >= 1 && iconId <= 50) {
            iconImg = GameConst.useIconImage; // 使用类图标
            indexOffset = 1;
        }
        else if (iconId >= 51 && iconId <= 80) {
            iconImg = GameConst.taskIconImage; // 任务类图标
            indexOffset = 51;
        }
        else if (iconId >= 81 && iconId <= 144) {
            iconImg = GameConst.defenceIconImage; // 防具
            indexOffset = 81;
        }
        else if (iconId >= 145 && iconId <= 208) {
            iconImg = GameConst.weaponIconImage; // 武器
            indexOffset = 145;
        }
        else if (iconId >= 209 && iconId <= 223) {
            iconImg = GameConst.hotkeyIconImage; // 快捷键
            indexOffset = 209;
        }
        else if (iconId >= 301 && iconId <= 371) {
            // Skill ids are split across sheets of 20: id 345 gives (345-301)/20 = 2, so
            // indexOffset 341 and cell 4 on sheet 2.
            int fileCount = 0; // 4个图标文件构成技能图标，每个文件20个
            if ((fileCount = (iconId - 301) / 20) < 0) {return;}
            indexOffset = 301 + fileCount * 20;
            // Each skill sheet is loaded the first time it is needed and kept in its statusImages
            // slot for later calls.
            if (GameConst.statusImages[fileCount] == null) {
                GameConst.statusImages[fileCount] = DrawUtil.loadImage("/skillicon" + fileCount + ".h"); // 按需加载
            }
            iconImg = GameConst.statusImages[fileCount];
        }
        else {
            return;
        }
        // A sheet that is not loaded yields no drawing rather than an exception.
        if (iconImg == null) {return;}

        // The default row length comes from the sheet width, such as 10 cells for a 150-pixel-wide
        // image.
        int rowSize = iconImg.getWidth() / 15; // 每行个数
        if (iconId >= 301 && iconId <= 371) {
            rowSize = 20; // 技能每行是20个
        }
        else if(iconId >= 81 && iconId <= 208) {
            rowSize = 8; // 武器与防具每行是8个
            // 每组8个id按组内偏移折算到图标位置
            int offset = (iconId - 81) % 8; // 0~7
            int delta = (offset + 1) / 2; // 0,1,1,2,2,3,3,4
            iconId = iconId - offset + delta;
        }
        // Without a scroll panel the cell is drawn straight at (x, y); otherwise the panel is
        // handed to drawImageInArea together with the same source cell.
        if (scrollPanel == null) { // 滚动面板的偏移量，若无则不滚动
            DrawUtil.drawImage(g, iconImg, x, y,
                    ((iconId - indexOffset) % rowSize) * 15,
                    ((iconId - indexOffset) / rowSize) * 15,
                    15, 15);
        }
        else {
            DrawUtil.drawImageInArea(g, iconImg, x, y,
                    ((iconId - indexOffset) % rowSize) * 15,
                    ((iconId - indexOffset) / rowSize) * 15,
                    15, 15,
                    0, scrollPanel);
        }
    }

    /**
    * 绘制列表项富文本
    * @param g 图形上下文
    * @param content 原字符串
    * @param x 目标x
    * @param y 目标y
    * @param scrollPanel 最外层滚动界面
    * @param clipOnly 是否只绘制裁剪区域内容，此功能用于面板超出屏幕时的局部绘制
    */
    public static void drawRichText(Graphics g, String content,
                                    int x, int y,
                                    Panel scrollPanel, boolean clipOnly) {
        // Every failure inside, such as a bad number, a missing separator, a null panel or a 21st
        // tag, is caught below and ends the call silently, leaving whatever was already drawn.
        try {
            int tagStart = 0;
            int tagEnd = 0;
            int i = 0; // [<, >]内容索引
            int j = 0; // content[j] 处理索引
            int m = 0; // 当前特殊标签总数量
            int k = 0; // 非特殊字符起始索引
            int width; // 文本宽度
            String subString = null; // 子字符串
            // The scan below fills these before anything is drawn, so a string with more than 20
            // tags throws during the scan and draws nothing.
            int[] specificTagBeginIndexes = new int[20]; // 特殊标签起始索引，最多20个
            String[] specificTags = new String[20]; // 特殊标签 <tag>
            int temp; // 中间变量

            // [FIRST]扫描包含标签
            while ((tagStart = content.indexOf("<", j)) >= 0 &&
                   (tagEnd = content.indexOf(">", tagStart + 1)) >= 0) {
                // [1]提取标签
                specificTags[m] = content.substring(tagStart, tagEnd + 1);
                // [2]保存标签起始索引
                specificTagBeginIndexes[m] = tagStart;
                // [3]处理下一个
                m++;
                // Scanning resumes after the '>', so tags never overlap; a '<' with no later '>'
                // ends the scan and stays in the plain text. For "a<表情3>b" this finds one tag,
                // "<表情3>", starting at index 1.
                j = tagEnd + 1;
            }

            // [SPAN 0]全部是普通文本
            if (m == 0) {
                // Plain text is drawn in the panel's current default colour, moved up by its
                // scroll offset, with a 2-pixel top pad.
                g.setColor(scrollPanel.defaultColor);
                g.drawString(content, x, y - scrollPanel.scrollPixel + 2, Graphics.TOP | Graphics.LEFT);
                return;
            }

            // [SECOND]分割为特殊标签间纯文本块，总数为特殊标签总数+1
            String[] partialStrings = new String[m + 1];
            // ----串切割代码
            partialStrings[0] = content.substring(k, specificTagBeginIndexes[0]); // 第一个特殊字符串前面
            // Piece i is the text between the end of tag i-1 and the start of tag i, so "a<表情3>b"
            // splits into "a" and "b".
            i = 1;
            while (i < m) {
                partialStrings[i] = content.substring(
                        specificTagBeginIndexes[i - 1] + specificTags[i - 1].length(),
                        specificTagBeginIndexes[i]); // 中间
                i++;
            }
            // 最后一串
            partialStrings[m] = content.substring(specificTagBeginIndexes[m - 1] + specificTags[m - 1].length(),
                                                  content.length());

            // [THIRD]逐串绘制，遇特殊字符则切换渲染方式
            int intent = x; // 当前绘制x
            i = 0;
            // Each pass draws text piece i and then tag i; on the last pass i equals m, there is
            // no tag, and the check below just advances i.
            while (i < m + 1) { // 字符串个数比标签总数多一个
                width = DrawUtil.font.stringWidth(partialStrings[i]);
                g.setColor(scrollPanel.defaultColor);
                g.drawString(partialStrings[i], intent, y - scrollPanel.scrollPixel + 2, Graphics.TOP | Graphics.LEFT);
                intent += width;

                // [1]绘制标签，i控制标签索引
                if (i >= m || specificTags[i].indexOf("<") < 0 ||
                    specificTags[i].indexOf(">") < 0) {
                    i++;
                    continue;
                }

                // [2]判断标签有效
                if (specificTags[i].substring(specificTags[i].indexOf("<"),
                                              specificTags[i].indexOf(">") + 1).length() < 4) {
                    // A tag shorter than four characters, such as "<a>", stops the whole call, so
                    // the later pieces and tags are not drawn; "<ab>" passes.
                    return;
                }

                // [3]判断标签类型
                subString = specificTags[i].substring(1, 3);
                if (subString.equals("表情")) { // 绘制表情
                    // The emoticon sheet is six cells wide, so index 12 is read from column 0, row
                    // 2, which is source (0, 30).
                    int ti = Integer.parseInt(specificTags[i].substring(3, specificTags[i].length() - 1)); // 索引
                    // With clipOnly the icon is drawn at the scrolled y through drawImageInArea;
                    // otherwise it is drawn at the unscrolled y.
                    if (clipOnly) {
                        DrawUtil.drawImageInArea(g, emojiSheet, intent,
                                y - scrollPanel.scrollPixel + (scrollPanel.lineHeight - 15) / 2,
                                (ti % 6) * 15, (ti / 6) * 15, 15, 15,
                                0, scrollPanel);
                    }
                    else {
                        DrawUtil.drawImage(g, emojiSheet, intent, y + (scrollPanel.lineHeight - 15) / 2,
                                (ti % 6) * 15, (ti / 6) * 15, 15, 15);
                    }
                    // Each inline 15-pixel graphic advances the pen by 20, leaving a 5-pixel gap.
                    intent += 20;
                }
                else if (subString.equals("图标")) { // 绘制图标
                    int ti = Integer.parseInt(specificTags[i].substring(3, specificTags[i].length() - 1)); // 索引
                    drawIcon(g, ti, intent, y + (scrollPanel.lineHeight - 15) / 2, null);
                    intent += 20;
                }
                else if (subString.equals("交换")) { // 绘制装饰框
                    // The argument has the form "<交换ID数量N>"; an empty ID, as in "<交换数量0>", draws
                    // only the double frame.
                    temp = specificTags[i].indexOf("数量");
                    String s = specificTags[i].substring(3, temp); // 物品索引
                    g.setColor(GameConst.colorTable[GameConst.taskTier][1]);
                    g.drawRect(intent, y + (scrollPanel.lineHeight - 15) / 2, 15, 15);
                    g.setColor(GameConst.colorTable[GameConst.taskTier][2]);
                    g.drawRect(intent + 1, y + 1 + (scrollPanel.lineHeight - 15) / 2, 13, 13);

                    if (!s.equals("")) { // 有物品信息则绘制
                        int itemId = Integer.parseInt(s);
                        Item icontentItem = Item.forId(itemId);
                        ItemUtil.drawItemIcon(g, intent, y + (scrollPanel.lineHeight - 15) / 2, icontentItem);
                        // The count is read from just after the two-character "数量" up to '>' and
                        // is drawn at the slot's right edge (intent+12) only when it is positive.
                        int takenCount = Integer.parseInt(specificTags[i].substring(temp + 2, specificTags[i].length() - 1));
                        if (takenCount > 0) { // 绘制数量
                            DrawUtil.drawSignedNumber(g, takenCount, intent + 20 - 8, (scrollPanel.lineHeight - 4) / 2 + y, 0xFFFF00);
                        }
                    }
                    intent += 20;
                }
                else if (subString.equals("物品")) { // 绘制物品
                    // Same "ID数量N" layout as 交换, except that the item id must be present.
                    temp = specificTags[i].indexOf("数量");
                    int ti = Integer.parseInt(specificTags[i].substring(3, temp)); // 物品索引
                    Item icontentItem = Item.forId(ti);
                    ItemUtil.drawItemIcon(g, intent, y + (scrollPanel.lineHeight - 15) / 2, icontentItem);
                    int takenCount = Integer.parseInt(specificTags[i].substring(temp + 2, specificTags[i].length() - 1));
                    if (takenCount > 0) { // 绘制数量
                        DrawUtil.drawSignedNumber(g, takenCount, intent + 20 - 8, (scrollPanel.lineHeight - 4) / 2 + y, 0xFFFF00);
                    }
                    intent += 20;
                }
                else if (subString.equals("图片")) { // 绘制图片id和对应格式索引
                    // For "<图片a,b>" only b, the text after the first comma, is read; for example
                    // "<图片7,215>" draws icon 215, which is cell 6 of the hotkey sheet.
                    int idIndex = specificTags[i].indexOf(","); // 第1次出现
                    int formatIndex = Integer.parseInt(specificTags[i].substring(idIndex + 1, specificTags[i].length() - 1));

                    if (clipOnly) {
                        drawIcon(g, formatIndex, intent, y - scrollPanel.scrollPixel + (scrollPanel.lineHeight - 15) / 2, scrollPanel);
                    }
                    else {
                        drawIcon(g, formatIndex, intent, y + (scrollPanel.lineHeight - 15) / 2, null);
                    }
                    intent += 20;
                }
                else if (subString.equals("验证")) { // 绘制验证码窗口
                    // The image is centred vertically in the line, while the pen advances a fixed
                    // 100 pixels whatever the image width.
                    g.drawImage(GameConst.backgroundImage, intent, y + (scrollPanel.lineHeight -
                            GameConst.backgroundImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                    intent += 100;
                }
                else if (subString.equals("增效")) { // 绘制增效
                    // Draws the icon under a double frame and advances by 16, with no gap.
                    drawIcon(g, Integer.parseInt(specificTags[i].substring(3, specificTags[i].length() - 1)),
                             intent, y + (scrollPanel.lineHeight - 15) / 2, null);
                    g.setColor(GameConst.colorTable[GameConst.taskTier][1]);
                    g.drawRect(intent, y + (scrollPanel.lineHeight - 15) / 2, 15, 15);
                    g.setColor(GameConst.colorTable[GameConst.taskTier][2]);
                    g.drawRect(intent + 1, y + 1 + (scrollPanel.lineHeight - 15) / 2, 13, 13);
                    intent += 16;
                }
                else if (subString.equals("包裹")) { // 绘制包裹
                    // Id 209 is the first cell of the hotkey sheet.
                    drawIcon(g, 209, intent, y + (scrollPanel.lineHeight - 15) / 2, null);
                    intent += 20;
                }
                else if (subString.equals("数量")) { // 绘制数字
                    subString = specificTags[i].substring(3, specificTags[i].length() - 1);
                    temp = Integer.parseInt(subString);
                    DrawUtil.drawSignedNumber(g, temp, intent, (scrollPanel.lineHeight - 4) / 2 + y, 0xFFFFFF);
                    // The pen advances 4 pixels per character of the argument, so "120" moves it
                    // 12.
                    intent += 4 * subString.length();
                }
                else if (subString.equals("金钱")) { // 绘制金钱数字
                    subString = specificTags[i].substring(3, specificTags[i].length() - 1);
                    temp = Integer.parseInt(subString);
                    // Money digits come from a 9x10 number image, so the pen advances 9 pixels per
                    // character.
                    DrawUtil.drawNumber(g, GameConst.attackSmallNumImage, temp, intent, (scrollPanel.lineHeight - 10) / 2 + y,
                                        9, 10, 1);
                    intent += 9 * subString.length();
                }
                else if (subString.equals("差值")) { // 绘制差值
                    subString = specificTags[i].substring(3, specificTags[i].length() - 1); // 提取全部<差值>中内容
                    // The argument is "cur,max" split at the first comma; the advance counts the
                    // comma as well, so "30,100" moves the pen 24.
                    temp = subString.indexOf(","); // 第1个分割点
                    String s1 = subString.substring(0, temp);
                    String s2 = subString.substring(temp + 1, subString.length());
                    int curHp = Integer.parseInt(s1);
                    int maxHp = Integer.parseInt(s2);
                    DrawUtil.drawRatio(g, intent, (scrollPanel.lineHeight - 4) / 2 + y, curHp, maxHp, 0xFFFFFF);
                    intent += 4 * subString.length();
                }
                else if (subString.equals("角色")) { // 角色相关属性
                    // Only the text before the first comma is drawn.
                    temp = specificTags[i].indexOf(",");
                    String res = specificTags[i].substring(3, temp);
                    g.setColor(scrollPanel.defaultColor);
                    width = DrawUtil.font.stringWidth(res);
                    g.drawString(res, intent, y - scrollPanel.scrollPixel + 2, Graphics.TOP | Graphics.LEFT);
                    intent += width;
                }
                else if (subString.equals("网址")) { // 绘制网址
                    subString = specificTags[i].substring(3, specificTags[i].length() - 1);
                    width = DrawUtil.font.stringWidth(subString);
                    g.setColor(scrollPanel.defaultColor);
                    // The link text is drawn at the unscrolled y with an underline fontHeight
                    // below y.
                    g.drawString(subString, intent, y + 2, Graphics.TOP | Graphics.LEFT);
                    g.drawLine(intent, y + DrawUtil.fontHeight, intent + width, y + DrawUtil.fontHeight); // 底部下划
                    intent += width;
                }
                else if (subString.equals("线框")) { // 绘制线框
                    // The argument is "W,N,x1,...,xN," with a comma after every position:
                    // "<线框100,2,30,60,>" draws a 100-wide box with dividers at 30 and 60. A last
                    // position without its trailing comma makes indexOf return -1, and the
                    // substring then throws, ending the call. The pen is not advanced.
                    temp = specificTags[i].indexOf(",");
                    int tempSub = specificTags[i].indexOf(",", temp + 1);
                    // [1]宽度
                    int widthW = Integer.parseInt(specificTags[i].substring(3, temp));
                    // [2]分割个数
                    int splits = Integer.parseInt(specificTags[i].substring(temp + 1, tempSub));
                    g.setColor(scrollPanel.defaultColor);
                    g.drawRect(intent, y, widthW, scrollPanel.lineHeight);

                    // 绘制竖线
                    int tmpV = 0; // 自变量
                    for (int si = 0; si < splits; si++) {
                        temp = tempSub;
                        tempSub = specificTags[i].indexOf(",", temp + 1);
                        tmpV = Integer.parseInt(specificTags[i].substring(temp + 1, tempSub));
                        // 绘制竖线
                        g.drawLine(intent + tmpV, y, intent + tmpV, y + scrollPanel.lineHeight);
                    }
                }
                else if (subString.equals("线条")) { // 绘制线条
                    // "<线条L,V>" draws a line of length L, horizontal when V is 0 and vertical
                    // otherwise; the pen is not advanced.
                    temp = specificTags[i].indexOf(",");
                    // [1]长度
                    int lenR = Integer.parseInt(specificTags[i].substring(3, temp));
                    int isVertical = Integer.parseInt(specificTags[i].substring(temp + 1, specificTags[i].length() - 1));
                    g.setColor(scrollPanel.defaultColor);
                    if (isVertical == 0) { // 横线
                        g.drawLine(intent, y, intent + lenR, y);
                    }
                    else { // 竖线
                        g.drawLine(intent, y, intent, y + lenR);
                    }
                }
                else if (subString.equals("确定")) { // 确定按钮文本，去掉末尾数字
                    // Trailing digits are stepped over backwards from '>', so "<确定好的2>" leaves
                    // "好的"; if nothing is left, the type text 确定 itself is shown.
                    temp = specificTags[i].length() - 1; // 标签末尾'>'索引
                    while (temp - 1 >= 0 && specificTags[i].charAt(temp - 1) >= '0' &&
                           specificTags[i].charAt(temp - 1) <= '9') {
                        temp--;
                    }
                    String strFile = specificTags[i].substring(3, temp); // [3, temp)之间

                    // 默认提示文本
                    String defaultPrompt = subString;
                    if (!strFile.equals("")) { // 有自定义内容优先显示
                        defaultPrompt = strFile;
                    }
                    g.setColor(0xFFFF00);
                    g.drawString(defaultPrompt, intent, y + 2, Graphics.TOP | Graphics.LEFT);
                    intent += DrawUtil.font.stringWidth(defaultPrompt);
                }
                else if (subString.equals("寻路")) { // 寻路文本
                    // Shows the text between the type and the first comma in yellow.
                    temp = specificTags[i].indexOf(",");
                    subString = specificTags[i].substring(3, temp); // 截断分割点
                    g.setColor(0xFFFF00);
                    g.drawString(subString, intent, y + 2, Graphics.TOP | Graphics.LEFT);
                    intent += DrawUtil.font.stringWidth(subString);
                }
                else if (subString.equals("输入")) { // 输入一些内容
                    // Every input tag draws a 102-pixel box in the current task tier's colour and
                    // advances 102, whether or not it has content.
                    g.setColor(GameConst.colorTable[GameConst.taskTier][0]); // 输入框底色
                    g.fillRect(intent, y + 2 - 1, 102, DrawUtil.fontHeight + 1);
                    g.setColor(0); // 黑色底框
                    g.drawRect(intent, y + 2 - 1, 102, DrawUtil.fontHeight + 1);

                    String tempType = null;
                    // The subtype in characters 3 and 4 is read only when the tag has at least 7
                    // characters.
                    if (5 < specificTags[i].length() - 1) {
                        tempType = specificTags[i].substring(3, 5); // [3,5)，两个构成
                        if (tempType.equals("物品")) {
                            temp = specificTags[i].indexOf("数量"); // 末端
                            // Uses the same "ID数量N" layout as the 物品 tag, starting after the
                            // subtype.
                            int itemId = Integer.parseInt(specificTags[i].substring(5, temp)); // 提取后续物品id
                            Item icontentItem = Item.forId(itemId);
                            ItemUtil.drawItemIcon(g, intent + 2, y + (scrollPanel.lineHeight - 15) / 2, icontentItem); // 实际填充
                            int takenCount = Integer.parseInt(specificTags[i].substring(temp + 2, specificTags[i].length() - 1));
                            if (takenCount > 0) { // 绘制数量
                                DrawUtil.drawSignedNumber(g, takenCount, intent + 20 - 8, (scrollPanel.lineHeight - 4) / 2 + y, 0xFFFF00);
                            }
                        }
                        else if (tempType.equals("文字") || tempType.equals("数字")) {
                            subString = specificTags[i].substring(5, specificTags[i].length() - 1); // [5,length-1)
                            // Text longer than 8 characters is cut to its first 8 plus "...".
                            if (subString.length() > 8) { // 过长截取
                                subString = subString.substring(0, 8) + "...";
                            }
                            g.setColor(scrollPanel.defaultColor);
                            g.drawString(subString, intent + 2, y + 2, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    intent += 102;
                }
                else if (subString.equals("间隔")) { // 间隔
                    subString = specificTags[i].substring(3, specificTags[i].length() - 1);
                    temp = Integer.parseInt(subString);
                    // Adds the argument to the pen position as blank space.
                    intent += temp;
                }
                else if (subString.equals("定位")) { // 像素位置定位
                    subString = specificTags[i].substring(3, specificTags[i].length() - 1);
                    temp = Integer.parseInt(subString);
                    // Sets the pen to an offset from the line start, so later items can be placed
                    // left of the current pen.
                    intent = x + temp;
                }
                else if (subString.equals("选择")) { // 绘制选择按钮
                    subString = specificTags[i].substring(3, specificTags[i].length() - 1);
                    // A value of 1 draws the filled selected state; any other value draws an empty
                    // box.
                    temp = Integer.parseInt(subString);
                    g.setColor(GameConst.colorTable[GameConst.taskTier][1]);
                    g.drawRect(intent, y + (scrollPanel.lineHeight - 10) / 2, 10, 10);
                    g.setColor(0);
                    g.drawRect(intent + 1, y + (scrollPanel.lineHeight - 10) / 2 + 1, 8, 8);
                    if (temp == 1) { // 按钮被选中
                        g.setColor(0xE9FF00);
                        g.fillRect(intent + 2, y + (scrollPanel.lineHeight - 10) / 2 + 2, 7, 7);
                        g.setColor(0);
                        g.drawRect(intent + 3, y + (scrollPanel.lineHeight - 10) / 2 + 3, 4, 4);
                    }
                    intent += 20;
                }
                else if (subString.equals("自己")) { // 自己名字
                    g.setColor(0xFFFF00);
                    // Draws the current player's name from MainCanvas.player.
                    g.drawString(MainCanvas.player.npcName, intent + 2, y + 2, Graphics.TOP | Graphics.LEFT);
                    intent += DrawUtil.font.stringWidth(MainCanvas.player.npcName);
                }
                else if (subString.equals("颜色")) { // 修改后续文字渲染颜色
                    try {
                        // The hex argument, for example "<颜色FF0000>" giving 0xFF0000, is written
                        // into the panel, so the colour applies to all later text drawn with that
                        // panel, including later calls. An invalid value leaves the colour
                        // unchanged.
                        scrollPanel.defaultColor = Integer.parseInt(specificTags[i].substring(3, specificTags[i].length() - 1), 16); // hex色转int
                    } catch (Exception e) { }
                }
                else { // 默认样式(如<中文>)
                    // Any other tag is drawn literally, angle brackets included.
                    g.setColor(scrollPanel.defaultColor);
                    width = DrawUtil.font.stringWidth(specificTags[i]);
                    g.drawString(specificTags[i], intent + 2, y - scrollPanel.scrollPixel + 2, Graphics.TOP | Graphics.LEFT);
                    intent += width;
                }
                i++;
            }
        } catch (Exception e) { }
    }

    /**
     * Touch hit tests run first, because they can set pendingKey, which the switch further down
     * applies in this same paint; the cursor is drawn last so that it sits on top of the sheet.
     */
    public final void paint(Graphics g) {
        for (byte i = 0; i < pageCount; i++) {
            for (byte j = 0; j < 6; j++) {
                // Cells at or past emoticonCount are not hit-tested; with 30 entries every row of
                // 6 is full.
                if (pageSize * i + j >= emoticonCount) { // 超出剩余数量
                    break;
                }
                // The touch point is tested as a 1x1 rectangle against the 15x15 cell.
                if (DrawUtil.rectsOverlap(pointer.pointerX, pointer.pointerY, 1, 1, panelX + j * 15, panelY + i * 15, 15, 15)) {
                    // A press or drag moves the cursor onto the cell; a release there confirms
                    // through -5, using the cursor position the press already set.
                    if (pointer.touchState == 1) { // 新光标
                        cursorX = panelX + j * 15;
                        cursorY = panelY + i * 15;
                        pointer.touchState = 0; // 解除
                    }
                    else if (pointer.touchState == 2) { // 按钮确认
                        pointer.touchState = 0; // 解除
                        pendingKey = -5;
                    }
                }
            }
        }
        // [3]底部菜单
        if (DrawUtil.rectsOverlap(pointer.pointerX, pointer.pointerY, 1, 1,
                                  0, DrawUtil.screenHeight - 9 - DrawUtil.rowHeight,
                                  DrawUtil.screenWidth / 2, DrawUtil.rowHeight)) {
            // The bottom bar is split in half: a press on the left half acts as confirm (-5) and a
            // press on the right half as back (-7). Releases are not handled here.
            if (pointer.touchState == 1) {
                pointer.touchState = 0;
                pendingKey = -5;
            }
        }
        else if (DrawUtil.rectsOverlap(pointer.pointerX, pointer.pointerY, 1, 1,
                                       DrawUtil.screenWidth / 2, DrawUtil.screenHeight - 9 - DrawUtil.rowHeight,
                                       DrawUtil.screenWidth / 2, DrawUtil.rowHeight)) {
            if (pointer.touchState == 1) {
                pointer.touchState = 0;
                pendingKey = -7;
            }
        } 

        // [4]绘制窗口
        pointer.buttonLabels[0] = "插入表情";
        // The title is stored in buttonLabels[0] before the frame is drawn, and the same label is
        // then drawn as the centred title.
        MenuScreen.drawWindowFrame(g, pointer,
                                   0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight,
                                   true);
        int tx0 = DrawUtil.screenWidth / 2; // x轴标题居中
        int ty0 = 9 + (DrawUtil.rowHeight - DrawUtil.fontHeight) / 2;
        DrawUtil.drawOutlinedString(g, pointer.buttonLabels[0], tx0, ty0, Graphics.HCENTER | Graphics.TOP, 0xFFFF00);

        // 底部两个独立菜单
        int ty3 = DrawUtil.screenHeight - 9 - DrawUtil.rowHeight +
                  (DrawUtil.rowHeight - DrawUtil.fontHeight) / 2;
        // [1]左侧
        DrawUtil.drawOutlinedString(g, pointer.buttonLabels[1], 15, ty3, 0, 0xFFFF00);
        // [2]右侧
        int tx3 = DrawUtil.screenWidth - 15;
        DrawUtil.drawOutlinedString(g, pointer.buttonLabels[2], tx3, ty3, Graphics.RIGHT | Graphics.TOP, 0xFFFF00);

        // [0]绘制表情面板
        g.drawImage(emojiSheet, panelX, panelY, Graphics.LEFT | Graphics.TOP);

        // [1]处理按键
        switch (pendingKey) {
            case -1: { // 上
                if (cursorY > panelY) {
                    cursorY -= 15;
                }
                break;
            }
            case -2: { // 下
                // Moving down requires a cell below: with 28 entries, a cursor at row 3, column 4
                // gives 6*4+4 = 28, which is not less than 28, so it stays.
                if (cursorY < panelY + 15 * (pageCount - 1) &&
                    6 * ((cursorY - panelY) / 15 + 1) + (cursorX - panelX) / 15 < emoticonCount) {
                    cursorY += 15;
                }
                break;
            }
            case -3: { // 左
                if (cursorX > panelX) {
                    cursorX -= 15;
                }
                break;
            }
            case -4: { // 右
                // With fewer than 6 entries there is one partial row, and the cursor stops on its
                // last entry.
                if (emoticonCount < 6) { // 不足一行
                    if (cursorX < panelX + 15 * (emoticonCount - 1)) { // 靠近最后一个，注意索引
                        cursorX += 15;
                    }
                }
                else {
                    if (emoticonCount % 6 > 0) { // 最后一行不满
                        if (cursorY < panelY + 15 * (pageCount - 1)) { // [第1行/中间行]
                            if (cursorX < panelX + 15 * 5) { // 靠近最后一个，注意索引
                                cursorX += 15;
                            }
                        }
                        else { // [最后一行]
                            // On a partial last row the limit is its last entry: with 28 entries,
                            // 28%6 = 4, so x stops at panelX+45, column 3.
                            if (cursorX < panelX + 15 * (emoticonCount % 6 - 1)) {
                                cursorX += 15;
                            }
                        }
                    }
                    else { // 每行都满
                        if (cursorX < panelX + 15 * 5) { // 靠近最后一个，注意索引
                            cursorX += 15;
                        }
                    }
                }
                break;
            }
            case -6:
            case -5: { // 确定
                // A cursor at (panelX+30, panelY+15) gives 6*1+2 = 8 and appends "[表情8]"; if the
                // result is longer than the field's maximum size, the text is left unchanged but
                // the screen still switches back.
                String newInput = composeScreen.inputField.getString() +
                    "[表情" + (6 * ((cursorY - panelY) / 15) + (cursorX - panelX) / 15) + "]";
                if (newInput.length() <= composeScreen.inputField.getMaxSize()) {
                    composeScreen.inputField.setString(newInput);
                }
                // Clears pendingKey so that a later paint does not repeat the insert.
                keyReleased(pendingKey); // 释放按键后回到编写页面
                MainCanvas.display.setCurrent(composeScreen);
                break;
            }
            case -7: { // 返回
                // Returns to the compose screen without changing its text.
                MainCanvas.display.setCurrent(composeScreen); // 返回编写
                break;
            }
        }
        // Marks the 15x15 cursor cell with green corner marks.
        DrawUtil.drawCorners(g, cursorX, cursorY, 15, 15, 0x00FF00); // 绘制新光标
    }

    public final void keyPressed(int keyCode) {
        // Only records the key; the move or confirm is applied by the paint that repaint
        // schedules.
        pendingKey = keyCode;
        repaint();
    }
    public final void keyReleased(int keyCode) {
        // Clears the pending key whatever keyCode is released.
        pendingKey = 0;
    }

    public final void pointerDragged(int x, int y) {
        if (pointer == null) {
            return;
        }
        pointer.pointerX = x;
        pointer.pointerY = y;
        // A drag counts as a press at the new point, so the cursor follows the finger, while the
        // press origin is left as it was.
        pointer.touchState = 1;
        repaint();
    }
    public final void pointerPressed(int x, int y) {
        if (pointer == null) {
            return;
        }
        pointer.pointerX = x;
        pointer.pointerY = y;
        pointer.pressX = x;
        pointer.pressY = y;
        pointer.touchState = 1;
        repaint();
    }
    public final void pointerReleased(int x, int y) {
        if (pointer == null) {
            return;
        }
        pointer.pointerX = x;
        pointer.pointerY = y;
        pointer.pressX = x;
        pointer.pressY = y;
        // State 2 is acted on only by the cell hit test in paint, where it confirms the emoticon
        // under the cursor.
        pointer.touchState = 2;
        repaint();
    }
}
