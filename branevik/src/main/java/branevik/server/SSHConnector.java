/*
 * Bridges one accepted client socket to an SSH server by relaying its bytes through a loopback
 * socket pair, then watches the session until it ends or goes idle. run builds the session record
 * and makes sure a host key file exists. It then opens a loopback listener: the accepted end
 * carries the SSH transport, and two relay threads copy bytes between the client socket and the
 * other end. Bytes already waiting on the client socket are first checked for a remote-admin
 * prefix, which sends the connection to a TLS link instead of SSH. The relay threads and the
 * monitoring loop share lastTimeDataReceived and dead.
 */
package branevik.server;

import com.sshtools.daemon.authentication.AuthenticationProtocolServer;
import com.sshtools.j2ssh.configuration.ConfigurationLoader;
import com.sshtools.j2ssh.configuration.SshConnectionProperties;
import com.sshtools.j2ssh.connection.ConnectionProtocol;
import com.sshtools.daemon.forwarding.ForwardingServer;
import com.sshtools.daemon.session.SessionChannelFactory;
import com.sshtools.daemon.transport.TransportProtocolServer;
import com.sshtools.j2ssh.transport.SshMsgKexInit;
import com.sshtools.j2ssh.transport.cipher.SshCipherFactory;
import com.sshtools.j2ssh.transport.hmac.SshHmacFactory;

import branevik.gui.LOC;
import branevik.handlers.Common;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SSHConnector implements Runnable {
	Socket socket = null;
	Properties p = null;
	/**
	 * Updated by both relay threads after every read and compared by the idle loop against the
	 * allowed idle window.
	 */
	long lastTimeDataReceived = 0;
	/**
	 * Set when a relay reaches end of stream or fails, when the transport reports state 5, or on
	 * interrupt; it ends the idle loop and triggers cleanup.
	 */
	boolean dead = false;
	/**
	 * Shared by all connections so the SSH configuration is reloaded only when the host key file's
	 * timestamp changes.
	 */
	public static long hostKeyModified = 0;

	/**
	 * Taken once, before any list is narrowed, so later calls still see every cipher the library
	 * supports.
	 */
	static Vector ciphers = null;

	/**
	 * Leaves in an algorithm list of the key exchange only those a setting names (comma
	 * separated; blank: all). The library shares its cipher list among connections, so the list
	 * is filled again from all it knows.
	 */
	static synchronized void allow(java.util.List list, String key) {
		if (ciphers == null)
			ciphers = new Vector(SshCipherFactory.getSupportedCiphers());
		// Any key other than the cipher setting selects the MAC list, which is fetched fresh on
		// each call.
		Vector all = key.equals("ssh_allowed_ciphers") ? ciphers : new Vector(SshHmacFactory.getSupportedMacs());
		// Wrapping in commas and removing spaces lets each name match exactly: "aes128-cbc,
		// 3des-cbc" becomes ",aes128-cbc,3des-cbc,", and "3des-cbc" is found as ",3des-cbc,". A
		// null or blank setting gives ",,", which keeps every algorithm.
		String allowed = ("," + (ServerStatus.SG(key) == null ? "" : ServerStatus.SG(key)) + ",").replace(" ", "");
		list.clear();
		for (int x = 0; x < all.size(); x++)
			if (allowed.equals(",,") || allowed.indexOf("," + all.elementAt(x) + ",") >= 0)
				list.add(all.elementAt(x));
	}

	/**
	 * The whole connection runs on the caller's thread, so the constructor returns only after the
	 * session has ended.
	 */
	public SSHConnector(Socket socket, Properties p) {
		this.socket = socket;
		this.p = p;
		run(); // run in a blocking mode...
	}

	public void run() {
		Properties waiters = null;
		String sessionID = "";
		try {
			// Locking the system properties ensures that connections starting together create only
			// one waiters table and one thread table.
			synchronized (System.getProperties()) {
				waiters = (Properties) System.getProperties().get("SSHWaiters");
				if (waiters == null) {
					waiters = new Properties();
					System.getProperties().put("SSHWaiters", waiters);
					System.getProperties().put("branevik.SSHThreads", new Properties());
				}
			}
			ServerStatus server_status_frame = (ServerStatus) p.get("ServerStatus");
			Properties server_item = (Properties) p.get("server_item");
			// user_number and user_port must parse as integers; otherwise the exception reaches
			// the outer catch and the connection ends.
			ServerSession thisSession = new ServerSession((Socket) p.get("socket"), server_status_frame, Integer.parseInt(p.getProperty("user_number")), p.getProperty("user_ip"), Integer.parseInt(p.getProperty("user_port")), p.getProperty("listen_ip"), p.getProperty("listen_ip_port"), server_item, (Properties) p.get("linked_server"));
			thisSession.give_thread_pointer(Thread.currentThread());
			thisSession.uiPUT("dont_read", "true");
			thisSession.uiPUT("dont_write", "true");

			server_status_frame.hold_user_pointer(thisSession.user_info);

			p.put("session", thisSession);
			thisSession.add_log("[" + server_item.getProperty("serverType", "ftp") + ":" + server_item.getProperty("ip", "0.0.0.0") + ":" + server_item.getProperty("port", "21") + "][" + thisSession.uiSG("user_number") + "] " + LOC.G("Accepting connection from") + ": " + thisSession.uiSG("user_ip") + ":" + socket.getPort() + "\r\n", "ACCEPT");

			SSHConfiguration.init();
			// copy the bundled host key if none exists yet...
			if (!new File(System.getProperty("branevik.home") + "conf/server_host_key").exists()) {
				InputStream in = null;
				RandomAccessFile out = null;
				// Copies the bundled key in 32 KB chunks. If anything fails, the partial file is
				// deleted so a later connection retries, and the exception is rethrown to end this
				// one.
				try {
					in = this.getClass().getResource("/assets/server_host_key").openStream();
					out = new RandomAccessFile(System.getProperty("branevik.home") + "conf/server_host_key", "rw");
					int c2 = 0;
					byte[] b = new byte[32768];
					while (c2 >= 0) {
						c2 = in.read(b);
						if (c2 > 0)
							out.write(b, 0, c2);
					}
					in.close();
					out.close();
				} catch (Exception e1) {
					Common.debug(1, e1);
					if (out != null)
						out.close();
					new File(System.getProperty("branevik.home") + "conf/server_host_key").delete();
					throw e1;
				} finally {
					if (in != null)
						in.close();
					if (out != null)
						out.close();
				}
			}

			File f = new File(System.getProperty("branevik.home") + "conf/server_host_key");
			// hostKeyModified starts at 0, so the first connection in the process initializes the
			// configuration unless the file's timestamp reads 0.
			if (hostKeyModified != f.lastModified()) {
				ConfigurationLoader.initialize(true);
			}
			hostKeyModified = f.lastModified();

			lastTimeDataReceived = System.currentTimeMillis();

			// link the client socket to a local loopback socket pair used by the SSH transport.
			ServerSocket ss = new ServerSocket(0);
			// Works in one of two modes. With a listener, it accepts one socket (10 s timeout) and
			// closes the listener. With two streams, it copies until end of stream or an error,
			// then marks the connection dead, closes both streams and interrupts its companion
			// thread.
			class writer implements Runnable {
				InputStream in = null;
				OutputStream out = null;
				ServerSocket ss = null;
				Socket s1 = null;
				Thread companion = null;

				public writer(InputStream in, OutputStream out, Thread companion) {
					this.in = in;
					this.out = out;
					this.companion = companion;
				}

				public writer(ServerSocket ss) {
					this.ss = ss;
				}

				public Socket getSocket() {
					return s1;
				}

				public void run() {
					try {
						if (ss != null) {
							ss.setSoTimeout(10000);
							s1 = ss.accept();
							ss.close();
						} else {
							try {
								int c2 = 0;
								byte[] b = new byte[32768];
								while (c2 >= 0) {
									c2 = in.read(b);
									if (c2 > 0)
										out.write(b, 0, c2);
									// Set after each read in either direction, so traffic from
									// server to client also counts as activity.
									lastTimeDataReceived = System.currentTimeMillis();
								}
							} catch (Exception ee) {
							}
							dead = true;
							in.close();
							out.close();
							if (companion != null) {
								// Only the client-to-SSH relay has a companion; when it ends, it
								// interrupts the relay in the other direction.
								companion.interrupt();
							}
						}
					} catch (Exception e) {
						Common.debug(3, e);
					}
				}
			}
			;
			writer w1 = new writer(ss);
			Thread t0 = new Thread(w1);
			t0.setName(thisSession.uiSG("id") + " SSHConnector:writer1");
			t0.start();
			Socket s1 = null;
			// Tries to connect up to 10 times. Each attempt polls 20 times at 100 ms, about 2 s,
			// for the acceptor thread to record its socket.
			for (int x = 0; x < 10; x++) {
				s1 = new Socket("127.0.0.1", ss.getLocalPort());
				int waits = 0;
				while (w1.getSocket() == null && waits++ < 20) {
					Thread.sleep(100);
				}
				if (w1.getSocket() != null) {
					break;
				} else {
					s1.close();
				}
			}
			if (w1.getSocket() == null) {
				socket.close();
				try {
					s1.close();
				} catch (Exception e1) {

				}
				throw new Exception("Timeout building SSH session...");
			}
			// s2, the accepted end, is given to the SSH transport; s1 is the end the relays read
			// and write.
			Socket s2 = w1.getSocket();
			Thread.sleep(200);

			// Start lets do remote admin if that's what the connecting socket wants
			// CRUSH_REMOTE_ADMIN_C
			// CRUSH_REMOTE_ADMIN_O
			BufferedInputStream bis = new BufferedInputStream(socket.getInputStream());
			// The 2000-byte mark covers the 20 bytes the admin check may read, so reset can
			// restore them for SSH.
			bis.mark(2000);
			// If the client has not sent anything yet, the check is skipped and the stream goes
			// straight to SSH.
			if (bis.available() > 0) { // only check for admin if we recieve data first...
				if (checkRemoteAdmin(bis, thisSession) == true) {
					s1.close();
					s2.close();
					return;
				}
			}
			bis.reset();

			Thread t1 = new Thread(new writer(s1.getInputStream(), socket.getOutputStream(), null));
			t1.setName(thisSession.uiSG("id") + " SSHConnector:writer2");
			t1.start();
			// Reads from bis rather than the raw socket, so any bytes buffered during the check
			// are still relayed.
			Thread t2 = new Thread(new writer(bis, s1.getOutputStream(), t1));
			t2.setName(thisSession.uiSG("id") + " SSHConnector:writer3");
			t2.start();
			// Each key exchange init this transport builds offers only the configured ciphers and
			// MACs, in both directions.
			TransportProtocolServer transport = new TransportProtocolServer() {
				protected SshMsgKexInit createLocalKexInit() throws java.io.IOException {
					SshMsgKexInit kex = super.createLocalKexInit();
					allow(kex.getSupportedCSEncryption(), "ssh_allowed_ciphers");
					allow(kex.getSupportedSCEncryption(), "ssh_allowed_ciphers");
					allow(kex.getSupportedCSMac(), "ssh_allowed_macs");
					allow(kex.getSupportedSCMac(), "ssh_allowed_macs");
					return kex;
				}
			};

			thisSession.transport = transport;
			AuthenticationProtocolServer authentication = new AuthenticationProtocolServer();

			ConnectionProtocol connection = new ConnectionProtocol();

			connection.addChannelFactory("session", new SSHSessionChannel.Factory());
			if (System.getProperty("branevik.version", "").equals("5")) { // forwarding is only enabled for version 5...
				connection.addChannelFactory("forwarded-tcpip", new ForwardingServer(connection));
			}
			// Services are chained: the transport hands off to authentication, which hands off to
			// the connection service that creates channels.
			authentication.acceptService(connection);
			transport.acceptService(authentication);
			// The transport runs over the loopback socket, so every client byte passes through the
			// relay threads.
			transport.startTransportProtocol(new com.sshtools.j2ssh.net.ConnectedSocketTransportProvider(s2), new SshConnectionProperties());

			int loops = 0;
			// Polls every 100 ms until a session identifier is available. After 600 failed polls,
			// about 60 s, or a disconnected state, the connection is marked dead. Once an
			// identifier is found, p is registered in the waiters table under it.
			while (true) {
				Thread.sleep(100);
				try {
					sessionID = getSessionIdString(transport.getSessionIdentifier());
					p.put("sessionID", sessionID);
					p.put("time", "" + new Date().getTime());
					waiters.put(sessionID, p);
				} catch (Exception e1) {
					int value = transport.getState().getValue();
					transport.getState();
					if (value == 5) { // disconnected
						dead = true;
					} else {
						if (loops++ > (10 * 60)) {
							dead = true;
						} else {
							continue;
						}
					}
				}
				// Until the user logs in, the idle window is 1 minute.
				double maxIdle = 1;
				Thread.currentThread().setName("" + Thread.currentThread() + "_" + thisSession.uiSG("id") + " <==> SFTP Session ID:" + sessionID);
				Common.debug(2, "CrushSessionID:" + thisSession.uiSG("id") + " <==> SFTP Session ID:" + sessionID);
				idleCheck: {
					try {
						// The loop continues while the last data is within maxIdle minutes; for
						// example, maxIdle 1 gives a 60000 ms window. A max_idle_time of 0 is
						// treated as 999 minutes.
						do {
							if (dead || !socket.isConnected()) {
								break idleCheck;
							}
							int value = transport.getState().getValue();
							transport.getState();
							if (value == 5) { // disconnected
								dead = true;
							}
							Thread.sleep(1000);
							if (thisSession.uiBG("user_logged_in")) {
								maxIdle = thisSession.DG("max_idle_time");
								if (maxIdle == 0) {
									maxIdle = 999;
								}
								// Built once per connection. It keeps each global tunnel whose id
								// appears in the user's comma-separated list and clones it so that
								// per-session changes leave the global entry untouched.
								if (p.get("tunnels") == null) {
									Vector tunnelConfigs = new Vector();
									Vector tunnels = ServerStatus.VG("tunnels");
									for (int x = 0; x < tunnels.size(); x++) {
										Properties tunnel = null;
										Properties p = (Properties) tunnels.elementAt(x);
										String[] userTunnels = thisSession.SG("tunnels").split(",");
										for (int xx = 0; xx < userTunnels.length; xx++) {
											if (p.getProperty("id").equals(userTunnels[xx].trim())) {
												tunnel = (Properties) p.clone();
											}
										}
										if (tunnel != null)
											tunnelConfigs.addElement(tunnel);
									}
									p.put("tunnels", tunnelConfigs);
								}
							}
						} while (lastTimeDataReceived >= System.currentTimeMillis() - (maxIdle * 1000 * 60));
						// idle timeout reached
						try {
							// Reaching this point means the idle window passed. The session's file
							// system is freed and disconnected, the session is killed, and the
							// loop waits 5 s before cleanup.
							thisSession.uVFS.free();
						} catch (Exception e) {
						}
						try {
							thisSession.uVFS.disconnect();
						} catch (Exception e) {
						}
						thisSession.do_kill();
						Thread.sleep(5000);
					} catch (InterruptedException ie) {
						dead = true;
					}
				}

				if (dead) {
					try {
						thisSession.uVFS.free();
					} catch (Exception e) {
					}
					try {
						thisSession.uVFS.disconnect();
					} catch (Exception e) {
					}
					server_status_frame.remove_user(thisSession.user_info);
					thisSession.do_kill();
					try {
						socket.close();
					} catch (Exception e) {
					}
				}

				// Interrupts the subsystem thread registered under the session id once per second,
				// up to 600 times. Every path returns here, so the outer loop body runs once after
				// an id is found. If no thread is registered, the lookup yields null and the
				// exception path returns.
				try {
					Thread.sleep(1000);
					Properties threads = (Properties) System.getProperties().get("branevik.SSHThreads");
					Thread t = (Thread) threads.remove(sessionID + "_subsystemserver");
					try {
						int kills = 0;
						while (t.isAlive() && kills++ < (10 * 60)) {
							Common.debug(1, "Killing subsystemserver thread for:" + sessionID);
							t.interrupt();
							Thread.sleep(1000);
						}
						return;
					} catch (Exception e) {
						return;
					}
				} catch (Exception e) {
					return;
				}
			}
		} catch (Exception e) {
			Common.debug(1, e);
		} finally {
			// sessionID is still "" if no identifier was ever obtained. The disconnect event is
			// fired whenever a session was stored in p.
			try {
				waiters.remove(sessionID);
			} catch (Exception e1) {
				Common.debug(1, e1);
			}
			if (p.get("session") != null) {
				((ServerSession) p.get("session")).do_event("Disconnected.", "QUIT", "", true, null);
				((ServerSession) p.get("session")).do_kill();
			}
		}
	}

	/**
	 * Reads up to 20 bytes in a single read. If they start with the remote-admin prefix, a final
	 * "O" selects output mode and any other ending selects input mode. The existing socket is
	 * wrapped in TLS with this side acting as the client. On success it returns true; on a failed
	 * login it closes the client socket and returns false.
	 */
	public boolean checkRemoteAdmin(BufferedInputStream bis, ServerSession thisSession) throws Exception {
		// CRUSH_REMOTE_ADMIN_C
		// CRUSH_REMOTE_ADMIN_O
		byte[] b = new byte[20];
		int bytesRead = bis.read(b);
		if (bytesRead > 0) {
			String s = new String(b, 0, bytesRead);
			if (s.startsWith("CRUSH_REMOTE_ADMIN_")) {
				boolean output = s.endsWith("O");
				SSLSocketFactory factory = thisSession.common_code.getSSLContext("builtin", "branevik", "branevik", "TLS", false, true).getSocketFactory();
				SSLSocket ss2 = (SSLSocket) factory.createSocket(socket, thisSession.uiSG("port_remote_ip"), thisSession.uiIG("port_remote_port"), true);
				ss2.setUseClientMode(true);
				ss2.startHandshake();
				byte[] lenBytes = new byte[4];
				DataInputStream din = new DataInputStream(ss2.getInputStream());
				din.readFully(lenBytes);
				// The length arrives as 4 ASCII characters that may be space-padded; for example,
				// "  12" becomes 12.
				int len = Integer.parseInt(new String(lenBytes).trim());
				byte[] b2 = new byte[len];
				din.readFully(b2);
				String user_pass = new String(b2);
				// Splits at the first colon, so the password may contain colons. If there is no
				// colon, indexOf returns -1 and substring throws.
				String userName = user_pass.substring(0, user_pass.indexOf(":"));
				String userPass = user_pass.substring(user_pass.indexOf(":") + 1);
				if (thisSession.verify_user(userName, userPass) && thisSession.SG("site").indexOf("(CONNECT)") >= 0) {
					if (output)
						thisSession.do_remote_admin_output(ss2.getOutputStream());
					else
						thisSession.do_remote_admin_input(ss2.getInputStream());
					thisSession.uiPUT("user_name", userName);
					thisSession.add_log("Remote Admin SFTP connection accepted.", "CONNECT");
					thisSession.server_status_frame.remove_user(thisSession.user_info);
					return true;
				} else {
					socket.close();
				}
			}
		}
		return false;
	}

	public String getSessionIdString(byte[] sessionId) {
		// The session id bytes are decoded as a String, hashed, and masked to an unsigned 32-bit
		// value; for example, a hashCode of -1 becomes "4294967295".
		return String.valueOf(((long) new String(sessionId).hashCode()) & 0xFFFFFFFFL);
	}
}
