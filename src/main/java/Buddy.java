/*
 * Keeps four shared static lists of contacts and keeps them in step with server packets. An
 * outgoing Buddy writes its playerId and relation. When the reply comes back, command 24 applies
 * that relation to the local lists. Commands 26 and 105 rebuild lists from a server roster, and
 * command 102 updates one friend's status and posts a notice. Entries match by playerId alone, so
 * a fresh Buddy can serve as a search key.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public final class Buddy implements PacketHandler
{

	public int playerId;

	public String nick;

	public byte status;

	public byte relation;

	public static Vector friends = new Vector();

	public static Vector pending = new Vector();

	public static Vector strangers = new Vector();

	public static Vector blacklist = new Vector();

	public Buddy(int id)
	{
		playerId = id;
	}

	public final void write(int cmd, DataOutputStream outputStream) throws Exception
	{
		outputStream.writeInt(playerId);
		outputStream.writeByte(relation);
	}

	public final void read(int cmd, DataInputStream inputStream) throws Exception
	{
		Vector vector;
		// Command 24 reads nothing from the stream and acts on the relation this object was sent
		// with: 1 or 4 moves it into friends, 2 drops it from friends, 5 adds it to pending, 6
		// drops it from pending, and 7 drops it from strangers.
		if ((cmd == 24))
		{
			if ((relation == GUILD_MEMBER || relation == 4))
			{
				Npc npc;
				if (!(npc = Npc.getOrCreate(playerId)).npcName.equals("?"))
				{
					nick = npc.npcName;
				}
				status = READING;

				addUnique(friends, this);
				vector = pending;
				removeUnique(vector, this);
			}
			else
			{
				if ((relation == 2))
				{
					vector = friends;
					removeUnique(vector, this);
				}
				else
				{
					if ((relation == 5))
					{
						addUnique(pending, this);
					}
					else
					{
						if ((relation == 6))
						{
							vector = pending;
							removeUnique(vector, this);
						}
						else
						{
							if ((relation == 7))
							{
								vector = strangers;
								removeUnique(vector, this);
							}
						}
					}
				}
			}

			if (GameConst.mainGame.kind == 29
					|| GameConst.mainGame.kind == 30
					|| GameConst.mainGame.kind == 26)
			{

				ActionDispatcher.openMenu(GameConst.mainGame.kind);
				return;
			}
		}
		else
		{
			if ((cmd == 26) || (cmd == 105))
			{

				int i = inputStream.read();

				if ((cmd == 105))
				{
					vector = strangers;
				}
				else
				{
					friends.removeAllElements();
					vector = pending;

				}

				vector.removeAllElements();
				for (int j = 0; j < i; j++)
				{
					Buddy buddy = new Buddy(0);
					buddy.playerId = inputStream.readInt();
					buddy.nick = MainCanvas.readString(inputStream);
					buddy.status = inputStream.readByte();

					// With command 26, an entry whose status is -1 goes to pending and any other
					// entry goes to friends; command 105 sends every entry to strangers.
					vector = cmd == 105 ? strangers
							: buddy.status == -1 ? pending : friends;
					vector.addElement(buddy);
				}
			}
			else
			{
				if ((cmd == 102))
				{

					int k;
					// This object is reused as a lookup key: the id read here finds the stored
					// friend, and only that stored entry's status and notice change.
					playerId = inputStream.readInt();
					status = inputStream.readByte();

					if ((k = friends.indexOf(this)) != -1)
					{
						Buddy buddy;

						(buddy = (Buddy) friends.elementAt(k)).status = status;
						StringBuffer buffer = new StringBuffer().append(
								"B\u1ea1n b\u00e8").append(buddy.nick);

						if ((buddy.status == READING))
						{

							buffer.append("Tr\u00ean d\u00f2ng");
						}
						else
						{

							buffer.append("Off the");
						}
						MainCanvas.noticePanel.appendLine(buffer.toString(),
								0xffffff);
					}
				}
			}
		}
	}

	private static void addUnique(Vector vector, Buddy buddy)
	{
		int j;
		if ((j = vector.indexOf(buddy)) == -1)
		{
			vector.addElement(buddy);
		}
	}

	private static void removeUnique(Vector vector, Buddy buddy)
	{
		vector.removeElement(buddy);
	}

	public final boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj instanceof Buddy)
		{
			if (((Buddy) obj).playerId == playerId)
				return true;
			return false;
		}
		else
			return false;
	}

	// 定义常量
	private static final byte READING = 89;

	private static final byte GUILD_MEMBER = 1;
}
