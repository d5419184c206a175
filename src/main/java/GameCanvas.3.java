import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable, CommandListener {

    byte[] buffer = null;
    byte[] auxData = null;
    private Graphics graphics = null;
    private Image[] images;
    private Image[] backgroundImages;
    private int lastAction = 0;
    private int gameMode = 0;
    private long frameTick = 0;
    private boolean inputEnabled = true;
    private boolean exitRequested = false;
    private boolean fireHeld = false;
    private boolean paused = false;
    private boolean fireArmed = false;
    private boolean scoresChanged = false;
    private boolean gameStarted = false;
    private Player music = null;
    private byte lives = 6;
    private Random random;
    private int currentRank = 1;
    private boolean bossReady = false;
    private boolean blinking = false;
    private byte mapRows = 0;
    private byte mapHeight = 0;
    private int baseX = 0;
    private int baseX2 = 0;
    private int bestX = 0;
    private int bestY = 0;
    private int ballX = 0;
    private int ballY = 0;
    private int goalRow = 0;
    private int goalCol = 0;
    private boolean bossActive = false;
    private int animFrame = 0;
    private int animTick = 0;
    private int cursorX = 0;
    private int cursorY = 0;
    private int camX = 0;
    private int camY = 0;
    private boolean bombPressed = false;
    byte[][] cellMap;
    int cameraX = 0;
    int cameraY = 52;
    int gravity = -10;
    private int hintIndex = -1;
    private boolean actionHeld = false;
    private int bannerX = -160;
    private boolean bannerGoingRight = true;
    private int bannerFrame = 0;
    private int fadeY = -100;
    private boolean fadeIn = true;
    private int buttonY1 = 314;
    private boolean buttonDown1 = false;
    private int buttonY2 = 332;
    private boolean buttonDown2 = false;
    private int buttonY3 = 350;
    private boolean buttonDown3 = false;
    private int buttonY4 = 368;
    private boolean buttonDown4 = false;
    private int[][] entities;

    /**
     * Draws the ending screen with the walking banner sprite and scrolling credits.
     */
    private void drawCreditsScreen() {
        // frameTick counts up until it passes 200000 and then holds at 200001. It goes back to 0
        // only if it already stands at 2000000 or more when this runs.
        if (frameTick <= 200000) {
            frameTick++;
        } else if (frameTick >= 2000000) {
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
                this.notify();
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
}
