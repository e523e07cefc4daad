/*
 * Paints every screen of the game from the state held in GameCore frames. drawAll starts at
 * GameConst.mainGame and walks up the parent chain to the nearest frame whose drawn flag is set,
 * paints that frame, then paints the current frame on top of it; drawWindowFrame is what sets the
 * flag, so frames whose drawers never reach it are painted over the frame below them. drawContent
 * chooses a drawer from the frame's kind, and for list screens extraCount counts setup steps: step
 * 0 builds the frame's data from a shared Vector, and later steps draw that data through
 * paintItems or a popup panel. The frame and box helpers take their colours from the
 * GameConst.colorTable row picked by GameConst.taskTier. Drawing and touch handling happen
 * together: a drawer checks the frame's pointerX and pointerY against the areas it just drew,
 * moves the selection on a press (touchState 1) and, on a tap (touchState 2), clears touchState
 * and writes a key code into MainCanvas.menuKey.
 */
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the screens: drawAll paints the current screen state (GameConst.mainGame) over the
 * nearest full-screen state below it, and the other members draw the frames, lists and panels of
 * each screen kind. Touch state on a GameCore is read and consumed while it is drawn.
 */
public final class MenuScreen {
    /** Selection of whichever item grid was drawn active last; shared by all frames. */
    public static int selectedIndex2;


    /**
     * Draws the screen for kinds 14, 42 and 198 over the full screen. It has an upper box holding
     * eight slots on the GameConst.zbkImage strip, a money box showing Npc.honor, and the bag grid
     * built from Item.bagItems below them. activeListId 1 means the slot strip has focus and row
     * is the slot under the cursor. drawItemGrid sets activeListId to 0 when the bag grid takes
     * focus.
     */
    private static void drawItemSlots(final Graphics graphics, final GameCore menu, final int x, final int y, final int width, final int height) {
        drawActionPanel(graphics, menu, x, y, width, height, 0, true);
        // bodyHeight is the height left between the title row and the soft-key row, after the
        // 9-pixel border strips. A 208-pixel screen with rowHeight 18 gives 208 - 18 - 36 + 2 =
        // 156.
        final int bodyHeight = height - 18 - DrawUtil.rowHeight * 2 + 2;
        graphics.setColor(GameConst.colorTable[GameConst.taskTier][2]);
        graphics.fillRect(x + 8, y + DrawUtil.rowHeight + 9 - 1 + bodyHeight - 7 - 13, width - 16, 13);
        // The upper box is 37 pixels tall, which is the height the slot strip is centred in. The
        // lower box starts one pixel before the upper box ends, so the two borders overlap and
        // show as a single line.
        drawImageBox(graphics, GameConst.cursorImages[GameConst.taskTier << 1], x + 4, y + DrawUtil.rowHeight + 9 - 1, width - 8, 37, 0, 1);
        drawImageBox(graphics, GameConst.cursorImages[GameConst.taskTier << 1], x + 4, y + DrawUtil.rowHeight + 9 - 1 + 37 - 1, width - 8, bodyHeight - 37 + 1, 0, 2);
        // The number box is 50 pixels wide and centred: boxX is the middle of the width minus 25,
        // and the dollar image sits 10 pixels to its left. On a 176-pixel screen boxX is 88 - 25 =
        // 63.
        final int boxX = x + width / 2 - 25;
        final int boxY = y + DrawUtil.rowHeight + 9 - 1 + bodyHeight - 7 - 10;
        graphics.drawImage(GameConst.dollarImage, boxX - 10, boxY + 2, 0);
        graphics.setColor(GameConst.colorTable[GameConst.taskTier][6]);
        graphics.fillRect(boxX, boxY, 50, 10);
        graphics.setColor(GameConst.colorTable[GameConst.taskTier][1]);
        // These two lines along the bottom and right edges give the box a one-pixel shadow in
        // colour column 1.
        graphics.drawLine(boxX, boxY + 10, boxX + 50, boxY + 10);
        graphics.drawLine(boxX + 50, boxY, boxX + 50, boxY + 10);
        DrawUtil.drawSignedNumber(graphics, Npc.honor, boxX + 2, boxY + 4, 16776960);
        final int portraitWidth = GameConst.zbkImage.getWidth();
        final int portraitHeight = GameConst.zbkImage.getHeight();
        // The strip image is centred across the width and within the 37-pixel upper box. Slot i is
        // 18 pixels right of slot i - 1 and starts 9 pixels in, so slot 0 is at portraitX + 9 and
        // slot 7 at portraitX + 135.
        final int portraitX = x + (width - portraitWidth) / 2;
        final int portraitY = y + 9 + DrawUtil.rowHeight + (37 - portraitHeight) / 2;
        graphics.drawImage(GameConst.zbkImage, portraitX, portraitY, 0);
        Item[] slots = new Item[8];
        for (int i = 0; i < slots.length; ++i) {
            // The loop bound is read from whatever array slots holds, so after the first pass it
            // is the length of Npc.npcSlots, and the row wrap below uses that length too.
            if ((slots = Npc.npcSlots)[i] != null) {
                ItemUtil.drawItemIcon(graphics, portraitX + 9 + i * 18, portraitY + 3, slots[i]);
                // blink a red border while the item's attribute 29 is below 10
                if (MainCanvas.frameCounter % 2L == 0L && (0xFFFF & slots[i].description[29]) < 10) {
                    final int markX = portraitX + 8 + i * 18;
                    final int markY = portraitY + 2;
                    graphics.setColor(16711680);
                    graphics.drawRect(markX, markY, 17, 17);
                }
                final byte rarityLevel;
                if ((rarityLevel = ItemUtil.getTierByTag(slots[i].name)) >= 2) {
                    // GameConst.mapFlags has exactly eight rows, one per slot, so a slot index above 7 has
                    // no row. The shared row is rewritten on every draw: rarity 2 gives code 37,
                    // rarity 3 gives 38.
                    GameConst.mapFlags[i][1] = (byte)(37 + rarityLevel - 2);
                    SpriteRenderer.paintActionState(graphics, 4, 9, -1, -1, GameConst.mapFlags[i], null, portraitX + 9 + i * 18, portraitY + 3, 0, 0, true, (byte)1);
                }
                // Moving the pointer over a slot gives the slot strip focus (activeListId 1) even
                // without a press. A press makes that slot the row. A tap consumes touchState, so
                // no later area in this draw also acts on it, and posts key -5.
                if (DrawUtil.rectsOverlap(menu.pointerX, menu.pointerY, 1, 1, portraitX + 8 + i * 18, portraitY + 2, 17, 17)) {
                    menu.activeListId = 1;
                    if (menu.touchState == 1) {
                        menu.row = i;
                    }
                    else if (menu.touchState == 2) {
                        menu.touchState = 0;
                        MainCanvas.menuKey = -5;
                    }
                }
            }
        }
        // DrawUtil.wrapIndex keeps the row inside the slot count before the row indexes slots
        // below.
        menu.row = DrawUtil.wrapIndex(menu.row, slots.length);
        // The cursor corners and the name tip are drawn only while the slot strip has focus. The
        // tip sits one row above the slot, and when it would run past the right edge of the screen
        // it is moved left, leaving 4 pixels of margin.
        if (menu.activeListId == 1) {
            graphics.setColor(16776960);
            final int cursorX = portraitX + 8 + menu.row * 18;
            final int cursorY = portraitY + 2;
            DrawUtil.drawCorners(graphics, cursorX, cursorY, 17, 17, 16776960);
            if (menu.row < slots.length && slots[menu.row] != null) {
                final int tipWidth = DrawUtil.font.stringWidth(slots[menu.row].name) + 20;
                final int lineHeight = DrawUtil.rowHeight;
                final int tipX = (cursorX + tipWidth > DrawUtil.screenWidth) ? (DrawUtil.screenWidth - tipWidth - 4) : cursorX;
                drawImageBox(graphics, GameConst.cursorImages[(GameConst.taskTier << 1) + 1], tipX, cursorY - DrawUtil.rowHeight, tipWidth, lineHeight, 1, 1);
                // ItemUtil.getColorByTag returns the name colour as hexadecimal text, which is
                // parsed with radix 16.
                DrawUtil.drawOutlinedString(graphics, slots[menu.row].name, tipX + 10, cursorY - DrawUtil.rowHeight + (DrawUtil.rowHeight - DrawUtil.fontHeight) / 2, 0, Integer.parseInt(ItemUtil.getColorByTag(slots[menu.row].name), 16));
            }
        }
        // The bag grid is centred across DrawUtil.columns cells of 20 pixels each, and centred
        // vertically in the part of the lower box above the money bar.
        final int gridX = x + 8 + (width - 16 - DrawUtil.columns * 20) / 2;
        final int gridY = y + DrawUtil.rowHeight + 9 - 1 + 37 + 7 + (bodyHeight - 37 + 1 - 14 - 10 - DrawUtil.rows * 20) / 2;
        // DrawUtil.cellWidth is passed as the minimum cell count, and divider is 0, so this grid
        // reads and writes the frame's scrollOffset and selectedIndex.
        drawItemGrid(graphics, Item.bagItems, menu, gridX, gridY, DrawUtil.rows, DrawUtil.cellWidth, 0);
    }


    /**
     * Handles taps for the popup text panel DrawUtil.popupArea and then paints it. The hit box is
     * the rectangle around the panel: 4 pixels left of it, 7 above it, 12 pixels wider and 14
     * taller than its view. A tap inside that box goes to ActionDispatcher.handlePanelClick.
     * Outside it, a tap on the left half of the bottom bar posts key -6, and any other tap posts
     * -7.
     */
    private static void drawMenuPanel(final Graphics graphics, final GameCore menuParent) {
        final int barY = DrawUtil.screenHeight - 9 - DrawUtil.rowHeight;
        if (DrawUtil.rectsOverlap(menuParent.pointerX, menuParent.pointerY, 1, 1, DrawUtil.popupArea.posX - 4, DrawUtil.popupArea.posY - 7, DrawUtil.popupArea.width + 12, DrawUtil.popupArea.viewHeight + 14)) {
            if (menuParent.touchState == 2) {
                menuParent.touchState = 0;
                ActionDispatcher.handlePanelClick(DrawUtil.popupArea);
            }
        }
        else {
            if (DrawUtil.rectsOverlap(menuParent.pointerX, menuParent.pointerY, 1, 1, 0, barY, DrawUtil.screenWidth / 2, DrawUtil.rowHeight)) {
                if (menuParent.touchState == 2) {
                    menuParent.touchState = 0;
                    MainCanvas.menuKey = -6;
                }
            }
            else if (menuParent.touchState == 2) {
                menuParent.touchState = 0;
                MainCanvas.menuKey = -7;
            }
        }
        // The panel reads the pointer state from the frame stored in its pointer field, so that
        // field is set to this frame right before every paint.
        DrawUtil.popupArea.pointer = menuParent;
        DrawUtil.popupArea.paint(graphics, true);
    }


    /**
     * Draws a full frame with a title and two soft-key labels. When rowCount is positive it also
     * draws a filled list area with up and down arrow images; taps in the middle third above or
     * below post keys -1 and -2. The title (buttonLabels[0]) is chosen from the frame's kind or
     * its parent before drawing. Labels 1 and 2 are drawn at the left and right ends of the bottom
     * row. With filled false the frame body interior is left unfilled, so content drawn earlier
     * shows through.
     */
    private static void drawActionPanel(final Graphics graphics, final GameCore menu, final int x, final int y, final int width, final int height, final int rowCount, final boolean filled) {
        drawScrollableFrame(graphics, menu, x, y, width, height, filled);
        if (rowCount > 0) {
            graphics.setColor(GameConst.colorTable[GameConst.taskTier][2]);
            graphics.fillRect(4, 9 + DrawUtil.rowHeight, width - 8, height - 18 - DrawUtil.rowHeight * 2);
            DrawUtil.drawImage(graphics, GameConst.arImage, (width - 7) / 2, 9 + DrawUtil.rowHeight, 7, 0, 7, 5, 5);
            DrawUtil.drawImage(graphics, GameConst.arImage, (width - 7) / 2, height - 9 - DrawUtil.rowHeight - 5, 7, 0, 7, 5, 0);
            if (DrawUtil.rectsOverlap(menu.pointerX, menu.pointerY, 1, 1, width / 3, 9, width / 3, 9 + DrawUtil.rowHeight)) {
                if (menu.touchState == 2) {
                    MainCanvas.menuKey = -1;
                    menu.touchState = 0;
                }
            }
            else if (DrawUtil.rectsOverlap(menu.pointerX, menu.pointerY, 1, 1, width / 3, height - 9 - DrawUtil.rowHeight - 5, width / 3, 9 + DrawUtil.rowHeight) && menu.touchState == 2) {
                MainCanvas.menuKey = -2;
                menu.touchState = 0;
            }
        }
        // Rows are rowHeight - 1 apart so neighbouring boxes share one border line, and the block
        // is centred in listHeight. Take a 208-pixel screen with rowHeight 18: listHeight is 144,
        // paintItems asks for 144 / 17 = 8 rows, and the first row starts (144 - 136) / 2 = 4
        // pixels below the top of the area.
        for (int i = 0; i < rowCount; ++i) {
            final int listHeight = height - 18 - DrawUtil.rowHeight * 2 - 10;
            drawImageBox(graphics, GameConst.cursorImages[GameConst.taskTier << 1], 4, 9 + DrawUtil.rowHeight + 5 + (listHeight - rowCount * (DrawUtil.rowHeight - 1)) / 2 + (DrawUtil.rowHeight - 1) * i, width - 8, DrawUtil.rowHeight, 0, 1);
        }
        // the title label depends on the kind of menu
        if (menu != null && menu.kind == 24 && menu.data != null) {
            // For kind 24 the title is taken from the Message in slot 1 of data, so data must then
            // be an Object[] holding a Message there.
            menu.buttonLabels[0] = ((Message)((Object[])menu.data)[1]).title;
        }
        else if (menu != null && (menu.kind == 42 || menu.kind == 14 || menu.kind == 198)) {
            menu.buttonLabels[0] = "\u5305\u88f9";
        }
        else if (menu != null && menu.kind == 91) {
            menu.buttonLabels[0] = "\u968f\u8eab\u5546\u5e97";
        }
        else if (menu != null && menu.kind == 95) {
            menu.buttonLabels[0] = "\u4ed3\u5e93";
        }
        else if (menu.buttonLabels[0].equals("\u67e5\u770b") && menu.parent != null && menu.parent.data != null) {
            final String[] names = (String[])((Object[])((Object[])menu.parent.data)[0])[0];
            String label;
            // drop a leading number, '#' or '*' prefix up to the first dot
            if (((label = names[menu.parent.selectedIndex]).charAt(0) >= '0' && label.charAt(0) <= '9') || label.charAt(0) == '#' || label.charAt(0) == '*') {
                final int index;
                if ((index = label.indexOf(".")) > -1) {
                    label = label.substring(index + 1, label.length());
                }
            }
            menu.buttonLabels[0] = label;
        }
        // The anchor 17 equals Graphics.HCENTER | Graphics.TOP, and 24 equals Graphics.RIGHT |
        // Graphics.TOP. The title is centred, the left label starts 15 pixels in, and the right
        // label ends 15 pixels before the right edge.
        DrawUtil.drawOutlinedString(graphics, menu.buttonLabels[0], width / 2, 9 + (DrawUtil.rowHeight - DrawUtil.fontHeight) / 2, 17, 16776960);
        DrawUtil.drawOutlinedString(graphics, menu.buttonLabels[1], 15, height - 9 - DrawUtil.rowHeight + (DrawUtil.rowHeight - DrawUtil.fontHeight) / 2, 0, 16776960);
        DrawUtil.drawOutlinedString(graphics, menu.buttonLabels[2], width - 15, height - 9 - DrawUtil.rowHeight + (DrawUtil.rowHeight - DrawUtil.fontHeight) / 2, 24, 16776960);
    }


    /**
     * Marks the frame as drawn, which is the flag drawAll looks for when it walks up from a popup.
     * It then draws the tiled border and three boxes: a title row 9 pixels below the top, a bottom
     * row 9 pixels above the bottom, and the body between them. The body starts one pixel before
     * the title row ends and is 2 pixels taller than the gap, so its edges overlap both rows.
     */
    public static void drawWindowFrame(final Graphics graphics, final GameCore menu, final int x, final int y, final int width, final int height, final boolean filled) {
        menu.drawn = true;
        drawFrameBorder(graphics, GameConst.pwkImage, x, y, width, height, filled);
        drawImageBox(graphics, GameConst.cursorImages[GameConst.taskTier << 1], x + 4, y + 9, width - 8, DrawUtil.rowHeight, 0, 1);
        drawImageBox(graphics, GameConst.cursorImages[GameConst.taskTier << 1], x + 4, height - DrawUtil.rowHeight - 9, width - 8, DrawUtil.rowHeight, 0, 1);
        drawImageBox(graphics, GameConst.cursorImages[GameConst.taskTier << 1], x + 4, 9 + DrawUtil.rowHeight - 1, width - 8, height - (DrawUtil.rowHeight + 9) * 2 + 2, 0, 2);
    }


    /**
     * Draws the frame, then maps taps on the bottom row. A tap on the left third posts key -6; a
     * tap on the right third clears MainCanvas.pauseFlag and posts -7. The middle third is not
     * tested here. Nothing is hit-tested while MainCanvas.dialogOpen is set or when menu is null.
     */
    public static void drawScrollableFrame(final Graphics graphics, final GameCore menu, final int x, final int y, final int width, final int height, final boolean filled) {
        drawWindowFrame(graphics, menu, x, y, width, height, filled);
        if (MainCanvas.dialogOpen || menu == null) {
            return;
        }
        final int barY = height - 9 - DrawUtil.rowHeight;
        if (DrawUtil.rectsOverlap(menu.pointerX, menu.pointerY, 1, 1, 0, barY, width / 3, DrawUtil.rowHeight)) {
            if (menu.touchState == 2) {
                menu.touchState = 0;
                MainCanvas.menuKey = -6;
            }
        }
        else if (DrawUtil.rectsOverlap(menu.pointerX, menu.pointerY, 1, 1, width * 2 / 3, barY, width / 3, DrawUtil.rowHeight) && menu.touchState == 2) {
            MainCanvas.pauseFlag = false;
            menu.touchState = 0;
            MainCanvas.menuKey = -7;
        }
    }


	/**
	 * Builds a border from one strip image. The top and bottom edges are 9 pixels tall, made of
	 * corner slices up to 88 pixels wide at both ends with 17-pixel middle slices tiled between
	 * them. It then fills the body or draws two lines per side, and adds inner lines from colour
	 * columns 0 and 2. A null image draws nothing.
	 */
	private static void drawFrameBorder(final Graphics graphics,
                                        final Image image, final int x, final int y,
                                        final int width, final int height, final boolean filled) {
		if (image == null) {
			return;
		}
		final int middle;
		// Middle tiles are drawn before the corners so the right corner covers any overrun of the
		// last tile. Width 240 leaves 64 pixels, which needs 3 full tiles plus one for the
		// remaining 13, so the tiles cover 68 pixels and end 4 pixels inside the right corner.
		if ((middle = width - 88 - 88) > 0) {
			final int tiles = middle / 17 + ((middle % 17 == 0) ? 0 : 1);
			for (int i = 0; i < tiles; ++i) {
				DrawUtil.drawImage(graphics, image, x + 88 + i * 17,
						y, 71, 0, 17, 9, 0);
				DrawUtil.drawImage(graphics, image, x + 88 + i * 17,
						y + height - 9, 71, 0, 17, 9, 5);
			}
		}
		// On frames narrower than 176 pixels each corner shrinks to half the width, so the two
		// corners meet in the middle and no tiles are drawn. Width 120 gives two 60-pixel corners.
		final int cornerWidth = (88 > width / 2) ? (width / 2) : 88;
		DrawUtil.drawImage(graphics, image, x, y, 0, 0, cornerWidth, 9, 0);
		DrawUtil.drawImage(graphics, image, x + width - cornerWidth, y, 0, 0, cornerWidth, 9,
				4);
		DrawUtil.drawImage(graphics, image, x, y + height - 9, 0, 0, cornerWidth, 9, 5);
		DrawUtil.drawImage(graphics, image, x + width - cornerWidth, y + height - 9, 0,
				0, cornerWidth, 9, 2);
		graphics.setColor(GameConst.colorTable[GameConst.taskTier][6]);
		// When filled, the whole body is painted in colour column 6. Otherwise only the lines at
		// offsets 0 and 2 from each side are drawn in that colour, and the interior is left as it
		// was.
		if (filled) {
			graphics.fillRect(x, y + 9, width, height - 18);
		} else {
			graphics.drawLine(x, y + 9, x, y + height - 9);
			graphics.drawLine(x + 2, y + 9, x + 2, y + height - 9);
			graphics.drawLine(x + width - 1, y + 9, x + width - 1, y + height - 9);
			graphics.drawLine(x + width - 3, y + 9, x + width - 3, y + height - 9);
		}
		graphics.setColor(GameConst.colorTable[GameConst.taskTier][0]);
		graphics.drawLine(x + 1, y + 9, x + 1, y + height - 9);
		graphics.drawLine(x + width - 2, y + 9, x + width - 2, y + height - 9);
		graphics.setColor(GameConst.colorTable[GameConst.taskTier][2]);
		graphics.drawLine(x + 3, y + 9, x + 3, y + height - 9);
		graphics.drawLine(x + width - 4, y + 9, x + width - 4, y + height - 9);
	}


	/**
	 * Draws a box whose content height is rowCount rows of rowHeight, plus a 7-pixel cap above and
	 * below; 5 rows of 15 give 75 pixels inside and 89 outside. Style 1 fills the interior, style
	 * 2 fills only the caps and outlines the inner area, and any other style keeps only the plain
	 * column-6 fill. The four 10x7 corners are cut from the image. A null image draws nothing.
	 */
	public static void drawImagePanel(final Graphics graphics, final Image image,
                                       final int x, final int y, final int width, final int rowCount,
                                       final int rowHeight, final int style) {
		if (image == null) {
			return;
		}
		final int height;
		final int outerHeight = (height = rowCount * rowHeight) + 14;
		graphics.setColor(GameConst.colorTable[GameConst.taskTier][6]);
		graphics.fillRect(x, y, width, outerHeight);
		if (style == 1) {
			graphics.setColor(GameConst.colorTable[GameConst.taskTier][2]);
			graphics.fillRect(x + 1, y + 1, width - 2, outerHeight - 2);
		} else if (style == 2) {
			graphics.setColor(GameConst.colorTable[GameConst.taskTier][2]);
			graphics.fillRect(x + 1, y + 1, width - 2, 6);
			graphics.fillRect(x + 1, y + outerHeight - 7, width - 2, 6);
			graphics.drawRect(x + 3, y + 7, width - 7, outerHeight - 15);
		}
		DrawUtil.drawImage(graphics, image, x, y, 0, 0, 10, 7, 0);
		DrawUtil.drawImage(graphics, image, x + width - 10, y, 0, 0, 10,
				7, 4);
		DrawUtil.drawImage(graphics, image, x, y + 7 + height, 0, 0, 10, 7,
				5);
		DrawUtil.drawImage(graphics, image, x + width - 10, y + 7 + height,
				0, 0, 10, 7, 2);
		// The light top line, the darker sides and bottom, and the column-6 inner lines are drawn
		// after the corners. The horizontal lines stop 10 pixels from each end so they run between
		// the corners.
		graphics.setColor(GameConst.colorTable[GameConst.taskTier][0]);
		graphics.drawLine(x + 10, y + 1, x + width - 10, y + 1);
		graphics.setColor(GameConst.colorTable[GameConst.taskTier][1]);
		graphics.drawLine(x + 1, y + 7, x + 1, y + 7 + height);
		graphics.drawLine(x + width - 2, y + 7, x + width - 2, y + 7 + height);
		graphics.drawLine(x + 1, y + outerHeight - 2, x + width - 2, y + outerHeight - 2);
		graphics.setColor(GameConst.colorTable[GameConst.taskTier][6]);
		graphics.drawLine(x + 10, y + 2, x + width - 10, y + 2);
		graphics.drawLine(x + 10, y + outerHeight - 3, x + width - 10, y + outerHeight - 3);
	}


    /**
     * Draws a list box inside a full border. The border starts 4 pixels left of the box and 9
     * pixels above it, is 8 pixels wider, and is rowCount * (rowHeight - 1) + 32 tall: the panel's
     * 14 pixels of caps plus 9 above and 9 below. Each row gets its own box, rowHeight - 1 apart
     * so neighbouring rows share a border line.
     */
    private static void drawListFrame(final Graphics graphics, final int x, final int y, final int width, final int rowCount, final boolean filled) {
        drawFrameBorder(graphics, GameConst.pwkImage, x - 4, y - 9, width + 8, rowCount * (DrawUtil.rowHeight - 1) + 18 + 14, filled);
        drawImagePanel(graphics, GameConst.cursorImages[GameConst.taskTier << 1], x, y, width, rowCount, DrawUtil.rowHeight - 1, 2);
        for (int i = 0; i < rowCount; ++i) {
            drawImageBox(graphics, GameConst.cursorImages[GameConst.taskTier << 1], x + 4, y + 7 + i * (DrawUtil.rowHeight - 1), width - 8, DrawUtil.rowHeight, 0, 1);
        }
    }


    /**
     * Does the same as drawListFrame without the outer border. paintItems uses it for popup lists
     * that are drawn over another frame.
     */
    private static void drawListBox(final Graphics graphics, final int x, final int y, final int width, final int rowCount) {
        drawImagePanel(graphics, GameConst.cursorImages[GameConst.taskTier << 1], x, y, width, rowCount, DrawUtil.rowHeight - 1, 2);
        for (int i = 0; i < rowCount; ++i) {
            drawImageBox(graphics, GameConst.cursorImages[GameConst.taskTier << 1], x + 4, y + 7 + i * (DrawUtil.rowHeight - 1), width - 8, DrawUtil.rowHeight, 0, 1);
        }
    }


    /**
     * Draws a box from 10x7 corner slices and lines in the current theme's row of
     * GameConst.colorTable. palette picks a triple of colour columns: palette 0 uses columns 0 to
     * 2 and palette 1 uses 3 to 5. Column 6 is used for the outline and inner lines with every
     * palette, so each theme row needs at least seven colours. Style 1 fills the interior, style 2
     * fills only the 6-pixel caps and outlines the inside, and other styles fill nothing.
     */
    public static void drawImageBox(final Graphics graphics, final Image image, final int x, final int y, final int width, final int height, final int palette, final int style) {
        if (image == null) {
            return;
        }
        if (style == 1) {
            graphics.setColor(GameConst.colorTable[GameConst.taskTier][palette * 3 + 2]);
            graphics.fillRect(x + 1, y + 1, width - 2, height - 2);
        }
        else if (style == 2) {
            graphics.setColor(GameConst.colorTable[GameConst.taskTier][palette * 3 + 2]);
            graphics.fillRect(x + 1, y + 1, width - 2, 6);
            graphics.fillRect(x + 1, y + height - 7, width - 2, 6);
            graphics.drawRect(x + 3, y + 7, width - 7, height - 15);
        }
        DrawUtil.drawImage(graphics, image, x, y, 0, 0, 10, 7, 0);
        DrawUtil.drawImage(graphics, image, x + width - 10, y, 0, 0, 10, 7, 4);
        DrawUtil.drawImage(graphics, image, x, y + height - 7, 0, 0, 10, 7, 5);
        DrawUtil.drawImage(graphics, image, x + width - 10, y + height - 7, 0, 0, 10, 7, 2);
        // The outline and the remaining lines are drawn after the corner slices, so they sit on
        // top of the corners where they meet.
        graphics.setColor(GameConst.colorTable[GameConst.taskTier][6]);
        graphics.drawRect(x, y, width - 1, height - 1);
        graphics.setColor(GameConst.colorTable[GameConst.taskTier][palette * 3 + 1]);
        graphics.drawLine(x + 1, y + 7, x + 1, y + height - 7);
        graphics.drawLine(x + width - 2, y + 7, x + width - 2, y + height - 7);
        graphics.drawLine(x + 1, y + height - 2, x + width - 2, y + height - 2);
        graphics.setColor(GameConst.colorTable[GameConst.taskTier][palette * 3]);
        graphics.drawLine(x + 10, y + 1, x + width - 10, y + 1);
        graphics.setColor(GameConst.colorTable[GameConst.taskTier][6]);
        graphics.drawLine(x + 10, y + 2, x + width - 10, y + 2);
        graphics.drawLine(x + 10, y + height - 3, x + width - 10, y + height - 3);
        graphics.drawLine(x + 2, y + 7, x + 2, y + height - 7);
        graphics.drawLine(x + width - 3, y + 7, x + width - 3, y + height - 7);
    }


    /**
     * Draws the rows within the range DrawUtil.visibleRange returns for scrollOffset. It
     * highlights selectedIndex with a colour-5 bar, passes each row's negated flag to drawLabel,
     * and finishes with a vertical slider whose return value becomes the new scrollOffset. A press
     * on a row selects it. A tap posts key -5 unless the parent frame's kind is 221, so
     * menu.parent must be set whenever a row can be tapped.
     */
    private static void drawSelectableList(final Graphics graphics, final GameCore menu, final String[] items, final boolean[] enabled, final int x, final int y, final int visibleRows, final int barHeight) {
        final int rowWidth = DrawUtil.screenWidth - 20;
        final int[] scrollRange = DrawUtil.visibleRange(menu.scrollOffset, items.length, visibleRows);
        for (int i = scrollRange[0]; i < scrollRange[1]; ++i) {
            final int textX = x + 8;
            // Row i is drawn (i - start) rows below the first visible row, each rowHeight - 1
            // apart, with the text centred in the row height. The first row's top is y + 9 +
            // rowHeight + 5, just under the title row.
            final int textY = y + 9 + DrawUtil.rowHeight + 5 + (i - scrollRange[0]) * (DrawUtil.rowHeight - 1) + (DrawUtil.rowHeight - DrawUtil.fontHeight) / 2;
            boolean clip = false;
            boolean drawInsetEdges = false;
            final int rowX = x + 8;
            final int rowY = y + 9 + DrawUtil.rowHeight + 5 + (i - scrollRange[0]) * (DrawUtil.rowHeight - 1);
            if (DrawUtil.rectsOverlap(menu.pointerX, menu.pointerY, 1, 1, rowX, rowY, rowWidth, DrawUtil.rowHeight - 1)) {
                if (menu.touchState == 1) {
                    menu.selectedIndex = i;
                    menu.touchState = 0;
                }
                else if (menu.touchState == 2) {
                    menu.touchState = 0;
                    if (menu.parent.kind != 221) {
                        MainCanvas.menuKey = -5;
                    }
                }
            }
            if (i == menu.selectedIndex) {
                drawInsetEdges = true;
                graphics.setColor(GameConst.colorTable[GameConst.taskTier][5]);
                graphics.fillRect(textX, textY, rowWidth, DrawUtil.fontHeight);
                // clip is set only for the highlighted row, and only when its label is wider than
                // the screen minus 16 pixels.
                if (DrawUtil.font.stringWidth(items[i]) > DrawUtil.screenWidth - 16) {
                    clip = true;
                }
            }
            DrawUtil.drawLabel(graphics, items[i], textX, textY, rowWidth, DrawUtil.fontHeight, clip, !enabled[i], drawInsetEdges);
        }
        // The slider sits 12 pixels from the right edge of the screen and starts 7 pixels below
        // the title row.
        menu.scrollOffset = DrawUtil.drawVerticalSlider(graphics, menu, menu.scrollOffset, DrawUtil.screenWidth - 12, 9 + DrawUtil.rowHeight + 7, 3, barHeight, items.length, visibleRows);
    }


    // Prepares and draws a window according to its kind; extraCount holds the setup step reached so far.
    private static void drawContent(Graphics graphics, GameCore wc)
    {
        // Kinds not listed here fall to default, which draws nothing for them in this pass.
        switch(wc.kind)
        {
        default:
            break;

        // Kind 0 is the game view. It sets drawn directly because it never goes through
        // drawWindowFrame, and it passes true to drawGameScreen, whereas drawAll passes false when
        // it draws that screen as an overlay for other kinds.
        case 0: // '\0'
            wc.drawn = true;
            Tribe.gameCanvas.drawGameScreen(graphics, wc, MainCanvas.hudInfo, true);
            break;

        case 1: // '\001'
        case 3: // '\003'
        case 12: // '\f'
        case 20: // '\024'
        case 38: // '&'
        case 40: // '('
        case 44: // ','
        case 48: // '0'
        case 49: // '1'
        case 61: // '='
        case 64: // '@'
        case 66: // 'B'
        case 74: // 'J'
        case 87: // 'W'
        case 92: // '\\'
        case 99: // 'c'
        case 127: // '\177'
        case 134: // '\206'
        case 142: // '\216'
        case 150: // '\226'
        case 155: // '\233'
        case 159: // '\237'
        case 164: // '\244'
        case 174: // '\256'
        case 206: // '\316'
        case 219: // '\333'
        case 222: // '\336'
        case 223: // '\337'
        case 227: // '\343'
        case 232: // '\350'
        case 234: // '\352'
        case 235: // '\353'
        case 242:
        {
            // These kinds are popup lists centred on the screen, and data must already hold the
            // label array at data[0][0]. The height is 14 pixels of caps plus rowHeight - 1 per
            // row, with at most DrawUtil.visibleRows rows. Four rows at rowHeight 18 give 14 + 68
            // = 82, placed at (208 - 82) / 2 = 63 on a 208-pixel screen.
            wc.extraCount = 1;
            int rows = ((String[])((Object[])((Object[])wc.data)[0])[0]).length;
            if(rows > DrawUtil.visibleRows)
                rows = DrawUtil.visibleRows;
            // panelWidth is the outer width that paintItems draws for the kind: 89 normally and
            // 130 for the wider kinds below. The popup therefore starts at (176 - 89) / 2 = 43 on
            // a 176-pixel screen.
            int panelWidth = 89;
            switch(wc.kind)
            {
            case 12: // '\f'
            case 48: // '0'
            case 174: // '\256'
            case 219: // '\333'
            case 222: // '\336'
            case 223: // '\337'
            case 227: // '\343'
            case 232: // '\350'
            case 235: // '\353'
                panelWidth = 130;
                break;
            }
            paintItems(graphics, wc, (DrawUtil.screenWidth - panelWidth) / 2, (DrawUtil.screenHeight - (14 + (DrawUtil.rowHeight - 1) * rows)) / 2);
            break;
        }

        case 2: // '\002'
        case 4: // '\004'
        case 5: // '\005'
        case 6: // '\006'
        case 7: // '\007'
        case 9: // '\t'
        case 24: // '\030'
        case 25: // '\031'
        case 26: // '\032'
        case 28: // '\034'
        case 29: // '\035'
        case 88: // 'X'
        case 89: // 'Y'
        case 136: // '\210'
        case 205: // '\315'
            // For these kinds data is not built here; the list is drawn full screen from the
            // screen origin.
            wc.extraCount = 1;
            paintItems(graphics, wc, 0, 0);
            break;

        case 8: // '\b'
            wc.extraCount = 1;
            drawMapGrid(graphics, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);
            break;

        case 10: // '\n'
        case 11: // '\013'
        case 18: // '\022'
        case 35: // '#'
        case 47: // '/'
        case 103: // 'g'
        case 123: // '{'
        case 124: // '|'
        case 135: // '\207'
        case 144: // '\220'
        case 151: // '\227'
        case 152: // '\230'
        case 157: // '\235'
        case 183: // '\267'
        case 189: // '\275'
        case 191: // '\277'
        case 192: // '\300'
        case 196: // '\304'
        case 197: // '\305'
        case 208: // '\320'
        case 225: // '\341'
        case 233: // '\351'
        case 236: // '\354'
        case 237: // '\355'
        case 245:
        case 246:
            wc.extraCount = 1;
            // These kinds show the shared text panel DrawUtil.chatArea inside a full-screen frame;
            // its text is not changed here.
            drawEntryPanel(graphics, wc, DrawUtil.chatArea, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);
            break;

        case 13: // '\r'
            wc.extraCount = 1;
            show_genderSelect(graphics, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);
            break;

        case 14: // '\016'
        case 42: // '*'
        case 198: // 'Æ'
            wc.extraCount = 1;
            drawItemSlots(graphics, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);
            break;

        case 15: // '\017'
        case 19: // '\023'
        {
            Npc player = null;
            // Kind 19 looks up another player through the Buddy in wc.data, and kind 15 shows
            // the local player. Any other kind reaching this block would leave player null.
            if(wc.kind == 19)
            {
                Buddy contact = (Buddy)wc.data;
                player = Npc.loadOrCreate(contact.playerId);
            } else
            if(wc.kind == 15)
            {
                player = MainCanvas.player;
            }
            // While npcMinValue is -1 or lower, only the empty frame is drawn and extraCount is
            // left unchanged, so the test is made again on every frame.
            if(player.npcMinValue > -1)
            {
                wc.extraCount = 1;
                // areaHeight is two thirds of the body height left after a 25-pixel band and one
                // text line, minus 14 pixels for the panel caps.
                int areaHeight = (DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 25 - DrawUtil.fontHeight) * 2 / 3 - 14;
                // This Panel is filled by the setText calls below and read back only through its
                // lines and text fields. Each of the first three strings pairs two profile values
                // and embeds screenWidth / 2 as a number.
                Panel chatwindow = new Panel(10, 9 + DrawUtil.rowHeight + 7, DrawUtil.screenWidth - 23, areaHeight);
                chatwindow.setText((new StringBuffer()).append("\u751F\u547D\uFF1A<\u5DEE\u503C").append(player.npcMinValue).append(",").append(player.npcCurrentValue).append("><\u5B9A\u4F4D").append(DrawUtil.screenWidth * 1 / 2).append(">\u9632\u5FA1\uFF1A<\u6570\u91CF").append(player.getProfile().shortParams[1]).append(">").toString());
                chatwindow.setText((new StringBuffer()).append("\u5185\u529B\uFF1A<\u5DEE\u503C").append(player.npcMaxLevel).append(",").append(player.npcCurrentLevel).append("><\u5B9A\u4F4D").append(DrawUtil.screenWidth * 1 / 2).append(">\u95EA\u907F\uFF1A<\u6570\u91CF").append(player.getProfile().shortParams[3]).append(">").toString());
                chatwindow.setText((new StringBuffer()).append("\u653B\u51FB\uFF1A<\u6570\u91CF").append(player.getProfile().shortParams[0]).append("><\u5B9A\u4F4D").append(DrawUtil.screenWidth * 1 / 2).append(">\u91CD\u51FB\uFF1A<\u6570\u91CF").append(player.getProfile().shortParams[4]).append(">").toString());
                chatwindow.setText((new StringBuffer()).append("\u547D\u4E2D\uFF1A<\u6570\u91CF").append(player.getProfile().shortParams[2]).append(">").toString());
                // Kind 19 adds three more lines. A profile flag of 2 or more indexes
                // Message.martialArtNames at flag - 2, so flag 3 reads entry 1. A lower flag, or
                // an empty title or map name, shows the same fixed placeholder instead.
                if(wc.kind == 19)
                {
                    String sect = player.getProfile().flag >= 2 ? Message.martialArtNames[player.getProfile().flag - 2] : "\u65E0";
                    chatwindow.setText((new StringBuffer()).append("\u95E8\u6D3E  ").append(sect).toString());
                    String title = player.npcDetails.equals("") ? "\u65E0" : player.npcDetails;
                    chatwindow.setText((new StringBuffer()).append("\u79F0\u53F7  ").append(title).toString());
                    String record = Npc.mapName.equals("") ? "\u65E0" : Npc.mapName;
                    chatwindow.setText((new StringBuffer()).append("\u8D44\u5386  ").append(record).toString());
                }
                // The profile's free text is added last with a colour tag, and only when it is not
                // empty.
                if(!player.getProfile().text.equals(""))
                    chatwindow.setText((new StringBuffer()).append("<\u989C\u827240f651>").append(player.getProfile().text).toString());
                // The chat window is only used to lay out the text. mainArea is cleared first, then
                // given the wrapped lines and text, so show_charDetail shows this player rather than
                // whatever was there before. Its selection stays: the keys walk it down to the
                // attribute rows.
                DrawUtil.chatArea.clear();
                DrawUtil.chatArea.lines = chatwindow.lines;
                DrawUtil.chatArea.text = chatwindow.text;
                show_charDetail(graphics, wc, player, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);
            } else
            {
                drawActionPanel(graphics, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight, 0, true);
            }
            break;
        }

        case 16: // '\020'
            wc.extraCount = 1;
            drawSkillGrid(graphics, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);
            break;

        case 17: // '\021'
        case 68: // 'D'
        case 69: // 'E'
        case 71: // 'G'
        case 72: // 'H'
        case 137: // '\211'
        case 140: // '\214'
        case 145: // '\221'
        case 146: // '\222'
        case 238: // 'î'
            // These kinds turn MainCanvas.eventQueue into a list the first time they are drawn.
            // Step 0 copies every queued string into the labels, pairs them with a new all-false
            // flag array, and sets extraCount to 1. The panel drawn in this same pass is empty,
            // and the list appears from the next frame through step 1. While the queue is empty or
            // null, the frame stays at step 0 and tries again each frame.
            switch(wc.extraCount)
            {
            case 0: // '\0'
                if(MainCanvas.eventQueue != null && !MainCanvas.eventQueue.isEmpty())
                {
                    wc.extraCount = 1;
                    String labels[] = new String[MainCanvas.eventQueue.size()];
                    boolean greyed[] = new boolean[labels.length];
                    for(int i = 0; i < MainCanvas.eventQueue.size(); i++)
                        labels[i] = (String)MainCanvas.eventQueue.elementAt(i);

                    // This is the layout paintItems reads: data[0] holds the labels and the
                    // per-row flags, and data[1] holds the source collection or, here, null.
                    wc.data = new Object[] {
                        new Object[] {
                            labels, greyed
                        }, null
                    };
                }
                drawActionPanel(graphics, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;
            }
            break;

        case 21: // '\025'
            switch(wc.extraCount)
            {
            case 0: // '\0'
                // Step 0 prepares the item text. It does nothing until the Item in
                // GameConst.mainGame.data has a description. Then it sets
                // DrawUtil.popupArea.enabled to false and fills the popup through
                // ItemUtil.showItemInfo. Nothing is drawn in this step.
                Item item = (Item)GameConst.mainGame.data;
                if(item.description == null)
                    break;
                wc.extraCount = 1;
                String itemKey = (new StringBuffer()).append("\u7269\u54C1").append(item.id).toString();
                String goodsKey = null;
                // The parent's kind (74, 92 or 99) decides which list of the grandparent is
                // checked. These branches read wc.parent.parent, so such a frame must sit two
                // levels below another frame.
                if(wc.parent.kind == 74)
                {
                    // GameConst.selectedObject must hold an Integer whenever the parent is kind 74, 92 or 99, or
                    // this cast fails.
                    int price = ((Integer)GameConst.selectedObject).intValue();
                    if(wc.parent.parent.activeListId == 0)
                        goodsKey = (new StringBuffer()).append("\u5546\u54C1G").append(price).toString();
                    else
                    if(GameConst.mainGame.parent.parent.activeListId == 1)
                        goodsKey = (new StringBuffer()).append("\u5546\u54C1S").append(price).toString();
                } else
                if(wc.parent.kind == 92)
                {
                    int price = ((Integer)GameConst.selectedObject).intValue();
                    if(wc.parent.parent.kind == 91)
                    {
                        if(wc.parent.parent.activeListId == 1)
                            goodsKey = (new StringBuffer()).append("\u5546\u54C1M").append(price).toString();
                    } else
                    if(wc.parent.parent.kind == 125 && wc.parent.parent.activeListId == 1)
                        goodsKey = (new StringBuffer()).append("\u5546\u54C1N").append(price).toString();
                } else
                if(wc.parent.kind == 99)
                {
                    int price = ((Integer)GameConst.selectedObject).intValue();
                    if(wc.parent.parent.activeListId == 1)
                        goodsKey = (new StringBuffer()).append("\u5546\u54C1B").append(price).toString();
                }
                DrawUtil.popupArea.enabled = false;
                ItemUtil.showItemInfo(-1, item);
                break;

            case 1: // '\001'
                // Step 1 sizes the popup to its text and draws the frame around it. The height is
                // the line count times Panel.lineHeight, capped at the screen height minus 14 for
                // the frame caps, and the popup is centred vertically: 10 lines of 12 pixels on a
                // 208-pixel screen give 120 pixels at top 44. Step 2 then hands painting and taps
                // to drawMenuPanel.
                wc.extraCount = 2;
                int popupHeight = DrawUtil.popupArea.lines.size() * Panel.lineHeight;
                if(popupHeight > DrawUtil.screenHeight - 14)
                    popupHeight = DrawUtil.screenHeight - 14;
                int popupTop = (DrawUtil.screenHeight - popupHeight) / 2;
                DrawUtil.popupArea.setBounds(DrawUtil.popupArea.posX, popupTop, DrawUtil.popupArea.width, popupHeight);
                // scrollIndex is set to half of rowCount, read after setBounds has changed the
                // popup's bounds.
                DrawUtil.popupArea.scrollIndex = DrawUtil.popupArea.rowCount / 2;
                // The frame is drawn 4 pixels left of the text area, 7 above it and 12 wider.
                // GameConst.taskTier << 1 picks an even slot in GameConst.cursorImages, so the default theme 3 uses
                // index 6.
                drawImagePanel(graphics, GameConst.cursorImages[GameConst.taskTier << 1], DrawUtil.popupArea.posX - 4, DrawUtil.popupArea.posY - 7, DrawUtil.popupArea.width + 12, DrawUtil.popupArea.rowCount, Panel.lineHeight, 2);
                break;

            case 2: // '\002'
                drawMenuPanel(graphics, wc);
                break;
            }
            break;

        case 22: // '\026'
            // Kind 22 builds its list like the event-queue kinds above and also replaces the left
            // soft-key label once the list is built. In paintItems a tap on one of its rows does
            // not post key -5.
            switch(wc.extraCount)
            {
            case 0: // '\0'
                if(MainCanvas.eventQueue != null && !MainCanvas.eventQueue.isEmpty())
                {
                    wc.extraCount = 1;
                    String labels[] = new String[MainCanvas.eventQueue.size()];
                    for(int i = 0; i < MainCanvas.eventQueue.size(); i++)
                        labels[i] = (String)MainCanvas.eventQueue.elementAt(i);

                    boolean greyed[] = new boolean[labels.length];
                    wc.data = new Object[] {
                        new Object[] {
                            labels, greyed
                        }, null
                    };
                    wc.buttonLabels[1] = "\u5237\u65B0";
                }
                drawActionPanel(graphics, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;
            }
            break;

        case 23: // '\027'
            wc.extraCount = 1;
            drawSubPanel(graphics, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);
            break;

        case 27: // '\033'
            switch(wc.extraCount)
            {
            case 0: // '\0'
                // Builds two fixed rows followed by one row per Buddy in Buddy.blacklist, each
                // with an online suffix when status is above 0 and an offline suffix otherwise.
                // targetKinds holds a frame kind per row: 47 and 225 for the fixed rows and 49 for
                // each member, so three members make five rows. Offline members get their flag
                // set.
                if(Buddy.blacklist != null && !Buddy.blacklist.isEmpty())
                {
                    wc.extraCount = 1;
                    String labels[] = new String[Buddy.blacklist.size() + 2];
                    boolean greyed[] = new boolean[labels.length];
                    int targetKinds[] = new int[labels.length];
                    labels[0] = "\u5E2E\u4F1A\u516C\u544A";
                    labels[1] = "\u5E2E\u4F1A\u4FE1\u606F";
                    targetKinds[0] = 47;
                    targetKinds[1] = 225;
                    for(int i = 0; i < Buddy.blacklist.size(); i++)
                    {
                        Buddy member = (Buddy)Buddy.blacklist.elementAt(i);
                        labels[i + 2] = member.nick;
                        targetKinds[i + 2] = 49;
                        if(member.status > 0)
                            labels[i + 2] = (new StringBuffer()).append(labels[i + 2]).append("(\u5728\u7EBF)").toString();
                        else
                        {
                            greyed[i + 2] = true;
                            labels[i + 2] = (new StringBuffer()).append(labels[i + 2]).append("(\u79BB\u7EBF)").toString();
                        }
                    }

                    wc.data = new Object[] {
                        new Object[] {
                            labels, greyed, targetKinds
                        }, Buddy.blacklist
                    };
                }
                drawActionPanel(graphics, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;
            }
            break;

        case 30: // '\036'
            switch(wc.extraCount)
            {
            case 0: // '\0'
                // Lists Buddy.strangers by nick, and sets the flag of any contact whose status is
                // not 89. The data is stored on GameConst.mainGame rather than on wc, so wc
                // receives it only when wc is the current frame.
                if(Buddy.strangers != null && !Buddy.strangers.isEmpty())
                {
                    wc.extraCount = 1;
                    int size = Buddy.strangers.size();
                    String labels[] = new String[size];
                    boolean greyed[] = new boolean[labels.length];
                    for(int i = 0; i < size; i++)
                    {
                        Buddy contact = (Buddy)Buddy.strangers.elementAt(i);
                        labels[i] = contact.nick;
                        greyed[i] = contact.status != 89;
                    }

                    GameConst.mainGame.data = new Object[] {
                        new Object[] {
                            labels, greyed
                        }, Buddy.strangers
                    };
                }
                drawActionPanel(graphics, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;
            }
            break;

        case 31: // '\037'
            wc.extraCount = 1;
            // Kind 31 is centred using a width of 122 and a height of DrawUtil.visibleRows rows,
            // however many labels it actually has.
            paintItems(graphics, wc, (DrawUtil.screenWidth - 122) / 2, (DrawUtil.screenHeight - DrawUtil.visibleRows * (DrawUtil.rowHeight - 1) - 14) / 2);
            break;

        case 32: // ' '
            wc.extraCount = 1;
            // The upper grid shows Item.equipSlots, using its own size as the minimum cell count;
            // the lower grid shows the bag.
            drawDualListPanel(graphics, Item.equipSlots, Item.bagItems, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight, Item.equipSlots.size());
            break;

        case 41: // ')'
        case 43: // '+'
        case 93: // ']'
        case 96: // '`'
        case 97: // 'a'
        case 98: // 'b'
        case 131: // '\203'
        case 132: // '\204'
        case 201: // 'É'
            wc.extraCount = 1;
            // These kinds show only the popup text panel and its tap handling; the panel's
            // contents are not changed here.
            drawMenuPanel(graphics, wc);
            break;

        case 73: // 'I'
            wc.extraCount = 1;
            // Kind 73 pairs Item.shopItems in the upper grid with Item.mailList in the lower one;
            // drawDualListPanel shows Npc.karma in the money box for this kind.
            drawDualListPanel(graphics, Item.shopItems, Item.mailList, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight, Item.shopItems.size());
            break;

        case 75: // 'K'
            switch(wc.extraCount)
            {
            default:
                break;

            case 0: // '\0'
                // Each label is the name of the body of the record's first entry, so every record
                // must have at least one entry.
                if(NetRecord.allRecords != null && !NetRecord.allRecords.isEmpty())
                {
                    wc.extraCount = 1;
                    Vector parties = NetRecord.allRecords;
                    String labels[] = new String[parties.size()];
                    boolean greyed[] = new boolean[labels.length];
                    for(int i = 0; i < parties.size(); i++)
                        labels[i] = ((NetRecord)parties.elementAt(i)).entries[0].body.name;

                    GameConst.mainGame.data = new Object[] {
                        new Object[] {
                            labels, greyed
                        }, parties
                    };
                }
                drawActionPanel(graphics, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;
            }
            break;

        case 80: // 'P'
            wc.extraCount = 1;
            drawSkillPanel(graphics, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);
            break;

        case 91: // '['
            wc.extraCount = 1;
            // Kind 91 pairs Item.sellList with the bag. Kind 95 below asks for at least 32 cells
            // in its upper grid, whatever the size of its list.
            drawDualListPanel(graphics, Item.sellList, Item.bagItems, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight, Item.sellList.size());
            break;

        case 95: // '_'
            wc.extraCount = 1;
            drawDualListPanel(graphics, Item.tradeList, Item.bagItems, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight, 32);
            break;

        case 111: // 'o'
        case 241:
            switch(wc.extraCount)
            {
            default:
                break;

            case 0: // '\0'
                // Lists NetRecord.pendingRecords by record name, with all flags false.
                if(NetRecord.pendingRecords != null && !NetRecord.pendingRecords.isEmpty())
                {
                    wc.extraCount = 1;
                    String labels[] = new String[NetRecord.pendingRecords.size()];
                    for(int i = 0; i < NetRecord.pendingRecords.size(); i++)
                        labels[i] = ((NetRecord)NetRecord.pendingRecords.elementAt(i)).name;

                    boolean greyed[] = new boolean[NetRecord.pendingRecords.size()];
                    GameConst.mainGame.data = new Object[] {
                        new Object[] {
                            labels, greyed
                        }, NetRecord.pendingRecords
                    };
                }
                drawActionPanel(graphics, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;
            }
            break;

        case 117: // 'u'
        case 118: // 'v'
            switch(wc.extraCount)
            {
            default:
                break;

            case 0: // '\0'
                Vector quests = null;
                // Kind 118 lists the waiting quests and kind 117 the active ones. Both are read
                // from GameConst.mainGame, not wc.
                if(GameConst.mainGame.kind == 118)
                {
                    quests = Friend.waitingList;
                } else
                if(GameConst.mainGame.kind == 117)
                {
                    quests = Friend.activeList;
                }
                if(quests != null && !quests.isEmpty())
                {
                    wc.extraCount = 1;
                    String labels[] = new String[quests.size()];
                    for(int i = 0; i < quests.size(); i++)
                        labels[i] = ((Friend)quests.elementAt(i)).name;

                    boolean greyed[] = new boolean[labels.length];
                    // The second slot of data keeps GameConst.mainGame.data rather than the quest
                    // Vector.
                    wc.data = new Object[] {
                        new Object[] {
                            labels, greyed
                        }, GameConst.mainGame.data
                    };
                }
                drawActionPanel(graphics, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;
            }
            break;

        case 125: // '}'
        {
            wc.extraCount = 1;
            Vector list = (Vector)wc.data;
            drawDualListPanel(graphics, list, Item.bagItems, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight, list.size());
            break;
        }

        case 126: // '~'
        case 128: // '\200'
            switch(wc.extraCount)
            {
            default:
                break;

            case 0: // '\0'
                if(wc.kind == 126)
                    wc.buttonLabels[1] = "\u83DC\u5355";
                // Kind 126 lists GameConst.chatHistory and kind 128 lists GameConst.logEntries.
                Vector orders = GameConst.chatHistory;
                if(wc.kind == 128)
                    orders = GameConst.logEntries;
                if(orders != null && !orders.isEmpty())
                {
                    wc.extraCount = 1;
                    String labels[] = new String[orders.size()];
                    // order[1] gives the side: its absolute value minus one picks the first or
                    // second side label, so 1 or -1 gives index 0 and 2 or -2 gives index 1.
                    // order[2] is the quantity and order[3] the unit price. An order with -2, 5
                    // and 300 in those slots reads side label 1, then 5, then 300.
                    String sides[] = {
                        "\u4E70", "\u5356"
                    };
                    for(int i = 0; i < orders.size(); i++)
                    {
                        int order[] = (int[])orders.elementAt(i);
                        byte side = (byte)(DrawUtil.absValue(order[1]) - 1);
                        int unitPrice = order[3];
                        int quantity = order[2];
                        labels[i] = (new StringBuffer()).append(sides[side]).append(" ").append(quantity).append("\u624B\u91D1\u5E01 \u5355\u4EF7 ").append(unitPrice).toString();
                    }

                    boolean greyed[] = new boolean[labels.length];
                    wc.data = new Object[] {
                        new Object[] {
                            labels, greyed
                        }, orders
                    };
                }
                drawActionPanel(graphics, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;

            // Step 2 draws only the empty frame; nothing in this method sets extraCount to 2 for
            // these kinds.
            case 2: // '\002'
                drawActionPanel(graphics, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight, 0, true);
                break;
            }
            break;

        case 138: // '\212'
        case 148: // '\224'
            switch(wc.extraCount)
            {
            case 0: // '\0'
                // wc.data starts out as a Message. Once its messages list is not empty, data is
                // replaced by the list layout, and each row's text is taken from the Entry in slot
                // 1 of the matching message pair.
                Message action = (Message)wc.data;
                if(action.messages != null && !action.messages.isEmpty())
                {
                    wc.extraCount = 1;
                    String labels[] = new String[action.messages.size()];
                    boolean greyed[] = new boolean[labels.length];
                    for(int i = 0; i < action.messages.size(); i++)
                    {
                        Object pairEntry[] = (Object[])action.messages.elementAt(i);
                        labels[i] = ((Entry)pairEntry[1]).text;
                    }

                    wc.data = new Object[] {
                        new Object[] {
                            labels, greyed
                        }, action.messages
                    };
                }
                drawActionPanel(graphics, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;
            }
            break;

        case 139: // '\213'
            wc.extraCount = 1;
            drawBottomBar(graphics, wc);
            break;

        case 141: // '\215'
        case 147: // '\223'
            switch(wc.extraCount)
            {
            case 0: // '\0'
                // Kinds 141 and 147 read a Vector from GameConst.mainGame.data. Kind 147 expects
                // Quest elements and kind 141 expects Entry elements.
                Vector listEntries = (Vector)GameConst.mainGame.data;
                if(listEntries != null && !listEntries.isEmpty())
                {
                    wc.extraCount = 1;
                    String labels[] = new String[listEntries.size()];
                    int detail[] = new int[labels.length]; // 147, an NPC's quests: each opens its detail (23)
                    for(int i = 0; i < labels.length; i++)
                    {
                        labels[i] = wc.kind == 147 ? ((Quest)listEntries.elementAt(i)).displayName : ((Entry)listEntries.elementAt(i)).text;
                        detail[i] = 23;
                    }

                    boolean greyed[] = new boolean[labels.length];
                    GameConst.mainGame.data = new Object[] {
                        new Object[] {
                            labels, greyed, detail
                        }, listEntries
                    };
                }
                drawActionPanel(graphics, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;
            }
            break;

        case 149: // '\225'
            // Kind 149 sets the left soft-key label on every draw. Its new data keeps the earlier
            // GameConst.mainGame.data next to the shared Vector in slot 1, so that earlier value
            // stays reachable.
            wc.buttonLabels[1] = "\u83DC\u5355";
            switch(wc.extraCount)
            {
            default:
                break;

            case 0: // '\0'
                Vector shared = Message.pending;
                if(shared != null && !shared.isEmpty())
                {
                    wc.extraCount = 1;
                    String labels[] = new String[shared.size()];
                    for(int i = 0; i < shared.size(); i++)
                        labels[i] = ((Entry)shared.elementAt(i)).text;

                    boolean greyed[] = new boolean[labels.length];
                    GameConst.mainGame.data = new Object[] {
                        new Object[] {
                            labels, greyed
                        }, new Object[] {
                            shared, GameConst.mainGame.data
                        }
                    };
                }
                drawActionPanel(graphics, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;

            case 2: // '\002'
                drawActionPanel(graphics, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight, 0, true);
                break;
            }
            break;

        case 156: // '\234'
        case 226: // 'â'
            // Kinds 156 and 226 set their own titles on every draw and both list Buddy.blacklist
            // by nick. paintItems adds left and right arrows to them that post keys -3 and -4.
            if(wc.kind == 156)
                wc.buttonLabels[0] = "\u5E2E\u4F1A\u641C\u7D22";
            else
                wc.buttonLabels[0] = "\u76DF\u53CB\u5217\u8868";
            switch(wc.extraCount)
            {
            case 0: // '\0'
                if(Buddy.blacklist != null && !Buddy.blacklist.isEmpty())
                {
                    wc.extraCount = 1;
                    String labels[] = new String[Buddy.blacklist.size()];
                    for(int i = 0; i < Buddy.blacklist.size(); i++)
                        labels[i] = ((Buddy)Buddy.blacklist.elementAt(i)).nick;

                    boolean greyed[] = new boolean[labels.length];
                    GameConst.mainGame.data = new Object[] {
                        new Object[] {
                            labels, greyed
                        }, Buddy.blacklist
                    };
                }
                drawActionPanel(graphics, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;
            }
            break;

        case 158: // '\236'
            wc.extraCount = 1;
            // Kind 158 needs frame.data to be an Integer; drawEquipPanel reads it to decide how
            // many slots to show.
            drawEquipPanel(graphics, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);
            break;

        case 163: // '£'
            wc.extraCount = 1;
            // Opening a channel clears its flag in DrawUtil.channelDirty, which stops its tab from
            // blinking in drawMessageTabs. GameConst.selectedMenu picks both the flag and the
            // Panel shown.
            DrawUtil.channelDirty[GameConst.selectedMenu] = false;
            drawMessageTabs(graphics, wc, DrawUtil.chatAreas[GameConst.selectedMenu], 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);
            break;

        case 178: // '²'
            wc.extraCount = 1;
            drawItemGrid(graphics, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);
            break;

        case 186: // 'º'
            wc.extraCount = 1;
            paintItems(graphics, wc, 0, 0);
            break;

        case 187: // '»'
        case 188: // '¼'
            switch(wc.extraCount)
            {
            default:
                break;

            case 0: // '\0'
                if(MainCanvas.serverEntries != null && !MainCanvas.serverEntries.isEmpty())
                {
                    wc.extraCount = 1;
                    // The server list shows the last-used server first when
                    // MainCanvas.serverUrls[0] is not empty, then one row per entry in
                    // MainCanvas.serverEntries, then a fixed last row. Three entries plus a last
                    // server give 1 + 3 + 1 = 5 labels. The last row's slot in servers stays the
                    // three-element array of nulls created with it.
                    int offset = 0;
                    if(!MainCanvas.serverUrls[0].equals(""))
                        offset = 1;
                    String labels[] = new String[MainCanvas.serverEntries.size() + offset + 1];
                    String servers[][] = new String[labels.length][3];
                    if(!MainCanvas.serverUrls[0].equals(""))
                    {
                        labels[0] = (new StringBuffer()).append("\u4E0A\u6B21\u767B\u9646").append(MainCanvas.serverUrls[0]).toString();
                        // Row 0 shares the MainCanvas.serverUrls array itself, so changes to it show
                        // through here.
                        servers[0] = MainCanvas.serverUrls;
                    }
                    labels[labels.length - 1] = "\u5237\u65B0\u5217\u8868";
                    for(int i = 0; i < MainCanvas.serverEntries.size(); i++)
                    {
                        servers[i + offset] = (String[])MainCanvas.serverEntries.elementAt(i);
                        labels[i + offset] = servers[i + offset][0];
                    }

                    boolean greyed[] = new boolean[labels.length];
                    GameConst.mainGame.data = new Object[] {
                        new Object[] {
                            labels, greyed
                        }, servers
                    };
                }
                drawActionPanel(graphics, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;
            }
            break;

        case 193: // 'Á'
            wc.extraCount = 1;
            drawRoleSelect(graphics, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);
            break;

        case 194: // 'Â'
            wc.extraCount = 1;
            show_charCreate(graphics, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);
            break;

        case 195: // 'Ã'
            switch(wc.extraCount)
            {
            default:
                break;

            case 0: // '\0'
                if(MainCanvas.pendingList != null && !MainCanvas.pendingList.isEmpty())
                {
                    // When the pending list arrives, this clears MainCanvas.pauseFlag and retitles
                    // the frame. Each row label is element 0 of an Object[] stored in
                    // MainCanvas.pendingList.
                    MainCanvas.pauseFlag = false;
                    wc.extraCount = 1;
                    wc.buttonLabels[0] = "\u9009\u62E9\u7EBF(\u89D2\u8272\u4E92\u901A)";
                    String labels[] = new String[MainCanvas.pendingList.size()];
                    for(int i = 0; i < MainCanvas.pendingList.size(); i++)
                        labels[i] = (String)((Object[])MainCanvas.pendingList.elementAt(i))[0];

                    boolean greyed[] = new boolean[labels.length];
                    GameConst.mainGame.data = new Object[] {
                        new Object[] {
                            labels, greyed
                        }, MainCanvas.pendingList
                    };
                }
                drawActionPanel(graphics, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;
            }
            break;

        case 209: // 'Ñ'
            wc.extraCount = 1;
            drawMainMenu(graphics, wc);
            break;

        case 210: // 'Ò'
            switch(wc.extraCount)
            {
            case 0: // '\0'
                // Each target is an Object[] with a name in slot 0 and a Short amount in slot 2,
                // and the label joins them with "$:". Name A and amount 50 give "A$:50".
                Message action = (Message)GameConst.mainGame.data;
                if(action.targets != null && !action.targets.isEmpty())
                {
                    wc.extraCount = 1;
                    String labels[] = new String[action.targets.size()];
                    for(int i = 0; i < action.targets.size(); i++)
                    {
                        Object pendingEntry[] = (Object[])action.targets.elementAt(i);
                        String name = (String)pendingEntry[0];
                        short amount = ((Short)pendingEntry[2]).shortValue();
                        labels[i] = (new StringBuffer()).append(name).append("$:").append(amount).toString();
                    }

                    boolean greyed[] = new boolean[labels.length];
                    GameConst.mainGame.data = new Object[] {
                        new Object[] {
                            labels, greyed
                        }, action
                    };
                }
                drawActionPanel(graphics, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;
            }
            break;

        case 216: // 'Ø'
        {
            // Kind 216 compares the two items of a two-element Item array. Step 0 does nothing
            // until both items have a non-zero category, then fills popupArea through
            // ItemUtil.compareItems. Steps 1 and 2 size, frame and run the popup the same way as
            // kind 21.
            Item pair[] = (Item[])GameConst.mainGame.data;
            switch(wc.extraCount)
            {
            default:
                break;

            case 0: // '\0'
                if(pair[0].category != 0)
                {
                    if(pair[1].category == 0)
                        break;
                    wc.extraCount = 1;
                    DrawUtil.popupArea.enabled = false;
                    ItemUtil.compareItems(pair[0], pair[1]);
                }
                break;

            case 1: // '\001'
                wc.extraCount = 2;
                int popupHeight = DrawUtil.popupArea.lines.size() * Panel.lineHeight;
                if(popupHeight > DrawUtil.screenHeight - 14)
                    popupHeight = DrawUtil.screenHeight - 14;
                int popupTop = (DrawUtil.screenHeight - popupHeight) / 2;
                DrawUtil.popupArea.setBounds(DrawUtil.popupArea.posX, popupTop, DrawUtil.popupArea.width, popupHeight);
                DrawUtil.popupArea.scrollIndex = DrawUtil.popupArea.rowCount / 2;
                drawImagePanel(graphics, GameConst.cursorImages[GameConst.taskTier << 1], DrawUtil.popupArea.posX - 4, DrawUtil.popupArea.posY - 7, DrawUtil.popupArea.width + 12, DrawUtil.popupArea.rowCount, Panel.lineHeight, 2);
                break;

            case 2: // '\002'
                drawMenuPanel(graphics, wc);
                break;
            }
            break;
        }

        case 221: // 'Ý'
            switch(wc.extraCount)
            {
            default:
                break;

            case 0: // '\0'
                // Lists NetRecord.pendingList by the name of the body of each record's first
                // entry.
                if(NetRecord.pendingList != null && !NetRecord.pendingList.isEmpty())
                {
                    wc.extraCount = 1;
                    String labels[] = new String[NetRecord.pendingList.size()];
                    for(int i = 0; i < NetRecord.pendingList.size(); i++)
                        labels[i] = ((NetRecord)NetRecord.pendingList.elementAt(i)).entries[0].body.name;

                    boolean greyed[] = new boolean[labels.length];
                    GameConst.mainGame.data = new Object[] {
                        new Object[] {
                            labels, greyed
                        }, NetRecord.pendingList
                    };
                }
                drawActionPanel(graphics, wc, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight, 0, true);
                break;

            case 1: // '\001'
                paintItems(graphics, wc, 0, 0);
                break;
            }
            break;
        }
    }


    /**
     * Draws a plain screen: a column-6 background, two centred lines of white text above the
     * middle, and the two soft-key labels 20 pixels above the bottom. It does not go through
     * drawWindowFrame, so the frame's drawn flag is not set here.
     */
    private static void drawMainMenu(Graphics g, GameCore ui) {
        g.setColor(GameConst.colorTable[GameConst.taskTier][6]);
        g.fillRect(0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);
        g.setColor(0xFFFFFF);
        g.drawString("新闻活动攻略", DrawUtil.screenWidth/2, DrawUtil.screenHeight/2 - 45, Graphics.HCENTER | Graphics.TOP);
        g.drawString("登陆侠义专区", DrawUtil.screenWidth/2, DrawUtil.screenHeight/2 - 20, Graphics.HCENTER | Graphics.TOP);

        g.setColor(GameConst.colorTable[GameConst.taskTier][0]);
        g.drawString("退出",  DrawUtil.screenWidth - 5, DrawUtil.screenHeight - 20, Graphics.RIGHT | Graphics.TOP);
        g.drawString("确定",   5,              DrawUtil.screenHeight - 20, Graphics.LEFT  | Graphics.TOP);

        // A tap on the left / right third of the softkey bar posts soft key -6 / -7.
        if (DrawUtil.rectsOverlap(ui.pointerX, ui.pointerY, 1, 1,
                0, DrawUtil.screenHeight - DrawUtil.rowHeight, DrawUtil.screenWidth / 3, DrawUtil.rowHeight)) {
            // A pointer that is inside the area without a tap returns without posting anything;
            // only a tap is consumed.
            if (ui.touchState != 2) return;
            ui.touchState = 0;
            MainCanvas.menuKey = -6;
        } else if (DrawUtil.rectsOverlap(ui.pointerX, ui.pointerY, 1, 1,
                DrawUtil.screenWidth * 2 / 3, DrawUtil.screenHeight - DrawUtil.rowHeight, DrawUtil.screenWidth / 3, DrawUtil.rowHeight)) {
            if (ui.touchState != 2) return;
            ui.touchState = 0;
            MainCanvas.menuKey = -7;
        }
    }


    /** Skill panel: a one-line header list, the item grid with amounts,
     * and the proficiency bar at the bottom. */
    private static void drawSkillPanel(Graphics g, GameCore ui, int panelX, int panelY, int panelW, int panelH) {
        drawActionPanel(g, ui, panelX, panelY, panelW, panelH, 0, true);

        int baseY = panelY + DrawUtil.rowHeight;
        int contentH = panelH - 18 - DrawUtil.rowHeight * 2 + 2;
        drawImageBox(g, GameConst.cursorImages[GameConst.taskTier << 1], panelX + 4, baseY + 9 - 1, panelW - 8, DrawUtil.rowHeight + 14, 0, 1);
        drawImageBox(g, GameConst.cursorImages[GameConst.taskTier << 1], panelX + 4, baseY + 9 - 1 + DrawUtil.rowHeight + 14 - 1,
                panelW - 8, contentH - (DrawUtil.rowHeight + 14) + 1, 0, 1);

        NetRecord pkt = (NetRecord) ui.data;
        // rowHeight / (rowHeight - 1) is 1 for any rowHeight of 3 or more (18 / 17 = 1), so the
        // header list shows one row: the name of the body of the record's first entry.
        int itemH = DrawUtil.rowHeight / (DrawUtil.rowHeight - 1);
        String[] names = { pkt.entries[0].body.name };
        boolean[] flags = new boolean[1];
        ui.selectedIndex = DrawUtil.clampIndex(ui.selectedIndex, names.length);
        drawSelectableList(g, ui, names, flags, panelX, panelY, itemH, DrawUtil.rowHeight);

        int gridX = panelX + 8;
        int gridY = baseY + 9 - 1 + DrawUtil.rowHeight + 14 + 8;
        // Entries from index 1 on form the grid, and rec is one element shorter because entry 0 is
        // the header. Entry i goes to column (i - 1) % 2 and row (i - 1) / 2, so entry 3 sits in
        // the left column of the second row.
        EntryRef[] rec = new EntryRef[pkt.entries.length - 1];
        // Two cells share the width left after 20 pixels of margin. Each cell is at least 27
        // pixels tall (a 17-pixel icon plus 10), or fontHeight when that is larger.
        int cellW = (DrawUtil.screenWidth - 10 - 10) / 2;
        int cellH = DrawUtil.fontHeight > 17 + 10 ? DrawUtil.fontHeight : 17 + 10;
        for (int i = 1; i < pkt.entries.length; i++) {
            int idx = Item.bagItems.indexOf(pkt.entries[i].body);
            // Entries not found in the cache get an empty EntryRef so that its count can still be read
            // below.
            rec[i - 1] = (idx != -1) ? (EntryRef) Item.bagItems.elementAt(idx) : new EntryRef();
            int cx = gridX + cellW * ((i - 1) % 2);
            int cy = gridY + (i - 1) / 2 * cellH;

            g.setColor(GameConst.colorTable[GameConst.taskTier][0]);
            g.drawRect(cx, cy, 17, 17);
            g.setColor(GameConst.colorTable[GameConst.taskTier][2]);
            g.drawRect(cx + 1, cy + 1, 17 - 2, 17 - 2);
            // An icon id (rarity) of 0 means no icon yet; the cached copy replaces the entry only once it has one,
            // so the lookup repeats each frame until then.
            if (pkt.entries[i].body.rarity == 0) {
                Item cached = Item.forId(pkt.entries[i].body.id);
                ItemUtil.drawItemIcon(g, cx + 1, cy + 1, cached);
                if (cached.rarity != 0) pkt.entries[i].body = cached;
            } else {
                ItemUtil.drawItemIcon(g, cx + 1, cy + 1, pkt.entries[i].body);
            }
            int nameX = cx + 17 + 2;
            int nameY = cy + (17 - DrawUtil.fontHeight) / 2;
            int maxNameW = cellW - 17 - 2;
            // A name that does not fit beside the icon scrolls with MainCanvas.frameCounter; a
            // shorter name is drawn still.
            if (17 + DrawUtil.font.stringWidth(pkt.entries[i].body.name) + 2 > cellW) {
                DrawUtil.drawScrollingText(g, pkt.entries[i].body.name, nameX, nameY, maxNameW, DrawUtil.fontHeight,
                        GameConst.colorTable[GameConst.taskTier][5], MainCanvas.frameCounter);
            } else {
                DrawUtil.drawOutlinedString(g, pkt.entries[i].body.name, nameX, nameY, 0, GameConst.colorTable[GameConst.taskTier][5]);
            }
            // Below the icon this shows the bag's count (rec's flag) against the entry's own flag.
            // An item not found in the bag shows the flag of an empty EntryRef.
            DrawUtil.drawRatio(g, cx, cy + 17 + 4, rec[i - 1].flag, pkt.entries[i].flag, 0xFFFFFF);
        }

        // The bottom bar has a centred 50-pixel box showing Npc.speed, with a label right-aligned
        // to its left.
        g.setColor(GameConst.colorTable[GameConst.taskTier][2]);
        g.fillRect(panelX + 8, baseY + 9 - 1 + contentH - DrawUtil.fontHeight - 6, panelW - 10 - 6, DrawUtil.fontHeight);

        int expW = 50, expX = panelX + panelW / 2 - expW / 2, expY = baseY + 9 - 1 + contentH - DrawUtil.fontHeight - 6 + 1;
        g.setColor(GameConst.colorTable[GameConst.taskTier][6]);
        g.fillRect(expX, expY + 2, expW, 10);
        g.setColor(GameConst.colorTable[GameConst.taskTier][1]);
        g.drawLine(expX, expY + 12, expX + expW, expY + 12);
        g.drawLine(expX + expW, expY + 2, expX + expW, expY + 12);
        DrawUtil.drawOutlinedString(g, "熟练度", expX - 4, expY, Graphics.RIGHT | Graphics.TOP, 0xFFFFFF);
        DrawUtil.drawSignedNumber(g, Npc.speed, expX + 2, expY + 6, 0xFFFF00);
    }

	/**
	 * Draws an icon picker for kind 178. frame.data holds the names at [0][0] and the icon ids at
	 * [0][1], laid out in 16-pixel cells: as many per row as fit in the screen width minus 8,
	 * centred. column and row are the cursor and selectedIndex is derived from them. A tip with
	 * the selected name is drawn under the cursor.
	 */
	private static void drawItemGrid(Graphics graphics, GameCore frame, int x, int y, int width, int height)
	{	drawActionPanel(graphics, frame, x, y, width, height, 0, true);
		Object[] entry = (Object[])((Object[])frame.data)[0];
		String[] names = (String[])entry[0];
		int[] icons = (int[])entry[1];
		int j = icons.length;
		// the visible slot count depends on how many skills are known
		if (GameItem.items.isEmpty())
			j = 22;
		else if (GameItem.items.size() == 6)
			j = 28;
		
		graphics.setColor(GameConst.colorTable[GameConst.taskTier][3]);
		// k is the number of columns, m the number of rows rounded up, and n the left margin. On a
		// 176-pixel screen k = 168 / 16 = 10, and 22 icons need m = 3 rows with n = (176 - 160) /
		// 2 = 8.
		int k = (DrawUtil.screenWidth - 8) / 16;
		int m = j / k + (j % k == 0 ? 0 : 1);
		int n = (DrawUtil.screenWidth - k * 16) / 2;
		int i1 = y + 9 + DrawUtil.rowHeight + 7;
		
		for (int i2 = 0; i2 < m; i2++)
			for (int i3 = 0; i3 < k; i3++)
			{	graphics.drawRect(n + 16 * i3, i1 + 16 * i2, 16, 16);
				// Cells past the icon count keep their outline but get no icon and no hit area.
				if (i3 + i2 * k < j)
				{	int i4 = n + 16 * i3;
					int i5 = i1 + 16 * i2;
					EmojiPickerCanvas.drawIcon(graphics, icons[i3 + i2 * k], i4 + 1, i5 + 1, null);
					if (DrawUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, i4, i5, 16, 16))
					{	if (frame.touchState == 1)
						{	frame.column = i3;
							frame.row = i2;
						} else if (frame.touchState == 2)
						{	frame.touchState = 0;
						MainCanvas.menuKey = -5;
						}
					}
				}
			}
		
		// the cursor wraps to the previous or next row at the edges
		if (frame.column < 0)
		{	frame.column = (k - 1);
			frame.row -= 1;
			if (frame.row < 0)
				frame.row = (m - 1);
		} else if (frame.column > k - 1)
		{	frame.column = 0;
			frame.row += 1;
			if (frame.row > m - 1)
				frame.row = 0;
		}
		// wrapIndex keeps the row inside the m rows, including after a press has set it directly.
		frame.row = DrawUtil.wrapIndex(frame.row, m);
	
		// selectedIndex follows the cursor. Row 2, column 3 with 10 columns gives 23, which is
		// past 22 icons, so the name tip is skipped for that empty cell.
		frame.selectedIndex = (frame.row * k + frame.column);
		int i4 = n + frame.column * 16;
		int i5 = i1 + frame.row * 16;
		
// The cursor switches between two colours on even and odd frames.
DrawUtil.drawCorners(graphics, i4, i5, 17, 17, MainCanvas.frameCounter % 2L == 0L ? 16776960 : 16711935);
		if (frame.selectedIndex < j)
		{	int i6 = DrawUtil.font.stringWidth(names[frame.selectedIndex]);
			// When the tip would run past width, it is pushed left so it ends 4 pixels before
			// width.
			if (i4 + (i6 + 20) > width - 4)
				i4 = width - (i6 + 20) - 4;
			drawImageBox(graphics, GameConst.cursorImages[(GameConst.taskTier << 1) + 1], i4, i5 + 16, i6 + 20, DrawUtil.rowHeight, 1, 1);
DrawUtil.drawOutlinedString(graphics, names[frame.selectedIndex], i4 + 10, i5 + 16 + (DrawUtil.rowHeight - DrawUtil.fontHeight) / 2, 0, 16777215);
		}
	}

	
	/**
	 * Draws the chat screen: a text panel for the chosen channel, with seven tabs across the title
	 * row. activeListId is the focus, 0 for the panel and 1 for the tab row, and column is the
	 * chosen tab. While the tabs have focus, the long title of the chosen tab is drawn in a box
	 * under the tab row.
	 */
	private static void drawMessageTabs(Graphics graphics, GameCore frame, Panel box, int x, int y, int width, int height)
	{	
		// Tab k shows channel k of DrawUtil.chatAreas (key k + 1 chooses it): build B's seven channels
		// are build A's six with one more at 1 (GameConst.modeSkill), which A names no tab for.
		String[] tabLabels = { "公", "", "密", "队", "帮", "史", "系" };
		String[] tabTitles = { "【1.公共信息】", "", "【3.密语信息】", "【4.小队信息】", "【5.帮会信息】", "【6.历史信息】", "【7.系统信息】" };
		// The title is cleared on every draw. This stops drawActionPanel from copying the parent's
		// row label into it, because that fallback only runs while the title holds its initial
		// text.
		frame.buttonLabels[0] = "";
		frame.buttonLabels[1] = "回复";
		
		drawActionPanel(graphics, frame, x, y, width, height, 0, true);
		
		// Tabs are spaced by the width of the first short label plus 2, so every tab gets that
		// width, including the empty one. The title box uses the width of the first long title.
		int i = DrawUtil.font.stringWidth(tabLabels[0]);
		int j = DrawUtil.font.stringWidth(tabTitles[0]);
		
		// A tap inside the panel moves focus from the tabs back to the panel. If focus is already
		// on the panel and the panel has no items, the tap posts key -5 instead.
		if (DrawUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, box.posX, box.posY, box.width, box.viewHeight))
			if ((frame.touchState == 2))
				if (frame.activeListId == 1)
				{ 	frame.activeListId = 0; frame.touchState = 0;
				} else if ((frame.activeListId == 0) && (box.items.isEmpty()))
				{ frame.touchState = 0; MainCanvas.menuKey = -5;
				} 
		
		box.pointer = frame;
		box.paint(graphics, false);
		
		// Wrapped before the loop so the highlight and the title lookup at the end stay within the
		// seven tabs.
		frame.column = DrawUtil.wrapIndex(frame.column, tabLabels.length);
		
		for (int k = 0; k < tabLabels.length; k++)
		{	int m = x + 14 + k * (i + 2);
			int n = y + 9 + 1;
			
			// Each tab's hit area is i + 16 wide but tabs are only i + 2 apart, so the hit areas
			// overlap. A press does not clear touchState, so the last overlapping tab tested ends
			// up as the column.
			if (DrawUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, m, n, i + 16, DrawUtil.rowHeight))
				if (frame.touchState == 1)
				{	frame.activeListId = 1;
					frame.column = k;
				} else if (frame.touchState == 2)
				{	frame.touchState = 0;
					MainCanvas.menuKey = -5;
				} 
			if (k == frame.column)
			{	graphics.setColor(GameConst.colorTable[GameConst.taskTier][5]);
				graphics.drawRect(m, n, i + 2, DrawUtil.rowHeight - 3);
			}
			int i1 = 16777215;
			
			// flagged tabs blink red
			if ((DrawUtil.channelDirty[k]) && (MainCanvas.frameCounter % 10L < 5L))
				i1 = 16711680;
			DrawUtil.drawOutlinedString(graphics, tabLabels[k], m + 1, n + (DrawUtil.rowHeight - 1 - DrawUtil.fontHeight) / 2, 0, i1);
		}

		// The title box starts at the chosen tab and is pushed left so it ends 4 pixels before the
		// right edge of the screen.
		if (frame.activeListId == 1)
		{	int i1 = x + 4 + frame.column * (i + 2);
			int i2 = y + 9 + DrawUtil.rowHeight;
			if (i1 + (j + 2) > DrawUtil.screenWidth - 4)
				i1 = DrawUtil.screenWidth - (j + 2) - 4;
			drawImageBox(graphics, GameConst.cursorImages[GameConst.taskTier << 1], i1, i2, j + 2, DrawUtil.rowHeight, 0, 1);
DrawUtil.drawOutlinedString(graphics, tabTitles[frame.column], i1 + 1, i2 + (DrawUtil.rowHeight - DrawUtil.fontHeight) / 2, 0, 16777215);
		}
	}

	
	/**
	 * Handles taps for kind 139 and paints DrawUtil.menuArea inside a panel frame. Taps are tested
	 * against the rectangle around DrawUtil.popupArea. Outside it, a tap on the left half of the
	 * bottom bar posts key -6 and any other tap posts -7; inside it nothing is posted. The frame
	 * around menuArea starts 4 pixels left and 7 pixels above it and is 8 pixels wider, using
	 * style 0.
	 */
	private static void drawBottomBar(Graphics graphics, GameCore frame)
	{	int j = DrawUtil.screenHeight - 9 - DrawUtil.rowHeight;
		
		
		if (!DrawUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, DrawUtil.popupArea.posX - 4, DrawUtil.popupArea.posY - 7, DrawUtil.popupArea.width + 12, DrawUtil.popupArea.viewHeight + 14))
		{ 	if (DrawUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, 0, j, DrawUtil.screenWidth / 2, DrawUtil.rowHeight))
		    {	if (frame.touchState == 2)
			    {  frame.touchState = 0;
				   MainCanvas.menuKey = -6;
			    }
		    } else if (frame.touchState == 2)
		    {	frame.touchState = 0;
			    MainCanvas.menuKey = -7;
		    }  
		}  
			
		int k = DrawUtil.menuArea.posX;
		int m = DrawUtil.menuArea.posY;
		int n = DrawUtil.menuArea.width;
		int i1 = DrawUtil.menuArea.rowCount;
		
		drawImagePanel(graphics, GameConst.cursorImages[GameConst.taskTier << 1], k - 4, m - 7, n + 8, i1, Panel.lineHeight, 0);
		DrawUtil.menuArea.pointer = frame;
		DrawUtil.menuArea.paint(graphics, false);
	}

	
	/**
	 * The Panel is pointed at this frame first so it reads this frame's pointer state. The frame
	 * is drawn between the two calls, so the panel is painted on top of it.
	 */
	private static void drawEntryPanel(Graphics graphics, GameCore frame, Panel box, int x, int y, int width, int height)
	{	box.pointer = frame;
		drawActionPanel(graphics, frame, x, y, width, height, 0, true);
		box.paint(graphics, false);
	}

	
	/**
	 * Kind 23 expects frame.data to be a Quest; its view Panel is painted inside a full frame.
	 */
	private static void drawSubPanel(Graphics graphics, GameCore frame, int x, int y, int width, int height)
	{	Quest panel = (Quest)frame.data;
		drawActionPanel(graphics, frame, x, y, width, height, 0, true);
		panel.view.pointer = frame;
		panel.view.paint(graphics, false);
	}

	
	/**
	 * Draws a scrollable map. It tiles a background, draws a building for every non-zero
	 * GameConst.mapDeltas cell (cells are 80 pixels apart across and 44 down) with its name below,
	 * and draws a marker sprite at the cursor (column, row). DrawUtil.clampViewport receives the
	 * cursor's pixel position, the content size and the view size. Cells are then drawn shifted by
	 * minus DrawUtil.offsetX and offsetY.
	 */
	private static void drawMapGrid(Graphics graphics, GameCore frame, int x, int y, int width, int height)
	{	int i = height - 9 * 2 - DrawUtil.rowHeight * 2 + 2;
		int j = DrawUtil.screenWidth - 8 * 2 - 3;
		int k = i - 14 - 3;
		int m = x + 8;
		int n = y + DrawUtil.rowHeight + 9 - 1 + 7;
		// Background tiles are 31 pixels, and the counts round up so a partial last tile is still
		// drawn. A 157-pixel view width needs 157 / 31 = 5 tiles plus one.
		int i1 = j % 31 == 0 ? j / 31 : j / 31 + 1;
		int i2 = k % 31 == 0 ? k / 31 : k / 31 + 1;
		
		frame.column = DrawUtil.clampIndex(frame.column, GameConst.mapNames[0].length);
		frame.row = DrawUtil.clampIndex(frame.row, GameConst.mapNames.length);
		
		for (int i3 = 0; i3 < i2; i3++)
			for (int i4 = 0; i4 < i1; i4++)
			{	graphics.drawImage(GameConst.buttonImages[8], m + 31 * i4, n + 31 * i3, 0);
		}
		
		// i7 and i8 are how many map cells fit in the view, rounded up; a 157-pixel width gives 2
		// columns of 80 pixels.
		int i7 = j % 80 == 0 ? j / 80: j / 80 + 1;
		int i8 = k % 44 == 0 ? k / 44 : k / 44 + 1;
		
		int i9[] = DrawUtil.visibleRange(frame.column, GameConst.mapNames[0].length, i7);
		int i10[] = DrawUtil.visibleRange(frame.row, GameConst.mapNames.length, i8);
		
		// The visible range is widened by one cell on each side, so buildings that are only partly
		// scrolled into view are drawn too.
		if (i9[0] > 0)
		{	i9[0] -= 1;
		}  
		if (i9[1] < GameConst.mapNames[0].length - 1)
		{	i9[1] += 1;
		}  
		if (i10[0] > 0)
		{	i10[0] -= 1;
		}   
		if (i10[1] < GameConst.mapNames.length - 1)
		{	i10[1] += 1;
		} 

		// The content size in pixels is 20 plus 80 per column minus 28 across, and 20 plus 44 per
		// row down. i13 and i14 are the cursor's pixel offsets; for example, column 3 is 240
		// across.
		int i11 = 20 + GameConst.mapNames[0].length * 4 * 20 - 28;
		int i12 = 20 + GameConst.mapNames.length * 2 * 22;
		int i13 = frame.column * 4 * 20;
		int i14 = frame.row * 2 * 22;

		DrawUtil.clampViewport(i13, i14, i11, i12, j, k);
		
		for (int i15 = i10[0]; i15 < i10[1]; i15++)
			for (int i16 = i9[0]; i16 < i9[1]; i16++)
			{	if (GameConst.mapDeltas[i15][i16] != 0)
				{	int i17 = m + 20 + 4 * 20 * i16 - DrawUtil.offsetX;
					int i18 = n + 20 + 2 * 22 * i15 - DrawUtil.offsetY;
					// tens digit picks the building image, units digit the decoration
					byte b1 = (byte)(DrawUtil.absValue(GameConst.mapDeltas[i15][i16]) / 10);
					byte b2 = (byte)(DrawUtil.absValue(GameConst.mapDeltas[i15][i16]) % 10);
					
					// Building images 6, 7 and 2 are drawn 8, 6 and 2 pixels higher; all others
					// are drawn at the top of the cell.
					int i21 = 0;
					if (b1 == 6)
						i21 = 8;
					else if (b1 == 7)
						i21 = 6;
					else if (b1 == 2)
						i21 = 2;
					
					graphics.drawImage(GameConst.buttonImages[b1 - 1], i17, i18 - i21, 0);
					
					// The leader image marks the cell whose column equals selectedIndex and whose
					// row equals activeListId; this is separate from the cursor.
					if ((frame.selectedIndex == i16) && (frame.activeListId == i15))
						graphics.drawImage(GameConst.leaderImage, i17 + 16, i18, 0);
					
					// Decoration 1 draws a 24x4 slice of image 7 under the building, decoration 2
					// draws that image twice to its right, and decoration 3 draws both.
					if (b2 == 1)
						DrawUtil.drawImage(graphics, GameConst.buttonImages[7], i17 + 14, i18 + 16 + 4, 0, 0, 24, 4, 1);
					else if (b2 == 2)
					{	graphics.drawImage(GameConst.buttonImages[7], i17 + 16 * 2, i18 + 8, 0);
						graphics.drawImage(GameConst.buttonImages[7], i17 + 16 * 2 + 12 * 2, i18 + 8, 0);
					} else if (b2 == 3)
					{	DrawUtil.drawImage(graphics, GameConst.buttonImages[7], i17 + 14, i18 + 16 + 4, 0, 0, 24, 4, 1);
						graphics.drawImage(GameConst.buttonImages[7], i17 + 16 * 2, i18 + 8, 0);
						graphics.drawImage(GameConst.buttonImages[7], i17 + 16 * 2 + 12 * 2, i18 + 8, 0);
					}
					// A negative delta draws the name in grey instead of white.
					int i19 = 16777215;
					if (GameConst.mapDeltas[i15][i16] < 0)
						i19 = 5592405;
					DrawUtil.drawOutlinedString(graphics, GameConst.mapNames[i15][i16], i17 + 16, i18 + 16 + 4, 17, i19);
					if (DrawUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, i17, i18, 16 * 2, 16 + 4))
						if (frame.touchState == 1)
						{	frame.column = i16;
							frame.row = i15;
							frame.touchState = 0;
						} else if (frame.touchState == 2)
						{	frame.touchState = 0;
						    MainCanvas.menuKey = -5;
						} 
				}
			}
		// The marker is placed from the cursor's pixel offsets rather than from a drawn cell, so
		// it also shows over an empty cell.
		SpriteRenderer.paintActionState(graphics, 3, Effects.cmdTemplateZ[0], -1, -1, Effects.cmdTemplateZ, null, m + 20 + i13 + 16, n + 20 + i14 + 10, DrawUtil.offsetX, DrawUtil.offsetY, true, (byte)1);

		// The frame is drawn unfilled after the map so its rows and border are painted over map
		// tiles that run past the view; it is drawn again after the scrollbars.
		drawActionPanel(graphics, frame, x, y, width, height, 0, false);
		
		DrawUtil.drawVerticalScrollbar(graphics, frame, m + j, n, 3, k + 3, i12, i14);
		DrawUtil.drawHorizontalScrollbar(graphics, frame, m, n + k, j, 3, i11, i13);
		
		drawActionPanel(graphics, frame, x, y, width, height, 0, false);
	}

	
	/**
	 * Draws the skill tree for kind 16. Each GameItem in GameItem.items is a 20-pixel cell at
	 * column flags and row direction, joined to its parent skill by a line. The selected skill
	 * (activeListId) is scrolled into view and named in a tip. frame.data is an int pair giving
	 * the tree's column and row counts. With no skills, only the frame and the reputation bar are
	 * drawn.
	 */
	private static void drawSkillGrid(Graphics graphics, GameCore frame, int x, int y, int width, int height)
	{	int i = height - 9 * 2 - DrawUtil.rowHeight * 2 + 2;
		if (GameItem.items.isEmpty())
		{	drawActionPanel(graphics, frame, x, y, width, height, 0, true);
			graphics.setColor(GameConst.colorTable[GameConst.taskTier][2]);
			graphics.fillRect(x + 8, y + DrawUtil.rowHeight + 9 - 1 + i - DrawUtil.fontHeight - 6, width - 8 * 2, DrawUtil.fontHeight);
			
			int j = x + (width / 2 - 25);
			int k = y + DrawUtil.rowHeight + 9 - 1 + i - DrawUtil.fontHeight - 6 + 1;
			
			graphics.setColor(GameConst.colorTable[GameConst.taskTier][6]);
			graphics.fillRect(j, k + 2, 50, 10);
			graphics.setColor(GameConst.colorTable[GameConst.taskTier][1]);
			graphics.drawLine(j, k + 12, j + 50, k + 12);
			graphics.drawLine(j + 50, k + 2, j + 50, k + 12);
DrawUtil.drawOutlinedString(graphics, "修为", j - 4, k, 24, 16777215);
DrawUtil.drawSignedNumber(graphics, Npc.reputation, j + 2, k + 6, 16776960);
			return;
		}
		graphics.setColor(GameConst.colorTable[GameConst.taskTier][6]);
		graphics.fillRect(x, y, width, height);
		int j = x + 8;
		int k = y + DrawUtil.rowHeight + 9 - 1 + 10;
		int m = i - DrawUtil.fontHeight - 14 - 6;
		int[] gridSize = (int[])frame.data;
		int i1 = gridSize[0];
		int i2 = gridSize[1];
		// Cells are 20 pixels apart, unless the columns fit in the view with room to spare; then
		// they spread out to fill it. Five columns in a 157-pixel view are 157 / 5 = 31 pixels
		// apart.
		int i3 = 2 * 2 * 5;
		int i4 = i2 * (2 * 2 * 5);
		int i5 = DrawUtil.screenWidth - 8 * 2 - 3;
		if (i1 * (2 * 2 * 5) < i5)
			i3 = i5 / i1;
		
		// The selection is clamped into the skill list before it is used. The cursor's column and
		// row are then copied from that skill on every draw, replacing any earlier values.
		frame.activeListId = DrawUtil.clampIndex(frame.activeListId, GameItem.items.size());
		GameItem current = (GameItem)GameItem.items.elementAt(frame.activeListId);
		frame.column = current.flags;
		// The row comes with the skill from the server (GameItem.direction).
		frame.row = current.direction;
		
		DrawUtil.clampViewport(frame.column * i3, frame.row * (2 * 2 * 5), i1 * (2 * 2 * 5), i4, i5, m);
		
		for (int i9 = 0; i9 < GameItem.items.size(); i9++)
		{	GameItem skill = (GameItem)GameItem.items.elementAt(i9);
			int i11;
			// The icon sheet index is (kind - 1) / 10. Kind 23 uses sheet 2, position 2, read from
			// pixel 30 of the sheet. A negative sheet index ends the whole method at once.
			if ((i11 = (skill.kind - 1) / 10) < 0) return;
			int i12 = 10 * i11;
			
			// A GameItem with only kind set serves as the indexOf key, so the parent lookup depends on
			// how GameItem compares.
			GameItem key = new GameItem();
			
			// count holds the parent's kind; this new GameItem serves only as the search key.
			key.kind = skill.count;
			
			int i13 = 0;
			
			// connector line from the parent skill
			if ((i13 = GameItem.items.indexOf(key)) > -1)
			{	GameItem parentSkill = (GameItem)GameItem.items.elementAt(i13);
				int i14 = j + parentSkill.flags * i3 + 3 * 2 + 1;
				int i16 = k + parentSkill.direction * (2 * 2 * 5) + 4 * 2 * 2 + 1;
				int i16_1 = j + skill.flags * i3 + 3 * 2 + 1;
				int i16_2 = k + skill.direction * (2 * 2 * 5);
				
				graphics.setColor(GameConst.colorTable[GameConst.taskTier][0]);
				
				// The connector runs down 10 pixels from the parent's cell, across to the child's
				// column, then down to the top of the child. Each segment is a 3-pixel dark line
				// with a 1-pixel centre in colour column 6.
				graphics.fillRect(i14 - DrawUtil.offsetX, i16 - DrawUtil.offsetY, 1 + 2, 3 * 2 + 4);
				graphics.fillRect((i16_1 < i14 ? i16_1 : i14) - DrawUtil.offsetX, i16 + 3 * 2 + 4 - DrawUtil.offsetY, DrawUtil.absValue(i16_1 - i14) + 1 + 2, 1 + 2);
				graphics.fillRect(i16_1 - DrawUtil.offsetX, i16 + 3 * 2 + 4 - DrawUtil.offsetY, 1 + 2, (i16_2 - i16) - 3 * 2 - 4);
				
				graphics.setColor(GameConst.colorTable[GameConst.taskTier][6]);
				graphics.fillRect(i14 - DrawUtil.offsetX + 1, i16 - DrawUtil.offsetY + 1, 1, 3 * 2 + 4);
				graphics.fillRect((i16_1 < i14 ? i16_1 : i14) + 1 - DrawUtil.offsetX, i16 + (3 * 2 + 4) - DrawUtil.offsetY + 1, DrawUtil.absValue(i16_1 - i14) + 1, 1);
				graphics.fillRect(i16_1 + 1 - DrawUtil.offsetX, i16 + (3 * 2 + 4) - DrawUtil.offsetY + 1, 1, i16_2 - i16 - (3 * 2 + 4) - 1);
			}
			
			int i15 = j + skill.flags * i3;
			int i17 = k + skill.direction * (2 * 2 * 5);
			
			// Only cells that overlap the view after scrolling are drawn and hit-tested.
			if (DrawUtil.rectsOverlap(i15 - DrawUtil.offsetX, i17 - DrawUtil.offsetY, 2 * 2 * 5, 2 * 2 * 5, j, k, i5, m))
			{	if (DrawUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, i15 - DrawUtil.offsetX, i17 - DrawUtil.offsetY, 2 * 2 * 5, 2 * 2 * 5))
					if (frame.touchState == 2)
					{	frame.touchState = 0;
						frame.activeListId = i9;
						// The first tap on a skill makes its kind GameItem.defaultKind; a second
						// tap on the same skill posts key -5.
						if (GameItem.defaultKind != skill.kind)
							GameItem.defaultKind = skill.kind;
						else
							MainCanvas.menuKey = -5;
					}
				graphics.setColor(GameConst.colorTable[GameConst.taskTier][0]);
				graphics.drawRect(i15 - DrawUtil.offsetX, i17 - DrawUtil.offsetY, 17, 17);
				graphics.setColor(GameConst.colorTable[GameConst.taskTier][2]);
				graphics.drawRect(i15 + 1 - DrawUtil.offsetX, i17 + 1 - DrawUtil.offsetY, 15, 15);
				
				// Icon sheets are loaded on first use and kept in GameConst.statusImages. If
				// loading gives null, the cell is drawn without its icon and number, and loading
				// is tried again on the next frame.
				if (GameConst.statusImages[i11] == null)
					GameConst.statusImages[i11] = DrawUtil.loadImage("/skillicon" + i11 + ".h");
				
				if (GameConst.statusImages[i11] != null)
				{	DrawUtil.drawImage(graphics, GameConst.statusImages[i11], i15 + 1 - DrawUtil.offsetX, i17 + 1 - DrawUtil.offsetY, (skill.kind - 1 - i12) % 10 * 15, (skill.kind - 1 - i12) / 10 * 15, 15, 15);
					
					// The overlay image is drawn over skills whose quality is above the player's
					// npcState while their slot is 0 or less.
					if ((MainCanvas.player.npcState < skill.quality) && (skill.slot <= 0))
						graphics.drawImage(GameConst.pixelsImage, i15 + 1 - DrawUtil.offsetX, i17 + 1 - DrawUtil.offsetY, 0);
					
					DrawUtil.drawSignedNumber(graphics, skill.slot, i15 + 2 - DrawUtil.offsetX, i17 + 2 * 2 * 3 - DrawUtil.offsetY, 16777215);
				}
			}
		} 
		
		drawActionPanel(graphics, frame, x, y, width, height, 0, false);

		graphics.setColor(GameConst.colorTable[GameConst.taskTier][2]);
		graphics.fillRect(x + 8, y + DrawUtil.rowHeight + 9 - 1 + i - DrawUtil.fontHeight - 6, width - 8 * 2, DrawUtil.fontHeight);
		
		int j8 = x + (width / 2 - 25);
		int j9 = y + DrawUtil.rowHeight + 9 - 1 + i - DrawUtil.fontHeight - 6 + 1;
		
		graphics.setColor(GameConst.colorTable[GameConst.taskTier][6]);
		graphics.fillRect(j8, j9 + 2, 50, 10);
		graphics.setColor(GameConst.colorTable[GameConst.taskTier][1]);
		graphics.drawLine(j8, j9 + 12, j8 + 50, j9 + 12);
		graphics.drawLine(j8 + 50, j9 + 2, j8 + 50, j9 + 12);
DrawUtil.drawOutlinedString(graphics, "修为", j8 - 4, j9, 24, 16777215);
DrawUtil.drawSignedNumber(graphics, Npc.reputation, j8 + 2, j9 + 6, 16776960);
		
		GameItem selected = (GameItem)GameItem.items.elementAt(frame.activeListId);
		int strW = DrawUtil.font.stringWidth(selected.name) + 20;
		int popH = DrawUtil.rowHeight;
		int popX = j + frame.column * i3 + 20;
		int popY = k + frame.row * (2 * 2 * 5) - popH;
		// The tip starts 20 pixels right of the cursor cell. The test is made in screen
		// coordinates, and if the tip would pass 12 pixels before the right edge it is moved left,
		// with the result stored in content coordinates.
		if (popX - DrawUtil.offsetX + strW > DrawUtil.screenWidth - 12)
			popX = DrawUtil.screenWidth - 12 - strW + DrawUtil.offsetX;
		drawImageBox(graphics, GameConst.cursorImages[(GameConst.taskTier << 1) + 1], popX - DrawUtil.offsetX, popY - DrawUtil.offsetY, strW, popH, 1, 1);
DrawUtil.drawOutlinedString(graphics, selected.name, popX + 10 - DrawUtil.offsetX, popY + (DrawUtil.rowHeight - DrawUtil.fontHeight) / 2 - DrawUtil.offsetY, 0, 16777215);
DrawUtil.drawCorners(graphics, j + frame.column * i3 - DrawUtil.offsetX, k + frame.row * (2 * 2 * 5) - DrawUtil.offsetY, 17, 17, 0xFFFF00);
		
// The scrollbars receive the content size and the cursor's pixel offset within it.
DrawUtil.drawVerticalScrollbar(graphics, frame, j + i5, k, 3, m, i4, frame.row * (2 * 2 * 5));
DrawUtil.drawHorizontalScrollbar(graphics, frame, j, k + m, i5, 3, i1 * (2 * 2 * 5), frame.column * i3);
	}


   /**
    * Draws a character page for kind 15 (the local player) and kind 19 (another player), after
    * drawContent has put the stat lines into DrawUtil.chatArea. Kind 15 adds five attribute rows
    * with plus buttons and a save label; other kinds add the eight-slot equipment strip.
    * activeListId is the focus. For kind 15 it runs from 0 to 2, with 1 for the attribute rows and
    * 2 for the save label; otherwise it is 0 or 1, with 1 for the strip.
    */
   private static void show_charDetail(Graphics g, GameCore frame, Npc character, int x, int y, int w, int h) {
      drawScrollableFrame(g, frame, x, y, w, h, true);
      int listHeight = h - 18 - DrawUtil.rowHeight * 2 + 2;
      int upperHeight = listHeight - DrawUtil.fontHeight;
      int labelWidth = DrawUtil.font.stringWidth("姓名：");
      int fontHeight = DrawUtil.fontHeight;
      // The name line is centred using the name plus a fixed four-character suffix, so its
      // position does not depend on the actual value shown in brackets.
      int topX = x + (w - (GameConst.txImages[0].getHeight() + DrawUtil.font.stringWidth(character.npcName + "[88]"))) / 2;
      int topY = y + 9 + (DrawUtil.rowHeight - GameConst.txImages[character.npcFaction].getHeight()) / 2;
      g.drawImage(GameConst.txImages[character.npcFaction], topX, topY, 0);
      DrawUtil.drawOutlinedString(g, character.npcName + "[" + character.npcState + "]", topX + GameConst.txImages[character.npcFaction].getWidth(), y + 9 + (DrawUtil.rowHeight - fontHeight) / 2, 0, 0xffffff);
      int bottomX = x + 15;
      int bottomY = y + h - 9 - DrawUtil.rowHeight + (DrawUtil.rowHeight - fontHeight) / 2;
      // Kind 19 replaces the left soft-key label with fixed text on every draw.
      if (frame.kind == 19) {
         frame.buttonLabels[1] = "刷新";
      }

      DrawUtil.drawOutlinedString(g, frame.buttonLabels[1], bottomX, bottomY, 0, 16776960);
      DrawUtil.drawOutlinedString(g, frame.buttonLabels[2], x + w - 15, bottomY, 24, 16776960);
      if (frame.kind == 15) {
         frame.activeListId = DrawUtil.clampIndex(frame.activeListId, 3);
         frame.row = DrawUtil.wrapIndex(frame.row, 5);
         int panelX = x + 4;
         int panelY = y + DrawUtil.rowHeight + 9 - 1;
         // statsHeight is three text lines plus 8. The upper box is the list height minus one text
         // line minus statsHeight tall. The attribute box overlaps the upper box's last pixel and
         // reaches one text line further down.
         int statsHeight = DrawUtil.fontHeight * 3 + 8;
         // GameConst.cursorImages is laid out in pairs: the even index is the normal frame and the odd index
         // is the highlighted one. With GameConst.taskTier 3 that is images 6 and 7.
         drawImageBox(g, GameConst.cursorImages[GameConst.taskTier << 1], panelX, panelY, w - 8, upperHeight - statsHeight, 0, 1);
         drawImageBox(g, GameConst.cursorImages[GameConst.taskTier << 1], panelX, panelY + upperHeight - statsHeight - 1, w - 8, statsHeight + fontHeight, 0, 0);
         DrawUtil.chatArea.pointer = frame;
         DrawUtil.chatArea.paint(g, false);
         g.setColor(GameConst.colorTable[GameConst.taskTier][2]);
         g.fillRect(panelX + 4, panelY + listHeight - fontHeight, w - 16, fontHeight);
         int lineStartX = x + w / 2 - 25;
         // lineEndX holds the y position of the bottom bar, one pixel below the top of its fill.
         int lineEndX = y + DrawUtil.rowHeight + 9 - 1 + listHeight - fontHeight + 1;
         g.setColor(GameConst.colorTable[GameConst.taskTier][6]);
         g.fillRect(lineStartX, lineEndX, 50, 10);
         g.setColor(GameConst.colorTable[GameConst.taskTier][1]);
         g.drawLine(lineStartX, lineEndX + 10, lineStartX + 50, lineEndX + 10);
         g.drawLine(lineStartX + 50, lineEndX, lineStartX + 50, lineEndX + 10);
         DrawUtil.drawOutlinedString(g, "潜能", lineStartX - 4, lineEndX, 24, 0xffffff);
         int saveColor = 0xffffff;
         if (GameConst.mainGame.activeListId == 2) {
            saveColor = 0xffff00;
            DrawUtil.drawCorners(g, lineStartX + 50 + 5, lineEndX, DrawUtil.font.stringWidth("保存"), fontHeight, 0xffff00);
         }

         DrawUtil.drawOutlinedString(g, "保存", lineStartX + 50 + 5, lineEndX, 0, saveColor);
         if (DrawUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, lineStartX + 50 + 5 - 1, lineEndX - 1, DrawUtil.font.stringWidth("保存") + 2, fontHeight + 2)) {
            if (frame.touchState == 1) {
               frame.activeListId = 2;
            } else if (frame.touchState == 2) {
               frame.touchState = 0;
               MainCanvas.menuKey = -5;
            }
         }

         // The number shown is the profile's shortParams[5] plus Npc.totalScore.
         DrawUtil.drawSignedNumber(g, character.getProfile().shortParams[5] + Npc.totalScore, lineStartX + 2, lineEndX + 4, 16776960);
         String[] attrBase = new String[]{"力量：", "根骨：", "体魄：", "慧心：", "身法："};
         String[] opBase = new String[]{"+攻击+命中", "+闪避+生命", "+防御+生命", "+重击+命中", "+重击+闪避"};
         int[] attrAdd = new int[]{Npc.totalKills, Npc.totalDeaths, Npc.totalWins, Npc.totalLosses, Npc.totalGames};

         for(int i = 0; i < 5; ++i) {
            // dimmed while nothing is focused, highlighted for the focused attribute
            int textColor = frame.activeListId < 1 ? GameConst.colorTable[GameConst.taskTier][1] : frame.row == i ? 16711680 : 16777215;
            int iconColor = frame.activeListId < 1 ? GameConst.colorTable[GameConst.taskTier][1] : frame.row == i ? 16776960 : GameConst.colorTable[GameConst.taskTier][1];
            // Attribute i goes in the left column when i is even and the right column when odd, in
            // row i / 2, so attribute 3 is on the right of the second row. Its plus button is 15
            // pixels before the middle for even i and 31 pixels before the right edge for odd i;
            // with w 176 that is x + 73 and x + 145.
            int nCurItemStartX = i % 2 == 0 ? x + 16 : x + w / 2;
            int nCurItemStartY = y + 9 + DrawUtil.rowHeight - 1 + upperHeight - statsHeight - 1 + 4 + fontHeight * (i / 2);
            DrawUtil.drawOutlinedString(g, attrBase[i], nCurItemStartX, nCurItemStartY, 0, textColor);
            // The value is the profile's shortParams[6 + i] plus the matching Npc total from
            // attrAdd.
            DrawUtil.drawSignedNumber(g, character.getProfile().shortParams[6 + i] + attrAdd[i], nCurItemStartX + labelWidth, nCurItemStartY + (fontHeight - 4) / 2, textColor);
            g.setColor(iconColor);
            int plusX = x + w / 2 * (1 + i % 2) - 15 - 16 * (i % 2);
            int plusY = nCurItemStartY + (fontHeight - 11) / 2;
            g.drawRect(plusX, plusY, 11, 11);
            g.fillRect(plusX + 5, plusY + 3, 2, 6);
            g.fillRect(plusX + 3, plusY + 5, 6, 2);
            // The hit area is 10 pixels square, inside the 11-pixel button.
            if (DrawUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, plusX, plusY, 10, 10)) {
               if (frame.touchState == 1) {
                  frame.activeListId = 1;
                  frame.row = i;
               } else if (frame.touchState == 2) {
                  frame.touchState = 0;
                  MainCanvas.menuKey = -5;
               }
            }

            if (frame.activeListId == 1 && frame.row == i) {
               int width = DrawUtil.font.stringWidth(opBase[i]) + 20;
               int height = DrawUtil.rowHeight;
               // The tip is placed to the left of the button and clamped at x 0.
               int tipX = plusX - width < 0 ? 0 : plusX - width;
               int tipY = plusY - height;
               drawImageBox(g, GameConst.cursorImages[(GameConst.taskTier << 1) + 1], tipX, tipY, width, height, 1, 1);
               DrawUtil.drawOutlinedString(g, opBase[i], tipX + 10, tipY + (DrawUtil.rowHeight - fontHeight) / 2, 0, 16777215);
            }
         }
      } else {
         // For other kinds the focus is clamped to 0 or 1, and the slot column is kept within the
         // eight slots.
         frame.activeListId = DrawUtil.clampIndex(frame.activeListId, 2);
         frame.column = DrawUtil.wrapIndex(frame.column, 8);
         int panelX = x + 4;
         int panelY = y + DrawUtil.rowHeight + 9 - 1;
         drawImageBox(g, GameConst.cursorImages[GameConst.taskTier << 1], panelX, panelY, w - 8, listHeight - 25, 0, 1);
         drawImageBox(g, GameConst.cursorImages[GameConst.taskTier << 1], panelX, panelY + listHeight - 25 - 1, w - 8, 25, 0, 1);
         DrawUtil.chatArea.pointer = frame;
         DrawUtil.chatArea.paint(g, false);
         int barWidth = GameConst.zbkImage.getWidth();
         int barHeight = GameConst.zbkImage.getHeight();
         int barX = x + (w - barWidth) / 2;
         int barY = panelY + listHeight - 25 - 1 + (25 - barHeight) / 2;
         g.drawImage(GameConst.zbkImage, barX, barY, 0);
         Item[] targets = new Item[8];

         for(int i = 0; i < targets.length; ++i) {
            // An npcId of -1 shows the static Npc.npcSlots. Any other npcId resolves each slot
            // from its detail item id.
            targets[i] = character.npcId == -1 ? Npc.npcSlots[i] : Item.forId(character.getProfile().intParams[i]);
            if (targets[i] != null) {
               ItemUtil.drawItemIcon(g, barX + 9 + i * 18, barY + 3, targets[i]);
               // blinking red border on items that are nearly worn out
               if (MainCanvas.frameCounter % 2L == 0L && targets[i].description != null && (0xffff & targets[i].description[29]) < 10) {
                  int slotX = barX + 8 + i * 18;
                  int slotY = barY + 2;
                  g.setColor(16711680);
                  g.drawRect(slotX, slotY, 17, 17);
               }

               byte itemType;
               if ((itemType = ItemUtil.getTierByTag(targets[i].name)) >= 2) {
                  GameConst.mapFlags[i][1] = (byte)(37 + itemType - 2);
                  SpriteRenderer.paintActionState(g, 4, 9, -1, -1, GameConst.mapFlags[i], null, barX + 9 + i * 18, barY + 3, 0, 0, true, (byte)1);
               }

               if (DrawUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, barX + 8 + i * 18, barY + 2, 17, 17)) {
                  if (frame.touchState == 1) {
                     frame.activeListId = 1;
                     frame.column = i;
                  } else if (frame.touchState == 2) {
                     frame.touchState = 0;
                     MainCanvas.menuKey = -5;
                  }
               }
            }
         }

         if (frame.activeListId == 1) {
            g.setColor(16776960);
            int tipX = barX + 8 + frame.column * 18;
            int tipY = barY + 2;
            DrawUtil.drawCorners(g, tipX, tipY, 17, 17, 16776960);
            // A null slot under the cursor ends the method before the tip is drawn.
            if (frame.column < targets.length) {
               if (targets[frame.column] == null) {
                  return;
               }

               int tipWidth = DrawUtil.font.stringWidth(targets[frame.column].name) + 20;
               int tipHeight = DrawUtil.rowHeight;
               if (tipX + tipWidth > DrawUtil.screenWidth) {
                  tipX = DrawUtil.screenWidth - tipWidth - 4;
               }

               drawImageBox(g, GameConst.cursorImages[(GameConst.taskTier << 1) + 1], tipX, tipY - DrawUtil.rowHeight, tipWidth, tipHeight, 1, 1);
               DrawUtil.drawOutlinedString(g, targets[frame.column].name, tipX + 10, tipY - DrawUtil.rowHeight + (DrawUtil.rowHeight - DrawUtil.fontHeight) / 2, 0, Integer.parseInt(ItemUtil.getColorByTag(targets[frame.column].name), 16));
            }
         }

      }
   }


   /**
    * Draws kind 13: the local player's image and name with a suffix in the title row, the two
    * soft-key labels, and DrawUtil.chatArea. The width is measured with one fixed suffix, so the
    * centring is the same whichever suffix is shown.
    */
   private static void show_genderSelect(Graphics g, GameCore frame, int x, int y, int w, int h) {
      drawScrollableFrame(g, frame, x, y, w, h, true);
      int width = GameConst.txImages[0].getHeight() + DrawUtil.font.stringWidth(MainCanvas.player.npcName + "[男性]");
      // An even class type (npcFaction) is shown as female and an odd one as male.
      String sex = MainCanvas.player.npcFaction % 2 == 0 ? "[女性]" : "[男性]";
      int lineMidX = x + ((w - width) / 2);
      int lineMidY = y + 9 + ((DrawUtil.rowHeight - GameConst.txImages[MainCanvas.player.npcFaction].getHeight()) / 2);
      g.drawImage(GameConst.txImages[MainCanvas.player.npcFaction], lineMidX, lineMidY, 0);
      DrawUtil.drawOutlinedString(g, MainCanvas.player.npcName + sex, lineMidX + GameConst.txImages[MainCanvas.player.npcFaction].getWidth(), y + 9 + ((DrawUtil.rowHeight - DrawUtil.fontHeight) / 2), 0, 0xffffff);
      int leftX = x + 15;
      int labelY = y + h - 9 - DrawUtil.rowHeight + ((DrawUtil.rowHeight - DrawUtil.fontHeight) / 2);
      DrawUtil.drawOutlinedString(g, frame.buttonLabels[1], leftX, labelY, 0, 16776960);
      DrawUtil.drawOutlinedString(g, frame.buttonLabels[2], x + w - 15, labelY, 24, 16776960);
      DrawUtil.chatArea.pointer = frame;
      DrawUtil.chatArea.paint(g, false);
   }


   /**
    * Draws the character creation screen. row is the focused part: 0 for the two-figure preview, 1
    * for the class chooser between the arrows, 2 for the middle panel and 3 for the nickname line.
    * column picks one of two figures and activeListId one of two classes. The left figure is drawn
    * at level activeListId * 2 and the right one a level higher, so class 1 shows levels 2 and 3.
    */
   private static void show_charCreate(Graphics g, GameCore frame, int x, int y, int w, int h) {
      frame.buttonLabels[0] = "创建角色";
      drawActionPanel(g, frame, x, y, w, h, 0, true);
      int listHeight = h - 18 - DrawUtil.rowHeight * 2 + 2;
      int panelX = x + 4;
      int panelY = y + DrawUtil.rowHeight + 9 - 1;
      int panelWidth = w - 8;
      int previewHeight = (listHeight - DrawUtil.rowHeight * 2 + 2) / 2;
      int[] selected = new int[4];

      // selected is built before row is clamped, so it reflects the row left by the previous draw
      // or tap; a row outside 0 to 3 highlights nothing in this draw.
      for(int i = 0; i < selected.length; ++i) {
         selected[i] = i == frame.row ? 1 : 0;
      }

      frame.row = DrawUtil.clampIndex(frame.row, 4);
      frame.column = DrawUtil.wrapIndex(frame.column, 2);
      frame.activeListId = DrawUtil.wrapIndex(frame.activeListId, 2);
      int nameAreaHeight = listHeight - DrawUtil.rowHeight * 2 + 2 - previewHeight + 1;
      // A selected part uses the odd (highlighted) image and palette 1; the other parts use the
      // even image and palette 0.
      drawImageBox(g, GameConst.cursorImages[(GameConst.taskTier << 1) + selected[0]], panelX, panelY, panelWidth, previewHeight, selected[0], 1);
      drawImageBox(g, GameConst.cursorImages[GameConst.taskTier << 1], panelX, panelY + previewHeight - 1, panelWidth / 4, DrawUtil.rowHeight, 0, 1);
      drawImageBox(g, GameConst.cursorImages[(GameConst.taskTier << 1) + selected[1]], panelX + panelWidth / 4 - 1, panelY + previewHeight - 1, panelWidth / 2, DrawUtil.rowHeight, selected[1], 1);
      drawImageBox(g, GameConst.cursorImages[GameConst.taskTier << 1], panelX + panelWidth / 4 - 1 + panelWidth / 2 - 1, panelY + previewHeight - 1, panelWidth - (panelWidth / 4 - 1 + panelWidth / 2 - 1), DrawUtil.rowHeight, 0, 1);
      drawImageBox(g, GameConst.cursorImages[(GameConst.taskTier << 1) + selected[2]], panelX, panelY + previewHeight - 1 + DrawUtil.rowHeight - 1, panelWidth, nameAreaHeight, selected[2], 1);
      drawImageBox(g, GameConst.cursorImages[(GameConst.taskTier << 1) + selected[3]], panelX, panelY + previewHeight - 1 + DrawUtil.rowHeight - 1 + nameAreaHeight - 1, 50, DrawUtil.rowHeight, selected[3], 1);
      drawImageBox(g, GameConst.cursorImages[(GameConst.taskTier << 1) + selected[3]], panelX + 50 - 1, panelY + previewHeight - 1 + DrawUtil.rowHeight - 1 + nameAreaHeight - 1, panelWidth - 50 + 1, DrawUtil.rowHeight, selected[3], 1);
      DrawUtil.drawImage(g, GameConst.arImage, panelX + panelWidth / 4 - 1 + 2, panelY + previewHeight - 1 + (DrawUtil.rowHeight - 7) / 2, 7, 0, 7, 5, 1);
      DrawUtil.drawImage(g, GameConst.arImage, panelX + panelWidth / 4 - 1 + panelWidth / 2 - 1 - 7, panelY + previewHeight - 1 + (DrawUtil.rowHeight - 7) / 2, 7, 0, 7, 5, 3);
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
      GameUnit actor = new GameUnit();
      // defenseValue is 3 for the figure in the chosen column and 4 for the other figure.
      actor.defenseValue = (byte)(0 == frame.column ? 3 : 4);
      SpriteRenderer.paintActionState(g, 4, Effects.cmdTemplateAH[0], -1, -1, Effects.cmdTemplateAH, null, panelX + panelWidth / 2 * frame.column + panelWidth / 4, actorY, 0, 0, true, (byte)1);
      actor.team = 3;
      actor.level = (byte)(frame.activeListId * 2);
      SpriteRenderer.paintAction(g, ActorController.getSpriteSheet(actor.team, actor.level), actor, actorX, actorY, 0, 0, true, (byte)2);
      int rightActorX = panelX + panelWidth / 2 + panelWidth / 4;
      int rightActorY = panelY + previewHeight / 2 + 20;
      ++actor.level;
      actor.defenseValue = (byte)(1 == frame.column ? 3 : 4);
      SpriteRenderer.paintAction(g, ActorController.getSpriteSheet(actor.team, actor.level), actor, rightActorX, rightActorY, 0, 0, true, (byte)2);
      int textX = panelX + (panelWidth / 4 - DrawUtil.font.stringWidth(genderNames[0])) / 2;
      int textY = panelY + previewHeight - 1 + (DrawUtil.rowHeight - DrawUtil.fontHeight) / 2;
      DrawUtil.drawOutlinedString(g, genderNames[0], textX, textY, 0, genderColors[0]);
      textX = panelX + panelWidth / 4 - 1 + (panelWidth / 2 - DrawUtil.font.stringWidth(tName[frame.activeListId])) / 2;
      DrawUtil.drawOutlinedString(g, tName[frame.activeListId], textX, textY, 0, classColor);
      textX = panelX + panelWidth / 4 - 1 + panelWidth / 2 - 1 + (panelWidth - (panelWidth / 4 - 1 + panelWidth / 2 - 1) - DrawUtil.font.stringWidth(genderNames[1])) / 2;
      DrawUtil.drawOutlinedString(g, genderNames[1], textX, textY, 0, genderColors[1]);
      // DrawUtil.popupArea is painted inside the middle panel. A press in that panel resets the
      // popup and focuses row 2.
      DrawUtil.popupArea.paint(g, false);
      textX = panelX + (50 - DrawUtil.font.stringWidth("昵称：")) / 2;
      int nameY = panelY + previewHeight - 1 + DrawUtil.rowHeight - 1 + nameAreaHeight - 1 + (DrawUtil.rowHeight - DrawUtil.fontHeight) / 2;
      DrawUtil.drawOutlinedString(g, "昵称：", textX, nameY, 0, nameColor);
      textX = panelX + 50 - 1 + 8;
      DrawUtil.drawOutlinedString(g, GameConst.chatText, textX, nameY, 0, nameColor);
      // blinking caret after the nickname while it is being edited
      if (frame.row == 3 && MainCanvas.frameCounter % 2L == 0L) {
         g.setColor(nameColor);
         int caretX = textX + DrawUtil.font.stringWidth(GameConst.chatText);
         g.drawLine(caretX, nameY, caretX, nameY + DrawUtil.fontHeight);
      }

      // The tap areas are tested in order and only the first match acts. The preview halves and
      // the outer quarters of the chooser row pick a figure. The middle of the chooser row steps
      // the class. The panel and the nickname line post key -5.
      if (DrawUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, 0, panelY, panelWidth / 2, previewHeight)) {
         if (frame.touchState == 2) {
            frame.row = 0;
            frame.column = 0;
            frame.touchState = 0;
         }
      } else if (DrawUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, panelWidth / 2, panelY, panelWidth / 2, previewHeight)) {
         if (frame.touchState == 2) {
            frame.row = 0;
            frame.column = 1;
            frame.touchState = 0;
         }
      } else if (DrawUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, panelX, panelY + previewHeight - 1, panelWidth / 4, DrawUtil.rowHeight)) {
         if (frame.touchState == 2) {
            frame.column = 0;
            frame.touchState = 0;
         }
      } else if (DrawUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, panelX + panelWidth * 3 / 4, panelY + previewHeight - 1, panelWidth / 4, DrawUtil.rowHeight)) {
         if (frame.touchState == 2) {
            frame.column = 1;
            frame.touchState = 0;
         }
      } else if (DrawUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, panelX + panelWidth / 4 - 1, panelY + previewHeight - 1, panelWidth / 2, DrawUtil.rowHeight)) {
         if (frame.touchState == 2) {
            frame.row = 1;
            // Stepping the class can leave activeListId at -1 or 2; the wrapIndex call at the
            // start of the next draw keeps it within the two classes.
            --frame.activeListId;
            frame.touchState = 0;
         }
      } else if (DrawUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, panelX + panelWidth / 4 - 1 + panelWidth / 2, panelY + previewHeight - 1, panelWidth / 2, DrawUtil.rowHeight)) {
         if (frame.touchState == 2) {
            frame.row = 1;
            ++frame.activeListId;
            frame.touchState = 0;
         }
      } else if (DrawUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, panelX, panelY + previewHeight - 1 + DrawUtil.rowHeight - 1, panelWidth, nameAreaHeight)) {
         if (frame.touchState == 1) {
            frame.row = 2;
            DrawUtil.popupArea.reset();
         } else if (frame.touchState == 2) {
            frame.touchState = 0;
            MainCanvas.menuKey = -5;
         }
      } else if (DrawUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, panelX + 50 - 1, panelY + previewHeight - 1 + DrawUtil.rowHeight - 1 + nameAreaHeight - 1, panelWidth - 50 + 1, DrawUtil.rowHeight) && frame.touchState == 2) {
         frame.touchState = 0;
         frame.row = 3;
         MainCanvas.menuKey = -5;
      }

   }


    /**
     * Role select shows three slots, two visible at a time. Slots below MainCanvas.noticeList.size()
     * show a saved role and offer deletion; the remaining slots offer creation.
     */
    private static void drawRoleSelect(Graphics g, GameCore f, int x0, int y0, int w, int h) {
        f.buttonLabels[0] = "选择角色";
        drawActionPanel(g, f, x0, y0, w, h, 0, true);
        int topH = h - 18 - DrawUtil.rowHeight * 2 + 2;
        int gx0 = x0 + 4;
        int gy0 = y0 + DrawUtil.rowHeight + 9 - 1;
        int cellW = (w - 8) / 2;
        int cellH = topH - DrawUtil.rowHeight + 1;
        int savedCount = MainCanvas.noticeList.size();
        // visibleRange is given column before column is wrapped.
        int[] vr = DrawUtil.visibleRange(f.column, 3, 2);
        f.column = DrawUtil.wrapIndex(f.column, 3);
        f.row = DrawUtil.wrapIndex(f.row, 2);
        for (int i = vr[0]; i < vr[1]; i++) {
            int[] colors = new int[2];
            int[] bg = new int[2];
            int[] cat = new int[2];
            String name = "";
            String label;
            if (i < savedCount) {
                Object[] pr = (Object[])MainCanvas.noticeList.elementAt(i);
                name = (String)pr[0];
                cat = (int[])pr[1];
                label = "删除角色";
            } else {
                label = "创建角色";
            }
            int cx = gx0 + cellW * (i - vr[0]);
            int cy = gy0;
            // Moving the pointer over a slot's upper cell or its button row sets row to 0 or 1
            // even without a press. A press also picks the slot, and a tap posts key -5.
            if (DrawUtil.rectsOverlap(f.pointerX, f.pointerY, 1, 1, cx, cy, cellW, cellH)) {
                f.row = 0;
                if (f.touchState == 1) {
                    f.column = i;
                } else if (f.touchState == 2) {
                    f.touchState = 0;
                    MainCanvas.menuKey = -5;
                }
            } else if (DrawUtil.rectsOverlap(f.pointerX, f.pointerY, 1, 1, cx, cy + cellH - 1, cellW, DrawUtil.rowHeight)) {
                f.row = 1;
                if (f.touchState == 1) {
                    f.column = i;
                } else if (f.touchState == 2) {
                    f.touchState = 0;
                    MainCanvas.menuKey = -5;
                }
            }
            // The chosen slot highlights the part named by row: bg selects the odd image and
            // palette for that part, and colors turns its text yellow.
            if (f.column == i) {
                if (f.row == 0) {
                    bg[0] = 1;
                    bg[1] = 0;
                    colors[0] = 16776960;
                    colors[1] = 16777215;
                } else if (f.row == 1) {
                    bg[0] = 0;
                    bg[1] = 1;
                    colors[0] = 16777215;
                    colors[1] = 16776960;
                }
            } else {
                bg[0] = 0;
                bg[1] = 0;
                colors[0] = 16777215;
                colors[1] = 16777215;
            }
            // The upper cell is split four to one: the figure box takes 4/5 of cellH and the class
            // label box takes the rest.
            int av = cellH * 4 / 5;
            // GameConst.cursorImages holds two images per theme, normal at an even index and highlighted at
            // the next. The default theme 3 uses indices 6 and 7.
            drawImageBox(g, GameConst.cursorImages[(GameConst.taskTier << 1) + bg[0]], cx, cy, cellW, av, bg[0], 1);
            drawImageBox(g, GameConst.cursorImages[(GameConst.taskTier << 1) + bg[0]], cx, cy + av - 1, cellW, cellH - av + 1, bg[0], 1);
            drawImageBox(g, GameConst.cursorImages[(GameConst.taskTier << 1) + bg[1]], cx, cy + cellH - 1, cellW, DrawUtil.rowHeight, bg[1], 1);
            if (i < savedCount) {
                int ax = cx + cellW / 2;
                int ay = cy + av / 2 + 20;
                g.drawImage(GameConst.yzImage, ax - 12, ay - 6, 0);
                GameUnit ga = new GameUnit();
                ga.skillLevel = 2;
                ga.weaponType = 0;
                // The figure's level is cat[1] % 4. Levels 2 and 3 show the second class label,
                // and levels 0 and 1 the first.
                ga.level = (byte)(cat[1] % 4);
                ga.team = 3;
                ga.defenseValue = (byte)(i == f.column ? 3 : 4);
                SpriteRenderer.paintAction(g, ActorController.getSpriteSheet(ga.team, ga.level), ga, ax, ay, 0, 0, true, (byte)2);
                DrawUtil.drawOutlinedString(g, name, ax - DrawUtil.font.stringWidth(name) / 2, ay - 40 - DrawUtil.fontHeight, 0, colors[0]);
                String fact = "武林世家";
                if (ga.level > 1) fact = "江湖豪杰";
                DrawUtil.drawOutlinedString(g, fact, cx + (cellW - DrawUtil.font.stringWidth(fact)) / 2, cy + av - 1 + (cellH - av + 1 - DrawUtil.fontHeight) / 2, 0, colors[0]);
            }
            DrawUtil.drawOutlinedString(g, label, cx + (cellW - DrawUtil.font.stringWidth(label)) / 2, cy + cellH - 1 + (DrawUtil.rowHeight - DrawUtil.fontHeight) / 2, 0, colors[1]);
        }
        // There is an arrow at each end of the title row. A press on an arrow steps column down or
        // up and returns; a tap only clears touchState.
        int arrowY = y0 + 9 + (DrawUtil.rowHeight - 5) / 2;
        DrawUtil.drawImage(g, GameConst.arImage, x0 + 10, arrowY, 7, 0, 7, 5, 1);
        DrawUtil.drawImage(g, GameConst.arImage, x0 + w - 16, arrowY, 7, 0, 7, 5, 3);
        if (DrawUtil.rectsOverlap(f.pointerX, f.pointerY, 1, 1, 0, arrowY, 16, DrawUtil.rowHeight)) {
            if (f.touchState == 1) { f.column--; return; }
            if (f.touchState != 2) return;
            f.touchState = 0;
        } else if (DrawUtil.rectsOverlap(f.pointerX, f.pointerY, 1, 1, x0 + w - 16, arrowY, 16, DrawUtil.rowHeight)) {
            if (f.touchState == 1) { f.column++; return; }
            if (f.touchState != 2) return;
            f.touchState = 0;
        }
    }


    /**
     * Draws kind 158: five slots from GameConst.menus arranged around a centre slot, a money box
     * showing Npc.honor, and the bag grid below. frame.data is an Integer type: type 3, or any
     * type of 8 or more, shows only the centre slot. row is the cursor slot, and the cursor is
     * drawn only when row is a slot being shown.
     */
    private static void drawEquipPanel(Graphics g, GameCore f, int x0, int y0, int w, int h) {
        drawActionPanel(g, f, x0, y0, w, h, 0, true);
        int topH = h - 18 - DrawUtil.rowHeight * 2 + 2;
        g.setColor(GameConst.colorTable[GameConst.taskTier][2]);
        g.fillRect(x0 + 8, y0 + DrawUtil.rowHeight + 9 - 1 + topH - 7 - 13, w - 16, 13);
        int gx0 = x0 + 4;
        int gy0 = y0 + DrawUtil.rowHeight + 9 - 1;
        int halfH = (topH - 10) / 2;
        drawImageBox(g, GameConst.cursorImages[GameConst.taskTier << 1], gx0, gy0, w - 8, halfH, 0, 1);
        drawImageBox(g, GameConst.cursorImages[GameConst.taskTier << 1], gx0, gy0 + halfH - 1, w - 8, halfH + 10, 0, 2);
        int btnW = 50;
        int btnH = 10;
        int btnX = x0 + w / 2 - btnW / 2;
        int btnY = y0 + DrawUtil.rowHeight + 9 - 1 + topH - 7 - btnH;
        g.drawImage(GameConst.dollarImage, btnX - btnW / 5, btnY + btnH / 5, 0);
        g.setColor(GameConst.colorTable[GameConst.taskTier][6]);
        g.fillRect(btnX, btnY, btnW, btnH);
        g.setColor(GameConst.colorTable[GameConst.taskTier][1]);
        g.drawLine(btnX, btnY + btnH, btnX + btnW, btnY + btnH);
        g.drawLine(btnX + btnW, btnY, btnX + btnW, btnY + btnH);
        DrawUtil.drawSignedNumber(g, Npc.honor, btnX + btnW / 25, btnY + btnH * 2 / 5, 0xffff00);
        int itemCount = 5;
        // Slots 1 and 2 form a column at a quarter of the width, and slots 3 and 4 mirror them on
        // the far side of the centre slot. spacing splits the box height around two slots into
        // three gaps. With w 176, slot 0 is at 79 and slot 1 at 44, spaceX is 79 - 44 - 17 = 18,
        // and slot 3 is at 79 + 17 + 18 = 114.
        int spacing = (halfH - 17 * 2) / 3;
        int cx = (w - 17) / 2;
        int[][] pos = new int[5][2];
        pos[0][0] = cx;
        pos[0][1] = y0 + DrawUtil.rowHeight + 9 - 1 + (halfH - 17) / 2;
        pos[1][0] = w / 4;
        pos[1][1] = y0 + 9 + DrawUtil.rowHeight - 1 + spacing;
        int spaceX = (pos[0][0] - pos[1][0]) - 17;
        pos[2][0] = pos[1][0];
        pos[2][1] = pos[1][1] + 17 + spacing;
        pos[3][0] = pos[0][0] + 17 + spaceX;
        pos[3][1] = pos[1][1];
        pos[4][0] = pos[3][0];
        pos[4][1] = pos[2][1];
        int type = ((Integer)f.data).intValue();
        if (type >= 8 || type == 3) itemCount = 1;
        Item[] items = GameConst.menus;
        // The box around the centre slot reaches spaceX / 2 beyond it on each side.
        drawImageBox(g, GameConst.cursorImages[GameConst.taskTier << 1], x0 + pos[0][0] - spaceX / 2, y0 + pos[0][1] - spaceX / 2, spaceX + 17, spaceX + 17, 0, 0);
        for (int it = 0; it < itemCount; it++) {
            g.setColor(GameConst.colorTable[GameConst.taskTier][6]);
            g.drawRect(x0 + pos[it][0], y0 + pos[it][1], 17, 17);
            g.setColor(GameConst.colorTable[GameConst.taskTier][1]);
            g.drawRect(x0 + pos[it][0] + 1, y0 + pos[it][1] + 1, 17 - 2, 17 - 2);
            g.setColor(GameConst.colorTable[GameConst.taskTier][2]);
            g.drawRect(x0 + pos[it][0] + 2, y0 + pos[it][1] + 2, 17 - 4, 17 - 4);
            DrawUtil.drawSignedNumber(g, it + 1, x0 + pos[it][0] + 7, y0 + pos[it][1] + 6, 0xFFFFFF);
            if (items[it] != null) {
                ItemUtil.drawItemIcon(g, pos[it][0] + 1 + x0, pos[it][1] + 1 + y0, items[it]);
            }
        }
        if (f.row >= 0 && f.row <= 4 && f.row < itemCount) {
            DrawUtil.drawCorners(g, pos[f.row][0] + x0 + 1, pos[f.row][1] + y0 + 1, 16, 16, 16776960);
        }
        int gx = x0 + (w - DrawUtil.columns * 20) / 2;
        int gy = y0 + DrawUtil.rowHeight + 9 - 1 + halfH - 1 + 7 + (halfH - DrawUtil.listRows * 20 - 14) / 2;
        drawItemGrid(g, Item.bagItems, f, gx, gy, DrawUtil.listRows, DrawUtil.cellWidth, 0);
    }


    /**
     * Draws two item grids: itemsA in the upper half as list 1 and itemsB in the lower half as
     * list 0. Between them is a row showing DrawUtil.pendingMessage, and a money box sits at the
     * bottom. countC is the minimum cell count for the upper grid, and drawItemGrid raises it to
     * the size of the list.
     */
    private static void drawDualListPanel(Graphics g, Vector itemsA, Vector itemsB, GameCore f, int x0, int y0, int w, int h, int countC) {
        drawActionPanel(g, f, x0, y0, w, h, 0, true);
        int topH = h - 18 - DrawUtil.rowHeight * 2 + 2;
        g.setColor(GameConst.colorTable[GameConst.taskTier][2]);
        g.fillRect(x0 + 8, y0 + DrawUtil.rowHeight + 9 - 1 + topH - 7 - 13, w - 16, 13);
        int gx0 = x0 + 4;
        int gy0 = y0 + DrawUtil.rowHeight + 9 - 1;
        // halfH is half of the body height left after the middle row and 10 more pixels. A
        // 156-pixel body with rowHeight 18 gives (156 - 18 - 10) / 2 = 64.
        int halfH = (topH - DrawUtil.rowHeight - 10) / 2;
        drawImageBox(g, GameConst.cursorImages[GameConst.taskTier << 1], gx0, gy0, w - 8, halfH, 0, 2);
        drawImageBox(g, GameConst.cursorImages[GameConst.taskTier << 1], gx0, gy0 + halfH - 1, w - 8, DrawUtil.rowHeight, 0, 0);
        drawImageBox(g, GameConst.cursorImages[GameConst.taskTier << 1], gx0, gy0 + halfH - 1 + DrawUtil.rowHeight - 1, w - 8, halfH + 10, 0, 2);
        int btnW = 50;
        int btnH = 10;
        int btnX = x0 + w / 2 - btnW / 2;
        int btnY = y0 + DrawUtil.rowHeight + 9 - 1 + topH - 7 - btnH;
        g.drawImage(GameConst.dollarImage, btnX - btnW / 5, btnY + btnH / 5, 0);
        g.setColor(GameConst.colorTable[GameConst.taskTier][6]);
        g.fillRect(btnX, btnY, btnW, btnH);
        g.setColor(GameConst.colorTable[GameConst.taskTier][1]);
        g.drawLine(btnX, btnY + btnH, btnX + btnW, btnY + btnH);
        g.drawLine(btnX + btnW, btnY, btnX + btnW, btnY + btnH);
        int bi = Npc.honor;
        // Frame kind 73 shows Npc.karma on the button instead of Npc.honor.
        if (f.kind == 73) bi = Npc.karma;
        DrawUtil.drawSignedNumber(g, bi, btnX + btnW / 25, btnY + btnH * 2 / 5, 0xffff00);
        int gx = x0 + 8 + (w - 16 - DrawUtil.columns * 20) / 2;
        int gy = y0 + DrawUtil.rowHeight + 9 - 1 + 7 + (halfH - DrawUtil.listRows * 20 - 14) / 2;
        int gyC = y0 + DrawUtil.rowHeight + 9 - 1 + (h - 18 - DrawUtil.rowHeight * 3 + 2 - 10) / 2 - 1 + (DrawUtil.rowHeight - DrawUtil.fontHeight) / 2;
        // pendingMessage is drawn before the grids run, so a price set by this draw's upper grid
        // appears on the next frame.
        DrawUtil.drawOutlinedString(g, DrawUtil.pendingMessage, gx, gyC, 0, 0xffffff);
        // A minimum of zero becomes 1, so the upper grid always has at least one cell.
        if (countC == 0) countC = 1;
        drawItemGrid(g, itemsA, f, gx, gy, DrawUtil.listRows, countC, 1);
        gy = y0 + DrawUtil.rowHeight + 9 - 1 + halfH - 1 + DrawUtil.rowHeight - 1 + 7 + (halfH - DrawUtil.listRows * 20 - 14) / 2;
        // The lower grid always shows at least DrawUtil.cellWidth cells, even with fewer items.
        int displayCount = itemsB.size() > DrawUtil.cellWidth ? itemsB.size() : DrawUtil.cellWidth;
        drawItemGrid(g, itemsB, f, gx, gy, DrawUtil.listRows, displayCount, 0);
    }


    // divider tells which of the frame's two lists (0 or 1) this grid shows and updates
    private static void drawItemGrid(Graphics g, Vector items, GameCore f, int x0, int y0, int rows, int cols, int divider) {
        // cols is the minimum cell count and grows to the size of the list. 22 items with a
        // minimum of 16 give 22 cells; with DrawUtil.columns at 8 that is 2 full rows plus one, so
        // listRows is 3, and rowsA caps it at the number of rows shown.
        if (items.size() > cols) cols = items.size();
        int count = cols;
        int colCount = DrawUtil.columns;
        int listRows = count / colCount;
        if (count % colCount > 0) listRows++;
        int rowsA = listRows > rows ? rows : listRows;
        int[] vr = {0, rowsA};
        int tmpX = 0;
        int tmpY = 0;
        // A press anywhere in the band that starts at x0 and spans the shown rows makes this list
        // the active one.
        if (DrawUtil.rectsOverlap(f.pointerX, f.pointerY, 1, 1, x0, y0, x0 + DrawUtil.screenWidth, y0 + 20 * rows) && f.touchState == 1) {
            f.activeListId = divider;
        }
        // Each list keeps its own fields: list 0 uses scrollOffset and selectedIndex, and list 1
        // uses count and row.
        int scroll;
        if (divider == 0) {
            f.scrollOffset = DrawUtil.clampIndex(f.scrollOffset, listRows);
            scroll = f.scrollOffset;
        } else {
            f.count = DrawUtil.clampIndex(f.count, listRows);
            scroll = f.count;
        }
        if (f.activeListId == divider) {
            int sv;
            if (divider == 0) {
                f.selectedIndex = sv = DrawUtil.clampIndex(f.selectedIndex, count);
            } else {
                f.row = sv = DrawUtil.clampIndex(f.row, count);
            }
            // selectedIndex2 is static and shared, so it holds the selection of whichever list was
            // drawn as active last. tmpX and tmpY are its column and row.
            selectedIndex2 = sv;
            tmpX = selectedIndex2 % colCount;
            tmpY = selectedIndex2 / colCount;
            // An inactive list keeps the range 0 to rowsA, so it shows its first rows.
            vr = DrawUtil.visibleRange(scroll, listRows, rows);
        }

        for (int ry = 0; ry < rows; ry++) {
            for (int rx = 0; rx < colCount; rx++) {
                g.setColor(GameConst.colorTable[GameConst.taskTier][1]);
                g.drawRect(x0 + rx * 20, y0 + ry * 20, 20 - 3, 20 - 3);
                g.setColor(GameConst.colorTable[GameConst.taskTier][2]);
                g.drawRect(x0 + 1 + rx * 20, y0 + 1 + ry * 20, 20 - 5, 20 - 5);
                // Cells past the cell count are filled so they look unused.
                if (ry * colCount + rx > count - 1) {
                    g.setColor(GameConst.colorTable[GameConst.taskTier][2]);
                    g.fillRect(x0 + 3 + rx * 20, y0 + 3 + ry * 20, 20 - 8, 20 - 8);
                }
            }
        }
        for (int i = 0; i < items.size(); i++) {
            // Only items in the visible rows are drawn, moved up by the first visible row.
            if (i < vr[0] * colCount || i >= vr[1] * colCount) continue;
            int col = (i - vr[0] * colCount) % colCount;
            int row = (i - vr[0] * colCount) / colCount;
            int cx = x0 + col * 20;
            int cy = y0 + row * 20;
            EntryRef r = (EntryRef)items.elementAt(i);
            ItemUtil.drawItemIcon(g, cx + 2, cy + 2, r.body);
            DrawUtil.drawNumberRightAligned(g, r.flag, cx + 12, cy + 12, 0xFFFFFF);
            if (r.body.category == 2) {
                // A category 2 item shows an arc for MainCanvas.cooldownB, where [0] is the part
                // and [1] the whole. For 3000 of 12000 the arc is 90 degrees and the number shown
                // is 3000 / 1000 = 3. The clip keeps the 24-pixel arc inside the cell and is reset
                // to the full screen afterwards. Category 3 does the same with cooldownC.
                if (MainCanvas.cooldownB[1] > MainCanvas.cooldownB[0] && MainCanvas.cooldownB[1] > 0) {
                    int ang = 360 * MainCanvas.cooldownB[0] / MainCanvas.cooldownB[1];
                    if (ang > 0 && ang < 360) {
                        g.setColor(677887);
                        g.setClip(cx + 1, cy + 2, 16, 15);
                        g.fillArc(cx + 2 + 8 - 12, cy + 2 + 8 - 12, 24, 24, 90, ang);
                        g.setClip(0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);
                        DrawUtil.drawSignedNumber(g, MainCanvas.cooldownB[0] / 1000, cx + 4, cy + 6 + 6, 0xff0000);
                    }
                }
            } else if (r.body.category == 3 && MainCanvas.cooldownC[1] > MainCanvas.cooldownC[0] && MainCanvas.cooldownC[1] > 0) {
                int ang = 360 * MainCanvas.cooldownC[0] / MainCanvas.cooldownC[1];
                if (ang > 0 && ang < 360) {
                    g.setColor(677887);
                    g.setClip(cx + 1, cy + 2, 16, 15);
                    g.fillArc(cx + 2 + 8 - 12, cy + 2 + 8 - 12, 24, 24, 90, ang);
                    g.setClip(0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);
                    DrawUtil.drawSignedNumber(g, MainCanvas.cooldownC[0] / 1000, cx + 4, cy + 6 + 6, 0xff0000);
                }
            }
            if (DrawUtil.rectsOverlap(f.pointerX, f.pointerY, 1, 1, cx, cy, 20, 20)) {
                if (f.touchState == 1) {
                    f.activeListId = divider;
                    selectedIndex2 = i;
                    tmpX = selectedIndex2 % colCount;
                    tmpY = selectedIndex2 / colCount;
                } else if (f.touchState == 2) {
                    f.touchState = 0;
                    MainCanvas.menuKey = -5;
                }
                // Whenever the pointer is over an item, selectedIndex2 is written into this list's
                // selection field, even when no press happened in this draw.
                if (divider == 0) {
                    f.selectedIndex = selectedIndex2;
                } else {
                    f.row = selectedIndex2;
                }
            }
        }

        if (f.activeListId == divider) {
            g.setColor(16776960);
            int cx = x0 + tmpX * 20;
            int cy = y0 + (tmpY - vr[0]) * 20;
            // The cursor and tip are drawn only when the selected row is on screen.
            if (tmpY - vr[0] >= 0 && tmpY - vr[0] < rows) {
                DrawUtil.drawCorners(g, cx, cy, 18, 18, 16776960);
                if (selectedIndex2 < items.size()) {
                    EntryRef r = (EntryRef)items.elementAt(selectedIndex2);
                    // For the upper list the price text depends on the frame kind. Kinds 32 and 95
                    // show the item's flags when it is positive, and kinds 91 and 125 (the negated
                    // test) show its price. Selecting in the lower list clears the text.
                    if (divider == 1) {
                        if (f.kind == 32 || f.kind == 95) {
                            if (r.body.flags > 0) {
                                DrawUtil.pendingMessage = "标价：" + ItemUtil.formatWithSpaces(r.body.flags);
                            }
                        } else if (!(f.kind != 91 && f.kind != 125)) {
                            DrawUtil.pendingMessage = "价格：" + ItemUtil.formatWithSpaces(r.body.price);
                        }
                    } else {
                        DrawUtil.pendingMessage = "";
                    }
                    int mw = DrawUtil.font.stringWidth(r.body.name) + 20;
                    int mh = DrawUtil.rowHeight;
                    if (cx + mw > DrawUtil.screenWidth) {
                        cx = DrawUtil.screenWidth - mw - 12;
                    }
                    // The tip goes above the cell for the upper list and below it for the lower
                    // list, and it is pushed left when it would pass the right edge of the screen.
                    if (divider == 1) {
                        cy = cy - mh;
                    } else if (divider == 0) {
                        cy = cy + 17;
                    }
                    int co = (GameConst.taskTier << 1) + 1;
                    drawImageBox(g, GameConst.cursorImages[co], cx, cy, mw, mh, 1, 1);
                    DrawUtil.drawOutlinedString(g, r.body.name, cx + 10, cy + (DrawUtil.rowHeight - DrawUtil.fontHeight) / 2, 0, Integer.parseInt(ItemUtil.getColorByTag(r.body.name), 16));
                }
            }
        }

        // The value the slider returns becomes this list's scroll value.
        if (divider == 0) {
            f.scrollOffset = DrawUtil.drawVerticalSlider(g, f, f.scrollOffset, DrawUtil.screenWidth - 12, y0, 3, rows * 20, listRows, rows);
        } else {
            f.count = DrawUtil.drawVerticalSlider(g, f, f.count, DrawUtil.screenWidth - 12, y0, 3, rows * 20, listRows, rows);
        }
    }



    /**
     * 绘制手机风格的列表选择菜单 / Draw mobile-style list selection menu.
     * 支持滚动列表，支持触控输入。
     *
     * @param graphics 图形上下文
     * @param frame    当前框架
     * @param x        左上角 X 坐标
     * @param y        左上角 Y 坐标
     */
    private static void paintItems(Graphics graphics, GameCore frame, int x, int y) {
        // 获取列表数据 / Get the list data source
        if (frame.data == null) {
            return;
        }

        // frame.data must have the layout {{labels, flags, ...}, source}. Further slots in
        // data[0], and the contents of data[1], are read only by some kinds below.
        Object[] objArr = (Object[]) frame.data;
        Object[] item = (Object[]) objArr[0];
        String[] labelArray = (String[]) item[0];  // 文本数组 / Text array
        boolean[] selArray = (boolean[]) item[1];  // 启用状态数组 / Enabled state array

        // 记录总条数，用于计算滚动 / Total item count for scroll calculation
        int total = labelArray.length;
        int unusedCount = 0;
        int unusedStart = 0;

        // 确保选中索引不越界 / Ensure selection index stays within bounds.
        frame.selectedIndex = DrawUtil.wrapIndex(frame.selectedIndex, total);

        // 绘制状态对应列表样式 / Draw based on frame state
        GameCore frame2;
        int vis;

        switch (frame.kind) {

            // 通用弹出列表 / Generic popup list
            case 1:
            case 3:
            case 12:
            case 20:
            case 38:
            case 40:
            case 44:
            case 48:
            case 49:
            case 61:
            case 64:
            case 66:
            case 74:
            case 87:
            case 92:
            case 99:
            case 127:
            case 134:
            case 142:
            case 150:
            case 155:
            case 159:
            case 164:
            case 174:
            case 206:
            case 219:
            case 222:
            case 223:
            case 227:
            case 232:
            case 234:
            case 235:
            case 242: {
                // 可见行数 / Visible rows (capped at screen height)
                int showRows = total;
                if (total > DrawUtil.visibleRows) {
                    showRows = DrawUtil.visibleRows;
                }

                // boxHeight is actually the outer width handed to drawListBox, 8 more than the row
                // width boxWidth: 81 + 8 = 89 and 122 + 8 = 130, the same widths drawContent
                // centres with.
                int boxWidth = 0;
                int boxHeight = 0;

                // 部分类型使用更大的框尺寸 / Larger frame for some kinds
                switch (frame.kind) {
                    case 12:
                    case 48:
                    case 174:
                    case 219:
                    case 222:
                    case 223:
                    case 227:
                    case 232:
                    case 235:
                        boxWidth = 122;
                        boxHeight = 130;
                        break;
                    default:
                        boxWidth = 81;
                        boxHeight = 89;
                        break;
                }

                // 绘制框背景 / Draw frame background
                drawListBox(graphics, x, y, boxHeight, showRows);

                // Every row is centred using the width of the first label, so all labels start at
                // the same x.
                int labelWidth = DrawUtil.font.stringWidth(labelArray[0]);
                int[] range = DrawUtil.visibleRange(frame.scrollOffset, total, showRows);
                int visStart = range[0];
                int visEnd = range[1];

                // 逐行绘制列表项 / Draw each visible item
                for (int idx = visStart; idx < visEnd; idx++) {
                    // X 坐标：居中
                    int labelX = x + (boxWidth + 8 - labelWidth) / 2;
                    // Y 坐标：计算行位置
                    int labelY = y + 7 + (idx - visStart) * (DrawUtil.rowHeight - 1) + (DrawUtil.rowHeight - DrawUtil.fontHeight) / 2;

                    boolean selected = false;

                    // 处理触控选择 / Handle pointer selection
                    int tapX = x + 4;
                    int tapY = y + 7 + (idx - visStart) * (DrawUtil.rowHeight - 1);
                    if (DrawUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, tapX, tapY, boxWidth, DrawUtil.rowHeight - 1)) {
                        if (frame.touchState == 1) {
                            // 选中 / Select
                            frame.selectedIndex = idx;
                            frame.touchState = 0;
                        } else if (frame.touchState == 2) {
                            // 确认选择 / Confirm selection
                            frame.touchState = 0;
                            MainCanvas.menuKey = -5;
                        }
                    }

                    // 绘制选中高亮 / Draw selection highlight
                    if (idx == frame.selectedIndex) {
                        selected = true;
                        // Each theme owns two consecutive frame images, and the odd one draws the
                        // highlight. With GameConst.taskTier 3 that is index 7, so GameConst.cursorImages needs at
                        // least 2 * GameConst.taskTier + 2 entries.
                        drawImageBox(graphics, GameConst.cursorImages[(GameConst.taskTier << 1) + 1], x + 4, y + 7 + (idx - visStart) * (DrawUtil.rowHeight - 1), boxWidth, DrawUtil.rowHeight, 1, 1);
                    }

                    // 绘制列表项文本 / Draw item text
                    DrawUtil.drawLabel(graphics, labelArray[idx], labelX, labelY, boxWidth, DrawUtil.fontHeight, false, !selArray[idx], selected);
                }

                // 处理点击列表外区域 / Handle tapping outside list area
                if (!DrawUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, x, y, boxWidth + 8 + 3, showRows * (DrawUtil.rowHeight - 1) + 14) && frame.touchState == 2) {
                    frame.touchState = 0;
                    MainCanvas.menuKey = -7;
                }

                // The scroll is kept within the list, and the slider's return value becomes the
                // new scrollOffset; frame2 is the same frame.
                frame.scrollOffset = DrawUtil.wrapIndex(frame.scrollOffset, total);
                frame2 = frame;
                vis = DrawUtil.drawVerticalSlider(graphics, frame, frame.scrollOffset, x + boxWidth + 8, y, 3, showRows * (DrawUtil.rowHeight - 1) + 14, total, showRows);

                frame2.scrollOffset = vis;
                return;
            }

            // 全屏列表：带标记的复杂列表 / Full-screen list with markers
            case 2:
            case 5:
            case 22:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 75:
            case 88:
            case 89:
            case 111:
            case 117:
            case 118:
            case 126:
            case 128:
            case 138:
            case 148:
            case 149:
            case 156:
            case 187:
            case 188:
            case 195:
            case 205:
            case 210:
            case 221:
            case 226:
            case 241: {
                // 更大的显示区域 / Larger display region for main list
                int availHeight = DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 - 14;
                // showRows is the body height divided by the row pitch. On a 208-pixel screen with
                // rowHeight 18 that is (208 - 18 - 36 - 14) / 17 = 8 rows.
                int showRows = availHeight / (DrawUtil.rowHeight - 1);
                int innerWidth = DrawUtil.screenWidth - 33;

                int[] flags = null;
                int[][] coords = null;
                Message extraAction = null;

                // 整理标记和坐标数组 / Assemble flag and coordinate arrays
                if (frame.kind == 24) {
                    extraAction = (Message) objArr[1];
                    flags = (int[]) item[3];
                } else if (frame.kind == 2) {
                    flags = (int[]) item[3];
                } else if (frame.kind == 5) {
                    flags = (int[]) item[2];
                    coords = (int[][]) objArr[1];
                }

                int[] range = DrawUtil.visibleRange(frame.scrollOffset, total, showRows);
                int visStart = range[0];
                int visEnd = range[1];

                // 绘制背景面板 / Draw frame background
                drawActionPanel(graphics, frame, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight, 0, true);

                // 绘制左右导航箭头 / Draw navigation arrows
                if (frame.kind == 156 || frame.kind == 226) {
                    int arrowY = y + 9 + (DrawUtil.rowHeight - 5) / 2;
                    DrawUtil.drawImage(graphics, GameConst.arImage, x + 10, arrowY, 7, 0, 7, 5, 1);
                    DrawUtil.drawImage(graphics, GameConst.arImage, x + DrawUtil.screenWidth - 16, arrowY, 7, 0, 7, 5, 3);

                    // 箭头触控检测 / Navigation arrow hit detection
                    if (DrawUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, 0, y + 9, 20, DrawUtil.rowHeight)) {
                        if (frame.touchState == 2) {
                            MainCanvas.menuKey = -3; // left / 左
                            frame.touchState = 0;
                        }
                    } else if (DrawUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, DrawUtil.screenWidth - 20, y + 9, 20, DrawUtil.rowHeight)) {
                        if (frame.touchState == 2) {
                            MainCanvas.menuKey = -4; // right / 右
                            frame.touchState = 0;
                        }
                    }
                }

                // An empty list keeps the frame and the arrows but skips the rows and the slider.
                if (total == 0) {
                    return;
                }

                // 绘制列表项 / Draw selection items
                for (int idx = visStart; idx < visEnd; idx++) {
                    int labelX = x + 10;
                    int labelY = y + 9 + DrawUtil.rowHeight + 5 + (idx - visStart) * (DrawUtil.rowHeight - 1) + (DrawUtil.rowHeight - DrawUtil.fontHeight) / 2;

                    boolean selected = false;
                    boolean isHighlight = false;

                    // 触控选择 / Handle item selection
                    int tapX = x + 10;
                    int tapY = y + 9 + DrawUtil.rowHeight + 5 + (idx - visStart) * (DrawUtil.rowHeight - 1);
                    if (DrawUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, tapX, tapY, innerWidth, DrawUtil.rowHeight - 1)) {
                        if (frame.touchState == 1) {
                            frame.selectedIndex = idx;
                            frame.touchState = 0;
                        } else if (frame.touchState == 2) {
                            frame.touchState = 0;
                            if (frame.kind != 22) {
                                MainCanvas.menuKey = -5;
                            }
                        }
                    }

                    // 选中项高亮 / Draw selected highlight
                    if (idx == frame.selectedIndex) {
                        isHighlight = true;
                        graphics.setColor(GameConst.colorTable[GameConst.taskTier][5]);
                        graphics.fillRect(labelX, labelY, innerWidth, DrawUtil.fontHeight);
                        if (DrawUtil.font.stringWidth(labelArray[idx]) > DrawUtil.screenWidth - 16) {
                            selected = true;
                        }
                    }

                    // 绘制文本 / Draw label text
                    DrawUtil.drawLabel(graphics, labelArray[idx], labelX, labelY, innerWidth, DrawUtil.fontHeight, selected, !selArray[idx], isHighlight);

                    // 绘制标记 / Draw flags
                    if (frame.kind == 2 && idx > 0) {
                        if (flags[idx - 1] == 2) {
                            graphics.drawImage(Message.icons[0], DrawUtil.screenWidth - 30 - 10, labelY + (DrawUtil.rowHeight - Message.icons[0].getHeight()) / 2, 0);
                        } else if (flags[idx - 1] == 1) {
                            graphics.drawImage(Message.smallIcons[1], DrawUtil.screenWidth - 30, labelY, 0);
                        } else if (flags[idx - 1] == 0) {
                            graphics.drawImage(Message.smallIcons[0], DrawUtil.screenWidth - 30, labelY, 0);
                        }
                        continue;
                    }

                    // Kind 24 draws an icon only for rows whose entry byte in extraAction.entries
                    // is 0, and only for rows that exist in that list.
                    if (frame.kind == 24) {
                        if (idx < extraAction.entries.size()) {
                            Object[] row = (Object[]) extraAction.entries.elementAt(idx);
                            byte flag = ((Byte) row[0]).byteValue();
                            if (flag == 0) {
                                if (flags[idx] == 2) {
                                    graphics.drawImage(Message.icons[0], DrawUtil.screenWidth - 30, labelY, 0);
                                } else if (flags[idx] == 1) {
                                    graphics.drawImage(Message.smallIcons[1], DrawUtil.screenWidth - 30, labelY, 0);
                                } else if (flags[idx] == 0) {
                                    graphics.drawImage(Message.smallIcons[0], DrawUtil.screenWidth - 30, labelY, 0);
                                }
                            }
                        }
                        continue;
                    }

                    // Kind 5 draws a state icon after the name and the coordinates right-aligned
                    // in the row, for example (12,7).
                    if (frame.kind == 5) {
                        // 坐标显示 / Coordinate display
                        StringBuffer coordSb = new StringBuffer();
                        coordSb.append("(");
                        coordSb.append(String.valueOf(coords[idx][0]));
                        coordSb.append(",");
                        coordSb.append(String.valueOf(coords[idx][1]));
                        coordSb.append(")");

                        String coordStr = coordSb.toString();
                        int coordWidth = DrawUtil.font.stringWidth(coordStr);

                        if (flags[idx] == 2) {
                            graphics.drawImage(Message.smallIcons[2], labelX + 5 + DrawUtil.font.stringWidth(labelArray[idx]), labelY + (DrawUtil.rowHeight - Message.icons[2].getHeight()) / 2, 0);
                        } else if (flags[idx] == 1) {
                            graphics.drawImage(Message.smallIcons[1], labelX + 5 + DrawUtil.font.stringWidth(labelArray[idx]), labelY + (DrawUtil.rowHeight - Message.icons[1].getHeight()) / 2, 0);
                        } else if (flags[idx] == 0) {
                            graphics.drawImage(Message.smallIcons[0], labelX + 5 + DrawUtil.font.stringWidth(labelArray[idx]), labelY + (DrawUtil.rowHeight - Message.icons[0].getHeight()) / 2, 0);
                        } else if (flags[idx] == 3) {
                            graphics.drawImage(GameConst.leaderImage, labelX + 5 + DrawUtil.font.stringWidth(labelArray[idx]), labelY + DrawUtil.fontHeight - 11, 0);
                        }

                        DrawUtil.drawLabel(graphics, coordStr, labelX + innerWidth - coordWidth, labelY, innerWidth, DrawUtil.fontHeight, selected, !selArray[idx], isHighlight);
                        continue;
                    }

                    // 队长标记 / Captain marker
                    if ((frame.kind == 25 || frame.kind == 26 || frame.kind == 27 || frame.kind == 29 || frame.kind == 28) && (frame.kind != 27 || idx >= 2) && (frame.kind != 28 || idx >= 2) && (frame.kind == 25 || frame.kind == 28)) {
                        int[] bracketIdx = new int[2];
                        bracketIdx[0] = labelArray[idx].indexOf("(");
                        bracketIdx[1] = labelArray[idx].indexOf(")");

                        // The marker is drawn only when the text between the first "(" and the
                        // first ")" equals "队长". The "(" must not be the first character, because
                        // the test needs an index above 0. The GameConst.leaderImage sits right after the full
                        // label text.
                        if (bracketIdx[0] > 0 && bracketIdx[1] > 0 && labelArray[idx].substring(bracketIdx[0] + 1, bracketIdx[1]).equals("队长")) {
                            graphics.drawImage(GameConst.leaderImage, labelX + DrawUtil.font.stringWidth(labelArray[idx]), labelY + DrawUtil.fontHeight - 11, 0);
                        }
                    }
                }

                frame.scrollOffset = DrawUtil.wrapIndex(frame.scrollOffset, total);
                frame2 = frame;
                int scrollY = 9 + DrawUtil.rowHeight + 7;
                vis = DrawUtil.drawVerticalSlider(graphics, frame, frame.scrollOffset, DrawUtil.screenWidth - 12, scrollY, 3, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 - 14, total, showRows);

                frame2.scrollOffset = vis;
                return;
            }

            // 简单选择列表 / Simple option selection
            case 4:
            case 6:
            case 7:
            case 9:
            case 17:
            case 68:
            case 69:
            case 71:
            case 72:
            case 136:
            case 137:
            case 140:
            case 141:
            case 145:
            case 146:
            case 147:
            case 238: {
                // visRows is the body height divided by the row pitch. The block of rows is
                // centred in availHeight, matching the row boxes that drawActionPanel draws for
                // visRows.
                int availHeight = DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 - 10;
                int visRows = availHeight / (DrawUtil.rowHeight - 1);
                int textWidth = DrawUtil.screenWidth - 16;

                int[] range = DrawUtil.visibleRange(frame.scrollOffset, total, visRows);
                int visStart = range[0];
                int visEnd = range[1];

                // 绘制背景面板 / Draw frame background
                drawActionPanel(graphics, frame, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight, visRows, true);

                if (total == 0) {
                    return;
                }

                // 绘制列表项（纵向居中）/ Draw items, vertically centered in the area
                for (int idx = visStart; idx < visEnd; idx++) {
                    int labelX = x + 16;
                    int labelY = y + 9 + DrawUtil.rowHeight + 5 + (availHeight - visRows * (DrawUtil.rowHeight - 1)) / 2 + (idx - visStart) * (DrawUtil.rowHeight - 1)
                            + (DrawUtil.rowHeight - DrawUtil.fontHeight) / 2;

                    boolean selected = false;
                    boolean isHighlight = false;

                    // 触控选择 / Handle item selection
                    int tapX = x + 4;
                    int tapY = y + 9 + DrawUtil.rowHeight + 5 + (availHeight - visRows * (DrawUtil.rowHeight - 1)) / 2 + (idx - visStart) * (DrawUtil.rowHeight - 1);
                    if (DrawUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, tapX, tapY, DrawUtil.screenWidth - 8, DrawUtil.rowHeight - 1)) {
                        if (frame.touchState == 1) {
                            frame.selectedIndex = idx;
                            frame.touchState = 0;
                        } else if (frame.touchState == 2) {
                            frame.touchState = 0;
                            MainCanvas.menuKey = -5;
                        }
                    }

                    // 选中项高亮 / Draw selected highlight
                    if (idx == frame.selectedIndex) {
                        isHighlight = true;
                        drawImageBox(graphics, GameConst.cursorImages[(GameConst.taskTier << 1) + 1], x + 4, tapY, DrawUtil.screenWidth - 8, DrawUtil.rowHeight, 1, 1);
                        if (DrawUtil.font.stringWidth(labelArray[idx]) > DrawUtil.screenWidth - 8) {
                            selected = true;
                        }
                    }

                    // 绘制文本 / Draw label text
                    DrawUtil.drawLabel(graphics, labelArray[idx], labelX, labelY, textWidth, DrawUtil.fontHeight, selected, !selArray[idx], isHighlight);
                }

                // This list has no slider; the scroll is only kept within the list.
                frame2 = frame;
                vis = DrawUtil.wrapIndex(frame.scrollOffset, total);

                frame2.scrollOffset = vis;
                return;
            }

            // 多列列表 / Multi-column list
            case 31: {
                int showRows = total;
                if (total > DrawUtil.visibleRows) {
                    showRows = DrawUtil.visibleRows;
                }

                // The 130-pixel frame holds two columns of 61 pixels.
                drawListFrame(graphics, x, y, 130, showRows, true);

                int labelWidth = DrawUtil.font.stringWidth(labelArray[0]);

                // Items run down a column of showRows rows and then continue 61 pixels to the
                // right. With 5 rows, idx 7 is in column 1, row 2.
                for (int idx = 0; idx < total; idx++) {
                    int labelX = x + (61 - labelWidth) / 2 + idx / showRows * 61;
                    int labelY = y + 7 + idx % showRows * (DrawUtil.rowHeight - 1) + (DrawUtil.rowHeight - DrawUtil.fontHeight) / 2;

                    boolean selected = false;

                    // 触控选择 / Pointer selection
                    int tapX = x + 4 + idx / showRows * 61;
                    int tapY = y + 7 + idx % showRows * (DrawUtil.rowHeight - 1);
                    if (DrawUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, tapX, tapY, 61, DrawUtil.rowHeight - 1)) {
                        if (frame.touchState == 1) {
                            frame.selectedIndex = idx;
                            frame.touchState = 0;
                        } else if (frame.touchState == 2) {
                            frame.touchState = 0;
                            MainCanvas.menuKey = -5;
                        }
                    }

                    // 绘制选中框 / Draw selection frame
                    if (idx == frame.selectedIndex) {
                        selected = true;
                        drawImageBox(graphics, GameConst.cursorImages[(GameConst.taskTier << 1) + 1], x + 4 + idx / showRows * 61, y + 7 + idx % showRows * (DrawUtil.rowHeight - 1), 61, DrawUtil.rowHeight, 1, 1);
                    }

                    // 绘制文本 / Draw text
                    DrawUtil.drawLabel(graphics, labelArray[idx], labelX, labelY, 69, DrawUtil.fontHeight, false, !selArray[idx], selected);
                }

                // 处理点击空白区域 / Back tap outside list
                if (!DrawUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, x, y, 130, showRows * (DrawUtil.rowHeight - 1))) {
                    if (frame.touchState == 2) {
                        frame.touchState = 0;
                        MainCanvas.menuKey = -7;
                    }
                }
                return;
            }

            // 入口界面：左右切换选项 / Entry screen with left/right option switching
            case 186: {
                // Kind 186 clears the screen to black. When all six banner images are loaded, it
                // draws the banner layout with one caption at a time and arrows that step
                // GameConst.mainGame.selectedIndex. Otherwise it falls back to a centred text
                // list.
                graphics.setColor(0);
                graphics.fillRect(0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);

                if (GameConst.bannerImages[0] != null && GameConst.bannerImages[1] != null && GameConst.bannerImages[2] != null && GameConst.bannerImages[3] != null && GameConst.bannerImages[4] != null && GameConst.bannerImages[5] != null) {
                    if (GameConst.bannerImages != null) {
                        // This branch reads and writes GameConst.mainGame, not frame, so mainGame
                        // must be non-null whenever kind 186 is painted. The index is wrapped into
                        // 0..total-1 before it picks a caption row.
                        frame2 = GameConst.mainGame;
                        vis = DrawUtil.wrapIndex(GameConst.mainGame.selectedIndex, total);

                        frame2.selectedIndex = vis;

                        int bgX = x + (DrawUtil.screenWidth - GameConst.bannerImages[0].getWidth()) / 2;
                        graphics.drawImage(GameConst.bannerImages[0], bgX, y, 0);

                        int bgBottom = x;
                        int bgBottomY = y + DrawUtil.screenHeight - GameConst.bannerImages[1].getHeight();
                        DrawUtil.drawImage(graphics, GameConst.bannerImages[1], bgBottom, bgBottomY, 0, 0, GameConst.bannerImages[1].getWidth(), GameConst.bannerImages[1].getHeight(), 4);

                        int bgRight = x + DrawUtil.screenWidth - GameConst.bannerImages[1].getWidth();
                        graphics.drawImage(GameConst.bannerImages[1], bgRight, bgBottomY, 0);

                        int midX = x + (DrawUtil.screenWidth - GameConst.bannerImages[4].getWidth()) / 2;
                        int midY = y + DrawUtil.screenHeight - GameConst.bannerImages[4].getHeight();
                        graphics.drawImage(GameConst.bannerImages[4], midX, midY, 0);

                        int cornerBottom = x;
                        // The border strip sits two of its own heights above the bottom.
                        int cornerBottomY = y + DrawUtil.screenHeight - GameConst.bannerImages[2].getHeight() - GameConst.bannerImages[2].getHeight();

                        int cornerWidth = GameConst.bannerImages[2].getWidth();
                        // Each end of the strip is at most half the screen wide. It is taken from
                        // the right end of the image and drawn once at each side, and the gap
                        // between the ends is tiled with 13-pixel slices from the left end of the
                        // image.
                        if (cornerWidth > DrawUtil.screenWidth / 2) {
                            cornerWidth = DrawUtil.screenWidth / 2;
                        }

                        DrawUtil.drawImage(graphics, GameConst.bannerImages[2], cornerBottom, cornerBottomY, GameConst.bannerImages[2].getWidth() - cornerWidth, 0, cornerWidth, GameConst.bannerImages[2].getHeight(), 4);

                        int cornerRight = x + DrawUtil.screenWidth - cornerWidth;
                        DrawUtil.drawImage(graphics, GameConst.bannerImages[2], cornerRight, cornerBottomY, GameConst.bannerImages[2].getWidth() - cornerWidth, 0, cornerWidth, GameConst.bannerImages[2].getHeight(), 0);
                        int midStartX = x + cornerWidth;
                        // 用 13 像素宽的片段平铺中间部分 / Tile the middle with 13-pixel slices
                        if (cornerRight > midStartX) {
                            int repeatCount = 0;
                            // The count rounds up: a 70-pixel gap needs 70 / 13 = 5 slices plus
                            // one.
                            if ((cornerRight - midStartX) % 13 == 0) {
                                repeatCount = (cornerRight - midStartX) / 13;
                            } else {
                                repeatCount = (cornerRight - midStartX) / 13 + 1;
                            }
                            for (int tile = 0; tile < repeatCount; tile++) {
                                DrawUtil.drawImage(graphics, GameConst.bannerImages[2], midStartX + 13 * tile, cornerBottomY, 0, 0, 13, GameConst.bannerImages[2].getHeight(), 0);
                            }
                        }
                        // The centre image is drawn twice side by side, the second time with a
                        // different final argument, and the pair is centred between the top banner
                        // and the bottom strips.
                        int centerX = x + (DrawUtil.screenWidth - GameConst.bannerImages[3].getWidth() * 2) / 2;
                        int centerY = y + (DrawUtil.screenHeight + GameConst.bannerImages[0].getHeight() - GameConst.bannerImages[4].getHeight() - GameConst.bannerImages[2].getHeight() - GameConst.bannerImages[3].getHeight()) / 2;

                        graphics.drawImage(GameConst.bannerImages[3], centerX, centerY, 0);

                        int centerRightX = centerX + GameConst.bannerImages[3].getWidth();
                        DrawUtil.drawImage(graphics, GameConst.bannerImages[3], centerRightX, centerY, 0, 0, GameConst.bannerImages[3].getWidth(), GameConst.bannerImages[3].getHeight(), 4);

                        int menuX = x + (DrawUtil.screenWidth - GameConst.bannerImages[5].getWidth()) / 2;
                        int menuY = centerY + (GameConst.bannerImages[3].getHeight() - 14) / 2;

                        // 选项文字图中的行号 / Row of the option caption in the image strip
                        int imgIdx = 0;
                        // Caption rows are shifted by one after index 0. Index 0 picks row 0 or
                        // row 1 depending on the first label's text (openMenu 186's first entry),
                        // and stays on row 0 if the text matches neither. For example, selectedIndex 2 selects row 3, which
                        // is pixels 42 to 55 of the strip.
                        if (GameConst.mainGame.selectedIndex == 0) {
                            if (labelArray[0].equals("Ch\u1ecdn sever \u0111\u1ec3 b\u1eaft \u0111\u1ea7u")) {
                                imgIdx = 0;
                            } else if (labelArray[0].equals("Truy c\u1eadp nhanh")) {
                                imgIdx = 1;
                            }
                        } else {
                            imgIdx = GameConst.mainGame.selectedIndex + 1;
                        }

                        DrawUtil.drawImage(graphics, GameConst.bannerImages[5], menuX, menuY, 0, imgIdx * 14, GameConst.bannerImages[5].getWidth(), 14, 0);

                        if (DrawUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, menuX, menuY, GameConst.bannerImages[5].getWidth(), 14)) {
                            if (frame.touchState == 2) {
                                frame.touchState = 0;
                                MainCanvas.menuKey = -5;
                            }
                        }

                        int rightArrowX = menuX + GameConst.bannerImages[5].getWidth() + 10;
                        int arrowY = menuY + 4;

                        DrawUtil.drawImage(graphics, GameConst.arImage, rightArrowX, arrowY, 7, 0, 7, 5, 3);

                        int leftArrowX = menuX - 16;
                        DrawUtil.drawImage(graphics, GameConst.arImage, leftArrowX, arrowY, 7, 0, 7, 5, 1);

                        // The left arrow's hit area reaches 24 pixels further left. A press there
                        // steps the index and returns at once, so the right arrow is not tested in
                        // that draw.
                        if (DrawUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, leftArrowX - 24, menuY, 40, DrawUtil.rowHeight)) {
                            if (frame.touchState == 1) {
                                GameConst.mainGame.selectedIndex--;
                                return;
                            } else {
                                if (frame.touchState == 2) {
                                    frame.touchState = 0;
                                    return;
                                }
                                return;
                            }
                        }

                        if (DrawUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, rightArrowX, menuY, 40, DrawUtil.rowHeight)) {
                            if (frame.touchState == 1) {
                                GameConst.mainGame.selectedIndex++;
                                return;
                            } else if (frame.touchState == 2) {
                                frame.touchState = 0;
                                return;
                            } else {
                                return;
                            }
                        }
                    }
                    return;
                }

                // 图片未就绪时以文字列表显示 / Text list when images are not loaded
                int labelWidth = DrawUtil.font.stringWidth(labelArray[0]);
                // Each label sits one rowHeight below the previous one. The block is centred
                // vertically, and every row uses the first label's width.
                for (int idx = 0; idx < total; idx++) {
                    int labelX = x + (DrawUtil.screenWidth - labelWidth) / 2;
                    int labelY = y + (DrawUtil.screenHeight - DrawUtil.rowHeight * total) / 2 + DrawUtil.rowHeight * idx;
                    boolean selected = false;
                    if (DrawUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, labelX, labelY, labelWidth, DrawUtil.rowHeight)) {
                        if (frame.touchState == 1) {
                            frame.selectedIndex = idx;
                            frame.touchState = 0;
                        } else if (frame.touchState == 2) {
                            frame.touchState = 0;
                            MainCanvas.menuKey = -5;
                        }
                    }
                    if (idx == frame.selectedIndex) {
                        selected = true;
                    }
                    DrawUtil.drawLabel(graphics, labelArray[idx], labelX, labelY, labelWidth, DrawUtil.rowHeight, false, !selArray[idx], selected);
                }
                return;
            }

            default: {
                return;
            }
        }
    }

	public static void drawAll(Graphics graphics) {
		// Walks up from the current frame (GameConst.mainGame) to the nearest frame marked drawn,
		// draws it, then draws the current frame over it if it is a different frame.
		GameCore frame = GameConst.mainGame;
		GameCore found;
		while (true) {
			found = frame;
			// A null frame ends the walk with found set to null. The check after the loop then
			// draws the current frame on its own, which is how a frame is shown before its drawn
			// flag has ever been set.
			if (frame == null) {
				break;
			}
			if (!found.drawn) {
				frame = found.parent;
				continue;
			}
			// Only the drawn frame found here and the current frame are painted; any frames
			// between them are skipped.
			drawContent(graphics, found);
			// The scene overlay is drawn only for a non-zero kind while MainCanvas.gameState is 4.
			if (found.kind != 0 && MainCanvas.gameState == 4) {
				Tribe.gameCanvas.drawGameScreen(graphics, found, MainCanvas.hudInfo, false);
				// Flashing red border while in combat
				if (Npc.session.dead && MainCanvas.frameCounter % 3L == 0L) {
					graphics.setColor(16711680);
					graphics.drawRect(0, 0, DrawUtil.screenWidth - 1, DrawUtil.screenHeight - 1);
				}
			}
			break;
		}
		// If the current frame is itself the drawn frame, it was painted above and is skipped
		// here. Otherwise it is painted on top, for example a kind 1 popup over the drawn list
		// that is its parent.
		if (GameConst.mainGame != null && !GameConst.mainGame.equals(found)) {
			drawContent(graphics, GameConst.mainGame);
		}
	}
}
