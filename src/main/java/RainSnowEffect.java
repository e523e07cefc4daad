/*
 * Animates white rain or snow inside an areaWidth by areaHeight box whose top-left corner sits at
 * RAIN_DOWN, RAIN_UP. Each drawRain or drawSnow call, made once per frame, builds its particle
 * arrays on first use, moves every particle, wraps it back into the box and draws it shifted to
 * the graphics origin. Both methods share random and randomTime.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class RainSnowEffect {
   private int areaHeight;
   private int areaWidth;
   public Random random = new Random();
   public int RAIN_AMEND0 = 2;
   public byte[] PRE_TYPE;
   public boolean FLAKES_FLAG;
   public byte[] FLAKES_TYPE;
   public boolean FLAKES_MOVE = true;
   public int FLAKES_BACK;
   /**
    * Arrays are sized by FLAKES_NUM, while drawSnow moves and draws FLAKES_DRAW_NUM flakes, which
    * must not exceed it.
    */
   public int FLAKES_NUM = 30;
   public int FLAKES_DRAW_NUM = 30;
   public short[] Pre_X0;
   public short[] Pre_Y0;
   public short[] Pre_X1;
   public short[] Pre_X3;
   public short[] Pre_Y3;
   public int[] Pre_X5;
   /**
    * drawRain uses RAIN_COUNT drops but sizes its arrays by RAIN_NUM, so RAIN_COUNT must not
    * exceed RAIN_NUM.
    */
   public int RAIN_COUNT = 20;
   public int RAIN_NUM = 20;
   public int randomTime = 0;
   public int randomBack = 5;
   public boolean RAIN_START = true;
   public int RAIN_ANGLE = 5;
   public int RAIN_DROP = 10;
   // vertical offset of the drawing area
   public short RAIN_UP;
   // horizontal offset of the drawing area
   public short RAIN_DOWN;
   public boolean RAIN_START_FLAG = false;

   public final void drawRain(Graphics g) {
      if(!this.RAIN_START_FLAG) {
         this.Pre_X3 = new short[this.RAIN_NUM];
         this.Pre_Y3 = new short[this.RAIN_NUM];
         this.Pre_X5 = new int[this.RAIN_NUM];
         this.PRE_TYPE = new byte[this.RAIN_NUM];

         for(int i = 0; i < this.RAIN_COUNT; ++i) {
            // Drops start 8 pixels apart, so 20 drops span x 0 to 152 before wrapping.
            this.Pre_X3[i] = (short)(i * 8);
            // nextInt() % 100 lies in -99..99, so a drop can start almost a box height above
            // RAIN_UP; the wrap below brings it inside on the first frame.
            this.Pre_Y3[i] = (short)(this.random.nextInt() % 100 * this.areaHeight / 100 + this.RAIN_UP);
            this.Pre_X5[i] = Math.abs(this.RAIN_AMEND0 + this.random.nextInt() % 5);
            // Type lies in -5..5; only 0 gives the short streak, and every other value gives the
            // long slanted line.
            this.PRE_TYPE[i] = (byte)(this.random.nextInt() % 6);
         }

         this.RAIN_START_FLAG = true;
      }

      g.setColor(16777215);
      if(this.RAIN_START) {
         if(this.randomTime <= 1) {
            // Gives randomBack plus -79..79; randomTime is counted down only in drawSnow.
            this.randomTime = this.randomBack + this.random.nextInt() % 80;
            // result unused; only advances the random sequence
            Math.abs(this.random.nextInt() % 5);
         }
      }

      for(int i = 0; i < this.RAIN_COUNT; ++i) {
         if(this.RAIN_START) {
            if(this.PRE_TYPE[i] == 0) {
               this.Pre_Y3[i] += 5;
               this.Pre_X3[i] = (short)(this.Pre_X3[i] - 3);
            } else {
               this.Pre_Y3[i] += 7;
               this.Pre_X3[i] = (short)(this.Pre_X3[i] - 5);
            }

            // Adding the height before the modulo keeps a negative offset in range: with height
            // 100, RAIN_UP 0 and y -35, (-35+100)%100 gives 65.
            this.Pre_Y3[i] = (short)((this.Pre_Y3[i] - this.RAIN_UP + this.areaHeight) % this.areaHeight + this.RAIN_UP);
            this.Pre_X3[i] = (short)((this.Pre_X3[i] - this.RAIN_DOWN + this.areaWidth) % this.areaWidth + this.RAIN_DOWN);
            int pp;
            // pp lies in -9..9, so only 9 raises Pre_X5 while -9..1 lower it; the value is then
            // held to 0..5, and anything above 5 drops to 4.
            if((pp = this.random.nextInt() % 10) > 8) {
               ++this.Pre_X5[i];
            }

            if(pp < 2) {
               --this.Pre_X5[i];
            }

            if(this.Pre_X5[i] < 0) {
               this.Pre_X5[i] = 0;
            }

            if(this.Pre_X5[i] > 5) {
               this.Pre_X5[i] = 4;
            }
         }

         // Type 0 draws a one-pixel diagonal, and other types draw a line RAIN_ANGLE left and
         // RAIN_DROP down from the head.
         if(this.PRE_TYPE[i] == 0) {
            g.drawLine(this.Pre_X3[i] - this.RAIN_DOWN, this.Pre_Y3[i] - this.RAIN_UP, this.Pre_X3[i] - this.RAIN_DOWN - 1, this.Pre_Y3[i] - this.RAIN_UP + 1);
         } else {
            g.drawLine(this.Pre_X3[i] - this.RAIN_DOWN, this.Pre_Y3[i] - this.RAIN_UP, this.Pre_X3[i] - this.RAIN_DOWN - this.RAIN_ANGLE, this.Pre_Y3[i] - this.RAIN_UP + this.RAIN_DROP);
         }
      }

   }

   public RainSnowEffect(int w, int h) {
      this.areaHeight = h;
      this.areaWidth = w;
   }

   public final void drawSnow(Graphics g) {
      if(!this.FLAKES_FLAG) {
         this.Pre_X0 = new short[this.FLAKES_NUM];
         this.Pre_Y0 = new short[this.FLAKES_NUM];
         this.Pre_X1 = new short[this.FLAKES_NUM];
         this.FLAKES_TYPE = new byte[this.FLAKES_NUM];

         for(int i = 0; i < this.FLAKES_NUM; ++i) {
            this.Pre_X0[i] = (short)(this.random.nextInt() % 100 * this.areaWidth / 100 + this.RAIN_DOWN);
            this.Pre_Y0[i] = (short)(this.random.nextInt() % 100 * this.areaHeight / 100 + this.RAIN_UP);
            // Drift and type each come out as -1, 0 or 1.
            this.Pre_X1[i] = (short)(this.random.nextInt() % 2);
            this.FLAKES_TYPE[i] = (byte)(this.random.nextInt() % 2);
         }

         this.FLAKES_FLAG = true;
      }

      g.setColor(255, 255, 255);
      boolean turn = this.randomTime <= 1;
      if(this.FLAKES_MOVE) {
         if(turn) {
            this.randomTime = this.randomBack + this.random.nextInt() % 8;

            // Repeats until nonzero, so the shared wind is -1 or 1.
            do
               this.FLAKES_BACK = this.random.nextInt() % 2;
            while(this.FLAKES_BACK == 0);
         } else {
            --this.randomTime;
         }
      }

      for(int i = 0; i < this.FLAKES_DRAW_NUM; ++i) {
         if(this.FLAKES_MOVE) {
            this.Pre_X0[i] += this.Pre_X1[i];
            ++this.Pre_Y0[i];
            this.Pre_X0[i] = (short)((this.Pre_X0[i] - this.RAIN_DOWN + this.areaWidth) % this.areaWidth + this.RAIN_DOWN);
            this.Pre_Y0[i] = (short)((this.Pre_Y0[i] - this.RAIN_UP + this.areaHeight) % this.areaHeight + this.RAIN_UP);
            int pp;
            if(turn) {
               // Only on frames where a new shared wind was picked: a pp of -7..-9 gives the flake
               // its own direction of ±1, otherwise it takes the shared wind.
               if((pp = this.random.nextInt() % 10) < -6) {
                  do
                     this.Pre_X1[i] = (short)(this.random.nextInt() % 2);
                  while(this.Pre_X1[i] == 0);
               } else {
                  this.Pre_X1[i] = (short)this.FLAKES_BACK;
               }
            }
         }

         // A nonzero type draws one pixel; drawRect with width and height 1 covers a 2 by 2
         // square.
         if(this.FLAKES_TYPE[i] != 0) {
            g.drawLine(this.Pre_X0[i] - this.RAIN_DOWN, this.Pre_Y0[i] - this.RAIN_UP, this.Pre_X0[i] - this.RAIN_DOWN, this.Pre_Y0[i] - this.RAIN_UP);
         } else {
            g.drawRect(this.Pre_X0[i] - this.RAIN_DOWN, this.Pre_Y0[i] - this.RAIN_UP, 1, 1);
         }
      }

   }
}
