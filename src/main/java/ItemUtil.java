/*
 * Formats, colors and checks inventory items and builds their popup text. Each routine picks a
 * branch from an Item's category and decodes the packed char array in description: index 0 is the
 * required level, 1–4 secondary stats, 5–10 six main stats, 11–21 gem values and 22 the socket
 * count in its high byte. The last three chars hold the reinforcement and lock bytes, then current
 * and maximum durability. Display methods push lines into DrawUtil.popupArea in order. useItem
 * checks level, sect and the cooldown arrays on MainCanvas before queuing a request, and
 * refreshBadges drains two GameConst vectors into batched requests.
 */
import javax.microedition.lcdui.Graphics;

public final class ItemUtil {

	// ---- Stat name tables ----

	/** 宝石属性名 */
	public static final String gemAttrNames[] = {
			"Giới hạn máu", "Dame hoàn hảo", "Đánh", "Né tránh",
			"Tấn công", "Phòng thủ", "力量", "根骨", "慧心", "体魄", "身法"
	};

	/** 成长属性 */
	public static final String classStatNames[] = { "力量", "根骨", "慧心", "体魄", "身法" };

	/** 基础战斗属性 */
	public static final String combatStatNames[] = {
			"Giới hạn máu", "Dame hoàn hảo", "Đánh", "Né tránh",
			"Tấn công", "Phòng thủ"
	};

	/** 人物属性 */
	public static final String statNames[] = {
			"Giới hạn máu", "力量", "根骨", "慧心", "体魄", "身法"
	};

	/**
	 * Indexed in step with description[1..4]; gemAttrNames lines up with description[11..21], and
	 * combatStatNames or statNames with description[5..10], depending on whether the category is
	 * above 60.
	 */
	public static final String secondaryStatNames[] = {
			"Tấn công", "Phòng thủ", "Dame hoàn hảo", "Né tránh"
	};

        /**
         * Indexed by the low byte of description[length - 3], so that byte must stay within 0–3 or
         * the lookup throws.
         */
        public static final String lockStateNames[] = {"Không khóa","Gắn khi nhặt","Trang bị ràng buộc","Đã khóa"};

	/** 宝石颜色名 */
	public static String gemColorNames[] = { "红", "黄", "蓝", "绿", "?" };

	// ---- Static utility methods ----

	/** 添加空格 */
	public static String formatWithSpaces(int n) {
            StringBuffer sb = new StringBuffer();
            // The sign is written first and the digits are grouped from the magnitude, so -1234
            // becomes "-1 234".
            if (n < 0) { sb.append("-"); n = -n; }
            int s = Integer.toString(n).length();
            StringBuffer str = new StringBuffer(s);
            str.append(n);
            String s0 = str.toString();
            // Number of leading digits before the first space; 0 means the first group is a full
            // three digits.
            int buffer = s % 3;

            for (int i = 0; i < s; i++) {
                    if (i < buffer) {
                            ;
                    } else {
                            // Example n=1234567: s=7 and buffer=1, so spaces go before i=1 and
                            // i=4, giving "1 234 567"; for 123456, buffer=0 and the i>0 test keeps
                            // a space from leading, giving "123 456".
                            if (i > 0 && (i - buffer) % 3 == 0) sb.append(" ");
                    }
                    sb.append(s0.substring(i, i + 1));
            }
            return sb.toString();
	}

	/** 绘制道具图标 */
	public static void drawItemIcon(Graphics g, int x, int y, Item item) {
		// Only the low byte of rarity picks the icon, so the index is always 0–255.
		int iconIndex = item.rarity & 0xFF;
		EmojiPickerCanvas.drawIcon(g, iconIndex, x, y, null);
	}

	/** 装备能否升级*/
	public static boolean isUpgradable(Item item) {
            int atLength = 0;
		// Only categories 41–92 are equipment here, the same range compareItems and showItemInfo
		// use.
		if(item.category < 41 || item.category > 92) return false;
                else{
                    // The low byte of the third-from-last char is the lockStateNames index, so
                    // upgradable means that index equals 2; the char must also be non-zero.
                    if(item.description != null && (atLength = item.description.length)>0
				&& item.description[atLength - 3]!= (char)0 && (item.description[atLength - 3] & 0xFF) == 2) {
                        return true;
                    }
                    else{
                        return false;
                    }
                }
	}
        	/** 颜色分级 */
	public static String getColorByTag(String tag) {
		String color = "ffffff";
		// Branches are tested in order and the first substring match wins, so a tag holding two
		// markers takes the earlier color; with no match the result stays white.
		if (tag.indexOf("好汉的") != -1) {
			color = "40f651";
		} else if (tag.indexOf("Yoshio's") != -1 || tag.indexOf("破碎的") != -1
				|| tag.indexOf("崩坏的") != -1 || tag.indexOf("陈旧的") != -1) {
			color = "00ffff";
		} else if (tag.indexOf("侠客的") != -1) {
			color = "00a0e9";
		} else if (tag.indexOf("高手的") != -1 || tag.indexOf("Hoàn thành") != -1
				|| tag.indexOf("精致的") != -1 || tag.indexOf("完美的") != -1
				|| tag.indexOf("Không bình thường") != -1) {
			color = "eb40f6";
		} else if (tag.indexOf("宗师的") != -1) {
			color = "f69140";
		} else if (tag.indexOf("神秘的") != -1) {
			color = "f7ec34";
		}

		return color;
	}

	/** 装备tag分级：0普通,2紫色,3橙色,4黄色 */
	public static byte getTierByTag(String tag) {
            // Mirrors the last three color branches of getColorByTag (eb40f6, f69140, f7ec34); the
            // green and cyan tags fall to 0, and no branch yields 1.
            byte tier = 0;
		if (tag.indexOf("高手的") != -1 || tag.indexOf("Hoàn thành") != -1
				|| tag.indexOf("精致的") != -1 || tag.indexOf("完美的") != -1
				|| tag.indexOf("Không bình thường") != -1) {
			tier = 2;
		} else if (tag.indexOf("宗师的") != -1) {
			tier = 3;
		} else if (tag.indexOf("神秘的") != -1) {
			tier = 4;
		}
            return tier;
	}

	/** 获取道具类型名称 */
	private static String getTypeName(Item item) {

		String ret = "";
		byte type = item.category;

		if (type == 1) {
			ret = "Nguyên liệu";
		} else if (type == 2) {
			ret = "加血药";
		} else if (type == 3) {
			ret = "Uống vào sẽ hồi mana";
		} else if (type == 4) {
			ret = "食物";
		} else if (type == 16) {
			ret = "配方秘籍";
		} else if (type == 17) {
			ret = "特殊物品";
		} else if (type == 18) {
			ret = "Nhiệm vụ ghi";
		} else if (type == 19) {
			ret = "任务物品(可交易)";
		} else if (type == 20) {
			ret = "Đã khóa";
		} else if (type == 21) {
			ret = "Mall Props";
		} else if (type == 22) {
			ret = "请帖";
		} else if (type == 43 || type == 51) {
			ret = "Thiếu lâm(đặc biệt)";
		} else if (type == 44 || type == 52) {
			ret = "Tương Dương Wei";
		} else if (type == 45 || type == 53) {
			ret = "Làng Quifeng";
		} else if (type == 46 || type == 54) {
			ret = "Nhà mộ dung(Đặc biệt)";
		} else if (type == 55 || type == 56) {
			ret = "新手专用";
		} else if (type >= 41 && type <= 56) {
			ret = "Tổng thiết bị";
		} else if (type >= 61 && type <= 68) {
			ret = "Thiếu lâm";
		} else if (type >= 69 && type <= 76) {
			ret = "Tương dương ngụy";
		} else if (type >= 77 && type <= 84) {
			ret = "Làng Quifeng 2";
		} else if (type >= 85 && type <= 92) {
			ret = "Nhà mộ dung";
		}
		return ret;
	}

	/** 比较当前装备和待装备物品 */
	public static void compareItems(Item currentItem, Item item) {

		// The name lines for both items are added before the equipment check, so they appear even
		// when the comparison is refused.
		String titleName = getColorByTag(currentItem.name);

		DrawUtil.popupArea.setMessage("<颜色ff00ff>Trang thiết bị hiện tại");
		DrawUtil.popupArea.setText("<颜色" + titleName + ">" + currentItem.name);
		DrawUtil.popupArea.setText("<颜色ffffff>" + getTypeName(currentItem));

		titleName = getColorByTag(item.name);

		DrawUtil.popupArea.setText("<颜色ff00ff>So sánh các thiết bị");
		DrawUtil.popupArea.setText("<颜色" + titleName + ">" + item.name);
		DrawUtil.popupArea.setText("<颜色ffffff>" + getTypeName(item));

		// 用于显示比较的字符串
		String ret = "";

		// Both items must be equipment; otherwise only the refusal message follows the headers.
		if ((currentItem.category < 41 || currentItem.category > 92)
				|| (item.category < 41 || item.category > 92)) {
			DrawUtil.popupArea.setMessage("<颜色ff0000>不是装备无法比较！");
			return;
		}

		// With an empty or null description only the headers are shown; past this point the code
		// reads indices 0–21 and the last three, so each array needs at least 22 chars.
		if (currentItem.description == null || currentItem.description.length == 0
				|| item.description == null || item.description.length == 0) {
			return;
		}

		// level
		ret = "<颜色ffffff>Level" + ((int)currentItem.description[0] & 0xFFFF) + " >> " + ((int)item.description[0] & 0xFFFF);
		DrawUtil.popupArea.setText(ret);

		// 二级属性
		for (int i = 0; i < 4; ++i) {
			// A stat line is printed when either side is non-zero, so stats both items lack are
			// skipped.
			if (currentItem.description[i + 1] != (char)0 ||item.description[i + 1] != (char)0) {
				ret = secondaryStatNames[i] + " "
						+ ((int)currentItem.description[i + 1] & 0xFFFF) + " >> "
						+ ((int)item.description[i + 1] & 0xFFFF);
				DrawUtil.popupArea.setText(ret);
			}
		}

		// 六级属性
		if ((currentItem.category > 60 && item.category > 60)
				|| (currentItem.category <= 60 && item.category <= 60)) {
			for (int i = 0; i < 6; ++i) {
				if (currentItem.description[i + 5] != (char)0 || item.description[i + 5] != (char)0) {
					ret = "<颜色40f651>"
							+ (currentItem.category > 60 ? statNames[i]
									: combatStatNames[i]) + " "
							+ ((int)currentItem.description[i + 5] & 0xFFFF) + " >> "
							+ ((int)item.description[i + 5] & 0xFFFF);
					DrawUtil.popupArea.setText(ret);
				}
			}
		} else {
			// On mixed sides each item's stats get their own label and the other item is shown as
			// 0, so the same index can appear twice under different names.
			for (int i = 0; i < 6; ++i) {
				if (currentItem.description[i + 5] != (char)0) {
					ret = "<颜色40f651>"
							+ (currentItem.category > 60 ? statNames[i]
									: combatStatNames[i]) + " "
							+ ((int)currentItem.description[i + 5] & 0xFFFF) + " >> 0";
					DrawUtil.popupArea.setText(ret);
				}
				if (item.description[i + 5] != (char)0) {
					ret = "<颜色40f651>"
							+ (item.category > 60 ? statNames[i] : combatStatNames[i])
							+ " 0" + " >> "
							+ ((int)item.description[i + 5] & 0xFFFF);
					DrawUtil.popupArea.setText(ret);
				}
			}
		}

		// 强化属性
		for (int i = 0; i < 11; ++i) {
			// The 11 gem slots line up with gemAttrNames by index.
			if (currentItem.description[i + 11] != (char)0 || item.description[i + 11] != (char)0) {
				ret = "<颜色40f651>Đá quý"
						+ gemAttrNames[i]
						+ " "
						+ ((int)currentItem.description[i + 11] & 0xFFFF) + " >> "
						+ ((int)item.description[i + 11] & 0xFFFF);
				DrawUtil.popupArea.setText(ret);
			}
		}

		// Each item's trailing fields are read from its own length, so the two arrays may differ
		// in size.
		int atLength = currentItem.description.length;
		int bufLength = item.description.length;
		// 锁定和加固
		// 强化值 + 锁定信息
		if (currentItem.description[atLength - 3] != (char)0 || item.description[bufLength - 3] != (char)0) {

			// The high byte is the reinforcement level; the low byte picks the lock state on the
			// next line.
			ret = "<颜色ffffff>gia cố điểm" + (currentItem.description[atLength - 3] >> 8)
					+ " >> " + (item.description[bufLength - 3] >> 8);
			DrawUtil.popupArea.setText(ret);
                        ret = "<颜色ffffff>"
                            + (lockStateNames[currentItem.description[atLength - 3] & 0xff]) + " >> "
                            + (lockStateNames[item.description[bufLength - 3] & 0xff]);
                        DrawUtil.popupArea.setText(ret);
		}

		// 耐久
		ret = "<颜色ffffff>Durable"
				+ ((int)currentItem.description[atLength - 2] & 0xFFFF) + "/" + ((int)currentItem.description[atLength - 1] & 0xFFFF)
				+ " >> " + ((int)item.description[bufLength - 2] & 0xFFFF) + "/" + ((int)item.description[bufLength - 1] & 0xFFFF);
		DrawUtil.popupArea.setText(ret);
	}

	/** 显示道具信息
	 * @param equipType 0:装备,1:不能装备,-1:普通
	 * */
	public static void showItemInfo(int equipType, Item item) {
		String ret = "";

		String titleName = getColorByTag(item.name);

		if (equipType == -1) {
			DrawUtil.popupArea.setMessage("<颜色" + titleName + ">" + item.name);
		} else if (equipType == 0) {
			DrawUtil.popupArea.setMessage("<颜色ff00ff>Trang thiết bị hiện tại");
			DrawUtil.popupArea.setText("<颜色" + titleName + ">" + item.name);
		} else if (equipType == 1) {
			DrawUtil.popupArea.setText("<颜色ff00ff>không được trang bị");
			DrawUtil.popupArea.setText("<颜色" + titleName + ">" + item.name);
		}

		DrawUtil.popupArea.setText("<颜色ffffff>" + getTypeName(item));

		// Categories 2–3 show an effect value, 4 shows class stats and a duration, 41–92 show
		// equipment stats, and any other category shows its description chars as plain text.
		final byte itemType = item.category;
		final char[] attributes = item.description;

		// 显示价格
		if (itemType != 21) {
			ret = "Giá" + item.price;
			DrawUtil.popupArea.setText(ret);
		}

		if ((itemType >= 2 && itemType <= 4)
				|| (itemType >= 41 && itemType <= 92)) {

			if (attributes == null || attributes.length == 0)
				return;

			String color = "ffffff";
			// Same level test as useItem: red when the item's level is above
			// MainCanvas.player.npcState.
			if (((int)attributes[0] & 0xFFFF) > MainCanvas.player.npcState)
				color = "ff0000";
			// level
			ret = "<颜色" + color + ">等级  " + ((int)attributes[0] & 0xFFFF)
					+ "<颜色ffffff>";
			DrawUtil.popupArea.setText(ret);

			// For these branches ret is only built here and printed by the setText after the outer
			// if.
			if (itemType == 2 || itemType == 3) {
				// 药物效果
				ret = "效果  +" + ((int)attributes[1] & 0xFFFF);
			} else if (itemType == 4) {
				for (int i = 0; i < 5; ++i) {
					if (attributes[i + 1] != (char)0) {
						DrawUtil.popupArea.setText("<颜色55e947>"
								+ classStatNames[i] + " "
								+ ((int)attributes[i + 1] & 0xFFFF));
					}
				}
				// 有效时间
				ret = "<颜色fdf656>thời hạn" + ((int)attributes[6] & 0xFFFF);
			} else {
				// 二级属性
				for (int i = 0; i < 4; ++i) {
					if (attributes[i + 1] != (char)0) {
						DrawUtil.popupArea.setText(secondaryStatNames[i]
								+ " " + ((int)attributes[i + 1] & 0xFFFF));
					}
				}

				// 六级属性
				for (int i = 0; i < 6; ++i) {
					if (attributes[i + 5] != (char)0) {
						DrawUtil.popupArea.setText("<颜色40f651>"
								+ (itemType > 60 ? statNames[i]
										: combatStatNames[i]) + " "
								+ ((int)attributes[i + 5] & 0xFFFF));
					}
				}

				// Mount
				if(attributes[22] != (char)0) {
					// Only the high byte of description[22] counts sockets; the low byte is
					// ignored.
					int count = (int)attributes[22] >> 8;
					if(count>0) {
						String multiHole = "<颜色45f7f3>Mount / lỗ";
						int hole = 0;
						for(int i=0; i<11; ++i) {
							if(attributes[i + 11] != (char)0) {
								// Filled slots get a tag by gem color group, matching
								// getStatGroup. Example: count 3 with gems at indices 0 and 7
								// gives "<增效20><增效14><增效0>", because the loop below pads empty
								// sockets up to count.
								if(i==4 || i==5) multiHole += "<增效16>";
								else if(i==1 || i==3) multiHole += "<增效18>";
								else if(i==2 || i==0) multiHole += "<增效20>";
								else if(i>=6 && i<=10) multiHole += "<增效14>";
								hole++;
							}
						}
						for(int k=hole; k<count; ++k) {
							multiHole += "<增效0>";
						}
						if(multiHole != "") DrawUtil.popupArea.setText(multiHole);
					}
				}
				// 强化属性
				for (int i = 0; i < 11; ++i) {
					// Empty gem slots are skipped, and the prefix comes from gemColorNames through
					// getStatGroup.
					if (attributes[i + 11] == (char)0)
						continue;
					DrawUtil.popupArea.setText("<颜色40f651>"
							+ gemColorNames[getStatGroup(i)] + "宝石 "
							+ gemAttrNames[i] + " +"
							+ ((int)attributes[i + 11] & 0xFFFF));
				}

				int atLength = attributes.length;

				// 锁定和加固
			      // 强化值 + 锁定信息
					if (attributes[atLength - 3] != (char)0){
						int leveUp = (int)attributes[atLength - 3] >> 8;
						int biao1 = (int)attributes[atLength - 3] & 0xff;

						if (leveUp > 0) {
							DrawUtil.popupArea.setText("<颜色ffffff>"
									+ ("gia cố điểm"+ leveUp));
						}

						if(biao1 >= 0){
							DrawUtil.popupArea.setText("<颜色ffffff>"
									+ lockStateNames[biao1]);

						}}
				// The durability line is left in ret and printed last; it turns red when the
				// current value is 10 or less.
				if (((int)attributes[atLength - 2] & 0xFFFF) > 10) {
					ret = "<颜色ffffff>Durable"
							+ ((int)attributes[atLength - 2] & 0xFFFF)
							+ "/" + ((int)attributes[atLength - 1] & 0xFFFF);
				} else {
					ret = "<颜色ff0000>Durable"
							+ ((int)attributes[atLength - 2] & 0xFFFF)
							+ "/" + ((int)attributes[atLength - 1] & 0xFFFF);
				}
			}


		} else {
			if (attributes == null || attributes.length == 0)
				return;
			// For categories that are not medicine, food or equipment, the description chars are
			// shown directly as text.
			ret = new String(attributes);
		}

		DrawUtil.popupArea.setText(ret);
	}

	/** 使用道具 */
	public static boolean useItem(Item item) {
		boolean ret = true;
		final byte type = item.category;

		// 如果是装备，检测等级和门派
		if ((type >= 2 && type <= 4) || (type >= 41 && type <= 92)) {

			// Medicine, food and equipment are refused when their level is above npcState; this
			// reads description[0] without a null check.
			if (((int)item.description[0] & 0xFFFF) > MainCanvas.player.npcState) {
				MainCanvas.noticePanel.appendLine("等级不够！", 0xff0000);
				return false;
			}

			// Sect rule for 61–92: the block (type - 61) / 8 must equal flag - 2. For example,
			// type 70 is block 1 and needs flag 3.
			if (type >= 61) {
				int scb = (MainCanvas.player.getProfile().flag - 2);
				int type3 = (type - 61) / 8;
				if (scb != type3) {
					MainCanvas.noticePanel.appendLine("Đồ của phái khác", 0xff0000);
					return false;
				}
			} else if (type >= 51 && type <= 54) { // 特殊装备
				// Types 51–54 need flag type - 49 and types 43–46 need flag type - 41, so 43 and
				// 51 both need flag 2, the same as block 0 of 61–68.
				if (MainCanvas.player.getProfile().flag != (type - 49)) {
					MainCanvas.noticePanel.appendLine("Đồ của phái khác", 0xff0000);
					return false;
				}
			} else if (type >= 43 && type <= 46) { // 特殊装备
				if (MainCanvas.player.getProfile().flag != (type - 41)) {
					MainCanvas.noticePanel.appendLine("Đồ của phái khác", 0xff0000);
					return false;
				}
			}
		}

		// 如果是药物
		switch (type) {
			case 2: {
				if (type == 2) {

					// A potion is usable only while both cooldown entries match; decrementing
					// index 0 makes them differ, so further uses are refused until they match
					// again.
					if (MainCanvas.cooldownB[0] != MainCanvas.cooldownB[1]) {
						MainCanvas.noticePanel.appendLine("药品冷却中！", 0xff0000);
						return false;
					} else {
						MainCanvas.cooldownB[0] -= 1;
					}
				}
			}
			// Case 2 has no break and falls through here; the type == 3 guard skips the mana
			// cooldown for it, and both reach the same enqueue.
			case 3: {
				if (type == 3) {
					if(MainCanvas.cooldownC[0] != MainCanvas.cooldownC[1]) {
						MainCanvas.noticePanel.appendLine("药品冷却中！", 0xff0000);
						return false;
					}
					MainCanvas.cooldownC[0] -= 1;
				}

				MainCanvas.channel.enqueue(item, 78);
				return true;
			}
			// These categories are queued with no level or cooldown check beyond the one above.
			case 4: case 15: case 16: case 17: {
				MainCanvas.channel.enqueue(item, 78);
				return true;
			}

			case 21: { // 商城道具
				MainCanvas.postMessage(new int[] { 1, item.id }, 117);
				return true;
			}

			// Any other category returns true without sending anything, including equipment that
			// passed the checks.
			default: {
				return ret;
			}
		}
	}

	/** 刷新角标 */
	public static void refreshBadges() {

		// The size is read once and the vector is cleared only after every row has been copied;
		// each element must be an Object[] of Integer, Byte and Byte, or the casts throw.
		int leftBottom = GameConst.alerts.size();

		// rows { itemId, count, kind } (request 47) and { itemId, price } (request 94), as the writer takes them
		if (leftBottom > 0) {
			int[][] trades = new int[leftBottom][3];
			for (int i = 0; i < leftBottom; i++) {
				Object[] trade = (Object[]) GameConst.alerts.elementAt(i);
				trades[i][0] = ((Integer) trade[0]).intValue();
				trades[i][1] = ((Byte) trade[1]).byteValue();
				trades[i][2] = ((Byte) trade[2]).byteValue();
			}
			GameConst.alerts.removeAllElements();
			MainCanvas.postMessage(trades, 47);
		}

		int rightTop = GameConst.pendingActions.size();

		if (rightTop > 0) {
			// Each pending Item becomes one row of id and price, and the vector is emptied before
			// the batch is posted.
			int[][] changes = new int[rightTop][2];
			for (int i = 0; i < rightTop; i++) {
				Item item = (Item) GameConst.pendingActions.elementAt(i);
				changes[i][0] = item.id;
				changes[i][1] = item.price;
			}
			GameConst.pendingActions.removeAllElements();
			MainCanvas.postAction(changes, 94);
		}

	}

	// 属性序号对应的宝石颜色序号
	private static byte getStatGroup(int attrIndex) {
		// Maps a gem attribute index 0–10 to a gemColorNames index; only indices outside 0–10
		// reach the "?" entry at 4.
		if (attrIndex >= 6 && attrIndex <= 10) return 0;
		else if (attrIndex == 4 || attrIndex ==5) return 1;
		else if (attrIndex == 1 || attrIndex ==3) return 2;
		else if (attrIndex == 2 || attrIndex ==0) return 3;
		else return 4;
	}

}
