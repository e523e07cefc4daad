/**
 * Plain holder: one byte flag, eight ints, eleven shorts, text.
 */
public final class FrameData {
	public byte flag;
	public int[] intParams = new int[8];
	public short[] shortParams = new short[11];
	public String text = "";
}
