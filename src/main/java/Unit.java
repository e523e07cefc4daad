/*
 * Describes one unit and builds the GameUnit sprite that stands for it on a map. setup creates the
 * sprite, sets its appearance and stats, then calls reset. reset empties the sprite's lists and
 * target state and places it on the tile grid, so it needs the sprite that setup creates. A unit
 * writes only its itemId, read consumes nothing, and equality compares itemId.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Unit implements PacketHandler
{
    public short itemId;
    
    public byte level;
    
    public int speed;
    
    public byte tileX;
    
    public byte tileY;
    
    public byte offset;
    
    public byte layer;
    
    public boolean active;
    
    public boolean visible;
    
    public GameUnit sprite;
    
    public byte[] data;
    
    public static String names[];
    
    public static byte flags[];
    
    public static String nameOf(byte byte0)
    {
        // The mask makes negative bytes index 128 to 255, so -1 looks up names[255]; a null table
        // or an out-of-range index yields an empty string.
        if (names != null && names.length > (byte0 & 0xff))
        {
            return names[byte0 & 0xff];
        }
        else
        {
            return "";
        }
    }
    
    public final void setup(TileMap gamemap)
    {
        sprite = new GameUnit();
        ActorController.setActorAppearance(sprite, 1, itemId, offset);
        sprite.camp = level;
        sprite.mana = speed;
        reset(gamemap);
        sprite.canMove = visible;
        sprite.flags = layer;
    }
    
    public final void reset(TileMap gamemap)
    {
        (sprite.friends).removeAllElements();
        (sprite.enemies).removeAllElements();
        (sprite.items).removeAllElements();
        (sprite.skills).removeAllElements();
        (sprite.tasks).removeAllElements();
        (sprite.guildMembers).removeAllElements();
        (sprite.nearby).removeAllElements();
        sprite.hasTarget = false;
        sprite.owner = null;
        (sprite.effects).removeAllElements();
        sprite.maxMana = 0;
        sprite.lastUpdate = 0;
        sprite.maxMana = 0;
        ActorController.refreshEquipSlots(sprite);
        // Placement uses the sprite's current skillLevel and the stored tile coordinates; the
        // position, width and maxHitPoints fields are written only after it returns.
        ActorController.placeActorAtGrid(sprite, tileX, tileY, sprite.skillLevel, gamemap);
        sprite.targetIndex = 0;
        sprite.posX = sprite.hitPoints;
        sprite.posY = tileX;
        sprite.width = tileY;
        sprite.maxHitPoints = speed;
    }
    
    public final void write(int unused, DataOutputStream dos) throws Exception
    {
        dos.writeShort(itemId);
    }
    
    public final void read(int unused, DataInputStream dis) throws Exception {}
    
    public final boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj instanceof Unit)
        {
            if (((Unit)obj).itemId == itemId)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }
}
