import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Test helper: starts the game in MicroEmulator's headless host, as the MIDlet starts it, and
 * drives and reads the running canvas.
 */
final class GameSession {

    static final long MINUTE = 60000L;

    final MIDlet midlet;
    final GameCanvas canvas;

    GameSession(MIDlet midlet, GameCanvas canvas) {
        this.midlet = midlet;
        this.canvas = canvas;
    }

    /** Starts the MIDlet once per test JVM and waits for its canvas. */
    static GameSession start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        GameSession session = new GameSession(midlet, (GameCanvas) waitForCurrent(midlet, GameCanvas.class));
        return session;
    }

    static Displayable waitForCurrent(MIDlet midlet, Class<?> type) throws Exception {
        long end = System.currentTimeMillis() + MINUTE;
        while (System.currentTimeMillis() < end) {
            Displayable d = Display.getDisplay(midlet).getCurrent();
            if (type.isInstance(d)) {
                return d;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Waits until the main menu takes input (loading done and its 20-frame guard over). */
    void toMenu() throws Exception {
        waitFor("the main menu", 2 * MINUTE, () -> !(Boolean) get("loading") && (Long) get("frameTick") > 25);
    }

    /** Presses a game action (Canvas.UP ... Canvas.FIRE) for about two frames. */
    void press(int gameAction) throws Exception {
        pressKey(canvas.getKeyCode(gameAction), 250);
    }

    void pressKey(int keyCode, long holdMillis) throws Exception {
        canvas.keyPressed(keyCode);
        Thread.sleep(holdMillis);
        canvas.keyReleased(keyCode);
        Thread.sleep(150);
    }

    interface Check {
        boolean ok() throws Exception;
    }

    void waitFor(String what, long millis, Check check) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (player at " + get("playerRow") + "," + get("playerCol") + ", lives "
                        + get("lives") + ", stage " + get("stage") + ")");
            }
            Thread.sleep(50);
        }
    }

    Object get(String name) throws Exception {
        return field(name).get(canvas);
    }

    int getInt(String name) throws Exception {
        return ((Number) get(name)).intValue();
    }

    void set(String name, Object value) throws Exception {
        field(name).set(canvas, value);
    }

    static Field field(String name) throws Exception {
        Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    Object call(String name, Class<?>[] types, Object... args) throws Exception {
        Method m = GameCanvas.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(canvas, args);
    }

    /**
     * Waits for the MIDlet to end: the host then shows its launcher in its place. Between the two
     * the host has no current MIDlet for a moment, so the wait is for the launcher itself.
     */
    void waitForExit() throws Exception {
        waitFor("the MIDlet to end", MINUTE, () -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }

    /** The score table's record as the game last saved it. */
    static DataInputStream savedRecord() throws Exception {
        RecordStore store = RecordStore.openRecordStore("PuppyRabbit", false);
        byte[] record = store.getRecord(store.enumerateRecords(null, null, false).nextRecordId());
        store.closeRecordStore();
        return new DataInputStream(new ByteArrayInputStream(record));
    }

    /** The next start of the game, as the MIDlet's first startApp makes it, after this one ended. */
    GameSession nextStart() {
        return new GameSession(midlet, new GameCanvas(midlet, Display.getDisplay(MIDletBridge.getCurrentMIDlet())));
    }

    /** The game actions that hop the player: row step and doubled-column step of each. */
    private static final int[][] HOPS = {{Canvas.UP, -1, 1}, {Canvas.DOWN, 1, -1}, {Canvas.RIGHT, -1, -1}, {Canvas.LEFT, 1, 1}};

    /** Starts play from the main menu and waits for the stage's opening box to close. */
    void play() throws Exception {
        for (int presses = 0; getInt("menuIndex") != 0 && presses < 5; presses++) {
            press(Canvas.DOWN);
        }
        press(Canvas.FIRE);
        waitForStage();
    }

    void waitForStage() throws Exception {
        waitFor("the stage to open", MINUTE, () -> (Boolean) get("playing") && (Boolean) get("idle") && !(Boolean) get("flying"));
    }

    /** The value of the floor cell at a row and column. */
    int floor(int row, int col) throws Exception {
        return ((byte[][]) get("cellMap"))[row][col];
    }

    /**
     * Hops the player to a cell over floor 5 and 6 only, the shortest way, keeping clear of
     * enemies. The target cell itself may be of any kind.
     */
    void walkTo(int row, int col) throws Exception {
        for (int hops = 0; getInt("playerRow") != row || getInt("playerCol") / 2 != col; hops++) {
            if (hops > 60) {
                throw new AssertionError("the player does not reach " + row + "," + col);
            }
            int[] hop = nextHop(row, col);
            int toRow = getInt("playerRow") + hop[1];
            int toCol = (getInt("playerCol") + hop[2]) / 2;
            for (int wait = 0; wait < 100 && enemyNear(toRow, toCol); wait++) {
                Thread.sleep(100);
            }
            hopOnce(hop[0]);
        }
    }

    /** Walks next to a hole and hops into it, then waits for the fall to end. */
    void fallInto(int row, int col) throws Exception {
        int lives = getInt("lives");
        for (int[] hop : HOPS) {
            int fromRow = row - hop[1];
            int fromCol2 = 2 * col + row % 2 - hop[2];
            if (fromRow >= 0 && fromRow < getInt("mapRows") && fromCol2 >= 0 && fromCol2 / 2 < getInt("mapCols")
                    && floor(fromRow, fromCol2 / 2) == 6) {
                walkTo(fromRow, fromCol2 / 2);
                hopOnce(hop[0]);
                waitFor("the fall", MINUTE, () -> getInt("lives") < lives && !(Boolean) get("falling") && !(Boolean) get("hurt")
                        || (Boolean) get("gameOverBox"));
                return;
            }
        }
        throw new AssertionError("no way into " + row + "," + col);
    }

    private int[] nextHop(int row, int col) throws Exception {
        int rows = getInt("mapRows");
        int cols = getInt("mapCols");
        int startRow = getInt("playerRow");
        int startCol2 = getInt("playerCol");
        int[][] firstHop = new int[rows][cols * 2 + 2];
        java.util.ArrayDeque<int[]> queue = new java.util.ArrayDeque<int[]>();
        queue.add(new int[] {startRow, startCol2, -1});
        boolean[][] seen = new boolean[rows][cols * 2 + 2];
        seen[startRow][startCol2] = true;
        while (!queue.isEmpty()) {
            int[] at = queue.poll();
            for (int h = 0; h < HOPS.length; h++) {
                int r = at[0] + HOPS[h][1];
                int c2 = at[1] + HOPS[h][2];
                if (r < 0 || r >= rows || c2 < 0 || c2 / 2 >= cols || seen[r][c2]) {
                    continue;
                }
                int first = at[2] < 0 ? h : at[2];
                if (r == row && c2 / 2 == col) {
                    return HOPS[first];
                }
                int f = floor(r, c2 / 2);
                if ((f == 5 || f == 6) && !pickupAt(r, c2)) {
                    seen[r][c2] = true;
                    queue.add(new int[] {r, c2, first});
                }
            }
        }
        throw new AssertionError("no way to " + row + "," + col);
    }

    private boolean pickupAt(int row, int col2) throws Exception {
        int[][] entities = (int[][]) get("entities");
        for (int slot = 19; slot < 28; slot++) {
            if (entities[slot][1] == 1 && entities[slot][11] == row && entities[slot][12] == col2) {
                return true;
            }
        }
        return false;
    }

    private boolean enemyNear(int row, int col) throws Exception {
        int[][] entities = (int[][]) get("entities");
        for (int slot = 12; slot < 19; slot++) {
            if (Math.abs(entities[slot][1]) == 1 && entities[slot][10] != -1 && Math.abs(entities[slot][11] - row) <= 1 && Math.abs(entities[slot][12] / 2 - col) <= 1) {
                return true;
            }
        }
        return false;
    }

    /** One hop: presses the action until the player leaves its cell, then waits for it to land. */
    void hopOnce(int gameAction) throws Exception {
        int row = getInt("playerRow");
        int col2 = getInt("playerCol");
        for (int tries = 0; tries < 20; tries++) {
            press(gameAction);
            long end = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < end && getInt("playerRow") == row && getInt("playerCol") == col2) {
                Thread.sleep(20);
            }
            if (getInt("playerRow") != row || getInt("playerCol") != col2) {
                waitFor("the hop to end", 5000, () -> (Boolean) get("idle"));
                Thread.sleep(150);
                return;
            }
        }
        throw new AssertionError("the player did not move");
    }

    /** The colour (0xRRGGBB) of a pixel of the emulated screen as paint last drew it. */
    static int pixel(int x, int y) {
        J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        BufferedImage image = (BufferedImage) ((J2SEMutableImage) display.getDisplayImage()).getImage();
        return image.getRGB(x, y) & 0xffffff;
    }
}
