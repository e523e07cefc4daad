/*
 * Carries out menu and shortcut actions for a stack of UI frames. The static `current` is the top
 * frame, and `closeCurrent` pops it back to its `parent`. `performAction` sends each action id to
 * one of three paths: ids of 1000 and above go to a single skill cast or a combo queue, a few ids
 * have fixed handlers, and any other id opens and rebuilds a menu. Skill casting goes through
 * `canCastSkill`, which can start a walk toward the target instead of allowing the cast. Cooldowns
 * are two-element arrays that are ready when both elements are equal; decrementing the first
 * element starts the cooldown. Inventory changes are recorded in `itemRequests`.
 */
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ActionFrame {
	public boolean captionIsPrefix = false;
	public short kind;
	public int selection;
	public int column;
	public int cursor;
	public int step;
	public int scrollX;
	public int scrollY;
	public int timer;
	public ActionFrame parent;
	public Object value;
	/**
	 * Top of the frame chain; `closeCurrent` replaces it with its parent, and the item methods
	 * read selections from it.
	 */
	public static ActionFrame current;
	/**
	 * Text scanned by `parseItemCommand` for its two two-character markers.
	 */
	public static String commandText = "";
	public int tag;
	/**
	 * Kept in range of `UiRenderer.channelUnread` by `wrapIndex` in `switchChannel`.
	 */
	public static int activeChannel;
	/**
	 * `switchChannel` shifts the old value into `previousNotice` before storing a new one.
	 */
	public static Notice latestNotice;
	public static Notice previousNotice;
	/**
	 * Each entry is Object[]{uid Integer, count Byte, operation Byte}; operation 1 comes from
	 * equipping, 2 from removing.
	 */
	public static Vector itemRequests = new Vector<>();
	/**
	 * Read by target selection: 0 leaves players out, 1 leaves out teammates, 2 leaves out the
	 * same guild, 3 leaves out the same side pair.
	 */
	public static byte pkMode;
	/**
	 * Two combos of five slot labels; `queueCombo` compares the text after '>' with a skill name.
	 */
	public static String[][] comboNames = {{"\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a"},
			{"\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a"}};
	/**
	 * Slot values of 1000 and above hold a skill id plus 1000; lower values are skipped.
	 */
	public static int[][] comboSkills = new int[2][5];
	/**
	 * Byte skill ids waiting to be cast; `castSkill` drops the head after each cast.
	 */
	public static Vector comboQueue = new Vector<>();
	// Shortcut action ids; values of 1000 and above stand for skills.
	public static final int[][] hotkeyActions = {{1000, 179, 14, 181, 211, 182, 2, 180, 212},
			{1000, -1, -1, -1, -1, -1, -1, 203, 223}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}};
	public static Image iconImage;
	/**
	 * Index into `GameCanvas.teamMembers`, wrapped on every step of action 213.
	 */
	public static int teamTargetIndex;

	// Reads an item id and a count from the command text; bound equipment and item types 18 and 20 are refused.
	private static int[] parseItemCommand() {
		// Both markers are two characters long, hence the +2 offsets below; the count runs up to,
		// but not including, the final character.
		int itemPos = commandText.indexOf("\u7269\u54c1");
		int countPos = commandText.indexOf("\u6570\u91cf");
		if (itemPos >= 0 && countPos >= 0) {
			// Text that is not a number makes `Integer.parseInt` throw NumberFormatException,
			// which is not caught here.
			int itemId = Integer.parseInt(commandText.substring(itemPos + 2, countPos));
			int count = Integer.parseInt(commandText.substring(countPos + 2, commandText.length() - 1));
			Item item;
			if ((item = Item.forId(itemId)).type != 20 && item.type != 18) {
				// Only types 41 to 92 are checked for binding; the label index is `attributes[27]`
				// masked to an unsigned 16-bit value.
				if (item.type >= 41 && item.type <= 92 && Item.bindLabels[item.attributes[27] & 0xffff].equals("\u5df2\u7ed1\u5b9a")) {
					return null;
				}
				return new int[]{itemId, count};
			}
			return null;
		}
		return null;
	}

	// Maps an equipment item type to its equipment slot; other types are returned unchanged.
	private static int slotForItemType(int type) {
		// Groups of types share a slot. For example, 62 maps to slot 2, 43 and 44 both map to slot
		// 1, 50 (range 49 to 53) maps to slot 0, and 10 is returned unchanged.
		int slot;
		if (type != 41 && type != 61 && type != 69 && type != 77 && type != 85) {
			if (type != 42 && type != 62 && type != 70 && type != 78 && type != 86) {
				if (type != 43 && type != 44 && type != 63 && type != 71 && type != 79 && type != 87) {
					if (type != 45 && type != 64 && type != 72 && type != 80 && type != 88) {
						if (type != 46 && type != 65 && type != 73 && type != 81 && type != 89) {
							if (type != 47 && type != 66 && type != 74 && type != 82 && type != 90) {
								if (type != 48 && type != 67 && type != 75 && type != 83 && type != 91) {
									if ((type < 49 || type > 53) && type != 68 && type != 76 && type != 84 && type != 92) {
										return type;
									}
									slot = 0;
								} else {
									slot = 7;
								}
							} else {
								slot = 4;
							}
						} else {
							slot = 5;
						}
					} else {
						slot = 6;
					}
				} else {
					slot = 1;
				}
			} else {
				slot = 2;
			}
		} else {
			slot = 3;
		}
		type = slot;
		return type;
	}

	public final void equipSelected() {
		// The item list belongs to the parent frame, so its selection picks the item.
		ItemSlot slot = (ItemSlot) Item.inventory.elementAt(current.parent.selection);
		int equipSlot = slotForItemType(slot.item.type);
		// Any item already in the slot goes back to the inventory before the new one replaces it.
		if (Character.equipment[equipSlot] != null) {
			Item.store(Character.equipment[equipSlot], 1, Item.inventory, 100);
		}
		Character.equipment[equipSlot] = slot.item;
		Item.remove(slot, 1, Item.inventory);
		// Records the equip as operation 1 with a count of 1.
		itemRequests.addElement(new Object[]{new Integer(slot.item.uid), new Byte((byte) 1), new Byte((byte) 1)});
		step = 0;
	}

	public static void removeSelectedItem(int itemUid) {
		// Unlike `equipSelected`, this reads the current frame's own selection.
		ItemSlot slot = (ItemSlot) Item.inventory.elementAt(current.selection);
		// The count is read before `Item.remove` runs, so the request carries the slot's full
		// count.
		itemRequests.addElement(new Object[]{new Integer(itemUid), new Byte(slot.count), new Byte((byte) 2)});
		Item.remove(slot, slot.count, Item.inventory);
	}

	public static void switchChannel(ListPanel panel, int channel, boolean force) {
		// `force` reruns the refresh even when the channel is unchanged.
		if (activeChannel != channel || force) {
			activeChannel = UiRenderer.wrapIndex(channel, UiRenderer.channelUnread.length);
			UiRenderer.channelUnread[activeChannel] = false;
			panel.bottomLine = panel.lines.size() - 1;
			panel.scrollLine = panel.bottomLine;
			// Walks from the newest entry down and stops at index 1, so entry 0 is never examined.
			// It selects the newest entry whose header[2] is 0.
			for (int index = panel.entries.size() - 1; index > 0; index--) {
				int[] header = (int[]) ((Object[]) panel.entries.elementAt(index))[0];
				if (header[2] == 0) {
					panel.column = 0;
					panel.selectedEntry = index;
					panel.scrollEntry = panel.selectedEntry;
					break;
				}
			}
			// Only the newest entry with header[0] equal to 7 becomes a notice; the return ends
			// the search there.
			for (int index = panel.entries.size() - 1; index > 0; index--) {
				Object[] entry = (Object[]) panel.entries.elementAt(index);
				int[] header = (int[]) entry[0];
				if (header[0] == 7) {
					Object[] body = (Object[]) entry[1];
					int noticeId = (Integer) body[0];
					Notice notice = new Notice(noticeId);
					notice.text = (String) body[1];
					previousNotice = latestNotice;
					latestNotice = notice;
					return;
				}
			}
		}
	}

	public final void closeCurrent() {
		// A frame without a parent is the root and never closes.
		if (current.parent == null) {
			return;
		}
		ListPanel panel;
		switch (current.kind) {
			case 10:
			case 11:
			case 13:
			case 15:
			case 18:
			case 19:
			case 24:
			case 35:
			case 47:
			case 103:
			case 123:
			case 124:
			case 152:
			case 183:
			case 189:
			case 191:
			case 192:
			case 196:
			case 197:
			case 208:
			case 225:
			case 233:
				// Main panel geometry: x is 10, y is 16 + lineHeight, the width is screenWidth -
				// 23, and the height is screenHeight - 30 - 2 * lineHeight.
				UiRenderer.mainPanel.setBounds(10, 9 + UiRenderer.lineHeight + 7, UiRenderer.screenWidth - 23,
						UiRenderer.screenHeight - 18 - UiRenderer.lineHeight * 2 + 2 - 14);
				panel = UiRenderer.mainPanel;
				panel.reset();
				break;
			case 21:
			case 41:
			case 43:
			case 93:
			case 96:
			case 97:
			case 98:
			case 131:
			case 132:
			case 194:
			case 201:
			case 216:
				// A 124x112 dialog centred above a 14 px bottom strip. On a 176x208 screen it sits
				// at x 26, y 41.
				UiRenderer.dialogPanel.setBounds((UiRenderer.screenWidth - 124) / 2, (UiRenderer.screenHeight - 14 - 112) / 2, 124, 112);
				panel = UiRenderer.dialogPanel;
				panel.reset();
				break;
			case 139:
				panel = UiRenderer.sidePanel;
				panel.reset();
				break;
			default:
				break;
		}
		// Clears the closing frame's scroll and cursor state so that it starts fresh if it is
		// opened again.
		current.scrollX = 0;
		current.scrollY = 0;
		current.step = 0;
		current.timer = 0;
		current.cursor = 0;
		current = current.parent;
		// The parent frame is refreshed by kind: menus rebuild from the top, kind 16 gets its soft
		// key label back, and kind 155 scrolls to the entry stored in `value[1]`.
		switch (current.kind) {
			case 2:
			case 10:
			case 18:
			case 24:
			case 35:
			case 103:
				current.firstVisible = 0;
				rebuildMenu(current.kind);
				return;
			case 16:
				current.softKeys[1] = "\u83dc\u5355";
				return;
			case 155:
				{
					PanelEntry entry = (PanelEntry) ((Object[]) current.value)[1];
					UiRenderer.mainPanel.scrollTo(entry.position);
					break;
				}
			default:
				break;
		}
	}

	// Checks state, cooldowns, mana and target before a skill is cast; may start walking into range instead.
	private static boolean canCastSkill(int skillId) {
		// Returns false without a message while a walk path is active or the player cannot act in
		// a scene.
		if (Character.player.path.isEmpty() && (GameCanvas.scene == null || Actor.canAct(Character.player))) {
			int[] globalCooldown = Skills.globalCooldown;
			// Status bits 0x10 and 0x20 are reported by the message after this block; bit 0x40 has
			// its own message.
			if ((Character.player.statusFlags & 0x10) != 16 && (Character.player.statusFlags & 0x20) != 32) {
				if ((Character.player.statusFlags & 0x40) == 64) {
					GameCanvas.messages.add("\u4f60\u6b63\u5904\u4e8e\u5c01\u5370\u72b6\u6001\uff01", 16711680);
					Actor.casting = false;
					return false;
				}
				// Any pending global cooldown blocks the cast.
				if (globalCooldown[0] != globalCooldown[1]) {
					return false;
				}
				Object[] skill;
				if ((skill = (Object[]) Skills.entries[skillId])[1] == null) {
					return false;
				}
				int[] cooldown;
				if ((cooldown = (int[]) skill[1])[0] != cooldown[1]) {
					return false;
				}
				if (cooldown[0] == cooldown[1]) {
					// Skill id 0 skips the learned-skill lookup. When `SkillInfo.known` is empty
					// the loop does not run and the check passes.
					if (skillId > 0) {
						for (int index = 0; index < SkillInfo.known.size(); index++) {
							SkillInfo info = (SkillInfo) SkillInfo.known.elementAt(index);
							if (skillId == info.id) {
								// Cooldown length is set from the learned level before mana is
								// compared with `manaCost`.
								Skills.setCooldown(skillId, info.level, cooldown);
								if (GameCanvas.selfInfo.mana < info.manaCost) {
									Actor.casting = false;
									GameCanvas.messages.add("\u5185\u529b\u4e0d\u8db3\uff01", 16711680);
									return false;
								}
								break;
							}
							// Reaching the last entry without a match means the skill is not
							// known.
							if (index == SkillInfo.known.size() - 1) {
								Actor.casting = false;
								return false;
							}
						}
					}
					// Pending actions and effects are cleared before any of the checks below can
					// still fail.
					Character.player.actionQueue.removeAllElements();
					Character.player.effectQueue.removeAllElements();
					// Status bit 0x1 on the player blocks casting and drops the current target.
					if ((Character.player.statusFlags & 1) == 1) {
						Actor.casting = false;
						if (Character.player.target != null) {
							Character.player.target.targeted = false;
							Character.player.target = null;
							GameCanvas.messages.add("\u4f60\u6b63\u5904\u4e8e\u6b7b\u4ea1\u72b6\u6001\uff01", 16711680);
						}
						return false;
					}
					// A target that cannot be attacked is dropped silently: a non-hostile actor, a
					// teammate, or any player while `pkMode` is 0.
					if (Character.player.target != null && (Character.player.target.hostility == 0 || Character.player.target.isTeammate
							|| pkMode == 0 && Character.player.target.category == 0)) {
						Character.player.target.targeted = false;
						Character.player.target = null;
						return false;
					}
					// While following, or auto-fighting in combat, an existing target is accepted
					// without walking into range.
					if (Character.player.followMode || Actor.autoFight && Character.player.inCombat) {
						if (Character.player.target != null) {
							Actor origin = Character.player;
							// Distance is measured from the follow target unless following is
							// paused.
							if (GameCanvas.followTarget != null && Character.player.followMode && !Character.player.followPaused) {
								origin = GameCanvas.followTarget;
							}
							// A non-player target more than 7 tiles from the origin on either axis
							// is dropped. For example, a tileX of 10 against an anchorX of 18
							// gives 8, which is more than 7.
							if (Character.player.target.category != 0
									&& (UiRenderer.abs(origin.tileX - Character.player.target.anchorX) > 7
									|| UiRenderer.abs(origin.tileY - Character.player.target.anchorY) > 7)) {
								Character.player.target.targeted = false;
								Character.player.target = null;
								return false;
							}
							return true;
						}
						if (Character.player.followMode) {
							return false;
						}
					}
					// Target types 3 and 6 need a target; when none is set, one is picked from
					// nearby actors.
					if (Skills.targetTypes[skillId] == 3 || Skills.targetTypes[skillId] == 6) {
						if (Character.player.target == null) {
							Vector candidates = new Vector<>();
							for (int index = 0; index < Actor.nearby.size(); index++) {
								Actor actor = (Actor) Actor.nearby.elementAt(index);
								Character member;
								// In a faction, non-players and players of another faction
								// qualify. Outside one, players qualify by `pkMode`, where mode 3
								// compares side / 2 so sides 2 and 3 count as one pair. Category 1
								// actors qualify only inside a 160x160 box centred on the player.
								// Category 3 never qualifies; category 2 qualifies only when
								// hostile.
								if ((Character.player.inFaction ? actor.category != 0 || actor.inFaction && actor.faction != Character.player.faction
										: actor.category == 0
										? pkMode != 0 && (pkMode != 1 || !actor.isTeammate) && (pkMode == 2
										? (member = Character.find(actor.id)) == null || !member.guildName.equals(GameCanvas.selfInfo.guildName)
										: pkMode != 3 || actor.side / 2 != Character.player.side / 2)
										: actor.category != 1
										|| UiRenderer.intersects(actor.pixelX, actor.pixelY, 1, 1, Character.player.pixelX - 80, Character.player.pixelY - 80, 160, 160))
										&& actor.category != 3 && (actor.category != 2 || actor.hostility != 0)) {
									candidates.addElement(actor);
								}
							}
							UiRenderer.pickTarget(candidates);
							if (Character.player.target == null) {
								Actor.casting = false;
								return false;
							}
						}
						String warning = "";
						if (Character.player.target.category == 3) {
							warning = "\u4e0d\u80fd\u653b\u51fb\u81ea\u5df1\uff01";
						} else if (Character.player.target.category == 2 && Character.player.target.hostility == 0) {
							warning = "\u4e0d\u80fd\u653b\u51fb\u8be5NPC\uff01";
						} else if (Character.player.target.category == 0 && Character.player.target.isTeammate) {
							warning = "\u4e0d\u80fd\u653b\u51fb\u961f\u53cb";
						}
						// A target with status bit 0x1 ends the check silently, before any warning
						// is shown.
						if ((Character.player.target.statusFlags & 1) == 1) {
							return false;
						}
						if (warning.length() > 0) {
							GameCanvas.messages.add(warning, 16711680);
							Actor.casting = false;
							Character.player.target.targeted = false;
							Character.player.target = null;
							return false;
						}
						byte range = (Byte) skill[2];
						// Players are tracked at their current tile; other actors keep their
						// stored anchor.
						if (Character.player.target.category == 0) {
							Character.player.target.anchorX = Character.player.target.tileX;
							Character.player.target.anchorY = Character.player.target.tileY;
						}
						// The approach point is first clamped to within 7 tiles of the anchor,
						// then to within the skill's range of the target tile.
						int[] approach = UiRenderer.stepToward(Character.player.tileX, Character.player.tileY,
								Character.player.target.anchorX, Character.player.target.anchorY, 7);
						int[] position = UiRenderer.stepToward(approach[0], approach[1],
								Character.player.target.tileX, Character.player.target.tileY, range);
						// Out of range: walk towards the target first
						if (position[0] != Character.player.tileX || position[1] != Character.player.tileY) {
							// `findPath` takes row before column, so y is passed before x.
							GameCanvas.pathFinder.findPath(Character.player.tileY, Character.player.tileX, position[1], position[0], Character.player.path);
							return false;
						}
					}
				}
				return true;
			}
			GameCanvas.messages.add("\u4f60\u6b63\u5904\u4e8e\u5b9a\u8eab\u72b6\u6001\uff01", 16711680);
			Actor.casting = false;
			return false;
		}
		return false;
	}

	public static void castSkill(int skillId) {
		if (!canCastSkill(skillId)) {
			return;
		}
		int[] globalCooldown = Skills.globalCooldown;
		Object[] skill;
		if ((skill = (Object[]) Skills.entries[skillId])[1] == null) {
			return;
		}
		int[] cooldown;
		// Decrementing both first elements starts the global and skill cooldowns.
		if ((cooldown = (int[]) skill[1])[0] == cooldown[1]) {
			globalCooldown[0]--;
			cooldown[0]--;
			Character.player.beginCast(skillId);
			Character.player.sendCast(skillId);
			if (!comboQueue.isEmpty()) {
				comboQueue.removeElementAt(0);
			}
		}
	}

	// Fills the combo queue with the ready skills of combo (comboId - 100).
	public static void queueCombo(int comboId) {
		int combo;
		// 100 selects combo 0 and 101 selects combo 1; other ids are ignored.
		if ((combo = comboId - 100) >= 0 && combo <= comboSkills.length - 1) {
			// A combo already queued is not refilled until it empties.
			if (comboQueue.isEmpty()) {
				for (int slot = 0; slot < comboSkills[combo].length; slot++) {
					if (comboSkills[combo][slot] >= 1000) {
						int skillId = comboSkills[combo][slot] % 1000;
						for (int index = 0; index < SkillInfo.known.size(); index++) {
							SkillInfo info = (SkillInfo) SkillInfo.known.elementAt(index);
							String name = comboNames[combo][slot].substring(comboNames[combo][slot].indexOf(">") + 1, comboNames[combo][slot].length());
							// One unlearned (level 0) skill in the combo aborts it and clears the
							// queue.
							if (name.equals(info.name) && info.level == 0) {
								GameCanvas.showDialog(-1, 1,
										"\u8fde\u7eed\u6280\u4e2d\u6709\u8fd8\u6ca1\u6709\u5b66\u4e60\u7684\u6280\u80fd\uff01",
										-1);
								comboQueue.removeAllElements();
								return;
							}
						}
						int[] cooldown = (int[]) ((Object[]) Skills.entries[skillId])[1];
						// Skills still cooling down are left out of the queue.
						if (cooldown[0] == cooldown[1]) {
							comboQueue.addElement(new Byte((byte) skillId));
						}
					}
				}
			}
		}
	}

	private void performAction(int actionId, String label) {
		// Negative ids are the -1 empty slots in `hotkeyActions`.
		if (actionId < 0) {
			return;
		}
		if (actionId >= 1000) {
			if (Character.player.castLock > 0) {
				return;
			}
			int skillId;
			// For example, 1005 casts skill 5. An id whose remainder is at or above the table
			// length, and at least 100, is treated as a combo.
			if ((skillId = actionId % 1000) < Skills.entries.length) {
				Actor.casting = true;
				// Casting dismounts the player first and sends message 85.
				if (Character.player.mounted) {
					Character.player.mounted = false;
					GameCanvas.send(null, 85);
				}
				Character.player.path.removeAllElements();
				MapData.inputState[0] = 0;
				for (int index = 0; index < SkillInfo.known.size(); index++) {
					SkillInfo info = (SkillInfo) SkillInfo.known.elementAt(index);
					// The label is trimmed up to '>' on the first pass. Later passes find no '>'
					// and keep the whole text.
					if ((label = label.substring(label.indexOf(">") + 1, label.length())).equals(info.name) && info.level == 0) {
						GameCanvas.messages.add("\u4f60\u8fd8\u6ca1\u6709\u5b66\u4e60\u8fd9\u4e2a\u6280\u80fd\uff01", 16711680);
						Actor.casting = false;
						return;
					}
				}
				Character.player.currentSkill = skillId;
				castSkill(skillId);
				return;
			}
			if (skillId >= 100) {
				Actor.casting = true;
				Character.player.currentSkill = skillId;
				queueCombo(skillId);
			}
			return;
		}
		switch (actionId) {
			case 27:
				// Actions 27 and 28 fall through to the menu only when the player has a guild or a
				// team.
				if (GameCanvas.guildId > 0) {
					break;
				}
				GameCanvas.showDialog(-1, 1, "\u4f60\u6ca1\u6709\u52a0\u5165\u4efb\u4f55\u5e2e\u4f1a\uff01", -1);
				return;
			case 28:
				if (!GameCanvas.teamMembers.isEmpty()) {
					break;
				}
				GameCanvas.showDialog(-1, 1, "\u4f60\u6ca1\u6709\u52a0\u5165\u4efb\u4f55\u961f\u4f0d\uff01", -1);
				return;
			case 179:
				Character.pendingCommand = -1;
				return;
			case 180:
				Character.pendingCommand = -2;
				return;
			case 181:
				Character.pendingCommand = -3;
				return;
			case 182:
				Character.pendingCommand = -4;
				return;
			case 203:
				// Mount or dismount
				if (!Actor.hasHorse) {
					GameCanvas.messages.add("\u60a8\u8fd8\u6ca1\u6709\u6218\u9a6c\uff01", 16711680);
					return;
				}
				if (Character.player.inCombat) {
					GameCanvas.messages.add("\u6218\u6597\u4e2d\u4e0d\u80fd\u4e0a\u9a6c\uff01", 16711680);
					return;
				}
				Character.player.mounted = !Character.player.mounted;
				if (Character.player.mounted) {
					comboQueue.removeAllElements();
				}
				GameCanvas.send(null, 85);
				if (Character.player.mounted) {
					Character.player.placeAt(Character.player.pixelX, Character.player.pixelY, Character.player.direction, GameCanvas.scene);
					Actor.mountX = Character.player.pixelX;
					Actor.mountY = Character.player.pixelY;
					byte facing;
					// Facings 3 and 4 are kept while riding; every other facing becomes 4.
					if (Character.player.direction != 3 && Character.player.direction != 4) {
						facing = 4;
					} else {
						facing = Character.player.direction;
					}
					Character.player.rideFacing = facing;
					Character.player.animFrame = 0;
					return;
				}
				Actor.dismount(Character.player);
				return;
			case 211:
				if (!UiRenderer.travelPending && GameCanvas.pendingExit > -1) {
					if (Character.player.mounted) {
						Character.player.mounted = false;
						GameCanvas.send(null, 85);
					}
					GameCanvas.tickCount = 0L;
					Exit exit;
					// A locked or missing exit sends nothing, but `pendingExit` is cleared either
					// way.
					if ((exit = MapData.findExit(GameCanvas.pendingExit)) != null && !exit.locked) {
						UiRenderer.travelPending = true;
						GameCanvas.send(new Short((short) GameCanvas.pendingExit), 71);
					}
					GameCanvas.pendingExit = -1;
					return;
				}
				return;
			case 212:
				{
					Actor next;
					if ((next = UiRenderer.nextTarget(new Vector(), Actor.nearby, true)) != null) {
						Actor.casting = false;
						if (Character.player.target != null) {
							Character.player.target.targeted = false;
						}
						Character.player.target = next;
						Character.player.target.targeted = true;
						return;
					}
					return;
				}
			case 213:
				// Cycle the target through the team members
				if (GameCanvas.teamMembers != null && !GameCanvas.teamMembers.isEmpty()) {
					teamTargetIndex++;
					teamTargetIndex = UiRenderer.wrapIndex(teamTargetIndex, GameCanvas.teamMembers.size());
					Character member = (Character) GameCanvas.teamMembers.elementAt(teamTargetIndex);
					Actor key;
					(key = new Actor()).id = member.actorId;
					int position = Actor.registry.indexOf(key);
					UiRenderer.lastTarget = Character.player.target;
					if (Character.player.target != null) {
						Character.player.target.targeted = false;
						Character.player.target = null;
					}
					if (position > -1) {
						Actor found = (Actor) Actor.registry.elementAt(position);
						Character.player.target = found;
						Character.player.target.targeted = true;
						return;
					}
					return;
				}
				return;
			case 214:
				// The first type 2 item found is used. If it is still cooling down, nothing is
				// sent and the fallback below is skipped.
				for (int index = 0; index < Item.inventory.size(); index++) {
					ItemSlot slot;
					if ((slot = (ItemSlot) Item.inventory.elementAt(index)) != null && slot.item.type == 2) {
						if (GameCanvas.hpItemCooldown[0] == GameCanvas.hpItemCooldown[1]) {
							GameCanvas.hpItemCooldown[0]--;
							GameCanvas.connection.send(slot.item, 78);
						}
						return;
					}
				}
				// With no matching item, the fixed id 1369 is sent instead.
				if (GameCanvas.hpItemCooldown[0] == GameCanvas.hpItemCooldown[1]) {
					GameCanvas.hpItemCooldown[0]--;
					GameCanvas.send(new Integer(1369), 78);
					return;
				}
				return;
			case 215:
				// Same as action 214, but for type 3 items, `mpItemCooldown` and the fallback id
				// 1370.
				for (int index = 0; index < Item.inventory.size(); index++) {
					ItemSlot slot;
					if ((slot = (ItemSlot) Item.inventory.elementAt(index)) != null && slot.item.type == 3) {
						if (GameCanvas.mpItemCooldown[0] == GameCanvas.mpItemCooldown[1]) {
							GameCanvas.mpItemCooldown[0]--;
							GameCanvas.connection.send(slot.item, 78);
						}
						return;
					}
				}
				if (GameCanvas.mpItemCooldown[0] == GameCanvas.mpItemCooldown[1]) {
					GameCanvas.mpItemCooldown[0]--;
					GameCanvas.send(new Integer(1370), 78);
					return;
				}
				return;
			default:
				break;
		}
		// Any other id opens a menu of that kind and builds its contents.
		openMenu(actionId, null);
		rebuildMenu(actionId);
	}
}
