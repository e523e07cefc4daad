/*
 * Collects one line of text or digits from the player on a single reusable form, then stores or
 * sends it according to the current game screen. setupInputScreen reads GameState.screen.screenId
 * and the item index the player picked. From these it sets the title, the length limit, a text or
 * numeric field and any earlier value, attaches the matching commands and shows the form. When a
 * command is chosen, commandAction checks the same screen id and the stored selectedIndex to
 * decide which GameState field gets the text and whether an action is sent. Chat text passes
 * through formatChatMessage and stripBrackets before it goes out as message type 138.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Acts as its own CommandListener, so every command added in setupInputScreen comes back to
 * commandAction on the same instance.
 */
public final class InputForm extends Form implements CommandListener {
    /**
     * Item index passed to the last setupInputScreen call; commandAction compares it with
     * indexToItemMap to know which field of a multi-field screen was edited.
     */
    public static int selectedIndex = 0;
    /**
     * Rebuilt on every setup from GameState.entries; slot i holds the item index of entry i, so
     * slot 0 is the first editable field of the screen.
     */
    public static int[] indexToItemMap;
    /**
     * Parallel to indexToItemMap; holds each entry's line index in the message view, which screens
     * 131 and 132 overwrite on confirm.
     */
    public static int[] inputToItemMap;
    /**
     * Commands are static and recreated on each setup; the old instances are removed first so that
     * repeated setups do not pile up duplicate commands.
     */
    public static Command confirmCommand;
    public static Command backCommand;
    public static Command emoticonCommand;
    public static Command packageCommand;
    public static Command channelCommand;
    public static Command localChatCommand;
    public static Command worldChatCommand;
    public static Command guildChatCommand;
    public static Command groupChatCommand;
    public static Command campChannelCommand;
    /**
     * Shared field for free text, reused by every form; setupInputScreen overwrites its length
     * limit and content each time.
     */
    public static TextField textInput = new TextField("", "", 50, TextField.ANY);
    public static TextField numericInput = new TextField("", "", 50, TextField.NUMERIC);
    /**
     * Points at textInput or numericInput, whichever the last setup chose; commandAction reads the
     * entered text only through this reference.
     */
    public TextField inputField;

    /**
     * Builds the form for one field and shows it; the caller must set GameState.screen and
     * GameState.entries first, since both are read here.
     */
    public static void setupInputScreen(int itemIndex, InputForm form) {
        String existingValue = "";
        String fieldVal = "\u4FE1\u606F\u7F16\u8F91";
        String fieldLabel = "Xac nhan";
        int maxSize = 50;
        int inputType = TextField.ANY;
        // Both maps are sized from the entry count, so any case below that reads indexToItemMap[0]
        // needs at least one entry or it throws.
        indexToItemMap = new int[GameState.entries.size()];
        inputToItemMap = new int[GameState.entries.size()];
        // each entry is {item index, line index in the message view}
        for (int i = 0; i < indexToItemMap.length; i++) {
            Object[] pair = (Object[]) GameState.entries.elementAt(i);
            indexToItemMap[i] = ((Integer) pair[0]).intValue();
            inputToItemMap[i] = ((Integer) pair[1]).intValue();
        }
        // The anti-auto prompt is checked before any screen logic and replaces it completely,
        // giving a text field of at most 8 characters with no earlier value.
        if (GameClient.antiAutoMode && (GameClient.antiAutoPrompt || GameClient.antiAutoRequired)) {
            fieldVal = "Nhap ma chong auto";
            maxSize = 8;
        } else {
            // Unlisted screens keep the defaults set above: the default title, 50 characters, any
            // text, and an empty starting value.
            switch (GameState.screen.screenId) {
                case 18:
                    // Matching the picked item against the entry map lets one screen id offer
                    // several fields with different limits and types.
                    if (itemIndex == indexToItemMap[0]) {
                        maxSize = 2;
                        fieldVal = "\u8f93\u5165\u7b49\u7ea7";
                        inputType = TextField.NUMERIC;
                    } else if (itemIndex == indexToItemMap[1]) {
                        fieldVal = "\u8f93\u5165\u7269\u54c1\u540d\u79f0";
                    }
                    break;
                case 35:
                    if (itemIndex == indexToItemMap[0]) {
                        fieldVal = "\u4ed8\u6b3e\u6536\u8d27";
                        maxSize = 8;
                        inputType = TextField.NUMERIC;
                        if (GameState.memo != "") {
                            existingValue = GameState.memo;
                        }
                    }
                    break;
                case 41:
                case 43:
                case 93:
                case 96:
                case 97:
                    fieldVal = "So dien thoai";
                    maxSize = 2;
                    inputType = TextField.NUMERIC;
                    break;
                case 48:
                    fieldVal = "th\u00F4ng tin bang";
                    break;
                case 70:
                case 163:
                    maxSize = 40;
                    break;
                case 98:
                    fieldVal = "输入价格";
                    maxSize = 8;
                    inputType = TextField.NUMERIC;
                    break;
                case 103:
                    maxSize = 8;
                    inputType = TextField.NUMERIC;
                    if (itemIndex == indexToItemMap[0]) {
                        fieldVal = "输入起拍价(总价)";
                    } else if (itemIndex == indexToItemMap[1]) {
                        fieldVal = "输入一口价(总价)";
                    }
                    break;
                case 131:
                case 132: {
                    if (itemIndex == indexToItemMap[0]) {
                        fieldVal = "So dien thoai";
                        maxSize = 6;
                        inputType = TextField.NUMERIC;
                    } else if (itemIndex == indexToItemMap[1]) {
                        fieldVal = "So dien thoai";
                        maxSize = 2;
                        inputType = TextField.NUMERIC;
                    }
                    break;
                }
                case 139:
                    // screenData must be an Object[] whose element 1 is a String; that string
                    // becomes the form title.
                    Object[] infoData = (Object[]) GameState.screen.screenData;
                    fieldVal = (String) infoData[1];
                    existingValue = GameState.keyword;
                    // Under parent screen 134 the confirm step adds one suffix character to the
                    // digit. Keeping only the first character strips it again when editing, so a
                    // stored digit plus suffix shows as just the digit in a one-digit field.
                    if (GameState.screen.parent.screenId == 134) {
                        // single digit, stored with a key suffix on confirm
                        if (existingValue.length() > 0) {
                            existingValue = existingValue.substring(0, 1);
                        }
                        maxSize = 1;
                        inputType = TextField.NUMERIC;
                    } else if (fieldVal.equals("Ten bang\uFF1A")) { // Guild name input
                        maxSize = 5;
                    }
                    break;
                case 152:
                    if (itemIndex == indexToItemMap[0]) {
                        fieldVal = "\u6807\u9898"; // Title
                        existingValue = GameState.title;
                        maxSize = 16;
                    } else if (itemIndex == indexToItemMap[1]) {
                        fieldVal = "\u53D1\u5E03\u4FE1\u606F"; // Publish info
                        existingValue = GameState.body;
                    }
                    break;
                case 191:
                case 192:
                    if (itemIndex == indexToItemMap[0]) {
                        maxSize = 16;
                        fieldVal = "Tai khoan";
                        existingValue = GameState.account;
                    } else if (itemIndex == indexToItemMap[1]) {
                        maxSize = 16;
                        fieldVal = "Mat khau";
                        existingValue = GameState.password;
                    }
                    // Registration on 191 has a variable layout: with 3 entries the third field is
                    // an 11-digit number, and with 4 entries the third is a nickname of up to 5
                    // characters and the fourth is the number.
                    if (GameState.screen.screenId == 191) {
                        if (GameState.entries.size() == 3) {
                            if (itemIndex == indexToItemMap[2]) {
                                maxSize = 11;
                                inputType = TextField.NUMERIC;
                                fieldVal = "\u624b\u673A\u53F7\u7801";
                                existingValue = GameState.phone;
                            }
                        } else if (GameState.entries.size() == 4) {
                            if (itemIndex == indexToItemMap[2]) {
                                fieldVal = "\u6635\u79F0";
                                maxSize = 5;
                                existingValue = GameState.nickname;
                            } else if (itemIndex == indexToItemMap[3]) {
                                maxSize = 11;
                                inputType = TextField.NUMERIC;
                                fieldVal = "\u624b\u673A\u53F7\u7801";
                                existingValue = GameState.phone;
                            }
                        }
                    }
                    break;
                case 194:
                    fieldVal = "\u6635\u79F0";
                    maxSize = 5;
                    existingValue = GameState.nickname;
                    break;
                case 196:
                    fieldVal = "\u9A8C\u8BC1\u7801";
                    existingValue = GameState.code;
                    break;
                case 197:
                    if (itemIndex == indexToItemMap[0]) {
                        fieldVal = "\u5E8F\u5217\u53F7/\u5361\u53F7";
                        existingValue = GameState.serial;
                    } else if (itemIndex == indexToItemMap[1]) {
                        fieldVal = "\u5145\u503C\u5361\u5BC6\u7801";
                        existingValue = GameState.cardPassword;
                    }
                    break;
                case 205: {
                    fieldVal = "\u8BBE\u7F6E\u8FDE\u7EED\u6280\u540D\u79F0";
                    maxSize = 4;
                    // GameState.pending must hold an Integer slot index when screen 205 is open;
                    // the same slot is read again on confirm to store the result.
                    int slotIndex = ((Integer) GameState.pending).intValue();
                    existingValue = GameState.slots[slotIndex];
                    break;
                }
                case 208: {
                    maxSize = 16;
                    if (itemIndex == indexToItemMap[0]) {
                        fieldVal = "Mat khau cu";
                        existingValue = GameState.oldPassword;
                    } else if (itemIndex == indexToItemMap[1]) {
                        fieldVal = "Mat khau moi";
                        existingValue = GameState.newPassword;
                    } else if (itemIndex == indexToItemMap[2]) {
                        fieldVal = "Mat khau moi";
                        existingValue = GameState.confirmPassword;
                    }
                    break;
                }
                case 233:
                    fieldVal = "输入竞标价(总价)";
                    maxSize = 8;
                    inputType = TextField.NUMERIC;
                    break;
                case 236:
                    if (itemIndex == indexToItemMap[0]) {
                        fieldVal = "\u8d60\u9001\u91d1\u94b1"; // Gift amount
                        maxSize = 8;
                        inputType = TextField.NUMERIC;
                        if (GameState.giftNote != "") {
                            existingValue = GameState.giftNote;
                        }
                    }
                    break;
                case 237:
                    if (itemIndex == indexToItemMap[0]) {
                        fieldVal = "\u90ae\u4ef6\u5185\u5bb9"; // Mail content
                        if (GameState.mailBody != "") {
                            existingValue = GameState.mailBody;
                        }
                    }
                    break;
                case 243:
                    fieldVal = "\u652F\u4ED8\u91D1\u94B1"; // Payment amount
                    maxSize = 8;
                    inputType = TextField.NUMERIC;
                    if (!GameState.payFields[0].equals("")) {
                        existingValue = GameState.payFields[0];
                    }
                    break;
                case 245: {
                    maxSize = 16;
                    if (itemIndex == indexToItemMap[0]) {
                        fieldVal = "Mat khau moi";
                        existingValue = GameState.newPassword;
                    } else if (itemIndex == indexToItemMap[1]) {
                        fieldVal = "Mat khau moi";
                        existingValue = GameState.confirmPassword;
                    }
                    break;
                }
                case 246: {
                    maxSize = 16;
                    if (itemIndex == indexToItemMap[0]) {
                        fieldVal = "Mat khau cu";
                        existingValue = GameState.oldPassword;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        form.setTitle(fieldVal);
        // Every command is removed before the needed ones are added back. Under MIDP, removing a
        // command that is not present or is null has no effect, so this is safe on the first call.
        form.removeCommand(confirmCommand);
        form.removeCommand(backCommand);
        form.removeCommand(emoticonCommand);
        form.removeCommand(packageCommand);
        form.removeCommand(channelCommand);
        form.removeCommand(localChatCommand);
        form.removeCommand(worldChatCommand);
        form.removeCommand(guildChatCommand);
        form.removeCommand(InputForm.groupChatCommand);
        form.removeCommand(InputForm.campChannelCommand);
        // deleteAll detaches the shared field and any extra item from the previous setup before
        // they are appended again.
        form.deleteAll();
        if (inputType == TextField.NUMERIC) {
            form.inputField = InputForm.numericInput;
        } else {
            form.inputField = InputForm.textInput;
        }
        form.append(form.inputField);
        // The limit is set before the text because setString rejects text longer than the current
        // maximum, so a starting value must fit in maxSize.
        form.inputField.setMaxSize(maxSize);
        form.inputField.setString(existingValue);
        // Saved here so commandAction can still tell which field this form was opened for.
        selectedIndex = itemIndex;
        // In anti-auto mode only confirm and back are offered; when a response is required,
        // GameState.extraItem is shown below the field.
        if (GameClient.antiAutoMode) {
            confirmCommand = new Command(fieldLabel, Command.OK, 1);
            form.addCommand(confirmCommand);
            if (GameClient.antiAutoRequired && GameState.extraItem != null) {
                form.append(GameState.extraItem);
            }
        } else {
            // The chat screen gets no confirm command: each chat option is a SCREEN command that
            // sends the text at once, and each one appears only when its chatEnabled flag, guild
            // or group condition holds.
            if (GameState.screen.screenId == 163) {
                emoticonCommand = new Command("\u8868\u60C5", Command.SCREEN, 1);
                packageCommand = new Command("\u5305\u88F9", Command.SCREEN, 1);
                form.addCommand(emoticonCommand);
                form.addCommand(packageCommand);
                if (GameState.chatChannel != null) {
                    channelCommand = new Command(GameState.chatChannel.label, Command.SCREEN, 1);
                    form.addCommand(channelCommand);
                }
                if (GameClient.chatEnabled[6]) {
                    localChatCommand = new Command("Chat khu v\u1EF1c", Command.SCREEN, 1);
                    form.addCommand(localChatCommand);
                }
                if (GameClient.chatEnabled[7]) {
                    worldChatCommand = new Command("Chat the gioi", Command.SCREEN, 1);
                    form.addCommand(worldChatCommand);
                }
                if (GameClient.guildId != 0 && GameClient.chatEnabled[8]) {
                    guildChatCommand = new Command("Chat bang phai", Command.SCREEN, 1);
                    form.addCommand(guildChatCommand);
                }
                if (Session.info.inGroup) {
                    groupChatCommand = new Command("Chat trong nhom", Command.SCREEN, 1);
                    form.addCommand(groupChatCommand);
                }
                if (GameClient.chatEnabled[9]) {
                    campChannelCommand = new Command("\u9635\u8425\u9891\u9053", Command.SCREEN, 1);
                    form.addCommand(campChannelCommand);
                }
            } else if (GameState.screen.screenId == 70) {
                emoticonCommand = new Command("\u8868\u60C5", Command.SCREEN, 1);
                packageCommand = new Command("\u5305\u88F9", Command.SCREEN, 1);
                form.addCommand(emoticonCommand);
                form.addCommand(packageCommand);
            } else if (GameState.screen.screenId == 152 && itemIndex == indexToItemMap[1]) {
                emoticonCommand = new Command("\u8868\u60C5", Command.SCREEN, 1);
                form.addCommand(emoticonCommand);
            }
            // Every screen except 163 gets the OK command, which commandAction routes by screen
            // id.
            if (GameState.screen.screenId != 163) {
                confirmCommand = new Command(fieldLabel, Command.OK, 1);
                form.addCommand(confirmCommand);
            }
        }
        // Back is always added last, in every mode, with type CANCEL, which commandAction uses to
        // leave without saving.
        backCommand = new Command("Quay l\u1EA1i", Command.CANCEL, 1);
        form.addCommand(backCommand);
        form.setCommandListener(form);
        GameClient.display.setCurrent(form);
    }

    /**
     * Chooses the branch by command type, not by command object, so any OK, CANCEL or SCREEN
     * command is handled the same way whatever instance was added.
     */
    public final void commandAction(Command command, Displayable displayable) {
        int type = command.getCommandType();
        if (type == Command.OK) {
            // The anti-auto answer is saved in GameClient.lastInput and shown in place of the
            // next-to-last chat line. The method returns before the screen switch, so no action is
            // sent.
            if (GameClient.antiAutoMode && (GameClient.antiAutoPrompt || GameClient.antiAutoRequired)) {
                GameClient.lastInput = inputField.getString();
                GameClient.chatView.lines.setElementAt("<\u8F93\u5165\u6587\u5B57" + GameClient.lastInput + ">", GameClient.chatView.lines.size() - 2);
                GameClient.display.setCurrent(Tribe.mainScreen);
                return;
            }
            // Each case copies the text into the GameState field tied to this screen and field,
            // and most then call sendAction. Every path that does not return early ends on the
            // main screen at the bottom.
            switch (GameState.screen.screenId) {
                case 18:
                    if (selectedIndex == indexToItemMap[0]) {
                        GameState.serial = inputField.getString();
                    } else if (selectedIndex == indexToItemMap[1]) {
                        GameState.code = inputField.getString();
                    }
                    ActionSender.sendAction(GameState.screen.screenId);
                    break;
                case 35:
                    if (selectedIndex == indexToItemMap[0]) {
                        GameState.memo = inputField.getString();
                    }
                    GameState.screen.scrollPos = 0;
                    ActionSender.sendAction(GameState.screen.screenId);
                    break;
                case 41:
                case 43:
                case 93:
                case 96:
                case 97: {
                    // An empty field returns without leaving the form, because parseInt below
                    // would fail on an empty string.
                    if (inputField.getString().length() == 0) {
                        return;
                    }
                    Object[] deliveryData = (Object[]) GameState.screen.screenData;
                    ItemCount deliveryItemCount = (ItemCount) deliveryData[1];
                    // The typed count is capped at the amount held. For example, typing 9 for an
                    // item count of 5 stores 5, and the last message line is rewritten to show it.
                    Utils.numericInput.amount = (byte) Integer.parseInt(inputField.getString());
                    if (Utils.numericInput.amount > deliveryItemCount.amount) {
                        Utils.numericInput.amount = deliveryItemCount.amount;
                    }
                    int deliveryLineIdx = Utils.messageView.lines.size() - 1;
                    String deliveryLine = "<\u8F93\u5165\u6570\u5B57" + String.valueOf(Utils.numericInput.amount) + ">";
                    Utils.messageView.lines.setElementAt(deliveryLine, deliveryLineIdx);
                    break;
                }
                case 48:
                    // Sends the text with a fixed prefix as message type 138 and channel code -4,
                    // the same shape sendChat sends, but without formatting or the length check.
                    GameClient.send(new Object[]{new Integer(-4),
                                    "gmm" + inputField.getString()},
                            138);
                    break;
                case 70:
                    // When no chat channel is set, confirm on screen 70 sends nothing and only
                    // returns to the main screen.
                    if (GameState.chatChannel != null) {
                        ActionSender.flush();
                        ActionSender.flush();
                        sendChat(GameState.chatTargetId, GameState.chatChannel.id, inputField.getString());
                    }
                    break;
                case 98:
                    // Empty input keeps the form open, as in the count case above.
                    if (inputField.getString().length() == 0) {
                        return;
                    }
                    Utils.numericInput.item.price = Integer.parseInt(inputField.getString());
                    int priceLineIdx =
                            Utils.messageView.lines.size() - 1;
                    String priceLine = "<\u8F93\u5165\u6570\u5B57" + String.valueOf(Utils.numericInput.item.price) + ">";
                    Utils.messageView.lines.setElementAt(priceLine, priceLineIdx);
                    break;
                case 103:
                    if (selectedIndex == indexToItemMap[0]) {
                        GameState.memo = inputField.getString();
                    } else if (selectedIndex == indexToItemMap[1]) {
                        GameState.giftNote = inputField.getString();
                    }
                    ActionSender.sendAction(GameState.screen.screenId);
                    break;
                case 131:
                case 132: {
                    if (inputField.getString().length() == 0) {
                        return;
                    }
                    if (selectedIndex == indexToItemMap[0]) {
                        // The value is divided by 1000 and clamped to 1..150, and the line shows
                        // it multiplied back. For example, 2500 becomes 2 and shows 2000, 500
                        // becomes 1 and shows 1000, and 200000 becomes 150 and shows 150000.
                        Utils.numericInput.item.durationSec = Integer.parseInt(inputField.getString()) / 1000;
                        if (Utils.numericInput.item.durationSec < 1) {
                            Utils.numericInput.item.durationSec = 1;
                        } else if (Utils.numericInput.item.durationSec > 150) {
                            Utils.numericInput.item.durationSec = 150;
                        }
                        String durLine = "<\u8F93\u5165\u6570\u5B57" + (Utils.numericInput.item.durationSec * 1000) + ">";
                        // Unlike the count and price cases, this writes to the entry's own line
                        // taken from inputToItemMap, not to the last line.
                        Utils.messageView.lines.setElementAt(durLine, inputToItemMap[0]);
                    } else if (selectedIndex == indexToItemMap[1]) {
                        // The repeat count is clamped to 1..99 and written to the second entry's
                        // line.
                        Utils.numericInput.times = Integer.parseInt(inputField.getString());
                        if (Utils.numericInput.times < 1) {
                            Utils.numericInput.times = 1;
                        } else if (Utils.numericInput.times > 99) {
                            Utils.numericInput.times = 99;
                        }
                        String timesLine = "<\u8F93\u5165\u6570\u5B57" + String.valueOf(Utils.numericInput.times) + ">";
                        Utils.messageView.lines.setElementAt(timesLine, inputToItemMap[1]);
                    }
                    break;
                }
                case 139: {
                    String keyword;
                    // Under parent 134 the suffix is added only to non-empty input. Empty input
                    // leaves GameState.keyword as it was, but the action is still sent.
                    if (GameState.screen.parent.screenId == 134) {
                        keyword = inputField.getString();
                        if (keyword.length() > 0) {
                            keyword = keyword + "\u952E";
                            GameState.keyword = keyword;
                        }
                    } else {
                        keyword = inputField.getString();
                        GameState.keyword = keyword;
                    }
                    ActionSender.sendAction(GameState.screen.screenId);
                    break;
                }
                case 152: {
                    if (selectedIndex == indexToItemMap[0]) {
                        GameState.title = inputField.getString();
                    } else if (selectedIndex == indexToItemMap[1]) {
                        GameState.body = inputField.getString();
                    }
                    ActionSender.sendAction(GameState.screen.screenId);
                    break;
                }
                case 191:
                case 192: {
                    if (selectedIndex == indexToItemMap[0]) {
                        GameState.account = inputField.getString();
                    } else if (selectedIndex == indexToItemMap[1]) {
                        GameState.password = inputField.getString();
                    }
                    // Mirrors the layout chosen in setupInputScreen, so the 3-entry and 4-entry
                    // forms store the same fields they showed.
                    if (GameState.screen.screenId == 191) {
                        if (GameState.entries.size() == 3) {
                            if (selectedIndex == indexToItemMap[2]) {
                                GameState.phone = inputField.getString();
                            }
                        } else if (GameState.entries.size() == 4) {
                            if (selectedIndex == indexToItemMap[2]) {
                                GameState.nickname = inputField.getString();
                            } else if (selectedIndex == indexToItemMap[3]) {
                                GameState.phone = inputField.getString();
                            }
                        }
                    }
                    ActionSender.sendAction(GameState.screen.screenId);
                    break;
                }
                case 194:
                    // Only stores the nickname; no action is sent for screen 194.
                    GameState.nickname = inputField.getString();
                    break;
                case 196: {
                    GameState.code = inputField.getString();
                    ActionSender.sendAction(GameState.screen.screenId);
                    break;
                }
                case 197: {
                    if (selectedIndex == indexToItemMap[0]) {
                        GameState.serial = inputField.getString();
                    } else if (selectedIndex == indexToItemMap[1]) {
                        GameState.cardPassword = inputField.getString();
                    }
                    ActionSender.sendAction(GameState.screen.screenId);
                    break;
                }
                case 205: {
                    int slotIdx = ((Integer) GameState.pending).intValue();
                    GameState.slots[slotIdx] = inputField.getString();
                    ActionSender.sendAction(GameState.screen.screenId);
                    break;
                }
                case 208: {
                    if (selectedIndex == indexToItemMap[0]) {
                        GameState.oldPassword = inputField.getString();
                    } else if (selectedIndex == indexToItemMap[1]) {
                        GameState.newPassword = inputField.getString();
                    } else if (selectedIndex == indexToItemMap[2]) {
                        GameState.confirmPassword = inputField.getString();
                    }
                    ActionSender.sendAction(GameState.screen.screenId);
                    break;
                }
                case 233:
                    GameState.keyword = inputField.getString();
                    ActionSender.sendAction(GameState.screen.screenId);
                    break;
                case 236:
                    if (selectedIndex == indexToItemMap[0]) {
                        GameState.giftNote = inputField.getString();
                    }
                    GameState.screen.scrollPos = 0;
                    ActionSender.sendAction(GameState.screen.screenId);
                    break;
                case 237:
                    if (selectedIndex == indexToItemMap[0]) {
                        GameState.mailBody = inputField.getString();
                    }
                    GameState.screen.scrollPos = 0;
                    ActionSender.sendAction(GameState.screen.screenId);
                    break;
                case 243:
                    GameState.payFields[0] = inputField.getString();
                    ActionSender.sendAction(GameState.screen.screenId);
                    break;
                case 245: {
                    if (selectedIndex == indexToItemMap[0]) {
                        GameState.newPassword = inputField.getString();
                    } else if (selectedIndex == indexToItemMap[1]) {
                        GameState.confirmPassword = inputField.getString();
                    }
                    ActionSender.sendAction(GameState.screen.screenId);
                    break;
                }
                case 246: {
                    if (selectedIndex == indexToItemMap[0]) {
                        GameState.oldPassword = inputField.getString();
                    }
                    ActionSender.sendAction(GameState.screen.screenId);
                    break;
                }
                default:
                    break;
            }
            // Reached by every OK case that did not return early, including unknown screen ids.
            GameClient.display.setCurrent(Tribe.mainScreen);
            return;
        }
        if (type == Command.CANCEL) {
            // Leaving screen 70 flushes ActionSender; all other screens return to the main screen
            // unchanged, and the typed text is dropped.
            if (GameState.screen.screenId == 70) {
                ActionSender.flush();
            }
            GameClient.display.setCurrent(Tribe.mainScreen);
            return;
        }
        // SCREEN commands are told apart by their label text, so each label here must match the
        // string used when the command was created.
        if (type == Command.SCREEN) {
            String label = command.getLabel();
            if (label.equals("\u8868\u60C5")) { // 表情
                EmoticonScreen.inputForm = this;
                GameClient.display.setCurrent(GameClient.emoticonView);
                return;
            }
            if (label.equals("\u5305\u88F9")) { // 包裹
                ActionSender.openScreen(198, null);
                GameState.pending = this;
                GameClient.display.setCurrent(Tribe.mainScreen);
                return;
            }
            // A command whose label equals the current channel's label skips this block and sends
            // on that channel below, even if the label also matches one of the fixed channel
            // labels.
            if (GameState.chatChannel == null || !label.equals(GameState.chatChannel.label)) {
                if (label.equals("Chat khu v\u1EF1c")) {
                    // Local and world chat both target worldChannelId and differ only in the
                    // channel code sent, -3 and -4.
                    GameState.screen.chatTarget = GameState.worldChannelId;
                    sendChat(GameState.worldChannelId, -3, inputField.getString());
                    return;
                }
                if (label.equals("Chat the gioi")) {
                    GameState.screen.chatTarget = GameState.worldChannelId;
                    sendChat(GameState.worldChannelId, -4, inputField.getString());
                    return;
                }
                if (label.equals("Chat bang phai")) {
                    GameState.screen.chatTarget = GameState.guildChannelId;
                    sendChat(GameState.guildChannelId, -5, inputField.getString());
                } else if (label.equals("Chat trong nhom")) {
                    GameState.screen.chatTarget = GameState.groupChannelId;
                    sendChat(GameState.groupChannelId, -1, inputField.getString());
                } else if (label.equals("\u9635\u8425\u9891\u9053")) {
                    GameState.screen.chatTarget = GameState.worldChannelId;
                    sendChat(GameState.worldChannelId, -7, inputField.getString());
                }
                // A SCREEN label that matches nothing sends nothing and leaves the form showing.
                return;
            }
            GameState.screen.chatTarget = GameState.chatTargetId;
            sendChat(GameState.chatTargetId, GameState.chatChannel.id, inputField.getString());
            return;
        }
    }

    /**
     * Starts with an empty title; setupInputScreen sets the real title before the form is shown.
     */
    public InputForm() {
        super("");
    }

    /**
     * First turns every angle bracket into a square bracket, so the player cannot type raw tags.
     * Then, going left to right, it turns each [n] into an item picture tag and each emoticon
     * token into an emoticon tag, keeping the result within maxLen.
     */
    public static String formatChatMessage(String text, int maxLen) {
        int bracketOpen = text.indexOf("<");
        // Taking the '>' position before the first loop is valid because each replacement swaps
        // one character for one, so no index moves.
        int bracketClose = text.indexOf(">");
        int guard = 0;
        while (bracketOpen != -1) {
            // After 100 replacements the loop stops and logs, leaving any remaining brackets as
            // they are.
            if (++guard > 100) {
                GameClient.log(-1, 1, "chatshow0 error while break;", -1);
                break;
            }
            text = text.substring(0, bracketOpen) + "[" + text.substring(bracketOpen + 1, text.length());
            bracketOpen = text.indexOf("<");
        }
        guard = 0;
        while (bracketClose != -1) {
            if (++guard > 100) {
                GameClient.log(-1, 1, "chatshow1 error while break;", -1);
                break;
            }
            text = text.substring(0, bracketClose) + "]" + text.substring(bracketClose + 1, text.length());
            bracketClose = text.indexOf(">");
        }
        guard = 0;
        bracketOpen = text.indexOf("[");
        bracketClose = text.indexOf("]", bracketOpen + 1);
        // [n] becomes an item picture tag, [表情n] an emoticon tag
        while (bracketOpen != -1 && bracketClose != -1) {
            if (++guard > 100) {
                GameClient.log(-1, 1, "chatshow2 error while break;", -1);
                break;
            }
            String content = text.substring(bracketOpen + 1, bracketClose);
            // A numeric token is an index into ItemInfo.items. An index past the end returns the
            // text at once, so later tokens stay unconverted.
            if (Utils.isNumeric(content)) {
                int itemIdx = Integer.parseInt(content);
                if (itemIdx >= ItemInfo.items.size()) {
                    return text;
                }
                ItemCount item = (ItemCount) ItemInfo.items.elementAt(itemIdx);
                String prefix = text.substring(0, bracketOpen);
                String idStr = String.valueOf(item.item.id);
                // The 4 counts the tag's two delimiters and its two-character marker. With maxLen
                // 40 and a 4-digit id, a 30-character prefix gives 38 and the tag is kept. A
                // 35-character prefix gives 43, so the text is cut back to the prefix alone.
                if (prefix.length() + 4 + idStr.length() <= maxLen) {
                    text = prefix + "<\u56FE\u7247" + idStr + ">" + text.substring(bracketClose + 1, text.length());
                } else {
                    text = prefix;
                }
            } else {
                // Only a token with the emoticon prefix followed by digits is accepted; any other
                // bracketed text returns the string unchanged.
                if (content.length() > 2 && content.substring(0, 2).equals("\u8868\u60C5") && Utils.isNumeric(content.substring(2, content.length()))) {
                    int emoteIdx = Integer.parseInt(content.substring(2, content.length()));
                    String prefix = text.substring(0, bracketOpen);
                    // Emoticon numbers 30 and above return the text unchanged instead of being
                    // tagged.
                    if (emoteIdx >= 30) {
                        return text;
                    }
                    String emoteIdStr = content.substring(2, content.length());
                    if (prefix.length() + 4 + emoteIdStr.length() <= maxLen) {
                        text = prefix + "<\u8868\u60c5" + emoteIdx + ">" + text.substring(bracketClose + 1, text.length());
                    } else {
                        text = prefix;
                    }
                } else {
                    return text;
                }
            }
            // The next search starts after the previous closing bracket's position.
            bracketOpen = text.indexOf("[", bracketClose + 1);
            if (bracketOpen != 0) {
                bracketClose = text.indexOf("]", bracketOpen + 1);
            }
        }
        return text;
    }

    /**
     * Replaces two bracket characters with spaces; the length stays the same, so the 40-character
     * check in sendChat is not affected.
     */
    private static String stripBrackets(String text) {
        char fullLeft = '\u3010';
        char fullRight = '\u3011';
        text = text.replace(fullLeft, ' ');
        text = text.replace(fullRight, ' ');
        return text;
    }

    /**
     * The chat state is updated first: the target is saved, its ready flag is cleared and the
     * pending action is reset. This happens even if the message is then dropped, and targetId must
     * be a valid index into Utils.ready.
     */
    private static void sendChat(int targetId, int channelId, String rawText) {
        GameState.pendingIndex = targetId;
        Utils.ready[targetId] = false;
        GameState.screen.pendingAction = 0;
        // The same 40-character limit is passed to formatting and to the check below, so a tag is
        // never built past the limit.
        String formatted = formatChatMessage(rawText, 40);
        String stripped = stripBrackets(formatted);
        // Text still longer than 40 characters is dropped with no message, and the form stays on
        // screen. For example, 45 plain characters with no tokens are never sent.
        if (stripped.length() > 40) {
            return;
        }
        // The channel code and the text go out together as message type 138, and the display then
        // returns to the main screen.
        GameClient.send(new Object[]{new Integer(channelId), stripped}, 138);
        GameClient.display.setCurrent(Tribe.mainScreen);
    }
}
