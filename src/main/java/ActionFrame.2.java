/*
 * Prepares the screen for the frame held in ActionFrame.current, choosing what to build by that
 * frame's numeric kind. List screens pack parallel arrays of labels, disabled flags, shortcut keys
 * and command ids into an Object[] and keep the frame's previous data beside it. Form screens
 * write tagged lines into a local ChatWindow and hand them to UiRenderer.mainArea, or fill
 * popupArea or inputArea directly, while a few kinds only send requests through
 * GameCanvas.sendCommand. Child menus read their parent frame's activeListId, selectedIndex or
 * data to pick options, and static fields keep typed form text and selection arrays across frames
 * and redraws.
 */
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Instances form a chain through parent, and the static field current names the frame being
 * prepared; mapKeyToType reads and writes current rather than this. Per-frame fields such as
 * selectedIndex, activeListId, column and row are set by one screen and read back by its child
 * frames, for example a context menu that looks at current.parent.activeListId to pick which
 * option set to offer.
 */
public final class ActionFrame
{

    /**
     * 当前Frame的对象，也可用于传递参数和返回值
     */
    public Object data;

    /**
     * Highlighted row of the frame. Case 223 seeds it from fightMode so the mode menu opens on the
     * current mode, case 8 sets it to the matched area column, and case 74 reads the parent's
     * value as the index into Item.bagItems.
     */
    public int selectedIndex;

    /**
     * Column position: case 8 stores the matched area column here, and case 163 stores the chat
     * mode, which also selects the cell area passed to loadChatArea.
     */
    public int column;

    /**
     * Row position: case 8 stores the outer index of the areaNames entry that matches the current
     * map's area name.
     */
    public int row;

    /**
     * 当前帧的菜单/命令
     */
    public short kind;

    /**
     * 上一个帧对象
     */
    public ActionFrame parent;

    public int pendingValue;

    public int countParam;

    /**
     * Which sub-list or tab is active. Child menus index their option tables with the parent's
     * value: case 20 subtracts 2 so values 2 to 5 pick its four sets, cases 40, 92 and 99 use 0 or
     * 1 directly, and case 201 reads the grandparent's value as an index into SkillData.all. Case
     * 194 passes it through wrapIndex before using it.
     */
    public int activeListId;

    /**
     * Reset to 0 whenever the mail inbox or outbox (kinds 117 and 118) is opened, before
     * MailMessage.create is called.
     */
    public int extraCount;

    /**
     * Cross-frame slot whose type depends on the screen: case 24 stores the NPC GameAction here
     * and falls back to it when the player has no target, and case 205 reads it as an Integer
     * combo index into comboNames and skillNames.
     */
    public static Object sharedData;

    /**
     * 当前框架
     */
    public static ActionFrame current;
    /**
     * Body text of a message being published; case 152 shows it in the second input field, under
     * the title field.
     */
    public static String content = "";
    /**
     * Selection flags for radio-style rows, rendered as <选择n> tags. It is shared by the item
     * search (9 entries), auction (3), network settings (2) and recharge card (one per parsed
     * amount) screens, and each creates it only when it is null, so an existing array and its
     * selections are kept when a screen is rebuilt.
     */
    public static byte[] buffer;
    /**
     * Numbers shown beside the buffer rows: auction durations in hours set by case 103, or card
     * face values parsed by case 197. Entry i of amounts labels entry i of buffer.
     */
    public static int[] amounts;

    /**
     * Free text of a text mail: case 237 shows it in the content field, and case 123/124
     * overwrites it with the text of a received kind-3 mail.
     */
    public static String labelText = "";
    /**
     * Markup for an attached item; case 123/124 sets it to an <物品id数量n> tag for a kind-2 mail, and
     * cases 35 and 103 show it beside the bag picker.
     */
    public static String itemText = "";
    /**
     * Typed amount shown as the payment field in the trade mail form (case 35) and as the starting
     * price in the auction form (case 103).
     */
    public static String paymentInput = "";

    public static Vector allEntries = new Vector();
    public static Vector entries = new Vector();

    public int pointerX;
    public int pointerY;
    public int touchState;

    /**
     * Three captions for this frame, created per instance, so a screen that overwrites an entry,
     * as many cases below do for slots 0 and 1 and case 205 for slot 2, changes only its own
     * frame.
     */
    public String[] buttonLabels = {"查看", "确定", "返回"};

    /**
     * Chat channel index: case 163 copies it into column and uses it to choose
     * UiRenderer.cellAreas[mode], and case 174 compares it with activeSlot.
     */
    public static int mode;
    /**
     * Shown after the '聊天行数' label in the settings list built by case 7.
     */
    public static int chatRowCount = 1;
    /**
     * Channel index at which case 174 offers the chat history entry, provided GameCanvas.mapCount
     * is not negative.
     */
    public static int activeSlot = 4;

    /**
     * Friend last picked from the chat context menu; case 174 sets it from current.data and uses
     * its name as a menu label.
     */
    public static Friend activeItem;

    public static byte[] cachedData = null;

    public static Image cachedImage = null;

    public static Vector changedItems = new Vector();

    /**
     * Each element is an Object[] whose element 0 is the String label; case 6 lists those labels
     * and passes the vector itself as element 1 of the frame data.
     */
    public static Vector rechargeEntries = new Vector();

    public static Vector buyEntries = new Vector();

    public static Vector commandLog = new Vector();

    /**
     * Same row layout as rechargeEntries: element 0 of each Object[] is the label that case 4
     * shows.
     */
    public static Vector itemEntries = new Vector();

    /**
     * Shown after '滚屏速度', the last row of the settings list in case 7.
     */
    public static byte colorTheme = 2;
    /**
     * Taken modulo 4 as an index into displayOptions for row 12 of the settings list; the default
     * 3 gives '显示称号'.
     */
    public static byte fontIndex = 3;
    /**
     * Shown after '菜单颜色' in the settings list of case 7.
     */
    public static byte themeIndex = 3;

    /**
     * Index of the current combat mode; case 223 copies it into selectedIndex so the five-entry
     * mode menu opens on it.
     */
    public static byte fightMode;

    /**
     * 系统菜单－显示设置
     */
    public static final String[] displayOptions = {"隐藏名字", "显示帮会", "显示名字", "显示称号"};

    /**
     * Parallel to keyActions: both hold 32 entries with the same run of -1 at positions 22 to 29.
     * Case 178 passes both, after bottomPanel, as the arrays of its list.
     */
    public static int[] keyCodes = {14, 2, 25, 5, 8, 9, 27, 28, 26, 115, 211, 212, 213, 179, 180, 181, 182, 214, 215, 203, 223, 1000, -1, -1, -1, -1, -1, -1, -1, -1, 1100, 1101};
    /**
     * Read together with keyCodes by index, so a change to one array needs the matching change at
     * the same index in the other.
     */
    public static int[] keyActions = {209, 218, 210, 215, 216, 223, 61, 211, 211, 217, 214, 212, 213, 221, 222, 219, 220, 58, 67, 55, 62, 13, -1, -1, -1, -1, -1, -1, -1, -1, 153, 155};

    /**
     * Names of the two skill combos; case 178 copies them into the last two slots of bottomPanel
     * and case 205 shows the one chosen by sharedData.
     */
    public static String[] comboNames = {"连续技1", "连续技2"};
    /**
     * Per combo, the five skill names shown as the '武功1' to '武功5' rows in case 205; that row count
     * comes from skillCounts[0].length, so both tables keep five columns.
     */
    public static String[][] skillNames = {
        {"空", "空", "空", "空", "空"},
        {"空", "空", "空", "空", "空"},};
    public static int[][] skillCounts = new int[2][5];
    /**
     * Three quick bars of nine key labels each. Case 10 lays them out and numbers each set button
     * j + 1 + 10 * i, so bar 1 key 1 is 1 and bar 3 key 9 is 29.
     */
    public static String[][] currentLabels =
    {
        {"", "", "", "", "", "", "", "", "",},
        {"", "", "", "", "", "", "", "", "",},
        {"", "", "", "", "", "", "", "", "",},};

    public static Image[] frameImages;
    public static Image bgImage;
    public static Image frameImage;
    /**
     * Six title images, loaded once by case 186 while the array is still null.
     */
    public static Image[] titleImages;

    public static int cursorIndex;

    /**
     * Guild notice text; case 47 sets it as the heading of mainArea.
     */
    public static String announcement = "";
    /**
     * Typed account name, shown back in the account field of the register and login forms when it
     * is not empty.
     */
    public static String accountName = "";
    /**
     * Typed password for the register and login forms; those forms show eight asterisks in its
     * place when it is not empty.
     */
    public static String inputText = "";
    /**
     * Used as the phone number field on the register form, case 191.
     */
    public static String helpText = "";
    /**
     * Role nickname field; shown on the register form when that form is opened from the main menu,
     * and set by case 194 when GameCanvas.isGuest is false.
     */
    public static String nickname = "";
    /**
     * Text of the single input line in case 139 and of the bid field in the auction detail of case
     * 233.
     */
    public static String inputBuffer = "";
    /**
     * Shared by the item search name field (case 18) and the verification code field of the
     * recharge screen (case 196).
     */
    public static String nameInput = "";
    /**
     * Shared by the item search level field (case 18) and the card serial field (case 197).
     */
    public static String levelInput = "";
    public static String cardPassword = "";

    /**
     * Set from the open mail's label by case 123/124.
     */
    public static String mailContent = "";

    /**
     * Buyout field of the auction form (case 103) and amount field of the money gift mail (case
     * 236).
     */
    public static String buyoutPrice = "";
    /**
     * Title field of the publish form, case 152.
     */
    public static String titleText = "";
    /**
     * Old, new and repeated new password fields shown by the change-password form, case 208.
     */
    public static String oldPassword = "";
    public static String newPassword = "";
    public static String confirmPassword = "";

    /**
     * 通过帧的帧号调用Frame对象选择菜单
     */
    public final void mapKeyToType(int kindId)
    {
        // Only the frame held in current is prepared: a kindId that differs from current.kind
        // leaves everything untouched. Every case writes its result into current, not into this.
        if (current.kind != kindId)
        {
            return;
        }

        // Most list cases store current.data as {{labels, disabledFlags, keys, commands},
        // previousData}: parallel arrays of equal length, wrapped with the frame's former data so
        // the object the menu acts on is still reachable at index 1. Some cases vary this: case 2
        // puts commands before statuses, case 5 has no commands and keeps navPoints outside, case
        // 48 adds a fifth array, and form cases build a ChatWindow instead.
        switch (kindId)
        {
            case 17:
            case 68: //排行榜-财富排行
            case 69: //排行榜-军功排行
            case 71: //排行榜-帮会排行
            case 72: //排行榜-魅力排行
            case 137: //排行榜-高手排行
            case 140:
            case 145:
            case 146:
                // Ranking and similar lists clear the shared vectorCache before sending command 99
                // with the frame's data as its argument.
                GameCanvas.vectorCache.removeAllElements();
                GameCanvas.sendCommand(current.data, 99);
                break;

            case 1: //人物
            {
                // The six labels, shortcut keys '1' to '6' and command ids line up by index, so
                // adding an entry means extending all three arrays together.
                String[] labels =
                {
                    "1.信息", "2.包裹", "3.加点", "4.武功", "5.手艺", "6.密码"
                };
                int[] keys =
                {
                    '1', '2', '3', '4', '5', '6'
                };
                // Several of these ids (13, 14, 15, 16, 75, 208) are also kinds handled in this
                // switch.
                int[] commands =
                {
                    13, 14, 15, 16, 75, 208
                };
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, new boolean[labels.length], keys, commands
                    }, current.data
                };
            }
            break;

            case 2: //任务
                current.buttonLabels[0] = "任务";
                {
                    Vector questList;
                    // Opened from an NPC quest list (kind 24), the frame already holds that NPC's
                    // quest vector; otherwise the global Quest.instances is shown and also stored
                    // as data so it is wrapped below.
                    if (current.parent != null && current.parent.kind == 24)
                    {
                        questList = (Vector) current.data;
                    }
                    else
                    {
                        questList = Quest.instances;
                        current.data = Quest.instances;
                    }
                    // Row 0 is a fixed search entry with command 22 and each later row i shows
                    // quest i - 1 with command 23, so lbs and cmds have size + 1 entries while
                    // kys, holding each quest's status, has one per quest and is offset by one.
                    // For two quests: lbs = {search, q0, q1}, cmds = {22, 23, 23}, kys =
                    // {q0.status, q1.status}.
                    String[] lbs = new String[questList.size() + 1];
                    int[] kys = new int[questList.size()];
                    int[] cmds = new int[lbs.length];
                    for (int i = 0; i < questList.size() + 1; i++)
                    {
                        if (i == 0)
                        {
                            cmds[i] = 22;
                            lbs[i] = "[检索...]";
                        }
                        else
                        {
                            cmds[i] = 23;
                            Quest questObj = (Quest) questList.elementAt(i - 1);
                            lbs[i] = questObj.name;
                            kys[i - 1] = questObj.status;
                        }
                    }
                    // In this list the third array is cmds and the fourth the quest statuses, the
                    // reverse of the keys-then-commands order used by most other cases.
                    current.data = new Object[]
                    {
                        new Object[]
                        {
                            lbs, new boolean[lbs.length], cmds, kys
                        }, current.data
                    };
                }
                break;

            case 3: //社交
            {
                // Seven entries; the guild entry (index 2) is greyed out when GameCanvas.guildRole
                // is 0, and the team entry (index 3) when GameCanvas.playerList is empty.
                boolean[] disabledFlags = new boolean[7];
                disabledFlags[2] = GameCanvas.guildRole == 0;
                disabledFlags[3] = GameCanvas.playerList.isEmpty();
                current.data = new Object[]
                {
                    new Object[]
                    {
                        new String[]{"1.附近", "2.好友", "3.帮会", "4.队伍", "5.榜单", "6.黑榜", "7.仇敌"},
                        disabledFlags,
                        new int[]{'1', '2', '3', '4', '5', '6', '7',},
                        new int[]
                        {
                            25, 26, 27, 28, 136, 29, 30
                        }
                    }, current.data
                };
            }
            break;

            case 4: //商城
                current.buttonLabels[0] = "商城";
                {
                    // Labels are read from element 0 of each itemEntries row. The inner array has
                    // only labels and flags, and the vector itself, not the old data, becomes
                    // element 1, so a row index maps straight to its entry.
                    String[] labels = new String[itemEntries.size()];
                    for (int i = 0; i < labels.length; i++)
                    {
                        Object[] objArr = (Object[]) itemEntries.elementAt(i);
                        labels[i] = (String) objArr[0];
                    }
                    current.data = new Object[]
                    {
                        new Object[]
                        {
                            labels, new boolean[labels.length]
                        }, itemEntries
                    };
                }
                break;

            case 5: //寻路
            {
                // Three sources share one index space: map waypoints first in [0, waypointLength),
                // map actions next, then SceneObject.nameTable entries. labels, keys and navPoints
                // all use these offsets, so the three blocks must keep this order.
                int navIndex = GameCanvas.mapData.actions.size();
                int waypointLength = GameCanvas.mapData.positions.length;
                int objTableLength = SceneObject.nameTable.length;
                String[] labels = new String[navIndex + waypointLength + objTableLength];
                boolean[] disabledFlags = new boolean[labels.length];
                int[] keys = new int[labels.length];
                int[][] navPoints = new int[navIndex + waypointLength + objTableLength][2];
                for (int i = 0; i < waypointLength; i++)
                {
                    labels[i] = GameCanvas.mapData.positionNames[i];
                    // A waypoint whose count is zero or less is relabelled as a revival point,
                    // whatever its stored name.
                    if (GameCanvas.mapData.positionCounts[i] <= 0)
                    {
                        labels[i] = "复活点";
                    }
                    // Waypoints are stored as linear tile indexes and split into column and row:
                    // with 20 columns, position 57 gives x = 17 and y = 2.
                    navPoints[i][0] = GameCanvas.mapData.positions[i] % GameCanvas.mapData.columns;
                    navPoints[i][1] = GameCanvas.mapData.positions[i] / GameCanvas.mapData.columns;
                    // keys holds an icon id per row rather than a shortcut: waypoints use 3, map
                    // actions their figure's mapIcon, scene objects -1.
                    keys[i] = 3;
                }

                for (int i = 0; i < navIndex; i++)
                {
                    GameAction mapAction = (GameAction) GameCanvas.mapData.actions.elementAt(i);
                    labels[i + waypointLength] = mapAction.title;
                    navPoints[i + waypointLength][0] = mapAction.tileX;
                    navPoints[i + waypointLength][1] = mapAction.tileY;
                    keys[i + waypointLength] = mapAction.figure.mapIcon;
                }

                for (int i = 0; i < objTableLength; i++)
                {
                    labels[i + waypointLength + navIndex] = SceneObject.nameTable[i];
                    // Scene object coordinates are packed as pairs in dataBytes, x at 2i and y at
                    // 2i + 1.
                    navPoints[i + waypointLength + navIndex][0] = SceneObject.dataBytes[i * 2];
                    navPoints[i + waypointLength + navIndex][1] = SceneObject.dataBytes[i * 2 + 1];
                    keys[i + waypointLength + navIndex] = -1;
                }

                // The tile coordinates in navPoints replace the frame's old data as element 1 and
                // are indexed the same way as labels.
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, disabledFlags, keys
                    }, navPoints
                };
            }
            break;

            case 6: //充值
                current.buttonLabels[0] = "充值";
                {
                    // Built the same way as the shop list in case 4, from element 0 of each
                    // rechargeEntries row.
                    String[] labels = new String[rechargeEntries.size()];
                    for (int i = 0; i < labels.length; i++)
                    {
                        Object[] objArr = (Object[]) rechargeEntries.elementAt(i);
                        labels[i] = (String) objArr[0];
                    }
                    current.data = new Object[]
                    {
                        new Object[]
                        {
                            labels, new boolean[labels.length]
                        }, rechargeEntries
                    };
                }
                break;

            case 7: //系统设置
                current.buttonLabels[0] = "系统设置";
                current.buttonLabels[1] = "修改";
                {
                    // Fourteen rows: indices 0 to 9 are on/off switches, then rows 10 to 13 show
                    // chatRowCount, themeIndex, displayOptions[fontIndex % 4] and colorTheme. The
                    // commands array follows the same row order.
                    String[] labels =
                    {
                        "组队开关", "切磋开关", "附近玩家", "迷你地图", "天气开关 ", "音乐开关", "区域频道", "世界频道",
                        "帮会频道", "茶馆频道", "聊天行数", "菜单颜色", "", "滚屏速度"
                    };
                    int[] commands =
                    {
                        101, 102, 110, 104, 113, 112, 105, 106, 107, 108, 109, 114, 115, 116
                    };
                    boolean[] disabledFlags = new boolean[labels.length];
                    // The weather and music switches (rows 4 and 5) are set greyed out here
                    // regardless of their state.
                    disabledFlags[4] = true;
                    disabledFlags[5] = true;
                    for (int i = 0; i < labels.length; i++)
                    {
                        // labels.length - 4 is 10, so the switch rows end just before the chat row
                        // count. A featureFlags array shorter than the row index leaves that
                        // switch reading ':关闭' instead of failing.
                        if (i < labels.length - 4)
                        {
                            String state = ":关闭";
                            if (GameCanvas.featureFlags.length > i && GameCanvas.featureFlags[i])
                            {
                                state = ":开启";
                            }
                            labels[i] = labels[i] + state;
                        }
                        else if (i == labels.length - 4)
                        {
                            labels[i] = labels[i] + ":" + chatRowCount;
                        }
                        else if (i == labels.length - 3)
                        {
                            labels[i] = labels[i] + ":" + themeIndex;
                        }
                        else if (i == labels.length - 2)
                        {
                            // Row 12 has an empty base label and gets no ':', so it shows just the
                            // option text, for example '显示称号' when fontIndex is 3.
                            labels[i] = labels[i] + displayOptions[fontIndex % 4];
                        }
                        else if (i == labels.length - 1)
                        {
                            labels[i] = labels[i] + ":" + colorTheme;
                        }
                    }
                    current.data = new Object[]
                    {
                        new Object[]
                        {
                            labels, disabledFlags, commands
                        }, current.data
                    };
                }
                break;

            case 8: //地图
                // Searches areaNames for the current map's area name and stores the hit's column
                // in column and selectedIndex and its row in row and activeListId. The break
                // leaves only the inner loop, so a match in a later row would replace the stored
                // position; with no match the fields keep their earlier values.
                for (int i = 0; i < areaNames.length; i++)
                {
                    for (int j = 0; j < areaNames[i].length; j++)
                    {
                        if (GameCanvas.mapData.areaName.equals(areaNames[i][j]))
                        {
                            current.column = j;
                            current.row = i;
                            current.selectedIndex = j;
                            current.activeListId = i;
                            break;
                        }
                    }

                }
                break;

            case 9: //邮件
                current.buttonLabels[0] = "邮件";
                {
                    // Two entries with commands 117 and 118, the same numbers as the inbox and
                    // outbox kinds handled further down.
                    String[] labels = new String[]
                    {
                        "收快递箱", "发货清单"
                    };
                    int[] commands = new int[]
                    {
                        117, 118
                    };
                    boolean[] disabledFlags = new boolean[labels.length];
                    current.data = new Object[]
                    {
                        new Object[]
                        {
                            labels, disabledFlags, commands
                        }, current.data
                    };
                }
                break;

            case 10: //按键设置
                current.buttonLabels[0] = "快捷键设置";
                {
                    // Window geometry repeated by every form below: x 10, y just under the title
                    // line, width screenWidth - 23 and a height that leaves room for the top and
                    // bottom bars.
                    ChatWindow window = new ChatWindow(10, 9 + UiRenderer.lineHeight + 7, UiRenderer.screenWidth - 23, UiRenderer.screenHeight - 18 - UiRenderer.lineHeight * 2 + 2 - 14);
                    // rightEdge places the second button at the window's right side, less the
                    // first button's text width and 10 pixels. If that position is left of the
                    // second button's text width, both buttons are emitted without a position tag
                    // and simply follow one another.
                    int rightEdge = window.width - UiRenderer.font.stringWidth("恢复默认") - 10;
                    int clearTextWidth = UiRenderer.font.stringWidth("重置清空");
                    String buttonLine = "<颜色ffff00><确定恢复默认><定位" + rightEdge + "><确定重置清空>";
                    if (rightEdge < clearTextWidth)
                    {
                        buttonLine = "<颜色ffff00><确定恢复默认><确定重置清空>";
                    }
                    int panelWidth = window.width;
                    window.setHeading("<颜色ffffff>在游戏过程中按0键切换快捷技能键。");
                    window.addLine(buttonLine);
                    // centerWidth centres the '快捷栏n' caption, and widthOfNum and widthOfSet
                    // reserve columns for the key number and the set button, each with 4 pixels of
                    // padding.
                    int centerWidth = (panelWidth - UiRenderer.font.stringWidth("快捷栏1")) / 2;
                    int widthOfNum = UiRenderer.font.stringWidth("1键") + 4;
                    int widthOfSet = UiRenderer.font.stringWidth("设置") + 4;

                    for (int i = 0; i < currentLabels.length; i++)
                    {
                        for (int j = 0; j < currentLabels[i].length; j++)
                        {
                            if (j == 0)
                            {
                                // Each bar opens with a boxed caption row; every key row then
                                // draws a box split at widthOfNum and at panelWidth - widthOfSet.
                                window.addLine("<颜色597D88><线框" + panelWidth + ",0,><定位" + centerWidth + "><颜色ffffff>快捷栏" + (i + 1));
                            }
                            // The set tag carries j + 1 + 10 * i, so the second bar's third key
                            // sends 13.
                            window.addLine("<颜色597D88><线框" + panelWidth + ",2," + widthOfNum + "," + (panelWidth - widthOfSet) + ",><颜色ffffff><定位4>" + (j + 1) + "键<定位" + (4 + widthOfNum) + ">" + currentLabels[i][j] + "<定位" + (panelWidth - widthOfSet + 2) + "><颜色ffff00><确定设置" + (j + 1 + 10 * i) + ">");
                        }
                    }
                    // mainArea is cleared and then takes over the window's parent and inputText,
                    // so the lines built in the local window become the content of the shared
                    // area; the forms below repeat this hand-over.
                    UiRenderer.mainArea.clearLines();
                    UiRenderer.mainArea.parent = window.parent;
                    UiRenderer.mainArea.inputText = window.inputText;
                }
                break;

            case 11: //帮助
                current.buttonLabels[0] = "帮助";
                UiRenderer.mainArea.setHeading("《侠义OL》是一款具有浓厚武侠文化的多人在线角色扮演类手机网游.游戏重现了一个充斥着刀光剑影,恩怨情仇的武侠世界；拥有丰富的任务情节、装备制造、拜师收徒、结义结婚、升级坐骑、切磋打擂、帮会大战、攻占王城等特色系统。\r\n操作指南\r\n在 系统菜单-按键 按照自己习惯的方式设置快捷键.\r\n方向键-角色移动\r\n左软键-攻击,确定\r\n右软键-系统菜单、返回\r\nOK键-确定、选择前方目标\r\n*键-聊天室\r\n0键-切换快捷栏");
                current.buttonLabels[0] = "游戏帮助";
                break;

            case 12: //退出
            {
                String[] labels = new String[]
                {
                    "1.登陆界面", "2.退出游戏"
                };
                int[] keys = new int[]
                {
                    '1', '2'
                };
                // Command 186 is the login menu kind handled below, and 209 is also the exit
                // command of that login menu.
                int[] commands = new int[]
                {
                    186, 209
                };
                boolean[] disabledFlags = new boolean[labels.length];
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, disabledFlags, keys, commands
                    }, current.data
                };
            }
            break;

            case 13: //状态
            {
                // Status rows use two columns, the second starting at (screenWidth - 23) / 2, half
                // the window width; on a 240-pixel screen that is 108.
                Character localPlayerObj = GameCanvas.localPlayer;
                ChatWindow statusWindow = new ChatWindow(10, 9 + UiRenderer.lineHeight + 7, UiRenderer.screenWidth - 23, UiRenderer.screenHeight - 18 - UiRenderer.lineHeight * 2 + 2 - 14);
                statusWindow.setHeading("级别  <数量" + localPlayerObj.level + "><定位" + ((UiRenderer.screenWidth - 23) / 2) + ">魅力  <数量" + Character.charm + ">");
                statusWindow.addLine("善恶  <数量" + Character.morality + "><定位" + ((UiRenderer.screenWidth - 23) / 2) + ">军功  <数量" + Character.merit + ">");
                // The <差值exp,nextExp> tag passes current and next-level experience together in one
                // tag.
                statusWindow.addLine("经验  <差值" + Character.exp + "," + Character.nextExp + ">");
                String camp = (localPlayerObj.camp == 0) ? "武林世家" : "江湖豪杰";
                statusWindow.addLine("阵营  " + camp);
                // Sect ids below 2 have no sect; an id n from 2 upward names
                // GameAction.sectNames[n - 2], so id 2 maps to the first entry.
                String sectName = (localPlayerObj.getDetail().id < 2) ? "无" : GameAction.sectNames[localPlayerObj.getDetail().id - 2];
                statusWindow.addLine("门派  " + sectName);
                // Empty strings for title, spouse, intimate, master and seniority are all shown as
                // '无'.
                String title = (localPlayerObj.title.equals("")) ? "无" : localPlayerObj.title;
                statusWindow.addLine("称号  " + title);
                String spouse = (Character.spouse.equals("")) ? "无" : Character.spouse;
                statusWindow.addLine("配偶  " + spouse);
                String intimate = (Character.intimate.equals("")) ? "无" : Character.intimate;
                statusWindow.addLine("亲密  " + intimate);
                String master = (Character.master.equals("")) ? "无" : Character.master;
                statusWindow.addLine("师傅  " + master);
                String seniority = (Character.seniority.equals("")) ? "无" : Character.seniority;
                statusWindow.addLine("资历  " + seniority);
                UiRenderer.mainArea.clearLines();
                UiRenderer.mainArea.parent = statusWindow.parent;
                UiRenderer.mainArea.inputText = statusWindow.inputText;
            }
            break;

            case 14:
            case 42:
            case 198:
                // These kinds show the local player: its Character object replaces the frame data
                // without any wrapping.
                current.data = GameCanvas.localPlayer;
                break;

            case 15: //加点
            case 19: //查看
            {
                // Pending attribute allocations are zeroed each time the point screen or the view
                // screen opens, so points not yet confirmed are dropped.
                Character.allotStrength = 0;
                Character.allotAgility = 0;
                Character.allotConstitution = 0;
                Character.allotIntellect = 0;
                Character.allotSpirit = 0;
                Character.allotLuck = 0;
                int areaHeight;
                int bottomMargin;
                // The point screen (15) shrinks the area by four more font heights and keeps a
                // 16-pixel bottom margin; the view screen (19) uses the full content height less
                // 25.
                if (current.kind == 15)
                {
                    areaHeight = UiRenderer.screenHeight - 18 - UiRenderer.lineHeight * 2 + 2 - UiRenderer.fontHeight - UiRenderer.fontHeight * 3;
                    bottomMargin = 16;
                }
                else
                {
                    areaHeight = UiRenderer.screenHeight - 18 - UiRenderer.lineHeight * 2 + 2;
                    bottomMargin = 25;
                }
                UiRenderer.mainArea.setBounds(10, 9 + UiRenderer.lineHeight + 4, UiRenderer.screenWidth - 23, areaHeight - bottomMargin);
            }
            break;

            case 16: //武功
            {
                current.buttonLabels[1] = "菜单";
                // Scans every skill for the largest slotY and the largest type / 5, and stores
                // {maxSlotY + 1, maxType / 5}. With types 0 to 14 and slots 0 and 1 that is {2,
                // 2}; an empty SkillData.all gives {1, 0}.
                byte outerType = 0;
                int dataLength = 0;
                for (int i = 0; i < SkillData.all.size(); i++)
                {
                    SkillData currentData = (SkillData) SkillData.all.elementAt(i);
                    if (outerType < currentData.slotY)
                    {
                        outerType = currentData.slotY;
                    }
                    if (dataLength < currentData.type / 5)
                    {
                        dataLength = currentData.type / 5;
                    }
                }
                current.data = new int[]
                {
                    outerType + 1, dataLength
                };
            }
            break;

            case 18: //查询物品
            {
                ChatWindow window = new ChatWindow(10, 9 + UiRenderer.lineHeight + 7, UiRenderer.screenWidth - 23, UiRenderer.screenHeight - 18 - UiRenderer.lineHeight * 2 + 2 - 14);
                // The nine type selections persist between rebuilds because the array is created
                // only when null.
                if (buffer == null)
                {
                    buffer = new byte[9];
                }
                int panelWidth = (UiRenderer.screenWidth - 23) / 2;
                String[] itemTypes =
                {
                    "帽子", "靴子", "衣服", "护腕", "戒指", "项链", "佩饰", "武器", "其它"
                };
                window.setHeading("物品类型：");
                // Types are listed two per row: the row starting at i shows buffer[i] on the left
                // and buffer[i + 1] at half width. With nine entries the last row (i = 8) has no
                // partner, so rightStr stays empty.
                for (int i = 0; i < buffer.length; i += 2)
                {
                    String rightStr = "";
                    if (i + 1 < buffer.length)
                    {
                        rightStr = "<定位" + panelWidth + "><选择" + buffer[i + 1] + ">" + itemTypes[i + 1];
                    }
                    window.addLine("<选择" + buffer[i] + ">" + itemTypes[i] + rightStr);
                }
                window.addLine("等级：<输入文字" + levelInput + ">");
                window.addLine("名称：<输入文字" + nameInput + ">");
                window.addLine("<确定搜索>");
                UiRenderer.mainArea.clearLines();
                UiRenderer.mainArea.parent = window.parent;
                UiRenderer.mainArea.inputText = window.inputText;
                fillMenuIndexes(UiRenderer.mainArea);
            }
            break;

            case 20: //包裹内物品
            {
                // Four option sets for bag items, chosen by the parent's activeListId minus 2: 2
                // gives view/drop, 3 use/view/drop, 4 equip/view/compare/drop, 5 unequip/view.
                // Labels, keys and commands come from the same row index, so they stay aligned.
                String[][] labelSets =
                {
                    {"1.查看", "2.丢弃"},
                    {"1.使用", "2.查看", "3.丢弃"},
                    {"1.装备", "2.查看", "3.对比", "4.丢弃"},
                    {"1.卸载", "2.查看"}
                };
                int[][] keySets =
                {
                    {'1', '2'}, {'1', '2', '3'}, {'1', '2', '3', '4'}, {'1', '2'}
                };
                int[][] commandSets =
                {
                    {21, 76}, {77, 21, 76}, {78, 21, 216, 76}, {79, 21}
                };
                boolean[] disabledFlags = new boolean[labelSets[current.parent.activeListId - 2].length];
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labelSets[current.parent.activeListId - 2], disabledFlags, keySets[current.parent.activeListId - 2],
                        commandSets[current.parent.activeListId - 2]
                    }, current.data
                };
            }
            break;

            case 21: //查看物品
            {
                // When the item arrives through a shop (40), warehouse (99) or shop trade (92)
                // menu whose grandparent has list 1 active, it is replaced by the item
                // Item.findById returns for the same itemId; on every other path the passed item
                // is kept.
                Item selectedItem = (Item) current.data;
                if ((current.parent.kind == 40 || current.parent.kind == 99 || current.parent.kind == 92) && current.parent.parent.activeListId == 1)
                {
                    selectedItem = Item.findById(selectedItem.itemId);
                }
                current.data = selectedItem;
            }
            break;

            case 22: //检索任务
                // Sets the confirm caption to refresh and sends command 91 with no argument.
                current.buttonLabels[1] = "刷新";
                GameCanvas.sendCommand(null, 91);
                break;

            case 23: //任务
            {
                Quest questData = (Quest) current.data;

                // Outside an NPC list, a quest with a nonzero status gets a delete caption; status
                // 0 leaves the caption unchanged.
                if (current.parent.kind != 24)
                {
                    if (questData.status != 0)
                    {
                        current.buttonLabels[1] = "删除该任务";
                    }
                }
                else if (current.parent.kind == 24)
                {
                    // Order matters: any status divisible by 10, including 0, 10 and 20, is caught
                    // here before the exact checks below, so status 10 also gets '接受任务'.
                    if (questData.status % 10 == 0)
                    {
                        current.buttonLabels[1] = "接受任务";
                    }
                    else if (questData.status == 18)
                    {
                        current.buttonLabels[1] = "触发任务";
                    }
                    else if (questData.status == 8 || questData.status == 7)
                    {
                        current.buttonLabels[1] = "继续查看";
                    }
                    else if (questData.status == 9)
                    {
                        current.buttonLabels[1] = "下一页";
                    }
                    else if (questData.status == 1)
                    {
                        current.buttonLabels[1] = "已接受任务";
                    }
                    else if (questData.status == 2 || questData.status == 4)
                    {
                        current.buttonLabels[1] = "完成";
                    }
                    else
                    {
                        current.buttonLabels[1] = "返回";
                    }
                }
            }
            break;

            case 24: //NPC任务列表
            {
                GameAction npcAction;
                // With a current target the NPC is looked up by the target's id and remembered in
                // sharedData; with none, the previously stored action is reused, so the list can
                // be reopened for the same NPC after the target is gone.
                sharedData = npcAction = (Character.playerState.target == null) ? (GameAction) sharedData : TileMap.findObject(Character.playerState.target.id);
                boolean foundKey = false;
                Quest activeKeyQuest = null;
                if (npcAction != null)
                {
                    String[] labels = new String[npcAction.entries.size()];
                    int[] keys = new int[labels.length];
                    int[] commands = new int[labels.length];
                    // Each entry is an Object[] whose element 0 is a Byte type. Type 0 carries a
                    // Quest in element 1, and its status becomes the row's command; other types
                    // get a label from GameAction.describeOp and command -1. keys are the plain
                    // row indexes.
                    for (int i = 0; i < npcAction.entries.size(); i++)
                    {
                        Object[] entry = (Object[]) npcAction.entries.elementAt(i);
                        byte entryType = ((Byte) entry[0]).byteValue();
                        keys[i] = i;
                        commands[i] = -1;
                        if (entryType == 0)
                        {
                            Quest taskQuest = (Quest) entry[1];
                            labels[i] = taskQuest.name;
                            // The command keeps the status read before the change made just below.
                            commands[i] = taskQuest.status;
                            // Only the first quest in status 3, 6 or 10 is moved to 0, 7 or 8
                            // respectively and remembered; later quests in those states keep their
                            // status.
                            if (!foundKey)
                            {
                                if (taskQuest.status == 3)
                                {
                                    taskQuest.status = 0;
                                    foundKey = true;
                                    activeKeyQuest = taskQuest;
                                }
                                else if (taskQuest.status == 6)
                                {
                                    taskQuest.status = 7;
                                    foundKey = true;
                                    activeKeyQuest = taskQuest;
                                }
                                else if (taskQuest.status == 10)
                                {
                                    taskQuest.status = 8;
                                    foundKey = true;
                                    activeKeyQuest = taskQuest;
                                }
                            }
                        }
                        else
                        {
                            labels[i] = GameAction.describeOp(entryType);
                        }
                    }
                    current.data = new Object[]
                    {
                        new Object[]
                        {
                            labels, new boolean[labels.length], keys, commands
                        }, npcAction
                    };
                }
                // The remembered quest is opened through handleMessage with kind 23 after the list
                // is stored in current.data. When npcAction is null no list is built and no quest
                // can have been found, so nothing is opened.
                if (activeKeyQuest != null)
                {
                    current.handleMessage(23, activeKeyQuest);
                }
            }
            break;

            case 25: //附近
            {
                current.buttonLabels[0] = "附近玩家";
                // Names come from Character.getOrCreate with the actor's id; the leader mark takes
                // precedence over the member mark when both flags are set.
                String[] labels = new String[GameActor.nearbyPlayers.size()];
                for (int i = 0; i < GameActor.nearbyPlayers.size(); i++)
                {
                    GameActor npcObj = (GameActor) GameActor.nearbyPlayers.elementAt(i);
                    labels[i] = Character.getOrCreate(npcObj.id).name;
                    if (npcObj.isLeader)
                    {
                        labels[i] = labels[i] + "(队长)";
                    }
                    else if (npcObj.isMember)
                    {
                        labels[i] = labels[i] + "(队员)";
                    }
                }
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, new boolean[labels.length]
                    }, GameActor.nearbyPlayers
                };
            }
            break;

            case 26: //好友
            case 88:
            case 89:
            {
                // Friends with status 89 are marked online; any other status marks them offline
                // and greys the row. The same list serves kinds 26, 88 and 89.
                String[] labels = new String[Friend.friends.size()];
                boolean[] disabledFlags = new boolean[labels.length];
                for (int i = 0; i < Friend.friends.size(); i++)
                {
                    Friend friendData = (Friend) Friend.friends.elementAt(i);
                    labels[i] = friendData.name;
                    if (friendData.status == 89)
                    {
                        labels[i] = labels[i] + "(在线)";
                    }
                    else
                    {
                        disabledFlags[i] = true;
                        labels[i] = labels[i] + "(离线)";
                    }
                }
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, disabledFlags
                    }, Friend.friends
                };
            }
            break;

            case 27: //帮会
                current.buttonLabels[0] = "帮会";
                // The request list is emptied before commands 32, 37 and 89 are sent, so entries
                // from an earlier visit are not kept.
                Friend.requestList.removeAllElements();
                GameCanvas.sendCommand(null, 32);
                GameCanvas.sendCommand(null, 37);
                GameCanvas.sendCommand(null, 89);
                break;

            case 28: //队伍
            {
                current.buttonLabels[0] = "队伍";
                // Two fixed actions fill rows 0 and 1 (keys 60 and 62); members start at row 2
                // with key 61, and the first member in GameCanvas.playerList is labelled leader.
                // playerList itself becomes element 1, so member i sits at row i + 2.
                String[] labels = new String[GameCanvas.playerList.size() + 2];
                int[] keys = new int[labels.length];
                labels[0] = "[跟随队长]";
                keys[0] = 60;
                labels[1] = "[离开组队]";
                keys[1] = 62;
                for (int i = 0; i < GameCanvas.playerList.size(); i++)
                {
                    Character playerObj = (Character) GameCanvas.playerList.elementAt(i);
                    labels[i + 2] = playerObj.name;
                    keys[i + 2] = 61;
                    if (i == 0)
                    {
                        labels[i + 2] = labels[i + 2] + "(队长)";
                    }
                    else
                    {
                        labels[i + 2] = labels[i + 2] + "(队员)";
                    }
                }
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, new boolean[labels.length], keys
                    }, GameCanvas.playerList
                };
            }
            break;

            case 29: //黑榜
            {
                current.buttonLabels[0] = "黑榜";
                String[] labels = new String[Friend.pendingList.size()];
                // The blacklist is copied into a new Vector, so the frame keeps its own list
                // object apart from Friend.pendingList.
                Vector friendList = new Vector();
                boolean[] disabledFlags = new boolean[labels.length];
                for (int i = 0; i < Friend.pendingList.size(); i++)
                {
                    Friend friendData = (Friend) Friend.pendingList.elementAt(i);
                    labels[i] = friendData.name;
                    friendList.addElement(friendData);
                }
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, disabledFlags
                    }, friendList
                };
            }
            break;

            case 30: //仇敌
                current.buttonLabels[0] = "仇人名单";
                // Clears the enemy list and sends command 105 with the byte 0 as its argument.
                Friend.groupList.removeAllElements();
                GameCanvas.sendCommand(new Byte((byte) 0), 105);
                break;

            case 31: //主菜单
            {
                // Three vectors grow in step so the optional register entry can be appended.
                // Despite their names, menuCommands holds the shortcut characters and ends up in
                // keys, while menuKeys holds the command ids and ends up in commands; the last
                // four fixed entries have no shortcut (-1).
                Vector menuLabels = new Vector();
                Vector menuCommands = new Vector();
                Vector menuKeys = new Vector();
                menuLabels.addElement("1.人物");
                menuLabels.addElement("2.任务");
                menuLabels.addElement("3.社交");
                menuLabels.addElement("4.商城");
                menuLabels.addElement("5.寻路");
                menuLabels.addElement("6.充值");
                menuLabels.addElement("7.设置");
                menuLabels.addElement("8.地图");
                menuLabels.addElement("9.邮件");
                menuLabels.addElement("0.按键");
                menuLabels.addElement("聊天");
                menuLabels.addElement("帮助");
                menuLabels.addElement("交易");
                menuLabels.addElement("退出");
                menuCommands.addElement(new Integer('1'));
                menuCommands.addElement(new Integer('2'));
                menuCommands.addElement(new Integer('3'));
                menuCommands.addElement(new Integer('4'));
                menuCommands.addElement(new Integer('5'));
                menuCommands.addElement(new Integer('6'));
                menuCommands.addElement(new Integer('7'));
                menuCommands.addElement(new Integer('8'));
                menuCommands.addElement(new Integer('9'));
                menuCommands.addElement(new Integer('0'));
                menuCommands.addElement(new Integer(-1));
                menuCommands.addElement(new Integer(-1));
                menuCommands.addElement(new Integer(-1));
                menuCommands.addElement(new Integer(-1));
                menuKeys.addElement(new Integer(1));
                menuKeys.addElement(new Integer(2));
                menuKeys.addElement(new Integer(3));
                menuKeys.addElement(new Integer(4));
                menuKeys.addElement(new Integer(5));
                menuKeys.addElement(new Integer(6));
                menuKeys.addElement(new Integer(7));
                menuKeys.addElement(new Integer(8));
                menuKeys.addElement(new Integer(9));
                menuKeys.addElement(new Integer(10));
                menuKeys.addElement(new Integer(163));
                menuKeys.addElement(new Integer(11));
                menuKeys.addElement(new Integer(66));
                menuKeys.addElement(new Integer(12));
                // A saved account shorter than three characters appends '注册' with shortcut 1000
                // and command 191, the register page kind.
                if (Character.savedAccount.length() < 3)
                {
                    menuLabels.addElement("注册");
                    menuCommands.addElement(new Integer(1000));
                    menuKeys.addElement(new Integer(191));
                }
                String[] labels = new String[menuLabels.size()];
                int[] keys = new int[labels.length];
                int[] commands = new int[labels.length];
                for (int i = 0; i < labels.length; i++)
                {
                    labels[i] = (String) menuLabels.elementAt(i);
                    keys[i] = ((Integer) menuCommands.elementAt(i)).intValue();
                    commands[i] = ((Integer) menuKeys.elementAt(i)).intValue();
                }
                // The temporary vectors are emptied once their contents are copied into the
                // arrays.
                menuLabels.removeAllElements();
                menuCommands.removeAllElements();
                menuKeys.removeAllElements();
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, new boolean[labels.length], keys, commands
                    }, current.data
                };
            }
            break;

            case 32: //商店
            {
                // Clears the equipped-item list and sends command 95 with the friend's playerId
                // boxed as an Integer.
                Friend friendObj = (Friend) current.data;
                Item.equippedItems.removeAllElements();
                GameCanvas.sendCommand(new Integer(friendObj.playerId), 95);
            }
            break;

            case 35: //物品交易
                current.buttonLabels[0] = "物品交易";
                {
                    // The recipient comes from the frame's Friend, and the attachment and payment
                    // rows are filled from itemText and paymentInput, so values typed earlier
                    // reappear when the form is rebuilt.
                    Friend friendObj = (Friend) current.data;
                    ChatWindow exchangeWindow = new ChatWindow(10, 9 + UiRenderer.lineHeight + 7, UiRenderer.screenWidth - 23, UiRenderer.screenHeight - 18 - UiRenderer.lineHeight * 2 + 2 - 14);
                    exchangeWindow.setHeading("交易物品时请填写价格！");
                    exchangeWindow.addLine("收信人:" + friendObj.name);
                    exchangeWindow.addLine("附件:" + itemText + "<定位" + (exchangeWindow.width - 30) + "><包裹>");
                    exchangeWindow.addLine("付款:<输入文字" + paymentInput + ">");
                    exchangeWindow.addLine("<颜色ffff00><确定发送邮件>");
                    UiRenderer.mainArea.clearLines();
                    UiRenderer.mainArea.parent = exchangeWindow.parent;
                    UiRenderer.mainArea.inputText = exchangeWindow.inputText;
                    fillMenuIndexes(UiRenderer.mainArea);
                }
                break;

            case 38: //玩家操作
            {
                String[] labels = new String[]
                {
                    "1.查看", "2.聊天", "3.商店", "4.切磋", "5.组队", "6.招募", "7.举报", "8.交友", "9.屏蔽"
                };
                int[] keys = new int[]
                {
                    '1', '2', '3', '4', '5', '6', '7', '8', '9'
                };
                int[] commands = new int[]
                {
                    19, 173, 32, 33, 34, 39, 165, 36, 37
                };
                // Duel (index 3) is greyed unless the thousands part of mapSeed equals its last
                // three digits and featureFlags[1] is on: 5005 allows it, 5006 does not. Team (4)
                // is greyed for a member who is not leader, recruit (5) unless guildRole is 1 to
                // 3, and report (6) below level 15 or when the target is the player.
                boolean[] disabledFlags = new boolean[labels.length];
                disabledFlags[3] = (GameCanvas.mapSeed / 1000 != GameCanvas.mapSeed % 1000 || !GameCanvas.featureFlags[1]);
                disabledFlags[4] = (!Character.playerState.isLeader) && Character.playerState.isMember;
                disabledFlags[5] = GameCanvas.guildRole < 1 || GameCanvas.guildRole > 3;
                disabledFlags[6] = (GameCanvas.localPlayer.level < 15 || ((Friend) current.data).playerId == Character.playerState.id);
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, disabledFlags, keys, commands
                    }, current.data
                };
            }
            break;

            case 40: //商店物品
            {
                String[][] labelSets =
                {
                    {"1.查看"}, {"1.购买", "2.查看"}
                };
                int[][] keySets =
                {
                    {'1'}, {'1', '2'}
                };
                int[][] commandSets =
                {
                    {21}, {41, 21}
                };
                // The parent's activeListId picks view only (0) or buy and view (1).
                boolean[] disabledFlags = new boolean[labelSets[current.parent.activeListId].length];
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labelSets[current.parent.activeListId], disabledFlags, keySets[current.parent.activeListId], commandSets[current.parent.activeListId]
                    }, current.data
                };
            }
            break;

            case 41: //购买
            case 43:
            case 93: //出售
            case 96: //存入
            case 97: //取出
            case 98: //标价
            case 131: //买金
            case 132: //卖金
            {
                // The item source is the grandparent frame's data, wrapped together with this
                // frame's data.
                Object items = current.parent.parent.data;
                current.data = new Object[]
                {
                    new Object[]
                    {
                        items
                    }, current.data
                };
                String promptTitle = "";
                String infoText = "";
                // Quantity prompts default to pendingScreen.amount; pricing (98) starts from the
                // item's price, and the gold order kinds (131, 132) start from body.flags and add
                // a second field for the quantity.
                int defaultValue = UiRenderer.pendingScreen.amount;
                int quantity = 0;
                if (current.kind == 41)
                {
                    promptTitle = "输入数量";
                }
                else if (current.kind == 97)
                {
                    promptTitle = "输入数量";
                }
                else if (current.kind == 93)
                {
                    promptTitle = "输入数量";
                }
                else if (current.kind == 96)
                {
                    promptTitle = "输入数量";
                }
                else if (current.kind == 43)
                {
                    promptTitle = "输入数量";
                }
                else if (current.kind == 98)
                {
                    promptTitle = "输入出售价格";
                    defaultValue = UiRenderer.pendingScreen.body.price;
                }
                else if (current.kind == 131 || current.kind == 132)
                {
                    promptTitle = (current.kind == 131) ? "输入买进单价" : "输入卖出单价";
                    infoText = "数量(1手=100金)";
                    defaultValue = UiRenderer.pendingScreen.body.flags;
                    quantity = UiRenderer.pendingScreen.quantity;
                }
                UiRenderer.popupArea.visible = true;
                if (current.kind != 131 && current.kind != 132)
                {
                    // The popup is 124 pixels wide and centred, so on a 240-wide screen x is 58.
                    // Quantity and price prompts use three rows (title, item, number); gold orders
                    // need four (title, price, note, quantity).
                    UiRenderer.popupArea.setBounds((UiRenderer.screenWidth - 124) / 2, (UiRenderer.screenHeight - 14 - ChatWindow.rowHeight * 3) / 2, 124, ChatWindow.rowHeight * 3);
                    UiRenderer.popupArea.setHeading("<颜色ffffff>" + promptTitle);
                    UiRenderer.popupArea.addLine("<物品" + UiRenderer.pendingScreen.body.itemId + "数量0>" + UiRenderer.pendingScreen.body.name);
                    UiRenderer.popupArea.addLine("<输入数字" + defaultValue + ">");
                }
                else
                {
                    UiRenderer.popupArea.setBounds((UiRenderer.screenWidth - 124) / 2, (UiRenderer.screenHeight - 14 - ChatWindow.rowHeight * 4) / 2, 124, ChatWindow.rowHeight * 4);
                    UiRenderer.popupArea.setHeading("<颜色ffffff>" + promptTitle);
                    UiRenderer.popupArea.addLine("<输入数字" + defaultValue + ">");
                    UiRenderer.popupArea.addLine(infoText);
                    UiRenderer.popupArea.addLine("<输入数字" + quantity + ">");
                }
                fillMenuIndexes(UiRenderer.popupArea);
            }
            break;

            case 44: //好友操作
            {
                String[] labels = new String[]
                {
                    "1.查看", "2.商店", "3.聊天", "4.组队", "5.邮寄", "6.结拜", "7.绝交", "8.传送"
                };
                int[] keys = new int[]
                {
                    '1', '2', '3', '4', '5', '6', '7', '8'
                };
                int[] commands = new int[]
                {
                    19, 32, 173, 34, 235, 45, 46, 224
                };
                boolean[] disabledFlags = new boolean[labels.length];
                // Team is greyed for a member who is not leader, and teleport (index 7) unless the
                // friend's status is 89, the value the friend list marks as online.
                disabledFlags[3] = (!Character.playerState.isLeader) && Character.playerState.isMember;
                disabledFlags[7] = ((Friend) current.data).status != 89;
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, disabledFlags, keys, commands
                    }, current.data
                };
            }
            break;

            case 47: //帮会公告
                current.buttonLabels[0] = "帮会公告";
                UiRenderer.mainArea.setHeading(announcement);
                break;

            case 48: //帮会管理
            {
                current.buttonLabels[0] = "帮会管理";

                // Each candidate action is {label, command, target position}, and the member's
                // current post is UiRenderer.guildPosition of its status. The player's guildRole
                // decides which actions are offered.
                Vector menuData = new Vector();

                Friend targetFriend = (Friend) current.data;

                // Role 1 gets appointments to posts the member does not hold, promotion to elite
                // only from position 6, dismissal when the member holds another post, and
                // unconditionally kick, handover and post message. For a member at position 6 that
                // yields seven rows numbered 1 to 7.
                if (GameCanvas.guildRole == 1)
                {
                    if (UiRenderer.guildPosition(targetFriend.status) != 2)
                    {
                        menuData.addElement(new Object[]
                        {
                            "任副帮主", new Integer(50), new Integer(2)
                        });
                    }
                    if (UiRenderer.guildPosition(targetFriend.status) != 3)
                    {
                        menuData.addElement(new Object[]
                        {
                            "任命左使", new Integer(51), new Integer(3)
                        });
                    }
                    if (UiRenderer.guildPosition(targetFriend.status) != 4)
                    {
                        menuData.addElement(new Object[]
                        {
                            "任命右使", new Integer(52), new Integer(4)
                        });
                    }
                    if (UiRenderer.guildPosition(targetFriend.status) == 6)
                    {
                        menuData.addElement(new Object[]
                        {
                            "任命精英", new Integer(53), new Integer(5)
                        });
                    }
                    if (UiRenderer.guildPosition(targetFriend.status) != 6)
                    {
                        menuData.addElement(new Object[]
                        {
                            "罢免职务", new Integer(54), new Integer(6)
                        });
                    }
                    menuData.addElement(new Object[]
                    {
                        "踢出帮会", new Integer(55), new Integer(7)
                    });
                    menuData.addElement(new Object[]
                    {
                        "禅让帮主", new Integer(56), new Integer(1)
                    });
                    menuData.addElement(new Object[]
                    {
                        "发布信息", new Integer(57), new Integer(0)
                    });
                }
                else if (GameCanvas.guildRole == 2)
                {
                    if (UiRenderer.guildPosition(targetFriend.status) == 6)
                    {
                        menuData.addElement(new Object[]
                        {
                            "任命左使", new Integer(53), new Integer(3)
                        });
                    }
                    if (UiRenderer.guildPosition(targetFriend.status) == 3)
                    {
                        menuData.addElement(new Object[]
                        {
                            "罢免职务", new Integer(54), new Integer(6)
                        });
                    }
                    if (UiRenderer.guildPosition(targetFriend.status) == 6)
                    {
                        menuData.addElement(new Object[]
                        {
                            "踢出帮会", new Integer(55), new Integer(7)
                        });
                    }
                    menuData.addElement(new Object[]
                    {
                        "发布信息", new Integer(57), new Integer(0)
                    });
                }
                else if (GameCanvas.guildRole == 3)
                {
                    if (UiRenderer.guildPosition(targetFriend.status) == 6)
                    {
                        menuData.addElement(new Object[]
                        {
                            "踢出帮会", new Integer(55), new Integer(7)
                        });
                    }
                }
                else if (GameCanvas.guildRole == 4)
                {
                    if (UiRenderer.guildPosition(targetFriend.status) == 6)
                    {
                        menuData.addElement(new Object[]
                        {
                            "任命精英", new Integer(53), new Integer(5)
                        });
                    }
                    if (UiRenderer.guildPosition(targetFriend.status) == 5)
                    {
                        menuData.addElement(new Object[]
                        {
                            "罢免职务", new Integer(54), new Integer(6)
                        });
                    }
                    menuData.addElement(new Object[]
                    {
                        "发布信息", new Integer(57), new Integer(0)
                    });
                }

                // When no action is allowed, for example role 3 against a member not at position
                // 6, or any role outside 1 to 4, a red message is shown and moveToNext is called;
                // the break leaves the switch without building a menu.
                if (menuData.size() == 0)
                {
                    GameCanvas.topBar.addMessage("您无足够权力管理该成员！", 0xFF0000);
                    moveToNext();
                    break;
                }

                // Labels get a running number, keys are '1' plus the row index, and a fifth array,
                // dataArray, carries the target position of each row.
                String[] labels = new String[menuData.size()];
                int[] keys = new int[labels.length];
                int[] commands = new int[labels.length];
                int[] dataArray = new int[labels.length];
                for (int i = 0; i < menuData.size(); i++)
                {
                    Object[] memberInfo = (Object[]) menuData.elementAt(i);
                    labels[i] = (i + 1) + "." + (String) memberInfo[0];
                    keys[i] = i + '1';
                    commands[i] = ((Integer) memberInfo[1]).intValue();
                    dataArray[i] = ((Integer) memberInfo[2]).intValue();
                }
                boolean[] disabledFlags = new boolean[labels.length];
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, disabledFlags, keys, commands, dataArray
                    }, current.data
                };
            }
            break;

            case 49: //帮会成员操作
            {
                String[] labels = new String[]
                {
                    "1.查看", "2.聊天", "3.商店", "4.组队", "5.邮寄", "6.交友", "7.管理", "8.向上", "9.向下"
                };
                int[] keys = new int[]
                {
                    '1', '2', '3', '4', '5', '6', '7', '8', '9'
                };
                int[] commands = new int[]
                {
                    19, 173, 32, 34, 235, 36, 48, 199, 200
                };
                // Page up is greyed when GameCanvas.tileCount is negative and page down when
                // GameCanvas.mapCount is zero or less; case 222 uses the same test.
                boolean[] disabledFlags = new boolean[labels.length];
                disabledFlags[3] = (!Character.playerState.isLeader) && Character.playerState.isMember;
                disabledFlags[7] = GameCanvas.tileCount < 0;
                disabledFlags[8] = GameCanvas.mapCount <= 0;
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, disabledFlags, keys, commands
                    }, current.data
                };
            }
            break;

            case 61: //队员操作
            {
                String[] labels = new String[]
                {
                    "1.查看", "2.聊天", "3.提升", "4.踢人", "5.传送"
                };
                int[] keys = new int[]
                {
                    '1', '2', '3', '4', '5'
                };
                int[] commands = new int[]
                {
                    19, 173, 58, 59, 224
                };
                boolean[] disabledFlags = new boolean[labels.length];
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, disabledFlags, keys, commands
                    }, current.data
                };
            }
            break;

            case 64:
            {
                String[] labels = new String[]
                {
                    "1.删除"
                };
                int[] keys = new int[]
                {
                    '1'
                };
                int[] commands = new int[]
                {
                    65
                };
                boolean[] disabledFlags = new boolean[labels.length];
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, disabledFlags, keys, commands
                    }, current.data
                };
            }
            break;

            case 66: //交易
            {
                String[] labels = new String[]
                {
                    "1.市场", "2.公告", "3.竞拍", "4.拍卖"
                };
                int[] keys = new int[]
                {
                    '1', '2', '3', '4'
                };
                int[] commands = new int[]
                {
                    126, 148, 18, 103
                };
                boolean[] disabledFlags = new boolean[labels.length];
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, disabledFlags, keys, commands
                    }, current.data
                };
            }
            break;

            case 74:
                // With list 0 active in the parent, the options depend on the selected bag
                // record's flags; with list 1 a fixed shop menu is used; any other list leaves the
                // data untouched.
                if (current.parent.activeListId == 0)
                {
                    Record itemRecord = (Record) Item.bagItems.elementAt(current.parent.selectedIndex);
                    int flags = itemRecord.body.flags;
                    Vector optionsList = new Vector();
                    // Bit 0x8000 adds use (command 77) and bit 0x4000 adds view (command 90).
                    if ((flags & 0x8000) == 0x8000)
                    {
                        optionsList.addElement(new String[]
                        {
                            "使用", String.valueOf(77)
                        });
                    }
                    if ((flags & 0x4000) == 0x4000)
                    {
                        optionsList.addElement(new String[]
                        {
                            "查看", String.valueOf(90)
                        });
                    }
                    // The low byte picks extras: 1, 2 and 3 add an open entry with commands 81, 82
                    // and 83, and 5 adds a toggle whose caption follows GameActor.cameraFollows.
                    // For flags 0x8002 the menu reads 1.使用, 2.打开 (82), 3.说明, 4.充值.
                    int itemSubType = flags & 0xff;
                    if (itemSubType == 1)
                    {
                        optionsList.addElement(new String[]
                        {
                            "打开", String.valueOf(81)
                        });
                    }
                    if (itemSubType == 2)
                    {
                        optionsList.addElement(new String[]
                        {
                            "打开", String.valueOf(82)
                        });
                    }
                    if (itemSubType == 3)
                    {
                        optionsList.addElement(new String[]
                        {
                            "打开", String.valueOf(83)
                        });
                    }
                    if (itemSubType == 5)
                    {
                        if (!GameActor.cameraFollows)
                        {
                            optionsList.addElement(new String[]
                            {
                                "开启", String.valueOf(85)
                            });
                        }
                        else
                        {
                            optionsList.addElement(new String[]
                            {
                                "关闭", String.valueOf(85)
                            });
                        }
                    }
                    // Help and recharge entries end every menu built for list 0.
                    optionsList.addElement(new String[]
                    {
                        "说明", String.valueOf(86)
                    });
                    optionsList.addElement(new String[]
                    {
                        "充值", String.valueOf(6)
                    });
                    String[] labels = new String[optionsList.size()];
                    int[] commands = new int[labels.length];
                    int[] keys = new int[labels.length];
                    boolean[] disabledFlags = new boolean[labels.length];
                    int j = 0;
                    // Commands were kept as strings in the option pairs and are parsed back to
                    // ints here; keys run from '1' upward.
                    while (j < labels.length)
                    {
                        String[] optionData = (String[]) optionsList.elementAt(j);
                        labels[j] = (j + 1) + "." + optionData[0];
                        commands[j] = Integer.parseInt(optionData[1]);
                        keys[j] = j + '1';
                        j++;
                    }
                    current.data = new Object[]
                    {
                        new Object[]
                        {
                            labels, disabledFlags, keys, commands
                        }, current.data
                    };
                }
                else if (current.parent.activeListId == 1)
                {
                    String[] labels = new String[]
                    {
                        "1.购买", "2.说明", "3.赠送", "4.许愿", "5.充值"
                    };
                    int[] keys = new int[]
                    {
                        '1', '2', '3', '4', '5'
                    };
                    int[] commands = new int[]
                    {
                        41, 86, 89, 88, 6
                    };
                    boolean[] disabledFlags = new boolean[labels.length];
                    current.data = new Object[]
                    {
                        new Object[]
                        {
                            labels, disabledFlags, keys, commands
                        }, current.data
                    };
                }
                break;

            case 75: //配方
                current.buttonLabels[0] = "配方";
                GameCanvas.sendCommand(null, 126);
                break;

            case 87:
            {
                String[] labels = new String[]
                {
                    "1.查看", "2.制造"
                };
                int[] keys = new int[]
                {
                    '1', '2'
                };
                int[] commands = new int[]
                {
                    217, 218
                };
                boolean[] disabledFlags = new boolean[labels.length];
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, disabledFlags, keys, commands
                    }, current.data
                };
            }
            break;

            case 92: //商店买卖
            {
                String[][] menuLabelsArray =
                {
                    {
                        "1.出售", "2.查看", "3.对比"
                    }, new String[]
                    {
                        "1.购买", "2.查看"
                    }
                };
                int[][] menuKeysArray =
                {
                    {
                        '1', '2', '3'
                    }, new int[]
                    {
                        '1', '2'
                    }
                };

                int[][] menuCommandsArray =
                {
                    {
                        93, 21, 216
                    }, new int[]
                    {
                        41, 21
                    }
                };

                String[] labels;
                int[] keys;
                int[] commands;
                Record recordData = (Record) current.data;
                // The short sell/view menu is used unless the parent list is 1, or the list is 0
                // with a typeId from 41 to 52, or the typeId is from 61 to 92. Otherwise the full
                // row for activeListId is taken: list 0 with typeId 45 gets sell/view/compare,
                // list 0 with typeId 10 only sell/view.
                if (current.parent.activeListId != 1 && (current.parent.activeListId != 0 || recordData.body.typeId < 41 || recordData.body.typeId > 52) && (recordData.body.typeId < 61 || recordData.body.typeId > 92))
                {
                    labels = new String[2];
                    keys = new int[2];
                    commands = new int[2];
                    // Copies the first two entries of row 0, leaving out compare.
                    for (int i = 0; i < commands.length; i++)
                    {
                        labels[i] = menuLabelsArray[0][i];
                        keys[i] = menuKeysArray[0][i];
                        commands[i] = menuCommandsArray[0][i];
                    }
                }
                else
                {
                    labels = menuLabelsArray[current.parent.activeListId];
                    keys = menuKeysArray[current.parent.activeListId];
                    commands = menuCommandsArray[current.parent.activeListId];
                }
                boolean[] disabledFlags = new boolean[labels.length];
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, disabledFlags, keys, commands
                    }, current.data
                };
            }
            break;

            case 99: //仓库
            {
                String[][] menuLabelsArray =
                {
                    {
                        "1.存入", "2.查看"
                    }, new String[]
                    {
                        "1.取出", "2.查看", "3.标价", "4.刷新"
                    }
                };
                int[][] menuKeysArray =
                {
                    {
                        '1', '2'
                    }, new int[]
                    {
                        '1', '2', '3', '4'
                    }
                };

                int[][] menuCommandsArray =
                {
                    {
                        96, 21
                    }, new int[]
                    {
                        97, 21, 98, 67
                    }
                };

                // Deposit side (0) or withdraw side (1) of the warehouse, chosen by the parent's
                // activeListId.
                String[] labels = menuLabelsArray[current.parent.activeListId];
                int[] keys = menuKeysArray[current.parent.activeListId];
                int[] commands = menuCommandsArray[current.parent.activeListId];
                boolean[] disabledFlags = new boolean[labels.length];
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, disabledFlags, keys, commands
                    }, current.data
                };
            }
            break;

            case 103: //拍卖
            {
                ChatWindow auctionWindow = new ChatWindow(10, 9 + UiRenderer.lineHeight + 7, UiRenderer.screenWidth - 23, UiRenderer.screenHeight - 18 - UiRenderer.lineHeight * 2 + 2 - 14);
                // Durations of 8, 12 and 24 hours are set only when buffer is created here;
                // amounts[i] labels buffer[i].
                if (buffer == null)
                {
                    buffer = new byte[3];
                    amounts = new int[3];
                    amounts[0] = 8;
                    amounts[1] = 12;
                    amounts[2] = 24;
                }
                auctionWindow.setHeading("拍卖物品必须填写起拍价，一口价，选择拍卖时间。");
                auctionWindow.addLine("拍卖品:" + itemText + "<定位" + (auctionWindow.width - 30) + "><包裹>");
                auctionWindow.addLine("起拍价:<输入文字" + paymentInput + ">");
                auctionWindow.addLine("一口价:<输入文字" + buyoutPrice + ">");
                auctionWindow.addLine("拍卖时间：");
                for (int i = 0; i < buffer.length; i++)
                {
                    auctionWindow.addLine("<选择" + buffer[i] + ">" + amounts[i] + "小时");
                }
                auctionWindow.addLine("<确定开始拍卖>");
                UiRenderer.mainArea.clearLines();
                UiRenderer.mainArea.parent = auctionWindow.parent;
                UiRenderer.mainArea.inputText = auctionWindow.inputText;
                fillMenuIndexes(UiRenderer.mainArea);
            }
            break;

            case 117: //收快递箱
            case 118: //发货清单
                // After both mail lists are emptied, MailMessage.create receives 1 for the inbox
                // (117) and 2 for the outbox (118).
                current.extraCount = 0;
                MailMessage.waitingList.removeAllElements();
                MailMessage.activeList.removeAllElements();
                MailMessage.create((byte) (current.kind - 117 + 1));
                break;

            case 123: //已发邮件
            case 124: //收邮件
            {
                MailMessage mailObj = (MailMessage) current.data;
                ChatWindow authWindow = new ChatWindow(10, 9 + UiRenderer.lineHeight + 7, UiRenderer.screenWidth - 23, UiRenderer.screenHeight - 18 - UiRenderer.lineHeight * 2 + 2 - 14);
                int giftAmount = 0;
                int packageId = 0;
                // Mail kind 1 is a money gift whose count is the amount, kind 2 an item trade
                // whose count is the payment and whose position record becomes the itemText tag,
                // kind 3 a text mail copied into labelText. Other kinds show no body rows.
                if (mailObj.kind == 1)
                {
                    giftAmount = mailObj.count;
                }
                else if (mailObj.kind == 2)
                {
                    packageId = mailObj.count;
                    itemText = "<物品" + mailObj.position.body.itemId + "数量" + mailObj.position.amount + ">";
                }
                else if (mailObj.kind == 3)
                {
                    labelText = mailObj.text;
                }
                // The sent view (123) offers cancel, the received view offers accept and reject,
                // and both end with a back button.
                if (current.kind == 123)
                {
                    current.buttonLabels[0] = "已发邮件";
                    authWindow.setHeading("已发邮件");
                    authWindow.addLine("发件人:" + GameCanvas.localPlayer.name);
                }
                else
                {
                    current.buttonLabels[0] = "收到邮件";
                    authWindow.setHeading("收到邮件");
                    authWindow.addLine("收信人:" + GameCanvas.localPlayer.name);
                }
                mailContent = mailObj.label;
                if (mailObj.kind == 1)
                {
                    authWindow.addLine("赠送:" + giftAmount);
                }
                else if (mailObj.kind == 2)
                {
                    authWindow.addLine("附件:" + itemText);
                    authWindow.addLine("付款:" + packageId);
                }
                else if (mailObj.kind == 3)
                {
                    authWindow.addLine("内容:");
                    authWindow.addLine(labelText);
                }
                if (current.kind == 123)
                {
                    authWindow.addLine("<颜色ffff00><确定取消发送><颜色ffffff>");
                }
                else
                {
                    authWindow.addLine("<颜色ffff00><确定接受><颜色ffffff>");
                    authWindow.addLine("<颜色ffff00><确定拒绝><颜色ffffff>");
                }
                authWindow.addLine("<颜色ffff00><确定返回><颜色ffffff>");
                UiRenderer.mainArea.clearLines();
                UiRenderer.mainArea.parent = authWindow.parent;
                UiRenderer.mainArea.inputText = authWindow.inputText;
                fillMenuIndexes(UiRenderer.mainArea);
            }
            break;

            case 127: //金币交易
                // Opened under kind 128, the menu offers only abort (command 130) and breaks out
                // early; otherwise it offers buy, sell, cancel and refresh.
                if (current.parent.kind == 128)
                {
                    String[] labels = new String[]
                    {
                        "1.中止"
                    };
                    int[] keys = new int[]
                    {
                        '1'
                    };
                    int[] commands = new int[]
                    {
                        130
                    };
                    boolean[] disabledFlags = new boolean[labels.length];
                    current.data = new Object[]
                    {
                        new Object[]
                        {
                            labels, disabledFlags, keys, commands
                        }, current.data
                    };
                    break;
                }
                {
                    String[] labels = new String[]
                    {
                        "1.买金", "2.卖金", "3.撤单", "4.刷新"
                    };
                    int[] keys = new int[]
                    {
                        '1', '2', '3', '4'
                    };
                    int[] commands = new int[]
                    {
                        131, 132, 128, 129
                    };
                    boolean[] disabledFlags = new boolean[labels.length];
                    current.data = new Object[]
                    {
                        new Object[]
                        {
                            labels, disabledFlags, keys, commands
                        }, current.data
                    };
                }
                break;

            case 134: //武功操作
            {
                String[] labels = new String[]
                {
                    "1.描述", "2.学习", "3.设置"
                };
                int[] keys = new int[]
                {
                    '1', '2', '3'
                };
                int[] commands = new int[]
                {
                    201, 202, 63
                };
                boolean[] disabledFlags = new boolean[labels.length];
                SkillData skill = (SkillData) current.data;
                // Setting the skill (index 2) is greyed when its level is negative or when
                // SkillBook.levels for its skillId is 0.
                disabledFlags[2] = skill.level < 0 || SkillBook.levels[skill.skillId] == 0;
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, disabledFlags, keys, commands
                    }, current.data
                };
            }
            break;

            case 136: //榜单
            {
                String[] labels = new String[]
                {
                    "财富排行", "军功排行", "帮会排行", "魅力排行", "高手排行"
                };
                // Here keys carries the ranking kinds 68, 69, 71, 72 and 137, which the first case
                // group of this switch handles, and commands carries 1 to 5.
                int[] keys = new int[]
                {
                    68, 69, 71, 72, 137
                };
                int[] commands = new int[]
                {
                    1, 2, 3, 4, 5
                };
                boolean[] disabledFlags = new boolean[labels.length];
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, disabledFlags, keys, commands
                    }, current.data
                };
            }
            break;

            case 139:
            {
                // The frame data must be an Object[] whose element 1 is the prompt text.
                String prompt = (String) ((Object[]) current.data)[1];
                UiRenderer.inputArea.setHeading(prompt);
                UiRenderer.inputArea.addLine("<输入文字" + inputBuffer + ">");
            }
            break;

            case 142:
            {
                String[] labels = new String[]
                {
                    "1.查看", "2.兑换"
                };
                int[] keys = new int[]
                {
                    '1', '2'
                };
                int[] commands = new int[]
                {
                    135, 143
                };
                boolean[] disabledFlags = new boolean[labels.length];
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, disabledFlags, keys, commands
                    }, current.data
                };
            }
            break;

            case 150: //发布信息
            {
                String[] labels = new String[]
                {
                    "1.查看", "2.发布", "3.刷新", "4.取消"
                };
                int[] keys = new int[]
                {
                    '1', '2', '3', '4'
                };
                int[] commands = new int[]
                {
                    151, 152, 153, 154
                };
                Object[] messageData = (Object[]) current.data;
                boolean[] disabledFlags = new boolean[labels.length];
                // View is greyed when element 0 of the message data is null.
                disabledFlags[0] = messageData[0] == null;
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, disabledFlags, keys, commands
                    }, current.data
                };
            }
            break;

            case 152: //输入信息
                current.buttonLabels[0] = "发布信息";
                current.buttonLabels[1] = "发布";
                // Writes straight into mainArea without a local window, title field first and
                // content field second.
                UiRenderer.mainArea.setHeading("标题：");
                UiRenderer.mainArea.addLine("<输入文字" + titleText + ">");
                UiRenderer.mainArea.addLine("内容：");
                UiRenderer.mainArea.addLine("<输入文字" + content + ">");
                fillMenuIndexes(UiRenderer.mainArea);
                break;

            case 155:
            {
                String[] labels = new String[]
                {
                    "1.密聊", "2.商店", "3.邮寄", "4.查看"
                };
                int[] keys = new int[]
                {
                    '1', '2', '3', '4'
                };
                int[] commands = new int[]
                {
                    173, 32, 235, 19
                };
                boolean[] disabledFlags = new boolean[labels.length];
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, disabledFlags, keys, commands
                    }, current.data
                };
            }
            break;

            case 159:
            {
                String[] labels = new String[]
                {
                    "1.填入", "2.清空", "3.提交", "4.查看"
                };
                int[] keys = new int[]
                {
                    '1', '2', '3', '4'
                };
                int[] commands = new int[]
                {
                    160, 161, 162, 21
                };
                boolean[] disabledFlags = new boolean[labels.length];
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, disabledFlags, keys, commands
                    }, current.data
                };
            }
            break;

            case 163: //聊天
                // The three counters are zeroed before the chat channel given by mode is loaded
                // into its cell area.
                GameCanvas.tileCount = 0;
                GameCanvas.mapCount = 0;
                GameCanvas.mapIndex = 0;
                current.column = mode;
                loadChatArea(UiRenderer.cellAreas[mode], current.column, true);
                break;

            case 164:
            {
                String[] labels = new String[]
                {
                    "1.查看", "2.商店", "3.组队", "4.招募", "5.邮寄", "6.交友", "7.屏蔽", "8.聊天"
                };
                int[] keys = new int[]
                {
                    '1', '2', '3', '4', '5', '6', '7', '8'
                };
                int[] commands = new int[]
                {
                    19, 32, 34, 39, 235, 36, 37, 173
                };
                // Team and recruit are greyed by the same rules as in the player menu of case 38.
                boolean[] disabledFlags = new boolean[labels.length];
                disabledFlags[2] = (!Character.playerState.isLeader) && Character.playerState.isMember;
                disabledFlags[3] = GameCanvas.guildRole < 1 || GameCanvas.guildRole > 3;
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, disabledFlags, keys, commands
                    }, current.data
                };
            }
            break;

            case 174:
            {
                Vector menuItems = new Vector();
                // The history entry appears when the current channel is activeSlot and
                // GameCanvas.mapCount is not negative, the player entry when the frame carries a
                // Friend; with neither, the menu has zero rows.
                if (mode == activeSlot && GameCanvas.mapCount >= 0)
                {
                    menuItems.addElement(new Object[]
                    {
                        "聊天记录", new Integer(200)
                    });
                }
                if (current.data != null)
                {
                    activeItem = (Friend) current.data;
                    menuItems.addElement(new Object[]
                    {
                        activeItem.name, new Integer(164)
                    });
                }
                String[] labels = new String[menuItems.size()];
                int[] keys = new int[labels.length];
                int[] commands = new int[labels.length];
                for (int i = 0; i < labels.length; i++)
                {
                    Object[] itemEntry = (Object[]) menuItems.elementAt(i);
                    labels[i] = (i + 1) + "." + itemEntry[0];
                    keys[i] = i + '1';
                    commands[i] = ((Integer) itemEntry[1]).intValue();
                }
                menuItems.removeAllElements();
                boolean[] disabledFlags = new boolean[labels.length];
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, disabledFlags, keys, commands
                    }, current.data
                };
            }
            break;

            case 178: //快捷功能选择
                current.buttonLabels[0] = "快捷功能选择";
                for (int i = 0; i < comboNames.length; i++)
                {
                    // comboNames fill the last two slots of bottomPanel, and the three arrays
                    // handed on are bottomPanel, keyActions and keyCodes.
                    int idx = (bottomPanel.length - 2) + i;
                    bottomPanel[idx] = comboNames[i];
                }
                current.data = new Object[]
                {
                    new Object[]
                    {
                        bottomPanel, keyActions, keyCodes
                    }, current.data
                };
                break;

            case 183: //联网设置
            {
                current.buttonLabels[0] = "联网设置";
                String[] apnOptions =
                {
                    "WAP代理", "NET连接"
                };
                // The selection is seeded from GameCanvas.tariffId: 2 selects the first option, 3
                // the second, anything else neither, in which case no hint line is added below.
                if (buffer == null)
                {
                    buffer = new byte[2];
                    if (GameCanvas.tariffId == 2)
                    {
                        buffer[0] = 1;
                    }
                    else if (GameCanvas.tariffId == 3)
                    {
                        buffer[1] = 1;
                    }
                }
                ChatWindow apnWindow = new ChatWindow(10, 9 + UiRenderer.lineHeight + 7, UiRenderer.screenWidth - 23, UiRenderer.screenHeight - 18 - UiRenderer.lineHeight * 2 + 2 - 14);
                apnWindow.setHeading("<选择" + buffer[0] + ">" + apnOptions[0]);
                apnWindow.addLine("<选择" + buffer[1] + ">" + apnOptions[1]);
                if (buffer[0] == 1)
                {
                    apnWindow.addLine("你选择了<颜色e9ff00>" + apnOptions[0] + "<颜色ffffff>，接入点请选择 移动梦网 或 CMWAP。");
                }
                else if (buffer[1] == 1)
                {
                    apnWindow.addLine("你选择了<颜色e9ff00>" + apnOptions[1] + "<颜色ffffff>，接入点请选择 GPRS连接互联网、CMNET。");
                }
                UiRenderer.mainArea.clearLines();
                UiRenderer.mainArea.parent = apnWindow.parent;
                UiRenderer.mainArea.inputText = apnWindow.inputText;
                fillMenuIndexes(UiRenderer.mainArea);
            }
            break;

            case 186: //登陆菜单
            {
                // Returning to the login menu resets session state: item lists, actors, the
                // pending network tick, the first eight session header bytes (1 followed by seven
                // zeros), the event bus and the loaded map.
                Item.bagItems.removeAllElements();
                Item.shopItems.removeAllElements();
                Item.storageItems.removeAllElements();
                GameActor.following = false;
                GameActor.pendingActors.removeAllElements();
                GameActor.loaded = false;
                NetworkHandler.pendingTick = -1;
                GameCanvas.isSwitchingScreen = false;
                NetSession.header[0] = 1;
                for (int i = 0; i < 7; i++)
                {
                    NetSession.header[i + 1] = 0;
                }
                // The event bus is closed and dropped only if one exists.
                if (GameCanvas.eventBus != null)
                {
                    GameCanvas.eventBus.close();
                    GameCanvas.eventBus = null;
                }
                // Only a nonzero mapSeed triggers mapData.unload, and the seed is reset to 0
                // first.
                if (GameCanvas.mapSeed != 0)
                {
                    GameCanvas.mapSeed = 0;
                    GameCanvas.mapData.unload();
                }
                GameCanvas.recordsLoaded = false;
                GameActor.npcs.removeAllElements();
                GameActor.monsters.removeAllElements();
                GameActor.nearbyPlayers.removeAllElements();
                GameActor.groundItems.removeAllElements();
                GameActor.needsRefresh = true;
                // cellDirty is replaced by a fresh array of six false flags, and every cell area
                // plus the chat area is cleared.
                UiRenderer.cellDirty = new boolean[6];
                for (int i = 0; i < UiRenderer.cellAreas.length; i++)
                {
                    UiRenderer.cellAreas[i].clearLines();
                }
                UiRenderer.chatArea.clearLines();
                UiRenderer.resourceFailed = false;
                Vector loginOptions = new Vector();
                Vector loginCommands = new Vector();
                // A saved account puts quick entry (190) first; without one, guest registration
                // (187) takes that place. The list therefore has five rows, matching the five
                // fixed keys.
                if (Character.savedAccount.length() > 0)
                {
                    loginOptions.addElement("快速进入");
                    loginCommands.addElement(new Integer(190));
                }
                else
                {
                    loginOptions.addElement("游客注册");
                    loginCommands.addElement(new Integer(187));
                }
                loginOptions.addElement("登陆游戏");
                loginCommands.addElement(new Integer(188));
                loginOptions.addElement("联网设置");
                loginCommands.addElement(new Integer(183));
                loginOptions.addElement("官方网站");
                loginCommands.addElement(new Integer(189));
                loginOptions.addElement("退出游戏");
                loginCommands.addElement(new Integer(209));
                String[] labels = new String[loginOptions.size()];
                int[] commands = new int[labels.length];
                for (int i = 0; i < labels.length; i++)
                {
                    labels[i] = (String) loginOptions.elementAt(i);
                    commands[i] = ((Integer) loginCommands.elementAt(i)).intValue();
                }
                int[] keys = new int[]
                {
                    '1', '2', '3', '4', '5'
                };
                boolean[] disabledFlags = new boolean[labels.length];
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, disabledFlags, keys, commands
                    }, current.data
                };
                // Title images load after the menu data is already stored, so an exception while
                // loading is printed and does not stop the menu from being set.
                try
                {
                    if (titleImages == null)
                    {
                        titleImages = new Image[6];
                        // Screens up to 240 pixels high use title1.h as the first image and taller
                        // ones title0.h; the other five are title2.h to title6.h.
                        if (UiRenderer.screenHeight <= 240)
                        {
                            titleImages[0] = UiRenderer.loadImage("/title1.h");
                        }
                        else
                        {
                            titleImages[0] = UiRenderer.loadImage("/title0.h");
                        }
                        for (int i = 1; i < titleImages.length; i++)
                        {
                            titleImages[i] = UiRenderer.loadImage("/title" + (i + 1) + ".h");
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            break;

            case 189: //官方网址
                current.buttonLabels[0] = "官方网址";
                UiRenderer.mainArea.setHeading("官方网址：<网址wap.portal.example>");
                break;

            case 191: //注册页面
            case 192: //登陆页面
            {
                String accountPlaceholder = "";
                String passwordPlaceholder = "";
                if (current.kind == 191)
                {
                    current.buttonLabels[0] = "游戏注册";
                    current.buttonLabels[1] = "注册";
                }
                else
                {
                    current.buttonLabels[0] = "游戏登陆";
                    current.buttonLabels[1] = "登陆";
                }
                // The password is not echoed: any nonempty inputText shows as eight asterisks.
                if (inputText.length() > 0)
                {
                    passwordPlaceholder = "********";
                }
                if (accountName.length() > 0)
                {
                    accountPlaceholder = accountName;
                }
                ChatWindow loginWindow = new ChatWindow(10, 9 + UiRenderer.lineHeight + 7, UiRenderer.screenWidth - 23, UiRenderer.screenHeight - 18 - UiRenderer.lineHeight * 2 + 2 - 14);
                loginWindow.setHeading("游戏账号：<输入文字" + accountPlaceholder + ">");
                loginWindow.addLine("游戏密码：<输入文字" + passwordPlaceholder + ">");
                // The nickname row appears only on registration opened from the main menu (parent
                // kind 31); the phone row appears on every registration.
                if (current.kind == 191 && current.parent.kind == 31)
                {
                    loginWindow.addLine("角色昵称：<输入文字" + nickname + ">");
                }
                if (current.kind == 191)
                {
                    loginWindow.addLine("手机号码：<输入文字" + helpText + ">");
                }
                loginWindow.addLine("<颜色ffffff>用户密码长度至少要4位。\n郑重承诺：注册免费，游戏免费。");
                UiRenderer.mainArea.clearLines();
                UiRenderer.mainArea.parent = loginWindow.parent;
                UiRenderer.mainArea.inputText = loginWindow.inputText;
                fillMenuIndexes(UiRenderer.mainArea);
            }
            break;

            case 194: //创建角色
            {
                current.buttonLabels[0] = "创建角色";
                if (!GameCanvas.isGuest)
                {
                    nickname = "游客";
                }
                // Splits the content height into halves and places popupArea in the lower half,
                // inset 12 pixels from the left and 7 down, and 20 narrower and 14 shorter than
                // that half.
                int contentHeight = UiRenderer.screenHeight - 18 - UiRenderer.lineHeight * 2 + 2;
                int topY = 0 + UiRenderer.lineHeight + 9 - 1;
                int panelWidth = UiRenderer.screenWidth - 8;
                int halfHeight = (contentHeight - UiRenderer.lineHeight * 2 + 2) / 2;
                int lowerY = topY + halfHeight - 1 + UiRenderer.lineHeight - 1;
                int lowerWidth = panelWidth;
                int lowerHeight = contentHeight - UiRenderer.lineHeight * 2 + 2 - halfHeight + 1;
                UiRenderer.popupArea.setBounds(12, lowerY + 7, lowerWidth - 20, lowerHeight - 14);
                String[] labels = new String[]
                {
                    "武林世家,武林世家大都与朝廷有着千丝万缕的联系,他们出身名门武功自是不凡,但与出身草根的江湖豪杰多有积怨.如今金兵来犯,国难当头之时,他们暂时放下成见与江湖豪杰们并肩战斗.此方阵营囊括了襄阳卫、慕容府、天一道、十九楼等声名赫赫的门派势力.", "江湖豪杰,江湖豪杰生性洒脱,不拘小节,做事随意随性,大都不讨朝廷欢心.平日里他们自成一派,与武林世家对立.如今大宋有难,为救黎民于水火,他们与武林世家达成妥协共同抵御外敌.此方阵营囊括了南少林、清风寨、冰心堂、污衣帮等声名赫赫的门派势力."
                };
                // activeListId is passed through UiRenderer.wrapIndex with 2 before it indexes the
                // two camp descriptions.
                current.activeListId = UiRenderer.wrapIndex(current.activeListId, 2);
                UiRenderer.popupArea.setHeading(labels[current.activeListId]);
            }
            break;

            case 196: //充值界面
            {
                ChatWindow rechargeWindow = new ChatWindow(10, 9 + UiRenderer.lineHeight + 7, UiRenderer.screenWidth - 23, UiRenderer.screenHeight - 18 - UiRenderer.lineHeight * 2 + 2 - 14);
                rechargeWindow.setHeading("请输入验证码：");
                // nameInput holds the typed verification code in this form.
                rechargeWindow.addLine("<输入文字" + nameInput + ">");
                rechargeWindow.addLine("<确定账号充值>");
                rechargeWindow.addLine("<确定购买验证码>");
                rechargeWindow.addLine("<确定充值帮助>");
                rechargeWindow.addLine("请输入回复短信中的幸运编号即验证码，再选择菜单中的账号充值，详情请察看充值帮助。");
                UiRenderer.mainArea.clearLines();
                UiRenderer.mainArea.parent = rechargeWindow.parent;
                UiRenderer.mainArea.inputText = rechargeWindow.inputText;
                fillMenuIndexes(UiRenderer.mainArea);
            }
            break;

            case 197: //充值卡
            {
                // The face values are parsed once, while buffer is null, from element 1 of the
                // frame data.
                if (buffer == null)
                {
                    // 面额以 "|" 分隔，可以 "?" 结尾
                    String detailText = (String) ((Object[]) current.data)[1];
                    int startIndex;
                    Vector amountList = new Vector();
                    String startChar = "|";
                    int lastIndex = 0;
                    // For '10|30|50?x' the first pass adds '10' and '30'; the second finds no
                    // further '|', stops at '?' and adds '50'; the third search finds nothing,
                    // giving amounts 10, 30 and 50.
                    while ((startIndex = detailText.indexOf(startChar, lastIndex)) != -1)
                    {
                        int nextIndex = detailText.indexOf("|", startIndex + 1);
                        // The part before the first separator is added only on the first pass,
                        // while lastIndex is still 0.
                        if (lastIndex == 0)
                        {
                            amountList.addElement(detailText.substring(0, startIndex));
                        }
                        // For the last piece the end is the text length, or an earlier '?'.
                        if (-1 == nextIndex)
                        {
                            int delimIndex = detailText.indexOf("?", startIndex + 1);
                            nextIndex = detailText.length();
                            if (delimIndex != -1 && delimIndex < nextIndex)
                            {
                                nextIndex = delimIndex;
                            }
                        }
                        // Empty pieces between adjacent separators are skipped.
                        if (-1 != nextIndex && nextIndex > startIndex + 1)
                        {
                            amountList.addElement(detailText.substring(startIndex + 1, nextIndex));
                        }
                        startChar = "|";
                        // The next search starts at this piece's end, which is the next '|'
                        // itself, so that separator opens the next pass.
                        lastIndex = nextIndex;
                    }
                    amounts = new int[amountList.size()];
                    buffer = new byte[amountList.size()];
                    // parseInt throws NumberFormatException for a piece that is not a number. A
                    // text with no '|' gives empty arrays, so the face-value header is shown with
                    // no rows.
                    for (int i = 0; i < amountList.size(); i++)
                    {
                        amounts[i] = Integer.parseInt((String) amountList.elementAt(i));
                    }
                }
                ChatWindow helpWindow = new ChatWindow(10, 9 + UiRenderer.lineHeight + 7, UiRenderer.screenWidth - 23, UiRenderer.screenHeight - 18 - UiRenderer.lineHeight * 2 + 2 - 14);
                helpWindow.setHeading("序列号/卡号：");
                helpWindow.addLine("<输入文字" + levelInput + ">");
                helpWindow.addLine("充值卡密码：");
                helpWindow.addLine("<输入文字" + cardPassword + ">");
                helpWindow.addLine("注意：选择面额必须和实际面额一致，否则会导致充值卡作废。");
                if (buffer != null)
                {
                    helpWindow.addLine("选择面额：");
                    for (int i = 0; i < buffer.length; i++)
                    {
                        helpWindow.addLine("<选择" + buffer[i] + ">" + amounts[i] + "元");
                    }
                }
                UiRenderer.mainArea.clearLines();
                UiRenderer.mainArea.parent = helpWindow.parent;
                UiRenderer.mainArea.inputText = helpWindow.inputText;
                fillMenuIndexes(UiRenderer.mainArea);
            }
            break;

            case 201: //武功描述
            {
                // The skill index comes from the grandparent's activeListId, skipping the
                // operation menu between them.
                SkillData skillData = (SkillData) SkillData.all.elementAt(current.parent.parent.activeListId);
                UiRenderer.popupArea.setHeading(skillData.description);
            }
            break;

            case 205:
            {
                current.buttonLabels[1] = "修改";
                current.buttonLabels[2] = "保存";
                // sharedData must hold an Integer naming the combo, 0 or 1. Row 0 edits the combo
                // name (command 206) and rows 1 to 5 each pick a skill (command 178), six rows in
                // all.
                int modeIndex = ((Integer) sharedData).intValue();
                String[] labels = new String[skillCounts[0].length + 1];
                int[] commands = new int[labels.length];
                for (int i = 0; i < labels.length; i++)
                {
                    if (i == 0)
                    {
                        labels[i] = "技能名称：" + comboNames[modeIndex];
                        commands[i] = 206;
                    }
                    else
                    {
                        labels[i] = "武功" + i + "：" + skillNames[modeIndex][i - 1];
                        commands[i] = 178;
                    }
                }
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, new boolean[labels.length], commands
                    }, current.data
                };
            }
            break;

            case 206:
            {
                String[] labels = new String[]
                {
                    "1.选择", "2.编辑"
                };
                int[] keys = new int[]
                {
                    '1', '2'
                };
                int[] commands = new int[]
                {
                    207, 205
                };
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, new boolean[labels.length], keys, commands
                    }, current.data
                };
            }
            break;

            case 208: //修改密码
            {
                current.buttonLabels[0] = "修改密码";
                ChatWindow passwordWindow = new ChatWindow(10, 9 + UiRenderer.lineHeight + 7, UiRenderer.screenWidth - 23, UiRenderer.screenHeight - 18 - UiRenderer.lineHeight * 2 + 2 - 14);
                passwordWindow.setHeading("输入旧密码：<输入文字" + oldPassword + ">");
                passwordWindow.addLine("输入新密码：<输入文字" + newPassword + ">");
                passwordWindow.addLine("重复新密码：<输入文字" + confirmPassword + ">");
                passwordWindow.addLine("密码修改请慎重！");
                UiRenderer.mainArea.clearLines();
                UiRenderer.mainArea.parent = passwordWindow.parent;
                UiRenderer.mainArea.inputText = passwordWindow.inputText;
                fillMenuIndexes(UiRenderer.mainArea);
            }
            break;

            case 219: //宝石
            {
                String[] labels = new String[]
                {
                    "1.清除红宝石", "2.清除黄宝石", "3.清除蓝宝石", "4.清除绿宝石"
                };
                int[] keys = new int[]
                {
                    '1', '2', '3', '4'
                };
                // All four gem entries share command 220, so only the row index tells them apart.
                int[] commands = new int[]
                {
                    220, 220, 220, 220
                };
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, new boolean[labels.length], keys, commands
                    }, current.data
                };
            }
            break;

            case 221: //打造列表
                current.buttonLabels[0] = "打造列表";
                break;

            case 222:
            {
                String[] labels = new String[]
                {
                    "1.物品查看", "2.向上翻页", "3.向下翻页"
                };
                int[] keys = new int[]
                {
                    '1', '2', '3'
                };
                int[] commands = new int[]
                {
                    233, 199, 200
                };
                boolean[] disabledFlags = new boolean[labels.length];
                // Paging tests match case 49: up is greyed for a negative tileCount, down when
                // mapCount is zero or less.
                disabledFlags[1] = GameCanvas.tileCount < 0;
                disabledFlags[2] = GameCanvas.mapCount <= 0;
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, disabledFlags, keys, commands
                    }, current.data
                };
            }
            break;

            case 223: //战斗模式
            {
                String[] labels = new String[]
                {
                    "1.练功模式", "2.组队模式", "3.帮会模式", "4.阵营模式", "5.屠杀模式"
                };
                int[] keys = new int[]
                {
                    '1', '2', '3', '4', '5'
                };
                int[] commands = new int[]
                {
                    0, 1, 2, 3, 4
                };
                // selectedIndex starts on fightMode, and the commands equal the row index.
                current.selectedIndex = fightMode;
                boolean[] disabledFlags = new boolean[labels.length];
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, disabledFlags, keys, commands
                    }, current.data
                };
            }
            break;

            case 225: //帮会信息
            {
                current.buttonLabels[0] = "帮会信息";
                ChatWindow statusWindow = new ChatWindow(10, 9 + UiRenderer.lineHeight + 7, UiRenderer.screenWidth - 23, UiRenderer.screenHeight - 18 - UiRenderer.lineHeight * 2 + 2 - 14);
                // Guild stats use two columns split at half the window width, as in the status
                // screen of case 13.
                statusWindow.setHeading("名称  " + GameCanvas.localPlayer.guildName);
                statusWindow.addLine("称号  " + Character.guildTitle);
                statusWindow.addLine("功勋  <数量" + Character.guildMerit + ">" + "<定位" + ((UiRenderer.screenWidth - 23) / 2) + ">等级  " + "<数量" + Character.guildLevel + ">");
                statusWindow.addLine("声望  <数量" + Character.guildFame + ">" + "<定位" + ((UiRenderer.screenWidth - 23) / 2) + ">行动力  " + "<数量" + Character.guildAction + ">");
                statusWindow.addLine("战绩  <数量" + Character.guildRecord + ">" + "<定位" + ((UiRenderer.screenWidth - 23) / 2) + ">令牌数  " + "<数量" + Character.guildTokens + ">");
                UiRenderer.mainArea.clearLines();
                UiRenderer.mainArea.parent = statusWindow.parent;
                UiRenderer.mainArea.inputText = statusWindow.inputText;
            }
            break;

            case 227:
            {
                String[] labels = new String[]
                {
                    "1.请求助战", "2.取消结盟", "3.取消助战"
                };
                int[] keys = new int[]
                {
                    '1', '2', '3'
                };
                int[] commands = new int[]
                {
                    229, 230, 231
                };
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, new boolean[labels.length], keys, commands
                    }, current.data
                };
            }
            break;

            case 232:
            {
                String[] labels = new String[]
                {
                    "1.请求结盟", "2.发动战争", "3.向上翻页", "4.向下翻页"
                };
                int[] keys = new int[]
                {
                    '1', '2', '3', '4'
                };
                int[] commands = new int[]
                {
                    228, 119, 199, 200
                };
                boolean[] disabledFlags = new boolean[labels.length];
                // Paging steps by 20: up is greyed when mapIndex - 20 is negative and down when
                // mapIndex + 20 reaches mapCount. With mapCount 35, index 0 allows only down and
                // index 20 only up.
                disabledFlags[2] = GameCanvas.mapIndex - 20 < 0;
                disabledFlags[3] = GameCanvas.mapIndex + 20 >= GameCanvas.mapCount;
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, disabledFlags, keys, commands
                    }, current.data
                };
            }
            break;

            case 233: //竞拍
            {
                // Shows the packet's first entry, with coords[0] as the current price and
                // coords[1] as the buyout; the bid field reuses inputBuffer.
                Packet packet = (Packet) current.data;
                ChatWindow auctionWindow = new ChatWindow(10, 9 + UiRenderer.lineHeight + 7, UiRenderer.screenWidth - 23, UiRenderer.screenHeight - 18 - UiRenderer.lineHeight * 2 + 2 - 14);
                auctionWindow.setHeading("<物品" + packet.entries[0].body.itemId + "数量" + packet.entries[0].amount + ">" + packet.entries[0].body.name);
                auctionWindow.addLine("时间：" + packet.name);
                auctionWindow.addLine("当前价：" + packet.coords[0]);
                auctionWindow.addLine("一口价：" + packet.coords[1]);
                auctionWindow.addLine("<确定刷新>");
                auctionWindow.addLine("竞拍价：<输入文字" + inputBuffer + ">");
                auctionWindow.addLine("<确定竞拍>");
                auctionWindow.addLine("<确定一口价>");
                UiRenderer.mainArea.clearLines();
                UiRenderer.mainArea.parent = auctionWindow.parent;
                UiRenderer.mainArea.inputText = auctionWindow.inputText;
            }
            break;

            case 234:
            {
                String[] labels = new String[]
                {
                    "1.查看", "2.删除", "3.传送"
                };
                int[] keys = new int[]
                {
                    '1', '2', '3'
                };
                int[] commands = new int[]
                {
                    19, 239, 224
                };
                boolean[] disabledFlags = new boolean[labels.length];
                // Teleport (index 2) is greyed unless the friend's status is 89.
                disabledFlags[2] = ((Friend) current.data).status != 89;
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, disabledFlags, keys, commands
                    }, current.data
                };
            }
            break;

            case 235: //邮寄
            {
                String[] labels = new String[]
                {
                    "1.赠送金钱", "2.物品交易", "3.文字邮件"
                };
                int[] keys = new int[]
                {
                    '1', '2', '3'
                };
                // Commands 236, 35 and 237 are the kinds of this switch that build the gift, trade
                // and text mail forms.
                int[] commands = new int[]
                {
                    236, 35, 237
                };
                boolean[] disabledFlags = new boolean[labels.length];
                current.data = new Object[]
                {
                    new Object[]
                    {
                        labels, disabledFlags, keys, commands
                    }, current.data
                };
            }
            break;

            case 236: //赠送金钱
            {
                current.buttonLabels[0] = "赠送金钱";
                Friend friendTarget = (Friend) current.data;
                ChatWindow giftWindow = new ChatWindow(10, 9 + UiRenderer.lineHeight + 7, UiRenderer.screenWidth - 23, UiRenderer.screenHeight - 18 - UiRenderer.lineHeight * 2 + 2 - 14);
                // The gift amount is typed into buyoutPrice, the same field the auction form uses
                // for its buyout price.
                giftWindow.setHeading("金钱一旦赠送会直接从你身上扣除！");
                giftWindow.addLine("收信人:" + friendTarget.name);
                giftWindow.addLine("赠送:<输入文字" + buyoutPrice + ">");
                giftWindow.addLine("<颜色ffff00><确定发送邮件>");
                UiRenderer.mainArea.clearLines();
                UiRenderer.mainArea.parent = giftWindow.parent;
                UiRenderer.mainArea.inputText = giftWindow.inputText;
                fillMenuIndexes(UiRenderer.mainArea);
            }
            break;

            case 237: //文字邮件
            {
                current.buttonLabels[0] = "文字邮件";
                Friend mailTarget = (Friend) current.data;
                ChatWindow mailWindow = new ChatWindow(10, 9 + UiRenderer.lineHeight + 7, UiRenderer.screenWidth - 23, UiRenderer.screenHeight - 18 - UiRenderer.lineHeight * 2 + 2 - 14);
                // Text typed here goes into labelText, which case 123/124 also fills with a
                // received text mail's content.
                mailWindow.setHeading("文字邮件，内容不得超过64字！");
                mailWindow.addLine("收信人:" + mailTarget.name);
                mailWindow.addLine("内容:<输入文字" + labelText + ">");
                mailWindow.addLine("<颜色ffff00><确定发送邮件>");
                UiRenderer.mainArea.clearLines();
                UiRenderer.mainArea.parent = mailWindow.parent;
                UiRenderer.mainArea.inputText = mailWindow.inputText;
                fillMenuIndexes(UiRenderer.mainArea);
            }
            break;

            default:
                break;
        }
    }
}
