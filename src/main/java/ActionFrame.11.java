/*
 * Drives a stack of menu frames, linked through `parent`, by turning a numeric action code plus
 * its argument into a server request, a dialog or notice, or a new frame. `handleMessage` either
 * sends a request through `GameCanvas` (`request`, `sendImmediate` or `client.send`) and then
 * calls `goBack`, or pushes a frame with `createFrame` and then calls `mapKeyToType`. State is
 * shared through statics: `current` is the active frame, `sharedData` carries an extra argument
 * between steps, and `key`, `icon` and `shortcutLabels` hold a 3×9 shortcut grid. The paging cases
 * also read and write the `GameCanvas` page fields.
 */
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class ActionFrame
{

	public final void handleMessage(int i, Object obj)
	{
		// The active frame's `rightId` is reset on every message, before the switch, and so also
		// in cases that later replace `current`.
		current.rightId = 0;
		switch(i)
		{
		case 33: 
		{
			PlayerInfo info = (PlayerInfo)obj;
			// This case and most others below do nothing when the chosen player is the local
			// player.
			if(GameCanvas.localPlayer.id != info.id)
			{
				GameCanvas.request(new Integer(info.id), 53);
				GameCanvas.notice.show("已经发送邀请,等待对方回应！", 0xff0000);
				goBack();
				return;
			}
			return;
		}

		case 34: 
		{
			PlayerInfo info = (PlayerInfo)obj;
			if(GameCanvas.localPlayer.id != info.id)
			{
				GameCanvas.request(new Integer(info.id), 17);
				GameCanvas.notice.show("已经发送邀请,等待对方回应！", 0xff0000);
				goBack();
				// After a team invite is sent, any marked target is unmarked and cleared.
				if(Character.playerState.target != null)
				{
					Character.playerState.target.marked = false;
					Character.playerState.target = null;
					return;
				}
			}
			return;
		}

		case 35: 
		case 123: 
		case 124: 
		case 236: 
		case 237: 
			// The menu state is reset before the push, and the new frame's parent is the previous
			// `current`.
			resetMenuState();
			current = createFrame(current, obj, i);
			mapKeyToType(i);
			return;

		case 36: 
		case 37: 
		{
			PlayerInfo info = (PlayerInfo)obj;
			if(GameCanvas.localPlayer.id != info.id)
			{
				// Codes 36 and 37 share message 24 and differ only in the flag: 1 for 36, 5 for
				// 37.
				info.flag = 1;
				if(i == 37)
					info.flag = 5;
				GameCanvas.client.send(info, 24);
				goBack();
				return;
			}
			return;
		}

		case 39: 
		{
			PlayerInfo info = (PlayerInfo)obj;
			if(GameCanvas.localPlayer.id != info.id)
			{
				// Only office ranks 1, 2 and 3 may send request 30; any other rank gets a refusal
				// dialog. `goBack` runs in both cases.
				if(GameCanvas.officeRank != 1 && GameCanvas.officeRank != 2 && GameCanvas.officeRank != 3)
				{
					GameCanvas.showDialog(-1, 1, "您无权进行此操作", -1);
				} else
				{
					GameCanvas.request(new Integer(info.id), 30);
				}
				goBack();
				return;
			}
			return;
		}

		case 45: 
		{
			PlayerInfo info = (PlayerInfo)obj;
			if(GameCanvas.localPlayer.id != info.id)
			{
				info.flag = 4;
				GameCanvas.client.send(info, 24);
				GameCanvas.notice.show("已经发送邀请,等待对方回应！", 0xff0000);
				goBack();
				return;
			}
			return;
		}

		case 46: 
		{
			PlayerInfo info = (PlayerInfo)obj;
			int index;
			// `indexOf` finds the friend entry through `equals`, and the stored list element, not
			// `obj`, supplies the id and name for the confirmation dialog.
			if(GameCanvas.localPlayer.id != info.id && (index = PlayerInfo.friends.indexOf(info)) != -1)
			{
				PlayerInfo friend = (PlayerInfo)PlayerInfo.friends.elementAt(index);
				GameCanvas.showDialog(24, friend.id, (new StringBuffer()).append("你要和").append(friend.name).append("断绝关系吗?").toString(), 1);
				goBack();
				return;
			}
			return;
		}

		case 50: 
		case 51: 
		case 52: 
		case 53: 
		case 54: 
		case 55: 
		case 56: 
		{
			PlayerInfo info = (PlayerInfo)obj;
			// `sharedData` must already hold an `Integer` when codes 50–56 arrive. It is sent with
			// the player id as the pair [id, value] under message 36.
			int j5 = ((Integer)sharedData).intValue();
			GameCanvas.sendImmediate(new int[] {
				info.id, j5
			}, 36);
			goBack();
			return;
		}

		case 57: 
			GameCanvas.request(null, 89);
			InputForm.setMode(0);
			return;

		case 58: 
		{
			PlayerInfo info = (PlayerInfo)obj;
			// The leader check comes before the self check, so a non-leader gets the dialog and
			// stays on the current frame.
			if(!Character.playerState.isLeader)
			{
				GameCanvas.showDialog(-1, 1, "您不是队长！", -1);
				return;
			}
			if(info.id != GameCanvas.localPlayer.id)
			{
				GameCanvas.request(new Integer(info.id), 22);
				// Removing a member calls `goBack` twice, while case 59 calls it once.
				goBack();
				goBack();
				return;
			}
			return;
		}

		case 59: 
		{
			PlayerInfo info = (PlayerInfo)obj;
			if(!Character.playerState.isLeader)
			{
				GameCanvas.showDialog(-1, 1, "您不是队长！", -1);
				return;
			}
			if(info.id != GameCanvas.localPlayer.id)
			{
				GameCanvas.request(new Integer(info.id), 21);
				goBack();
				return;
			}
			return;
		}

		case 60: 
			if(Character.playerState.isLeader)
			{
				GameCanvas.notice.show("自己是队长！", 0xff0000);
				return;
			}
			if(Character.playerState.inTeam && GameCanvas.teamLeader != null)
			{
				// The inner test repeats `inTeam` and `isLeader`, so here only `following`
				// decides. A player who is already following gets no change and no notice.
				if(Character.playerState.inTeam && !Character.playerState.isLeader && !Character.playerState.following)
				{
					// The follow flag is set before request 23 goes out, and `goBack` is then
					// called three times.
					Character.playerState.following = true;
					GameCanvas.sendImmediate(null, 23);
					GameCanvas.notice.show("已经进入跟随状态,方向键取消跟随！", 65280);
					goBack();
					goBack();
					goBack();
					return;
				}
				return;
			}
			GameCanvas.notice.show("队长不在当前场景！", 0xff0000);
			return;

		case 62: 
			GameCanvas.request(null, 20);
			goBack();
			return;

		case 63: 
			// `inputBuffer` is cleared, then code 139 is sent back through this method. Since 139
			// has no case, it reaches `default` and pushes a frame whose data is {`obj`, prompt}.
			inputBuffer = "";
			current.handleMessage(139, new Object[] {
				obj, "设置数字键："
			});
			return;

		case 65: 
		case 239: 
		{
			PlayerInfo info = (PlayerInfo)obj;
			// Code 65 sends flag 6 and code 239 sends flag 7, both under message 24.
			info.flag = (byte)(i == 65 ? 6 : 7);
			GameCanvas.client.send(info, 24);
			goBack();
			goBack();
			goBack();
			return;
		}

		case 100: 
		{
			Vector vector = (Vector)obj;
			// Each list entry is an `Object[]` holding a `Byte` type at index 1 and three strings
			// at 2–4. The type picks the input mode: 1 gives 105, 2 gives 113, 3 gives 110, 111 or
			// 114, and anything else gives 110.
			Object aobj[] = (Object[])vector.elementAt(current.selectedIndex);
			byte type = ((Byte)aobj[1]).byteValue();
			String s1 = (String)aobj[2];
			String s2 = (String)aobj[3];
			String s3 = (String)aobj[4];
			if(type == 1)
			{
				GameCanvas.inputTitle = s1;
				GameCanvas.inputText = s2;
				GameCanvas.showInput(105, -1, s3, 1, (byte)3);
				return;
			}
			if(type == 2)
			{
				GameCanvas.inputTitle = s1;
				GameCanvas.inputText = s2;
				GameCanvas.showInput(113, -1, s3, 1, (byte)3);
				return;
			}
			if(type == 3)
			{
				GameCanvas.inputHint = s1;
				if(s2.length() == 0)
				{
					GameCanvas.showInput(110, -1, s3, 1, (byte)3);
					return;
				}
				// `s2` is parsed as a decimal number. Values from 20 to 29 give 114, because 23/10
				// == 2; any other value, such as 5, 35 or -25 (whose integer division is -2),
				// gives 111.
				int value = Integer.parseInt(s2, 10);
				if(value / 10 == 2)
				{
					GameCanvas.showInput(114, value, s3, 1, (byte)3);
					return;
				}
				GameCanvas.showInput(111, value, s3, 1, (byte)3);
				return;
			}
			GameCanvas.inputHint = s1;
			GameCanvas.showInput(110, -1, s3, 1, (byte)3);
			return;
		}

		case 115: 
			// Steps through 0..3 as an index into `nameDisplayLabels`, so 3 wraps back to 0.
			nameDisplayMode = (byte)((nameDisplayMode + 1) % 4);
			return;

		case 119: 
			GameCanvas.showDialog(39, ((PlayerInfo)obj).id, "您真的要发动战争吗？", 1);
			return;

		case 165: 
		{
			PlayerInfo info = (PlayerInfo)obj;
			if(GameCanvas.localPlayer.id != info.id)
			{
				GameCanvas.request(new Integer(info.id), 93);
				// `previewImage` is cleared when request 93 is sent.
				previewImage = null;
				goBack();
				return;
			}
			return;
		}

		case 173: 
			// If the parent frame is of kind 163 this calls `goBack`. Otherwise it stores the
			// player in `activeItem` and re-dispatches as code 70, which has no case and so pushes
			// a frame of kind 70.
			if(current.parent.kind == 163)
			{
				goBack();
			} else
			{
				handleMessage(70, activeItem = (PlayerInfo)obj);
			}
			InputForm.setMode(0);
			return;

		case 183: 
			// Unlike codes 35/123/124/236/237, this uses `resetListState` before the push.
			resetListState();
			current = createFrame(current, obj, i);
			mapKeyToType(i);
			return;

		case 186: 
			// Starts a root frame with no parent and moves `loginStep` to 1.
			current = createFrame(null, obj, i);
			mapKeyToType(i);
			GameCanvas.loginStep = 1;
			return;

		case 187: 
		case 188: 
		case 190: 
			// Codes 187 and 188 only push a frame; only 190 connects. A non-empty first entry in
			// `customServer` wins over the first entry of `serverList`.
			if(i != 187 && i != 188)
			{
				GameCanvas.selectingServer = false;
				GameCanvas.currentServer = GameCanvas.customServer[0].length() > 0 ? GameCanvas.customServer : (String[])GameCanvas.serverList.elementAt(0);
				// skip the "http://" prefix when splitting host and path
				int i4 = GameCanvas.currentServer[1].indexOf("/", 7);
				// If the slash is found at index 12, the host is characters 7–11 and the path
				// starts at index 12. With no slash after index 7, the host, path and server name
				// keep their previous values.
				if(i4 > 0)
				{
					NetworkThread.host = GameCanvas.currentServer[1].substring(7, i4);
					NetworkThread.path = GameCanvas.currentServer[1].substring(i4, GameCanvas.currentServer[1].length());
					NetworkClient.serverName = GameCanvas.currentServer[2];
				}
				// Any pending `loginTask` is cancelled, a client is created only if none exists,
				// and then login request 1 sends account and password.
				if(GameCanvas.loginTask != null)
				{
					GameCanvas.loginTask.cancel();
					GameCanvas.loginTask = null;
				}
				if(GameCanvas.client == null)
					GameCanvas.client = new NetworkClient(GameCanvas.owner);
				GameCanvas.client.connect();
				String as[] = {
					Character.account, Character.password
				};
				GameCanvas.request(as, 1);
				return;
			}
			current = createFrame(current, obj, i);
			mapKeyToType(i);
			return;

		// previous page
		case 199: 
			// Which page state to use depends on the frame kind. Kinds 49 and 222 jump to
			// `prevPage` when it is not negative, and kind 232 steps back by 20 (pageStart 40
			// becomes 20, while 10 stays, since -10 < 0). The list is cleared before the new page
			// is requested.
			if(current.kind == 49)
			{
				if(GameCanvas.prevPage >= 0)
				{
					GameCanvas.pageStart = GameCanvas.prevPage;
					PlayerInfo.pageList.removeAllElements();
					GameCanvas.request(null, 32);
				}
				goBack();
			} else
			if(current.kind == 232)
			{
				if(GameCanvas.pageStart - 20 >= 0)
				{
					GameCanvas.pageStart -= 20;
					PlayerInfo.pageList.removeAllElements();
					GameCanvas.request(null, 38);
				}
				goBack();
			} else
			if(current.kind == 222)
			{
				if(GameCanvas.prevPage >= 0)
				{
					GameCanvas.pageStart = GameCanvas.prevPage;
					Packet.listings.removeAllElements();
					GameCanvas.request(sharedData, 64);
				}
				goBack();
			}
			// The selection and scroll are reset on whatever frame is current after `goBack`, and
			// also for kinds that match no branch.
			current.selectedIndex = 0;
			current.scrollOffset = 0;
			return;

		// next page
		case 200: 
			if(current.kind == 49)
			{
				// Kinds 49 and 222 need `nextPage` > 0, kind 174 accepts 0, and kind 232 advances
				// only while `pageStart` + 20 < `nextPage` (pageStart 20 with nextPage 45 becomes
				// 40).
				if(GameCanvas.nextPage > 0)
				{
					GameCanvas.pageStart = GameCanvas.nextPage;
					PlayerInfo.pageList.removeAllElements();
					GameCanvas.request(null, 32);
				}
				goBack();
			} else
			if(current.kind == 232)
			{
				if(GameCanvas.pageStart + 20 < GameCanvas.nextPage)
				{
					GameCanvas.pageStart += 20;
					PlayerInfo.pageList.removeAllElements();
					GameCanvas.request(null, 38);
				}
				goBack();
			} else
			if(current.kind == 174)
			{
				if(GameCanvas.nextPage >= 0)
				{
					GameCanvas.pageStart = GameCanvas.nextPage;
					// Kind 174 resets the panel at `panelIndex` instead of clearing a vector.
					UiRenderer.panels[panelIndex].reset();
					GameCanvas.request(null, 137);
				}
				goBack();
			} else
			if(current.kind == 222)
			{
				if(GameCanvas.nextPage > 0)
				{
					GameCanvas.pageStart = GameCanvas.nextPage;
					Packet.listings.removeAllElements();
					GameCanvas.request(sharedData, 64);
				}
				goBack();
			}
			current.selectedIndex = 0;
			current.scrollOffset = 0;
			return;

		case 202: 
		{
			Skill skill = (Skill)obj;
			// Dialog 1002 carries the skill id, so the learn request is only made from that
			// dialog.
			GameCanvas.showDialog(1002, skill.id, (new StringBuffer()).append("你真的要学习 ").append(skill.name).append(" 吗?").toString(), 1);
			goBack();
			return;
		}

		case 204: 
			goBack();
			goBack();
			return;

		case 207: 
		{
			goBack();
			// `obj` is {{String[] names, int[] icons, int[] keys}, slot code}. `selectedIndex` is
			// read after the first `goBack`, from the frame that is current at that point.
			Object aobj[] = (Object[])obj;
			Object aobj1[] = (Object[])aobj[0];
			Object obj3 = aobj[1];
			String as4[] = (String[])aobj1[0];
			int ai2[] = (int[])aobj1[1];
			int ai3[] = (int[])aobj1[2];
			int k8 = Integer.parseInt((String)obj3);
			// The slot code's tens digit is the row (0–2) and its units digit (1–9) is the column
			// plus one. For example, "14" writes row 1, column 3.
			icon[k8 / 10][k8 % 10 - 1] = ai2[current.selectedIndex];
			key[k8 / 10][k8 % 10 - 1] = ai3[current.selectedIndex];
			shortcutLabels[k8 / 10][k8 % 10 - 1] = (new StringBuffer()).append("<图标").append(ai2[current.selectedIndex]).append(">").append(as4[current.selectedIndex]).toString();
			goBack();
			return;
		}

		case 209: 
			if(current.kind == 186)
			{
				current = createFrame(current, obj, i);
				mapKeyToType(i);
				return;
			}
			if(current.kind == 12)
			{
				GameCanvas.request(null, 8);
				return;
			}
			return;

		case 217: 
		{
			Packet packet = (Packet)obj;
			// Nothing happens without entries. Otherwise the first entry's item info is pushed as
			// a frame of kind 21, not 217.
			if(packet.entries == null)
			{
				return;
			}
			Item item = packet.entries[0].item;
			current = createFrame(current, Item.getInfo(item.id), 21);
			mapKeyToType(21);
			return;
		}

		case 218: 
		{
			Packet packet = (Packet)obj;
			// Entry 0 is skipped, and each remaining entry must be found in the inventory with at
			// least its amount. The first entry that fails shows a notice and returns without
			// sending. `goBack` has already run by then.
			Record records[] = new Record[packet.entries.length - 1];
			goBack();
			for(int j4 = 1; j4 < packet.entries.length; j4++)
			{
				int k4 = Item.inventory.indexOf(packet.entries[j4].item);
				if(k4 == -1)
				{
					GameCanvas.notice.show((new StringBuffer()).append("缺少").append(packet.entries[j4].item.name).append("！").toString(), 0xff0000);
					return;
				}
				records[j4 - 1] = (Record)Item.inventory.elementAt(k4);
				if(records[j4 - 1].amount < packet.entries[j4].amount)
				{
					GameCanvas.notice.show((new StringBuffer()).append(records[j4 - 1].item.name).append("数量不够！").toString(), 0xff0000);
					return;
				}
			}

			// Packet 128 is sent only after every entry passes the check.
			GameCanvas.client.send(packet, 128);
			return;
		}

		case 220: 
		{
			int i5 = ((Integer)obj).intValue();
			// Only the first three of the six values are set (3, the first slot's item id, the
			// argument); the rest stay 0.
			int values[] = new int[6];
			values[0] = 3;
			values[1] = slots[0].id;
			values[2] = i5;
			GameCanvas.request(values, 129);
			// After the request, the grandparent frame's row is reset and `slots` is replaced with
			// five empty slots.
			current.parent.parent.row = 0;
			slots = new Item[5];
			goBack();
			goBack();
			return;
		}

		case 224: 
		{
			PlayerInfo info = (PlayerInfo)obj;
			if(info.id != GameCanvas.localPlayer.id)
			{
				// In a frame of kind 61, while in a team, choosing the first team member sends -1
				// instead of that member's id. `goBack` runs even for the local player.
				GameCanvas.request(current.kind == 61 && Character.playerState.inTeam && info.id == ((Character)GameCanvas.teamMembers.elementAt(0)).id ? new Integer(-1) : new Integer(info.id), 87);
			}
			goBack();
			return;
		}

		case 228: 
		case 229: 
		case 230: 
		case 231: 
		{
			PlayerInfo info = (PlayerInfo)obj;
			// Codes 228–231 map to flags 0–3 under message 146, with no frame change.
			info.flag = (byte)(i - 228);
			GameCanvas.client.send(info, 146);
			return;
		}

		case 233: 
		{
			// The active panel is hidden and packet 65 is sent before the frame is pushed. This
			// push does not call `mapKeyToType`.
			UiRenderer.activePanel.hide();
			Packet packet = (Packet)obj;
			GameCanvas.client.send(packet, 65);
			current = createFrame(current, packet, i);
			return;
		}

		default:
			// Any code without a case pushes a new frame of that kind.
			current = createFrame(current, obj, i);
			mapKeyToType(i);
			return;
		}
	}

	/**
	 * Builds an unlinked-child frame: the given frame becomes its parent, `obj` its data and the
	 * code, narrowed to `short`, its kind. It is static and synchronized, and it does not change
	 * `current`.
	 */
	public static synchronized ActionFrame createFrame(ActionFrame actionframe, Object obj, int i)
	{
		ActionFrame actionframe1 = new ActionFrame();
		actionframe1.parent = actionframe;
		actionframe1.data = obj;
		actionframe1.kind = (short)i;
		return actionframe1;
	}

	/**
	 * The action code this frame was created for; the paging and other cases branch on it.
	 */
	public short kind;
	public int selectedIndex;
	public int count;
	public int rightId;
	public int row;
	public int scrollOffset;
	public ActionFrame parent;
	public Object data;
	/**
	 * Extra argument kept between steps: an `Integer` for codes 50–56, and the request argument
	 * for message 64 paging.
	 */
	public static Object sharedData;
	public static ActionFrame current;
	public static String titleText = "";
	public static String hintText = "";
	public static String helpText = "";
	public static String nickname = "";
	public static String inputBuffer = "";
	public static byte buffer[];
	public static int amounts[];
	public static Vector allEntries = new Vector();
	public static Vector entries = new Vector();
	public int auxValue;
	/**
	 * Index into `UiRenderer.panels`, used by kind 174 paging.
	 */
	public static int panelIndex = 4;
	public static PlayerInfo activeItem;
	public static byte[] cachedData = null;
	public static Image previewImage = null;
	/**
	 * Item slots: code 220 reads `slots[0]` and then replaces the array.
	 */
	public static Item slots[] = new Item[5];
	public static Vector pendingList = new Vector();
	public static byte displayLevel = 2;
	/**
	 * Index into `nameDisplayLabels`, cycled by code 115.
	 */
	public static byte nameDisplayMode = 3;
	public static byte displayFlag;
	public static final String nameDisplayLabels[] = {
		"隐藏名字", "显示帮会", "显示名字", "显示称号"
	};
	/**
	 * Shortcut key grid of 3 rows by 9 columns; -1 marks an empty slot. Code 207 fills it together
	 * with `icon` and `shortcutLabels`.
	 */
	public static int key[][] = {
		{
			-1, -1, -1, -1, -1, -1, -1, -1, -1
		}, {
			-1, -1, -1, -1, -1, -1, -1, -1, -1
		}, {
			-1, -1, -1, -1, -1, -1, -1, -1, -1
		}
	};
	public static int icon[][] = {
		{
			-1, -1, -1, -1, -1, -1, -1, -1, -1
		}, {
			-1, -1, -1, -1, -1, -1, -1, -1, -1
		}, {
			-1, -1, -1, -1, -1, -1, -1, -1, -1
		}
	};
	/**
	 * Each label is built as "<图标" + icon + ">" + name when a shortcut is assigned.
	 */
	public static String shortcutLabels[][] = {
		{
			"", "", "", "", "", "", "", "", ""
		}, {
			"", "", "", "", "", "", "", "", ""
		}, {
			"", "", "", "", "", "", "", "", ""
		}
	};
	public static Image img_DH;
	public static Image iconImages[];

}
