/*
 * Decodes a bit-packed isometric map into cell, spawn, warp, NPC, monster and item tables, and
 * draws it as a scrolling tile layer, a minimap and per-frame sprite lists. loadCollideData fills
 * the static tile tables (sizes, X offsets, footprint anchors, composite parts) that decoding and
 * drawing index into, so it must run before any map is drawn. switchMap takes compressed bytes
 * from mapDataCache (filled by cacheMapBytes), unloads the map held in MainCanvas.hudInfo, decodes
 * a new TileMap, places the session unit at a landing warp and sets cacheX/cacheY to -1 so the
 * next drawScrollingMap redraws everything. All cell math shares one projection: cell (x, y) goes
 * to pixel ((mapHeight - x + y) * tileWidth / 2, (x + y) * tileHeight / 2), and
 * isoToCellX/isoToCellY invert it.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {

   public String mapName;              //地图名称
   public int mapId;              //地图编号
   /**
    * Indexed by cellX * mapWidth + cellY; 0 means empty, v > 0 means tile v - 1, v < 0 means tile
    * -v - 1 drawn mirrored (see setCellTile).
    */
   public byte[] cellTypes;      //地图数据
   public byte[] spawnIds;      //地图中标记的ID
   /**
    * Two shorts per spawn: the cell index, then the flip value 0 or 4.
    */
   public short[] spawnPairs;   //地图中标记的格子和翻转
   /**
    * Each entry is a cell index, split into row and column with mapWidth.
    */
   public short[] warpIds;  //传送点ID
   public short[] warpLevels;  //传送目标地图
   public byte[] warpFlags;   //目标落点
   public String[] warpNames;  //传送点名称
   public Vector visibleSprites = new Vector();   //当前视口可见的列表
   public Vector compositeSprites = new Vector();
   public Vector npcs = new Vector();
   public Vector monsters = new Vector();
   public Vector items = new Vector();

   public byte mapWidth;         //地图宽
   public byte mapHeight;       //地图高
   /**
    * Holds {map id, cell x, cell y}; checkWarps paths to that cell once the map with that id is
    * loaded, then clears slot 0.
    */
   public static int[] pendingWarp = new int[3];
   /**
    * Static and overwritten by every loadMapData, so all TileMap instances share the last decoded
    * map's tile size.
    */
   public static byte tileWidth;     //图块宽
   public static byte tileHeight;      //图块高

   public static int baseTileCount;    //底层图块数
   public static int extraTileCount;   //组合图块数
   public static short bankTileCount;   //图片编号分界
   public static short[] tileOffsetX;           //图块X偏移
   /**
    * Two signed bytes per tile giving its grid footprint extents; rebuildVisible swaps them for
    * flipped sprites and checkMoveAllowed reads them from the sprite spec.
    */
   public static byte[] tileAnchors;         //图块网格偏移[x.y]
   public static short[] tileSizes;          //图块宽高
   /**
    * Indexed by tile index minus baseTileCount; each part row is {tile index, flip 0/4, dx, dy}.
    */
   public static short[][][] compositeParts;         //组合图块


   public static LruCache tileImageCache = new LruCache(128); //图块缓存
   public static LruCache mapDataCache = new LruCache(8); //地图缓存

   public static byte mapMode;
   /**
    * Nonzero while the session unit stands inside a warp zone, which blocks checkWarps from firing
    * again until it leaves every zone.
    */
   public static short currentMapId = 0;

   /**
    * Bit reader state shared by readBit, readBits and readString; loadMapData sets it to null when
    * decoding finishes.
    */
   public byte[] rawData;
   public int readPos;

   /**
    * Inverts cellToPixel for the row coordinate; e.g. mapHeight 10, tileWidth 32, tileHeight 16,
    * pixel (176, 40) gives (2560 - 2816 + 1280) / 512 = 2. Java division truncates toward zero, so
    * pixels outside the map do not round down.
    */
   public final int isoToCellX(int pixelX, int pixelY) {
      return (this.mapHeight * tileHeight * tileWidth / 2
              - pixelX * tileHeight + pixelY * tileWidth) /
              (tileWidth * tileHeight);
   }

   /**
    * Same inversion for the column coordinate; the example pixel (176, 40) gives (-2560 + 2816 +
    * 1280) / 512 = 3, so the cell is (2, 3).
    */
   public final int isoToCellY(int pixelX, int pixelY) {
      return (-this.mapHeight * tileHeight * tileWidth / 2
              + pixelX * tileHeight + pixelY * tileWidth) /
              (tileWidth * tileHeight);
   }

   /**
    * Set false while switchMap runs and set back to true in its finally block, whether the switch
    * succeeds or not.
    */
   public static boolean loading;

   public final void drawMinimap(Graphics g) {
      int zoomLevel;
      // Draws the map as a small diamond where one cell step is 2 pixels across and 1 down,
      // divided by zoomLevel, then marks the player, warps, NPCs and nearby workers with 3x3
      // squares.
      int maxMapSize = (DrawUtil.screenWidth <= 176) ? 60 : 100;
      // Picks the smallest zoom that fits the diamond width into maxMapSize; e.g. mapHeight 40,
      // mapWidth 50 on a 176-pixel screen gives 180 > 60, 90 > 60, 60 ≤ 60, so zoomLevel 3.
      for (zoomLevel = 1; ((this.mapHeight + this.mapWidth) * 2) / zoomLevel > maxMapSize; zoomLevel++) {
         ;
      }
      // Right-aligns the minimap by subtracting its scaled width from the screen width.
      int renderX = (DrawUtil.screenWidth - (this.mapHeight + this.mapWidth) * 2 / zoomLevel);
      int renderY = 12 + DrawUtil.fontHeight;
      this.drawMinimapFrame(g, renderX, renderY, zoomLevel);
      // The session unit's cooldownTimer/delayTicks pair is used here as its map pixel position
      // and converted back to a cell.
      int cellX = this.isoToCellX(Npc.session.cooldownTimer, Npc.session.delayTicks);
      int cellY = this.isoToCellY(Npc.session.cooldownTimer, Npc.session.delayTicks);
      // Same diamond projection as cellToPixel, scaled down; the multiplication happens before the
      // division by zoomLevel, so rounding is done once.
      int playerMapX = renderX + (this.mapHeight - (cellX - cellY)) * 2 / zoomLevel;
      int playerMapY = renderY + (cellX + cellY) / zoomLevel;
      g.setColor(0xFFFF00);
      g.fillRect(playerMapX, playerMapY, 3, 3);
      for (int i = 0; i < this.warpIds.length; i++) {
         int wx = this.warpIds[i] / this.mapWidth;
         int wy = this.warpIds[i] % this.mapWidth;
         int portalX = renderX + (this.mapHeight - (wx - wy)) * 2 / zoomLevel;
         int portalY = renderY + (wx + wy) / zoomLevel;
         // Warp markers alternate colour, staying on one colour for frames where frameCounter % 20
         // is 11 to 19.
         g.setColor((MainCanvas.frameCounter % 20L > 10L) ? 0xFF : 0x1B71F0);
         g.fillRect(portalX, portalY, 3, 3);
      }
      for (int i = 0; i < this.npcs.size(); i++) {
         Message npc = (Message) this.npcs.elementAt(i);
         int nx = npc.count;
         int ny = npc.arg;
         int npcMapX = renderX + (this.mapHeight - (nx - ny)) * 2 / zoomLevel;
         int npcMapY = renderY + (nx + ny) / zoomLevel;
         g.setColor(0xFF00);
         g.fillRect(npcMapX, npcMapY, 3, 3);
         // NPCs with state 0 get a red outline that blinks on frames where frameCounter % 10 is 6
         // to 9.
         if (npc.state == 0 && MainCanvas.frameCounter % 10L > 5L) {
            g.setColor(0xFF0000);
            g.drawRect(npcMapX, npcMapY, 3, 3);
         }
      }
      for (int i = 0; i < MainCanvas.nearbyNpcs.size(); i++) {
         int workerId = ((Npc) MainCanvas.nearbyNpcs.elementAt(i)).npcId;
         // Each nearby NPC id is looked up in pathService; the stored GameUnit's kind and dirX are
         // plotted as its cell coordinates.
         Object worker = ActorController.pathService.get(new Integer(workerId));
         // A temporary GameUnit carrying only the id is used as the probe for actorList.contains.
         GameUnit workerActor = new GameUnit();
         workerActor.index = workerId;
         // The player's own id is skipped because the player is already drawn as the yellow
         // square.
         if (workerId != MainCanvas.player.npcId && worker != null && ActorController.actorList.contains(workerActor)) {
            GameUnit workerPos = (GameUnit) worker;
            int workerX = workerPos.kind;
            int workerY = workerPos.dirX;
            int workerMapX = renderX + (this.mapHeight - (workerX - workerY)) * 2 / zoomLevel;
            int workerMapY = renderY + (workerX + workerY) / zoomLevel;
            g.setColor(0xFF00FF);
            g.fillRect(workerMapX, workerMapY, 3, 3);
         }
      }
   }

   private void drawMinimapFrame(Graphics g, int x, int y, int zoomLevel) {
      g.setColor(0xFFFFFF);
      // Outlines the diamond by joining the projected corners: cell (0,0) at the top,
      // (mapHeight,0) on the left, (mapHeight,mapWidth) at the bottom and (0,mapWidth) on the
      // right.
      g.drawLine(x + this.mapHeight * 2 / zoomLevel, y, x, y + this.mapHeight / zoomLevel);
      g.drawLine(x, y + this.mapHeight / zoomLevel, x + 2 * this.mapWidth / zoomLevel, y + (this.mapHeight + this.mapWidth) / zoomLevel);
      g.drawLine(x + 2 * this.mapWidth / zoomLevel, y + (this.mapHeight + this.mapWidth) / zoomLevel, x + (this.mapHeight + this.mapWidth) * 2 / zoomLevel, y + this.mapWidth / zoomLevel);
      g.drawLine(x + (this.mapHeight + this.mapWidth) * 2 / zoomLevel, y + this.mapWidth / zoomLevel, x + this.mapHeight * 2 / zoomLevel, y);
   }

   /**
    * Draws the ground tiles that overlap a view rectangle whose map-pixel origin is (cacheX,
    * cacheY - 56), painting into g so that this origin lands on (0, 0).
    */
   private void drawMapTiles(Graphics g, int cacheX, int cacheY, int logicalViewWidth, int logicalViewHeight) {
      g.setColor(0);
      g.fillRect(0, 0, logicalViewWidth, logicalViewHeight);
      // In this projection the row index grows toward the lower left and the column index toward
      // the lower right, so the smallest row in view comes from the top-right corner and the
      // smallest column from the top-left.
      int visibleStartCellX = isoToCellX(cacheX + logicalViewWidth - 0, cacheY - 56);
      int visibleStartCellY = isoToCellY(cacheX - 0, cacheY - 56);
      // Cell counts are the view's extent along each iso axis rounded up, plus two spare cells;
      // e.g. width 16, height 208, tileWidth 32 gives 432 / 32 = 13 remainder 16, so 16 rows.
      int visibleCellCountX = (2 * logicalViewHeight + logicalViewWidth) / tileWidth + 2;
      if ((2 * logicalViewHeight + logicalViewWidth) % tileWidth != 0) {
         visibleCellCountX++;
      }
      int visibleCellCountY = (logicalViewWidth / 2 + logicalViewHeight) / tileHeight + 2;
      if ((logicalViewWidth / 2 + logicalViewHeight) % tileHeight != 0) {
         visibleCellCountY++;
      }
      int visibleEndCellX = visibleStartCellX + visibleCellCountX;
      int visibleEndCellY = visibleStartCellY + visibleCellCountY;
      for (int cellX = visibleStartCellX; cellX < visibleEndCellX; cellX++) {
         for (int cellY = visibleStartCellY; cellY < visibleEndCellY; cellY++) {
            // The scan window is a rectangle in cell space that overhangs the diamond, so cells
            // outside the map are skipped here.
            if (cellY >= 0 && cellX >= 0 && cellY < this.mapWidth && cellX < this.mapHeight) {
               int cellPos = cellX * this.mapWidth + cellY;
               short mapCellIndex = (short) cellPos;
               int flip = 0;
               byte mapTileValue;
               // Empty cells (value 0) draw nothing; the sign of the stored value chooses mirrored
               // or normal drawing.
               if ((mapTileValue = this.cellTypes[cellPos]) != 0) {
                  int mapTileIndex;
                  if (mapTileValue < 0) {
                     mapTileIndex = -cellTypes[cellPos] - 1;
                     flip = 4;
                  } else {
                     mapTileIndex = mapTileValue - 1;
                  }
                  short ox = tileOffsetX[mapTileIndex];
                  short width = tileSizes[mapTileIndex << 1];
                  short height = tileSizes[(mapTileIndex << 1) + 1];
                  // Tiles are bottom-aligned: the image bottom sits tileHeight below the cell's
                  // pixel point, and ox shifts it left.
                  short drawX = (short) (cellToPixel(mapCellIndex)[0] - ox);
                  short drawY = (short) (cellToPixel(mapCellIndex)[1] - height + tileHeight);
                  // When mirrored, the X offset is measured from the image's right edge instead,
                  // i.e. width - ox.
                  if (flip == 4) {
                     drawX = (short) (cellToPixel(mapCellIndex)[0] - (width - ox));
                  }
                  // Tiles whose bounding box misses the view are skipped before any image is
                  // loaded.
                  if (!rectOverlap(drawX, drawY, width, height, (short) (cacheX - 0), (short) (cacheY - 56), logicalViewWidth, logicalViewHeight)) {
                     continue;
                  }
                  Image mapTileCacheImage;
                  if ((mapTileCacheImage = getTileImage(mapTileIndex)) == null) {
                     continue;
                  }
                  // Flip 0 is drawn directly; flip 4 goes through DrawUtil.drawImage with
                  // transform 4 over the full tile size.
                  if (flip == 0) {
                     g.drawImage(mapTileCacheImage, 0 + drawX - cacheX, 56 + drawY - cacheY, 0);
                  } else {
                     DrawUtil.drawImage(g, mapTileCacheImage, 0 + drawX - cacheX, 56 + drawY - cacheY, 0, 0, (int) tileSizes[mapTileIndex << 1], (int) tileSizes[(mapTileIndex << 1) + 1], 4);
                  }
               }
            }
         }
      }
   }

   //绘制地图物件
   public final void drawSprite(Graphics g, int[] spec) {
      // Spec layout comes from rebuildVisible: a non-negative spec[0] is a plain tile {id, cell,
      // flip, x, y, w, h, anchor, anchor}; a negative one is a composite whose spec[3] indexes
      // compositeSprites.
      if (spec[0] >= 0) {
         Image fc;
         if ((fc = getTileImage(spec[0])) == null) {
            return;
         }
         if (spec[2] == 0) {
            g.drawImage(fc, spec[3], spec[4], 0);
         } else {
            DrawUtil.drawImage(g, fc, spec[3], spec[4], 0, 0, (int) spec[5], (int) spec[6], 4);
         }
      } else {
         drawComposite(g, spec[3]);
      }
   }

   /**
    * Each part row is {tile index, x, y, flag} built by buildCompositeParts; flag 4 means draw
    * as-is and 0 means draw through the transform.
    */
   private void drawComposite(Graphics g, int idx) {
      int parts[][] = (int[][]) this.compositeSprites.elementAt(idx);
      for (int i = 0; i < parts.length; i++) {
         Image image;
         // A missing part image returns from the method, so the remaining parts of this composite
         // are not drawn in that call.
         if ((image = getTileImage(parts[i][0])) == null) {
            return;
         }
         if (parts[i][3] == 4) {
            g.drawImage(image, parts[i][1], parts[i][2], 0);
         } else {
            DrawUtil.drawImage(g, image, parts[i][1], parts[i][2], 0, 0,
                    tileSizes[parts[i][0] << 1], tileSizes[(parts[i][0] << 1) + 1], 4);
         }
      }
   }

   //移动检测
   public final boolean[] checkMoveAllowed(GameUnit unit, int[] specs) {
      // The spec's last two entries are the sprite's footprint anchors and spec[1] its cell; the
      // unit's pixel position is reduced to a cell index for comparison.
      int endCellX = specs[specs.length - 2];
      int endCellY = specs[specs.length - 1];
      short endCellIndex = (short) specs[1];
      short rouIndex = cellIndex(unit.cooldownTimer, unit.delayTicks);
      // A zero extent on either axis always yields {true, true}, and so does a negative row extent
      // via the final else.
      if (endCellX == 0 || endCellY == 0) {
         return new boolean[]{true, true};
      } else if (endCellX == 1) {
         if (rouIndex > endCellIndex) {
            return new boolean[]{true, true};
         } else {
            return new boolean[]{false, true};
         }
      } else if (endCellX > 1) {
         // Computes the row span the footprint covers ending at the sprite's cell; e.g. mapWidth
         // 20, cell 105, extents 3 and 2 gives minX (105 - 1 - 40) / 20 = 3, maxX 5, end column 5.
         int minX = (endCellIndex - (endCellY - 1) - (endCellX - 1) * mapWidth) / mapWidth;
         int maxX = endCellIndex / mapWidth;
         int endCellZ = endCellIndex % mapWidth;
         int px = isoToCellX(unit.cooldownTimer, unit.delayTicks);
         int zx = isoToCellY(unit.cooldownTimer, unit.delayTicks);
         // Outside the footprint's rows, fall back to the cell index comparison; inside them, only
         // a column beyond the end column gives {true, true}, otherwise {false, false}.
         if (px < minX || px > maxX) {
            if (rouIndex > endCellIndex) {
               return new boolean[]{true, true};
            } else {
               return new boolean[]{false, true};
            }
         } else if (zx > endCellZ) {
            return new boolean[]{true, true};
         } else {
            return new boolean[]{false, false};
         }
      } else {
         return new boolean[]{true, true};
      }
   }

   //可见列表
   public final void rebuildVisible(int cacheX, int cacheY, int logicalViewWidth, int logicalViewHeight) {
      // Both lists are rebuilt together so that the compositeSprites index stored in each
      // composite spec stays valid.
      this.visibleSprites.removeAllElements();
      this.compositeSprites.removeAllElements();
      int count = this.spawnPairs.length >> 1;
      for (int i = 0; i < count; i++) {
         short svKey = this.spawnPairs[i << 1];
         byte svKey1 = (byte) this.spawnPairs[(i << 1) + 1];
         // Spawn ids are read unsigned; values above 200 (signed -1 to -55) select composite tile
         // baseTileCount + (-id - 1), e.g. id -3 gives baseTileCount + 2.
         int idx = 0xFF & this.spawnIds[i];
         if (idx > 200) {
            idx = baseTileCount + (-spawnIds[i] - 1);
         }
         short o1 = tileOffsetX[idx];
         short w1 = tileSizes[idx << 1];
         short h1 = tileSizes[(idx << 1) + 1];
         byte argb1 = tileAnchors[idx << 1];
         byte argb2 = tileAnchors[(idx << 1) + 1];
         short rx1 = (short) (cellToPixel(svKey)[0] - o1);
         short ry1 = (short) (cellToPixel(svKey)[1] - h1 + tileHeight);
         // A flipped sprite measures its X offset from the right edge and swaps its two footprint
         // extents, because the mirror exchanges the grid axes.
         if (svKey1 == 4) {
            rx1 = (short) (cellToPixel(svKey)[0] - (w1 - o1));
            byte swap = argb1;
            argb1 = argb2;
            argb2 = swap;
         }
         // Culling uses the same view rectangle as drawMapTiles, so sprites and ground tiles agree
         // on what is visible.
         if (!rectOverlap(rx1, ry1, w1, h1, (short) (cacheX - 0), (short) (cacheY - 56), logicalViewWidth, logicalViewHeight)) {
            continue;
         }
         // rawId keeps the signed value for composite ids, which sends them to the negative branch
         // below.
         int rawId = 0xFF & this.spawnIds[i];
         if (rawId > 200) {
            rawId = this.spawnIds[i];
         }
         int info[];
         // Plain specs store screen coordinates already offset by the camera and the 56 shift, so
         // drawSprite can draw them without further math.
         if (rawId >= 0) {
            info = new int[]{rawId, svKey, svKey1, (0 + rx1 - cacheX),
               (56 + ry1 - cacheY),
               w1, h1, argb1, argb2};
         } else {
            // The current list size becomes the composite's index, matching the entry added on the
            // next line.
            info = new int[]{rawId, svKey, svKey1,
               this.compositeSprites.size(), argb1, argb2};
            this.compositeSprites.addElement(buildCompositeParts(info, cacheX, cacheY));
         }
         this.visibleSprites.addElement(info);
      }
   }

   //组合图块各部分的绘制位置
   private int[][] buildCompositeParts(int ref[], int cacheX, int cacheY) {
      int idx;
      // Converts the negative spec id back to the compositeParts row; ref[4] and ref[5] are the
      // (possibly swapped) footprint extents.
      idx = -ref[0] - 1;
      int parts[][] = new int[this.compositeParts[idx].length][4];
      // pixelFromTile(ref5 - 1, ref4 - 1, ref4) reduces to (ref5 * tileWidth / 2, (ref4 + ref5 -
      // 2) * tileHeight / 2); subtracting it from the sprite cell's pixel gives a local grid
      // origin where a part with dx = dy = 0 lands exactly on the sprite's cell.
      int anchorPose[] = pixelFromTile(ref[5] - 1, ref[4] - 1, ref[4]);
      int anchorPx[] = cellToPixel(ref[1]);
      anchorPx[0] -= anchorPose[0];    //锚点X
      anchorPx[1] -= anchorPose[1];    //锚点Y
      for (int i = 0; i < this.compositeParts[idx].length; i++) {
         short tileIndex = this.compositeParts[idx][i][0];
         short mapTileValue = this.compositeParts[idx][i][1];
         short pieceBottomX = this.compositeParts[idx][i][2];
         short pieceBottomY = this.compositeParts[idx][i][3];
         short worldX;
         short worldY;
         // worldX/worldY act as temporaries here to swap a part's dx and dy when the whole sprite
         // is flipped.
         if (ref[2] == 4) {
            worldX = pieceBottomY;
            worldY = pieceBottomX;
            pieceBottomX = worldX;
            pieceBottomY = worldY;
         }
         // Worked example: extents 3 and 2, tileWidth 32, tileHeight 16; anchor pose is (32, 24),
         // a part with dx 1, dy 0 lands at (48, 16), i.e. 16 pixels right and 8 up from the sprite
         // cell.
         int piecePose[] = pixelFromTile(ref[5] - 1 - pieceBottomY, ref[4] - 1 - pieceBottomX, ref[4]);
         piecePose[0] += anchorPx[0];
         piecePose[1] += anchorPx[1];
         // Screen position uses the same bottom alignment, offset and 56 shift as plain tiles.
         int drawX = (0 - cacheX) + (piecePose[0] - tileOffsetX[tileIndex]);
         int drawY = (56 - cacheY) + (piecePose[1] - tileSizes[(tileIndex << 1) + 1] + tileHeight);
         worldX = (short) drawX;                                            //真实X
         worldY = (short) drawY;                                            //真实Y
         int flag = 4;                  //翻转信息
         // A part ends up mirrored only when its own flip differs from the sprite's flip; then X
         // is taken from the right edge and flag becomes 0, which drawComposite draws through the
         // transform.
         if ((ref[2] == 0 && mapTileValue == 4) || (ref[2] == 4 && mapTileValue == 0)) {
            worldX = (short) ((0 - cacheX) + piecePose[0] - (tileSizes[tileIndex << 1] - tileOffsetX[tileIndex]));
            flag = 0;
         }
         parts[i][0] = tileIndex;
         parts[i][1] = worldX;
         parts[i][2] = worldY;
         parts[i][3] = flag;
      }
      return parts;
   }

   //判断当前点是否在地图锁定的范围内。
   public final boolean isCellInRange(int target, int curX, int curY) {
      // Splits target into row and column and reports whether both are at or beyond the given
      // coordinates; e.g. mapWidth 20, target 105 is (5, 5), so (3, 7) gives false.
      int startX = target / this.mapWidth;
      int startY = target % this.mapWidth;
      int localX = startX - curX;
      int localY = startY - curY;
      return localX >= 0 && localY >= 0;
   }

   /**
    * Reads fields in a fixed order from one bit stream; any exception is printed and the map keeps
    * whatever was decoded up to that point.
    */
   private void loadMapData(byte[] data) {
      try {
         initBitReader(data);
         this.mapName = this.readString();// 地图名
         System.out.println("地图名" + mapName);
         // Header: 7-bit width and height, a 1-bit group size (1 or 2 cells), a transposed flag, a
         // run-length format flag, 7-bit tile base, 4-bit tile code width, 8-bit spawn limit and
         // base, 4-bit spawn id width, 7-bit tile size, then 13 ignored bits.
         this.mapWidth = (byte) readBits(7);
         this.mapHeight = (byte) readBits(7);
         int rowStep = (readBits(1) + 1);
         int transposed = this.readBits(1);
         int shortRuns = readBits(1);
         int idxStart = readBits(7);
         int bitCnt = readBits(4);
         int spawnLimit = readBits(8);
         int spawnBase = readBits(8);
         int valBit = readBits(4);
         tileWidth = (byte) readBits(7);
         tileHeight = (byte) readBits(7);
         readBits(13);// 跳过
         int totalCell = (this.mapHeight * this.mapWidth);
         this.cellTypes = new byte[totalCell];
         int idx;
         int idxValue = 0;
         int len2 = 0;
         int len;
         // Cells come in groups of rowStep; each cell is a bitCnt-bit code where all ones marks
         // empty, otherwise tile code + idxStart followed by one flip bit.
         for (idx = 0; idx < totalCell / rowStep; ) {
            for (int i = 0; i < rowStep; i++) {
               int readIdx = (int) readBits(bitCnt);
               int offset = idx * rowStep;
               int cell_index = offset + i;
               if (readIdx != pow2(bitCnt) - 1) {
                  idxValue = (short) (readIdx + idxStart);
                  len2 = (int) readBits(1);
               } else {
                  idxValue = 0;
                  len2 = -1;
               }
               setCellTile((short) (idxValue), (short) (len2), (short) (cell_index), transposed, mapWidth, mapHeight, this);
            }
            // 后续重复的行数
            if (shortRuns == 1) {
               // Run length width: with shortRuns it is 0, 1 or 2 bits; otherwise a 2-bit value
               // from 0 to 3.
               if ((len = (int) readBits(1)) != 0) {
                  len = (int) readBits(1) + 1;
               }
            } else {
               len = (int) readBits(2);
            }
            // Adding sumPow2(len - 1) = 2^len - 1 makes the ranges disjoint: len 1 gives 1..2
            // repeats, len 2 gives 3..6, len 3 gives 7..14, len 0 gives none.
            int skip = (int) readBits(len);
            if (len != 0) {
               skip += sumPow2(len - 1);
            }
            // Repeated groups copy the last cell decoded in the group into every position of each
            // following group.
            for (int r = 1; r <= skip; r++) {
               int line = idx + r;
               for (int i = 0; i < rowStep; i++) {
                  int fillIdx = line * rowStep + i;
                  setCellTile((short) idxValue, (short) len2, (short) fillIdx, transposed, mapWidth, mapHeight, this);
               }
            }
            // idx can pass totalCell / rowStep after a long run; setCellTile drops indices past
            // the array.
            idx += skip + 1;
         }
         // With two-cell groups and an odd cell count, the final cell is stored on its own after
         // the grouped data.
         if (rowStep != 1) {
            int leftover = totalCell % rowStep;
            for (int i = 1; i <= leftover; i++) {
               int leftIdx = (int) readBits(bitCnt);
               int leftPos = totalCell - leftover + i - 1;
               if (leftIdx != pow2(bitCnt) - 1) {
                  idxValue = (short) (leftIdx + idxStart);
                  len2 = (int) readBits(1);
               } else {
                  idxValue = 0;
                  len2 = -1;
               }
               setCellTile((short) idxValue, (short) (len2), (short) (leftPos), transposed, mapWidth, mapHeight, this);
            }
         }
         // Spawns: 10-bit count, then per spawn an id (valBit bits + spawnBase, turned negative
         // above spawnLimit, e.g. limit 200 and 203 gives -3), a flip bit stored as 0 or 4, and a
         // 13-bit cell.
         int count = (int) readBits(10);
         this.spawnIds = new byte[count];
         this.spawnPairs = new short[count << 1];
         for (int i = 0; i < count; i++) {
            int val = (int) (readBits(valBit) + spawnBase);
            if (val > spawnLimit) {
               val = ((val - spawnLimit) * -1);
            }
            this.spawnIds[i] = (byte) val;
            this.spawnPairs[(i << 1) + 1] = (short) readBits(1);
            if (this.spawnPairs[(i << 1) + 1] == 1) {
               this.spawnPairs[(i << 1) + 1] = 4;
            }
            this.spawnPairs[i << 1] = (short) readBits(13);
         }
         // Up to 7 warps, each with a 13-bit cell, 14-bit target map, a name and a 3-bit landing
         // warp index in the target map.
         this.warpIds = new short[(byte) readBits(3)];
         this.warpLevels = new short[warpIds.length];
         this.warpNames = new String[warpIds.length];
         this.warpFlags = new byte[warpIds.length];
         // vec[0] counts and vec[1..] lists distinct positive target maps whose data isFlagSet
         // does not report as cached; the list goes to MainCanvas.postAction with code 86.
         short vec[] = new short[warpIds.length + 1];
         boolean contains;
         for (int i = 0; i < this.warpIds.length; i++) {
            this.warpIds[i] = (short) readBits(13);
            this.warpLevels[i] = (short) readBits(14);
            this.warpNames[i] = this.readString();
            this.warpFlags[i] = (byte) readBits(3);
            if (this.warpLevels[i] > 0) {
               contains = false;
               if (TileMap.isFlagSet(this.warpLevels[i])) {
                  contains = true;
               }
               if (!contains) {
                  for (int j = 0; j < vec[0]; j++) {
                     if (this.warpLevels[i] == vec[1 + j]) {
                        contains = true;
                        break;
                     }
                  }
               }
               if (!contains) {
                  vec[0]++;
                  vec[vec[0]] = this.warpLevels[i];
               }
            }
         }
         // NPC position is stored as arg then count, which drawMinimap reads as column and row.
         int npcNumber = readBits(6);
         System.out.println("npc count:" + npcNumber);
         for (int i = 0; i < npcNumber; i++) {
            Message npc = new Message();
            npc.id = (short) readBits(15);
            npc.title = this.readString();
            npc.type = (byte) readBits(8);
            npc.arg = (byte) readBits(7);
            npc.count = (byte) readBits(7);
            npc.value = (int) readBits(21);
            npc.subtype = (byte) readBits(7);
            // A zero subtype defaults to the id's last two decimal digits, e.g. id 1205 gives 5.
            if (npc.subtype == 0) {
               npc.subtype = (byte) (npc.id % 100);
            }
            npc.fillPacket(this);
            this.npcs.addElement(npc);
         }
         // Monster groups replace the static Unit tables; each group has a name and a signed
         // 16-bit packed word.
         Unit.names = new String[readBits(7)];
         Unit.flags = new byte[Unit.names.length * 2];
         for (byte i = 0; i < Unit.names.length; i++) {
            Unit.names[i] = this.readString();
            short packed;
            boolean visible;
            // A negative packed value marks the group invisible and its magnitude is split into
            // offset (last two digits) and layer; e.g. -305 gives invisible, layer 3, offset 5.
            if (!(visible = (packed = (short) readBits(16)) >= 0)) {
               packed = (short) -packed;
            }
            byte offset = (byte) (packed % 100);
            byte layer = (byte) (packed / 100);
            int speed = readBits(20);
            int unitCount = readBits(6);
            for (int k = 0; k < unitCount; k++) {
               Unit unit = new Unit();
               unit.level = i;
               unit.visible = visible;
               unit.offset = offset;
               unit.layer = layer;
               unit.speed = speed;
               unit.itemId = (short) readBits(13);
               unit.tileX = (byte) readBits(7);
               unit.tileY = (byte) readBits(7);
               // The middle unit's tile (index unitCount / 2, e.g. 2 of 5) is recorded in
               // Unit.flags; a group with no units leaves its slot at 0.
               if (k == (unitCount / 2)) {
                  Unit.flags[i * 2] = unit.tileX;
                  Unit.flags[i * 2 + 1] = unit.tileY;
               }
               unit.setup(this);
               this.monsters.addElement(unit);
            }

         }
         // Item groups: 8-bit offset and 6-bit count, then 11-bit id and 7-bit tile coordinates
         // per item, each with the same fixed data bytes.
         int groupCount = readBits(6);
         for (int k = 0; k < groupCount; k++) {
            byte offset = (byte) readBits(8);
            int itemCount = readBits(6);
            for (int l = 0; l < itemCount; l++) {
               Unit unit = new Unit();
               unit.data = new byte[]{0x01, 0x22, 0x00, 0x00};
               unit.offset = offset;
               unit.itemId = (short) readBits(11);
               unit.tileX = (byte) readBits(7);
               unit.tileY = (byte) readBits(7);
               this.items.addElement(unit);
            }

         }

         if (vec[0]>0){
            MainCanvas.postAction(vec,86);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      } finally {
         // Drops the buffer reference on success or failure, so the bit reader cannot be used
         // after decoding.
         rawData = null;
      }
   }

   /**
    * Reads bankTileCount, total tile count and base tile count, then per-tile records; tile
    * indices below baseTileCount are plain images and the rest are composites stored at
    * compositeParts[index - baseTileCount].
    */
   public static void loadCollideData() {
      DataInputStream dis = new DataInputStream(DrawUtil.openResource("/mr/collide.bin"));
      try {
         bankTileCount = dis.readShort();//图片编号分界
         int totalTileCount = (short) dis.readShort();
         baseTileCount = dis.readShort(); // 底层图块数
         tileOffsetX = new short[totalTileCount];  // 图偏移X
         tileAnchors = new byte[totalTileCount << 1];  // 格子偏移
         tileSizes = new short[totalTileCount << 1];   // 图块宽高
         // 【底层图块】
         for (int i = 0; i < baseTileCount; i++) {
            // Base tile size and X offset are unsigned bytes, so negative reads get 256 added to
            // give 0..255; anchors stay signed.
            short sx = (short) dis.readByte();
            short sy = (short) dis.readByte();
            if (sx < 0) {
               sx += 256;
            }
            if (sy < 0) {
               sy += 256;
            }
            tileSizes[i << 1] = sx;         //  宽
            tileSizes[(i << 1) + 1] = sy;   //  高
            short ox = (short) dis.readByte();
            if (ox < 0) {
               ox += 256;
            }
            tileOffsetX[i] = ox;
            tileAnchors[i << 1] = dis.readByte();
            tileAnchors[(i << 1) + 1] = dis.readByte();
         }
         // Composite records use shorts for size and offset, followed by a byte part count and 4
         // values per part.
         extraTileCount = totalTileCount - baseTileCount; //组合图块数
         compositeParts = new short[extraTileCount][][];  //组合图块
         if (extraTileCount > 0) {
            for (int i = 0; i < extraTileCount; i++) {
               int h = (baseTileCount + i) << 1;
               tileSizes[h] = dis.readShort();     //组合宽高
               tileSizes[h + 1] = dis.readShort();
               tileOffsetX[baseTileCount + i] = dis.readShort(); //X偏移
               tileAnchors[h] = dis.readByte();      //格子偏移
               tileAnchors[h + 1] = dis.readByte();
               byte size = dis.readByte();//组合数
               compositeParts[i] = new short[size][];
               for (int j = 0; j < size; j++){
                  compositeParts[i][j] = new short[4];
                  compositeParts[i][j][0] = dis.readShort();  // 图块编号
                  compositeParts[i][j][1] = dis.readByte();  // 组合翻转
                  compositeParts[i][j][2] = dis.readByte(); //原始间距X
                  compositeParts[i][j][3] = dis.readByte(); //原始间距Y
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         try {
            dis.close();
         } catch (IOException e) {
         }
      }
   }

   /**
    * -1 asks for the first warp with no target map; when none exists, or the index is at or past
    * the warp count, warp 0 is used, so that fallback needs at least one warp.
    */
   public final int getWarpId(int index) {
      int len = this.warpIds.length;
      if (index == -1) {
         for (int i = 0; i < len; i++) {
            if (this.warpLevels[i] <= 0) {
               return this.warpIds[i];
            }
         }
         return this.warpIds[0];
      } else if (index >= len) {
         return warpIds[0];
      }
      return this.warpIds[index];
   }

   /**
    * Checks whether the session unit's position falls within 25 pixels of a warp cell's pixel
    * point; warps with target 0 or an empty name are ignored.
    */
   public final void checkWarps() {
      for (int i = 0; i < this.warpIds.length; i++) {
         if (this.warpLevels[i] == 0 || this.warpNames[i].length() == 0) {
            continue;
         }
         int[] px = null;
         px = cellToPixel(this.warpIds[i]);
         if (DrawUtil.rectsOverlap(px[0], px[1], 1, 1, Npc.session.cooldownTimer - 25, Npc.session.delayTicks - 25, 50, 50)) {
            // A warp fires only with fewer than 4 session effects and currentMapId at 0; a hidden
            // session clears gold and pendingWarp without switching.
            if (Npc.session.effects.size() < 4 && TileMap.currentMapId == 0) {
               if (!Npc.session.hidden) {
                  TileMap.currentMapId = this.warpLevels[i];
                  MainCanvas.postMessage(null, 0);
                  MainCanvas.postMessage(new int[]{this.warpLevels[i], warpFlags[i]}, 82);
                  switchMap(this.warpLevels[i], (short) this.warpFlags[i]);//传送
               }
               Npc.gold = 0;
               // After the switch, if the new map matches pendingWarp[0], paths to the stored
               // cell, moving one diagonal step further when that cell is also open.
               if (pendingWarp[0] != 0) {
                  if (MainCanvas.hudInfo.mapId == pendingWarp[0]) {
                     int pathCellX = pendingWarp[1];
                     int pathCellY = pendingWarp[2];
                     int pathIndex = 0;
                     if (GridPathFinder.isOpenCell(pathCellY, pathCellX)) {
                        pathIndex = pathCellY * MainCanvas.hudInfo.mapWidth + pathCellX;
                        if (GridPathFinder.isOpenCell(pathCellY + 1, pathCellX + 1)) {
                           pathIndex += (MainCanvas.hudInfo.mapWidth + 1);
                        }
                        GridPathFinder.targetIndex = (short) pathIndex;
                        GridPathFinder.searchPath(Npc.session.hitPoints, pathIndex, Npc.session.effects);
                     }
                  }
                  pendingWarp[0] = 0;
               }
               return;
            } else {
               // Otherwise the zone just records its target, keeping currentMapId nonzero so the
               // warp cannot fire until the unit leaves all warp zones.
               TileMap.currentMapId = warpLevels[i];
               return;
            }
         }
      }
      TileMap.currentMapId = 0;
   }

   //切换地图，warpId 为落点传送点
   public static synchronized void switchMap(short mapId, short warpId) {
      // Synchronized so only one switch runs at a time; loading stays false until the finally
      // block.
      loading = false;
      try {
         // selectedRole holds the current map id here, so switching to the map already loaded does
         // nothing.
         if (mapId == MainCanvas.selectedRole) {
            return;
         }
         byte rawData[] = readMapBytes(mapId);
         // Uncached map data is reported through postMessage code 82 with {mapId, 0}.
         if (rawData == null) {
            MainCanvas.postMessage(new int[]{mapId, 0}, 82);
            return;
         }
         // The old map is unloaded before the new one decodes, because unloadMap clears shared
         // actor and path state.
         MainCanvas.hudInfo.unloadMap();
         MainCanvas.hudInfo = null;
         MainCanvas.hudInfo = new TileMap();
         MainCanvas.hudInfo.loadMapData(rawData);
         MainCanvas.hudInfo.mapId = mapId;
         GridPathFinder.loadLevel(MainCanvas.hudInfo);
         MainCanvas.selectedRole = mapId;
         ItemUtil.refreshBadges();
         // Keeps calling resolveAction until gameState leaves 4 or mainGame.kind becomes 0.
         while (MainCanvas.gameState == 4 && GameConst.mainGame.kind != 0) {
            ActionDispatcher.resolveAction();
         }
         DrawUtil.offsetX = 0;
         DrawUtil.offsetY = 0;
         TileMap.mapMode = 1;
         TileMap.currentMapId = mapId;
         // mapMode is 0 when mapId % 1000 equals mapId / 100 (e.g. 1010), otherwise mapId % 3
         // (e.g. 1234 gives 1); it also selects the sound.
         TileMap.mapMode = (byte) (mapId % 1000 == mapId / 100 ? 0 : mapId % 3);
         if (MainCanvas.optionFlags[5]) {
            MainCanvas.soundPlayer.play(TileMap.mapMode);
         }

         // The landing warp cell moves to an adjacent open cell when blocked, before the session
         // unit is placed.
         int target = MainCanvas.hudInfo.getWarpId(warpId);
         if (!GridPathFinder.isOpenIndex(target)) {
            target = GridPathFinder.findAdjacentOpen(target);
         }
         ActorController.placeActorByIndex(Npc.session, target, Npc.session.skillLevel, MainCanvas.hudInfo);
         ActorController.targetX = Npc.session.cooldownTimer;
         ActorController.targetY = Npc.session.delayTicks;
         DrawUtil.updateCamera(Npc.session.cooldownTimer, Npc.session.delayTicks, MainCanvas.hudInfo);
         Npc.session.effects.removeAllElements();
         // -1 in both makes the next drawScrollingMap do a full redraw.
         cacheX = -1;
         cacheY = -1;
      } catch (Exception ex) {
         ex.printStackTrace();
      } finally {
         loading = true;
      }
   }

   public static byte[] readMapBytes(short mapId) {
      // Cache keys keep mapId % 1000 cast to a signed byte, e.g. 1300 gives 300, which becomes 44.
      Object obj = mapDataCache.get(new Short((short) (byte) (mapId % 1000)));
      if (obj == null) {// 未缓存该地图数据
         return null;
      }
      return (byte[]) obj;
   }

   //判断该地图数据是否已缓存
   private static boolean isFlagSet(short mapId) {
      // Cached maps are tracked as bits: slots up to 64 use bit slot - 1 of MainCanvas.startTime,
      // higher slots use bit slot - 65 of MainCanvas.lastActive (slot 70 is bit 5).
      short index = (short) (byte) (mapId % 1000);
      long value = 1L << (index - 1);
      if (index > 64) {
         value = 1L << (index - 65);
         return (MainCanvas.lastActive & value) == value;//判断大于64的数据
      }
      return (MainCanvas.startTime & value) == value;//判断小于等于64的数据
   }

   /**
    * Clears the same bit isFlagSet reads, using the same slot mapping.
    */
   private static void clearFlag(short mapId) {
      short slot = (short) (byte) (mapId % 1000);
      if (slot > 64) {
         long bit = 1L << (slot - 65);
         MainCanvas.lastActive &= ~bit;
      } else {
         long bit = 1L << (slot - 1);
         MainCanvas.startTime &= ~bit;
      }

   }

   //添加地图压缩数据到缓存里面，方便多次读取
   public static void cacheMapBytes(short mapId, final byte[] buffer) {
      // Stores the bytes and sets the slot's bit; the object returned by put is cast to Short and
      // its bit cleared.
      short slot = (short) (byte) (mapId % 1000);
      Object obj = mapDataCache.put(new Short(slot), buffer);
      if (slot > 64) {
         long bit = 1L << (slot - 65);
         MainCanvas.lastActive |= bit;//标记为使用过，存在内存里面
      } else {
         long bit = 1L << (slot - 1);
         MainCanvas.startTime |= bit;//标记为使用过，存在内存里面
      }
      if (obj != null) {
         clearFlag((Short) obj);//清除被挤出缓存的地图标记
      }
   }

   /**
    * Clears targeting, actor and path state and empties every map table; MainCanvas.slotX/slotY
    * entries are reset to -1.
    */
   public final void unloadMap() {
      for (int i = 0; i < MainCanvas.slotX.length; i++) {
         MainCanvas.slotX[i] = -1;
         MainCanvas.slotY[i] = -1;
      }
      ActorController.targetLocked = false;
      DrawUtil.recentTargets.removeAllElements();
      ActorController.recentAttackers.removeAllElements();
      Npc.session.effects.removeAllElements();
      if (Npc.session.owner != null) {
         Npc.session.owner.hasTarget = false;
         Npc.session.owner = null;
      }
      ActorController.pathService.clear();
      ActorController.currentActors.removeAllElements();
      ActorController.actorList.removeAllElements();
      // A hidden session is made visible again and postAction code 23 is sent.
      if (Npc.session.hidden) {
         MainCanvas.followTarget = null;
         Npc.session.hidden = false;
         MainCanvas.postAction(null, 23);
      }
      this.cellTypes = null;
      this.spawnIds = null;
      this.spawnPairs = null;
      this.warpIds = null;
      this.warpLevels = null;
      this.warpFlags = null;
      this.warpNames = null;
      this.visibleSprites.removeAllElements();
      this.compositeSprites.removeAllElements();
      final int size = this.npcs.size();
      // Each NPC is reset before the list is emptied.
      for (int i = 0; i < size; i++) {
         Message npc = (Message) this.npcs.elementAt(i);
         npc.reset(true);
      }
      this.npcs.removeAllElements();
      this.monsters.removeAllElements();
      this.items.removeAllElements();
   }

   //查找NPC
   public static Message findNpcById(int id) {
      // Linear scan of the current map's NPCs; returns the first id match or null.
      int size = MainCanvas.hudInfo.npcs.size();
      for (int i = 0; i < size; i++) {
         Message eNpc = (Message) MainCanvas.hudInfo.npcs.elementAt(i);
         if (eNpc.id == id) {
            return eNpc;
         }
      }
      return null;
   }

   /**
    * Linear scan of monsters by itemId; first match or null.
    */
   public static Unit findMonsterById(int id) {
      int size = MainCanvas.hudInfo.monsters.size();
      for (int i = 0; i < size; i++) {
         Unit unit = (Unit) MainCanvas.hudInfo.monsters.elementAt(i);
         if (unit.itemId == id) {
            return unit;
         }
      }
      return null;
   }

   /**
    * Same scan over items.
    */
   public static Unit findItemById(int id) {
      int size = MainCanvas.hudInfo.items.size();
      for (int i = 0; i < size; i++) {
         Unit unit = (Unit) MainCanvas.hudInfo.items.elementAt(i);
         if (unit.itemId == id) {
            return unit;
         }
      }
      return null;
   }

   /**
    * Negative indices are composite ids and have no single image, so they return null.
    */
   public static Image getTileImage(int tileIndex) {
      if (tileIndex < 0) {
         return null;
      }
      int imageId = tileIndex;
      // Indices at or past bankTileCount are renumbered to start at 128, e.g. bankTileCount 100
      // and tile 105 gives image 133.
      if (tileIndex >= bankTileCount) {
         imageId = tileIndex - bankTileCount + 128;
      }
      return DrawUtil.loadCachedImage(imageId, tileImageCache, "/mr/");
   }

   //格子编号转像素坐标
   public final int[] cellToPixel(int location) {
      // Splits location into row (location / mapWidth) and column (location % mapWidth); e.g.
      // mapHeight 10, tileWidth 32, tileHeight 16, cell (2, 3) gives (176, 40).
      int[] pixelPos = new int[2];
      byte cellY = (byte) (location % mapWidth);
      byte cellX = (byte) (location / mapWidth);
      pixelPos[0] = ((mapHeight - (cellX - cellY)) * tileWidth / 2);
      pixelPos[1] = ((cellX + cellY) * tileHeight / 2);
      return pixelPos;
   }

   /**
    * Same projection with the row and column passed separately.
    */
   public final int[] cellXYToPixel(int cellX, int cellY) {
      int[] ps = new int[2];
      ps[0] = ((mapHeight - (cellX - cellY)) * tileWidth / 2);
      ps[1] = ((cellX + cellY) * tileHeight / 2);
      return ps;
   }

   /**
    * Same projection but with a caller-chosen height and the column passed first;
    * buildCompositeParts uses it for a composite's local grid.
    */
   private static int[] pixelFromTile(int cellY, int cellX, int worldMapHeight) {
      int[] p = new int[2];
      p[0] = (worldMapHeight - (cellX - cellY)) * tileWidth / 2;
      p[1] = (cellX + cellY) * tileHeight / 2;
      return p;
   }

   //判断区域是否重合
   private static boolean rectOverlap(int rx1, int ry1, int width1, int height1, int rx2, int ry2, int width2, int height2) {
      // Edges are inclusive, so rectangles that only touch count as overlapping, e.g. x 0..10 and
      // x 10..15.
      int flag = 0;
      flag = rx1 + width1 >= rx2 && rx1 <= rx2 + width2 && ry1 + height1 >= ry2
              && ry1 <= ry2 + height2 ? 1 : 0;
      return flag != 0;
   }

   // 格子是否不可通行
   public static boolean isFree(int index) {
      // True when GridPathFinder does not report the index open.
      return !GridPathFinder.isOpenIndex(index);
   }

   /**
    * Converts a pixel to row * mapWidth + column; pixels off the map give out-of-range or negative
    * indices.
    */
   public final short cellIndex(int px, int py) {
      int zoneX = this.isoToCellX(px, py);
      int zoneY = this.isoToCellY(px, py);
      return (short) (zoneX * this.mapWidth + zoneY);
   }

   /**
    * bitPos 8 makes the first readBit load byte 0.
    */
   private void initBitReader(byte[] inputBytes) {
      this.rawData = inputBytes;
      this.readPos = 0;
      this.bitPos = 8;
      this.curByte = 0;
   }

   /**
    * Returns bits most significant first; once the data runs out every call returns -1.
    */
   private byte readBit() {
      if (this.bitPos == 8) {
         if (this.readPos >= this.rawData.length) {
            return (byte) -1;
         }
         this.curByte = (this.rawData[this.readPos++]);
         this.bitPos = 0;
      }
      // Mask picks bit bitPos from the top, e.g. byte 0xA0 yields 1, 0, 1, 0 on successive calls.
      int mask = 128 >>> this.bitPos;
      this.bitPos++;
      return (byte) ((this.curByte & mask) >>> 8 - this.bitPos);
   }

   /**
    * Builds a count-bit value most significant bit first; count 0 returns 0.
    */
   private int readBits(int count) {
      int value = 0;
      for (int i = 0; i < count; i++) {
         value += readBit() << (count - 1 - i);
      }
      return value;
   }

   /**
    * Recursive 2^exponent; exponents at or below 0 give 1.
    */
   private static int pow2(int exponent) {
      if (exponent <= 0) {
         return 1;
      }
      return 2 * pow2(exponent - 1);
   }

   /**
    * Returns 2^(maxExponent + 1) - 1, e.g. maxExponent 1 gives 3.
    */
   private static int sumPow2(int maxExponent) {
      int sum = 0;

      for (int i = 0; i <= maxExponent; ++i) {
         sum += pow2(i);
      }

      return sum;
   }

   private String readString() throws IOException {
      // Forcing bitPos to 8 drops the rest of the current byte, so strings always start
      // byte-aligned.
      this.bitPos = 8;
      return this.readStringBody();
   }

   private String readStringBody() throws IOException {
      // An 8-bit length (up to 255) followed by 16-bit characters, high byte first.
      int length = this.readBits(8);    //字符串长度
      StringBuffer result = new StringBuffer();
      int ch;
      for (int i = 0; i < length; i++) {
         ch = this.readBits(8) << 8; //字符高8位
         ch += this.readBits(8);     //字符低8位
         result.append((char) ch);
      }
      return result.toString();
   }

   private static void setCellTile(short tileVal, short tileMode, short index,
                                   int transposed, int mapW, int mapH, TileMap mapData) {
      // Transposed streams list cells column by column; e.g. mapW 20, mapH 10, index 23 gives 2 +
      // 3 * 20 = 62.
      if (transposed == 1) {
         int newY = (int) (index % mapH);
         int newX = (int) (index / mapH);
         index = (short) ((short) (newX + newY * mapW));
      }
      // Indices beyond the array are logged and dropped, which also absorbs overshooting runs.
      if (index >= mapData.cellTypes.length) {
         System.out.println(mapData.cellTypes.length + "," + index);
         return;
      }
      // A flip bit of 1 becomes 4, stored as -(tile + 1); mode -1 stores empty; the byte holds
      // unflipped tiles only up to index 126.
      if (tileMode == 1) {
         tileMode = 4;
      }
      if (tileMode == 4) {
         mapData.cellTypes[index] = (byte) (-(tileVal + 1));
      } else if (tileMode < 0) {
         mapData.cellTypes[index] = 0;
      } else {
         mapData.cellTypes[index] = (byte) (tileVal + 1);
      }
   }

   /**
    * View size is read from the screen once at class initialisation.
    */
   public static int viewWidth = DrawUtil.screenWidth;
   public static int viewHeight = DrawUtil.screenHeight;
   /**
    * cacheX and cacheY both -1 request a full redraw; the method parameters of the same name
    * shadow these static fields.
    */
   public static int cacheX = -1;
   public static int cacheY = -1;
   public static int lastViewX = 0;
   public static int lastViewY = 0;

   /**
    * Treats g as a view-sized wrapping buffer: map pixel p is kept at p modulo the view size, so
    * scrolling only renders the newly exposed strips.
    */
   public static final void drawScrollingMap(Graphics g, TileMap map, int cacheX, int cacheY) {
      // Full redraw renders 16-pixel-wide columns into tileGraphics and copies each from
      // mapTiles[0], split into two parts where the vertical wrap falls; setting cacheX to 0 stops
      // this branch repeating.
      if (TileMap.cacheX == -1 && TileMap.cacheY == -1) {
         TileMap.cacheX = 0;
         int i = cacheX;
         while (i < cacheX + viewWidth) {
            int tx = i;
            int ty = cacheY;
            int autoX = i % viewWidth;
            int autoY = cacheY % viewHeight;
            map.drawMapTiles(MainCanvas.tileGraphics, tx, ty, 16, viewHeight);
            DrawUtil.drawImage(g, MainCanvas.mapTiles[0], autoX, autoY, 0, 0, 16, viewHeight - cacheY % viewHeight, 0);
            DrawUtil.drawImage(g, MainCanvas.mapTiles[0], autoX, 0, 0, viewHeight - cacheY % viewHeight, 16, cacheY % viewHeight, 0);
            // A strip that crosses the right edge is drawn again shifted left by viewWidth so its
            // wrapped part appears.
            if (autoX < viewWidth && autoX + tileWidth > viewWidth) {
               autoX -= viewWidth;
               DrawUtil.drawImage(g, MainCanvas.mapTiles[0], autoX, autoY, 0, 0, 16, viewHeight - cacheY % viewHeight, 0);
               DrawUtil.drawImage(g, MainCanvas.mapTiles[0], autoX, 0, 0, viewHeight - cacheY % viewHeight, 16, cacheY % viewHeight, 0);
            }
            i += 16;
         }
      } else if (cacheX != lastViewX || cacheY != lastViewY) {
         // New columns are rendered at the old right edge when moving right, or at the new left
         // edge when moving left; e.g. viewWidth 176, 300 to 308 renders 8 columns at x 476, slot
         // 124, which equals 300 % 176.
         if (cacheX != lastViewX) {
            int autoX = lastViewX % viewWidth;
            int autoY = lastViewY % viewHeight;
            int newByCameraX = cacheX % viewWidth;
            int tx = autoX;
            int ty = autoY;
            if (cacheX < lastViewX) {
               tx = newByCameraX;
            }
            int width = DrawUtil.absValue(cacheX - lastViewX);
            int x = cacheX > lastViewX ? lastViewX + viewWidth : cacheX;
            int y = lastViewY;
            map.drawMapTiles(MainCanvas.tileGraphics, x, y, width, viewHeight);
            DrawUtil.drawImage(g, MainCanvas.mapTiles[0], tx, ty, 0, 0, width, viewHeight - lastViewY % viewHeight, 0);
            DrawUtil.drawImage(g, MainCanvas.mapTiles[0], tx, 0, 0, viewHeight - lastViewY % viewHeight, width, lastViewY % viewHeight, 0);
            if (tx < viewWidth && tx + tileWidth > viewWidth) {
               tx -= viewWidth;
               DrawUtil.drawImage(g, MainCanvas.mapTiles[0], tx, ty, 0, 0, width, viewHeight - lastViewY % viewHeight, 0);
               DrawUtil.drawImage(g, MainCanvas.mapTiles[0], tx, 0, 0, viewHeight - lastViewY % viewHeight, width, lastViewY % viewHeight, 0);
            }
            // lastViewX is updated before the vertical step so new rows use the new horizontal
            // position.
            lastViewX = cacheX;
         }
         if (cacheY != lastViewY) {
            int autoX = lastViewX % viewWidth;
            int autoY = lastViewY % viewHeight;
            int newByCameraY = cacheY % viewHeight;
            int tx = autoX;
            int ty = autoY;
            if (cacheY < lastViewY) {
               ty = newByCameraY;
            }
            int height = DrawUtil.absValue(cacheY - lastViewY);
            int x;
            int y;
            // Same scheme for rows, rendered into miniGraphics and copied from mapTiles[1], split
            // where the horizontal wrap falls.
            if (cacheY > lastViewY) {
               x = lastViewX;
               y = lastViewY + viewHeight;
            } else {
               x = lastViewX;
               y = cacheY;
            }
            map.drawMapTiles(MainCanvas.miniGraphics, x, y, viewWidth, height);
            DrawUtil.drawImage(g, MainCanvas.mapTiles[1], tx, ty, 0, 0, viewWidth - lastViewX % viewWidth, height, 0);
            DrawUtil.drawImage(g, MainCanvas.mapTiles[1], 0, ty, viewWidth - lastViewX % viewWidth, 0, lastViewX % viewWidth, height, 0);
            if (ty < viewHeight && ty + tileHeight > viewHeight) {
               ty -= viewHeight;
               DrawUtil.drawImage(g, MainCanvas.mapTiles[1], tx, ty, 0, 0, viewWidth - lastViewX % viewWidth, height, 0);
               DrawUtil.drawImage(g, MainCanvas.mapTiles[1], 0, ty, viewWidth - lastViewX % viewWidth, 0, lastViewX % viewWidth, height, 0);
            }
         }
      }
      // The clip is reset because the partial copies may have left a smaller one.
      g.setClip(0, 0, viewWidth, viewHeight);
      lastViewX = cacheX;
      lastViewY = cacheY;
   }

   /**
    * Unwraps the buffer onto the screen in four quadrants; e.g. viewWidth 176, cacheX 300 gives sx
    * 124, so buffer columns 124..175 go to screen 0..51 and 0..123 to 52..175.
    */
   public static final void drawTiledImage(Graphics g, Image image, int x, int y, int cacheX, int cacheY) {
      g.setClip(0, 0, viewWidth, viewHeight);
      int sx = cacheX % viewWidth;
      int sy = cacheY % viewHeight;
      int topWidth = viewWidth - sx;
      int leftWidth = viewWidth - topWidth;
      int topHeight = viewHeight - sy;
      int leftHeight = viewHeight - topHeight;
      DrawUtil.drawImage(g, image, x, y, sx, sy, topWidth, topHeight, 0);
      DrawUtil.drawImage(g, image, x + topWidth, y, sx - leftWidth, sy, leftWidth, topHeight, 0);
      DrawUtil.drawImage(g, image, x, y + topHeight, sx, sy - leftHeight, topWidth, leftHeight, 0);
      DrawUtil.drawImage(g, image, x + topWidth, y + topHeight, sx - leftWidth, sy - leftHeight, leftWidth, leftHeight, 0);
   }

   /**
    * Bit position within curByte, from 0 to 8; 8 means the next readBit loads a new byte.
    */
   private int bitPos;
   private byte curByte;
}
