/*
 * Contract for encoding a command's request body and decoding its reply.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public abstract interface PacketCodec {
	public abstract void write(int action, DataOutputStream output) throws Exception;

	public abstract void read(int action, DataInputStream input) throws Exception;
}
