// The screen state: one frame of the controller (GameConst.mainGame is the current one), with its
// kind, the data it renders from, selection state, the touch state mirrored from the canvas and a
// link to its parent frame.
public final class GameCore {
    public boolean drawn = false;
    public short kind;
    public int selectedIndex;
    public int scrollOffset;
    public int count;
    public int column;
    public int row;
    public int extraCount;
    public int activeListId;
    public int damage;
    public GameCore parent;
    public Object data;
    public int posX;
    public int posY;
    public int boxWidth;
    public int boxHeight;
    public int frameState;
    public String[] buttonLabels = {"\u67e5\u770b", "\u786e\u5b9a", "\u8fd4\u56de"};
    public int pointerX;
    public int pointerY;
    /** Last touch state on this frame; 2 = a tap waiting to be handled. */
    public int touchState;
    /** Where the pointer was last pressed or released (drags are measured from here). */
    public int pressX;
    public int pressY;
    /** Soft-key code the canvas hands to its dialog frame each tick (MainCanvas.m_Key). */
    public int key;
}
