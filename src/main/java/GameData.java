/**
 * Holds fixed-size int and short arrays, a kind byte and label.
 */
public final class GameData {
    public int[] intValues = new int[8];
    public byte kind;
    public String label = "";
    public short[] shortValues = new short[14];
}
