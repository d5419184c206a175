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
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Game screen, main loop and score table. All drawing positions assume a 176x220 screen.
 */
public final class GameCanvas extends Canvas implements Runnable, CommandListener {

    /*
     * ==================== 资源 ====================
     */
    private InputStream inputStream = null;
    private ByteArrayInputStream byteInputStream = null;
    private DataInputStream dataInputStream = null;
    private int imageCount = 0;
    private int[] imageSizes = null;
    byte[] buffer = null;
    byte[] auxData = null;
    /*
     * ==================== 对像 ====================
     */
    private static final Command OK_COMMAND = new Command("确认", Command.OK, 1);
    private Display display = null;// 定义显示屏
    private MIDlet midlet = null;
    private Graphics graphics = null;// 缓冲图的绘图单元
    private RecordStore recordStore = null;// 本地数据库
    private Form nameForm = null;// 姓名FORM
    private String playerName = null;// 玩家姓名
    private String[] names;// 排行榜 玩家姓名
    private int[] rankLevels;// 排行榜 关数
    private int[] Minutes;// 排行榜
    private int[] rankTimes;// 排行榜
    private Image[] images;
    private Image[] backgroundImages;
    private Image bufferImage = null;// 缓冲图
    private Image logoImage = null;// 从logo.png读取的图像
    private Image logoImageAlt = null;// 从logo1.png读取的图像
    private Image logoImage2 = null;
    private Image handImage = null;// 菜单选择光标

    private byte dirX = 0;
    private byte dirY = 0;
    private byte subIndex = 0;
    private byte level = 0;

    private int lastAction = 0;
    /**
     * The first int of the saved record. It picks which of the two menu rows the cursor starts on:
     * 0 is the upper row, any other value the lower row.
     */
    private int gameMode = 0;// 存于记录首位，决定菜单光标位置

    private long frameTick = 0L;
    private long cycleCount = 0L;
    private long lastTickB = 0L;
    private long lastTickC = 0L;
    private long lastTickD = 0L;
    private long lastTickE = 0L;
    private long lastTickF = 0L;
    private long lastTickG = 0L;
    private long lastTickH = 0L;

    private boolean firstPaint = true;// 设备不支持双缓冲时置为false
    private boolean inputEnabled = true;
    private boolean resourcesLoaded = false;
    private boolean exitRequested = false;
    private boolean fireHeld = false;
    private boolean helpScreen = false;
    private boolean gameOver = false;
    private boolean paused = false;
    private boolean nameEntered = false;
    private boolean isPlayerOne = true;
    private boolean fireArmed = false;
    private boolean scoresChanged = false; // 排行榜已改变
    private boolean gameStarted = false;
    private boolean fallCheck = false;
    private boolean keyRight = false;
    private boolean climbFlag = false;

    private Player music = null;// 背景音乐
    private Image loadBarImage = null;
    private int loadProgress = 0;

    private boolean newRecordFlag = false;
    /**
     * When true, the result is ranked at currentRank, not currentRank - 1, and any command
     * confirms the name.
     */
    private boolean gameCleared = false;// 为true时按当前关数记录排名，任意命令都确认姓名
    private boolean aboutScreen = false;
    private boolean Boss2IsShow = false;

    private byte lives = 6;
    private Random random;
    private int currentRank = 1; // 当前关数
    private boolean bossReady = false;
    private boolean blinking = false;
    private byte mapRows = 0;
    private byte mapHeight = 0;
    private byte dialogState = 0;// 对话框尺寸 1-4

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
    /**
     * Ties on level and Score are broken by this value. A larger value ranks lower.
     */
    private int scoreTens = 0;// 排行榜次要比较值
    /**
     * Within one level a lower Score ranks higher.
     */
    private int Score = 0;// 排行榜主要比较值
    private boolean resetFlag = true;
    private boolean fallingFlag = false;
    private int fallY = 0;
    private int fallX = 0;
    private boolean fallStarted = false;
    private boolean soundFlagB = false;
    private boolean titleFlag = true;

    private byte maxSpeed = 40;
    private byte minSpeed = 11;

    private Random rng = new Random(); // 产生随机数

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
    private int[] keyStates = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    private int bossShake = 0;
    private int slotCount = 0;
    private int pendingRank = 0;

    byte[][] cellMap;

    byte[][] spawnMap;

    byte[][] imageSheet;

    int frameCounter = 0;

    int mapOffsetY = 3;

    int bk_x = 0;

    int bk_y = 0;

    int menuX = 52;

    int menuY = -10;

    int bounceOffset = 0;// 菜单光标的Y偏移
    int jumpHeight = 8;
    int baseY = 35;
    int offsetX = 0;
    int bossFrames = 0;

    private boolean showIntro = true;
    private int hintIndex = -1;
    private boolean touchDown = false;
    private boolean actionHeld = false;
    private int lineHeight = 22;
    private int baseX3 = 80;
    private int LboftJTY = 20;

    int livesLeft = 3;

    private int bannerX = -160;// 转场坐标x

    private boolean bannerGoingRight = true;
    private int bannerFrame = 0;
    private int fadeY = -100;
    private boolean fadeIn = true;

    private int buttonY1 = 314;// 选项1选择框坐标Y

    private boolean buttonDown1 = false;// 选项1选择框 按下

    private int buttonY2 = 332;// 选项2选择框坐标Y

    private boolean buttonDown2 = false;// 选项2选择框 按下

    private int buttonY3 = 350;// 选项3选择框坐标Y

    private boolean buttonDown3 = false;// 选项3选择框 按下

    private int buttonY4 = 368;// 选项4选择框坐标Y

    private boolean buttonDown4 = false;// 选项4选择框 按下

    private int buttonIndex = 0;

    private int[][] entities;

    private int[][] drawOrder;

    private int[][] animFrames =
            {
                    {110, 111}, {111, 112}, {112, 113}, {113, 114}, {114, 115}, {115, -1},
                    {1, 0}, {0, 1},
                    {35, 34}, {34, 35},
                    {122, 60}, {60, 122},
                    {23, 22}, {22, 23},
                    {98, 99}, {99, 100}, {100, 101}, {101, 102}, {102, -1},
            };

    int[][] flakes; // 20组，每组4个值

    /*
     * ==================== 构造 ====================
     */
    public GameCanvas(MIDlet midlet, Display display) {
        // The constructor loads or creates the saved score table, loads the logos and the music,
        // then starts the game thread.
        drawOrder = new int[29][2];
        for (int j1 = 0; j1 < 29; j1++) {
            drawOrder[j1][0] = j1;
            drawOrder[j1][1] = 0;
        }

        flakes = new int[20][4];
        for (int k1 = 0; k1 < 20; k1++) {
            flakes[k1][0] = 0;
            flakes[k1][1] = 0;
            flakes[k1][2] = 0;
            flakes[k1][3] = 0;
        }

        this.midlet = midlet;
        this.display = display;
        setCommandListener(this);
        setFullScreenMode(true);
        try {

            // The store is created if absent. It holds one record: gameMode, then 8 rows of name
            // (UTF), level, Minutes and rankTimes.
            recordStore = RecordStore.openRecordStore("PuppyRabbit", true);//建立RecordStore

            RecordEnumeration rE = recordStore.enumerateRecords(null, null, false);//枚举记录
            ByteArrayInputStream bais;
            DataInputStream dis;
            // The record is read whole: four-character names of three-byte characters make it
            // longer than 200 bytes.
            byte[] data;
            int RecordID;
            // The arrays are allocated before any read, so they are non-null even when loading
            // fails. Individual names can still be null.
            names = new String[8];
            rankLevels = new int[8];
            Minutes = new int[8];
            rankTimes = new int[8];
            if (recordStore.getNumRecords() > 0)//判断记录是否为0，不为0则读取
            {
                // Only the first record found is read. Any other records are ignored.
                if (rE.hasNextElement()) {
                    RecordID = rE.nextRecordId();

                    data = recordStore.getRecord(RecordID);
                    bais = new ByteArrayInputStream(data);
                    dis = new DataInputStream(bais);

                    // The read order must match the write order below. The int comes first, then 8
                    // rows of UTF, int, int, int.
                    gameMode = dis.readInt();

                    for (int i = 0; i < 8; i++) {
                        names[i] = dis.readUTF();

                        rankLevels[i] = dis.readInt();

                        Minutes[i] = dis.readInt();
                        rankTimes[i] = dis.readInt();
                    }

                    bais.close();
                    dis.close();
                    // The store is closed once loaded, so saving the table means opening it again.
                    recordStore.closeRecordStore();
                }

            } else//如果记录为0条则生成八条默认记录
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                dos.writeInt(gameMode);
                for (int i = 0; i < 8; i++)    //8条默认记录写入RecordStore
                {
                    // Default rows are level 1 with 59 and 59, which is the lowest level and the
                    // worst times. Any real result ranks ahead of them.
                    dos.writeUTF("name" + (i + 1));
                    names[i] = "name" + (i + 1);
                    dos.writeInt(1);
                    rankLevels[i] = 1;
                    dos.writeInt(59);
                    Minutes[i] = 59;
                    dos.writeInt(59);
                    rankTimes[i] = 59;
                }
                // Size check with the defaults: "name1" is 2 + 5 bytes, plus 12 bytes of ints, so
                // 19 per row. 4 + 8 * 19 = 156 bytes.
                byte[] p = baos.toByteArray();
                baos.close();
                dos.close();
                recordStore.addRecord(p, 0, p.length);
                recordStore.closeRecordStore();
            }

        } catch (Exception e) {
        }

        try {

            if (logoImage == null)
                logoImage = Image.createImage("/logo.png");

            if (logoImageAlt == null)
                logoImageAlt = Image.createImage("/logo1.png");
        } catch (Exception e) {
            System.out.println("logo装载" + e.getMessage());
        }
        // graphics is created here only when the platform does not double-buffer.
        if (!isDoubleBuffered()) // 双缓冲
        {

            firstPaint = false;
            // The off-screen image matches the fixed 176x220 layout and starts cleared to black.
            graphics = (bufferImage = Image.createImage(176, 220)).getGraphics();
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, 176, 220);

        }
        try {
            if (music == null) {
                music = Manager
                        .createPlayer(getClass().getResourceAsStream(
                                "/bg.mid"), "audio/midi"); // 加载背景音乐
                // A loop count of -1 repeats the music until it is stopped.
                music.setLoopCount(-1);// 设置无限循环次数
            }

        } catch (Exception e) {

        }
        (new Thread(this)).start();
    }

    public final void commandAction(Command command, Displayable displayable) {
        // After a cleared game, any command, not just OK, takes the entered name.
        if (command == OK_COMMAND || gameCleared) // 确认输入的玩家姓名
        {

            pendingRank = 0;
            displayable = null;
            // The name comes from the first item of nameForm, which must be a TextField.
            playerName = ((TextField) nameForm.get(0)).getString();

            // 统计排在本次成绩之前的记录数
            int rank = 0;
            // rank counts the rows that stay ahead of the new result. The table is kept sorted by
            // level (high first), then Score (low first), then scoreTens (low first). The scan stops
            // at the first row the new result beats or ties. Example: the rows are level 3, level
            // 2 with Score 30, and level 2 with Score 50, and the new result is level 2 with Score
            // 40. Then rank is 2, and the new entry goes into slot 2.
            for (int i = 0; i < 8; i++) {
                if (gameCleared) {
                    if (currentRank < rankLevels[i])
                        rank++;
                    else if (currentRank == rankLevels[i]) {
                        if (Score > Minutes[i])
                            rank++;
                        else if (Score == Minutes[i]) {
                            // On a full tie the scan stops, so the new entry goes ahead of the
                            // equal row.
                            if (scoreTens > rankTimes[i])
                                rank++;
                            else
                                break;
                        } else if (Score < Minutes[i])
                            break;
                    } else if (currentRank > rankLevels[i])
                        break;
                } else {
                    // Without a clear, the player is credited with the last finished level. Losing
                    // on level 3 records level 2.
                    if ((currentRank - 1) < rankLevels[i])
                        rank++;
                    else if ((currentRank - 1) == rankLevels[i]) {
                        if (Score > Minutes[i])
                            rank++;
                        else if (Score == Minutes[i]) {
                            if (scoreTens > rankTimes[i])
                                rank++;
                            else
                                break;
                        } else if (Score < Minutes[i])
                            break;
                    } else if ((currentRank - 1) > rankLevels[i])
                        break;
                }
            }
            // Rows from rank down to 6 move one slot down, and row 7 is dropped. When rank is 8
            // the loop does not run and the table is unchanged.
            for (int rank1 = 7; rank1 > rank; rank1--) {
                names[rank1] = names[rank1 - 1];
                rankLevels[rank1] = rankLevels[rank1 - 1];
                Minutes[rank1] = Minutes[rank1 - 1];
                rankTimes[rank1] = rankTimes[rank1 - 1];
            }
            // rank 8 means the result did not place.
            if (rank < 8) {
                names[rank] = playerName;

                if (gameCleared)
                    rankLevels[rank] = currentRank;
                else
                    rankLevels[rank] = currentRank - 1;

                Minutes[rank] = Score;
                rankTimes[rank] = scoreTens;
            }
            // This is set whether or not the result placed.
            scoresChanged = true;
            // Returns the display from the name form to this canvas.
            display.setCurrent(GameCanvas.this);
        }
    }

    // 按 dialogState 绘制不同尺寸的对话框，尺寸4时叠加关卡图片
    private void drawDialogBox() {
        // 69–71 form the top row, 72 and 73 the side columns, and 74–76 the bottom row. The last
        // tile of each row overlaps the one before it to close the width. The white fill covers
        // the inside.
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
        // Only the largest box carries a level picture. It is centred on the 176x220 screen.
        if (dialogState == 4) {
            if (currentRank == 1) {
                graphics.drawImage(images[115], (176 - images[115].getWidth()) / 2 + 3, (220 - images[120].getHeight()) / 2, 0);
            }
            // For currentRank 2 to 9, the picture at 87 + currentRank is drawn over 120, which
            // means indexes 89 to 96. Outside 1 to 9 only the empty box shows.
            if (currentRank >= 2 && currentRank <= 9) {
                graphics.drawImage(images[120], (176 - images[120].getWidth()) / 2, (220 - images[120].getHeight()) / 2, 0);
                graphics.drawImage(images[87 + currentRank], (176 - images[87 + currentRank].getWidth()) / 2, (220 - images[87 + currentRank].getHeight()) / 2, 0);
            }
        }
    }

    // 绘制两项选择菜单及光标
    private void drawOptionMenu() {
        // This is the same frame as dialog size 2.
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
        graphics.drawImage(images[117], 65, LboftJTY + 48 + 20, 0);
        // With LboftJTY at 20, the two options sit at y 88 and y 110.
        graphics.drawImage(images[118], 65, LboftJTY + 70 + 20, 0);
        // The cursor y of 85 or 108 lines up with the two options. bounceOffset shifts it while it
        // moves.
        if (gameMode == 0) {
            graphics.drawImage(handImage, baseX3 + 40, 85 + bounceOffset, 0);
        } else {
            graphics.drawImage(handImage, baseX3 + 40, 108 + bounceOffset, 0);
        }
    }

// 按 dialogState 的尺寸用图块拼出对话框边框，再绘制选项和选择指针
private void drawStage() {
// Each dialogState picks a box size built from tiles 16 px apart: 69–71 form the top row, 72/73
// the side columns and 74–76 the bottom row. Every size is centred on (88,110), the middle of the
// 176×220 screen. State 1 spans x 62–114 and state 4 spans 24–152, so stepping dialogState from 1
// to 4 grows the box about the centre.
if(dialogState==1){
    graphics.drawImage(images[69], 62, 94,0);
graphics.drawImage(images[70], 78, 94,0);
graphics.drawImage(images[70], 90, 94,0);
// The last edge tiles are packed closer (steps of 12 and 8 px here) so the row ends exactly at the
// corner tile. Each larger size does the same.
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
// Right-column tiles come after the white fill because the fill runs under them (65+48=113, past
// 110). Drawing them first would leave white over the border.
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
// Four rows 17 px apart from y 70, all shifted by jumpHeight.
graphics.drawImage(images[64], (176 - images[64].getWidth()) / 2, 70+jumpHeight, 0);
graphics.drawImage(images[65], (176 - images[65].getWidth()) / 2, 87+jumpHeight, 0);
graphics.drawImage(images[121], (176 - images[121].getWidth()) / 2,104+jumpHeight, 0);
graphics.drawImage(images[66], (176 - images[66].getWidth()) / 2,121+jumpHeight, 0);
}
// level chooses the pointer row, with y = 73 + 17*level (73, 90, 107, 124) and x = baseX3+40 (120
// by default). Any other level draws no pointer.
switch (level) {
case 0:
graphics.drawImage(handImage, baseX3+40, 60+13+bounceOffset, 0);
break;
case 1:
graphics.drawImage(handImage, baseX3+40, 77+13+bounceOffset, 0);
break;
case 2:
graphics.drawImage(handImage, baseX3+40, 94+13+bounceOffset, 0);
break;
case 3:
graphics.drawImage(handImage, baseX3+40, 111+13+bounceOffset, 0);
break;
default:
return;
}

}
private void drawRanking(Graphics target) {
        // Reset the clip to the full screen so a clip left by earlier drawing cannot cut the
        // ranking.
        graphics.setClip(0, 0, 176, 220);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, 176, 220);
        graphics.setColor(0, 0, 0);
    // The white fill shows only at the corners the rounded black rectangle leaves uncovered.
    graphics.fillRoundRect(0, 0, 176, 220, 10, 10);
    graphics.setColor(255, 255, 0);
    graphics.drawString("排行榜", 88, 16, Graphics.TOP | Graphics.HCENTER);
    graphics.setColor(255, 255, 255);
    // Always exactly 8 rows, 20 px apart from y 40, so names, rankLevels, Minutes and rankTimes
    // need at least 8 entries. A null name skips only the name; level and time are still drawn.
    for(int i=0; i<8; i++){
        if(names[i] != null)
            target.drawString( names[i], 15, 40 + i*20, 0);
       graphics.drawString(String.valueOf(rankLevels[i]), 90, 40+i*20, 0);
        graphics.drawString(String.valueOf(Minutes[i]), 120, 40+i*20, 0);
        graphics.drawString(":", 140, 40+i*20, 0);
        graphics.drawString(String.valueOf(rankTimes[i]), 150, 40+i*20, 0);
    }
}
private void drawMenu() {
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
// Draw the unselected option as a still image. The second option sits at two thirds of the free
// width and the first at one third. The selected one is drawn next.
if (!isPlayerOne) {
                graphics.drawImage(images[107], (176 - images[107].getWidth()) / 3, 100 + 21 - images[107].getHeight()/2 + bounceOffset, 0);
            } else {
                graphics.drawImage(images[108], (176 - images[108].getWidth()) / 3*2, 100 + 21 - images[108].getHeight()/2 + bounceOffset, 0);
            }
            // 选中项每 3 帧切换一次图片以闪烁，并在其右侧绘制指针
            if(isPlayerOne){
                 // Both options are vertically centred on y 121 (100+21 minus half the image
                 // height). With frameTick/3, ticks 0–2 show one image and 3–5 the other, a 6-tick
                 // cycle.
                 if ((frameTick / 3) % 2 == 0) graphics.drawImage(images[107], (176 - images[107].getWidth()) / 3, 100 + 21 - images[107].getHeight()/2 + bounceOffset, 0);
                                    else graphics.drawImage(images[106], (176 - images[106].getWidth()) / 3, 100 + 21 - images[106].getHeight()/2 + bounceOffset, 0);
                                    // The pointer sits just past the right edge of the selected
                                    // option.
                                    graphics.drawImage(handImage, (176 - images[107].getWidth()) / 3 + images[107].getWidth(), 100 + 10 + bounceOffset, 0); 
            }else{
                 if ((frameTick / 3) % 2 == 0) graphics.drawImage(images[108], (176 - images[108].getWidth()) / 3*2, 100 + 21 - images[108].getHeight()/2 + bounceOffset, 0);
                                    else graphics.drawImage(images[109], (176 - images[109].getWidth()) / 3*2, 100 + 21 - images[109].getHeight()/2 + bounceOffset, 0);
                                    graphics.drawImage(handImage, (176 - images[108].getWidth()) / 3*2 + images[108].getWidth(), 100 + 10 + bounceOffset, 0); 
            }

       
        
    }
// 按 dialogState 的尺寸绘制对话框边框，尺寸为 4 时在屏幕中央叠加图片
private void drawStageOverlay() {
    // Same box sizes and tile layout as drawStage, but without the menu rows and pointer.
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
// Centred on the 176×220 screen; a 100×40 image lands at (38,90).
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
        
        graphics.setColor(55, 55, 55);
        graphics.fillRect(0, 0, 176, 220);
        graphics.setClip(0, 10, 176, 80);
        graphics.setColor(102, 153, 255);
        graphics.fillRect(0, 10, 176, 80);
        graphics.drawImage(backgroundImages[7], 0, 10, 0);
        // Motion advances only when (frameTick / 2) % 9 == 3, which is ticks 6 and 7 of every 18.
        // Each of those steps moves by 5 px.
        if ((frameTick / 2) % 9 == 3) {
            // The banner bounces between -160 and 220. Both direction checks run in the same step,
            // so the step that reaches 220 flips the direction and also moves back to 215.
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
            // fadeY bounces between -100 and 286 the same way. Its direction flag, fadeIn, also
            // gates the button rise below.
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
            // Each button drops back toward its start Y (314, 332, 350, 368, 18 px apart) whenever
            // its down flag is set, whatever fadeIn is.
            if (buttonY1 < 314 && buttonDown1) {
                buttonY1 += 5;
            } else if (buttonY1 >= 314) {
                buttonDown1 = false;
            }
            // A button rises toward Y 60 only while fadeIn is false. Reaching 60 sets its down
            // flag, so it returns to its start.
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
        // 2 when moving right, 12 when moving left. With the +2..+4 offsets below, this picks
        // images 3..5 or images 13..15.
        bannerFrame = bannerGoingRight ? 2 : 12;
        // This is a five-phase cycle that advances every 5 ticks. It uses frame offsets 2, 3, 4,
        // 4, 3 and lifts the sprite 0, 5, 10, 5, 0 px above baseline 70, which makes a hop.
        // Shadows 28 down to 24 are centred at y 70 on the widths of images[0..4].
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
        // The title alternates white and yellow every 5 ticks.
        if ((frameTick / 5) % 2 == 0) {
            graphics.setColor(255, 255, 255);
        } else {
            graphics.setColor(255, 255, 0);
        }

        graphics.drawString("\u606d\u559c\u901a\u5173!!!", 88, 100, Graphics.TOP | Graphics.HCENTER);
        // Credits are clipped to the band y 120..220.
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
        // Only slots 0..4 are searched. When all are active, nothing spawns. A type other than 0
        // or 1 leaves field 10 at its previous value, which is -1 after resetGame.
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
                // This stops after the first free slot, so one call activates at most one entity.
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
        // Only slots 5..9 are searched. Only type 0 sets field 10.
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
        // -7 pauses only when every listed condition holds.
        if (keyCode == -7 && lives > 0 && !gameStarted && !paused && fireHeld && bossActive && bossReady && !fireArmed) {
            paused = true;
        }

        // -6 always maps to action 8, whatever getGameAction would return.
        if (keyCode == -6) {
            lastAction = 8;
            if (currentRank == 1) {
                bombPressed = true;
            }
            if (gameStarted) {
                synchronized (this) {
                    this.notify();
                }
            }
        } else {
            lastAction = getGameAction(keyCode);
        }
        // && binds tighter than ||. The test reads (scoresChanged && lives <= 0) || (gameStarted
        // && frameTick > 500).
        if (scoresChanged && lives <= 0 || gameStarted && frameTick > 500) {
            exitRequested = true;
        }
        // This runs after the exit test. The key that starts the game sees gameStarted still
        // false, so it cannot also request exit. Resetting frameTick restarts the 500-tick wait
        // before a key can exit.
        if (scoresChanged && lives > 0 && !gameStarted) {
            gameStarted = true;
            frameTick = 0;
        }
    }

    /**
     * Handles a key release.
     * @param keyCode the released key
     */
    protected final void keyReleased(int keyCode) {
        // Any key release clears actionHeld. lastAction is cleared to -1 only while input is
        // disabled.
        actionHeld = false;
        if (!inputEnabled) {
            lastAction = -1;
        }
    }

    public final void pauseMusic() {
        blinking = true;
        // Any exception from stop is ignored, including one from a null player.
        try {
            music.stop();
        } catch (Exception e) {
        }
    }

    public final void resumeMusic() {
        blinking = false;
        // Any exception from start is ignored, including one from a null player.
        try {
            music.start();
        } catch (Exception e) {
        }
    }

    public final void requestExit() {
        exitRequested = true;
    }

    /**
     * Sets the per-stage parameters and loads the stage, enemy and prop data of the current stage.
     */
    private void loadStage() {
        // These are defaults for every stage. Only ranks 1 and 9 change the map size (10 and 13)
        // and the goal cell; the other stages stay 9 by 9 with goal 9, 18. Ranks 1 and 9 do not
        // set cursorX, cursorY, camX or camY, so those keep their previous values. A rank outside
        // 1..9 loads no data.
        hintIndex = -1;
        mapRows = 9;
        mapHeight = 9;
        animFrame = 17;
        animTick = 8;
        bestX = 380;
        bestY = 116;
        goalRow = 9;
        goalCol = 18;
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
                ballX = 9;
                ballY = 1;
                mapRows = 10;
                mapHeight = 10;
                // The last argument selects the stage (0), enemy (1) or prop (2) data. The current
                // map size is passed with each.
                loadFrames("/stage/stage1.dat", mapRows, mapHeight, 0);
                loadFrames("/stage/enemy1.dat", mapRows, mapHeight, 1);
                loadFrames("/stage/prop1.dat", mapRows, mapHeight, 2);
                break;
            case 2:
                bestX = 420;
                bestY = 116;
                baseX = 250;
                baseX2 = 230;
                ballX = 7;
                ballY = 9;
                cursorX = 8;
                cursorY = 4;
                camX = 2;
                camY = 6;
                loadFrames("/stage/stage2.dat", mapRows, mapHeight, 0);
                loadFrames("/stage/enemy2.dat", mapRows, mapHeight, 1);
                loadFrames("/stage/prop2.dat", mapRows, mapHeight, 2);
                break;
            case 3:
                bestX = 500;
                bestY = 80;
                baseX = 350;
                baseX2 = 330;
                ballX = 7;
                ballY = 15;
                cursorX = 0;
                cursorY = 5;
                camX = 6;
                camY = 0;
                loadFrames("/stage/stage3.dat", mapRows, mapHeight, 0);
                loadFrames("/stage/enemy3.dat", mapRows, mapHeight, 1);
                loadFrames("/stage/prop3.dat", mapRows, mapHeight, 2);
                break;
            case 4:
                bestX = 500;
                bestY = 80;
                baseX = 380;
                baseX2 = 360;
                ballX = 8;
                ballY = 16;
                cursorX = 3;
                cursorY = 7;
                camX = 7;
                camY = 0;
                loadFrames("/stage/stage4.dat", mapRows, mapHeight, 0);
                loadFrames("/stage/enemy4.dat", mapRows, mapHeight, 1);
                loadFrames("/stage/prop4.dat", mapRows, mapHeight, 2);
                break;
            case 5:
                baseX = 120;
                baseX2 = 100;
                ballX = 0;
                ballY = 0;
                bestX = 500;
                bestY = 50;
                cursorX = 8;
                cursorY = 8;
                camX = 7;
                camY = 0;
                loadFrames("/stage/stage5.dat", mapRows, mapHeight, 0);
                loadFrames("/stage/enemy5.dat", mapRows, mapHeight, 1);
                loadFrames("/stage/prop5.dat", mapRows, mapHeight, 2);
                break;
            case 6:
                bestX = 450;
                bestY = 80;
                baseX = 240;
                baseX2 = 220;
                ballX = 7;
                ballY = 9;
                cursorX = 8;
                cursorY = 0;
                camX = 0;
                camY = 7;
                loadFrames("/stage/stage6.dat", mapRows, mapHeight, 0);
                loadFrames("/stage/enemy6.dat", mapRows, mapHeight, 1);
                loadFrames("/stage/prop6.dat", mapRows, mapHeight, 2);
                break;
            case 7:
                bestX = 450;
                bestY = 116;
                baseX = 220;
                baseX2 = 200;
                ballX = 8;
                ballY = 6;
                cursorX = 1;
                cursorY = 4;
                camX = 4;
                camY = 0;
                loadFrames("/stage/stage7.dat", mapRows, mapHeight, 0);
                loadFrames("/stage/enemy7.dat", mapRows, mapHeight, 1);
                loadFrames("/stage/prop7.dat", mapRows, mapHeight, 2);
                break;
            case 8:
                baseX = 400;
                baseX2 = 380;
                bestX = 450;
                bestY = 116;
                ballX = 5;
                ballY = 15;
                cursorX = 0;
                cursorY = 6;
                camX = 7;
                camY = 0;
                loadFrames("/stage/stage8.dat", mapRows, mapHeight, 0);
                loadFrames("/stage/enemy8.dat", mapRows, mapHeight, 1);
                loadFrames("/stage/prop8.dat", mapRows, mapHeight, 2);
                break;
            case 9:
                baseX = 300;
                baseX2 = 280;
                mapRows = 13;
                mapHeight = 13;
                ballX = 4;
                ballY = 10;
                animFrame = 100;
                animTick = 100;
                bestX = 680;
                bestY = 86;
                goalRow = 12;
                goalCol = 24;
                loadFrames("/stage/stage9.dat", mapRows, mapHeight, 0);
                loadFrames("/stage/enemy9.dat", mapRows, mapHeight, 1);
                loadFrames("/stage/prop9.dat", mapRows, mapHeight, 2);
                break;
        }
    }

    /**
     * Loads the current stage and resets every entity slot.
     */
    private void resetGame() {
        // The stage loads before the slots are cleared. Each entity row needs at least 14 fields,
        // and there must be at least 28 rows.
        loadStage();
        random = new Random();
        gameMode = 0;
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
            // -1 means no value until spawnBullet or spawnEffect sets field 10.
            entities[idx][10] = -1;
            entities[idx][13] = 0;
        }
        // field 0 holds the slot group, field 1 whether the slot is active
        for (int idx = 12; idx < 13; idx++) {
            entities[idx][0] = 0;
            entities[idx][1] = 0;
        }
        // Slots 12..18 form group 1. This loop also sets slot 12, which the loop above has just
        // set.
        for (int idx = 12; idx < 19; idx++) {
            entities[idx][0] = 1;
            entities[idx][1] = 0;
        }
        // Slots 19..27 form group 2.
        for (int idx = 19; idx < 28; idx++) {
            entities[idx][0] = 2;
            entities[idx][1] = 0;
        }
        // Slots 0..4 form group 3. These are the slots spawnBullet uses.
        for (int idx = 0; idx < 5; idx++) {
            entities[idx][0] = 3;
            entities[idx][1] = 0;
        }
        // Slot 10 is the only slot in group 4.
        for (int idx = 10; idx < 11; idx++) {
            entities[idx][0] = 4;
            entities[idx][1] = 0;
        }
        // Slots 5..9 form group 5. These are the slots spawnEffect uses.
        for (int idx = 5; idx < 10; idx++) {
            entities[idx][0] = 5;
            entities[idx][1] = 0;
        }
        // Slot 11 is the only slot in group 6.
        for (int idx = 11; idx < 12; idx++) {
            entities[idx][0] = 6;
            entities[idx][1] = 0;
        }
    }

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
                                                this.Score = 0;
                                                this.scoreTens = 0;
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
                                            // OK_COMMAND is a Command.OK (type 4) with priority 1.
                                            // This canvas is the listener, so the command reaches
                                            // its commandAction.
                                            form.addCommand(OK_COMMAND);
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
                                        this.entities[index][9] = this.baseY + this.ballX * this.minSpeed + this.minSpeed - this.images[this.entities[index][10]].getHeight() - 16 + this.mapOffsetY;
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
        // scoreTens counts whole seconds while in play and rolls over at 60 into Score, so
        // Score counts minutes. For example, 125 s gives Score 2 and scoreTens 5.
        if (this.bossActive && !this.paused && !this.helpScreen && !this.nameEntered && !this.fallCheck && !this.fireArmed && !this.gameStarted) {
            if (System.currentTimeMillis() - this.lastTickB > 1000L) {
                this.lastTickB = System.currentTimeMillis();
                this.scoreTens++;
            }
            if (this.scoreTens >= 60) {
                this.scoreTens = 0;
                this.Score++;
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
                    ballX = -100;
                    ballY = -100;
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
                                    ballX = 9;
                                    ballY = 1;
                                    mapRows = 10;
                                    mapHeight = 10;
                                    break;

                                case 2:
                                    bestX = 420;
                                    bestY = 116;
                                    baseX = 250;
                                    baseX2 = 230;
                                    ballX = 7;
                                    ballY = 9;
                                    cursorX = 8;
                                    cursorY = 4;
                                    camX = 2;
                                    camY = 6;
                                    break;

                                case 3:
                                    baseX = 350;
                                    baseX2 = 330;
                                    ballX = 7;
                                    ballY = 15;
                                    cursorX = 0;
                                    cursorY = 5;
                                    camX = 6;
                                    camY = 0;
                                    bestX = 500;
                                    bestY = 80;
                                    break;

                                case 4:
                                    bestX = 500;
                                    bestY = 80;
                                    baseX = 380;
                                    baseX2 = 360;
                                    ballX = 8;
                                    ballY = 16;
                                    cursorX = 3;
                                    cursorY = 7;
                                    camX = 7;
                                    camY = 0;
                                    break;

                                case 5:
                                    baseX = 120;
                                    baseX2 = 100;
                                    ballX = 0;
                                    ballY = 0;
                                    bestX = 500;
                                    bestY = 50;
                                    cursorX = 8;
                                    cursorY = 8;
                                    camX = 7;
                                    camY = 0;
                                    break;

                                case 6:
                                    bestX = 450;
                                    bestY = 80;
                                    baseX = 240;
                                    baseX2 = 220;
                                    ballX = 7;
                                    ballY = 9;
                                    cursorX = 8;
                                    cursorY = 0;
                                    camX = 0;
                                    camY = 7;
                                    break;

                                case 7:
                                    bestX = 450;
                                    bestY = 116;
                                    baseX = 220;
                                    baseX2 = 200;
                                    ballX = 8;
                                    ballY = 6;
                                    cursorX = 1;
                                    cursorY = 4;
                                    camX = 4;
                                    camY = 0;
                                    break;

                                case 8:
                                    baseX = 400;
                                    baseX2 = 380;
                                    bestX = 450;
                                    bestY = 116;
                                    ballX = 5;
                                    ballY = 15;
                                    cursorX = 0;
                                    cursorY = 6;
                                    camX = 7;
                                    camY = 0;
                                    break;

                                case 9:
                                    baseX = 300;
                                    baseX2 = 280;
                                    mapRows = 13;
                                    mapHeight = 13;
                                    ballX = 4;
                                    ballY = 10;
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
                    if (cellMap[map_y][map_x] == 1) {
                        tileImage = 46;
                    } else if (cellMap[map_y][map_x] == 2) {
                        tileImage = 51;
                    } else if (cellMap[map_y][map_x] == 3) {
                        tileImage = 47;
                    } else if (cellMap[map_y][map_x] == 4) {
                        tileImage = 48;
                    } else if (cellMap[map_y][map_x] == 12 || cellMap[map_y][map_x] == 5) {
                        tileImage = 49;
                    } else if (cellMap[map_y][map_x] == 6) {
                        tileImage = 50;
                    } else if (cellMap[map_y][map_x] == 7) {
                        tileImage = 133;
                    } else if (cellMap[map_y][map_x] == 8) {
                        tileImage = 123;
                    } else if (cellMap[map_y][map_x] == 9) {
                        tileImage = 124;
                    } else if (cellMap[map_y][map_x] == 10) {
                        tileImage = 125;
                    } else if (cellMap[map_y][map_x] == 11) {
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
            // counters and flags go back to their start values, the entities are reset, and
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

                int bomb_x2 = baseX - ballY / 2 * maxSpeed + maxSpeed / 2 - images[(int) (67L + frameTick % 2L)].getWidth() / 2;
                int bomb_x = baseX - ballY / 2 * maxSpeed + maxSpeed / 2 - images[3].getWidth() / 2;
                int bomb_x1 = baseX - ballY / 2 * maxSpeed + maxSpeed / 2 - images[(int) (128L + frameTick % 3L)].getWidth() / 2;
                int bomb_y = baseY + ballX * minSpeed + minSpeed - images[(int) (128L + frameTick % 3L)].getHeight() + mapOffsetY;
                int bomb_x3 = baseX - ballY / 2 * maxSpeed + maxSpeed / 2 - images[131].getWidth() / 2;
                int bomb_y3 = baseY + ballX * minSpeed + minSpeed - images[131].getHeight() + mapOffsetY;
                int bomb_x4 = baseX - ballY / 2 * maxSpeed + maxSpeed / 2 - images[132].getWidth() / 2;
                int bomb_y4 = baseY + ballX * minSpeed + minSpeed - images[132].getHeight() + mapOffsetY;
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

            // Sprite 11 is drawn here, before the sorted pass, with a 2, 5 offset. Everything
            // drawn in the loop below therefore lands on top of it.
            if ((!flagC || keyStates[8] != 0) && entities[11][1] == 1 && entities[11][10] != -1) {
                this.graphics.drawImage(images[entities[11][10]], entities[11][8] + 2, entities[11][9] + 5, Graphics.TOP | Graphics.LEFT);
            }

            sortEntries(drawOrder, 0, 28);

            // Sprite columns used here: 1 is 1 when visible, 6 picks the draw style, 8 and 9 are
            // the screen x and y, 10 is the image index (-1 means none), and 11 and 12 are the map
            // row and column. drawOrder and entities both have 29 rows.
            for (int vx = 0; vx < entities.length; vx++) {

                int rr_cc = drawOrder[vx][0];
                int x_ex = entities[rr_cc][12];
                int y_ey = entities[rr_cc][11];

                if (entities[rr_cc][1] == 1 && entities[rr_cc][10] != -1) {
                    switch (entities[rr_cc][6]) {

                        // The same rule applies to styles 1 and 4: flagB blinks the sprite every
                        // other frame, flagA hides it, and flagD adds a three-frame overlay
                        // centered 15 px right of the sprite's x.
                        case 1:
                            if (fallingFlag || nameEntered || fallCheck || flagC && keyStates[8] == 0) {
                                break;
                            }

                            if (flagB) {
                                if (frameTick % 2L == 0L) {
                                    this.graphics.drawImage(images[entities[rr_cc][10]], entities[rr_cc][8], entities[rr_cc][9], Graphics.TOP | Graphics.LEFT);
                                }
                            } else if (!flagA) {
                                this.graphics.drawImage(images[entities[rr_cc][10]], entities[rr_cc][8], entities[rr_cc][9], Graphics.TOP | Graphics.LEFT);
                            }

                            if (!flagD || flagA) {
                                break;
                            }
                            this.graphics.drawImage(images[(int) (61L + frameTick % 3L)],
                                    entities[rr_cc][8] + 15 - images[(int) (61L + frameTick % 3L)].getWidth() / 2,
                                    entities[rr_cc][9] - images[(int) (61L + frameTick % 3L)].getHeight() / 2,
                                    Graphics.TOP | Graphics.LEFT);
                            break;

                        case 2:
                            if (entities[rr_cc][10] == 36 || entities[rr_cc][10] == 41) {
                                // Each of these image pairs gets one shadow image, drawn at the
                                // cell center. The center is x = baseX - col * 20 + 20 - width / 2
                                // and y = baseY + row * 11 + 8 + mapOffsetY. For example, column 4
                                // puts the center 60 px left of baseX.
                                this.graphics.drawImage(images[28], baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[28].getWidth() / 2, baseY + y_ey * minSpeed + 8 - images[28].getHeight() / 2 + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                            } else if (entities[rr_cc][10] == 37 || entities[rr_cc][10] == 42) {
                                this.graphics.drawImage(images[27], baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[27].getWidth() / 2, baseY + y_ey * minSpeed + 8 - images[27].getHeight() / 2 + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                            } else if (entities[rr_cc][10] == 38 || entities[rr_cc][10] == 43) {
                                this.graphics.drawImage(images[26], baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[26].getWidth() / 2, baseY + y_ey * minSpeed + 8 - images[26].getHeight() / 2 + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                            } else if (entities[rr_cc][10] == 39 || entities[rr_cc][10] == 44) {
                                this.graphics.drawImage(images[25], baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[25].getWidth() / 2, baseY + y_ey * minSpeed + 8 - images[25].getHeight() / 2 + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                            } else if (entities[rr_cc][10] == 40 || entities[rr_cc][10] == 45) {
                                this.graphics.drawImage(images[24], baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[24].getWidth() / 2, baseY + y_ey * minSpeed + 8 - images[24].getHeight() / 2 + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                            }

                            this.graphics.drawImage(images[entities[rr_cc][10]], baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[entities[rr_cc][10]].getWidth() / 2, entities[rr_cc][9], Graphics.TOP | Graphics.LEFT);
                            break;

                        case 3:
                            if (entities[rr_cc][10] == 31) {
                                this.graphics.drawImage(images[26], baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[26].getWidth() / 2, baseY + y_ey * minSpeed + 8 - images[26].getHeight() / 2 + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                            } else if (entities[rr_cc][10] == 32) {
                                this.graphics.drawImage(images[25], baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[25].getWidth() / 2, baseY + y_ey * minSpeed + 8 - images[25].getHeight() / 2 + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                            } else if (entities[rr_cc][10] == 33) {
                                this.graphics.drawImage(images[24], baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[24].getWidth() / 2, baseY + y_ey * minSpeed + 8 - images[24].getHeight() / 2 + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                            }

                            this.graphics.drawImage(images[entities[rr_cc][10]], baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[entities[rr_cc][10]].getWidth() / 2, entities[rr_cc][9], Graphics.TOP | Graphics.LEFT);
                            break;

                        case 4:
                            if (bombPressed || bossAttack || flagC && keyStates[8] == 0) {
                                break;
                            }

                            if (flagB) {
                                if (frameTick % 2L == 0L) {
                                    this.graphics.drawImage(images[entities[rr_cc][10]], entities[rr_cc][8], entities[rr_cc][9], Graphics.TOP | Graphics.LEFT);
                                }
                            } else if (!flagA) {
                                this.graphics.drawImage(images[entities[rr_cc][10]], entities[rr_cc][8], entities[rr_cc][9], Graphics.TOP | Graphics.LEFT);
                            }

                            if (!flagD || flagA) {
                                break;
                            }
                            this.graphics.drawImage(images[(int) (61L + frameTick % 3L)],
                                    entities[rr_cc][8] + 15 - images[(int) (61L + frameTick % 3L)].getWidth() / 2,
                                    entities[rr_cc][9] - images[(int) (61L + frameTick % 3L)].getHeight() / 2,
                                    Graphics.TOP | Graphics.LEFT);
                            break;

                        // In the animated groups below, the frame comes from frameTick, not from
                        // the stored image. Any member of a group therefore shows the same phase,
                        // and the stored value only selects which cycle to play.
                        case 6:
                            if (entities[rr_cc][10] == 54) {
                                // Image 54 alternates with 53, because 54 - frameTick % 2 is 54 on
                                // even ticks and 53 on odd ticks.
                                this.graphics.drawImage(images[entities[rr_cc][10] - (int) frameTick % 2], baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[entities[rr_cc][10]].getWidth() / 2, entities[rr_cc][9] + 5, Graphics.TOP | Graphics.LEFT);
                            } else if (entities[rr_cc][10] == 53) {
                                // drawn as part of image 54
                            } else if (entities[rr_cc][10] == 52 || entities[rr_cc][10] == 56 || entities[rr_cc][10] == 57) {

                                int fire_img = 0;
                                if (frameTick % 3L == 0L) {
                                    fire_img = 52;
                                } else if (frameTick % 3L == 1L) {
                                    fire_img = 56;
                                } else if (frameTick % 3L == 2L) {
                                    fire_img = 57;
                                }
                                this.graphics.drawImage(images[fire_img], baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[fire_img].getWidth() / 2, entities[rr_cc][9] + 2, Graphics.TOP | Graphics.LEFT);
                            } else if (entities[rr_cc][10] == 55 || entities[rr_cc][10] == 103 || entities[rr_cc][10] == 104
                                    || entities[rr_cc][10] == 105 || entities[rr_cc][10] == 144 || entities[rr_cc][10] == 145
                                    || entities[rr_cc][10] == 146 || entities[rr_cc][10] == 147 || entities[rr_cc][10] == 148) {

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
                                this.graphics.drawImage(images[fire2_img], baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[fire2_img].getWidth() / 2, entities[rr_cc][9] + 2, Graphics.TOP | Graphics.LEFT);
                            } else if (entities[rr_cc][10] == 127 || entities[rr_cc][10] == 150 || entities[rr_cc][10] == 151 || entities[rr_cc][10] == 152) {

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

                                this.graphics.drawImage(images[fire3_img], baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[fire3_img].getWidth() / 2, entities[rr_cc][9] + 2, Graphics.TOP | Graphics.LEFT);
                            } else {
                                this.graphics.drawImage(images[entities[rr_cc][10]], baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[entities[rr_cc][10]].getWidth() / 2, entities[rr_cc][9] + 2, Graphics.TOP | Graphics.LEFT);
                            }
                            break;

                        case 7:
                            if (flagA || fallingFlag || bombPressed) {
                                break;
                            }

                            // Style 7 is the only style shifted by bk_x and bk_y. It is hidden
                            // during flagA, falling and the bombPressed exit.
                            this.graphics.drawImage(images[entities[rr_cc][10]],
                                    baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[entities[rr_cc][10]].getWidth() / 2 + bk_x,
                                    baseY + y_ey * minSpeed + 8 - images[entities[rr_cc][10]].getHeight() / 2 + bk_y, Graphics.TOP | Graphics.LEFT);
                            break;

                        case 9:
                            this.graphics.drawImage(images[entities[rr_cc][10]], entities[rr_cc][8],
                                    entities[rr_cc][9], Graphics.TOP | Graphics.LEFT);
                            break;

                        case 90:
                            if (entities[rr_cc][10] == 173 || entities[rr_cc][10] == 176
                                    || entities[rr_cc][10] == 179 || entities[rr_cc][10] == 182) {
                                this.graphics.drawImage(images[30],
                                        baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[30].getWidth() / 2,
                                        baseY + y_ey * minSpeed + 8 - images[30].getHeight() / 2 + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                            } else if (entities[rr_cc][10] == 174 || entities[rr_cc][10] == 177
                                    || entities[rr_cc][10] == 180 || entities[rr_cc][10] == 183) {
                                this.graphics.drawImage(images[29],
                                        baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[29].getWidth() / 2,
                                        baseY + y_ey * minSpeed + 8 - images[29].getHeight() / 2 + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                            } else if (entities[rr_cc][10] == 175 || entities[rr_cc][10] == 178
                                    || entities[rr_cc][10] == 181 || entities[rr_cc][10] == 184) {
                                this.graphics.drawImage(images[28],
                                        baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[28].getWidth() / 2,
                                        baseY + y_ey * minSpeed + 8 - images[28].getHeight() / 2 + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                            }

                            // animLimit 0 to 3 picks one of four three-image cycles. Each cycle
                            // advances every 5 ticks: for example, 179 + frameTick / 5 % 3 steps
                            // 179, 180, 181. Centering uses the width of the sprite's own image,
                            // not the drawn one. Any other animLimit draws no body.
                            try {
                                if (animLimit == 0) {
                                    this.graphics.drawImage(images[(int) (179L + frameTick / 5L % 3L)],
                                            baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[entities[rr_cc][10]].getWidth() / 2,
                                            entities[rr_cc][9], Graphics.TOP | Graphics.LEFT);
                                } else if (animLimit == 1) {
                                    this.graphics.drawImage(images[(int) (173L + frameTick / 5L % 3L)],
                                            baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[entities[rr_cc][10]].getWidth() / 2,
                                            entities[rr_cc][9], Graphics.TOP | Graphics.LEFT);
                                } else if (animLimit == 2) {
                                    this.graphics.drawImage(images[(int) (176L + frameTick / 5L % 3L)],
                                            baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[entities[rr_cc][10]].getWidth() / 2,
                                            entities[rr_cc][9], Graphics.TOP | Graphics.LEFT);
                                } else if (animLimit == 3) {
                                    this.graphics.drawImage(images[(int) (182L + frameTick / 5L % 3L)],
                                            baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[entities[rr_cc][10]].getWidth() / 2,
                                            entities[rr_cc][9], Graphics.TOP | Graphics.LEFT);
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
                                            baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[entities[rr_cc][10]].getWidth() / 2,
                                            entities[rr_cc][9], Graphics.TOP | Graphics.LEFT);
                                } else if (animLimit == 1) {
                                    this.graphics.drawImage(images[153 + (int) (frameTick % 5L)],
                                            baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[entities[rr_cc][10]].getWidth() / 2,
                                            entities[rr_cc][9], Graphics.TOP | Graphics.LEFT);
                                } else if (animLimit == 2) {
                                    this.graphics.drawImage(images[168 + (int) (frameTick % 5L)],
                                            baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[entities[rr_cc][10]].getWidth() / 2,
                                            entities[rr_cc][9], Graphics.TOP | Graphics.LEFT);
                                } else if (animLimit == 3) {
                                    this.graphics.drawImage(images[157 + (int) (frameTick % 5L)],
                                            baseX - x_ex * maxSpeed / 2 + maxSpeed / 2 - images[entities[rr_cc][10]].getWidth() / 2,
                                            entities[rr_cc][9], Graphics.TOP | Graphics.LEFT);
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
                if (entities[12][1] != 0 || flagA || flagB || !bossActive || flagC && keyStates[8] == 0) {
                    continue;
                }

                if (bossPhase == 0) {
                    this.graphics.drawImage(images[15], entities[12][8], entities[12][9], Graphics.TOP | Graphics.LEFT);
                } else if (bossPhase == 1) {
                    this.graphics.drawImage(images[0], entities[12][8], entities[12][9], Graphics.TOP | Graphics.LEFT);
                } else if (bossPhase == 2) {
                    this.graphics.drawImage(images[5], entities[12][8], entities[12][9], Graphics.TOP | Graphics.LEFT);
                } else if (bossPhase == 3) {
                    this.graphics.drawImage(images[10], entities[12][8], entities[12][9], Graphics.TOP | Graphics.LEFT);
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
                int digit = Score % (divisor * 10) / divisor;
                if (Score < 10) {
                    this.graphics.drawImage(images[88], 110, 2, Graphics.TOP | Graphics.LEFT);
                }
                this.graphics.drawImage(images[88 + digit], 124 - digitPos * images[88].getWidth(), 2, Graphics.TOP | Graphics.LEFT);
                divisor *= 10;
                digitPos++;
            } while (Score / divisor > 0);

            // Tutorial hints on the first stage
            if (currentRank == 1) {

                this.graphics.setColor(0x000000);
                this.graphics.drawString("\u8df3\u8fc7", 5, 220, Graphics.BOTTOM | Graphics.LEFT);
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
                        paintGraphics.drawImage(images[(int) (110L + frameTick / 2L % 4L)], baseX - bossCol * maxSpeed / 2 + maxSpeed / 2 - images[110].getWidth() / 2, baseY + bossRow * minSpeed - images[110].getHeight() / 2 - 10 + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                        bossFrames++;
                    } else if (bossFrames < 60) {
                        paintGraphics.drawImage(images[(int) (134L + frameTick / 2L % 2L)], baseX - bossCol * maxSpeed / 2 + maxSpeed / 2 - images[134].getWidth() / 2, baseY + bossRow * minSpeed - images[134].getHeight() / 2 - 10 + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                        bossFrames++;
                    } else {
                        bossFrames = 0;
                    }
                } else if (keyStates[1] == 0) {
                    if (bossFrames < 50) {
                        paintGraphics.drawImage(images[(int) (136L + frameTick / 2L % 2L)], baseX - bossCol * maxSpeed / 2 + maxSpeed / 2 - images[136].getWidth() / 2, baseY + bossRow * minSpeed - images[136].getHeight() / 2 - 10 + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                        paintGraphics.drawImage(images[(int) (138L + frameTick / 2L % 3L)], baseX - bossCol * maxSpeed / 2 + maxSpeed / 2 - images[138].getWidth() / 2, baseY + bossRow * minSpeed - images[138].getHeight() / 2 - 17 + mapOffsetY, Graphics.TOP | Graphics.LEFT);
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
                        paintGraphics.drawImage(images[(int) (136L + frameTick / 2L % 2L)], baseX - bossCol * maxSpeed / 2 + maxSpeed / 2 - images[136].getWidth() / 2, baseY + bossRow * minSpeed - images[136].getHeight() / 2 - 10 + bossFrames / 5 - bossShake + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                        paintGraphics.drawImage(images[(int) (138L + frameTick / 2L % 3L)], baseX - bossCol * maxSpeed / 2 + maxSpeed / 2 - images[138].getWidth() / 2, baseY + bossRow * minSpeed - images[138].getHeight() / 2 - 17 + bossFrames / 5 - bossShake + mapOffsetY, Graphics.TOP | Graphics.LEFT);
                        bossFrames++;
                        paintGraphics.setClip(0, 0, 176, 220);
                    } else if (currentRank != 1) {
                        fallingFlag = true;
                        if (!fallStarted) {
                            fallY = baseY + ballX * minSpeed + minSpeed - images[1].getHeight();
                            fallX = baseX - ballY * maxSpeed / 2 + maxSpeed / 2 - images[1].getWidth() / 2;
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
                    paintGraphics.drawImage(images[(int) (141L + frameTick % 3L)], baseX - ballY * maxSpeed / 2 + maxSpeed / 2 - images[141].getWidth() / 2, baseY + ballX * minSpeed - images[141].getHeight() / 2 - 25 + mapOffsetY - 5, Graphics.TOP | Graphics.LEFT);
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
                drawDialogBox();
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
                drawOptionMenu();
            }

            // The panel opens to 4 while keyRight is clear. Setting keyRight closes it, and once
            // it is at 0 control passes to drawMenu.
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
                drawStageOverlay();
            }

            if (fallCheck) {
                drawMenu();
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
                        gameCleared = true;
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
                        inputForm.addCommand(OK_COMMAND);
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

                    if (!newRecordFlag) {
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
                            new DataInputStream(this.inputStream).readFully(buffer, 0, 2);
                            byteInputStream = new ByteArrayInputStream(buffer);
                            dataInputStream = new DataInputStream(byteInputStream);
                            this.imageCount = dataInputStream.readChar();

                            this.imageCount = this.imageCount ^ 237;
                            this.imageCount = this.imageCount & 255;
                            new DataInputStream(this.inputStream).readFully(buffer, 2, this.imageCount * 2);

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
                            // The sprite table must exist before resetGame runs: 29 entities with
                            // 14 columns each.
                            this.entities = new int[29][14];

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
                                    new DataInputStream(this.inputStream).readFully(this.auxData, 0, this.imageSizes[i]);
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
                    try {
                        this.inputStream.close();
                    } catch (Exception e) {
                    }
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
            }
            // The loop waits a frame whether or not play is paused or hidden.
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
        try {
            // Save high scores into the first record.
            recordStore = RecordStore.openRecordStore("PuppyRabbit", true);
            RecordEnumeration re = recordStore.enumerateRecords(
                    null, null, false);
            // Only an existing first record is overwritten. With no records, no scores are saved.
            if (recordStore.getNumRecords() > 0 && re.hasNextElement()) {
                int recID = re.nextRecordId();
                // Persist highscores
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream outDataStream = new DataOutputStream(baos);
                // Record layout is the mode int, then eight entries of name, level, Minutes and
                // time, in that order. Readers must match it.
                outDataStream.writeInt(gameMode);
                // Every high score array must hold at least eight entries.
                for (int i = 0; i < 8; i++) {
                    outDataStream.writeUTF(this.names[i]);
                    outDataStream.writeInt(this.rankLevels[i]);
                    outDataStream.writeInt(this.Minutes[i]);
                    outDataStream.writeInt(this.rankTimes[i]);
                }
                byte[] bts = baos.toByteArray();
                baos.close();
                outDataStream.close();
                recordStore.setRecord(recID, bts, 0, bts.length);
            }
            re.destroy();
            recordStore.closeRecordStore();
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
        try {
            disContainer.close();
        } catch (IOException e3) {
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
