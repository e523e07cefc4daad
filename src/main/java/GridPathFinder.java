/*
 * Finds shortest 8-connected paths on a grid of cells with a breadth-first search. loadLevel sizes
 * the shared static marks array from a TileMap and marks cells covered by tiles or spawned objects
 * as blocked. Each search resets every non-blocked mark to unvisited, floods step counts outward
 * from the start through expandFrontier, then tracePath walks back down those counts to build the
 * cell list. All state is static, so the search entry points are synchronized, and loadLevel must
 * run before any of them.
 */
import java.util.Vector;

public final class GridPathFinder {
    /**
     * Optional goal index set from outside; when non-negative, cells reached at the 253-step limit
     * are scored by closeness to it.
     */
    public static short targetIndex = -1;
    /**
     * Best cell found at the 253-step limit during the current search, or -1; when set, the path
     * is traced to it instead of the destination.
     */
    public static short bestTarget;

    public static byte width;
    public static byte height;
    public static int cellCount;
    // -2 = blocked, -1 = unvisited, otherwise the step count from the start (read back with 0xff)
    public static byte[] marks;

    /**
     * Row and column deltas, four orthogonal then four diagonal. Order matters because
     * findAdjacentOpen, neighborIndex and tracePath take the first match.
     */
    public static byte[][] directions = new byte[][]{
        new byte[]{ 0, -1 }, new byte[]{ 1,  0},
        new byte[]{-1,  0},  new byte[]{ 0,  1},
        new byte[]{ 1, -1},  new byte[]{-1,  1},
        new byte[]{-1, -1},  new byte[]{ 1,  1}};

    public static void loadLevel(TileMap tilemap)
    {
        width = tilemap.mapWidth;
        height = tilemap.mapHeight;
        // A cell index is row * width + column, e.g. row 3, column 4 on a 20-wide map is 64.
        cellCount = (height * width);

        marks = null;
        // The new array starts at 0, so any cell not blocked below reads as open until resetMarks
        // turns it to -1.
        marks = new byte[cellCount];

        for (short cellIdx = 0; cellIdx < tilemap.cellTypes.length; cellIdx = (short)(cellIdx + 1))
        {
            int orientation = 0;
            byte cellVal;
            // A zero cell type blocks the cell; a negative type is the same tile turned, with its
            // footprint dimensions swapped.
            if ((cellVal = tilemap.cellTypes[cellIdx]) != 0)
            {
                byte tileWidth, tileHeight;

                int tileType = cellVal;
                if (cellVal < 0)
                {
                    orientation = 4;
                    tileType = -tilemap.cellTypes[cellIdx];
                }

                // Types start at 1 and anchors hold two bytes per type, so type 3 reads
                // tileAnchors[4] and [5].
                int tileIdx = tileType - 1;
                tileWidth = TileMap.tileAnchors[tileIdx << 1];
                tileHeight = TileMap.tileAnchors[(tileIdx << 1) + 1];

                // A footprint with a zero dimension blocks nothing, leaving the cell open.
                if (tileWidth != 0 && tileHeight != 0)
                {
                    if (tileWidth > 1 || tileHeight > 1)
                    {
                        if (orientation == 4)
                        {
                            byte temp = tileWidth;
                            tileWidth = tileHeight;
                            tileHeight = temp;
                        }

                        for (int dx = 0; dx < tileWidth; dx++)
                        {
                            for (int dy = 0; dy < tileHeight; dy++)
                            {
                                if (tilemap.isCellInRange(cellIdx, dx, dy))
                                {
                                    // The footprint runs back from the anchor, dx whole rows up
                                    // and dy columns left: anchor 105 on a 20-wide map with a 2x3
                                    // footprint blocks 105, 104, 103, 85, 84 and 83, where
                                    // isCellInRange accepts them.
                                    short blockedIdx = (short)(cellIdx - (dx * tilemap.mapWidth) - dy);
                                    marks[blockedIdx] = -2;
                                }
                            }
                        }
                    }
                    else if (tileWidth == 1 && tileHeight == 1)
                    {
                        marks[cellIdx] = -2;
                    }
                }
            } 
            else
            {
                marks[cellIdx] = -2;
            }
        }

        // spawnPairs holds a cell index and an orientation per object, with one spawnIds entry per
        // pair.
        int pairCount = tilemap.spawnPairs.length >> 1;
        for (int i = 0; i < pairCount; i++)
        {
            short cellIdx = tilemap.spawnPairs[i << 1];
            byte orientation = (byte)tilemap.spawnPairs[(i << 1) + 1];
            // Ids are read unsigned; values above 200 index the entries after the base tiles, so a
            // stored -3 (253) gives baseTileCount + 2. Unlike cell types, ids index tileAnchors
            // without subtracting 1.
            int baseIdx = 255 & tilemap.spawnIds[i];

            if (baseIdx > 200)
            {
                baseIdx = TileMap.baseTileCount + (-tilemap.spawnIds[i] - 1);
            }

            byte tileWidth = TileMap.tileAnchors[baseIdx << 1];
            byte tileHeight = TileMap.tileAnchors[(baseIdx << 1) + 1];

            if (tileWidth != 0 && tileHeight != 0)
            {
                if (tileWidth > 1 || tileHeight > 1)
                {
                    if (orientation == 4)
                    {
                        byte temp = tileWidth;
                        tileWidth = tileHeight;
                        tileHeight = temp;
                    }

                    for (int dx = 0; dx < tileWidth; dx++)
                    {
                        for (int dy = 0; dy < tileHeight; dy++)
                        {
                            if (tilemap.isCellInRange(cellIdx, dx, dy))
                            {
                                short blockedIdx = (short)(cellIdx - (dx * tilemap.mapWidth) - dy);
                                marks[blockedIdx] = -2;
                            }
                        }
                    }
                }
                else if (tileWidth == 1 && tileHeight == 1)
                {
                    marks[cellIdx] = -2;
                }
            }
        }

    }

    /**
     * Runs at the start of each search: keeps blocked cells and sets every other cell, including
     * old step counts, back to -1.
     */
    private static void resetMarks()
    {
        for (int i = 0; i < cellCount; i++)
        {
            if (marks[i] != -2)
            {
                marks[i] = -1;
            }
        }
    }

    /**
     * Takes row and column pairs; if either end is blocked or on the border it returns without
     * touching out_path, so the caller's previous contents remain.
     */
    public synchronized static void findPathBetween(int originRow, int originCol, int targetRow, int targetCol, Vector out_path)
    {
        if (isOpenCell(targetRow, targetCol) && isOpenCell(originRow, originCol))
        {
            searchPath((originRow * width) + originCol, (targetRow * width) + targetCol, out_path);
        }
    }

    /**
     * Same as findPathBetween but with flat cell indices.
     */
    public synchronized static void findPathTo(int currIdx, int moveIdx, Vector out_path)
    {
        if (isOpenIndex(moveIdx) && isOpenIndex(currIdx))
        {
            searchPath(currIdx, moveIdx, out_path);
        }
    }

    /**
     * Fills out_path from start to end inclusive, or leaves it empty when the end cell gets no
     * count. When origin equals destination no search runs and the path is that one cell.
     */
    public synchronized static void searchPath(int originIdx, int destIdx, Vector out_path)
    {
        out_path.removeAllElements();

        int startIdx = originIdx;

        Vector distances = new Vector();
        Vector frontier = new Vector();
        resetMarks();

        bestTarget = -1;

        if (originIdx != destIdx)
        {
            // A blocked origin starts from its first open neighbour in table order, or from itself
            // if none is open.
            if (marks[originIdx] == -2)
            {
                startIdx = findAdjacentOpen(originIdx);
            }

            // frontier and distances are parallel FIFO queues: element 0 of each is the next cell
            // and its step count.
            frontier.addElement(new Integer(startIdx));
            distances.addElement(new Integer(0));
            marks[startIdx] = 0;

            int iters = 0;
            while (!frontier.isEmpty()) {
                // Caps the loop at 6400 rounds; on hitting it a dialog reports the frontier size
                // and the search stops with the counts it has.
                if (++iters >= 6400) {
                    MainCanvas.addDialog(-1, (byte) 1, new StringBuffer().append("fp1 error while break;neighbor.size=").append(frontier.size()).toString(), -1);
                    break;
                }
                int neighIdx = ((Integer)frontier.elementAt(0)).intValue();
                int nextIdx = ((Integer)distances.elementAt(0)).intValue();

                frontier.removeElementAt(0);
                distances.removeElementAt(0);

                expandFrontier(neighIdx, nextIdx, frontier, distances);

                // Stops once the destination has a count: stored as a byte, counts 0..127 read as
                // non-negative and 128..253 as -128..-3, hence both tests.
                if (marks[destIdx] > -1 || marks[destIdx] < -2)
                {
                    break;
                }
            }
        }

        distances.removeAllElements();
        frontier.removeAllElements();

        int searchIdx; 
        int endIdx;
        // Both branches trace from startIdx; only the end cell differs.
        if (bestTarget > -1)
        {
            searchIdx = startIdx; 
            endIdx = bestTarget;
        }
        else
        {
            searchIdx = startIdx;
            endIdx = destIdx;
        }
        tracePath(searchIdx, endIdx, out_path);
    }

    public static boolean isOpenCell(int rowIdx, int colIdx)
    {
        // Border rows and columns are never open, so paths stay inside the frame.
        if (rowIdx > 0 && rowIdx < height-1 && colIdx > 0 && colIdx < width-1)
        {
            if (marks[rowIdx * width + colIdx] == -2)
            {
                return false;
            } else
            {
                return true;
            }
        } else
        {
            return false;
        }
    }

    public static boolean isOpenIndex(int targIdx)
    {
        // Index 0 and indices past the grid are rejected before splitting into row and column.
        if (targIdx > 0 && targIdx <= (height * width)-1)
        {
            int rowIdx = targIdx / width;
            int colIdx = targIdx % width;

            if (rowIdx > 0 && rowIdx < height-1 && colIdx > 0 && colIdx < width-1)
            {
                if (marks[rowIdx * width + colIdx] == -2)
                {
                    return false;
                } else
                {
                    return true;
                }
            } 
            else
            {
                return false;
            }
        } 
        else
        {
            return false;
        }
    }

    // Walks back from the end cell along decreasing step counts, then reverses the result.
    private static void tracePath(int targetIdx, int currlIdx, Vector out_path)
    {
        int currVal = 0;
        int prevIdx = currlIdx;
        int prevVal = marks[currlIdx];

        if (marks[currlIdx] > -1 || marks[currlIdx] < -2)
        {
            prevVal = 255&marks[currlIdx];
        }

        // An end with no count was never reached, so out_path stays empty; the exception is an end
        // equal to the start, which gives a one-cell path.
        if (prevVal < 0 && currlIdx != targetIdx)
        {
            return;
        }

        out_path.addElement(new Integer(currlIdx));

        int iter = 0;
        // Only the start holds count 0, so stepping each round to a neighbour one count lower ends
        // there, e.g. counts 2, 1, 0 give three cells.
        while (prevIdx != targetIdx) {
            // If no lower neighbour turns up the loop would repeat; after 6400 rounds the path is
            // discarded and a dialog reports it.
            if (++iter >= 6400) {
                MainCanvas.addDialog(-1, (byte) 1, "fp1 error while break;", -1);
                out_path.removeAllElements();
                break;
            }
            for (int dir = 0; dir < directions.length; dir++)
            {
                int rowIdx, colIdx;
                rowIdx = prevIdx / width;
                colIdx = prevIdx % width;

                int neighIdx;
                if ((neighIdx = (rowIdx + directions[dir][0]) * width + (colIdx + directions[dir][1])) >= 0 && neighIdx < cellCount)
                {
                    currVal = marks[neighIdx];

                    if (marks[neighIdx] > -1 || marks[neighIdx] < -2)
                    {
                        currVal = 255&marks[neighIdx];
                    }

                    // Directions are tried in table order, so an orthogonal step wins over a
                    // diagonal one with the same count.
                    if (currVal >= 0 && currVal == prevVal - 1)
                    {
                        out_path.addElement(new Integer(neighIdx));
                        prevIdx = neighIdx;
                        prevVal = currVal;
                        break;
                    }
                }
            }
        } // end while

        // Reverse path order.
        int[] tempPath = new int[out_path.size()];
        for (int i = 0; i < tempPath.length; i++)
        {
            // Copies back to front so the result runs from start to end.
            tempPath[i] = ((Integer)out_path.elementAt((-1 + tempPath.length) - i)).intValue();
        }
        out_path.removeAllElements();
        for (int j = 0; j < tempPath.length; j++)
        {
            out_path.addElement(new Integer(tempPath[j]));
        }

    }

    public static int findAdjacentOpen(int startIdx)
    {
        int rowIdx, colIdx;
        rowIdx = startIdx / width;
        colIdx = startIdx % width;

        // Returns the first open neighbour in table order, or startIdx itself when all eight are
        // closed.
        for (int dir = 0; dir < directions.length; dir++)
        {
            int targetIdx;
            targetIdx = (rowIdx + directions[dir][0]) * width + (colIdx + directions[dir][1]);
            if (isOpenCell(rowIdx + directions[dir][0], colIdx + directions[dir][1]))
            {
                return targetIdx;
            }
        } 

        return startIdx;
    }

    public static int neighborIndex(int moveIdx, int dir)
    {
        // Gives the neighbour in direction dir if it is open, or -1 when dir is outside 0..7 or
        // the neighbour is blocked or on the border.
        if (dir >= 0 && dir < directions.length)
        {
            int targetIdx;
            int rowIdx, colIdx;
            rowIdx = moveIdx / width;
            colIdx = moveIdx % width;
            targetIdx = (rowIdx + directions[dir][0]) * width + (colIdx + directions[dir][1]);
            if (isOpenCell(rowIdx + directions[dir][0], colIdx + directions[dir][1]))
            {
                return targetIdx;
            } 
            else
            {
                return -1;
            }
        } 
        else
        {
            return -1;
        }
    }

    private static void expandFrontier(int currIdx, int neighVal, Vector frontier, Vector distances)
    {
        // Counts stop at 253 because 254 and 255 would be stored as the bytes -2 and -1, the
        // blocked and unvisited marks.
        if (neighVal >= 253)
        {
            return;
        }

        int rowIdx, colIdx;
        rowIdx = currIdx / width;
        colIdx = currIdx % width;
        neighVal++;

        for (int dir = 0; dir < directions.length; dir++)
        {
            // Skips neighbours off the grid, which also keeps a column step from wrapping into the
            // next or previous row.
            if (rowIdx + directions[dir][0] < 0 || rowIdx + directions[dir][0] >= height || 
                colIdx + directions[dir][1] < 0 || colIdx + directions[dir][1] >= width)
            {
                continue;
            }

            int neighIdx;
            if (isOpenIndex(neighIdx = (rowIdx + directions[dir][0]) * width + (colIdx + directions[dir][1]))
                && marks[neighIdx] == -1)
            {
                frontier.addElement(new Integer(neighIdx));
                distances.addElement(new Integer(neighVal));
                // Marking when enqueued, not when dequeued, keeps each cell in the queue at most
                // once.
                marks[neighIdx] = (byte)neighVal;

                if (neighVal == 253 && targetIndex > -1)
                {
                    // Among cells reached at the limit, keeps the one whose index difference from
                    // targetIndex is smallest by DrawUtil.absValue; ties keep the earlier cell.
                    if (bestTarget < 0 || DrawUtil.absValue(targetIndex - neighIdx) < DrawUtil.absValue(targetIndex - bestTarget))
                    {
                        bestTarget = (short)neighIdx;
                    }
                }
            }
        }

    }
}
