import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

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
                if (Effects.cmdTableV[item.kind] != 0) {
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
                            if (ik != item.kind || item.slot <= 0 || Effects.cmdTableV[item.kind] == 0) {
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
                    if (Effects.cmdTableV[item.kind] != 0 && item.slot > 0) {
                        skillMapB[1][1 + i] = 1000 + item.kind;
                        iconMapB[1][1 + i] = 300 + item.kind;
                        iconTextB[1][1 + i] = "<图标" + (300 + item.kind) + ">" + item.name;
                    }
                }
                if (showMinimap) {
                    if (ActorController.active) {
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
        DrawUtil.resourceCache = null;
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

	public static void openMenu(int menuId) {
		if (mainGame.kind != menuId)
			return;
		switch (menuId) {
		case 1: {
			String menuEntries[] = { "1.Th\u00f4ng tin", "2.H\u00f2m \u0111\u1ed3", "3.T\u0103ng point",
					"4.K\u1ef9 n\u0103ng", "5.Ngh\u1ec1 nghi\u1ec7p", "6.M\u1eadt kh\u1ea9u", "7.Kh\u00f3a",
					"8.M\u1edf kh\u00f3a" };
			int keyCodes[] = { 49, 50, 51, 52, 53, 54, 55, 56 };
			int actionIds[] = { 13, 14, 15, 16, 75, 208, 245, 246 };
			boolean selectedFlags[] = new boolean[menuEntries.length];
			mainGame.data = new Object[] { new Object[] { menuEntries, selectedFlags, keyCodes,
					actionIds }, mainGame.data };
		}

			break;

		case 2: {
			mainGame.buttonLabels[0] = "Nhi\u1EC7m v\u1EE5";
			mainGame.extraCount = 0;
			Vector questList = Quest.quests;
			mainGame.data = Quest.quests;
			String entries[] = new String[questList.size() + 1];
			int questIds[] = new int[questList.size()];
			int optionIds[] = new int[entries.length];
			for (int i = 0; i < questList.size() + 1; i++) {
				if (i == 0) {
					optionIds[i] = 22;
					entries[i] = "[T\u00ECm ki\u1EBFm...]";
				} else {
					optionIds[i] = 23;
					Quest q = (Quest) questList
							.elementAt(i - 1);
					entries[i] = q.displayName;
					questIds[i - 1] = q.stage;
				}
			}
			boolean selectedFlags[] = new boolean[entries.length];
			mainGame.data = new Object[] { new Object[] { entries, selectedFlags, optionIds,
					questIds }, mainGame.data };
		}
			break;

		case 3: {
			String menuEntries[] = { "1.Xung quanh", "2.B\u1ea1n b\u00e8", "3.Guild", "4.Team",
					"5.Danh s\u00e1ch", "6.Heibang", "7.K\u1ebb th\u00f9" };
			int keyCodes[] = { 49, 50, 51, 52, 53, 54, 55 };
			int actionIds[] = { 25, 26, 27, 28, 136, 29, 30 };
			boolean selectedFlags[] = new boolean[menuEntries.length];
			selectedFlags[2] = MainCanvas.guildRole == 0;
			selectedFlags[3] = MainCanvas.nearbyNpcs.isEmpty();
			mainGame.data = new Object[] { new Object[] { menuEntries, selectedFlags, keyCodes,
					actionIds }, mainGame.data };
		}
			break;

		case 4: {
			mainGame.buttonLabels[0] = "Th\u01b0\u01a1ng th\u00e0nh";
			String entries[] = new String[queuedSkills.size()];
			for (int i = 0; i < entries.length; i++)
				entries[i] = (String) ((Object[]) queuedSkills.elementAt(i))[0];
			boolean selectedFlags[] = new boolean[entries.length];
			mainGame.data = new Object[] { new Object[] { entries, selectedFlags }, queuedSkills };
		}
			break;

		case 5: {
			int npcCount = MainCanvas.hudInfo.npcs.size();
			int markCount = MainCanvas.hudInfo.warpIds.length;
			int landmarkCount = Unit.names.length;
			String entries[] = new String[npcCount + markCount + landmarkCount];
			boolean selectedFlags[] = new boolean[entries.length];
			int icons[] = new int[entries.length];
			int positions[][] = new int[npcCount + markCount + landmarkCount][2];
			for (int i = 0; i < markCount; i++) {
				entries[i] = MainCanvas.hudInfo.warpNames[i];
				if (MainCanvas.hudInfo.warpLevels[i] <= 0)
					entries[i] = "\u0110i\u1ec3m \u0111\u00e1nh d\u1ea5u";
				positions[i][0] = MainCanvas.hudInfo.warpIds[i] % MainCanvas.hudInfo.mapWidth;
				positions[i][1] = MainCanvas.hudInfo.warpIds[i] / MainCanvas.hudInfo.mapWidth;
				icons[i] = 3;
			}
			for (int i = 0; i < npcCount; i++) {
				Message npc = (Message) MainCanvas.hudInfo.npcs.elementAt(i);
				entries[i + markCount] = npc.title;
				positions[i + markCount][0] = npc.arg;
				positions[i + markCount][1] = npc.count;
				icons[i + markCount] = npc.packet.targetIndex;
			}
			for (int i = 0; i < landmarkCount; i++) {
				entries[i + markCount + npcCount] = Unit.names[i];
				positions[i + markCount + npcCount][0] = Unit.flags[i * 2];
				positions[i + markCount + npcCount][1] = Unit.flags[i * 2 + 1];
				icons[i + markCount + npcCount] = -1;
			}
			mainGame.data = new Object[] { new Object[] { entries, selectedFlags, icons }, positions };
		}
			break;

		case 6: {
			mainGame.buttonLabels[0] = "K\u1ebft qu\u1ea3";
			String entries[] = new String[activeEffects.size()];
			for (int i = 0; i < entries.length; i++)
				entries[i] = (String) ((Object[]) activeEffects.elementAt(i))[0];
			boolean selectedFlags[] = new boolean[entries.length];
			mainGame.data = new Object[] { new Object[] { entries, selectedFlags }, activeEffects };
		}
			break;

		case 7: {
			mainGame.buttonLabels[0] = "C\u00e0i \u0111\u1eb7t h\u1ec7 th\u1ed1ng";
			mainGame.buttonLabels[1] = "Thay \u0111\u1ed5i";
			String entries[] = { "\u0110\u1ed9i tuy\u1ec3n", "Switch", "Ng\u01b0\u1eddi ch\u01a1i xung quanh",
					"B\u1ea3n \u0111\u1ed3 thu nh\u1ecf", "Th\u1eddi ti\u1ebft", "\u00c2m nh\u1ea1c",
					"K\u00eanh khu v\u1ef1c", "K\u00eanh th\u1ebf gi\u1edbi", "K\u00eanh guild",
					"K\u00eanh tr\u1ea1i", "K\u00eanh th\u01b0\u01a1ng m\u1ea1i", "D\u00f2ng chat",
					"\u83dc\u5355\u989c\u8272", "", "T\u1ed1c \u0111\u1ed9 di chuy\u1ec3n" };
			int optionIds[] = { 101, 102, 110, 104, 113, 112, 105, 106, 107, 108, 240, 109, 114, 115, 116 };
			boolean selectedFlags[] = new boolean[entries.length];
			selectedFlags[4] = true;
			selectedFlags[5] = true;
			for (int i = 0; i < entries.length; i++) {
				if (i < entries.length - 4) {
					String onOff = ":\u0110\u00f3ng";
					if (MainCanvas.optionFlags.length > i && MainCanvas.optionFlags[i])
						onOff = ":M\u1edf";
					entries[i] = entries[i] + onOff;
				} else if (i == entries.length - 4)
					entries[i] = entries[i] + ":" + modeNormal;
				else if (i == entries.length - 3)
					entries[i] = entries[i] + ":" + taskTier;
				else if (i == entries.length - 2)
					entries[i] = entries[i] + displayLabels[itemTier % 4];
				else if (i == entries.length - 1)
					entries[i] = entries[i] + ":" + skillTier;
			}
			mainGame.data = new Object[] { new Object[] { entries, selectedFlags, optionIds }, mainGame.data };
		}
			break;

		case 8:
			// Put the cursor on the current map's cell in the region grid.
			for (int row = 0; row < mapNames.length; row++) {
				int col = 0;
				while (col < mapNames[row].length) {
					if (!MainCanvas.hudInfo.mapName.equals(mapNames[row][col])) {
						col++;
						continue;
					}
					mainGame.column = col;
					mainGame.row = row;
					mainGame.selectedIndex = col;
					mainGame.activeListId = row;
					break;
				}
			}
			break;

		case 9: {
			mainGame.buttonLabels[0] = "Mail";
			String entries[] = { "H\u1ed9p th\u01b0 \u0111\u1ebfn", "Ho\u00e1 \u0111\u01a1n" };
			int optionIds[] = { 117, 118 };
			boolean selectedFlags[] = new boolean[entries.length];
			mainGame.data = new Object[] { new Object[] { entries, selectedFlags, optionIds }, mainGame.data };
		}
			break;

		case 10: {
			mainGame.buttonLabels[0] = "C\u00e0i \u0111\u1eb7t ph\u00edm t\u1eaft";
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			int resetX = panel.width - DrawUtil.font.stringWidth("Kh\u00f4i ph\u1ee5c m\u1eb7c \u0111\u1ecbnh") - 10;
			int clearWidth = DrawUtil.font.stringWidth("\u0110\u1eb7t l\u1ea1i Clear");
			String buttons = "<\u989c\u8272ffff00><\u786e\u5b9aKh\u00f4i ph\u1ee5c m\u1eb7c \u0111\u1ecbnh><\u5b9a\u4f4d"
					+ resetX + "><\u786e\u5b9a\u0110\u1eb7t l\u1ea1i Clear>";
			if (resetX < clearWidth)
				buttons = "<\u989c\u8272ffff00><\u786e\u5b9aKh\u00f4i ph\u1ee5c m\u1eb7c \u0111\u1ecbnh><\u786e\u5b9a\u0110\u1eb7t l\u1ea1i Clear>";
			int width = panel.width;
			panel.setMessage("<\u989c\u8272ffffff>\u1ea4n 0 \u0111\u1ec3 chuy\u1ec3n");
			panel.setText(buttons);
			int titleX = (width - DrawUtil.font.stringWidth("Shortcut Bar 1")) / 2;
			int labelWidth = DrawUtil.font.stringWidth("1.Kh\u00f3a") + 4;
			int buttonWidth = DrawUtil.font.stringWidth("\u0110\u1eb7t") + 4;
			for (int bar = 0; bar < iconTextB.length; bar++) {
				for (int key = 0; key < iconTextB[bar].length; key++) {
					if (key == 0)
						panel.setText("<\u989c\u8272597D88><\u7ebf\u6846" + width + ",0,><\u5b9a\u4f4d" + titleX
								+ "><\u989c\u8272ffffff>\u5feb\u6377\u680f" + (bar + 1));
					panel.setText("<\u989c\u8272597D88><\u7ebf\u6846" + width + ",2," + labelWidth + ","
							+ (width - buttonWidth) + ",><\u989c\u8272ffffff><\u5b9a\u4f4d4>" + (key + 1)
							+ "Ph\u00edm<\u5b9a\u4f4d" + (4 + labelWidth) + ">" + iconTextB[bar][key]
							+ "<\u5b9a\u4f4d" + (width - buttonWidth + 2)
							+ "><\u989c\u8272ffff00><\u786e\u5b9a\u0110\u1eb7t" + (key + 1 + 10 * bar) + ">");
				}
			}
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.lines = panel.lines;
			break;
		}

		case 11:
			mainGame.buttonLabels[0] = "Gi\u00fap \u0111\u1ee1";
			DrawUtil.chatArea.setMessage("\"V\u00f5 l\u00e2m 3\" l\u00e0 m\u1ed9t v\u00f5 thu\u1eadt v\u0103n h\u00f3a, v\u1edbi vai tr\u00f2 m\u1ea1nh m\u1ebd nhi\u1ec1u tuy\u1ebfn-ch\u01a1i tr\u00f2 ch\u01a1i di \u0111\u1ed9ng m\u1ea1ng \u0111i\u1ec7n tho\u1ea1i t\u1ea7m t\u00e1i t\u1ea1o. \u0110\u1ea7y \u0111\u1ee7 c\u1ee7a m\u1ed9t thanh ki\u1ebfm, \u0111au v\u00e0 phi\u1ec1n mu\u1ed9n c\u1ee7a th\u1ebf gi\u1edbi v\u00f5 thu\u1eadt; phong ph\u00fa nhi\u1ec7m v\u1ee5 c\u1ed1t truy\u1ec7n, s\u1ea3n xu\u1ea5t thi\u1ebft b\u1ecb, Hayashi Shoutu , tuy\u00ean th\u1ec7 nh\u1eadm h\u00f4n nh\u00e2n, n\u00e2ng c\u1ea5p g\u1eafn k\u1ebft, Qiecuodalei, b\u0103ng nh\u00f3m chi\u1ebfn tranh, chi\u1ebfm \u0111\u01b0\u1ee3c th\u00e0nh ph\u1ed1 v\u00e0 \u0111\u1eb7c t\u00ednh kh\u00e1c c\u1ee7a h\u1ec7 th\u1ed1ng, V\u01b0\u01a1ng.  H\u01b0\u1edbng d\u1eabn  Trong tr\u00ecnh \u0111\u01a1n h\u1ec7 th\u1ed1ng - ph\u00edm theo phong t\u1ee5c c\u1ee7a h\u1ecd v\u1ec1 c\u00e1ch thi\u1ebft l\u1eadp ph\u00edm t\u1eaft.  Ph\u00edm m\u0169i t\u00ean - vai tr\u00f2 c\u1ee7a \u0111i\u1ec7n tho\u1ea1i di \u0111\u1ed9ng  L\u1ea1i m\u1ec1m ch\u00ednh - t\u1ea5n c\u00f4ng, x\u00e1c \u0111\u1ecbnh  Ch\u00ednh quy\u1ec1n m\u1ec1m - tr\u00ecnh \u0111\u01a1n h\u1ec7 th\u1ed1ng, tr\u1ea3 l\u1ea1i  N\u00fat OK - \u0111\u1ec3 x\u00e1c \u0111\u1ecbnh, tr\u01b0\u1edbc ch\u1ecdn c\u1ee7a m\u1ee5c ti\u00eau  * Key - Chat Room  0 ch\u00ednh - Shortcut Bar chuy\u1ec3n \u0111\u1ed5i");
			mainGame.buttonLabels[0] = "Gi\u1edbi thi\u1ec7u";
			break;

		case 12: {
			String menuEntries[] = { "1.Tho\u00e1t menu", "2.Tho\u00e1t game" };
			int keyCodes[] = { 49, 50 };
			int actionIds[] = { 186, 209 };
			boolean selectedFlags[] = new boolean[menuEntries.length];
			mainGame.data = new Object[] { new Object[] { menuEntries, selectedFlags, keyCodes,
					actionIds }, mainGame.data };
		}
			break;

		case 13: {
			Npc player = MainCanvas.player;
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			panel.setMessage("Level: <\u6570\u91cf" + player.npcState + "><\u5b9a\u4f4d"
					+ ((DrawUtil.screenWidth - 23) / 2) + ">C\u00f4ng l\u1ef1c  <\u6570\u91cf" + Npc.hp + ">");
			panel.setText("PK  <\u6570\u91cf" + Npc.mp + "><\u5b9a\u4f4d" + ((DrawUtil.screenWidth - 23) / 2)
					+ ">N\u01b0\u1edbc  <\u6570\u91cf" + Npc.invention + ">");
			panel.setText("Kinh nghi\u1ec7m <\u5dee\u503c" + Npc.shopCount + "," + Npc.level + ">");
			String camp = player.npcKind == 0 ? "L\u00e3ng t\u1eed" : "D\u0169ng s\u0129";
			panel.setText("Tr\u1ea1i  " + camp);
			String school = player.getProfile().flag < 2 ? "Kh\u00f4ng c\u00f3"
					: Message.martialArtNames[player.getProfile().flag - 2];
			panel.setText("M\u00f4n ph\u00e1i" + school);
			String title = player.npcTitle.equals("") ? "Kh\u00f4ng c\u00f3" : player.npcTitle;
			panel.setText("Ti\u00eau \u0111\u1ec1" + title);
			String spouse = Npc.chatText.equals("") ? "Kh\u00f4ng c\u00f3" : Npc.chatText;
			panel.setText("V\u1ee3 ch\u1ed3ng" + spouse);
			String companion = Npc.guildName.equals("") ? "Kh\u00f4ng c\u00f3" : Npc.guildName;
			panel.setText("\u0110\u00f3ng" + companion);
			String guildMaster = Npc.mapName.equals("") ? "Kh\u00f4ng c\u00f3" : Npc.mapName;
			panel.setText("Ch\u1ee7 guild" + guildMaster);
			String rank = Npc.npcDescription.equals("") ? "Kh\u00f4ng c\u00f3" : Npc.npcDescription;
			panel.setText("B\u1eb1ng c\u1ea5p" + rank);
			panel.setText(Npc.extraInfo);
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.lines = panel.lines;
			break;
		}

		case 14:
		case 42:
		case 198:
			mainGame.data = MainCanvas.player;
			break;

		case 15:
		case 19: {
			Npc.totalKills = 0;
			Npc.totalDeaths = 0;
			Npc.totalWins = 0;
			Npc.totalLosses = 0;
			Npc.totalGames = 0;
			Npc.totalScore = 0;
			int areaHeight;
			int areaMargin;
			if (mainGame.kind == 15) {
				areaHeight = DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - DrawUtil.fontHeight
						- DrawUtil.fontHeight * 3;
				areaMargin = 16;
			} else {
				areaHeight = DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2;
				areaMargin = 25;
			}
			DrawUtil.chatArea.setBounds(10, 9 + DrawUtil.rowHeight + 4, DrawUtil.screenWidth - 23,
					areaHeight - areaMargin);
			break;
		}

		case 16: {
			mainGame.buttonLabels[1] = "Menu";
			byte maxColumn = 0;
			byte maxRow = 0;
			for (int i = 0; i < GameItem.items.size(); i++) {
				GameItem item = (GameItem) GameItem.items.elementAt(i);
				if (maxColumn < item.flags)
					maxColumn = item.flags;
				if (maxRow < item.direction)
					maxRow = item.direction;
			}
			mainGame.data = new int[] { maxColumn + 1, maxRow + 1 };
			break;
		}

		case 17:
		case 68:
		case 69:
		case 71:
		case 72:
		case 137:
		case 140:
		case 145:
		case 146:
			MainCanvas.eventQueue.removeAllElements();
			MainCanvas.postMessage(mainGame.data, 99);
			break;

		case 18: {
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			if (ActionDispatcher.saveBuffer == null)
				ActionDispatcher.saveBuffer = new byte[9];
			int halfWidth = (DrawUtil.screenWidth - 23) / 2;
			String categories[] = { "M\u0169", "Gi\u1ea7y", "Qu\u1ea7n \u00e1o", "Bao tay", "Nh\u1eabn",
					"D\u00e2y chuy\u1ec1n", "Ph\u1ee5 ki\u1ec7n", "V\u0169 kh\u00ed", "Kh\u00e1c" };
			panel.setMessage("M\u00e3 h\u00ecnh:");
			for (int i = 0; i < ActionDispatcher.saveBuffer.length; i += 2) {
				String second = "";
				if (i + 1 < ActionDispatcher.saveBuffer.length)
					second = "<\u5b9a\u4f4d" + halfWidth + "><\u9009\u62e9" + ActionDispatcher.saveBuffer[i + 1]
							+ ">" + categories[i + 1];
				panel.setText("<\u9009\u62e9" + ActionDispatcher.saveBuffer[i] + ">" + categories[i] + second);
			}
			panel.setText("L\u1edbp:<\u8f93\u5165\u6587\u5b57" + titleText + ">");
			panel.setText("T\u00ean: <\u8f93\u5165\u6587\u5b57" + statusText + ">");
			panel.setText("<\u786e\u5b9aT\u00ecm ki\u1ebfm>");
			panel.setText("<\u786e\u5b9a\u0110\u1ea5u gi\u00e1>");
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.lines = panel.lines;
			fillLists(DrawUtil.chatArea);
			break;
		}

		case 20: {
			String menuEntries[][] = { { "1.Xem", "2.H\u1ee7y" },
					{ "1.S\u1eed d\u1ee5ng", "2.Xem", "3.V\u1ee9t \u0111i" },
					{ "1.S\u1eed d\u1ee5ng", "2.Xem", "3.So s\u00e1nh", "4.H\u1ee7y" },
					{ "1.G\u1ee1 b\u1ecf", "2.Xem" } };
			int keyCodes[][] = { { 49, 50 }, { 49, 50, 51 }, { 49, 50, 51, 52 },
					{ 49, 50 } };
			int optionIds[][] = { { 21, 76 }, { 77, 21, 76 },
					{ 78, 21, 216, 76 }, { 79, 21 } };
			boolean selectedFlags[] = new boolean[menuEntries[mainGame.parent.activeListId - 2].length];
			mainGame.data = new Object[] { new Object[] { menuEntries[mainGame.parent.activeListId - 2],
					selectedFlags, keyCodes[mainGame.parent.activeListId - 2],
					optionIds[mainGame.parent.activeListId - 2] }, mainGame.data };
		}
			break;

		case 21: {
			Item item = (Item) mainGame.data;
			if ((mainGame.parent.kind == 40 || mainGame.parent.kind == 99 || mainGame.parent.kind == 92)
					&& mainGame.parent.parent.activeListId == 1)
				item = Item
						.forId(item.price);
			mainGame.data = item;
			break;
		}

		case 22:
			mainGame.buttonLabels[1] = "L\u00E0m m\u1EDBi";
			MainCanvas.postMessage(null, 91);
			break;

		case 23: {
			Quest quest = (Quest) mainGame.data;
			if (mainGame.parent.kind != 24 && quest.stage % 10 != 0
					&& quest.stage != 18) {
				mainGame.buttonLabels[1] = "X\u00F3a nhi\u1EC7m v\u1EE5";
				break;
			}
			if (quest.stage % 10 == 0)
				mainGame.buttonLabels[1] = "Cho nhi\u1EC7m v\u1EE5";
			else if (quest.stage == 18)
				mainGame.buttonLabels[1] = "K\u00EDch ho\u1EA1t nhi\u1EC7m v\u1EE5";
			else if (quest.stage == 8 || quest.stage == 7)
				mainGame.buttonLabels[1] = "\u0110\u00E1nh m\u1EA5t";
			else if (quest.stage == 9)
				mainGame.buttonLabels[1] = "Ti\u1EBFp theo";
			else if (quest.stage == 1)
				mainGame.buttonLabels[1] = "\u0110\u00E3 ch\u1EA5p nh\u1EADn nhi\u1EC7m v\u1EE5";
			else if (quest.stage == 2 || quest.stage == 4)
				mainGame.buttonLabels[1] = "Ho\u00E0n th\u00E0nh";
			else
				mainGame.buttonLabels[1] = "Quay l\u1EA1i";
			break;
		}
		case 24: {
			boolean foundPending = false;
			Quest pendingQuest = null;
			Message message = Npc.session.owner == null ? (Message) selectedObject
					: TileMap
							.findNpcById(Npc.session.owner.index);
			selectedObject = message;
			if (message != null) {
				String entries[] = new String[message.entries.size()];
				int optionIds[] = new int[entries.length];
				int questIds[] = new int[entries.length];
				for (int i = 0; i < message.entries.size(); i++) {
					Object entry[] = (Object[]) message.entries
							.elementAt(i);
					byte entryType = ((Byte) entry[0]).byteValue();
					questIds[i] = i;
					optionIds[i] = -1;
					if (entryType == 0) {
						Quest q = (Quest) entry[1];
						entries[i] = q.displayName;
						optionIds[i] = q.stage;
						if (!foundPending) {
							if (q.stage == 3) {
								foundPending = true;
								pendingQuest = q;
								q.stage = 0;
							} else if (q.stage == 6) {
								foundPending = true;
								pendingQuest = q;
								q.stage = 7;
							} else if (q.stage == 10) {
								foundPending = true;
								pendingQuest = q;
								q.stage = 8;
							}
						}
					} else {
						entries[i] = Message.getLabel(entryType);
					}
				}

				boolean selectedFlags[] = new boolean[entries.length];
				mainGame.data = new Object[] {
						new Object[] { entries, selectedFlags, questIds,
								optionIds }, message };
			}
			if (pendingQuest != null)
				handleAction(23, pendingQuest);
			break;
		}
		case 25: {
			mainGame.buttonLabels[0] = "Ng\u01B0\u1EDDi ch\u01A1i xung quanh";
			String entries[] = new String[ActorController.actorList.size()];
			for (int i = 0; i < ActorController.actorList.size(); i++) {
				GameUnit unit = (GameUnit) ActorController.actorList.elementAt(i);
				entries[i] = Npc.getOrCreate(unit.index).npcName;
				if (unit.visible)
					entries[i] = entries[i] + "(\u0110\u1ED9i tr\u01B0\u1EDFng)";
				else if (unit.alive)
					entries[i] = entries[i] + "(Th\u00E0nh vi\u00EAn)";
			}

			boolean selectedFlags[] = new boolean[entries.length];
			mainGame.data = new Object[] { new Object[] { entries, selectedFlags },
					ActorController.actorList };
			break;
		}

		case 26:
		case 88:
		case 89: {
			String entries[] = new String[Buddy.friends
					.size()];
			boolean selectedFlags[] = new boolean[entries.length];
			for (int i = 0; i < Buddy.friends
					.size(); i++) {
				Buddy friend = (Buddy) Buddy.friends
						.elementAt(i);
				entries[i] = friend.nick;
				if (friend.status == 89)
					entries[i] = entries[i] + "(Online)";
				else {
					selectedFlags[i] = true;
					entries[i] = entries[i] + "(Offline)";
				}
			}

			mainGame.data = new Object[] { new Object[] { entries, selectedFlags },
					Buddy.friends };
		}
			break;

		case 27:
			mainGame.buttonLabels[0] = "Guild";
			Buddy.blacklist.removeAllElements();
			MainCanvas.postMessage(null, 32);
			MainCanvas.postMessage(null, 37);
			MainCanvas.postMessage(null, 89);
			break;

		case 28: {
			mainGame.buttonLabels[0] = "\u0110\u1ED9i";
			String entries[] = new String[MainCanvas.nearbyNpcs.size() + 2];
			int optionIds[] = new int[entries.length];
			entries[0] = "[Theo sau \u0111\u1ED9i tr\u01B0\u1EDFng]";
			optionIds[0] = 60;
			entries[1] = "[Tho\u00E1t kh\u1ECFi nh\u00F3m]";
			optionIds[1] = 62;
			for (int i = 0; i < MainCanvas.nearbyNpcs.size(); i++) {
				entries[i + 2] = ((Npc) MainCanvas.nearbyNpcs
						.elementAt(i)).npcName;
				optionIds[i + 2] = 61;
				if (i == 0)
					entries[i + 2] = entries[i + 2] + "(\u0110\u1ED9i tr\u01B0\u1EDFng)";
				else
					entries[i + 2] = entries[i + 2] + "(Th\u00E0nh vi\u00EAn)";
			}

			boolean selectedFlags[] = new boolean[entries.length];
			mainGame.data = new Object[] { new Object[] { entries, selectedFlags,
					optionIds }, MainCanvas.nearbyNpcs };
		}
			break;

		case 29: {
			mainGame.buttonLabels[0] = "Heibang";
			String entries[] = new String[Buddy.pending
					.size()];
			Vector recruits = new Vector();
			boolean selectedFlags[] = new boolean[entries.length];
			for (int i = 0; i < Buddy.pending
					.size(); i++) {
				Buddy pending = (Buddy) Buddy.pending
						.elementAt(i);
				entries[i] = pending.nick;
				recruits.addElement(pending);
			}

			mainGame.data = new Object[] { new Object[] { entries, selectedFlags }, recruits };
		}
			break;

		case 30: {
			mainGame.buttonLabels[0] = "Danh s\u00E1ch k\u1EBB th\u00F9";
			Buddy.strangers.removeAllElements();
			MainCanvas.postMessage(new Byte((byte) 0), 105);
		}
			break;

		case 31: {
			String menuEntries[] = { "1.Nh\u00e2n v\u1eadt", "2.Nhi\u1ec7m v\u1ee5", "3.X\u00e3 h\u1ed9i",
					"4.Ng\u1ef1 c\u00e1c", "5.T\u00ecm \u0111\u01b0\u1eddng", "6.K\u1ebft qu\u1ea3",
					"7.C\u00e0i \u0111\u1eb7t", "8.B\u00e1n \u0111\u1ed3", "9.E-mail",
					"0.Ph\u00edm t\u1eaft", "Chat", "Tho\u1ea3 thu\u1eadn", "Gi\u00fap \u0111\u1ee1",
					"Tho\u00e1t" };
			int keyCodes[] = { 49, 50, 51, 52, 53, 54, 55, 56, 57, 48, -1, -1, -1, -1};
			int optionIds[] = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 163, 66, 11, 12};
			if(Npc.lastMessage.length()<3){
				menuEntries[menuEntries.length-2] = "\u0110\u0103ng nh\u1eadp";
				keyCodes[keyCodes.length-2] = -1;
				optionIds[optionIds.length-2] = 191;
			}
			boolean selectedFlags[] = new boolean[menuEntries.length];
			mainGame.data = new Object[] { new Object[] { menuEntries, selectedFlags,
					keyCodes, optionIds }, mainGame.data };
		}
			break;

		case 32: {
			Buddy friend = (Buddy) mainGame.data;
			Item.equipSlots.removeAllElements();
			MainCanvas.postMessage(new Integer(friend.playerId), 95);
		}
			break;

		case 35: {
			mainGame.buttonLabels[0] = "Kinh doanh h\u00E0ng ho\u00E1";
			Buddy trader = (Buddy) mainGame.data;
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			panel.setMessage("H\u00E3y \u0111i\u1EC1n v\u00E0o gi\u00E1 khi kinh doanh m\u1EB7t h\u00E0ng!");
			panel.setText("\u0110\u1EC3:" + trader.nick);
			panel.setText("\u9644\u4EF6:" + hintText
					+ "<\u5B9A\u4F4D" + (panel.width - 30) + "><\u5305\u88F9>");
			panel.setText("\u4ED8\u6B3E:<\u8F93\u5165\u6587\u5B57"+labelText+">");
			panel.setText("<\u989C\u8272ffff00><\u786E\u5B9A\u53D1\u9001\u90AE\u4EF6>");
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.lines = panel.lines;
			fillLists(DrawUtil.chatArea);
			break;
		}

		case 38: {
			String entries[] = { "1.Xem", "2.Tr\u00f2 chuy\u1ec7n", "3.Kho ch\u1ee9a", "4. Qiecuo", "5.Nh\u00f3m",
					"6.Tuy\u1ec3n d\u1ee5ng", "7.B\u00e1o c\u00e1o", "8. Dating", "9.b\u1ea3o h\u1ed9" };
					
			int keyCodes[] = { 49, 50, 51, 52, 53, 54, 55, 56, 57};
			int optionIds[] = { 19, 173, 32, 33, 34, 39, 165, 36, 37 };
			boolean selectedFlags[] = new boolean[entries.length];
			Buddy member = ((Buddy)mainGame.data);
			selectedFlags[3] = MainCanvas.selectedRole / 1000 != MainCanvas.selectedRole % 1000 && MainCanvas.selectedRole != 1109
					|| !MainCanvas.optionFlags[1];
			selectedFlags[4] = !Npc.session.frozen
					&& Npc.session.stunned;
			selectedFlags[5] = MainCanvas.guildRole < 1
					|| MainCanvas.guildRole > 3;
			selectedFlags[6] = MainCanvas.player.npcState < 15 || member.playerId == Npc.session.index;
			mainGame.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds }, mainGame.data };
		}
		
			break;

		case 40: {
			String entries[][] = { { "1.Xem" },
					{ "1.Mua", "2.Xem", "3.L\u00e0m m\u1edbi" } };
			int keyCodes[][] = { { 49 }, { 49, 50, 51 } };
			int optionIds[][] = { { 21 }, { 41, 21, 175 } };
			boolean selectedFlags[] = new boolean[entries[mainGame.parent.activeListId].length];
			mainGame.data = new Object[] { new Object[] { entries[mainGame.parent.activeListId],
					selectedFlags, keyCodes[mainGame.parent.activeListId],
					optionIds[mainGame.parent.activeListId] }, mainGame.data };
		}
			break;

		case 41:
		case 43:
		case 96:
		case 97:
		case 98:
		case 131:
		case 132:
		case 244:
		case 93: {
			Object target = mainGame.parent.parent.data;
			mainGame.data = new Object[] { new Object[] { target }, mainGame.data };
			String header = "Nh\u1EADp s\u1ED1";
			String noteLabel = "";
			int maxDigits = DrawUtil.resourceCache.flag;
			int maxNote = 0;
			if (mainGame.kind == 98) {
				header = "Nh\u1EADp gi\u00E1 b\u00E1n";
				maxDigits = DrawUtil.resourceCache.body.price;
			} else if (mainGame.kind == 131 || mainGame.kind == 132) {
				if (mainGame.kind == 131)
					header = "Nh\u1EADp gi\u00E1 mua";
				else
					header = "Nh\u1EADp gi\u00E1 b\u00E1n";
				noteLabel = "S\u1ED1 l\u01B0\u1EE3ng (1 tay = 100 v\u00E0ng)";
				maxDigits = DrawUtil.resourceCache.body.flags;
				maxNote = DrawUtil.resourceCache.count;
			}
			DrawUtil.popupArea.enabled = true;
			if (mainGame.kind == 131 || mainGame.kind == 132) {
				DrawUtil.popupArea.setBounds((DrawUtil.screenWidth - 124) / 2,
						(DrawUtil.screenHeight - 14 - Panel.lineHeight * 4) / 2, 124,
						Panel.lineHeight * 4);
				DrawUtil.popupArea.setMessage("<\u989C\u8272ffffff>" + header);
				DrawUtil.popupArea.setText("<\u8F93\u5165\u6570\u5B57" + maxDigits
						+ ">");
				DrawUtil.popupArea.setText(noteLabel);
				DrawUtil.popupArea.setText("<\u8F93\u5165\u6570\u5B57" + maxNote
						+ ">");
			} else {
				DrawUtil.popupArea.setBounds((DrawUtil.screenWidth - 124) / 2,
						(DrawUtil.screenHeight - 14 - Panel.lineHeight * 3) / 2, 124,
						Panel.lineHeight * 3);
				DrawUtil.popupArea.setMessage("<\u989C\u8272ffffff>" + header);
				DrawUtil.popupArea.setText("<\u7269\u54C1" + DrawUtil.resourceCache.body.id
						+ "\u6570\u91CF0>" + DrawUtil.resourceCache.body.name);
				DrawUtil.popupArea.setText("<\u8F93\u5165\u6570\u5B57" + maxDigits
						+ ">");
			}
			fillLists(DrawUtil.popupArea);
			break;
		}
		case 44: {
			String entries[] = { "1.Xem", "2. Store", "3.Tr\u00f2 chuy\u1ec7n", "4.Team", "5.Kinh doanh",
					"6.Th\u01b0", "7 Dear John.", "8.Chuy\u1ec3n" };
			int keyCodes[] = { 49, 50, 51, 52, 53, 54, 55, 56 };
			int optionIds[] = { 19, 32, 173, 34, 235, 45, 46, 224 };
			boolean selectedFlags[] = new boolean[entries.length];
			selectedFlags[3] = !Npc.session.frozen
					&& Npc.session.stunned;
			Buddy friend = ((Buddy) mainGame.data);
			selectedFlags[7] = friend.status != 89;
			mainGame.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds }, mainGame.data };
		}
			break;

		case 47: {
			mainGame.buttonLabels[0] = "Th\u00F4ng b\u00E1o guild";
			DrawUtil.chatArea.setMessage(playerName);
			break;
		}

		case 48: {
			mainGame.buttonLabels[0] = "Qu\u1EA3n l\u00FD guild";
			Vector entriesList = new Vector();
			Buddy member = (Buddy) mainGame.data;
			String entries[] = null;
			int keyCodes[] = null;
			int optionIds[] = null;
			int roles[] = null;
			
			if (MainCanvas.guildRole == 1) {
				if (DrawUtil.absValue(member.status) != 2)
					entriesList.addElement(new Object[] {"Ph\u00F3", new Integer(50), new Integer(2)});
				if (DrawUtil.absValue(member.status) != 3)
					entriesList.addElement(new Object[] {"Vi\u1EC7c b\u1ED5 nhi\u1EC7m c\u1EE7a Sashi", new Integer(51), new Integer(3)});
				if (DrawUtil.absValue(member.status) != 4)
					entriesList.addElement(new Object[] {"Vi\u1EC7c b\u1ED5 nhi\u1EC7m quy\u1EC1n l\u00E0m", new Integer(52), new Integer(4)});
				if (DrawUtil.absValue(member.status) == 6)
					entriesList.addElement(new Object[] {"Vi\u1EC7c b\u1ED5 nhi\u1EC7m c\u00E1c t\u1EA7ng l\u1EDBp", new Integer(53), new Integer(5)});
				if (DrawUtil.absValue(member.status) != 6)
					entriesList.addElement(new Object[] {"H\u1EE7y b\u1ECF \u0111\u0103ng b\u00E0i", new Integer(54), new Integer(6)});
				entriesList.addElement(new Object[] {"\u8E22\u51FA\u5E2E\u4F1A", new Integer(55), new Integer(7)});
				entriesList.addElement(new Object[] {"C\u00E1i ch\u1EBFt", new Integer(56), new Integer(1)});
				entriesList.addElement(new Object[] {"Ph\u00E1t h\u00E0nh th\u00F4ng tin", new Integer(57), new Integer(0)});
			} else if (MainCanvas.guildRole == 2) {
				if (DrawUtil.absValue(member.status) == 6)
					entriesList.addElement(new Object[] {"Vi\u1EC7c b\u1ED5 nhi\u1EC7m c\u1EE7a Sashi", new Integer(53), new Integer(3)});
				if (DrawUtil.absValue(member.status) == 3)
					entriesList.addElement(new Object[] {"H\u1EE7y b\u1ECF \u0111\u0103ng b\u00E0i", new Integer(54), new Integer(6)});
				if (DrawUtil.absValue(member.status) == 6)
					entriesList.addElement(new Object[] {"\u8E22\u51FA\u5E2E\u4F1A", new Integer(55), new Integer(7)});
				entriesList.addElement(new Object[] {"Ph\u00E1t h\u00E0nh th\u00F4ng tin", new Integer(57), new Integer(0)});
			} else if (MainCanvas.guildRole == 3) {
				if (DrawUtil.absValue(member.status) == 6)
					entriesList.addElement(new Object[] {"\u8E22\u51FA\u5E2E\u4F1A", new Integer(55), new Integer(7)});
			} else if (MainCanvas.guildRole == 4) {
				if (DrawUtil.absValue(member.status) == 6)
					entriesList.addElement(new Object[] {"Vi\u1EC7c b\u1ED5 nhi\u1EC7m c\u00E1c t\u1EA7ng l\u1EDBp", new Integer(53), new Integer(5)});
				if (DrawUtil.absValue(member.status) == 5)
					entriesList.addElement(new Object[] {"H\u1EE7y b\u1ECF \u0111\u0103ng b\u00E0i", new Integer(54), new Integer(6)});
				entriesList.addElement(new Object[] {"Ph\u00E1t h\u00E0nh th\u00F4ng tin", new Integer(57), new Integer(0)});
			}
			
			if (entriesList.size() == 0) {
				MainCanvas.noticePanel
						.appendLine(
								"B\u1EA1n c\u00F3 th\u1EF1c s\u1EF1 mu\u1ED1n \u0111\u1EC3 kh\u1EDFi \u0111\u1ED9ng m\u1ED9t cu\u1ED9c chi\u1EBFn tranh? B\u1EA1n c\u00F3 \u0111\u1EE7 th\u1EA9m quy\u1EC1n \u0111\u1EC3 qu\u1EA3n l\u00FD c\u00E1c th\u00E0nh vi\u00EAn!",
								0xff0000);
				resolveAction();
				return;
			}
			
			entries = new String[entriesList.size()];
			keyCodes = new int[entries.length];
			optionIds = new int[entries.length];
			roles = new int[entries.length];
			for (int i = 0; i < entriesList.size(); i++) {
				Object entry[] = (Object[]) entriesList
						.elementAt(i);
				entries[i] = (i + 1) + "." + entry[0];
				keyCodes[i] = i + 49;
				optionIds[i] = ((Integer) entry[1]).intValue();
				roles[i] = ((Integer) entry[2]).intValue();
			}
			boolean selectedFlags[] = new boolean[entries.length];
			mainGame.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds, roles }, mainGame.data };
			break;
		}
		case 49: {
			String entries[] = { "1.Xem", "2.Tr\u00f2 chuy\u1ec7n", "3.Kho ch\u1ee9a", "4.Team", "5.Kinh doanh",
					"6.Add nick", "7.Qu\u1ea3n l\u00fd", "8.Tr\u1edf l\u00ean", "9.Xu\u1ed1ng" };
					
			int keyCodes[] = { 49, 50, 51, 52, 53, 54, 55, 56, 57 };
			int optionIds[] = { 19, 173, 32, 34, 235, 36, 48, 199, 200 };
			boolean selectedFlags[] = new boolean[entries.length];
			selectedFlags[3] = !Npc.session.frozen
					&& Npc.session.stunned;
			selectedFlags[7] = MainCanvas.serverIndex < 0;
			selectedFlags[8] = MainCanvas.lineIndex <= 0;
			mainGame.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds }, mainGame.data };
		}
			break;

		case 61: {
			String entries[] = { "1.Xem", "2.Tr\u00f2 chuy\u1ec7n", "3.T\u0103ng c\u01b0\u1eddng",
					"4.\u0110\u00e1", "5.Chuy\u1ec3n" };
			int keyCodes[] = { 49, 50, 51, 52, 53 };
			int optionIds[] = { 19, 173, 58, 59, 224 };
			boolean selectedFlags[] = new boolean[entries.length];
			mainGame.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds }, mainGame.data };
		}
			break;

		case 64: {
			String entries[] = { "1.X\u00f3a" };
			int keyCodes[] = { 49 };
			int optionIds[] = { 65 };
			boolean selectedFlags[] = new boolean[entries.length];
			mainGame.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds }, mainGame.data };
		}
			break;

		case 66: {
			String entries[] = { "1.Th\u1ecb tr\u01b0\u1eddng", "2.Th\u00f4ng b\u00e1o",
					"3.\u0110\u1ea5u gi\u00e1", "4.\u0110\u1ea5u gi\u00e1" };
			int keyCodes[] = { 49, 50, 51, 52 };
			int optionIds[] = { 126, 148, 18, 103 };
			boolean selectedFlags[] = new boolean[entries.length];
			mainGame.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds }, mainGame.data };
		}
			break;

		case 74: {
			int optionCount = 0;
			if (mainGame.parent.activeListId == 0) {
				EntryRef entry = (EntryRef) Item.mailList
						.elementAt(mainGame.parent.selectedIndex);
				int itemId = entry.body.price;
				Vector actions = new Vector();
				if ((itemId & 0x8000) == 0x8000)
					actions.addElement(new String[] { "S\u1EED d\u1EE5ng",
							String.valueOf(77) });
				if ((itemId & 0x4000) == 0x4000)
					actions.addElement(new String[] { "Xem",
							String.valueOf(90) });
				int itemType = itemId & 0xff;
				if (itemType == 1)
					actions.addElement(new String[] { "M\u1EDF",
							String.valueOf(81) });
				if (itemType == 2)
					actions.addElement(new String[] { "M\u1EDF",
							String.valueOf(82) });
				if (itemType == 3)
					actions.addElement(new String[] { "M\u1EDF",
							String.valueOf(83) });
				if (itemType == 5)
					actions.addElement(new String[] {
							ActorController.keepTarget ? "\u0110\u00F3ng" : "M\u1EDF",
							String.valueOf(85) });
				actions.addElement(new String[] { "M\u00F4 t\u1EA3",
						String.valueOf(86) });
				actions.addElement(new String[] { "K\u1EBFt qu\u1EA3",
						String.valueOf(6) });
				optionCount = actions.size();
				String entries[] = new String[optionCount];
				int optionIds[] = new int[optionCount];
				int keyCodes[] = new int[optionCount];
				boolean selectedFlags[] = new boolean[optionCount];
				for (int i = 0; i < optionCount; i++) {
					String action[] = (String[]) actions
							.elementAt(i);
					entries[i] = (i + 1) + "." + action[0];
					optionIds[i] = Integer.parseInt(action[1]);
					keyCodes[i] = 49 + i;
				}

				mainGame.data = new Object[] { new Object[] { entries,
						selectedFlags, keyCodes, optionIds }, mainGame.data };
			} else if (mainGame.parent.activeListId == 1) {
				String entries[] = { "1.Mua", "2.Mi\u00eau t\u1ea3", "3.Mi\u1ec5n ph\u00ed", "4. Wishing",
						"5.K\u1ebft qu\u1ea3" };
				int keyCodes[] = { 49, 50, 51, 52, 53 };
				int optionIds[] = { 41, 86, 89, 88, 6 };
				boolean selectedFlags[] = new boolean[entries.length];
				mainGame.data = new Object[] { new Object[] { entries, selectedFlags,
						keyCodes, optionIds }, mainGame.data };
			}
		}
			break;

		case 75:
			mainGame.buttonLabels[0] = "C\u00F4ng th\u1EE9c";
			MainCanvas.postMessage(null, 126);
			break;

		case 87: {
			String entries[] = { "1.Xem", "2.S\u1ea3n xu\u1ea5t" };
			int keyCodes[] = { 49, 50 };
			int optionIds[] = { 217, 218 };
			boolean selectedFlags[] = new boolean[entries.length];
			mainGame.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds }, mainGame.data };
		}
			break;

		case 92: {
			String entries[][] = { { "1. \u0110\u1ED1i v\u1EDBi b\u00E1n",
					"2.Xem", "3.So s\u00e1nh" },
					{ "1.Mua", "2.Xem" } };
			int keyCodes[][] = { { 49, 50, 51 }, { 49, 50 } };
			int optionIds[][] = { { 93, 21, 216 }, { 41, 21 } };
			String currentEntries[];
			int currentKeyCodes[];
			int currentOptionIds[];
			EntryRef selectedItem = (EntryRef) mainGame.data;
			if (mainGame.parent.activeListId != 1
					&& (mainGame.parent.activeListId != 0 || selectedItem.body.category < 41 || selectedItem.body.category > 92)) {
				currentEntries = new String[2];
				currentKeyCodes = new int[2];
				currentOptionIds = new int[2];
				for (int i = 0; i < currentOptionIds.length; i++) {
					currentEntries[i] = entries[0][i];
					currentKeyCodes[i] = keyCodes[0][i];
					currentOptionIds[i] = optionIds[0][i];
				}

			} else {
				currentEntries = entries[mainGame.parent.activeListId];
				currentKeyCodes = keyCodes[mainGame.parent.activeListId];
				currentOptionIds = optionIds[mainGame.parent.activeListId];
			}
			boolean selectedFlags[] = new boolean[currentEntries.length];
			mainGame.data = new Object[] { new Object[] { currentEntries, selectedFlags,
					currentKeyCodes, currentOptionIds }, mainGame.data };
		}
			break;

		case 99: {
			String entries[][] = { { "1.Ghi", "2.Xem" },
					{ "1.H\u1ee7y b\u1ecf", "2.Xem", "3.Gi\u00e1", "4. L\u00e0m m\u1edbi" } };
			int keyCodes[][] = { { 49, 50 }, { 49, 50, 51, 52 } };
			int optionIds[][] = { { 96, 21 }, { 97, 21, 98, 67 } };
			boolean selectedFlags[] = new boolean[entries[mainGame.parent.activeListId].length];
			mainGame.data = new Object[] { new Object[] { entries[mainGame.parent.activeListId],
					selectedFlags, keyCodes[mainGame.parent.activeListId],
					optionIds[mainGame.parent.activeListId] }, mainGame.data };
		}
			break;

		case 103: {
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			if (ActionDispatcher.saveBuffer == null) {
				ActionDispatcher.saveBuffer = new byte[3];
				saveOffsets = new int[3];
				saveOffsets[0] = 8;
				saveOffsets[1] = 12;
				saveOffsets[2] = 24;
			}
			panel.setMessage("\u0110\u1EA5u gi\u00E1 ph\u1EA3i \u0111\u01B0\u1EE3c ghi \u0111\u1EA7y b\u1EAFt \u0111\u1EA7u t\u1EEB gi\u00E1 c\u1EA3, m\u1ED9t gi\u00E1, ch\u1ECDn th\u1EDDi gian \u0111\u1EA5u gi\u00E1.");
			panel.setText("\u0110\u1EA5u gi\u00E1 ghi:" + hintText
					+ "<\u5B9A\u4F4D" + (panel.width - 30) + ">" + "<\u5305\u88F9>");
			panel.setText("B\u1EAFt \u0111\u1EA7u t\u1EEB gi\u00E1 (t\u1ED5ng gi\u00E1):<\u8F93\u5165\u6587\u5B57"+labelText+">");
			panel.setText("\u4E00\u53E3\u4EF7(\u603B\u4EF7):<\u8F93\u5165\u6587\u5B57"+nameText+">");
			panel.setText("\u0110\u1EA5u gi\u00E1 Th\u1EDDi gian:");
			for (int i = 0; i < ActionDispatcher.saveBuffer.length; i++)
				panel.setText("<\u9009\u62E9" + ActionDispatcher.saveBuffer[i] + ">"
						+ saveOffsets[i] + "Gi\u1EDD");

			panel.setText("<\u786E\u5B9AB\u1eaft \u0111\u1ea7u \u0111\u1ea5u gi\u00e1>");
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.lines = panel.lines;
			fillLists(DrawUtil.chatArea);
		}
			break;

		case 117:
		case 118: {
			mainGame.extraCount = 0;
			Friend.activeList.removeAllElements();
			Friend.waitingList.removeAllElements();
			Friend.requestList((byte) (1 + (mainGame.kind - 117)));
			break;
		}
		case 123:
		case 124: {
			Friend friendInfo = (Friend) mainGame.data;
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			int goldAmount = 0;
			int paymentAmount = 0;
			if (friendInfo.storage == 1)
				goldAmount = friendInfo.cooldown;
			else if (friendInfo.storage == 2) {
				paymentAmount = friendInfo.cooldown;
				hintText = ("<\u7269\u54C1" + friendInfo.info.body.id
						+ "\u6570\u91cf" + friendInfo.info.flag + ">");
			} else if (friendInfo.storage == 3)
				noticeText =(friendInfo.message);
			if (mainGame.kind == 123) {
				mainGame.buttonLabels[0] = "\u0110\u01B0\u1EE3c g\u1EEDi";
				panel.setMessage("\u0110\u01B0\u1EE3c g\u1EEDi");
				panel.setText("T\u1EEB:" + MainCanvas.player.npcName);
			} else {
				mainGame.buttonLabels[0] = "C\u00F3 mail m\u1EDBi";
				panel.setMessage("C\u00F3 mail m\u1EDBi");
				panel.setText("\u0110\u1EC3:" + MainCanvas.player.npcName);
			}
			inputText = friendInfo.name;
			if (friendInfo.storage == 1)
				panel.setText("\u8D60\u9001:<\u91D1\u94B1" + goldAmount + ">");
			else if (friendInfo.storage == 2) {
				panel.setText("\u9644\u4EF6:" + hintText);
				panel.setText("Thanh to\u00E1n:" + paymentAmount);
			} else if (friendInfo.storage == 3) {
				panel.setText("N\u1ED9i dung::");
				panel.setText(noticeText);
			} 
			if (mainGame.kind == 123)
				panel.setText("<\u989C\u8272ffff00><\u786E\u5B9A\u53D6\u6D88\u53D1\u9001><\u989C\u8272ffffff>");
			else {
				if (friendInfo.storage == 3)
					panel.setText("<\u989C\u8272ffff00><\u786E\u5B9ALo\u1ea1i b\u1ecf><\u989C\u8272ffffff>");
				else {
					panel.setText("<\u989C\u8272ffff00><\u786E\u5B9ACh\u1ea5p nh\u1eadn><\u989C\u8272ffffff>");
					panel.setText("<\u989C\u8272ffff00><\u786E\u5B9APh\u1ee7 nh\u1eadn><\u989C\u8272ffffff>");
				}
				if (friendInfo.level > 0)
					panel.setText("<\u989C\u8272ffff00><\u786E\u5B9ATr\u1ea3 l\u1eddi><\u989C\u8272ffffff>");
			}
			panel.setText("<\u989C\u8272ffff00><\u786E\u5B9AQuay l\u1ea1i><\u989C\u8272ffffff>");
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.lines = panel.lines;
			fillLists(DrawUtil.chatArea);
		}
			break;

		case 127: {
			String entries[][] = { { "1.Mua V\u00e0ng", "2.B\u00e1n v\u00e0ng",
					"3.H\u1ee7y \u0111\u1eb7t h\u00e0ng", "4. L\u00e0m m\u1edbi" },
					{ "1.Gi\u00e1n \u0111o\u1ea1n" } };
			int keyCodes[][] = { { 49, 50, 51, 52 }, { 49 } };
			int optionIds[][] = { { 131, 132, 128, 129 }, { 130 } };
			int index = mainGame.parent.kind != 128 ? 0 : 1;
			boolean selectedFlags[] = new boolean[entries[index].length];
			mainGame.data = new Object[] { new Object[] { entries[index], selectedFlags,
					keyCodes[index], optionIds[index] }, mainGame.data };
		}
			break;

		case 134: {
			String entries[] = { "1.Mi\u00eau t\u1ea3", "2.H\u1ecdc", "3.C\u00e0i \u0111\u1eb7t" };
			int keyCodes[] = { 49, 50, 51 };
			int optionIds[] = { 201, 202, 63 };
			boolean selectedFlags[] = new boolean[entries.length];
			GameItem item = (GameItem) mainGame.data;
			selectedFlags[2] = item.slot <= 0
					|| Effects.cmdTableV[item.kind] == 0;
			mainGame.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds }, mainGame.data };
		}
			break;
		case 136: {
			String entries[] = { "Top ph\u00FA h\u1ED9",
					"Jyungong Ranking", "X\u1EBFp h\u1EA1ng guild",
					"Top quy\u1EBFn r\u0169", "Master Ranking" };
			int optionIds[] = { 68, 69, 71, 72, 137 };
			int keyCodes[] = { 1, 2, 3, 4, 5 };
			boolean selectedFlags[] = new boolean[entries.length];
			mainGame.data = new Object[] { new Object[] { entries, selectedFlags,
					optionIds, keyCodes }, mainGame.data };
		}
			break;

		case 139: {
			Object entryInfo[] = (Object[]) mainGame.data;
			String label = (String) entryInfo[1];
			DrawUtil.menuArea.setMessage(label);
			DrawUtil.menuArea.setText("<\u8F93\u5165\u6587\u5B57" + tipText + ">");
		}
			break;

		case 142: {
			String entries[] = { "1.Xem", "2.Giao d\u1ecbch" };
			int keyCodes[] = { 49, 50 };
			int optionIds[] = { 135, 143 };
			boolean selectedFlags[] = new boolean[entries.length];
			mainGame.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds }, mainGame.data };
		}
			break;

		case 147:
			mainGame.buttonLabels[0] = "Nhi\u1EC7m v\u1EE5";
			mainGame.extraCount = 0;
			break;

		case 150: {
			String entries[] = { "1.Xem", " Tho\u00e1t", "3.L\u00e0m m\u1edbi", "4.H\u1ee7y" };
			int keyCodes[] = { 49, 50, 51, 52 };
			int optionIds[] = { 151, 152, 153, 154 };
			Object info[] = (Object[]) mainGame.data;
			boolean selectedFlags[] = new boolean[entries.length];
			selectedFlags[0] = info[0] == null;
			mainGame.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds }, mainGame.data };
		}
			break;

		case 152:
			mainGame.buttonLabels[0] = "Ph\u00E1t h\u00E0nh th\u00F4ng tin";
			mainGame.buttonLabels[1] = "Tho\u00E1t";
			DrawUtil.chatArea.setMessage("Ti\u00EAu \u0111\u1EC1:");
			DrawUtil.chatArea.setText("<\u8F93\u5165\u6587\u5B57" + serverText + ">");
			DrawUtil.chatArea.setText("N\u1ED9i dung:");
			DrawUtil.chatArea.setText("<\u8F93\u5165\u6587\u5B57" + versionText + ">");
			fillLists(DrawUtil.chatArea);
			break;

		case 155: {
			String entries[] = { "1.Tr\u00f2 chuy\u1ec7n", "2. Store", "3.Th\u01b0", "4.Xem" };
			int keyCodes[] = { 49, 50, 51, 52 };
			int optionIds[] = { 173, 32, 235, 19 };
			boolean selectedFlags[] = new boolean[entries.length];
			mainGame.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds }, mainGame.data };
		}
			break;

		case 159: {
			int materialIndex = ((Integer) mainGame.parent.data).intValue();
			String entries[] = {
					"1.\u0110i\u1ec1n",
					"2.R\u1ed7ng",
					"3."
							+ Message.materialNames[materialIndex].substring(2,
									Message.materialNames[materialIndex].length()),
					"4.Xem" };
			int keyCodes[] = { 49, 50, 51, 52 };
			int optionIds[] = { 160, 161, 162, 21 };
			boolean selectedFlags[] = new boolean[entries.length];
			mainGame.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds }, mainGame.data };
		}
			break;

		case 163:
			MainCanvas.serverIndex = 0;
			MainCanvas.lineIndex = 0;
			MainCanvas.areaIndex = 0;
			mainGame.column = selectedMenu;
			DrawUtil.chatAreas[modeItem].reset();
			selectPanel(mainGame.column, true);
			break;

		case 164: {
			String entries[] = { "1.Xem", "2. Store", "3.Pt", "4.Tuy\u1ec3n d\u1ee5ng", "5.Kinh doanh",
					"6.Add nick", "7.B\u1ea3o h\u1ed9", "8.Tr\u00f2 chuy\u1ec7n" };
			int keyCodes[] = { 49, 50, 51, 52, 53, 54, 55, 56 };
			int optionIds[] = { 19, 32, 34, 39, 235, 36, 37, 173 };
			boolean selectedFlags[] = new boolean[entries.length];
			selectedFlags[2] = !Npc.session.frozen
					&& Npc.session.stunned;
			selectedFlags[3] = MainCanvas.guildRole < 1
					|| MainCanvas.guildRole > 3;
			mainGame.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds }, mainGame.data };
		}
			break;

		case 174: {
			Vector actions = new Vector();
			if (selectedMenu == modeItem
					&& MainCanvas.lineIndex >= 0)
				actions.addElement(new Object[] { "Chat", new Integer(200) });
			if (mainGame.data != null) {
				screen = (Buddy) mainGame.data;
				actions.addElement(new Object[] { screen.nick,
						new Integer(164) });
			}
			String entries[] = new String[actions.size()];
			int keyCodes[] = new int[entries.length];
			int optionIds[] = new int[entries.length];
			for (int i = 0; i < entries.length; i++) {
				Object action[] = (Object[]) actions.elementAt(i);
				entries[i] = (i + 1) + "." + action[0];
				keyCodes[i] = 49 + i;
				optionIds[i] = ((Integer) action[1]).intValue();
			}

			actions.removeAllElements();
			boolean selectedFlags[] = new boolean[entries.length];
			mainGame.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds }, mainGame.data };
		}
			break;

		case 178:
			mainGame.buttonLabels[0] = "Nhanh ch\u1EE9c n\u0103ng l\u1EF1a ch\u1ECDn";
			for (int i = 0; i < comboNames.length; i++)
				tabNames[(tabNames.length - 2) + i] = comboNames[i];

			mainGame.data = new Object[] { new Object[] { tabNames, keyCodesB, keyCodesA },
					mainGame.data };
			break;

		case 183: {
			mainGame.buttonLabels[0] = "Thi\u1EBFt l\u1EADp m\u1EA1ng";
			String entries[] = { "NET Si\u00EAu t\u1ED1c", "WAP Si\u00EAu t\u1ED1c", "WAP Ki\u1EC3u A ",
					"WAP Ki\u1EC3u B", "WAP D\u1EF1 b\u1ECB" };
			if (ActionDispatcher.saveBuffer == null) {
				ActionDispatcher.saveBuffer = new byte[entries.length];
				if (MainCanvas.savedCount == 10)
					ActionDispatcher.saveBuffer[1] = 1;
				else if (MainCanvas.savedCount == 11)
					ActionDispatcher.saveBuffer[0] = 1;
				else if (MainCanvas.savedCount >= 10)
					ActionDispatcher.saveBuffer[MainCanvas.savedCount % 10] = 1;
			}
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			panel.setMessage("<\u9009\u62E9" + ActionDispatcher.saveBuffer[0] + ">"
					+ entries[0]);
			for (int i = 0; i < ActionDispatcher.saveBuffer.length - 1; i++)
				panel.setText("<\u9009\u62E9" + ActionDispatcher.saveBuffer[i + 1] + ">"
						+ entries[i + 1]);

			if (ActionDispatcher.saveBuffer[2] == 1
					|| ActionDispatcher.saveBuffer[3] == 1)
				panel.setText("<\u989C\u8272e9ff00>WAP\u7F51\u7EDC<\u989C\u8272ffffff>\u9002\u5408\u63A5\u5165\u70B9\u4E3A \u79FB\u52A8\u68A6\u7F51 \u3001CMWAP \u65E0\u9650\u6D41\u91CF\u7684WAP\u7528\u6237\u3002");
			else if (ActionDispatcher.saveBuffer[0] == 1)
				panel.setText("<\u989C\u8272e9ff00>"
						+ entries[0]
						+ "<\u989C\u8272ffffff>\u9700\u8981\u8BBE\u7F6E\u624B\u673A\u9ED8\u8BA4\u63A5\u5165\u70B9 GPRS\u8FDE\u63A5\u4E92\u8054\u7F51 \u3001CMNET\uff0c\u901F\u5EA6\u6700\u5FEB\uff0c\u6D41\u91CF\u4F4E\u3002");
			else if (ActionDispatcher.saveBuffer[1] == 1)
				panel.setText("<\u989C\u8272e9ff00>"
						+ entries[1]
						+ "<\u989C\u8272ffffff>\u9002\u5408\u63A5\u5165\u70B9\u662F \u79FB\u52A8\u68A6\u7F51 \u3001CMWAP \u65E0\u9650\u91CF\u53CA\u6709\u9650\u6D41\u91CFWAP\u7528\u6237\uff0c\u901F\u5EA6\u5FEB\uff0c\u6D41\u91CF\u4F4E\u3002");
			else if (ActionDispatcher.saveBuffer[4] == 1)
				panel.setText("<\u989C\u8272e9ff00>"
						+ entries[4]
						+ "<\u989C\u8272ffffff>\u9002\u5408:WAP\u9AD8\u901F\u65E0\u6CD5\u4F7F\u7528\u7684\u5730\u533A\u4F5C\u4E3A\u5907\u7528\u63A5\u53E3\uff0c\u4E0D\u63A8\u8350\u4F7F\u7528\u3002");
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.lines = panel.lines;
			fillLists(DrawUtil.chatArea);
		}
			break;

		case 186: {
			Item.mailList.removeAllElements();
			Item.bagItems.removeAllElements();
			Item.wantList.removeAllElements();
			ActorController.keepTarget = false;
			MainCanvas.nearbyNpcs.removeAllElements();
			ActorController.active = false;
			NetworkThread2.userId = -1;
			MainCanvas.pauseFlag = false;
			PacketChannel.HEADER[0] = 1;
			for (int i = 0; i < 7; i++)
				PacketChannel.HEADER[i + 1] = 0;

			if (MainCanvas.channel != null) {
				MainCanvas.channel.shutdown();
				MainCanvas.channel = null;
			}
			if (MainCanvas.selectedRole != 0) {
				MainCanvas.selectedRole = 0;
				MainCanvas.hudInfo.unloadMap();
			}
			Npc.npcCache.clear();
			Npc.session.friends
					.removeAllElements();
			Npc.session.enemies
					.removeAllElements();
			Npc.session.items
					.removeAllElements();
			Npc.session.skills
					.removeAllElements();
			Npc.session.tasks
					.removeAllElements();
			Npc.session.guildMembers
					.removeAllElements();
			Npc.session.nearby
					.removeAllElements();
			MainCanvas.shortcutsLoaded = false;
			TileMap.mapDataCache.clear();
			MainCanvas.startTime = 0L;
			MainCanvas.lastActive = 0L;
			ResourceData.smallCache.clear();
			ResourceData.largeCache.clear();
			GridPathFinder.marks = null;
			ActorController.previousActors
					.removeAllElements();
			ActorController.currentActors
					.removeAllElements();
			ActorController.actorList.removeAllElements();
			ActorController.visibleActors
					.removeAllElements();
			ActorController.actorsChanged = true;
			DrawUtil.channelDirty = new boolean[7];
			for(int i2=0;i2<DrawUtil.chatAreas.length; i2++)
				DrawUtil.chatAreas[i2].clear();
			DrawUtil.bottomArea.clear();
			MainCanvas.noticePanel.clear();
			DrawUtil.resourceLoadFailed = false;
			String entries[] = { "Ch\u1ecdn sever \u0111\u1ec3 b\u1eaft \u0111\u1ea7u", "Ch\u1ecdn sever",
					"Thi\u1ebft l\u1eadp m\u1ea1ng", "\u5b98\u65b9\u7f51\u7ad9", "Quit Game" };
			int keyCodes[] = { 187, 188, 183, 189, 209 };
			if(Npc.lastMessage.length() > 0){
				entries[0] = "Truy c\u1eadp nhanh";
				keyCodes[0] = 190;
			}
			int optionIds[] = { 49, 50, 51, 52, 53 };
			boolean selectedFlags[] = new boolean[entries.length];
			mainGame.data = new Object[] { new Object[] { entries, selectedFlags,
					optionIds, keyCodes }, mainGame.data };
			try {
				if (bannerImages == null) {
					bannerImages = new Image[6];
					if (DrawUtil.screenHeight <= 240)
						bannerImages[0] = DrawUtil.loadImage("/title1.h");
					else
						bannerImages[0] = DrawUtil.loadImage("/title0.h");
					for (int i = 1; i < bannerImages.length; i++)
						bannerImages[i] = DrawUtil.loadImage("/title"
								+ (i + 1) + ".h");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 187:
			if(MainCanvas.platformMode){
				MainCanvas.addDialogTyped(-101, 1, loadResourceString(), 1, (byte) 5);
			}
			break;

		case 189:
			mainGame.buttonLabels[0] = "Website ch\u00ednh th\u1ee9c ";
			DrawUtil.chatArea.setMessage("Trang ch\u1ee7: <\u7f51\u5740www.game.example>");
			DrawUtil.chatArea.setText("\u0110i\u1ec7n tho\u1ea1i: 0100000000");
			DrawUtil.chatArea.setText("\u5728\u7ebf\u65f6\u95f4\uff1a\u5468\u4e00\u81f3\u5468\u4e94\uff0c9\u70b930\u5206\u523017\u70b930\u5206");
			break;

		case 191:
		case 192: {
			String nameHint = "";
			String passwordHint = "";
			if (mainGame.kind == 191){
				mainGame.buttonLabels[0] = "\u0110\u0103ng k\u00fd";
				mainGame.buttonLabels[1] = "\u0110\u0103ng nh\u1eadp";
			} else{
				mainGame.buttonLabels[0] = "\u0110\u0103ng nh\u1EADp tr\u00F2 ch\u01A1i";
				mainGame.buttonLabels[1] = "\u0110\u0103ng nh\u1eadp";
			}
			if (teamName.length() > 0)
				nameHint = "********";
			if (guildName.length() > 0)
				passwordHint = guildName;
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			panel.setMessage(" T\u00E0i kho\u1EA3n"
					+ "<\u8F93\u5165\u6587\u5B57"+ passwordHint + ">");
			panel.setText("M\u1EADt kh\u1EA9u:"
					+ "<\u8F93\u5165\u6587\u5B57"+ nameHint + ">");
			if (mainGame.kind == 191
					&& mainGame.parent.kind == 31)
				panel.setText("Vai tr\u00F2 Bi\u1EC7t danh:" + "<\u8F93\u5165\u6587\u5B57" + chatText
						+ ">");
			if (mainGame.kind == 191)
				panel.setText("S\u1ED1 \u0111i\u1EC7n tho\u1EA1i:" + "<\u8F93\u5165\u6587\u5B57" + mapName
						+ ">");
			if (mainGame.kind == 192)
				panel.setText("<\u786E\u5B9A\u0110\u0103ng nh\u1eadp tr\u00f2 ch\u01a1i>  <\u786E\u5B9A\u0110\u0103ng k\u00fd t\u00e0i kho\u1ea3n>");
			panel.setText("<\u989C\u8272ffffff>ID \u00EDt nh\u1EA5t l\u00E0 5 m\u1EADt kh\u1EA9u \u00EDt nh\u1EA5t l\u00E0 4 k\u00FD t\u1EF1");
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.lines = panel.lines;
			fillLists(DrawUtil.chatArea);
		}
			break;

		case 194: {
			mainGame.buttonLabels[0] = "T\u1EA1o Vai tr\u00F2";
			if (!MainCanvas.platformMode)
				chatText = "S\u1ED1 l\u01B0\u1EE3t truy c\u1EADp";
			int areaHeight = DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2;
			int areaY = 0 + DrawUtil.rowHeight + 9 - 1;
			int areaX = 4;
			int areaWidth = DrawUtil.screenWidth - 8;
			int textHeight = (areaHeight - DrawUtil.rowHeight * 2 + 2) / 2;
			DrawUtil.popupArea.setBounds(areaX + 8,
					(areaY + textHeight - 1 + DrawUtil.rowHeight - 1) + 7,
					areaWidth - 20,
					(areaHeight - DrawUtil.rowHeight * 2 + 2 - textHeight + 1) - 14);
			String entries[] = {
					"L\u00e3ng t\u1eed, h\u1ea7u h\u1ebft c\u00e1c gia \u0111\u00ecnh v\u00f5 thu\u1eadt l\u00e0 m\u1eadt thi\u1ebft v\u1edbi nhau \u0111\u01b0\u1ee3c li\u00ean k\u1ebft v\u1edbi t\u00f2a \u00e1n, h\u1ecd l\u00e0 t\u1ef1 nhi\u00ean t\u1ed1t sinh ra v\u00f5 thu\u1eadt kh\u00f4ng ph\u1ed5 bi\u1ebfn, nh\u01b0ng nhi\u1ec1u ng\u01b0\u1eddi \u0111\u1ebfn t\u1eeb r\u1ec5 c\u1ecf-s\u00f4ng anh h\u00f9ng v\u00e0 h\u1ed3 c\u00f3 than phi\u1ec1n. Now Kinbyo t\u1ea5n c\u00f4ng, cu\u1ed9c kh\u1ee7ng ho\u1ea3ng qu\u1ed1c gia khi h\u1ecd d\u00e0nh \u0111\u1ecbnh ki\u1ebfn c\u1ee7a h\u1ecd v\u00e0 Anh h\u00f9ng ng\u01b0\u1eddi \u0111\u00e3 chi\u1ebfn \u0111\u1ea5u c\u00e1nh c\u00f9ng c\u00e1c con s\u00f4ng v\u00e0 h\u1ed3. \u0110i\u1ec1u n\u00e0y bao g\u1ed3m tr\u1ea1i b\u00ean Ng\u1ee5y T\u01b0\u01a1ng D\u01b0\u01a1ng, M\u1ed9 Dung nh\u00e0, ng\u00e0y 1, 19 t\u1ea7ng, ch\u1eb3ng h\u1ea1n nh\u01b0 danh ti\u1ebfng ho\u1eb7c Menpai l\u1ef1c l\u01b0\u1ee3ng C\u1ee7a 1 v\u00e0i ng\u01b0\u1eddi",
					"D\u0169ng s\u0129 l\u00e0 anh h\u00f9ng c\u1ee7a thi\u00ean nhi\u00ean mi\u1ec5n ph\u00ed v\u00e0 d\u1ec5 d\u00e0ng, ph\u1ea7n th\u1ee9c, v\u1edbi b\u1ea3n ch\u1ea5t c\u1ee7a c\u00f4ng vi\u1ec7c kh\u00f4ng th\u01b0\u1eddng xuy\u00ean, c\u00f3 xu h\u01b0\u1edbng kh\u00f4ng \u0111\u1ec3 th\u1ea3o lu\u1eadn v\u1ec1 \u01b0u Weekday t\u00f2a \u00e1n n\u01a1i h\u1ecd \u0111\u01b0\u1ee3c t\u1ef1 tr\u1ea1i c\u00f3, v\u00e0 v\u00f5 thu\u1eadt gia \u0111\u00ecnh \u0111\u1ed1i \u0111\u1ea7u.. H\u00f4m nay, nh\u00e0 h\u00e1t trong s\u1ef1 c\u1ed1, \u0111\u1ec3 ti\u1ebft ki\u1ec7m Lebanon c\u1ee7a \u0111au kh\u1ed5 c\u1ef1c \u0111\u1ed9, gia \u0111\u00ecnh c\u1ee7a h\u1ecd v\u00e0 v\u00f5 thu\u1eadt \u0111\u1ec3 \u0111\u1ea1t \u0111\u01b0\u1ee3c m\u1ed9t th\u1ecfa hi\u1ec7p \u0111\u00e3 l\u00e0m vi\u1ec7c v\u1edbi nhau \u0111\u1ec3 ch\u1ed1ng l\u1ea1i m\u1ed9t k\u1ebb th\u00f9 n\u01b0\u1edbc ngo\u00e0i. n\u00e0y bao g\u1ed3m ph\u00eda Nam Thi\u1ebfu L\u00e2m tr\u1ea1i, khoe Zhai, Bing Xin \u0110\u01b0\u1eddng, qu\u1ea7n \u00e1o d\u01a1, vv \u0111\u1ec3 gi\u00fap danh ti\u1ebfng \u1ea3nh h\u01b0\u1edfng T\u1edbi 1 v\u00e0i ng\u01b0\u1eddi" };
			mainGame.activeListId = DrawUtil.wrapIndex(mainGame.activeListId,
					entries.length);
			DrawUtil.popupArea.setMessage(entries[mainGame.activeListId]);
		}
			break;

		case 196: {
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			panel.setMessage("Xin vui l\u00F2ng nh\u1EADp m\u00E3 x\u00E1c nh\u1EADn:");
			panel.setText("<\u8F93\u5165\u6587\u5B57" + statusText + ">");
			panel.setText("<\u786E\u5B9AK\u1ebft qu\u1ea3 t\u00e0i kho\u1ea3n>");
			panel.setText("<\u786E\u5B9AMua m\u00e3>");
			panel.setText("<\u786E\u5B9AK\u1ebft qu\u1ea3 gi\u00fap>");
			panel.setText("Xin vui l\u00f2ng nh\u1eadp m\u1ed9t tin nh\u1eafn tr\u1ea3 l\u1eddi trong s\u1ed1 may m\u1eafn r\u1eb1ng m\u00e3 x\u00e1c minh, v\u00e0 sau \u0111\u00f3 ch\u1ecdn n\u1ea1p t\u00e0i kho\u1ea3n \u0111\u01a1n, xin vui l\u00f2ng xem gi\u00fap k\u1ebft qu\u1ea3.");
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.lines = panel.lines;
			fillLists(DrawUtil.chatArea);
		}
			break;

		case 197: {
			if (ActionDispatcher.saveBuffer == null) {
				// Card values arrive as "a|b|c", optionally ending at '?'.
				Object info[] = (Object[]) mainGame.data;
				String infoStr = (String) info[1];
				Vector selectionStrings = new Vector();
				int i = 0;
				int j = 0;
				while ((i = infoStr.indexOf("|", j)) != -1) {
					int tempPoint = infoStr.indexOf("|", i + 1);
					if (j == 0)
						selectionStrings.addElement(infoStr.substring(0, i));
					if (-1 == tempPoint) {
						int questionMark = infoStr.indexOf("?", i + 1);
						tempPoint = infoStr.length();
						if (questionMark != -1 && questionMark < tempPoint)
							tempPoint = questionMark;
					}
					if (-1 != tempPoint && tempPoint > i + 1)
						selectionStrings.addElement(infoStr.substring(
								i + 1, tempPoint));
					j = tempPoint;
				}
				saveOffsets = new int[selectionStrings.size()];
				ActionDispatcher.saveBuffer = new byte[selectionStrings
						.size()];
				for (i = 0; i < selectionStrings.size(); i++) {
					saveOffsets[i] = Integer
							.parseInt((String) selectionStrings
									.elementAt(i));
				}

			}
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			panel.setMessage("Serial Number / S\u1ED1 th\u1EBB:");
			panel.setText("<\u8F93\u5165\u6587\u5B57" + titleText + ">");
			panel.setText("Phi\u1EBFu M\u1EADt kh\u1EA9u:");
			panel.setText("<\u8F93\u5165\u6587\u5B57" + ActionDispatcher.errorText + ">");
			panel.setText("L\u01B0u \u00FD: Ch\u1ECDn m\u1EC7nh gi\u00E1 m\u1EC7nh gi\u00E1 "
							+ "th\u1EF1c t\u1EBF ph\u1EA3i ph\u00F9 h\u1EE3p, n\u1EBFu kh\u00F4ng n\u00F3 s\u1EBD d\u1EABn \u0111\u1EBFn "
							+ "th\u1EBB tr\u1EA3 tr\u01B0\u1EDBc kh\u00F4ng h\u1EE3p l\u1EC7");
			if (saveBuffer != null) {
				panel.setText("L\u1EF1a ch\u1ECDn c\u00E1c gi\u00E1 tr\u1ecb:");
				for (int i = 0; i < saveBuffer.length; i++)
					panel.setText("<\u9009\u62E9" + saveBuffer[i] + ">"
							+ saveOffsets[i] + "Nh\u00E2n d\u00E2n t\u1EC7");
			}
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.lines = panel.lines;
			fillLists(DrawUtil.chatArea);
		}
			break;

		case 201: {
			GameItem item = (GameItem) GameItem.items
					.elementAt(mainGame.parent.parent.activeListId);
			DrawUtil.popupArea.setMessage(item.description);
			break;
		}
		case 205: {
			mainGame.buttonLabels[1] = "Thay \u0111\u1ED5i";
			mainGame.buttonLabels[2] = "L\u01B0u";
			int groupIndex = ((Integer) selectedObject).intValue();
			String entries[] = new String[slotCounts[0].length + 1];
			int optionIds[] = new int[entries.length];
			for (int i = 0; i < entries.length; i++) {
				if (i == 0) {
					entries[i] = "K\u1EF9 n\u0103ng T\u00EAn:"
							+ comboNames[groupIndex];
					optionIds[i] = 206;
				} else {
					entries[i] = "K\u1EF9 n\u0103ng"
							+ i
							+ ":"
							+ slotNames[groupIndex][i - 1];
					optionIds[i] = 178;
				}
			}

			mainGame.data = new Object[] { new Object[] { entries,
					new boolean[entries.length], optionIds }, mainGame.data };
			break;
		}

		case 206: {
			String entries[] = { "1.Ch\u1ecdn", "2.Ng\u01b0\u1eddi s\u1eeda ch\u1eefa" };
			int keyCodes[] = { 49, 50 };
			int optionIds[] = { 207, 205 };
			boolean selectedFlags[] = new boolean[entries.length];
			mainGame.data = new Object[] { new Object[] { entries,
					selectedFlags, keyCodes, optionIds }, mainGame.data };
		}
			break;

		case 208: {
			mainGame.buttonLabels[0] = "Thay \u0111\u1ED5i m\u1EADt kh\u1EA9u \u0111\u0103ng nh\u1EADp";
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			panel.setMessage("Nh\u1EADp m\u1EADt kh\u1EA9u c\u0169:" + "<\u8F93\u5165\u6587\u5B57"+ urlText
					+ ">");
			panel.setText("Nh\u1EADp m\u1EADt kh\u1EA9u m\u1edbi: " + "<\u8F93\u5165\u6587\u5B57"+ pathText
					+ ">");
			panel.setText("L\u1EB7p l\u1EA1i M\u1EADt kh\u1EA9u m\u1edbi: " + "<\u8F93\u5165\u6587\u5B57"+ infoText
					+ ">");
			panel
					.setText("Ho\u1EA1t \u0111\u1ED9ng n\u00E0y s\u1EBD \u0111\u01B0\u1EE3c thay \u0111\u1ED5i m\u1EADt kh\u1EA9u khi ng\u01B0\u1EDDi ch\u01A1i game \u0111\u00EDch");
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.lines = panel.lines;
			fillLists(DrawUtil.chatArea);
			break;
		}

		case 219: {
			String entries[] = { "1.D\u1ECDn d\u1EB9p \u0111\u00E1", "2. Clear Topaz",
					"3. Clear Sapphire", "4.Clear Emerald" };
			int keyCodes[] = { 49, 50, 51, 52 };
			int optionIds[] = { 220, 220, 220, 220 };
			boolean selectedFlags[] = new boolean[entries.length];
			mainGame.data = new Object[] { new Object[] { entries,
					selectedFlags, keyCodes, optionIds }, mainGame.data };
		}
			break;

		case 221: {
			mainGame.buttonLabels[0] = "X\u00E2y d\u1EF1ng Danh s\u00E1ch";
			break;
		}
		case 222: {
			String entries[] = { "1.Xem item", "2. Trang tr\u00EAn", "3.Trang d\u01B0\u1EDBi" };
			int keyCodes[] = { 49, 50, 51 };
			int optionIds[] = { 233, 199, 200 };
			boolean selectedFlags[] = new boolean[entries.length];
			selectedFlags[1] = MainCanvas.serverIndex < 0;
			selectedFlags[2] = MainCanvas.lineIndex <= 0;
			mainGame.data = new Object[] { new Object[] { entries,
					selectedFlags, keyCodes, optionIds }, mainGame.data };
		}
			break;

		case 223: {
			String entries[] = { "1.Ch\u1ebf \u0111\u1ed9 th\u1ef1c h\u00e0nh",
					"2.Ch\u1ebf \u0111\u1ed9 pt",
					"3.M\u00f4 h\u00ecnh",
					"4.Ch\u1ebf \u0111\u1ed9 tr\u1ea1i",
					"5.\u0110\u1ed3 s\u00e1t" };
			int keyCodes[] = { '1', '2', '3', '4', '5' };
			int optionIds[] = { 0, 1, 2, 3, 4 };
			mainGame.selectedIndex = selectedTab;
			boolean selectedFlags[] = new boolean[entries.length];
			mainGame.data = new Object[] { new Object[] { entries,
					selectedFlags, keyCodes, optionIds }, mainGame.data };
		}
			break;

		case 225: {
			mainGame.buttonLabels[0] = "Th\u00F4ng tin guild";
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			panel.setMessage("T\u00EAn"
					+ MainCanvas.player.npcTitle);
			panel.setText("Ti\u00EAu \u0111\u1EC1" + Npc.regionName);
			panel.setText("T\u00EDch <\u6570\u91CF"
					+ Npc.defense + ">"
					+ "<\u5B9A\u4F4D" + ((DrawUtil.screenWidth - 23) / 2) + ">\u7B49\u7EA7  "
					+ "<\u6570\u91CF" + Npc.mood + ">");
			panel.setText("Danh ti\u1EBFng c\u1EE7a <\u6570\u91CF"
							+ Npc.luck + ">" + "<\u5B9A\u4F4D" + ((DrawUtil.screenWidth - 23) / 2)
							+ ">\u884C\u52A8\u529B  " + "<\u6570\u91CF" + Npc.agility + ">");
			panel.setText("B\u1EA3n ghi <\u6570\u91CF" + Npc.wisdom
					+ ">" + "<\u5B9A\u4F4D" + ((DrawUtil.screenWidth - 23) / 2) + ">\u4EE4\u724C\u6570  "
					+ "<\u6570\u91CF" + Npc.charisma + ">");
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.lines = panel.lines;
			break;
		}
		case 227: {
			String entries[] = { "1.Y\u00EAu c\u1EA7u h\u1ED7 tr\u1EE3",
					"2.H\u1EE7y pt", "3.H\u1EE7y h\u1ED7 tr\u1EE3" };
			int keyCodes[] = { 49, 50, 51 };
			int optionIds[] = { 229, 230, 231 };
			boolean selectedFlags[] = new boolean[entries.length];
			mainGame.data = new Object[] { new Object[] { entries,
					selectedFlags, keyCodes, optionIds }, mainGame.data };
		}
			break;

		case 232: {
			String entries[] = { "1.Y\u00EAu c\u1EA7u pt", "2.Chi\u1ebfn tranh",
					"3.Trang tr\u00EAn", "4 Page Down." };
			int keyCodes[] = { 49, 50, 51, 52 };
			int optionIds[] = { 228, 119, 199, 200 };
			boolean selectedFlags[] = new boolean[entries.length];
			selectedFlags[2] = MainCanvas.areaIndex - 20 < 0;
			selectedFlags[3] = MainCanvas.areaIndex + 20 >= MainCanvas.lineIndex;
			mainGame.data = new Object[] { new Object[] { entries,
					selectedFlags, keyCodes, optionIds }, mainGame.data };
		}
			break;

		case 233: {
			NetRecord auction = (NetRecord) mainGame.data;
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			panel.setMessage("<\u7269\u54C1"
					+ auction.entries[0].body.id + "\u6570\u91CF"
					+ auction.entries[0].flag + ">"
					+ auction.entries[0].body.name);
			panel.setText("Th\u1EDDi gian:" + auction.text);
			panel.setText("Gi\u00E1 hi\u1EC7n h\u00E0nh (t\u1ED5ng c\u1ED9ng):" + auction.values[0]);
			panel.setText("\u4E00\u53E3\u4EF7(\u603B\u4EF7)\uFF1A" + auction.values[1]);
			panel.setText("<\u786E\u5B9AL\u00e0m m\u1edbi>");
			if (mainGame.parent.parent.kind == 111) {
				panel
						.setText("\u0110\u1EA5u gi\u00E1 (t\u1ED5ng gi\u00E1): gi\u00E1<\u8F93\u5165\u6587\u5B57"+tipText+">");
				panel.setText("<\u786E\u5B9A\u0110\u1ea5u gi\u00e1>");
				panel.setText("<\u786E\u5B9AM\u1ed9t gi\u00e1>");
			} else if (mainGame.parent.parent.kind == 241)
				panel.setText("<\u786E\u5B9AH\u1ee7y>");
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.lines = panel.lines;
			break;
		}
		case 234: {
			String entries[] = { "1.Xem", "2.X\u00f3a", "3.Chuy\u1ec3n" };
			int keyCodes[] = { 49, 50, 51 };
			int optionIds[] = { 19, 239, 224 };
			boolean selectedFlags[] = new boolean[entries.length];
			Buddy blocked = ((Buddy) mainGame.data);
			selectedFlags[2] = blocked.status != 89;
			mainGame.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds }, mainGame.data };
		}
			break;

		case 235: {
			String entries[] = { "1.G\u1eedi ti\u1ec1n", "2.T\u00ecm giao d\u1ecbch", "3.Tin nh\u1eafn" }; 
			int keyCodes[] = { 49, 50, 51 };
			int optionIds[] = { 236, 35, 237 };
			boolean selectedFlags[] = new boolean[entries.length];
			mainGame.data = new Object[] { new Object[] { entries,
					selectedFlags, keyCodes, optionIds }, mainGame.data };
		}
			break;

		case 236: {
			mainGame.buttonLabels[0] = "Qu\u00e0 t\u1eb7ng ti\u1ec1n";
			Buddy target = (Buddy) mainGame.data;
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			panel.setMessage("Khi quy\u00ean g\u00f3p ti\u1ec1n s\u1ebd b\u1ecb tr\u1eeb tr\u1ef1c ti\u1ebfp");
			panel.setText("\u0110\u1ec3:" + target.nick);
			panel.setText("\u8d60\u9001:<\u8f93\u5165\u6587\u5b57"+nameText+">");
			panel.setText("<\u989C\u8272ffff00><\u786E\u5B9A\u53D1\u9001\u90AE\u4EF6>");
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.lines = panel.lines;
			fillLists(DrawUtil.chatArea);
			break;
		}
		case 237: {
			mainGame.buttonLabels[0] = "Tin nh\u1eafn text";
			Buddy target = (Buddy) mainGame.data;
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			panel.setMessage("Tin nh\u1eafn v\u0103n b\u1ea3n, n\u1ed9i dung kh\u00f4ng \u0111\u01b0\u1ee3c v\u01b0\u1ee3t qu\u00e1 50 t\u1eeb!");
			panel.setText("\u0110\u1ec3:" + target.nick);
			panel.setText("\u5185\u5bb9:<\u8f93\u5165\u6587\u5b57"+inputText+">");
			panel.setText("<\u989C\u8272ffff00><\u786E\u5B9A\u53D1\u9001\u90AE\u4EF6>");
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.lines = panel.lines;
			fillLists(DrawUtil.chatArea);
			break;
		}
		case 242: {
			String entries[] = { "1.Xem item" };
			int keyCodes[] = { 49 };
			int optionIds[] = { 233 };
			boolean selectedFlags[] = new boolean[entries.length];
			mainGame.data = new Object[] { new Object[] { entries,
					selectedFlags, keyCodes, optionIds }, mainGame.data };
		}
			break;

		case 243: {
			Buddy seller = (Buddy) mainGame.data;
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			panel.setMessage(Npc.session.title);
			panel.setText(menuLabels[0] +
					menuLabels[1] +
					menuLabels[2] + 
					menuLabels[3] +
					menuLabels[4] +
					"<\u5305\u88F9>");
			panel.setText("\u4ED8\u6B3E:<\u8F93\u5165\u6587\u5B57"+ buttonLabels[0] + "");
			panel.setText("<\u7EBF\u6761" + panel.width + ",0>"+ seller.nick);
			panel.setText(menuKeys[0] +
					menuKeys[1] +
					menuKeys[2] +
					menuKeys[3] +
					menuKeys[4]);
			panel.setText("Thanh to\u00E1n:" + buttonLabels[1]);
			panel.setText("<\u7EBF\u6761" + panel.width
					+ ",0><\u989C\u8272ffff00><\u786E\u5B9A\u63D0\u4EA4\u67E5\u770B>");
			panel.setText("<\u786E\u5B9A\u4EA4\u6362>");
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.lines = panel.lines;
			fillLists(DrawUtil.chatArea);
			break;
		}
		case 245:{
			mainGame.buttonLabels[0] = "Kh\u00F3a t\u00E0i kho\u1ea3n";
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			panel.setMessage("Nh\u1EADp m\u1eadt kh\u1ea9u m\u1edbi: " + "<\u8f93\u5165\u6587\u5B57"+ pathText
					+ ">");
			panel.setText("L\u1EB7p l\u1EA1i M\u1EADt kh\u1EA9u m\u1edbi: " + "<\u8f93\u5165\u6587\u5B57"+ infoText
					+ ">");
			panel.setText("H\u00e0nh \u0111\u1ed9ng n\u00e0y s\u1ebd kh\u00f3a c\u00e1c t\u00e0i kho\u1ea3n ng\u01b0\u1eddi ch\u01a1i v\u00e0 t\u00e1i h\u1ea1 c\u00e1nh sau khi c\u00f3 hi\u1ec7u l\u1ef1c c\u1ee7a tr\u00f2 ch\u01a1i ti\u1ec1n xu, ti\u1ec1n xu v\u00e0ng, m\u1eb7t h\u00e0ng, th\u01b0\u01a1ng m\u1ea1i, mail, mall, b\u0103ng nh\u00f3m, ly h\u00f4n, b\u1ea1n b\u00e8 v\u00e0 x\u00f3a t\u00e0i kho\u1ea3n kh\u00e1c c\u00f3 h\u1ea1i cho ho\u1ea1t \u0111\u1ed9ng c\u1ee7a b\u1ea3o v\u1ec7. Tr\u01b0\u1edbc khi h\u1ea1 c\u00e1nh m\u1ed7i, ch\u1ec9 \u0111\u1ec3 h\u1ee7y b\u1ecf sau khi b\u1ea1n m\u1edf kh\u00f3a b\u1ea3o v\u1ec7 th\u00eam");
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.lines = panel.lines;
			fillLists(DrawUtil.chatArea);
		}
		break;
		case 246:{
			mainGame.buttonLabels[0] = "M\u1edF kh\u00F3a t\u00E0i kho\u1ea3n";
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			panel.setMessage("M\u1EDF M\u1EADt kh\u1EA9u:" + "<\u8F93\u5165\u6587\u5B57"+ urlText
					+ ">");
			panel.setText("H\u00e0nh \u0111\u1ed9ng n\u00e0y s\u1ebd m\u1edf kh\u00f3a t\u00e0i kho\u1ea3n ng\u01b0\u1eddi ch\u01a1i, sau khi c\u1ea7u th\u1ee7 c\u00f3 th\u1ec3 m\u1edf kh\u00f3a t\u1ea5t c\u1ea3 c\u00e1c ho\u1ea1t \u0111\u1ed9ng b\u00ecnh th\u01b0\u1eddng c\u1ee7a");
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.lines = panel.lines;
			fillLists(DrawUtil.chatArea);
		}
		
		break;
		}
	}
	
	

    // Routes a key code or soft-key command to the handler of the current UI mainGame.
    public static void dispatch(int command) {
        if (command == 0) {
            return;
        }
        if (mainGame != null) {
            mainGame.damage = command;
        }
        GameCore remapTarget;
        int remapped;
        if (mainGame.kind != 0 && mainGame.damage == 42) {
            remapTarget = mainGame;
            remapped = -6;
            remapTarget.damage = remapped;
        } else if (mainGame.damage == 35) {
            remapTarget = mainGame;
            remapped = -7;
            remapTarget.damage = remapped;
        }
        if (MainCanvas.pauseFlag && mainGame.damage == -7) {
            MainCanvas.pauseFlag = false;
        }
        if (mainGame.kind != 0 && mainGame.extraCount == 0) {
            if (mainGame.damage == -7) {
                resolveAction();
            }
            return;
        }
        handled: switch (mainGame.kind) {
            case 0:
                if (!TileMap.loading) {
                    return;
                }
                switch (mainGame.damage) {
                    case -7:
                        if (fileBuffer != null) {
                            MainCanvas.confirmFlag = true;
                            backgroundImage = Image.createImage(fileBuffer, 0, fileBuffer.length);
                            fileBuffer = null;
                            MainCanvas.addDialog(92, 0, new StringBuffer().append("\r\n<\u9a8c\u8bc1>\r\n<\u8f93\u5165\u6587\u5b57").append(MainCanvas.inputText).append(">\r\n<\u786e\u5b9aOK>").toString(), 2);
                            break handled;
                        }
                        if (!GameConst.stateStack.isEmpty()) {
                            handleAction(31, (Object) null);
                            break handled;
                        }
                        if (Npc.session.owner == null) {
                            handleAction(31, (Object) null);
                        } else {
                            Npc.session.owner.hasTarget = false;
                            Npc.session.owner = null;
                        }
                        ActorController.targetLocked = false;
                        DrawUtil.recentTargets.removeAllElements();
                        break handled;
                    case -5:
                        if (!ActorController.visibleActors.isEmpty()) {
                            if (Npc.session.owner != null) {
                                if (Npc.session.owner.team == 0) {
                                    Buddy buddy;
                                    (buddy = new Buddy(Npc.session.owner.index)).nick = Npc.getOrCreate(Npc.session.owner.index).npcName;
                                    handleAction(38, buddy);
                                    if (mainGame.data == null) {
                                        resolveAction();
                                    }
                                } else if (Npc.session.owner.team == 2) {
                                    if (DrawUtil.rectsOverlap(Npc.session.owner.cooldownTimer, Npc.session.owner.delayTicks, 1, 1, Npc.session.cooldownTimer - 50, Npc.session.delayTicks - 50, 100,
                                            100)) {
                                        handleAction(24, (Object) null);
                                    } else {
                                        byte targetCol = Npc.session.owner.kind;
                                        byte targetRow = Npc.session.owner.dirX;
                                        int cell;
                                        if (GridPathFinder.isOpenIndex(cell = (targetCol + 1) * MainCanvas.hudInfo.mapWidth + targetRow + 1)) {
                                            isLoggedIn = true;
                                            GridPathFinder.targetIndex = (short) cell;
                                            GridPathFinder.searchPath(Npc.session.hitPoints, cell, Npc.session.effects);
                                        }
                                    }
                                } else if (Npc.session.owner.team == 3) {
                                    handleAction(1, (Object) null);
                                } else if (Npc.session.owner.team == 1) {
                                    ActorController.targetLocked = true;
                                    if (Npc.session.frameIndex >= 100) {
                                        fillSkillQueue(Npc.session.frameIndex);
                                    } else {
                                        consumeAction(Npc.session.frameIndex);
                                    }
                                }
                            } else {
                                DrawUtil.updateNearestTarget(ActorController.visibleActors);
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
                        selectedObject = iconTextB[pageIndex][mainGame.damage - 49];
                        handleCommand(skillMapB[pageIndex][mainGame.damage - 49], iconTextB[pageIndex][mainGame.damage - 49]);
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
                    GameCore current = mainGame; // a hotkey's action may close this menu: the switch below reads its key
                    Object[] menu;
                    boolean[] disabled = (boolean[]) (menu = (Object[]) (payload = (Object[]) mainGame.data)[0])[1];
                    int[] keys = (int[]) menu[2];
                    int[] actions = (int[]) menu[3];
                    int index = 0;
                    while (index < keys.length) {
                        if (mainGame.damage != keys[index]) {
                            index++;
                            continue;
                        }
                        if (keys[index] != -1) {
                            mainGame.selectedIndex = index;
                            if (!disabled[mainGame.selectedIndex]) {
                                if (mainGame.kind == 48) {
                                    int[] values = (int[]) menu[4];
                                    selectedObject = new Integer(values[mainGame.selectedIndex]);
                                }
                                if (mainGame.kind == 219) {
                                    handleAction(actions[mainGame.selectedIndex], new Integer(mainGame.selectedIndex));
                                } else if (mainGame.kind == 223) {
                                    MainCanvas.postMessage(new Byte((byte) (actions[mainGame.selectedIndex] + 1)), 106);
                                    resolveAction();
                                } else if (mainGame.kind == 66) {
                                    if (actions[mainGame.selectedIndex] == 126) {
                                        MainCanvas.postAction(null, 111);
                                        handleAction(126, (Object) null);
                                    } else if (actions[mainGame.selectedIndex] == 148) {
                                        Message message;
                                        (message = new Message()).id = -2;
                                        message.title = "Th\u00f4ng tin Th\u00f4ng b\u00e1o";
                                        message.type = 104;
                                        message.arg = -100;
                                        message.loaded = true;
                                        message.refreshTargets();
                                        handleAction(148, message);
                                    } else if (actions[mainGame.selectedIndex] == 18 || actions[mainGame.selectedIndex] == 103) {
                                        clearFields();
                                        clearPanelState();
                                        handleAction(actions[mainGame.selectedIndex], (Object) null);
                                    }
                                } else {
                                    handleAction(actions[mainGame.selectedIndex], payload[1]);
                                }
                            }
                        }
                        break;
                    }
                    switch (current.damage) {
                        case -7:
                        case 35:
                            break;
                        case -6:
                        case -5:
                        case 42:
                            if (!disabled[mainGame.selectedIndex]) {
                                if (mainGame.kind == 48) {
                                    int[] values = (int[]) menu[4];
                                    selectedObject = new Integer(values[mainGame.selectedIndex]);
                                }
                                if (mainGame.kind == 219) {
                                    handleAction(actions[mainGame.selectedIndex], new Integer(mainGame.selectedIndex));
                                } else if (mainGame.kind == 31) {
                                    if (actions[mainGame.selectedIndex] == 191) {
                                        MainCanvas.addDialogTyped(-101, 1, loadResourceString(), 1, (byte) 5);
                                    }
                                    handleAction(actions[mainGame.selectedIndex], payload[1]);
                                } else {
                                    if (mainGame.kind == 223) {
                                        MainCanvas.postMessage(new Byte((byte) (actions[mainGame.selectedIndex] + 1)), 106);
                                        break;
                                    }
                                    if (mainGame.kind == 66) {
                                        if (actions[mainGame.selectedIndex] == 126) {
                                            MainCanvas.postAction(null, 111);
                                            handleAction(126, (Object) null);
                                        } else if (actions[mainGame.selectedIndex] == 148) {
                                            Message message;
                                            (message = new Message()).id = -2;
                                            message.title = "Th\u00f4ng tin Th\u00f4ng b\u00e1o";
                                            message.type = 104;
                                            message.arg = -100;
                                            message.loaded = true;
                                            message.refreshTargets();
                                            handleAction(148, message);
                                        } else if (actions[mainGame.selectedIndex] == 18 || actions[mainGame.selectedIndex] == 103) {
                                            clearFields();
                                            clearPanelState();
                                            handleAction(actions[mainGame.selectedIndex], (Object) null);
                                        }
                                    } else {
                                        handleAction(actions[mainGame.selectedIndex], payload[1]);
                                    }
                                }
                            }
                            break handled;
                        case -4:
                            if (mainGame.kind == 31) {
                                mainGame.selectedIndex += DrawUtil.visibleRows;
                            }
                            break handled;
                        case -3:
                            if (mainGame.kind == 31) {
                                mainGame.selectedIndex -= DrawUtil.visibleRows;
                            }
                            break handled;
                        case -2:
                            mainGame.selectedIndex++;
                            break handled;
                        case -1:
                            mainGame.selectedIndex--;
                            break handled;
                        default:
                            break handled;
                    }
                    resolveAction();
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
                switch (mainGame.damage) {
                    case -7:
                        if (mainGame.kind == 195) {
                            return;
                        }
                        if (mainGame.kind != 22 && mainGame.kind != 68 && mainGame.kind != 69 && mainGame.kind != 71
                                && mainGame.kind != 72 && mainGame.kind != 17 && mainGame.kind != 238) {
                            if (mainGame.kind == 7) {
                                DrawUtil.bottomArea.setBounds(DrawUtil.bottomArea.posX, DrawUtil.screenHeight - 22 - modeNormal * Panel.lineHeight,
                                        DrawUtil.screenWidth, modeNormal * Panel.lineHeight);
                                DrawUtil.bottomArea.scrollPixel = 0;
                                DrawUtil.bottomArea.resetSelection();
                                DrawUtil.bottomArea.scrollIndex = 0;
                                DrawUtil.bottomAreaOpen = false;
                                MainCanvas.saveRecord(2);
                                int counter = 0;
                                byte bits1 = DrawUtil.setBit(MainCanvas.optionFlags[6], 2, (byte) 0);
                                byte bits2 = DrawUtil.setBit(MainCanvas.optionFlags[7], 3, bits1);
                                byte bits3 = DrawUtil.setBit(MainCanvas.optionFlags[8], 4, bits2);
                                byte bits4 = DrawUtil.setBit(MainCanvas.optionFlags[10], 5, bits3);
                                byte bits5 = DrawUtil.setBit(MainCanvas.optionFlags[9], 6, bits4);
                                byte bits6 = DrawUtil.setBit(MainCanvas.optionFlags[0], 0, bits5);
                                byte bits7 = DrawUtil.setBit(MainCanvas.optionFlags[1], 1, bits6);
                                byte bits8 = DrawUtil.setBit(MainCanvas.optionFlags[2], 7, bits7);
                                if (MainCanvas.optionFlags[5]) {
                                    MainCanvas.soundPlayer.play(TileMap.mapMode);
                                } else {
                                    MainCanvas.soundPlayer.stop();
                                }
                                MainCanvas.postMessage(new Byte(bits8), 100);
                                break;
                            }
                            if (mainGame.kind != 187 && mainGame.kind != 188) {
                                if (mainGame.kind != 27 && mainGame.kind != 156 && mainGame.kind != 111) {
                                    if (mainGame.kind == 205) {
                                        MainCanvas.saveRecord(3);
                                        resolveAction();
                                        resolveAction();
                                        Object[] payload;
                                        Object[] menu = (Object[]) (payload = (Object[]) mainGame.data)[0];
                                        Object slotKey = payload[1];
                                        String[] names = (String[]) menu[0];
                                        int[] icons = (int[]) menu[1];
                                        int[] actions = (int[]) menu[2];
                                        int slot = Integer.parseInt((String) slotKey);
                                        iconMapB[slot / 10][slot % 10 - 1] = icons[mainGame.selectedIndex];
                                        skillMapB[slot / 10][slot % 10 - 1] = actions[mainGame.selectedIndex];
                                        iconTextB[slot / 10][slot % 10 - 1] = new StringBuffer()
                                                .append("<\u56fe\u6807").append(icons[mainGame.selectedIndex]).append(">")
                                                .append(names[mainGame.selectedIndex]).toString();
                                    }
                                    break;
                                }
                                MainCanvas.serverIndex = 0;
                                MainCanvas.lineIndex = 0;
                                MainCanvas.areaIndex = 0;
                                break;
                            }
                            if (MainCanvas.centerChannel != null) {
                                MainCanvas.centerChannel.shutdown();
                                MainCanvas.centerChannel = null;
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
                                if (mainGame.data == null || (payload = (Object[]) mainGame.data)[0] == null) {
                                    break handled;
                                }
                                menu = (Object[]) payload[0];
                            } catch (Exception ex) {
                                Exception caught = ex;
                                ex.printStackTrace();
                                break handled;
                            }
                            if (mainGame.kind == 7) {
                                Object[] options;
                                Object[] optionMenu;
                                String[] labels = (String[]) (optionMenu = (Object[]) (options = (Object[]) mainGame.data)[0])[0];
                                int[] ids = (int[]) optionMenu[2];
                                boolean[] locked;
                                if ((locked = (boolean[]) optionMenu[1])[mainGame.selectedIndex]) {
                                    return;
                                }
                                if (ids[mainGame.selectedIndex] == 114) {
                                    taskTier = (byte) ((taskTier + 1) % colorTable.length);
                                    labels[mainGame.selectedIndex] = new StringBuffer()
                                            .append(labels[mainGame.selectedIndex].substring(0, labels[mainGame.selectedIndex].indexOf(":")))
                                            .append(":").append(taskTier).toString();
                                    break handled;
                                }
                                if (ids[mainGame.selectedIndex] == 115) {
                                    itemTier = (byte) ((itemTier + 1) % displayLabels.length);
                                    labels[mainGame.selectedIndex] = displayLabels[itemTier];
                                    break handled;
                                }
                                if (ids[mainGame.selectedIndex] == 116) {
                                    skillTier = (byte) ((skillTier + 1) % 5);
                                    labels[mainGame.selectedIndex] = new StringBuffer()
                                            .append(labels[mainGame.selectedIndex].substring(0, labels[mainGame.selectedIndex].indexOf(":")))
                                            .append(":").append(skillTier).toString();
                                    break handled;
                                }
                                if (ids[mainGame.selectedIndex] == 109) {
                                    modeNormal = (byte) ((modeNormal + 1 + 5) % 5);
                                    labels[mainGame.selectedIndex] = new StringBuffer()
                                            .append(labels[mainGame.selectedIndex].substring(0, labels[mainGame.selectedIndex].indexOf(":")))
                                            .append(":").append(modeNormal).toString();
                                    break handled;
                                }
                                Object unchanged = null;
                                if (mainGame.selectedIndex < MainCanvas.optionFlags.length) {
                                    MainCanvas.optionFlags[mainGame.selectedIndex] = !MainCanvas.optionFlags[mainGame.selectedIndex];
                                    String suffix = MainCanvas.optionFlags[mainGame.selectedIndex] ? ":M\u1edf" : ":\u0110\u00f3ng";
                                    labels[mainGame.selectedIndex] = new StringBuffer()
                                            .append(labels[mainGame.selectedIndex].substring(0, labels[mainGame.selectedIndex].indexOf(":"))).append(suffix)
                                            .toString();
                                }
                                break handled;
                            }
                            if (mainGame.kind != 25 && mainGame.kind != 26 && mainGame.kind != 27 && mainGame.kind != 28
                                    && mainGame.kind != 29 && mainGame.kind != 30 && mainGame.kind != 4) {
                                if (mainGame.kind == 147) {
                                    int[] ids = (int[]) menu[2];
                                    int position = mainGame.selectedIndex;
                                    Vector list;
                                    if ((list = (Vector) payload[1]) != null && !list.isEmpty() && position < list.size()) {
                                        Quest quest = (Quest) list.elementAt(position);
                                        handleAction(ids[mainGame.selectedIndex], quest);
                                        break handled;
                                    }
                                    return;
                                }
                                if (mainGame.kind == 2) {
                                    int[] ids;
                                    if ((ids = (int[]) menu[2])[mainGame.selectedIndex] == 22) {
                                        handleAction(ids[mainGame.selectedIndex], (Object) null);
                                        break handled;
                                    }
                                    int position = mainGame.selectedIndex - 1;
                                    Vector list;
                                    if ((list = (Vector) payload[1]) != null && !list.isEmpty() && position < list.size()) {
                                        Quest quest = (Quest) list.elementAt(position);
                                        handleAction(ids[mainGame.selectedIndex], quest);
                                        break handled;
                                    }
                                    return;
                                }
                                if (mainGame.kind == 22) {
                                    MainCanvas.postAction(null, 91);
                                    break handled;
                                }
                                if (mainGame.kind == 136) {
                                    int[] ids = (int[]) menu[2];
                                    int[] values = (int[]) menu[3];
                                    handleAction(ids[mainGame.selectedIndex], new Integer(values[mainGame.selectedIndex]));
                                    break handled;
                                }
                                if (mainGame.kind == 6) {
                                    clearFields();
                                    handleAction(100, payload[1]);
                                    break handled;
                                }
                                if (mainGame.kind == 9) {
                                    int[] ids;
                                    handleAction((ids = (int[]) menu[2])[mainGame.selectedIndex], (Object) null);
                                    break handled;
                                }
                                if (mainGame.kind == 118) {
                                    if (Friend.waitingList.isEmpty()) {
                                        break handled;
                                    }
                                    handleAction(123, (Friend) Friend.waitingList.elementAt(mainGame.selectedIndex));
                                    break handled;
                                }
                                if (mainGame.kind == 117) {
                                    if (Friend.activeList.isEmpty()) {
                                        break handled;
                                    }
                                    handleAction(124, (Friend) Friend.activeList.elementAt(mainGame.selectedIndex));
                                    break handled;
                                }
                                if (mainGame.kind != 126 && mainGame.kind != 128) {
                                    if (mainGame.kind == 138) {
                                        Vector list;
                                        Object[] row;
                                        Entry entry;
                                        if ((list = (Vector) payload[1]).isEmpty()
                                                || (entry = (Entry) (row = (Object[]) list.elementAt(mainGame.selectedIndex))[1]).number < 0) {
                                            break handled;
                                        }
                                        Entry cached;
                                        if ((cached = (Entry) Message.imageCache.get(new Integer(entry.number))) != null && cached.label != null) {
                                            DrawUtil.chatArea.setText(cached.label);
                                        } else {
                                            Entry created = new Entry(entry.number, "");
                                            Message.imageCache.put(new Integer(created.number), created);
                                            DrawUtil.chatArea.clear();
                                            MainCanvas.channel.enqueue(created, 109);
                                        }
                                        handleAction(135, (Object) null);
                                        break handled;
                                    }
                                    if (mainGame.kind == 141) {
                                        Vector list;
                                        if ((list = (Vector) payload[1]).isEmpty()) {
                                            break handled;
                                        }
                                        handleAction(142, list.elementAt(mainGame.selectedIndex));
                                        break handled;
                                    }
                                    if (mainGame.kind == 148) {
                                        Vector list;
                                        if ((list = (Vector) payload[1]).isEmpty()) {
                                            break handled;
                                        }
                                        Object[] row;
                                        Entry entry = (Entry) (row = (Object[]) list.elementAt(mainGame.selectedIndex))[1];
                                        Message.pending.removeAllElements();
                                        MainCanvas.postAction(new Byte((byte) entry.number), 133);
                                        handleAction(149, new Integer(entry.number));
                                        break handled;
                                    }
                                    if (mainGame.kind == 149) {
                                        Object[] pair;
                                        Vector list;
                                        if ((list = (Vector) (pair = (Object[]) payload[1])[0]).isEmpty()) {
                                            handleAction(150, new Object[]{null, pair[1]});
                                            break handled;
                                        }
                                        Entry entry = (Entry) list.elementAt(mainGame.selectedIndex);
                                        handleAction(150, new Object[]{entry, pair[1]});
                                        break handled;
                                    }
                                    if (mainGame.kind == 156) {
                                        Vector list;
                                        if ((list = (Vector) payload[1]).isEmpty()) {
                                            break handled;
                                        }
                                        handleAction(232, (Buddy) list.elementAt(mainGame.selectedIndex));
                                        break handled;
                                    }
                                    if (mainGame.kind == 226) {
                                        Vector list;
                                        if ((list = (Vector) payload[1]).isEmpty()) {
                                            break handled;
                                        }
                                        handleAction(227, (Buddy) list.elementAt(mainGame.selectedIndex));
                                        break handled;
                                    }
                                    if (mainGame.kind == 144) {
                                        if (MainCanvas.pendingList.isEmpty()) {
                                            break handled;
                                        }
                                        Object[] contact = (Object[]) MainCanvas.pendingList.elementAt(mainGame.selectedIndex);
                                        handleAction(157, contact);
                                        DrawUtil.chatArea.setText((String) contact[1]);
                                        break handled;
                                    }
                                    if (mainGame.kind != 88 && mainGame.kind != 89) {
                                        if (mainGame.kind != 187 && mainGame.kind != 188) {
                                            if (mainGame.kind == 195) {
                                                Object value;
                                                if ((value = payload[1]) == null) {
                                                    return;
                                                }
                                                Vector list;
                                                if (!(list = (Vector) value).isEmpty() && mainGame.selectedIndex <= list.size() - 1) {
                                                    Object[] row;
                                                    MainCanvas.postAction((row = (Object[]) list.elementAt(mainGame.selectedIndex))[1], 4);
                                                    break handled;
                                                }
                                                return;
                                            }
                                            if (mainGame.kind == 205) {
                                                int[] ids;
                                                if ((ids = (int[]) menu[2])[mainGame.selectedIndex] == 206) {
                                                    ChatInputForm.showInputForm(0, MainCanvas.inputForm);
                                                    break handled;
                                                }
                                                if (ids[mainGame.selectedIndex] == 178) {
                                                    handleAction(ids[mainGame.selectedIndex], (Object) null);
                                                }
                                                break handled;
                                            }
                                            if (mainGame.kind == 210) {
                                                Message message;
                                                Object[] row;
                                                short cost = (Short) (row = (Object[]) (message = (Message) payload[1]).targets
                                                        .elementAt(mainGame.selectedIndex))[2];
                                                short itemId = (Short) row[1];
                                                if (cost > Npc.honor) {
                                                    MainCanvas.addDialog(-1, 1,
                                                            "Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n, kh\u00f4ng c\u00f3 th\u1ec3 g\u1eedi",
                                                            -1);
                                                    break handled;
                                                }
                                                MainCanvas.postAction(new Object[]{new short[]{message.id, itemId, cost}, ""}, 84);
                                                resolveAction();
                                                break;
                                            }
                                            if (mainGame.kind == 75) {
                                                handleAction(80, ((Vector) payload[1]).elementAt(mainGame.selectedIndex));
                                                break handled;
                                            }
                                            if (mainGame.kind == 221) {
                                                handleAction(80, ((Vector) payload[1]).elementAt(mainGame.selectedIndex));
                                                break handled;
                                            }
                                            if (mainGame.kind == 111) {
                                                Vector list;
                                                if ((list = (Vector) payload[1]) != null && !list.isEmpty()
                                                        && mainGame.selectedIndex <= list.size() - 1) {
                                                    handleAction(222, list.elementAt(mainGame.selectedIndex));
                                                    break handled;
                                                }
                                                return;
                                            }
                                            if (mainGame.kind == 241) {
                                                Vector list;
                                                if ((list = (Vector) payload[1]) == null || list.isEmpty()
                                                        || mainGame.selectedIndex > list.size() - 1) {
                                                    return;
                                                }
                                                handleAction(242, list.elementAt(mainGame.selectedIndex));
                                            }
                                            break handled;
                                        }
                                        Object value;
                                        if ((value = payload[1]) == null) {
                                            return;
                                        }
                                        String[][] servers = (String[][]) value;
                                        if (mainGame.selectedIndex < servers.length - 1) {
                                            MainCanvas.serverLabels = servers[mainGame.selectedIndex];
                                            NetworkThread.defaultUrl = MainCanvas.serverLabels[1];
                                            Connection.defaultServer = MainCanvas.serverLabels[2];
                                            Connection.fallbackServer = MainCanvas.serverLabels[3];
                                            Connection.savedServer = MainCanvas.serverLabels[4];
                                            if (mainGame.kind == 187) {
                                                if (MainCanvas.platformMode) {
                                                    handleAction(191, (Object) null);
                                                } else {
                                                    if (MainCanvas.channel == null) {
                                                        if (MainCanvas.savedCount < 3) {
                                                            new NetworkThread2(MainCanvas.savedCount).start();
                                                            Thread.yield();
                                                            try {
                                                                Thread.sleep(5000L);
                                                            } catch (Exception ex) {}
                                                        }
                                                        if (MainCanvas.channel == null) {
                                                            MainCanvas.channel = MainCanvas.savedCount == 1 ? new NetworkThread(MainCanvas.config, 13)
                                                                    : MainCanvas.savedCount < 10 ? new NetworkThread(MainCanvas.config, 12)
                                                                    : MainCanvas.savedCount > 11 && MainCanvas.savedCount != 14
                                                                    ? new NetworkThread(MainCanvas.config, MainCanvas.savedCount)
                                                                    : new Connection(MainCanvas.config, MainCanvas.savedCount);
                                                        }
                                                    }
                                                    MainCanvas.postAction(null, 2);
                                                }
                                            } else if (mainGame.kind == 188) {
                                                handleAction(192, (Object) null);
                                            }
                                            if (mainGame.kind == 187) {
                                                MainCanvas.serverEntries.removeAllElements();
                                            }
                                            if (MainCanvas.centerChannel != null) {
                                                MainCanvas.centerChannel.shutdown();
                                                MainCanvas.centerChannel = null;
                                            }
                                            break handled;
                                        }
                                        if (MainCanvas.savedCount == 1) {
                                            new NetworkThread2(MainCanvas.savedCount).start();
                                            Thread.yield();
                                        }
                                        if (MainCanvas.savedCount == 1) {
                                            MainCanvas.savedCount = 13;
                                        }
                                        MainCanvas.centerChannel = new NetworkThread(MainCanvas.config, MainCanvas.savedCount, new LruCache(), new Hashtable(4),
                                                NetworkHandler.hostUrl("http://game.example:8000/center/GameComm"));
                                        MainCanvas.centerChannel.enqueue(MainCanvas.config, 150);
                                        break handled;
                                    }
                                    Object value;
                                    if ((value = payload[1]) == null) {
                                        return;
                                    }
                                    Vector list = (Vector) value;
                                    int mode = 3;
                                    if (mainGame.kind == 89) {
                                        mode = 2;
                                    }
                                    Object[] parentPayload;
                                    EntryRef stack = (EntryRef) (parentPayload = (Object[]) mainGame.parent.data)[1];
                                    int[] request;
                                    MainCanvas.postAction(request = new int[]{mode - 1, ((Buddy) list.elementAt(mainGame.selectedIndex)).playerId, stack.body.id}, 119);
                                    break handled;
                                }
                                Vector list;
                                if ((list = (Vector) payload[1]).isEmpty()) {
                                    handleAction(127, (Object) null);
                                    break handled;
                                }
                                handleAction(127, list.elementAt(mainGame.selectedIndex));
                                break handled;
                            }
                            Object value;
                            if ((value = mainGame.kind == 25 ? ActorController.actorList : payload[1]) == null) {
                                return;
                            }
                            Vector list;
                            if ((list = (Vector) value).isEmpty()) {
                                return;
                            }
                            if (list.size() > 0) {
                                if (mainGame.kind == 25) {
                                    int unitIndex = ((GameUnit) list.elementAt(mainGame.selectedIndex)).index;
                                    Buddy buddy;
                                    (buddy = new Buddy(unitIndex)).nick = Npc.getOrCreate(unitIndex).npcName;
                                    handleAction(38, buddy);
                                } else if (mainGame.kind == 26) {
                                    handleAction(44, list.elementAt(mainGame.selectedIndex));
                                } else if (mainGame.kind == 27) {
                                    int[] ids;
                                    if ((ids = (int[]) menu[2])[mainGame.selectedIndex] != 47 && ids[mainGame.selectedIndex] != 225) {
                                        Buddy buddy;
                                        if ((buddy = (Buddy) list.elementAt(mainGame.selectedIndex - 2)).playerId == MainCanvas.player.npcId) {
                                            MainCanvas.noticePanel.appendLine("B\u1ea1n c\u00f3 th\u1ec3 kh\u00f4ng ph\u1ea3i c\u1ee7a ri\u00eang ho\u1ea1t \u0111\u1ed9ng!",
                                                    16711680);
                                            return;
                                        }
                                        handleAction(49, buddy);
                                    } else {
                                        handleAction(ids[mainGame.selectedIndex], (Object) null);
                                    }
                                } else if (mainGame.kind == 28) {
                                    int[] ids;
                                    if ((ids = (int[]) menu[2])[mainGame.selectedIndex] != 60 && ids[mainGame.selectedIndex] != 62) {
                                        Npc npc = (Npc) list.elementAt(mainGame.selectedIndex - 2);
                                        Buddy buddy;
                                        (buddy = new Buddy(npc.npcId)).nick = npc.npcName;
                                        handleAction(61, buddy);
                                    } else {
                                        handleAction(ids[mainGame.selectedIndex], (Object) null);
                                    }
                                } else if (mainGame.kind == 29) {
                                    handleAction(64, list.elementAt(mainGame.selectedIndex));
                                } else if (mainGame.kind == 30) {
                                    handleAction(234, list.elementAt(mainGame.selectedIndex));
                                } else if (mainGame.kind == 4) {
                                    Object[] row;
                                    byte category = (Byte) (row = (Object[]) list.elementAt(mainGame.selectedIndex))[1];
                                    if (MainCanvas.shopCategory != category) {
                                        Item.shopItems.removeAllElements();
                                    }
                                    if (MainCanvas.shopCategory != category || Item.shopItems.isEmpty()) {
                                        MainCanvas.postAction(row[1], 116);
                                        MainCanvas.shopCategory = category;
                                    }
                                    handleAction(73, row);
                                }
                            }
                            break handled;
                        }
                    case -4:
                    case 54:
                        mainGame.damage = -4;
                        if (mainGame.kind == 7) {
                            Object[] payload;
                            Object[] menu;
                            String[] labels = (String[]) (menu = (Object[]) (payload = (Object[]) mainGame.data)[0])[0];
                            int[] ids = (int[]) menu[2];
                            boolean[] locked;
                            if ((locked = (boolean[]) menu[1])[mainGame.selectedIndex]) {
                                return;
                            }
                            if (ids[mainGame.selectedIndex] == 114) {
                                taskTier = (byte) ((taskTier + 1) % colorTable.length);
                                labels[mainGame.selectedIndex] = new StringBuffer()
                                        .append(labels[mainGame.selectedIndex].substring(0, labels[mainGame.selectedIndex].indexOf(":"))).append(":")
                                        .append(taskTier).toString();
                                break handled;
                            }
                            if (ids[mainGame.selectedIndex] == 115) {
                                itemTier = (byte) ((itemTier + 1) % displayLabels.length);
                                labels[mainGame.selectedIndex] = displayLabels[itemTier];
                                break handled;
                            }
                            if (ids[mainGame.selectedIndex] == 116) {
                                skillTier = (byte) ((skillTier + 1) % 5);
                                labels[mainGame.selectedIndex] = new StringBuffer()
                                        .append(labels[mainGame.selectedIndex].substring(0, labels[mainGame.selectedIndex].indexOf(":"))).append(":")
                                        .append(skillTier).toString();
                                break handled;
                            }
                            if (ids[mainGame.selectedIndex] == 109) {
                                modeNormal = (byte) ((modeNormal + 1 + 5) % 5);
                                labels[mainGame.selectedIndex] = new StringBuffer()
                                        .append(labels[mainGame.selectedIndex].substring(0, labels[mainGame.selectedIndex].indexOf(":"))).append(":")
                                        .append(modeNormal).toString();
                                break handled;
                            }
                            Object unchanged = null;
                            if (mainGame.selectedIndex < MainCanvas.optionFlags.length) {
                                MainCanvas.optionFlags[mainGame.selectedIndex] = !MainCanvas.optionFlags[mainGame.selectedIndex];
                                String suffix = MainCanvas.optionFlags[mainGame.selectedIndex] ? ":M\u1edf" : ":\u0110\u00f3ng";
                                labels[mainGame.selectedIndex] = new StringBuffer()
                                        .append(labels[mainGame.selectedIndex].substring(0, labels[mainGame.selectedIndex].indexOf(":"))).append(suffix)
                                        .toString();
                            }
                            break handled;
                        }
                        if (mainGame.kind == 27) {
                            if (MainCanvas.lineIndex > 0) {
                                MainCanvas.areaIndex = MainCanvas.lineIndex;
                                Buddy.blacklist.removeAllElements();
                                MainCanvas.postAction(null, 32);
                                mainGame.selectedIndex = 0;
                                mainGame.extraCount = 0;
                            }
                            break handled;
                        }
                        if (mainGame.kind == 156) {
                            if (MainCanvas.areaIndex + 20 < MainCanvas.lineIndex) {
                                MainCanvas.areaIndex += 20;
                                Buddy.blacklist.removeAllElements();
                                MainCanvas.postAction(null, 38);
                                mainGame.selectedIndex = 0;
                                mainGame.extraCount = 0;
                            }
                            break handled;
                        }
                        mainGame.selectedIndex++;
                        break handled;
                    case -3:
                    case 52:
                        mainGame.damage = -3;
                        if (mainGame.kind == 7) {
                            Object[] payload;
                            Object[] menu;
                            String[] labels = (String[]) (menu = (Object[]) (payload = (Object[]) mainGame.data)[0])[0];
                            int[] ids = (int[]) menu[2];
                            boolean[] locked;
                            if ((locked = (boolean[]) menu[1])[mainGame.selectedIndex]) {
                                return;
                            }
                            if (ids[mainGame.selectedIndex] == 114) {
                                taskTier = (byte) ((taskTier - 1 + colorTable.length) % colorTable.length);
                                labels[mainGame.selectedIndex] = new StringBuffer()
                                        .append(labels[mainGame.selectedIndex].substring(0, labels[mainGame.selectedIndex].indexOf(":"))).append(":")
                                        .append(taskTier).toString();
                                break handled;
                            }
                            if (ids[mainGame.selectedIndex] == 115) {
                                itemTier = (byte) ((itemTier - 1 + displayLabels.length) % displayLabels.length);
                                labels[mainGame.selectedIndex] = displayLabels[itemTier];
                                break handled;
                            }
                            if (ids[mainGame.selectedIndex] == 116) {
                                skillTier = (byte) ((skillTier - 1 + 5) % 5);
                                labels[mainGame.selectedIndex] = new StringBuffer()
                                        .append(labels[mainGame.selectedIndex].substring(0, labels[mainGame.selectedIndex].indexOf(":"))).append(":")
                                        .append(skillTier).toString();
                                break handled;
                            }
                            if (ids[mainGame.selectedIndex] == 109) {
                                modeNormal = (byte) ((modeNormal - 1 + 5) % 5);
                                labels[mainGame.selectedIndex] = new StringBuffer()
                                        .append(labels[mainGame.selectedIndex].substring(0, labels[mainGame.selectedIndex].indexOf(":"))).append(":")
                                        .append(modeNormal).toString();
                                break handled;
                            }
                            Object unchanged = null;
                            if (mainGame.selectedIndex < MainCanvas.optionFlags.length) {
                                MainCanvas.optionFlags[mainGame.selectedIndex] = !MainCanvas.optionFlags[mainGame.selectedIndex];
                                String suffix = MainCanvas.optionFlags[mainGame.selectedIndex] ? ":M\u1edf" : ":\u0110\u00f3ng";
                                labels[mainGame.selectedIndex] = new StringBuffer()
                                        .append(labels[mainGame.selectedIndex].substring(0, labels[mainGame.selectedIndex].indexOf(":"))).append(suffix)
                                        .toString();
                            }
                            break handled;
                        }
                        if (mainGame.kind == 27) {
                            if (MainCanvas.serverIndex >= 0) {
                                MainCanvas.areaIndex = MainCanvas.serverIndex;
                                Buddy.blacklist.removeAllElements();
                                MainCanvas.postAction(null, 32);
                                mainGame.selectedIndex = 0;
                                mainGame.extraCount = 0;
                            }
                            break handled;
                        }
                        if (mainGame.kind == 156) {
                            if (MainCanvas.areaIndex - 20 >= 0) {
                                MainCanvas.areaIndex -= 20;
                                Buddy.blacklist.removeAllElements();
                                MainCanvas.postAction(null, 38);
                                mainGame.selectedIndex = 0;
                                mainGame.extraCount = 0;
                            }
                            break handled;
                        }
                        mainGame.selectedIndex--;
                        break handled;
                    case -2:
                    case 56:
                        mainGame.damage = -2;
                        mainGame.selectedIndex++;
                        break handled;
                    case -1:
                    case 50:
                        mainGame.damage = -1;
                        mainGame.selectedIndex--;
                        break handled;
                    default:
                        break handled;
                }
                resolveAction();
                break;
            case 5:
                switch (mainGame.damage) {
                    case -7:
                        break;
                    case -6:
                    case -5:
                    case 53:
                        {
                            String error;
                            if (!(error = MainCanvas.getStatusText()).equals("")) {
                                MainCanvas.noticePanel.appendLine(error, 16711680);
                                return;
                            }
                            Object[] payload;
                            int[][] points;
                            int cell = (points = (int[][]) (payload = (Object[]) mainGame.data)[1])[mainGame.selectedIndex][1] * MainCanvas.hudInfo.mapWidth
                                    + points[mainGame.selectedIndex][0];
                            int adjusted;
                            if (mainGame.selectedIndex >= MainCanvas.hudInfo.warpIds.length
                                    && GridPathFinder.isOpenCell(points[mainGame.selectedIndex][1] + 1, points[mainGame.selectedIndex][0] + 1)) {
                                adjusted = (points[mainGame.selectedIndex][1] + 1) * MainCanvas.hudInfo.mapWidth + points[mainGame.selectedIndex][0] + 1;
                                cell = adjusted;
                            } else if (mainGame.selectedIndex < MainCanvas.hudInfo.warpIds.length
                                    && !GridPathFinder.isOpenCell(points[mainGame.selectedIndex][1], points[mainGame.selectedIndex][0])) {
                                adjusted = GridPathFinder.findAdjacentOpen(cell);
                                cell = adjusted;
                            }
                            if (GridPathFinder.isOpenIndex(cell)) {
                                isLoggedIn = true;
                                GridPathFinder.targetIndex = (short) cell;
                                GridPathFinder.searchPath(Npc.session.hitPoints, cell, Npc.session.effects);
                            }
                            ActorController.targetLocked = false;
                            resolveAction();
                            break;
                        }
                    case -2:
                    case 56:
                        mainGame.damage = -2;
                        mainGame.selectedIndex++;
                        break handled;
                    case -1:
                    case 50:
                        mainGame.damage = -1;
                        mainGame.selectedIndex--;
                        break handled;
                    default:
                        break handled;
                }
                resolveAction();
                break;
            case 8:
                switch (mainGame.damage) {
                    case -7:
                        resolveAction();
                        DrawUtil.offsetX = 0;
                        DrawUtil.offsetY = 0;
                        break handled;
                    case -6:
                    case -5:
                    case 53:
                        if (mapDeltas[mainGame.row][mainGame.column] > 0 && MainCanvas.phraseReady) {
                            MainCanvas.postAction(new Object[]{new short[]{0, 0, 0}, mapNames[mainGame.row][mainGame.column]}, 84);
                            MainCanvas.phraseReady = false;
                            while (mainGame.kind != 0) {
                                resolveAction();
                            }
                        }
                        break handled;
                    case -4:
                    case 54:
                        mainGame.damage = -4;
                        mainGame.column++;
                        break handled;
                    case -3:
                    case 52:
                        mainGame.damage = -3;
                        mainGame.column--;
                        break handled;
                    case -2:
                    case 56:
                        mainGame.damage = -2;
                        mainGame.row++;
                        break handled;
                    case -1:
                    case 50:
                        mainGame.damage = -1;
                        mainGame.row--;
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
                    Panel panel = mainGame.kind == 163 ? DrawUtil.chatAreas[selectedMenu]
                            : mainGame.kind != 21 && mainGame.kind != 216 && mainGame.kind != 201
                            ? mainGame.kind == 139 ? DrawUtil.menuArea : DrawUtil.chatArea : DrawUtil.popupArea;
                    switch (mainGame.damage) {
                        case -7:
                            if (mainGame.kind == 163) {
                                MainCanvas.serverIndex = 0;
                                MainCanvas.lineIndex = 0;
                                MainCanvas.areaIndex = 0;
                                resolveAction();
                                DrawUtil.bottomArea.scrollPixel = 0;
                                DrawUtil.bottomArea.resetSelection();
                                DrawUtil.bottomArea.scrollIndex = 0;
                                DrawUtil.bottomAreaOpen = false;
                            } else if (mainGame.kind == 10) {
                                MainCanvas.saveRecord(6 + MainCanvas.player.getProfile().flag);
                                resolveAction();
                            } else if (mainGame.kind != 208 && mainGame.kind != 245 && mainGame.kind != 246) {
                                if (mainGame.kind == 183) {
                                    resolveAction();
                                    for (int i = 0; i < saveBuffer.length; i++) {
                                        if (saveBuffer[i] == 1) {
                                            int choice = i;
                                            int swapped;
                                            if (i == 0) {
                                                swapped = 1;
                                                choice = swapped;
                                            } else if (i == 1) {
                                                swapped = 0;
                                                choice = swapped;
                                            }
                                            MainCanvas.savedCount = 10 + choice;
                                        }
                                    }
                                    if (MainCanvas.channel != null) {
                                        MainCanvas.channel.shutdown();
                                        MainCanvas.channel = null;
                                    }
                                } else {
                                    if (mainGame.kind == 243) {
                                        resetTradeLabels();
                                    }
                                    resolveAction();
                                }
                            } else {
                                resetLabels();
                                resolveAction();
                            }
                            panel.needsRepaint = true;
                            break handled;
                        case -6:
                            {
                                if (mainGame.kind == 163) {
                                    GameConst.screen = null;
                                    int index = 0;
                                    while (index < panel.items.size()) {
                                        Object[] entryRow;
                                        int[] header = (int[]) (entryRow = (Object[]) panel.items.elementAt(index))[0];
                                        if (panel.selectedIndex != header[1]) {
                                            index++;
                                            continue;
                                        }
                                        if (panel.innerOffset == header[2] && header[0] == 7) {
                                            Object[] info;
                                            int buddyId = (Integer) (info = (Object[]) entryRow[1])[0];
                                            Buddy buddy;
                                            (buddy = new Buddy(buddyId)).nick = (String) info[1];
                                            GameConst.screen = buddy;
                                        }
                                        panel.cursor = index;
                                        panel.cursorBase = index;
                                        break;
                                    }
                                    if (GameConst.screen == null) {
                                        panel.reset();
                                    }
                                    ChatInputForm.showInputForm(0, MainCanvas.inputForm);
                                    break handled;
                                }
                                if (mainGame.kind != 192 && mainGame.kind != 191) {
                                    if (mainGame.kind == 139) {
                                        if (mainGame.parent.kind == 134) {
                                            if (tipText.equals("")) {
                                                return;
                                            }
                                            String digit;
                                            if (DrawUtil.isNumeric(digit = tipText.substring(0, 1))) {
                                                int slot = Integer.parseInt(digit);
                                                Object[] payload;
                                                GameItem skill = (GameItem) (payload = (Object[]) mainGame.data)[0];
                                                iconTextB[1][slot - 1] = new StringBuffer().append("<\u56fe\u6807")
                                                        .append(300 + skill.kind).append(">").append(skill.name).toString();
                                                iconMapB[1][slot - 1] = 300 + skill.kind;
                                                skillMapB[1][slot - 1] = 1000 + skill.kind;
                                                resolveAction();
                                                resolveAction();
                                            }
                                            break handled;
                                        }
                                        Object[] payload;
                                        int[] request = (int[]) (payload = (Object[]) mainGame.data)[0];
                                        MainCanvas.postAction(new Object[]{new Integer(request[0]), tipText}, request[1]);
                                        break handled;
                                    }
                                    if (mainGame.kind == 197) {
                                        if (titleText.length() != 0 && errorText.length() != 0) {
                                            Object[] payload = (Object[]) mainGame.data;
                                            int chosen = -1;
                                            for (int i = 0; i < saveBuffer.length; i++) {
                                                if (saveBuffer[i] == 1) {
                                                    chosen = i;
                                                    break;
                                                }
                                            }
                                            if (chosen >= 0 && chosen <= saveOffsets.length - 1) {
                                                int value;
                                                if ((value = saveOffsets[chosen]) == 0) {
                                                    return;
                                                }
                                                MainCanvas.postAction(new Object[]{payload[0], Npc.lastSender, titleText, errorText, new Integer(value)}, 114);
                                                break handled;
                                            }
                                            return;
                                        }
                                        return;
                                    }
                                    if (mainGame.kind == 10) {
                                        MainCanvas.saveRecord(6 + MainCanvas.player.getProfile().flag);
                                        resolveAction();
                                        break handled;
                                    }
                                    if (mainGame.kind == 152) {
                                        if (serverText.length() != 0 && versionText.length() != 0) {
                                            String body = ChatInputForm.parseEmoticons(versionText, 50);
                                            MainCanvas.postAction(new Object[]{mainGame.data, serverText, body}, 132);
                                            resolveAction();
                                            resolveAction();
                                            break handled;
                                        }
                                        return;
                                    }
                                    if (mainGame.kind == 208) {
                                        if (!urlText.equals(Npc.lastMessage)) {
                                            MainCanvas.addDialog(-1, 1, "M\u1eadt kh\u1ea9u c\u0169 kh\u00f4ng \u0111\u00fang!", -1);
                                            return;
                                        }
                                        if (pathText.length() >= 4 && infoText.length() >= 4) {
                                            if (!pathText.equals(infoText)) {
                                                MainCanvas.addDialog(-1, 1, "2 m\u1eadt kh\u1ea9u kh\u00f4ng gi\u1ed1ng nhau", -1);
                                                return;
                                            }
                                            MainCanvas.postAction(new Object[]{pathText, new Byte((byte) 3)}, 80);
                                            resolveAction();
                                            resetLabels();
                                            break handled;
                                        }
                                        MainCanvas.addDialog(-1, 1,
                                                "Chi\u1ec1u d\u00e0i m\u1eadt kh\u1ea9u m\u1edbi c\u1ee7a \u00edt nh\u1ea5t 4 k\u00fd t\u1ef1 !",
                                                -1);
                                        return;
                                    }
                                    if (mainGame.kind == 245) {
                                        if (pathText.length() >= 4 && infoText.length() >= 4) {
                                            if (!pathText.equals(infoText)) {
                                                MainCanvas.addDialog(-1, 1, "2 m\u1eadt kh\u1ea9u kh\u00f4ng gi\u1ed1ng nhau", -1);
                                                return;
                                            }
                                            MainCanvas.postAction(new Object[]{pathText, new Byte((byte) 1)}, 80);
                                            resolveAction();
                                            resetLabels();
                                            break handled;
                                        }
                                        MainCanvas.addDialog(-1, 1,
                                                "Chi\u1ec1u d\u00e0i m\u1eadt kh\u1ea9u m\u1edbi c\u1ee7a \u00edt nh\u1ea5t 4 k\u00fd t\u1ef1 !",
                                                -1);
                                        return;
                                    }
                                    if (mainGame.kind == 246) {
                                        MainCanvas.postAction(new Object[]{urlText, new Byte((byte) 2)}, 80);
                                        resolveAction();
                                        resetLabels();
                                        break handled;
                                    }
                                    if (mainGame.kind == 183) {
                                        resolveAction();
                                        for (int i = 0; i < saveBuffer.length; i++) {
                                            if (saveBuffer[i] == 1) {
                                                int choice = i;
                                                int swapped;
                                                if (i == 0) {
                                                    swapped = 1;
                                                    choice = swapped;
                                                } else if (i == 1) {
                                                    swapped = 0;
                                                    choice = swapped;
                                                }
                                                MainCanvas.savedCount = 10 + choice;
                                            }
                                        }
                                        if (MainCanvas.channel != null) {
                                            MainCanvas.channel.shutdown();
                                            MainCanvas.channel = null;
                                        }
                                    }
                                    break handled;
                                }
                                if (guildName.length() >= 4 && teamName.length() >= 4) {
                                    if (MainCanvas.channel == null) {
                                        if (MainCanvas.savedCount < 3) {
                                            new NetworkThread2(MainCanvas.savedCount).start();
                                            Thread.yield();
                                            try {
                                                Thread.sleep(5000L);
                                            } catch (Exception ex) {}
                                        }
                                        if (MainCanvas.channel == null) {
                                            MainCanvas.channel = MainCanvas.savedCount == 1 ? new NetworkThread(MainCanvas.config, 13)
                                                    : MainCanvas.savedCount < 10 ? new NetworkThread(MainCanvas.config, 12)
                                                    : MainCanvas.savedCount > 11 && MainCanvas.savedCount != 14
                                                    ? new NetworkThread(MainCanvas.config, MainCanvas.savedCount)
                                                    : new Connection(MainCanvas.config, MainCanvas.savedCount);
                                        }
                                    }
                                    if (mainGame.kind == 192) {
                                        MainCanvas.player.npcId = 0;
                                        String[] login;
                                        MainCanvas.postAction(login = new String[]{guildName, teamName}, 1);
                                        break handled;
                                    }
                                    if (mainGame.kind == 191) {
                                        if (mainGame.parent.kind == 187) {
                                            Object phoneHolder = null;
                                            String phone;
                                            if ((phone = MainCanvas.hasPhone ? mapName : "14111111111").length() == 11
                                                    && Integer.parseInt(phone.substring(0, 1), 10) == 1
                                                    && Integer.parseInt(phone.substring(0, 2), 10) >= 12) {
                                                String[] register;
                                                MainCanvas.postAction(register = new String[]{guildName, teamName, phone}, 10);
                                            } else {
                                                MainCanvas.addDialog(-1, 1,
                                                        "Xin vui l\u00f2ng nh\u1eadp s\u1ed1 \u0111i\u1ec7n tho\u1ea1i \u0111\u00fang!",
                                                        -1);
                                            }
                                        } else if (mainGame.parent.kind == 31) {
                                            String[] register;
                                            MainCanvas.postAction(register = new String[]{guildName, teamName, chatText, mapName}, 9);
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
                            if (mainGame.kind == 151) {
                                handleAction(155, mainGame.data);
                                break handled;
                            }
                            if (mainGame.kind == 163) {
                                if (mainGame.activeListId == 0) {
                                    if (selectedMenu == modeItem && panel.items.isEmpty()) {
                                        handleAction(174, (Object) null);
                                        break handled;
                                    }
                                    handlePanelClick(panel);
                                    break handled;
                                }
                                if (mainGame.activeListId == 1) {
                                    selectPanel(mainGame.column, false);
                                }
                                break handled;
                            }
                            if (mainGame.kind == 21) {
                                break handled;
                            }
                            handlePanelClick(panel);
                            break handled;
                        case -4:
                            if (mainGame.kind == 163) {
                                if (mainGame.activeListId == 1) {
                                    mainGame.column++;
                                    selectPanel(mainGame.column, false);
                                    break handled;
                                }
                                if (mainGame.activeListId == 0) {
                                    panel.moveDownInItem();
                                }
                                break handled;
                            }
                            panel.moveDownInItem();
                            break handled;
                        case -3:
                            if (mainGame.kind == 163) {
                                if (mainGame.activeListId == 1) {
                                    mainGame.column--;
                                    selectPanel(mainGame.column, false);
                                    break handled;
                                }
                                if (mainGame.activeListId == 0) {
                                    panel.moveUpInItem();
                                }
                                break handled;
                            }
                            panel.moveUpInItem();
                            break handled;
                        case -2:
                            if (mainGame.kind == 163) {
                                if (mainGame.activeListId == 1) {
                                    mainGame.activeListId = 0;
                                    break handled;
                                }
                                panel.selectNext();
                                break handled;
                            }
                            panel.selectNext();
                            break handled;
                        case -1:
                            if (mainGame.kind == 163) {
                                if (mainGame.activeListId == 0) {
                                    if (!panel.lines.isEmpty() && panel.selectedIndex != 0) {
                                        panel.selectPrevious();
                                        break handled;
                                    }
                                    mainGame.activeListId = 1;
                                    break handled;
                                }
                                if (mainGame.activeListId == 1) {
                                    mainGame.activeListId = 0;
                                    panel.selectPrevious();
                                }
                                break handled;
                            }
                            panel.selectPrevious();
                            break handled;
                        case 42:
                            if (mainGame.kind == 163) {
                                GameConst.screen = null;
                                int index = 0;
                                while (index < panel.items.size()) {
                                    Object[] entryRow;
                                    int[] header = (int[]) (entryRow = (Object[]) panel.items.elementAt(index))[0];
                                    if (panel.selectedIndex != header[1]) {
                                        index++;
                                        continue;
                                    }
                                    if (panel.innerOffset == header[2] && header[0] == 7) {
                                        Object[] info;
                                        int buddyId = (Integer) (info = (Object[]) entryRow[1])[0];
                                        Buddy buddy;
                                        (buddy = new Buddy(buddyId)).nick = (String) info[1];
                                        GameConst.screen = buddy;
                                    }
                                    panel.cursor = index;
                                    panel.cursorBase = index;
                                    break;
                                }
                                if (GameConst.screen == null) {
                                    panel.reset();
                                }
                                ChatInputForm.showInputForm(0, MainCanvas.inputForm);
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
                            if (mainGame.kind == 163) {
                                if (mainGame.damage - 49 > DrawUtil.chatAreas.length - 1) {
                                    break handled;
                                }
                                mainGame.column = mainGame.damage - 49;
                                selectPanel(mainGame.column, false);
                                break handled;
                            }
                            if (mainGame.kind == 157) {
                                Entry entry = (Entry) mainGame.data;
                                mainGame.selectedIndex = (byte) (mainGame.damage - 48);
                                if (mainGame.selectedIndex <= entry.extra && mainGame.selectedIndex > 0) {
                                    MainCanvas.postAction(new int[]{entry.category, entry.number, mainGame.selectedIndex}, 135);
                                    resolveAction();
                                    panel.setText("");
                                }
                                break handled;
                            }
                            if (mainGame.kind == 139) {
                                tipText = (mainGame.parent.kind == 134
                                        ? new StringBuffer().append(mainGame.damage - 48).append("Ch\u00eca kho\u00e1")
                                        : new StringBuffer().append(tipText).append(mainGame.damage - 48)).toString();
                                openMenu(mainGame.kind);
                                break handled;
                            }
                            switch (mainGame.damage) {
                                case 50:
                                    mainGame.damage = -1;
                                    panel.selectPrevious();
                                    break handled;
                                case 52:
                                    mainGame.damage = -3;
                                    panel.moveUpInItem();
                                    break handled;
                                case 53:
                                    handlePanelClick(panel);
                                    break handled;
                                case 54:
                                    mainGame.damage = -4;
                                    panel.moveDownInItem();
                                    break handled;
                                case 56:
                                    mainGame.damage = -2;
                                    panel.selectNext();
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
                switch (mainGame.damage) {
                    case -7:
                        if (mainGame.kind == 198) {
                            ChatInputForm form = (ChatInputForm) selectedObject;
                            MainCanvas.display.setCurrent(form);
                        }
                        resolveAction();
                        if (alerts.size() > 0) {
                            // the bag changes go as rows { itemId, count, kind } (request 47)
                            int[][] trades = new int[alerts.size()][3];
                            for (int i = 0; i < trades.length; i++) {
                                Object[] trade = (Object[]) alerts.elementAt(i);
                                trades[i][0] = ((Integer) trade[0]).intValue();
                                trades[i][1] = ((Byte) trade[1]).byteValue();
                                trades[i][2] = ((Byte) trade[2]).byteValue();
                            }
                            alerts.removeAllElements();
                            MainCanvas.postAction(trades, 47);
                            if (Npc.npcSlots[0] == null) {
                                MainCanvas.player.npcRank = 0;
                                MainCanvas.player.npcRole = 0;
                            } else {
                                Npc player;
                                byte style;
                                if (Npc.npcSlots[0].name.indexOf("Master's") != -1) {
                                    player = MainCanvas.player;
                                    style = 4;
                                } else if (Npc.npcSlots[0].name.indexOf("Master's") != -1) {
                                    player = MainCanvas.player;
                                    style = 5;
                                } else if (Npc.npcSlots[0].name.indexOf("B\u00ed \u1ea9n") != -1) {
                                    player = MainCanvas.player;
                                    style = 6;
                                } else {
                                    player = MainCanvas.player;
                                    style = 0;
                                }
                                player.npcRole = style;
                                MainCanvas.player.npcRank = Npc.npcSlots[0].category;
                            }
                            ActorController.updateActorLook(Npc.session, MainCanvas.player.npcRank, MainCanvas.player.npcRole, MainCanvas.player.dirty);
                        }
                        break handled;
                    case -6:
                    case -5:
                        if (mainGame.kind == 198) {
                            if (mainGame.selectedIndex >= Item.bagItems.size()) {
                                break handled;
                            }
                            ChatInputForm form;
                            String text = (form = (ChatInputForm) selectedObject).inputField.getString();
                            String appended;
                            if ((appended = new StringBuffer().append(text).append("[").append(mainGame.selectedIndex).append("]")
                                    .toString()).length() <= form.inputField.getMaxSize()) {
                                form.inputField.setString(appended);
                            }
                            MainCanvas.display.setCurrent(form);
                            resolveAction();
                            break handled;
                        }
                        if (mainGame.kind == 42) {
                            if (mainGame.selectedIndex >= Item.bagItems.size()) {
                                break handled;
                            }
                            EntryRef stack = (EntryRef) Item.bagItems.elementAt(mainGame.selectedIndex);
                            DrawUtil.resourceCache = new EntryRef();
                            DrawUtil.resourceCache.body = stack.body;
                            if (mainGame.parent.kind == 243) {
                                handleAction(244, stack);
                                break handled;
                            }
                            handleAction(43, stack);
                            break handled;
                        }
                        if (mainGame.kind == 14) {
                            if (mainGame.activeListId == 0) {
                                if (mainGame.selectedIndex < Item.bagItems.size()) {
                                    EntryRef stack;
                                    if ((stack = (EntryRef) Item.bagItems.elementAt(mainGame.selectedIndex)) != null) {
                                        GameCore target;
                                        int menuFlag;
                                        if (stack.body.category != 1) {
                                            if (stack.body.category >= 2 && stack.body.category <= 4 || stack.body.category >= 13 && stack.body.category <= 17) {
                                                target = mainGame;
                                                menuFlag = 3;
                                            } else if (stack.body.category >= 41 && stack.body.category <= 92) {
                                                target = mainGame;
                                                menuFlag = 4;
                                            } else {
                                                target = mainGame;
                                                menuFlag = 2;
                                            }
                                        } else {
                                            target = mainGame;
                                            menuFlag = 2;
                                        }
                                        target.activeListId = menuFlag;
                                    }
                                    mainGame = newState(mainGame, mainGame.data, 20);
                                    openMenu(20);
                                    mainGame.activeListId = mainGame.parent.activeListId;
                                    mainGame.parent.activeListId = 0;
                                }
                            } else if (mainGame.activeListId == 1 && Npc.npcSlots[mainGame.row] != null) {
                                mainGame.activeListId = 5;
                                mainGame = newState(mainGame, mainGame.data, 20);
                                openMenu(20);
                                mainGame.activeListId = mainGame.parent.activeListId;
                                mainGame.parent.activeListId = 1;
                            }
                        }
                        break handled;
                    case -4:
                    case 54:
                        mainGame.damage = -4;
                        if (mainGame.activeListId == 0) {
                            mainGame.selectedIndex++;
                            break handled;
                        }
                        if (mainGame.activeListId == 1) {
                            mainGame.row++;
                        }
                        break handled;
                    case -3:
                    case 52:
                        mainGame.damage = -3;
                        if (mainGame.activeListId == 0) {
                            mainGame.selectedIndex--;
                            break handled;
                        }
                        if (mainGame.activeListId == 1) {
                            mainGame.row--;
                            if (mainGame.row < 0) {
                                mainGame.activeListId = 0;
                            }
                        }
                        break handled;
                    case -2:
                    case 56:
                        mainGame.damage = -2;
                        if (mainGame.activeListId == 0) {
                            mainGame.selectedIndex += DrawUtil.columns;
                            break handled;
                        }
                        if (mainGame.activeListId == 1) {
                            mainGame.selectedIndex = 0;
                            mainGame.activeListId = 0;
                        }
                        break handled;
                    case -1:
                    case 50:
                        mainGame.damage = -1;
                        if (mainGame.activeListId == 0) {
                            mainGame.selectedIndex -= DrawUtil.columns;
                            if (mainGame.kind == 14 && mainGame.selectedIndex < 0) {
                                mainGame.activeListId = 1;
                            }
                        }
                        break handled;
                    default:
                        break handled;
                }
            case 15:
                switch (mainGame.damage) {
                    case -7:
                        resolveAction();
                        break handled;
                    case -6:
                    case -5:
                    case 53:
                        {
                            Npc player = MainCanvas.player;
                            if (mainGame.activeListId == 1) {
                                if (player.getProfile().flag < 2) {
                                    MainCanvas.addDialog(-1, 1, "Ch\u1ecdn Menpai tr\u01b0\u1edbc khi l\u00e0m \u0111i\u1ec1u n\u00e0y!",
                                            -1);
                                    return;
                                }
                                DrawUtil.chatArea.scrollPixel = 0;
                                DrawUtil.chatArea.selectedIndex = 0;
                                if (player.getProfile().shortParams[5] > 0 && player.getProfile().shortParams[5] != -Npc.totalScore) {
                                    if (mainGame.row == 0) {
                                        if (Npc.totalKills >= 127) {
                                            return;
                                        }
                                        Npc.totalKills++;
                                        Npc.totalScore--;
                                        break handled;
                                    }
                                    if (mainGame.row == 1) {
                                        if (Npc.totalDeaths >= 127) {
                                            return;
                                        }
                                        Npc.totalDeaths++;
                                        Npc.totalScore--;
                                        break handled;
                                    }
                                    if (mainGame.row == 2) {
                                        if (Npc.totalWins >= 127) {
                                            return;
                                        }
                                        Npc.totalWins++;
                                        Npc.totalScore--;
                                        break handled;
                                    }
                                    if (mainGame.row == 3) {
                                        if (Npc.totalLosses >= 127) {
                                            return;
                                        }
                                        Npc.totalLosses++;
                                        Npc.totalScore--;
                                        break handled;
                                    }
                                    if (mainGame.row == 4) {
                                        if (Npc.totalGames >= 127) {
                                            return;
                                        }
                                        Npc.totalGames++;
                                        Npc.totalScore--;
                                    }
                                    break handled;
                                }
                                return;
                            }
                            if (mainGame.activeListId == 2) {
                                if (Npc.totalScore == 0) {
                                    return;
                                }
                                MainCanvas.postAction(new int[]{Npc.totalKills, Npc.totalDeaths, Npc.totalWins, Npc.totalLosses, Npc.totalGames}, 123);
                            }
                            break handled;
                        }
                    case -4:
                    case 54:
                        mainGame.damage = -4;
                        if (mainGame.activeListId == 1) {
                            mainGame.row++;
                        }
                        break handled;
                    case -3:
                    case 52:
                        mainGame.damage = -3;
                        if (mainGame.activeListId == 1) {
                            mainGame.row--;
                        }
                        break handled;
                    case -2:
                    case 56:
                        mainGame.damage = -2;
                        if (mainGame.activeListId == 0) {
                            if (DrawUtil.chatArea.selectedIndex == DrawUtil.chatArea.lines.size() - 1) {
                                DrawUtil.chatArea.scrollPixel = 0;
                                DrawUtil.chatArea.selectedIndex = 0;
                                mainGame.activeListId = 1;
                                break handled;
                            }
                            DrawUtil.chatArea.selectNext();
                            break handled;
                        }
                        if (mainGame.activeListId == 1) {
                            mainGame.row += 2;
                            if (mainGame.row > 4) {
                                mainGame.row -= 2;
                                mainGame.activeListId = 2;
                            }
                        }
                        break handled;
                    case -1:
                    case 50:
                        mainGame.damage = -1;
                        if (mainGame.activeListId == 0) {
                            DrawUtil.chatArea.selectPrevious();
                            break handled;
                        }
                        if (mainGame.activeListId == 2) {
                            mainGame.activeListId--;
                            break handled;
                        }
                        if (mainGame.activeListId == 1) {
                            if (mainGame.row == 0) {
                                mainGame.activeListId = 0;
                            } else {
                                mainGame.row -= 2;
                            }
                        }
                        break handled;
                    default:
                        break handled;
                }
            case 16:
                if (mainGame.damage == -7) {
                    MainCanvas.saveRecord(6 + MainCanvas.player.getProfile().flag);
                    resolveAction();
                    DrawUtil.offsetX = 0;
                    DrawUtil.offsetY = 0;
                }
                if (!GameItem.items.isEmpty() && mainGame.activeListId >= 0 && mainGame.activeListId <= GameItem.items.size() - 1) {
                    GameItem skill = (GameItem) GameItem.items.elementAt(mainGame.activeListId);
                    switch (mainGame.damage) {
                        case -6:
                        case -5:
                        case 53:
                            mainGame.buttonLabels[1] = "OK";
                            handleAction(134, (GameItem) GameItem.items.elementAt(mainGame.activeListId));
                            break handled;
                        case -4:
                        case 54:
                            mainGame.damage = -4;
                            mainGame.activeListId++;
                            break handled;
                        case -3:
                        case 52:
                            mainGame.damage = -3;
                            mainGame.activeListId--;
                            break handled;
                        case -2:
                        case 56:
                            {
                                mainGame.damage = -2;
                                int index = mainGame.activeListId + 1;
                                while (true) {
                                    if (index >= GameItem.items.size()) {
                                        break handled;
                                    }
                                    GameItem next;
                                    if ((next = (GameItem) GameItem.items.elementAt(index)).count == skill.kind) {
                                        mainGame.activeListId = index;
                                        break handled;
                                    }
                                    index++;
                                }
                            }
                        case -1:
                        case 50:
                            {
                                mainGame.damage = -1;
                                int index = mainGame.activeListId - 1;
                                while (true) {
                                    if (index < 0) {
                                        break handled;
                                    }
                                    GameItem previous;
                                    if ((previous = (GameItem) GameItem.items.elementAt(index)).kind == skill.count) {
                                        mainGame.activeListId = index;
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
                switch (mainGame.damage) {
                    case -7:
                        resolveAction();
                        break handled;
                    case -6:
                        {
                            Buddy buddy;
                            Npc npc = Npc.loadOrCreate((buddy = (Buddy) mainGame.data).playerId);
                            MainCanvas.channel.enqueue(npc, 6);
                            break handled;
                        }
                    case -5:
                    case 53:
                        if (mainGame.activeListId == 1) {
                            Buddy buddy;
                            Npc npc = Npc.loadOrCreate((buddy = (Buddy) mainGame.data).playerId);
                            Item[] equipped = new Item[8];
                            FrameData profile = npc.getProfile();
                            for (int i = 0; i < equipped.length; i++) {
                                equipped[i] = Item.forId(profile.intParams[i]);
                            }
                            if (equipped[mainGame.column] != null) {
                                handleAction(21, equipped[mainGame.column]);
                            }
                        }
                        break handled;
                    case -4:
                    case 54:
                        mainGame.damage = -4;
                        if (mainGame.activeListId == 1) {
                            mainGame.column++;
                        }
                        break handled;
                    case -3:
                    case 52:
                        mainGame.damage = -3;
                        if (mainGame.activeListId == 1) {
                            mainGame.column--;
                        }
                        break handled;
                    case -2:
                    case 56:
                        mainGame.damage = -2;
                        if (mainGame.activeListId == 0) {
                            if (DrawUtil.chatArea.selectedIndex == DrawUtil.chatArea.lines.size() - 1) {
                                mainGame.activeListId = 1;
                            } else {
                                DrawUtil.chatArea.selectNext();
                            }
                        }
                        break handled;
                    case -1:
                    case 50:
                        mainGame.damage = -1;
                        if (mainGame.activeListId == 0) {
                            DrawUtil.chatArea.selectPrevious();
                            break handled;
                        }
                        if (mainGame.activeListId == 1) {
                            mainGame.activeListId--;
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
                    boolean[] disabled = (boolean[]) (menu = (Object[]) (payload = (Object[]) mainGame.data)[0])[1];
                    int[] keys = (int[]) menu[2];
                    int[] actions = (int[]) menu[3];
                    // A shortcut key selects its menu entry and acts like the select key.
                    for (int i = 0; i < keys.length; i++) {
                        if (mainGame.damage == keys[i]) {
                            mainGame.damage = -5;
                            mainGame.selectedIndex = i;
                            break;
                        }
                    }
                    switch (mainGame.damage) {
                        case -7:
                            break;
                        case -6:
                        case -5:
                            {
                                if (disabled[mainGame.selectedIndex]) {
                                    return;
                                }
                                if (mainGame.kind == 40) {
                                    Object value;
                                    EntryRef stack = (EntryRef) (value = payload[1]);
                                    if (mainGame.parent.activeListId == 1) {
                                        if (actions[mainGame.selectedIndex] == 41) {
                                            DrawUtil.resourceCache = new EntryRef();
                                            DrawUtil.resourceCache.body = stack.body;
                                            handleAction(41, stack);
                                            break handled;
                                        }
                                        if (actions[mainGame.selectedIndex] == 21) {
                                            handleAction(21, stack.body);
                                            break handled;
                                        }
                                        if (actions[mainGame.selectedIndex] == 175) {
                                            resolveAction();
                                            openMenu(mainGame.kind);
                                        }
                                        break handled;
                                    }
                                    if (mainGame.parent.activeListId == 0 && actions[mainGame.selectedIndex] == 21) {
                                        handleAction(21, stack.body);
                                    }
                                    break handled;
                                }
                                if (mainGame.kind == 74) {
                                    Object value;
                                    EntryRef stack = (EntryRef) (value = payload[1]);
                                    if (mainGame.parent.activeListId == 1) {
                                        if (actions[mainGame.selectedIndex] == 41) {
                                            MainCanvas.postAction(new int[]{3, 0, stack.body.id}, 119);
                                            break;
                                        }
                                        if (actions[mainGame.selectedIndex] == 89) {
                                            int itemFlags;
                                            if (((itemFlags = stack.body.price) & 0x2000) == 8192) {
                                                handleAction(89, (Object) null);
                                                break handled;
                                            }
                                            MainCanvas.noticePanel.appendLine("M\u1eb7t h\u00e0ng n\u00e0y kh\u00f4ng th\u1ec3 \u0111\u01b0\u1ee3c m\u00f3n qu\u00e0!",
                                                    16711680);
                                            break handled;
                                        }
                                        if (actions[mainGame.selectedIndex] == 88) {
                                            handleAction(88, (Object) null);
                                            break handled;
                                        }
                                        if (actions[mainGame.selectedIndex] == 6) {
                                            handleAction(6, (Object) null);
                                            break handled;
                                        }
                                        if (actions[mainGame.selectedIndex] == 86) {
                                            handleAction(21, stack.body);
                                        }
                                        break handled;
                                    }
                                    if (mainGame.parent.activeListId == 0) {
                                        if (actions[mainGame.selectedIndex] == 77) {
                                            MainCanvas.postAction(new int[]{1, stack.body.id}, 117);
                                        } else if (actions[mainGame.selectedIndex] == 90) {
                                            MainCanvas.postAction(new int[]{2, stack.body.id}, 117);
                                        } else if (actions[mainGame.selectedIndex] == 86) {
                                            handleAction(21, stack.body);
                                        } else if (actions[mainGame.selectedIndex] == 6) {
                                            handleAction(6, (Object) null);
                                        } else if (actions[mainGame.selectedIndex] == 81) {
                                            if (Item.sellList.isEmpty()) {
                                                MainCanvas.postAction(new int[]{-1}, 52);
                                            }
                                            handleAction(91, (Object) null);
                                        } else if (actions[mainGame.selectedIndex] == 82) {
                                            MainCanvas.channel.enqueue(new Message(), 50);
                                            handleAction(95, (Object) null);
                                        } else {
                                            if (actions[mainGame.selectedIndex] == 85) {
                                                ActorController.keepTarget = !ActorController.keepTarget;
                                                MainCanvas.saveRecord(4);
                                                break;
                                            }
                                            if (actions[mainGame.selectedIndex] == 83) {
                                                MainCanvas.phraseReady = true;
                                                handleAction(8, (Object) null);
                                            }
                                        }
                                    }
                                    break handled;
                                }
                                if (mainGame.kind != 92 && mainGame.kind != 99) {
                                    if (mainGame.kind == 127) {
                                        if (actions[mainGame.selectedIndex] != 131 && actions[mainGame.selectedIndex] != 132) {
                                            if (actions[mainGame.selectedIndex] == 128) {
                                                handleAction(actions[mainGame.selectedIndex], (Object) null);
                                                break handled;
                                            }
                                            if (actions[mainGame.selectedIndex] == 129) {
                                                MainCanvas.postAction(null, 111);
                                                break;
                                            }
                                            if (actions[mainGame.selectedIndex] == 130) {
                                                if (payload[1] == null) {
                                                    return;
                                                }
                                                int[] ids = (int[]) payload[1];
                                                MainCanvas.postAction(new Integer(ids[0]), 112);
                                                break;
                                            }
                                            break handled;
                                        }
                                        DrawUtil.resourceCache = new EntryRef();
                                        DrawUtil.resourceCache.body = new Item();
                                        DrawUtil.resourceCache.body.category = (byte) (actions[mainGame.selectedIndex] - 131);
                                        DrawUtil.resourceCache.body.flags = 0;
                                        DrawUtil.resourceCache.count = 1;
                                        handleAction(actions[mainGame.selectedIndex], payload[1]);
                                        break handled;
                                    }
                                    if (mainGame.kind == 142) {
                                        Entry entry = (Entry) payload[1];
                                        if (actions[mainGame.selectedIndex] == 135) {
                                            DrawUtil.chatArea.setText(entry.label);
                                            handleAction(actions[mainGame.selectedIndex], (Object) null);
                                            break handled;
                                        }
                                        if (actions[mainGame.selectedIndex] == 143) {
                                            MainCanvas.postAction(new int[]{3, entry.number}, 117);
                                        }
                                        break handled;
                                    }
                                    if (mainGame.kind == 150) {
                                        Object[] pair = (Object[]) payload[1];
                                        Entry entry = null;
                                        if (pair[0] != null) {
                                            entry = (Entry) pair[0];
                                        }
                                        if (actions[mainGame.selectedIndex] == 151) {
                                            DrawUtil.chatArea.setText(entry.label);
                                            handleAction(151, entry);
                                            break handled;
                                        }
                                        if (actions[mainGame.selectedIndex] == 152) {
                                            handleAction(152, pair[1]);
                                            break handled;
                                        }
                                        if (actions[mainGame.selectedIndex] == 153) {
                                            MainCanvas.postAction(new Object[]{new Integer(-1), "", ""}, 132);
                                            break;
                                        }
                                        if (actions[mainGame.selectedIndex] == 154) {
                                            MainCanvas.postAction(new Object[]{new Integer(-2), "", ""}, 132);
                                            break;
                                        }
                                        break handled;
                                    }
                                    if (mainGame.kind == 155) {
                                        Entry entry = (Entry) payload[1];
                                        Buddy buddy = new Buddy(entry.number);
                                        int space;
                                        Buddy named;
                                        String name;
                                        if ((space = entry.label.indexOf(" ")) > -1) {
                                            named = buddy;
                                            name = entry.label.substring(0, space);
                                        } else {
                                            named = buddy;
                                            name = "C\u1ee5m t\u1eeb m\u1eadt kh\u1ea9u";
                                        }
                                        named.nick = name;
                                        screen = buddy;
                                        handleAction(actions[mainGame.selectedIndex], buddy);
                                        break handled;
                                    }
                                    if (mainGame.kind == 159) {
                                        int craftType = (Integer) mainGame.parent.data;
                                        int maxSlots = 5;
                                        if (craftType >= 8 || craftType == 3) {
                                            maxSlots = 1;
                                        }
                                        EntryRef stack = (EntryRef) payload[1];
                                        if (actions[mainGame.selectedIndex] == 160) {
                                            if (mainGame.parent.row >= maxSlots) {
                                                mainGame.parent.row = maxSlots - 1;
                                            }
                                            menus[mainGame.parent.row] = stack.body;
                                            mainGame.parent.row++;
                                            break;
                                        }
                                        if (actions[mainGame.selectedIndex] == 161) {
                                            menus = new Item[5];
                                            mainGame.parent.row = 0;
                                            break;
                                        }
                                        if (actions[mainGame.selectedIndex] == 162) {
                                            if (mainGame.parent.row >= 1) {
                                                if (craftType != 3) {
                                                    int[] request;
                                                    (request = new int[6])[0] = craftType;
                                                    for (int i = 0; i < 5; i++) {
                                                        int[] target;
                                                        int position;
                                                        int value;
                                                        if (menus[i] == null) {
                                                            target = request;
                                                            position = i + 1;
                                                            value = 0;
                                                        } else {
                                                            target = request;
                                                            position = i + 1;
                                                            value = menus[i].id;
                                                        }
                                                        target[position] = value;
                                                    }
                                                    MainCanvas.postAction(request, 129);
                                                    mainGame.parent.row = 0;
                                                    menus = new Item[5];
                                                    break;
                                                }
                                                handleAction(219, (Object) null);
                                            }
                                            break handled;
                                        }
                                        if (actions[mainGame.selectedIndex] == 21) {
                                            handleAction(actions[mainGame.selectedIndex], stack.body);
                                        }
                                        break handled;
                                    }
                                    if (mainGame.kind == 20) {
                                        if (mainGame.activeListId != 5) {
                                            if (mainGame.parent.selectedIndex < Item.bagItems.size()) {
                                                EntryRef stack = (EntryRef) Item.bagItems.elementAt(mainGame.parent.selectedIndex);
                                                switch (mainGame.activeListId) {
                                                    case 2:
                                                        if (actions[mainGame.selectedIndex] == 21) {
                                                            handleAction(21, stack.body);
                                                            break handled;
                                                        }
                                                        if (actions[mainGame.selectedIndex] == 76) {
                                                            MainCanvas.addDialog(1247, stack.body.id,
                                                                    new StringBuffer()
                                                                    .append("B\u1ea1n c\u00f3 th\u1ef1c s\u1ef1 gi\u1ea3m xu\u1ed1ng")
                                                                    .append(stack.body.name).append("L\u00e0m g\u00ec?")
                                                                    .toString(), 1);
                                                            break;
                                                        }
                                                        break handled;
                                                    case 3:
                                                        if (actions[mainGame.selectedIndex] == 77) {
                                                            ItemUtil.useItem(stack.body);
                                                            break;
                                                        }
                                                        if (actions[mainGame.selectedIndex] == 21) {
                                                            handleAction(21, stack.body);
                                                            break handled;
                                                        }
                                                        if (actions[mainGame.selectedIndex] == 76) {
                                                            MainCanvas.addDialog(1247, stack.body.id,
                                                                    new StringBuffer()
                                                                    .append("B\u1ea1n c\u00f3 th\u1ef1c s\u1ef1 gi\u1ea3m xu\u1ed1ng")
                                                                    .append(stack.body.name).append("L\u00e0m g\u00ec?")
                                                                    .toString(), 1);
                                                            break;
                                                        }
                                                        break handled;
                                                    case 4:
                                                        if (actions[mainGame.selectedIndex] == 78) {
                                                            if (!ItemUtil.useItem(stack.body)) {
                                                                return;
                                                            }
                                                            if (ItemUtil.isUpgradable(stack.body)) {
                                                                MainCanvas.addDialog(1147, stack.body.id,
                                                                        "Item s\u1ebd b\u1ecb kh\u00f3a.C\u00f3 ch\u1eafc ch\u1eafn?",
                                                                        1);
                                                                break handled;
                                                            }
                                                            equipItem();
                                                            break;
                                                        }
                                                        if (actions[mainGame.selectedIndex] == 21) {
                                                            handleAction(21, stack.body);
                                                            break handled;
                                                        }
                                                        if (actions[mainGame.selectedIndex] == 216) {
                                                            Item[] equipment = Npc.npcSlots;
                                                            byte type;
                                                            int slot = groupIndex(type = stack.body.category);
                                                            if (Npc.npcSlots[slot] != null) {
                                                                Item[] pair;
                                                                (pair = new Item[2])[1] = stack.body;
                                                                pair[0] = equipment[slot];
                                                                handleAction(216, pair);
                                                                break handled;
                                                            }
                                                            handleAction(21, stack.body);
                                                            break handled;
                                                        }
                                                        if (actions[mainGame.selectedIndex] == 76) {
                                                            MainCanvas.addDialog(1247, stack.body.id,
                                                                    new StringBuffer()
                                                                    .append("B\u1ea1n c\u00f3 th\u1ef1c s\u1ef1 gi\u1ea3m xu\u1ed1ng")
                                                                    .append(stack.body.name).append("L\u00e0m g\u00ec?")
                                                                    .toString(), 1);
                                                            break;
                                                        }
                                                        break handled;
                                                    default:
                                                        break handled;
                                                }
                                                resolveAction();
                                            }
                                        } else {
                                            int itemId = Npc.npcSlots[mainGame.parent.row].id;
                                            if (actions[mainGame.selectedIndex] == 79) {
                                                if (Npc.npcSlots[mainGame.parent.row] != null) {
                                                    Item.addItem(Npc.npcSlots[mainGame.parent.row], 1, Item.bagItems, 100);
                                                    Npc.npcSlots[mainGame.parent.row] = null;
                                                }
                                                alerts.addElement(new Object[]{new Integer(itemId), new Byte((byte) 1),
                                                        new Byte((byte) 1)});
                                                break;
                                            }
                                            if (actions[mainGame.selectedIndex] == 21) {
                                                handleAction(21, Item.forId(Npc.npcSlots[mainGame.parent.row].id));
                                            }
                                        }
                                    }
                                    break handled;
                                }
                                Object value;
                                EntryRef stack = (EntryRef) (value = payload[1]);
                                if (mainGame.parent.activeListId == 1) {
                                    if (actions[mainGame.selectedIndex] == 21) {
                                        handleAction(21, stack.body);
                                        break handled;
                                    }
                                    if (actions[mainGame.selectedIndex] != 41 && actions[mainGame.selectedIndex] != 97) {
                                        if (actions[mainGame.selectedIndex] == 98) {
                                            DrawUtil.resourceCache = new EntryRef();
                                            DrawUtil.resourceCache.body = stack.body;
                                            handleAction(actions[mainGame.selectedIndex], stack);
                                            break handled;
                                        }
                                        if (actions[mainGame.selectedIndex] == 67) {
                                            ItemUtil.refreshBadges();
                                            MainCanvas.channel.enqueue(new Message(), 50);
                                            break;
                                        }
                                        break handled;
                                    }
                                    DrawUtil.resourceCache = new EntryRef();
                                    DrawUtil.resourceCache.body = stack.body;
                                    EntryRef editing;
                                    byte count;
                                    if (actions[mainGame.selectedIndex] == 41) {
                                        editing = DrawUtil.resourceCache;
                                        count = 1;
                                        editing.flag = count;
                                    } else if (actions[mainGame.selectedIndex] == 97) {
                                        editing = DrawUtil.resourceCache;
                                        count = stack.flag;
                                        editing.flag = count;
                                    }
                                    handleAction(actions[mainGame.selectedIndex], stack);
                                    break handled;
                                }
                                if (mainGame.parent.activeListId == 0) {
                                    if (actions[mainGame.selectedIndex] == 21) {
                                        handleAction(21, stack.body);
                                    } else if (actions[mainGame.selectedIndex] != 93 && actions[mainGame.selectedIndex] != 96) {
                                        if (actions[mainGame.selectedIndex] == 216) {
                                            Item[] equipment = Npc.npcSlots;
                                            byte type;
                                            int slot = groupIndex(type = stack.body.category);
                                            if (Npc.npcSlots[slot] != null) {
                                                Item[] pair;
                                                (pair = new Item[2])[1] = stack.body;
                                                pair[0] = equipment[slot];
                                                handleAction(216, pair);
                                            } else {
                                                handleAction(21, stack.body);
                                            }
                                        }
                                    } else if (stack.body.category == 18) {
                                        MainCanvas.addDialog(-1, 1,
                                                "Kh\u00f4ng ph\u1ea3i l\u00e0 nh\u00e0 \u0111i\u1ec1u h\u00e0nh c\u1ee7a b\u00e0i vi\u1ebft",
                                                -1);
                                    } else {
                                        DrawUtil.resourceCache = new EntryRef();
                                        DrawUtil.resourceCache.body = stack.body;
                                        DrawUtil.resourceCache.flag = stack.flag;
                                        handleAction(actions[mainGame.selectedIndex], stack);
                                    }
                                }
                                break handled;
                            }
                        case -2:
                        case 56:
                            mainGame.damage = -2;
                            mainGame.selectedIndex++;
                            break handled;
                        case -1:
                        case 50:
                            mainGame.damage = -1;
                            mainGame.selectedIndex--;
                            break handled;
                        default:
                            break handled;
                    }
                    resolveAction();
                    break;
                }
            case 23:
                {
                    Quest quest = (Quest) mainGame.data;
                    switch (mainGame.damage) {
                        case -7:
                            resolveAction();
                            break;
                        case -6:
                            {
                                if (mainGame.parent.kind == 2 && quest.stage % 10 != 0 && quest.stage != 18) {
                                    if (quest.stage != 0 && quest.stage != 18) {
                                        MainCanvas.addDialog(1001, quest.questId,
                                                new StringBuffer()
                                                .append("B\u1ea1n c\u00f3 th\u1ef1c s\u1ef1 mu\u1ed1n x\u00f3a")
                                                .append(quest.displayName).append("S\u1ee9 m\u1ec7nh?").toString(), 1);
                                        break handled;
                                    }
                                    resolveAction();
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
                                            mainGame.buttonLabels[1] = "\u0110\u00e3 ch\u1ea5p nh\u1eadn nhi\u1ec7m v\u1ee5";
                                        }
                                        break handled;
                                    }
                                    Object[] parentPayload;
                                    Object value;
                                    Message giver = (Message) (value = (parentPayload = (Object[]) mainGame.parent.data)[1]);
                                    if (quest.stage != 10 && quest.stage != 18) {
                                        giverId = giver.id;
                                    }
                                    if (quest.stage % 10 != 0 && quest.stage != 7) {
                                        if (quest.stage == 8) {
                                            Quest.updateState(quest, 1, giverId);
                                        } else {
                                            resolveAction();
                                            mainGame.selectedIndex = 0;
                                        }
                                    } else {
                                        Quest.updateState(quest, 0, giverId);
                                    }
                                    if (quest.stage % 10 == 0) {
                                        mainGame.buttonLabels[1] = "Cho nhi\u1ec7m v\u1ee5";
                                        break handled;
                                    }
                                    if (quest.stage == 18) {
                                        mainGame.buttonLabels[1] = "K\u00edch ho\u1ea1t nhi\u1ec7m v\u1ee5";
                                        break handled;
                                    }
                                    if (quest.stage != 8 && quest.stage != 7) {
                                        if (quest.stage == 9) {
                                            mainGame.buttonLabels[1] = "Ti\u1ebfp theo";
                                            break handled;
                                        }
                                        if (quest.stage == 1) {
                                            mainGame.buttonLabels[1] = "\u0110\u00e3 ch\u1ea5p nh\u1eadn nhi\u1ec7m v\u1ee5";
                                            break handled;
                                        }
                                        if (quest.stage != 2 && quest.stage != 4) {
                                            mainGame.buttonLabels[1] = "Quay l\u1ea1i";
                                            break handled;
                                        }
                                        mainGame.buttonLabels[1] = "Ho\u00e0n th\u00e0nh";
                                        break handled;
                                    }
                                    mainGame.buttonLabels[1] = "\u0110\u00e1nh m\u1ea5t";
                                    break handled;
                                }
                                resolveAction();
                                break;
                            }
                        case -5:
                        case 53:
                            handlePanelClick(quest.view);
                            break handled;
                        case -4:
                        case 54:
                            mainGame.damage = -4;
                            quest.view.moveDownInItem();
                            break handled;
                        case -3:
                        case 52:
                            mainGame.damage = -3;
                            quest.view.moveUpInItem();
                            break handled;
                        case -2:
                        case 56:
                            mainGame.damage = -2;
                            quest.view.selectNext();
                            break handled;
                        case -1:
                        case 50:
                            mainGame.damage = -1;
                            quest.view.selectPrevious();
                            break handled;
                        default:
                            break handled;
                    }
                    mainGame.selectedIndex = 0;
                    break;
                }
            case 24:
                {
                    Object[] payload;
                    Object value;
                    Message message = (Message) (value = (payload = (Object[]) mainGame.data)[1]);
                    switch (mainGame.damage) {
                        case -7:
                            resolveAction();
                            break handled;
                        case -6:
                        case -5:
                            if (message != null && message.entries != null && message.entries.size() > 0) {
                                if (mainGame.selectedIndex >= message.entries.size()) {
                                    return;
                                }
                                message.refreshTargets();
                                message.execute(mainGame.selectedIndex);
                            }
                            break handled;
                        case -2:
                        case 56:
                            mainGame.damage = -2;
                            mainGame.selectedIndex++;
                            break handled;
                        case -1:
                        case 50:
                            mainGame.damage = -1;
                            mainGame.selectedIndex--;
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
                switch (mainGame.damage) {
                    case -7:
                        if (mainGame.kind == 95 || mainGame.kind == 91 || mainGame.kind == 125) {
                            ItemUtil.refreshBadges();
                            DrawUtil.resourceCache = null;
                        }
                        resolveAction();
                        break handled;
                    case -6:
                    case -5:
                        if (mainGame.activeListId == 0) {
                            if (mainGame.kind == 32) {
                                if (mainGame.selectedIndex >= Item.bagItems.size()) {
                                    break handled;
                                }
                                EntryRef stack = (EntryRef) Item.bagItems.elementAt(mainGame.selectedIndex);
                                selectedObject = new Integer(mainGame.selectedIndex);
                                handleAction(40, stack);
                                break handled;
                            }
                            if (mainGame.kind == 73) {
                                if (mainGame.selectedIndex >= Item.mailList.size()) {
                                    break handled;
                                }
                                EntryRef stack = (EntryRef) Item.mailList.elementAt(mainGame.selectedIndex);
                                selectedObject = new Integer(mainGame.selectedIndex);
                                handleAction(74, stack);
                                break handled;
                            }
                            if (mainGame.kind != 91 && mainGame.kind != 125) {
                                if (mainGame.kind == 95 && mainGame.selectedIndex < Item.bagItems.size()) {
                                    EntryRef stack = (EntryRef) Item.bagItems.elementAt(mainGame.selectedIndex);
                                    selectedObject = new Integer(mainGame.selectedIndex);
                                    handleAction(99, stack);
                                }
                                break handled;
                            }
                            if (mainGame.selectedIndex >= Item.bagItems.size()) {
                                break handled;
                            }
                            EntryRef stack = (EntryRef) Item.bagItems.elementAt(mainGame.selectedIndex);
                            selectedObject = new Integer(mainGame.selectedIndex);
                            handleAction(92, stack);
                            break handled;
                        }
                        if (mainGame.activeListId == 1) {
                            if (mainGame.kind == 32) {
                                if (mainGame.row < Item.equipSlots.size()) {
                                    EntryRef stack = (EntryRef) Item.equipSlots.elementAt(mainGame.row);
                                    selectedObject = new Integer(mainGame.row);
                                    handleAction(40, stack);
                                }
                            } else if (mainGame.kind == 73) {
                                if (mainGame.row < Item.shopItems.size()) {
                                    EntryRef stack = (EntryRef) Item.shopItems.elementAt(mainGame.row);
                                    selectedObject = new Integer(mainGame.row);
                                    handleAction(74, stack);
                                }
                            } else if (mainGame.kind == 91) {
                                if (mainGame.row < Item.sellList.size()) {
                                    EntryRef stack = (EntryRef) Item.sellList.elementAt(mainGame.row);
                                    selectedObject = new Integer(mainGame.row);
                                    handleAction(92, stack);
                                }
                            } else if (mainGame.kind == 95) {
                                if (mainGame.row < Item.tradeList.size()) {
                                    EntryRef stack = (EntryRef) Item.tradeList.elementAt(mainGame.row);
                                    selectedObject = new Integer(mainGame.row);
                                    handleAction(99, stack);
                                }
                            } else if (mainGame.kind == 125) {
                                Vector list = (Vector) mainGame.data;
                                if (mainGame.row < list.size()) {
                                    EntryRef stack = (EntryRef) list.elementAt(mainGame.row);
                                    selectedObject = new Integer(mainGame.row);
                                    handleAction(92, stack);
                                }
                            }
                        }
                        break handled;
                    case -4:
                    case 54:
                        mainGame.damage = -4;
                        if (mainGame.activeListId == 0) {
                            mainGame.selectedIndex++;
                            break handled;
                        }
                        mainGame.row++;
                        break handled;
                    case -3:
                    case 52:
                        mainGame.damage = -3;
                        if (mainGame.activeListId == 0) {
                            mainGame.selectedIndex--;
                            break handled;
                        }
                        mainGame.row--;
                        break handled;
                    case -2:
                    case 56:
                        {
                            mainGame.damage = -2;
                            if (mainGame.activeListId == 0) {
                                mainGame.selectedIndex += DrawUtil.columns;
                                int pages = DrawUtil.cellWidth / DrawUtil.columns;
                                int page = mainGame.selectedIndex / DrawUtil.columns;
                                if (DrawUtil.cellWidth % DrawUtil.columns > 0) {
                                    pages++;
                                }
                                if (page >= pages) {
                                    mainGame.activeListId = 0;
                                    mainGame.selectedIndex = 0;
                                }
                                break handled;
                            }
                            mainGame.row += DrawUtil.columns;
                            int total = 0;
                            counted: {
                                Vector list;
                                if (mainGame.kind == 32) {
                                    list = Item.equipSlots;
                                } else if (mainGame.kind == 73) {
                                    list = Item.shopItems;
                                } else if (mainGame.kind == 91) {
                                    list = Item.sellList;
                                } else if (mainGame.kind == 95) {
                                    list = Item.tradeList;
                                } else {
                                    if (mainGame.kind != 125) {
                                        break counted;
                                    }
                                    list = (Vector) mainGame.data;
                                }
                                total = list.size();
                            }
                            int pages = total / DrawUtil.columns;
                            int page = mainGame.row / DrawUtil.columns;
                            if (total % DrawUtil.columns > 0) {
                                pages++;
                            }
                            if (page >= pages) {
                                mainGame.activeListId = 0;
                                mainGame.row = 0;
                            }
                            break handled;
                        }
                    case -1:
                    case 50:
                        mainGame.damage = -1;
                        if (mainGame.activeListId == 0) {
                            mainGame.selectedIndex -= DrawUtil.columns;
                            if (mainGame.selectedIndex < 0) {
                                mainGame.activeListId = 1;
                                mainGame.selectedIndex = 0;
                            }
                            break handled;
                        }
                        mainGame.row -= DrawUtil.columns;
                        if (mainGame.row < 0) {
                            mainGame.activeListId = 1;
                            mainGame.row = 0;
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
                    Object[] menu = (Object[]) (payload = (Object[]) mainGame.data)[0];
                    Object placeholder = null;
                    EntryRef stack = (EntryRef) payload[1];
                    switch (mainGame.damage) {
                        case -8:
                        case -3:
                            {
                                if (mainGame.kind == 98) {
                                    DrawUtil.resourceCache.body.price = DrawUtil.resourceCache.body.price / 10;
                                    int last = DrawUtil.popupArea.lines.size() - 1;
                                    String label = new StringBuffer().append("<\u8f93\u5165\u6570\u5b57")
                                            .append(String.valueOf(DrawUtil.resourceCache.body.price)).append(">").toString();
                                    DrawUtil.popupArea.lines.setElementAt(label, last);
                                    break handled;
                                }
                                DrawUtil.resourceCache.flag = (byte) (DrawUtil.resourceCache.flag / 10);
                                int last = DrawUtil.popupArea.lines.size() - 1;
                                String label = new StringBuffer().append("<\u8f93\u5165\u6570\u5b57")
                                        .append(String.valueOf(DrawUtil.resourceCache.flag)).append(">").toString();
                                DrawUtil.popupArea.lines.setElementAt(label, last);
                                break handled;
                            }
                        case -7:
                            DrawUtil.resourceCache = null;
                            break;
                        case -6:
                            if (mainGame.kind == 43) {
                                if (DrawUtil.resourceCache.flag == 0) {
                                    break handled;
                                }
                                hintText = new StringBuffer().append("<\u7269\u54c1").append(DrawUtil.resourceCache.body.id)
                                        .append("\u6570\u91cf").append(DrawUtil.resourceCache.flag).append(">").toString();
                                resolveAction();
                                resolveAction();
                                DrawUtil.resourceCache = null;
                                break handled;
                            }
                            if (mainGame.kind == 244) {
                                if (DrawUtil.resourceCache.flag == 0) {
                                    break handled;
                                }
                                for (int i = 0; i < menuLabels.length; i++) {
                                    String idText;
                                    if ((idText = menuLabels[i].substring(3, menuLabels[i].indexOf("\u6570\u91cf")))
                                            .equals("")) {
                                        menuLabels[i] = new StringBuffer().append("<\u4ea4\u6362").append(DrawUtil.resourceCache.body.id)
                                                .append("\u6570\u91cf").append(DrawUtil.resourceCache.flag).append(">")
                                                .toString();
                                        break;
                                    }
                                    if (DrawUtil.resourceCache.body.id == Integer.parseInt(idText)) {
                                        break;
                                    }
                                }
                                resolveAction();
                                resolveAction();
                                DrawUtil.resourceCache = null;
                                break handled;
                            }
                            if (mainGame.kind == 98) {
                                stack.body.price = DrawUtil.resourceCache.body.price;
                                pendingActions.addElement(stack.body);
                                resolveAction();
                                resolveAction();
                                DrawUtil.resourceCache = null;
                                break handled;
                            }
                            if (mainGame.kind == 41) {
                                if (mainGame.parent.kind == 40) {
                                    if (DrawUtil.resourceCache.flag == 0) {
                                        break handled;
                                    }
                                    int counter = 0;
                                    int money;
                                    int remaining;
                                    if ((remaining = (money = Npc.honor) - DrawUtil.resourceCache.body.flags * DrawUtil.resourceCache.flag) < 0) {
                                        MainCanvas.addDialog(-1, 1, "Ti\u1ec1n kh\u00f4ng ph\u1ea3i l\u00e0 \u0111\u1ee7!", -1);
                                        byte affordable = (byte) (Npc.honor / DrawUtil.resourceCache.body.flags);
                                        DrawUtil.resourceCache.flag = affordable;
                                        resolveAction();
                                        break;
                                    }
                                    int itemId = stack.body.id;
                                    int sellerId = ((Buddy) menu[0]).playerId;
                                    int[] request;
                                    MainCanvas.postAction(request = new int[]{sellerId, itemId, DrawUtil.resourceCache.flag}, 96);
                                    DrawUtil.resourceCache = null;
                                    resolveAction();
                                    break;
                                }
                                if (mainGame.parent.kind == 92 && DrawUtil.resourceCache.flag != 0) {
                                    int counter = 0;
                                    int money;
                                    int remaining;
                                    if ((remaining = (money = Npc.honor) - DrawUtil.resourceCache.body.price * DrawUtil.resourceCache.flag) < 0) {
                                        MainCanvas.addDialog(-1, 1, "Ti\u1ec1n kh\u00f4ng ph\u1ea3i l\u00e0 \u0111\u1ee7!", -1);
                                        byte affordable = (byte) (Npc.honor / DrawUtil.resourceCache.body.price);
                                        DrawUtil.resourceCache.flag = affordable;
                                        resolveAction();
                                        break;
                                    }
                                    if (Item.addItem(Item.forId(DrawUtil.resourceCache.body.id), DrawUtil.resourceCache.flag, Item.bagItems, DrawUtil.cellWidth)) {
                                        Npc.honor -= DrawUtil.resourceCache.body.price * DrawUtil.resourceCache.flag;
                                        int itemId = stack.body.id;
                                        int spare = 0;
                                        alerts.addElement(new Object[]{new Integer(itemId), new Byte(DrawUtil.resourceCache.flag),
                                                new Byte((byte) 6)});
                                        DrawUtil.resourceCache = null;
                                        resolveAction();
                                        break;
                                    }
                                    MainCanvas.addDialog(-1, 1, "B\u01b0u ki\u1ec7n \u0111\u1ea7y", -1);
                                }
                                break handled;
                            }
                            if (mainGame.kind == 97) {
                                if (DrawUtil.resourceCache.flag == 0) {
                                    break handled;
                                }
                                if (!Item.addItem(Item.forId(DrawUtil.resourceCache.body.id), DrawUtil.resourceCache.flag, Item.bagItems, DrawUtil.cellWidth)) {
                                    MainCanvas.addDialog(-1, 1, "B\u01b0u ki\u1ec7n \u0111\u1ea7y", -1);
                                    break handled;
                                }
                                Item.removeItem(stack, DrawUtil.resourceCache.flag, Item.tradeList);
                                int itemId = stack.body.id;
                                int counter = 0;
                                alerts.addElement(new Object[]{new Integer(itemId), new Byte(DrawUtil.resourceCache.flag), new Byte((byte) 4)});
                                DrawUtil.resourceCache = null;
                                resolveAction();
                                break;
                            }
                            if (mainGame.kind == 93) {
                                if (DrawUtil.resourceCache.flag == 0) {
                                    break handled;
                                }
                                Npc.honor += DrawUtil.resourceCache.body.price * DrawUtil.resourceCache.flag;
                                Item.removeItem(stack, DrawUtil.resourceCache.flag, Item.bagItems);
                                int itemId = stack.body.id;
                                int counter = 0;
                                alerts.addElement(new Object[]{new Integer(itemId), new Byte(DrawUtil.resourceCache.flag), new Byte((byte) 5)});
                                DrawUtil.resourceCache = null;
                                resolveAction();
                                break;
                            }
                            if (mainGame.kind == 96 && DrawUtil.resourceCache.flag != 0) {
                                if (Item.addItem(DrawUtil.resourceCache.body, DrawUtil.resourceCache.flag, Item.tradeList, DrawUtil.cellHeight)) {
                                    Item.removeItem(stack, DrawUtil.resourceCache.flag, Item.bagItems);
                                    int itemId = stack.body.id;
                                    int counter = 0;
                                    alerts.addElement(new Object[]{new Integer(itemId), new Byte(DrawUtil.resourceCache.flag),
                                            new Byte((byte) 3)});
                                    DrawUtil.resourceCache = null;
                                    resolveAction();
                                    break;
                                }
                                MainCanvas.addDialog(-1, 1, "Kho \u0111\u1ea7y", -1);
                            }
                            break handled;
                        case -2:
                            DrawUtil.popupArea.selectNext();
                            break handled;
                        case -1:
                            DrawUtil.popupArea.selectPrevious();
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
                            if (mainGame.kind == 98) {
                                if (DrawUtil.resourceCache.body.price >= 0 && DrawUtil.resourceCache.body.price < 99999999) {
                                    DrawUtil.resourceCache.body.price = DrawUtil.resourceCache.body.price * 10 + mainGame.damage - 48;
                                    Item edited;
                                    int clamped;
                                    if (DrawUtil.resourceCache.body.price > 99999999) {
                                        edited = DrawUtil.resourceCache.body;
                                        clamped = 99999999;
                                        edited.price = clamped;
                                    } else if (DrawUtil.resourceCache.body.price < 0) {
                                        edited = DrawUtil.resourceCache.body;
                                        clamped = 0;
                                        edited.price = clamped;
                                    }
                                    int last = DrawUtil.popupArea.lines.size() - 1;
                                    String label = new StringBuffer().append("<\u8f93\u5165\u6570\u5b57")
                                            .append(String.valueOf(DrawUtil.resourceCache.body.price)).append(">").toString();
                                    DrawUtil.popupArea.lines.setElementAt(label, last);
                                }
                                break handled;
                            }
                            if (DrawUtil.resourceCache.flag >= 0 && DrawUtil.resourceCache.flag < stack.flag) {
                                DrawUtil.resourceCache.flag = (byte) (DrawUtil.resourceCache.flag * 10 + mainGame.damage - 48);
                                EntryRef editing;
                                byte clamped;
                                if (DrawUtil.resourceCache.flag > stack.flag) {
                                    editing = DrawUtil.resourceCache;
                                    clamped = stack.flag;
                                    editing.flag = clamped;
                                } else if (DrawUtil.resourceCache.flag < 0) {
                                    editing = DrawUtil.resourceCache;
                                    clamped = 0;
                                    editing.flag = clamped;
                                }
                                int last = DrawUtil.popupArea.lines.size() - 1;
                                String label = new StringBuffer().append("<\u8f93\u5165\u6570\u5b57")
                                        .append(String.valueOf(DrawUtil.resourceCache.flag)).append(">").toString();
                                DrawUtil.popupArea.lines.setElementAt(label, last);
                            }
                            break handled;
                        default:
                            break handled;
                    }
                    resolveAction();
                    break;
                }
            case 80:
                switch (mainGame.damage) {
                    case -7:
                    case 35:
                        resolveAction();
                        break handled;
                    case -6:
                    case -5:
                    case 42:
                    case 53:
                        {
                            NetRecord item = (NetRecord) mainGame.data;
                            if (mainGame.parent.kind == 221) {
                                MainCanvas.channel.enqueue(item, 131);
                                break handled;
                            }
                            if (mainGame.parent.kind == 75) {
                                handleAction(87, item);
                            }
                            break handled;
                        }
                    case -2:
                    case 56:
                        mainGame.damage = -2;
                        mainGame.selectedIndex++;
                        break handled;
                    case -1:
                    case 50:
                        mainGame.damage = -1;
                        mainGame.selectedIndex--;
                        break handled;
                    default:
                        break handled;
                }
            case 131:
            case 132:
                {
                    int shown = 0;
                    int lineIndex = -1;
                    Object[] priceField = (Object[]) GameConst.messageList.elementAt(0);
                    Object[] levelField = (Object[]) GameConst.messageList.elementAt(1);
                    String prefix = "<\u8f93\u5165\u6570\u5b57";
                    switch (mainGame.damage) {
                        case -8:
                        case -3:
                            {
                                int value;
                                if (DrawUtil.popupArea.selectedIndex == ((Integer) levelField[1]).intValue()) {
                                    DrawUtil.resourceCache.count = DrawUtil.resourceCache.count / 10;
                                    value = DrawUtil.resourceCache.count;
                                    shown = value;
                                    lineIndex = DrawUtil.popupArea.selectedIndex;
                                } else if (DrawUtil.popupArea.selectedIndex == ((Integer) priceField[1]).intValue()) {
                                    DrawUtil.resourceCache.body.flags = DrawUtil.resourceCache.body.flags / 10;
                                    value = DrawUtil.resourceCache.body.flags * 1000;
                                    shown = value;
                                    lineIndex = DrawUtil.popupArea.selectedIndex;
                                }
                                String label = new StringBuffer().append(prefix).append(String.valueOf(shown)).append(">")
                                        .toString();
                                if (lineIndex >= 0) {
                                    DrawUtil.popupArea.lines.setElementAt(label, lineIndex);
                                }
                                break handled;
                            }
                        case -7:
                            if (mainGame.kind == 131 || mainGame.kind == 132) {
                                DrawUtil.resourceCache = null;
                            }
                            resolveAction();
                            break handled;
                        case -6:
                            resolveAction();
                            resolveAction();
                            MainCanvas.postAction(new int[]{DrawUtil.resourceCache.body.category + 1, DrawUtil.resourceCache.count, DrawUtil.resourceCache.body.flags * 1000}, 110);
                            DrawUtil.resourceCache = null;
                            break handled;
                        case -2:
                            DrawUtil.popupArea.selectNext();
                            break handled;
                        case -1:
                            DrawUtil.popupArea.selectPrevious();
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
                            if (DrawUtil.popupArea.selectedIndex == ((Integer) levelField[1]).intValue()) {
                                if (DrawUtil.resourceCache.count >= 0) {
                                    DrawUtil.resourceCache.count = DrawUtil.resourceCache.count * 10 + mainGame.damage - 48;
                                    EntryRef editing;
                                    int clamped;
                                    if (DrawUtil.resourceCache.count > 99) {
                                        editing = DrawUtil.resourceCache;
                                        clamped = 99;
                                        editing.count = clamped;
                                    } else if (DrawUtil.resourceCache.count < 0) {
                                        editing = DrawUtil.resourceCache;
                                        clamped = 0;
                                        editing.count = clamped;
                                    }
                                    int level = DrawUtil.resourceCache.count;
                                    int line = DrawUtil.popupArea.selectedIndex;
                                    String label = new StringBuffer().append(prefix).append(String.valueOf(level)).append(">")
                                            .toString();
                                    DrawUtil.popupArea.lines.setElementAt(label, line);
                                }
                                break handled;
                            }
                            if (DrawUtil.popupArea.selectedIndex == ((Integer) priceField[1]).intValue()) {
                                DrawUtil.resourceCache.body.flags = DrawUtil.resourceCache.body.flags * 10 + mainGame.damage - 48;
                                Item edited;
                                int clamped;
                                if (DrawUtil.resourceCache.body.flags < 1) {
                                    edited = DrawUtil.resourceCache.body;
                                    clamped = 1;
                                    edited.flags = clamped;
                                } else if (DrawUtil.resourceCache.body.flags > 150) {
                                    edited = DrawUtil.resourceCache.body;
                                    clamped = 150;
                                    edited.flags = clamped;
                                }
                                int price = DrawUtil.resourceCache.body.flags * 1000;
                                int line = DrawUtil.popupArea.selectedIndex;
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
                switch (mainGame.damage) {
                    case -7:
                        menus = new Item[5];
                        resolveAction();
                        break handled;
                    case -6:
                    case -5:
                    case 53:
                        {
                            if (mainGame.selectedIndex >= Item.bagItems.size()) {
                                break handled;
                            }
                            EntryRef stack = (EntryRef) Item.bagItems.elementAt(mainGame.selectedIndex);
                            int craftType = (Integer) mainGame.data;
                            if (stack.body.category == 18) {
                                MainCanvas.addDialog(-1, 1,
                                        "Kh\u00f4ng ph\u1ea3i l\u00e0 nh\u00e0 \u0111i\u1ec1u h\u00e0nh c\u1ee7a b\u00e0i vi\u1ebft",
                                        -1);
                                break handled;
                            }
                            if ((craftType == 8 || craftType == 7 || craftType == 6) && stack.body.category >= 41 && stack.body.category <= 92) {
                                int protectLevel = 0;
                                int gemLevel = 0;
                                if (stack.body.description[stack.body.description.length - 4] != '\0') {
                                    gemLevel = stack.body.description[stack.body.description.length - 4] & 0xff;
                                }
                                if (stack.body.description[stack.body.description.length - 3] != '\0') {
                                    protectLevel = stack.body.description[stack.body.description.length - 3] >> 8;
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
                        mainGame.damage = -4;
                        mainGame.selectedIndex++;
                        break handled;
                    case -3:
                    case 52:
                        mainGame.damage = -3;
                        mainGame.selectedIndex--;
                        break handled;
                    case -2:
                    case 56:
                        mainGame.damage = -2;
                        mainGame.selectedIndex += DrawUtil.columns;
                        break handled;
                    case -1:
                    case 50:
                        mainGame.damage = -1;
                        mainGame.selectedIndex -= DrawUtil.columns;
                        break handled;
                    default:
                        break handled;
                }
            case 178:
                switch (mainGame.damage) {
                    case -7:
                        break;
                    case -6:
                    case -5:
                        {
                            int limit = tabNames.length;
                            int adjusted;
                            if (GameItem.items.isEmpty()) {
                                adjusted = 22;
                                limit = adjusted;
                            } else if (GameItem.items.size() == 4) {
                                adjusted = 26;
                                limit = adjusted;
                            }
                            if (mainGame.selectedIndex > limit - 1) {
                                return;
                            }
                            int offset = mainGame.selectedIndex - keyCodesB.length + 2;
                            if (mainGame.selectedIndex >= keyCodesB.length - 2) {
                                if (mainGame.parent.kind == 10) {
                                    selectedObject = new Integer(offset);
                                    handleAction(206, mainGame.data);
                                    break handled;
                                }
                                if (mainGame.parent.kind == 205) {
                                    MainCanvas.addDialog(-1, 1,
                                            "Ch\u1ec9 c\u00f3 th\u1ec3 ch\u1ecdn m\u1ed9t k\u1ef9 n\u0103ng duy nh\u1ea5t!",
                                            -1);
                                }
                                break handled;
                            }
                            Object[] payload;
                            Object[] menu = (Object[]) (payload = (Object[]) mainGame.data)[0];
                            Object slotKey = payload[1];
                            String[] names = (String[]) menu[0];
                            int[] icons = (int[]) menu[1];
                            int[] actions;
                            if ((actions = (int[]) menu[2])[mainGame.selectedIndex] > 1000) {
                                int skillId = actions[mainGame.selectedIndex] - 1000;
                                for (int i = 0; i < GameItem.items.size(); i++) {
                                    GameItem skill = (GameItem) GameItem.items.elementAt(i);
                                    if (skillId == skill.kind) {
                                        if (skill.slot == 0) {
                                            MainCanvas.addDialog(-1, 1,
                                                    "B\u1ea1n kh\u00f4ng c\u1ea7n t\u00ecm hi\u1ec3u k\u1ef9 n\u0103ng n\u00e0y!",
                                                    -1);
                                            return;
                                        }
                                        break;
                                    }
                                    if (i == GameItem.items.size() - 1) {
                                        MainCanvas.addDialog(-1, 1,
                                                "K\u1ef9 n\u0103ng c\u00e2y kh\u00f4ng ch\u1ee9a c\u00e1c k\u1ef9 n\u0103ng!",
                                                -1);
                                        return;
                                    }
                                }
                            }
                            if (mainGame.parent.kind == 10 && icons[mainGame.selectedIndex] > -1) {
                                int slot = Integer.parseInt((String) slotKey);
                                iconMapB[slot / 10][slot % 10 - 1] = icons[mainGame.selectedIndex];
                                skillMapB[slot / 10][slot % 10 - 1] = actions[mainGame.selectedIndex];
                                iconTextB[slot / 10][slot % 10 - 1] = new StringBuffer().append("<\u56fe\u6807")
                                        .append(icons[mainGame.selectedIndex]).append(">").append(names[mainGame.selectedIndex]).toString();
                                break;
                            }
                            if (mainGame.parent.kind == 205) {
                                if (actions[mainGame.selectedIndex] >= 1000 && actions[mainGame.selectedIndex] < 1100) {
                                    byte skillIndex = (byte) (actions[mainGame.selectedIndex] - 1000);
                                    if (Effects.cmdTableW[skillIndex] == 0) {
                                        int combo = (Integer) selectedObject;
                                        slotNames[combo][mainGame.parent.selectedIndex - 1] = names[mainGame.selectedIndex];
                                        slotCounts[combo][mainGame.parent.selectedIndex - 1] = actions[mainGame.selectedIndex];
                                        resolveAction();
                                        openMenu(mainGame.kind);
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
                        mainGame.damage = -4;
                        mainGame.column++;
                        break handled;
                    case -3:
                    case 52:
                        mainGame.damage = -3;
                        mainGame.column--;
                        break handled;
                    case -2:
                    case 56:
                        mainGame.damage = -2;
                        mainGame.row++;
                        break handled;
                    case -1:
                    case 50:
                        mainGame.damage = -1;
                        mainGame.row--;
                        break handled;
                    default:
                        break handled;
                }
                resolveAction();
                break;
            case 186:
                {
                    if (mainGame.data == null) {
                        return;
                    }
                    Object[] payload;
                    Object[] menu;
                    boolean[] disabled = (boolean[]) (menu = (Object[]) (payload = (Object[]) mainGame.data)[0])[1];
                    int[] actions = (int[]) menu[3];
                    switch (mainGame.damage) {
                        case -7:
                            resolveAction();
                            break handled;
                        case -6:
                        case -5:
                        case 53:
                            if (!disabled[mainGame.selectedIndex]) {
                                handleAction(actions[mainGame.selectedIndex], payload[1]);
                            }
                            break handled;
                        case -4:
                        case -2:
                        case 54:
                        case 56:
                            mainGame.damage = -2;
                            mainGame.selectedIndex++;
                            break handled;
                        case -3:
                        case -1:
                        case 50:
                        case 52:
                            mainGame.damage = -1;
                            mainGame.selectedIndex--;
                            break handled;
                        default:
                            break handled;
                    }
                }
            case 193:
            case 194:
                switch (mainGame.damage) {
                    case -7:
                        if (mainGame.kind != 193 && (mainGame.kind != 194 || mainGame.parent.kind != 191)) {
                            resolveAction();
                            break handled;
                        }
                        return;
                    case -6:
                        if (mainGame.kind == 193) {
                            if (mainGame.column < MainCanvas.noticeList.size()) {
                                Object[] role;
                                int[] info = (int[]) (role = (Object[]) MainCanvas.noticeList.elementAt(mainGame.column))[1];
                                if (mainGame.row == 0) {
                                    MainCanvas.postAction(new int[]{info[0], 1}, 3);
                                }
                                break handled;
                            }
                            handleAction(194, (Object) null);
                            break handled;
                        }
                        if (mainGame.kind == 194) {
                            byte slot = (byte) (mainGame.activeListId * 2 + mainGame.column);
                            if (MainCanvas.platformMode) {
                                if (chatText.length() > 0) {
                                    MainCanvas.postAction(new Object[]{new int[]{mainGame.column, slot, mainGame.activeListId}, chatText}, 5);
                                } else {
                                    ChatInputForm.showInputForm(0, MainCanvas.inputForm);
                                }
                            } else {
                                MainCanvas.postAction(new Object[]{new int[]{mainGame.column, slot, mainGame.activeListId}, chatText}, 5);
                            }
                        }
                        break handled;
                    case -5:
                    case 53:
                        if (mainGame.kind == 193) {
                            if (mainGame.column < MainCanvas.noticeList.size()) {
                                Object[] role;
                                int[] info = (int[]) (role = (Object[]) MainCanvas.noticeList.elementAt(mainGame.column))[1];
                                if (mainGame.row == 0) {
                                    MainCanvas.postAction(new int[]{info[0], 1}, 3);
                                    break handled;
                                }
                                if (mainGame.row == 1) {
                                    MainCanvas.addDialog(3, info[0],
                                            "B\u1ea1n c\u00f3 th\u1ef1c s\u1ef1 mu\u1ed1n x\u00f3a vai tr\u00f2 n\u00e0y?",
                                            1, 2);
                                }
                                break handled;
                            }
                            handleAction(194, (Object) null);
                            break handled;
                        }
                        if (mainGame.kind == 194 && mainGame.row == 3 && MainCanvas.platformMode) {
                            ChatInputForm.showInputForm(0, MainCanvas.inputForm);
                        }
                        break handled;
                    case -4:
                    case 54:
                        if (mainGame.kind == 193) {
                            mainGame.column++;
                            break handled;
                        }
                        if (mainGame.kind == 194) {
                            if (mainGame.row == 0) {
                                mainGame.column++;
                            } else if (mainGame.row == 1) {
                                mainGame.activeListId++;
                                openMenu(mainGame.kind);
                            }
                        }
                        break handled;
                    case -3:
                    case 52:
                        if (mainGame.kind == 193) {
                            mainGame.column--;
                            break handled;
                        }
                        if (mainGame.kind == 194) {
                            if (mainGame.row == 0) {
                                mainGame.column--;
                            } else if (mainGame.row == 1) {
                                mainGame.activeListId--;
                                openMenu(mainGame.kind);
                            }
                        }
                        break handled;
                    case -2:
                    case 56:
                        mainGame.damage = -2;
                        if (mainGame.kind == 193) {
                            mainGame.row++;
                            break handled;
                        }
                        if (mainGame.kind == 194) {
                            if (mainGame.row != 2) {
                                mainGame.row++;
                            } else if (DrawUtil.popupArea.selectedIndex == DrawUtil.popupArea.lines.size() - 1) {
                                mainGame.row++;
                            } else {
                                DrawUtil.popupArea.selectNext();
                            }
                        }
                        break handled;
                    case -1:
                    case 50:
                        mainGame.damage = -1;
                        if (mainGame.kind == 193) {
                            mainGame.row--;
                            break handled;
                        }
                        if (mainGame.kind == 194) {
                            if (mainGame.row != 2) {
                                mainGame.row--;
                            } else if (DrawUtil.popupArea.selectedIndex == 0) {
                                mainGame.row--;
                            } else {
                                DrawUtil.popupArea.selectPrevious();
                            }
                        }
                        break handled;
                    default:
                        break handled;
                }
            case 209:
                switch (mainGame.damage) {
                    case -7:
                        Tribe.gameCanvas.running = false;
                        MainCanvas.openDownloadUrl = false;
                        break handled;
                    case -6:
                    case -5:
                        Tribe.gameCanvas.running = false;
                        break handled;
                    default:
                        break handled;
                }
            default:
                resolveAction();
                break;
        }
        // Keep the scroll position in step with the cursor after a navigation key.
        if (mainGame.damage == -1 || mainGame.damage == -2 || mainGame.damage == -3 || mainGame.damage == -4) {
            GameCore view;
            int position;
            if (mainGame.kind != 32 && mainGame.kind != 73 && mainGame.kind != 91 && mainGame.kind != 95 && mainGame.kind != 125
                    && mainGame.kind != 158 && mainGame.kind != 14 && mainGame.kind != 42 && mainGame.kind != 198) {
                view = mainGame;
                position = mainGame.selectedIndex;
                view.scrollOffset = position;
            } else if (mainGame.activeListId != 0) {
                mainGame.count = mainGame.row / DrawUtil.columns;
            } else {
                view = mainGame;
                position = mainGame.selectedIndex / DrawUtil.columns;
                view.scrollOffset = position;
            }
        }
        mainGame.damage = 0;
    }

    // Records the position and first value of every type 2 and type 17 entry of the panel.
    private static void fillLists(Panel le) {
        if (le == null) {
            return;
        }

        if (le.items.isEmpty()) {
            return;
        }
        messageList.removeAllElements();
        friendList.removeAllElements();
        int i2 = 0;
        while (i2 < le.items.size()) {
            Object obj = le.items.elementAt(i2);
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

        if (le.items.isEmpty()) {
            MainCanvas.m_Key = MainCanvas.lastKey;
            return;
        }
        obj = (Object[]) le.items.elementAt(le.cursor);
        cfg = (int[]) obj[0];

        if (le.selectedIndex != cfg[1] || le.innerOffset != cfg[2]) {
            return;
        }

        switch (cfg[0]) {

            case 0:
            case 18: {
                handleAction(21, Item.forId(((Integer) obj[1]).intValue()));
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
                            = ((EntryRef) (Item.bagItems.elementAt(id1))).body;
                } else {
                    if (strId1.equals("G")) {
                        item
                                = ((EntryRef) (Item.mailList.elementAt(id1))).body;
                    } else {
                        if (strId1.equals("S")) {
                            item
                                    = ((EntryRef) (Item.bagItems.elementAt(id1))).body;
                        } else {
                            if (strId1.equals("M")) {
                                item
                                        = ((EntryRef) (Item.sellList.elementAt(id1))).body;
                            } else {
                                if (strId1.equals("B")) {
                                    item
                                            = ((EntryRef) (Item.tradeList.elementAt(id1))).body;
                                } else {
                                    if (strId1.equals("N")) {
                                        item
                                                = ((EntryRef) (((Vector) mainGame.parent.parent.data).elementAt(id1))).body;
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
                handleAction(42, (Object) mainGame.data);
                return;
            }


            case 2: {
                ChatInputForm.showInputForm(le.cursor, MainCanvas.inputForm);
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

                if (mainGame.kind == 163) {
                    if (selectedMenu == modeMap) {
                        mainGame.data = ((Object) (screen));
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

                    if (le.cursor == recIdx) {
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
                openMenu(mainGame.kind);
                return;
            }


            case 4: {
                ActorController.targetLocked = false;
                isLoggedIn = true;

                int[] pt = (int[]) obj[1];

                if (Npc.session.hidden) {
                    Npc.session.hidden = false;
                    MainCanvas.postMessage(null, 23);
                }

                if (MainCanvas.hudInfo.mapId != pt[0]) {
                    // another target: walk to the HUD slot that carries its id
                    int warpCount = MainCanvas.hudInfo.warpIds.length;

                    for (int w = 0; w < warpCount; w++) {
                        if (MainCanvas.hudInfo.warpLevels[w] != pt[0]) {
                            if (w != warpCount - 1) {
                                continue;
                            }

                            MainCanvas.addDialog(-1, 1,
                                    "M\u1ee5c ti\u00eau qu\u00e1 xa, h\u00e3y \u0111i b\u1ed9 \u0111\u1ebfn g\u1ea7n \u0111\u00f3", -1);
                            break;
                        }

                        int warpCell = MainCanvas.hudInfo.warpIds[w];

                        if (!GridPathFinder.isOpenIndex(warpCell)) {
                            warpCell = GridPathFinder.findAdjacentOpen(warpCell);
                        }

                        GridPathFinder.targetIndex = (short) warpCell;
                        GridPathFinder.searchPath(Npc.session.hitPoints, warpCell,
                                Npc.session.effects);

                        for (int k = 0; k < 3; k++) {
                            TileMap.pendingWarp[k] = pt[k];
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
                        GridPathFinder.searchPath(Npc.session.hitPoints, cand,
                                Npc.session.effects);
                    }
                }

                handleAction(0, (Object) (null));
                mainGame.parent = null;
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
                    MainCanvas.m_Key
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
                    dispatch(nSel);
                }

                if (strId2.equals("Quay l\u1ea1i")) {
                    resolveAction();
                }

                switch (mainGame.kind) {
                    case 10: {
                        // split the option into its label and its trailing digits
                        int n = strId2.length();

                        while (n > 0) {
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

                            openMenu(mainGame.kind);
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

                            openMenu(mainGame.kind);
                            return;
                        }

                        if (szK.equals("\u0110\u1eb7t") && !szNum.equals("")) {
                            handleAction(178, (Object) szNum);
                            mainGame.buttonLabels[0] = "\u0110\u1eb7t";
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
                            Item itm = Item.forId(lvlIdx);
                            Friend f = new Friend();
                            Buddy buddy = (Buddy) mainGame.data;
                            f.message = noticeText;
                            f.quantity = buddy.playerId;
                            f.storage = 2;
                            f.info = new EntryRef();
                            f.info.body = itm;
                            f.info.flag = (byte) lvlFlg;

                            if ((labelText != null) && (!labelText.equals(""))) {
                                f.cooldown = Integer.parseInt(labelText);
                            }

                            if (f.cooldown == 0) {
                                MainCanvas.addDialog(-1, 1,
                                        "S\u1ed1 ti\u1ec1n thanh to\u00e1n ko th\u1ec3 l\u00e0 0",
                                        -1);
                                return;
                            }

                            f.requestDelete();
                            resolveAction();
                            resolveAction();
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
                                    openMenu(103);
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
                        (friend = (Friend) mainGame.data).source = 3;
                        friend.requestCancel();
                        resolveAction();
                        return;
                    }

                    case 124: {
                        Friend friend = (Friend) mainGame.data;

                        if (strId2.equals("Ch\u1ea5p nh\u1eadn") || strId2.equals("Lo\u1ea1i b\u1ecf")) {
                            friend.source = 1;

                            if (friend.info.body.id != 22) {
                                if (friend.storage != 2 || friend.cooldown <= 0) {
                                    friend.requestCancel();
                                } else {
                                    MainCanvas.addDialog(51, -1,
                                            "Th\u00f4ng b\u00e1o n\u00e0y c\u1ea7n ph\u1ea3i tr\u1ea3 cho b\u00ean kia:"
                                            + friend.cooldown + "Ti\u1ec1n,c\u00f3 l\u1ea5y ko",
                                            1);
                                    MainCanvas.pendingAction = friend;
                                }
                            } else {
                                MainCanvas.addDialog(51, -1,
                                        new String(friend.info.body.name) + "X\u00e1c nh\u1eadn b\u1ea1n mu\u1ed1n ch\u1ea5p nh\u1eadn n\u00f3?",
                                        1);
                                MainCanvas.pendingAction = friend;
                            }
                        } else {
                            if (strId2.equals("Ph\u1ee7 nh\u1eadn")) {
                                friend.source = 2;
                                friend.requestCancel();
                            } else {
                                if (strId2.equals("Tr\u1ea3 l\u1eddi")) {
                                    Buddy buddy = new Buddy(
                                            friend.level);
                                    buddy.nick
                                            = friend.message;
                                    resolveAction();
                                    handleAction(235, (Object) (buddy));
                                    return;
                                }
                            }
                        }

                        resolveAction();
                        return;
                    }

                    case 192: {
                        if (strId2.equals("\u0110\u0103ng nh\u1eadp tr\u00f2 ch\u01a1i")) {
                            dispatch(-6);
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
                            MainCanvas.addDialogTyped(-15, -1, MainCanvas.rechargeHint, 1, (byte) 3);
                            return;
                        }

                        if (strId2.equals("K\u1ebft qu\u1ea3 t\u00e0i kho\u1ea3n")) {
                            MainCanvas.postMessage(statusText, 115);
                            return;
                        }

                        if (strId2.equals("Mua m\u00e3")) {
                            MusicPlayer.sendSms(MainCanvas.playerName, MainCanvas.playerPass);
                            return;
                        }

                        return;
                    }

                    case 233: {
                        NetRecord record = (NetRecord) mainGame.data;

                        if (strId2.equals("L\u00e0m m\u1edbi")) {
                            MainCanvas.channel.sendRequest(record, 65);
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
                            MainCanvas.channel.sendRequest(record, 67);
                            return;
                        }

                        if (strId2.equals("M\u1ed9t gi\u00e1")) {
                            record.values[2] = record.values[1];
                            MainCanvas.channel.sendRequest(record, 67);
                            return;
                        }

                        if (strId2.equals("H\u1ee7y")) {
                            record.values[2] = -1;
                            MainCanvas.channel.sendRequest(record, 67);
                            resolveAction();
                            resolveAction();
                            NetRecord.pendingRecords.removeElement(
                                    record);
                            mainGame.selectedIndex = 0;
                            return;
                        }

                        return;
                    }

                    case 236: {
                        if (!nameText.equals("")) {
                            Friend f = new Friend();
                            f.quantity = ((Buddy) mainGame.data).playerId;
                            f.storage = 1;
                            f.info = new EntryRef();
                            f.info.body = new Item();
                            f.cooldown = Integer.parseInt(nameText);

                            if (f.cooldown == 0) {
                                MainCanvas.addDialog(-1, 1,
                                        "Qu\u00e0 t\u1eb7ng s\u1ed1 ti\u1ec1n c\u00f3 th\u1ec3 kh\u00f4ng \u0111\u01b0\u1ee3c 0!",
                                        -1);
                                return;
                            }

                            f.requestDelete();
                            resolveAction();
                            resolveAction();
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
                            f.quantity = ((Buddy) mainGame.data).playerId;
                            f.storage = 3;
                            f.info = new EntryRef();
                            f.info.body = new Item();
                            f.message = inputText;
                            f.requestDelete();
                            resolveAction();
                            resolveAction();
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

    // Xử lý dùng vật phẩm, kỹ năng và các lệnh hành động theo số.

    // Đọc id và số lượng vật phẩm từ chuỗi gợi ý
    private static int[] parseSelection() {
        int findText = hintText.indexOf("\u7269\u54c1");
        int countText = hintText.indexOf("\u6570\u91cf");
        if (findText >= 0 && countText >= 0) {
            // Trích xuất ID vật phẩm từ chuỗi
            int itemId = Integer.parseInt(hintText.substring(findText + 2, countText));
            int itemCount = Integer.parseInt(hintText.substring(countText + 2, hintText.length() - 1));

            // Tìm vật phẩm theo id
            Item curItem = Item.forId(itemId);
            if (curItem.category == 20 || curItem.category == 18) {
                return null;
            }
            // Vật phẩm ràng buộc không trả về
            if (curItem.category >= 41 && curItem.category <= 92) {
                if (ItemUtil.lockStateNames[curItem.description[curItem.description.length - 3] & 0xFFFF].equals(" ràng buộc")) {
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
        EntryRef entry = (EntryRef) Item.bagItems.elementAt(mainGame.parent.selectedIndex);
        int slotIndex = groupIndex(entry.body.category);
        if (Npc.npcSlots[slotIndex] != null) {
            // Rút vật phẩm cũ ra
            Item.addItem(Npc.npcSlots[slotIndex], 1, Item.bagItems, 100);
        }
        // Gán trang bị mới vào slot
        Npc.npcSlots[slotIndex] = entry.body;
        Item.removeItem(entry, 1, Item.bagItems);
        alerts.addElement(new Object[]{new Integer(entry.body.id), new Byte((byte) 1), new Byte((byte) 0)});
        mainGame.extraCount = 0;
    }

    // Thêm vật phẩm vào hàng chờ
    public static void enqueueItem(int itemId) {
        EntryRef entry = (EntryRef) Item.bagItems.elementAt(mainGame.selectedIndex);
        alerts.addElement(new Object[]{new Integer(itemId), new Byte(entry.flag), new Byte((byte) 2)});
        Item.removeItem(entry, entry.flag, Item.bagItems);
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

            chatArea.selectedIndex = chatArea.lines.size() - 1;
            chatArea.scrollIndex = chatArea.selectedIndex;

            // Tìm dòng cuối cùng có cờ bằng 0
            for (int i = chatArea.items.size() - 1; i >= 0; i--) {
                Object[] rowData = (Object[]) chatArea.items.elementAt(i);
                int[] lineInfo = (int[]) rowData[0];
                if (lineInfo[2] == 0) {
                    chatArea.innerOffset = 0;
                    chatArea.cursorBase = i;
                    chatArea.cursor = chatArea.cursorBase;
                    return;
                }
            }
        }
    }

    // Chuyển sang trạng thái kế tiếp và khôi phục khung hiển thị
    public static void resolveAction() {
        if (mainGame.parent == null) {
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
                DrawUtil.chatArea.reset();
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
                DrawUtil.popupArea.reset();
                break;
            case 139:
                DrawUtil.menuArea.reset();
                break;
            default:
                break;
        }

        mainGame.column = 0;
        mainGame.row = 0;
        mainGame.extraCount = 0;
        mainGame.count = 0;
        mainGame.activeListId = 0;
        mainGame = mainGame.parent;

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
                Entry data = (Entry) ((Object[]) mainGame.data)[1];
                DrawUtil.chatArea.setText(data.label);
                break;
            case 2:
            case 10:
            case 18:
            case 24:
            case 35:
            case 103:
            case 243:
                mainGame.scrollOffset = 0;
                openMenu(mainGame.kind);
                break;
            case 16:
                mainGame.buttonLabels[1] = "Menu";
                break;
            default:
                break;
        }
    }

    // Xác định lệnh có thể sử dụng
    private static boolean canUseAction(int slotKey) {
        if (Npc.session.effects.isEmpty()
                && (MainCanvas.hudInfo == null || ActorController.isAtTarget(Npc.session))) {
            String errorMsg = MainCanvas.getStatusText();
            if (!errorMsg.equals("") && (Npc.session.maxMana & 1024) != 1024) {
                MainCanvas.noticePanel.appendLine(errorMsg, 0xFF0000);
                ActorController.targetLocked = false;
                if ((Npc.session.maxMana & 4) == 4 && Npc.session.owner != null) {
                    Npc.session.owner.hasTarget = false;
                    Npc.session.owner = null;
                }
                return false;
            }

            if (Effects.cmdTableW[slotKey] == 2) {
                if (!Npc.debugFlag) {
                    return false;
                }
            } else if (Effects.cmdTableW[slotKey] == 3) {
                if (!Npc.soundFlag) {
                    return false;
                }
            } else if (Effects.cmdTableW[slotKey] == 4) {
                if (!Npc.musicFlag) {
                    return false;
                }
            } else if (Effects.cmdTableW[slotKey] == 5) {
                if (!Npc.fullscreenFlag) {
                    return false;
                }
            } else if (Effects.cmdTableW[slotKey] == 6 && !Npc.visibleFlag) {
                return false;
            }

            int[] countData = Effects.defaultLimit;
            if (countData[0] != countData[1] && Effects.cmdTableW[slotKey] == 0) {
                return false;
            }
            Object[] slotData = (Object[]) Effects.limitTable[slotKey];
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
                            if (MainCanvas.player.npcMaxLevel < item.level) {
                                MainCanvas.noticePanel.appendLine("Mana hết rồi kìa.=.=", 0xFF0000);
                                return false;
                            }
                            break;
                        }
                        // Không tìm thấy kỹ năng
                        if (i == GameItem.items.size() - 1) {
                            ActorController.targetLocked = false;
                            return false;
                        }
                    }
                }
                if (Effects.cmdTableW[slotKey] == 0) {
                    Npc.session.enemies.removeAllElements();
                    Npc.session.tasks.removeAllElements();
                }

                if (Effects.cmdTableV[slotKey] == 2 && Npc.session.owner != null
                        && (Npc.session.owner.team != 0 && Npc.session.owner.maxHitPoints == 0
                        || Npc.session.owner.team == 0 && Npc.findNpc(Npc.session.owner.index).npcMinValue == 0
                        || Npc.session.owner.attacking)) {
                    Npc.session.owner.hasTarget = false;
                    Npc.session.owner = null;
                    return false;
                }

                if (Npc.session.hidden || ActorController.keepTarget && Npc.session.dead) {
                    if (Npc.session.owner != null) {
                        GameUnit actor = Npc.session;
                        if (MainCanvas.followTarget != null && Npc.session.hidden && !Npc.session.visible) {
                            actor = MainCanvas.followTarget;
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
                        if (Effects.cmdTableV[slotKey] == 1) {
                            return true;
                        }
                        return false;
                    }
                }

                if (Effects.cmdTableV[slotKey] == 2) {
                    // Chưa lựa chọn mục tiêu
                    if (Npc.session.owner == null) {
                        Vector validTargets = new Vector();
                        for (int i = 0; i < ActorController.visibleActors.size(); i++) {
                            GameUnit actor = (GameUnit) ActorController.visibleActors.elementAt(i);
                            boolean listed;
                            if (Npc.session.stunned) {
                                listed = actor.team != 0 || actor.stunned && actor.frozen != Npc.session.frozen;
                            } else if (actor.team == 0) {
                                if (actor.attacking || selectedTab == 0 || selectedTab == 1) {
                                    listed = false;
                                } else if (selectedTab == 2) {
                                    Npc target = Npc.findNpc(actor.index);
                                    listed = target == null || MainCanvas.player.npcTitle.length() <= 0
                                            || (MainCanvas.player.npcTitle.length() > 2
                                            ? !target.npcTitle.startsWith(MainCanvas.player.npcTitle.substring(0,
                                                    MainCanvas.player.npcTitle.length() - 2))
                                            : !target.npcTitle.startsWith(MainCanvas.player.npcTitle));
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
                            if (!ActorController.keepTarget || !ActorController.dirty) {
                                ActorController.targetLocked = false;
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
                        MainCanvas.noticePanel.appendLine(errorMsg, 0xFF0000);
                        ActorController.targetLocked = false;
                        Npc.session.owner.hasTarget = false;
                        Npc.session.owner = null;
                        return false;
                    }

                    if (ActorController.keepTarget && Npc.session.dead) {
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

        int[] countData = Effects.defaultLimit;
        Object[] slotData = (Object[]) Effects.limitTable[slotKey];
        // Không có dữ liệu
        if (slotData[1] == null) {
            return;
        }

        int[] usageData = (int[]) slotData[1];
        if (usageData[0] != usageData[1]) {
            return;
        }

        if (Effects.cmdTableW[slotKey] == 0) {
            countData[0]--;
        }
        usageData[0]--;

        if (Effects.cmdTableW[slotKey] == 3) {
            if (Npc.soundFlag) {
                Npc.soundFlag = false;
            }
        } else if (Effects.cmdTableW[slotKey] == 4) {
            if (Npc.musicFlag) {
                Npc.musicFlag = false;
            }
        } else if (Effects.cmdTableW[slotKey] == 5) {
            Npc.selectedIndex = 0;
            Npc.fullscreenFlag = false;
        }

        ActorController.setActorAction(Npc.session, slotKey);
        ActorController.assignTask(Npc.session, slotKey);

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
                                MainCanvas.addDialog(-1, 1, "Các kỹ năng chưa học", -1);
                                ActionDispatcher.stateStack.removeAllElements();
                                return;
                            }
                            break;
                        }

                        // Không tìm thấy kỹ năng
                        if (j == GameItem.items.size() - 1 && itemId > 0) {
                            MainCanvas.addDialog(-1, 1, "Kỹ năng cây không chứa các kỹ năng!", -1);
                            ActionDispatcher.stateStack.removeAllElements();
                            return;
                        }
                    }

                    Object[] slotData = (Object[]) Effects.limitTable[itemId];
                    int[] usageData = (int[]) slotData[1];

                    if (usageData[1] >= MainCanvas.cooldownA[1]) {
                        if (usageData[0] != usageData[1]) {
                            continue;
                        }
                        ActionDispatcher.stateStack.addElement(new Byte((byte) itemId));
                        continue;
                    }
                    if (MainCanvas.cooldownA[0] != MainCanvas.cooldownA[1]) {
                        continue;
                    }
                    ActionDispatcher.stateStack.addElement(new Byte((byte) itemId));
                }
            }

            if (MainCanvas.cooldownA[0] == MainCanvas.cooldownA[1]) {
                MainCanvas.cooldownA[0]--;
            }
        }

        if (!ActionDispatcher.stateStack.isEmpty()) {
            byte itemIndex = ((Byte) GameConst.stateStack.elementAt(0)).byteValue();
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
            if (itemId < Effects.limitTable.length) {
                if (Effects.cmdTableW[itemId] == 0) {
                    ActorController.targetLocked = true;
                }

                if (Npc.session.isLeader) {
                    Npc.session.isLeader = false;
                    MainCanvas.postMessage(null, 85);
                }

                Npc.session.effects.removeAllElements();
                TileMap.pendingWarp[0] = 0;

                for (int i = 0; i < GameItem.items.size(); i++) {
                    GameItem item = (GameItem) GameItem.items.elementAt(i);
                    if ((text = text.substring(text.indexOf(">") + 1, text.length())).equals(item.name) && item.slot == 0) {
                        MainCanvas.noticePanel.appendLine("Bạn không cần tìm hiểu kỹ năng này!", 0xFF0000);
                        ActorController.targetLocked = false;
                        return;
                    }
                }

                if (Effects.cmdTableW[itemId] == 0) {
                    Npc.session.frameIndex = itemId;
                    Object[] slotData = (Object[]) Effects.limitTable[itemId];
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
                ActorController.targetLocked = true;
                Npc.session.frameIndex = itemId;
                fillSkillQueue(itemId);
            }
            return;
        }

        switch (kind) {
            case 179:
                Npc.gold = -1;
                return;
            case 180:
                Npc.gold = -2;
                return;
            case 181:
                Npc.gold = -3;
                return;
            case 182:
                Npc.gold = -4;
                return;
            case 211:
                if (!DrawUtil.showCastBar && MainCanvas.hoverIndex > -1) {
                    if (Npc.session.isLeader) {
                        Npc.session.isLeader = false;
                        MainCanvas.postMessage(null, 85);
                    }
                    MainCanvas.frameCounter = 0L;

                    Unit item = TileMap.findItemById(MainCanvas.hoverIndex);
                    if (item != null && !item.active) {
                        DrawUtil.showCastBar = true;
                        MainCanvas.postMessage(new Short((short) MainCanvas.hoverIndex), 71);
                    }
                    MainCanvas.hoverIndex = -1;
                    return;
                }
                return;
            case 212: {
                Vector targets = new Vector();
                GameUnit target = DrawUtil.collectTargets(targets, ActorController.visibleActors, true);
                if (target != null) {
                    ActorController.targetLocked = false;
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
                if (MainCanvas.nearbyNpcs != null && !MainCanvas.nearbyNpcs.isEmpty()) {
                    // Chuyển mục tiêu lần lượt qua các thành viên
                    for (int i = 0; i < MainCanvas.nearbyNpcs.size(); i++) {
                        gameTime++;
                        gameTime = DrawUtil.wrapIndex(gameTime, MainCanvas.nearbyNpcs.size());
                        Npc member = (Npc) MainCanvas.nearbyNpcs.elementAt(gameTime);
                        GameUnit probe = new GameUnit();
                        probe.index = member.npcId;
                        int actorIndex = ActorController.visibleActors.indexOf(probe);
                        DrawUtil.currentTarget = Npc.session.owner;
                        if (Npc.session.owner != null) {
                            Npc.session.owner.hasTarget = false;
                            Npc.session.owner = null;
                        }
                        if (actorIndex > -1) {
                            GameUnit found = (GameUnit) ActorController.visibleActors.elementAt(actorIndex);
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
                for (int i = 0; i < Item.bagItems.size(); i++) {
                    EntryRef entry = (EntryRef) Item.bagItems.elementAt(i);
                    if (entry != null && entry.body.category == 2) {
                        if (MainCanvas.cooldownB[0] == MainCanvas.cooldownB[1]) {
                            MainCanvas.cooldownB[0]--;
                            MainCanvas.channel.sendRequest(entry.body, 78);
                        }
                        return;
                    }
                }
                if (MainCanvas.cooldownB[0] == MainCanvas.cooldownB[1]) {
                    MainCanvas.cooldownB[0]--;
                    MainCanvas.postMessage(new Integer(1369), 78);
                }
                return;
            case 215:
                for (int i = 0; i < Item.bagItems.size(); i++) {
                    EntryRef entry = (EntryRef) Item.bagItems.elementAt(i);
                    if (entry != null && entry.body.category == 3) {
                        if (MainCanvas.cooldownC[0] == MainCanvas.cooldownC[1]) {
                            MainCanvas.cooldownC[0]--;
                            MainCanvas.channel.sendRequest(entry.body, 78);
                        }
                        return;
                    }
                }
                if (MainCanvas.cooldownC[0] == MainCanvas.cooldownC[1]) {
                    MainCanvas.cooldownC[0]--;
                    MainCanvas.postMessage(new Integer(1370), 78);
                }
                return;
            case 203:
                if (!ActorController.active) {
                    MainCanvas.noticePanel.appendLine("Bạn không có ngựa!", 0xFF0000);
                    return;
                }
                if (Npc.session.dead) {
                    MainCanvas.noticePanel.appendLine("Trận đánh không thể được đưa ra!", 0xFF0000);
                    return;
                }

                Npc.session.isLeader = !Npc.session.isLeader;
                if (Npc.session.isLeader) {
                    GameConst.stateStack.removeAllElements();
                }

                MainCanvas.postMessage(null, 85);

                if (Npc.session.isLeader) {
                    ActorController.placeActorAtCell(Npc.session, Npc.session.cooldownTimer, Npc.session.delayTicks,
                            Npc.session.defenseValue, MainCanvas.hudInfo);
                    ActorController.targetX = Npc.session.cooldownTimer;
                    ActorController.targetY = Npc.session.delayTicks;
                    if (Npc.session.defenseValue == 3 || Npc.session.defenseValue == 4) {
                        Npc.session.rank = Npc.session.defenseValue;
                    } else {
                        Npc.session.rank = 4;
                    }
                    Npc.session.defenseValue = 0;
                } else {
                    ActorController.updateActorFrame(Npc.session);
                }

                return;
            case 27:
                if (MainCanvas.guildRole > 0) {
                    break;
                }
                MainCanvas.addDialog(-1, 1, "Bạn chưa tham gia bất kỳ xã hội bí mật!", -1);
                return;
            case 28:
                if (MainCanvas.nearbyNpcs.isEmpty()) {
                    MainCanvas.addDialog(-1, 1, "Bạn không tham gia bất cứ đội bóng!", -1);
                    return;
                }
                break;
            default:
                break;
        }
        ActionDispatcher.handleAction(kind, (Object) null);
        ActionDispatcher.openMenu(kind);
    }

   public static void handleAction(int action, Object data) {
      mainGame.frameState = 0;
      switch(action) {
         case 33: {
            Buddy buddy = (Buddy)data;
            if(MainCanvas.player.npcId != buddy.playerId) {
               MainCanvas.postMessage(new Integer(buddy.playerId), 53);
               MainCanvas.noticePanel.appendLine("Đã gửi lời mời,Đợi trả lời", 16711680);
               resolveAction();
            }
            return;
         }
         case 34: {
            Buddy buddy = (Buddy)data;
            if(MainCanvas.player.npcId != buddy.playerId) {
               MainCanvas.postMessage(new Integer(buddy.playerId), 17);
               MainCanvas.noticePanel.appendLine("Đã gửi lời mời,Đợi trả lời", 16711680);
               resolveAction();
               if(Npc.session.owner != null) {
                  Npc.session.owner.blocked = false;
                  Npc.session.owner = null;
               }
            }
            return;
         }
         case 35:
         case 123:
         case 124:
         case 236:
         case 237:
            clearPanelState();
            mainGame = newState(mainGame, data, action);
            openMenu(action);
            return;
         case 36:
         case 37: {
            Buddy buddy = (Buddy)data;
            if(MainCanvas.player.npcId != buddy.playerId) {
               buddy.relation = 1;
               if(action == 37) {
                  MainCanvas.addDialogWithText(24, buddy.playerId, "Bạn muốn" + buddy.nick + "Danh sách đen làm gì?", 1, 5, buddy.nick);
               } else {
                  MainCanvas.channel.sendRequest(buddy, 24);
               }

               resolveAction();
            }
            return;
         }
         case 39: {
            Buddy buddy = (Buddy)data;
            if(MainCanvas.player.npcId != buddy.playerId) {
               if(MainCanvas.guildRole == 1 || MainCanvas.guildRole == 2 || MainCanvas.guildRole == 3) {
                  MainCanvas.postMessage(new Integer(buddy.playerId), 30);
               } else {
                  MainCanvas.addDialog(-1, 1, "Bạn không cần phải làm điều này", -1);
               }

               resolveAction();
            }
            return;
         }
         case 45: {
            Buddy buddy = (Buddy)data;
            if(MainCanvas.player.npcId != buddy.playerId) {
               buddy.relation = 4;
               MainCanvas.channel.sendRequest(buddy, 24);
               MainCanvas.noticePanel.appendLine("Đã gửi lời mời,Đợi trả lời", 16711680);
               resolveAction();
            }
            return;
         }
         case 46: {
            Buddy buddy = (Buddy)data;
            int index;
            if(MainCanvas.player.npcId != buddy.playerId && (index = Buddy.friends.indexOf(buddy)) != -1) {
               Buddy friend = (Buddy)Buddy.friends.elementAt(index);
               MainCanvas.addDialogWithText(24, friend.playerId, "Bạn cần phải" + friend.nick + "Để cắt đứt quan hệ?", 1, 2, friend.nick);
               resolveAction();
            }
            return;
         }
         case 50:
         case 51:
         case 52:
         case 53:
         case 54:
         case 55:
         case 56: {
            Buddy buddy = (Buddy)data;
            int selected = (Integer)selectedObject;
            MainCanvas.postMessage(new int[]{buddy.playerId, selected}, 36);
            resolveAction();
            return;
         }
         case 57:
            MainCanvas.postMessage((Object)null, 89);
            ChatInputForm.showInputForm(0, MainCanvas.inputForm);
            return;
         case 58: {
            Buddy buddy = (Buddy)data;
            if(!Npc.session.frozen) {
               MainCanvas.addDialog(-1, 1, "Bạn không phải là đội trưởng!", -1);
            } else if(buddy.playerId != MainCanvas.player.npcId) {
               MainCanvas.postMessage(new Integer(buddy.playerId), 22);
               resolveAction();
               resolveAction();
            }
            return;
         }
         case 59: {
            Buddy buddy = (Buddy)data;
            if(!Npc.session.frozen) {
               MainCanvas.addDialog(-1, 1, "Bạn không phải là đội trưởng!", -1);
            } else if(buddy.playerId != MainCanvas.player.npcId) {
               MainCanvas.postMessage(new Integer(buddy.playerId), 21);
               resolveAction();
            }
            return;
         }
         case 60:
            if(Npc.session.frozen) {
               MainCanvas.noticePanel.appendLine("Bạn là đội trưởng!", 16711680);
            } else if(Npc.session.stunned && MainCanvas.followTarget != null) {
               if(Npc.session.stunned && !Npc.session.frozen && !Npc.session.hidden) {
                  Npc.session.hidden = true;
                  MainCanvas.postMessage((Object)null, 23);
                  MainCanvas.noticePanel.appendLine("Đã bước vào nhà nước để thực hiện theo các hướng chính để huỷ bỏ theo!", 65280);
                  resolveAction();
                  resolveAction();
                  resolveAction();
               }
            } else {
               MainCanvas.noticePanel.appendLine("Đội trưởng ko có trong map này", 16711680);
            }
            return;
         case 62:
            MainCanvas.postMessage((Object)null, 20);
            resolveAction();
            return;
         case 63:
            tipText = "";
            handleAction(139, new Object[]{data, "Thiết lập các phím số:"});
            return;
         case 65:
         case 239: {
            Buddy buddy = (Buddy)data;
            buddy.relation = (byte)(action == 65?6:7);
            MainCanvas.channel.sendRequest(buddy, 24);
            resolveAction();
            resolveAction();
            resolveAction();
            return;
         }
         case 100: {
            Vector entries = (Vector)data;
            Object[] entry = (Object[])entries.elementAt(mainGame.selectedIndex);
            byte type = ((Byte)entry[1]).byteValue();
            String first = (String)entry[2];
            String second = (String)entry[3];
            String message = (String)entry[4];
            if(type == 1) {
               MainCanvas.playerName = first;
               MainCanvas.playerPass = second;
               MainCanvas.addDialog(105, -1, message, 1, (byte)3);
            } else if(type == 2) {
               MainCanvas.playerName = first;
               MainCanvas.playerPass = second;
               MainCanvas.addDialog(113, -1, message, 1, (byte)3);
            } else if(type == 3) {
               MainCanvas.wapUrl = first;
               if(second.length() == 0) {
                  MainCanvas.addDialog(110, -1, message, 1, (byte)3);
               } else {
                  int value = Integer.parseInt(second, 10);
                  if(value / 10 == 2) {
                     MainCanvas.addDialog(114, value, message, 1, (byte)3);
                  } else {
                     MainCanvas.addDialog(111, value, message, 1, (byte)3);
                  }
               }
            } else {
               MainCanvas.wapUrl = first;
               MainCanvas.addDialog(110, -1, message, 1, (byte)3);
            }
            return;
         }
         case 115:
            itemTier = (byte)((itemTier + 1) % 4);
            return;
         case 119:
            MainCanvas.addDialog(39, ((Buddy)data).playerId, "Bạn có thực sự muốn để khởi động một cuộc chiến tranh?", 1);
            return;
         case 165: {
            Buddy buddy = (Buddy)data;
            if(MainCanvas.player.npcId != buddy.playerId) {
               MainCanvas.postMessage(new Integer(buddy.playerId), 93);
               backgroundImage = null;
               resolveAction();
            }
            return;
         }
         case 173:
            if(mainGame.parent.kind == 163) {
               resolveAction();
            } else {
               Buddy buddy;
               screen = buddy = (Buddy)data;
               handleAction(70, buddy);
            }

            ChatInputForm.showInputForm(0, MainCanvas.inputForm);
            return;
         case 183:
            clearFields();
            mainGame = newState(mainGame, data, action);
            openMenu(action);
            return;
         case 186:
            mainGame = newState((GameCore)null, data, action);
            openMenu(action);
            MainCanvas.gameState = 1;
            return;
         case 187:
         case 188:
         case 190:
            if(action != 187 && action != 188) {
               if(MainCanvas.serverUrls[0].length() == 0) {
                  mainGame = newState(mainGame, data, 188);
                  openMenu(188);
                  return;
               }

               MainCanvas.serverLabels = MainCanvas.serverUrls[0].length() > 0?MainCanvas.serverUrls:(String[])MainCanvas.serverEntries.elementAt(0);
               NetworkThread.defaultUrl = MainCanvas.serverLabels[1];
               Connection.defaultServer = MainCanvas.serverLabels[2];
               Connection.fallbackServer = MainCanvas.serverLabels[3];
               Connection.savedServer = MainCanvas.serverLabels[4];
               if(MainCanvas.channel != null) {
                  MainCanvas.channel.shutdown();
                  MainCanvas.channel = null;
               }

               if(MainCanvas.channel == null) {
                  if(MainCanvas.savedCount < 3) {
                     new NetworkThread2(MainCanvas.savedCount).start();
                     Thread.yield();

                     // give the background connection time to come up
                     try {
                        Thread.sleep(5000L);
                     } catch (Exception e) {
                     }
                  }

                  if(MainCanvas.channel == null) {
                     MainCanvas.channel = MainCanvas.savedCount == 1?new NetworkThread(MainCanvas.config, 13):(MainCanvas.savedCount < 10?new NetworkThread(MainCanvas.config, 12):(MainCanvas.savedCount > 11 && MainCanvas.savedCount != 14?new NetworkThread(MainCanvas.config, MainCanvas.savedCount):new Connection(MainCanvas.config, MainCanvas.savedCount)));
                  }
               }

               MainCanvas.postMessage(new String[]{Npc.lastSender, Npc.lastMessage}, 1);
               return;
            }

            mainGame = newState(mainGame, data, action);
            openMenu(action);
            return;
         case 199:
            if(mainGame.kind == 49) {
               if(MainCanvas.serverIndex >= 0) {
                  MainCanvas.areaIndex = MainCanvas.serverIndex;
                  Buddy.blacklist.removeAllElements();
                  MainCanvas.postMessage((Object)null, 32);
               }

               resolveAction();
            } else if(mainGame.kind == 232) {
               if(MainCanvas.areaIndex - 20 >= 0) {
                  MainCanvas.areaIndex -= 20;
                  Buddy.blacklist.removeAllElements();
                  MainCanvas.postMessage((Object)null, 38);
               }

               resolveAction();
            } else if(mainGame.kind == 222) {
               if(MainCanvas.serverIndex >= 0) {
                  MainCanvas.areaIndex = MainCanvas.serverIndex;
                  NetRecord.cachedRecords.removeAllElements();
                  MainCanvas.postMessage(selectedObject, 64);
               }

               resolveAction();
            }

            mainGame.selectedIndex = 0;
            mainGame.scrollOffset = 0;
            return;
         case 200:
            if(mainGame.kind == 49) {
               if(MainCanvas.lineIndex > 0) {
                  MainCanvas.areaIndex = MainCanvas.lineIndex;
                  Buddy.blacklist.removeAllElements();
                  MainCanvas.postMessage((Object)null, 32);
               }

               resolveAction();
            } else if(mainGame.kind == 232) {
               if(MainCanvas.areaIndex + 20 < MainCanvas.lineIndex) {
                  MainCanvas.areaIndex += 20;
                  Buddy.blacklist.removeAllElements();
                  MainCanvas.postMessage((Object)null, 38);
               }

               resolveAction();
            } else if(mainGame.kind == 174) {
               if(MainCanvas.lineIndex >= 0) {
                  MainCanvas.areaIndex = MainCanvas.lineIndex;
                  DrawUtil.chatAreas[modeItem].resetSelection();
                  MainCanvas.postMessage((Object)null, 137);
               }

               resolveAction();
            } else if(mainGame.kind == 222) {
               if(MainCanvas.lineIndex > 0) {
                  MainCanvas.areaIndex = MainCanvas.lineIndex;
                  NetRecord.cachedRecords.removeAllElements();
                  MainCanvas.postMessage(selectedObject, 64);
               }

               resolveAction();
            }

            mainGame.selectedIndex = 0;
            mainGame.scrollOffset = 0;
            return;
         case 202:
            ((GameItem)data).requestUse();
            resolveAction();
            return;
         case 204:
            resolveAction();
            resolveAction();
            return;
         case 207: {
            resolveAction();
            Object[] args = (Object[])data;
            Object[] options = (Object[])args[0];
            Object key = args[1];
            String[] names = (String[])options[0];
            int[] icons = (int[])options[1];
            int[] ids = (int[])options[2];
            // key encodes row in the tens digit and 1-based column in the units digit
            int slot = Integer.parseInt((String)key);
            iconMapB[slot / 10][slot % 10 - 1] = icons[mainGame.selectedIndex];
            skillMapB[slot / 10][slot % 10 - 1] = ids[mainGame.selectedIndex];
            iconTextB[slot / 10][slot % 10 - 1] = "<\u56fe\u6807" + icons[mainGame.selectedIndex] + ">" + names[mainGame.selectedIndex];
            resolveAction();
            return;
         }
         case 209:
            if(mainGame.kind == 186) {
               mainGame = newState(mainGame, data, action);
               openMenu(action);
               return;
            }

            if(mainGame.kind == 12) {
               MainCanvas.postMessage((Object)null, 8);
               NetworkThread2.userId = -1;
               if(!NetworkHandler.exiting) {
                  mainGame = newState(mainGame, (Object)null, 209);
                  openMenu(209);
                  return;
               }
            }
            return;
         case 217: {
            NetRecord record = (NetRecord)data;
            if(record.entries == null) {
               return;
            }

            Item item = record.entries[0].body;
            mainGame = newState(mainGame, Item.forId(item.id), 21);
            openMenu(21);
            return;
         }
         case 218: {
            NetRecord record = (NetRecord)data;
            EntryRef[] stacks = new EntryRef[record.entries.length - 1];
            resolveAction();
            for(int i = 1; i < record.entries.length; ++i) {
               int index = Item.bagItems.indexOf(record.entries[i].body);
               if(index == -1) {
                  MainCanvas.noticePanel.appendLine("Đánh mất" + record.entries[i].body.name + "!", 16711680);
                  return;
               }

               stacks[i - 1] = (EntryRef)Item.bagItems.elementAt(index);
               if(stacks[i - 1].flag < record.entries[i].flag) {
                  MainCanvas.noticePanel.appendLine(stacks[i - 1].body.name + "Số lượng là chưa đủ!", 16711680);
                  return;
               }
            }

            MainCanvas.channel.sendRequest(record, 128);
            return;
         }
         case 220: {
            int gemIndex = (Integer)data;
            MainCanvas.addDialog(129, gemIndex, "Bạn có chắc chắn muốn riêng" + ItemUtil.gemColorNames[gemIndex] + "Gem làm gì?", 1, menus[0].id);
            mainGame.parent.parent.row = 0;
            menus = new Item[5];
            resolveAction();
            resolveAction();
            return;
         }
         case 224: {
            Buddy buddy = (Buddy)data;
            if(buddy.playerId != MainCanvas.player.npcId) {
               MainCanvas.postMessage(mainGame.kind == 61 && Npc.session.stunned && buddy.playerId == ((Npc)MainCanvas.nearbyNpcs.elementAt(0)).npcId?new Integer(-1):new Integer(buddy.playerId), 87);
            }

            while(mainGame.kind != 0) {
               resolveAction();
            }
            return;
         }
         case 228:
         case 229:
         case 230:
         case 231: {
            Buddy buddy = (Buddy)data;
            buddy.relation = (byte)(action - 228);
            MainCanvas.channel.sendRequest(buddy, 146);
            return;
         }
         case 233: {
            DrawUtil.chatArea.clear();
            NetRecord record = (NetRecord)data;
            MainCanvas.channel.sendRequest(record, 65);
            mainGame = newState(mainGame, record, action);
            return;
         }
         default:
            mainGame = newState(mainGame, data, action);
            openMenu(action);
            return;
      }
   }

   private static String loadResourceString() {
      DataInputStream dataInputStream = null;
      try {
         dataInputStream = new DataInputStream(Tribe.gameCanvas.getClass().getResourceAsStream("/zcxy.bin"));
         short length = dataInputStream.readShort();
         StringBuffer buffer = new StringBuffer();

         for(int i = 0; i < length; ++i) {
            buffer.append(dataInputStream.readChar());
         }

         return buffer.toString();
      } catch (Exception e) {
         return "";
      } finally {
         if (dataInputStream != null) {
            try {
               dataInputStream.close();
            } catch (Exception e) {
            }
         }
      }
   }

   public static synchronized GameCore newState(GameCore previous, Object data, int code) {
      GameCore state = new GameCore();
      state.parent = previous;
      state.data = data;
      state.kind = (short)code;
      return state;
   }
}
