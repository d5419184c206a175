/*
 * Plays one whole game in the emulator and checks its ending. The soft key leaves the tutorial,
 * and stages 2 to 8 are each cleared by walking to the gem switch and then to the gem. On stage 9,
 * seven gems are placed on the nearest floor-12 cells. The test then expects a Form, dismisses it
 * with BACK, checks that level 9 heads the rank table, steps through the credits and waits for the
 * MIDlet to end. Last, it reads level 9 from the first row of the saved record. All steps share
 * one session started before the test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job J11: the whole game from stage 1 to the ending, the table and the credits. */
public class EndingJobsTest {

    /**
     * The game keeps running between reads, so the test polls with waitFor rather than reading
     * state once.
     */
    private static GameSession game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = GameSession.start();
        game.toMenu();
        game.play();
    }

    @Test
    public void j11_sevenGemsOnStageNineEndTheGameThenTheNameTableAndCredits() throws Exception {
        // Key code -6 held for 150 ms; the loop below then waits for stage 2 first.
        game.pressKey(-6, 150);
        for (int stage = 2; stage <= 8; stage++) {
            int next = stage + 1;
            // next - 1 equals stage, but the lambda needs an effectively final local, which the
            // loop variable is not.
            game.waitFor("stage " + stage, 30000, () -> game.getInt("stage") == next - 1);
            game.waitForStage();
            game.walkTo(game.getInt("gemSwitchRow"), game.getInt("gemSwitchCol"));
            game.walkTo(game.getInt("gemRow"), game.getInt("gemCol"));
            game.waitFor("stage " + next, 30000, () -> game.getInt("stage") == next);
        }
        game.waitForStage();
        // Each FIRE on a floor-12 cell must raise gemsPlaced by exactly one, so after the gem-th
        // press it equals gem.
        for (int gem = 1; gem <= 7; gem++) {
            int[] cell = nearestYellowCell();
            game.walkTo(cell[0], cell[1]);
            game.press(Canvas.FIRE);
            assertEquals(gem, game.getInt("gemsPlaced"));
        }
        Form form = (Form) GameSession.waitForCurrent(game.midlet, Form.class);
        assertTrue((Boolean) game.get("gameCleared"));
        // BACK on the form hands control back to the canvas, which the next line waits to see
        // current again.
        game.canvas.commandAction(new Command("", Command.BACK, 1), form);
        GameSession.waitForCurrent(game.midlet, GameCanvas.class);
        assertEquals(9, ((int[]) game.get("rankLevels"))[0]);

        game.press(Canvas.FIRE);
        assertTrue((Boolean) game.get("creditsShown"));
        game.waitFor("the credits", 5000, () -> GameSession.pixel(5, 5) == 0x373737);
        game.press(Canvas.FIRE);
        // The first FIRE during the credits must not end the MIDlet; the message reports the lives
        // for a failure.
        assertFalse("lives " + game.getInt("lives"), (Boolean) game.get("exitRequested"));
        game.waitFor("500 frames of credits", 2 * GameSession.MINUTE, () -> (Long) game.get("frameTick") > 500);
        game.press(Canvas.FIRE);
        game.waitForExit();
        DataInputStream in = GameSession.savedRecord();
        // Skips the leading int and the first row's name, leaving that row's level.
        in.readInt();
        in.readUTF();
        assertEquals(9, in.readInt());
    }

    /**
     * Scans a 13 by 13 grid for floor 12 and returns {row, col, distance} of the cell nearest the
     * player by row plus column steps, keeping the first found on a tie because of the strict <.
     * playerCol is doubled, hence the /2: with the player at row 3, playerCol 8, a cell at 5,2
     * scores 2 + 2 = 4. It returns null when no such cell is left.
     */
    private int[] nearestYellowCell() throws Exception {
        int[] best = null;
        for (int row = 0; row < 13; row++) {
            for (int col = 0; col < 13; col++) {
                int distance = Math.abs(row - game.getInt("playerRow")) + Math.abs(col - game.getInt("playerCol") / 2);
                if (game.floor(row, col) == 12 && (best == null || distance < best[2])) {
                    best = new int[] {row, col, distance};
                }
            }
        }
        return best;
    }
}
