/*
 * Runs one accepted socket on its own thread. It numbers the connection, names the thread, and
 * hands the socket to an HTTP session, an SFTP connector or a ServerSession, chosen by the
 * listener's serverType. Afterwards it closes the socket and lowers the server's connected user
 * count, whether the session ended normally or threw.
 */
package branevik.server;

import branevik.handlers.Common;
import java.net.Socket;
import java.util.Properties;

/**
 * Builds the session for an accepted connection by the port's serverType and runs it.
 */
public class QuickConnect implements Runnable {
	/**
	 * The counter is shared by every connection. It is raised under the class lock, so two threads
	 * never get the same number.
	 */
	static int user_number = 0;
	Server server;
	ServerStatus server_status_frame;
	int listen_port;
	Socket sock;
	String listen_ip;
	String listen_ip_port;
	Properties server_item;
	Properties linked_server;

	public QuickConnect(Server server, ServerStatus server_status_frame, int listen_port, Socket sock, String listen_ip, String listen_ip_port, Properties server_item, Properties linked_server) {
		this.server = server;
		this.server_status_frame = server_status_frame;
		this.listen_port = listen_port;
		this.sock = sock;
		this.listen_ip = listen_ip;
		this.listen_ip_port = listen_ip_port;
		this.server_item = server_item;
		this.linked_server = linked_server;
	}

	public void run() {
		int number = 0;
		synchronized (QuickConnect.class) {
			number = ++user_number;
		}
		// The value is uppercased so "https" matches. A missing or unknown type, FTP included,
		// falls through to ServerSession.
		String serverType = server_item.getProperty("serverType", "FTP").toUpperCase();
		String user_ip = sock.getInetAddress().getHostAddress();
		Thread.currentThread().setName(serverType + ":" + listen_ip_port + ":" + number + ":" + user_ip);
		Common.debug(2, "[" + serverType + ":" + listen_ip_port + "][" + number + "] Accepting connection from: " + user_ip + ":" + sock.getPort());
		try {
			server_status_frame.hammer("", user_ip, null);
			if (serverType.equals("HTTP") || serverType.equals("HTTPS")) {
				ServerSessionHTTP5 session = new ServerSessionHTTP5(sock, server_status_frame, number, user_ip, listen_port, listen_ip, listen_ip_port, server_item, linked_server);
				session.give_thread_pointer(Thread.currentThread());
				session.run();
			} else if (serverType.equals("SFTP")) {
				Properties p = new Properties();
				p.put("ServerStatus", server_status_frame);
				p.put("server_item", server_item);
				p.put("socket", sock);
				p.put("user_number", "" + number);
				p.put("user_ip", user_ip);
				p.put("user_port", "" + listen_port);
				p.put("listen_ip", listen_ip);
				p.put("listen_ip_port", listen_ip_port);
				// Properties is a Hashtable, which throws on a null value, so linked_server is
				// added only when present.
				if (linked_server != null)
					p.put("linked_server", linked_server);
				// Once this constructor returns, run reaches the finally block and closes the
				// socket.
				new SSHConnector(sock, p);
			} else {
				ServerSession session = new ServerSession(sock, server_status_frame, number, user_ip, listen_port, listen_ip, listen_ip_port, server_item, linked_server);
				session.give_thread_pointer(Thread.currentThread());
				// Only this branch registers the session's user_info with the status frame.
				server_status_frame.hold_user_pointer(session.user_info);
				session.run();
			}
		} catch (Exception e) {
			Common.debug(1, e);
		} finally {
			// A failing close is ignored so the user count below is still lowered.
			try {
				sock.close();
			} catch (Exception e) {
			}
			// connected_users is lowered under the server's lock because every connection thread
			// changes it. updateStatus follows once the count is current.
			synchronized (server) {
				server.connected_users--;
			}
			server.updateStatus();
		}
	}
}
