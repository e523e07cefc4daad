import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public final class NetworkHandler implements Syncable, Runnable {
    public long lastTick = 0L;
    public static int retryDelay = 2500;
    public static int currentTick = -1;
    public static byte posX;
    public static byte posY;
    public long deadline = 2500L;
    public static long now;
    public Object pendingPayload;

    public final void pauseOrResume(int payloadType, boolean isTimer) {
        switch (payloadType) {
            default:
                if (isTimer) {
                    GameCanvas.isEncrypted = 0L;
                    GameCanvas.waiting = true;
                    return;
                } else {
                    GameCanvas.waiting = false;
                    return;
                }
            case 138 : case 85 : case 82 : case 7 : case 78 : 
                return;
            case 5 :
                GameCanvas.waiting = true;
                return;
            case 0 :
                synchronized (NetSession.header) {
                    if (!isTimer) {
                        NetSession.header.notify();
                    }else{
                        try{
                            NetSession.header.wait(10000);
                        }catch(InterruptedException e){
                            
                        }
                    }
                }
        }
        
    }
    
    
    public final void read(int count,DataInputStream dis)throws Exception{
        System.out.println("doResponse cmd:"+count);
        try{
            label0:{
                if(count >= 226){
                    // status codes arrive offset by 256
                    count -= 256;
                    if(count==-1){
                        String str1 = GameCanvas.readString(dis);
                        if(str1 != null)
                            GameCanvas.showDialog(-1, 1, str1, -1);
                        break label0;
                    }
                    if(count==-10){
                        break label0;
                    }
                    if(count==-11){
                        String str2 = GameCanvas.readString(dis);
                        GameCanvas.networkThread.stop();
                        GameCanvas.showDialog(-11,1,str2,-1);
                        break label0;
                    }
                    if(count==-12){
                        String str3 = GameCanvas.readString(dis);
                        if(str3.length() > 0)
                          GameCanvas.showDialog(-1, 1, str3, -1);
                        GameCanvas.waiting = false;
                        if(ActionFrame.current.kind != 194){
                            ActionFrame.current.handleMessage(194, null);
                        }
                        
                        break label0;
                    }
                    if(count==-3){
                       throw new Exception("网络异常！"); 
                    }
                    if(count==-9){
                        String str4 = GameCanvas.readString(dis);
                        GameCanvas.showDialog(-9,1,str4,-1);
                        NetworkHandler.exiting = true;
                        GameCanvas.postRequest(null,8);
                        break label0;
                    }
                    if(count==-13){
                        String str5 = GameCanvas.readString(dis);
                        if((str5 != null)&&(str5.length()>0))
                        GameCanvas.showDialog(-13, 1, str5+" 是否继续游戏?", 1,(byte)1);
                        break label0;
                    }
                    if(count==-14){
                        String str6 = GameCanvas.readString(dis);
                        if((str6 != null)&&(str6.length()>0))
                         GameCanvas.showDialog(-14,1,str6,1,(byte)2);
                        break label0;
                    }
                    if(count==-15){
                        GameCanvas.readString(dis);
                        break label0;
                    }
                    if(count==-16){
                        String str7 = GameCanvas.readString(dis);
                        try{
                            GameCanvas.midlet.platformRequest(str7);
                        }catch(Exception e){
                            
                        }
                        break label0;
                    }
                    if(count==-17){
                        String str8 = GameCanvas.readString(dis);
                        GameCanvas.networkThread.stop();
                        GameCanvas.showDialog(-17, 1, str8, -1);
                        break label0;
                    }
                    if(count==-18){
                        String str8 = GameCanvas.readString(dis);
                        GameCanvas.networkThread.stop();
                        GameCanvas.showDialog(-100, 1, str8, -1);
                        break label0;
                    }
                    if(count<0){
                        String str2 = GameCanvas.readString(dis);
                        if(str2 != null)
                            GameCanvas.showDialog(-1, 1, str2, -1);
                        break label0;
                    }
                    throw new Exception("本地异常！");                        
                }
                switch (count) {
                    case 0 : 
                        GameCanvas.focusTarget = null;
                        if(Character.playerState.isIdle){
                            GameCanvas.focusTarget = Character.playerState;
                        }
                        GameActor.nextActors = new Vector();
                        int actorCount = dis.read();
                        for (int i1 = 0; i1 < actorCount; i1++) {
                           byte col = dis.readByte();
                           byte row = dis.readByte();
                           byte direction = dis.readByte(); 
                           int actorId = dis.readInt();
                           if(col < 0 || row < 0){ 
                               continue;
                           }                          
                            try{
                                Character _character = null;
                                GameActor nextActor = null;
                                byte d_dirction = (byte)((direction&3)+1);
                                _character = Character.getOrCreate(actorId);
                                if(_character.name.equals("?")){
                                  GameCanvas.idMap.put(new Integer(actorId),null);
                                }else{
                                  Object existing = GameActor.actorIndex.get(new Integer(actorId));
                                  if(existing == null){
                                    nextActor = new GameActor(0,actorId,_character.classType);
                                    nextActor.configure(_character.category,_character.grade,_character.enabled);
                                    nextActor.direction = d_dirction;
                                    GameActor.registerActive(nextActor);
                                    nextActor.placeAt(row,col,d_dirction,GameCanvas.tileMap);
                                    nextActor.homeRow = row;
                                    nextActor.homeCol = col;
                                    GameActor.actorIndex.put(new Integer(nextActor.id),nextActor);
                                  }else{                                     
                                     nextActor = (GameActor)existing;
                                     nextActor.pendingSteps.removeAllElements();
                                     if(!GameActor.activeActors.contains(nextActor)){
                                         nextActor.direction = d_dirction;
                                         GameActor.registerActive(nextActor);
                                         nextActor.placeAt(row,col,d_dirction,GameCanvas.tileMap);
                                     }else{
                                         if(nextActor.speechQueue.isEmpty()&&(!nextActor.isHostile||(nextActor.isHostile&&(nextActor.isIdle||!nextActor.busy)))){
                                             nextActor.direction = d_dirction;
                                             GameActor.registerActive(nextActor);
                                         }
                                     }
                                     nextActor.homeRow = row;
                                     nextActor.homeCol = col;
                                  }
                                  GameActor.nextActors.addElement(nextActor);
                                  nextActor.speed = (byte)(((TileMap.tileHeight)/2));
                                  nextActor.isHighlighted = ((direction&4)==4);
                                  nextActor.isHostile = ((direction&8)==8);
                                  nextActor.isIdle = ((direction&16)==16);
                                  nextActor.busy = ((direction&32)==32);
                                  nextActor.hasNameTag = ((direction&64)==64);
                                  nextActor.isFacingRight = ((direction&128)!=128);
                                  if(((nextActor.isHostile && nextActor.isIdle))){
                                      GameCanvas.focusTarget = nextActor;
                                  }
                                }                                
                            }catch(Exception ee){
                                
                            }
                        }
                        if(GameCanvas.focusTarget == null){
                            if(Character.playerState.isHighlighted&&(GameCanvas.slotIds[0]!=-1)){
                              if(Character.playerState.busy){
                                  Character.playerState.busy = false;
                                  GameCanvas.fireEvent(null,23);
                              }
                              for (int i3 = 0; i3 < GameCanvas.slotIds.length; i3++) {
                                GameCanvas.slotIds[i3] = -1;
                                GameCanvas.slotKeys[i3] = -1;
                              }                            
                            }
                        }
                        if(GameCanvas.idMap.size > 0){
                              GameCanvas.networkThread.queue(this,7);
                        }
                        
                        GameActor.needsRebuild = true;
                        break;
                    case 1 : 
                        dis.readFully(NetSession.header,0,8);
                        int rewardCount = dis.read();
                        GameCanvas.rewardEntries.removeAllElements();
                        for (int i4 = 0; i4 < rewardCount; i4++) {
                            int rewardNameId = dis.readInt();
                            String rewardName = GameCanvas.readString(dis);
                            byte rewardAmount = dis.readByte();
                            GameCanvas.rewardEntries.addElement(new Object[]{rewardName,new int[]{rewardNameId,rewardAmount}});
                        }
                        if(GameCanvas.localPlayer.entityId == 0){
                            ActionFrame.current.handleMessage(193, null);
                            Character.tempStrB = ((String[])this.pendingPayload)[0];
                            Character.tempStrA = ((String[])this.pendingPayload)[1];
                        }else{
                            if(rewardCount > 0)
                             ActionFrame.current.handleMessage(193, null);
                        }
                        
                        break;
                    case 2 : 
                        dis.readFully(NetSession.header,0,8);
                        Character.tempStrA = GameCanvas.readString(dis);
                        if(GameCanvas.loginInfo[0].length() == 0){
                            GameCanvas.loginInfo = (String[])GameCanvas.serverList.elementAt(0);
                        }
                        GameCanvas.setScene(1);
                        break;
                    case 3 : 
                        int[] ack = (int[])this.pendingPayload;
                        if(ack[1] == 2){
                            GameCanvas.waiting = false;
                        }
                        break;
                    case 7 : 
                    case 6 : 
                    case 12 : 
                    case 14 : 
                        GameCanvas.localPlayer.read(count,dis);
                        break;
                    case 5 : 
                        GameCanvas.localPlayer.entityId = dis.readInt();
                        Character.playerState.id = GameCanvas.localPlayer.entityId;
                        dis.readShort();
                        posX = dis.readByte();
                        posY = dis.readByte();
                        if(GameCanvas.mapRegistry.contains(posY, posX)){
                            Character.playerState.placeAt(posY, posX, Character.playerState.direction, GameCanvas.tileMap);
                        }else{
                            Character.playerState.placeAt(GameCanvas.tileMap.getItemPosition(-1), Character.playerState.direction, GameCanvas.tileMap);
                        }
                        GameActor.targetX = Character.playerState.posX;
                        GameActor.targetY = Character.playerState.posY;
                        UiRenderer.updateCamera(Character.playerState.posX,Character.playerState.posY,GameCanvas.tileMap);
                        Character.tempO = dis.readInt();
                        Character.tempA = dis.readInt();
                        Character.tempB = dis.readInt();
                        Character.tempD = dis.readByte();
                        Character.tempE = dis.readInt();
                        Character.tempF = dis.readInt();
                        Character.tempG = dis.readInt();
                        Character.tempI = dis.readInt();
                        GameCanvas.localPlayer.title = GameCanvas.readString(dis);
                        GameCanvas.playMode = dis.readByte();
                        Character.tempStrE = GameCanvas.readString(dis);
                        Character.tempStrF = GameCanvas.readString(dis);
                        Character.tempStrG =  GameCanvas.readString(dis);
                        Character.tempStrH =  GameCanvas.readString(dis);
                        Character.tempN = dis.readShort();
                        Character.playerState.isIdle = false;
                        Character.playerState.isHighlighted = false;
                        Character.slots = new Item[8];
                        GameCanvas.partyMembers.removeAllElements();
                        GameAction.registry.clear();
                        GameCanvas.sceneStep = 1;
                        GameCanvas.gameState = 4;
                        Character.playerState.slots = 0;
                        Character.playerState.findById(Character.playerState.slots);
                        GameCanvas.loginInfo = GameCanvas.serverUrls;
                        GameCanvas.setScene(1);
                        GameCanvas.setScene(6);
                        GameCanvas.showScreen(3);
                        break;
                    case 15 : 
                        Character.playerState.pendingSteps.removeAllElements();
                        TileMap.pendingTile[0] = 0;
                        Character.tempC = 0;
                        dis.readShort();
                        String npcUrl = GameCanvas.readString(dis);
                        Character.playerState.slots |= 1;
                        GameCanvas.showDialog(16, 100, npcUrl, 2);
                        break;
                    case 16 : 
                        if(dis.readBoolean()){
                           GameCanvas.localPlayer.rank = 0; 
                        }
                        Character.playerState.busy = false;
                        break;
                    case 8 : 
                        GameCanvas.networkThread.stop();
                        currentTick = -1;
                        if (!exiting) {
                            GameCanvas.networkThread = null;
                            ActionFrame.current = ActionFrame.createFrame(ActionFrame.current, null, 209);
                            ActionFrame.current.handleMessage(209);
                        }
                        break;
                    case 9 : 
                        Character.tempStrB = ((String[])this.pendingPayload)[0];
                        Character.tempStrA = ((String[])this.pendingPayload)[1];
                        GameCanvas.setScene(1);
                        ActionFrame.current.moveToNext();
                        ActionFrame.current.moveToNext();
                        break;
                    case 10 : 
                        dis.readFully(NetSession.header,0,8);
                        Character.tempStrB = ((String[])this.pendingPayload)[0];
                        Character.tempStrA = ((String[])this.pendingPayload)[1];
                        GameCanvas.setScene(1);
                        break;
                    case 4 : 
                        GameCanvas.menuEntries.removeAllElements();
                        int menuCount = dis.read();
                        for (int i5 = 0; i5 < menuCount; i5++) {
                            int key = dis.readInt();
                            String value = GameCanvas.readString(dis);
                            GameCanvas.menuEntries.addElement(new Object[]{value,new Integer(key)});
                        }
                        if(menuCount > 0){
                          GameCanvas.waiting = false;
                          ActionFrame.current.handleMessage(195, null);
                        }
                        
                        break;
                    case 25 : 
                    case 28 : 
                    case 31 : 
                    case 40 : 
                    case 54 : 
                    case 19 : 
                        GameCanvas.showDialog(count, dis.readInt(), GameCanvas.readString(dis), 2);
                        break;
                    case 13 : 
                        boolean involvesPlayer = false;
                        byte attackType = dis.readByte();
                        int rawTargetCount = dis.read();
                        int[][] decodedTargets = new int[rawTargetCount][5];
                        for (int i6 = 0; i6 < rawTargetCount; i6++) {
                            decodedTargets[i6][0] = dis.readInt();
                            decodedTargets[i6][1] = dis.readByte();
                            decodedTargets[i6][2] = dis.readInt();
                            decodedTargets[i6][3] = dis.readShort();
                            decodedTargets[i6][4] = dis.readShort();
                            if(decodedTargets[i6][1] == 0){
                                if(decodedTargets[i6][0] == GameCanvas.localPlayer.entityId||(GameCanvas.focusTarget!=null&&(Character.playerState.busy&&(decodedTargets[i6][0] == GameCanvas.focusTarget.id)))){
                                    involvesPlayer = true;
                                }
                            }
                        }
                        
                        try{
                            for (int i1 = 0; i1 < rawTargetCount; i1++) {
                                int id1 = decodedTargets[i1][0];
                                byte targetType = (byte)decodedTargets[i1][1];
                                int amount = decodedTargets[i1][2];
                                short hp1 = (short)decodedTargets[i1][3];
                                short lp1 = (short)decodedTargets[i1][4];
                                if(targetType == 0){
                                    Character _character = null;
                                    GameActor _actor = null;
                                    if(id1 == GameCanvas.localPlayer.entityId){
                                        _character = GameCanvas.localPlayer;
                                        Character.playerState.recentlyHit = true;
                                        Character.lastHitTime = System.currentTimeMillis();
                                    }else{
                                        _character = Character.findById(id1);
                                    }
                                    if(_character != null){
                                        if(i1 == 0){
                                          if(rawTargetCount > 1){
                                            if(id1 != GameCanvas.localPlayer.entityId){
                                              _actor = GameActor.findActorById(decodedTargets[0][0]);
                                              if(_actor != null){
                                                  Object _target = null;
                                                  if(decodedTargets[rawTargetCount-1][1] == 0){
                                                      _target = GameActor.findActorById(decodedTargets[rawTargetCount-1][0]);
                                                  }else if(decodedTargets[rawTargetCount-1][1] == 1){
                                                      _target = TileMap.findDoor(decodedTargets[rawTargetCount-1][0]).sprite;
                                                  }else if(decodedTargets[rawTargetCount-1][1] == 2){
                                                      _target = TileMap.findObject(decodedTargets[rawTargetCount-1][0]).request;
                                                  }
                                                  if(_target != null){
                                                    _actor.target = (GameActor)_target;
                                                  }
                                              }
                                            }
                                          }
                                        }
                                      GameActor.applyHitToActor(_character, attackType, amount, hp1, lp1, i1, decodedTargets[0][0], decodedTargets[0][1],involvesPlayer);
                                    }                             
                                }else if(targetType == 1){
                                    SceneObject door = TileMap.findDoor(id1);
                                    if(door != null){
                                        if(i1 == 0){
                                          if(rawTargetCount > 1){
                                              GameActor _actor = null;
                                              if(decodedTargets[rawTargetCount-1][1] == 0){
                                                  _actor = GameActor.findActorById(decodedTargets[rawTargetCount-1][0]);
                                              }
                                              if(_actor != null)
                                              door.sprite.target = _actor;
                                          }
                                        }
                                      GameActor.applyHitToMonster(door,attackType,amount, lp1, i1, decodedTargets[0][0], decodedTargets[0][1],involvesPlayer);
                                   }
                                }else if(targetType == 2){
                                  GameAction  _monster = TileMap.findObject(id1);
                                  if(_monster != null)
                                  GameActor.applyHitToNpc(_monster,attackType,amount, lp1, i1, decodedTargets[0][0], decodedTargets[0][1],involvesPlayer);
                                }
                            }                            
                        }catch(Exception e){
                            
                        }
                        
                        if((decodedTargets[0][1] == 0)&&(decodedTargets[0][0] == GameCanvas.localPlayer.entityId||(GameActor.cameraFollows&&Character.playerState.busy&&(GameCanvas.focusTarget != null)&&(decodedTargets[0][0] == GameCanvas.focusTarget.id)))){
                            GameActor.cameraLocked = true;
                        }
                        break;
                    case 18 : 
                        int memberCount = dis.read();
                        GameCanvas.partyMembers.removeAllElements();
                        Character.playerState.isIdle = false;
                        Character.playerState.isHighlighted = false;
                        for (int i6 = 0; i6 < GameCanvas.slotIds.length; i6++) {
                            GameCanvas.slotIds[i6] = -1;
                            GameCanvas.slotKeys[i6] = -1;
                        }
                        GameCanvas.focusTarget = null;
                        for (int i5 = 0; i5 < memberCount; i5++) {
                            Character _pc = null;                            
                            int memberId = dis.readInt();
                            if(memberId == GameCanvas.localPlayer.entityId){
                                Character.playerState.isIdle = (i5 == 0);
                                Character.playerState.isHighlighted = true;
                                _pc = GameCanvas.localPlayer;
                            }else{
                                _pc = Character.getOrCreate(memberId);
                            }
                            int memberIndex  = GameCanvas.partyMembers.indexOf(_pc);
                            if(memberIndex==-1){
                                GameCanvas.partyMembers.addElement(_pc);
                            }
                            if(i5 == 0){
                                GameCanvas.focusTarget = GameActor.findActorById(memberId);
                            }
                        }
                        break;
                    case 26 : 
                    case 105 : 
                    case 102 : 
                        new Friend(0).read(count, dis);
                        break;
                    case 20 : 
                        Character.playerState.isIdle = false;
                        Character.playerState.isHighlighted = false;
                        GameCanvas.partyMembers.removeAllElements();
                        break;
                    case 23 : 
                        Character.playerState.busy = dis.readBoolean();
                        break;
                    case 27 : 
                        case 141 :
                        GameCanvas.showDialog(count, 100, GameCanvas.readString(dis), 2);
                        break;
                    case 29 : 
                        Object[] titleArgs = (Object[])this.pendingPayload;
                        GameCanvas.localPlayer.title = (String)titleArgs[1];
                        GameCanvas.playMode = 1;
                        ActionFrame.current.moveToNext();
                        break;
                    case 37 : 
                        GameCanvas.localPlayer.title = GameCanvas.readString(dis);
                        Character.tempD_2 = GameCanvas.readString(dis);
                        Character.tempH = dis.readInt();
                        GameCanvas.playMode = dis.readByte();
                        Character.tempLevel =  dis.readByte();
                        Character.tempJ =  dis.readInt();     
                        Character.tempK = dis.readInt();
                        Character.tempL = dis.readInt();
                        Character.tempM = dis.readInt();
                        if(GameCanvas.playMode == 0){
                            Character.tempK = 0;
                            Character.tempJ = 0;
                            Character.tempH = 0;
                        }
                        break;
                    case 41 : 
                        int questCount = dis.read();
                        Quest.instances.removeAllElements();
                        for (int i5 = 0; i5 < questCount; i5++) {
                            Quest quest = new Quest();                            
                            quest.load(dis.read(),dis);
                            Quest.instances.addElement(quest);
                            quest.showProgress();
                        }                        
                        break;
                    case 43 : 
                        Quest quest_r = new Quest();
                        quest_r.load(count,dis);
                        if(quest_r.status == 3){
                            ActionFrame.current.handleMessage(23, (Object)quest_r);
                            quest_r.status = 10;
                            quest_r.synced = true;
                            break;
                        }
                        int questPos = Quest.instances.indexOf(quest_r);
                        if(questPos == -1){
                          Quest.instances.addElement(quest_r);
                          quest_r.showProgress();
                        }
                        break;
                    case 44 : 
                        boolean hasCameraItem = false;
                        int recordCount = dis.read();
                        for (int i5 = 0; i5 < recordCount; i5++) {
                            Record record = new Record();
                            record = Record.readFrom(dis);
                            if(record.body.kind == 21){
                                Item.bagItems.addElement(record);
                                int costType = (record.body.price & 0xff);
                                if(costType == 4)
                                    GameActor.isLoaded = true;
                                if(costType == 5)
                                    hasCameraItem = true;
                                if(GameActor.isLoaded){
                                    ActionFrame.currentLabels[0][0] = "<图标55>战马";
                                    ActionFrame.currentIcons[0][0] = 55;
                                    ActionFrame.currentKeys[0][0] = 203;
                                }else{
                                    ActionFrame.currentLabels[0][0] = "<图标13>普通攻击";
                                    ActionFrame.currentIcons[0][0] = 13;
                                    ActionFrame.currentKeys[0][0] = 1000;
                                }
                            }else{
                                if(record.body.kind == 23){
                                    Item.storeItems.addElement(record);
                                }else{
                                    Item.cacheEntries.addElement(record);
                                }
                            }
                        }
                        if(!hasCameraItem)
                            GameActor.cameraFollows = false;
                        break;
                    case 46 : 
                        Record newRecord = Record.readFrom(dis);
                        byte kind = newRecord.body.kind;
                        Item body = newRecord.body;
                        if(kind == 21){
                            int idx = Item.bagItems.indexOf(newRecord);
                            int costType = (newRecord.body.price & 0xff);
                            if(costType == 4){
                                if(newRecord.tag == 0){
                                    GameActor.isLoaded = false;
                                    Character.playerState.isRiding = false;
                                }else{
                                    GameActor.isLoaded = true;
                                }
                                if(GameActor.isLoaded){
                                    ActionFrame.currentLabels[0][0] = "<图标55>战马";
                                    ActionFrame.currentIcons[0][0] = 55;
                                    ActionFrame.currentKeys[0][0] = 203;
                                }else{
                                    ActionFrame.currentLabels[0][0] = "<图标13>普通攻击";
                                    ActionFrame.currentIcons[0][0] = 13;
                                    ActionFrame.currentKeys[0][0] = 1000;
                                }
                            }else if(costType == 5){
                                if(newRecord.tag == 0){
                                    GameActor.cameraFollows = false;
                                }
                            }
                            if(idx != -1){
                              if(newRecord.tag == 0){
                                Item.bagItems.removeElementAt(idx);
                              }else{
                                ((Record)Item.bagItems.elementAt(idx)).tag = newRecord.tag;
                              }
                            }else{
                                Item.bagItems.addElement(newRecord);
                            }
                            break;
                        }
                        if(kind == 23){
                            short qId = (short)body.price;
                            Quest quest_rr = Quest.findById(qId);
                            if(quest_rr != null){
                                for (int i1 = 0; i1 < quest_rr.itemIds.length; i1++) {
                                    if(quest_rr.itemIds[i1] == body.itemId){
                                        quest_rr.itemProgress[i1] = (0xff & newRecord.tag);
                                        GameCanvas.chatLog.add(quest_rr.itemNames[i1]+quest_rr.itemProgress[i1]+"/"+quest_rr.itemTotals[i1],16711680);
                                        break;
                                    }
                                }
                                quest_rr.showProgress();
                            }
                            break;
                        }
                        int idc = Item.cacheEntries.indexOf(newRecord);
                        if(idc != -1){
                            Record _record = (Record)Item.cacheEntries.elementAt(idc);
                            if(newRecord.tag == 0){
                               Item.cacheEntries.removeElementAt(idc);
                            }else{
                                _record.tag = newRecord.tag;
                            }
                            if(newRecord.body.kind >= 41&&newRecord.body.kind <= 92){
                               if(newRecord.tag != 0){
                                   Item.cacheEntries.setElementAt(newRecord, idc);
                               }
                               Item.cache.put(new Integer(newRecord.body.itemId), newRecord.body);
                            }
                            break;
                        }
                        if(newRecord.tag > 0){
                            Item.addItem(newRecord.body, newRecord.tag, Item.cacheEntries, 100);
                            break;
                        }
                        if(newRecord.body.kind >= 41&&newRecord.body.kind <= 92){
                            for (int i9 = 0; i9 < 8; i9++) {
                                if(Character.slots[i9] != null){
                                    if(Character.slots[i9].itemId == body.itemId){
                                        Character.slots[i9] = body;
                                        break;
                                    }                                    
                                }
                            }
                            Item.cache.put(new Integer(newRecord.body.itemId), newRecord.body);
                        }
                        
                        break;
                    case 52 : 
                        GameAction tab = new GameAction();
                        tab.read(count,dis);
                        break;
                    case 55 : 
                        short ownerId = dis.readShort();
                        Quest incoming = new Quest();
                        int loadType = dis.read();                        
                        incoming.load(loadType,dis);
                        GameAction owner = TileMap.findObject(ownerId);
                        int knownIndex = Quest.instances.indexOf(incoming);
                        if(incoming.status == 5){
                            if(knownIndex!= -1){
                                Quest _rr = (Quest)Quest.instances.elementAt(knownIndex);
                                _rr.status = 0;
                                Quest.instances.removeElement(_rr);
                            }
                        
                        }
                        boolean matched = false;
                        if(owner != null){
                            if(owner.entries != null){
                                if(incoming.status == 5){
                                    for (int im = 0; im < owner.entries.size(); im++) {
                                        Object[] entry = (Object[])owner.entries.elementAt(im);
                                        byte entryType = ((Byte)entry[0]).byteValue();
                                        Quest entryQuest = null;
                                        if(entryType == 0){
                                            entryQuest = (Quest)entry[1];
                                            if(entryQuest.questId == incoming.questId){                                                
                                                owner.entries.removeElementAt(im);                                                
                                                entryQuest.status = 5;
                                                owner.updateSelection();
                                                matched = true;
                                                break;
                                            }
                                        }
                                    }                                   
                                    break;
                                }
                                for (int im = 0; im < owner.entries.size(); im++) {
                                    Object[] entry = (Object[])owner.entries.elementAt(im);
                                    byte entryType = ((Byte)entry[0]).byteValue();
                                    Quest entryQuest = null;
                                    if(entryType == 0){
                                        entryQuest = (Quest)entry[1];
                                        if(entryQuest.questId == incoming.questId){
                                            entryQuest.status = incoming.status;                                            
                                            owner.updateSelection();
                                            matched = true;
                                            break;
                                        }
                                    }
                                }
                                if(!matched){
                                    Object[] _ds = new Object[]{new Byte((byte)0),incoming};
                                    owner.entries.addElement(_ds);
                                    owner.updateSelection();
                                }
                            }
                        }
                        break;
                    case 56 : 
                        short actionId = dis.readShort();
                        short questId = dis.readShort();
                        String text = GameCanvas.readString(dis);
                        GameAction action = TileMap.findObject(actionId);
                        if(action != null){
                          action.setState((byte)2);
                        } 
                        Quest probe = new Quest();
                        probe.questId = questId;
                        int knownPos = Quest.instances.indexOf(probe);
                        Quest known = new Quest();
                        if(knownPos != -1){
                          known = (Quest)Quest.instances.elementAt(knownPos);
                          known.description = text;
                          known.status = 2;
                         }
                        ttt:{
                              action = TileMap.findObject(actionId);                    
                        
                            if(action != null){
                                if(action.entries != null){
                                   for (int rw2 = 0; rw2 < action.entries.size(); rw2++) {
                                   Object[] dds = (Object[])action.entries.elementAt(rw2);
                                   byte entryType = ((Byte)dds[0]).byteValue();
                                   Quest entryQuest = null;
                                   if(entryType == 0){
                                       entryQuest = (Quest)dds[1];
                                       if(entryQuest.questId == probe.questId){
                                         entryQuest.description = text;
                                         entryQuest.status = 2;                                           
                                         action.updateSelection();
                                         break ttt;
                                       }
                                   }
                               }
                               Object[] dds = new Object[]{new Byte((byte)0),known};
                               action.entries.addElement(dds);
                               action.updateSelection();
                           }
                        }
                       }
                        break;
                    case 32 : 
                    case 38 : 
                        GameCanvas.pageIndex = dis.readInt();
                        GameCanvas.pageCount = dis.readInt();
                        // 32 and 38 carry page info ahead of the shared friend list
                    case 145 : 
                        Friend.list.removeAllElements();
                        int friendCount = dis.read();
                        for (int i5 = 0; i5 < friendCount; i5++) {
                            int fId = dis.readInt();
                            Friend _ff = new Friend(fId);
                            _ff.name = GameCanvas.readString(dis);
                            if(count == 32)
                               _ff.status = dis.readByte();
                            Friend.list.addElement(_ff);
                        }
                        if(count == 38){
                            ActionFrame.current.moveToNext();
                            ActionFrame.current.handleMessage(156, null);
                        }
                        break;
                    case 64 : 
                        Packet.spare.removeAllElements();
                        GameCanvas.pageIndex = dis.readInt();
                        GameCanvas.pageCount = dis.readInt();
                        int packetCount = dis.read();
                        for (int i5 = 0; i5 < packetCount; i5++) {
                            Packet pack = new Packet();
                            pack.serial = dis.readInt();
                            pack.title = GameCanvas.readString(dis);
                            Packet.spare.addElement(pack);
                        }
                        ActionFrame.current.extraCount = 0;
                        ActionFrame.current.handleMessage(111);
                        break;
                    case 109 : 
                        GameCanvas.accountName = GameCanvas.readString(dis);
                        break;
                    case 82 : 
                        short sceneId = dis.readShort();
                        byte mapFlag = dis.readByte();
                        short dataLength = dis.readShort();
                        System.out.println("cmd 82 secenId:"+sceneId+"mlen:"+dataLength);
                        short mapId_temp = -1;
                        if(dataLength>0){
                          mapId_temp = dis.readShort();
                          byte[] mapData = new byte[dataLength-2];
                          dis.readFully(mapData,0,mapData.length);
                          TileMap.readMapBytes((short)(sceneId/1000));
                          TileMap.cacheMapData(mapId_temp,mapData);
                        }
                        TileMap.switchMap(sceneId, (short) mapFlag);
                        break;
                    case 85 : 
                        Character.playerState.isRiding = dis.readBoolean();
                        GameCanvas.localPlayer.enabled = Character.playerState.isRiding;
                        break;
                    
                    case 86 : 
                        int chunkCount = dis.read();
                        for (int i5 = 0; i5 < chunkCount; i5++) {
                            short chunkLength = dis.readShort();
                            if(chunkLength>0){
                                short chunkId = dis.readShort();
                                byte[] chunkData = new byte[chunkLength-2];
                                dis.readFully(chunkData,0,chunkData.length);
                                TileMap.readMapBytes((short)(GameCanvas.currentMapId/1000));
                                TileMap.cacheMapData(chunkId,chunkData);
                            }
                        }
                        break;
                    case 88 : 
                        short mapId = dis.readShort();
                        Character.playerState.isIdle = false;
                        Character.playerState.isHighlighted = false;
                        GameCanvas.partyMembers.removeAllElements();
                        if(GameCanvas.currentMapId != mapId){
                          GameCanvas.networkThread.queue(this,88);
                        }
                        for (int i5 = 0; i5 < Quest.instances.size(); i5++) {
                            Quest quest = (Quest)Quest.instances.elementAt(i5);
                            if(quest.questId < 0){
                                Quest.instances.removeElementAt(i5);
                                i5--;
                            }
                        }
                        break;
                    case 91 : 
                        case 99 :
                        int lineCount = dis.read();
                        for (int i5 = 0; i5 < lineCount; i5++) {
                            String str_xxx = GameCanvas.readString(dis);
                            GameCanvas.chatHistory.addElement(str_xxx);
                        }
                        break;
                    case 92 : 
                        short dataLen = dis.readShort();
                        if(dataLen > 0){
                            ActionFrame.cachedData = new byte[dataLen];
                            dis.readFully(ActionFrame.cachedData,0,ActionFrame.cachedData.length);
                            GameCanvas.chatLog.add("请按#键进入防外挂界面输入验证码！！",16711680);
                        }
                        break;
                    case 89 : 
                        ActionFrame.announcement = GameCanvas.readString(dis);
                        break;
                    case 107 : 
                        new SkillData().read(count, dis);
                        byte detailId = GameCanvas.localPlayer.detail == null ? (byte) 1 : GameCanvas.localPlayer.getDetail().id;
                        if(detailId > 0){
                            Character.playerState.npcId = 0;
                             if(!GameCanvas.mapLoaded)
                              GameCanvas.showScreen(6+detailId);
                             ActionFrame.refreshView();
                        }
                        
                        break;
                    case 90 : 
                        GameCanvas.canSend = false;
                        int serverCount = dis.read();
                        GameCanvas.serverList.removeAllElements();
                        for (int i5 = 0; i5 < serverCount; i5++) {
                           String labels[] = new String[3];
                           for (int i1 = 0; i1 < 3; i1++) {
                               labels[i1] = GameCanvas.readString(dis);
                           }
                           GameCanvas.serverList.addElement(labels);
                        }
                        GameCanvas.setScene(5);
                        if((ActionFrame.current != null)&&((ActionFrame.current.kind == 188)||(ActionFrame.current.kind == 187)))
                        ActionFrame.current.extraCount = 0;
                        break;
                    case 97 : 
                        byte type = dis.readByte();
                        String value_alloc = GameCanvas.readString(dis);
                        if(type == 1){
                            Character.tempStrE = value_alloc;
                        }else if(type == 2){
                            Character.tempStrF = value_alloc;
                        }else if(type == 3){
                            Character.tempStrH = value_alloc;
                        }else if(type == 4){
                            GameCanvas.localPlayer.note = value_alloc;
                        }else if(type == 5){
                            GameCanvas.localPlayer.title = value_alloc;
                        }else if(type == 6){
                            Character.tempStrG = value_alloc;
                        }else if(type == 7){
                            Character.tempStrB = value_alloc;
                        }else if(type == 8){
                            Character.tempStrA = value_alloc;
                            GameCanvas.setScene(1);
                        }
                        break;
                    case 98 : 
                        byte type_2 = dis.readByte();
                        int val = dis.readInt();
                        if(type_2 == 1){
                            Character.tempE = val;
                        }else if(type_2 == 2){
                            Character.tempF = val;
                        }else if(type_2 == 4){
                            Character.tempI = val;
                        }else if(type_2 == 5){
                            GameCanvas.playMode = ((byte) val);
                        }else if(type_2 == 7){
                            Character.tempP = val;
                        }else if(type_2 == 11){
                            Character.tempG = val;
                        }else if(type_2 == 12){
                            for (int i4 = 0; i4 < ActionFrame.currentKeys.length; i4++) {
                                for (int i5 = 0; i5 < ActionFrame.currentKeys[i4].length; i5++) {

                                    if((ActionFrame.currentKeys[i4][i5] >= 1000)&&(ActionFrame.currentKeys[i4][i5] < 1100)){
                                        int mIdx = (ActionFrame.currentKeys[i4][i5]%1000);
                                        Object[] ss = (Object[])IconTable.slotTable[mIdx];
                                        int[] uu = (int[])ss[1];
                                        uu[0] = uu[1];
                                    }else if(ActionFrame.currentKeys[ActionFrame.selectedTribe][i4] == 214){
                                        GameCanvas.fallbackIconA[0] = GameCanvas.fallbackIconA[1];
                                           
                                    }else if(ActionFrame.currentKeys[ActionFrame.selectedTribe][i4] == 215){
                                        GameCanvas.fallbackIconB[0] = GameCanvas.fallbackIconB[1];
                                    }
                                }
                            }
                        }else if(type_2 == 13){
                            GameCanvas.localPlayer.getDetail().stats[8] = (short)val;
                        }else if(type_2 == 14){
                            Character.tempN = (short)val;
                        }else if(type_2 == 15){
                            Character.tempO = val;                            
                        }else if(type_2 == 16){
                            Character.tempA = val;
                        }else if(type_2 == 17){
                            Character.tempB = val;
                        }else if(type_2 == 18){
                            Character.tempD = val;
                            GameCanvas.chatLog.add("您有新快递请查收！",16711680);
                        }else if(type_2 == 19){
                            UiRenderer.spacingY = val;
                        }
                        break;
                    case 118 : 
                        ActionFrame.itemEntries.removeAllElements();
                        int brandCount = dis.read();
                        for (int i5 = 0; i5 < brandCount; i5++) {
                            byte i1 = dis.readByte();
                            String brand = GameCanvas.readString(dis);
                            ActionFrame.itemEntries.addElement(new Object[]{brand,new Byte(i1)});
                        }
                        break;
                    case 101 : 
                        byte t_interval = dis.readByte();
                        if(t_interval == 0){
                            Character.playerState.hasNameTag = false;
                        }else{
                            Character.playerState.hasNameTag = true;
                            if(t_interval == 1){
                                Character.playerState.isFacingRight = true;
                            }else if(t_interval == 2){
                                Character.playerState.isFacingRight = false;
                            }
                        }
                        break;
                    case 106 : 
                        ActionFrame.fightMode = ((byte) (dis.readByte() - 1));
                        break;
            case 111 : 
                ActionFrame.jobClass.removeAllElements();
                ActionFrame.buyEntries.removeAllElements();
                int jobCount = dis.read();
                if(ActionFrame.current.kind == 126){
                    if(jobCount==0){
                        ActionFrame.current.extraCount = 2;
                        ActionFrame.current.data = new Object[]{new Object[]{null,null},new Vector()};
                    }else{
                        ActionFrame.current.extraCount = 0;
                    }
                }
                for (int i5 = 0; i5 < jobCount; i5++) {
                    int value_2 = dis.readInt();
                    byte flag_11 = dis.readByte();
                    int price = dis.readInt();
                    int stock = dis.readInt();
                    (flag_11 > 0?ActionFrame.jobClass:ActionFrame.buyEntries).addElement(new int[]{value_2,flag_11,price,stock});
                }
                break;
            case 116 : 
                int inventoryCount = dis.read();
                for (int i5 = 0; i5 < inventoryCount; i5++) {
                    Record record = new Record();
                    record.tag = 1;
                    record.body = new Item();
                    byte flag_12 = dis.readByte();
                    record.body.read(flag_12,dis);
                    Item.inventory.addElement(record);
                }
                break;
            case 120 :                
                int value01 = dis.readInt();
                int value02 = dis.readInt();
                GameCanvas.showDialog(count,value01,GameCanvas.readString(dis),2,value02);
                break;
             case 124 : 
                 dis.readByte();
                int noticeCount = dis.read();
                for (int i5 = 0; i5 < noticeCount; i5++) {
                    int date = dis.readInt();
                    String from = GameCanvas.readString(dis);
                    NetItem item_y = new NetItem(date,from);
                    item_y.title = GameCanvas.readString(dis);
                    item_y.count = dis.readByte();
                    
                    GameCanvas.notices.addElement(item_y);
                }
                break;
            case 133 : 
                 GameAction.sharedList.removeAllElements();
                int sharedCount = dis.read();
                for (int i5 = 0; i5 < sharedCount; i5++) {
                    int date = dis.readInt();
                    String from = GameCanvas.readString(dis);
                    NetItem item_y = new NetItem(date,from);
                    item_y.title = GameCanvas.readString(dis);
                    GameAction.sharedList.addElement(item_y);
                }
                if((ActionFrame.current.kind == 149)){
                    if(sharedCount==0){
                        ActionFrame.current.extraCount = 2;
                        ActionFrame.current.data = new Object[]{new Object[]{null,null},new Object[]{new Vector(),ActionFrame.current.data}};
                    }else{
                        ActionFrame.current.extraCount = 0;
                    }
                }
                break;
            case 134 : 
                String thr = "智力问答";
                short data_2 = dis.readShort();
                int from_2 = dis.readInt();                
                NetItem item_y_2 = new NetItem(from_2,thr);
                item_y_2.title = GameCanvas.readString(dis);
                item_y_2.count = dis.readByte();
                item_y_2.level = (short)data_2;
                int pos = 0;
                String temp = item_y_2.title;
                rrr:{
                    int size_11 = item_y_2.count;
                    boolean all = false;
                    down:{
                        for (int i1 = 1; i1 <= size_11; i1++) {
                          String grx = i1 +" ";
                          pos = temp.indexOf(grx,pos);
                          if(pos > -1){
                              String str01 = temp.substring(0,pos);
                              String str02 = temp.substring(pos+2,temp.length());
                              temp = str01+"<确定"+grx+">"+str02;
                          }else{
                              break down;
                          }
                        }
                        item_y_2.title = temp;
                        break rrr;
                    }
                    all = true;
                    if(all){
                        item_y_2.title = item_y_2.title + "\r\n选择答案：";
                        for (int i1 = 1; i1 <= item_y_2.count; i1++) {
                            item_y_2.title = item_y_2.title + "<确定"+i1+" >  ";
                        }
                    }
                }
                while((ActionFrame.current.kind != 157)&&(ActionFrame.current.kind != 0)){
                    ActionFrame.current.moveToNext();
                }
                if((ActionFrame.current.kind != 157)){
                    ActionFrame.current.handleMessage(157, (Object)item_y_2);
                    UiRenderer.mainArea.show(item_y_2.title);
                }else{
                    ActionFrame.sharedData = item_y_2;
                    UiRenderer.mainArea.show(item_y_2.title);
                }
                break;
                case 136: 
                    posX = dis.readByte();
                    posY = dis.readByte();
                    try {
                        Character.playerState.pendingSteps.removeAllElements();
                        Character.tempC = 0;
                        if(Character.playerState.target != null){
                          Character.playerState.target.isSelectedTarget = false;
                          Character.playerState.target = null;
                        }
                        if(GameCanvas.mapRegistry.contains(posY, posX)){
                            Character.playerState.placeAt(posY, posX, Character.playerState.direction, GameCanvas.tileMap);
                            GameActor.targetX = Character.playerState.posX;
                            GameActor.targetY = Character.playerState.posY;
                        }else{
                            Character.playerState.placeAt(GameCanvas.tileMap.getItemPosition(-1), Character.playerState.direction, GameCanvas.tileMap);
                            GameActor.targetX = Character.playerState.posX;
                            GameActor.targetY = Character.playerState.posY;
                            TileMap.lastTrigger = GameCanvas.tileMap.entryPoints[GameCanvas.tileMap.getItemPosition(-1)];
                        }
                        UiRenderer.updateCamera(Character.playerState.posX,Character.playerState.posY,GameCanvas.tileMap);
                        TileMap.drawnX = -1;
                        TileMap.drawnY = -1;
                        TileMap.pendingTile[0] = 0;                                                
                       } catch (Exception e) {
                         e.printStackTrace();
                        }
                        break;
                case 138: 
                    try {
                        int senderId = dis.readInt();
                        String msg = GameCanvas.readString(dis);
                        int prefixIndex = -1;
                        int marker = -1;
                        int[] roodIndex = {15142352,16360995,16360995,16360995,16777215,15142352,16360995,65280,16048403,65280,16777215,16580352};
                        String[] strings = {"【密】","〖密〗","〖留〗","【留】","〖黑〗","【区】","【世】","【帮】","【队】","【茶】","【贸】","【管】"};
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
                        if(((colon = msg.indexOf(":"))==-1)||(prefixIndex == -1)){
                          byte channel = 0;
        
                            if(senderId == -2){
                                channel = (byte)ActionFrame.activeSlot;
                            }else if(senderId == -6){
                                channel = (byte)ActionFrame.secondarySlot;
                            }
                            UiRenderer.addColoredMessage(msg, (roodIndex[10]), channel);
                            if((senderId == -2)||(senderId == -6)){
                               GameCanvas.chatLog.add(msg, 16711680); 
                            }
                            break;                            
                        }
                        String id_2 = msg.substring(3,colon);
                        if(prefixIndex >= 0 && prefixIndex <= 3 && (prefixIndex!=1)){
                            GameCanvas.unreadCount++;
                        }
                        String im_head = msg.substring(0,3);
                        String content = msg.substring(colon,msg.length());
                        msg = (im_head + "<角色"+id_2+","+senderId+">")+content;
                        byte channel = 0;
        
                        if(prefixIndex > 4&&prefixIndex < 7||prefixIndex > 8&&prefixIndex < 11){
                             channel = (byte)ActionFrame.pendingGroup;
                        }
                        else if(prefixIndex >= 0&&prefixIndex < 5){
                            channel = (byte)ActionFrame.pendingRange;
                        }
                        else if(prefixIndex == 8){
                            channel = (byte)ActionFrame.pendingMode;
                        }
                        else if(prefixIndex == 7){
                            channel = (byte)ActionFrame.pendingAction;
                        }
                        UiRenderer.addColoredMessage(msg, (roodIndex[prefixIndex]), channel);
                        } catch (Exception e) {
                          e.printStackTrace();
                        }
                        break;
                case 60 : 
                    GameCanvas.tileMap.doors.removeAllElements();
                    int groupCount = dis.read();
                    SceneObject.nameTable = new String[groupCount];
                    SceneObject.dataBytes = new byte[groupCount*2];
                    for (int i_3 = 0; i_3 < groupCount;i_3++) {
                        SceneObject.nameTable[i_3] = GameCanvas.readString(dis);
                        short packed = dis.readShort();
                        boolean exclude = false;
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
                          SceneObject obj = new SceneObject();
                          obj.level = (byte) i_3;
                          obj.flipped = exclude;
                          obj.gridX = cellX;
                          obj.gridY = cellY;
                          obj.depth = depth;
                          obj.itemId = dis.readShort();
                          obj.offsetX = dis.readByte();
                          obj.offsetY = dis.readByte();
                          if(i_10 == (objCount/2)){
                              SceneObject.dataBytes[i_3*2] = obj.offsetX;
                              SceneObject.dataBytes[i_3*2+1] = obj.offsetY;
                          }
                          GameCanvas.tileMap.doors.addElement(obj);
                          obj.attach(GameCanvas.tileMap);
                        }
                    }
                    break;
                case 61 : 
                    short[] visibleIds = new short[(dis.read())];
                    for (int i_10 = 0; i_10 < visibleIds.length; i_10++) {
                        visibleIds[i_10] = dis.readShort();
                    }
                    for (int i_10 = 0; i_10 < GameCanvas.tileMap.doors.size(); i_10++) {
                        SceneObject obj = (SceneObject)GameCanvas.tileMap.doors.elementAt(i_10);
                        boolean exclude = false;
                        for (int i1 = 0; i1 < visibleIds.length; i1++) {
                            if(visibleIds[i1] == obj.itemId){
                                exclude = true;
                                obj.visible = true;
                                break;
                            }
                        }
                        if(!exclude){
                            if(obj.visible){
                               obj.visible = false;
                               obj.layout(GameCanvas.tileMap);
                            }
                        }
                    }
                    break;
                case 63 : 
                    for (int i_11 = 0; i_11 < GameCanvas.tileMap.doors.size(); i_11++) {
                        SceneObject obj = (SceneObject)GameCanvas.tileMap.doors.elementAt(i_11);
                        if(obj.visible){
                            obj.visible = false;
                            obj.layout(GameCanvas.tileMap);
                        }
                    }
                    break;
                case 69 : 
                    SceneObject obj_trigger = new SceneObject();
                    obj_trigger = TileMap.findTrigger(dis.readShort());
                    if(obj_trigger != null){
                        obj_trigger.visible = true;
                    }
                    break;
                case 68 : 
                    int triggerCount = dis.read();

                    for (int i_11 = 0; i_11 < triggerCount; i_11++) {
                        short triggerId = dis.readShort();
                        SceneObject obj_trigger_x = TileMap.findTrigger(triggerId);
                        if(obj_trigger_x != null){
                            obj_trigger_x.visible = true;
                        }
                    }
                    break;
                case 70 : 
                    for (int i_11 = 0; i_11 < GameCanvas.tileMap.entries.size(); i_11++) {
                        SceneObject obj_trigger_m = (SceneObject)GameCanvas.tileMap.entries.elementAt(i_11);
                        obj_trigger_m.visible = false;
                    }
                    break;
                case 62 : 
                    int actionCount = dis.read();
                    for (int i_11 = 0; i_11 < actionCount; i_11++) {
                        short objectId = dis.readShort();
                        GameAction action_16 = TileMap.findObject(objectId);
                        if(action_16 != null){
                            action_16.focus = 0;
                        }
                    }
                    break;
                case 58 : 
                    if(dis.readByte() == 1){
                        GameCanvas.localPlayer.getDetail().id = 0;
                    }
                    break;
                case 76 : 
                    new ExtraData().read(count, dis);
                    break;
                case 95 : 
                    int itemCount = dis.read();
                    for (int i5 = 0; i5 < itemCount; i5++) {
                        Record record = new Record();
                        record.body = new Item();
                        record.body.itemId = dis.readInt();
                        record.body.name = GameCanvas.readString(dis);
                        record.body.grade = dis.readByte();
                        record.tag = dis.readByte();
                        record.body.value = dis.readInt();
                        Item.shopItems.addElement(record);
                    }
                    break;
                case 113 : 
                    ActionFrame.listEntries.removeAllElements();
                    byte listCount = dis.readByte();
                    for (int i5 = 0; i5 < listCount; i5++) {
                        String s = GameCanvas.readString(dis);
                        byte flag = dis.readByte();
                        String s1 = GameCanvas.readString(dis);
                        String s2 = GameCanvas.readString(dis);
                        String s3 = GameCanvas.readString(dis);
                        ActionFrame.listEntries.addElement(new Object[]{s,new Byte(flag),s1,s2,s3});
                    }
                    break;
                case 126 : 
                case 127 : 
                    new Packet().read(count, dis);
                    break;
                case 137 : 
                    GameCanvas.pageIndex = dis.readInt();
                    GameCanvas.pageCount = dis.readInt();
                    int historyCount = dis.read();
                    for (int i5 = 0; i5 < historyCount; i5++) {
                        int roleId = dis.readInt();
                        String line = GameCanvas.readString(dis);
                        // the last 12 characters hold a suffix, the rest is the role name
                        String suffix = line.substring(line.length()-12,line.length()-1);
                        String roleName = line.substring(0,line.length()-12);
                        UiRenderer.addColoredMessage("<角色"+roleName+","+roleId+">"+suffix+":"+GameCanvas.readString(dis), 15142352, ActionFrame.activeSlot);
                    }
                    break;
                case 142 : 
                    GameCanvas.chatHistory.removeAllElements();
                    GameCanvas.chatHistory.addElement(GameCanvas.readString(dis));
                    int extraLines = dis.read();
                    for (int i5 = 0; i5 < extraLines; i5++) {
                        GameCanvas.chatHistory.addElement(GameCanvas.readString(dis));
                    }
                    break;
                case 147 : 
                    byte dialogFlag = dis.readByte();
                    GameCanvas.showDialog(count, dis.readInt(), GameCanvas.readString(dis), 2, (int) dialogFlag);
                    break;
                case 148 : 
                    GameCanvas.readString(dis);
                    GameCanvas.readString(dis);
                    break;
                default : 
                    break;
                }
               }
        }catch(Exception e){
            e.printStackTrace();
            String ee = e.toString();
            GameCanvas.showDialog(-1,1, ee+"cmd: "+count, -1);
            GameCanvas.waiting = false;
            throw e;
           }finally{
            this.pendingPayload = null;
        }
    }
    
     public final void run(){
         try{
         new NetworkClient(GameCanvas.handler,"server.example:8899/game/center",3);
         }catch(Exception ee){
             
         }
         while(!GameCanvas.isShuttingDown){
            try{
               now = lastTick;
               if(deadline < 50L){
                   deadline = 50L;
               }
               synchronized(this){
                  Thread.yield();
                  wait(deadline);
               }
               lastTick = now = System.currentTimeMillis();
               if (Character.playerState.recentlyHit && (now - Character.lastHitTime) > 5000L && currentTick == 0) {
                 Character.playerState.recentlyHit = false;
               }
               if (currentTick > -1) {
                 GameCanvas.networkThread.onTimer(currentTick, now);
                 lastTick = System.currentTimeMillis();
               }
               deadline = retryDelay - (lastTick - now);
            }catch(Exception ex){
                ex.printStackTrace();
            }
            
        }
    }
    
    public final void write(int cmd, DataOutputStream dos) throws Exception{
        switch (cmd) {
            case 0 : 
                dos.writeByte(Character.playerState.tileX);
                dos.writeByte(Character.playerState.tileY);
                dos.writeByte(Character.playerState.direction - 1);
                this.pendingPayload = null;
                break;
            case 1 : {
                GameCanvas.canSend = false;
                String[] dd = (String[])this.pendingPayload;
                GameCanvas.writeString(dos,dd[0]);
                GameCanvas.writeString(dos,dd[1]);
                dos.writeInt(GameCanvas.localPlayer.entityId);
                GameCanvas.writeString(dos,"1."+Tribe.appTitle);
                break;
            }
            case 2 : 
                GameCanvas.canSend = false;
                GameCanvas.writeString(dos,Character.tempStrA);
                GameCanvas.writeString(dos,"1."+Tribe.appTitle);
                break;
            case 3 : {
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
                dos.writeInt(((Integer)this.pendingPayload).intValue());
                break;
            case 5 : {
                Object[] args = (Object[])this.pendingPayload;
                int[] ds = (int[])args[0];
                GameCanvas.writeString(dos,(String)args[1]);
                dos.writeByte(ds[0]);
                dos.writeByte(ds[1]);
                dos.writeByte(ds[2]);
                break;
            }
            case 6 : 
            case 109 : 
                dos.writeInt(-1);
                break;
            case 7 : {
                Object[][] entries = GameCanvas.idMap.entries();
                byte b = 0;
                if(entries!=null)
                    b = (byte)entries.length;
                dos.writeByte(b);
                for (int i = 0; i < b; i++) {
                    dos.writeInt(((Integer)entries[i][0]).intValue());
                }
                GameCanvas.idMap.clear();
                break;
            }
            case 9 : {
                String[] dd = (String[])this.pendingPayload;
                GameCanvas.writeString(dos,dd[0]);
                GameCanvas.writeString(dos,dd[1]);
                GameCanvas.writeString(dos,dd[2]);
                GameCanvas.writeString(dos,dd[3]);
                break;
            }
            case 10 : {
                GameCanvas.canSend = false;
                String[] dd = (String[])this.pendingPayload;
                GameCanvas.writeString(dos,dd[0]);
                GameCanvas.writeString(dos,dd[1]);
                GameCanvas.writeString(dos,dd[2]);
                GameCanvas.writeString(dos,"1."+Tribe.appTitle);
                break;
            }
            case 11 : {
                dos.writeByte(Character.playerState.tileX);
                dos.writeByte(Character.playerState.tileY);
                int[] y = (int[])this.pendingPayload;
                dos.writeInt(y[0]);
                dos.writeByte(y[1]);
                dos.writeByte(y[2]);
                break;
            }
            case 16 : 
            case 141 : 
                dos.writeByte((byte)((int[])this.pendingPayload)[1]);
                break;
            case 19 : 
            case 25 : 
            case 28 : 
            case 31 : 
            case 36 : 
            case 40 : 
            case 54 : {
                int is[] = (int[])this.pendingPayload;
                dos.writeInt(is[0]);
                dos.writeByte((byte)is[1]);
                break;
            }
            case 23 : 
                dos.writeBoolean(Character.playerState.busy);
                break;
            case 27 : {
                int[] is = (int[])this.pendingPayload;
                if(is[0] == 100){
                    dos.writeByte(is[1]);
                }else{
                    dos.writeByte(is[0]);
                }
                break;
            }
            case 29 : 
                GameCanvas.writeString(dos,(String)((Object[])this.pendingPayload)[1]);
                break;
            case 32 : 
                dos.writeInt(GameCanvas.pageOffset);
                dos.writeInt(20);
                break;
            case 33 : 
                dos.writeByte(((int[])this.pendingPayload)[0]);
                break;
            case 38 : 
                GameCanvas.writeString(dos,ActionFrame.pointerX);
                dos.writeInt(GameCanvas.pageOffset);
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
                dos.writeShort(((Short)this.pendingPayload).shortValue());
                break;
            case 47 : {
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
                dos.writeByte(((Byte)this.pendingPayload).byteValue());
                break;
            case 58 : 
                dos.writeByte(UiRenderer.codeOf(GameCanvas.localPlayer.getDetail().id));
                break;
            case 64 : {
                Object[] dd_11 = (Object[])this.pendingPayload;
                byte[] czz = (byte[])dd_11[0];
                dos.writeByte(czz[0]);
                dos.writeByte(czz[1]);
                GameCanvas.writeString(dos,(String)dd_11[1]);
                dos.writeInt(GameCanvas.pageOffset);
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
                dos.writeLong(GameCanvas.sessionHigh);
                dos.writeLong(GameCanvas.sessionLow);
                break;
            }
            case 84 : {
                Object[] d_9 = (Object[])this.pendingPayload;
                short[] dd = (short[])d_9[0];
                dos.writeShort(dd[0]);
                dos.writeShort(dd[1]);
                GameCanvas.writeString(dos,(String)d_9[1]);
                dos.writeLong(GameCanvas.sessionHigh);
                dos.writeLong(GameCanvas.sessionLow);
                break;
            }
            case 85 : 
                dos.writeBoolean(Character.playerState.isRiding);
                break;
            case 86 : {
                short[] ids = (short[])this.pendingPayload;
                // first element holds the count of the ids that follow
                dos.writeByte(ids[0]);
                for (int i = 0; i < ids[0]; i++) {
                    dos.writeShort(ids[i + 1]);
                }
                break;
            }
            case 87 : 
                dos.writeInt(((Integer)this.pendingPayload).intValue());
                dos.writeLong(GameCanvas.sessionHigh);
                dos.writeLong(GameCanvas.sessionLow);
                break;
            case 88 : 
                dos.writeLong(GameCanvas.sessionHigh);
                dos.writeLong(GameCanvas.sessionLow);
                break;
            case 90 : {
                String value = "";
                GameCanvas.writeString(dos,value);
                break;
            }
            case 92 : 
                GameCanvas.writeString(dos,(String)this.pendingPayload);
                break;
            case 94 : {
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
                dos.writeInt((Integer)uu_dd_1011[0]);
                GameCanvas.writeString(dos,(String)uu_dd_1011[1]);
                GameCanvas.writeString(dos,(String)uu_dd_1011[2]);
                GameCanvas.writeString(dos,(String)uu_dd_1011[3]);
                dos.writeInt((Integer)uu_dd_1011[4]);
                break;
            }
            case 115 : {
                GameCanvas.writeString(dos,"");
                String value_2 = (String)this.pendingPayload;
                GameCanvas.writeString(dos,value_2);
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
                GameCanvas.writeString(dos,(String)uu_dd_nn_2[1]);
                GameCanvas.writeString(dos,(String)uu_dd_nn_2[2]);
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
                dos.writeInt(GameCanvas.pageOffset);
                dos.writeInt(10);
                break;
            case 138 : {
                Object[] d2 = (Object[])this.pendingPayload;
                dos.writeInt(((Integer)d2[0]).intValue());
                GameCanvas.writeString(dos,(String)d2[1]);
                break;
            }
            case 139 : 
                dos.writeByte((Integer)this.pendingPayload);
                dos.writeLong(GameCanvas.sessionHigh);
                dos.writeLong(GameCanvas.sessionLow);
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
                GameCanvas.writeString(dos,(String)uu_dd_nn_4[0]);
                GameCanvas.writeString(dos,(String)uu_dd_nn_4[1]);
                break;
            }
            default: return;
        }
        }

    
    public static boolean exiting = false;
}
