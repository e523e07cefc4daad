import java.util.Vector;

import javax.microedition.lcdui.Image;

// This excerpt is one section of the ActionDispatcher class. It holds the code that fills the
// menu panels for each page number. Members used here but declared in other sections:
//   void handleAction(int code, Object value)
//   void showPanel(Panel panel)
//   void hideDialog()
//   String loadResourceString()
//   void activate(int index, boolean flag)
public final class ActionDispatcher extends GameConst{

	public static void openMenu(int menuId) {
		if (state.mode != menuId)
			return;
		switch (menuId) {
		case 1: {
			String menuEntries[] = { "1.Th\u00f4ng tin", "2.H\u00f2m \u0111\u1ed3", "3.T\u0103ng point",
					"4.K\u1ef9 n\u0103ng", "5.Ngh\u1ec1 nghi\u1ec7p", "6.M\u1eadt kh\u1ea9u", "7.Kh\u00f3a",
					"8.M\u1edf kh\u00f3a" };
			int keyCodes[] = { 49, 50, 51, 52, 53, 54, 55, 56 };
			int actionIds[] = { 13, 14, 15, 16, 75, 208, 245, 246 };
			boolean selectedFlags[] = new boolean[menuEntries.length];
			state.data = new Object[] { new Object[] { menuEntries, selectedFlags, keyCodes,
					actionIds }, state.data };
		}

			break;

		case 2: {
			state.titles[0] = "Nhi\u1EC7m v\u1EE5";
			state.cursor = 0;
			Vector questList = Quest.quests;
			state.data = Quest.quests;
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
			state.data = new Object[] { new Object[] { entries, selectedFlags, optionIds,
					questIds }, state.data };
		}
			break;

		case 3: {
			String menuEntries[] = { "1.Xung quanh", "2.B\u1ea1n b\u00e8", "3.Guild", "4.Team",
					"5.Danh s\u00e1ch", "6.Heibang", "7.K\u1ebb th\u00f9" };
			int keyCodes[] = { 49, 50, 51, 52, 53, 54, 55 };
			int actionIds[] = { 25, 26, 27, 28, 136, 29, 30 };
			boolean selectedFlags[] = new boolean[menuEntries.length];
			selectedFlags[2] = Game.guildRole == 0;
			selectedFlags[3] = Game.teamMembers.isEmpty();
			state.data = new Object[] { new Object[] { menuEntries, selectedFlags, keyCodes,
					actionIds }, state.data };
		}
			break;

		case 4: {
			state.titles[0] = "Th\u01b0\u01a1ng th\u00e0nh";
			String entries[] = new String[mallList.size()];
			for (int i = 0; i < entries.length; i++)
				entries[i] = (String) ((Object[]) mallList.elementAt(i))[0];
			boolean selectedFlags[] = new boolean[entries.length];
			state.data = new Object[] { new Object[] { entries, selectedFlags }, mallList };
		}
			break;

		case 5: {
			int npcCount = Game.hudInfo.npcs.size();
			int markCount = Game.hudInfo.markCells.length;
			int landmarkCount = Landmark.names.length;
			String entries[] = new String[npcCount + markCount + landmarkCount];
			boolean selectedFlags[] = new boolean[entries.length];
			int icons[] = new int[entries.length];
			int positions[][] = new int[npcCount + markCount + landmarkCount][2];
			for (int i = 0; i < markCount; i++) {
				entries[i] = Game.hudInfo.markNames[i];
				if (Game.hudInfo.markStates[i] <= 0)
					entries[i] = "\u0110i\u1ec3m \u0111\u00e1nh d\u1ea5u";
				positions[i][0] = Game.hudInfo.markCells[i] % Game.hudInfo.columns;
				positions[i][1] = Game.hudInfo.markCells[i] / Game.hudInfo.columns;
				icons[i] = 3;
			}
			for (int i = 0; i < npcCount; i++) {
				Message npc = (Message) Game.hudInfo.npcs.elementAt(i);
				entries[i + markCount] = npc.name;
				positions[i + markCount][0] = npc.x;
				positions[i + markCount][1] = npc.y;
				icons[i + markCount] = npc.sprite.iconType;
			}
			for (int i = 0; i < landmarkCount; i++) {
				entries[i + markCount + npcCount] = Landmark.names[i];
				positions[i + markCount + npcCount][0] = Landmark.coords[i * 2];
				positions[i + markCount + npcCount][1] = Landmark.coords[i * 2 + 1];
				icons[i + markCount + npcCount] = -1;
			}
			state.data = new Object[] { new Object[] { entries, selectedFlags, icons }, positions };
		}
			break;

		case 6: {
			state.titles[0] = "K\u1ebft qu\u1ea3";
			String entries[] = new String[resultList.size()];
			for (int i = 0; i < entries.length; i++)
				entries[i] = (String) ((Object[]) resultList.elementAt(i))[0];
			boolean selectedFlags[] = new boolean[entries.length];
			state.data = new Object[] { new Object[] { entries, selectedFlags }, resultList };
		}
			break;

		case 7: {
			state.titles[0] = "C\u00e0i \u0111\u1eb7t h\u1ec7 th\u1ed1ng";
			state.titles[1] = "Thay \u0111\u1ed5i";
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
					if (Game.channelOpen.length > i && Game.channelOpen[i])
						onOff = ":M\u1edf";
					entries[i] = entries[i] + onOff;
				} else if (i == entries.length - 4)
					entries[i] = entries[i] + ":" + chatLines;
				else if (i == entries.length - 3)
					entries[i] = entries[i] + ":" + menuColor;
				else if (i == entries.length - 2)
					entries[i] = entries[i] + optionLabels[optionMode % 4];
				else if (i == entries.length - 1)
					entries[i] = entries[i] + ":" + moveSpeed;
			}
			state.data = new Object[] { new Object[] { entries, selectedFlags, optionIds }, state.data };
		}
			break;

		case 8:
			// Put the cursor on the current map's cell in the region grid.
			for (int row = 0; row < regionNames.length; row++) {
				int col = 0;
				while (col < regionNames[row].length) {
					if (!Game.hudInfo.name.equals(regionNames[row][col])) {
						col++;
						continue;
					}
					state.menuIndex = col;
					state.menuTab = row;
					state.rowIndex = col;
					state.tabIndex = row;
					break;
				}
			}
			break;

		case 9: {
			state.titles[0] = "Mail";
			String entries[] = { "H\u1ed9p th\u01b0 \u0111\u1ebfn", "Ho\u00e1 \u0111\u01a1n" };
			int optionIds[] = { 117, 118 };
			boolean selectedFlags[] = new boolean[entries.length];
			state.data = new Object[] { new Object[] { entries, selectedFlags, optionIds }, state.data };
		}
			break;

		case 10: {
			state.titles[0] = "C\u00e0i \u0111\u1eb7t ph\u00edm t\u1eaft";
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			int resetX = panel.width - DrawUtil.font.stringWidth("Kh\u00f4i ph\u1ee5c m\u1eb7c \u0111\u1ecbnh") - 10;
			int clearWidth = DrawUtil.font.stringWidth("\u0110\u1eb7t l\u1ea1i Clear");
			String buttons = "<\u989c\u8272ffff00><\u786e\u5b9a\u6062\u590d\u9ed8\u8ba4><\u5b9a\u4f4d"
					+ resetX + "><\u786e\u5b9a\u91cd\u7f6e\u6e05\u7a7a>";
			if (resetX < clearWidth)
				buttons = "<\u989c\u8272ffff00><\u786e\u5b9a\u6062\u590d\u9ed8\u8ba4><\u786e\u5b9a\u91cd\u7f6e\u6e05\u7a7a>";
			int width = panel.width;
			panel.setHeader("<\u989c\u8272ffffff>\u1ea4n 0 \u0111\u1ec3 chuy\u1ec3n");
			panel.addLine(buttons);
			int titleX = (width - DrawUtil.font.stringWidth("Shortcut Bar 1")) / 2;
			int labelWidth = DrawUtil.font.stringWidth("1.Kh\u00f3a") + 4;
			int buttonWidth = DrawUtil.font.stringWidth("\u0110\u1eb7t") + 4;
			for (int bar = 0; bar < shortcutKeys.length; bar++) {
				for (int key = 0; key < shortcutKeys[bar].length; key++) {
					if (key == 0)
						panel.addLine("<\u989c\u8272597D88><\u7ebf\u6846" + width + ",0,><\u5b9a\u4f4d" + titleX
								+ "><\u989c\u8272ffffff>\u5feb\u6377\u680f" + (bar + 1));
					panel.addLine("<\u989c\u8272597D88><\u7ebf\u6846" + width + ",2," + labelWidth + ","
							+ (width - buttonWidth) + ",><\u989c\u8272ffffff><\u5b9a\u4f4d4>" + (key + 1)
							+ "Ph\u00edm<\u5b9a\u4f4d" + (4 + labelWidth) + ">" + shortcutKeys[bar][key]
							+ "<\u5b9a\u4f4d" + (width - buttonWidth + 2)
							+ "><\u989c\u8272ffff00><\u786e\u5b9a\u8bbe\u7f6e" + (key + 1 + 10 * bar) + ">");
				}
			}
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.cursor = panel.cursor;
			break;
		}

		case 11:
			state.titles[0] = "Gi\u00fap \u0111\u1ee1";
			DrawUtil.chatArea.setHeader("\"V\u00f5 l\u00e2m 3\" l\u00e0 m\u1ed9t v\u00f5 thu\u1eadt v\u0103n h\u00f3a, v\u1edbi vai tr\u00f2 m\u1ea1nh m\u1ebd nhi\u1ec1u tuy\u1ebfn-ch\u01a1i tr\u00f2 ch\u01a1i di \u0111\u1ed9ng m\u1ea1ng \u0111i\u1ec7n tho\u1ea1i t\u1ea7m t\u00e1i t\u1ea1o. \u0110\u1ea7y \u0111\u1ee7 c\u1ee7a m\u1ed9t thanh ki\u1ebfm, \u0111au v\u00e0 phi\u1ec1n mu\u1ed9n c\u1ee7a th\u1ebf gi\u1edbi v\u00f5 thu\u1eadt; phong ph\u00fa nhi\u1ec7m v\u1ee5 c\u1ed1t truy\u1ec7n, s\u1ea3n xu\u1ea5t thi\u1ebft b\u1ecb, Hayashi Shoutu , tuy\u00ean th\u1ec7 nh\u1eadm h\u00f4n nh\u00e2n, n\u00e2ng c\u1ea5p g\u1eafn k\u1ebft, Qiecuodalei, b\u0103ng nh\u00f3m chi\u1ebfn tranh, chi\u1ebfm \u0111\u01b0\u1ee3c th\u00e0nh ph\u1ed1 v\u00e0 \u0111\u1eb7c t\u00ednh kh\u00e1c c\u1ee7a h\u1ec7 th\u1ed1ng, V\u01b0\u01a1ng.  H\u01b0\u1edbng d\u1eabn  Trong tr\u00ecnh \u0111\u01a1n h\u1ec7 th\u1ed1ng - ph\u00edm theo phong t\u1ee5c c\u1ee7a h\u1ecd v\u1ec1 c\u00e1ch thi\u1ebft l\u1eadp ph\u00edm t\u1eaft.  Ph\u00edm m\u0169i t\u00ean - vai tr\u00f2 c\u1ee7a \u0111i\u1ec7n tho\u1ea1i di \u0111\u1ed9ng  L\u1ea1i m\u1ec1m ch\u00ednh - t\u1ea5n c\u00f4ng, x\u00e1c \u0111\u1ecbnh  Ch\u00ednh quy\u1ec1n m\u1ec1m - tr\u00ecnh \u0111\u01a1n h\u1ec7 th\u1ed1ng, tr\u1ea3 l\u1ea1i  N\u00fat OK - \u0111\u1ec3 x\u00e1c \u0111\u1ecbnh, tr\u01b0\u1edbc ch\u1ecdn c\u1ee7a m\u1ee5c ti\u00eau  * Key - Chat Room  0 ch\u00ednh - Shortcut Bar chuy\u1ec3n \u0111\u1ed5i");
			state.titles[0] = "Gi\u1edbi thi\u1ec7u";
			break;

		case 12: {
			String menuEntries[] = { "1.Tho\u00e1t menu", "2.Tho\u00e1t game" };
			int keyCodes[] = { 49, 50 };
			int actionIds[] = { 186, 209 };
			boolean selectedFlags[] = new boolean[menuEntries.length];
			state.data = new Object[] { new Object[] { menuEntries, selectedFlags, keyCodes,
					actionIds }, state.data };
		}
			break;

		case 13: {
			Npc player = Game.player;
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			panel.setHeader("Level: <\u6570\u91cf" + player.npcState + "><\u5b9a\u4f4d"
					+ ((DrawUtil.screenWidth - 23) / 2) + ">C\u00f4ng l\u1ef1c  <\u6570\u91cf" + Npc.power + ">");
			panel.addLine("PK" + Npc.pkValue + "><\u5b9a\u4f4d" + ((DrawUtil.screenWidth - 23) / 2)
					+ ">N\u01b0\u1edbc  <\u6570\u91cf" + Npc.nation + ">");
			panel.addLine("Kinh nghi\u1ec7m <\u5dee\u503c" + Npc.experience + "," + Npc.nextExperience + ">");
			String camp = player.camp == 0 ? "L\u00e3ng t\u1eed" : "D\u0169ng s\u0129";
			panel.addLine("Tr\u1ea1i  " + camp);
			String school = player.getFaction().id < 2 ? "Kh\u00f4ng c\u00f3"
					: Message.schoolNames[player.getFaction().id - 2];
			panel.addLine("M\u00f4n ph\u00e1i" + school);
			String title = player.title.equals("") ? "Kh\u00f4ng c\u00f3" : player.title;
			panel.addLine("Ti\u00eau \u0111\u1ec1" + title);
			String spouse = Npc.spouseName.equals("") ? "Kh\u00f4ng c\u00f3" : Npc.spouseName;
			panel.addLine("V\u1ee3 ch\u1ed3ng" + spouse);
			String companion = Npc.companionName.equals("") ? "Kh\u00f4ng c\u00f3" : Npc.companionName;
			panel.addLine("\u0110\u00f3ng" + companion);
			String guildMaster = Npc.guildMaster.equals("") ? "Kh\u00f4ng c\u00f3" : Npc.guildMaster;
			panel.addLine("Ch\u1ee7 guild" + guildMaster);
			String rank = Npc.rankTitle.equals("") ? "Kh\u00f4ng c\u00f3" : Npc.rankTitle;
			panel.addLine("B\u1eb1ng c\u1ea5p" + rank);
			panel.addLine(Npc.extraInfo);
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.cursor = panel.cursor;
			break;
		}

		case 14:
		case 42:
		case 198:
			state.data = Game.player;
			break;

		case 15:
		case 19: {
			Npc.pendingStrength = 0;
			Npc.pendingAgility = 0;
			Npc.pendingVitality = 0;
			Npc.pendingEnergy = 0;
			Npc.pendingSpirit = 0;
			Npc.pendingPoints = 0;
			int areaHeight;
			int areaMargin;
			if (state.mode == 15) {
				areaHeight = DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - DrawUtil.barHeight
						- DrawUtil.barHeight * 3;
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
			state.titles[1] = "Menu";
			byte maxColumn = 0;
			byte maxRow = 0;
			for (int i = 0; i < GameItem.items.size(); i++) {
				GameItem item = (GameItem) GameItem.items.elementAt(i);
				if (maxColumn < item.column)
					maxColumn = item.column;
				if (maxRow < item.row)
					maxRow = item.row;
			}
			state.data = new int[] { maxColumn + 1, maxRow + 1 };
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
			Game.listEntries.removeAllElements();
			Game.postMessage(state.data, 99);
			break;

		case 18: {
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			if (ActionDispatcher.selections == null)
				ActionDispatcher.selections = new byte[9];
			int halfWidth = (DrawUtil.screenWidth - 23) / 2;
			String categories[] = { "M\u0169", "Gi\u1ea7y", "Qu\u1ea7n \u00e1o", "Bao tay", "Nh\u1eabn",
					"D\u00e2y chuy\u1ec1n", "Ph\u1ee5 ki\u1ec7n", "V\u0169 kh\u00ed", "Kh\u00e1c" };
			panel.setHeader("M\u00e3 h\u00ecnh:");
			for (int i = 0; i < ActionDispatcher.selections.length; i += 2) {
				String second = "";
				if (i + 1 < ActionDispatcher.selections.length)
					second = "<\u5b9a\u4f4d" + halfWidth + "><\u9009\u62e9" + ActionDispatcher.selections[i + 1]
							+ ">" + categories[i + 1];
				panel.addLine("<\u9009\u62e9" + ActionDispatcher.selections[i] + ">" + categories[i] + second);
			}
			panel.addLine("L\u1edbp:<\u8f93\u5165\u6587\u5b57" + numberInput + ">");
			panel.addLine("T\u00ean: <\u8f93\u5165\u6587\u5b57" + textInput + ">");
			panel.addLine("<\u786e\u5b9a\u641c\u7d22>");
			panel.addLine("<\u786e\u5b9a\u5df2\u62cd\u5356>");
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.cursor = panel.cursor;
			showPanel(DrawUtil.chatArea);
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
			boolean selectedFlags[] = new boolean[menuEntries[state.parent.tabIndex - 2].length];
			state.data = new Object[] { new Object[] { menuEntries[state.parent.tabIndex - 2],
					selectedFlags, keyCodes[state.parent.tabIndex - 2],
					optionIds[state.parent.tabIndex - 2] }, state.data };
		}
			break;

		case 21: {
			Item item = (Item) state.data;
			if ((state.parent.mode == 40 || state.parent.mode == 99 || state.parent.mode == 92)
					&& state.parent.parent.tabIndex == 1)
				item = Item
						.findItem(item.slot);
			state.data = item;
			break;
		}

		case 22:
			state.titles[1] = "L\u00E0m m\u1EDBi";
			Game.postMessage(null, 91);
			break;

		case 23: {
			Quest quest = (Quest) state.data;
			if (state.parent.mode != 24 && quest.stage % 10 != 0
					&& quest.stage != 18) {
				state.titles[1] = "X\u00F3a nhi\u1EC7m v\u1EE5";
				break;
			}
			if (quest.stage % 10 == 0)
				state.titles[1] = "Cho nhi\u1EC7m v\u1EE5";
			else if (quest.stage == 18)
				state.titles[1] = "K\u00EDch ho\u1EA1t nhi\u1EC7m v\u1EE5";
			else if (quest.stage == 8 || quest.stage == 7)
				state.titles[1] = "\u0110\u00E1nh m\u1EA5t";
			else if (quest.stage == 9)
				state.titles[1] = "Ti\u1EBFp theo";
			else if (quest.stage == 1)
				state.titles[1] = "\u0110\u00E3 ch\u1EA5p nh\u1EADn nhi\u1EC7m v\u1EE5";
			else if (quest.stage == 2 || quest.stage == 4)
				state.titles[1] = "Ho\u00E0n th\u00E0nh";
			else
				state.titles[1] = "Quay l\u1EA1i";
			break;
		}
		case 24: {
			boolean foundPending = false;
			Quest pendingQuest = null;
			Message message = Npc.session.messages == null ? (Message) selectedObject
					: MapData
							.findNpcById(Npc.session.messages.id);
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
				state.data = new Object[] {
						new Object[] { entries, selectedFlags, questIds,
								optionIds }, message };
			}
			if (pendingQuest != null)
				handleAction(23, pendingQuest);
			break;
		}
		case 25: {
			state.titles[0] = "Ng\u01B0\u1EDDi ch\u01A1i xung quanh";
			String entries[] = new String[Actor.actorList.size()];
			for (int i = 0; i < Actor.actorList.size(); i++) {
				GameUnit unit = (GameUnit) Actor.actorList.elementAt(i);
				entries[i] = Npc.getOrCreate(unit.index).npcName;
				if (unit.visible)
					entries[i] = entries[i] + "(\u0110\u1ED9i tr\u01B0\u1EDFng)";
				else if (unit.alive)
					entries[i] = entries[i] + "(Th\u00E0nh vi\u00EAn)";
			}

			boolean selectedFlags[] = new boolean[entries.length];
			state.data = new Object[] { new Object[] { entries, selectedFlags },
					Actor.actorList };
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

			state.data = new Object[] { new Object[] { entries, selectedFlags },
					Buddy.friends };
		}
			break;

		case 27:
			state.titles[0] = "Guild";
			Buddy.blacklist.removeAllElements();
			Game.postMessage(null, 32);
			Game.postMessage(null, 37);
			Game.postMessage(null, 89);
			break;

		case 28: {
			state.titles[0] = "\u0110\u1ED9i";
			String entries[] = new String[Game.teamMembers.size() + 2];
			int optionIds[] = new int[entries.length];
			entries[0] = "[Theo sau \u0111\u1ED9i tr\u01B0\u1EDFng]";
			optionIds[0] = 60;
			entries[1] = "[Tho\u00E1t kh\u1ECFi nh\u00F3m]";
			optionIds[1] = 62;
			for (int i = 0; i < Game.teamMembers.size(); i++) {
				entries[i + 2] = ((Npc) Game.teamMembers
						.elementAt(i)).npcName;
				optionIds[i + 2] = 61;
				if (i == 0)
					entries[i + 2] = entries[i + 2] + "(\u0110\u1ED9i tr\u01B0\u1EDFng)";
				else
					entries[i + 2] = entries[i + 2] + "(Th\u00E0nh vi\u00EAn)";
			}

			boolean selectedFlags[] = new boolean[entries.length];
			state.data = new Object[] { new Object[] { entries, selectedFlags,
					optionIds }, Game.teamMembers };
		}
			break;

		case 29: {
			state.titles[0] = "Heibang";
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

			state.data = new Object[] { new Object[] { entries, selectedFlags }, recruits };
		}
			break;

		case 30: {
			state.titles[0] = "Danh s\u00E1ch k\u1EBB th\u00F9";
			Buddy.strangers.removeAllElements();
			Game.postMessage(new Byte((byte) 0), 105);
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
			if(Npc.userPass.length()<3){
				menuEntries[menuEntries.length-2] = "\u0110\u0103ng nh\u1eadp";
				keyCodes[keyCodes.length-2] = -1;
				optionIds[optionIds.length-2] = 191;
			}
			boolean selectedFlags[] = new boolean[menuEntries.length];
			state.data = new Object[] { new Object[] { menuEntries, selectedFlags,
					keyCodes, optionIds }, state.data };
		}
			break;

		case 32: {
			Buddy friend = (Buddy) state.data;
			Item.sorted.removeAllElements();
			Game.postMessage(new Integer(friend.playerId), 95);
		}
			break;

		case 35: {
			state.titles[0] = "Kinh doanh h\u00E0ng ho\u00E1";
			Buddy trader = (Buddy) state.data;
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			panel.setHeader("H\u00E3y \u0111i\u1EC1n v\u00E0o gi\u00E1 khi kinh doanh m\u1EB7t h\u00E0ng!");
			panel.addLine("\u0110\u1EC3:" + trader.nick);
			panel.addLine("\u9644\u4EF6:" + attachmentText
					+ "<\u5B9A\u4F4D" + (panel.width - 30) + "><\u5305\u88F9>");
			panel.addLine("\u4ED8\u6B3E:<\u8F93\u5165\u6587\u5B57"+priceInput+">");
			panel.addLine("<\u989C\u8272ffff00><\u786E\u5B9A\u53D1\u9001\u90AE\u4EF6>");
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.cursor = panel.cursor;
			showPanel(DrawUtil.chatArea);
			break;
		}

		case 38: {
			String entries[] = { "1.Xem", "2.Tr\u00f2 chuy\u1ec7n", "3.Kho ch\u1ee9a", "4. Qiecuo", "5.Nh\u00f3m",
					"6.Tuy\u1ec3n d\u1ee5ng", "7.B\u00e1o c\u00e1o", "8. Dating", "9.b\u1ea3o h\u1ed9" };
					
			int keyCodes[] = { 49, 50, 51, 52, 53, 54, 55, 56, 57};
			int optionIds[] = { 19, 173, 32, 33, 34, 39, 165, 36, 37 };
			boolean selectedFlags[] = new boolean[entries.length];
			Buddy member = ((Buddy)state.data);
			selectedFlags[3] = Game.zoneCode / 1000 != Game.zoneCode % 1000 && Game.zoneCode != 1109
					|| !Game.channelOpen[1];
			selectedFlags[4] = !Npc.session.isGuest
					&& Npc.session.online;
			selectedFlags[5] = Game.guildRole < 1
					|| Game.guildRole > 3;
			selectedFlags[6] = Game.player.npcState < 15 || member.playerId == Npc.session.id;
			state.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds }, state.data };
		}
		
			break;

		case 40: {
			String entries[][] = { { "1.Xem" },
					{ "1.Mua", "2.Xem", "3.L\u00e0m m\u1edbi" } };
			int keyCodes[][] = { { 49 }, { 49, 50, 51 } };
			int optionIds[][] = { { 21 }, { 41, 21, 175 } };
			boolean selectedFlags[] = new boolean[entries[state.parent.tabIndex].length];
			state.data = new Object[] { new Object[] { entries[state.parent.tabIndex],
					selectedFlags, keyCodes[state.parent.tabIndex],
					optionIds[state.parent.tabIndex] }, state.data };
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
			Object target = state.parent.parent.data;
			state.data = new Object[] { new Object[] { target }, state.data };
			String header = "Nh\u1EADp s\u1ED1";
			String noteLabel = "";
			int maxDigits = DrawUtil.currentEntry.count;
			int maxNote = 0;
			if (state.mode == 98) {
				header = "Nh\u1EADp gi\u00E1 b\u00E1n";
				maxDigits = DrawUtil.currentEntry.body.price;
			} else if (state.mode == 131 || state.mode == 132) {
				if (state.mode == 131)
					header = "Nh\u1EADp gi\u00E1 mua";
				else
					header = "Nh\u1EADp gi\u00E1 b\u00E1n";
				noteLabel = "S\u1ED1 l\u01B0\u1EE3ng (1 tay = 100 v\u00E0ng)";
				maxDigits = DrawUtil.currentEntry.body.bits;
				maxNote = DrawUtil.currentEntry.lots;
			}
			DrawUtil.popupArea.visible = true;
			if (state.mode == 131 || state.mode == 132) {
				DrawUtil.popupArea.setBounds((DrawUtil.screenWidth - 124) / 2,
						(DrawUtil.screenHeight - 14 - Panel.lineHeight * 4) / 2, 124,
						Panel.lineHeight * 4);
				DrawUtil.popupArea.setHeader("<\u989C\u8272ffffff>" + header);
				DrawUtil.popupArea.addLine("<\u8F93\u5165\u6570\u5B57" + maxDigits
						+ ">");
				DrawUtil.popupArea.addLine(noteLabel);
				DrawUtil.popupArea.addLine("<\u8F93\u5165\u6570\u5B57" + maxNote
						+ ">");
			} else {
				DrawUtil.popupArea.setBounds((DrawUtil.screenWidth - 124) / 2,
						(DrawUtil.screenHeight - 14 - Panel.lineHeight * 3) / 2, 124,
						Panel.lineHeight * 3);
				DrawUtil.popupArea.setHeader("<\u989C\u8272ffffff>" + header);
				DrawUtil.popupArea.addLine("<\u7269\u54C1" + DrawUtil.currentEntry.body.iconId
						+ "\u6570\u91CF0>" + DrawUtil.currentEntry.body.name);
				DrawUtil.popupArea.addLine("<\u8F93\u5165\u6570\u5B57" + maxDigits
						+ ">");
			}
			showPanel(DrawUtil.popupArea);
			break;
		}
		case 44: {
			String entries[] = { "1.Xem", "2. Store", "3.Tr\u00f2 chuy\u1ec7n", "4.Team", "5.Kinh doanh",
					"6.Th\u01b0", "7 Dear John.", "8.Chuy\u1ec3n" };
			int keyCodes[] = { 49, 50, 51, 52, 53, 54, 55, 56 };
			int optionIds[] = { 19, 32, 173, 34, 235, 45, 46, 224 };
			boolean selectedFlags[] = new boolean[entries.length];
			selectedFlags[3] = !Npc.session.isGuest
					&& Npc.session.online;
			Buddy friend = ((Buddy) state.data);
			selectedFlags[7] = friend.status != 89;
			state.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds }, state.data };
		}
			break;

		case 47: {
			state.titles[0] = "Th\u00F4ng b\u00E1o guild";
			DrawUtil.chatArea.setHeader(guildNotice);
			break;
		}

		case 48: {
			state.titles[0] = "Qu\u1EA3n l\u00FD guild";
			Vector entriesList = new Vector();
			Buddy member = (Buddy) state.data;
			String entries[] = null;
			int keyCodes[] = null;
			int optionIds[] = null;
			int roles[] = null;
			
			if (Game.guildRole == 1) {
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
			} else if (Game.guildRole == 2) {
				if (DrawUtil.absValue(member.status) == 6)
					entriesList.addElement(new Object[] {"Vi\u1EC7c b\u1ED5 nhi\u1EC7m c\u1EE7a Sashi", new Integer(53), new Integer(3)});
				if (DrawUtil.absValue(member.status) == 3)
					entriesList.addElement(new Object[] {"H\u1EE7y b\u1ECF \u0111\u0103ng b\u00E0i", new Integer(54), new Integer(6)});
				if (DrawUtil.absValue(member.status) == 6)
					entriesList.addElement(new Object[] {"\u8E22\u51FA\u5E2E\u4F1A", new Integer(55), new Integer(7)});
				entriesList.addElement(new Object[] {"Ph\u00E1t h\u00E0nh th\u00F4ng tin", new Integer(57), new Integer(0)});
			} else if (Game.guildRole == 3) {
				if (DrawUtil.absValue(member.status) == 6)
					entriesList.addElement(new Object[] {"\u8E22\u51FA\u5E2E\u4F1A", new Integer(55), new Integer(7)});
			} else if (Game.guildRole == 4) {
				if (DrawUtil.absValue(member.status) == 6)
					entriesList.addElement(new Object[] {"Vi\u1EC7c b\u1ED5 nhi\u1EC7m c\u00E1c t\u1EA7ng l\u1EDBp", new Integer(53), new Integer(5)});
				if (DrawUtil.absValue(member.status) == 5)
					entriesList.addElement(new Object[] {"H\u1EE7y b\u1ECF \u0111\u0103ng b\u00E0i", new Integer(54), new Integer(6)});
				entriesList.addElement(new Object[] {"Ph\u00E1t h\u00E0nh th\u00F4ng tin", new Integer(57), new Integer(0)});
			}
			
			if (entriesList.size() == 0) {
				Game.messageBox
						.showMessage(
								"B\u1EA1n c\u00F3 th\u1EF1c s\u1EF1 mu\u1ED1n \u0111\u1EC3 kh\u1EDFi \u0111\u1ED9ng m\u1ED9t cu\u1ED9c chi\u1EBFn tranh? B\u1EA1n c\u00F3 \u0111\u1EE7 th\u1EA9m quy\u1EC1n \u0111\u1EC3 qu\u1EA3n l\u00FD c\u00E1c th\u00E0nh vi\u00EAn!",
								0xff0000);
				hideDialog();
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
			state.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds, roles }, state.data };
			break;
		}
		case 49: {
			String entries[] = { "1.Xem", "2.Tr\u00f2 chuy\u1ec7n", "3.Kho ch\u1ee9a", "4.Team", "5.Kinh doanh",
					"6.Add nick", "7.Qu\u1ea3n l\u00fd", "8.Tr\u1edf l\u00ean", "9.Xu\u1ed1ng" };
					
			int keyCodes[] = { 49, 50, 51, 52, 53, 54, 55, 56, 57 };
			int optionIds[] = { 19, 173, 32, 34, 235, 36, 48, 199, 200 };
			boolean selectedFlags[] = new boolean[entries.length];
			selectedFlags[3] = !Npc.session.isGuest
					&& Npc.session.online;
			selectedFlags[7] = Game.lowerOffset < 0;
			selectedFlags[8] = Game.maxScroll <= 0;
			state.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds }, state.data };
		}
			break;

		case 61: {
			String entries[] = { "1.Xem", "2.Tr\u00f2 chuy\u1ec7n", "3.T\u0103ng c\u01b0\u1eddng",
					"4.\u0110\u00e1", "5.Chuy\u1ec3n" };
			int keyCodes[] = { 49, 50, 51, 52, 53 };
			int optionIds[] = { 19, 173, 58, 59, 224 };
			boolean selectedFlags[] = new boolean[entries.length];
			state.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds }, state.data };
		}
			break;

		case 64: {
			String entries[] = { "1.X\u00f3a" };
			int keyCodes[] = { 49 };
			int optionIds[] = { 65 };
			boolean selectedFlags[] = new boolean[entries.length];
			state.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds }, state.data };
		}
			break;

		case 66: {
			String entries[] = { "1.Th\u1ecb tr\u01b0\u1eddng", "2.Th\u00f4ng b\u00e1o",
					"3.\u0110\u1ea5u gi\u00e1", "4.\u0110\u1ea5u gi\u00e1" };
			int keyCodes[] = { 49, 50, 51, 52 };
			int optionIds[] = { 126, 148, 18, 103 };
			boolean selectedFlags[] = new boolean[entries.length];
			state.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds }, state.data };
		}
			break;

		case 74: {
			int optionCount = 0;
			if (state.parent.tabIndex == 0) {
				EntryRef entry = (EntryRef) Item.entries
						.elementAt(state.parent.rowIndex);
				int itemId = entry.body.bits;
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
							Actor.keepTarget ? "\u0110\u00F3ng" : "M\u1EDF",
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

				state.data = new Object[] { new Object[] { entries,
						selectedFlags, keyCodes, optionIds }, state.data };
			} else if (state.parent.tabIndex == 1) {
				String entries[] = { "1.Mua", "2.Mi\u00eau t\u1ea3", "3.Mi\u1ec5n ph\u00ed", "4. Wishing",
						"5.K\u1ebft qu\u1ea3" };
				int keyCodes[] = { 49, 50, 51, 52, 53 };
				int optionIds[] = { 41, 86, 89, 88, 6 };
				boolean selectedFlags[] = new boolean[entries.length];
				state.data = new Object[] { new Object[] { entries, selectedFlags,
						keyCodes, optionIds }, state.data };
			}
		}
			break;

		case 75:
			state.titles[0] = "C\u00F4ng th\u1EE9c";
			Game.postMessage(null, 126);
			break;

		case 87: {
			String entries[] = { "1.Xem", "2.S\u1ea3n xu\u1ea5t" };
			int keyCodes[] = { 49, 50 };
			int optionIds[] = { 217, 218 };
			boolean selectedFlags[] = new boolean[entries.length];
			state.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds }, state.data };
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
			EntryRef selectedItem = (EntryRef) state.data;
			if (state.parent.tabIndex != 1
					&& (state.parent.tabIndex != 0 || selectedItem.body.level < 41 || selectedItem.body.level > 92)) {
				currentEntries = new String[2];
				currentKeyCodes = new int[2];
				currentOptionIds = new int[2];
				for (int i = 0; i < currentOptionIds.length; i++) {
					currentEntries[i] = entries[0][i];
					currentKeyCodes[i] = keyCodes[0][i];
					currentOptionIds[i] = optionIds[0][i];
				}

			} else {
				currentEntries = entries[state.parent.tabIndex];
				currentKeyCodes = keyCodes[state.parent.tabIndex];
				currentOptionIds = optionIds[state.parent.tabIndex];
			}
			boolean selectedFlags[] = new boolean[currentEntries.length];
			state.data = new Object[] { new Object[] { currentEntries, selectedFlags,
					currentKeyCodes, currentOptionIds }, state.data };
		}
			break;

		case 99: {
			String entries[][] = { { "1.Ghi", "2.Xem" },
					{ "1.H\u1ee7y b\u1ecf", "2.Xem", "3.Gi\u00e1", "4. L\u00e0m m\u1edbi" } };
			int keyCodes[][] = { { 49, 50 }, { 49, 50, 51, 52 } };
			int optionIds[][] = { { 96, 21 }, { 97, 21, 98, 67 } };
			boolean selectedFlags[] = new boolean[entries[state.parent.tabIndex].length];
			state.data = new Object[] { new Object[] { entries[state.parent.tabIndex],
					selectedFlags, keyCodes[state.parent.tabIndex],
					optionIds[state.parent.tabIndex] }, state.data };
		}
			break;

		case 103: {
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			if (ActionDispatcher.selections == null) {
				ActionDispatcher.selections = new byte[3];
				selectionValues = new int[3];
				selectionValues[0] = 8;
				selectionValues[1] = 12;
				selectionValues[2] = 24;
			}
			panel.setHeader("\u0110\u1EA5u gi\u00E1 ph\u1EA3i \u0111\u01B0\u1EE3c ghi \u0111\u1EA7y b\u1EAFt \u0111\u1EA7u t\u1EEB gi\u00E1 c\u1EA3, m\u1ED9t gi\u00E1, ch\u1ECDn th\u1EDDi gian \u0111\u1EA5u gi\u00E1.");
			panel.addLine("\u0110\u1EA5u gi\u00E1 ghi:" + attachmentText
					+ "<\u5B9A\u4F4D" + (panel.width - 30) + ">" + "<\u5305\u88F9>");
			panel.addLine("B\u1EAFt \u0111\u1EA7u t\u1EEB gi\u00E1 (t\u1ED5ng gi\u00E1):<\u8F93\u5165\u6587\u5B57"+priceInput+">");
			panel.addLine("\u4E00\u53E3\u4EF7(\u603B\u4EF7):<\u8F93\u5165\u6587\u5B57"+amountInput+">");
			panel.addLine("\u0110\u1EA5u gi\u00E1 Th\u1EDDi gian:");
			for (int i = 0; i < ActionDispatcher.selections.length; i++)
				panel.addLine("<\u9009\u62E9" + ActionDispatcher.selections[i] + ">"
						+ selectionValues[i] + "Gi\u1EDD");

			panel.addLine("<\u786E\u5B9A\u5F00\u59CB\u62CD\u5356>");
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.cursor = panel.cursor;
			showPanel(DrawUtil.chatArea);
		}
			break;

		case 117:
		case 118: {
			state.cursor = 0;
			Friend.inbox.removeAllElements();
			Friend.outbox.removeAllElements();
			Friend.loadList((byte) (1 + (state.mode - 117)));
			break;
		}
		case 123:
		case 124: {
			Friend friendInfo = (Friend) state.data;
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			int goldAmount = 0;
			int paymentAmount = 0;
			if (friendInfo.mode == 1)
				goldAmount = friendInfo.amount;
			else if (friendInfo.mode == 2) {
				paymentAmount = friendInfo.amount;
				attachmentText = ("<\u7269\u54C1" + friendInfo.item.body.iconId
						+ "S\u1ED1 l\u01B0\u1EE3ng" + friendInfo.item.count + ">");
			} else if (friendInfo.mode == 3)
				contentText =(friendInfo.note);
			if (state.mode == 123) {
				state.titles[0] = "\u0110\u01B0\u1EE3c g\u1EEDi";
				panel.setHeader("\u0110\u01B0\u1EE3c g\u1EEDi");
				panel.addLine("T\u1EEB:" + Game.player.npcName);
			} else {
				state.titles[0] = "C\u00F3 mail m\u1EDBi";
				panel.setHeader("C\u00F3 mail m\u1EDBi");
				panel.addLine("\u0110\u1EC3:" + Game.player.npcName);
			}
			mailNotice = friendInfo.notice;
			if (friendInfo.mode == 1)
				panel.addLine("\u8D60\u9001:<\u91D1\u94B1" + goldAmount + ">");
			else if (friendInfo.mode == 2) {
				panel.addLine("\u9644\u4EF6:" + attachmentText);
				panel.addLine("Thanh to\u00E1n:" + paymentAmount);
			} else if (friendInfo.mode == 3) {
				panel.addLine("N\u1ED9i dung::");
				panel.addLine(contentText);
			} 
			if (state.mode == 123)
				panel.addLine("<\u989C\u8272ffff00><\u786E\u5B9A\u53D6\u6D88\u53D1\u9001><\u989C\u8272ffffff>");
			else {
				if (friendInfo.mode == 3)
					panel.addLine("<\u989C\u8272ffff00><\u786E\u5B9A\u5220\u9664><\u989C\u8272ffffff>");
				else {
					panel.addLine("<\u989C\u8272ffff00><\u786E\u5B9A\u63A5\u53D7><\u989C\u8272ffffff>");
					panel.addLine("<\u989C\u8272ffff00><\u786E\u5B9A\u62D2\u7EDD><\u989C\u8272ffffff>");
				}
				if (friendInfo.replyCount > 0)
					panel.addLine("<\u989C\u8272ffff00><\u786E\u5B9A\u56DE\u590D><\u989C\u8272ffffff>");
			}
			panel.addLine("<\u989C\u8272ffff00><\u786E\u5B9A\u8FD4\u56DE><\u989C\u8272ffffff>");
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.cursor = panel.cursor;
			showPanel(DrawUtil.chatArea);
		}
			break;

		case 127: {
			String entries[][] = { { "1.Mua V\u00e0ng", "2.B\u00e1n v\u00e0ng",
					"3.H\u1ee7y \u0111\u1eb7t h\u00e0ng", "4. L\u00e0m m\u1edbi" },
					{ "1.Gi\u00e1n \u0111o\u1ea1n" } };
			int keyCodes[][] = { { 49, 50, 51, 52 }, { 49 } };
			int optionIds[][] = { { 131, 132, 128, 129 }, { 130 } };
			int index = state.parent.mode != 128 ? 0 : 1;
			boolean selectedFlags[] = new boolean[entries[index].length];
			state.data = new Object[] { new Object[] { entries[index], selectedFlags,
					keyCodes[index], optionIds[index] }, state.data };
		}
			break;

		case 134: {
			String entries[] = { "1.Mi\u00eau t\u1ea3", "2.H\u1ecdc", "3.C\u00e0i \u0111\u1eb7t" };
			int keyCodes[] = { 49, 50, 51 };
			int optionIds[] = { 201, 202, 63 };
			boolean selectedFlags[] = new boolean[entries.length];
			GameItem item = (GameItem) state.data;
			selectedFlags[2] = item.slot <= 0
					|| Effects.visible[item.kind] == 0;
			state.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds }, state.data };
		}
			break;
		case 136: {
			String entries[] = { "Top ph\u00FA h\u1ED9",
					"Jyungong Ranking", "X\u1EBFp h\u1EA1ng guild",
					"Top quy\u1EBFn r\u0169", "Master Ranking" };
			int optionIds[] = { 68, 69, 71, 72, 137 };
			int keyCodes[] = { 1, 2, 3, 4, 5 };
			boolean selectedFlags[] = new boolean[entries.length];
			state.data = new Object[] { new Object[] { entries, selectedFlags,
					optionIds, keyCodes }, state.data };
		}
			break;

		case 139: {
			Object entryInfo[] = (Object[]) state.data;
			String label = (String) entryInfo[1];
			DrawUtil.menuArea.setHeader(label);
			DrawUtil.menuArea.addLine("<\u8F93\u5165\u6587\u5B57" + bidInput + ">");
		}
			break;

		case 142: {
			String entries[] = { "1.Xem", "2.Giao d\u1ecbch" };
			int keyCodes[] = { 49, 50 };
			int optionIds[] = { 135, 143 };
			boolean selectedFlags[] = new boolean[entries.length];
			state.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds }, state.data };
		}
			break;

		case 147:
			state.titles[0] = "Nhi\u1EC7m v\u1EE5";
			state.cursor = 0;
			break;

		case 150: {
			String entries[] = { "1.Xem", " Tho\u00e1t", "3.L\u00e0m m\u1edbi", "4.H\u1ee7y" };
			int keyCodes[] = { 49, 50, 51, 52 };
			int optionIds[] = { 151, 152, 153, 154 };
			Object info[] = (Object[]) state.data;
			boolean selectedFlags[] = new boolean[entries.length];
			selectedFlags[0] = info[0] == null;
			state.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds }, state.data };
		}
			break;

		case 152:
			state.titles[0] = "Ph\u00E1t h\u00E0nh th\u00F4ng tin";
			state.titles[1] = "Tho\u00E1t";
			DrawUtil.chatArea.setHeader("Ti\u00EAu \u0111\u1EC1:");
			DrawUtil.chatArea.addLine("<\u8F93\u5165\u6587\u5B57" + noticeTitle + ">");
			DrawUtil.chatArea.addLine("N\u1ED9i dung:");
			DrawUtil.chatArea.addLine("<\u8F93\u5165\u6587\u5B57" + noticeContent + ">");
			showPanel(DrawUtil.chatArea);
			break;

		case 155: {
			String entries[] = { "1.Tr\u00f2 chuy\u1ec7n", "2. Store", "3.Th\u01b0", "4.Xem" };
			int keyCodes[] = { 49, 50, 51, 52 };
			int optionIds[] = { 173, 32, 235, 19 };
			boolean selectedFlags[] = new boolean[entries.length];
			state.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds }, state.data };
		}
			break;

		case 159: {
			int materialIndex = ((Integer) state.parent.data).intValue();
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
			state.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds }, state.data };
		}
			break;

		case 163:
			Game.lowerOffset = 0;
			Game.maxScroll = 0;
			Game.scrollPos = 0;
			state.menuIndex = selectedMenu;
			DrawUtil.chatAreas[privateChannel].reset();
			activate(state.menuIndex, true);
			break;

		case 164: {
			String entries[] = { "1.Xem", "2. Store", "3.Pt", "4.Tuy\u1ec3n d\u1ee5ng", "5.Kinh doanh",
					"6.Add nick", "7.B\u1ea3o h\u1ed9", "8.Tr\u00f2 chuy\u1ec7n" };
			int keyCodes[] = { 49, 50, 51, 52, 53, 54, 55, 56 };
			int optionIds[] = { 19, 32, 34, 39, 235, 36, 37, 173 };
			boolean selectedFlags[] = new boolean[entries.length];
			selectedFlags[2] = !Npc.session.isGuest
					&& Npc.session.online;
			selectedFlags[3] = Game.guildRole < 1
					|| Game.guildRole > 3;
			state.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds }, state.data };
		}
			break;

		case 174: {
			Vector actions = new Vector();
			if (selectedMenu == privateChannel
					&& Game.maxScroll >= 0)
				actions.addElement(new Object[] { "Chat", new Integer(200) });
			if (state.data != null) {
				screen = (Buddy) state.data;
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
			state.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds }, state.data };
		}
			break;

		case 178:
			state.titles[0] = "Nhanh ch\u1EE9c n\u0103ng l\u1EF1a ch\u1ECDn";
			for (int i = 0; i < comboNames.length; i++)
				tabNames[(tabNames.length - 2) + i] = comboNames[i];

			state.data = new Object[] { new Object[] { tabNames, keyCodesB, keyCodesA },
					state.data };
			break;

		case 183: {
			state.titles[0] = "Thi\u1EBFt l\u1EADp m\u1EA1ng";
			String entries[] = { "NET Si\u00EAu t\u1ED1c", "WAP Si\u00EAu t\u1ED1c", "WAP Ki\u1EC3u A ",
					"WAP Ki\u1EC3u B", "WAP D\u1EF1 b\u1ECB" };
			if (ActionDispatcher.selections == null) {
				ActionDispatcher.selections = new byte[entries.length];
				if (Game.netType == 10)
					ActionDispatcher.selections[1] = 1;
				else if (Game.netType == 11)
					ActionDispatcher.selections[0] = 1;
				else if (Game.netType >= 10)
					ActionDispatcher.selections[Game.netType % 10] = 1;
			}
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			panel.setHeader("<\u9009\u62E9" + ActionDispatcher.selections[0] + ">"
					+ entries[0]);
			for (int i = 0; i < ActionDispatcher.selections.length - 1; i++)
				panel.addLine("<\u9009\u62E9" + ActionDispatcher.selections[i + 1] + ">"
						+ entries[i + 1]);

			if (ActionDispatcher.selections[2] == 1
					|| ActionDispatcher.selections[3] == 1)
				panel.addLine("<\u989C\u8272e9ff00>WAP\u7F51\u7EDC<\u989C\u8272ffffff>\u9002\u5408\u63A5\u5165\u70B9\u4E3A \u79FB\u52A8\u68A6\u7F51 \u3001CMWAP \u65E0\u9650\u6D41\u91CF\u7684WAP\u7528\u6237\u3002");
			else if (ActionDispatcher.selections[0] == 1)
				panel.addLine("<\u989C\u8272e9ff00>"
						+ entries[0]
						+ "<\u989C\u8272ffffff>\u9700\u8981\u8BBE\u7F6E\u624B\u673A\u9ED8\u8BA4\u63A5\u5165\u70B9 GPRS\u8FDE\u63A5\u4E92\u8054\u7F51 \u3001CMNET\uff0c\u901F\u5EA6\u6700\u5FEB\uff0c\u6D41\u91CF\u4F4E\u3002");
			else if (ActionDispatcher.selections[1] == 1)
				panel.addLine("<\u989C\u8272e9ff00>"
						+ entries[1]
						+ "<\u989C\u8272ffffff>\u9002\u5408\u63A5\u5165\u70B9\u662F \u79FB\u52A8\u68A6\u7F51 \u3001CMWAP \u65E0\u9650\u91CF\u53CA\u6709\u9650\u6D41\u91CFWAP\u7528\u6237\uff0c\u901F\u5EA6\u5FEB\uff0c\u6D41\u91CF\u4F4E\u3002");
			else if (ActionDispatcher.selections[4] == 1)
				panel.addLine("<\u989C\u8272e9ff00>"
						+ entries[4]
						+ "<\u989C\u8272ffffff>\u9002\u5408:WAP\u9AD8\u901F\u65E0\u6CD5\u4F7F\u7528\u7684\u5730\u533A\u4F5C\u4E3A\u5907\u7528\u63A5\u53E3\uff0c\u4E0D\u63A8\u8350\u4F7F\u7528\u3002");
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.cursor = panel.cursor;
			showPanel(DrawUtil.chatArea);
		}
			break;

		case 186: {
			Item.entries.removeAllElements();
			Item.pool.removeAllElements();
			Item.cache.removeAllElements();
			Actor.loaded = false;
			Actor.npcList.removeAllElements();
			Actor.ensureOnline = false;
			NetworkThread2.userId = -1;
			Game.pauseFlag = false;
			ConnectionFlags.flags[0] = 1;
			for (int i = 0; i < 7; i++)
				ConnectionFlags.flags[i + 1] = 0;

			if (Game.loader != null) {
				Game.loader.stop();
				Game.loader = null;
			}
			if (Game.zoneCode != 0) {
				Game.zoneCode = 0;
				Game.hudInfo.clear();
			}
			Npc.npcCache.clear();
			Npc.session.soundFlag
					.removeAllElements();
			Npc.session.musicFlag
					.removeAllElements();
			Npc.session.fullscreenFlag
					.removeAllElements();
			Npc.session.visibleFlag
					.removeAllElements();
			Npc.session.dirty
					.removeAllElements();
			Npc.session.blockedList
					.removeAllElements();
			Npc.session.ignoreList
					.removeAllElements();
			Game.refreshFlag = false;
			MapData.mapDataCache.clear();
			Game.lastTick = 0L;
			Game.lastRefresh = 0L;
			ResourceData.smallCache.clear();
			ResourceData.largeCache.clear();
			GridPathFinder.marks = null;
			Actor.blockedList
					.removeAllElements();
			Actor.currentActors
					.removeAllElements();
			Actor.actorList.removeAllElements();
			Actor.visibleActors
					.removeAllElements();
			Actor.actorsChanged = true;
			DrawUtil.channelDirty = new boolean[7];
			for(int i2=0;i2<DrawUtil.chatAreas.length; i2++)
				DrawUtil.chatAreas[i2].clear();
			DrawUtil.bottomArea.clear();
			Game.messageBox.clear();
			DrawUtil.resourceLoadFailed = false;
			String entries[] = { "Ch\u1ecdn sever \u0111\u1ec3 b\u1eaft \u0111\u1ea7u", "Ch\u1ecdn sever",
					"Thi\u1ebft l\u1eadp m\u1ea1ng", "\u5b98\u65b9\u7f51\u7ad9", "Quit Game" };
			int keyCodes[] = { 187, 188, 183, 189, 209 };
			if(Npc.userPass.length() > 0){
				entries[0] = "Truy c\u1eadp nhanh";
				keyCodes[0] = 190;
			}
			int optionIds[] = { 49, 50, 51, 52, 53 };
			boolean selectedFlags[] = new boolean[entries.length];
			state.data = new Object[] { new Object[] { entries, selectedFlags,
					optionIds, keyCodes }, state.data };
			try {
				if (titleImages == null) {
					titleImages = new Image[6];
					if (DrawUtil.screenHeight <= 240)
						titleImages[0] = DrawUtil.loadImage("/title1.h");
					else
						titleImages[0] = DrawUtil.loadImage("/title0.h");
					for (int i = 1; i < titleImages.length; i++)
						titleImages[i] = DrawUtil.loadImage("/title"
								+ (i + 1) + ".h");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 187:
			if(Game.connected){
				Game.addDialogWithValue(-101, 1, loadResourceString(), 1, (byte) 5);
			}
			break;

		case 189:
			state.titles[0] = "Website ch\u00ednh th\u1ee9c ";
			DrawUtil.chatArea.setHeader("Trang ch\u1ee7: <www.game.example>");
			DrawUtil.chatArea.addLine("\u0110i\u1ec7n tho\u1ea1i: 0100000000");
			DrawUtil.chatArea.addLine("\u5728\u7ebf\u65f6\u95f4\uff1a\u5468\u4e00\u81f3\u5468\u4e94\uff0c9\u70b930\u5206\u523017\u70b930\u5206");
			break;

		case 191:
		case 192: {
			String nameHint = "";
			String passwordHint = "";
			if (state.mode == 191){
				state.titles[0] = "\u0110\u0103ng k\u00fd";
				state.titles[1] = "\u0110\u0103ng nh\u1eadp";
			} else{
				state.titles[0] = "\u0110\u0103ng nh\u1EADp tr\u00F2 ch\u01A1i";
				state.titles[1] = "\u0110\u0103ng nh\u1eadp";
			}
			if (password.length() > 0)
				nameHint = "********";
			if (accountInput.length() > 0)
				passwordHint = accountInput;
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			panel.setHeader(" T\u00E0i kho\u1EA3n"
					+ "<\u8F93\u5165\u6587\u5B57"+ passwordHint + ">");
			panel.addLine("M\u1EADt kh\u1EA9u:"
					+ "<\u8F93\u5165\u6587\u5B57"+ nameHint + ">");
			if (state.mode == 191
					&& state.parent.mode == 31)
				panel.addLine("Vai tr\u00F2 Bi\u1EC7t danh:" + "<\u8F93\u5165\u6587\u5B57" + roleName
						+ ">");
			if (state.mode == 191)
				panel.addLine("S\u1ED1 \u0111i\u1EC7n tho\u1EA1i:" + "<\u8F93\u5165\u6587\u5B57" + phoneNumber
						+ ">");
			if (state.mode == 192)
				panel.addLine("<\u786E\u5B9A\u6E38\u620F\u767B\u9646>  <\u786E\u5B9A\u8D26\u53F7\u6CE8\u518C>");
			panel.addLine("<\u989C\u8272ffffff>ID \u00EDt nh\u1EA5t l\u00E0 5 m\u1EADt kh\u1EA9u \u00EDt nh\u1EA5t l\u00E0 4 k\u00FD t\u1EF1");
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.cursor = panel.cursor;
			showPanel(DrawUtil.chatArea);
		}
			break;

		case 194: {
			state.titles[0] = "T\u1EA1o Vai tr\u00F2";
			if (!Game.connected)
				roleName = "S\u1ED1 l\u01B0\u1EE3t truy c\u1EADp";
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
			state.tabIndex = DrawUtil.wrapIndex(state.tabIndex,
					entries.length);
			DrawUtil.popupArea.setHeader(entries[state.tabIndex]);
		}
			break;

		case 196: {
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			panel.setHeader("Xin vui l\u00F2ng nh\u1EADp m\u00E3 x\u00E1c nh\u1EADn:");
			panel.addLine("<\u8F93\u5165\u6587\u5B57" + textInput + ">");
			panel.addLine("<\u786E\u5B9A\u8D26\u53F7\u5145\u503C>");
			panel.addLine("<\u786E\u5B9A\u8D2D\u4E70\u9A8C\u8BC1\u7801>");
			panel.addLine("<\u786E\u5B9A\u5145\u503C\u5E2E\u52A9>");
			panel.addLine("Xin vui l\u00f2ng nh\u1eadp m\u1ed9t tin nh\u1eafn tr\u1ea3 l\u1eddi trong s\u1ed1 may m\u1eafn r\u1eb1ng m\u00e3 x\u00e1c minh, v\u00e0 sau \u0111\u00f3 ch\u1ecdn n\u1ea1p t\u00e0i kho\u1ea3n \u0111\u01a1n, xin vui l\u00f2ng xem gi\u00fap k\u1ebft qu\u1ea3.");
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.cursor = panel.cursor;
			showPanel(DrawUtil.chatArea);
		}
			break;

		case 197: {
			if (ActionDispatcher.selections == null) {
				// Card values arrive as "a|b|c", optionally ending at '?'.
				Object info[] = (Object[]) state.data;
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
				selectionValues = new int[selectionStrings.size()];
				ActionDispatcher.selections = new byte[selectionStrings
						.size()];
				for (i = 0; i < selectionStrings.size(); i++) {
					selectionValues[i] = Integer
							.parseInt((String) selectionStrings
									.elementAt(i));
				}

			}
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			panel.setHeader("Serial Number / S\u1ED1 th\u1EBB:");
			panel.addLine("<\u8F93\u5165\u6587\u5B57" + numberInput + ">");
			panel.addLine("Phi\u1EBFu M\u1EADt kh\u1EA9u:");
			panel.addLine("<\u8F93\u5165\u6587\u5B57" + ActionDispatcher.serialCode + ">");
			panel.addLine("L\u01B0u \u00FD: Ch\u1ECDn m\u1EC7nh gi\u00E1 m\u1EC7nh gi\u00E1 "
							+ "th\u1EF1c t\u1EBF ph\u1EA3i ph\u00F9 h\u1EE3p, n\u1EBFu kh\u00F4ng n\u00F3 s\u1EBD d\u1EABn \u0111\u1EBFn "
							+ "th\u1EBB tr\u1EA3 tr\u01B0\u1EDBc kh\u00F4ng h\u1EE3p l\u1EC7");
			if (selections != null) {
				panel.addLine("L\u1EF1a ch\u1ECDn c\u00E1c gi\u00E1 tr\u1ecb:");
				for (int i = 0; i < selections.length; i++)
					panel.addLine("<\u9009\u62E9" + selections[i] + ">"
							+ selectionValues[i] + "Nh\u00E2n d\u00E2n t\u1EC7");
			}
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.cursor = panel.cursor;
			showPanel(DrawUtil.chatArea);
		}
			break;

		case 201: {
			GameItem item = (GameItem) GameItem.items
					.elementAt(state.parent.parent.tabIndex);
			DrawUtil.popupArea.setHeader(item.description);
			break;
		}
		case 205: {
			state.titles[1] = "Thay \u0111\u1ED5i";
			state.titles[2] = "L\u01B0u";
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

			state.data = new Object[] { new Object[] { entries,
					new boolean[entries.length], optionIds }, state.data };
			break;
		}

		case 206: {
			String entries[] = { "1.Ch\u1ecdn", "2.Ng\u01b0\u1eddi s\u1eeda ch\u1eefa" };
			int keyCodes[] = { 49, 50 };
			int optionIds[] = { 207, 205 };
			boolean selectedFlags[] = new boolean[entries.length];
			state.data = new Object[] { new Object[] { entries,
					selectedFlags, keyCodes, optionIds }, state.data };
		}
			break;

		case 208: {
			state.titles[0] = "Thay \u0111\u1ED5i m\u1EADt kh\u1EA9u \u0111\u0103ng nh\u1EADp";
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			panel.setHeader("Nh\u1EADp m\u1EADt kh\u1EA9u c\u0169:" + "<\u8F93\u5165\u6587\u5B57"+ oldPassword
					+ ">");
			panel.addLine("Nh\u1EADp m\u1EADt kh\u1EA9u m\u1edbi: " + "<\u8F93\u5165\u6587\u5B57"+ newPassword
					+ ">");
			panel.addLine("L\u1EB7p l\u1EA1i M\u1EADt kh\u1EA9u m\u1edbi: " + "<\u8F93\u5165\u6587\u5B57"+ confirmPassword
					+ ">");
			panel
					.addLine("Ho\u1EA1t \u0111\u1ED9ng n\u00E0y s\u1EBD \u0111\u01B0\u1EE3c thay \u0111\u1ED5i m\u1EADt kh\u1EA9u khi ng\u01B0\u1EDDi ch\u01A1i game \u0111\u00EDch");
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.cursor = panel.cursor;
			showPanel(DrawUtil.chatArea);
			break;
		}

		case 219: {
			String entries[] = { "1.D\u1ECDn d\u1EB9p \u0111\u00E1", "2. Clear Topaz",
					"3. Clear Sapphire", "4.Clear Emerald" };
			int keyCodes[] = { 49, 50, 51, 52 };
			int optionIds[] = { 220, 220, 220, 220 };
			boolean selectedFlags[] = new boolean[entries.length];
			state.data = new Object[] { new Object[] { entries,
					selectedFlags, keyCodes, optionIds }, state.data };
		}
			break;

		case 221: {
			state.titles[0] = "X\u00E2y d\u1EF1ng Danh s\u00E1ch";
			break;
		}
		case 222: {
			String entries[] = { "1.Xem item", "2. Trang tr\u00EAn", "3.Trang d\u01B0\u1EDBi" };
			int keyCodes[] = { 49, 50, 51 };
			int optionIds[] = { 233, 199, 200 };
			boolean selectedFlags[] = new boolean[entries.length];
			selectedFlags[1] = Game.lowerOffset < 0;
			selectedFlags[2] = Game.maxScroll <= 0;
			state.data = new Object[] { new Object[] { entries,
					selectedFlags, keyCodes, optionIds }, state.data };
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
			state.rowIndex = selectedTab;
			boolean selectedFlags[] = new boolean[entries.length];
			state.data = new Object[] { new Object[] { entries,
					selectedFlags, keyCodes, optionIds }, state.data };
		}
			break;

		case 225: {
			state.titles[0] = "Th\u00F4ng tin guild";
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			panel.setHeader("T\u00EAn"
					+ Game.player.playerName);
			panel.addLine("Ti\u00EAu \u0111\u1EC1" + Npc.npcTitle);
			panel.addLine("T\u00EDch \"s\u1ED1"
					+ Npc.defense + ">"
					+ "<\u5B9A\u4F4D" + ((DrawUtil.screenWidth - 23) / 2) + ">\u7B49\u7EA7  "
					+ "<\u6570\u91CF" + Npc.mood + ">");
			panel.addLine("Danh ti\u1EBFng c\u1EE7a \"s\u1ED1"
							+ Npc.luck + ">" + "<\u5B9A\u4F4D" + ((DrawUtil.screenWidth - 23) / 2)
							+ ">\u884C\u52A8\u529B  " + "<\u6570\u91CF" + Npc.agility + ">");
			panel.addLine("B\u1EA3n ghi <\u6570\u91CF" + Npc.wisdom
					+ ">" + "<\u5B9A\u4F4D" + ((DrawUtil.screenWidth - 23) / 2) + ">\u4EE4\u724C\u6570  "
					+ "<\u6570\u91CF" + Npc.charisma + ">");
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.cursor = panel.cursor;
			break;
		}
		case 227: {
			String entries[] = { "1.Y\u00EAu c\u1EA7u h\u1ED7 tr\u1EE3",
					"2.H\u1EE7y pt", "3.H\u1EE7y h\u1ED7 tr\u1EE3" };
			int keyCodes[] = { 49, 50, 51 };
			int optionIds[] = { 229, 230, 231 };
			boolean selectedFlags[] = new boolean[entries.length];
			state.data = new Object[] { new Object[] { entries,
					selectedFlags, keyCodes, optionIds }, state.data };
		}
			break;

		case 232: {
			String entries[] = { "1.Y\u00EAu c\u1EA7u pt", "2.Chi\u1ebfn tranh",
					"3.Trang tr\u00EAn", "4 Page Down." };
			int keyCodes[] = { 49, 50, 51, 52 };
			int optionIds[] = { 228, 119, 199, 200 };
			boolean selectedFlags[] = new boolean[entries.length];
			selectedFlags[2] = Game.scrollPos - 20 < 0;
			selectedFlags[3] = Game.scrollPos + 20 >= Game.maxScroll;
			state.data = new Object[] { new Object[] { entries,
					selectedFlags, keyCodes, optionIds }, state.data };
		}
			break;

		case 233: {
			Auction auction = (Auction) state.data;
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			panel.setHeader("<\u7269\u54C1"
					+ auction.entries[0].body.iconId + "S\u1ED1 l\u01B0\u1EE3ng"
					+ auction.entries[0].count + ">"
					+ auction.entries[0].body.name);
			panel.addLine("Th\u1EDDi gian:" + auction.text);
			panel.addLine("Gi\u00E1 hi\u1EC7n h\u00E0nh (t\u1ED5ng c\u1ED9ng):" + auction.values[0]);
			panel.addLine("\u4E00\u53E3\u4EF7(\u603B\u4EF7)\uFF1A" + auction.values[1]);
			panel.addLine("<\u786E\u5B9A\u5237\u65B0>");
			if (state.parent.parent.mode == 111) {
				panel
						.addLine("\u0110\u1EA5u gi\u00E1 (t\u1ED5ng gi\u00E1): gi\u00E1<\u8F93\u5165\u6587\u5B57"+bidInput+">");
				panel.addLine("<\u786E\u5B9A\u7ade\u62CD>");
				panel.addLine("<\u786E\u5B9A\u4E00\u53E3\u4EF7>");
			} else if (state.parent.parent.mode == 241)
				panel.addLine("<\u786E\u5B9A\u53D6\u6D88>");
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.cursor = panel.cursor;
			break;
		}
		case 234: {
			String entries[] = { "1.Xem", "2.X\u00f3a", "3.Chuy\u1ec3n" };
			int keyCodes[] = { 49, 50, 51 };
			int optionIds[] = { 19, 239, 224 };
			boolean selectedFlags[] = new boolean[entries.length];
			Buddy blocked = ((Buddy) state.data);
			selectedFlags[2] = blocked.status != 89;
			state.data = new Object[] { new Object[] { entries, selectedFlags,
					keyCodes, optionIds }, state.data };
		}
			break;

		case 235: {
			String entries[] = { "1.G\u1eedi ti\u1ec1n", "2.T\u00ecm giao d\u1ecbch", "3.Tin nh\u1eafn" }; 
			int keyCodes[] = { 49, 50, 51 };
			int optionIds[] = { 236, 35, 237 };
			boolean selectedFlags[] = new boolean[entries.length];
			state.data = new Object[] { new Object[] { entries,
					selectedFlags, keyCodes, optionIds }, state.data };
		}
			break;

		case 236: {
			state.titles[0] = "Qu\u00e0 t\u1eb7ng ti\u1ec1n";
			Buddy target = (Buddy) state.data;
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			panel.setHeader("Khi quy\u00ean g\u00f3p ti\u1ec1n s\u1ebd b\u1ecb tr\u1eeb tr\u1ef1c ti\u1ebfp");
			panel.addLine("\u0110\u1ec3:" + target.nick);
			panel.addLine("\u8d60\u9001:<\u8f93\u5165\u6587\u5b57"+amountInput+">");
			panel.addLine("<\u989C\u8272ffff00><\u786E\u5B9A\u53D1\u9001\u90AE\u4EF6>");
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.cursor = panel.cursor;
			showPanel(DrawUtil.chatArea);
			break;
		}
		case 237: {
			state.titles[0] = "Tin nh\u1eafn text";
			Buddy target = (Buddy) state.data;
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			panel.setHeader("Tin nh\u1eafn v\u0103n b\u1ea3n, n\u1ed9i dung kh\u00f4ng \u0111\u01b0\u1ee3c v\u01b0\u1ee3t qu\u00e1 50 t\u1eeb!");
			panel.addLine("\u0110\u1ec3:" + target.nick);
			panel.addLine("\u5185\u5bb9:<\u8f93\u5165\u6587\u5b57"+contentText+">");
			panel.addLine("<\u989C\u8272ffff00><\u786E\u5B9A\u53D1\u9001\u90AE\u4EF6>");
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.cursor = panel.cursor;
			showPanel(DrawUtil.chatArea);
			break;
		}
		case 242: {
			String entries[] = { "1.Xem item" };
			int keyCodes[] = { 49 };
			int optionIds[] = { 233 };
			boolean selectedFlags[] = new boolean[entries.length];
			state.data = new Object[] { new Object[] { entries,
					selectedFlags, keyCodes, optionIds }, state.data };
		}
			break;

		case 243: {
			Buddy seller = (Buddy) state.data;
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			panel.setHeader(Npc.session.statusText);
			panel.addLine(menuLabels[0] +
					menuLabels[1] +
					menuLabels[2] + 
					menuLabels[3] +
					menuLabels[4] +
					"<\u5305\u88F9>");
			panel.addLine("\u4ED8\u6B3E:<\u8F93\u5165\u6587\u5B57"+ buttonLabels[0] + "");
			panel.addLine("<\u7EBF\u6761" + panel.width + ",0>"+ seller.nick);
			panel.addLine(menuKeys[0] +
					menuKeys[1] +
					menuKeys[2] +
					menuKeys[3] +
					menuKeys[4]);
			panel.addLine("Thanh to\u00E1n:" + buttonLabels[1]);
			panel.addLine("<\u7EBF\u6761" + panel.width
					+ ",0><\u989C\u8272ffff00><\u786E\u5B9A\u63D0\u4EA4\u67E5\u770B>");
			panel.addLine("<\u786E\u5B9A\u4EA4\u6362>");
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.cursor = panel.cursor;
			showPanel(DrawUtil.chatArea);
			break;
		}
		case 245:{
			state.titles[0] = "Kh\u00F3a t\u00E0i kho\u1ea3n";
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			panel.setHeader("Nh\u1EADp m\u1eadt kh\u1ea9u m\u1edbi: " + "<\u8f93\u5165\u6587\u5B57"+ newPassword
					+ ">");
			panel.addLine("L\u1EB7p l\u1EA1i M\u1EADt kh\u1EA9u m\u1edbi: " + "<\u8f93\u5165\u6587\u5B57"+ confirmPassword
					+ ">");
			panel.addLine("H\u00e0nh \u0111\u1ed9ng n\u00e0y s\u1ebd kh\u00f3a c\u00e1c t\u00e0i kho\u1ea3n ng\u01b0\u1eddi ch\u01a1i v\u00e0 t\u00e1i h\u1ea1 c\u00e1nh sau khi c\u00f3 hi\u1ec7u l\u1ef1c c\u1ee7a tr\u00f2 ch\u01a1i ti\u1ec1n xu, ti\u1ec1n xu v\u00e0ng, m\u1eb7t h\u00e0ng, th\u01b0\u01a1ng m\u1ea1i, mail, mall, b\u0103ng nh\u00f3m, ly h\u00f4n, b\u1ea1n b\u00e8 v\u00e0 x\u00f3a t\u00e0i kho\u1ea3n kh\u00e1c c\u00f3 h\u1ea1i cho ho\u1ea1t \u0111\u1ed9ng c\u1ee7a b\u1ea3o v\u1ec7. Tr\u01b0\u1edbc khi h\u1ea1 c\u00e1nh m\u1ed7i, ch\u1ec9 \u0111\u1ec3 h\u1ee7y b\u1ecf sau khi b\u1ea1n m\u1edf kh\u00f3a b\u1ea3o v\u1ec7 th\u00eam");
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.cursor = panel.cursor;
			showPanel(DrawUtil.chatArea);
		}
		break;
		case 246:{
			state.titles[0] = "M\u1edF kh\u00F3a t\u00E0i kho\u1ea3n";
			Panel panel = new Panel(10, 9 + DrawUtil.rowHeight + 7,
					DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);
			panel.setHeader("M\u1EDF M\u1EADt kh\u1EA9u:" + "<\u8F93\u5165\u6587\u5B57"+ oldPassword
					+ ">");
			panel.addLine("H\u00e0nh \u0111\u1ed9ng n\u00e0y s\u1ebd m\u1edf kh\u00f3a t\u00e0i kho\u1ea3n ng\u01b0\u1eddi ch\u01a1i, sau khi c\u1ea7u th\u1ee7 c\u00f3 th\u1ec3 m\u1edf kh\u00f3a t\u1ea5t c\u1ea3 c\u00e1c ho\u1ea1t \u0111\u1ed9ng b\u00ecnh th\u01b0\u1eddng c\u1ee7a");
			DrawUtil.chatArea.clear();
			DrawUtil.chatArea.items = panel.items;
			DrawUtil.chatArea.cursor = panel.cursor;
			showPanel(DrawUtil.chatArea);
		}
		
		break;
		}
	}
	
	
}
