/*
 * Keeps one actor's grid cell and pixel position, its movement, its AI state and its per-frame
 * animation queues, and paints it with its name, health bar, overlays and floating damage numbers.
 * Each frame, updateAll moves the active actors, monsters and the player, rebuilds visibleActors,
 * and returns their indices sorted by cell and then screen y for painting. The applyHitTo* methods
 * record hits by filling an actor's queues; paint later drains those queues, so a damage number is
 * released only after the hit-flash overlay has played. All actors share the static actor lists,
 * the id lookup actorIndex and the pixel goal targetX/targetY, which driveByInput, moveActor and
 * the walk helpers all read and write.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameActor {
    /**
     * equals compares only this value, so Vector contains, indexOf and removeElement treat two
     * actor objects with the same id as one actor; findActorById also looks actors up by it.
     */
    public int id;
    /**
     * tileRow and tileCol are kept consistent with posX/posY by the three sync methods, and
     * tileIndex is tileRow * mapWidth + tileCol.
     */
    public byte tileRow;
    public byte tileCol;
    /**
     * The cell updateAll returns an actor to, either by snapping it there or by pathing it there,
     * once it has no pending steps.
     */
    public byte homeRow;
    public byte homeCol;
    /**
     * moveActor sets this to the head cell of pendingSteps before the actor actually arrives, so
     * while walking it holds the destination cell rather than the current one.
     */
    public int tileIndex;
    public boolean extraFlag;
    /**
     * updateAll reads isIdle, isHostile and isBlocked together to decide whether an actor with no
     * path is sent home or held in place.
     */
    public boolean isIdle;
    public boolean isHostile;
    public boolean isBlocked;
    public boolean auxFlag;
    /**
     * Selects ActionFrame.banner when true and ActionFrame.mirroredBanner when false for the icon
     * drawn beside the name.
     */
    public boolean isActive;
    /**
     * Besides drawing the banner icon, it stops applyHitToActor from marking the actor and posting
     * the attack messages.
     */
    public boolean hasNameTag;
    /**
     * When set, the name is drawn in the marked colour, which overrides every other name colour;
     * applyHitToActor sets it the first time an aggressive hit arrives.
     */
    public boolean isMarked;
    /**
     * paint sizes the health bar as hp * 40 / maxHp pixels out of 40; for example, hp 30 and maxHp
     * 120 give a 10-pixel bar.
     */
    public int hp;
    public int maxHp;
    /**
     * Bit 1 gives kinds 0 and 3 the pose 4 + facing * 14 and makes kind 1 blink out. Bits 16 and
     * 32 freeze movement, and bits 8 to 1024 switch the eight equipSlots overlays on and off.
     */
    public short stateFlags;
    /**
     * Kind 3 takes its labels from Canvas.player, kind 0 from Character records, kind 1 from
     * SceneObject labels, and kind 2 is drawn as a GameAction image.
     */
    public byte kind;
    public static boolean globalFlag = false;
    /**
     * A single pixel goal shared by all actors. The walk helpers set it to the end of the current
     * grid step, and moveActor sets it for kind 3, so isAligned and the step helpers work against
     * whichever actor wrote it last.
     */
    public static int targetX;
    public static int targetY;
    public String displayName = "";
    public byte itemType = 0;
    /**
     * Cell index that think passes to findPathToIndex as the destination when it sends the actor
     * home.
     */
    public int pathId;
    /**
     * anchorX is compared with tileRow and anchorY with tileCol when checking how far an actor or
     * its target has strayed (leash distances 7 and 8).
     */
    public int anchorX;
    public int anchorY;
    /**
     * Ranges given to UI.randomOffset when wandering: stepX jitters the destination column and
     * stepY jitters the row.
     */
    public static short stepX = 2;
    public static short stepY = 2;
    /**
     * Pixels moved per step. think uses 2 while wandering and 4 while chasing, and driveByInput
     * uses 6 on foot or 8 when riding. Because 8 is divisible by 4 and 6 is not, the two cases
     * behave differently in isAligned.
     */
    public byte speed = 2;
    public byte facing;
    /**
     * Zero means no mount appearance, and in that case drawBody skips the mount shadow.
     */
    public byte spriteOffset;
    public byte moveRange = 10;
    public byte shadowRow;
    /**
     * Integer cell indices produced by the path finder; moveActor walks toward the head entry and
     * removes it on arrival.
     */
    public Vector pendingSteps = new Vector();
    /**
     * 1 moves toward smaller y, 2 toward larger y, 3 toward smaller x and 4 toward larger x, as
     * the walk and move routines apply it.
     */
    public byte direction = 2;
    public int posX;
    public int posY;
    public byte aiWaitTicks;
    public byte animState;
    public byte animFrame;
    public byte idleTicks;
    /**
     * For kind 1 actors a non-null target switches think into chasing; for the player it is the
     * selected actor, whose isSelectedTarget flag is kept in step with it.
     */
    public GameActor target;
    /**
     * Actors recently hit aggressively. The list holds at most ten, the oldest is dropped first,
     * and an actor is removed once its hp reaches zero.
     */
    public static Vector threatTargets = new Vector(10);
    /**
     * Action ids as Byte. paint applies one per frame through useCurrentItem, and only while the
     * actor has no pending steps and no running effect.
     */
    public Vector itemQueue = new Vector();
    /**
     * Effect frame records, where index 4 of the head record chooses whether the effect is painted
     * below or above the body.
     */
    public Vector effectQueue = new Vector();
    public Vector bubbleQueue = new Vector();
    public Vector overlayQueue = new Vector();
    public Vector speechQueue = new Vector();
    /**
     * Entries are {amount, rise offset, flags}; drawDamageValue raises each entry by 2 pixels a
     * frame and removes it after it passes 20.
     */
    public Vector damageQueue = new Vector();
    /**
     * Entries are {source, {damage, flags, kind, hitType}}. paintEffectFrames turns the head entry
     * into a damage number once the overlay queue is idle.
     */
    public Vector actionQueue = new Vector();
    public boolean isSelectedTarget;
    // false: on foot, true: riding
    public boolean isRiding;
    /**
     * Changed only on horizontal moves (3 or 4), so it keeps the last sideways facing; it is used
     * as the frame direction when drawing a riding actor.
     */
    public byte moveDir;
    public boolean hasSkill;
    /**
     * -6 input sets cameraLocked; losing the selected target clears it unless cameraFollows is
     * set.
     */
    public static boolean cameraLocked;
    public static boolean cameraFollows;
    public byte baseFrame;
    /**
     * Four-byte frame record for the mount shadow; drawBody rewrites its second byte each paint so
     * it follows the drawn direction.
     */
    public byte[] shadowSprite;
    public byte frameCounter;
    /**
     * Eight four-byte frame records, one per stateFlags bit from 8 to 1024; a null slot draws
     * nothing.
     */
    public byte[][] equipSlots = new byte[8][];
    /**
     * Holds the last action id that applyTileEffect saw for a non-zero-hitType-free hit; the -6
     * input passes it to fillSkillQueue when it is 100 or more and to useSkill otherwise.
     */
    public int npcId = 0;
    /**
     * updateAll swaps these lists: actors in activeActors but not in prevActors are treated as
     * newly arrived and reset.
     */
    public static Vector prevActors;
    public static Vector nextActors;
    public static Vector activeActors;
    /**
     * Cleared at the start of each updateAll and refilled by refreshInView with the actors inside
     * the view rectangle.
     */
    public static Vector visibleActors;
    /**
     * findActorById resolves every id except the player's through this cache.
     */
    public static LruCache actorIndex;
    public static boolean needsRebuild;
    /**
     * Starts at -1, which think's default branch turns into 0; for kind 2 actors paint also uses
     * values 0 to 2 to choose the icon drawn above the head.
     */
    public byte aiState = -1;
    /**
     * think's outer state: 0 wander, 1 choose a cell beside the target, 2 chase, 3 walk back to
     * pathId.
     */
    public int brainState;
    /**
     * Neighbour slot around the target cell, passed to neighborIndex modulo 8.
     */
    public int heading;

    static {
        byte[] unusedTable = {5, 6, 3, 4};
        prevActors = new Vector();
        nextActors = new Vector();
        activeActors = new Vector();
        visibleActors = new Vector();
        actorIndex = new LruCache();
        // Starting true makes the first updateAll swap nextActors in and reset every actor it
        // holds to full health at its home cell.
        needsRebuild = true;
    }

    public GameActor() {
    }

    /**
     * The mount code is read as an unsigned byte. Codes 145 to 176 form four blocks of eight, and
     * each block sets facing and a base sprite offset; any other non-zero code keeps facing and
     * uses base 0.
     */
    public final void setAppearance(byte mountCode, byte mountLevel, boolean riding) {
        this.isRiding = riding;
        int baseOffset = 0;
        int shadowBase = 0;
        int code;

        // A code of zero clears spriteOffset and returns before shadowSprite is touched, so an
        // existing shadow record remains but drawBody skips it because spriteOffset is 0.
        if ((code = 0xff & mountCode) == 0) {
            spriteOffset = 0;

            return;
        }
        else if (code >= 145 && code <= 152) {
            facing = 1;
            baseOffset = 60;
            shadowBase = 10;
        }
        else if (code >= 153 && code <= 160) {
            facing = 0;
            baseOffset = 30;
            shadowBase = 19;
        }
        else if (code >= 161 && code <= 168) {
            facing = 0;
            baseOffset = 50;
            shadowBase = 1;
        }
        else if (code >= 169 && code <= 176) {
            facing = 1;
            baseOffset = 40;
            shadowBase = 28;
        }

        // The position within a block of eight maps to 0,1,1,2,2,3,3,4; for example, code 147
        // gives (2 + 1) / 2 = 1, so spriteOffset is 60 + 1 = 61, and code 153 gives (0 + 1) / 2 =
        // 0, so it is 30.
        spriteOffset = ((byte) (baseOffset + ((((code - 145) % 8) + 1) / 2)));

        if (mountLevel < 3) {
            shadowSprite = null;

            return;
        }

        // Each level from 3 upward moves three shadow rows down; for example, shadowBase 10 at
        // level 5 gives row 10 + 2 * 3 = 16, to which the direction column is added.
        shadowRow = ((byte) (shadowBase + ((mountLevel - 3) * 3)));
        shadowSprite = new byte[4];
        shadowSprite[0] = 9;
        shadowSprite[1] = ((byte) (shadowRow + getActorDirection(direction)));
        shadowSprite[2] = 0;
        shadowSprite[3] = 0;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if ((other instanceof GameActor) == false) {
            return false;
        }

        if ((((GameActor) other)).id != id) {
            return false;
        }

        return true;
    }

    /**
     * kind and baseFrame are narrowed to byte, so values outside -128..127 wrap.
     */
    public GameActor(int kind, int id, int baseFrame) {
        this.kind = (byte) kind;
        this.id = id;
        this.baseFrame = (byte) baseFrame;
    }

    /**
     * Type 1 loads from the mo folder into ImageCache.cache and type 4 from the sk folder into
     * effectCache; every other type, including kinds 0, 2 and 3, uses the gb folder and
     * accessoryCache.
     */
    public static ImageCache getSpriteResource(int type, int resourceId) {
        switch (type) {
            case 1: {
                return ImageCache.load("/mo/", resourceId, ImageCache.cache);
            }
            case 4: {
                return ImageCache.load("/sk/", resourceId, ImageCache.effectCache);
            }
            default: {
                return ImageCache.load("/gb/", resourceId, ImageCache.accessoryCache);
            }
        }
    }

    /**
     * Painting order matters because later draws cover earlier ones: base icon, target marker,
     * ground effects, body, name, health bar, equipment overlays, state icon or banner, damage
     * numbers, other effects, bubble, and finally hit overlays, which also release queued damage.
     */
    public final void paint(Graphics g, int x, int y, int viewX, int viewY, boolean drawFlag, byte frameDir) {
        int nameColor = 16777215;
        byte effectType = -1;
        // Only one queued item is applied per paint, and only while the actor is standing still
        // with no effect running, so item animations never overlap a walk or another effect.
        if (this.pendingSteps.isEmpty() && !this.itemQueue.isEmpty() && this.effectQueue.isEmpty()) {
            this.useCurrentItem(((Byte) this.itemQueue.elementAt(0)).byteValue());
            this.itemQueue.removeElementAt(0);
            trimQueue(this.itemQueue);
        }

        if (!this.effectQueue.isEmpty()) {
            // The effect type is read from the head record only, so a queue containing mixed
            // effects is layered according to whichever effect is playing now.
            effectType = ((byte[]) this.effectQueue.elementAt(0))[4];
        }

        if (this.kind != 2) {
            g.drawImage(ActionFrame.createIconImage, x - 12, y - 6, 0);
        }

        if (this.isSelectedTarget) {
            SpriteRenderer.draw(g, 4, 1, -1, -1, IconTable.targetMarkerFrames, null, x, y, viewX, viewY, drawFlag, (byte) 1);
        }
        else if (this.kind == 3) {
            SpriteRenderer.draw(g, 4, 1, -1, -1, IconTable.playerMarkerFrames, null, x, y, viewX, viewY, drawFlag, (byte) 1);
        }

        // Ground-level effects are painted below the body
        if (effectType == 6 || effectType == 8 || effectType == 7) {
            this.paintEffect(g, x, y, viewX, viewY, this.effectQueue, frameDir, true);
        }

        this.drawBody(g, x, y, viewX, viewY, drawFlag, frameDir);
        String guildTag = "";
        // For kinds 3 and 0 the label depends on animationState: 1 shows the title, 3 also builds
        // the note line, and 2, 3 or a selected actor show the name. When state is 1 and the actor
        // is selected, the name wins because it is assigned last.
        if (this.kind == 3) {
            nameColor = 780273;
            if (ActionFrame.animationState == 1) {
                this.displayName = Canvas.player.title;
            }

            if (ActionFrame.animationState == 3 && !Canvas.player.note.equals("")) {
                guildTag = new StringBuffer().append("\u3010").append(Canvas.player.note).append("\u3011").toString();
            }

            if (ActionFrame.animationState == 2 || ActionFrame.animationState == 3 || this.isSelectedTarget) {
                this.displayName = Canvas.player.name;
            }
        }
        else if (this.kind == 0) {
            nameColor = 780273;
            if (ActionFrame.animationState == 1) {
                this.displayName = Character.getOrCreate(this.id).title;
            }

            if (ActionFrame.animationState == 3 && !Character.getOrCreate(this.id).note.equals("")) {
                guildTag = new StringBuffer().append("\u3010").append(Character.getOrCreate(this.id).note).append("\u3011").toString();
            }

            if (ActionFrame.animationState == 2 || ActionFrame.animationState == 3 || this.isSelectedTarget) {
                this.displayName = Character.getOrCreate(this.id).name;
            }

            if (this.isHostile) {
                nameColor = 16724991;
            }
        }
        else if (this.kind == 1) {
            this.displayName = SceneObject.getLabelText(this.itemType);
        }
        else if (this.kind == 2) {
            nameColor = 65280;
        }

        // The selected and marked colours are applied after the kind colours, and the marked
        // colour is applied last, so it overrides selection.
        if (this.isSelectedTarget) {
            nameColor = 16776960;
        }

        if (this.isMarked) {
            nameColor = 16711680;
        }

        // Same visibility rule as the name assignments above; kinds 1 and 2 print their label only
        // when selected or when animationState is 2 or 3.
        if (this.isSelectedTarget || ActionFrame.animationState == 2 || ActionFrame.animationState == 3
                || ActionFrame.animationState == 1 && (this.kind == 0 || this.kind == 3)) {
            int textX = x;
            // The text sits 45 pixels plus one line above the actor's anchor, is lifted 20 more
            // when riding, and the note line goes one further line up.
            int textY = y - 45 - UI.fontHeight;
            if (this.isRiding) {
                textY -= 20;
            }

            UI.drawOutlinedText(g, this.displayName, textX, textY, 17, nameColor);
            if (ActionFrame.animationState == 3) {
                UI.drawOutlinedText(g, guildTag, textX, textY - UI.fontHeight, 17, nameColor);
            }
        }

        // Only kinds 1 and 2 get a bar, and a kind 2 actor loses its bar once hp reaches 0.
        if ((this.isSelectedTarget || ActionFrame.animationState == 2 || ActionFrame.animationState == 3)
                && (this.kind == 1 || this.kind == 2 && this.hp > 0)) {
            UI.drawHealthBar(g, x - 20, y - 45 - UI.fontHeight - 5, this.hp * 40 / this.maxHp, 40, 0);
        }

        this.drawShadow(g, x, y, viewX, viewY);
        if (this.kind == 2) {
            if (this.aiState == 2) {
                g.drawImage(GameAction.backImages[2], x - GameAction.backImages[2].getWidth() / 2, y - 65 - UI.fontHeight, 0);
            }
            else if (this.aiState == 1) {
                g.drawImage(GameAction.backImages[1], x - GameAction.backImages[1].getWidth() / 2, y - 65 - UI.fontHeight, 0);
            }
            else if (this.aiState == 0) {
                g.drawImage(GameAction.backImages[0], x - GameAction.backImages[0].getWidth() / 2, y - 65 - UI.fontHeight, 0);
            }
        }
        else if ((this.kind == 3 || this.kind == 0) && this.hasNameTag) {
            // The banner is vertically centred on the name line. When the name is drawn, it is
            // moved right by half the name width so that it sits just after the centred text.
            int iconX = x;
            int iconY = y - 45 - (UI.fontHeight + ActionFrame.banner.getHeight()) / 2;
            if (this.isRiding) {
                iconY -= 20;
            }

            if (this.isSelectedTarget || ActionFrame.animationState == 2 || ActionFrame.animationState == 3
                    || ActionFrame.animationState == 1 && (this.kind == 0 || this.kind == 3)) {
                iconX = x + UI.font.stringWidth(this.displayName) / 2;
            }

            if (this.isActive) {
                g.drawImage(ActionFrame.banner, iconX, iconY, 0);
            }
            else {
                g.drawImage(ActionFrame.mirroredBanner, iconX, iconY, 0);
            }
        }

        // Each damage entry is drawn with its own rise offset. drawDamageValue may remove an entry
        // while this loop is running.
        if (!this.damageQueue.isEmpty()) {
            for (int index = 0; index < this.damageQueue.size(); index++) {
                this.drawDamageValue(g, index, (int[]) this.damageQueue.elementAt(index), x, y - 40);
            }
        }

        // The complement of the ground-effect test above, so each frame the effect queue is
        // painted once, either below or above the body.
        if (effectType != 6 && effectType != 8 && effectType != 7) {
            this.paintEffect(g, x, y, viewX, viewY, this.effectQueue, frameDir, true);
        }

        if (!this.bubbleQueue.isEmpty()) {
            byte[] bubble = (byte[]) this.bubbleQueue.elementAt(0);
            SpriteRenderer.draw(g, 4, bubble[0], -1, -1, bubble, this.bubbleQueue, x, y, viewX, viewY, true, (byte) 1);
            trimQueue(this.bubbleQueue);
        }

        this.paintEffectFrames(g, x, y, viewX, viewY, this.overlayQueue);
    }

    /**
     * Despite the name, this draws the equipSlots overlays set by applyFlags, in slot order 0 to
     * 7, all anchored at the actor's position.
     */
    private void drawShadow(Graphics g, int x, int y, int viewX, int viewY) {
        if (this.equipSlots == null) {
            return;
        }

        int slot = 0;
        while (slot < this.equipSlots.length) {
            if (this.equipSlots[slot] != null) {
                SpriteRenderer.draw(g, 4, this.equipSlots[slot][0], -1, -1, this.equipSlots[slot], null, x, y, viewX, viewY, true, (byte) 1);
            }

            ++slot;
        }
    }

    /**
     * Once a queue has grown to 8 or more entries it drops its 5 oldest; for example, 9 entries
     * become 4. This bounds queues that are refilled faster than they are drawn.
     */
    private static void trimQueue(Vector queue) {
        if (queue.size() >= 8) {
            int i;
            for (i = 0; i < 5; ++i) {
                queue.removeElementAt(0);
            }
        }
    }

    /**
     * The first overlay frame is drawn each paint, and then at most one queued hit from
     * actionQueue is converted into a damage number.
     */
    private void paintEffectFrames(Graphics g, int x, int y, int viewX, int viewY, Vector queue) {
        byte[] frame = null;
        if (!queue.isEmpty()) {
            frame = (byte[]) queue.elementAt(0);
            SpriteRenderer.draw(g, 4, frame[0], -1, -1, frame, queue, x, y, viewX, viewY, true, (byte) 1);
            trimQueue(queue);
        }

        // Pending hits are released only once the current frame sequence has finished
        if (frame != null && frame[3] != frame[2]) {
            return;
        }

        if (this.actionQueue != null && !this.actionQueue.isEmpty()) {
            Object[] action = (Object[]) this.actionQueue.elementAt(0);
            int[] data = (int[]) action[1];
            // data[2] is the kind of the hit actor: 2 routes to the GameAction queue, 1 to the
            // SceneObject queue, and 0 or 3 to the Character queue; any other value drops the
            // entry without a number.
            if (data[2] != 3 && data[2] != 0) {
                if (data[2] == 2) {
                    queueNpcDamage((GameAction) action[0], data[0], (short) data[1], true);
                }
                else if (data[2] == 1) {
                    queueMonsterDamage((SceneObject) action[0], data[0], (short) data[1], true);
                }
            }
            else {
                Character attacker = (Character) action[0];
                // If the attacker record no longer resolves to an actor, the method returns before
                // removing the entry, so the entry stays at the head and is retried on the next
                // paint.
                if (findActorById(attacker.id) == null) {
                    return;
                }

                queueActorDamage(attacker, data[0], (short) data[1], true);
            }

            this.actionQueue.removeElementAt(0);
            trimQueue(this.actionQueue);
        }
    }

    /**
     * Each bit from 8 to 1024 controls one slot from 0 to 7; for example, flags 40 (8 + 32) fill
     * slots 0 and 2 and clear the others.
     */
    public final void applyFlags(int flags) {
        if ((flags & 8) == 8) {
            this.setEquipSlot(0, IconTable.flag8Frames);
        }
        else {
            this.equipSlots[0] = null;
        }

        if ((flags & 16) == 16) {
            this.setEquipSlot(1, IconTable.flag16Frames);
        }
        else {
            this.equipSlots[1] = null;
        }

        if ((flags & 32) == 32) {
            this.setEquipSlot(2, IconTable.flag32Frames);
        }
        else {
            this.equipSlots[2] = null;
        }

        if ((flags & 64) == 64) {
            this.setEquipSlot(3, IconTable.flag64Frames);
        }
        else {
            this.equipSlots[3] = null;
        }

        if ((flags & 128) == 128) {
            this.setEquipSlot(4, IconTable.flag128Frames);
        }
        else {
            this.equipSlots[4] = null;
        }

        if ((flags & 256) == 256) {
            this.setEquipSlot(5, IconTable.flag256Frames);
        }
        else {
            this.equipSlots[5] = null;
        }

        if ((flags & 512) == 512) {
            this.setEquipSlot(6, IconTable.flag512Frames);
        }
        else {
            this.equipSlots[6] = null;
        }

        if ((flags & 1024) == 1024) {
            this.setEquipSlot(7, IconTable.flag1024Frames);
        }
        else {
            this.equipSlots[7] = null;
        }
    }

    /**
     * A slot that is already filled is kept as it is, so reapplying the same flags each hit does
     * not restart the overlay's frame record. frames must have at most four entries or the copy
     * overflows the new array.
     */
    private void setEquipSlot(int slot, byte[] frames) {
        if (this.equipSlots[slot] != null) {
            return;
        }

        this.equipSlots[slot] = new byte[4];
        int i;
        for (i = 0; i < frames.length; ++i) {
            this.equipSlots[slot][i] = frames[i];
        }
    }

    /**
     * isEffect true draws the frame from effect sheet 4. False draws it with the actor's own
     * sprite set and restores the idle pose once the queue has been emptied.
     */
    public final void paintEffect(Graphics g, int x, int y, int viewX, int viewY, Vector queue, byte frameDir, boolean isEffect) {
        if (!queue.isEmpty()) {
            byte[] frame;
            // A head record with a negative first byte is neither drawn nor removed here.
            if ((frame = (byte[]) queue.elementAt(0))[0] >= 0) {
                if (!isEffect) {
                    SpriteRenderer.draw(g, this.kind, this.baseFrame, this.spriteOffset, this.moveRange, frame, queue, x, y, viewX, viewY, true, frameDir);
                }
                else {
                    SpriteRenderer.draw(g, 4, frame[0], -1, -1, frame, queue, x, y, viewX, viewY, true, frameDir);
                }
            }

            if (queue.isEmpty() && !isEffect) {
                defaultActionByDirection(this);
            }
        }
    }

    /**
     * Ids beyond slotTable are ignored. recordTemplate for the id chooses what the command aims
     * at, and ids with templates 3 and 6 require a non-null target.
     */
    public final void setEmote(int emoteId) {
        if (emoteId > IconTable.slotTable.length - 1) {
            return;
        }

        int[] command;
        byte targetType;
        if (IconTable.recordTemplate[emoteId] == 4) {
            int col = this.tileCol;
            int row = this.tileRow;
            // Template 4 aims four cells ahead diagonally in the facing direction; for example,
            // direction 2 at row 7, col 10 gives row 11, col 14, which is then clamped to the map
            // edges.
            if (this.direction == 2) {
                row += 4;
                col += 4;
            }
            else if (this.direction == 1) {
                row -= 4;
                col -= 4;
            }
            else if (this.direction == 3) {
                row += 4;
                col -= 4;
            }
            else if (this.direction == 4) {
                row -= 4;
                col += 4;
            }

            if (row < 0) {
                row = 0;
            }
            else if (row >= Canvas.map.mapHeight) {
                row = Canvas.map.mapHeight - 1;
            }

            if (col < 0) {
                col = 0;
            }
            else if (col >= Canvas.map.mapWidth) {
                col = Canvas.map.mapWidth - 1;
            }

            command = new int[3];
            // Cells are packed as col << 8 | row; for example, col 10, row 7 gives 2567.
            command[0] = col << 8 | row;
            targetType = 3;
        }
        else if (IconTable.recordTemplate[emoteId] == 5) {
            command = new int[3];
            command[0] = this.tileCol << 8 | this.tileRow;
            targetType = 3;
        }
        else if (IconTable.recordTemplate[emoteId] == 6) {
            command = new int[3];
            command[0] = this.target.tileCol << 8 | this.target.tileRow;
            targetType = 3;
        }
        else if (IconTable.recordTemplate[emoteId] == 3) {
            byte targetKind;
            // A kind 3 target is sent as target type 0, the same as other character targets.
            if ((targetKind = this.target.kind) == 3) {
                targetKind = 0;
            }

            command = new int[3];
            command[0] = this.target.id;
            targetType = targetKind;
        }
        else {
            // Templates 1 and 2 target the player's own id; any other template sends nothing.
            if (IconTable.recordTemplate[emoteId] != 1 && IconTable.recordTemplate[emoteId] != 2) {
                return;
            }

            command = new int[3];
            command[0] = Canvas.player.id;
            targetType = 0;
        }

        // The command is {target, target type, id}, sent with command code 11.
        command[1] = targetType;
        command[2] = emoteId;
        Canvas.queueCommand(command, 11);
    }

    /**
     * The cell index is row * mapWidth + col; for example, width 40, row 3, col 5 gives 125, and
     * the pixel position is then taken from tileToScreen for that index.
     */
    public final void syncPositionToGrid(byte row, byte col, byte newDirection, Map map) {
        this.tileRow = row;
        this.tileCol = col;
        this.tileIndex = ((short) (row * map.mapWidth + col));
        this.direction = newDirection;
        int[] screen = map.tileToScreen(this.tileIndex);
        this.posX = screen[0];
        this.posY = screen[1];
    }

    /**
     * The inverse of the row/col overload: cell 125 on a width-40 map gives row 3, col 5.
     */
    public final void syncPositionToGrid(int cell, byte newDirection, Map map) {
        this.tileIndex = cell;
        this.direction = newDirection;
        this.tileRow = ((byte) (cell / map.mapWidth));
        this.tileCol = ((byte) (cell % map.mapWidth));
        int[] screen = map.tileToScreen(this.tileIndex);
        this.posX = screen[0];
        this.posY = screen[1];
    }

    /**
     * Pixels are kept exactly as given and the cell is derived from them, so a walk step can leave
     * the actor between cell centres while its tile fields still name one cell.
     */
    public final void syncGridsToPosition(int x, int y, byte newDirection, Map map) {
        this.posX = x;
        this.posY = y;
        this.direction = newDirection;
        this.tileRow = ((byte) map.tileToCellX(x, y));
        this.tileCol = ((byte) map.tileToCellY(x, y));
        this.tileIndex = ((short) (this.tileRow * map.mapWidth + this.tileCol));
    }

    /**
     * Kind 1 uses its direction column directly, riders use pose 0, and others use 5 + column +
     * facing * 14; for example, facing 1 and direction 3 give 5 + 2 + 14 = 21.
     */
    public static void defaultActionByDirection(GameActor actor) {
        if (actor.kind == 1) {
            actor.animState = ((byte) (0 + getActorDirection(actor.direction)));
        }
        else if (actor.isRiding) {
            actor.animState = 0;
        }
        else {
            actor.animState = ((byte) (5 + getActorDirection(actor.direction) + actor.facing * 14));
        }
    }

    /**
     * The axis with the larger distance wins, and ties go to the vertical axis; moveDir changes
     * only when the horizontal axis wins. For example, dx 20, dy -5 gives direction 3, because the
     * actor lies to the right of its target.
     */
    public final void syncDirectionToTarget() {
        if (this.target != null) {
            int dx = this.posX - this.target.posX;
            int dy = this.posY - this.target.posY;
            if (UI.getMagnitude(dx) > UI.getMagnitude(dy)) {
                if (dx > 0) {
                    this.direction = 3;
                    this.moveDir = 3;
                }
                else {
                    this.direction = 4;
                    this.moveDir = 4;
                }
            }
            else if (dy > 0) {
                this.direction = 1;
            }
            else {
                this.direction = 2;
            }
        }
    }

    // Maps a direction to its frame column: up 1, left/right 2, otherwise 0
    private static byte getActorDirection(byte direction) {
        byte frame;
        switch (direction) {
            case 1:
                frame = 1;
                break;
            case 3:
            case 4:
                frame = 2;
                break;
            default:
                frame = 0;
                break;
        }

        return frame;
    }

    /**
     * Turns toward the target first so that IconTable.applyEvent receives the current frame
     * column.
     */
    public final void useCurrentItem(int itemId) {
        this.syncDirectionToTarget();
        IconTable.applyEvent(this, itemId, getActorDirection(this.direction));
    }

    /**
     * With a speed divisible by 4, alignment means standing exactly on the shared targetX/targetY.
     * Any other speed always reports aligned, so, for example, at speed 6 every input starts a
     * fresh grid step.
     */
    public static boolean isAligned(GameActor actor) {
        boolean aligned = true;
        if (actor.speed % 4 == 0) {
            if (actor.posX != targetX || actor.posY != targetY) {
                aligned = false;
            }
        }

        return aligned;
    }

    /**
     * Each axis first snaps to the goal when closer than one speed step, then only one axis moves,
     * x before y; for example, at x 100, goal 104 and speed 6, x snaps to 104 and y takes the
     * step.
     */
    private static void stepAxisTowardTarget(GameActor actor) {
        if (UI.getMagnitude(actor.posX - targetX) < actor.speed) {
            actor.posX = targetX;
        }

        if (UI.getMagnitude(actor.posY - targetY) < actor.speed) {
            actor.posY = targetY;
        }

        if (actor.posX < targetX) {
            actor.posX += actor.speed;
        }
        else if (actor.posX > targetX) {
            actor.posX -= actor.speed;
        }
        else if (actor.posY < targetY) {
            actor.posY += actor.speed;
        }
        else if (actor.posY > targetY) {
            actor.posY -= actor.speed;
        }
    }

    /**
     * x moves a full speed step and y half a step, which matches the diagonal slides set up by the
     * walk helpers; for example, speed 8 moves 8 pixels in x and 4 in y.
     */
    private static void stepDiagonalTowardTarget(GameActor actor) {
        if (UI.getMagnitude(actor.posX - targetX) < actor.speed) {
            actor.posX = targetX;
        }

        if (UI.getMagnitude(actor.posY - targetY) < actor.speed / 2) {
            actor.posY = targetY;
        }

        if (actor.posX < targetX) {
            actor.posX += actor.speed;
        }
        else if (actor.posX > targetX) {
            actor.posX -= actor.speed;
        }

        if (actor.posY < targetY) {
            actor.posY += actor.speed / 2;
        }
        else if (actor.posY > targetY) {
            actor.posY -= actor.speed / 2;
        }
    }

    // Moves up or down one step, sliding sideways around blocked cells
    private static void walkGrid(Map map, GameActor actor) {
        short aheadCell = -1;
        boolean lowerBlocked = false;
        boolean upperBlocked = false;
        short step = 0;
        // Direction 2 steps +speed in y and direction 1 steps -speed; any other direction leaves
        // step at 0.
        if (actor.direction == 2) {
            step = (short) actor.speed;
        }
        else if (actor.direction == 1) {
            step = (short) -actor.speed;
        }

        short cell = map.cellIndex(actor.posX, actor.posY);
        int row = cell / map.mapWidth;
        int col = cell % map.mapWidth;
        // At the top-left corner heading up, or the bottom-right corner heading down, there is no
        // cell to slide into, so nothing moves.
        if (row == 0 && col == 0 && actor.direction == 1) {
            return;
        }

        if (row == map.mapHeight - 1 && col == map.mapWidth - 1 && actor.direction == 2) {
            return;
        }

        // On the top row going up or the right column going down, the cell to the side is tested;
        // when isCellFree returns false the actor slides half a step in y and a full step toward
        // smaller x, and targetX/targetY record where the slide ends.
        if (row == 0 && actor.direction == 1 || col == map.mapWidth - 1 && actor.direction == 2) {
            if (actor.direction == 1) {
                cell = (short) (cell - 1);
            }
            else if (actor.direction == 2) {
                cell = (short) (cell + map.mapWidth - 1);
            }

            if (!map.isCellFree(cell, map.tileIds)) {
                targetY = step > 0 ? actor.posY + actor.speed / 2 : actor.posY - actor.speed / 2;
                targetX = actor.posX - actor.speed;
                actor.posY += step / 2;
                actor.posX -= actor.speed;
                return;
            }
        }
        else if (row == map.mapHeight - 1 && actor.direction == 2 || col == 0 && actor.direction == 1) {
            if (actor.direction == 1) {
                cell = (short) (cell - map.mapWidth);
            }
            else if (actor.direction == 2) {
                cell = (short) (cell - map.mapWidth + 1);
            }

            if (!map.isCellFree(cell, map.tileIds)) {
                targetY = step > 0 ? actor.posY + actor.speed / 2 : actor.posY - actor.speed / 2;
                targetX = actor.posX + actor.speed;
                actor.posY += step / 2;
                actor.posX += actor.speed;
                return;
            }
        }
        else {
            if (actor.direction == 2) {
                aheadCell = map.cellIndex(actor.posX, actor.posY + actor.speed);
            }
            else if (actor.direction == 1) {
                aheadCell = map.cellIndex(actor.posX, actor.posY - actor.speed);
            }

            // A true result for the cell one step ahead sends the actor down the side-slide logic;
            // a false result lets it move straight by a full step.
            boolean blocked = map.isCellFree(aheadCell, map.tileIds);
            if (blocked) {
                if (actor.direction == 2) {
                    lowerBlocked = map.isCellFree((short) (aheadCell - 1), map.tileIds);
                    upperBlocked = map.isCellFree((short) (aheadCell - map.mapWidth), map.tileIds);
                }
                else if (actor.direction == 1) {
                    upperBlocked = map.isCellFree((short) (aheadCell + 1), map.tileIds);
                    lowerBlocked = map.isCellFree((short) (aheadCell + map.mapWidth), map.tileIds);
                }

                // When exactly one side test is true, the actor slides diagonally toward the side
                // whose test returned false, moving half a step in y and a full step in x.
                if (!lowerBlocked && upperBlocked) {
                    targetY = step > 0 ? actor.posY + actor.speed / 2 : actor.posY - actor.speed / 2;
                    targetX = actor.posX - actor.speed;
                    actor.posY += step / 2;
                    actor.posX -= actor.speed;
                    return;
                }

                if (lowerBlocked && !upperBlocked) {
                    targetY = step > 0 ? actor.posY + actor.speed / 2 : actor.posY - actor.speed / 2;
                    targetX = actor.posX + actor.speed;
                    actor.posY += step / 2;
                    actor.posX += actor.speed;
                    return;
                }

                // With both side tests false and a speed not divisible by 4, the actor slides
                // toward the side it already leans to relative to the ahead cell's screen x;
                // exactly centred, it does not move.
                if (!lowerBlocked && !upperBlocked && actor.speed % 4 != 0) {
                    int[] screen = map.tileToScreen(aheadCell);
                    if (actor.posX > screen[0]) {
                        targetY = step > 0 ? actor.posY + actor.speed / 2 : actor.posY - actor.speed / 2;
                        targetX = actor.posX + actor.speed;
                        actor.posY += step / 2;
                        actor.posX += actor.speed;
                        return;
                    }

                    if (actor.posX < screen[0]) {
                        targetY = step > 0 ? actor.posY + actor.speed / 2 : actor.posY - actor.speed / 2;
                        targetX = actor.posX - actor.speed;
                        actor.posY += step / 2;
                        actor.posX -= actor.speed;
                        return;
                    }
                }
            }
            else {
                targetY = step > 0 ? actor.posY + actor.speed : actor.posY - actor.speed;
                actor.posY += step;
            }
        }
    }

    // Moves left or right one step, sliding up or down around blocked cells
    private static void walkGridVertical(Map map, GameActor actor) {
        // Direction 3 steps -speed in x and direction 4 steps +speed; unlike walkGrid, every path
        // that does not return adds step to posX at the end.
        boolean lowerBlocked = false;
        boolean upperBlocked = false;
        short step = 0;
        if (actor.direction == 3) {
            step = (short) -actor.speed;
        }
        else if (actor.direction == 4) {
            step = (short) actor.speed;
        }

        short cell = map.cellIndex(actor.posX, actor.posY);
        int row = cell / map.mapWidth;
        int col = cell % map.mapWidth;
        if (row == 0 && col == map.mapWidth - 1 && actor.direction == 4) {
            return;
        }

        if (row == map.mapHeight - 1 && col == 0 && actor.direction == 3) {
            return;
        }

        // On an edge going out of the map, a true isCellFree result stops the move; otherwise the
        // actor shifts half a step in y and still takes its x step.
        if (row == 0 && actor.direction == 4 || col == 0 && actor.direction == 3) {
            if (map.isCellFree(cell, map.tileIds)) {
                return;
            }

            targetX = step > 0 ? actor.posX + actor.speed : actor.posX - actor.speed;
            targetY = actor.posY + actor.speed / 2;
            actor.posY += actor.speed / 2;
        }
        else if (row == map.mapHeight - 1 && actor.direction == 3 || col == map.mapWidth - 1 && actor.direction == 4) {
            if (map.isCellFree((short) (cell - map.mapWidth - 1), map.tileIds)) {
                return;
            }

            targetX = step > 0 ? actor.posX + actor.speed : actor.posX - actor.speed;
            targetY = actor.posY - actor.speed / 2;
            actor.posY -= actor.speed / 2;
        }
        else {
            short aheadCell = map.cellIndex(actor.posX + step, actor.posY);
            boolean blocked = map.isCellFree(aheadCell, map.tileIds);
            if (actor.direction == 4) {
                lowerBlocked = map.isCellFree((short) (aheadCell + map.mapWidth), map.tileIds);
                upperBlocked = map.isCellFree((short) (aheadCell - 1), map.tileIds);
            }
            else if (actor.direction == 3) {
                lowerBlocked = map.isCellFree((short) (aheadCell + 1), map.tileIds);
                upperBlocked = map.isCellFree((short) (aheadCell - map.mapWidth), map.tileIds);
            }

            // When exactly one side test is true, y shifts half a step away from that side while x
            // still steps.
            if (blocked) {
                if (lowerBlocked && !upperBlocked) {
                    targetX = step > 0 ? actor.posX + actor.speed : actor.posX - actor.speed;
                    targetY = actor.posY - actor.speed / 2;
                    actor.posY -= actor.speed / 2;
                }
                else if (!lowerBlocked && upperBlocked) {
                    targetX = step > 0 ? actor.posX + actor.speed : actor.posX - actor.speed;
                    targetY = actor.posY + actor.speed / 2;
                    actor.posY += actor.speed / 2;
                }
                else {
                    // With both side tests true, or a speed divisible by 4, the actor does not
                    // move; otherwise y shifts toward the half of the ahead tile it is already in,
                    // and an actor exactly at the tile's middle stays put.
                    if (lowerBlocked || upperBlocked || actor.speed % 4 == 0) {
                        return;
                    }

                    int[] screen = map.tileToScreen(aheadCell);
                    if (actor.posY > screen[1] + Map.tileHeight / 2) {
                        targetX = step > 0 ? actor.posX + actor.speed : actor.posX - actor.speed;
                        targetY = actor.posY + actor.speed / 2;
                        actor.posY += actor.speed / 2;
                    }
                    else {
                        if (actor.posY >= screen[1] + Map.tileHeight / 2) {
                            return;
                        }

                        targetX = step > 0 ? actor.posX + actor.speed : actor.posX - actor.speed;
                        targetY = actor.posY - actor.speed / 2;
                        actor.posY -= actor.speed / 2;
                    }
                }
            }
            else {
                // Straight moves only record the goal x; targetY keeps its previous value.
                targetX = step > 0 ? actor.posX + actor.speed : actor.posX - actor.speed;
            }
        }

        actor.posX += step;
    }

    /**
     * Ignores all input while stateFlags bit 16, 32 or 1 is set and only restores the idle pose.
     * Otherwise direction keys start a new grid step when aligned, or keep sliding toward
     * targetX/targetY until the current step completes.
     */
    public final void driveByInput(int keyCode, GameActor actor, Map map) {
        if ((actor.stateFlags & 16) != 16 && ((actor.stateFlags & 32) != 32) && ((actor.stateFlags & 1) != 1)) {
            switch (keyCode) {
                case -6: {
                    // Dismounting sends command 85 before the skill is used. The pending path is
                    // dropped and the camera locked, so the actor stays in place for the action.
                    if (actor.isRiding) {
                        actor.isRiding = false;
                        Canvas.sendCommand(null, 85);
                    }

                    actor.pendingSteps.removeAllElements();
                    cameraLocked = true;
                    if (actor.npcId >= 100) {
                        ActionFrame.fillSkillQueue(actor.npcId);
                    }
                    else {
                        ActionFrame.useSkill(actor.npcId);
                    }
                    break;
                }
                case -4: {
                    if (isAligned(actor)) {
                        if (actor.isRiding) {
                            actor.animState = 1;
                        }
                        else {
                            actor.animState = 2;
                        }

                        actor.moveDir = 4;
                        actor.direction = 4;
                        walkGridVertical(map, actor);
                    }
                    else if (actor.posX != targetX && actor.posY != targetY) {
                        stepDiagonalTowardTarget(actor);
                    }
                    else {
                        stepAxisTowardTarget(actor);
                    }
                    break;
                }
                case -3: {
                    if (isAligned(actor)) {
                        if (actor.isRiding) {
                            actor.animState = 1;
                        }
                        else {
                            actor.animState = 2;
                        }

                        actor.moveDir = 3;
                        actor.direction = 3;
                        walkGridVertical(map, actor);
                    }
                    else if (actor.posX != targetX && actor.posY != targetY) {
                        stepDiagonalTowardTarget(actor);
                    }
                    else {
                        stepAxisTowardTarget(actor);
                    }
                    break;
                }
                case -2: {
                    if (isAligned(actor)) {
                        if (actor.isRiding) {
                            actor.animState = 1;
                        }
                        else {
                            actor.animState = 0;
                        }

                        actor.direction = 2;
                        walkGrid(map, actor);
                    }
                    else if (actor.posX != targetX && actor.posY != targetY) {
                        stepDiagonalTowardTarget(actor);
                    }
                    else {
                        stepAxisTowardTarget(actor);
                    }
                    break;
                }
                case -1: {
                    if (isAligned(actor)) {
                        if (actor.isRiding) {
                            actor.animState = 1;
                        }
                        else {
                            actor.animState = 1;
                        }

                        actor.direction = 1;
                        walkGrid(map, actor);
                    }
                    else if (actor.posX != targetX && actor.posY != targetY) {
                        stepDiagonalTowardTarget(actor);
                    }
                    else {
                        stepAxisTowardTarget(actor);
                    }
                    break;
                }
                default: {
                    // With no key held, an unfinished step still runs to completion and then the
                    // idle pose is restored; a queued path takes over movement instead.
                    if (actor.pendingSteps.isEmpty()) {
                        if (actor.posX != targetX && actor.posY != targetY) {
                            stepDiagonalTowardTarget(actor);
                        }
                        else {
                            stepAxisTowardTarget(actor);
                        }

                        if (isAligned(actor)) {
                            defaultActionByDirection(actor);
                        }
                    }
                    break;
                }
            }

            // The speed changes only on a grid boundary, so a step that has started finishes at
            // its old speed. It reads the riding state of Character.playerActor, not of the actor
            // passed in.
            if (isAligned(actor)) {
                if (Character.playerActor.isRiding) {
                    actor.speed = 8;
                }
                else {
                    actor.speed = 6;
                }
            }

            // This instance's tile fields are recomputed from the passed actor's pixel position.
            this.syncGridsToPosition(actor.posX, actor.posY, actor.direction, map);
        }
        else {
            defaultActionByDirection(actor);
            actor.syncGridsToPosition(actor.posX, actor.posY, actor.direction, Canvas.map);
        }
    }

    /**
     * Runs once per frame. Active actors are updated first, then monsters whose visible flag is
     * false, then the NPCs' actors, and the player last. The result indexes visibleActors in
     * painting order.
     */
    public static int[] updateAll(GameActor player, Map map, Vector npcs, Vector monsters) {
        if (needsRebuild) {
            // After this swap activeActors and nextActors refer to the same Vector, and prevActors
            // holds the previous active list for the membership test below.
            prevActors = activeActors;
            activeActors = nextActors;
        }

        visibleActors.removeAllElements();
        int i = 0;
        while (i < activeActors.size()) {
            GameActor actor = (GameActor) activeActors.elementAt(i);
            if (needsRebuild) {
                // Membership uses equals, which compares ids, so an actor that was present before
                // keeps its state. A new one is filled to full capacity and limit, cleared of
                // flags and overlays, and placed at its home cell.
                if (!prevActors.contains(actor)) {
                    Character info = Character.getOrCreate(actor.id);
                    info.amount = info.capacity;
                    info.value = info.limit;
                    actor.hp = info.amount;
                    actor.stateFlags = 0;
                    actor.isMarked = false;
                    info.rank = actor.stateFlags;
                    actor.applyFlags(actor.stateFlags);
                    defaultActionByDirection(actor);
                    actor.syncPositionToGrid(actor.homeRow, actor.homeCol, actor.direction, Canvas.map);
                }

            }

            refreshInView(actor);
            if (actor.pendingSteps.isEmpty()) {
                int[] home = Canvas.map.cellToScreen(actor.homeRow, actor.homeCol);
                // Actors whose position and home are both off-screen are snapped home at once,
                // unless they are hostile, not idle and blocked, in which case they are left
                // alone.
                if (!UI.isOverlapping(actor.posX, actor.posY, 32, 48, UI.camX, UI.camY, UI.screenWidth, UI.screenHeight)
                        && !UI.isOverlapping(home[0], home[1], 32, 48, UI.camX, UI.camY, UI.screenWidth, UI.screenHeight)) {
                    if (!actor.isHostile || actor.isHostile && (actor.isIdle || !actor.isBlocked)) {
                        actor.pendingSteps.removeAllElements();
                        defaultActionByDirection(actor);
                        actor.syncPositionToGrid(actor.homeRow, actor.homeCol, actor.direction, Canvas.map);
                    }
                }
                else if (actor.isHostile && (!actor.isHostile || !actor.isIdle && actor.isBlocked)) {
                    actor.pendingSteps.removeAllElements();
                }
                else {
                    Canvas.pathFinder.findPathBetween(actor.tileRow, actor.tileCol, actor.homeRow, actor.homeCol, actor.pendingSteps);
                }
            }

            moveActor(actor, map);
            ++i;
        }

        if (needsRebuild) {
            prevActors.removeAllElements();
            needsRebuild = false;
        }

        GameActor selected;
        // A character target that has left the view is deselected; the camera is unlocked unless
        // cameraFollows is set.
        if ((selected = Character.playerActor.target) != null && selected.kind == 0 && visibleActors.indexOf(selected) == -1) {
            selected.isSelectedTarget = false;
            Character.playerActor.target = null;
            if (!cameraFollows) {
                cameraLocked = false;
            }
        }

        i = 0;
        while (i < monsters.size()) {
            SceneObject monster = (SceneObject) monsters.elementAt(i);
            if (!monster.visible) {
                // A monster's character target that is no longer in activeActors is dropped so
                // that the monster stops chasing it.
                if (monster.sprite.target != null && monster.sprite.target.kind == 0
                        && activeActors.indexOf(monster.sprite.target) == -1) {
                    monster.sprite.target = null;
                }

                moveActor(monster.sprite, map);
                // A monster whose bit 1 is set and that has left the view has its visible flag set
                // to true, which excludes it from this loop on later frames.
                if (!refreshInView(monster.sprite) && (monster.sprite.stateFlags & 1) == 1) {
                    monster.visible = true;
                }
            }

            ++i;
        }

        if (npcs != null) {
            int n = 0;
            while (n < npcs.size()) {
                refreshInView(((GameAction) npcs.elementAt(n)).request);
                ++n;
            }
        }

        refreshInView(player);
        // refreshInView clears isSelectedTarget on anything out of view, so this drops the
        // player's target once it is no longer visible.
        if (player.target != null && !player.target.isSelectedTarget) {
            player.target = null;
        }

        return sortedOrder(visibleActors);
    }

    /**
     * The view rectangle is the screen minus its bottom 32 pixels, tested against a 32 by 48 actor
     * box. In view, kind 2 rebuilds its menu and kind 1 runs think each frame.
     */
    private static boolean refreshInView(GameActor actor) {
        if (UI.isOverlapping(actor.posX, actor.posY, 32, 48, UI.camX, UI.camY, UI.screenWidth, UI.screenHeight - 32)) {
            if (actor.kind == 2) {
                GameAction npc = Map.findObject(actor.id);
                if (npc != null) {
                    npc.buildMenu();
                }
            }
            else if (actor.kind == 1) {
                actor.think(Canvas.map, Canvas.pathFinder);
            }

            visibleActors.addElement(actor);
            // Only the player's current target keeps its selection highlight; every other visible
            // actor is deselected each frame.
            if (actor != Character.playerActor.target) {
                actor.isSelectedTarget = false;
            }

            return true;
        }

        // An off-screen kind 1 actor keeps chasing while its target stays within 8 cells of the
        // anchor, and gives the target up otherwise.
        if (actor.kind == 1 && actor.target != null) {
            if (UI.getMagnitude(actor.target.tileCol - actor.anchorY) <= 8 && UI.getMagnitude(actor.target.tileRow - actor.anchorX) <= 8) {
                actor.think(Canvas.map, Canvas.pathFinder);
            }
            else {
                actor.target = null;
            }
        }

        // Before the queues are cleared, the flags of the newest undrawn hit are applied, so the
        // hit's state is kept even though its number is never shown.
        if (actor.actionQueue != null && !actor.actionQueue.isEmpty()) {
            Object[] last = (Object[]) actor.actionQueue.lastElement();
            actor.stateFlags = ((short) (((int[]) last[1])[1]));
        }

        actor.itemQueue.removeAllElements();
        actor.effectQueue.removeAllElements();
        actor.bubbleQueue.removeAllElements();
        actor.overlayQueue.removeAllElements();
        actor.speechQueue.removeAllElements();
        actor.damageQueue.removeAllElements();
        actor.actionQueue.removeAllElements();
        actor.isSelectedTarget = false;
        return false;
    }

    /**
     * Each key is {position in actors, cell index, screen y}; only the first field is returned
     * after sorting.
     */
    private static int[] sortedOrder(Vector actors) {
        int count = actors.size();
        int[][] keys = new int[count][3];
        int i = 0;
        while (i < count) {
            GameActor actor = (GameActor) actors.elementAt(i);
            keys[i][0] = i;
            keys[i][1] = actor.tileIndex;
            keys[i][2] = actor.posY;
            ++i;
        }

        return sortByRowsAndCols(keys);
    }

    // Orders by cell index, then by screen y; returns the original indices
    private static int[] sortByRowsAndCols(int[][] keys) {
        int length = keys.length;
        int i = 0;
        while (i < length - 1) {
            int j = i + 1;
            while (j < length) {
                // The pair is swapped when the earlier cell index is larger, or when the cells are
                // equal and the earlier y is greater or equal; for example, keys (cell 5, y 90)
                // and (cell 5, y 80) swap so that y 80 comes first.
                if (keys[i][1] >= keys[j][1] && (keys[i][1] != keys[j][1]
                        || keys[i][2] >= keys[j][2] && (keys[i][2] != keys[j][2] || keys[i][1] >= keys[j][1]))) {
                    int[] swap = keys[i];
                    keys[i] = keys[j];
                    keys[j] = swap;
                }

                ++j;
            }

            ++i;
        }

        int[] order = new int[length];
        int k = 0;
        while (k < length) {
            order[k] = keys[k][0];
            ++k;
        }

        return order;
    }

    public static void moveActor(GameActor actor, Map map) {
        // Any exception ends this frame's move for the actor silently, leaving it wherever the
        // partial update put it.
        try {
            // Bits 16 and 32 cancel any path and hold the actor in its idle pose, the same freeze
            // that driveByInput applies.
            if ((actor.stateFlags & 16) == 16 || (actor.stateFlags & 32) == 32) {
                if (!actor.pendingSteps.isEmpty()) {
                    actor.pendingSteps.removeAllElements();
                }

                defaultActionByDirection(actor);
                actor.syncGridsToPosition(actor.posX, actor.posY, actor.direction, Canvas.map);
                return;
            }

            if (actor.pendingSteps != null && !actor.pendingSteps.isEmpty()) {
                int cell = (Integer) actor.pendingSteps.elementAt(0);
                actor.tileIndex = (short) cell;
                int[] dest = map.tileToScreen(cell);
                // The destination is taken half a tile below the cell's screen position, so actors
                // walk toward that point of each cell.
                dest[1] = dest[1] + Map.tileHeight / 2;
                if (actor.kind == 3) {
                    targetX = dest[0];
                    targetY = dest[1];
                }

                // Vertical movement is halved while also moving horizontally
                int verticalStep = actor.speed;
                // While x is still at least a full step away, y moves only half a step; for
                // example, speed 4 with dx 10 and dy 6 moves 4 in x and 2 in y.
                if (UI.getMagnitude(actor.posX - dest[0]) >= actor.speed) {
                    verticalStep = actor.speed / 2;
                }

                if (dest[0] > actor.posX && UI.getMagnitude(actor.posX - dest[0]) >= actor.speed) {
                    actor.moveDir = 4;
                    actor.direction = 4;
                    if (actor.kind == 1) {
                        actor.animState = 5;
                    }
                    else if (actor.isRiding) {
                        actor.animState = 1;
                    }
                    else {
                        actor.animState = 2;
                    }

                    actor.posX += actor.speed;
                }
                else if (dest[0] < actor.posX && UI.getMagnitude(actor.posX - dest[0]) >= actor.speed) {
                    actor.moveDir = 3;
                    actor.direction = 3;
                    if (actor.kind == 1) {
                        actor.animState = 5;
                    }
                    else if (actor.isRiding) {
                        actor.animState = 1;
                    }
                    else {
                        actor.animState = 2;
                    }

                    actor.posX -= actor.speed;
                }

                if (dest[1] > actor.posY && UI.getMagnitude(actor.posY - dest[1]) >= verticalStep) {
                    // Direction and pose switch to up or down only when the move is purely
                    // vertical, so a diagonal keeps its sideways facing.
                    if (verticalStep == actor.speed) {
                        actor.direction = 2;
                        if (actor.kind == 1) {
                            actor.animState = 3;
                        }
                        else if (actor.isRiding) {
                            actor.animState = 1;
                        }
                        else {
                            actor.animState = 0;
                        }
                    }

                    actor.posY += verticalStep;
                }
                else if (dest[1] < actor.posY && UI.getMagnitude(actor.posY - dest[1]) >= verticalStep) {
                    if (verticalStep == actor.speed) {
                        actor.direction = 1;
                        if (actor.kind == 1) {
                            actor.animState = 4;
                        }
                        else {
                            actor.animState = 1;
                        }
                    }

                    actor.posY -= verticalStep;
                }

                // Arrival means each axis is within one step of its distance; the position is not
                // snapped to dest, and the next cell is aimed at from where the actor stopped.
                if (UI.getMagnitude(actor.posX - dest[0]) < actor.speed && UI.getMagnitude(actor.posY - dest[1]) < verticalStep) {
                    actor.pendingSteps.removeElementAt(0);
                    if (actor.pendingSteps.isEmpty()) {
                        actor.animFrame = 0;
                        defaultActionByDirection(actor);
                        if (actor.kind == 3) {
                            // On arrival, select an NPC standing within two cells
                            for (int i = 0; i < map.npcs.size(); i++) {
                                GameAction npc = (GameAction) Canvas.map.npcs.elementAt(i);
                                actor.tileRow = (byte) map.tileToCellX(actor.posX, actor.posY);
                                actor.tileCol = (byte) map.tileToCellY(actor.posX, actor.posY);
                                if (UI.getMagnitude(npc.tileCol - actor.tileCol) <= 2 && UI.getMagnitude(npc.tileRow - actor.tileRow) <= 2) {
                                    actor.direction = 1;
                                    if (actor.target != null) {
                                        actor.target.isSelectedTarget = false;
                                    }

                                    npc.request.isSelectedTarget = true;
                                    actor.target = npc.request;
                                    defaultActionByDirection(actor);
                                    break;
                                }
                            }
                        }
                    }
                }

                actor.syncGridsToPosition(actor.posX, actor.posY, actor.direction, map);
            }

            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Runs only when refreshInView calls it, so kind 1 AI advances while the actor is visible or
     * still chasing. Each call performs one state step, and most branches return straight after
     * changing state.
     */
    private void think(Map map, GridPathFinder finder) {
        switch (this.brainState) {
            case 0: {
                // Seeing a target jumps straight to state 1 at speed 4 and drops any wander path.
                if (this.target != null) {
                    this.brainState = 1;
                    this.speed = 4;
                    this.idleTicks = 0;
                    this.pendingSteps.removeAllElements();
                    return;
                }

                switch (this.aiState) {
                    case 0: {
                        defaultActionByDirection(this);
                        finder.findPathToIndex(this.tileIndex, this.pathId, this.pendingSteps);
                        this.aiState = 3;
                        return;
                    }
                    case 1: {
                        if (this.hasSkill) {
                            // Only actors with hasSkill wander: the destination is the anchor cell
                            // jittered by up to stepY rows and stepX columns.
                            int destCol = this.anchorY + UI.randomOffset(stepX);
                            finder.findPathBetween(this.tileRow, this.tileCol, this.anchorX + UI.randomOffset(stepY), destCol, this.pendingSteps);
                        }

                        this.aiState = 2;
                        return;
                    }
                    case 2: {
                        if (this.pendingSteps != null && !this.pendingSteps.isEmpty()) {
                            return;
                        }

                        // The next wander mode is a random draw shifted right by three bits.
                        this.aiState = ((byte) (UI.nonNegativeRandom(14) >> 3));
                        return;
                    }
                    case 3: {
                        if (this.pendingSteps.isEmpty()) {
                            // After its path home ends, an actor counts 20 idle calls before
                            // choosing a new mode.
                            ++this.idleTicks;
                        }

                        if (this.idleTicks == 20) {
                            this.idleTicks = 0;
                            this.aiState = ((byte) (UI.nonNegativeRandom(14) >> 3));
                            return;
                        }

                        return;
                    }
                    default: {
                        this.aiState = 0;
                        return;
                    }
                }
            }
            case 1: {
                if (this.target != null) {
                    // Spread chasers around the target depending on their id
                    this.heading = this.id % 3;
                    // The quadrant of the target relative to the actor, together with id % 3,
                    // picks a neighbour slot; for example, id 7 gives 1, and an actor left of and
                    // above its target takes heading 4.
                    if (this.posX < this.target.posX) {
                        if (this.posY < this.target.posY) {
                            if (this.heading == 0) {
                                this.heading = 0;
                            }
                            else if (this.heading == 1) {
                                this.heading = 4;
                            }
                            else {
                                this.heading = 2;
                            }
                        }
                        else if (this.heading == 0) {
                            this.heading = 1;
                        }
                        else if (this.heading == 1) {
                            this.heading = 5;
                        }
                        else {
                            this.heading = 2;
                        }
                    }
                    else if (this.posY < this.target.posY) {
                        if (this.heading == 0) {
                            this.heading = 0;
                        }
                        else if (this.heading == 1) {
                            this.heading = 7;
                        }
                        else {
                            this.heading = 3;
                        }
                    }
                    else if (this.heading == 0) {
                        this.heading = 1;
                    }
                    else if (this.heading == 1) {
                        this.heading = 6;
                    }
                    else {
                        this.heading = 3;
                    }

                    int fromCell = this.tileIndex;
                    short targetCell = map.cellIndex(this.target.posX, this.target.posY);
                    int neighbor;
                    // If the chosen neighbour does not exist (a negative index), any open
                    // neighbour of the target cell is used instead.
                    int destCell = (neighbor = finder.neighborIndex(targetCell, this.heading % 8)) < 0
                            ? finder.findOpenNeighbor(targetCell) : neighbor;
                    // A path is requested only when the actor is more than one tile away on either
                    // axis; otherwise it keeps its current steps.
                    if (UI.getMagnitude(this.posX - this.target.posX) > Map.tileWidth || UI.getMagnitude(this.posY - this.target.posY) > Map.tileHeight) {
                        finder.findPathToIndex(fromCell, destCell, this.pendingSteps);
                    }
                }

                this.brainState = 2;
                return;
            }
            case 2: {
                // The chase is abandoned once the actor's own cell is more than 7 from its anchor;
                // the off-screen test in refreshInView allows the target 8.
                if (this.target != null && (UI.getMagnitude(this.tileCol - this.anchorY) > 7 || UI.getMagnitude(this.tileRow - this.anchorX) > 7)) {
                    this.target = null;
                }

                if (this.target != null) {
                    // An empty path sends the actor back to state 1 on its next call, so the cell
                    // beside the target is recomputed as the target moves.
                    if (this.pendingSteps.isEmpty()) {
                        this.brainState = 1;
                    }

                    if (UI.getMagnitude(this.posX - this.target.posX) <= Map.tileWidth && UI.getMagnitude(this.posY - this.target.posY) <= Map.tileHeight) {
                        this.pendingSteps.removeAllElements();
                        defaultActionByDirection(this);
                        this.brainState = 1;
                        return;
                    }

                    break;
                }

                // With no target left, the actor paths to pathId and waits in state 3.
                finder.findPathToIndex(this.tileIndex, this.pathId, this.pendingSteps);
                this.brainState = 3;
                return;
            }
            case 3: {
                if (this.pendingSteps.isEmpty()) {
                    this.brainState = 0;
                    this.speed = 2;
                    // Once home, wander speed is restored, and unless bit 1 is set the SceneObject
                    // found for this id is laid out on the map again.
                    if (1 != (this.stateFlags & 1)) {
                        Map.findDoor(this.id).layout(map);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The entry rises 2 pixels per paint; once its offset passes 20 it is marked -1 and removed on
     * that same call, so a number is shown for 11 paints.
     */
    private void drawDamageValue(Graphics g, int index, int[] value, int x, int y) {
        // The digit count is taken before the entry may be marked -1, and is used to centre the
        // number horizontally.
        int digitCount = Integer.toString(-value[0]).length();
        if (value[1] > 20) {
            value[0] = -1;
            value[1] = 0;
        }
        else {
            value[1] = value[1] + 2;
        }

        int baseY = y - value[1];
        int digitWidth;
        int digitHeight;
        // Negative amounts use the 11 by 14 digit images. Flags bit 2 chooses the critical digit
        // sets, and other amounts use the normal sets; each set grows to its larger size once the
        // rise offset reaches 10.
        if (value[0] < 0) {
            digitWidth = 11;
            digitHeight = 14;
        }
        else if ((value[2] & 2) == 2) {
            if (value[1] < 10) {
                digitWidth = 12;
                digitHeight = 15;
            }
            else {
                digitWidth = 14;
                digitHeight = 18;
            }
        }
        else if (value[1] < 10) {
            digitWidth = 9;
            digitHeight = 10;
        }
        else {
            digitWidth = 10;
            digitHeight = 12;
        }

        if (digitCount != 0) {
            x -= digitCount * digitWidth / 2;
        }

        int drawY = baseY - digitHeight;
        // An amount of 0 prints the MISS text and still rises and expires like a number.
        if (value[0] == 0) {
            UI.drawOutlinedText(g, "MISS", x, drawY, 17, 16777215);
            return;
        }

        if (value[0] == -1) {
            this.damageQueue.removeElementAt(index);
            trimQueue(this.damageQueue);
            return;
        }

        Image digits;
        if (value[0] < 0) {
            digits = ActionFrame.healDigits;
        }
        else if ((value[2] & 2) == 2) {
            if (value[1] < 10) {
                digits = ActionFrame.critSmallDigits;
            }
            else {
                digits = ActionFrame.critDigits;
            }
        }
        else if (value[1] < 10) {
            digits = ActionFrame.smallDigits;
        }
        else {
            digits = ActionFrame.digits;
        }

        // The amount is negated for drawing, matching the sign used to choose the digit images
        // above.
        UI.drawNumber(g, digits, -value[0], x, drawY, digitWidth, digitHeight, 0);
    }

    /**
     * Within one screen of the destination on both axes, the actor moves tileWidth / 4 pixels per
     * axis per call, snapping when closer than that; for example, tileWidth 64 gives 16-pixel
     * steps. Farther away, it jumps straight to the destination.
     */
    public static void moveToward(GameActor actor, int destX, int destY, Map map) {
        int startX = actor.posX;
        int startY = actor.posY;
        int halfTile = Map.tileWidth / 2;
        if (UI.getMagnitude(destX - startX) <= UI.screenWidth && UI.getMagnitude(destY - startY) <= UI.screenHeight) {
            int dirX = 0;
            if (destX - startX > 0) {
                dirX = 1;
            }
            else if (destX - startX < 0) {
                dirX = -1;
            }

            int dirY = 0;
            if (destY - startY > 0) {
                dirY = 1;
            }
            else if (destY - startY < 0) {
                dirY = -1;
            }

            if (UI.getMagnitude(destX - startX) > 0) {
                if (UI.getMagnitude(destX - startX) > halfTile / 2) {
                    actor.posX = actor.posX + dirX * halfTile / 2;
                }
                else {
                    actor.posX = destX;
                }
            }

            if (UI.getMagnitude(destY - startY) > 0) {
                if (UI.getMagnitude(destY - startY) > halfTile / 2) {
                    actor.posY = actor.posY + dirY * halfTile / 2;
                }
                else {
                    actor.posY = destY;
                }
            }

            // Horizontal movement decides the facing whenever x changes; up or down is used only
            // for purely vertical moves.
            if (dirX == 0) {
                if (dirY > 0) {
                    actor.direction = 2;
                    if (actor.isRiding) {
                        actor.animState = 1;
                    }
                    else {
                        actor.animState = 0;
                    }
                }
                else if (dirY < 0) {
                    actor.direction = 1;
                    if (actor.isRiding) {
                        actor.animState = 1;
                    }
                    else {
                        actor.animState = 1;
                    }
                }
            }
            else if (dirX > 0) {
                actor.direction = 4;
                actor.moveDir = 4;
                if (actor.isRiding) {
                    actor.animState = 1;
                }
                else {
                    actor.animState = 2;
                }
            }
            else if (dirX < 0) {
                actor.direction = 3;
                actor.moveDir = 3;
                if (actor.isRiding) {
                    actor.animState = 1;
                }
                else {
                    actor.animState = 2;
                }
            }

            // Once standing on the destination, the actor copies Canvas.cursorActor's direction,
            // but only while the cursor actor is not walking and the actor itself has no effect or
            // speech playing.
            if (dirX == 0 && dirY == 0 && Canvas.cursorActor != null && Canvas.cursorActor.pendingSteps.isEmpty()
                    && actor.effectQueue.isEmpty() && actor.speechQueue.isEmpty()) {
                actor.direction = Canvas.cursorActor.direction;
                defaultActionByDirection(actor);
            }

            actor.syncGridsToPosition(actor.posX, actor.posY, actor.direction, map);
            // The camera always recentres on the player's actor, whichever actor moved.
            UI.centerCameraOn(Character.playerActor.posX, Character.playerActor.posY, map);
            return;
        }

        actor.posX = destX;
        actor.posY = destY;
        // Canvas.cursorActor must be non-null here, since its direction is copied without a check.
        actor.direction = Canvas.cursorActor.direction;
        if (actor == Character.playerActor) {
            UI.centerCameraOn(actor.posX, actor.posY, Canvas.map);
            // Setting both selected-cell coordinates to -1 clears the map's selection after a long
            // jump.
            Map.selectedCellX = -1;
            Map.selectedCellY = -1;
        }
    }

    /**
     * Damage is the drop from info.amount to newAmount; for example, 100 down to 70 queues a
     * 30-point hit. Nothing is recorded, not even the new amount, when no actor is found for the
     * id.
     */
    public static void applyHitToActor(Character info, int actionId, int newAmount, int newValue, short flags, int hitType, int attackerId, int sourceType, boolean aggressive) {
        GameActor actor = findActorById(info.id);
        if (actor == null) {
            return;
        }

        applyTileEffect(actor, actionId, hitType, info.amount - newAmount);
        // Numbers are queued only for hits that the player dealt with source type 0, or for hits
        // the player took; a non-positive drop with flags bit 4 queues a MISS instead.
        if (hitType != 0 && (sourceType == 0 && attackerId == Canvas.player.id || actor == Character.playerActor)) {
            if (info.amount - newAmount > 0) {
                actor.actionQueue.addElement(new Object[]{info, new int[]{info.amount - newAmount, flags, actor.kind, hitType}});
            }
            else if ((flags & 4) == 4) {
                actor.damageQueue.addElement(new int[]{0, 0, 0});
            }
        }

        // The player and the cursor actor are never added. An added actor that is not already
        // marked and has no name tag is marked once, and two alerts are posted.
        if (aggressive && actor != Character.playerActor && actor != Canvas.cursorActor && !threatTargets.contains(actor)) {
            if (threatTargets.size() > 9) {
                threatTargets.removeElementAt(0);
            }

            threatTargets.addElement(actor);
            if (!actor.hasNameTag && !actor.isMarked) {
                actor.isMarked = true;
                Canvas.mainWindow.addMessage(new StringBuffer().append(info.name).append(" \u6b63\u5728\u653b\u51fb\u4f60\uff01").toString(), 16711680);
                UI.addColoredMessage(new StringBuffer().append(info.name).append(" \u6b63\u5728\u653b\u51fb\u4f60\uff01").toString(), 16777215, ActionFrame.alertColor);
            }
        }

        if (newAmount == 0) {
            threatTargets.removeElement(actor);
        }

        info.value = newValue;
        info.amount = newAmount;
        info.rank = flags;
        actor.stateFlags = flags;
        actor.applyFlags(flags);
        // Capacity only grows, so a heal above the old maximum raises the health bar's full value.
        if (info.capacity < info.amount) {
            info.capacity = info.amount;
        }

        actor.hp = info.amount;
    }

    /**
     * Same flow as applyHitToActor, but the drop is measured from the NPC actor's own hp. Only
     * hits dealt by the player queue numbers, and no alerts are posted.
     */
    public static void applyHitToNpc(GameAction npc, int actionId, int newHp, short flags, int hitType, int attackerId, int sourceType, boolean aggressive) {
        applyTileEffect(npc.request, actionId, hitType, npc.request.hp - newHp);
        if (hitType != 0 && sourceType == 0 && attackerId == Canvas.player.id) {
            if (npc.request.hp - newHp > 0) {
                npc.request.actionQueue.addElement(new Object[]{npc, new int[]{npc.request.hp - newHp, flags, npc.request.kind, hitType}});
            }
            else if ((flags & 4) == 4) {
                npc.request.damageQueue.addElement(new int[]{0, 0, 0});
            }
        }

        if (aggressive && !threatTargets.contains(npc.request)) {
            if (threatTargets.size() > 9) {
                threatTargets.removeElementAt(0);
            }

            threatTargets.addElement(npc.request);
        }

        if (newHp == 0) {
            threatTargets.removeElement(npc.request);
        }

        npc.request.stateFlags = flags;
        npc.request.applyFlags(flags);
        npc.request.hp = newHp;
    }

    public static void applyHitToMonster(SceneObject monster, int actionId, int newHp, short flags, int hitType, int attackerId, int sourceType, boolean aggressive) {
        applyTileEffect(monster.sprite, actionId, hitType, monster.sprite.hp - newHp);
        if (hitType != 0 && sourceType == 0 && attackerId == Canvas.player.id) {
            if (monster.sprite.hp - newHp > 0) {
                monster.sprite.actionQueue.addElement(new Object[]{monster, new int[]{monster.sprite.hp - newHp, flags, monster.sprite.kind, hitType}});
            }
            else if ((flags & 4) == 4) {
                monster.sprite.damageQueue.addElement(new int[]{0, 0, 0});
            }
        }

        if (aggressive && !threatTargets.contains(monster.sprite)) {
            if (threatTargets.size() > 9) {
                threatTargets.removeElementAt(0);
            }

            threatTargets.addElement(monster.sprite);
        }

        if (newHp == 0) {
            threatTargets.removeElement(monster.sprite);
        }

        monster.sprite.stateFlags = flags;
        monster.sprite.applyFlags(flags);
        monster.sprite.hp = newHp;
    }

    /**
     * hitType 0 on a non-kind-3 actor records the action id and, when it is -1 or more, queues it
     * for paint to apply as an item; kind 3 ignores hitType 0. Any other hitType adds the action's
     * bubble if its template is 2, and a hit flash when damage is positive.
     */
    private static void applyTileEffect(GameActor actor, int actionId, int hitType, int damage) {
        if (hitType == 0 && actor.kind != 3) {
            actor.npcId = actionId;
            if (actionId > -1) {
                actor.itemQueue.addElement(new Byte((byte) actionId));
                return;
            }
        }
        else if (hitType != 0) {
            if (actionId > -1 && IconTable.recordTemplate[actionId] == 2) {
                byte[] frames = (byte[]) ((Object[]) IconTable.slotTable[actionId])[0];
                actor.bubbleQueue.addElement(new byte[]{frames[0], frames[1], -8, -8});
            }

            if (damage > 0) {
                IconTable.appendRecord(actor.overlayQueue, IconTable.hitFlashFrames, (byte) 0, (byte) 0, (byte) -1);
            }
        }
    }

    /**
     * Every call in this class passes enabled as true, so the entry {amount, 0, flags} is always
     * queued when the actor exists.
     */
    private static void queueActorDamage(Character info, int amount, short flags, boolean enabled) {
        GameActor actor = findActorById(info.id);
        if (actor == null) {
            return;
        }

        if (enabled) {
            actor.damageQueue.addElement(new int[]{amount, 0, flags});
        }
    }

    private static void queueNpcDamage(GameAction npc, int amount, short flags, boolean enabled) {
        if (enabled) {
            npc.request.damageQueue.addElement(new int[]{amount, 0, flags});
        }
    }

    private static void queueMonsterDamage(SceneObject monster, int amount, short flags, boolean enabled) {
        if (enabled) {
            monster.sprite.damageQueue.addElement(new int[]{amount, 0, flags});
        }
    }

    /**
     * The player's id always maps to Character.playerActor without consulting the cache; any other
     * id missing from actorIndex yields null.
     */
    public static GameActor findActorById(int actorId) {
        if (actorId == Canvas.player.id) {
            return Character.playerActor;
        }

        Object entry = actorIndex.get(new Integer(actorId));
        if (entry == null) {
            return null;
        }

        return (GameActor) entry;
    }

    /**
     * A non-empty speech queue replaces the whole body with its frames. Otherwise the body is
     * drawn by kind, and the mount shadow is added afterwards.
     */
    private void drawBody(Graphics g, int x, int y, int viewX, int viewY, boolean drawFlag, byte frameDir) {
        if (this.speechQueue.isEmpty()) {
            if (this.kind == 2) {
                // NPC images are chosen by the absolute id modulo 100, and 1 uses map tile 91
                // instead of a file. Images are anchored at their bottom centre, 5 pixels below y.
                Image image = UI.getMagnitude(this.id) % 100 == 1 ? Map.getTileImage(91)
                        : UI.loadImage(UI.getMagnitude(this.id) % 100, GameAction.tileCache, "/npc/");
                if (image != null) {
                    int width = image.getWidth();
                    int height = image.getHeight();
                    g.drawImage(image, x - width / 2, y - height + 5, 0);
                }
            }
            else if (this.kind != 3 && this.kind != 0) {
                if (this.kind == 1) {
                    // With bit 1 set, a kind 1 actor stops moving, and after 20 counted frames its
                    // flags are cleared and its SceneObject is made visible again.
                    if ((this.stateFlags & 1) == 1) {
                        if (!this.pendingSteps.isEmpty()) {
                            this.pendingSteps.removeAllElements();
                            defaultActionByDirection(this);
                        }

                        ++this.frameCounter;
                        // Blink while dying
                        if ((this.frameCounter % 2 == 0) || (this.frameCounter <= 5)) {
                            SpriteRenderer.drawActor(g, getSpriteResource(this.kind, this.baseFrame), this, x, y, viewX, viewY, drawFlag, frameDir);
                        }

                        ActionFrame.skillQueue.removeAllElements();
                        SceneObject monster = Map.findDoor(this.id);
                        if (monster != null) {
                            // If the player had this SceneObject selected, the selection is
                            // dropped and the camera unlocked unless cameraFollows is set.
                            if (Character.playerActor.target != null && Character.playerActor.target.id == monster.itemId) {
                                if (!cameraFollows) {
                                    cameraLocked = false;
                                }

                                Character.playerActor.target.isSelectedTarget = false;
                                Character.playerActor.target = null;
                            }

                            if (this.frameCounter >= 20) {
                                this.stateFlags = 0;
                                this.frameCounter = 0;
                                monster.visible = true;
                            }
                        }
                    }
                    else {
                        SpriteRenderer.drawActor(g, getSpriteResource(this.kind, this.baseFrame), this, x, y, viewX, viewY, drawFlag, frameDir);
                    }
                }
            }
            else {
                // Bit 1 forces kinds 0 and 3 off the mount and into pose 4 + facing * 14. When the
                // bit clears while that pose is still set, the idle pose is restored.
                if ((this.stateFlags & 1) == 1) {
                    this.isRiding = false;
                    this.animState = (byte) (4 + this.facing * 14);
                }
                else if (this.animState == (byte) (4 + this.facing * 14)) {
                    defaultActionByDirection(this);
                }

                if (this.isRiding) {
                    // Riders are drawn from resource 10 using moveDir, so the mount keeps its last
                    // sideways facing.
                    SpriteRenderer.drawActor(g, getSpriteResource(this.kind, 10), this, x, y, viewX, viewY, drawFlag, this.moveDir);
                }
                else {
                    SpriteRenderer.drawActor(g, getSpriteResource(this.kind, this.baseFrame), this, x, y, viewX, viewY, drawFlag, frameDir);
                }
            }
        }
        else {
            this.paintEffect(g, x, y, viewX, viewY, this.speechQueue, frameDir, false);
        }

        if (this.spriteOffset != 0 && this.shadowSprite != null && !this.isRiding) {
            // The shadow row follows the frame direction actually drawn rather than the stored
            // direction.
            this.shadowSprite[1] = ((byte) (this.shadowRow + getActorDirection(frameDir)));
            SpriteRenderer.draw(g, 4, 9, -1, -1, this.shadowSprite, null, x, y, viewX, viewY, drawFlag, frameDir);
        }
    }

}
