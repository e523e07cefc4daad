/*
 * Holds per-player profile and stats, and decodes server packets that update them. findById checks
 * the local player and then the registry. getOrCreate also searches GameCanvas.players and records
 * unknown ids in playerRequests. fetch looks in the profile cache first and otherwise asks for
 * detail. read dispatches on the event code: 6 fills one player's full detail, 7 a list of
 * players, 12 category, count, capacity and flags, and 14 current stats. Events 7, 12 and 14 push
 * changes to the matching GameActor when one exists.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Character implements PacketCodec {

	public Character () {
	}
	
	/**
	 * Replaces the static playerState, which all instances share, with a new actor for this id.
	 */
	public Character (int entityId, int actorParam) {
		this.entityId = entityId;
		playerState = new GameActor(3, entityId, actorParam);
	}
	
	public int entityId = -1;
	public String name = "?";
	public String title = "";
	public String note = "";
	public byte race, classType;
	public byte category, grade;

	public GameData detail;
	public byte count;
	public int capacity = 1;
	public int amount = -1;
	public int limit = 1;
	public int value = -1;
	public int rank;	
	public static int tempA;
	public static int tempB = 1;
	public static GameActor playerState = new GameActor();
	public static int tempC;
	public static int tempD = 0;
	public static String tempStrA = "";
	public static String tempStrB = "";
	public static Item[] slots = new Item[8];
	public static int tempE;
	public static int tempF;
	public static int tempG;
	public static String tempStrC = "";
	public static int tempH;
	public static int tempI;
	public static int tempJ;
	public static int tempK;
	public static byte tempByte;
	public static int tempL;
	public static int tempM;
	public static String tempStrE = "";
	public static String tempStrF = "";
	public static String tempStrG = "";
	public static String tempStrH = "";
	public static int tempN;
	public static int tempO;
	public static int tempP;
	public static long tempLong;

	public boolean enabled;

	public static int tempW;
	public static int tempX;
	public static int tempY;
	public static int tempZ;

	public static int tempAA;
	public static int tempBB;
	
	/**
	 * Holds players whose event 6 detail has been read, keyed by entity id. It is separate from
	 * registry, which holds every id found through getOrCreate.
	 */
	private static LruCache cache = new LruCache(16);
	public static LruCache registry;
	
	static {
		new LruCache();
		registry = new LruCache();
	}
	
	
	
	public static Character findById(int playerId) {
		Character player;
		// The local player is matched before the registry, so it is found even if it was never
		// registered.
		if( playerId == GameCanvas.localPlayer.entityId ){
			player = GameCanvas.localPlayer;
		}else{
			Object obj = registry.get(new Integer(playerId));
			if(obj == null){
				return null;
			}
			player = (Character)obj;
		}
		return player;
	}
	
	
	
	
	
	public static Character getOrCreate(int playerId) 
	{
		Character player = findById(playerId);
		if(player == null){
			for(int i = 0; i < GameCanvas.players.size(); i++){
				Character other = (Character)GameCanvas.players.elementAt(i);
				if(other.entityId == playerId) {
					registry.put(new Integer(playerId), other);
					return other;
				}
			}
			
			if(player == null) {
				player = (Character)cache.get(new Integer(playerId));
				if(player == null) {
					player = new Character();
				}
				
				player.entityId = playerId;
				registry.put(new Integer(playerId), player);
				// The id goes into playerRequests with a null value. A newly made player keeps
				// name "?" and default stats until a packet fills them.
				GameCanvas.playerRequests.put(new Integer(playerId), null);
			}
		}
		return player;
	}
	
	
	/**
	 * Unlike getOrCreate, this does not register the player. On a cache miss it sets the entity id
	 * and calls getDetail, which sends a request only if no detail exists yet.
	 */
	public static Character fetch(int playerId) 
	{
		Character player;
		player = (Character)cache.get(new Integer(playerId));
		if(player == null){
			player = findById(playerId);
			if(player == null){
				player = new Character();
			}
			player.entityId = playerId;
			player.getDetail();
		}
		return player;
	}
	
	public final GameData getDetail() 
	{
		// detail is created before the request, so repeated calls send request 6 only once per
		// instance.
		if(detail == null) {
			detail = new GameData();
			GameCanvas.connection.request(this, 6);
		}
		return detail;
	}

	public final void write(int event, DataOutputStream out) {
		try {
			// Whatever the event, the request carries only the entity id.
			out.writeInt(entityId);
		} catch (Exception ex) {
		}
	}

	public final void read(int event, DataInputStream in) {
		try {
			// A pid of -1 is treated like the local player's id: it updates slots and playerState.
			// entityId changes only for a positive pid.
			if (event == 6) {
				int pid = in.readInt();
				name = GameCanvas.readString(in);
				if (pid > 0) entityId = pid;
				note = GameCanvas.readString(in);
				classType = in.readByte();
				race = in.readByte();
				if (detail == null) {
					detail = new GameData();
				}
				detail.kind = in.readByte();
				byte oldCount = count;
				count = in.readByte();
				Item item = null;
				for(int i = 0; i < 8; i++) {
					detail.intValues[i] = in.readInt();
					item = Item.findById(detail.intValues[i]);
					if( (pid == -1)||(GameCanvas.localPlayer.entityId == pid)) 
					{
						slots[i] = item;
					}
				}
				
				capacity = in.readInt();
				amount = in.readInt();
				limit = in.readShort();
				value = in.readShort();
				
				for(int i = 0; i < 14; i++) 
				{
					detail.shortValues[i] = in.readShort();
				}
				detail.label = GameCanvas.readString(in);

				
				cache.put(new Integer(entityId), this);
				
				if(pid == -1) {
					// Only a rise of exactly one from a positive count queues the effect. For
					// example, 4 to 5 does, but 0 to 1 or 4 to 6 does not.
					if ( oldCount > 0 && ((count - oldCount) == 1) ) {
						IconTable.appendRecord(playerState.overlayQueue, IconTable.levelUpEffect, (byte)0, (byte)0, (byte)-1);
					}
					tempW = 0;
					tempX = 0;
					tempY = 0;
					tempZ = 0;
					tempAA = 0;
					tempBB = 0;
					
					playerState.baseFrame = classType;
				}
			} else if (event == 7) {
				// in.read returns one unsigned byte, so there are at most 255 entries. At end of
				// stream it returns -1 and the loop is skipped.
				int entryCount = in.read();
				for(int i = 0; i < entryCount; i++) {
					Character chara;
					int origId = in.readInt();
					chara = getOrCreate(origId);
					chara.entityId = origId;
					chara.name = GameCanvas.readString(in);
					chara.title = GameCanvas.readString(in);
					chara.note = GameCanvas.readString(in);
					chara.classType = in.readByte();
					chara.count = in.readByte();
					chara.category = in.readByte();
					chara.capacity = in.readInt();
					// -1 means never set, so amount and value start full only the first time.
					// Later event 7 packets keep the current amounts.
					if (chara.amount == -1) chara.amount = chara.capacity;
					chara.limit = in.readShort();
					if (chara.value == -1) chara.value = chara.limit;
					
					byte flags = in.readByte();
					// Bit 0x80 maps to actor state bit 0, bits 0x38 give a grade of 0 to 7, and
					// bit 0x40 sets enabled. For example, 0xD8 gives flag true, grade 3 and
					// enabled true.
					boolean flag = (flags&0x80) == 0x80;
					chara.grade = (byte)((flags&0x38) >> 3);
					chara.enabled = (flags&0x40) == 0x40;
					
					GameActor actor = GameActor.findActorById(origId);
					if(actor != null) {
						actor.setAppearance(chara.category, chara.grade, chara.enabled);
						// -2 has every bit set except bit 0, so the AND clears only that bit.
						actor.stateFlags = (short)(flag?(actor.stateFlags|1):(actor.stateFlags&-2));
					}
				}
			} else if (event == 12) {
				int origId = in.readInt();
				Character chara;
				byte newCategory = in.readByte();
				byte newCount = in.readByte();
				int newCapacity = in.readInt();
				short lim = in.readShort();
				byte flags = in.readByte();
				// All fields are read before the lookup, so the whole record is consumed even when
				// the player is unknown and the method returns.
				chara = Character.findById(origId);
				if (chara == null) {
					return;
				}
				chara.entityId = origId;
				chara.category = newCategory;
				chara.count = newCount;
				chara.capacity = newCapacity;
				chara.limit = lim;
				boolean flag = (flags&0x80) == 0x80;
				chara.grade = (byte)((flags&0x38) >> 3);
				chara.enabled = (flags&0x40) == 0x40;
				
				GameActor actor = GameActor.findActorById(origId);
				if (actor != null) {
					actor.setAppearance(chara.category, chara.grade, chara.enabled);
					if (flag) {
						actor.stateFlags |= 0x01;
					}else{
						actor.stateFlags &= -2;						
					}
				}
			} else if(event == 14){
				Character chara;
				int origId = in.readInt();
				int amt = in.readInt();
				short val = in.readShort();
				short rnk = in.readShort();

				chara = findById(origId);
				if (chara != null) {
					if(origId == GameCanvas.localPlayer.entityId){
						// Only a stats packet for the local player clears its pending flag.
						playerState.statsPending = false;
					}
					chara.entityId = origId;
					chara.amount = amt;
					chara.value = val;
					chara.rank = rnk;
					
					GameActor actor = GameActor.findActorById(origId);
					if(actor != null){
						actor.hp = chara.amount;
						// The rank becomes the actor's full state flags, replacing bit 0 as set by
						// event 7 or 12.
						actor.stateFlags = (short)chara.rank;
						actor.applyFlags(actor.stateFlags);
					}

					// Capacity is raised to match amount so amount never exceeds it. For example,
					// capacity 100 and amount 120 make capacity 120.
					if(chara.capacity < chara.amount) chara.capacity = chara.amount;
				}
			}
		} catch(Exception ex) {
		}
	}
}
