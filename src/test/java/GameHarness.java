import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;

// Starts the stand-in server on free local ports and the MIDlet Tribe in the headless emulator,
// pointed at it by the Server-Host setting, and drives the canvas by its keys.
public class GameHarness {

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    public interface Condition {
        boolean holds();
    }

    public static int port;

    // Once a JVM: the MIDlet's state is static.
    public static void start() throws Exception {
        if (port != 0) {
            return;
        }
        port = freePortPair();
        Thread serverThread = new Thread(new Runnable() {
            public void run() {
                try {
                    server.StandInServer.main(new String[] {"" + port, "stubs/server"});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serverThread.setDaemon(true);
        serverThread.start();
        File jad = File.createTempFile("tribe", ".jad");
        FileWriter w = new FileWriter(jad);
        w.write("MIDlet-Name: Tribe\nMIDlet-Version: 1.0\nMIDlet-Vendor: Tribe\nMIDlet-1: Tribe, , Tribe\nServer-Host: 127.0.0.1:" + port + "\n");
        w.close();
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Tribe", "--propertiesjad", jad.getPath()});
        waitFor("the login menu", new Condition() {
            public boolean holds() {
                return MainCanvas.loadStep == 3 && GameConst.mainGame != null && GameConst.mainGame.kind == 186 && GameConst.mainGame.extraCount != 0;
            }
        });
    }

    private static int freePortPair() throws Exception {
        for (int i = 0; i < 50; i++) {
            ServerSocket a = new ServerSocket(0);
            int p = a.getLocalPort();
            a.close();
            try {
                new ServerSocket(p + 1).close();
                return p;
            } catch (Exception e) {
                // taken: try another
            }
        }
        throw new IllegalStateException("no free port pair");
    }

    // Presses and releases a key; each is held until the game loop has taken it (input waits while
    // the game waits for the server) and has had a whole turn since.
    public static void key(int code) throws Exception {
        Tribe.gameCanvas.keyPressed(code);
        turn();
        Tribe.gameCanvas.keyReleased(code);
        turn();
    }

    public static void turn() throws Exception {
        final long next = MainCanvas.m_GameTime + 2;
        waitFor("the game loop's turn", new Condition() {
            public boolean holds() {
                return MainCanvas.menuKey == 0 && MainCanvas.m_Key == 0 && MainCanvas.m_GameTime >= next || MainCanvas.destroyed;
            }
        });
    }

    public static void waitFor(String what, Condition c) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!holds(c)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    // A condition read while the game swaps what it reads (TileMap.switchMap sets MainCanvas.hudInfo to null, then to the
    // new map) does not hold yet.
    private static boolean holds(Condition c) {
        try {
            return c.holds();
        } catch (NullPointerException e) {
            return false;
        }
    }

    public static void waitForScreen(final int kind) throws Exception {
        waitFor("screen " + kind, new Condition() {
            public boolean holds() {
                return GameConst.mainGame != null && GameConst.mainGame.kind == kind;
            }
        });
    }

    // A map file in TileMap's format (as the stand-in serves it), read by TileMap's own reader.
    public static TileMap loadMap(String file) throws Exception {
        TileMap map = new TileMap();
        java.lang.reflect.Method read = TileMap.class.getDeclaredMethod("loadMapData", byte[].class);
        read.setAccessible(true);
        read.invoke(map, (Object) java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(file)));
        return map;
    }

    // Waits until screen kind shows and has been drawn once (the canvas takes keys on a screen only then).
    public static void waitForDrawn(final int kind) throws Exception {
        waitFor("screen " + kind + " drawn", new Condition() {
            public boolean holds() {
                return GameConst.mainGame != null && GameConst.mainGame.kind == kind && GameConst.mainGame.extraCount != 0;
            }
        });
    }

    private static void select(final int index) throws Exception {
        while (GameConst.mainGame.selectedIndex != index) {
            key(GameConst.mainGame.selectedIndex < index ? DOWN : UP);
        }
    }

    // From the login menu (after start()) into the map as a user does: network settings (183) set to
    // the direct socket ("NET", entry 0) and back; "start" (187), the first server of the list the
    // stand-in sent (request 150), which quick-starts a new guest account (request 2); the stand-in
    // sends it on to role creation (194), where the left soft key creates the role (request 5) and
    // the player enters the stand-in's map 1 (push 82 and reply 5): the map screen (kind 0).
    public static void enterMap() throws Exception {
        waitForDrawn(186);
        select(2);
        key(FIRE);
        waitForDrawn(183);
        key(FIRE);
        key(SOFT_RIGHT);
        waitForDrawn(186);
        select(0);
        key(FIRE);
        waitForDrawn(187);
        key(FIRE);
        waitForDrawn(194);
        key(SOFT_LEFT);
        waitFor("the map", new Condition() {
            public boolean holds() {
                return MainCanvas.gameState == 4 && MainCanvas.loadStep == 2 && GameConst.mainGame.kind == 0 && TileMap.loading;
            }
        });
    }

    // Fills the text-entry form (ChatInputForm) the game has just shown, as a user does: types into
    // its field and chooses its OK command; then waits for the canvas to be back.
    public static void type(String text) throws Exception {
        final ChatInputForm form = MainCanvas.inputForm;
        waitFor("the text-entry form", new Condition() {
            public boolean holds() {
                return MainCanvas.display.getCurrent() == form;
            }
        });
        form.inputField.setString(text);
        form.commandAction(ChatInputForm.okCommand, form);
        waitFor("the canvas", new Condition() {
            public boolean holds() {
                return MainCanvas.display.getCurrent() == Tribe.gameCanvas;
            }
        });
    }

    // Taps the map (press and release) on the middle of cell (row, col) as it shows now.
    public static void tapCell(int row, int col) throws Exception {
        int[] px = MainCanvas.hudInfo.cellXYToPixel(row, col);
        int x = px[0] - DrawUtil.cameraX, y = 50 + px[1] + TileMap.tileHeight / 2 - DrawUtil.cameraY;
        Tribe.gameCanvas.pointerPressed(x, y);
        turn();
        Tribe.gameCanvas.pointerReleased(x, y);
        turn();
    }

    // Moves the selection of the form on the screen (DrawUtil.chatArea) to the control its label
    // names: the row that holds the label, and on it the control that the label is in or follows
    // (the first of the row for a label before it), counted by the panel's own layout of the row;
    // where the row ends before its control, the first control of the next row.
    public static void panelTo(String label) throws Exception {
        Panel form = DrawUtil.chatArea;
        int line = 0;
        while (form.lines.elementAt(line).toString().indexOf(label) == -1) {
            line++;
        }
        String row = form.lines.elementAt(line).toString();
        int end = row.indexOf(label) + label.length();
        if (row.lastIndexOf('<', end - 1) > row.lastIndexOf('>', end - 1)) {
            end = row.indexOf('>', end) + 1; // the label within a tag: the whole tag
        }
        Panel upToLabel = new Panel(0, 0, form.width, 0);
        upToLabel.setText(row.substring(0, end));
        int column = Math.max(0, upToLabel.items.size() - 1);
        boolean control = false;
        for (int i = 0; i < form.items.size(); i++) {
            control |= ((int[]) ((Object[]) form.items.elementAt(i))[0])[1] == line;
        }
        if (!control) {
            line++;
        }
        for (int i = 0; i < 40 && (form.selectedIndex != line || cursorRow(form) != line); i++) {
            key(form.selectedIndex <= line ? DOWN : UP); // a row reached from above or below takes the cursor
        }
        for (int i = 0; i < 8 && form.innerOffset != column; i++) {
            key(form.innerOffset < column ? RIGHT : LEFT);
        }
        if (form.selectedIndex != line || form.innerOffset != column || cursorRow(form) != line) {
            throw new AssertionError(label + " at row " + line + ", column " + column + ": the selection is at "
                    + form.selectedIndex + ", " + form.innerOffset);
        }
    }

    // Types text into the field of the form on the screen that the label names.
    public static void fill(String label, String text) throws Exception {
        panelTo(label);
        key(FIRE);
        type(text);
    }

    static int cursorRow(Panel form) {
        return ((int[]) ((Object[]) form.items.elementAt(form.cursor))[0])[1];
    }

    // A second player on the stand-in, played over its socket transport as a client does: a new
    // account and role (which enters map 1). Frames: u8 seq, u16 length, cmd, body; answers s8 seq
    // (-1 a push), s16 length, [cmd, payload].
    public static class OtherPlayer {
        java.io.DataInputStream in;
        java.io.DataOutputStream out;
        int seq;
        public int id;

        public OtherPlayer(String name) throws Exception {
            java.net.Socket socket = new java.net.Socket("127.0.0.1", port + 1);
            in = new java.io.DataInputStream(socket.getInputStream());
            out = new java.io.DataOutputStream(socket.getOutputStream());
            out.write(new byte[] {71, 49});
            out.writeUTF("/game1");
            request(10, name, "pw", "", "1.0");
            id = request(5, name, new byte[] {0, 0, 0}).readInt();
        }

        // Sends a request, its body the strings and byte arrays given, and returns the payload of its answer.
        public java.io.DataInputStream request(int cmd, Object... body) throws java.io.IOException {
            java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
            java.io.DataOutputStream d = new java.io.DataOutputStream(b);
            d.write(cmd);
            for (Object o : body) {
                if (o instanceof String) {
                    d.write(((String) o).length());
                    d.writeChars((String) o);
                } else {
                    d.write((byte[]) o);
                }
            }
            int mine = seq = seq % 100 + 1; // 1..100: the answer carries it as a signed byte
            out.write(mine);
            out.writeShort(b.size());
            out.write(b.toByteArray());
            out.flush();
            while (true) {
                int s = in.readByte();
                byte[] frame = new byte[in.readShort()];
                in.readFully(frame);
                if (s == mine) {
                    return new java.io.DataInputStream(new java.io.ByteArrayInputStream(frame, 1, Math.max(0, frame.length - 1)));
                }
            }
        }

        // Reports its cell (heartbeat, cmd 0) and returns the others the stand-in has on its map, as
        // {col, row, direction and flags, id} each.
        public int[][] heartbeat(int col, int row) {
            try {
                java.io.DataInputStream r = request(0, new byte[] {(byte) col, (byte) row, 1});
                int[][] others = new int[r.readUnsignedByte()][];
                for (int i = 0; i < others.length; i++) {
                    others[i] = new int[] {r.readByte(), r.readByte(), r.readByte(), r.readInt()};
                }
                return others;
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
    }
}
