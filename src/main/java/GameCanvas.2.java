import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable, CommandListener {
    byte[] buffer=null;
    private Graphics graphics=null;
    private String[] names;
    private int[] rankLevels;  // 关卡数
private int[] minutes;     // 用时（分钟）
private int[] rankTimes;   // 用时（秒）
    private Image[] images;
    private Image handImage=null;
    private byte level = 0;
    private long frameTick = 0;
    private boolean isPlayerOne = true;
    private byte dialogState = 0;
    int frameCounter=0;
    int mapOffsetY=3;
    int offsetX=0;
    int cameraX=0;
    int bounceOffset=0;
     int jumpHeight = 8;
    private int baseX3=80;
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
    // Always exactly 8 rows, 20 px apart from y 40, so names, rankLevels, minutes and rankTimes
    // need at least 8 entries. A null name skips only the name; level and time are still drawn.
    for(int i=0; i<8; i++){
        if(names[i] != null)
            target.drawString( names[i], 15, 40 + i*20, 0);
       graphics.drawString(String.valueOf(rankLevels[i]), 90, 40+i*20, 0);
        graphics.drawString(String.valueOf(minutes[i]), 120, 40+i*20, 0);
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
                graphics.drawImage(images[108], (176 - images[107].getWidth()) * 2 / 3, 100 + 21 - images[108].getHeight()/2 + bounceOffset, 0);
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
}
