/*
 * Keeps the map's actors updated each frame and paints them. updateAllActors swaps in a freshly
 * received actor list and sets up newcomers. It culls every actor against the camera into
 * visibleActors, advances paths and the monster chase states, and returns a draw order sorted by
 * cell index, then y. drawActor paints one actor from its queues, and the applyHit methods fill
 * those queues with actions, effects, pending hits and damage numbers while capping
 * recentAttackers at ten. The stepping helpers share the static targetX and targetY, so they work
 * on one actor at a time.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws and moves the actors on the map: NPCs, monsters, the local player and other markers.
 *
 * <p>Each actor is a {@link GameUnit} that owns several queues:
 * <ul>
 *   <li>{@code tasks}        - pending body animation frames, played in order.</li>
 *   <li>{@code enemies}      - effect frames drawn around the body.</li>
 *   <li>{@code friends}      - queued actions, started one by one once the actor is idle.</li>
 *   <li>{@code nearby}       - pending hits ([source, {damage, flags, team, slot}]) waiting for their effect to end.</li>
 *   <li>{@code guildMembers} - floating damage numbers ([value, rise, flags]).</li>
 * </ul>
 */
public final class ActorController
{
  public static boolean active = false;
  // target position of the current movement step
  public static int targetX, targetY;
  // random range added to the home cell when an actor wanders
  public static short wanderX = 2, wanderY = 2;
  // actors that recently attacked the player, at most ten
  public static Vector recentAttackers = new Vector(10);
  // set when an action is started; cleared with the target unless keepTarget is set
  public static boolean targetLocked;
  /**
   * When true, dropping the current target leaves targetLocked set; both places in this class that
   * clear a target check it first.
   */
  public static boolean keepTarget;
  public static boolean dirty;
  // actor list before the last swap
  public static Vector previousActors;
  // freshly received actor list
  public static Vector currentActors;
  // actor list that is updated every frame
  public static Vector actorList;
  // actors inside the view, sorted for drawing
  public static Vector visibleActors;
  // actors by id
  public static LruCache pathService;
  /**
   * Set when currentActors holds a new list. updateAllActors then swaps it in, treats actors
   * missing from the old list as newcomers and clears the flag afterwards.
   */
  public static boolean actorsChanged;

  /**
   * Applies a look id and action to an actor. A leader change first refreshes the idle pose. Look
   * 0 clears armor and returns before the overlay is touched. Otherwise the look's block of eight
   * picks weaponType, a base value and a first overlay frame, and armor adds half the 1-based
   * position in the block, rounded down: look 150 is position 6, so armor = 60 + 3 = 63.
   */
  public static void updateActorLook(GameUnit actor, byte lookType, byte actionId, boolean isLeader) {
    if (actor.isLeader != isLeader) {
      actor.isLeader = isLeader;
      updateActorFrame(actor);
    }
    int look = lookType & 255;
    if (look == 0) {
      actor.armor = 0;
      return;
    }
    // look ids come in four ranges of eight
    byte basePower = 0, framesUsed = 0;
    // Looks outside the four blocks keep the current weaponType and use a zero base and a zero
    // first frame.
    if (look >= 145 && look <= 152) {
      actor.weaponType = 1;
      basePower = 60;
      framesUsed = 10;
    }
    else if (look >= 153 && look <= 160) {
      actor.weaponType = 0;
      basePower = 30;
      framesUsed = 19;
    }
    else if (look >= 161 && look <= 168) {
      actor.weaponType = 0;
      basePower = 50;
      framesUsed = 1;
    }
    else if (look >= 169 && look <= 176) {
      actor.weaponType = 1;
      basePower = 40;
      framesUsed = 28;
    }

    actor.armor = (byte)(basePower + ((look - 145) % 8 + 1) / 2);
    // Actions below 4 carry no overlay; a null payload is what makes drawActorBody skip the
    // overlay.
    if (actionId < 4) {
      actor.payload = null;
      return;
    }
    // Each action from 4 up moves three frames on, one per direction frame: look 153 with action 5
    // gives 19 + 3 = 22, and facing 1 adds 1 for frame 23.
    actor.animFrame = (byte)(framesUsed + (actionId - 4) * 3);
    // The four-byte overlay array is created once and reused on later calls.
    if (actor.payload == null) {
      actor.payload = new byte[4];
    }
    actor.payload[0] = 9; // overlay frame group
    actor.payload[1] = (byte)(actor.animFrame + directionToFrame(actor.skillLevel));
    actor.payload[2] = 0;
    actor.payload[3] = 0;
  }

  /**
   * team chosen here later selects the sprite folder in getSpriteSheet and the drawing branch in
   * drawActorBody and drawActor.
   */
  public static void setActorAppearance(GameUnit actor, int role, int id, int level) {
    actor.team = (byte)role;
    actor.index = id;
    actor.level = (byte)level;
  }

  /**
   * Kinds 1 and 4 have their own folder and cache; every other kind, including 0 and 3, loads from
   * the default folder into fileCache. Synchronized, so callers reach the loader one at a time.
   */
  public static synchronized ResourceData getSpriteSheet(int kind, int resId) {
    if(kind == 1) {
      return(ResourceData.load("/mo/", resId, ResourceData.smallCache));
    }
    if(kind == 4) {
      return(ResourceData.load("/sk/", resId, ResourceData.largeCache));
    }
    return(ResourceData.load("/gb/", resId, ResourceData.fileCache));
  }

  /**
   * Paints only the body. A queued animation in tasks takes precedence over the idle look, and
   * with none the branch follows team. The equipment overlay comes last, so it lies above
   * whichever body was drawn; leaders never get it.
   */
  private static void drawActorBody(Graphics g, GameUnit actor, int drawX, int drawY, int viewW, int viewH, boolean recolored, byte flip) {
    if (actor.tasks.isEmpty()) {
      // no queued animation, draw the idle look for this actor's team
      if (actor.team == 2) {
        // team 2 draws a static image instead of an animation
        Image icon = null;
        // After abs and modulo 100, an index ending in 01 (such as 201) uses a map tile image;
        // other indexes load an npc image numbered by their last two digits.
        if (DrawUtil.absValue(actor.index) % 100 == 1) {
          icon = TileMap.getTileImage(91);
        }
        else {
          icon = DrawUtil.loadCachedImage(DrawUtil.absValue(actor.index) % 100, Message.smallCache, "/npc/");
        }
        if (icon != null) {
          int iconW = icon.getWidth();
          int iconH = icon.getHeight();
          // Centred on drawX with the image bottom 5 pixels below drawY.
          g.drawImage(icon, drawX - iconW / 2, drawY - iconH + 5, 0);
        }
      }
      else if (actor.team == 3 || actor.team == 0) {
        // Flag 4 forces the pose 4 + weaponType * 14. updateActorFrame never yields it, because
        // its non-leader values start at 5, so the next branch can tell when the flag has gone and
        // restore a normal pose.
        if ((actor.maxMana & 4) == 4) {
          actor.isLeader = false;
          actor.defenseValue = (byte)(4 + actor.weaponType * 14);
        }
        else if (actor.defenseValue == (byte)(4 + actor.weaponType * 14)) {
          updateActorFrame(actor);
        }
        // Leaders use sheet 10 and pass rank as the direction; others use their own level's sheet
        // and the given flip.
        if (actor.isLeader) {
          SpriteRenderer.paintAction(g, getSpriteSheet(actor.team, 10), actor, drawX, drawY, viewW, viewH, recolored, actor.rank);
        }
        else {
          SpriteRenderer.paintAction(g, getSpriteSheet(actor.team, actor.level), actor, drawX, drawY, viewW, viewH, recolored, flip);
        }
      }
      else if (actor.team == 1) {
        // team 1 with flag 4 blinks for a while and then frees its slot
        if ((actor.maxMana & 4) == 4) {
          if (!actor.effects.isEmpty()) {
            actor.effects.removeAllElements();
            updateActorFrame(actor);
          }
          // status counts frames since the flag appeared. Because it is incremented before the
          // test, the sprite shows on each of the first six frames and then only on even counts,
          // which makes it blink.
          actor.status++;
          if (actor.status % 2 == 0 || actor.status <= 5) {
            SpriteRenderer.paintAction(g, getSpriteSheet(actor.team, actor.level), actor, drawX, drawY, viewW, viewH, recolored, flip);
          }
          GameConst.stateStack.removeAllElements();
          Unit sourceUnit;
          if ((sourceUnit = TileMap.findMonsterById(actor.index)) != null) {
            // clear selection if the player was targeting this monster
            if (Npc.session.owner != null && Npc.session.owner.index == sourceUnit.itemId) {
              if (!keepTarget) {
                targetLocked = false;
              }
              Npc.session.owner.hasTarget = false;
              Npc.session.owner = null;
            }
            // After twenty frames the flag and counter are cleared and the matching monster unit
            // is marked active again.
            if (actor.status >= 20) {
              actor.maxMana = 0;
              actor.status = 0;
              sourceUnit.active = true;
            }
          }
        }
        else {
          SpriteRenderer.paintAction(g, getSpriteSheet(actor.team, actor.level), actor, drawX, drawY, viewW, viewH, recolored, flip);
        }
      }
    }
    else {
      drawFrameQueue(g, actor, drawX, drawY, viewW, viewH, actor.tasks, flip, false);
    }
    // draw the equipment overlay on top of the body
    if (actor.armor != 0 && actor.payload != null && !actor.isLeader) {
      // The overlay frame is recomputed from the draw direction on every call, so it follows flips
      // that updateActorLook never saw.
      actor.payload[1] = (byte)(actor.animFrame + directionToFrame(flip));
      SpriteRenderer.paintActionState(g, 4, 9, -1, -1, actor.payload, null, drawX, drawY, viewW, viewH, recolored, flip);
    }
  }

  /**
   * Paints one actor in layers: shadow, selection marker, under-body effects, body, name and
   * title, health bar, status overlays, state icon, damage numbers, over-body effects, one-shot
   * effects, then queued status effects with pending hits. Several queues are advanced while
   * drawing, so the order of these steps is also the order in which queued items are consumed.
   */
  public static void drawActor(Graphics g, GameUnit actor, int drawX, int drawY, int viewW, int viewH, boolean recolored, byte flip) {
    // defaults: white name tag, no effect code (-1)
    int nameColor = 16777215;
    byte statusId = -1;
    // A queued action starts only when no path remains and no effect frames are playing, so
    // actions wait for the actor to stop. After removal the queue is trimmed if it has grown to
    // eight.
    if (actor.effects.isEmpty() && !actor.friends.isEmpty() && actor.enemies.isEmpty()) {
      // start the next queued action once the previous one finished
      assignTask(actor, ((Byte)actor.friends.elementAt(0)).byteValue());
      actor.friends.removeElementAt(0);
      trimQueue(actor.friends);
    }
    if (!actor.enemies.isEmpty()) {
      byte[] incoming;
      // Byte 4 of the first effect array is its effect code; it decides whether the effect queue
      // is painted under or over the body.
      statusId = (incoming = (byte[])actor.enemies.elementAt(0))[4];
    }
    if (actor.team != 2) {
      g.drawImage(GameConst.yzImage, drawX - 12, drawY - 6, 0); // ground shadow
    }
    // paint the selection marker for the player's target
    if (actor.hasTarget) {
      SpriteRenderer.paintActionState(g, 4, 1, -1, -1, Effects.cmdTemplateAH, null, drawX, drawY, viewW, viewH, recolored, (byte)1);
    }
    else if (actor.team == 3) {
      SpriteRenderer.paintActionState(g, 4, 1, -1, -1, Effects.cmdTemplateAI, null, drawX, drawY, viewW, viewH, recolored, (byte)1);
    }
    // these effect codes render before the body so they appear underneath it
    if (statusId == 3 || statusId == 2 || statusId == 11) {
      drawFrameQueue(g, actor, drawX, drawY, viewW, viewH, actor.enemies, flip, true);
    }
    drawActorBody(g, actor, drawX, drawY, viewW, viewH, recolored, flip);
    String title = "";
    if (actor.team == 3) {
      // For the local player both Npc flags are recomputed each frame, from the target's bit 2048
      // and from the player's bits 8, 16, 32 and 64.
      Npc.debugFlag = actor.owner != null && (actor.owner.maxMana & 2048) == 2048;
      Npc.visibleFlag = (actor.maxMana & 8) == 8 || (actor.maxMana & 16) == 16 || (actor.maxMana & 32) == 32 || (actor.maxMana & 64) == 64;
      nameColor = 780273;
      // Npc称号
      if (GameConst.itemTier == 1 && !MainCanvas.player.npcTitle.equals("")) {
        title = "【" + MainCanvas.player.npcTitle + "】";
      }
      // Npc详解数据
      else if (GameConst.itemTier == 3 && !MainCanvas.player.npcDetails.equals("")) {
        title = "【" + MainCanvas.player.npcDetails + "】";
      }
      // 任何显示模式或者人物被选中时显示名称
      if (GameConst.itemTier > 0 || actor.hasTarget) {
        actor.title = MainCanvas.player.npcName;
      }
    }
    else if (actor.team == 0) {
      nameColor = 780273;
      // 显示模式 1 显示 npcTitle 数据
      if (GameConst.itemTier == 1 && !Npc.getOrCreate(actor.index).npcTitle.equals("")) {
        title = "【" + Npc.getOrCreate(actor.index).npcTitle + "】";
      }
      // 显示模式 3 显示 npcDetails 数据
      else if (GameConst.itemTier == 3 && !Npc.getOrCreate(actor.index).npcDetails.equals("")) {
        title = "【" + Npc.getOrCreate(actor.index).npcDetails + "】";
      }
      // 任何显示模式或者人物被选中时显示名称
      if (GameConst.itemTier > 0 || actor.hasTarget) {
        actor.title = Npc.getOrCreate(actor.index).npcName;
      }
      // Attacking NPCs get their own colour, which the target and blocked colours below can still
      // override.
      if (actor.attacking) {
        nameColor = 16724991;
      }
    }
    else if (actor.team == 1) {
      // Team 1 names come from their camp rather than from the npc cache.
      actor.title = Unit.nameOf(actor.camp);
    }
    else if (actor.team == 2) {
      nameColor = 65280;
    }
    // Later assignments win: blocked overrides target, which overrides the team colour.
    if (actor.hasTarget) {
      nameColor = 16776960;
    }
    // actors that attacked the player get a red name
    if (actor.blocked) {
      nameColor = 16711680;
    }
    // Names show when targeted, in modes 2 and 3, or in mode 1 for NPCs and the local player; the
    // same test decides whether the stunned icon below moves beside the name.
    if (actor.hasTarget || GameConst.itemTier == 2 || GameConst.itemTier == 3 || (GameConst.itemTier == 1 && (actor.team == 0 || actor.team == 3))) {
      // paint the actor's name and title tag above the head
      int textY = drawY - 45 - DrawUtil.fontHeight;
      // if actor is a leader, adjust position
      if (actor.isLeader) {
        textY -= 20;
      }
      DrawUtil.drawOutlinedString(g, actor.title, drawX, textY, 17, nameColor);
      // The title sits one font line above the name and is drawn only in modes 1 and 3.
      if (GameConst.itemTier == 3 || GameConst.itemTier == 1) {
        DrawUtil.drawOutlinedString(g, title, drawX, textY - DrawUtil.fontHeight, 17, nameColor);
      }
    }
    // health bar
    if ((actor.hasTarget || GameConst.itemTier == 2 || GameConst.itemTier == 3) && (actor.team == 1 || actor.team == 2 && actor.maxHitPoints > 0)) {
      // The bar width is maxHitPoints * 40 / mana out of 40 pixels, so 30 of 60 gives 20. Team 2
      // shows a bar only while maxHitPoints is positive.
      DrawUtil.drawProgressBar(g, drawX - 20, drawY - 45 - DrawUtil.fontHeight - 5, actor.maxHitPoints * 40 / actor.mana, 40, 0);
    }
    // 绘制状态叠加帧
    drawActorFrames(g, actor, drawX, drawY, viewW, viewH);
    // state icon above team 2 actors
    if (actor.team == 2) {
      // targetIndex 0, 1 or 2 picks the matching small icon; any other value shows none.
      if (actor.targetIndex == 2) {
        g.drawImage(Message.smallIcons[2], drawX - Message.smallIcons[2].getWidth() / 2, drawY - 65 - DrawUtil.fontHeight, 0);
      }
      else if (actor.targetIndex == 0) {
        g.drawImage(Message.smallIcons[0], drawX - Message.smallIcons[0].getWidth() / 2, drawY - 65 - DrawUtil.fontHeight, 0);
      }
      else if (actor.targetIndex == 1) {
        g.drawImage(Message.smallIcons[1], drawX - Message.smallIcons[1].getWidth() / 2, drawY - 65 - DrawUtil.fontHeight, 0);
      }
    }
    else if (actor.team == 3 || actor.team == 0) {
      // Stunned actors show one of two icons chosen by frozen. The icon is vertically centred
      // between the name line and the icon height, 20 pixels higher for leaders, and moves to the
      // right of the name when the name is shown.
      if (actor.stunned) {
        // 先计算出绘制的坐标
        int iconDrawY = drawY - 45 - (DrawUtil.fontHeight + GameConst.leaderImage.getHeight()) / 2;
        int iconDrawX = drawX;
        if (actor.isLeader) {
          iconDrawY -= 20;
        }
        // 显示名称时，图标放在名称右侧
        if (actor.hasTarget || GameConst.itemTier == 2 || GameConst.itemTier == 3 || (GameConst.itemTier == 1 && (actor.team == 0 || actor.team == 3))) {
          iconDrawX = drawX + DrawUtil.font.stringWidth(actor.title) / 2;
        }
        if(actor.frozen){
          g.drawImage(GameConst.leaderImage, iconDrawX, iconDrawY, 0);
        }else{
          g.drawImage(GameConst.leaderAltImage, iconDrawX, iconDrawY, 0);
        }
      }
    }
    // 绘制攻击数值
    if (!actor.guildMembers.isEmpty()) {
      // drawDamageNumber may remove the record it just drew; comparing sizes and stepping i back
      // keeps the following record from being skipped.
      for (int i = 0; i < actor.guildMembers.size(); i++) {
        int countBefore = actor.guildMembers.size();
        drawDamageNumber(g, actor, i, (int[])actor.guildMembers.elementAt(i), drawX, drawY - 40);
        if (actor.guildMembers.size() < countBefore) {
          i--;
        }
      }
    }
    // the remaining effect codes render on top of the body
    if (statusId != 3 && statusId != 2 && statusId != 11) {
      drawFrameQueue(g, actor, drawX, drawY, viewW, viewH, actor.enemies, flip, true);
    }
    // one-shot action effects play next
    if (!actor.items.isEmpty()) {
      // Only the head of items is painted; the queue itself is passed to the painter as well and
      // trimmed once it reaches eight.
      byte[] pickupFrames = (byte[])actor.items.elementAt(0);
      SpriteRenderer.paintActionState(g, 4, (byte)pickupFrames[0], -1, -1, pickupFrames, actor.items, drawX, drawY,
                                      viewW, viewH, true, (byte)1);
      trimQueue(actor.items);
    }
    // and lastly the queued status effects and pending hits
    drawQueuedFrames(g, actor, drawX, drawY, viewW, viewH, actor.skills);
  }

  /**
   * 绘制 Actor 的状态叠加帧。
   *
   * @param g 图形上下文
   *
   * @param actor 游戏单位（GameUnit）
   *
   * @param dx X 坐标
   *
   * @param dy Y 坐标
   */
  private static void drawActorFrames(Graphics g, GameUnit actor, int dx, int dy, int dw, int dh) {
    // 如果角色没有帧动作数组
    if (actor.frames == null) {
      // 返回 - 什么都不做
      return;
    }
    // 遍历角色的帧动作数组
    for (int i = 0; i < actor.frames.length; i++) {
      // 如果当前帧动作存在
      if (actor.frames[i] != null) {
        // Each slot array carries its own frame group in byte 0. Empty slots are skipped, which is
        // how refreshEquipSlots switches overlays off by nulling entries.
        SpriteRenderer.paintActionState(g, 4, actor.frames[i][0], -1, -1, actor.frames[i], null, dx, dy, dw, dh, true, (byte)1);
      }
    }
  }

  /**
   * 用于清理一个 Vector 类型的队列 {@code queue}，在队列的大小达到一定阈值时移除前面的元素。
   *
   * @param queue 要处理的 Vector 队列
   */
  private static void trimQueue(Vector queue) {
    // Nothing is dropped until the queue holds eight entries; then the five oldest go, so eight
    // become three.
    if (queue.size() >= 8) {
      for (int i = 0; i < 5; i++) {
        queue.removeElementAt(0);
      }
    }
  }

  /**
   * Plays the first status effect and, once that effect sits on its last frame or nothing is
   * queued, turns the oldest pending hit into a floating damage number. Each hit is [source,
   * {value, flags, team, slot}], and team decides which kind of source object it is and which
   * helper receives the number.
   */
  private static void drawQueuedFrames(Graphics g, GameUnit actor, int drawX, int drawY, int viewW, int viewH, Vector frameQueue) {
    byte[] frames = null;
    if (!frameQueue.isEmpty()) {
      frames = (byte[])frameQueue.elementAt(0);
      SpriteRenderer.paintActionState(g, 4, frames[0], -1, -1, frames, frameQueue, drawX, drawY, viewW, viewH, true, (byte)1);
      trimQueue(frameQueue);
    }
    // wait until the current effect reaches its last frame
    if (frames != null && frames[3] != frames[2]) {
      return;
    }
    // then turn the next pending hit into a damage number
    if (actor.nearby != null && !actor.nearby.isEmpty()) {
      Object[] hit;
      int[] hitData;
      // Team 2 sources are Messages and team 1 sources are Units; teams 0 and 3 are Npcs and go
      // through findActorById.
      if ((hitData = (int[])(hit = (Object[])actor.nearby.elementAt(0))[1])[2] != 3 && hitData[2] != 0) {
        if (hitData[2] == 2) {
          queueHitEffectSprite((Message)hit[0], hitData[0], (short)hitData[1], true);
        }
        else if (hitData[2] == 1) {
          queueHitEffectItem((Unit)hit[0], hitData[0], (short)hitData[1], true);
        }
      }
      else {
        Npc npc = (Npc)hit[0];
        // When the NPC is no longer known, the hit stays at the head of the queue and is retried
        // next frame.
        if (findActorById(npc.npcId) == null) {
          return;
        }
        queueHitEffect(npc, hitData[0], (short)hitData[1], true);
      }
      actor.nearby.removeElementAt(0);
      trimQueue(actor.nearby);
    }
  }

  /**
   * Maps six bits of maxMana to the six overlay slots: 0x200 to slot 0, 0x800 to 1, 0x2000 to 2,
   * 0x4000 to 3, 0x1000 to 4 and 0x400 to 5. A set bit starts its overlay if it is absent and a
   * clear bit nulls the slot, so actor.frames must hold at least six entries.
   */
  public static void refreshEquipSlots(GameUnit actor) {
    // every status bit owns one overlay slot
    if ((actor.maxMana & 0x200) == 512) {
      fillSlot(actor, 0, Effects.cmdTemplateAL);
    }
    else {
      actor.frames[0] = null;
    }
    if ((actor.maxMana & 0x800) == 2048) {
      fillSlot(actor, 1, Effects.cmdTemplateAM);
    }
    else {
      actor.frames[1] = null;
    }
    if ((actor.maxMana & 0x2000) == 8192) {
      fillSlot(actor, 2, Effects.cmdTemplateAN);
    }
    else {
      actor.frames[2] = null;
    }
    if ((actor.maxMana & 0x4000) == 16384) {
      fillSlot(actor, 3, Effects.cmdTemplateAO);
    }
    else {
      actor.frames[3] = null;
    }
    if ((actor.maxMana & 0x1000) == 4096) {
      fillSlot(actor, 4, Effects.cmdTemplateAP);
    }
    else {
      actor.frames[4] = null;
    }
    if ((actor.maxMana & 0x400) == 1024) {
      fillSlot(actor, 5, Effects.cmdTemplateAQ);
      return;
    }
    actor.frames[5] = null;
  }

  /**
   * Copies the template into a fresh four-byte array so each actor advances its own copy; a
   * template must be at most four bytes long.
   */
  private static void fillSlot(GameUnit actor, int slot, byte[] source) {
    // an overlay that is already running keeps its frame state
    if (actor.frames[slot] != null) {
      return;
    }
    actor.frames[slot] = new byte[4];
    for (int i = 0; i < source.length; i++) {
      actor.frames[slot][i] = source[i];
    }
  }

  /**
   * 绘制队列中的元素动作状态效果。
   *
   * @param g          绘制上下文
   * @param actor      游戏单位
   * @param drawX      X 坐标
   * @param drawY      Y 坐标
   * @param frameQueue 元素动作状态队列
   * @param loop       为 true 时按特效绘制，否则按角色自身动作绘制
   */
  public static void drawFrameQueue(Graphics g, GameUnit actor, int drawX, int drawY, int dw, int dh, Vector frameQueue, byte direction, boolean loop) {
    // 创建元素动作状态数组frames
    byte[] frames = null;
    // Arrays with a negative group id are not painted and stay at the head of the queue.
    if (!frameQueue.isEmpty()) {
      // 从元素动作状态队列中获取第一个元素
      frames = (byte[])frameQueue.elementAt(0);
      // 如果元素动作状态数组的第一个元素不小于0
      if (frames[0] >= 0) {
        // Body animations use the actor's team sheet, level, armor and hitRadius; effects use
        // group 4 with the array's own id and no armor or radius.
        SpriteRenderer.paintActionState(g, !loop ? actor.team : 4, !loop ? actor.level : frames[0], !loop ? actor.armor : -1, !loop ? actor.hitRadius : -1, frames, frameQueue, drawX, drawY, dw, dh, true, direction);
      }
      // 如果元素动作状态队列为空,并且不以循环方式绘制
      if (frameQueue.isEmpty() && !loop) {
        // 更新角色元素动作状态
        updateActorFrame(actor);
      }
    }
  }

  /**
   * Sends request 11 with [target index, slot, action], and cmdTableV picks the target. Kind 2
   * always aims at actor.owner, which must then be set. Kind 1 aims at the local player. Kind 4
   * aims at the owner when it exists and is not team 1 or 2, otherwise at the local player. Team 3
   * is sent as slot 0, and other kinds send nothing.
   */
  public static void setActorAction(GameUnit actor, int actionId) {
    if (actionId > Effects.limitTable.length - 1) {
      return;
    }
    byte slot;
    if (Effects.cmdTableV[actionId] == 2) {
      if ((slot = actor.owner.team) == 3) {
        slot = 0;
      }
      MainCanvas.postAction(new int[]{actor.owner.index, (int)slot, actionId}, 11);
    }
    else if (Effects.cmdTableV[actionId] == 1) {
      MainCanvas.postAction(new int[]{MainCanvas.player.npcId, 0, actionId}, 11);
    }
    else if (Effects.cmdTableV[actionId] == 4) {
      if (actor.owner != null && actor.owner.team != 1 && actor.owner.team != 2) {
        if ((slot = actor.owner.team) == 3) {
          slot = 0;
        }
        MainCanvas.postAction(new int[]{actor.owner.index, (int)slot, actionId}, 11);
      }
      else {
        MainCanvas.postAction(new int[]{MainCanvas.player.npcId, 0, actionId}, 11);
      }
    }
  }

  /**
   * kind and dirX hold the cell, hitPoints the linear index cellX * mapWidth + cellY, and
   * cooldownTimer and delayTicks the pixel position from cellToPixel. With mapWidth 40, cell (3,
   * 5) gives index 125.
   */
  public static void placeActorAtGrid(GameUnit actor, byte cellX, byte cellY, byte facing, TileMap hud) {
    actor.kind = cellX;
    actor.dirX = cellY;
    actor.hitPoints = (short)(cellX * hud.mapWidth + cellY);
    actor.skillLevel = facing;
    int[] xy = hud.cellToPixel(actor.hitPoints); // 游戏单位(角色)-栅格位置-》游戏单位-像素坐标位置(等距投影)
    actor.cooldownTimer = xy[0];
    actor.delayTicks = xy[1];
  }

  /**
   * Inverse of placeActorAtGrid: index 125 with mapWidth 40 gives kind 3 and dirX 5. Both are cast
   * to byte, so coordinates above 127 wrap.
   */
  public static void placeActorByIndex(GameUnit actor, int tileIndex, byte facing, TileMap hud) {
    actor.hitPoints = tileIndex;
    actor.skillLevel = facing;
    actor.kind = (byte)(tileIndex / hud.mapWidth);
    actor.dirX = (byte)(tileIndex % hud.mapWidth);
    int[] xy = hud.cellToPixel(actor.hitPoints);
    actor.cooldownTimer = xy[0];
    actor.delayTicks = xy[1];
  }

  /**
   * Works from pixels instead: the cell comes from isoToCellX and isoToCellY and the index is
   * rebuilt from it. moveToward, updateActorMovement and updateCameraTarget call it after moving
   * so that cell fields and the sort key follow the pixels.
   */
  public static void placeActorAtCell(GameUnit actor, int col, int row, byte facing, TileMap hud) {
    actor.cooldownTimer = col;
    actor.delayTicks = row;
    actor.skillLevel = facing;
    actor.kind = (byte)hud.isoToCellX(col, row);
    actor.dirX = (byte)hud.isoToCellY(col, row);
    actor.hitPoints = (short)(actor.kind * hud.mapWidth + actor.dirX);
  }

  /**
   * Sets the idle pose in defenseValue from facing. Team 1 uses the direction frame alone (0 to
   * 2), leaders of other teams always get 0, and the rest get 5 + direction frame + weaponType *
   * 14, so weaponType 1 facing 3 gives 5 + 2 + 14 = 21.
   */
  public static void updateActorFrame(GameUnit actor) {
    actor.defenseValue = actor.team == 1 ? (byte)(0 + directionToFrame(actor.skillLevel)) : (actor.isLeader ? 0 : (byte)(5 + directionToFrame(actor.skillLevel) + actor.weaponType * 14));
  }

  /**
   * Turns toward the owner on the axis with the larger difference, and ties go vertical. Actor x
   * greater than the owner's gives facing 3 and smaller gives 4, with rank following only these
   * horizontal turns. Vertically, actor y greater gives 1, otherwise 2. Without an owner the
   * facing is left unchanged.
   */
  public static void faceTarget(GameUnit actor) {
    if (actor.owner != null) {
      int deltaX = actor.cooldownTimer - actor.owner.cooldownTimer;
      int deltaY = actor.delayTicks - actor.owner.delayTicks;
      if (DrawUtil.absValue(deltaX) > DrawUtil.absValue(deltaY)) {
        if (deltaX > 0) {
          actor.skillLevel = 3;
          actor.rank = 3;
        }
        else {
          actor.skillLevel = 4;
          actor.rank = 4;
        }
      }
      else if (deltaY > 0) {
        actor.skillLevel = 1;
      }
      else {
        actor.skillLevel = 2;
      }
    }
  }

  /**
   * 将给定的 direction 转换为对应的帧序号
   *
   * @param direction 方向信息
   * @return 对应的帧序号
   */
  private static byte directionToFrame(byte direction) {
    byte frame = 0;

    // The same mapping feeds updateActorFrame, the look overlay and assignTask, so facings 3 and 4
    // share frame 2.
    switch(direction) {
      // 根据 direction 的值进行选择
      case 1:
        // direction 为 1 时，对应帧序号为 1
        frame = 1;
        break;
      case 2:
        // direction 为 2 时，对应帧序号为 0
        break;
      case 3:
      case 4:
        // direction 为 3 或 4 时，对应帧序号为 2
        frame = 2;
        break;
      default:
        // 其他方向对应帧序号为 0
        break;
    }
    return frame;
  }

  /**
   * Facing must be updated first because the direction frame is read from it; reversed, the action
   * would be queued toward the old direction.
   */
  public static void assignTask(GameUnit actor, int actionId) {
    // change direction
    faceTarget(actor);
    // 根据朝向得到帧序号
    byte frame = directionToFrame(actor.skillLevel);
    // add sprite information
    Effects.queueCommand(actor, actionId, frame);
  }

  /**
   * Speeds not divisible by 4 report arrival at once, so for them moveToward starts a new
   * collision step on every call instead of finishing the previous one. With speed 8, an actor at
   * x 100 and targetX 108 has not arrived.
   */
  public static boolean isAtTarget(GameUnit actor) {
    // only speeds divisible by 4 wait until the target is reached
    if (actor.speed % 4 == 0) {
      return actor.cooldownTimer == targetX && actor.delayTicks == targetY;
    }
    return true;
  }

  /**
   * Snaps any axis that is closer than one step, then moves x first and y only once x matches.
   * Speed 6 and x 95 toward 100: the gap of 5 is under 6, so x snaps to 100 and y may take the
   * step in the same call.
   */
  private static void stepTowardTarget(GameUnit actor) {
    if (DrawUtil.absValue(actor.cooldownTimer - targetX) < (actor.speed)) {
      actor.cooldownTimer = targetX;
    }
    if (DrawUtil.absValue(actor.delayTicks - targetY) < (actor.speed)) {
      actor.delayTicks = targetY;
    }
    // 先走 x 方向
    if(actor.cooldownTimer < targetX) {
      actor.cooldownTimer += (actor.speed);
    } else if(actor.cooldownTimer > targetX) {
      actor.cooldownTimer -= (actor.speed);
    } else { // x 到位后再走 y 方向
      if(actor.delayTicks < targetY) {
        actor.delayTicks += (actor.speed);
      } else if(actor.delayTicks > targetY) {
        actor.delayTicks -= (actor.speed);
      }
    }
  }

  /**
   * Used while both axes differ: x moves a full step and y half a step in the same call, giving
   * the 2:1 diagonal of the isometric grid; speed 8 yields steps of (8, 4). The y snap threshold
   * is also half a speed.
   */
  private static void stepTowardTargetSlow(GameUnit actor) {
    if (DrawUtil.absValue(actor.cooldownTimer - targetX) < (actor.speed)) {
      actor.cooldownTimer = targetX;
    }
    if (DrawUtil.absValue(actor.delayTicks - targetY) < (actor.speed / 2)) {
      actor.delayTicks = targetY;
    }
    // x方向
    if(actor.cooldownTimer < targetX) {
      actor.cooldownTimer += (actor.speed);
    } else if(actor.cooldownTimer > targetX) {
      actor.cooldownTimer -= (actor.speed);
    }
    // y方向，半速
    if(actor.delayTicks < targetY) {
      actor.delayTicks += (actor.speed / 2);
    } else if(actor.delayTicks > targetY) {
      actor.delayTicks -= (actor.speed / 2);
    }
  }

  /**
   * Starts a vertical step (facing 1 decreases y, facing 2 increases it). Depending on isFree
   * results around the cell ahead, it either moves straight by one speed or turns the step into a
   * diagonal slide: targetX moves one speed sideways, targetY half a speed along, the first part
   * is taken now and rank records the side. The stepping helpers then chase the shared targets.
   */
  private static void moveWithCollision(TileMap tileMap, GameUnit actor) {
    short deltaDirY = 0, cell, nextCell = -1;
    boolean leftBlocked = false, rightBlocked = false;
    if (actor.skillLevel == 2) {
      deltaDirY = (short)(actor.speed);
    }
    else if (actor.skillLevel == 1) {
      deltaDirY = (short)(-actor.speed);
    }
    // 计算角色所在栅格索引的坐标（格子位置）
    int dirX = (cell = tileMap.cellIndex(actor.cooldownTimer, actor.delayTicks)) / tileMap.mapWidth;
    int dirY = cell % tileMap.mapWidth;
    // Moving with facing 1 from cell (0, 0), or with facing 2 from the last cell of the map,
    // leaves the actor in place.
    if (dirX == 0 && dirY == 0 && actor.skillLevel == 1) {
      return;
    }
    if (dirX == tileMap.mapHeight - 1 && dirY == tileMap.mapWidth - 1 && actor.skillLevel == 2) {
      return;
    }
    // On the first row or last column the neighbour along the edge is tested; a true result slides
    // toward decreasing x with rank 3, and a false one leaves the actor in place this call.
    if ((dirX == 0 && actor.skillLevel == 1) || (dirY == tileMap.mapWidth - 1 && actor.skillLevel == 2)) {
      if (actor.skillLevel == 1) {
        cell = (short) (cell - 1);
      }
      else if (actor.skillLevel == 2) {
        cell = (short) (cell + tileMap.mapWidth - 1);
      }
      // 检查相邻栅格，满足时斜向滑动
      if (!TileMap.isFree(cell)) {
        targetY = deltaDirY > 0 ? (actor.delayTicks + (actor.speed / 2)) : (actor.delayTicks - (actor.speed / 2));
        actor.rank = 3;
        targetX = actor.cooldownTimer - (actor.speed);
        // 角色Y坐标方向调整
        actor.delayTicks += (deltaDirY / 2);
        // 角色X坐标方向调整
        actor.cooldownTimer -= (actor.speed);
        return;
      }
    }
    else if ((dirX == tileMap.mapHeight - 1 && actor.skillLevel == 2) || (dirY == 0 && actor.skillLevel == 1)) {
      if (actor.skillLevel == 1) {
        cell = (short) (cell - tileMap.mapWidth);
      }
      else if (actor.skillLevel == 2) {
        cell = (short) (cell - tileMap.mapWidth + 1);
      }
      if (!TileMap.isFree(cell)) {
        targetY = deltaDirY > 0 ? (actor.delayTicks + (actor.speed / 2)) : (actor.delayTicks - (actor.speed / 2));
        actor.rank = 4;
        targetX = actor.cooldownTimer + (actor.speed);
        actor.delayTicks += (deltaDirY / 2);
        actor.cooldownTimer += (actor.speed);
        return;
      }
    }
    else {
      // Elsewhere the cell one speed ahead is tested; nextCell keeps -1 for facings other than 1
      // and 2.
      if (actor.skillLevel == 2) {
        nextCell = tileMap.cellIndex(actor.cooldownTimer, actor.delayTicks + (actor.speed));
      }
      else if (actor.skillLevel == 1) {
        nextCell = tileMap.cellIndex(actor.cooldownTimer, actor.delayTicks - (actor.speed));
      }
      // 前方栅格：绕开它或者直接前进
      if (TileMap.isFree(nextCell)) {
        if (actor.skillLevel == 2) {
          leftBlocked = TileMap.isFree((short) (nextCell - 1));
          rightBlocked = TileMap.isFree((short) (nextCell - tileMap.mapWidth));
        }
        else if (actor.skillLevel == 1) {
          leftBlocked = TileMap.isFree((short) (nextCell + tileMap.mapWidth));
          rightBlocked = TileMap.isFree((short) (nextCell + 1));
        }
        // leftBlocked false with rightBlocked true slides toward decreasing x, and the reverse
        // toward increasing x. Both false with a speed not divisible by 4 slides away from the
        // centre x of the cell ahead, and any other combination moves nothing this call.
        if (!leftBlocked && rightBlocked) {
          targetY = deltaDirY > 0 ? (actor.delayTicks + (actor.speed / 2)) : (actor.delayTicks - (actor.speed / 2));
          actor.rank = 3;
          targetX = actor.cooldownTimer - (actor.speed);
          actor.delayTicks += (deltaDirY / 2);
          actor.cooldownTimer -= (actor.speed);
          return;
        }
        else if (leftBlocked && !rightBlocked) {
          targetY = deltaDirY > 0 ? (actor.delayTicks + (actor.speed / 2)) : (actor.delayTicks - (actor.speed / 2));
          actor.rank = 4;
          targetX = actor.cooldownTimer + (actor.speed);
          actor.delayTicks += (deltaDirY / 2);
          actor.cooldownTimer += (actor.speed);
          return;
        }
        else if (!leftBlocked && !rightBlocked && (actor.speed % 4 != 0)) {
          int[] cellPos = tileMap.cellToPixel(nextCell);
          if (actor.cooldownTimer > cellPos[0]) {
            targetY = deltaDirY > 0 ? (actor.delayTicks + (actor.speed / 2)) : (actor.delayTicks - (actor.speed / 2));
            actor.rank = 4;
            targetX = actor.cooldownTimer + (actor.speed);
            actor.delayTicks += (deltaDirY / 2);
            actor.cooldownTimer += (actor.speed);
            return;
          }
          if (actor.cooldownTimer < cellPos[0]) {
            targetY = deltaDirY > 0 ? (actor.delayTicks + (actor.speed / 2)) : (actor.delayTicks - (actor.speed / 2));
            actor.rank = 3;
            targetX = actor.cooldownTimer - (actor.speed);
            actor.delayTicks += (deltaDirY / 2);
            actor.cooldownTimer -= (actor.speed);
            return;
          }
        }
      }
      else {
        // When isFree reports false for the cell ahead, the full step is taken at once and targetY
        // equals the new y.
        targetY = deltaDirY > 0 ? (actor.delayTicks + (actor.speed)) : (actor.delayTicks - (actor.speed));
        actor.delayTicks += deltaDirY;
      }
    }
  }

  /**
   * Horizontal counterpart for facing 3 (decreasing x) and facing 4 (increasing x). Unless an
   * early return fires, it ends by adding deltaPosX to x, and corrections only move y by half a
   * speed, so a corrected step becomes a diagonal.
   */
  private static void moveWithCollisionVertical(TileMap tileMap, GameUnit actor) {
    short deltaPosX = 0, cell;
    boolean leftBlocked = false, rightBlocked = false;
    if (actor.skillLevel == 3) {
      deltaPosX = (short)(-actor.speed);
    }
    else if (actor.skillLevel == 4) {
      deltaPosX = (short)(actor.speed);
    }
    // 计算角色所在栅格索引的坐标（格子位置）
    int dirX = (cell = tileMap.cellIndex(actor.cooldownTimer, actor.delayTicks)) / tileMap.mapWidth;
    int dirY = cell % tileMap.mapWidth;

    // The two corners matching the facing stop movement entirely.
    if (dirX == 0 && dirY == tileMap.mapWidth - 1 && actor.skillLevel == 4) {
      return;
    }

    if (dirX == tileMap.mapHeight - 1 && dirY == 0 && actor.skillLevel == 3) {
      return;
    }
    // On the first row moving with facing 4, or the first column with facing 3, the actor's own
    // cell is tested: true stops movement, false moves y down by half a speed before the x step.
    if ((dirX == 0 && actor.skillLevel == 4) || (dirY == 0 && actor.skillLevel == 3)) {
      if (TileMap.isFree(cell)) {
        return;
      }
      targetX = deltaPosX > 0 ? (actor.cooldownTimer + (actor.speed)) : (actor.cooldownTimer - (actor.speed));
      targetY = actor.delayTicks + (actor.speed / 2);
      actor.delayTicks += (actor.speed / 2);
    }
    else if ((dirX == tileMap.mapHeight - 1 && actor.skillLevel == 3) || (dirY == tileMap.mapWidth - 1 && actor.skillLevel == 4)) {
      if (TileMap.isFree(cell = (short)(cell - tileMap.mapWidth - 1))) {
        return;
      }
      targetX = deltaPosX > 0 ? (actor.cooldownTimer + (actor.speed)) : (actor.cooldownTimer - (actor.speed));
      targetY = actor.delayTicks - (actor.speed / 2);
      actor.delayTicks -= (actor.speed / 2);
    }
    else {
      // 检查前方栅格及其两侧
      boolean nextBlocked = TileMap.isFree(cell = tileMap.cellIndex(actor.cooldownTimer + deltaPosX, actor.delayTicks));
      if (actor.skillLevel == 4) {
        leftBlocked = TileMap.isFree((short) (cell + tileMap.mapWidth));
        rightBlocked = TileMap.isFree((short)(cell - 1));
      }
      else if (actor.skillLevel == 3) {
        leftBlocked = TileMap.isFree((short) (cell + 1));
        rightBlocked = TileMap.isFree((short)(cell - tileMap.mapWidth));
      }
      // With exactly one side true, y shifts half a speed, up for leftBlocked and down for
      // rightBlocked. With neither true and a speed not divisible by 4, y moves away from the
      // vertical centre of the cell ahead, and it stops when exactly on that centre. Any other
      // combination stops.
      if (nextBlocked) {
        if (leftBlocked && !rightBlocked) {
          targetX = deltaPosX > 0 ? (actor.cooldownTimer + (actor.speed)) : (actor.cooldownTimer - (actor.speed));
          targetY = actor.delayTicks - (actor.speed / 2);
          actor.delayTicks -= (actor.speed / 2);
        }
        else if (!leftBlocked && rightBlocked) {
          targetX = deltaPosX > 0 ? (actor.cooldownTimer + (actor.speed)) : (actor.cooldownTimer - (actor.speed));
          targetY = actor.delayTicks + (actor.speed / 2);
          actor.delayTicks += (actor.speed / 2);
        }
        else if (leftBlocked || rightBlocked || (actor.speed % 4 == 0)) {
          return;
        }
        else {
          int[] cellPos = tileMap.cellToPixel(cell);
          if (actor.delayTicks > cellPos[1] + (TileMap.tileHeight / 2)) {
            targetX = deltaPosX > 0 ? (actor.cooldownTimer + (actor.speed)) : (actor.cooldownTimer - (actor.speed));
            targetY = actor.delayTicks + (actor.speed / 2);
            actor.delayTicks += (actor.speed / 2);
          }
          else {
            if (actor.delayTicks >= cellPos[1] + (TileMap.tileHeight / 2)) {
              return;
            }
            targetX = deltaPosX > 0 ? (actor.cooldownTimer + (actor.speed)) : (actor.cooldownTimer - (actor.speed));
            targetY = actor.delayTicks - (actor.speed / 2);
            actor.delayTicks -= (actor.speed / 2);
          }
        }
      }
      else {
        // A false isFree result for the cell ahead needs no correction: the target moves one step
        // along x and the step is taken below.
        targetX = deltaPosX > 0 ? (actor.cooldownTimer + (actor.speed)) : (actor.cooldownTimer - (actor.speed));
      }
    }
    actor.cooldownTimer += deltaPosX;
  }

  /**
   * 根据方向命令和单位的状态，更新单位的移动和动画等行为。
   *
   * @param directionCommand 方向命令：-1 到 -4 为移动方向，-6 为执行动作
   * @param sourceUnit 单位
   * @param tileMap 瓦片地图
   */
  public static void moveToward(int directionCommand, GameUnit sourceUnit, TileMap tileMap) {
    // 状态位 0x400、0x200、4 都未设置时才按照方向命令移动
    if ((sourceUnit.maxMana & 0x00400) != 0x00400 && (sourceUnit.maxMana & 0x00200) != 0x200 && (sourceUnit.maxMana & 4) != 4) {
      // Commands -1 to -4 set facing 1 to 4 and begin a new collision-checked step only once
      // isAtTarget allows it; until then the current step continues, diagonally while both axes
      // still differ. Facing 1 always uses pose 1; the other facings use 1 for leaders and 0 or 2
      // otherwise.
      switch(directionCommand) {
      case -1:
        // 如果单位已经移动到指定的目标位置
        if (isAtTarget(sourceUnit)) {
          sourceUnit.defenseValue = 1;
          sourceUnit.skillLevel = 1;
          // 检查路径上是否有障碍物
          moveWithCollision(tileMap, sourceUnit);
        }
        else if (sourceUnit.cooldownTimer != targetX && sourceUnit.delayTicks != targetY) {
          stepTowardTargetSlow(sourceUnit);
        }
        else {
          stepTowardTarget(sourceUnit);
        }
        break;
      case -2:
        // 如果单位已经移动到指定的目标位置
        if (isAtTarget(sourceUnit)) {
          if (sourceUnit.isLeader) {
            sourceUnit.defenseValue = 1;
          }
          else {
            sourceUnit.defenseValue = 0;
          }
          sourceUnit.skillLevel = 2;
          // 检查路径上是否有障碍物
          moveWithCollision(tileMap, sourceUnit);
        }
        // 两个坐标都未到位时斜向移动
        else if (sourceUnit.cooldownTimer != targetX && sourceUnit.delayTicks != targetY) {
          stepTowardTargetSlow(sourceUnit);
        }
        else {
          stepTowardTarget(sourceUnit);
        }
        break;
      case -3:
        // 如果单位已经移动到指定的目标位置
        if (isAtTarget(sourceUnit)) {
          if (sourceUnit.isLeader) {
            sourceUnit.defenseValue = 1;
          }
          else {
            sourceUnit.defenseValue = 2;
          }
          sourceUnit.rank = 3;
          sourceUnit.skillLevel = 3;
          moveWithCollisionVertical(tileMap, sourceUnit);
        }
        else if (sourceUnit.cooldownTimer != targetX && sourceUnit.delayTicks != targetY) {
          stepTowardTargetSlow(sourceUnit);
        }
        else {
          stepTowardTarget(sourceUnit);
        }
        break;
      case -4:
        // 如果单位已经移动到指定的目标位置
        if (isAtTarget(sourceUnit)) {
          if (sourceUnit.isLeader) {
            sourceUnit.defenseValue = 1;
          }
          else {
            sourceUnit.defenseValue = 2;
          }
          sourceUnit.rank = 4;
          sourceUnit.skillLevel = 4;
          moveWithCollisionVertical(tileMap, sourceUnit);
        }
        else if (sourceUnit.cooldownTimer != targetX && sourceUnit.delayTicks != targetY) {
          stepTowardTargetSlow(sourceUnit);
        }
        else {
          stepTowardTarget(sourceUnit);
        }
        break;
      // -6 starts the selected action. It leaves leader mode (posting message 85), clears the path
      // and locks the target; frameIndex 100 and above fills the skill queue, lower values are
      // consumed as a direct action.
      case -6:
        if (sourceUnit.isLeader) {
          sourceUnit.isLeader = false;
          MainCanvas.postMessage(null, 85);
        }
        // 清空当前角色的移动路径
        sourceUnit.effects.removeAllElements();
        targetLocked = true;
        if (sourceUnit.frameIndex >= 100) {
          ActionDispatcher.fillSkillQueue(sourceUnit.frameIndex);
        }
        else {
          ActionDispatcher.consumeAction(sourceUnit.frameIndex);
        }
        break;
      // Any other command, -5 included, only finishes a step in progress, and only while no path
      // is queued.
      default:
        // 如果当前角色的移动路径为空
        if (sourceUnit.effects.isEmpty()) {
          // 根据当前角色的位置与目标位置的差距来决定移动方式
          if (sourceUnit.cooldownTimer != targetX && sourceUnit.delayTicks != targetY) {
            stepTowardTargetSlow(sourceUnit);
          }
          else {
            stepTowardTarget(sourceUnit);
          }
          // 如果当前角色已经到达目标位置
          if (isAtTarget(sourceUnit)) {
            // 更新当前角色的动画帧
            updateActorFrame(sourceUnit);
          }
        }
      }

      // 如果当前角色已经到达目标位置
      if (isAtTarget(sourceUnit)) {
        // Arrival resets the step speed to 8 when the local player is a leader and to 6 otherwise.
        // 8 is divisible by 4, so leaders finish each step before starting another, while with 6
        // isAtTarget always reports arrival.
        sourceUnit.speed = (byte)(Npc.session.isLeader ? 8 : 6);
      }

      placeActorAtCell(sourceUnit, sourceUnit.cooldownTimer, sourceUnit.delayTicks, sourceUnit.skillLevel, tileMap);
    }
    else {
      // 更新当前角色的动画帧
      updateActorFrame(sourceUnit);
      // 按当前坐标重新计算栅格位置
      placeActorAtCell(sourceUnit, sourceUnit.cooldownTimer, sourceUnit.delayTicks, sourceUnit.skillLevel, MainCanvas.hudInfo);
    }
  }

  /**
   * Runs once per frame. It swaps lists if needed, updates every actor in actorList, drops a stale
   * NPC target, advances inactive units, and culls the packets of pendingActors and the hero. It
   * returns indices into visibleActors in draw order; cullActor refills visibleActors from empty
   * on each call.
   */
  public static int[] updateAllActors(GameUnit hero, TileMap map, Vector pendingActors, Vector activeUnits) {
    // replace the displayed list with the freshly received one
    if (actorsChanged) {
      previousActors = actorList;
      actorList = currentActors;
    }
    visibleActors.removeAllElements();
    for (int i = 0; i < actorList.size(); i++) {
      GameUnit actor = (GameUnit)actorList.elementAt(i);
      // npcMinValue is reset to npcCurrentValue and npcMaxLevel to npcCurrentLevel before the
      // value is copied to the actor, and npcPrice mirrors the cleared flags.
      if (actorsChanged) {
        if (!previousActors.contains(actor)) {
          Npc npc;
          // newcomer: restore its values from the npc cache and place it on its home cell
          (npc = Npc.getOrCreate(actor.index)).npcMinValue = npc.npcCurrentValue;
          npc.npcMaxLevel = npc.npcCurrentLevel;
          actor.maxHitPoints = npc.npcMinValue;
          actor.maxMana = 0;
          actor.blocked = false;
          npc.npcPrice = actor.maxMana;
          refreshEquipSlots(actor);
          // 更新角色的动作帧
          updateActorFrame(actor);
          placeActorAtGrid(actor, actor.dirY, actor.facing, actor.skillLevel, MainCanvas.hudInfo);
        }
      }
      // check visibility
      cullActor(actor);
      // actors without a path either return home or start a new one
      if (actor.effects.isEmpty()) {
        // Both the actor's own 32 by 48 box and a box at its home cell (dirY, facing) are tested
        // against the camera rectangle.
        int[] projected = MainCanvas.hudInfo.cellXYToPixel(actor.dirY, actor.facing);
        if (!(DrawUtil.rectsOverlap(actor.cooldownTimer, actor.delayTicks, 32, 48, DrawUtil.cameraX, DrawUtil.cameraY,
                                    DrawUtil.screenWidth, DrawUtil.screenHeight)) &&
            !(DrawUtil.rectsOverlap(projected[0], projected[1], 32, 48, DrawUtil.cameraX, DrawUtil.cameraY,
                                    DrawUtil.screenWidth, DrawUtil.screenHeight))) {
          // actor and home cell both off-screen: snap it back home
          if (!actor.attacking || (actor.attacking && (actor.visible || !actor.hidden))) {
            updateActorFrame(actor);
            placeActorAtGrid(actor, actor.dirY, actor.facing, actor.skillLevel, MainCanvas.hudInfo);
          }
        }
        else if (!actor.attacking || (actor.attacking && (actor.visible || !actor.hidden))) {
          // A path from the current cell (kind, dirX) to the home cell is requested; a team 0
          // actor that gets no path while away from home is placed on the home cell at once.
          GridPathFinder.findPathBetween(actor.kind, actor.dirX, actor.dirY, actor.facing, actor.effects);
          if (actor.team == 0 && (actor.kind != actor.dirY || actor.dirX != actor.facing) && actor.effects.isEmpty()) {
            placeActorAtGrid(actor, actor.dirY, actor.facing, actor.skillLevel, MainCanvas.hudInfo);
          }
        }
      }
      updateActorMovement(actor, map);
    }
    // previousActors is cleared only after the loop because the contains() test above still reads
    // it.
    if (actorsChanged) {
      previousActors.removeAllElements();
      actorsChanged = false;
    }
    // drop the local player's target if that NPC has left the view
    GameUnit target;
    if ((target = Npc.session.owner) != null && target.team == 0 && visibleActors.indexOf(target) == -1) {
      target.hasTarget = false;
      Npc.session.owner = null;
      if (!keepTarget) {
        targetLocked = false;
      }
    }
    // move the inactive units and mark those whose flag 4 is set while off-screen
    for (int i = 0; i < activeUnits.size(); i++) {
      Unit item;
      if ((item = (Unit)activeUnits.elementAt(i)).active == false) {
        if (item.sprite.owner != null && item.sprite.owner.team == 0 && actorList.indexOf(item.sprite.owner) == -1) {
          item.sprite.owner = null;
        }
        updateActorMovement(item.sprite, map);
        // An inactive unit that is off-screen and carries flag 4 is reactivated.
        if (!cullActor(item.sprite) && (item.sprite.maxMana & 4) == 4) {
          item.active = true;
        }
      }
    }
    if (pendingActors != null) {
      // check the visibility of the given extra actors
      for (int i = 0; i < pendingActors.size(); i++) {
        cullActor(((Message)pendingActors.elementAt(i)).packet);
      }
    }
    // the hero is checked as well; its target is dropped once no longer marked
    cullActor(hero);
    if (hero.owner != null && !hero.owner.hasTarget) {
      hero.owner = null;
    }
    // hand a draw order back to the renderer
    return sortedIndices(visibleActors);
  }

  /**
   * Returns true and adds the actor to visibleActors when its 32 by 48 box overlaps the camera
   * area minus the bottom 32 pixels. Visible team 2 actors rebuild their message entries and team
   * 1 actors run their AI state. Off-screen actors lose every queued animation, effect, action,
   * hit and number, so nothing plays late when they return. Team 1 actors keep chasing while the
   * owner stays within 7 cells of their area.
   */
  private static boolean cullActor(GameUnit actor) {
    // 角色在屏幕范围内
    if (DrawUtil.rectsOverlap(actor.cooldownTimer, actor.delayTicks, 32, 48, DrawUtil.cameraX, DrawUtil.cameraY, DrawUtil.screenWidth, DrawUtil.screenHeight - 32)) {
      if (actor.team == 2) {
        Message msg;
        if ((msg = TileMap.findNpcById(actor.index)) != null) {
          msg.buildEntries();
        }
      }
      else if (actor.team == 1) {
        updateActorState(MainCanvas.hudInfo, actor);
      }
      visibleActors.addElement(actor);
      // Only the current selection keeps hasTarget; every other visible actor has it cleared each
      // frame.
      if (actor != Npc.session.owner) {
        actor.hasTarget = false;
      }
      return true;
    }
    // 当前角色团队为 1 并且所属角色对象不为空
    if (actor.team == 1 && actor.owner != null) {
      // 目标离开其所在区域 7 格以上时放弃目标。
      if (DrawUtil.absValue(actor.owner.dirX - actor.width) > 7 || DrawUtil.absValue(actor.owner.kind - actor.posY) > 7) {
        actor.owner = null;
      }
      // 否则继续追踪。
      else {
        updateActorState(MainCanvas.hudInfo, actor);
      }
    }
    if (actor.nearby != null && !actor.nearby.isEmpty()) {
      Object[] lastHit;
      int[] hitData = (int[])(lastHit = (Object[])actor.nearby.lastElement())[1];
      // maxMana takes the flags of the newest pending hit before the queue is discarded, so its
      // state is not lost.
      actor.maxMana = (short)hitData[1];
    }
    actor.friends.removeAllElements();
    actor.enemies.removeAllElements();
    actor.items.removeAllElements();
    actor.skills.removeAllElements();
    actor.tasks.removeAllElements();
    actor.guildMembers.removeAllElements();
    actor.nearby.removeAllElements();
    actor.hasTarget = false;
    return false;
  }

  /**
   * 返回一个排序后的整数数组, 按照指定的属性值, 对给定的 Vector 中的 GameUnit 对象进行排序。
   * @param actors 存放 GameUnit 对象的 Vector。
   * @return 排序后的整数数组, 存放的是 actors 中元素的索引。
   */
  private static int[] sortedIndices(Vector actors) {
    // 获取 Vector 的大小并创建一个二维整数数组
    int[][] keys = new int[actors.size()][3];

    // 遍历 Vector 中的每个 GameUnit 对象
    for (int k = 0; k < keys.length; k++) {
      // 获取当前 GameUnit 对象
      GameUnit unit = (GameUnit)actors.elementAt(k);

      // 将当前 GameUnit 对象的索引、hitPoints 和 delayTicks 存入二维数组中
      keys[k][0] = k;
      // hitPoints holds the linear cell index, so actors on lower cell indexes come first; pixel y
      // breaks ties within a cell.
      keys[k][1] = unit.hitPoints;
      keys[k][2] = unit.delayTicks;
    }

    // 返回按照指定属性值排序的整数数组
    return sortByPriority(keys);
  }

  /**
   * 对一个二维数组按照第 2 列（索引为 1）的升序和第 3 列（索引为 2）的升序进行交换排序
   * @param keys 二维数组，其中每一行表示一个排序元素的索引、第 2 列的关键字和第 3 列的关键字
   * @return 排序后的索引数组
   */
  private static int[] sortByPriority(int[][] keys) {
    // 获取数组长度
    int len = keys.length;

    // 通过将数组中两个元素进行比较，排序数组
    for (int k = 0; k < len - 1; k++) {
      // 遍历数组中的每个元素
      for (int j = k + 1; j < len; j++) {

        // 判断第 2 列的关键字是否需要交换位置
        if ((keys[k][1] > keys[j][1])
            // 判断第 3 列的关键字是否需要交换位置
            || ((keys[k][1] == keys[j][1]) && (keys[k][2] > keys[j][2]))
            // 两列都相等时也交换位置
            || ((keys[k][1] == keys[j][1]) && (keys[k][2] == keys[j][2]) && (keys[k][1] >= keys[j][1]))) {
          // 交换元素位置
          int[] tempData = keys[k];
          // Every pair is compared and swapped in place, O(n^2) comparisons; only column 0 of each
          // row is returned.
          keys[k] = keys[j];
          keys[j] = tempData;
        }
      }
    }
    // 创建一个新的索引数组
    int[] indices = new int[len];
    // 遍历索引数组
    for (int k = 0; k < len; k++) {
      // 将排序后的索引存入索引数组中
      indices[k] = keys[k][0];
    }
    // 返回索引数组
    return indices;
  }

  /**
   * Advances one actor by one step toward the first waypoint in effects. For team 3 with no path
   * left, it starts a path toward GridPathFinder.targetIndex. Any exception is printed and the
   * frame carries on.
   */
  public static void updateActorMovement(GameUnit actor, TileMap tileMap) {
    try {
      // actors with state bits 0x400, 0x200 or 4 don't move
      if ((actor.maxMana & 1024) == 1024 || (actor.maxMana & 512) == 512 || (actor.maxMana & 4) == 4) {
        if (!actor.effects.isEmpty()) {
          actor.effects.removeAllElements();
        }
        updateActorFrame(actor);
        placeActorAtCell(actor, actor.cooldownTimer, actor.delayTicks, actor.skillLevel, MainCanvas.hudInfo);
        return;
      }
      // walk the stored waypoint list for this actor
    	 if(actor.effects != null && !actor.effects.isEmpty()) {
    	      // 从位置队列中取出下一个栅格索引
    	      int tileIndex;
    	      // 该栅格的像素坐标
    	      int[] waypoint;
    	      tileIndex = ((Integer)actor.effects.elementAt(0)).intValue();
    	      actor.hitPoints = (short)tileIndex;
    	      waypoint = tileMap.cellToPixel(tileIndex);
    	      // The y goal lies half a tile height below the pixel position that cellToPixel
    	      // returns.
    	      waypoint[1] += TileMap.tileHeight / 2;
    	      // Only team 3 writes the shared targets, so code reading targetX and targetY
    	      // afterwards sees that actor's current waypoint.
    	      if (actor.team == 3) {
    	        targetX = waypoint[0];
    	        targetY = waypoint[1];
    	      }
    	      // While x is at least one speed away, y moves only half a speed, giving diagonal
    	      // steps, and the facing is not turned vertical. Speed 6 with a waypoint 20 pixels
    	      // right and 10 down gives a step of (6, 3).
    	      int stepY = actor.speed;
    	      if (DrawUtil.absValue(actor.cooldownTimer - waypoint[0]) >= actor.speed) {
    	        stepY = actor.speed / 2;
    	      }
    	      // 步点在右侧
    	      if (waypoint[0] > actor.cooldownTimer && DrawUtil.absValue(actor.cooldownTimer - waypoint[0]) >= actor.speed) {
    	        actor.rank = 4;
    	        actor.skillLevel = 4;
    	        actor.defenseValue = actor.team == 1 ? (byte) 5 : (byte) (actor.isLeader ? 1 : 2);
    	        // 游戏单位X坐标
    	        actor.cooldownTimer += actor.speed;
    	      } else if (waypoint[0] < actor.cooldownTimer && DrawUtil.absValue(actor.cooldownTimer - waypoint[0]) >= actor.speed) {
    	        // 步点在左侧
    	        actor.rank = 3;
    	        actor.skillLevel = 3;
    	        actor.defenseValue = actor.team == 1 ? (byte) 5 : (byte) (actor.isLeader ? 1 : 2);
    	        // 重新计算坐标
    	        actor.cooldownTimer -= actor.speed;
    	      } else {
    	        actor.cooldownTimer = waypoint[0];
    	      }
    	      // 步点在下方
    	      if (waypoint[1] > actor.delayTicks && DrawUtil.absValue(actor.delayTicks - waypoint[1]) >= stepY) {
    	        // 仅在全速纵向移动时改变朝向
    	        if (stepY == actor.speed) {
    	          actor.skillLevel = 2;
    	          actor.defenseValue = actor.team == 1 ? (byte) 3 : (byte) (actor.isLeader ? 1 : 0);
    	        }
    	        actor.delayTicks += stepY;
    	      } else if (waypoint[1] < actor.delayTicks && DrawUtil.absValue(actor.delayTicks - waypoint[1]) >= stepY) {
    	        // 步点在上方，仅在全速纵向移动时改变朝向
    	        if (stepY == actor.speed) {
    	          actor.skillLevel = 1;
    	          actor.defenseValue = actor.team == 1 ? (byte) 4 : (byte) (1);
    	        }
    	        actor.delayTicks -= stepY;
    	      } else {
    	        actor.delayTicks = waypoint[1];
    	      }
    	      // 判断是否已到达步点
    	      if (DrawUtil.absValue(actor.cooldownTimer - waypoint[0]) < actor.speed && DrawUtil.absValue(actor.delayTicks - waypoint[1]) < stepY) {
    	        // 删除队列第一个元素
    	        actor.effects.removeElementAt(0);
    	        // 如果位置队列为空
    	        if (actor.effects.isEmpty()) {
    	          // resistance is reset so that the idle counter in updateActorState starts from
    	          // zero after a walk.
    	          actor.resistance = 0;
    	          // 刷新角色的动作帧
    	          updateActorFrame(actor);
    	          Message npcEntry;
    	          // 到达后选中两格以内的 Npc
    	          if (actor.team == 3 && GameConst.isLoggedIn) {
    	            // 遍历地图 Npc 列表
    	            for (int i = 0; i < tileMap.npcs.size(); i++) {
    	              npcEntry = (Message) MainCanvas.hudInfo.npcs.elementAt(i);
    	              actor.kind = (byte) tileMap.isoToCellX(actor.cooldownTimer, actor.delayTicks);
    	              actor.dirX = (byte) tileMap.isoToCellY(actor.cooldownTimer, actor.delayTicks);
    	              // 判断 Npc 是否在两格以内
    	              if (DrawUtil.absValue(npcEntry.arg - actor.dirX) <= 2 && DrawUtil.absValue(npcEntry.count - actor.kind) <= 2) {
    	                actor.skillLevel = 1;
    	                if (actor.owner != null) {
    	                  actor.owner.hasTarget = false;
    	                }
    	                npcEntry.packet.hasTarget = true;
    	                actor.owner = npcEntry.packet;
    	                updateActorFrame(actor);
    	                break;
    	              }
    	            }
    	            GameConst.isLoggedIn = false;
    	          }
    	        }
    	      }
    	      // 保持当前 GameUnit 位置
    	      placeActorAtCell(actor, actor.cooldownTimer, actor.delayTicks, actor.skillLevel, tileMap);
    	    }
      // A pending destination keeps producing paths until the actor is within one cell of it on
      // both axes; the goal cell is targetIndex divided by and modulo mapWidth.
      if (actor.effects.isEmpty() && actor.team == 3) {
        if(GridPathFinder.targetIndex > -1){
          byte goalX = (byte) (GridPathFinder.targetIndex / tileMap.mapWidth);
          byte goalY = (byte) (GridPathFinder.targetIndex % tileMap.mapWidth);

          // 如果角色已到达目标点附近，停止寻路
          if (DrawUtil.absValue(actor.kind - goalX) <= 1 && DrawUtil.absValue(actor.dirX - goalY) <= 1) {
            GridPathFinder.targetIndex = -1;
            return;
          }
          System.out.println("FindPath.finalID=" + GridPathFinder.targetIndex);
          GridPathFinder.findPathTo(actor.hitPoints, GridPathFinder.targetIndex, actor.effects);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * 更新游戏单位状态
   *
   * @param tileMap 游戏地图
   * @param actor 游戏单位
   */
  private static void updateActorState(TileMap tileMap,  GameUnit actor) {
    // Monster AI states held in lastUpdate: 0 idle or wandering, 1 choosing a cell beside the
    // owner, 2 chasing, 3 walking to posX. An owner seen in state 0 moves to 1 at speed 4. Losing
    // the owner leads through 3, which restores speed 2 and resets the monster once the path ends.
    switch(actor.lastUpdate) {
    case 0:
      if (actor.owner != null) {
        actor.lastUpdate = 1;
        actor.speed = 4;
        actor.resistance = 0;
        // 清空移动路径
        actor.effects.removeAllElements();
      } else {
        // Without an owner, targetIndex is a sub-state. 0 paths to posX and then waits in 3; 1
        // wanders and then waits in 2. 2 waits for the path to end, 3 also for 20 idle frames, and
        // both then pick 0 or 1 at random; other values reset to 0.
        switch(actor.targetIndex) {
        case 0:
          updateActorFrame(actor);
          GridPathFinder.findPathTo(actor.hitPoints, actor.posX, actor.effects);
          actor.targetIndex = 3;
          break;
        case 1:
          if (actor.canMove) {
            // The random offsets, bounded by wanderX and wanderY, are added to width and posY, and
            // the result is the goal passed to findPathBetween from the current cell; canMove
            // false skips the walk but still moves on to waiting.
            int col = actor.width + DrawUtil.randomBelow(wanderX);
            int row = actor.posY + DrawUtil.randomBelow(wanderY);
            GridPathFinder.findPathBetween(actor.kind, actor.dirX, row, col, actor.effects);
          }
          actor.targetIndex = 2;
          break;
        case 2:
          if (actor.effects == null || actor.effects.isEmpty()) {
            // Shifting right by 3 maps 0 to 7 to 0 and 8 to 15 to 1, so the next sub-state is 0 or
            // 1.
            actor.targetIndex = (byte)(DrawUtil.randomBelow(14) >> 3);
          }
          break;
        case 3:
          if (actor.effects.isEmpty()) {
            ++actor.resistance;
          }
          // resistance counts idle frames here; at 20 it is cleared and a new sub-state is drawn.
          if (actor.resistance == 20) {
            actor.resistance = 0;
            actor.targetIndex = (byte)(DrawUtil.randomBelow(14) >> 3);
          }
          break;
        default:
          actor.targetIndex = 0;
        }
      }
      break;
    case 1:
      // 重新计算靠近目标的位置(8个方向)
      if (actor.owner != null) {
        // 将角色的位置与目标对象位置做计算
        actor.spawnTime = actor.index % 3;
        if (actor.cooldownTimer < actor.owner.cooldownTimer) {
          if (actor.delayTicks < actor.owner.delayTicks) {
            if (actor.spawnTime == 0) {
              actor.spawnTime = 0;
            }
            else if (actor.spawnTime == 1) {
              actor.spawnTime = 4;
            }
            else {
              actor.spawnTime = 2;
            }
          }
          else if (actor.spawnTime == 0) {
            actor.spawnTime = 1;
          }
          else if (actor.spawnTime == 1) {
            actor.spawnTime = 5;
          }
          else {
            actor.spawnTime = 2;
          }
        }
        else if (actor.delayTicks < actor.owner.delayTicks) {
          if (actor.spawnTime == 0) {
            actor.spawnTime = 0;
          }
          else if (actor.spawnTime == 1) {
            actor.spawnTime = 7;
          }
          else {
            actor.spawnTime = 3;
          }
        }
        else if (actor.spawnTime == 0) {
          actor.spawnTime = 1;
        }
        else if (actor.spawnTime == 1) {
          actor.spawnTime = 6;
        }
        else {
          actor.spawnTime = 3;
        }
        int startIndex = actor.hitPoints;
        // 根据目标单位的位置和方向，计算角色要到达的栅格。
        short ownerCell = tileMap.cellIndex(actor.owner.cooldownTimer, actor.owner.delayTicks);

        int goalIndex;
        // A negative neighbour index falls back to any adjacent open cell around the owner.
        if ((goalIndex = GridPathFinder.neighborIndex(ownerCell, actor.spawnTime % 8)) < 0) {
          goalIndex = GridPathFinder.findAdjacentOpen(ownerCell);
        }
        // A path is requested only when more than one tile away on either axis; the state moves to
        // 2 either way.
        if (DrawUtil.absValue(actor.cooldownTimer - actor.owner.cooldownTimer) > TileMap.tileWidth || DrawUtil.absValue(actor.delayTicks - actor.owner.delayTicks) > TileMap.tileHeight) {
          GridPathFinder.findPathTo(startIndex, goalIndex, actor.effects);
        }
      }
      actor.lastUpdate = 2;
      break;
    case 2:
      // 目标离开其所在区域 7 格以上时放弃目标。
      if (actor.owner != null && (DrawUtil.absValue(actor.owner.dirX - actor.width) > 7 || DrawUtil.absValue(actor.owner.kind - actor.posY) > 7)) {
        actor.owner = null;
      }
      if (actor.owner != null) {
        // 路径走完后重新计算位置。
        if (actor.effects.isEmpty()) {
          actor.lastUpdate = 1;
        }
          // 判断是否已经贴近目标。
          if (DrawUtil.absValue(actor.cooldownTimer - actor.owner.cooldownTimer) <= TileMap.tileWidth && DrawUtil.absValue(actor.delayTicks - actor.owner.delayTicks) <= TileMap.tileHeight) {
            // 清空移动路径。
            actor.effects.removeAllElements();
            // 更新动画帧。
            updateActorFrame(actor);
            actor.lastUpdate = 1;
          }
      }
      else {
        // With no owner left the monster paths to posX and switches to state 3.
        GridPathFinder.findPathTo(actor.hitPoints, actor.posX, actor.effects);
        actor.lastUpdate = 3;
      }
      break;
    case 3:
      if (actor.effects.isEmpty()) {
        actor.lastUpdate = 0;
        actor.speed = 2;
        // Only a monster without flag 4 is reset when the walk ends; flag 4 is handled by the
        // blinking branch in drawActorBody.
        if (4 != (actor.maxMana & 4)) {
          TileMap.findMonsterById(actor.index).reset(tileMap);
        }
      }
      break;
    }
  }

  /**
   * Draws one [value, rise, flags] record and advances it. rise grows by 2 per call until it
   * passes 20; then the value becomes -1 and the record is removed in that same call. A record
   * starting at rise 0 climbs to 22 pixels over 11 frames and disappears on the 12th. Value 0
   * prints MISS, the lowest flag bit selects larger digit images, and non-negative values switch
   * to bigger digits once rise reaches 10.
   */
  private static void drawDamageNumber(Graphics g, GameUnit actor, int recordIndex, int[] numData, int drawX, int baseY) {
    // The length includes any minus sign: value 35 gives "-35", three characters, so with 9-pixel
    // digits the text starts 13 pixels left of drawX.
    int digitCount = Integer.toString(-numData[0]).length();

    // 垂直缓动计算
    if (numData[1] > 20) {
      numData[1] = 0; // 渐隐
      numData[0] = -1; // 设置为无效数值影响
    } else {
    	numData[1] += 2; // 上移
    }
    baseY = baseY - numData[1];
    int digitWidth = 0;
    int digitHeight = 0;
    // Negative values use one fixed size and the hx digit images.
    if (numData[0] < 0) {
    	digitWidth = 11;
    	digitHeight = 16;
    } else if ((numData[2] & 1) == 1) {
      if (numData[1] < 10) {
    	  digitWidth = 12;
    	  digitHeight = 15;
      } else {
    	  digitWidth = 14;
    	  digitHeight = 18;
      }
    } else if (numData[1] < 10) {
    	digitWidth = 9;
    	digitHeight = 10;
    } else {
    	digitWidth = 10;
    	digitHeight = 12;
    }
    if (digitCount != 0) {
      drawX = drawX - digitCount * digitWidth / 2;
    }
    baseY -= digitHeight;
    if (numData[0] == 0) {
      DrawUtil.drawOutlinedString(g, "MISS", drawX, baseY, 17, 16777215);
    }
    else if (numData[0] == -1) {
      actor.guildMembers.removeElementAt(recordIndex);
      trimQueue(actor.guildMembers);
    }
    else {
      if (numData[0] < 0) {
    	  DrawUtil.drawNumber(g, GameConst.hxNumImage, -numData[0], drawX, baseY, digitWidth, digitHeight, 0);
      }
      else if ((numData[2] & 1) == 1) {
        if (numData[1] < 10) {
        	DrawUtil.drawNumber(g, GameConst.bjsNumImage, -numData[0], drawX, baseY, digitWidth, digitHeight, 0);
        }
        else {
        	DrawUtil.drawNumber(g, GameConst.bjbNumImage, -numData[0], drawX, baseY, digitWidth, digitHeight, 0);
        }
      }
      else if (numData[1] < 10) {
    	  DrawUtil.drawNumber(g, GameConst.attackSmallNumImage, -numData[0], drawX, baseY, digitWidth, digitHeight, 0);
      }
      else {
    	  DrawUtil.drawNumber(g, GameConst.attackNumImage, -numData[0], drawX, baseY, digitWidth, digitHeight, 0);
      }
    }
  }

  /**
   * Moves a following actor toward a pixel goal. More than one screen away on either axis, it
   * jumps there and copies followTarget's facing; for the local player it also recentres the
   * camera and sets the tile cache position to -1. Otherwise each axis moves a quarter tile per
   * call: with tileWidth 64 a step is 16 pixels, and a gap of 16 or less closes at once. The
   * targetX and targetY parameters hide the static fields.
   */
  public static void updateCameraTarget(GameUnit actor, int targetX, int targetY, TileMap tileMap) {
	    int x = targetX;
	    int y = targetY;
	    int curX = actor.cooldownTimer;
	    int curY = actor.delayTicks;
	    int halfTile = TileMap.tileWidth / 2;

	    // 超出屏幕，直接传送
	    if (DrawUtil.absValue(x - curX) > DrawUtil.screenWidth ||
	        DrawUtil.absValue(y - curY) > DrawUtil.screenHeight) {
	      actor.cooldownTimer = x;
	      actor.delayTicks = y;
	      actor.skillLevel = MainCanvas.followTarget.skillLevel;
	      if (actor == Npc.session) {
	        DrawUtil.updateCamera(actor.cooldownTimer, actor.delayTicks, MainCanvas.hudInfo);
	        TileMap.cacheX = -1;
	        TileMap.cacheY = -1;
	      }
	      return;
	    }

	    // 判断方向
	    int dx = x - curX, dy = y - curY;
	    int dirX = 0, dirY = 0;

	    if (dx > 0) dirX = 1;
	    else if (dx < 0) dirX = -1;

	    if (dy > 0) dirY = 1;
	    else if (dy < 0) dirY = -1;

	    // 横向移动，逐步移动不直接移动过去。
	    if (DrawUtil.absValue(dx) > 0) {
	      curX = DrawUtil.absValue(dx) > halfTile / 2
	            ? curX + dirX * halfTile / 2
	            : x;
	      actor.cooldownTimer = curX;
	    }

	    // 纵向移动同理。
	    if (DrawUtil.absValue(dy) > 0) {
	      curY = DrawUtil.absValue(dy) > halfTile / 2
	            ? curY + dirY * halfTile / 2
	            : y;
	      actor.delayTicks = curY;
	    }

	    // 设置方向和朝向
	    if (dirX == 0) {
	      if (dirY > 0) {
	        // 朝下
	        actor.skillLevel = 2;
	        actor.defenseValue = actor.isLeader ? (byte) 1 : (byte) 0;
	      } else if (dirY < 0) {
	        // 朝上
	        actor.skillLevel = 1;
	        actor.defenseValue = actor.isLeader ? (byte) 1 : (byte) 1;
	      }
	    } else if (dirX > 0) {
	      // 正-横向
	      actor.skillLevel = 4;
	      actor.rank = 4;
	      actor.defenseValue = actor.isLeader ? (byte) 1 : (byte) 2;
	    } else if (dirX < 0) {
	      // 反-横向
	      actor.skillLevel = 3;
	      actor.rank = 3;
	      actor.defenseValue = actor.isLeader ? (byte) 1 : (byte) 2;
	    }

	    // 静止状态同步最后一帧动画
	    if (dirX == 0 && dirY == 0) {
	      if (MainCanvas.followTarget != null) {
	        if (MainCanvas.followTarget.effects.isEmpty() &&
	            actor.enemies.isEmpty() &&
	            actor.tasks.isEmpty()) {
	          actor.skillLevel = MainCanvas.followTarget.skillLevel;
	          updateActorFrame(actor);
	        }
	      }
	    }

	    // 更新视觉位置
	    placeActorAtCell(actor, actor.cooldownTimer, actor.delayTicks, actor.skillLevel, tileMap);
	    // The camera always follows Npc.session, even when another actor was moved.
	    DrawUtil.updateCamera(Npc.session.cooldownTimer, Npc.session.delayTicks, tileMap);
	  }


  /**
   * Applies a server hit to an NPC actor. npcMinValue - newTargetY is the loss, read before the
   * fields change: a value going from 100 to 70 loses 30, which goes to recordHitEvent and may
   * become a pending hit for the damage number. Pending hits and MISS records are queued only when
   * the local player dealt the hit with dmgResult 0 or is the unit itself.
   */
  public static void applyHit(Npc npc, int actionId, int newTargetY, int newTargetX, int roleFlags, int slotIndex, int attackerIndex, int dmgResult, boolean friendly) {
    GameUnit unit;
    if ((unit = findActorById(npc.npcId)) == null) {
      return;
    }
    // queue the action effect and the lost value
    recordHitEvent(unit, actionId, slotIndex, npc.npcMinValue - newTargetY);
    if (dmgResult == 0 && attackerIndex == MainCanvas.player.npcId || unit == Npc.session) {
      // 我方：记录伤害或未命中
      if (slotIndex != 0) {
        if (npc.npcMinValue - newTargetY == 0) {
          if ((roleFlags & 2) == 2) {
            unit.guildMembers.addElement(new int[]{0, 0, 0});
          }
        }
        else {
          unit.nearby.addElement(new Object[]{npc, new int[]{npc.npcMinValue - newTargetY, roleFlags, unit.team, slotIndex}});
        }
      }
      else if (slotIndex == 0 && npc.npcMinValue - newTargetY != 0) {
        unit.nearby.addElement(new Object[]{npc, new int[]{npc.npcMinValue - newTargetY, roleFlags, unit.team, slotIndex}});
      }
    }
    // For action kind 2, the unit joins recentAttackers if the local player or followed unit hit
    // it, or if it acted through slot 0; the oldest entry is dropped first once ten are held. The
    // slot 0 case also marks the unit blocked once and posts a warning naming the NPC to the
    // notice panel and the message log.
    if (actionId > -1 && Effects.cmdTableV[actionId] == 2) {
      if (friendly && dmgResult == 0 && (attackerIndex == MainCanvas.player.npcId || MainCanvas.followTarget != null && attackerIndex == MainCanvas.followTarget.index)) {
        if (unit != Npc.session && unit != MainCanvas.followTarget && !recentAttackers.contains(unit)) {
          if (recentAttackers.size() > 9) {
            recentAttackers.removeElementAt(0);
          }
          recentAttackers.addElement(unit);
        }
      }
      else if (friendly && slotIndex == 0 && !recentAttackers.contains(unit)) {
        if (recentAttackers.size() > 9) {
          recentAttackers.removeElementAt(0);
        }
        recentAttackers.addElement(unit);
        if (!unit.stunned && !unit.blocked) {
          unit.blocked = true;
          MainCanvas.noticePanel.appendLine(npc.npcName + " 正在攻击你！", 16711680);
          DrawUtil.appendMessage(npc.npcName + " 正在攻击你！", 16777215, GameConst.modeNone);
        }
      }
    }
    if (newTargetY == 0) {
      // 数值为 0 时不再记为攻击者
      recentAttackers.removeElement(unit);
    }
    npc.npcMaxLevel = newTargetX;
    npc.npcMinValue = newTargetY;
    npc.npcPrice = roleFlags;
    // maxMana is set before refreshEquipSlots because the overlay slots are derived from the new
    // flags.
    unit.maxMana = roleFlags;
    refreshEquipSlots(unit);
    // npcCurrentValue only ever rises here, so it stays at least the latest value.
    if (npc.npcCurrentValue < npc.npcMinValue) {
      npc.npcCurrentValue = npc.npcMinValue;
    }
    unit.maxHitPoints = npc.npcMinValue;
  }

  /**
   * Message counterpart: the loss is packet.maxHitPoints - characterId, and pending hits carry
   * newMaxHp as flags and newHp as slot. A pending hit is queued only when attackerIndex is 0,
   * slotIndex is the local player's id and newHp is not 0. The new value is stored only after the
   * loss was taken from the old one.
   */
  public static void applyHitToSprite(Message serverMsg, int actionId, int characterId, int newMaxHp, int newHp, int slotIndex, int attackerIndex, boolean friendly) {
    recordHitEvent(serverMsg.packet, actionId, newHp, serverMsg.packet.maxHitPoints - characterId);
    if (attackerIndex == 0 && slotIndex == MainCanvas.player.npcId && newHp != 0) {
      if (serverMsg.packet.maxHitPoints - characterId != 0) {
        serverMsg.packet.nearby.addElement(new Object[]{serverMsg, new int[]{serverMsg.packet.maxHitPoints - characterId, newMaxHp, serverMsg.packet.team, newHp}});
      }
      else if ((newMaxHp & 2) == 2) {
        serverMsg.packet.guildMembers.addElement(new int[]{0, 0, 0});
      }
    }
    // The packet joins recentAttackers when the local player or followed unit is slotIndex, or
    // when newHp is 0; both cases drop the oldest entry once ten are held, and characterId 0
    // removes it again.
    if (friendly && attackerIndex == 0 && (slotIndex == MainCanvas.player.npcId || MainCanvas.followTarget != null && slotIndex == MainCanvas.followTarget.index)) {
      if (!ActorController.recentAttackers.contains(serverMsg.packet)) {
        if (ActorController.recentAttackers.size() > 9) {
          ActorController.recentAttackers.removeElementAt(0);
        }
        ActorController.recentAttackers.addElement(serverMsg.packet);
      }
    }
    else if (friendly && newHp == 0 && !ActorController.recentAttackers.contains(serverMsg.packet)) {
      if (ActorController.recentAttackers.size() > 9) {
        ActorController.recentAttackers.removeElementAt(0);
      }
      ActorController.recentAttackers.addElement(serverMsg.packet);
    }
    if (characterId == 0) {
      ActorController.recentAttackers.removeElement(serverMsg.packet);
    }
    serverMsg.packet.maxMana = newMaxHp;
    refreshEquipSlots(serverMsg.packet);
    serverMsg.packet.maxHitPoints = characterId;
  }

  /**
   * Unit counterpart with one extra case: actionId -2 clears the blink counter, zeroes the new
   * flags, deactivates the unit and queues the AF effect instead of recording a hit.
   */
  public static void applyHitToItem(Unit unit, int actionId, int characterId, int newMaxHp, int newHp, int slotIndex, int attackerIndex, boolean friendly) {
    if (actionId == -2) {
      unit.sprite.status = 0;
      newMaxHp = 0;
      unit.active = false;
      Effects.appendCommand(unit.sprite.enemies, Effects.cmdTemplateAF, (byte)0, (byte)0, (byte)0);
    }
    else {
      recordHitEvent(unit.sprite, actionId, newHp, unit.sprite.maxHitPoints - characterId);
    }
    if (attackerIndex == 0 && slotIndex == MainCanvas.player.npcId && newHp != 0) {
      if (unit.sprite.maxHitPoints - characterId != 0) {
        unit.sprite.nearby.addElement(new Object[]{unit, new int[]{unit.sprite.maxHitPoints - characterId, newMaxHp, unit.sprite.team, newHp}});
      }
      else if ((newMaxHp & 2) == 2) {
        unit.sprite.guildMembers.addElement(new int[]{0, 0, 0});
      }
    }
    if (friendly && attackerIndex == 0 && (slotIndex == MainCanvas.player.npcId || MainCanvas.followTarget != null && slotIndex == MainCanvas.followTarget.index)) {
      if (!ActorController.recentAttackers.contains(unit.sprite)) {
        if (ActorController.recentAttackers.size() > 9) {
          ActorController.recentAttackers.removeElementAt(0);
        }
        ActorController.recentAttackers.addElement(unit.sprite);
      }
    }
    else if (friendly && newHp == 0 && !ActorController.recentAttackers.contains(unit.sprite)) {
      if (ActorController.recentAttackers.size() > 9) {
        ActorController.recentAttackers.removeElementAt(0);
      }
      ActorController.recentAttackers.addElement(unit.sprite);
    }
    if (characterId == 0) {
      ActorController.recentAttackers.removeElement(unit.sprite);
    }
    unit.sprite.maxMana = newMaxHp;
    refreshEquipSlots(unit.sprite);
    unit.sprite.maxHitPoints = characterId;
  }

  /**
   * A newHp of 0 marks a plain action for actors other than team 3: frameIndex remembers it and
   * the action is queued in friends, which drawActor starts once the actor is idle. A non-zero
   * newHp queues the action's kind-1 effect frames in items and, when newMana is positive, a
   * status effect in skills. Team 3 with newHp 0 records nothing.
   */
  private static void recordHitEvent(GameUnit actor, int actionId, int newHp, int newMana) {
    if (newHp == 0 && actor.team != 3) {
      actor.frameIndex = actionId;
      if (actionId > -1) {
        actor.friends.addElement(new Byte((byte)actionId));
        return;
      }
    }
    else if (newHp != 0) {
      if (actionId > -1 && Effects.cmdTableV[actionId] == 1) {
        byte[] frames = (byte[])((Object[])Effects.limitTable[actionId])[0];
        actor.items.addElement(frames);
      }
      if (newMana > 0) {
        Effects.appendCommand(actor.skills, Effects.cmdTemplateAJ, (byte)0, (byte)0, (byte)-1);
      }
    }
  }

  /**
   * The three helpers add [value, 0, flags] to the target's number list, which drawDamageNumber
   * animates; show false adds nothing. This one resolves the NPC through findActorById first and
   * drops the number if the actor is gone.
   */
  private static void queueHitEffect(Npc npc, int value, int flags, boolean show) {
    GameUnit unit;
    if ((unit = findActorById(npc.npcId)) == null) {
      return;
    }
    if (show) {
      unit.guildMembers.addElement(new int[]{value, 0, flags});
    }
  }

  private static void queueHitEffectSprite(Message msg, int value, int flags, boolean show) {
    if (show) {
      msg.packet.guildMembers.addElement(new int[]{value, 0, flags});
    }
  }

  private static void queueHitEffectItem(Unit unit, int value, int flags, boolean show) {
    if (show) {
      unit.sprite.guildMembers.addElement(new int[]{value, 0, flags});
    }
  }

  /**
   * The local player's id maps to Npc.session. Any other id is looked up in pathService with a
   * boxed Integer key, so an id that pathService does not hold yields null.
   */
  public static GameUnit findActorById(int actorId) {
    if (actorId == MainCanvas.player.npcId) {
      return Npc.session;
    }
    else {
      Object found;
      return (found = pathService.get(new Integer(actorId))) == null ? null : (GameUnit)found;
    }
  }

  static {
    byte[] order = {5, 6, 3, 4};

    previousActors = new Vector();
    currentActors = new Vector();
    actorList = new Vector();
    visibleActors = new Vector();
    pathService = new LruCache();
    actorsChanged = true;
  }
}
