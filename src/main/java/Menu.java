import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Menu {
    public boolean drawn = false;
    public short kind;
    public int selectedIndex;
    public int scrollOffset;
    public int count;
    public int damage;
    public int row;
    public int activeListId;
    public Menu parent;
    public Object data;
    public static Object sharedData;
    public static String cardPassword = "";
    public static String labelText = "";
    public static String titleText = "";
    public int pointerX;
    public int pointerY;
    /**
     * Only states 1 and 2 are acted on. Handlers reset it to 0 after acting, so one touch posts
     * one key.
     */
    public int touchState;
    /**
     * Index 0 is the title, and 1 and 2 are the left and right bottom labels.
     */
    public String[] buttonLabels = { "\u67e5\u770b", "\u786e\u5b9a", "\u8fd4\u56de" };
    public static int chatRowCount = 1;
    public static int pendingAction = 0;
    /**
     * Selects the rankTable row and frame pair. frameImages needs at least 2*themeIndex+2 entries,
     * because the odd entry holds the tooltip frame.
     */
    public static byte themeIndex = 3;
    public static final int[][] iconTable = {
        { 1000, 179, 14, 181, 211, 182,  2, 180, 212 },
        { 1000, -1, -1, -1, -1, -1, -1, 203, 223 },
        { -1, -1, -1, -1, -1, -1, -1, -1, -1 }
    };
    public static Image backgroundImage;
    public static Image portraitImage;
    public static Image arrowImage;
    public static Image buttonImage;
    public static Image[] frameImages;
    public static byte[][] frameCodes = { { 1, 37, 0, 0 }, { 1, 37, 0, 0 }, { 1, 37, 0, 0 }, { 1, 37, 0, 0 }, { 1, 37, 0, 0 }, { 1, 37, 0, 0 }, { 1, 37, 0, 0 }, { 1, 37, 0, 0 } };

    private void drawItemSlots(final Graphics graphics, final Menu menu, final int x, final int y, final int width, final int height) {
        drawActionPanel(graphics, menu, x, y, width, height, 0, true);
        // The body spans the height minus the two 9-pixel border strips and the two bars, plus 2
        // so the frames overlap. Height 200 with lineHeight 20 gives 144.
        final int bodyHeight = height - 18 - Painter.lineHeight * 2 + 2;
        graphics.setColor(rankTable[themeIndex][2]);
        graphics.fillRect(x + 8, y + Painter.lineHeight + 9 - 1 + bodyHeight - 7 - 13, width - 16, 13);
        drawColoredFrame(graphics, frameImages[themeIndex << 1], x + 4, y + Painter.lineHeight + 9 - 1, width - 8, 37, 0, 1);
        // Starts one pixel inside the 37-pixel header so the two frames share an edge line.
        drawColoredFrame(graphics, frameImages[themeIndex << 1], x + 4, y + Painter.lineHeight + 9 - 1 + 37 - 1, width - 8, bodyHeight - 37 + 1, 0, 2);
        final int boxX = x + width / 2 - 25;
        final int boxY = y + Painter.lineHeight + 9 - 1 + bodyHeight - 7 - 10;
        graphics.drawImage(buttonImage, boxX - 10, boxY + 2, 0);
        graphics.setColor(rankTable[themeIndex][6]);
        graphics.fillRect(boxX, boxY, 50, 10);
        graphics.setColor(rankTable[themeIndex][1]);
        graphics.drawLine(boxX, boxY + 10, boxX + 50, boxY + 10);
        graphics.drawLine(boxX + 50, boxY, boxX + 50, boxY + 10);
        Painter.drawColoredText(graphics, Character.statusText, boxX + 2, boxY + 4, 16776960);
        final int portraitWidth = portraitImage.getWidth();
        final int portraitHeight = portraitImage.getHeight();
        final int portraitX = x + (width - portraitWidth) / 2;
        // Centres the portrait vertically in the 37-pixel header band.
        final int portraitY = y + 9 + Painter.lineHeight + (37 - portraitHeight) / 2;
        graphics.drawImage(portraitImage, portraitX, portraitY, 0);
        Item[] slots = new Item[8];
        for (int i = 0; i < slots.length; ++i) {
            // The loop bound is read from whatever array slots holds, so after the first pass it
            // is the length of Character.slots, and the row wrap below uses that length too.
            if ((slots = Character.slots)[i] != null) {
                slots[i].draw(graphics, portraitX + 9 + i * 18, portraitY + 3);
                // blink a red border while the item's attribute 29 is below 10
                if (Game.frameCount % 2L == 0L && (0xFFFF & slots[i].attributes[29]) < 10) {
                    final int markX = portraitX + 8 + i * 18;
                    final int markY = portraitY + 2;
                    graphics.setColor(16711680);
                    graphics.drawRect(markX, markY, 17, 17);
                }
                final byte rarityLevel;
                if ((rarityLevel = Item.rarityLevel(slots[i].name)) >= 2) {
                    // frameCodes has exactly eight rows, one per slot, so a slot index above 7 has
                    // no row. The shared row is rewritten on every draw: rarity 2 gives code 37,
                    // rarity 3 gives 38.
                    frameCodes[i][1] = (byte)(37 + rarityLevel - 2);
                    Animation.paintActor(graphics, 4, 9, -1, -1, frameCodes[i], null, portraitX + 9 + i * 18, portraitY + 3, 0, 0, true, (byte)1);
                }
                // The hit box is 17 by 17, one pixel up and left of the item image, on an 18-pixel
                // pitch. State 1 moves the cursor, and state 2 posts key -5 once.
                if (Painter.rectsOverlap(menu.pointerX, menu.pointerY, 1, 1, portraitX + 8 + i * 18, portraitY + 2, 17, 17)) {
                    menu.activeListId = 1;
                    if (menu.touchState == 1) {
                        menu.row = i;
                    }
                    else if (menu.touchState == 2) {
                        menu.touchState = 0;
                        Game.pendingKey = -5;
                    }
                }
            }
        }
        // Brings row into range before it indexes slots. Line 94 still guards against an empty
        // slot.
        menu.row = Painter.wrapIndex(menu.row, slots.length);
        if (menu.activeListId == 1) {
            graphics.setColor(16776960);
            final int cursorX = portraitX + 8 + menu.row * 18;
            final int cursorY = portraitY + 2;
            Painter.drawCornerMarks(graphics, cursorX, cursorY, 17, 17, 16776960);
            if (menu.row < slots.length && slots[menu.row] != null) {
                final int tipWidth = Painter.font.stringWidth(slots[menu.row].name) + 20;
                final int lineHeight = Painter.lineHeight;
                // A tip that would pass the right edge is moved to end 4 pixels short of it. With
                // screen 240, cursor 200 and tip 60, it is placed at 176.
                final int tipX = (cursorX + tipWidth > Painter.screenWidth) ? (Painter.screenWidth - tipWidth - 4) : cursorX;
                drawColoredFrame(graphics, frameImages[(themeIndex << 1) + 1], tipX, cursorY - Painter.lineHeight, tipWidth, lineHeight, 1, 1);
                // rarityColor must return a hex string, because it is parsed in base 16.
                Painter.drawOutlinedText(graphics, slots[menu.row].name, tipX + 10, cursorY - Painter.lineHeight + (Painter.lineHeight - Painter.fontHeight) / 2, 0, Integer.parseInt(Item.rarityColor(slots[menu.row].name), 16));
            }
        }
        final int gridX = x + 8 + (width - 16 - Painter.columnCount * 20) / 2;
        // Centres the grid of 20-pixel cells in the body below the header. The strip and button
        // area take 14 and 10 pixels.
        final int gridY = y + Painter.lineHeight + 9 - 1 + 37 + 7 + (bodyHeight - 37 + 1 - 14 - 10 - Painter.rowCount * 20) / 2;
        drawItemGrid(graphics, Item.cacheEntries, menu, gridX, gridY, Painter.rowCount, Painter.spacingY, 0);
    }

    /**
     * A touch with state 2 inside the popup area, padded 4 left and 7 above, runs its command. On
     * the left half of the bottom bar it posts key -6, and anywhere else -7. touchState is
     * cleared, so one touch acts once.
     */
    private void drawMenuPanel(final Graphics graphics, final Menu menuParent) {
        final int barY = Painter.screenHeight - 9 - Painter.lineHeight;
        if (Painter.rectsOverlap(menuParent.pointerX, menuParent.pointerY, 1, 1, Painter.popupArea.left - 4, Painter.popupArea.top - 7, Painter.popupArea.width + 12, Painter.popupArea.height + 14)) {
            if (menuParent.touchState == 2) {
                menuParent.touchState = 0;
                onMenuCommand(Painter.popupArea);
            }
        }
        else {
            if (Painter.rectsOverlap(menuParent.pointerX, menuParent.pointerY, 1, 1, 0, barY, Painter.screenWidth / 2, Painter.lineHeight)) {
                if (menuParent.touchState == 2) {
                    menuParent.touchState = 0;
                    Game.pendingKey = -6;
                }
            }
            else if (menuParent.touchState == 2) {
                menuParent.touchState = 0;
                Game.pendingKey = -7;
            }
        }
        // The owner is set before drawing, so the popup draws for this menu.
        Painter.popupArea.owner = menuParent;
        Painter.popupArea.draw(graphics, true);
    }

    private static void drawActionPanel(final Graphics graphics, final Menu menu, final int x, final int y, final int width, final int height, final int rowCount, final boolean filled) {
        drawScrollableFrame(graphics, menu, x, y, width, height, filled);
        if (rowCount > 0) {
            graphics.setColor(rankTable[themeIndex][2]);
            graphics.fillRect(4, 9 + Painter.lineHeight, width - 8, height - 18 - Painter.lineHeight * 2);
            Painter.drawImageTransformed(graphics, arrowImage, (width - 7) / 2, 9 + Painter.lineHeight, 7, 0, 7, 5, 5);
            Painter.drawImageTransformed(graphics, arrowImage, (width - 7) / 2, height - 9 - Painter.lineHeight - 5, 7, 0, 7, 5, 0);
            // Taps in the middle third near the top post -1, and in the middle third near the
            // bottom post -2. Only state 2 acts, and it is then cleared.
            if (Painter.rectsOverlap(menu.pointerX, menu.pointerY, 1, 1, width / 3, 9, width / 3, 9 + Painter.lineHeight)) {
                if (menu.touchState == 2) {
                    Game.pendingKey = -1;
                    menu.touchState = 0;
                }
            }
            else if (Painter.rectsOverlap(menu.pointerX, menu.pointerY, 1, 1, width / 3, height - 9 - Painter.lineHeight - 5, width / 3, 9 + Painter.lineHeight) && menu.touchState == 2) {
                Game.pendingKey = -2;
                menu.touchState = 0;
            }
        }
        for (int i = 0; i < rowCount; ++i) {
            final int listHeight = height - 18 - Painter.lineHeight * 2 - 10;
            // Rows step by lineHeight-1 so neighbouring frames share one border line. The block is
            // centred in the list area.
            drawColoredFrame(graphics, frameImages[themeIndex << 1], 4, 9 + Painter.lineHeight + 5 + (listHeight - rowCount * (Painter.lineHeight - 1)) / 2 + (Painter.lineHeight - 1) * i, width - 8, Painter.lineHeight, 0, 1);
        }
        // the title label depends on the kind of menu
        if (menu != null && menu.kind == 24 && menu.data != null) {
            menu.buttonLabels[0] = ((Entry)((Object[])menu.data)[1]).title;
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
            // The parent's data must nest as Object[] → Object[] → String[], indexed by the
            // parent's selectedIndex.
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
        Painter.drawOutlinedText(graphics, menu.buttonLabels[0], width / 2, 9 + (Painter.lineHeight - Painter.fontHeight) / 2, 17, 16776960);
        Painter.drawOutlinedText(graphics, menu.buttonLabels[1], 15, height - 9 - Painter.lineHeight + (Painter.lineHeight - Painter.fontHeight) / 2, 0, 16776960);
        Painter.drawOutlinedText(graphics, menu.buttonLabels[2], width - 15, height - 9 - Painter.lineHeight + (Painter.lineHeight - Painter.fontHeight) / 2, 24, 16776960);
    }

    /**
     * Marks the menu as drawn. Draws a title bar, a bottom bar and a body that overlaps each bar
     * by one pixel. Height 200 with lineHeight 20 gives a body of 144 starting at 28.
     */
    public static void drawWindowFrame(final Graphics graphics, final Menu menu, final int x, final int y, final int width, final int height, final boolean filled) {
        menu.drawn = true;
        drawFrameBorder(graphics, backgroundImage, x, y, width, height, filled);
        drawColoredFrame(graphics, frameImages[themeIndex << 1], x + 4, y + 9, width - 8, Painter.lineHeight, 0, 1);
        drawColoredFrame(graphics, frameImages[themeIndex << 1], x + 4, height - Painter.lineHeight - 9, width - 8, Painter.lineHeight, 0, 1);
        drawColoredFrame(graphics, frameImages[themeIndex << 1], x + 4, 9 + Painter.lineHeight - 1, width - 8, height - (Painter.lineHeight + 9) * 2 + 2, 0, 2);
    }

    /**
     * Frame taps: the left third of the bottom bar posts -6, and the right third posts -7 and
     * clears isSwitchingScreen. Hit testing is skipped in a dialog or with a null menu; the frame
     * is still drawn.
     */
    public static void drawScrollableFrame(final Graphics graphics, final Menu menu, final int x, final int y, final int width, final int height, final boolean filled) {
        drawWindowFrame(graphics, menu, x, y, width, height, filled);
        if (Game.inDialog || menu == null) {
            return;
        }
        final int barY = height - 9 - Painter.lineHeight;
        if (Painter.rectsOverlap(menu.pointerX, menu.pointerY, 1, 1, 0, barY, width / 3, Painter.lineHeight)) {
            if (menu.touchState == 2) {
                menu.touchState = 0;
                Game.pendingKey = -6;
            }
        }
        else if (Painter.rectsOverlap(menu.pointerX, menu.pointerY, 1, 1, width * 2 / 3, barY, width / 3, Painter.lineHeight) && menu.touchState == 2) {
            Game.isSwitchingScreen = false;
            menu.touchState = 0;
            Game.pendingKey = -7;
        }
    }

	/**
	 * Draws both 88-pixel caps and tiles the gap between them with 17-pixel pieces from source x
	 * 71. Does nothing when the image is null.
	 */
	private static void drawFrameBorder(final Graphics graphics,
                                        final Image image, final int x, final int y,
                                        final int width, final int height, final boolean filled) {
		if (image == null) {
			return;
		}
		final int middle;
		if ((middle = width - 88 - 88) > 0) {
			// Rounds up so the gap is always covered. Width 240 leaves 64, which needs 4 tiles.
			// The last tile overruns by 4 pixels and is hidden by the right cap, which is drawn
			// afterwards.
			final int tiles = middle / 17 + ((middle % 17 == 0) ? 0 : 1);
			for (int i = 0; i < tiles; ++i) {
				Painter.drawImageTransformed(graphics, image, x + 88 + i * 17,
						y, 71, 0, 17, 9, 0);
				Painter.drawImageTransformed(graphics, image, x + 88 + i * 17,
						y + height - 9, 71, 0, 17, 9, 5);
			}
		}
		// When the frame is narrower than 176, each cap shrinks to half the width so the two meet
		// in the middle.
		final int cornerWidth = (88 > width / 2) ? (width / 2) : 88;
		Painter.drawImageTransformed(graphics, image, x, y, 0, 0, cornerWidth, 9, 0);
		Painter.drawImageTransformed(graphics, image, x + width - cornerWidth, y, 0, 0, cornerWidth, 9,
				4);
		Painter.drawImageTransformed(graphics, image, x, y + height - 9, 0, 0, cornerWidth, 9, 5);
		Painter.drawImageTransformed(graphics, image, x + width - cornerWidth, y + height - 9, 0,
				0, cornerWidth, 9, 2);
		graphics.setColor(rankTable[themeIndex][6]);
		if (filled) {
			graphics.fillRect(x, y + 9, width, height - 18);
		} else {
			graphics.drawLine(x, y + 9, x, y + height - 9);
			graphics.drawLine(x + 2, y + 9, x + 2, y + height - 9);
			graphics.drawLine(x + width - 1, y + 9, x + width - 1, y + height - 9);
			graphics.drawLine(x + width - 3, y + 9, x + width - 3, y + height - 9);
		}
		graphics.setColor(rankTable[themeIndex][0]);
		graphics.drawLine(x + 1, y + 9, x + 1, y + height - 9);
		graphics.drawLine(x + width - 2, y + 9, x + width - 2, y + height - 9);
		graphics.setColor(rankTable[themeIndex][2]);
		graphics.drawLine(x + 3, y + 9, x + 3, y + height - 9);
		graphics.drawLine(x + width - 4, y + 9, x + width - 4, y + height - 9);
	}

	/**
	 * The outer height is rows times rowHeight plus two 7-pixel caps, so 5 rows of 19 give 109.
	 */
	public static void drawCornerFrame(final Graphics graphics, final Image image,
                                       final int x, final int y, final int width, final int rowCount,
                                       final int rowHeight, final int style) {
		if (image == null) {
			return;
		}
		final int height;
		final int outerHeight = (height = rowCount * rowHeight) + 14;
		graphics.setColor(rankTable[themeIndex][6]);
		graphics.fillRect(x, y, width, outerHeight);
		if (style == 1) {
			graphics.setColor(rankTable[themeIndex][2]);
			graphics.fillRect(x + 1, y + 1, width - 2, outerHeight - 2);
		} else if (style == 2) {
			graphics.setColor(rankTable[themeIndex][2]);
			graphics.fillRect(x + 1, y + 1, width - 2, 6);
			graphics.fillRect(x + 1, y + outerHeight - 7, width - 2, 6);
			graphics.drawRect(x + 3, y + 7, width - 7, outerHeight - 15);
		}
		Painter.drawImageTransformed(graphics, image, x, y, 0, 0, 10, 7, 0);
		Painter.drawImageTransformed(graphics, image, x + width - 10, y, 0, 0, 10,
				7, 4);
		Painter.drawImageTransformed(graphics, image, x, y + 7 + height, 0, 0, 10, 7,
				5);
		Painter.drawImageTransformed(graphics, image, x + width - 10, y + 7 + height,
				0, 0, 10, 7, 2);
		graphics.setColor(rankTable[themeIndex][0]);
		graphics.drawLine(x + 10, y + 1, x + width - 10, y + 1);
		graphics.setColor(rankTable[themeIndex][1]);
		graphics.drawLine(x + 1, y + 7, x + 1, y + 7 + height);
		graphics.drawLine(x + width - 2, y + 7, x + width - 2, y + 7 + height);
		graphics.drawLine(x + 1, y + outerHeight - 2, x + width - 2, y + outerHeight - 2);
		graphics.setColor(rankTable[themeIndex][6]);
		graphics.drawLine(x + 10, y + 2, x + width - 10, y + 2);
		graphics.drawLine(x + 10, y + outerHeight - 3, x + width - 10, y + outerHeight - 3);
	}

    private static void drawListFrame(final Graphics graphics, final int x, final int y, final int width, final int rowCount, final boolean filled) {
        // The border reaches 4 pixels past each side and 9 above, enclosing the corner frame and
        // its caps.
        drawFrameBorder(graphics, backgroundImage, x - 4, y - 9, width + 8, rowCount * (Painter.lineHeight - 1) + 18 + 14, filled);
        drawCornerFrame(graphics, frameImages[themeIndex << 1], x, y, width, rowCount, Painter.lineHeight - 1, 2);
        for (int i = 0; i < rowCount; ++i) {
            drawColoredFrame(graphics, frameImages[themeIndex << 1], x + 4, y + 7 + i * (Painter.lineHeight - 1), width - 8, Painter.lineHeight, 0, 1);
        }
    }

    private static void drawListBox(final Graphics graphics, final int x, final int y, final int width, final int rowCount) {
        drawCornerFrame(graphics, frameImages[themeIndex << 1], x, y, width, rowCount, Painter.lineHeight - 1, 2);
        for (int i = 0; i < rowCount; ++i) {
            drawColoredFrame(graphics, frameImages[themeIndex << 1], x + 4, y + 7 + i * (Painter.lineHeight - 1), width - 8, Painter.lineHeight, 0, 1);
        }
    }

    /**
     * palette chooses three theme colours starting at palette*3, and index 6 draws the outline.
     * Style 1 fills the frame. Style 2 fills the top and bottom strips and draws an inner
     * rectangle. Any other style draws only the edges.
     */
    public static void drawColoredFrame(final Graphics graphics, final Image image, final int x, final int y, final int width, final int height, final int palette, final int style) {
        if (image == null) {
            return;
        }
        if (style == 1) {
            graphics.setColor(rankTable[themeIndex][palette * 3 + 2]);
            graphics.fillRect(x + 1, y + 1, width - 2, height - 2);
        }
        else if (style == 2) {
            graphics.setColor(rankTable[themeIndex][palette * 3 + 2]);
            graphics.fillRect(x + 1, y + 1, width - 2, 6);
            graphics.fillRect(x + 1, y + height - 7, width - 2, 6);
            graphics.drawRect(x + 3, y + 7, width - 7, height - 15);
        }
        Painter.drawImageTransformed(graphics, image, x, y, 0, 0, 10, 7, 0);
        Painter.drawImageTransformed(graphics, image, x + width - 10, y, 0, 0, 10, 7, 4);
        Painter.drawImageTransformed(graphics, image, x, y + height - 7, 0, 0, 10, 7, 5);
        Painter.drawImageTransformed(graphics, image, x + width - 10, y + height - 7, 0, 0, 10, 7, 2);
        graphics.setColor(rankTable[themeIndex][6]);
        graphics.drawRect(x, y, width - 1, height - 1);
        graphics.setColor(rankTable[themeIndex][palette * 3 + 1]);
        graphics.drawLine(x + 1, y + 7, x + 1, y + height - 7);
        graphics.drawLine(x + width - 2, y + 7, x + width - 2, y + height - 7);
        graphics.drawLine(x + 1, y + height - 2, x + width - 2, y + height - 2);
        graphics.setColor(rankTable[themeIndex][palette * 3]);
        graphics.drawLine(x + 10, y + 1, x + width - 10, y + 1);
        graphics.setColor(rankTable[themeIndex][6]);
        graphics.drawLine(x + 10, y + 2, x + width - 10, y + 2);
        graphics.drawLine(x + 10, y + height - 3, x + width - 10, y + height - 3);
        graphics.drawLine(x + 2, y + 7, x + 2, y + height - 7);
        graphics.drawLine(x + width - 3, y + 7, x + width - 3, y + height - 7);
    }

    private static void drawSelectableList(final Graphics graphics, final Menu menu, final String[] items, final boolean[] enabled, final int x, final int y, final int visibleRows, final int barHeight) {
        final int rowWidth = Painter.screenWidth - 20;
        final int[] scrollRange = Painter.scrollRange(menu.scrollOffset, items.length, visibleRows);
        for (int i = scrollRange[0]; i < scrollRange[1]; ++i) {
            final int textX = x + 8;
            final int textY = y + 9 + Painter.lineHeight + 5 + (i - scrollRange[0]) * (Painter.lineHeight - 1) + (Painter.lineHeight - Painter.fontHeight) / 2;
            boolean clip = false;
            boolean drawInsetEdges = false;
            final int rowX = x + 8;
            final int rowY = y + 9 + Painter.lineHeight + 5 + (i - scrollRange[0]) * (Painter.lineHeight - 1);
            if (Painter.rectsOverlap(menu.pointerX, menu.pointerY, 1, 1, rowX, rowY, rowWidth, Painter.lineHeight - 1)) {
                if (menu.touchState == 1) {
                    menu.selectedIndex = i;
                    menu.touchState = 0;
                }
                else if (menu.touchState == 2) {
                    menu.touchState = 0;
                    // On release over a row, no key is posted when the parent's kind is 221.
                    // menu.parent must be non-null here.
                    if (menu.parent.kind != 221) {
                        Game.pendingKey = -5;
                    }
                }
            }
            if (i == menu.selectedIndex) {
                drawInsetEdges = true;
                graphics.setColor(rankTable[themeIndex][5]);
                graphics.fillRect(textX, textY, rowWidth, Painter.fontHeight);
                // Only the selected row is clipped, and only when its text is wider than the
                // screen less 16.
                if (Painter.font.stringWidth(items[i]) > Painter.screenWidth - 16) {
                    clip = true;
                }
            }
            Painter.drawLabel(graphics, items[i], textX, textY, rowWidth, Painter.fontHeight, clip, !enabled[i], drawInsetEdges);
        }
        // The scroll offset is always replaced by what updateListScroll returns.
        menu.scrollOffset = Painter.updateListScroll(graphics, menu, menu.scrollOffset, Painter.screenWidth - 12, 9 + Painter.lineHeight + 7, 3, barHeight, items.length, visibleRows);
    }
}
