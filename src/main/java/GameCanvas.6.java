import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable, CommandListener {

    // Internal game state and data structures.
    byte[] data = null;
    private MIDlet midlet = null;                       // Reference to main midlet.
    private RecordStore recordStore = null;
    private String[] names;                             // High score entries
    private int[] rankLevels;                           // (cont.)
    private int[] minutes;                              // (cont.)
    private int[] rankTimes;                            // (cont.)
    private int gameMode = 0;
    private long frameTick = 0L;                        // Current frame count.
    private long cycleCount = 0L;
    private boolean exitRequested = false;              // Ends the game loop when set.
    private boolean fireHeld = false;
    private boolean paused = false;
    private Player music = null;                        // Music player.
    private boolean blinking = false;                   // Set while the canvas is hidden.
    private int count;
    byte[][] cellMap;
    byte[][] spawnMap;
    byte[][] imageSheet;
    int index = 0;
    private int[][] entities;

    /**
     * Game loop. Repaints continuously and advances the
     * frame counters while the canvas is neither paused nor
     * hidden. On exit, saves the high scores and destroys
     * the midlet.
     */
    public final void run() {
        // Begin game loop.
        while (!exitRequested) {
            repaint(0, 0, 176, 220);
            if (!paused && !blinking) {
                System.currentTimeMillis();
                frameTick++;
                if (fireHeld) {
                    for (int i = 0; i < entities.length; i++) {
                        if (entities[i][1] == 1 && entities[i][10] != -1) {
                            // Entities with flag 1 and column 10 not -1 are marked on two
                            // consecutive ticks of each period in column 2, so that period must be
                            // nonzero. With period 10, ticks 10, 11, 20 and 21 set column 3.
                            if (frameTick % entities[i][2] == 0 || frameTick % entities[i][2] == 1) {
                                entities[i][3] = 1;
                            }
                        }
                    }
                    cycleCount++;
                    // Restarts the tick count once it passes 2.8 billion, which shifts the phase
                    // of every period above.
                    if (frameTick > 2800000000L) {
                        frameTick = 0;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        }
        try {
            // Save high scores into the first record.
            recordStore = RecordStore.openRecordStore("kangaroo", true);
            RecordEnumeration re = recordStore.enumerateRecords(
                    null, null, false);
            // Only an existing first record is overwritten. With no records, no scores are saved.
            if (recordStore.getNumRecords() > 0 && re.hasNextElement()) {
                int recID = re.nextRecordId();
                // Persist highscores
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream outDataStream = new DataOutputStream(baos);
                // Record layout is the mode int, then eight entries of name, level, minutes and
                // time, in that order. Readers must match it.
                outDataStream.writeInt(gameMode);
                // Every high score array must hold at least eight entries.
                for (int i = 0; i < 8; i++) {
                    outDataStream.writeUTF(this.names[i]);
                    outDataStream.writeInt(this.rankLevels[i]);
                    outDataStream.writeInt(this.minutes[i]);
                    outDataStream.writeInt(this.rankTimes[i]);
                }
                byte[] bts = baos.toByteArray();
                baos.close();
                outDataStream.close();
                recordStore.setRecord(recID, bts, 0, bts.length);
                recordStore.closeRecordStore();
            }
            music.close();
        } catch (Exception ignored) {
        }
        // Runs even when saving fails, since the catch above swallows every exception.
        midlet.notifyDestroyed();
    }


    /**
     * Loads a resource of fixed-size frames into memory for constant use.
     *
     * @param sheetLocation resource location
     * @param height        size in bytes of each individual frame
     * @param frameCount    number of frames
     * @param sheetType     which table receives the frames (0, 1 or 2)
     */
    private void loadFrames(String sheetLocation,
                            int height,
                            int frameCount,
                            int sheetType) {
        // Total bytes to read. With 16 bytes per frame and 4 frames, that is 64.
        int fc = height * frameCount;
        byte[] tmpBytes = new byte[fc];
        DataInputStream disContainer;
        disContainer = new DataInputStream(
                getClass().getResourceAsStream(sheetLocation));

        // Read from the resource.
        try {
            // A resource shorter than the total ends the read with an exception, leaving the
            // remaining bytes zero.
            disContainer.readFully(tmpBytes);
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        byte[][] tmpFrame = new byte[frameCount][height];
        for (int i = 0; i < frameCount; ++i) {
            for (int j = (i * height); j < (i * height) + height; ++j) {
                // Frame i takes bytes i*height up to but not including (i+1)*height. With height
                // 16, frame 2 takes bytes 32 to 47.
                tmpFrame[i][j % height] = tmpBytes[j];
            }
        }
        // Any other sheet type discards the frames.
        switch (sheetType) {
            case 0: {
                cellMap = tmpFrame;
                break;
            }
            case 1: {
                spawnMap = tmpFrame;
                break;
            }
            case 2: {
                imageSheet = tmpFrame;
                break;
            }
        }
    }

    /**
     * Sorts rows in place by their second column, ascending (quicksort).
     *
     * @param entry 2 dimension array
     * @param left  first index of the range
     * @param right last index of the range
     */
    private void sortEntries(int[][] entry, int left, int right) {
        if (left >= right) {
            return;
        }
        // The first row is the pivot. Only columns 0 and 1 move, so other columns stay behind.
        int l = left, r = right, x = entry[left][1], xp = entry[left][0];
        while (l < r) {
            while (l < r && entry[r][1] >= x) {
                r--;
            }
            if (l < r) {
                entry[l][0] = entry[r][0];
                entry[l][1] = entry[r][1];
                l++;
            }
            while (l < r && entry[l][1] <= x) {
                l++;
            }
            if (l < r) {
                entry[r][0] = entry[l][0];
                entry[r][1] = entry[l][1];
                r--;
            }
        }
        // Here l equals r, the pivot's final slot.
        entry[l][0] = xp;
        entry[l][1] = x;
        sortEntries(entry, left, r - 1);
        sortEntries(entry, r + 1, right);
    }

    ////////////////////////////////////////////////////////////////////
    // Auto-pause when the canvas is hidden.
    ///////////////////////////////////////////////////////////////////

    protected final void showNotify() {
        this.blinking = false;
    }

    protected final void hideNotify() {
        this.blinking = true;
        // Showing the canvas clears only the hidden flag, so play stays paused.
        paused = true;
    }

}
