/*
 * Runs one map action: it builds the actor that stands for it, builds a menu of numeric operation
 * codes, fetches that menu's data from the server, and carries out the entry the player picks.
 * buildMenu fills entries once, and requestAction sends the matching server request. read stores
 * each reply by packet type in pending, menuItems, entries or shared item lists. executeEntry
 * turns a chosen op code into a dialog, panel or frame message, and describeOp gives the label for
 * the same codes. The pending list for each slotKey is shared through the static entryCache.
 * setActive(true) clears the loaded state so the next call rebuilds the menu and fetches again.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Also serves as its own PacketCodec: write sends the key for an outgoing request, and read
 * decodes the reply into this object's lists.
 */
public final class GameAction implements PacketCodec {

   /**
    * Built by buildRequest. setState and updateSelection write its aiState without a null check,
    * so buildRequest must run before either of them.
    */
   public GameActor request;

   /**
    * Starts at -1. setState and updateSelection copy every new value into request.aiState as well.
    */
   public byte focus = -1;

   public String title;

   /**
    * Key into entryCache and the value write puts on the wire. In read type 52, a value of 0 sends
    * the records to Item.warehouseItems instead of pending.
    */
   public short slotKey;

   /**
    * Its absolute value picks the menu layout. A negative value also makes buildMenu ask for quest
    * entries (request 41).
    */
   public byte kind;

   public int rank;

   public byte arg;

   public byte code;

   /**
    * Guards buildMenu so it runs once. Only setActive(true) clears it again.
    */
   public boolean loaded;

   /**
    * Each element is an Object[] whose [0] is a Byte op code. Quest entries added by read type 41
    * use op 0 and carry the Quest at [1].
    */
   public Vector entries;

   /**
    * Filled by read type 104 with {Byte 104, NetItem} pairs. executeEntry op 104 asks the server
    * again only while this list is empty.
    */
   public Vector menuItems = new Vector();

   /**
    * Server data for the current menu. When requestAction creates it, the same Vector is stored in
    * entryCache, so every GameAction with this slotKey shares it.
    */
   public Vector pending;

   public static LruCache tileCache = new LruCache(16);

   /**
    * Maps Short(slotKey) to the pending Vector, letting a rebuilt or duplicate action reuse data
    * already fetched.
    */
   public static LruCache entryCache = new LruCache(32);

   public static LruCache iconCache = new LruCache(16);

   /**
    * Indexed by op - 2 for ops 2 to 9, so its eight entries cover that range exactly.
    */
   public static final String[] skillNames = {"\u5357\u5c11\u6797", "\u8944\u9633\u536b", "\u6e05\u98ce\u5be8", 
           "\u6155\u5bb9\u5e9c", "\u65b0\u804c\u4e1a", "\u65b0\u804c\u4e1a", 
           "\u65b0\u804c\u4e1a", "\u65b0\u804c\u4e1a"};

   /**
    * Indexed by op - 21 for ops 21 to 25, which are five entries.
    */
   public static final String[] guildOps = {"\u9000\u51fa\u5e2e\u4f1a", "\u89e3\u6563\u5e2e\u4f1a", "\u5347\u7ea7\u5e2e\u4f1a", 
           "\u6350\u732e2\u5343", "\u6350\u732e1\u4e07"};

   /**
    * Indexed by op - 40 for ops 40 to 46, which are seven entries.
    */
   public static final String[] marriageOps = {"\u62dc\u5e08", "\u7533\u8bf7\u7ed3\u5a5a", "\u7533\u8bf7\u79bb\u5a5a", 
           "\u4e3e\u529e\u5a5a\u5bb4", "\u5f69\u793c\u4efb\u52a1", "\u7231\u795e\u4efb\u52a1", "\u8bc1\u5a5a\u4efb\u52a1"};

   /**
    * Indexed by op - 84 for ops 84 to 94, which are eleven entries. executeEntry sends the same 0
    * to 10 offset with message 158.
    */
   public static final String[] craftOps = {"\u6750\u6599\u5408\u6210", "\u88c5\u5907\u6253\u5b54", "\u88c5\u5907\u9576\u5d4c", 
           "\u5b9d\u77f3\u5206\u79bb", "\u88c5\u5907\u5f3a\u5316", "\u5b9d\u77f3\u5408\u6210", 
           "\u88c5\u5907\u5347\u7ea7", "\u88c5\u5907\u7cbe\u70bc", "\u88c5\u5907\u62c6\u89e3", 
           "\u88c5\u5907\u666e\u901a\u4fee\u7406", "\u88c5\u5907\u7279\u6b8a\u4fee\u7406"};

   public static Image[] frontImages;

   public static Image[] backImages;

   public static Vector sharedList = new Vector();

   public final void buildRequest(TileMap map) {
      // The third argument is the key modulo 100. For example, slotKey 1234 gives 34.
      this.request = new GameActor(2, this.slotKey, this.slotKey % 100);
      this.request.displayName = this.title;
      // code is passed as the row and arg as the column. The same pair is then kept as the actor's
      // anchor.
      this.request.setTileByRowCol(this.code, this.arg, this.request.direction, map);
      // hp and maxHp both start at rank, so the actor begins at full health.
      this.request.hp = this.rank;
      this.request.maxHp = this.rank;
      this.request.anchorX = this.code;
      this.request.anchorY = this.arg;
   }

   public final void buildMenu() {
      // Once loaded is set, later calls do nothing until setActive(true) clears it.
      if(!this.loaded) {
         this.loaded = true;
         // Reuses the existing Vector when there is one, so holders of the old reference see the
         // rebuilt list.
         if(this.entries == null) {
            this.entries = new Vector(16);
         } else {
            this.entries.removeAllElements();
         }

         byte type;
         // Type 10 skips every type-specific entry and gets only the trailing 104 and the optional
         // 57.
         if((type = (byte)UiRenderer.absolute(this.kind)) != 10) {
            // May be null. requestAction creates and caches the list when it sends a request.
            this.pending = (Vector)entryCache.get(new Short(this.slotKey));
            switch(type) {
            // Type 104 returns at once, so its menu holds a single 104 entry. It gets no trailing
            // 104, no 57 and no quest request, even when kind is negative.
            case 104:
               this.entries.addElement(new Object[]{new Byte((byte)104)});
               return;
            default:
               // Every other type lists its own code first, and the extras below follow it.
               this.entries.addElement(new Object[]{new Byte(type)});
               if(type == 20) {
                  this.entries.addElement(new Object[]{new Byte((byte)23)});
                  this.entries.addElement(new Object[]{new Byte((byte)33)});
                  this.entries.addElement(new Object[]{new Byte((byte)24)});
                  this.entries.addElement(new Object[]{new Byte((byte)25)});
                  this.entries.addElement(new Object[]{new Byte((byte)38)});
                  this.entries.addElement(new Object[]{new Byte((byte)81)});
                  this.entries.addElement(new Object[]{new Byte((byte)21)});
                  this.entries.addElement(new Object[]{new Byte((byte)22)});
               }

               byte tail;
               if(type >= 26 && type <= 32) {
                  // up to two lower crafting levels, never below 26
                  int lowest = type - 3;
                  // Example: type 28 gives lowest 25 and adds 27 then 26. Type 26 adds nothing.
                  // Type 32 adds 31 and 30.
                  for(int level = type - 1; level > lowest && level >= 26; --level) {
                     this.entries.addElement(new Object[]{new Byte((byte)level)});
                  }

                  this.entries.addElement(new Object[]{new Byte((byte)93)});
                  this.entries.addElement(new Object[]{new Byte((byte)94)});
                  this.entries.addElement(new Object[]{new Byte((byte)87)});
                  // The tail code chosen in each branch is appended once, after that branch's
                  // extras.
                  tail = 92;
               } else if(type == 81) {
                  this.entries.addElement(new Object[]{new Byte((byte)95)});
                  this.entries.addElement(new Object[]{new Byte((byte)97)});
                  this.entries.addElement(new Object[]{new Byte((byte)98)});
                  this.entries.addElement(new Object[]{new Byte((byte)82)});
                  tail = 76;
               } else if(type == 82) {
                  this.entries.addElement(new Object[]{new Byte((byte)73)});
                  tail = 75;
               } else if(type == 80) {
                  this.entries.addElement(new Object[]{new Byte((byte)36)});
                  this.entries.addElement(new Object[]{new Byte((byte)37)});
                  this.entries.addElement(new Object[]{new Byte((byte)56)});
                  tail = 35;
               } else if(type == 40) {
                  this.entries.addElement(new Object[]{new Byte((byte)39)});
                  this.entries.addElement(new Object[]{new Byte((byte)60)});
                  this.entries.addElement(new Object[]{new Byte((byte)61)});
                  this.entries.addElement(new Object[]{new Byte((byte)62)});
                  this.entries.addElement(new Object[]{new Byte((byte)63)});
                  tail = 64;
               } else if(type == 48) {
                  this.entries.addElement(new Object[]{new Byte((byte)49)});
                  tail = 65;
               } else if(type == 41) {
                  this.entries.addElement(new Object[]{new Byte((byte)43)});
                  this.entries.addElement(new Object[]{new Byte((byte)44)});
                  this.entries.addElement(new Object[]{new Byte((byte)45)});
                  this.entries.addElement(new Object[]{new Byte((byte)46)});
                  tail = 42;
               } else if(type == 53) {
                  this.entries.addElement(new Object[]{new Byte((byte)54)});
                  this.entries.addElement(new Object[]{new Byte((byte)100)});
                  this.entries.addElement(new Object[]{new Byte((byte)71)});
                  tail = 72;
               } else if(type == 55) {
                  this.entries.addElement(new Object[]{new Byte((byte)71)});
                  tail = 72;
               } else if(type == 56) {
                  this.entries.addElement(new Object[]{new Byte((byte)78)});
                  this.entries.addElement(new Object[]{new Byte((byte)36)});
                  tail = 37;
               } else if(type == 58) {
                  this.entries.addElement(new Object[]{new Byte((byte)59)});
                  tail = 70;
               } else if(type == 67) {
                  this.entries.addElement(new Object[]{new Byte((byte)68)});
                  this.entries.addElement(new Object[]{new Byte((byte)69)});
                  this.entries.addElement(new Object[]{new Byte((byte)77)});
                  tail = 74;
               } else if(type == 84) {
                  this.entries.addElement(new Object[]{new Byte((byte)85)});
                  this.entries.addElement(new Object[]{new Byte((byte)86)});
                  this.entries.addElement(new Object[]{new Byte((byte)88)});
                  this.entries.addElement(new Object[]{new Byte((byte)89)});
                  this.entries.addElement(new Object[]{new Byte((byte)90)});
                  tail = 91;
               } else if(type == 79) {
                  tail = 120;
               } else {
                  // A type with no branch here leaves the switch without a tail. It still gets the
                  // trailing 104 and optional 57, so type 50 yields [50, 104] plus maybe 57.
                  if(type != 99) {
                     break;
                  }

                  tail = 73;
               }

               this.entries.addElement(new Object[]{new Byte(tail)});
            }
         }

         // Every menu built past this point ends with op 104, which executeEntry uses to request
         // the item list.
         this.entries.addElement(new Object[]{new Byte((byte)104)});
         // Op 57 is added only while Character.tempStrB has fewer than 3 characters.
         if(Character.tempStrB.length() < 3) {
            this.entries.addElement(new Object[]{new Byte((byte)57)});
         }

         // The quest reply (read type 41) appends op 0 entries after the ones built here and then
         // calls updateSelection.
         if(this.kind < 0) {
            GameCanvas.dispatcher.dispatch(this, 41);
         }
      }

   }

   public final void requestAction() {
      // The first call only builds the menu. A request goes out only on a later call, after loaded
      // has been set.
      if(!this.loaded) {
         this.buildMenu();
         return;
      }

      byte type;
      // Here the type comes from Math.abs, while buildMenu uses UiRenderer.absolute.
      if((type = (byte)Math.abs(this.kind)) != 10) {
         this.pending = (Vector)entryCache.get(new Short(this.slotKey));
         // When cached data exists, only type 50 asks again. Its reply refills the static
         // Item.tradeItems rather than pending, so the cached list is left as it is.
         if(this.pending != null && this.pending.size() != 0) {
            if(type == 50) {
               GameCanvas.dispatcher.dispatch(this, 50);

               try {
                  Thread.sleep(50L);
               } catch (Exception e) {
                  ;
               }
            }
         } else {
            // Maps the menu type to a request code: 50, 52, 83 and 104 send themselves, 80 sends
            // 34 and 119 sends 121. Every other type sends nothing.
            byte request = -1;
            switch(type) {
            case 50:
            case 52:
            case 83:
            case 104:
               request = type;
               break;
            case 80:
               request = 34;
               break;
            case 119:
               request = 121;
               break;
            default:
               break;
            }

            if(request != -1) {
               // The empty list is cached and assigned before dispatching, because read types 34
               // and 83 add to pending without a null check.
               this.pending = new Vector();
               entryCache.put(new Short(this.slotKey), this.pending);
               GameCanvas.dispatcher.dispatch(this, request);

               try {
                  // Pauses 50 ms after each dispatch, and any exception from the sleep is ignored.
                  Thread.sleep(50L);
               } catch (Exception e) {
                  ;
               }
            }
         }
      }
   }

   /**
    * Needs request to be non-null, so buildRequest must have run first.
    */
   public final void setState(byte state) {
      this.request.aiState = state;
      this.focus = state;
   }

   public final void updateSelection() {
      // 2 wins at once; otherwise 0 beats 1, and -1 means no matching quest
      int result = -1;
      if(this.entries != null) {
         int size;
         // An empty list skips the loop, and result is still -1, so focus and aiState both end up
         // -1.
         if((size = this.entries.size()) == 0) {
            this.focus = -1;
         }

         for(int i = 0; i < size; ++i) {
            Object[] entry = (Object[])this.entries.elementAt(i);
            // Only quest entries (op 0) count. Other menu codes are ignored here.
            if(((Byte)entry[0]).byteValue() == 0) {
               Quest quest;
               if((quest = (Quest)entry[1]).status == 2) {
                  this.focus = 2;
                  this.request.aiState = 2;
                  return;
               }

               // Example: statuses [1, 3] first set 1, then 3 raises the result to 0. Statuses [3,
               // 1] stay at 0, because 1 applies only while the result is still -1.
               if(quest.status == 3 || quest.status == 0 || quest.status == 6 || quest.status == 7) {
                  result = 0;
               } else if((quest.status == 1 || quest.status == 8 || quest.status == 10) && result == -1) {
                  result = 1;
               }
            }
         }

         // The result is written to both focus and the actor's aiState so the two stay the same.
         this.focus = (byte)result;
         this.request.aiState = (byte)result;
      }
   }

   /**
    * index must be a valid position in entries. The method returns false only when entries is
    * empty, and true for every op, including codes with no case, such as 57 or 10.
    */
   public final boolean executeEntry(int index) {
      if(this.entries.size() <= 0) {
         return false;
      } else {
         Object[] entry = (Object[])this.entries.elementAt(index);
         byte op;
         switch(op = ((Byte)entry[0]).byteValue()) {
         case 0:
            Quest quest = (Quest)entry[1];
            // Message 23 shows the quest. A quest with status 2 also gets Quest.setAreaState with
            // 1 and this action's slotKey.
            ActionFrame.current.handleMessage(23, quest);
            if(quest.status == 2) {
               Quest.setAreaState(quest, 1, this.slotKey);
            }
            break;
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
         case 9:
            // Allowed only while skillLevel is below 2. It stores -op as a marker, so op 4 sets
            // -4, and the dialog shows skillNames[2].
            if(GameCanvas.player.getDetail().skillLevel < 2) {
               GameCanvas.player.getDetail().skillLevel = (byte)(-op);
               GameCanvas.showDialog(58, -1, "\u53ea\u80fd\u5b66\u4e60\u4e00\u4e2a\u95e8\u6d3e\u6b66\u529f\uff01\u4f60\u613f\u610f\u5b66\u4e60<\u989c\u827240f651>" + skillNames[op - 2] + "<\u989c\u8272ffffff>\u6b66\u529f\u5417?", 1);
            }
            break;
         case 20:
            ActionFrame.inputBuffer = "";
            ActionFrame.current.handleMessage(139, new Object[]{new int[]{-20, 29}, "\u5e2e\u4f1a\u540d\u79f0\uff1a"});
            break;
         case 21:
         case 22:
         case 23:
         case 24:
         case 25:
            // Dialog 33 receives op - 20 (1 to 5). Op 33 below uses the same dialog with 6.
            GameCanvas.showDialog(33, op - 20, "\u60a8\u8981 " + guildOps[op - 21] + " \u5417\uff1f", 1);
            break;
         case 26:
         case 27:
         case 28:
         case 29:
         case 30:
         case 31:
         case 32:
            Packet packet;
            (packet = new Packet()).mode = (byte)(15 + (op - 26) * 10);
            // The shared Packet.batch is emptied before sending, so no entries from an earlier
            // send go with this packet.
            Packet.batch.removeAllElements();
            GameCanvas.dispatcher.send(packet, 130);
            ActionFrame.current.handleMessage(221, (Object)null);
            break;
         case 33:
            GameCanvas.showDialog(33, 6, "\u60a8\u8981\u4e0a\u7f34\u4ee4\u724c\u5417\uff1f", 1);
            break;
         case 35:
            ActionFrame.current.handleMessage(136, (Object)null);
            break;
         case 36:
            ActionFrame.clearSelection();
            ActionFrame.refreshView();
            ActionFrame.current.handleMessage(18, (Object)null);
            break;
         case 37:
            ActionFrame.clearSelection();
            ActionFrame.refreshView();
            ActionFrame.current.handleMessage(103, (Object)null);
            break;
         case 38:
            Friend.requestList.removeAllElements();
            GameCanvas.openPanel((Object)null, 145);
            ActionFrame.current.handleMessage(226, (Object)null);
            break;
         case 39:
            GameCanvas.showDialog(27, 10, "\u60a8\u8981\u8fdb\u884c\u5347\u7ea7\u5e08\u7236\u8d44\u683c\u5417\uff1f", 1);
            break;
         case 40:
            // Op 40 stops here when player.count is over 10. Otherwise it falls through to the
            // team check and then to the confirm dialog.
            if(GameCanvas.player.count > 10) {
               GameCanvas.showDialog(-1, 1, "\u62dc\u5e08\u7b49\u7ea7\u5fc5\u987b\u5c0f\u4e8e10\u7ea7!", -1);
               break;
            }
         case 41:
         case 44:
         case 45:
         case 46:
            // Ops 40, 41, 44, 45 and 46 need the player in a team. Op 42 joins below and skips
            // this check.
            if(!Character.playerState.inTeam) {
               GameCanvas.showDialog(-1, 1, "\u5fc5\u987b\u7ec4\u961f\u624d\u80fd " + marriageOps[op - 40], -1);
               break;
            }
         case 42:
            // The dialog argument is op - 37, so op 40 passes 3 and op 46 passes 9. The label
            // comes from marriageOps[op - 40].
            GameCanvas.showDialog(27, op - 37, "\u60a8\u8981\u8fdb\u884c " + marriageOps[op - 40] + " \u5417\uff1f", 1);
            break;
         case 43:
            // Op 43 opens panel 27 directly with {6, 1} instead of a confirm dialog.
            GameCanvas.openPanel(new int[]{op - 37, 1}, 27);
            break;
         case 47:
         case 66:
            // Passes the cached pending list, which may still be null if no request has been made.
            ActionFrame.current.handleMessage(2, this.pending);
            break;
         case 48:
            GameCanvas.openPanel(new Object[]{new Integer(-3), "gmsc"}, 138);
            break;
         case 49:
            GameCanvas.openPanel(new Object[]{new Integer(-3), "gmcj"}, 138);
            break;
         case 50:
            ActionFrame.current.handleMessage(95, (Object)null);

            try {
               Thread.sleep(50L);
            } catch (Exception e) {
               ;
            }
            break;
         case 52:
            if(this.pending == null) {
               break;
            }

            // Every pending record is tagged 99 before a new frame is built on top of the current
            // one and replaces it.
            int count = this.pending.size();

            for(int i = 0; i < count; ++i) {
               ((Record)this.pending.elementAt(i)).tag = 99;
            }

            ActionFrame.current = ActionFrame.createFrame(ActionFrame.current, this.pending, 125);
            break;
         case 53:
         case 54:
            GameCanvas.openPanel(new Integer(op - 53), 139);
            break;
         case 55:
            GameCanvas.openPanel(new Integer(6), 99);
            ActionFrame.current.handleMessage(17, (Object)null);
            break;
         case 56:
            GameCanvas.openPanel((Object)null, 111);
            ActionFrame.current.handleMessage(126, (Object)null);
            break;
         case 58:
            ActionFrame.inputBuffer = "";
            ActionFrame.current.handleMessage(139, new Object[]{new int[]{-3, 138}, "\u8f93\u5165\u63a8\u8350\u4eba\u7f16\u53f7\uff1a"});
            break;
         case 59:
            GameCanvas.openPanel(new Object[]{new Integer(-3), "gmb"}, 138);
            break;
         case 60:
         case 61:
         case 62:
         case 63:
         case 64:
         case 65:
            // Ops 60 to 65 open panel 57 with a Byte value from 0 to 5.
            GameCanvas.openPanel(new Byte((byte)(op - 60)), 57);
            break;
         case 67:
         case 68:
            // Op 67 sends message 145 with 7, and op 68 sends message 146 with 8.
            ActionFrame.current.handleMessage(145 + (op - 67), new Integer(op - 67 + 7));
            break;
         case 69:
            ActionFrame.current.handleMessage(30, (Object)null);
            break;
         case 70:
            GameCanvas.openPanel(new Object[]{new Integer(-3), "gmr"}, 138);
            break;
         case 71:
         case 72:
         case 73:
         case 74:
         case 75:
         case 76:
            // Ops 71 to 76 open panel 122 with a Byte value from 1 to 6.
            GameCanvas.openPanel(new Byte((byte)(op - 70)), 122);
            break;
         case 77:
            GameCanvas.openPanel(new int[]{4, 0}, 117);
            break;
         case 78:
            GameAction notice;
            (notice = new GameAction()).slotKey = -2;
            notice.title = "\u4fe1\u606f\u516c\u544a";
            notice.kind = 104;
            notice.arg = -100;
            notice.loaded = true;
            notice.requestAction();
            ActionFrame.current.handleMessage(148, notice);
            break;
         case 79:
            GameCanvas.openPanel(new int[]{-1, 0, 0}, 135);
            ActionFrame.current.moveToNext();
            break;
         case 80:
            ActionFrame.current.handleMessage(135, (Object)null);
            GameCanvas.openPanel((Object)null, 89);
            break;
         case 81:
            GameCanvas.menuIndex = 0;
            ActionFrame.inputBuffer = "";
            ActionFrame.current.handleMessage(139, new Object[]{new int[]{-30, 38}, "\u5e2e\u4f1a\u540d\u79f0\uff1a"});
            break;
         case 82:
            GameCanvas.openPanel(new Integer(0), 87);
            break;
         case 83:
            Object[] data = (Object[])ActionFrame.current.data;
            ActionFrame.current.handleMessage(210, data[1]);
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
            // Ops 84 to 94 become 0 to 10, the same offsets used for craftOps.
            ActionFrame.current.handleMessage(158, new Integer(op - 84));
            break;
         case 95:
         case 97:
         case 98:
            // Ops 95, 97 and 98 open panels 140, 142 and 143 for GameCanvas.targetId. Op 97 also
            // sends message 238.
            GameCanvas.openPanel(new Short(GameCanvas.targetId), 140 + op - 95);
            if(op == 97) {
               ActionFrame.current.handleMessage(238, (Object)null);
            }
            break;
         case 99:
            GameCanvas.openPanel(new Short(this.slotKey), 144);
            break;
         case 100:
            GameCanvas.openPanel(new Integer(5), 99);
            ActionFrame.current.handleMessage(137, (Object)null);
            break;
         case 104:
            // The item list is requested only while menuItems is empty. Read type 104 refills it,
            // and the frame message is sent either way.
            if(this.menuItems.isEmpty()) {
               GameCanvas.dispatcher.send(this, 104);
            }

            ActionFrame.current.handleMessage(138, this);
            break;
         case 119:
            if(this.pending == null) {
               break;
            }

            ActionFrame.current.handleMessage(141, this.pending);
            break;
         case 120:
            ActionFrame.current.handleMessage(144, (Object)null);
            // The queued messages are cleared and the main area reloaded and cleared before panel
            // 124 opens.
            GameCanvas.messageQueue.removeAllElements();
            UiRenderer.mainArea.reload();
            UiRenderer.mainArea.clearAll();
            GameCanvas.openPanel((Object)null, 124);
         }

         return true;
      }
   }

   /**
    * Returns an empty string for any code without a case, such as 10 or 57. The switch uses the
    * value UiRenderer.absolute gives for id, while the array lookups use id itself.
    */
   public static String describeOp(int id) {
      String result = "";
      byte type;
      switch(type = (byte)UiRenderer.absolute(id)) {
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
         // Before a skill is learned, the label names skillNames[id - 2]. After one is learned, it
         // names the entry at the stored skillLevel - 2.
         if(GameCanvas.player.getDetail().skillLevel < 2) {
            result = (new StringBuffer()).append("\u5b66\u4e60").append(skillNames[id - 2]).append("\u6b66\u529f").toString();
         } else {
            result = (new StringBuffer()).append("\u4f60\u5df2\u5b66\u4e60").append(skillNames[GameCanvas.player.getDetail().skillLevel - 2]).append("\u7684\u6b66\u529f\uff01").toString();
         }
         break;
      case 20:
         result = "\u521b\u7acb\u5e2e\u4f1a";
         break;
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
         result = guildOps[id - 21];
         break;
      case 26:
      case 27:
      case 28:
      case 29:
      case 30:
      case 31:
      case 32:
         // Example: id 28 gives 15 + 2 * 10 = 35 as the number in the label.
         result = (new StringBuffer()).append(15 + (id - 26) * 10).append("\u7ea7\u88c5\u5907\u6253\u9020").toString();
         break;
      case 33:
         result = "\u4e0a\u7f34\u4ee4\u724c";
         break;
      case 35:
         result = "\u6392\u884c\u699c";
         break;
      case 36:
         result = "\u7269\u54c1\u7ade\u62cd";
         break;
      case 37:
         result = "\u7269\u54c1\u62cd\u5356";
         break;
      case 38:
         result = "\u540c\u76df\u5217\u8868";
         break;
      case 39:
         result = "\u5347\u7ea7\u5e08\u7236\u8d44\u683c";
         break;
      case 40:
      case 41:
      case 42:
      case 43:
      case 44:
      case 45:
      case 46:
         result = marriageOps[id - 40];
         break;
      case 47:
         result = "\u519b\u9700\u4efb\u52a1";
         break;
      case 48:
         result = "\u65b0\u90ce\u6307\u4ee4";
         break;
      case 49:
         result = "\u65b0\u5a18\u6307\u4ee4";
         break;
      case 50:
         result = "\u7269\u54c1\u5b58\u53d6";
         break;
      case 52:
         result = "\u7269\u54c1\u4ea4\u6613";
         break;
      case 53:
         result = "\u95e8\u6d3e\u6311\u6218\u8d5b";
         break;
      case 54:
         result = "\u6b66\u6797\u4e89\u9738\u8d5b";
         break;
      case 55:
         result = "\u5f53\u524d\u79ef\u5206";
         break;
      case 56:
         result = "\u80a1\u7968\u5e02\u573a";
         break;
      case 57:
         result = "\u514d\u8d39\u6ce8\u518c";
         break;
      case 58:
         result = "\u6307\u5b9a\u63a8\u8350\u4eba";
         break;
      case 59:
         result = "\u83b7\u53d6\u81ea\u5df1\u7f16\u53f7";
         break;
      case 60:
         result = "\u5956\u52b1\u67e5\u770b";
         break;
      case 61:
         result = "\u9b45\u529b\u5956\u52b1";
         break;
      case 62:
         result = "\u7ecf\u9a8c\u5956\u52b1";
         break;
      case 63:
         result = "20\u7ea7\u5956\u52b1";
         break;
      case 64:
         result = "30\u7ea7\u5956\u52b1";
         break;
      case 65:
         result = "\u559c\u7cd6\u5151\u6362";
         break;
      case 66:
         result = "\u5e2e\u4f1a\u4efb\u52a1";
         break;
      case 67:
      case 68:
         // Ids 67 and 68 read GameCanvas.menuLabels[0] and [1].
         result = GameCanvas.menuLabels[id - 67];
         break;
      case 69:
         result = "\u4ec7\u4eba\u699c";
         break;
      case 70:
         result = "\u7b49\u7ea7\u6c47\u62a5";
         break;
      case 71:
         result = "\u6311\u6218\u8d5b\u5956\u52b1";
         break;
      case 72:
         result = "\u4e89\u9738\u8d5b\u5956\u52b1";
         break;
      case 73:
         result = "\u6218\u4e89\u5956\u52b1";
         break;
      case 74:
         result = "\u653b\u57ce\u6218\u5956\u52b1";
         break;
      case 75:
         result = "\u5347\u7ea7\u79f0\u53f7";
         break;
      case 76:
         result = "\u57ce\u4e3b\u6bcf\u65e5\u5956\u52b1";
         break;
      case 77:
         result = "\u6d17\u7ea2\u84dd\u540d";
         break;
      case 78:
         result = "\u4fe1\u606f\u516c\u544a";
         break;
      case 79:
         result = "\u667a\u529b\u95ee\u7b54";
         break;
      case 80:
         result = "\u516c\u544a\u67e5\u770b";
         break;
      case 81:
         result = "\u5e2e\u4f1a\u641c\u7d22";
         break;
      case 82:
         result = "\u4f20\u9001\u6218\u573a";
         break;
      case 83:
         result = "\u642d\u4e58\u5217\u8868";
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
         result = craftOps[id - 84];
         break;
      case 95:
         result = "\u653b\u57ce\u7533\u8bf7";
         break;
      case 97:
         result = "\u653b\u57ce\u60c5\u62a5";
         break;
      case 98:
         result = "\u653b\u57ce\u5f00\u542f";
         break;
      case 99:
         result = "\u4e0a\u7f34\u4ee4\u724c";
         break;
      case 100:
         result = "\u9ad8\u624b\u6392\u540d";
         break;
      case 104:
         result = "\u8be2\u95ee";
         break;
      case 119:
         result = "\u5151\u6362";
         break;
      case 120:
         result = "\u6709\u5956\u7ade\u731c";
      }

      return result;
   }

   public final void setActive(boolean active) {
      // Turning off empties the lists but leaves loaded set, so buildMenu will not refill entries
      // until setActive(true) is called.
      if(!active) {
         if(this.entries != null) {
            this.entries.removeAllElements();
         }

         if(this.menuItems != null) {
            this.menuItems.removeAllElements();
         }
      } else {
         // Turning on clears loaded and drops the cached list for this slotKey, so the next
         // requestAction rebuilds the menu and a later call fetches fresh data.
         this.loaded = false;
         entryCache.remove(new Short(this.slotKey));
         this.pending = null;
      }

   }

   public final void write(int type, DataOutputStream stream) throws Exception {
      // Every request type except 50 carries the slotKey as a 16-bit value. Type 50 sends an empty
      // body.
      if(type != 50) {
         stream.writeShort(this.slotKey);
      }

   }

   public final void read(int type, DataInputStream stream) throws Exception {
      switch(type) {
      case 26: {
         // Each count is one unsigned byte from read(), so 0 to 255. If the stream ends, read()
         // returns -1 and the loop runs no times.
         int count = stream.read();
         // Type 26 creates pending if needed and otherwise empties it before adding the decoded
         // SkillData records.
         if(this.pending == null) {
            this.pending = new Vector();
         } else {
            this.pending.removeAllElements();
         }

         for(int i = 0; i < count; ++i) {
            SkillData skill;
            (skill = new SkillData()).read(type, stream);
            this.pending.addElement(skill);
         }
         break;
      }
      case 34: {
         int count = stream.read();
         // Needs pending to be non-null. requestAction creates it before sending request 34 for
         // menu type 80.
         this.pending.removeAllElements();

         for(int i = 0; i < count; ++i) {
            Quest quest;
            (quest = new Quest()).questId = stream.readShort();
            quest.name = GameCanvas.readString(stream);
            quest.description = GameCanvas.readString(stream);
            this.pending.addElement(quest);
            // Every listed quest is forced to status 18 after decoding, whatever read put in it.
            quest.status = 18;
            quest.view.setText(quest.description);
         }
         break;
      }
      case 41: {
         int count = stream.read();

         for(int i = 0; i < count; ++i) {
            Quest quest;
            (quest = new Quest()).read(stream.read(), stream);
            // Quests with a status other than 0 or 6 are kept only if Quest.instances already
            // holds an equal one, found with indexOf. That stored instance replaces the newly read
            // one, and otherwise the quest is skipped.
            if(quest.status != 0 && quest.status != 6) {
               int position;
               if((position = Quest.instances.indexOf(quest)) < 0) {
                  continue;
               }

               quest = (Quest)Quest.instances.elementAt(position);
            }

            // Needs entries to be non-null, which buildMenu ensures before it asks for request 41.
            this.entries.addElement(new Object[]{new Byte((byte)0), quest});
         }

         // Called after all quests are appended, so focus reflects the whole list.
         this.updateSelection();
         return;
      }
      case 50: {
         // Type 50 fills the shared static Item.tradeItems, emptying it first, so pending is left
         // as it is.
         Item.tradeItems.removeAllElements();
         int count = stream.read();

         for(int i = 0; i < count; ++i) {
            Record record;
            (record = new Record()).body = new Item();
            record.body.itemId = stream.readInt();
            record.body.name = GameCanvas.readString(stream);
            record.body.iconId = stream.readByte();
            record.tag = stream.readByte();
            record.body.tier = stream.readInt();
            Item.tradeItems.addElement(record);
         }
         break;
      }
      case 52: {
         int count = stream.read();

         for(int i = 0; i < count; ++i) {
            Record record;
            (record = new Record()).body = new Item();
            // Every record is tagged 99, the same tag executeEntry op 52 sets before opening its
            // frame.
            record.tag = 99;
            record.body.itemId = stream.readInt();
            record.body.name = GameCanvas.readString(stream);
            record.body.iconId = stream.readByte();
            record.body.kind = stream.readByte();
            // Masking makes the signed short unsigned, so a raw -1 becomes 65535.
            record.body.price = 65535 & stream.readShort();
            (this.slotKey == 0 ? Item.warehouseItems : this.pending).addElement(record);
         }
         break;
      }
      case 83: {
         int count = stream.read();

         for(int i = 0; i < count; ++i) {
            String name = GameCanvas.readString(stream);
            short first = stream.readShort();
            short second = stream.readShort();
            // Each entry is {name, Short, Short}. pending must already exist, as requestAction
            // ensures for type 83.
            this.pending.addElement(new Object[]{name, new Short(first), new Short(second)});
         }
         break;
      }
      case 104: {
         // The old list is cleared first, so a repeated reply replaces the menu rather than adding
         // to it.
         this.menuItems.removeAllElements();
         int count = stream.read();

         for(int i = 0; i < count; ++i) {
            int itemId = stream.readInt();
            // Labels are numbered from 1, so the first item becomes "1." followed by its text.
            String label = (new StringBuffer()).append(i + 1).append(".").append(GameCanvas.readString(stream)).toString();
            NetItem item = new NetItem(itemId, label);
            this.menuItems.addElement(new Object[]{new Byte((byte)104), item});
         }
         break;
      }
      case 121: {
         int count = stream.read();
         // Type 121 creates pending if needed and otherwise empties it, then adds one NetItem per
         // record, each with its own title.
         if(this.pending == null) {
            this.pending = new Vector();
         } else {
            this.pending.removeAllElements();
         }

         for(int i = 0; i < count; ++i) {
            int itemId = stream.readInt();
            String label = GameCanvas.readString(stream);
            String itemTitle = GameCanvas.readString(stream);
            NetItem item;
            (item = new NetItem(itemId, label)).title = itemTitle;
            this.pending.addElement(item);
         }
         break;
      }
      default:
         break;
      }
   }
}
