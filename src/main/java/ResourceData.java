/*
 * Reads a binary resource named by a prefix and a numeric id, parses it into one version byte and
 * eight length-prefixed arrays, and caches the result under the id in whichever LruCache the
 * caller passes. load checks that cache first; on a miss it opens the stream, calls readData,
 * closes the stream and stores the new object. The object is cached even when opening or reading
 * failed partway, so a bad file yields a partly filled object that later calls get straight from
 * the cache.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceData {
    public byte version;
    public byte[] nodeIds;
    public byte[] edgeData;
    public byte[] pointData;
    public byte[] textIds;
    public byte[] rowData;
    public byte[] tileData;
    public short[] coords;
    public byte[] stateData;
    public String name;
    public static LruCache fileCache = new LruCache(64);
    public static LruCache smallCache = new LruCache(32);
    public static LruCache largeCache = new LruCache(64);

    /**
     * The cache key is only the boxed id, so two prefixes with the same id share one entry within
     * a given cache.
     */
    public static ResourceData load(String prefix, int id, LruCache cache) {
        Object cached = cache.get(new Integer(id));
        if (cached != null) {
            return (ResourceData) cached;
        }
        ResourceData result = new ResourceData();
        DataInputStream dis = null;
        try {
            try {
                // For a prefix "map" and an id of 7, the file name is "map7.bin".
                String fileName = prefix + id + ".bin";
                InputStream is = DrawUtil.openResource(fileName);
                dis = new DataInputStream(is);
                result.name = prefix;
                result.readData(dis);
                try {
                    if (dis != null) {
                        dis.close();
                    }
                } catch (Exception e) {
                }
            } catch (Exception loadError) {
                try {
                    if (dis != null) {
                        dis.close();
                    }
                } catch (Exception closeError) {
                }
            }
            // Reached after the inner catch has swallowed any open or read error, so the result is
            // stored and returned in either case.
            cache.put(new Integer(id), result);
            return result;
        } catch (Throwable th) {
            try {
                if (dis != null) {
                    dis.close();
                }
            } catch (Exception ignored) {
            }
            throw th;
        }
    }

    /**
     * Reads fields in a fixed order: the version, then nodeIds, edgeData, pointData, textIds,
     * rowData, tileData, stateData and coords. Each array is preceded by its length, a signed byte
     * for five arrays and a short for textIds, stateData and coords. An IOException stops reading
     * and leaves the later arrays null.
     */
    private void readData(DataInputStream dis) {
        try {
            this.version = dis.readByte();
            // A one-byte length is signed, so arrays read this way hold at most 127 entries.
            byte len = dis.readByte();
            this.nodeIds = new byte[len];
            for (int i = 0; i < len; i++) {
                this.nodeIds[i] = dis.readByte();
            }
            byte len2 = dis.readByte();
            this.edgeData = new byte[len2];
            for (int i = 0; i < len2; i++) {
                this.edgeData[i] = dis.readByte();
            }
            byte len3 = dis.readByte();
            this.pointData = new byte[len3];
            for (int i = 0; i < len3; i++) {
                this.pointData[i] = dis.readByte();
            }
            short len4 = dis.readShort();
            this.textIds = new byte[len4];
            for (int i = 0; i < len4; i++) {
                this.textIds[i] = dis.readByte();
            }
            byte len5 = dis.readByte();
            this.rowData = new byte[len5];
            for (int i = 0; i < len5; i++) {
                this.rowData[i] = dis.readByte();
            }
            byte len6 = dis.readByte();
            this.tileData = new byte[len6];
            for (int i = 0; i < len6; i++) {
                this.tileData[i] = dis.readByte();
            }
            short len7 = dis.readShort();
            this.stateData = new byte[len7];
            for (int i = 0; i < len7; i++) {
                this.stateData[i] = dis.readByte();
            }
            short len8 = dis.readShort();
            this.coords = new short[len8];
            for (int i = 0; i < len8; i++) {
                // Each coordinate is stored as one signed byte and widened to short, so the values
                // range from -128 to 127 even though the array type could hold more.
                this.coords[i] = (short) dis.readByte();
            }
        } catch (IOException e) {
        }
    }
}
