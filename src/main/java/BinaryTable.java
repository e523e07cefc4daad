/*
 * Loads a table resource named by a prefix and an index, parses its nested group and section
 * layout into flat arrays, and caches the result per index in a caller-supplied LruCache. Parsing
 * appends each value to shared static Vectors. toByteArray and toShortArray then drain those
 * Vectors into the instance arrays, so the Vectors are empty between loads. load is synchronized
 * so two loads never interleave in those shared buffers. The count arrays keep the nesting that
 * the flat arrays lose.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class BinaryTable {
	public byte groupCount;
	public byte[] groupSizes;
	public byte[] subTypes; 
	public byte[] entryCounts;
	public byte[] entryData;
	public byte[] sectionCounts;
	public byte[] sectionTypes;
	public byte[] extraCounts;
	public short[] shortData;
	public String name;

	public static LruCache cache = new LruCache(64);
	public static LruCache keyCache = new LruCache(16);
	public static LruCache bufferCache = new LruCache(64);
	public static Vector groupSizeList = new Vector();
	public static Vector subTypeList = new Vector();
	public static Vector entryCountList = new Vector();
	public static Vector entryDataList = new Vector();
	public static Vector sectionCountList = new Vector();
	public static Vector sectionTypeList = new Vector();
	public static Vector extraCountList = new Vector();
	public static Vector shortDataList = new Vector();

	public BinaryTable () {
	}

	/**
	 * The cache key is the index alone, so name takes no part in the lookup. If opening or parsing
	 * throws, the exception is ignored, and the table is still cached and returned with whatever
	 * fields were set before the failure.
	 */
	public static synchronized BinaryTable load(String name, int index, LruCache cacheMap) {
		Object obj = cacheMap.get(new Integer(index));
		if(obj != null) {
			return (BinaryTable)obj;
		}
		
		DataInputStream dataInput = null;
		BinaryTable binaryTable = new BinaryTable();
		String fileName = name+index+".bin";
		
		try{
			dataInput = new DataInputStream(UiRenderer.openResource(fileName));
			binaryTable.name = name;
			binaryTable.read(dataInput);
		} catch(Exception ex) {
		}finally{
			try{
				if(dataInput != null){
					dataInput.close();
				}
			}catch(Exception ex){
			}
		}
		
		cacheMap.put(new Integer(index), binaryTable);
		return binaryTable;
	}
	
	/**
	 * Each pass reads element 0 and removes it, so the rest shift down and the Vector is left
	 * empty. With three elements, indexes 0, 0, 0 are read in turn.
	 */
	private static byte[] toByteArray(Vector vector) {
		byte[] result = new byte[vector.size()];
		for(int i = 0; i < result.length; i++){
			result[i] = ((Byte)vector.elementAt(0)).byteValue();
			vector.removeElementAt(0);
		}

		return result;
	}
	
	private static short[] toShortArray(Vector vector) {
		short[] result = new short[vector.size()];
		for(int i = 0; i < result.length; i++){
			result[i] = ((Short)vector.elementAt(0)).shortValue();
			vector.removeElementAt(0);
		}
		return result;
	}
	
	/**
	 * Each group is a size byte, then that many subtype and entry-count pairs, each followed by
	 * its entries, then a section count and the sections. After an IOException it returns null,
	 * having cleared every shared list so the next load starts empty.
	 */
	private BinaryTable read(DataInputStream in) {
		try {
			groupCount = in.readByte();
			for(int i=0;i<groupCount;i++){
				byte groupSize=in.readByte();
				groupSizeList.addElement(new Byte(groupSize));
				for(int j = 0; j < groupSize; j++){
					byte subType = in.readByte();
					subTypeList.addElement(new Byte(subType));
					
					byte entryCount = in.readByte();
					entryCountList.addElement(new Byte(entryCount));
					for(int k = 0;k < entryCount; k++){
						entryDataList.addElement(new Byte(in.readByte()));
						// Each entry is one byte plus four shorts, but each short is cast to byte
						// and keeps only its low 8 bits, so entryData holds five bytes per entry.
						entryDataList.addElement(new Byte((byte)in.readShort()));
						entryDataList.addElement(new Byte((byte)in.readShort()));
						entryDataList.addElement(new Byte((byte)in.readShort()));
						entryDataList.addElement(new Byte((byte)in.readShort()));
					}
				}
				
				byte sectionCount=in.readByte();
				sectionCountList.addElement(new Byte(sectionCount));
				for(int j = 0; j < sectionCount; j++) {
					byte sectionType = in.readByte();
					sectionTypeList.addElement(new Byte(sectionType));
					// The section type byte serves as the number of sub-blocks. Each sub-block
					// starts with its own record count, which readCount logs into extraCounts.
					for(int k = 0; k < sectionType; k++) {
						int cnt=readCount(in);
						for(int l = 0;l < cnt;l++) {
							// Each record adds four values to shortData: two bytes widened to
							// short with their sign kept, then two full shorts.
							shortDataList.addElement(new Short((short)in.readByte()));
							shortDataList.addElement(new Short((short)in.readByte()));
							shortDataList.addElement(new Short(in.readShort()));
							shortDataList.addElement(new Short(in.readShort()));
						}
					}
				}
			}
			
			groupSizes = toByteArray(groupSizeList);
			subTypes = toByteArray(subTypeList);
			entryCounts = toByteArray(entryCountList);
			entryData = toByteArray(entryDataList);
			sectionCounts = toByteArray(sectionCountList);
			sectionTypes = toByteArray(sectionTypeList);
			
			collectExtras();
			shortData = toShortArray(shortDataList);
			return this;
		} catch(IOException ex){
			ex.printStackTrace();
			groupSizeList.removeAllElements();
			subTypeList.removeAllElements();
			entryCountList.removeAllElements();
			entryDataList.removeAllElements();
			sectionCountList.removeAllElements();
			sectionTypeList.removeAllElements();
			extraCountList.removeAllElements();
			shortDataList.removeAllElements();
			return null;
		}	
	}
	
	/**
	 * The count byte is signed, so a negative value makes the caller's loop run zero times, but it
	 * is still recorded.
	 */
	private static int readCount(DataInputStream in) throws IOException {
		byte count = in.readByte();
		extraCountList.addElement(new Byte(count));
		return count;
	}
	
	private void collectExtras() {
		extraCounts = toByteArray(extraCountList);
	}
}
