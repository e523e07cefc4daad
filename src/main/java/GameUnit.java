/*
 * Holds one unit's mutable state as public fields that other code reads and writes directly, with
 * vectors for related lists and a small table of byte arrays in frames. Identity comes from the
 * index field alone, because equals treats two units with the same index as the same unit.
 */
import java.util.Vector;

public final class GameUnit {
    public int index;
    public byte kind;
    public byte dirX;
    public byte dirY;
    public byte facing;
    public String title;
    public byte camp;
    public int posX;
    public int posY;
    public int width;
    public int hitPoints;
    public byte speed;
    public byte weaponType;
    public byte armor;
    public byte hitRadius;
    public byte animFrame;
    public Vector effects;
    public byte skillLevel;
    public int cooldownTimer;
    public int delayTicks;
    public byte attackPower;
    public byte defenseValue;
    public byte resistance;
    public int maxHitPoints;
    public int mana;
    public int maxMana;
    public byte flags;
    public boolean alive;
    public boolean visible;
    public boolean attacking;
    public boolean hidden;
    public boolean dead;
    public boolean frozen;
    public boolean stunned;
    public boolean blocked;
    public GameUnit owner;
    public byte team;
    public Vector friends;
    public Vector enemies;
    public Vector items;
    public Vector skills;
    public Vector tasks;
    public Vector guildMembers;
    public Vector nearby;
    public boolean hasTarget;
    public boolean isLeader;
    public byte rank;
    public boolean canMove;
    public byte level;
    public byte[] payload;
    public byte status;
    public byte[][] frames;
    public int frameIndex;
    public byte targetIndex;
    public int lastUpdate;
    public int spawnTime;

    /**
     * Starts every list as an empty Vector rather than null and gives frames six null row slots to
     * be filled later; speed is 2, hitRadius 10, skillLevel 2 and targetIndex -1.
     */
    public GameUnit() {
        this.title = "";
        this.camp = 0;
        this.speed = (byte) 2;
        this.hitRadius = (byte) 10;
        this.effects = new Vector();
        this.skillLevel = (byte) 2;
        this.friends = new Vector();
        this.enemies = new Vector();
        this.items = new Vector();
        this.skills = new Vector();
        this.tasks = new Vector();
        this.guildMembers = new Vector();
        this.nearby = new Vector();
        this.frames = new byte[6][];
        this.frameIndex = 0;
        this.targetIndex = (byte) -1;
    }

    /**
     * A unit is equal to itself or to any other GameUnit with the same index, so Vector.contains,
     * indexOf and removeElement find a unit by index even through a different object.
     */
    public final boolean equals(Object obj) {
        return this == obj ? true : obj instanceof GameUnit ? ((GameUnit) obj).index == this.index : false;
    }
}
