/*
 * Shows a full-screen grid of emotes cut from one sprite sheet, 6 per row in 15-pixel cells, and
 * appends a "[表情N]" tag to the owning input form's text field before returning to that form. The
 * key and pointer callbacks only store state (locationCursor, and the shared frame's pointer
 * position and touchState) and request a repaint; paint then hit-tests the pointer, acts on the
 * stored key and draws, so all input handling happens inside paint. The static drawRichText
 * renders a ChatWindow line containing <...> tags by drawing the plain text between tags and, for
 * each tag, an icon, item, number, box or styled text while advancing an x position. drawIcon and
 * drawIconStyled map a numeric icon id onto one of several sheets held by the shared ActionFrame.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//插入一个表情
public final class EmotePicker
		extends Canvas {
	/**
	 * Static, so it holds the form of the most recently constructed picker; paint reads and writes
	 * its text field and switches the display back to it.
	 */
	public static InputForm inputForm;
	public static final String emoteNames[] = new String[]{
		"害羞", "坏笑", "色色", "呲牙", "睡觉",
		"大哭", "生气", "呕吐", "难过", "可爱",
		"发困", "流汗", "疑问", "丢脸", "囧",
		"吃惊", "再见", "眩晕", "得意", "鲜花",
		"亲吻", "爱心", "心碎", "佩服", "鄙视",
		"握手", "胜利", "弱", "礼物", "蛋糕"
	};

	/**
	 * The 30 names above give 30, which decides the row count and the right and down movement
	 * limits in paint.
	 */
	public static final byte emoteCount = (byte) emoteNames.length;

	static {
		String[] categoryNames = new String[]{"金钱", "物品", "技能"};
	}

	/**
	 * Copied once at construction and used only to centre the panel; later screen-size changes are
	 * not picked up.
	 */
	public int screenWidth = UiRenderer.screenWidth;
	public int screenHeight = UiRenderer.screenHeight;

	/**
	 * 表情图片
	 */
	public static Image emoteSheet;

	/**
	 * Pixel position of the selected cell's top-left corner; the emote index is recovered from its
	 * offset to panelX/panelY, divided by 15.
	 */
	public int cursorX = 0;
	public int cursorY = 0;

	/**
	 * 表情库起始坐标
	 */
	public int panelX = 0;
	public int panelY = 0;

	/**
	 * Shared with every other user of this static; holds the pointer position and touchState that
	 * paint consumes, the soft-key labels and the icon sheets.
	 */
	public static final ActionFrame frame = new ActionFrame();

	/**
	 * numPage is the number of grid rows and pageNumber the emotes per row, used in paint as the
	 * row stride.
	 */
	public byte numPage = 0;
	public byte pageNumber = 0;

	public EmotePicker(InputForm dlg) {
		setFullScreenMode(true);
		inputForm = dlg;
		if (emoteCount <= 6) {//单页显示表情
			this.numPage = 1;
			this.pageNumber = emoteCount;
		} else {//每行显示6个表情
			this.pageNumber = 6;
			// For 30 emotes the remainder is 0, giving 5 rows; for 32 it would be 2, giving 6 rows
			// with a partial last row.
			int i = emoteCount % 6;
			if (i > 0)
				this.numPage = (byte) (emoteNames.length / 6 + 1);
			else
				this.numPage = (byte) (emoteNames.length / 6);
		}
		// Centres a 90-pixel-wide block (6 columns of 15); the vertical centring assumes 5 rows,
		// e.g. a 176x208 screen gives panelX 43 and panelY 66.
		this.panelX = (this.screenWidth - (6 * 15)) / 2;
		this.panelY = (this.screenHeight - (5 * 15)) / 2;
		//光标初始位于第一个表情
		this.cursorX = this.panelX;
		this.cursorY = this.panelY;
	}

	/**
	 * 以左上角为基准点，显示一个图标，每个图标固定宽15，高15
	 * 所有图标排列顺序为从左到右，从上到下的连续数字
	 */
	public static void drawIcon(Graphics g, int idx, int x, int y) {
		// The ranges 1-50, 51-80, 81-144, 145-208, 209-223 and 301-340 each select a sheet; ids
		// outside them, including 224-300 and values below 1, draw nothing.
		Image img = null;
		//在各个图标范围内
		int start_index = 0, device = 0;
		// Each test assigns the range's low bound to start_index before comparing, and && stops at
		// the first failed upper bound, so start_index ends as the low bound of the matching range
		// (e.g. idx 100 leaves it at 81).
		if ((idx >= (start_index = 1)) && (idx <= (device = 50)))
			img = frame.bgImage;
		else if ((idx >= (start_index = 51)) && (idx <= (device = 80)))
			img = frame.iconSheet51;
		else if ((idx >= (start_index = 81)) && (idx <= (device = 144)))
			img = frame.iconSheet81;
		else if ((idx >= (start_index = 145)) && (idx <= (device = 208)))
			img = frame.iconSheet145;
		else if ((idx >= (start_index = 209)) && (idx <= (device = 223)))
			img = frame.iconSheet209;
		else if ((idx >= (start_index = 301)) && (idx <= (device = 340))) {
			// Skill icons come in sheets of 10, loaded on first use; idx 325 gives page 2,
			// start_index 321 and the file "/skillicon2.h".
			int page = (idx - 301) / 10;
			if (page < 0) {
				return;
			}
			start_index = 301 + 10 * page;
			if (ActionFrame.skillIcons[page] == null) {
				ActionFrame.skillIcons[page] = UiRenderer.loadImage("/skillicon" + page + ".h");
			}
			img = ActionFrame.skillIcons[page];
		} else
			return;

		// A sheet that is not loaded, or failed to load, leaves the slot blank.
		if (img == null)
			return;
		// Columns per row default to the sheet width in 15-pixel cells; the two cases below
		// override it with fixed widths.
		int col_count = img.getWidth() / 15;
		/**
		 * 图片的下标是连续的，实际的下标是不连续的
		 */
		int real_index = idx;
		if ((idx >= 301) && (idx <= 340)) {
			col_count = 10;
		} else if (idx >= 81 && idx <= 208) {
			col_count = 8;
			// With r = (idx-81)%8, each run of 8 ids collapses onto columns 0..4 as
			// 0,1,1,2,2,3,3,4; e.g. idx 84 (r 3) becomes 83, drawn from column 2, and idx 88 (r 7)
			// becomes 85, column 4. Since 145-81 is a multiple of 8, the second sheet's rows line
			// up the same way.
			real_index = idx - (idx - 81) % 8 + (((idx - 81) % 8) + 1) / 2;
		}

		// Source cell is ((real-start) % cols, (real-start) / cols) times 15; e.g. idx 325 with 10
		// columns reads from (60, 0).
		UiRenderer.drawTile(g, img,
				x, y,
				(real_index - start_index) % col_count * 15, (real_index - start_index) / col_count * 15,
				15, 15);
	}

	/**
	 * 带背景色的裁剪
	 */
	private static void drawIconStyled(Graphics g, int idx, int x, int y, ChatWindow dialog) {
		// Same id-to-sheet mapping and cell arithmetic as drawIcon, but draws through
		// drawImageClipped with the ChatWindow so the icon is clipped to that dialog; drawRichText
		// uses it for 图片 tags when bClip is set.
		Image img = null;
		//在各个图标范围内
		int start_index = 0, device = 0;
		if ((idx >= (start_index = 1)) && (idx <= (device = 50)))
			img = frame.bgImage;
		else if ((idx >= (start_index = 51)) && (idx <= (device = 80)))
			img = frame.iconSheet51;
		else if ((idx >= (start_index = 81)) && (idx <= (device = 144)))
			img = frame.iconSheet81;
		else if ((idx >= (start_index = 145)) && (idx <= (device = 208)))
			img = frame.iconSheet145;
		else if ((idx >= (start_index = 209)) && (idx <= (device = 223)))
			img = frame.iconSheet209;
		else if ((idx >= (start_index = 301)) && (idx <= (device = 340))) {
			int page = (idx - 301) / 10;
			if (page < 0) {
				return;
			}
			start_index = 301 + 10 * page;
			if (frame.skillIcons[page] == null) {
				frame.skillIcons[page] = UiRenderer.loadImage("/skillicon" + page + ".h");
			}
			img = frame.skillIcons[page];
		} else
			return;

		if (img == null)
			return;
		int col_count = img.getWidth() / 15;
		/**
		 * 图片的下标是连续的，实际的下标是不连续的
		 */
		int real_index = idx;
		if ((idx >= 301) && (idx <= 340)) {
			col_count = 10;
		} else if (idx >= 81 && idx <= 208) {
			col_count = 8;
			real_index = idx - (idx - 81) % 8 + (((idx - 81) % 8) + 1) / 2;
		}

		UiRenderer.drawImageClipped(g, img,
				x, y,
				(real_index - start_index) % col_count * 15, (real_index - start_index) / col_count * 15,
				15, 15, 0,
				dialog);
	}

	/**
	 * The whole body sits in a try that swallows every exception, so a malformed number, a missing
	 * separator or a 21st tag (the arrays hold 20) silently ends drawing for the rest of the line.
	 */
	public static void drawRichText(Graphics g, String str, int x, int y, ChatWindow dialog, boolean bClip) {
		try {
			int starPos = 0, endPos = 0, count = 0;
			int tagStarPos[] = new int[20];
			String tmpTags[] = new String[20];
			endPos = starPos = -1;
			//将字符串所有<>的标签先找出来
			for (; ; ) {
				// Each tag runs from a '<' to the next '>'; a '<' with no closing '>' stops the
				// scan, so that '<' and what follows it are drawn as plain text.
				starPos = str.indexOf("<", endPos + 1);
				if (starPos < 0)
					break;
				endPos = str.indexOf(">", starPos + 1);
				if (endPos < 0)
					break;
				tagStarPos[count] = starPos;
				tmpTags[count] = str.substring(starPos, endPos + 1);
				count++;
			}
			// Text y is shifted up by the dialog baseline plus 2, the same offset the per-segment
			// text below uses.
			if (count == 0) {	//没有特殊标签
				g.setColor(dialog.textColor);
				g.drawString(str, x, y - dialog.baseline + 2, 0);
				return;
			}
			//记录所有<>的标签之间的文本
			String tmpStr[] = new String[count + 1];
			// Segment 0 precedes the first tag, segment i lies between tags i-1 and i, and the
			// last follows the final tag; e.g. "a<表情3>b" yields tags ["<表情3>"] and segments
			// ["a","b"].
			tmpStr[0] = str.substring(0, tagStarPos[0]);
			for (byte i = 1; i < count; i++) {
				tmpStr[i] = str.substring(tagStarPos[i - 1] + tmpTags[i - 1].length(), tagStarPos[i]);
			}
			tmpStr[count] = str.substring(tagStarPos[count - 1] + tmpTags[count - 1].length(), str.length());

			int real_x = x;
			// Iteration j draws segment j and then tag j; the final iteration, j == count, has no
			// tag and stops at the continue.
			gj_out:
			for (byte j = 0; j < count + 1; j++) {
				//绘制<>之间的文本
				int textWidth = UiRenderer.font.stringWidth(tmpStr[j]);

				g.setColor(dialog.textColor);
				g.drawString(tmpStr[j], real_x, y - dialog.baseline + 2, 0);

				real_x += textWidth;

				//确保格式有效
				if (j >= count || tmpTags[j].indexOf("<") < 0 || tmpTags[j].indexOf(">") < 0)
					continue;

				int tagStart = tmpTags[j].indexOf("<");
				int tagEnd = tmpTags[j].indexOf(">");
				// A tag shorter than 4 characters ends the whole line with return, so no later
				// text or tag is drawn.
				if (tmpTags[j].substring(tagStart, tagEnd + 1).length() < 4)	//标签是 <...> 所以最少4个字符
					return;
				//表情解析
				String cmd;
				// cmd is the two characters after '<', and payloads start at index 3; e.g. "<表情8>"
				// draws the sheet cell at (8%6, 8/6) = source (30, 15).
				if ((cmd = tmpTags[j].substring(1, 3)).equals("表情")) {

					//继续解析表情编号
					int idx = Integer.parseInt(tmpTags[j].substring(3, tmpTags[j].length() - 1));
					// Clipped drawing offsets y by the baseline like text; unclipped drawing
					// centres the 15-pixel icon on the row from y directly.
					if (bClip) {
						UiRenderer.drawImageClipped(g, EmotePicker.emoteSheet,
								real_x, y - dialog.baseline + (dialog.rowHeight - 15) / 2,
								idx % 6 * 15, idx / 6 * 15,
								15, 15, 0, dialog);
					} else {
						UiRenderer.drawTile(g, emoteSheet,
								real_x, y + (dialog.rowHeight - 15) / 2,
								idx % 6 * 15, idx / 6 * 15,
								15, 15);
					}
					// Icon tags advance by a fixed 20 pixels, leaving a 5-pixel gap after the
					// 15-pixel icon.
					real_x += 20;
				}
				//图标，格式为 图标值
				else if (cmd.equals("图标")) {
					int idx = Integer.parseInt(tmpTags[j].substring(3, tmpTags[j].length() - 1));
					drawIcon(g, idx, real_x,
							y + (dialog.rowHeight - 15) / 2);
					real_x += 20;
				}
				//物品
				//格式为 物品编号数量数量值
				else if (cmd.equals("物品")) {
					int id, amount;
					int splitIdx = tmpTags[j].indexOf("数量");
					// "<物品12数量3>" gives id 12 and amount 3; the result of findById is drawn
					// without a null check, so an unknown id throws and ends the line.
					id = Integer.parseInt(tmpTags[j].substring(3, splitIdx));
					Item item = Item.findById(id);
					item.draw(g, real_x, y + (dialog.rowHeight - 15) / 2);
					amount = Integer.parseInt(tmpTags[j].substring(splitIdx + 2, tmpTags[j].length() - 1));

					if (amount > 0) //大于0才显示
						UiRenderer.drawSignedNumber(g, amount, real_x + 20 - 8, y + (dialog.rowHeight - 4) / 2, 0xffff00);
					real_x += 20;
				}
				//图片
				//格式为 图片,图标值
				else if (cmd.equals("图片")) {
					int s1 = tmpTags[j].indexOf(",");
					int idx = Integer.parseInt(tmpTags[j].substring(s1 + 1, tmpTags[j].length() - 1));
					if (bClip) {
						drawIconStyled(g, idx, real_x,
								y - dialog.baseline + (dialog.rowHeight - 15) / 2, dialog);
					} else {
						drawIcon(g, idx, real_x,
								y + (dialog.rowHeight - 15) / 2);
					}
					real_x += 20;
				}
				//验证图标
				//格式为 验证
				else if (cmd.equals("验证")) {
					// Draws the shared avatar image vertically centred on the row and reserves 100
					// pixels.
					g.drawImage(ActionFrame.avatar, real_x,
							y + (dialog.rowHeight - ActionFrame.avatar.getHeight()) / 2, 0);
					real_x += 100;
				}
				//商品
				//格式为  商品V数量数量值
				else if (cmd.equals("商品")) {
					int s1 = tmpTags[j].indexOf("数量");
					// The letter at index 3 picks the source list and the number up to 数量 its
					// index; e.g. "<商品G2数量5>" draws element 2 of bagItems with amount 5. An
					// unrecognised letter leaves item2 null, so only the amount is drawn.
					String itemType = tmpTags[j].substring(3, 4);
					int idx = Integer.parseInt(tmpTags[j].substring(4, s1));
					Item item2 = null;
					Vector data;
					//缓存
					if (itemType.equals("V")) {
						data = ((Vector) Item.cacheEntries);
						item2 = ((Record) data.elementAt(idx)).item;
					}
					//包裹
					else if (itemType.equals("G")) {
						data = ((Vector) Item.bagItems);
						item2 = ((Record) data.elementAt(idx)).item;
					}
					//装备
					else if (itemType.equals("S")) {
						data = ((Vector) Item.inventory);
						item2 = ((Record) data.elementAt(idx)).item;
					}
					//仓库
					else if (itemType.equals("M")) {
						data = ((Vector) Item.warehouseItems);
						item2 = ((Record) data.elementAt(idx)).item;
					}
					//交易
					else if (itemType.equals("B")) {
						data = ((Vector) Item.tradeItems);
						item2 = ((Record) data.elementAt(idx)).item;
					}
					//npc
					else if (itemType.equals("N")) {
						// N reads the data of the current frame's parent's parent, which must then
						// be a Vector of Record entries.
						data = ((Vector) (ActionFrame.current.parent.parent.data));
						item2 = ((Record) data.elementAt(idx)).item;
					}
					if (item2 != null)
						item2.draw(g, real_x,
								y + (dialog.rowHeight - 15) / 2);
					int amount = Integer.parseInt(tmpTags[j].substring(s1 + 2, tmpTags[j].length() - 1));
					if (amount > 0) //大于0才显示
						UiRenderer.drawSignedNumber(g, amount, real_x + 20 - 8, y + (dialog.rowHeight - 4) / 2, 0xffff00);
					real_x += 20;
				}
				//增效
				else if (cmd.equals("增效")) {
					drawIcon(g, Integer.parseInt(tmpTags[j].substring(3, tmpTags[j].length() - 1)), real_x,
							y + (dialog.rowHeight - 15) / 2);
					// A 15x15 outer frame in theme colour 1 and a 13x13 inner frame in theme
					// colour 2 are drawn over the icon; advance is 16, not 20.
					g.setColor(ActionFrame.themeColors[ActionFrame.themeIndex][1]);
					g.drawRect(real_x,
							y + (dialog.rowHeight - 15) / 2, 15, 15);
					g.setColor(ActionFrame.themeColors[ActionFrame.themeIndex][2]);
					g.drawRect(real_x + 1,
							y + (dialog.rowHeight - 15) / 2 + 1, 13, 13);
					real_x += 16;
				} else if (cmd.equals("包裹")) {
					// Always draws id 209, the first cell of the 209-223 sheet.
					int idx = 209;
					drawIcon(g, idx, real_x,
							y + (dialog.rowHeight - 15) / 2);
					real_x += 20;
				}
				//数量显示
				//格式为 数量值
				else if (cmd.equals("数量")) {
					String s = tmpTags[j].substring(3, tmpTags[j].length() - 1);
					UiRenderer.drawSignedNumber(g, Integer.parseInt(s), real_x,
							y + (dialog.rowHeight - 4) / 2, 0xffffff);
					// Advance is 4 pixels per payload character, e.g. "-12" moves 12 pixels.
					real_x += 4 * s.length();
				}
				//差值
				//格式为 差值m,n
				else if (cmd.equals("差值")) {
					String s = tmpTags[j].substring(3, tmpTags[j].length() - 1);
					int start = s.indexOf(",");
					String mStr = s.substring(0, start);
					String nStr = s.substring(start + 1, s.length());
					// "<差值3,10>" passes m 3 and n 10; advance is 4 pixels per payload character,
					// 16 here.
					int m = Integer.parseInt(mStr), n = Integer.parseInt(nStr);
					UiRenderer.drawScrollerH(g, real_x, y + (dialog.rowHeight - 4) / 2,
							m, n, 0xffffff);
					real_x += 4 * s.length();
				}
				//角色
				//格式为 角色名称,...
				else if (cmd.equals("角色")) {
					int s1 = tmpTags[j].indexOf(",");
					// Only the text before the first comma is shown; the rest of the payload is
					// ignored, and a tag without a comma throws.
					String s = tmpTags[j].substring(3, s1);
					g.setColor(dialog.textColor);
					int width = UiRenderer.font.stringWidth(s);
					g.drawString(s, real_x, y - dialog.baseline + 2, 0);
					real_x += width;
				} else if (cmd.equals("网址")) {
					//网址，带下划线的文字
					//格式为 网址web或wap网址
					String s = tmpTags[j].substring(3, tmpTags[j].length() - 1);
					int width = UiRenderer.font.stringWidth(s);
					g.setColor(dialog.textColor);
					// Unlike the other text, this y is not baseline-adjusted; the underline spans
					// the text width at y plus the font height.
					g.drawString(s, real_x, y + 2, 0);
					g.drawLine(real_x, y + UiRenderer.fontHeight,
							real_x + width, y + UiRenderer.fontHeight);
					real_x += width;
				}
				//划线
				//格式为 线框宽度,竖线数,竖线位置,竖线位置...
				else if (cmd.equals("线框")) {
					int width = 0;
					int i = tmpTags[j].indexOf(",");
					int k = tmpTags[j].indexOf(",", i + 1);
					String tmp = tmpTags[j].substring(3, i);
					width = Integer.parseInt(tmp);
					// "<线框100,2,30,60,>" draws a 100-wide, row-high rectangle, then vertical lines
					// at offsets 30 and 60; every position needs a trailing comma or the search
					// returns -1 and the substring throws. real_x is not advanced.
					int num = Integer.parseInt(tmpTags[j].substring(i + 1, k));
					g.setColor(dialog.textColor);
					g.drawRect(real_x, y, width, dialog.rowHeight);
					for (int m = 0; m < num; m++) {
						int i1 = tmpTags[j].indexOf(",", k + 1);
						tmp = tmpTags[j].substring(k + 1, i1);
						k = i1;
						width = Integer.parseInt(tmp);
						g.drawLine(real_x + width, y, real_x + width, y + dialog.rowHeight);
					}
				}
				//确定
				//格式为 确定显示文字编号，末尾的数字不显示
				else if (cmd.equals("确定")) {

					String s = "";
					//从后面往前检测
					int i;
					// Scans back from the character before '>' over trailing digits; for
					// "<确定好的12>" i stops at 5 and the label is "好的", and for "<确定12>" it stops at
					// 3, giving an empty label.
					char ch = tmpTags[j].charAt((i = tmpTags[j].length() - 1) - 1);
					while ((ch >= '0' && ch <= '9')) {
						i--;
						if (i - 1 < 0)//检测到字符串的开头
						{
							ch = 0;
							break;
						}
						ch = tmpTags[j].charAt(i - 1);
					}
					s = tmpTags[j].substring(3, i);

					if (s.equals("")) //没有文字时显示"确定"
						s = cmd;
					g.setColor(0xffff00);
					g.drawString(s, real_x, y + 2, 0);
					real_x += UiRenderer.font.stringWidth(s);
				}
				//寻路
				//格式为 寻路显示文字,...
				else if (cmd.equals("寻路")) {
					// Only the text before the first comma is drawn, in yellow; a tag without a
					// comma throws.
					int gap = tmpTags[j].indexOf(",");
					String str1 = tmpTags[j].substring(3, gap);
					g.setColor(0xffff00);
					g.drawString(str1, real_x, y + 2, 0);
					real_x += UiRenderer.font.stringWidth(str1);
				}
				//输入
				//格式为 输入类型值
				else if (cmd.equals("输入")) {
					g.setColor(ActionFrame.themeColors[ActionFrame.themeIndex][0]);
					// The field is always a 102 by fontHeight+1 box in theme colour 0 with a black
					// outline, and real_x always advances 102 whether or not it has content.
					int minW = 17 * 6;
					int minH = UiRenderer.fontHeight + 1;
					g.fillRect(real_x, y + 2 - 1, minW, minH);

					g.setColor(0x000000);
					g.drawRect(real_x, y + 2 - 1, minW, minH);

					// Content is drawn only when the payload after 输入 is longer than two
					// characters; its first two characters choose the kind.
					if (3 + 2 < tmpTags[j].length() - 1) {
						String tag = tmpTags[j].substring(3, 5);
						//物品
						if (tag.equals("物品")) {
							int idx = tmpTags[j].indexOf("数量");
							int id = Integer.parseInt(tmpTags[j].substring(5, idx));

							Item item3 = Item.findById(id);
							item3.draw(g, real_x + 2,
									y + (dialog.rowHeight - 15) / 2);
							int amount = Integer.parseInt(tmpTags[j].substring(idx + 2, tmpTags[j].length() - 1));

							if (amount > 0) //大于0才显示
								UiRenderer.drawSignedNumber(g, amount, real_x + 20 - 8, y + (dialog.rowHeight - 4) / 2, 0xFFFF00);
						}
						//文字
						else if (tag.equals("文字")
								|| tag.equals("数字")) {
							//文字或数字
							String text = tmpTags[j].substring(5, tmpTags[j].length() - 1);
							int devWidth = 0;
							// Text longer than 8 characters is cut to 8 and followed by "...".
							if (text.length() > (devWidth = 8))
								text = text.substring(0, devWidth) + "...";
							g.setColor(dialog.textColor);
							g.drawString(text, real_x + 2, y + 2, 0);
						}
					}
					real_x += 6 * 17;
				}
				//间隔
				//格式为 间隔值
				else if (cmd.equals("间隔")) {
					String s = tmpTags[j].substring(3, tmpTags[j].length() - 1);
					// 间隔 shifts relative to the current position, while 定位 below sets an absolute
					// offset from the line's start x.
					real_x += Integer.parseInt(s);
				} else if (cmd.equals("定位")) {
					//格式为 定位值
					String s = tmpTags[j].substring(3, tmpTags[j].length() - 1);

					real_x = x + Integer.parseInt(s);
				} else if (cmd.equals("选择")) {
					//选择
					//格式为 选择状态(0, 1)
					String s = tmpTags[j].substring(3, tmpTags[j].length() - 1);

					// A 10x10 checkbox; the value 1 adds the yellow fill and inner square, any
					// other value draws it empty.
					int idx = Integer.parseInt(s);
					int w = 10, h = 10;
					g.setColor(ActionFrame.themeColors[ActionFrame.themeIndex][1]);
					g.drawRect(real_x,
							y + (dialog.rowHeight - h) / 2, w, h);
					g.setColor(0x000000);
					g.drawRect(real_x + 1,
							y + (dialog.rowHeight - h) / 2 + 1, w - 2, h - 2);
					if (idx == 1) {
						g.setColor(0xE9FF00);
						g.fillRect(real_x + 2,
								y + (dialog.rowHeight - h) / 2 + 2, w - 3, h - 3);
						g.setColor(0x000000);
						g.drawRect(real_x + 3,
								y + (dialog.rowHeight - h) / 2 + 3, w - 6, h - 6);
					}
					real_x += 20;
				}
				//自己
				//格式为 自己
				else if (cmd.equals("自己")) {
					g.setColor(0xffff00);
					// Draws the local player's name in yellow; a 2-pixel indent is drawn but not
					// added to the advance.
					g.drawString(GameCanvas.localPlayer.name, real_x + 2, y + 2, 0);
					real_x += UiRenderer.font.stringWidth(GameCanvas.localPlayer.name);
				}
				//颜色改变
				//格式为 颜色字体颜色值(16进制，如FFFFFF)
				else if (cmd.equals("颜色")) {
					String s = tmpTags[j].substring(3, tmpTags[j].length() - 1);
					try {
						int rgb = Integer.parseInt(s, 16);
						// Stores the colour on the dialog itself, so it applies to all later
						// segments and persists into later calls with the same dialog; an invalid
						// hex value leaves the colour unchanged.
						dialog.textColor = rgb;
					} catch (Exception e) {
						continue;
					}

				} else {
					// An unknown tag is drawn literally, brackets included.
					g.setColor(dialog.textColor);
					int width = UiRenderer.font.stringWidth(tmpTags[j]);
					g.drawString(tmpTags[j], real_x + 2, y - dialog.baseline + 2, 0);
					real_x += width;
				}
			}
		} catch (Exception s) {
		}
	}

	public final void paint(Graphics g) {
		for (byte t = 0; t < numPage; t++) {
			// The grid hit-test runs before drawing: touchState 1 (press or drag) moves the cursor
			// to the touched cell, and 2 (release) sets locationCursor to -5 so the switch below
			// inserts in this same paint. Resetting touchState to 0 makes each pointer event act
			// once.
			for (byte i = 0; i < 6 && pageNumber * t + i < emoteCount; i++) {
				if (UiRenderer.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, this.panelX + i * 15, this.panelY + t * 15, 15, 15)) {
					if (frame.touchState == 1) {
						this.cursorX = this.panelX + i * 15;
						this.cursorY = this.panelY + t * 15;

						this.frame.touchState = 0;        //单击
					} else if (this.frame.touchState == 2) {
						frame.touchState = 0;
						locationCursor = -5;
					}
				}
			}
		}
		// The bottom bar splits into halves: pressing the left half inserts (-5) and the right
		// half returns (-7).
		if (UiRenderer.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, 0,
				UiRenderer.screenHeight - 9 - UiRenderer.lineHeight, UiRenderer.screenWidth / 2, UiRenderer.lineHeight)) {
			if (frame.touchState == 1) {
				frame.touchState = 0;

				locationCursor = -5;
			}
		} else if (UiRenderer.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, UiRenderer.screenWidth / 2,
				UiRenderer.screenHeight - 9 - UiRenderer.lineHeight, UiRenderer.screenWidth / 2, UiRenderer.lineHeight)) {
			if (frame.touchState == 1) {
				frame.touchState = 0;

				locationCursor = -7;
			}
		}
		int x, y;
		// The title is written into the shared label array; labels 1 and 2 are drawn as they
		// already stand in the frame.
		frame.buttonLabels[0] = "插入表情";
		ActionFrame.drawWindowFrame(g, ActionFrame.current, 0, 0, UiRenderer.screenWidth, UiRenderer.screenHeight, true);

		//标题
		x = UiRenderer.screenWidth / 2;
		y = 9 + (UiRenderer.lineHeight - UiRenderer.fontHeight) / 2;

		UiRenderer.drawOutlinedText(g, frame.buttonLabels[0], x, y, Graphics.HCENTER | Graphics.TOP, 0xffff00);

		//按钮两个
		y = UiRenderer.screenHeight - 9 - UiRenderer.lineHeight + (UiRenderer.lineHeight - UiRenderer.fontHeight) / 2;
		UiRenderer.drawOutlinedText(g, frame.buttonLabels[1], 15, y, 0, 0xffff00);
		x = UiRenderer.screenWidth - 15;
		UiRenderer.drawOutlinedText(g, frame.buttonLabels[2], x, y, Graphics.RIGHT | Graphics.TOP, 0xffff00);

		//表情
		g.drawImage(emoteSheet,
				panelX, panelY, 0);

		// locationCursor holds the raw key code from keyPressed, or a code set by the pointer
		// checks above; each repaint while it is set acts on it again.
		switch (locationCursor) {
			case -7: {//右软键，返回输入框
				GameCanvas.display.setCurrent(this.inputForm);
				break;
			}
			case -6:
			case -5: {//插入所选表情
				// The index is row*6 + column, e.g. a cursor at panelX+30, panelY+15 appends
				// "[表情8]"; the text changes only if it still fits the field's maximum size, but
				// the form is shown either way.
				String s = this.inputForm.inputField.getString() + "[表情" + ((this.cursorY - this.panelY) / 15 * 6 + (this.cursorX - this.panelX) / 15) + "]";
				if (s.length() <= this.inputForm.inputField.getMaxSize())
					this.inputForm.inputField.setString(s);
				GameCanvas.display.setCurrent(this.inputForm);
				break;
			}
			case -3: {//左方向键
				if (this.cursorX > this.panelX) {
					this.cursorX -= 15;
				}
				break;
			}
			case -4: {//右方向
				// With fewer than 6 emotes the limit is the last one; full rows allow columns 0..5
				// (panelX+75), and a partial last row stops at column remainder-1, e.g. 32 emotes
				// allow columns 0..1 on row 5.
				if (this.emoteCount < 6) {//全部有效项在一行上
					if (this.cursorX < this.panelX + ((this.emoteCount - 1) * 15))
						this.cursorX += 15;
				} else {//有效项目在多行上
					if (this.emoteCount % 6 > 0) {//有效项目不是6的整数倍
						if (this.cursorY < this.panelY + ((this.numPage - 1) * 15)) {
							if (this.cursorX < this.panelX + 75)
								this.cursorX += 15;
						} else {
							if (this.cursorX < this.panelX + ((this.emoteCount % 6 - 1) * 15))
								this.cursorX += 15;
						}
					} else {//有效项目是6的整数倍
						if (this.cursorX < this.panelX + 75)
							this.cursorX += 15;
					}
				}
				break;
			}
			case -2: {//下方向
				if (this.cursorY < this.panelY + 15 * (this.numPage - 1)) {
					// Moves down only when the cell below exists: with 32 emotes, row 4 column 3
					// gives 6*5+3 = 33, not less than 32, so the cursor stays.
					if (6 * ((this.cursorY - this.panelY) / 15 + 1) + (this.cursorX - this.panelX) / 15 < this.emoteCount)
						this.cursorY += 15;
				}
				break;
			}
			case -1: {//上方向
				if (this.cursorY > this.panelY) {
					this.cursorY -= 15;
				}
				break;
			}
			default:
				break;
		}
		UiRenderer.drawCornerMarks(g, this.cursorX, this.cursorY, 15, 15, 0x00FF00);
	}

	/**
	 * Set by keyPressed and the pointer checks in paint; cleared only by keyReleased.
	 */
	public int locationCursor; //按键

	public final void keyPressed(int keyCode) {
		locationCursor = keyCode;
		this.repaint();
	}


	/**
	 * Clears the pending key without repainting, so nothing changes on screen until the next
	 * paint.
	 */
	public final void keyReleased(int i) {
		locationCursor = 0;
	}

	/**
	 * Dragging counts as a press, so sliding over a cell moves the cursor on repaint.
	 */
	public final void pointerDragged(int x, int y) {
		if (this.frame == null)
			return;
		this.frame.pointerX = x;
		this.frame.pointerY = y;
		this.frame.touchState = 1;//移动
		this.repaint();
	}

	public final void pointerPressed(int x, int y) {
		if (this.frame == null)
			return;
		// Besides the pointer position, the press point is copied into the frame's pressX and
		// savedState.
		this.frame.pointerX = frame.pressX = x;
		this.frame.pointerY = frame.savedState = y;
		this.frame.touchState = 1;
		this.repaint();
	}

	public final void pointerReleased(int x, int y) {
		if (this.frame == null)
			return;

		this.frame.pointerX = frame.pressX = x;
		this.frame.pointerY = frame.savedState = y;
		// State 2 marks a release; over a grid cell paint turns it into an insert of the selected
		// emote.
		this.frame.touchState = 2;
		this.repaint();
	}
}
