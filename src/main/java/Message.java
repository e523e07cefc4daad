/*
 * Builds and runs a menu of numbered action codes for one interactive entry, and fetches the lists
 * behind those actions over the network. buildEntries turns the signed type into a list of codes,
 * and refreshTargets asks the server for any supporting list that is missing. Replies come back
 * through read, keyed by the same specifier numbers this class passes to sendRequest and enqueue,
 * and fill targets, messages or quest entries. execute then dispatches the code the user picked,
 * and getLabel gives each code its menu text. A small quest-derived state is mirrored into the
 * GameUnit made by fillPacket. Message objects that share an id share one targets list through the
 * static entryCache.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Acts as a PacketHandler: write supplies the outgoing id and read parses replies. The specifiers
 * that read handles (26, 34, 41, 50, 52, 83, 104, 121) match the codes used in the requests below.
 */
public final class Message implements PacketHandler {
    /**
     * Key for entryCache, boxed as a Short so lookups compare by value. write sends it for every
     * specifier except 50, and execute code 99 posts it. In a specifier-52 reply an id of 0 sends
     * items to Item.sellList instead of targets.
     */
    public short id;
    public String title;
    /**
     * Signed action code: its absolute value picks the menu built by buildEntries and the request
     * made by refreshTargets. A negative value also makes buildEntries request the quest entries
     * (specifier 41). An absolute value of 10 adds no code of its own.
     */
    public byte type;
    public byte subtype;
    /**
     * Copied into both maxHitPoints and mana of the packet by fillPacket.
     */
    public int value;
    /**
     * Passed to placeActorAtGrid together with count, and afterwards also written into
     * packet.width.
     */
    public byte arg;
    /**
     * Passed to placeActorAtGrid together with arg, and afterwards also written into packet.posY.
     */
    public byte count;
    /**
     * Guards buildEntries so the menu is built only once. refreshTargets also checks it to decide
     * between building and refetching, and only reset(true) clears it.
     */
    public boolean loaded;
    /**
     * Quest summary: -1 means nothing applies, and updateState otherwise sets 0, 1 or 2. It starts
     * at -1 in the constructor and is mirrored into packet.targetIndex.
     */
    public byte state;
    /**
     * Created by fillPacket. setState and updateState write into it, so fillPacket must run before
     * either of them.
     */
    public GameUnit packet;
    /**
     * Menu rows, each an Object[] whose element 0 is a Byte action code. Quest rows carry code 0
     * and hold their Quest at element 1.
     */
    public Vector entries;
    public static Image[] icons;
    public static Image[] smallIcons;
    /**
     * Indexed by code minus 67, so codes 67 and 68 map to entries 0 and 1.
     */
    public static final String[] groupNames = {"英雄榜", "Wicked Danh sách"};
    /**
     * Indexed by code minus 21 for codes 21 to 25, in both execute and getLabel.
     */
    public static final String[] guildActionNames = {"Thoát khỏi băng đảng", "Giải thể của các băng đảng", "Nâng cấp băng đảng", "捐献2千", "捐献1万"};
    /**
     * Indexed by code minus 40 for codes 40 to 46, giving seven entries.
     */
    public static final String[] challengeNames = {"Hayashi", "Áp dụng cho một cuộc hôn nhân", "Đơn yêu cầu xin ly hôn", "Đám cưới", "Bridewealth nhiệm vụ", "Eros nhiệm vụ", "Nhiệm vụ nhân chứng"};
    /**
     * Indexed by code minus 84 for codes 84 to 94, giving eleven entries.
     */
    public static final String[] materialNames = {"Chất liệu tổng hợp", "装备打孔", "装备镶嵌", "Gem ly thân", "Item tăng cường", "Tổng hợp, đá quý", "Nâng cấp Item", "Tinh chỉnh Item", "Tháo dỡ Item", "Tổng sửa chữa", "Sửa chữa đặc biệt"};
    /**
     * Supporting list for the current action, shared through entryCache with every Message of the
     * same id. Its element type depends on the reply: GameItem, Quest, EntryRef, Object[] triples
     * or Entry.
     */
    public Vector targets;
    /**
     * Numbered text rows from a specifier-104 reply, each stored as Object[]{Byte 104, Entry}.
     */
    public Vector messages = new Vector();
    public static Vector pending = new Vector();
    public static LruCache smallCache = new LruCache(16);
    /**
     * Maps a Short id to that id's targets Vector. refreshTargets stores the Vector here before
     * the reply arrives, so later reads fill the same cached object.
     */
    public static LruCache entryCache = new LruCache(32);
    public static LruCache imageCache = new LruCache(16);
    /**
     * Indexed by code minus 2 for codes 2 to 9, and by profile flag minus 2 in getLabel.
     */
    public static final String[] martialArtNames = {"Thiếu Lâm", "Tương Dương Wei", "Qingfeng Làng", "Nhà mộ dung", "Mới sự nghiệp", "Mới sự nghiệp", "Mới sự nghiệp", "Mới sự nghiệp"};

    public Message() {
        this.state = -1;
    }

    /**
     * Builds a fresh GameUnit from this entry's fields. The later assignments run after
     * placeActorAtGrid, so whatever that call stored in maxHitPoints, mana, posY or width is
     * replaced with value, count and arg.
     */
    public final void fillPacket(TileMap map) {
        this.packet = new GameUnit();
        ActorController.setActorAppearance(this.packet, 2, this.id, this.subtype);
        this.packet.title = this.title;
        ActorController.placeActorAtGrid(this.packet, this.count, this.arg, this.packet.skillLevel, map);
        this.packet.maxHitPoints = this.value;
        this.packet.mana = this.value;
        this.packet.posY = this.count;
        this.packet.width = this.arg;
    }


    /**
     * Fills entries once per load. The entry's own code goes first, then the fixed follow-up codes
     * for that code, then 104. Code 57 is added when Npc.lastSender is shorter than three
     * characters. Quest rows arrive later, from the specifier-41 reply to the request made at the
     * end.
     */
    public final void buildEntries() {
        if (!this.loaded) {
            this.loaded = true;
            // Reuses the existing Vector so other holders of the reference see the rebuilt list.
            if (this.entries == null) {
                this.entries = new Vector(16);
            } else {
                this.entries.removeAllElements();
            }

            byte actionType;
            // DrawUtil.absValue folds the negative form of a type onto the same menu. Example:
            // type -20 builds the same list as type 20.
            if ((actionType = (byte) DrawUtil.absValue(this.type)) != 10) {
                // Picks up a list already fetched for this id. The lookup returns null if nothing
                // is cached.
                this.targets = (Vector) entryCache.get(new Short(this.id));
                switch (actionType) {
                    // Code 104 gets only its own row and returns at once. This skips the trailing
                    // 104 row, the 57 row and the quest request.
                    case 104:
                        this.entries.addElement(new Object[]{new Byte((byte) 104)});
                        return;
                    default:
                        this.entries.addElement(new Object[]{new Byte(actionType)});
                        if (actionType == 20) {
                            this.entries.addElement(new Object[]{new Byte((byte) 66)});
                            this.entries.addElement(new Object[]{new Byte((byte) 23)});
                            this.entries.addElement(new Object[]{new Byte((byte) 33)});
                            this.entries.addElement(new Object[]{new Byte((byte) 24)});
                            this.entries.addElement(new Object[]{new Byte((byte) 25)});
                            this.entries.addElement(new Object[]{new Byte((byte) 38)});
                            this.entries.addElement(new Object[]{new Byte((byte) 81)});
                            this.entries.addElement(new Object[]{new Byte((byte) 21)});
                            this.entries.addElement(new Object[]{new Byte((byte) 22)});
                        }

                        if (actionType >= 26 && actionType <= 32) {
                            // Adds up to two lower build codes, stopping at 26. Example: 28 gives
                            // i=25 and adds 27 then 26; 32 adds 31 and 30; 26 starts at j=25 and
                            // adds nothing. The 87 and 92 rows follow.
                            for (int i = actionType - 3, j = actionType - 1; j > i && j >= 26; --j) {
                                this.entries.addElement(new Object[]{new Byte((byte) j)});
                            }

                            this.entries.addElement(new Object[]{new Byte((byte) 87)});
                            this.entries.addElement(new Object[]{new Byte((byte) 92)});
                        } else if (actionType == 81) {
                            this.entries.addElement(new Object[]{new Byte((byte) 95)});
                            this.entries.addElement(new Object[]{new Byte((byte) 97)});
                            this.entries.addElement(new Object[]{new Byte((byte) 98)});
                            this.entries.addElement(new Object[]{new Byte((byte) 82)});
                            this.entries.addElement(new Object[]{new Byte((byte) 74)});
                            this.entries.addElement(new Object[]{new Byte((byte) 76)});
                        } else if (actionType == 82) {
                            this.entries.addElement(new Object[]{new Byte((byte) 73)});
                            this.entries.addElement(new Object[]{new Byte((byte) 74)});
                            this.entries.addElement(new Object[]{new Byte((byte) 75)});
                        } else if (actionType == 80) {
                            this.entries.addElement(new Object[]{new Byte((byte) 36)});
                            this.entries.addElement(new Object[]{new Byte((byte) 37)});
                            this.entries.addElement(new Object[]{new Byte((byte) 56)});
                            this.entries.addElement(new Object[]{new Byte((byte) 35)});
                        } else if (actionType == 40) {
                            this.entries.addElement(new Object[]{new Byte((byte) 39)});
                            this.entries.addElement(new Object[]{new Byte((byte) 60)});
                            this.entries.addElement(new Object[]{new Byte((byte) 61)});
                            this.entries.addElement(new Object[]{new Byte((byte) 62)});
                            this.entries.addElement(new Object[]{new Byte((byte) 63)});
                            this.entries.addElement(new Object[]{new Byte((byte) 64)});
                        } else if (actionType == 48) {
                            this.entries.addElement(new Object[]{new Byte((byte) 49)});
                            this.entries.addElement(new Object[]{new Byte((byte) 65)});
                        } else if (actionType == 41) {
                            this.entries.addElement(new Object[]{new Byte((byte) 43)});
                            this.entries.addElement(new Object[]{new Byte((byte) 44)});
                            this.entries.addElement(new Object[]{new Byte((byte) 45)});
                            this.entries.addElement(new Object[]{new Byte((byte) 46)});
                            this.entries.addElement(new Object[]{new Byte((byte) 42)});
                        } else if (actionType == 53) {
                            this.entries.addElement(new Object[]{new Byte((byte) 54)});
                            this.entries.addElement(new Object[]{new Byte((byte) 100)});
                            this.entries.addElement(new Object[]{new Byte((byte) 71)});
                            this.entries.addElement(new Object[]{new Byte((byte) 72)});
                            this.entries.addElement(new Object[]{new Byte((byte) 105)});
                            this.entries.addElement(new Object[]{new Byte((byte) 106)});
                            this.entries.addElement(new Object[]{new Byte((byte) 107)});
                        } else if (actionType == 55) {
                            this.entries.addElement(new Object[]{new Byte((byte) 71)});
                            this.entries.addElement(new Object[]{new Byte((byte) 72)});
                        } else if (actionType == 56) {
                            this.entries.addElement(new Object[]{new Byte((byte) 78)});
                            this.entries.addElement(new Object[]{new Byte((byte) 36)});
                            this.entries.addElement(new Object[]{new Byte((byte) 37)});
                        } else if (actionType == 58) {
                            this.entries.addElement(new Object[]{new Byte((byte) 59)});
                            this.entries.addElement(new Object[]{new Byte((byte) 70)});
                        } else if (actionType == 67) {
                            this.entries.addElement(new Object[]{new Byte((byte) 68)});
                            this.entries.addElement(new Object[]{new Byte((byte) 69)});
                            this.entries.addElement(new Object[]{new Byte((byte) 77)});
                            this.entries.addElement(new Object[]{new Byte((byte) 74)});
                        } else if (actionType == 84) {
                            this.entries.addElement(new Object[]{new Byte((byte) 85)});
                            this.entries.addElement(new Object[]{new Byte((byte) 86)});
                            this.entries.addElement(new Object[]{new Byte((byte) 88)});
                            this.entries.addElement(new Object[]{new Byte((byte) 89)});
                            this.entries.addElement(new Object[]{new Byte((byte) 90)});
                            this.entries.addElement(new Object[]{new Byte((byte) 91)});
                        } else if (actionType == 79) {
                            this.entries.addElement(new Object[]{new Byte((byte) 120)});
                        } else if (actionType == 99) {
                            this.entries.addElement(new Object[]{new Byte((byte) 74)});
                        } else if (actionType == 93) {
                            this.entries.addElement(new Object[]{new Byte((byte) 94)});
                            this.entries.addElement(new Object[]{new Byte((byte) 101)});
                        }
                        break;
                }
            }

            // Every path that reaches here ends the menu with 104, including type 10, which
            // reaches here with only this row.
            this.entries.addElement(new Object[]{new Byte((byte) 104)});
            if (Npc.lastSender.length() < 3) {
                this.entries.addElement(new Object[]{new Byte((byte) 57)});
            }

            // The server's specifier-41 reply appends quest rows and recomputes state through
            // updateState.
            if (this.type < 0) {
                MainCanvas.channel.sendRequest(this, 41);
            }
        }
    }


    /**
     * Fetches the supporting list for the current code when none is cached. On the first call it
     * only builds the menu. Example: type 47 with an empty cache stores a new empty Vector under
     * id, then requests specifier 34, whose reply refills that same Vector.
     */
    public final void refreshTargets() {
        if (!this.loaded) {
            this.buildEntries();
        } else {
            byte actionType;
            if ((actionType = (byte) Math.abs(this.type)) != 10) {
                this.targets = (Vector) entryCache.get(new Short(this.id));
                // An empty cached Vector counts as missing, so a request can be made again until a
                // reply fills it.
                if (this.targets == null || this.targets.size() == 0) {
                    byte callback = -1;
                    // Maps action codes to request specifiers: 20 and 47 both use 34, and 119 uses
                    // 121. 50, 52, 83 and 104 request their own number, and other codes fetch
                    // nothing.
                    switch (actionType) {
                        case 20:
                        case 47:
                            callback = 34;
                            break;
                        case 50:
                        case 52:
                        case 83:
                        case 104:
                            callback = actionType;
                            break;
                        case 119:
                            callback = 121;
                            break;
                        default:
                            callback = -1;
                    }

                    if (callback != -1) {
                        if (this.targets == null) {
                            this.targets = new Vector();
                        }

                        // The list is cached before the request goes out. Reply handlers such as
                        // 34 and 83 clear or append to targets without a null check and depend on
                        // it already existing.
                        entryCache.put(new Short(this.id), this.targets);
                        MainCanvas.channel.sendRequest(this, callback);
                    }
                }
            }
        }
    }


    /**
     * Sets the state directly, bypassing the quest-based rule in updateState. packet must already
     * exist.
     */
    public final void setState(byte newState) {
        this.packet.targetIndex = newState;
        this.state = newState;
    }

    /**
     * Derives state from the quest rows, with priority 2 over 0 over 1 over -1. Example: stages 1
     * then 3 give 1 and then 0; stages 3 then 1 stay 0; any stage 2 gives 2 at once. Rows with
     * other codes are ignored.
     */
    public final void updateState() {
        if (this.entries != null) {
            int count;
            // An empty list leaves the loop with nothing to do, so the final assignment still
            // stores -1 into both state and packet.targetIndex.
            if ((count = this.entries.size()) == 0) {
                this.state = -1;
            }

            int state = -1;

            for (int i = 0; i < count; ++i) {
                Object[] entry;
                byte type;
                if ((type = ((Byte) (entry = (Object[]) this.entries.elementAt(i))[0]).byteValue()) == 0) {
                    Quest quest;
                    if ((quest = (Quest) entry[1]).stage == 2) {
                        this.packet.targetIndex = this.state = 2;
                        return;
                    }

                    // stages 3, 0, 6 and 7 always set 0; stages 1, 8 and 10 set 1 only while nothing is set yet
                    if (quest.stage == 3 || quest.stage == 0 || quest.stage == 6 || quest.stage == 7) {
                        state = 0;
                    } else if ((quest.stage == 1 || quest.stage == 8 || quest.stage == 10) && state == -1) {
                        state = 1;
                    }
                }
            }

            // Writes the result to both fields, so packet must exist whenever entries is non-null.
            this.packet.targetIndex = this.state = (byte) state;
        }
    }


    /**
     * Runs the action behind entries[index] and returns false only when the menu is empty. index
     * is not range-checked, so an out-of-range value makes elementAt throw. Codes with no case
     * here, such as 57, only do the initial post.
     */
    public final boolean execute(int index) {
        MainCanvas.postMessage((Object) null, 0);
        if (this.entries.size() <= 0) {
            return false;
        } else {
            Object[] entry;
            // Element 0 of every row is a Byte. It is unboxed here, so a row without one would
            // throw.
            byte type = (Byte) (entry = (Object[]) this.entries.elementAt(index))[0];
            switch (type) {
                case 0:
                    Quest quest = (Quest) entry[1];
                    ActionDispatcher.handleAction(23, quest);
                    // Quests in stage 2 are also passed to Quest.updateState with this entry's id
                    // after the action 23 handling.
                    if (quest.stage == 2) {
                        Quest.updateState(quest, 1, this.id);
                    }

                    return true;
                default:
                    return true;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    // A learning offer appears only while the profile flag is below 2. The flag is
                    // stored as the negative code, for example -5 for code 5, which stays below 2
                    // until something else changes it.
                    if (MainCanvas.player.getProfile().flag < 2) {
                        MainCanvas.player.getProfile().flag = (byte) (-type);
                        MainCanvas.addDialog(58, -1, "只能学习一个门派武功！你愿意学习<颜色40f651>" + martialArtNames[type - 2] + "<颜色ffffff>武功吗?", 1);
                    }

                    return true;
                case 20:
                    GameConst.tipText = "";
                    ActionDispatcher.handleAction(139, new Object[]{new int[]{-20, 29}, "Gang Tên:"});
                    return true;
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                    // The dialog receives 1 to 5 (code minus 20), and the name is taken from index
                    // code minus 21.
                    MainCanvas.addDialog(33, type - 20, "B" + "ạn" + guildActionNames[type - 21] + " 吗？", 1);
                    return true;
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                    NetRecord rec = new NetRecord();
                    // Maps codes 26 to 32 onto levels 15 to 75 in steps of 10. Example: 28 gives
                    // 15 + 2*10 = 35, the same number getLabel prints for that code.
                    rec.kind = (byte) (15 + (type - 26) * 10);
                    NetRecord.pendingList.removeAllElements();
                    MainCanvas.channel.enqueue(rec, 130);
                    ActionDispatcher.handleAction(221, (Object) null);
                    return true;
                case 33:
                    MainCanvas.addDialog(33, 6, "Thẻ nào bạn muốn đầu hàng?", 1);
                    return true;
                case 35:
                    ActionDispatcher.handleAction(136, (Object) null);
                    return true;
                case 36:
                    ActionDispatcher.clearFields();
                    ActionDispatcher.clearPanelState();
                    ActionDispatcher.handleAction(18, null);
                    return true;
                case 37:
                    ActionDispatcher.clearFields();
                    ActionDispatcher.clearPanelState();
                    ActionDispatcher.handleAction(103, null);
                    return true;
                case 38:
                    Buddy.blacklist.removeAllElements();
                    MainCanvas.postMessage(null, 145);
                    ActionDispatcher.handleAction(226, null);
                    return true;
                case 39:
                    MainCanvas.addDialog(27, 10, "Bạn có muốn nâng cấp tổng thể hội đủ điều kiện?", 1);
                    return true;
                // Code 40 first checks the npcState limit. If that passes, it falls through into
                // the shared checks for 41, 44, 45 and 46.
                case 40:
                    if (MainCanvas.player.npcState > 10) {
                        MainCanvas.addDialog(-1, 1, "拜师等级必须小于10级!", -1);
                        return true;
                    }
                case 41:
                case 44:
                case 45:
                case 46:
                    // While Npc.session.stunned is true, these codes fall through to the
                    // confirmation dialog of code 42. Otherwise they show the message and stop
                    // here.
                    if (!Npc.session.stunned) {
                        MainCanvas.addDialog(-1, 1, "Đội tuyển để được" + challengeNames[type - 40], -1);
                        return true;
                    }
                case 42:
                    // The dialog receives code minus 37. Example: 42 gives 5, and 46 reached
                    // through fall-through gives 9.
                    MainCanvas.addDialog(27, type - 37, "Bạn có muốn" + challengeNames[type - 40] + " 吗？", 1);
                    return true;
                case 43:
                    // Code 43 skips every dialog and posts 6 (43 - 37) directly.
                    MainCanvas.postMessage(new int[]{type - 37, 1}, 27);
                    return true;
                case 47:
                case 66:
                    // targets is null until refreshTargets or a reply creates it. In that case the
                    // action does nothing.
                    if (this.targets == null) {
                        return true;
                    }

                    ActionDispatcher.handleAction(147, this.targets);
                    return true;
                case 48:
                    MainCanvas.postMessage(new Object[]{new Integer(-3), "gmsc"}, 138);
                    return true;
                case 49:
                    MainCanvas.postMessage(new Object[]{new Integer(-3), "gmcj"}, 138);
                    return true;
                case 50:
                    ActionDispatcher.handleAction(95, null);

                    try {
                        // Any exception from the 50 ms pause is ignored and the action still
                        // returns true.
                        Thread.sleep(50L);
                    } catch (Exception ignored) {
                    }

                    return true;
                case 52:
                    if (this.targets == null) {
                        return true;
                    } else {
                        int size = this.targets.size();

                        for (int i = 0; i < size; ++i) {
                            EntryRef ref;
                            (ref = (EntryRef) this.targets.elementAt(i)).flag = 99;
                        }

                        GameConst.mainGame = ActionDispatcher.newState(GameConst.mainGame, this.targets, 125);
                        return true;
                    }
                case 53:
                case 54:
                    // Codes 53 and 54 post 0 and 1 under message 139, and code 105 below posts 2
                    // under the same message.
                    MainCanvas.postMessage(new Integer(type - 53), 139);
                    return true;
                case 55:
                    ActionDispatcher.handleAction(17, new Integer(6));
                    return true;
                case 56:
                    MainCanvas.postMessage((Object) null, 111);
                    ActionDispatcher.handleAction(126, (Object) null);
                    return true;
                case 58:
                    GameConst.tipText = "";
                    ActionDispatcher.handleAction(139, new Object[]{new int[]{-3, 138}, "输入推荐人编号："});
                    return true;
                case 59:
                    MainCanvas.postMessage(new Object[]{new Integer(-3), "gmb"}, 138);
                    return true;
                case 60:
                case 61:
                case 62:
                case 63:
                case 64:
                case 65:
                    // Codes 60 to 65 post indexes 0 to 5 under message 57.
                    MainCanvas.postMessage(new Byte((byte) (type - 60)), 57);
                    return true;
                case 67:
                case 68:
                    // Code 67 calls action 145 with 7, and code 68 calls action 146 with 8.
                    ActionDispatcher.handleAction(145 + (type - 67), new Integer(type - 67 + 7));
                    return true;
                case 69:
                    ActionDispatcher.handleAction(30, (Object) null);
                    return true;
                case 70:
                    MainCanvas.postMessage(new Object[]{new Integer(-3), "gmr"}, 138);
                    return true;
                case 71:
                case 72:
                case 73:
                case 74:
                case 75:
                case 76:
                    // Codes 71 to 76 post indexes 1 to 6 under message 122, and code 107 below
                    // posts 7 under the same message.
                    MainCanvas.postMessage(new Byte((byte) (type - 70)), 122);
                    return true;
                case 77:
                    MainCanvas.postMessage(new int[]{4, 0}, 117);
                    return true;
                case 78:
                    // Builds a temporary menu of type 104. Marking it loaded keeps refreshTargets
                    // from building entries. refreshTargets then caches targets under id -2 and
                    // requests specifier 104 if nothing is cached yet.
                    Message msg = new Message();
                    msg.id = -2;
                    msg.title = "Thông tin Thông báo";
                    msg.type = 104;
                    msg.arg = -100;
                    msg.loaded = true;
                    msg.refreshTargets();
                    ActionDispatcher.handleAction(148, msg);
                    return true;
                case 79:
                    MainCanvas.postMessage(new int[]{-1, 0, 0}, 135);
                    ActionDispatcher.resolveAction();
                    return true;
                case 80:
                    ActionDispatcher.handleAction(135, (Object) null);
                    MainCanvas.postMessage((Object) null, 89);
                    return true;
                case 81:
                    MainCanvas.areaIndex = 0;
                    GameConst.tipText = "";
                    ActionDispatcher.handleAction(139, new Object[]{new int[]{-30, 38}, "Gang Tên:"});
                    return true;
                case 82:
                    MainCanvas.postMessage(new Integer(0), 87);
                    return true;
                case 83:
                    // Depends on GameConst.mainGame.data being an Object[] with at least two
                    // elements. The second one is passed on.
                    ActionDispatcher.handleAction(210, ((Object[]) GameConst.mainGame.data)[1]);
                    return true;
                case 84:
                case 85:
                case 86:
                case 87:
                case 88:
                case 89:
                case 90:
                case 91:
                case 92:
                case 93:
                case 94:
                    // Codes 84 to 94 pass indexes 0 to 10 to action 158, matching the order of
                    // materialNames.
                    ActionDispatcher.handleAction(158, new Integer(type - 84));
                    return true;
                case 95:
                case 97:
                case 98:
                    // The message number is 140 plus the code offset: 95 gives 140, 97 gives 142
                    // and 98 gives 143. Code 97 also triggers action 238.
                    MainCanvas.postMessage(new Short(TileMap.currentMapId), 140 + type - 95);
                    if (type == 97) {
                        ActionDispatcher.handleAction(238, null);
                    }

                    return true;
                case 99:
                    MainCanvas.postMessage(new Short(this.id), 144);
                    return true;
                case 100:
                    ActionDispatcher.handleAction(137, new Integer(5));
                    return true;
                case 101:
                    MainCanvas.addDialog(1248, -1, "Cho dù việc sửa chữa của tất cả các thiết bị bạn đang mặc?", 1);
                    return true;
                case 104:
                    // The text rows are fetched only while messages is empty, so they load once
                    // until reset(false) clears them.
                    if (this.messages.isEmpty()) {
                        MainCanvas.channel.enqueue(this, 104);
                    }

                    ActionDispatcher.handleAction(138, this);
                    return true;
                case 105:
                    MainCanvas.postMessage(new Integer(2), 139);
                    return true;
                case 106:
                    ActionDispatcher.handleAction(17, new Integer(7));
                    return true;
                case 107:
                    MainCanvas.postMessage(new Byte((byte) 7), 122);
                    return true;
                case 119:
                    if (this.targets == null) {
                        return true;
                    }

                    ActionDispatcher.handleAction(141, this.targets);
                    return true;
                case 120:
                    ActionDispatcher.handleAction(144, (Object) null);
                    MainCanvas.keyQueue.removeAllElements();
                    DrawUtil.chatArea.clear();
                    DrawUtil.chatArea.resetSelection();
                    MainCanvas.postMessage((Object) null, 124);
                    return true;
            }
        }
    }

    /**
     * Returns the menu text for a code, using its absolute value so negative types share labels.
     * Unlisted codes, such as 0 and 10, give an empty string.
     */
    public static String getLabel(int type) {
        String label = "";
        type = (byte) DrawUtil.absValue(type);
        switch (type) {
            default:
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                // Once the profile flag is 2 or more, the text names the art already chosen.
                // Example: flag 4 uses martialArtNames[2].
                if (MainCanvas.player.getProfile().flag < 2) {
                    label = "Học" + martialArtNames[type - 2] + "Vũ công";
                } else {
                    label = "Bạn phải học" + martialArtNames[MainCanvas.player.getProfile().flag - 2] + "Các võ thuật!";
                }
                break;
            case 20:
                label = "Việc tạo ra các băng đảng";
                break;
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                label = guildActionNames[type - 21];
                break;
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                // The integer sum is computed before the concatenation. Example: code 28 gives 35
                // followed by the text.
                label = 15 + (type - 26) * 10 + "Cấp trang thiết bị xây dựng";
                break;
            case 33:
                label = "上缴令牌";
                break;
            case 35:
                label = "Danh sách";
                break;
            case 36:
                label = "Tìm đấu giá";
                break;
            case 37:
                label = "Đấu giá";
                break;
            case 38:
                label = "Danh sách liên minh";
                break;
            case 39:
                label = "Nâng cấp trình độ Thạc";
                break;
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
                label = challengeNames[type - 40];
                break;
            case 47:
                label = "Nhiệm vụ tuần hoàn";
                break;
            case 48:
                label = "Chú rể dẫn";
                break;
            case 49:
                label = "Cô dâu Chỉ thị";
                break;
            case 50:
                label = "Rương đồ";
                break;
            case 52:
                label = "Mua bán hàng hóa";
                break;
            case 53:
                label = "Đàn ông Pai Challenge";
                break;
            case 54:
                label = "Võ thuật cạnh tranh cho quyền bá chủ";
                break;
            case 55:
                label = "Current Points";
                break;
            case 56:
                label = "Đồ cổ";
                break;
            case 57:
                label = "Miễn phí " + "đ" + "ă" + "ng" + " " + "k" + "ý";
                break;
            case 58:
                label = "Giới thiệu bởi những thiết kế";
                break;
            case 59:
                label = "Nhận số của bạn";
                break;
            case 60:
                label = "Giải thưởng Show";
                break;
            case 61:
                label = "Charm giải thưởng";
                break;
            case 62:
                label = "经验奖励";
                break;
            case 63:
                label = "20级奖励";
                break;
            case 64:
                label = "30级奖励";
                break;
            case 65:
                label = "Hạnh phúc ngọt Exchange";
                break;
            case 66:
                label = "Gang nhiệm vụ";
                break;
            case 67:
            case 68:
                label = groupNames[type - 67];
                break;
            case 69:
                label = "Danh sách đối phương";
                break;
            case 70:
                label = "Báo cáo cấp";
                break;
            case 71:
                label = "Giải thách thức";
                break;
            case 72:
                label = "Giải thưởng Cúp quyền bá chủ";
                break;
            case 73:
                label = "gang chiến tranh giải thưởng";
                break;
            case 74:
                label = "Cuộc vây hãm chiến tranh giải thưởng";
                break;
            case 75:
                label = "Tiêu đề nâng cấp";
                break;
            case 76:
                label = "Giải thưởng hàng ngày Castellan";
                break;
            case 77:
                label = "Rửa một màu đỏ và màu xanh";
                break;
            case 78:
                label = "Thông tin Thông báo";
                break;
            case 79:
                label = "智力问答";
                break;
            case 80:
                label = "Bulletin Xem";
                break;
            case 81:
                label = "Gang Tìm kiếm";
                break;
            case 82:
                label = "传送战场";
                break;
            case 83:
                label = "Hãy Danh sách";
                break;
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
            case 91:
            case 92:
            case 93:
            case 94:
                label = materialNames[type - 84];
                break;
            case 95:
                label = "Cuộc vây hãm Đơn";
                break;
            case 97:
                label = "Cuộc vây hãm thông tin";
                break;
            case 98:
                label = "Cuộc vây hãm Mở";
                break;
            case 99:
                label = "上缴令牌";
                break;
            case 100:
                label = "Vị trí master";
                break;
            case 101:
                label = "Sửa chữa cơ thể";
                break;
            case 104:
                label = "Nói chuyện";
                break;
            case 105:
                label = "Wulin hội";
                break;
            case 106:
                label = "Bảng Đại hội đồng Trận";
                break;
            case 107:
                label = "Thành phố Hội nghị Giải thưởng";
                break;
            case 119:
                label = "Trao đổi";
                break;
            case 120:
                label = "Đoán giải thưởng";
        }

        return label;
    }

    /**
     * A partial reset only empties entries and messages but keeps loaded, so buildEntries will not
     * refill entries. A full reset clears loaded, drops the cached and local targets, and leaves
     * the rows until the next buildEntries clears them.
     */
    public final void reset(boolean full) {
        if (!full) {
            if (this.entries != null) {
                this.entries.removeAllElements();
            }

            if (this.messages != null) {
                this.messages.removeAllElements();
            }
        } else {
            this.loaded = false;
            entryCache.remove(new Short(this.id));
            this.targets = null;
        }

    }

    /**
     * Every request except specifier 50 carries only the id as a short.
     */
    public final void write(int specifier, DataOutputStream out) throws Exception {
        if (specifier != 50) {
            out.writeShort(this.id);
        }
    }

    /**
     * Parses a reply for the given specifier. Each list starts with a count from in.read(), an
     * unsigned 0 to 255, or -1 at end of stream, which makes the loop run zero times.
     */
    public final void read(int specifier, DataInputStream in) throws Exception {
        EntryRef ref;
        GameItem item;
        Quest quest;
        int length;
        switch (specifier) {
            case 26:
                length = in.read();
                // Replies 26 and 121 create targets if it is missing. Replies 34 and 83 rely on
                // refreshTargets having created it.
                if (this.targets == null) {
                    this.targets = new Vector();
                } else {
                    this.targets.removeAllElements();
                }

                for (int i = 0; i < length; ++i) {
                    (item = new GameItem()).read(specifier, in);
                    this.targets.addElement(item);
                }
                break;
            case 34:
                length = in.read();
                this.targets.removeAllElements();

                for (int i = 0; i < length; ++i) {
                    (quest = new Quest()).questId = in.readShort();
                    quest.displayName = MainCanvas.readString(in);
                    quest.summary = MainCanvas.readString(in);
                    this.targets.addElement(quest);
                    // Every quest from this reply is given stage 18, and its summary becomes the
                    // view text.
                    quest.stage = 18;
                    quest.view.setText(quest.summary);
                }

                // When the current screen's kind is 147, it is pointed at the refreshed list with
                // the first row selected.
                if (GameConst.mainGame.kind == 147) {
                    GameConst.mainGame.selectedIndex = 0;
                    GameConst.mainGame.data = this.targets;
                }
                break;
            case 41:
                length = in.read();

                for (int i = 0; i < length; ++i) {
                    (quest = new Quest()).read(in.read(), in);
                    int j;
                    // Quests in stage 0 or 6 are added as parsed. Other stages are swapped for the
                    // matching instance in Quest.quests found by indexOf, so the row shares that
                    // object's state, and they are dropped if no match exists.
                    if (quest.stage != 0 && quest.stage != 6) {
                        if ((j = Quest.quests.indexOf(quest)) < 0) {
                            continue;
                        }

                        quest = (Quest) Quest.quests.elementAt(j);
                    }

                    this.entries.addElement(new Object[]{new Byte((byte) 0), quest});
                }

                // Recomputes state now that quest rows have been appended after the menu codes.
                this.updateState();
                break;
            case 50:
                // Fills the global trade list rather than targets, replacing its previous
                // contents.
                Item.tradeList.removeAllElements();
                length = in.read();

                for (int i = 0; i < length; ++i) {
                    (ref = new EntryRef()).body = new Item();
                    ref.body.id = in.readInt();
                    ref.body.name = MainCanvas.readString(in);
                    ref.body.rarity = in.readByte();
                    ref.flag = in.readByte();
                    ref.body.flags = in.readInt();
                    Item.tradeList.addElement(ref);
                }
                break;
            case 52:
                length = in.read();

                for (int i = 0; i < length; ++i) {
                    (ref = new EntryRef()).body = new Item();
                    // Marks each item with flag 99, the same value execute code 52 sets.
                    ref.flag = 99;
                    ref.body.id = in.readInt();
                    ref.body.name = MainCanvas.readString(in);
                    ref.body.rarity = in.readByte();
                    ref.body.category = in.readByte();
                    // Masking reads the price as unsigned. Example: a raw short of -1 becomes
                    // 65535.
                    ref.body.price = in.readShort() & '\uffff';
                    (this.id == 0 ? Item.sellList : this.targets).addElement(ref);
                }
                break;
            case 83:
                length = in.read();

                for (int i = 0; i < length; ++i) {
                    String str = MainCanvas.readString(in);
                    short first = in.readShort();
                    short second = in.readShort();
                    // Each row is an Object[] holding a String and two Shorts, appended to the
                    // existing targets.
                    this.targets.addElement(new Object[]{str, new Short(first), new Short(second)});
                }

                return;
            case 104:
                this.messages.removeAllElements();
                length = in.read();

                for (int i = 0; i < length; ++i) {
                    int id = in.readInt();
                    String text = "";
                    // Numbers the rows from 1. Example: the second row's text becomes "2."
                    // followed by the string read.
                    text = i + 1 + ".";
                    text = text + MainCanvas.readString(in);
                    Entry entry = new Entry(id, text);
                    this.messages.addElement(new Object[]{new Byte((byte) 104), entry});
                }
                break;
            case 121:
                length = in.read();
                if (this.targets == null) {
                    this.targets = new Vector();
                } else {
                    this.targets.removeAllElements();
                }

                for (int i = 0; i < length; ++i) {
                    int id = in.readInt();
                    String name = MainCanvas.readString(in);
                    String description = MainCanvas.readString(in);
                    Entry entry = new Entry(id, name);
                    // The first string becomes the Entry's name, and the second is stored as its
                    // label.
                    entry.label = description;
                    this.targets.addElement(entry);
                }
        }

    }
}
