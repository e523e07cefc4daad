import java.util.Vector;

// Xử lý dùng vật phẩm, kỹ năng và các lệnh hành động theo số.
public final class ActionDispatcher extends DispatcherBase {

    // Đọc id và số lượng vật phẩm từ chuỗi gợi ý
    private static int[] loadResourceString() {
        int findText = hintText.indexOf("Tìm");
        int countText = hintText.indexOf("Số lượng");
        if (findText >= 0 && countText >= 0) {
            // Trích xuất ID vật phẩm từ chuỗi
            int itemId = Integer.parseInt(hintText.substring(findText + 2, countText));
            int itemCount = Integer.parseInt(hintText.substring(countText + 2, hintText.length() - 1));

            // Tìm vật phẩm theo id
            Item curItem = Item.findById(itemId);
            if (curItem.category == 20 || curItem.category == 18) {
                return null;
            }
            // Vật phẩm ràng buộc không trả về
            if (curItem.category >= 41 && curItem.category <= 92) {
                if (ItemText.lockStateNames[curItem.statData[curItem.statData.length - 3] & 0xFFFF].equals(" ràng buộc")) {
                    return null;
                }
            }
            return new int[] { itemId, itemCount };
        }
        return null;
    }

    // Xác định nhóm ô dựa trên loại vật phẩm (type); loại khác trả về chính nó
    private static int groupIndex(int type) {
        int group;
        int result;
        if (type != 41 && type != 61 && type != 69 && type != 77 && type != 85) {
            if (type != 42 && type != 62 && type != 70 && type != 78 && type != 86) {
                if (type != 43 && type != 44 && type != 45 && type != 46 && type != 55
                        && type != 63 && type != 71 && type != 79 && type != 87) {
                    if (type != 47 && type != 64 && type != 72 && type != 80 && type != 88) {
                        if (type != 48 && type != 65 && type != 73 && type != 81 && type != 89) {
                            if (type != 49 && type != 66 && type != 74 && type != 82 && type != 90) {
                                if (type != 50 && type != 67 && type != 75 && type != 83 && type != 91) {
                                    if (type >= 51 && type <= 54 || type == 56 || type == 68 || type == 76
                                            || type == 84 || type == 92) {
                                        result = 0;
                                        return result;
                                    }

                                    result = type;
                                    return result;
                                }

                                group = 7;
                            } else {
                                group = 4;
                            }
                        } else {
                            group = 5;
                        }
                    } else {
                        group = 6;
                    }
                } else {
                    group = 1;
                }
            } else {
                group = 2;
            }
        } else {
            group = 3;
        }

        result = group;
        return result;
    }

    // Mặc trang bị vào nhân vật
    public static void equipItem() {
        EntryRef entry = (EntryRef) Item.entries.elementAt(mainGame.nextState.slot);
        int slotIndex = groupIndex(entry.body.category);
        if (Npc.npcSlots[slotIndex] != null) {
            // Rút vật phẩm cũ ra
            Item.moveItem(Npc.npcSlots[slotIndex], 1, Item.entries, 100);
        }
        // Gán trang bị mới vào slot
        Npc.npcSlots[slotIndex] = entry.body;
        Item.moveEntry(entry, 1, Item.entries);
        itemRequests.addElement(new Object[]{new Integer(entry.body.id), new Byte((byte) 1), new Byte((byte) 0)});
        mainGame.cursorY = 0;
    }

    // Thêm vật phẩm vào hàng chờ
    public static void enqueueItem(int itemId) {
        EntryRef entry = (EntryRef) Item.entries.elementAt(mainGame.slot);
        itemRequests.addElement(new Object[]{new Integer(itemId), new Byte(entry.flag), new Byte((byte) 2)});
        Item.moveEntry(entry, entry.flag, Item.entries);
    }

    // Chọn khung theo chỉ số và đặt lại vị trí dòng
    private static void selectPanel(int channelIndex, boolean forceSelect) {
        if (selectedMenu != channelIndex || forceSelect) {
            selectedMenu = DrawUtil.wrapIndex(channelIndex, DrawUtil.channelDirty.length);
            Panel chatArea = DrawUtil.chatAreas[selectedMenu];
            DrawUtil.channelDirty[selectedMenu] = false;

            // Nội dung rỗng
            if (chatArea.lines.isEmpty()) {
                chatArea.reset();
                return;
            }

            chatArea.startLine = chatArea.lines.size() - 1;
            chatArea.endLine = chatArea.startLine;

            // Tìm dòng cuối cùng có cờ bằng 0
            for (int i = chatArea.rows.size() - 1; i >= 0; i--) {
                Object[] rowData = (Object[]) chatArea.rows.elementAt(i);
                int[] lineInfo = (int[]) rowData[0];
                if (lineInfo[2] == 0) {
                    chatArea.cursorIndex = 0;
                    chatArea.firstRow = i;
                    chatArea.focusRow = chatArea.firstRow;
                    return;
                }
            }
        }
    }

    // Chuyển sang trạng thái kế tiếp và khôi phục khung hiển thị
    public static void resolveAction() {
        if (mainGame.nextState == null) {
            return;
        }

        switch (mainGame.kind) {
            case 10:
            case 11:
            case 13:
            case 15:
            case 18:
            case 19:
            case 24:
            case 35:
            case 47:
            case 103:
            case 123:
            case 124:
            case 152:
            case 183:
            case 189:
            case 191:
            case 192:
            case 196:
            case 197:
            case 208:
            case 225:
            case 233:
            case 245:
            case 246:
                DrawUtil.chatArea.setBounds(10, DrawUtil.rowHeight + 9 + 7, DrawUtil.screenWidth - 23,
                        DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
                DrawUtil.chatArea.activate();
                break;
            case 21:
            case 41:
            case 43:
            case 93:
            case 96:
            case 97:
            case 98:
            case 131:
            case 132:
            case 194:
            case 201:
            case 216:
            case 244:
                DrawUtil.popupArea.setBounds((DrawUtil.screenWidth - 124) / 2,
                        (DrawUtil.screenHeight - 14 - 112) / 2, 124, 112);
                DrawUtil.popupArea.activate();
                break;
            case 139:
                DrawUtil.menuArea.activate();
                break;
            default:
                break;
        }

        mainGame.selectedRow = 0;
        mainGame.selectedCol = 0;
        mainGame.cursorY = 0;
        mainGame.pressCount = 0;
        mainGame.holdCount = 0;
        mainGame = mainGame.nextState;

        switch (mainGame.kind) {
            case 0:
                Npc.session.friends.removeAllElements();
                Npc.session.enemies.removeAllElements();
                Npc.session.items.removeAllElements();
                Npc.session.skills.removeAllElements();
                Npc.session.tasks.removeAllElements();
                Npc.session.guildMembers.removeAllElements();
                Npc.session.nearby.removeAllElements();
                break;
            case 155:
                UserMenuState data = (UserMenuState) ((Object[]) mainGame.payload)[1];
                DrawUtil.chatArea.appendLine(data.inviterName);
                break;
            case 2:
            case 10:
            case 18:
            case 24:
            case 35:
            case 103:
            case 243:
                mainGame.tabIndex = 0;
                handleSlot(mainGame.kind);
                break;
            case 16:
                mainGame.labels[1] = "Menu";
                break;
            default:
                break;
        }
    }

    // Xác định lệnh có thể sử dụng
    private static boolean canUseAction(int slotKey) {
        if (Npc.session.effects.isEmpty()
                && (GameClient.hudInfo == null || Scene.isAtTarget(Npc.session))) {
            String errorMsg = GameClient.getStatusText();
            if (!errorMsg.equals("") && (Npc.session.maxMana & 1024) != 1024) {
                GameClient.messagePanel.addLine(errorMsg, 0xFF0000);
                Scene.targetLocked = false;
                if ((Npc.session.maxMana & 4) == 4 && Npc.session.owner != null) {
                    Npc.session.owner.hasTarget = false;
                    Npc.session.owner = null;
                }
                return false;
            }

            if (SkillTable.modes[slotKey] == 2) {
                if (!Npc.debugFlag) {
                    return false;
                }
            } else if (SkillTable.modes[slotKey] == 3) {
                if (!Npc.soundFlag) {
                    return false;
                }
            } else if (SkillTable.modes[slotKey] == 4) {
                if (!Npc.musicFlag) {
                    return false;
                }
            } else if (SkillTable.modes[slotKey] == 5) {
                if (!Npc.fullscreenFlag) {
                    return false;
                }
            } else if (SkillTable.modes[slotKey] == 6 && !Npc.visibleFlag) {
                return false;
            }

            int[] countData = SkillTable.counts;
            if (countData[0] != countData[1] && SkillTable.modes[slotKey] == 0) {
                return false;
            }
            Object[] slotData = (Object[]) SkillTable.slots[slotKey];
            // Không có dữ liệu
            if (slotData[1] == null) {
                return false;
            }
            int[] usageData = (int[]) slotData[1];
            if (usageData[0] != usageData[1]) {
                return false;
            }
            if (usageData[0] == usageData[1]) {
                if (slotKey > 0) {
                    for (int i = 0; i < GameItem.items.size(); i++) {
                        GameItem item = (GameItem) GameItem.items.elementAt(i);
                        if (slotKey == item.kind) {
                            if (GameClient.localPlayer.npcMaxLevel < item.level) {
                                GameClient.messagePanel.addLine("Mana hết rồi kìa.=.=", 0xFF0000);
                                return false;
                            }
                            break;
                        }
                        // Không tìm thấy kỹ năng
                        if (i == GameItem.items.size() - 1) {
                            Scene.targetLocked = false;
                            return false;
                        }
                    }
                }
                if (SkillTable.modes[slotKey] == 0) {
                    Npc.session.enemies.removeAllElements();
                    Npc.session.tasks.removeAllElements();
                }

                if (SkillTable.targets[slotKey] == 2 && Npc.session.owner != null
                        && (Npc.session.owner.team != 0 && Npc.session.owner.maxHitPoints == 0
                        || Npc.session.owner.team == 0 && Npc.findNpc(Npc.session.owner.index).npcMinValue == 0
                        || Npc.session.owner.attacking)) {
                    Npc.session.owner.hasTarget = false;
                    Npc.session.owner = null;
                    return false;
                }

                if (Npc.session.hidden || Scene.keepTarget && Npc.session.dead) {
                    if (Npc.session.owner != null) {
                        GameUnit actor = Npc.session;
                        if (GameClient.pendingUnit != null && Npc.session.hidden && !Npc.session.visible) {
                            actor = GameClient.pendingUnit;
                        }
                        // Mục tiêu ở xa hơn 7 ô thì bỏ chọn
                        if (Npc.session.owner.team != 0
                                && (DrawUtil.absValue(actor.dirX - Npc.session.owner.width) > 7
                                || DrawUtil.absValue(actor.kind - Npc.session.owner.posY) > 7)) {
                            Npc.session.owner.hasTarget = false;
                            Npc.session.owner = null;
                            return false;
                        }
                        return true;
                    }
                    if (Npc.session.hidden) {
                        if (SkillTable.targets[slotKey] == 1) {
                            return true;
                        }
                        return false;
                    }
                }

                if (SkillTable.targets[slotKey] == 2) {
                    // Chưa lựa chọn mục tiêu
                    if (Npc.session.owner == null) {
                        Vector validTargets = new Vector();
                        for (int i = 0; i < Scene.visibleActors.size(); i++) {
                            GameUnit actor = (GameUnit) Scene.visibleActors.elementAt(i);
                            boolean listed;
                            if (Npc.session.stunned) {
                                listed = actor.team != 0 || actor.stunned && actor.frozen != Npc.session.frozen;
                            } else if (actor.team == 0) {
                                if (actor.attacking || selectedTab == 0 || selectedTab == 1) {
                                    listed = false;
                                } else if (selectedTab == 2) {
                                    Npc target = Npc.findNpc(actor.index);
                                    listed = target == null || GameClient.localPlayer.npcTitle.length() <= 0
                                            || (GameClient.localPlayer.npcTitle.length() > 2
                                            ? !target.npcTitle.startsWith(GameClient.localPlayer.npcTitle.substring(0,
                                                    GameClient.localPlayer.npcTitle.length() - 2))
                                            : !target.npcTitle.startsWith(GameClient.localPlayer.npcTitle));
                                } else {
                                    listed = selectedTab != 3 || actor.level / 2 != Npc.session.level / 2;
                                }
                            } else {
                                listed = actor.team != 1 || actor.maxHitPoints != 0
                                        && DrawUtil.rectsOverlap(actor.cooldownTimer, actor.delayTicks, 1, 1,
                                        Npc.session.cooldownTimer - 80, Npc.session.delayTicks - 80, 160, 160);
                            }
                            if (listed && actor.team != 3 && (actor.team != 2 || actor.maxHitPoints != 0)) {
                                validTargets.addElement(actor);
                            }
                        }

                        DrawUtil.updateNearestTarget(validTargets);
                        // Không có đối tượng
                        if (Npc.session.owner == null) {
                            if (!Scene.keepTarget || !Scene.dirty) {
                                Scene.targetLocked = false;
                            }
                            return false;
                        }
                    }

                    errorMsg = "";
                    if (Npc.session.owner.team == 3) {
                        errorMsg = "Không thể tấn công của họ!";
                    } else if (Npc.session.owner.team == 2 && Npc.session.owner.maxHitPoints == 0) {
                        errorMsg = "Không thể tấn công NPC!";
                    } else if (Npc.session.owner.team == 0 && Npc.session.owner.attacking) {
                        errorMsg = "Không thể tấn công đồng đội";
                    }

                    if ((Npc.session.owner.maxMana & 4) == 4) {
                        return false;
                    }

                    if (errorMsg.length() > 0) {
                        GameClient.messagePanel.addLine(errorMsg, 0xFF0000);
                        Scene.targetLocked = false;
                        Npc.session.owner.hasTarget = false;
                        Npc.session.owner = null;
                        return false;
                    }

                    if (Scene.keepTarget && Npc.session.dead) {
                        return true;
                    }

                    byte distance = ((Byte) slotData[2]).byteValue();
                    if (Npc.session.owner.team == 0) {
                        Npc.session.owner.width = Npc.session.owner.dirX;
                        Npc.session.owner.posY = Npc.session.owner.kind;
                    }

                    int[] block1 = DrawUtil.centerRange(Npc.session.dirX, Npc.session.kind,
                            Npc.session.owner.width, Npc.session.owner.posY, 7);
                    int[] block2 = DrawUtil.centerRange(block1[0], block1[1],
                            Npc.session.owner.dirX, Npc.session.owner.kind, distance);
                    // Chưa đứng trong tầm thì tìm đường tới mục tiêu
                    if (block2[0] != Npc.session.dirX || block2[1] != Npc.session.kind) {
                        GridPathFinder.targetIndex = -1;
                        GridPathFinder.findPathBetween(Npc.session.kind, Npc.session.dirX, block2[1], block2[0],
                                Npc.session.effects);
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    // Xử lý thao tác kỹ năng
    public static void consumeAction(int slotKey) {
        if (!ActionDispatcher.canUseAction(slotKey)) {
            return;
        }

        int[] countData = SkillTable.counts;
        Object[] slotData = (Object[]) SkillTable.slots[slotKey];
        // Không có dữ liệu
        if (slotData[1] == null) {
            return;
        }

        int[] usageData = (int[]) slotData[1];
        if (usageData[0] != usageData[1]) {
            return;
        }

        if (SkillTable.modes[slotKey] == 0) {
            countData[0]--;
        }
        usageData[0]--;

        if (SkillTable.modes[slotKey] == 3) {
            if (Npc.soundFlag) {
                Npc.soundFlag = false;
            }
        } else if (SkillTable.modes[slotKey] == 4) {
            if (Npc.musicFlag) {
                Npc.musicFlag = false;
            }
        } else if (SkillTable.modes[slotKey] == 5) {
            Npc.selectedIndex = 0;
            Npc.fullscreenFlag = false;
        }

        Scene.setActorAction(Npc.session, slotKey);
        Scene.assignTask(Npc.session, slotKey);

        if (!stateStack.isEmpty()) {
            stateStack.removeElementAt(0);
        }
    }

    // Xếp các kỹ năng của tổ hợp vào hàng chờ rồi dùng kỹ năng đầu tiên
    public static void fillSkillQueue(int slotIndex) {
        int slotKey = slotIndex - 100;
        if (slotKey < 0 || slotKey > slotCounts.length - 1) {
            return;
        }

        if (ActionDispatcher.stateStack.isEmpty()) {
            for (int i = 0; i < slotCounts[slotKey].length; i++) {
                if (slotCounts[slotKey][i] >= 1000) {
                    // Trích id kỹ năng thật
                    int itemId = slotCounts[slotKey][i] % 1000;
                    int j = 0;
                    for (; j < GameItem.items.size(); j++) {
                        GameItem item = (GameItem) GameItem.items.elementAt(j);
                        if (itemId == item.kind) {
                            if (item.slot == 0) {
                                GameClient.addDialog(-1, 1, "Các kỹ năng chưa học", -1);
                                ActionDispatcher.stateStack.removeAllElements();
                                return;
                            }
                            break;
                        }

                        // Không tìm thấy kỹ năng
                        if (j == GameItem.items.size() - 1 && itemId > 0) {
                            GameClient.addDialog(-1, 1, "Kỹ năng cây không chứa các kỹ năng!", -1);
                            ActionDispatcher.stateStack.removeAllElements();
                            return;
                        }
                    }

                    Object[] slotData = (Object[]) SkillTable.slots[itemId];
                    int[] usageData = (int[]) slotData[1];

                    if (usageData[1] >= GameClient.priceA[1]) {
                        if (usageData[0] != usageData[1]) {
                            continue;
                        }
                        ActionDispatcher.stateStack.addElement(new Byte((byte) itemId));
                        continue;
                    }
                    if (GameClient.priceA[0] != GameClient.priceA[1]) {
                        continue;
                    }
                    ActionDispatcher.stateStack.addElement(new Byte((byte) itemId));
                }
            }

            if (GameClient.priceA[0] == GameClient.priceA[1]) {
                GameClient.priceA[0]--;
            }
        }

        if (!ActionDispatcher.stateStack.isEmpty()) {
            byte itemIndex = ((Byte) DispatcherBase.stateStack.elementAt(0)).byteValue();
            ActionDispatcher.consumeAction(itemIndex);
        }
    }

    // Xử lý các lệnh
    private static void handleCommand(int kind, String text) {
        if (kind < 0) {
            return;
        }
        if (kind >= 1000) {
            if (Npc.session.resistance > 0) {
                return;
            }
            int itemId = kind % 1000;
            if (itemId < SkillTable.slots.length) {
                if (SkillTable.modes[itemId] == 0) {
                    Scene.targetLocked = true;
                }

                if (Npc.session.isLeader) {
                    Npc.session.isLeader = false;
                    GameClient.postMessage(null, 85);
                }

                Npc.session.effects.removeAllElements();
                TileMap.pendingWarp[0] = 0;

                for (int i = 0; i < GameItem.items.size(); i++) {
                    GameItem item = (GameItem) GameItem.items.elementAt(i);
                    if ((text = text.substring(text.indexOf(">") + 1, text.length())).equals(item.name) && item.slot == 0) {
                        GameClient.messagePanel.addLine("Bạn không cần tìm hiểu kỹ năng này!", 0xFF0000);
                        Scene.targetLocked = false;
                        return;
                    }
                }

                if (SkillTable.modes[itemId] == 0) {
                    Npc.session.frameIndex = itemId;
                    Object[] slotData = (Object[]) SkillTable.slots[itemId];
                    int[] usageData = (int[]) slotData[1];
                    if (usageData[1] == 2000) {
                        weatherState = itemId;
                    }
                }

                consumeAction(itemId);
                return;
            }

            // Từ 100 trở lên là tổ hợp kỹ năng
            if (itemId >= 100) {
                Scene.targetLocked = true;
                Npc.session.frameIndex = itemId;
                fillSkillQueue(itemId);
            }
            return;
        }

        switch (kind) {
            case 179:
                Npc.quickAction = -1;
                return;
            case 180:
                Npc.quickAction = -2;
                return;
            case 181:
                Npc.quickAction = -3;
                return;
            case 182:
                Npc.quickAction = -4;
                return;
            case 211:
                if (!DrawUtil.targetLocked && GameClient.hoverIndex > -1) {
                    Npc.session.isLeader = false;
                    if (Npc.session.isLeader) {
                        GameClient.postMessage(null, 85);
                    }
                    GameClient.pendingTime = 0L;

                    GroundItem item = TileMap.findItemById(GameClient.hoverIndex);
                    if (item != null && !item.active) {
                        DrawUtil.targetLocked = true;
                        GameClient.postMessage(new Short((short) GameClient.hoverIndex), 71);
                    }
                    GameClient.hoverIndex = -1;
                    return;
                }
                return;
            case 212: {
                Vector targets = new Vector();
                GameUnit target = DrawUtil.collectTargets(targets, Scene.visibleActors, true);
                if (target != null) {
                    Scene.targetLocked = false;
                    if (Npc.session.owner != null) {
                        Npc.session.owner.hasTarget = false;
                    }
                    Npc.session.owner = target;
                    Npc.session.owner.hasTarget = true;
                    return;
                }
                return;
            }
            case 213:
                if (GameClient.nearbyNpcs != null && !GameClient.nearbyNpcs.isEmpty()) {
                    // Chuyển mục tiêu lần lượt qua các thành viên
                    for (int i = 0; i < GameClient.nearbyNpcs.size(); i++) {
                        memberCursor++;
                        memberCursor = DrawUtil.wrapIndex(memberCursor, GameClient.nearbyNpcs.size());
                        Npc member = (Npc) GameClient.nearbyNpcs.elementAt(memberCursor);
                        GameUnit probe = new GameUnit();
                        probe.index = member.memberId;
                        int actorIndex = Scene.visibleActors.indexOf(probe);
                        DrawUtil.previousTarget = Npc.session.owner;
                        if (Npc.session.owner != null) {
                            Npc.session.owner.hasTarget = false;
                            Npc.session.owner = null;
                        }
                        if (actorIndex > -1) {
                            GameUnit found = (GameUnit) Scene.visibleActors.elementAt(actorIndex);
                            Npc.session.owner = found;
                            Npc.session.owner.hasTarget = true;
                            return;
                        }
                        if (probe.index == Npc.session.index) {
                            Npc.session.owner = Npc.session;
                            Npc.session.owner.hasTarget = true;
                            return;
                        }
                    }
                    return;
                }
                return;
            case 214:
                for (int i = 0; i < Item.entries.size(); i++) {
                    EntryRef entry = (EntryRef) Item.entries.elementAt(i);
                    if (entry != null && entry.body.category == 2) {
                        if (GameClient.priceB[0] == GameClient.priceB[1]) {
                            GameClient.priceB[0]--;
                            GameClient.eventQueue.addItem(entry.body, 78);
                        }
                        return;
                    }
                }
                if (GameClient.priceB[0] == GameClient.priceB[1]) {
                    GameClient.priceB[0]--;
                    GameClient.postMessage(new Integer(1369), 78);
                }
                return;
            case 215:
                for (int i = 0; i < Item.entries.size(); i++) {
                    EntryRef entry = (EntryRef) Item.entries.elementAt(i);
                    if (entry != null && entry.body.category == 3) {
                        if (GameClient.priceC[0] == GameClient.priceC[1]) {
                            GameClient.priceC[0]--;
                            GameClient.eventQueue.addItem(entry.body, 78);
                        }
                        return;
                    }
                }
                if (GameClient.priceC[0] == GameClient.priceC[1]) {
                    GameClient.priceC[0]--;
                    GameClient.postMessage(new Integer(1370), 78);
                }
                return;
            case 203:
                if (!Scene.active) {
                    GameClient.messagePanel.addLine("Bạn không có ngựa!", 0xFF0000);
                    return;
                }
                if (Npc.session.dead) {
                    GameClient.messagePanel.addLine("Trận đánh không thể được đưa ra!", 0xFF0000);
                    return;
                }

                Npc.session.isLeader = !Npc.session.isLeader;
                if (Npc.session.isLeader) {
                    DispatcherBase.stateStack.removeAllElements();
                }

                GameClient.postMessage(null, 85);

                if (Npc.session.isLeader) {
                    Scene.setActorAppearance(Npc.session, Npc.session.cooldownTimer, Npc.session.delayTicks,
                            Npc.session.pose, GameClient.hudInfo);
                    Scene.targetX = Npc.session.cooldownTimer;
                    Scene.targetY = Npc.session.delayTicks;
                    if (Npc.session.pose == 3 || Npc.session.pose == 4) {
                        Npc.session.rank = Npc.session.pose;
                    } else {
                        Npc.session.rank = 4;
                    }
                    Npc.session.defenseValue = 0;
                } else {
                    Scene.updateActorFrame(Npc.session);
                }

                return;
            case 27:
                if (GameClient.guildLevel > 0) {
                    break;
                }
                GameClient.addDialog(-1, 1, "Bạn chưa tham gia bất kỳ xã hội bí mật!", -1);
                return;
            case 28:
                if (GameClient.nearbyNpcs.isEmpty()) {
                    GameClient.addDialog(-1, 1, "Bạn không tham gia bất cứ đội bóng!", -1);
                    return;
                }
                break;
            default:
                break;
        }
        ActionDispatcher.handleAction(kind, (Object) null);
        ActionDispatcher.handleSlot(kind);
    }
}
