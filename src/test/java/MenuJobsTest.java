/*
 * Follows one start of the game through the menus, jobs J1 to J6, run in name order on one
 * session, since each test begins where the last left the menu. J1 samples screen pixels for two
 * splash images, the loading screen and the menu. J2 checks that early input is ignored and that
 * the pointer wraps. J3 to J5 enter the sound, instructions and about screens and return. J6
 * exits, reads the saved record and builds a new canvas.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Arrays;
import java.util.stream.IntStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs J1 to J6 of the menus, in one run of the game, in the order a player takes them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest {

    private static GameSession game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = GameSession.start();
    }

    private void selectEntry(int entry) throws Exception {
        // Five presses go round the whole five-entry ring, so failing after them means the pointer
        // is stuck.
        for (int presses = 0; game.getInt("menuIndex") != entry; presses++) {
            assertTrue("the pointer does not move", presses < 5);
            game.press(Canvas.DOWN);
        }
    }

    @Test
    public void j1_startShowsBothSplashesTheLoadingScreenThenTheMenu() throws Exception {
        game.waitFor("logo.png", GameSession.MINUTE, () -> GameSession.pixel(88, 110) == 0xf0c83c);
        game.waitFor("logo1.png", GameSession.MINUTE, () -> GameSession.pixel(88, 110) == 0x3c8cdc);
        game.waitFor("the loading screen", GameSession.MINUTE, () -> GameSession.pixel(88, 110) == 0xc850a0);
        // Snapshot of the progress, so the next wait proves that loading moves on while the screen
        // shows.
        int progress = game.getInt("loadProgress");
        game.waitFor("loading to go on", GameSession.MINUTE, () -> game.getInt("loadProgress") > progress);
        game.waitFor("the menu", GameSession.MINUTE, () -> !(Boolean) game.get("loading"));
        // At the end of loading the progress stands at 194.
        assertEquals(194, game.getInt("loadProgress"));
        game.waitFor("the menu background", GameSession.MINUTE, () -> GameSession.pixel(5, 5) == 0x283c78);
    }

    @Test
    public void j2_menuIgnoresEarlyInputThenMovesAndWrapsThePointer() throws Exception {
        // Just after loading the frame counter is below 15, inside the menu's 20-frame guard, so
        // this DOWN must leave the pointer at 0.
        assertTrue((Long) game.get("frameTick") < 15);
        game.press(Canvas.DOWN);
        assertEquals(0, game.getInt("menuIndex"));
        game.toMenu();
        // UP from the first entry wraps to the last, 4, and DOWN wraps back to 0.
        game.press(Canvas.UP);
        assertEquals(4, game.getInt("menuIndex"));
        game.press(Canvas.DOWN);
        assertEquals(0, game.getInt("menuIndex"));
        game.press(Canvas.DOWN);
        assertEquals(1, game.getInt("menuIndex"));
        // the pointer stands beside the second entry
        game.waitFor("the pointer", 2000, () -> GameSession.pixel(124, 102) == 0xff8c00);
        // each decoration draws its own speed, 0 among them: some one of the twenty must move
        int[][] flakes = (int[][]) game.get("flakes");
        // Snapshot of each flake's field 2, compared in the wait below.
        int[] y = Arrays.stream(flakes).mapToInt(flake -> flake[2]).toArray();
        game.waitFor("a decoration to fall", 5000, () -> IntStream.range(0, flakes.length).anyMatch(i -> flakes[i][2] != y[i]));
    }

    @Test
    public void j3_soundChoiceIsStoredAndTheMusicFollowsIt() throws Exception {
        selectEntry(1);
        game.press(Canvas.FIRE);
        assertTrue((Boolean) game.get("soundScreen"));
        // UP moves the sound choice to 1, and FIRE stores it as soundSetting, which stops the
        // music.
        game.press(Canvas.UP);
        assertEquals(1, game.getInt("soundIndex"));
        game.press(Canvas.FIRE);
        assertFalse((Boolean) game.get("soundScreen"));
        assertEquals(1, game.getInt("soundSetting"));
        Player music = (Player) game.get("music");
        game.waitFor("the music to stop", 5000, () -> music.getState() != Player.STARTED);
    }

    @Test
    public void j4_instructionsTurnFivePagesAndFireOnTheLastReturns() throws Exception {
        selectEntry(2);
        game.press(Canvas.FIRE);
        assertTrue((Boolean) game.get("instructionsScreen"));
        // UP on the first page stays at 0; five DOWN presses stop at the last page, 4.
        game.press(Canvas.UP);
        assertEquals(0, game.getInt("helpPage"));
        for (int page = 1; page <= 5; page++) {
            game.press(Canvas.DOWN);
            assertEquals(Math.min(page, 4), game.getInt("helpPage"));
        }
        // FIRE on page 3 keeps the screen, while FIRE on page 4 leaves it and resets the page to
        // 0.
        game.press(Canvas.UP);
        game.press(Canvas.FIRE);
        assertTrue((Boolean) game.get("instructionsScreen"));
        game.press(Canvas.DOWN);
        game.press(Canvas.FIRE);
        assertFalse((Boolean) game.get("instructionsScreen"));
        assertEquals(0, game.getInt("helpPage"));
    }

    @Test
    public void j5_aboutPageShowsAndFireReturns() throws Exception {
        selectEntry(3);
        game.press(Canvas.FIRE);
        assertTrue((Boolean) game.get("aboutScreen"));
        // The about page is checked by a pixel, and FIRE must bring back the menu background.
        game.waitFor("the page background", 2000, () -> GameSession.pixel(5, 5) == 0x96bef0);
        game.press(Canvas.FIRE);
        assertFalse((Boolean) game.get("aboutScreen"));
        game.waitFor("the menu background", 2000, () -> GameSession.pixel(5, 5) == 0x283c78);
    }

    @Test
    public void j6_exitSavesTheTableAndTheNextStartReadsIt() throws Exception {
        selectEntry(4);
        game.press(Canvas.FIRE);
        game.waitForExit();

        DataInputStream in = GameSession.savedRecord();
        // Sound setting 1 from J3, then the eight start-up rows, name1 to name8, each level 1 at
        // 59:59.
        assertEquals(1, in.readInt());
        for (int row = 1; row <= 8; row++) {
            assertEquals("name" + row, in.readUTF());
            assertEquals(1, in.readInt());
            assertEquals(59, in.readInt());
            assertEquals(59, in.readInt());
        }

        // the next start: the MIDlet's first startApp creates a new canvas
        GameSession next = game.nextStart();
        // A distinct canvas, so the sound setting it shows was loaded from the record.
        assertNotSame(game.canvas, next.canvas);
        assertEquals(1, next.getInt("soundSetting"));
    }
}
