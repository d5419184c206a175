import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;

/**
 * A canvas for a fixed 176 by 220 screen. Its paint pass both draws and moves the game state, and
 * it receives commands from the name entry form.
 */
public final class GameCanvas extends Canvas implements Runnable, CommandListener {

    private InputStream inputStream = null;
    private ByteArrayInputStream byteInputStream = null;
    private DataInputStream dataInputStream = null;

    private int imageCount = 0;
    private int[] imageSizes = null;
    byte[] buffer = null;
    byte[] auxData = null;

    /**
     * Command type 4 is Command.OK, with priority 1.
     */
    private static final Command confirmCommand = new Command("\u786e\u8ba4", 4, 1);

    private Display display = null;
    private Graphics graphics = null;
    private Form nameForm = null;
    private Image[] images;
    private Image[] backgroundImages;
    private Image logoImage = null;
    private Image logoImageAlt = null;
    private Image logoImage2 = null;
    private Image handImage = null;

    private byte dirX = 0;
    private byte dirY = 0;
    private byte subIndex = 0;
    private int lastAction = 0;
    private int gameMode = 0;
    private long frameTick = 0L;
    private long cycleCount = 0L;
    private long lastTickD = 0L;
    private long lastTickE = 0L;
    private long lastTickF = 0L;
    private long lastTickG = 0L;
    private long lastTickH = 0L;
    private boolean firstPaint = true;
    private boolean inputEnabled = true;
    private boolean resourcesLoaded = false;
    private boolean exitRequested = false;
    private boolean fireHeld = false;
    private boolean helpScreen = false;
    private boolean gameOver = false;
    private boolean paused = false;
    private boolean nameEntered = false;
    private boolean fireArmed = false;
    private boolean gameStarted = false;
    private boolean fallCheck = false;
    private boolean keyRight = false;
    private boolean climbFlag = false;

    private Player music = null;
    private Image loadBarImage = null;
    private int loadProgress = 0;
    private boolean loadFlag = false;
    private boolean editingName = false;
    private boolean aboutScreen = false;
    private byte lives = 6;
    private Random random;
    private int currentRank = 1;
    private boolean bossReady = false;
    private byte mapRows = 0;
    private byte mapHeight = 0;
    /**
     * Panel open level, kept between 0 and 4 by the intro, pause and name panels.
     */
    private byte dialogState = 0;
    private int baseX = 0;
    /**
     * Left anchor for odd map rows. The stage setups keep it 20 below baseX.
     */
    private int baseX2 = 0;
    private int bestX = 0;
    private int bestY = 0;
    private int ballY = 0;
    private int ballX = 0;
    private int goalRow = 0;
    private int goalCol = 0;
    private byte bossPhase = 0;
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
    private boolean titleFlag = true;
    /**
     * Used by paint as the horizontal tile step in pixels.
     */
    private byte maxSpeed = 40;
    /**
     * Used by paint as the vertical tile step in pixels.
     */
    private byte minSpeed = 11;
    private int cursorY = 0;
    private int cursorX = 0;
    private int camY = 0;
    private int camX = 0;
    private int bossRow;
    private int bossY;
    private int bossCol;
    private int bossTimer;
    private boolean bombPressed = false;
    private boolean bossAttack = false;
    /**
     * Ten effect slots. 0 means active and -1 means idle. paint reads slots 0 to 5 and 8.
     */
    private int[] keyStates = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    private int bossShake = 0;
    private int pendingRank = 0;

    byte[][] tileMap;
    byte[][] overlayMap;
    byte[][] extraMap;
    int item_num = 0;
    int shaoyu_y = 3;
    int bk_x = 0;
    int bk_y = 0;
    int menuX = 52;
    int menuY = -10;
    int shaoyu_num = 0;
    int baseY = 35;
    int offsetX = 0;
    int bossFrames = 0;
    private boolean showIntro = true;
    private int hintIndex = -1;
    private int lineHeight = 22;
    private int buttonIndex = 0;
    /**
     * One row per sprite, 29 in all. Paint uses columns 0, 1, 6 and 8 to 13.
     */
    private int[][] sprites;
    /**
     * Pairs of sprite index and sort key, rebuilt every frame.
     */
    private int[][] drawOrder;
    /**
     * Twenty falling menu decorations, each holding active, x, y and speed.
     */
    int[][] flakes;

    /**
     * One call both draws a frame and advances state: it calls handleGame, runs counters, reads
     * lastAction and switches screens. Branch order: in game (fireHeld and not gameStarted), then
     * credits (gameStarted), then splash and loading (inputEnabled), then the menu screens. All
     * coordinates assume a fixed 176 by 220 screen.
     */
    public final void paint(Graphics paintGraphics) {

        paintGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, 0, Font.SIZE_SMALL));
        // The Graphics passed on the first paint is kept in the field while firstPaint is true.
        // Most drawing goes through that field, and some passes draw straight onto paintGraphics.
        if (firstPaint) {
            this.graphics = paintGraphics;
        }
        // The clip is reset on every frame because the sinking animation narrows it to one sprite
        // box.
        this.graphics.setClip(0, 0, 176, 220);

        if (fireHeld && !gameStarted) {
            // A failing game step is printed and skipped, so the frame below still draws with
            // whatever state it left.
            try {
                handleGame();
            } catch (Exception e) {
                System.out.println("handleGame*() error");
            }
            this.graphics.setClip(0, 0, 176, 220);
            this.graphics.setColor(102, 153, 255);
            this.graphics.fillRect(0, 0, 176, 220);
            // Backgrounds: ranks 3, 5, 7 and 9 use background 8, and ranks 1, 2, 4, 6 and 8 use
            // background 7.
            if (currentRank % 2 == 1 && currentRank > 1) {
                this.graphics.drawImage(backgroundImages[8], 0, 0, Graphics.TOP | Graphics.LEFT);
            } else {
                this.graphics.drawImage(backgroundImages[7], 0, 0, Graphics.TOP | Graphics.LEFT);
            }

            // Falling animation; once it leaves the screen a life is lost and the stage is reset
            if (!nameEntered && !fallCheck && fallingFlag) {
                if (fallY <= 220) {
                    hintIndex = -1;
                    fallY += 8;
                    fallStarted = true;
                    ballY = -100;
                    ballX = -100;
                } else {
                    fallingFlag = false;
                    fallY = -100;
                    fallX = -100;
                    fallStarted = false;
                    if (!flagA) {
                        flagA = true;
                        // With more than one life the stage restarts at the rank's start position,
                        // and no life is lost on rank 1. With one life left, lives drops to 0,
                        // every sprite is hidden (column 1 set to 2, image -1), and nameEntered
                        // opens the menu panel.
                        if (lives > 1) {
                            if (currentRank != 1) {
                                lives--;
                            }

                            flagD = false;
                            flagC = false;
                            keyStates[8] = -1;

                            // Defaults shared by ranks 2 to 8: a 9 by 9 map with goal 9, 18. Rank
                            // 1 uses 10 by 10 and rank 9 uses 13 by 13, and they override these
                            // below.
                            mapRows = 9;
                            mapHeight = 9;
                            animFrame = 17;
                            animTick = 8;
                            bestX = 380;
                            bestY = 116;
                            goalRow = 9;
                            goalCol = 18;

                            // In every case baseX2 is baseX - 20, which is half of the 40 px
                            // horizontal tile step. That keeps odd rows shifted by half a tile, so
                            // keep the pair 20 apart when changing a start position.
                            switch (currentRank) {
                                case 1:
                                    bestX = 420;
                                    bestY = 116;
                                    goalRow = 10;
                                    goalCol = 20;
                                    animFrame = 19;
                                    animTick = 9;
                                    baseX = 120;
                                    baseX2 = 100;
                                    ballY = 9;
                                    ballX = 1;
                                    mapRows = 10;
                                    mapHeight = 10;
                                    break;

                                case 2:
                                    bestX = 420;
                                    bestY = 116;
                                    baseX = 250;
                                    baseX2 = 230;
                                    ballY = 7;
                                    ballX = 9;
                                    cursorY = 8;
                                    cursorX = 4;
                                    camY = 2;
                                    camX = 6;
                                    break;

                                case 3:
                                    baseX = 350;
                                    baseX2 = 330;
                                    ballY = 7;
                                    ballX = 15;
                                    cursorY = 0;
                                    cursorX = 5;
                                    camY = 6;
                                    camX = 0;
                                    bestX = 500;
                                    bestY = 80;
                                    break;

                                case 4:
                                    bestX = 500;
                                    bestY = 80;
                                    baseX = 380;
                                    baseX2 = 360;
                                    ballY = 8;
                                    ballX = 16;
                                    cursorY = 3;
                                    cursorX = 7;
                                    camY = 7;
                                    camX = 0;
                                    break;

                                case 5:
                                    baseX = 120;
                                    baseX2 = 100;
                                    ballY = 0;
                                    ballX = 0;
                                    bestX = 500;
                                    bestY = 50;
                                    cursorY = 8;
                                    cursorX = 8;
                                    camY = 7;
                                    camX = 0;
                                    break;

                                case 6:
                                    bestX = 450;
                                    bestY = 80;
                                    baseX = 240;
                                    baseX2 = 220;
                                    ballY = 7;
                                    ballX = 9;
                                    cursorY = 8;
                                    cursorX = 0;
                                    camY = 0;
                                    camX = 7;
                                    break;

                                case 7:
                                    bestX = 450;
                                    bestY = 116;
                                    baseX = 220;
                                    baseX2 = 200;
                                    ballY = 8;
                                    ballX = 6;
                                    cursorY = 1;
                                    cursorX = 4;
                                    camY = 4;
                                    camX = 0;
                                    break;

                                case 8:
                                    baseX = 400;
                                    baseX2 = 380;
                                    bestX = 450;
                                    bestY = 116;
                                    ballY = 5;
                                    ballX = 15;
                                    cursorY = 0;
                                    cursorX = 6;
                                    camY = 7;
                                    camX = 0;
                                    break;

                                case 9:
                                    baseX = 300;
                                    baseX2 = 280;
                                    mapRows = 13;
                                    mapHeight = 13;
                                    ballY = 4;
                                    ballX = 10;
                                    animFrame = 100;
                                    animTick = 100;
                                    bestX = 680;
                                    bestY = 86;
                                    goalRow = 12;
                                    goalCol = 24;
                                    break;

                                default:
                                    break;
                            }

                            // Holes in the floor are filled again
                            for (int y = 0; y < mapHeight; y++) {
                                for (int x = 0; x < mapRows; x++) {
                                    if (tileMap[y][x] == -1) {
                                        tileMap[y][x] = 6;
                                    }
                                }
                            }
                        } else {
                            lives = 0;
                            for (int i = 0; i < sprites.length; i++) {
                                sprites[i][1] = 2;
                                sprites[i][2] = 1;
                                sprites[i][3] = 0;
                                sprites[i][4] = 0;
                                sprites[i][10] = -1;
                            }
                            nameEntered = true;
                            fallingFlag = false;
                        }
                    }
                }
                this.graphics.drawImage(images[2], fallX, fallY, Graphics.TOP | Graphics.LEFT);
            }

            // Floor tiles; odd rows are shifted by half a tile
            for (int map_y = 0; map_y < mapHeight; map_y++) {
                for (int map_x = 0; map_x < mapRows; map_x++) {
                    int tileImage;
                    if (tileMap[map_y][map_x] == 1) {
                        tileImage = 46;
                    } else if (tileMap[map_y][map_x] == 2) {
                        tileImage = 51;
                    } else if (tileMap[map_y][map_x] == 3) {
                        tileImage = 47;
                    } else if (tileMap[map_y][map_x] == 4) {
                        tileImage = 48;
                    } else if (tileMap[map_y][map_x] == 12 || tileMap[map_y][map_x] == 5) {
                        tileImage = 49;
                    } else if (tileMap[map_y][map_x] == 6) {
                        tileImage = 50;
                    } else if (tileMap[map_y][map_x] == 7) {
                        tileImage = 133;
                    } else if (tileMap[map_y][map_x] == 8) {
                        tileImage = 123;
                    } else if (tileMap[map_y][map_x] == 9) {
                        tileImage = 124;
                    } else if (tileMap[map_y][map_x] == 10) {
                        tileImage = 125;
                    } else if (tileMap[map_y][map_x] == 11) {
                        tileImage = 126;
                    } else {
                        continue;
                    }
                    if (map_y % 2 == 0) {
                        // maxSpeed (initially 40) acts as the horizontal tile step, and minSpeed
                        // (initially 11) as the vertical step. For example, on rank 1 the cell at
                        // column 2, row 3 is an odd row, so it lands at x = 100 - 2 * 40 = 20 and
                        // y = 35 + 3 * 11 = 68.
                        this.graphics.drawImage(images[tileImage], baseX - map_x * maxSpeed, baseY + map_y * minSpeed, Graphics.TOP | Graphics.LEFT);
                    } else {
                        this.graphics.drawImage(images[tileImage], baseX2 - map_x * maxSpeed, baseY + map_y * minSpeed, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }

            this.graphics.setClip(0, 0, 176, 220);

            // While bombPressed is set, every effect slot is cleared and bossTimer and bossY count
            // down one per frame. When bossTimer reaches 0, the rank advances, all per-stage
            // counters and flags go back to their start values, the sprites are reset, and
            // loadStage builds the next stage.
            if (bombPressed) {

                flagC = false;
                bossAttack = false;
                for (int i = 0; i < keyStates.length; i++) {
                    keyStates[i] = -1;
                }
                if (bossTimer > 0) {
                    bossTimer--;
                    bossY--;
                } else {
                    currentRank++;

                    resetFlag = true;
                    fallingFlag = false;
                    fallY = 0;
                    fallX = 0;
                    fallStarted = false;

                    flagA = false;
                    flagB = false;
                    flagC = false;
                    flagD = false;
                    hitCount = 0;
                    missCount = 0;
                    bonusX = 0;
                    bonusY = 0;
                    lastTickH = 0L;
                    lastTickD = 0L;
                    lastTickE = 0L;
                    lastTickF = 0L;
                    lastTickG = 0L;

                    helpScreen = false;

                    bossReady = false;
                    frameTick = 0L;
                    cycleCount = 0L;
                    bossActive = false;
                    bombPressed = false;
                    for (int i = 0; i < sprites.length; i++) {
                        sprites[i][1] = 0;
                        sprites[i][2] = 1;
                        sprites[i][3] = 0;
                        sprites[i][4] = 0;
                        sprites[i][10] = -1;
                        sprites[i][13] = 0;
                    }

                    loadStage();
                }

                int bomb_x2 = baseX - ballX / 2 * maxSpeed + maxSpeed / 2 - images[(int) (67L + frameTick % 2L)].getWidth() / 2;
                int bomb_x = baseX - ballX / 2 * maxSpeed + maxSpeed / 2 - images[3].getWidth() / 2;
                int bomb_x1 = baseX - ballX / 2 * maxSpeed + maxSpeed / 2 - images[(int) (128L + frameTick % 3L)].getWidth() / 2;
                int bomb_y = baseY + ballY * minSpeed + minSpeed - images[(int) (128L + frameTick % 3L)].getHeight() + shaoyu_y;
                int bomb_x3 = baseX - ballX / 2 * maxSpeed + maxSpeed / 2 - images[131].getWidth() / 2;
                int bomb_y3 = baseY + ballY * minSpeed + minSpeed - images[131].getHeight() + shaoyu_y;
                int bomb_x4 = baseX - ballX / 2 * maxSpeed + maxSpeed / 2 - images[132].getWidth() / 2;
                int bomb_y4 = baseY + ballY * minSpeed + minSpeed - images[132].getHeight() + shaoyu_y;
                this.graphics.drawImage(images[(int) (67L + frameTick % 2L)], bomb_x2, bossY - images[3].getHeight() / 3 * 2, Graphics.TOP | Graphics.LEFT);
                this.graphics.drawImage(images[3], bomb_x, bossTimer, Graphics.TOP | Graphics.LEFT);
                this.graphics.drawImage(images[(int) (128L + frameTick % 3L)], bomb_x1, bomb_y, Graphics.TOP | Graphics.LEFT);
                this.graphics.drawImage(images[131], bomb_x3, bomb_y3, Graphics.TOP | Graphics.LEFT);
                this.graphics.drawImage(images[132], bomb_x4, bomb_y4 - images[131].getHeight(), Graphics.TOP | Graphics.LEFT);
                // The column image 132 is repeated 101 more times upward, each copy one image
                // height above the last.
                for (int i = 0; i <= 100; i++) {
                    this.graphics.drawImage(images[132], bomb_x4, bomb_y4 - images[131].getHeight() - i * images[132].getHeight(), Graphics.TOP | Graphics.LEFT);
                }
            }

            // Sort keys: sprite index and its bottom edge
            for (int i = 0; i < 29; i++) {
                if (sprites[i][10] != -1) {
                    drawOrder[i][0] = i;

                    if (sprites[i][0] != 4) {
                        drawOrder[i][1] = sprites[i][9] + images[sprites[i][10]].getHeight();
                    } else {
                        drawOrder[i][1] = 0;
                    }
                } else {
                    drawOrder[i][0] = i;
                    drawOrder[i][1] = 0;
                }
            }

            // Sprite 11 is drawn here, before the sorted pass, with a 2, 5 offset. Everything
            // drawn in the loop below therefore lands on top of it.
            if ((!flagC || keyStates[8] != 0) && sprites[11][1] == 1 && sprites[11][10] != -1) {
                this.graphics.drawImage(images[sprites[11][10]], sprites[11][8] + 2, sprites[11][9] + 5, Graphics.TOP | Graphics.LEFT);
            }

            sortEntries(drawOrder, 0, 28);

            // Sprite columns used here: 1 is 1 when visible, 6 picks the draw style, 8 and 9 are
            // the screen x and y, 10 is the image index (-1 means none), and 11 and 12 are the map
            // row and column. drawOrder and sprites both have 29 rows.
            for (int vx = 0; vx < sprites.length; vx++) {

                int rr_cc = drawOrder[vx][0];
                int x_ex = sprites[rr_cc][12];
                int y_ey = sprites[rr_cc][11];

                if (sprites[rr_cc][1] == 1 && sprites[rr_cc][10] != -1) {
                    switch (sprites[rr_cc][6]) {

                        // The same rule applies to styles 1 and 4: flagB blinks the sprite every
                        // other frame, flagA hides it, and flagD adds a three-frame overlay
                        // centered 15 px right of the sprite's x.
                        case 1:
                            if (fallingFlag || nameEntered || fallCheck || flagC && keyStates[8] == 0) {
                                break;
                            }

                            if (flagB) {
                                if (frameTick % 2L == 0L) {
                                    this.graphics.drawImage(images[sprites[rr_cc][10]], sprites[rr_cc][8], sprites[rr_cc][9], Graphics.TOP | Graphics.LEFT);
                                }
                            } else if (!flagA) {
                                this.graphics.drawImage(images[sprites[rr_cc][10]], sprites[rr_cc][8], sprites[rr_cc][9], Graphics.TOP | Graphics.LEFT);
                            }

                            if (!flagD || flagA) {
                                break;
                            }
                            this.graphics.drawImage(images[(int) (61L + frameTick % 3L)],
                                    sprites[rr_cc][8] + 15 - images[(int) (61L + frameTick % 3L)].getWidth() / 2,
                                    sprites[rr_cc][9] - images[(int) (61L + frameTick % 3L)].getHeight() / 2,
                                    Graphics.TOP | Graphics.LEFT);
                            break;

                        case 2:
                            if (sprites[rr_cc][10] == 36 || sprites[rr_cc][10] == 41) {
                                // Each of these image pairs gets one shadow image, drawn at the
                                // cell center. The center is x = baseX - col * 20 + 20 - width / 2
                                // and y = baseY + row * 11 + 8 + shaoyu_y. For example, column 4
                                // puts the center 60 px left of baseX.
                                this.graphics.drawImage(images[28], baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[28].getWidth() / 2, baseY + y_ey * minSpeed + 8 - images[28].getHeight() / 2 + shaoyu_y, Graphics.TOP | Graphics.LEFT);
                            } else if (sprites[rr_cc][10] == 37 || sprites[rr_cc][10] == 42) {
                                this.graphics.drawImage(images[27], baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[27].getWidth() / 2, baseY + y_ey * minSpeed + 8 - images[27].getHeight() / 2 + shaoyu_y, Graphics.TOP | Graphics.LEFT);
                            } else if (sprites[rr_cc][10] == 38 || sprites[rr_cc][10] == 43) {
                                this.graphics.drawImage(images[26], baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[26].getWidth() / 2, baseY + y_ey * minSpeed + 8 - images[26].getHeight() / 2 + shaoyu_y, Graphics.TOP | Graphics.LEFT);
                            } else if (sprites[rr_cc][10] == 39 || sprites[rr_cc][10] == 44) {
                                this.graphics.drawImage(images[25], baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[25].getWidth() / 2, baseY + y_ey * minSpeed + 8 - images[25].getHeight() / 2 + shaoyu_y, Graphics.TOP | Graphics.LEFT);
                            } else if (sprites[rr_cc][10] == 40 || sprites[rr_cc][10] == 45) {
                                this.graphics.drawImage(images[24], baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[24].getWidth() / 2, baseY + y_ey * minSpeed + 8 - images[24].getHeight() / 2 + shaoyu_y, Graphics.TOP | Graphics.LEFT);
                            }

                            this.graphics.drawImage(images[sprites[rr_cc][10]], baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[sprites[rr_cc][10]].getWidth() / 2, sprites[rr_cc][9], Graphics.TOP | Graphics.LEFT);
                            break;

                        case 3:
                            if (sprites[rr_cc][10] == 31) {
                                this.graphics.drawImage(images[26], baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[26].getWidth() / 2, baseY + y_ey * minSpeed + 8 - images[26].getHeight() / 2 + shaoyu_y, Graphics.TOP | Graphics.LEFT);
                            } else if (sprites[rr_cc][10] == 32) {
                                this.graphics.drawImage(images[25], baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[25].getWidth() / 2, baseY + y_ey * minSpeed + 8 - images[25].getHeight() / 2 + shaoyu_y, Graphics.TOP | Graphics.LEFT);
                            } else if (sprites[rr_cc][10] == 33) {
                                this.graphics.drawImage(images[24], baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[24].getWidth() / 2, baseY + y_ey * minSpeed + 8 - images[24].getHeight() / 2 + shaoyu_y, Graphics.TOP | Graphics.LEFT);
                            }

                            this.graphics.drawImage(images[sprites[rr_cc][10]], baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[sprites[rr_cc][10]].getWidth() / 2, sprites[rr_cc][9], Graphics.TOP | Graphics.LEFT);
                            break;

                        case 4:
                            if (bombPressed || bossAttack || flagC && keyStates[8] == 0) {
                                break;
                            }

                            if (flagB) {
                                if (frameTick % 2L == 0L) {
                                    this.graphics.drawImage(images[sprites[rr_cc][10]], sprites[rr_cc][8], sprites[rr_cc][9], Graphics.TOP | Graphics.LEFT);
                                }
                            } else if (!flagA) {
                                this.graphics.drawImage(images[sprites[rr_cc][10]], sprites[rr_cc][8], sprites[rr_cc][9], Graphics.TOP | Graphics.LEFT);
                            }

                            if (!flagD || flagA) {
                                break;
                            }
                            this.graphics.drawImage(images[(int) (61L + frameTick % 3L)],
                                    sprites[rr_cc][8] + 15 - images[(int) (61L + frameTick % 3L)].getWidth() / 2,
                                    sprites[rr_cc][9] - images[(int) (61L + frameTick % 3L)].getHeight() / 2,
                                    Graphics.TOP | Graphics.LEFT);
                            break;

                        // In the animated groups below, the frame comes from frameTick, not from
                        // the stored image. Any member of a group therefore shows the same phase,
                        // and the stored value only selects which cycle to play.
                        case 6:
                            if (sprites[rr_cc][10] == 54) {
                                // Image 54 alternates with 53, because 54 - frameTick % 2 is 54 on
                                // even ticks and 53 on odd ticks.
                                this.graphics.drawImage(images[sprites[rr_cc][10] - (int) frameTick % 2], baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[sprites[rr_cc][10]].getWidth() / 2, sprites[rr_cc][9] + 5, Graphics.TOP | Graphics.LEFT);
                            } else if (sprites[rr_cc][10] == 53) {
                                // drawn as part of image 54
                            } else if (sprites[rr_cc][10] == 52 || sprites[rr_cc][10] == 56 || sprites[rr_cc][10] == 57) {

                                int fire_img = 0;
                                if (frameTick % 3L == 0L) {
                                    fire_img = 52;
                                } else if (frameTick % 3L == 1L) {
                                    fire_img = 56;
                                } else if (frameTick % 3L == 2L) {
                                    fire_img = 57;
                                }
                                this.graphics.drawImage(images[fire_img], baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[fire_img].getWidth() / 2, sprites[rr_cc][9] + 2, Graphics.TOP | Graphics.LEFT);
                            } else if (sprites[rr_cc][10] == 55 || sprites[rr_cc][10] == 103 || sprites[rr_cc][10] == 104
                                    || sprites[rr_cc][10] == 105 || sprites[rr_cc][10] == 144 || sprites[rr_cc][10] == 145
                                    || sprites[rr_cc][10] == 146 || sprites[rr_cc][10] == 147 || sprites[rr_cc][10] == 148) {

                                int fire2_img = 0;
                                if (frameTick % 9L == 0L) {
                                    fire2_img = 55;
                                } else if (frameTick % 9L == 1L) {
                                    fire2_img = 103;
                                } else if (frameTick % 9L == 2L) {
                                    fire2_img = 104;
                                } else if (frameTick % 9L == 3L) {
                                    fire2_img = 105;
                                } else if (frameTick % 9L == 4L) {
                                    fire2_img = 144;
                                } else if (frameTick % 9L == 5L) {
                                    fire2_img = 145;
                                } else if (frameTick % 9L == 6L) {
                                    fire2_img = 146;
                                } else if (frameTick % 9L == 7L) {
                                    fire2_img = 147;
                                } else if (frameTick % 9L == 8L) {
                                    fire2_img = 148;
                                }
                                this.graphics.drawImage(images[fire2_img], baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[fire2_img].getWidth() / 2, sprites[rr_cc][9] + 2, Graphics.TOP | Graphics.LEFT);
                            } else if (sprites[rr_cc][10] == 127 || sprites[rr_cc][10] == 150 || sprites[rr_cc][10] == 151 || sprites[rr_cc][10] == 152) {

                                int fire3_img = 0;
                                if (frameTick % 4L == 0L) {
                                    fire3_img = 127;
                                } else if (frameTick % 4L == 1L) {
                                    fire3_img = 150;
                                } else if (frameTick % 4L == 2L) {
                                    fire3_img = 151;
                                } else if (frameTick % 4L == 3L) {
                                    fire3_img = 152;
                                }

                                this.graphics.drawImage(images[fire3_img], baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[fire3_img].getWidth() / 2, sprites[rr_cc][9] + 2, Graphics.TOP | Graphics.LEFT);
                            } else {
                                this.graphics.drawImage(images[sprites[rr_cc][10]], baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[sprites[rr_cc][10]].getWidth() / 2, sprites[rr_cc][9] + 2, Graphics.TOP | Graphics.LEFT);
                            }
                            break;

                        case 7:
                            if (flagA || fallingFlag || bombPressed) {
                                break;
                            }

                            // Style 7 is the only style shifted by bk_x and bk_y. It is hidden
                            // during flagA, falling and the bombPressed exit.
                            this.graphics.drawImage(images[sprites[rr_cc][10]],
                                    baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[sprites[rr_cc][10]].getWidth() / 2 + bk_x,
                                    baseY + y_ey * minSpeed + 8 - images[sprites[rr_cc][10]].getHeight() / 2 + bk_y, Graphics.TOP | Graphics.LEFT);
                            break;

                        case 9:
                            this.graphics.drawImage(images[sprites[rr_cc][10]], sprites[rr_cc][8],
                                    sprites[rr_cc][9], Graphics.TOP | Graphics.LEFT);
                            break;

                        case 90:
                            if (sprites[rr_cc][10] == 173 || sprites[rr_cc][10] == 176
                                    || sprites[rr_cc][10] == 179 || sprites[rr_cc][10] == 182) {
                                this.graphics.drawImage(images[30],
                                        baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[30].getWidth() / 2,
                                        baseY + y_ey * minSpeed + 8 - images[30].getHeight() / 2 + shaoyu_y, Graphics.TOP | Graphics.LEFT);
                            } else if (sprites[rr_cc][10] == 174 || sprites[rr_cc][10] == 177
                                    || sprites[rr_cc][10] == 180 || sprites[rr_cc][10] == 183) {
                                this.graphics.drawImage(images[29],
                                        baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[29].getWidth() / 2,
                                        baseY + y_ey * minSpeed + 8 - images[29].getHeight() / 2 + shaoyu_y, Graphics.TOP | Graphics.LEFT);
                            } else if (sprites[rr_cc][10] == 175 || sprites[rr_cc][10] == 178
                                    || sprites[rr_cc][10] == 181 || sprites[rr_cc][10] == 184) {
                                this.graphics.drawImage(images[28],
                                        baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[28].getWidth() / 2,
                                        baseY + y_ey * minSpeed + 8 - images[28].getHeight() / 2 + shaoyu_y, Graphics.TOP | Graphics.LEFT);
                            }

                            // animLimit 0 to 3 picks one of four three-image cycles. Each cycle
                            // advances every 5 ticks: for example, 179 + frameTick / 5 % 3 steps
                            // 179, 180, 181. Centering uses the width of the sprite's own image,
                            // not the drawn one. Any other animLimit draws no body.
                            try {
                                if (animLimit == 0) {
                                    this.graphics.drawImage(images[(int) (179L + frameTick / 5L % 3L)],
                                            baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[sprites[rr_cc][10]].getWidth() / 2,
                                            sprites[rr_cc][9], Graphics.TOP | Graphics.LEFT);
                                } else if (animLimit == 1) {
                                    this.graphics.drawImage(images[(int) (173L + frameTick / 5L % 3L)],
                                            baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[sprites[rr_cc][10]].getWidth() / 2,
                                            sprites[rr_cc][9], Graphics.TOP | Graphics.LEFT);
                                } else if (animLimit == 2) {
                                    this.graphics.drawImage(images[(int) (176L + frameTick / 5L % 3L)],
                                            baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[sprites[rr_cc][10]].getWidth() / 2,
                                            sprites[rr_cc][9], Graphics.TOP | Graphics.LEFT);
                                } else if (animLimit == 3) {
                                    this.graphics.drawImage(images[(int) (182L + frameTick / 5L % 3L)],
                                            baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[sprites[rr_cc][10]].getWidth() / 2,
                                            sprites[rr_cc][9], Graphics.TOP | Graphics.LEFT);
                                }
                            } catch (Exception e) {
                                System.out.println("zsdfsdsdsdf = " + e);
                            }
                            break;

                        case 99:
                            try {
                                if (animLimit == 0) {
                                    // Five-image cycles for animLimit 0 to 3, starting at 163,
                                    // 153, 168 and 157, advancing once per tick.
                                    this.graphics.drawImage(images[163 + (int) (frameTick % 5L)],
                                            baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[sprites[rr_cc][10]].getWidth() / 2,
                                            sprites[rr_cc][9], Graphics.TOP | Graphics.LEFT);
                                } else if (animLimit == 1) {
                                    this.graphics.drawImage(images[153 + (int) (frameTick % 5L)],
                                            baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[sprites[rr_cc][10]].getWidth() / 2,
                                            sprites[rr_cc][9], Graphics.TOP | Graphics.LEFT);
                                } else if (animLimit == 2) {
                                    this.graphics.drawImage(images[168 + (int) (frameTick % 5L)],
                                            baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[sprites[rr_cc][10]].getWidth() / 2,
                                            sprites[rr_cc][9], Graphics.TOP | Graphics.LEFT);
                                } else if (animLimit == 3) {
                                    this.graphics.drawImage(images[157 + (int) (frameTick % 5L)],
                                            baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[sprites[rr_cc][10]].getWidth() / 2,
                                            sprites[rr_cc][9], Graphics.TOP | Graphics.LEFT);
                                }
                            } catch (Exception e) {
                                System.out.println("zsdfsdsdsdf = " + e);
                            }
                            break;

                        default:
                            break;
                    }
                }

                // The boss overlay shows only when sprite 12 has column 1 equal to 0, bossActive
                // is set, flagA and flagB are clear, and no active slot-8 effect is running under
                // flagC. bossPhase 0 to 3 picks the image, and any other phase draws nothing.
                if (sprites[12][1] != 0 || flagA || flagB || !bossActive || flagC && keyStates[8] == 0) {
                    continue;
                }

                if (bossPhase == 0) {
                    this.graphics.drawImage(images[15], sprites[12][8], sprites[12][9], Graphics.TOP | Graphics.LEFT);
                } else if (bossPhase == 1) {
                    this.graphics.drawImage(images[0], sprites[12][8], sprites[12][9], Graphics.TOP | Graphics.LEFT);
                } else if (bossPhase == 2) {
                    this.graphics.drawImage(images[5], sprites[12][8], sprites[12][9], Graphics.TOP | Graphics.LEFT);
                } else if (bossPhase == 3) {
                    this.graphics.drawImage(images[10], sprites[12][8], sprites[12][9], Graphics.TOP | Graphics.LEFT);
                }
            }

            this.graphics.setClip(0, 0, 176, 220);

            // Lives: one icon per life up to three, otherwise an icon and a counter
            if (lives <= 3) {
                for (int j = 0; j < lives; j++) {
                    switch ((int) (frameTick % 9L)) {
                        case 0:
                            this.graphics.drawImage(images[55], j * 22, 2, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 1:
                            this.graphics.drawImage(images[103], j * 22, 3, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 2:
                            this.graphics.drawImage(images[104], j * 22, 4, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 3:
                            this.graphics.drawImage(images[105], j * 22, 4, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 4:
                            this.graphics.drawImage(images[144], j * 22, 4, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 5:
                            this.graphics.drawImage(images[145], j * 22, 4, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 6:
                            this.graphics.drawImage(images[146], j * 22, 4, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 7:
                            this.graphics.drawImage(images[147], j * 22, 4, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 8:
                            this.graphics.drawImage(images[148], j * 22, 4, Graphics.TOP | Graphics.LEFT);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                switch ((int) (frameTick % 9L)) {
                    case 0:
                        this.graphics.drawImage(images[55], 0, 2, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 1:
                        this.graphics.drawImage(images[103], 0, 2, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 2:
                        this.graphics.drawImage(images[104], 0, 2, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 3:
                        this.graphics.drawImage(images[105], 0, 2, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 4:
                        this.graphics.drawImage(images[144], 0, 2, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 5:
                        this.graphics.drawImage(images[145], 0, 2, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 6:
                        this.graphics.drawImage(images[146], 0, 2, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 7:
                        this.graphics.drawImage(images[147], 0, 2, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 8:
                        this.graphics.drawImage(images[148], 0, 2, Graphics.TOP | Graphics.LEFT);
                        break;
                    default:
                        break;
                }

                this.graphics.drawImage(images[149], 25, 4, Graphics.TOP | Graphics.LEFT);

                // Digit images start at 88. Lives 4 to 9 draw one digit, image 88 + lives, at x
                // 42. Lives 10 to 19 draw image 89, then 88 + lives - 10 at x 60: for example, 12
                // gives 89 then 90. From 20 up no count is drawn.
                for (int k = 4; k < 20; k++) {
                    if (lives == k && k < 10) {
                        this.graphics.drawImage(images[88 + k], 42, 4, Graphics.TOP | Graphics.LEFT);
                        continue;
                    }
                    if (lives == k && k < 20) {
                        this.graphics.drawImage(images[89], 42, 4, Graphics.TOP | Graphics.LEFT);
                    } else if (lives == k && k < 30) {
                        this.graphics.drawImage(images[90], 42, 4, Graphics.TOP | Graphics.LEFT);
                    } else if (lives == k && k < 40) {
                        this.graphics.drawImage(images[91], 42, 4, Graphics.TOP | Graphics.LEFT);
                    } else {
                        continue;
                    }
                    this.graphics.drawImage(images[88 + k - 10], 60, 4, Graphics.TOP | Graphics.LEFT);
                }
            }

            // Score digits, right to left
            int divisor = 1;
            int digitPos = 0;
            do {
                int digit = scoreTens % (divisor * 10) / divisor;
                if (scoreTens < 10) {
                    this.graphics.drawImage(images[88], 147, 2, Graphics.TOP | Graphics.LEFT);
                }
                this.graphics.drawImage(images[88 + digit], 160 - digitPos * images[88].getWidth(), 2, Graphics.TOP | Graphics.LEFT);
                divisor *= 10;
                digitPos++;
            } while (scoreTens / divisor > 0);

            // Coin icon and amount
            this.graphics.drawImage(images[87], 140, 3, Graphics.TOP | Graphics.LEFT);
            // Same layout as the score, with the rightmost digit at x 124 and a leading 0 at x 110
            // for values below 10.
            divisor = 1;
            digitPos = 0;
            do {
                int digit = coinCount % (divisor * 10) / divisor;
                if (coinCount < 10) {
                    this.graphics.drawImage(images[88], 110, 2, Graphics.TOP | Graphics.LEFT);
                }
                this.graphics.drawImage(images[88 + digit], 124 - digitPos * images[88].getWidth(), 2, Graphics.TOP | Graphics.LEFT);
                divisor *= 10;
                digitPos++;
            } while (coinCount / divisor > 0);

            // Tutorial hints on the first stage
            if (currentRank == 1) {

                this.graphics.setColor(0x000000);
                this.graphics.drawString("\u8df3\u8fc7", 5, 310, Graphics.BOTTOM | Graphics.LEFT);
                // buttonIndex counts frames while a hint 0 to 8 is set. At 200 frames the hint
                // closes and the counter restarts.
                if (hintIndex >= 0 && hintIndex <= 8) {
                    buttonIndex++;
                }

                switch (hintIndex) {
                    case 0:
                        if (buttonIndex >= 200) {
                            hintIndex = -1;
                            buttonIndex = 0;
                            break;
                        }
                        // Hints are hidden while flagC is set, because that state draws its own
                        // panel further down.
                        if (!flagC) {
                            paintGraphics.setColor(0x000000);
                            // Bars 5 px tall cover y 0 to 59 at the top, and 165 to 219 at the
                            // bottom. The i = 0 bottom bar starts at 220, just off screen.
                            for (int i = 0; i < 12; i++) {
                                paintGraphics.fillRect(0, i * 5, 176, 5);
                                paintGraphics.fillRect(0, 220 - i * 5, 176, 5);
                            }
                            this.graphics.setColor(0xffffff);
                            this.graphics.drawString("\u7430\u7430\uff1a\u597d\u597d\u5403\u554a\uff01", 88, 1, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u63d0\u793a\uff1a\u5956\u52b1\u7ed9\u73a9\u5bb6\u4e00\u6761\u751f\u547d", 88, 220 - lineHeight, Graphics.TOP | Graphics.HCENTER);
                        }
                        break;

                    case 1:
                        if (buttonIndex >= 200) {
                            hintIndex = -1;
                            buttonIndex = 0;
                            break;
                        }
                        if (!flagC) {
                            paintGraphics.setColor(0x000000);
                            for (int i = 0; i < 12; i++) {
                                paintGraphics.fillRect(0, i * 5, 176, 5);
                                paintGraphics.fillRect(0, 220 - i * 5, 176, 5);
                            }
                            this.graphics.setColor(0xffffff);
                            this.graphics.drawString("\u7430\u7430\uff1a\u6253\u4e2a\u96f7\u6765\u5288", 88, 1, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u6b7b\u4f60\u4eec", 88, 1 + lineHeight, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u63d0\u793a\uff1a\u6740\u6b7b\u6240\u6709\u602a\u7269", 88, 220 - lineHeight, Graphics.TOP | Graphics.HCENTER);
                        }
                        break;

                    case 2:
                        if (buttonIndex >= 200) {
                            hintIndex = -1;
                            buttonIndex = 0;
                            break;
                        }
                        if (!flagC) {
                            paintGraphics.setColor(0x000000);
                            for (int i = 0; i < 12; i++) {
                                paintGraphics.fillRect(0, i * 5, 176, 5);
                                paintGraphics.fillRect(0, 220 - i * 5, 176, 5);
                            }
                            this.graphics.setColor(0xffffff);
                            this.graphics.drawString("\u7430\u7430\uff1a\u597d\u6ed1\u554a\uff0c\u8fd8\u597d", 88, 1, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u6211\u6709\u5c3e\u5df4\u4e0d\u4f1a\u95ea\u5230\u8170", 88, 1 + lineHeight, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u63d0\u793a\uff1a\u51b0\u4f1a\u4f7f\u89d2\u8272\u5411", 88, 220 - lineHeight * 2 - 5, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u79fb\u52a8\u524d\u65b9\u6ed1\u884c2\u683c", 88, 220 - lineHeight - 5, Graphics.TOP | Graphics.HCENTER);
                        }
                        break;

                    case 3:
                        if (buttonIndex >= 200) {
                            hintIndex = -1;
                            buttonIndex = 0;
                            break;
                        }
                        if (!flagC) {
                            paintGraphics.setColor(0x000000);
                            for (int i = 0; i < 12; i++) {
                                paintGraphics.fillRect(0, i * 5, 176, 5);
                                paintGraphics.fillRect(0, 220 - i * 5, 176, 5);
                            }
                            this.graphics.setColor(0xffffff);
                            this.graphics.drawString("\u7430\u7430\uff1a\u4f60\u6709\u6ca1\u6709\u95fb", 88, 1, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u5230\u70e4\u7126\u7684\u5473\u9053", 88, 1 + lineHeight, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u63d0\u793a\uff1a\u8e29\u5230\u5ca9\u6d46\u4f1a", 88, 220 - lineHeight * 2, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u6d88\u8017\u4e00\u9897\u751f\u547d\u77f3", 88, 220 - lineHeight, Graphics.TOP | Graphics.HCENTER);
                        }
                        break;

                    case 4:
                        if (buttonIndex >= 200) {
                            hintIndex = -1;
                            buttonIndex = 0;
                            break;
                        }
                        if (!flagC) {
                            paintGraphics.setColor(0x000000);
                            for (int i = 0; i < 12; i++) {
                                paintGraphics.fillRect(0, i * 5, 176, 5);
                                paintGraphics.fillRect(0, 220 - i * 5, 176, 5);
                            }
                            if (currentRank == 1) {
                                this.graphics.setColor(0xffffff);
                                this.graphics.drawString("\u7430\u7430\uff1a\u554a\u6211\u52a8\u4e0d\u4e86\u4e86", 88, 1, Graphics.TOP | Graphics.HCENTER);
                                this.graphics.drawString("\u63d0\u793a\uff1a\u70c2\u6ce5\u4f1a\u56f0\u4f4f", 88, 220 - lineHeight * 2, Graphics.TOP | Graphics.HCENTER);
                                this.graphics.drawString("\u89d2\u8272\u79fb\u52a85\u79d2", 88, 220 - lineHeight, Graphics.TOP | Graphics.HCENTER);
                            }
                        }
                        break;

                    case 5:
                        if (buttonIndex >= 200) {
                            hintIndex = -1;
                            buttonIndex = 0;
                            break;
                        }
                        if (!flagC) {
                            paintGraphics.setColor(0x000000);
                            for (int i = 0; i < 12; i++) {
                                paintGraphics.fillRect(0, i * 5, 176, 5);
                                paintGraphics.fillRect(0, 220 - i * 5, 176, 5);
                            }
                            this.graphics.setColor(0xffffff);
                            if (currentRank == 1) {
                                this.graphics.drawString("\u7430\u7430\uff1a\u6211\u80d6\u7684\u8fde\u5730", 88, 1, Graphics.TOP | Graphics.HCENTER);
                                this.graphics.drawString("\u9762\u90fd\u9677\u4e0b\u53bb", 88, 1 + lineHeight, Graphics.TOP | Graphics.HCENTER);
                                this.graphics.drawString("\u63d0\u793a\uff1a\u4e0d\u8fde\u7eed\u6309\u952e\u4f1a", 88, 220 - lineHeight * 2, Graphics.TOP | Graphics.HCENTER);
                                this.graphics.drawString("\u4e0b\u6c89\u6d88\u8017\u4e00\u9897\u751f\u547d\u77f3", 88, 220 - lineHeight, Graphics.TOP | Graphics.HCENTER);
                            }
                        }
                        break;

                    case 7:
                        if (buttonIndex >= 200) {
                            hintIndex = -1;
                            buttonIndex = 0;
                            break;
                        }
                        if (!flagC) {
                            paintGraphics.setColor(0x000000);
                            for (int i = 0; i < 12; i++) {
                                paintGraphics.fillRect(0, i * 5, 176, 5);
                                paintGraphics.fillRect(0, 220 - i * 5, 176, 5);
                            }
                            this.graphics.setColor(0xffffff);
                            this.graphics.drawString("\u7430\u7430\uff1a\u6211\u89c9\u5f97\u6211\u53ef", 88, 1, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u4ee5\u98de\u4e86", 88, 1 + lineHeight, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u63d0\u793a\uff1a\u63d0\u901f100%", 88, 220 - lineHeight, Graphics.TOP | Graphics.HCENTER);
                        }
                        break;

                    case 8:
                        if (buttonIndex >= 200) {
                            hintIndex = -1;
                            buttonIndex = 0;
                            break;
                        }
                        paintGraphics.setColor(0x000000);
                        for (int i = 0; i < 12; i++) {
                            // Hint 8 draws only the bottom bars and ignores flagC.
                            paintGraphics.fillRect(0, 220 - i * 5, 176, 5);
                        }
                        this.graphics.setColor(0xffffff);
                        this.graphics.drawString("\u7430\u7430\uff1a\u6211\u4f1a\u98de\u4e86", 88, 220 - lineHeight * 2, Graphics.TOP | Graphics.HCENTER);
                        this.graphics.drawString("\u63d0\u793a\uff1a\u8fdb\u5165\u4e0b\u4e00\u5173", 88, 220 - lineHeight, Graphics.TOP | Graphics.HCENTER);
                        break;

                    default:
                        break;
                }
            }

            // keyStates slots hold 0 when active and -1 when idle. Slot 0 plays 20 frames of one
            // cycle then 40 of another and loops. Slot 1 plays 50 frames with showIntro cleared.
            // Slots 2 to 5 play the sinking animation.
            if (bossAttack && (!flagC || keyStates[8] != 0)) {
                if (keyStates[0] == 0) {
                    if (bossFrames < 20) {
                        paintGraphics.drawImage(images[(int) (110L + frameTick / 2L % 4L)], baseX - bossCol * maxSpeed / 2 + maxSpeed / 2 - images[110].getWidth() / 2, baseY + bossRow * minSpeed - images[110].getHeight() / 2 - 10 + shaoyu_y, Graphics.TOP | Graphics.LEFT);
                        bossFrames++;
                    } else if (bossFrames < 60) {
                        paintGraphics.drawImage(images[(int) (134L + frameTick / 2L % 2L)], baseX - bossCol * maxSpeed / 2 + maxSpeed / 2 - images[134].getWidth() / 2, baseY + bossRow * minSpeed - images[134].getHeight() / 2 - 10 + shaoyu_y, Graphics.TOP | Graphics.LEFT);
                        bossFrames++;
                    } else {
                        bossFrames = 0;
                    }
                } else if (keyStates[1] == 0) {
                    if (bossFrames < 50) {
                        paintGraphics.drawImage(images[(int) (136L + frameTick / 2L % 2L)], baseX - bossCol * maxSpeed / 2 + maxSpeed / 2 - images[136].getWidth() / 2, baseY + bossRow * minSpeed - images[136].getHeight() / 2 - 10 + shaoyu_y, Graphics.TOP | Graphics.LEFT);
                        paintGraphics.drawImage(images[(int) (138L + frameTick / 2L % 3L)], baseX - bossCol * maxSpeed / 2 + maxSpeed / 2 - images[138].getWidth() / 2, baseY + bossRow * minSpeed - images[138].getHeight() / 2 - 17 + shaoyu_y, Graphics.TOP | Graphics.LEFT);
                        bossFrames++;
                        showIntro = false;
                    } else {
                        showIntro = true;
                        bossFrames = 0;
                    }
                } else if (keyStates[2] == 0 || keyStates[3] == 0 || keyStates[4] == 0 || keyStates[5] == 0) {
                    if (bossFrames < 50) {
                        // Sinking animation, clipped to the sprite's original box
                        paintGraphics.setClip(baseX - bossCol * maxSpeed / 2 + maxSpeed / 2 - images[136].getWidth() / 2, baseY + bossRow * minSpeed - images[136].getHeight() / 2 - 10, images[136].getWidth(), images[136].getHeight());
                        paintGraphics.drawImage(images[(int) (136L + frameTick / 2L % 2L)], baseX - bossCol * maxSpeed / 2 + maxSpeed / 2 - images[136].getWidth() / 2, baseY + bossRow * minSpeed - images[136].getHeight() / 2 - 10 + bossFrames / 5 - bossShake + shaoyu_y, Graphics.TOP | Graphics.LEFT);
                        paintGraphics.drawImage(images[(int) (138L + frameTick / 2L % 3L)], baseX - bossCol * maxSpeed / 2 + maxSpeed / 2 - images[138].getWidth() / 2, baseY + bossRow * minSpeed - images[138].getHeight() / 2 - 17 + bossFrames / 5 - bossShake + shaoyu_y, Graphics.TOP | Graphics.LEFT);
                        bossFrames++;
                        paintGraphics.setClip(0, 0, 176, 220);
                    } else if (currentRank != 1) {
                        fallingFlag = true;
                        if (!fallStarted) {
                            fallY = baseY + ballY * minSpeed + minSpeed - images[1].getHeight();
                            fallX = baseX - ballX * maxSpeed / 2 + maxSpeed / 2 - images[1].getWidth() / 2;
                        }
                        bossAttack = false;
                        bossShake = 0;
                        bossFrames = 0;
                    }
                }
            }

            if (flagC) {
                if (currentRank == 1 && !bombPressed) {
                    paintGraphics.setColor(0x000000);
                    for (int i = 0; i < 12; i++) {
                        paintGraphics.fillRect(0, i * 5, 176, 5);
                        paintGraphics.fillRect(0, 220 - i * 5, 176, 5);
                    }
                    this.graphics.setColor(0xffffff);
                    this.graphics.drawString("\u7430\u7430\uff1a\u8c01\u6562\u60f9\u6211\uff01", 88, 5, Graphics.TOP | Graphics.HCENTER);
                    this.graphics.drawString("\u63d0\u793a\uff1a\u572810\u79d2\u65cb\u98ce\u72b6\u6001", 88, 220 - lineHeight * 2, Graphics.TOP | Graphics.HCENTER);
                    this.graphics.drawString("\u4e0b\u4e0d\u4f1a\u53d7\u5230\u573a\u666f\u7684\u5f71\u54cd", 88, 220 - lineHeight, Graphics.TOP | Graphics.HCENTER);
                }
                // This effect is drawn 30 px above the ball's cell center.
                if (keyStates[8] == 0) {
                    paintGraphics.drawImage(images[(int) (141L + frameTick % 3L)], baseX - ballX * maxSpeed / 2 + maxSpeed / 2 - images[141].getWidth() / 2, baseY + ballY * minSpeed - images[141].getHeight() / 2 - 25 + shaoyu_y - 5, Graphics.TOP | Graphics.LEFT);
                }
            }

            // The stage frame opens during the first 15 frames, raising dialogState by one per
            // frame up to 4. It then closes one step per frame. Reaching 0 sets bossReady and
            // bossActive, which ends this block.
            if (!bossReady) {
                if (frameTick < 15L) {
                    if (dialogState <= 3) {
                        dialogState++;
                    }
                } else if (dialogState >= 1) {
                    dialogState--;
                } else {
                    bossReady = true;
                    bossActive = true;
                }
                drawStageFrame();
            }

            // dialogState stays within 0 to 4. Setting climbFlag makes the panel close, and
            // climbFlag clears itself once the panel is fully shut.
            if (paused) {
                if (!climbFlag) {
                    if (dialogState <= 3) {
                        dialogState++;
                    }
                } else if (dialogState >= 1) {
                    dialogState--;
                }

                if (dialogState == 0) {
                    climbFlag = false;
                }
                drawStage();
            }

            if (helpScreen) {
                drawStatusPanel();
            }

            // The panel opens to 4 while keyRight is clear. Setting keyRight closes it, and once
            // it is at 0 control passes to drawFallCheck.
            if (nameEntered) {
                if (!keyRight) {
                    if (dialogState < 4) {
                        dialogState++;
                    }
                } else if (dialogState > 0) {
                    dialogState--;
                }

                if (keyRight && dialogState <= 0) {
                    nameEntered = false;
                    fallCheck = true;
                    keyRight = false;
                }
                drawMenu();
            }

            if (fallCheck) {
                drawFallCheck();
            }

            // Final stage: instructions, then the ending and the name entry form
            if (currentRank == 9) {

                if (frameTick <= 100L) {
                    paintGraphics.setColor(0x000000);
                    // The black band is four lines of lineHeight (22 px) tall, enough for the
                    // three text lines.
                    paintGraphics.fillRect(0, 220 - lineHeight * 4, 176, 220);
                    paintGraphics.setColor(0xffffff);
                    paintGraphics.drawString("\u8df3\u5230\u9ec4\u683c\u5b50\u4e0a\u6309\u4e0b\u4e2d\u952e", 88, 220 - lineHeight * 3, Graphics.TOP | Graphics.HCENTER);
                    paintGraphics.drawString("\u653e\u7f6e\u4e03\u9897\u5b9d\u77f3\uff0c\u5c31\u53ef\u4ee5", 88, 220 - lineHeight * 2, Graphics.TOP | Graphics.HCENTER);
                    paintGraphics.drawString("\u6740\u6b7bBOSS,\u901a\u5173", 88, 220 - lineHeight, Graphics.TOP | Graphics.HCENTER);
                }

                if (pendingRank >= 7) {

                    // The ending runs for 300 frames counted by offsetX. After that the display
                    // moves to the name form.
                    offsetX++;
                    if (offsetX <= 300) {
                        paintGraphics.setClip(0, 0, 176, 220);
                        paintGraphics.setColor(0x000000);
                        paintGraphics.fillRect(0, 0, 176, 220);

                        if (frameTick / 5L % 2L == 0L) {
                            this.graphics.drawImage(images[22], 176 - images[22].getWidth() - 2, 10, Graphics.TOP | Graphics.LEFT);
                        } else if (frameTick / 5L % 2L == 1L) {
                            this.graphics.drawImage(images[23], 176 - images[23].getWidth() - 2, 10, Graphics.TOP | Graphics.LEFT);
                        }
                        this.graphics.drawImage(images[153 + (int) (frameTick / 3L % 5L)], 15, 220 - images[153].getHeight() - 5, Graphics.TOP | Graphics.LEFT);

                        this.graphics.drawImage(images[110 + (int) (frameTick / 4L % 5L)], 2, 220 - images[110].getHeight() - 5, Graphics.TOP | Graphics.LEFT);
                        this.graphics.drawImage(images[110 + (int) (frameTick / 3L % 5L)], 32, 220 - images[110].getHeight() - 5, Graphics.TOP | Graphics.LEFT);
                        this.graphics.drawImage(images[110 + (int) (frameTick / 2L % 5L)], 62, 220 - images[110].getHeight() - 5, Graphics.TOP | Graphics.LEFT);

                        paintGraphics.setColor(0, 255, 0);
                        paintGraphics.drawString("\u7430\u7430\uff1a\u6211\u80dc\u5229\u5566\uff01", 0, 5, Graphics.TOP | Graphics.LEFT);
                        paintGraphics.drawString("\u6211\u4eec\u5965\u8fd0\u4f1a\u573a\u4e0a\u89c1\uff01", 0, 5 + lineHeight, Graphics.TOP | Graphics.LEFT);

                        paintGraphics.drawString("\u5c0f\u9f99\uff1a\u7430\u7430\u4f60\u7b49\u7740", images[153].getWidth() + 20, 220 - lineHeight * 2, Graphics.TOP | Graphics.LEFT);
                        paintGraphics.drawString("\u6211\u8fd8\u4f1a\u56de\u6765\u7684\uff01\uff01", images[153].getWidth() + 20, 220 - lineHeight, Graphics.TOP | Graphics.LEFT);
                    } else {
                        editingName = true;
                        fallCheck = false;

                        try {
                            // A missing player or a failing stop only raises an exception that is
                            // caught and ignored.
                            music.stop();
                        } catch (Exception e) {
                        }

                        // Names are capped at 4 characters. The OK command reports to this class's
                        // commandAction.
                        TextField nameField = new TextField("", "", 4, TextField.ANY);
                        nameField.setLayout(1);
                        ImageItem imageItem = new ImageItem("", images[1], 1, "");

                        Form inputForm = new Form("\u8bf7\u8f93\u5165\u60a8\u7684\u5927\u540d");
                        inputForm.append(nameField);
                        inputForm.append(imageItem);
                        inputForm.append("\u606d\u559c\u4f60\u901a\u5173\u4e86");
                        inputForm.append("\u6309\u5de6\u8f6f\u952e\u6b23\u8d4f\u901a\u5173\u52a8\u753b");
                        inputForm.addCommand(confirmCommand);
                        inputForm.setCommandListener(this);
                        this.nameForm = inputForm;
                        display.setCurrent(inputForm);
                        // fireArmed makes each later paint draw the ranking and return at the
                        // check below.
                        fireArmed = true;
                    }
                }
            }

            if (fireArmed) {
                drawRanking(this.graphics);
                return;
            }
        } else {
            if (gameStarted) {
                drawCreditsScreen();
                return;
            }
            if (inputEnabled) {
                // Splash screens, then the loading screen
                if (frameTick < 40L) {
                    this.graphics.drawImage(logoImage, (176 - logoImage.getWidth()) / 2, (220 - logoImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                    return;
                }
                if (frameTick >= 40L && frameTick < 80L) {
                    // setColor(int) ignores the top byte, so this fill is plain white.
                    paintGraphics.setColor(0x0FFFFFFF);
                    paintGraphics.fillRect(0, 0, 176, 220);
                    this.graphics.drawImage(logoImageAlt, (176 - logoImageAlt.getWidth()) / 2, (220 - logoImageAlt.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                    return;
                }

                // Loading finishes only when loadProgress reaches 194. Each decoded packed image
                // and each of the nine menu backgrounds adds one. The packed image count plus nine
                // must therefore reach 194, or this screen keeps returning without progress.
                if (frameTick >= 80L && loadProgress < 194) {
                    this.graphics.setColor(0, 0, 0);
                    this.graphics.fillRect(0, 0, 176, 220);
                    try {
                        // Logo 2 and the load bar are loaded on first use only. Failures are
                        // ignored here.
                        if (logoImage2 == null) {
                            logoImage2 = Image.createImage("/logo2.png");
                        }

                        if (loadBarImage == null) {
                            loadBarImage = Image.createImage("/loadbar.png");
                        }

                    } catch (Exception e) {
                    }

                    this.graphics.setColor(255, 255, 255);
                    this.graphics.fillRect((176 - loadBarImage.getWidth()) / 2, (220 - logoImage2.getHeight()) / 2 + 47,
                            loadBarImage.getWidth(), loadBarImage.getHeight());
                    this.graphics.drawImage(loadBarImage, (176 - loadBarImage.getWidth()) / 2, (220 - logoImage2.getHeight()) / 2 + 47, Graphics.TOP | Graphics.LEFT);

                    this.graphics.setColor(0, 0, 0);

                    if (!loadFlag) {
                    }
                    // The arc sweep shrinks from 270 degrees at loadProgress 0 to 0 at 194. For
                    // example, at 97 the sweep is 270 - 97 * 270 / 194 = 135 degrees.
                    this.graphics.fillArc((176 - loadBarImage.getWidth()) / 2, (220 - logoImage2.getHeight()) / 2 + 48,
                            loadBarImage.getWidth(), loadBarImage.getHeight(),
                            0, 270 - loadProgress * 270 / 194);

                    this.graphics.drawImage(logoImage2, (176 - logoImage2.getWidth()) / 2,
                            (220 - logoImage2.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

                    this.graphics.setColor(255, 100, 0);
                    // Integer percent against 193, so 193 already shows 100%. For example, 97 *
                    // 100 / 193 = 50%.
                    this.graphics.drawString(String.valueOf(loadProgress * 100 / 193) + "%", 103, 148, Graphics.TOP | Graphics.LEFT);

                    // First pass: read the packed image table
                    if (!resourcesLoaded) {
                        try {
                            this.inputStream = this.getClass().getResourceAsStream("/a.dat");

                            this.auxData = new byte[21000];
                            buffer = new byte[10000];
                            this.inputStream.read(buffer, 0, 2);
                            byteInputStream = new ByteArrayInputStream(buffer);
                            dataInputStream = new DataInputStream(byteInputStream);
                            this.imageCount = dataInputStream.readChar();

                            this.imageCount = this.imageCount ^ 237;
                            this.imageCount = this.imageCount & 255;
                            this.inputStream.read(buffer, 2, this.imageCount * 2);

                            // The XOR runs over the array the DataInputStream reads from, so the
                            // size reads below see the restored bytes. The count was already read
                            // before this loop and was XORed by hand. Moving this loop before
                            // readChar would XOR the count twice.
                            for (int i = 0; i < buffer.length; i++) {
                                buffer[i] = (byte) (buffer[i] ^ 237);
                            }

                            this.imageSizes = new int[this.imageCount];
                            for (int i = 0; i < this.imageCount; i++) {
                                // readChar gives an unsigned 16-bit big-endian value. Each image
                                // must fit in auxData, so a size above 21000 cannot be decoded.
                                this.imageSizes[i] = dataInputStream.readChar();
                            }

                            this.images = new Image[this.imageCount];
                            for (int i = 0; i < this.imageCount; i++) {
                                this.images[i] = null;
                            }
                            // The nine menu backgrounds, /menu0.png to /menu8.png, are loaded
                            // after the packed images, one per frame.
                            this.backgroundImages = new Image[9];
                            for (int i = 0; i < 9; i++) {
                                this.backgroundImages[i] = null;
                            }
                            // The sprite table must exist before resetGame runs: 29 sprites with
                            // 14 columns each.
                            this.sprites = new int[29][14];

                            try {
                                resetGame();
                            } catch (Exception e) {
                                System.out.println("bbbbbbbbbbbbbbbbbbbbbbbbbbbb");
                            }

                        } catch (Exception e) {
                            System.out.println("cccccccccccccccccccccccccccccccc");
                        }
                        resourcesLoaded = true;
                        return;
                    }
                    // Later passes: decode one image per frame
                    try {
                        for (int i = 0; i < this.imageCount; i++) {
                            if (this.images[i] == null) {
                                try {
                                    this.inputStream.read(this.auxData, 0, this.imageSizes[i]);
                                    for (int j = 0; j < this.imageSizes[i]; j++) {
                                        // Image bytes use a different XOR value (186) from the
                                        // header (237). Only the first imageSizes[i] bytes of
                                        // auxData are restored and passed on.
                                        this.auxData[j] = (byte) (this.auxData[j] ^ 186);
                                    }
                                    this.images[i] = Image.createImage(this.auxData, 0, this.imageSizes[i]);
                                    loadProgress += 1;
                                    return;
                                } catch (Exception e) {
                                    System.out.println("-------------------");
                                }
                            }
                        }

                        try {
                            for (int i = 0; i < 9; i++) {
                                try {
                                    if (this.backgroundImages[i] == null) {
                                        this.backgroundImages[i] = Image.createImage(new StringBuffer().append("/menu").append(i).append(".png").toString());
                                        loadProgress += 1;
                                        return;
                                    }
                                } catch (Exception exception) {
                                    System.out.println("error");
                                }
                            }
                            return;
                        } catch (Exception exception) {
                            System.out.println(new StringBuffer().append("image load \u9519\u8bef").append(exception.getMessage()).toString());
                            return;
                        }

                    } catch (Exception e) {
                        System.out.println(new StringBuffer().append("image load").append(e.getMessage()).toString());
                        return;
                    }
                }

                // Loading is done. frameTick goes back to 0 so the menu's 20-frame input guard
                // starts fresh.
                if (loadProgress >= 194) {
                    inputEnabled = false;
                    frameTick = 0L;
                    return;
                }
            } else {

                // Objects used only by the loader and splash are dropped here so their memory can
                // be reclaimed before the menus run.
                this.logoImage = null;
                this.logoImageAlt = null;
                this.logoImage2 = null;
                this.loadBarImage = null;
                this.imageSizes = null;
                this.buffer = null;
                this.auxData = null;
                System.gc();

                if (this.handImage == null) {
                    try {
                        this.handImage = Image.createImage("/hand.png");
                    } catch (Exception exception) {
                    }
                }

                // The music follows gameMode on every menu frame: 0 keeps the music playing and 1
                // keeps it stopped.
                if (!helpScreen && !gameOver && !aboutScreen) {
                    // Main menu
                    if (music != null) {
                        if (gameMode == 0) {
                            try {
                                music.start();
                            } catch (Exception e) {
                            }
                        } else if (gameMode == 1) {
                            try {
                                music.stop();
                            } catch (Exception e) {
                            }
                        }
                    }

                    this.graphics.setClip(0, 0, 176, 220);
                    this.graphics.drawImage(this.backgroundImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);

                    // Falling background decorations
                    for (int i = 0; i < 20; i++) {
                        // Each flake holds four values: active, x, y and speed. x is random in 0
                        // up to 176 minus the image width, minus one, and speed is 0 to 9 px per
                        // frame. A flake past y 220 is freed and respawns at y -9 on the next
                        // frame.
                        if (this.flakes[i][0] == 0) {
                            this.flakes[i][0] = 1;
                            this.flakes[i][1] = Math.abs(random.nextInt() % (176 - images[116].getWidth()));
                            this.flakes[i][2] = -9;
                            this.flakes[i][3] = Math.abs(random.nextInt() % 10);
                        } else {
                            if (this.flakes[i][2] > 220) {
                                this.flakes[i][0] = 0;
                            } else {
                                this.flakes[i][2] += this.flakes[i][3];
                            }
                            this.graphics.drawImage(images[116], this.flakes[i][1], this.flakes[i][2], Graphics.TOP | Graphics.LEFT);
                        }
                    }

                    // The unselected entries sit at rest. The selected one is drawn by the switch
                    // below with a 0 to 8 px sideways wobble from frameTick % 9. Entry 0 uses
                    // background 1 until a game has started, then background 6.
                    if (dirX != 0) {
                        if (titleFlag) {
                            this.graphics.drawImage(this.backgroundImages[1], menuX, 80 + menuY, Graphics.TOP | Graphics.LEFT);
                        } else {
                            this.graphics.drawImage(this.backgroundImages[6], menuX, 80 + menuY, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    if (dirX != 1) {
                        this.graphics.drawImage(this.backgroundImages[2], menuX, 110 + menuY, Graphics.TOP | Graphics.LEFT);
                    }
                    if (dirX != 2) {
                        this.graphics.drawImage(this.backgroundImages[3], menuX, 140 + menuY, Graphics.TOP | Graphics.LEFT);
                    }
                    if (dirX != 3) {
                        this.graphics.drawImage(this.backgroundImages[4], menuX, 170 + menuY, Graphics.TOP | Graphics.LEFT);
                    }
                    if (dirX != 4) {
                        this.graphics.drawImage(this.backgroundImages[5], menuX, 200 + menuY, Graphics.TOP | Graphics.LEFT);
                    }

                    // The selected entry wobbles and gets the pointer
                    switch (dirX) {
                        case 0:
                            if (titleFlag) {
                                this.graphics.drawImage(this.backgroundImages[1], (int) (frameTick % 9L) + menuX, 80 + menuY, Graphics.TOP | Graphics.LEFT);
                            } else {
                                this.graphics.drawImage(this.backgroundImages[6], (int) (frameTick % 9L) + menuX, 80 + menuY, Graphics.TOP | Graphics.LEFT);
                            }
                            this.graphics.drawImage(handImage, 70 + menuX, 70 + menuY + 7, Graphics.TOP | Graphics.LEFT);
                            break;

                        case 1:
                            this.graphics.drawImage(this.backgroundImages[2], (int) (frameTick % 9L) + menuX, 110 + menuY, Graphics.TOP | Graphics.LEFT);
                            this.graphics.drawImage(handImage, 70 + menuX, 92 + menuY + 18, Graphics.TOP | Graphics.LEFT);
                            break;

                        case 2:
                            this.graphics.drawImage(this.backgroundImages[3], (int) (frameTick % 9L) + menuX, 140 + menuY, Graphics.TOP | Graphics.LEFT);
                            this.graphics.drawImage(handImage, 70 + menuX, 114 + menuY + 23, Graphics.TOP | Graphics.LEFT);
                            break;

                        case 3:
                            this.graphics.drawImage(this.backgroundImages[4], (int) (frameTick % 9L) + menuX, 170 + menuY, Graphics.TOP | Graphics.LEFT);
                            this.graphics.drawImage(handImage, 70 + menuX, 136 + menuY + 33, Graphics.TOP | Graphics.LEFT);
                            break;

                        case 4:
                            this.graphics.drawImage(this.backgroundImages[5], (int) (frameTick % 9L) + menuX, 200 + menuY, Graphics.TOP | Graphics.LEFT);
                            this.graphics.drawImage(handImage, 70 + menuX, 158 + menuY + 39, Graphics.TOP | Graphics.LEFT);
                            break;

                        default:
                            break;
                    }

                    // Ignore input right after the menu appears
                    if (frameTick < 20L) {
                        lastAction = -1;
                    }

                    switch (lastAction) {
                        // UP and DOWN wrap around the five entries, 0 to 4.
                        case Canvas.UP:
                            if (dirX > 0) {
                                dirX--;
                                break;
                            }
                            dirX = 4;
                            break;

                        case Canvas.DOWN:
                            if (dirX < 4) {
                                dirX++;
                                break;
                            }
                            dirX = 0;
                            break;

                        case Canvas.FIRE:
                            switch (dirX) {
                                // Starting play resets frameTick and cycleCount, so the in-game
                                // timers such as the 15-frame stage intro start from 0.
                                case 0:
                                    titleFlag = false;
                                    fireHeld = true;
                                    frameTick = 0L;
                                    cycleCount = 0L;
                                    break;
                                case 1:
                                    helpScreen = true;
                                    break;
                                case 2:
                                    // gameOver selects the five-page text screen handled below.
                                    gameOver = true;
                                    break;
                                case 3:
                                    aboutScreen = true;
                                    break;
                                case 4:
                                    exitRequested = true;
                                    break;
                                default:
                                    break;
                            }
                            break;

                        default:
                            break;
                    }
                } else if (helpScreen) {
                    // Sound on/off selection
                    this.graphics.drawImage(this.backgroundImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);

                    if (subIndex != 0) {
                        this.graphics.drawImage(images[117], menuX, 96 + menuY, Graphics.TOP | Graphics.LEFT);
                    }
                    if (subIndex != 1) {
                        this.graphics.drawImage(images[118], menuX, 146 + menuY, Graphics.TOP | Graphics.LEFT);
                    }
                    switch (subIndex) {
                        case 0:
                            this.graphics.setClip(0, 0, 176, 220);
                            this.graphics.drawImage(images[117], (int) (frameTick % 9L) + menuX, 96 + menuY, Graphics.TOP | Graphics.LEFT);
                            this.graphics.drawImage(handImage, 54 + menuX, 88 + menuY, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 1:
                            this.graphics.setClip(0, 0, 176, 220);
                            this.graphics.drawImage(images[118], (int) (frameTick % 9L) + menuX, 146 + menuY, Graphics.TOP | Graphics.LEFT);
                            this.graphics.drawImage(handImage, 54 + menuX, 138 + menuY, Graphics.TOP | Graphics.LEFT);
                            break;
                        default:
                            break;
                    }

                    // Both entries wrap, and FIRE stores the choice in gameMode, which the main
                    // menu reads to start or stop the music.
                    switch (lastAction) {
                        case Canvas.UP:
                            if (subIndex > 0) {
                                subIndex--;
                                break;
                            }
                            subIndex = 1;
                            break;

                        case Canvas.DOWN:
                            if (subIndex < 1) {
                                subIndex++;
                                break;
                            }
                            subIndex = 0;
                            break;

                        case Canvas.FIRE:
                            if (subIndex == 0) {
                                gameMode = 0;
                                helpScreen = false;
                            } else if (subIndex == 1) {
                                gameMode = 1;
                                helpScreen = false;
                            }
                            break;

                        default:
                            break;
                    }
                } else if (gameOver) {
                    // Instructions, five pages
                    this.graphics.setClip(0, 0, 176, 220);
                    this.graphics.setColor(102, 153, 255);
                    this.graphics.fillRect(0, 0, 176, 220);
                    this.graphics.drawImage(this.backgroundImages[7], 0, 0, Graphics.TOP | Graphics.LEFT);

                    switch (dirY) {
                        case 0:
                            this.graphics.setColor(0, 0, 0);
                            this.graphics.drawString("\u6e38 \u620f \u8bf4 \u660e", 88, 10, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u5728\u5c0f\u72d7\u65cf\u7fa4\u4e2d\u6709\u4e00\u4e2a", 88, 30, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u4f20\u8bf4,\u6709\u4e00\u5ea7\u534e\u4e3d\u57ce", 88, 55, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u5821\u5750\u843d\u5728\u4e00\u5904\u7531\u516b\u4e2a", 88, 80, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u60ac\u6d6e\u7a7a\u95f4\u7ec4\u6210\u7684\u5c9b\u5c7f", 88, 105, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u4e0a\uff0c\u5c9b\u5c7f\u4e0a\u5230\u5904\u90fd\u662f", 88, 130, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u795e\u79d8\u7684\u751f\u7269\uff0c\u90a3\u662f\u5929", 88, 155, Graphics.TOP | Graphics.HCENTER);
                            if (frameTick % 3L == 0L) {
                                this.graphics.setColor(255, 0, 0);
                            } else {
                                this.graphics.setColor(0, 255, 0);
                            }
                            this.graphics.drawString("\u4e0b\u4e00\u9875", 88, 195, Graphics.TOP | Graphics.HCENTER);
                            break;

                        case 1:
                            this.graphics.setColor(0, 0, 0);
                            this.graphics.drawString("\u795e\u4e3a\u52c7\u6562\u8005\u521b\u5efa\u7684\u4e50", 88, 10, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u56ed\uff0c\u53ea\u6709\u6536\u96c6\u5230\u4e86\u6563", 88, 30, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u5e03\u5728\u5c9b\u5c7f\u4e0a\u7684\u4e03\u9897\u5c01", 88, 55, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u5370\u5b9d\u77f3\u624d\u80fd\u6253\u5f00\u5c01\u5370", 88, 80, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u7684\u901a\u9053\uff0c\u8fdb\u5165\u57ce\u5821\uff0c", 88, 105, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u5c0f\u72d7\u7430\u7430\u4e3a\u4e86\u5fc3\u4e2d\u5411", 88, 130, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u5f80\u7684\u57ce\u5821\u5f00\u59cb\u4e86\u5192\u9669", 88, 155, Graphics.TOP | Graphics.HCENTER);
                            if (frameTick % 3L == 0L) {
                                this.graphics.setColor(255, 0, 0);
                            } else {
                                this.graphics.setColor(0, 255, 0);
                            }
                            this.graphics.drawString("\u4e0b\u4e00\u9875", 88, 195, Graphics.TOP | Graphics.HCENTER);
                            break;

                        case 2:
                            this.graphics.setColor(0, 0, 0);
                            this.graphics.drawString("\u7684\u65c5\u9014\u3002\u672c\u6e38\u620f\u6309\u65b9", 88, 10, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u5411\u952e\u79fb\u52a8\u4e3b\u89d2\u4f4d\u7f6e\uff0c", 88, 30, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u5c06\u5730\u56fe\u4e2d\u9690\u85cf\u7684\u5b9d\u77f3", 88, 55, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u8e29\u51fa\u6765\u62fe\u8d77\u540e\u5373\u53ef\u8fc7", 88, 80, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u5173\u3002\u5982\u679c\u4e3b\u89d2\u8d70\u5230\u6ca1", 88, 105, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u6709\u5730\u677f\u7684\u5730\u65b9\uff0c\u5c31\u4f1a", 88, 130, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u6389\u4e0b\u51cf\u5c11\u4e00\u6761\u751f\u547d\uff0c", 88, 155, Graphics.TOP | Graphics.HCENTER);
                            if (frameTick % 3L == 0L) {
                                this.graphics.setColor(255, 0, 0);
                            } else {
                                this.graphics.setColor(0, 255, 0);
                            }
                            this.graphics.drawString("\u4e0b\u4e00\u9875", 88, 195, Graphics.TOP | Graphics.HCENTER);
                            break;

                        case 3:
                            this.graphics.setColor(0, 0, 0);
                            this.graphics.drawString("\u5728\u6e38\u620f\u4e2d\u6709\u591a\u79cd\u9053\u5177", 88, 10, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u4f9b\u73a9\u5bb6\u4f7f\u7528\uff0c\u5404\u6709\u4e0d", 88, 30, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u540c\u7684\u6548\u679c\uff0c\u5728\u6e38\u620f\u4e2d", 88, 55, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u6309\u53f3\u529f\u80fd\u952e\u53ef\u4ee5\uff0c\u8bbe", 88, 80, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u7f6e\u6e38\u620f\u3001\u6682\u505c\u6e38\u620f\u3001", 88, 105, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u56de\u4e3b\u83dc\u5355\u7b49\u7b49......", 88, 130, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u5728\u6700\u540e\u4e00\u5173\u4e2d\uff0c\u5f53\u7430", 88, 155, Graphics.TOP | Graphics.HCENTER);
                            if (frameTick % 3L == 0L) {
                                this.graphics.setColor(255, 0, 0);
                            } else {
                                this.graphics.setColor(0, 255, 0);
                            }
                            this.graphics.drawString("\u4e0b\u4e00\u9875", 88, 195, Graphics.TOP | Graphics.HCENTER);
                            break;

                        case 4:
                            this.graphics.setColor(0, 0, 0);
                            this.graphics.drawString("\u7430\u8e29\u5230\u9ec4\u8272\u7684\u683c\u5b50\u4e0a", 88, 10, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u6309\u4e0b\u624b\u673a\u786e\u5b9a\u952e\u653e\u4e0b", 88, 30, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u5b9d\u77f3\uff0c\u653e\u7f6e\u597d\u4e03\u9897\u5b9d", 88, 55, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u77f3\u540e\u65b9\u80fd\u51fb\u8d25BOSS\uff01", 88, 80, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u7430\u7430\u6210\u4e3a\u57ce\u5821\u7684\u4e3b\u4eba", 88, 105, Graphics.TOP | Graphics.HCENTER);
                            if (frameTick % 3L == 0L) {
                                this.graphics.setColor(255, 0, 0);
                            } else {
                                this.graphics.setColor(0, 255, 0);
                            }
                            this.graphics.drawString("\u6309\u786e\u8ba4\u952e\u8fd4\u56de\u4e3b\u83dc\u5355", 88, 195, Graphics.TOP | Graphics.HCENTER);
                            break;

                        default:
                            break;
                    }

                    // The pages do not wrap. FIRE only acts on the last page, where it returns to
                    // the menu and resets to page 0.
                    switch (lastAction) {
                        case Canvas.UP:
                            if (dirY > 0) {
                                dirY--;
                            }
                            break;
                        case Canvas.DOWN:
                            if (dirY < 4) {
                                dirY++;
                            }
                            break;
                        case Canvas.FIRE:
                            if (dirY == 4) {
                                gameOver = false;
                                dirY = 0;
                            }
                            break;
                        default:
                            break;
                    }
                } else if (aboutScreen) {

                    this.graphics.setClip(0, 0, 176, 220);
                    this.graphics.setColor(102, 153, 255);
                    this.graphics.fillRect(0, 0, 176, 220);
                    this.graphics.drawImage(this.backgroundImages[7], 0, 0, Graphics.TOP | Graphics.LEFT);

                    this.graphics.setColor(0, 0, 0);
                    this.graphics.drawString("\u793a\u4f8b\u6e38\u620f", 88, 10, Graphics.TOP | Graphics.HCENTER);
                    this.graphics.drawString("\u5de5\u4f5c\u5ba4", 88, 35, Graphics.TOP | Graphics.HCENTER);
                    this.graphics.drawString("\u5ba2\u670d\u7535\u8bdd\uff1a", 88, 60, Graphics.TOP | Graphics.HCENTER);
                    this.graphics.drawString("000-00000000", 88, 85, Graphics.TOP | Graphics.HCENTER);
                    this.graphics.drawString("\u5ba2\u670d\u90ae\u7bb1\uff1a", 88, 110, Graphics.TOP | Graphics.HCENTER);
                    this.graphics.drawString("support@game.example", 88, 135, Graphics.TOP | Graphics.HCENTER);
                    this.graphics.drawString("\u7f51\u5740\uff1a", 88, 160, Graphics.TOP | Graphics.HCENTER);
                    this.graphics.drawString("www.game.example", 88, 185, Graphics.TOP | Graphics.HCENTER);

                    if (lastAction == Canvas.FIRE) {
                        aboutScreen = false;
                    }
                }
                // lastAction is consumed after one menu frame, so each key press acts only once.
                lastAction = -1;
            }
        }
    }
}
