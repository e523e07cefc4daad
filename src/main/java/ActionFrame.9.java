/*
 * Turns the selected row of a ChatWindow into a game action, and keeps the shared form state the
 * game's screens read and write. Each row is an Object[] whose [0] is an int[] of {type code, x,
 * y} and whose [1] is a payload that depends on the type. onMenuCommand only acts when the window
 * cursor sits on the selected row's position, then branches on the type code. Type 0x03 text
 * commands are handled by the screen code in current.kind, using the static input strings and the
 * buffer selection.
 */
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;

public final class ActionFrame {
	/**
	 * Screen code; onMenuCommand compares it with values such as 0xa3, 0x0012 and 0x0067 and
	 * passes it to showScreen to redraw the same screen.
	 */
	public short kind;

	public int x;

	public int y;

	public int width;

	public int height;

	/**
	 * For trade rows of type "N", onMenuCommand reads the item list from
	 * current.parent.parent.data; it is set to null after a travel command.
	 */
	public ActionFrame parent;

	/**
	 * Payload of the screen, cast by onMenuCommand according to kind: a Friend for mail screens, a
	 * Packet for auction bids, a MailMessage for received mail, or a Vector of Records for a trade
	 * side.
	 */
	public Object data;

	/**
	 * Built as {byte[]{tab, level}, nameInput} and sent with request code 64.
	 */
	public static Object searchRequest;

	/**
	 * The frame whose kind and data decide how a text command is handled.
	 */
	public static ActionFrame current;

	public static String inputText = "";

	public static String inputCache = "";

	public static String titleInput = "";

	public static String inputBuffer = "";

	public static String nameInput = "";

	public static String levelInput = "";

	public static String noteText = "";

	/**
	 * One-hot selection: a 0x11 row zeroes it and sets one slot to 1, and the search and auction
	 * screens take the last index holding 1.
	 */
	public static byte[] buffer;

	/**
	 * Indexed by the selected buffer slot to get the auction duration sent with request 66.
	 */
	public static int[] amounts;

	public static String labelText = "";

	public static String mailContent = "";

	public static String itemText = "";

	public static String paymentInput = "";

	public static String buyoutPrice = "";

	/**
	 * Pairs {row index, info[1]} for rows of type 0x02, rebuilt by fillMenuIndexes.
	 */
	public static Vector allEntries = new Vector();

	/**
	 * Pairs {row index, info[1]} for rows of type 0x11; a pair's position in this Vector is the
	 * buffer slot the row selects.
	 */
	public static Vector entries = new Vector();

	public int savedState;

	public int savedIndex;

	public String[] buttonLabels = { "查看", "确定", "返回" };

	/**
	 * Compared with activeSlot on screen 0xa3 to choose between message 174 and message 164.
	 */
	public static int chatRowCount;

	public static int rowStep = 1;

	public static int activeSlot = 4;

	public static Friend activeItem;

	public static byte pageMode = 2;

	public static String[][][] cacheText = new String[4][2][5];

	/**
	 * Default key values that "恢复默认" copies into currentKeys, slot by slot.
	 */
	public static final int[][] iconTable = { { 1000, 179, 14, 181, 211, 182, 2, 180, 212 }, { 1000, -1, -1, -1, -1, -1, -1, 203, 223 }, { -1, -1, -1, -1, -1, -1, -1, -1, -1 } };

	/**
	 * Shortcut key layout of 3 rows by 9 slots; "重置清空" sets every slot to 0, and restoring
	 * defaults puts skills at 1000 plus the skill id in row 1, slots 1 to 7.
	 */
	public static int[][] currentKeys = { { -1, -1, -1, -1, -1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1, -1, -1, -1, -1 } };

	/**
	 * Default icons copied into currentIcons on restore.
	 */
	public static final int[][] defaultIcons = { { 13, 221, 209, 219, 214, 220, 218, 222, 212 }, { 13, -1, -1, -1, -1, -1, -1, 55, 62 }, { -1, -1, -1, -1, -1, -1, -1, -1, -1 } };

	public static int[][] currentIcons = { { -1, -1, -1, -1, -1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1, -1, -1, -1, -1 } };

	public static String[][] currentLabels = { { "", "", "", "", "", "", "", "", "" }, { "", "", "", "", "", "", "", "", "" }, { "", "", "", "", "", "", "", "", "" } };

	/**
	 * Returns early on a null or empty window, so the lists keep their previous contents;
	 * otherwise both lists are cleared and refilled in row order.
	 */
	private static void fillMenuIndexes(ChatWindow win) {
		if (win == null || win.rows.isEmpty())
			return;
		ActionFrame.allEntries.removeAllElements();
		ActionFrame.entries.removeAllElements();
		for (int i = 0; i < win.rows.size(); i++) {
			Object[] obj = (Object[]) win.rows.elementAt(i);
			int[] info = (int[]) obj[0];
			if (info[0] == 0x02) {
				allEntries.addElement(new Object[] { new Integer(i), new Integer(info[1]) });
			} else if (info[0] == 0x11) {
				entries.addElement(new Object[] { new Integer(i), new Integer(info[1]) });
			}
		}
	}

	/**
	 * With no rows, the last key code is forwarded as the pending command, so a key press on an
	 * empty menu still takes effect.
	 */
	public final void onMenuCommand(ChatWindow win) {
		if (win.rows.isEmpty()) {
			Game.pendingCommand = Game.lastKeyCode;
			return;
		}
		Object[] obj = (Object[]) win.rows.elementAt(win.selected);
		int[] info = (int[]) obj[0];
		// The row only fires when the cursor is at the row's stored x and y, info[1] and info[2].
		if (win.cursorX != info[1] || win.cursorY != info[2])
			return;
		// The payload is an Integer item id; the method does not return here, but no later branch
		// matches these two codes.
		if (info[0] == 0x00 || info[0] == 0x12) {
			handleMessage(21, Item.findById(((Integer) obj[1]).intValue()));
		}
		if (info[0] == 0x06) {
			Item item = null;
			// The payload is {source letter, index}, and the letter picks which Record Vector the
			// index refers to; an unknown letter leaves item null, and message 21 is still sent.
			Object[] pair = (Object[]) obj[1];
			String type = (String) pair[0];
			int index = ((Integer) pair[1]).intValue();
			if (type.equals("V")) {
				item = ((Record) Item.cacheEntries.elementAt(index)).body;
			} else if (type.equals("G")) {
				item = ((Record) Item.bagItems.elementAt(index)).body;
			} else if (type.equals("S")) {
				item = ((Record) Item.inventory.elementAt(index)).body;
			} else if (type.equals("M")) {
				item = ((Record) Item.warehouseItems.elementAt(index)).body;
			} else if (type.equals("B")) {
				item = ((Record) Item.tradeItems.elementAt(index)).body;
			} else if (type.equals("N")) {
				Vector tradeSide = (Vector) current.parent.parent.data;
				item = ((Record) tradeSide.elementAt(index)).body;
			}
			handleMessage(21, item);
			return;
		}
		if (info[0] == 0x01) {
			try {
				String url = (String) obj[1];
				// Opens the link with the user name and the app title added as query parameters; a
				// ConnectionNotFoundException is ignored.
				Game.midlet.platformRequest(url + "/?username=" + Character.userName + "&version=" + Tribe.appTitle);
			} catch (ConnectionNotFoundException e) {
			}
			return;
		}
		if (info[0] == 0x05) {
			handleMessage(42, current.data);
			return;
		}
		if (info[0] == 0x02) {
			InputForm.openEditForm(win.selected);
			return;
		}
		if (info[0] == 0x07) {
			// Type 0x07 acts only on screen 0xa3; on any other screen the method ends without
			// doing anything.
			if (current.kind == 0xa3) {
				if (chatRowCount == activeSlot) {
					current.data = activeItem;
					handleMessage(174, activeItem);
					return;
				}
				handleMessage(164, activeItem);
				return;
			}
		} else if (info[0] == 0x11) {
			int target = -1;
			// Finds the selected row's position in entries, which is its buffer slot; for example,
			// if entries holds rows 3, 5 and 8, selecting row 5 gives target 1 and buffer becomes
			// {0,1,0,...}.
			for (int i = 0; i < ActionFrame.entries.size(); i++) {
				Object[] ent = (Object[]) ActionFrame.entries.elementAt(i);
				int index = ((Integer) ent[0]).intValue();
				if (win.selected == index) {
					target = i;
					break;
				}
			}
			// Rejects a row that is not in entries, or one whose position has no buffer slot.
			if (target == -1 || target > buffer.length - 1) {
				Game.showMessage(-1, 1, "选项出错！", -1);
				return;
			}
			for (int z = 0; z < buffer.length; z++) {
				buffer[z] = 0;
			}
			buffer[target] = 1;
			current.showScreen(current.kind);
			return;
		} else if (info[0] == 0x04) {
			int[] dest = (int[]) obj[1];
			// A pending dirty player state is cleared and form 23 is shown before travelling.
			if (Character.playerState.dirty) {
				Character.playerState.dirty = false;
				Game.showForm(null, 23);
			}
			// dest is {map id, column, row}; for another map, the loop searches itemScripts for
			// that map id and paths to the matching item position, and reports "too far" only when
			// the last index is reached without a match.
			if (Game.map.mapId != dest[0]) {
				int len = Game.map.itemPositions.length;
				for (int i = 0; i < len; i++) {
					if (Game.map.itemScripts[i] == dest[0]) {
						int explicit = Game.map.itemPositions[i];
						// A blocked position is swapped for an open neighbour, and the move is
						// made only if the result is open.
						if (!Game.pathFinder.isOpenIndex(explicit))
							explicit = Game.pathFinder.findOpenNeighbor(explicit);
						if (Game.pathFinder.isOpenIndex(explicit))
							Game.pathFinder.moveTo(Character.playerState.tempStrB, explicit, Character.playerState.tempLong);
						// Stores the whole destination so that it can be resumed after the map
						// changes.
						for (int z = 0; z < 3; z++)
							TileMap.pendingTile[z] = dest[z];
						break;
					} else if (i == len - 1) {
						Game.showMessage(-1, 1, "目标太远，请自己行走！", -1);
					}
				}
			} else {
				// Clearing pendingTile[0] marks that no cross-map destination is pending.
				TileMap.pendingTile[0] = 0;
				int col = dest[1];
				int row = dest[2];
				if (Game.pathFinder.isOpenCell(row, col)) {
					// Row-major cell index; with mapWidth 50, row 4 and column 7 give 207, and
					// when the diagonal cell is open it becomes 258.
					int idx = row * Game.map.mapWidth + col;
					if (Game.pathFinder.isOpenCell(row + 1, col + 1)) {
						idx = idx + Game.map.mapWidth + 1;
					}
					Game.pathFinder.moveTo(Character.playerState.tempStrB, idx, Character.playerState.tempLong);
				}
			}
			handleMessage(0, (Object) null);
			current.parent = null;
			return;
		} else if (info[0] == 0x03) {
			String cmd = (String) obj[1];
			// Main menu names map to message codes; there is no return, so digit, dialog and
			// per-screen handling still run for the same text.
			if (cmd.equals("人物"))
				handleMessage(1, (Object) null);
			else if (cmd.equals("任务"))
				handleMessage(2, (Object) null);
			else if (cmd.equals("社交"))
				handleMessage(3, (Object) null);
			else if (cmd.equals("商城"))
				handleMessage(4, (Object) null);
			else if (cmd.equals("寻路"))
				handleMessage(5, (Object) null);
			else if (cmd.equals("充值"))
				handleMessage(6, (Object) null);
			else if (cmd.equals("设置"))
				handleMessage(7, (Object) null);
			else if (cmd.equals("地图"))
				handleMessage(8, (Object) null);
			else if (cmd.equals("邮件"))
				handleMessage(9, (Object) null);
			else if (cmd.equals("按键"))
				handleMessage(10, (Object) null);
			else if (cmd.equals("聊天"))
				handleMessage(163, (Object) null);
			else if (cmd.equals("帮助"))
				handleMessage(11, (Object) null);
			else if (cmd.equals("退出"))
				handleMessage(12, (Object) null);

			// In a dialog, a leading digit 1 to 6 becomes key code 49 to 54 (the character codes
			// of '1' to '6'), yes or OK becomes -6, no or back becomes -7, and anything else
			// becomes 0.
			if (Game.inDialog) {
				Game.pendingCommand = cmd.substring(0, 1).equals("1") ? 49 : cmd.substring(0, 1).equals("2") ? 50 : cmd.substring(0, 1).equals("3") ? 51
						: cmd.substring(0, 1).equals("4") ? 52 : cmd.substring(0, 1).equals("5") ? 53 : cmd.substring(0, 1).equals("6") ? 54 : cmd.equals("是") || cmd.equals("确定") ? -6
								: cmd.equals("否") || cmd.equals("返回") ? -7 : 0;
				return;
			}
			int key = 0;

			if (cmd.substring(0, 1).equals("1"))
				key = 49;
			else if (cmd.substring(0, 1).equals("2"))
				key = 50;
			else if (cmd.substring(0, 1).equals("3"))
				key = 51;
			else if (cmd.substring(0, 1).equals("4"))
				key = 52;
			else if (cmd.substring(0, 1).equals("5"))
				key = 53;
			else if (cmd.substring(0, 1).equals("6"))
				key = 54;
			if (key >= 49 && key <= 54) {
				dispatchCommand(key);
			}
			// Back moves on first, and the per-screen switch below still runs with the same text.
			if (cmd.equals("返回")) {
				moveToNext();
			}
			switch (current.kind) {
			case 0x0012:
				if (cmd.equals("搜索")) {
					int tab = -1;
					int level = 0;
					// The last selected slot is the search type; a search needs either a type or a
					// name, the type then defaults to 0, and the level is parsed as a byte, so
					// input outside -128 to 127 throws a NumberFormatException.
					for (int setting = 0; setting < buffer.length; setting++) {
						if (buffer[setting] == 1) {
							tab = setting;
						}
					}
					if (tab == -1 && (nameInput == null || nameInput.equals(""))) {
						Game.showMessage(-1, 1, "类型和物品名字必须有一项不为空！", -1);
						return;
					}
					if (tab == -1)
						tab = 0;
					if (levelInput != null && !levelInput.equals(""))
						level = Byte.parseByte(levelInput);
					searchRequest = new Object[] { new byte[] { (byte) tab, (byte) level }, nameInput };
					// Old results are cleared before the new search is sent, and message 111
					// follows for any command on this screen.
					Packet.results.removeAllElements();
					Game.sendRequest(searchRequest, 64);
				}
				handleMessage(111, (Object) null);
				break;
			case 0x000a:
				// split trailing digits (the slot number) off the command text
				int len = cmd.length();
				// Trailing digits are stripped off; for example, "设置3" gives command "设置" and
				// additional "3", while an all-digit text ends with len 0 and an empty command.
				char last = cmd.charAt(len - 1);
				while (last >= '0' && last <= '9') {
					if (--len > 0)
						last = cmd.charAt(len - 1);
					else
						last = '\0';
				}
				String command = cmd.substring(0, len);
				String additional = cmd.substring(len, cmd.length());
				if (command.equals("重置清空")) {
					for (int optionIndex = 0; optionIndex < currentKeys.length; optionIndex++) {
						for (int optionId = 0; optionId < currentKeys[optionIndex].length; optionId++) {
							currentKeys[optionIndex][optionId] = 0;
							currentIcons[optionIndex][optionId] = -1;
							currentLabels[optionIndex][optionId] = "";
						}
					}
					showScreen(current.kind);
				} else if (command.equals("恢复默认")) {
					for (int optionIndex = 0; optionIndex < currentKeys.length; optionIndex++) {
						for (int optionId = 0; optionId < currentKeys[optionIndex].length; optionId++) {
							currentKeys[optionIndex][optionId] = iconTable[optionIndex][optionId];
							currentIcons[optionIndex][optionId] = defaultIcons[optionIndex][optionId];
							currentLabels[optionIndex][optionId] = rightGraphics[optionIndex][optionId];
						}
					}
					// Skills with a nonzero flag and a level above 0 fill row 1, slots 1 to 7, in
					// list order; skill id 5 gives key 1005, icon 305 and the label "<图标305>"
					// followed by its name.
					int slot = 0;
					for (int skillIndex = 0; skillIndex < SkillData.all.size(); skillIndex++) {
						SkillData skill = (SkillData) SkillData.all.elementAt(skillIndex);
						if (IconTable.skillFlags[skill.skillId] != 0 && skill.level > 0 && slot < currentKeys[1].length - 1) {
							currentKeys[1][1 + slot] = 1000 + skill.skillId;
							currentIcons[1][1 + slot] = 300 + skill.skillId;
							currentLabels[1][1 + slot] = "<图标" + (300 + skill.skillId) + ">" + skill.name;
							slot++;
						}
					}
					showScreen(current.kind);
				} else if (command.equals("设置") && !additional.equals("")) {
					// Passes the slot number, as text, to message 178.
					handleMessage(178, (Object) additional);
					current.buttonLabels[0] = "设置";
				}
				break;
			case 0x0023:
				if (itemText.equals("")) {
					Game.showMessage(-1, 1, "请先选择交易物品！", -1);
				} else {
					int[] resolvedPath = null;
					// A null result means the item cannot be used; otherwise it is {item id, tag},
					// which become the mail item and its tag.
					if ((resolvedPath = parseItemIds()) == null) {
						Game.showMessage(-1, 1, "不可以操作该物品", -1);
						return;
					}
					int itemIdHash = resolvedPath[0];
					int prefix = resolvedPath[1];
					Item item = Item.findById(itemIdHash);
					MailMessage mail = new MailMessage();
					Friend target = (Friend) current.data;
					mail.label = labelText;
					mail.ownerId = target.playerId;
					mail.kind = 2;
					mail.position = new Record();
					mail.position.body = item;
					mail.position.tag = (byte) prefix;
					// The payment is parsed only when entered, then a zero count is rejected;
					// Integer.parseInt throws on non-numeric text.
					if (paymentInput != null && !paymentInput.equals("")) {
						mail.count = Integer.parseInt(paymentInput);
					}
					if (mail.count == 0) {
						Game.showMessage(-1, 1, "付款金额不能为0！", -1);
						return;
					}
					// After sending, two moveToNext calls step back past both mail screens.
					mail.requestUpdate();
					moveToNext();
					moveToNext();
				}
				break;
			case 0x0067:
				if (cmd.equals("开始拍卖")) {
					if (itemText.equals("")) {
						Game.showMessage(-1, 1, "你还没有提交拍卖物品！", -1);
						return;
					}
					int[] resolvedIds;
					if ((resolvedIds = parseItemIds()) == null) {
						Game.showMessage(-1, 1, "不可以拍卖该物品", -1);
						return;
					}
					int targetId = resolvedIds[0];
					int targetTag = resolvedIds[1];
					if (paymentInput == null || paymentInput.equals("")) {
						Game.showMessage(-1, 1, "你还没有填写起拍价！", -1);
						return;
					}
					if (buyoutPrice == null || buyoutPrice.equals("")) {
						Game.showMessage(-1, 1, "你还没有填写一口价！", -1);
						return;
					}
					byte durationIdx = -1;
					// The last selected slot picks the duration from amounts, and all five ints go
					// out with code 66 before the inputs and selection are reset and the screen is
					// redrawn.
					for (int m = 0; m < buffer.length; m++) {
						if (buffer[m] == 1) {
							durationIdx = (byte) m;
						}
					}
					if (durationIdx == -1) {
						Game.showMessage(-1, 1, "你还没有选择拍卖时间！", -1);
						return;
					}
					int duration = amounts[durationIdx];
					int startPrice = Integer.parseInt(paymentInput);
					int fixedPrice = Integer.parseInt(buyoutPrice);
					Game.sendRequest(new int[] { targetId, targetTag, startPrice, fixedPrice, duration }, 66);
					clearInput();
					clearSelection();
					showScreen(0x0067);
				}
				break;
			case 0x00e9:
				// coords holds {current price, buyout price, bid}; refresh queues code 65, and
				// both bidding paths write coords[2] and queue code 67.
				Packet packet = (Packet) current.data;
				if (cmd.equals("刷新")) {
					Game.eventBus.queue(packet, 65);
				} else if (cmd.equals("竞拍")) {
					if (inputBuffer.equals("")) {
						Game.showMessage(-1, 1, "你还没有输入竞拍价！", -1);
						return;
					}
					int bidValue = Integer.parseInt(inputBuffer);
					// A bid below the current price is refused, and the input is refilled with
					// that price plus 1, so a current price of 100 gives "101".
					if (bidValue < packet.coords[0]) {
						Game.showMessage(-1, 1, "你竞标的价格低于当前价！", -1);
						inputBuffer = String.valueOf(packet.coords[0] + 1);
						return;
					}
					packet.coords[2] = bidValue;
					Game.eventBus.queue(packet, 67);
				} else if (cmd.equals("一口价")) {
					packet.coords[2] = packet.coords[1];
					Game.eventBus.queue(packet, 67);
				}
				break;
			case 0x00ec:
				if (buyoutPrice.equals("")) {
					Game.showMessage(-1, 1, "请填写赠送金额！", -1);
				} else {
					// A money gift is mail kind 1, with an empty Item as its body and the amount
					// as its count.
					MailMessage mail = new MailMessage();
					Friend target = (Friend) current.data;
					mail.ownerId = target.playerId;
					mail.kind = 1;
					mail.position = new Record();
					mail.position.body = new Item();
					mail.count = Integer.parseInt(buyoutPrice);
					if (mail.count == 0) {
						Game.showMessage(-1, 1, "赠送金额不能为0！", -1);
						return;
					}
					mail.requestUpdate();
					moveToNext();
					moveToNext();
				}
				break;
			case 0x00ed:
				if (mailContent.equals("")) {
					Game.showMessage(-1, 1, "请书写信件！", -1);
					return;
				} else {
					// A letter is mail kind 3, carrying mailContent as its text.
					MailMessage mail = new MailMessage();
					Friend selected = (Friend) current.data;
					mail.ownerId = selected.playerId;
					mail.kind = 3;
					mail.position = new Record();
					mail.position.body = new Item();
					mail.text = mailContent;
					mail.requestUpdate();
					moveToNext();
					moveToNext();
				}
				break;
			case 0x007b:
				MailMessage mail = (MailMessage) current.data;
				// Mode 3 is sent as the reply on this mail screen, and then the screen is left.
				mail.mode = 3;
				mail.sendResponse();
				moveToNext();
				break;
			case 0x007c:
				mail = (MailMessage) current.data;
				if (cmd.equals("接受")) {
					mail.mode = 1;
					// Accepting an item with tag 22, or a kind 2 mail that asks for payment, first
					// shows confirmation dialog 51 and keeps the mail in Game.pendingMail; any
					// other mail is answered straight away.
					if (mail.position.body.tag == 22) {
						Game.showMessage(51, -1, new StringBuffer(String.valueOf(new String(mail.position.body.attributes))).append("您确认要接受吗？").toString(), 1);
						Game.pendingMail = mail;
					} else if (mail.kind == 2) {
						if (mail.position.body.tag != 22) {
							Game.showMessage(51, -1, new StringBuffer("此邮件需要向对方支付:").append(mail.count).append("金钱,您确认要接受吗？").toString(), 1);
						}
						Game.pendingMail = mail;
					} else {
						mail.sendResponse();
					}
				} else if (cmd.equals("拒绝")) {
					mail.mode = 2;
					mail.sendResponse();
				}
				// The screen is left whichever button was pressed, even when a confirmation is
				// still pending.
				moveToNext();
				break;
			case 0x00c4:
				if (cmd.equals("充值帮助")) {
					// Help shows Game.introText, recharge sends nameInput with code 115, and the
					// code purchase sends Game.verifyCode with its stored callback code.
					Game.showDialog(-15, -1, Game.introText, 1, (byte) 3);
				} else if (cmd.equals("账号充值")) {
					Game.sendRequest(nameInput, 115);
				} else if (cmd.equals("购买验证码")) {
					Game.sendRequest(Game.verifyCode, Game.verifyCallback);
				}
				break;
			}
		}
	}
}
