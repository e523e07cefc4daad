/*
 * Runs the game's main screen: a full-screen canvas whose own thread (run) loops with each pass
 * lasting at least 100 ms, feeding buffered input to the current frame, stepping the modal dialog
 * and pickup-prompt queues, requesting a repaint and, in play, picking targets and ticking
 * cooldowns. paint does one-time setup on its first call and then draws by gameState: a staged
 * loader that advances one step per paint, the current ActionFrame, or the world with its HUD,
 * followed by any active dialog overlay. The key and pointer callbacks only record codes and
 * coordinates in static fields (pendingKey, pendingCommand, touchState), which run and the drawing
 * code consume and reset. Settings persist as eleven numbered records in one RecordStore, written
 * with DataOutputStream and a one-byte-length string format. Outgoing requests go through
 * queueData and sendData, which wrap a payload for eventBus under a command number.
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
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class GameCanvas extends FullCanvas implements Runnable {
    public Image logoImage;
    /**
     * Derived in initResources from the last digit of the number in /vn.bin: digits 1, 2 and 3 set
     * it, any other digit clears it.
     */
    public static boolean smsOnly = false;
    /**
     * Cleared only in initResources when the version's last digit is 2; every other digit leaves
     * it true.
     */
    public static boolean showAds = true;
    public static int spareInt = 0;
    public static boolean isPaused = false;
    public static boolean spareFlag = false;
    /**
     * Persisted as the last three strings of record 1; loadRecord and saveRecord move all three
     * together.
     */
    public static String[] serverNames = new String[3];
    public static String[] serverUrls = new String[3];

    /**
     * Read by run after its loop ends: when openPlatformUrl is false and this is true, a portal
     * page is requested after notifyDestroyed.
     */
    public static boolean openHomepageOnExit = true;
    public static Vector messageQueue = new Vector();
    public static byte pendingDialogType = 0;
    /**
     * Becomes true the first time any hotbar record (7 to 11) is read; nothing in this class
     * clears it.
     */
    public static boolean recordsLoaded = false;
    /**
     * Used as the SMS body when a group 105 dialog is confirmed, and quoted together with
     * targetNumber in the failure dialog of sendSms.
     */
    public static String senderNumber = "";
    public static String targetNumber = "";
    public static boolean isDownloadLogo = false;
    public static boolean isMobileLogo = false;
    /**
     * Opened with platformRequest when a group 110 dialog is confirmed, and passed with the item
     * id in command 197 for group 111.
     */
    public static String serviceUrl = "http://wap.gamehost.example";
    /**
     * Stored as a byte in record 1. Dialog group -200 sets it to 2 on confirm or back, or to the
     * picked digit plus one, so picking 1 stores 2 and picking 2 stores 3.
     */
    public static int tariffId = 0;
    public static String introText = "请登陆后再察看充值帮助";
    /**
     * Deleted and cleared when a group 51 dialog is confirmed.
     */
    public static Mail currentMail = null;
    /**
     * Each element is a String[3]. The constructor loads record 5 into it first and then appends a
     * built-in entry, so the list holds the stored entries followed by that entry; a first-start
     * default record 5, written before the append, holds zero entries.
     */
    public static Vector serverList = new Vector();
    public static Vector cachedStates = new Vector();
    public static Vector drawBuffer = new Vector();

    // allocations whose results are not kept
    static {
        new Hashtable();
    }

    public static long lastTickMillis = 0;
    public static long lastUpdateMillis = 0;
    /**
     * When set, drawWorld records its recent positions into hotbarIds and hotbarCounts and walks
     * party members along that trail.
     */
    public static Actor cursorTile = null;
    /**
     * Ten persisted options from record 2, defaulting to true except indexes 4, 5 and 9. In this
     * class index 3 shows the minimap, 4 enables weather, 5 enables sound, and indexes 0, 1, 2, 6,
     * 7, 8 and 9 are packed into the byte sent with command 100 on entering play.
     */
    public static boolean[] featureFlags = new boolean[10];
    /**
     * Started on its own thread at load stage 1005; queueData and sendData build fresh NetRequests
     * rather than reusing this one.
     */
    public static NetRequest loaderTask = new NetRequest();
    /**
     * Saved and restored as the second byte of record 4.
     */
    public static int currentChannel = 0;
    public static byte selectedSlot;
    public static int tileCount = 0;
    public static int mapCount = 0;
    public static int mapIndex = 0;
    public static short mapSeed = 0;
    /**
     * Left edge of a 128-pixel box centred on screen; panelY is its top, raised by 7 pixels. On a
     * 240x320 screen this gives 56 and 89.
     */
    public static int panelX;
    public static int panelY;
    /**
     * Shows dialogs whose flag is 0 or above 100 and every pickup prompt; paint may move its y to
     * fit short text, and that change persists.
     */
    public static TextPanel chatPanel;
    /**
     * Queue of NetItem dialogs; only the head is shown or answered. The add methods skip an item
     * when indexOf finds an equal one already queued, and processDialog removes the head once it
     * is answered.
     */
    public static Vector dialogQueue = new Vector();
    /**
     * PickupPrompt entries. processDialog turns to them when dialogQueue is empty; once a prompt
     * has been shown, the remaining prompts are worked through before any queued dialog.
     */
    public static Vector hintQueue = new Vector();
    /**
     * Party members; drawBottomBar lists them on the left and drawWorld moves them along the
     * leader's trail. The member at index 0 gets the banner image.
     */
    public static Vector playerList = new Vector(5);

    static {
        new Vector(16);
    }

    /**
     * Receives short coloured messages, such as refused taps or a wrong code, and is drawn on
     * every paint after the state's own content.
     */
    public static TextPanel topBar;
    /**
     * Shows dialogs whose flag is 1 to 100, drawn full screen under a title; its size is fixed in
     * initResources.
     */
    public static TextPanel bottomPanel;
    public static boolean isShuttingDown = false;
    /**
     * Every outgoing request in this class goes through this client: queueData uses its queue
     * method, while sendData and the pickup-prompt handling use send.
     */
    public static NetClient eventBus;
    public static NetClient secondaryBus;
    public static Vector vectorCache = new Vector(16);
    /**
     * The local player's entity id is put in with a null value each time play starts.
     */
    public static ObjectTable rankTable = new ObjectTable(63);
    /**
     * 0 runs the loader, 1 paints the current frame, 4 plays, 14 ends the run loop; any other
     * value draws its number and queues a group -11 dialog that returns to state 1 when dismissed.
     */
    public static int gameState = 0;
    /**
     * Its meaning depends on gameState. While loading: 1 is the first step, 1000 to 1010 are
     * staged loads shown as 0 to 100 percent, 3 hands off to the menu. While playing: 1 is
     * one-time setup, 2 is running.
     */
    public static int loadStage = 1;
    public static String downloadUrl = "";
    /**
     * Set when a -17 or -13 dialog is closed with back; run then requests downloadUrl on exit
     * instead of the homepage.
     */
    public static boolean openPlatformUrl = false;
    public static final String[] rankNames = {"英雄榜", "恶人榜"};
    /**
     * While true, run clears the held and last key codes each pass, dispatchPendingKey passes
     * nothing on and paint draws a badge. A -7 key code seen by run, or entering play, clears it.
     */
    public static boolean isSwitchingScreen = false;
    public static Image letterImage;
    public static Tribe midlet;
    public static Display display;
    public static Player localPlayer = new Player();
    public static int lastKeyCode = 0;
    public boolean running = true;
    /**
     * Counts paints. frameCount % 6 > 3 holds for 2 of every 6 paints and drives the blinking
     * icons; it also grows the ready bar in drawWorld.
     */
    public static long frameCount = 0;
    /**
     * Counts run-loop passes; drawWorld picks the weather phase from timeTicks / 3000 % 3.
     */
    public static long timeTicks = 0;
    /**
     * True from the moment a pickup prompt is shown until a later pass finds hintQueue empty;
     * while true, processDialog leaves dialogQueue alone and keyPressed and paint do not read its
     * head flag.
     */
    private boolean hintActive;
    /**
     * Written and read as the first byte of record 4.
     */
    private static int saveFormat = 1;
    /**
     * Digits typed into a verification dialog (flag above 100), capped at 8, or the text for a
     * group 92 dialog; cleared after a successful send.
     */
    public static String inputBuffer = "";
    /**
     * paint calls initResources on its first call rather than the constructor doing it, and clears
     * this first so the setup runs once.
     */
    public static boolean needsInit = true;
    /**
     * Created in initResources with the screen size; drawWorld draws rain or snow with it.
     */
    public static Weather weatherEffect = null;
    /**
     * 1, 2, 10 or 11 for screen widths 176, 208, 240 or 320; any other width leaves it at 0. It
     * becomes the middle part of Tribe.appTitle.
     */
    public static int screenSizeTier;
    /**
     * Key code for the active dialog, set by keyPressed or by a touch on a notice button, and
     * consumed by the next run pass, which clears it after processDialog.
     */
    public static int pendingCommand;
    /**
     * Shared frame for dialog input: pointer events go here while inDialog, its keyCommand mirrors
     * pendingCommand for one pass, and its button labels caption the notice buttons.
     */
    public static ActionFrame actionFrame;
    public static SoundPlayer soundManager = new SoundPlayer();
    public static Graphics mapGraphics;
    public static Graphics leftGraphics;
    public static Graphics rightGraphics;
    /**
     * Item id of the hidden map trigger under the player, or -1 when the trigger under the player
     * is visible; drawMapItems changes it only when an overlap is found.
     */
    public static int selectedEntry = -1;
    /**
     * Created by initObjects; drawBottomBar draws its minimap and the map name with the player's
     * tile position while no target is selected.
     */
    public static GameMap mapRenderer;
    /**
     * Computes tap-to-walk paths into the player's pendingSteps in handleTileTap.
     */
    public static PathFinder pathFinder = new PathFinder();
    public static Actor playerSprite;
    /**
     * Set when the camera moves or the player advances along a path; drawWorld then rebuilds the
     * map's visible entries and clears it.
     */
    public static boolean needsRedraw = true;
    /**
     * Off-screen map image sized to the view, with two strip images 16 pixels wide and 8 pixels
     * tall; created on the first entry into play and kept afterwards.
     */
    public static Image mapBuffer;
    public static Image[] mapImages;
    /**
     * Hotbar slot last pressed; it positions the visible slot window and turns a released slot
     * into key code 49 plus the index.
     */
    public static int selectedItemIndex;
    /**
     * Pairs of remaining and total milliseconds: run lowers the remaining part each pass in play
     * and drawBottomBar draws a sweep of 360 * remaining / total degrees. Equal starting values
     * draw nothing, since the sweep needs total above remaining.
     */
    public static int[] attackTimers = {16000, 16000};
    public static int[] defendTimers = {16000, 16000};
    /**
     * drawWorld uses these as a 13-entry history of the leader's x (here) and y (hotbarCounts)
     * positions, newest at index 0; -1 marks an empty entry.
     */
    public static int[] hotbarIds = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    public static int[] hotbarCounts = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * Key for the current frame, dispatched once by dispatchPendingKey on the next pass; taps on
     * the HUD, hotbar and actors also write it.
     */
    public static int pendingKey;
    /**
     * True while a dialog or pickup prompt holds the input: keys go to pendingCommand, pointer
     * events to actionFrame, and world taps are ignored.
     */
    public static boolean inDialog;

    /**
     * Sets up the canvas before the first paint. loadRecord(5) opens the store, writing every
     * default record if it is empty, and replaces serverList with the stored entries; the built-in
     * server entry is then appended after them.
     */
    public GameCanvas(Tribe tribe) {
        this.setFullScreenMode(true);
        actionFrame = new ActionFrame();
        midlet = tribe;
        display = Display.getDisplay(tribe);
        // Proportional face, plain style and small size in the MIDP Font constants.
        Utils.font = Font.getFont(64, 0, 8);
        loadRecord(5);
        serverList.addElement(new String[]{"战火襄阳", "http://admin.gamehost.example/song1/GameComm", "xy1.gamehost.example:8899/song/test"});
    }

    /**
     * Reads /vn.bin as a decimal number: the leading digits become the app title and the last
     * digit picks the SMS and advert flags. For 123 the title becomes 12 and smsOnly is set, and
     * once the screen tier is known the title becomes 2.10.12 on a 240-wide screen. It then loads
     * the logo, computes panel origins, creates the world objects and builds the text panels.
     */
    private void initResources() {
        try {
            DataInputStream input = new DataInputStream(this.getClass().getResourceAsStream("/vn.bin"));
            byte[] chunk = new byte[128];
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            int read;
            // Copies the stream in 128-byte chunks until read returns -1 at the end.
            while((read = input.read(chunk, 0, 128)) != -1) {
                buffer.write(chunk, 0, read);
            }

            input.close();
            String text = new String(buffer.toByteArray());
            int version = Integer.parseInt(text, 10);
            Tribe.appTitle = "" + version / 10;
            smsOnly = version % 10 == 1 || version % 10 == 3;
            // Digit 2 sets smsOnly as well and is the only digit that clears showAds.
            if(version % 10 == 2) {
                smsOnly = true;
                showAds = false;
            }

            buffer.close();
        } catch (IOException e) {
            ;
        }

        // layoutScreen runs before the tier is chosen, since the tier and every later size here
        // are read from Utils.screenWidth and screenHeight.
        Utils.layoutScreen();
        if(Utils.screenWidth == 176) {
            screenSizeTier = 1;
        } else if(Utils.screenWidth == 208) {
            screenSizeTier = 2;
        } else if(Utils.screenWidth == 240) {
            screenSizeTier = 10;
        } else if(Utils.screenWidth == 320) {
            screenSizeTier = 11;
        }

        downloadUrl = "http://gamehost.example/qudao/0/wap/images/xynokia.jar";
        Tribe.appTitle = "2." + screenSizeTier + "." + Tribe.appTitle;
        // Logo choice in priority order: the mobile logo flag, then the download logo flag, then
        // the small logo below 240 pixels wide, else the big one.
        this.logoImage = isMobileLogo ? Utils.loadImage("/mlogo.h") : (isDownloadLogo ? Utils.loadImage("/dllogo.h") : (Utils.screenWidth < 240 ? Utils.loadImage("/logos.h") : Utils.loadImage("/logob.h")));
        panelX = (Utils.screenWidth - 128) / 2;
        panelY = (Utils.screenHeight - 128) / 2 - 7;
        weatherEffect = new Weather(Utils.screenWidth, Utils.screenHeight);
        initObjects();
        // Centres a 176-pixel box and insets it by 5: on a 240x320 screen this panel starts at 37,
        // 72 and is 162 by 134.
        chatPanel = new TextPanel((Utils.screenWidth - 176) / 2 + 5, (Utils.screenHeight - 176) / 2, 162, 134);
        new TextPanel(panelX + 8, panelY + 32, 122, 98);
        new TextPanel(panelX + 8, panelY + 32, 122, 98);
        topBar = new TextPanel(0, 35, Utils.screenWidth, 20);
        // Sits between the title row and the button row: on a 320-high screen with 20-pixel lines
        // it starts at y 36 and is 250 tall, ending just above the button row at 291.
        bottomPanel = new TextPanel(10, 9 + Utils.lineHeight + 7, Utils.screenWidth - 23, Utils.screenHeight - 18 - Utils.lineHeight * 2 + 2 - 14);
    }

    /**
     * Folds alternative key codes onto the codes the game expects: -22 and 22 to -7, -21 and 21 to
     * -6, -20 and 20 to -5, and several others onto the MIDP keypad codes 48 to 57, 35 and 42. It
     * only records the result, leaving the handling to the run thread.
     */
    public final void keyPressed(int keyCode) {
        int key;
        switch(keyCode) {
            case -22:
            case 22:
                key = -7;
                break;
            case -21:
            case 21:
                key = -6;
                break;
            case -20:
            case 20:
                key = -5;
                break;
            case 98:
                key = 56;
                break;
            case 102:
                key = 52;
                break;
            case 103:
                key = 53;
                break;
            case 104:
                key = 54;
                break;
            case 106:
                key = 35;
                break;
            case 109:
                key = 48;
                break;
            case 110:
                key = 57;
                break;
            case 114:
                key = 49;
                break;
            case 116:
                key = 50;
                break;
            case 117:
                key = 42;
                break;
            case 118:
                key = 55;
                break;
            case 121:
                key = 51;
                break;
            default:
                key = keyCode;
        }

        lastKeyCode = key;
        if(inDialog) {
            // Star is handled as -6 and pound as -7, the same two commands the notice button areas
            // produce in paint.
            if(key == 42) {
                pendingCommand = -6;
                return;
            }

            if(key == 35) {
                pendingCommand = -7;
                return;
            }

            // The select key goes straight to the panel on screen: bottomPanel for a notice dialog
            // (head flag 1 to 100), chatPanel for other dialogs and for pickup prompts.
            if(key == -5) {
                if(!this.hintActive) {
                    byte flag;
                    if((flag = ((NetItem)dialogQueue.firstElement()).flag) != 0 && flag <= 100) {
                        ActionFrame.current.onMenuCommand(bottomPanel);
                        return;
                    }

                    ActionFrame.current.onMenuCommand(chatPanel);
                    return;
                }

                ActionFrame.current.onMenuCommand(chatPanel);
                return;
            }

            // Every other key waits for processDialog on the next pass.
            pendingCommand = key;
            return;
        }

        pendingKey = key;
        // A held key is recorded only in the world frame (kind 0) with no dialog queued and no
        // queued player action; keyReleased clears it.
        if(ActionFrame.current != null && ActionFrame.current.kind == 0 && dialogQueue.isEmpty() && Player.playerState.actionQueue.isEmpty()) {
            Player.heldKey = lastKeyCode;
        }

    }

    /**
     * Auto-repeat is handled as a fresh press, so a held key keeps refreshing pendingKey and the
     * held movement key.
     */
    public final void keyRepeated(int keyCode) {
        this.keyPressed(keyCode);
    }

    /**
     * Any release clears the held key, whichever key was released.
     */
    public final void keyReleased(int keyCode) {
        Player.heldKey = 0;
    }

    /**
     * Dragging moves the pointer but keeps the press point. touchState 1 means down or moving and
     * 2 means released; whichever check acts on a touch sets it back to 0.
     */
    public final void pointerDragged(int x, int y) {
        ActionFrame frame;
        if(inDialog) {
            actionFrame.pointerX = x;
            actionFrame.pointerY = y;
            frame = actionFrame;
        } else {
            if(ActionFrame.current == null) {
                return;
            }

            ActionFrame.current.pointerX = x;
            ActionFrame.current.pointerY = y;
            frame = ActionFrame.current;
        }

        frame.touchState = 1;
    }

    /**
     * Records both the current and the pressed point on the dialog frame while inDialog, otherwise
     * on the current frame; with no current frame outside a dialog the touch is dropped.
     */
    public final void pointerPressed(int x, int y) {
        ActionFrame frame;
        if(inDialog) {
            actionFrame.pointerX = x;
            actionFrame.pointerY = y;
            actionFrame.pressedX = x;
            actionFrame.pressedY = y;
            frame = actionFrame;
        } else {
            if(ActionFrame.current == null) {
                return;
            }

            ActionFrame.current.pointerX = x;
            ActionFrame.current.pointerY = y;
            ActionFrame.current.pressedX = x;
            ActionFrame.current.pressedY = y;
            frame = ActionFrame.current;
        }

        frame.touchState = 1;
    }

    /**
     * Release sets touchState 2, which the button, HUD and hotbar checks in the drawing code treat
     * as a completed tap.
     */
    public final void pointerReleased(int x, int y) {
        ActionFrame frame;
        if(inDialog) {
            actionFrame.pointerX = x;
            actionFrame.pointerY = y;
            actionFrame.pressedX = x;
            actionFrame.pressedY = y;
            frame = actionFrame;
        } else {
            if(ActionFrame.current == null) {
                return;
            }

            ActionFrame.current.pointerX = x;
            ActionFrame.current.pointerY = y;
            ActionFrame.current.pressedX = x;
            ActionFrame.current.pressedY = y;
            frame = ActionFrame.current;
        }

        frame.touchState = 2;
    }

    /**
     * Game loop. Each pass sleeps 20 ms, hands buffered input to the frame and dialog logic,
     * requests a repaint and then sleeps so the pass lasts at least 100 ms. Elapsed time is raised
     * to 100 for the cooldowns, so a pass that took 35 ms still ticks them by 100, while one that
     * took 140 ms ticks them by 140.
     */
    public final void run() {
        while(this.running) {
            try {
                long start = System.currentTimeMillis();
                Thread.yield();
                Thread.sleep(20L);
                ++timeTicks;
                // While screens switch, input is swallowed each pass; a -7 key code ends the
                // switch.
                if(isSwitchingScreen) {
                    if(lastKeyCode == -7) {
                        isSwitchingScreen = false;
                    }

                    lastKeyCode = 0;
                    Player.heldKey = 0;
                }

                // dispatchPendingKey copies pendingCommand into actionFrame before processDialog
                // reads it; both commands are cleared afterwards so each key acts once.
                dispatchPendingKey();
                processDialog(pendingCommand);
                pendingCommand = 0;
                actionFrame.keyCommand = 0;
                this.repaint(0, 0, Utils.screenWidth, Utils.screenHeight);

                long elapsed;
                if((elapsed = System.currentTimeMillis() - start) < 100L) {
                    Thread.yield();
                    Thread.sleep(100L - elapsed);
                    elapsed = 100L;
                }

                // Automatic combat, only while playing after setup: with no target, recent
                // attackers are taken oldest first and dead ones discarded until a living one
                // becomes the target; an attacker list that is empty from the start unlocks the
                // camera instead.
                if(gameState == 4 && loadStage == 2) {
                    if(ActionFrame.current != null) {
                        pickTarget: {
                            if(Player.playerState.targetActor == null) {
                                if(!Actor.recentAttackers.isEmpty()) {
                                    Actor attacker;
                                    do {
                                        if(Actor.recentAttackers.isEmpty()) {
                                            break pickTarget;
                                        }

                                        attacker = (Actor)Actor.recentAttackers.firstElement();
                                        Actor.recentAttackers.removeElement(attacker);
                                    } while(attacker.hp <= 0);

                                    Player.playerState.targetActor = attacker;
                                    Player.playerState.targetActor.isSelectedTarget = true;
                                } else {
                                    Actor.cameraLocked = false;
                                }
                            }
                        }

                        // With the camera locked, if the skill queue is empty and npcId is below
                        // the slot table length that skill is used; otherwise an npcId of 100 or
                        // more fills the queue. The queue head is then used on every pass.
                        if(Actor.cameraLocked) {
                            if(ActionFrame.skillQueue.isEmpty() && Player.playerState.npcId < Skills.slotTable.length) {
                                ActionFrame.useSkill(Player.playerState.npcId);
                            } else if(Player.playerState.npcId >= 100) {
                                ActionFrame.fillSkillQueue(Player.playerState.npcId);
                            }
                        }

                        if(!ActionFrame.skillQueue.isEmpty()) {
                            ActionFrame.useSkill(((Byte) ActionFrame.skillQueue.elementAt(0)).byteValue());
                        }
                    }

                    // Cooldowns advance by the measured pass time only in play, so they stand
                    // still in menus and during loading.
                    Skills.tickCooldown((int) elapsed, attackTimers);
                    Skills.tickCooldown((int) elapsed, defendTimers);
                    Skills.tickCooldown((int) elapsed, Skills.defaultTimes);
                    Skills.tickAllCooldowns((int) elapsed);
                }
            } catch (Exception e) {
                lastKeyCode = 0;
                pendingCommand = 0;
                actionFrame.keyCommand = 0;
                pendingKey = 0;
                e.printStackTrace();
            }
        }

        // After the loop ends, record 4 is saved and the MIDlet destroyed; the browser request
        // that follows opens downloadUrl if openPlatformUrl is set, otherwise the portal page if
        // openHomepageOnExit is set.
        saveRecord(4);
        isShuttingDown = true;
        midlet.notifyDestroyed();

        try {
            if(openPlatformUrl) {
                midlet.platformRequest(downloadUrl);
                return;
            }

            if(openHomepageOnExit) {
                midlet.platformRequest("http://portal.example/wml/ngcs.jw?act=index&id=194&djpos=206016");
            }
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Wraps the payload in a new NetRequest and hands it to eventBus.queue under the given command
     * number; sendData is identical except that it calls eventBus.send.
     */
    public static void queueData(Object payload, int command) {
        NetRequest request;
        (request = new NetRequest()).payload = payload;
        eventBus.queue(request, command);
    }

    public static void sendData(Object payload, int command) {
        NetRequest request;
        (request = new NetRequest()).payload = payload;
        eventBus.send(request, command);
    }

    /**
     * Draws one frame. On the first call it runs initResources, then draws by gameState and, when
     * a dialog or prompt is active, overlays it; the top bar messages go last inside the try, and
     * the switching badge is drawn even when the state drawing threw.
     */
    public final void paint(Graphics graphics) {
        if(needsInit) {
            needsInit = false;
            this.initResources();
        }

        try {
            ++frameCount;
            graphics.setFont(Utils.font);
            Thread.yield();
            Thread.sleep(10L);
            switch(gameState) {
                case 0:
                    this.updateLoading(graphics);
                    break;
                case 1:
                    // State 1 relies on ActionFrame.current being set; updateLoading and
                    // processDialog set it before switching to 1.
                    ActionFrame.current.paint(graphics);
                    break;
                case 4:
                    drawPlaying(graphics);
                    break;
                case 14:
                    // Clearing running ends the run loop at its next check, which saves record 4
                    // and exits.
                    this.running = false;
                    break;
                default:
                    graphics.setColor(16777215);
                    graphics.drawString("gamestates:" + gameState, 20, 20, 0);
                    // Unknown states queue a group -11 dialog; dismissing it returns to state 1
                    // with menu frame 186.
                    addDialog(-11, 1, "m_GameStates default:" + gameState, -1);
            }

            // A dialog is drawn only once processDialog has marked it shown. Flags 1 to 100 use
            // the full-screen notice style and anything else the compact chat style; during a
            // pickup prompt flag stays 0, so prompts always get the chat style.
            if((!dialogQueue.isEmpty() || !hintQueue.isEmpty()) && inDialog) {
                byte flag = 0;
                if(!this.hintActive) {
                    flag = ((NetItem)dialogQueue.firstElement()).flag;
                }

                if(flag != 0 && flag <= 100) {
                    ActionFrame.drawScrollableFrame(graphics, new ActionFrame(), 0, 0, Utils.screenWidth, Utils.screenHeight, true);
                    bottomPanel.draw(graphics, false);
                    String title = "官方公告";
                    // Flags 1, 3 and 4 select their own titles; other notice flags keep the
                    // default title.
                    if(flag == 1) {
                        title = "版本提示";
                    } else if(flag == 3) {
                        title = "充值帮助";
                    } else if(flag == 4) {
                        title = "温馨提醒";
                    }

                    Utils.drawOutlinedText(graphics, title, Utils.screenWidth / 2, 9 + (Utils.lineHeight - Utils.fontHeight) / 2, 17, 16776960);
                    int labelY = Utils.screenHeight - 9 - Utils.lineHeight + (Utils.lineHeight - Utils.fontHeight) / 2;
                    Utils.drawOutlinedText(graphics, actionFrame.buttonLabels[1], 15, labelY, 0, 16776960);
                    Utils.drawOutlinedText(graphics, actionFrame.buttonLabels[2], Utils.screenWidth - 15, labelY, 24, 16776960);
                    // Touch zones for the two buttons: a release in the left third of the button
                    // row acts as -6 and one in the right third as -7; the middle third does
                    // nothing.
                    int buttonTop = Utils.screenHeight - 9 - Utils.lineHeight;
                    if(Utils.rectsOverlap(actionFrame.pointerX, actionFrame.pointerY, 1, 1, 0, buttonTop, Utils.screenWidth / 3, Utils.lineHeight)) {
                        if(actionFrame.touchState == 2) {
                            actionFrame.touchState = 0;
                            pendingCommand = -6;
                        }
                    } else if(Utils.rectsOverlap(actionFrame.pointerX, actionFrame.pointerY, 1, 1, Utils.screenWidth * 2 / 3, buttonTop, Utils.screenWidth / 3, Utils.lineHeight) && actionFrame.touchState == 2) {
                        actionFrame.touchState = 0;
                        pendingCommand = -7;
                    }
                } else {
                    int x = chatPanel.x;
                    int y = chatPanel.y;
                    int width = chatPanel.width;
                    int height;
                    // When the text needs fewer lines than fit, the panel shrinks to the text and
                    // is re-centred 20 pixels above the middle, never above the top. With 14-pixel
                    // lines and 3 lines on a 320-high screen: height 42, top (320 - 42) / 2 - 20 =
                    // 119.
                    int maxLines = (height = chatPanel.height) / TextPanel.lineHeight;
                    int size;
                    if((size = chatPanel.lines.size()) < maxLines) {
                        height = size * TextPanel.lineHeight;
                        int top = (Utils.screenHeight - height) / 2 - 20;
                        chatPanel.y = top;
                        y = top;
                        if(top < 0) {
                            chatPanel.y = 0;
                            y = 0;
                        }
                    }

                    // The row count passed is the height divided by the line height, rounded up.
                    ActionFrame.drawCornerFrame(graphics, ActionFrame.frameImages[ActionFrame.themeIndex * 2], x - 4, y - 7, width + 12, height / TextPanel.lineHeight + (height % TextPanel.lineHeight == 0 ? 0 : 1), TextPanel.lineHeight, 0);
                    chatPanel.owner = actionFrame;
                    chatPanel.draw(graphics, false);
                }
            }

            topBar.drawMessages(graphics);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(isSwitchingScreen) {
            drawBadge(graphics, Utils.screenWidth - 25, 20);
        }

        // Tiers 3 and 12 request garbage collection after every paint.
        if(screenSizeTier == 3 || screenSizeTier == 12) {
            Runtime.getRuntime().gc();
        }

    }

    private static void drawBadge(Graphics graphics, int x, int y) {
        Animator.paintActor(graphics, 4, 8, -1, -1, Skills.badgeFrames, null, x, y, 0, 0, true, (byte)1);
    }

    /**
     * Loading screen: black background, logo, two connection hint lines and a 124 by 7 bar split
     * into 20 cells of 6 pixels. Filled cells are 20 * percent / 100, so 50 percent fills 10 cells
     * from barX + 2 to barX + 62.
     */
    private void drawConnectScreen(Graphics graphics, int percent) {
        int barColor = 15963904;
        short barX = (short)((Utils.screenWidth - 122) / 2);
        short barY = (short)(Utils.screenHeight - 15);
        graphics.setColor(0);
        graphics.fillRect(0, 0, Utils.screenWidth, Utils.screenHeight);
        if(this.logoImage != null) {
            graphics.drawImage(this.logoImage, Utils.screenWidth / 2, Utils.screenHeight / 2 - 70, 17);
        }

        graphics.setColor(15963904);
        // Anchor 33 is HCENTER | BOTTOM, so the second line ends 5 pixels above the bar and the
        // first ends one font height higher.
        graphics.drawString("接入点选择CMNET", Utils.screenWidth / 2, barY - 5 - Utils.fontHeight, 33);
        graphics.drawString("或GPRS连接互联网", Utils.screenWidth / 2, barY - 5, 33);
        graphics.setColor(5911810);
        graphics.fillRect(barX, barY, 124, 1);
        graphics.fillRect(barX, barY + 6, 124, 1);
        graphics.fillRect(barX, barY, 1, 7);
        graphics.fillRect(barX + 124 - 1, barY, 1, 7);
        byte filled = (byte)(20 * percent / 100);
        graphics.setColor(barColor);

        for(byte cell = 0; cell < filled; ++cell) {
            graphics.fillRect(barX + 2 + cell * 6, barY + 2, 6, 3);
            graphics.setColor(barColor);
        }

    }

    /**
     * Loader state machine: each paint performs one step and stores the next loadStage, spreading
     * the work over many frames with the progress bar redrawn in between. Stage 1 jumps to 1000,
     * 1000 to 1010 count up by one, and 1010 jumps to 3, which opens menu frame 186 in gameState
     * 1.
     */
    private void updateLoading(Graphics graphics) throws Exception {
        int index;
        switch(loadStage) {
            case 1:
                ActionFrame.frameImages = new Image[10];

                for(index = 0; index < ActionFrame.frameImages.length; ++index) {
                    ActionFrame.frameImages[index] = Utils.loadImage("/sk" + index + ".h");
                }

                // Loads the account strings, tariff and server names from record 1.
                loadRecord(1);
                graphics.setColor(0);
                graphics.fillRect(0, 0, Utils.screenWidth, Utils.screenHeight);
                graphics.drawImage(this.logoImage, Utils.screenWidth / 2, Utils.screenHeight / 2 - 50, 17);
                // The logo is drawn once here; from stage 1000 on the progress screen redraws it
                // on each paint.
                loadStage = 1000;
                break;
            case 3:
                this.logoImage = null;
                gameState = 1;
                ActionFrame.current = ActionFrame.createFrame(null, null, 186);
                ActionFrame.current.mapKeyToType(186);
                break;
            case 1000:
                ResourceLoader.load("/gb/", 0, ResourceLoader.cache);
                Utils.loadCachedImage(0, Animator.mainCache, "/gb/");
                IconSheet.emoteSheet = Utils.loadImage("/face.h");
                loadStage = 1001;
                break;
            case 1001:
                ResourceLoader.load("/gb/", 1, ResourceLoader.cache);
                Utils.loadCachedImage(1, Animator.mainCache, "/gb/");
                loadStage = 1002;
                break;
            case 1002:
                ResourceLoader.load("/gb/", 2, ResourceLoader.cache);
                Utils.loadCachedImage(2, Animator.mainCache, "/gb/");
                loadStage = 1003;
                break;
            case 1003:
                ResourceLoader.load("/gb/", 3, ResourceLoader.cache);
                Utils.loadCachedImage(3, Animator.mainCache, "/gb/");
                loadStage = 1004;
                break;
            case 1004:
                Actor.resolveSprite(4, 1);
                Actor.resolveSprite(4, 8);
                Utils.loadCachedImage(1, Animator.altCache, "/sk/");
                Utils.loadCachedImage(23, Animator.altCache, "/sk/");
                loadStage = 1005;
                break;
            case 1005:
                // Reloads the account, settings, entity id and option records and starts the
                // loader thread; this happens once, at stage 1005.
                loadRecord(1);
                loadRecord(2);
                loadRecord(6);
                loadRecord(4);
                (new Thread(loaderTask)).start();
                loadStage = 1006;
                break;
            case 1006:
                QuestIcons.frontImages = new Image[3];

                for(index = 0; index < QuestIcons.frontImages.length; ++index) {
                    QuestIcons.frontImages[index] = Utils.loadImage("/taskc" + index + ".h");
                }

                QuestIcons.backImages = new Image[3];

                for(index = 0; index < QuestIcons.backImages.length; ++index) {
                    QuestIcons.backImages[index] = Utils.loadImage("/npcTB" + index + ".h");
                }

                letterImage = Utils.loadImage("/letter.h");
                ActionFrame.tileImages = new Image[9];

                for(index = 0; index < ActionFrame.tileImages.length; ++index) {
                    ActionFrame.tileImages[index] = Utils.loadImage("/sm/" + index + ".h");
                }

                loadStage = 1007;
                break;
            case 1007:
                ActionFrame.parseItemCount();
                loadStage = 1008;
                break;
            case 1008:
                // Tile images 4 to 24, 25 to 44 and 100 to 124 are requested in three separate
                // stages, one batch per paint.
                for(index = 4; index < 25; ++index) {
                    GameMap.getTileImage(index);
                }

                loadStage = 1009;
                break;
            case 1009:
                for(index = 25; index < 45; ++index) {
                    GameMap.getTileImage(index);
                }

                loadStage = 1010;
                break;
            case 1010:
                for(index = 100; index < 125; ++index) {
                    GameMap.getTileImage(index);
                }

                loadStage = 3;
                break;
            default:
                break;
        }

        // The bar uses the stage already advanced: after stage 1000 runs it shows 10 percent,
        // after 1009 it shows 100, and once stage 1010 sets 3 it is no longer drawn.
        if(loadStage >= 1000) {
            this.drawConnectScreen(graphics, (loadStage - 1000) * 10);
        }

    }

    /**
     * Entering play: loadStage 1 runs a one-time setup and moves to 2, stage 2 only paints, and
     * other stage values draw nothing. The current frame is painted only while GameMap.loading is
     * true; otherwise a centred wait message fills the screen.
     */
    private static void drawPlaying(Graphics graphics) {
        try {
            switch(loadStage) {
                case 1:
                    Player.playerState.npcId = 0;
                    ActionFrame.current = ActionFrame.createFrame(null, null, 0);
                    Utils.scene.reset();
                    needsRedraw = true;
                    ActionFrame.tileIcons = null;
                    // The map buffers are allocated on the first entry into play and reused on
                    // later entries.
                    if(mapBuffer == null) {
                        mapBuffer = Image.createImage(GameMap.viewWidth, GameMap.viewHeight);
                        mapGraphics = mapBuffer.getGraphics();
                        mapImages = new Image[2];
                        mapImages[0] = Image.createImage(16, GameMap.viewHeight);
                        mapImages[1] = Image.createImage(GameMap.viewWidth, 8);
                        leftGraphics = mapImages[0].getGraphics();
                        rightGraphics = mapImages[1].getGraphics();
                    }

                    if(featureFlags[5]) {
                        soundManager.play(GameMap.ambientType);
                    }

                    // The base frame comes from class type modulo 4, the same index used to pick
                    // the sex icons.
                    Player.playerState.baseFrame = (byte)(localPlayer.classType % 4);
                    // Packs flags 6, 7, 8, 9, 0, 1 and 2 into bit positions 2, 3, 4, 6, 0, 1 and 7
                    // of one byte through Utils.toggleBit, each call taking the previous result;
                    // the byte goes out with command 100.
                    byte bits = Utils.toggleBit(featureFlags[6], 2, (byte)0);
                    bits = Utils.toggleBit(featureFlags[7], 3, bits);
                    bits = Utils.toggleBit(featureFlags[8], 4, bits);
                    bits = Utils.toggleBit(featureFlags[9], 6, bits);
                    bits = Utils.toggleBit(featureFlags[0], 0, bits);
                    bits = Utils.toggleBit(featureFlags[1], 1, bits);
                    bits = Utils.toggleBit(featureFlags[2], 7, bits);
                    // Initial requests sent on every entry into play, in this order: 26, 41 with
                    // -1, 109, 118, 100 with the flag byte, then 7 after the local player is put
                    // in rankTable.
                    sendData(null, 26);
                    sendData(new Short((short)-1), 41);
                    sendData(null, 109);
                    sendData(null, 118);
                    sendData(new Byte(bits), 100);
                    rankTable.put(new Integer(localPlayer.entityId), null);
                    sendData(null, 7);
                    NetRequest.exitCode = 0;
                    Player.playerState.hasNameTag = false;
                    Player.playerState.isRiding = false;
                    isSwitchingScreen = false;
                    // The chat area is resized to chatRowCount lines ending 22 pixels above the
                    // bottom, where the hotbar starts.
                    Utils.chatArea.resize(Utils.chatArea.x, Utils.screenHeight - 22 - ActionFrame.chatRowCount * TextPanel.lineHeight, Utils.screenWidth, ActionFrame.chatRowCount * TextPanel.lineHeight);
                    loadStage = 2;
                    break;
                case 2:
                    break;
                default:
                    return;
            }

            if(GameMap.loading) {
                ActionFrame.current.paint(graphics);
                return;
            }

            graphics.setColor(0);
            graphics.fillRect(0, 0, Utils.screenWidth, Utils.screenHeight);
            graphics.setColor(16777215);
            graphics.drawString("载入地图数据……", Utils.screenWidth / 2, Utils.screenHeight / 2, 17);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws hidden map triggers and notes the one under the player. gridX 0 to 3 pick tile images
     * 98, 74, 82 and 95; other values draw nothing and are never selected. Images are centred on
     * the cell and bottom-aligned to the tile, with the 50-pixel vertical offset the world drawing
     * uses.
     */
    private static void drawMapItems(Graphics graphics, int cameraX, int cameraY, GameMap map) {
        for(int index = 0; index < map.triggers.size(); ++index) {
            MapObject object = (MapObject)map.triggers.elementAt(index);
            int[] screen = map.cellToScreen(object.offsetY, object.offsetX);
            Image image = null;
            int tile;
            if(object.gridX == 0) {
                tile = 98;
                image = GameMap.getTileImage(tile);
            } else if(object.gridX == 1) {
                tile = 74;
                image = GameMap.getTileImage(tile);
            } else if(object.gridX == 2) {
                tile = 82;
                image = GameMap.getTileImage(tile);
            } else if(object.gridX == 3) {
                tile = 95;
                image = GameMap.getTileImage(tile);
            }

            if(image != null) {
                int imageX = 0 + screen[0] - cameraX - GameMap.tileWidth / 2 + (GameMap.tileWidth - image.getWidth()) / 2;
                int imageY = 50 + screen[1] - cameraY + GameMap.tileHeight - image.getHeight();
                if(!object.visible) {
                    graphics.drawImage(image, imageX, imageY, 0);
                    int frameX = 0 + screen[0] - cameraX;
                    int frameY = 50 + screen[1] - cameraY + GameMap.tileHeight;
                    Animator.paintActor(graphics, 4, 9, -1, -1, object.frameData, null, frameX, frameY, 0, 0, true, (byte)0);
                }

                // The overlap test compares the player's world position with the image rectangle
                // in world coordinates, before the camera is subtracted; an overlap selects the
                // item id when the trigger is hidden and -1 when it is visible.
                if(Utils.rectsOverlap(Player.playerState.posX, Player.playerState.posY, 1, 1, screen[0] - image.getWidth() / 2, screen[1] + 16 - image.getHeight(), image.getWidth(), image.getHeight())) {
                    selectedEntry = !object.visible ? (int)object.itemId : -1;
                }
            }
        }

    }

    /**
     * Encodes one record and overwrites it in the store. Record 1 holds the account strings,
     * tariff and three server names; 2 the flag count, flags and four display bytes; 3 the combo
     * tables; 4 the option bytes; 5 the server list; 6 the entity id; 7 to 11 one hotbar per
     * level. These layouts match loadRecord and createDefaultRecords field by field, so a change
     * to one must be made in all three.
     */
    public static void saveRecord(int recordId) {
        RecordStore store = null;

        try {
            store = RecordStore.openRecordStore("XYOL11", true);

            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                DataOutputStream output = new DataOutputStream(buffer);
                if(recordId == 7) {
                    // Id 7 means the hotbar of the current level: level 2 saves to record 8, level
                    // 5 to record 11.
                    recordId = localPlayer.getDetail().level + 6;
                }

                if(recordId == 1) {
                    writeString(output, Player.tempStrB);
                    writeString(output, Player.tempStrA);
                    output.writeByte(tariffId);
                    writeString(output, serverNames[0]);
                    writeString(output, serverNames[1]);
                    writeString(output, serverNames[2]);
                } else if(recordId == 2) {
                    output.writeByte(featureFlags.length);

                    for(int i = 0; i < featureFlags.length; ++i) {
                        output.writeBoolean(featureFlags[i]);
                    }

                    output.writeByte(ActionFrame.chatRowCount);
                    output.writeByte(ActionFrame.themeIndex);
                    output.writeByte(ActionFrame.fontIndex);
                    output.writeByte(ActionFrame.colorTheme);
                } else if(recordId == 3) {
                    for(int i = 0; i < ActionFrame.skillLevels.length; ++i) {
                        // The row for the current level (level 2 is row 0) is written from the
                        // live combo arrays; other rows come from the stored per-level copies.
                        if(i == localPlayer.getDetail().level - 2) {
                            for(int j = 0; j < ActionFrame.skillCounts.length; ++j) {
                                writeString(output, ActionFrame.comboNames[j]);

                                for(int k = 0; k < ActionFrame.skillCounts[j].length; ++k) {
                                    output.writeInt(ActionFrame.skillCounts[j][k]);
                                    writeString(output, ActionFrame.skillNames[j][k]);
                                }
                            }
                        } else {
                            for(int j = 0; j < ActionFrame.skillCounts.length; ++j) {
                                writeString(output, ActionFrame.skillIds[i][j]);

                                for(int k = 0; k < ActionFrame.skillCounts[j].length; ++k) {
                                    output.writeInt(ActionFrame.skillLevels[i][j][k]);
                                    writeString(output, ActionFrame.cacheText[i][j][k]);
                                }
                            }
                        }
                    }
                } else if(recordId == 4) {
                    output.writeByte(saveFormat);
                    output.writeByte(currentChannel);
                    output.writeBoolean(Actor.cameraFollows);
                } else if(recordId == 5) {
                    int size = serverList.size();
                    output.writeByte(size);

                    for(int i = 0; i < size; ++i) {
                        String[] server = (String[])serverList.elementAt(i);

                        for(int j = 0; j < 3; ++j) {
                            writeString(output, server[j]);
                        }
                    }
                } else if(recordId == 6) {
                    output.writeInt(localPlayer.entityId);
                } else if(recordId == 7 || recordId == 8 || recordId == 9 || recordId == 10 || recordId == 11) {
                    output.writeByte(ActionFrame.selectedTribe);

                    for(int i = 0; i < ActionFrame.currentKeys.length; ++i) {
                        for(int j = 0; j < ActionFrame.currentKeys[i].length; ++j) {
                            output.writeInt(ActionFrame.currentKeys[i][j]);
                            output.writeInt(ActionFrame.currentIcons[i][j]);
                            writeString(output, ActionFrame.currentLabels[i][j]);
                        }
                    }
                }

                byte[] data = buffer.toByteArray();
                // setRecord needs the id to exist already; on an empty store it fails and the
                // handler below resets the store.
                store.setRecord(recordId, data, 0, data.length);
                output.close();
                buffer.close();
            } catch (Exception e) {
                // On any failure while encoding or writing, the whole store is deleted and records
                // 1 and 2 are reloaded; the first reload finds the new store empty and writes
                // every default record, so all saved data returns to defaults. store is nulled so
                // the finally block does not close it twice.
                e.printStackTrace();
                store.closeRecordStore();
                RecordStore.deleteRecordStore("XYOL11");
                store = null;
                loadRecord(1);
                loadRecord(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Reads one record into the static fields, filling an empty store with defaults first. Any
     * failure, including a record shorter than its layout, deletes the whole store, so the next
     * call recreates the defaults.
     */
    public static void loadRecord(int recordId) {
        RecordStore store = null;

        try {
            if((store = RecordStore.openRecordStore("XYOL11", true)).getNumRecords() == 0) {
                createDefaultRecords(store);
            }

            byte[] record = store.getRecord(recordId);
            ByteArrayInputStream buffer = new ByteArrayInputStream(record);
            DataInputStream input = new DataInputStream(buffer);
            if(recordId == 1) {
                Player.tempStrB = readString(input);
                Player.tempStrA = readString(input);
                ActionFrame.accountName = Player.tempStrB;
                ActionFrame.inputText = Player.tempStrA;
                tariffId = input.readByte();
                serverNames[0] = readString(input);
                serverNames[1] = readString(input);
                serverNames[2] = readString(input);
            } else if(recordId == 2) {
                // The flag count comes from the record, so a record holding fewer flags leaves the
                // remaining ones unchanged.
                byte count = input.readByte();

                for(int i = 0; i < count; ++i) {
                    featureFlags[i] = input.readBoolean();
                }

                ActionFrame.chatRowCount = input.readByte();
                ActionFrame.themeIndex = input.readByte();
                ActionFrame.fontIndex = input.readByte();
                ActionFrame.colorTheme = input.readByte();
            } else if(recordId == 3) {
                // Four level rows; the row for the current level (level 2 is row 0) is also copied
                // into the live combo arrays.
                for(int i = 0; i < 4; ++i) {
                    if(i == localPlayer.getDetail().level - 2) {
                        for(int j = 0; j < ActionFrame.skillCounts.length; ++j) {
                            ActionFrame.skillIds[i][j] = ActionFrame.comboNames[j] = readString(input);

                            for(int k = 0; k < ActionFrame.skillCounts[j].length; ++k) {
                                ActionFrame.skillLevels[i][j][k] = ActionFrame.skillCounts[j][k] = input.readInt();
                                ActionFrame.cacheText[i][j][k] = ActionFrame.skillNames[j][k] = readString(input);
                            }
                        }
                    } else {
                        for(int j = 0; j < ActionFrame.skillCounts.length; ++j) {
                            ActionFrame.skillIds[i][j] = readString(input);

                            for(int k = 0; k < ActionFrame.skillCounts[j].length; ++k) {
                                ActionFrame.skillLevels[i][j][k] = input.readInt();
                                ActionFrame.cacheText[i][j][k] = readString(input);
                            }
                        }
                    }
                }
            } else if(recordId == 4) {
                saveFormat = input.readByte();
                currentChannel = input.readByte();
                Actor.cameraFollows = input.readBoolean();
            } else if(recordId == 5) {
                // The list is cleared before reading, so the stored list replaces the in-memory
                // one.
                serverList.removeAllElements();
                byte count = input.readByte();

                for(int i = 0; i < count; ++i) {
                    String[] server = new String[3];

                    for(int j = 0; j < 3; ++j) {
                        server[j] = readString(input);
                    }

                    serverList.addElement(server);
                }
            } else if(recordId == 6) {
                localPlayer.entityId = input.readInt();
            } else if(recordId == 7 || recordId == 8 || recordId == 9 || recordId == 10 || recordId == 11) {
                recordsLoaded = true;
                ActionFrame.selectedTribe = input.readByte();

                for(int i = 0; i < ActionFrame.currentKeys.length; ++i) {
                    for(int j = 0; j < ActionFrame.currentKeys[i].length; ++j) {
                        ActionFrame.currentKeys[i][j] = input.readInt();
                        ActionFrame.currentIcons[i][j] = input.readInt();
                        ActionFrame.currentLabels[i][j] = readString(input);
                    }
                }
            }

            input.close();
            buffer.close();
        } catch (Exception e) {
            try {
                e.printStackTrace();
                store.closeRecordStore();
                RecordStore.deleteRecordStore("XYOL11");
                store = null;
                return;
            } catch (RecordStoreException storeError) {
                storeError.printStackTrace();
            }
            return;
        } finally {
            try {
                if(store != null) {
                    store.closeRecordStore();
                }
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Fills an empty store with records 1 to 11 in order, relying on addRecord handing out ids
     * from 1 upward in a new store. Each record follows the saveRecord layout: blank account
     * strings, flags on except 4, 5 and 9, combo rows named with their index and filled with zero
     * entries, the current options, server list and entity id, and five identical hotbars built
     * from the default icon tables.
     */
    private static void createDefaultRecords(RecordStore store) {
        try {
            ByteArrayOutputStream accountBuffer = new ByteArrayOutputStream();
            DataOutputStream accountOutput = new DataOutputStream(accountBuffer);
            writeString(accountOutput, "");
            writeString(accountOutput, "");
            accountOutput.writeByte(tariffId);
            writeString(accountOutput, "");
            writeString(accountOutput, "");
            writeString(accountOutput, "");
            byte[] data = accountBuffer.toByteArray();
            store.addRecord(data, 0, data.length);
            accountOutput.close();
            accountBuffer.close();
            ByteArrayOutputStream settingsBuffer = new ByteArrayOutputStream();
            DataOutputStream settingsOutput = new DataOutputStream(settingsBuffer);
            settingsOutput.writeByte(featureFlags.length);

            for(int i = 0; i < featureFlags.length; ++i) {
                // Indexes 4, 5 and 9 start off; every other flag starts on.
                settingsOutput.writeBoolean(i != 5 && i != 4 && i != 9);
            }

            settingsOutput.writeByte(ActionFrame.chatRowCount);
            settingsOutput.writeByte(ActionFrame.themeIndex);
            settingsOutput.writeByte(ActionFrame.fontIndex);
            settingsOutput.writeByte(ActionFrame.colorTheme);
            data = settingsBuffer.toByteArray();
            store.addRecord(data, 0, data.length);
            settingsOutput.close();
            settingsBuffer.close();
            ByteArrayOutputStream comboBuffer = new ByteArrayOutputStream();
            DataOutputStream comboOutput = new DataOutputStream(comboBuffer);

            for(int i = 0; i < ActionFrame.skillLevels.length; ++i) {
                for(int j = 0; j < ActionFrame.skillCounts.length; ++j) {
                    writeString(comboOutput, "连续技" + j);

                    for(int k = 0; k < ActionFrame.skillCounts[j].length; ++k) {
                        comboOutput.writeInt(0);
                        writeString(comboOutput, "空");
                    }
                }
            }

            data = comboBuffer.toByteArray();
            store.addRecord(data, 0, data.length);
            comboOutput.close();
            comboBuffer.close();
            ByteArrayOutputStream optionBuffer = new ByteArrayOutputStream();
            DataOutputStream optionOutput = new DataOutputStream(optionBuffer);
            optionOutput.writeByte(saveFormat);
            optionOutput.writeByte(currentChannel);
            optionOutput.writeBoolean(Actor.cameraFollows);
            data = optionBuffer.toByteArray();
            store.addRecord(data, 0, data.length);
            optionOutput.close();
            optionBuffer.close();
            ByteArrayOutputStream serverBuffer = new ByteArrayOutputStream();
            DataOutputStream serverOutput = new DataOutputStream(serverBuffer);
            int size = serverList.size();
            serverOutput.writeByte(size);

            for(int i = 0; i < size; ++i) {
                String[] server = (String[])serverList.elementAt(i);

                for(int j = 0; j < 3; ++j) {
                    writeString(serverOutput, server[j]);
                }
            }

            data = serverBuffer.toByteArray();
            store.addRecord(data, 0, data.length);
            serverOutput.close();
            serverBuffer.close();
            ByteArrayOutputStream idBuffer = new ByteArrayOutputStream();
            DataOutputStream idOutput = new DataOutputStream(idBuffer);
            idOutput.writeInt(localPlayer.entityId);
            data = idBuffer.toByteArray();
            store.addRecord(data, 0, data.length);
            idOutput.close();
            idBuffer.close();

            // Records 7 to 11 all start from the same default hotbar; ActionFrame.iconTable must
            // have the same shape as currentKeys, which loadRecord fills from these records.
            for(int page = 0; page < 5; ++page) {
                ByteArrayOutputStream hotbarBuffer = new ByteArrayOutputStream();
                DataOutputStream hotbarOutput = new DataOutputStream(hotbarBuffer);
                hotbarOutput.writeByte(ActionFrame.selectedTribe);

                for(int i = 0; i < ActionFrame.iconTable.length; ++i) {
                    for(int j = 0; j < ActionFrame.iconTable[i].length; ++j) {
                        hotbarOutput.writeInt(ActionFrame.iconTable[i][j]);
                        hotbarOutput.writeInt(ActionFrame.defaultIcons[i][j]);
                        writeString(hotbarOutput, ActionFrame.iconLabels[i][j]);
                    }
                }

                data = hotbarBuffer.toByteArray();
                store.addRecord(data, 0, data.length);
                hotbarOutput.close();
                hotbarBuffer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the format writeString produces: one unsigned length byte, then that many two-byte
     * chars. At end of stream read returns -1 and the result is empty.
     */
    public static String readString(DataInputStream input) throws IOException {
        int length = input.read();
        StringBuffer buffer = new StringBuffer();

        for(int i = 0; i < length; ++i) {
            buffer.append(input.readChar());
        }

        return buffer.toString();
    }

    /**
     * Writes the length as one byte and each char as two bytes, so "ab" takes 5 bytes. writeByte
     * keeps only the low 8 bits of the length, so strings must stay under 256 chars to read back,
     * and text must not be null.
     */
    public static void writeString(DataOutputStream output, String text) throws IOException {
        output.writeByte(text.length());
        output.writeChars(text);
    }

    /**
     * Queues a dialog for processDialog. count -1 appends a single back button line and count 1 a
     * yes and no line, each with a position tag placing the right-hand button near the panel's
     * right edge; with a 162-wide panel and 12-pixel chars the back button sits at 162 - 10 - 24 =
     * 128. Other counts keep the text as given.
     */
    public static synchronized void addDialog(int groupId, int itemId, String text, int count) {
        if(count == -1) {
            text = text + "\r\n<定位" + (chatPanel.width - 10 - Utils.charWidth * 2) + "><确定返回>";
        } else if(count == 1) {
            text = text + "\r\n<确定是><定位" + (chatPanel.width - 10 - Utils.charWidth) + "><确定否>";
        }

        NetItem item = new NetItem(groupId, itemId, text, count);
        if(dialogQueue.indexOf(item) == -1) {
            dialogQueue.addElement(item);
        }

    }

    /**
     * Same as addDialog but stores level on the item, which confirmations for groups such as 3,
     * 82, 120 and 147 send back; count -1 gets no button line here.
     */
    public static synchronized void addDialogWithData(int groupId, int itemId, String text, int count, int level) {
        if(count == 1) {
            text = text + "\r\n<确定是><定位" + (chatPanel.width - 10 - Utils.charWidth) + "><确定否>";
        }

        NetItem item;
        (item = new NetItem(groupId, itemId, text, count)).level = level;
        if(dialogQueue.indexOf(item) == -1) {
            dialogQueue.addElement(item);
        }

    }

    /**
     * Queues a dialog with a display flag and no button line: flag 0 or above 100 uses the chat
     * panel, 1 to 100 the full-screen notice with a title chosen by flag.
     */
    public static synchronized void addDialogWithByte(int groupId, int itemId, String text, int count, byte flag) {
        NetItem item;
        (item = new NetItem(groupId, itemId, text, count)).flag = flag;
        if(dialogQueue.indexOf(item) == -1) {
            dialogQueue.addElement(item);
        }

    }

    /**
     * Sends text as an SMS to number through the wireless messaging API; on any failure a group -1
     * dialog asks the player to send senderNumber to targetNumber by hand, quoting those fields
     * rather than the arguments.
     */
    public static void sendSms(String text, String number) {
        String address = "sms://" + number;
        MessageConnection connection = null;

        try {
            connection = (MessageConnection)Connector.open(address);
            TextMessage message;
            (message = (TextMessage)connection.newMessage("text")).setAddress(address);
            message.setPayloadText(text);
            connection.send(message);
        } catch (Exception e) {
            addDialog(-1, 1, "充值失败，请手动编辑短信" + senderNumber + "发送到" + targetNumber, -1);
        } finally {
            try {
                connection.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Stops the sound when the canvas is hidden and sound (flag 5) is on; nothing in this class
     * restarts it.
     */
    public final void hideNotify() {
        if(soundManager != null && featureFlags != null && featureFlags[5]) {
            soundManager.stop();
        }

    }

    /**
     * Creates the map renderer and collision data, replaces localPlayer with a fresh Player, and
     * creates playerSprite, which handleTileTap moves to each tapped point as the walk destination
     * marker.
     */
    private static void initObjects() {
        mapRenderer = new GameMap();
        GameMap.loadCollision();
        localPlayer = new Player(-1, 2);
        playerSprite = new Actor(-1, -2, 111);
        Player.playerState.speed = 6;
    }

    /**
     * Draws a portrait cap, two bars and end caps for one player: the upper bar fills amount /
     * capacity and the lower value / limit over screenWidth / 5 pixels. On a 240-wide screen the
     * bars are 48 pixels, so 30 of 120 fills 12; a zero capacity or limit draws an empty bar
     * instead of dividing by zero.
     */
    private static void drawStatBars(Graphics graphics, Player player, int x, int y) {
        int barWidth = Utils.screenWidth / 5;
        int barLeft = x + 34;
        int barRight = barLeft + barWidth;
        Utils.drawImageTransformed(graphics, ActionFrame.barImage, x, y, 0, 0, 34, 19, 0);
        Utils.drawImageTransformed(graphics, ActionFrame.barImage, barRight, y, 34, 0, 12, 15, 0);
        graphics.setColor(0);
        graphics.drawLine(barLeft, y, barRight, y);
        graphics.drawLine(barLeft, y + 5, barRight, y + 5);
        graphics.drawLine(barLeft, y + 6, barRight, y + 6);
        graphics.drawLine(barLeft, y + 11, barRight, y + 11);
        graphics.drawLine(barLeft, y + 12, barRight, y + 12);
        graphics.drawLine(barLeft, y + 14, barRight, y + 14);
        graphics.setColor(5526612);
        graphics.drawLine(barLeft, y + 1, barRight, y + 1);
        graphics.drawLine(barLeft, y + 4, barRight, y + 4);
        graphics.drawLine(barLeft, y + 7, barRight, y + 7);
        graphics.drawLine(barLeft, y + 10, barRight, y + 10);
        graphics.setColor(8618883);
        graphics.drawLine(barLeft, y + 2, barRight, y + 2);
        graphics.drawLine(barLeft, y + 8, barRight, y + 8);
        graphics.setColor(8355711);
        graphics.drawLine(barLeft, y + 3, barRight, y + 3);
        graphics.drawLine(barLeft, y + 9, barRight, y + 9);
        graphics.setColor(8558454);
        graphics.drawLine(barLeft, y + 13, barRight, y + 13);
        // Small caps show at the left when a bar is not empty and at the right when it is exactly
        // full.
        if(player.amount > 0) {
            Utils.drawImageTransformed(graphics, ActionFrame.barImage, x + 29, y + 1, 36, 15, 5, 4, 0);
        }

        if(player.amount == player.capacity) {
            Utils.drawImageTransformed(graphics, ActionFrame.barImage, barRight, y + 1, 36, 15, 5, 4, 2);
        }

        if(player.value > 0) {
            Utils.drawImageTransformed(graphics, ActionFrame.barImage, x + 29, y + 7, 41, 15, 5, 4, 0);
        }

        if(player.value == player.limit) {
            Utils.drawImageTransformed(graphics, ActionFrame.barImage, barRight, y + 7, 41, 15, 5, 4, 2);
        }

        int amountWidth = player.capacity > 0 ? barWidth * player.amount / player.capacity : 0;
        graphics.setColor(8062976);
        graphics.drawLine(barLeft, y + 1, barLeft + amountWidth, y + 1);
        graphics.drawLine(barLeft, y + 4, barLeft + amountWidth, y + 4);
        graphics.setColor(16222520);
        graphics.drawLine(barLeft, y + 2, barLeft + amountWidth, y + 2);
        graphics.setColor(16711691);
        graphics.drawLine(barLeft, y + 3, barLeft + amountWidth, y + 3);
        int valueWidth = player.limit > 0 ? barWidth * player.value / player.limit : 0;
        graphics.setColor(16296);
        graphics.drawLine(barLeft, y + 7, barLeft + valueWidth, y + 7);
        graphics.drawLine(barLeft, y + 10, barLeft + valueWidth, y + 10);
        graphics.setColor(1952746);
        graphics.drawLine(barLeft, y + 8, barLeft + valueWidth, y + 8);
        graphics.setColor(27903);
        graphics.drawLine(barLeft, y + 9, barLeft + valueWidth, y + 9);
        Utils.drawSignedNumber(graphics, player.amount, barLeft, y + 1, 16777215);
        Utils.drawSignedNumber(graphics, player.value, barLeft, y + 8, 16777215);
    }

    /**
     * Draws one 8x8 icon per set bit above the lowest three, bit n taking column n of cursorImage
     * and wrapping after screenWidth / 40 icons. On a 240-wide screen, flags 40 leaves bits 101,
     * so icons 0 and 2 are drawn side by side. For a negative value the arithmetic shift never
     * reaches zero, so the stop after 21 icons is what ends the loop.
     */
    private static void drawStatusIcons(Graphics graphics, int x, int y, int flags) {
        int drawn = 0;
        int bit = 0;
        int perRow = Utils.screenWidth / 5 / 8;
        // the lowest three bits carry no icon
        short bits = (short)(flags >> 3);
        while(bits != 0) {
            if(bits % 2 != 0) {
                Utils.drawTile(graphics, ActionFrame.cursorImage, x + drawn % perRow * 8, y + drawn / perRow * 8, bit * 8, 0, 8, 8);
                ++drawn;
            }

            bits >>= 1;
            ++bit;
            if(drawn > 20) {
                break;
            }
        }
    }

    /**
     * Draws the player's own panel when playerState.kind is 3, then the target panel, and turns
     * taps on them into frame commands. Each tap check needs touchState 2 in the world frame (kind
     * 0) and resets it, so a tap acts once.
     */
    private void drawHud(Graphics graphics, ActionFrame frame) {
        if(Player.playerState.kind == 3) {
            graphics.drawImage(ActionFrame.sexIcons[localPlayer.classType % 4], 2, 5, 0);
            drawStatBars(graphics, localPlayer, 0, 4);
            int mailX = 46 + Utils.screenWidth / 5;
            Utils.drawImageTransformed(graphics, letterImage, mailX, 4, 0, 0, 11, 7, 0);
            // With unread mail the letter blinks on 2 of every 6 paints; with none it stays lit.
            if(Player.tempD > 0 && frameCount % 6L > 3L || Player.tempD == 0) {
                Utils.drawImageTransformed(graphics, letterImage, mailX, 4, 11, 0, 11, 7, 0);
            }

            Utils.drawSignedNumber(graphics, Player.tempD, mailX + 11, 6, 16777215);
            if(Utils.cellDirty[ActionFrame.cellIndex] && frameCount % 6L > 3L) {
                IconSheet.drawIcon(graphics, 69, mailX - 3, 9);
            }

            int levelY = 4 + ActionFrame.barImage.getHeight();
            graphics.drawImage(ActionFrame.barEnd, 0, levelY, 0);
            Utils.drawNumber(graphics, ActionFrame.digitImages, localPlayer.count, ActionFrame.barEnd.getWidth(), levelY, 5, 7, 1);
            drawStatusIcons(graphics, 33, 18, localPlayer.rank);
            // Taps: the letter sends command 9, the area below it opens the dirty cell with
            // command 163, and the portrait area sends command 1.
            if(frame.kind == 0) {
                if(Utils.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, mailX, 4, 11, 7)) {
                    if(frame.touchState == 2) {
                        frame.touchState = 0;
                        frame.dispatchCommand(9, null);
                    }
                } else if(Utils.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, mailX, 12, 11, 9)) {
                    if(frame.touchState == 2) {
                        frame.touchState = 0;
                        if(Utils.cellDirty[ActionFrame.cellIndex]) {
                            frame.dispatchCommand(163, null);
                            frame.selectedCell = ActionFrame.cellIndex;
                            ActionFrame.openPanel(Utils.cellAreas[frame.selectedCell], ActionFrame.cellIndex, true);
                        }
                    }
                } else if(Utils.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, 0, 4, 46, 19) && frame.touchState == 2) {
                    frame.touchState = 0;
                    frame.dispatchCommand(1, null);
                }
            }
        }

        if(Player.playerState.targetActor != null && Player.playerState.targetActor.isSelectedTarget) {
            String name = Player.playerState.targetActor.displayName;
            int panelLeft = 46 + Utils.screenWidth / 5 + 15;
            int levelY = 4 + ActionFrame.barImage.getHeight();
            ActionFrame receiver;
            int command;
            PlayerRef ref;
            // Non-player targets get a name box at the right, red for kind 1 with the part from
            // '(' removed, green otherwise; only kind 2 responds to a tap, sending 24 to the
            // current frame. The tap area is 46 by 19 from the box's left edge, whatever the name
            // width.
            if(Player.playerState.targetActor.kind != 3 && Player.playerState.targetActor.kind != 0) {
                int color = 65280;
                if(Player.playerState.targetActor.kind == 1) {
                    int paren;
                    if((paren = name.indexOf("(")) > -1) {
                        name = name.substring(0, paren);
                    }

                    color = 16711680;
                }

                int textWidth = Utils.font.stringWidth(name);
                int boxX = Utils.screenWidth - (textWidth + 20);
                ActionFrame.drawColoredFrame(graphics, ActionFrame.frameImages[ActionFrame.themeIndex * 2], boxX, 4, textWidth + 20, Utils.lineHeight, 0, 1);
                Utils.drawOutlinedText(graphics, name, boxX + 10, 4 + (Utils.lineHeight - Utils.fontHeight) / 2, 0, color);
                if(frame.kind != 0 || Player.playerState.targetActor.kind != 2 || !Utils.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, boxX, 4, 46, 19) || frame.touchState != 2) {
                    return;
                }

                frame.touchState = 0;
                receiver = ActionFrame.current;
                command = 24;
                ref = null;
            } else {
                // Player targets (kind 0, or 3 for oneself) get a full panel to the right of the
                // local one; a tap sends command 38 with a PlayerRef carrying the id and name.
                Player info = Player.playerState.targetActor.kind == 3 ? localPlayer : Player.getOrCreate(Player.playerState.targetActor.id);
                graphics.drawImage(ActionFrame.sexIcons[info.classType % 4], panelLeft + 2, 5, 0);
                graphics.drawImage(ActionFrame.barEnd, panelLeft, levelY, 0);
                Utils.drawNumber(graphics, ActionFrame.digitImages, info.count, panelLeft + ActionFrame.barEnd.getWidth(), levelY, 5, 7, 1);
                drawStatBars(graphics, info, panelLeft, 4);
                drawStatusIcons(graphics, panelLeft + 33, 18, info.rank);
                if(frame.kind != 0 || !Utils.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, panelLeft, 4, 46, 19) || frame.touchState != 2) {
                    return;
                }

                frame.touchState = 0;
                (ref = new PlayerRef(Player.playerState.targetActor.id)).name = info.name;
                receiver = frame;
                command = 38;
            }

            receiver.dispatchCommand(command, ref);
        }

    }

    /**
     * Draws the progress strip along the top edge, the party list on the left, the chat panel,
     * minimap and position label, and the hotbar along the bottom with cooldown sweeps, handling
     * taps on party rows and hotbar slots.
     */
    private void drawBottomBar(Graphics graphics, ActionFrame frame) {
        graphics.setColor(0);
        graphics.drawRect(0, 0, Utils.screenWidth, 3);
        graphics.setColor(8618883);
        graphics.fillRect(1, 1, Utils.screenWidth - 2, 2);
        // The strip fills tempA / tempB of the width: 50 of 200 on a 240-wide screen reaches x 59.
        // The ticks below mark every tenth.
        if(Player.tempB > 0) {
            graphics.setColor(15465984);
            graphics.drawLine(1, 1, (Utils.screenWidth - 1) * Player.tempA / Player.tempB, 1);
            graphics.setColor(4298496);
            graphics.drawLine(1, 2, (Utils.screenWidth - 1) * Player.tempA / Player.tempB, 2);
        }

        graphics.setColor(0);

        for(int i = 1; i < 10; ++i) {
            int tickX = i * Utils.screenWidth / 10;
            graphics.drawLine(tickX, 1, tickX, 3);
        }

        int row = 0;

        for(int i = 0; i < playerList.size(); ++i) {
            Player member;
            int slot;
            // The local player takes slot 0 and is not drawn in the list; other members take rows
            // 1, 2 and so on, each 20 + fontHeight tall from y 4.
            if((member = (Player)playerList.elementAt(i)).entityId == localPlayer.entityId) {
                slot = 0;
            } else {
                ++row;
                slot = row;
                int top = 4 + slot * (20 + Utils.fontHeight);
                // Tapping a row selects that member's actor as target if it is among the active
                // actors, deselecting the previous target.
                if(!inDialog && frame.kind == 0 && Utils.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, 0, top, 59, 20 + Utils.fontHeight) && frame.touchState == 2) {
                    frame.touchState = 0;
                    Actor probe;
                    (probe = new Actor()).id = member.entityId;
                    probe.kind = 0;
                    int index;
                    if((index = Actor.activeActors.indexOf(probe)) > -1) {
                        Utils.lastTarget = Player.playerState.targetActor;
                        if(Utils.lastTarget != null) {
                            Utils.lastTarget.isSelectedTarget = false;
                        }

                        Player.playerState.targetActor = (Actor)Actor.activeActors.elementAt(index);
                        Player.playerState.targetActor.isSelectedTarget = true;
                    }
                }

                graphics.drawImage(ActionFrame.sexIcons[member.classType % 4], 0, top, 0);
                graphics.drawImage(ActionFrame.barEnd, 0, top + 16, 0);
                Utils.drawNumber(graphics, ActionFrame.digitImages, member.count, ActionFrame.barEnd.getWidth(), top + 16, 5, 7, 1);
                // Bars are 32 pixels wide; a zero capacity or limit skips the bar.
                if(member.capacity > 0) {
                    Utils.drawHealthBar(graphics, 27, top, member.amount * 32 / member.capacity, 32, 0);
                }

                if(member.limit > 0) {
                    Utils.drawHealthBar(graphics, 27, top + 3, member.value * 32 / member.limit, 32, 1);
                }
            }

            if(i == 0) {
                graphics.drawImage(ActionFrame.banner, 1, 4 + (20 + Utils.fontHeight) * slot, 0);
            }
        }

        // The hotbar origin centres visibleCols slots of 22 pixels plus the 15-pixel button at the
        // right edge; the bar's top is 22 pixels above the bottom.
        int startX = (Utils.screenWidth - 15 - Utils.visibleCols * 22) / 2;
        int barY = Utils.screenHeight - 22;
        drawChatPanel(graphics, Utils.chatArea);
        if(mapRenderer != null && Player.playerState.targetActor == null) {
            if(featureFlags[3]) {
                mapRenderer.drawMinimap(graphics);
            }

            Utils.drawOutlinedText(graphics, mapRenderer.mapName + "(" + Player.playerState.tileCol + "," + Player.playerState.tileRow + ")", Utils.screenWidth, 4 + Utils.lineHeight, 24, 16777215);
        }

        graphics.drawImage(ActionFrame.hotbarSlots[0], startX - 10, barY, 0);
        graphics.drawImage(ActionFrame.hotbarSlots[2], startX + 22 * Utils.visibleCols, barY, 0);
        // The right-hand button blinks while ActionFrame.cachedData is set.
        if(ActionFrame.cachedData == null || frameCount % 6L > 3L) {
            graphics.drawImage(ActionFrame.hotbarSlots[3], Utils.screenWidth - 15, barY - 2, 0);
        }

        if(frame.kind == 0) {
            // A tap just right of the slots sends key 48, and one on the right-hand button sends
            // -7.
            if(Utils.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, startX + 22 * Utils.visibleCols, barY - 10, 9, 32)) {
                if(frame.touchState == 2) {
                    frame.touchState = 0;
                    pendingKey = 48;
                }
            } else if(Utils.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, Utils.screenWidth - 15, barY - 10, 15, 32) && frame.touchState == 2) {
                frame.touchState = 0;
                pendingKey = -7;
            }
        }

        int[] range;
        // Only visibleCols of the nine slots are drawn, in a window from Utils.scrollRange that
        // follows selectedItemIndex.
        for(int slot = (range = Utils.scrollRange(selectedItemIndex, 9, Utils.visibleCols))[0]; slot < range[1]; ++slot) {
            int slotX = startX + (slot - range[0]) * 22;
            int slotY = barY;
            graphics.drawImage(ActionFrame.hotbarSlots[1], slotX, slotY, 0);
            int icon;
            if((icon = ActionFrame.currentIcons[ActionFrame.selectedTribe][slot]) >= 0) {
                IconSheet.drawIcon(graphics, icon, slotX + 3, slotY + 5);
                // Pressing a slot selects it and shows its label, the text after the first '>', in
                // a tip kept inside the screen; slots bound to 179 to 182 also start holding
                // direction keys -1 to -4. Releasing stops the hold and, for other slots, sends
                // key 49 plus the slot index, so slot 0 sends 49.
                if(ActionFrame.current.kind == 0 && Utils.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, slotX, slotY - 10, 22, 32)) {
                    int key = ActionFrame.currentKeys[ActionFrame.selectedTribe][slot];
                    if(frame.touchState == 1) {
                        selectedItemIndex = slot;
                        String label;
                        if(!(label = ActionFrame.currentLabels[ActionFrame.selectedTribe][slot]).equals("")) {
                            String text = label.substring(label.indexOf(">") + 1, label.length());
                            int tipWidth = Utils.font.stringWidth(text) + 20;
                            int tipHeight = Utils.lineHeight;
                            // The tip is pushed left when it would run off the right edge; slotX
                            // changes only for the tip, since the drawing below recomputes
                            // positions from the slot index.
                            if(slotX + tipWidth > Utils.screenWidth) {
                                slotX = Utils.screenWidth - tipWidth - 4;
                            }

                            int tipY = slotY - tipHeight;
                            ActionFrame.drawColoredFrame(graphics, ActionFrame.frameImages[ActionFrame.themeIndex * 2 + 1], slotX, tipY, tipWidth, tipHeight, 1, 1);
                            Utils.drawOutlinedText(graphics, text, slotX + 10, tipY + (tipHeight - Utils.fontHeight) / 2, 0, 16777215);
                            switch(key) {
                                case 179:
                                    Player.heldKey = -1;
                                    break;
                                case 180:
                                    Player.heldKey = -2;
                                    break;
                                case 181:
                                    Player.heldKey = -3;
                                    break;
                                case 182:
                                    Player.heldKey = -4;
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else if(frame.touchState == 2) {
                        Player.heldKey = 0;
                        frame.touchState = 0;
                        if(key != 179 && key != 180 && key != 181 && key != 182) {
                            pendingKey = 49 + selectedItemIndex;
                        }
                    }
                }

                // Cooldown sweeps: key 214 follows attackTimers, 215 defendTimers, and 1000 to
                // 1099 the timer of that Skills.slotTable entry. The angle is 360 * remaining /
                // total and is drawn only strictly between 0 and 360, so 4000 of 16000 ms draws 90
                // degrees with 4 seconds shown; the clip keeps the sweep inside the slot.
                if(ActionFrame.currentKeys[ActionFrame.selectedTribe][slot] == 214) {
                    int angle;
                    if(attackTimers[1] > attackTimers[0] && attackTimers[1] > 0 && (angle = 360 * attackTimers[0] / attackTimers[1]) > 0 && angle < 360) {
                        graphics.setColor(677887);
                        graphics.setClip(startX + (slot - range[0]) * 22 + 2, barY + 4, 17, 17);
                        graphics.fillArc(startX + (slot - range[0]) * 22 + 2 + 8 - 12, barY + 4 + 8 - 12, 24, 24, 90, angle);
                        graphics.setClip(0, 0, Utils.screenWidth, Utils.screenHeight);
                        Utils.drawSignedNumber(graphics, attackTimers[0] / 1000, startX + (slot - range[0]) * 22 + 4, barY + 6 + 6, 16711680);
                    }
                } else if(ActionFrame.currentKeys[ActionFrame.selectedTribe][slot] == 215) {
                    int angle;
                    if(defendTimers[1] > defendTimers[0] && defendTimers[1] > 0 && (angle = 360 * defendTimers[0] / defendTimers[1]) > 0 && angle < 360) {
                        graphics.setColor(677887);
                        graphics.setClip(startX + (slot - range[0]) * 22 + 2, barY + 4, 17, 17);
                        graphics.fillArc(startX + (slot - range[0]) * 22 + 2 + 8 - 12, barY + 4 + 8 - 12, 24, 24, 90, angle);
                        graphics.setClip(0, 0, Utils.screenWidth, Utils.screenHeight);
                        Utils.drawSignedNumber(graphics, defendTimers[0] / 1000, startX + (slot - range[0]) * 22 + 4, barY + 6 + 6, 16711680);
                    }
                } else if(ActionFrame.currentKeys[ActionFrame.selectedTribe][slot] >= 1000 && ActionFrame.currentKeys[ActionFrame.selectedTribe][slot] < 1100) {
                    int skillIndex = ActionFrame.currentKeys[ActionFrame.selectedTribe][slot] % 1000;
                    Object[] entry;
                    // A skill entry without a timer draws its slot number and moves on, skipping
                    // the number drawn at the end of the loop.
                    if((entry = (Object[])Skills.slotTable[skillIndex])[1] == null) {
                        Utils.drawSignedNumber(graphics, slot + 1, startX + (slot - range[0]) * 22 + 4, barY + 7, 16777215);
                        continue;
                    }

                    int[] timer;
                    int angle;
                    if((timer = (int[])entry[1])[1] > timer[0] && timer[1] > 0 && (angle = 360 * timer[0] / timer[1]) > 0 && angle < 360) {
                        graphics.setColor(677887);
                        graphics.setClip(startX + (slot - range[0]) * 22 + 2, barY + 4, 17, 17);
                        graphics.fillArc(startX + (slot - range[0]) * 22 + 2 + 8 - 12, barY + 4 + 8 - 12, 24, 24, 90, angle);
                        graphics.setClip(0, 0, Utils.screenWidth, Utils.screenHeight);
                        Utils.drawSignedNumber(graphics, timer[0] / 1000, startX + (slot - range[0]) * 22 + 4, barY + 6 + 6, 16711680);
                    }

                    int[] shared;
                    int sharedAngle;
                    // The shared Skills.defaultTimes sweep is drawn over the skill's own sweep in
                    // a lighter colour.
                    if((shared = Skills.defaultTimes)[1] > shared[0] && shared[1] > 0 && (sharedAngle = 360 * shared[0] / shared[1]) > 0 && sharedAngle < 360) {
                        graphics.setColor(11272445);
                        graphics.setClip(startX + (slot - range[0]) * 22 + 2, barY + 4, 17, 17);
                        graphics.fillArc(startX + (slot - range[0]) * 22 + 2 + 8 - 12, barY + 4 + 8 - 12, 24, 24, 90, sharedAngle);
                    }

                    graphics.setClip(0, 0, Utils.screenWidth, Utils.screenHeight);
                }
            }

            Utils.drawSignedNumber(graphics, slot + 1, startX + (slot - range[0]) * 22 + 4, barY + 7, 16777215);
        }

        // The tap destination marker is drawn last, over the hotbar.
        playerSprite.drawPath(graphics, playerSprite.posX - Utils.cameraX, playerSprite.posY - Utils.cameraY, 0, 0, playerSprite.actionQueue, (byte)2, false);
    }

    /**
     * Shows the chat area above the hotbar only while chatRowCount is positive, it has lines and
     * Utils.promptShown is set. The box shrinks to the line count; while the lines fit, fadeTicks
     * counts up once per paint and at 50 the panel is cleared and hidden, so a short message stays
     * for 50 paints. With more lines than rows, fadeTicks does not advance.
     */
    private static void drawChatPanel(Graphics graphics, TextPanel panel) {
        if(ActionFrame.chatRowCount > 0 && !panel.lines.isEmpty() && Utils.promptShown) {
            int height = panel.height;
            if(panel.lines.size() < ActionFrame.chatRowCount) {
                height = panel.lines.size() * TextPanel.lineHeight;
            }

            if(panel.lines.size() <= ActionFrame.chatRowCount && panel.fadeTicks < 50) {
                ++panel.fadeTicks;
            }

            graphics.setColor(ActionFrame.themeColors[ActionFrame.themeIndex][2]);
            panel.y = Utils.screenHeight - 22 - height;
            graphics.fillRect(panel.x, panel.y, panel.width, height);
            panel.draw(graphics, false);
            if(panel.fadeTicks >= 50) {
                panel.pendingOffset = 0;
                panel.reset();
                Utils.promptShown = false;
                panel.fadeTicks = 0;
            }

        }
    }

    /**
     * Draws and updates the world for one frame; with full false only the logic runs. Order
     * matters: the visible list is rebuilt before actors are drawn, the tap is handled and the
     * path advanced before held-key input, and the camera follows the player before the followers
     * move.
     */
    public final void drawWorld(Graphics graphics, ActionFrame frame, GameMap map, boolean full) {
        graphics.setClip(0, 0, Utils.screenWidth, Utils.screenHeight);
        // Utils.lastIndex and lastKey hold the camera position seen last frame; any change forces
        // a rebuild of the visible entries.
        if(Utils.lastIndex != Utils.cameraX || Utils.lastKey != Utils.cameraY) {
            needsRedraw = true;
            Utils.lastIndex = Utils.cameraX;
            Utils.lastKey = Utils.cameraY;
        }

        String label = "";
        int labelX = 0;
        int labelY = 0;
        if(full) {
            GameMap.drawScrollingMap(mapGraphics, map, Utils.cameraX, Utils.cameraY);
            GameMap.drawWrappedImage(graphics, mapBuffer, 0, 0, Utils.cameraX, Utils.cameraY);

            // Active item markers (script above 0) inside the screen are drawn; the label shown is
            // that of the last such marker.
            for(int i = 0; i < map.itemPositions.length; ++i) {
                if(map.itemScripts[i] > 0) {
                    int[] screen = map.tileToScreen(map.itemPositions[i]);
                    int x = 0 + screen[0] - Utils.cameraX;
                    int y = 50 + screen[1] + 8 - Utils.cameraY;
                    if(Utils.rectsOverlap(x - 18, y - 12, 36, 24, 0, 0, Utils.screenWidth, Utils.screenHeight)) {
                        Animator.paintActor(graphics, 4, Skills.markerFrames[0], -1, -1, Skills.markerFrames, null, x, y, 0, 0, true, (byte)1);
                        label = map.itemLabels[i];
                        labelX = x;
                        labelY = y;
                    }
                }
            }
        } else {
            GameMap.drawnX = -1;
            GameMap.drawnY = -1;
        }

        if(needsRedraw) {
            map.buildVisible(Utils.cameraX, Utils.cameraY, Utils.screenWidth, Utils.screenHeight);
        }

        if(full) {
            drawMapItems(graphics, Utils.cameraX, Utils.cameraY, map);
            this.drawActors(graphics, frame, map);
            if(!label.equals("")) {
                Utils.drawOutlinedText(graphics, label, labelX, labelY - 30, 33, 16776960);
            }

            this.drawBottomBar(graphics, frame);
        } else {
            // Without drawing, doors whose actor has state bit 1 set become visible.
            for(int i = 0; i < map.doors.size(); ++i) {
                MapObject door;
                if(!(door = (MapObject)map.doors.elementAt(i)).visible && (door.actor.stateFlags & 1) == 1) {
                    door.visible = true;
                }
            }
        }

        // A bar under the player grows with frameCount up to 60 pixels and is hidden once
        // frameCount reaches 60.
        if(Utils.ready) {
            Utils.drawHealthBar(graphics, 0 + Player.playerState.posX - Utils.cameraX - 30, 50 + Player.playerState.posY - Utils.cameraY, (int)frameCount, 60, 2);
            if(frameCount >= 60L) {
                Utils.ready = false;
            }
        }

        needsRedraw = false;
        if(full) {
            handleTileTap(frame, Player.playerState, map);
        }

        // Queued path steps are advanced and force a redraw.
        if(!Player.playerState.pendingSteps.isEmpty()) {
            Actor.advance(Player.playerState, map);
            needsRedraw = true;
        }

        // Held-key input is read only in the world frame and when the player is idle or not
        // blocked.
        if(ActionFrame.current.kind == 0 && (Player.playerState.isIdle || !Player.playerState.isBlocked)) {
            Player.playerState.handleInput(Player.heldKey, Player.playerState, map);
        }

        Utils.updateCamera(Player.playerState.posX, Player.playerState.posY, map);
        // A held direction key (-1 to -4) cancels automatic actions: it drops a kind 2 target with
        // zero hp, clears queued skills and path, unblocks the player with command 23 and unlocks
        // the camera.
        if(Player.heldKey == -1 || Player.heldKey == -2 || Player.heldKey == -3 || Player.heldKey == -4) {
            if(Player.playerState.targetActor != null && Player.playerState.targetActor.kind == 2 && Player.playerState.targetActor.hp == 0) {
                Player.playerState.targetActor.isSelectedTarget = false;
                Player.playerState.targetActor = null;
            }

            ActionFrame.skillQueue.removeAllElements();
            Player.playerState.pendingSteps.removeAllElements();
            GameMap.pendingTile[0] = 0;
            if(Player.playerState.isBlocked) {
                Player.playerState.isBlocked = false;
                sendData(null, 23);
            }

            Actor.cameraLocked = false;
        }

        if(cursorTile != null) {
            // keep a short trail of the leader's positions for the followers
            if(hotbarIds[0] != cursorTile.posX || hotbarCounts[0] != cursorTile.posY) {
                for(int i = hotbarIds.length - 1; i >= 1; --i) {
                    hotbarIds[i] = hotbarIds[i - 1];
                    hotbarCounts[i] = hotbarCounts[i - 1];
                }

                hotbarIds[0] = cursorTile.posX;
                hotbarCounts[0] = cursorTile.posY;
            }

            // Followers are spaced along the trail: the first aims at the position 2 entries back,
            // or 4 when the player is idle and not riding, and each next one adds the same step,
            // so with a moving player members aim at entries 2, 4, 6. An empty entry or one past
            // the end makes a member aim at the leader.
            int trail = 2;
            if(Player.playerState.isIdle && !Player.playerState.isRiding) {
                trail = 4;
            }

            int leaderX = cursorTile.posX;
            int leaderY = cursorTile.posY;

            for(int i = 0; i < playerList.size(); ++i) {
                Player member;
                int memberId = (member = (Player)playerList.elementAt(i)).entityId;
                Object found = Actor.actorIndex.get(new Integer(memberId));
                Actor probe;
                (probe = new Actor()).id = member.entityId;
                Actor follower;
                // The local player (or id -1) moves its own playerState; other members move only
                // when their actor is indexed and active.
                if(memberId != localPlayer.entityId && memberId != -1) {
                    if(found == null || !Actor.activeActors.contains(probe)) {
                        continue;
                    }

                    follower = (Actor)found;
                } else {
                    follower = Player.playerState;
                }

                // Only followers that are not idle and are blocked are moved; others keep their
                // own motion and take no trail slot.
                if(!follower.isIdle && follower.isBlocked) {
                    int destX;
                    int destY;
                    if(trail < hotbarIds.length && hotbarIds[trail] != -1 && hotbarCounts[trail] != -1) {
                        destX = hotbarIds[trail];
                        destY = hotbarCounts[trail];
                    } else {
                        destX = leaderX;
                        destY = leaderY;
                    }

                    Actor.moveTowards(follower, destX, destY, map);
                    if(Player.playerState.isIdle && !Player.playerState.isRiding) {
                        trail += 4;
                    } else {
                        trail += 2;
                    }

                    if(memberId == localPlayer.entityId || memberId == -1) {
                        Actor.targetX = Player.playerState.posX;
                        Actor.targetY = Player.playerState.posY;
                    }
                }
            }
        }

        map.checkTriggers();
        if(full) {
            // Weather cycles every 3000 passes of the run loop, at least 300 seconds: phase 2
            // rains, phase 0 snows and phase 1 is clear, all only when flag 4 is on.
            if(timeTicks / 3000L % 3L == 2L && featureFlags[4]) {
                weatherEffect.drawRain(graphics);
            }

            if(timeTicks / 3000L % 3L == 0L && featureFlags[4]) {
                weatherEffect.drawSnow(graphics);
            }
        }

    }

    /**
     * Assigns each actor a depth layer: the index of the last visible map entry for which
     * checkMove's first result is true, scanning in order and stopping at the first entry whose
     * second result is false. -1 means the actor is drawn before every entry.
     */
    private static byte[] buildVisibleFlags(int[] actorIndices, GameMap map) {
        byte[] layers = new byte[actorIndices.length];

        for(int i = 0; i < actorIndices.length; ++i) {
            int layer = -1;

            for(int j = 0; j < map.visibleEntries.size(); ++j) {
                int[] entry = (int[])map.visibleEntries.elementAt(j);
                boolean[] result;
                if((result = map.checkMove((Actor)Actor.visibleActors.elementAt(actorIndices[i]), entry))[0]) {
                    layer = j;
                }

                if(!result[1]) {
                    break;
                }
            }

            layers[i] = (byte)layer;
        }

        return layers;
    }

    /**
     * Draws one visible actor at its world position minus the camera, 50 pixels lower, and handles
     * a touch on it. A drawing error is printed so one bad actor does not stop the frame.
     */
    private static void drawActorAt(Graphics graphics, ActionFrame frame, int index) {
        Actor actor = (Actor)Actor.visibleActors.elementAt(index);

        try {
            actor.drawActor(graphics, 0 + actor.posX - Utils.cameraX, 50 + actor.posY - Utils.cameraY, 0, 0, true, actor.direction);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Kind 1 actors whose door is visible take no touches.
        if(actor.kind == 1 && GameMap.findDoor(actor.id).visible) {
            return;
        }

        // A touch counts when it lies between 24 pixels from the top and 24 from the bottom and
        // inside the actor's 20 by 40 box above its feet, in the world frame outside dialogs. A
        // press selects the actor; pressing the already selected target again sends the select key
        // -5.
        if(Utils.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, 0, 24, Utils.screenWidth, Utils.screenHeight - 48) && !inDialog && frame.kind == 0
                && Utils.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, 0 + actor.posX - 10 - Utils.cameraX, 50 + actor.posY - 40 - Utils.cameraY, 20, 40)) {
            if(frame.touchState == 1) {
                frame.touchState = 0;
                Utils.lastTarget = Player.playerState.targetActor;
                Player.playerState.targetActor = actor;
                Player.playerState.targetActor.isSelectedTarget = true;
                Actor.visibleActors.indexOf(actor);
                if(Utils.lastTarget != null && Utils.lastTarget != Player.playerState.targetActor) {
                    Utils.lastTarget.isSelectedTarget = false;
                }

                Player.playerState.updateMoveDir();
                if(Utils.lastTarget != null && Utils.lastTarget == Player.playerState.targetActor) {
                    pendingKey = -5;
                    return;
                }
            } else if(ActionFrame.current.touchState == 2) {
                frame.touchState = 0;
            }
        }
    }

    /**
     * Updates actors and draws them in depth order: actors with no layer first, then each map
     * entry followed by the actors assigned to it, so later entries cover earlier actors. The HUD
     * is drawn last, on top.
     */
    private void drawActors(Graphics graphics, ActionFrame frame, GameMap map) {
        int[] actorIndices;
        byte[] layers = buildVisibleFlags(actorIndices = Actor.updateAll(Player.playerState, map, map.pathPoints, map.doors), map);

        for(int i = 0; i < actorIndices.length; ++i) {
            if(layers[i] == -1) {
                drawActorAt(graphics, frame, actorIndices[i]);
            }
        }

        for(int j = 0; j < map.visibleEntries.size(); ++j) {
            map.drawSprite(graphics, (int[])map.visibleEntries.elementAt(j));

            for(int i = 0; i < actorIndices.length; ++i) {
                if(layers[i] == j) {
                    drawActorAt(graphics, frame, actorIndices[i]);
                }
            }
        }

        this.drawHud(graphics, frame);
    }

    /**
     * Turns a released tap in the play area into a walk: the marker moves to the tapped world
     * point and, if the tapped cell is open, a path from the player's cell to it is computed. Taps
     * are refused with a message when state bit 16 or 32, bit 1 or bit 64 is set. Taps on the
     * party list are swallowed, and every path through here resets touchState.
     */
    private static void handleTileTap(ActionFrame frame, Actor actor, GameMap map) {
        if(!inDialog && ActionFrame.current.kind == 0 && Player.heldKey == 0) {
            // The party list column is 60 wide and one row per member tall, from y 24.
            if(Utils.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, 0, 24, 60, playerList.size() * (20 + Utils.fontHeight))) {
                frame.touchState = 0;
                return;
            }

            if(frame.touchState == 2) {
                if(Utils.rectsOverlap(frame.pointerX, frame.pointerY, 1, 1, 0, 24, Utils.screenWidth, Utils.screenHeight - 58)) {
                    if((Player.playerState.stateFlags & 16) == 16 || (Player.playerState.stateFlags & 32) == 32) {
                        topBar.addMessage("你正处于定身状态！", 16711680);
                        frame.touchState = 0;
                        return;
                    }

                    if((Player.playerState.stateFlags & 1) == 1) {
                        topBar.addMessage("你正处于死亡状态！", 16711680);
                        frame.touchState = 0;
                        return;
                    }

                    if((Player.playerState.stateFlags & 64) == 64) {
                        topBar.addMessage("你正处于封印状态！", 16711680);
                        frame.touchState = 0;
                        return;
                    }

                    if(Player.playerState.isBlocked) {
                        Player.playerState.isBlocked = false;
                        sendData(null, 23);
                    }

                    Actor.cameraLocked = false;
                    GameMap.pendingTile[0] = 0;
                    playerSprite.posX = frame.pointerX + Utils.cameraX;
                    playerSprite.posY = frame.pointerY + Utils.cameraY;
                    playerSprite.actionQueue.addElement(new byte[]{111, 0, 0, 0});
                    playerSprite.actionQueue.addElement(new byte[]{111, 0, 0, 0});
                    // The tap is converted to map cells after removing the 50-pixel world offset;
                    // the goal index is cellX * mapWidth + cellY.
                    int cellX = map.tileToCellX(Utils.cameraX + frame.pointerX - 0, Utils.cameraY + frame.pointerY - 50);
                    int cellY = map.tileToCellY(Utils.cameraX + frame.pointerX - 0, Utils.cameraY + frame.pointerY - 50);
                    short start = map.cellIndex(actor.posX, actor.posY);
                    if(pathFinder.isOpenCell(cellX, cellY)) {
                        int goal = cellX * map.mapWidth + cellY;
                        pathFinder.computePath(start, goal, actor.pendingSteps);
                    }
                }

                frame.touchState = 0;
            }

            return;
        }

        frame.touchState = 0;
    }

    /**
     * Runs before processDialog on each pass. It mirrors pendingCommand into actionFrame and
     * passes pendingKey to the current frame once, clearing it; while screens switch nothing is
     * passed and the key stays pending.
     */
    private static void dispatchPendingKey() {
        if(isSwitchingScreen) {
            return;
        }

        actionFrame.keyCommand = pendingCommand;
        if(ActionFrame.current == null) {
            return;
        }

        if(pendingKey == 0) {
            return;
        }

        ActionFrame.current.handleKey(pendingKey);
        pendingKey = 0;
    }

    /**
     * Runs once per pass with the pending dialog key. The first pass on a new head shows it and
     * returns; later passes apply the key. Answers remove the head, clear inDialog and usually
     * send the answer with the dialog's group id as command; when no dialog is due, the pickup
     * prompts run instead.
     */
    private synchronized void processDialog(int key) {
        if(!dialogQueue.isEmpty() && !this.hintActive) {
            NetItem item;
            int groupId = (item = (NetItem)dialogQueue.firstElement()).groupId;
            int itemId = item.itemId;
            int count = item.count;
            byte flag = item.flag;
            if(!inDialog) {
                String text;
                // An empty text is dropped without showing anything.
                if((text = item.text).equals("")) {
                    dialogQueue.removeElementAt(0);
                    inDialog = false;
                    return;
                }

                inDialog = true;
                // Flag 0 and flags above 100 use the chat panel. Any other flag uses the notice
                // panel, matching the drawing and fire-key rules.
                if(flag == 0 || flag > 100) {
                    chatPanel.showText(text);
                    return;
                }

                bottomPanel.showText(text);
                return;
            }

            // Group 16 dialogs are removed as soon as state bit 1 is clear; the key below is still
            // applied to this item.
            if(groupId == 16 && (Player.playerState.stateFlags & 1) != 1) {
                dialogQueue.removeElement(item);
                inDialog = false;
            }

            switch(key) {
                case -8:
                case -3:
                    // Codes -8 and -3 delete the last typed digit in a verification dialog and
                    // rewrite the input line, second from the end; in a chat dialog with flag 0
                    // they page up.
                    if(flag > 100) {
                        if(!inputBuffer.equals("")) {
                            inputBuffer = inputBuffer.substring(0, inputBuffer.length() - 1);
                            chatPanel.lines.setElementAt("<输入文字" + inputBuffer + ">", chatPanel.lines.size() - 2);
                            return;
                        }
                        break;
                    }

                    if(flag == 0) {
                        chatPanel.pageUp();
                        return;
                    }
                    break;
                case -6:
                case -5:
                    // Confirming a verification dialog checks the typed digits against the entity
                    // id modulo 10000 as printed without leading zeros: id 1234567 needs 4567, id
                    // 1000042 needs 42. A match sends itemId, level and 1.
                    if(flag > 100) {
                        if(inputBuffer.equals(String.valueOf(localPlayer.entityId % 10000))) {
                            dialogQueue.removeElement(item);
                            inDialog = false;
                            queueData(new int[]{itemId, item.level, 1}, groupId);
                            inputBuffer = "";
                            return;
                        }

                        topBar.addMessage("验证码错误！", 16711680);
                        return;
                    }

                    // Group 92 sends the typed text, and stays open while nothing has been typed.
                    if(groupId == 92) {
                        if(inputBuffer.length() > 0) {
                            dialogQueue.removeElement(item);
                            inDialog = false;
                            queueData(inputBuffer, groupId);
                            inputBuffer = "";
                        }

                        return;
                    }

                    // Yes answers to count 1 dialogs: the item is removed first, then the group
                    // picks the action, and groups without a case send itemId and 0. Groups -13,
                    // -14 and -15 only close.
                    if(count == 1) {
                        if(0 > count) {
                            return;
                        }

                        dialogQueue.removeElement(item);
                        inDialog = false;
                        int level = item.level;
                        item = null;
                        if(groupId == 105) {
                            // Here senderNumber is the message text and targetNumber the
                            // destination.
                            sendSms(senderNumber, targetNumber);
                            return;
                        }

                        if(groupId == 110) {
                            try {
                                midlet.platformRequest(serviceUrl);
                                return;
                            } catch (ConnectionNotFoundException e) {
                                return;
                            }
                        }

                        if(groupId == 111) {
                            ActionFrame.current.dispatchCommand(197, new Object[]{new Integer(itemId), serviceUrl});
                            return;
                        }

                        if(groupId == 111) {
                            queueData(new Object[]{new Integer(itemId), Player.tempStrB, "", "", new Integer(60)}, 111);
                            return;
                        }

                        if(groupId == 113) {
                            ActionFrame.current.dispatchCommand(196, null);
                            return;
                        }

                        if(groupId == 24) {
                            PlayerRef ref;
                            (ref = new PlayerRef(itemId)).kind = 2;
                            eventBus.queue(ref, 24);
                            return;
                        }

                        if(groupId == 82) {
                            queueData(new int[]{itemId, level}, 82);
                            // Group 82 sends the request and also switches the local map at once,
                            // with the stored level as the second argument.
                            GameMap.switchMap((short)itemId, (short)(byte)level);
                            return;
                        }

                        if(groupId == 51) {
                            currentMail.requestDelete();
                            currentMail = null;
                            return;
                        }

                        if(groupId == -13 || groupId == -14) {
                            break;
                        }

                        if(groupId == -15) {
                            return;
                        }

                        if(groupId == 1001) {
                            Quest.setState(Quest.findById((short)itemId), 2, (short)0);
                            ActionFrame.current.buttonLabels[1] = "已删除任务";
                            return;
                        }

                        if(groupId == 1002) {
                            SkillEntry.findById((byte)itemId).apply();
                            return;
                        }

                        if(groupId == 1147) {
                            ActionFrame.current.placeItem();
                            ActionFrame.current.moveToNext();
                            return;
                        }

                        if(groupId == 1247) {
                            ActionFrame.confirmAction(itemId);
                            return;
                        }

                        if(groupId == 3) {
                            queueData(new int[]{itemId, level}, 3);
                            return;
                        }

                        queueData(new int[]{itemId, 0}, groupId);
                    }

                    // Count -1 dialogs fall through to the -7 handling below, so select and back
                    // close them the same way; other counts stop here.
                    if(groupId == -200) {
                        tariffId = 2;
                    }

                    if(count != -1) {
                        return;
                    }
                case -7: {
                    // Group -200 also closes on back, setting tariffId to 2.
                    if(groupId == -200) {
                        tariffId = 2;
                        dialogQueue.removeElement(item);
                        inDialog = false;
                        return;
                    }

                    // Multiple-choice dialogs (count above 1) ignore back unless their flag is
                    // above 100.
                    if(count > 1 && flag <= 100) {
                        return;
                    }

                    dialogQueue.removeElement(item);
                    inDialog = false;
                    // Closing actions: -10 resumes play at stage 2, -11 and -9 return to menu
                    // frame 186, -100 stops the loop, and -17 and -13 stop it and open downloadUrl
                    // on exit.
                    if(groupId == -10) {
                        gameState = 4;
                        loadStage = 2;
                        NetRequest.exitCode = 0;
                        return;
                    }

                    if(groupId == -11 || groupId == -9) {
                        gameState = 1;
                        ActionFrame.current = ActionFrame.createFrame(null, null, 186);
                        ActionFrame.current.mapKeyToType(186);
                        return;
                    }

                    if(groupId == -100) {
                        this.running = false;
                        return;
                    }

                    if(groupId == -17 || groupId == -13) {
                        this.running = false;
                        openPlatformUrl = true;
                        return;
                    }
                    break;
                }
                case -4:
                    if(flag == 0) {
                        chatPanel.pageDown();
                    }
                    break;
                case -2:
                    // Codes -2 and -1 scroll the panel showing the dialog: bottomPanel for
                    // notices, chatPanel otherwise.
                    if(flag != 0 && flag <= 100) {
                        bottomPanel.scrollDown();
                        return;
                    }

                    chatPanel.scrollDown();
                    return;
                case -1:
                    if(flag != 0 && flag <= 100) {
                        bottomPanel.scrollUp();
                        return;
                    }

                    chatPanel.scrollUp();
                    return;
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
                    // Digits type into a verification dialog, up to 8, and redraw the input line.
                    if(flag > 100) {
                        if(inputBuffer.length() < 8) {
                            inputBuffer = inputBuffer + (key - 48);
                        }

                        chatPanel.lines.setElementAt("<输入文字" + inputBuffer + ">", chatPanel.lines.size() - 2);
                        return;
                    }

                    // In a multiple-choice dialog with a positive itemId the digit is the choice;
                    // digits above count are ignored, and 0 passes the check.
                    if(itemId > 0 && count > 1) {
                        byte choice;
                        if((choice = (byte)(key - 48)) > count) {
                            return;
                        }

                        // Group 120: choice 1 turns the same item into a verification dialog (flag
                        // 120) showing the code to type; any other choice sends itemId, level and
                        // 2.
                        if(groupId == 120) {
                            if(choice == 1) {
                                item.flag = 120;
                                inputBuffer = "";
                                chatPanel.showText("二次确！");
                                chatPanel.addLine("验证码  " + localPlayer.entityId % 10000);
                                chatPanel.addLine("<输入文字" + inputBuffer + ">");
                                chatPanel.addLine("<确定确定><定位" + (chatPanel.width - 10 - Utils.charWidth * 2) + "><确定返回>");
                                break;
                            }

                            dialogQueue.removeElement(item);
                            inDialog = false;
                            queueData(new int[]{itemId, item.level, 2}, groupId);
                            return;
                        }

                        if(groupId == 147) {
                            dialogQueue.removeElement(item);
                            inDialog = false;
                            queueData(new int[]{item.level, itemId, choice}, groupId);
                            return;
                        }

                        dialogQueue.removeElement(item);
                        inDialog = false;
                        // Group -200 stores the choice plus one as tariffId: choice 1 gives 2.
                        if(groupId == -200) {
                            tariffId = choice + 1;
                            return;
                        }

                        queueData(new int[]{itemId, choice}, groupId);
                        return;
                    }
                    break;
                default:
                    break;
            }

            return;
        }

        boolean hintShown;
        // Pickup prompts: one older than 30 seconds is sent as it stands with command 77 and
        // dropped.
        if(!hintQueue.isEmpty()) {
            PickupPrompt prompt = (PickupPrompt)hintQueue.firstElement();
            if(System.currentTimeMillis() - prompt.timestamp > 30000L) {
                eventBus.send(prompt, 77);
                hintQueue.removeElement(prompt);
                inDialog = false;
                return;
            }

            if(inDialog) {
                switch(key) {
                    case -6:
                    case -5:
                        // Select or -6 records the offered id as taken for the current entry and
                        // falls into -7, which moves to the next entry; after the last one the
                        // prompt is sent with command 77 and removed. inDialog is cleared so the
                        // next entry is shown on the next pass.
                        prompt.counts[prompt.level] = prompt.ids[prompt.level];
                    case -7:
                        ++prompt.level;
                        if(prompt.level >= prompt.ids.length) {
                            --prompt.level;
                            eventBus.send(prompt, 77);
                            hintQueue.removeElement(prompt);
                        }

                        inDialog = false;
                        break;
                    default:
                        break;
                }

                return;
            }

            // A shown prompt names the current entry with yes and no buttons; hintActive stays
            // true until a pass finds hintQueue empty.
            chatPanel.showText(prompt.names[prompt.level] + " 您是否要拾取?\r\n<确定是><定位" + (chatPanel.width - 10 - Utils.charWidth) + "><确定否>");
            inDialog = true;
            hintShown = true;
        } else {
            hintShown = false;
        }

        this.hintActive = hintShown;
    }
}
