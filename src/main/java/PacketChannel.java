/**
 * Request channel for packet handlers; HEADER is the eight-byte prefix written before each batch
 * of requests.
 */
public interface PacketChannel
{
    static final byte HEADER[] = new byte[] {1, 0, 0, 0, 0, 0, 0, 0};

    void sendRequest(PacketHandler packetHandler, int cmd);

    void enqueue(PacketHandler packetHandler, int cmd);

    void shutdown();

    void checkTimeout(int cmd, long n);
}
