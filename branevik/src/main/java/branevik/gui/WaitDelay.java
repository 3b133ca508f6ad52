/*
 * Sets up a remote admin console. Empty settings and info, holding empty user, recent user and log
 * lists, are stored in ServerStatus and a MainFrame is built. Two threads then start: one waits
 * secondsDelayed and runs the remote connection, the other hands the frame those same settings
 * objects.
 */
package branevik.gui;

import branevik.handlers.Common;
import branevik.server.RemoteAdminServerGet;
import branevik.server.ServerStatus;
import java.util.Properties;
import java.util.Vector;

/**
 * Starts the remote admin window: a MainFrame fed by RemoteAdminServerGet, which connects to the
 * server the branevik.remote.* properties name after the given delay.
 */
public class WaitDelay implements Runnable {
	RemoteAdminServerGet remote;
	int secondsDelayed;

	public WaitDelay(boolean wwwBrowser, int secondsDelayed) throws Exception {
		this.secondsDelayed = secondsDelayed;
		Common.initSystemProperties(true);
		Properties server_settings = new Properties();
		Properties server_info = new Properties();
		server_info.put("user_list", new Vector());
		server_info.put("recent_user_list", new Vector());
		server_info.put("server_log", new Vector());
		ServerStatus.server_settings = server_settings;
		ServerStatus.server_info = server_info;
		final MainFrame mainFrame = new MainFrame(null);
		remote = new RemoteAdminServerGet(mainFrame, server_settings, server_info, System.getProperty("branevik.remote.protocol", "HTTP"), System.getProperty("branevik.remote.ip", "127.0.0.1"), System.getProperty("branevik.remote.port", "8080"),
				System.getProperty("branevik.remote.web_path", "/"), System.getProperty("branevik.remote.sessionid", ""), System.getProperty("branevik.remote.user", ""), System.getProperty("branevik.remote.pass", ""), secondsDelayed);
		new Thread(this, "WaitDelay:RemoteAdminServerGet").start();
		new Thread(() -> mainFrame.setSettings(server_settings, server_info), "WaitDelay:setSettings").start();
	}

	public void run() {
		try {
			// Multiplying by 1000L keeps the millisecond count in long arithmetic. An interrupt
			// only cuts the wait short, and the connection still runs.
			Thread.sleep(secondsDelayed * 1000L);
		} catch (InterruptedException e) {
		}
		remote.run();
	}
}
