/*
 * Shows a full-screen MIDP text-entry form for game menus and chat, then sends what the user typed
 * into shared game state or out as a chat message. showInputForm reads the current menu kind and
 * the rows of GameConst.messageList. From them it picks a title, starting text, length limit and a
 * plain or numeric field, sets up the commands, and makes the form current. commandAction then
 * uses the same kind and the stored row id in mode to decide where OK writes the text, what Back
 * does, and which channel a screen command posts to. parseEmoticons and sendMessage turn bracketed
 * item and emote references into tags, hold the message to 40 characters and post it.
 * showInputForm must run before commandAction, because itemIds and mode are filled only there.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * One form serves every input prompt. It is reconfigured on each call to showInputForm and listens
 * to its own commands.
 */
public final class ChatInputForm extends Form implements CommandListener
{
	/**
	 * Points at one of the two shared static fields, chosen per prompt, so getString in
	 * commandAction reads whichever field is on screen.
	 */
	public TextField inputField;
	/**
	 * Static and shared by all instances. showInputForm replaces these with new Command objects
	 * each time, and commandAction tells them apart by command type and label, not by identity.
	 */
	public static Command okCommand;
	public static Command backCommand;
	public static Command emojiCommand;
	public static Command channelCommand;
	public static Command postCommand;
	public static Command zoneCommand;
	public static Command worldCommand;
	public static Command guildCommand;
	public static Command teamCommand;
	public static Command campCommand;
	/**
	 * The two fields are reused across prompts. MIDP lets an Item belong to only one Form at a
	 * time, so the form's deleteAll must run before one is appended again.
	 */
	public static TextField plainInput;
	public static TextField numericInput;
	/**
	 * Holds the row id the current prompt was opened for. commandAction compares it with itemIds
	 * to decide which GameConst string gets the typed text.
	 */
	public static int mode;
	/**
	 * Filled from messageList on every showInputForm call. itemIds[k] is the id of row k;
	 * listIndices[k] is the line index that case 131/132 overwrites in popupArea.
	 */
	public static int[] itemIds;
	public static int[] listIndices;
	static
	{
		ChatInputForm.mode = 0;
		// The constraint values are the MIDP TextField constants: 0 is ANY, so any text is
		// allowed, and 2 is NUMERIC, so only digits and a minus sign are allowed. Both start with
		// a 50-character limit.
		ChatInputForm.plainInput = new TextField("", "", 50, 0);
		ChatInputForm.numericInput = new TextField("", "", 50, 2);
		// showInputForm removes every command first; MIDP 2.0 ignores removeCommand(null), MicroEmulator throws
		ChatInputForm.okCommand = ChatInputForm.backCommand = ChatInputForm.emojiCommand = ChatInputForm.channelCommand = ChatInputForm.postCommand = ChatInputForm.zoneCommand = ChatInputForm.worldCommand = ChatInputForm.guildCommand = ChatInputForm.teamCommand = ChatInputForm.campCommand = new Command("", 4, 1);
	}
	
	/**
	 * The argument n is the id of the menu row being edited. The prompt is chosen first from the
	 * dialog flags and then from GameConst.mainGame.kind. Together these set the title s, the
	 * starting text o, the maximum length n2 and the field type n3, and then the form is rebuilt
	 * and shown.
	 */
	public static void showInputForm(final int n, final ChatInputForm chatInputForm) {
		Object o = "";
		String s = "Nh\u1eadp n\u1ed9i dung";
		String s2 = "OK";
		final String s3 = "Quay l\u1ea1i";
		// Default limit of 50 characters. Each case below narrows it, for example to 8 digits for
		// money prompts or 1 digit for the kind-139 key prompt.
		int n2 = 50;
		// 2 selects the numeric input field, anything else the plain one
		int n3 = 0;
		// Both arrays are rebuilt with the current list size, so an empty list gives empty arrays.
		// Any case below that reads itemIds[0] then throws, which means those kinds need at least
		// that many rows.
		ChatInputForm.itemIds = new int[GameConst.messageList.size()];
		ChatInputForm.listIndices = new int[GameConst.messageList.size()];
		for (int i = 0; i < ChatInputForm.itemIds.length; ++i) {
			// Each list entry is expected to be an Object[] whose first two elements unbox to
			// ints: the row id and its line index.
			final Object[] array = (Object[]) GameConst.messageList.elementAt(i);
			ChatInputForm.itemIds[i] = (int)array[0];
			ChatInputForm.listIndices[i] = (int)array[1];
		}
		// An open dialog that asks for a code or a confirmation overrides every menu kind. It gets
		// a code title and an 8-character limit, and commandAction's first OK branch handles it.
		if (MainCanvas.dialogOpen && (MainCanvas.codeRequired || MainCanvas.confirmFlag)) {
			s = "Nh\u1eadp m\u00e3";
			n2 = 8;
		}
		else {
			switch (GameConst.mainGame.kind) {
				default: {
					break;
				}
				case 70: {
					n2 = 40;
					break;
				}
				case 139: {
					final Object[] array2 = (Object[])GameConst.mainGame.data;
					s = (String)array2[1];
					o = GameConst.tipText;
					// When the parent menu is not kind 134, the field keeps its plain 50-character
					// limit. The exception is a title that matches the guild-name label, which is
					// capped at 5.
					if (GameConst.mainGame.parent.kind != 134) {
						if (s.equals("T\u00ean guild")) {
							n2 = 5;
							break;
						}
						break;
					}
					else {
						// The field allows only 1 digit here. setString throws
						// IllegalArgumentException when the text is longer than the maximum size,
						// so the stored tip is cut to its first character first, for example "7"
						// plus a suffix becomes "7".
						if (((String)o).length() > 0) {
							o = ((String)o).substring(0, 1);
						}
						n3 = 2;
						n2 = 1;
						break;
					}
				}
				case 243: {
					s = "Tr\u1ea3 ti\u1ec1n";
					n2 = 8;
					n3 = 2;
					// The previous payment amount is offered again only when one was entered
					// before. Otherwise the field starts empty.
					if (!GameConst.buttonLabels[0].equals("")) {
						o = GameConst.buttonLabels[0];
						break;
					}
					break;
				}
				case 191:
				case 192: {
					// For kinds 191 and 192, row 0 edits GameConst.guildName and row 1 edits
					// GameConst.teamName, each up to 16 characters. Kind 191 also has a third or
					// fourth row, depending on whether the list holds 3 or 4 rows.
					if (n == ChatInputForm.itemIds[0]) {
						s = "T\u00e0i kho\u1ea3n game";
						o = GameConst.guildName;
						n2 = 16;
					}
					else if (n == ChatInputForm.itemIds[1]) {
						s = "M\u1eadt kh\u1ea9u game";
						o = GameConst.teamName;
						n2 = 16;
					}
					// With 3 rows, row 2 is a 12-digit numeric entry. With 4 rows, row 2 is a
					// 16-character text and row 3 is an 11-digit numeric entry. Other list sizes
					// add nothing.
					if (GameConst.mainGame.kind == 191) {
						if (GameConst.messageList.size() == 3) {
							if (n == ChatInputForm.itemIds[2]) {
								s = "\u624b\u673a\u53f7\u7801";
								o = GameConst.mapName;
								n2 = 12;
								n3 = 2;
								break;
							}
							break;
						}
						else {
							if (GameConst.messageList.size() != 4) {
								break;
							}
							if (n == ChatInputForm.itemIds[2]) {
								s = "Bi\u1ec7t danh";
								o = GameConst.chatText;
								n2 = 16; // the role's name the client gave it (ActionDispatcher case 194) is 16 characters
								break;
							}
							if (n == ChatInputForm.itemIds[3]) {
								s = "\u624b\u673a\u53f7\u7801";
								o = GameConst.mapName;
								n2 = 11;
								n3 = 2;
								break;
							}
							break;
						}
					}
					break;
				}
				case 208: {
					n2 = 16;
					if (n == ChatInputForm.itemIds[0]) {
						s = "Nh\u1eadp m\u1eadt kh\u1ea9u c\u0169";
						o = GameConst.urlText;
						break;
					}
					if (n == ChatInputForm.itemIds[1]) {
						s = "Nh\u1eadp m\u1ed9t m\u1eadt kh\u1ea9u m\u1edbi";
						o = GameConst.pathText;
						break;
					}
					if (n == ChatInputForm.itemIds[2]) {
						s = "Nh\u1eadp m\u1ed9t m\u1eadt kh\u1ea9u m\u1edbi";
						o = GameConst.infoText;
						break;
					}
					break;
				}
				case 245: {
					n2 = 16;
					if (n == ChatInputForm.itemIds[0]) {
						s = "Nh\u1eadp m\u1ed9t m\u1eadt kh\u1ea9u m\u1edbi";
						o = GameConst.pathText;
						break;
					}
					if (n == ChatInputForm.itemIds[1]) {
						s = "Nh\u1eadp m\u1ed9t m\u1eadt kh\u1ea9u m\u1edbi";
						o = GameConst.infoText;
						break;
					}
					break;
				}
				case 246: {
					n2 = 16;
					if (n == ChatInputForm.itemIds[0]) {
						s = "Nh\u1eadp m\u1eadt kh\u1ea9u c\u0169";
						o = GameConst.urlText;
						break;
					}
					break;
				}
				case 194: {
					s = "Bi\u1ec7t danh";
					o = GameConst.chatText;
					n2 = 5;
					break;
				}
				// All five kinds share one quantity prompt: 2 numeric digits, so values from 0 to
				// 99. On OK the value is cast to a byte and then capped.
				case 41:
				case 43:
				case 93:
				case 96:
				case 97: {
					s = "Nh\u1eadp s\u1ed1";
					n2 = 2;
					n3 = 2;
					break;
				}
				case 48: {
					s = "Th\u00f4ng tin guild";
					break;
				}
				case 35: {
					if (n == ChatInputForm.itemIds[0]) {
						s = "\u4ed8\u6b3e\u6536\u8d27";
						n2 = 8;
						n3 = 2;
						if (GameConst.labelText != "") {
							o = GameConst.labelText;
							break;
						}
						break;
					}
					break;
				}
				// Row 0 takes up to 6 digits, which commandAction divides by 1000. Row 1 takes up
				// to 2 digits for a count.
				case 131:
				case 132: {
					if (n == ChatInputForm.itemIds[0]) {
						s = "Nh\u1eadp s\u1ed1";
						n3 = 2;
						n2 = 6;
						break;
					}
					if (n == ChatInputForm.itemIds[1]) {
						s = "Nh\u1eadp s\u1ed1";
						n3 = 2;
						n2 = 2;
						break;
					}
					break;
				}
				case 152: {
					if (n == ChatInputForm.itemIds[0]) {
						s = "Ti\u00eau \u0111\u1ec1";
						o = GameConst.serverText;
						n2 = 16;
						break;
					}
					if (n == ChatInputForm.itemIds[1]) {
						s = "Ph\u00e1t h\u00e0nh th\u00f4ng tin";
						o = GameConst.versionText;
						break;
					}
					break;
				}
				case 103: {
					n3 = 2;
					n2 = 8;
					if (n == ChatInputForm.itemIds[0]) {
						s = "\u8f93\u5165\u8d77\u62cd\u4ef7(\u603b\u4ef7)";
						break;
					}
					if (n == ChatInputForm.itemIds[1]) {
						s = "\u8f93\u5165\u4e00\u53e3\u4ef7(\u603b\u4ef7)";
						break;
					}
					break;
				}
				case 98: {
					s = "Gi\u00e1 c\u1ea3 \u0111\u1ea7u v\u00e0o";
					n2 = 8;
					n3 = 2;
					break;
				}
				case 205: {
					s = "\u8bbe\u7f6e\u8fde\u7eed\u6280\u540d\u79f0";
					n2 = 4;
					// GameConst.selectedObject must hold an Integer here. It picks which combo
					// name is shown and later overwritten, limited to 4 characters.
					final int intValue = (int)GameConst.selectedObject;
					o = GameConst.comboNames[intValue];
					break;
				}
				case 233: {
					s = "\u8f93\u5165\u7ade\u6807\u4ef7(\u603b\u4ef7)";
					n2 = 8;
					n3 = 2;
					break;
				}
				case 18: {
					if (n == ChatInputForm.itemIds[0]) {
						n2 = 2;
						s = "\u8f93\u5165\u7b49\u7ea7";
						n3 = 2;
						break;
					}
					if (n == ChatInputForm.itemIds[1]) {
						s = "\u8f93\u5165\u7269\u54c1\u540d\u79f0";
						break;
					}
					break;
				}
				case 196: {
					s = "M\u00e3 s\u1ed1";
					o = GameConst.statusText;
					break;
				}
				case 236: {
					if (n == ChatInputForm.itemIds[0]) {
						s = "Qu\u00e0 t\u1eb7ng ti\u1ec1n";
						n2 = 8;
						n3 = 2;
						if (GameConst.nameText != "") {
							o = GameConst.nameText;
							break;
						}
						break;
					}
					break;
				}
				case 237: {
					if (n == ChatInputForm.itemIds[0]) {
						s = "N\u1ed9i dung tin nh\u1eafn";
						if (GameConst.inputText != "") {
							o = GameConst.inputText;
							break;
						}
						break;
					}
					break;
				}
				case 163: {
					n2 = 40;
					break;
				}
				case 197: {
					if (n == ChatInputForm.itemIds[0]) {
						s = "\u5e8f\u5217\u53f7/\u5361\u53f7";
						o = GameConst.titleText;
						break;
					}
					if (n == ChatInputForm.itemIds[1]) {
						s = "\u5145\u503c\u5361\u5bc6\u7801";
						o = GameConst.errorText;
						break;
					}
					break;
				}
			}
		}
		// Everything below runs for all kinds. Kinds not listed in the switch keep the defaults:
		// empty text, a 50-character plain field and the generic title.
		chatInputForm.setTitle(s);
		// These removals must use the objects added last time, so they come before any of the
		// statics is reassigned a new Command further down.
		chatInputForm.removeCommand(ChatInputForm.okCommand);
		chatInputForm.removeCommand(ChatInputForm.backCommand);
		chatInputForm.removeCommand(ChatInputForm.emojiCommand);
		chatInputForm.removeCommand(ChatInputForm.postCommand);
		chatInputForm.removeCommand(ChatInputForm.channelCommand);
		chatInputForm.removeCommand(ChatInputForm.zoneCommand);
		chatInputForm.removeCommand(ChatInputForm.worldCommand);
		chatInputForm.removeCommand(ChatInputForm.guildCommand);
		chatInputForm.removeCommand(ChatInputForm.teamCommand);
		chatInputForm.removeCommand(ChatInputForm.campCommand);
		// Clears the field from the previous prompt, and any dialog image, so the shared TextField
		// can be appended again without MIDP rejecting it as owned by a form.
		chatInputForm.deleteAll();
		chatInputForm.inputField = (n3 == 2 ? ChatInputForm.numericInput : ChatInputForm.plainInput);
		chatInputForm.append(chatInputForm.inputField);
		// The maximum size is set before the text. MIDP truncates existing contents to the new
		// size, but setString with longer text throws, so every starting value above must fit n2.
		chatInputForm.inputField.setMaxSize(n2);
		chatInputForm.inputField.setString((String)o);
		// Stores the row id for commandAction. Any later call to showInputForm overwrites it.
		ChatInputForm.mode = n;
		// In a dialog only OK and Back are offered. The image is appended under the field only for
		// confirmations, and only when one is loaded.
		if (MainCanvas.dialogOpen) {
			ChatInputForm.okCommand = new Command(s2, 4, 1);
			chatInputForm.addCommand(ChatInputForm.okCommand);
			if (MainCanvas.confirmFlag && GameConst.backgroundImage != null) {
				chatInputForm.append(GameConst.backgroundImage);
			}
		}
		else {
			// Kind 163 is the chat composer. It has no OK command, so text leaves only through one
			// of the channel commands added here, each of which appears only when its condition
			// holds.
			if (GameConst.mainGame.kind == 163) {
				ChatInputForm.emojiCommand = new Command("\u8868\u60c5", 1, 1);
				ChatInputForm.postCommand = new Command("Post \u0111\u1ed3", 1, 1);
				chatInputForm.addCommand(ChatInputForm.emojiCommand);
				chatInputForm.addCommand(ChatInputForm.postCommand);
				if (GameConst.screen != null) {
					ChatInputForm.channelCommand = new Command(GameConst.screen.nick, 1, 1);
					chatInputForm.addCommand(ChatInputForm.channelCommand);
				}
				if (MainCanvas.optionFlags[6]) {
					ChatInputForm.zoneCommand = new Command("K\u00eanh khu v\u1ef1c", 1, 1);
					chatInputForm.addCommand(ChatInputForm.zoneCommand);
				}
				if (MainCanvas.optionFlags[7]) {
					ChatInputForm.worldCommand = new Command("K\u00eanh th\u1ebf gi\u1edbi", 1, 1);
					chatInputForm.addCommand(ChatInputForm.worldCommand);
				}
				// The guild channel needs both a nonzero guild role and option flag 8. The other
				// channels each depend on one flag or on session state.
				if (MainCanvas.guildRole != 0 && MainCanvas.optionFlags[8]) {
					ChatInputForm.guildCommand = new Command("K\u00eanh guild", 1, 1);
					chatInputForm.addCommand(ChatInputForm.guildCommand);
				}
				if (Npc.session.stunned) {
					ChatInputForm.teamCommand = new Command("K\u00eanh Team", 1, 1);
					chatInputForm.addCommand(ChatInputForm.teamCommand);
				}
				if (MainCanvas.optionFlags[9]) {
					ChatInputForm.campCommand = new Command("K\u00eanh tr\u1ea1i", 1, 1);
					chatInputForm.addCommand(ChatInputForm.campCommand);
				}
			}
			else if (GameConst.mainGame.kind == 70) {
				ChatInputForm.emojiCommand = new Command("\u8868\u60c5", 1, 1);
				ChatInputForm.postCommand = new Command("Post \u0111\u1ed3", 1, 1);
				chatInputForm.addCommand(ChatInputForm.emojiCommand);
				chatInputForm.addCommand(ChatInputForm.postCommand);
			}
			else if (GameConst.mainGame.kind == 152) {
				if (n == ChatInputForm.itemIds[1]) {
					ChatInputForm.emojiCommand = new Command("\u8868\u60c5", 1, 1);
					chatInputForm.addCommand(ChatInputForm.emojiCommand);
				}
			}
			// Every non-dialog kind except 163 gets OK, including kinds 70 and 152, which also
			// have the emote command.
			if (GameConst.mainGame.kind != 163) {
				ChatInputForm.okCommand = new Command(s2, 4, 1);
				chatInputForm.addCommand(ChatInputForm.okCommand);
			}
		}
		// Back has command type 3 (BACK) and is added for every prompt, so the user can always
		// leave the form.
		ChatInputForm.backCommand = new Command(s3, 3, 1);
		chatInputForm.addCommand(ChatInputForm.backCommand);
		// Form is its own CommandListener (commandAction below handles OK/Back).
		chatInputForm.setCommandListener(chatInputForm);
		MainCanvas.display.setCurrent(chatInputForm);
	}
	
	/**
	 * Starts with an empty title. showInputForm sets the real title and contents before the form
	 * is shown.
	 */
	public ChatInputForm() {
		super("");
	}
	
	/**
	 * Branches on the MIDP command type: 4 is OK, 3 is BACK and 1 is SCREEN. SCREEN commands are
	 * then told apart by label, because showInputForm gives them all the same type and priority.
	 */
	public final void commandAction(final Command command, final Displayable displayable) {
		final int commandType = command.getCommandType();
		if (commandType == 4) {
			// This test matches the one in showInputForm, so OK here applies to the code-entry
			// dialog. The typed code replaces the second-to-last line of the main panel, wrapped
			// in a tag.
			if (MainCanvas.dialogOpen && (MainCanvas.codeRequired || MainCanvas.confirmFlag)) {
				MainCanvas.inputText = this.inputField.getString();
				MainCanvas.mainPanel.lines.setElementAt(new StringBuffer().append("<\u8f93\u5165\u6587\u5b57").append(MainCanvas.inputText).append(">").toString(), MainCanvas.mainPanel.lines.size() - 2);
				MainCanvas.display.setCurrent(Tribe.gameCanvas);
				return;
			}
			// For each kind, OK stores the text into the GameConst field its prompt was filled
			// from, then usually reopens that kind's menu with ActionDispatcher.openMenu so the
			// new value shows.
			switch (GameConst.mainGame.kind) {
				case 70: {
					// Nothing is sent when no target screen is set. When one is set, two
					// resolveAction calls run before the message goes to the private channel of
					// that player.
					if (GameConst.screen != null) {
						ActionDispatcher.resolveAction();
						ActionDispatcher.resolveAction();
						sendMessage(GameConst.modeItem, GameConst.screen.playerId, this.inputField.getString());
					}
					break;
				}
				default: {
					break;
				}
				case 18: {
					if (ChatInputForm.mode == ChatInputForm.itemIds[0]) {
						GameConst.titleText = this.inputField.getString();
					}
					else if (ChatInputForm.mode == ChatInputForm.itemIds[1]) {
						GameConst.statusText = this.inputField.getString();
					}
					ActionDispatcher.openMenu(GameConst.mainGame.kind);
					break;
				}
				case 208: {
					if (ChatInputForm.mode == ChatInputForm.itemIds[0]) {
						GameConst.urlText = this.inputField.getString();
					}
					else if (ChatInputForm.mode == ChatInputForm.itemIds[1]) {
						GameConst.pathText = this.inputField.getString();
					}
					else if (ChatInputForm.mode == ChatInputForm.itemIds[2]) {
						GameConst.infoText = this.inputField.getString();
					}
					ActionDispatcher.openMenu(GameConst.mainGame.kind);
					break;
				}
				case 205: {
					final int intValue = (int)GameConst.selectedObject;
					GameConst.comboNames[intValue] = this.inputField.getString();
					ActionDispatcher.openMenu(GameConst.mainGame.kind);
					break;
				}
				case 131:
				case 132: {
					// An empty entry returns without switching the display, so the form stays on
					// screen. Integer.parseInt would throw on an empty string.
					if (this.inputField.getString().length() == 0) {
						return;
					}
					if (ChatInputForm.mode == ChatInputForm.itemIds[0]) {
						// The entry is stored in thousands and clamped to the range 1 to 150. For
						// example, 25500 becomes 25 and is shown as 25000, and 500 becomes 0, is
						// raised to 1 and is shown as 1000.
						DrawUtil.resourceCache.body.flags = Integer.parseInt(this.inputField.getString()) / 1000;
						if (DrawUtil.resourceCache.body.flags < 1) {
							DrawUtil.resourceCache.body.flags = 1;
						}
						else if (DrawUtil.resourceCache.body.flags > 150) {
							DrawUtil.resourceCache.body.flags = 150;
						}
						DrawUtil.popupArea.lines.setElementAt(new StringBuffer().append("<\u8f93\u5165\u6570\u5b57").append(DrawUtil.resourceCache.body.flags * 1000).append(">").toString(), ChatInputForm.listIndices[0]);
					}
					else if (ChatInputForm.mode == ChatInputForm.itemIds[1]) {
						// The count is clamped to the range 1 to 99. For example, 0 becomes 1. The
						// result replaces the popup line recorded in listIndices[1].
						DrawUtil.resourceCache.count = Integer.parseInt(this.inputField.getString());
						if (DrawUtil.resourceCache.count < 1) {
							DrawUtil.resourceCache.count = 1;
						}
						else if (DrawUtil.resourceCache.count > 99) {
							DrawUtil.resourceCache.count = 99;
						}
						DrawUtil.popupArea.lines.setElementAt(new StringBuffer().append("<\u8f93\u5165\u6570\u5b57").append(String.valueOf(DrawUtil.resourceCache.count)).append(">").toString(), ChatInputForm.listIndices[1]);
					}
					break;
				}
				case 35: {
					if (ChatInputForm.mode == ChatInputForm.itemIds[0]) {
						GameConst.labelText = this.inputField.getString();
					}
					ActionDispatcher.openMenu(GameConst.mainGame.kind);
					break;
				}
				case 194: {
					GameConst.chatText = this.inputField.getString();
					break;
				}
				case 41:
				case 43:
				case 93:
				case 96:
				case 97: {
					if (this.inputField.getString().length() == 0) {
						return;
					}
					final EntryRef entryRef = (EntryRef)((Object[])GameConst.mainGame.data)[1];
					// The numeric field allows at most two characters, so the parsed value fits a
					// byte. It is then capped at the entry's own flag; for example, 12 with an
					// entry flag of 5 stores 5.
					DrawUtil.resourceCache.flag = (byte)Integer.parseInt(this.inputField.getString());
					if (DrawUtil.resourceCache.flag > entryRef.flag) {
						DrawUtil.resourceCache.flag = entryRef.flag;
					}
					// The entered number replaces the last line of the popup, wrapped in the same
					// number tag used above.
					DrawUtil.popupArea.lines.setElementAt(new StringBuffer().append("<\u8f93\u5165\u6570\u5b57").append(String.valueOf(DrawUtil.resourceCache.flag)).append(">").toString(), DrawUtil.popupArea.lines.size() - 1);
					break;
				}
				case 98: {
					if (this.inputField.getString().length() == 0) {
						return;
					}
					// The price is stored as typed, with no range check. The last popup line shows
					// it.
					DrawUtil.resourceCache.body.price = Integer.parseInt(this.inputField.getString());
					DrawUtil.popupArea.lines.setElementAt(new StringBuffer().append("<\u8f93\u5165\u6570\u5b57").append(String.valueOf(DrawUtil.resourceCache.body.price)).append(">").toString(), DrawUtil.popupArea.lines.size() - 1);
					break;
				}
				case 243: {
					GameConst.buttonLabels[0] = this.inputField.getString();
					ActionDispatcher.openMenu(GameConst.mainGame.kind);
					break;
				}
				case 236: {
					if (ChatInputForm.mode == ChatInputForm.itemIds[0]) {
						GameConst.nameText = this.inputField.getString();
					}
					ActionDispatcher.openMenu(GameConst.mainGame.kind);
					break;
				}
				case 237: {
					if (ChatInputForm.mode == ChatInputForm.itemIds[0]) {
						GameConst.inputText = this.inputField.getString();
					}
					ActionDispatcher.openMenu(GameConst.mainGame.kind);
					break;
				}
				case 196: {
					GameConst.statusText = this.inputField.getString();
					ActionDispatcher.openMenu(GameConst.mainGame.kind);
					break;
				}
				case 48: {
					// Posts the typed text with a fixed prefix to reference id -4 under message
					// code 138. The menu is not reopened afterwards.
					MainCanvas.postMessage(new Object[] { new Integer(-4), new StringBuffer().append("gmm").append(this.inputField.getString()).toString() }, 138);
					break;
				}
				case 245: {
					if (ChatInputForm.mode == ChatInputForm.itemIds[0]) {
						GameConst.pathText = this.inputField.getString();
					}
					else if (ChatInputForm.mode == ChatInputForm.itemIds[1]) {
						GameConst.infoText = this.inputField.getString();
					}
					ActionDispatcher.openMenu(GameConst.mainGame.kind);
					break;
				}
				case 246: {
					if (ChatInputForm.mode == ChatInputForm.itemIds[0]) {
						GameConst.urlText = this.inputField.getString();
					}
					ActionDispatcher.openMenu(GameConst.mainGame.kind);
					break;
				}
				case 233: {
					GameConst.tipText = this.inputField.getString();
					ActionDispatcher.openMenu(GameConst.mainGame.kind);
					break;
				}
				case 103: {
					if (ChatInputForm.mode == ChatInputForm.itemIds[0]) {
						GameConst.labelText = this.inputField.getString();
					}
					else if (ChatInputForm.mode == ChatInputForm.itemIds[1]) {
						GameConst.nameText = this.inputField.getString();
					}
					ActionDispatcher.openMenu(GameConst.mainGame.kind);
					break;
				}
				case 152: {
					if (ChatInputForm.mode == ChatInputForm.itemIds[0]) {
						GameConst.serverText = this.inputField.getString();
					}
					else if (ChatInputForm.mode == ChatInputForm.itemIds[1]) {
						GameConst.versionText = this.inputField.getString();
					}
					ActionDispatcher.openMenu(GameConst.mainGame.kind);
					break;
				}
				case 139: {
					// Under parent kind 134, a non-empty digit gets a fixed suffix character
					// before it is saved, and an empty entry leaves GameConst.tipText unchanged.
					// Any other parent saves the text as typed.
					if (GameConst.mainGame.parent.kind == 134) {
						final String string = this.inputField.getString();
						if (string.length() > 0) {
							GameConst.tipText = new StringBuffer().append(string).append("\u952e").toString();
						}
					}
					else {
						GameConst.tipText = this.inputField.getString();
					}
					ActionDispatcher.openMenu(GameConst.mainGame.kind);
					break;
				}
				case 191:
				case 192: {
					if (ChatInputForm.mode == ChatInputForm.itemIds[0]) {
						GameConst.guildName = this.inputField.getString();
					}
					else if (ChatInputForm.mode == ChatInputForm.itemIds[1]) {
						GameConst.teamName = this.inputField.getString();
					}
					// The extra rows are matched against the current list size, the same way
					// showInputForm chose them, so the same row id writes the same field.
					if (GameConst.mainGame.kind == 191) {
						if (GameConst.messageList.size() == 3) {
							if (ChatInputForm.mode == ChatInputForm.itemIds[2]) {
								GameConst.mapName = this.inputField.getString();
							}
						}
						else if (GameConst.messageList.size() == 4) {
							if (ChatInputForm.mode == ChatInputForm.itemIds[2]) {
								GameConst.chatText = this.inputField.getString();
							}
							else if (ChatInputForm.mode == ChatInputForm.itemIds[3]) {
								GameConst.mapName = this.inputField.getString();
							}
						}
					}
					ActionDispatcher.openMenu(GameConst.mainGame.kind);
					break;
				}
				case 197: {
					if (ChatInputForm.mode == ChatInputForm.itemIds[0]) {
						GameConst.titleText = this.inputField.getString();
					}
					else if (ChatInputForm.mode == ChatInputForm.itemIds[1]) {
						GameConst.errorText = this.inputField.getString();
					}
					ActionDispatcher.openMenu(GameConst.mainGame.kind);
					break;
				}
			}
			// Every OK path that does not return early ends back on the game canvas, including
			// kinds with no case.
			MainCanvas.display.setCurrent(Tribe.gameCanvas);
			return;
		}
		// Back only leaves the form. For kind 70 it also runs resolveAction once, where OK runs it
		// twice.
		if (commandType == 3) {
			if (GameConst.mainGame.kind == 70) {
				ActionDispatcher.resolveAction();
			}
			MainCanvas.display.setCurrent(Tribe.gameCanvas);
			return;
		}
		if (commandType == 1) {
			final String label = command.getLabel();
			// emoting
			if (label.equals("\u8868\u60c5")) {
				// The picker is given this form through EmojiPickerCanvas.composeScreen before it
				// becomes current.
				EmojiPickerCanvas.composeScreen = this;
				MainCanvas.display.setCurrent(MainCanvas.emojiPicker);
				return;
			}
			// pick item
			if (label.equals("Post \u0111\u1ed3")) {
				// Action 198 runs first. This form is then stored in GameConst.selectedObject, and
				// the game canvas is shown.
				ActionDispatcher.handleAction(198, null);
				GameConst.selectedObject = this;
				MainCanvas.display.setCurrent(Tribe.gameCanvas);
				return;
			}
			// Each channel label sets both the displayed column on mainGame and the target id. The
			// private channel uses the nick label and the player's id; zone, world, guild, team
			// and camp use -3, -4, -5, -1 and -7.
			int channel;
			int id;
			// The private channel is checked first. Its label is a player nick, so a nick that
			// matches a fixed channel label is sent privately.
			if (GameConst.screen != null && label.equals(GameConst.screen.nick)) {
				channel = (GameConst.mainGame.column = GameConst.modeItem);
				id = GameConst.screen.playerId;
			}
			else if (label.equals("K\u00eanh khu v\u1ef1c")) {
				channel = (GameConst.mainGame.column = GameConst.modeNone);
				id = -3;
			}
			else if (label.equals("K\u00eanh th\u1ebf gi\u1edbi")) {
				channel = (GameConst.mainGame.column = GameConst.modeNone);
				id = -4;
			}
			else if (label.equals("K\u00eanh guild")) {
				channel = (GameConst.mainGame.column = GameConst.modeTeam);
				id = -5;
			}
			else if (label.equals("K\u00eanh Team")) {
				channel = (GameConst.mainGame.column = GameConst.modeTask);
				id = -1;
			}
			else {
				// A SCREEN command with any other label is ignored and the form stays up.
				if (!label.equals("K\u00eanh tr\u1ea1i")) {
					return;
				}
				channel = (GameConst.mainGame.column = GameConst.modeNone);
				id = -7;
			}
			sendMessage(channel, id, this.inputField.getString());
		}
	}
	
	/**
	 * Converts bracketed references in a chat message into tags. Angle brackets are first turned
	 * into square ones, so typed tags cannot pass through. Then each [n] that indexes a bag item
	 * becomes a picture tag with that item's id, and each [<emote label>n] with n below 30 becomes
	 * an emote tag. maxLen limits how long the text before a tag plus the tag can be.
	 */
	public static String parseEmoticons(final String message, final int maxLen) {
		String text = message;
		int closeGuard = 0;
		// Both positions are taken from the original text before either loop changes it. The loops
		// replace at most 100 of each sign, then post an error dialog and keep any signs that
		// remain.
		int angleOpen = text.indexOf("<");
		int angleClose = text.indexOf(">");
		int openGuard = 0;
		while (angleOpen != -1) {
			++openGuard;
			if (openGuard > 100) {
				MainCanvas.addDialog(-1, 1, "chatshow0 error while break;", -1);
				break;
			}
			text = new StringBuffer().append(text.substring(0, angleOpen)).append("[").append(text.substring(angleOpen + 1, text.length())).toString();
			angleOpen = text.indexOf("<");
		}
		while (angleClose != -1) {
			++closeGuard;
			if (closeGuard > 100) {
				MainCanvas.addDialog(-1, 1, "chatshow1 error while break;", -1);
				break;
			}
			text = new StringBuffer().append(text.substring(0, angleClose)).append("]").append(text.substring(angleClose + 1, text.length())).toString();
			angleClose = text.indexOf(">");
		}
		// The closing bracket is searched only after the opening one, so a stray "]" earlier in
		// the text is skipped.
		int bracketOpen = text.indexOf("[");
		int bracketClose = text.indexOf("]", bracketOpen + 1);
		int guard = 0;
	scan:
		while (true) {
			while (bracketOpen != -1 && bracketClose != -1) {
				++guard;
				if (guard > 100) {
					MainCanvas.addDialog(-1, 1, "chatshow2 error while break;", -1);
					return text;
				}
				// The scan stops at the first bracket pair it cannot convert: an out-of-range item
				// index, text that is not an emote reference, or an emote number of 30 or more.
				// Later pairs then stay as plain text.
				final String content = text.substring(bracketOpen + 1, bracketClose);
				String converted;
				if (DrawUtil.isNumeric(content)) {
					final int itemIdx = Integer.parseInt(content);
					if (itemIdx >= Item.bagItems.size()) {
						break;
					}
					final EntryRef entryRef = (EntryRef)Item.bagItems.elementAt(itemIdx);
					converted = text.substring(0, bracketOpen);
					final String idStr = String.valueOf(entryRef.body.id);
					// The 4 counts the tag's fixed characters. For example, a 3-character prefix
					// and item id "1234" need 3+4+4=11, which fits 40. When the sum is over the
					// limit, the text becomes only the part before the bracket.
					if (converted.length() + 4 + idStr.length() <= maxLen) {
						converted = new StringBuffer().append(converted).append("<\u56fe\u7247").append(idStr).append(">").append(text.substring(bracketClose + 1, text.length())).toString();
					}
				}
				else if (content.length() <= 2 || !content.substring(0, 2).equals("\u8868\u60c5") || !DrawUtil.isNumeric(content.substring(2, content.length()))) {
					break;
				}
				else {
					final int emoteIdx = Integer.parseInt(content.substring(2, content.length()));
					converted = text.substring(0, bracketOpen);
					final String emoteNum = content.substring(2, content.length());
					if (emoteIdx >= 30) {
						break;
					}
					if (converted.length() + 4 + emoteNum.length() <= maxLen) {
						converted = new StringBuffer().append(converted).append("<\u8868\u60c5").append(emoteIdx).append(">").append(text.substring(bracketClose + 1, text.length())).toString();
					}
				}
				text = converted;
				// The next search starts after the previous closing index, counted in the text as
				// it was before this replacement.
				bracketOpen = text.indexOf("[", bracketClose + 1);
				if (bracketOpen == 0) {
					break;
				}
				bracketClose = text.indexOf("]", bracketOpen + 1);
			}
			break scan;
		}
		return text;
	}
	
	/**
	 * Replaces the lenticular bracket pair with spaces. This runs after parseEmoticons, so it
	 * affects only what the user typed, not the generated tags.
	 */
	private static String stripBrackets(final String s) {
		return s.replace('\u3010', ' ').replace('\u3011', ' ');
	}
	
	/**
	 * The argument n is the channel column and referenceId is the target id in the posted message.
	 * The channel is selected and scrolled to the top before any length check.
	 */
	private static void sendMessage(final int n, final int referenceId, final String s) {
		GameConst.selectedMenu = n;
		// Clears the flag for the channel being sent on. The array index is the channel value, so
		// it must be a valid index into DrawUtil.channelDirty.
		DrawUtil.channelDirty[n] = false;
		GameConst.mainGame.scrollOffset = 0;
		final String stripBrackets;
		final String s2 = stripBrackets = stripBrackets(parseEmoticons(s, 40));
		// Text longer than 40 characters after conversion is not posted, and the form stays
		// current. A message that fits is posted under code 138 and the game canvas is shown.
		if (stripBrackets.length() <= 40) {
			MainCanvas.postMessage(new Object[] { new Integer(referenceId), s2 }, 138);
			MainCanvas.display.setCurrent(Tribe.gameCanvas);
		}
	}
}
