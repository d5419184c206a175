/*
 * Checks single rules of GameCanvas by setting and reading its private fields through
 * GameSession's reflection helpers. Tests a and b drive the live canvas's OK command through rank,
 * which loads an eight-row table and a result and returns the names in their new order. Tests c to
 * i build a canvas that is never shown with hidden(), then call its methods or paint it into an
 * off-screen image. Test z, last by name, saves through destroyApp and reads the record back field
 * by field and through a new start.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The rules the jobs rest on. The score table is ranked by the running game's own canvas; the
 * play rules run on a second canvas that is never shown, so that nothing but the test moves it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameRulesTest {

    /**
     * Parameter types for call() on methods that take no arguments.
     */
    private static final Class<?>[] NONE = new Class<?>[0];

    /**
     * The running game, which is also the canvas whose table rank() rewrites.
     */
    private static GameSession live;

    @BeforeClass
    public static void startGame() throws Exception {
        live = GameSession.start();
        live.toMenu();
    }

    /** A canvas that is never shown, with the loaded images and a fresh stage 1. */
    private static GameSession hidden() throws Exception {
        // The new canvas is never made current, so only the test's calls and paints move it; the
        // live canvas's loaded images are reused, and a blank 29 by 14 entity array is handed in
        // for resetGame to fill.
        GameSession h = new GameSession(live.midlet, new GameCanvas(live.midlet, Display.getDisplay(live.midlet)));
        h.set("hidden", true);
        h.set("images", live.get("images"));
        h.set("menuImages", live.get("menuImages"));
        h.set("entities", new int[29][14]);
        h.call("resetGame", NONE);
        return h;
    }

    private static void paint(GameSession h) {
        // Paints one frame into a 176 by 220 mutable image; tests h and i rely on paint moving the
        // game on.
        h.canvas.paint(Image.createImage(176, 220).getGraphics());
    }

    /** Sets the table to rows of {level, minutes, seconds}, then enters a result under a name. */
    private static String[] rank(int[][] rows, int stage, int minutes, int seconds, boolean cleared) throws Exception {
        // Names r0 to r7 let the returned order show where "new" landed; each call rebuilds the
        // table, so results never pile up.
        String[] names = new String[8];
        int[] levels = new int[8];
        int[] mins = new int[8];
        int[] secs = new int[8];
        for (int i = 0; i < 8; i++) {
            names[i] = "r" + i;
            levels[i] = rows[i][0];
            mins[i] = rows[i][1];
            secs[i] = rows[i][2];
        }
        live.set("names", names);
        live.set("rankLevels", levels);
        live.set("rankMinutes", mins);
        live.set("rankSeconds", secs);
        live.set("stage", stage);
        live.set("playMinutes", minutes);
        live.set("playSeconds", seconds);
        live.set("gameCleared", cleared);
        Form form = new Form("");
        // The canvas takes the new row's name from this four-character field, as GameOverJobsTest
        // does with its form.
        form.append(new TextField("", "new", 4, TextField.ANY));
        live.set("nameForm", form);
        live.canvas.commandAction((Command) GameSession.field("OK_COMMAND").get(null), form);
        return (String[]) live.get("names");
    }

    /**
     * Rows already in ranked order, with a level-2 pair at 30 minutes split by seconds and four
     * equal level-1 rows.
     */
    private static final int[][] TABLE = {{3, 10, 10}, {2, 30, 5}, {2, 30, 20}, {2, 50, 0}, {1, 59, 59}, {1, 59, 59}, {1, 59, 59}, {1, 59, 59}};

    @Test
    public void a_tableRanksAHigherStageFirstThenFewerMinutesThenFewerSecondsAndAFullTieGoesAhead() throws Exception {
        // Stage 4 cleared ranks above level 3, so it goes first. Stage 2 uncleared ranks as level
        // 1, and its 0:00 beats 1:59:59, so it lands fifth. Stage 2 cleared at 30:10 falls between
        // 30:05 and 30:20. At 30:05 it ties r1 fully and goes ahead of it.
        assertArrayEquals(new String[] {"new", "r0", "r1", "r2", "r3", "r4", "r5", "r6"}, rank(TABLE, 4, 59, 59, true));
        assertArrayEquals(new String[] {"r0", "r1", "r2", "r3", "new", "r4", "r5", "r6"}, rank(TABLE, 2, 0, 0, false));
        assertArrayEquals(new String[] {"r0", "r1", "new", "r2", "r3", "r4", "r5", "r6"}, rank(TABLE, 2, 30, 10, true));
        assertArrayEquals(new String[] {"r0", "new", "r1", "r2", "r3", "r4", "r5", "r6"}, rank(TABLE, 2, 30, 5, true));
        // The last ranking stored level 2 and 5 seconds in row 1, and shifted r2's 20 seconds to
        // row 3.
        assertEquals(2, ((int[]) live.get("rankLevels"))[1]);
        assertEquals(5, ((int[]) live.get("rankSeconds"))[1]);
        assertEquals(20, ((int[]) live.get("rankSeconds"))[3]);
    }

    @Test
    public void b_aResultRanksAtItsStageOnlyWhenClearedAndOneThatDoesNotPlaceLeavesTheTable() throws Exception {
        // Stage 3 cleared at 40:00 ranks at level 3 behind r0's 10 minutes. Uncleared, the same
        // result ranks at level 2, between 30:20 and 50:00.
        assertArrayEquals(new String[] {"r0", "new", "r1", "r2", "r3", "r4", "r5", "r6"}, rank(TABLE, 3, 40, 0, true));
        assertArrayEquals(new String[] {"r0", "r1", "r2", "new", "r3", "r4", "r5", "r6"}, rank(TABLE, 3, 40, 0, false));
        assertEquals(2, ((int[]) live.get("rankLevels"))[3]);
        // Uncleared stage 2 ranks at level 1, and 60 minutes loses to every 59:59 row, so the
        // table stays as given.
        assertArrayEquals(new String[] {"r0", "r1", "r2", "r3", "r4", "r5", "r6", "r7"}, rank(TABLE, 2, 60, 0, false));
        assertArrayEquals(new int[] {3, 2, 2, 2, 1, 1, 1, 1}, (int[]) live.get("rankLevels"));
        assertTrue((Boolean) live.get("scoresChanged"));
    }

    @Test
    public void c_loadMapReadsRowsOfCellsAndLeavesWhatAShortFileLacksZero() throws Exception {
        GameSession h = hidden();
        // With these arguments enemyMap holds 12 rows of 10 cells. Row 9 matches cellMap's, and
        // rows 10 and 11 stay zero.
        h.call("loadMap", new Class<?>[] {String.class, int.class, int.class, int.class}, "/stage/stage1.dat", 10, 12, 1);
        byte[][] cells = (byte[][]) h.get("enemyMap");
        assertEquals(12, cells.length);
        assertArrayEquals(((byte[][]) h.get("cellMap"))[9], cells[9]);
        assertEquals(2, cells[6][2]);
        assertArrayEquals(new byte[10], cells[10]);
        assertArrayEquals(new byte[10], cells[11]);
    }

    @Test
    public void d_resetGameGroupsTheSlotsAndSpawnsStopWhenTheirSlotsAreFull() throws Exception {
        GameSession h = hidden();
        int[][] entities = (int[][]) h.get("entities");
        int[] groups = new int[29];
        for (int slot = 0; slot < 29; slot++) {
            groups[slot] = entities[slot][0];
            assertEquals(0, entities[slot][1]);
        }
        // Field 0 is each slot's group: slots 0 to 4, 5 to 9, 12 to 18 and 19 to 27 form groups,
        // with 10, 11 and 28 alone. Field 1 starts at 0 in every slot.
        assertArrayEquals(new int[] {3, 3, 3, 3, 3, 5, 5, 5, 5, 5, 4, 6, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0}, groups);
        // Six spawns of each kind against five slots each: the sixth must find no free slot and
        // change nothing, slot 10 included.
        for (int shot = 0; shot < 6; shot++) {
            h.call("spawnBullet", new Class<?>[] {int.class, int.class, int.class}, 1, shot, 7);
            h.call("spawnEffect", new Class<?>[] {int.class, int.class, int.class}, 0, shot, 9);
        }
        for (int slot = 0; slot < 5; slot++) {
            assertEquals(1, entities[slot][1]);
            // Bullets take image 110 and effects image 59, and field 8 holds the second argument,
            // here the shot number.
            assertEquals(110, entities[slot][10]);
            assertEquals(slot, entities[slot][8]);
            assertEquals(1, entities[slot + 5][1]);
            assertEquals(59, entities[slot + 5][10]);
            assertEquals(slot, entities[slot + 5][8]);
        }
        assertEquals(0, entities[10][1]);
    }

    /** Puts an active enemy or pickup record on the player's cell. */
    private static void onPlayer(GameSession h, int slot, int image) throws Exception {
        // Field 1 = 1 marks the record active; row and doubled column copy the player's, so a
        // frame finds it on the player.
        int[] record = ((int[][]) h.get("entities"))[slot];
        record[1] = 1;
        record[6] = 6;
        record[10] = image;
        record[11] = h.getInt("playerRow");
        record[12] = h.getInt("playerCol");
    }

    @Test
    public void e_anEnemyCostsALifeTheWhirlwindBeatsItAndTheLastLifeEndsTheGame() throws Exception {
        GameSession h = hidden();
        // One frame of the fresh stage runs before anything is placed.
        h.call("handleGame", NONE);
        h.set("lives", (byte) 3);
        // Slot 13 lies in the enemy slots 12 to 18; a frame on it costs one life and sets hurt.
        onPlayer(h, 13, 31);
        h.call("handleGame", NONE);
        assertEquals(2, h.getInt("lives"));
        assertTrue((Boolean) h.get("hurt"));

        h.set("hurt", false);
        // With whirlwind on, the same record on the player costs no life and its field 1 turns to
        // -1.
        h.set("whirlwind", true);
        h.call("handleGame", NONE);
        assertEquals(2, h.getInt("lives"));
        assertEquals(-1, ((int[][]) h.get("entities"))[13][1]);

        h.set("whirlwind", false);
        h.set("lives", (byte) 1);
        // On the last life the hit ends the game: the box opens and every record gets state 2 and
        // image -1.
        onPlayer(h, 14, 31);
        h.call("handleGame", NONE);
        assertEquals(0, h.getInt("lives"));
        assertTrue((Boolean) h.get("gameOverBox"));
        for (int[] record : (int[][]) h.get("entities")) {
            assertEquals(2, record[1]);
            assertEquals(-1, record[10]);
        }
    }

    @Test
    public void f_pickupsStartTheirEffects() throws Exception {
        GameSession h = hidden();
        h.call("handleGame", NONE);
        // Three pickups in slots 19 to 21 set speedUp and whirlwind, zero effectStates[8], give
        // slots 5 to 9 image 59 and leave each pickup at state 2.
        onPlayer(h, 19, 54);
        onPlayer(h, 20, 56);
        onPlayer(h, 21, 58);
        h.call("handleGame", NONE);
        assertTrue((Boolean) h.get("speedUp"));
        assertTrue((Boolean) h.get("whirlwind"));
        assertEquals(0, ((int[]) h.get("effectStates"))[8]);
        int[][] entities = (int[][]) h.get("entities");
        for (int slot = 5; slot < 10; slot++) {
            assertEquals(59, entities[slot][10]);
        }
        for (int slot = 19; slot < 22; slot++) {
            assertEquals(2, entities[slot][1]);
        }
    }

    @Test
    public void g_lavaCostsOneLifeAVisitButNotOnTheTutorialAndIceSlidesTheIdlePlayer() throws Exception {
        GameSession h = hidden();
        byte[][] cells = (byte[][]) h.get("cellMap");
        int row = 6;
        int col = 6;
        // Stage 1 holds 4 at cell 6,6; playerCol is doubled, so column 6 is stored as 12.
        assertEquals(4, cells[row][col]);
        h.set("playerRow", row);
        h.set("playerCol", 2 * col);
        h.call("handleGame", NONE);
        // On stage 1 lava takes no life and only sets hintIndex to 3.
        assertEquals(6, h.getInt("lives"));
        assertEquals(3, h.getInt("hintIndex"));

        h.set("stage", 2);
        h.set("lavaTouched", false);
        // Two frames on the same lava cell cost one life, 6 to 5, once lavaTouched is cleared.
        h.call("handleGame", NONE);
        h.call("handleGame", NONE);
        assertEquals(5, h.getInt("lives"));

        // The cell becomes 2 and the idle player faces 0. A frame moves it one row up, to row 5,
        // and to doubled column 2*6 + 6%2 + 1 = 13.
        cells[row][col] = 2;
        h.set("facing", (byte) 0);
        h.call("handleGame", NONE);
        assertEquals(row - 1, h.getInt("playerRow"));
        assertEquals(2 * col + row % 2 + 1, h.getInt("playerCol"));
        assertEquals(2, h.getInt("hintIndex"));
    }

    @Test
    public void h_aFallCostsALifeBeyondTheTutorialAndTheLastOneOpensTheGameOverBox() throws Exception {
        GameSession h = hidden();
        h.set("inGame", true);
        // fallY 300 with falling set ends the fall on the next paint. On stage 1 that costs no
        // life and puts the player back on row 9.
        h.set("falling", true);
        h.set("fallY", 300);
        paint(h);
        assertEquals(6, h.getInt("lives"));
        assertEquals(9, h.getInt("playerRow"));

        h.set("stage", 2);
        // On stage 2 the fall costs a life and returns the player to 7,9. hurt is cleared before
        // each fall.
        h.call("loadStage", NONE);
        h.set("hurt", false);
        h.set("falling", true);
        h.set("fallY", 300);
        paint(h);
        assertEquals(5, h.getInt("lives"));
        assertEquals(7, h.getInt("playerRow"));
        assertEquals(9, h.getInt("playerCol"));

        h.set("hurt", false);
        h.set("lives", (byte) 1);
        h.set("falling", true);
        h.set("fallY", 300);
        // With one life left, the fall leaves 0 lives, opens the game-over box and stops falling.
        paint(h);
        assertEquals(0, h.getInt("lives"));
        assertTrue((Boolean) h.get("gameOverBox"));
        assertFalse((Boolean) h.get("falling"));
    }

    @Test
    public void i_theLoaderDecodesEveryImageWhateverPiecesTheStreamDeliversItIn() throws Exception {
        GameSession h = hidden();
        // The first paint at this frame count starts the loading that the loop then follows.
        h.set("frameTick", 80L);
        paint(h);
        // a stream may give fewer bytes than a read asks for, as a jar's reader may
        h.set("inputStream", new FilterInputStream((InputStream) h.get("inputStream")) {
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 16));
            }
        });
        Image[] images = (Image[]) h.get("images");
        Image[] loaded = (Image[]) live.get("images");
        for (int i = 0; i < images.length; i++) {
            paint(h);
            assertEquals("image " + i, loaded[i].getWidth(), images[i].getWidth());
            assertEquals("image " + i, loaded[i].getHeight(), images[i].getHeight());
        }
    }

    @Test
    public void z_destroyAppSavesTheTableInItsLayoutAndTheNextStartReadsItBack() throws Exception {
        // Stage 5 cleared at 7:42 goes to the top, and r0's level 3 moves to row 2, read below.
        rank(TABLE, 5, 7, 42, true);
        // seven names of four three-byte characters make the record longer than 200 bytes
        Arrays.fill((String[]) live.get("names"), 1, 8, "\u20ac\u20ac\u20ac\u20ac");
        live.set("soundSetting", 1);
        // Ends the MIDlet as the host would, through its destroyApp, which GameMIDlet passes to
        // requestExit.
        MIDletBridge.getMIDletAccess(live.midlet).destroyApp(true);
        live.waitForExit();

        DataInputStream in = GameSession.savedRecord();
        // The record's layout: the sound setting, then for each row its name, level, minutes and
        // seconds.
        assertEquals(1, in.readInt());
        assertEquals("new", in.readUTF());
        assertEquals(5, in.readInt());
        assertEquals(7, in.readInt());
        assertEquals(42, in.readInt());
        assertEquals("\u20ac\u20ac\u20ac\u20ac", in.readUTF());
        assertEquals(3, in.readInt());

        // A new canvas must read back the sound setting and all four table arrays unchanged.
        GameSession next = live.nextStart();
        assertEquals(1, next.getInt("soundSetting"));
        assertArrayEquals((String[]) live.get("names"), (String[]) next.get("names"));
        assertArrayEquals((int[]) live.get("rankLevels"), (int[]) next.get("rankLevels"));
        assertArrayEquals((int[]) live.get("rankMinutes"), (int[]) next.get("rankMinutes"));
        assertArrayEquals((int[]) live.get("rankSeconds"), (int[]) next.get("rankSeconds"));
    }
}
