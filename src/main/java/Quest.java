/*
 * Models quests decoded from packet 43 and renders their text into a Panel: showDetails runs on
 * each such read, and showProgress can be called from outside. A static Vector holds quests that
 * are matched by questId through equals, which findById relies on. updateState and sendQuest send
 * packets 42 and 35, and write supplies the status and id they carry. A status change either runs
 * handleAction at once (queued send) or later when the 42 reply is read (modified quests).
 * handleAction moves the matching quest entry in a TileMap message to a new stage and removes that
 * entry.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

// Class representing a quest/mission in the game
public final class Quest implements PacketHandler {

    /**
     * Searched by questId through equals. handleAction with action 1 removes quests from it, and
     * stage 4 and 10 reads copy texts from it.
     */
    public static Vector quests = new Vector(16);

    /**
     * Chooses the path in updateState: when true, the send is immediate and handleAction waits for
     * the 42 reply; when false, the request is queued and handleAction runs at once.
     */
    public boolean modified = false; // If the quest state was modified
    public byte status = 0; // Quest status sent to the server
    public short zoneId; // Id used to look up the quest's NPC
    public short questId; // Unique quest identifier
    public String displayName; // Quest name
    public String objective;
    public String summary; // Short description/summary
    public short[] itemIds;  // List of item IDs required for the quest
    public String[] itemNames;  // Names of the required items
    public int[] itemCounts;  // Quantities of each item
    public int[] itemTotals;  // Total count of items required
    /**
     * Selects which blocks read parses for packet 43 and whether showProgress draws anything.
     */
    public byte stage;
    public short[] rewardIds;  // Reward ids or amounts, depending on the reward type
    public String[] rewardLabels;  // Labels describing the rewards
    public byte[] rewardTypes;  // Types of rewards (1 = item, 3 = money, 4 = experience)
    public byte[] rewardAmounts;  // Quantities of each reward
    /**
     * Example with rowHeight 20 and a 240 by 320 screen: x 10, y 9+20+7 = 36, width 217, height
     * 320-18-40+2-14 = 250.
     */
    public Panel view = new Panel(10, 9 + DrawUtil.rowHeight + 7, DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);


    // Displays the quest details in the panel
    private void showDetails() {

        // The summary replaces the panel message. The objective line is added only when it is
        // non-empty, and rewards follow.
        this.view.setMessage(this.summary);

        if (!this.objective.equals("")) {

            this.view.setText("Mục tiêu" + this.objective);

        }

        this.showRewards();

    }

    // Shows the progress of the quest
    public final void showProgress() {

        // Stages 6, 8 and 10 draw nothing. Other stages use the item arrays, which read fills only
        // for stages 1 and 2.
        if (this.stage != 6) {

            if (this.stage != 8) {
                if (this.stage != 10) {
                    this.view.setMessage("Mục tiêu" + this.objective);

                    for (int i = 0; i < this.itemNames.length; ++i) {
                        // Example: an item with count 3 and total 5 shows its name followed by
                        // 3/5.
                        this.view.setText(this.itemNames[i] + this.itemCounts[i] + "/" + this.itemTotals[i]);
                    }

                    this.showRewards();
                }
            }

        }
    }

    // Displays only the summary of the quest
    private void showSummary() {
        this.view.setMessage(this.summary);
    }

    // Shows the rewards associated with the quest
    private void showRewards() {
        // rewardIds stays null on a fresh object when read skipped the reward block for stages 4,
        // 5, 6, 8 and 10.
        if (this.rewardIds == null) return;

        this.view.setText("Phần thưởng");

        for (int i = 0; i < this.rewardIds.length; ++i) {

            short rewardId = this.rewardIds[i];
            String rewardText;

            byte rewardType;
            if ((rewardType = this.rewardTypes[i]) == 3) {
                // Money and experience amounts are masked to unsigned 16-bit values, so a stored
                // short of -15536 shows as 50000.
                rewardText = "Tiền: <数量" + (0xffff & this.rewardIds[i]) + ">";
            } else if (rewardType == 1) {
                rewardText = "<物品" + rewardId + "数量" + this.rewardAmounts[i] + ">";
            } else if (rewardType == 4) {
                rewardText = "Kinh nghiệm: <数量" + (0xffff & this.rewardIds[i]) + ">";
            } else {
                // Any type other than 1, 3 or 4 shows the label text sent by the server.
                rewardText = this.rewardLabels[i];
            }

            this.view.setText(rewardText);
        }

    }

    // Finds a quest by its ID
    public static Quest findById(short questId) {
        int index;

        Quest tempQuest;
        (tempQuest = new Quest()).questId = questId;

        if ((index = quests.indexOf(tempQuest)) != -1) {
            return (Quest) quests.elementAt(index);
        }

        return null;
    }

    // Overrides the equals method for quest comparison based on quest ID
    public final boolean equals(Object obj) {
        // Equality depends only on questId, which lets Vector.indexOf and removeElement match a
        // different object with the same id.
        if (this == obj) {
            return true;
        } else {
            if (obj instanceof Quest) {
                if (((Quest) obj).questId == this.questId) {
                    return true;
                }
            }
            return false;
        }
    }

    // Updates the state of a quest
    public static void updateState(Quest quest, int status, short zoneId) {
        // zoneId must be set before handleAction runs, since handleAction uses it to find the
        // message.
        quest.zoneId = zoneId;
        quest.status = (byte) status;

        if (quest.modified) {
            MainCanvas.channel.sendRequest(quest, 42);
        } else {

            MainCanvas.channel.enqueue(quest, 42);
            quest.handleAction(quest.status);

        }
    }

    // Sends a quest request packet
    public static void sendQuest(Quest quest) {
        // Packet 35 carries only the questId, as written by write.
        MainCanvas.channel.sendRequest(quest, 35);
    }

    // Handles actions based on quest status
    private void handleAction(byte action) {

        Message message;
        int size;

        // Action 0 with stage 10 only resets the stage to 1. Otherwise the zone's message is
        // searched for the quest's entry.
        if (action == 0) {
            if (this.stage == 10) {
                this.stage = 1;
            } else {
                if ((message = TileMap.findNpcById(this.zoneId)) != null) {
                    size = message.entries.size();

                    for (int i = 0; i < size; ++i) {

                        byte entryType;
                        Object[] entryArray;

                        // Entries are Object arrays with a Byte type at index 0; the Quest at
                        // index 1 is cast only after the type is found to be 0.
                        if ((entryType = ((Byte) (entryArray = (Object[]) message.entries.elementAt(i))[0]).byteValue()) == 0 &&
                                (((Quest) entryArray[1]).questId == this.questId)) {

                            // A listed stage of 7 becomes 9; any other stage becomes 1.
                            byte newStage = ((Quest) entryArray[1]).stage == 7 ? (byte) 9 : 1;
                            ((Quest) entryArray[1]).stage = newStage;

                            // Breaking right after the removal keeps the size captured before the
                            // loop from running past the shortened list.
                            message.entries.removeElementAt(i);
                            message.updateState();
                            break;

                        }

                    }
                }
            }
        } else if (action == 1) {

            // Found by questId, so any listed quest with the same id is dropped.
            if (quests.indexOf(this) != -1) {
                quests.removeElement(this);
            }

            if ((message = TileMap.findNpcById(this.zoneId)) != null) {

                size = message.entries.size();

                for (int i = 0; i < size; ++i) {

                    byte entryType;
                    Object[] entryArray;
                    if ((entryType = ((Byte) (entryArray = (Object[]) message.entries.elementAt(i))[0]).byteValue()) == 0 &&
                            (((Quest) entryArray[1]).questId == this.questId)) {

                        // A listed stage of 8 becomes 9; any other stage becomes 2.
                        byte newStage = ((Quest) entryArray[1]).stage == 8 ? (byte) 9 : 2;
                        ((Quest) entryArray[1]).stage = newStage;

                        message.entries.removeElementAt(i);
                        message.updateState();
                        break;

                    }

                }
            }
        }
    }

    // Writes quest data to the output stream (for network transmission)
    public final void write(int command, DataOutputStream stream) throws Exception {
        // Packet 42 is a status byte followed by the id. Writing status 1 also shows the summary
        // in the panel.
        if (command == 42) {
            stream.writeByte(this.status);
            if (this.status == 1) {
                this.showSummary();
            }
        }

        // Packet 43 sends no body; every other command sends the questId.
        if (command != 43) {
            stream.writeShort(this.questId);
        }

    }

    // Reads quest data from the input stream (for network reception)
    public final void read(int command, DataInputStream stream) throws Exception {
        try {
            // Layout: stage byte, short id, name, summary and objective. An item block follows
            // only for stages 1 and 2, then a reward block except for stages 4, 5, 6, 8 and 10.
            if (command == 43) {

                this.stage = stream.readByte();
                this.questId = stream.readShort();

                this.displayName = MainCanvas.readString(stream);
                this.summary = MainCanvas.readString(stream);
                this.objective = MainCanvas.readString(stream);

                int counter = 0;
                if (this.stage == 1 || this.stage == 2) {

                    byte itemCount = stream.readByte();
                    this.itemIds = new short[itemCount];
                    this.itemNames = new String[itemCount];
                    this.itemCounts = new int[itemCount];
                    this.itemTotals = new int[itemCount];

                    for (int i = 0; i < itemCount; ++i) {
                        this.itemIds[i] = stream.readShort();
                        this.itemNames[i] = MainCanvas.readString(stream);
                        // Counts and totals are masked to the range 0 to 255.
                        this.itemCounts[i] = 0xff & stream.readByte();
                        this.itemTotals[i] = 0xff & stream.readByte();
                    }
                }

                if (this.stage != 4 && this.stage != 5 && this.stage != 8 && this.stage != 10 && this.stage != 6) {

                    byte rewardCount = stream.readByte();
                    this.rewardIds = new short[rewardCount];
                    this.rewardLabels = new String[rewardCount];
                    this.rewardTypes = new byte[rewardCount];
                    this.rewardAmounts = new byte[rewardCount];

                    for (int i = 0; i < rewardCount; ++i) {
                        this.rewardIds[i] = stream.readShort();
                        this.rewardLabels[i] = MainCanvas.readString(stream);
                        this.rewardTypes[i] = stream.readByte();
                        this.rewardAmounts[i] = stream.readByte();
                    }
                }

                // For stages 4 and 10 the texts come from the listed quest with the same id. Stage
                // 4 also takes the listed stage, while stage 10 keeps its own.
                if (this.stage == 4 || this.stage == 10) {
                    for (int i = 0; i < quests.size(); ++i) {
                        Quest questInstance;
                        if ((questInstance = (Quest) quests.elementAt(i)).questId == this.questId) {
                            this.displayName = questInstance.displayName;
                            this.summary = questInstance.summary;
                            this.objective = questInstance.objective;
                            if (this.stage != 10) {
                                this.stage = questInstance.stage;
                            }
                            break;
                        }
                    }
                }

                this.showDetails();
            } else if (command == 42 && this.modified) {
                this.handleAction(this.status);
            }
        } catch (Exception ignored) {
        }
    }
}
