/*
 * Keeps one socket session to the game server with a reader thread. Frames are a sequence byte, a
 * short body length and the body: send stamps each request with a rolling sequence and records its
 * handler in pending, and run looks up the reply's sequence there to pick the handler. queue adds
 * a per-command guard in waiting and pauses the root handler until the reply resumes it. The
 * thread starts even when connecting fails and then ends at once, since closed is already set.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public final class NetworkClient extends Thread implements NetSession{
	/**
	 * Sequence byte of each sent request mapped to its handler and command; removed when the reply
	 * arrives.
	 */
	public Hashtable pending = new Hashtable(8);
	/**
	 * Command mapped to its handler while a reply is awaited; a second queue of the same command
	 * is not sent.
	 */
	public Hashtable waiting = new Hashtable(4);
	/**
	 * Runs from 0 to 127, then wraps to 2 and is never negative, so run can keep -1 for packets
	 * the client did not ask for.
	 */
	public byte sequence;
	public DataInputStream input;
	public DataOutputStream output;
	public StreamConnection connection;
	public boolean closed = false;
	public PacketCodec currentHandler;
	public NetworkHandler rootHandler;

	public ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	public DataOutputStream tempOut = new DataOutputStream(buffer);
	
	public static String serverAddress;
	
	public NetworkClient(NetworkHandler ComDataHandler) {
		connect(ComDataHandler, serverAddress, false);
	}
	
	private void connect(NetworkHandler ComDataHandler, String server, boolean silent) {
		try {
			// Splits at the first slash: "h:1/p" gives host "h:1" and path "/p"; with no slash the
			// path is empty.
			int cut = server.indexOf("/", 0);
			String host = server; //主机地址
			String path = ""; //路径

			if  (cut != -1) {
				host = server.substring(0, cut);
				path = server.substring(cut, server.length());
			}

			//打开连接
			connection = (StreamConnection)Connector.open("socket://" + host, Connector.READ_WRITE, true);
			input = connection.openDataInputStream();
			output = connection.openDataOutputStream();
			output.writeUTF(path);
			pending.clear();
			waiting.clear();
			
			rootHandler = ComDataHandler;
		} catch (IOException e) {
			if (!silent)
				GameCanvas.showMessage(-9, 1, "联网失败，请检查接入点设置.", -1);
			disconnect();
		} catch (Exception e) {
			if (!silent) {
				GameCanvas.showMessage(-9, 1, "联网失败." + e.getMessage(), -1);
			}
			disconnect();
		} finally {
			start();
		}
	}

	public NetworkClient(NetworkHandler ComDataHandler, String server,int tariff) {
		connect(ComDataHandler, server, true);
		
		if (connection != null) {
			queue(ComDataHandler, 90);
			
			if (GameCanvas.tariffId < 2)
				GameCanvas.tariffId = tariff;
		}
	}
	
	public final void onTimer(int timer, long counter) {
		if (timer == 0)
			queue(rootHandler, timer);
	}
	
	public final void reset() {
		GameCanvas.running = false;
	}
	
	/**
	 * closed is set first so that run, failing on the closed stream, reports nothing; each close
	 * has its own try, so one failure does not skip the rest.
	 */
	public final void disconnect() {
		closed = true;
		pending.clear();
		waiting.clear();

		try {
			if (output != null) {
				output.close();
				output = null;
			}
		} catch (Exception e) {
		}

		try {
			if (input != null) {
				input.close();
				input = null;
			}
		} catch (Exception e) {
		}

		try {
			if (connection != null) {
				connection.close();
				connection = null;
			}
		} catch (Exception e) {
		}
	}

	public int cmd; // sequence byte of the packet, then the command read from its body
	public short length; // body length
	public byte[] payload;

	/**
	 * A non-empty body is read whole into payload and parsed from its own stream, so a handler
	 * that reads too much or too little cannot shift the socket stream.
	 */
	public final void run() {
		try {
			while (!closed) {
				Thread.yield();
				Thread.sleep(10);
				DataInputStream tempIn;
				cmd = input.readByte();
				length = input.readShort();
				tempIn = input;

				if (length == 0) {
					Object[] entry = (Object[]) pending.remove(new Byte((byte) cmd));
					handlePending(entry);
					continue;
				}
				if (length > 0) {
					payload = new byte[length];
					input.readFully(payload, 0, length);
					tempIn = new DataInputStream(new ByteArrayInputStream(payload));
				}

				// Sequence -1 goes to the root handler; any other resolves its pending entry, and
				// a sequence with no entry is skipped after its body is consumed.
				if (cmd == -1) {
					currentHandler = rootHandler;
				} else if (handlePending((Object[]) pending.remove(new Byte((byte) cmd)))) {
					continue;
				}
				try {
					cmd = tempIn.read();
					// Commands from 227 up always go to the root handler, whatever the sequence.
					if(cmd >= 227){
						currentHandler = rootHandler;
					}
					currentHandler.read(cmd, tempIn);
					if (cmd == 90)
						disconnect();
					payload = null;
				} catch (Exception e) {
					e.printStackTrace();
					GameCanvas.showMessage(-1, 1, "解包错误 cmd:" + cmd + " " + e.getMessage(), -1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (!closed) {
				reset();
				GameCanvas.showMessage(-9, 1, "网络信号中断1#，请重新登陆游戏.", -1);
				disconnect();
			}
		}
	}
	
	/**
	 * Returns true when there is no entry; otherwise selects the request's handler, resumes the
	 * root handler's wait on that command and frees the command for a new queue.
	 */
	private boolean handlePending(Object[] sizeObj) {
		if (null == sizeObj) {
			return true;
		}
		currentHandler = (PacketCodec)sizeObj[0];
		
		rootHandler.pauseOrResume(((Integer)sizeObj[1]).intValue(), false);
		waiting.remove(sizeObj[1]);
		return false;
	}
	
	/**
	 * Synchronized because buffer and sequence are shared. Example: command 108 with a one-byte
	 * write makes a two-byte body, so a five-byte frame goes out.
	 */
	public synchronized final void send(PacketCodec handler, int cmd) {
		try {
			tempOut.writeByte(cmd);

			try {
				handler.write(cmd, tempOut);
			} catch(Exception e) {
				GameCanvas.showMessage(-1, 1, "打包错误 cmd:" + cmd + " " + e.getMessage(), -1);
			}

			// Stored before the frame goes out, so that run finds it however quickly the reply comes.
			pending.put(new Byte(sequence), new Object[] {
				handler, new Integer(cmd), });
			output.writeByte(sequence);
			output.writeShort(buffer.size());
			output.write(buffer.toByteArray(), 0, buffer.size());
			buffer.reset();
			output.flush();
			if (sequence == 127)
				sequence = 2;
			else
				sequence++;
		} catch (Exception e) {
			e.printStackTrace();
			if (!closed) {
				reset();
				disconnect();
			}
		}
	}
	
	/**
	 * When the command is already waiting, the new handler replaces the old one in waiting but
	 * nothing is sent, and the reply still goes to the handler stored in pending.
	 */
	public final void queue(PacketCodec ComDataHandler, int cmd) { //命令队列 
		try {
			Object pend;
			pend = waiting.put(new Integer(cmd), ComDataHandler);
			if (null != pend) {
				return;
			}

			// The wait is set before the send, as run ends it; command 0's wait blocks until the reply.
			if (cmd != 0)
				rootHandler.pauseOrResume(cmd, true);
			send(ComDataHandler, cmd);
			if (cmd == 0)
				rootHandler.pauseOrResume(cmd, true);
		} catch (Exception e) {
		}
	}
}
