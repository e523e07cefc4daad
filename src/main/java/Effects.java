/*
 * Holds static command templates and per-effect tables, and turns an effect id into five-byte
 * commands appended to a GameUnit's vectors. queueCommand first adds team-dependent commands to
 * unit.tasks. It then uses the limitTable row for the id to add that row's template to
 * unit.enemies, unit.owner.skills or unit.items. reduceAllLimits walks the same limitTable and
 * counts every timer pair down in place, so those int arrays are state shared by all callers.
 * limitTable, cmdTableW and the switch in queueCommand are all indexed by the same effect id, from
 * 0 to 71.
 */
import java.util.Vector;

public final class Effects {
    /**
     * Each template is four bytes. appendCommand copies bytes 0, 2 and 3 unchanged and shifts only
     * byte 1, so templates that share a first byte differ only in that index. This template alone
     * is not final and can be reassigned; queueCommand reads it at call time for units on team 1.
     */
    public static byte[] cmdTemplateA = new byte[] { 0, 6, 0, 0 };
    public static final byte[] cmdTemplateB = new byte[] { 0, 11, 0, 0 };
    public static final byte[] cmdTemplateC = new byte[] { 0, 14, 0, 0 };
    public static final byte[] cmdTemplateD = new byte[] { 0, 8, 0, 0 };
    public static final byte[] cmdTemplateE = new byte[] { 2, 0, 0, 0 };
    public static final byte[] cmdTemplateF = new byte[] { 2, 1, -8, -8 };
    public static final byte[] cmdTemplateG = new byte[] { 2, 2, -8, -8 };
    public static final byte[] cmdTemplateH = new byte[] { 2, 3, -8, -8 };
    public static final byte[] cmdTemplateI = new byte[] { 2, 4, 0, 0 };
    public static final byte[] cmdTemplateJ = new byte[] { 2, 5, 0, 0 };
    public static final byte[] cmdTemplateK = new byte[] { 2, 6, 0, 0 };
    public static final byte[] cmdTemplateL = new byte[] { 2, 7, 0, 0 };
    public static final byte[] cmdTemplateM = new byte[] { 6, 0, -8, -8 };
    public static final byte[] cmdTemplateN = new byte[] { 6, 1, -8, -8 };
    public static final byte[] cmdTemplateO = new byte[] { 6, 2, -8, -8 };
    public static final byte[] cmdTemplateP = new byte[] { 6, 3, 0, 0 };
    public static final byte[] cmdTemplateQ = new byte[] { 6, 4, 0, 0 };
    public static final byte[] cmdTemplateR = new byte[] { 5, 0, 0, 0 };
    public static final byte[] cmdTemplateS = new byte[] { 5, 3, 0, 0 };
    public static final byte[] cmdTemplateT = new byte[] { 5, 4, -8, -8 };
    public static final byte[] cmdTemplateU = new byte[] { 5, 5, -8, -8 };
    public static final byte[] cmdTemplateV = new byte[] { 4, 0, 0, 0 };
    public static final byte[] cmdTemplateW = new byte[] { 4, 3, -8, -8 };
    public static final byte[] cmdTemplateX = new byte[] { 4, 4, -8, -8 };
    public static final byte[] cmdTemplateY = new byte[] { 4, 5, -8, -8 };
    public static final byte[] cmdTemplateZ = new byte[] { 3, 0, 0, 0 };
    public static final byte[] cmdTemplateAA = new byte[] { 3, 3, 0, 0 };
    public static final byte[] cmdTemplateAB = new byte[] { 3, 6, 0, 0 };
    public static final byte[] cmdTemplateAC = new byte[] { 3, 7, 0, 0 };
    public static final byte[] cmdTemplateAD = new byte[] { 3, 10, -8, -8 };
    public static final byte[] cmdTemplateAE = new byte[] { 8, 0, 0, 0 };
    public static final byte[] cmdTemplateAF = new byte[] { 9, 0, 0, 0 };
    public static final byte[] cmdTemplateAG = new byte[] { 9, 47, 0, 0 };
    public static final byte[] cmdTemplateAH = new byte[] { 1, 0, 0, 0 };
    public static final byte[] cmdTemplateAI = new byte[] { 1, 1, 0, 0 };
    public static final byte[] cmdTemplateAJ = new byte[] { 1, 2, 0, 0 };
    public static final byte[] cmdTemplateAK = new byte[] { 1, 3, 0, 0 };
    public static final byte[] cmdTemplateAL = new byte[] { 1, 7, 0, 0 };
    public static final byte[] cmdTemplateAM = new byte[] { 1, 5, 0, 0 };
    public static final byte[] cmdTemplateAN = new byte[] { 1, 6, 0, 0 };
    public static final byte[] cmdTemplateAO = new byte[] { 1, 4, 0, 0 };
    public static final byte[] cmdTemplateAP = new byte[] { 1, 8, 0, 0 };
    public static final byte[] cmdTemplateAQ = new byte[] { 1, 9, 0, 0 };
    public static final byte[] cmdTemplateAR = new byte[] { 1, 10, -8, -8 };
    public static final byte[] cmdTemplateAS = new byte[] { 1, 11, -8, -8 };
    public static final byte[] cmdTemplateAT = new byte[] { 7, 0, 0, 0 };
    public static final byte[] cmdTemplateAU = new byte[] { 111, 0, 0, 0 };

    /**
     * Holds one entry per effect id, 72 in all, the same length as limitTable.
     */
    public static final byte[] cmdTableV = new byte[] {
        2, 2, 2, 2, 2, 4, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 2, 2, 4, 2, 2,
        1, 1, 2, 1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 2, 1, 2, 2, 2, 1, 2, 2, 2, 2, 0, 0, 0,
        0, 0, 0, 0, 0, 2, 1, 2, 2, 1, 2, 2, 1, 1, 2, 2
    };

    /**
     * Indexed by effect id in queueCommand. For a team 0 or 3 unit, any id other than 0 whose
     * entry here is 0 gets eight B commands plus one C command. A nonzero entry, such as the 6 for
     * id 4, skips them. Its 72 entries line up with limitTable's rows.
     */
    public static final byte[] cmdTableW = new byte[] {
        0, 0, 0, 0, 6, 0, 1, 1, 0, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 0, 0, 0,
        0, 1, 0, 1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 4, 0, 1, 3, 0, 1, 5, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 1, 0, 0, 5, 5, 5, 5, 5, 5, 0
    };

    /**
     * Holds one row per effect id. Column 0 is the template queueCommand appends, null where the
     * id has none. Column 1 is a {remaining, period} timer pair that reduceAllLimits counts down
     * in place, and column 2 is a Byte. The rows for ids 13 to 20, 33 to 40 and 53 to 60 are all
     * null; no switch case names those ids and reduceAllLimits skips them. Several rows point to
     * the same template array, so a change to one template's bytes reaches every row that uses it.
     */
    public static Object[][] limitTable = new Object[][] {
        { null, new int[] { 2000, 2000 }, new Byte((byte) 2) },
        { cmdTemplateR, new int[] { 2000, 2000 }, new Byte((byte) 2) },
        { cmdTemplateU, new int[] { 2000, 2000 }, new Byte((byte) 4) },
        { cmdTemplateT, new int[] { 2000, 2000 }, new Byte((byte) 4) },
        { cmdTemplateF, new int[] { 60000, 60000 }, new Byte((byte) 4) },
        { cmdTemplateAG, new int[] { 8000, 8000 }, new Byte((byte) 4) },
        { cmdTemplateK, new int[] { 500, 500 }, new Byte((byte) 0) },
        { cmdTemplateJ, new int[] { 30000, 30000 }, new Byte((byte) 0) },
        { cmdTemplateAG, new int[] { 5000, 5000 }, new Byte((byte) 0) },
        { cmdTemplateE, new int[] { 500, 500 }, new Byte((byte) 0) },
        { cmdTemplateJ, new int[] { 500, 500 }, new Byte((byte) 0) },
        { cmdTemplateK, new int[] { 500, 500 }, new Byte((byte) 0) },
        { cmdTemplateJ, new int[] { 30000, 30000 }, new Byte((byte) 0) },
        { null, null, null },
        { null, null, null },
        { null, null, null },
        { null, null, null },
        { null, null, null },
        { null, null, null },
        { null, null, null },
        { null, null, null },
        { cmdTemplateZ, new int[] { 2000, 2000 }, new Byte((byte) 2) },
        { cmdTemplateAB, new int[] { 2000, 2000 }, new Byte((byte) 4) },
        { cmdTemplateG, new int[] { 30000, 30000 }, new Byte((byte) 4) },
        { cmdTemplateH, new int[] { 60000, 60000 }, new Byte((byte) 4) },
        { cmdTemplateAG, new int[] { 8000, 8000 }, new Byte((byte) 4) },
        { cmdTemplateAD, new int[] { 2000, 2000 }, new Byte((byte) 4) },
        { cmdTemplateAC, new int[] { 60000, 60000 }, new Byte((byte) 4) },
        { cmdTemplateAG, new int[] { 5000, 5000 }, new Byte((byte) 4) },
        { cmdTemplateE, new int[] { 500, 500 }, new Byte((byte) 0) },
        { cmdTemplateAA, new int[] { 2000, 2000 }, new Byte((byte) 2) },
        { cmdTemplateK, new int[] { 500, 500 }, new Byte((byte) 0) },
        { cmdTemplateAG, new int[] { 30000, 30000 }, new Byte((byte) 4) },
        { null, null, null },
        { null, null, null },
        { null, null, null },
        { null, null, null },
        { null, null, null },
        { null, null, null },
        { null, null, null },
        { null, null, null },
        { cmdTemplateM, new int[] { 2000, 2000 }, new Byte((byte) 4) },
        { cmdTemplateN, new int[] { 2000, 2000 }, new Byte((byte) 4) },
        { cmdTemplateO, new int[] { 2000, 2000 }, new Byte((byte) 4) },
        { cmdTemplateJ, new int[] { 30000, 30000 }, new Byte((byte) 0) },
        { cmdTemplateI, new int[] { 15000, 15000 }, new Byte((byte) 4) },
        { cmdTemplateS, new int[] { 500, 500 }, new Byte((byte) 4) },
        { cmdTemplateL, new int[] { 90000, 90000 }, new Byte((byte) 4) },
        { cmdTemplateJ, new int[] { 500, 500 }, new Byte((byte) 0) },
        { cmdTemplateP, new int[] { 500, 500 }, new Byte((byte) 4) },
        { cmdTemplateAR, new int[] { 60000, 60000 }, new Byte((byte) 4) },
        { cmdTemplateAS, new int[] { 30000, 30000 }, new Byte((byte) 4) },
        { cmdTemplateQ, new int[] { 16000, 16000 }, new Byte((byte) 4) },
        { null, null, null },
        { null, null, null },
        { null, null, null },
        { null, null, null },
        { null, null, null },
        { null, null, null },
        { null, null, null },
        { null, null, null },
        { cmdTemplateV, new int[] { 2000, 2000 }, new Byte((byte) 2) },
        { cmdTemplateK, new int[] { 120000, 120000 }, new Byte((byte) 0) },
        { cmdTemplateW, new int[] { 2000, 2000 }, new Byte((byte) 4) },
        { cmdTemplateX, new int[] { 2000, 2000 }, new Byte((byte) 4) },
        { cmdTemplateJ, new int[] { 30000, 30000 }, new Byte((byte) 0) },
        { cmdTemplateJ, new int[] { 30000, 30000 }, new Byte((byte) 4) },
        { cmdTemplateG, new int[] { 60000, 60000 }, new Byte((byte) 4) },
        { cmdTemplateE, new int[] { 30000, 30000 }, new Byte((byte) 0) },
        { cmdTemplateAG, new int[] { 30000, 30000 }, new Byte((byte) 0) },
        { cmdTemplateH, new int[] { 60000, 60000 }, new Byte((byte) 4) },
        { cmdTemplateY, new int[] { 15000, 15000 }, new Byte((byte) 4) }
    };

    /**
     * Uses the same {remaining, period} layout as limitTable's column 1, with both values at 2000.
     */
    public static int[] defaultLimit = new int[] { 2000, 2000 };

    // Counts the timer down and resets it to its period once it runs out.
    public static void reduceLimit(int amount, int[] limit) {
        // A pair whose current value equals its period counts as idle and is left alone, so the
        // table's initial {2000, 2000} pairs do not move until their first value is lowered.
        // Example: {1500, 2000} minus 600 gives {900, 2000}, and a further 900 or more reloads it
        // to {2000, 2000}.
        if (limit[0] != limit[1]) {
            // Reaching zero or below reloads the timer instead of letting it go negative. The part
            // of amount beyond what was left is dropped, not carried into the new period.
            if (limit[0] <= amount) {
                limit[0] = limit[1];
                return;
            }
            limit[0] = limit[0] - amount;
        }
    }

    /**
     * Ticks every timer in limitTable by the same amount and skips rows whose timer is null. The
     * caller gets no signal when a timer reloads.
     */
    public static void reduceAllLimits(int amount) {
        for (int i = 0; i < limitTable.length; ++i) {
            Object[] entry = (Object[])limitTable[i];
            if (entry[1] != null) {
                reduceLimit(amount, (int[])entry[1]);
            }
        }
    }

    // Appends a copy of the template with its index shifted by offset and row, tagged with the effect id.
    public static void appendCommand(Vector list, byte[] template, byte offset, byte row, byte tag) {
        // Always builds a new five-byte array, so the shared templates are never changed here. The
        // index byte wraps as a byte: template index 11 with offset 2 and row 1 gives 11 + 2 + 14
        // = 27, while 10 + 0 + 9 * 14 = 136 is stored as -120.
        list.addElement(new byte[] {
            template[0],
            (byte)(template[1] + offset + row * 14),
            template[2],
            template[3],
            tag
        });
    }

    /**
     * Queues commands in two stages: a team-dependent stage into unit.tasks, then an
     * effect-specific stage chosen by the switch. Ids outside 0 to 71 are ignored entirely. Id 0
     * and the ids of the empty rows reach only the first stage, because no switch case names them.
     */
    public static void queueCommand(GameUnit unit, int effectId, int offset) {
        if (effectId > limitTable.length - 1 || effectId < 0) {
            return;
        }

        // The template is null for id 0 and the empty rows; only the switch cases read it, and
        // every id they name has a non-null template.
        Object[] entry = (Object[])limitTable[effectId];
        byte[] template = null;
        if (entry[0] != null) {
            template = (byte[])entry[0];
        }

        // Teams 0 and 3 are handled alike, team 1 gets a single A command, and any other team gets
        // nothing in this stage. The offset and unit.weaponType become appendCommand's offset and
        // row.
        if (unit.team == 3 || unit.team == 0) {
            if (effectId != 0) {
                // Example: cmdTableW[1] is 0, so id 1 gives a team 0 unit nine tasks entries,
                // eight built from cmdTemplateB and one from cmdTemplateC, all tagged 1.
                if (cmdTableW[effectId] == 0) {
                    for (int i = 0; i < 8; ++i) {
                        appendCommand(unit.tasks, cmdTemplateB, (byte)offset, unit.weaponType, (byte)effectId);
                    }

                    appendCommand(unit.tasks, cmdTemplateC, (byte)offset, unit.weaponType, (byte)effectId);
                }
            } else {
                // Id 0 gets one D command instead, whatever cmdTableW holds for it.
                appendCommand(unit.tasks, cmdTemplateD, (byte)offset, unit.weaponType, (byte)effectId);
            }
        } else if (unit.team == 1) {
            appendCommand(unit.tasks, cmdTemplateA, (byte)offset, unit.weaponType, (byte)effectId);
        }

        // Most groups queue an AK command tagged -1, with no offset or row, just before the
        // template. Only the first group applies offset to the template's index.
        switch (effectId) {
            case 1:
            case 21:
            case 27:
            case 30:
            case 61:
                appendCommand(unit.enemies, cmdTemplateAK, (byte)0, (byte)0, (byte)-1);
                appendCommand(unit.enemies, template, (byte)offset, (byte)0, (byte)effectId);
                break;
            case 2:
            case 3:
            case 22:
            case 26:
            case 41:
            case 42:
            case 43:
            case 47:
            case 50:
            case 63:
            case 64:
                // The early returns in this and later cases leave the first-stage tasks entries
                // already queued; they skip only the commands that need an owner.
                if (unit.owner == null) {
                    return;
                }

                appendCommand(unit.enemies, cmdTemplateAK, (byte)0, (byte)0, (byte)-1);
                appendCommand(unit.owner.skills, template, (byte)0, (byte)0, (byte)effectId);
                break;
            case 4:
            case 23:
            case 24:
            case 46:
            case 49:
            case 51:
            case 52:
            case 66:
            case 67:
            case 70:
            case 71:
                // This group adds no AK command; the template goes straight to the owner's skills.
                if (unit.owner != null) {
                    appendCommand(unit.owner.skills, template, (byte)0, (byte)0, (byte)effectId);
                    break;
                } else {
                    return;
                }
            case 5:
            case 25:
            case 28:
                // The owner's team picks the list. An owner on team 0 or 3 receives the template
                // in its skills; with no owner, or an owner on any other team, it goes to
                // unit.enemies. The AK command goes to unit.enemies either way.
                if (unit.owner != null && (unit.owner.team == 0 || unit.owner.team == 3)) {
                    appendCommand(unit.enemies, cmdTemplateAK, (byte)0, (byte)0, (byte)-1);
                    appendCommand(unit.owner.skills, template, (byte)0, (byte)0, (byte)effectId);
                } else {
                    appendCommand(unit.enemies, cmdTemplateAK, (byte)0, (byte)0, (byte)-1);
                    appendCommand(unit.enemies, template, (byte)0, (byte)0, (byte)effectId);
                }
                break;
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
            case 12:
            case 29:
            case 31:
            case 44:
            case 48:
            case 62:
            case 65:
            case 68:
            case 69:
                // These ids need no owner and add only the template, to unit.items.
                appendCommand(unit.items, template, (byte)0, (byte)0, (byte)effectId);
                break;
            case 8:
                appendCommand(unit.enemies, cmdTemplateAK, (byte)0, (byte)0, (byte)-1);
                appendCommand(unit.enemies, template, (byte)0, (byte)0, (byte)effectId);
                break;
            case 32:
                if (unit.owner != null) {
                    // Unlike case 45, this case needs an owner but adds no AK command before the
                    // template.
                    appendCommand(unit.enemies, template, (byte)0, (byte)0, (byte)effectId);
                    break;
                } else {
                    return;
                }
            case 45:
                if (unit.owner != null) {
                    appendCommand(unit.enemies, cmdTemplateAK, (byte)0, (byte)0, (byte)-1);
                    appendCommand(unit.enemies, template, (byte)0, (byte)0, (byte)effectId);
                    break;
                } else {
                    return;
                }
        }
    }
}
