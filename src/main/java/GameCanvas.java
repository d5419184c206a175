/*
 * Runs a tile game with staggered rows on a fixed 176 by 220 canvas. A thread started by the
 * constructor calls repaint about every 100 ms and counts frameTick, and paint both advances the
 * game and draws whichever screen the boolean flags select. Loading decodes a masked image table
 * one image per frame. After that, the menu, play, pause, game-over, ranking and credits screens
 * share one Graphics field and the dialogState box size. During play, handleGame moves the player,
 * the map cells and a 29-row entities table that is filled from the stage tables loadStage reads.
 * Key handlers only record lastAction and a few flags, and the scores persist in a single
 * record-store record.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable, CommandListener {

    /*
     * ==================== 资源 ====================
     */
    private InputStream inputStream = null;
    /**
     * Wraps headerBytes during the first loading pass. Because it shares that array, the size
     * values it reads come out unmasked once the header bytes have been XORed in place.
     */
    private ByteArrayInputStream byteInputStream = null;
    private DataInputStream dataInputStream = null;
    /**
     * Image count taken from the header. The first two bytes are read as one value, XORed with 237
     * and cut to the low byte, so the table holds 0 to 255 images. images and imageSizes are both
     * created with this length.
     */
    private int imageCount = 0;
    /**
     * Length in bytes of each packed image, in file order. Loading reads exactly this many bytes
     * from inputStream for image i, so the stream must hold the images back to back in the same
     * order. The menu sets it to null once it shows.
     */
    private int[] imageSizes = null;
    /**
     * Header buffer: two count bytes, then two bytes per image size. At 10000 bytes it has room
     * for 4999 sizes, far above the 255 the count allows, but only 2 + imageCount * 2 bytes are
     * filled from the stream.
     */
    byte[] headerBytes = null;
    /**
     * One scratch buffer reused by every packed image. Each image is read into its start,
     * unmasked, and passed to Image.createImage before the next image overwrites it.
     */
    byte[] imageBytes = null;
    /*
     * ==================== 对像 ====================
     */
    private static final Command OK_COMMAND = new Command("确认", Command.OK, 1);
    /**
     * Used to swap between this canvas and the name form. commandAction switches back to this
     * canvas after a name is confirmed.
     */
    private Display display = null;// 定义显示屏
    /**
     * Needed only at the end of run, where notifyDestroyed ends the application.
     */
    private MIDlet midlet = null;
    /**
     * Every draw helper writes through this field. When the platform double-buffers, paint stores
     * the Graphics it receives here at the start of each call. Otherwise the constructor points it
     * at bufferImage and paint leaves it alone.
     */
    private Graphics graphics = null;// 缓冲图的绘图单元
    /**
     * Opened by the constructor and again by run under the same store name. Each of them closes it
     * after use.
     */
    private RecordStore recordStore = null;// 本地数据库
    /**
     * The form shown for name entry, current or last. commandAction reads item 0 as a TextField,
     * so the text field must stay the first item appended to every name form.
     */
    private Form nameForm = null;// 姓名FORM
    private String playerName = null;// 玩家姓名
    /**
     * names, rankLevels, rankMinutes and rankSeconds are parallel arrays of eight rows, with row 0
     * the best result. commandAction shifts all four together, and run writes them back in the
     * order the constructor reads them.
     */
    private String[] names;// 排行榜 玩家姓名
    private int[] rankLevels;// 排行榜 关数
    private int[] rankMinutes;// 排行榜
    private int[] rankSeconds;// 排行榜
    /**
     * Decoded images in the order of the packed table. Loading ends only when loadProgress reaches
     * 194, which is 185 packed images plus the 9 menu images. Play reads fixed indexes up to 184.
     */
    private Image[] images;
    /**
     * Nine images read from /menu0.png to /menu8.png after the packed table. Index 0 is the menu
     * background, 1 to 6 are drawn as the menu entries, and 7 and 8 are the backgrounds used in
     * play, instructions, about and credits.
     */
    private Image[] menuImages;
    private Image bufferImage = null;// 缓冲图
    /**
     * logoImage shows for frames 0 to 39 and logoImage1 for frames 40 to 79. logoImage2 sits
     * behind the loading bar. The menu drops all three on its first frame.
     */
    private Image logoImage = null;// 从logo.png读取的图像
    private Image logoImage1 = null;// 从logo1.png读取的图像
    private Image logoImage2 = null;
    /**
     * Pointer image, loaded from /hand.png on the first menu frame. It is reused by the main menu,
     * the sound screen, the in-game sound panel, the pause menu and the continue panel.
     */
    private Image handImage = null;// 菜单选择光标

    /**
     * Selected main-menu entry, 0 to 4. UP and DOWN wrap around. The selected entry is left out of
     * the plain list and drawn once more with a wobble and the pointer.
     */
    private byte menuIndex = 0;
    /**
     * Instructions page, 0 to 4. UP and DOWN stop at the ends instead of wrapping. FIRE on page 4
     * leaves the screen and resets the page to 0.
     */
    private byte helpPage = 0;
    /**
     * Sound screen entry in the menu: 0 for the upper option and 1 for the lower. FIRE copies it
     * into soundSetting and returns to the main menu.
     */
    private byte soundIndex = 0;
    /**
     * Pause menu row, 0 to 3. handleGame moves it with wrap on UP and DOWN and acts on it with
     * FIRE. It is not reset when the menu closes, so the pointer reopens on the last row used.
     */
    private byte pauseRow = 0;

    /**
     * Game action of the last key, or -1 once it is used. Menu screens clear it at the end of
     * every frame. In play it stays until the key is released or a menu action consumes it, so a
     * held direction key acts on every frame.
     */
    private int lastAction = 0;
    /**
     * The first int of the saved record: 0 plays the music, 1 keeps it stopped. The sound
     * panel's cursor follows it, on the upper row for 0 and the lower row for any other value.
     */
    private int soundSetting = 0;// 存于记录首位，决定菜单光标位置

    /**
     * Frame counter, raised by run while neither paused nor hidden. It drives every animation
     * phase, the splash timing, the stage opening box and the menu input delay. It is reset when
     * loading ends, when a game starts or restarts, when each stage begins and when the credits
     * start.
     */
    private long frameTick = 0L;
    /**
     * Counted by run along with frameTick during play, and reset with it at game start, restart
     * and each new stage.
     */
    private long cycleCount = 0L;
    /**
     * Time of the last playSeconds step. A new second is counted only once more than 1000 ms have
     * passed, and at most once per frame.
     */
    private long clockTick = 0L;
    /**
     * crumbleTick, hurtTick, recoverTick, whirlwindTick and speedUpTick hold the time of the last
     * step of their counters. handleGame adds a step only when more than the interval has passed,
     * and at most one step per call.
     */
    private long crumbleTick = 0L;
    private long hurtTick = 0L;
    private long recoverTick = 0L;
    private long whirlwindTick = 0L;
    private long speedUpTick = 0L;
    /**
     * Time of the last respawn step, one field for all hazard slots. It is reset to 0 at each new
     * stage, but not on a restart from the continue panel.
     */
    private long respawnTick = 0L;

    private boolean doubleBuffered = true;// 设备不支持双缓冲时置为false
    /**
     * True from start until the loading screen has counted 194 images. While it is set, paint
     * outside play shows the splashes and the loading bar, and keyReleased leaves lastAction
     * alone.
     */
    private boolean loading = true;
    /**
     * Set after the first loading pass has read the header and built the tables, so later passes
     * decode images instead of reading the header again.
     */
    private boolean imageTableRead = false;
    /**
     * Tested by the run loop before each frame. Once it is set, the loop ends, the scores are
     * saved and the MIDlet is destroyed. Pause row 3, menu entry 4, requestExit and a key press
     * after the final scores all set it.
     */
    private boolean exitRequested = false;
    /**
     * Selects the play branch of paint and lets run update the entity tick flags. Menu entry 0
     * sets it; pause row 2 clears it, returning to the menu with the game state kept.
     */
    private boolean inGame = false;
    /**
     * Shared by the main menu's sound screen and the in-game sound panel drawn over the pause
     * menu. In play, FIRE on pause row 1 toggles it.
     */
    private boolean soundScreen = false;
    /**
     * While set, paint shows the five-page instructions screen instead of the main menu.
     */
    private boolean instructionsScreen = false;
    /**
     * Set by the -7 soft key during play and by hideNotify. It stops frameTick in run and stops
     * the entity animation and the play clock in handleGame. While it is set, paint draws the
     * pause menu.
     */
    private boolean paused = false;
    /**
     * Set when the last life is lost. paint then grows the game-over box, FIRE sets
     * gameOverBoxClosing, and once the box has shrunk the continue panel takes over.
     */
    private boolean gameOverBox = false;
    /**
     * Choice on the continue panel: LEFT sets it and RIGHT clears it. FIRE with true restarts from
     * stage 1; FIRE with false opens the name form.
     */
    private boolean continueChosen = true;
    /**
     * Set when a name form is shown. After that, each paint of the play branch ends by drawing the
     * ranking, and FIRE no longer acts on the continue choice.
     */
    private boolean rankingShown = false;
    /**
     * Set by commandAction after any confirmed name. The next key press then requests exit when no
     * lives are left, or starts the credits otherwise.
     */
    private boolean scoresChanged = false; // 排行榜已改变
    /**
     * Overrides the play branch of paint with the credits screen. keyPressed starts it, and a key
     * pressed once frameTick passes 500 ends the game.
     */
    private boolean creditsShown = false;
    /**
     * True while the continue panel is shown. It blocks the player's turns, the play clock and the
     * fall animation.
     */
    private boolean continueChoice = false;
    /**
     * Set by FIRE while the game-over box is open. The box then shrinks, and at size 0 it hands
     * over to the continue panel and clears this flag.
     */
    private boolean gameOverBoxClosing = false;
    /**
     * While set, the pause panel shrinks instead of growing. It clears itself when dialogState
     * reaches 0.
     */
    private boolean pauseMenuClosing = false;

    /**
     * Created from /bg.mid with endless looping. Every start, stop and close is wrapped in a try,
     * so an absent player only means no sound.
     */
    private Player music = null;// 背景音乐
    /**
     * Bar image from /loadbar.png, drawn under the black arc that shows progress.
     */
    private Image loadBarImage = null;
    /**
     * Images decoded so far, packed and menu images together. Loading ends at 194.
     */
    private int loadProgress = 0;

    /**
     * Set when a hop finishes. The type-6 record starts its 98 to 102 chain from it and clears it
     * when the chain ends, so the effect plays once per hop.
     */
    private boolean landed = false;
    /**
     * When true, the result is ranked at stage, not stage - 1, and any command
     * confirms the name.
     */
    private boolean gameCleared = false;// 为true时按当前关数记录排名，任意命令都确认姓名
    /**
     * While set, paint shows the about screen instead of the main menu, until FIRE is pressed.
     */
    private boolean aboutScreen = false;
    private boolean Boss2IsShow = false;

    /**
     * Lives left. It starts at 6, a restart sets 5, and pickups of image 55 add one. Hazard hits
     * take one, and so do type-4 cells and falls outside stage 1. The HUD draws one icon per life
     * up to 3.
     */
    private byte lives = 6;
    /**
     * Created by resetGame during loading. It picks wander directions, effect x positions and menu
     * flake positions, so resetGame must run before the first menu frame.
     */
    private Random random;
    private int stage = 1; // 当前关数
    /**
     * False while the stage opening box plays. When the box has closed, paint sets it together
     * with playing.
     */
    private boolean openingDone = false;
    /**
     * True while the canvas is hidden or the music is paused through pauseMusic. run stops
     * counting frames while it is set.
     */
    private boolean hidden = false;
    /**
     * Map width and height in cells. Every scan of cellMap, enemyMap and propMap uses them, so
     * they must match the tables loaded for the stage.
     */
    private byte mapCols = 0;
    private byte mapRows = 0;
    /**
     * The opening, pause and game-over boxes each step this one value, so two boxes open at the
     * same time share the same size.
     */
    private byte dialogState = 0;// 对话框尺寸 1-4

    /**
     * Screen x of map column 0 on even rows; column c is drawn c * tileStepX px to its left. Each
     * diagonal step of the player scrolls it by tileStepX / 2, kept between minBaseX and maxBaseX.
     */
    private int baseX = 0;
    /**
     * Origin of the odd rows. Every change to baseX is applied to it too, which keeps the pair a
     * fixed distance apart.
     */
    private int oddRowBaseX = 0;
    /**
     * Scroll limits for baseX. At a limit, a step still moves the player but no longer moves the
     * view.
     */
    private int maxBaseX = 0;
    private int minBaseX = 0;
    /**
     * Player row on the map. It is -100 while a fall is being animated.
     */
    private int playerRow = 0;
    /**
     * Player column in doubled units: the map column is playerCol / 2, and each diagonal step
     * changes it by one. A player on row 3 at map column 4 has playerCol 9.
     */
    private int playerCol = 0;
    /**
     * Bounds for the row + 1 and col + 1 moves. Such a move is taken only while playerRow <
     * rowLimit or playerCol < colLimit. Moves toward lower values stop at -1, so the player can
     * reach row or column -1.
     */
    private int rowLimit = 0;
    private int colLimit = 0;
    /**
     * Direction of the current or last hop: 0 for UP (row - 1, col + 1), 1 for DOWN (row + 1, col
     * - 1), 2 for RIGHT (row - 1, col - 1) and 3 for LEFT (row + 1, col + 1).
     */
    private byte facing = 0;
    /**
     * Steps counted toward turning a type-5 cell into 6. All type-5 cells share this one count.
     */
    private int crumbleSteps = 0;
    /**
     * True once the stage opening box has closed. It enables spawning, turns and the play clock,
     * and is cleared at each new stage and on restart.
     */
    private boolean playing = false;
    /**
     * Highest valid row and doubled column, used by the off-map check and by the wandering of
     * hazards.
     */
    private int lastCol = 0;
    private int lastRow = 0;
    /**
     * One direction, 0 to 3, shared by every wandering record. It also selects the body images for
     * modes 90 and 99.
     */
    private int wanderDirection = 0;
    /**
     * Set by a hazard hit or at the end of a fall. handleGame counts it into recovering. While it
     * is set, map cells do not react and the player sprite is hidden.
     */
    private boolean hurt = false;
    /**
     * Phase after hurt in which hazards, holes and slides are ignored and the sprite blinks.
     */
    private boolean recovering = false;
    /**
     * Set by pickups 52, 56 and 57. Hazards touched while it is set cost no life and, outside
     * stage 9, go to state -1. While its effect is active, the player sprite gives way to the
     * whirlwind effect.
     */
    private boolean whirlwind = false;
    /**
     * Set by pickups 53 and 54. It blocks type-2 slides and adds an overlay to the player sprite;
     * a hazard hit clears it.
     */
    private boolean speedUp = false;
    /**
     * Counts of 25 ms steps for hurt, recovering, whirlwind and speedUp. Each count goes back to 0
     * when its state ends.
     */
    private int hurtCount = 0;
    private int recoverCount = 0;
    private int whirlwindCount = 0;
    private int speedUpCount = 0;
    /**
     * Ties on level and playMinutes are broken by this value. A larger value ranks lower.
     */
    private int playSeconds = 0;// 排行榜次要比较值
    /**
     * Within one level a lower playMinutes ranks higher.
     */
    private int playMinutes = 0;// 排行榜主要比较值
    /**
     * True when the player stands still. A turn while idle resets the player record so the hop
     * starts on the next frame, and the end of a hop sets idle again.
     */
    private boolean idle = true;
    /**
     * Set when the player is on a hole, off the map, or has sunk through a tile. paint then
     * animates the fall and resets the player.
     */
    private boolean falling = false;
    /**
     * Screen position of the falling sprite. It is fixed when the fall starts, and paint then
     * moves it down 8 px a frame.
     */
    private int fallY = 0;
    private int fallX = 0;
    /**
     * Keeps the fall start position from being recomputed while the fall is shown. paint clears it
     * when the fall ends.
     */
    private boolean fallStarted = false;
    /**
     * Limits type-2 cells to one slide; the next direction key clears it.
     */
    private boolean slid = false;
    /**
     * Chooses menu image 1 or 6 for the first menu entry. It is cleared when a game is started.
     */
    private boolean neverPlayed = true;

    /**
     * Horizontal distance between columns of one row, 40 px. Half of it is both the scroll step
     * and the offset of odd rows.
     */
    private byte tileStepX = 40;
    /**
     * Vertical distance between rows, 11 px.
     */
    private byte tileStepY = 11;

    /**
     * Separate from random. It is used only to pick the cell seeded by type-1 cells.
     */
    private Random rng = new Random(); // 产生随机数

    /**
     * Cell picked at random when a type-1 cell is stepped on. If that cell is solid, propMap there
     * gets seedRow as a pickup code.
     */
    private int seedRow;
    private int seedCol;
    /**
     * gemRow and gemCol are the propMap cell set to code 5 when the player steps on the type-3
     * cell at gemSwitchRow, gemSwitchCol outside stage 1. Code 5 spawns image 127, and picking
     * that up starts the flight to the next stage.
     */
    private int gemRow = 0;
    private int gemCol = 0;
    private int gemSwitchRow = 0;
    private int gemSwitchCol = 0;
    /**
     * Cell of the effect tile the player last stood on, in the same units as playerRow and
     * playerCol. The tile effect sprites are drawn there.
     */
    private int effectRow;
    /**
     * Screen y of the glow under the flying player, counted down together with flightY.
     */
    private int flightEffectY;
    private int effectCol;
    /**
     * Screen y of the player sprite while flying. The flight ends and the stage advances when it
     * reaches 0.
     */
    private int flightY;
    /**
     * Set by the 127 pickup, or by the -6 key on stage 1. It blocks player input and runs the
     * flight that ends the stage.
     */
    private boolean flying = false;
    /**
     * True while the player stands on a tile of type 4, 7, 8, 9, 10 or 11. paint then draws that
     * tile's effect and hides the idle sprite.
     */
    private boolean onEffectTile = false;
    /**
     * Ten flags, 0 for active and -1 for idle. Slots 0 to 5 follow tile types 4, 7, 8, 9, 10 and
     * 11, and slot 8 follows the whirlwind effect. Flying resets all ten.
     */
    private int[] effectStates = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * Key presses made while sinking on tiles 8 to 11. Each press raises the sinking sprite 1 px
     * and counts toward leaving the tile.
     */
    private int sinkPresses = 0;
    /**
     * Number of hazards brought back into play on stage 9.
     */
    private int enemiesOut = 0;
    /**
     * Type-12 cells cleared on stage 9; at 7 the ending starts. commandAction resets it to 0,
     * which stops the ending block from building another form.
     */
    private int gemsPlaced = 0;

    /**
     * Floor table, one byte per cell, row by row. A value of 0 or less is a hole. Positive values
     * are floor, and types 1 to 12 react to the player as handleGame describes.
     */
    byte[][] cellMap;

    /**
     * Spawn table for type-1 records. Codes 1, 2, 3, 4 and 7 each spawn one hazard and are then
     * zeroed.
     */
    byte[][] enemyMap;

    /**
     * Spawn table for type-2 pickups. Codes 1 to 5 spawn one pickup and are then zeroed;
     * handleGame also writes new codes here during play.
     */
    byte[][] propMap;

    /**
     * Extra x shift added to the idle player sprite.
     */
    int idleOffsetX = 0;

    /**
     * Extra y shift added to most map sprite positions.
     */
    int mapOffsetY = 3;

    /**
     * Extra shift applied to the mode-7 sprite.
     */
    int shadowOffsetX = 0;

    int shadowOffsetY = 0;

    /**
     * Left edge and vertical offset of the main-menu and sound-screen entries.
     */
    int menuX = 52;

    int menuY = -10;

    int bounceOffset = 0;// 菜单光标的Y偏移
    /**
     * y shift applied to the four pause-menu rows.
     */
    int pauseMenuOffsetY = 8;
    /**
     * Screen y of map row 0; row r is drawn at baseY + r * tileStepY.
     */
    int baseY = 35;
    /**
     * Frames of the stage 9 ending. After 300 the name form appears.
     */
    int endingFrames = 0;
    /**
     * Frames of the current tile effect. It is reset when the player leaves the tile or when the
     * effect cycle ends.
     */
    int effectFrames = 0;

    /**
     * Cleared while the type-7 effect runs for 50 frames, and set again afterwards or when the
     * player leaves the tile. While it is false, handleGame skips the whole key switch, pause-menu
     * keys included.
     */
    private boolean canMove = true;
    /**
     * Stage 1 hint number, 0 to 8, or -1 for none. Tiles and pickups set it and reset hintFrames.
     */
    private int hintIndex = -1;
    /**
     * Set on the first frame on a type-4 cell, so the life is taken once per visit.
     */
    private boolean lavaTouched = false;
    /**
     * Set by FIRE on stage 9 and cleared by any key release. A type-12 cell clears only while it
     * is set.
     */
    private boolean placingGem = false;
    /**
     * Line spacing used by the hint and ending texts.
     */
    private int lineHeight = 22;
    /**
     * x base of the pointer in the sound and pause panels; the pointer sits at pointerBaseX + 40.
     */
    private int pointerBaseX = 80;
    /**
     * y shift of the two options in the in-game sound panel.
     */
    private int optionOffsetY = 20;

    /**
     * y shift used by mode-90 records in place of mapOffsetY.
     */
    int mode90OffsetY = 3;

    private int bannerX = -160;// 转场坐标x

    /**
     * bannerGoingRight and fadeIn flip whenever bannerX or fadeY reaches an end of its range in
     * drawCreditsScreen.
     */
    private boolean bannerGoingRight = true;
    /**
     * Image base for the credits banner: 2 while going right, 12 while going left.
     */
    private int bannerFrame = 0;
    private int fadeY = -100;
    private boolean fadeIn = true;

    /**
     * buttonY1 to buttonY4 start at 314, 332, 350 and 368. drawCreditsScreen moves each by 5
     * between 60 and its start value.
     */
    private int buttonY1 = 314;// 选项1选择框坐标Y

    private boolean buttonDown1 = false;// 选项1选择框 按下

    private int buttonY2 = 332;// 选项2选择框坐标Y

    private boolean buttonDown2 = false;// 选项2选择框 按下

    private int buttonY3 = 350;// 选项3选择框坐标Y

    private boolean buttonDown3 = false;// 选项3选择框 按下

    private int buttonY4 = 368;// 选项4选择框坐标Y

    private boolean buttonDown4 = false;// 选项4选择框 按下

    /**
     * Frames a stage 1 hint has been shown; at 200 the hint closes.
     */
    private int hintFrames = 0;

    /**
     * Sprite table of 29 rows by 14 ints, created in the first loading pass. Columns: 0 group; 1
     * state (0 free or restart, 1 active, 2 gone, -1 waiting); 2 tick period for run; 3 tick flag;
     * 4 animation tick; 6 mode; 8 and 9 screen x and y; 10 image or -1; 11 map row; 12 doubled
     * column; 13 respawn count.
     */
    private int[][] entities;

    /**
     * Row index and sort key for each sprite. It is rebuilt and sorted by key each play frame, so
     * a sprite with a lower bottom edge draws over those above it.
     */
    private int[][] drawOrder;

    /**
     * Pairs of current image and next image; a next of -1 ends the chain. Modes 4 and 10 look up
     * the current image every second frame, so 98 plays 99, 100, 101, 102 and then stops.
     */
    private int[][] animFrames =
            {
                    {110, 111}, {111, 112}, {112, 113}, {113, 114}, {114, 115}, {115, -1},
                    {1, 0}, {0, 1},
                    {35, 34}, {34, 35},
                    {122, 60}, {60, 122},
                    {23, 22}, {22, 23},
                    {98, 99}, {99, 100}, {100, 101}, {101, 102}, {102, -1},
            };

    /**
     * Columns: 0 active flag, 1 x, 2 y, 3 fall speed in px per frame.
     */
    int[][] flakes; // 20组，每组4个值

    /*
     * ==================== 构造 ====================
     */
    public GameCanvas(MIDlet midlet, Display display) {
        // drawOrder starts as the identity order with zero keys. paint overwrites both columns
        // each frame before sorting.
        drawOrder = new int[29][2];
        for (int i = 0; i < 29; i++) {
            drawOrder[i][0] = i;
            drawOrder[i][1] = 0;
        }

        // All flakes start inactive, so the first menu frame seeds every one of them.
        flakes = new int[20][4];
        for (int i = 0; i < 20; i++) {
            flakes[i][0] = 0;
            flakes[i][1] = 0;
            flakes[i][2] = 0;
            flakes[i][3] = 0;
        }

        this.midlet = midlet;
        this.display = display;
        setCommandListener(this);
        // Full screen lets all drawing use the whole 176 by 220 area the code assumes.
        setFullScreenMode(true);
        // Any failure while opening, reading or creating the record is swallowed. If it happens
        // before the four rank arrays exist they stay null; a later failure leaves them partly
        // filled.
        try {

            // The store is created if absent. It holds one record: soundSetting, then 8 rows of name
            // (UTF), level, rankMinutes and rankSeconds.
            recordStore = RecordStore.openRecordStore("PuppyRabbit", true);//建立RecordStore

            // Unsorted enumeration; only its first record is used.
            RecordEnumeration records = recordStore.enumerateRecords(null, null, false);//枚举记录
            ByteArrayInputStream bais;
            DataInputStream dis;
            // The record is read whole: four-character names of three-byte characters make it
            // longer than 200 bytes.
            byte[] data;
            int recordId;
            // Created before either branch, so both the read path and the default path can fill
            // them.
            names = new String[8];
            rankLevels = new int[8];
            rankMinutes = new int[8];
            rankSeconds = new int[8];
            if (recordStore.getNumRecords() > 0)//判断记录是否为0，不为0则读取
            {
                // Only the first enumerated record is read, and it must use the same layout run
                // writes.
                if (records.hasNextElement()) {
                    recordId = records.nextRecordId();

                    data = recordStore.getRecord(recordId);
                    bais = new ByteArrayInputStream(data);
                    dis = new DataInputStream(bais);

                    // The sound choice comes first in the record.
                    soundSetting = dis.readInt();

                    for (int i = 0; i < 8; i++) {
                        // readUTF matches the writeUTF used when saving: a two-byte length, then
                        // modified UTF-8 bytes.
                        names[i] = dis.readUTF();

                        rankLevels[i] = dis.readInt();

                        rankMinutes[i] = dis.readInt();
                        rankSeconds[i] = dis.readInt();
                    }

                    // The store is closed after reading, and run reopens it to save.
                    bais.close();
                    dis.close();
                    recordStore.closeRecordStore();
                }

            } else//如果记录为0条则生成八条默认记录
            {
                // No record exists yet, so eight default rows are written and the same values are
                // kept in the arrays.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                dos.writeInt(soundSetting);
                for (int i = 0; i < 8; i++)    //8条默认记录写入RecordStore
                {
                    dos.writeUTF("name" + (i + 1));
                    names[i] = "name" + (i + 1);
                    // Every default row is level 1 at 59:59. A level 1 result faster than that
                    // ranks ahead of all eight. A game over on stage 1 ranks as level 0, falls
                    // below all of them, and is not stored.
                    dos.writeInt(1);
                    rankLevels[i] = 1;
                    dos.writeInt(59);
                    rankMinutes[i] = 59;
                    dos.writeInt(59);
                    rankSeconds[i] = 59;
                }
                // Size check with the defaults: "name1" is 2 + 5 bytes, plus 12 bytes of ints, so
                // 19 per row. 4 + 8 * 19 = 156 bytes.
                byte[] record = baos.toByteArray();
                baos.close();
                dos.close();
                // addRecord stores the defaults as the first record; run later overwrites that
                // record in place.
                recordStore.addRecord(record, 0, record.length);
                recordStore.closeRecordStore();
            }

        } catch (Exception e) {
        }

        try {

            // Each splash image loads once. A failure is printed and leaves that image null.
            if (logoImage == null)
                logoImage = Image.createImage("/logo.png");

            if (logoImage1 == null)
                logoImage1 = Image.createImage("/logo1.png");
        } catch (Exception e) {
            System.out.println("logo装载" + e.getMessage());
        }
        // graphics is created here only when the platform does not double-buffer.
        if (!isDoubleBuffered()) // 双缓冲
        {

            doubleBuffered = false;
            // The off-screen image is filled black once, before the first frame.
            graphics = (bufferImage = Image.createImage(176, 220)).getGraphics();
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, 176, 220);

        }
        try {
            // The player is created once, here. An absent resource or an unsupported format makes
            // createPlayer throw, and music stays null.
            if (music == null) {
                music = Manager
                        .createPlayer(getClass().getResourceAsStream(
                                "/bg.mid"), "audio/midi"); // 加载背景音乐
                music.setLoopCount(-1);// 设置无限循环次数
            }

        } catch (Exception e) {

        }
        (new Thread(this)).start();
    }

    /**
     * Handles the name form's command. A confirmation (OK, or any command once gameCleared is set)
     * inserts the name into the ranking and returns the display to this canvas. Any other command
     * is ignored.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == OK_COMMAND || gameCleared) // 确认输入的玩家姓名
        {

            // Clearing gemsPlaced stops the stage 9 ending from building another name form once
            // the canvas shows again.
            gemsPlaced = 0;
            displayable = null;
            // The first item of nameForm is the text field; its text may be empty, and an empty
            // name is stored as it is.
            playerName = ((TextField) nameForm.get(0)).getString();

            // 统计排在本次成绩之前的记录数
            int rank = 0;
            // rank counts the rows that stay ahead of the new result. The table is kept sorted by
            // level (high first), then playMinutes (low first), then playSeconds (low first). The scan stops
            // at the first row the new result beats or ties. Example: the rows are level 3, level
            // 2 with 30 minutes, and level 2 with 50 minutes, and the new result is level 2 with 40
            // minutes. Then rank is 2, and the new entry goes into slot 2.
            for (int i = 0; i < 8; i++) {
                // A cleared game ranks at its own stage. A game that ended earlier ranks at the
                // last stage completed, stage - 1.
                if (gameCleared) {
                    if (stage < rankLevels[i])
                        rank++;
                    else if (stage == rankLevels[i]) {
                        if (playMinutes > rankMinutes[i])
                            rank++;
                        else if (playMinutes == rankMinutes[i]) {
                            if (playSeconds > rankSeconds[i])
                                rank++;
                            else
                                break;
                        } else if (playMinutes < rankMinutes[i])
                            break;
                    } else if (stage > rankLevels[i])
                        break;
                } else {
                    // Example: a game over on stage 4 ranks as level 3.
                    if ((stage - 1) < rankLevels[i])
                        rank++;
                    else if ((stage - 1) == rankLevels[i]) {
                        if (playMinutes > rankMinutes[i])
                            rank++;
                        else if (playMinutes == rankMinutes[i]) {
                            if (playSeconds > rankSeconds[i])
                                rank++;
                            else
                                break;
                        } else if (playMinutes < rankMinutes[i])
                            break;
                    } else if ((stage - 1) > rankLevels[i])
                        break;
                }
            }
            // Rows rank to 6 move down one and row 7, the worst, is dropped. With rank 8 the loop
            // body never runs.
            for (int row = 7; row > rank; row--) {
                names[row] = names[row - 1];
                rankLevels[row] = rankLevels[row - 1];
                rankMinutes[row] = rankMinutes[row - 1];
                rankSeconds[row] = rankSeconds[row - 1];
            }
            // rank 8 means all eight rows stay ahead, so the result is discarded.
            if (rank < 8) {
                names[rank] = playerName;

                if (gameCleared)
                    rankLevels[rank] = stage;
                else
                    rankLevels[rank] = stage - 1;

                rankMinutes[rank] = playMinutes;
                rankSeconds[rank] = playSeconds;
            }
            // Set even when the result did not make the table, so the next key still leads on to
            // credits or exit.
            scoresChanged = true;
            // Returning to the canvas makes the next paint draw the ranking, because rankingShown
            // stays set.
            display.setCurrent(GameCanvas.this);
        }
    }

    // 按 dialogState 绘制不同尺寸的对话框，尺寸4时叠加关卡图片
    private void drawOpeningBox() {
        // Sizes 1 to 4 are boxes of growing size around the screen centre. They are built from
        // corner images 69, 71, 74 and 76, edge images 70, 72, 73 and 75, and a white fill from
        // size 2 up. Size 0 draws nothing.
        if (dialogState == 1) {
            graphics.drawImage(images[69], 62, 94, 0);
            graphics.drawImage(images[70], 78, 94, 0);
            graphics.drawImage(images[70], 90, 94, 0);
            graphics.drawImage(images[71], 98, 94, 0);
            graphics.drawImage(images[74], 62, 110, 0);
            graphics.drawImage(images[75], 74, 110, 0);
            graphics.drawImage(images[75], 90, 110, 0);
            graphics.drawImage(images[76], 98, 110, 0);
        } else if (dialogState == 2) {
            graphics.drawImage(images[69], 49, 86, 0);
            graphics.drawImage(images[70], 65, 86, 0);
            graphics.drawImage(images[70], 81, 86, 0);
            graphics.drawImage(images[70], 97, 86, 0);
            graphics.drawImage(images[71], 110, 86, 0);
            graphics.drawImage(images[72], 49, 102, 0);
            graphics.setColor(255, 255, 255);
            graphics.fillRect(65, 102, 48, 16);
            graphics.drawImage(images[73], 110, 102, 0);
            graphics.drawImage(images[74], 49, 118, 0);
            graphics.drawImage(images[75], 65, 118, 0);
            graphics.drawImage(images[75], 81, 118, 0);
            graphics.drawImage(images[75], 97, 118, 0);
            graphics.drawImage(images[76], 110, 118, 0);
        } else if (dialogState == 3) {
            graphics.drawImage(images[69], 37, 78, 0);
            graphics.drawImage(images[70], 53, 78, 0);
            graphics.drawImage(images[70], 69, 78, 0);
            graphics.drawImage(images[70], 85, 78, 0);
            graphics.drawImage(images[70], 101, 78, 0);
            graphics.drawImage(images[70], 111, 78, 0);
            graphics.drawImage(images[71], 123, 78, 0);
            graphics.drawImage(images[72], 37, 94, 0);
            graphics.drawImage(images[72], 37, 110, 0);
            graphics.setColor(255, 255, 255);
            graphics.fillRect(53, 94, 74, 32);
            graphics.drawImage(images[73], 123, 94, 0);
            graphics.drawImage(images[73], 123, 110, 0);
            graphics.drawImage(images[74], 37, 126, 0);
            graphics.drawImage(images[75], 53, 126, 0);
            graphics.drawImage(images[75], 69, 126, 0);
            graphics.drawImage(images[75], 85, 126, 0);
            graphics.drawImage(images[75], 101, 126, 0);
            graphics.drawImage(images[75], 111, 126, 0);
            graphics.drawImage(images[76], 123, 126, 0);
        } else if (dialogState == 4) {
            // Size 4 places corners at x 24 and 136 and y 70 and 134, with a 96 by 48 white
            // middle.
            graphics.drawImage(images[69], 24, 70, 0);
            graphics.drawImage(images[70], 40, 70, 0);
            graphics.drawImage(images[70], 56, 70, 0);
            graphics.drawImage(images[70], 72, 70, 0);
            graphics.drawImage(images[70], 88, 70, 0);
            graphics.drawImage(images[70], 104, 70, 0);
            graphics.drawImage(images[70], 120, 70, 0);
            graphics.drawImage(images[71], 136, 70, 0);
            graphics.drawImage(images[72], 24, 86, 0);
            graphics.drawImage(images[72], 24, 102, 0);
            graphics.drawImage(images[72], 24, 118, 0);
            graphics.setColor(255, 255, 255);
            graphics.fillRect(40, 86, 96, 48);
            graphics.drawImage(images[73], 136, 86, 0);
            graphics.drawImage(images[73], 136, 102, 0);
            graphics.drawImage(images[73], 136, 118, 0);
            graphics.drawImage(images[74], 24, 134, 0);
            graphics.drawImage(images[75], 40, 134, 0);
            graphics.drawImage(images[75], 56, 134, 0);
            graphics.drawImage(images[75], 72, 134, 0);
            graphics.drawImage(images[75], 88, 134, 0);
            graphics.drawImage(images[75], 104, 134, 0);
            graphics.drawImage(images[75], 120, 134, 0);
            graphics.drawImage(images[76], 136, 134, 0);
        }
        if (dialogState == 4) {
            if (stage == 1) {
                // Stage 1 centres image 115 across, 3 px right of centre, and uses image 120's
                // height for the vertical centre.
                graphics.drawImage(images[115], (176 - images[115].getWidth()) / 2 + 3, (220 - images[120].getHeight()) / 2, 0);
            }
            // For stage 2 to 9, the picture at 87 + stage is drawn over 120, which
            // means indexes 89 to 96. Outside 1 to 9 only the empty box shows.
            if (stage >= 2 && stage <= 9) {
                graphics.drawImage(images[120], (176 - images[120].getWidth()) / 2, (220 - images[120].getHeight()) / 2, 0);
                graphics.drawImage(images[87 + stage], (176 - images[87 + stage].getWidth()) / 2, (220 - images[87 + stage].getHeight()) / 2, 0);
            }
        }
    }

    // 绘制两项选择菜单及光标
    private void drawSoundPanel() {
        // The panel is always the size-2 box, whatever dialogState holds. In play it is drawn over
        // the pause menu.
        graphics.drawImage(images[69], 49, 86, 0);
        graphics.drawImage(images[70], 65, 86, 0);
        graphics.drawImage(images[70], 81, 86, 0);
        graphics.drawImage(images[70], 97, 86, 0);
        graphics.drawImage(images[71], 110, 86, 0);
        graphics.drawImage(images[72], 49, 102, 0);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(65, 102, 48, 16);
        graphics.drawImage(images[73], 110, 102, 0);
        graphics.drawImage(images[74], 49, 118, 0);
        graphics.drawImage(images[75], 65, 118, 0);
        graphics.drawImage(images[75], 81, 118, 0);
        graphics.drawImage(images[75], 97, 118, 0);
        graphics.drawImage(images[76], 110, 118, 0);
        // 绘制两个选项
        graphics.drawImage(images[117], 65, optionOffsetY + 48 + 20, 0);
        // With optionOffsetY at 20, the two options sit at y 88 and y 110.
        graphics.drawImage(images[118], 65, optionOffsetY + 70 + 20, 0);
        // The cursor y of 85 or 108 lines up with the two options. bounceOffset shifts it while it
        // moves.
        if (soundSetting == 0) {
            graphics.drawImage(handImage, pointerBaseX + 40, 85 + bounceOffset, 0);
        } else {
            graphics.drawImage(handImage, pointerBaseX + 40, 108 + bounceOffset, 0);
        }
    }

// 按 dialogState 的尺寸用图块拼出对话框边框，再绘制选项和选择指针
private void drawPauseMenu() {
// Box sizes match drawOpeningBox. The four menu rows show only at size 4, but the pointer is drawn
// at every size, so it appears while the box is still growing.
if(dialogState==1){
    graphics.drawImage(images[69], 62, 94,0);
graphics.drawImage(images[70], 78, 94,0);
graphics.drawImage(images[70], 90, 94,0);
graphics.drawImage(images[71], 98, 94,0);        
graphics.drawImage(images[74], 62, 110,0); 
graphics.drawImage(images[75], 74, 110,0);
graphics.drawImage(images[75],90, 110,0);
graphics.drawImage(images[76], 98, 110,0);
    }else if(dialogState==2){
graphics.drawImage(images[69], 49, 86,0);
graphics.drawImage(images[70], 65, 86,0);
graphics.drawImage(images[70], 81, 86,0);
graphics.drawImage(images[70], 97, 86,0);
graphics.drawImage(images[71], 110, 86,0);
graphics.drawImage(images[72], 49, 102, 0); 
graphics.setColor(255,255,255);
graphics.fillRect(65, 102, 48, 16);
graphics.drawImage(images[73], 110, 102, 0);
graphics.drawImage(images[74], 49, 118,0);
graphics.drawImage(images[75], 65, 118,0);
graphics.drawImage(images[75], 81, 118,0);
graphics.drawImage(images[75], 97, 118,0);
graphics.drawImage(images[76], 110, 118,0);
    }else if(dialogState==3){
graphics.drawImage(images[69], 37, 78,0);
graphics.drawImage(images[70], 53, 78,0);
graphics.drawImage(images[70], 69, 78,0);
graphics.drawImage(images[70], 85, 78,0);
graphics.drawImage(images[70], 101, 78,0);
graphics.drawImage(images[70], 111, 78,0);
graphics.drawImage(images[71], 123, 78,0);
graphics.drawImage(images[72], 37, 94, 0); 
graphics.drawImage(images[72],  37, 110, 0);

graphics.setColor(255,255,255);
graphics.fillRect(53, 94, 74, 32);
graphics.drawImage(images[73], 123, 94, 0);
graphics.drawImage(images[73], 123, 110, 0);
graphics.drawImage(images[74], 37, 126,0);
graphics.drawImage(images[75], 53, 126,0);
graphics.drawImage(images[75], 69, 126,0);
graphics.drawImage(images[75], 85, 126,0);
graphics.drawImage(images[75], 101, 126,0);
graphics.drawImage(images[75], 111, 126,0);
graphics.drawImage(images[76], 123, 126,0);
}
else if(dialogState==4){
   

graphics.drawImage(images[69],24, 70,0);
graphics.drawImage(images[70], 40, 70,0);
graphics.drawImage(images[70], 56, 70,0);
graphics.drawImage(images[70], 72, 70,0);
graphics.drawImage(images[70], 88, 70,0);
graphics.drawImage(images[70], 104, 70,0);
graphics.drawImage(images[70], 120, 70,0);
graphics.drawImage(images[71], 136, 70,0);

graphics.drawImage(images[72],24, 86, 0); 
graphics.drawImage(images[72],  24, 102, 0);
graphics.drawImage(images[72], 24, 118, 0);

graphics.setColor(255,255,255);
graphics.fillRect(40, 86, 96, 48);
graphics.drawImage(images[73], 136, 86, 0);
graphics.drawImage(images[73], 136, 102, 0);
graphics.drawImage(images[73], 136, 118, 0);
graphics.drawImage(images[74], 24, 134,0);
graphics.drawImage(images[75], 40, 134,0);
graphics.drawImage(images[75], 56, 134,0);
graphics.drawImage(images[75], 72, 134,0);
graphics.drawImage(images[75], 88, 134,0);
graphics.drawImage(images[75], 104, 134,0);
graphics.drawImage(images[75], 120, 134,0);
graphics.drawImage(images[76], 136, 134,0);
}
if(dialogState ==4 ){
// Four rows 17 px apart from y 70, all shifted by pauseMenuOffsetY.
graphics.drawImage(images[64], (176 - images[64].getWidth()) / 2, 70+pauseMenuOffsetY, 0);
graphics.drawImage(images[65], (176 - images[65].getWidth()) / 2, 87+pauseMenuOffsetY, 0);
graphics.drawImage(images[121], (176 - images[121].getWidth()) / 2,104+pauseMenuOffsetY, 0);
graphics.drawImage(images[66], (176 - images[66].getWidth()) / 2,121+pauseMenuOffsetY, 0);
}
// pauseRow chooses the pointer row, with y = 73 + 17*pauseRow (73, 90, 107, 124) and x = pointerBaseX+40 (120
// by default). Any other pauseRow draws no pointer.
switch (pauseRow) {
case 0:
graphics.drawImage(handImage, pointerBaseX+40, 60+13+bounceOffset, 0);
break;
case 1:
graphics.drawImage(handImage, pointerBaseX+40, 77+13+bounceOffset, 0);
break;
case 2:
graphics.drawImage(handImage, pointerBaseX+40, 94+13+bounceOffset, 0);
break;
case 3:
graphics.drawImage(handImage, pointerBaseX+40, 111+13+bounceOffset, 0);
break;
default:
return;
}

}
/**
 * Draws the full-screen ranking of all eight rows. Names go through target and everything else
 * through the graphics field; paint passes the graphics field, so both land on the same surface.
 */
private void drawRanking(Graphics target) {
        graphics.setClip(0, 0, 176, 220);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, 176, 220);
        graphics.setColor(0, 0, 0);
    // A black rounded rectangle over the white fill leaves white only in the corners.
    graphics.fillRoundRect(0, 0, 176, 220, 10, 10);
    graphics.setColor(255, 255, 0);
    graphics.drawString("排行榜", 88, 16, Graphics.TOP | Graphics.HCENTER);
    graphics.setColor(255, 255, 255);
    // Always exactly 8 rows, 20 px apart from y 40, so names, rankLevels, rankMinutes and rankSeconds
    // need at least 8 entries. A null name skips only the name; level and time are still drawn.
    for(int i=0; i<8; i++){
        if(names[i] != null)
            target.drawString( names[i], 15, 40 + i*20, 0);
       // Level prints at x 90, minutes at 120, a colon at 140 and seconds at 150. Values print
       // without padding, so 5 seconds shows as 5.
       graphics.drawString(String.valueOf(rankLevels[i]), 90, 40+i*20, 0);
        graphics.drawString(String.valueOf(rankMinutes[i]), 120, 40+i*20, 0);
        graphics.drawString(":", 140, 40+i*20, 0);
        graphics.drawString(String.valueOf(rankSeconds[i]), 150, 40+i*20, 0);
    }
}
/**
 * Draws the size-4 box, image 64 as the title, and two options: image 107 at one third of the free
 * width and image 108 at two thirds. dialogState is not read.
 */
private void drawContinueChoice() {
      graphics.drawImage(images[69], 24, 70, 0);
graphics.drawImage(images[70], 40, 70, 0);
graphics.drawImage(images[70], 56, 70, 0);
graphics.drawImage(images[70], 72, 70, 0);
graphics.drawImage(images[70], 88, 70, 0);
graphics.drawImage(images[70], 104, 70, 0);
graphics.drawImage(images[70], 120, 70, 0);
graphics.drawImage(images[71], 136, 70, 0);

graphics.drawImage(images[72],24, 86, 0); 
graphics.drawImage(images[72],  24, 102, 0);
graphics.drawImage(images[72], 24, 118, 0);

graphics.setColor(255,255,255);
graphics.fillRect(40, 86, 96, 48);
graphics.drawImage(images[73], 136, 86, 0);
graphics.drawImage(images[73], 136, 102, 0);
graphics.drawImage(images[73], 136, 118, 0);
graphics.drawImage(images[74], 24, 134,0);
graphics.drawImage(images[75], 40, 134,0);
graphics.drawImage(images[75], 56, 134,0);
graphics.drawImage(images[75], 72, 134,0);
graphics.drawImage(images[75], 88, 134,0);
graphics.drawImage(images[75], 104, 134,0);
graphics.drawImage(images[75], 120, 134,0);
graphics.drawImage(images[76], 136, 134,0);


            // 标题
            graphics.drawImage(images[64], (176 - images[64].getWidth()) / 2, 88, 0);
// This first draw shows the option that is not chosen: 107 on the left when continueChosen is
// false, 108 on the right when it is true. For a 40 px image the x values are (176 - 40) / 3 = 45
// and 45 * 2 = 90.
if (!continueChosen) {
                graphics.drawImage(images[107], (176 - images[107].getWidth()) / 3, 100 + 21 - images[107].getHeight()/2 + bounceOffset, 0);
            } else {
                graphics.drawImage(images[108], (176 - images[108].getWidth()) / 3*2, 100 + 21 - images[108].getHeight()/2 + bounceOffset, 0);
            }
            // 选中项每 3 帧切换一次图片以闪烁，并在其右侧绘制指针
            if(continueChosen){
                 if ((frameTick / 3) % 2 == 0) graphics.drawImage(images[107], (176 - images[107].getWidth()) / 3, 100 + 21 - images[107].getHeight()/2 + bounceOffset, 0);
                                    else graphics.drawImage(images[106], (176 - images[106].getWidth()) / 3, 100 + 21 - images[106].getHeight()/2 + bounceOffset, 0);
                                    // The pointer sits just right of the chosen option, placed
                                    // using image 107's width here and image 108's width below.
                                    graphics.drawImage(handImage, (176 - images[107].getWidth()) / 3 + images[107].getWidth(), 100 + 10 + bounceOffset, 0); 
            }else{
                 if ((frameTick / 3) % 2 == 0) graphics.drawImage(images[108], (176 - images[108].getWidth()) / 3*2, 100 + 21 - images[108].getHeight()/2 + bounceOffset, 0);
                                    else graphics.drawImage(images[109], (176 - images[109].getWidth()) / 3*2, 100 + 21 - images[109].getHeight()/2 + bounceOffset, 0);
                                    graphics.drawImage(handImage, (176 - images[108].getWidth()) / 3*2 + images[108].getWidth(), 100 + 10 + bounceOffset, 0); 
            }

       
        
    }
// 按 dialogState 的尺寸绘制对话框边框，尺寸为 4 时在屏幕中央叠加图片
private void drawGameOverBox() {
    // Same box sizes and tile layout as drawPauseMenu, but without the menu rows and pointer.
    if(dialogState==1){
    graphics.drawImage(images[69], 62, 94,0);
graphics.drawImage(images[70], 78, 94,0);
graphics.drawImage(images[70], 90, 94,0);
graphics.drawImage(images[71], 98, 94,0);        
graphics.drawImage(images[74], 62, 110,0); 
graphics.drawImage(images[75], 74, 110,0);
graphics.drawImage(images[75],90, 110,0);
graphics.drawImage(images[76], 98, 110,0);
    }else if(dialogState==2){
graphics.drawImage(images[69], 49, 86,0);
graphics.drawImage(images[70], 65, 86,0);
graphics.drawImage(images[70], 81, 86,0);
graphics.drawImage(images[70], 97, 86,0);
graphics.drawImage(images[71], 110, 86,0);
graphics.drawImage(images[72], 49, 102, 0); 
graphics.setColor(255,255,255);
graphics.fillRect(65, 102, 48, 16);
graphics.drawImage(images[73], 110, 102, 0);
graphics.drawImage(images[74], 49, 118,0);
graphics.drawImage(images[75], 65, 118,0);
graphics.drawImage(images[75], 81, 118,0);
graphics.drawImage(images[75], 97, 118,0);
graphics.drawImage(images[76], 110, 118,0);
    }else if(dialogState==3){
graphics.drawImage(images[69], 37, 78,0);
graphics.drawImage(images[70], 53, 78,0);
graphics.drawImage(images[70], 69, 78,0);
graphics.drawImage(images[70], 85, 78,0);
graphics.drawImage(images[70], 101, 78,0);
graphics.drawImage(images[70], 111, 78,0);
graphics.drawImage(images[71], 123, 78,0);
graphics.drawImage(images[72], 37, 94, 0); 
graphics.drawImage(images[72],  37, 110, 0);

graphics.setColor(255,255,255);
graphics.fillRect(53, 94, 74, 32);
graphics.drawImage(images[73], 123, 94, 0);
graphics.drawImage(images[73], 123, 110, 0);
graphics.drawImage(images[74], 37, 126,0);
graphics.drawImage(images[75], 53, 126,0);
graphics.drawImage(images[75], 69, 126,0);
graphics.drawImage(images[75], 85, 126,0);
graphics.drawImage(images[75], 101, 126,0);
graphics.drawImage(images[75], 111, 126,0);
graphics.drawImage(images[76], 123, 126,0);
}
else if(dialogState==4){
   

graphics.drawImage(images[69],24, 70,0);
graphics.drawImage(images[70], 40, 70,0);
graphics.drawImage(images[70], 56, 70,0);
graphics.drawImage(images[70], 72, 70,0);
graphics.drawImage(images[70], 88, 70,0);
graphics.drawImage(images[70], 104, 70,0);
graphics.drawImage(images[70], 120, 70,0);
graphics.drawImage(images[71], 136, 70,0);

graphics.drawImage(images[72],24, 86, 0); 
graphics.drawImage(images[72],  24, 102, 0);
graphics.drawImage(images[72], 24, 118, 0);

graphics.setColor(255,255,255);
graphics.fillRect(40, 86, 96, 48);
graphics.drawImage(images[73], 136, 86, 0);
graphics.drawImage(images[73], 136, 102, 0);
graphics.drawImage(images[73], 136, 118, 0);
graphics.drawImage(images[74], 24, 134,0);
graphics.drawImage(images[75], 40, 134,0);
graphics.drawImage(images[75], 56, 134,0);
graphics.drawImage(images[75], 72, 134,0);
graphics.drawImage(images[75], 88, 134,0);
graphics.drawImage(images[75], 104, 134,0);
graphics.drawImage(images[75], 120, 134,0);
graphics.drawImage(images[76], 136, 134,0);
}
    if(dialogState==4){
// At size 4, image 119 is drawn centred over the box.
graphics.drawImage(images[119],(176 - images[119].getWidth()) / 2, (220 - images[119].getHeight()) / 2, 0);
}
}

    /**
     * Draws the ending screen with the walking banner sprite and scrolling credits.
     */
    private void drawCreditsScreen() {
        // frameTick counts up until it passes 200000, then goes back to 0.
        if (frameTick <= 200000) {
            frameTick++;
        } else if (frameTick >= 200000) {
            frameTick = 0;
        }
        
        // The screen is filled grey, then clipped to the band from y 10 to 90 so the banner sprite
        // stays inside it.
        graphics.setColor(55, 55, 55);
        graphics.fillRect(0, 0, 176, 220);
        graphics.setClip(0, 10, 176, 80);
        graphics.setColor(102, 153, 255);
        graphics.fillRect(0, 10, 176, 80);
        graphics.drawImage(menuImages[7], 0, 10, 0);
        // (frameTick / 2) % 9 == 3 holds for two frames in every eighteen (frameTick 6, 7, 24, 25,
        // and so on). The banner and fade values move 5 px at that rate.
        if ((frameTick / 2) % 9 == 3) {
            // bannerX runs right until 220, then left until -160, then right again.
            if (bannerX < 220 && bannerGoingRight) {
                bannerX += 5;
            } else if (bannerX >= 220) {
                bannerGoingRight = false;
            }
            if (!bannerGoingRight && bannerX > -160) {
                bannerX -= 5;
            } else if (bannerX <= -160) {
                bannerGoingRight = true;
            }
            // fadeY bounces between -100 and 286 the same way. While fadeIn is false, the four
            // button values also rise.
            if (fadeY < 286 && fadeIn) {
                fadeY += 5;
            } else if (fadeY >= 286) {
                fadeIn = false;
            }
            if (!fadeIn && fadeY > -100) {
                fadeY -= 5;
            } else if (fadeY <= -100) {
                fadeIn = true;
            }
            // Each button value goes down to 60 while fadeIn is false, then back up to its start
            // value.
            if (buttonY1 < 314 && buttonDown1) {
                buttonY1 += 5;
            } else if (buttonY1 >= 314) {
                buttonDown1 = false;
            }
            if (!fadeIn) {
                if (!buttonDown1 && buttonY1 > 60) {
                    buttonY1 -= 5;
                } else if (buttonY1 <= 60) {
                    buttonDown1 = true;
                }
            }
            if (buttonY2 < 332 && buttonDown2) {
                buttonY2 += 5;
            } else if (buttonY2 >= 332) {
                buttonDown2 = false;
            }
            if (!fadeIn) {
                if (!buttonDown2 && buttonY2 > 60) {
                    buttonY2 -= 5;
                } else if (buttonY2 <= 60) {
                    buttonDown2 = true;
                }
            }
            if (buttonY3 < 350 && buttonDown3) {
                buttonY3 += 5;
            } else if (buttonY3 >= 350) {
                buttonDown3 = false;
            }
            if (!fadeIn) {
                if (!buttonDown3 && buttonY3 > 60) {
                    buttonY3 -= 5;
                } else if (buttonY3 <= 60) {
                    buttonDown3 = true;
                }
            }
            if (buttonY4 < 368 && buttonDown4) {
                buttonY4 += 5;
            } else if (buttonY4 >= 368) {
                buttonDown4 = false;
            }
            if (!fadeIn) {
                if (!buttonDown4 && buttonY4 > 60) {
                    buttonY4 -= 5;
                } else if (buttonY4 <= 60) {
                    buttonDown4 = true;
                }
            }
        }
        // bannerFrame selects images 3 to 5 going right and 13 to 15 going left. Phases 0 to 4 of
        // (frameTick / 5) % 5 use base + 1, +2, +3, +3 and +2, lifted 0, 5, 10, 5 and 0 px, over
        // shadow images 28 down to 24.
        bannerFrame = bannerGoingRight ? 2 : 12;
        if ((frameTick / 5) % 5 == 0) {
            graphics.drawImage(images[28], bannerX + images[0].getWidth() / 2 - images[28].getWidth() / 2, 70 - images[28].getHeight() / 2, 0);
            graphics.drawImage(images[bannerFrame - 1 + 2], bannerX, 70 - images[0].getHeight(), 0);
        } else if ((frameTick / 5) % 5 == 1) {
            graphics.drawImage(images[27], bannerX + images[1].getWidth() / 2 - images[27].getWidth() / 2, 70 - images[27].getHeight() / 2, 0);
            graphics.drawImage(images[bannerFrame - 1 + 3], bannerX, 70 - images[1].getHeight() - 5, 0);
        } else if ((frameTick / 5) % 5 == 2) {
            graphics.drawImage(images[26], bannerX + images[2].getWidth() / 2 - images[26].getWidth() / 2, 70 - images[26].getHeight() / 2, 0);
            graphics.drawImage(images[bannerFrame - 1 + 4], bannerX, 70 - images[2].getHeight() - 10, 0);
        } else if ((frameTick / 5) % 5 == 3) {
            graphics.drawImage(images[25], bannerX + images[3].getWidth() / 2 - images[25].getWidth() / 2, 70 - images[25].getHeight() / 2, 0);
            graphics.drawImage(images[bannerFrame - 1 + 4], bannerX, 70 - images[3].getHeight() - 5, 0);
        } else if ((frameTick / 5) % 5 == 4) {
            graphics.drawImage(images[24], bannerX + images[4].getWidth() / 2 - images[24].getWidth() / 2, 70 - images[24].getHeight() / 2, 0);
            graphics.drawImage(images[bannerFrame - 1 + 3], bannerX, 70 - images[4].getHeight(), 0);
        }
        graphics.setColor(255, 255, 255);
        graphics.setClip(0, 0, 176, 220);
        // The headline alternates between white and yellow every 5 frames.
        if ((frameTick / 5) % 2 == 0) {
            graphics.setColor(255, 255, 255);
        } else {
            graphics.setColor(255, 255, 0);
        }

        graphics.drawString("\u606d\u559c\u901a\u5173!!!", 88, 100, Graphics.TOP | Graphics.HCENTER);
        // Credit lines are clipped to the lower area, y 120 to 220.
        graphics.setClip(0, 120, 176, 100);
        graphics.setColor(255, 255, 255);
        graphics.drawString("\u7b56\u5212\uff1a \u5f20\u4e09", 88, 220 - (int) (((frameTick - 90) / 5) % 144), Graphics.TOP | Graphics.HCENTER);
        graphics.drawString("\u7a0b\u5e8f\uff1a \u674e\u56db", 88, 220 - (int) (((frameTick - 175) / 5) % 144), Graphics.TOP | Graphics.HCENTER);
        graphics.drawString("\u76d1\u5236\uff1a \u94b1\u4e03", 88, 220 - (int) (((frameTick - 260) / 5) % 144), Graphics.TOP | Graphics.HCENTER);
        graphics.drawString("\u7f8e\u672f\uff1a \u5b59\u516b", 88, 220 - (int) (((frameTick - 345) / 5) % 144), Graphics.TOP | Graphics.HCENTER);
        graphics.drawString("\u97f3\u4e50\uff1a \u5468 \u4e5d", 88, 220 - (int) (((frameTick - 430) / 5) % 144), Graphics.TOP | Graphics.HCENTER);
        graphics.drawString("\u67d0\u67d0\u6e38\u620f \u8363\u8a89\u51fa\u54c1", 88, 220 - (int) (((frameTick - 515) / 5) % 144), Graphics.TOP | Graphics.HCENTER);
        graphics.drawString("www.game.example", 88, 220 - (int) (((frameTick - 600) / 5) % 144), Graphics.TOP | Graphics.HCENTER);
        graphics.drawString("Copyright 2007", 88, 220 - (int) (((frameTick - 685) / 5) % 144), Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Activates the first free slot among entities 0..4.
     * @param type selects the value stored in slot field 10
     * @param x start x
     * @param y start y
     */
    private void spawnBullet(int type, int x, int y) {
        // Slots 0 to 4 are the group-3 records; when all five are busy the request is dropped. The
        // record gets period 2, mode 8, and image 64 for type 0 or 110 for type 1. Any other type
        // keeps the record's old image.
        for (int n = 0; n < 5; n++) {
            if (entities[n][1] == 0) {
                entities[n][1] = 1;
                entities[n][6] = 8;
                entities[n][8] = x;
                entities[n][9] = y;
                entities[n][3] = 0;
                entities[n][2] = 2;
                switch (type) {
                    case 0:
                        entities[n][10] = 64;
                        break;
                    case 1:
                        entities[n][10] = 110;
                        break;
                }
                break;
            }
        }
    }

    /**
     * Activates the first free slot among entities 5..9.
     * @param type selects the value stored in slot field 10
     * @param x start x
     * @param y start y
     */
    private void spawnEffect(int type, int x, int y) {
        // Slots 5 to 9 are the group-5 records. Each gets period 2 and mode 9, the falling mode in
        // handleGame. Type 0 uses image 59, any other type keeps the old image, and with all five
        // busy the request is dropped.
        for (int n = 5; n < 10; n++) {
            if (entities[n][1] == 0) {
                entities[n][1] = 1;
                entities[n][6] = 9;
                entities[n][8] = x;
                entities[n][9] = y;
                entities[n][3] = 0;
                entities[n][2] = 2;
                switch (type) {
                    case 0:
                        entities[n][10] = 59;
                        break;
                }
                break;
            }
        }
    }

    /**
     * Handles a key press; -6 and -7 are the soft keys.
     * @param keyCode the pressed key
     */
    protected final void keyPressed(int keyCode) {
        // The -7 soft key pauses only during active play: lives left, after the opening box, and
        // outside ranking and credits. Anywhere else this test ignores it.
        if (keyCode == -7 && lives > 0 && !creditsShown && !paused && inGame && playing && openingDone && !rankingShown) {
            paused = true;
        }

        // -6 always maps to FIRE, whatever getGameAction would return.
        if (keyCode == -6) {
            lastAction = Canvas.FIRE;
            // On stage 1, the -6 key also starts the flight that ends the stage.
            if (stage == 1) {
                flying = true;
            }
            if (creditsShown) {
                // Notifies any thread waiting on this canvas while the credits run.
                synchronized (this) {
                    this.notify();
                }
            }
        } else {
            // Other keys map through the platform's game actions. A key with no action gives 0,
            // which matches no case.
            lastAction = getGameAction(keyCode);
        }
        // && binds tighter than ||. The test reads (scoresChanged && lives <= 0) || (creditsShown
        // && frameTick > 500).
        if (scoresChanged && lives <= 0 || creditsShown && frameTick > 500) {
            exitRequested = true;
        }
        // This runs after the exit test. The key that starts the credits sees creditsShown still
        // false, so it cannot also request exit. Resetting frameTick restarts the 500-tick wait
        // before a key can exit.
        if (scoresChanged && lives > 0 && !creditsShown) {
            creditsShown = true;
            frameTick = 0;
        }
    }

    /**
     * Handles a key release.
     * @param keyCode the released key
     */
    protected final void keyReleased(int keyCode) {
        // Any key release clears placingGem. lastAction is cleared to -1 only once loading is
        // done.
        placingGem = false;
        if (!loading) {
            lastAction = -1;
        }
    }

    /**
     * Marks the canvas hidden, which stops run from counting frames, and stops the music. An
     * absent player only reaches the empty catch.
     */
    public final void pauseMusic() {
        hidden = true;
        try {
            music.stop();
        } catch (Exception e) {
        }
    }

    /**
     * Clears hidden and starts the music, without reading soundSetting.
     */
    public final void resumeMusic() {
        hidden = false;
        try {
            music.start();
        } catch (Exception e) {
        }
    }

    /**
     * Lets code outside the canvas end the run loop, after which the scores are saved and the
     * MIDlet is destroyed.
     */
    public final void requestExit() {
        exitRequested = true;
    }

    /**
     * Sets the per-stage parameters and loads the stage, enemy and prop data of the current stage.
     */
    private void loadStage() {
        // These are defaults for every stage. Only stages 1 and 9 change the map size (10 and 13)
        // and the goal cell; the other stages stay 9 by 9 with goal 9, 18. Ranks 1 and 9 do not
        // set gemRow, gemCol, gemSwitchRow or gemSwitchCol, so those keep their previous values. A stage outside
        // 1..9 loads no data.
        hintIndex = -1;
        mapCols = 9;
        mapRows = 9;
        lastCol = 17;
        lastRow = 8;
        maxBaseX = 380;
        minBaseX = 116;
        rowLimit = 9;
        colLimit = 18;
        // Each stage sets its scroll range, start cell and map origin, then loads three tables of
        // mapCols by mapRows bytes. A short file leaves the rest of its table zero, which counts
        // as holes in cellMap.
        switch (stage) {
            case 1:
                maxBaseX = 420;
                minBaseX = 116;
                rowLimit = 10;
                colLimit = 20;
                lastCol = 19;
                lastRow = 9;
                // Stage 1 starts at row 9, doubled column 1, which is map column 0.
                baseX = 120;
                oddRowBaseX = 100;
                playerRow = 9;
                playerCol = 1;
                mapCols = 10;
                mapRows = 10;
                loadMap("/stage/stage1.dat", mapCols, mapRows, 0);
                loadMap("/stage/enemy1.dat", mapCols, mapRows, 1);
                loadMap("/stage/prop1.dat", mapCols, mapRows, 2);
                break;
            case 2:
                maxBaseX = 420;
                minBaseX = 116;
                // Start column 9 on row 7 is map column 4.
                baseX = 250;
                oddRowBaseX = 230;
                playerRow = 7;
                playerCol = 9;
                gemRow = 8;
                gemCol = 4;
                gemSwitchRow = 2;
                gemSwitchCol = 6;
                loadMap("/stage/stage2.dat", mapCols, mapRows, 0);
                loadMap("/stage/enemy2.dat", mapCols, mapRows, 1);
                loadMap("/stage/prop2.dat", mapCols, mapRows, 2);
                break;
            case 3:
                maxBaseX = 500;
                minBaseX = 80;
                baseX = 350;
                oddRowBaseX = 330;
                playerRow = 7;
                playerCol = 15;
                gemRow = 0;
                gemCol = 5;
                gemSwitchRow = 6;
                gemSwitchCol = 0;
                loadMap("/stage/stage3.dat", mapCols, mapRows, 0);
                loadMap("/stage/enemy3.dat", mapCols, mapRows, 1);
                loadMap("/stage/prop3.dat", mapCols, mapRows, 2);
                break;
            case 4:
                maxBaseX = 500;
                minBaseX = 80;
                baseX = 380;
                oddRowBaseX = 360;
                playerRow = 8;
                playerCol = 16;
                gemRow = 3;
                gemCol = 7;
                gemSwitchRow = 7;
                gemSwitchCol = 0;
                loadMap("/stage/stage4.dat", mapCols, mapRows, 0);
                loadMap("/stage/enemy4.dat", mapCols, mapRows, 1);
                loadMap("/stage/prop4.dat", mapCols, mapRows, 2);
                break;
            case 5:
                baseX = 120;
                oddRowBaseX = 100;
                // Stage 5 starts in the corner cell 0, 0.
                playerRow = 0;
                playerCol = 0;
                maxBaseX = 500;
                minBaseX = 50;
                gemRow = 8;
                gemCol = 8;
                gemSwitchRow = 7;
                gemSwitchCol = 0;
                loadMap("/stage/stage5.dat", mapCols, mapRows, 0);
                loadMap("/stage/enemy5.dat", mapCols, mapRows, 1);
                loadMap("/stage/prop5.dat", mapCols, mapRows, 2);
                break;
            case 6:
                maxBaseX = 450;
                minBaseX = 80;
                baseX = 240;
                oddRowBaseX = 220;
                playerRow = 7;
                playerCol = 9;
                gemRow = 8;
                gemCol = 0;
                gemSwitchRow = 0;
                gemSwitchCol = 7;
                loadMap("/stage/stage6.dat", mapCols, mapRows, 0);
                loadMap("/stage/enemy6.dat", mapCols, mapRows, 1);
                loadMap("/stage/prop6.dat", mapCols, mapRows, 2);
                break;
            case 7:
                maxBaseX = 450;
                minBaseX = 116;
                baseX = 220;
                oddRowBaseX = 200;
                playerRow = 8;
                playerCol = 6;
                gemRow = 1;
                gemCol = 4;
                gemSwitchRow = 4;
                gemSwitchCol = 0;
                loadMap("/stage/stage7.dat", mapCols, mapRows, 0);
                loadMap("/stage/enemy7.dat", mapCols, mapRows, 1);
                loadMap("/stage/prop7.dat", mapCols, mapRows, 2);
                break;
            case 8:
                baseX = 400;
                oddRowBaseX = 380;
                maxBaseX = 450;
                minBaseX = 116;
                playerRow = 5;
                playerCol = 15;
                gemRow = 0;
                gemCol = 6;
                gemSwitchRow = 7;
                gemSwitchCol = 0;
                loadMap("/stage/stage8.dat", mapCols, mapRows, 0);
                loadMap("/stage/enemy8.dat", mapCols, mapRows, 1);
                loadMap("/stage/prop8.dat", mapCols, mapRows, 2);
                break;
            case 9:
                baseX = 300;
                oddRowBaseX = 280;
                // Stage 9 is 13 by 13, the largest map. With lastRow and lastCol at 100, only a
                // negative row or column counts as off the map.
                mapCols = 13;
                mapRows = 13;
                playerRow = 4;
                playerCol = 10;
                lastCol = 100;
                lastRow = 100;
                maxBaseX = 680;
                minBaseX = 86;
                rowLimit = 12;
                colLimit = 24;
                loadMap("/stage/stage9.dat", mapCols, mapRows, 0);
                loadMap("/stage/enemy9.dat", mapCols, mapRows, 1);
                loadMap("/stage/prop9.dat", mapCols, mapRows, 2);
                break;
        }
    }

    /**
     * Loads the current stage and resets every entity slot.
     */
    private void resetGame() {
        // loadStage runs first, so the tables exist before any record spawns from them.
        loadStage();
        random = new Random();
        // This overwrites the sound choice read from the record store with 0, music on.
        soundSetting = 0;
        // Every record starts free, with period 1, mode 1, no image and respawn count 0. Fields 11
        // and 12 keep their values.
        for (int idx = 0; idx < entities.length; idx++) {
            entities[idx][0] = 0;
            entities[idx][1] = 0;
            entities[idx][2] = 1;
            entities[idx][3] = 0;
            entities[idx][4] = 0;
            entities[idx][5] = 1;
            entities[idx][6] = 1;
            entities[idx][7] = 1;
            entities[idx][8] = 0;	// x
            entities[idx][9] = 0;	// y
            entities[idx][10] = -1;
            entities[idx][13] = 0;
        }
        // field 0 holds the slot group, field 1 whether the slot is active
        for (int idx = 12; idx < 13; idx++) {
            entities[idx][0] = 0;
            entities[idx][1] = 0;
        }
        // After these loops, rows 0 to 4 are group 3 (spawnBullet), 5 to 9 group 5 (spawnEffect),
        // 10 group 4, 11 group 6, 12 to 18 group 1 hazards, and 19 to 27 group 2 pickups. Row 28,
        // touched by none of them, keeps group 0 from the loop above and is the player record.
        for (int idx = 12; idx < 19; idx++) {
            entities[idx][0] = 1;
            entities[idx][1] = 0;
        }
        for (int idx = 19; idx < 28; idx++) {
            entities[idx][0] = 2;
            entities[idx][1] = 0;
        }
        for (int idx = 0; idx < 5; idx++) {
            entities[idx][0] = 3;
            entities[idx][1] = 0;
        }
        for (int idx = 10; idx < 11; idx++) {
            entities[idx][0] = 4;
            entities[idx][1] = 0;
        }
        for (int idx = 5; idx < 10; idx++) {
            entities[idx][0] = 5;
            entities[idx][1] = 0;
        }
        for (int idx = 11; idx < 12; idx++) {
            entities[idx][0] = 6;
            entities[idx][1] = 0;
        }
    }

    // Per-frame update: handles input for the player layer, spawns and animates every entity record
    // (index 0 = type, 1 = state, 10 = image index, 11/12 = map row/column), then runs the effect timers.
    private void handleGame() {
        // Any exception in the record pass is printed and ends the pass for this frame. The timer
        // and clock updates after it still run.
        try {
            // Records run in index order, so the player record, row 28, is updated last. A spawn
            // by a group-1 or group-2 record breaks out of the whole loop, so on a frame with a
            // spawn the player and any later records are skipped.
            entityLoop: for (int index = 0; index < this.entities.length; index++) {
                // Group 0 is the player, 1 the hazards, 2 the pickups, 4 the record that follows
                // the player and 6 the landing effect. Groups 3 and 5 have no case here and are
                // only animated by their mode below.
                switch (this.entities[index][0]) {
                    case 0:
                        try {
                            // State 0 (first frame, end of a hop, or a turn from idle)
                            // re-initialises the record. Tick field 4 restarts at 0, and image and
                            // mode follow facing and idle. For phases 0..3, idle uses
                            // images 35/1/122/23 in mode 4 and a hop uses 7/2/17/12 in mode 1.
                            if (this.entities[index][1] == 0) {
                                // Re-initialising resets field 3 and restarts animation tick field
                                // 4 at 0.
                                this.entities[index][1] = 1;
                                this.entities[index][3] = 1;
                                this.entities[index][4] = 0;
                                this.entities[index][5] = 0;
                                if (this.idle) {
                                    if (this.facing == 0) {
                                        this.entities[index][10] = 35;
                                    } else if (this.facing == 1) {
                                        this.entities[index][10] = 1;
                                    } else if (this.facing == 2) {
                                        this.entities[index][10] = 122;
                                    } else if (this.facing == 3) {
                                        this.entities[index][10] = 23;
                                    }
                                    this.entities[index][6] = 4;
                                } else {
                                    if (this.facing == 0) {
                                        this.entities[index][10] = 7;
                                    } else if (this.facing == 1) {
                                        this.entities[index][10] = 2;
                                    } else if (this.facing == 2) {
                                        this.entities[index][10] = 17;
                                    } else if (this.facing == 3) {
                                        this.entities[index][10] = 12;
                                    }
                                    this.entities[index][6] = 1;
                                }
                            }
                            // Period 1 makes run set field 3 on every frame.
                            this.entities[index][2] = 1;
                            // Input is read only while not flying and canMove is set.
                            if (!this.flying && this.canMove) {
                                switch (this.lastAction) {
                                    case Canvas.UP:
                                        l4: {
                                            // Turns apply only in play: not paused, no name entry,
                                            // no continue choice, no hurt, and playing set.
                                            if (!this.paused && !this.gameOverBox && !this.continueChoice && !this.hurt && this.playing) {
                                                // effectStates 2..5 are 0 only while the player stands on
                                                // tiles 8..11. When none of them is 0 the turn is
                                                // taken at once; otherwise repeated presses are
                                                // needed.
                                                if (this.effectStates[2] != 0 && this.effectStates[3] != 0 && this.effectStates[4] != 0
                                                        && this.effectStates[5] != 0) {
                                                    // A turn is ignored while falling.
                                                    if (this.falling) {
                                                        break l4;
                                                    }
                                                    // While idle, the record goes back to
                                                    // state 0, so the next frame re-initialises it with
                                                    // the hop image and mode 1. During a hop the record
                                                    // is left alone and only the direction changes,
                                                    // which the hop's move tick then uses. idle
                                                    // must be read here before it is cleared below.
                                                    if (this.idle) {
                                                        this.entities[index][1] = 0;
                                                    }
                                                } else {
                                                    this.sinkPresses++;
                                                    // Both sides share baseY + effectRow * tileStepY -
                                                    // image height / 2 - 10, so the test reduces to
                                                    // effectFrames / 5 > sinkPresses. The turn waits until
                                                    // the number of presses on this tile reaches
                                                    // effectFrames / 5 (integer division). With effectFrames
                                                    // 23 the fourth press gets through; below 5 the
                                                    // first press does. images[136] must still be
                                                    // loaded, because its height is read.
                                                    if (this.baseY + this.effectRow * this.tileStepY - this.images[136].getHeight() / 2 - 10 + this.effectFrames / 5 - this.sinkPresses
                                                            > this.baseY + this.effectRow * this.tileStepY - this.images[136].getHeight() / 2 - 10) {
                                                        break l4;
                                                    }
                                                    // Leaving the sinking tile clears all four sinking
                                                    // flags and both counters, which stops the effect
                                                    // from being drawn.
                                                    this.effectStates[5] = -1;
                                                    this.effectStates[4] = -1;
                                                    this.effectStates[3] = -1;
                                                    this.effectStates[2] = -1;
                                                    this.effectFrames = 0;
                                                    this.sinkPresses = 0;
                                                    this.onEffectTile = false;
                                                    if (this.idle) {
                                                        this.entities[index][1] = 0;
                                                    }
                                                }
                                                // Phase set by each action: UP → 0, DOWN → 1, RIGHT → 2, LEFT →
                                                // 3. Phase 0 steps row - 1 and doubled column + 1.
                                                this.facing = 0;
                                                // Mode 1 is the hop. Clearing slid lets a
                                                // type-2 cell slide the player once more after this
                                                // hop.
                                                this.entities[index][6] = 1;
                                                this.idle = false;
                                                this.slid = false;
                                            }
                                        }
                                        // In the paused menu, UP moves the selection through
                                        // rows 3..0, wrapping from 0 to 3. lastAction = -1
                                        // consumes the key, so one press moves one entry.
                                        if (this.paused && !this.soundScreen) {
                                            if (this.pauseRow > 0) {
                                                this.pauseRow--;
                                            } else {
                                                this.pauseRow = 3;
                                            }
                                            this.lastAction = -1;
                                            // break leaves the key switch, so the sound toggle
                                            // below does not also run.
                                            break;
                                        }
                                        // While soundScreen is set, the key instead toggles
                                        // soundSetting between 0 and 1.
                                        if (this.paused && this.soundScreen) {
                                            if (this.soundSetting == 0) {
                                                this.soundSetting = 1;
                                            } else {
                                                this.soundSetting = 0;
                                            }
                                            this.lastAction = -1;
                                        }
                                        break;
                                    case Canvas.LEFT:
                                        // LEFT and RIGHT turn the player during play. When the
                                        // play checks fail, they choose on the continue panel
                                        // instead; in the pause menu they do nothing.
                                        if (!this.paused && !this.gameOverBox && !this.continueChoice && !this.hurt) {
                                            if (this.playing) {
                                                if (this.effectStates[2] != 0 && this.effectStates[3] != 0 && this.effectStates[4] != 0
                                                        && this.effectStates[5] != 0) {
                                                    if (!this.falling) {
                                                        if (this.idle) {
                                                            this.entities[index][1] = 0;
                                                        }
                                                        this.facing = 3;
                                                        this.entities[index][6] = 1;
                                                        this.idle = false;
                                                        this.slid = false;
                                                    }
                                                    // This break leaves the key switch even when a fall
                                                    // blocks the turn.
                                                    break;
                                                }
                                                this.sinkPresses++;
                                                // Same test as for UP, written the other way
                                                // round. It passes once sinkPresses >= effectFrames / 5,
                                                // clears tile keys 2..5 and turns the hop towards
                                                // phase 3.
                                                if (this.baseY + this.effectRow * this.tileStepY - this.images[136].getHeight() / 2 - 10 + this.effectFrames / 5 - this.sinkPresses
                                                        <= this.baseY + this.effectRow * this.tileStepY - this.images[136].getHeight() / 2 - 10) {
                                                    this.effectStates[5] = -1;
                                                    this.effectStates[4] = -1;
                                                    this.effectStates[3] = -1;
                                                    this.effectStates[2] = -1;
                                                    this.effectFrames = 0;
                                                    this.sinkPresses = 0;
                                                    this.onEffectTile = false;
                                                    if (this.idle) {
                                                        this.entities[index][1] = 0;
                                                    }
                                                    this.facing = 3;
                                                    this.entities[index][6] = 1;
                                                    this.idle = false;
                                                    this.slid = false;
                                                }
                                            }
                                            break;
                                        }
                                        // With continueChoice set, LEFT and RIGHT choose between the
                                        // two outcomes, continue and quit: LEFT sets continueChosen and RIGHT clears
                                        // it. FIRE then acts on the choice.
                                        if (this.continueChoice) {
                                            this.continueChosen = true;
                                        }
                                        break;
                                    case Canvas.RIGHT:
                                        if (!this.paused && !this.gameOverBox && !this.continueChoice && !this.hurt) {
                                            if (this.playing) {
                                                if (this.effectStates[2] != 0 && this.effectStates[3] != 0 && this.effectStates[4] != 0
                                                        && this.effectStates[5] != 0) {
                                                    if (!this.falling) {
                                                        if (this.idle) {
                                                            this.entities[index][1] = 0;
                                                        }
                                                        this.facing = 2;
                                                        this.entities[index][6] = 1;
                                                        this.idle = false;
                                                        this.slid = false;
                                                    }
                                                    break;
                                                }
                                                this.sinkPresses++;
                                                // Passes once sinkPresses >= effectFrames / 5, then
                                                // turns the hop towards phase 2.
                                                if (this.baseY + this.effectRow * this.tileStepY - this.images[136].getHeight() / 2 - 10 + this.effectFrames / 5 - this.sinkPresses
                                                        <= this.baseY + this.effectRow * this.tileStepY - this.images[136].getHeight() / 2 - 10) {
                                                    this.effectStates[5] = -1;
                                                    this.effectStates[4] = -1;
                                                    this.effectStates[3] = -1;
                                                    this.effectStates[2] = -1;
                                                    this.effectFrames = 0;
                                                    this.sinkPresses = 0;
                                                    this.onEffectTile = false;
                                                    if (this.idle) {
                                                        this.entities[index][1] = 0;
                                                    }
                                                    this.facing = 2;
                                                    this.entities[index][6] = 1;
                                                    this.idle = false;
                                                    this.slid = false;
                                                }
                                            }
                                            break;
                                        }
                                        if (this.continueChoice) {
                                            this.continueChosen = false;
                                        }
                                        break;
                                    // DOWN mirrors UP: in play it turns toward direction 1, in the
                                    // pause menu it moves the row down with wrap, and on the sound
                                    // panel it toggles soundSetting.
                                    case Canvas.DOWN:
                                        l5: {
                                            if (!this.paused && !this.gameOverBox && !this.continueChoice && !this.hurt && this.playing) {
                                                if (this.effectStates[2] != 0 && this.effectStates[3] != 0 && this.effectStates[4] != 0
                                                        && this.effectStates[5] != 0) {
                                                    if (this.falling) {
                                                        break l5;
                                                    }
                                                    if (this.idle) {
                                                        this.entities[index][1] = 0;
                                                    }
                                                } else {
                                                    this.sinkPresses++;
                                                    // Waits until sinkPresses >= effectFrames / 5, as for
                                                    // UP; the resulting phase here is 1.
                                                    if (this.baseY + this.effectRow * this.tileStepY - this.images[136].getHeight() / 2 - 10 + this.effectFrames / 5 - this.sinkPresses
                                                            > this.baseY + this.effectRow * this.tileStepY - this.images[136].getHeight() / 2 - 10) {
                                                        break l5;
                                                    }
                                                    this.effectStates[5] = -1;
                                                    this.effectStates[4] = -1;
                                                    this.effectStates[3] = -1;
                                                    this.effectStates[2] = -1;
                                                    this.effectFrames = 0;
                                                    this.sinkPresses = 0;
                                                    this.onEffectTile = false;
                                                    if (this.idle) {
                                                        this.entities[index][1] = 0;
                                                    }
                                                }
                                                this.facing = 1;
                                                this.entities[index][6] = 1;
                                                this.idle = false;
                                                this.slid = false;
                                            }
                                        }
                                        if (this.paused && !this.soundScreen) {
                                            if (this.pauseRow < 3) {
                                                this.pauseRow++;
                                            } else {
                                                this.pauseRow = 0;
                                            }
                                            this.lastAction = -1;
                                            break;
                                        }
                                        if (this.paused && this.soundScreen) {
                                            if (this.soundSetting == 0) {
                                                this.soundSetting = 1;
                                            } else {
                                                this.soundSetting = 0;
                                            }
                                            this.lastAction = -1;
                                        }
                                        break;
                                    // FIRE is checked in this order: pause menu row, game-over
                                    // box, restart choice, then quit choice. Each branch that acts
                                    // ends the key switch.
                                    case Canvas.FIRE:
                                        // At stage 9, FIRE also sets placingGem, which type-12
                                        // cells need before they can be cleared. This method never
                                        // clears it.
                                        if (this.stage == 9) {
                                            this.placingGem = true;
                                        }
                                        if (this.paused) {
                                            // Menu row 0 resumes, 1 toggles soundScreen and
                                            // starts or stops music by soundSetting, 2 resumes and
                                            // clears inGame, 3 sets exitRequested.
                                            switch (this.pauseRow) {
                                                case 0:
                                                    this.paused = false;
                                                    break;
                                                case 1:
                                                    this.soundScreen = !this.soundScreen;
                                                    if (!this.soundScreen) {
                                                        this.paused = false;
                                                    }
                                                    // soundSetting 0 starts the player and 1 stops it. A
                                                    // failing or null player only reaches the empty
                                                    // catch. The break inside the try leaves the row
                                                    // switch.
                                                    if (this.soundSetting == 0) {
                                                        try {
                                                            this.music.start();
                                                            break;
                                                        } catch (Exception ex) {
                                                            break;
                                                        }
                                                    }
                                                    if (this.soundSetting == 1) {
                                                        try {
                                                            this.music.stop();
                                                        } catch (Exception ex) {}
                                                    }
                                                    break;
                                                case 2:
                                                    // Row 2 returns to the main menu with the game state
                                                    // kept; menu entry 0 resumes it.
                                                    this.inGame = false;
                                                    this.paused = false;
                                                    break;
                                                case 3:
                                                    this.exitRequested = true;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            // FIRE is consumed so that one press acts once.
                                            this.lastAction = -1;
                                            break;
                                        }
                                        // With gameOverBox set, FIRE only sets gameOverBoxClosing and is
                                        // consumed.
                                        if (this.gameOverBox) {
                                            this.gameOverBoxClosing = true;
                                            this.lastAction = -1;
                                            break;
                                        }
                                        // rankingShown keeps this branch and the form branch below
                                        // from running again until it is cleared.
                                        if (this.continueChoice && this.continueChosen && !this.rankingShown) {
                                            // Restart the game from the first level
                                            try {
                                                this.hintIndex = -1;
                                                this.playing = false;
                                                this.continueChoice = false;
                                                // A restart gives 5 lives, one fewer than the
                                                // starting 6.
                                                this.lives = 5;
                                                this.idle = true;
                                                this.stage = 1;
                                                this.soundScreen = false;
                                                this.openingDone = false;
                                                this.frameTick = 0L;
                                                this.cycleCount = 0L;
                                                this.dialogState = 0;
                                                this.hurt = false;
                                                this.recovering = false;
                                                this.whirlwind = false;
                                                this.speedUp = false;
                                                this.hurtCount = 0;
                                                this.recoverCount = 0;
                                                this.whirlwindCount = 0;
                                                this.speedUpCount = 0;
                                                this.hurtTick = 0L;
                                                this.recoverTick = 0L;
                                                this.whirlwindTick = 0L;
                                                this.speedUpTick = 0L;
                                                this.crumbleSteps = 0;
                                                this.crumbleTick = 0L;
                                                this.falling = false;
                                                this.fallY = 0;
                                                this.fallX = 0;
                                                this.fallStarted = false;
                                                // Group numbers are kept, so each record spawns
                                                // again by its group once playing is set after the
                                                // opening box.
                                                for (int other = 0; other < this.entities.length; other++) {
                                                    this.entities[other][1] = 0;
                                                    this.entities[other][2] = 1;
                                                    this.entities[other][3] = 0;
                                                    this.entities[other][4] = 0;
                                                    this.entities[other][10] = -1;
                                                }
                                                // The play time restarts, so the next ranking entry
                                                // times only this game.
                                                this.playMinutes = 0;
                                                this.playSeconds = 0;
                                                // loadStage runs after all fields are reset. An
                                                // exception from it or from the reset is only
                                                // printed.
                                                loadStage();
                                                break;
                                            } catch (Exception ex) {
                                                System.out.println("重新开始游戏,错误");
                                                break;
                                            }
                                        }
                                        // The quit choice stops the music and replaces
                                        // the canvas with a form holding a text field of at most 4
                                        // characters.
                                        if (this.continueChoice && !this.continueChosen && !this.rankingShown) {
                                            this.continueChoice = false;
                                            try {
                                                this.music.stop();
                                            } catch (Exception ex) {
                                            }
                                            // At most 4 characters, with any input allowed.
                                            TextField field = new TextField("", "", 4, TextField.ANY);
                                            field.setLayout(Item.LAYOUT_LEFT);
                                            // Image 1 shows beside the text field.
                                            ImageItem item = new ImageItem("", this.images[1], ImageItem.LAYOUT_LEFT, "");
                                            Form form = new Form("请输入您的大名");
                                            form.append(field);
                                            form.append(item);
                                            form.append("www.mobilegames.example");
                                            form.append("更多精彩游戏介绍");
                                            // OK_COMMAND is a Command.OK (type 4) with priority 1.
                                            // This canvas is the listener, so the command reaches
                                            // its commandAction.
                                            form.addCommand(OK_COMMAND);
                                            form.setCommandListener(this);
                                            this.nameForm = form;
                                            // The form replaces this canvas on the display, so the
                                            // canvas is not painted until commandAction switches
                                            // back.
                                            this.display.setCurrent(form);
                                            // rankingShown stops a second form from being built while
                                            // this one is showing.
                                            this.rankingShown = true;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // Rows run 0..mapRows-1 and columns 0..mapCols-1, so cellMap and
                            // propMap must be at least that large. The player's cell is (playerRow,
                            // playerCol / 2) because playerCol is kept in doubled-column units.
                            try {
                                for (int row = 0; row < this.mapRows; row++) {
                                    for (int col = 0; col < this.mapCols; col++) {
                                        try {
                                            // While hurt is set, no cell reacts to the player.
                                            if (!this.hurt) {
                                                // A type-3 cell turns into 5 when stepped on, and
                                                // then crumbles like any other 5.
                                                if (this.cellMap[row][col] == 3) {
                                                    if (this.playerRow == row && this.playerCol / 2 == col) {
                                                        this.cellMap[row][col] = 5;
                                                        // Outside stage 1, stepping on the switch cell
                                                        // writes code 5 at gemRow, gemCol. The next free
                                                        // pickup record turns that code into image 127.
                                                        if (this.stage != 1 && this.gemSwitchRow == row && this.gemSwitchCol == col) {
                                                            this.propMap[this.gemRow][this.gemCol] = 5;
                                                        }
                                                    }
                                                } else if (this.cellMap[row][col] == 1) {
                                                    // Type-1 cells turn into 5 and also seed a pickup in
                                                    // a random solid cell (seedRow, seedCol).
                                                    // Math.abs of the remainder keeps each index in
                                                    // 0..n-1. A zero mapRows or mapCols throws
                                                    // ArithmeticException, which the per-cell catch
                                                    // prints.
                                                    if (this.playerRow == row && this.playerCol / 2 == col) {
                                                        this.cellMap[row][col] = 5;
                                                        this.seedRow = Math.abs(this.rng.nextInt() % this.mapRows);
                                                        this.seedCol = Math.abs(this.rng.nextInt() % this.mapCols);
                                                        // Only a solid target cell gets a code, and the code
                                                        // is the row number. Rows 1 to 5 give codes 1 to 5,
                                                        // so a seed on row 3 spawns image 56; row 0 or rows
                                                        // above 5 leave a code no pickup reads.
                                                        if (this.cellMap[this.seedRow][this.seedCol] > 0) {
                                                            this.propMap[this.seedRow][this.seedCol] = (byte) this.seedRow;
                                                        }
                                                    }
                                                } else if (this.cellMap[row][col] == 4) {
                                                    // Tiles 4, 7, 8, 9, 10 and 11 set effectStates 0, 1, 2,
                                                    // 3, 4, 5 to 0 while the player is on them, and record
                                                    // the player cell in effectRow/effectCol. flightY =
                                                    // effectCol / 2 * tileStepY + baseY; effectCol 6 gives 3
                                                    // * 11 + 35 = 68 with the default fields.
                                                    if (this.playerRow == row && this.playerCol / 2 == col) {
                                                        // Hint 3 on stage 1.
                                                        this.hintIndex = 3;
                                                        this.hintFrames = 0;
                                                        // lavaTouched makes a type-4 cell cost one life per
                                                        // visit, not one per frame. At stage 1 it costs
                                                        // nothing.
                                                        if (this.stage != 1 && !this.lavaTouched) {
                                                            this.lives--;
                                                            this.lavaTouched = true;
                                                        }
                                                        // onEffectTile hides the idle sprite and makes paint
                                                        // draw the slot 0 effect at effectRow, effectCol.
                                                        this.onEffectTile = true;
                                                        this.effectStates[0] = 0;
                                                        this.effectRow = this.playerRow;
                                                        this.effectCol = this.playerCol;
                                                        this.flightY = this.effectCol / 2 * this.tileStepY + this.baseY;
                                                    } else if (this.effectStates[0] != -1) {
                                                        if (this.lavaTouched) {
                                                            this.lavaTouched = false;
                                                        }
                                                        this.onEffectTile = false;
                                                        this.effectStates[0] = -1;
                                                        this.effectFrames = 0;
                                                    }
                                                } else if (this.cellMap[row][col] == 7) {
                                                    if (this.playerRow == row && this.playerCol / 2 == col) {
                                                        this.hintIndex = 4;
                                                        this.hintFrames = 0;
                                                        this.onEffectTile = true;
                                                        this.effectStates[1] = 0;
                                                        this.effectRow = this.playerRow;
                                                        this.effectCol = this.playerCol;
                                                        this.flightY = this.effectCol / 2 * this.tileStepY + this.baseY;
                                                    } else if (this.effectStates[1] != -1) {
                                                        this.onEffectTile = false;
                                                        // Leaving a type-7 tile also sets canMove, which
                                                        // gates all input above.
                                                        this.canMove = true;
                                                        this.effectStates[1] = -1;
                                                        this.effectFrames = 0;
                                                    }
                                                } else if (this.cellMap[row][col] == 8) {
                                                    // Tiles 8 to 11 behave alike. Each sets its own flag
                                                    // in slots 2 to 5, which the turn handlers treat as
                                                    // sinking, and shows hint 5.
                                                    if (this.playerRow == row && this.playerCol / 2 == col) {
                                                        this.hintIndex = 5;
                                                        this.hintFrames = 0;
                                                        this.onEffectTile = true;
                                                        this.effectStates[2] = 0;
                                                        this.effectRow = this.playerRow;
                                                        this.effectCol = this.playerCol;
                                                        this.flightY = this.effectCol / 2 * this.tileStepY + this.baseY;
                                                    } else if (this.effectStates[2] != -1) {
                                                        this.onEffectTile = false;
                                                        this.effectStates[2] = -1;
                                                        this.effectFrames = 0;
                                                    }
                                                } else if (this.cellMap[row][col] == 9) {
                                                    if (this.playerRow == row && this.playerCol / 2 == col) {
                                                        this.hintIndex = 5;
                                                        this.hintFrames = 0;
                                                        this.onEffectTile = true;
                                                        this.effectStates[3] = 0;
                                                        this.effectRow = this.playerRow;
                                                        this.effectCol = this.playerCol;
                                                        this.flightY = this.effectCol / 2 * this.tileStepY + this.baseY;
                                                    } else if (this.effectStates[3] != -1) {
                                                        this.onEffectTile = false;
                                                        this.effectStates[3] = -1;
                                                        this.effectFrames = 0;
                                                    }
                                                } else if (this.cellMap[row][col] == 10) {
                                                    if (this.playerRow == row && this.playerCol / 2 == col) {
                                                        this.hintIndex = 5;
                                                        this.hintFrames = 0;
                                                        this.onEffectTile = true;
                                                        this.effectStates[4] = 0;
                                                        this.effectRow = this.playerRow;
                                                        this.effectCol = this.playerCol;
                                                        this.flightY = this.effectCol / 2 * this.tileStepY + this.baseY;
                                                    } else if (this.effectStates[4] != -1) {
                                                        this.onEffectTile = false;
                                                        this.effectStates[4] = -1;
                                                        this.effectFrames = 0;
                                                    }
                                                } else if (this.cellMap[row][col] == 11) {
                                                    if (this.playerRow == row && this.playerCol / 2 == col) {
                                                        this.hintIndex = 5;
                                                        this.hintFrames = 0;
                                                        this.onEffectTile = true;
                                                        this.effectStates[5] = 0;
                                                        this.effectRow = this.playerRow;
                                                        this.effectCol = this.playerCol;
                                                        this.flightY = this.effectCol / 2 * this.tileStepY + this.baseY;
                                                    } else if (this.effectStates[5] != -1) {
                                                        this.onEffectTile = false;
                                                        this.effectStates[5] = -1;
                                                        this.effectFrames = 0;
                                                    }
                                                } else if (this.cellMap[row][col] == 12) {
                                                    // A type-12 cell clears only with placingGem set,
                                                    // and each cleared one adds 1 to gemsPlaced.
                                                    if (this.playerRow == row && this.playerCol / 2 == col && this.placingGem) {
                                                        this.cellMap[row][col] = 5;
                                                        this.propMap[row][col] = 5;
                                                        this.gemsPlaced++;
                                                    }
                                                } else if (this.cellMap[row][col] <= 0 && this.playerRow == row && this.playerCol / 2 == col && !this.recovering) {
                                                    this.falling = true;
                                                    if (!this.fallStarted) {
                                                        // The fall image starts where the standing sprite is
                                                        // drawn: its bottom at the cell's lower edge, baseY
                                                        // + row * tileStepY + tileStepY, and its x centred
                                                        // on the cell.
                                                        this.fallY = this.baseY + this.playerRow * this.tileStepY + this.tileStepY - this.images[1].getHeight();
                                                        this.fallX = this.baseX - this.playerCol * this.tileStepX / 2 + this.tileStepX / 2 - this.images[1].getWidth() / 2;
                                                    }
                                                }
                                            }
                                        } catch (Exception ex) {
                                            System.out.println("主角没有死亡,错误");
                                        }
                                        // A type-2 cell slides the idle player one step in the
                                        // current phase direction. slid limits this to one
                                        // slide until the next direction input clears it. speedUp
                                        // and recovering block the slide.
                                        if (this.idle && this.cellMap[row][col] == 2 && !this.speedUp && !this.recovering && this.playerRow == row && this.playerCol / 2 == col) {
                                            // Hint 2 on stage 1.
                                            this.hintIndex = 2;
                                            this.hintFrames = 0;
                                            if (this.facing == 0) {
                                                // The bound is tested before the decrement, so the
                                                // player can reach -1; the range check after the scan
                                                // then treats that as off the map. baseX scrolls by
                                                // tileStepX / 2 only while below maxBaseX (phases 0 and
                                                // 3) or above minBaseX (phases 1 and 2), and oddRowBaseX
                                                // moves with it.
                                                if (this.playerRow > -1 && this.playerCol < this.colLimit && !this.slid) {
                                                    this.playerRow--;
                                                    this.playerCol++;
                                                    if (this.baseX < this.maxBaseX) {
                                                        this.baseX += this.tileStepX / 2;
                                                        this.oddRowBaseX += this.tileStepX / 2;
                                                    }
                                                    this.slid = true;
                                                }
                                            } else if (this.facing == 1) {
                                                if (this.playerRow < this.rowLimit && this.playerCol > -1 && !this.slid) {
                                                    this.playerRow++;
                                                    this.playerCol--;
                                                    if (this.baseX > this.minBaseX) {
                                                        this.baseX -= this.tileStepX / 2;
                                                        this.oddRowBaseX -= this.tileStepX / 2;
                                                    }
                                                    this.slid = true;
                                                }
                                            } else if (this.facing == 2) {
                                                if (this.playerRow > -1 && this.playerCol > -1 && !this.slid) {
                                                    this.playerRow--;
                                                    this.playerCol--;
                                                    if (this.baseX > this.minBaseX) {
                                                        this.baseX -= this.tileStepX / 2;
                                                        this.oddRowBaseX -= this.tileStepX / 2;
                                                    }
                                                    this.slid = true;
                                                }
                                            } else if (this.facing == 3 && this.playerRow < this.rowLimit && this.playerCol < this.colLimit && !this.slid) {
                                                this.playerRow++;
                                                this.playerCol++;
                                                if (this.baseX < this.maxBaseX) {
                                                    this.baseX += this.tileStepX / 2;
                                                    this.oddRowBaseX += this.tileStepX / 2;
                                                }
                                                this.slid = true;
                                            }
                                        }
                                        try {
                                            // crumbleSteps and crumbleTick are shared by every type-5 cell:
                                            // one step per 10 ms in total. After 10 steps, the
                                            // type-5 cell being visited becomes 6 and the count
                                            // restarts. Each step needs more than 10 ms, so a
                                            // single cell takes over 100 ms to turn.
                                            if (this.cellMap[row][col] == 5 && System.currentTimeMillis() - this.crumbleTick > 10L) {
                                                this.crumbleTick = System.currentTimeMillis();
                                                this.crumbleSteps++;
                                                if (this.crumbleSteps >= 10) {
                                                    this.cellMap[row][col] = 6;
                                                    this.crumbleSteps = 0;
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
                            // lastRow and lastCol serve as the highest row and highest doubled
                            // column. A player outside 0..lastRow or 0..lastCol starts a fall
                            // unless recovering is set.
                            if ((this.playerRow < 0 || this.playerRow > this.lastRow || this.playerCol < 0 || this.playerCol > this.lastCol) && !this.recovering) {
                                this.falling = true;
                                if (!this.fallStarted) {
                                    this.fallY = this.baseY + this.playerRow * this.tileStepY + this.tileStepY - this.images[1].getHeight();
                                    this.fallX = this.baseX - this.playerCol * this.tileStepX / 2 + this.tileStepX / 2 - this.images[1].getWidth() / 2;
                                }
                            }
                            // Hazards are records 12 to 18. A hit needs the same row and the same
                            // doubled column as the player, while the player is not hurt.
                            for (int slot = 12; slot < 19; slot++) {
                                if (this.entities[slot][1] == 1 && this.entities[slot][10] != -1 && !this.hurt && this.entities[slot][11] == this.playerRow
                                        && this.entities[slot][12] == this.playerCol) {
                                    // A hit counts only outside recovering and whirlwind. It sets hurt,
                                    // costs a life and ends speedUp. On the last life, every record
                                    // goes to state 2 with no image, and gameOverBox is set.
                                    if (!this.recovering && !this.whirlwind) {
                                        this.hurt = true;
                                        if (this.lives > 1) {
                                            this.lives--;
                                            this.speedUp = false;
                                        } else {
                                            this.lives = 0;
                                            for (int other = 0; other < this.entities.length; other++) {
                                                this.entities[other][1] = 2;
                                                this.entities[other][2] = 1;
                                                this.entities[other][3] = 0;
                                                this.entities[other][4] = 0;
                                                this.entities[other][10] = -1;
                                            }
                                            this.gameOverBox = true;
                                        }
                                    } else if (this.whirlwind && this.stage != 9) {
                                        // Outside stage 9, a whirlwind sends the touched hazard to
                                        // state -1, where the respawn counter further down brings
                                        // it back later.
                                        this.entities[slot][1] = -1;
                                    }
                                }
                            }
                            for (int slot = 19; slot < 28; slot++) {
                                // Pickups need the current record active and lives above 0, and
                                // are told apart by image index. 58 drops ten effects, 53/54 start
                                // speedUp, 55 adds a life, 52/56/57 start whirlwind, and 127 starts
                                // flying outside stage 9. Any other image does nothing.
                                if (this.entities[slot][1] == 1 && this.entities[slot][10] != -1 && this.entities[index][1] == 1 && this.lives > 0 && this.entities[slot][11] == this.playerRow
                                        && this.entities[slot][12] == this.playerCol) {
                                    if (this.entities[slot][10] == 58) {
                                        this.hintIndex = 1;
                                        this.hintFrames = 0;
                                        this.entities[slot][1] = 2;
                                        for (int effect = 0; effect < 10; effect++) {
                                            // Each effect starts above the screen at y = -(height
                                            // of image 59), at x = tileStepX + random % 100.
                                            spawnEffect(0, this.tileStepX + Math.abs(this.random.nextInt()) % 100, 0 - this.images[59].getHeight());
                                        }
                                    } else if (this.entities[slot][10] != 54 && this.entities[slot][10] != 53) {
                                        if (this.entities[slot][10] == 55) {
                                            this.hintIndex = 0;
                                            this.hintFrames = 0;
                                            this.entities[slot][1] = 2;
                                            this.lives++;
                                        } else if (this.entities[slot][10] != 56 && this.entities[slot][10] != 57 && this.entities[slot][10] != 52) {
                                            if (this.entities[slot][10] == 127 && this.stage != 9) {
                                                this.entities[slot][1] = 2;
                                                this.hintIndex = 8;
                                                this.hintFrames = 0;
                                                this.flying = true;
                                                // Image 67 or 68, chosen by frame parity.
                                                // flying also blocks all input at the top of
                                                // this block.
                                                this.flightEffectY = this.baseY + this.playerRow * this.tileStepY + this.tileStepY - this.images[(int) (67L + this.frameTick % 2L)].getHeight() + this.mapOffsetY;
                                                this.flightY = this.baseY + this.playerRow * this.tileStepY + this.tileStepY - this.images[3].getHeight() + this.mapOffsetY;
                                            }
                                        } else {
                                            this.hintIndex = 6;
                                            this.hintFrames = 0;
                                            this.entities[slot][1] = 2;
                                            this.whirlwind = true;
                                            this.effectStates[8] = 0;
                                        }
                                    } else {
                                        this.hintIndex = 7;
                                        this.hintFrames = 0;
                                        this.entities[slot][1] = 2;
                                        this.speedUp = true;
                                    }
                                }
                            }
                            // Only the player record reaches this point; break leaves the group
                            // switch for the animation step.
                            break;
                        } catch (Exception ex) {
                            System.out.println("主角层的初始化和移动，错误");
                            break;
                        }
                    case 1:
                        // A type-1 record spawns from the first nonzero enemyMap cell in row
                        // order. The cell is zeroed, so each spawn point is used once. break
                        // entityLoop ends the whole pass over records for this frame: at most one
                        // spawn per frame, and records after this one are not updated until the
                        // next frame.
                        if (this.playing && this.entities[index][1] == 0) {
                            // The record is made active before the search. If no spawn code is
                            // left, it stays active with whatever image it had, -1 after a reset,
                            // which keeps it out of animation, collisions and drawing.
                            this.entities[index][1] = 1;
                            this.entities[index][2] = 2;
                            this.entities[index][3] = 1;
                            this.entities[index][4] = 0;
                            this.entities[index][5] = 0;
                            this.entities[index][7] = 1;
                            for (int row = 0; row < this.mapRows; row++) {
                                for (int col = 0; col < this.mapCols; col++) {
                                    if (this.enemyMap[row][col] == 1) {
                                        this.entities[index][10] = 31;
                                        this.entities[index][11] = row;
                                        // Odd rows add 1 to the doubled column so that / 2 maps
                                        // back: row 3, column 4 gives 9, and 9 / 2 is 4.
                                        if (row % 2 == 0) {
                                            this.entities[index][12] = col * 2;
                                        } else {
                                            this.entities[index][12] = col * 2 + 1;
                                        }
                                        // Spawn codes choose image and mode: 1 → 31 mode 3, 2 → 41
                                        // mode 2, 3 → 36 mode 2, 4 → 173 mode 90, 7 → 153 mode 99
                                        // in state -1. Any other nonzero code stays in enemyMap.
                                        this.entities[index][6] = 3;
                                        this.enemyMap[row][col] = 0;
                                        break entityLoop;
                                    }
                                    if (this.enemyMap[row][col] == 2) {
                                        this.entities[index][10] = 41;
                                        this.entities[index][11] = row;
                                        if (row % 2 == 0) {
                                            this.entities[index][12] = col * 2;
                                        } else {
                                            this.entities[index][12] = col * 2 + 1;
                                        }
                                        this.entities[index][6] = 2;
                                        this.enemyMap[row][col] = 0;
                                        break entityLoop;
                                    }
                                    if (this.enemyMap[row][col] == 3) {
                                        this.entities[index][10] = 36;
                                        this.entities[index][11] = row;
                                        if (row % 2 == 0) {
                                            this.entities[index][12] = col * 2;
                                        } else {
                                            this.entities[index][12] = col * 2 + 1;
                                        }
                                        this.entities[index][6] = 2;
                                        this.enemyMap[row][col] = 0;
                                        break entityLoop;
                                    }
                                    if (this.enemyMap[row][col] == 4) {
                                        this.entities[index][10] = 173;
                                        this.entities[index][11] = row;
                                        if (row % 2 == 0) {
                                            this.entities[index][12] = col * 2;
                                        } else {
                                            this.entities[index][12] = col * 2 + 1;
                                        }
                                        this.entities[index][6] = 90;
                                        this.enemyMap[row][col] = 0;
                                        break entityLoop;
                                    }
                                    if (this.enemyMap[row][col] == 7) {
                                        this.entities[index][10] = 153;
                                        this.entities[index][11] = row;
                                        if (row % 2 == 0) {
                                            this.entities[index][12] = col * 2;
                                        } else {
                                            this.entities[index][12] = col * 2 + 1;
                                        }
                                        this.entities[index][6] = 99;
                                        // Code 7 spawns waiting, in state -1, and the respawn
                                        // logic brings it into play later.
                                        this.entities[index][1] = -1;
                                        this.enemyMap[row][col] = 0;
                                        break entityLoop;
                                    }
                                }
                            }
                        }
                        break;
                    case 2:
                        // Type-2 records spawn from propMap codes 1..5 into images 54, 55, 56,
                        // 58 and 127. Fields 2..7 are written even when no code is found, but
                        // state stays 0, so the search repeats every frame.
                        if (this.playing && this.entities[index][1] == 0) {
                            this.entities[index][2] = 2;
                            this.entities[index][3] = 1;
                            this.entities[index][4] = 0;
                            this.entities[index][5] = 0;
                            this.entities[index][6] = 6;
                            this.entities[index][7] = 1;
                            for (int row = 0; row < this.mapRows; row++) {
                                for (int col = 0; col < this.mapCols; col++) {
                                    if (this.propMap[row][col] == 1) {
                                        this.entities[index][1] = 1;
                                        this.entities[index][10] = 54;
                                        this.entities[index][11] = row;
                                        // y is fixed at spawn as baseY + row * tileStepY + 10 -
                                        // image height + mapOffsetY. Mode 6 has no case below, so
                                        // this record never moves.
                                        this.entities[index][9] = this.baseY + this.entities[index][11] * this.tileStepY + 10 - this.images[this.entities[index][10]].getHeight() + this.mapOffsetY;
                                        if (row % 2 == 0) {
                                            this.entities[index][12] = col * 2;
                                        } else {
                                            this.entities[index][12] = col * 2 + 1;
                                        }
                                        this.propMap[row][col] = 0;
                                        break entityLoop;
                                    }
                                    if (this.propMap[row][col] == 2) {
                                        this.entities[index][1] = 1;
                                        this.entities[index][10] = 55;
                                        this.entities[index][11] = row;
                                        this.entities[index][9] = this.baseY + this.entities[index][11] * this.tileStepY + 10 - this.images[this.entities[index][10]].getHeight() + this.mapOffsetY;
                                        if (row % 2 == 0) {
                                            this.entities[index][12] = col * 2;
                                        } else {
                                            this.entities[index][12] = col * 2 + 1;
                                        }
                                        this.propMap[row][col] = 0;
                                        break entityLoop;
                                    }
                                    if (this.propMap[row][col] == 3) {
                                        this.entities[index][1] = 1;
                                        this.entities[index][10] = 56;
                                        this.entities[index][11] = row;
                                        this.entities[index][9] = this.baseY + this.entities[index][11] * this.tileStepY + 10 - this.images[this.entities[index][10]].getHeight() + this.mapOffsetY;
                                        if (row % 2 == 0) {
                                            this.entities[index][12] = col * 2;
                                        } else {
                                            this.entities[index][12] = col * 2 + 1;
                                        }
                                        this.propMap[row][col] = 0;
                                        break entityLoop;
                                    }
                                    if (this.propMap[row][col] == 4) {
                                        this.entities[index][1] = 1;
                                        this.entities[index][10] = 58;
                                        this.entities[index][11] = row;
                                        this.entities[index][9] = this.baseY + this.entities[index][11] * this.tileStepY + 10 - this.images[this.entities[index][10]].getHeight() + this.mapOffsetY;
                                        if (row % 2 == 0) {
                                            this.entities[index][12] = col * 2;
                                        } else {
                                            this.entities[index][12] = col * 2 + 1;
                                        }
                                        this.propMap[row][col] = 0;
                                        break entityLoop;
                                    }
                                    if (this.propMap[row][col] == 5) {
                                        this.entities[index][1] = 1;
                                        this.entities[index][10] = 127;
                                        this.entities[index][11] = row;
                                        this.entities[index][9] = this.baseY + this.entities[index][11] * this.tileStepY + 10 - this.images[this.entities[index][10]].getHeight() + this.mapOffsetY;
                                        if (row % 2 == 0) {
                                            this.entities[index][12] = col * 2;
                                        } else {
                                            this.entities[index][12] = col * 2 + 1;
                                        }
                                        this.propMap[row][col] = 0;
                                        break entityLoop;
                                    }
                                }
                            }
                        }
                        break;
                    case 4:
                        // Type 4 follows the player every frame, copying playerRow and the doubled
                        // column playerCol.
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
                        this.entities[index][11] = this.playerRow;
                        this.entities[index][12] = this.playerCol;
                        break;
                    case 6:
                        // Type 6 starts once a hop has ended (landed) and plays the 98..102
                        // chain at the player. Mode 10 clears landed when the chain ends, so
                        // it plays once per hop.
                        if (this.landed && !this.hurt && this.entities[index][1] == 0) {
                            // The effect starts at the player's cell with image 98 and mode 10.
                            this.entities[index][1] = 1;
                            this.entities[index][2] = 2;
                            this.entities[index][3] = 1;
                            this.entities[index][4] = 0;
                            this.entities[index][5] = 0;
                            this.entities[index][6] = 10;
                            this.entities[index][10] = 98;
                            // playerCol * tileStepX / 2 is (playerCol * tileStepX) / 2; playerCol 3 with
                            // tileStepX 40 gives 60.
                            this.entities[index][8] = this.baseX - this.playerCol * this.tileStepX / 2 + this.tileStepX / 2 - this.images[this.entities[index][10]].getWidth() / 2;
                            this.entities[index][9] = this.baseY + this.playerRow * this.tileStepY + 7 - this.images[this.entities[index][10]].getHeight() / 2 + this.mapOffsetY;
                        }
                        break;
                    default:
                        break;
                }
                // Animation runs only for active records with an image, and only while not paused.
                // Field 4 counts ticks and field 6 selects the mode.
                if (this.entities[index][1] == 1 && this.entities[index][10] != -1 && !this.paused) {
                    this.entities[index][4]++;
                    switch (this.entities[index][6]) {
                        case 1:
                            {
                                // Mode 1 is one hop over ticks 1..7. Image offsets are +2, +1, 0,
                                // 0, +1, 0, -2 and lifts are 0, 6, 12, 16, 12, 8, 0 above the
                                // cell, so from image 7 the sequence is 9, 10, 10, 10, 11, 11, 9.
                                // Tick 7 returns the record to state 0 with idle set, so the
                                // next frame re-initialises it as idle.
                                switch (this.entities[index][4] % 9) {
                                    case 0:
                                    case 1:
                                        this.entities[index][10] = this.entities[index][10] + 2;
                                        // x centres the sprite on the player cell: with playerCol
                                        // 3 and baseX 120, it is 120 - 60 + 20 = 80, minus half
                                        // the image width.
                                        this.entities[index][8] = this.baseX - this.playerCol * this.tileStepX / 2 + this.tileStepX / 2 - this.images[this.entities[index][10]].getWidth() / 2;
                                        this.entities[index][9] = this.baseY + this.playerRow * this.tileStepY + this.tileStepY - this.images[this.entities[index][10]].getHeight() + this.mapOffsetY;
                                        break;
                                    case 2:
                                        this.entities[index][10] = this.entities[index][10] + 1;
                                        this.entities[index][8] = this.baseX - this.playerCol * this.tileStepX / 2 + this.tileStepX / 2 - this.images[this.entities[index][10]].getWidth() / 2;
                                        this.entities[index][9] = this.baseY + this.playerRow * this.tileStepY + this.tileStepY - this.images[this.entities[index][10]].getHeight() - 6 + this.mapOffsetY;
                                        break;
                                    case 3:
                                        this.entities[index][8] = this.baseX - this.playerCol * this.tileStepX / 2 + this.tileStepX / 2 - this.images[this.entities[index][10]].getWidth() / 2;
                                        this.entities[index][9] = this.baseY + this.playerRow * this.tileStepY + this.tileStepY - this.images[this.entities[index][10]].getHeight() - 12 + this.mapOffsetY;
                                        break;
                                    case 4:
                                        this.entities[index][8] = this.baseX - this.playerCol * this.tileStepX / 2 + this.tileStepX / 2 - this.images[this.entities[index][10]].getWidth() / 2;
                                        // Tick 4 moves the player one cell in the facing
                                        // direction. The sprite position is computed before the
                                        // move, so the sprite shows at the new cell from tick 5.
                                        // The move ignores what the target cell holds; holes and
                                        // tiles are handled by the map scan on the next frame.
                                        this.entities[index][9] = this.baseY + this.playerRow * this.tileStepY + this.tileStepY - this.images[this.entities[index][10]].getHeight() - 16 + this.mapOffsetY;
                                        if (this.facing == 0) {
                                            if (this.playerRow > -1 && this.playerCol < this.colLimit) {
                                                this.playerRow--;
                                                this.playerCol++;
                                                if (this.baseX < this.maxBaseX) {
                                                    this.baseX += this.tileStepX / 2;
                                                    this.oddRowBaseX += this.tileStepX / 2;
                                                }
                                            }
                                            // continue moves on to the next record and skips any
                                            // code after the mode switch.
                                            continue;
                                        }
                                        if (this.facing == 1) {
                                            if (this.playerRow < this.rowLimit && this.playerCol > -1) {
                                                this.playerRow++;
                                                this.playerCol--;
                                                if (this.baseX > this.minBaseX) {
                                                    this.baseX -= this.tileStepX / 2;
                                                    this.oddRowBaseX -= this.tileStepX / 2;
                                                }
                                            }
                                            continue;
                                        }
                                        if (this.facing == 2) {
                                            if (this.playerRow > -1 && this.playerCol > -1) {
                                                this.playerRow--;
                                                this.playerCol--;
                                                if (this.baseX > this.minBaseX) {
                                                    this.baseX -= this.tileStepX / 2;
                                                    this.oddRowBaseX -= this.tileStepX / 2;
                                                }
                                            }
                                            continue;
                                        }
                                        if (this.facing == 3 && this.playerRow < this.rowLimit && this.playerCol < this.colLimit) {
                                            this.playerRow++;
                                            this.playerCol++;
                                            if (this.baseX < this.maxBaseX) {
                                                this.baseX += this.tileStepX / 2;
                                                this.oddRowBaseX += this.tileStepX / 2;
                                            }
                                        }
                                        continue;
                                    case 5:
                                        this.entities[index][10] = this.entities[index][10] + 1;
                                        this.entities[index][8] = this.baseX - this.playerCol * this.tileStepX / 2 + this.tileStepX / 2 - this.images[this.entities[index][10]].getWidth() / 2;
                                        this.entities[index][9] = this.baseY + this.playerRow * this.tileStepY + this.tileStepY - this.images[this.entities[index][10]].getHeight() - 12 + this.mapOffsetY;
                                        break;
                                    case 6:
                                        this.entities[index][8] = this.baseX - this.playerCol * this.tileStepX / 2 + this.tileStepX / 2 - this.images[this.entities[index][10]].getWidth() / 2;
                                        this.entities[index][9] = this.baseY + this.playerRow * this.tileStepY + this.tileStepY - this.images[this.entities[index][10]].getHeight() - 8 + this.mapOffsetY;
                                        break;
                                    case 7:
                                        this.entities[index][10] = this.entities[index][10] - 2;
                                        this.entities[index][8] = this.baseX - this.playerCol * this.tileStepX / 2 + this.tileStepX / 2 - this.images[this.entities[index][10]].getWidth() / 2;
                                        this.entities[index][9] = this.baseY + this.playerRow * this.tileStepY + this.tileStepY - this.images[this.entities[index][10]].getHeight() + this.mapOffsetY;
                                        // landed lets the type-6 record start. idle
                                        // returns the player to idle, so type-2 slides and turns
                                        // from idle apply again.
                                        this.landed = true;
                                        this.idle = true;
                                        // State 0 makes the next frame re-initialise the record as
                                        // idle.
                                        this.entities[index][1] = 0;
                                        break;
                                    default:
                                        continue;
                                }
                                continue;
                            }
                        // Mode 2 cycles over 9 ticks. The image is unchanged at tick 0, rises by 1
                        // at ticks 1 to 4 with a wander step at 4, then drops by 1 at ticks 5 to
                        // 8. Image 36 plays 37, 38, 39, 40, 39, 38, 37, 36, 36.
                        case 2:
                            if (!this.paused) {
                                // The labelled blocks choose a target field and a value and store
                                // them once at the end. A jump out of l10 or l11 ends in
                                // rec1[fieldIdx] = fieldVal; a jump to l9 writes nothing.
                                l9: {
                                    int[] rec1;
                                    int fieldIdx;
                                    int fieldVal;
                                    l10: {
                                        int[] rec2;
                                        int srcIdx;
                                        l11: {
                                            GameCanvas canvas;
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
                                                    // wanderDirection is a single field shared by every
                                                    // wandering record, with four directions in doubled
                                                    // columns: 0 = row + 1, col + 1; 1 = row + 1, col -
                                                    // 1; 2 = row - 1, col - 1; 3 = row - 1, col + 1. A
                                                    // step is taken only inside the map and onto a solid
                                                    // cell. Otherwise a new direction is drawn, never
                                                    // the blocked one, and it applies to every wanderer.
                                                    if (this.wanderDirection == 0) {
                                                        // (col + 1) / 2 is the target map column. From
                                                        // doubled column 9 on row 3, the step to row 4,
                                                        // column 10 checks map column 5.
                                                        if (this.entities[index][11] < this.lastRow && this.entities[index][12] < this.lastCol
                                                                && this.cellMap[this.entities[index][11] + 1][(this.entities[index][12] + 1) / 2] > 0) {
                                                            this.entities[index][11]++;
                                                            rec1 = this.entities[index];
                                                            fieldIdx = 12;
                                                            fieldVal = rec1[fieldIdx] + 1;
                                                            break l10;
                                                        }
                                                        this.wanderDirection = 1 + Math.abs(this.random.nextInt()) % 3;
                                                        break l9;
                                                    }
                                                    if (this.wanderDirection == 1) {
                                                        if (this.entities[index][11] < this.lastRow && this.entities[index][12] > 0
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
                                                            this.wanderDirection = 0;
                                                            break l9;
                                                        }
                                                        if (dir == 1) {
                                                            this.wanderDirection = 2;
                                                            break l9;
                                                        }
                                                        if (dir == 2) {
                                                            this.wanderDirection = 3;
                                                        }
                                                        break l9;
                                                    }
                                                    if (this.wanderDirection == 2) {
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
                                                            this.wanderDirection = 0;
                                                            break l9;
                                                        }
                                                        if (dir == 1) {
                                                            this.wanderDirection = 1;
                                                            break l9;
                                                        }
                                                        if (dir == 2) {
                                                            this.wanderDirection = 3;
                                                        }
                                                        break l9;
                                                    }
                                                    if (this.wanderDirection == 3) {
                                                        if (this.entities[index][11] > 0 && this.entities[index][12] < this.lastCol
                                                                && this.cellMap[this.entities[index][11] - 1][(this.entities[index][12] + 1) / 2] > 0) {
                                                            this.entities[index][11]--;
                                                            rec1 = this.entities[index];
                                                            fieldIdx = 12;
                                                            fieldVal = rec1[fieldIdx] + 1;
                                                            break l10;
                                                        }
                                                        this.wanderDirection = Math.abs(this.random.nextInt()) % 3;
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
                                            // Ticks 5 to 8 reach this point and step the image
                                            // back by one.
                                            rec1 = canvas.entities[index];
                                            fieldIdx = 10;
                                            rec2 = this.entities[index];
                                            srcIdx = 10;
                                        }
                                        fieldVal = rec2[srcIdx] - 1;
                                    }
                                    rec1[fieldIdx] = fieldVal;
                                }
                                // Field 9 follows the frame. 36 or 41 sits on the cell, and each
                                // later frame up to 40 or 45 lifts the sprite 3 px more, 12 px at
                                // the top.
                                if (this.entities[index][10] != 36 && this.entities[index][10] != 41) {
                                    if (this.entities[index][10] != 37 && this.entities[index][10] != 42) {
                                        if (this.entities[index][10] != 38 && this.entities[index][10] != 43) {
                                            if (this.entities[index][10] != 39 && this.entities[index][10] != 44) {
                                                if (this.entities[index][10] != 40 && this.entities[index][10] != 45) {
                                                    // Other images keep their previous y.
                                                    continue;
                                                }
                                                this.entities[index][9] = this.baseY + this.entities[index][11] * this.tileStepY + this.tileStepY - this.images[this.entities[index][10]].getHeight() - 12 + this.mapOffsetY;
                                                continue;
                                            }
                                            this.entities[index][9] = this.baseY + this.entities[index][11] * this.tileStepY + this.tileStepY - this.images[this.entities[index][10]].getHeight() - 9 + this.mapOffsetY;
                                            continue;
                                        }
                                        this.entities[index][9] = this.baseY + this.entities[index][11] * this.tileStepY + this.tileStepY - this.images[this.entities[index][10]].getHeight() - 6 + this.mapOffsetY;
                                        continue;
                                    }
                                    this.entities[index][9] = this.baseY + this.entities[index][11] * this.tileStepY + this.tileStepY - this.images[this.entities[index][10]].getHeight() - 3 + this.mapOffsetY;
                                    continue;
                                }
                                this.entities[index][9] = this.baseY + this.entities[index][11] * this.tileStepY + this.tileStepY - this.images[this.entities[index][10]].getHeight() + this.mapOffsetY;
                            }
                            continue;
                        // Mode 3 breaks out to the shared five-tick cycle after this switch. The
                        // other modes leave with continue while not paused.
                        case 3:
                            break;
                        // Mode 4, the idle player, swaps between the two images of its animFrames
                        // pair every second frame, for example 35 and 34. It is placed on the
                        // player cell every frame.
                        case 4:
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
                            // idleOffsetX shifts the idle sprite sideways on top of the player
                            // projection.
                            this.entities[index][8] = this.baseX - this.playerCol * this.tileStepX / 2 + this.tileStepX / 2 - this.images[this.entities[index][10]].getWidth() / 2 + this.idleOffsetX;
                            this.entities[index][9] = this.baseY + this.playerRow * this.tileStepY + this.tileStepY - this.images[this.entities[index][10]].getHeight() + this.mapOffsetY;
                            continue;
                        // Mode 7, the group-4 record, takes an image from 24 to 30 based on the
                        // image of record 12. Images 0, 7, 18 or 35 give 30, and each following
                        // group of four gives 29, 28, 27, 26, 25 and 24. Any other image leaves it
                        // unchanged.
                        case 7:
                            for (int slot = 12; slot < 13; slot++) {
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
                                                        this.entities[index][10] = 24;
                                                    } else {
                                                        this.entities[index][10] = 25;
                                                    }
                                                } else {
                                                    this.entities[index][10] = 26;
                                                }
                                            } else {
                                                this.entities[index][10] = 27;
                                            }
                                        } else {
                                            this.entities[index][10] = 28;
                                        }
                                    } else {
                                        this.entities[index][10] = 29;
                                    }
                                } else {
                                    this.entities[index][10] = 30;
                                }
                            }
                            continue;
                        // Mode 9 falls 5 px a frame until it passes baseY plus a random 0 to 107
                        // px, drawn afresh each frame. Then all hazards 12 to 18 go to state -1, a
                        // type-1 bullet starts at the same point, and the record is freed.
                        case 9:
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
                        // Mode 10 steps the 98 to 102 chain every second frame. At the end it
                        // frees the record and clears landed.
                        case 10:
                            if (this.frameTick % 2L == 0L) {
                                for (int frame = 0; frame < this.animFrames.length; frame++) {
                                    if (this.entities[index][10] == this.animFrames[frame][0]) {
                                        if (this.animFrames[frame][1] == -1) {
                                            this.entities[index][1] = 0;
                                            this.landed = false;
                                            break;
                                        }
                                        this.entities[index][10] = this.animFrames[frame][1];
                                        break;
                                    }
                                }
                            }
                            continue;
                        // Mode 90 cycles over 5 ticks: +1 at ticks 1 and 2 with a wander step at
                        // 2, then -1 at ticks 3 and 4. Image 173 plays 174, 175, 174, 173, 173.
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
                                                    if (this.wanderDirection == 0) {
                                                        if (this.entities[index][11] < this.lastRow && this.entities[index][12] < this.lastCol
                                                                && this.cellMap[this.entities[index][11] + 1][(this.entities[index][12] + 1) / 2] > 0) {
                                                            this.entities[index][11]++;
                                                            rec1 = this.entities[index];
                                                            fieldIdx = 12;
                                                            fieldVal = rec1[fieldIdx] + 1;
                                                            break l17;
                                                        }
                                                        this.wanderDirection = 1 + Math.abs(this.random.nextInt()) % 3;
                                                        break l16;
                                                    }
                                                    if (this.wanderDirection == 1) {
                                                        if (this.entities[index][11] < this.lastRow && this.entities[index][12] > 0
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
                                                            this.wanderDirection = 0;
                                                            break l16;
                                                        }
                                                        if (dir == 1) {
                                                            this.wanderDirection = 2;
                                                            break l16;
                                                        }
                                                        if (dir == 2) {
                                                            this.wanderDirection = 3;
                                                        }
                                                        break l16;
                                                    }
                                                    if (this.wanderDirection == 2) {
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
                                                            this.wanderDirection = 0;
                                                            break l16;
                                                        }
                                                        if (dir == 1) {
                                                            this.wanderDirection = 1;
                                                            break l16;
                                                        }
                                                        if (dir == 2) {
                                                            this.wanderDirection = 3;
                                                        }
                                                        break l16;
                                                    }
                                                    if (this.wanderDirection == 3) {
                                                        if (this.entities[index][11] > 0 && this.entities[index][12] < this.lastCol
                                                                && this.cellMap[this.entities[index][11] - 1][(this.entities[index][12] + 1) / 2] > 0) {
                                                            this.entities[index][11]--;
                                                            rec1 = this.entities[index];
                                                            fieldIdx = 12;
                                                            fieldVal = rec1[fieldIdx] + 1;
                                                            break l17;
                                                        }
                                                        this.wanderDirection = Math.abs(this.random.nextInt()) % 3;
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
                                // Mode 90 adds mode90OffsetY where the other modes add mapOffsetY.
                                this.entities[index][9] = this.baseY + this.entities[index][11] * this.tileStepY + this.tileStepY - this.images[this.entities[index][10]].getHeight() + this.mode90OffsetY;
                                continue;
                            }
                            break;
                        // Mode 99 uses the same 9-tick cycle and wander step as mode 2, but its y
                        // adds no map offset.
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
                                                    if (this.wanderDirection == 0) {
                                                        if (this.entities[index][11] < this.lastRow && this.entities[index][12] < this.lastCol
                                                                && this.cellMap[this.entities[index][11] + 1][(this.entities[index][12] + 1) / 2] > 0) {
                                                            this.entities[index][11]++;
                                                            rec1 = this.entities[index];
                                                            fieldIdx = 12;
                                                            fieldVal = rec1[fieldIdx] + 1;
                                                            break l21;
                                                        }
                                                        this.wanderDirection = 1 + Math.abs(this.random.nextInt()) % 3;
                                                        break l20;
                                                    }
                                                    if (this.wanderDirection == 1) {
                                                        if (this.entities[index][11] < this.lastRow && this.entities[index][12] > 0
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
                                                            this.wanderDirection = 0;
                                                            break l20;
                                                        }
                                                        if (dir == 1) {
                                                            this.wanderDirection = 2;
                                                            break l20;
                                                        }
                                                        if (dir == 2) {
                                                            this.wanderDirection = 3;
                                                        }
                                                        break l20;
                                                    }
                                                    if (this.wanderDirection == 2) {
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
                                                            this.wanderDirection = 0;
                                                            break l20;
                                                        }
                                                        if (dir == 1) {
                                                            this.wanderDirection = 1;
                                                            break l20;
                                                        }
                                                        if (dir == 2) {
                                                            this.wanderDirection = 3;
                                                        }
                                                        break l20;
                                                    }
                                                    if (this.wanderDirection == 3) {
                                                        if (this.entities[index][11] > 0 && this.entities[index][12] < this.lastCol
                                                                && this.cellMap[this.entities[index][11] - 1][(this.entities[index][12] + 1) / 2] > 0) {
                                                            this.entities[index][11]--;
                                                            rec1 = this.entities[index];
                                                            fieldIdx = 12;
                                                            fieldVal = rec1[fieldIdx] + 1;
                                                            break l21;
                                                        }
                                                        this.wanderDirection = Math.abs(this.random.nextInt()) % 3;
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
                                this.entities[index][9] = this.baseY + this.entities[index][11] * this.tileStepY + this.tileStepY - this.images[this.entities[index][10]].getHeight();
                            }
                            continue;
                        default:
                            continue;
                    }
                    // Shared cycle for mode 3. From image 31 it plays 32, 33, 32, 31, 31 with a
                    // wander step at tick 2, then lifts the sprite 0, 3 or 6 px by image.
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
                                            if (this.wanderDirection == 0) {
                                                if (this.entities[index][11] < this.lastRow && this.entities[index][12] < this.lastCol
                                                        && this.cellMap[this.entities[index][11] + 1][(this.entities[index][12] + 1) / 2] > 0) {
                                                    this.entities[index][11]++;
                                                    rec1 = this.entities[index];
                                                    fieldIdx = 12;
                                                    fieldVal = rec1[fieldIdx] + 1;
                                                    break l25;
                                                }
                                                this.wanderDirection = 1 + Math.abs(this.random.nextInt()) % 3;
                                                break l24;
                                            }
                                            if (this.wanderDirection == 1) {
                                                if (this.entities[index][11] < this.lastRow && this.entities[index][12] > 0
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
                                                    this.wanderDirection = 0;
                                                    break l24;
                                                }
                                                if (dir == 1) {
                                                    this.wanderDirection = 2;
                                                    break l24;
                                                }
                                                if (dir == 2) {
                                                    this.wanderDirection = 3;
                                                }
                                                break l24;
                                            }
                                            if (this.wanderDirection == 2) {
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
                                                    this.wanderDirection = 0;
                                                    break l24;
                                                }
                                                if (dir == 1) {
                                                    this.wanderDirection = 1;
                                                    break l24;
                                                }
                                                if (dir == 2) {
                                                    this.wanderDirection = 3;
                                                }
                                                break l24;
                                            }
                                            if (this.wanderDirection == 3) {
                                                if (this.entities[index][11] > 0 && this.entities[index][12] < this.lastCol
                                                        && this.cellMap[this.entities[index][11] - 1][(this.entities[index][12] + 1) / 2] > 0) {
                                                    this.entities[index][11]--;
                                                    rec1 = this.entities[index];
                                                    fieldIdx = 12;
                                                    fieldVal = rec1[fieldIdx] + 1;
                                                    break l25;
                                                }
                                                this.wanderDirection = Math.abs(this.random.nextInt()) % 3;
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
                            this.entities[index][9] = this.baseY + this.entities[index][11] * this.tileStepY + this.tileStepY - this.images[this.entities[index][10]].getHeight() + this.mapOffsetY;
                        } else if (this.entities[index][10] == 32) {
                            this.entities[index][9] = this.baseY + this.entities[index][11] * this.tileStepY + this.tileStepY - this.images[this.entities[index][10]].getHeight() - 3 + this.mapOffsetY;
                        } else if (this.entities[index][10] == 33) {
                            this.entities[index][9] = this.baseY + this.entities[index][11] * this.tileStepY + this.tileStepY - this.images[this.entities[index][10]].getHeight() - 6 + this.mapOffsetY;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("handleGame方法中对不同类型的层有不同的逻辑处理，错误 = " + ex);
        }
        // Hit recovery: hurt counts hurtCount once per interval of more than 25 ms. After 41
        // counts (over 1 s) it turns into recovering, which counts recoverCount and ends after 81 counts
        // (over 2 s). During recovering, holes and hazards are ignored.
        if (this.hurt && System.currentTimeMillis() - this.hurtTick > 25L) {
            this.hurtTick = System.currentTimeMillis();
            this.hurtCount++;
        }
        // A count above 40 ends hurt and starts recovering.
        if (this.hurtCount > 40) {
            this.hurtCount = 0;
            this.hurt = false;
            this.recovering = true;
        }
        if (this.recovering && System.currentTimeMillis() - this.recoverTick > 25L) {
            this.recoverTick = System.currentTimeMillis();
            this.recoverCount++;
        }
        if (this.recoverCount > 80) {
            this.recoverCount = 0;
            this.recovering = false;
            this.hurt = false;
        }
        // whirlwind lasts 251 counts of more than 25 ms each, over 6 s, then frees effectStates[8].
        if (this.whirlwind && System.currentTimeMillis() - this.whirlwindTick > 25L) {
            this.whirlwindTick = System.currentTimeMillis();
            this.whirlwindCount++;
        }
        if (this.whirlwindCount > 250) {
            this.whirlwindCount = 0;
            this.whirlwind = false;
            this.effectStates[8] = -1;
        }
        // speedUp lasts 201 counts, over 5 s. While it is set, type-2 cells do not slide the player.
        if (this.speedUp && System.currentTimeMillis() - this.speedUpTick > 25L) {
            this.speedUpTick = System.currentTimeMillis();
            this.speedUpCount++;
        }
        if (this.speedUpCount > 200) {
            this.speedUpCount = 0;
            this.speedUp = false;
        }
        // playSeconds counts whole seconds while in play and rolls over at 60 into playMinutes, so
        // playMinutes counts minutes. For example, 125 s gives playMinutes 2 and playSeconds 5.
        if (this.playing && !this.paused && !this.soundScreen && !this.gameOverBox && !this.continueChoice && !this.rankingShown && !this.creditsShown) {
            if (System.currentTimeMillis() - this.clockTick > 1000L) {
                this.clockTick = System.currentTimeMillis();
                this.playSeconds++;
            }
            if (this.playSeconds >= 60) {
                this.playSeconds = 0;
                this.playMinutes++;
            }
        }
        // Hazards in state -1 count field 13 up once per second and come back after 15 counts if
        // their cell is solid; otherwise the count restarts. respawnTick is one field for all slots,
        // so each second only the lowest-numbered waiting slot advances. Waiting hazards therefore
        // return one after another, about 15 s apart, not all together.
        for (int index = 12; index < 19; index++) {
            // Outside stage 9, waiting hazards count seconds. Stage 9 uses the enemiesOut budget
            // below instead.
            if (this.stage != 9) {
                if (this.entities[index][1] == -1) {
                    if (System.currentTimeMillis() - this.respawnTick > 1000L) {
                        this.respawnTick = System.currentTimeMillis();
                        this.entities[index][13]++;
                    }
                    if (this.entities[index][13] >= 15) {
                        // The hazard returns at its last cell, with period 4, only if that cell is
                        // still floor.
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
                // At stage 9, enemiesOut limits how many hazards are out. One is revived when none
                // is out, a second at frame phase 200 when one is out, and at phase 399 slots are
                // sent back to state -1 while enemiesOut stays above 0.
                if (this.entities[index][1] == -1 && this.enemiesOut == 0) {
                    if (this.cellMap[this.entities[index][11]][this.entities[index][12] / 2] > 0) {
                        this.entities[index][1] = 1;
                        this.entities[index][2] = 4;
                        this.entities[index][3] = 0;
                    } else {
                        // On a hole, this decrement cancels the increment after it, so enemiesOut
                        // is unchanged and the slot stays in state -1.
                        this.enemiesOut--;
                        this.entities[index][1] = -1;
                    }
                    this.entities[index][13] = 0;
                    this.enemiesOut++;
                }
                // The phase comes from frameTick, which restarts with each stage, so phases 200
                // and 399 each come once per 400 frames.
                switch ((int) this.frameTick % 400) {
                    case 200:
                        if (this.enemiesOut == 1 && this.entities[index][1] == -1) {
                            if (this.cellMap[this.entities[index][11]][this.entities[index][12] / 2] > 0) {
                                this.entities[index][1] = 1;
                                this.entities[index][2] = 4;
                                this.entities[index][3] = 0;
                            } else {
                                this.enemiesOut--;
                                this.entities[index][1] = -1;
                            }
                            this.entities[index][13] = 0;
                            this.enemiesOut++;
                            break;
                        }
                        continue;
                    case 399:
                        // Phase 399 sends hazards back to waiting one by one, for as long as
                        // enemiesOut stays above 0.
                        if (this.enemiesOut > 0) {
                            this.entities[index][1] = -1;
                            this.entities[index][13] = 0;
                            this.enemiesOut--;
                            break;
                        }
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * One call both draws a frame and advances state: it calls handleGame, runs counters, reads
     * lastAction and switches screens. Branch order: in game (inGame and not creditsShown), then
     * credits (creditsShown), then splash and loading (loading), then the menu screens. All
     * coordinates assume a fixed 176 by 220 screen.
     */
    public final void paint(Graphics paintGraphics) {

        // All text on every screen uses the small system font.
        paintGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // The Graphics passed on the first paint is kept in the field while doubleBuffered is true.
        // Most drawing goes through that field, and some passes draw straight onto paintGraphics.
        if (doubleBuffered) {
            this.graphics = paintGraphics;
        }
        this.graphics.setClip(0, 0, 176, 220);

        // Play branch: update first, then draw, so each frame shows the state after this frame's
        // update.
        if (inGame && !creditsShown) {
            try {
                handleGame();
            } catch (Exception e) {
                System.out.println("handleGame*() error");
            }
            this.graphics.setClip(0, 0, 176, 220);
            this.graphics.setColor(102, 153, 255);
            this.graphics.fillRect(0, 0, 176, 220);
            // Backgrounds: stages 3, 5, 7 and 9 use background 8, and stages 1, 2, 4, 6 and 8 use
            // background 7.
            if (stage % 2 == 1 && stage > 1) {
                this.graphics.drawImage(menuImages[8], 0, 0, Graphics.TOP | Graphics.LEFT);
            } else {
                this.graphics.drawImage(menuImages[7], 0, 0, Graphics.TOP | Graphics.LEFT);
            }

            // Falling animation; once it leaves the screen a life is lost and the stage is reset
            if (!gameOverBox && !continueChoice && falling) {
                // fallY grows 8 px a frame until it passes 220. Meanwhile the player cell is
                // parked at -100, so no cell or hazard matches the player.
                if (fallY <= 220) {
                    hintIndex = -1;
                    fallY += 8;
                    fallStarted = true;
                    playerRow = -100;
                    playerCol = -100;
                } else {
                    falling = false;
                    fallY = -100;
                    fallX = -100;
                    fallStarted = false;
                    // Setting hurt here makes handleGame run the hurt and recovering sequence
                    // after the reset.
                    if (!hurt) {
                        hurt = true;
                        // With more than one life the stage restarts at the stage's start position,
                        // and no life is lost on stage 1. With one life left, lives drops to 0,
                        // every sprite is hidden (column 1 set to 2, image -1), and gameOverBox
                        // opens the menu panel.
                        if (lives > 1) {
                            if (stage != 1) {
                                lives--;
                            }

                            // Speed-up and whirlwind end with the fall.
                            speedUp = false;
                            whirlwind = false;
                            effectStates[8] = -1;

                            // Defaults shared by stages 2 to 8: a 9 by 9 map with goal 9, 18. Stage
                            // 1 uses 10 by 10 and stage 9 uses 13 by 13, and they override these
                            // below.
                            mapCols = 9;
                            mapRows = 9;
                            lastCol = 17;
                            lastRow = 8;
                            maxBaseX = 380;
                            minBaseX = 116;
                            rowLimit = 9;
                            colLimit = 18;

                            // In every case oddRowBaseX is baseX - 20, which is half of the 40 px
                            // horizontal tile step. That keeps odd rows shifted by half a tile, so
                            // keep the pair 20 apart when changing a start position.
                            switch (stage) {
                                case 1:
                                    maxBaseX = 420;
                                    minBaseX = 116;
                                    rowLimit = 10;
                                    colLimit = 20;
                                    lastCol = 19;
                                    lastRow = 9;
                                    baseX = 120;
                                    oddRowBaseX = 100;
                                    playerRow = 9;
                                    playerCol = 1;
                                    mapCols = 10;
                                    mapRows = 10;
                                    break;

                                case 2:
                                    maxBaseX = 420;
                                    minBaseX = 116;
                                    baseX = 250;
                                    oddRowBaseX = 230;
                                    playerRow = 7;
                                    playerCol = 9;
                                    gemRow = 8;
                                    gemCol = 4;
                                    gemSwitchRow = 2;
                                    gemSwitchCol = 6;
                                    break;

                                case 3:
                                    baseX = 350;
                                    oddRowBaseX = 330;
                                    playerRow = 7;
                                    playerCol = 15;
                                    gemRow = 0;
                                    gemCol = 5;
                                    gemSwitchRow = 6;
                                    gemSwitchCol = 0;
                                    maxBaseX = 500;
                                    minBaseX = 80;
                                    break;

                                case 4:
                                    maxBaseX = 500;
                                    minBaseX = 80;
                                    baseX = 380;
                                    oddRowBaseX = 360;
                                    playerRow = 8;
                                    playerCol = 16;
                                    gemRow = 3;
                                    gemCol = 7;
                                    gemSwitchRow = 7;
                                    gemSwitchCol = 0;
                                    break;

                                case 5:
                                    baseX = 120;
                                    oddRowBaseX = 100;
                                    playerRow = 0;
                                    playerCol = 0;
                                    maxBaseX = 500;
                                    minBaseX = 50;
                                    gemRow = 8;
                                    gemCol = 8;
                                    gemSwitchRow = 7;
                                    gemSwitchCol = 0;
                                    break;

                                case 6:
                                    maxBaseX = 450;
                                    minBaseX = 80;
                                    baseX = 240;
                                    oddRowBaseX = 220;
                                    playerRow = 7;
                                    playerCol = 9;
                                    gemRow = 8;
                                    gemCol = 0;
                                    gemSwitchRow = 0;
                                    gemSwitchCol = 7;
                                    break;

                                case 7:
                                    maxBaseX = 450;
                                    minBaseX = 116;
                                    baseX = 220;
                                    oddRowBaseX = 200;
                                    playerRow = 8;
                                    playerCol = 6;
                                    gemRow = 1;
                                    gemCol = 4;
                                    gemSwitchRow = 4;
                                    gemSwitchCol = 0;
                                    break;

                                case 8:
                                    baseX = 400;
                                    oddRowBaseX = 380;
                                    maxBaseX = 450;
                                    minBaseX = 116;
                                    playerRow = 5;
                                    playerCol = 15;
                                    gemRow = 0;
                                    gemCol = 6;
                                    gemSwitchRow = 7;
                                    gemSwitchCol = 0;
                                    break;

                                case 9:
                                    baseX = 300;
                                    oddRowBaseX = 280;
                                    mapCols = 13;
                                    mapRows = 13;
                                    playerRow = 4;
                                    playerCol = 10;
                                    lastCol = 100;
                                    lastRow = 100;
                                    maxBaseX = 680;
                                    minBaseX = 86;
                                    rowLimit = 12;
                                    colLimit = 24;
                                    break;

                                default:
                                    break;
                            }

                            // Holes in the floor are filled again
                            for (int y = 0; y < mapRows; y++) {
                                for (int x = 0; x < mapCols; x++) {
                                    if (cellMap[y][x] == -1) {
                                        cellMap[y][x] = 6;
                                    }
                                }
                            }
                        } else {
                            lives = 0;
                            for (int i = 0; i < entities.length; i++) {
                                entities[i][1] = 2;
                                entities[i][2] = 1;
                                entities[i][3] = 0;
                                entities[i][4] = 0;
                                entities[i][10] = -1;
                            }
                            gameOverBox = true;
                            falling = false;
                        }
                    }
                }
                // Image 2 is drawn while falling, at the position fixed when the fall began.
                this.graphics.drawImage(images[2], fallX, fallY, Graphics.TOP | Graphics.LEFT);
            }

            // Floor tiles; odd rows are shifted by half a tile
            for (int row = 0; row < mapRows; row++) {
                // Rows draw from top to bottom, so a lower row overlaps the one above it.
                for (int col = 0; col < mapCols; col++) {
                    int tileImage;
                    // Codes map to images 46 to 51, 133 and 123 to 126, with 5 and 12 sharing
                    // image 49. Any other code, holes included, draws nothing.
                    if (cellMap[row][col] == 1) {
                        tileImage = 46;
                    } else if (cellMap[row][col] == 2) {
                        tileImage = 51;
                    } else if (cellMap[row][col] == 3) {
                        tileImage = 47;
                    } else if (cellMap[row][col] == 4) {
                        tileImage = 48;
                    } else if (cellMap[row][col] == 12 || cellMap[row][col] == 5) {
                        tileImage = 49;
                    } else if (cellMap[row][col] == 6) {
                        tileImage = 50;
                    } else if (cellMap[row][col] == 7) {
                        tileImage = 133;
                    } else if (cellMap[row][col] == 8) {
                        tileImage = 123;
                    } else if (cellMap[row][col] == 9) {
                        tileImage = 124;
                    } else if (cellMap[row][col] == 10) {
                        tileImage = 125;
                    } else if (cellMap[row][col] == 11) {
                        tileImage = 126;
                    } else {
                        continue;
                    }
                    if (row % 2 == 0) {
                        // tileStepX (initially 40) acts as the horizontal tile step, and tileStepY
                        // (initially 11) as the vertical step. For example, on stage 1 the cell at
                        // column 2, row 3 is an odd row, so it lands at x = 100 - 2 * 40 = 20 and
                        // y = 35 + 3 * 11 = 68.
                        this.graphics.drawImage(images[tileImage], baseX - col * tileStepX, baseY + row * tileStepY, Graphics.TOP | Graphics.LEFT);
                    } else {
                        this.graphics.drawImage(images[tileImage], oddRowBaseX - col * tileStepX, baseY + row * tileStepY, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }

            this.graphics.setClip(0, 0, 176, 220);

            // While flying is set, every effect slot is cleared and flightY and flightEffectY count
            // down one per frame. When flightY reaches 0, the stage advances, all per-stage
            // counters and flags go back to their start values, the entities are reset, and
            // loadStage builds the next stage.
            if (flying) {

                // The whirlwind and every tile effect end as soon as the flight starts.
                whirlwind = false;
                onEffectTile = false;
                for (int i = 0; i < effectStates.length; i++) {
                    effectStates[i] = -1;
                }
                // With one step a frame, the flight lasts flightY frames: a flightY of 68 ends
                // after 68 frames.
                if (flightY > 0) {
                    flightY--;
                    flightEffectY--;
                } else {
                    // Advancing the stage resets the per-stage state and reloads the tables.
                    // Lives, the play time and the ranking data carry over.
                    stage++;

                    idle = true;
                    falling = false;
                    fallY = 0;
                    fallX = 0;
                    fallStarted = false;

                    hurt = false;
                    recovering = false;
                    whirlwind = false;
                    speedUp = false;
                    hurtCount = 0;
                    recoverCount = 0;
                    whirlwindCount = 0;
                    speedUpCount = 0;
                    respawnTick = 0L;
                    hurtTick = 0L;
                    recoverTick = 0L;
                    whirlwindTick = 0L;
                    speedUpTick = 0L;

                    soundScreen = false;

                    openingDone = false;
                    frameTick = 0L;
                    cycleCount = 0L;
                    playing = false;
                    flying = false;
                    // Records keep their groups, so the new stage's hazards and pickups spawn
                    // again from the reloaded tables.
                    for (int i = 0; i < entities.length; i++) {
                        entities[i][1] = 0;
                        entities[i][2] = 1;
                        entities[i][3] = 0;
                        entities[i][4] = 0;
                        entities[i][10] = -1;
                        entities[i][13] = 0;
                    }

                    loadStage();
                }

                int glowX = baseX - playerCol / 2 * tileStepX + tileStepX / 2 - images[(int) (67L + frameTick % 2L)].getWidth() / 2;
                int playerX = baseX - playerCol / 2 * tileStepX + tileStepX / 2 - images[3].getWidth() / 2;
                int sparkX = baseX - playerCol / 2 * tileStepX + tileStepX / 2 - images[(int) (128L + frameTick % 3L)].getWidth() / 2;
                int sparkY = baseY + playerRow * tileStepY + tileStepY - images[(int) (128L + frameTick % 3L)].getHeight() + mapOffsetY;
                int beamBaseX = baseX - playerCol / 2 * tileStepX + tileStepX / 2 - images[131].getWidth() / 2;
                int beamBaseY = baseY + playerRow * tileStepY + tileStepY - images[131].getHeight() + mapOffsetY;
                int beamX = baseX - playerCol / 2 * tileStepX + tileStepX / 2 - images[132].getWidth() / 2;
                int beamY = baseY + playerRow * tileStepY + tileStepY - images[132].getHeight() + mapOffsetY;
                // The glow sits two thirds of image 3's height above flightEffectY, while the
                // player's image 3 is drawn at flightY.
                this.graphics.drawImage(images[(int) (67L + frameTick % 2L)], glowX, flightEffectY - images[3].getHeight() / 3 * 2, Graphics.TOP | Graphics.LEFT);
                this.graphics.drawImage(images[3], playerX, flightY, Graphics.TOP | Graphics.LEFT);
                this.graphics.drawImage(images[(int) (128L + frameTick % 3L)], sparkX, sparkY, Graphics.TOP | Graphics.LEFT);
                this.graphics.drawImage(images[131], beamBaseX, beamBaseY, Graphics.TOP | Graphics.LEFT);
                this.graphics.drawImage(images[132], beamX, beamY - images[131].getHeight(), Graphics.TOP | Graphics.LEFT);
                // Image 132 is stacked 101 more times upward, one image height apart.
                for (int i = 0; i <= 100; i++) {
                    this.graphics.drawImage(images[132], beamX, beamY - images[131].getHeight() - i * images[132].getHeight(), Graphics.TOP | Graphics.LEFT);
                }
            }

            // Sort keys: sprite index and its bottom edge
            for (int i = 0; i < 29; i++) {
                // The sort key is the sprite's bottom edge, y plus image height. Records without
                // an image, and group 4, get key 0.
                if (entities[i][10] != -1) {
                    drawOrder[i][0] = i;

                    if (entities[i][0] != 4) {
                        drawOrder[i][1] = entities[i][9] + images[entities[i][10]].getHeight();
                    } else {
                        drawOrder[i][1] = 0;
                    }
                } else {
                    drawOrder[i][0] = i;
                    drawOrder[i][1] = 0;
                }
            }

            // Record 11, the landing effect, is drawn here under all sorted sprites, 2 px right
            // and 5 px down. Mode 10 has no case in the draw switch below, so this is its only
            // drawing.
            if ((!whirlwind || effectStates[8] != 0) && entities[11][1] == 1 && entities[11][10] != -1) {
                this.graphics.drawImage(images[entities[11][10]], entities[11][8] + 2, entities[11][9] + 5, Graphics.TOP | Graphics.LEFT);
            }

            // Sorts all 29 rows by key, ascending, so lower sprites draw over higher ones.
            sortEntries(drawOrder, 0, 28);

            // Sprite columns used here: 1 is 1 when visible, 6 picks the draw style, 8 and 9 are
            // the screen x and y, 10 is the image index (-1 means none), and 11 and 12 are the map
            // row and column. drawOrder and entities both have 29 rows.
            for (int order = 0; order < entities.length; order++) {

                // drawOrder was rebuilt in row order before sorting, so column 0 still holds each
                // row index exactly once.
                int slot = drawOrder[order][0];
                int col = entities[slot][12];
                int row = entities[slot][11];

                if (entities[slot][1] == 1 && entities[slot][10] != -1) {
                    switch (entities[slot][6]) {

                        // The same rule applies to styles 1 and 4: recovering blinks the sprite every
                        // other frame, hurt hides it, and speedUp adds a three-frame overlay
                        // centered 15 px right of the sprite's x.
                        case 1:
                            // The player is hidden while falling, on the game-over and continue
                            // screens, and while a whirlwind effect is active.
                            if (falling || gameOverBox || continueChoice || whirlwind && effectStates[8] == 0) {
                                break;
                            }

                            if (recovering) {
                                if (frameTick % 2L == 0L) {
                                    this.graphics.drawImage(images[entities[slot][10]], entities[slot][8], entities[slot][9], Graphics.TOP | Graphics.LEFT);
                                }
                            } else if (!hurt) {
                                this.graphics.drawImage(images[entities[slot][10]], entities[slot][8], entities[slot][9], Graphics.TOP | Graphics.LEFT);
                            }

                            // The speed overlay cycles images 61 to 63, centred 15 px right of the
                            // sprite's x on its top edge.
                            if (!speedUp || hurt) {
                                break;
                            }
                            this.graphics.drawImage(images[(int) (61L + frameTick % 3L)],
                                    entities[slot][8] + 15 - images[(int) (61L + frameTick % 3L)].getWidth() / 2,
                                    entities[slot][9] - images[(int) (61L + frameTick % 3L)].getHeight() / 2,
                                    Graphics.TOP | Graphics.LEFT);
                            break;

                        case 2:
                            if (entities[slot][10] == 36 || entities[slot][10] == 41) {
                                // Each of these image pairs gets one shadow image, drawn at the
                                // cell center. The center is x = baseX - col * 20 + 20 - width / 2
                                // and y = baseY + row * 11 + 8 + mapOffsetY. For example, column 4
                                // puts the center 60 px left of baseX.
                                this.graphics.drawImage(images[28], baseX - col * tileStepX / 2 + tileStepX / 2 - images[28].getWidth() / 2, baseY + row * tileStepY + 8 - images[28].getHeight() / 2 + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                            } else if (entities[slot][10] == 37 || entities[slot][10] == 42) {
                                this.graphics.drawImage(images[27], baseX - col * tileStepX / 2 + tileStepX / 2 - images[27].getWidth() / 2, baseY + row * tileStepY + 8 - images[27].getHeight() / 2 + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                            } else if (entities[slot][10] == 38 || entities[slot][10] == 43) {
                                this.graphics.drawImage(images[26], baseX - col * tileStepX / 2 + tileStepX / 2 - images[26].getWidth() / 2, baseY + row * tileStepY + 8 - images[26].getHeight() / 2 + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                            } else if (entities[slot][10] == 39 || entities[slot][10] == 44) {
                                this.graphics.drawImage(images[25], baseX - col * tileStepX / 2 + tileStepX / 2 - images[25].getWidth() / 2, baseY + row * tileStepY + 8 - images[25].getHeight() / 2 + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                            } else if (entities[slot][10] == 40 || entities[slot][10] == 45) {
                                this.graphics.drawImage(images[24], baseX - col * tileStepX / 2 + tileStepX / 2 - images[24].getWidth() / 2, baseY + row * tileStepY + 8 - images[24].getHeight() / 2 + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                            }

                            // x is recomputed from the map column each frame, while y comes from
                            // field 9.
                            this.graphics.drawImage(images[entities[slot][10]], baseX - col * tileStepX / 2 + tileStepX / 2 - images[entities[slot][10]].getWidth() / 2, entities[slot][9], Graphics.TOP | Graphics.LEFT);
                            break;

                        case 3:
                            // Mode 3 images 31, 32 and 33 get shadows 26, 25 and 24.
                            if (entities[slot][10] == 31) {
                                this.graphics.drawImage(images[26], baseX - col * tileStepX / 2 + tileStepX / 2 - images[26].getWidth() / 2, baseY + row * tileStepY + 8 - images[26].getHeight() / 2 + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                            } else if (entities[slot][10] == 32) {
                                this.graphics.drawImage(images[25], baseX - col * tileStepX / 2 + tileStepX / 2 - images[25].getWidth() / 2, baseY + row * tileStepY + 8 - images[25].getHeight() / 2 + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                            } else if (entities[slot][10] == 33) {
                                this.graphics.drawImage(images[24], baseX - col * tileStepX / 2 + tileStepX / 2 - images[24].getWidth() / 2, baseY + row * tileStepY + 8 - images[24].getHeight() / 2 + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                            }

                            this.graphics.drawImage(images[entities[slot][10]], baseX - col * tileStepX / 2 + tileStepX / 2 - images[entities[slot][10]].getWidth() / 2, entities[slot][9], Graphics.TOP | Graphics.LEFT);
                            break;

                        case 4:
                            // The idle sprite is hidden while flying, on an effect tile, and while
                            // a whirlwind effect is active.
                            if (flying || onEffectTile || whirlwind && effectStates[8] == 0) {
                                break;
                            }

                            if (recovering) {
                                if (frameTick % 2L == 0L) {
                                    this.graphics.drawImage(images[entities[slot][10]], entities[slot][8], entities[slot][9], Graphics.TOP | Graphics.LEFT);
                                }
                            } else if (!hurt) {
                                this.graphics.drawImage(images[entities[slot][10]], entities[slot][8], entities[slot][9], Graphics.TOP | Graphics.LEFT);
                            }

                            if (!speedUp || hurt) {
                                break;
                            }
                            this.graphics.drawImage(images[(int) (61L + frameTick % 3L)],
                                    entities[slot][8] + 15 - images[(int) (61L + frameTick % 3L)].getWidth() / 2,
                                    entities[slot][9] - images[(int) (61L + frameTick % 3L)].getHeight() / 2,
                                    Graphics.TOP | Graphics.LEFT);
                            break;

                        case 6:
                            if (entities[slot][10] == 54) {
                                // Images 54 and 53 alternate each frame, drawn 5 px lower than
                                // field 9.
                                this.graphics.drawImage(images[entities[slot][10] - (int) frameTick % 2], baseX - col * tileStepX / 2 + tileStepX / 2 - images[entities[slot][10]].getWidth() / 2, entities[slot][9] + 5, Graphics.TOP | Graphics.LEFT);
                            } else if (entities[slot][10] == 53) {
                                // drawn as part of image 54
                            } else if (entities[slot][10] == 52 || entities[slot][10] == 56 || entities[slot][10] == 57) {

                                // Whirlwind pickups cycle through images 52, 56 and 57, one per
                                // frame.
                                int whirlwindImage = 0;
                                if (frameTick % 3L == 0L) {
                                    whirlwindImage = 52;
                                } else if (frameTick % 3L == 1L) {
                                    whirlwindImage = 56;
                                } else if (frameTick % 3L == 2L) {
                                    whirlwindImage = 57;
                                }
                                this.graphics.drawImage(images[whirlwindImage], baseX - col * tileStepX / 2 + tileStepX / 2 - images[whirlwindImage].getWidth() / 2, entities[slot][9] + 2, Graphics.TOP | Graphics.LEFT);
                            } else if (entities[slot][10] == 55 || entities[slot][10] == 103 || entities[slot][10] == 104
                                    || entities[slot][10] == 105 || entities[slot][10] == 144 || entities[slot][10] == 145
                                    || entities[slot][10] == 146 || entities[slot][10] == 147 || entities[slot][10] == 148) {

                                // Life pickups cycle through nine images, one per frame, the same
                                // sequence as the HUD icons.
                                int lifeImage = 0;
                                if (frameTick % 9L == 0L) {
                                    lifeImage = 55;
                                } else if (frameTick % 9L == 1L) {
                                    lifeImage = 103;
                                } else if (frameTick % 9L == 2L) {
                                    lifeImage = 104;
                                } else if (frameTick % 9L == 3L) {
                                    lifeImage = 105;
                                } else if (frameTick % 9L == 4L) {
                                    lifeImage = 144;
                                } else if (frameTick % 9L == 5L) {
                                    lifeImage = 145;
                                } else if (frameTick % 9L == 6L) {
                                    lifeImage = 146;
                                } else if (frameTick % 9L == 7L) {
                                    lifeImage = 147;
                                } else if (frameTick % 9L == 8L) {
                                    lifeImage = 148;
                                }
                                this.graphics.drawImage(images[lifeImage], baseX - col * tileStepX / 2 + tileStepX / 2 - images[lifeImage].getWidth() / 2, entities[slot][9] + 2, Graphics.TOP | Graphics.LEFT);
                            } else if (entities[slot][10] == 127 || entities[slot][10] == 150 || entities[slot][10] == 151 || entities[slot][10] == 152) {

                                // Flight pickups cycle through 127, 150, 151 and 152.
                                int gemImage = 0;
                                if (frameTick % 4L == 0L) {
                                    gemImage = 127;
                                } else if (frameTick % 4L == 1L) {
                                    gemImage = 150;
                                } else if (frameTick % 4L == 2L) {
                                    gemImage = 151;
                                } else if (frameTick % 4L == 3L) {
                                    gemImage = 152;
                                }

                                this.graphics.drawImage(images[gemImage], baseX - col * tileStepX / 2 + tileStepX / 2 - images[gemImage].getWidth() / 2, entities[slot][9] + 2, Graphics.TOP | Graphics.LEFT);
                            } else {
                                this.graphics.drawImage(images[entities[slot][10]], baseX - col * tileStepX / 2 + tileStepX / 2 - images[entities[slot][10]].getWidth() / 2, entities[slot][9] + 2, Graphics.TOP | Graphics.LEFT);
                            }
                            break;

                        case 7:
                            if (hurt || falling || flying) {
                                break;
                            }

                            // Style 7 is the only style shifted by shadowOffsetX and shadowOffsetY. It is hidden
                            // during hurt, falling and the flying exit.
                            this.graphics.drawImage(images[entities[slot][10]],
                                    baseX - col * tileStepX / 2 + tileStepX / 2 - images[entities[slot][10]].getWidth() / 2 + shadowOffsetX,
                                    baseY + row * tileStepY + 8 - images[entities[slot][10]].getHeight() / 2 + shadowOffsetY, Graphics.TOP | Graphics.LEFT);
                            break;

                        // Mode 9 uses its stored screen position, not the map cell.
                        case 9:
                            this.graphics.drawImage(images[entities[slot][10]], entities[slot][8],
                                    entities[slot][9], Graphics.TOP | Graphics.LEFT);
                            break;

                        case 90:
                            // Mode 90 shadows: 173, 176, 179 and 182 get shadow 30, the next image
                            // of each triple gets 29, and the last gets 28.
                            if (entities[slot][10] == 173 || entities[slot][10] == 176
                                    || entities[slot][10] == 179 || entities[slot][10] == 182) {
                                this.graphics.drawImage(images[30],
                                        baseX - col * tileStepX / 2 + tileStepX / 2 - images[30].getWidth() / 2,
                                        baseY + row * tileStepY + 8 - images[30].getHeight() / 2 + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                            } else if (entities[slot][10] == 174 || entities[slot][10] == 177
                                    || entities[slot][10] == 180 || entities[slot][10] == 183) {
                                this.graphics.drawImage(images[29],
                                        baseX - col * tileStepX / 2 + tileStepX / 2 - images[29].getWidth() / 2,
                                        baseY + row * tileStepY + 8 - images[29].getHeight() / 2 + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                            } else if (entities[slot][10] == 175 || entities[slot][10] == 178
                                    || entities[slot][10] == 181 || entities[slot][10] == 184) {
                                this.graphics.drawImage(images[28],
                                        baseX - col * tileStepX / 2 + tileStepX / 2 - images[28].getWidth() / 2,
                                        baseY + row * tileStepY + 8 - images[28].getHeight() / 2 + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                            }

                            // wanderDirection 0 to 3 picks one of four three-image cycles. Each cycle
                            // advances every 5 ticks: for example, 179 + frameTick / 5 % 3 steps
                            // 179, 180, 181. Centering uses the width of the sprite's own image,
                            // not the drawn one. Any other wanderDirection draws no body.
                            try {
                                if (wanderDirection == 0) {
                                    this.graphics.drawImage(images[(int) (179L + frameTick / 5L % 3L)],
                                            baseX - col * tileStepX / 2 + tileStepX / 2 - images[entities[slot][10]].getWidth() / 2,
                                            entities[slot][9], Graphics.TOP | Graphics.LEFT);
                                } else if (wanderDirection == 1) {
                                    this.graphics.drawImage(images[(int) (173L + frameTick / 5L % 3L)],
                                            baseX - col * tileStepX / 2 + tileStepX / 2 - images[entities[slot][10]].getWidth() / 2,
                                            entities[slot][9], Graphics.TOP | Graphics.LEFT);
                                } else if (wanderDirection == 2) {
                                    this.graphics.drawImage(images[(int) (176L + frameTick / 5L % 3L)],
                                            baseX - col * tileStepX / 2 + tileStepX / 2 - images[entities[slot][10]].getWidth() / 2,
                                            entities[slot][9], Graphics.TOP | Graphics.LEFT);
                                } else if (wanderDirection == 3) {
                                    this.graphics.drawImage(images[(int) (182L + frameTick / 5L % 3L)],
                                            baseX - col * tileStepX / 2 + tileStepX / 2 - images[entities[slot][10]].getWidth() / 2,
                                            entities[slot][9], Graphics.TOP | Graphics.LEFT);
                                }
                            } catch (Exception e) {
                                System.out.println("zsdfsdsdsdf = " + e);
                            }
                            break;

                        case 99:
                            try {
                                if (wanderDirection == 0) {
                                    // Five-image cycles for wanderDirection 0 to 3, starting at 163,
                                    // 153, 168 and 157, advancing once per tick.
                                    this.graphics.drawImage(images[163 + (int) (frameTick % 5L)],
                                            baseX - col * tileStepX / 2 + tileStepX / 2 - images[entities[slot][10]].getWidth() / 2,
                                            entities[slot][9], Graphics.TOP | Graphics.LEFT);
                                } else if (wanderDirection == 1) {
                                    this.graphics.drawImage(images[153 + (int) (frameTick % 5L)],
                                            baseX - col * tileStepX / 2 + tileStepX / 2 - images[entities[slot][10]].getWidth() / 2,
                                            entities[slot][9], Graphics.TOP | Graphics.LEFT);
                                } else if (wanderDirection == 2) {
                                    this.graphics.drawImage(images[168 + (int) (frameTick % 5L)],
                                            baseX - col * tileStepX / 2 + tileStepX / 2 - images[entities[slot][10]].getWidth() / 2,
                                            entities[slot][9], Graphics.TOP | Graphics.LEFT);
                                } else if (wanderDirection == 3) {
                                    this.graphics.drawImage(images[157 + (int) (frameTick % 5L)],
                                            baseX - col * tileStepX / 2 + tileStepX / 2 - images[entities[slot][10]].getWidth() / 2,
                                            entities[slot][9], Graphics.TOP | Graphics.LEFT);
                                }
                            } catch (Exception e) {
                                System.out.println("zsdfsdsdsdf = " + e);
                            }
                            break;

                        default:
                            break;
                    }
                }

                // The player overlay shows only when sprite 12 has column 1 equal to 0, playing
                // is set, hurt and recovering are clear, and no active slot-8 effect is running under
                // whirlwind. facing 0 to 3 picks the image, and any other phase draws nothing.
                if (entities[12][1] != 0 || hurt || recovering || !playing || whirlwind && effectStates[8] == 0) {
                    continue;
                }

                // The overlay uses record 12's position, with an image chosen by facing.
                if (facing == 0) {
                    this.graphics.drawImage(images[15], entities[12][8], entities[12][9], Graphics.TOP | Graphics.LEFT);
                } else if (facing == 1) {
                    this.graphics.drawImage(images[0], entities[12][8], entities[12][9], Graphics.TOP | Graphics.LEFT);
                } else if (facing == 2) {
                    this.graphics.drawImage(images[5], entities[12][8], entities[12][9], Graphics.TOP | Graphics.LEFT);
                } else if (facing == 3) {
                    this.graphics.drawImage(images[10], entities[12][8], entities[12][9], Graphics.TOP | Graphics.LEFT);
                }
            }

            this.graphics.setClip(0, 0, 176, 220);

            // Lives: one icon per life up to three, otherwise an icon and a counter
            if (lives <= 3) {
                // Icons sit 22 px apart and all cycle through nine images together. Phase 0 is
                // drawn at y 2, phase 1 at y 3, and the rest at y 4.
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
                // With more than three lives, one animated icon is drawn at x 0.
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

                // Image 149 sits between the icon and the count.
                this.graphics.drawImage(images[149], 25, 4, Graphics.TOP | Graphics.LEFT);

                // Lives 4 to 9 draw digit image 88 + lives at x 42. Lives 10 to 19 draw image 89
                // at x 42 and 88 + lives - 10 at x 60, so 12 shows 89 and 90. Lives of 20 or more
                // draw no count.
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
            // playSeconds is drawn right to left from x 160, one digit-image width apart, with
            // image 88 + digit for each digit. Below 10 a leading image 88 goes at x 147. For 7,
            // image 88 is drawn at 147 and 95 at 160.
            int digitPos = 0;
            do {
                int digit = playSeconds % (divisor * 10) / divisor;
                if (playSeconds < 10) {
                    this.graphics.drawImage(images[88], 147, 2, Graphics.TOP | Graphics.LEFT);
                }
                this.graphics.drawImage(images[88 + digit], 160 - digitPos * images[88].getWidth(), 2, Graphics.TOP | Graphics.LEFT);
                divisor *= 10;
                digitPos++;
            } while (playSeconds / divisor > 0);

            // Coin icon and amount
            this.graphics.drawImage(images[87], 140, 3, Graphics.TOP | Graphics.LEFT);
            // playMinutes is drawn the same way from x 124, with the leading image at 110 below
            // 10.
            divisor = 1;
            digitPos = 0;
            do {
                int digit = playMinutes % (divisor * 10) / divisor;
                if (playMinutes < 10) {
                    this.graphics.drawImage(images[88], 110, 2, Graphics.TOP | Graphics.LEFT);
                }
                this.graphics.drawImage(images[88 + digit], 124 - digitPos * images[88].getWidth(), 2, Graphics.TOP | Graphics.LEFT);
                divisor *= 10;
                digitPos++;
            } while (playMinutes / divisor > 0);

            // Tutorial hints on the first stage
            if (stage == 1) {

                this.graphics.setColor(0x000000);
                // A fixed string at the bottom left, on stage 1 only.
                this.graphics.drawString("\u8df3\u8fc7", 5, 220, Graphics.BOTTOM | Graphics.LEFT);
                // hintFrames counts frames while a hint 0 to 8 is set. At 200 frames the hint
                // closes and the counter restarts.
                if (hintIndex >= 0 && hintIndex <= 8) {
                    hintFrames++;
                }

                switch (hintIndex) {
                    case 0:
                        if (hintFrames >= 200) {
                            hintIndex = -1;
                            hintFrames = 0;
                            break;
                        }
                        // Hints are hidden while whirlwind is set, because that state draws its own
                        // panel further down.
                        if (!whirlwind) {
                            // Twelve 5 px black bars from the top and twelve from the bottom,
                            // drawn on paintGraphics, give the hint text a dark band. The bottom
                            // bar at y 220 falls off screen.
                            paintGraphics.setColor(0x000000);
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
                        if (hintFrames >= 200) {
                            hintIndex = -1;
                            hintFrames = 0;
                            break;
                        }
                        if (!whirlwind) {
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
                        if (hintFrames >= 200) {
                            hintIndex = -1;
                            hintFrames = 0;
                            break;
                        }
                        if (!whirlwind) {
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
                        if (hintFrames >= 200) {
                            hintIndex = -1;
                            hintFrames = 0;
                            break;
                        }
                        if (!whirlwind) {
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
                        if (hintFrames >= 200) {
                            hintIndex = -1;
                            hintFrames = 0;
                            break;
                        }
                        if (!whirlwind) {
                            paintGraphics.setColor(0x000000);
                            for (int i = 0; i < 12; i++) {
                                paintGraphics.fillRect(0, i * 5, 176, 5);
                                paintGraphics.fillRect(0, 220 - i * 5, 176, 5);
                            }
                            if (stage == 1) {
                                this.graphics.setColor(0xffffff);
                                this.graphics.drawString("\u7430\u7430\uff1a\u554a\u6211\u52a8\u4e0d\u4e86\u4e86", 88, 1, Graphics.TOP | Graphics.HCENTER);
                                this.graphics.drawString("\u63d0\u793a\uff1a\u70c2\u6ce5\u4f1a\u56f0\u4f4f", 88, 220 - lineHeight * 2, Graphics.TOP | Graphics.HCENTER);
                                this.graphics.drawString("\u89d2\u8272\u79fb\u52a85\u79d2", 88, 220 - lineHeight, Graphics.TOP | Graphics.HCENTER);
                            }
                        }
                        break;

                    case 5:
                        if (hintFrames >= 200) {
                            hintIndex = -1;
                            hintFrames = 0;
                            break;
                        }
                        if (!whirlwind) {
                            paintGraphics.setColor(0x000000);
                            for (int i = 0; i < 12; i++) {
                                paintGraphics.fillRect(0, i * 5, 176, 5);
                                paintGraphics.fillRect(0, 220 - i * 5, 176, 5);
                            }
                            this.graphics.setColor(0xffffff);
                            if (stage == 1) {
                                this.graphics.drawString("\u7430\u7430\uff1a\u6211\u80d6\u7684\u8fde\u5730", 88, 1, Graphics.TOP | Graphics.HCENTER);
                                this.graphics.drawString("\u9762\u90fd\u9677\u4e0b\u53bb", 88, 1 + lineHeight, Graphics.TOP | Graphics.HCENTER);
                                this.graphics.drawString("\u63d0\u793a\uff1a\u4e0d\u8fde\u7eed\u6309\u952e\u4f1a", 88, 220 - lineHeight * 2, Graphics.TOP | Graphics.HCENTER);
                                this.graphics.drawString("\u4e0b\u6c89\u6d88\u8017\u4e00\u9897\u751f\u547d\u77f3", 88, 220 - lineHeight, Graphics.TOP | Graphics.HCENTER);
                            }
                        }
                        break;

                    // There is no case 6. The whirlwind pickup that sets hint 6 gets its panel
                    // from the whirlwind block further down.
                    case 7:
                        if (hintFrames >= 200) {
                            hintIndex = -1;
                            hintFrames = 0;
                            break;
                        }
                        if (!whirlwind) {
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
                        if (hintFrames >= 200) {
                            hintIndex = -1;
                            hintFrames = 0;
                            break;
                        }
                        // Only the bottom bars are drawn here, so the flight itself stays visible
                        // above the text.
                        paintGraphics.setColor(0x000000);
                        for (int i = 0; i < 12; i++) {
                            // Hint 8 draws only the bottom bars and ignores whirlwind.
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

            // effectStates slots hold 0 when active and -1 when idle. Slot 0 plays 20 frames of one
            // cycle then 40 of another and loops. Slot 1 plays 50 frames with canMove cleared.
            // Slots 2 to 5 play the sinking animation.
            if (onEffectTile && (!whirlwind || effectStates[8] != 0)) {
                if (effectStates[0] == 0) {
                    if (effectFrames < 20) {
                        // The slot 0 effect is drawn above the tile centre, cycling 110 to 113 and
                        // placed using image 110's size.
                        paintGraphics.drawImage(images[(int) (110L + frameTick / 2L % 4L)], baseX - effectCol * tileStepX / 2 + tileStepX / 2 - images[110].getWidth() / 2, baseY + effectRow * tileStepY - images[110].getHeight() / 2 - 10 + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                        effectFrames++;
                    } else if (effectFrames < 60) {
                        paintGraphics.drawImage(images[(int) (134L + frameTick / 2L % 2L)], baseX - effectCol * tileStepX / 2 + tileStepX / 2 - images[134].getWidth() / 2, baseY + effectRow * tileStepY - images[134].getHeight() / 2 - 10 + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                        effectFrames++;
                    } else {
                        // After 60 frames the count restarts, so the cycle repeats for as long as
                        // the player stays on the tile.
                        effectFrames = 0;
                    }
                } else if (effectStates[1] == 0) {
                    if (effectFrames < 50) {
                        // Slot 1 draws two layered cycles, 136 and 137 plus 138 to 140, and holds
                        // canMove false for 50 frames.
                        paintGraphics.drawImage(images[(int) (136L + frameTick / 2L % 2L)], baseX - effectCol * tileStepX / 2 + tileStepX / 2 - images[136].getWidth() / 2, baseY + effectRow * tileStepY - images[136].getHeight() / 2 - 10 + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                        paintGraphics.drawImage(images[(int) (138L + frameTick / 2L % 3L)], baseX - effectCol * tileStepX / 2 + tileStepX / 2 - images[138].getWidth() / 2, baseY + effectRow * tileStepY - images[138].getHeight() / 2 - 17 + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                        effectFrames++;
                        canMove = false;
                    } else {
                        canMove = true;
                        effectFrames = 0;
                    }
                } else if (effectStates[2] == 0 || effectStates[3] == 0 || effectStates[4] == 0 || effectStates[5] == 0) {
                    if (effectFrames < 50) {
                        // Sinking animation, clipped to the sprite's original box
                        paintGraphics.setClip(baseX - effectCol * tileStepX / 2 + tileStepX / 2 - images[136].getWidth() / 2, baseY + effectRow * tileStepY - images[136].getHeight() / 2 - 10, images[136].getWidth(), images[136].getHeight());
                        // The sprite sinks 1 px per 5 frames, and each key press lifts it 1 px:
                        // after 30 frames and 2 presses it is 4 px down. This is the same offset
                        // the key handlers test.
                        paintGraphics.drawImage(images[(int) (136L + frameTick / 2L % 2L)], baseX - effectCol * tileStepX / 2 + tileStepX / 2 - images[136].getWidth() / 2, baseY + effectRow * tileStepY - images[136].getHeight() / 2 - 10 + effectFrames / 5 - sinkPresses + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                        paintGraphics.drawImage(images[(int) (138L + frameTick / 2L % 3L)], baseX - effectCol * tileStepX / 2 + tileStepX / 2 - images[138].getWidth() / 2, baseY + effectRow * tileStepY - images[138].getHeight() / 2 - 17 + effectFrames / 5 - sinkPresses + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                        effectFrames++;
                        paintGraphics.setClip(0, 0, 176, 220);
                    } else if (stage != 1) {
                        falling = true;
                        if (!fallStarted) {
                            fallY = baseY + playerRow * tileStepY + tileStepY - images[1].getHeight();
                            fallX = baseX - playerCol * tileStepX / 2 + tileStepX / 2 - images[1].getWidth() / 2;
                        }
                        // The tile state is dropped once the fall starts; the fall then ends like
                        // any other.
                        onEffectTile = false;
                        sinkPresses = 0;
                        effectFrames = 0;
                    }
                }
            }

            if (whirlwind) {
                // Stage 1 shows a hint panel whenever the whirlwind is active, except while
                // flying.
                if (stage == 1 && !flying) {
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
                // This effect is drawn 30 px above the player's cell center.
                if (effectStates[8] == 0) {
                    paintGraphics.drawImage(images[(int) (141L + frameTick % 3L)], baseX - playerCol * tileStepX / 2 + tileStepX / 2 - images[141].getWidth() / 2, baseY + playerRow * tileStepY - images[141].getHeight() / 2 - 25 + mapOffsetY - 5, Graphics.TOP | Graphics.LEFT);
                }
            }

            // The stage frame opens during the first 15 frames, raising dialogState by one per
            // frame up to 4. It then closes one step per frame. Reaching 0 sets openingDone and
            // playing, which ends this block.
            if (!openingDone) {
                // frameTick restarts at each stage, so the box grows over the first four frames,
                // holds until frame 15, and then shrinks over the next four.
                if (frameTick < 15L) {
                    if (dialogState <= 3) {
                        dialogState++;
                    }
                } else if (dialogState >= 1) {
                    dialogState--;
                } else {
                    openingDone = true;
                    playing = true;
                }
                drawOpeningBox();
            }

            // dialogState stays within 0 to 4. Setting pauseMenuClosing makes the panel close, and
            // pauseMenuClosing clears itself once the panel is fully shut.
            if (paused) {
                if (!pauseMenuClosing) {
                    if (dialogState <= 3) {
                        dialogState++;
                    }
                } else if (dialogState >= 1) {
                    dialogState--;
                }

                if (dialogState == 0) {
                    pauseMenuClosing = false;
                }
                drawPauseMenu();
            }

            if (soundScreen) {
                // Drawn after the pause menu, so it sits on top of it.
                drawSoundPanel();
            }

            // The panel opens to 4 while gameOverBoxClosing is clear. Setting gameOverBoxClosing closes it, and once
            // it is at 0 control passes to drawContinueChoice.
            if (gameOverBox) {
                if (!gameOverBoxClosing) {
                    // Grows by one step a frame, up to 4, while the box is open.
                    if (dialogState < 4) {
                        dialogState++;
                    }
                } else if (dialogState > 0) {
                    dialogState--;
                }

                if (gameOverBoxClosing && dialogState <= 0) {
                    gameOverBox = false;
                    continueChoice = true;
                    gameOverBoxClosing = false;
                }
                drawGameOverBox();
            }

            if (continueChoice) {
                // Shown on every frame until FIRE picks restart or quit.
                drawContinueChoice();
            }

            // Final stage: instructions, then the ending and the name entry form
            if (stage == 9) {

                // For the first 100 frames of stage 9, instruction text covers the bottom four
                // lines.
                if (frameTick <= 100L) {
                    paintGraphics.setColor(0x000000);
                    paintGraphics.fillRect(0, 220 - lineHeight * 4, 176, 220);
                    paintGraphics.setColor(0xffffff);
                    paintGraphics.drawString("\u8df3\u5230\u9ec4\u683c\u5b50\u4e0a\u6309\u4e0b\u4e2d\u952e", 88, 220 - lineHeight * 3, Graphics.TOP | Graphics.HCENTER);
                    paintGraphics.drawString("\u653e\u7f6e\u4e03\u9897\u5b9d\u77f3\uff0c\u5c31\u53ef\u4ee5", 88, 220 - lineHeight * 2, Graphics.TOP | Graphics.HCENTER);
                    paintGraphics.drawString("\u6740\u6b7bBOSS,\u901a\u5173", 88, 220 - lineHeight, Graphics.TOP | Graphics.HCENTER);
                }

                // Seven cleared type-12 cells start the ending.
                if (gemsPlaced >= 7) {

                    // The ending runs for 300 frames counted by endingFrames. After that the display
                    // moves to the name form.
                    endingFrames++;
                    if (endingFrames <= 300) {
                        paintGraphics.setClip(0, 0, 176, 220);
                        paintGraphics.setColor(0x000000);
                        paintGraphics.fillRect(0, 0, 176, 220);

                        if (frameTick / 5L % 2L == 0L) {
                            this.graphics.drawImage(images[22], 176 - images[22].getWidth() - 2, 10, Graphics.TOP | Graphics.LEFT);
                        } else if (frameTick / 5L % 2L == 1L) {
                            this.graphics.drawImage(images[23], 176 - images[23].getWidth() - 2, 10, Graphics.TOP | Graphics.LEFT);
                        }
                        this.graphics.drawImage(images[153 + (int) (frameTick / 3L % 5L)], 15, 220 - images[153].getHeight() - 5, Graphics.TOP | Graphics.LEFT);

                        // Three copies of the 110 to 114 cycle run at different speeds, stepping
                        // every 4, 3 and 2 frames.
                        this.graphics.drawImage(images[110 + (int) (frameTick / 4L % 5L)], 2, 220 - images[110].getHeight() - 5, Graphics.TOP | Graphics.LEFT);
                        this.graphics.drawImage(images[110 + (int) (frameTick / 3L % 5L)], 32, 220 - images[110].getHeight() - 5, Graphics.TOP | Graphics.LEFT);
                        this.graphics.drawImage(images[110 + (int) (frameTick / 2L % 5L)], 62, 220 - images[110].getHeight() - 5, Graphics.TOP | Graphics.LEFT);

                        paintGraphics.setColor(0, 255, 0);
                        paintGraphics.drawString("\u7430\u7430\uff1a\u6211\u80dc\u5229\u5566\uff01", 0, 5, Graphics.TOP | Graphics.LEFT);
                        paintGraphics.drawString("\u6211\u4eec\u5965\u8fd0\u4f1a\u573a\u4e0a\u89c1\uff01", 0, 5 + lineHeight, Graphics.TOP | Graphics.LEFT);

                        paintGraphics.drawString("\u5c0f\u9f99\uff1a\u7430\u7430\u4f60\u7b49\u7740", images[153].getWidth() + 20, 220 - lineHeight * 2, Graphics.TOP | Graphics.LEFT);
                        paintGraphics.drawString("\u6211\u8fd8\u4f1a\u56de\u6765\u7684\uff01\uff01", images[153].getWidth() + 20, 220 - lineHeight, Graphics.TOP | Graphics.LEFT);
                    } else {
                        // gameCleared makes commandAction rank the result at stage 9 and accept
                        // any command.
                        gameCleared = true;
                        continueChoice = false;

                        try {
                            music.stop();
                        } catch (Exception e) {
                        }

                        // Same form layout as the quit choice in handleGame, with different text
                        // lines.
                        TextField nameField = new TextField("", "", 4, TextField.ANY);
                        nameField.setLayout(Item.LAYOUT_LEFT);
                        ImageItem imageItem = new ImageItem("", images[1], ImageItem.LAYOUT_LEFT, "");

                        Form inputForm = new Form("\u8bf7\u8f93\u5165\u60a8\u7684\u5927\u540d");
                        inputForm.append(nameField);
                        inputForm.append(imageItem);
                        inputForm.append("\u606d\u559c\u4f60\u901a\u5173\u4e86");
                        inputForm.append("\u6309\u5de6\u8f6f\u952e\u6b23\u8d4f\u901a\u5173\u52a8\u753b");
                        inputForm.addCommand(OK_COMMAND);
                        inputForm.setCommandListener(this);
                        this.nameForm = inputForm;
                        // The canvas is replaced by the form. When commandAction returns to the
                        // canvas, the ranking shows.
                        display.setCurrent(inputForm);
                        // rankingShown makes each later paint draw the ranking and return at the
                        // check below.
                        rankingShown = true;
                    }
                }
            }

            if (rankingShown) {
                drawRanking(this.graphics);
                return;
            }
        } else {
            if (creditsShown) {
                // The credits replace everything else and return at once; no game update runs.
                drawCreditsScreen();
                return;
            }
            if (loading) {
                // Splash screens, then the loading screen
                if (frameTick < 40L) {
                    // frameTick is counted by run, so each splash lasts 40 frames.
                    this.graphics.drawImage(logoImage, (176 - logoImage.getWidth()) / 2, (220 - logoImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                    return;
                }
                if (frameTick >= 40L && frameTick < 80L) {
                    // setColor ignores the top byte, so this fills the screen white.
                    paintGraphics.setColor(0x0FFFFFFF);
                    paintGraphics.fillRect(0, 0, 176, 220);
                    this.graphics.drawImage(logoImage1, (176 - logoImage1.getWidth()) / 2, (220 - logoImage1.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                    return;
                }

                // Loading screen, redrawn every frame until loadProgress reaches 194.
                if (frameTick >= 80L && loadProgress < 194) {
                    this.graphics.setColor(0, 0, 0);
                    this.graphics.fillRect(0, 0, 176, 220);
                    try {
                        // Both images load on the first loading frame, and any failure is
                        // swallowed.
                        if (logoImage2 == null) {
                            logoImage2 = Image.createImage("/logo2.png");
                        }

                        if (loadBarImage == null) {
                            loadBarImage = Image.createImage("/loadbar.png");
                        }

                    } catch (Exception e) {
                    }

                    this.graphics.setColor(255, 255, 255);
                    // A white rectangle behind the bar image; the logo is drawn last, over the bar
                    // and the arc.
                    this.graphics.fillRect((176 - loadBarImage.getWidth()) / 2, (220 - logoImage2.getHeight()) / 2 + 47,
                            loadBarImage.getWidth(), loadBarImage.getHeight());
                    this.graphics.drawImage(loadBarImage, (176 - loadBarImage.getWidth()) / 2, (220 - logoImage2.getHeight()) / 2 + 47, Graphics.TOP | Graphics.LEFT);

                    this.graphics.setColor(0, 0, 0);

                    // The black arc starts at 0 degrees and sweeps 270 - loadProgress * 270 / 194
                    // degrees, so it shrinks as loading advances. At 97 it spans 135 degrees; at
                    // 194 it spans none.
                    this.graphics.fillArc((176 - loadBarImage.getWidth()) / 2, (220 - logoImage2.getHeight()) / 2 + 48,
                            loadBarImage.getWidth(), loadBarImage.getHeight(),
                            0, 270 - loadProgress * 270 / 194);

                    this.graphics.drawImage(logoImage2, (176 - logoImage2.getWidth()) / 2,
                            (220 - logoImage2.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

                    this.graphics.setColor(255, 100, 0);
                    // The percentage uses 193 as the full count, so 193 shows 100 and 50 shows 25.
                    this.graphics.drawString(String.valueOf(loadProgress * 100 / 193) + "%", 103, 148, Graphics.TOP | Graphics.LEFT);

                    // First pass: read the packed image table
                    if (!imageTableRead) {
                        try {
                            this.inputStream = this.getClass().getResourceAsStream("/a.dat");

                            // A 21000-byte buffer that holds one image at a time.
                            this.imageBytes = new byte[21000];
                            headerBytes = new byte[10000];
                            // Only the two count bytes are read first; the size bytes follow once
                            // the count is known.
                            new DataInputStream(this.inputStream).readFully(headerBytes, 0, 2);
                            byteInputStream = new ByteArrayInputStream(headerBytes);
                            dataInputStream = new DataInputStream(byteInputStream);
                            // readChar reads the two bytes as one unsigned value, still masked.
                            this.imageCount = dataInputStream.readChar();

                            // The count is unmasked with 237 and cut to its low byte, giving 0 to
                            // 255 images.
                            this.imageCount = this.imageCount ^ 237;
                            this.imageCount = this.imageCount & 255;
                            new DataInputStream(this.inputStream).readFully(headerBytes, 2, this.imageCount * 2);

                            // The whole header array is unmasked in place, including the two count
                            // bytes already read. dataInputStream shares this array, so it then
                            // reads the sizes unmasked.
                            for (int i = 0; i < headerBytes.length; i++) {
                                headerBytes[i] = (byte) (headerBytes[i] ^ 237);
                            }

                            this.imageSizes = new int[this.imageCount];
                            for (int i = 0; i < this.imageCount; i++) {
                                // readChar gives an unsigned 16-bit big-endian value. Each image
                                // must fit in imageBytes, so a size above 21000 cannot be decoded.
                                this.imageSizes[i] = dataInputStream.readChar();
                            }

                            // Every slot starts null, which marks it as not yet decoded.
                            this.images = new Image[this.imageCount];
                            for (int i = 0; i < this.imageCount; i++) {
                                this.images[i] = null;
                            }
                            this.menuImages = new Image[9];
                            for (int i = 0; i < 9; i++) {
                                this.menuImages[i] = null;
                            }
                            // The sprite table must exist before resetGame runs: 29 entities with
                            // 14 columns each.
                            this.entities = new int[29][14];

                            try {
                                // resetGame needs the entities table just created, and it loads
                                // stage 1's tables. An exception is printed and loading goes on.
                                resetGame();
                            } catch (Exception e) {
                                System.out.println("bbbbbbbbbbbbbbbbbbbbbbbbbbbb");
                            }

                        } catch (Exception e) {
                            System.out.println("cccccccccccccccccccccccccccccccc");
                        }
                        // Set even if reading failed; this pass then ends, and decoding starts on
                        // the next frame.
                        imageTableRead = true;
                        return;
                    }
                    // Later passes: decode one image per frame
                    try {
                        // Decodes the first null slot and returns, so one image is decoded per
                        // frame. A slot whose decoding throws is printed, and the loop moves on to
                        // the next slot in the same frame.
                        for (int i = 0; i < this.imageCount; i++) {
                            if (this.images[i] == null) {
                                try {
                                    // Images follow the header in the stream, in table order.
                                    new DataInputStream(this.inputStream).readFully(this.imageBytes, 0, this.imageSizes[i]);
                                    for (int j = 0; j < this.imageSizes[i]; j++) {
                                        // Image bytes use a different XOR value (186) from the
                                        // header (237). Only the first imageSizes[i] bytes of
                                        // imageBytes are restored and passed on.
                                        this.imageBytes[j] = (byte) (this.imageBytes[j] ^ 186);
                                    }
                                    // Only a successful decode advances loadProgress.
                                    this.images[i] = Image.createImage(this.imageBytes, 0, this.imageSizes[i]);
                                    loadProgress += 1;
                                    return;
                                } catch (Exception e) {
                                    System.out.println("-------------------");
                                }
                            }
                        }

                        try {
                            // After the packed table, the menu images load one per frame. A
                            // failing file is printed and the next one is tried.
                            for (int i = 0; i < 9; i++) {
                                try {
                                    if (this.menuImages[i] == null) {
                                        // The menu images are separate PNG resources, /menu0.png
                                        // to /menu8.png.
                                        this.menuImages[i] = Image.createImage("/menu" + i + ".png");
                                        loadProgress += 1;
                                        return;
                                    }
                                } catch (Exception exception) {
                                    System.out.println("error");
                                }
                            }
                            return;
                        } catch (Exception exception) {
                            System.out.println("image load \u9519\u8bef" + exception.getMessage());
                            return;
                        }

                    } catch (Exception e) {
                        System.out.println("image load" + e.getMessage());
                        return;
                    }
                }

                // Loading ends: the stream is closed and frameTick restarts, which also starts the
                // menu input delay.
                if (loadProgress >= 194) {
                    try {
                        this.inputStream.close();
                    } catch (Exception e) {
                    }
                    loading = false;
                    frameTick = 0L;
                    return;
                }
            } else {

                // Runs on every menu frame: the loading data is released and System.gc is
                // requested each time.
                this.logoImage = null;
                this.logoImage1 = null;
                this.logoImage2 = null;
                this.loadBarImage = null;
                this.imageSizes = null;
                this.headerBytes = null;
                this.imageBytes = null;
                System.gc();

                if (this.handImage == null) {
                    try {
                        this.handImage = Image.createImage("/hand.png");
                    } catch (Exception exception) {
                    }
                }

                // The music follows soundSetting on every menu frame: 0 keeps the music playing and 1
                // keeps it stopped.
                if (!soundScreen && !instructionsScreen && !aboutScreen) {
                    // Main menu
                    if (music != null) {
                        // Start and stop are called on every menu frame. A player that is already
                        // started or stopped is left in that state.
                        if (soundSetting == 0) {
                            try {
                                music.start();
                            } catch (Exception e) {
                            }
                        } else if (soundSetting == 1) {
                            try {
                                music.stop();
                            } catch (Exception e) {
                            }
                        }
                    }

                    this.graphics.setClip(0, 0, 176, 220);
                    this.graphics.drawImage(this.menuImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);

                    // Falling background decorations
                    for (int i = 0; i < 20; i++) {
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

                    // The selected entry is skipped here and drawn again below with a wobble.
                    if (menuIndex != 0) {
                        if (neverPlayed) {
                            this.graphics.drawImage(this.menuImages[1], menuX, 80 + menuY, Graphics.TOP | Graphics.LEFT);
                        } else {
                            this.graphics.drawImage(this.menuImages[6], menuX, 80 + menuY, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    if (menuIndex != 1) {
                        this.graphics.drawImage(this.menuImages[2], menuX, 110 + menuY, Graphics.TOP | Graphics.LEFT);
                    }
                    if (menuIndex != 2) {
                        this.graphics.drawImage(this.menuImages[3], menuX, 140 + menuY, Graphics.TOP | Graphics.LEFT);
                    }
                    if (menuIndex != 3) {
                        this.graphics.drawImage(this.menuImages[4], menuX, 170 + menuY, Graphics.TOP | Graphics.LEFT);
                    }
                    if (menuIndex != 4) {
                        this.graphics.drawImage(this.menuImages[5], menuX, 200 + menuY, Graphics.TOP | Graphics.LEFT);
                    }

                    // The selected entry wobbles and gets the pointer
                    switch (menuIndex) {
                        case 0:
                            if (neverPlayed) {
                                // The selected entry shifts right by frameTick % 9, 0 to 8 px, so
                                // it wobbles.
                                this.graphics.drawImage(this.menuImages[1], (int) (frameTick % 9L) + menuX, 80 + menuY, Graphics.TOP | Graphics.LEFT);
                            } else {
                                this.graphics.drawImage(this.menuImages[6], (int) (frameTick % 9L) + menuX, 80 + menuY, Graphics.TOP | Graphics.LEFT);
                            }
                            // The pointer for entries 0 to 4 sits 77, 110, 137, 169 and 197 px
                            // below menuY.
                            this.graphics.drawImage(handImage, 70 + menuX, 70 + menuY + 7, Graphics.TOP | Graphics.LEFT);
                            break;

                        case 1:
                            this.graphics.drawImage(this.menuImages[2], (int) (frameTick % 9L) + menuX, 110 + menuY, Graphics.TOP | Graphics.LEFT);
                            this.graphics.drawImage(handImage, 70 + menuX, 92 + menuY + 18, Graphics.TOP | Graphics.LEFT);
                            break;

                        case 2:
                            this.graphics.drawImage(this.menuImages[3], (int) (frameTick % 9L) + menuX, 140 + menuY, Graphics.TOP | Graphics.LEFT);
                            this.graphics.drawImage(handImage, 70 + menuX, 114 + menuY + 23, Graphics.TOP | Graphics.LEFT);
                            break;

                        case 3:
                            this.graphics.drawImage(this.menuImages[4], (int) (frameTick % 9L) + menuX, 170 + menuY, Graphics.TOP | Graphics.LEFT);
                            this.graphics.drawImage(handImage, 70 + menuX, 136 + menuY + 33, Graphics.TOP | Graphics.LEFT);
                            break;

                        case 4:
                            this.graphics.drawImage(this.menuImages[5], (int) (frameTick % 9L) + menuX, 200 + menuY, Graphics.TOP | Graphics.LEFT);
                            this.graphics.drawImage(handImage, 70 + menuX, 158 + menuY + 39, Graphics.TOP | Graphics.LEFT);
                            break;

                        default:
                            break;
                    }

                    // Ignore input right after the menu appears
                    if (frameTick < 20L) {
                        lastAction = -1;
                    }

                    // lastAction is read once here and cleared at the end of every menu frame, so
                    // each press acts on one frame only.
                    switch (lastAction) {
                        case Canvas.UP:
                            if (menuIndex > 0) {
                                menuIndex--;
                                break;
                            }
                            // UP from the top wraps to entry 4.
                            menuIndex = 4;
                            break;

                        case Canvas.DOWN:
                            if (menuIndex < 4) {
                                menuIndex++;
                                break;
                            }
                            // DOWN from the bottom wraps to entry 0.
                            menuIndex = 0;
                            break;

                        case Canvas.FIRE:
                            switch (menuIndex) {
                                case 0:
                                    // Entry 0 enters play with whatever state loading or the last
                                    // game left. Nothing here resets the stage, so a game left
                                    // through pause row 2 resumes where it stopped.
                                    neverPlayed = false;
                                    inGame = true;
                                    frameTick = 0L;
                                    cycleCount = 0L;
                                    break;
                                case 1:
                                    // soundScreen makes the next frames show the sound choice
                                    // screen below.
                                    soundScreen = true;
                                    break;
                                case 2:
                                    // instructionsScreen selects the five-page text screen handled below.
                                    instructionsScreen = true;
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
                } else if (soundScreen) {
                    // Sound on/off selection
                    this.graphics.drawImage(this.menuImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);

                    // Same layout as the main menu: the selected option is drawn with the wobble
                    // and the pointer instead of plainly.
                    if (soundIndex != 0) {
                        this.graphics.drawImage(images[117], menuX, 96 + menuY, Graphics.TOP | Graphics.LEFT);
                    }
                    if (soundIndex != 1) {
                        this.graphics.drawImage(images[118], menuX, 146 + menuY, Graphics.TOP | Graphics.LEFT);
                    }
                    switch (soundIndex) {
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

                    // Both entries wrap, and FIRE stores the choice in soundSetting, which the main
                    // menu reads to start or stop the music.
                    switch (lastAction) {
                        case Canvas.UP:
                            if (soundIndex > 0) {
                                soundIndex--;
                                break;
                            }
                            soundIndex = 1;
                            break;

                        case Canvas.DOWN:
                            if (soundIndex < 1) {
                                soundIndex++;
                                break;
                            }
                            soundIndex = 0;
                            break;

                        case Canvas.FIRE:
                            // FIRE stores the choice and returns to the main menu, which starts or
                            // stops the music on its next frame.
                            if (soundIndex == 0) {
                                soundSetting = 0;
                                soundScreen = false;
                            } else if (soundIndex == 1) {
                                soundSetting = 1;
                                soundScreen = false;
                            }
                            break;

                        default:
                            break;
                    }
                } else if (instructionsScreen) {
                    // Instructions, five pages
                    this.graphics.setClip(0, 0, 176, 220);
                    this.graphics.setColor(102, 153, 255);
                    this.graphics.fillRect(0, 0, 176, 220);
                    this.graphics.drawImage(this.menuImages[7], 0, 0, Graphics.TOP | Graphics.LEFT);

                    // Pages 0 to 3 end with a blinking line. Page 4 has a different last line, and
                    // only FIRE on page 4 leaves the screen.
                    switch (helpPage) {
                        case 0:
                            this.graphics.setColor(0, 0, 0);
                            this.graphics.drawString("\u6e38 \u620f \u8bf4 \u660e", 88, 10, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u5728\u5c0f\u72d7\u65cf\u7fa4\u4e2d\u6709\u4e00\u4e2a", 88, 30, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u4f20\u8bf4,\u6709\u4e00\u5ea7\u534e\u4e3d\u57ce", 88, 55, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u5821\u5750\u843d\u5728\u4e00\u5904\u7531\u516b\u4e2a", 88, 80, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u60ac\u6d6e\u7a7a\u95f4\u7ec4\u6210\u7684\u5c9b\u5c7f", 88, 105, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u4e0a\uff0c\u5c9b\u5c7f\u4e0a\u5230\u5904\u90fd\u662f", 88, 130, Graphics.TOP | Graphics.HCENTER);
                            this.graphics.drawString("\u795e\u79d8\u7684\u751f\u7269\uff0c\u90a3\u662f\u5929", 88, 155, Graphics.TOP | Graphics.HCENTER);
                            // The last line is red on every third frame and green otherwise.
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

                    // UP and DOWN page through 0 to 4 without wrapping.
                    switch (lastAction) {
                        case Canvas.UP:
                            if (helpPage > 0) {
                                helpPage--;
                            }
                            break;
                        case Canvas.DOWN:
                            if (helpPage < 4) {
                                helpPage++;
                            }
                            break;
                        case Canvas.FIRE:
                            if (helpPage == 4) {
                                instructionsScreen = false;
                                helpPage = 0;
                            }
                            break;
                        default:
                            break;
                    }
                } else if (aboutScreen) {

                    this.graphics.setClip(0, 0, 176, 220);
                    this.graphics.setColor(102, 153, 255);
                    this.graphics.fillRect(0, 0, 176, 220);
                    this.graphics.drawImage(this.menuImages[7], 0, 0, Graphics.TOP | Graphics.LEFT);

                    this.graphics.setColor(0, 0, 0);
                    // The about screen is fixed text on the play background.
                    this.graphics.drawString("\u793a\u4f8b\u6e38\u620f", 88, 10, Graphics.TOP | Graphics.HCENTER);
                    this.graphics.drawString("\u5de5\u4f5c\u5ba4", 88, 35, Graphics.TOP | Graphics.HCENTER);
                    this.graphics.drawString("\u5ba2\u670d\u7535\u8bdd\uff1a", 88, 60, Graphics.TOP | Graphics.HCENTER);
                    this.graphics.drawString("000-00000000", 88, 85, Graphics.TOP | Graphics.HCENTER);
                    this.graphics.drawString("\u5ba2\u670d\u90ae\u7bb1\uff1a", 88, 110, Graphics.TOP | Graphics.HCENTER);
                    this.graphics.drawString("support@game.example", 88, 135, Graphics.TOP | Graphics.HCENTER);
                    this.graphics.drawString("\u7f51\u5740\uff1a", 88, 160, Graphics.TOP | Graphics.HCENTER);
                    this.graphics.drawString("www.game.example", 88, 185, Graphics.TOP | Graphics.HCENTER);

                    // FIRE returns to the main menu.
                    if (lastAction == Canvas.FIRE) {
                        aboutScreen = false;
                    }
                }
                // Each menu frame consumes the action, so one key press acts once.
                lastAction = -1;
            }
        }
    }

    /**
     * Game loop. Repaints continuously and advances the
     * frame counters while the canvas is neither paused nor
     * hidden. On exit, saves the high scores and destroys
     * the midlet.
     */
    public final void run() {
        // Begin game loop.
        while (!exitRequested) {
            // Requests a repaint of the whole screen on each pass; paint does the updating and the
            // drawing.
            repaint(0, 0, 176, 220);
            // While paused or hidden, frames are not counted, so all timing based on frameTick
            // stops. Repaints go on.
            if (!paused && !hidden) {
                frameTick++;
                if (inGame) {
                    // During play, each active record with an image gets its field 3 flag when
                    // frameTick modulo its field 2 period is 0 or 1. That is every frame for
                    // periods 1 and 2, and two frames in every four for period 4.
                    for (int i = 0; i < entities.length; i++) {
                        if (entities[i][1] == 1 && entities[i][10] != -1) {
                            if (frameTick % entities[i][2] == 0 || frameTick % entities[i][2] == 1) {
                                entities[i][3] = 1;
                            }
                        }
                    }
                    cycleCount++;
                    if (frameTick > 2800000000L) {
                        frameTick = 0;
                    }
                }
            }
            // The loop waits a frame whether or not play is paused or hidden.
            try {
                // The fixed 100 ms sleep, plus the work done in each frame, sets the game speed.
                Thread.sleep(100);
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
        try {
            // Save high scores into the first record.
            recordStore = RecordStore.openRecordStore("PuppyRabbit", true);
            RecordEnumeration records = recordStore.enumerateRecords(
                    null, null, false);
            // Only an existing first record is rewritten; if there is none, nothing is saved.
            if (recordStore.getNumRecords() > 0 && records.hasNextElement()) {
                int recordId = records.nextRecordId();
                // Persist highscores
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream outDataStream = new DataOutputStream(baos);
                // Record layout is the sound int, then eight entries of name, level, minutes and
                // seconds, in that order. Readers must match it.
                outDataStream.writeInt(soundSetting);
                for (int i = 0; i < 8; i++) {
                    outDataStream.writeUTF(this.names[i]);
                    outDataStream.writeInt(this.rankLevels[i]);
                    outDataStream.writeInt(this.rankMinutes[i]);
                    outDataStream.writeInt(this.rankSeconds[i]);
                }
                byte[] record = baos.toByteArray();
                baos.close();
                outDataStream.close();
                // setRecord replaces the record's bytes in place, so its id stays the same for the
                // next start.
                recordStore.setRecord(recordId, record, 0, record.length);
            }
            // Releases the enumeration and closes the store and the player. Any failure is
            // ignored, so the MIDlet is still destroyed.
            records.destroy();
            recordStore.closeRecordStore();
            music.close();
        } catch (Exception ignored) {
        }
        // Ends the application. This is the only way out of run.
        midlet.notifyDestroyed();
    }


    /**
     * Loads a stage table (one byte a cell, row by row) from a resource.
     *
     * @param path    resource location
     * @param cols    cells in each row
     * @param rows    number of rows
     * @param mapType which table receives the rows (0 floor, 1 enemies, 2 pickups)
     */
    private void loadMap(String path,
                       int cols,
                       int rows,
                       int mapType) {
        // Total bytes to read. With 16 bytes per row and 4 rows, that is 64.
        int size = cols * rows;
        // One byte per cell.
        byte[] bytes = new byte[size];
        // getResourceAsStream gives null when the resource is absent.
        DataInputStream in = new DataInputStream(
                getClass().getResourceAsStream(path));

        // Read from the resource.
        try {
            // readFully fills the array or throws at the end of the stream. A short resource is
            // printed and leaves the rest of the array zero.
            in.readFully(bytes);
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        try {
            in.close();
        } catch (IOException e3) {
        }
        // A fresh array every time, so a reload replaces the table rather than editing it.
        byte[][] map = new byte[rows][cols];
        for (int i = 0; i < rows; ++i) {
            for (int j = (i * cols); j < (i * cols) + cols; ++j) {
                // Row i takes bytes i*cols up to but not including (i+1)*cols. With cols
                // 16, row 2 takes bytes 32 to 47.
                map[i][j % cols] = bytes[j];
            }
        }
        // Any other map type discards the rows.
        switch (mapType) {
            case 0: {
                // Only the selected table field is replaced; the other two keep their current
                // rows.
                cellMap = map;
                break;
            }
            case 1: {
                enemyMap = map;
                break;
            }
            case 2: {
                propMap = map;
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
        // A range of zero or one row is already sorted.
        if (left >= right) {
            return;
        }
        // The first row is the pivot. Its key and index are lifted out, leaving a hole that the
        // two scans fill alternately from the right and from the left.
        int l = left, r = right, x = entry[left][1], xp = entry[left][0];
        while (l < r) {
            // Rows with keys not below the pivot stay on the right; the first smaller one moves
            // into the hole on the left.
            while (l < r && entry[r][1] >= x) {
                r--;
            }
            if (l < r) {
                entry[l][0] = entry[r][0];
                entry[l][1] = entry[r][1];
                l++;
            }
            // Rows with keys not above the pivot stay on the left; the first larger one moves into
            // the hole on the right.
            while (l < r && entry[l][1] <= x) {
                l++;
            }
            if (l < r) {
                entry[r][0] = entry[l][0];
                entry[r][1] = entry[l][1];
                r--;
            }
        }
        // l equals r here, at the last hole, where the pivot goes. Keys 5, 2, 8, 1 end as 1, 2, 5,
        // 8 with the pivot at index 2.
        entry[l][0] = xp;
        entry[l][1] = x;
        // The recursion leaves out the pivot row. The sort is not stable: rows with equal keys may
        // change order.
        sortEntries(entry, left, r - 1);
        sortEntries(entry, r + 1, right);
    }

    ////////////////////////////////////////////////////////////////////
    // Auto-pause when the canvas is hidden.
    ///////////////////////////////////////////////////////////////////

    protected final void showNotify() {
        // Clears hidden so run counts frames again. paused stays set, so play continues only
        // through the pause menu.
        this.hidden = false;
    }

    protected final void hideNotify() {
        // Also pauses, so during play the pause menu is open when the canvas returns.
        this.hidden = true;
        paused = true;
    }
}
