/*
 * Animates rain and snow as small white marks. Positions are kept in world coordinates and wrapped
 * into a screen-sized window starting at offsetX, offsetY, which is subtracted when drawing.
 * Arrays are built on the first draw call, and each call moves every mark one step, so calling
 * once per frame animates it.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class WeatherEffect {
	public boolean snowing = true;	//下雪效果	
	public int timeCount = 5;
	
	//雪的参数
	public int flakeLimit = 30;	//绘制的雪片数量
	public int flakeCount = 30;		//雪的片数
	private int screenWidth;
	private int screenHeight;
	public int timeCount1;	//雨雪共用的停顿计时

	public boolean initialized;	//雨是否已初始化
	
	public int[] speed;
	public int minSpeed = 2;
	
	public boolean falling = true;	//下雨效果	
	
	//雪的参数
	public int choice;
	public short[] flakeX;
	public short[] flakeY;		
	public short[] drift;
	public byte[] flakeStyle;			
	public boolean init;	//雪是否已初始化
	
	//雨的参数
	public short[] dropY;
	public short[] dropX;
	public byte[] dropKind;
	public int dropCount = 20;
	public int maxDrops = 20;
	public int len1 = 5;
	public int len2 = 10;
	public short offsetX;//视口偏移
	public short offsetY;
	public Random random = new Random();
	
	public WeatherEffect(int w, int h) {
		this.screenHeight = h;
		this.screenWidth = w;
	}

	public final void drawRain(Graphics g) {
		
		// Arrays are sized by maxDrops, but only dropCount drops are filled and drawn, so
		// dropCount must not exceed maxDrops.
		if (!initialized) {
			dropX = new short[maxDrops];	//雨数量
			dropY = new short[maxDrops];	//雨数量
			speed = new int[maxDrops];
			dropKind = new byte[maxDrops];

			
			for (int i = 0; i < dropCount; i++) {				
				dropX[i] = (short)(i*8);
				// nextInt() % 100 runs from -99 to 99, so with height 320 a drop may start about
				// 316 above offsetY; the wrap below brings it into range.
				dropY[i] = (short)((random.nextInt()%100)* screenHeight / 100 + offsetY);
				speed[i] = Math.abs((minSpeed + random.nextInt() % 5));
				// Kind runs from -5 to 5; only 0 moves 3 left and 5 down as a short line, and the
				// rest move 5 left and 7 down as a longer streak.
				dropKind[i] = (byte)(random.nextInt() % 6);
			}

			initialized = true;
		}
		
		g.setColor(0xFFFFFF);
		if (falling) {
			if(timeCount1 <= 1){
				timeCount1 = timeCount + random.nextInt() % 80;
				Math.abs(random.nextInt() % 5);
			}
		}
		
		for (int i = 0; i < dropCount; i++) {
			if (falling) {				
				if (dropKind[i] == 0){ 
					dropX[i] -= 3;						
					dropY[i] += 5;
				} else {
					dropX[i] -= 5;						
					dropY[i] += 7;
				}
				
				// Wraps into the window: with width 240 and offsetX 0, an x of -3 becomes 237.
				dropY[i] = (short)((dropY[i] - offsetY + screenHeight) % screenHeight+ offsetY);
				dropX[i] = (short)((dropX[i] - offsetX + screenWidth)%screenWidth + offsetX);
				int rand = random.nextInt() % 10;
				if (rand > 8) {
					speed[i] += 1;
				}
				if (rand < 2){
					speed[i] -= 1;						
				}
							
				if (speed[i] < 0) {
					speed[i] = 0;
				}
				if (speed[i] > 5) {
					speed[i] = 4;
				}
			}
			
			if (dropKind[i] == 0){
				g.drawLine(dropX[i] - offsetX, dropY[i] - offsetY, dropX[i] - offsetX-1, dropY[i] - offsetY+1);
			}else{	
				g.drawLine(dropX[i] - offsetX, dropY[i] - offsetY, dropX[i] - offsetX-len1, dropY[i] - offsetY+len2);
			}
		}

}

	public final void drawSnow(Graphics g) {
		if (!init) {
			flakeX = new short[flakeCount];
			flakeY = new short[flakeCount];
			drift = new short[flakeCount];
			flakeStyle = new byte[flakeCount];		

			for (int i = 0; i < flakeCount; i++) {				
				flakeX[i] = (short)((random.nextInt() % 100) * screenWidth / 100 + offsetX);
				flakeY[i] = (short)((random.nextInt() % 100) * screenHeight / 100 + offsetY);
				drift[i] = (short)( random.nextInt() % 2);
				// A nonzero style draws one pixel, zero a 2x2 outline.
				flakeStyle[i] = (byte)(random.nextInt()%2);
			}
			init = true;
		}

		
		g.setColor(0xFFFFFF);	//snow color	
		
		// Read before the counter is reset, so flakes change direction on the call where the pause
		// ends.
		boolean turn = snowing && timeCount1 <= 1;
		if (snowing) {
			if(timeCount1<=1){              		//下雪的间断
				// With timeCount 5 the new pause is 5 plus -7 to 7, so -2 to 12 calls; a value of
				// 1 or less retargets again on the next call.
				timeCount1 = timeCount + random.nextInt() % 8;   	//调节timecount数值调节暂停时间
                
				do {
			            choice = random.nextInt() % 2;	// >0 向右, <0 向左
				}while(choice == 0);
			}else{
				timeCount1--;
			}
		}
		
		for (int i = 0; i < flakeLimit ; i++) {
			if (snowing) {
				flakeX[i] += drift[i];
				flakeY[i] += 1;
				
				flakeX[i] = (short)((flakeX[i] - offsetX + screenWidth)%screenWidth + offsetX);
				flakeY[i] = (short)((flakeY[i] - offsetY + screenHeight)%screenHeight + offsetY);
				
				if(turn){
					int x1 = random.nextInt() % 10;
					// x1 is below -6 for 3 of its 19 values; those flakes take a random drift of
					// -1 or 1, and the rest follow the shared choice.
					if(x1 < -6	){
						do {
				            drift[i]  = (short)(random.nextInt() % 2);
						}while(drift[i] == 0);
					}else{
						drift[i] = (short)choice;
					}
				}				
			}
			if(flakeStyle[i] !=0){
				g.drawLine(flakeX[i] - offsetX, flakeY[i] - offsetY, flakeX[i] - offsetX, flakeY[i] - offsetY);
			}else{
				g.drawRect(flakeX[i] - offsetX, flakeY[i] - offsetY, 1, 1);
			}
		}
	}
}
