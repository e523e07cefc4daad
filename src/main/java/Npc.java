/*
 * Holds one character's profile fields alongside static fields for the local player's stats,
 * settings and item slots. Lookups by id try the local player first, then the npcIndex table, then
 * a scan of MainCanvas.nearbyNpcs, and finally the npcCache of loaded profiles, creating an object
 * only when all of these miss. As a PacketHandler, write sends just the id, and read decodes
 * replies by type: 6 is a full profile, 7 a batch of list entries, 12 a state and value update,
 * and 14 a min, level and price update. getProfile issues the type 6 request at most once per
 * object, and read later fills the same FrameData in place.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

// The Npc class represents an NPC (Non-Player Character) or unit in the game, handling attributes and functionality.
public final class Npc implements PacketHandler {  // Implements the PacketHandler interface for packet handling

    public static int level = 1;

    public static int gold;

    public static int energy = 0;

    public static int hp;

    public static int mp;

    public static int invention;

    public static int attack;

    public static int defense;

    public static int speed;

    public static int luck;

    public static int agility;

    public static byte mood;

    public static int wisdom;

    public static int charisma;

    public static long lastSeenTime;

    public static int reputation;
    public static String chatText = "";

    public static String guildName = "";
    public static String mapName = "";

    public static String npcDescription = "";

    // Title of the NPC
    public String npcTitle = "";
    public static String regionName = "";

    public String npcName = "?";  // Name of the NPC (defaults to "?")

    public String npcDetails = "";  // Default details of the NPC

    public static int honor;

    public static int karma;

    public static String lastMessage = "";

    public static String lastSender = "";

    public static String unknownLabel = "?";

    // Last line of the status screen (ActionDispatcher kind 13)
    public static String extraInfo = "";

    // Item slots of the local player
    public static Item[] npcSlots = new Item[8];

    // Unique ID of the NPC (defaults to -1)
    public int npcId = -1;

    /**
     * A single GameUnit shared by every Npc. Each call to the (npcId, look) constructor replaces
     * it. Type 6 reads for the local player set its level, and type 14 reads for the player clear
     * its dead flag.
     */
    public static GameUnit session = new GameUnit();

    // Profile of the NPC
    public FrameData profile;

    public byte npcKind;

    public byte npcFaction;

    public byte npcRank;

    public byte npcRole;

    // Current state of the NPC
    public byte npcState = 0;

    /**
     * Set only by type 14 reads, which also copy it into the actor's maxMana.
     */
    public int npcPrice;

    public int npcCurrentValue = 1;

    /**
     * The -1 here and in npcMaxLevel marks a value not yet received. Type 7 reads seed both from
     * the current value only while they are still -1.
     */
    public int npcMinValue = -1;

    public int npcMaxLevel = -1;

    public static boolean debugFlag;

    public static boolean soundFlag;

    public static boolean musicFlag;

    public static boolean fullscreenFlag;

    public static boolean visibleFlag;

    public int npcCurrentLevel = 1;

    public static int selectedIndex;

    public boolean dirty;

    // Cache of NPCs whose profiles were loaded
    public static LruCache npcCache = new LruCache(16);

    // NPCs indexed by ID
    public static LruCache npcIndex;

    /**
     * These six totals are all reset to zero by a type 6 read whose id field is -1.
     */
    public static int totalKills;
    public static int totalDeaths;
    public static int totalWins;
    public static int totalLosses;
    public static int totalGames;
    public static int totalScore;

    static {

        new LruCache();
        npcIndex = new LruCache();
    }

    // Constructor
    public Npc() {
    }

    /**
     * Replaces the static session with a fresh unit and applies appearance kind 3, so every other
     * Npc sees this new unit from now on.
     */
    public Npc(int npcId, int look) {

        this.npcId = npcId;
        session = new GameUnit();
        ActorController.setActorAppearance(session, 3, npcId, look);

    }

    // Finds an NPC by its unique ID
    public static Npc findNpc(int npcId) {
        Object result;
        // The local player is matched before the index, so the player object is returned even when
        // npcIndex has no entry for it.
        if (npcId == MainCanvas.player.npcId) {
            return MainCanvas.player;
        } else {
            // npcIndex is keyed by boxed Integer ids and returns null for unknown ids.
            return (result = npcIndex.get(new Integer(npcId))) == null ? null : (Npc) result;
        }
    }

    // Obtains an NPC by ID, or creates a new one if not found
    public static Npc getOrCreate(int npcId) {
        Npc npc;
        // Only when neither the player nor the index matches does the linear scan of nearbyNpcs
        // run.
        if ((npc = findNpc(npcId)) == null) {
            int index = 0;

            while (true) {
                if (index >= MainCanvas.nearbyNpcs.size()) {
                    if (npc == null) {
                        // Reuses an object whose profile was already cached, so its loaded data
                        // survives; a new blank Npc is made only when the cache misses too.
                        if ((npc = (Npc) npcCache.get(new Integer(npcId))) == null) {
                            npc = new Npc();
                        }

                        npc.npcId = npcId;
                        npcIndex.put(new Integer(npcId), npc);
                        // The id is also registered in MainCanvas.imageCache with a null value.
                        MainCanvas.imageCache.put(new Integer(npcId), null);
                    }
                    break;
                }

                Npc listed;
                if ((listed = (Npc) MainCanvas.nearbyNpcs.elementAt(index)).npcId == npcId) {
                    // Indexing the nearby match means the next findNpc for this id succeeds
                    // without another scan.
                    npcIndex.put(new Integer(npcId), listed);
                    return listed;
                }
                ++index;
            }
        }

        return npc;
    }

    // Loads or creates a new NPC from cache based on the NPC ID.
    // If the NPC is not cached, its profile is requested from the server.
    public static Npc loadOrCreate(int npcId) {
        Npc npc;
        // A cached object is returned as is, with no request. Otherwise the object comes from
        // findNpc or is newly made, and getProfile sends a type 6 request only if its profile is
        // still null.
        if ((npc = (Npc) npcCache.get(new Integer(npcId))) == null) {
            if ((npc = findNpc(npcId)) == null) {
                npc = new Npc();
            }

            npc.npcId = npcId;
            npc.getProfile();
        }

        return npc;
    }

    // Retrieves or requests the NPC's profile data (if not already loaded).
    public final FrameData getProfile() {
        // The placeholder FrameData is created before sending, so repeated calls before the reply
        // arrives do not send duplicate requests.
        if (this.profile == null) {
            this.profile = new FrameData();
            MainCanvas.channel.sendRequest(this, 6);
        }

        return this.profile;
    }

    // Writes data to a network stream (only writes the NPC ID).
    public final void write(int type, DataOutputStream out) {
        try {
            // Every request type carries only the four-byte id, and any stream error is swallowed.
            out.writeInt(this.npcId);
        } catch (Exception ignored) {
        }

    }

    // Reads NPC data from the server and updates the NPC's attributes.
    public final void read(int type, DataInputStream in) {
        // Any read error is swallowed, so a short packet leaves the fields read so far updated and
        // the rest unchanged.
        try {
            Npc equipMapping = null;
            int index;

            int entryCount;

            int npcId;

            // Type 6 layout: int id, name, details, faction byte, kind byte, profile flag byte,
            // state byte, eight int item ids, int current value, int min value, short current
            // level, short max level, eleven shorts, and the profile text.
            if (type == 6) {
                index = in.readInt();
                this.npcName = MainCanvas.readString(in);
                // An id of zero or below keeps the current npcId. The value -1 is handled like the
                // local player's own id for item slots and stat resets.
                if (index > 0) {
                    this.npcId = index;
                }

                this.npcDetails = MainCanvas.readString(in);
                this.npcFaction = in.readByte();
                this.npcKind = in.readByte();
                // Covers replies for objects that never called getProfile.
                if (this.profile == null) {
                    this.profile = new FrameData();
                }

                this.profile.flag = in.readByte();
                int counter = 0;
                this.npcState = in.readByte();

                for (entryCount = 0; entryCount < 8; ++entryCount) {

                    this.profile.intParams[entryCount] = in.readInt();
                    npcId = this.profile.intParams[entryCount];
                    Item slotItem = Item.forId(npcId);

                    // Only the local player's eight item ids are resolved into the static
                    // npcSlots; other NPCs keep just the raw ids in intParams.
                    if (index == -1 || MainCanvas.player.npcId == index) {
                        npcSlots[entryCount] = slotItem;
                    }
                }

                this.npcCurrentValue = in.readInt();
                this.npcMinValue = in.readInt();
                this.npcCurrentLevel = in.readShort();
                this.npcMaxLevel = in.readShort();

                for (entryCount = 0; entryCount < 11; ++entryCount) {
                    this.profile.shortParams[entryCount] = in.readShort();
                }

                this.profile.text = MainCanvas.readString(in);
                // Caching under the possibly updated id lets loadOrCreate return this object later
                // without a new request.
                npcCache.put(new Integer(this.npcId), this);
                if (index == -1) {
                    totalKills = 0;
                    totalDeaths = 0;
                    totalWins = 0;
                    totalLosses = 0;
                    totalGames = 0;
                    totalScore = 0;
                    session.level = this.npcFaction;
                }
            } else {

                if (type == 7) {
                    // The count is one unsigned byte, so from 0 to 255 entries. At end of stream
                    // read() gives -1 and the loop does not run.
                    entryCount = in.read();

                    for (index = 0; index < entryCount; ++index) {
                        (equipMapping = getOrCreate(npcId = in.readInt())).npcName = MainCanvas.readString(in);
                        equipMapping.npcTitle = MainCanvas.readString(in);
                        equipMapping.npcDetails = MainCanvas.readString(in);
                        equipMapping.npcFaction = in.readByte();
                        equipMapping.npcState = in.readByte();
                        equipMapping.npcCurrentValue = in.readInt();
                        equipMapping.npcCurrentLevel = in.readShort();
                        // Example: a fresh Npc receiving value 250 gets min and current 250, while
                        // a later record of 180 changes only current.
                        if (equipMapping.npcMinValue == -1) {
                            equipMapping.npcMinValue = equipMapping.npcCurrentValue;
                        }

                        if (equipMapping.npcMaxLevel == -1) {
                            equipMapping.npcMaxLevel = equipMapping.npcCurrentLevel;
                        }
                    }
                } else if (type == 12) {
                    // Type 12 layout: int id, state byte, int value, short level. The locals are
                    // reused, so entryCount holds the id and npcId holds the value.
                    entryCount = in.readInt();
                    index = in.readByte();
                    npcId = in.readInt();
                    short levelValue = in.readShort();
                    Npc npc;

                    // Unknown ids are still fully read and then dropped, which keeps the stream
                    // aligned for the next packet.
                    if ((npc = findNpc(entryCount)) != null) {
                        npc.npcId = entryCount;
                        GameUnit actor;

                        // The effect command is appended only when the state rises by exactly one,
                        // for example from 2 to 3, and an actor with this id exists.
                        if (index - npc.npcState == 1 && (actor = ActorController.findActorById(entryCount)) != null) {
                            Effects.appendCommand(actor.skills, Effects.cmdTemplateAT, (byte) 0, (byte) 0, (byte) -1);
                        }

                        npc.npcState = (byte) index;
                        // Both value pairs collapse to the received numbers, so min equals current
                        // and max level equals current level afterwards.
                        npc.npcMinValue = npcId;
                        npc.npcCurrentValue = npcId;
                        npc.npcMaxLevel = levelValue;
                        npc.npcCurrentLevel = levelValue;
                    }
                } else if (type == 14) {

                    // Type 14 layout: int id, int min value, short max level, int price.
                    entryCount = in.readInt();
                    index = in.readInt();
                    npcId = in.readShort();
                    int price = in.readInt();
                    Npc npc;
                    if ((npc = findNpc(entryCount)) != null) {

                        if (entryCount == MainCanvas.player.npcId) {
                            session.dead = false;
                        }

                        npc.npcId = entryCount;
                        npc.npcMinValue = index;
                        npc.npcMaxLevel = npcId;
                        npc.npcPrice = price;
                        GameUnit actor;

                        if ((actor = ActorController.findActorById(entryCount)) != null) {
                            // The actor's hit point and mana limits are taken from the new min
                            // value and price before its equip slots are refreshed.
                            actor.maxHitPoints = npc.npcMinValue;
                            actor.maxMana = npc.npcPrice;
                            ActorController.refreshEquipSlots(actor);
                        }

                        // Raises the current value to the new minimum, for example from current 40
                        // with min 120 to current 120.
                        if (npc.npcCurrentValue < npc.npcMinValue) {
                            npc.npcCurrentValue = npc.npcMinValue;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }

    }

    // Experience of the local player; level holds the amount that fills the bar (MainCanvas top bar).
    public static int shopCount;
}
