/*
 * Runs jobs J9 and J10 on one game started once for the class, in name order, so that J9 runs
 * before J10. Both call loseEveryLife, which skips the tutorial, drops the player into the hole at
 * 4,1 of stage 2 until the game-over box shows, and then opens the continue choice. J9 picks
 * continue and expects stage 1 with five lives. J10 picks quit, enters a name in the Form and
 * finds it first in the table, in the saved record and on a new start.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs J9 and J10: losing every life, continuing, then quitting to the name form and table. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameOverJobsTest {

    private static GameSession game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = GameSession.start();
        game.toMenu();
        game.play();
    }

    /** Skips the tutorial with the soft key and falls into a hole of stage 2 until no life is left. */
    private void loseEveryLife() throws Exception {
        game.pressKey(-6, 150);
        game.waitFor("stage 2", 30000, () -> game.getInt("stage") == 2);
        game.waitForStage();
        // fallInto returns only once a fall is over, so the box is checked between falls, one life
        // per fall.
        while (!(Boolean) game.get("gameOverBox")) {
            game.fallInto(4, 1);
        }
        assertEquals(0, game.getInt("lives"));
        // The soft key is pressed only after a known pixel of the box has been drawn.
        game.waitFor("the game-over box", 5000, () -> GameSession.pixel(88, 110) == 0x3c0000);
        game.pressKey(-6, 150);
        game.waitFor("the choice", 5000, () -> (Boolean) game.get("continueChoice"));
    }

    @Test
    public void j09_gameOverBoxThenContinueStartsStageOneWithFiveLives() throws Exception {
        loseEveryLife();
        // RIGHT selects quit and LEFT continue; both moves are checked before FIRE confirms
        // continue.
        game.press(Canvas.RIGHT);
        assertFalse((Boolean) game.get("continueChosen"));
        game.press(Canvas.LEFT);
        assertTrue((Boolean) game.get("continueChosen"));
        game.press(Canvas.FIRE);
        assertFalse((Boolean) game.get("continueChoice"));
        assertEquals(1, game.getInt("stage"));
        assertEquals(5, game.getInt("lives"));
        game.waitForStage();
    }

    @Test
    public void j10_quitRanksTheNameInTheTableAndAKeyExits() throws Exception {
        loseEveryLife();
        game.press(Canvas.RIGHT);
        game.press(Canvas.FIRE);
        Form form = (Form) GameSession.waitForCurrent(game.midlet, Form.class);
        ((TextField) form.get(0)).setString("ABCD");
        // OK_COMMAND is static, so it is read with a null target; passing it with the form acts as
        // the form's OK.
        game.canvas.commandAction((Command) GameSession.field("OK_COMMAND").get(null), form);
        assertSame(game.canvas, GameSession.waitForCurrent(game.midlet, GameCanvas.class));
        assertEquals("ABCD", ((String[]) game.get("names"))[0]);
        // The new entry pushes the first start-up row, name1, down to second place.
        assertEquals("name1", ((String[]) game.get("names"))[1]);
        // Polls two pixels of the table screen before the key that ends the game.
        game.waitFor("the table", 5000, () -> GameSession.pixel(88, 205) == 0 && GameSession.pixel(1, 1) == 0xffffff);

        game.press(Canvas.FIRE);
        game.waitForExit();
        // Skips the leading int, then reads the first row's name and level; quitting on stage 2
        // ranks at level 1.
        DataInputStream in = GameSession.savedRecord();
        in.readInt();
        assertEquals("ABCD", in.readUTF());
        assertEquals(1, in.readInt());

        // A fresh canvas loads the table from the record store, so the new name must come back
        // first.
        assertEquals("ABCD", ((String[]) game.nextStart().get("names"))[0]);
    }
}
