import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static painters for the framed panels, driven by per-instance cursor, pointer and touch state.
 * Throughout, touchState 1 moves the cursor to the touched cell, and touchState 2 is consumed
 * (reset to 0) and turned into a Game.pendingKey value.
 */
public final class ActionFrame
{
	private static void drawItemGrid(Graphics graphics, ActionFrame frame, int x, int y, int width, int height)
	{	drawActionPanel(graphics, frame, x, y, width, height, 0, true);
		Object[] entry = (Object[])((Object[])frame.data)[0];
		String[] names = (String[])entry[0];
		int[] icons = (int[])entry[1];
		int j = icons.length;
		// the visible slot count depends on how many skills are known
		if (Skill.list.isEmpty())
			j = 22;
		else if (Skill.list.size() == 6)
			j = 28;
		
		graphics.setColor(themeColors[themeIndex][3]);
		// Columns of 16 px cells with at least 4 px margin per side. For example, screenWidth 176
		// gives k = 168 / 16 = 10.
		int k = (ScreenUtil.screenWidth - 8) / 16;
		// Row count rounded up, so j = 22 and k = 10 give m = 3, with the last row partly filled.
		int m = j / k + (j % k == 0 ? 0 : 1);
		// Centres the grid horizontally. With 176 px and 10 columns, n = (176 - 160) / 2 = 8.
		int n = (ScreenUtil.screenWidth - k * 16) / 2;
		int i1 = y + 9 + ScreenUtil.lineHeight + 7;
		
		for (int i2 = 0; i2 < m; i2++)
			for (int i3 = 0; i3 < k; i3++)
			{	graphics.drawRect(n + 16 * i3, i1 + 16 * i2, 16, 16);
				// Slots past j still get a frame but no icon and no touch handling.
				if (i3 + i2 * k < j)
				{	int i4 = n + 16 * i3;
					int i5 = i1 + 16 * i2;
					ItemIcons.drawIcon(graphics, icons[i3 + i2 * k], i4 + 1, i5 + 1);
					if (ScreenUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, i4, i5, 16, 16))
					{	if (frame.touchState == 1)
						{	frame.column = i3;
							frame.row = i2;
						} else if (frame.touchState == 2)
						{	frame.touchState = 0;
						Game.pendingKey = -5;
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
		// The row is passed through wrapIndex with m after the edge wrap, so a row changed
		// elsewhere also stays within the m rows.
		frame.row = ScreenUtil.wrapIndex(frame.row, m);
	
		// This can point at an empty slot in the last row, so the name lookup below is guarded by
		// j.
		frame.selectedIndex = (frame.row * k + frame.column);
		int i4 = n + frame.column * 16;
		int i5 = i1 + frame.row * 16;
		
// The selection colour alternates every frame.
ScreenUtil.drawSelectionBox(graphics, i4, i5, 17, 17, Game.frameCount % 2L == 0L ? 16776960 : 16711935);
		if (frame.selectedIndex < j)
		{	int i6 = ScreenUtil.font.stringWidth(names[frame.selectedIndex]);
			// Keeps the name tooltip 4 px inside width. The check uses width, not x + width.
			if (i4 + (i6 + 20) > width - 4)
				i4 = width - (i6 + 20) - 4;
			drawColoredFrame(graphics, frameImages[(themeIndex << 1) + 1], i4, i5 + 16, i6 + 20, ScreenUtil.lineHeight, 1, 1);
ScreenUtil.drawText(graphics, names[frame.selectedIndex], i4 + 10, i5 + 16 + (ScreenUtil.lineHeight - ScreenUtil.fontHeight) / 2, 0, 16777215);
		}
	}
	
	private static void drawMessageTabs(Graphics graphics, ActionFrame frame, TextBox box, int x, int y, int width, int height)
	{	
		String[] tabLabels = { "公", "密", "队", "帮", "史", "系" };
		String[] tabTitles = { "【1.公共信息】", "【2.密语信息】", "【3.小队信息】", "【4.帮会信息】", "【5.历史信息】", "【6.系统信息】" };
		frame.buttonLabels[0] = "";
		frame.buttonLabels[1] = "回复";
		
		drawActionPanel(graphics, frame, x, y, width, height, 0, true);
		
		int i = ScreenUtil.font.stringWidth(tabLabels[0]);
		int j = ScreenUtil.font.stringWidth(tabTitles[0]);
		
		// A release on the text box first closes an open tab popup; only when no popup is open and
		// the box is empty does it send pendingKey -5.
		if (ScreenUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, box.x, box.y, box.width, box.height))
			if ((frame.touchState == 2))
				if (frame.activeListId == 1)
				{ 	frame.activeListId = 0; frame.touchState = 0;
				} else if ((frame.activeListId == 0) && (box.text.isEmpty()))
				{ frame.touchState = 0; Game.pendingKey = -5;
				} 
		
		box.owner = frame;
		box.paint(graphics, false);
		
		// Wrapped before the loop so the highlight and the title lookup at the end stay within the
		// six tabs.
		frame.column = ScreenUtil.wrapIndex(frame.column, tabLabels.length);
		
		for (int k = 0; k < tabLabels.length; k++)
		{	int m = x + 14 + k * (i + 2);
			int n = y + 9 + 1;
			
			if (ScreenUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, m, n, i + 16, ScreenUtil.lineHeight))
				if (frame.touchState == 1)
				{	frame.activeListId = 1;
					frame.column = k;
				} else if (frame.touchState == 2)
				{	frame.touchState = 0;
					Game.pendingKey = -5;
				} 
			if (k == frame.column)
			{	graphics.setColor(themeColors[themeIndex][5]);
				graphics.drawRect(m, n, i + 2, ScreenUtil.lineHeight - 3);
			}
			int i1 = 16777215;
			
			// flagged tabs blink red
			if ((ScreenUtil.cellDirty[k]) && (Game.frameCount % 10L < 5L))
				i1 = 16711680;
			ScreenUtil.drawText(graphics, tabLabels[k], m + 1, n + (ScreenUtil.lineHeight - 1 - ScreenUtil.fontHeight) / 2, 0, i1);
		}

		if (frame.activeListId == 1)
		{	int i1 = x + 4 + frame.column * (i + 2);
			int i2 = y + 9 + ScreenUtil.lineHeight;
			// Clamps the title popup to 4 px inside the screen's right edge.
			if (i1 + (j + 2) > ScreenUtil.screenWidth - 4)
				i1 = ScreenUtil.screenWidth - (j + 2) - 4;
			drawColoredFrame(graphics, frameImages[themeIndex << 1], i1, i2, j + 2, ScreenUtil.lineHeight, 0, 1);
ScreenUtil.drawText(graphics, tabTitles[frame.column], i1 + 1, i2 + (ScreenUtil.lineHeight - ScreenUtil.fontHeight) / 2, 0, 16777215);
		}
	}
	
	private static void drawBottomBar(Graphics graphics, ActionFrame frame)
	{	int j = ScreenUtil.screenHeight - 9 - ScreenUtil.lineHeight;
		
		
		// Touches inside the popup area, widened by a margin, are ignored. The left half of the
		// bottom line sends -6, and a release anywhere else sends -7.
		if (!ScreenUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, ScreenUtil.popupArea.x - 4, ScreenUtil.popupArea.y - 7, ScreenUtil.popupArea.width + 12, ScreenUtil.popupArea.height + 14))
		{ 	if (ScreenUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, 0, j, ScreenUtil.screenWidth / 2, ScreenUtil.lineHeight))
		    {	if (frame.touchState == 2)
			    {  frame.touchState = 0;
				   Game.pendingKey = -6;
			    }
		    } else if (frame.touchState == 2)
		    {	frame.touchState = 0;
			    Game.pendingKey = -7;
		    }  
		}  
			
		int k = ScreenUtil.dialogArea.x;
		int m = ScreenUtil.dialogArea.y;
		int n = ScreenUtil.dialogArea.width;
		int i1 = ScreenUtil.dialogArea.frameHeight;
		
		drawCornerFrame(graphics, frameImages[themeIndex << 1], k - 4, m - 7, n + 8, i1, TextBox.borderStyle, 0);
		ScreenUtil.dialogArea.owner = frame;
		ScreenUtil.dialogArea.paint(graphics, false);
	}
	
	private static void drawEntryPanel(Graphics graphics, ActionFrame frame, TextBox box, int x, int y, int width, int height)
	{	box.owner = frame;
		drawActionPanel(graphics, frame, x, y, width, height, 0, true);
		box.paint(graphics, false);
	}
	
	private static void drawSubPanel(Graphics graphics, ActionFrame frame, int x, int y, int width, int height)
	{	PanelData panel = (PanelData)frame.data;
		drawActionPanel(graphics, frame, x, y, width, height, 0, true);
		panel.view.owner = frame;
		panel.view.paint(graphics, false);
	}
	
	private static void drawMapGrid(Graphics graphics, ActionFrame frame, int x, int y, int width, int height)
	{	int i = height - 9 * 2 - ScreenUtil.lineHeight * 2 + 2;
		// Inner width, with 3 px reserved for the vertical scrollbar.
		int j = ScreenUtil.screenWidth - 8 * 2 - 3;
		int k = i - 14 - 3;
		int m = x + 8;
		int n = y + ScreenUtil.lineHeight + 9 - 1 + 7;
		// 31 px background tiles, count rounded up. j = 157 gives 6 tiles.
		int i1 = j % 31 == 0 ? j / 31 : j / 31 + 1;
		int i2 = k % 31 == 0 ? k / 31 : k / 31 + 1;
		
		frame.column = ScreenUtil.clampIndex(frame.column, placeNames[0].length);
		frame.row = ScreenUtil.clampIndex(frame.row, placeNames.length);
		
		for (int i3 = 0; i3 < i2; i3++)
			for (int i4 = 0; i4 < i1; i4++)
			{	graphics.drawImage(tileImages[8], m + 31 * i4, n + 31 * i3, 0);
		}
		
		// Place cells are 80 px wide (4 * 20) and 44 px high (2 * 22). These are visible cell
		// counts, rounded up.
		int i7 = j % 80 == 0 ? j / 80: j / 80 + 1;
		int i8 = k % 44 == 0 ? k / 44 : k / 44 + 1;
		
		int i9[] = ScreenUtil.scrollRange(frame.column, placeNames[0].length, i7);
		int i10[] = ScreenUtil.scrollRange(frame.row, placeNames.length, i8);
		
		// Widens the visible range by one cell on each side where the map allows, so cells cut by
		// the edge are still drawn.
		if (i9[0] > 0)
		{	i9[0] -= 1;
		}  
		if (i9[1] < placeNames[0].length - 1)
		{	i9[1] += 1;
		}  
		if (i10[0] > 0)
		{	i10[0] -= 1;
		}   
		if (i10[1] < placeNames.length - 1)
		{	i10[1] += 1;
		} 

		// Full content size in pixels, used for scroll clamping and the scrollbars.
		int i11 = 20 + placeNames[0].length * 4 * 20 - 28;
		int i12 = 20 + placeNames.length * 2 * 22;
		int i13 = frame.column * 4 * 20;
		int i14 = frame.row * 2 * 22;

		// scrollX and scrollY used below are only read after this clamp.
		ScreenUtil.clampScroll(i13, i14, i11, i12, j, k);
		
		for (int i15 = i10[0]; i15 < i10[1]; i15++)
			for (int i16 = i9[0]; i16 < i9[1]; i16++)
			{	if (animation[i15][i16] != 0)
				{	int i17 = m + 20 + 4 * 20 * i16 - ScreenUtil.scrollX;
					int i18 = n + 20 + 2 * 22 * i15 - ScreenUtil.scrollY;
					// tens digit picks the building image, units digit the decoration
					byte b1 = (byte)(ScreenUtil.absolute(animation[i15][i16]) / 10);
					byte b2 = (byte)(ScreenUtil.absolute(animation[i15][i16]) % 10);
					
					int i21 = 0;
					// Per-building vertical lift so taller images sit on the same baseline.
					if (b1 == 6)
						i21 = 8;
					else if (b1 == 7)
						i21 = 6;
					else if (b1 == 2)
						i21 = 2;
					
					graphics.drawImage(tileImages[b1 - 1], i17, i18 - i21, 0);
					
					// Here selectedIndex and activeListId are compared as the map column and row.
					if ((frame.selectedIndex == i16) && (frame.activeListId == i15))
						graphics.drawImage(banner, i17 + 16, i18, 0);
					
					if (b2 == 1)
						ScreenUtil.drawImageTransformed(graphics, tileImages[7], i17 + 14, i18 + 16 + 4, 0, 0, 24, 4, 1);
					else if (b2 == 2)
					{	graphics.drawImage(tileImages[7], i17 + 16 * 2, i18 + 8, 0);
						graphics.drawImage(tileImages[7], i17 + 16 * 2 + 12 * 2, i18 + 8, 0);
					} else if (b2 == 3)
					{	ScreenUtil.drawImageTransformed(graphics, tileImages[7], i17 + 14, i18 + 16 + 4, 0, 0, 24, 4, 1);
						graphics.drawImage(tileImages[7], i17 + 16 * 2, i18 + 8, 0);
						graphics.drawImage(tileImages[7], i17 + 16 * 2 + 12 * 2, i18 + 8, 0);
					}
					int i19 = 16777215;
					if (animation[i15][i16] < 0)
						i19 = 5592405;
					ScreenUtil.drawText(graphics, placeNames[i15][i16], i17 + 16, i18 + 16 + 4, 17, i19);
					if (ScreenUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, i17, i18, 16 * 2, 16 + 4))
						if (frame.touchState == 1)
						{	frame.column = i16;
							frame.row = i15;
							frame.touchState = 0;
						} else if (frame.touchState == 2)
						{	frame.touchState = 0;
						    Game.pendingKey = -5;
						} 
				}
			}
		// The actor is drawn at the cursor cell's position, offset by the same scroll.
		ActorPainter.paintActor(graphics, 3, ActorData.frames[0], -1, -1, ActorData.frames, null, m + 20 + i13 + 16, n + 20 + i14 + 10, ScreenUtil.scrollX, ScreenUtil.scrollY, true, (byte)1);

		drawActionPanel(graphics, frame, x, y, width, height, 0, false);
		
		ScreenUtil.drawVerticalScrollbar(graphics, frame, m + j, n, 3, k + 3, i12, i14);
		ScreenUtil.drawHorizontalScrollbar(graphics, frame, m, n + k, j, 3, i11, i13);
		
		drawActionPanel(graphics, frame, x, y, width, height, 0, false);
	}
	
	private void drawSkillGrid(Graphics graphics, ActionFrame frame, int x, int y, int width, int height)
	{	int i = height - 9 * 2 - ScreenUtil.lineHeight * 2 + 2;
		// With no skills, only the panel and the cultivation bar are drawn.
		if (Skill.list.isEmpty())
		{	drawActionPanel(graphics, frame, x, y, width, height, 0, true);
			graphics.setColor(themeColors[themeIndex][2]);
			graphics.fillRect(x + 8, y + ScreenUtil.lineHeight + 9 - 1 + i - ScreenUtil.fontHeight - 6, width - 8 * 2, ScreenUtil.fontHeight);
			
			int j = x + (width / 2 - 25);
			int k = y + ScreenUtil.lineHeight + 9 - 1 + i - ScreenUtil.fontHeight - 6 + 1;
			
			graphics.setColor(themeColors[themeIndex][6]);
			graphics.fillRect(j, k + 2, 50, 10);
			graphics.setColor(themeColors[themeIndex][1]);
			graphics.drawLine(j, k + 12, j + 50, k + 12);
			graphics.drawLine(j + 50, k + 2, j + 50, k + 12);
ScreenUtil.drawText(graphics, "修为", j - 4, k, 24, 16777215);
ScreenUtil.drawNumber(graphics, PlayerStats.cultivation, j + 2, k + 6, 16776960);
			return;
		}
		graphics.setColor(themeColors[themeIndex][6]);
		graphics.fillRect(x, y, width, height);
		int j = x + 8;
		int k = y + ScreenUtil.lineHeight + 9 - 1 + 10;
		int m = i - ScreenUtil.fontHeight - 14 - 6;
		int[] gridSize = (int[])frame.data;
		int i1 = gridSize[0];
		int i2 = gridSize[1];
		// Cells are 20 px apart vertically and at least 20 px apart horizontally.
		int i3 = 2 * 2 * 5;
		int i4 = i2 * (2 * 2 * 5);
		int i5 = ScreenUtil.screenWidth - 8 * 2 - 3;
		// If all columns fit, they spread across the width. i5 = 157 with i1 = 5 gives i3 = 31.
		if (i1 * (2 * 2 * 5) < i5)
			i3 = i5 / i1;
		
		frame.activeListId = ScreenUtil.clampIndex(frame.activeListId, Skill.list.size());
		Skill current = (Skill)Skill.list.elementAt(frame.activeListId);
		frame.column = current.column;
		// One row per 5 required levels. Level 5 is row 0 and level 10 is row 1.
		frame.row = (current.requiredLevel / 5 - 1);
		
		ScreenUtil.clampScroll(frame.column * i3, frame.row * (2 * 2 * 5), i1 * (2 * 2 * 5), i4, i5, m);
		
		for (int i9 = 0; i9 < Skill.list.size(); i9++)
		{	Skill skill = (Skill)Skill.list.elementAt(i9);
			int i11;
			// Ten skill ids share one icon sheet. Ids 1 to 10 use sheet 0, and id 23 uses sheet 2.
			if ((i11 = (skill.id - 1) / 10) < 0) return;
			int i12 = 10 * i11;
			
			// A Skill with only id set serves as the indexOf key, so the parent lookup depends on
			// how Skill compares.
			Skill key = new Skill();
			
			key.id = skill.parentId;
			
			int i13 = 0;
			
			// connector line from the parent skill
			if ((i13 = Skill.list.indexOf(key)) > -1)
			{	Skill parentSkill = (Skill)Skill.list.elementAt(i13);
				int i14 = j + parentSkill.column * i3 + 3 * 2 + 1;
				int i16 = k + (parentSkill.requiredLevel / 5 - 1) * (2 * 2 * 5) + 4 * 2 * 2 + 1;
				int i16_1 = j + skill.column * i3 + 3 * 2 + 1;
				int i16_2 = k + (skill.requiredLevel / 5 - 1) * (2 * 2 * 5);
				
				graphics.setColor(themeColors[themeIndex][0]);
				
				// Three-segment connector: down from the parent, across, then down to the child.
				// It is drawn 3 px wide, then overdrawn with a 1 px core in another colour.
				graphics.fillRect(i14 - ScreenUtil.scrollX, i16 - ScreenUtil.scrollY, 1 + 2, 3 * 2 + 4);
				graphics.fillRect((i16_1 < i14 ? i16_1 : i14) - ScreenUtil.scrollX, i16 + 3 * 2 + 4 - ScreenUtil.scrollY, ScreenUtil.absolute(i16_1 - i14) + 1 + 2, 1 + 2);
				graphics.fillRect(i16_1 - ScreenUtil.scrollX, i16 + 3 * 2 + 4 - ScreenUtil.scrollY, 1 + 2, (i16_2 - i16) - 3 * 2 - 4);
				
				graphics.setColor(themeColors[themeIndex][6]);
				graphics.fillRect(i14 - ScreenUtil.scrollX + 1, i16 - ScreenUtil.scrollY + 1, 1, 3 * 2 + 4);
				graphics.fillRect((i16_1 < i14 ? i16_1 : i14) + 1 - ScreenUtil.scrollX, i16 + (3 * 2 + 4) - ScreenUtil.scrollY + 1, ScreenUtil.absolute(i16_1 - i14) + 1, 1);
				graphics.fillRect(i16_1 + 1 - ScreenUtil.scrollX, i16 + (3 * 2 + 4) - ScreenUtil.scrollY + 1, 1, i16_2 - i16 - (3 * 2 + 4) - 1);
			}
			
			int i15 = j + skill.column * i3;
			int i17 = k + (skill.requiredLevel / 5 - 1) * (2 * 2 * 5);
			
			// Only cells overlapping the viewport are drawn or take touches.
			if (ScreenUtil.rectsOverlap(i15 - ScreenUtil.scrollX, i17 - ScreenUtil.scrollY, 2 * 2 * 5, 2 * 2 * 5, j, k, i5, m))
			{	if (ScreenUtil.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, i15 - ScreenUtil.scrollX, i17 - ScreenUtil.scrollY, 2 * 2 * 5, 2 * 2 * 5))
					if (frame.touchState == 2)
					{	frame.touchState = 0;
						frame.activeListId = i9;
						// The first tap selects a skill; a second tap on the same skill sends -5.
						if (Skill.selectedId != skill.id)
							Skill.selectedId = skill.id;
						else
							Game.pendingKey = -5;
					}
				graphics.setColor(themeColors[themeIndex][0]);
				graphics.drawRect(i15 - ScreenUtil.scrollX, i17 - ScreenUtil.scrollY, 17, 17);
				graphics.setColor(themeColors[themeIndex][2]);
				graphics.drawRect(i15 + 1 - ScreenUtil.scrollX, i17 + 1 - ScreenUtil.scrollY, 15, 15);
				
				// Icon sheets are loaded on first use and cached. A null load is retried on the
				// next paint.
				if (skillIcons[i11] == null)
					skillIcons[i11] = ScreenUtil.loadImage("/skillicon" + i11 + ".h");
				
				if (skillIcons[i11] != null)
				{	ScreenUtil.drawImageRegion(graphics, skillIcons[i11], i15 + 1 - ScreenUtil.scrollX, i17 + 1 - ScreenUtil.scrollY, (skill.id - 1 - i12) % 10 * 15, (skill.id - 1 - i12) / 10 * 15, 15, 15);
					
					// The overlay marks skills the player's count has not reached and that have no
					// level yet.
					if ((Game.localPlayer.count < skill.requiredLevel) && (skill.level <= 0))
						graphics.drawImage(frameImage, i15 + 1 - ScreenUtil.scrollX, i17 + 1 - ScreenUtil.scrollY, 0);
					
					ScreenUtil.drawNumber(graphics, skill.level, i15 + 2 - ScreenUtil.scrollX, i17 + 2 * 2 * 3 - ScreenUtil.scrollY, 16777215);
				}
			}
		} 
		
		drawActionPanel(graphics, frame, x, y, width, height, 0, false);

		graphics.setColor(themeColors[themeIndex][2]);
		graphics.fillRect(x + 8, y + ScreenUtil.lineHeight + 9 - 1 + i - ScreenUtil.fontHeight - 6, width - 8 * 2, ScreenUtil.fontHeight);
		
		int j8 = x + (width / 2 - 25);
		int j9 = y + ScreenUtil.lineHeight + 9 - 1 + i - ScreenUtil.fontHeight - 6 + 1;
		
		graphics.setColor(themeColors[themeIndex][6]);
		graphics.fillRect(j8, j9 + 2, 50, 10);
		graphics.setColor(themeColors[themeIndex][1]);
		graphics.drawLine(j8, j9 + 12, j8 + 50, j9 + 12);
		graphics.drawLine(j8 + 50, j9 + 2, j8 + 50, j9 + 12);
ScreenUtil.drawText(graphics, "修为", j8 - 4, j9, 24, 16777215);
ScreenUtil.drawNumber(graphics, PlayerStats.cultivation, j8 + 2, j9 + 6, 16776960);
		
		Skill selected = (Skill)Skill.list.elementAt(frame.activeListId);
		int strW = ScreenUtil.font.stringWidth(selected.name) + 20;
		int popH = ScreenUtil.lineHeight;
		int popX = j + frame.column * i3 + 20;
		int popY = k + frame.row * (2 * 2 * 5) - popH;
		// Keeps the name popup 12 px inside the right edge, in scrolled coordinates.
		if (popX - ScreenUtil.scrollX + strW > ScreenUtil.screenWidth - 12)
			popX = ScreenUtil.screenWidth - 12 - strW + ScreenUtil.scrollX;
		drawColoredFrame(graphics, frameImages[(themeIndex << 1) + 1], popX - ScreenUtil.scrollX, popY - ScreenUtil.scrollY, strW, popH, 1, 1);
ScreenUtil.drawText(graphics, selected.name, popX + 10 - ScreenUtil.scrollX, popY + (ScreenUtil.lineHeight - ScreenUtil.fontHeight) / 2 - ScreenUtil.scrollY, 0, 16777215);
ScreenUtil.drawSelectionBox(graphics, j + frame.column * i3 - ScreenUtil.scrollX, k + frame.row * (2 * 2 * 5) - ScreenUtil.scrollY, 17, 17, 0xFFFF00);
		
ScreenUtil.drawVerticalScrollbar(graphics, frame, j + i5, k, 3, m, i4, frame.row * (2 * 2 * 5));
ScreenUtil.drawHorizontalScrollbar(graphics, frame, j, k + m, i5, 3, i1 * (2 * 2 * 5), column * i3);
	}
	
	  public int selectedIndex;
	  public int count;
	  public int damage;
	  public int column;
	  public int row;
	  public int activeListId;
	  public int extraCount; 
        public ActionFrame parent;
	public Object data;
	public static Object sharedData = null;
	public static String titleText = "";
	public static String messageText = "";
	public static String infoText = "";
	  
	public static Vector allEntries = new Vector();
	  public int pointerX;
	  public int pointerY;
	  public int touchState;
	
		/**
		 * Per-instance soft-key labels. drawMessageTabs overwrites the first two.
		 */
		public String[] buttonLabels = { "查看", "确定", "返回" };

	public static int pendingAction = 0;
        public static Vector buyEntries = new Vector();

public static byte themeIndex = 3;

	public static final int[][] iconTable = {
	{ 1000, 179, 14, 181, 211, 182, 2, 180, 212 },
	{ 1000, -1, -1, -1, -1, -1, -1, 203, 223 },
	{ -1, -1, -1, -1, -1, -1, -1, -1, -1 },
    }; 

public static Image banner;
public static Image[] frameImages;
public static Image[] skillIcons;
public static Image frameImage;
public static Image[] tileImages;
}
