/*
 * Caches item definitions by id, requests unknown ones through MainCanvas.channel, and keeps
 * stack counts in lists of EntryRef wrappers. forId looks in idCache, then Npc.npcSlots, then
 * bagItems. Otherwise it returns a placeholder named "???" while queuing a type-45 request whose
 * reply read fills into that same object. addItem and removeItem use EntryRef.flag as the stack
 * count. equals matches both Item and EntryRef so that Vector.indexOf and removeElement can find
 * items in those lists.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public final class Item implements PacketHandler {
    public int flags = 0;
    public int id;
    public String name = "???";
    public byte rarity;
    public byte category;
    public int price;
    public char[] description;
    public static Vector bagItems = new Vector(24);
    public static Vector shopItems = new Vector(24);
    public static Vector equipSlots = new Vector(10);
    public static Vector sellList = new Vector();
    public static Vector tradeList = new Vector();
    public static Vector mailList = new Vector();
    public static Vector wantList = new Vector();
    public static LruCache idCache = new LruCache(64);

    public static synchronized Item forId(int itemId) {
        // Id 0 means no item.
        if (itemId == 0) {
            return null;
        } else {
            Integer key;
            Item item;
            if ((item = (Item)idCache.get(key = new Integer(itemId))) == null) {
                // Matches in Npc.npcSlots are returned without being cached, so they are searched
                // again on every cache miss.
                for(int i = 0; i < 8; ++i) {
                    if (Npc.npcSlots[i] != null && Npc.npcSlots[i].id == itemId) {
                        return Npc.npcSlots[i];
                    }
                }

                (item = new Item()).id = itemId;
                int index;
                // indexOf calls item.equals on each EntryRef, which compares body ids, so a bag
                // hit reuses the bag's existing Item.
                if ((index = bagItems.indexOf(item)) != -1) {
                    item = ((EntryRef)bagItems.elementAt(index)).body;
                } else {
                    MainCanvas.channel.enqueue(item, 45);
                }

                // The placeholder is cached too, so repeat lookups share the object that the
                // type-45 reply will fill in.
                idCache.put(key, item);
            }

            return item;
        }
    }

    public static boolean addItem(Item item, int amount, Vector list, int capacity) {
        int index;
        if ((index = list.indexOf(item)) == -1) {
            // A new entry is refused once the list already holds capacity entries, and the list is
            // left unchanged.
            if (list.size() >= capacity) {
                return false;
            }

            EntryRef entry;
            (entry = new EntryRef()).body = item;
            entry.flag += amount;
            list.addElement(entry);
        } else {
            int newCount;
            // An existing stack may not pass 99: 95 plus 5 gives 100, so this returns false and
            // leaves the count unchanged.
            if ((newCount = ((EntryRef)list.elementAt(index)).flag + amount) > 99) {
                return false;
            }

            ((EntryRef)list.elementAt(index)).flag += amount;
        }

        return true;
    }

    public static void removeItem(EntryRef entry, int amount, Vector list) {
        if (entry.flag == amount) {
            // A bag item leaving the bag goes back into idCache, so forId still finds it without a
            // new request.
            if (list.equals(bagItems)) {
                idCache.put(new Integer(entry.body.id), entry.body);
            }

            list.removeElement(entry);
        } else {
            entry.flag -= amount;
        }

    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof Item) {
            return ((Item)other).id == this.id;
        } else if (other instanceof EntryRef) {
            return ((EntryRef)other).body.id == this.id;
        } else {
            return false;
        }
    }

    public final void write(int type, DataOutputStream stream) throws Exception {
        stream.writeInt(this.id);
    }

    public final void read(int type, DataInputStream stream) throws Exception {
        if (type == 45) {
            this.rarity = stream.readByte();
            this.id = stream.readInt();
            // Masking turns the signed short into 0 to 65535, so a raw -1 becomes 65535.
            this.price = 65535 & stream.readShort();
            this.name = MainCanvas.readString(stream);
            this.category = stream.readByte();
            short byteLength;
            // The length is in bytes and each char takes two, so 10 bytes give 5 chars. With an
            // odd length the extra byte is not read.
            this.description = new char[(byteLength = stream.readShort()) / 2];
            if (byteLength == 0) {
                return;
            }

            for(int i = 0; i < byteLength / 2; ++i) {
                this.description[i] = stream.readChar();
            }
        }

    }
}
