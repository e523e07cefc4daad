import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ActionDispatcher extends GameConst {

    // Routes a key code or soft-key command to the handler of the current UI state.
    public static void dispatch(int command) {
        if (command == 0) {
            return;
        }
        if (state != null) {
            state.command = command;
        }
        GameCore remapTarget;
        int remapped;
        if (state.kind != 0 && state.command == 42) {
            remapTarget = state;
            remapped = -6;
            remapTarget.command = remapped;
        } else if (state.command == 35) {
            remapTarget = state;
            remapped = -7;
            remapTarget.command = remapped;
        }
        if (MainCanvas.pauseFlag && state.command == -7) {
            MainCanvas.pauseFlag = false;
        }
        if (state.kind != 0 && state.ready == 0) {
            if (state.command == -7) {
                advance();
            }
            return;
        }
        handled: switch (state.kind) {
            case 0:
                if (!TileMap.loaded) {
                    return;
                }
                switch (state.command) {
                    case -7:
                        if (backDataPacket != null) {
                            MainCanvas.smallMapForm = true;
                            bgImage = Image.createImage(backDataPacket, 0, backDataPacket.length);
                            backDataPacket = null;
                            MainCanvas.addDialog(92, 0, new StringBuffer().append("").append(MainCanvas.mapLabel).append("").toString(), 2);
                            break handled;
                        }
                        if (!ActorController.queue.isEmpty()) {
                            handleAction(31, (Object) null);
                            break handled;
                        }
                        if (Npc.myNpc.target == null) {
                            handleAction(31, (Object) null);
                        } else {
                            Npc.myNpc.target.selected = false;
                            Npc.myNpc.target = null;
                        }
                        ActorController.targetLocked = false;
                        DrawUtil.recentTargets.removeAllElements();
                        break handled;
                    case -5:
                        if (!ActorController.visibleActors.isEmpty()) {
                            if (Npc.myNpc.target != null) {
                                if (Npc.myNpc.target.mode == 0) {
                                    Buddy buddy;
                                    (buddy = new Buddy(Npc.myNpc.target.id)).name = Npc.getOrCreate(Npc.myNpc.target.id).npcName;
                                    handleAction(38, buddy);
                                    if (state.data == null) {
                                        advance();
                                    }
                                } else if (Npc.myNpc.target.mode == 2) {
                                    if (DrawUtil.rectsOverlap(Npc.myNpc.target.x, Npc.myNpc.target.y, 1, 1, Npc.myNpc.x - 50, Npc.myNpc.y - 50, 100,
                                            100)) {
                                        handleAction(24, (Object) null);
                                    } else {
                                        byte targetCol = Npc.myNpc.target.col;
                                        byte targetRow = Npc.myNpc.target.row;
                                        int cell;
                                        if (PathFinder.isOpenIndex(cell = (targetCol + 1) * MainCanvas.hudInfo.mapWidth + targetRow + 1)) {
                                            hasAlert = true;
                                            PathFinder.targetCell = (short) cell;
                                            PathFinder.findPath(Npc.myNpc.cell, cell, Npc.myNpc.route);
                                        }
                                    }
                                } else if (Npc.myNpc.target.mode == 3) {
                                    handleAction(1, (Object) null);
                                } else if (Npc.myNpc.target.mode == 1) {
                                    ActorController.targetLocked = true;
                                    if (Npc.myNpc.interactId >= 100) {
                                        openDetail(Npc.myNpc.interactId);
                                    } else {
                                        selectPage(Npc.myNpc.interactId);
                                    }
                                }
                            } else {
                                DrawUtil.selectNearest(ActorController.visibleActors);
                            }
                        }
                        break handled;
                    case 42:
                        handleAction(163, (Object) null);
                        break handled;
                    case 48:
                        {
                            pageIndex++;
                            int pageCount = 2;
                            for (int i = 0; i < iconMapB[2].length; i++) {
                                if (iconMapB[2][i] >= 0) {
                                    pageCount = 3;
                                    break;
                                }
                            }
                            pageIndex = DrawUtil.wrapIndex(pageIndex, pageCount);
                            break handled;
                        }
                    case 49:
                    case 50:
                    case 51:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                    case 57:
                        selectedObject = iconTextB[pageIndex][state.command - 49];
                        handleAction(skillMapB[pageIndex][state.command - 49], iconTextB[pageIndex][state.command - 49]);
                        break handled;
                    default:
                        break handled;
                }
            case 1:
            case 3:
            case 12:
            case 31:
            case 38:
            case 44:
            case 48:
            case 49:
            case 61:
            case 64:
            case 66:
            case 87:
            case 134:
            case 164:
            case 174:
            case 206:
            case 219:
            case 222:
            case 223:
            case 227:
            case 232:
            case 234:
            case 235:
            case 242:
                {
                    Object[] payload;
                    Object[] menu;
                    boolean[] disabled = (boolean[]) (menu = (Object[]) (payload = (Object[]) state.data)[0])[1];
                    int[] keys = (int[]) menu[2];
                    int[] actions = (int[]) menu[3];
                    int index = 0;
                    while (index < keys.length) {
                        if (state.command != keys[index]) {
                            index++;
                            continue;
                        }
                        if (keys[index] != -1) {
                            state.cursor = index;
                            if (!disabled[state.cursor]) {
                                if (state.kind == 48) {
                                    int[] values = (int[]) menu[4];
                                    selectedObject = new Integer(values[state.cursor]);
                                }
                                if (state.kind == 219) {
                                    handleAction(actions[state.cursor], new Integer(state.cursor));
                                } else if (state.kind == 223) {
                                    MainCanvas.postMessage(new Byte((byte) (actions[state.cursor] + 1)), 106);
                                    advance();
                                } else if (state.kind == 66) {
                                    if (actions[state.cursor] == 126) {
                                        MainCanvas.sendRequest(null, 111);
                                        handleAction(126, (Object) null);
                                    } else if (actions[state.cursor] == 148) {
                                        Message message;
                                        (message = new Message()).id = -2;
                                        message.title = "Th\u00f4ng tin Th\u00f4ng b\u00e1o";
                                        message.type = 104;
                                        message.arg = -100;
                                        message.loaded = true;
                                        message.refreshTargets();
                                        handleAction(148, message);
                                    } else if (actions[state.cursor] == 18 || actions[state.cursor] == 103) {
                                        clearFields();
                                        clearPanelState();
                                        handleAction(actions[state.cursor], (Object) null);
                                    }
                                } else {
                                    handleAction(actions[state.cursor], payload[1]);
                                }
                            }
                        }
                        break;
                    }
                    switch (state.command) {
                        case -7:
                        case 35:
                            break;
                        case -6:
                        case -5:
                        case 42:
                            if (!disabled[state.cursor]) {
                                if (state.kind == 48) {
                                    int[] values = (int[]) menu[4];
                                    selectedObject = new Integer(values[state.cursor]);
                                }
                                if (state.kind == 219) {
                                    handleAction(actions[state.cursor], new Integer(state.cursor));
                                } else if (state.kind == 31) {
                                    if (actions[state.cursor] == 191) {
                                        MainCanvas.addTypedDialog(-101, 1, loadResourceString(), 1, (byte) 5);
                                    }
                                    handleAction(actions[state.cursor], payload[1]);
                                } else {
                                    if (state.kind == 223) {
                                        MainCanvas.postMessage(new Byte((byte) (actions[state.cursor] + 1)), 106);
                                        break;
                                    }
                                    if (state.kind == 66) {
                                        if (actions[state.cursor] == 126) {
                                            MainCanvas.sendRequest(null, 111);
                                            handleAction(126, (Object) null);
                                        } else if (actions[state.cursor] == 148) {
                                            Message message;
                                            (message = new Message()).id = -2;
                                            message.title = "Th\u00f4ng tin Th\u00f4ng b\u00e1o";
                                            message.type = 104;
                                            message.arg = -100;
                                            message.loaded = true;
                                            message.refreshTargets();
                                            handleAction(148, message);
                                        } else if (actions[state.cursor] == 18 || actions[state.cursor] == 103) {
                                            clearFields();
                                            clearPanelState();
                                            handleAction(actions[state.cursor], (Object) null);
                                        }
                                    } else {
                                        handleAction(actions[state.cursor], payload[1]);
                                    }
                                }
                            }
                            break handled;
                        case -4:
                            if (state.kind == 31) {
                                state.cursor += DrawUtil.visibleRows;
                            }
                            break handled;
                        case -3:
                            if (state.kind == 31) {
                                state.cursor -= DrawUtil.visibleRows;
                            }
                            break handled;
                        case -2:
                            state.cursor++;
                            break handled;
                        case -1:
                            state.cursor--;
                            break handled;
                        default:
                            break handled;
                    }
                    advance();
                    break;
                }
            case 2:
            case 4:
            case 6:
            case 7:
            case 9:
            case 17:
            case 22:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 68:
            case 69:
            case 71:
            case 72:
            case 75:
            case 88:
            case 89:
            case 111:
            case 117:
            case 118:
            case 126:
            case 128:
            case 136:
            case 137:
            case 138:
            case 140:
            case 141:
            case 144:
            case 145:
            case 146:
            case 147:
            case 148:
            case 149:
            case 156:
            case 187:
            case 188:
            case 195:
            case 205:
            case 210:
            case 221:
            case 226:
            case 238:
            case 241:
                switch (state.command) {
                    case -7:
                        if (state.kind == 195) {
                            return;
                        }
                        if (state.kind != 22 && state.kind != 68 && state.kind != 69 && state.kind != 71
                                && state.kind != 72 && state.kind != 17 && state.kind != 238) {
                            if (state.kind == 7) {
                                DrawUtil.bottomArea.draw(DrawUtil.bottomArea.mode, DrawUtil.screenHeight - 22 - chatLines * Panel.lineHeight,
                                        DrawUtil.screenWidth, chatLines * Panel.lineHeight);
                                DrawUtil.bottomArea.scroll = 0;
                                DrawUtil.bottomArea.layout();
                                DrawUtil.bottomArea.offset = 0;
                                DrawUtil.bottomAreaOpen = false;
                                MainCanvas.openScreen(2);
                                int counter = 0;
                                byte bits1 = DrawUtil.setBit(MainCanvas.flags[6], 2, (byte) 0);
                                byte bits2 = DrawUtil.setBit(MainCanvas.flags[7], 3, bits1);
                                byte bits3 = DrawUtil.setBit(MainCanvas.flags[8], 4, bits2);
                                byte bits4 = DrawUtil.setBit(MainCanvas.flags[10], 5, bits3);
                                byte bits5 = DrawUtil.setBit(MainCanvas.flags[9], 6, bits4);
                                byte bits6 = DrawUtil.setBit(MainCanvas.flags[0], 0, bits5);
                                byte bits7 = DrawUtil.setBit(MainCanvas.flags[1], 1, bits6);
                                byte bits8 = DrawUtil.setBit(MainCanvas.flags[2], 7, bits7);
                                if (MainCanvas.flags[5]) {
                                    MainCanvas.soundPlayer.play(TileMap.musicId);
                                } else {
                                    MainCanvas.soundPlayer.stop();
                                }
                                MainCanvas.postMessage(new Byte(bits8), 100);
                                break;
                            }
                            if (state.kind != 187 && state.kind != 188) {
                                if (state.kind != 27 && state.kind != 156 && state.kind != 111) {
                                    if (state.kind == 205) {
                                        MainCanvas.openScreen(3);
                                        advance();
                                        advance();
                                        Object[] payload;
                                        Object[] menu = (Object[]) (payload = (Object[]) state.data)[0];
                                        Object slotKey = payload[1];
                                        String[] names = (String[]) menu[0];
                                        int[] icons = (int[]) menu[1];
                                        int[] actions = (int[]) menu[2];
                                        int slot = Integer.parseInt((String) slotKey);
                                        iconMapB[slot / 10][slot % 10 - 1] = icons[state.cursor];
                                        skillMapB[slot / 10][slot % 10 - 1] = actions[state.cursor];
                                        iconTextB[slot / 10][slot % 10 - 1] = new StringBuffer()
                                                .append("<\u56fe\u6807").append(icons[state.cursor]).append(">")
                                                .append(names[state.cursor]).toString();
                                    }
                                    break;
                                }
                                MainCanvas.prevPageStart = 0;
                                MainCanvas.nextPageStart = 0;
                                MainCanvas.pageStart = 0;
                                break;
                            }
                            if (MainCanvas.centerLink != null) {
                                MainCanvas.centerLink.close();
                                MainCanvas.centerLink = null;
                            }
                            break;
                        }
                        MainCanvas.questCache.removeAllElements();
                        break;
                    case -6:
                    case -5:
                    case 53:
                        {
                            Object[] payload;
                            Object[] menu;
                            try {
                                if (state.data == null || (payload = (Object[]) state.data)[0] == null) {
                                    break handled;
                                }
                                menu = (Object[]) payload[0];
                            } catch (Exception ex) {
                                Exception caught = ex;
                                ex.printStackTrace();
                                break handled;
                            }
                            if (state.kind == 7) {
                                Object[] options;
                                Object[] optionMenu;
                                String[] labels = (String[]) (optionMenu = (Object[]) (options = (Object[]) state.data)[0])[0];
                                int[] ids = (int[]) optionMenu[2];
                                boolean[] locked;
                                if ((locked = (boolean[]) optionMenu[1])[state.cursor]) {
                                    return;
                                }
                                if (ids[state.cursor] == 114) {
                                    taskTier = (byte) ((taskTier + 1) % colorTable.length);
                                    labels[state.cursor] = new StringBuffer()
                                            .append(labels[state.cursor].substring(0, labels[state.cursor].indexOf(":")))
                                            .append(":").append(taskTier).toString();
                                    break handled;
                                }
                                if (ids[state.cursor] == 115) {
                                    itemTier = (byte) ((itemTier + 1) % displayLabels.length);
                                    labels[state.cursor] = displayLabels[itemTier];
                                    break handled;
                                }
                                if (ids[state.cursor] == 116) {
                                    skillTier = (byte) ((skillTier + 1) % 5);
                                    labels[state.cursor] = new StringBuffer()
                                            .append(labels[state.cursor].substring(0, labels[state.cursor].indexOf(":")))
                                            .append(":").append(skillTier).toString();
                                    break handled;
                                }
                                if (ids[state.cursor] == 109) {
                                    chatLines = (byte) ((chatLines + 1 + 5) % 5);
                                    labels[state.cursor] = new StringBuffer()
                                            .append(labels[state.cursor].substring(0, labels[state.cursor].indexOf(":")))
                                            .append(":").append(chatLines).toString();
                                    break handled;
                                }
                                Object unchanged = null;
                                if (state.cursor < MainCanvas.flags.length) {
                                    MainCanvas.flags[state.cursor] = !MainCanvas.flags[state.cursor];
                                    String suffix = MainCanvas.flags[state.cursor] ? ":M\u1edf" : ":\u0110\u00f3ng";
                                    labels[state.cursor] = new StringBuffer()
                                            .append(labels[state.cursor].substring(0, labels[state.cursor].indexOf(":"))).append(suffix)
                                            .toString();
                                }
                                break handled;
                            }
                            if (state.kind != 25 && state.kind != 26 && state.kind != 27 && state.kind != 28
                                    && state.kind != 29 && state.kind != 30 && state.kind != 4) {
                                if (state.kind == 147) {
                                    int[] ids = (int[]) menu[2];
                                    int position = state.cursor;
                                    Vector list;
                                    if ((list = (Vector) payload[1]) != null && !list.isEmpty() && position < list.size()) {
                                        Quest quest = (Quest) list.elementAt(position);
                                        handleAction(ids[state.cursor], quest);
                                        break handled;
                                    }
                                    return;
                                }
                                if (state.kind == 2) {
                                    int[] ids;
                                    if ((ids = (int[]) menu[2])[state.cursor] == 22) {
                                        handleAction(ids[state.cursor], (Object) null);
                                        break handled;
                                    }
                                    int position = state.cursor - 1;
                                    Vector list;
                                    if ((list = (Vector) payload[1]) != null && !list.isEmpty() && position < list.size()) {
                                        Quest quest = (Quest) list.elementAt(position);
                                        handleAction(ids[state.cursor], quest);
                                        break handled;
                                    }
                                    return;
                                }
                                if (state.kind == 22) {
                                    MainCanvas.sendRequest(null, 91);
                                    break handled;
                                }
                                if (state.kind == 136) {
                                    int[] ids = (int[]) menu[2];
                                    int[] values = (int[]) menu[3];
                                    handleAction(ids[state.cursor], new Integer(values[state.cursor]));
                                    break handled;
                                }
                                if (state.kind == 6) {
                                    clearFields();
                                    handleAction(100, payload[1]);
                                    break handled;
                                }
                                if (state.kind == 9) {
                                    int[] ids;
                                    handleAction((ids = (int[]) menu[2])[state.cursor], (Object) null);
                                    break handled;
                                }
                                if (state.kind == 118) {
                                    if (Friend.requests.isEmpty()) {
                                        break handled;
                                    }
                                    handleAction(123, (Friend) Friend.requests.elementAt(state.cursor));
                                    break handled;
                                }
                                if (state.kind == 117) {
                                    if (Friend.friends.isEmpty()) {
                                        break handled;
                                    }
                                    handleAction(124, (Friend) Friend.friends.elementAt(state.cursor));
                                    break handled;
                                }
                                if (state.kind != 126 && state.kind != 128) {
                                    if (state.kind == 138) {
                                        Vector list;
                                        Object[] row;
                                        Entry entry;
                                        if ((list = (Vector) payload[1]).isEmpty()
                                                || (entry = (Entry) (row = (Object[]) list.elementAt(state.cursor))[1]).id < 0) {
                                            break handled;
                                        }
                                        Entry cached;
                                        if ((cached = (Entry) Message.cache.lookup(new Integer(entry.id))) != null && cached.name != null) {
                                            DrawUtil.chatArea.setText(cached.name);
                                        } else {
                                            Entry created = new Entry(entry.id, "");
                                            Message.cache.store(new Integer(created.id), created);
                                            DrawUtil.chatArea.clear();
                                            MainCanvas.connection.request(created, 109);
                                        }
                                        handleAction(135, (Object) null);
                                        break handled;
                                    }
                                    if (state.kind == 141) {
                                        Vector list;
                                        if ((list = (Vector) payload[1]).isEmpty()) {
                                            break handled;
                                        }
                                        handleAction(142, list.elementAt(state.cursor));
                                        break handled;
                                    }
                                    if (state.kind == 148) {
                                        Vector list;
                                        if ((list = (Vector) payload[1]).isEmpty()) {
                                            break handled;
                                        }
                                        Object[] row;
                                        Entry entry = (Entry) (row = (Object[]) list.elementAt(state.cursor))[1];
                                        Message.members.removeAllElements();
                                        MainCanvas.sendRequest(new Byte((byte) entry.id), 133);
                                        handleAction(149, new Integer(entry.id));
                                        break handled;
                                    }
                                    if (state.kind == 149) {
                                        Object[] pair;
                                        Vector list;
                                        if ((list = (Vector) (pair = (Object[]) payload[1])[0]).isEmpty()) {
                                            handleAction(150, new Object[]{null, pair[1]});
                                            break handled;
                                        }
                                        Entry entry = (Entry) list.elementAt(state.cursor);
                                        handleAction(150, new Object[]{entry, pair[1]});
                                        break handled;
                                    }
                                    if (state.kind == 156) {
                                        Vector list;
                                        if ((list = (Vector) payload[1]).isEmpty()) {
                                            break handled;
                                        }
                                        handleAction(232, (Buddy) list.elementAt(state.cursor));
                                        break handled;
                                    }
                                    if (state.kind == 226) {
                                        Vector list;
                                        if ((list = (Vector) payload[1]).isEmpty()) {
                                            break handled;
                                        }
                                        handleAction(227, (Buddy) list.elementAt(state.cursor));
                                        break handled;
                                    }
                                    if (state.kind == 144) {
                                        if (MainCanvas.chatContacts.isEmpty()) {
                                            break handled;
                                        }
                                        Object[] contact = (Object[]) MainCanvas.chatContacts.elementAt(state.cursor);
                                        handleAction(157, contact);
                                        DrawUtil.chatArea.setText((String) contact[1]);
                                        break handled;
                                    }
                                    if (state.kind != 88 && state.kind != 89) {
                                        if (state.kind != 187 && state.kind != 188) {
                                            if (state.kind == 195) {
                                                Object value;
                                                if ((value = payload[1]) == null) {
                                                    return;
                                                }
                                                Vector list;
                                                if (!(list = (Vector) value).isEmpty() && state.cursor <= list.size() - 1) {
                                                    Object[] row;
                                                    MainCanvas.sendRequest((row = (Object[]) list.elementAt(state.cursor))[1], 4);
                                                    break handled;
                                                }
                                                return;
                                            }
                                            if (state.kind == 205) {
                                                int[] ids;
                                                if ((ids = (int[]) menu[2])[state.cursor] == 206) {
                                                    InputForm.show(0, MainCanvas.midlet);
                                                    break handled;
                                                }
                                                if (ids[state.cursor] == 178) {
                                                    handleAction(ids[state.cursor], (Object) null);
                                                }
                                                break handled;
                                            }
                                            if (state.kind == 210) {
                                                Message message;
                                                Object[] row;
                                                short cost = (Short) (row = (Object[]) (message = (Message) payload[1]).targets
                                                        .elementAt(state.cursor))[2];
                                                short itemId = (Short) row[1];
                                                if (cost > Npc.gold) {
                                                    MainCanvas.addDialog(-1, 1,
                                                            "Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n, kh\u00f4ng c\u00f3 th\u1ec3 g\u1eedi",
                                                            -1);
                                                    break handled;
                                                }
                                                MainCanvas.sendRequest(new Object[]{new short[]{message.id, itemId, cost}, ""}, 84);
                                                advance();
                                                break;
                                            }
                                            if (state.kind == 75) {
                                                handleAction(80, ((Vector) payload[1]).elementAt(state.cursor));
                                                break handled;
                                            }
                                            if (state.kind == 221) {
                                                handleAction(80, ((Vector) payload[1]).elementAt(state.cursor));
                                                break handled;
                                            }
                                            if (state.kind == 111) {
                                                Vector list;
                                                if ((list = (Vector) payload[1]) != null && !list.isEmpty()
                                                        && state.cursor <= list.size() - 1) {
                                                    handleAction(222, list.elementAt(state.cursor));
                                                    break handled;
                                                }
                                                return;
                                            }
                                            if (state.kind == 241) {
                                                Vector list;
                                                if ((list = (Vector) payload[1]) == null || list.isEmpty()
                                                        || state.cursor > list.size() - 1) {
                                                    return;
                                                }
                                                handleAction(242, list.elementAt(state.cursor));
                                            }
                                            break handled;
                                        }
                                        Object value;
                                        if ((value = payload[1]) == null) {
                                            return;
                                        }
                                        String[][] servers = (String[][]) value;
                                        if (state.cursor < servers.length - 1) {
                                            MainCanvas.server = servers[state.cursor];
                                            HttpLink.host = MainCanvas.server[1];
                                            SocketLink.host = MainCanvas.server[2];
                                            SocketLink.port = MainCanvas.server[3];
                                            SocketLink.serverName = MainCanvas.server[4];
                                            if (state.kind == 187) {
                                                if (MainCanvas.directLogin) {
                                                    handleAction(191, (Object) null);
                                                } else {
                                                    if (MainCanvas.connection == null) {
                                                        if (MainCanvas.connectionMode < 3) {
                                                            new ConnectThread(MainCanvas.connectionMode).start();
                                                            Thread.yield();
                                                            try {
                                                                Thread.sleep(5000L);
                                                            } catch (Exception ex) {}
                                                        }
                                                        if (MainCanvas.connection == null) {
                                                            MainCanvas.connection = MainCanvas.connectionMode == 1 ? new HttpLink(MainCanvas.appContext, 13)
                                                                    : MainCanvas.connectionMode < 10 ? new HttpLink(MainCanvas.appContext, 12)
                                                                    : MainCanvas.connectionMode > 11 && MainCanvas.connectionMode != 14
                                                                    ? new HttpLink(MainCanvas.appContext, MainCanvas.connectionMode)
                                                                    : new SocketLink(MainCanvas.appContext, MainCanvas.connectionMode);
                                                        }
                                                    }
                                                    MainCanvas.sendRequest(null, 2);
                                                }
                                            } else if (state.kind == 188) {
                                                handleAction(192, (Object) null);
                                            }
                                            if (state.kind == 187) {
                                                MainCanvas.serverMessages.removeAllElements();
                                            }
                                            if (MainCanvas.centerLink != null) {
                                                MainCanvas.centerLink.close();
                                                MainCanvas.centerLink = null;
                                            }
                                            break handled;
                                        }
                                        if (MainCanvas.connectionMode == 1) {
                                            new ConnectThread(MainCanvas.connectionMode).start();
                                            Thread.yield();
                                        }
                                        if (MainCanvas.connectionMode == 1) {
                                            MainCanvas.connectionMode = 13;
                                        }
                                        MainCanvas.centerLink = new HttpLink(MainCanvas.appContext, MainCanvas.connectionMode, new LruCache(), new Hashtable(4),
                                                "http://game.example:8000/center/GameComm");
                                        MainCanvas.centerLink.request(MainCanvas.appContext, 150);
                                        break handled;
                                    }
                                    Object value;
                                    if ((value = payload[1]) == null) {
                                        return;
                                    }
                                    Vector list = (Vector) value;
                                    int mode = 3;
                                    if (state.kind == 89) {
                                        mode = 2;
                                    }
                                    Object[] parentPayload;
                                    ItemStack stack = (ItemStack) (parentPayload = (Object[]) state.targets.data)[1];
                                    int[] request;
                                    MainCanvas.sendRequest(request = new int[]{mode - 1, ((Buddy) list.elementAt(state.cursor)).playerId, stack.item.id}, 119);
                                    break handled;
                                }
                                Vector list;
                                if ((list = (Vector) payload[1]).isEmpty()) {
                                    handleAction(127, (Object) null);
                                    break handled;
                                }
                                handleAction(127, list.elementAt(state.cursor));
                                break handled;
                            }
                            Object value;
                            if ((value = state.kind == 25 ? ActorController.actorList : payload[1]) == null) {
                                return;
                            }
                            Vector list;
                            if ((list = (Vector) value).isEmpty()) {
                                return;
                            }
                            if (list.size() > 0) {
                                if (state.kind == 25) {
                                    int unitIndex = ((GameUnit) list.elementAt(state.cursor)).index;
                                    Buddy buddy;
                                    (buddy = new Buddy(unitIndex)).name = Npc.getOrCreate(unitIndex).npcName;
                                    handleAction(38, buddy);
                                } else if (state.kind == 26) {
                                    handleAction(44, list.elementAt(state.cursor));
                                } else if (state.kind == 27) {
                                    int[] ids;
                                    if ((ids = (int[]) menu[2])[state.cursor] != 47 && ids[state.cursor] != 225) {
                                        Buddy buddy;
                                        if ((buddy = (Buddy) list.elementAt(state.cursor - 2)).playerId == MainCanvas.player.id) {
                                            MainCanvas.notifier.show("B\u1ea1n c\u00f3 th\u1ec3 kh\u00f4ng ph\u1ea3i c\u1ee7a ri\u00eang ho\u1ea1t \u0111\u1ed9ng!",
                                                    16711680);
                                            return;
                                        }
                                        handleAction(49, buddy);
                                    } else {
                                        handleAction(ids[state.cursor], (Object) null);
                                    }
                                } else if (state.kind == 28) {
                                    int[] ids;
                                    if ((ids = (int[]) menu[2])[state.cursor] != 60 && ids[state.cursor] != 62) {
                                        Npc npc = (Npc) list.elementAt(state.cursor - 2);
                                        Buddy buddy;
                                        (buddy = new Buddy(npc.id)).name = npc.npcName;
                                        handleAction(61, buddy);
                                    } else {
                                        handleAction(ids[state.cursor], (Object) null);
                                    }
                                } else if (state.kind == 29) {
                                    handleAction(64, list.elementAt(state.cursor));
                                } else if (state.kind == 30) {
                                    handleAction(234, list.elementAt(state.cursor));
                                } else if (state.kind == 4) {
                                    Object[] row;
                                    byte category = (Byte) (row = (Object[]) list.elementAt(state.cursor))[1];
                                    if (MainCanvas.shopCategory != category) {
                                        Item.shopItems.removeAllElements();
                                    }
                                    if (MainCanvas.shopCategory != category || Item.shopItems.isEmpty()) {
                                        MainCanvas.sendRequest(row[1], 116);
                                        MainCanvas.shopCategory = category;
                                    }
                                    handleAction(73, row);
                                }
                            }
                            break handled;
                        }
                    case -4:
                    case 54:
                        state.command = -4;
                        if (state.kind == 7) {
                            Object[] payload;
                            Object[] menu;
                            String[] labels = (String[]) (menu = (Object[]) (payload = (Object[]) state.data)[0])[0];
                            int[] ids = (int[]) menu[2];
                            boolean[] locked;
                            if ((locked = (boolean[]) menu[1])[state.cursor]) {
                                return;
                            }
                            if (ids[state.cursor] == 114) {
                                taskTier = (byte) ((taskTier + 1) % colorTable.length);
                                labels[state.cursor] = new StringBuffer()
                                        .append(labels[state.cursor].substring(0, labels[state.cursor].indexOf(":"))).append(":")
                                        .append(taskTier).toString();
                                break handled;
                            }
                            if (ids[state.cursor] == 115) {
                                itemTier = (byte) ((itemTier + 1) % displayLabels.length);
                                labels[state.cursor] = displayLabels[itemTier];
                                break handled;
                            }
                            if (ids[state.cursor] == 116) {
                                skillTier = (byte) ((skillTier + 1) % 5);
                                labels[state.cursor] = new StringBuffer()
                                        .append(labels[state.cursor].substring(0, labels[state.cursor].indexOf(":"))).append(":")
                                        .append(skillTier).toString();
                                break handled;
                            }
                            if (ids[state.cursor] == 109) {
                                chatLines = (byte) ((chatLines + 1 + 5) % 5);
                                labels[state.cursor] = new StringBuffer()
                                        .append(labels[state.cursor].substring(0, labels[state.cursor].indexOf(":"))).append(":")
                                        .append(chatLines).toString();
                                break handled;
                            }
                            Object unchanged = null;
                            if (state.cursor < MainCanvas.flags.length) {
                                MainCanvas.flags[state.cursor] = !MainCanvas.flags[state.cursor];
                                String suffix = MainCanvas.flags[state.cursor] ? ":M\u1edf" : ":\u0110\u00f3ng";
                                labels[state.cursor] = new StringBuffer()
                                        .append(labels[state.cursor].substring(0, labels[state.cursor].indexOf(":"))).append(suffix)
                                        .toString();
                            }
                            break handled;
                        }
                        if (state.kind == 27) {
                            if (MainCanvas.nextPageStart > 0) {
                                MainCanvas.pageStart = MainCanvas.nextPageStart;
                                Buddy.pageList.removeAllElements();
                                MainCanvas.sendRequest(null, 32);
                                state.cursor = 0;
                                state.ready = 0;
                            }
                            break handled;
                        }
                        if (state.kind == 156) {
                            if (MainCanvas.pageStart + 20 < MainCanvas.nextPageStart) {
                                MainCanvas.pageStart += 20;
                                Buddy.pageList.removeAllElements();
                                MainCanvas.sendRequest(null, 38);
                                state.cursor = 0;
                                state.ready = 0;
                            }
                            break handled;
                        }
                        state.cursor++;
                        break handled;
                    case -3:
                    case 52:
                        state.command = -3;
                        if (state.kind == 7) {
                            Object[] payload;
                            Object[] menu;
                            String[] labels = (String[]) (menu = (Object[]) (payload = (Object[]) state.data)[0])[0];
                            int[] ids = (int[]) menu[2];
                            boolean[] locked;
                            if ((locked = (boolean[]) menu[1])[state.cursor]) {
                                return;
                            }
                            if (ids[state.cursor] == 114) {
                                taskTier = (byte) ((taskTier - 1 + colorTable.length) % colorTable.length);
                                labels[state.cursor] = new StringBuffer()
                                        .append(labels[state.cursor].substring(0, labels[state.cursor].indexOf(":"))).append(":")
                                        .append(taskTier).toString();
                                break handled;
                            }
                            if (ids[state.cursor] == 115) {
                                itemTier = (byte) ((itemTier - 1 + displayLabels.length) % displayLabels.length);
                                labels[state.cursor] = displayLabels[itemTier];
                                break handled;
                            }
                            if (ids[state.cursor] == 116) {
                                skillTier = (byte) ((skillTier - 1 + 5) % 5);
                                labels[state.cursor] = new StringBuffer()
                                        .append(labels[state.cursor].substring(0, labels[state.cursor].indexOf(":"))).append(":")
                                        .append(skillTier).toString();
                                break handled;
                            }
                            if (ids[state.cursor] == 109) {
                                chatLines = (byte) ((chatLines - 1 + 5) % 5);
                                labels[state.cursor] = new StringBuffer()
                                        .append(labels[state.cursor].substring(0, labels[state.cursor].indexOf(":"))).append(":")
                                        .append(chatLines).toString();
                                break handled;
                            }
                            Object unchanged = null;
                            if (state.cursor < MainCanvas.flags.length) {
                                MainCanvas.flags[state.cursor] = !MainCanvas.flags[state.cursor];
                                String suffix = MainCanvas.flags[state.cursor] ? ":M\u1edf" : ":\u0110\u00f3ng";
                                labels[state.cursor] = new StringBuffer()
                                        .append(labels[state.cursor].substring(0, labels[state.cursor].indexOf(":"))).append(suffix)
                                        .toString();
                            }
                            break handled;
                        }
                        if (state.kind == 27) {
                            if (MainCanvas.prevPageStart >= 0) {
                                MainCanvas.pageStart = MainCanvas.prevPageStart;
                                Buddy.pageList.removeAllElements();
                                MainCanvas.sendRequest(null, 32);
                                state.cursor = 0;
                                state.ready = 0;
                            }
                            break handled;
                        }
                        if (state.kind == 156) {
                            if (MainCanvas.pageStart - 20 >= 0) {
                                MainCanvas.pageStart -= 20;
                                Buddy.pageList.removeAllElements();
                                MainCanvas.sendRequest(null, 38);
                                state.cursor = 0;
                                state.ready = 0;
                            }
                            break handled;
                        }
                        state.cursor--;
                        break handled;
                    case -2:
                    case 56:
                        state.command = -2;
                        state.cursor++;
                        break handled;
                    case -1:
                    case 50:
                        state.command = -1;
                        state.cursor--;
                        break handled;
                    default:
                        break handled;
                }
                advance();
                break;
            case 5:
                switch (state.command) {
                    case -7:
                        break;
                    case -6:
                    case -5:
                    case 53:
                        {
                            String error;
                            if (!(error = MainCanvas.movementError()).equals("")) {
                                MainCanvas.notifier.show(error, 16711680);
                                return;
                            }
                            Object[] payload;
                            int[][] points;
                            int cell = (points = (int[][]) (payload = (Object[]) state.data)[1])[state.cursor][1] * MainCanvas.hudInfo.mapWidth
                                    + points[state.cursor][0];
                            int adjusted;
                            if (state.cursor >= MainCanvas.hudInfo.fixedPoints.length
                                    && PathFinder.isOpenCell(points[state.cursor][1] + 1, points[state.cursor][0] + 1)) {
                                adjusted = (points[state.cursor][1] + 1) * MainCanvas.hudInfo.mapWidth + points[state.cursor][0] + 1;
                                cell = adjusted;
                            } else if (state.cursor < MainCanvas.hudInfo.fixedPoints.length
                                    && !PathFinder.isOpenCell(points[state.cursor][1], points[state.cursor][0])) {
                                adjusted = PathFinder.findAdjacentOpen(cell);
                                cell = adjusted;
                            }
                            if (PathFinder.isOpenIndex(cell)) {
                                hasAlert = true;
                                PathFinder.targetCell = (short) cell;
                                PathFinder.findPath(Npc.myNpc.cell, cell, Npc.myNpc.route);
                            }
                            ActorController.targetLocked = false;
                            advance();
                            break;
                        }
                    case -2:
                    case 56:
                        state.command = -2;
                        state.cursor++;
                        break handled;
                    case -1:
                    case 50:
                        state.command = -1;
                        state.cursor--;
                        break handled;
                    default:
                        break handled;
                }
                advance();
                break;
            case 8:
                switch (state.command) {
                    case -7:
                        advance();
                        DrawUtil.offsetX = 0;
                        DrawUtil.offsetY = 0;
                        break handled;
                    case -6:
                    case -5:
                    case 53:
                        if (phraseCounts[state.row][state.col] > 0 && MainCanvas.phraseReady) {
                            MainCanvas.sendRequest(new Object[]{new short[]{0, 0, 0}, phraseTexts[state.row][state.col]}, 84);
                            MainCanvas.phraseReady = false;
                            while (state.kind != 0) {
                                advance();
                            }
                        }
                        break handled;
                    case -4:
                    case 54:
                        state.command = -4;
                        state.col++;
                        break handled;
                    case -3:
                    case 52:
                        state.command = -3;
                        state.col--;
                        break handled;
                    case -2:
                    case 56:
                        state.command = -2;
                        state.row++;
                        break handled;
                    case -1:
                    case 50:
                        state.command = -1;
                        state.row--;
                        break handled;
                    default:
                        break handled;
                }
            case 10:
            case 11:
            case 13:
            case 18:
            case 21:
            case 35:
            case 47:
            case 103:
            case 123:
            case 124:
            case 135:
            case 139:
            case 151:
            case 152:
            case 157:
            case 163:
            case 183:
            case 189:
            case 191:
            case 192:
            case 196:
            case 197:
            case 201:
            case 208:
            case 216:
            case 225:
            case 233:
            case 236:
            case 237:
            case 243:
            case 245:
            case 246:
                {
                    Object placeholder = null;
                    Panel panel = state.kind == 163 ? DrawUtil.chatAreas[selectedMenu]
                            : state.kind != 21 && state.kind != 216 && state.kind != 201
                            ? state.kind == 139 ? DrawUtil.menuArea : DrawUtil.chatArea : DrawUtil.popupArea;
                    switch (state.command) {
                        case -7:
                            if (state.kind == 163) {
                                MainCanvas.prevPageStart = 0;
                                MainCanvas.nextPageStart = 0;
                                MainCanvas.pageStart = 0;
                                advance();
                                DrawUtil.bottomArea.scroll = 0;
                                DrawUtil.bottomArea.layout();
                                DrawUtil.bottomArea.offset = 0;
                                DrawUtil.bottomAreaOpen = false;
                            } else if (state.kind == 10) {
                                MainCanvas.openScreen(6 + MainCanvas.player.profile().school);
                                advance();
                            } else if (state.kind != 208 && state.kind != 245 && state.kind != 246) {
                                if (state.kind == 183) {
                                    advance();
                                    for (int i = 0; i < optionMarks.length; i++) {
                                        if (optionMarks[i] == 1) {
                                            int choice = i;
                                            int swapped;
                                            if (i == 0) {
                                                swapped = 1;
                                                choice = swapped;
                                            } else if (i == 1) {
                                                swapped = 0;
                                                choice = swapped;
                                            }
                                            MainCanvas.connectionMode = 10 + choice;
                                        }
                                    }
                                    if (MainCanvas.connection != null) {
                                        MainCanvas.connection.close();
                                        MainCanvas.connection = null;
                                    }
                                } else {
                                    if (state.kind == 243) {
                                        resetTradeLabels();
                                    }
                                    advance();
                                }
                            } else {
                                resetLabels();
                                advance();
                            }
                            panel.needsRepaint = true;
                            break handled;
                        case -6:
                            {
                                if (state.kind == 163) {
                                    GameConst.selectedBuddy = null;
                                    int index = 0;
                                    while (index < panel.items.size()) {
                                        Object[] entryRow;
                                        int[] header = (int[]) (entryRow = (Object[]) panel.items.elementAt(index))[0];
                                        if (panel.row != header[1]) {
                                            index++;
                                            continue;
                                        }
                                        if (panel.col == header[2] && header[0] == 7) {
                                            Object[] info;
                                            int buddyId = (Integer) (info = (Object[]) entryRow[1])[0];
                                            Buddy buddy;
                                            (buddy = new Buddy(buddyId)).name = (String) info[1];
                                            GameConst.selectedBuddy = buddy;
                                        }
                                        panel.selected = index;
                                        panel.anchor = index;
                                        break;
                                    }
                                    if (GameConst.selectedBuddy == null) {
                                        panel.reset();
                                    }
                                    InputForm.show(0, MainCanvas.midlet);
                                    break handled;
                                }
                                if (state.kind != 192 && state.kind != 191) {
                                    if (state.kind == 139) {
                                        if (state.targets.kind == 134) {
                                            if (numberInput.equals("")) {
                                                return;
                                            }
                                            String digit;
                                            if (DrawUtil.isNumeric(digit = numberInput.substring(0, 1))) {
                                                int slot = Integer.parseInt(digit);
                                                Object[] payload;
                                                Skill skill = (Skill) (payload = (Object[]) state.data)[0];
                                                iconTextB[1][slot - 1] = new StringBuffer().append("<\u56fe\u6807")
                                                        .append(300 + skill.id).append(">").append(skill.name).toString();
                                                iconMapB[1][slot - 1] = 300 + skill.id;
                                                skillMapB[1][slot - 1] = 1000 + skill.id;
                                                advance();
                                                advance();
                                            }
                                            break handled;
                                        }
                                        Object[] payload;
                                        int[] request = (int[]) (payload = (Object[]) state.data)[0];
                                        MainCanvas.sendRequest(new Object[]{new Integer(request[0]), numberInput}, request[1]);
                                        break handled;
                                    }
                                    if (state.kind == 197) {
                                        if (targetText.length() != 0 && messageText.length() != 0) {
                                            Object[] payload = (Object[]) state.data;
                                            int chosen = -1;
                                            for (int i = 0; i < optionMarks.length; i++) {
                                                if (optionMarks[i] == 1) {
                                                    chosen = i;
                                                    break;
                                                }
                                            }
                                            if (chosen >= 0 && chosen <= optionValues.length - 1) {
                                                int value;
                                                if ((value = optionValues[chosen]) == 0) {
                                                    return;
                                                }
                                                MainCanvas.sendRequest(new Object[]{payload[0], Npc.accountId, targetText, messageText, new Integer(value)}, 114);
                                                break handled;
                                            }
                                            return;
                                        }
                                        return;
                                    }
                                    if (state.kind == 10) {
                                        MainCanvas.openScreen(6 + MainCanvas.player.profile().school);
                                        advance();
                                        break handled;
                                    }
                                    if (state.kind == 152) {
                                        if (mailTitle.length() != 0 && mailBody.length() != 0) {
                                            String body = InputForm.truncate(mailBody, 50);
                                            MainCanvas.sendRequest(new Object[]{state.data, mailTitle, body}, 132);
                                            advance();
                                            advance();
                                            break handled;
                                        }
                                        return;
                                    }
                                    if (state.kind == 208) {
                                        if (!oldPassword.equals(Npc.savedPassword)) {
                                            MainCanvas.addDialog(-1, 1, "M\u1eadt kh\u1ea9u c\u0169 kh\u00f4ng \u0111\u00fang!", -1);
                                            return;
                                        }
                                        if (newPassword.length() >= 4 && confirmPassword.length() >= 4) {
                                            if (!newPassword.equals(confirmPassword)) {
                                                MainCanvas.addDialog(-1, 1, "2 m\u1eadt kh\u1ea9u kh\u00f4ng gi\u1ed1ng nhau", -1);
                                                return;
                                            }
                                            MainCanvas.sendRequest(new Object[]{newPassword, new Byte((byte) 3)}, 80);
                                            advance();
                                            resetLabels();
                                            break handled;
                                        }
                                        MainCanvas.addDialog(-1, 1,
                                                "Chi\u1ec1u d\u00e0i m\u1eadt kh\u1ea9u m\u1edbi c\u1ee7a \u00edt nh\u1ea5t 4 k\u00fd t\u1ef1 !",
                                                -1);
                                        return;
                                    }
                                    if (state.kind == 245) {
                                        if (newPassword.length() >= 4 && confirmPassword.length() >= 4) {
                                            if (!newPassword.equals(confirmPassword)) {
                                                MainCanvas.addDialog(-1, 1, "2 m\u1eadt kh\u1ea9u kh\u00f4ng gi\u1ed1ng nhau", -1);
                                                return;
                                            }
                                            MainCanvas.sendRequest(new Object[]{newPassword, new Byte((byte) 1)}, 80);
                                            advance();
                                            resetLabels();
                                            break handled;
                                        }
                                        MainCanvas.addDialog(-1, 1,
                                                "Chi\u1ec1u d\u00e0i m\u1eadt kh\u1ea9u m\u1edbi c\u1ee7a \u00edt nh\u1ea5t 4 k\u00fd t\u1ef1 !",
                                                -1);
                                        return;
                                    }
                                    if (state.kind == 246) {
                                        MainCanvas.sendRequest(new Object[]{oldPassword, new Byte((byte) 2)}, 80);
                                        advance();
                                        resetLabels();
                                        break handled;
                                    }
                                    if (state.kind == 183) {
                                        advance();
                                        for (int i = 0; i < optionMarks.length; i++) {
                                            if (optionMarks[i] == 1) {
                                                int choice = i;
                                                int swapped;
                                                if (i == 0) {
                                                    swapped = 1;
                                                    choice = swapped;
                                                } else if (i == 1) {
                                                    swapped = 0;
                                                    choice = swapped;
                                                }
                                                MainCanvas.connectionMode = 10 + choice;
                                            }
                                        }
                                        if (MainCanvas.connection != null) {
                                            MainCanvas.connection.close();
                                            MainCanvas.connection = null;
                                        }
                                    }
                                    break handled;
                                }
                                if (userName.length() >= 4 && password.length() >= 4) {
                                    if (MainCanvas.connection == null) {
                                        if (MainCanvas.connectionMode < 3) {
                                            new ConnectThread(MainCanvas.connectionMode).start();
                                            Thread.yield();
                                            try {
                                                Thread.sleep(5000L);
                                            } catch (Exception ex) {}
                                        }
                                        if (MainCanvas.connection == null) {
                                            MainCanvas.connection = MainCanvas.connectionMode == 1 ? new HttpLink(MainCanvas.appContext, 13)
                                                    : MainCanvas.connectionMode < 10 ? new HttpLink(MainCanvas.appContext, 12)
                                                    : MainCanvas.connectionMode > 11 && MainCanvas.connectionMode != 14
                                                    ? new HttpLink(MainCanvas.appContext, MainCanvas.connectionMode)
                                                    : new SocketLink(MainCanvas.appContext, MainCanvas.connectionMode);
                                        }
                                    }
                                    if (state.kind == 192) {
                                        MainCanvas.player.id = 0;
                                        String[] login;
                                        MainCanvas.sendRequest(login = new String[]{userName, password}, 1);
                                        break handled;
                                    }
                                    if (state.kind == 191) {
                                        if (state.targets.kind == 187) {
                                            Object phoneHolder = null;
                                            String phone;
                                            if ((phone = MainCanvas.hasPhone ? phoneNumber : "14111111111").length() == 11
                                                    && Integer.parseInt(phone.substring(0, 1), 10) == 1
                                                    && Integer.parseInt(phone.substring(0, 2), 10) >= 12) {
                                                String[] register;
                                                MainCanvas.sendRequest(register = new String[]{userName, password, phone}, 10);
                                            } else {
                                                MainCanvas.addDialog(-1, 1,
                                                        "Xin vui l\u00f2ng nh\u1eadp s\u1ed1 \u0111i\u1ec7n tho\u1ea1i \u0111\u00fang!",
                                                        -1);
                                            }
                                        } else if (state.targets.kind == 31) {
                                            String[] register;
                                            MainCanvas.sendRequest(register = new String[]{userName, password, roleName, phoneNumber}, 9);
                                        }
                                    }
                                    break handled;
                                }
                                MainCanvas.addDialog(-1, 1,
                                        "Ng\u01b0\u1eddi d\u00f9ng t\u00ean v\u00e0 m\u1eadt kh\u1ea9u ph\u1ea3i c\u00f3 \u00edt nh\u1ea5t 4 k\u00fd t\u1ef1 !",
                                        -1);
                                break handled;
                            }
                        case -5:
                            if (state.kind == 151) {
                                handleAction(155, state.data);
                                break handled;
                            }
                            if (state.kind == 163) {
                                if (state.flag == 0) {
                                    if (selectedMenu == defaultMenu && panel.items.isEmpty()) {
                                        handleAction(174, (Object) null);
                                        break handled;
                                    }
                                    handleWidget(panel);
                                    break handled;
                                }
                                if (state.flag == 1) {
                                    switchTo(state.col, false);
                                }
                                break handled;
                            }
                            if (state.kind == 21) {
                                break handled;
                            }
                            handleWidget(panel);
                            break handled;
                        case -4:
                            if (state.kind == 163) {
                                if (state.flag == 1) {
                                    state.col++;
                                    switchTo(state.col, false);
                                    break handled;
                                }
                                if (state.flag == 0) {
                                    panel.moveRight();
                                }
                                break handled;
                            }
                            panel.moveRight();
                            break handled;
                        case -3:
                            if (state.kind == 163) {
                                if (state.flag == 1) {
                                    state.col--;
                                    switchTo(state.col, false);
                                    break handled;
                                }
                                if (state.flag == 0) {
                                    panel.moveLeft();
                                }
                                break handled;
                            }
                            panel.moveLeft();
                            break handled;
                        case -2:
                            if (state.kind == 163) {
                                if (state.flag == 1) {
                                    state.flag = 0;
                                    break handled;
                                }
                                panel.moveDown();
                                break handled;
                            }
                            panel.moveDown();
                            break handled;
                        case -1:
                            if (state.kind == 163) {
                                if (state.flag == 0) {
                                    if (!panel.lines.isEmpty() && panel.row != 0) {
                                        panel.moveUp();
                                        break handled;
                                    }
                                    state.flag = 1;
                                    break handled;
                                }
                                if (state.flag == 1) {
                                    state.flag = 0;
                                    panel.moveUp();
                                }
                                break handled;
                            }
                            panel.moveUp();
                            break handled;
                        case 42:
                            if (state.kind == 163) {
                                GameConst.selectedBuddy = null;
                                int index = 0;
                                while (index < panel.items.size()) {
                                    Object[] entryRow;
                                    int[] header = (int[]) (entryRow = (Object[]) panel.items.elementAt(index))[0];
                                    if (panel.row != header[1]) {
                                        index++;
                                        continue;
                                    }
                                    if (panel.col == header[2] && header[0] == 7) {
                                        Object[] info;
                                        int buddyId = (Integer) (info = (Object[]) entryRow[1])[0];
                                        Buddy buddy;
                                        (buddy = new Buddy(buddyId)).name = (String) info[1];
                                        GameConst.selectedBuddy = buddy;
                                    }
                                    panel.selected = index;
                                    panel.anchor = index;
                                    break;
                                }
                                if (GameConst.selectedBuddy == null) {
                                    panel.reset();
                                }
                                InputForm.show(0, MainCanvas.midlet);
                            }
                            break handled;
                        case 49:
                        case 50:
                        case 51:
                        case 52:
                        case 53:
                        case 54:
                        case 55:
                        case 56:
                        case 57:
                            if (state.kind == 163) {
                                if (state.command - 49 > DrawUtil.menuTabs.length - 1) {
                                    break handled;
                                }
                                state.col = state.command - 49;
                                switchTo(state.col, false);
                                break handled;
                            }
                            if (state.kind == 157) {
                                Entry entry = (Entry) state.data;
                                state.cursor = (byte) (state.command - 48);
                                if (state.cursor <= entry.maxCount && state.cursor > 0) {
                                    MainCanvas.sendRequest(new int[]{entry.groupId, entry.id, state.cursor}, 135);
                                    advance();
                                    panel.setText("");
                                }
                                break handled;
                            }
                            if (state.kind == 139) {
                                numberInput = (state.targets.kind == 134
                                        ? new StringBuffer().append(state.command - 48).append("Ch\u00eca kho\u00e1")
                                        : new StringBuffer().append(numberInput).append(state.command - 48)).toString();
                                openScreen(state.kind);
                                break handled;
                            }
                            switch (state.command) {
                                case 50:
                                    state.command = -1;
                                    panel.moveUp();
                                    break handled;
                                case 52:
                                    state.command = -3;
                                    panel.moveLeft();
                                    break handled;
                                case 53:
                                    handleWidget(panel);
                                    break handled;
                                case 54:
                                    state.command = -4;
                                    panel.moveRight();
                                    break handled;
                                case 56:
                                    state.command = -2;
                                    panel.moveDown();
                                    break handled;
                                default:
                                    break handled;
                            }
                        default:
                            break handled;
                    }
                }
            case 14:
            case 42:
            case 198:
                switch (state.command) {
                    case -7:
                        if (state.kind == 198) {
                            InputForm form = (InputForm) selectedObject;
                            MainCanvas.display.setCurrent(form);
                        }
                        advance();
                        if (pendingUpdates.size() > 0) {
                            MainCanvas.sendRequest(null, 47);
                            if (Npc.equipment[0] == null) {
                                MainCanvas.player.weaponId = 0;
                                MainCanvas.player.weaponStyle = 0;
                            } else {
                                Npc player;
                                byte style;
                                if (Npc.equipment[0].name.indexOf("Master's") != -1) {
                                    player = MainCanvas.player;
                                    style = 4;
                                } else if (Npc.equipment[0].name.indexOf("Master's") != -1) {
                                    player = MainCanvas.player;
                                    style = 5;
                                } else if (Npc.equipment[0].name.indexOf("B\u00ed \u1ea9n") != -1) {
                                    player = MainCanvas.player;
                                    style = 6;
                                } else {
                                    player = MainCanvas.player;
                                    style = 0;
                                }
                                player.weaponStyle = style;
                                MainCanvas.player.weaponId = Npc.equipment[0].appearance;
                            }
                            ActorController.updateWeapon(Npc.myNpc, MainCanvas.player.weaponId, MainCanvas.player.weaponStyle, MainCanvas.player.weaponColor);
                        }
                        break handled;
                    case -6:
                    case -5:
                        if (state.kind == 198) {
                            if (state.cursor >= Item.bag.size()) {
                                break handled;
                            }
                            InputForm form;
                            String text = (form = (InputForm) selectedObject).textField.getString();
                            String appended;
                            if ((appended = new StringBuffer().append(text).append("[").append(state.cursor).append("]")
                                    .toString()).length() <= form.textField.getMaxSize()) {
                                form.textField.setString(appended);
                            }
                            MainCanvas.display.setCurrent(form);
                            advance();
                            break handled;
                        }
                        if (state.kind == 42) {
                            if (state.cursor >= Item.bag.size()) {
                                break handled;
                            }
                            ItemStack stack = (ItemStack) Item.bag.elementAt(state.cursor);
                            DrawUtil.resourceCache = new ItemStack();
                            DrawUtil.resourceCache.item = stack.item;
                            if (state.targets.kind == 243) {
                                handleAction(244, stack);
                                break handled;
                            }
                            handleAction(43, stack);
                            break handled;
                        }
                        if (state.kind == 14) {
                            if (state.flag == 0) {
                                if (state.cursor < Item.bag.size()) {
                                    ItemStack stack;
                                    if ((stack = (ItemStack) Item.bag.elementAt(state.cursor)) != null) {
                                        GameCore target;
                                        int menuFlag;
                                        if (stack.item.type != 1) {
                                            if (stack.item.type >= 2 && stack.item.type <= 4 || stack.item.type >= 13 && stack.item.type <= 17) {
                                                target = state;
                                                menuFlag = 3;
                                            } else if (stack.item.type >= 41 && stack.item.type <= 92) {
                                                target = state;
                                                menuFlag = 4;
                                            } else {
                                                target = state;
                                                menuFlag = 2;
                                            }
                                        } else {
                                            target = state;
                                            menuFlag = 2;
                                        }
                                        target.flag = menuFlag;
                                    }
                                    state = newState(state, state.data, 20);
                                    openScreen(20);
                                    state.flag = state.targets.flag;
                                    state.targets.flag = 0;
                                }
                            } else if (state.flag == 1 && Npc.equipment[state.row] != null) {
                                state.flag = 5;
                                state = newState(state, state.data, 20);
                                openScreen(20);
                                state.flag = state.targets.flag;
                                state.targets.flag = 1;
                            }
                        }
                        break handled;
                    case -4:
                    case 54:
                        state.command = -4;
                        if (state.flag == 0) {
                            state.cursor++;
                            break handled;
                        }
                        if (state.flag == 1) {
                            state.row++;
                        }
                        break handled;
                    case -3:
                    case 52:
                        state.command = -3;
                        if (state.flag == 0) {
                            state.cursor--;
                            break handled;
                        }
                        if (state.flag == 1) {
                            state.row--;
                            if (state.row < 0) {
                                state.flag = 0;
                            }
                        }
                        break handled;
                    case -2:
                    case 56:
                        state.command = -2;
                        if (state.flag == 0) {
                            state.cursor += DrawUtil.columns;
                            break handled;
                        }
                        if (state.flag == 1) {
                            state.cursor = 0;
                            state.flag = 0;
                        }
                        break handled;
                    case -1:
                    case 50:
                        state.command = -1;
                        if (state.flag == 0) {
                            state.cursor -= DrawUtil.columns;
                            if (state.kind == 14 && state.cursor < 0) {
                                state.flag = 1;
                            }
                        }
                        break handled;
                    default:
                        break handled;
                }
            case 15:
                switch (state.command) {
                    case -7:
                        advance();
                        break handled;
                    case -6:
                    case -5:
                    case 53:
                        {
                            Npc player = MainCanvas.player;
                            if (state.flag == 1) {
                                if (player.profile().school < 2) {
                                    MainCanvas.addDialog(-1, 1, "Ch\u1ecdn Menpai tr\u01b0\u1edbc khi l\u00e0m \u0111i\u1ec1u n\u00e0y!",
                                            -1);
                                    return;
                                }
                                DrawUtil.chatArea.scroll = 0;
                                DrawUtil.chatArea.row = 0;
                                if (player.profile().stats[5] > 0 && player.profile().stats[5] != -Npc.freePoints) {
                                    if (state.row == 0) {
                                        if (Npc.addedPower >= 127) {
                                            return;
                                        }
                                        Npc.addedPower++;
                                        Npc.freePoints--;
                                        break handled;
                                    }
                                    if (state.row == 1) {
                                        if (Npc.addedAgility >= 127) {
                                            return;
                                        }
                                        Npc.addedAgility++;
                                        Npc.freePoints--;
                                        break handled;
                                    }
                                    if (state.row == 2) {
                                        if (Npc.addedStamina >= 127) {
                                            return;
                                        }
                                        Npc.addedStamina++;
                                        Npc.freePoints--;
                                        break handled;
                                    }
                                    if (state.row == 3) {
                                        if (Npc.addedWisdom >= 127) {
                                            return;
                                        }
                                        Npc.addedWisdom++;
                                        Npc.freePoints--;
                                        break handled;
                                    }
                                    if (state.row == 4) {
                                        if (Npc.addedSpirit >= 127) {
                                            return;
                                        }
                                        Npc.addedSpirit++;
                                        Npc.freePoints--;
                                    }
                                    break handled;
                                }
                                return;
                            }
                            if (state.flag == 2) {
                                if (Npc.freePoints == 0) {
                                    return;
                                }
                                MainCanvas.sendRequest(new int[]{Npc.addedPower, Npc.addedAgility, Npc.addedStamina, Npc.addedWisdom, Npc.addedSpirit}, 123);
                            }
                            break handled;
                        }
                    case -4:
                    case 54:
                        state.command = -4;
                        if (state.flag == 1) {
                            state.row++;
                        }
                        break handled;
                    case -3:
                    case 52:
                        state.command = -3;
                        if (state.flag == 1) {
                            state.row--;
                        }
                        break handled;
                    case -2:
                    case 56:
                        state.command = -2;
                        if (state.flag == 0) {
                            if (DrawUtil.chatArea.row == DrawUtil.chatArea.lines.size() - 1) {
                                DrawUtil.chatArea.scroll = 0;
                                DrawUtil.chatArea.row = 0;
                                state.flag = 1;
                                break handled;
                            }
                            DrawUtil.chatArea.moveDown();
                            break handled;
                        }
                        if (state.flag == 1) {
                            state.row += 2;
                            if (state.row > 4) {
                                state.row -= 2;
                                state.flag = 2;
                            }
                        }
                        break handled;
                    case -1:
                    case 50:
                        state.command = -1;
                        if (state.flag == 0) {
                            DrawUtil.chatArea.moveUp();
                            break handled;
                        }
                        if (state.flag == 2) {
                            state.flag--;
                            break handled;
                        }
                        if (state.flag == 1) {
                            if (state.row == 0) {
                                state.flag = 0;
                            } else {
                                state.row -= 2;
                            }
                        }
                        break handled;
                    default:
                        break handled;
                }
            case 16:
                if (state.command == -7) {
                    MainCanvas.openScreen(6 + MainCanvas.player.profile().school);
                    advance();
                    DrawUtil.offsetX = 0;
                    DrawUtil.offsetY = 0;
                }
                if (!Skill.all.isEmpty() && state.flag >= 0 && state.flag <= Skill.all.size() - 1) {
                    Skill skill = (Skill) Skill.all.elementAt(state.flag);
                    switch (state.command) {
                        case -6:
                        case -5:
                        case 53:
                            state.softLabels[1] = "OK";
                            handleAction(134, (Skill) Skill.all.elementAt(state.flag));
                            break handled;
                        case -4:
                        case 54:
                            state.command = -4;
                            state.flag++;
                            break handled;
                        case -3:
                        case 52:
                            state.command = -3;
                            state.flag--;
                            break handled;
                        case -2:
                        case 56:
                            {
                                state.command = -2;
                                int index = state.flag + 1;
                                while (true) {
                                    if (index >= Skill.all.size()) {
                                        break handled;
                                    }
                                    Skill next;
                                    if ((next = (Skill) Skill.all.elementAt(index)).parentId == skill.id) {
                                        state.flag = index;
                                        break handled;
                                    }
                                    index++;
                                }
                            }
                        case -1:
                        case 50:
                            {
                                state.command = -1;
                                int index = state.flag - 1;
                                while (true) {
                                    if (index < 0) {
                                        break handled;
                                    }
                                    Skill previous;
                                    if ((previous = (Skill) Skill.all.elementAt(index)).id == skill.parentId) {
                                        state.flag = index;
                                        break handled;
                                    }
                                    index--;
                                }
                            }
                        default:
                            break handled;
                    }
                }
                return;
            case 19:
                switch (state.command) {
                    case -7:
                        advance();
                        break handled;
                    case -6:
                        {
                            Buddy buddy;
                            Npc npc = Npc.loadOrCreate((buddy = (Buddy) state.data).playerId);
                            MainCanvas.connection.request(npc, 6);
                            break handled;
                        }
                    case -5:
                    case 53:
                        if (state.flag == 1) {
                            Buddy buddy;
                            Npc npc = Npc.loadOrCreate((buddy = (Buddy) state.data).playerId);
                            Item[] equipped = new Item[8];
                            Profile profile = npc.profile();
                            for (int i = 0; i < equipped.length; i++) {
                                equipped[i] = Item.byId(profile.equipIds[i]);
                            }
                            if (equipped[state.col] != null) {
                                handleAction(21, equipped[state.col]);
                            }
                        }
                        break handled;
                    case -4:
                    case 54:
                        state.command = -4;
                        if (state.flag == 1) {
                            state.col++;
                        }
                        break handled;
                    case -3:
                    case 52:
                        state.command = -3;
                        if (state.flag == 1) {
                            state.col--;
                        }
                        break handled;
                    case -2:
                    case 56:
                        state.command = -2;
                        if (state.flag == 0) {
                            if (DrawUtil.chatArea.row == DrawUtil.chatArea.lines.size() - 1) {
                                state.flag = 1;
                            } else {
                                DrawUtil.chatArea.moveDown();
                            }
                        }
                        break handled;
                    case -1:
                    case 50:
                        state.command = -1;
                        if (state.flag == 0) {
                            DrawUtil.chatArea.moveUp();
                            break handled;
                        }
                        if (state.flag == 1) {
                            state.flag--;
                        }
                        break handled;
                    default:
                        break handled;
                }
            case 20:
            case 40:
            case 74:
            case 92:
            case 99:
            case 127:
            case 142:
            case 150:
            case 155:
            case 159:
                {
                    Object[] payload;
                    Object[] menu;
                    boolean[] disabled = (boolean[]) (menu = (Object[]) (payload = (Object[]) state.data)[0])[1];
                    int[] keys = (int[]) menu[2];
                    int[] actions = (int[]) menu[3];
                    // A shortcut key selects its menu entry and acts like the select key.
                    for (int i = 0; i < keys.length; i++) {
                        if (state.command == keys[i]) {
                            state.command = -5;
                            state.cursor = i;
                            break;
                        }
                    }
                    switch (state.command) {
                        case -7:
                            break;
                        case -6:
                        case -5:
                            {
                                if (disabled[state.cursor]) {
                                    return;
                                }
                                if (state.kind == 40) {
                                    Object value;
                                    ItemStack stack = (ItemStack) (value = payload[1]);
                                    if (state.targets.flag == 1) {
                                        if (actions[state.cursor] == 41) {
                                            DrawUtil.resourceCache = new ItemStack();
                                            DrawUtil.resourceCache.item = stack.item;
                                            handleAction(41, stack);
                                            break handled;
                                        }
                                        if (actions[state.cursor] == 21) {
                                            handleAction(21, stack.item);
                                            break handled;
                                        }
                                        if (actions[state.cursor] == 175) {
                                            advance();
                                            openScreen(state.kind);
                                        }
                                        break handled;
                                    }
                                    if (state.targets.flag == 0 && actions[state.cursor] == 21) {
                                        handleAction(21, stack.item);
                                    }
                                    break handled;
                                }
                                if (state.kind == 74) {
                                    Object value;
                                    ItemStack stack = (ItemStack) (value = payload[1]);
                                    if (state.targets.flag == 1) {
                                        if (actions[state.cursor] == 41) {
                                            MainCanvas.sendRequest(new int[]{3, 0, stack.item.id}, 119);
                                            break;
                                        }
                                        if (actions[state.cursor] == 89) {
                                            int itemFlags;
                                            if (((itemFlags = stack.item.value) & 0x2000) == 8192) {
                                                handleAction(89, (Object) null);
                                                break handled;
                                            }
                                            MainCanvas.notifier.show("M\u1eb7t h\u00e0ng n\u00e0y kh\u00f4ng th\u1ec3 \u0111\u01b0\u1ee3c m\u00f3n qu\u00e0!",
                                                    16711680);
                                            break handled;
                                        }
                                        if (actions[state.cursor] == 88) {
                                            handleAction(88, (Object) null);
                                            break handled;
                                        }
                                        if (actions[state.cursor] == 6) {
                                            handleAction(6, (Object) null);
                                            break handled;
                                        }
                                        if (actions[state.cursor] == 86) {
                                            handleAction(21, stack.item);
                                        }
                                        break handled;
                                    }
                                    if (state.targets.flag == 0) {
                                        if (actions[state.cursor] == 77) {
                                            MainCanvas.sendRequest(new int[]{1, stack.item.id}, 117);
                                        } else if (actions[state.cursor] == 90) {
                                            MainCanvas.sendRequest(new int[]{2, stack.item.id}, 117);
                                        } else if (actions[state.cursor] == 86) {
                                            handleAction(21, stack.item);
                                        } else if (actions[state.cursor] == 6) {
                                            handleAction(6, (Object) null);
                                        } else if (actions[state.cursor] == 81) {
                                            if (Item.sellList.isEmpty()) {
                                                MainCanvas.sendRequest(new int[]{-1}, 52);
                                            }
                                            handleAction(91, (Object) null);
                                        } else if (actions[state.cursor] == 82) {
                                            MainCanvas.connection.requestNow(new Message(), 50);
                                            handleAction(95, (Object) null);
                                        } else {
                                            if (actions[state.cursor] == 85) {
                                                ActorController.keepTarget = !ActorController.keepTarget;
                                                MainCanvas.openScreen(4);
                                                break;
                                            }
                                            if (actions[state.cursor] == 83) {
                                                MainCanvas.phraseReady = true;
                                                handleAction(8, (Object) null);
                                            }
                                        }
                                    }
                                    break handled;
                                }
                                if (state.kind != 92 && state.kind != 99) {
                                    if (state.kind == 127) {
                                        if (actions[state.cursor] != 131 && actions[state.cursor] != 132) {
                                            if (actions[state.cursor] == 128) {
                                                handleAction(actions[state.cursor], (Object) null);
                                                break handled;
                                            }
                                            if (actions[state.cursor] == 129) {
                                                MainCanvas.sendRequest(null, 111);
                                                break;
                                            }
                                            if (actions[state.cursor] == 130) {
                                                if (payload[1] == null) {
                                                    return;
                                                }
                                                int[] ids = (int[]) payload[1];
                                                MainCanvas.sendRequest(new Integer(ids[0]), 112);
                                                break;
                                            }
                                            break handled;
                                        }
                                        DrawUtil.resourceCache = new ItemStack();
                                        DrawUtil.resourceCache.item = new Item();
                                        DrawUtil.resourceCache.item.type = (byte) (actions[state.cursor] - 131);
                                        DrawUtil.resourceCache.item.value = 0;
                                        DrawUtil.resourceCache.level = 1;
                                        handleAction(actions[state.cursor], payload[1]);
                                        break handled;
                                    }
                                    if (state.kind == 142) {
                                        Entry entry = (Entry) payload[1];
                                        if (actions[state.cursor] == 135) {
                                            DrawUtil.chatArea.setText(entry.name);
                                            handleAction(actions[state.cursor], (Object) null);
                                            break handled;
                                        }
                                        if (actions[state.cursor] == 143) {
                                            MainCanvas.sendRequest(new int[]{3, entry.id}, 117);
                                        }
                                        break handled;
                                    }
                                    if (state.kind == 150) {
                                        Object[] pair = (Object[]) payload[1];
                                        Entry entry = null;
                                        if (pair[0] != null) {
                                            entry = (Entry) pair[0];
                                        }
                                        if (actions[state.cursor] == 151) {
                                            DrawUtil.chatArea.setText(entry.name);
                                            handleAction(151, entry);
                                            break handled;
                                        }
                                        if (actions[state.cursor] == 152) {
                                            handleAction(152, pair[1]);
                                            break handled;
                                        }
                                        if (actions[state.cursor] == 153) {
                                            MainCanvas.sendRequest(new Object[]{new Integer(-1), "", ""}, 132);
                                            break;
                                        }
                                        if (actions[state.cursor] == 154) {
                                            MainCanvas.sendRequest(new Object[]{new Integer(-2), "", ""}, 132);
                                            break;
                                        }
                                        break handled;
                                    }
                                    if (state.kind == 155) {
                                        Entry entry = (Entry) payload[1];
                                        Buddy buddy = new Buddy(entry.id);
                                        int space;
                                        Buddy named;
                                        String name;
                                        if ((space = entry.name.indexOf(" ")) > -1) {
                                            named = buddy;
                                            name = entry.name.substring(0, space);
                                        } else {
                                            named = buddy;
                                            name = "C\u1ee5m t\u1eeb m\u1eadt kh\u1ea9u";
                                        }
                                        named.name = name;
                                        selectedBuddy = buddy;
                                        handleAction(actions[state.cursor], buddy);
                                        break handled;
                                    }
                                    if (state.kind == 159) {
                                        int craftType = (Integer) state.targets.data;
                                        int maxSlots = 5;
                                        if (craftType >= 8 || craftType == 3) {
                                            maxSlots = 1;
                                        }
                                        ItemStack stack = (ItemStack) payload[1];
                                        if (actions[state.cursor] == 160) {
                                            if (state.targets.row >= maxSlots) {
                                                state.targets.row = maxSlots - 1;
                                            }
                                            materialSlots[state.targets.row] = stack.item;
                                            state.targets.row++;
                                            break;
                                        }
                                        if (actions[state.cursor] == 161) {
                                            materialSlots = new Item[5];
                                            state.targets.row = 0;
                                            break;
                                        }
                                        if (actions[state.cursor] == 162) {
                                            if (state.targets.row >= 1) {
                                                if (craftType != 3) {
                                                    int[] request;
                                                    (request = new int[6])[0] = craftType;
                                                    for (int i = 0; i < 5; i++) {
                                                        int[] target;
                                                        int position;
                                                        int value;
                                                        if (materialSlots[i] == null) {
                                                            target = request;
                                                            position = i + 1;
                                                            value = 0;
                                                        } else {
                                                            target = request;
                                                            position = i + 1;
                                                            value = materialSlots[i].id;
                                                        }
                                                        target[position] = value;
                                                    }
                                                    MainCanvas.sendRequest(request, 129);
                                                    state.targets.row = 0;
                                                    materialSlots = new Item[5];
                                                    break;
                                                }
                                                handleAction(219, (Object) null);
                                            }
                                            break handled;
                                        }
                                        if (actions[state.cursor] == 21) {
                                            handleAction(actions[state.cursor], stack.item);
                                        }
                                        break handled;
                                    }
                                    if (state.kind == 20) {
                                        if (state.flag != 5) {
                                            if (state.targets.cursor < Item.bag.size()) {
                                                ItemStack stack = (ItemStack) Item.bag.elementAt(state.targets.cursor);
                                                switch (state.flag) {
                                                    case 2:
                                                        if (actions[state.cursor] == 21) {
                                                            handleAction(21, stack.item);
                                                            break handled;
                                                        }
                                                        if (actions[state.cursor] == 76) {
                                                            MainCanvas.addDialog(1247, stack.item.id,
                                                                    new StringBuffer()
                                                                    .append("B\u1ea1n c\u00f3 th\u1ef1c s\u1ef1 gi\u1ea3m xu\u1ed1ng")
                                                                    .append(stack.item.name).append("L\u00e0m g\u00ec?")
                                                                    .toString(), 1);
                                                            break;
                                                        }
                                                        break handled;
                                                    case 3:
                                                        if (actions[state.cursor] == 77) {
                                                            ItemUtil.useItem(stack.item);
                                                            break;
                                                        }
                                                        if (actions[state.cursor] == 21) {
                                                            handleAction(21, stack.item);
                                                            break handled;
                                                        }
                                                        if (actions[state.cursor] == 76) {
                                                            MainCanvas.addDialog(1247, stack.item.id,
                                                                    new StringBuffer()
                                                                    .append("B\u1ea1n c\u00f3 th\u1ef1c s\u1ef1 gi\u1ea3m xu\u1ed1ng")
                                                                    .append(stack.item.name).append("L\u00e0m g\u00ec?")
                                                                    .toString(), 1);
                                                            break;
                                                        }
                                                        break handled;
                                                    case 4:
                                                        if (actions[state.cursor] == 78) {
                                                            if (!ItemUtil.useItem(stack.item)) {
                                                                return;
                                                            }
                                                            if (ItemUtil.isUpgradable(stack.item)) {
                                                                MainCanvas.addDialog(1147, stack.item.id,
                                                                        "Item s\u1ebd b\u1ecb kh\u00f3a.C\u00f3 ch\u1eafc ch\u1eafn?",
                                                                        1);
                                                                break handled;
                                                            }
                                                            confirmSelection();
                                                            break;
                                                        }
                                                        if (actions[state.cursor] == 21) {
                                                            handleAction(21, stack.item);
                                                            break handled;
                                                        }
                                                        if (actions[state.cursor] == 216) {
                                                            Item[] equipment = Npc.equipment;
                                                            byte type;
                                                            int slot = slotIndexOf(type = stack.item.type);
                                                            if (Npc.equipment[slot] != null) {
                                                                Item[] pair;
                                                                (pair = new Item[2])[1] = stack.item;
                                                                pair[0] = equipment[slot];
                                                                handleAction(216, pair);
                                                                break handled;
                                                            }
                                                            handleAction(21, stack.item);
                                                            break handled;
                                                        }
                                                        if (actions[state.cursor] == 76) {
                                                            MainCanvas.addDialog(1247, stack.item.id,
                                                                    new StringBuffer()
                                                                    .append("B\u1ea1n c\u00f3 th\u1ef1c s\u1ef1 gi\u1ea3m xu\u1ed1ng")
                                                                    .append(stack.item.name).append("L\u00e0m g\u00ec?")
                                                                    .toString(), 1);
                                                            break;
                                                        }
                                                        break handled;
                                                    default:
                                                        break handled;
                                                }
                                                advance();
                                            }
                                        } else {
                                            int itemId = Npc.equipment[state.targets.row].id;
                                            if (actions[state.cursor] == 79) {
                                                if (Npc.equipment[state.targets.row] != null) {
                                                    Item.store(Npc.equipment[state.targets.row], 1, Item.bag, 100);
                                                    Npc.equipment[state.targets.row] = null;
                                                }
                                                pendingUpdates.addElement(new Object[]{new Integer(itemId), new Byte((byte) 1),
                                                        new Byte((byte) 1)});
                                                break;
                                            }
                                            if (actions[state.cursor] == 21) {
                                                handleAction(21, Item.byId(Npc.equipment[state.targets.row].id));
                                            }
                                        }
                                    }
                                    break handled;
                                }
                                Object value;
                                ItemStack stack = (ItemStack) (value = payload[1]);
                                if (state.targets.flag == 1) {
                                    if (actions[state.cursor] == 21) {
                                        handleAction(21, stack.item);
                                        break handled;
                                    }
                                    if (actions[state.cursor] != 41 && actions[state.cursor] != 97) {
                                        if (actions[state.cursor] == 98) {
                                            DrawUtil.resourceCache = new ItemStack();
                                            DrawUtil.resourceCache.item = stack.item;
                                            handleAction(actions[state.cursor], stack);
                                            break handled;
                                        }
                                        if (actions[state.cursor] == 67) {
                                            ItemUtil.refreshBadges();
                                            MainCanvas.connection.request(new Message(), 50);
                                            break;
                                        }
                                        break handled;
                                    }
                                    DrawUtil.resourceCache = new ItemStack();
                                    DrawUtil.resourceCache.item = stack.item;
                                    ItemStack editing;
                                    byte count;
                                    if (actions[state.cursor] == 41) {
                                        editing = DrawUtil.resourceCache;
                                        count = 1;
                                        editing.count = count;
                                    } else if (actions[state.cursor] == 97) {
                                        editing = DrawUtil.resourceCache;
                                        count = stack.count;
                                        editing.count = count;
                                    }
                                    handleAction(actions[state.cursor], stack);
                                    break handled;
                                }
                                if (state.targets.flag == 0) {
                                    if (actions[state.cursor] == 21) {
                                        handleAction(21, stack.item);
                                    } else if (actions[state.cursor] != 93 && actions[state.cursor] != 96) {
                                        if (actions[state.cursor] == 216) {
                                            Item[] equipment = Npc.equipment;
                                            byte type;
                                            int slot = slotIndexOf(type = stack.item.type);
                                            if (Npc.equipment[slot] != null) {
                                                Item[] pair;
                                                (pair = new Item[2])[1] = stack.item;
                                                pair[0] = equipment[slot];
                                                handleAction(216, pair);
                                            } else {
                                                handleAction(21, stack.item);
                                            }
                                        }
                                    } else if (stack.item.type == 18) {
                                        MainCanvas.addDialog(-1, 1,
                                                "Kh\u00f4ng ph\u1ea3i l\u00e0 nh\u00e0 \u0111i\u1ec1u h\u00e0nh c\u1ee7a b\u00e0i vi\u1ebft",
                                                -1);
                                    } else {
                                        DrawUtil.resourceCache = new ItemStack();
                                        DrawUtil.resourceCache.item = stack.item;
                                        DrawUtil.resourceCache.count = stack.count;
                                        handleAction(actions[state.cursor], stack);
                                    }
                                }
                                break handled;
                            }
                        case -2:
                        case 56:
                            state.command = -2;
                            state.cursor++;
                            break handled;
                        case -1:
                        case 50:
                            state.command = -1;
                            state.cursor--;
                            break handled;
                        default:
                            break handled;
                    }
                    advance();
                    break;
                }
            case 23:
                {
                    Quest quest = (Quest) state.data;
                    switch (state.command) {
                        case -7:
                            advance();
                            break;
                        case -6:
                            {
                                if (state.targets.kind == 2 && quest.stage % 10 != 0 && quest.stage != 18) {
                                    if (quest.stage != 0 && quest.stage != 18) {
                                        MainCanvas.addDialog(1001, quest.questId,
                                                new StringBuffer()
                                                .append("B\u1ea1n c\u00f3 th\u1ef1c s\u1ef1 mu\u1ed1n x\u00f3a")
                                                .append(quest.displayName).append("S\u1ee9 m\u1ec7nh?").toString(), 1);
                                        break handled;
                                    }
                                    advance();
                                    break;
                                }
                                short giverId = -1;
                                if (quest.stage != 9 && quest.stage != 1 && quest.stage != 2 && quest.stage != 4) {
                                    if (quest.stage == 18) {
                                        Quest.sendQuest(quest);
                                        break handled;
                                    }
                                    if (quest.stage == 10) {
                                        Quest.updateState(quest, 0, (short) -1);
                                        if (quest.stage == 1) {
                                            state.softLabels[1] = "\u0110\u00e3 ch\u1ea5p nh\u1eadn nhi\u1ec7m v\u1ee5";
                                        }
                                        break handled;
                                    }
                                    Object[] parentPayload;
                                    Object value;
                                    Message giver = (Message) (value = (parentPayload = (Object[]) state.targets.data)[1]);
                                    if (quest.stage != 10 && quest.stage != 18) {
                                        giverId = giver.id;
                                    }
                                    if (quest.stage % 10 != 0 && quest.stage != 7) {
                                        if (quest.stage == 8) {
                                            Quest.updateState(quest, 1, giverId);
                                        } else {
                                            advance();
                                            state.cursor = 0;
                                        }
                                    } else {
                                        Quest.updateState(quest, 0, giverId);
                                    }
                                    if (quest.stage % 10 == 0) {
                                        state.softLabels[1] = "Cho nhi\u1ec7m v\u1ee5";
                                        break handled;
                                    }
                                    if (quest.stage == 18) {
                                        state.softLabels[1] = "K\u00edch ho\u1ea1t nhi\u1ec7m v\u1ee5";
                                        break handled;
                                    }
                                    if (quest.stage != 8 && quest.stage != 7) {
                                        if (quest.stage == 9) {
                                            state.softLabels[1] = "Ti\u1ebfp theo";
                                            break handled;
                                        }
                                        if (quest.stage == 1) {
                                            state.softLabels[1] = "\u0110\u00e3 ch\u1ea5p nh\u1eadn nhi\u1ec7m v\u1ee5";
                                            break handled;
                                        }
                                        if (quest.stage != 2 && quest.stage != 4) {
                                            state.softLabels[1] = "Quay l\u1ea1i";
                                            break handled;
                                        }
                                        state.softLabels[1] = "Ho\u00e0n th\u00e0nh";
                                        break handled;
                                    }
                                    state.softLabels[1] = "\u0110\u00e1nh m\u1ea5t";
                                    break handled;
                                }
                                advance();
                                break;
                            }
                        case -5:
                        case 53:
                            handleWidget(quest.summary);
                            break handled;
                        case -4:
                        case 54:
                            state.command = -4;
                            quest.summary.moveRight();
                            break handled;
                        case -3:
                        case 52:
                            state.command = -3;
                            quest.summary.moveLeft();
                            break handled;
                        case -2:
                        case 56:
                            state.command = -2;
                            quest.summary.moveDown();
                            break handled;
                        case -1:
                        case 50:
                            state.command = -1;
                            quest.summary.moveUp();
                            break handled;
                        default:
                            break handled;
                    }
                    state.cursor = 0;
                    break;
                }
            case 24:
                {
                    Object[] payload;
                    Object value;
                    Message message = (Message) (value = (payload = (Object[]) state.data)[1]);
                    switch (state.command) {
                        case -7:
                            advance();
                            break handled;
                        case -6:
                        case -5:
                            if (message != null && message.entries != null && message.entries.size() > 0) {
                                if (state.cursor >= message.entries.size()) {
                                    return;
                                }
                                message.refreshTargets();
                                message.open(state.cursor);
                            }
                            break handled;
                        case -2:
                        case 56:
                            state.command = -2;
                            state.cursor++;
                            break handled;
                        case -1:
                        case 50:
                            state.command = -1;
                            state.cursor--;
                            break handled;
                        default:
                            break handled;
                    }
                }
            case 32:
            case 73:
            case 91:
            case 95:
            case 125:
                switch (state.command) {
                    case -7:
                        if (state.kind == 95 || state.kind == 91 || state.kind == 125) {
                            ItemUtil.refreshBadges();
                            DrawUtil.resourceCache = null;
                        }
                        advance();
                        break handled;
                    case -6:
                    case -5:
                        if (state.flag == 0) {
                            if (state.kind == 32) {
                                if (state.cursor >= Item.bag.size()) {
                                    break handled;
                                }
                                ItemStack stack = (ItemStack) Item.bag.elementAt(state.cursor);
                                selectedObject = new Integer(state.cursor);
                                handleAction(40, stack);
                                break handled;
                            }
                            if (state.kind == 73) {
                                if (state.cursor >= Item.shopGoods.size()) {
                                    break handled;
                                }
                                ItemStack stack = (ItemStack) Item.shopGoods.elementAt(state.cursor);
                                selectedObject = new Integer(state.cursor);
                                handleAction(74, stack);
                                break handled;
                            }
                            if (state.kind != 91 && state.kind != 125) {
                                if (state.kind == 95 && state.cursor < Item.bag.size()) {
                                    ItemStack stack = (ItemStack) Item.bag.elementAt(state.cursor);
                                    selectedObject = new Integer(state.cursor);
                                    handleAction(99, stack);
                                }
                                break handled;
                            }
                            if (state.cursor >= Item.bag.size()) {
                                break handled;
                            }
                            ItemStack stack = (ItemStack) Item.bag.elementAt(state.cursor);
                            selectedObject = new Integer(state.cursor);
                            handleAction(92, stack);
                            break handled;
                        }
                        if (state.flag == 1) {
                            if (state.kind == 32) {
                                if (state.row < Item.equipList.size()) {
                                    ItemStack stack = (ItemStack) Item.equipList.elementAt(state.row);
                                    selectedObject = new Integer(state.row);
                                    handleAction(40, stack);
                                }
                            } else if (state.kind == 73) {
                                if (state.row < Item.shopItems.size()) {
                                    ItemStack stack = (ItemStack) Item.shopItems.elementAt(state.row);
                                    selectedObject = new Integer(state.row);
                                    handleAction(74, stack);
                                }
                            } else if (state.kind == 91) {
                                if (state.row < Item.sellList.size()) {
                                    ItemStack stack = (ItemStack) Item.sellList.elementAt(state.row);
                                    selectedObject = new Integer(state.row);
                                    handleAction(92, stack);
                                }
                            } else if (state.kind == 95) {
                                if (state.row < Item.storage.size()) {
                                    ItemStack stack = (ItemStack) Item.storage.elementAt(state.row);
                                    selectedObject = new Integer(state.row);
                                    handleAction(99, stack);
                                }
                            } else if (state.kind == 125) {
                                Vector list = (Vector) state.data;
                                if (state.row < list.size()) {
                                    ItemStack stack = (ItemStack) list.elementAt(state.row);
                                    selectedObject = new Integer(state.row);
                                    handleAction(92, stack);
                                }
                            }
                        }
                        break handled;
                    case -4:
                    case 54:
                        state.command = -4;
                        if (state.flag == 0) {
                            state.cursor++;
                            break handled;
                        }
                        state.row++;
                        break handled;
                    case -3:
                    case 52:
                        state.command = -3;
                        if (state.flag == 0) {
                            state.cursor--;
                            break handled;
                        }
                        state.row--;
                        break handled;
                    case -2:
                    case 56:
                        {
                            state.command = -2;
                            if (state.flag == 0) {
                                state.cursor += DrawUtil.columns;
                                int pages = DrawUtil.cellWidth / DrawUtil.columns;
                                int page = state.row / DrawUtil.columns;
                                if (DrawUtil.cellWidth % DrawUtil.columns > 0) {
                                    pages++;
                                }
                                if (page >= pages) {
                                    state.flag = 0;
                                    state.cursor = 0;
                                }
                                break handled;
                            }
                            state.row += DrawUtil.columns;
                            int total = 0;
                            counted: {
                                Vector list;
                                if (state.kind == 32) {
                                    list = Item.equipList;
                                } else if (state.kind == 73) {
                                    list = Item.shopItems;
                                } else if (state.kind == 91) {
                                    list = Item.sellList;
                                } else if (state.kind == 95) {
                                    list = Item.storage;
                                } else {
                                    if (state.kind != 125) {
                                        break counted;
                                    }
                                    list = (Vector) state.data;
                                }
                                total = list.size();
                            }
                            int pages = total / DrawUtil.columns;
                            int page = state.row / DrawUtil.columns;
                            if (total % DrawUtil.columns > 0) {
                                pages++;
                            }
                            if (page >= pages) {
                                state.flag = 0;
                                state.row = 0;
                            }
                            break handled;
                        }
                    case -1:
                    case 50:
                        state.command = -1;
                        if (state.flag == 0) {
                            state.cursor -= DrawUtil.columns;
                            if (state.cursor < 0) {
                                state.flag = 1;
                                state.cursor = 0;
                            }
                            break handled;
                        }
                        state.row -= DrawUtil.columns;
                        if (state.row < 0) {
                            state.flag = 1;
                            state.row = 0;
                        }
                        break handled;
                    default:
                        break handled;
                }
            case 41:
            case 43:
            case 93:
            case 96:
            case 97:
            case 98:
            case 244:
                {
                    Object[] payload;
                    Object[] menu = (Object[]) (payload = (Object[]) state.data)[0];
                    Object placeholder = null;
                    ItemStack stack = (ItemStack) payload[1];
                    switch (state.command) {
                        case -8:
                        case -3:
                            {
                                if (state.kind == 98) {
                                    DrawUtil.resourceCache.item.price = DrawUtil.resourceCache.item.price / 10;
                                    int last = DrawUtil.popupArea.lines.size() - 1;
                                    String label = new StringBuffer().append("<\u8f93\u5165\u6570\u5b57")
                                            .append(String.valueOf(DrawUtil.resourceCache.item.price)).append(">").toString();
                                    DrawUtil.popupArea.lines.setElementAt(label, last);
                                    break handled;
                                }
                                DrawUtil.resourceCache.count = (byte) (DrawUtil.resourceCache.count / 10);
                                int last = DrawUtil.popupArea.lines.size() - 1;
                                String label = new StringBuffer().append("<\u8f93\u5165\u6570\u5b57")
                                        .append(String.valueOf(DrawUtil.resourceCache.count)).append(">").toString();
                                DrawUtil.popupArea.lines.setElementAt(label, last);
                                break handled;
                            }
                        case -7:
                            DrawUtil.resourceCache = null;
                            break;
                        case -6:
                            if (state.kind == 43) {
                                if (DrawUtil.resourceCache.count == 0) {
                                    break handled;
                                }
                                loadCache = new StringBuffer().append("<\u7269\u54c1").append(DrawUtil.resourceCache.item.id)
                                        .append("S\u1ed1 l\u01b0\u1ee3ng").append(DrawUtil.resourceCache.count).append(">").toString();
                                advance();
                                advance();
                                DrawUtil.resourceCache = null;
                                break handled;
                            }
                            if (state.kind == 244) {
                                if (DrawUtil.resourceCache.count == 0) {
                                    break handled;
                                }
                                for (int i = 0; i < exchangeSlots.length; i++) {
                                    String idText;
                                    if ((idText = exchangeSlots[i].substring(3, exchangeSlots[i].indexOf("S\u1ed1 l\u01b0\u1ee3ng")))
                                            .equals("")) {
                                        exchangeSlots[i] = new StringBuffer().append("<\u4ea4\u6362").append(DrawUtil.resourceCache.item.id)
                                                .append("S\u1ed1 l\u01b0\u1ee3ng").append(DrawUtil.resourceCache.count).append(">")
                                                .toString();
                                        break;
                                    }
                                    if (DrawUtil.resourceCache.item.id == Integer.parseInt(idText)) {
                                        break;
                                    }
                                }
                                advance();
                                advance();
                                DrawUtil.resourceCache = null;
                                break handled;
                            }
                            if (state.kind == 98) {
                                stack.item.price = DrawUtil.resourceCache.item.price;
                                pricedItems.addElement(stack.item);
                                advance();
                                advance();
                                DrawUtil.resourceCache = null;
                                break handled;
                            }
                            if (state.kind == 41) {
                                if (state.targets.kind == 40) {
                                    if (DrawUtil.resourceCache.count == 0) {
                                        break handled;
                                    }
                                    int counter = 0;
                                    int money;
                                    int remaining;
                                    if ((remaining = (money = Npc.gold) - DrawUtil.resourceCache.item.price * DrawUtil.resourceCache.count) < 0) {
                                        MainCanvas.addDialog(-1, 1, "Ti\u1ec1n kh\u00f4ng ph\u1ea3i l\u00e0 \u0111\u1ee7!", -1);
                                        byte affordable = (byte) (Npc.gold / DrawUtil.resourceCache.item.price);
                                        DrawUtil.resourceCache.count = affordable;
                                        advance();
                                        break;
                                    }
                                    int itemId = stack.item.id;
                                    int sellerId = ((Buddy) menu[0]).playerId;
                                    int[] request;
                                    MainCanvas.sendRequest(request = new int[]{sellerId, itemId, DrawUtil.resourceCache.item.price, DrawUtil.resourceCache.count}, 96);
                                    DrawUtil.resourceCache = null;
                                    advance();
                                    break;
                                }
                                if (state.targets.kind == 92 && DrawUtil.resourceCache.count != 0) {
                                    int counter = 0;
                                    int money;
                                    int remaining;
                                    if ((remaining = (money = Npc.gold) - DrawUtil.resourceCache.item.value * DrawUtil.resourceCache.count) < 0) {
                                        MainCanvas.addDialog(-1, 1, "Ti\u1ec1n kh\u00f4ng ph\u1ea3i l\u00e0 \u0111\u1ee7!", -1);
                                        byte affordable = (byte) (Npc.gold / DrawUtil.resourceCache.item.value);
                                        DrawUtil.resourceCache.count = affordable;
                                        advance();
                                        break;
                                    }
                                    if (Item.store(Item.byId(DrawUtil.resourceCache.item.id), DrawUtil.resourceCache.count, Item.bag, DrawUtil.cellWidth)) {
                                        Npc.gold -= DrawUtil.resourceCache.item.value * DrawUtil.resourceCache.count;
                                        int itemId = stack.item.id;
                                        int spare = 0;
                                        pendingUpdates.addElement(new Object[]{new Integer(itemId), new Byte(DrawUtil.resourceCache.count),
                                                new Byte((byte) 6)});
                                        DrawUtil.resourceCache = null;
                                        advance();
                                        break;
                                    }
                                    MainCanvas.addDialog(-1, 1, "B\u01b0u ki\u1ec7n \u0111\u1ea7y", -1);
                                }
                                break handled;
                            }
                            if (state.kind == 97) {
                                if (DrawUtil.resourceCache.count == 0) {
                                    break handled;
                                }
                                if (!Item.store(Item.byId(DrawUtil.resourceCache.item.id), DrawUtil.resourceCache.count, Item.bag, DrawUtil.cellWidth)) {
                                    MainCanvas.addDialog(-1, 1, "B\u01b0u ki\u1ec7n \u0111\u1ea7y", -1);
                                    break handled;
                                }
                                Item.remove(stack, DrawUtil.resourceCache.count, Item.storage);
                                int itemId = stack.item.id;
                                int counter = 0;
                                pendingUpdates.addElement(new Object[]{new Integer(itemId), new Byte(DrawUtil.resourceCache.count), new Byte((byte) 4)});
                                DrawUtil.resourceCache = null;
                                advance();
                                break;
                            }
                            if (state.kind == 93) {
                                if (DrawUtil.resourceCache.count == 0) {
                                    break handled;
                                }
                                Npc.gold += DrawUtil.resourceCache.item.value * DrawUtil.resourceCache.count;
                                Item.remove(stack, DrawUtil.resourceCache.count, Item.bag);
                                int itemId = stack.item.id;
                                int counter = 0;
                                pendingUpdates.addElement(new Object[]{new Integer(itemId), new Byte(DrawUtil.resourceCache.count), new Byte((byte) 5)});
                                DrawUtil.resourceCache = null;
                                advance();
                                break;
                            }
                            if (state.kind == 96 && DrawUtil.resourceCache.count != 0) {
                                if (Item.store(DrawUtil.resourceCache.item, DrawUtil.resourceCache.count, Item.storage, DrawUtil.storageCapacity)) {
                                    Item.remove(stack, DrawUtil.resourceCache.count, Item.bag);
                                    int itemId = stack.item.id;
                                    int counter = 0;
                                    pendingUpdates.addElement(new Object[]{new Integer(itemId), new Byte(DrawUtil.resourceCache.count),
                                            new Byte((byte) 3)});
                                    DrawUtil.resourceCache = null;
                                    advance();
                                    break;
                                }
                                MainCanvas.addDialog(-1, 1, "Kho \u0111\u1ea7y", -1);
                            }
                            break handled;
                        case -2:
                            DrawUtil.popupArea.moveDown();
                            break handled;
                        case -1:
                            DrawUtil.popupArea.moveUp();
                            break handled;
                        case 48:
                        case 49:
                        case 50:
                        case 51:
                        case 52:
                        case 53:
                        case 54:
                        case 55:
                        case 56:
                        case 57:
                            if (state.kind == 98) {
                                if (DrawUtil.resourceCache.item.price >= 0 && DrawUtil.resourceCache.item.price < 99999999) {
                                    DrawUtil.resourceCache.item.price = DrawUtil.resourceCache.item.price * 10 + state.command - 48;
                                    Item edited;
                                    int clamped;
                                    if (DrawUtil.resourceCache.item.price > 99999999) {
                                        edited = DrawUtil.resourceCache.item;
                                        clamped = 99999999;
                                        edited.price = clamped;
                                    } else if (DrawUtil.resourceCache.item.price < 0) {
                                        edited = DrawUtil.resourceCache.item;
                                        clamped = 0;
                                        edited.price = clamped;
                                    }
                                    int last = DrawUtil.popupArea.lines.size() - 1;
                                    String label = new StringBuffer().append("<\u8f93\u5165\u6570\u5b57")
                                            .append(String.valueOf(DrawUtil.resourceCache.item.price)).append(">").toString();
                                    DrawUtil.popupArea.lines.setElementAt(label, last);
                                }
                                break handled;
                            }
                            if (DrawUtil.resourceCache.count >= 0 && DrawUtil.resourceCache.count < stack.count) {
                                DrawUtil.resourceCache.count = (byte) (DrawUtil.resourceCache.count * 10 + state.command - 48);
                                ItemStack editing;
                                byte clamped;
                                if (DrawUtil.resourceCache.count > stack.count) {
                                    editing = DrawUtil.resourceCache;
                                    clamped = stack.count;
                                    editing.count = clamped;
                                } else if (DrawUtil.resourceCache.count < 0) {
                                    editing = DrawUtil.resourceCache;
                                    clamped = 0;
                                    editing.count = clamped;
                                }
                                int last = DrawUtil.popupArea.lines.size() - 1;
                                String label = new StringBuffer().append("<\u8f93\u5165\u6570\u5b57")
                                        .append(String.valueOf(DrawUtil.resourceCache.count)).append(">").toString();
                                DrawUtil.popupArea.lines.setElementAt(label, last);
                            }
                            break handled;
                        default:
                            break handled;
                    }
                    advance();
                    break;
                }
            case 80:
                switch (state.command) {
                    case -7:
                    case 35:
                        advance();
                        break handled;
                    case -6:
                    case -5:
                    case 42:
                    case 53:
                        {
                            MarketItem item = (MarketItem) state.data;
                            if (state.targets.kind == 221) {
                                MainCanvas.connection.request(item, 131);
                                break handled;
                            }
                            if (state.targets.kind == 75) {
                                handleAction(87, item);
                            }
                            break handled;
                        }
                    case -2:
                    case 56:
                        state.command = -2;
                        state.cursor++;
                        break handled;
                    case -1:
                    case 50:
                        state.command = -1;
                        state.cursor--;
                        break handled;
                    default:
                        break handled;
                }
            case 131:
            case 132:
                {
                    int shown = 0;
                    int lineIndex = 0;
                    Object[] priceField = (Object[]) GameConst.inputFields.elementAt(0);
                    Object[] levelField = (Object[]) GameConst.inputFields.elementAt(1);
                    String prefix = "<\u8f93\u5165\u6570\u5b57";
                    switch (state.command) {
                        case -8:
                        case -3:
                            {
                                int value;
                                if (DrawUtil.popupArea.row == ((Integer) levelField[1]).intValue()) {
                                    DrawUtil.resourceCache.level = DrawUtil.resourceCache.level / 10;
                                    value = DrawUtil.resourceCache.level;
                                    shown = value;
                                    lineIndex = DrawUtil.popupArea.row;
                                } else if (DrawUtil.popupArea.row == ((Integer) priceField[1]).intValue()) {
                                    DrawUtil.resourceCache.item.value = DrawUtil.resourceCache.item.value / 10;
                                    value = DrawUtil.resourceCache.item.value * 1000;
                                    shown = value;
                                    lineIndex = DrawUtil.popupArea.row;
                                }
                                String label = new StringBuffer().append(prefix).append(String.valueOf(shown)).append(">")
                                        .toString();
                                DrawUtil.popupArea.lines.setElementAt(label, lineIndex);
                                break handled;
                            }
                        case -7:
                            if (state.kind == 131 || state.kind == 132) {
                                DrawUtil.resourceCache = null;
                            }
                            advance();
                            break handled;
                        case -6:
                            advance();
                            advance();
                            MainCanvas.sendRequest(new int[]{DrawUtil.resourceCache.item.type + 1, DrawUtil.resourceCache.level, DrawUtil.resourceCache.item.value * 1000}, 110);
                            DrawUtil.resourceCache = null;
                            break handled;
                        case -2:
                            DrawUtil.popupArea.moveDown();
                            break handled;
                        case -1:
                            DrawUtil.popupArea.moveUp();
                            break handled;
                        case 48:
                        case 49:
                        case 50:
                        case 51:
                        case 52:
                        case 53:
                        case 54:
                        case 55:
                        case 56:
                        case 57:
                            if (DrawUtil.popupArea.row == ((Integer) levelField[1]).intValue()) {
                                if (DrawUtil.resourceCache.level >= 0) {
                                    DrawUtil.resourceCache.level = DrawUtil.resourceCache.level * 10 + state.command - 48;
                                    ItemStack editing;
                                    int clamped;
                                    if (DrawUtil.resourceCache.level > 99) {
                                        editing = DrawUtil.resourceCache;
                                        clamped = 99;
                                        editing.level = clamped;
                                    } else if (DrawUtil.resourceCache.level < 0) {
                                        editing = DrawUtil.resourceCache;
                                        clamped = 0;
                                        editing.level = clamped;
                                    }
                                    int level = DrawUtil.resourceCache.level;
                                    int line = DrawUtil.popupArea.row;
                                    String label = new StringBuffer().append(prefix).append(String.valueOf(level)).append(">")
                                            .toString();
                                    DrawUtil.popupArea.lines.setElementAt(label, line);
                                }
                                break handled;
                            }
                            if (DrawUtil.popupArea.row == ((Integer) priceField[1]).intValue()) {
                                DrawUtil.resourceCache.item.value = DrawUtil.resourceCache.item.value * 10 + state.command - 48;
                                Item edited;
                                int clamped;
                                if (DrawUtil.resourceCache.item.value < 1) {
                                    edited = DrawUtil.resourceCache.item;
                                    clamped = 1;
                                    edited.value = clamped;
                                } else if (DrawUtil.resourceCache.item.value > 150) {
                                    edited = DrawUtil.resourceCache.item;
                                    clamped = 150;
                                    edited.value = clamped;
                                }
                                int price = DrawUtil.resourceCache.item.value * 1000;
                                int line = DrawUtil.popupArea.row;
                                String label = new StringBuffer().append(prefix).append(String.valueOf(price)).append(">")
                                        .toString();
                                DrawUtil.popupArea.lines.setElementAt(label, line);
                            }
                            break handled;
                        default:
                            break handled;
                    }
                }
            case 158:
                switch (state.command) {
                    case -7:
                        materialSlots = new Item[5];
                        advance();
                        break handled;
                    case -6:
                    case -5:
                    case 53:
                        {
                            if (state.cursor >= Item.bag.size()) {
                                break handled;
                            }
                            ItemStack stack = (ItemStack) Item.bag.elementAt(state.cursor);
                            int craftType = (Integer) state.data;
                            if (stack.item.type == 18) {
                                MainCanvas.addDialog(-1, 1,
                                        "Kh\u00f4ng ph\u1ea3i l\u00e0 nh\u00e0 \u0111i\u1ec1u h\u00e0nh c\u1ee7a b\u00e0i vi\u1ebft",
                                        -1);
                                break handled;
                            }
                            if ((craftType == 8 || craftType == 7 || craftType == 6) && stack.item.type >= 41 && stack.item.type <= 92) {
                                int protectLevel = 0;
                                int gemLevel = 0;
                                if (stack.item.extra[stack.item.extra.length - 4] != '\0') {
                                    gemLevel = stack.item.extra[stack.item.extra.length - 4] & 0xff;
                                }
                                if (stack.item.extra[stack.item.extra.length - 3] != '\0') {
                                    protectLevel = stack.item.extra[stack.item.extra.length - 3] >> 8;
                                }
                                String actionName = "";
                                String chosenName;
                                if (craftType == 6) {
                                    chosenName = "N\u00e2ng c\u1ea5p";
                                    actionName = chosenName;
                                } else if (craftType == 7) {
                                    chosenName = "Tinh ch\u1ec9nh";
                                    actionName = chosenName;
                                } else if (craftType == 8) {
                                    chosenName = "Th\u00e1o d\u1ee1";
                                    actionName = chosenName;
                                }
                                String advice = "";
                                String adviceText;
                                if (craftType == 8) {
                                    if (gemLevel > 0) {
                                        adviceText = "\u0110\u1ec1 xu\u1ea5t m\u1ed9t t\u00e1ch \u0111\u00e1 qu\u00fd t\u1ea1i ngh\u1ec7 x\u00e2y d\u1ef1ng";
                                        advice = adviceText;
                                    }
                                } else if (gemLevel > 0 || protectLevel > 0) {
                                    advice = new StringBuffer().append(advice).append("\u0110\u1ec1 xu\u1ea5t m\u1ed9t")
                                            .toString();
                                    if (gemLevel > 0) {
                                        advice = new StringBuffer().append(advice)
                                                .append("T\u00e1ch \u0111\u00e1 qu\u00fd t\u1ea1i ngh\u1ec7 x\u00e2y d\u1ef1ng")
                                                .toString();
                                    }
                                    if (gemLevel > 0 && protectLevel > 0) {
                                        advice = new StringBuffer().append(advice).append("V\u00e0").toString();
                                    }
                                    if (protectLevel > 0) {
                                        adviceText = new StringBuffer().append(advice)
                                                .append("\u0110\u1ec3 c\u00e1c Mall - Exotic Nh\u00e0 mua \u0111\u1ec3 b\u1ea3o v\u1ec7 c\u00e1c nh\u00e0 khai th\u00e1c, b\u1ea3o v\u1ec7 l\u1edbp t\u0103ng c\u01b0\u1eddng")
                                                .toString();
                                        advice = adviceText;
                                    }
                                }
                                String warning = new StringBuffer().append(advice).append("\u0110\u1ec3 tr\u00e1nh").append(actionName)
                                        .append("").toString();
                                if (gemLevel > 0 || craftType != 8 && protectLevel > 0) {
                                    MainCanvas.addDialog(-102, 1, warning, 2);
                                }
                            }
                            handleAction(159, stack);
                            break handled;
                        }
                    case -4:
                    case 54:
                        state.command = -4;
                        state.cursor++;
                        break handled;
                    case -3:
                    case 52:
                        state.command = -3;
                        state.cursor--;
                        break handled;
                    case -2:
                    case 56:
                        state.command = -2;
                        state.cursor += DrawUtil.columns;
                        break handled;
                    case -1:
                    case 50:
                        state.command = -1;
                        state.cursor -= DrawUtil.columns;
                        break handled;
                    default:
                        break handled;
                }
            case 178:
                switch (state.command) {
                    case -7:
                        break;
                    case -6:
                    case -5:
                        {
                            int limit = skillEntries.length;
                            int adjusted;
                            if (Skill.all.isEmpty()) {
                                adjusted = 22;
                                limit = adjusted;
                            } else if (Skill.all.size() == 4) {
                                adjusted = 26;
                                limit = adjusted;
                            }
                            if (state.cursor > limit - 1) {
                                return;
                            }
                            int offset = state.cursor - menuEntries.length + 2;
                            if (state.cursor >= menuEntries.length - 2) {
                                if (state.targets.kind == 10) {
                                    selectedObject = new Integer(offset);
                                    handleAction(206, state.data);
                                    break handled;
                                }
                                if (state.targets.kind == 205) {
                                    MainCanvas.addDialog(-1, 1,
                                            "Ch\u1ec9 c\u00f3 th\u1ec3 ch\u1ecdn m\u1ed9t k\u1ef9 n\u0103ng duy nh\u1ea5t!",
                                            -1);
                                }
                                break handled;
                            }
                            Object[] payload;
                            Object[] menu = (Object[]) (payload = (Object[]) state.data)[0];
                            Object slotKey = payload[1];
                            String[] names = (String[]) menu[0];
                            int[] icons = (int[]) menu[1];
                            int[] actions;
                            if ((actions = (int[]) menu[2])[state.cursor] > 1000) {
                                int skillId = actions[state.cursor] - 1000;
                                for (int i = 0; i < Skill.all.size(); i++) {
                                    Skill skill = (Skill) Skill.all.elementAt(i);
                                    if (skillId == skill.id) {
                                        if (skill.level == 0) {
                                            MainCanvas.addDialog(-1, 1,
                                                    "B\u1ea1n kh\u00f4ng c\u1ea7n t\u00ecm hi\u1ec3u k\u1ef9 n\u0103ng n\u00e0y!",
                                                    -1);
                                            return;
                                        }
                                        break;
                                    }
                                    if (i == Skill.all.size() - 1) {
                                        MainCanvas.addDialog(-1, 1,
                                                "K\u1ef9 n\u0103ng c\u00e2y kh\u00f4ng ch\u1ee9a c\u00e1c k\u1ef9 n\u0103ng!",
                                                -1);
                                        return;
                                    }
                                }
                            }
                            if (state.targets.kind == 10 && icons[state.cursor] > -1) {
                                int slot = Integer.parseInt((String) slotKey);
                                iconMapB[slot / 10][slot % 10 - 1] = icons[state.cursor];
                                skillMapB[slot / 10][slot % 10 - 1] = actions[state.cursor];
                                iconTextB[slot / 10][slot % 10 - 1] = new StringBuffer().append("<\u56fe\u6807")
                                        .append(icons[state.cursor]).append(">").append(names[state.cursor]).toString();
                                break;
                            }
                            if (state.targets.kind == 205) {
                                if (actions[state.cursor] >= 1000 && actions[state.cursor] < 1100) {
                                    byte skillIndex = (byte) (actions[state.cursor] - 1000);
                                    if (SkillData.comboBlocked[skillIndex] == 0) {
                                        int combo = (Integer) selectedObject;
                                        comboNames[combo][state.targets.cursor - 1] = names[state.cursor];
                                        comboSkills[combo][state.targets.cursor - 1] = actions[state.cursor];
                                        advance();
                                        openScreen(state.kind);
                                    } else {
                                        MainCanvas.addDialog(-1, 1, "Skill n\u00e0y ko th\u1ec3 cho v\u00e0o combo", -1);
                                    }
                                } else {
                                    MainCanvas.addDialog(-1, 1, "Ch\u1ec9 c\u00f3 th\u1ec3 ch\u1ecdn c\u00e1c k\u1ef9 n\u0103ng!", -1);
                                }
                            }
                            break handled;
                        }
                    case -4:
                    case 54:
                        state.command = -4;
                        state.col++;
                        break handled;
                    case -3:
                    case 52:
                        state.command = -3;
                        state.col--;
                        break handled;
                    case -2:
                    case 56:
                        state.command = -2;
                        state.row++;
                        break handled;
                    case -1:
                    case 50:
                        state.command = -1;
                        state.row--;
                        break handled;
                    default:
                        break handled;
                }
                advance();
                break;
            case 186:
                {
                    if (state.data == null) {
                        return;
                    }
                    Object[] payload;
                    Object[] menu;
                    boolean[] disabled = (boolean[]) (menu = (Object[]) (payload = (Object[]) state.data)[0])[1];
                    int[] actions = (int[]) menu[3];
                    switch (state.command) {
                        case -7:
                            advance();
                            break handled;
                        case -6:
                        case -5:
                        case 53:
                            if (!disabled[state.cursor]) {
                                handleAction(actions[state.cursor], payload[1]);
                            }
                            break handled;
                        case -4:
                        case -2:
                        case 54:
                        case 56:
                            state.command = -2;
                            state.cursor++;
                            break handled;
                        case -3:
                        case -1:
                        case 50:
                        case 52:
                            state.command = -1;
                            state.cursor--;
                            break handled;
                        default:
                            break handled;
                    }
                }
            case 193:
            case 194:
                switch (state.command) {
                    case -7:
                        if (state.kind != 193 && (state.kind != 194 || state.targets.kind != 191)) {
                            advance();
                            break handled;
                        }
                        return;
                    case -6:
                        if (state.kind == 193) {
                            if (state.col < MainCanvas.roles.size()) {
                                Object[] role;
                                int[] info = (int[]) (role = (Object[]) MainCanvas.roles.elementAt(state.col))[1];
                                if (state.row == 0) {
                                    MainCanvas.sendRequest(new int[]{info[0], 1}, 3);
                                }
                                break handled;
                            }
                            handleAction(194, (Object) null);
                            break handled;
                        }
                        if (state.kind == 194) {
                            byte slot = (byte) (state.flag * 2 + state.col);
                            if (MainCanvas.directLogin) {
                                if (roleName.length() > 0) {
                                    MainCanvas.sendRequest(new Object[]{new int[]{state.col, slot, state.flag}, roleName}, 5);
                                } else {
                                    InputForm.show(0, MainCanvas.midlet);
                                }
                            } else {
                                MainCanvas.sendRequest(new Object[]{new int[]{state.col, slot, state.flag}, roleName}, 5);
                            }
                        }
                        break handled;
                    case -5:
                    case 53:
                        if (state.kind == 193) {
                            if (state.col < MainCanvas.roles.size()) {
                                Object[] role;
                                int[] info = (int[]) (role = (Object[]) MainCanvas.roles.elementAt(state.col))[1];
                                if (state.row == 0) {
                                    MainCanvas.sendRequest(new int[]{info[0], 1}, 3);
                                    break handled;
                                }
                                if (state.row == 1) {
                                    MainCanvas.addConfirmDialog(3, info[0],
                                            "B\u1ea1n c\u00f3 th\u1ef1c s\u1ef1 mu\u1ed1n x\u00f3a vai tr\u00f2 n\u00e0y?",
                                            1, 2);
                                }
                                break handled;
                            }
                            handleAction(194, (Object) null);
                            break handled;
                        }
                        if (state.kind == 194 && state.row == 3 && MainCanvas.directLogin) {
                            InputForm.show(0, MainCanvas.midlet);
                        }
                        break handled;
                    case -4:
                    case 54:
                        if (state.kind == 193) {
                            state.col++;
                            break handled;
                        }
                        if (state.kind == 194) {
                            if (state.row == 0) {
                                state.col++;
                            } else if (state.row == 1) {
                                state.flag++;
                                openScreen(state.kind);
                            }
                        }
                        break handled;
                    case -3:
                    case 52:
                        if (state.kind == 193) {
                            state.col--;
                            break handled;
                        }
                        if (state.kind == 194) {
                            if (state.row == 0) {
                                state.col--;
                            } else if (state.row == 1) {
                                state.flag--;
                                openScreen(state.kind);
                            }
                        }
                        break handled;
                    case -2:
                    case 56:
                        state.command = -2;
                        if (state.kind == 193) {
                            state.row++;
                            break handled;
                        }
                        if (state.kind == 194) {
                            if (state.row != 2) {
                                state.row++;
                            } else if (DrawUtil.popupArea.row == DrawUtil.popupArea.lines.size() - 1) {
                                state.row++;
                            } else {
                                DrawUtil.popupArea.moveDown();
                            }
                        }
                        break handled;
                    case -1:
                    case 50:
                        state.command = -1;
                        if (state.kind == 193) {
                            state.row--;
                            break handled;
                        }
                        if (state.kind == 194) {
                            if (state.row != 2) {
                                state.row--;
                            } else if (DrawUtil.popupArea.row == 0) {
                                state.row--;
                            } else {
                                DrawUtil.popupArea.moveUp();
                            }
                        }
                        break handled;
                    default:
                        break handled;
                }
            case 209:
                switch (state.command) {
                    case -7:
                        Tribe.current.visible = false;
                        MainCanvas.tribeActive = false;
                        break handled;
                    case -6:
                    case -5:
                        Tribe.current.visible = false;
                        break handled;
                    default:
                        break handled;
                }
            default:
                advance();
                break;
        }
        // Keep the scroll position in step with the cursor after a navigation key.
        if (state.command == -1 || state.command == -2 || state.command == -3 || state.command == -4) {
            GameCore view;
            int position;
            if (state.kind != 32 && state.kind != 73 && state.kind != 91 && state.kind != 95 && state.kind != 125
                    && state.kind != 158 && state.kind != 14 && state.kind != 42 && state.kind != 198) {
                view = state;
                position = state.cursor;
                view.cursorRow = position;
            } else if (state.flag != 0) {
                state.rowPage = state.row / DrawUtil.columns;
            } else {
                view = state;
                position = state.cursor / DrawUtil.columns;
                view.cursorRow = position;
            }
        }
        state.command = 0;
    }
}
