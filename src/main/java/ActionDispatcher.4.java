import java.util.Vector;

public final class ActionDispatcher extends GameConst {

    // Records the position and first value of every type 2 and type 17 entry of the panel.
    private static void fillLists(Panel le) {
        if (le == null) {
            return;
        }

        if (le.entries.isEmpty()) {
            return;
        }
        messageList.removeAllElements();
        friendList.removeAllElements();
        int i2 = 0;
        while (i2 < le.entries.size()) {
            Object obj = le.entries.elementAt(i2);
            int cfg[] = (int[]) ((Object[]) obj)[0];
            switch (cfg[0]) {

                case 2: {
                    messageList.addElement(new Object[] {
                        new Integer(i2), new Integer(cfg[1])
                    });
                    break;
                }

                case 17: {
                    friendList.addElement(new Object[] {
                        new Integer(i2), new Integer(cfg[1])
                    });
                    break;
                }
            }
            i2++;
        }
    }

    /*
     * Handles a click on the selected entry of a list panel. Acts only when the
     * panel's last click position equals the position recorded for that entry.
     */
    public static void handlePanelClick(Panel le) {
        int cfg[];
        Object[] obj;

        if (le.entries.isEmpty()) {
            MainCanvas.pendingKey = MainCanvas.lastKey;
            return;
        }
        obj = (Object[]) le.entries.elementAt(le.index);
        cfg = (int[]) obj[0];

        if (le.x != cfg[1] || le.y != cfg[2]) {
            return;
        }

        switch (cfg[0]) {

            case 0:
            case 18: {
                handleAction(21, Item.find(((Integer) obj[1]).intValue()));
                break;
            }


            case 6: {
                Object[] pair = (Object[]) obj[1];
                String strId1
                        = (String) pair[0];
                int id1 = ((Integer) pair[1]).intValue();
                Item item = null;

                if (strId1.equals("V")) {
                    item
                            = ((EntryRef) (Item.vEntries.elementAt(id1))).body;
                } else {
                    if (strId1.equals("G")) {
                        item
                                = ((EntryRef) (Item.gEntries.elementAt(id1))).body;
                    } else {
                        if (strId1.equals("S")) {
                            item
                                    = ((EntryRef) (Item.sEntries.elementAt(id1))).body;
                        } else {
                            if (strId1.equals("M")) {
                                item
                                        = ((EntryRef) (Item.mEntries.elementAt(id1))).body;
                            } else {
                                if (strId1.equals("B")) {
                                    item
                                            = ((EntryRef) (Item.bEntries.elementAt(id1))).body;
                                } else {
                                    if (strId1.equals("N")) {
                                        item
                                                = ((EntryRef) (((Vector) mainGame.pendingRequest.pendingRequest.selectedItem).elementAt(id1))).body;
                                    }
                                }
                            }
                        }
                    }
                }

                handleAction(21, (Object) (item));
                return;
            }


            case 1: {
                try {
                    String strId = (String) obj[1];
                    MainCanvas.midlet.platformRequest(strId + "/?username="
                            + Npc.lastSender + "&version=" + Tribe.label);
                } catch (Exception e) {
                }
                return;
            }


            case 5: {
                handleAction(42, (Object) mainGame.selectedItem);
                return;
            }


            case 2: {
                ChatInputForm.showInputForm(le.index, MainCanvas.inputForm);
                return;
            }


            case 7: {
                // player row: [id, name]
                Object[] pr = (Object[]) obj[1];
                int id2 = ((Integer) pr[0]).intValue();
                Buddy buddy = new Buddy(id2);
                buddy.nick
                        = (String) pr[1];
                screen = buddy;

                if (mainGame.currentScreen == 163) {
                    if (selectedMenu == modeMap) {
                        mainGame.selectedItem = ((Object) (screen));
                        handleAction(174, (Object) (screen));
                    } else {
                        handleAction(164, (Object) (screen));
                    }
                }

                return;
            }


            case 17: {
                int posSel = -1;

                for (int pass = 0; pass < friendList.size(); pass++) {
                    Object[] pr2 = (Object[]) friendList.elementAt(pass);
                    int recIdx = ((Integer) pr2[0]).intValue();

                    if (le.index == recIdx) {
                        posSel = pass;
                        break;
                    }
                }

                if (posSel == -1 || posSel > saveBuffer.length - 1) {
                    MainCanvas.addDialog(-1, 1,
                            "T\u00f9y ch\u1ecdn L\u1ed7i!", -1);
                    return;
                }

                for (int j5 = 0; j5 < saveBuffer.length; j5++) {
                    saveBuffer[j5] = 0;
                }

                saveBuffer[posSel] = 1;
                runAction(mainGame.currentScreen);
                return;
            }


            case 4: {
                AutoMove.targetLocked = false;
                isLoggedIn = true;

                int[] pt = (int[]) obj[1];

                if (Npc.session.pendingRefresh) {
                    Npc.session.pendingRefresh = false;
                    MainCanvas.postMessageNow(null, 23);
                }

                if (MainCanvas.hudInfo.currentTarget != pt[0]) {
                    // another target: walk to the HUD slot that carries its id
                    int n3 = MainCanvas.hudInfo.slotIds.length;

                    for (int o3 = 0; o3 < n3; o3++) {
                        if (MainCanvas.hudInfo.slotTypes[o3] != pt[0]) {
                            if (o3 != n3 - 1) {
                                continue;
                            }

                            MainCanvas.addDialog(-1, 1,
                                    "M\u1ee5c ti\u00eau qu\u00e1 xa, h\u00e3y \u0111i b\u1ed9 \u0111\u1ebfn g\u1ea7n \u0111\u00f3", -1);
                            break;
                        }

                        int tileF = MainCanvas.hudInfo.slotIds[o3];

                        if (!GridPathFinder.isOpenIndex(tileF)) {
                            tileF = GridPathFinder.findAdjacentOpen(tileF);
                        }

                        GridPathFinder.targetIndex = (short) tileF;
                        GridPathFinder.searchPath(Npc.session.lastSender, tileF,
                                Npc.session.mood);

                        for (int m3 = 0; m3 < 3; m3++) {
                            TileMap.pendingWarp[m3] = pt[m3];
                        }

                        break;
                    }
                } else {
                    TileMap.pendingWarp[0] = 0;
                    int c1 = pt[1];
                    int r1 = pt[2];

                    if (GridPathFinder.isOpenCell(r1, c1)) {
                        int cand = r1 * MainCanvas.hudInfo.mapWidth + c1;

                        if (GridPathFinder.isOpenCell(r1 + 1, c1 + 1)) {
                            cand = cand + MainCanvas.hudInfo.mapWidth + 1;
                        }

                        GridPathFinder.targetIndex = (short) cand;
                        GridPathFinder.searchPath(Npc.session.lastSender, cand,
                                Npc.session.mood);
                    }
                }

                handleAction(0, (Object) (null));
                mainGame.pendingRequest = null;
                return;
            }


            case 3: {
                String strId2 = (String) obj[1];
                int mobX = 0;

                if (strId2.equals("Con ng\u01b0\u1eddi")) {
                    mobX = 1;
                } else {
                    if (strId2.equals("Nhi\u1ec7m v\u1ee5")) {
                        mobX = 2;
                    } else {
                        if (strId2.equals("X\u00e3 h\u1ed9i")) {
                            mobX = 3;
                        } else {
                            if (strId2.equals("Th\u01b0\u01a1ng th\u00e0nh")) {
                                mobX = 4;
                            } else {
                                if (strId2.equals("Wayfinding")) {
                                    mobX = 5;
                                } else {
                                    if (strId2.equals("K\u1ebft qu\u1ea3")) {
                                        mobX = 6;
                                    } else {
                                        if (strId2.equals("\u0110\u1eb7t")) {
                                            mobX = 7;
                                        } else {
                                            if (strId2.equals("B\u1ea3n \u0111\u1ed3")) {
                                                mobX = 8;
                                            } else {
                                                if (strId2.equals("Mail")) {
                                                    mobX = 9;
                                                } else {
                                                    if (strId2.equals("N\u00fat")) {
                                                        mobX = 10;
                                                    } else {
                                                        if (strId2.equals("Chat")) {
                                                            mobX = 163;
                                                        } else {
                                                            if (strId2.equals("Gi\u00fap \u0111\u1ee1")) {
                                                                mobX = 11;
                                                            } else {
                                                                if (strId2.equals("Tho\u00e1t")) {
                                                                    mobX = 12;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                if (mobX != 0) {
                    handleAction(mobX, (Object) null);
                }
                // while a dialog is open the option is passed on as a key code
                if (MainCanvas.dialogOpen) {
                    MainCanvas.pendingKey
                            = (strId2.substring(0, 1).equals("1") ? 49
                            : (strId2.substring(0, 1).equals("2") ? 50
                            : (strId2.substring(0, 1).equals("3") ? 51
                            : (strId2.substring(0, 1).equals("4") ? 52
                            : (strId2.substring(0, 1).equals("5") ? 53
                            : (strId2.substring(0, 1).equals("6") ? 54
                            : (strId2.equals("L\u00e0") || strId2.equals("OK") ? -6
                            : (strId2.equals("Kh\u00f4ng") || strId2.equals("Quay l\u1ea1i") ? -7 : 0))))))));
                    return;
                }

                int nSel = 0;

                if (strId2.substring(0, 1).equals("1")) {
                    nSel = 49;
                } else {
                    if (strId2.substring(0, 1).equals("2")) {
                        nSel = 50;
                    } else {
                        if (strId2.substring(0, 1).equals("3")) {
                            nSel = 51;
                        } else {
                            if (strId2.substring(0, 1).equals("4")) {
                                nSel = 52;
                            } else {
                                if (strId2.substring(0, 1).equals("5")) {
                                    nSel = 53;
                                } else {
                                    if (strId2.substring(0, 1).equals("6")) {
                                        nSel = 54;
                                    }
                                }
                            }
                        }
                    }
                }

                if (nSel >= 48 && nSel <= 54) {
                    loadSlot(nSel);
                }

                if (strId2.equals("Quay l\u1ea1i")) {
                    popScreen();
                }

                switch (mainGame.currentScreen) {
                    case 10: {
                        // split the option into its label and its trailing digits
                        int n = strId2.length();

                        while (true) {
                            char cT = strId2.charAt(n - 1);

                            if (cT >= '0' && cT <= '9') {
                                n--;
                            } else {
                                break;
                            }
                        }

                        String szK = strId2.substring(0, n);
                        String szNum = strId2.substring(n, strId2.length());

                        if (szK.equals("\u0110\u1eb7t l\u1ea1i Clear")) {
                            for (int ix = 0; ix < skillMapB.length; ix++) {
                                for (int iy = 0; iy < skillMapB[ix].length; iy++) {
                                    skillMapB[ix][iy] = 0;
                                    iconMapB[ix][iy] = -1;
                                    iconTextB[ix][iy] = "";
                                }
                            }

                            runAction(mainGame.currentScreen);
                            return;
                        }

                        if (szK.equals("Kh\u00f4i ph\u1ee5c m\u1eb7c \u0111\u1ecbnh")) {
                            // back to the default layout
                            for (int ix = 0; ix < skillMapB.length; ix++) {
                                for (int iy = 0; iy < skillMapB[ix].length; iy++) {
                                    skillMapB[ix][iy] = skillMapA[ix][iy];
                                    iconMapB[ix][iy] = iconMapA[ix][iy];
                                    iconTextB[ix][iy] = iconTextA[ix][iy];
                                }
                            }

                            runAction(mainGame.currentScreen);
                            return;
                        }

                        if (szK.equals("\u0110\u1eb7t") && !szNum.equals("")) {
                            handleAction(178, (Object) szNum);
                            mainGame.labelList[0] = "\u0110\u1eb7t";
                            return;
                        }

                        return;
                    }

                    case 18: {
                        if ((strId2.equals("T\u00ecm ki\u1ebfm"))) {
                            byte seedX = -1;
                            byte rowSeed = 0;

                            for (int jS = 0; jS < saveBuffer.length; jS++) {
                                if (saveBuffer[jS] == 1) {
                                    seedX = (byte) jS;
                                }
                            }

                            if (seedX == -1 && (statusText == null || statusText.equals(""))) {
                                MainCanvas.addDialog(-1, 1,
                                        "Ki\u1ec3u, v\u00e0 t\u00ean ph\u1ea3i l\u00e0 kh\u00f4ng c\u00f3 s\u1ea3n ph\u1ea9m n\u00e0o!",
                                        -1);
                                return;
                            }

                            if (seedX == -1) {
                                seedX = 0;
                            }

                            if (titleText != null && !titleText.equals("")) {
                                rowSeed = Byte.parseByte(titleText);
                            }

                            selectedObject = new Object[]{
                                new byte[]{
                                    seedX, rowSeed
                                },
                                statusText
                            };
                            NetRecord.cachedRecords.removeAllElements();
                            MainCanvas.postMessage(selectedObject, 64);
                            handleAction(111, (Object) null);
                            return;
                        }

                        if (strId2.equals("\u0110\u1ea5u gi\u00e1")) {
                            NetRecord.pendingRecords.removeAllElements();
                            MainCanvas.postMessage(null, 59);
                            handleAction(241, (Object) null);
                            return;
                        }

                        return;
                    }

                    case 35: {
                        if (!hintText.equals("")) {
                            int[] pairSel;

                            if ((pairSel = (parseSelection())) == null) {
                                MainCanvas.addDialog(-1, 1,
                                        "Kh\u00f4ng ph\u1ea3i l\u00e0 nh\u00e0 \u0111i\u1ec1u h\u00e0nh c\u1ee7a b\u00e0i vi\u1ebft", -1);
                                return;
                            }

                            int lvlIdx = pairSel[0];
                            int lvlFlg = pairSel[1];
                            Item itm = Item.find(lvlIdx);
                            Friend f = new Friend();
                            Buddy buddy = (Buddy) mainGame.selectedItem;
                            f.note = noticeText;
                            f.playerId = buddy.playerId;
                            f.type = 2;
                            f.entry = new EntryRef();
                            f.entry.body = itm;
                            f.entry.flag = (byte) lvlFlg;

                            if ((labelText != null) && (!labelText.equals(""))) {
                                f.amount = Integer.parseInt(labelText);
                            }

                            if (f.amount == 0) {
                                MainCanvas.addDialog(-1, 1,
                                        "S\u1ed1 ti\u1ec1n thanh to\u00e1n ko th\u1ec3 l\u00e0 0",
                                        -1);
                                return;
                            }

                            f.send();
                            popScreen();
                            popScreen();
                            return;
                        }

                        MainCanvas.addDialog(-1, 1,
                                "Xin vui l\u00f2ng ch\u1ecdn c\u00e1c m\u1ee5c \u0111\u1ea5u gi\u00e1!", -1);
                        return;
                    }

                    case 103: {
                        if ((strId2.equals("B\u1eaft \u0111\u1ea7u \u0111\u1ea5u gi\u00e1"))) {
                            if (hintText.equals("")) {
                                MainCanvas.addDialog(-1, 1,
                                        "B\u1ea1n \u0111\u00e3 kh\u00f4ng n\u1ed9p b\u00e0i \u0111\u1ea5u gi\u00e1!",
                                        -1);
                                return;
                            }

                            int[] pairSel;

                            if ((pairSel = (parseSelection())) == null) {
                                MainCanvas.addDialog(-1, 1,
                                        "C\u00e1c m\u1ee5c kh\u00f4ng th\u1ec3 \u0111\u01b0\u1ee3c b\u00e1n \u0111\u1ea5u gi\u00e1",
                                        -1);
                                return;
                            }

                            int lvlIdx = pairSel[0];
                            int lvlFlg = pairSel[1];

                            if ((labelText != null) && (!labelText.equals(""))) {
                                if ((nameText != null) && (!nameText.equals(""))) {
                                    byte selIdx = -1;

                                    for (int jT = 0; jT < saveBuffer.length; jT++) {
                                        if (saveBuffer[jT] == 1) {
                                            selIdx = (byte) jT;
                                        }
                                    }

                                    if (selIdx == -1) {
                                        MainCanvas.addDialog(-1, 1,
                                                "B\u1ea1n kh\u00f4ng c\u00f3 s\u1ef1 l\u1ef1a ch\u1ecdn \u0111\u1ea5u gi\u00e1 Th\u1eddi gian!",
                                                -1);
                                        return;
                                    }

                                    int byteIdx
                                            = saveOffsets[selIdx];
                                    int startP = Integer.parseInt(labelText);
                                    int minStep = Integer.parseInt(nameText);
                                    MainCanvas.postMessage(new int[]{
                                        lvlIdx, lvlFlg, startP, minStep, byteIdx
                                    },
                                            66);
                                    clearFields();
                                    clearPanelState();
                                    runAction(103);
                                    return;
                                }

                                MainCanvas.addDialog(-1, 1,
                                        "B\u1ea1n kh\u00f4ng c\u1ea7n \u0111i\u1ec1n v\u00e0o m\u1ed9t gi\u00e1!",
                                        -1);
                                return;
                            }

                            MainCanvas.addDialog(-1, 1,
                                    "B\u1ea1n ch\u01b0a \u0111i\u1ec1n gi\u00e1 b\u1eaft \u0111\u1ea7u!",
                                    -1);
                            return;
                        }

                        return;
                    }

                    case 123: {
                        Friend friend;
                        (friend = (Friend) mainGame.selectedItem).reply = 3;
                        friend.accept();
                        popScreen();
                        return;
                    }

                    case 124: {
                        Friend friend = (Friend) mainGame.selectedItem;

                        if (strId2.equals("Ch\u1ea5p nh\u1eadn") || strId2.equals("Lo\u1ea1i b\u1ecf")) {
                            friend.reply = 1;

                            if (friend.entry.body.id != 22) {
                                if (friend.type != 2 || friend.amount <= 0) {
                                    friend.accept();
                                } else {
                                    MainCanvas.addDialog(51, -1,
                                            "Th\u00f4ng b\u00e1o n\u00e0y c\u1ea7n ph\u1ea3i tr\u1ea3 cho b\u00ean kia:"
                                            + friend.amount + "Ti\u1ec1n,c\u00f3 l\u1ea5y ko",
                                            1);
                                    MainCanvas.menuState = friend;
                                }
                            } else {
                                MainCanvas.addDialog(51, -1,
                                        new String(friend.entry.body.name) + "X\u00e1c nh\u1eadn b\u1ea1n mu\u1ed1n ch\u1ea5p nh\u1eadn n\u00f3?",
                                        1);
                                MainCanvas.menuState = friend;
                            }
                        } else {
                            if (strId2.equals("Ph\u1ee7 nh\u1eadn")) {
                                friend.reply = 2;
                                friend.accept();
                            } else {
                                if (strId2.equals("Tr\u1ea3 l\u1eddi")) {
                                    Buddy buddy = new Buddy(
                                            friend.buddyId);
                                    buddy.nick
                                            = friend.note;
                                    popScreen();
                                    handleAction(235, (Object) (buddy));
                                    return;
                                }
                            }
                        }

                        popScreen();
                        return;
                    }

                    case 192: {
                        if (strId2.equals("\u0110\u0103ng nh\u1eadp tr\u00f2 ch\u01a1i")) {
                            loadSlot(-6);
                            return;
                        }

                        if (strId2.equals("\u0110\u0103ng k\u00fd t\u00e0i kho\u1ea3n")) {
                            le.reset();
                            handleAction(187, (Object) null);
                            return;
                        }

                        return;
                    }

                    case 196: {
                        if (strId2.equals("K\u1ebft qu\u1ea3 gi\u00fap")) {
                            MainCanvas.addDialogWithValue(-15, -1, MainCanvas.rankText, 1, (byte) 3);
                            return;
                        }

                        if (strId2.equals("K\u1ebft qu\u1ea3 t\u00e0i kho\u1ea3n")) {
                            MainCanvas.postMessage(statusText, 115);
                            return;
                        }

                        if (strId2.equals("Mua m\u00e3")) {
                            Purchase.purchase(MainCanvas.playerName, MainCanvas.playerPass);
                            return;
                        }

                        return;
                    }

                    case 233: {
                        NetRecord record = (NetRecord) mainGame.selectedItem;

                        if (strId2.equals("L\u00e0m m\u1edbi")) {
                            MainCanvas.trader.submit(record, 65);
                            return;
                        }

                        if (strId2.equals("\u0110\u1ea5u gi\u00e1")) {
                            if (tipText.equals("")) {
                                MainCanvas.addDialog(-1, 1,
                                        "B\u1ea1n kh\u00f4ng c\u1ea7n nh\u1eadp c\u00e1c gi\u00e1 \u0111\u1ea5u gi\u00e1!",
                                        -1);
                                return;
                            }

                            int bid;

                            if ((bid = Integer.parseInt(tipText)) < record.values[0]) {
                                MainCanvas.addDialog(-1, 1,
                                        "B\u1ea1n tr\u1ea3 m\u1ed9t m\u1ee9c gi\u00e1 th\u1ea5p h\u01a1n gi\u00e1 hi\u1ec7n t\u1ea1i!",
                                        -1);
                                tipText = String.valueOf((record.values[0] + 1));
                                return;
                            }

                            record.values[2] = bid;
                            MainCanvas.trader.submit(record, 67);
                            return;
                        }

                        if (strId2.equals("M\u1ed9t gi\u00e1")) {
                            record.values[2] = record.values[1];
                            MainCanvas.trader.submit(record, 67);
                            return;
                        }

                        if (strId2.equals("H\u1ee7y")) {
                            record.values[2] = -1;
                            MainCanvas.trader.submit(record, 67);
                            popScreen();
                            popScreen();
                            NetRecord.pendingRecords.removeElement(
                                    record);
                            mainGame.mode = 0;
                            return;
                        }

                        return;
                    }

                    case 236: {
                        if (!nameText.equals("")) {
                            Friend f = new Friend();
                            f.playerId = ((Buddy) mainGame.selectedItem).playerId;
                            f.type = 1;
                            f.entry = new EntryRef();
                            f.entry.body = new Item();
                            f.amount = Integer.parseInt(nameText);

                            if (f.amount == 0) {
                                MainCanvas.addDialog(-1, 1,
                                        "Qu\u00e0 t\u1eb7ng s\u1ed1 ti\u1ec1n c\u00f3 th\u1ec3 kh\u00f4ng \u0111\u01b0\u1ee3c 0!",
                                        -1);
                                return;
                            }

                            f.send();
                            popScreen();
                            popScreen();
                            return;
                        }

                        MainCanvas.addDialog(-1, 1,
                                "Xin vui l\u00f2ng \u0111i\u1ec1n v\u00e0o s\u1ed1 ti\u1ec1n c\u1ee7a m\u00f3n qu\u00e0!",
                                -1);
                        return;
                    }

                    case 237: {
                        if (!inputText.equals("")) {
                            Friend f = new Friend();
                            f.playerId = ((Buddy) mainGame.selectedItem).playerId;
                            f.type = 3;
                            f.entry = new EntryRef();
                            f.entry.body = new Item();
                            f.message = inputText;
                            f.send();
                            popScreen();
                            popScreen();
                            return;
                        }

                        MainCanvas.addDialog(-1, 1,
                                "Xin vui l\u00f2ng vi\u1ebft th\u01b0!", -1);
                        return;
                    }

                    default:
                        return;
                }
            }
        }
    }
}
