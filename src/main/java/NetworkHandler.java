/*
 * Decodes server responses and encodes client requests for a networked game, both keyed by numeric
 * command ids, and runs a background timing loop. read takes each response body off a
 * DataInputStream in a fixed field order and writes the results straight into static state held by
 * other classes (MainCanvas, Npc, ActorController, TileMap, Quest, Item, GameConst). write builds
 * each request body, mostly from pendingPayload. The caller stores a request's arguments in
 * pendingPayload before the request is written; responses 1, 3, 9, 10 and 29 read that same
 * payload back, and read clears it in its finally block on every call. run wakes about every
 * retryDelay ms so MainCanvas.channel can check for timeouts, pauseOrResume sets the pause flag or
 * waits on PacketChannel.HEADER, and hostUrl rewrites fixed server addresses.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * One instance acts as both request builder and response decoder: read passes this to
 * channel.sendRequest (commands 7 and 88), so the follow-up request is also written by this
 * object's write.
 */
public final class NetworkHandler implements GameHandler, Runnable {
    /**
     * Time stamp of the last loop pass in run, taken again after checkTimeout returns; run
     * subtracts the gap from now to shorten the next wait.
     */
    public long lastTick = 0L;
    /**
     * Target period of the run loop in milliseconds; each wait is this value minus the time the
     * previous timeout check took.
     */
    public static int retryDelay = 2500;
    /**
     * Grid column from responses 5 and 136; GridPathFinder.isOpenCell and placeActorAtGrid receive
     * it second, after posY.
     */
    public static byte posX;
    /**
     * Grid row from responses 5 and 136, passed first (row before column) to the placement calls.
     */
    public static byte posY;
    /**
     * Milliseconds run waits on this object before its next pass; raised to 50 before each wait,
     * so the loop never waits less than that.
     */
    public long deadline = 2500L;
    /**
     * Time at which the current run pass woke up; static, so it is shared by all instances.
     */
    public static long now;
    /**
     * Arguments of the request being sent; write casts it to a type fixed per command (String[],
     * int[], Integer, Short, Byte, Object[]). Responses 1, 3, 9, 10 and 29 read it back, and
     * read's finally sets it to null, so it has to be set again before each such request.
     */
    public Object pendingPayload;

    /**
     * payloadType picks the action and isTimer picks its direction. Type 0 uses
     * PacketChannel.HEADER as a monitor: true waits on it for up to 10 s, false wakes one waiter.
     * Type 5 pauses. Types 7, 78, 82, 85 and 138 do nothing. Any other type either pauses and
     * resets frameCounter (true) or unpauses (false).
     */
    public final void pauseOrResume(int payloadType, boolean isTimer) {
        switch (payloadType) {
            // default is written first but is chosen only when no listed case matches, whatever
            // its place in the switch.
            default:
                if (isTimer) {
                    MainCanvas.frameCounter = 0L;
                    MainCanvas.pauseFlag = true;
                    return;
                } else {
                    MainCanvas.pauseFlag = false;
                    return;
                }
            // These types leave the pause state as it is, in both directions.
            case 138 : case 85 : case 82 : case 7 : case 78 : 
                return;
            // Type 5 pauses whatever isTimer says, and nothing in this method clears that pause
            // for type 5.
            case 5 :
                MainCanvas.pauseFlag = true;
                return;
            case 0 :
                // wait and notify require holding the object's monitor; calling them outside this
                // block throws IllegalMonitorStateException.
                synchronized (PacketChannel.HEADER) {
                    if (!isTimer) {
                        PacketChannel.HEADER.notify();
                    }else{
                        try{
                            // wait releases the monitor and returns on a notify, after 10000 ms,
                            // or on a spurious wake-up. An interrupt is swallowed, so the caller
                            // goes on in every case.
                            PacketChannel.HEADER.wait(10000);
                        }catch(InterruptedException e){
                            
                        }
                    }
                }
        }
        
    }
    
    
    /**
     * count is the response command id. Ids from 226 upward are status codes, mapped to negatives
     * by subtracting 256. Ids below 226 go to the switch, and each case reads exactly the fields
     * of its body in wire order. Any exception shows a dialog with its text, clears the pause flag
     * and is rethrown. pendingPayload is cleared on every exit.
     */
    public final void read(int count,DataInputStream dis)throws Exception{
        System.out.println("doResponse cmd:"+count);
        try{
            // label0 lets each status branch jump past the whole command switch to the end of the
            // try block.
            label0:{
                // Examples: 255 becomes -1 and 246 becomes -10; 226 becomes -30, which has no
                // branch of its own and ends in the generic negative branch; 260 becomes 4, which
                // is not negative and reaches the throw at the end.
                if(count >= 226){
                    // status codes arrive offset by 256
                    count -= 256;
                    // Generic message: the string is shown only when readString returns non-null.
                    if(count==-1){
                        String str1 = MainCanvas.readString(dis);
                        if(str1 != null)
                            MainCanvas.addDialog(-1, 1, str1, -1);
                        break label0;
                    }
                    // Status -10 has no body; nothing is read.
                    if(count==-10){
                        break label0;
                    }
                    // The channel is shut down before the dialog, which uses id -11 so the dialog
                    // code can tell this case apart.
                    if(count==-11){
                        String str2 = MainCanvas.readString(dis);
                        MainCanvas.channel.shutdown();
                        MainCanvas.addDialog(-11,1,str2,-1);
                        break label0;
                    }
                    // The text is shown only when it is non-empty. The pause is cleared in either
                    // case, and state 194 is entered unless the current state already has that
                    // kind.
                    if(count==-12){
                        String str3 = MainCanvas.readString(dis);
                        if(str3.length() > 0)
                          MainCanvas.addDialog(-1, 1, str3, -1);
                        MainCanvas.pauseFlag = false;
                        if(GameConst.mainGame.kind != 194){
                            ActionDispatcher.handleAction(194, null);
                        }
                        
                        break label0;
                    }
                    // Status -3 has no body and throws; the catch below shows the exception text
                    // plus the command and rethrows.
                    if(count==-3){
                       throw new Exception("网络异常！"); 
                    }
                    // exiting is set before message 8 is posted, so case 8 below then skips
                    // dropping the channel and opening menu 209.
                    if(count==-9){
                        String str4 = MainCanvas.readString(dis);
                        MainCanvas.addDialog(-9,1,str4,-1);
                        NetworkHandler.exiting = true;
                        MainCanvas.postMessage(null,8);
                        break label0;
                    }
                    // A fixed question is appended to the server text, shown as dialog type 1 with
                    // byte option 1; empty or null text shows nothing.
                    if(count==-13){
                        String str5 = MainCanvas.readString(dis);
                        if((str5 != null)&&(str5.length()>0))
                        MainCanvas.addDialogTyped(-13, 1, str5+" 是否继续游戏?", 1,(byte)1);
                        break label0;
                    }
                    // Like -13, but the text is shown unchanged and with byte option 2.
                    if(count==-14){
                        String str6 = MainCanvas.readString(dis);
                        if((str6 != null)&&(str6.length()>0))
                         MainCanvas.addDialogTyped(-14,1,str6,1,(byte)2);
                        break label0;
                    }
                    // Status -15 carries a string that is read and dropped, so its bytes are still
                    // consumed.
                    if(count==-15){
                        MainCanvas.readString(dis);
                        break label0;
                    }
                    // platformRequest hands the string to the MIDP platform to open; any failure
                    // is ignored.
                    if(count==-16){
                        String str7 = MainCanvas.readString(dis);
                        try{
                            MainCanvas.midlet.platformRequest(str7);
                        }catch(Exception e){
                            
                        }
                        break label0;
                    }
                    // Same as -11: the channel is shut down, then the dialog opens under id -17.
                    if(count==-17){
                        String str8 = MainCanvas.readString(dis);
                        MainCanvas.channel.shutdown();
                        MainCanvas.addDialog(-17, 1, str8, -1);
                        break label0;
                    }
                    // The channel is shut down as for -11, but the dialog opens under id -100
                    // rather than the status code.
                    if(count==-18){
                        String str8 = MainCanvas.readString(dis);
                        MainCanvas.channel.shutdown();
                        MainCanvas.addDialog(-100, 1, str8, -1);
                        break label0;
                    }
                    // Every other negative code (-2, -4 to -8, -19 to -30) is treated as a plain
                    // message, the same as -1.
                    if(count<0){
                        String str2 = MainCanvas.readString(dis);
                        if(str2 != null)
                            MainCanvas.addDialog(-1, 1, str2, -1);
                        break label0;
                    }
                    // Reached only for ids of 256 and above, which map to zero or more; they count
                    // as a local error.
                    throw new Exception("本地异常！");                        
                }
                // Commands 0 to 225. Fields are read in wire order, and a case that skips a field
                // still has to read it to keep the stream aligned.
                switch (count) {
                    case 0 : 
                        // The follow target starts at the session unit when it is visible. Any
                        // actor below that is both attacking and visible replaces it, so the last
                        // such actor in the list wins.
                        MainCanvas.followTarget = null;
                        if(Npc.session.visible){
                            MainCanvas.followTarget = Npc.session;
                        }
                        // A new Vector each time, so holders of the old list keep the previous
                        // actor set.
                        ActorController.currentActors = new Vector();
                        // read() returns one unsigned byte (0 to 255) and -1 at end of stream,
                        // which gives zero iterations.
                        int actorCount = dis.read();
                        for (int i1 = 0; i1 < actorCount; i1++) {
                           byte col = dis.readByte();
                           byte row = dis.readByte();
                           byte direction = dis.readByte(); 
                           int actorId = dis.readInt();
                           // An actor with a negative column or row is skipped, but only after all
                           // seven of its bytes are read, so the next actor starts at the right
                           // offset.
                           if(col < 0 || row < 0){ 
                               continue;
                           }                          
                            try{
                                Npc _character = null;
                                GameUnit nextActor = null;
                                // The low two bits give a facing of 1 to 4. Example: direction 29
                                // (binary 00011101) gives (29 & 3) + 1 = 2, alive and attacking
                                // and visible set, hidden and stunned clear, and frozen true
                                // because bit 128 is clear.
                                byte d_dirction = (byte)((direction&3)+1);
                                _character = Npc.getOrCreate(actorId);
                                // A character whose name is still "?" gets no unit. Its id is
                                // stored in imageCache with a null value, and the request 7 sent
                                // further down lists those ids.
                                if(_character.npcName.equals("?")){
                                  MainCanvas.imageCache.put(new Integer(actorId),null);
                                }else{
                                  // pathService maps an Integer id to a GameUnit that already
                                  // exists; a hit reuses the unit instead of building a new one.
                                  Object existing = ActorController.pathService.get(new Integer(actorId));
                                  if(existing == null){
                                    // A new unit gets its appearance and look, its frame for
                                    // facing d_dirction, and its grid position, then is stored in
                                    // pathService under its own index field.
                                    nextActor = new GameUnit();
                                    ActorController.setActorAppearance(nextActor, 0, actorId, _character.npcFaction);
                                    ActorController.updateActorLook(nextActor, _character.npcRank,_character.npcRole,_character.dirty);
                                    nextActor.skillLevel = d_dirction;
                                    ActorController.updateActorFrame(nextActor);
                                    ActorController.placeActorAtGrid(nextActor, row,col,d_dirction,MainCanvas.hudInfo);
                                    nextActor.dirY = row;
                                    nextActor.facing = col;
                                    ActorController.pathService.put(new Integer(nextActor.index),nextActor);
                                  }else{                                     
                                     // A reused unit loses its queued effects. It is re-placed on
                                     // the grid only when it is not in actorList; otherwise only
                                     // its frame may be refreshed.
                                     nextActor = (GameUnit)existing;
                                     nextActor.effects.removeAllElements();
                                     if(!ActorController.actorList.contains(nextActor)){
                                         nextActor.skillLevel = d_dirction;
                                         ActorController.updateActorFrame(nextActor);
                                         ActorController.placeActorAtGrid(nextActor, row,col,d_dirction,MainCanvas.hudInfo);
                                     }else{
                                         // The flags tested here still hold the previous update's
                                         // values, because they are overwritten only after this
                                         // block. The frame is refreshed only for a unit with no
                                         // tasks that is either not attacking, or visible, or not
                                         // hidden.
                                         if(nextActor.tasks.isEmpty()&&(!nextActor.attacking||(nextActor.attacking&&(nextActor.visible||!nextActor.hidden)))){
                                             nextActor.skillLevel = d_dirction;
                                             ActorController.updateActorFrame(nextActor);
                                         }
                                     }
                                     // dirY takes the row and facing takes the column on both
                                     // paths, even when the unit was not re-placed.
                                     nextActor.dirY = row;
                                     nextActor.facing = col;
                                  }
                                  ActorController.currentActors.addElement(nextActor);
                                  // Integer division: a tileHeight of 16 gives a speed of 8, and
                                  // 15 gives 7.
                                  nextActor.speed = (byte)(((TileMap.tileHeight)/2));
                                  nextActor.alive = ((direction&4)==4);
                                  nextActor.attacking = ((direction&8)==8);
                                  nextActor.visible = ((direction&16)==16);
                                  nextActor.hidden = ((direction&32)==32);
                                  nextActor.stunned = ((direction&64)==64);
                                  // frozen is the only inverted flag: it is set when bit 128 is
                                  // clear.
                                  nextActor.frozen = ((direction&128)!=128);
                                  if(((nextActor.attacking && nextActor.visible))){
                                      MainCanvas.followTarget = nextActor;
                                  }
                                }                                
                            }catch(Exception ee){
                                
                            }
                        }
                        // When no actor became the follow target and the session is alive with
                        // slot 0 set, the session is unhidden (with action 23 posted) and every
                        // slot coordinate is reset to -1.
                        if(MainCanvas.followTarget == null){
                            if(Npc.session.alive&&(MainCanvas.slotX[0]!=-1)){
                              if(Npc.session.hidden){
                                  Npc.session.hidden = false;
                                  MainCanvas.postAction(null,23);
                              }
                              for (int i3 = 0; i3 < MainCanvas.slotX.length; i3++) {
                                MainCanvas.slotX[i3] = -1;
                                MainCanvas.slotY[i3] = -1;
                              }                            
                            }
                        }
                        // Unnamed characters were recorded in imageCache above; request 7 sends
                        // their ids and clears the cache (see write case 7).
                        if(MainCanvas.imageCache.size > 0){
                              MainCanvas.channel.sendRequest(this,7);
                        }
                        
                        // The other code reads this flag to learn that currentActors was rebuilt.
                        ActorController.actorsChanged = true;
                        break;
                    case 1 : 
                        // The first 8 bytes go into PacketChannel.HEADER, the same array
                        // pauseOrResume uses as a wait/notify monitor.
                        dis.readFully(PacketChannel.HEADER,0,8);
                        // Each reward is stored as {name, int[]{id, amount}}; the old notice list
                        // is cleared first, so an empty list also clears it.
                        int rewardCount = dis.read();
                        MainCanvas.noticeList.removeAllElements();
                        for (int i4 = 0; i4 < rewardCount; i4++) {
                            int rewardNameId = dis.readInt();
                            String rewardName = MainCanvas.readString(dis);
                            byte rewardAmount = dis.readByte();
                            MainCanvas.noticeList.addElement(new Object[]{rewardName,new int[]{rewardNameId,rewardAmount}});
                        }
                        // When the player id is still 0, state 193 opens in every case and the
                        // sender and message strings are taken from the String[] sent by write
                        // case 1. Otherwise state 193 opens only when rewards arrived.
                        if(MainCanvas.player.npcId == 0){
                            ActionDispatcher.handleAction(193, null);
                            // pendingPayload still holds the request's array here, because read
                            // clears it only in its finally block.
                            Npc.lastSender = ((String[])this.pendingPayload)[0];
                            Npc.lastMessage = ((String[])this.pendingPayload)[1];
                        }else{
                            if(rewardCount > 0)
                             ActionDispatcher.handleAction(193, null);
                        }
                        
                        break;
                    case 2 : 
                        dis.readFully(PacketChannel.HEADER,0,8);
                        Npc.lastMessage = MainCanvas.readString(dis);
                        // serverUrls is swapped for serverLabels only when its first entry is
                        // empty; record 1 is saved either way.
                        if(MainCanvas.serverUrls[0].length() == 0){
                            MainCanvas.serverUrls = MainCanvas.serverLabels;
                        }
                        MainCanvas.saveRecord(1);
                        break;
                    case 3 : 
                        // Same int[] that write case 3 sent; its second element set to 2 clears
                        // the pause.
                        int[] ack = (int[])this.pendingPayload;
                        if(ack[1] == 2){
                            MainCanvas.pauseFlag = false;
                        }
                        break;
                    case 7 : 
                    case 6 : 
                    case 12 : 
                    case 14 : 
                        // These commands are decoded by the player object, which consumes the rest
                        // of the body.
                        MainCanvas.player.read(count,dis);
                        break;
                    case 5 : 
                        // The player's id also becomes the index of the session unit, which other
                        // cases compare against incoming ids.
                        MainCanvas.player.npcId = dis.readInt();
                        Npc.session.index = MainCanvas.player.npcId;
                        // A short that is read and dropped to keep the following fields aligned.
                        dis.readShort();
                        posX = dis.readByte();
                        posY = dis.readByte();
                        // isOpenCell takes row then column. A blocked or invalid cell puts the
                        // session at the warp point that getWarpId(-1) returns instead.
                        if(GridPathFinder.isOpenCell(posY, posX)){
                            ActorController.placeActorAtGrid(Npc.session, posY, posX, Npc.session.skillLevel, MainCanvas.hudInfo);
                        }else{
                            ActorController.placeActorByIndex(Npc.session, MainCanvas.hudInfo.getWarpId(-1), Npc.session.skillLevel, MainCanvas.hudInfo);
                        }
                        // The move target and the camera are both set to the session's position
                        // fields (cooldownTimer, delayTicks) as they are after placement.
                        ActorController.targetX = Npc.session.cooldownTimer;
                        ActorController.targetY = Npc.session.delayTicks;
                        DrawUtil.updateCamera(Npc.session.cooldownTimer,Npc.session.delayTicks,MainCanvas.hudInfo);
                        // The stat fields come in a fixed order and width (ints, one byte,
                        // strings, a final short) that has to match the server exactly.
                        Npc.honor = dis.readInt();
                        Npc.shopCount = dis.readInt();
                        Npc.level = dis.readInt();
                        Npc.energy = dis.readByte();
                        Npc.hp = dis.readInt();
                        Npc.mp = dis.readInt();
                        Npc.invention = dis.readInt();
                        Npc.speed = dis.readInt();
                        MainCanvas.player.npcTitle = MainCanvas.readString(dis);
                        MainCanvas.guildRole = dis.readByte();
                        Npc.chatText = MainCanvas.readString(dis);
                        Npc.guildName = MainCanvas.readString(dis);
                        Npc.mapName =  MainCanvas.readString(dis);
                        Npc.npcDescription =  MainCanvas.readString(dis);
                        Npc.reputation = dis.readShort();
                        // The session unit is reset to not visible and not alive, with an empty
                        // nearby list; response 18 sets them again.
                        Npc.session.visible = false;
                        Npc.session.alive = false;
                        // A new eight-slot array; case 46 later fills slots by matching item ids.
                        Npc.npcSlots = new Item[8];
                        MainCanvas.nearbyNpcs.removeAllElements();
                        Message.entryCache.clear();
                        // loadStep 1 with gameState 4 restarts the loading sequence that the
                        // canvas runs.
                        MainCanvas.loadStep = 1;
                        MainCanvas.gameState = 4;
                        Npc.session.maxMana = 0;
                        ActorController.refreshEquipSlots(Npc.session);
                        // Unlike case 2, serverUrls is replaced here without checking, before
                        // records 1 and 6 are saved and record 3 is loaded.
                        MainCanvas.serverUrls = MainCanvas.serverLabels;
                        MainCanvas.saveRecord(1);
                        MainCanvas.saveRecord(6);
                        MainCanvas.loadRecord(3);
                        break;
                    case 15 : 
                        Npc.session.effects.removeAllElements();
                        // Effects, the pending warp flag and gold are reset before the body is
                        // read; the leading short is dropped.
                        TileMap.pendingWarp[0] = 0;
                        Npc.gold = 0;
                        dis.readShort();
                        String npcUrl = MainCanvas.readString(dis);
                        // Sets bit 0 of maxMana and leaves the other bits as they were.
                        Npc.session.maxMana |= 1;
                        MainCanvas.addDialog(16, 100, npcUrl, 2);
                        break;
                    case 16 : 
                        // When true, the player's price is zeroed; the session is unhidden
                        // whatever the flag says.
                        if(dis.readBoolean()){
                           MainCanvas.player.npcPrice = 0; 
                        }
                        Npc.session.hidden = false;
                        break;
                    case 8 : 
                        MainCanvas.channel.shutdown();
                        // userId -1 stops run from calling checkTimeout, since that call needs
                        // userId > -1.
                        NetworkThread2.userId = -1;
                        // When status -9 set exiting, the channel reference and the current state
                        // are kept; otherwise the channel is dropped and menu 209 replaces the
                        // state.
                        if (!exiting) {
                            MainCanvas.channel = null;
                            GameConst.mainGame = ActionDispatcher.newState(GameConst.mainGame, null, 209);
                            ActionDispatcher.openMenu(209);
                        }
                        break;
                    case 9 : 
                        // The four-string array that write case 9 sent; only its first two strings
                        // are stored, and two actions are resolved afterwards.
                        Npc.lastSender = ((String[])this.pendingPayload)[0];
                        Npc.lastMessage = ((String[])this.pendingPayload)[1];
                        MainCanvas.saveRecord(1);
                        ActionDispatcher.resolveAction();
                        ActionDispatcher.resolveAction();
                        break;
                    case 10 : 
                        // The 8 header bytes are read as in case 1, then the sender and message
                        // come from the request's String[] rather than the stream.
                        dis.readFully(PacketChannel.HEADER,0,8);
                        Npc.lastSender = ((String[])this.pendingPayload)[0];
                        Npc.lastMessage = ((String[])this.pendingPayload)[1];
                        MainCanvas.saveRecord(1);
                        break;
                    case 4 : 
                        // Menu entries are stored as {text, Integer key}; state 195 opens and the
                        // pause clears only when at least one entry arrived.
                        MainCanvas.pendingList.removeAllElements();
                        int menuCount = dis.read();
                        for (int i5 = 0; i5 < menuCount; i5++) {
                            int key = dis.readInt();
                            String value = MainCanvas.readString(dis);
                            MainCanvas.pendingList.addElement(new Object[]{value,new Integer(key)});
                        }
                        if(menuCount > 0){
                          MainCanvas.pauseFlag = false;
                          ActionDispatcher.handleAction(195, null);
                        }
                        
                        break;
                    case 25 : 
                    case 28 : 
                    case 31 : 
                    case 40 : 
                    case 54 : 
                    case 19 : 
                        // Java evaluates arguments left to right, so readInt runs before
                        // readString, the order the body is sent in. The command id doubles as the
                        // dialog id.
                        MainCanvas.addDialog(count, dis.readInt(), MainCanvas.readString(dis), 2);
                        break;
                    case 13 : 
                        // Each target row is id, target type (0 character, 1 monster, 2 NPC),
                        // amount and two shorts. The first pass only decodes them and checks
                        // whether the player is involved, so later rows can be used while earlier
                        // ones are applied.
                        boolean involvesPlayer = false;
                        byte attackType = dis.readByte();
                        int rawTargetCount = dis.read();
                        // One int[5] per target; the two shorts are stored widened and cast back
                        // when used.
                        int[][] decodedTargets = new int[rawTargetCount][5];
                        for (int i6 = 0; i6 < rawTargetCount; i6++) {
                            decodedTargets[i6][0] = dis.readInt();
                            decodedTargets[i6][1] = dis.readByte();
                            decodedTargets[i6][2] = dis.readInt();
                            decodedTargets[i6][3] = dis.readShort();
                            decodedTargets[i6][4] = dis.readShort();
                            if(decodedTargets[i6][1] == 0){
                                // A type-0 row counts as the player when its id is the player's,
                                // or when the session is hidden and the id is the current follow
                                // target's index.
                                if(decodedTargets[i6][0] == MainCanvas.player.npcId||(MainCanvas.followTarget!=null&&(Npc.session.hidden&&(decodedTargets[i6][0] == MainCanvas.followTarget.index)))){
                                    involvesPlayer = true;
                                }
                            }
                        }
                        
                        // Errors while applying hits are swallowed, so the target-lock check after
                        // this block still runs.
                        try{
                            for (int i1 = 0; i1 < rawTargetCount; i1++) {
                                int id1 = decodedTargets[i1][0];
                                byte targetType = (byte)decodedTargets[i1][1];
                                int amount = decodedTargets[i1][2];
                                short hp1 = (short)decodedTargets[i1][3];
                                short lp1 = (short)decodedTargets[i1][4];
                                if(targetType == 0){
                                    Npc _character = null;
                                    GameUnit _actor = null;
                                    // A hit on the player marks the session dead and notes the
                                    // time; run clears the flag 5000 ms later when userId is 0.
                                    if(id1 == MainCanvas.player.npcId){
                                        _character = MainCanvas.player;
                                        Npc.session.dead = true;
                                        Npc.lastSeenTime = System.currentTimeMillis();
                                    }else{
                                        _character = Npc.findNpc(id1);
                                    }
                                    if(_character != null){
                                        // Only for the first row, and only when there are several:
                                        // the first row's actor gets as owner the unit named by
                                        // the last row. Example: rows [A:0, B:0, C:1] make monster
                                        // C's sprite the owner of A's actor.
                                        if(i1 == 0){
                                          if(rawTargetCount > 1){
                                            if(id1 != MainCanvas.player.npcId){
                                              _actor = ActorController.findActorById(decodedTargets[0][0]);
                                              if(_actor != null){
                                                  Object _target = null;
                                                  // The last row's type picks the lookup: 0 an actor,
                                                  // 1 a monster's sprite, 2 an NPC's packet object;
                                                  // the result is cast to GameUnit.
                                                  if(decodedTargets[rawTargetCount-1][1] == 0){
                                                      _target = ActorController.findActorById(decodedTargets[rawTargetCount-1][0]);
                                                  }else if(decodedTargets[rawTargetCount-1][1] == 1){
                                                      _target = TileMap.findMonsterById(decodedTargets[rawTargetCount-1][0]).sprite;
                                                  }else if(decodedTargets[rawTargetCount-1][1] == 2){
                                                      _target = TileMap.findNpcById(decodedTargets[rawTargetCount-1][0]).packet;
                                                  }
                                                  if(_target != null){
                                                    _actor.owner = (GameUnit)_target;
                                                  }
                                              }
                                            }
                                          }
                                        }
                                      // Every row also gets its position i1 and the first row's id
                                      // and type, so applyHit can tell the source from the
                                      // targets.
                                      ActorController.applyHit(_character, attackType, amount, hp1, lp1, i1, decodedTargets[0][0], decodedTargets[0][1],involvesPlayer);
                                    }                             
                                }else if(targetType == 1){
                                    // A monster's sprite takes an owner only when the last row is
                                    // a character with a known actor.
                                    Unit door = TileMap.findMonsterById(id1);
                                    if(door != null){
                                        if(i1 == 0){
                                          if(rawTargetCount > 1){
                                              GameUnit _actor = null;
                                              if(decodedTargets[rawTargetCount-1][1] == 0){
                                                  _actor = ActorController.findActorById(decodedTargets[rawTargetCount-1][0]);
                                              }
                                              if(_actor != null)
                                              door.sprite.owner = _actor;
                                          }
                                        }
                                      ActorController.applyHitToItem(door,attackType,amount, lp1, i1, decodedTargets[0][0], decodedTargets[0][1],involvesPlayer);
                                   }
                                }else if(targetType == 2){
                                  Message  _monster = TileMap.findNpcById(id1);
                                  if(_monster != null)
                                  ActorController.applyHitToSprite(_monster,attackType,amount, lp1, i1, decodedTargets[0][0], decodedTargets[0][1],involvesPlayer);
                                }
                            }                            
                        }catch(Exception e){
                            
                        }
                        
                        // The target locks when the first row is the player, or, with keepTarget
                        // on and the session hidden, the current follow target.
                        if((decodedTargets[0][1] == 0)&&(decodedTargets[0][0] == MainCanvas.player.npcId||(ActorController.keepTarget&&Npc.session.hidden&&(MainCanvas.followTarget != null)&&(decodedTargets[0][0] == MainCanvas.followTarget.index)))){
                            ActorController.targetLocked = true;
                        }
                        break;
                    case 18 : 
                        // The member list replaces nearbyNpcs. The session flags, slot coordinates
                        // and follow target are reset first and set again from the members.
                        int memberCount = dis.read();
                        MainCanvas.nearbyNpcs.removeAllElements();
                        Npc.session.visible = false;
                        Npc.session.alive = false;
                        for (int i6 = 0; i6 < MainCanvas.slotX.length; i6++) {
                            MainCanvas.slotX[i6] = -1;
                            MainCanvas.slotY[i6] = -1;
                        }
                        MainCanvas.followTarget = null;
                        for (int i5 = 0; i5 < memberCount; i5++) {
                            Npc _pc = null;                            
                            int memberId = dis.readInt();
                            if(memberId == MainCanvas.player.npcId){
                                // The player is alive whenever listed, but visible only when
                                // listed first.
                                Npc.session.visible = (i5 == 0);
                                Npc.session.alive = true;
                                _pc = MainCanvas.player;
                            }else{
                                _pc = Npc.getOrCreate(memberId);
                            }
                            // Vector.indexOf matches with equals, so a member already in the list
                            // is not added twice.
                            int memberIndex  = MainCanvas.nearbyNpcs.indexOf(_pc);
                            if(memberIndex==-1){
                                MainCanvas.nearbyNpcs.addElement(_pc);
                            }
                            if(i5 == 0){
                                // The first member's actor becomes the follow target; it stays
                                // null when findActorById finds no actor.
                                MainCanvas.followTarget = ActorController.findActorById(memberId);
                            }
                        }
                        break;
                    case 26 : 
                    case 105 : 
                    case 102 : 
                        // A fresh Buddy decodes these three commands and consumes their bodies.
                        new Buddy(0).read(count, dis);
                        break;
                    case 20 : 
                        Npc.session.visible = false;
                        Npc.session.alive = false;
                        MainCanvas.nearbyNpcs.removeAllElements();
                        break;
                    case 23 : 
                        // Write case 23 sends this same flag back to the server.
                        Npc.session.hidden = dis.readBoolean();
                        break;
                    case 27 : 
                        case 141 :
                        // Like the int-prefixed dialogs above, but with a fixed 100 where those
                        // read an int.
                        MainCanvas.addDialog(count, 100, MainCanvas.readString(dis), 2);
                        break;
                    case 29 : 
                        // The Object[] sent by write case 29; element 1 is the title string the
                        // request carried.
                        Object[] titleArgs = (Object[])this.pendingPayload;
                        MainCanvas.player.npcTitle = (String)titleArgs[1];
                        MainCanvas.guildRole = 1;
                        ActionDispatcher.resolveAction();
                        break;
                    case 37 : 
                        MainCanvas.player.npcTitle = MainCanvas.readString(dis);
                        Npc.regionName = MainCanvas.readString(dis);
                        // All nine fields are read before the check below, so zeroing three of
                        // them does not disturb the stream.
                        Npc.defense = dis.readInt();
                        MainCanvas.guildRole = dis.readByte();
                        Npc.mood =  dis.readByte();
                        Npc.luck =  dis.readInt();     
                        Npc.agility = dis.readInt();
                        Npc.wisdom = dis.readInt();
                        Npc.charisma = dis.readInt();
                        // A guild role of 0 zeroes agility, luck and defense after they are read.
                        if(MainCanvas.guildRole == 0){
                            Npc.agility = 0;
                            Npc.luck = 0;
                            Npc.defense = 0;
                        }
                        break;
                    case 41 : 
                        int questCount = dis.read();
                        // The quest list is replaced; each quest reads its own leading type byte,
                        // which is passed to Quest.read.
                        Quest.quests.removeAllElements();
                        for (int i5 = 0; i5 < questCount; i5++) {
                            Quest quest = new Quest();                            
                            quest.read(dis.read(),dis);
                            Quest.quests.addElement(quest);
                            quest.showProgress();
                        }                        
                        break;
                    case 43 : 
                        Quest quest_r = new Quest();
                        quest_r.read(count,dis);
                        // A stage-3 quest goes to action 23 and is then set to stage 10 and marked
                        // modified, without being added to the list; this break leaves the switch.
                        if(quest_r.stage == 3){
                            ActionDispatcher.handleAction(23, (Object)quest_r);
                            quest_r.stage = 10;
                            quest_r.modified = true;
                            break;
                        }
                        // Vector.indexOf matches with Quest.equals; a quest already present is
                        // neither replaced nor redrawn.
                        int questPos = Quest.quests.indexOf(quest_r);
                        if(questPos == -1){
                          Quest.quests.addElement(quest_r);
                          quest_r.showProgress();
                        }
                        break;
                    case 44 : 
                        boolean hasCameraItem = false;
                        // Records are appended to the mail, want or bag lists; none of those lists
                        // is cleared first.
                        int recordCount = dis.read();
                        for (int i5 = 0; i5 < recordCount; i5++) {
                            EntryRef record = new EntryRef();
                            record = EntryRef.readFrom(dis);
                            if(record.body.category == 21){
                                Item.mailList.addElement(record);
                                // The low byte of price is the cost type; for example 0x0104 gives
                                // 4. Type 4 turns ActorController.active on, and type 5 marks that
                                // a keep-target item was seen.
                                int costType = (record.body.price & 0xff);
                                if(costType == 4)
                                    ActorController.active = true;
                                if(costType == 5)
                                    hasCameraItem = true;
                                // Slot 0 of skill page 0 shows the mount skill (icon 55, skill
                                // 203) while active is set, and the basic attack (icon 13, skill
                                // 1000) otherwise.
                                if(ActorController.active){
                                    GameConst.iconTextB[0][0] = "<图标55>战马";
                                    GameConst.iconMapB[0][0] = 55;
                                    GameConst.skillMapB[0][0] = 203;
                                }else{
                                    GameConst.iconTextB[0][0] = "<图标13>普通攻击";
                                    GameConst.iconMapB[0][0] = 13;
                                    GameConst.skillMapB[0][0] = 1000;
                                }
                            }else{
                                if(record.body.category == 23){
                                    Item.wantList.addElement(record);
                                }else{
                                    Item.bagItems.addElement(record);
                                }
                            }
                        }
                        // Without any type-5 record in this batch, keepTarget is switched off.
                        if(!hasCameraItem)
                            ActorController.keepTarget = false;
                        break;
                    case 46 : 
                        // Updates a single record. Category 21 goes to the mail list, category 23
                        // updates quest item counts, and anything else goes to the bag. flag is
                        // the count, and 0 removes the record.
                        EntryRef newRecord = EntryRef.readFrom(dis);
                        byte kind = newRecord.body.category;
                        Item body = newRecord.body;
                        if(kind == 21){
                            int idx = Item.mailList.indexOf(newRecord);
                            int costType = (newRecord.body.price & 0xff);
                            // Cost type 4 with flag 0 turns active and the session's leader flag
                            // off, and any other flag turns active on; slot 0 of skill page 0 then
                            // follows as in case 44.
                            if(costType == 4){
                                if(newRecord.flag == 0){
                                    ActorController.active = false;
                                    Npc.session.isLeader = false;
                                }else{
                                    ActorController.active = true;
                                }
                                if(ActorController.active){
                                    GameConst.iconTextB[0][0] = "<图标55>战马";
                                    GameConst.iconMapB[0][0] = 55;
                                    GameConst.skillMapB[0][0] = 203;
                                }else{
                                    GameConst.iconTextB[0][0] = "<图标13>普通攻击";
                                    GameConst.iconMapB[0][0] = 13;
                                    GameConst.skillMapB[0][0] = 1000;
                                }
                            }else if(costType == 5){
                                if(newRecord.flag == 0){
                                    ActorController.keepTarget = false;
                                }
                            }
                            // A known mail record is removed on flag 0 or takes the new flag. An
                            // unknown one is appended, even with flag 0.
                            if(idx != -1){
                              if(newRecord.flag == 0){
                                Item.mailList.removeElementAt(idx);
                              }else{
                                ((EntryRef)Item.mailList.elementAt(idx)).flag = newRecord.flag;
                              }
                            }else{
                                Item.mailList.addElement(newRecord);
                            }
                            break;
                        }
                        if(kind == 23){
                            // For category 23 the price holds the quest id, cast to short.
                            short qId = (short)body.price;
                            Quest quest_rr = Quest.findById(qId);
                            if(quest_rr != null){
                                for (int i1 = 0; i1 < quest_rr.itemIds.length; i1++) {
                                    if(quest_rr.itemIds[i1] == body.id){
                                        // The count is the flag read as unsigned: a flag byte of
                                        // -1 gives 255. The first matching item id wins, and a
                                        // notice line shows name, count and total.
                                        quest_rr.itemCounts[i1] = (0xff & newRecord.flag);
                                        MainCanvas.noticePanel.appendLine(quest_rr.itemNames[i1]+quest_rr.itemCounts[i1]+"/"+quest_rr.itemTotals[i1],16711680);
                                        break;
                                    }
                                }
                                quest_rr.showProgress();
                            }
                            break;
                        }
                        // A bag record already held is removed on flag 0 or takes the new flag.
                        // For categories 41 to 92, a non-zero flag also replaces the stored record
                        // with the new one, and idCache is updated in both cases.
                        int idc = Item.bagItems.indexOf(newRecord);
                        if(idc != -1){
                            EntryRef _record = (EntryRef)Item.bagItems.elementAt(idc);
                            if(newRecord.flag == 0){
                               Item.bagItems.removeElementAt(idc);
                            }else{
                                _record.flag = newRecord.flag;
                            }
                            if(newRecord.body.category >= 41&&newRecord.body.category <= 92){
                               if(newRecord.flag != 0){
                                   Item.bagItems.setElementAt(newRecord, idc);
                               }
                               Item.idCache.put(new Integer(newRecord.body.id), newRecord.body);
                            }
                            break;
                        }
                        // A new record with a positive count goes through Item.addItem with limit
                        // 100.
                        if(newRecord.flag > 0){
                            Item.addItem(newRecord.body, newRecord.flag, Item.bagItems, 100);
                            break;
                        }
                        // A record not in the bag with a zero or negative count updates only the
                        // equipped slot with the same id (the first match) and idCache, for
                        // categories 41 to 92.
                        if(newRecord.body.category >= 41&&newRecord.body.category <= 92){
                            for (int i9 = 0; i9 < 8; i9++) {
                                if(Npc.npcSlots[i9] != null){
                                    if(Npc.npcSlots[i9].id == body.id){
                                        Npc.npcSlots[i9] = body;
                                        break;
                                    }                                    
                                }
                            }
                            Item.idCache.put(new Integer(newRecord.body.id), newRecord.body);
                        }
                        
                        break;
                    case 52 : 
                        Message tab = new Message();
                        // The new Message decodes its own body; the object is not kept here.
                        tab.read(count,dis);
                        break;
                    case 55 : 
                        // The owning NPC's id is a short, followed by the quest's own type byte
                        // and body.
                        short ownerId = dis.readShort();
                        Quest incoming = new Quest();
                        int loadType = dis.read();                        
                        incoming.read(loadType,dis);
                        Message owner = TileMap.findNpcById(ownerId);
                        int knownIndex = Quest.quests.indexOf(incoming);
                        // A stage-5 quest is taken off Quest.quests, with its stage set to 0
                        // first.
                        if(incoming.stage == 5){
                            if(knownIndex!= -1){
                                Quest _rr = (Quest)Quest.quests.elementAt(knownIndex);
                                _rr.stage = 0;
                                Quest.quests.removeElement(_rr);
                            }
                        
                        }
                        boolean matched = false;
                        if(owner != null){
                            if(owner.entries != null){
                                // For stage 5, the first matching quest entry of the NPC is
                                // removed and its object set to stage 5.
                                if(incoming.stage == 5){
                                    for (int im = 0; im < owner.entries.size(); im++) {
                                        Object[] entry = (Object[])owner.entries.elementAt(im);
                                        byte entryType = ((Byte)entry[0]).byteValue();
                                        Quest entryQuest = null;
                                        if(entryType == 0){
                                            entryQuest = (Quest)entry[1];
                                            if(entryQuest.questId == incoming.questId){                                                
                                                owner.entries.removeElementAt(im);                                                
                                                entryQuest.stage = 5;
                                                owner.updateState();
                                                matched = true;
                                                break;
                                            }
                                        }
                                    }                                   
                                    // This break leaves the whole switch, not just the loop, so a
                                    // stage-5 quest is never added to the NPC's entries.
                                    break;
                                }
                                // Any other stage updates the first matching entry's stage; when
                                // none matches, a new {0, quest} entry is appended. Entries store
                                // their type as a Byte at index 0, and 0 marks a quest.
                                for (int im = 0; im < owner.entries.size(); im++) {
                                    Object[] entry = (Object[])owner.entries.elementAt(im);
                                    byte entryType = ((Byte)entry[0]).byteValue();
                                    Quest entryQuest = null;
                                    if(entryType == 0){
                                        entryQuest = (Quest)entry[1];
                                        if(entryQuest.questId == incoming.questId){
                                            entryQuest.stage = incoming.stage;                                            
                                            owner.updateState();
                                            matched = true;
                                            break;
                                        }
                                    }
                                }
                                if(!matched){
                                    Object[] _ds = new Object[]{new Byte((byte)0),incoming};
                                    owner.entries.addElement(_ds);
                                    owner.updateState();
                                }
                            }
                        }
                        break;
                    case 56 : 
                        short actionId = dis.readShort();
                        short questId = dis.readShort();
                        String text = MainCanvas.readString(dis);
                        Message action = TileMap.findNpcById(actionId);
                        if(action != null){
                          // The NPC is put in state 2 before any quest lookup.
                          action.setState((byte)2);
                        } 
                        // The probe carries only the quest id, and indexOf matches it through
                        // Quest.equals.
                        Quest probe = new Quest();
                        probe.questId = questId;
                        int knownPos = Quest.quests.indexOf(probe);
                        // When the id is not in Quest.quests, known stays this blank Quest, and
                        // that blank object is what gets appended to the NPC below.
                        Quest known = new Quest();
                        if(knownPos != -1){
                          known = (Quest)Quest.quests.elementAt(knownPos);
                          known.summary = text;
                          known.stage = 2;
                         }
                        // The label ttt lets a matching entry end the search and skip the append
                        // below.
                        ttt:{
                              // The NPC is looked up again by the same id.
                              action = TileMap.findNpcById(actionId);                    
                        
                            if(action != null){
                                if(action.entries != null){
                                   for (int rw2 = 0; rw2 < action.entries.size(); rw2++) {
                                   Object[] dds = (Object[])action.entries.elementAt(rw2);
                                   byte entryType = ((Byte)dds[0]).byteValue();
                                   Quest entryQuest = null;
                                   if(entryType == 0){
                                       entryQuest = (Quest)dds[1];
                                       if(entryQuest.questId == probe.questId){
                                         entryQuest.summary = text;
                                         entryQuest.stage = 2;                                           
                                         action.updateState();
                                         break ttt;
                                       }
                                   }
                               }
                               Object[] dds = new Object[]{new Byte((byte)0),known};
                               action.entries.addElement(dds);
                               action.updateState();
                           }
                        }
                       }
                        break;
                    case 32 : 
                    case 38 : 
                        MainCanvas.serverIndex = dis.readInt();
                        MainCanvas.lineIndex = dis.readInt();
                        // 32 and 38 carry page info ahead of the shared friend list
                    case 145 : 
                        // The blacklist is replaced. Only command 32 carries a status byte per
                        // entry; 38 and 145 send id and nick only.
                        Buddy.blacklist.removeAllElements();
                        int friendCount = dis.read();
                        for (int i5 = 0; i5 < friendCount; i5++) {
                            int fId = dis.readInt();
                            Buddy _ff = new Buddy(fId);
                            _ff.nick = MainCanvas.readString(dis);
                            if(count == 32)
                               _ff.status = dis.readByte();
                            Buddy.blacklist.addElement(_ff);
                        }
                        // After the list, command 38 resolves the current action and opens state
                        // 156.
                        if(count == 38){
                            ActionDispatcher.resolveAction();
                            ActionDispatcher.handleAction(156, null);
                        }
                        break;
                    case 59 : // the lots the role put up (the auction search's "Đấu giá", screen 241)
                    case 64 : 
                        // The record list is replaced, and the two leading ints set the same page
                        // fields as commands 32 and 38.
                        NetRecord.pendingRecords.removeAllElements();
                        MainCanvas.serverIndex = dis.readInt();
                        MainCanvas.lineIndex = dis.readInt();
                        int packetCount = dis.read();
                        for (int i5 = 0; i5 < packetCount; i5++) {
                            NetRecord pack = new NetRecord();
                            pack.id = dis.readInt();
                            pack.name = MainCanvas.readString(dis);
                            NetRecord.pendingRecords.addElement(pack);
                        }
                        // extraCount is reset before menu 111 opens to show the records.
                        GameConst.mainGame.extraCount = 0;
                        ActionDispatcher.openMenu(111);
                        break;
                    case 109 : 
                        GameConst.guildName = MainCanvas.readString(dis);
                        break;
                    case 82 : 
                        // Scene id, a flag byte, then a length that counts the 2-byte map id as
                        // well as the data that follows it.
                        short sceneId = dis.readShort();
                        byte mapFlag = dis.readByte();
                        short dataLength = dis.readShort();
                        System.out.println("cmd 82 secenId:"+sceneId+"mlen:"+dataLength);
                        short mapId_temp = -1;
                        if(dataLength>0){
                          mapId_temp = dis.readShort();
                          // Example: a dataLength of 10 gives a 2-byte map id and 8 data bytes. A
                          // length of 0 or less means no map id and no data follow.
                          byte[] mapData = new byte[dataLength-2];
                          dis.readFully(mapData,0,mapData.length);
                          // The map group is the scene id divided by 1000 (12034 gives 12); the
                          // map switches even when no data came.
                          TileMap.readMapBytes((short)(sceneId/1000));
                          TileMap.cacheMapBytes(mapId_temp,mapData);
                        }
                        TileMap.switchMap(sceneId, (short) mapFlag);
                        break;
                    case 85 : 
                        Npc.session.isLeader = dis.readBoolean();
                        // The leader flag is copied to the player's dirty field, which case 0
                        // passes to updateActorLook.
                        MainCanvas.player.dirty = Npc.session.isLeader;
                        break;
                    
                    case 86 : 
                        // Each chunk uses the same length rule as command 82 and is cached under
                        // the group for selectedRole / 1000; a length of 0 or less skips the
                        // chunk.
                        int chunkCount = dis.read();
                        for (int i5 = 0; i5 < chunkCount; i5++) {
                            short chunkLength = dis.readShort();
                            if(chunkLength>0){
                                short chunkId = dis.readShort();
                                byte[] chunkData = new byte[chunkLength-2];
                                dis.readFully(chunkData,0,chunkData.length);
                                TileMap.readMapBytes((short)(MainCanvas.selectedRole/1000));
                                TileMap.cacheMapBytes(chunkId,chunkData);
                            }
                        }
                        break;
                    case 88 : 
                        short mapId = dis.readShort();
                        Npc.session.visible = false;
                        Npc.session.alive = false;
                        MainCanvas.nearbyNpcs.removeAllElements();
                        // Request 88 goes out only when the received map id differs from
                        // selectedRole; its body is the two time stamps of write case 88.
                        if(MainCanvas.selectedRole != mapId){
                          MainCanvas.channel.sendRequest(this,88);
                        }
                        // Quests with negative ids are removed. i5-- makes up for Vector shifting
                        // the later elements down one place.
                        for (int i5 = 0; i5 < Quest.quests.size(); i5++) {
                            Quest quest = (Quest)Quest.quests.elementAt(i5);
                            if(quest.questId < 0){
                                Quest.quests.removeElementAt(i5);
                                i5--;
                            }
                        }
                        break;
                    case 91 : 
                        case 99 :
                        // Lines are appended to eventQueue without clearing it, unlike command
                        // 142.
                        int lineCount = dis.read();
                        for (int i5 = 0; i5 < lineCount; i5++) {
                            String str_xxx = MainCanvas.readString(dis);
                            MainCanvas.eventQueue.addElement(str_xxx);
                        }
                        break;
                    case 92 : 
                        // A signed short, so lengths above 32767 arrive negative and, like 0,
                        // leave fileBuffer untouched with no notice.
                        short dataLen = dis.readShort();
                        if(dataLen > 0){
                            GameConst.fileBuffer = new byte[dataLen];
                            dis.readFully(GameConst.fileBuffer,0,GameConst.fileBuffer.length);
                            MainCanvas.noticePanel.appendLine("请按#键进入防外挂界面输入验证码！！",16711680);
                        }
                        break;
                    case 89 : 
                        GameConst.playerName = MainCanvas.readString(dis);
                        break;
                    case 107 : 
                        new GameItem().read(count, dis);
                        // detailId is 1 without a profile, otherwise the profile flag. A positive
                        // value loads record 6 + detailId unless shortcuts are already loaded:
                        // flag 2 gives record 8.
                        byte detailId = MainCanvas.player.profile == null ? (byte) 1 : MainCanvas.player.getProfile().flag;
                        if(detailId > 0){
                            Npc.session.frameIndex = 0;
                             if(!MainCanvas.shortcutsLoaded)
                              MainCanvas.loadRecord(6+detailId);
                             ActionDispatcher.refreshSlots();
                        }
                        
                        break;
                    case 90 : 
                        MainCanvas.promoEnabled = false;
                        // Each server row holds three strings; the list is replaced, saved as
                        // record 5, and the counter of state kind 188 or 187 is reset.
                        int serverCount = dis.read();
                        MainCanvas.serverEntries.removeAllElements();
                        for (int i5 = 0; i5 < serverCount; i5++) {
                           String labels[] = new String[3];
                           for (int i1 = 0; i1 < 3; i1++) {
                               labels[i1] = MainCanvas.readString(dis);
                           }
                           MainCanvas.serverEntries.addElement(labels);
                        }
                        MainCanvas.saveRecord(5);
                        if((GameConst.mainGame != null)&&((GameConst.mainGame.kind == 188)||(GameConst.mainGame.kind == 187)))
                        GameConst.mainGame.extraCount = 0;
                        break;
                    case 150 : 
                        // the centre's server list: u8 count, then per server its name, GameComm URL
                        // and three socket addresses, the five strings of a serverEntries row
                        int centreCount = dis.read();
                        MainCanvas.serverEntries.removeAllElements();
                        for (int i5 = 0; i5 < centreCount; i5++) {
                           String entry[] = new String[5];
                           for (int i1 = 0; i1 < 5; i1++) {
                               entry[i1] = MainCanvas.readString(dis);
                           }
                           MainCanvas.serverEntries.addElement(entry);
                        }
                        // Record 5 is saved for this list too, and state 188 or 187 has its
                        // counter reset the same way as for command 90.
                        MainCanvas.saveRecord(5);
                        if((GameConst.mainGame != null)&&((GameConst.mainGame.kind == 188)||(GameConst.mainGame.kind == 187)))
                        GameConst.mainGame.extraCount = 0;
                        break;
                    case 97 : 
                        // Each type code sets one text field; type 8 also saves record 1, and an
                        // unknown type reads the string but stores nothing.
                        byte type = dis.readByte();
                        String value_alloc = MainCanvas.readString(dis);
                        if(type == 1){
                            Npc.chatText = value_alloc;
                        }else if(type == 2){
                            Npc.guildName = value_alloc;
                        }else if(type == 3){
                            Npc.npcDescription = value_alloc;
                        }else if(type == 4){
                            MainCanvas.player.npcDetails = value_alloc;
                        }else if(type == 5){
                            MainCanvas.player.npcTitle = value_alloc;
                        }else if(type == 6){
                            Npc.mapName = value_alloc;
                        }else if(type == 7){
                            Npc.lastSender = value_alloc;
                        }else if(type == 8){
                            Npc.lastMessage = value_alloc;
                            MainCanvas.saveRecord(1);
                        }
                        break;
                    case 98 : 
                        // Each stat code sets one value; an unknown code reads the int and drops
                        // it.
                        byte statType = dis.readByte();
                        int val = dis.readInt();
                        if(statType == 1){
                            Npc.hp = val;
                        }else if(statType == 2){
                            Npc.mp = val;
                        }else if(statType == 4){
                            Npc.speed = val;
                        }else if(statType == 5){
                            MainCanvas.guildRole = ((byte) val);
                        }else if(statType == 7){
                            Npc.karma = val;
                        }else if(statType == 11){
                            Npc.invention = val;
                        }else if(statType == 12){
                            // Code 12 resets cooldowns. Each skill id from 1000 to 1099 selects
                            // entry id % 1000 of Effects.limitTable (1005 gives entry 5), and that
                            // entry's current value uu[0] is set back to its full value uu[1].
                            for (int i4 = 0; i4 < GameConst.skillMapB.length; i4++) {
                                for (int i5 = 0; i5 < GameConst.skillMapB[i4].length; i5++) {

                                    if((GameConst.skillMapB[i4][i5] >= 1000)&&(GameConst.skillMapB[i4][i5] < 1100)){
                                        int mIdx = (GameConst.skillMapB[i4][i5]%1000);
                                        Object[] ss = (Object[])Effects.limitTable[mIdx];
                                        int[] uu = (int[])ss[1];
                                        uu[0] = uu[1];
                                    }else if(GameConst.skillMapB[GameConst.pageIndex][i4] == 214){
                                        MainCanvas.cooldownB[0] = MainCanvas.cooldownB[1];
                                           
                                    }else if(GameConst.skillMapB[GameConst.pageIndex][i4] == 215){
                                        MainCanvas.cooldownC[0] = MainCanvas.cooldownC[1];
                                    }
                                }
                            }
                        }else if(statType == 13){
                            MainCanvas.player.getProfile().shortParams[8] = (short)val;
                        }else if(statType == 14){
                            Npc.reputation = (short)val;
                        }else if(statType == 15){
                            Npc.honor = val;                            
                        }else if(statType == 16){
                            Npc.shopCount = val;
                        }else if(statType == 17){
                            Npc.level = val;
                        }else if(statType == 18){
                            // Code 18 also writes a line to the notice panel.
                            Npc.energy = val;
                            MainCanvas.noticePanel.appendLine("您有新快递请查收！",16711680);
                        }else if(statType == 19){
                            DrawUtil.cellWidth = val;
                        }
                        break;
                    case 118 : 
                        // Entries are stored as {text, Byte id}; the list is replaced even when
                        // the count is 0.
                        GameConst.queuedSkills.removeAllElements();
                        int brandCount = dis.read();
                        for (int i5 = 0; i5 < brandCount; i5++) {
                            byte i1 = dis.readByte();
                            String brand = MainCanvas.readString(dis);
                            GameConst.queuedSkills.addElement(new Object[]{brand,new Byte(i1)});
                        }
                        break;
                    case 101 : 
                        // 0 clears stunned. Any other value sets it, and 1 then freezes, 2
                        // unfreezes, and other values leave frozen as it was.
                        byte t_interval = dis.readByte();
                        if(t_interval == 0){
                            Npc.session.stunned = false;
                        }else{
                            Npc.session.stunned = true;
                            if(t_interval == 1){
                                Npc.session.frozen = true;
                            }else if(t_interval == 2){
                                Npc.session.frozen = false;
                            }
                        }
                        break;
                    case 106 : 
                        // The server counts tabs from 1, so 1 becomes tab 0.
                        GameConst.selectedTab = ((byte) (dis.readByte() - 1));
                        break;
            case 111 : 
                // Both lists are cleared. Rows whose flag is positive go to chatHistory and the
                // rest to logEntries.
                GameConst.chatHistory.removeAllElements();
                GameConst.logEntries.removeAllElements();
                int jobCount = dis.read();
                // In state kind 126 an empty list sets extraCount to 2 with placeholder data, and
                // a non-empty list sets it to 0.
                if(GameConst.mainGame.kind == 126){
                    if(jobCount==0){
                        GameConst.mainGame.extraCount = 2;
                        GameConst.mainGame.data = new Object[]{new Object[]{null,null},new Vector()};
                    }else{
                        GameConst.mainGame.extraCount = 0;
                    }
                }
                for (int i5 = 0; i5 < jobCount; i5++) {
                    int value_2 = dis.readInt();
                    byte flag_11 = dis.readByte();
                    int price = dis.readInt();
                    int stock = dis.readInt();
                    (flag_11 > 0?GameConst.chatHistory:GameConst.logEntries).addElement(new int[]{value_2,flag_11,price,stock});
                }
                break;
            case 116 : 
                int inventoryCount = dis.read();
                for (int i5 = 0; i5 < inventoryCount; i5++) {
                    EntryRef record = new EntryRef();
                    // Shop entries are appended with flag 1; each item reads its own type byte
                    // first.
                    record.flag = 1;
                    record.body = new Item();
                    byte itemType = dis.readByte();
                    record.body.read(itemType,dis);
                    Item.shopItems.addElement(record);
                }
                break;
            case 120 :                
                int value01 = dis.readInt();
                int value02 = dis.readInt();
                // As with the other dialogs, arguments are evaluated left to right, so both ints
                // are read before the string.
                MainCanvas.addDialog(count,value01,MainCanvas.readString(dis),2,value02);
                break;
             case 124 : 
                 // The leading byte is read and dropped; the entries are appended to keyQueue
                 // without clearing it.
                 dis.readByte();
                int noticeCount = dis.read();
                for (int i5 = 0; i5 < noticeCount; i5++) {
                    int date = dis.readInt();
                    String from = MainCanvas.readString(dis);
                    Entry item_y = new Entry(date,from);
                    item_y.label = MainCanvas.readString(dis);
                    item_y.extra = dis.readByte();
                    
                    MainCanvas.keyQueue.addElement(item_y);
                }
                break;
            case 133 : 
                 // Message.pending is replaced. In state kind 149 an empty list sets extraCount to
                 // 2 and wraps the old data inside the new placeholder.
                 Message.pending.removeAllElements();
                int sharedCount = dis.read();
                for (int i5 = 0; i5 < sharedCount; i5++) {
                    int date = dis.readInt();
                    String from = MainCanvas.readString(dis);
                    Entry item_y = new Entry(date,from);
                    item_y.label = MainCanvas.readString(dis);
                    Message.pending.addElement(item_y);
                }
                if((GameConst.mainGame.kind == 149)){
                    if(sharedCount==0){
                        GameConst.mainGame.extraCount = 2;
                        GameConst.mainGame.data = new Object[]{new Object[]{null,null},new Object[]{new Vector(),GameConst.mainGame.data}};
                    }else{
                        GameConst.mainGame.extraCount = 0;
                    }
                }
                break;
            case 134 : 
                String thr = "智力问答";
                short data_2 = dis.readShort();
                int from_2 = dis.readInt();                
                // A quiz entry under a fixed title. Its level comes from the short and its answer
                // count from the extra byte.
                Entry question = new Entry(from_2,thr);
                question.label = MainCanvas.readString(dis);
                question.extra = dis.readByte();
                question.level = (short)data_2;
                int pos = 0;
                String temp = question.label;
                // Each answer number n from 1 upward is looked for as "n " after the previous
                // match and replaced by a tag. For example, "1 yes 2 no" with 2 answers becomes
                // "<确定1 >yes <确定2 >no".
                rrr:{
                    int answerCount = question.extra;
                    boolean all = false;
                    down:{
                        for (int i1 = 1; i1 <= answerCount; i1++) {
                          String grx = i1 +" ";
                          pos = temp.indexOf(grx,pos);
                          if(pos > -1){
                              String str01 = temp.substring(0,pos);
                              String str02 = temp.substring(pos+2,temp.length());
                              temp = str01+"<确定"+grx+">"+str02;
                          }else{
                              // If any number is missing, the partly rewritten text is dropped.
                              // The original label then gets a fixed line with one tag per answer
                              // appended.
                              break down;
                          }
                        }
                        question.label = temp;
                        break rrr;
                    }
                    all = true;
                    if(all){
                        question.label = question.label + "\r\n选择答案：";
                        for (int i1 = 1; i1 <= question.extra; i1++) {
                            question.label = question.label + "<确定"+i1+" >  ";
                        }
                    }
                }
                // Actions are resolved until the current state is the quiz state (kind 157) or
                // kind 0.
                while((GameConst.mainGame.kind != 157)&&(GameConst.mainGame.kind != 0)){
                    ActionDispatcher.resolveAction();
                }
                // If the quiz state is not open it is opened with the question; if it is, only the
                // selected object is swapped. Both paths show the label in the chat area.
                if((GameConst.mainGame.kind != 157)){
                    ActionDispatcher.handleAction(157, (Object)question);
                    DrawUtil.chatArea.setMessage(question.label);
                }else{
                    GameConst.selectedObject = question;
                    DrawUtil.chatArea.setMessage(question.label);
                }
                break;
                case 136: 
                    posX = dis.readByte();
                    posY = dis.readByte();
                    try {
                        // Effects, gold and the owner link are reset before the move, and the
                        // owner's hasTarget is cleared so it stops targeting the session.
                        Npc.session.effects.removeAllElements();
                        Npc.gold = 0;
                        if(Npc.session.owner != null){
                          Npc.session.owner.hasTarget = false;
                          Npc.session.owner = null;
                        }
                        // An open cell places the session there; otherwise it goes to the warp
                        // point, and only in that case is currentMapId taken from hudInfo.
                        if(GridPathFinder.isOpenCell(posY, posX)){
                            ActorController.placeActorAtGrid(Npc.session, posY, posX, Npc.session.skillLevel, MainCanvas.hudInfo);
                            ActorController.targetX = Npc.session.cooldownTimer;
                            ActorController.targetY = Npc.session.delayTicks;
                        }else{
                            ActorController.placeActorByIndex(Npc.session, MainCanvas.hudInfo.getWarpId(-1), Npc.session.skillLevel, MainCanvas.hudInfo);
                            ActorController.targetX = Npc.session.cooldownTimer;
                            ActorController.targetY = Npc.session.delayTicks;
                            TileMap.currentMapId = (short) MainCanvas.hudInfo.mapId;
                        }
                        DrawUtil.updateCamera(Npc.session.cooldownTimer,Npc.session.delayTicks,MainCanvas.hudInfo);
                        // Setting the cache coordinates to -1 makes the next map read ignore its
                        // cached cell.
                        TileMap.cacheX = -1;
                        TileMap.cacheY = -1;
                        // Errors here are printed but not rethrown, so the read still completes.
                        TileMap.pendingWarp[0] = 0;                                                
                       } catch (Exception e) {
                         e.printStackTrace();
                        }
                        break;
                case 138: 
                    try {
                        int senderId = dis.readInt();
                        String msg = MainCanvas.readString(dis);
                        int prefixIndex = -1;
                        int marker = -1;
                        // Parallel to strings: index i holds the value passed to appendMessage for
                        // prefix i, and index 10 also serves for messages with no prefix.
                        int[] roodIndex = {15142352,16360995,16360995,16360995,16777215,15142352,16360995,65280,16048403,65280,16777215,16580352};
                        String[] strings = {"【密】","〖密〗","〖留〗","【留】","〖黑〗","【区】","【世】","【帮】","【队】","【茶】","【贸】","【管】"};
                        // Each prefix is three characters, and only a message starting with one of
                        // them gets an index.
                        if(msg.length() >= 3){
                            String idHead = msg.substring(0,3);
                            m:{
                                for (int j_1 = 0; j_1 < strings.length; j_1++) {

                                    if(idHead.equals(strings[j_1])){marker = 3;prefixIndex = j_1;}
                                    if(marker!=-1)break m;
                                }
                            }
                        }
                        int colon;
                        // Without a colon or a known prefix, the text is appended unchanged.
                        // Sender -2 goes to the map channel and -6 to the shop channel, and both
                        // are also copied to the notice panel.
                        if(((colon = msg.indexOf(":"))==-1)||(prefixIndex == -1)){
                          byte channel = 0;
        
                            if(senderId == -2){
                                channel = (byte)GameConst.modeMap;
                            }else if(senderId == -6){
                                channel = (byte)GameConst.modeShop;
                            }
                            DrawUtil.appendMessage(msg, (roodIndex[10]), channel);
                            if((senderId == -2)||(senderId == -6)){
                               MainCanvas.noticePanel.appendLine(msg, 16711680); 
                            }
                            // This break inside the try leaves the switch.
                            break;                            
                        }
                        // The sender name lies between the prefix and the colon.
                        String id_2 = msg.substring(3,colon);
                        // Prefix indices 0, 2 and 3 count as unread private messages; index 1 is
                        // left out.
                        if(prefixIndex >= 0 && prefixIndex <= 3 && (prefixIndex!=1)){
                            unreadCount++;
                        }
                        String im_head = msg.substring(0,3);
                        String content = msg.substring(colon,msg.length());
                        // Example: "【队】xy:hi" from sender 42 gets prefix 8 and becomes
                        // "【队】<角色xy,42>:hi" on the task channel.
                        msg = (im_head + "<角色"+id_2+","+senderId+">")+content;
                        byte channel = 0;
        
                        // && binds tighter than ||, so indices 5, 6, 9 and 10 use modeNone. Index
                        // 11 matches no branch and keeps channel 0.
                        if(prefixIndex > 4&&prefixIndex < 7||prefixIndex > 8&&prefixIndex < 11){
                             channel = (byte)GameConst.modeNone;
                        }
                        else if(prefixIndex >= 0&&prefixIndex < 5){
                            channel = (byte)GameConst.modeItem;
                        }
                        else if(prefixIndex == 8){
                            channel = (byte)GameConst.modeTask;
                        }
                        else if(prefixIndex == 7){
                            channel = (byte)GameConst.modeTeam;
                        }
                        DrawUtil.appendMessage(msg, (roodIndex[prefixIndex]), channel);
                        } catch (Exception e) {
                          e.printStackTrace();
                        }
                        break;
                case 60 : 
                    MainCanvas.hudInfo.monsters.removeAllElements();
                    int groupCount = dis.read();
                    // names and flags are replaced with arrays sized for the new groups; flags
                    // holds two bytes per group.
                    Unit.names = new String[groupCount];
                    Unit.flags = new byte[groupCount*2];
                    for (int i_3 = 0; i_3 < groupCount;i_3++) {
                        Unit.names[i_3] = MainCanvas.readString(dis);
                        short packed = dis.readShort();
                        boolean exclude = false;
                        // A non-negative packed value sets visible on the group's units; a
                        // negative one is negated first. Example: -1234 gives x 34 and y 12 with
                        // visible false.
                        if(packed >= 0){
                            exclude = true;
                        }else{
                            packed = (short) -packed;
                        }
                        byte cellX = (byte) (packed%100);
                        byte cellY = (byte) (packed/100);
                        int depth = dis.readInt();                  
                        short objCount = dis.readShort();
                        for (int i_10 = 0; i_10 < objCount; i_10++) {
                          Unit obj = new Unit();
                          obj.level = (byte) i_3;
                          obj.visible = exclude;
                          obj.offset = cellX;
                          obj.layer = cellY;
                          obj.speed = depth;
                          obj.itemId = dis.readShort();
                          obj.tileX = dis.readByte();
                          obj.tileY = dis.readByte();
                          // The tile of the middle unit (objCount / 2, so index 2 of 5) is kept in
                          // flags as the group's position.
                          if(i_10 == (objCount/2)){
                              Unit.flags[i_3*2] = obj.tileX;
                              Unit.flags[i_3*2+1] = obj.tileY;
                          }
                          MainCanvas.hudInfo.monsters.addElement(obj);
                          obj.setup(MainCanvas.hudInfo);
                        }
                    }
                    break;
                case 61 : 
                    short[] visibleIds = new short[(dis.read())];
                    for (int i_10 = 0; i_10 < visibleIds.length; i_10++) {
                        visibleIds[i_10] = dis.readShort();
                    }
                    // Units named in the list are activated. Any other unit that was active is
                    // deactivated and reset; inactive ones are left alone.
                    for (int i_10 = 0; i_10 < MainCanvas.hudInfo.monsters.size(); i_10++) {
                        Unit obj = (Unit)MainCanvas.hudInfo.monsters.elementAt(i_10);
                        boolean exclude = false;
                        for (int i1 = 0; i1 < visibleIds.length; i1++) {
                            if(visibleIds[i1] == obj.itemId){
                                exclude = true;
                                obj.active = true;
                                break;
                            }
                        }
                        if(!exclude){
                            if(obj.active){
                               obj.active = false;
                               obj.reset(MainCanvas.hudInfo);
                            }
                        }
                    }
                    break;
                case 63 : 
                    // Every active unit is deactivated and reset.
                    for (int i_11 = 0; i_11 < MainCanvas.hudInfo.monsters.size(); i_11++) {
                        Unit obj = (Unit)MainCanvas.hudInfo.monsters.elementAt(i_11);
                        if(obj.active){
                            obj.active = false;
                            obj.reset(MainCanvas.hudInfo);
                        }
                    }
                    break;
                case 69 : 
                    Unit obj_trigger = new Unit();
                    // findItemById returns null for an unknown id, which leaves everything
                    // unchanged.
                    obj_trigger = TileMap.findItemById(dis.readShort());
                    if(obj_trigger != null){
                        obj_trigger.active = true;
                    }
                    break;
                case 68 : 
                    int triggerCount = dis.read();

                    for (int i_11 = 0; i_11 < triggerCount; i_11++) {
                        short triggerId = dis.readShort();
                        Unit obj_trigger_x = TileMap.findItemById(triggerId);
                        if(obj_trigger_x != null){
                            obj_trigger_x.active = true;
                        }
                    }
                    break;
                case 70 : 
                    // Items are only marked inactive here; unlike the monsters in 61 and 63, reset
                    // is not called.
                    for (int i_11 = 0; i_11 < MainCanvas.hudInfo.items.size(); i_11++) {
                        Unit obj_trigger_m = (Unit)MainCanvas.hudInfo.items.elementAt(i_11);
                        obj_trigger_m.active = false;
                    }
                    break;
                case 62 : 
                    int actionCount = dis.read();
                    for (int i_11 = 0; i_11 < actionCount; i_11++) {
                        short objectId = dis.readShort();
                        // Each NPC found gets state 0; unknown ids are skipped.
                        Message action_16 = TileMap.findNpcById(objectId);
                        if(action_16 != null){
                            action_16.state = 0;
                        }
                    }
                    break;
                case 58 : 
                    // Only a byte value of 1 clears the profile flag.
                    if(dis.readByte() == 1){
                        MainCanvas.player.getProfile().flag = 0;
                    }
                    break;
                case 76 : 
                    new SaveRecord().read(count, dis);
                    break;
                case 95 : 
                    int itemCount = dis.read();
                    // Equipment records are appended without clearing the list.
                    for (int i5 = 0; i5 < itemCount; i5++) {
                        EntryRef record = new EntryRef();
                        record.body = new Item();
                        record.body.id = dis.readInt();
                        record.body.name = MainCanvas.readString(dis);
                        record.body.category = dis.readByte();
                        record.flag = dis.readByte();
                        record.body.flags = dis.readInt();
                        Item.equipSlots.addElement(record);
                    }
                    break;
                case 113 : 
                    GameConst.activeEffects.removeAllElements();
                    // A signed byte, so a count above 127 reads negative and adds nothing after
                    // the list is cleared.
                    byte listCount = dis.readByte();
                    for (int i5 = 0; i5 < listCount; i5++) {
                        String s = MainCanvas.readString(dis);
                        byte flag = dis.readByte();
                        String s1 = MainCanvas.readString(dis);
                        String s2 = MainCanvas.readString(dis);
                        String s3 = MainCanvas.readString(dis);
                        GameConst.activeEffects.addElement(new Object[]{s,new Byte(flag),s1,s2,s3});
                    }
                    break;
                case 126 : 
                case 127 : 
                    new NetRecord().read(count, dis);
                    break;
                case 137 : 
                    MainCanvas.serverIndex = dis.readInt();
                    MainCanvas.lineIndex = dis.readInt();
                    int historyCount = dis.read();
                    for (int i5 = 0; i5 < historyCount; i5++) {
                        int roleId = dis.readInt();
                        String line = MainCanvas.readString(dis);
                        // the last 12 characters hold a suffix, of which the first 11 are shown; the rest is the role name
                        String suffix = line.substring(line.length()-12,line.length()-1);
                        String roleName = line.substring(0,line.length()-12);
                        DrawUtil.appendMessage("<角色"+roleName+","+roleId+">"+suffix+":"+MainCanvas.readString(dis), 15142352, GameConst.modeItem);
                    }
                    break;
                case 142 : 
                    // The queue is replaced by one leading line plus the number of extra lines
                    // given by the count byte.
                    MainCanvas.eventQueue.removeAllElements();
                    MainCanvas.eventQueue.addElement(MainCanvas.readString(dis));
                    int extraLines = dis.read();
                    for (int i5 = 0; i5 < extraLines; i5++) {
                        MainCanvas.eventQueue.addElement(MainCanvas.readString(dis));
                    }
                    break;
                case 147 : 
                    byte dialogFlag = dis.readByte();
                    // The flag byte comes before the int and the string and is passed last, as the
                    // dialog's extra argument.
                    MainCanvas.addDialog(count, dis.readInt(), MainCanvas.readString(dis), 2, (int) dialogFlag);
                    break;
                case 148 : 
                    // Both strings are read and dropped so the stream stays aligned.
                    MainCanvas.readString(dis);
                    MainCanvas.readString(dis);
                    break;
                // An unknown command reads nothing, so any body it carries stays in the stream.
                default : 
                    break;
                }
               }
        }catch(Exception e){
            // The dialog shows the exception text with the command id. The pause is cleared so the
            // UI does not stay blocked, and the exception is rethrown so the caller also sees it.
            e.printStackTrace();
            String ee = e.toString();
            MainCanvas.addDialog(-1,1, ee+"cmd: "+count, -1);
            MainCanvas.pauseFlag = false;
            throw e;
           }finally{
            // Runs on success, on failure and on every break, so a payload lasts for exactly one
            // response.
            this.pendingPayload = null;
        }
    }
    
     /**
      * Opens a Connection once, ignoring failures, then loops until MainCanvas.destroyed. Each
      * pass waits up to deadline ms, lets the channel check for timeouts, and aims for one pass
      * every retryDelay ms.
      */
     public final void run(){
         try{
         new Connection(MainCanvas.config,"server.example:8899/game/center",3);
         }catch(Exception ee){
             
         }
         while(!MainCanvas.destroyed){
            try{
               now = lastTick;
               // The 50 ms floor keeps the wait positive when a timeout check took longer than
               // retryDelay.
               if(deadline < 50L){
                   deadline = 50L;
               }
               // wait needs this object's monitor. A notify on this object ends the wait early;
               // otherwise it ends after deadline ms.
               synchronized(this){
                  Thread.yield();
                  wait(deadline);
               }
               // now and lastTick mark the wake-up time; lastTick moves again only when the
               // timeout check runs.
               lastTick = now = System.currentTimeMillis();
               // Clears the dead mark that a hit on the player sets, once 5000 ms have passed and
               // userId is exactly 0.
               if (Npc.session.dead && (now - Npc.lastSeenTime) > 5000L && NetworkThread2.userId == 0) {
                 Npc.session.dead = false;
               }
               // userId is -1 after response 8, which stops the checks.
               if (NetworkThread2.userId > -1) {
                 MainCanvas.channel.checkTimeout(NetworkThread2.userId, now);
                 lastTick = System.currentTimeMillis();
               }
               // Example: with retryDelay 2500, a check that took 40 ms gives a wait of 2460. With
               // no check, lastTick equals now and the wait is the full 2500.
               deadline = retryDelay - (lastTick - now);
            }catch(Exception ex){
                ex.printStackTrace();
            }
            
        }
    }
    
    /**
     * Writes the request body for cmd, mostly from pendingPayload cast to the type each command
     * expects. A payload of another type throws ClassCastException to the caller, and an unknown
     * command writes nothing.
     */
    public final void write(int cmd, DataOutputStream dos) throws Exception{
        switch (cmd) {
            case 0 : 
                dos.writeByte(Npc.session.dirX);
                dos.writeByte(Npc.session.kind);
                // Case 0 of read turns the low two direction bits into 1 to 4 by adding 1; this
                // subtracts 1 again, so a facing of 1 to 4 goes out as 0 to 3.
                dos.writeByte(Npc.session.skillLevel - 1);
                // This request clears the payload itself, not only at the next read.
                this.pendingPayload = null;
                break;
            case 1 : {
                MainCanvas.promoEnabled = false;
                // String[] of two strings, which read case 1 uses again for the sender and
                // message.
                String[] dd = (String[])this.pendingPayload;
                MainCanvas.writeString(dos,dd[0]);
                MainCanvas.writeString(dos,dd[1]);
                dos.writeInt(MainCanvas.player.npcId);
                // Each of commands 1, 2 and 10 ends with "1." plus Tribe.label.
                MainCanvas.writeString(dos,"1."+Tribe.label);
                break;
            }
            case 2 : 
                MainCanvas.promoEnabled = false;
                MainCanvas.writeString(dos,Npc.lastMessage);
                MainCanvas.writeString(dos,"1."+Tribe.label);
                break;
            case 3 : {
                // int[]: an int and a byte; read case 3 checks the same array's second element.
                int[] is = (int[])this.pendingPayload;
                dos.writeInt(is[0]);
                dos.writeByte(is[1]);
                break;
            }
            case 4 : 
            case 17 : 
            case 21 : 
            case 22 : 
            case 30 : 
            case 53 : 
            case 78 : 
            case 93 : 
            case 95 : 
            case 112 : 
                // These commands carry one Integer as a four-byte int.
                dos.writeInt(((Integer)this.pendingPayload).intValue());
                break;
            case 5 : {
                // Object[]: element 1 is a String written first, then three bytes from the int[]
                // in element 0.
                Object[] args = (Object[])this.pendingPayload;
                int[] ds = (int[])args[0];
                MainCanvas.writeString(dos,(String)args[1]);
                dos.writeByte(ds[0]);
                dos.writeByte(ds[1]);
                dos.writeByte(ds[2]);
                break;
            }
            case 6 : 
            case 109 : 
                // Both commands send a fixed -1 as their only field.
                dos.writeInt(-1);
                break;
            case 7 : {
                // Sends the ids that case 0 of read collected for unnamed characters, as a count
                // byte followed by the ids, then clears the cache so the next collection starts
                // empty.
                Object[][] entries = MainCanvas.imageCache.entries();
                byte b = 0;
                if(entries!=null)
                    b = (byte)entries.length;
                dos.writeByte(b);
                for (int i = 0; i < b; i++) {
                    dos.writeInt(((Integer)entries[i][0]).intValue());
                }
                MainCanvas.imageCache.clear();
                break;
            }
            case 9 : {
                // String[] of four strings; read case 9 uses only the first two.
                String[] dd = (String[])this.pendingPayload;
                MainCanvas.writeString(dos,dd[0]);
                MainCanvas.writeString(dos,dd[1]);
                MainCanvas.writeString(dos,dd[2]);
                MainCanvas.writeString(dos,dd[3]);
                break;
            }
            case 10 : {
                MainCanvas.promoEnabled = false;
                String[] dd = (String[])this.pendingPayload;
                MainCanvas.writeString(dos,dd[0]);
                MainCanvas.writeString(dos,dd[1]);
                MainCanvas.writeString(dos,dd[2]);
                MainCanvas.writeString(dos,"1."+Tribe.label);
                break;
            }
            case 11 : {
                dos.writeByte(Npc.session.dirX);
                dos.writeByte(Npc.session.kind);
                // The session's two position bytes come first, then an int and two bytes from the
                // int[].
                int[] y = (int[])this.pendingPayload;
                dos.writeInt(y[0]);
                dos.writeByte(y[1]);
                dos.writeByte(y[2]);
                break;
            }
            case 16 : 
            case 141 : 
                // Only element 1 of the int[] is sent, as one byte.
                dos.writeByte((byte)((int[])this.pendingPayload)[1]);
                break;
            case 19 : 
            case 25 : 
            case 28 : 
            case 31 : 
            case 36 : 
            case 40 : 
            case 54 : {
                // int[]: an id and a byte. Most of these ids match the dialog responses that read
                // an int and a string.
                int is[] = (int[])this.pendingPayload;
                dos.writeInt(is[0]);
                dos.writeByte((byte)is[1]);
                break;
            }
            case 23 : 
                dos.writeBoolean(Npc.session.hidden);
                break;
            case 27 : {
                int[] is = (int[])this.pendingPayload;
                // A first element of 100 means the second element is sent instead.
                if(is[0] == 100){
                    dos.writeByte(is[1]);
                }else{
                    dos.writeByte(is[0]);
                }
                break;
            }
            case 29 : 
                // Object[] whose element 1 is the title string; read case 29 copies the same
                // element.
                MainCanvas.writeString(dos,(String)((Object[])this.pendingPayload)[1]);
                break;
            case 32 : 
                // The page field and a fixed 20; commands 38 and 64 end with the same pair and 137
                // uses 10.
                dos.writeInt(MainCanvas.areaIndex);
                dos.writeInt(20);
                break;
            case 33 : 
                dos.writeByte(((int[])this.pendingPayload)[0]);
                break;
            case 38 : 
                MainCanvas.writeString(dos,GameConst.tipText);
                dos.writeInt(MainCanvas.areaIndex);
                dos.writeInt(20);
                break;
            case 39 : 
                dos.writeInt(((int[])this.pendingPayload)[0]);
                break;
            case 41 : 
            case 71 : 
            case 140 : 
            case 142 : 
            case 143 : 
            case 144 : 
                // These commands carry one Short as two bytes.
                dos.writeShort(((Short)this.pendingPayload).shortValue());
                break;
            case 47 : {
                // int[][]: a count byte, then per row an int and two bytes; rows must hold at
                // least three elements.
                int[][] uu = (int[][])this.pendingPayload;
                int x = uu.length;
                dos.writeByte(x);
                for (int i_c_uu = 0; i_c_uu < x; i_c_uu++) {
                    dos.writeInt(uu[i_c_uu][0]);
                    dos.writeByte(uu[i_c_uu][1]);
                    dos.writeByte(uu[i_c_uu][2]);
                }
                break;
            }
            case 52 : 
                dos.writeShort(-1);
                break;
            case 57 : 
            case 100 : 
            case 105 : 
            case 106 : 
            case 116 : 
            case 121 : 
            case 122 : 
            case 133 : 
                // These commands carry one Byte.
                dos.writeByte(((Byte)this.pendingPayload).byteValue());
                break;
            case 58 : 
                // Sends the absolute value of the profile flag.
                dos.writeByte(DrawUtil.absValue(MainCanvas.player.getProfile().flag));
                break;
            case 64 : {
                Object[] dd_11 = (Object[])this.pendingPayload;
                // Object[]: two bytes from a byte[], a string, then the page field and the fixed
                // 20.
                byte[] czz = (byte[])dd_11[0];
                dos.writeByte(czz[0]);
                dos.writeByte(czz[1]);
                MainCanvas.writeString(dos,(String)dd_11[1]);
                dos.writeInt(MainCanvas.areaIndex);
                dos.writeInt(20);
                break;
            }
            case 66 : {
                int[] is = (int[])this.pendingPayload;
                dos.writeInt(is[0]);
                dos.writeByte(is[1]);
                dos.writeInt(is[2]);
                dos.writeInt(is[3]);
                dos.writeByte(is[4]);
                break;
            }
            case 82 : {
                int[] uu_ss = (int[])this.pendingPayload;
                dos.writeShort(uu_ss[0]);
                dos.writeByte(uu_ss[1]);
                // The two long time stamps lastActive and startTime also end commands 84, 87, 88
                // and 139.
                dos.writeLong(MainCanvas.lastActive);
                dos.writeLong(MainCanvas.startTime);
                break;
            }
            case 84 : {
                Object[] d_9 = (Object[])this.pendingPayload;
                short[] dd = (short[])d_9[0];
                dos.writeShort(dd[0]);
                dos.writeShort(dd[1]);
                MainCanvas.writeString(dos,(String)d_9[1]);
                dos.writeLong(MainCanvas.lastActive);
                dos.writeLong(MainCanvas.startTime);
                break;
            }
            case 85 : 
                dos.writeBoolean(Npc.session.isLeader);
                break;
            case 86 : {
                short[] ids = (short[])this.pendingPayload;
                // first element holds the count of the ids that follow
                dos.writeByte(ids[0]);
                // Example: {2, 10, 11} writes byte 2, then shorts 10 and 11; the array needs at
                // least ids[0] + 1 elements.
                for (int i = 0; i < ids[0]; i++) {
                    dos.writeShort(ids[i + 1]);
                }
                break;
            }
            case 87 : 
                dos.writeInt(((Integer)this.pendingPayload).intValue());
                dos.writeLong(MainCanvas.lastActive);
                dos.writeLong(MainCanvas.startTime);
                break;
            case 88 : 
                dos.writeLong(MainCanvas.lastActive);
                dos.writeLong(MainCanvas.startTime);
                break;
            case 80 : {
                // Object[]: a string, then a Byte.
                Object[] pass = (Object[])this.pendingPayload;
                MainCanvas.writeString(dos,(String)pass[0]);
                dos.writeByte(((Byte)pass[1]).byteValue());
                break;
            }
            case 90 : {
                // Sends one empty string as the whole body.
                String value = "";
                MainCanvas.writeString(dos,value);
                break;
            }
            case 150 : 
                // the centre's server-list request has no body
                break;
            case 92 : 
                MainCanvas.writeString(dos,(String)this.pendingPayload);
                break;
            case 94 : {
                // int[][]: a count byte, then two ints per row.
                int[][] uu_aa = (int[][])this.pendingPayload;
                int uu_a = uu_aa.length;
                dos.writeByte(uu_a);
                for (int i_c_uu_m = 0; i_c_uu_m < uu_a; i_c_uu_m++) {
                    dos.writeInt(uu_aa[i_c_uu_m][0]);
                    dos.writeInt(uu_aa[i_c_uu_m][1]);
                }
                break;
            }
            case 96 : {
                int[] jjj = (int[])this.pendingPayload;
                dos.writeInt(jjj[0]);
                dos.writeInt(jjj[1]);
                dos.writeByte(jjj[2]);
                break;
            }
            case 99 : 
                dos.writeByte((byte)((Integer)this.pendingPayload).intValue());
                break;
            case 110 : {
                int[] dd_ten = (int[]) this.pendingPayload;
                dos.writeByte(dd_ten[0]);
                dos.writeInt(dd_ten[1]);
                dos.writeInt(dd_ten[2]);
                break;
            }
            case 114 : {
                Object[] uu_dd_1011 = (Object[])this.pendingPayload;
                // Unboxes Integers in elements 0 and 4 around three strings.
                dos.writeInt((Integer)uu_dd_1011[0]);
                MainCanvas.writeString(dos,(String)uu_dd_1011[1]);
                MainCanvas.writeString(dos,(String)uu_dd_1011[2]);
                MainCanvas.writeString(dos,(String)uu_dd_1011[3]);
                dos.writeInt((Integer)uu_dd_1011[4]);
                break;
            }
            case 115 : {
                // An empty string goes first, then the payload string.
                MainCanvas.writeString(dos,"");
                String value_2 = (String)this.pendingPayload;
                MainCanvas.writeString(dos,value_2);
                break;
            }
            case 117 : {
                int[] dd_five = (int[]) this.pendingPayload;                    
                dos.writeByte(dd_five[0]);
                dos.writeInt(dd_five[1]);
                break;
            }
            case 119 : {
                int[] uu_nn = (int[])this.pendingPayload;
                dos.writeByte(uu_nn[0]);
                dos.writeInt(uu_nn[1]);
                dos.writeInt(uu_nn[2]);
                break;
            }
            case 120 : {
                int[] uu_oo = (int[])this.pendingPayload;
                dos.writeInt(uu_oo[0]);
                dos.writeInt(uu_oo[1]);
                dos.writeByte((byte)uu_oo[2]);
                break;
            }
            case 123 : {
                // Each value goes out with its position. Example: {5, 7} writes 2, then 0 and 5,
                // then 1 and 7.
                int[] aaaa = (int[]) this.pendingPayload;
                int length = aaaa.length;
                dos.writeByte(length);
                for (int i_xx13 = 0; i_xx13 < length; i_xx13++) {
                    dos.writeByte(i_xx13);
                    dos.writeByte(aaaa[i_xx13]);
                }
                break;
            }
            case 124 : 
                dos.writeByte(0);
                break;
            case 125 : {
                int[] is = (int[])this.pendingPayload;
                dos.writeInt(is[0]);
                dos.writeByte(is[1]);
                dos.writeInt(is[2]);
                break;
            }
            case 129 : {
                int[] is = (int[])this.pendingPayload;
                dos.writeByte(is[0]);
                dos.writeInt(is[1]);
                dos.writeInt(is[2]);
                dos.writeInt(is[3]);
                dos.writeInt(is[4]);
                dos.writeInt(is[5]);
                break;
            }
            case 132 : {
                Object[] uu_dd_nn_2 = (Object[])this.pendingPayload;
                dos.writeByte((Integer)uu_dd_nn_2[0]);
                MainCanvas.writeString(dos,(String)uu_dd_nn_2[1]);
                MainCanvas.writeString(dos,(String)uu_dd_nn_2[2]);
                break;
            }
            case 135 : {
                int[] ff = (int[]) this.pendingPayload;
                dos.writeShort(ff[0]);
                dos.writeInt(ff[1]);
                dos.writeByte(ff[2]);
                break;
            }
            case 137 : 
                dos.writeInt(MainCanvas.areaIndex);
                dos.writeInt(10);
                break;
            case 138 : {
                Object[] d2 = (Object[])this.pendingPayload;
                dos.writeInt(((Integer)d2[0]).intValue());
                MainCanvas.writeString(dos,(String)d2[1]);
                break;
            }
            case 139 : 
                // A one-byte value unboxed from the Integer payload, followed by the two time
                // stamps.
                dos.writeByte((Integer)this.pendingPayload);
                dos.writeLong(MainCanvas.lastActive);
                dos.writeLong(MainCanvas.startTime);
                break;
            case 147 : {
                int[] is = (int[])this.pendingPayload;
                dos.writeByte(is[0]);
                dos.writeInt(is[1]);
                dos.writeByte((byte)is[2]);
                break;
            }
            case 148 : {
                Object[] uu_dd_nn_4 = (Object[])this.pendingPayload;
                MainCanvas.writeString(dos,(String)uu_dd_nn_4[0]);
                MainCanvas.writeString(dos,(String)uu_dd_nn_4[1]);
                break;
            }
            default: return;
        }
        }

    
    /**
     * Set by status -9 and read by case 8, which then keeps the channel and the current state.
     */
    public static boolean exiting = false;

    /** Private messages received (cmd 138), counted as A's GameCanvas did. */
    public static int unreadCount;

    /**
     * The Server-Host setting (JAD / manifest attribute, read by Tribe through getAppProperty):
     * host or host:port of this machine, or null when the attribute is absent.
     */
    public static String serverHost;

    /**
     * A fixed server address ("http://host:port/path" or a socket address "host:port/path") pointed
     * at serverHost: its host, and its port too when serverHost names one, are replaced. Without
     * the setting the address comes back as it is.
     */
    public static String hostUrl(String address) {
        // With no setting, or an empty one, the address comes back unchanged.
        if (serverHost == null || serverHost.length() == 0) {
            return address;
        }
        int start = address.startsWith("http://") ? 7 : 0;
        int end = address.indexOf('/', start);
        if (end == -1) {
            end = address.length();
        }
        String host = serverHost;
        // The colon search starts after the scheme, so the colon of "http:" is never taken as a
        // port separator.
        int colon = address.indexOf(':', start);
        if (serverHost.indexOf(':') == -1 && colon != -1 && colon < end) {
            host = host + address.substring(colon, end);
        }
        return address.substring(0, start) + host + address.substring(end);
    }
}
