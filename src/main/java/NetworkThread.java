/*
 * Runs one background HTTP thread that batches queued requests into a POST and routes each reply
 * to the handler that sent it. Requests sit in queue under a rolling one-byte sequence, and
 * pending marks which commands await replies. run sleeps while queue is empty, posts every entry,
 * then matches reply sequence bytes back to queue entries. checkTimeout may hand both tables to a
 * replacement thread, and the static retryCount and sequence are shared by all instances.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class NetworkThread extends Thread implements PacketChannel {

	public static int retryCount = 0;

	/**
	 * Sequences run from 2 to 127 and wrap back to 2; in replies, a byte of -1 is routed to owner
	 * instead of to a queue entry.
	 */
	public static byte sequence = 2;

	/**
	 * run sets 1 while sending and 3 while awaiting the response; checkTimeout advances each to
	 * the next value and times a stall only in state 2.
	 */
	public byte state = 4;

	public int type;
	public long lastTime;

	public boolean stopped;

	public String url = "";

	public String path = "";

	public String host = "";

	public LruCache queue;
	public Hashtable pending;

	public HttpConnection connection;

	public DataOutputStream outStream;

	public DataInputStream inStream;

	public PacketHandler responseHandler;

	public static NetworkHandler owner;

	public NetworkThread(NetworkHandler owner2, int i) {
		// type is assigned before setUrl, which chooses the gateway route from it, and start comes
		// last so that run sees initialized fields.
		this.type = i;
		this.queue = new LruCache();
		this.pending = new Hashtable(16);
		owner = owner2;

		setUrl(defaultUrl);
		this.start();
	}

	public NetworkThread(NetworkHandler owner2, int i, LruCache lrucache,
			Hashtable hashtable, String s) {

		this.queue = lrucache;
		this.pending = hashtable;
		this.type = i;
		owner = owner2;
		setUrl(s);
		this.start();
	}

	private void setUrl(String s) {
		int i;
		if ((i = s.indexOf("/", 7)) != -1) {

			url = s.substring(7, i);

			path = s.substring(i, s.length());
			// 这些连接类型经由网关转发，原主机放入 X-Online-Host
			if ((this.type == 12 || this.type == 10 || this.type == 2
					|| this.type == 14))

			{
				host = url;
				this.url = NetworkHandler.hostUrl("http://10.0.0.172:80") + path;
			} else {
				this.url = "http://" + url + path;
			}
		}

		MainCanvas.pauseFlag = false;
	}

	public final synchronized void shutdown() {
		this.stopped = true;
		this.queue.clear();
		this.pending.clear();
		notify();
	}

	private void handleDisconnect() {

		retryCount++;
		// Eleven failures with no reply byte in between stop the thread, since each byte read in
		// run resets the count.
		if (retryCount > 10) {
			MainCanvas.pauseFlag = false;
			MainCanvas.addDialog(-100, 1,
					"M\u1ea1ng t\u00edn hi\u1ec7u b\u1ecb gi\u00e1n \u0111o\u1ea1n, h\u00e3y kh\u1edfi \u0111\u1ed9ng l\u1ea1i game.",
					-1);
			this.stopped = true;
		}
	}

	public final void run() {

		while (!stopped) {
			try {
				synchronized (this) {
					if ((this.queue.size == 0)) {

						Thread.yield();
						wait();
					}
				}
				// Ends the loop when shutdown or checkTimeout was what woke the wait.
				if (this.stopped)
					break;
				ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
				this.connection = (HttpConnection) Connector.open(this.url);

				if ((this.type == 12 || this.type == 10 || this.type == 2 || this.type == 14)) {
					connection.setRequestProperty("X-Online-Host", host);
				}

				connection.setRequestMethod("POST");
				connection.setRequestProperty("Connection", "Keep-Alive");
				this.outStream = new DataOutputStream(bytearrayoutputstream);
				this.outStream.write(HEADER, 0, 8);
				// Entries stay queued after sending and leave only when their reply arrives, so an
				// unanswered request is posted again each round. Records go out in reverse entries
				// order, each as a sequence byte, a command byte and then the payload.
				Object[][] aobj = this.queue.entries();
				for (int k = 0; k < aobj.length; k++) {

					Object[] aobj1 = (Object[]) aobj[aobj.length - 1 - k][1];
					Integer integer1 = (Integer) aobj1[1];
					int l1 = integer1.intValue();
					this.outStream.writeByte(((Byte) aobj1[0]).byteValue());
					this.outStream.writeByte(l1);

					try {
						((PacketHandler) aobj1[2]).write(l1, this.outStream);
					} catch (Exception exception1) {
						MainCanvas.addDialog(-1, 1,
								"\u89e3\u5305\u9519\u8bef cmd:" + l1 + " "
										+ exception1, -1);
						throw exception1;
					}
				}

				this.outStream = this.connection.openDataOutputStream();

				this.state = 1;

				this.outStream.write(bytearrayoutputstream.toByteArray(), 0,
						bytearrayoutputstream.size());
				bytearrayoutputstream.reset();
				this.outStream.close();
				this.outStream = null;
				this.state = 3;
				int j;
				// On a non-200 status the queue is untouched, so the same batch is retried after
				// two seconds.
				if ((j = this.connection.getResponseCode()) != 200) {
					Thread.sleep(2000L);
				} else {
					this.inStream = this.connection.openDataInputStream();
					handleDisconnect();
					while ((j = this.inStream.read()) > -1) {
						retryCount = 0;
						Object[] aobj2;
						if ((byte) j == -1) {
							// 处理PUSH命令
							this.responseHandler = owner;

						} else {
							// A matched sequence retires the request from queue and pending, so
							// that command can be sent again.
							if ((aobj2 = (Object[]) this.queue.remove(new Byte(
									(byte) j))) != null) {
								this.responseHandler = (PacketHandler) aobj2[2];
								this.pending.remove(aobj2[1]);
								// 标记某个CMD没有处理
								owner.pauseOrResume(((Integer) aobj2[1])
										.intValue(), false);
							} else {
								if (MainCanvas.savedCount == 1
										&& this.type == 2) {
									MainCanvas.savedCount = this.type;
								}

								// An unknown sequence ends this response; threads with type below
								// 10 also shut down, which clears both tables.
								if (this.type < 10)
									shutdown();

								break;
							}
						}

						// A zero byte marks a reply without a body, so the loop moves on to the
						// next sequence byte.
						if (this.inStream.readByte() == 0) {
							continue;
						}

						int l;
						if ((l = this.inStream.read()) < 0) {
							throw new EOFException();
						}

						if (l > 226) {
							this.responseHandler = owner;
						} else if (MainCanvas.savedCount < 10) {
							if (MainCanvas.savedCount != 2
									|| this.type >= 10) {
								MainCanvas.savedCount = this.type;
							}

							if (l == 150) {
								MainCanvas.centerChannel = this;
							}
						}

						this.responseHandler.read(l, this.inStream);
					}
				}
			} catch (IOException ioexception) {
				// 关闭连接后进入下一轮重试
				waitBeforeRetry();
			} catch (Exception exception) {
				// 关闭连接后进入下一轮重试
				waitBeforeRetry();
			} finally {
				// try基本是为了避免在关闭连接服务器抛出异常
				try {
					if (this.outStream != null) {
						this.outStream.close();
						this.outStream = null;
					}
				} catch (Exception exception2) {
				}
				try {
					if (this.inStream != null) {
						this.inStream.close();
						this.inStream = null;
					}
				} catch (Exception exception2) {
				}
				try {
					if (this.connection != null) {
						this.connection.close();
						this.connection = null;
					}
				} catch (Exception exception2) {
				}
			}
		}
	}

	private void waitBeforeRetry() {
		if (this.stopped)
			return;
		handleDisconnect();
		try {
			Thread.sleep(2000L);
		} catch (InterruptedException interruptedexception) {
		}
	}

	public final synchronized void enqueue(PacketHandler packethandler,
			int paramInt) {
		this.queue.put(new Byte(sequence), new Object[] { new Byte(sequence),
				new Integer(paramInt), packethandler });

		sequence = sequence == 127 ? (byte) 2 : (byte) (sequence + 1);
		notify();
	}

	public final void sendRequest(PacketHandler packethandler, int paramInt) {
		Object obj;
		// A command already awaiting a reply is not queued again, though pending.put has already
		// stored this handler in place of the old one.
		if ((obj = this.pending.put(new Integer(paramInt), packethandler)) != null) {
			return;
		}
		// The wait is set before the send, as run ends it; command 0's wait blocks until the reply.
		if (paramInt != 0) {
			owner.pauseOrResume(paramInt, true);
		}
		this.enqueue(packethandler, paramInt);
		if (paramInt == 0) {
			owner.pauseOrResume(paramInt, true);
		}
	}

	public final void checkTimeout(int i, long time) {
		if (this.state == 1
				|| this.state == 3) {
			this.lastTime = time;
			this.state = (byte) (this.state + 1);
		} else if (this.state == 2) {
			// After 25 seconds in state 2, a replacement thread takes over the same queue and
			// pending; this one stops without shutdown so those shared tables are not cleared.
			if (time - this.lastTime >= 25000L) {
				MainCanvas.channel = new NetworkThread(owner,
						this.type, this.queue, this.pending, defaultUrl);
				synchronized (this) {
					this.stopped = true;
					notify();
				}
			}
		}
		if (i == 0) {
			// 如果暂未处理协议无读取数据指令则发送读取数据命令
			this.sendRequest(owner, i);
		}

	}

	public static String defaultUrl;
}
