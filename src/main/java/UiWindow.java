import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One on-screen window. kind selects how it is built and drawn, data holds its kind-specific
 * content, and parent links to the window it was opened from.
 */
public final class UiWindow
{

    // Prepares and draws a window according to its kind; extraCount holds the setup step reached so far.
    private void drawContent(Graphics graphics, UiWindow wc)
    {
        switch(wc.kind)
        {
        // Unknown kinds draw nothing and leave extraCount unchanged.
        default:
            break;

        case 0: // '\0'
            // Marks the panel as drawn before it is painted.
            wc.drawn = true;
            Tribe.gameCanvas.drawPanel(graphics, wc, Session.panelType, true);
            break;

        case 1: // '\001'
        case 3: // '\003'
        case 12: // '\f'
        case 20: // '\024'
        case 38: // '&'
        case 40: // '('
        case 44: // ','
        case 48: // '0'
        case 49: // '1'
        case 61: // '='
        case 64: // '@'
        case 66: // 'B'
        case 74: // 'J'
        case 87: // 'W'
        case 92: // '\\'
        case 99: // 'c'
        case 127: // '\177'
        case 134: // '\206'
        case 142: // '\216'
        case 150: // '\226'
        case 155: // '\233'
        case 159: // '\237'
        case 164: // '\244'
        case 174: // '\256'
        case 206: // '\316'
        case 219: // '\333'
        case 222: // '\336'
        case 223: // '\337'
        case 227: // '\343'
        case 232: // '\350'
        case 234: // '\352'
        case 235: // '\353'
        {
            wc.extraCount = 1;
            // These kinds expect wc.data to be an Object[] whose first element is an Object[]
            // holding the label array first, so data must be built in that shape before the window
            // is shown; rows is the number of labels.
            int rows = ((String[])((Object[])((Object[])wc.data)[0])[0]).length;
            // The height is capped at maxVisibleRows, so a long list is centred as if it had only
            // that many rows; the shown content never grows past that cap.
            if(rows > MainCanvas.maxVisibleRows)
                rows = MainCanvas.maxVisibleRows;
            int panelWidth = 89;
            switch(wc.kind)
            {
            case 12: // '\f'
            case 48: // '0'
            case 174: // '\256'
            case 219: // '\333'
            case 222: // '\336'
            case 223: // '\337'
            case 227: // '\343'
            case 232: // '\350'
            case 235: // '\353'
                panelWidth = 130;
                break;
            }
            // Centres the list box on screen. For example, with a 176x208 screen, textHeight 13
            // and 5 rows, the box is 14 + 12*5 = 74 high, so y = (208-74)/2 = 67, and x =
            // (176-89)/2 = 43, or 23 for the 130-wide kinds.
            paintItems(graphics, wc, (MainCanvas.screenWidth - panelWidth) / 2, (MainCanvas.screenHeight - (14 + (MainCanvas.textHeight - 1) * rows)) / 2);
            break;
        }

        case 2: // '\002'
        case 4: // '\004'
        case 5: // '\005'
        case 6: // '\006'
        case 7: // '\007'
        case 9: // '\t'
        case 24: // '\030'
        case 25: // '\031'
        case 26: // '\032'
        case 28: // '\034'
        case 29: // '\035'
        case 88: // 'X'
        case 89: // 'Y'
        case 136: // '\210'
        case 205: // '\315'
            wc.extraCount = 1;
            paintItems(graphics, wc, 0, 0);
            break;

        case 8: // '\b'
            wc.extraCount = 1;
            drawMapGrid(graphics, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            break;

        case 10: // '\n'
        case 11: // '\013'
        case 18: // '\022'
        case 35: // '#'
        case 47: // '/'
        case 103: // 'g'
        case 123: // '{'
        case 124: // '|'
        case 135: // '\207'
        case 144: // '\220'
        case 151: // '\227'
        case 152: // '\230'
        case 157: // '\235'
        case 183: // '\267'
        case 189: // '\275'
        case 191: // '\277'
        case 192: // '\300'
        case 196: // '\304'
        case 197: // '\305'
        case 208: // '\320'
        case 225: // '\341'
        case 233: // '\351'
        case 236: // '\354'
        case 237: // '\355'
            wc.extraCount = 1;
            drawMainArea(graphics, wc, MainCanvas.mainArea, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            break;

        case 13: // '\r'
            wc.extraCount = 1;
            drawGenderPanel(graphics, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            break;

        case 14: // '\016'
        case 42: // '*'
        case 198: // 'Æ'
            wc.extraCount = 1;
            drawItemSlots(graphics, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            break;

        case 15: // '\017'
        case 19: // '\023'
        {
            Player player = null;
            // Kind 19 looks up another player through the Contact in wc.data, and kind 15 shows
            // the local player. Any other kind reaching this block would leave player null.
            if(wc.kind == 19)
            {
                Contact contact = (Contact)wc.data;
                player = Player.fetch(contact.playerId);
            } else
            if(wc.kind == 15)
            {
                player = Session.localPlayer;
            }
            // A negative amount means the player's figures are not filled in yet. extraCount then
            // stays 0, so only the placeholder panel is drawn and the whole block is retried on
            // the next paint.
            if(player.amount > -1)
            {
                wc.extraCount = 1;
                // The stats area takes two thirds of the space left under the header and footer.
                // With screenHeight 208, textHeight 13 and footerHeight 20 this gives
                // (208-18-26+2-25-20) = 121, then 121*2/3 = 80, then 80-14 = 66.
                int areaHeight = (MainCanvas.screenHeight - 18 - MainCanvas.textHeight * 2 + 2 - 25 - MainCanvas.footerHeight) * 2 / 3 - 14;
                ChatWindow chatwindow = new ChatWindow(10, 9 + MainCanvas.textHeight + 7, MainCanvas.screenWidth - 23, areaHeight);
                chatwindow.setText((new StringBuffer()).append("\u751F\u547D\uFF1A<\u5DEE\u503C").append(player.amount).append(",").append(player.capacity).append("><\u5B9A\u4F4D").append(MainCanvas.screenWidth * 1 / 2).append(">\u9632\u5FA1\uFF1A<\u6570\u91CF").append(player.getDetail().stats[1]).append(">").toString());
                chatwindow.addLine((new StringBuffer()).append("\u5185\u529B\uFF1A<\u5DEE\u503C").append(player.value).append(",").append(player.limit).append("><\u5B9A\u4F4D").append(MainCanvas.screenWidth * 1 / 2).append(">\u95EA\u907F\uFF1A<\u6570\u91CF").append(player.getDetail().stats[3]).append(">").toString());
                chatwindow.addLine((new StringBuffer()).append("\u653B\u51FB\uFF1A<\u6570\u91CF").append(player.getDetail().stats[0]).append("><\u5B9A\u4F4D").append(MainCanvas.screenWidth * 1 / 2).append(">\u91CD\u51FB\uFF1A<\u6570\u91CF").append(player.getDetail().stats[4]).append(">").toString());
                chatwindow.addLine((new StringBuffer()).append("\u547D\u4E2D\uFF1A<\u6570\u91CF").append(player.getDetail().stats[2]).append(">").toString());
                if(wc.kind == 19)
                {
                    // tier 2 maps to skillNames[0]. A tier below 2 uses the fixed fallback string,
                    // and a tier past the array's end would throw.
                    String sect = player.getDetail().tier >= 2 ? GameAction.skillNames[player.getDetail().tier - 2] : "\u65E0";
                    chatwindow.addLine((new StringBuffer()).append("\u95E8\u6D3E  ").append(sect).toString());
                    String title = player.note.equals("") ? "\u65E0" : player.note;
                    chatwindow.addLine((new StringBuffer()).append("\u79F0\u53F7  ").append(title).toString());
                    String record = Player.tempStrG.equals("") ? "\u65E0" : Player.tempStrG;
                    chatwindow.addLine((new StringBuffer()).append("\u8D44\u5386  ").append(record).toString());
                }
                if(!player.getDetail().description.equals(""))
                    chatwindow.addLine((new StringBuffer()).append("<\u989C\u827240f651>").append(player.getDetail().description).toString());
                // The chat window is only used to lay out the text. mainArea is reset first, then
                // given the wrapped lines and text, so drawInfoPanel shows this player rather than
                // whatever was there before.
                MainCanvas.mainArea.reset();
                MainCanvas.mainArea.lines = chatwindow.lines;
                MainCanvas.mainArea.text = chatwindow.text;
                drawInfoPanel(graphics, wc, player, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            } else
            {
                drawActionPanel(graphics, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, 0, true);
            }
            break;
        }

        case 16: // '\020'
            wc.extraCount = 1;
            drawSkillGrid(graphics, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            break;

        case 17: // '\021'
        case 68: // 'D'
        case 69: // 'E'
        case 71: // 'G'
        case 72: // 'H'
        case 137: // '\211'
        case 140: // '\214'
        case 145: // '\221'
        case 146: // '\222'
        case 238: // 'î'
            // extraCount 0 means the list has not been built yet. While the source Vector is null
            // or empty it stays 0, so the placeholder action panel is drawn and the build is
            // retried on every later paint.
            switch(wc.extraCount)
            {
            case 0: // '\0'
                if(Session.vectorCache != null && !Session.vectorCache.isEmpty())
                {
                    wc.extraCount = 1;
                    String labels[] = new String[Session.vectorCache.size()];
                    boolean greyed[] = new boolean[labels.length];
                    for(int i = 0; i < Session.vectorCache.size(); i++)
                        labels[i] = (String)Session.vectorCache.elementAt(i);

                    // Every list window uses this layout: element 0 is {labels, greyed[,
                    // targetKinds]} and element 1 is the backing object for the selection. greyed
                    // is allocated all false, so no row is disabled.
                    wc.data = new Object[] {
                        new Object[] {
                            labels, greyed
                        }, null
                    };
                }
                drawActionPanel(graphics, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;
            }
            break;

        case 21: // '\025'
            // This is a three-step setup spread over successive paints. Step 0 waits until the
            // item's attributes are present, step 1 sizes and frames the popup, and step 2 draws
            // the menu on every later frame.
            switch(wc.extraCount)
            {
            case 0: // '\0'
                Item item = (Item)current.data;
                // Without attributes, extraCount stays 0 and this frame draws nothing, so the
                // details are requested again next paint.
                if(item.attributes == null)
                    break;
                wc.extraCount = 1;
                String itemKey = (new StringBuffer()).append("\u7269\u54C1").append(item.itemId).toString();
                String goodsKey = null;
                if(wc.parent.kind == 74)
                {
                    // sharedData must hold an Integer whenever the parent is kind 74, 92 or 99, or
                    // this cast fails.
                    int price = ((Integer)sharedData).intValue();
                    if(wc.parent.parent.activeListId == 0)
                        goodsKey = (new StringBuffer()).append("\u5546\u54C1G").append(price).toString();
                    else
                    if(current.parent.parent.activeListId == 1)
                        goodsKey = (new StringBuffer()).append("\u5546\u54C1S").append(price).toString();
                } else
                if(wc.parent.kind == 92)
                {
                    int price = ((Integer)sharedData).intValue();
                    if(wc.parent.parent.kind == 91)
                    {
                        if(wc.parent.parent.activeListId == 1)
                            goodsKey = (new StringBuffer()).append("\u5546\u54C1M").append(price).toString();
                    } else
                    if(wc.parent.parent.kind == 125 && wc.parent.parent.activeListId == 1)
                        goodsKey = (new StringBuffer()).append("\u5546\u54C1N").append(price).toString();
                } else
                if(wc.parent.kind == 99)
                {
                    int price = ((Integer)sharedData).intValue();
                    if(wc.parent.parent.activeListId == 1)
                        goodsKey = (new StringBuffer()).append("\u5546\u54C1B").append(price).toString();
                }
                // The popup is hidden while its content is rebuilt, and step 1 then sizes it from
                // the lines it holds.
                MainCanvas.popupArea.visible = false;
                item.showDetails(-1);
                break;

            case 1: // '\001'
                wc.extraCount = 2;
                // The popup height is the line count times the row height, capped to leave 14
                // pixels. For example, 20 lines of 15 on a 208-high screen gives 300, which is
                // capped to 194, so the top is (208-194)/2 = 7.
                int popupHeight = MainCanvas.popupArea.lines.size() * ChatWindow.rowHeight;
                if(popupHeight > MainCanvas.screenHeight - 14)
                    popupHeight = MainCanvas.screenHeight - 14;
                int popupTop = (MainCanvas.screenHeight - popupHeight) / 2;
                MainCanvas.popupArea.setBounds(MainCanvas.popupArea.x, popupTop, MainCanvas.popupArea.width, popupHeight);
                // Scrolling starts half a popup height down.
                MainCanvas.popupArea.scrollOffset = MainCanvas.popupArea.height / 2;
                // The frame is drawn 4 pixels left of the text area, 7 above it and 12 wider.
                // themeIndex << 1 picks an even slot in frameImages, so the default theme 3 uses
                // index 6.
                drawCornerFrame(graphics, frameImages[themeIndex << 1], MainCanvas.popupArea.x - 4, MainCanvas.popupArea.y - 7, MainCanvas.popupArea.width + 12, MainCanvas.popupArea.height, ChatWindow.rowHeight, 2);
                break;

            case 2: // '\002'
                drawMenuPanel(graphics, wc);
                break;
            }
            break;

        case 22: // '\026'
            switch(wc.extraCount)
            {
            case 0: // '\0'
                if(Session.vectorCache != null && !Session.vectorCache.isEmpty())
                {
                    wc.extraCount = 1;
                    String labels[] = new String[Session.vectorCache.size()];
                    for(int i = 0; i < Session.vectorCache.size(); i++)
                        labels[i] = (String)Session.vectorCache.elementAt(i);

                    boolean greyed[] = new boolean[labels.length];
                    wc.data = new Object[] {
                        new Object[] {
                            labels, greyed
                        }, null
                    };
                    // The second button is relabelled only once the list exists, so the
                    // placeholder keeps the default labels.
                    wc.buttonLabels[1] = "\u5237\u65B0";
                }
                drawActionPanel(graphics, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;
            }
            break;

        case 23: // '\027'
            wc.extraCount = 1;
            drawSubPanel(graphics, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            break;

        case 27: // '\033'
            switch(wc.extraCount)
            {
            case 0: // '\0'
                if(Contact.requestList != null && !Contact.requestList.isEmpty())
                {
                    wc.extraCount = 1;
                    // The first two rows are fixed entries and contacts start at index 2.
                    // targetKinds gives the window kind each row opens: 47 and 225 for the fixed
                    // rows, 49 for every contact.
                    String labels[] = new String[Contact.requestList.size() + 2];
                    boolean greyed[] = new boolean[labels.length];
                    int targetKinds[] = new int[labels.length];
                    labels[0] = "\u5E2E\u4F1A\u516C\u544A";
                    labels[1] = "\u5E2E\u4F1A\u4FE1\u606F";
                    targetKinds[0] = 47;
                    targetKinds[1] = 225;
                    for(int i = 0; i < Contact.requestList.size(); i++)
                    {
                        Contact member = (Contact)Contact.requestList.elementAt(i);
                        labels[i + 2] = member.name;
                        targetKinds[i + 2] = 49;
                        // Contacts with status 0 or below are shown as offline and greyed, and the
                        // rest are marked online.
                        if(member.status > 0)
                            labels[i + 2] = (new StringBuffer()).append(labels[i + 2]).append("(\u5728\u7EBF)").toString();
                        else
                        {
                            greyed[i + 2] = true;
                            labels[i + 2] = (new StringBuffer()).append(labels[i + 2]).append("(\u79BB\u7EBF)").toString();
                        }
                    }

                    wc.data = new Object[] {
                        new Object[] {
                            labels, greyed, targetKinds
                        }, Contact.requestList
                    };
                }
                drawActionPanel(graphics, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;
            }
            break;

        case 30: // '\036'
            switch(wc.extraCount)
            {
            case 0: // '\0'
                if(Contact.groupList != null && !Contact.groupList.isEmpty())
                {
                    wc.extraCount = 1;
                    int size = Contact.groupList.size();
                    String labels[] = new String[size];
                    boolean greyed[] = new boolean[labels.length];
                    for(int i = 0; i < size; i++)
                    {
                        Contact contact = (Contact)Contact.groupList.elementAt(i);
                        labels[i] = contact.name;
                        // Only a contact whose status is exactly 89 stays selectable.
                        greyed[i] = contact.status != 89;
                    }

                    current.data = new Object[] {
                        new Object[] {
                            labels, greyed
                        }, Contact.groupList
                    };
                }
                drawActionPanel(graphics, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;
            }
            break;

        case 31: // '\037'
            wc.extraCount = 1;
            // This list box is a fixed 122 wide and is always centred for maxVisibleRows rows,
            // whatever the real row count.
            paintItems(graphics, wc, (MainCanvas.screenWidth - 122) / 2, (MainCanvas.screenHeight - MainCanvas.maxVisibleRows * (MainCanvas.textHeight - 1) - 14) / 2);
            break;

        case 32: // ' '
            wc.extraCount = 1;
            drawDualListPanel(graphics, Item.equippedItems, Item.cacheEntries, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, Item.equippedItems.size());
            break;

        case 41: // ')'
        case 43: // '+'
        case 93: // ']'
        case 96: // '`'
        case 97: // 'a'
        case 98: // 'b'
        case 131: // '\203'
        case 132: // '\204'
        case 201: // 'É'
            wc.extraCount = 1;
            drawMenuPanel(graphics, wc);
            break;

        case 73: // 'I'
            wc.extraCount = 1;
            drawDualListPanel(graphics, Item.inventory, Item.bagItems, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, Item.inventory.size());
            break;

        case 75: // 'K'
            switch(wc.extraCount)
            {
            default:
                break;

            case 0: // '\0'
                if(Party.registry != null && !Party.registry.isEmpty())
                {
                    wc.extraCount = 1;
                    Vector parties = Party.registry;
                    String labels[] = new String[parties.size()];
                    boolean greyed[] = new boolean[labels.length];
                    for(int i = 0; i < parties.size(); i++)
                        labels[i] = ((Party)parties.elementAt(i)).entries[0].record.title;

                    current.data = new Object[] {
                        new Object[] {
                            labels, greyed
                        }, parties
                    };
                }
                drawActionPanel(graphics, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;
            }
            break;

        case 80: // 'P'
            wc.extraCount = 1;
            drawSkillPanel(graphics, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            break;

        case 91: // '['
            wc.extraCount = 1;
            drawDualListPanel(graphics, Item.warehouseItems, Item.cacheEntries, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, Item.warehouseItems.size());
            break;

        case 95: // '_'
            wc.extraCount = 1;
            // The trade list is drawn with a fixed capacity of 32. The other dual-list kinds pass
            // their own list size instead.
            drawDualListPanel(graphics, Item.tradeItems, Item.cacheEntries, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, 32);
            break;

        case 111: // 'o'
            switch(wc.extraCount)
            {
            default:
                break;

            case 0: // '\0'
                if(Party.spare != null && !Party.spare.isEmpty())
                {
                    wc.extraCount = 1;
                    String labels[] = new String[Party.spare.size()];
                    for(int i = 0; i < Party.spare.size(); i++)
                        labels[i] = ((Party)Party.spare.elementAt(i)).title;

                    boolean greyed[] = new boolean[Party.spare.size()];
                    current.data = new Object[] {
                        new Object[] {
                            labels, greyed
                        }, null
                    };
                }
                drawActionPanel(graphics, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;
            }
            break;

        case 117: // 'u'
        case 118: // 'v'
            switch(wc.extraCount)
            {
            default:
                break;

            case 0: // '\0'
                Vector quests = null;
                // Kind 118 lists the waiting quests and kind 117 the active ones. Both are read
                // from current, not wc.
                if(current.kind == 118)
                {
                    quests = Quest.waitingList;
                } else
                if(current.kind == 117)
                {
                    quests = Quest.activeList;
                }
                if(quests != null && !quests.isEmpty())
                {
                    wc.extraCount = 1;
                    String labels[] = new String[quests.size()];
                    for(int i = 0; i < quests.size(); i++)
                        labels[i] = ((Quest)quests.elementAt(i)).label;

                    boolean greyed[] = new boolean[labels.length];
                    // The window's previous data is kept as the backing object, so it stays
                    // reachable for the selection.
                    wc.data = new Object[] {
                        new Object[] {
                            labels, greyed
                        }, current.data
                    };
                }
                drawActionPanel(graphics, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;
            }
            break;

        case 125: // '}'
        {
            wc.extraCount = 1;
            // For kind 125, wc.data must already be a Vector.
            Vector list = (Vector)wc.data;
            drawDualListPanel(graphics, list, Item.cacheEntries, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, list.size());
            break;
        }

        case 126: // '~'
        case 128: // '\200'
            switch(wc.extraCount)
            {
            default:
                break;

            case 0: // '\0'
                if(wc.kind == 126)
                    wc.buttonLabels[1] = "\u83DC\u5355";
                // Kind 126 lists jobClass and kind 128 lists buyEntries.
                Vector orders = jobClass;
                if(wc.kind == 128)
                    orders = buyEntries;
                if(orders != null && !orders.isEmpty())
                {
                    wc.extraCount = 1;
                    String labels[] = new String[orders.size()];
                    String sides[] = {
                        "\u4E70", "\u5356"
                    };
                    for(int i = 0; i < orders.size(); i++)
                    {
                        // Each order is an int[] read as [?, side, quantity, unitPrice].
                        int order[] = (int[])orders.elementAt(i);
                        // The magnitude of order[1] selects the side: 1 gives sides[0] and 2 gives
                        // sides[1]. Any other magnitude indexes outside sides and throws.
                        byte side = (byte)(MainCanvas.absolute(order[1]) - 1);
                        int unitPrice = order[3];
                        int quantity = order[2];
                        labels[i] = (new StringBuffer()).append(sides[side]).append(" ").append(quantity).append("\u624B\u91D1\u5E01 \u5355\u4EF7 ").append(unitPrice).toString();
                    }

                    boolean greyed[] = new boolean[labels.length];
                    wc.data = new Object[] {
                        new Object[] {
                            labels, greyed
                        }, orders
                    };
                }
                drawActionPanel(graphics, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;

            // Step 2 is set elsewhere and switches back to the action panel without rebuilding the
            // list.
            case 2: // '\002'
                drawActionPanel(graphics, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, 0, true);
                break;
            }
            break;

        case 138: // '\212'
        case 148: // '\224'
            switch(wc.extraCount)
            {
            case 0: // '\0'
                GameAction action = (GameAction)wc.data;
                if(action.menuItems != null && !action.menuItems.isEmpty())
                {
                    wc.extraCount = 1;
                    String labels[] = new String[action.menuItems.size()];
                    boolean greyed[] = new boolean[labels.length];
                    for(int i = 0; i < action.menuItems.size(); i++)
                    {
                        Object pairEntry[] = (Object[])action.menuItems.elementAt(i);
                        labels[i] = ((ListEntry)pairEntry[1]).text;
                    }

                    wc.data = new Object[] {
                        new Object[] {
                            labels, greyed
                        }, action.menuItems
                    };
                }
                drawActionPanel(graphics, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;
            }
            break;

        case 139: // '\213'
            wc.extraCount = 1;
            drawBottomBar(graphics, wc);
            break;

        case 141: // '\215'
            switch(wc.extraCount)
            {
            case 0: // '\0'
                Vector listEntries = (Vector)current.data;
                if(listEntries != null && !listEntries.isEmpty())
                {
                    wc.extraCount = 1;
                    String labels[] = new String[listEntries.size()];
                    for(int i = 0; i < labels.length; i++)
                        labels[i] = ((ListEntry)listEntries.elementAt(i)).text;

                    boolean greyed[] = new boolean[labels.length];
                    current.data = new Object[] {
                        new Object[] {
                            labels, greyed
                        }, listEntries
                    };
                }
                drawActionPanel(graphics, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;
            }
            break;

        case 149: // '\225'
            // This label is set on every paint, not only when the list is built.
            wc.buttonLabels[1] = "\u83DC\u5355";
            switch(wc.extraCount)
            {
            default:
                break;

            case 0: // '\0'
                Vector shared = GameAction.sharedList;
                if(shared != null && !shared.isEmpty())
                {
                    wc.extraCount = 1;
                    String labels[] = new String[shared.size()];
                    for(int i = 0; i < shared.size(); i++)
                        labels[i] = ((ListEntry)shared.elementAt(i)).text;

                    boolean greyed[] = new boolean[labels.length];
                    // The backing object pairs the shared list with the window's previous data, so
                    // that data stays reachable after the list replaces it.
                    current.data = new Object[] {
                        new Object[] {
                            labels, greyed
                        }, new Object[] {
                            shared, current.data
                        }
                    };
                }
                drawActionPanel(graphics, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;

            case 2: // '\002'
                drawActionPanel(graphics, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, 0, true);
                break;
            }
            break;

        case 156: // '\234'
        case 226: // 'â'
            // The first button label is chosen again on every paint from the kind.
            if(wc.kind == 156)
                wc.buttonLabels[0] = "\u5E2E\u4F1A\u641C\u7D22";
            else
                wc.buttonLabels[0] = "\u76DF\u53CB\u5217\u8868";
            switch(wc.extraCount)
            {
            case 0: // '\0'
                if(Contact.requestList != null && !Contact.requestList.isEmpty())
                {
                    wc.extraCount = 1;
                    String labels[] = new String[Contact.requestList.size()];
                    for(int i = 0; i < Contact.requestList.size(); i++)
                        labels[i] = ((Contact)Contact.requestList.elementAt(i)).name;

                    boolean greyed[] = new boolean[labels.length];
                    current.data = new Object[] {
                        new Object[] {
                            labels, greyed
                        }, Contact.requestList
                    };
                }
                drawActionPanel(graphics, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;
            }
            break;

        case 158: // '\236'
            wc.extraCount = 1;
            drawEquipPanel(graphics, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            break;

        case 163: // '£'
            wc.extraCount = 1;
            // The dirty flag for this mode is cleared before the area is redrawn.
            MainCanvas.cellDirty[mode] = false;
            drawCellArea(graphics, wc, MainCanvas.cellAreas[mode], 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            break;

        case 178: // '²'
            wc.extraCount = 1;
            drawStatusPanel(graphics, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            break;

        case 186: // 'º'
            wc.extraCount = 1;
            paintItems(graphics, wc, 0, 0);
            break;

        case 187: // '»'
        case 188: // '¼'
            switch(wc.extraCount)
            {
            default:
                break;

            case 0: // '\0'
                if(Session.serverList != null && !Session.serverList.isEmpty())
                {
                    wc.extraCount = 1;
                    // When a last-used server name exists, it takes row 0 and the list shifts down
                    // by one. The last row is always the refresh entry. For example, 4 servers
                    // plus a saved name give 6 rows: 0 saved, 1-4 servers, 5 refresh.
                    int offset = 0;
                    if(!Session.serverNames[0].equals(""))
                        offset = 1;
                    String labels[] = new String[Session.serverList.size() + offset + 1];
                    String servers[][] = new String[labels.length][3];
                    if(!Session.serverNames[0].equals(""))
                    {
                        labels[0] = (new StringBuffer()).append("\u4E0A\u6B21\u767B\u9646").append(Session.serverNames[0]).toString();
                        // Row 0 shares the Session.serverNames array itself, so changes to it show
                        // through here.
                        servers[0] = Session.serverNames;
                    }
                    labels[labels.length - 1] = "\u5237\u65B0\u5217\u8868";
                    for(int i = 0; i < Session.serverList.size(); i++)
                    {
                        servers[i + offset] = (String[])Session.serverList.elementAt(i);
                        labels[i + offset] = servers[i + offset][0];
                    }

                    boolean greyed[] = new boolean[labels.length];
                    current.data = new Object[] {
                        new Object[] {
                            labels, greyed
                        }, servers
                    };
                }
                drawActionPanel(graphics, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;
            }
            break;

        case 193: // 'Á'
            wc.extraCount = 1;
            drawRoleSelect(graphics, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            break;

        case 194: // 'Â'
            wc.extraCount = 1;
            drawLoginPanel(graphics, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            break;

        case 195: // 'Ã'
            switch(wc.extraCount)
            {
            default:
                break;

            case 0: // '\0'
                if(Session.cachedStates != null && !Session.cachedStates.isEmpty())
                {
                    // The switching flag is cleared only once the cached list is available. While
                    // it is still empty, the flag is left untouched.
                    Session.isSwitchingScreen = false;
                    wc.extraCount = 1;
                    wc.buttonLabels[0] = "\u9009\u62E9\u7EBF(\u89D2\u8272\u4E92\u901A)";
                    String labels[] = new String[Session.cachedStates.size()];
                    for(int i = 0; i < Session.cachedStates.size(); i++)
                        labels[i] = (String)((Object[])Session.cachedStates.elementAt(i))[0];

                    boolean greyed[] = new boolean[labels.length];
                    current.data = new Object[] {
                        new Object[] {
                            labels, greyed
                        }, Session.cachedStates
                    };
                }
                drawActionPanel(graphics, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;
            }
            break;

        case 209: // 'Ñ'
            wc.extraCount = 1;
            drawMainMenu(graphics, wc);
            break;

        case 210: // 'Ò'
            switch(wc.extraCount)
            {
            case 0: // '\0'
                GameAction action = (GameAction)current.data;
                if(action.pending != null && !action.pending.isEmpty())
                {
                    wc.extraCount = 1;
                    String labels[] = new String[action.pending.size()];
                    for(int i = 0; i < action.pending.size(); i++)
                    {
                        // Each pending entry is read as [name, ?, Short amount], so element 2 must
                        // be a Short.
                        Object pendingEntry[] = (Object[])action.pending.elementAt(i);
                        String name = (String)pendingEntry[0];
                        short amount = ((Short)pendingEntry[2]).shortValue();
                        labels[i] = (new StringBuffer()).append(name).append("$:").append(amount).toString();
                    }

                    boolean greyed[] = new boolean[labels.length];
                    current.data = new Object[] {
                        new Object[] {
                            labels, greyed
                        }, action
                    };
                }
                drawActionPanel(graphics, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;
            }
            break;

        case 216: // 'Ø'
        {
            Item pair[] = (Item[])current.data;
            switch(wc.extraCount)
            {
            default:
                break;

            case 0: // '\0'
                // Both items must have a non-zero kind before they are compared. Otherwise
                // extraCount stays 0 and nothing is drawn this frame.
                if(pair[0].kind != 0)
                {
                    if(pair[1].kind == 0)
                        break;
                    wc.extraCount = 1;
                    MainCanvas.popupArea.visible = false;
                    Item.compareItems(pair[0], pair[1]);
                }
                break;

            case 1: // '\001'
                wc.extraCount = 2;
                int popupHeight = MainCanvas.popupArea.lines.size() * ChatWindow.rowHeight;
                if(popupHeight > MainCanvas.screenHeight - 14)
                    popupHeight = MainCanvas.screenHeight - 14;
                int popupTop = (MainCanvas.screenHeight - popupHeight) / 2;
                MainCanvas.popupArea.setBounds(MainCanvas.popupArea.x, popupTop, MainCanvas.popupArea.width, popupHeight);
                MainCanvas.popupArea.scrollOffset = MainCanvas.popupArea.height / 2;
                drawCornerFrame(graphics, frameImages[themeIndex << 1], MainCanvas.popupArea.x - 4, MainCanvas.popupArea.y - 7, MainCanvas.popupArea.width + 12, MainCanvas.popupArea.height, ChatWindow.rowHeight, 2);
                break;

            case 2: // '\002'
                drawMenuPanel(graphics, wc);
                break;
            }
            break;
        }

        case 221: // 'Ý'
            switch(wc.extraCount)
            {
            default:
                break;

            case 0: // '\0'
                if(Party.batch != null && !Party.batch.isEmpty())
                {
                    wc.extraCount = 1;
                    String labels[] = new String[Party.batch.size()];
                    for(int i = 0; i < Party.batch.size(); i++)
                        labels[i] = ((Party)Party.batch.elementAt(i)).entries[0].record.title;

                    boolean greyed[] = new boolean[labels.length];
                    current.data = new Object[] {
                        new Object[] {
                            labels, greyed
                        }, Party.batch
                    };
                }
                drawActionPanel(graphics, wc, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;
            }
            break;
        }
    }

    public short kind;
    public int selectedIndex;
    public Object data;
    public int count;
    public int damage;
    public boolean drawn = false;
    public UiWindow parent;
    /**
     * Setup progress for the window. 0 means its content is not built yet, and higher values are
     * later steps that drawContent moves through on successive paints.
     */
    public int extraCount;
    public static Object sharedData;
    public static UiWindow current;
    public static String announcement = "";
    public static String accountName = "";
    public static String inputText = "";
    public static String helpText = "";
    public static String nameInput = "";
    public static String cardPassword = "";
    public static byte buffer[];
    public static int amounts[];
    public static String labelText = "";
    public static Vector allEntries = new Vector();
    public static Vector entries = new Vector();
    public int pointerY;
    /**
     * Three button captions, in order. Some kinds overwrite slot 0 or 1 when they are drawn.
     */
    public String buttonLabels[] = {
        "\u67E5\u770B", "\u786E\u5B9A", "\u8FD4\u56DE"
    };
    public static int mode;
    public static Vector changedItems = new Vector();
    public static Vector friendEntries = new Vector();
    public static Vector jobClass = new Vector();
    public static Vector buyEntries = new Vector();
    public static Vector itemEntries = new Vector();
    /**
     * Selects the frame image pair. The frame image used is frameImages[themeIndex * 2].
     */
    public static byte themeIndex = 3;
    public static Image frameImages[];
    public static Image frameImage;
    public int activeListId;

}
