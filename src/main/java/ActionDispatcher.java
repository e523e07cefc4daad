public final class ActionDispatcher extends GameConst {

    public static void refreshSlots() {
        if (GameItem.items.isEmpty()) {
            for (int i = 0; i < maxSlots; i++) {
                keyCodesA[22 + i] = -1;
                keyCodesB[22 + i] = -1;
                tabNames[22 + i] = "";
            }
            for (int i = 0; i < skillMapB.length; i++) {
                for (int j = 0; j < skillMapB[i].length; j++) {
                    if (skillMapB[i][j] > 1000) {
                        skillMapB[i][j] = -1;
                        iconMapB[i][j] = -1;
                        iconTextB[i][j] = "";
                    }
                }
            }
            if (skillMapB[0][0] == 203) {
                iconTextB[0][0] = "<图标13>Thường tấn công";
                iconMapB[0][0] = 13;
                skillMapB[0][0] = 1000;
            }
        } else {
            for (int i = 0; i < maxSlots; i++) {
                keyCodesA[22 + i] = -1;
                keyCodesB[22 + i] = -1;
                tabNames[22 + i] = "";
            }
            int idx = 0;
            for (int i = 0; i < GameItem.items.size(); i++) {
                GameItem item = (GameItem) GameItem.items.elementAt(i);
                if (PlayerData.itemFlags[item.kind] != 0) {
                    if (idx < maxSlots) {
                        keyCodesA[22 + idx] = 1000 + item.kind;
                        keyCodesB[22 + idx] = 300 + item.kind;
                        tabNames[22 + idx] = item.name;
                        idx++;
                    }
                }
            }
            // Clear slot entries whose item is no longer available (kinds 100..101 are always kept)
            for (int i = 0; i < skillMapB.length; i++) {
                for (int j = 0; j < skillMapB[i].length; j++) {
                    if (skillMapB[i][j] > 1000) {
                        int ik = skillMapB[i][j] - 1000;
                        for (int k = 0; k < GameItem.items.size(); k++) {
                            GameItem item = (GameItem) GameItem.items.elementAt(k);
                            if (ik != item.kind || item.slot <= 0 || PlayerData.itemFlags[item.kind] == 0) {
                                if (ik >= 100 && ik <= 101) {
                                    break;
                                }
                                if (k == GameItem.items.size() - 1) {
                                    skillMapB[i][j] = -1;
                                    iconMapB[i][j] = -1;
                                    iconTextB[i][j] = "";
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
            if (GameItem.items.size() == 4) {
                for (int i = 0; i < GameItem.items.size(); i++) {
                    GameItem item = (GameItem) GameItem.items.elementAt(i);
                    if (PlayerData.itemFlags[item.kind] != 0 && item.slot > 0) {
                        skillMapB[1][1 + i] = 1000 + item.kind;
                        iconMapB[1][1 + i] = 300 + item.kind;
                        iconTextB[1][1 + i] = "<图标" + (300 + item.kind) + ">" + item.name;
                    }
                }
                if (showMinimap) {
                    if (MountState.active) {
                        iconTextB[0][0] = "<图标55>Ngựa";
                        iconMapB[0][0] = 55;
                        skillMapB[0][0] = 203;
                    } else {
                        iconTextB[0][0] = "<图标13>Thường tấn công";
                        iconMapB[0][0] = 13;
                        skillMapB[0][0] = 1000;
                    }
                    showMinimap = false;
                }
            }
        }
    }

    public static void clearPanelState() {
        noticeText = "";
        inputText = "";
        hintText = "";
        labelText = "";
        nameText = "";
        ResourceStore.resourceCache = null;
    }

    public static void clearFields() {
        statusText = "";
        titleText = "";
        errorText = "";
        saveBuffer = null;
        saveOffsets = null;
    }

    private static void resetLabels() {
        urlText = "";
        pathText = "";
        infoText = "";
    }

    public static void resetTradeLabels() {
        for (int i = 0; i < menuLabels.length; i++) {
            menuLabels[i] = "<交换数量0>";
            menuKeys[i] = "<交换数量0>";
        }
        for (int i = 0; i < buttonLabels.length; i++) {
            buttonLabels[i] = "";
        }
    }
}
