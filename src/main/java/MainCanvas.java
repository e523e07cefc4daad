/*
 * Runs the whole client on one full-screen canvas. A thread in run() ticks at most about every 100
 * ms: it sends the queued menu key to ActionDispatcher, answers the dialog at the head of
 * dialogQueue, requests a repaint, picks auto-targets and counts down cooldowns. paint() switches
 * on gameState: the staged resource loader (0), the menu screens (1) or the world view (4), then
 * draws any open dialog on top. Key and pointer callbacks only record state in lastKey, m_Key,
 * menuKey and the touch fields of a GameCore; the loop and the drawing code read that state and
 * reset it. Settings, login data, the server list and shortcut pages are kept in the record store
 * "XYOL16" through saveRecord and loadRecord.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class MainCanvas extends FullCanvas
implements Runnable
{

  public MainCanvas(Tribe tribe)
  {
      setFullScreenMode(true);
      midlet = tribe;
      display = Display.getDisplay(tribe);
      // Font constants 64, 0 and 8 are MIDP's FACE_PROPORTIONAL, STYLE_PLAIN and SIZE_SMALL; every
      // later measurement through DrawUtil.font uses this font.
      DrawUtil.font = Font.getFont(64, 0, 8);
      // Record 5 is read before the built-in server entry is added, because loadRecord(5) first
      // empties serverEntries. Stored entries therefore come first and the built-in one is
      // appended after them.
      loadRecord(5);
      // Each server entry is a String array that must hold at least serverUrls.length (five)
      // items, because saveRecord(5) writes that many strings per entry.
      serverEntries.addElement(new String[] { "Xiaganyidan", NetworkHandler.hostUrl("http://203.0.113.10:8080/xiayi/GameComm"), NetworkHandler.hostUrl("203.0.113.10:8899/71.49/xiayi1"), NetworkHandler.hostUrl("203.0.113.10:8899/71.49/xiayi1"), NetworkHandler.hostUrl("203.0.113.10:8899/71.49/xiayi1") });
  }

  public final void keyPressed(int keyCode)
  {
    // Map alternate soft-key and QWERTY codes onto keypad codes
    switch (keyCode) {
      // Alternate soft-key codes are folded onto the FullCanvas codes -7 (right soft), -6 (left
      // soft) and -5 (select), so the rest of the class only tests those three.
      case -22:
      case 22:
        keyCode = -7;
        break;
      case -21:
      case 21:
        keyCode = -6;
        break;
      case -20:
      case 20:
        keyCode = -5;
        break;
      // QWERTY letters become ASCII keypad codes. The r/t/y, f/g/h and v/b/n rows map to '1'–'9',
      // m to '0', u to '*' and j to '#'.
      case 98:
        keyCode = 56;
        break;
      case 102:
        keyCode = 52;
        break;
      case 103:
        keyCode = 53;
        break;
      case 104:
        keyCode = 54;
        break;
      case 106:
        keyCode = 35;
        break;
      case 109:
        keyCode = 48;
        break;
      case 110:
        keyCode = 57;
        break;
      case 114:
        keyCode = 49;
        break;
      case 116:
        keyCode = 50;
        break;
      case 117:
        keyCode = 42;
        break;
      case 118:
        keyCode = 55;
        break;
      case 121:
        keyCode = 51;
        break;
      default:
        break;
    }
    // lastKey holds the mapped code, so the pause check in run() sees -7 even when the device sent
    // 22 or -22.
    lastKey = keyCode;
    // While a dialog is open, the key goes to m_Key for handleDialogKey on the next tick instead
    // of to the menu. '*' and '#' stand in for the left and right soft keys.
    if (dialogOpen) {
      if (keyCode == 42) {
        m_Key = -6;
        return;
      }
      if (keyCode == 35) {
        m_Key = -7;
        return;
      }
      // Select is turned straight into a click on the dialog's panel. Typed dialogs (flag 1..100)
      // use dialogPanel. A pending prompt (dialogBusy) and all other dialogs use mainPanel.
      if (keyCode == -5) {
        if (!dialogBusy) {
          Entry f;
          byte type;
          if ((type = (f = (Entry) dialogQueue.firstElement()).flag) != 0 && type <= 100) {
            ActionDispatcher.handlePanelClick(dialogPanel);
            return;
          }
          ActionDispatcher.handlePanelClick(mainPanel);
          return;
        }
        ActionDispatcher.handlePanelClick(mainPanel);
        return;
      }
      m_Key = keyCode;
      return;
    }
    // menuKey is read once by handleInput on the next tick and then cleared.
    menuKey = keyCode;
    // On the base frame (kind 0) with no queued dialog, the key also goes into Npc.gold.
    // drawGameScreen feeds that value to ActorController.moveToward while the key is held, and
    // keyReleased sets it back to 0.
    if (GameConst.mainGame != null
        && GameConst.mainGame.kind == 0
        && dialogQueue.isEmpty()) {
      Npc.gold = lastKey;
    }
  }

  /**
   * A held key repeats as fresh presses, so menuKey and Npc.gold keep being refreshed while it is
   * down.
   */
  public final void keyRepeated(int keyCode)
  {
      keyPressed(keyCode);
  }

  /**
   * Any release clears Npc.gold, whichever key it was, which stops the movement that keyPressed or
   * the touch hotbar started.
   */
  public final void keyReleased(int keyCode)
  {
      Npc.gold = 0;
  }

  /**
   * A drag moves only pointerX/pointerY; pressX/pressY stay at the press point so the drag
   * distance can be measured. While a dialog is open, touches go to the shared touchState frame.
   * With no current frame they are dropped.
   */
  public final void pointerDragged(int x, int y)
  {
    GameCore target;
    if (dialogOpen) {
      touchState.pointerX = x;
      touchState.pointerY = y;
      target = touchState;
    } else {
      if (GameConst.mainGame == null) {
        return;
      }
      GameConst.mainGame.pointerX = x;
      GameConst.mainGame.pointerY = y;
      target = GameConst.mainGame;
    }
    // State 1 means the pointer is down or moving. Hotbar and keypad code treat it as "held" and
    // show tooltips or start movement on it.
    target.touchState = 1;
  }

  public final void pointerPressed(int x, int y)
  {
    // pointerDown is only set here. Once set, drawTopBar draws the keypad toggle icon on every
    // later frame.
    pointerDown = true;
    GameCore target;
    if (dialogOpen) {
      touchState.pointerX = x;
      touchState.pointerY = y;
      touchState.pressX = x;
      touchState.pressY = y;
      target = touchState;
    } else {
      if (GameConst.mainGame == null) {
        return;
      }
      GameConst.mainGame.pointerX = x;
      GameConst.mainGame.pointerY = y;
      GameConst.mainGame.pressX = x;
      GameConst.mainGame.pressY = y;
      target = GameConst.mainGame;
    }
    // A press records both the live pointer and the press origin, so later drags are measured from
    // here.
    target.touchState = 1;
  }

  public final void pointerReleased(int x, int y)
  {
    GameCore target;
    if (dialogOpen) {
      touchState.pointerX = x;
      touchState.pointerY = y;
      touchState.pressX = x;
      touchState.pressY = y;
      target = touchState;
    } else {
      if (GameConst.mainGame == null) {
        return;
      }
      GameConst.mainGame.pointerX = x;
      GameConst.mainGame.pointerY = y;
      GameConst.mainGame.pressX = x;
      GameConst.mainGame.pressY = y;
      target = GameConst.mainGame;
    }
    // State 2 marks a finished tap. Each consumer that acts on it sets touchState back to 0, so
    // one tap triggers at most one action.
    target.touchState = 2;
  }

  /**
   * Game loop on its own thread; it stops when running is false. Painting happens asynchronously
   * on the UI thread after each repaint request.
   */
  public final void run()
  {
    while (running) {
      try {
        long p_now = System.currentTimeMillis();
        // m_GameTime counts loop ticks, not milliseconds. Each tick lasts at least 100 ms, so time
        // derived from it runs at most ten units per second.
        m_GameTime += 1L;

        // While paused, only the right soft key (-7) resumes. Every tick clears lastKey and
        // Npc.gold so no movement or key builds up. handleInput also returns at once while paused.
        if (pauseFlag)
        {
          if (lastKey == -7) {
            pauseFlag = false;
          }

          lastKey = 0;
          Npc.gold = 0;
        }

        handleInput();

        // handleInput has already copied m_Key into touchState.key. After the dialog handler has
        // seen the key, both are cleared so the same press is not handled again on the next tick.
        handleDialogKey(m_Key);
        m_Key = 0;
        touchState.key = 0;

        repaint(0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);

        // Auto-targeting runs only inside the world (gameState 4) after entry setup (loadStep 2).
        if (gameState == 4 && loadStep == 2 && GameConst.mainGame != null) {
          pickTarget: {
            // With no current target, the first attacker in recentAttackers that still has hit
            // points becomes the target. Dead ones are removed and skipped. If the queue empties
            // while skipping, the labelled break leaves the player without a target.
            if (Npc.session.owner == null) {
              if (!ActorController.recentAttackers.isEmpty()) {
                GameUnit unit;
                do
                {
                  if (ActorController.recentAttackers.isEmpty()) {
                    break pickTarget;
                  }
                  unit = (GameUnit)ActorController.recentAttackers.firstElement();
                  ActorController.recentAttackers.removeElement(unit);
                } while (unit.maxHitPoints <= 0);

                Npc.session.owner = unit;
                Npc.session.owner.hasTarget = true;
              } else if (!ActorController.keepTarget) {
                ActorController.targetLocked = false;
                GameConst.stateStack.removeAllElements();
              }
            }
          }

          // A locked target repeats the current action. An index inside Effects.limitTable goes to
          // consumeAction. An index of 100 or more is treated as a skill id and queues skills.
          // Indexes between the table length and 99 do nothing.
          if (ActorController.targetLocked) {
            if (Npc.session.frameIndex < Effects.limitTable.length) {
              Object[] effect = (Object[])Effects.limitTable[Npc.session.frameIndex];

              // The entry's int pair is read as [current, total] (drawRingGauge uses the same
              // layout). A long cooldown (total over 2000 ms) that is still running, against a
              // target that is not attacking, switches the action to GameConst.weatherState.
              int[] d = (int[])effect[1];
              if ((d[1] > 2000) && (d[0] != d[1]) && (Npc.session.owner != null) && (!Npc.session.owner.attacking))
                Npc.session.frameIndex = GameConst.weatherState;
              ActionDispatcher.consumeAction(Npc.session.frameIndex);
            } else if (Npc.session.frameIndex >= 100) {
              ActionDispatcher.fillSkillQueue(Npc.session.frameIndex);
            }
          }
        }

        // The frame is padded to 100 ms, and elapsed is then set to 100 so cooldowns fall by the
        // real frame length. Example: 30 ms of work sleeps 70 ms and subtracts 100. A 140 ms frame
        // does not sleep and subtracts 140.
        long elapsed = System.currentTimeMillis() - p_now;
        if (elapsed < 100L) {
          Thread.sleep(100L - elapsed);
          elapsed = 100L;
        }

        // Cooldowns only count down inside the world, so time spent in menus or loading does not
        // drain them.
        if (gameState == 4 && loadStep == 2) {
          Effects.reduceLimit((int)elapsed, cooldownA);
          Effects.reduceLimit((int)elapsed, cooldownB);
          Effects.reduceLimit((int)elapsed, cooldownC);
          Effects.reduceLimit((int)elapsed, Effects.defaultLimit);
          Effects.reduceAllLimits((int)elapsed);
        }
      } catch (Exception ex) {
        // A failing tick clears every pending key, so the input that caused the exception is not
        // replayed on the next tick. The loop then carries on.
        lastKey = 0;
        m_Key = 0;
        touchState.key = 0;
        menuKey = 0;

        ex.printStackTrace();
      }
    }

    // Once the loop ends, the keep-target option is saved before the MIDlet is destroyed.
    saveRecord(4);

    destroyed = true;
    midlet.notifyDestroyed();
    try
    {
      // A pending download (set by dialogs -17 and -13) takes priority over the promotion page.
      // platformRequest failures are ignored because the MIDlet is already shutting down.
      if (openDownloadUrl) {
        midlet.platformRequest(downloadUrl);
        return;
      }
      if (promoEnabled)
      {
        if (forumPromo) {
          midlet.platformRequest("http://promo.example/a091111_netgame_forum_promotion/index.pih?fid=4082&cid=108");
          return;
        }
        midlet.platformRequest(new StringBuffer().append("http://wap.game.example/?username=").append(Npc.lastSender).append("&version=").append(Tribe.label).toString());
      }
    }
    catch (Exception localException1)
    {
    }
  }

  /**
   * Wraps the payload in a fresh NetworkHandler and hands it to the game channel's sendRequest
   * under message id dataId. Before a channel exists, the message is silently dropped.
   */
  public static void postAction(Object data, int dataId)
  {
    NetworkHandler msg = new NetworkHandler();
    msg.pendingPayload = data;

    if (channel != null)
      channel.sendRequest(msg, dataId);
  }

  /**
   * Same as postAction, but goes through the channel's enqueue instead of sendRequest. It is
   * dropped while channel is null.
   */
  public static void postMessage(Object data, int dataId)
  {
    NetworkHandler msg = new NetworkHandler();
    msg.pendingPayload = data;

    if (channel != null)
      channel.enqueue(msg, dataId);
  }

  public final void paint(Graphics g)
  {
    // Setup runs on the first paint, before any drawing, so every later branch can rely on the
    // panels, layout and logo that initialize creates.
    if (firstPaint)
    {
      firstPaint = false;
      initialize();
    }

    try
    {
      // frameCounter counts paints. The blink tests "frameCounter % 6 > 3" show an element on 2 of
      // every 6 frames (remainders 4 and 5).
      frameCounter += 1L;

      g.setFont(DrawUtil.font);
      // gameState values drawn here: 0 loader, 1 menu screens, 4 world, 14 stops the run loop. Any
      // other value prints its number and queues an error dialog with id -11, whose cancel returns
      // to the menu.
      switch (gameState)
      {
      case 0:
        loadResources(g);
        break;
      case 1:
        MenuScreen.drawAll(g);
        break;
      case 4:
        drawGameState(g);
        break;
      case 14:
        running = false;
        break;
      default:
        g.setColor(16777215);
        g.drawString(new StringBuffer().append("gamestates:").append(gameState).toString(), 20, 20, 0);

        addDialog(-11, 1, new StringBuffer().append("m_GameStates default:").append(gameState).toString(), -1);
        break;
      }

      // The overlay is drawn only while dialogOpen is set and either a queued dialog or a pending
      // prompt exists.
      if (((!dialogQueue.isEmpty()) || (!pendingPrompts.isEmpty())) && (dialogOpen))
      {
        // type stays 0 while a prompt is showing (dialogBusy), so prompts use the compact
        // mainPanel box below, not the full-screen layout.
        byte type = 0;

        if (!dialogBusy) {
          Entry e = (Entry)dialogQueue.firstElement();

          type = e.flag;
        }

        // Types 1..100 get a full-screen window with a title that depends on the type. Type 5 has
        // its own pair of button labels; every other type uses the frame's second and third
        // buttonLabels.
        if ((type != 0) && (type <= 100)) {
          MenuScreen.drawWindowFrame(g, touchStateAlt, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight, true);

          dialogPanel.paint(g, false);

          String strTitle = "Th\u00f4ng b\u00e1o chung";

          if (type == 1)
            strTitle = "Phi\u00ean b\u1ea3n M\u1eb9o";
          else if (type == 3)
            strTitle = "K\u1ebft qu\u1ea3 gi\u00fap";
          else if (type == 4)
            strTitle = "\u1ea4m nh\u1eafc nh\u1edf";
          else if (type == 5) {
            strTitle = "\u0110i\u1ec1u kho\u1ea3n \u0111\u0103ng k\u00fd";
          }

          DrawUtil.drawOutlinedString(g, strTitle, DrawUtil.screenWidth / 2, 9 + (DrawUtil.rowHeight - DrawUtil.fontHeight) / 2, 17, 16776960);

          // The button text is vertically centred inside a row of rowHeight that ends 9 px above
          // the screen bottom.
          int y = DrawUtil.screenHeight - 9 - DrawUtil.rowHeight + (DrawUtil.rowHeight - DrawUtil.fontHeight) / 2;
          if (type == 5)
            DrawUtil.drawOutlinedString(g, "\u0110\u1ed3ng \u00fd", 15, y, 0, 16776960);
          else {
            DrawUtil.drawOutlinedString(g, touchState.buttonLabels[1], 15, y, 0, 16776960);
          }

          int x = DrawUtil.screenWidth - 15;
          if (type == 5)
            DrawUtil.drawOutlinedString(g, "Ko \u0111\u1ed3ng \u00fd", x, y, 24, 16776960);
          else {
            DrawUtil.drawOutlinedString(g, touchState.buttonLabels[2], x, y, 24, 16776960);
          }

          int bartop = DrawUtil.screenHeight - 9 - DrawUtil.rowHeight;
          int barwidth = DrawUtil.screenWidth / 3;

          // The bottom bar is split into thirds. A tap in the left third acts as the left soft key
          // (-6), a tap in the right third as -7, and the middle third is ignored. The key reaches
          // handleDialogKey on the next tick through m_Key.
          if (DrawUtil.rectsOverlap(touchState.pointerX, touchState.pointerY, 1, 1, 0, bartop, barwidth, DrawUtil.rowHeight)) {
            if (touchState.touchState == 2) {
              touchState.touchState = 0;
              m_Key = -6;
            }
          } else if ((DrawUtil.rectsOverlap(touchState.pointerX, touchState.pointerY, 1, 1, DrawUtil.screenWidth * 2 / 3, bartop, barwidth, DrawUtil.rowHeight)) && (touchState.touchState == 2)) {
            touchState.touchState = 0;
            m_Key = -7;
          }
        } else {
          // Other dialogs use mainPanel. Its bounds are reset every frame to a 162x134 box centred
          // as if the screen were 176x176, so a panel shrunk on an earlier frame gets its full
          // height back.
          mainPanel.setBounds((DrawUtil.screenWidth - 176) / 2 + 5, (DrawUtil.screenHeight - 176) / 2, 162, 134);

          int x = mainPanel.posX;
          int y = mainPanel.posY;
          int panelwidth = mainPanel.width;
          int height = mainPanel.viewHeight;
          int listheight = height / Panel.lineHeight;
          int itemcount = mainPanel.lines.size();

          // Short content shrinks the box and lifts it 20 px above centre. Example: viewHeight 134
          // with a line height of 20 fits 6 lines. Three lines give height 60 and, on a 208-high
          // screen, y = (208-60)/2-20 = 54. A negative y is clamped to 0.
          if (itemcount < listheight) {
            height = itemcount * Panel.lineHeight;
            y = (DrawUtil.screenHeight - height) / 2 - 20;
            mainPanel.posY = y;
            if (y < 0) {
              y = 0;
              mainPanel.posY = 0;
            }
          }

          // The frame height is passed in rows, rounded up: 60/20 gives 3 rows, and 70/20 gives 4.
          // Even cursorImages indexes (taskTier*2) are the dialog skins; the odd ones are used for
          // hotbar tooltips.
          MenuScreen.drawImagePanel(g, GameConst.cursorImages[(GameConst.taskTier << 1)], x - 4, y - 7, panelwidth + 12, height / Panel.lineHeight + (height % Panel.lineHeight == 0 ? 0 : 1), Panel.lineHeight, 0);

          // The panel reads taps from the shared dialog touch frame, which the pointer callbacks
          // fill while dialogOpen is set.
          mainPanel.pointer = touchState;

          mainPanel.paint(g, false);
        }
      }

      // The notice line is drawn last, above both the screen and any dialog.
      noticePanel.drawTitle(g);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    // The pause marker is drawn after the try block, so it still shows even if the screen drawing
    // threw.
    if (pauseFlag) {
      drawEffectAt(g, DrawUtil.screenWidth - 25, 20);
    }

    // Screen levels 3 and 12 ask for a garbage collection after every frame. loadResources also
    // treats these two levels as the case that preloads every image set.
    if ((screenLevel == 3) || (screenLevel == 12))
      Runtime.getRuntime().gc();
  }

  private static void drawEffectAt(Graphics g, int x, int y)
  {
    SpriteRenderer.paintActionState(g, 4, 8, -1, -1, Effects.cmdTemplateAE, null, x, y, 0, 0, true, (byte)1);
  }

  /**
   * Draws the boot screen: logo, two caption lines and a segmented bar. progressWidth is a
   * percentage; each 5% fills one 6 px cell, and the 124 px frame holds at most 20 cells (120 px)
   * inside a 2 px margin.
   */
  private void drawProgressBar(Graphics g, int progressWidth)
  {
    int clrbar = 15963904;
    short p_startX = (short)((DrawUtil.screenWidth - 122) / 2);
    short p_startY = (short)(DrawUtil.screenHeight - 15);

    g.setColor(0);
    g.fillRect(0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);

    if (logoImage != null) {
      g.drawImage(logoImage, DrawUtil.screenWidth / 2, DrawUtil.screenHeight / 2 - 70, 17);
    }

    g.setColor(15963904);
    g.drawString("V\u00f5 L\u00e2m 3 - Vi\u1ec7t H\u00f3a", DrawUtil.screenWidth / 2, p_startY - 5 - DrawUtil.fontHeight, 33);
    g.drawString("Pham Quoc Bao - vh_team", DrawUtil.screenWidth / 2, p_startY - 5, 33);

    g.setColor(5911810);
    g.fillRect(p_startX, p_startY, 124, 1);
    g.fillRect(p_startX, p_startY + 6, 124, 1);
    g.fillRect(p_startX, p_startY, 1, 7);
    g.fillRect(p_startX + 124 - 1, p_startY, 1, 7);

    // Example: loadStep 1005 gives progressWidth 50, so count = 20*50/100 = 10 cells and 60 px of
    // bar.
    byte count = (byte)(20 * progressWidth / 100);

    g.setColor(clrbar);
    for (int i = 0; i < count; i = (byte)(i + 1)) {
      g.fillRect(p_startX + 2 + i * 6, p_startY + 2, 6, 3);
      g.setColor(clrbar);
    }
  }

  /**
   * Loads resources in stages, one per paint, so the progress bar is redrawn between stages. The
   * order is 1, 1000 to 1010, then 3, which switches to the menu. loadStep is also reused by
   * drawGameState, where 1 and 2 mean world entry.
   */
  private void loadResources(Graphics g) throws Exception
  {
    switch (loadStep) {
      // Stage 1 loads the ten cursor/window skins and record 1 (login and server list), and shows
      // the logo before the numbered stages start.
      case 1:
        GameConst.cursorImages = new Image[10];
        for (int i = 0; i < GameConst.cursorImages.length; i++) {
          GameConst.cursorImages[i] = DrawUtil.loadImage(new StringBuffer().append("/sk").append(i).append(".h").toString());
        }

        loadRecord(1);
        g.setColor(0);
        g.fillRect(0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);
        g.drawImage(logoImage, DrawUtil.screenWidth / 2, DrawUtil.screenHeight / 2 - 50, 17);

        loadStep = 1000;
        break;
      case 3:
        logoImage = null;
        // The off-screen map buffer and the two strip images are created only once. A later return
        // through stage 3 keeps the existing buffers.
        if (mapImage == null) {
          mapImage = Image.createImage(TileMap.viewWidth, TileMap.viewHeight);
          mapGraphics = mapImage.getGraphics();

          mapTiles = new Image[2];
          mapTiles[0] = Image.createImage(16, TileMap.viewHeight);
          mapTiles[1] = Image.createImage(TileMap.viewWidth, 8);

          tileGraphics = mapTiles[0].getGraphics();
          miniGraphics = mapTiles[1].getGraphics();
        }

        // Loading ends by switching to the menu state with menu frame 186 as the current frame.
        gameState = 1;
        GameConst.mainGame = ActionDispatcher.newState(null, null, 186);
        ActionDispatcher.openMenu(186);
        break;
      case 1000:
        // Record 4 (keep-target) is read here as well as on exit. If a stored record cannot be
        // read, loadRecord deletes the store, and a later load recreates the default records.
        loadRecord(1);
        loadRecord(2);
        loadRecord(6);
        loadRecord(4);

        ResourceData.load("/gb/", 0, ResourceData.fileCache);

        DrawUtil.loadCachedImage(0, SpriteRenderer.mainImageCache, "/gb/");

        EmojiPickerCanvas.emojiSheet = DrawUtil.loadImage("/face.h");

        loadStep = 1001;
        break;
      case 1001:
        // Opens the center-server channel and queues request 150 on it. The 200 ms pause gives the
        // new network thread time to start before the loader continues.
        centerChannel = new NetworkThread(config, 2, downloadCache, pendingRequests, NetworkHandler.hostUrl("http://center.game.example:8000/center/GameComm"));

        centerChannel.enqueue(config, 150);

        Thread.yield();
        Thread.sleep(200L);

        loadStep = 1002;
        break;
      case 1002:
        ResourceData.load("/gb/", 2, ResourceData.fileCache);
        DrawUtil.loadCachedImage(2, SpriteRenderer.mainImageCache, "/gb/");

        loadStep = 1003;
        break;
      case 1003:
        ResourceData.load("/gb/", 3, ResourceData.fileCache);
        DrawUtil.loadCachedImage(3, SpriteRenderer.mainImageCache, "/gb/");

        loadStep = 1004;
        break;
      case 1004:
        // A second center connection in mode 1 is started only when there is something in
        // downloadCache.
        if (downloadCache.size > 0) {
          new NetworkThread(config, 1, downloadCache, pendingRequests, NetworkHandler.hostUrl("http://center.game.example:8000/center/GameComm"));
        }
        DrawUtil.loadCachedImage(20, SpriteRenderer.mainImageCache, "/gb/");
        DrawUtil.loadCachedImage(21, SpriteRenderer.mainImageCache, "/gb/");
        // Most screen levels preload just a few sprite and effect sets and load the rest on
        // demand. Levels 3 and 12 preload effects 1–26, main sets 5–13 and the sets 30–34, 40–44,
        // 50–54 and 60–64.
        if ((screenLevel != 3) && (screenLevel != 12)) {
          ActorController.getSpriteSheet(4, 1);
          ActorController.getSpriteSheet(4, 8);
          DrawUtil.loadCachedImage(1, SpriteRenderer.effectImageCache, "/sk/");
          DrawUtil.loadCachedImage(23, SpriteRenderer.effectImageCache, "/sk/");
        } else {
          for (int i = 0; i < 26; i++)
          {
            DrawUtil.loadCachedImage(i + 1, SpriteRenderer.effectImageCache, "/sk/");
          }
          for (int i = 5; i < 14; i++) {
            DrawUtil.loadCachedImage(i, SpriteRenderer.mainImageCache, "/gb/");
          }
          for (int i = 0; i < 4; i++)
            for (int j = 0; j < 5; j++) {
              DrawUtil.loadCachedImage(30 + i * 10 + j, SpriteRenderer.mainImageCache, "/gb/");
            }
        }

        loadStep = 1005;
        break;
      case 1005:
        ResourceData.load("/gb/", 1, ResourceData.fileCache);
        DrawUtil.loadCachedImage(1, SpriteRenderer.mainImageCache, "/gb/");

        loadStep = 1006;
        break;
      case 1006:
        Message.icons = new Image[3];

        for (int i = 0; i < Message.icons.length; i++) {
          Message.icons[i] = DrawUtil.loadImage(new StringBuffer().append("/taskc").append(i).append(".h").toString());
        }

        Message.smallIcons = new Image[3];
        for (int i = 0; i < Message.smallIcons.length; i++) {
          Message.smallIcons[i] = DrawUtil.loadImage(new StringBuffer().append("/npcTB").append(i).append(".h").toString());
        }

        letterImage = DrawUtil.loadImage("/letter.h");

        GameConst.buttonImages = new Image[9];
        for (int i = 0; i < GameConst.buttonImages.length; i++) {
          GameConst.buttonImages[i] = DrawUtil.loadImage(new StringBuffer().append("/sm/").append(i).append(".h").toString());
        }

        loadStep = 1007;
        break;
      case 1007:
        GameConst.loadImages();

        for (int i = 75; i < 99; i++) {
          TileMap.getTileImage(i);
        }

        loadStep = 1008;
        break;
      case 1008:
        for (int i = 4; i < 25; i++) {
          TileMap.getTileImage(i);
        }

        loadStep = 1009;
        break;
      case 1009:
        for (int i = 25; i < 45; i++) {
          TileMap.getTileImage(i);
        }

        for (int i = 125; i < 137; i++) {
          TileMap.getTileImage(i);
        }

        loadStep = 1010;
        break;
      case 1010:
        for (int i = 100; i < 125; i++) {
          TileMap.getTileImage(i);
        }

        // Starts the background NetworkThread2 before the menu appears, then goes to stage 3.
        new NetworkThread2(-1).start();

        loadStep = 3;
        break;
      default:
        break;
    }

    // The bar is drawn for the step just set. For example, finishing stage 1000 sets 1001 and
    // draws 10%. Stage 1010 sets 3, so no bar is drawn on that frame.
    if (loadStep >= 1000) {
      drawProgressBar(g, (loadStep - 1000) * 10);
    }
  }

  /**
   * Handles entry into the world. loadStep 1 runs the one-time setup and moves to 2. Step 2 only
   * draws. Any other step draws nothing.
   */
  private static void drawGameState(Graphics g)
  {
    try {
      switch (loadStep) {
      // Saves login and profile id, then reloads the combo record, so the names typed on the login
      // screen survive a crash inside the world.
      case 1:
        saveRecord(1);
        saveRecord(6);
        loadRecord(3);

        Npc.session.frameIndex = 0;

        // A fresh base frame (kind 0) becomes current. Code throughout the class gates world taps
        // and movement on kind 0.
        GameConst.mainGame = ActionDispatcher.newState(null, null, 0);

        DrawUtil.chatArea.clear();
        mapDirty = true;
        GameConst.fileBuffer = null;
        // Music starts only when option 5 is on; hideNotify checks the same flag.
        if (optionFlags[5]) {
          soundPlayer.play(TileMap.mapMode);
        }
        Npc.session.level = (byte)(player.npcFaction % 4);

        // Eight option flags are packed into one byte for message 100, in this order: flags 0, 1,
        // 6, 7, 8, 10, 9, 2 go to bits 0 to 7. Flags 3, 4 and 5 are not sent.
        int opt = 0;
        opt = DrawUtil.setBit(optionFlags[0], 0, (byte)opt);
        opt = DrawUtil.setBit(optionFlags[1], 1, (byte)opt);
        opt = DrawUtil.setBit(optionFlags[6], 2, (byte)opt);
        opt = DrawUtil.setBit(optionFlags[7], 3, (byte)opt);
        opt = DrawUtil.setBit(optionFlags[8], 4, (byte)opt);
        opt = DrawUtil.setBit(optionFlags[10], 5, (byte)opt);
        opt = DrawUtil.setBit(optionFlags[9], 6, (byte)opt);
        opt = DrawUtil.setBit(optionFlags[2], 7, (byte)opt);

        // Startup requests are queued in this order before the world is usable: 26, 41 with -1,
        // 109, 118, the option byte under 100, and 7.
        postMessage(null, 26);

        postMessage(new Short((short)-1), 41);

        postMessage(null, 109);
        postMessage(null, 118);

        postMessage(new Byte((byte)opt), 100);

        imageCache.put(new Integer(player.npcId), null);

        postMessage(null, 7);

        NetworkThread2.userId = 0;
        Npc.session.stunned = false;
        pauseFlag = false;

        // The popup area is 124x112 and centred in the space above a 14 px bottom strip.
        DrawUtil.popupArea.setBounds((DrawUtil.screenWidth - 124) / 2, (DrawUtil.screenHeight - 14 - 112) / 2, 124, 112);

        // The bottom chat area is modeNormal lines tall and sits right above the 22 px hotbar.
        DrawUtil.bottomArea.setBounds(DrawUtil.bottomArea.posX, DrawUtil.screenHeight - 22 - GameConst.modeNormal * Panel.lineHeight, DrawUtil.screenWidth, GameConst.modeNormal * Panel.lineHeight);

        loadStep = 2;
        break;
      case 2:
        break;
      default:
        return;
      }

      // While TileMap.loading is set, MenuScreen.drawAll draws the frame. Otherwise a black screen
      // with a centred text line is drawn.
      if (TileMap.loading) {
        MenuScreen.drawAll(g);
        return;
      }
      g.setColor(0);
      g.fillRect(0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);
      g.setColor(16777215);
      g.drawString("\u8f7d\u5165\u5730\u56fe\u6570\u636e\u2026\u2026", DrawUtil.screenWidth / 2, DrawUtil.screenHeight / 2, 17);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Draws ground items and updates hoverIndex from the player's position. Item offsets 0–3 select
   * tile images 98, 74, 82 and 95; other offsets are skipped.
   */
  private static void drawMapItems(Graphics g, int mapX, int mapY, TileMap map)
  {
    for (int i = 0; i < map.items.size(); i++) {
      Unit unit = (Unit)map.items.elementAt(i);

      // The arguments go in as (tileY, tileX), which is the order cellXYToPixel takes here.
      int[] coord = map.cellXYToPixel(unit.tileY, unit.tileX);

      Image img = null;
      int index;
      if (unit.offset == 0) {
        index = 98;
        img = TileMap.getTileImage(index);
      } else if (unit.offset == 1) {
        index = 74;
        img = TileMap.getTileImage(index);
      } else if (unit.offset == 2) {
        index = 82;
        img = TileMap.getTileImage(index);
      } else if (unit.offset == 3) {
        index = 95;
        img = TileMap.getTileImage(index);
      }

      if (img == null) {
        continue;
      }

      // The image is centred on the cell and its bottom sits on the tile's bottom edge. The extra
      // 50 is the vertical screen offset of the map used throughout this class.
      int mapx = 0 + coord[0] - mapX - TileMap.tileWidth / 2 + (TileMap.tileWidth - img.getWidth()) / 2;
      int mapy = 50 + coord[1] - mapY + TileMap.tileHeight - img.getHeight();

      // Only inactive items are drawn, each with a marker sprite under it.
      if (!unit.active) {
        g.drawImage(img, mapx, mapy, 0);

        int markX = 0 + coord[0] - mapX;
        int markY = 50 + coord[1] - mapY + TileMap.tileHeight;

        SpriteRenderer.paintActionState(g, 4, 9, -1, -1, unit.data, null, markX, markY, 0, 0, true, (byte)0);
      }

      // The hover test works in world pixels with no camera offset. Npc.session.cooldownTimer and
      // delayTicks hold the player's world position, as in updateCamera and drawGameScreen.
      int left = coord[0] - img.getWidth() / 2;
      int top = coord[1] + 16 - img.getHeight();

      // When the player leaves an item, hoverIndex is cleared only if that item was the hovered
      // one, so later items in the loop do not clear another item's hover.
      if (!DrawUtil.rectsOverlap(Npc.session.cooldownTimer, Npc.session.delayTicks, 1, 1, left, top, img.getWidth(), img.getHeight())) {
        if (hoverIndex == unit.itemId)
          hoverIndex = -1;
      }
      else
        hoverIndex = (!unit.active ? unit.itemId : (short)-1);
    }
  }

  /**
   * Writes one record to "XYOL16". setRecord overwrites an existing id, so initRecordStore must
   * have created records 1 to 11 first. Example: a profile flag of 2 saves the shortcuts as record
   * 8.
   */
  public static void saveRecord(int p_iWhich)
  {
    RecordStore store = null;
    try {
      store = RecordStore.openRecordStore("XYOL16", true);
      try
      {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        // Record 7 stands for the current profile's shortcut record
        if (p_iWhich == 7)
          p_iWhich = player.getProfile().flag + 6;
        // Record 1 layout: last sender, last message, savedCount byte, then the five server URL
        // strings. loadRecord reads the same sequence.
        if (p_iWhich == 1) {
          writeString(dos, Npc.lastSender);

          writeString(dos, Npc.lastMessage);

          dos.writeByte(savedCount);

          for (int i = 0; i < serverUrls.length; i++)
            writeString(dos, serverUrls[i]);
        }
        else if (p_iWhich == 2) {
          // Record 2 starts with the flag count, so loadRecord knows how many booleans follow.
          // Four tier bytes come after the flags.
          dos.writeByte(optionFlags.length);
          for (int i = 0; i < optionFlags.length; i++) {
            dos.writeBoolean(optionFlags[i]);
          }

          dos.writeByte(GameConst.modeNormal);
          dos.writeByte(GameConst.taskTier);
          dos.writeByte(GameConst.itemTier);
          dos.writeByte(GameConst.skillTier);
        } else if (p_iWhich == 3) {
          // Record 3 holds each combo name followed by (count int, name string) for every slot.
          for (int i = 0; i < GameConst.slotCounts.length; i++) {
            writeString(dos, GameConst.comboNames[i]);
            for (int j = 0; j < GameConst.slotCounts[i].length; j++) {
              dos.writeInt(GameConst.slotCounts[i][j]);
              writeString(dos, GameConst.slotNames[i][j]);
            }
          }
        } else if (p_iWhich == 4) {
          dos.writeBoolean(ActorController.keepTarget);
        } else if (p_iWhich == 5) {
          // Record 5 holds the entry count as one byte, then serverUrls.length strings per entry.
          int size = serverEntries.size();
          dos.writeByte(size);
          for (int i = 0; i < size; i++) {
            String[] names = (String[])serverEntries.elementAt(i);
            for (int j = 0; j < serverUrls.length; j++) {
              writeString(dos, names[j]);
            }
          }
        } else if (p_iWhich == 6) {
          dos.writeInt(player.npcId);
        } else if ((p_iWhich == 7) || (p_iWhich == 8) || (p_iWhich == 9) || (p_iWhich == 10) || (p_iWhich == 11)) {
          // Records 7–11 hold the current page index, then (skill id, icon id, text) for every
          // page and slot of the live B tables.
          dos.writeByte(GameConst.pageIndex);
          for (int i = 0; i < GameConst.skillMapB.length; i++) {
            for (int j = 0; j < GameConst.skillMapB[i].length; j++) {
              dos.writeInt(GameConst.skillMapB[i][j]);
              dos.writeInt(GameConst.iconMapB[i][j]);
              writeString(dos, GameConst.iconTextB[i][j]);
            }
          }
        }

        byte[] data = baos.toByteArray();

        // The record id never changes, so what loadRecord reads back depends only on the data
        // format staying the same.
        store.setRecord(p_iWhich, data, 0, data.length);

        dos.close();
        baos.close();

      } catch (Exception ex)
      {
        ex.printStackTrace();

        // If writing fails, the whole store is deleted and records 1 and 2 are reloaded. That
        // reload opens a new empty store, initRecordStore writes defaults, and login and settings
        // return to their defaults in memory.
        store.closeRecordStore();

        RecordStore.deleteRecordStore("XYOL16");

        store = null;
        // store is set to null above, so the finally block does not close it a second time.
        loadRecord(1);
        loadRecord(2);
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      return; } finally {
      try {
        if (store != null)
          store.closeRecordStore();
      }
      catch (Exception ex2)
      {
        ex2.printStackTrace();
      }
    }
  }

  /**
   * Reads one record into static state. An empty store is first filled with defaults. Unlike
   * saveRecord, id 7 is not remapped to a profile, so callers pass the real record id.
   */
  public static void loadRecord(int p_iWhich)
  {
    RecordStore store = null;
    try {
      store = RecordStore.openRecordStore("XYOL16", true);
      // RMS gives ids from 1 in the order records are added, so the defaults written by
      // initRecordStore occupy ids 1 to 11.
      if (store.getNumRecords() == 0) {
        initRecordStore(store);
      }
      byte[] data = store.getRecord(p_iWhich);

      ByteArrayInputStream bais = new ByteArrayInputStream(data);
      DataInputStream dis = new DataInputStream(bais);

      if (p_iWhich == 1) {
        Npc.lastSender = readString(dis);
        Npc.lastMessage = readString(dis);
        // The sender and message are also copied into guildName and teamName when record 1 is
        // loaded.
        GameConst.guildName = Npc.lastSender;
        GameConst.teamName = Npc.lastMessage;

        savedCount = dis.readByte();
        for (int i = 0; i < serverUrls.length; i++)
          serverUrls[i] = readString(dis);
      }
      else if (p_iWhich == 2) {
        // The stored count controls the loop. A count larger than optionFlags.length throws, and
        // the catch then deletes the whole store.
        byte len = dis.readByte();
        for (int i = 0; i < len; i++) {
          optionFlags[i] = dis.readBoolean();
        }

        GameConst.modeNormal = dis.readByte();
        GameConst.taskTier = dis.readByte();
        GameConst.itemTier = dis.readByte();
        GameConst.skillTier = dis.readByte();
      } else if (p_iWhich == 3) {
        for (int i = 0; i < GameConst.slotCounts.length; i++) {
          GameConst.comboNames[i] = readString(dis);
          for (int j = 0; j < GameConst.slotCounts[i].length; j++) {
            GameConst.slotCounts[i][j] = dis.readInt();
            GameConst.slotNames[i][j] = readString(dis);
          }
        }
      } else if (p_iWhich == 4) {
        ActorController.keepTarget = dis.readBoolean();
      } else if (p_iWhich == 5) {
        serverEntries.removeAllElements();

        // The byte count is signed, so a stored value above 127 reads as negative and no entries
        // are loaded.
        byte size = dis.readByte();
        for (int i = 0; i < size; i++) {
          String[] names = new String[serverUrls.length];
          for (int j = 0; j < serverUrls.length; j++) {
            names[j] = readString(dis);
          }
          serverEntries.addElement(names);
        }
      } else if (p_iWhich == 6) {
        player.npcId = dis.readInt();
      } else if ((p_iWhich == 7) || (p_iWhich == 8) || (p_iWhich == 9) || (p_iWhich == 10) || (p_iWhich == 11)) {
        // Set before the fields are read, so it is true even if reading fails part way.
        shortcutsLoaded = true;
        GameConst.pageIndex = dis.readByte();
        for (int i = 0; i < GameConst.skillMapB.length; i++) {
          for (int j = 0; j < GameConst.skillMapB[i].length; j++) {
            GameConst.skillMapB[i][j] = dis.readInt();
            GameConst.iconMapB[i][j] = dis.readInt();
            GameConst.iconTextB[i][j] = readString(dis);
          }
        }
      }

      dis.close();
      bais.close();

      return; } catch (Exception ex) {
      try {
        // Any read failure (missing record, short data, format change) deletes the store. Values
        // already read stay in memory, and the next open starts again from defaults.
        ex.printStackTrace();
        store.closeRecordStore();
        RecordStore.deleteRecordStore("XYOL16");
        store = null;
      } catch (RecordStoreException ex2) {
        ex2.printStackTrace();
      }
      return;
    }
    finally {
      try {
        if (store != null)
          store.closeRecordStore();
      } catch (RecordStoreException ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Adds the default records in id order 1 to 11. The order matters because each id comes from the
   * position of its addRecord call.
   */
  private static void initRecordStore(RecordStore store)
  {
    try
    {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);

      // Record 1 starts with empty sender and message and empty server URLs.
      writeString(dos, "");

      writeString(dos, "");

      dos.writeByte(savedCount);

      for (int i = 0; i < serverUrls.length; i++) {
        writeString(dos, "");
      }
      byte[] data = baos.toByteArray();

      store.addRecord(data, 0, data.length);

      dos.close();
      baos.close();

      baos = new ByteArrayOutputStream();
      dos = new DataOutputStream(baos);

      dos.writeByte(optionFlags.length);
      for (int i = 0; i < optionFlags.length; i++) {
        boolean flag = true;

        // Default options: every flag on except 4 (weather overlay) and 5 (music).
        if ((i == 5) || (i == 4))
          flag = false;
        dos.writeBoolean(flag);
      }

      dos.writeByte(GameConst.modeNormal);
      dos.writeByte(GameConst.taskTier);
      dos.writeByte(GameConst.itemTier);
      dos.writeByte(GameConst.skillTier);

      data = baos.toByteArray();
      store.addRecord(data, 0, data.length);

      dos.close();
      baos.close();

      baos = new ByteArrayOutputStream();
      dos = new DataOutputStream(baos);
      // Default combos are named from a fixed prefix plus their index, with zero counts and a
      // placeholder slot name.
      for (int i = 0; i < GameConst.slotCounts.length; i++) {
        writeString(dos, new StringBuffer().append("\u8fde\u7eed\u6280").append(i).toString());
        for (int j = 0; j < GameConst.slotCounts[i].length; j++) {
          dos.writeInt(0);
          writeString(dos, "\u7a7a");
        }
      }

      data = baos.toByteArray();
      store.addRecord(data, 0, data.length);

      dos.close();
      baos.close();

      baos = new ByteArrayOutputStream();

      dos = new DataOutputStream(baos);

      dos.writeBoolean(ActorController.keepTarget);

      data = baos.toByteArray();

      store.addRecord(data, 0, data.length);

      dos.close();
      baos.close();

      // The default server list is whatever serverEntries holds at this point. It is empty when
      // the store is created from the constructor's first loadRecord.
      baos = new ByteArrayOutputStream();
      dos = new DataOutputStream(baos);
      int size = serverEntries.size();
      dos.writeByte(size);
      for (int i = 0; i < size; i++) {
        String[] names = (String[])serverEntries.elementAt(i);
        for (int j = 0; j < serverUrls.length; j++) {
          writeString(dos, names[j]);
        }
      }
      data = baos.toByteArray();

      store.addRecord(data, 0, data.length);

      dos.close();
      baos.close();

      baos = new ByteArrayOutputStream();
      dos = new DataOutputStream(baos);
      dos.writeInt(player.npcId);

      data = baos.toByteArray();

      store.addRecord(data, 0, data.length);

      dos.close();
      baos.close();

      // All five shortcut records start from the A tables, and loadRecord later reads them into
      // the B tables. So the A tables act as the defaults for the live B layout.
      for (int i = 0; i < 5; i++) {
        baos = new ByteArrayOutputStream();
        dos = new DataOutputStream(baos);

        dos.writeByte(GameConst.pageIndex);
        for (int j = 0; j < GameConst.skillMapA.length; j++) {
          for (int k = 0; k < GameConst.skillMapA[j].length; k++) {
            dos.writeInt(GameConst.skillMapA[j][k]);
            dos.writeInt(GameConst.iconMapA[j][k]);
            writeString(dos, GameConst.iconTextA[j][k]);
          }
        }

        data = baos.toByteArray();

        store.addRecord(data, 0, data.length);

        dos.close();
        baos.close();
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Reads the format written by writeString: one unsigned length byte, then that many 16-bit
   * chars. At end of stream read() returns -1, so an empty string comes back instead of an
   * exception.
   */
  public static String readString(DataInputStream dis)
    throws IOException
  {
    int len = dis.read();
    StringBuffer ss = new StringBuffer();

    for (int i = 0; i < len; i++) {
      ss.append(dis.readChar());
    }

    return ss.toString();
  }

  public static void writeString(DataOutputStream dos, String s)
    throws IOException
  {
    // Only the low 8 bits of the length are stored, so readString can read back at most 255
    // characters.
    dos.writeByte(s.length());
    dos.writeChars(s);
  }

  /**
   * Queues a dialog. Option count -1 adds one right-aligned button, 1 adds a left and a right
   * button, other counts leave the text as given. The Entry is returned even when an equal entry
   * was already queued, so callers may change an entry that is not in the queue.
   */
  public static synchronized Entry addDialog(int inerid, int value, String s, int optionCount)
  {
    // Append the button row markup for the dialog panel
    if (optionCount == -1) {
      // The positioning markup puts the button so that its label ends 10 px before the panel's
      // right edge: mainPanel.width - 10 - label width.
      s = new StringBuffer().append(s).append("\r\n<\u5b9a\u4f4d").append(mainPanel.width - 10 - DrawUtil.font.stringWidth("Quay l\u1ea1i")).append("><\u786e\u5b9aQuay l\u1ea1i>").toString();
    }
    else if (optionCount == 1) {
      s = new StringBuffer().append(s).append("\r\n<\u786e\u5b9aL\u00e0><\u5b9a\u4f4d").append(mainPanel.width - 10 - DrawUtil.font.stringWidth("Kh\u00f4ng")).append("><\u786e\u5b9aKh\u00f4ng>").toString();
    }
    Entry d = new Entry(inerid, value, s, optionCount);

    // Equal entries are queued only once, so a source that calls this every frame (such as paint's
    // unknown-state branch) does not fill the queue.
    if (dialogQueue.indexOf(d) == -1) {
      dialogQueue.addElement(d);
    }
    return d;
  }

  /**
   * level carries the extra value that handleDialogKey sends when the dialog is confirmed.
   */
  public static void addDialog(int inerid, int value, String s, int optionCount, int value2)
  {
    addDialog(inerid, value, s, optionCount).level = value2;
  }

  /**
   * text is read back on confirm, for example as the nickname of a relation request (id 24).
   */
  public static synchronized void addDialogWithText(int inerid, int value, String s, int optionCount, int value2, String text)
  {
    Entry d = addDialog(inerid, value, s, optionCount);
    d.level = value2;
    d.text = text;
  }

  /**
   * Typed dialogs get no button markup and return nothing. The flag decides the layout: 1..100 use
   * dialogPanel full screen, above 100 is digit entry checked against a code.
   */
  public static synchronized void addDialogTyped(int inerid, int value, String s, int optionCount, byte type)
  {
    Entry d = new Entry(inerid, value, s, optionCount);
    d.flag = type;
    if (dialogQueue.indexOf(d) == -1)
      dialogQueue.addElement(d);
  }

  /**
   * Called when the canvas leaves the screen; music is stopped only if the music option is on.
   */
  public final void hideNotify()
  {
    if ((soundPlayer != null) && (optionFlags != null) && (optionFlags[5]))
      soundPlayer.stop();
  }

  /**
   * Builds the world objects that must exist before the first world frame: the HUD map holder,
   * collision data, the player record and cursorUnit, which marks the tapped walk target.
   */
  private static void initGame()
  {
    hudInfo = new TileMap();
    TileMap.loadCollideData();

    player = new Npc(-1, 2);
    cursorUnit = new GameUnit();
    ActorController.setActorAppearance(cursorUnit, -1, -2, 111);

    Npc.session.speed = 6;

    ActionDispatcher.resetTradeLabels();
  }

  /**
   * Draws two bars for an Npc at (_x, _y). The top bar is npcMinValue out of npcCurrentValue and
   * the bottom bar is npcMaxLevel out of npcCurrentLevel. Each is lw = screenWidth/5 pixels wide
   * at full.
   */
  private static void drawStatBars(Graphics g, Npc n, int _x, int _y)
  {
    int lw = DrawUtil.screenWidth / 5;

    int x = _x + 34;
    int v = x + lw;

    DrawUtil.drawImage(g, GameConst.txkImage, _x, _y, 0, 0, 34, 19, 0);
    DrawUtil.drawImage(g, GameConst.txkImage, v, _y, 34, 0, 12, 15, 0);

    g.setColor(0);
    g.drawLine(x, _y, v, _y);
    g.drawLine(x, _y + 5, v, _y + 5);

    g.drawLine(x, _y + 6, v, _y + 6);
    g.drawLine(x, _y + 11, v, _y + 11);

    g.drawLine(x, _y + 12, v, _y + 12);

    g.drawLine(x, _y + 14, v, _y + 14);

    g.setColor(5526612);
    g.drawLine(x, _y + 1, v, _y + 1);

    g.drawLine(x, _y + 4, v, _y + 4);

    g.drawLine(x, _y + 7, v, _y + 7);

    g.drawLine(x, _y + 10, v, _y + 10);

    g.setColor(8618883);
    g.drawLine(x, _y + 2, v, _y + 2);

    g.drawLine(x, _y + 8, v, _y + 8);

    g.setColor(8355711);
    g.drawLine(x, _y + 3, v, _y + 3);

    g.drawLine(x, _y + 9, v, _y + 9);

    g.setColor(8558454);
    g.drawLine(x, _y + 13, v, _y + 13);

    // A start cap is drawn when the value is positive and an end cap when it equals the maximum,
    // so a full bar looks closed at both ends.
    if (n.npcMinValue > 0) {
      DrawUtil.drawImage(g, GameConst.txkImage, _x + 29, _y + 1, 36, 15, 5, 4, 0);
    }

    if (n.npcMinValue == n.npcCurrentValue)
    {
      DrawUtil.drawImage(g, GameConst.txkImage, v, _y + 1, 36, 15, 5, 4, 2);
    }

    if (n.npcMaxLevel > 0) {
      DrawUtil.drawImage(g, GameConst.txkImage, _x + 29, _y + 7, 41, 15, 5, 4, 0);
    }

    if (n.npcMaxLevel == n.npcCurrentLevel)
    {
      DrawUtil.drawImage(g, GameConst.txkImage, v, _y + 7, 41, 15, 5, 4, 2);
    }

    // A zero maximum gives zero width instead of dividing by zero. Example: 240 px screen (lw 48)
    // with value 30 of 60 gives 48*30/60 = 24 px.
    int width = n.npcCurrentValue > 0 ? lw * n.npcMinValue / n.npcCurrentValue : 0;

    g.setColor(8062976);
    g.drawLine(x, _y + 1, x + width, _y + 1);
    g.drawLine(x, _y + 4, x + width, _y + 4);
    g.setColor(16222520);
    g.drawLine(x, _y + 2, x + width, _y + 2);
    g.setColor(16711691);
    g.drawLine(x, _y + 3, x + width, _y + 3);

    width = n.npcCurrentLevel > 0 ? lw * n.npcMaxLevel / n.npcCurrentLevel : 0;

    g.setColor(16296);
    g.drawLine(x, _y + 7, x + width, _y + 7);
    g.drawLine(x, _y + 10, x + width, _y + 10);

    g.setColor(1952746);
    g.drawLine(x, _y + 8, x + width, _y + 8);

    g.setColor(27903);
    g.drawLine(x, _y + 9, x + width, _y + 9);

    DrawUtil.drawSignedNumber(g, n.npcMinValue, x, _y + 1, 16777215);

    DrawUtil.drawSignedNumber(g, n.npcMaxLevel, x, _y + 8, 16777215);
  }

  /**
   * Bits from 3 upward in state each select one 8x8 icon from buffIconImage. Icons fill rows of
   * screenWidth/40. Example: state 40 (binary 101000) shifts to 5, so icons 0 and 2 are drawn in
   * places 0 and 1.
   */
  private static void drawStars(Graphics g, int _x, int _y, int state)
  {
    int istart = 0;
    int bit = 0;
    int icount = DrawUtil.screenWidth / 5 / 8;

    // Bits above the lowest three each select one star icon
    int state2 = state >> 3;

    while (state2 != 0) {
      if (state2 % 2 != 0) {
        DrawUtil.drawImage(g, GameConst.buffIconImage, _x + istart % icount * 8, _y + istart / icount * 8, bit * 8, 0, 8, 8);

        istart++;
      }

      state2 >>= 1;
      bit++;
      // After 21 icons the loop stops, whatever bits remain.
      if (istart > 20) {
        break;
      }
    }
  }

  /**
   * Draws the player's portrait panel and the current target's panel, and turns taps on them into
   * dispatcher actions. Taps count only on the base frame (kind 0).
   */
  private void drawHud(Graphics g, GameCore touch)
  {
    int y;
    // Team 3 marks the local player; only then is the player's own portrait, stats, mail icon and
    // level drawn.
    if (Npc.session.team == 3)
    {
      g.drawImage(GameConst.txImages[(player.npcFaction % 4)], 2, 5, 0);

      drawStatBars(g, player, 0, 4);

      int x = 46 + DrawUtil.screenWidth / 5;

      DrawUtil.drawImage(g, letterImage, x, 4, 0, 0, 11, 7, 0);

      // The letter overlay is steady when energy is 0 and blinks when energy is positive. Negative
      // energy hides it.
      if ((Npc.energy > 0) && (frameCounter % 6L > 3L) || (Npc.energy == 0)) {
        DrawUtil.drawImage(g, letterImage, x, 4, 11, 0, 11, 7, 0);
      }

      DrawUtil.drawSignedNumber(g, Npc.energy, x + 11, 6, 16777215);

      // At most one channel indicator blinks, checked in the order skill, item, team. The tap
      // handler below uses the same order.
      if (DrawUtil.channelDirty[GameConst.modeSkill]) {
        if (frameCounter % 6L > 3L)
        {
          EmojiPickerCanvas.drawIcon(g, 69, x - 3, 9, null); }
      }
      else if (DrawUtil.channelDirty[GameConst.modeItem]) {
        if (frameCounter % 6L > 3L)
        {
          EmojiPickerCanvas.drawIcon(g, 211, x, 12, null); }
      }
      else if (DrawUtil.channelDirty[GameConst.modeTeam]) {
        if (frameCounter % 6L > 3L)
        {
          EmojiPickerCanvas.drawIcon(g, 61, x - 3, 9, null);
        }
      }

      y = 4 + GameConst.txkImage.getHeight();

      g.drawImage(GameConst.lvImage, 2, y - 9, 0);

      DrawUtil.drawNumber(g, GameConst.lvNumImage, player.npcState, 2 + GameConst.lvImage.getWidth(), y - 9, 5, 7, 1);

      drawStars(g, 33, 18, player.npcPrice);
      // Tap areas: the letter icon opens action 9, the indicator under it opens action 163 for the
      // first dirty channel, and the portrait opens action 1.
      if (touch.kind == 0) {
        if (DrawUtil.rectsOverlap(touch.pointerX, touch.pointerY, 1, 1, x, 4, 11, 7)) {
          if (touch.touchState == 2) {
            touch.touchState = 0;
            ActionDispatcher.handleAction(9, null);
          }
        } else if (DrawUtil.rectsOverlap(touch.pointerX, touch.pointerY, 1, 1, x, 12, 11, 9)) {
          if (touch.touchState == 2)
          {
            touch.touchState = 0;
            if (DrawUtil.channelDirty[GameConst.modeSkill]) {
              GameConst.selectedMenu = GameConst.modeSkill;
              ActionDispatcher.handleAction(163, null);
            } else if (DrawUtil.channelDirty[GameConst.modeItem]) {
              GameConst.selectedMenu = GameConst.modeItem;
              ActionDispatcher.handleAction(163, null);
            } else if (DrawUtil.channelDirty[GameConst.modeTeam]) {
              GameConst.selectedMenu = GameConst.modeTeam;
              ActionDispatcher.handleAction(163, null);
            }
          }
        } else if ((DrawUtil.rectsOverlap(touch.pointerX, touch.pointerY, 1, 1, 0, 4, 46, 19)) &&
          (touch.touchState == 2)) {
          touch.touchState = 0;
          ActionDispatcher.handleAction(1, null);
        }
      }

    }

    // The target panel appears only while the selected unit's hasTarget flag is set.
    GameUnit target = Npc.session.owner;
    if ((target != null) && (target.hasTarget))
    {
      String text = target.title;

      int x = 46 + DrawUtil.screenWidth / 5 + 15;

      y = 4 + GameConst.txkImage.getHeight();

      // Teams 3 and 0 are players. Their panel is drawn from an Npc record, the local player or
      // one from Npc.getOrCreate, and a tap sends action 38 with a Buddy built from the unit index
      // and name.
      if ((target.team == 3) || (target.team == 0)) {
        Npc temp_npc;
        if (target.team == 3)
          temp_npc = player;
        else {
          temp_npc = Npc.getOrCreate(target.index);
        }

        g.drawImage(GameConst.txImages[(temp_npc.npcFaction % 4)], x + 2, 5, 0);

        g.drawImage(GameConst.lvImage, x + 2, y - 9, 0);

        DrawUtil.drawNumber(g, GameConst.lvNumImage, temp_npc.npcState, x + 2 + GameConst.lvImage.getWidth(), y - 9, 5, 7, 1);

        drawStatBars(g, temp_npc, x, 4);

        DrawUtil.drawOutlinedString(g, temp_npc.npcName, x, y, 0, 16776960);

        drawStars(g, x + 33, 18, temp_npc.npcPrice);

        if ((touch.kind == 0) &&
          (DrawUtil.rectsOverlap(touch.pointerX, touch.pointerY, 1, 1, x, 4, 46, 19)) &&
          (touch.touchState == 2)) {
          touch.touchState = 0;

          Buddy temp_player = new Buddy(target.index);

          temp_player.nick = temp_npc.npcName;
          ActionDispatcher.handleAction(38, temp_player);
        }

      }
      else
      {
        // Other units show only a name box aligned to the right edge. Team 1 names are cut before
        // any "(" and drawn red; others are green.
        int color = 65280;
        if (target.team == 1) {
          int index = text.indexOf("(");
          if (index > -1)
          {
            text = text.substring(0, index);
          }
          color = 16711680;
        }

        int width = DrawUtil.font.stringWidth(text);

        x = DrawUtil.screenWidth - (width + 20);

        MenuScreen.drawImageBox(g, GameConst.cursorImages[(GameConst.taskTier << 1)], x, 4, width + 20, DrawUtil.rowHeight, 0, 1);

        DrawUtil.drawOutlinedString(g, text, x + 10, 4 + (DrawUtil.rowHeight - DrawUtil.fontHeight) / 2, 0, color);

        // Only team 2 name boxes react to taps (action 24). The hit box is 46x19 from the box's
        // left edge, whatever the text width.
        if ((touch.kind == 0) && (target.team == 2) &&
          (DrawUtil.rectsOverlap(touch.pointerX, touch.pointerY, 1, 1, x, 4, 46, 19)) &&
          (touch.touchState == 2)) {
          touch.touchState = 0;

          ActionDispatcher.handleAction(24, null);
        }

      }
    }
  }

  /**
   * Draws the world HUD: progress strip, party list, chat alert, keypad, minimap, hotbar with
   * cooldowns and tooltips, the walk cursor and finally the portrait panels. Taps on these
   * elements set menuKey, Npc.gold or the target.
   */
  private void drawTopBar(Graphics g, GameCore touch)
  {
    g.setColor(0);
    g.drawRect(0, 0, DrawUtil.screenWidth, 3);

    g.setColor(8618883);
    g.fillRect(1, 1, DrawUtil.screenWidth - 2, 2);

    // The 1 px strips show Npc.shopCount out of Npc.level across the screen width. Nothing is
    // drawn while the level is 0, which avoids a division by zero.
    if (Npc.level > 0) {
      g.setColor(15465984);
      g.drawLine(1, 1, (DrawUtil.screenWidth - 1) * Npc.shopCount / Npc.level, 1);

      g.setColor(4298496);
      g.drawLine(1, 2, (DrawUtil.screenWidth - 1) * Npc.shopCount / Npc.level, 2);
    }

    g.setColor(0);
    for (int i = 1; i < 10; i++) {
      int x = i * DrawUtil.screenWidth / 10;
      g.drawLine(x, 1, x, 3);
    }

    int count = 0;

    // The local player is skipped; other party members take slots 1, 2, … below y=42, each 20 +
    // fontHeight tall.
    for (int i = 0; i < nearbyNpcs.size(); i++) {
      Npc npc = (Npc)nearbyNpcs.elementAt(i);
      int slot;

      if (npc.npcId == player.npcId) {
        slot = 0;
      } else {
        count++;
        slot = count;
        // Example: with fontHeight 14, slot 2 starts at y = 42 + 34 = 76.
        int ty = 42 + (slot - 1) * (20 + DrawUtil.fontHeight);

        // A tap on a member's entry targets that member's unit. The unit is found in actorList
        // with a probe GameUnit (member id, team 0), and nothing changes if the member is not in
        // view.
        if ((!dialogOpen) && (touch.kind == 0) && (DrawUtil.rectsOverlap(touch.pointerX, touch.pointerY, 1, 1, 0, ty, 59, 20 + DrawUtil.fontHeight)) &&
          (touch.touchState == 2)) {
          touch.touchState = 0;

          GameUnit unit = new GameUnit();
          unit.index = npc.npcId;
          unit.team = 0;
          int index = ActorController.actorList.indexOf(unit);
          if (index > -1) {
            DrawUtil.currentTarget = Npc.session.owner;
            if (DrawUtil.currentTarget != null) {
              DrawUtil.currentTarget.hasTarget = false;
            }
            Npc.session.owner = ((GameUnit)ActorController.actorList.elementAt(index));

            Npc.session.owner.hasTarget = true;
          }
        }

        g.drawImage(GameConst.txImages[(npc.npcFaction % 4)], 0, ty, 0);
        g.drawImage(GameConst.lvImage, 27, ty + 8, 0);

        DrawUtil.drawNumber(g, GameConst.lvNumImage, npc.npcState, 27 + GameConst.lvImage.getWidth(), ty + 8, 5, 7, 1);

        if (npc.npcCurrentValue > 0) {
          DrawUtil.drawProgressBar(g, 27, ty, npc.npcMinValue * 32 / npc.npcCurrentValue, 32, 0);
        }

        if (npc.npcCurrentLevel > 0) {
          DrawUtil.drawProgressBar(g, 27, ty + 3, npc.npcMaxLevel * 32 / npc.npcCurrentLevel, 32, 1);
        }

        DrawUtil.drawOutlinedString(g, npc.npcName, 0, ty + 16, 0, 16724991);
      }

      // The first list entry gets the leader badge. If that entry is the local player, slot 0
      // places the badge one entry height above y=42.
      if (i == 0)
      {
        g.drawImage(GameConst.leaderImage, 1, 42 + (slot - 1) * (20 + DrawUtil.fontHeight), 0);
      }
    }

    // A visible keypad takes 100 px, and the hotbar, chat area and tap zones move up by that much.
    panelHeight = keypadMode > 0 ? 100 : 0;

    // The hotbar is centred with 15 px left free for the menu button. Example: 240 px wide with 9
    // columns of 22 px gives x = (240-15-198)/2 = 13.
    int x = (DrawUtil.screenWidth - 15 - DrawUtil.visibleColumns * 22) / 2;
    int y = DrawUtil.screenHeight - 22 - panelHeight;

    drawDialogPanel(g, DrawUtil.bottomArea, panelHeight);

    // Once any touch has happened, the keypad toggle icon is shown at (0,25); drawGameScreen
    // treats a tap on that area as a keypad mode change.
    if (pointerDown) {
      g.drawImage(GameConst.keyImage, 0, 25, 0);
    }

    drawKeypad(g, touch, panelHeight);

    if ((hudInfo != null) && (Npc.session.owner == null))
    {
      if (optionFlags[3]) {
        hudInfo.drawMinimap(g);
      }
      DrawUtil.drawOutlinedString(g, new StringBuffer().append(hudInfo.mapName).append("(").append(Npc.session.dirX).append(",").append(Npc.session.kind).append(")").toString(), DrawUtil.screenWidth, 12, 24, 16777215);
    }

    g.drawImage(GameConst.skillImages[0], x - 10, y, 0);

    g.drawImage(GameConst.skillImages[2], x + 22 * DrawUtil.visibleColumns, y, 0);

    // The menu button blinks while GameConst.fileBuffer is set, and a small icon appears above it
    // in the alternate frames.
    if ((GameConst.fileBuffer == null) || (frameCounter % 6L > 3L)) {
      g.drawImage(GameConst.skillImages[3], DrawUtil.screenWidth - 15, y - 2, 0);
    }

    if ((GameConst.fileBuffer != null) && (frameCounter % 6L > 3L)) {
      g.drawImage(Message.smallIcons[0], DrawUtil.screenWidth - 10, y - 2 - 20, 0);
    }

    // The button right of the hotbar sends '0' (48) and the far right button sends the right soft
    // key.
    if (touch.kind == 0)
    {
      if (DrawUtil.rectsOverlap(touch.pointerX, touch.pointerY, 1, 1, x + 22 * DrawUtil.visibleColumns, y - 10, 9, 32)) {
        if (touch.touchState == 2) {
          touch.touchState = 0;
          menuKey = 48;
        }
      } else if ((DrawUtil.rectsOverlap(touch.pointerX, touch.pointerY, 1, 1, DrawUtil.screenWidth - 15, y - 10, 15, 32)) && (touch.touchState == 2)) {
        touch.touchState = 0;
        menuKey = -7;
      }

    }

    // One small box is drawn per Npc.selectedIndex, centred above the hotbar.
    if (Npc.selectedIndex > 0) {
      int bx = (DrawUtil.screenWidth - 50) / 2;
      int by = y - 10;

      for (int i = 0; i < Npc.selectedIndex; i++) {
        g.setColor(GameConst.colorTable[GameConst.taskTier][1]);
        g.drawRect(bx + 10 * i, by, 10, 10);

        g.setColor(0);
        g.drawRect(bx + 10 * i + 1, by + 1, 8, 8);

        g.setColor(15335168);
        g.fillRect(bx + 10 * i + 2, by + 2, 7, 7);

        g.setColor(0);
        g.drawRect(bx + 10 * i + 3, by + 3, 4, 4);
      }

    }

    int j = 0;
    // Only a window of visibleColumns out of the 9 slots is drawn. slotScroll, set by the last
    // touched slot, decides which window.
    int[] startAndEnd = DrawUtil.visibleRange(slotScroll, 9, DrawUtil.visibleColumns);
    for (int i = startAndEnd[0]; i < startAndEnd[1]; i++) {
      int p1 = x + (i - startAndEnd[0]) * 22;
      int p2 = y;

      g.drawImage(GameConst.skillImages[1], p1, p2, 0);

      // A negative icon id means an empty slot: only the frame and number are drawn, and the slot
      // does not react to taps.
      if ((j = GameConst.iconMapB[GameConst.pageIndex][i]) >= 0)
      {
        EmojiPickerCanvas.drawIcon(g, j, p1 + 3, p2 + 5, null);

        if ((GameConst.mainGame.kind == 0) &&
          (DrawUtil.rectsOverlap(touch.pointerX, touch.pointerY, 1, 1, p1, p2 - 10, 22, 32))) {
          int type = GameConst.skillMapB[GameConst.pageIndex][i];
          // Holding a slot remembers it in slotScroll and shows the text after '>' as a tooltip.
          // Slot types 179–182 also set Npc.gold to -1..-4, which makes drawGameScreen drop
          // walking and auto-attack.
          if (touch.touchState == 1)
          {
            slotScroll = i;

            String s3 = GameConst.iconTextB[GameConst.pageIndex][i];
            if (!"".equals(s3)) {
              String tip = s3.substring(s3.indexOf(">") + 1, s3.length());
              int w = DrawUtil.font.stringWidth(tip) + 20;
              int h = DrawUtil.rowHeight;
              int tipX = p1;

              // The tooltip moves left when it would pass the right edge, keeping a 4 px margin.
              if (p1 + w > DrawUtil.screenWidth) {
                tipX = DrawUtil.screenWidth - w - 4;
              }
              int tipY = p2 - h;

              MenuScreen.drawImageBox(g, GameConst.cursorImages[((GameConst.taskTier << 1) + 1)], tipX, tipY, w, h, 1, 1);

              DrawUtil.drawOutlinedString(g, tip, tipX + 10, tipY + (h - DrawUtil.fontHeight) / 2, 0, 16777215);
              switch (type) {
              case 179:
                Npc.gold = -1;
                break;
              case 180:
                Npc.gold = -2;
                break;
              case 181:
                Npc.gold = -3;
                break;
              case 182:
                Npc.gold = -4;
                break;
              }

            }

          }
          else if (touch.touchState == 2)
          {
            // On release, Npc.gold is cleared. Slots other than 179–182 send the digit key
            // '1'+slotScroll, so the slot acts like pressing its number.
            Npc.gold = 0;

            touch.touchState = 0;
            if ((type != 179) && (type != 180) && (type != 181) && (type != 182))
            {
              menuKey = (49 + slotScroll);
            }
          }
        }

        // Skills 214 and 215 show the shared cooldownB and cooldownC gauges. Ids 1000–1099 use
        // Effects.limitTable[id % 1000].
        if (GameConst.skillMapB[GameConst.pageIndex][i] == 214)
          drawRingGauge(g, x, y, i - startAndEnd[0], 22, 677887, cooldownB, true);
        else if (GameConst.skillMapB[GameConst.pageIndex][i] == 215) {
          drawRingGauge(g, x, y, i - startAndEnd[0], 22, 677887, cooldownC, true);
        }
        else if ((GameConst.skillMapB[GameConst.pageIndex][i] >= 1000) && (GameConst.skillMapB[GameConst.pageIndex][i] < 1100)) {
          int iEffect = GameConst.skillMapB[GameConst.pageIndex][i] % 1000;

          // A command whose enabling flag is off gets the greyed overlay, for example type 3 while
          // Npc.soundFlag is false.
          if (((Effects.cmdTableW[iEffect] == 2) && (!Npc.debugFlag)) || ((Effects.cmdTableW[iEffect] == 3) && (!Npc.soundFlag)) || ((Effects.cmdTableW[iEffect] == 4) && (!Npc.musicFlag)) || ((Effects.cmdTableW[iEffect] == 5) && (!Npc.fullscreenFlag)) || ((Effects.cmdTableW[iEffect] == 6) && (!Npc.visibleFlag)))
          {
            g.drawImage(GameConst.pixelsImage, p1 + 3, p2 + 5, 0);
          }

          Object[] effectObj = (Object[])Effects.limitTable[iEffect];
          if (effectObj[1] != null) {
            int[] actionParams = (int[])effectObj[1];

            drawRingGauge(g, x, y, i - startAndEnd[0], 22, 677887, actionParams, true);

            // Commands of type 0 also show the shared default cooldown, in a second colour and
            // without text.
            if (Effects.cmdTableW[iEffect] == 0)
              drawRingGauge(g, x, y, i - startAndEnd[0], 22, 11272445, Effects.defaultLimit, false);
          }

        }

      }

      DrawUtil.drawSignedNumber(g, i + 1, x + (i - startAndEnd[0]) * 22 + 4, y + 7, 16777215);
    }

    // The walk cursor is drawn at its world position minus the camera. handleMapClick sets that
    // position and its animation frames.
    ActorController.drawFrameQueue(g, cursorUnit, cursorUnit.cooldownTimer - DrawUtil.cameraX, cursorUnit.delayTicks - DrawUtil.cameraY, 0, 0, cursorUnit.nearby, (byte)2, false);

    drawHud(g, touch);
  }

  /**
   * Draws a sweep over slot index of a hotbar starting at (x,y). params is [current, total] in
   * milliseconds, and the sweep angle is their ratio.
   */
  private static void drawRingGauge(Graphics g, int x, int y, int index, int size, int color, int[] params, boolean drawText)
  {
    // No gauge when current has reached total or total is not positive, so the initial {2000,
    // 2000} pairs draw nothing.
    if ((params[1] > params[0]) && (params[1] > 0)) {
      // Example: total 6000 and current 1500 give 90 degrees, with the text 1 (1500/1000).
      int degree = 360 * params[0] / params[1];

      // 0 and 360 are both skipped, so neither a nearly empty nor a nearly full cooldown draws a
      // zero-size or full arc.
      if ((degree > 0) && (degree < 360)) {
        g.setColor(color);

        // The 24 px circle centred in a 17x17 clip fills the whole icon box, corners included.
        // MIDP arcs start at 90° (the top) and run counter-clockwise.
        g.setClip(x + index * size + 2, y + 4, 17, 17);
        g.fillArc(x + index * size + 2 + 8 - 12, y + 4 + 8 - 12, 2 * 12, 2 * 12, 90, degree);

        g.setClip(0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);

        if (drawText)
          DrawUtil.drawSignedNumber(g, params[0] / 1000, x + index * size + 4, y + 6 + 6, 16711680);
      }
    }
  }

  /**
   * Draws the on-screen keypad and turns touches on it into keys. Mode 1 is L, a 3x4 digit grid
   * and R. Mode 2 is a 5x4 grid with a d-pad. Mode 0 draws nothing and startHeight is then 0.
   */
  private void drawKeypad(Graphics g, GameCore touch, int startHeight)
  {
    if (keypadMode == 0) {
      return;
    }
    int tkeysX = 0;
    int tkeysY = DrawUtil.screenHeight - startHeight;
    int w1 = DrawUtil.screenWidth / 5;
    // Each of the four rows is a quarter of the keypad height: 100/4 = 25 px.
    int h1 = startHeight / 4;
    String c = "";

    drawFrame(g, tkeysX, tkeysY, DrawUtil.screenWidth, startHeight, true);
    g.setColor(16777215);
    int x;
    int y;
    int width;
    int height;
    if (keypadMode == 1)
    {
      g.drawRoundRect(tkeysX + 1, tkeysY, w1, startHeight - 2, 6, 6);

      g.drawString("L", tkeysX + w1 / 2, tkeysY + startHeight / 2 - DrawUtil.fontHeight / 2, 17);

      if ((DrawUtil.rectsOverlap(touch.pointerX, touch.pointerY, 1, 1, tkeysX, tkeysY, w1, startHeight)) &&
        (touch.touchState == 2)) {
        touch.touchState = 0;
        menuKey = -6;
      }

      // The digit grid fills the space between the two side columns. Example: 240 px wide gives w1
      // 48, column width (240-100)/3 = 46 and x = 50 + (140-138)/2 = 51.
      width = (DrawUtil.screenWidth - (w1 + 2) * 2) / 3;

      height = h1;
      x = tkeysX + w1 + 2 + (DrawUtil.screenWidth - (w1 + 2) * 2 - width * 3) / 2;
      y = tkeysY;

      for (int i = 0; i < 4; i++) {
        for (int j = 0; j < 3; j++) {
          g.drawRoundRect(x + 1 + j * width, y + i * height, width - 2, height - 2, 6, 6);
          if (i < 3) {
            c = new StringBuffer().append("").append(i * 3 + j + 1).toString();
          } else if (i == 3)
            if (j == 0)
              c = "*";
            else if (j == 1)
              c = "0";
            else if (j == 2)
              c = "#";
          g.drawString(c, x + j * width + width / 2, y + i * height + height / 2 - DrawUtil.fontHeight / 2, 17);

          if (DrawUtil.rectsOverlap(touch.pointerX, touch.pointerY, 1, 1, x + j * width, y + i * height, width, height)) {
            // Digit keys 1–9 stand for shortcut slots (row*3 + column). Holding one of types
            // 179–182 moves the character through Npc.gold; releasing any other sends its digit
            // key.
            if (i < 3) {
              int type = GameConst.skillMapB[GameConst.pageIndex][(i * 3 + j)];

              if (touch.touchState == 1)
                switch (type) {
                case 179:
                  Npc.gold = -1;
                  break;
                case 180:
                  Npc.gold = -2;
                  break;
                case 181:
                  Npc.gold = -3;
                  break;
                case 182:
                  Npc.gold = -4;
                  break;
                }
              else if (touch.touchState == 2)
              {
                Npc.gold = 0;

                touch.touchState = 0;
                if ((type != 179) && (type != 180) && (type != 181) && (type != 182))
                {
                  menuKey = (49 + i * 3 + j);
                }
              }
            }
            else if (i == 3) {
              // The bottom row sends '*', '0' or '#' on release.
              if (touch.touchState == 2) {
                touch.touchState = 0;
                if (j == 0)
                  menuKey = 42;
                else if (j == 1)
                  menuKey = 48;
                else if (j == 2) {
                  menuKey = 35;
                }
              }
            }
          }
        }
      }

      int rightX = x + 1 + 3 * width;
      g.drawRoundRect(rightX, tkeysY, DrawUtil.screenWidth - rightX - 2, startHeight - 2, 6, 6);

      g.drawString("R", rightX + (DrawUtil.screenWidth - rightX) / 2, tkeysY + startHeight / 2 - DrawUtil.fontHeight / 2, 17);

      if ((DrawUtil.rectsOverlap(touch.pointerX, touch.pointerY, 1, 1, rightX, tkeysY, DrawUtil.screenWidth - rightX, startHeight)) &&
        (touch.touchState == 2)) {
        touch.touchState = 0;
        menuKey = -7;
      }
    }
    else if (keypadMode == 2) {
      // Arrow triangle half-sizes are capped so an arrow fits inside its cell. Example: w1 48 and
      // h1 25 give 9 and 6, and neither cap applies.
      width = w1 / 5;
      height = h1 / 4;

      if (width * 2 >= h1 - 2) {
        width = (h1 - 2) / 2;
      }
      if (height * 2 >= w1 - 2) {
        height = (w1 - 2) / 2;
      }

      // Mode 2 layout: row 0 holds L * (blank) # R, the centre column holds up, OK and down
      // arrows, rows 1–3 hold digits, with left and right arrows beside OK.
      int cnt = 0;
      for (int i = 0; i < 4; i++) {
        for (int j = 0; j < 5; j++) {
          g.drawRoundRect(tkeysX + 1 + j * w1, tkeysY + i * h1, w1 - 2, h1 - 2, 6, 6);

          x = tkeysX + j * w1 + w1 / 2;
          y = tkeysY + i * h1 + h1 / 2;
          if (i == 0) {
            if (j == 0)
              c = "L";
            else if (j == 1)
              c = "*";
            else if (j == 2)
              c = "";
            else if (j == 3)
              c = "#";
            else if (j == 4)
              c = "R";
          }
          else if (i == 1) {
            if (j == 0)
              c = "1";
            else if (j == 1)
              c = "2";
            else if (j == 3)
              c = "3";
            else if (j == 4)
              c = "4";
            else {
              c = "";
              g.fillTriangle(x - width, y + height, x, y - height, x + width, y + height);
            }
          } else if (i == 2) {
            if (j == 0)
              c = "5";
            else if (j == 2)
              c = "OK";
            else if (j == 4)
              c = "6";
            else {
              c = "";
              if (j == 1)
                g.fillTriangle(x - height, y, x + height, y - width, x + height, y + width);
              else if (j == 3)
                g.fillTriangle(x - height, y - width, x + height, y, x - height, y + width);
            }
          }
          else if (i == 3) {
            if (j == 0)
              c = "7";
            else if (j == 1)
              c = "8";
            else if (j == 3)
              c = "9";
            else if (j == 4)
              c = "0";
            else {
              c = "";
              g.fillTriangle(x - width, y - height, x, y + height, x + width, y - height);
            }
          }

          if (!c.equals("")) {
            g.drawString(c, x, y - DrawUtil.fontHeight / 2, 17);
          }
          // In mode 2, digits 1–9 map to slot n-1 like mode 1, and '0' sends 48 on release.
          if (DrawUtil.rectsOverlap(touch.pointerX, touch.pointerY, 1, 1, tkeysX + j * w1, tkeysY + i * h1, w1, h1)) {
            if ((c != "") && (DrawUtil.isNumeric(c))) {
              int n = Integer.parseInt(c);
              if (n > 0) {
                int ns = GameConst.skillMapB[GameConst.pageIndex][(n - 1)];

                if (touch.touchState == 1)
                  switch (ns) {
                  case 179:
                    Npc.gold = -1;
                    break;
                  case 180:
                    Npc.gold = -2;
                    break;
                  case 181:
                    Npc.gold = -3;
                    break;
                  case 182:
                    Npc.gold = -4;
                    break;
                  }
                else if (touch.touchState == 2)
                {
                  Npc.gold = 0;

                  touch.touchState = 0;
                  if ((ns != 179) && (ns != 180) && (ns != 181) && (ns != 182))
                  {
                    menuKey = (49 + (n - 1));
                  }
                }
              } else if ((n == 0) &&
                (touch.touchState == 2)) {
                touch.touchState = 0;
                menuKey = 48;
              }
            }
            else {
              // Cells 7, 11, 13 and 17 are the up, left, right and down arrows. Holding one calls
              // keyPressed with its code, which on the base frame starts movement through
              // Npc.gold. Releasing calls keyReleased, which stops it.
              cnt = i * 5 + j;

              if (touch.touchState == 1)
              {
                switch (cnt) {
                case 7:
                  menuKey = -1;
                  break;
                case 11:
                  menuKey = -3;
                  break;
                case 13:
                  menuKey = -4;
                  break;
                case 17:
                  menuKey = -2;
                }

                if (menuKey != 0) {
                  keyPressed(menuKey);
                }
              }
              else if (touch.touchState == 2) {
                touch.touchState = 0;
                // Releasing a labelled key sends select, left or right soft key, '*' or '#'.
                if (c.equals("OK")) {
                  menuKey = -5;
                } else if (c.equals("L")) {
                  menuKey = -6;
                } else if (c.equals("R")) {
                  menuKey = -7;
                } else if (c.equals("*")) {
                  menuKey = 42;
                } else if (c.equals("#")) {
                  menuKey = 35;
                }

                if ((cnt == 7) || (cnt == 11) || (cnt == 13) || (cnt == 17))
                {
                  keyReleased(menuKey);
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Fills a rectangle with tileImage repeated, or with the tier's background colour when there is
   * no image. The clip stays on the rectangle unless pop is true.
   */
  private static void drawFrame(Graphics g, int startX, int startY, int width, int height, boolean pop)
  {
    g.setClip(startX, startY, width, height);

    if (tileImage == null) {
      g.setColor(GameConst.colorTable[GameConst.taskTier][2]);

      g.fillRect(startX, startY, width, height);
    } else {
      int imgWidth = tileImage.getWidth();
      int imgHeight = tileImage.getHeight();

      // The tile count rounds up. Example: 240 px of 32 px tiles gives 7 full tiles plus one
      // partial, so 8.
      int vcount = height / imgHeight + (height % imgHeight == 0 ? 0 : 1);

      int hcount = width / imgWidth + (width % imgWidth == 0 ? 0 : 1);

      for (int v = 0; v < vcount; v++) {
        for (int h = 0; h < hcount; h++) {
          g.drawImage(tileImage, startX + h * imgWidth, startY + v * imgHeight, 0);
        }
      }
    }

    if (pop)
      g.setClip(0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);
  }

  /**
   * Shows the chat alert panel above the bottom UI while DrawUtil.hasAlert is set and the alert
   * panel has lines.
   */
  private static void drawDialogPanel(Graphics g, Panel p, int bottomHeight)
  {
    if ((GameConst.modeNormal > 0) && (!p.lines.isEmpty()) && (DrawUtil.hasAlert)) {
      int h = p.viewHeight;

      // Fewer lines than modeNormal shrink the panel to its content.
      if (p.lines.size() < GameConst.modeNormal) {
        h = p.lines.size() * Panel.lineHeight;
      }

      // The display timer runs only while every line fits, so an alert with more lines than
      // modeNormal is not timed out here.
      if ((p.lines.size() <= GameConst.modeNormal) && (p.ticks < 50)) {
        p.ticks += 1;
      }

      // The panel is placed just above the 22 px hotbar and the keypad height.
      p.posY = (DrawUtil.screenHeight - 22 - h - bottomHeight);

      drawFrame(g, p.posX, p.posY, p.width, h, false);

      p.paint(g, false);
      g.setClip(0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);

      // Hide the alert after it has been shown for 50 frames
      if (p.ticks >= 50) {
        p.scrollPixel = 0;
        p.reset();
        DrawUtil.hasAlert = false;
        p.ticks = 0;
        p.cursor = 0;
      }
    }
  }

  /**
   * Draws and updates one world frame for the given frame's touch state. allDraw false keeps map
   * and actor updates running without drawing the map, actors or HUD.
   */
  public final void drawGameScreen(Graphics g, GameCore touch, TileMap map, boolean allDraw)
  {
    g.setClip(0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);

    // When the camera has moved, mapDirty is set so the visible sprite list is rebuilt below.
    if ((DrawUtil.viewportLeft != DrawUtil.cameraX) || (DrawUtil.viewportTop != DrawUtil.cameraY))
    {
      mapDirty = true;

      DrawUtil.viewportLeft = DrawUtil.cameraX;
      DrawUtil.viewportTop = DrawUtil.cameraY;
    }

    String p_MapName = "";
    int p_nRx = 0;
    int p_nRy = 0;

    // The map is drawn into the off-screen buffer and then copied to the screen. Each warp with a
    // level above 0 that is on screen gets a marker, and its name is remembered for drawing after
    // the actors.
    if (allDraw) {
      TileMap.drawScrollingMap(mapGraphics, map, DrawUtil.cameraX, DrawUtil.cameraY);

      TileMap.drawTiledImage(g, mapImage, 0, 0, DrawUtil.cameraX, DrawUtil.cameraY);

      for (int i = 0; i < map.warpIds.length; i++) {
        if (map.warpLevels[i] > 0)
        {
          int[] coord = map.cellToPixel(map.warpIds[i]);
          int wx = 0 + coord[0] - DrawUtil.cameraX;
          int wy = 50 + coord[1] + 8 - DrawUtil.cameraY;

          if (DrawUtil.rectsOverlap(wx - 18, wy - 12, 36, 24, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight)) {
            SpriteRenderer.paintActionState(g, 4, Effects.cmdTemplateAF[0], -1, -1, Effects.cmdTemplateAF, null, wx, wy, 0, 0, true, (byte)1);

            p_MapName = map.warpNames[i];
            p_nRx = wx;
            p_nRy = wy;
          }
        }
      }
    } else {
      // Resetting the map cache forces a full redraw the next time allDraw is true.
      TileMap.cacheX = -1;
      TileMap.cacheY = -1;
    }
    // Runs before the items and actors are drawn, which use the rebuilt visible sprite list.
    if (mapDirty) {
      map.rebuildVisible(DrawUtil.cameraX, DrawUtil.cameraY, DrawUtil.screenWidth, DrawUtil.screenHeight);
    }

    if (allDraw) {
      drawMapItems(g, DrawUtil.cameraX, DrawUtil.cameraY, map);
      drawActors(g, touch, map);

      if (!p_MapName.equals("")) {
        DrawUtil.drawOutlinedString(g, p_MapName, p_nRx, p_nRy - 30, 33, 16776960);
      }

      drawTopBar(g, touch);
    } else {
      // Without full drawing, inactive monsters whose sprite has bit 4 set become active.
      for (int i = 0; i < map.monsters.size(); i++) {
        Unit unit = (Unit)map.monsters.elementAt(i);
        if ((!unit.active) && ((unit.sprite.maxMana & 0x4) == 4)) {
          unit.active = true;
        }
      }

    }

    // The cast bar fills 60 px over 40 paints: frameCounter 20 gives 30 px. It is hidden once
    // frameCounter reaches 40.
    if (DrawUtil.showCastBar) {
      DrawUtil.drawProgressBar(g, 0 + Npc.session.cooldownTimer - DrawUtil.cameraX - 30, 50 + Npc.session.delayTicks - DrawUtil.cameraY, (int)frameCounter * 60 / 40, 60, 2);

      if (frameCounter >= 40L) {
        DrawUtil.showCastBar = false;
      }
    }

    // A tap on the 40x16 toggle at (0,25) advances keypadMode, kept within three modes by
    // DrawUtil.wrapIndex.
    if ((touch.touchState == 2) && (DrawUtil.rectsOverlap(touch.pointerX, touch.pointerY, 1, 1, 0, 25, 40, 16)))
    {
      keypadMode += 1;
      keypadMode = DrawUtil.wrapIndex(keypadMode, 3);

      touch.touchState = 0;
    }

    // Cleared after this frame's rebuild; the path step below may set it again for the next frame.
    mapDirty = false;

    if (allDraw) {
      handleMapClick(touch, Npc.session, map);
    }

    // While the player has path steps, movement is applied and the map is marked for rebuilding.
    if (!Npc.session.effects.isEmpty()) {
      ActorController.updateActorMovement(Npc.session, map);

      mapDirty = true;
    }

    // Key and touch movement applies only on the base frame, when the player has no animation
    // frames queued, and when the player is visible or not hidden.
    if ((GameConst.mainGame.kind == 0) && (Npc.session.nearby.isEmpty()) && ((Npc.session.visible) || (!Npc.session.hidden))) {
      ActorController.moveToward(Npc.gold, Npc.session, map);
    }

    DrawUtil.updateCamera(Npc.session.cooldownTimer, Npc.session.delayTicks, map);

    // A held movement slot (-1..-4) cancels everything automatic: a dead team 2 target,
    // auto-attack, queued states, the path, a pending warp, hiding (reported with message 23) and
    // the target lock.
    if ((Npc.gold == -1) || (Npc.gold == -2) || (Npc.gold == -3) || (Npc.gold == -4)) {
      if ((Npc.session.owner != null) && (Npc.session.owner.team == 2) && (Npc.session.owner.maxHitPoints == 0)) {
        Npc.session.owner.hasTarget = false;
        Npc.session.owner = null;
      }

      GameConst.autoAttack = false;
      GameConst.stateStack.removeAllElements();

      Npc.session.effects.removeAllElements();

      TileMap.pendingWarp[0] = 0;

      if (Npc.session.hidden) {
        Npc.session.hidden = false;
        postMessage(null, 23);
      }
      ActorController.targetLocked = false;
    }

    // Party members follow the leader's recent positions, kept in the 13-entry trail, which is
    // shifted only when the leader has moved.
    if (followTarget != null) {
      // Keep a trail of the leader's positions for team members to follow
      if ((slotX[0] != followTarget.cooldownTimer) || (slotY[0] != followTarget.delayTicks)) {
        for (int i = slotX.length - 1; i >= 1; i--) {
          slotX[i] = slotX[(i - 1)];
          slotY[i] = slotY[(i - 1)];
        }

        slotX[0] = followTarget.cooldownTimer;
        slotY[0] = followTarget.delayTicks;
      }

      // Members take trail entries 2, 4, 6 …, or 4, 8, … when the player is visible and not the
      // leader. Example with step 2: the sixth member uses entry 12, and a seventh (14, past the
      // end) goes straight to the leader's position.
      int start = 2;

      if ((Npc.session.visible) && (!Npc.session.isLeader))
      {
        start = 4;
      }
      int vx = followTarget.cooldownTimer;
      int vy = followTarget.delayTicks;
      for (int i = 0; i < nearbyNpcs.size(); i++) {
        Npc nui = (Npc)nearbyNpcs.elementAt(i);
        int index = nui.npcId;
        Object obj = ActorController.pathService.get(new Integer(index));

        GameUnit temp_unit = new GameUnit();
        temp_unit.index = nui.npcId;

        // Other members are steered only when their unit is found in pathService and still in
        // actorList. The player's own entry (or -1) uses Npc.session.
        if ((index != player.npcId) && (index != -1)) {
          if ((obj == null) || (!ActorController.actorList.contains(temp_unit)))
          {
            continue;
          }
          temp_unit = (GameUnit)obj;
        }
        else {
          temp_unit = Npc.session;
        }
        // Only units with visible false and hidden true are steered.
        if ((temp_unit.visible) || (!temp_unit.hidden))
        {
          continue;
        }
        // Trail entries still at -1 have not been filled yet, so the leader's current position is
        // used instead.
        if ((start < slotX.length) && (slotX[start] != -1) && (slotY[start] != -1)) {
          ActorController.updateCameraTarget(temp_unit, slotX[start], slotY[start], map);
        } else {
          ActorController.updateCameraTarget(temp_unit, vx, vy, map);
        }

        if ((Npc.session.visible) && (!Npc.session.isLeader))
          start += 4;
        else {
          start += 2;
        }
        // When the player is steered, the camera target is pointed at the player's position.
        if ((index == player.npcId) || (index == -1)) {
          ActorController.targetX = Npc.session.cooldownTimer;
          ActorController.targetY = Npc.session.delayTicks;
        }
      }
    }

    map.checkWarps();

    if (allDraw) {
      // Weather changes every 3000 ticks (at least 300 s): phase 2 rain, phase 0 snow, phase 1
      // clear. Nothing is drawn unless option 4 is on.
      if ((m_GameTime / 3000L % 3L == 2L) && (optionFlags[4])) {
        overlayLayer.drawRain(g);
      }

      if ((m_GameTime / 3000L % 3L == 0L) && (optionFlags[4]))
        overlayLayer.drawSnow(g);
    }
  }

  /**
   * For each visible actor, finds the visible map sprite it must be drawn after. This is the last
   * sprite whose check returns flags[0] before a check with flags[1] false stops the scan. -1
   * means the actor goes behind every sprite.
   */
  private static byte[] buildActorIndexMap(int[] ids, TileMap map)
  {
    byte[] order = new byte[ids.length];
    for (int i = 0; i < ids.length; i++) {
      int index = -1;
      for (int j = 0; j < map.visibleSprites.size(); j++) {
        int[] position = (int[])map.visibleSprites.elementAt(j);

        boolean[] flags = map.checkMoveAllowed((GameUnit)ActorController.visibleActors.elementAt(ids[i]), position);

        if (flags[0]) {
          index = j;
        }

        if (!flags[1]) {
          break;
        }
      }
      // The index is stored as a byte, so it only holds sprite positions up to 127.
      order[i] = (byte)index;
    }

    return order;
  }

  /**
   * Draws one visible actor and handles taps on it. A press selects it as the target, and a second
   * press on the current target sends select (-5).
   */
  private static void drawActorAt(Graphics g, GameCore touch, int actorIdx)
  {
    GameUnit r_unit = (GameUnit)ActorController.visibleActors.elementAt(actorIdx);
    try {
      ActorController.drawActor(g, r_unit, 0 + r_unit.cooldownTimer - DrawUtil.cameraX, 50 + r_unit.delayTicks - DrawUtil.cameraY, 0, 0, true, r_unit.skillLevel);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    // Active monsters on the map are drawn but cannot be selected.
    if ((r_unit.team == 1) && (TileMap.findMonsterById(r_unit.index).active))
    {
      return;
    }

    // Touches count only inside the play area (from y 24, above the bottom UI and keypad) and
    // inside a 20x40 box standing on the actor's feet. They are ignored while a dialog is open or
    // on frames other than the base frame.
    if ((!DrawUtil.rectsOverlap(touch.pointerX, touch.pointerY, 1, 1, 0, 24, DrawUtil.screenWidth, DrawUtil.screenHeight - 48 - panelHeight)) || (dialogOpen) || (touch.kind != 0) || (!DrawUtil.rectsOverlap(touch.pointerX, touch.pointerY, 1, 1, 0 + r_unit.cooldownTimer - 10 - DrawUtil.cameraX, 50 + r_unit.delayTicks - 40 - DrawUtil.cameraY, 20, 40)))
    {
      return;
    }

    if (touch.touchState == 1)
    {
      touch.touchState = 0;

      // The previous target is kept in DrawUtil.currentTarget so its highlight can be cleared and
      // a repeat tap detected.
      DrawUtil.currentTarget = Npc.session.owner;
      Npc.session.owner = r_unit;
      Npc.session.owner.hasTarget = true;

      ActorController.visibleActors.indexOf(r_unit);

      if ((DrawUtil.currentTarget != null) && (DrawUtil.currentTarget != Npc.session.owner)) {
        DrawUtil.currentTarget.hasTarget = false;
      }

      // The player turns toward the new target.
      ActorController.faceTarget(Npc.session);

      // Tapping the already selected unit confirms it
      if ((DrawUtil.currentTarget != null) && (DrawUtil.currentTarget == Npc.session.owner))
        menuKey = -5;
    }
    else if (GameConst.mainGame.touchState == 2) {
      // A release over an actor is consumed so the map click handler, which runs later in the
      // frame, does not also walk there.
      touch.touchState = 0;
    }
  }

  /**
   * Draws actors and map sprites in painter's order. Actors with no covering sprite come first,
   * then each sprite followed by the actors assigned to it.
   */
  private void drawActors(Graphics g, GameCore touch, TileMap map)
  {
    // ActorController moves every actor for this frame and returns indexes into visibleActors for
    // the ones to draw.
    int[] point = ActorController.updateAllActors(Npc.session, map, map.npcs, map.monsters);

    byte[] objIdx = buildActorIndexMap(point, map);

    for (int i = 0; i < point.length; i++) {
      if (objIdx[i] == -1)
      {
        drawActorAt(g, touch, point[i]);
      }
    }
    for (int i = 0; i < map.visibleSprites.size(); i++) {
      map.drawSprite(g, (int[])map.visibleSprites.elementAt(i));

      for (int j = 0; j < point.length; j++)
        if (objIdx[j] == i)
        {
          drawActorAt(g, touch, point[j]);
        }
    }
  }

  /**
   * Returns the message for the first status bit that blocks tap-to-walk, checked as 0x400, then
   * 0x200, then 0x4. An empty string means walking is allowed.
   */
  public static String getStatusText()
  {
    if ((Npc.session.maxMana & 0x400) == 1024)
      return "B\u1ea1n \u0111ang \u1edf trong tr\u1ea1ng th\u00e1i t\u1ed1t nh\u1ea5t.^^";
    if ((Npc.session.maxMana & 0x200) == 512)
      return "B\u1ea1n \u0111ang \u1edf trong tr\u1ea1ng th\u00e1i ch\u00f3ng m\u1eb7t!";
    if ((Npc.session.maxMana & 0x4) == 4) {
      return "V\u1ec1 th\u00e0nh d\u01b0\u1ee1ng s\u1ee9c.=.=";
    }

    return "";
  }

  /**
   * Turns a finished tap on open map into a walk. It places the cursor marker and runs the path
   * search from the player's cell to the tapped cell.
   */
  private static void handleMapClick(GameCore touch, GameUnit unit, TileMap map)
  {
    // Map taps are consumed without walking while a dialog is open, on other frames, or while a
    // movement key or slot is held (Npc.gold not 0).
    if ((dialogOpen) || (GameConst.mainGame.kind != 0) || (Npc.gold != 0))
    {
      touch.touchState = 0; return;
    }

    // The party list column (60 px from y 24) swallows taps so they don't become walks.
    if (DrawUtil.rectsOverlap(touch.pointerX, touch.pointerY, 1, 1, 0, 24, 60, nearbyNpcs.size() * (20 + DrawUtil.fontHeight)))
    {
      touch.touchState = 0; return;
    }

    if (touch.touchState == 2) {
      // The walkable area ends 58 px plus the keypad height above the bottom; releases below it
      // are only consumed.
      if (DrawUtil.rectsOverlap(touch.pointerX, touch.pointerY, 1, 1, 0, 24, DrawUtil.screenWidth, DrawUtil.screenHeight - 58 - panelHeight)) {
        GameConst.autoAttack = false;
        if ((Npc.session.owner != null) && (Npc.session.owner.team == 2) && (Npc.session.owner.maxHitPoints == 0)) {
          Npc.session.owner.hasTarget = false;
          Npc.session.owner = null;
        }
        // A blocking status shows its message in red and stops the walk.
        String status = getStatusText();

        if (!status.equals("")) {
          noticePanel.appendLine(status, 16711680);
          touch.touchState = 0;
          return;
        }

        if (Npc.session.hidden) {
          Npc.session.hidden = false;
          postMessage(null, 23);
        }

        ActorController.targetLocked = false;

        TileMap.pendingWarp[0] = 0;

        // The cursor marker goes to the tap point in world coordinates and gets two animation
        // frames.
        cursorUnit.cooldownTimer = (touch.pointerX + DrawUtil.cameraX);
        cursorUnit.delayTicks = (touch.pointerY + DrawUtil.cameraY);

        cursorUnit.nearby.addElement(new byte[] { 111, 0, 0, 0 });
        cursorUnit.nearby.addElement(new byte[] { 111, 0, 0, 0 });

        // The map is drawn 50 px lower, so that offset is removed before converting to an
        // isometric cell.
        int tx = map.isoToCellX(DrawUtil.cameraX + touch.pointerX - 0, DrawUtil.cameraY + touch.pointerY - 50);
        int ty = map.isoToCellY(DrawUtil.cameraX + touch.pointerX - 0, DrawUtil.cameraY + touch.pointerY - 50);

        short sCellIdx = map.cellIndex(unit.cooldownTimer, unit.delayTicks);

        // Only an open target cell starts a search, and the steps are written into the player's
        // effects queue. The target index is tx*mapWidth+ty, the layout GridPathFinder expects
        // here.
        if (GridPathFinder.isOpenCell(tx, ty)) {
          int targetCell = tx * map.mapWidth + ty;
          GridPathFinder.targetIndex = (short)targetCell;
          GridPathFinder.searchPath(sCellIdx, targetCell, unit.effects);
        }
      }
      // Every finished tap is consumed here, even when it fell outside the walkable area.
      touch.touchState = 0;
    }
  }

  /**
   * Runs before handleDialogKey each tick. It exposes m_Key through touchState.key and sends at
   * most one menu key to ActionDispatcher.
   */
  private static void handleInput()
  {
    if (pauseFlag)
      return;
    touchState.key = m_Key;
    if (GameConst.mainGame == null)
      return;
    if (menuKey == 0)
      return;

    ActionDispatcher.dispatch(menuKey);

    menuKey = 0;
  }

  /**
   * Answers the dialog at the head of dialogQueue using one key per tick. When the queue is empty
   * or a prompt is already showing, it runs the pending-prompt flow instead.
   */
  private synchronized void handleDialogKey(int keyCode)
  {
    if ((!dialogQueue.isEmpty()) && (!dialogBusy)) {
      Entry e = (Entry)dialogQueue.firstElement();

      int id = e.category;
      int dv = e.number;
      int sv = e.extra;

      byte pType = e.flag;
      // The first tick opens the dialog and loads its text into the right panel; keys are handled
      // from the next tick. An entry with empty text is discarded.
      if (!dialogOpen) {
        String dc = e.label;

        if (dc.equals("")) {
          dialogQueue.removeElementAt(0);

          dialogOpen = false;
          return;
        }

        dialogOpen = true;

        if ((pType == 0) || (pType > 100)) {
          mainPanel.setMessage(dc);
          return;
        }
        dialogPanel.setMessage(dc);
        return;
      }
      // Dialog 16 is removed as soon as bit 4 of maxMana is clear; the key below is still handled
      // for this tick.
      if ((id == 16) && ((Npc.session.maxMana & 0x4) != 4)) {
        dialogQueue.removeElement(e);

        dialogOpen = false;
      }

      switch (keyCode)
      {
      // Clear or left: in code-entry dialogs it deletes the last digit and rewrites the input
      // line, which sits second from the end of the panel. In plain dialogs (type 0) it scrolls
      // up.
      case -8:
      case -3:
        if (pType > 100) {
          if (!inputText.equals("")) {
            inputText = inputText.substring(0, inputText.length() - 1);

            mainPanel.lines.setElementAt(new StringBuffer().append("<\u8f93\u5165\u6587\u5b57").append(inputText).append(">").toString(), mainPanel.lines.size() - 2);
            return;
          }
          break;
        }
        if (pType == 0) {
          mainPanel.moveUpInItem();
          return;
        }
        break;
      case -6:
      case -5:
        // Accept. In code-entry dialogs the input must equal npcId % 10000 as a decimal string.
        // Example: npcId 123456 needs "3456", and then [dv, level, 1] is sent under the dialog id.
        if (pType > 100) {
          codeRequired = false;

          if (inputText.equals(String.valueOf(player.npcId % 10000))) {
            dialogQueue.removeElement(e);

            dialogOpen = false;

            postAction(new int[] { dv, e.level, 1 }, id);

            inputText = "";
            return;
          }
          noticePanel.appendLine("\u9a8c\u8bc1\u7801\u9519\u8bef\uff01", 16711680);
          return;
        }
        // Dialog 92 sends the typed text itself, and only when it is not empty.
        if (id == 92) {
          if (inputText.length() > 0) {
            confirmFlag = false;

            dialogQueue.removeElement(e);

            dialogOpen = false;

            postAction(inputText, id);

            inputText = "";
          }
          return;
        }

        // Single-answer dialogs are removed and then handled by id. Ids without a case post [dv,
        // 0] under their own id.
        if (sv == 1) {
          int i = 0;

          if (i > sv) {
            return;
          }

          dialogQueue.removeElement(e);

          dialogOpen = false;

          int data = e.level;
          String text = e.text;

          e = null;

          if (id == 105) {
            MusicPlayer.sendSms(playerName, playerPass);

            return;
          }
          if (id == -101) {
            return;
          }

          if (id == 110) {
            try {
              midlet.platformRequest(wapUrl);
              return;
            }
            catch (ConnectionNotFoundException localConnectionNotFoundException)
            {
              return;
            }
          }
          if (id == 111) {
            ActionDispatcher.handleAction(197, new Object[] { new Integer(dv), wapUrl });

            return;
          }
          if (id == 111) {
            postAction(new Object[] { new Integer(dv), Npc.lastSender, "", "", new Integer(60) }, 111);

            return;
          }
          if (id == 113) {
            ActionDispatcher.handleAction(196, null);

            return;
          }
          // Builds a Buddy from the stored number, level and text and sends it directly as request
          // 24.
          if (id == 24) {
            Buddy temp_player = new Buddy(dv);
            temp_player.relation = ((byte)data);
            temp_player.nick = text;
            channel.sendRequest(temp_player, 24);

            return;
          }
          // Sends the request and switches map locally at once, using dv as the map and the
          // level's low byte as the second argument.
          if (id == 82) {
            postAction(new int[] { dv, data }, 82);

            TileMap.switchMap((short)dv, (short)(byte)data);
            return;
          }
          if (id == 51) {
            pendingAction.requestCancel();
            pendingAction = null;

            return;
          }
          // Dialogs -13 and -14 leave the switch without sending anything.
          if ((id == -13) || (id == -14))
          {
            break;
          }

          if (id == -15) {
            return;
          }
          // Removing quest dv sets its state to 2 and relabels the current frame's button.
          if (id == 1001) {
            Quest q = Quest.findById((short)dv);

            Quest.updateState(q, 2, (short)0);
            GameConst.mainGame.buttonLabels[1] = "\u0110\u00e3 b\u1ecb x\u00f3a nhi\u1ec7m v\u1ee5";

            return;
          }
          if (id == 1002) {
            GameItem.findByKind((byte)dv).requestUse();
            return;
          }

          if (id == 1147) {
            ActionDispatcher.equipItem();
            ActionDispatcher.resolveAction();

            return;
          }
          if (id == 1247) {
            ActionDispatcher.enqueueItem(dv);

            return;
          }
          if (id == 1248) {
            int[] temp = new int[6];
            temp[0] = 11;
            postAction(temp, 129);

            return;
          }
          if (id == 129) {
            int[] temp = new int[6];
            temp[0] = 3;
            temp[1] = data;
            temp[2] = dv;
            postAction(temp, 129);

            return;
          }
          if (id == 3) {
            postAction(new int[] { dv, data }, 3);

            return;
          }

          postAction(new int[] { dv, 0 }, id);
        }
        // Confirming dialog -200 with an accept key stores 2 in savedCount.
        if (id == -200) {
          savedCount = 2;
        }
        // Dialogs queued with option count -1 (a single back button) fall through to the cancel
        // branch, so accepting them behaves like cancel.
        if (sv != -1) return;
      // Cancel. In code-entry dialogs it clears codeRequired.
      case -7:
        if (pType > 100) {
          codeRequired = false;
        }

        if (id == -200) {
          savedCount = 2;
          dialogQueue.removeElement(e);
          dialogOpen = false;
          return;
        }
        // Numbered-choice dialogs (more than one option) ignore cancel and must be answered with a
        // digit.
        if ((sv > 1) && (pType <= 100)) {
          return;
        }

        // From here on, cancel closes the dialog, and some ids trigger a state change.
        dialogQueue.removeElement(e);

        dialogOpen = false;

        // -10 enters the world at the ready step; -101 either resolves a pending action inside
        // menu 191 opened from 31, or returns to the menu; -11 and -9 return to the menu.
        if (id == -10) {
          gameState = 4;
          loadStep = 2;
          NetworkThread2.userId = 0;

          return;
        }
        if (id == -101) {
          if ((GameConst.mainGame.kind == 191) &&
            (GameConst.mainGame.parent.kind == 31)) {
            ActionDispatcher.resolveAction();

            return;
          }

          gameState = 1;
          GameConst.mainGame = ActionDispatcher.newState(null, null, 186);
          ActionDispatcher.openMenu(186);

          return;
        }

        if ((id == -11) || (id == -9)) {
          gameState = 1;
          GameConst.mainGame = ActionDispatcher.newState(null, null, 186);
          ActionDispatcher.openMenu(186);

          return;
        }
        // -100 ends the run loop; -17 and -13 also open the download link after shutdown.
        if (id == -100) {
          running = false;

          return;
        }
        if ((id == -17) || (id == -13)) {
          running = false;
          openDownloadUrl = true;
          return;
        }
        break;
      // Down scrolls only plain dialogs.
      case -4:
        if (pType == 0) {
          mainPanel.moveDownInItem();
        }
        break;
      // Up and down move the selection in the panel that shows this dialog type.
      case -2:
        if ((pType != 0) && (pType <= 100)) {
          dialogPanel.selectNext();
          return;
        }
        mainPanel.selectNext();
        return;
      case -1:
        if ((pType != 0) && (pType <= 100)) {
          dialogPanel.selectPrevious();
          return;
        }
        mainPanel.selectPrevious();
        return;
      // Digit keys: code-entry dialogs append up to 8 digits and redraw the input line.
      case 48:
      case 49:
      case 50:
      case 51:
      case 52:
      case 53:
      case 54:
      case 55:
      case 56:
      case 57:
        if (pType > 100) {
          if (inputText.length() < 8) {
            inputText = new StringBuffer().append(inputText).append(keyCode - 48).toString();
          }
          mainPanel.lines.setElementAt(new StringBuffer().append("<\u8f93\u5165\u6587\u5b57").append(inputText).append(">").toString(), mainPanel.lines.size() - 2);

          return;
        }

        // Numbered choices take a digit from 1 to the option count. Example: with 3 options, '2'
        // sends [dv, 2], while '5' and '0' are ignored.
        if ((dv > 0) && (sv > 1)) {
          byte i = (byte)(keyCode - 48);

          if ((i <= sv) && (i != 0)) {
            // Choice 1 of dialog 120 turns the same entry into a code-entry dialog (flag 120 is
            // above 100). The panel is rebuilt with the code, an empty input line and OK/back
            // buttons, and the entry stays queued.
            if (id == 120) {
              if (i == 1) {
                // Ask for the verification code before confirming
                e.flag = 120;
                inputText = "";
                codeRequired = true;

                mainPanel.setMessage("\u4e8c\u6b21\u786e\uff01");
                mainPanel.setText(new StringBuffer().append("\u9a8c\u8bc1\u7801  ").append(player.npcId % 10000).toString());
                mainPanel.setText(new StringBuffer().append("<\u8f93\u5165\u6587\u5b57").append(inputText).append(">").toString());
                mainPanel.setText(new StringBuffer().append("<\u786e\u5b9aOK><\u5b9a\u4f4d").append(mainPanel.width - 10 - DrawUtil.font.stringWidth("Quay l\u1ea1i")).append("><\u786e\u5b9aQuay l\u1ea1i>").toString());
                break;
              }
              // Other choices of dialog 120 send [dv, level, 2] without asking for a code.
              dialogQueue.removeElement(e);

              dialogOpen = false;

              postAction(new int[] { dv, e.level, 2 }, id);
              return;
            }
            // Dialog 147 sends [level, dv, choice].
            if (id == 147) {
              dialogQueue.removeElement(e);

              dialogOpen = false;

              postAction(new int[] { e.level, dv, i }, id);
              return;
            }
            // Dialog -102 only acts on choice 2, which resolves the pending action.
            if (id == -102) {
              dialogQueue.removeElement(e);

              dialogOpen = false;

              if (i == 2) {
                ActionDispatcher.resolveAction();
              }
              return;
            }
            dialogQueue.removeElement(e);

            dialogOpen = false;

            // Dialog -200 stores the chosen number plus one in savedCount instead of sending.
            if (id == -200) {
              savedCount = (i + 1);
              return;
            }
            postAction(new int[] { dv, i }, id);
          }
          return;
        }
        break;
      default:
        break;
      }
      return;
    }

    boolean p;
    // Pending prompts are asked one question at a time from pt.names. pt.flag is the current
    // question and counts collects the accepted keys.
    if (!pendingPrompts.isEmpty()) {
      SaveRecord pt = (SaveRecord)pendingPrompts.firstElement();

      // Prompts left unanswered for 30 seconds are sent as they are
      if (System.currentTimeMillis() - pt.loadTime > 30000L) {
        // A prompt left open for more than 30 seconds is sent with the answers collected so far.
        channel.enqueue(pt, 77);

        pendingPrompts.removeElement(pt);

        dialogOpen = false;

        return;
      }
      if (dialogOpen) {
        switch (keyCode)
        {
        case -6:
        case -5:
          // Accept copies the question's key into counts and falls through to the advance step.
          // Cancel only advances.
          pt.counts[pt.flag] = pt.keys[pt.flag];
        case -7:
          pt.flag += 1;
          // After the last question, flag is put back to the last index and the prompt is sent as
          // message 77. Example with 3 questions: flag 0, 1, 2, then 3 is reset to 2 and sent.
          if (pt.flag >= pt.keys.length) {
            pt.flag -= 1;
            channel.enqueue(pt, 77);

            pendingPrompts.removeElement(pt);
          }

          dialogOpen = false;
          break;
        default:
          break;
        }
        return;
      }
      // Shows the current question with the same two-button layout addDialog uses for option count
      // 1.
      mainPanel.setMessage(new StringBuffer().append(pt.names[pt.flag]).append("\r\n<\u786e\u5b9aL\u00e0><\u5b9a\u4f4d").append(mainPanel.width - 10 - DrawUtil.font.stringWidth("Kh\u00f4ng")).append("><\u786e\u5b9aKh\u00f4ng>").toString());

      dialogOpen = true;
      p = true;
    } else {
      p = false;
    }

    // dialogBusy reports whether a prompt is showing, so paint and keyPressed can use mainPanel,
    // and queued dialogs wait until the prompts are done.
    dialogBusy = p;
  }

  /**
   * One-time setup on first paint. It reads the build number, sets up layout and images, creates
   * the panels, works out a screen level from the width and builds the version label.
   */
  private void initialize()
  {
    try
    {
      // The resource holds a decimal number as text.
      DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("/vn.bin"));
      byte[] buf = new byte[128];
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      int len;
      while ((len = dis.read(buf, 0, 128)) != -1) {
        baos.write(buf, 0, len);
      }
      dis.close();

      // The last digit selects the purchase mode, the rest is the build id
      int temp = Integer.parseInt(new String(baos.toByteArray()), 10);

      // Example: 3041 gives build 304 and mode 1. Builds 1 and 304 set forumPromo, which picks the
      // promotion page opened on exit.
      forumPromo = (temp / 10 == 1) || (temp / 10 == 304);

      Tribe.label = new StringBuffer().append("").append(temp / 10).toString();

      // Modes 1 and 3 show paid content. Mode 2 shows it but turns off purchases.
      showPaid = (temp % 10 == 1) || (temp % 10 == 3);

      if (temp % 10 == 2) {
        showPaid = true;
        allowPurchase = false;
      }

      baos.close();
    }
    catch (IOException localIOException)
    {
    }

    DrawUtil.initLayout();

    TileMap.viewWidth = DrawUtil.screenWidth;
    TileMap.viewHeight = DrawUtil.screenHeight;

    // Screens narrower than 240 px get the small logo.
    logoImage = DrawUtil.loadImage(DrawUtil.screenWidth < 240 ? "/logos.h" : "/logob.h");

    overlayLayer = new RainSnowEffect(DrawUtil.screenWidth, DrawUtil.screenHeight);

    initGame();

    // mainPanel starts with the same 176-based centring that paint reapplies each frame.
    mainPanel = new Panel((DrawUtil.screenWidth - 176) / 2 + 5, (DrawUtil.screenHeight - 176) / 2, 162, 134);
    noticePanel = new Panel(0, 35, DrawUtil.screenWidth, 20);

    // dialogPanel fills the screen between the title row and the button row, with 9 px margins.
    dialogPanel = new Panel(10, 9 + DrawUtil.rowHeight + 7, DrawUtil.screenWidth - 23, DrawUtil.screenHeight - 18 - DrawUtil.rowHeight * 2 + 2 - 14);

    dialogPanel.maxItems = 128;

    // Only widths 176, 208, 240 and 320 get a level (1, 2, 10, 11); any other width leaves
    // screenLevel at its current value.
    if (DrawUtil.screenWidth == 176)
      screenLevel = 1;
    else if (DrawUtil.screenWidth == 208)
      screenLevel = 2;
    else if (DrawUtil.screenWidth == 240) {
      screenLevel = 10;
    }
    else if (DrawUtil.screenWidth == 320) {
      screenLevel = 11;
    }

    downloadUrl = "http://center.game.example:7000/qudao/0/xynokia.jar";

    // The final label is "13.<screen level>.<build>". Example: 240 px and 3041 give "13.10.304".
    Tribe.label = new StringBuffer().append("13.").append(screenLevel).append(".").append(Tribe.label).toString();
  }

  public static boolean showPaid = false;
  public static boolean allowPurchase = true;
  public static boolean platformMode = false;
  public static String[] serverUrls = new String[5];
  public static String[] serverLabels = new String[5];
  public static boolean promoEnabled = true;
  public static Vector keyQueue = new Vector();
  public static byte m_PublicData = 0;
  public static boolean shortcutsLoaded = false;
  public static String playerName = "";
  public static String playerPass = "";
  public static boolean forumPromo = false;
  public static String wapUrl = "http://wap.game.example";
  public static int savedCount = 0;
  public static String rechargeHint = "\u8bf7\u767b\u9646\u540e\u518d\u5bdf\u770b\u5145\u503c\u5e2e\u52a9";
  public static Friend pendingAction = null;
  public static Vector serverEntries = new Vector();
  public static Vector pendingList = new Vector();
  public static Vector noticeList = new Vector();
  public static long startTime = 0L;
  public static long lastActive = 0L;
  public static GameUnit followTarget = null;
  /**
   * Option indexes used here: 3 minimap, 4 weather overlay, 5 music; bits of the others are sent
   * to the server in message 100.
   */
  public static boolean[] optionFlags = new boolean[11];
  public static NetworkHandler config = new NetworkHandler();
  public static byte netMode;
  public static int serverIndex = 0;
  public static int lineIndex = 0;
  public static int areaIndex = 0;
  public static short selectedRole = 0;
  public static Panel mainPanel;
  /**
   * Entries are answered in order from the front by handleDialogKey; addDialog skips entries equal
   * to one already queued.
   */
  public static Vector dialogQueue = new Vector();
  public static Vector pendingPrompts = new Vector();
  public static Vector nearbyNpcs = new Vector(4);
  public static Panel noticePanel;
  public static Panel dialogPanel;
  public static boolean destroyed = false;
  public static PacketChannel channel;
  public static PacketChannel centerChannel;
  public static Vector eventQueue = new Vector(16);
  public static LruCache imageCache = new LruCache(63);
  /**
   * 0 loading, 1 menu, 4 world, 14 shutdown; other values show an error dialog.
   */
  public static int gameState = 0;
  /**
   * Shared by the loader (1, 1000–1010, 3) and the world entry (1 setup, 2 ready).
   */
  public static int loadStep = 1;
  public static String downloadUrl = "";
  public static boolean openDownloadUrl = false;
  public static boolean pauseFlag = false;
  public Image logoImage;
  public static Image tileImage;
  public static Image letterImage;
  public static EmojiPickerCanvas emojiPicker = new EmojiPickerCanvas();
  public static ChatInputForm inputForm = new ChatInputForm();
  public static Tribe midlet;
  public static Display display;
  public static Npc player = new Npc();
  /**
   * Last mapped key, read by the pause check and copied into Npc.gold.
   */
  public static int lastKey;
  public boolean running = true;
  public static long frameCounter = 0L;
  public static long m_GameTime = 0L;
  public static boolean dialogBusy;
  public static String inputText = "";
  /**
   * Key for the open dialog, consumed and cleared once per tick.
   */
  public static int m_Key;
  public static boolean keyLocked;
  public static boolean pointerDown;
  /**
   * Touch frame used while a dialog is open; the pointer callbacks write here instead of to the
   * current frame.
   */
  public static GameCore touchState = new GameCore();
  public static GameCore touchStateAlt = new GameCore();
  public LruCache downloadCache = new LruCache();
  public Hashtable pendingRequests = new Hashtable(4);
  public static MusicPlayer soundPlayer = new MusicPlayer();
  public static Graphics mapGraphics;
  public static Graphics tileGraphics;
  public static Graphics miniGraphics;
  public static int hoverIndex = -1;
  public static TileMap hudInfo;
  public static GameUnit cursorUnit;
  /**
   * True when the visible sprite list must be rebuilt before actors are drawn.
   */
  public static boolean mapDirty = true;
  public static Image mapImage;
  public static Image[] mapTiles;
  /**
   * 0 hidden, 1 digit pad, 2 d-pad layout; changed by tapping the toggle at (0,25).
   */
  public static int keypadMode;
  public static int panelHeight = 0;
  public static int slotScroll;
  /**
   * Cooldown pairs [current, total] in milliseconds, reduced each tick in the world and drawn by
   * drawRingGauge.
   */
  public static int[] cooldownA = { 2000, 2000 };
  public static int[] cooldownB = { 2000 * 3, 2000 * 3 };
  public static int[] cooldownC = { 2000 * 3, 2000 * 3 };
  /**
   * Trail of the leader's recent world positions, newest first; -1 marks entries not filled yet.
   */
  public static int[] slotX = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
  public static int[] slotY = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
  /**
   * Menu key sent to ActionDispatcher by the next handleInput; touches and keys both write it.
   */
  public static int menuKey;
  /**
   * True while a dialog or prompt is on screen; pointer and key input are then routed to the
   * dialog.
   */
  public static boolean dialogOpen;
  public static boolean codeRequired;
  public static boolean confirmFlag;
  public static boolean firstPaint = true;
  public static RainSnowEffect overlayLayer = null;
  public static int screenLevel;
  public static int guildRole;
  public static boolean phraseReady;
  public static int shopCategory;
  public static boolean hasPhone;
  public static Vector questCache = new Vector();
}
