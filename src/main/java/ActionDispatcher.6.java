import java.io.DataInputStream;
import java.util.Vector;

public final class ActionDispatcher extends GameConst {

   public static void handleAction(int action, Object data) {
      mainGame.step = 0;
      switch(action) {
         case 33: {
            Buddy buddy = (Buddy)data;
            if(MainCanvas.localNpc.npcId != buddy.playerId) {
               MainCanvas.postMessage(new Integer(buddy.playerId), 53);
               MainCanvas.messageBox.showText("Đã gửi lời mời,Đợi trả lời", 16711680);
               popState();
            }
            return;
         }
         case 34: {
            Buddy buddy = (Buddy)data;
            if(MainCanvas.localNpc.npcId != buddy.playerId) {
               MainCanvas.postMessage(new Integer(buddy.playerId), 17);
               MainCanvas.messageBox.showText("Đã gửi lời mời,Đợi trả lời", 16711680);
               popState();
               if(Npc.session.lastSeenTime != null) {
                  Npc.session.lastSeenTime.active = false;
                  Npc.session.lastSeenTime = null;
               }
            }
            return;
         }
         case 35:
         case 123:
         case 124:
         case 236:
         case 237:
            clearPanelState();
            mainGame = newState(mainGame, data, action);
            notifyState(action);
            return;
         case 36:
         case 37: {
            Buddy buddy = (Buddy)data;
            if(MainCanvas.localNpc.npcId != buddy.playerId) {
               buddy.relation = 1;
               if(action == 37) {
                  MainCanvas.addDialog(24, buddy.playerId, "Bạn muốn" + buddy.nick + "Danh sách đen làm gì?", 1, 5, buddy.nick);
               } else {
                  MainCanvas.netThread.sendRequest(buddy, 24);
               }

               popState();
            }
            return;
         }
         case 39: {
            Buddy buddy = (Buddy)data;
            if(MainCanvas.localNpc.npcId != buddy.playerId) {
               if(MainCanvas.itemTier == 1 || MainCanvas.itemTier == 2 || MainCanvas.itemTier == 3) {
                  MainCanvas.postMessage(new Integer(buddy.playerId), 30);
               } else {
                  MainCanvas.addDialog(-1, 1, "Bạn không cần phải làm điều này", -1);
               }

               popState();
            }
            return;
         }
         case 45: {
            Buddy buddy = (Buddy)data;
            if(MainCanvas.localNpc.npcId != buddy.playerId) {
               buddy.relation = 4;
               MainCanvas.netThread.sendRequest(buddy, 24);
               MainCanvas.messageBox.showText("Đã gửi lời mời,Đợi trả lời", 16711680);
               popState();
            }
            return;
         }
         case 46: {
            Buddy buddy = (Buddy)data;
            int index;
            if(MainCanvas.localNpc.npcId != buddy.playerId && (index = Buddy.friendList.indexOf(buddy)) != -1) {
               Buddy friend = (Buddy)Buddy.friendList.elementAt(index);
               MainCanvas.addDialog(24, friend.playerId, "Bạn cần phải" + friend.nick + "Để cắt đứt quan hệ?", 1, 2, friend.nick);
               popState();
            }
            return;
         }
         case 50:
         case 51:
         case 52:
         case 53:
         case 54:
         case 55:
         case 56: {
            Buddy buddy = (Buddy)data;
            int selected = (Integer)selectedObject;
            MainCanvas.postMessageNow(new int[]{buddy.playerId, selected}, 36);
            popState();
            return;
         }
         case 57:
            MainCanvas.postMessage((Object)null, 89);
            ChatInputForm.showInputForm(0, MainCanvas.inputForm);
            return;
         case 58: {
            Buddy buddy = (Buddy)data;
            if(!Npc.session.leader) {
               MainCanvas.addDialog(-1, 1, "Bạn không phải là đội trưởng!", -1);
            } else if(buddy.playerId != MainCanvas.localNpc.npcId) {
               MainCanvas.postMessage(new Integer(buddy.playerId), 22);
               popState();
               popState();
            }
            return;
         }
         case 59: {
            Buddy buddy = (Buddy)data;
            if(!Npc.session.leader) {
               MainCanvas.addDialog(-1, 1, "Bạn không phải là đội trưởng!", -1);
            } else if(buddy.playerId != MainCanvas.localNpc.npcId) {
               MainCanvas.postMessage(new Integer(buddy.playerId), 21);
               popState();
            }
            return;
         }
         case 60:
            if(Npc.session.leader) {
               MainCanvas.messageBox.showText("Bạn là đội trưởng!", 16711680);
            } else if(Npc.session.inTeam && MainCanvas.tradeTarget != null) {
               if(Npc.session.inTeam && !Npc.session.leader && !Npc.session.following) {
                  Npc.session.following = true;
                  MainCanvas.postMessageNow((Object)null, 23);
                  MainCanvas.messageBox.showText("Đã bước vào nhà nước để thực hiện theo các hướng chính để huỷ bỏ theo!", 65280);
                  popState();
                  popState();
                  popState();
               }
            } else {
               MainCanvas.messageBox.showText("Đội trưởng ko có trong map này", 16711680);
            }
            return;
         case 62:
            MainCanvas.postMessage((Object)null, 20);
            popState();
            return;
         case 63:
            tipText = "";
            handleAction(139, new Object[]{data, "Thiết lập các phím số:"});
            return;
         case 65:
         case 239: {
            Buddy buddy = (Buddy)data;
            buddy.relation = (byte)(action == 65?6:7);
            MainCanvas.netThread.sendRequest(buddy, 24);
            popState();
            popState();
            popState();
            return;
         }
         case 100: {
            Vector entries = (Vector)data;
            Object[] entry = (Object[])entries.elementAt(mainGame.index);
            byte type = ((Byte)entry[1]).byteValue();
            String first = (String)entry[2];
            String second = (String)entry[3];
            String message = (String)entry[4];
            if(type == 1) {
               MainCanvas.playerName = first;
               MainCanvas.playerPass = second;
               MainCanvas.addDialog(105, -1, message, 1, (byte)3);
            } else if(type == 2) {
               MainCanvas.playerName = first;
               MainCanvas.playerPass = second;
               MainCanvas.addDialog(113, -1, message, 1, (byte)3);
            } else if(type == 3) {
               MainCanvas.modeMap = first;
               if(second.length() == 0) {
                  MainCanvas.addDialog(110, -1, message, 1, (byte)3);
               } else {
                  int value = Integer.parseInt(second, 10);
                  if(value / 10 == 2) {
                     MainCanvas.addDialog(114, value, message, 1, (byte)3);
                  } else {
                     MainCanvas.addDialog(111, value, message, 1, (byte)3);
                  }
               }
            } else {
               MainCanvas.modeMap = first;
               MainCanvas.addDialog(110, -1, message, 1, (byte)3);
            }
            return;
         }
         case 115:
            itemTier = (byte)((itemTier + 1) % 4);
            return;
         case 119:
            MainCanvas.addDialog(39, ((Buddy)data).playerId, "Bạn có thực sự muốn để khởi động một cuộc chiến tranh?", 1);
            return;
         case 165: {
            Buddy buddy = (Buddy)data;
            if(MainCanvas.localNpc.npcId != buddy.playerId) {
               MainCanvas.postMessage(new Integer(buddy.playerId), 93);
               backgroundImage = null;
               popState();
            }
            return;
         }
         case 173:
            if(mainGame.previousState.stateCode == 163) {
               popState();
            } else {
               Buddy buddy;
               screen = buddy = (Buddy)data;
               handleAction(70, buddy);
            }

            ChatInputForm.showInputForm(0, MainCanvas.inputForm);
            return;
         case 183:
            clearFields();
            mainGame = newState(mainGame, data, action);
            notifyState(action);
            return;
         case 186:
            mainGame = newState((GameCore)null, data, action);
            notifyState(action);
            MainCanvas.gameState = 1;
            return;
         case 187:
         case 188:
         case 190:
            if(action != 187 && action != 188) {
               if(MainCanvas.serverUrls[0].length() == 0) {
                  mainGame = newState(mainGame, data, 188);
                  notifyState(188);
                  return;
               }

               MainCanvas.serverNames = MainCanvas.serverUrls[0].length() > 0?MainCanvas.serverUrls:(String[])MainCanvas.savedServers.elementAt(0);
               NetworkThread.defaultUrl = MainCanvas.serverNames[1];
               Connection.hostName = MainCanvas.serverNames[2];
               Connection.port = MainCanvas.serverNames[3];
               Connection.path = MainCanvas.serverNames[4];
               if(MainCanvas.loader != null) {
                  MainCanvas.loader.stop();
                  MainCanvas.loader = null;
               }

               if(MainCanvas.netThread == null) {
                  if(MainCanvas.savedCount < 3) {
                     new NetworkThread2(MainCanvas.savedCount).start();
                     Thread.yield();

                     // give the background connection time to come up
                     try {
                        Thread.sleep(5000L);
                     } catch (Exception e) {
                     }
                  }

                  if(MainCanvas.netThread == null) {
                     MainCanvas.netThread = MainCanvas.savedCount == 1?new NetworkThread(MainCanvas.gameCanvas, 13):(MainCanvas.savedCount < 10?new NetworkThread(MainCanvas.gameCanvas, 12):(MainCanvas.savedCount > 11 && MainCanvas.savedCount != 14?new NetworkThread(MainCanvas.gameCanvas, MainCanvas.savedCount):new Connection(MainCanvas.gameCanvas, MainCanvas.savedCount)));
                  }
               }

               MainCanvas.postMessage(new String[]{Npc.lastSender, Npc.lastMessage}, 1);
               return;
            }

            mainGame = newState(mainGame, data, action);
            notifyState(action);
            return;
         case 199:
            if(mainGame.stateCode == 49) {
               if(MainCanvas.maxIndex >= 0) {
                  MainCanvas.scrollPos = MainCanvas.maxIndex;
                  Buddy.blacklist.removeAllElements();
                  MainCanvas.postMessage((Object)null, 32);
               }

               popState();
            } else if(mainGame.stateCode == 232) {
               if(MainCanvas.scrollPos - 20 >= 0) {
                  MainCanvas.scrollPos -= 20;
                  Buddy.blacklist.removeAllElements();
                  MainCanvas.postMessage((Object)null, 38);
               }

               popState();
            } else if(mainGame.stateCode == 222) {
               if(MainCanvas.maxIndex >= 0) {
                  MainCanvas.scrollPos = MainCanvas.maxIndex;
                  NetRecord.cachedRecords.removeAllElements();
                  MainCanvas.postMessage(selectedObject, 64);
               }

               popState();
            }

            mainGame.index = 0;
            mainGame.scrollOffset = 0;
            return;
         case 200:
            if(mainGame.stateCode == 49) {
               if(MainCanvas.scrollMax > 0) {
                  MainCanvas.scrollPos = MainCanvas.scrollMax;
                  Buddy.blacklist.removeAllElements();
                  MainCanvas.postMessage((Object)null, 32);
               }

               popState();
            } else if(mainGame.stateCode == 232) {
               if(MainCanvas.scrollPos + 20 < MainCanvas.scrollMax) {
                  MainCanvas.scrollPos += 20;
                  Buddy.blacklist.removeAllElements();
                  MainCanvas.postMessage((Object)null, 38);
               }

               popState();
            } else if(mainGame.stateCode == 174) {
               if(MainCanvas.scrollMax >= 0) {
                  MainCanvas.scrollPos = MainCanvas.scrollMax;
                  DrawUtil.chatAreas[chatChannel].refresh();
                  MainCanvas.postMessage((Object)null, 137);
               }

               popState();
            } else if(mainGame.stateCode == 222) {
               if(MainCanvas.scrollMax > 0) {
                  MainCanvas.scrollPos = MainCanvas.scrollMax;
                  NetRecord.cachedRecords.removeAllElements();
                  MainCanvas.postMessage(selectedObject, 64);
               }

               popState();
            }

            mainGame.index = 0;
            mainGame.scrollOffset = 0;
            return;
         case 202:
            ((GameItem)data).requestUse();
            popState();
            return;
         case 204:
            popState();
            popState();
            return;
         case 207: {
            popState();
            Object[] args = (Object[])data;
            Object[] options = (Object[])args[0];
            Object key = args[1];
            String[] names = (String[])options[0];
            int[] icons = (int[])options[1];
            int[] ids = (int[])options[2];
            // key encodes row in the tens digit and 1-based column in the units digit
            int slot = Integer.parseInt((String)key);
            hotkeyIcons[slot / 10][slot % 10 - 1] = icons[mainGame.index];
            hotkeyIds[slot / 10][slot % 10 - 1] = ids[mainGame.index];
            hotkeyLabels[slot / 10][slot % 10 - 1] = "<\u56fe\u6807" + icons[mainGame.index] + ">" + names[mainGame.index];
            popState();
            return;
         }
         case 209:
            if(mainGame.stateCode == 186) {
               mainGame = newState(mainGame, data, action);
               notifyState(action);
               return;
            }

            if(mainGame.stateCode == 12) {
               MainCanvas.postMessage((Object)null, 8);
               NetworkThread2.userId = -1;
               if(!Config.enabled) {
                  mainGame = newState(mainGame, (Object)null, 209);
                  notifyState(209);
                  return;
               }
            }
            return;
         case 217: {
            NetRecord record = (NetRecord)data;
            if(record.ingredients == null) {
               return;
            }

            Item item = record.ingredients[0].item;
            mainGame = newState(mainGame, Item.forId(item.id), 21);
            notifyState(21);
            return;
         }
         case 218: {
            NetRecord record = (NetRecord)data;
            ItemStack[] stacks = new ItemStack[record.ingredients.length - 1];
            popState();
            for(int i = 1; i < record.ingredients.length; ++i) {
               int index = Item.inventory.indexOf(record.ingredients[i].item);
               if(index == -1) {
                  MainCanvas.messageBox.showText("Đánh mất" + record.ingredients[i].item.name + "!", 16711680);
                  return;
               }

               stacks[i - 1] = (ItemStack)Item.inventory.elementAt(index);
               if(stacks[i - 1].count < record.ingredients[i].count) {
                  MainCanvas.messageBox.showText(stacks[i - 1].item.name + "Số lượng là chưa đủ!", 16711680);
                  return;
               }
            }

            MainCanvas.netThread.sendRequest(record, 128);
            return;
         }
         case 220: {
            int gemIndex = (Integer)data;
            MainCanvas.addDialog(129, gemIndex, "Bạn có chắc chắn muốn riêng" + Gems.names[gemIndex] + "Gem làm gì?", 1, gemItems[0].id);
            mainGame.previousState.previousState.selection = 0;
            gemItems = new Item[5];
            popState();
            popState();
            return;
         }
         case 224: {
            Buddy buddy = (Buddy)data;
            if(buddy.playerId != MainCanvas.localNpc.npcId) {
               MainCanvas.postMessage(mainGame.stateCode == 61 && Npc.session.inTeam && buddy.playerId == ((Npc)MainCanvas.teamMembers.elementAt(0)).npcId?new Integer(-1):new Integer(buddy.playerId), 87);
            }

            while(mainGame.stateCode != 0) {
               popState();
            }
            return;
         }
         case 228:
         case 229:
         case 230:
         case 231: {
            Buddy buddy = (Buddy)data;
            buddy.relation = (byte)(action - 228);
            MainCanvas.netThread.sendRequest(buddy, 146);
            return;
         }
         case 233: {
            DrawUtil.chatArea.clear();
            NetRecord record = (NetRecord)data;
            MainCanvas.netThread.sendRequest(record, 65);
            mainGame = newState(mainGame, record, action);
            return;
         }
         default:
            mainGame = newState(mainGame, data, action);
            notifyState(action);
            return;
      }
   }

   private static String loadResourceString() {
      try {
         DataInputStream dataInputStream = new DataInputStream(Tribe.gameCanvas.getClass().getResourceAsStream("/zcxy.bin"));
         short length = dataInputStream.readShort();
         StringBuffer buffer = new StringBuffer();

         for(int i = 0; i < length; ++i) {
            buffer.append(dataInputStream.readChar());
         }

         return buffer.toString();
      } catch (Exception e) {
         return "";
      }
   }

   public static synchronized GameCore newState(GameCore previous, Object data, int code) {
      GameCore state = new GameCore();
      state.previousState = previous;
      state.data = data;
      state.stateCode = (short)code;
      return state;
   }
}
