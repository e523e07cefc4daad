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
        if (names != null && names.length > byte0)
        {
            return names[byte0];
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
        sprite.group = level;
        sprite.isFacingDown = speed;
        reset(gamemap);
        sprite.state = visible;
        sprite.flags = layer;
    }
    
    public final void reset(TileMap gamemap)
    {
        (sprite.targetItem).removeAllElements();
        (sprite.targetNpc).removeAllElements();
        (sprite.unusedList2).removeAllElements();
        (sprite.statsGroups).removeAllElements();
        (sprite.pendingActionStack).removeAllElements();
        (sprite.chatTemplateList).removeAllElements();
        (sprite.nearbyObjects).removeAllElements();
        sprite.hasTarget = false;
        sprite.targetDirection = null;
        (sprite.unusedTargets).removeAllElements();
        sprite.nearbyObjectsIndex = 0;
        sprite.targetX = 0;
        sprite.nearbyObjectsIndex = 0;
        ActorController.refreshEquipSlots(sprite);
        ActorController.placeActorAtGrid(sprite, tileX, tileY, sprite.x, gamemap);
        sprite.targetLayer = 0;
        sprite.offsetCounter = sprite.y;
        sprite.targetTileX = tileX;
        sprite.targetCounter = tileY;
        sprite.actionType = speed;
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
