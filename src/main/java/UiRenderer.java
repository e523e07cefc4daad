/*
 * Holds the screen-wide state and static helpers that lay out, draw and hit-test the game's UI.
 * layoutScreen turns the font and canvas size into grid counts and ChatWindow regions, and must
 * run before anything reads those fields or the cell windows. The drawing helpers clip image
 * sub-regions, flip or rotate them through Nokia DirectGraphics, and draw bars, pixel digits and
 * scroll bars; most reset the clip to the full screen afterwards. The scroll bar helpers read
 * pointer state from an ActionFrame and either set GameCanvas.scrollCommand or return a new list
 * index. The remaining helpers choose targets near Character.playerState, and load images by
 * rebuilding PNG bytes from packed resources, caching them in an LruCache and latching
 * resourceFailed on the first error.
 */
import com.nokia.mid.ui.DirectUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UiRenderer {

   /**
    * Font whose height and wide-character width feed every size layoutScreen derives, so it must
    * be set before layoutScreen runs.
    */
   public static Font font;
   public static Random random;
   /**
    * Target that refreshNearestTarget saw on its last search; while the player's target is still
    * this same non-null actor, the refresh returns without searching.
    */
   public static GameActor lastTarget;
   /**
    * Starts at 9, and layoutScreen also caps it at 9.
    */
   public static int visibleRows;
   public static int cellSpacing;
   public static int columns;
   public static int rows;
   public static int pageRows;
   public static int visibleCols;
   public static String message;
   public static Record pendingScreen;
   public static int fontHeight;
   public static int charWidth;
   public static int lineHeight;
   /**
    * Defaults of 176 by 208 set in the static block stay in use while the canvas reports a zero
    * size.
    */
   public static int screenWidth;
   public static int screenHeight;
   /**
    * Camera origin written by updateCamera, truncated to short range.
    */
   public static int cameraX;
   public static int cameraY;
   public static int lastIndex;
   public static int lastKey;
   /**
    * clampScroll writes scrollX and scrollY only on an axis whose content is larger than the view;
    * otherwise the earlier value stays.
    */
   public static int scrollX;
   public static int scrollY;
   public static ChatWindow mainArea;
   public static ChatWindow popupArea;
   /**
    * One window per message channel, indexed by channel in addColoredMessage; the entries stay
    * null until layoutScreen creates them.
    */
   public static ChatWindow[] cellAreas;
   public static ChatWindow chatArea;
   public static ChatWindow dialogArea;
   /**
    * Set true for a channel whenever addColoredMessage stores a line in it.
    */
   public static boolean[] cellDirty;
   public static boolean promptShown;
   public static boolean activityContinue;
   /**
    * Actors already picked by cycling collectTargets, so the next cycle skips them; kept to at
    * most 31 entries.
    */
   public static Vector recentTargets;
   /**
    * Once true, openResource returns null for every path, so every later loadImage also yields
    * null.
    */
   public static boolean resourceFailed;

   public static void layoutScreen() {
      fontHeight = font.getHeight();
      charWidth = font.stringWidth("我");
      // Line height is the font height plus 8 pixels of padding.
      lineHeight = fontHeight + 8;
      int width = Tribe.gameCanvas.getWidth();
      int height = Tribe.gameCanvas.getHeight();
      // A zero size, as a canvas reports before it is shown, keeps the previous or default size.
      if(width > 0) {
         screenWidth = width;
      }

      if(height > 0) {
         screenHeight = height;
      }

      // 20-pixel cells after 22 pixels of margin; at the default width of 176 this gives (176 -
      // 22) / 20 = 7 columns.
      columns = (screenWidth - 16 - 6) / 20;
      // With a font height of 16 (lineHeight 24) and the default height of 208, the numerator is
      // 84, giving 4 rows.
      rows = (screenHeight - 18 - lineHeight * 2 + 2 - 37 + 1 - 14 - 10) / 20;
      pageRows = ((screenHeight - 18 - lineHeight * 2 + 2 - lineHeight - 10) / 2 - 16) / 20;
      // With lineHeight 24 at height 208 this is (208 - 32) / 23 = 7 rows.
      visibleRows = (screenHeight - 14 - 18) / (lineHeight - 1);
      if(visibleRows > 9) {
         visibleRows = 9;
      }

      // At width 176 this is (176 - 33) / 21 = 6 columns.
      visibleCols = (screenWidth - 18 - 15) / 21;
      if(visibleCols > 9) {
         visibleCols = 9;
      }

      // The main area sits below a header line and leaves room for two lines plus a bottom strip;
      // the cell windows below reuse the same rectangle.
      mainArea = new ChatWindow(10, 9 + lineHeight + 7, screenWidth - 23, screenHeight - 18 - lineHeight * 2 + 2 - 14);
      // A 124 by 112 box centred above the 14-pixel bottom strip; at width 176 its left edge is
      // (176 - 124) / 2 = 26.
      popupArea = new ChatWindow((screenWidth - 124) / 2, (screenHeight - 14 - 112) / 2, 124, 112);
      dialogArea = new ChatWindow((screenWidth - 124) / 2, (screenHeight - 14 - ChatWindow.rowHeight * 3) / 2, 124, ChatWindow.rowHeight * 3);

      // Each call builds new windows, so any lines already held in the cell windows are dropped.
      for(int i = 0; i < cellAreas.length; ++i) {
         cellAreas[i] = new ChatWindow(10, 9 + lineHeight + 7, screenWidth - 23, screenHeight - 18 - lineHeight * 2 + 2 - 14);
         cellAreas[i].maxLines = 20;
      }

      // The chat strip sits 22 pixels above the bottom edge and is chatRowCount rows tall; it
      // keeps four lines and follows new lines without user scrolling.
      chatArea = new ChatWindow(0, screenHeight - ActionFrame.chatRowCount * ChatWindow.rowHeight - 22, screenWidth, ActionFrame.chatRowCount * ChatWindow.rowHeight);
      chatArea.maxLines = 4;
      chatArea.scrollable = false;
      chatArea.autoScroll = true;
   }

   public static void addColoredMessage(String text, int color, int channel) {
      // Channels outside pendingAction..lastAction are ignored completely; any channel that passes
      // also indexes the six-entry cellAreas and cellDirty arrays.
      if(channel >= ActionFrame.pendingAction && channel <= ActionFrame.lastAction) {
         cellDirty[channel] = true;
         // Prefixes a colour tag holding the colour in lowercase hex, so 0xFF0000 becomes ff0000.
         String line = "<颜色" + Integer.toHexString(color) + ">" + text;
         boolean wasEmpty = false;
         // Whether the window was empty decides, after the add, whether its first entry is checked
         // for a link.
         if(cellAreas[channel].lines.isEmpty()) {
            wasEmpty = true;
         }

         cellAreas[channel].addLine(line);
         if(wasEmpty) {
            // The reflow lays out the first entry so its header can be read right away.
            cellAreas[channel].reflow();
            if(!cellAreas[channel].lines.isEmpty()) {
               Object[] entry = (Object[])cellAreas[channel].lines.elementAt(0);
               int[] header = (int[])entry[0];
               // A first entry whose header type is 7 and whose position equals the window's posX
               // and posY carries a link; its id and name become a Friend set as both activeItem
               // and previousMenu.
               if(cellAreas[channel].posX == header[1] && cellAreas[channel].posY == header[2] && header[0] == 7) {
                  Object[] link = (Object[])entry[1];
                  Friend friend = new Friend(((Integer)link[0]).intValue());
                  friend.name = (String)link[1];
                  ActionFrame.activeItem = friend;
                  ActionFrame.previousMenu = friend;
               }
            }
         }

         // Lines on the pending and secondary channels are also echoed to the chat strip, scrolled
         // back to position 0 so the new line shows.
         if(channel == ActionFrame.pendingAction || channel == ActionFrame.secondaryAction) {
            promptShown = true;
            chatArea.scrollPos = 0;
            chatArea.addLine(line);
         }

      }
   }

   public static void drawTile(Graphics g, Image image, int x, int y, int srcX, int srcY, int width, int height) {
      // A null image draws nothing; otherwise the region is drawn untransformed.
      if(image != null) {
         drawImageTransformed(g, image, x, y, srcX, srcY, width, height, 0);
      }
   }

   public static void drawImageTransformed(Graphics g, Image image, int x, int y, int srcX, int srcY, int width, int height, int transform) {
      if(image != null) {
         // The source region is trimmed to the image before a negative origin is zeroed: with a
         // 32-wide image, srcX 24 and width 16, width becomes 8.
         if(srcX + width > image.getWidth()) {
            width = image.getWidth() - srcX;
         }

         if(srcY + height > image.getHeight()) {
            height = image.getHeight() - srcY;
         }

         // A negative source origin is moved to 0 without changing width, so the region drawn
         // starts at the image edge.
         if(srcX < 0) {
            srcX = 0;
         }

         if(srcY < 0) {
            srcY = 0;
         }

         // An empty region draws nothing and leaves the clip as it was.
         if(width > 0 && height > 0) {
            switch(transform) {
            case 0:
               // The whole image is drawn offset so the source region lands at (x, y), and the
               // clip keeps only that region.
               g.setClip(x, y, width, height);
               g.drawImage(image, x - srcX, y - srcY, 0);
               break;
            case 1:
               // For quarter turns the clip swaps width and height, because the turned region is
               // height wide and width tall.
               g.setClip(x, y, height, width);
               // The offsets place the source region at (x, y) after the whole image has been
               // rotated by 270 degrees.
               DirectUtils.getDirectGraphics(g).drawImage(image, x - (image.getHeight() - srcY - height), y - srcX, 0, 270);
               break;
            case 2:
            case 6:
               g.setClip(x, y, width, height);
               // Transforms 2 and 6 both turn the image 180 degrees; the region's offset is then
               // measured from the image's right and bottom edges.
               DirectUtils.getDirectGraphics(g).drawImage(image, x - (image.getWidth() - srcX - width), y - (image.getHeight() - srcY - height), 0, 180);
               break;
            case 3:
               g.setClip(x, y, height, width);
               DirectUtils.getDirectGraphics(g).drawImage(image, x - srcY, y - (image.getWidth() - srcX - width), 0, 90);
               break;
            case 4:
               g.setClip(x, y, width, height);
               // 8192 is DirectGraphics.FLIP_HORIZONTAL, so the region's horizontal offset is
               // taken from the image's right edge.
               DirectUtils.getDirectGraphics(g).drawImage(image, x - image.getWidth() + width + srcX, y - srcY, 0, 8192);
               break;
            case 5:
               g.setClip(x, y, width, height);
               // 16384 is DirectGraphics.FLIP_VERTICAL, so the region's vertical offset is taken
               // from the image's bottom edge.
               DirectUtils.getDirectGraphics(g).drawImage(image, x - srcX, y - image.getHeight() + height + srcY, 0, 16384);
               break;
            default:
               // An unknown transform draws nothing and only restores the full-screen clip.
               g.setClip(0, 0, screenWidth, screenHeight);
               return;
            }

            // Restoring the full-screen clip keeps the tile clip from cutting off later drawing.
            g.setClip(0, 0, screenWidth, screenHeight);
         }
      }
   }

   public static void drawImageClipped(Graphics g, Image image, int x, int y, int srcX, int srcY, int width, int height, int transform, ChatWindow area) {
      // Only the vertical extent is trimmed to the area; regions wholly above or below it draw
      // nothing, and the horizontal extent is drawn as given.
      if(y < area.y + area.height && y + height > area.y) {
         if(y < area.y) {
            // With area.y 40, y 30 and height 20, cut is 10, so drawing starts at y 40 from 10
            // rows lower in the source with height 10.
            int cut = area.y - y;
            y = area.y;
            srcY += cut;
            height -= cut;
         }

         if(y + height > area.y + area.height) {
            height -= y + height - (area.y + area.height);
         }

         drawImageTransformed(g, image, x, y, srcX, srcY, width, height, transform);
         // Leaves the area's clip set for further drawing into the same area, replacing the
         // full-screen clip drawImageTransformed restored.
         g.setClip(area.x, area.y, area.width, area.height);
      }
   }

   // Mode 3 and an untransformed sprite are mirrored around offsetX.
   public static void drawSprite(Graphics g, Image image, int x, int y, int srcX, int srcY, int width, int height, int offsetX, int offsetY, int transform, int mode) {
      if(image != null) {
         if(mode == 3) {
            // The left edge is mirrored to offsetX - (x + width): x 10, width 20 and offsetX 100
            // put it at 70, and the given transform is kept.
            drawImageTransformed(g, image, -(x + width) + offsetX, y + offsetY, srcX, srcY, width, height, transform);
         } else if(transform != 0) {
            // Other modes with a transform are drawn unmirrored at x + offsetX.
            drawImageTransformed(g, image, x + offsetX, y + offsetY, srcX, srcY, width, height, transform);
         } else {
            // Other modes without a transform are drawn at the mirrored position and flipped
            // horizontally (transform 4).
            drawImageTransformed(g, image, -(x + width) + offsetX, y + offsetY, srcX, srcY, width, height, 4);
         }

      }
   }

   public static void drawCornerMarks(Graphics g, int x, int y, int width, int height, int color) {
      // Draws four-pixel L marks at each corner; the far edges are at x + width - 1 and y + height
      // - 1, so the marks stay inside the rectangle.
      g.setColor(color);
      g.drawLine(x, y, x + 3, y);
      g.drawLine(x, y, x, y + 3);
      g.drawLine(x + width - 4, y, x + width - 1, y);
      g.drawLine(x + width - 1, y, x + width - 1, y + 3);
      g.drawLine(x, y + height - 1, x + 3, y + height - 1);
      g.drawLine(x, y + height - 4, x, y + height - 1);
      g.drawLine(x + width - 4, y + height - 1, x + width - 1, y + height - 1);
      g.drawLine(x + width - 1, y + height - 4, x + width - 1, y + height - 1);
   }

   public static void drawHealthBar(Graphics g, int x, int y, int value, int max, int type) {
      g.setColor(0);
      // The black frame is max + 2 wide and 4 tall around a 2-pixel track, so max is also the full
      // bar length in pixels.
      g.fillRect(x, y, max + 2, 4);
      g.setColor(8618883);
      g.fillRect(x + 1, y + 1, max, 2);
      // Types other than 0, 1 and 2 keep the track colour, so the fill then matches the track.
      switch(type) {
      case 0:
         g.setColor(16646154);
         break;
      case 1:
         g.setColor(27903);
         break;
      case 2:
         g.setColor(16776960);
      }

      // The fill length is value clamped to 0..max pixels.
      if(value > max) {
         value = max;
      } else if(value < 0) {
         value = 0;
      }

      g.fillRect(x + 1, y + 1, value, 2);
   }

   public static void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int color) {
      g.setColor(0);
      // A black copy one pixel down and right acts as a shadow under the coloured text.
      g.drawString(text, x + 1, y + 1, anchor);
      g.setColor(color);
      g.drawString(text, x, y, anchor);
   }

   public static void drawScrollingText(Graphics g, String text, int x, int y, int width, int height, int color, long time) {
      int textWidth = font.stringWidth(text);
      // Text of zero width returns early, which also avoids the modulo by zero below.
      if(textWidth <= 0) {
         return;
      }

      // The offset grows 7 pixels per tick and wraps at the text width, starting a third of the
      // box in: width 90, text width 200 and time 10 give 70 + 30 = 100, so the text starts 10
      // pixels left of x.
      int shift = (int)(time * 7L % (long)textWidth) + width / 3;
      g.setColor(color);
      g.setClip(x, y, width, height);
      g.drawString(text, x + width - shift, y + 1, 0);
      g.setClip(0, 0, screenWidth, screenHeight);
   }

   public static boolean rectsOverlap(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
      // Edges are inclusive, so rectangles that only touch still count as overlapping; the scroll
      // bars use it with a 1 by 1 pointer rectangle.
      return x1 + width1 >= x2 && x1 <= x2 + width2 && y1 + height1 >= y2 && y1 <= y2 + height2;
   }

   public static void updateCamera(int x, int y, TileMap map) {
      // The map's pixel width is (mapWidth + mapHeight) * tileWidth / 2; with a sum of 40,
      // tileWidth 32 (640 pixels) and screen width 176, x 100 gives 0, x 300 gives 212, and x 600
      // is pinned to 464.
      cameraX = (short)(x < screenWidth / 2?0:(x >= (map.mapWidth + map.mapHeight) * TileMap.tileWidth / 2 - screenWidth / 2?0 + (map.mapWidth + map.mapHeight) * TileMap.tileWidth / 2 - screenWidth:0 + x - screenWidth / 2));
      // Vertical placement works the same way, except that away from the top edge 50 is added to
      // the origin.
      cameraY = (short)(y + 50 < screenHeight / 2?0:(y >= (map.mapWidth + map.mapHeight) * TileMap.tileHeight / 2 - screenHeight / 2?50 + (map.mapWidth + map.mapHeight) * TileMap.tileHeight / 2 - screenHeight:50 + y - screenHeight / 2));
   }

   public static void clampScroll(int x, int y, int contentWidth, int contentHeight, int viewWidth, int viewHeight) {
      // Centres the view on x while content is wider than the view, pinned to 0 near the start and
      // to contentWidth - viewWidth near the end.
      if(contentWidth > viewWidth) {
         if(x < viewWidth / 2) {
            scrollX = 0;
         } else if(x >= contentWidth - viewWidth / 2) {
            scrollX = contentWidth - viewWidth;
         } else {
            scrollX = x - viewWidth / 2;
         }
      }

      if(contentHeight > viewHeight) {
         if(y < viewHeight / 2) {
            scrollY = 0;
         } else if(y >= contentHeight - viewHeight / 2) {
            scrollY = contentHeight - viewHeight;
         } else {
            scrollY = y - viewHeight / 2;
         }
      }

   }

   // Draws one 3x5 pixel digit.
   private static void drawSmallDigit(Graphics g, int digit, int x, int y, int color) {
      g.setColor(color);
      // Each glyph is built from line segments within offsets 0..2 across and 0..4 down; a value
      // outside 0..9 only sets the colour.
      switch(digit) {
      case 0:
         g.drawLine(0 + x, 0 + y, 2 + x, 0 + y);
         g.drawLine(2 + x, 1 + y, 2 + x, 4 + y);
         g.drawLine(0 + x, 4 + y, 1 + x, 4 + y);
         g.drawLine(0 + x, 1 + y, 0 + x, 4 + y);
         break;
      case 1:
         g.drawLine(1 + x, 0 + y, 1 + x, 4 + y);
         break;
      case 2:
         g.drawLine(0 + x, 0 + y, 2 + x, 0 + y);
         g.drawLine(2 + x, 1 + y, 2 + x, 2 + y);
         g.drawLine(0 + x, 2 + y, 1 + x, 2 + y);
         g.drawLine(0 + x, 3 + y, 0 + x, 4 + y);
         g.drawLine(1 + x, 4 + y, 2 + x, 4 + y);
         break;
      case 3:
         g.drawLine(0 + x, 0 + y, 2 + x, 0 + y);
         g.drawLine(2 + x, 1 + y, 2 + x, 4 + y);
         g.drawLine(0 + x, 2 + y, 1 + x, 2 + y);
         g.drawLine(0 + x, 4 + y, 1 + x, 4 + y);
         break;
      case 4:
         g.drawLine(0 + x, 0 + y, 0 + x, 2 + y);
         g.drawLine(1 + x, 2 + y, 1 + x, 2 + y);
         g.drawLine(2 + x, 0 + y, 2 + x, 4 + y);
         break;
      case 5:
         g.drawLine(0 + x, 0 + y, 2 + x, 0 + y);
         g.drawLine(0 + x, 1 + y, 0 + x, 2 + y);
         g.drawLine(1 + x, 2 + y, 2 + x, 2 + y);
         g.drawLine(2 + x, 3 + y, 2 + x, 4 + y);
         g.drawLine(0 + x, 4 + y, 1 + x, 4 + y);
         break;
      case 6:
         g.drawLine(0 + x, 0 + y, 2 + x, 0 + y);
         g.drawLine(0 + x, 1 + y, 0 + x, 4 + y);
         g.drawLine(1 + x, 2 + y, 2 + x, 2 + y);
         g.drawLine(2 + x, 3 + y, 2 + x, 3 + y);
         g.drawLine(1 + x, 4 + y, 2 + x, 4 + y);
         break;
      case 7:
         g.drawLine(0 + x, 0 + y, 2 + x, 0 + y);
         g.drawLine(2 + x, 1 + y, 2 + x, 4 + y);
         break;
      case 8:
         g.drawLine(0 + x, 0 + y, 2 + x, 0 + y);
         g.drawLine(0 + x, 1 + y, 0 + x, 4 + y);
         g.drawLine(2 + x, 1 + y, 2 + x, 4 + y);
         g.drawLine(1 + x, 2 + y, 1 + x, 2 + y);
         g.drawLine(1 + x, 4 + y, 1 + x, 4 + y);
         break;
      case 9:
         g.drawLine(0 + x, 0 + y, 2 + x, 0 + y);
         g.drawLine(0 + x, 1 + y, 0 + x, 2 + y);
         g.drawLine(2 + x, 1 + y, 2 + x, 4 + y);
         g.drawLine(0 + x, 4 + y, 1 + x, 4 + y);
         g.drawLine(1 + x, 2 + y, 1 + x, 2 + y);
      }

   }

   public static int nextRandom(int bound) {
      // Random.nextInt can be negative, so results lie in -(bound - 1)..bound - 1; a bound of 0
      // throws ArithmeticException.
      return random.nextInt() % bound;
   }

   public static int nextRandomAbs(int bound) {
      // For a positive bound the result lies in 0..bound - 1.
      return absolute(random.nextInt() % bound);
   }

   public static int absolute(int value) {
      if(value < 0) {
         return -value;
      }

      return value;
   }

   public static int wrapIndex(int index, int count) {
      // Any index below zero wraps to the last item and any index past the end wraps to the first,
      // so -5 with count 4 gives 3.
      if(index <= -1) {
         return count - 1;
      }

      if(index >= count) {
         return 0;
      }

      return index;
   }

   public static int clampIndex(int index, int count) {
      // With count 0, any non-negative index returns -1.
      if(index <= -1) {
         return 0;
      }

      if(index >= count) {
         return count - 1;
      }

      return index;
   }

   // Draws the magnitude of value from a strip of digit frames; style 0 first draws frame 10.
   public static void drawImageNumber(Graphics g, Image digits, int value, int x, int y, int digitWidth, int digitHeight, int style) {
      // The sign is dropped; only the magnitude's digits are drawn.
      int magnitude = value;
      if(value < 0) {
         magnitude = -value;
      }

      int length = Integer.toString(magnitude).length();
      StringBuffer buffer = new StringBuffer(length);
      buffer.append(magnitude);
      String text = buffer.toString();
      int offset = 0;
      if(style == 0) {
         // With digitWidth 8, value -42 and style 0, frame 10 goes at x, then 4 comes from source
         // x 32 at x + 8 and 2 from source x 16 at x + 16.
         offset = digitWidth;
         drawImageTransformed(g, digits, x, y, 10 * digitWidth, 0, digitWidth, digitHeight, 0);
      }

      for(int i = 0; i < length; ++i) {
         // Digit d is read from source x d * digitWidth, so the strip holds frames 0 to 9 in
         // order.
         drawImageTransformed(g, digits, x + offset + i * digitWidth, y, Integer.parseInt(text.substring(i, i + 1)) * digitWidth, 0, digitWidth, digitHeight, 0);
      }

   }

   // Returns the number of characters drawn, counting the minus sign.
   public static int drawSmallNumber(Graphics g, int value, int x, int y, int color) {
      // Glyphs start one pixel above y.
      int top = y - 1;
      int signWidth = 0;
      if(value < 0) {
         value = -value;
         g.setColor(0);
         // A black 5 by 3 box behind a 4-pixel dash forms the minus sign, and the digits then
         // shift right by 5 pixels.
         g.fillRect(0 + x - 1, top + 1, 5, 3);
         g.setColor(color);
         g.drawLine(x, 2 + top, x + 3, 2 + top);
         signWidth = 5;
      }

      int length = Integer.toString(value).length();
      StringBuffer buffer = new StringBuffer(length);
      buffer.append(value);
      String text = buffer.toString();

      for(int i = 0; i < length; ++i) {
         String digit = text.substring(i, i + 1);
         // Each digit is drawn in black one pixel down and right as a shadow, then in colour;
         // digits advance 4 pixels. For -12 at x 10, 1 starts at 15 and 2 at 19, and the call
         // returns 3.
         drawSmallDigit(g, Integer.parseInt(digit), signWidth + x + i * 4 + 1, top + 1, 0);
         drawSmallDigit(g, Integer.parseInt(digit), signWidth + x + i * 4, top, color);
      }

      if(signWidth > 0) {
         ++length;
      }

      return length;
   }

   public static void drawSmallNumberRight(Graphics g, int value, int right, int y, int color) {
      // Only the magnitude is drawn; a negative value shows no sign.
      if(value < 0) {
         value = -value;
      }

      int top = y - 1;
      int length = Integer.toString(value).length();
      StringBuffer buffer = new StringBuffer(length);
      buffer.append(value);
      String text = buffer.toString();
      g.setColor(color);

      for(int i = 0; i < length; ++i) {
         String digit = text.substring(i, i + 1);
         // Digit i starts at right + (i - length - 1) * 4, so 123 at right 50 starts its digits at
         // 34, 38 and 42.
         drawSmallDigit(g, Integer.parseInt(digit), right + (i - length - 1) * 4 + 1, top + 1, 0);
         drawSmallDigit(g, Integer.parseInt(digit), right + (i - length - 1) * 4, top, color);
      }

   }

   public static int scrollIndex(int index, int count, int visible, int delta) {
      int half = visible / 2;
      // When every item fits, the index only gets clamped below.
      if(count > visible) {
         // Near the top, a downward move jumps past half a window into the scrolling zone: visible
         // 5 (half 2), index 0, delta 1 gives 3. Near the bottom, an upward move jumps back by
         // half: count 10, index 9, delta -1 gives 6. Moves toward the nearer end are dropped
         // there.
         if(index < half) {
            if(delta > 0) {
               index += delta + half;
            }
         } else if(index >= count - half) {
            if(delta < 0) {
               index += delta - half;
            }
         } else {
            index += delta;
         }
      }

      // The result is kept in 0..count - 1; with count 0 it comes out as -1.
      if(index < 0) {
         index = 0;
      } else if(index >= count - 1) {
         index = count - 1;
      }

      return index;
   }

   // Returns the first and the end (exclusive) index of the visible window around index.
   public static int[] visibleRange(int index, int count, int visible) {
      int half = visible / 2;
      int start = 0;
      int end = count;
      // With count 10 and visible 5: index 1 gives 0..5, index 5 gives 3..8, and index 8 gives
      // 5..10.
      if(count > visible) {
         if(index < half) {
            start = 0;
            end = visible;
         } else if(index >= count - half) {
            start = count - visible;
            end = count;
         } else {
            start = index - half;
            end = start + visible;
         }
      }

      return new int[]{start, end};
   }

   public static void drawFraction(Graphics g, int x, int y, int numerator, int denominator, int color) {
      // The numerator's character count places the slash, drawn with a black shadow line;
      // numerator 12 puts the slash from x + 8 to x + 12 and the denominator at x + 15.
      int digits = drawSmallNumber(g, numerator, x, y, color);
      g.setColor(0);
      g.drawLine(x + 1 + 4 + digits * 4, y, x + 1 + digits * 4, y + 4);
      g.setColor(color);
      g.drawLine(x + 4 + digits * 4, y - 1, x + digits * 4, y + 3);
      drawSmallNumber(g, denominator, x + 7 + digits * 4, y, color);
   }

   public static void drawMenuText(Graphics g, String text, int x, int y, int width, int height, boolean scrolling, boolean enabled, boolean highlighted) {
      // The clip is set first so the shadow and text are cut to the box; scrolling text uses a
      // fixed colour and the tick count, ignoring enabled and highlighted.
      g.setClip(x, y, width, height);
      if(scrolling) {
         drawScrollingText(g, text, x, y, width, height, 16776960, GameCanvas.tickCount);
         return;
      }

      g.setColor(0);
      g.drawString(text, x + 1, y + 1, 0);
      if(enabled) {
         if(highlighted) {
            g.setColor(16776960);
         } else {
            g.setColor(16777215);
         }
      } else {
         g.setColor(11842740);
      }

      g.drawString(text, x, y, 0);
      g.setClip(0, 0, screenWidth, screenHeight);
   }

   public static void drawVerticalScrollBar(Graphics g, ActionFrame frame, int x, int y, int width, int height, int total, int offset) {
      if(total > height) {
         // The thumb's share of the bar is height / total: height 100 and total 400 give 100 - 75
         // = 25 pixels, with a floor of 5.
         int thumb = height - height * (total - height) / total;
         if(thumb <= 4) {
            thumb = 5;
         }

         // The thumb is pinned to the top while offset is under half the bar and to the bottom in
         // the last half bar; in between it moves in proportion to the offset.
         int thumbPos = offset < height / 2 ? 0 : offset >= total - height / 2 ? height - thumb : (offset - height / 2) * height / total;
         g.setColor(ActionFrame.themeColors[ActionFrame.themeIndex][2]);
         g.fillRect(x, y, width, height);
         g.setColor(0);
         g.fillRect(x, y, 1, 1);
         g.fillRect(x + 2, y, 1, 1);
         g.fillRect(x, y + height - 1, 1, 1);
         g.fillRect(x + 2, y + height - 1, 1, 1);
         g.setColor(13628549);
         g.drawLine(x + 1, y + thumbPos + 1, x + 1, y + thumbPos + thumb - 1);
         g.setColor(8824130);
         g.drawLine(x, y + thumbPos + 2, x, y + thumbPos + thumb - 2);
         g.drawLine(x + 2, y + thumbPos + 2, x + 2, y + thumbPos + thumb - 2);
         g.fillRect(x + 1, y + thumbPos, 1, 1);
         g.fillRect(x + 1, y + thumbPos + thumb - 1, 1, 1);
         g.setColor(5201723);
         g.fillRect(x, y + thumbPos + 1, 1, 1);
         g.fillRect(x + 2, y + thumbPos + 1, 1, 1);
         g.fillRect(x, y + thumbPos + thumb - 2, 1, 1);
         g.fillRect(x + 2, y + thumbPos + thumb - 2, 1, 1);
         // A tap (pointerState 2) above the thumb sets scrollCommand -1 and a tap below sets -2;
         // the area below the thumb reaches 3 pixels past the bar's right edge.
         if(rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, x, y, width, thumbPos)) {
            if(frame.pointerState != 2) {
               return;
            }

            GameCanvas.scrollCommand = -1;
         } else if(rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, x, y + thumbPos + thumb, width + 3, height - thumb - thumbPos)) {
            if(frame.pointerState != 2) {
               return;
            }

            GameCanvas.scrollCommand = -2;
         } else {
            if(!rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, x, y + thumbPos, width + 3, thumb)) {
               return;
            }

            // Dragging (pointerState 1) on the thumb sets -2 when the pointer moved down since
            // lastPointerY and -1 when it moved up, and does not consume the pointer state.
            if(frame.pointerState == 1) {
               if(frame.pointerY - frame.lastPointerY > 0) {
                  GameCanvas.scrollCommand = -2;
                  return;
               }

               if(frame.pointerY - frame.lastPointerY < 0) {
                  GameCanvas.scrollCommand = -1;
                  return;
               }

               return;
            }

            if(frame.pointerState != 2) {
               return;
            }
         }

         // Reached only for a tap, which is consumed here so it is not handled again.
         frame.pointerState = 0;
      }
   }

   public static void drawHorizontalScrollBar(Graphics g, ActionFrame frame, int x, int y, int width, int height, int total, int offset) {
      if(total > width) {
         int thumb = width - width * (total - width) / total;
         if(thumb <= 4) {
            thumb = 5;
         }

         // Same mapping as the vertical bar along x: -3 for a tap or drag left of the thumb and -4
         // for one to the right.
         int thumbPos = offset < width / 2 ? 0 : offset >= total - width / 2 ? width - thumb : (offset - width / 2) * width / total;
         g.setColor(ActionFrame.themeColors[ActionFrame.themeIndex][2]);
         g.fillRect(x, y, width, height);
         g.setColor(0);
         g.fillRect(x, y, 1, 1);
         g.fillRect(x, y + 2, 1, 1);
         g.fillRect(x + width - 1, y, 1, 1);
         g.fillRect(x + width - 1, y + 2, 1, 1);
         g.setColor(13628549);
         g.drawLine(x + thumbPos + 1, y + 1, x + thumbPos + thumb - 1, y + 1);
         g.setColor(8824130);
         g.drawLine(x + thumbPos + 2, y, x + thumbPos + thumb - 2, y);
         g.drawLine(x + thumbPos + 2, y + 2, x + thumbPos + thumb - 2, y + 2);
         g.fillRect(x + thumbPos, y + 1, 1, 1);
         g.fillRect(x + thumbPos + thumb - 1, y + 1, 1, 1);
         g.setColor(5201723);
         g.fillRect(x + thumbPos + 1, y, 1, 1);
         g.fillRect(x + thumbPos + 1, y + 2, 1, 1);
         g.fillRect(x + thumbPos + thumb - 2, y, 1, 1);
         g.fillRect(x + thumbPos + thumb - 2, y + 2, 1, 1);
         // Taps before the thumb set -3 and taps after it set -4; the hit areas below and beside
         // the thumb reach 3 pixels under the bar.
         if(rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, x, y, thumbPos, height)) {
            if(frame.pointerState != 2) {
               return;
            }

            GameCanvas.scrollCommand = -3;
         } else if(rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, x + thumbPos + thumb, y, width - thumb - thumbPos, height + 3)) {
            if(frame.pointerState != 2) {
               return;
            }

            GameCanvas.scrollCommand = -4;
         } else {
            if(!rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, x + thumbPos, y, thumb, height + 3)) {
               return;
            }

            if(frame.pointerState == 1) {
               if(frame.pointerX - frame.lastPointerX > 0) {
                  GameCanvas.scrollCommand = -4;
                  return;
               }

               if(frame.pointerX - frame.lastPointerX < 0) {
                  GameCanvas.scrollCommand = -3;
                  return;
               }

               return;
            }

            if(frame.pointerState != 2) {
               return;
            }
         }

         // Reached only for a tap, which is consumed so it is not handled again.
         frame.pointerState = 0;
      }
   }

   // Draws a list scroll bar and returns the index after pointer input on it.
   public static int drawListScrollBar(Graphics g, ActionFrame frame, int index, int x, int y, int width, int height, int count, int visible) {
      if(count > visible) {
         // height / count is an integer division done first: height 100, count 30 and visible 10
         // give 3 * 20 = 60 removed, a thumb of 40.
         int thumb = height - height / count * (count - visible);
         if(thumb <= 4) {
            thumb = 5;
         }

         int thumbPos;
         // Using the same numbers, the thumb stays at 0 up to index 5, moves 3 pixels per index in
         // the middle, and sits at (30 - 10) * 3 = 60 once index reaches count - half.
         if(index <= visible / 2) {
            thumbPos = 0;
         } else {
            int base;
            int shift;
            if(index > visible / 2 && index < count - visible / 2) {
               base = index;
               shift = visible / 2;
            } else {
               base = count;
               shift = visible;
            }

            thumbPos = (base - shift) * (height / count);
         }

         g.setColor(ActionFrame.themeColors[ActionFrame.themeIndex][2]);
         g.fillRect(x, y, width, height);
         g.setColor(0);
         g.fillRect(x, y, 1, 1);
         g.fillRect(x + 2, y, 1, 1);
         g.fillRect(x, y + height - 1, 1, 1);
         g.fillRect(x + 2, y + height - 1, 1, 1);
         g.setColor(13628549);
         g.drawLine(x + 1, y + thumbPos + 1, x + 1, y + thumbPos + thumb - 1);
         g.setColor(8824130);
         g.drawLine(x, y + thumbPos + 2, x, y + thumbPos + thumb - 2);
         g.drawLine(x + 2, y + thumbPos + 2, x + 2, y + thumbPos + thumb - 2);
         g.fillRect(x + 1, y + thumbPos, 1, 1);
         g.fillRect(x + 1, y + thumbPos + thumb - 1, 1, 1);
         g.setColor(5201723);
         g.fillRect(x, y + thumbPos + 1, 1, 1);
         g.fillRect(x + 2, y + thumbPos + 1, 1, 1);
         g.fillRect(x, y + thumbPos + thumb - 2, 1, 1);
         g.fillRect(x + 2, y + thumbPos + thumb - 2, 1, 1);
         // Only the active frame's pointer is handled; bars of other frames are drawn without
         // input.
         if(frame.id == ActionFrame.activeFrame.id) {
            int below = height - thumb - thumbPos;
            ActionFrame active;
            // Hit areas run from 10 pixels left of the bar to 9 pixels past its right edge.
            if(rectsOverlap(ActionFrame.activeFrame.pointerX, ActionFrame.activeFrame.pointerY, 1, 1, x - 10, y + thumbPos, width + 9 + 10, thumb)) {
               if(ActionFrame.activeFrame.pointerState == 1) {
                  // While dragging, the pointer's offset from the thumb centre is scaled by count
                  // / height and shifted by half a window to give the new index, clamped to
                  // 0..count - 1.
                  int dragged = (ActionFrame.activeFrame.pointerY - y - 1 - thumb / 2) * count / height + visible / 2;
                  if(dragged < 0) {
                     dragged = 0;
                  } else if(dragged > count - 1) {
                     dragged = count - 1;
                  }

                  index = dragged;
               }

               active = ActionFrame.activeFrame;
            } else if(rectsOverlap(ActionFrame.activeFrame.pointerX, ActionFrame.activeFrame.pointerY, 1, 1, x - 10, y, width + 9 + 10, thumbPos)) {
               if(ActionFrame.activeFrame.pointerState == 2) {
                  index = scrollIndex(index, count, visible, -1);
               }

               active = ActionFrame.activeFrame;
            } else {
               if(!rectsOverlap(ActionFrame.activeFrame.pointerX, ActionFrame.activeFrame.pointerY, 1, 1, x - 10, y + thumbPos + thumb, width + 9 + 10, below)) {
                  return index;
               }

               // A tap below the thumb moves the index down one step.
               if(ActionFrame.activeFrame.pointerState == 2) {
                  index = scrollIndex(index, count, visible, 1);
               }

               active = ActionFrame.activeFrame;
            }

            // Whenever the pointer is over the bar, in any of the three regions, its state is
            // reset to 0, including during a drag.
            active.pointerState = 0;
         }
      }

      return index;
   }

   public static synchronized Image loadCachedImage(int id, LruCache cache, String prefix) {
      // A stored null marks an image that failed to load, so containsKey separates a known failure
      // from an id never tried, and the failed load is not attempted again.
      Object cached = cache.get(new Integer(id));
      if(cached != null) {
         return (Image)cached;
      } else if(cache.containsKey(new Integer(id))) {
         return null;
      } else {
         Image image = null;

         try {
            // The resource path is prefix, id and the ".h" suffix; any failure prints the trace
            // and shows an error message naming that path.
            image = loadImage(prefix + id + ".h");
         } catch (Exception e) {
            e.printStackTrace();
            GameCanvas.showMessage(-1, 0, new StringBuffer().append("读取图片资源失败。").append(prefix).append(id).append(".h").toString(), -1);
         }

         // Success and failure are both cached, the failure as null.
         cache.put(new Integer(id), image);
         return image;
      }
   }

   public static void refreshNearestTarget(Vector actors) {
      try {
         GameActor current = Character.playerState.target;
         // No actors means no search, and neither does an unchanged non-null target; a null target
         // always triggers a search when actors exist.
         if(actors.isEmpty() || current != null && lastTarget == current) {
            return;
         }

         lastTarget = current;
         Vector nearby = new Vector();
         Vector ahead = new Vector();
         // Collects actors within an 80-pixel box around the player (cycle false, so recentTargets
         // is ignored), then keeps those lying in the facing direction.
         collectTargets(nearby, actors, false);
         filterByFacing(ahead, nearby);
         // When nothing lies ahead, the nearest is chosen from the full actor list rather than
         // from the nearby set.
         GameActor nearest = findNearest(ahead.isEmpty()?actors:ahead, false);
         if(nearest == null) {
            return;
         }

         // Clearing the old flag first leaves only the new target flagged.
         if(Character.playerState.target != null) {
            Character.playerState.target.isSelectedTarget = false;
         }

         nearest.isSelectedTarget = true;
         Character.playerState.target = nearest;
         GameActor.visibleActors.indexOf(nearest);
      } catch (Exception e) {
         // Exceptions are printed and swallowed, so a failed refresh leaves whatever target was
         // already set.
         e.printStackTrace();
      }

   }

   public static GameActor collectTargets(Vector result, Vector actors, boolean cycle) {
      for(int i = 0; i < actors.size(); ++i) {
         GameActor actor = (GameActor)actors.elementAt(i);
         boolean eligible;
         // Kind 1 actors qualify only when their door exists, is not visible and bit 0 of
         // stateFlags is clear; other kinds qualify unless the actor is the player.
         if(actor.kind == 1) {
            SceneObject door = TileMap.findDoor(actor.id);
            eligible = door != null && !door.visible && (actor.stateFlags & 1) != 1;
         } else {
            eligible = actor != Character.playerState;
         }

         // The actor's 30 by 30 box must overlap a 160 by 160 box centred on the player; the
         // current target is excluded, and in cycle mode so are recently picked actors.
         if(eligible && rectsOverlap(actor.posX - 15, actor.posY - 15, 30, 30, Character.playerState.posX - 80, Character.playerState.posY - 80, 160, 160) && Character.playerState.target != actor && (!recentTargets.contains(actor) || !cycle)) {
            result.addElement(actor);
         }
      }

      // Cycle mode picks the nearest candidate, preferring kind 2; with one candidate or none, the
      // history is cleared so cycling starts over, and otherwise the pick is added and the oldest
      // entry dropped past 31.
      if(cycle) {
         GameActor nearest = findNearest(result, true);
         if(result.size() == 1 || nearest == null) {
            recentTargets.removeAllElements();
         } else if(!recentTargets.contains(nearest)) {
            recentTargets.addElement(nearest);
            if(recentTargets.size() > 31) {
               recentTargets.removeElementAt(0);
            }
         }

         return nearest;
      } else {
         // Without cycling, the caller uses only the filled result vector.
         return null;
      }
   }

   private static void filterByFacing(Vector result, Vector actors) {
      for(int i = 0; i < actors.size(); ++i) {
         GameActor actor = (GameActor)actors.elementAt(i);
         SceneObject door;
         if(actor.kind == 1) {
            door = TileMap.findDoor(actor.id);
            // Door actors are skipped under the same door and flag rules collectTargets uses.
            if(door == null || door.visible || (actor.stateFlags & 1) == 1) {
               continue;
            }
         }

         // Kind 3 actors are never kept. Direction 1 keeps actors with smaller posY, 2 larger
         // posY, 3 smaller posX and 4 larger posX; any other direction keeps none.
         if(actor.kind != 3) {
            switch(Character.playerState.direction) {
            case 1:
               if(actor.posY < Character.playerState.posY) {
                  result.addElement(actor);
               }
               break;
            case 2:
               if(actor.posY > Character.playerState.posY) {
                  result.addElement(actor);
               }
               break;
            case 3:
               if(actor.posX < Character.playerState.posX) {
                  result.addElement(actor);
               }
               break;
            case 4:
               if(actor.posX > Character.playerState.posX) {
                  result.addElement(actor);
               }
            }
         }
      }

   }

   // With preferKind2, actors of kind 2 win over any other kind regardless of distance.
   private static GameActor findNearest(Vector actors, boolean preferKind2) {
      GameActor nearest = null;
      // Starting at 1000 by 1000 means only actors whose squared distance is under 2,000,000 can
      // win by distance: dx 1500 with dy 0 gives 2,250,000 and is skipped.
      int[] distance = new int[]{1000, 1000};

      for(int i = 0; i < actors.size(); ++i) {
         GameActor actor = (GameActor)actors.elementAt(i);
         if(actor.kind != 3) {
            if(preferKind2) {
               // Once a kind 2 actor is held, later kind 2 actors still compete by distance.
               if(nearest != null && nearest.kind == 2 && actor.kind != 2) {
                  continue;
               }

               if(actor.kind == 2 && (nearest == null || nearest.kind != 2)) {
                  nearest = actor;
                  distance[0] = absolute(actor.posX - Character.playerState.posX);
                  distance[1] = absolute(actor.posY - Character.playerState.posY);
                  continue;
               }
            }

            // The comparison is strict, so on equal distance the earlier actor in the list is
            // kept.
            if(distance[0] * distance[0] + distance[1] * distance[1] > absolute(actor.posX - Character.playerState.posX) * absolute(actor.posX - Character.playerState.posX) + absolute(actor.posY - Character.playerState.posY) * absolute(actor.posY - Character.playerState.posY)) {
               nearest = actor;
               distance[0] = absolute(actor.posX - Character.playerState.posX);
               distance[1] = absolute(actor.posY - Character.playerState.posY);
            }
         }
      }

      return nearest;
   }

   public static synchronized InputStream openResource(String path) {
      // A single earlier failure blocks all later resource reads.
      if(resourceFailed) {
         return null;
      } else {
         // Paths resolve through the canvas class's getResourceAsStream.
         InputStream stream = Tribe.gameCanvas.getClass().getResourceAsStream(path);
         if(stream == null) {
            // A missing resource sets the latch and shows an error message before returning null.
            resourceFailed = true;
            GameCanvas.showMessage(-100, 1, "资源文件加载失败，请重新启动游戏.", -1);
            return null;
         } else {
            return stream;
         }
      }
   }

   // Rebuilds a palette PNG from the packed resource format and decodes it.
   public static synchronized Image loadImage(String path) {
      Image image = null;
      DataInputStream input = null;
      ByteArrayOutputStream buffer = null;
      DataOutputStream output = null;

      try {
         // The packed layout is width, height, bit depth, header CRC, palette length, palette
         // bytes and CRC, a transparency flag with an optional length and CRC, a chunk-count byte,
         // then length, data and CRC for each chunk.
         InputStream stream = openResource(path);
         if(stream == null) {
            return null;
         }

         input = new DataInputStream(stream);
         int width = input.readInt();
         int height = input.readInt();
         byte bitDepth = input.readByte();
         int headerCrc = input.readInt();
         int paletteLength = input.readInt();
         byte[] palette = new byte[paletteLength];
         input.readFully(palette, 0, paletteLength);
         int paletteCrc = input.readInt();
         boolean hasTransparency = input.readBoolean();
         int transparencyLength = 0;
         int transparencyCrc = 0;
         if(hasTransparency) {
            transparencyLength = input.readInt();
            transparencyCrc = input.readInt();
         }

         // The count is a signed byte, so at most 127 chunks are read.
         byte chunkCount = input.readByte();
         Vector chunks = new Vector();

         for(int i = 0; i < chunkCount; ++i) {
            int length = input.readInt();
            byte[] data = new byte[length];
            input.readFully(data, 0, length);
            int crc = input.readInt();
            chunks.addElement(new Object[]{data, new Integer(crc)});
         }

         // Closing and nulling the input here keeps the finally block from closing it again.
         input.close();
         input = null;
         buffer = new ByteArrayOutputStream();
         output = new DataOutputStream(buffer);
         // PNG signature and IHDR chunk (colour type 3)
         output.writeInt(-1991225785);
         output.writeInt(218765834);
         output.writeInt(13);
         output.writeInt(1229472850);
         output.writeInt(width);
         output.writeInt(height);
         output.writeByte(bitDepth);
         output.writeInt(50331648);
         output.writeInt(headerCrc);
         // PLTE chunk
         output.writeInt(paletteLength);
         output.writeInt(1347179589);

         for(int i = 0; i < paletteLength; ++i) {
            output.writeByte(palette[i]);
         }

         // CRCs are copied from the packed file unchanged rather than recomputed.
         output.writeInt(paletteCrc);
         if(hasTransparency) {
            // tRNS chunk: every palette entry opaque except the last one
            output.writeInt(transparencyLength);
            output.writeInt(1951551059);

            for(int i = 0; i < transparencyLength; ++i) {
               output.writeByte(i < transparencyLength - 1?255:0);
            }

            output.writeInt(transparencyCrc);
         }

         // IDAT chunks
         for(int i = 0; i < chunkCount; ++i) {
            Object[] chunk = (Object[])chunks.elementAt(i);
            byte[] data = (byte[])chunk[0];
            int crc = ((Integer)chunk[1]).intValue();
            int length = data.length;
            output.writeInt(length);
            output.writeInt(1229209940);

            for(int j = 0; j < length; ++j) {
               output.writeByte(data[j]);
            }

            output.writeInt(crc);
         }

         // IEND chunk
         output.writeInt(0);
         output.writeInt(1229278788);
         output.writeInt(-1371381630);
         byte[] bytes = buffer.toByteArray();
         image = Image.createImage(bytes, 0, bytes.length);
      } catch (Exception e) {
         // Any read or decode error sets the latch, so after one bad file openResource refuses all
         // later paths.
         resourceFailed = true;
         e.printStackTrace();
      } finally {
         try {
            if(input != null) {
               input.close();
            }

            if(output != null) {
               output.close();
            }

            if(buffer != null) {
               buffer.close();
            }
         } catch (Exception e) {
            e.printStackTrace();
            resourceFailed = true;
         }

      }

      return image;
   }

   public static byte toggleBit(boolean clear, int bit, byte flags) {
      // A true clear removes the bit and false sets it: bit 2 on 0x01 gives 0x05 when setting.
      return (byte)(clear?flags & ~(1 << bit):flags | 1 << bit);
   }

   public static int[] clampToBounds(int x, int y, int centerX, int centerY, int range) {
      int dx = x - centerX;
      int dy = y - centerY;
      // Points inside the square of half-size range around the centre come back unchanged.
      if(absolute(dx) <= range && absolute(dy) <= range) {
         return new int[]{x, y};
      } else {
         // An axis that exceeds the range is moved to range - 1 from the centre: centre 0, range
         // 10 and x 15 give 9, while y -3 stays.
         int clampedX = absolute(dx) > range?centerX + (range - 1) * (dx < 0?-1:1):x;
         int clampedY = absolute(dy) > range?centerY + (range - 1) * (dy < 0?-1:1):y;
         return new int[]{clampedX, clampedY};
      }
   }

   public static boolean isNumeric(String text) {
      // Only ASCII 0 to 9 pass, so signs and spaces fail, and an empty string returns true.
      for(int i = 0; i < text.length(); ++i) {
         if(text.charAt(i) < 48 || text.charAt(i) > 57) {
            return false;
         }
      }

      return true;
   }

   static {
      random = new Random();
      visibleRows = 9;
      cellSpacing = 21;
      visibleCols = 9;
      message = "";
      screenWidth = 176;
      screenHeight = 208;
      // Six null slots that layoutScreen fills; the arrays' length bounds the channel numbers
      // addColoredMessage can accept.
      cellAreas = new ChatWindow[6];
      cellDirty = new boolean[6];
      // The initial capacity of 32 holds the 31-entry cap plus the one added before trimming.
      recentTargets = new Vector(32);
      resourceFailed = false;
   }
}
