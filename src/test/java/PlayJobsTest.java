/*
 * Drives one run of the game through three tests that JUnit runs in name order, all sharing a
 * single GameSession that is started once and left on the menu. The first test plays from stage 1
 * into stage 3. The second pauses that running game by hiding the canvas and through the MIDlet's
 * pause and start calls. The third works the pause menu: resume, sound, main menu and exit. Each
 * test begins where the previous one left the game, so running one alone starts it in the wrong
 * state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Jobs J7, J12 and J8 of play, in one run of the game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayJobsTest {

    /**
     * Shared by every test; nothing resets it between them.
     */
    private static GameSession game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = GameSession.start();
        game.toMenu();
    }

    @Test
    public void a_j07_playStageOneThenStepToTheNextStageThroughTheExitGem() throws Exception {
        game.press(Canvas.FIRE);
        // Waits for dialogState 4 before sampling the pixel, so the box is drawn when it is
        // checked.
        game.waitFor("the opening box", 5000, () -> game.getInt("dialogState") == 4);
        assertEquals(0x784614, GameSession.pixel(30, 75));
        game.waitForStage();
        // six lives: the life icon and the digit 6
        assertEquals(0xff78b4, GameSession.pixel(3, 6));
        assertEquals(0x969687, GameSession.pixel(44, 8));

        // Reads lives before walking, so the pickup is checked as exactly one more rather than as
        // a fixed count.
        int lives = game.getInt("lives");
        game.walkTo(8, 0);
        game.waitFor("the life pickup", 5000, () -> game.getInt("lives") == lives + 1);
        assertEquals(0, game.getInt("hintIndex"));

        game.pressKey(-6, 150);
        // Allows up to 30 seconds for the stage change after the key is held for 150 ms.
        game.waitFor("stage 2", 30000, () -> game.getInt("stage") == 2);
        game.waitForStage();
        // Stage 2 is expected to place the player at row 7, column 9.
        assertEquals(7, game.getInt("playerRow"));
        assertEquals(9, game.getInt("playerCol"));
        game.walkTo(2, 6);
        assertEquals(5, game.floor(2, 6));
        game.walkTo(8, 4);
        game.waitFor("stage 3", 30000, () -> game.getInt("stage") == 3);
        game.waitForStage();
    }

    @Test
    public void b_j12_hidingTheCanvasPausesPlayAndTheMIDletPausesTheMusic() throws Exception {
        Display display = Display.getDisplay(game.midlet);
        display.setCurrent(new Form("hidden"));
        game.waitFor("the pause", 5000, () -> (Boolean) game.get("paused"));
        // An unchanged frameTick after 500 ms shows that frames stop while paused.
        long tick = (Long) game.get("frameTick");
        Thread.sleep(500);
        assertEquals(tick, ((Long) game.get("frameTick")).longValue());
        display.setCurrent(game.canvas);
        game.waitFor("the canvas", 5000, () -> !(Boolean) game.get("hidden"));
        // Showing the canvas again clears hidden but leaves play paused until FIRE is pressed.
        assertTrue((Boolean) game.get("paused"));

        Player music = (Player) game.get("music");
        MIDletBridge.getMIDletAccess(game.midlet).pauseApp();
        assertTrue((Boolean) game.get("hidden"));
        assertFalse(music.getState() == Player.STARTED);
        MIDletBridge.getMIDletAccess(game.midlet).startApp();
        assertFalse((Boolean) game.get("hidden"));
        assertEquals(Player.STARTED, music.getState());
        game.press(Canvas.FIRE);
        assertFalse((Boolean) game.get("paused"));
    }

    @Test
    public void c_j08_pauseMenuResumesSetsSoundGoesToTheMenuAndExits() throws Exception {
        game.pressKey(-7, 150);
        assertTrue((Boolean) game.get("paused"));
        game.waitFor("the pause menu", 5000, () -> GameSession.pixel(88, 80) == 0xfac8c8);
        // Presses DOWN at most four times, so the loop still ends if the row never reaches 0.
        for (int presses = 0; game.getInt("pauseRow") != 0 && presses < 4; presses++) {
            game.press(Canvas.DOWN);
        }
        game.press(Canvas.UP);
        // From row 0, UP wraps to row 3, and DOWN then wraps back to 0.
        assertEquals(3, game.getInt("pauseRow"));
        game.press(Canvas.DOWN);
        assertEquals(0, game.getInt("pauseRow"));
        game.press(Canvas.FIRE);
        assertFalse((Boolean) game.get("paused"));

        game.pressKey(-7, 150);
        // The test expects the pause row to carry over between openings, so each single DOWN
        // reaches the next entry: row 1 is sound, row 2 is the main menu and row 3 is exit.
        game.press(Canvas.DOWN);
        game.press(Canvas.FIRE);
        assertTrue((Boolean) game.get("soundScreen"));
        game.press(Canvas.DOWN);
        assertEquals(1, game.getInt("soundSetting"));
        game.press(Canvas.UP);
        assertEquals(0, game.getInt("soundSetting"));
        game.press(Canvas.FIRE);
        assertFalse((Boolean) game.get("soundScreen"));
        assertFalse((Boolean) game.get("paused"));

        game.pressKey(-7, 150);
        game.press(Canvas.DOWN);
        game.press(Canvas.FIRE);
        assertFalse((Boolean) game.get("inGame"));
        game.waitFor("the main menu", 5000, () -> GameSession.pixel(5, 5) == 0x283c78);
        game.press(Canvas.FIRE);
        assertTrue((Boolean) game.get("inGame"));
        // Re-entering from the main menu continues at stage 3, which the first test reached.
        assertEquals(3, game.getInt("stage"));

        game.pressKey(-7, 150);
        game.press(Canvas.DOWN);
        game.press(Canvas.FIRE);
        game.waitForExit();
    }
}
