/*
 * Packets encode themselves through write and decode a reply through read, both keyed by a command
 * code.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public interface PacketHandler
{
    void write(int type, DataOutputStream outputStream) throws Exception;

    void read(int type, DataInputStream inputStream) throws Exception;
}
