/*
 * Routes each key press on a mobile Java (MIDP) game to the screen on top of a stack of
 * ActionFrame objects linked through parent, with the static current pointing at the top.
 * dispatchCommand copies the key into current.damage, switches on current.kind to pick a family of
 * screens, then on the key, and either moves a cursor, edits shared static state, opens another
 * screen through handleMessage or sends a request through GameCanvas. Static fields carry state
 * between screens: form text, shortcut pages, furnace slots, and queued trades and price changes
 * that are sent in batches when a screen is left. After the switch, navigation keys update the
 * scroll position from the cursor and damage is cleared so each press is handled once.
 */
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class ActionFrame {

	/**
	 * Screen type of this frame; dispatchCommand branches on it, and 0 is the base frame that the
	 * teleport branch unwinds to by calling moveToNext until it is on top.
	 */
	public short kind;
	/**
	 * Highlighted row in list screens or cell index in grid screens; keys change it by one or by
	 * UiRenderer.columns, and some screens read the parent's value after opening a child.
	 */
	public int selectedIndex;
	/**
	 * Set after each navigation key: a copy of selectedIndex for lists, or selectedIndex divided
	 * by UiRenderer.columns for the bag pane of grid screens.
	 */
	public int scrollOffset;
	/**
	 * Row number of the cursor in the second pane of grid screens, computed as row /
	 * UiRenderer.columns after navigation.
	 */
	public int count;
	/**
	 * Key code of the press being dispatched; branches rewrite it to canonical codes (for example
	 * keypad '6', 54, to -4) so the scroll update at the end sees a direction, and it returns to 0
	 * once the press is handled.
	 */
	public int damage;
	/**
	 * Cursor position in two-dimensional screens such as the teleport grid, the tab bar of kind
	 * 163 and the role screens.
	 */
	public int column;
	/**
	 * Vertical cursor in grid screens; the furnace screen also uses it as the number of slots
	 * filled so far.
	 */
	public int row;
	/**
	 * Which part of a multi-part screen has focus (for example 0 bag and 1 equipment); the skill
	 * tree stores the selected skill's list index here instead.
	 */
	public int activeListId;
	/**
	 * When this is 0 on any frame other than kind 0, only the right soft key is accepted and it
	 * leaves the frame; paging in kinds 27 and 156 sets it back to 0 after each request.
	 */
	public int extraCount;
	/**
	 * Frame this one was opened over; child screens read its kind, selection and data to decide
	 * what their keys do.
	 */
	public ActionFrame parent;
	/**
	 * Screen payload, usually Object[]{menu, argument} where the menu holds labels, disabled
	 * flags, key codes and target screen kinds.
	 */
	public Object data;
	/**
	 * Value handed from one screen to the next: a shortcut label, a list index as Integer, an
	 * InputForm for kind 198 or a skill group index for kind 205.
	 */
	public static Object selectedValue;
	/**
	 * Top of the frame stack; every branch of dispatchCommand reads and edits this frame rather
	 * than the receiver.
	 */
	public static ActionFrame current;
	public static String inputText = "";
	/**
	 * Credentials for kinds 191 and 192, which accept them only when both are at least four
	 * characters long.
	 */
	public static String userName = "";
	public static String password = "";
	public static String phoneNumber = "";
	public static String roleName = "";
	/**
	 * Text typed on kind 139; when the parent is 134 its first character chooses the shortcut key
	 * a skill is bound to.
	 */
	public static String inputBuffer = "";
	public static String cardNumber = "";
	public static String cardPassword = "";
	/**
	 * One flag per option, 1 meaning chosen; the first index set to 1 picks the login mode on kind
	 * 183 and the card value on kind 197.
	 */
	public static byte[] optionFlags;
	/**
	 * Card values indexed like optionFlags; a value of 0 stops the recharge request from being
	 * sent.
	 */
	public static int[] cardValues;
	public static String extraText = "";
	public static String itemCountText = "";
	public static String noticeTitle = "";
	public static String noticeContent = "";
	public static String oldPassword = "";
	public static String newPassword = "";
	public static String confirmPassword = "";
	/**
	 * Two entries whose second element is the Integer line index in the popup: element 0 is the
	 * price field and element 1 the count field of kinds 131 and 132.
	 */
	public static Vector inputFields = new Vector<>();
	public static Vector extraList = new Vector<>();
	public int touchState;
	public int pointerX;
	/**
	 * Three soft-key captions; element 1 is rewritten by the quest screen according to the quest
	 * state and by the skill tree when a skill is selected.
	 */
	public String[] buttonLabels = {"\u67e5\u770b", "\u786e\u5b9a", "\u8fd4\u56de"};
	/**
	 * Tab shown on kind 163, selecting which of UiRenderer.tabAreas receives the keys.
	 */
	public static int tabIndex;
	/**
	 * Number of text lines the chat area gets when the settings screen is left; the settings rows
	 * cycle it through 0 to 4.
	 */
	public static int chatRowCount = 1;
	/**
	 * Tab on which pressing fire over an empty text area opens screen 174 instead of following a
	 * link.
	 */
	public static int lastTab = 4;
	/**
	 * Friend built by kind 155 from the selected message, kept for the screen it opens.
	 */
	public static Friend activeItem;
	/**
	 * Raw image bytes; the next right soft key on kind 0 decodes them into captchaImage, nulls
	 * them and shows the input dialog, so the dialog appears once per image.
	 */
	public static byte[] captchaBytes = null;
	public static Image captchaImage = null;
	/**
	 * Five furnace slots filled from kind 159; they are emptied by target 161, after a request is
	 * sent, and when kind 158 is left.
	 */
	public static Item[] slots = new Item[5];
	/**
	 * Items whose cost was edited on kind 98; they are sent as {itemId, cost} pairs with command
	 * 94 when a storage screen or menu flushes them.
	 */
	public static Vector changedItems = new Vector<>();
	public static Vector recentItems = new Vector<>();
	public static Vector removedItems = new Vector<>();
	/**
	 * Queued item moves as Object[]{Integer itemId, Byte count, Byte type}; flushing turns them
	 * into an int[n][3] array sent with code 47.
	 */
	public static Vector pendingTrades = new Vector<>();
	public static Vector queuedItems = new Vector<>();
	/**
	 * Cycled through 0 to 4 by the settings screen.
	 */
	public static byte colorTheme = 2;
	/**
	 * Index into nameDisplayModes, cycled by the settings screen in both directions.
	 */
	public static byte fontIndex = 3;
	/**
	 * Index cycled over themes.length by the settings screen.
	 */
	public static byte themeIndex = 3;
	/**
	 * Taken from the chosen entry of menu 223 and sent to the server plus one with command 106.
	 */
	public static byte fightMode;
	/**
	 * Labels shown for the row that cycles fontIndex; its length bounds that cycle.
	 */
	public static final String[] nameDisplayModes = {"\u9690\u85cf\u540d\u5b57", "\u663e\u793a\u5e2e\u4f1a",
			"\u663e\u793a\u540d\u5b57", "\u663e\u793a\u79f0\u53f7"};
	/**
	 * Thirty-two action codes; kind 178 treats rows from length - 2 onwards as extra entries
	 * numbered from 0.
	 */
	public static int[] shortcutActions = {209, 218, 210, 215, 216, 223, 61, 211, 211, 217, 214, 212, 213, 221, 222,
			219, 220, 58, 67, 55, 62, 13, -1, -1, -1, -1, -1, -1, -1, -1, 153, 155};
	/**
	 * Skill names per group and slot (two groups of five), written from kind 178 when its parent
	 * is 205.
	 */
	public static String[][] skillNames = {{"\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a"},
			{"\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a"}};
	/**
	 * Key values stored alongside skillNames for the same group and slot.
	 */
	public static int[][] skillCounts = new int[2][5];
	public static int[][][] skillSlots = new int[4][2][5];
	/**
	 * Shortcut page in use on kind 0, between 0 and 2; '0' cycles it.
	 */
	public static int shortcutPage = 0;
	/**
	 * Key code triggered by each of the nine keypad shortcuts on each of three pages; -1 marks an
	 * empty slot.
	 */
	public static int[][] currentKeys = {{-1, -1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1, -1},
			{-1, -1, -1, -1, -1, -1, -1, -1, -1}};
	/**
	 * Icon per shortcut slot; page 2 is offered only when one of its icons is 0 or more.
	 */
	public static int[][] currentIcons = {{-1, -1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1, -1},
			{-1, -1, -1, -1, -1, -1, -1, -1, -1}};
	/**
	 * Markup label per shortcut slot, passed to handleMessage and stored in selectedValue when the
	 * shortcut fires.
	 */
	public static String[][] currentLabels = {{"", "", "", "", "", "", "", "", ""}, {"", "", "", "", "", "", "", "", ""},
			{"", "", "", "", "", "", "", "", ""}};
	public static Image iconImage;
	public static Image[] iconImages;
	public static Image frameImage;
	public static Image backgroundImage;
	public static Image cursorImage;
	public static int frameCounter;

	/**
	 * Handles one key press for the frame on top. keyCode 0 is ignored. A plain break out of an
	 * inner key switch reaches that family's trailing moveToNext, while break dispatch skips it;
	 * early returns also skip the scroll update and the reset of damage.
	 */
	public final void dispatchCommand(int keyCode) {
		if (keyCode == 0) {
			return;
		}
		// Every branch below reads current without a check, so a frame must already be on top when
		// keys arrive.
		if (current != null) {
			current.damage = keyCode;
		}
		// '*' acts as the left soft key outside the main screen, '#' always as the right soft key
		if (current.kind != 0 && current.damage == 42) {
			current.damage = -6;
		} else if (current.damage == 35) {
			current.damage = -7;
		}
		// A visible hint is dismissed by the right soft key, and the same press still goes on to
		// the screen's own handling.
		if (GameCanvas.hintVisible && current.damage == -7) {
			GameCanvas.hintVisible = false;
		}
		// A frame with extraCount 0 outside the base screen drops every key except the right soft
		// key, which leaves it.
		if (current.kind != 0 && current.extraCount == 0) {
			if (current.damage == -7) {
				moveToNext();
			}
			return;
		}
		// The label lets any nested branch jump straight to the scroll update after the whole
		// switch with break dispatch.
		dispatch: switch (current.kind) {
		case 0:
			// Until resources are ready, key presses on the base frame have no effect and damage
			// is left set.
			if (!Resources.ready) {
				return;
			}
			switch (current.damage) {
			// In priority order: show a pending captcha, open screen 31 while actors are queued,
			// clear an existing target, or open screen 31 when there is none; the last two also
			// end any interaction and clear queued hints.
			case -7:
				if (captchaBytes != null) {
					captchaImage = Image.createImage(captchaBytes, 0, captchaBytes.length);
					captchaBytes = null;
					GameCanvas.showDialog(92, 0,
							new StringBuffer()
									.append("\u8f93\u5165\u9a8c\u8bc1\u7801\r\n<\u9a8c\u8bc1>\r\n<\u8f93\u5165\u6587\u5b57")
									.append(GameCanvas.captchaCode).append(">\r\n<\u786e\u5b9a\u786e\u5b9a>").toString(), 2);
					break dispatch;
				}
				if (!GameActor.queuedActors.isEmpty()) {
					handleMessage(31, (Object) null);
					break dispatch;
				}
				if (Character.playerState.target == null) {
					handleMessage(31, (Object) null);
				} else {
					Character.playerState.target.highlighted = false;
					Character.playerState.target = null;
				}
				GameActor.interacting = false;
				UiRenderer.hintQueue.removeAllElements();
				break dispatch;
			// Fire acts on the target by targetType: 0 opens screen 38 with a Friend built from
			// the target's id and name, 2 opens 24, 3 opens 1, and 1 starts an interaction routed
			// by whether targetId is at least 100. Without a target the nearby actors are offered
			// for choosing one.
			case -5:
				if (!GameActor.nearby.isEmpty()) {
					if (Character.playerState.target != null) {
						if (Character.playerState.target.targetType == 0) {
							Friend friend = new Friend(Character.playerState.target.id);
							friend.name = Character.getOrCreate(Character.playerState.target.id).name;
							handleMessage(38, friend);
							// When current.data is null after handleMessage(38), moveToNext runs
							// at once.
							if (current.data == null) {
								moveToNext();
							}
						} else if (Character.playerState.target.targetType == 2) {
							handleMessage(24, (Object) null);
						} else if (Character.playerState.target.targetType == 3) {
							handleMessage(1, (Object) null);
						} else if (Character.playerState.target.targetType == 1) {
							GameActor.interacting = true;
							if (Character.playerState.targetId >= 100) {
								interactNpc(Character.playerState.targetId);
							} else {
								interactActor(Character.playerState.targetId);
							}
						}
					} else {
						UiRenderer.showTargets(GameActor.nearby);
					}
				}
				break dispatch;
			case 42:
				handleMessage(163, (Object) null);
				break dispatch;
			case 48: {
				// the third shortcut page only shows when it holds something
				shortcutPage++;
				// The page count is 2 while every icon on page 2 is negative and 3 as soon as one
				// is 0 or more; shortcutPage is then passed through UiRenderer.wrap with that
				// count.
				int pageCount = 2;
				for (int i = 0; i < currentIcons[2].length; i++) {
					if (currentIcons[2][i] >= 0) {
						pageCount = 3;
						break;
					}
				}
				shortcutPage = UiRenderer.wrap(shortcutPage, pageCount);
				break dispatch;
			}
			// Keys '1' to '9' (codes 49 to 57) use slot key - 49 of the shown page, so '3' (51)
			// uses index 2; the slot's label goes to selectedValue and its key code, -1 when
			// empty, goes to handleMessage.
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
				selectedValue = currentLabels[shortcutPage][this.damage - 49];
				handleMessage(currentKeys[shortcutPage][this.damage - 49], currentLabels[shortcutPage][this.damage - 49]);
				break dispatch;
			default:
				break dispatch;
			}
		// Popup menus: a press equal to an entry's key code triggers that entry, select keys
		// trigger the highlighted one, and up/down move the highlight. Disabled entries are never
		// triggered.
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
		case 235: {
			// popup menu: { { labels, disabled, keyCodes, targets, [itemIds] }, argument }
			Object[] frameData = (Object[]) current.data;
			Object[] menu = (Object[]) frameData[0];
			boolean[] disabled = (boolean[]) menu[1];
			int[] keyCodes = (int[]) menu[2];
			int[] targets = (int[]) menu[3];
			// After a key match triggers an entry the loop stops and the key switch below still
			// runs; a matched key that is not a select or direction key falls to its default and
			// leaves through break dispatch.
			for (int i = 0; i < keyCodes.length; i++) {
				if (current.damage == keyCodes[i]) {
					if (keyCodes[i] != -1) {
						current.selectedIndex = i;
						if (!disabled[current.selectedIndex]) {
							// Kind 48 menus carry a fifth array of item ids, and the chosen id
							// becomes selectedValue before the target screen opens.
							if (current.kind == 48) {
								int[] itemIds = (int[]) menu[4];
								selectedValue = new Integer(itemIds[current.selectedIndex]);
							}
							// 219 passes the entry's index, 223 stores and sends a fight mode, 66
							// handles targets 126, 148, 18 and 103 itself, and every other menu
							// passes the menu's argument, frameData[1], to the entry's target.
							if (current.kind == 219) {
								handleMessage(targets[current.selectedIndex], new Integer(current.selectedIndex));
							} else if (current.kind == 223) {
								fightMode = (byte) targets[current.selectedIndex];
								GameCanvas.sendCommand(new Byte((byte) (fightMode + 1)), 106);
								moveToNext();
							} else if (current.kind == 66) {
								if (targets[current.selectedIndex] == 126) {
									GameCanvas.sendRequest(null, 111);
									handleMessage(126, (Object) null);
								} else if (targets[current.selectedIndex] == 148) {
									// Target 148 gets a freshly built GameAction with id -2, type
									// 104 and param -100, refreshed before it is handed over.
									GameAction action = new GameAction();
									action.id = -2;
									action.title = "\u4fe1\u606f\u516c\u544a";
									action.type = 104;
									action.param = -100;
									action.visible = true;
									action.refresh();
									handleMessage(148, action);
								} else if (targets[current.selectedIndex] == 18 || targets[current.selectedIndex] == 103) {
									// Targets 18 and 103 first close menus and reset the view,
									// then open their screen with no argument.
									closeMenus();
									resetView();
									handleMessage(targets[current.selectedIndex], (Object) null);
								}
							} else {
								handleMessage(targets[current.selectedIndex], frameData[1]);
							}
						}
					}
					break;
				}
			}
			// The right soft key breaks only this inner switch and so reaches the moveToNext that
			// leaves the menu.
			switch (current.damage) {
			case -7:
			case 35:
				break;
			// Same triggering rules as the key match above, applied to the highlighted entry.
			case -6:
			case -5:
			case 42:
				if (!disabled[current.selectedIndex]) {
					if (current.kind == 48) {
						int[] itemIds = (int[]) menu[4];
						selectedValue = new Integer(itemIds[current.selectedIndex]);
					}
					if (current.kind == 219) {
						handleMessage(targets[current.selectedIndex], new Integer(current.selectedIndex));
					} else {
						if (current.kind == 223) {
							fightMode = (byte) targets[current.selectedIndex];
							GameCanvas.sendCommand(new Byte((byte) (fightMode + 1)), 106);
							break;
						}
						if (current.kind == 66) {
							if (targets[current.selectedIndex] == 126) {
								GameCanvas.sendRequest(null, 111);
								handleMessage(126, (Object) null);
							} else if (targets[current.selectedIndex] == 148) {
								GameAction action = new GameAction();
								action.id = -2;
								action.title = "\u4fe1\u606f\u516c\u544a";
								action.type = 104;
								action.param = -100;
								action.visible = true;
								action.refresh();
								handleMessage(148, action);
							} else if (targets[current.selectedIndex] == 18 || targets[current.selectedIndex] == 103) {
								closeMenus();
								resetView();
								handleMessage(targets[current.selectedIndex], (Object) null);
							}
						} else {
							handleMessage(targets[current.selectedIndex], frameData[1]);
						}
					}
				}
				break dispatch;
			// Only kind 31 pages sideways, by UiRenderer.pageSize entries; up and down step by one
			// in every menu.
			case -4:
				if (current.kind == 31) {
					current.selectedIndex += UiRenderer.pageSize;
				}
				break dispatch;
			case -3:
				if (current.kind == 31) {
					current.selectedIndex -= UiRenderer.pageSize;
				}
				break dispatch;
			case -2:
				current.selectedIndex++;
				break dispatch;
			case -1:
				current.selectedIndex--;
				break dispatch;
			default:
				break dispatch;
			}
			moveToNext();
			break;
		}
		// List screens sharing one key map: the right soft key does kind-specific cleanup and
		// leaves, select keys act on the highlighted row, and keypad 2, 4, 6 and 8 are rewritten
		// to the direction codes.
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
			switch (current.damage) {
			// 195 ignores this key; 22, 68, 69, 71, 72, 17 and 238 clear GameCanvas.listCache; 7
			// applies settings; 187 and 188 cancel the server list loader; 27, 156 and 111 reset
			// paging; 205 sets state 3 and leaves one frame early. All of them then reach the
			// moveToNext after the switch.
			case -7:
				if (current.kind == 195) {
					return;
				}
				if (current.kind != 22 && current.kind != 68 && current.kind != 69 && current.kind != 71
						&& current.kind != 72 && current.kind != 17 && current.kind != 238) {
					if (current.kind == 7) {
						// leaving the settings screen applies and stores them
						UiRenderer.chatArea.setBounds(UiRenderer.chatArea.x,
								UiRenderer.screenHeight - 22 - chatRowCount * TextArea.lineHeight,
								UiRenderer.screenWidth, chatRowCount * TextArea.lineHeight);
						UiRenderer.chatArea.scrollY = 0;
						UiRenderer.chatArea.layout();
						UiRenderer.chatArea.offset = 0;
						UiRenderer.chatExpanded = false;
						GameCanvas.setState(2);
						// Seven boolean settings go into one flag byte through UiRenderer.packFlag
						// at positions 2, 3, 4, 6, 0, 1 and 7 (settings 6, 7, 8, 9, 0, 1, 2) and
						// are sent with command 100; setting 5 instead starts or stops the music
						// locally.
						byte flags = UiRenderer.packFlag(GameCanvas.settings[6], 2, (byte) 0);
						flags = UiRenderer.packFlag(GameCanvas.settings[7], 3, flags);
						flags = UiRenderer.packFlag(GameCanvas.settings[8], 4, flags);
						flags = UiRenderer.packFlag(GameCanvas.settings[9], 6, flags);
						flags = UiRenderer.packFlag(GameCanvas.settings[0], 0, flags);
						flags = UiRenderer.packFlag(GameCanvas.settings[1], 1, flags);
						flags = UiRenderer.packFlag(GameCanvas.settings[2], 7, flags);
						if (GameCanvas.settings[5]) {
							GameCanvas.soundPlayer.play(Resources.musicTrack);
						} else {
							GameCanvas.soundPlayer.stop();
						}
						GameCanvas.sendCommand(new Byte(flags), 100);
						break;
					}
					if (current.kind != 187 && current.kind != 188) {
						if (current.kind != 27 && current.kind != 156 && current.kind != 111) {
							if (current.kind == 205) {
								GameCanvas.setState(3);
								moveToNext();
							}
							break;
						}
						// Paging is reset so the list opens on its first page next time.
						GameCanvas.prevPage = 0;
						GameCanvas.nextPage = 0;
						GameCanvas.pageOffset = 0;
						break;
					}
					// Leaving a server list stops any loader still fetching it.
					if (GameCanvas.serverListLoader != null) {
						GameCanvas.serverListLoader.cancel();
						GameCanvas.serverListLoader = null;
					}
					break;
				}
				GameCanvas.listCache.removeAllElements();
				break;
			case -6:
			case -5:
			case 53: {
				// A frame without data, or whose menu slot is null, ignores select keys; a failed
				// cast is logged and the press ends.
				Object[] frameData;
				Object[] menu;
				try {
					if (current.data == null) {
						break dispatch;
					}
					frameData = (Object[]) current.data;
					if (frameData[0] == null) {
						break dispatch;
					}
					menu = (Object[]) frameData[0];
				} catch (Exception e) {
					e.printStackTrace();
					break dispatch;
				}
				// On the settings screen, select steps the highlighted option forward: key 114
				// over themes.length, 115 over the display modes, 116 and 109 over 0 to 4, and any
				// other row within GameCanvas.settings toggles that boolean. Each label keeps its
				// text up to ':' and gets the new value after it; disabled rows return at once.
				if (current.kind == 7) {
					String[] labels = (String[]) menu[0];
					int[] keyCodes = (int[]) menu[2];
					boolean[] disabled = (boolean[]) menu[1];
					if (disabled[current.selectedIndex]) {
						return;
					}
					if (keyCodes[current.selectedIndex] == 114) {
						// Example: with 4 themes and themeIndex 3 the next value is (3 + 1) % 4 =
						// 0, and a label "X:3" becomes "X:0".
						themeIndex = (byte) ((themeIndex + 1) % themes.length);
						labels[current.selectedIndex] = new StringBuffer()
								.append(labels[current.selectedIndex].substring(0, labels[current.selectedIndex].indexOf(":")))
								.append(":").append(themeIndex).toString();
						break dispatch;
					}
					if (keyCodes[current.selectedIndex] == 115) {
						fontIndex = (byte) ((fontIndex + 1) % nameDisplayModes.length);
						labels[current.selectedIndex] = nameDisplayModes[fontIndex];
						break dispatch;
					}
					if (keyCodes[current.selectedIndex] == 116) {
						colorTheme = (byte) ((colorTheme + 1) % 5);
						labels[current.selectedIndex] = new StringBuffer()
								.append(labels[current.selectedIndex].substring(0, labels[current.selectedIndex].indexOf(":")))
								.append(":").append(colorTheme).toString();
						break dispatch;
					}
					if (keyCodes[current.selectedIndex] == 109) {
						// From 4 the result is (4 + 1 + 5) % 5 = 0, so zero rows is a reachable
						// value; the added 5 does not change forward steps.
						chatRowCount = (byte) ((chatRowCount + 1 + 5) % 5);
						labels[current.selectedIndex] = new StringBuffer()
								.append(labels[current.selectedIndex].substring(0, labels[current.selectedIndex].indexOf(":")))
								.append(":").append(chatRowCount).toString();
						break dispatch;
					}
					// Rows beyond the settings array change nothing.
					if (current.selectedIndex < GameCanvas.settings.length) {
						GameCanvas.settings[current.selectedIndex] = !GameCanvas.settings[current.selectedIndex];
						String state = GameCanvas.settings[current.selectedIndex] ? ":\u5f00\u542f" : ":\u5173\u95ed";
						labels[current.selectedIndex] = new StringBuffer()
								.append(labels[current.selectedIndex].substring(0, labels[current.selectedIndex].indexOf(":")))
								.append(state).toString();
					}
					break dispatch;
				}
				// Kinds 25 to 30 and 4 are handled after this block; the others are tested one by
				// one inside it.
				if (current.kind != 25 && current.kind != 26 && current.kind != 27 && current.kind != 28
						&& current.kind != 29 && current.kind != 30 && current.kind != 4) {
					// The first row's key code 22 opens its screen directly; other rows are quests
					// shifted by one, so row 1 is quest 0. A null or empty list, or a row past its
					// end, returns.
					if (current.kind == 2) {
						int[] keyCodes = (int[]) menu[2];
						if (keyCodes[current.selectedIndex] == 22) {
							handleMessage(keyCodes[current.selectedIndex], (Object) null);
							break dispatch;
						}
						int questIndex = current.selectedIndex - 1;
						Vector quests = (Vector) frameData[1];
						if (quests != null && !quests.isEmpty() && questIndex < quests.size()) {
							Quest quest = (Quest) quests.elementAt(questIndex);
							handleMessage(keyCodes[current.selectedIndex], quest);
							break dispatch;
						}
						return;
					}
					if (current.kind == 22) {
						GameCanvas.sendRequest(null, 91);
						break dispatch;
					}
					// 136 passes the row's value from the menu's fourth array as an Integer.
					if (current.kind == 136) {
						int[] keyCodes = (int[]) menu[2];
						int[] values = (int[]) menu[3];
						handleMessage(keyCodes[current.selectedIndex], new Integer(values[current.selectedIndex]));
						break dispatch;
					}
					if (current.kind == 6) {
						closeMenus();
						handleMessage(100, frameData[1]);
						break dispatch;
					}
					if (current.kind == 9) {
						handleMessage(((int[]) menu[2])[current.selectedIndex], (Object) null);
						break dispatch;
					}
					// 118 opens a sent letter with 123 and 117 a received one with 124; empty mail
					// lists do nothing.
					if (current.kind == 118) {
						if (Letter.sent.isEmpty()) {
							break dispatch;
						}
						handleMessage(123, (Letter) Letter.sent.elementAt(current.selectedIndex));
						break dispatch;
					}
					if (current.kind == 117) {
						if (Letter.received.isEmpty()) {
							break dispatch;
						}
						handleMessage(124, (Letter) Letter.received.elementAt(current.selectedIndex));
						break dispatch;
					}
					if (current.kind != 126 && current.kind != 128) {
						// 138 shows an item's text: a cached title is displayed at once; otherwise
						// a NetItem with an empty title is cached and requested with code 109, so
						// a second press before the reply finds a non-null empty title and shows
						// it. Screen 135 opens either way, and negative item ids do nothing.
						if (current.kind == 138) {
							Vector list = (Vector) frameData[1];
							if (list.isEmpty()) {
								break dispatch;
							}
							NetItem item = (NetItem) ((Object[]) list.elementAt(current.selectedIndex))[1];
							if (item.itemId < 0) {
								break dispatch;
							}
							NetItem cached = (NetItem) GameAction.cache.get(new Integer(item.itemId));
							if (cached != null && cached.title != null) {
								UiRenderer.mainArea.setText(cached.title);
							} else {
								// not loaded yet: cache a placeholder and ask the server
								NetItem request = new NetItem(item.itemId, "");
								GameAction.cache.put(new Integer(request.itemId), request);
								UiRenderer.mainArea.clear();
								GameCanvas.connection.send(request, 109);
							}
							handleMessage(135, (Object) null);
							break dispatch;
						}
						if (current.kind == 141) {
							Vector list = (Vector) frameData[1];
							if (list.isEmpty()) {
								break dispatch;
							}
							handleMessage(142, list.elementAt(current.selectedIndex));
							break dispatch;
						}
						// The id is narrowed to a byte for request 133 but passed whole to screen
						// 149, after GameAction.sharedList is emptied.
						if (current.kind == 148) {
							Vector list = (Vector) frameData[1];
							if (list.isEmpty()) {
								break dispatch;
							}
							NetItem item = (NetItem) ((Object[]) list.elementAt(current.selectedIndex))[1];
							GameAction.sharedList.removeAllElements();
							GameCanvas.sendRequest(new Byte((byte) item.itemId), 133);
							handleMessage(149, new Integer(item.itemId));
							break dispatch;
						}
						// 149 carries {list, argument}; an empty list still opens 150, with a null
						// item.
						if (current.kind == 149) {
							Object[] gangData = (Object[]) frameData[1];
							Vector list = (Vector) gangData[0];
							if (list.isEmpty()) {
								handleMessage(150, new Object[]{null, gangData[1]});
								break dispatch;
							}
							NetItem item = (NetItem) list.elementAt(current.selectedIndex);
							handleMessage(150, new Object[]{item, gangData[1]});
							break dispatch;
						}
						if (current.kind == 156) {
							Vector list = (Vector) frameData[1];
							if (list.isEmpty()) {
								break dispatch;
							}
							handleMessage(232, (Friend) list.elementAt(current.selectedIndex));
							break dispatch;
						}
						if (current.kind == 226) {
							Vector list = (Vector) frameData[1];
							if (list.isEmpty()) {
								break dispatch;
							}
							handleMessage(227, (Friend) list.elementAt(current.selectedIndex));
							break dispatch;
						}
						// 144 opens 157 with the avatar entry and shows the entry's second element
						// in the main text area.
						if (current.kind == 144) {
							if (GameCanvas.avatarList.isEmpty()) {
								break dispatch;
							}
							Object[] avatar = (Object[]) GameCanvas.avatarList.elementAt(current.selectedIndex);
							handleMessage(157, avatar);
							UiRenderer.mainArea.setText((String) avatar[1]);
							break dispatch;
						}
						if (current.kind != 88 && current.kind != 89) {
							if (current.kind != 187 && current.kind != 188) {
								// 195 sends the chosen entry's second element with code 4; a null
								// or empty list, or an index past its end, returns.
								if (current.kind == 195) {
									Object source = frameData[1];
									if (source == null) {
										return;
									}
									Vector list = (Vector) source;
									if (!list.isEmpty() && current.selectedIndex <= list.size() - 1) {
										Object[] entry = (Object[]) list.elementAt(current.selectedIndex);
										GameCanvas.sendRequest(entry[1], 4);
										break dispatch;
									}
									return;
								}
								// 205 opens InputForm 0 for row key 206 and screen 178 for key
								// 178; other rows do nothing.
								if (current.kind == 205) {
									int[] keyCodes = (int[]) menu[2];
									if (keyCodes[current.selectedIndex] == 206) {
										InputForm.open(0);
										break dispatch;
									}
									if (keyCodes[current.selectedIndex] == 178) {
										handleMessage(keyCodes[current.selectedIndex], (Object) null);
									}
									break dispatch;
								}
								// Element 1 of a destination is its id and element 2 its fare. A
								// fare above Character.gold shows a dialog and sends nothing;
								// otherwise {station id, destination id, fare} goes out with code
								// 84 and two frames are left, one here and one after the switch.
								if (current.kind == 210) {
									GameAction station = (GameAction) frameData[1];
									Object[] destination = (Object[]) station.destinations.elementAt(current.selectedIndex);
									short fare = (Short) destination[2];
									short destinationId = (Short) destination[1];
									if (fare > Character.gold) {
										GameCanvas.showDialog(-1, 1, "\u94b1\u4e0d\u591f,\u65e0\u6cd5\u4f20\u9001", -1);
										break dispatch;
									}
									GameCanvas.sendRequest(new Object[]{new short[]{station.id, destinationId, fare}, ""}, 84);
									moveToNext();
									break;
								}
								if (current.kind == 75) {
									handleMessage(80, ((Vector) frameData[1]).elementAt(current.selectedIndex));
									break dispatch;
								}
								if (current.kind == 221) {
									handleMessage(80, ((Vector) frameData[1]).elementAt(current.selectedIndex));
									break dispatch;
								}
								// 111 opens 222 with the matching Packet.entries element; a
								// missing or empty list, or a row past its end, returns.
								if (current.kind == 111) {
									if (Packet.entries == null || Packet.entries.isEmpty()
											|| current.selectedIndex > Packet.entries.size() - 1) {
										return;
									}
									handleMessage(222, Packet.entries.elementAt(current.selectedIndex));
								}
								break dispatch;
							}
							Object source = frameData[1];
							if (source == null) {
								return;
							}
							// server list: { name, "http://host/path", serverName }, last row is the refresh entry
							String[][] servers = (String[][]) source;
							// Every row but the last picks a server. Characters from index 7 up to
							// the first '/' after it become the host and the rest, slash included,
							// the path; without such a slash both keep their previous values.
							if (current.selectedIndex < servers.length - 1) {
								GameCanvas.selectedServer = servers[current.selectedIndex];
								int slash;
								if ((slash = GameCanvas.selectedServer[1].indexOf("/", 7)) != -1) {
									ServerAddress.host = GameCanvas.selectedServer[1].substring(7, slash);
									ServerAddress.path = GameCanvas.selectedServer[1].substring(slash,
											GameCanvas.selectedServer[1].length());
								}
								Connection.serverName = GameCanvas.selectedServer[2];
								// 187 opens the connection and sends request 2 when not yet
								// connected, or opens 191 when connected; 188 opens 192. Either
								// way the cached server list is emptied and its loader cancelled.
								if (current.kind == 187) {
									if (!GameCanvas.connected) {
										GameCanvas.loginReady = false;
										if (GameCanvas.connection == null) {
											GameCanvas.connection = new Connection(GameCanvas.midlet);
										}
										GameCanvas.connection.open();
										GameCanvas.sendRequest(null, 2);
									} else {
										this.handleMessage(191, (Object) null);
									}
								} else if (current.kind == 188) {
									this.handleMessage(192, (Object) null);
								}
								GameCanvas.serverList.removeAllElements();
								if (GameCanvas.serverListLoader != null) {
									GameCanvas.serverListLoader.cancel();
									GameCanvas.serverListLoader = null;
								}
								break dispatch;
							}
							// The last row reloads the server list by constructing a Connection
							// with a fixed address and the current login mode.
							new Connection(GameCanvas.midlet, "server.example:8899/game/center", GameCanvas.loginMode);
							break dispatch;
						}
						// 88 and 89 send the chosen player id and the item of the record in the
						// parent frame's data with code 119; the first value is mode - 1, which is
						// 2 for 88 and 1 for 89.
						Object source = frameData[1];
						if (source == null) {
							return;
						}
						Vector list = (Vector) source;
						int mode = 3;
						if (current.kind == 89) {
							mode = 2;
						}
						Record record = (Record) ((Object[]) current.parent.data)[1];
						GameCanvas.sendRequest(new int[]{mode - 1, ((Friend) list.elementAt(current.selectedIndex)).playerId,
								record.body.itemId}, 119);
						break dispatch;
					}
					// 126 and 128 open 127 with the highlighted entry, or with null when the list
					// is empty.
					Vector list = (Vector) frameData[1];
					if (list.isEmpty()) {
						handleMessage(127, (Object) null);
						break dispatch;
					}
					handleMessage(127, list.elementAt(current.selectedIndex));
					break dispatch;
				}
				// 25 reads the nearby players and the others their own list; a null or empty list
				// returns.
				Object source = current.kind == 25 ? GameActor.nearbyPlayers : frameData[1];
				if (source == null) {
					return;
				}
				Vector list = (Vector) source;
				if (list.isEmpty()) {
					return;
				}
				if (list.size() > 0) {
					if (current.kind == 25) {
						int actorId = ((GameActor) list.elementAt(current.selectedIndex)).id;
						Friend friend = new Friend(actorId);
						friend.name = Character.getOrCreate(actorId).name;
						handleMessage(38, friend);
					} else if (current.kind == 26) {
						handleMessage(44, list.elementAt(current.selectedIndex));
					} else if (current.kind == 27) {
						// Rows whose key code is 47 or 225 (kind 27) or 60 or 62 (kind 28) run
						// their command; any other row r is list element r - 2.
						int[] keyCodes = (int[]) menu[2];
						if (keyCodes[current.selectedIndex] != 47 && keyCodes[current.selectedIndex] != 225) {
							// the first two rows are commands, players follow
							Friend friend = (Friend) list.elementAt(current.selectedIndex - 2);
							if (friend.playerId == GameCanvas.localPlayer.id) {
								GameCanvas.messageLog.add("\u4f60\u4e0d\u80fd\u5bf9\u81ea\u5df1\u64cd\u4f5c\uff01", 16711680);
								return;
							}
							handleMessage(49, friend);
						} else {
							handleMessage(keyCodes[current.selectedIndex], (Object) null);
						}
					} else if (current.kind == 28) {
						int[] keyCodes = (int[]) menu[2];
						if (keyCodes[current.selectedIndex] != 60 && keyCodes[current.selectedIndex] != 62) {
							Character member = (Character) list.elementAt(current.selectedIndex - 2);
							Friend friend = new Friend(member.id);
							friend.name = member.name;
							handleMessage(61, friend);
						} else {
							handleMessage(keyCodes[current.selectedIndex], (Object) null);
						}
					} else if (current.kind == 29) {
						handleMessage(64, list.elementAt(current.selectedIndex));
					} else if (current.kind == 30) {
						handleMessage(234, list.elementAt(current.selectedIndex));
					} else if (current.kind == 4) {
						Object[] pet = (Object[]) list.elementAt(current.selectedIndex);
						byte petId = (Byte) pet[1];
						if (GameCanvas.selectedPet != petId) {
							Item.petItems.removeAllElements();
						}
						if (GameCanvas.selectedPet != petId || Item.petItems.isEmpty()) {
							GameCanvas.sendRequest(pet[1], 116);
							GameCanvas.selectedPet = petId;
						}
						handleMessage(73, pet);
					}
				}
				break dispatch;
			}
			// Right (or '6') steps the settings option forward like select does; 27 and 156 load
			// the next page; other lists step selectedIndex by one.
			case -4:
			case 54:
				current.damage = -4;
				if (current.kind == 7) {
					Object[] frameData = (Object[]) current.data;
					Object[] menu = (Object[]) frameData[0];
					String[] labels = (String[]) menu[0];
					int[] keyCodes = (int[]) menu[2];
					boolean[] disabled = (boolean[]) menu[1];
					if (disabled[current.selectedIndex]) {
						return;
					}
					if (keyCodes[current.selectedIndex] == 114) {
						themeIndex = (byte) ((themeIndex + 1) % themes.length);
						labels[current.selectedIndex] = new StringBuffer()
								.append(labels[current.selectedIndex].substring(0, labels[current.selectedIndex].indexOf(":")))
								.append(":").append(themeIndex).toString();
						break dispatch;
					}
					if (keyCodes[current.selectedIndex] == 115) {
						fontIndex = (byte) ((fontIndex + 1) % nameDisplayModes.length);
						labels[current.selectedIndex] = nameDisplayModes[fontIndex];
						break dispatch;
					}
					if (keyCodes[current.selectedIndex] == 116) {
						colorTheme = (byte) ((colorTheme + 1) % 5);
						labels[current.selectedIndex] = new StringBuffer()
								.append(labels[current.selectedIndex].substring(0, labels[current.selectedIndex].indexOf(":")))
								.append(":").append(colorTheme).toString();
						break dispatch;
					}
					if (keyCodes[current.selectedIndex] == 109) {
						chatRowCount = (byte) ((chatRowCount + 1 + 5) % 5);
						labels[current.selectedIndex] = new StringBuffer()
								.append(labels[current.selectedIndex].substring(0, labels[current.selectedIndex].indexOf(":")))
								.append(":").append(chatRowCount).toString();
						break dispatch;
					}
					if (current.selectedIndex < GameCanvas.settings.length) {
						GameCanvas.settings[current.selectedIndex] = !GameCanvas.settings[current.selectedIndex];
						String state = GameCanvas.settings[current.selectedIndex] ? ":\u5f00\u542f" : ":\u5173\u95ed";
						labels[current.selectedIndex] = new StringBuffer()
								.append(labels[current.selectedIndex].substring(0, labels[current.selectedIndex].indexOf(":")))
								.append(state).toString();
					}
					break dispatch;
				}
				if (current.kind == 27) {
					// 27 pages to GameCanvas.nextPage when it is positive.
					if (GameCanvas.nextPage > 0) {
						GameCanvas.pageOffset = GameCanvas.nextPage;
						Friend.requestList.removeAllElements();
						GameCanvas.sendRequest(null, 32);
						current.selectedIndex = 0;
						current.extraCount = 0;
					}
					break dispatch;
				}
				if (current.kind == 156) {
					// Example: offset 20 with nextPage 45 moves to 40, since 40 < 45, but from 40
					// the next step to 60 is refused. Each page change empties Friend.requestList,
					// re-requests and resets selection and extraCount.
					if (GameCanvas.pageOffset + 20 < GameCanvas.nextPage) {
						GameCanvas.pageOffset += 20;
						Friend.requestList.removeAllElements();
						GameCanvas.sendRequest(null, 38);
						current.selectedIndex = 0;
						current.extraCount = 0;
					}
					break dispatch;
				}
				current.selectedIndex++;
				break dispatch;
			case -3:
			case 52:
				current.damage = -3;
				// Left steps the option backwards; adding the length before the modulo keeps it
				// non-negative, so themeIndex 0 with 4 themes gives 3. Boolean rows still just
				// toggle.
				if (current.kind == 7) {
					Object[] frameData = (Object[]) current.data;
					Object[] menu = (Object[]) frameData[0];
					String[] labels = (String[]) menu[0];
					int[] keyCodes = (int[]) menu[2];
					boolean[] disabled = (boolean[]) menu[1];
					if (disabled[current.selectedIndex]) {
						return;
					}
					if (keyCodes[current.selectedIndex] == 114) {
						themeIndex = (byte) ((themeIndex - 1 + themes.length) % themes.length);
						labels[current.selectedIndex] = new StringBuffer()
								.append(labels[current.selectedIndex].substring(0, labels[current.selectedIndex].indexOf(":")))
								.append(":").append(themeIndex).toString();
						break dispatch;
					}
					if (keyCodes[current.selectedIndex] == 115) {
						fontIndex = (byte) ((fontIndex - 1 + nameDisplayModes.length) % nameDisplayModes.length);
						labels[current.selectedIndex] = nameDisplayModes[fontIndex];
						break dispatch;
					}
					if (keyCodes[current.selectedIndex] == 116) {
						colorTheme = (byte) ((colorTheme - 1 + 5) % 5);
						labels[current.selectedIndex] = new StringBuffer()
								.append(labels[current.selectedIndex].substring(0, labels[current.selectedIndex].indexOf(":")))
								.append(":").append(colorTheme).toString();
						break dispatch;
					}
					if (keyCodes[current.selectedIndex] == 109) {
						chatRowCount = (byte) ((chatRowCount - 1 + 5) % 5);
						labels[current.selectedIndex] = new StringBuffer()
								.append(labels[current.selectedIndex].substring(0, labels[current.selectedIndex].indexOf(":")))
								.append(":").append(chatRowCount).toString();
						break dispatch;
					}
					if (current.selectedIndex < GameCanvas.settings.length) {
						GameCanvas.settings[current.selectedIndex] = !GameCanvas.settings[current.selectedIndex];
						String state = GameCanvas.settings[current.selectedIndex] ? ":\u5f00\u542f" : ":\u5173\u95ed";
						labels[current.selectedIndex] = new StringBuffer()
								.append(labels[current.selectedIndex].substring(0, labels[current.selectedIndex].indexOf(":")))
								.append(state).toString();
					}
					break dispatch;
				}
				// 27 pages to prevPage whenever it is 0 or more; 156 steps back 20 while the
				// offset stays at least 0.
				if (current.kind == 27) {
					if (GameCanvas.prevPage >= 0) {
						GameCanvas.pageOffset = GameCanvas.prevPage;
						Friend.requestList.removeAllElements();
						GameCanvas.sendRequest(null, 32);
						current.selectedIndex = 0;
						current.extraCount = 0;
					}
					break dispatch;
				}
				if (current.kind == 156) {
					if (GameCanvas.pageOffset - 20 >= 0) {
						GameCanvas.pageOffset -= 20;
						Friend.requestList.removeAllElements();
						GameCanvas.sendRequest(null, 38);
						current.selectedIndex = 0;
						current.extraCount = 0;
					}
					break dispatch;
				}
				current.selectedIndex--;
				break dispatch;
			case -2:
			case 56:
				current.damage = -2;
				current.selectedIndex++;
				break dispatch;
			case -1:
			case 50:
				current.damage = -1;
				current.selectedIndex--;
				break dispatch;
			default:
				break dispatch;
			}
			// Only the right soft key and branches that break out of the key switch reach this
			// step.
			moveToNext();
			break;
		case 5:
			switch (current.damage) {
			case -7:
				break;
			case -6:
			case -5:
			case 53:
				// 0x10 and 0x20 mark the player as rooted
				if ((Character.playerState.status & 0x10) != 16 && (Character.playerState.status & 0x20) != 32) {
					// Each row holds {x, y}, giving cell y * columns + x, so (4, 2) on a 30-column
					// map is 64. Rows past the map's own points move one cell down and right when
					// that cell is walkable; map points that are not walkable move to the nearest
					// walkable cell. The player walks there only if canReach agrees, and the list
					// closes either way.
					int[][] cells = (int[][]) ((Object[]) current.data)[1];
					int cell = cells[current.selectedIndex][1] * GameCanvas.currentMap.columns
							+ cells[current.selectedIndex][0];
					if (current.selectedIndex >= GameCanvas.currentMap.points.length && GameCanvas.pathFinder
							.isWalkable(cells[current.selectedIndex][1] + 1, cells[current.selectedIndex][0] + 1)) {
						cell = (cells[current.selectedIndex][1] + 1) * GameCanvas.currentMap.columns
								+ cells[current.selectedIndex][0] + 1;
					} else if (current.selectedIndex < GameCanvas.currentMap.points.length && !GameCanvas.pathFinder
							.isWalkable(cells[current.selectedIndex][1], cells[current.selectedIndex][0])) {
						cell = GameCanvas.pathFinder.nearestWalkable(cell);
					}
					if (GameCanvas.pathFinder.canReach(cell)) {
						GameCanvas.pathFinder.moveTo(Character.playerState.actorId, cell, Character.playerState.moveMode);
					}
					moveToNext();
					break;
				}
				// A rooted player gets a message and the list stays open.
				GameCanvas.messageLog.add("\u4f60\u6b63\u5904\u4e8e\u5b9a\u8eab\u72b6\u6001\uff01", 16711680);
				return;
			case -2:
			case 56:
				current.damage = -2;
				current.selectedIndex++;
				break dispatch;
			case -1:
			case 50:
				current.damage = -1;
				current.selectedIndex--;
				break dispatch;
			default:
				break dispatch;
			}
			moveToNext();
			break;
		case 8:
			switch (current.damage) {
			case -7:
				moveToNext();
				// Leaving the grid puts UiRenderer's cursor back at the origin.
				UiRenderer.cursorX = 0;
				UiRenderer.cursorY = 0;
				break dispatch;
			case -6:
			case -5:
			case 53:
				// Select teleports only when the cell at row, column has a positive flag and a
				// teleport was armed by target 83 of menu 74; the request carries zeros and the
				// cell's target, the flag is cleared and every frame above kind 0 is left.
				if (teleportFlags[current.row][current.column] > 0 && GameCanvas.teleportPending) {
					GameCanvas.sendRequest(new Object[]{new short[]{0, 0, 0}, teleportTargets[current.row][current.column]}, 84);
					GameCanvas.teleportPending = false;
					while (current.kind != 0) {
						moveToNext();
					}
				}
				break dispatch;
			case -4:
			case 54:
				current.damage = -4;
				current.column++;
				break dispatch;
			case -3:
			case 52:
				current.damage = -3;
				current.column--;
				break dispatch;
			case -2:
			case 56:
				current.damage = -2;
				current.row++;
				break dispatch;
			case -1:
			case 50:
				current.damage = -1;
				current.row--;
				break dispatch;
			default:
				break dispatch;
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
		case 237: {
			// The text area depends on kind: 163 uses the selected tab's area, 21, 216 and 201 the
			// popup, 139 the input area, and all others the main area.
			TextArea area = current.kind == 163 ? UiRenderer.tabAreas[tabIndex]
					: current.kind != 21 && current.kind != 216 && current.kind != 201
							? current.kind == 139 ? UiRenderer.inputArea : UiRenderer.mainArea
							: UiRenderer.popupArea;
			switch (current.damage) {
			// Leaving cleans up per kind: 163 resets paging and collapses the chat, 10 sets a
			// state from the player's sect, 208 clears inputs, and 183 picks login mode 2 or 3
			// from the first set option. The area is then flagged for reset.
			case -7:
				if (current.kind == 163) {
					GameCanvas.prevPage = 0;
					GameCanvas.nextPage = 0;
					GameCanvas.pageOffset = 0;
					moveToNext();
					UiRenderer.chatArea.scrollY = 0;
					UiRenderer.chatArea.layout();
					UiRenderer.chatArea.offset = 0;
					UiRenderer.chatExpanded = false;
				} else if (current.kind == 10) {
					GameCanvas.setState(6 + GameCanvas.localPlayer.profile().sect);
					moveToNext();
				} else if (current.kind == 208) {
					clearInputs();
					moveToNext();
				} else if (current.kind == 183) {
					moveToNext();
					if (optionFlags[0] == 1) {
						GameCanvas.loginMode = 2;
					} else if (optionFlags[1] == 1) {
						GameCanvas.loginMode = 3;
					}
				} else {
					moveToNext();
				}
				area.resetPending = true;
				break dispatch;
			case -6:
				if (current.kind == 163) {
					InputForm.open(0);
					break dispatch;
				}
				// Kinds 191 and 192 are handled after this block; the left soft key submits the
				// other screens.
				if (current.kind != 192 && current.kind != 191) {
					if (current.kind == 139) {
						if (current.parent.kind == 134) {
							// binds the skill to the number key typed first
							if (inputBuffer.equals("")) {
								return;
							}
							String digit;
							if (UiRenderer.isNumeric(digit = inputBuffer.substring(0, 1))) {
								int slot = Integer.parseInt(digit);
								SkillData skill = (SkillData) ((Object[]) current.data)[0];
								currentLabels[1][slot - 1] = new StringBuffer().append("<\u56fe\u6807")
										.append(300 + skill.skillId).append(">").append(skill.name).toString();
								currentIcons[1][slot - 1] = 300 + skill.skillId;
								currentKeys[1][slot - 1] = 1000 + skill.skillId;
								moveToNext();
								moveToNext();
							}
							break dispatch;
						}
						// Other input screens send {first stored value as Integer, typed text}
						// with the request code held second in the frame's int array.
						int[] request = (int[]) ((Object[]) current.data)[0];
						GameCanvas.sendRequest(new Object[]{new Integer(request[0]), inputBuffer}, request[1]);
						break dispatch;
					}
					// Needs both card fields filled and the first set option inside cardValues; a
					// zero value returns. Sends {argument, account id, card number, card password,
					// value} with code 114.
					if (current.kind == 197) {
						if (cardNumber.length() != 0 && cardPassword.length() != 0) {
							Object[] frameData = (Object[]) current.data;
							int chosen = -1;
							for (int i = 0; i < optionFlags.length; i++) {
								if (optionFlags[i] == 1) {
									chosen = i;
									break;
								}
							}
							if (chosen >= 0 && chosen <= cardValues.length - 1) {
								int cardValue;
								if ((cardValue = cardValues[chosen]) == 0) {
									return;
								}
								GameCanvas.sendRequest(new Object[]{frameData[0], Character.accountId, cardNumber, cardPassword,
										new Integer(cardValue)}, 114);
								break dispatch;
							}
							return;
						}
						return;
					}
					if (current.kind == 10) {
						GameCanvas.setState(6 + GameCanvas.localPlayer.profile().sect);
						moveToNext();
						break dispatch;
					}
					// Needs a title and a body, sends them with the frame's data under code 132,
					// and leaves two frames.
					if (current.kind == 152) {
						if (noticeTitle.length() != 0 && noticeContent.length() != 0) {
							GameCanvas.sendRequest(new Object[]{current.data, noticeTitle, noticeContent}, 132);
							moveToNext();
							moveToNext();
							break dispatch;
						}
						return;
					}
					// The old password must equal Character.password, and both new fields must be
					// at least three characters and equal; then "gmp" followed by the new password
					// goes out with -4 under code 138.
					if (current.kind == 208) {
						if (!oldPassword.equals(Character.password)) {
							GameCanvas.showDialog(-1, 1, "\u65e7\u5bc6\u7801\u4e0d\u6b63\u786e\uff01", -1);
							return;
						}
						if (newPassword.length() >= 3 && confirmPassword.length() >= 3) {
							if (!newPassword.equals(confirmPassword)) {
								GameCanvas.showDialog(-1, 1, "\u4e24\u6b21\u8f93\u5165\u5bc6\u7801\u4e0d\u76f8\u540c\uff01",
										-1);
								return;
							}
							GameCanvas.sendRequest(new Object[]{new Integer(-4),
									new StringBuffer().append("gmp").append(newPassword).toString()}, 138);
							moveToNext();
							break dispatch;
						}
						GameCanvas.showDialog(-1, 1, "\u65b0\u5bc6\u7801\u957f\u5ea6\u81f3\u5c11\u8981\u4e09\u4f4d\uff01", -1);
						return;
					}
					// The frame is left first; login mode becomes 2 or 3 from the first option set
					// to 1 and stays unchanged when neither is set.
					if (current.kind == 183) {
						moveToNext();
						int mode;
						if (optionFlags[0] == 1) {
							mode = 2;
						} else {
							if (optionFlags[1] != 1) {
								break dispatch;
							}
							mode = 3;
						}
						GameCanvas.loginMode = mode;
					}
					break dispatch;
				}
				// Kinds 191 and 192 need user name and password of at least four characters each,
				// and create the connection on first use.
				if (userName.length() >= 4 && password.length() >= 4) {
					if (GameCanvas.connection == null) {
						GameCanvas.connection = new Connection(GameCanvas.midlet);
					}
					// 192 clears the local player id and readiness, opens the connection and sends
					// the credentials with code 1.
					if (current.kind == 192) {
						GameCanvas.localPlayer.id = 0;
						GameCanvas.loginReady = false;
						String[] credentials = {userName, password};
						GameCanvas.connection.open();
						GameCanvas.sendRequest(credentials, 1);
						break dispatch;
					}
					if (current.kind == 191) {
						// From 187 the number must have 11 digits starting with 1, and parseInt of
						// its first two digits must be 12 or more, so "13..." passes and "11..."
						// fails; when GameCanvas.hasPhoneNumber is false a fixed number is checked
						// instead. From 31 the name, password, role name and phone go out with
						// code 9.
						if (current.parent.kind == 187) {
							String phone;
							if ((phone = GameCanvas.hasPhoneNumber ? phoneNumber : "14111111111").length() == 11
									&& Integer.parseInt(phone.substring(0, 1), 10) == 1
									&& Integer.parseInt(phone.substring(0, 2), 10) >= 12) {
								GameCanvas.sendRequest(new String[]{userName, password, phone}, 10);
							} else {
								GameCanvas.showDialog(-1, 1,
										"\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801\uff01", -1);
							}
						} else if (current.parent.kind == 31) {
							GameCanvas.sendRequest(new String[]{userName, password, roleName, phoneNumber}, 9);
						}
					}
					break dispatch;
				}
				GameCanvas.showDialog(-1, 1,
						"\u7528\u6237\u540d\u548c\u5bc6\u7801\u957f\u5ea6\u81f3\u5c11\u8981\u56db\u4f4d\uff01", -1);
				break dispatch;
			case -5:
				// 151 opens 155 with its data; 21 ignores fire; other screens follow the link
				// under the selected line.
				if (current.kind == 151) {
					handleMessage(155, current.data);
					break dispatch;
				}
				if (current.kind == 163) {
					// On the last tab an empty text area opens 174; with the tab bar focused, fire
					// re-selects the tab at column.
					if (current.activeListId == 0) {
						if (tabIndex == lastTab && area.entries.isEmpty()) {
							handleMessage(174, (Object) null);
							break dispatch;
						}
						openLink(area);
						break dispatch;
					}
					if (current.activeListId == 1) {
						switchTab(area, current.column, false);
					}
					break dispatch;
				}
				if (current.kind == 21) {
					break dispatch;
				}
				openLink(area);
				break dispatch;
			case -4:
				// With the tab bar focused, right and left change tab; otherwise they scroll the
				// text sideways.
				if (current.kind == 163) {
					if (current.activeListId == 1) {
						current.column++;
						switchTab(area, current.column, false);
						break dispatch;
					}
					if (current.activeListId == 0) {
						area.scrollRight();
					}
					break dispatch;
				}
				area.scrollRight();
				break dispatch;
			case -3:
				if (current.kind == 163) {
					if (current.activeListId == 1) {
						current.column--;
						switchTab(area, current.column, false);
						break dispatch;
					}
					if (current.activeListId == 0) {
						area.scrollLeft();
					}
					break dispatch;
				}
				area.scrollLeft();
				break dispatch;
			case -2:
				// Down from the tab bar returns focus to the text without moving its selection.
				if (current.kind == 163) {
					if (current.activeListId == 1) {
						current.activeListId = 0;
						break dispatch;
					}
					area.selectNext();
					break dispatch;
				}
				area.selectNext();
				break dispatch;
			case -1:
				if (current.kind == 163) {
					// moving up past the first line focuses the tab bar
					if (current.activeListId == 0) {
						if (!area.lines.isEmpty() && area.selectedLine != 0) {
							if (current.activeListId == 0) {
								area.selectPrevious();
							}
						} else {
							current.activeListId = 1;
						}
					}
					break dispatch;
				}
				area.selectPrevious();
				break dispatch;
			case 42:
				if (current.kind == 163) {
					InputForm.open(0);
				}
				break dispatch;
			// Digit keys: 163 picks tab d - 1 when it exists, 157 picks a count, 139 types, and
			// elsewhere keypad 2, 4, 5, 6 and 8 act as up, left, fire, right and down.
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
				if (current.kind == 163) {
					if (current.damage - 49 > UiRenderer.tabTitles.length - 1) {
						break dispatch;
					}
					current.column = current.damage - 49;
					switchTab(area, current.column, false);
					break dispatch;
				}
				if (current.kind == 157) {
					NetItem item = (NetItem) current.data;
					// Digit d gives count d - 48, 1 to 9; when it is within item.maxCount,
					// {groupId, itemId, count} is sent with code 135, the frame is left and the
					// area cleared.
					current.selectedIndex = (byte) (current.damage - 48);
					if (current.selectedIndex <= item.maxCount && current.selectedIndex > 0) {
						GameCanvas.sendRequest(new int[]{item.groupId, item.itemId, current.selectedIndex}, 135);
						moveToNext();
						area.setText("");
					}
					break dispatch;
				}
				if (current.kind == 139) {
					// Under parent 134 each digit replaces the buffer with that digit and a fixed
					// suffix, so only the last digit counts; otherwise digits are appended.
					// buildScreen is rerun for this kind.
					inputBuffer = (current.parent.kind == 134
							? new StringBuffer().append(current.damage - 48).append("\u952e")
							: new StringBuffer().append(inputBuffer).append(current.damage - 48)).toString();
					buildScreen(current.kind);
					break dispatch;
				}
				switch (current.damage) {
				case 50:
					current.damage = -1;
					area.selectPrevious();
					break dispatch;
				case 52:
					current.damage = -3;
					area.scrollLeft();
					break dispatch;
				case 53:
					openLink(area);
					break dispatch;
				case 54:
					current.damage = -4;
					area.scrollRight();
					break dispatch;
				case 56:
					current.damage = -2;
					area.selectNext();
					break dispatch;
				default:
					break dispatch;
				}
			default:
				break dispatch;
			}
		}
		case 14:
		case 42:
		case 198:
			switch (current.damage) {
			// Leaving sends pendingTrades with code 47, then recomputes title rank and legion from
			// equipment slot 0 and applies them to the player's appearance; 198 first returns the
			// display to its InputForm.
			case -7:
				if (current.kind == 198) {
					InputForm form = (InputForm) selectedValue;
					GameCanvas.display.setCurrent(form);
				}
				moveToNext();
				if (pendingTrades.size() > 0) {
					int size = pendingTrades.size();
					int[][] trades = new int[size][3];
					for (int i = 0; i < size; i++) {
						Object[] trade = (Object[]) pendingTrades.elementAt(i);
						trades[i][0] = (Integer) trade[0];
						trades[i][1] = ((Byte) trade[1]).byteValue();
						trades[i][2] = ((Byte) trade[2]).byteValue();
					}
					pendingTrades.removeAllElements();
					GameCanvas.sendRequest(trades, 47);
					// the title rank follows the prefix of the first equipped item's name
					if (Character.equipment[0] == null) {
						GameCanvas.localPlayer.legionId = 0;
						GameCanvas.localPlayer.titleRank = 0;
					} else {
						// Three name prefixes give ranks 3, 4 and 5; any other name keeps the
						// previous titleRank.
						if (Character.equipment[0].name.indexOf("\u9ad8\u624b\u7684") != -1) {
							GameCanvas.localPlayer.titleRank = 3;
						} else if (Character.equipment[0].name.indexOf("\u5b97\u5e08\u7684") != -1) {
							GameCanvas.localPlayer.titleRank = 4;
						} else if (Character.equipment[0].name.indexOf("\u795e\u79d8\u7684") != -1) {
							GameCanvas.localPlayer.titleRank = 5;
						}
						GameCanvas.localPlayer.legionId = Character.equipment[0].legionId;
					}
					Character.playerState.setAppearance(GameCanvas.localPlayer.legionId, GameCanvas.localPlayer.titleRank,
							GameCanvas.localPlayer.avatar);
				}
				break dispatch;
			case -6:
			case -5:
				// 198 appends "[index]" to the form text when the result stays under the field's
				// maximum size, so "abc" and index 4 give "abc[4]", then returns to the form.
				if (current.kind == 198) {
					if (current.selectedIndex >= Item.bag.size()) {
						break dispatch;
					}
					InputForm form = (InputForm) selectedValue;
					String text = form.inputField.getString();
					String appended;
					if ((appended = new StringBuffer().append(text).append("[").append(current.selectedIndex).append("]")
							.toString()).length() < form.inputField.getMaxSize()) {
						form.inputField.setString(appended);
					}
					GameCanvas.display.setCurrent(form);
					moveToNext();
					break dispatch;
				}
				// 42 opens 43 for the bag record, with a pending record sharing its body for the
				// quantity entry.
				if (current.kind == 42) {
					if (current.selectedIndex >= Item.bag.size()) {
						break dispatch;
					}
					Record record = (Record) Item.bag.elementAt(current.selectedIndex);
					UiRenderer.pendingScreen = new Record();
					UiRenderer.pendingScreen.body = record.body;
					handleMessage(43, record);
					break dispatch;
				}
				if (current.kind == 14) {
					if (current.activeListId == 0) {
						if (current.selectedIndex < Item.bag.size()) {
							Record record;
							if ((record = (Record) Item.bag.elementAt(current.selectedIndex)) != null) {
								int listId;
								// Item kind 1 uses action list 2, kinds 2 to 4 and 13 to 17 list
								// 3, kinds 41 to 53 and 61 to 92 list 4, and any other kind list
								// 2.
								if (record.body.kind != 1) {
									if (record.body.kind >= 2 && record.body.kind <= 4
											|| record.body.kind >= 13 && record.body.kind <= 17) {
										listId = 3;
									} else if (record.body.kind >= 41 && record.body.kind <= 53
											|| record.body.kind >= 61 && record.body.kind <= 92) {
										listId = 4;
									} else {
										listId = 2;
									}
								} else {
									listId = 2;
								}
								current.activeListId = listId;
							}
							// The list id parked on this frame is copied to the new frame through
							// its parent, and this frame's focus goes back to 0; equipment slots
							// open the same screen with list 5.
							current = createFrame(current, current.data, 20);
							buildScreen(20);
							current.activeListId = current.parent.activeListId;
							current.parent.activeListId = 0;
						}
					} else if (current.activeListId == 1 && Character.equipment[current.row] != null) {
						current.activeListId = 5;
						current = createFrame(current, current.data, 20);
						buildScreen(20);
						current.activeListId = current.parent.activeListId;
						current.parent.activeListId = 1;
					}
				}
				break dispatch;
			// Left and right step one cell, up and down one row of UiRenderer.columns; on 14
			// moving up off the first row focuses equipment, down from equipment returns to cell
			// 0, and left before the first slot returns to the bag.
			case -4:
			case 54:
				current.damage = -4;
				if (current.activeListId == 0) {
					current.selectedIndex++;
					break dispatch;
				}
				if (current.activeListId == 1) {
					current.row++;
				}
				break dispatch;
			case -3:
			case 52:
				current.damage = -3;
				if (current.activeListId == 0) {
					current.selectedIndex--;
					break dispatch;
				}
				if (current.activeListId == 1) {
					current.row--;
					if (current.row < 0) {
						current.activeListId = 0;
					}
				}
				break dispatch;
			case -2:
			case 56:
				current.damage = -2;
				if (current.activeListId == 0) {
					current.selectedIndex += UiRenderer.columns;
					break dispatch;
				}
				if (current.activeListId == 1) {
					current.selectedIndex = 0;
					current.activeListId = 0;
				}
				break dispatch;
			case -1:
			case 50:
				current.damage = -1;
				if (current.activeListId == 0) {
					current.selectedIndex -= UiRenderer.columns;
					if (current.kind == 14 && current.selectedIndex < 0) {
						current.activeListId = 1;
					}
				}
				break dispatch;
			default:
				break dispatch;
			}
		case 15:
			switch (current.damage) {
			case -7:
				moveToNext();
				break dispatch;
			case -6:
			case -5:
			case 53: {
				Character player = GameCanvas.localPlayer;
				// Focus 0 is the text, 1 a two-column grid of the five attributes (rows 0 to 4),
				// and 2 the confirm button.
				if (current.activeListId == 1) {
					// Spending needs a sect of 2 or more, and points[8] must be positive and not
					// equal to -freePoints. Each attribute stops at 127, and each raise costs one
					// free point locally until confirmed.
					if (player.profile().sect < 2) {
						GameCanvas.showDialog(-1, 1,
								"\u9009\u62e9\u95e8\u6d3e\u540e\u624d\u80fd\u8fdb\u884c\u6b64\u64cd\u4f5c\uff01", -1);
						return;
					}
					UiRenderer.mainArea.scrollY = 0;
					UiRenderer.mainArea.selectedLine = 0;
					if (player.profile().points[8] > 0 && player.profile().points[8] != -Character.freePoints) {
						if (current.row == 0) {
							if (Character.strength >= 127) {
								return;
							}
							Character.strength++;
							Character.freePoints--;
							break dispatch;
						}
						if (current.row == 1) {
							if (Character.agility >= 127) {
								return;
							}
							Character.agility++;
							Character.freePoints--;
							break dispatch;
						}
						if (current.row == 2) {
							if (Character.focus >= 127) {
								return;
							}
							Character.focus++;
							Character.freePoints--;
							break dispatch;
						}
						if (current.row == 3) {
							if (Character.stamina >= 127) {
								return;
							}
							Character.stamina++;
							Character.freePoints--;
							break dispatch;
						}
						if (current.row == 4) {
							if (Character.vitality >= 127) {
								return;
							}
							Character.vitality++;
							Character.freePoints--;
						}
						break dispatch;
					}
					return;
				}
				// The confirm button sends all five values with code 123 unless no free points
				// remain.
				if (current.activeListId == 2) {
					if (Character.freePoints == 0) {
						return;
					}
					GameCanvas.sendRequest(new int[]{Character.strength, Character.agility, Character.focus,
							Character.stamina, Character.vitality}, 123);
				}
				break dispatch;
			}
			case -4:
			case 54:
				current.damage = -4;
				if (current.activeListId == 1) {
					current.row++;
				}
				break dispatch;
			case -3:
			case 52:
				current.damage = -3;
				if (current.activeListId == 1) {
					current.row--;
				}
				break dispatch;
			case -2:
			case 56:
				current.damage = -2;
				if (current.activeListId == 0) {
					// Down from the last text line resets the text to its top and moves focus to
					// the attribute grid.
					if (UiRenderer.mainArea.selectedLine == UiRenderer.mainArea.lines.size() - 1) {
						UiRenderer.mainArea.scrollY = 0;
						UiRenderer.mainArea.selectedLine = 0;
						current.activeListId = 1;
						break dispatch;
					}
					UiRenderer.mainArea.selectNext();
					break dispatch;
				}
				if (current.activeListId == 1) {
					// Example: row 3 plus 2 is 5, past 4, so it returns to 3 and focus moves to
					// the confirm button.
					current.row += 2;
					if (current.row > 4) {
						current.row -= 2;
						current.activeListId = 2;
					}
				}
				break dispatch;
			case -1:
			case 50:
				current.damage = -1;
				if (current.activeListId == 0) {
					UiRenderer.mainArea.selectPrevious();
					break dispatch;
				}
				if (current.activeListId == 2) {
					current.activeListId--;
					break dispatch;
				}
				if (current.activeListId == 1) {
					if (current.row == 0) {
						current.activeListId = 0;
					} else {
						current.row -= 2;
					}
				}
				break dispatch;
			default:
				break dispatch;
			}
		case 16:
			// skill tree: activeListId holds the selected skill's index
			if (current.damage == -7) {
				GameCanvas.setState(6 + GameCanvas.localPlayer.profile().sect);
				moveToNext();
				UiRenderer.cursorX = 0;
				UiRenderer.cursorY = 0;
			}
			// The tree is a flat list: right and left find the next or previous skill with the
			// same parent, or step by one when no such skill is found; down finds the first later
			// child and up the nearest earlier parent.
			if (!SkillData.skillTree.isEmpty() && current.activeListId >= 0
					&& current.activeListId <= SkillData.skillTree.size() - 1) {
				SkillData skill = (SkillData) SkillData.skillTree.elementAt(current.activeListId);
				switch (current.damage) {
				case -6:
				case -5:
				case 53:
					current.buttonLabels[1] = "\u786e\u5b9a";
					handleMessage(134, (SkillData) SkillData.skillTree.elementAt(current.activeListId));
					break dispatch;
				case -4:
				case 54: {
					current.damage = -4;
					boolean reachedEnd = false;
					for (int i = current.activeListId + 1; i < SkillData.skillTree.size(); i++) {
						SkillData other = (SkillData) SkillData.skillTree.elementAt(i);
						if (other.parentId == skill.parentId) {
							current.activeListId = i;
							break;
						}
						if (i == SkillData.skillTree.size() - 1) {
							reachedEnd = true;
						}
					}
					if (reachedEnd) {
						current.activeListId++;
					}
					break dispatch;
				}
				case -3:
				case 52: {
					current.damage = -3;
					boolean reachedStart = false;
					for (int i = current.activeListId - 1; i >= 0; i--) {
						SkillData other = (SkillData) SkillData.skillTree.elementAt(i);
						if (other.parentId == skill.parentId) {
							current.activeListId = i;
							break;
						}
						if (i == 0) {
							reachedStart = true;
						}
					}
					if (reachedStart) {
						current.activeListId--;
					}
					break dispatch;
				}
				case -2:
				case 56:
					current.damage = -2;
					for (int i = current.activeListId + 1; i < SkillData.skillTree.size(); i++) {
						SkillData other = (SkillData) SkillData.skillTree.elementAt(i);
						if (other.parentId == skill.skillId) {
							current.activeListId = i;
							break dispatch;
						}
					}
					break dispatch;
				case -1:
				case 50:
					current.damage = -1;
					for (int i = current.activeListId - 1; i >= 0; i--) {
						SkillData other = (SkillData) SkillData.skillTree.elementAt(i);
						if (other.skillId == skill.parentId) {
							current.activeListId = i;
							break dispatch;
						}
					}
					break dispatch;
				default:
					break dispatch;
				}
			}
			// Kind 16 returns here, so its presses skip the scroll update and the reset of damage.
			return;
		case 19:
			switch (current.damage) {
			case -7:
				moveToNext();
				break dispatch;
			// The left soft key sends the looked-up player with code 6.
			case -6: {
				Friend friend = (Friend) current.data;
				Character player = Character.lookup(friend.playerId);
				GameCanvas.connection.send(player, 6);
				break dispatch;
			}
			case -5:
			case 53:
				// With the equipment row focused, fire opens 21 for the item in the column's slot,
				// built from the profile's first eight equipment ids.
				if (current.activeListId == 1) {
					Friend friend = (Friend) current.data;
					Character player = Character.lookup(friend.playerId);
					Item[] items = new Item[8];
					Profile profile = player.profile();
					for (int i = 0; i < items.length; i++) {
						items[i] = Item.findById(profile.equipIds[i]);
					}
					if (items[current.column] != null) {
						handleMessage(21, items[current.column]);
					}
				}
				break dispatch;
			case -4:
			case 54:
				current.damage = -4;
				if (current.activeListId == 1) {
					current.column++;
				}
				break dispatch;
			case -3:
			case 52:
				current.damage = -3;
				if (current.activeListId == 1) {
					current.column--;
				}
				break dispatch;
			case -2:
			case 56:
				current.damage = -2;
				// Down from the last text line moves focus to the equipment row.
				if (current.activeListId == 0) {
					if (UiRenderer.mainArea.selectedLine == UiRenderer.mainArea.lines.size() - 1) {
						current.activeListId = 1;
					} else {
						UiRenderer.mainArea.selectNext();
					}
				}
				break dispatch;
			case -1:
			case 50:
				current.damage = -1;
				if (current.activeListId == 0) {
					UiRenderer.mainArea.selectPrevious();
					break dispatch;
				}
				if (current.activeListId == 1) {
					current.activeListId--;
				}
				break dispatch;
			default:
				break dispatch;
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
		case 159: {
			Object[] frameData = (Object[]) current.data;
			Object[] menu = (Object[]) frameData[0];
			boolean[] disabled = (boolean[]) menu[1];
			int[] keyCodes = (int[]) menu[2];
			int[] targets = (int[]) menu[3];
			// A press matching an entry's key code is turned into fire on that entry, so digit
			// shortcuts and select share one path.
			for (int i = 0; i < keyCodes.length; i++) {
				if (current.damage == keyCodes[i]) {
					current.damage = -5;
					current.selectedIndex = i;
					break;
				}
			}
			switch (current.damage) {
			case -7:
				break;
			case -6:
			case -5: {
				if (disabled[current.selectedIndex]) {
					return;
				}
				// 40 with parent focus 1 opens 41 with a pending record for target 41 or shows
				// details for 21; with parent focus 0 only 21 acts.
				if (current.kind == 40) {
					Record record = (Record) frameData[1];
					if (current.parent.activeListId == 1) {
						if (targets[current.selectedIndex] == 41) {
							UiRenderer.pendingScreen = new Record();
							UiRenderer.pendingScreen.body = record.body;
							handleMessage(41, record);
							break dispatch;
						}
						if (targets[current.selectedIndex] == 21) {
							handleMessage(21, record.body);
						}
						break dispatch;
					}
					if (current.parent.activeListId == 0 && targets[current.selectedIndex] == 21) {
						handleMessage(21, record.body);
					}
					break dispatch;
				}
				// With parent focus 1: 41 sends code 119 and leaves, 89 needs bit 0x2000 in the
				// price, 88 and 6 open their screens, 86 shows details. With focus 0: 77 and 90
				// send code 117 with mode 1 or 2, 81 and 82 load their list when empty and open 91
				// or 95, 85 toggles camera follow and leaves, 83 arms a teleport and opens 8.
				if (current.kind == 74) {
					Record record = (Record) frameData[1];
					if (current.parent.activeListId == 1) {
						if (targets[current.selectedIndex] == 41) {
							GameCanvas.sendRequest(new int[]{3, 0, record.body.itemId}, 119);
							break;
						}
						if (targets[current.selectedIndex] == 89) {
							// bit 0x2000 marks items that may be given away
							if ((record.body.price & 0x2000) == 8192) {
								handleMessage(89, (Object) null);
								break dispatch;
							}
							GameCanvas.messageLog.add("\u6b64\u7269\u54c1\u4e0d\u53ef\u8d60\u9001\uff01", 16711680);
							break dispatch;
						}
						if (targets[current.selectedIndex] == 88) {
							handleMessage(88, (Object) null);
							break dispatch;
						}
						if (targets[current.selectedIndex] == 6) {
							handleMessage(6, (Object) null);
							break dispatch;
						}
						if (targets[current.selectedIndex] == 86) {
							handleMessage(21, record.body);
						}
						break dispatch;
					}
					if (current.parent.activeListId == 0) {
						if (targets[current.selectedIndex] == 77) {
							GameCanvas.sendRequest(new int[]{1, record.body.itemId}, 117);
						} else if (targets[current.selectedIndex] == 90) {
							GameCanvas.sendRequest(new int[]{2, record.body.itemId}, 117);
						} else if (targets[current.selectedIndex] == 86) {
							handleMessage(21, record.body);
						} else if (targets[current.selectedIndex] == 6) {
							handleMessage(6, (Object) null);
						} else if (targets[current.selectedIndex] == 81) {
							if (Item.marketItems.isEmpty()) {
								GameCanvas.sendRequest(new int[]{-1}, 52);
							}
							handleMessage(91, (Object) null);
						} else if (targets[current.selectedIndex] == 82) {
							if (Item.tradeItems.isEmpty()) {
								GameCanvas.connection.enqueue(new GameAction(), 50);
							}
							handleMessage(95, (Object) null);
						} else {
							if (targets[current.selectedIndex] == 85) {
								GameActor.cameraFollows = !GameActor.cameraFollows;
								GameCanvas.setState(4);
								break;
							}
							if (targets[current.selectedIndex] == 83) {
								GameCanvas.teleportPending = true;
								handleMessage(8, (Object) null);
							}
						}
					}
					break dispatch;
				}
				if (current.kind != 92 && current.kind != 99) {
					// 131 and 132 start a pending record with item kind target - 131, price 0 and
					// seq 1 before opening; 128 opens directly; 129 sends code 111 and 130 the
					// first id with code 112, both then leaving.
					if (current.kind == 127) {
						if (targets[current.selectedIndex] != 131 && targets[current.selectedIndex] != 132) {
							if (targets[current.selectedIndex] == 128) {
								handleMessage(targets[current.selectedIndex], (Object) null);
								break dispatch;
							}
							if (targets[current.selectedIndex] == 129) {
								GameCanvas.sendRequest(null, 111);
								break;
							}
							if (targets[current.selectedIndex] == 130) {
								if (frameData[1] == null) {
									return;
								}
								int[] ids = (int[]) frameData[1];
								GameCanvas.sendRequest(new Integer(ids[0]), 112);
								break;
							}
							break dispatch;
						}
						UiRenderer.pendingScreen = new Record();
						UiRenderer.pendingScreen.body = new Item();
						UiRenderer.pendingScreen.body.kind = (byte) (targets[current.selectedIndex] - 131);
						UiRenderer.pendingScreen.body.price = 0;
						UiRenderer.pendingScreen.seq = 1;
						handleMessage(targets[current.selectedIndex], frameData[1]);
						break dispatch;
					}
					if (current.kind == 142) {
						NetItem item = (NetItem) frameData[1];
						if (targets[current.selectedIndex] == 135) {
							UiRenderer.mainArea.setText(item.title);
							handleMessage(targets[current.selectedIndex], (Object) null);
							break dispatch;
						}
						if (targets[current.selectedIndex] == 143) {
							GameCanvas.sendRequest(new int[]{3, item.itemId}, 117);
						}
						break dispatch;
					}
					// 150's data is {item, argument}: 151 shows the item, 152 opens with the
					// argument, and 153 and 154 send -1 or -2 with empty text under code 132 and
					// leave.
					if (current.kind == 150) {
						Object[] notice = (Object[]) frameData[1];
						NetItem item = null;
						if (notice[0] != null) {
							item = (NetItem) notice[0];
						}
						if (targets[current.selectedIndex] == 151) {
							UiRenderer.mainArea.setText(item.title);
							handleMessage(151, item);
							break dispatch;
						}
						if (targets[current.selectedIndex] == 152) {
							handleMessage(152, notice[1]);
							break dispatch;
						}
						if (targets[current.selectedIndex] == 153) {
							GameCanvas.sendRequest(new Object[]{new Integer(-1), "", ""}, 132);
							break;
						}
						if (targets[current.selectedIndex] == 154) {
							GameCanvas.sendRequest(new Object[]{new Integer(-2), "", ""}, 132);
							break;
						}
						break dispatch;
					}
					// 155 builds a Friend whose name is the title up to its first space, or a
					// fixed label when there is none.
					if (current.kind == 155) {
						NetItem item = (NetItem) frameData[1];
						Friend friend = new Friend(item.itemId);
						int space;
						if ((space = item.title.indexOf(" ")) > -1) {
							friend.name = item.title.substring(0, space);
						} else {
							friend.name = "\u5bc6\u8bed";
						}
						activeItem = friend;
						handleMessage(targets[current.selectedIndex], friend);
						break dispatch;
					}
					if (current.kind == 159) {
						// furnace types 3 and 8+ take a single item, the others five
						int furnace = (Integer) current.parent.data;
						int capacity = 5;
						if (furnace >= 8 || furnace == 3) {
							capacity = 1;
						}
						Record record = (Record) frameData[1];
						// The row is clamped before writing, so with capacity 1 and row 1 slot 0
						// is overwritten; the row then advances.
						if (targets[current.selectedIndex] == 160) {
							if (current.parent.row >= capacity) {
								current.parent.row = capacity - 1;
							}
							slots[current.parent.row] = record.body;
							current.parent.row++;
							break;
						}
						// 161 empties every slot; 162 with at least one item sends {furnace, five
						// ids or 0} with code 129 and empties the slots, except furnace 3, which
						// opens 219 instead.
						if (targets[current.selectedIndex] == 161) {
							slots = new Item[5];
							current.parent.row = 0;
							break;
						}
						if (targets[current.selectedIndex] == 162) {
							if (current.parent.row >= 1) {
								if (furnace != 3) {
									int[] request = new int[6];
									request[0] = furnace;
									for (int i = 0; i < 5; i++) {
										request[i + 1] = slots[i] == null ? 0 : slots[i].itemId;
									}
									GameCanvas.sendRequest(request, 129);
									current.parent.row = 0;
									slots = new Item[5];
									break;
								}
								handleMessage(219, (Object) null);
							}
							break dispatch;
						}
						if (targets[current.selectedIndex] == 21) {
							handleMessage(targets[current.selectedIndex], record.body);
						}
						break dispatch;
					}
					// The item is re-read from the bag at the parent's selection. Drop (76) breaks
					// out of the switch into the confirmation dialog; 77 and a direct equip skip
					// it with break confirmDrop; in all three cases the frame is then left.
					if (current.kind == 20) {
						if (current.activeListId != 5) {
							if (current.parent.selectedIndex < Item.bag.size()) {
								Record record = (Record) Item.bag.elementAt(current.parent.selectedIndex);
								confirmDrop: {
									switch (current.activeListId) {
									case 2:
										if (targets[current.selectedIndex] == 21) {
											handleMessage(21, record.body);
											break dispatch;
										}
										if (targets[current.selectedIndex] == 76) {
											break;
										}
										break dispatch;
									case 3:
										if (targets[current.selectedIndex] == 77) {
											record.body.canEquip();
											break confirmDrop;
										}
										if (targets[current.selectedIndex] == 21) {
											handleMessage(21, record.body);
											break dispatch;
										}
										if (targets[current.selectedIndex] == 76) {
											break;
										}
										break dispatch;
									case 4:
										if (targets[current.selectedIndex] == 78) {
											if (!record.body.canEquip()) {
												return;
											}
											// Items that bind on equip ask first through dialog
											// 1147 and keep the menu open.
											if (record.body.bindsOnEquip()) {
												GameCanvas.showDialog(1147, record.body.itemId,
														"\u88c5\u5907\u540e\u4f1a\u7ed1\u5b9a\uff0c\u4f60\u8981\u88c5\u5907\u5417?",
														1);
												break dispatch;
											}
											equipSelected();
											break confirmDrop;
										}
										if (targets[current.selectedIndex] == 21) {
											handleMessage(21, record.body);
											break dispatch;
										}
										// When the matching equipment slot is filled, 216 opens
										// with {equipped, candidate}; otherwise it shows the
										// candidate's details.
										if (targets[current.selectedIndex] == 216) {
											int slot = slotForKind(record.body.kind);
											if (Character.equipment[slot] != null) {
												Item[] pair = new Item[2];
												pair[1] = record.body;
												pair[0] = Character.equipment[slot];
												handleMessage(216, pair);
												break dispatch;
											}
											handleMessage(21, record.body);
											break dispatch;
										}
										if (targets[current.selectedIndex] == 76) {
											break;
										}
										break dispatch;
									default:
										break dispatch;
									}
									GameCanvas.showDialog(1247, record.body.itemId, new StringBuffer()
											.append("\u4f60\u771f\u7684\u4e22\u5f03").append(record.body.name)
											.append("\u5417?").toString(), 1);
								}
								moveToNext();
							}
						} else {
							int itemId = Character.equipment[current.parent.row].itemId;
							if (targets[current.selectedIndex] == 79) {
								if (Character.equipment[current.parent.row] != null) {
									Item.addItem(Character.equipment[current.parent.row], 1, Item.bag, 100);
									Character.equipment[current.parent.row] = null;
								}
								pendingTrades.addElement(new Object[]{new Integer(itemId), new Byte((byte) 1),
										new Byte((byte) 1)});
								break;
							}
							if (targets[current.selectedIndex] == 21) {
								handleMessage(21, Item.findById(Character.equipment[current.parent.row].itemId));
							}
						}
					}
					break dispatch;
				}
				// 92 and 99 with parent focus 1: 21 shows details, 98 opens price entry, 67
				// flushes trades and price changes and sends code 50, and 41 or 97 open quantity
				// entry with tag 1 or the record's tag. With focus 0: 21 details, 216 compare, and
				// 93 or 96 quantity entry unless the item kind is 18 or 20.
				Record record = (Record) frameData[1];
				if (current.parent.activeListId == 1) {
					if (targets[current.selectedIndex] == 21) {
						handleMessage(21, record.body);
						break dispatch;
					}
					if (targets[current.selectedIndex] != 41 && targets[current.selectedIndex] != 97) {
						if (targets[current.selectedIndex] == 98) {
							UiRenderer.pendingScreen = new Record();
							UiRenderer.pendingScreen.body = record.body;
							handleMessage(targets[current.selectedIndex], record);
							break dispatch;
						}
						if (targets[current.selectedIndex] == 67) {
							if (pendingTrades.size() > 0) {
								int size = pendingTrades.size();
								int[][] trades = new int[size][3];
								for (int i = 0; i < size; i++) {
									Object[] trade = (Object[]) pendingTrades.elementAt(i);
									trades[i][0] = (Integer) trade[0];
									trades[i][1] = ((Byte) trade[1]).byteValue();
									trades[i][2] = ((Byte) trade[2]).byteValue();
								}
								pendingTrades.removeAllElements();
								GameCanvas.sendRequest(trades, 47);
							}
							if (changedItems.size() > 0) {
								int size = changedItems.size();
								int[][] changes = new int[size][2];
								for (int i = 0; i < size; i++) {
									Item item = (Item) changedItems.elementAt(i);
									changes[i][0] = item.itemId;
									changes[i][1] = item.cost;
								}
								changedItems.removeAllElements();
								GameCanvas.sendCommand(changes, 94);
							}
							GameCanvas.connection.send(new GameAction(), 50);
							break;
						}
						break dispatch;
					}
					UiRenderer.pendingScreen = new Record();
					UiRenderer.pendingScreen.body = record.body;
					if (targets[current.selectedIndex] == 41) {
						UiRenderer.pendingScreen.tag = 1;
					} else if (targets[current.selectedIndex] == 97) {
						UiRenderer.pendingScreen.tag = record.tag;
					}
					handleMessage(targets[current.selectedIndex], record);
					break dispatch;
				}
				if (current.parent.activeListId == 0) {
					if (targets[current.selectedIndex] == 21) {
						handleMessage(21, record.body);
					} else if (targets[current.selectedIndex] != 93 && targets[current.selectedIndex] != 96) {
						if (targets[current.selectedIndex] == 216) {
							int slot = slotForKind(record.body.kind);
							if (Character.equipment[slot] != null) {
								Item[] pair = new Item[2];
								pair[1] = record.body;
								pair[0] = Character.equipment[slot];
								handleMessage(216, pair);
							} else {
								handleMessage(21, record.body);
							}
						}
					} else if (record.body.kind != 20 && record.body.kind != 18) {
						UiRenderer.pendingScreen = new Record();
						UiRenderer.pendingScreen.body = record.body;
						if (targets[current.selectedIndex] == 96) {
							UiRenderer.pendingScreen.tag = record.tag;
						}
						handleMessage(targets[current.selectedIndex], record);
					} else {
						GameCanvas.showDialog(-1, 1, "\u4e0d\u53ef\u4ee5\u64cd\u4f5c\u8be5\u7269\u54c1", -1);
					}
				}
				break dispatch;
			}
			case -2:
			case 56:
				current.damage = -2;
				current.selectedIndex++;
				break dispatch;
			case -1:
			case 50:
				current.damage = -1;
				current.selectedIndex--;
				break dispatch;
			default:
				break dispatch;
			}
			moveToNext();
			break;
		}
		case 23: {
			Quest quest = (Quest) current.data;
			switch (current.damage) {
			case -7:
				break;
			case -6:
				// Outside an NPC dialogue, the left soft key asks before deleting a quest whose
				// state is not 0; state 0 just leaves.
				if (current.parent.kind != 24) {
					if (quest.state != 0) {
						GameCanvas.showDialog(1001, quest.questId,
								new StringBuffer().append("\u4f60\u771f\u7684\u8981\u5220\u9664 ").append(quest.title)
										.append(" \u4efb\u52a1\u5417?").toString(), 1);
						break dispatch;
					}
					break;
				}
				// States 9, 1, 2 and 4 leave. npcId is the NPC's id except for states 10 and 18.
				// States divisible by 10, and 7, accept with mode 0; 8 accepts with mode 1; 18
				// triggers; any other state leaves. Button label 1 is then set from the state.
				if (current.parent.kind == 24) {
					short npcId = -1;
					if (quest.state == 9 || quest.state == 1 || quest.state == 2 || quest.state == 4) {
						break;
					}
					GameAction npc = (GameAction) ((Object[]) current.parent.data)[1];
					if (quest.state != 10 && quest.state != 18) {
						npcId = npc.id;
					}
					if (quest.state % 10 != 0 && quest.state != 7) {
						if (quest.state == 8) {
							Quest.accept(quest, 1, npcId);
						} else if (quest.state == 18) {
							Quest.trigger(quest);
						} else {
							moveToNext();
							current.selectedIndex = 0;
						}
					} else {
						Quest.accept(quest, 0, npcId);
					}
					if (quest.state % 10 == 0) {
						current.buttonLabels[1] = "\u63a5\u53d7\u4efb\u52a1";
					} else if (quest.state == 18) {
						current.buttonLabels[1] = "\u89e6\u53d1\u4efb\u52a1";
					} else if (quest.state != 8 && quest.state != 7) {
						if (quest.state == 9) {
							current.buttonLabels[1] = "\u4e0b\u4e00\u9875";
						} else if (quest.state == 1) {
							current.buttonLabels[1] = "\u5df2\u63a5\u53d7\u4efb\u52a1";
						} else if (quest.state != 2 && quest.state != 4) {
							current.buttonLabels[1] = "\u8fd4\u56de";
						} else {
							current.buttonLabels[1] = "\u5b8c\u6210";
						}
					} else {
						current.buttonLabels[1] = "\u7ee7\u7eed\u67e5\u770b";
					}
				}
				break dispatch;
			case -5:
			case 53:
				openLink(quest.textArea);
				break dispatch;
			case -4:
			case 54:
				current.damage = -4;
				quest.textArea.scrollRight();
				break dispatch;
			case -3:
			case 52:
				current.damage = -3;
				quest.textArea.scrollLeft();
				break dispatch;
			case -2:
			case 56:
				current.damage = -2;
				quest.textArea.selectNext();
				break dispatch;
			case -1:
			case 50:
				current.damage = -1;
				quest.textArea.selectPrevious();
				break dispatch;
			default:
				break dispatch;
			}
			// After leaving, the frame underneath also gets its selection reset to 0.
			this.moveToNext();
			current.selectedIndex = 0;
			break;
		}
		case 24: {
			GameAction npc = (GameAction) ((Object[]) current.data)[1];
			switch (current.damage) {
			case -7:
				moveToNext();
				break dispatch;
			case -6:
			case -5:
				// Select refreshes the NPC's options and runs the highlighted one; an index past
				// the options returns.
				if (npc != null && npc.options != null && npc.options.size() > 0) {
					if (current.selectedIndex >= npc.options.size()) {
						return;
					}
					npc.refresh();
					npc.select(current.selectedIndex);
				}
				break dispatch;
			case -2:
			case 56:
				current.damage = -2;
				current.selectedIndex++;
				break dispatch;
			case -1:
			case 50:
				current.damage = -1;
				current.selectedIndex--;
				break dispatch;
			default:
				break dispatch;
			}
		}
		case 32:
		case 73:
		case 91:
		case 95:
		case 125:
			switch (current.damage) {
			case -7:
				// Leaving 91, 95 or 125 sends pendingTrades with code 47 and changedItems as {id,
				// cost} pairs with command 94, then drops the pending record.
				if (current.kind == 95 || current.kind == 91 || current.kind == 125) {
					if (pendingTrades.size() > 0) {
						int size = pendingTrades.size();
						int[][] trades = new int[size][3];
						for (int i = 0; i < size; i++) {
							Object[] trade = (Object[]) pendingTrades.elementAt(i);
							trades[i][0] = (Integer) trade[0];
							trades[i][1] = ((Byte) trade[1]).byteValue();
							trades[i][2] = ((Byte) trade[2]).byteValue();
						}
						pendingTrades.removeAllElements();
						GameCanvas.sendRequest(trades, 47);
					}
					if (changedItems.size() > 0) {
						int size = changedItems.size();
						int[][] changes = new int[size][2];
						for (int i = 0; i < size; i++) {
							Item item = (Item) changedItems.elementAt(i);
							changes[i][0] = item.itemId;
							changes[i][1] = item.cost;
						}
						changedItems.removeAllElements();
						GameCanvas.sendCommand(changes, 94);
					}
					UiRenderer.pendingScreen = null;
				}
				moveToNext();
				break dispatch;
			case -6:
			case -5:
				// Pane 0 is the bag (tradeBag for 73); pane 1 is otherItems, petItems,
				// marketItems, tradeItems or the frame's data for 125. The index goes to
				// selectedValue and the matching menu opens: 40, 74, 92, 99 or 92.
				if (current.activeListId == 0) {
					if (current.kind == 32) {
						if (current.selectedIndex >= Item.bag.size()) {
							break dispatch;
						}
						Record record = (Record) Item.bag.elementAt(current.selectedIndex);
						selectedValue = new Integer(current.selectedIndex);
						handleMessage(40, record);
						break dispatch;
					}
					if (current.kind == 73) {
						if (current.selectedIndex >= Item.tradeBag.size()) {
							break dispatch;
						}
						Record record = (Record) Item.tradeBag.elementAt(current.selectedIndex);
						selectedValue = new Integer(current.selectedIndex);
						handleMessage(74, record);
						break dispatch;
					}
					if (current.kind != 91 && current.kind != 125) {
						if (current.kind == 95 && current.selectedIndex < Item.bag.size()) {
							Record record = (Record) Item.bag.elementAt(current.selectedIndex);
							selectedValue = new Integer(current.selectedIndex);
							handleMessage(99, record);
						}
						break dispatch;
					}
					if (current.selectedIndex >= Item.bag.size()) {
						break dispatch;
					}
					Record record = (Record) Item.bag.elementAt(current.selectedIndex);
					selectedValue = new Integer(current.selectedIndex);
					handleMessage(92, record);
					break dispatch;
				}
				if (current.activeListId == 1) {
					if (current.kind == 32) {
						if (current.row < Item.otherItems.size()) {
							Record record = (Record) Item.otherItems.elementAt(current.row);
							selectedValue = new Integer(current.row);
							handleMessage(40, record);
						}
					} else if (current.kind == 73) {
						if (current.row < Item.petItems.size()) {
							Record record = (Record) Item.petItems.elementAt(current.row);
							selectedValue = new Integer(current.row);
							handleMessage(74, record);
						}
					} else if (current.kind == 91) {
						if (current.row < Item.marketItems.size()) {
							Record record = (Record) Item.marketItems.elementAt(current.row);
							selectedValue = new Integer(current.row);
							handleMessage(92, record);
						}
					} else if (current.kind == 95) {
						if (current.row < Item.tradeItems.size()) {
							Record record = (Record) Item.tradeItems.elementAt(current.row);
							selectedValue = new Integer(current.row);
							handleMessage(99, record);
						}
					} else if (current.kind == 125) {
						Vector list = (Vector) current.data;
						if (current.row < list.size()) {
							Record record = (Record) list.elementAt(current.row);
							selectedValue = new Integer(current.row);
							handleMessage(92, record);
						}
					}
				}
				break dispatch;
			case -4:
			case 54:
				current.damage = -4;
				if (current.activeListId == 0) {
					current.selectedIndex++;
					break dispatch;
				}
				current.row++;
				break dispatch;
			case -3:
			case 52:
				current.damage = -3;
				if (current.activeListId == 0) {
					current.selectedIndex--;
					break dispatch;
				}
				current.row--;
				break dispatch;
			case -2:
			case 56: {
				current.damage = -2;
				// The pane's row count is its size divided by columns, rounded up; with 10 items
				// in 4 columns there are 3 rows, so moving down to index 12 (row 3) wraps. The bag
				// wraps to cell 0, and pane 1 wraps to row 0 with focus moved to the bag.
				if (current.activeListId == 0) {
					current.selectedIndex += UiRenderer.columns;
					int pages = UiRenderer.bagCapacity / UiRenderer.columns;
					int page = current.selectedIndex / UiRenderer.columns;
					if (UiRenderer.bagCapacity % UiRenderer.columns > 0) {
						pages++;
					}
					if (page >= pages) {
						current.activeListId = 0;
						current.selectedIndex = 0;
					}
					break dispatch;
				}
				current.row += UiRenderer.columns;
				int size = 0;
				sizing: {
					Vector list;
					if (current.kind == 32) {
						list = Item.otherItems;
					} else if (current.kind == 73) {
						list = Item.petItems;
					} else if (current.kind == 91) {
						list = Item.marketItems;
					} else if (current.kind == 95) {
						list = Item.tradeItems;
					} else {
						if (current.kind != 125) {
							break sizing;
						}
						list = (Vector) current.data;
					}
					size = list.size();
				}
				int pages = size / UiRenderer.columns;
				int page = current.row / UiRenderer.columns;
				if (size % UiRenderer.columns > 0) {
					pages++;
				}
				if (page >= pages) {
					current.activeListId = 0;
					current.row = 0;
				}
				break dispatch;
			}
			case -1:
			case 50:
				current.damage = -1;
				// Up above the first row of either pane moves focus to pane 1 at its first cell.
				if (current.activeListId == 0) {
					current.selectedIndex -= UiRenderer.columns;
					if (current.selectedIndex < 0) {
						current.activeListId = 1;
						current.selectedIndex = 0;
					}
					break dispatch;
				}
				current.row -= UiRenderer.columns;
				if (current.row < 0) {
					current.activeListId = 1;
					current.row = 0;
				}
				break dispatch;
			default:
				break dispatch;
			}
		case 41:
		case 43:
		case 93:
		case 96:
		case 97:
		case 98: {
			// quantity (or price for 98) entry typed digit by digit
			Object[] frameData = (Object[]) current.data;
			Object[] menu = (Object[]) frameData[0];
			Record record = (Record) frameData[1];
			switch (current.damage) {
			// Clear (-8) or left drops the last digit by integer division, so 123 becomes 12, and
			// rewrites the last popup line with the new value.
			case -8:
			case -3: {
				if (current.kind == 98) {
					UiRenderer.pendingScreen.body.cost = UiRenderer.pendingScreen.body.cost / 10;
					int last = UiRenderer.popupArea.lines.size() - 1;
					String text = new StringBuffer().append("<\u8f93\u5165\u6570\u5b57")
							.append(String.valueOf(UiRenderer.pendingScreen.body.cost)).append(">").toString();
					UiRenderer.popupArea.lines.setElementAt(text, last);
					break dispatch;
				}
				UiRenderer.pendingScreen.tag = (byte) (UiRenderer.pendingScreen.tag / 10);
				int last = UiRenderer.popupArea.lines.size() - 1;
				String text = new StringBuffer().append("<\u8f93\u5165\u6570\u5b57")
						.append(String.valueOf(UiRenderer.pendingScreen.tag)).append(">").toString();
				UiRenderer.popupArea.lines.setElementAt(text, last);
				break dispatch;
			}
			case -7:
				UiRenderer.pendingScreen = null;
				break;
			case -6:
				// 43 needs a non-zero count, stores an item-and-count markup string in
				// itemCountText and leaves both entry and menu frames.
				if (current.kind == 43) {
					if (UiRenderer.pendingScreen.tag == 0) {
						break dispatch;
					}
					itemCountText = new StringBuffer().append("<\u7269\u54c1").append(UiRenderer.pendingScreen.body.itemId)
							.append("\u6570\u91cf").append(UiRenderer.pendingScreen.tag).append(">").toString();
					moveToNext();
					moveToNext();
					UiRenderer.pendingScreen = null;
					break dispatch;
				}
				// 98 copies the typed cost onto the real item and queues it in changedItems to be
				// sent when the storage screen is left.
				if (current.kind == 98) {
					record.body.cost = UiRenderer.pendingScreen.body.cost;
					changedItems.addElement(record.body);
					moveToNext();
					moveToNext();
					UiRenderer.pendingScreen = null;
					break dispatch;
				}
				if (current.kind == 41) {
					if (current.parent.kind == 40) {
						if (UiRenderer.pendingScreen.tag == 0) {
							break dispatch;
						}
						// When cost times count exceeds gold, the count drops to what gold can
						// buy, so gold 250 at cost 100 gives 2, and the frame closes; otherwise
						// {player id, item id, count} goes out with code 96.
						if (Character.gold - UiRenderer.pendingScreen.body.cost * UiRenderer.pendingScreen.tag < 0) {
							GameCanvas.showDialog(-1, 1, "\u91d1\u94b1\u4e0d\u591f\uff01", -1);
							UiRenderer.pendingScreen.tag = (byte) (Character.gold / UiRenderer.pendingScreen.body.cost);
							moveToNext();
							break;
						}
						int itemId = record.body.itemId;
						int playerId = ((Friend) menu[0]).playerId;
						GameCanvas.sendRequest(new int[]{playerId, itemId, UiRenderer.pendingScreen.tag}, 96);
						UiRenderer.pendingScreen = null;
						moveToNext();
						break;
					}
					if (current.parent.kind == 92 && UiRenderer.pendingScreen.tag != 0) {
						// Buying from 92 changes gold and the bag at once and queues the purchase;
						// a full bag shows a dialog and keeps the frame.
						if (Character.gold - UiRenderer.pendingScreen.body.price * UiRenderer.pendingScreen.tag < 0) {
							GameCanvas.showDialog(-1, 1, "\u91d1\u94b1\u4e0d\u591f\uff01", -1);
							UiRenderer.pendingScreen.tag = (byte) (Character.gold / UiRenderer.pendingScreen.body.price);
							moveToNext();
							break;
						}
						if (Item.addItem(Item.findById(UiRenderer.pendingScreen.body.itemId), UiRenderer.pendingScreen.tag,
								Item.bag, UiRenderer.bagCapacity)) {
							Character.gold -= UiRenderer.pendingScreen.body.price * UiRenderer.pendingScreen.tag;
							int itemId = record.body.itemId;
							// The type byte of the queued trade is read from this.kind after it is
							// set: 6 here, 4 for 97, 5 for 93 and 3 for 96.
							this.kind = 6;
							pendingTrades.addElement(new Object[]{new Integer(itemId), new Byte(UiRenderer.pendingScreen.tag),
									new Byte((byte) this.kind)});
							UiRenderer.pendingScreen = null;
							moveToNext();
							break;
						}
						GameCanvas.showDialog(-1, 1, "\u5305\u88f9\u5df2\u6ee1", -1);
					}
					break dispatch;
				}
				// 97 moves the count from tradeItems into the bag; 93 removes it from the bag and
				// credits price times count to gold.
				if (current.kind == 97) {
					if (UiRenderer.pendingScreen.tag == 0) {
						break dispatch;
					}
					if (!Item.addItem(Item.findById(UiRenderer.pendingScreen.body.itemId), UiRenderer.pendingScreen.tag,
							Item.bag, UiRenderer.bagCapacity)) {
						GameCanvas.showDialog(-1, 1, "\u5305\u88f9\u5df2\u6ee1", -1);
						break dispatch;
					}
					Item.removeItem(record, UiRenderer.pendingScreen.tag, Item.tradeItems);
					int itemId = record.body.itemId;
					this.kind = 4;
					pendingTrades.addElement(new Object[]{new Integer(itemId), new Byte(UiRenderer.pendingScreen.tag),
							new Byte((byte) this.kind)});
					UiRenderer.pendingScreen = null;
					moveToNext();
					break;
				}
				if (current.kind == 93) {
					if (UiRenderer.pendingScreen.tag == 0) {
						break dispatch;
					}
					Character.gold += UiRenderer.pendingScreen.body.price * UiRenderer.pendingScreen.tag;
					Item.removeItem(record, UiRenderer.pendingScreen.tag, Item.bag);
					int itemId = record.body.itemId;
					this.kind = 5;
					pendingTrades.addElement(new Object[]{new Integer(itemId), new Byte(UiRenderer.pendingScreen.tag),
							new Byte((byte) this.kind)});
					UiRenderer.pendingScreen = null;
					moveToNext();
					break;
				}
				// 96 moves the count from the bag into tradeItems, which holds at most 32; a full
				// store shows a dialog.
				if (current.kind == 96 && UiRenderer.pendingScreen.tag != 0) {
					if (Item.addItem(UiRenderer.pendingScreen.body, UiRenderer.pendingScreen.tag, Item.tradeItems, 32)) {
						Item.removeItem(record, UiRenderer.pendingScreen.tag, Item.bag);
						int itemId = record.body.itemId;
						this.kind = 3;
						pendingTrades.addElement(new Object[]{new Integer(itemId), new Byte(UiRenderer.pendingScreen.tag),
								new Byte((byte) this.kind)});
						UiRenderer.pendingScreen = null;
						moveToNext();
						break;
					}
					GameCanvas.showDialog(-1, 1, "\u4ed3\u5e93\u5df2\u6ee1", -1);
				}
				break dispatch;
			case -2:
				UiRenderer.popupArea.selectNext();
				break dispatch;
			case -1:
				UiRenderer.popupArea.selectPrevious();
				break dispatch;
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
				// For 98 the cost grows while below 99999999 and is capped there; the line shows
				// the new value.
				if (current.kind == 98) {
					if (UiRenderer.pendingScreen.body.cost >= 0 && UiRenderer.pendingScreen.body.cost < 99999999) {
						UiRenderer.pendingScreen.body.cost = UiRenderer.pendingScreen.body.cost * 10 + current.damage - 48;
						if (UiRenderer.pendingScreen.body.cost > 99999999) {
							UiRenderer.pendingScreen.body.cost = 99999999;
						} else if (UiRenderer.pendingScreen.body.cost < 0) {
							UiRenderer.pendingScreen.body.cost = 0;
						}
						int last = UiRenderer.popupArea.lines.size() - 1;
						String text = new StringBuffer().append("<\u8f93\u5165\u6570\u5b57")
								.append(String.valueOf(UiRenderer.pendingScreen.body.cost)).append(">").toString();
						UiRenderer.popupArea.lines.setElementAt(text, last);
					}
					break dispatch;
				}
				// The count grows while below the record's own count and is capped at it: with
				// limit 15, typing 2 then 7 gives 2, then 27 capped to 15. A result above 127
				// turns negative in the byte cast and is then set to 0.
				if (UiRenderer.pendingScreen.tag >= 0 && UiRenderer.pendingScreen.tag < record.tag) {
					UiRenderer.pendingScreen.tag = (byte) (UiRenderer.pendingScreen.tag * 10 + current.damage - 48);
					if (UiRenderer.pendingScreen.tag > record.tag) {
						UiRenderer.pendingScreen.tag = record.tag;
					} else if (UiRenderer.pendingScreen.tag < 0) {
						UiRenderer.pendingScreen.tag = 0;
					}
					int last = UiRenderer.popupArea.lines.size() - 1;
					String text = new StringBuffer().append("<\u8f93\u5165\u6570\u5b57")
							.append(String.valueOf(UiRenderer.pendingScreen.tag)).append(">").toString();
					UiRenderer.popupArea.lines.setElementAt(text, last);
				}
				break dispatch;
			default:
				break dispatch;
			}
			moveToNext();
			break;
		}
		case 80:
			switch (current.damage) {
			case -7:
			case 35:
				moveToNext();
				break dispatch;
			case -6:
			case -5:
			case 42:
			case 53: {
				// 221 sends the packet with code 131; 75 opens 87 with it.
				Packet packet = (Packet) current.data;
				if (current.parent.kind == 221) {
					GameCanvas.connection.send(packet, 131);
					break dispatch;
				}
				if (current.parent.kind == 75) {
					handleMessage(87, packet);
				}
				break dispatch;
			}
			case -2:
			case 56:
				current.damage = -2;
				current.selectedIndex++;
				break dispatch;
			case -1:
			case 50:
				current.damage = -1;
				current.selectedIndex--;
				break dispatch;
			default:
				break dispatch;
			}
		case 131:
		case 132: {
			// Two popup fields, located by the line indexes in inputFields: the count kept in seq
			// from 0 to 99, and the price kept in thousands in body.price and shown multiplied by
			// 1000.
			int value = 0;
			int line = -1;
			Object[] priceField = (Object[]) inputFields.elementAt(0);
			Object[] countField = (Object[]) inputFields.elementAt(1);
			String prefix = "<\u8f93\u5165\u6570\u5b57";
			switch (current.damage) {
			case -8:
			case -3: {
				// Deleting a digit: a price of 15 becomes 1 and is shown as 1000; any other
				// selected line changes nothing.
				if (UiRenderer.popupArea.selectedLine == ((Integer) countField[1]).intValue()) {
					UiRenderer.pendingScreen.seq = UiRenderer.pendingScreen.seq / 10;
					value = UiRenderer.pendingScreen.seq;
					line = UiRenderer.popupArea.selectedLine;
				} else if (UiRenderer.popupArea.selectedLine == ((Integer) priceField[1]).intValue()) {
					UiRenderer.pendingScreen.body.price = UiRenderer.pendingScreen.body.price / 10;
					value = UiRenderer.pendingScreen.body.price * 1000;
					line = UiRenderer.popupArea.selectedLine;
				}
				String text = new StringBuffer().append(prefix).append(String.valueOf(value)).append(">").toString();
				if (line >= 0) {
					UiRenderer.popupArea.lines.setElementAt(text, line);
				}
				break dispatch;
			}
			case -7:
				if (current.kind == 131 || current.kind == 132) {
					UiRenderer.pendingScreen = null;
				}
				moveToNext();
				break dispatch;
			case -6:
				moveToNext();
				moveToNext();
				// Two frames are left and {item kind + 1, count, price times 1000} is sent with
				// code 110.
				GameCanvas.sendRequest(new int[]{UiRenderer.pendingScreen.body.kind + 1, UiRenderer.pendingScreen.seq,
						UiRenderer.pendingScreen.body.price * 1000}, 110);
				UiRenderer.pendingScreen = null;
				break dispatch;
			case -2:
				UiRenderer.popupArea.selectNext();
				break dispatch;
			case -1:
				UiRenderer.popupArea.selectPrevious();
				break dispatch;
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
				if (UiRenderer.popupArea.selectedLine == ((Integer) countField[1]).intValue()) {
					if (UiRenderer.pendingScreen.seq >= 0) {
						UiRenderer.pendingScreen.seq = UiRenderer.pendingScreen.seq * 10 + current.damage - 48;
						if (UiRenderer.pendingScreen.seq > 99) {
							UiRenderer.pendingScreen.seq = 99;
						} else if (UiRenderer.pendingScreen.seq < 0) {
							UiRenderer.pendingScreen.seq = 0;
						}
						int count = UiRenderer.pendingScreen.seq;
						int countLine = UiRenderer.popupArea.selectedLine;
						String text = new StringBuffer().append(prefix).append(String.valueOf(count)).append(">")
								.toString();
						UiRenderer.popupArea.lines.setElementAt(text, countLine);
					}
					break dispatch;
				}
				if (UiRenderer.popupArea.selectedLine == ((Integer) priceField[1]).intValue()) {
					// price is typed in thousands, from 1 to 150
					UiRenderer.pendingScreen.body.price = UiRenderer.pendingScreen.body.price * 10 + current.damage - 48;
					// Typing 2 after 15 gives 152, capped to 150 and shown as 150000; a 0 typed on
					// an empty price gives 0, raised to 1.
					if (UiRenderer.pendingScreen.body.price < 1) {
						UiRenderer.pendingScreen.body.price = 1;
					} else if (UiRenderer.pendingScreen.body.price > 150) {
						UiRenderer.pendingScreen.body.price = 150;
					}
					int shownPrice = UiRenderer.pendingScreen.body.price * 1000;
					int priceLine = UiRenderer.popupArea.selectedLine;
					String text = new StringBuffer().append(prefix).append(String.valueOf(shownPrice)).append(">")
							.toString();
					UiRenderer.popupArea.lines.setElementAt(text, priceLine);
				}
				break dispatch;
			default:
				break dispatch;
			}
		}
		case 158:
			switch (current.damage) {
			// Leaving empties the furnace slots; select on a bag item opens 159 unless its kind is
			// 18 or 20.
			case -7:
				slots = new Item[5];
				moveToNext();
				break dispatch;
			case -6:
			case -5:
			case 53: {
				if (current.selectedIndex >= Item.bag.size()) {
					break dispatch;
				}
				Record record;
				if ((record = (Record) Item.bag.elementAt(current.selectedIndex)).body.kind != 20 && record.body.kind != 18) {
					handleMessage(159, record);
					break dispatch;
				}
				GameCanvas.showDialog(-1, 1, "\u4e0d\u53ef\u4ee5\u64cd\u4f5c\u8be5\u7269\u54c1", -1);
				break dispatch;
			}
			case -4:
			case 54:
				current.damage = -4;
				current.selectedIndex++;
				break dispatch;
			case -3:
			case 52:
				current.damage = -3;
				current.selectedIndex--;
				break dispatch;
			case -2:
			case 56:
				current.damage = -2;
				current.selectedIndex += UiRenderer.columns;
				break dispatch;
			case -1:
			case 50:
				current.damage = -1;
				current.selectedIndex -= UiRenderer.columns;
				break dispatch;
			default:
				break dispatch;
			}
		case 178:
			switch (current.damage) {
			case -7:
				break;
			case -6:
			case -5: {
				// The entry count is skillEntries.length, 22 with an empty skill tree or 28 with
				// exactly six skills; rows past it return.
				int entryCount = skillEntries.length;
				if (SkillData.skillTree.isEmpty()) {
					entryCount = 22;
				} else if (SkillData.skillTree.size() == 6) {
					entryCount = 28;
				}
				if (current.selectedIndex > entryCount - 1) {
					return;
				}
				// With 32 actions, row 30 is extra entry 0; from 10 it opens 206 with that index
				// in selectedValue, and from 205 a dialog says only one skill may be chosen.
				int extraIndex = current.selectedIndex - shortcutActions.length + 2;
				if (current.selectedIndex >= shortcutActions.length - 2) {
					if (current.parent.kind == 10) {
						selectedValue = new Integer(extraIndex);
						handleMessage(206, current.data);
						break dispatch;
					}
					if (current.parent.kind == 205) {
						GameCanvas.showDialog(-1, 1, "\u53ea\u80fd\u9009\u62e9\u5355\u4e2a\u6280\u80fd\uff01", -1);
					}
					break dispatch;
				}
				Object[] frameData = (Object[]) current.data;
				Object[] menu = (Object[]) frameData[0];
				Object slotKey = frameData[1];
				String[] names = (String[]) menu[0];
				int[] icons = (int[]) menu[1];
				int[] keys = (int[]) menu[2];
				// keys above 1000 are skills, which must be learnt first
				if (keys[current.selectedIndex] > 1000) {
					int skillId = keys[current.selectedIndex] - 1000;
					// The skill must be in the tree with a level above 0; reaching the last
					// element without finding it shows a dialog and returns.
					for (int i = 0; i < SkillData.skillTree.size(); i++) {
						SkillData skill = (SkillData) SkillData.skillTree.elementAt(i);
						if (skillId == skill.skillId) {
							if (skill.level == 0) {
								GameCanvas.showDialog(-1, 1,
										"\u4f60\u8fd8\u6ca1\u6709\u5b66\u4e60\u8fd9\u4e2a\u6280\u80fd\uff01", -1);
								return;
							}
							break;
						}
						if (i == SkillData.skillTree.size() - 1) {
							GameCanvas.showDialog(-1, 1, "\u6280\u80fd\u6811\u4e2d\u4e0d\u542b\u6709\u8be5\u6280\u80fd\uff01",
									-1);
							return;
						}
					}
				}
				if (current.parent.kind == 10 && icons[current.selectedIndex] > -1) {
					// slot key "PS": shortcut page P, key S (1-9)
					int slot = Integer.parseInt((String) slotKey);
					// Example: slot key "23" writes page 2, index 2; the break then leaves the
					// picker through the moveToNext after the switch.
					currentIcons[slot / 10][slot % 10 - 1] = icons[current.selectedIndex];
					currentKeys[slot / 10][slot % 10 - 1] = keys[current.selectedIndex];
					currentLabels[slot / 10][slot % 10 - 1] = new StringBuffer().append("<\u56fe\u6807")
							.append(icons[current.selectedIndex]).append(">").append(names[current.selectedIndex]).toString();
					break;
				}
				// From 205 only keys 1000 to 1099 are accepted; the group comes from selectedValue
				// and the parent's selectedIndex - 1 picks the slot, then the picker closes and
				// buildScreen runs for the frame now on top.
				if (current.parent.kind == 205) {
					if (keys[current.selectedIndex] >= 1000 && keys[current.selectedIndex] < 1100) {
						int group = (Integer) selectedValue;
						skillNames[group][current.parent.selectedIndex - 1] = names[current.selectedIndex];
						skillCounts[group][current.parent.selectedIndex - 1] = keys[current.selectedIndex];
						moveToNext();
						buildScreen(current.kind);
					} else {
						GameCanvas.showDialog(-1, 1, "\u53ea\u80fd\u9009\u62e9\u6280\u80fd\uff01", -1);
					}
				}
				break dispatch;
			}
			case -4:
			case 54:
				current.damage = -4;
				current.column++;
				break dispatch;
			case -3:
			case 52:
				current.damage = -3;
				current.column--;
				break dispatch;
			case -2:
			case 56:
				current.damage = -2;
				current.row++;
				break dispatch;
			case -1:
			case 50:
				current.damage = -1;
				current.row--;
				break dispatch;
			default:
				break dispatch;
			}
			moveToNext();
			break;
		case 186: {
			if (current.data == null) {
				return;
			}
			Object[] frameData = (Object[]) current.data;
			Object[] menu = (Object[]) frameData[0];
			boolean[] disabled = (boolean[]) menu[1];
			int[] targets = (int[]) menu[3];
			// Right equals down and left equals up in this menu; select triggers the highlighted
			// enabled entry with the menu's argument.
			switch (current.damage) {
			case -7:
				moveToNext();
				break dispatch;
			case -6:
			case -5:
			case 53:
				if (!disabled[current.selectedIndex]) {
					handleMessage(targets[current.selectedIndex], frameData[1]);
				}
				break dispatch;
			case -4:
			case -2:
			case 54:
			case 56:
				current.damage = -2;
				current.selectedIndex++;
				break dispatch;
			case -3:
			case -1:
			case 50:
			case 52:
				current.damage = -1;
				current.selectedIndex--;
				break dispatch;
			default:
				break dispatch;
			}
		}
		case 193:
		case 194:
			switch (current.damage) {
			case -7:
				// The right soft key returns on 193, and on 194 when it was opened from 191, so
				// those screens stay open; other cases leave.
				if (current.kind != 193 && (current.kind != 194 || current.parent.kind != 191)) {
					moveToNext();
					break dispatch;
				}
				return;
			case -6:
				if (current.kind == 193) {
					// Columns are roles: row 0 enters the role with code 3, and a column past the
					// roles opens creation screen 194.
					if (current.column < GameCanvas.roleList.size()) {
						int[] role = (int[]) ((Object[]) GameCanvas.roleList.elementAt(current.column))[1];
						if (current.row == 0) {
							GameCanvas.sendRequest(new int[]{role[0], 1}, 3);
						}
						break dispatch;
					}
					handleMessage(194, (Object) null);
					break dispatch;
				}
				if (current.kind == 194) {
					// The look byte is activeListId * 2 + column, so list 1 and column 1 give 3.
					// When connected an empty role name opens the input form instead of sending
					// with code 5.
					byte look = (byte) (current.activeListId * 2 + current.column);
					if (GameCanvas.connected) {
						if (roleName.length() > 0) {
							GameCanvas.sendRequest(new Object[]{new int[]{current.column, look, current.activeListId},
									roleName}, 5);
						} else {
							InputForm.open(0);
						}
					} else {
						GameCanvas.sendRequest(new Object[]{new int[]{current.column, look, current.activeListId}, roleName},
								5);
					}
				}
				break dispatch;
			case -5:
			case 53:
				if (current.kind == 193) {
					if (current.column < GameCanvas.roleList.size()) {
						int[] role = (int[]) ((Object[]) GameCanvas.roleList.elementAt(current.column))[1];
						if (current.row == 0) {
							GameCanvas.sendRequest(new int[]{role[0], 1}, 3);
							break dispatch;
						}
						if (current.row == 1) {
							// Row 1 asks before deleting the role, passing its first id to the
							// confirm dialog.
							GameCanvas.showConfirmDialog(3, role[0],
									"\u4f60\u771f\u7684\u8981\u5220\u9664\u8be5\u89d2\u8272\u5417?", 1, 2);
						}
						break dispatch;
					}
					handleMessage(194, (Object) null);
					break dispatch;
				}
				if (current.kind == 194 && current.row == 3 && GameCanvas.connected) {
					InputForm.open(0);
				}
				break dispatch;
			case -4:
			case 54:
				if (current.kind == 193) {
					current.column++;
					break dispatch;
				}
				if (current.kind == 194) {
					if (current.row == 0) {
						current.column++;
					} else if (current.row == 1) {
						current.activeListId++;
						buildScreen(current.kind);
					}
				}
				break dispatch;
			case -3:
			case 52:
				if (current.kind == 193) {
					current.column--;
					break dispatch;
				}
				if (current.kind == 194) {
					if (current.row == 0) {
						current.column--;
					} else if (current.row == 1) {
						current.activeListId--;
						buildScreen(current.kind);
					}
				}
				break dispatch;
			case -2:
			case 56:
				current.damage = -2;
				if (current.kind == 193) {
					current.row++;
					break dispatch;
				}
				if (current.kind == 194) {
					// Row 2 is the popup text: down scrolls it until its last line and then moves
					// to row 3; up works the same way back to row 1.
					if (current.row != 2) {
						current.row++;
					} else if (UiRenderer.popupArea.selectedLine == UiRenderer.popupArea.lines.size() - 1) {
						current.row++;
					} else {
						UiRenderer.popupArea.selectNext();
					}
				}
				break dispatch;
			case -1:
			case 50:
				current.damage = -1;
				if (current.kind == 193) {
					current.row--;
					break dispatch;
				}
				if (current.kind == 194) {
					if (current.row != 2) {
						current.row--;
					} else if (UiRenderer.popupArea.selectedLine == 0) {
						current.row--;
					} else {
						UiRenderer.popupArea.selectPrevious();
					}
				}
				break dispatch;
			default:
				break dispatch;
			}
		case 209:
			switch (current.damage) {
			case -7:
				// Both soft keys close the canvas menu; the right one also hides the overlay.
				Tribe.gameCanvas.menuOpen = false;
				GameCanvas.overlayVisible = false;
				break dispatch;
			case -6:
			case -5:
				Tribe.gameCanvas.menuOpen = false;
				break dispatch;
			default:
				break dispatch;
			}
		default:
			// Unknown kinds leave on any key that reaches them.
			moveToNext();
			break;
		}
		if (current.damage == -1 || current.damage == -2 || current.damage == -3 || current.damage == -4) {
			// grid screens scroll by rows, lists by entries
			if (current.kind != 32 && current.kind != 73 && current.kind != 91 && current.kind != 95
					&& current.kind != 125 && current.kind != 158 && current.kind != 14 && current.kind != 42
					&& current.kind != 198) {
				// Lists mirror selectedIndex, while grids store the cursor's row, so index 9 in 4
				// columns is row 2, into scrollOffset for the bag pane or into count for the other
				// pane.
				current.scrollOffset = current.selectedIndex;
			} else if (current.activeListId != 0) {
				current.count = current.row / UiRenderer.columns;
			} else {
				current.scrollOffset = current.selectedIndex / UiRenderer.columns;
			}
		}
		// Clearing damage marks the press as consumed.
		current.damage = 0;
	}
}
