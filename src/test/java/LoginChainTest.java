import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// From the login menu, against the stand-in: the server list (request 150), the login form (192),
// a refused login, registering a new account, creating a role (under the name another phone's role
// has) and entering the map, and logging in again into the role list (193) and the map; the guest
// registering a name and password; the account logged in on another phone. The tests run in order
// on one start.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginChainTest {

    @BeforeClass
    public static void start() throws Exception {
        GameHarness.start();
    }

    @Test
    public void a_wrongPasswordShowsTheServersMessage() throws Exception {
        register("another", "secret"); // an account that another phone registered
        GameHarness.waitForDrawn(186);
        GameHarness.key(GameHarness.DOWN);
        GameHarness.key(GameHarness.DOWN);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(183); // network settings: the direct socket ("NET")
        GameHarness.key(GameHarness.FIRE);
        GameHarness.key(GameHarness.SOFT_RIGHT);
        GameHarness.waitForDrawn(186);
        GameHarness.key(GameHarness.UP);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(188);
        String[][] servers = (String[][]) ((Object[]) GameConst.mainGame.data)[1];
        assertTrue(servers[0][0], servers[0][0].startsWith("Stand-in"));
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(192);
        GameHarness.panelTo(" T\u00e0i kho\u1ea3n");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.type("another");
        GameHarness.panelTo("M\u1eadt kh\u1ea9u:");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.type("wrong");
        GameHarness.key(GameHarness.SOFT_LEFT);
        GameHarness.waitFor("the server's message", new GameHarness.Condition() {
            public boolean holds() {
                return !MainCanvas.dialogQueue.isEmpty();
            }
        });
        assertTrue(((Entry) MainCanvas.dialogQueue.firstElement()).label.startsWith("Sai mật khẩu.\r\n"));
        assertEquals(192, GameConst.mainGame.kind);
        GameHarness.key(GameHarness.SOFT_LEFT);
        GameHarness.waitFor("the dialog closed", new GameHarness.Condition() {
            public boolean holds() {
                return MainCanvas.dialogQueue.isEmpty() && !MainCanvas.dialogOpen;
            }
        });
    }

    @Test
    public void b_newAccountCreatesARoleEntersTheMapAndLogsInAgain() throws Exception {
        // another phone's account has a role under the one name build B gives every new role
        // (ActionDispatcher case 194); roles are told apart by id, so this account's role takes it too
        new GameHarness.OtherPlayer("S\u1ed1 l\u01b0\u1ee3t truy c\u1eadp");
        // the login form's register button: the server list again, where the first server
        // registers a new account (request 2) and the stand-in sends it on to role creation
        GameHarness.panelTo("\u0110\u0103ng k\u00fd t\u00e0i kho\u1ea3n");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(187);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(194);
        GameHarness.key(GameHarness.SOFT_LEFT);
        waitForMap();
        int role = MainCanvas.player.npcId;
        assertPlayerOnMap();
        CharacterItemsTest.bag();
        final String bag = bagText();
        CharacterItemsTest.toMap();

        // back to the login menu through the game menu, and in again by the quick login
        GameHarness.key(GameHarness.SOFT_RIGHT);
        GameHarness.waitForDrawn(31);
        GameHarness.key(GameHarness.UP);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(12);
        GameHarness.key('1');
        GameHarness.waitForDrawn(186);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitForDrawn(193);
        assertEquals(1, MainCanvas.noticeList.size());
        assertEquals(role, ((int[]) ((Object[]) MainCanvas.noticeList.elementAt(0))[1])[0]);
        GameHarness.key(GameHarness.FIRE);
        waitForMap();
        assertPlayerOnMap();
        // the login menu (186) emptied the lists that the item push (44) fills: the bag shows each item once
        CharacterItemsTest.bag();
        GameHarness.waitFor("the bag", new GameHarness.Condition() {
            public boolean holds() {
                return bagText().length() >= bag.length();
            }
        });
        assertEquals(bag, bagText());
        CharacterItemsTest.toMap();
        Vector chain = new Vector();
        synchronized (server.StandInServer.heard) {
            for (int i = 0; i < server.StandInServer.heard.size(); i++) {
                Integer cmd = server.StandInServer.heard.get(i);
                if (Arrays.asList(150, 10, 1, 2, 3, 5).contains(cmd)) {
                    chain.addElement(cmd);
                }
            }
        }
        // the list, the other phone's account, the refused login, another phone's account and role,
        // registering, creating, logging in, entering
        assertEquals(Arrays.asList(150, 10, 1, 10, 5, 2, 5, 1, 3), chain);
    }

    // The guest registers (request 9): a taken name (the other phone's) is refused with the stand-in's
    // message, a free one is taken, and the role's nickname, whose field opens holding the name the client
    // gave the role, renamed; the login menu's quick access then logs in with the new name and password
    // (request 1) into the role list, which shows the new nickname, and on into the map.
    @Test
    public void c_guestRegistersAndLogsInByTheNewName() throws Exception {
        int role = MainCanvas.player.npcId;
        openRegisterForm();
        GameHarness.panelTo("Bi\u1ec7t danh:");
        GameHarness.key(GameHarness.FIRE);
        GameHarness.waitFor("the nickname's field", new GameHarness.Condition() {
            public boolean holds() {
                return MainCanvas.display.getCurrent() == MainCanvas.inputForm;
            }
        });
        assertEquals("S\u1ed1 l\u01b0\u1ee3t truy c\u1eadp", MainCanvas.inputForm.inputField.getString());
        GameHarness.type("Ti\u1ec3u Long");
        GameHarness.fill(" T\u00e0i kho\u1ea3n", "another");
        GameHarness.fill("M\u1eadt kh\u1ea9u:", "secret1");
        GameHarness.key(GameHarness.SOFT_LEFT);
        assertTrue(QuestSystemTest.line().startsWith("T\u00e0i kho\u1ea3n \u0111\u00e3 t\u1ed3n t\u1ea1i.\r\n"));
        GameHarness.key(GameHarness.SOFT_LEFT);
        GameHarness.waitFor("the dialog closed", new GameHarness.Condition() {
            public boolean holds() {
                return MainCanvas.dialogQueue.isEmpty() && !MainCanvas.dialogOpen;
            }
        });
        GameHarness.fill(" T\u00e0i kho\u1ea3n", "newname");
        GameHarness.key(GameHarness.SOFT_LEFT);
        QuestSystemTest.openMenu(13); // "Thoát", then 1: the login menu
        GameHarness.waitForDrawn(12);
        GameHarness.key('1');
        GameHarness.waitForDrawn(186);
        GameHarness.key(GameHarness.FIRE); // "Truy cập nhanh"
        GameHarness.waitForDrawn(193);
        assertEquals(role, ((int[]) ((Object[]) MainCanvas.noticeList.elementAt(0))[1])[0]);
        assertEquals("Ti\u1ec3u Long", ((Object[]) MainCanvas.noticeList.elementAt(0))[0]);
        GameHarness.key(GameHarness.FIRE);
        waitForMap();
    }

    // The account logged in on another phone (request 1 with its name and password, which this phone keeps): the
    // stand-in sends this phone status 247, whose text it shows; it leaves (8), and the dialog's key opens the login menu.
    @Test
    public void d_theAccountLoggedInElsewhereSendsThisPhoneToTheLoginMenu() throws Exception {
        new GameHarness.OtherPlayer("M\u00e1y kh\u00e1c").request(1, Npc.lastSender, Npc.lastMessage, new byte[4], "1");
        QuestSystemTest.waitForDialog(-9);
        assertTrue(QuestSystemTest.dialog().label.startsWith("T\u00e0i kho\u1ea3n c\u1ee7a b\u1ea1n v\u1eeba \u0111\u0103ng nh\u1eadp \u1edf n\u01a1i kh\u00e1c."));
        GameHarness.waitFor("the leave (8), the dialog open", new GameHarness.Condition() {
            public boolean holds() {
                return server.StandInServer.heard.lastIndexOf(8) > server.StandInServer.heard.lastIndexOf(1) && MainCanvas.dialogOpen;
            }
        });
        GameHarness.key(GameHarness.SOFT_LEFT);
        GameHarness.waitForDrawn(186);
    }

    // The bag's stacks: item id x count.
    static String bagText() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < Item.bagItems.size(); i++) {
            EntryRef stack = (EntryRef) Item.bagItems.elementAt(i);
            text.append(stack.body.id).append('x').append(stack.flag).append(' ');
        }
        return text.toString();
    }

    // From the map, a guest's game menu entry "Đăng nhập" (where "Giúp đỡ" stands for an account
    // with a password) past its terms dialog: the register form (191).
    static void openRegisterForm() throws Exception {
        QuestSystemTest.openMenu(12);
        QuestSystemTest.waitForDialog(-101);
        GameHarness.key(GameHarness.SOFT_LEFT);
        GameHarness.waitForDrawn(191);
    }

    private static void waitForMap() throws Exception {
        GameHarness.waitFor("the map", new GameHarness.Condition() {
            public boolean holds() {
                return MainCanvas.gameState == 4 && MainCanvas.loadStep == 2 && GameConst.mainGame.kind == 0 && TileMap.loading;
            }
        });
    }

    // The player stands on the stand-in's map 1, in the cell the server gave, among the actors drawn.
    private static void assertPlayerOnMap() throws Exception {
        assertEquals(1, MainCanvas.hudInfo.mapId);
        assertEquals(NetworkHandler.posX, Npc.session.dirX);
        assertEquals(NetworkHandler.posY, Npc.session.kind);
        assertTrue(GridPathFinder.isOpenCell(Npc.session.kind, Npc.session.dirX));
        GameHarness.waitFor("the player drawn", new GameHarness.Condition() {
            public boolean holds() {
                return ActorController.visibleActors.contains(Npc.session);
            }
        });
    }

    // Registers an account at the stand-in as another phone would: request 10 over HTTP.
    private static void register(String user, String pass) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[8]);
        out.writeByte(0);
        out.writeByte(10);
        String[] fields = { user, pass, "", "" };
        for (int i = 0; i < fields.length; i++) {
            out.writeByte(fields[i].length());
            out.writeChars(fields[i]);
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + GameHarness.port + "/game/GameComm").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(bytes.toByteArray());
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
