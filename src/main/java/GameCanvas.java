import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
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
    private InputStream resourceStream = null;
    private ByteArrayInputStream byteInput = null;
    private DataInputStream dataInput = null;
    private int imageCount = 0;
    private int[] imageOffsets = null;
    byte[] imageBytes = null;
    byte[] frameBytes = null;
    /*
     * ==================== 对像 ====================
     */
    private static final Command OK_COMMAND = new Command("确认", Command.OK, 1);
    private Display display = null;// 定义显示屏
    private MIDlet midlet = null;
    private Graphics bufferGraphics = null;// 缓冲图的绘图单元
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
    private byte facing = 0;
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
    private boolean isLeft = false;
    private boolean aboutScreen = false;

    private Player BackpackMusic = null;// 背景音乐
    private Image overlayImage = null;
    private int overlayFrame = 0;

    private boolean isBossDeath = false;
    /**
     * When true, the result is ranked at currentRank, not currentRank - 1, and any command
     * confirms the name.
     */
    private boolean gameCleared = false;// 为true时按当前关数记录排名，任意命令都确认姓名
    private boolean Boss1IsShow = false;
    private boolean Boss2IsShow = false;

    private byte lives = 6;
    private Random random;
    private int currentRank = 1; // 当前关数
    private boolean Music1 = false;
    private boolean Music2 = false;
    private byte NextStage = 0;
    private byte EndingPrac = 0;
    private byte spriteFrame = 0;// 对话框尺寸 1-4

    private int HalfWidth = 0;
    private int HalfX = 0;
    private int HalfX1 = 0;
    private int SMWidth = 0;
    private int HalfY = 0;
    private int MapNum = 0;
    private int WhichGate = 0;
    private int bossTempX = 0;
    private byte DrawRabbit = 0;
    private int RMWide = 0;
    private boolean LongAttack = false;
    private int EndStep = 0;
    private int EndTime = 0;
    private int ExplodeFrame = 0;
    private boolean HArmFlag = false;
    private boolean PlayerPie = false;
    private boolean Cannonade = false;
    private boolean RightFlag = false;
    private int OldHeight = 0;
    private int Explode = 0;
    private int timeFrameA = 0;
    private int hittedFrameA = 0;
    /**
     * Ties on level and Score are broken by this value. A larger value ranks lower.
     */
    private int Score10 = 0;// 排行榜次要比较值
    /**
     * Within one level a lower Score ranks higher.
     */
    private int Score = 0;// 排行榜主要比较值
    private boolean Glad = true;
    private boolean RightFlag1 = false;
    private int Tic = 0;
    private int hittedFrameB = 0;
    private boolean DisCurrent = false;
    private boolean KillCircle = false;
    private boolean FlyingFlag = true;

    private byte maxSpeed = 40;
    private byte minSpeed = 11;

    private Random rng = new Random(); // 产生随机数

    private int SpeadUpCircle;
    private int CircleRacious;
    private int KillFrame = 0;
    private int golRang = 0;
    private int golLong = 0;
    private int displayNum = 0;
    private int cStage;
    private int getTime;
    private int EntryX;
    private int EntryWidth;
    private boolean MatchIsStart = false;
    private boolean FlyPermission = false;
    private int[] indexList = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    private int HitCount = 0;
    private int frameC = 0;
    private int screenState = 0;

    byte[][] cellMap;

    byte[][] spawnMap;

    byte[][] imageSheet;

    int tileOffset = 0;

    int sBorder = 3;

    int offsetX = 0;

    int cameraX = 0;

    int cameraY = 52;

    int gravity = -10;

    int hanMovement = 0;// 菜单光标的Y偏移
    int jumpHeight = 8;
    int baseY = 35;
    int scrollStepX = 0;
    int bossFrames = 0;

    private boolean Looking1 = true;
    private int selectedIndex = -1;
    private boolean MtJC = false;
    private boolean BtJC = false;
    private int LineHight = 22;
    private int subJT = 80;
    private int LboftJTY = 20;

    int mainSpacing = 3;

    private int spaceDistance = -160;// 转场坐标x

    private boolean playerInfo = true;
    private int ScanCurve = 0;
    private int Heads = -100;
    private boolean HeadsUp = true;

    private int option1Y = 314;// 选项1选择框坐标Y

    private boolean Position_1 = false;// 选项1选择框 按下

    private int option2Y = 332;// 选项2选择框坐标Y

    private boolean Position_2 = false;// 选项2选择框 按下

    private int option3Y = 350;// 选项3选择框坐标Y

    private boolean Position_3 = false;// 选项3选择框 按下

    private int option4Y = 368;// 选项4选择框坐标Y

    private boolean Position_4 = false;// 选项4选择框 按下

    private int optionShift = 0;

    private int[][] OrderTable;

    private int[][] slotTable;

    private int[][] EntityDate =
            {
                    {110, 111}, {111, 112}, {112, 113}, {113, 114}, {114, 115}, {115, -1},
                    {1, 0}, {0, 1},
                    {35, 34}, {34, 35},
                    {122, 60}, {60, 122},
                    {23, 22}, {22, 23},
                    {98, 99}, {99, 100}, {100, 101}, {101, 102}, {102, -1},
            };

    int[][] bgStar; // 20组，每组4个值

    /*
     * ==================== 构造 ====================
     */
    public GameCanvas(MIDlet midlet, Display display) {
        // The constructor loads or creates the saved score table, loads the logos and the music,
        // then starts the game thread.
        slotTable = new int[29][2];
        for (int j1 = 0; j1 < 29; j1++) {
            slotTable[j1][0] = j1;
            slotTable[j1][1] = 0;
        }

        bgStar = new int[20][4];
        for (int k1 = 0; k1 < 20; k1++) {
            bgStar[k1][0] = 0;
            bgStar[k1][1] = 0;
            bgStar[k1][2] = 0;
            bgStar[k1][3] = 0;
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
            // The record is read into a fixed 200-byte buffer. getRecord throws if the record is
            // longer, and the catch below then leaves the table partly filled.
            byte[] data = new byte[200];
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

                    recordStore.getRecord(RecordID, data, 0);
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
                // 19 per row. 4 + 8 * 19 = 156 bytes, which fits the 200-byte read buffer.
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
        // bufferGraphics is created here only when the platform does not double-buffer.
        if (!isDoubleBuffered()) // 双缓冲
        {

            firstPaint = false;
            // The off-screen image matches the fixed 176x220 layout and starts cleared to black.
            bufferGraphics = (bufferImage = Image.createImage(176, 220)).getGraphics();
            bufferGraphics.setColor(0, 0, 0);
            bufferGraphics.fillRect(0, 0, 176, 220);

        }
        try {
            if (BackpackMusic == null) {
                BackpackMusic = Manager
                        .createPlayer(getClass().getResourceAsStream(
                                "/bg.mid"), "audio/midi"); // 加载背景音乐
                // A loop count of -1 repeats the music until it is stopped.
                BackpackMusic.setLoopCount(-1);// 设置无限循环次数
            }

            (new Thread(this)).start();

        } catch (Exception e) {

        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        // After a cleared game, any command, not just OK, takes the entered name.
        if (command == OK_COMMAND || gameCleared) // 确认输入的玩家姓名
        {

            screenState = 0;
            displayable = null;
            // The name comes from the first item of nameForm, which must be a TextField.
            playerName = ((TextField) nameForm.get(0)).getString();

            // 统计排在本次成绩之前的记录数
            int rank = 0;
            // rank counts the rows that stay ahead of the new result. The table is kept sorted by
            // level (high first), then Score (low first), then Score10 (low first). The scan stops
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
                            if (Score10 > rankTimes[i])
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
                            if (Score10 > rankTimes[i])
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
                rankTimes[rank] = Score10;
            }
            // This is set whether or not the result placed.
            scoresChanged = true;
            // Returns the display from the name form to this canvas.
            display.setCurrent(GameCanvas.this);
        }
    }

    // 按 spriteFrame 绘制不同尺寸的对话框，尺寸4时叠加关卡图片
    private void drawDialogBox() {
        // 69–71 form the top row, 72 and 73 the side columns, and 74–76 the bottom row. The last
        // tile of each row overlaps the one before it to close the width. The white fill covers
        // the inside.
        if (spriteFrame == 1) {
            bufferGraphics.drawImage(images[69], 62, 94, 0);
            bufferGraphics.drawImage(images[70], 78, 94, 0);
            bufferGraphics.drawImage(images[70], 90, 94, 0);
            bufferGraphics.drawImage(images[71], 98, 94, 0);
            bufferGraphics.drawImage(images[74], 62, 110, 0);
            bufferGraphics.drawImage(images[75], 74, 110, 0);
            bufferGraphics.drawImage(images[75], 90, 110, 0);
            bufferGraphics.drawImage(images[76], 98, 110, 0);
        } else if (spriteFrame == 2) {
            bufferGraphics.drawImage(images[69], 49, 86, 0);
            bufferGraphics.drawImage(images[70], 65, 86, 0);
            bufferGraphics.drawImage(images[70], 81, 86, 0);
            bufferGraphics.drawImage(images[70], 97, 86, 0);
            bufferGraphics.drawImage(images[71], 110, 86, 0);
            bufferGraphics.drawImage(images[72], 49, 102, 0);
            bufferGraphics.setColor(255, 255, 255);
            bufferGraphics.fillRect(65, 102, 48, 16);
            bufferGraphics.drawImage(images[73], 110, 102, 0);
            bufferGraphics.drawImage(images[74], 49, 118, 0);
            bufferGraphics.drawImage(images[75], 65, 118, 0);
            bufferGraphics.drawImage(images[75], 81, 118, 0);
            bufferGraphics.drawImage(images[75], 97, 118, 0);
            bufferGraphics.drawImage(images[76], 110, 118, 0);
        } else if (spriteFrame == 3) {
            bufferGraphics.drawImage(images[69], 37, 78, 0);
            bufferGraphics.drawImage(images[70], 53, 78, 0);
            bufferGraphics.drawImage(images[70], 69, 78, 0);
            bufferGraphics.drawImage(images[70], 85, 78, 0);
            bufferGraphics.drawImage(images[70], 101, 78, 0);
            bufferGraphics.drawImage(images[70], 111, 78, 0);
            bufferGraphics.drawImage(images[71], 123, 78, 0);
            bufferGraphics.drawImage(images[72], 37, 94, 0);
            bufferGraphics.drawImage(images[72], 37, 110, 0);
            bufferGraphics.setColor(255, 255, 255);
            bufferGraphics.fillRect(53, 94, 74, 32);
            bufferGraphics.drawImage(images[73], 123, 94, 0);
            bufferGraphics.drawImage(images[73], 123, 110, 0);
            bufferGraphics.drawImage(images[74], 37, 126, 0);
            bufferGraphics.drawImage(images[75], 53, 126, 0);
            bufferGraphics.drawImage(images[75], 69, 126, 0);
            bufferGraphics.drawImage(images[75], 85, 126, 0);
            bufferGraphics.drawImage(images[75], 101, 126, 0);
            bufferGraphics.drawImage(images[75], 111, 126, 0);
            bufferGraphics.drawImage(images[76], 123, 126, 0);
        } else if (spriteFrame == 4) {
            bufferGraphics.drawImage(images[69], 24, 70, 0);
            bufferGraphics.drawImage(images[70], 40, 70, 0);
            bufferGraphics.drawImage(images[70], 56, 70, 0);
            bufferGraphics.drawImage(images[70], 72, 70, 0);
            bufferGraphics.drawImage(images[70], 88, 70, 0);
            bufferGraphics.drawImage(images[70], 104, 70, 0);
            bufferGraphics.drawImage(images[70], 120, 70, 0);
            bufferGraphics.drawImage(images[71], 136, 70, 0);
            bufferGraphics.drawImage(images[72], 24, 86, 0);
            bufferGraphics.drawImage(images[72], 24, 102, 0);
            bufferGraphics.drawImage(images[72], 24, 118, 0);
            bufferGraphics.setColor(255, 255, 255);
            bufferGraphics.fillRect(40, 86, 96, 48);
            bufferGraphics.drawImage(images[73], 136, 86, 0);
            bufferGraphics.drawImage(images[73], 136, 102, 0);
            bufferGraphics.drawImage(images[73], 136, 118, 0);
            bufferGraphics.drawImage(images[74], 24, 134, 0);
            bufferGraphics.drawImage(images[75], 40, 134, 0);
            bufferGraphics.drawImage(images[75], 56, 134, 0);
            bufferGraphics.drawImage(images[75], 72, 134, 0);
            bufferGraphics.drawImage(images[75], 88, 134, 0);
            bufferGraphics.drawImage(images[75], 104, 134, 0);
            bufferGraphics.drawImage(images[75], 120, 134, 0);
            bufferGraphics.drawImage(images[76], 136, 134, 0);
        }
        // Only the largest box carries a level picture. It is centred on the 176x220 screen.
        if (spriteFrame == 4) {
            if (currentRank == 1) {
                bufferGraphics.drawImage(images[115], (176 - images[115].getWidth()) / 2 + 3, (220 - images[120].getHeight()) / 2, 0);
            }
            // For currentRank 2 to 9, the picture at 87 + currentRank is drawn over 120, which
            // means indexes 89 to 96. Outside 1 to 9 only the empty box shows.
            if (currentRank >= 2 && currentRank <= 9) {
                bufferGraphics.drawImage(images[120], (176 - images[120].getWidth()) / 2, (220 - images[120].getHeight()) / 2, 0);
                bufferGraphics.drawImage(images[87 + currentRank], (176 - images[88 + currentRank].getWidth()) / 2, (220 - images[88 + currentRank].getHeight()) / 2, 0);
            }
        }
    }

    // 绘制两项选择菜单及光标
    private void drawOptionMenu() {
        // This is the same frame as dialog size 2.
        bufferGraphics.drawImage(images[69], 49, 86, 0);
        bufferGraphics.drawImage(images[70], 65, 86, 0);
        bufferGraphics.drawImage(images[70], 81, 86, 0);
        bufferGraphics.drawImage(images[70], 97, 86, 0);
        bufferGraphics.drawImage(images[71], 110, 86, 0);
        bufferGraphics.drawImage(images[72], 49, 102, 0);
        bufferGraphics.setColor(255, 255, 255);
        bufferGraphics.fillRect(65, 102, 48, 16);
        bufferGraphics.drawImage(images[73], 110, 102, 0);
        bufferGraphics.drawImage(images[74], 49, 118, 0);
        bufferGraphics.drawImage(images[75], 65, 118, 0);
        bufferGraphics.drawImage(images[75], 81, 118, 0);
        bufferGraphics.drawImage(images[75], 97, 118, 0);
        bufferGraphics.drawImage(images[76], 110, 118, 0);
        // 绘制两个选项
        bufferGraphics.drawImage(images[117], 65, LboftJTY + 48 + 20, 0);
        // With LboftJTY at 20, the two options sit at y 88 and y 110.
        bufferGraphics.drawImage(images[118], 65, LboftJTY + 70 + 20, 0);
        // The cursor y of 85 or 108 lines up with the two options. hanMovement shifts it while it
        // moves.
        if (gameMode == 0) {
            bufferGraphics.drawImage(handImage, subJT + 40, 85 + hanMovement, 0);
        } else {
            bufferGraphics.drawImage(handImage, subJT + 40, 108 + hanMovement, 0);
        }
    }
}
