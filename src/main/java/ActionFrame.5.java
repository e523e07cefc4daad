import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ActionFrame {
   public short kind;
   public int selectedIndex;
   public int count;
   public int column;
   public int row;
   public int activeListId;
   public ActionFrame parentFrame;
   public Object data;
   public static Object sharedData;
   public static ActionFrame sbCurrentState;
   public static String si_Name = "";
   public static String atmPwd = "";
   public static byte[] rawBuffer;
   public static String statusText = "";
   public static String hintText = "";
   public int pointerX;
   public int pointerY;
   public int touchState;
   public String[] buttonLabels = new String[]{"查看", "确定", "返回"};
   public static int trace_point = 0;
   public static Vector waitingList = new Vector<>();
   public static Vector resultList = new Vector<>();
   /**
    * This picks the frameImage pair used by every panel, as index currentFrame << 1 and the one
    * after it.
    */
   public static byte currentFrame = 3;
   public static final int[][] defaultActionIds = {{1000, 179, 14, 181, 211, 182, 2, 180, 212},
         {1000, -1, -1, -1, -1, -1, -1, 203, 223}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}};
   public static Image equipBarImage;
   public static Image arrowImage;
   public static Image[] frameImage;
   public static Image[] classIcons;
   public static Image backgroundImage;
   /**
    * There is one row per equipment slot, and index 1 is rewritten per item type at draw time.
    */
   public static byte[][] itemEffectFrames = {{1, 37, 0, 0}, {1, 37, 0, 0}, {1, 37, 0, 0}, {1, 37, 0, 0}, {1, 37, 0, 0},
         {1, 37, 0, 0}, {1, 37, 0, 0}, {1, 37, 0, 0}};
   public static int frameCounter;

   private void show_charDetail(Graphics g, ActionFrame frame, Character character, int x, int y, int w, int h) {
      show_actionListFrame(g, frame, x, y, w, h, true);
      // The 18 covers the 9-pixel inset at top and bottom, and the two line heights are the title
      // and button rows. With h 200 and lineHeight 20 this gives 200 - 18 - 40 + 2 = 144.
      int listHeight = h - 18 - GameCanvas.lineHeight * 2 + 2;
      int upperHeight = listHeight - GameCanvas.fontHeight;
      int labelWidth = GameCanvas.g_defFont.stringWidth("姓名：");
      int fontHeight = GameCanvas.fontHeight;
      // The centering width uses the fixed text "[88]" instead of the real count, so the header
      // position does not depend on the count value.
      int topX = x + (w - (classIcons[0].getHeight() + GameCanvas.g_defFont.stringWidth(character.name + "[88]"))) / 2;
      int topY = y + 9 + (GameCanvas.lineHeight - classIcons[character.classType].getHeight()) / 2;
      g.drawImage(classIcons[character.classType], topX, topY, 0);
      GameCanvas.drawBorderString(g, character.name + "[" + character.count + "]", topX + classIcons[character.classType].getWidth(), y + 9 + (GameCanvas.lineHeight - fontHeight) / 2, 0, 0xffffff);
      int bottomX = x + 15;
      int bottomY = y + h - 9 - GameCanvas.lineHeight + (GameCanvas.lineHeight - fontHeight) / 2;
      if (frame.kind == 19) {
         buttonLabels[1] = "刷新";
      }

      GameCanvas.drawBorderString(g, frame.buttonLabels[1], bottomX, bottomY, 0, 16776960);
      GameCanvas.drawBorderString(g, frame.buttonLabels[2], x + w - 15, bottomY, 24, 16776960);
      if (frame.kind == 15) {
         // For this panel, focus value 1 means an attribute row and 2 means the save button. The
         // row wraps over the five attributes.
         frame.activeListId = GameCanvas.boundingIt(frame.activeListId, 3);
         frame.row = GameCanvas.wrappingIt(frame.row, 5);
         int panelX = x + 4;
         int panelY = y + GameCanvas.lineHeight + 9 - 1;
         int statsHeight = GameCanvas.fontHeight * 3 + 8;
         // frameImage is laid out in pairs: the even index is the normal frame and the odd index
         // is the highlighted one. With currentFrame 3 that is images 6 and 7.
         drawScorllFrame(g, frameImage[currentFrame << 1], panelX, panelY, w - 8, upperHeight - statsHeight, 0, 1);
         drawScorllFrame(g, frameImage[currentFrame << 1], panelX, panelY + upperHeight - statsHeight - 1, w - 8, statsHeight + fontHeight, 0, 0);
         GameCanvas.ibRank.source = frame;
         GameCanvas.ibRank.paintArea(g, false);
         g.setColor(gMailListDetail[currentFrame][2]);
         g.fillRect(panelX + 4, panelY + listHeight - fontHeight, w - 16, fontHeight);
         int lineStartX = x + w / 2 - 25;
         // Despite its name this holds a y coordinate: the top of the potential box. The x span
         // comes from lineStartX to lineStartX + 50.
         int lineEndX = y + GameCanvas.lineHeight + 9 - 1 + listHeight - fontHeight + 1;
         g.setColor(gMailListDetail[currentFrame][6]);
         g.fillRect(lineStartX, lineEndX, 50, 10);
         g.setColor(gMailListDetail[currentFrame][1]);
         g.drawLine(lineStartX, lineEndX + 10, lineStartX + 50, lineEndX + 10);
         g.drawLine(lineStartX + 50, lineEndX, lineStartX + 50, lineEndX + 10);
         GameCanvas.drawBorderString(g, "潜能", lineStartX - 4, lineEndX, 24, 0xffffff);
         int saveColor = 0xffffff;
         if (sbCurrentState.activeListId == 2) {
            saveColor = 0xffff00;
            GameCanvas.drawHollowFrame(g, lineStartX + 50 + 5, lineEndX, GameCanvas.g_defFont.stringWidth("保存"), fontHeight, 0xffff00);
         }

         GameCanvas.drawBorderString(g, "保存", lineStartX + 50 + 5, lineEndX, 0, saveColor);
         // Touch state 1 (press) only moves the focus. State 2 (release) posts command -5 and
         // clears touchState, so one release fires the command once.
         if (GameCanvas.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, lineStartX + 50 + 5 - 1, lineEndX - 1, GameCanvas.g_defFont.stringWidth("保存") + 2, fontHeight + 2)) {
            if (frame.touchState == 1) {
               frame.activeListId = 2;
            } else if (frame.touchState == 2) {
               frame.touchState = 0;
               GameEngine.pendingCommand = -5;
            }
         }

         // The number shown is the stored potential plus the points not yet saved.
         GameCanvas.drawNumber(g, character.getDetail().statBase[8] + Character.addPotential, lineStartX + 2, lineEndX + 4, 16776960);
         String[] attrBase = new String[]{"力量：", "根骨：", "体魄：", "慧心：", "身法："};
         String[] opBase = new String[]{"+攻击+命中", "+闪避+生命", "+防御+生命", "+重击+命中", "+重击+闪避"};
         // These three arrays and statBase[9..13] must keep the same attribute order, because
         // index i is shared across all of them.
         int[] attrAdd = new int[]{Character.addStrength, Character.addConstitution, Character.addPhysique, Character.addWisdom, Character.addAgility};

         for(int i = 0; i < 5; ++i) {
            // dimmed while nothing is focused, highlighted for the focused attribute
            int textColor = frame.activeListId < 1 ? gMailListDetail[currentFrame][1] : frame.row == i ? 16711680 : 16777215;
            int iconColor = frame.activeListId < 1 ? gMailListDetail[currentFrame][1] : frame.row == i ? 16776960 : gMailListDetail[currentFrame][1];
            // Attributes flow in two columns: i % 2 picks the column and i / 2 the line. So items
            // 0..4 land on lines 0, 0, 1, 1, 2.
            int nCurItemStartX = i % 2 == 0 ? x + 16 : x + w / 2;
            int nCurItemStartY = y + 9 + GameCanvas.lineHeight - 1 + upperHeight - statsHeight - 1 + 4 + fontHeight * (i / 2);
            GameCanvas.drawBorderString(g, attrBase[i], nCurItemStartX, nCurItemStartY, 0, textColor);
            GameCanvas.drawNumber(g, character.getDetail().statBase[9 + i] + attrAdd[i], nCurItemStartX + labelWidth, nCurItemStartY + (fontHeight - 4) / 2, textColor);
            g.setColor(iconColor);
            // In column 0 the plus box sits 15 pixels left of the middle. In column 1 it sits 31
            // pixels left of the right edge. With w 176 that is x + 73 and x + 145.
            int plusX = x + w / 2 * (1 + i % 2) - 15 - 16 * (i % 2);
            int plusY = nCurItemStartY + (fontHeight - 11) / 2;
            g.drawRect(plusX, plusY, 11, 11);
            g.fillRect(plusX + 5, plusY + 3, 2, 6);
            g.fillRect(plusX + 3, plusY + 5, 6, 2);
            if (GameCanvas.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, plusX, plusY, 10, 10)) {
               if (frame.touchState == 1) {
                  frame.activeListId = 1;
                  frame.row = i;
               } else if (frame.touchState == 2) {
                  frame.touchState = 0;
                  GameEngine.pendingCommand = -5;
               }
            }

            if (frame.activeListId == 1 && frame.row == i) {
               int width = GameCanvas.g_defFont.stringWidth(opBase[i]) + 20;
               int height = GameCanvas.lineHeight;
               // The tooltip is clamped to x 0 so it never starts off the left edge.
               int tipX = plusX - width < 0 ? 0 : plusX - width;
               int tipY = plusY - height;
               drawScorllFrame(g, frameImage[(currentFrame << 1) + 1], tipX, tipY, width, height, 1, 1);
               GameCanvas.drawBorderString(g, opBase[i], tipX + 10, tipY + (GameCanvas.lineHeight - fontHeight) / 2, 0, 16777215);
            }
         }
      } else {
         // Here focus value 1 means an equipment slot, and the column wraps over the eight slots.
         frame.activeListId = GameCanvas.boundingIt(frame.activeListId, 2);
         frame.column = GameCanvas.wrappingIt(frame.column, 8);
         int panelX = x + 4;
         int panelY = y + GameCanvas.lineHeight + 9 - 1;
         drawScorllFrame(g, frameImage[currentFrame << 1], panelX, panelY, w - 8, listHeight - 25, 0, 1);
         drawScorllFrame(g, frameImage[currentFrame << 1], panelX, panelY + listHeight - 25 - 1, w - 8, 25, 0, 1);
         GameCanvas.ibRank.source = frame;
         GameCanvas.ibRank.paintArea(g, false);
         int barWidth = equipBarImage.getWidth();
         int barHeight = equipBarImage.getHeight();
         int barX = x + (w - barWidth) / 2;
         int barY = panelY + listHeight - 25 - 1 + (25 - barHeight) / 2;
         g.drawImage(equipBarImage, barX, barY, 0);
         ItemData[] targets = new ItemData[8];

         for(int i = 0; i < targets.length; ++i) {
            // An eid of -1 shows the static Character.equipment. Any other eid resolves each slot
            // from its detail item id.
            targets[i] = character.eid == -1 ? Character.equipment[i] : ItemData.fromId(character.getDetail().Item[i]);
            if (targets[i] != null) {
               // Slots are 18 pixels apart. The hit and highlight box starts one pixel left and
               // above the icon and is 17 square.
               targets[i].drawIt(g, barX + 9 + i * 18, barY + 3);
               // blinking red border on items that are nearly worn out
               if (GameEngine.tickCount % 2L == 0L && targets[i].Attrib != null && (0xffff & targets[i].Attrib[29]) < 10) {
                  int slotX = barX + 8 + i * 18;
                  int slotY = barY + 2;
                  g.setColor(16711680);
                  g.drawRect(slotX, slotY, 17, 17);
               }

               byte itemType;
               if ((itemType = ItemData.getItemIType(targets[i].Name)) >= 2) {
                  // This writes into the shared static row for slot i on every paint. Type 2 gives
                  // 37 and type 3 gives 38.
                  itemEffectFrames[i][1] = (byte)(37 + itemType - 2);
                  ActorRenderer.paintActor(g, 4, 9, -1, -1, itemEffectFrames[i], null, barX + 9 + i * 18, barY + 3, 0, 0, true, (byte)1);
               }

               if (GameCanvas.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, barX + 8 + i * 18, barY + 2, 17, 17)) {
                  if (frame.touchState == 1) {
                     frame.activeListId = 1;
                     frame.column = i;
                  } else if (frame.touchState == 2) {
                     frame.touchState = 0;
                     GameEngine.pendingCommand = -5;
                  }
               }
            }
         }

         if (frame.activeListId == 1) {
            g.setColor(16776960);
            int tipX = barX + 8 + frame.column * 18;
            int tipY = barY + 2;
            GameCanvas.drawHollowFrame(g, tipX, tipY, 17, 17, 16776960);
            // An empty focused slot ends drawing here, so no tooltip appears for it.
            if (frame.column < targets.length) {
               if (targets[frame.column] == null) {
                  return;
               }

               int tipWidth = GameCanvas.g_defFont.stringWidth(targets[frame.column].Name) + 20;
               int tipHeight = GameCanvas.lineHeight;
               // This pulls the tooltip left so it ends 4 pixels inside the screen width.
               if (tipX + tipWidth > GameCanvas.mw) {
                  tipX = GameCanvas.mw - tipWidth - 4;
               }

               drawScorllFrame(g, frameImage[(currentFrame << 1) + 1], tipX, tipY - GameCanvas.lineHeight, tipWidth, tipHeight, 1, 1);
               // The colour string is parsed as hex. Text that is not valid hex throws
               // NumberFormatException.
               GameCanvas.drawBorderString(g, targets[frame.column].Name, tipX + 10, tipY - GameCanvas.lineHeight + (GameCanvas.lineHeight - GameCanvas.fontHeight) / 2, 0, Integer.parseInt(ItemData.getColorHex(targets[frame.column].Name), 16));
            }
         }

      }
   }

   private static void show_genderSelect(Graphics g, ActionFrame frame, int x, int y, int w, int h) {
      show_actionListFrame(g, frame, x, y, w, h, true);
      // The width is measured with "[男性]" whatever the gender shown, so both labels start at the
      // same x.
      int width = classIcons[0].getHeight() + GameCanvas.g_defFont.stringWidth(GameEngine.player.name + "[男性]");
      // An even classType is shown as female and an odd one as male.
      String sex = GameEngine.player.classType % 2 == 0 ? "[女性]" : "[男性]";
      int lineMidX = x + ((w - width) / 2);
      int lineMidY = y + 9 + ((GameCanvas.lineHeight - classIcons[GameEngine.player.classType].getHeight()) / 2);
      g.drawImage(classIcons[GameEngine.player.classType], lineMidX, lineMidY, 0);
      GameCanvas.drawBorderString(g, GameEngine.player.name + sex, lineMidX + classIcons[GameEngine.player.classType].getWidth(), y + 9 + ((GameCanvas.lineHeight - GameCanvas.fontHeight) / 2), 0, 0xffffff);
      int leftX = x + 15;
      int labelY = y + h - 9 - GameCanvas.lineHeight + ((GameCanvas.lineHeight - GameCanvas.fontHeight) / 2);
      GameCanvas.drawBorderString(g, frame.buttonLabels[1], leftX, labelY, 0, 16776960);
      GameCanvas.drawBorderString(g, frame.buttonLabels[2], x + w - 15, labelY, 24, 16776960);
      GameCanvas.ibRank.source = frame;
      GameCanvas.ibRank.paintArea(g, false);
   }

   private static void show_charCreate(Graphics g, ActionFrame frame, int x, int y, int w, int h) {
      // Index 0 is the title. Indexes 1 and 2 are the left and right button labels.
      frame.buttonLabels[0] = "创建角色";
      show_titledFrame(g, frame, x, y, w, h, 0, true);
      int listHeight = h - 18 - GameCanvas.lineHeight * 2 + 2;
      int panelX = x + 4;
      int panelY = y + GameCanvas.lineHeight + 9 - 1;
      int panelWidth = w - 8;
      // Half of what remains after two line rows goes to the preview. With listHeight 144 and
      // lineHeight 20 this gives (144 - 40 + 2) / 2 = 53, and nameAreaHeight becomes 106 - 53 + 1
      // = 54.
      int previewHeight = (listHeight - GameCanvas.lineHeight * 2 + 2) / 2;
      int[] selected = new int[4];

      // The highlight flags are taken before row is bounded, so a row that is out of range lights
      // no panel on this pass.
      for(int i = 0; i < selected.length; ++i) {
         selected[i] = i == frame.row ? 1 : 0;
      }

      frame.row = GameCanvas.boundingIt(frame.row, 4);
      frame.column = GameCanvas.wrappingIt(frame.column, 2);
      // activeListId wraps over the two entries of tName and indexes it below. The touch handlers
      // at the end only step it by one, and the next paint wraps it back into 0..1.
      frame.activeListId = GameCanvas.wrappingIt(frame.activeListId, 2);
      int nameAreaHeight = listHeight - GameCanvas.lineHeight * 2 + 2 - previewHeight + 1;
      drawScorllFrame(g, frameImage[(currentFrame << 1) + selected[0]], panelX, panelY, panelWidth, previewHeight, selected[0], 1);
      drawScorllFrame(g, frameImage[currentFrame << 1], panelX, panelY + previewHeight - 1, panelWidth / 4, GameCanvas.lineHeight, 0, 1);
      drawScorllFrame(g, frameImage[(currentFrame << 1) + selected[1]], panelX + panelWidth / 4 - 1, panelY + previewHeight - 1, panelWidth / 2, GameCanvas.lineHeight, selected[1], 1);
      // The third cell takes whatever width remains, so the three cells fill panelWidth despite
      // integer division and the 1-pixel overlaps.
      drawScorllFrame(g, frameImage[currentFrame << 1], panelX + panelWidth / 4 - 1 + panelWidth / 2 - 1, panelY + previewHeight - 1, panelWidth - (panelWidth / 4 - 1 + panelWidth / 2 - 1), GameCanvas.lineHeight, 0, 1);
      drawScorllFrame(g, frameImage[(currentFrame << 1) + selected[2]], panelX, panelY + previewHeight - 1 + GameCanvas.lineHeight - 1, panelWidth, nameAreaHeight, selected[2], 1);
      drawScorllFrame(g, frameImage[(currentFrame << 1) + selected[3]], panelX, panelY + previewHeight - 1 + GameCanvas.lineHeight - 1 + nameAreaHeight - 1, 50, GameCanvas.lineHeight, selected[3], 1);
      drawScorllFrame(g, frameImage[(currentFrame << 1) + selected[3]], panelX + 50 - 1, panelY + previewHeight - 1 + GameCanvas.lineHeight - 1 + nameAreaHeight - 1, panelWidth - 50 + 1, GameCanvas.lineHeight, selected[3], 1);
      GameCanvas.drawPart(g, arrowImage, panelX + panelWidth / 4 - 1 + 2, panelY + previewHeight - 1 + (GameCanvas.lineHeight - 7) / 2, 7, 0, 7, 5, 1);
      GameCanvas.drawPart(g, arrowImage, panelX + panelWidth / 4 - 1 + panelWidth / 2 - 1 - 7, panelY + previewHeight - 1 + (GameCanvas.lineHeight - 7) / 2, 7, 0, 7, 5, 3);
      String[] tName = new String[]{"武林世家", "江湖豪杰"};
      int classColor = 0xffffff;
      int nameColor = 0xffffff;
      if (frame.row == 1) {
         classColor = 0xffff00;
      } else if (frame.row == 3) {
         nameColor = 0xffff00;
      }

      String[] genderNames = new String[]{"女", "男"};
      int[] genderColors = new int[2];
      if (frame.column == 0) {
         genderColors[0] = 65280;
         genderColors[1] = 0xffffff;
      } else if (frame.column == 1) {
         genderColors[0] = 0xffffff;
         genderColors[1] = 65280;
      }

      int actorX = panelX + panelWidth / 4;
      int actorY = panelY + previewHeight / 2 + 20;
      GameActor actor = new GameActor();
      // Orientation 3 marks the selected gender's figure and 4 the other one.
      actor.orient = (byte)(0 == frame.column ? 3 : 4);
      // The marker sits under the centre of the selected half of the preview.
      ActorRenderer.paintActor(g, 4, NPCData.animIds[0], -1, -1, NPCData.animData, null, panelX + panelWidth / 2 * frame.column + panelWidth / 4, actorY, 0, 0, true, (byte)1);
      actor.eid = 3;
      // Each class owns two consecutive action frames, left figure first. Class 0 gives frames 0
      // and 1, class 1 gives frames 2 and 3.
      actor.curFrame = (byte)(frame.activeListId * 2);
      ActorRenderer.paintAction(g, GameActor.getActionSetIndex(actor.eid, actor.curFrame), actor, actorX, actorY, 0, 0, true, (byte)2);
      int rightActorX = panelX + panelWidth / 2 + panelWidth / 4;
      int rightActorY = panelY + previewHeight / 2 + 20;
      ++actor.curFrame;
      actor.orient = (byte)(1 == frame.column ? 3 : 4);
      ActorRenderer.paintAction(g, GameActor.getActionSetIndex(actor.eid, actor.curFrame), actor, rightActorX, rightActorY, 0, 0, true, (byte)2);
      int textX = panelX + (panelWidth / 4 - GameCanvas.g_defFont.stringWidth(genderNames[0])) / 2;
      int textY = panelY + previewHeight - 1 + (GameCanvas.lineHeight - GameCanvas.fontHeight) / 2;
      GameCanvas.drawBorderString(g, genderNames[0], textX, textY, 0, genderColors[0]);
      textX = panelX + panelWidth / 4 - 1 + (panelWidth / 2 - GameCanvas.g_defFont.stringWidth(tName[frame.activeListId])) / 2;
      GameCanvas.drawBorderString(g, tName[frame.activeListId], textX, textY, 0, classColor);
      textX = panelX + panelWidth / 4 - 1 + panelWidth / 2 - 1 + (panelWidth - (panelWidth / 4 - 1 + panelWidth / 2 - 1) - GameCanvas.g_defFont.stringWidth(genderNames[1])) / 2;
      GameCanvas.drawBorderString(g, genderNames[1], textX, textY, 0, genderColors[1]);
      GameCanvas.ibPopup.paintArea(g, false);
      textX = panelX + (50 - GameCanvas.g_defFont.stringWidth("昵称：")) / 2;
      int nameY = panelY + previewHeight - 1 + GameCanvas.lineHeight - 1 + nameAreaHeight - 1 + (GameCanvas.lineHeight - GameCanvas.fontHeight) / 2;
      GameCanvas.drawBorderString(g, "昵称：", textX, nameY, 0, nameColor);
      textX = panelX + 50 - 1 + 8;
      GameCanvas.drawBorderString(g, si_Name, textX, nameY, 0, nameColor);
      // blinking caret after the nickname while it is being edited
      if (frame.row == 3 && GameEngine.tickCount % 2L == 0L) {
         g.setColor(nameColor);
         int caretX = textX + GameCanvas.g_defFont.stringWidth(si_Name);
         g.drawLine(caretX, nameY, caretX, nameY + GameCanvas.fontHeight);
      }

      // These tests form an else-if chain, so where two areas overlap the earlier test wins. Keep
      // the order when adding regions.
      if (GameCanvas.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, 0, panelY, panelWidth / 2, previewHeight)) {
         if (frame.touchState == 2) {
            frame.row = 0;
            frame.column = 0;
            frame.touchState = 0;
         }
      } else if (GameCanvas.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, panelWidth / 2, panelY, panelWidth / 2, previewHeight)) {
         if (frame.touchState == 2) {
            frame.row = 0;
            frame.column = 1;
            frame.touchState = 0;
         }
      } else if (GameCanvas.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, panelX, panelY + previewHeight - 1, panelWidth / 4, GameCanvas.lineHeight)) {
         if (frame.touchState == 2) {
            frame.column = 0;
            frame.touchState = 0;
         }
      } else if (GameCanvas.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, panelX + panelWidth * 3 / 4, panelY + previewHeight - 1, panelWidth / 4, GameCanvas.lineHeight)) {
         if (frame.touchState == 2) {
            frame.column = 1;
            frame.touchState = 0;
         }
      } else if (GameCanvas.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, panelX + panelWidth / 4 - 1, panelY + previewHeight - 1, panelWidth / 2, GameCanvas.lineHeight)) {
         if (frame.touchState == 2) {
            frame.row = 1;
            --frame.activeListId;
            frame.touchState = 0;
         }
      } else if (GameCanvas.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, panelX + panelWidth / 4 - 1 + panelWidth / 2, panelY + previewHeight - 1, panelWidth / 2, GameCanvas.lineHeight)) {
         if (frame.touchState == 2) {
            frame.row = 1;
            ++frame.activeListId;
            frame.touchState = 0;
         }
      } else if (GameCanvas.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, panelX, panelY + previewHeight - 1 + GameCanvas.lineHeight - 1, panelWidth, nameAreaHeight)) {
         // A press on the middle area moves the focus there and resets the popup. A release posts
         // command -5.
         if (frame.touchState == 1) {
            frame.row = 2;
            GameCanvas.ibPopup.reset();
         } else if (frame.touchState == 2) {
            frame.touchState = 0;
            GameEngine.pendingCommand = -5;
         }
      } else if (GameCanvas.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, panelX + 50 - 1, panelY + previewHeight - 1 + GameCanvas.lineHeight - 1 + nameAreaHeight - 1, panelWidth - 50 + 1, GameCanvas.lineHeight) && frame.touchState == 2) {
         frame.touchState = 0;
         frame.row = 3;
         GameEngine.pendingCommand = -5;
      }

   }
}
