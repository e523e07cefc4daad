/*
 * Draws animated sprites from a ResourceData whose flat arrays are indexed by running sums.
 * paintAction and paintActionState pick an action and frame, advance the frame counter when asked,
 * and call drawFrame, which locates the frame's parts and calls drawPart for each. drawPart
 * filters the part by type and selector, fetches its image by type from one of three LRU caches,
 * and draws it plain or flipped.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteRenderer {
    public static LruCache mainImageCache = new LruCache(64);
    public static LruCache frameImageCache = new LruCache(32);
    public static LruCache effectImageCache = new LruCache(64);

    // selector: 1=frameImageCache, 4=effectImageCache, otherwise mainImageCache
    private static void drawPart(Graphics g, ResourceData res, int groupIdx, int relativeFrame, int baseX, int baseY, int animDir, int frameAbsIndex, int nodeStartIndex, int partCode, int mirrorCode, int slotCode, int selector) 
    {
        // frameAbsIndex here is the frame's first part, so scanOffset is this part's row in
        // coords, four bytes each: type, frame within node, x, y.
        int scanOffset = frameAbsIndex + relativeFrame; 
        int logicalType = (res.coords[scanOffset * 4]) & 255; 

        // Visibility checks
        if (selector == 1) 
        {
            if (logicalType >= 1 && logicalType <= 22 && logicalType != partCode) return;
        } 
        else if (selector == 3 || selector == 0)
        {
            // For selectors 0 and 3, typed slots show only for the matching code, e.g. slotCode 2
            // lets type 7 through and hides 5, 6 and 8.
            if (logicalType >= 5 && logicalType <= 8 && (logicalType-5) != slotCode) return;
            if (logicalType >= 10 && logicalType <= 13 && logicalType != mirrorCode) return;
            if (((logicalType >= 30 && logicalType <= 34) || (logicalType >= 40 && logicalType <= 44) || 
                 (logicalType >= 50 && logicalType <= 54) || (logicalType >= 60 && logicalType <= 64)) && logicalType != partCode) return;
        }
        if (selector == 1 && logicalType >= 1 && logicalType <= 22 && logicalType != partCode) return;

        // Offsets
        int offX = -res.coords[scanOffset *4 +2];
        // Stored x and y are negated, so they are subtracted from the base point.
        int offY = -res.coords[scanOffset *4 +3];

        int drawX = -res.coords[scanOffset *4 +2] + baseX;
        int drawY = -res.coords[scanOffset *4 +3] + baseY;

        // Node Lookup
        int nodeMatchIdx = 0;
        // Searches only this group's range of edgeData; with no match nodeMatchIdx stays 0, taking
        // the first node's frames.
        for (int i = nodeStartIndex; i < nodeStartIndex + res.nodeIds[groupIdx]; i++) 
        {
            if (logicalType == (res.edgeData[i])) { nodeMatchIdx = i; break; }
        }

        // Frame Lookup
        int logicalFrameIdx = res.coords[scanOffset *4 +1];
        int frameStartInNode = 0;
        // Sums pointData for all earlier nodes to turn the node-relative frame into an index into
        // textIds, five bytes per frame.
        for (int i = 0; i < nodeMatchIdx; i++) frameStartInNode += res.pointData[i];
        logicalFrameIdx += frameStartInNode;

        // Metadata
        byte flip = res.textIds[logicalFrameIdx * 5];
        int useIndex = res.textIds[logicalFrameIdx * 5 +1] & 255;
        int useTid = res.textIds[logicalFrameIdx * 5 +2] & 255;
        int useTw = res.textIds[logicalFrameIdx * 5 +3] & 255;
        int useTh = res.textIds[logicalFrameIdx * 5 +4] & 255;

        // Image Source Selection
        LruCache activeCache;
        int cacheKey;
        Image spr = null; 

        // The image key is always the part type; only the cache changes with selector.
        if (selector == 1) { cacheKey = logicalType; activeCache = frameImageCache; }
        else if (selector == 4) { cacheKey = logicalType; activeCache = effectImageCache; }
        else { cacheKey = logicalType; activeCache = mainImageCache; }

        spr = DrawUtil.loadCachedImage(cacheKey, activeCache, res.name);
        // A missing image skips the part without drawing.
        if(spr == null) return;

        // Rendering Logic
        if (animDir == 3) // mirrored: swap the flip codes
        {
            // Codes other than 0, 4, 5 and 6 pass through unchanged.
            switch (flip) 
            {
                case 0: flip = 4; break;
                case 4: flip = 0; break;
                case 5: flip = 6; break;
                case 6: flip = 5; break;
            }
            DrawUtil.drawRotatedImage(g, spr, offX, offY, useIndex, useTid, useTw, useTh, baseX, baseY, flip, animDir);
        }
        else 
        {
            // Unflipped parts use drawImage at the already offset position; the rotated call gets
            // offsets and base point separately.
            if (flip == 0) DrawUtil.drawImage(g, spr, drawX, drawY, useIndex, useTid, useTw, useTh);
            else DrawUtil.drawRotatedImage(g, spr, offX, offY, useIndex, useTid, useTw, useTh, baseX, baseY, flip, animDir);
        }
    }

    private static void drawFrame(Graphics g, ResourceData res, int groupIdx, int relativeFrame, int frameIdx, int dx, int dy, int animDir, int frameAbsIndex, int partCode, int mirrorCode, int slotCode, int selector) 
    {
        // Rejects a group past res.version, an action past that group's count, or a frame past the
        // action's frame count.
        if (groupIdx >= res.version || relativeFrame >= res.rowData[groupIdx] || frameIdx >= res.tileData[frameAbsIndex]) 
        {
            System.out.println("drawFrame error");
            return;
        }

        int frameStartIndex = 0;
        // tileData holds a frame count per action, so summing it up to this action gives its first
        // frame in stateData.
        for (int i = 0; i < frameAbsIndex; i++) frameStartIndex += res.tileData[i];
        
        int dataIdx = frameStartIndex + frameIdx;
        byte numParts = res.stateData[dataIdx];

        int nodeDataOffset = 0;
        // stateData holds a part count per frame; summing it gives this frame's first part in
        // coords.
        for (int i = 0; i < dataIdx; i++) nodeDataOffset += res.stateData[i];

        int nodeGroupOffset = 0;
        // nodeIds holds a node count per group; the sum is the group's first entry in edgeData.
        for (int i = 0; i < groupIdx; i++) nodeGroupOffset += res.nodeIds[i];
        
        for(int i = 0; i < numParts; i++)
        {
            // Passes nodeDataOffset as frameAbsIndex and i as relativeFrame, so drawPart reads
            // part i of this frame.
            drawPart(g, res, groupIdx, i, dx, dy, animDir, nodeDataOffset, nodeGroupOffset, partCode, mirrorCode, slotCode, selector);
        }
    }

    public static void paintAction(Graphics g, ResourceData res, GameUnit unit, int worldX, int worldY, int camX, int camY, boolean doAnimate, byte animDir) 
    {
        // attackPower is used as the group index, defenseValue as the action in it and resistance
        // as the frame counter; a negative counter skips drawing but still advances.
        if (unit.defenseValue == -1 || res == null || res.coords == null
                || res.version <= unit.attackPower || res.rowData[unit.attackPower] <= unit.defenseValue) {
            System.out.println(new StringBuffer().append("Action paint  error").append(unit.team).toString());
            return;
        }

        int frameOffset = 0;
        // With rowData {3, 2}, group 1 and action 1, absFrame is 3 + 1 = 4.
        for (int i = 0; i < unit.attackPower; i++) frameOffset += res.rowData[i];
        int absFrame = frameOffset + unit.defenseValue;
        byte totalFrames = res.tileData[absFrame];

        if (unit.resistance >= 0) 
        {
            drawFrame(g, res, unit.attackPower, unit.defenseValue, unit.resistance % totalFrames, worldX - camX, worldY - camY, animDir, absFrame, unit.armor, unit.hitRadius, unit.level, unit.team);
        }
        
        if (doAnimate)
        {
            unit.resistance++;
            // Wraps to frame 0 after the last.
            if (unit.resistance >= totalFrames) unit.resistance = 0;
        }
    }

    public static void paintActionState(Graphics g, int sheetType, int sheetId, int partCode, int mirrorCode, byte[] state, Vector actionQueue, int baseX, int baseY, int camX, int camY, boolean doAnimate, byte animDir) 
    {
        ResourceData res = ActorController.getSpriteSheet(sheetType, sheetId);

        // state: [1] action id, [2] restart frame, [3] current frame
        if (state[1] == -1 || res == null || res.rowData == null) return;
        
        int animID = state[1];
        // Only group 0 is used, so the action id is already the flat action index.
        if (res.rowData[0] <= animID) return;

        int frameOffset = 0;
        int absFrame = frameOffset + state[1];
        byte totalFrames = res.tileData[absFrame];

        if (state[3] >= 0)
        {
            // sheetId becomes the slot code and sheetType the selector for drawPart.
            drawFrame(g, res, 0, animID, state[3] % totalFrames, baseX - camX, baseY - camY, animDir, absFrame, partCode, mirrorCode, sheetId, sheetType);
        }
        
        if(doAnimate)
        {
            state[3]++;
            if (state[3] >= totalFrames) 
            {
                // At the end the frame restarts at state[2] rather than 0, and the finished action
                // is removed from the head of actionQueue.
                state[3] = state[2]; 
                if (actionQueue != null && !actionQueue.isEmpty()) actionQueue.removeElementAt(0);
            }
        }
    }
}
