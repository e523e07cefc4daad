/*
 * Keeps one socket to the game server, opened by connect with a version handshake, and runs itself
 * as the thread that reads replies. Callers send through sendRequest, which refuses a second send
 * of a command still awaiting its reply, and enqueue, which frames the packet under a rolling
 * sequence byte and records the handler in pendingRequests. run matches each reply's sequence byte
 * back to that entry, clears the caller's wait state and passes the payload to the handler. shutdown
 * clears all pending state and closes the streams, which also ends the receive loop.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Handles the TCP connection to the game server.
 * Opens a socket, runs a receive thread and sends framed packets.
 * Each request is assigned a sequence number for matching responses.
 */
public final class Connection
  extends Thread
  implements PacketChannel
{
  public StreamConnection connection;
  /**
   * Maps the Byte sequence of each sent frame to an array of its handler and Integer command;
   * enqueue fills it and run removes entries as replies arrive.
   */
  public Hashtable pendingRequests = new Hashtable(32);
  public PacketHandler handler;
  public DataInputStream input;
  public DataOutputStream output;
  public ByteArrayOutputStream buffer = new ByteArrayOutputStream();
  public DataOutputStream bufferOut = new DataOutputStream(this.buffer);
  /**
   * Starts at 0 and enqueue wraps it from 127 to 2, so a sent frame never carries -1, the value
   * run routes straight to the game instance.
   */
  public byte sequence;
  /**
   * Maps an Integer command to its handler while a request for that command awaits its reply;
   * sendRequest uses it to refuse a second send.
   */
  public Hashtable pendingCallbacks = new Hashtable(16);
  public boolean closed = false;
  public NetworkHandler gameCanvas;
  
  // Server addresses chosen by the constructor's mode
  public static String defaultServer;
  public static String fallbackServer;
  public static String savedServer;
  
  /**
   * Holds the frame's sequence byte once run reads it, then is overwritten with the payload's
   * first byte, the command.
   */
  public int cmd;
  public short length;
  public byte[] payload;
  /**
   * Set only by the silent constructor; run writes it to MainCanvas.savedCount when command 90 or
   * 150 arrives.
   */
  public int mode;
  
  /**
   * Creates a new connection and launches the receive thread.
   * Mode 11 uses the default server, mode 14 the saved server when one is set, any other mode the fallback server.
   * @param game the NetworkHandler game instance
   * @param cmd the connection mode
   */
  public Connection(NetworkHandler game, int cmd)
  {
    String server;
    if (cmd == 11) {
      server = defaultServer;
    } else if ((cmd == 14) && (savedServer.length() > 0)) {
      server = savedServer;
    } else {
      server = fallbackServer;
    }
    connect(game, server, false);
  }
  
  /**
   * Connects to the specified server address and sends the version and path.
   * Address format: "host/major.minor/path".
   * @param game the NetworkHandler game instance
   * @param serverAddress the server address string
   * @param silent true to suppress error dialogs
   */
  private void connect(NetworkHandler game, String serverAddress, boolean silent)
  {
    try
    {
      String host = serverAddress;
      String path = "";
      int slash;
      // Example: "h/1.2/p" gives host "h" and path "/1.2/p", then slash2 4, version "1.2",
      // filename "/p", major 1 and minor 2. Without a slash the path stays empty, so the substring
      // call throws and the generic handler below reports it.
      if ((slash = serverAddress.indexOf("/", 0)) != -1)
      {
        host = serverAddress.substring(0, slash);
        path = serverAddress.substring(slash, serverAddress.length());
        System.out.println(new StringBuffer().append(host).append(path).toString());
      }
      String fullPath = path;
      int slash2 = path.indexOf("/", 1);
      String version = fullPath.substring(1, slash2);
      String filename = fullPath.substring(slash2);
      int dot = version.indexOf(".");
      byte major = (byte)Integer.parseInt(version.substring(0, dot));
      byte minor = (byte)Integer.parseInt(version.substring(dot + 1));
      // Mode 3 is Connector.READ_WRITE, and true asks for timeout exceptions.
      this.connection = ((StreamConnection)Connector.open(new StringBuffer().append("socket://").append(host).toString(), 3, true));
      this.input = this.connection.openDataInputStream();
      this.output = this.connection.openDataOutputStream();
      // Handshake: two version bytes, then the filename as modified UTF-8, both sent before any
      // framed packet.
      this.output.write(new byte[] { major, minor }, 0, 2);
      this.output.writeUTF(filename);
      // Entries left from an earlier socket could never be matched by replies on this one, so they
      // are dropped.
      this.pendingRequests.clear();
      this.pendingCallbacks.clear();
      this.gameCanvas = game;
    }
    catch (IOException ioe)
    {
      if (!silent) {
        MainCanvas.addDialog(-9, 1, "联网失败，请到联网设置其他接入方式.", -1);
      }
      shutdown();
    }
    catch (Exception e)
    {
      if (!silent) {
        MainCanvas.addDialog(-9, 1, new StringBuffer().append("联网失败.").append(e.getMessage()).toString(), -1);
      }
      shutdown();
    }
    finally
    {
      // start runs even after a failure; shutdown has then set closed, so run exits at once without
      // reading.
      start();
    }
  }
  
  /**
   * Connects to the given address without error dialogs and, on success, sends command 90.
   * @param game the NetworkHandler game instance
   * @param address the server address to connect to
   * @param category the mode stored for this connection
   */
  public Connection(NetworkHandler game, String address, int category)
  {
    this.mode = category;
    connect(game, address, true);
    // connection is null after a failed connect because shutdown clears it.
    if (this.connection != null) {
      // The game instance handles command 90; its reply makes run store mode and, if none is set
      // yet, make this the active connection.
      sendRequest(game, 90);
    }
  }
  
  /**
   * Closes the connection and cleans up all streams.
   */
  public final void shutdown()
  {
    // Set first so that run and enqueue, hitting exceptions from the closing streams, see the
    // connection as closed and report nothing.
    this.closed = true;
    this.pendingRequests.clear();
    this.pendingCallbacks.clear();
    try
    {
      // Each close has its own guard, so one failing stream still lets the others close.
      if (this.output != null)
      {
        this.output.close();
        this.output = null;
      }
    }
    catch (Exception e) {}
    try
    {
      if (this.input != null)
      {
        this.input.close();
        this.input = null;
      }
    }
    catch (Exception e) {}
    try
    {
      if (this.connection != null)
      {
        this.connection.close();
        this.connection = null;
      }
    }
    catch (Exception e) {}
  }
  
  /**
   * Receive loop: reads framed packets and dispatches them to the waiting handler.
   */
  public final void run() {
    try {
      while (!this.closed) {
        Thread.yield();
        
        // Frame: sequence byte, payload length, payload
        this.cmd = this.input.readByte();
        this.length = this.input.readShort();
        DataInputStream dataInputStream = this.input;
        
        // An empty frame is a bare acknowledgement: it ends the wait for the matching request
        // without calling any handler.
        if (this.length == 0) {
          Object[] pendingRequest;
          if ((pendingRequest = (Object[])this.pendingRequests.remove(new Byte((byte)this.cmd))) != null) {
            this.handler = ((PacketHandler)pendingRequest[0]);
            this.gameCanvas.pauseOrResume(((Integer)pendingRequest[1]).intValue(), false);
            this.pendingCallbacks.remove(pendingRequest[1]);
          }
          continue;
        }
        
        // From here dataInputStream reads only this frame's bytes, so a handler that reads too
        // little or too much cannot shift the next frame.
        if (this.length > 0) {
          this.payload = new byte[this.length];
          this.input.readFully(this.payload, 0, this.length);
          dataInputStream = new DataInputStream(new ByteArrayInputStream(this.payload));
        }
        
        // Sequence -1 is handled by the game instance
        if (this.cmd == -1) {
          this.handler = this.gameCanvas;
        } else if (handleResponse((Object[])this.pendingRequests.remove(new Byte((byte)this.cmd)))) {
          continue;
        }
        
        try {
          // The payload's first byte is the command; values above 226 always go to the game
          // instance, whatever handler the sequence matched.
          if ((this.cmd = dataInputStream.read()) > 226) {
            this.handler = this.gameCanvas;
          }
          if ((this.cmd == 150) || (this.cmd == 90)) {
            // savedCount is kept when it already equals mode or is 11; otherwise it is replaced
            // and written back with saveData.
            if ((MainCanvas.savedCount != this.mode) && (MainCanvas.savedCount != 11)) {
              MainCanvas.savedCount = this.mode;
              MainCanvas.saveRecord(1);
            }
            
            if ((MainCanvas.channel == null) && (this.cmd == 90)) {
              MainCanvas.channel = this;
            }
          } else {
            this.handler.read(this.cmd, dataInputStream);
          }
          this.payload = null;
        }
        catch (Exception e)
        {
          e.printStackTrace();
          // A failure decoding one packet shows a dialog, and the loop goes on to the next frame.
          MainCanvas.addDialog(-1, 1, new StringBuffer().append("解包错误 cmd:").append(this.cmd).append(" ").append(e.getMessage()).toString(), -1);
        }
      }
    }
    catch (Exception e)
    {
      // Reached on any stream error, including end of stream; unless shutdown already ran, the game is
      // unpaused and the user is told the link dropped.
      e.printStackTrace();
      if (!this.closed)
      {
        MainCanvas.pauseFlag = false;
        
        MainCanvas.addDialog(-9, 1, "网络信号中断1#，请重新登陆游戏.", -1);
        shutdown();
      }
    }
  }
  
  /**
   * Handles a server response by dispatching to the pending request callback.
   * @param pendingRequest the pending request data array [handler, commandId], or null
   * @return true if no pending request was found
   */
  private boolean handleResponse(Object[] pendingRequest) {
    // Returning true makes run skip the frame.
    if (pendingRequest == null) {
      return true;
    }
    this.handler = ((PacketHandler)pendingRequest[0]);
    this.gameCanvas.pauseOrResume(((Integer)pendingRequest[1]).intValue(), false);
    this.pendingCallbacks.remove(pendingRequest[1]);
    return false;
  }
  
  /**
   * Writes a packet to the server and records it as pending under the current sequence number.
   * @param handler the packet handler that writes the payload and receives the response
   * @param commandId the command type identifier
   */
  public final synchronized void enqueue(PacketHandler handler, int commandId)
  {
    // Synchronized because buffer, bufferOut and sequence are shared by all callers, so only one
    // frame is built at a time.
    try
    {
      // The payload begins with the command byte, the same byte run reads first from each reply.
      this.bufferOut.writeByte(commandId);
      try
      {
        handler.write(commandId, this.bufferOut);
      }
      catch (Exception e)
      {
        // If the handler's write fails, the command byte and whatever the handler wrote before
        // failing are still sent.
        MainCanvas.addDialog(-1, 1, new StringBuffer().append("打包错误 cmd:").append(commandId).append(" ").append(e.getMessage()).toString(), -1);
      }
      // Stored under the sequence about to be sent, before the frame goes out, so that run finds it
      // however quickly the reply comes.
      this.pendingRequests.put(new Byte(this.sequence), new Object[] { handler, new Integer(commandId) });
      this.output.writeByte(this.sequence);
      // writeShort keeps only the low 16 bits of the buffer size.
      this.output.writeShort(this.buffer.size());
      this.output.write(this.buffer.toByteArray(), 0, this.buffer.size());
      this.output.flush();
      this.buffer.reset();
      // Example: the frame after 127 gets 2, so 0 and 1 appear only on the first round.
      if (this.sequence == Byte.MAX_VALUE) {
        this.sequence = 2;
      } else {
        this.sequence = ((byte)(this.sequence + 1));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // An output failure closes the connection without a dialog, unless it is already closed.
      if (!this.closed)
      {
        MainCanvas.pauseFlag = false;
        shutdown();
      }
    }
  }
  
  /**
   * Sends a packet request to the server if not already pending.
   * @param handler the packet handler for acknowledgment
   * @param commandId the command type identifier
   */
  public final void sendRequest(PacketHandler handler, int commandId)
  {
    try
    {
      // put replaces the stored handler even when a request is pending; then nothing is sent and
      // the wait state is untouched.
      if (this.pendingCallbacks.put(new Integer(commandId), handler) != null) {
        return;
      }
      // The wait flag is set before the frame goes out, as run clears it when the reply or
      // acknowledgement arrives; command 0's wait blocks until that reply, so it follows the send.
      if (commandId != 0) {
        this.gameCanvas.pauseOrResume(commandId, true);
      }
      enqueue(handler, commandId);
      if (commandId == 0) {
        this.gameCanvas.pauseOrResume(commandId, true);
      }
    }
    catch (Exception e) {}
  }
  
  /**
   * Resends command 0 through the game instance when called with command 0.
   * @param commandId the command identifier
   * @param currentTime the current time
   */
  public final void checkTimeout(int commandId, long currentTime)
  {
    // Only command 0 is resent, through the game instance, and the time is not consulted; if
    // command 0 is still pending, sendRequest sends nothing.
    if (commandId == 0) {
      sendRequest(this.gameCanvas, commandId);
    }
  }
}
