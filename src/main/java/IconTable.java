/*
 * Static tables and helpers that turn numbered events into short byte records queued on game
 * actors, and that keep a countdown timer for each event. Each slotTable row pairs an event type
 * with a four-byte frame, a two-int timer and a byte. applyEvent looks up a type's row and appends
 * records through appendRecord to the acting actor's queues, and for some types to its target's
 * queue. tickAllCooldowns steps every row's timer by the elapsed amount, and resetCooldown sets
 * the timer length for the long-timer types from a level.
 */
import java.util.Vector;

public final class IconTable {

    /**
     * Each frame is four bytes: a group, an index, and two bytes that appendRecord copies
     * unchanged; the Offset variants carry -8 in those two bytes and the others carry 0.
     */
    public static byte[] frame0_6 = {0, 6, 0, 0};
    public static final byte[] frame0_11 = {0, 11, 0, 0};
    public static final byte[] frame0_14 = {0, 14, 0, 0};
    public static final byte[] frame0_8 = {0, 8, 0, 0};
    public static final byte[] frame2_0 = {2, 0, 0, 0};
    public static final byte[] frame2_1Offset = {2, 1, -8, -8};
    public static final byte[] frame2_2Offset = {2, 2, -8, -8};
    public static final byte[] frame2_3Offset = {2, 3, -8, -8};
    public static final byte[] frame2_4Offset = {2, 4, -8, -8};
    public static final byte[] frame2_5 = {2, 5, 0, 0};
    public static final byte[] frame2_6Offset = {2, 6, -8, -8};
    public static final byte[] frame2_7Offset = {2, 7, -8, -8};
    public static final byte[] frame2_8 = {2, 8, 0, 0};
    public static final byte[] frame2_4 = {2, 4, 0, 0};
    public static final byte[] frame6_0 = {6, 0, 0, 0};
    public static final byte[] frame6_3Offset = {6, 3, -8, -8};
    public static final byte[] frame6_4 = {6, 4, 0, 0};
    public static final byte[] frame6_7Offset = {6, 7, -8, -8};
    public static final byte[] frame6_8Offset = {6, 8, -8, -8};
    public static final byte[] frame6_9 = {6, 9, 0, 0};
    public static final byte[] frame5_0 = {5, 0, 0, 0};
    public static final byte[] frame5_3 = {5, 3, 0, 0};
    public static final byte[] frame5_6Offset = {5, 6, -8, -8};
    public static final byte[] frame5_7Offset = {5, 7, -8, -8};
    public static final byte[] frame5_8Offset = {5, 8, -8, -8};
    public static final byte[] frame5_9 = {5, 9, 0, 0};
    public static final byte[] frame4_0 = {4, 0, 0, 0};
    public static final byte[] frame4_3Offset = {4, 3, -8, -8};
    public static final byte[] frame4_4 = {4, 4, 0, 0};
    public static final byte[] frame4_7 = {4, 7, 0, 0};
    public static final byte[] frame4_8 = {4, 8, 0, 0};
    public static final byte[] frame4_9Offset = {4, 9, -8, -8};
    public static final byte[] frame3_0 = {3, 0, 0, 0};
    public static final byte[] frame3_3 = {3, 3, 0, 0};
    public static final byte[] frame3_6Offset = {3, 6, -8, -8};
    public static final byte[] frame3_7 = {3, 7, 0, 0};
    public static final byte[] frame3_10 = {3, 10, 0, 0};
    public static final byte[] frame8_0 = {8, 0, 0, 0};
    public static final byte[] frame9_0 = {9, 0, 0, 0};
    public static final byte[] frame1_0 = {1, 0, 0, 0};
    public static final byte[] frame1_1 = {1, 1, 0, 0};
    public static final byte[] frame1_2 = {1, 2, 0, 0};
    public static final byte[] frame1_3 = {1, 3, 0, 0};
    public static final byte[] frame1_4 = {1, 4, 0, 0};
    public static final byte[] frame1_5 = {1, 5, 0, 0};
    public static final byte[] frame1_6 = {1, 6, 0, 0};
    public static final byte[] frame1_7 = {1, 7, 0, 0};
    public static final byte[] frame1_8 = {1, 8, 0, 0};
    public static final byte[] frame1_9 = {1, 9, 0, 0};
    public static final byte[] frame1_10 = {1, 10, 0, 0};
    public static final byte[] frame7_0 = {7, 0, 0, 0};
    public static final byte[] frame111_0 = {111, 0, 0, 0};

    /**
     * Holds 41 bytes, the same count as slotTable has rows.
     */
    public static final byte[] recordTemplate = {
        3, 0, 0, 3, 3, 3, 6, 6, 5, 1, 3, 0, 0, 3, 3, 3,
        4, 5, 6, 3, 3, 0, 0, 3, 3, 3, 6, 6, 5, 3, 3, 0,
        0, 3, 3, 3, 5, 5, 6, 1, 3
    };

    /**
     * Indexed by event type 0 to 40. Column 0 is the frame applyEvent queues as the event's
     * effect, and is null for types 0, 1, 2, 11, 12, 21, 22, 31 and 32. Column 1 is a {current,
     * full} timer in milliseconds, and column 2 is a Byte. Each row has its own timer array, so
     * ticking one row leaves the others untouched. The six rows holding 180000 are the types
     * resetCooldown resizes.
     */
    public static Object[][] slotTable = {
        {null, new int[]{2000, 2000}, new Byte((byte) 2)},
        {null, null, null},
        {null, null, null},
        {IconTable.frame5_0, new int[]{2000, 2000}, new Byte((byte) 2)},
        {IconTable.frame5_3, new int[]{2000, 2000}, new Byte((byte) 2)},
        {IconTable.frame5_6Offset, new int[]{2000, 2000}, new Byte((byte) 6)},
        {IconTable.frame5_7Offset, new int[]{2000, 2000}, new Byte((byte) 6)},
        {IconTable.frame5_8Offset, new int[]{2000, 2000}, new Byte((byte) 6)},
        {IconTable.frame5_9, new int[]{2000, 2000}, new Byte((byte) 2)},
        {IconTable.frame2_0, new int[]{180000, 180000}, new Byte((byte) 0)},
        {IconTable.frame2_1Offset, new int[]{180000, 180000}, new Byte((byte) 6)},
        {null, null, null}, {null, null, null},
        {IconTable.frame3_0, new int[]{2000, 2000}, new Byte((byte) 2)},
        {IconTable.frame3_3, new int[]{2000, 2000}, new Byte((byte) 2)},
        {IconTable.frame3_6Offset, new int[]{2000, 2000}, new Byte((byte) 6)},
        {IconTable.frame3_7, new int[]{2000, 2000}, new Byte((byte) 2)},
        {IconTable.frame3_10, new int[]{2000, 2000}, new Byte((byte) 2)},
        {IconTable.frame2_7Offset, new int[]{2000, 2000}, new Byte((byte) 6)},
        {IconTable.frame2_2Offset, new int[]{2000, 2000}, new Byte((byte) 6)},
        {IconTable.frame2_3Offset, new int[]{180000, 180000}, new Byte((byte) 6)},
        {null, null, null}, {null, null, null},
        {IconTable.frame6_0, new int[]{2000, 2000}, new Byte((byte) 2)},
        {IconTable.frame6_3Offset, new int[]{2000, 2000}, new Byte((byte) 6)},
        {IconTable.frame6_4, new int[]{2000, 2000}, new Byte((byte) 2)},
        {IconTable.frame6_7Offset, new int[]{2000, 2000}, new Byte((byte) 6)},
        {IconTable.frame6_8Offset, new int[]{2000, 2000}, new Byte((byte) 6)},
        {IconTable.frame6_9, new int[]{2000, 2000}, new Byte((byte) 6)},
        {IconTable.frame2_4Offset, new int[]{2000, 2000}, new Byte((byte) 6)},
        {IconTable.frame1_9, new int[]{180000, 180000}, new Byte((byte) 6)},
        {null, null, null}, {null, null, null},
        {IconTable.frame4_0, new int[]{2000, 2000}, new Byte((byte) 2)},
        {IconTable.frame4_3Offset, new int[]{2000, 2000}, new Byte((byte) 6)},
        {IconTable.frame4_4, new int[]{2000, 2000}, new Byte((byte) 2)},
        {IconTable.frame4_7, new int[]{2000, 2000}, new Byte((byte) 2)},
        {IconTable.frame4_8, new int[]{2000, 2000}, new Byte((byte) 6)},
        {IconTable.frame4_9Offset, new int[]{2000, 2000}, new Byte((byte) 6)},
        {IconTable.frame2_5, new int[]{180000, 180000}, new Byte((byte) 0)},
        {IconTable.frame2_6Offset, new int[]{180000, 180000}, new Byte((byte) 6)}
    };

    public static int[] defaultTimes = {2000, 2000};

    /**
     * Steps a {current, full} pair. For example, {500, 2000} ticked by 300 gives {200, 2000};
     * ticked again by 300 it drops to -100 and is restored to {2000, 2000}.
     */
    public static void tickCooldown(int delta, int[] entry) {
        // Equal values mean the timer is idle, so only a current value set below full starts a
        // countdown.
        if (entry[0] == entry[1]) {
            return;
        }
        entry[0] -= delta;
        // Restoring full makes the pair equal again, so each countdown runs once instead of
        // looping.
        if (entry[0] <= 0) {
            entry[0] = entry[1];
        }
    }

    /**
     * Rows whose timer column is null are skipped, and all other rows are stepped by the same
     * delta.
     */
    public static void tickAllCooldowns(int delta) {
        for (int i = 0; i < slotTable.length; i++) {
            Object[] sub = slotTable[i];
            if (sub[1] != null) {
                IconTable.tickCooldown(delta, (int[]) sub[1]);
            }
        }
    }

    /**
     * Builds a new five-byte record and appends it to the end of queue, so records come out in
     * call order. The index sum is cast to byte and wraps past 127: index 11 with p1 5 and p2 9
     * gives 11 + 5 + 126 = 142, which is stored as -114. A null template throws
     * NullPointerException.
     */
    public static void appendRecord(Vector queue, byte[] template, byte p1, byte p2, byte p3) {
        // the frame index is shifted by p1 and by 14 frames per p2 step
        byte[] record = {template[0], (byte) (template[1] + p1 + p2 * 14), template[2], template[3], p3};
        queue.addElement(record);
    }

    public static void applyEvent(GameActor actor, int type, int param) {
        if (type > IconTable.slotTable.length - 1 || type < 0) {
            return;
        }
        Object[] slot = slotTable[type];
        byte[] flash = null;
        if (slot[0] != null) {
            flash = (byte[]) slot[0];
        }
        // The first switch queues a speech record shifted by param and the actor's facing; actors
        // of any kind other than 0, 1 and 3 get no speech record.
        switch (actor.kind) {
            case 1: {
                IconTable.appendRecord(actor.speechQueue, IconTable.frame0_6, (byte) param, actor.facing, (byte) type);
                break;
            }
            case 3: 
            case 0: {
                // Any nonzero type gives nine records, eight copies of frame0_11 and then one
                // frame0_14, all with the same shift; with param 2 and facing 1 each index is 11 +
                // 2 + 14 = 27. Type 0 gives a single frame0_8 record.
                if (type != 0) {
                    for (int j = 0; j < 8; ++j) {
                        IconTable.appendRecord(actor.speechQueue, IconTable.frame0_11, (byte) param, actor.facing, (byte) type);
                    }
                    IconTable.appendRecord(actor.speechQueue, frame0_14, (byte) param, actor.facing, (byte) type);
                } else {
                    IconTable.appendRecord(actor.speechQueue, IconTable.frame0_8, (byte) param, actor.facing, (byte) type);
                }
                break;
            }
            default: {
                break;
            }
        }
        // Each branch queues frame1_3 tagged -1 on the actor's effect queue, then the type's own
        // frame. Every type listed here has a frame in slotTable, and types not listed add
        // nothing.
        switch (type) {
            case 5:
            case 6:
            case 7:
            case 10:
            case 15:
            case 18:
            case 19:
            case 20:
            case 24:
            case 26:
            case 27:
            case 29:
            case 30:
            case 34:
            case 38:
            case 40: {
                // Without a target this group queues nothing, not even the actor's frame1_3
                // record. With a target, the type's frame goes to the target's overlay queue
                // instead of the actor's.
                if (actor.target == null) break;
                IconTable.appendRecord(actor.effectQueue, IconTable.frame1_3, (byte) 0, (byte) 0, (byte) -1);
                IconTable.appendRecord(actor.target.overlayQueue, flash, (byte) 0, (byte) 0, (byte) type);
                break;
            }
            case 3:
            case 4:
            case 13:
            case 14:
            case 16:
            case 23:
            case 25:
            case 33:
            case 35: {
                IconTable.appendRecord(actor.effectQueue, IconTable.frame1_3, (byte) 0, (byte) 0, (byte) -1);
                // Only this group shifts the type's frame index by param; the other groups pass
                // zero.
                IconTable.appendRecord(actor.effectQueue, flash, (byte) param, (byte) 0, (byte) type);
                break;
            }
            case 8:
            case 9:
            case 17:
            case 28:
            case 36:
            case 37:
            case 39: {
                IconTable.appendRecord(actor.effectQueue, IconTable.frame1_3, (byte) 0, (byte) 0, (byte) -1);
                IconTable.appendRecord(actor.effectQueue, flash, (byte) 0, (byte) 0, (byte) type);
            }
        }
    }

    /**
     * Only the six types whose slotTable rows hold 180000 are changed: level 2 gives (360 - 60) *
     * 1000 = 300000, and level 8 gives 120000, which is raised to 180000. For other types the
     * array comes back untouched, and in every case the array returned is the one passed in.
     */
    public static int[] resetCooldown(int type, int level, int[] times) {
        switch (type) {
            case 9:
            case 10:
            case 20:
            case 30:
            case 39:
            case 40: {
                // 30 seconds shorter per level, but never below 180 seconds
                int n = 180000;
                int n2 = (360 - level * 30) * 1000;
                if (n2 < n) {
                    n2 = n;
                }
                // Writing both entries leaves them equal, so tickCooldown treats the timer as idle
                // until entry 0 is lowered.
                times[1] = n2;
                times[0] = n2;
            }
        }
        return times;
    }
}
