import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the host starts: it creates the game canvas once and shows it, and passes the
 * host's pause, resume and destroy calls on to the canvas.
 */
public final class GameMIDlet extends MIDlet {

    private GameCanvas canvas = null;

    protected void startApp() {
        if (canvas == null) {
            canvas = new GameCanvas(this, Display.getDisplay(this));
            Display.getDisplay(this).setCurrent(canvas);
        } else {
            canvas.resumeMusic();
        }
    }

    protected void pauseApp() {
        canvas.pauseMusic();
    }

    protected void destroyApp(boolean unconditional) {
        canvas.requestExit();
    }
}
