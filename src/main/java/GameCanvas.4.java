import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;

/**
 * Game screen holding all state in fields. handleGame updates the entity records, the floor map
 * and the effect timers once per frame.
 */
public final class GameCanvas extends Canvas implements Runnable, CommandListener {
    byte[] buffer = null;
    byte[] auxData = null;
    /**
     * Command type 4 is Command.OK, with priority 1.
     */
    private static final Command okCommand = new Command("确认", 4, 1);
    private Display display = null;
    private Form nameForm = null;
    private Image[] images;
    private byte level = 0;
    private int lastAction = 0;
    private int gameMode = 0;
    private long frameTick = 0L;
    private long cycleCount = 0L;
    private long lastTickB = 0L;
    private long lastTickC = 0L;
    private long lastTickD = 0L;
    private long lastTickE = 0L;
    private long lastTickF = 0L;
    private long lastTickG = 0L;
    private long lastTickH = 0L;
    private boolean exitRequested = false;
    private boolean fireHeld = false;
    private boolean helpScreen = false;
    private boolean paused = false;
    private boolean nameEntered = false;
    private boolean isPlayerOne = true;
    private boolean fireArmed = false;
    private boolean gameStarted = false;
    private boolean fallCheck = false;
    private boolean keyRight = false;
    private Player music = null;
    private boolean newRecordFlag = false;
    private byte lives = 6;
    private Random random;
    private int currentRank = 1;
    private boolean bossReady = false;
    private byte mapRows = 0;
    private byte mapHeight = 0;
    private byte dialogState = 0;
    private int baseX = 0;
    private int baseX2 = 0;
    private int bestX = 0;
    private int bestY = 0;
    private int ballX = 0;
    private int ballY = 0;
    private int goalRow = 0;
    private int goalCol = 0;
    private byte bossPhase = 0;
    private int score = 0;
    private boolean bossActive = false;
    private int animFrame = 0;
    private int animTick = 0;
    private int animLimit = 0;
    private boolean flagA = false;
    private boolean flagB = false;
    private boolean flagC = false;
    private boolean flagD = false;
    private int hitCount = 0;
    private int missCount = 0;
    private int bonusX = 0;
    private int bonusY = 0;
    private int scoreTens = 0;
    private int coinCount = 0;
    private boolean resetFlag = true;
    private boolean fallingFlag = false;
    private int fallY = 0;
    private int fallX = 0;
    private boolean fallStarted = false;
    private boolean soundFlagB = false;
    /**
     * maxSpeed / 2 is the x step per doubled column and minSpeed the y step per row in every
     * screen projection: 20 and 11 with these defaults.
     */
    private byte maxSpeed = 40;
    private byte minSpeed = 11;
    private Random rng = new Random();
    private int spawnX;
    private int pendingSize;
    private int cursorX = 0;
    private int cursorY = 0;
    private int camX = 0;
    private int camY = 0;
    private int bossRow;
    private int bossY;
    private int bossCol;
    private int bossTimer;
    private boolean bombPressed = false;
    private boolean bossAttack = false;
    /**
     * -1 means not set and 0 means set. Slots 0..5 follow the special tiles under the ball, and
     * slot 8 follows the flagC pickup.
     */
    private int[] keyStates = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    private int bossShake = 0;
    private int slotCount = 0;
    private int pendingRank = 0;
    /**
     * cellMap is indexed [row][cell column]. Values of 0 or below are holes; other values are
     * tiles handled by the map scan. spawnMap (one-shot spawn codes) and imageSheet (pending
     * pickup codes) use the same indexing.
     */
    byte[][] cellMap;
    byte[][] spawnMap;
    byte[][] imageSheet;
    int frameCounter = 0;
    /**
     * Added to most sprite y values.
     */
    int mapOffsetY = 3;
    int cameraX = 0;
    int cameraY = 52;
    int bounceOffset = 0;
    int baseY = 35;
    int bossFrames = 0;
    private boolean showIntro = true;
    private int hintIndex = -1;
    private boolean touchDown = false;
    private boolean actionHeld = false;
    int livesLeft = 3;
    private int buttonIndex = 0;
    /**
     * Entity records by field: 0 type, 1 state (0 needs init, 1 active, 2 done, -1 waiting to
     * respawn), 4 tick count, 6 mode, 8/9 screen x/y, 10 image index (-1 none), 11 map row, 12
     * doubled column, 13 respawn seconds. The collision loops treat slots 12..18 as hazards and
     * 19..27 as pickups, so at least 28 records are needed.
     */
    private int[][] entities;
    /**
     * Successor table of {image, next image}; a next of -1 ends the animation. The first entries
     * are all different, so each image has at most one successor. 110 runs to 115 and stops, 98
     * runs to 102 and stops, while 1/0, 35/34, 122/60 and 23/22 alternate forever.
     */
    private int[][] animFrames = {{110, 111}, {111, 112}, {112, 113}, {113, 114}, {114, 115}, {115, -1}, {1, 0}, {0, 1},
            {35, 34}, {34, 35}, {122, 60}, {60, 122}, {23, 22}, {22, 23}, {98, 99}, {99, 100}, {100, 101}, {101, 102},
            {102, -1}};

    // Per-frame update: handles input for the player layer, spawns and animates every entity record
    // (index 0 = type, 1 = state, 10 = image index, 11/12 = map row/column), then runs the effect timers.
    private void handleGame() {
        // An exception that escapes the per-record handlers ends the pass over records for this
        // frame. The timers after the catch still run.
        try {
            entityLoop: for (int index = 0; index < this.entities.length; index++) {
                int[] rec;
                int pos;
                int ballYValue;
                switch (this.entities[index][0]) {
                    case 0:
                        try {
                            // State 0 (first frame, end of a hop, or a turn from idle)
                            // re-initialises the record. Tick field 4 restarts at 0, and image and
                            // mode follow bossPhase and resetFlag. For phases 0..3, idle uses
                            // images 35/1/122/23 in mode 4 and a hop uses 7/2/17/12 in mode 1.
                            if (this.entities[index][1] == 0) {
                                this.entities[index][1] = 1;
                                this.entities[index][3] = 1;
                                this.entities[index][4] = 0;
                                this.entities[index][5] = 0;
                                int[] rec1;
                                int fieldIdx;
                                int fieldVal;
                                if (this.resetFlag) {
                                    int[] rec2;
                                    int srcIdx;
                                    int srcVal;
                                    if (this.bossPhase == 0) {
                                        rec2 = this.entities[index];
                                        srcIdx = 10;
                                        srcVal = 35;
                                        rec2[srcIdx] = srcVal;
                                    } else if (this.bossPhase == 1) {
                                        rec2 = this.entities[index];
                                        srcIdx = 10;
                                        srcVal = 1;
                                        rec2[srcIdx] = srcVal;
                                    } else if (this.bossPhase == 2) {
                                        rec2 = this.entities[index];
                                        srcIdx = 10;
                                        srcVal = 122;
                                        rec2[srcIdx] = srcVal;
                                    } else if (this.bossPhase == 3) {
                                        rec2 = this.entities[index];
                                        srcIdx = 10;
                                        srcVal = 23;
                                        rec2[srcIdx] = srcVal;
                                    }
                                    rec1 = this.entities[index];
                                    fieldIdx = 6;
                                    fieldVal = 4;
                                } else {
                                    int[] rec2;
                                    int srcIdx;
                                    int srcVal;
                                    if (this.bossPhase == 0) {
                                        rec2 = this.entities[index];
                                        srcIdx = 10;
                                        srcVal = 7;
                                        rec2[srcIdx] = srcVal;
                                    } else if (this.bossPhase == 1) {
                                        rec2 = this.entities[index];
                                        srcIdx = 10;
                                        srcVal = 2;
                                        rec2[srcIdx] = srcVal;
                                    } else if (this.bossPhase == 2) {
                                        rec2 = this.entities[index];
                                        srcIdx = 10;
                                        srcVal = 17;
                                        rec2[srcIdx] = srcVal;
                                    } else if (this.bossPhase == 3) {
                                        rec2 = this.entities[index];
                                        srcIdx = 10;
                                        srcVal = 12;
                                        rec2[srcIdx] = srcVal;
                                    }
                                    rec1 = this.entities[index];
                                    fieldIdx = 6;
                                    fieldVal = 1;
                                }
                                rec1[fieldIdx] = fieldVal;
                            }
                            if (!this.flagD) {
                            }
                            this.entities[index][2] = 1;
                            // Input is read only while no bomb is active and showIntro is set.
                            if (!this.bombPressed && this.showIntro) {
                                switch (this.lastAction) {
                                    case 1:
                                        l4: {
                                            // Turns apply only in play: not paused, no name entry,
                                            // no fallCheck choice, no flagA, and bossActive set.
                                            if (!this.paused && !this.nameEntered && !this.fallCheck && !this.flagA && this.bossActive) {
                                                GameCanvas canvas;
                                                // keyStates 2..5 are 0 only while the ball stands on
                                                // tiles 8..11. When none of them is 0 the turn is
                                                // taken at once; otherwise repeated presses are
                                                // needed.
                                                if (this.keyStates[2] != 0 && this.keyStates[3] != 0 && this.keyStates[4] != 0
                                                        && this.keyStates[5] != 0) {
                                                    // No turn while falling.
                                                    if (this.fallingFlag) {
                                                        break l4;
                                                    }
                                                    // While idle (resetFlag), the record goes back to
                                                    // state 0, so the next frame re-initialises it with
                                                    // the hop image and mode 1. During a hop the record
                                                    // is left alone and only the direction changes,
                                                    // which the hop's move tick then uses. resetFlag
                                                    // must be read here before it is cleared below.
                                                    if (this.resetFlag) {
                                                        this.entities[index][1] = 0;
                                                    }
                                                    canvas = this;
                                                } else {
                                                    this.bossShake++;
                                                    // Both sides share baseY + bossRow * minSpeed -
                                                    // image height / 2 - 10, so the test reduces to
                                                    // bossFrames / 5 > bossShake. The turn waits until
                                                    // the number of presses on this tile reaches
                                                    // bossFrames / 5 (integer division). With bossFrames
                                                    // 23 the fourth press gets through; below 5 the
                                                    // first press does. images[136] must still be
                                                    // loaded, because its height is read.
                                                    if (this.baseY + this.bossRow * this.minSpeed - this.images[136].getHeight() / 2 - 10 + this.bossFrames / 5 - this.bossShake
                                                            > this.baseY + this.bossRow * this.minSpeed - this.images[136].getHeight() / 2 - 10) {
                                                        break l4;
                                                    }
                                                    int[] keys = this.keyStates;
                                                    int[] keys1 = this.keyStates;
                                                    int[] keys2 = this.keyStates;
                                                    this.keyStates[5] = -1;
                                                    keys2[4] = -1;
                                                    keys1[3] = -1;
                                                    keys[2] = -1;
                                                    this.bossFrames = 0;
                                                    this.bossShake = 0;
                                                    this.bossAttack = false;
                                                    if (this.resetFlag) {
                                                        this.entities[index][1] = 0;
                                                    }
                                                    canvas = this;
                                                }
                                                // Phase set by each action: 1 → 0, 6 → 1, 5 → 2, 2 →
                                                // 3. Phase 0 steps row - 1 and doubled column + 1.
                                                canvas.bossPhase = 0;
                                                // Mode 1 is the hop. Clearing soundFlagB lets a
                                                // type-2 cell slide the ball once more after this
                                                // hop.
                                                this.entities[index][6] = 1;
                                                this.resetFlag = false;
                                                this.soundFlagB = false;
                                            }
                                        }
                                        // In the paused menu, action 1 moves the selection through
                                        // levels 3..0, wrapping from 0 to 3. lastAction = -1
                                        // consumes the key, so one press moves one entry.
                                        if (this.paused && !this.helpScreen) {
                                            GameCanvas canvas;
                                            byte newLevel;
                                            if (this.level > 0) {
                                                canvas = this;
                                                newLevel = (byte) (canvas.level - 1);
                                            } else {
                                                canvas = this;
                                                newLevel = 3;
                                            }
                                            canvas.level = newLevel;
                                            this.lastAction = -1;
                                            break;
                                        }
                                        // While helpScreen is set, the key instead toggles
                                        // gameMode between 0 and 1.
                                        if (this.paused && this.helpScreen) {
                                            GameCanvas canvas;
                                            int fieldIdx;
                                            if (this.gameMode == 0) {
                                                canvas = this;
                                                fieldIdx = 1;
                                            } else {
                                                canvas = this;
                                                fieldIdx = 0;
                                            }
                                            canvas.gameMode = fieldIdx;
                                            this.lastAction = -1;
                                        }
                                        break;
                                    case 2:
                                        if (!this.paused && !this.nameEntered && !this.fallCheck && !this.flagA) {
                                            if (this.bossActive) {
                                                if (this.keyStates[2] != 0 && this.keyStates[3] != 0 && this.keyStates[4] != 0
                                                        && this.keyStates[5] != 0) {
                                                    if (!this.fallingFlag) {
                                                        if (this.resetFlag) {
                                                            this.entities[index][1] = 0;
                                                        }
                                                        this.bossPhase = 3;
                                                        this.entities[index][6] = 1;
                                                        this.resetFlag = false;
                                                        this.soundFlagB = false;
                                                    }
                                                    break;
                                                }
                                                this.bossShake++;
                                                // Same test as for action 1, written the other way
                                                // round. It passes once bossShake >= bossFrames / 5,
                                                // clears tile keys 2..5 and turns the hop towards
                                                // phase 3.
                                                if (this.baseY + this.bossRow * this.minSpeed - this.images[136].getHeight() / 2 - 10 + this.bossFrames / 5 - this.bossShake
                                                        <= this.baseY + this.bossRow * this.minSpeed - this.images[136].getHeight() / 2 - 10) {
                                                    int[] keys = this.keyStates;
                                                    int[] keys1 = this.keyStates;
                                                    int[] keys2 = this.keyStates;
                                                    this.keyStates[5] = -1;
                                                    keys2[4] = -1;
                                                    keys1[3] = -1;
                                                    keys[2] = -1;
                                                    this.bossFrames = 0;
                                                    this.bossShake = 0;
                                                    this.bossAttack = false;
                                                    if (this.resetFlag) {
                                                        this.entities[index][1] = 0;
                                                    }
                                                    this.bossPhase = 3;
                                                    this.entities[index][6] = 1;
                                                    this.resetFlag = false;
                                                    this.soundFlagB = false;
                                                }
                                            }
                                            break;
                                        }
                                        // With fallCheck set, actions 2 and 5 choose between the
                                        // two fallCheck outcomes: 2 sets isPlayerOne and 5 clears
                                        // it. Action 8 then acts on the choice.
                                        if (this.fallCheck) {
                                            this.isPlayerOne = true;
                                        }
                                        break;
                                    case 5:
                                        if (!this.paused && !this.nameEntered && !this.fallCheck && !this.flagA) {
                                            if (this.bossActive) {
                                                if (this.keyStates[2] != 0 && this.keyStates[3] != 0 && this.keyStates[4] != 0
                                                        && this.keyStates[5] != 0) {
                                                    if (!this.fallingFlag) {
                                                        if (this.resetFlag) {
                                                            this.entities[index][1] = 0;
                                                        }
                                                        this.bossPhase = 2;
                                                        this.entities[index][6] = 1;
                                                        this.resetFlag = false;
                                                        this.soundFlagB = false;
                                                    }
                                                    break;
                                                }
                                                this.bossShake++;
                                                // Passes once bossShake >= bossFrames / 5, then
                                                // turns the hop towards phase 2.
                                                if (this.baseY + this.bossRow * this.minSpeed - this.images[136].getHeight() / 2 - 10 + this.bossFrames / 5 - this.bossShake
                                                        <= this.baseY + this.bossRow * this.minSpeed - this.images[136].getHeight() / 2 - 10) {
                                                    int[] keys = this.keyStates;
                                                    int[] keys1 = this.keyStates;
                                                    int[] keys2 = this.keyStates;
                                                    this.keyStates[5] = -1;
                                                    keys2[4] = -1;
                                                    keys1[3] = -1;
                                                    keys[2] = -1;
                                                    this.bossFrames = 0;
                                                    this.bossShake = 0;
                                                    this.bossAttack = false;
                                                    if (this.resetFlag) {
                                                        this.entities[index][1] = 0;
                                                    }
                                                    this.bossPhase = 2;
                                                    this.entities[index][6] = 1;
                                                    this.resetFlag = false;
                                                    this.soundFlagB = false;
                                                }
                                            }
                                            break;
                                        }
                                        if (this.fallCheck) {
                                            this.isPlayerOne = false;
                                        }
                                        break;
                                    case 6:
                                        l5: {
                                            if (!this.paused && !this.nameEntered && !this.fallCheck && !this.flagA && this.bossActive) {
                                                GameCanvas canvas;
                                                if (this.keyStates[2] != 0 && this.keyStates[3] != 0 && this.keyStates[4] != 0
                                                        && this.keyStates[5] != 0) {
                                                    if (this.fallingFlag) {
                                                        break l5;
                                                    }
                                                    if (this.resetFlag) {
                                                        this.entities[index][1] = 0;
                                                    }
                                                    canvas = this;
                                                } else {
                                                    this.bossShake++;
                                                    // Waits until bossShake >= bossFrames / 5, as for
                                                    // action 1; the resulting phase here is 1.
                                                    if (this.baseY + this.bossRow * this.minSpeed - this.images[136].getHeight() / 2 - 10 + this.bossFrames / 5 - this.bossShake
                                                            > this.baseY + this.bossRow * this.minSpeed - this.images[136].getHeight() / 2 - 10) {
                                                        break l5;
                                                    }
                                                    int[] keys = this.keyStates;
                                                    int[] keys1 = this.keyStates;
                                                    int[] keys2 = this.keyStates;
                                                    this.keyStates[5] = -1;
                                                    keys2[4] = -1;
                                                    keys1[3] = -1;
                                                    keys[2] = -1;
                                                    this.bossFrames = 0;
                                                    this.bossShake = 0;
                                                    this.bossAttack = false;
                                                    if (this.resetFlag) {
                                                        this.entities[index][1] = 0;
                                                    }
                                                    canvas = this;
                                                }
                                                canvas.bossPhase = 1;
                                                this.entities[index][6] = 1;
                                                this.resetFlag = false;
                                                this.soundFlagB = false;
                                            }
                                        }
                                        if (this.paused && !this.helpScreen) {
                                            GameCanvas canvas;
                                            byte newLevel;
                                            if (this.level < 3) {
                                                canvas = this;
                                                newLevel = (byte) (canvas.level + 1);
                                            } else {
                                                canvas = this;
                                                newLevel = 0;
                                            }
                                            canvas.level = newLevel;
                                            this.lastAction = -1;
                                            break;
                                        }
                                        if (this.paused && this.helpScreen) {
                                            GameCanvas canvas;
                                            int fieldIdx;
                                            if (this.gameMode == 0) {
                                                canvas = this;
                                                fieldIdx = 1;
                                            } else {
                                                canvas = this;
                                                fieldIdx = 0;
                                            }
                                            canvas.gameMode = fieldIdx;
                                            this.lastAction = -1;
                                        }
                                        break;
                                    case 8:
                                        // At rank 9, action 8 also sets actionHeld, which type-12
                                        // cells need before they can be cleared. This method never
                                        // clears it.
                                        if (this.currentRank == 9) {
                                            this.actionHeld = true;
                                        }
                                        if (this.paused) {
                                            // Menu level 0 resumes, 1 toggles helpScreen and
                                            // starts or stops music by gameMode, 2 resumes and
                                            // clears fireHeld, 3 sets exitRequested.
                                            switch (this.level) {
                                                case 0:
                                                    this.paused = false;
                                                    break;
                                                case 1:
                                                    this.helpScreen = !this.helpScreen;
                                                    if (!this.helpScreen) {
                                                        this.paused = false;
                                                    }
                                                    // gameMode 0 starts the player and 1 stops it. A
                                                    // failing or null player only reaches the empty
                                                    // catch. The break inside the try leaves the level
                                                    // switch.
                                                    if (this.gameMode == 0) {
                                                        try {
                                                            this.music.start();
                                                            break;
                                                        } catch (Exception ex) {
                                                            break;
                                                        }
                                                    }
                                                    if (this.gameMode == 1) {
                                                        try {
                                                            this.music.stop();
                                                        } catch (Exception ex) {}
                                                    }
                                                    break;
                                                case 2:
                                                    this.fireHeld = false;
                                                    this.paused = false;
                                                    break;
                                                case 3:
                                                    this.exitRequested = true;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            this.lastAction = -1;
                                            break;
                                        }
                                        // With nameEntered set, action 8 only sets keyRight and is
                                        // consumed.
                                        if (this.nameEntered) {
                                            this.keyRight = true;
                                            this.lastAction = -1;
                                            break;
                                        }
                                        // fireArmed keeps this branch and the form branch below
                                        // from running again until it is cleared.
                                        if (this.fallCheck && this.isPlayerOne && !this.fireArmed) {
                                            // Restart the game from the first level
                                            try {
                                                this.hintIndex = -1;
                                                this.bossActive = false;
                                                this.fallCheck = false;
                                                this.lives = 5;
                                                this.resetFlag = true;
                                                this.currentRank = 1;
                                                this.helpScreen = false;
                                                this.bossReady = false;
                                                this.frameTick = 0L;
                                                this.cycleCount = 0L;
                                                this.dialogState = 0;
                                                this.flagA = false;
                                                this.flagB = false;
                                                this.flagC = false;
                                                this.flagD = false;
                                                this.hitCount = 0;
                                                this.missCount = 0;
                                                this.bonusX = 0;
                                                this.bonusY = 0;
                                                this.lastTickD = 0L;
                                                this.lastTickE = 0L;
                                                this.lastTickF = 0L;
                                                this.lastTickG = 0L;
                                                this.score = 0;
                                                this.lastTickC = 0L;
                                                this.fallingFlag = false;
                                                this.fallY = 0;
                                                this.fallX = 0;
                                                this.fallStarted = false;
                                                // Every record returns to state 0 with no image, so
                                                // each type's spawn code runs again on the next
                                                // frames.
                                                for (int other = 0; other < this.entities.length; other++) {
                                                    this.entities[other][1] = 0;
                                                    this.entities[other][2] = 1;
                                                    this.entities[other][3] = 0;
                                                    this.entities[other][4] = 0;
                                                    this.entities[other][10] = -1;
                                                }
                                                this.coinCount = 0;
                                                this.scoreTens = 0;
                                                // initLevel runs after all fields are reset. An
                                                // exception from it or from the reset is only
                                                // printed.
                                                initLevel();
                                                break;
                                            } catch (Exception ex) {
                                                System.out.println("重新开始游戏,错误");
                                                break;
                                            }
                                        }
                                        // The second fallCheck choice stops the music and replaces
                                        // the canvas with a form holding a text field of at most 4
                                        // characters; constraint 0 is TextField.ANY.
                                        if (this.fallCheck && !this.isPlayerOne && !this.fireArmed) {
                                            this.fallCheck = false;
                                            try {
                                                this.music.stop();
                                            } catch (Exception ex) {
                                            }
                                            TextField field;
                                            (field = new TextField("", "", 4, 0)).setLayout(1);
                                            // images[1] must be loaded; it is the form's only
                                            // image.
                                            ImageItem item = new ImageItem("", this.images[1], 1, "");
                                            Form form;
                                            (form = new Form("请输入您的大名"))
                                            .append(field);
                                            form.append(item);
                                            form.append("www.mobilegames.example");
                                            form.append("更多精彩游戏介绍");
                                            // okCommand is a Command.OK (type 4) with priority 1.
                                            // This canvas is the listener, so the command reaches
                                            // its commandAction.
                                            form.addCommand(okCommand);
                                            form.setCommandListener(this);
                                            this.nameForm = form;
                                            this.display.setCurrent(form);
                                            // fireArmed stops a second form from being built while
                                            // this one is showing.
                                            this.fireArmed = true;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // Rows run 0..mapHeight-1 and columns 0..mapRows-1, so cellMap and
                            // imageSheet must be at least that large. The ball's cell is (ballX,
                            // ballY / 2) because ballY is kept in doubled-column units.
                            try {
                                for (int row = 0; row < this.mapHeight; row++) {
                                    for (int col = 0; col < this.mapRows; col++) {
                                        // A failure inside a cell is printed and the scan goes on
                                        // with the next cell.
                                        try {
                                            // While flagA is set, no cell reacts to the ball.
                                            if (!this.flagA) {
                                                if (this.cellMap[row][col] == 3) {
                                                    if (this.ballX == row && this.ballY / 2 == col) {
                                                        this.cellMap[row][col] = 5;
                                                        if (this.currentRank != 1 && this.camX == row && this.camY == col) {
                                                            this.imageSheet[this.cursorX][this.cursorY] = 5;
                                                        }
                                                    }
                                                } else if (this.cellMap[row][col] == 1) {
                                                    // Type-1 cells turn into 5 and also seed a pickup in
                                                    // a random solid cell (spawnX, pendingSize).
                                                    // Math.abs of the remainder keeps each index in
                                                    // 0..n-1. A zero mapHeight or mapRows throws
                                                    // ArithmeticException, which the per-cell catch
                                                    // prints.
                                                    if (this.ballX == row && this.ballY / 2 == col) {
                                                        this.cellMap[row][col] = 5;
                                                        this.spawnX = Math.abs(this.rng.nextInt() % this.mapHeight);
                                                        this.pendingSize = Math.abs(this.rng.nextInt() % this.mapRows);
                                                        if (this.cellMap[this.spawnX][this.pendingSize] > 0) {
                                                            // The stored code equals the random row number, so
                                                            // only rows 1..5 give a code the type-2 spawner
                                                            // reads (1 → image 54, 2 → 55, 3 → 56, 4 → 58, 5 →
                                                            // 127). Row 0 writes 0, which also removes any
                                                            // pending code in that cell.
                                                            this.imageSheet[this.spawnX][this.pendingSize] = (byte) this.spawnX;
                                                            if (this.spawnX == 5) {
                                                            }
                                                        }
                                                    }
                                                } else if (this.cellMap[row][col] == 4) {
                                                    // Tiles 4, 7, 8, 9, 10 and 11 set keyStates 0, 1, 2,
                                                    // 3, 4, 5 to 0 while the ball is on them, and record
                                                    // the ball cell in bossRow/bossCol. bossTimer =
                                                    // bossCol / 2 * minSpeed + baseY; bossCol 6 gives 3
                                                    // * 11 + 35 = 68 with the default fields.
                                                    if (this.ballX == row && this.ballY / 2 == col) {
                                                        this.hintIndex = 3;
                                                        this.buttonIndex = 0;
                                                        // touchDown makes a type-4 cell cost one life per
                                                        // visit, not one per frame. At rank 1 it costs
                                                        // nothing.
                                                        if (this.currentRank != 1 && !this.touchDown) {
                                                            this.lives--;
                                                            this.touchDown = true;
                                                        }
                                                        this.bossAttack = true;
                                                        this.keyStates[0] = 0;
                                                        this.bossRow = this.ballX;
                                                        this.bossCol = this.ballY;
                                                        this.bossTimer = this.bossCol / 2 * this.minSpeed + this.baseY;
                                                    } else if (this.keyStates[0] != -1) {
                                                        if (this.touchDown) {
                                                            this.touchDown = false;
                                                        }
                                                        this.bossAttack = false;
                                                        this.keyStates[0] = -1;
                                                        this.bossFrames = 0;
                                                    }
                                                } else if (this.cellMap[row][col] == 7) {
                                                    if (this.ballX == row && this.ballY / 2 == col) {
                                                        this.hintIndex = 4;
                                                        this.buttonIndex = 0;
                                                        this.bossAttack = true;
                                                        this.keyStates[1] = 0;
                                                        this.bossRow = this.ballX;
                                                        this.bossCol = this.ballY;
                                                        this.bossTimer = this.bossCol / 2 * this.minSpeed + this.baseY;
                                                    } else if (this.keyStates[1] != -1) {
                                                        this.bossAttack = false;
                                                        // Leaving a type-7 tile also sets showIntro, which
                                                        // gates all input above.
                                                        this.showIntro = true;
                                                        this.keyStates[1] = -1;
                                                        this.bossFrames = 0;
                                                    }
                                                } else if (this.cellMap[row][col] == 8) {
                                                    if (this.ballX == row && this.ballY / 2 == col) {
                                                        this.hintIndex = 5;
                                                        this.buttonIndex = 0;
                                                        this.bossAttack = true;
                                                        this.keyStates[2] = 0;
                                                        this.bossRow = this.ballX;
                                                        this.bossCol = this.ballY;
                                                        this.bossTimer = this.bossCol / 2 * this.minSpeed + this.baseY;
                                                    } else if (this.keyStates[2] != -1) {
                                                        this.bossAttack = false;
                                                        this.keyStates[2] = -1;
                                                        this.bossFrames = 0;
                                                    }
                                                } else if (this.cellMap[row][col] == 9) {
                                                    if (this.ballX == row && this.ballY / 2 == col) {
                                                        this.hintIndex = 5;
                                                        this.buttonIndex = 0;
                                                        this.bossAttack = true;
                                                        this.keyStates[3] = 0;
                                                        this.bossRow = this.ballX;
                                                        this.bossCol = this.ballY;
                                                        this.bossTimer = this.bossCol / 2 * this.minSpeed + this.baseY;
                                                    } else if (this.keyStates[3] != -1) {
                                                        this.bossAttack = false;
                                                        this.keyStates[3] = -1;
                                                        this.bossFrames = 0;
                                                    }
                                                } else if (this.cellMap[row][col] == 10) {
                                                    if (this.ballX == row && this.ballY / 2 == col) {
                                                        this.hintIndex = 5;
                                                        this.buttonIndex = 0;
                                                        this.bossAttack = true;
                                                        this.keyStates[4] = 0;
                                                        this.bossRow = this.ballX;
                                                        this.bossCol = this.ballY;
                                                        this.bossTimer = this.bossCol / 2 * this.minSpeed + this.baseY;
                                                    } else if (this.keyStates[4] != -1) {
                                                        this.bossAttack = false;
                                                        this.keyStates[4] = -1;
                                                        this.bossFrames = 0;
                                                    }
                                                } else if (this.cellMap[row][col] == 11) {
                                                    if (this.ballX == row && this.ballY / 2 == col) {
                                                        this.hintIndex = 5;
                                                        this.buttonIndex = 0;
                                                        this.bossAttack = true;
                                                        this.keyStates[5] = 0;
                                                        this.bossRow = this.ballX;
                                                        this.bossCol = this.ballY;
                                                        this.bossTimer = this.bossCol / 2 * this.minSpeed + this.baseY;
                                                    } else if (this.keyStates[5] != -1) {
                                                        this.bossAttack = false;
                                                        this.keyStates[5] = -1;
                                                        this.bossFrames = 0;
                                                    }
                                                } else if (this.cellMap[row][col] == 12) {
                                                    // A type-12 cell clears only with actionHeld set,
                                                    // and each cleared one adds 1 to pendingRank.
                                                    if (this.ballX == row && this.ballY / 2 == col && this.actionHeld) {
                                                        this.cellMap[row][col] = 5;
                                                        this.imageSheet[row][col] = 5;
                                                        this.pendingRank++;
                                                    }
                                                } else if (this.cellMap[row][col] <= 0 && this.ballX == row && this.ballY / 2 == col && !this.flagB) {
                                                    this.fallingFlag = true;
                                                    if (!this.fallStarted) {
                                                        this.fallY = this.baseY + this.ballX * this.minSpeed + this.minSpeed - this.images[1].getHeight();
                                                        this.fallX = this.baseX - this.ballY * this.maxSpeed / 2 + this.maxSpeed / 2 - this.images[1].getWidth() / 2;
                                                    }
                                                }
                                            }
                                        } catch (Exception ex) {
                                            System.out.println("主角没有死亡,错误");
                                        }
                                        // A type-2 cell slides the idle ball one step in the
                                        // current phase direction. soundFlagB limits this to one
                                        // slide until the next direction input clears it. flagD
                                        // and flagB block the slide.
                                        if (this.resetFlag && this.cellMap[row][col] == 2 && !this.flagD && !this.flagB && this.ballX == row && this.ballY / 2 == col) {
                                            this.hintIndex = 2;
                                            this.buttonIndex = 0;
                                            if (this.bossPhase == 0) {
                                                // The bound is tested before the decrement, so the
                                                // ball can reach -1; the range check after the scan
                                                // then treats that as off the map. baseX scrolls by
                                                // maxSpeed / 2 only while below bestX (phases 0 and
                                                // 3) or above bestY (phases 1 and 2), and baseX2
                                                // moves with it.
                                                if (this.ballX > -1 && this.ballY < this.goalCol && !this.soundFlagB) {
                                                    this.ballX--;
                                                    this.ballY++;
                                                    if (this.baseX < this.bestX) {
                                                        this.baseX += this.maxSpeed / 2;
                                                        this.baseX2 += this.maxSpeed / 2;
                                                    }
                                                    this.soundFlagB = true;
                                                }
                                            } else if (this.bossPhase == 1) {
                                                if (this.ballX < this.goalRow && this.ballY > -1 && !this.soundFlagB) {
                                                    this.ballX++;
                                                    this.ballY--;
                                                    if (this.baseX > this.bestY) {
                                                        this.baseX -= this.maxSpeed / 2;
                                                        this.baseX2 -= this.maxSpeed / 2;
                                                    }
                                                    this.soundFlagB = true;
                                                }
                                            } else if (this.bossPhase == 2) {
                                                if (this.ballX > -1 && this.ballY > -1 && !this.soundFlagB) {
                                                    this.ballX--;
                                                    this.ballY--;
                                                    if (this.baseX > this.bestY) {
                                                        this.baseX -= this.maxSpeed / 2;
                                                        this.baseX2 -= this.maxSpeed / 2;
                                                    }
                                                    this.soundFlagB = true;
                                                }
                                            } else if (this.bossPhase == 3 && this.ballX < this.goalRow && this.ballY < this.goalCol && !this.soundFlagB) {
                                                this.ballX++;
                                                this.ballY++;
                                                if (this.baseX < this.bestX) {
                                                    this.baseX += this.maxSpeed / 2;
                                                    this.baseX2 += this.maxSpeed / 2;
                                                }
                                                this.soundFlagB = true;
                                            }
                                        }
                                        try {
                                            // score and lastTickC are shared by every type-5 cell:
                                            // one step per 10 ms in total. After 10 steps, the
                                            // type-5 cell being visited becomes 6 and the count
                                            // restarts. Each step needs more than 10 ms, so a
                                            // single cell takes over 100 ms to turn.
                                            if (this.cellMap[row][col] == 5 && System.currentTimeMillis() - this.lastTickC > 10L) {
                                                this.lastTickC = System.currentTimeMillis();
                                                this.score++;
                                                if (this.score >= 10) {
                                                    this.cellMap[row][col] = 6;
                                                    this.score = 0;
                                                }
                                            }
                                        } catch (Exception ex) {
                                            System.out.println("主角渲染方块的时候有个过渡的动画，错误");
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                System.out.println("遍历场景中的所有地板,错误");
                            }
                            // animTick and animFrame serve as the highest row and highest doubled
                            // column. A ball outside 0..animTick or 0..animFrame starts a fall
                            // unless flagB is set.
                            if ((this.ballX < 0 || this.ballX > this.animTick || this.ballY < 0 || this.ballY > this.animFrame) && !this.flagB) {
                                this.fallingFlag = true;
                                if (!this.fallStarted) {
                                    this.fallY = this.baseY + this.ballX * this.minSpeed + this.minSpeed - this.images[1].getHeight();
                                    this.fallX = this.baseX - this.ballY * this.maxSpeed / 2 + this.maxSpeed / 2 - this.images[1].getWidth() / 2;
                                }
                            }
                            for (int slot = 12; slot < 19; slot++) {
                                if (this.entities[slot][1] == 1 && this.entities[slot][10] != -1 && !this.flagA && this.entities[slot][11] == this.ballX
                                        && this.entities[slot][12] == this.ballY) {
                                    // A hit counts only outside flagB and flagC. It sets flagA,
                                    // costs a life and ends flagD. On the last life, every record
                                    // goes to state 2 with no image, and nameEntered is set.
                                    if (!this.flagB && !this.flagC) {
                                        this.flagA = true;
                                        if (this.lives > 1) {
                                            this.lives--;
                                            this.flagD = false;
                                        } else {
                                            this.lives = 0;
                                            for (int other = 0; other < this.entities.length; other++) {
                                                this.entities[other][1] = 2;
                                                this.entities[other][2] = 1;
                                                this.entities[other][3] = 0;
                                                this.entities[other][4] = 0;
                                                this.entities[other][10] = -1;
                                            }
                                            this.nameEntered = true;
                                        }
                                    } else if (this.flagC && this.currentRank != 9) {
                                        this.entities[slot][1] = -1;
                                    }
                                }
                            }
                            for (int slot = 19; slot < 28; slot++) {
                                // Pickups need the current record active and lives above 0, and
                                // are told apart by image index. 58 drops ten effects, 53/54 start
                                // flagD, 55 adds a life, 52/56/57 start flagC, and 127 starts
                                // bombPressed outside rank 9. Any other image does nothing.
                                if (this.entities[slot][1] == 1 && this.entities[slot][10] != -1 && this.entities[index][1] == 1 && this.lives > 0 && this.entities[slot][11] == this.ballX
                                        && this.entities[slot][12] == this.ballY) {
                                    if (this.entities[slot][10] == 58) {
                                        this.hintIndex = 1;
                                        this.buttonIndex = 0;
                                        this.entities[slot][1] = 2;
                                        for (int effect = 0; effect < 10; effect++) {
                                            // Each effect starts above the screen at y = -(height
                                            // of image 59), at x = maxSpeed + random % 100.
                                            spawnEffect(0, this.maxSpeed + Math.abs(this.random.nextInt()) % 100, 0 - this.images[59].getHeight());
                                        }
                                    } else if (this.entities[slot][10] != 54 && this.entities[slot][10] != 53) {
                                        if (this.entities[slot][10] == 55) {
                                            this.hintIndex = 0;
                                            this.buttonIndex = 0;
                                            this.entities[slot][1] = 2;
                                            this.lives++;
                                        } else if (this.entities[slot][10] != 56 && this.entities[slot][10] != 57 && this.entities[slot][10] != 52) {
                                            if (this.entities[slot][10] == 127 && this.currentRank != 9) {
                                                this.entities[slot][1] = 2;
                                                this.hintIndex = 8;
                                                this.buttonIndex = 0;
                                                this.bombPressed = true;
                                                // Image 67 or 68, chosen by frame parity.
                                                // bombPressed also blocks all input at the top of
                                                // this block.
                                                this.bossY = this.baseY + this.ballX * this.minSpeed + this.minSpeed - this.images[(int) (67L + this.frameTick % 2L)].getHeight() + this.mapOffsetY;
                                                this.bossTimer = this.baseY + this.ballX * this.minSpeed + this.minSpeed - this.images[3].getHeight() + this.mapOffsetY;
                                            }
                                        } else {
                                            this.hintIndex = 6;
                                            this.buttonIndex = 0;
                                            this.entities[slot][1] = 2;
                                            this.flagC = true;
                                            this.keyStates[8] = 0;
                                        }
                                    } else {
                                        this.hintIndex = 7;
                                        this.buttonIndex = 0;
                                        this.entities[slot][1] = 2;
                                        this.flagD = true;
                                    }
                                }
                            }
                            // The catch below breaks out of the type switch only, so the animation
                            // step still runs for this record.
                            break;
                        } catch (Exception ex) {
                            System.out.println("主角层的初始化和移动，错误");
                            break;
                        }
                    case 1:
                        // A type-1 record spawns from the first nonzero spawnMap cell in row
                        // order. The cell is zeroed, so each spawn point is used once. break
                        // entityLoop ends the whole pass over records for this frame: at most one
                        // spawn per frame, and records after this one are not updated until the
                        // next frame.
                        if (this.bossActive && this.entities[index][1] == 0) {
                            this.entities[index][1] = 1;
                            this.entities[index][2] = 2;
                            this.entities[index][3] = 1;
                            this.entities[index][4] = 0;
                            this.entities[index][5] = 0;
                            this.entities[index][7] = 1;
                            for (int row = 0; row < this.mapHeight; row++) {
                                for (int col = 0; col < this.mapRows; col++) {
                                    if (this.spawnMap[row][col] == 1) {
                                        this.entities[index][10] = 31;
                                        this.entities[index][11] = row;
                                        int[] rec1;
                                        int fieldIdx;
                                        int fieldVal;
                                        // The column is stored doubled: col * 2 on even rows, col
                                        // * 2 + 1 on odd rows. Row 3, column 4 gives 9, and 9 / 2
                                        // = 4 recovers the cell.
                                        if (row % 2 == 0) {
                                            rec1 = this.entities[index];
                                            fieldIdx = 12;
                                            fieldVal = col * 2;
                                        } else {
                                            rec1 = this.entities[index];
                                            fieldIdx = 12;
                                            fieldVal = col * 2 + 1;
                                        }
                                        rec1[fieldIdx] = fieldVal;
                                        // Spawn codes choose image and mode: 1 → 31 mode 3, 2 → 41
                                        // mode 2, 3 → 36 mode 2, 4 → 173 mode 90, 7 → 153 mode 99
                                        // in state -1. Any other nonzero code stays in spawnMap.
                                        this.entities[index][6] = 3;
                                        this.spawnMap[row][col] = 0;
                                        break entityLoop;
                                    }
                                    if (this.spawnMap[row][col] == 2) {
                                        this.entities[index][10] = 41;
                                        this.entities[index][11] = row;
                                        int[] rec1;
                                        int fieldIdx;
                                        int fieldVal;
                                        if (row % 2 == 0) {
                                            rec1 = this.entities[index];
                                            fieldIdx = 12;
                                            fieldVal = col * 2;
                                        } else {
                                            rec1 = this.entities[index];
                                            fieldIdx = 12;
                                            fieldVal = col * 2 + 1;
                                        }
                                        rec1[fieldIdx] = fieldVal;
                                        this.entities[index][6] = 2;
                                        this.spawnMap[row][col] = 0;
                                        break entityLoop;
                                    }
                                    if (this.spawnMap[row][col] == 3) {
                                        this.entities[index][10] = 36;
                                        this.entities[index][11] = row;
                                        int[] rec1;
                                        int fieldIdx;
                                        int fieldVal;
                                        if (row % 2 == 0) {
                                            rec1 = this.entities[index];
                                            fieldIdx = 12;
                                            fieldVal = col * 2;
                                        } else {
                                            rec1 = this.entities[index];
                                            fieldIdx = 12;
                                            fieldVal = col * 2 + 1;
                                        }
                                        rec1[fieldIdx] = fieldVal;
                                        this.entities[index][6] = 2;
                                        this.spawnMap[row][col] = 0;
                                        break entityLoop;
                                    }
                                    if (this.spawnMap[row][col] == 4) {
                                        this.entities[index][10] = 173;
                                        this.entities[index][11] = row;
                                        int[] rec1;
                                        int fieldIdx;
                                        int fieldVal;
                                        if (row % 2 == 0) {
                                            rec1 = this.entities[index];
                                            fieldIdx = 12;
                                            fieldVal = col * 2;
                                        } else {
                                            rec1 = this.entities[index];
                                            fieldIdx = 12;
                                            fieldVal = col * 2 + 1;
                                        }
                                        rec1[fieldIdx] = fieldVal;
                                        this.entities[index][6] = 90;
                                        this.spawnMap[row][col] = 0;
                                        break entityLoop;
                                    }
                                    if (this.spawnMap[row][col] == 7) {
                                        this.entities[index][10] = 153;
                                        this.entities[index][11] = row;
                                        int[] rec1;
                                        int fieldIdx;
                                        int fieldVal;
                                        if (row % 2 == 0) {
                                            rec1 = this.entities[index];
                                            fieldIdx = 12;
                                            fieldVal = col * 2;
                                        } else {
                                            rec1 = this.entities[index];
                                            fieldIdx = 12;
                                            fieldVal = col * 2 + 1;
                                        }
                                        rec1[fieldIdx] = fieldVal;
                                        this.entities[index][6] = 99;
                                        // This record starts in state -1. The respawn loop at the
                                        // end of this method only brings back slots 12..18.
                                        this.entities[index][1] = -1;
                                        this.spawnMap[row][col] = 0;
                                        break entityLoop;
                                    }
                                }
                            }
                        }
                        break;
                    case 2:
                        // Type-2 records spawn from imageSheet codes 1..5 into images 54, 55, 56,
                        // 58 and 127. Fields 2..7 are written even when no code is found, but
                        // state stays 0, so the search repeats every frame.
                        if (this.bossActive && this.entities[index][1] == 0) {
                            this.entities[index][2] = 2;
                            this.entities[index][3] = 1;
                            this.entities[index][4] = 0;
                            this.entities[index][5] = 0;
                            this.entities[index][6] = 6;
                            this.entities[index][7] = 1;
                            for (int row = 0; row < this.mapHeight; row++) {
                                for (int col = 0; col < this.mapRows; col++) {
                                    if (this.imageSheet[row][col] == 1) {
                                        this.entities[index][1] = 1;
                                        this.entities[index][10] = 54;
                                        this.entities[index][11] = row;
                                        // y is fixed at spawn as baseY + row * minSpeed + 10 -
                                        // image height + mapOffsetY. Mode 6 has no case below, so
                                        // this record never moves.
                                        this.entities[index][9] = this.baseY + this.entities[index][11] * this.minSpeed + 10 - this.images[this.entities[index][10]].getHeight() + this.mapOffsetY;
                                        int[] rec1;
                                        int fieldIdx;
                                        int fieldVal;
                                        if (row % 2 == 0) {
                                            rec1 = this.entities[index];
                                            fieldIdx = 12;
                                            fieldVal = col * 2;
                                        } else {
                                            rec1 = this.entities[index];
                                            fieldIdx = 12;
                                            fieldVal = col * 2 + 1;
                                        }
                                        rec1[fieldIdx] = fieldVal;
                                        this.imageSheet[row][col] = 0;
                                        break entityLoop;
                                    }
                                    if (this.imageSheet[row][col] == 2) {
                                        this.entities[index][1] = 1;
                                        this.entities[index][10] = 55;
                                        this.entities[index][11] = row;
                                        this.entities[index][9] = this.baseY + this.entities[index][11] * this.minSpeed + 10 - this.images[this.entities[index][10]].getHeight() + this.mapOffsetY;
                                        int[] rec1;
                                        int fieldIdx;
                                        int fieldVal;
                                        if (row % 2 == 0) {
                                            rec1 = this.entities[index];
                                            fieldIdx = 12;
                                            fieldVal = col * 2;
                                        } else {
                                            rec1 = this.entities[index];
                                            fieldIdx = 12;
                                            fieldVal = col * 2 + 1;
                                        }
                                        rec1[fieldIdx] = fieldVal;
                                        this.imageSheet[row][col] = 0;
                                        break entityLoop;
                                    }
                                    if (this.imageSheet[row][col] == 3) {
                                        this.entities[index][1] = 1;
                                        this.entities[index][10] = 56;
                                        this.entities[index][11] = row;
                                        this.entities[index][9] = this.baseY + this.entities[index][11] * this.minSpeed + 10 - this.images[this.entities[index][10]].getHeight() + this.mapOffsetY;
                                        int[] rec1;
                                        int fieldIdx;
                                        int fieldVal;
                                        if (row % 2 == 0) {
                                            rec1 = this.entities[index];
                                            fieldIdx = 12;
                                            fieldVal = col * 2;
                                        } else {
                                            rec1 = this.entities[index];
                                            fieldIdx = 12;
                                            fieldVal = col * 2 + 1;
                                        }
                                        rec1[fieldIdx] = fieldVal;
                                        this.imageSheet[row][col] = 0;
                                        break entityLoop;
                                    }
                                    if (this.imageSheet[row][col] == 4) {
                                        this.entities[index][1] = 1;
                                        this.entities[index][10] = 58;
                                        this.entities[index][11] = row;
                                        this.entities[index][9] = this.baseY + this.entities[index][11] * this.minSpeed + 10 - this.images[this.entities[index][10]].getHeight() + this.mapOffsetY;
                                        int[] rec1;
                                        int fieldIdx;
                                        int fieldVal;
                                        if (row % 2 == 0) {
                                            rec1 = this.entities[index];
                                            fieldIdx = 12;
                                            fieldVal = col * 2;
                                        } else {
                                            rec1 = this.entities[index];
                                            fieldIdx = 12;
                                            fieldVal = col * 2 + 1;
                                        }
                                        rec1[fieldIdx] = fieldVal;
                                        this.imageSheet[row][col] = 0;
                                        break entityLoop;
                                    }
                                    if (this.imageSheet[row][col] == 5) {
                                        this.entities[index][1] = 1;
                                        this.entities[index][10] = 127;
                                        this.entities[index][11] = row;
                                        this.entities[index][9] = this.baseY + this.entities[index][11] * this.minSpeed + 10 - this.images[this.entities[index][10]].getHeight() + this.mapOffsetY;
                                        int[] rec1;
                                        int fieldIdx;
                                        int fieldVal;
                                        if (row % 2 == 0) {
                                            rec1 = this.entities[index];
                                            fieldIdx = 12;
                                            fieldVal = col * 2;
                                        } else {
                                            rec1 = this.entities[index];
                                            fieldIdx = 12;
                                            fieldVal = col * 2 + 1;
                                        }
                                        rec1[fieldIdx] = fieldVal;
                                        this.imageSheet[row][col] = 0;
                                        break entityLoop;
                                    }
                                }
                            }
                        }
                        break;
                    case 4:
                        // Type 4 follows the ball every frame, copying ballX and the doubled
                        // column ballY.
                        if (this.entities[index][1] == 0) {
                            this.entities[index][1] = 1;
                            this.entities[index][2] = 2;
                            this.entities[index][3] = 1;
                            this.entities[index][4] = 0;
                            this.entities[index][5] = 0;
                            this.entities[index][6] = 7;
                            this.entities[index][7] = 1;
                            this.entities[index][10] = 26;
                        }
                        this.entities[index][11] = this.ballX;
                        rec = this.entities[index];
                        pos = 12;
                        ballYValue = this.ballY;
                        rec[pos] = ballYValue;
                        break;
                    case 6:
                        // Type 6 starts once a hop has ended (newRecordFlag) and plays the 98..102
                        // chain at the ball. Mode 10 clears newRecordFlag when the chain ends, so
                        // it plays once per hop.
                        if (this.newRecordFlag && !this.flagA && this.entities[index][1] == 0) {
                            this.entities[index][1] = 1;
                            this.entities[index][2] = 2;
                            this.entities[index][3] = 1;
                            this.entities[index][4] = 0;
                            this.entities[index][5] = 0;
                            this.entities[index][6] = 10;
                            this.entities[index][10] = 98;
                            // ballY * maxSpeed / 2 is (ballY * maxSpeed) / 2; ballY 3 with
                            // maxSpeed 40 gives 60.
                            this.entities[index][8] = this.baseX - this.ballY * this.maxSpeed / 2 + this.maxSpeed / 2 - this.images[this.entities[index][10]].getWidth() / 2;
                            rec = this.entities[index];
                            pos = 9;
                            ballYValue = this.baseY + this.ballX * this.minSpeed + 7 - this.images[this.entities[index][10]].getHeight() / 2 + this.mapOffsetY;
                            rec[pos] = ballYValue;
                        }
                        break;
                    default:
                        break;
                }
                // Only active records with an image animate, and none while paused. Field 4 is
                // incremented first, so the first tick a mode sees is 1.
                if (this.entities[index][1] == 1 && this.entities[index][10] != -1 && !this.paused) {
                    this.entities[index][4]++;
                    switch (this.entities[index][6]) {
                        case 1:
                            {
                                int[] rec1;
                                int fieldIdx;
                                int fieldVal;
                                // Mode 1 is one hop over ticks 1..7. Image offsets are +2, +1, 0,
                                // 0, +1, 0, -2 and lifts are 0, 6, 12, 16, 12, 8, 0 above the
                                // cell, so from image 7 the sequence is 9, 10, 10, 10, 11, 11, 9.
                                // Tick 7 returns the record to state 0 with resetFlag set, so the
                                // next frame re-initialises it as idle.
                                switch (this.entities[index][4] % 9) {
                                    case 0:
                                    case 1:
                                        this.entities[index][10] = this.entities[index][10] + 2;
                                        this.entities[index][8] = this.baseX - this.ballY * this.maxSpeed / 2 + this.maxSpeed / 2 - this.images[this.entities[index][10]].getWidth() / 2;
                                        rec1 = this.entities[index];
                                        fieldIdx = 9;
                                        fieldVal = this.baseY + this.ballX * this.minSpeed + this.minSpeed - this.images[this.entities[index][10]].getHeight() + this.mapOffsetY;
                                        break;
                                    case 2:
                                        this.entities[index][10] = this.entities[index][10] + 1;
                                        this.entities[index][8] = this.baseX - this.ballY * this.maxSpeed / 2 + this.maxSpeed / 2 - this.images[this.entities[index][10]].getWidth() / 2;
                                        rec1 = this.entities[index];
                                        fieldIdx = 9;
                                        fieldVal = this.baseY + this.ballX * this.minSpeed + this.minSpeed - this.images[this.entities[index][10]].getHeight() - 6 + this.mapOffsetY;
                                        break;
                                    case 3:
                                        this.entities[index][10] = this.entities[index][10];
                                        this.entities[index][8] = this.baseX - this.ballY * this.maxSpeed / 2 + this.maxSpeed / 2 - this.images[this.entities[index][10]].getWidth() / 2;
                                        rec1 = this.entities[index];
                                        fieldIdx = 9;
                                        fieldVal = this.baseY + this.ballX * this.minSpeed + this.minSpeed - this.images[this.entities[index][10]].getHeight() - 12 + this.mapOffsetY;
                                        break;
                                    case 4:
                                        this.entities[index][10] = this.entities[index][10];
                                        this.entities[index][8] = this.baseX - this.ballY * this.maxSpeed / 2 + this.maxSpeed / 2 - this.images[this.entities[index][10]].getWidth() / 2;
                                        // Tick 4 moves the ball one cell in the bossPhase
                                        // direction. The sprite position is computed before the
                                        // move, so the sprite shows at the new cell from tick 5.
                                        // The move ignores what the target cell holds; holes and
                                        // tiles are handled by the map scan on the next frame.
                                        this.entities[index][9] = this.baseY + this.ballX * this.minSpeed + this.minSpeed - this.images[this.entities[index][10]].getHeight() - 16 + this.mapOffsetY + this.mapOffsetY;
                                        if (this.bossPhase == 0) {
                                            if (this.ballX > -1 && this.ballY < this.goalCol) {
                                                this.ballX--;
                                                this.ballY++;
                                                if (this.baseX < this.bestX) {
                                                    this.baseX += this.maxSpeed / 2;
                                                    this.baseX2 += this.maxSpeed / 2;
                                                }
                                            }
                                            // continue skips the shared write below, because this
                                            // tick already set field 9.
                                            continue;
                                        }
                                        if (this.bossPhase == 1) {
                                            if (this.ballX < this.goalRow && this.ballY > -1) {
                                                this.ballX++;
                                                this.ballY--;
                                                if (this.baseX > this.bestY) {
                                                    this.baseX -= this.maxSpeed / 2;
                                                    this.baseX2 -= this.maxSpeed / 2;
                                                }
                                            }
                                            continue;
                                        }
                                        if (this.bossPhase == 2) {
                                            if (this.ballX > -1 && this.ballY > -1) {
                                                this.ballX--;
                                                this.ballY--;
                                                if (this.baseX > this.bestY) {
                                                    this.baseX -= this.maxSpeed / 2;
                                                    this.baseX2 -= this.maxSpeed / 2;
                                                }
                                            }
                                            continue;
                                        }
                                        if (this.bossPhase == 3 && this.ballX < this.goalRow && this.ballY < this.goalCol) {
                                            this.ballX++;
                                            this.ballY++;
                                            if (this.baseX < this.bestX) {
                                                this.baseX += this.maxSpeed / 2;
                                                this.baseX2 += this.maxSpeed / 2;
                                            }
                                        }
                                        continue;
                                    case 5:
                                        this.entities[index][10] = this.entities[index][10] + 1;
                                        this.entities[index][8] = this.baseX - this.ballY * this.maxSpeed / 2 + this.maxSpeed / 2 - this.images[this.entities[index][10]].getWidth() / 2;
                                        rec1 = this.entities[index];
                                        fieldIdx = 9;
                                        fieldVal = this.baseY + this.ballX * this.minSpeed + this.minSpeed - this.images[this.entities[index][10]].getHeight() - 12 + this.mapOffsetY;
                                        break;
                                    case 6:
                                        this.entities[index][10] = this.entities[index][10];
                                        this.entities[index][8] = this.baseX - this.ballY * this.maxSpeed / 2 + this.maxSpeed / 2 - this.images[this.entities[index][10]].getWidth() / 2;
                                        rec1 = this.entities[index];
                                        fieldIdx = 9;
                                        fieldVal = this.baseY + this.ballX * this.minSpeed + this.minSpeed - this.images[this.entities[index][10]].getHeight() - 8 + this.mapOffsetY;
                                        break;
                                    case 7:
                                        this.entities[index][10] = this.entities[index][10] - 2;
                                        this.entities[index][8] = this.baseX - this.ballY * this.maxSpeed / 2 + this.maxSpeed / 2 - this.images[this.entities[index][10]].getWidth() / 2;
                                        this.entities[index][9] = this.baseY + this.ballX * this.minSpeed + this.minSpeed - this.images[this.entities[index][10]].getHeight() + this.mapOffsetY;
                                        // newRecordFlag lets the type-6 record start. resetFlag
                                        // returns the ball to idle, so type-2 slides and turns
                                        // from idle apply again.
                                        this.newRecordFlag = true;
                                        this.resetFlag = true;
                                        rec1 = this.entities[index];
                                        fieldIdx = 1;
                                        fieldVal = 0;
                                        break;
                                    default:
                                        continue;
                                }
                                rec1[fieldIdx] = fieldVal;
                                continue;
                            }
                        case 2:
                            if (!this.paused) {
                                l9: {
                                    int[] rec1;
                                    int fieldIdx;
                                    int fieldVal;
                                    l10: {
                                        int[] rec2;
                                        int srcIdx;
                                        l11: {
                                            GameCanvas canvas;
                                            // Modes 2, 3, 90 and 99 wander. The image rises by 1
                                            // on the rising ticks, a step is tried on the peak
                                            // tick, then the image falls by 1 per tick, so the net
                                            // change over a cycle is 0. Mode 2 (cycle of 9) from
                                            // image 36: 36, 37, 38, 39, 40, 39, 38, 37, 36.
                                            switch (this.entities[index][4] % 9) {
                                                case 0:
                                                    rec1 = this.entities[index];
                                                    fieldIdx = 10;
                                                    fieldVal = this.entities[index][10];
                                                    break l10;
                                                case 1:
                                                    rec1 = this.entities[index];
                                                    fieldIdx = 10;
                                                    fieldVal = this.entities[index][10] + 1;
                                                    break l10;
                                                case 2:
                                                    rec1 = this.entities[index];
                                                    fieldIdx = 10;
                                                    fieldVal = this.entities[index][10] + 1;
                                                    break l10;
                                                case 3:
                                                    rec1 = this.entities[index];
                                                    fieldIdx = 10;
                                                    fieldVal = this.entities[index][10] + 1;
                                                    break l10;
                                                case 4:
                                                    this.entities[index][10] = this.entities[index][10] + 1;
                                                    // animLimit is a single field shared by every
                                                    // wandering record, with four directions in doubled
                                                    // columns: 0 = row + 1, col + 1; 1 = row + 1, col -
                                                    // 1; 2 = row - 1, col - 1; 3 = row - 1, col + 1. A
                                                    // step is taken only inside the map and onto a solid
                                                    // cell. Otherwise a new direction is drawn, never
                                                    // the blocked one, and it applies to every wanderer.
                                                    if (this.animLimit == 0) {
                                                        // Target cell is (row + 1, (col + 1) / 2). From
                                                        // doubled column 4 on row 2, that is row 3, cell
                                                        // column 5 / 2 = 2.
                                                        if (this.entities[index][11] < this.animTick && this.entities[index][12] < this.animFrame
                                                                && this.cellMap[this.entities[index][11] + 1][(this.entities[index][12] + 1) / 2] > 0) {
                                                            this.entities[index][11]++;
                                                            rec1 = this.entities[index];
                                                            fieldIdx = 12;
                                                            fieldVal = rec1[fieldIdx] + 1;
                                                            break l10;
                                                        }
                                                        // 1 + random % 3 gives 1..3, so the blocked
                                                        // direction 0 is not drawn again.
                                                        this.animLimit = 1 + Math.abs(this.random.nextInt()) % 3;
                                                        break l9;
                                                    }
                                                    if (this.animLimit == 1) {
                                                        if (this.entities[index][11] < this.animTick && this.entities[index][12] > 0
                                                                && this.cellMap[this.entities[index][11] + 1][(this.entities[index][12] - 1) / 2] > 0) {
                                                            this.entities[index][11]++;
                                                            rec1 = this.entities[index];
                                                            fieldIdx = 12;
                                                            rec2 = rec1;
                                                            srcIdx = fieldIdx;
                                                            break l11;
                                                        }
                                                        int dir;
                                                        if ((dir = Math.abs(this.random.nextInt()) % 3) == 0) {
                                                            this.animLimit = 0;
                                                            break l9;
                                                        }
                                                        if (dir == 1) {
                                                            this.animLimit = 2;
                                                            break l9;
                                                        }
                                                        if (dir == 2) {
                                                            this.animLimit = 3;
                                                        }
                                                        break l9;
                                                    }
                                                    if (this.animLimit == 2) {
                                                        if (this.entities[index][11] > 0 && this.entities[index][12] > 0
                                                                && this.cellMap[this.entities[index][11] - 1][(this.entities[index][12] - 1) / 2] > 0) {
                                                            this.entities[index][11]--;
                                                            rec1 = this.entities[index];
                                                            fieldIdx = 12;
                                                            rec2 = rec1;
                                                            srcIdx = fieldIdx;
                                                            break l11;
                                                        }
                                                        int dir;
                                                        if ((dir = Math.abs(this.random.nextInt()) % 3) == 0) {
                                                            this.animLimit = 0;
                                                            break l9;
                                                        }
                                                        if (dir == 1) {
                                                            this.animLimit = 1;
                                                            break l9;
                                                        }
                                                        if (dir == 2) {
                                                            this.animLimit = 3;
                                                        }
                                                        break l9;
                                                    }
                                                    if (this.animLimit == 3) {
                                                        if (this.entities[index][11] > 0 && this.entities[index][12] < this.animFrame
                                                                && this.cellMap[this.entities[index][11] - 1][(this.entities[index][12] + 1) / 2] > 0) {
                                                            this.entities[index][11]--;
                                                            rec1 = this.entities[index];
                                                            fieldIdx = 12;
                                                            fieldVal = rec1[fieldIdx] + 1;
                                                            break l10;
                                                        }
                                                        // random % 3 gives 0..2, leaving out the blocked
                                                        // direction 3.
                                                        this.animLimit = Math.abs(this.random.nextInt()) % 3;
                                                    }
                                                    break l9;
                                                case 5:
                                                    canvas = this;
                                                    break;
                                                case 6:
                                                    canvas = this;
                                                    break;
                                                case 7:
                                                    canvas = this;
                                                    break;
                                                case 8:
                                                    canvas = this;
                                                    break;
                                                default:
                                                    break l9;
                                            }
                                            rec1 = canvas.entities[index];
                                            fieldIdx = 10;
                                            rec2 = this.entities[index];
                                            srcIdx = 10;
                                        }
                                        fieldVal = rec2[srcIdx] - 1;
                                    }
                                    rec1[fieldIdx] = fieldVal;
                                }
                                // Lift per image above the cell: 36/41 → 0, 37/42 → 3, 38/43 → 6,
                                // 39/44 → 9, 40/45 → 12.
                                if (this.entities[index][10] != 36 && this.entities[index][10] != 41) {
                                    if (this.entities[index][10] != 37 && this.entities[index][10] != 42) {
                                        if (this.entities[index][10] != 38 && this.entities[index][10] != 43) {
                                            if (this.entities[index][10] != 39 && this.entities[index][10] != 44) {
                                                if (this.entities[index][10] != 40 && this.entities[index][10] != 45) {
                                                    continue;
                                                }
                                                this.entities[index][9] = this.baseY + this.entities[index][11] * this.minSpeed + this.minSpeed - this.images[this.entities[index][10]].getHeight() - 12 + this.mapOffsetY;
                                                continue;
                                            }
                                            this.entities[index][9] = this.baseY + this.entities[index][11] * this.minSpeed + this.minSpeed - this.images[this.entities[index][10]].getHeight() - 9 + this.mapOffsetY;
                                            continue;
                                        }
                                        this.entities[index][9] = this.baseY + this.entities[index][11] * this.minSpeed + this.minSpeed - this.images[this.entities[index][10]].getHeight() - 6 + this.mapOffsetY;
                                        continue;
                                    }
                                    this.entities[index][9] = this.baseY + this.entities[index][11] * this.minSpeed + this.minSpeed - this.images[this.entities[index][10]].getHeight() - 3 + this.mapOffsetY;
                                    continue;
                                }
                                this.entities[index][9] = this.baseY + this.entities[index][11] * this.minSpeed + this.minSpeed - this.images[this.entities[index][10]].getHeight() + this.mapOffsetY;
                            }
                            continue;
                        case 3:
                            break;
                        case 4:
                            // animFrames is advanced every second frameTick. A pair ending in -1
                            // returns the record to state 0, which re-runs its init.
                            if (this.frameTick % 2L == 0L) {
                                for (int frame = 0; frame < this.animFrames.length; frame++) {
                                    if (this.entities[index][10] == this.animFrames[frame][0]) {
                                        if (this.animFrames[frame][1] == -1) {
                                            this.entities[index][1] = 0;
                                            break;
                                        }
                                        this.entities[index][10] = this.animFrames[frame][1];
                                        break;
                                    }
                                }
                            }
                            // frameCounter shifts the idle sprite sideways on top of the ball
                            // projection.
                            this.entities[index][8] = this.baseX - this.ballY * this.maxSpeed / 2 + this.maxSpeed / 2 - this.images[this.entities[index][10]].getWidth() / 2 + this.frameCounter;
                            this.entities[index][9] = this.baseY + this.ballX * this.minSpeed + this.minSpeed - this.images[this.entities[index][10]].getHeight() + this.mapOffsetY;
                            continue;
                        case 7:
                            // Mode 7 follows record 12's image. The groups 0/7/18/35, 1/8/17/34,
                            // 2/9/12/19, 3/10/13/20, 4/11/14/21, 5/60/15/22 and 6/122/16/23 map to
                            // images 30 down to 24. An image outside these groups leaves this
                            // record unchanged.
                            for (int slot = 12; slot < 13; slot++) {
                                int[] rec1;
                                int fieldIdx;
                                int fieldVal;
                                if (this.entities[slot][10] != 0 && this.entities[slot][10] != 7 && this.entities[slot][10] != 18 && this.entities[slot][10] != 35) {
                                    if (this.entities[slot][10] != 1 && this.entities[slot][10] != 8 && this.entities[slot][10] != 17 && this.entities[slot][10] != 34) {
                                        if (this.entities[slot][10] != 2 && this.entities[slot][10] != 9 && this.entities[slot][10] != 12 && this.entities[slot][10] != 19) {
                                            if (this.entities[slot][10] != 3 && this.entities[slot][10] != 10 && this.entities[slot][10] != 13
                                                    && this.entities[slot][10] != 20) {
                                                if (this.entities[slot][10] != 4 && this.entities[slot][10] != 11 && this.entities[slot][10] != 14
                                                        && this.entities[slot][10] != 21) {
                                                    if (this.entities[slot][10] != 5 && this.entities[slot][10] != 60 && this.entities[slot][10] != 15
                                                            && this.entities[slot][10] != 22) {
                                                        if (this.entities[slot][10] != 6 && this.entities[slot][10] != 122 && this.entities[slot][10] != 16
                                                                && this.entities[slot][10] != 23) {
                                                            continue;
                                                        }
                                                        rec1 = this.entities[index];
                                                        fieldIdx = 10;
                                                        fieldVal = 24;
                                                    } else {
                                                        rec1 = this.entities[index];
                                                        fieldIdx = 10;
                                                        fieldVal = 25;
                                                    }
                                                } else {
                                                    rec1 = this.entities[index];
                                                    fieldIdx = 10;
                                                    fieldVal = 26;
                                                }
                                            } else {
                                                rec1 = this.entities[index];
                                                fieldIdx = 10;
                                                fieldVal = 27;
                                            }
                                        } else {
                                            rec1 = this.entities[index];
                                            fieldIdx = 10;
                                            fieldVal = 28;
                                        }
                                    } else {
                                        rec1 = this.entities[index];
                                        fieldIdx = 10;
                                        fieldVal = 29;
                                    }
                                } else {
                                    rec1 = this.entities[index];
                                    fieldIdx = 10;
                                    fieldVal = 30;
                                }
                                rec1[fieldIdx] = fieldVal;
                            }
                            continue;
                        case 9:
                            // Mode 9 falls 5 per frame until y reaches baseY + random % 108. The
                            // limit is redrawn each frame, so the stop point varies. On landing,
                            // every hazard 12..18 goes to state -1 and spawnBullet(1, x, y) is
                            // called at the landing point.
                            if (this.entities[index][9] < this.baseY + Math.abs(this.random.nextInt()) % 108) {
                                this.entities[index][9] += 5;
                                continue;
                            }
                            for (int slot = 12; slot < 19; slot++) {
                                this.entities[slot][1] = -1;
                            }
                            spawnBullet(1, this.entities[index][8], this.entities[index][9]);
                            this.entities[index][1] = 0;
                            continue;
                        case 10:
                            if (this.frameTick % 2L == 0L) {
                                for (int frame = 0; frame < this.animFrames.length; frame++) {
                                    if (this.entities[index][10] == this.animFrames[frame][0]) {
                                        if (this.animFrames[frame][1] == -1) {
                                            this.entities[index][1] = 0;
                                            this.newRecordFlag = false;
                                            break;
                                        }
                                        this.entities[index][10] = this.animFrames[frame][1];
                                        break;
                                    }
                                }
                            }
                            continue;
                        case 90:
                            if (!this.paused) {
                                l16: {
                                    int[] rec1;
                                    int fieldIdx;
                                    int fieldVal;
                                    l17: {
                                        int[] rec2;
                                        int srcIdx;
                                        l18: {
                                            GameCanvas canvas;
                                            switch (this.entities[index][4] % 5) {
                                                case 0:
                                                    rec1 = this.entities[index];
                                                    fieldIdx = 10;
                                                    fieldVal = this.entities[index][10];
                                                    break l17;
                                                case 1:
                                                    rec1 = this.entities[index];
                                                    fieldIdx = 10;
                                                    fieldVal = this.entities[index][10] + 1;
                                                    break l17;
                                                case 2:
                                                    this.entities[index][10] = this.entities[index][10] + 1;
                                                    if (this.animLimit == 0) {
                                                        if (this.entities[index][11] < this.animTick && this.entities[index][12] < this.animFrame
                                                                && this.cellMap[this.entities[index][11] + 1][(this.entities[index][12] + 1) / 2] > 0) {
                                                            this.entities[index][11]++;
                                                            rec1 = this.entities[index];
                                                            fieldIdx = 12;
                                                            fieldVal = rec1[fieldIdx] + 1;
                                                            break l17;
                                                        }
                                                        this.animLimit = 1 + Math.abs(this.random.nextInt()) % 3;
                                                        break l16;
                                                    }
                                                    if (this.animLimit == 1) {
                                                        if (this.entities[index][11] < this.animTick && this.entities[index][12] > 0
                                                                && this.cellMap[this.entities[index][11] + 1][(this.entities[index][12] - 1) / 2] > 0) {
                                                            this.entities[index][11]++;
                                                            rec1 = this.entities[index];
                                                            fieldIdx = 12;
                                                            rec2 = rec1;
                                                            srcIdx = fieldIdx;
                                                            break l18;
                                                        }
                                                        int dir;
                                                        if ((dir = Math.abs(this.random.nextInt()) % 3) == 0) {
                                                            this.animLimit = 0;
                                                            break l16;
                                                        }
                                                        if (dir == 1) {
                                                            this.animLimit = 2;
                                                            break l16;
                                                        }
                                                        if (dir == 2) {
                                                            this.animLimit = 3;
                                                        }
                                                        break l16;
                                                    }
                                                    if (this.animLimit == 2) {
                                                        if (this.entities[index][11] > 0 && this.entities[index][12] > 0
                                                                && this.cellMap[this.entities[index][11] - 1][(this.entities[index][12] - 1) / 2] > 0) {
                                                            this.entities[index][11]--;
                                                            rec1 = this.entities[index];
                                                            fieldIdx = 12;
                                                            rec2 = rec1;
                                                            srcIdx = fieldIdx;
                                                            break l18;
                                                        }
                                                        int dir;
                                                        if ((dir = Math.abs(this.random.nextInt()) % 3) == 0) {
                                                            this.animLimit = 0;
                                                            break l16;
                                                        }
                                                        if (dir == 1) {
                                                            this.animLimit = 1;
                                                            break l16;
                                                        }
                                                        if (dir == 2) {
                                                            this.animLimit = 3;
                                                        }
                                                        break l16;
                                                    }
                                                    if (this.animLimit == 3) {
                                                        if (this.entities[index][11] > 0 && this.entities[index][12] < this.animFrame
                                                                && this.cellMap[this.entities[index][11] - 1][(this.entities[index][12] + 1) / 2] > 0) {
                                                            this.entities[index][11]--;
                                                            rec1 = this.entities[index];
                                                            fieldIdx = 12;
                                                            fieldVal = rec1[fieldIdx] + 1;
                                                            break l17;
                                                        }
                                                        this.animLimit = Math.abs(this.random.nextInt()) % 3;
                                                    }
                                                    break l16;
                                                case 3:
                                                    canvas = this;
                                                    break;
                                                case 4:
                                                    canvas = this;
                                                    break;
                                                default:
                                                    break l16;
                                            }
                                            rec1 = canvas.entities[index];
                                            fieldIdx = 10;
                                            rec2 = this.entities[index];
                                            srcIdx = 10;
                                        }
                                        fieldVal = rec2[srcIdx] - 1;
                                    }
                                    rec1[fieldIdx] = fieldVal;
                                }
                                // Mode 90 adds livesLeft where the other modes add mapOffsetY.
                                this.entities[index][9] = this.baseY + this.entities[index][11] * this.minSpeed + this.minSpeed - this.images[this.entities[index][10]].getHeight() + this.livesLeft;
                                continue;
                            }
                            break;
                        case 99:
                            if (!this.paused) {
                                l20: {
                                    int[] rec1;
                                    int fieldIdx;
                                    int fieldVal;
                                    l21: {
                                        int[] rec2;
                                        int srcIdx;
                                        l22: {
                                            GameCanvas canvas;
                                            switch (this.entities[index][4] % 9) {
                                                case 0:
                                                    rec1 = this.entities[index];
                                                    fieldIdx = 10;
                                                    fieldVal = this.entities[index][10];
                                                    break l21;
                                                case 1:
                                                    rec1 = this.entities[index];
                                                    fieldIdx = 10;
                                                    fieldVal = this.entities[index][10] + 1;
                                                    break l21;
                                                case 2:
                                                    rec1 = this.entities[index];
                                                    fieldIdx = 10;
                                                    fieldVal = this.entities[index][10] + 1;
                                                    break l21;
                                                case 3:
                                                    rec1 = this.entities[index];
                                                    fieldIdx = 10;
                                                    fieldVal = this.entities[index][10] + 1;
                                                    break l21;
                                                case 4:
                                                    this.entities[index][10] = this.entities[index][10] + 1;
                                                    if (this.animLimit == 0) {
                                                        if (this.entities[index][11] < this.animTick && this.entities[index][12] < this.animFrame
                                                                && this.cellMap[this.entities[index][11] + 1][(this.entities[index][12] + 1) / 2] > 0) {
                                                            this.entities[index][11]++;
                                                            rec1 = this.entities[index];
                                                            fieldIdx = 12;
                                                            fieldVal = rec1[fieldIdx] + 1;
                                                            break l21;
                                                        }
                                                        this.animLimit = 1 + Math.abs(this.random.nextInt()) % 3;
                                                        break l20;
                                                    }
                                                    if (this.animLimit == 1) {
                                                        if (this.entities[index][11] < this.animTick && this.entities[index][12] > 0
                                                                && this.cellMap[this.entities[index][11] + 1][(this.entities[index][12] - 1) / 2] > 0) {
                                                            this.entities[index][11]++;
                                                            rec1 = this.entities[index];
                                                            fieldIdx = 12;
                                                            rec2 = rec1;
                                                            srcIdx = fieldIdx;
                                                            break l22;
                                                        }
                                                        int dir;
                                                        if ((dir = Math.abs(this.random.nextInt()) % 3) == 0) {
                                                            this.animLimit = 0;
                                                            break l20;
                                                        }
                                                        if (dir == 1) {
                                                            this.animLimit = 2;
                                                            break l20;
                                                        }
                                                        if (dir == 2) {
                                                            this.animLimit = 3;
                                                        }
                                                        break l20;
                                                    }
                                                    if (this.animLimit == 2) {
                                                        if (this.entities[index][11] > 0 && this.entities[index][12] > 0
                                                                && this.cellMap[this.entities[index][11] - 1][(this.entities[index][12] - 1) / 2] > 0) {
                                                            this.entities[index][11]--;
                                                            rec1 = this.entities[index];
                                                            fieldIdx = 12;
                                                            rec2 = rec1;
                                                            srcIdx = fieldIdx;
                                                            break l22;
                                                        }
                                                        int dir;
                                                        if ((dir = Math.abs(this.random.nextInt()) % 3) == 0) {
                                                            this.animLimit = 0;
                                                            break l20;
                                                        }
                                                        if (dir == 1) {
                                                            this.animLimit = 1;
                                                            break l20;
                                                        }
                                                        if (dir == 2) {
                                                            this.animLimit = 3;
                                                        }
                                                        break l20;
                                                    }
                                                    if (this.animLimit == 3) {
                                                        if (this.entities[index][11] > 0 && this.entities[index][12] < this.animFrame
                                                                && this.cellMap[this.entities[index][11] - 1][(this.entities[index][12] + 1) / 2] > 0) {
                                                            this.entities[index][11]--;
                                                            rec1 = this.entities[index];
                                                            fieldIdx = 12;
                                                            fieldVal = rec1[fieldIdx] + 1;
                                                            break l21;
                                                        }
                                                        this.animLimit = Math.abs(this.random.nextInt()) % 3;
                                                    }
                                                    break l20;
                                                case 5:
                                                    canvas = this;
                                                    break;
                                                case 6:
                                                    canvas = this;
                                                    break;
                                                case 7:
                                                    canvas = this;
                                                    break;
                                                case 8:
                                                    canvas = this;
                                                    break;
                                                default:
                                                    break l20;
                                            }
                                            rec1 = canvas.entities[index];
                                            fieldIdx = 10;
                                            rec2 = this.entities[index];
                                            srcIdx = 10;
                                        }
                                        fieldVal = rec2[srcIdx] - 1;
                                    }
                                    rec1[fieldIdx] = fieldVal;
                                }
                                // Mode 99 adds no vertical offset.
                                this.entities[index][9] = this.baseY + this.entities[index][11] * this.minSpeed + this.minSpeed - this.images[this.entities[index][10]].getHeight();
                                this.images[this.entities[index][10]].getWidth();
                            }
                            continue;
                        default:
                            continue;
                    }
                    // Only mode 3 gets here, because its case breaks out of the switch instead of
                    // continuing. Cycle of 5: 31, 32, 33, 32, 31, with the step tried on tick 2
                    // and lifts of 0, 3 and 6 for images 31, 32 and 33.
                    if (!this.paused) {
                        l24: {
                            int[] rec1;
                            int fieldIdx;
                            int fieldVal;
                            l25: {
                                int[] rec2;
                                int srcIdx;
                                l26: {
                                    GameCanvas canvas;
                                    switch (this.entities[index][4] % 5) {
                                        case 0:
                                            rec1 = this.entities[index];
                                            fieldIdx = 10;
                                            fieldVal = this.entities[index][10];
                                            break l25;
                                        case 1:
                                            rec1 = this.entities[index];
                                            fieldIdx = 10;
                                            fieldVal = this.entities[index][10] + 1;
                                            break l25;
                                        case 2:
                                            this.entities[index][10] = this.entities[index][10] + 1;
                                            if (this.animLimit == 0) {
                                                if (this.entities[index][11] < this.animTick && this.entities[index][12] < this.animFrame
                                                        && this.cellMap[this.entities[index][11] + 1][(this.entities[index][12] + 1) / 2] > 0) {
                                                    this.entities[index][11]++;
                                                    rec1 = this.entities[index];
                                                    fieldIdx = 12;
                                                    fieldVal = rec1[fieldIdx] + 1;
                                                    break l25;
                                                }
                                                this.animLimit = 1 + Math.abs(this.random.nextInt()) % 3;
                                                break l24;
                                            }
                                            if (this.animLimit == 1) {
                                                if (this.entities[index][11] < this.animTick && this.entities[index][12] > 0
                                                        && this.cellMap[this.entities[index][11] + 1][(this.entities[index][12] - 1) / 2] > 0) {
                                                    this.entities[index][11]++;
                                                    rec1 = this.entities[index];
                                                    fieldIdx = 12;
                                                    rec2 = rec1;
                                                    srcIdx = fieldIdx;
                                                    break l26;
                                                }
                                                int dir;
                                                if ((dir = Math.abs(this.random.nextInt()) % 3) == 0) {
                                                    this.animLimit = 0;
                                                    break l24;
                                                }
                                                if (dir == 1) {
                                                    this.animLimit = 2;
                                                    break l24;
                                                }
                                                if (dir == 2) {
                                                    this.animLimit = 3;
                                                }
                                                break l24;
                                            }
                                            if (this.animLimit == 2) {
                                                if (this.entities[index][11] > 0 && this.entities[index][12] > 0
                                                        && this.cellMap[this.entities[index][11] - 1][(this.entities[index][12] - 1) / 2] > 0) {
                                                    this.entities[index][11]--;
                                                    rec1 = this.entities[index];
                                                    fieldIdx = 12;
                                                    rec2 = rec1;
                                                    srcIdx = fieldIdx;
                                                    break l26;
                                                }
                                                int dir;
                                                if ((dir = Math.abs(this.random.nextInt()) % 3) == 0) {
                                                    this.animLimit = 0;
                                                    break l24;
                                                }
                                                if (dir == 1) {
                                                    this.animLimit = 1;
                                                    break l24;
                                                }
                                                if (dir == 2) {
                                                    this.animLimit = 3;
                                                }
                                                break l24;
                                            }
                                            if (this.animLimit == 3) {
                                                if (this.entities[index][11] > 0 && this.entities[index][12] < this.animFrame
                                                        && this.cellMap[this.entities[index][11] - 1][(this.entities[index][12] + 1) / 2] > 0) {
                                                    this.entities[index][11]--;
                                                    rec1 = this.entities[index];
                                                    fieldIdx = 12;
                                                    fieldVal = rec1[fieldIdx] + 1;
                                                    break l25;
                                                }
                                                this.animLimit = Math.abs(this.random.nextInt()) % 3;
                                            }
                                            break l24;
                                        case 3:
                                            canvas = this;
                                            break;
                                        case 4:
                                            canvas = this;
                                            break;
                                        default:
                                            break l24;
                                    }
                                    rec1 = canvas.entities[index];
                                    fieldIdx = 10;
                                    rec2 = this.entities[index];
                                    srcIdx = 10;
                                }
                                fieldVal = rec2[srcIdx] - 1;
                            }
                            rec1[fieldIdx] = fieldVal;
                        }
                        if (this.entities[index][10] == 31) {
                            this.entities[index][9] = this.baseY + this.entities[index][11] * this.minSpeed + this.minSpeed - this.images[this.entities[index][10]].getHeight() + this.mapOffsetY;
                        } else if (this.entities[index][10] == 32) {
                            this.entities[index][9] = this.baseY + this.entities[index][11] * this.minSpeed + this.minSpeed - this.images[this.entities[index][10]].getHeight() - 3 + this.mapOffsetY;
                        } else if (this.entities[index][10] == 33) {
                            this.entities[index][9] = this.baseY + this.entities[index][11] * this.minSpeed + this.minSpeed - this.images[this.entities[index][10]].getHeight() - 6 + this.mapOffsetY;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println(new StringBuffer()
                    .append("handleGame方法中对不同类型的层有不同的逻辑处理，错误 = ")
            .append(ex).toString());
        }
        // Hit recovery: flagA counts hitCount once per interval of more than 25 ms. After 41
        // counts (over 1 s) it turns into flagB, which counts missCount and ends after 81 counts
        // (over 2 s). During flagB, holes and hazards are ignored.
        if (this.flagA && System.currentTimeMillis() - this.lastTickD > 25L) {
            this.lastTickD = System.currentTimeMillis();
            this.hitCount++;
        }
        if (this.hitCount > 40) {
            this.hitCount = 0;
            this.flagA = false;
            this.flagB = true;
        }
        if (this.flagB && System.currentTimeMillis() - this.lastTickE > 25L) {
            this.lastTickE = System.currentTimeMillis();
            this.missCount++;
        }
        if (this.missCount > 80) {
            this.missCount = 0;
            this.flagB = false;
            this.flagA = false;
        }
        // flagC lasts 251 counts of more than 25 ms each, over 6 s, then frees keyStates[8].
        if (this.flagC && System.currentTimeMillis() - this.lastTickF > 25L) {
            this.lastTickF = System.currentTimeMillis();
            this.bonusX++;
        }
        if (this.bonusX > 250) {
            this.bonusX = 0;
            this.flagC = false;
            this.keyStates[8] = -1;
        }
        // flagD lasts 201 counts, over 5 s. While it is set, type-2 cells do not slide the ball.
        if (this.flagD && System.currentTimeMillis() - this.lastTickG > 25L) {
            this.lastTickG = System.currentTimeMillis();
            this.bonusY++;
        }
        if (this.bonusY > 200) {
            this.bonusY = 0;
            this.flagD = false;
        }
        // scoreTens counts whole seconds while in play and rolls over at 60 into coinCount, so
        // coinCount counts minutes. For example, 125 s gives coinCount 2 and scoreTens 5.
        if (this.bossActive && !this.paused && !this.helpScreen && !this.nameEntered && !this.fallCheck && !this.fireArmed && !this.gameStarted) {
            if (System.currentTimeMillis() - this.lastTickB > 1000L) {
                this.lastTickB = System.currentTimeMillis();
                this.scoreTens++;
            }
            if (this.scoreTens >= 60) {
                this.scoreTens = 0;
                this.coinCount++;
            }
        }
        // Hazards in state -1 count field 13 up once per second and come back after 15 counts if
        // their cell is solid; otherwise the count restarts. lastTickH is one field for all slots,
        // so each second only the lowest-numbered waiting slot advances. Waiting hazards therefore
        // return one after another, about 15 s apart, not all together.
        for (int index = 12; index < 19; index++) {
            if (this.currentRank != 9) {
                if (this.entities[index][1] == -1) {
                    if (System.currentTimeMillis() - this.lastTickH > 1000L) {
                        this.lastTickH = System.currentTimeMillis();
                        this.entities[index][13]++;
                    }
                    if (this.entities[index][13] >= 15) {
                        // Fields 11 and 12 / 2 must index the map. A hazard that comes back is set
                        // to field 2 = 4 and field 3 = 0.
                        if (this.cellMap[this.entities[index][11]][this.entities[index][12] / 2] > 0) {
                            this.entities[index][1] = 1;
                            this.entities[index][2] = 4;
                            this.entities[index][3] = 0;
                            this.entities[index][13] = 0;
                        } else {
                            this.entities[index][1] = -1;
                            this.entities[index][13] = 0;
                        }
                    }
                }
            } else {
                // At rank 9, slotCount limits how many hazards are out. One is revived when none
                // is out, a second at frame phase 200 when one is out, and at phase 399 slots are
                // sent back to state -1 while slotCount stays above 0.
                if (this.entities[index][1] == -1 && this.slotCount == 0) {
                    int[] rec;
                    int pos;
                    int recVal;
                    if (this.cellMap[this.entities[index][11]][this.entities[index][12] / 2] > 0) {
                        this.entities[index][1] = 1;
                        this.entities[index][2] = 4;
                        rec = this.entities[index];
                        pos = 3;
                        recVal = 0;
                    } else {
                        // On a hole, this decrement cancels the increment after it, so slotCount
                        // is unchanged and the slot stays in state -1.
                        this.slotCount--;
                        rec = this.entities[index];
                        pos = 1;
                        recVal = -1;
                    }
                    rec[pos] = recVal;
                    this.entities[index][13] = 0;
                    this.slotCount++;
                }
                GameCanvas canvas;
                int newSlotCount;
                // The cast applies before %, so the phase is taken from the low 32 bits of
                // frameTick.
                switch ((int) this.frameTick % 400) {
                    case 200:
                        if (this.slotCount == 1 && this.entities[index][1] == -1) {
                            int[] rec;
                            int recIdx;
                            int recVal;
                            if (this.cellMap[this.entities[index][11]][this.entities[index][12] / 2] > 0) {
                                this.entities[index][1] = 1;
                                this.entities[index][2] = 4;
                                rec = this.entities[index];
                                recIdx = 3;
                                recVal = 0;
                            } else {
                                this.slotCount--;
                                rec = this.entities[index];
                                recIdx = 1;
                                recVal = -1;
                            }
                            rec[recIdx] = recVal;
                            this.entities[index][13] = 0;
                            canvas = this;
                            newSlotCount = canvas.slotCount + 1;
                            break;
                        }
                        continue;
                    case 399:
                        if (this.slotCount > 0) {
                            this.entities[index][1] = -1;
                            this.entities[index][13] = 0;
                            canvas = this;
                            newSlotCount = canvas.slotCount - 1;
                            break;
                        }
                        continue;
                    default:
                        continue;
                }
                canvas.slotCount = newSlotCount;
            }
        }
    }
}
