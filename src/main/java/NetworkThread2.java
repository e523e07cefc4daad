/**
 * Runs one job chosen by mode: modes 0 and 2 build a Connection with serverArgs and code 10, mode
 * 1 builds one with serverUrl and code 11, and mode -1 loops until MainCanvas.destroyed. The
 * constructor replaces the shared static address and arguments whenever Connection.defaultServer
 * is set. Each loop pass waits, then, while userId > -1, clears Npc.session.dead after 5 seconds
 * since Npc.lastSeenTime and calls the channel's timeout check.
 */
public final class NetworkThread2 extends Thread {
	public static String serverUrl = "server.example:8897/center/GameComm"; // 登录服
	public static String serverArgs = ""; // 验证参数

	public static int userId = -1; // >-1 代表为有效数据
	public static long nowMillis;
	public long lastMillis = 0;
	public static int intervalMillis = 2500; // ms
	public long sleepMillis = 2500L;
	public int mode;

	public NetworkThread2(int mode) {
		this.mode = mode;

		if (Connection.defaultServer != null) { // 有自定义地址则覆盖默认信息
			serverUrl = Connection.defaultServer;
            serverArgs = Connection.fallbackServer;
		}
	}

	public final void run() {
		switch (mode) {
		case 0:
		case 2: {
			new Connection(MainCanvas.config, serverArgs, 10);
			break;
		}
		case 1: {
			new Connection(MainCanvas.config, serverUrl, 11);
			return;
		}
		case -1: { // 心跳包
			while (!MainCanvas.destroyed) {
				try {
					nowMillis = lastMillis;
					if (sleepMillis < 50) {sleepMillis = 50;} // 间隔不小于50
					synchronized (this) {
                        this.yield();
						this.wait(sleepMillis);
					}
					lastMillis = nowMillis = System.currentTimeMillis();

					// [2]检查是否登录成功
					if (userId > -1) {
						if (Npc.session.dead && (nowMillis - Npc.lastSeenTime > 5000L)) {
							Npc.session.dead = false;
						}

                        // [1]检查超时数据
                        MainCanvas.channel.checkTimeout(userId, nowMillis);

						lastMillis = System.currentTimeMillis();
					}

					// The next wait is the interval minus the time the work took: 300 ms of work
					// gives 2200 ms, and the floor above keeps it at 50 or more.
					sleepMillis = intervalMillis - (lastMillis - nowMillis);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		}
	}
}
