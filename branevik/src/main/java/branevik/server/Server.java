/*
 * Runs one configured listening port on its own thread: run keeps trying to bind (SSL or plain)
 * until it succeeds or die_now is set, and diagnoses each failed bind before waiting and retrying.
 * Once bound, it either hands the port to a ServerBeat heartbeat for SERVERBEAT items or loops on
 * accept, counting connections and dispatching each socket to a worker. updateStatus, serialized
 * across all instances by one static lock, publishes counters into the shared server item and
 * compares a fingerprint of restart-relevant properties with the one run built. A mismatch sets
 * restart and closes the socket, so accept fails, run cleans up and relaunches itself on a fresh
 * thread.
 */
package branevik.server;

import com.sshtools.j2ssh.transport.publickey.SshKeyGenerator;

import branevik.gui.LOC;
import branevik.handlers.Common;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 *  Accepts connections for a single port.  It waits for a connection, and then
 *  passes the accepted socket off to a QuickConnect object which is started on
 *  a worker thread to handle that connection.
 */
class Server
        implements Runnable

{
	/**
	 * Set to whichever thread is executing run; each restart replaces it with the new thread.
	 */
	Thread thread = null;
	public ServerSocket server_sock = null;
	public int listen_port = 21;
	ServerStatus server_status_frame = null;
	/**
	 * Ends the bind-retry loop once true and keeps the accept loop going; cleared again during
	 * cleanup at the end of run.
	 */
	public boolean socket_created = false;
	Socket sock = null;
	/**
	 * Set by updateStatus when the configuration changes or the item leaves server_list; it stops
	 * both loops and is cleared again only on restart.
	 */
	public boolean die_now = false;
	/**
	 * "lookup" and "manual" both bind to every local address; any other value is resolved with
	 * InetAddress.getByName.
	 */
	public String listen_ip = "lookup";
	/**
	 * Address handed to each QuickConnect; replaced by discovered_ip for lookup/manual, or by a
	 * non-empty server_ip for FTP and FTPS items.
	 */
	public String the_ip = "";
	Properties server_item = null;
	/**
	 * Shown in the display text; the retry logic in run branches on whether it is empty (no known
	 * cause) or not.
	 */
	String busyMessage = "";
	String redevousName = LOC.G("Unregistered BraneVik Server");
	Properties linked_server = null;
	boolean port_denied = false;
	boolean launch_backup_copy = false;
	int connection_number = 0;
	/**
	 * Changed only inside synchronized(this), unlike connection_number, which only the run thread
	 * updates.
	 */
	int connected_users = 0;
	/**
	 * Empty until run builds it, and updateStatus ignores an empty value, so no restart can
	 * trigger before the first fingerprint exists.
	 */
	String startingPropertiesHash = "";
	/**
	 * Read at the very end of run to start a fresh thread on this same object.
	 */
	boolean restart = false;
	/**
	 * updateStatus returns at once until run sets this.
	 */
	boolean started = false;
	/**
	 * Shared by every Server and never cleared here, so once one port has warned, the
	 * warned-guarded dialogs and console notices stay suppressed for all ports.
	 */
	static boolean warned = false;
	public static Vector availableWorkers = new Vector();
	/**
	 * run only reads the sizes of these two vectors to publish thread_pool_available and
	 * thread_pool_busy.
	 */
	public static Vector busyWorkers = new Vector();
	ServerBeat sb = null;
	/**
	 * Global lock: updateStatus calls from all Server instances run one at a time.
	 */
	public static Object updateServerStatuses = new Object();

	/**
	    *  Constructs a server for the specified ServerStatus frame and server item.
	    *
	    *  @param the_frame the ServerStatus frame
	    */
	public Server(ServerStatus the_frame, Properties server_item, Properties linked_server, String redevousName) {
		// Only stores references; nothing is bound until run executes.
		server_status_frame = the_frame;
		this.server_item = server_item;
		this.redevousName = redevousName;
		this.linked_server = linked_server;
	}

	/**
	    *  This method is run in a separate thread to be sure the GUI can update itself
	    *  while connections are handled.
	    */
	public void run() {
		thread = Thread.currentThread();
		// This parse is outside every try block, so a missing or non-numeric port throws out of
		// run before started is set.
		listen_port = Integer.parseInt(server_item.getProperty("port"));
		listen_ip = server_item.getProperty("ip");
		the_ip = listen_ip;

		// figure out if we need to re-start the port
		Properties p = (Properties) server_item.clone();
		p.remove("display");
		// updateStatus builds the same string from the same keys in the same order; both must
		// change together or every update will trigger a restart.
		startingPropertiesHash = "";
		// Missing properties concatenate as "null"; for example serverType=FTP, ip=lookup, port=21
		// with nothing else set gives
		// ",serverType=FTP,ip=lookup,port=21,outgoing=null,...,customKeystoreCertPass=null;".
		startingPropertiesHash += ",serverType=" + p.getProperty("serverType");
		startingPropertiesHash += ",ip=" + p.getProperty("ip");
		startingPropertiesHash += ",port=" + p.getProperty("port");
		startingPropertiesHash += ",outgoing=" + p.getProperty("outgoing");
		startingPropertiesHash += ",proxying=" + p.getProperty("proxying");
		startingPropertiesHash += ",needClientAuth=" + p.getProperty("needClientAuth");
		startingPropertiesHash += ",implicit_ssl=" + p.getProperty("implicit_ssl");
		startingPropertiesHash += ",customKeystore=" + p.getProperty("customKeystore");
		startingPropertiesHash += ",customKeystorePass=" + p.getProperty("customKeystorePass");
		startingPropertiesHash += ",customKeystoreCertPass=" + p.getProperty("customKeystoreCertPass");
		startingPropertiesHash += ";";

		// create a new ssh key if needed
		try {
			// The flag is removed first, so a key pair is generated at most once per request; it
			// is written to conf/server_host_key under branevik.home, and any failure is only
			// logged while startup continues.
			if (server_item.getProperty("generateNewHostKey", "false").equals("true")) {
				server_item.remove("generateNewHostKey");
				String filename = new File(System.getProperty("branevik.home")).getCanonicalPath() + "/conf/server_host_key";
				SshKeyGenerator keyGen = new SshKeyGenerator();
				String passphrase = "";
				keyGen.generateKeyPair("dsa", Integer.parseInt("1024"), filename, System.getProperty("user.name"), passphrase);
			}
		} catch (Exception e) {
			Common.debug(1, e);
		}

		// Set before binding so status updates issued during the retry loop are already published.
		started = true;
		try {
			while (!socket_created && !die_now) {
				try {
					// create the needed keystore
					if (server_item.getProperty("implicit_ssl", "false").toUpperCase().equals("TRUE") || server_item.getProperty("serverType", "false").toUpperCase().equals("FTPS") || server_item.getProperty("serverType", "FTP").toUpperCase().equals("HTTPS")) {
						// Preset so that if getServerSocket throws, the catch sees a non-empty
						// message, skips the port probe and simply waits 30 seconds before
						// retrying.
						busyMessage = LOC.G("SSL Cert Error");
						String keystore = ServerStatus.SG("cert_path");
						String certPass = ServerStatus.SG("filter1");
						String keystorePass = ServerStatus.SG("filter2");
						boolean needClientAuth = ServerStatus.BG("needClientAuth");
						// Each per-item value overrides the global one only when it is non-empty.
						if (!server_item.getProperty("customKeystore", "").equals(""))
							keystore = server_item.getProperty("customKeystore", "");
						if (!server_item.getProperty("customKeystoreCertPass", "").equals(""))
							certPass = server_item.getProperty("customKeystoreCertPass", "");
						if (!server_item.getProperty("customKeystorePass", "").equals(""))
							keystorePass = server_item.getProperty("customKeystorePass", "");
						// The override applies only when the property is present and not "false";
						// then only exactly "true" enables it, so "yes" turns client auth off
						// while a missing value keeps the global setting.
						if (!server_item.getProperty("needClientAuth", "false").equals("false"))
							needClientAuth = server_item.getProperty("needClientAuth", "").equals("true");

						if (listen_ip.equals("lookup")) {
							server_sock = server_status_frame.common_code.getServerSocket(listen_port, null, keystore, certPass, keystorePass, ServerStatus.SG("disabled_ciphers"), needClientAuth);
						} else {
							if (listen_ip.equals("manual")) {
								server_sock = server_status_frame.common_code.getServerSocket(listen_port, null, keystore, certPass, keystorePass, ServerStatus.SG("disabled_ciphers"), needClientAuth);
							} else {
								server_sock = server_status_frame.common_code.getServerSocket(listen_port, listen_ip, keystore, certPass, keystorePass, ServerStatus.SG("disabled_ciphers"), needClientAuth);
							}
						}
						busyMessage = "";
					} else {
						if (listen_ip.equals("lookup")) {
							// Backlog of 100 pending connections; a null address listens on all
							// local interfaces.
							server_sock = new ServerSocket(listen_port, 100, null);
						} else {
							if (listen_ip.equals("manual")) {
								server_sock = new ServerSocket(listen_port, 100, null);
							} else {
								server_sock = new ServerSocket(listen_port, 100, InetAddress.getByName(listen_ip));
							}
						}
					}
					socket_created = true;
					// The frame is told about the new socket before the status is published.
					server_status_frame.server_started(listen_ip, server_sock, listen_port);
					updateStatus();
				} catch (Exception ee) {
					// Default pause between bind attempts, also used as the read timeout of the
					// port probe below.
					int sleepAmount = 30000;
					Common.debug(2, ee);
					// A backup copy waiting for the main server to release the port polls every
					// second and skips all diagnosis.
					if (System.getProperties().getProperty("branevik.wait_for_init", "").toUpperCase().equals("TRUE")) {
						busyMessage = LOC.G("Waiting for main server to die before starting this backup...");
						sleepAmount = 1000;
					} else {
						// The cause is classified by exception text, checked in this order:
						// reserved port, unassigned IP, address already in use.
						if (ee.toString().indexOf("java.net.BindException: Permission denied") >= 0) {
							busyMessage = LOC.G("Port $0 is reserved.  See the 'OS X Configuration' tab to fix.", "" + listen_port);
							if (ServerStatus.siBG("daemon_mode") && !warned) {
								warned = true;
								Common.debug(0, LOC.G("You must give BraneVik permission to use a reserved port (ports less than 1024). (Attempted to use port $0.)", "" + listen_port));
								Common.debug(0, LOC.G("Either launch it as 'sudo', or change the port to a non-reserved port."));
							} else {
								if (!warned) {
									warned = true;
									JOptionPane.showMessageDialog(null, LOC.G("You must give BraneVik permission to run a server. Please check the 'OS X Configuration' tab for more information."));
								}
							}
						} else {
							if (ee.toString().indexOf("assign requested") >= 0) {
								busyMessage = LOC.G("The IP specified ($0) is invalid.  This machine is not using that IP.  Please update in preferences.", listen_ip);
								if (ServerStatus.siBG("daemon_mode") && !warned) {
									warned = true;
									System.out.println(busyMessage);
								} else {
									if (!warned) {
										warned = true;
										JOptionPane.showMessageDialog(null, busyMessage);
									}
								}
							} else {
								if (ee.toString().indexOf("Address already in use") >= 0) {
									busyMessage = LOC.G("Port $0 is already in use by another process.", "" + listen_port);
									if (ServerStatus.siBG("daemon_mode") && !warned) {
										warned = true;
										System.out.println(busyMessage);
									} else {
										if (!warned) {
											warned = true;
											JOptionPane.showMessageDialog(null, busyMessage);
										}
									}
								}
							}
						}
						String data = "";
						// No cause was recognized, so connect to the port on loopback and identify
						// whoever holds it from its greeting.
						if (busyMessage.equals("")) {
							Socket testSock = null;
							try {
								testSock = new Socket("127.0.0.1", listen_port);
								testSock.setSoTimeout(sleepAmount);
								BufferedReader in = new BufferedReader(new InputStreamReader(testSock.getInputStream()));
								data = " ";
								// Reads lines until one contains "220 " or readLine returns null,
								// which appends the text "null" and ends the loop; e.g. " 220 host
								// FTP ready" stops after one line, then QUIT is sent.
								while (data.indexOf("220 ") < 0 && data.indexOf("null") < 0) {
									data += in.readLine();
								}
								testSock.getOutputStream().write(("QUIT\r\n").getBytes());
								in.close();
								testSock.close();
							} catch (Exception eee) {
								// A failed probe only pauses a second; data keeps whatever was
								// read, possibly just " ".
								Thread.sleep(1000);
							} finally {
								if (testSock != null) {
									try {
										testSock.close();
									} catch (Exception e) {
									}
								}
							}
							// Upper-casing makes the banner checks below case-insensitive.
							data = data.toUpperCase();
							// A LUKEMFTPD or TNFTPD banner means the system FTP service holds the
							// port; the Sharing preference pane is opened with the open command
							// and failures are ignored.
							if (data.indexOf("LUKEMFTPD") >= 0 || data.indexOf("TNFTPD") >= 0) {
								busyMessage = LOC.G("Turn off 'FTP Sharing' in System Prefs");
								if (ServerStatus.siBG("daemon_mode")) {
									Common.debug(0, LOC.G("Disable built in FTP server first..."));
								} else {
									JOptionPane.showMessageDialog(null, LOC.G("You must disable the built in OS X FTP Server first!"), LOC.G("Alert"), JOptionPane.ERROR_MESSAGE);
								}
								try {
									Runtime.getRuntime().exec("open /System/Library/PreferencePanes/SharingPref.prefPane");
								} catch (Exception e) {
								}
							} else {
								// A BRANEVIK4 banner means another copy of this program; in daemon
								// mode nothing is set, busyMessage stays empty and the 31-second
								// countdown follows.
								if (data.indexOf("BRANEVIK4") >= 0) {
									if (!ServerStatus.siBG("daemon_mode")) {
										busyMessage = LOC.G("BraneVik service running, use remote admin.");
										if (Common.machine_is_windows()) {
											if (!warned) {
												JOptionPane.showMessageDialog(null, LOC.G("WARNING!!!\r\nBraneVik appears to be fighting with another copy of BraneVik over ports.\r\nEither remove the service and reinstall it, or fix this instance to connect to the daemon.\r\n(See File menu, remove serivce.)"), LOC.G("Alert"), JOptionPane.ERROR_MESSAGE);
											}
										} else {
											if (!warned) {
												JOptionPane.showMessageDialog(null, LOC.G("WARNING!!!\r\nBraneVik appears to be fighting with another copy of BraneVik over ports.\r\nEither remove the daemon and reinstall it, or fix this instance to connect to the daemon.\r\n(See OS X tab.  Do not de-authenticate BraneVik.)"), LOC.G("Alert"), JOptionPane.ERROR_MESSAGE);
											}
										}
										warned = true;
									}
								} else {
									// Any other occupant, including one that sent nothing
									// readable, gets a message carrying the original exception
									// text.
									busyMessage = listen_ip + ":" + listen_port + " - " + LOC.G("Port in use by some other server : $0", ee.toString());
									if (!ServerStatus.siBG("daemon_mode")) {
										if (!warned) {
											JOptionPane.showMessageDialog(null, LOC.G("You need to remove the daemon/service, and re-install it. (File menu, or OS X tab.)\r\nSomething else is using a port BraneVik is attempting use."), LOC.G("Alert"), JOptionPane.ERROR_MESSAGE);
										}
										warned = true;
									}
								}
							}
							if (ServerStatus.siBG("daemon_mode") && !busyMessage.equals(""))
								System.out.println(busyMessage);
						}
					}
					// With a message it sleeps sleepAmount (30 s, or 1 s while waiting for init)
					// and clears it; otherwise it counts down x = 30..0, publishing the remaining
					// seconds, i.e. 31 seconds before the next bind attempt.
					if (!busyMessage.equals("")) {
						Thread.sleep(sleepAmount);
						busyMessage = "";
					} else {
						for (int x = 30; x >= 0; x--) {
							busyMessage = LOC.G("Port $0 in use! Retrying $1 secs...", "" + listen_port, "" + x);
							Thread.sleep(1000);
						}
						busyMessage = "";
					}
				}
			}
			// Reached once binding succeeds or die_now stops the loop; marks startup complete for
			// any backup copy still waiting.
			System.getProperties().put("branevik.wait_for_init", "false");
			ServerStatus.siPUT("ports_initialized", "true");

			if (socket_created && !die_now && (listen_ip.equals("lookup") || listen_ip.equals("manual"))) {
				the_ip = ServerStatus.SG("discovered_ip");
			}
			if (socket_created && !die_now && ServerStatus.BG("bonjour_enabled"))
				announce();
			// SERVERBEAT items do not accept connections here: any earlier beat is stopped and,
			// when enabled, the bound socket is closed and the heartbeat runs on the VIP until the
			// item is disabled or stopped.
			if (socket_created && !die_now && server_item.getProperty("serverType", "").toUpperCase().equals("SERVERBEAT")) {
				if (sb != null)
					sb.stop = true;
				sb = new ServerBeat();
				if (server_item.getProperty("serverbeatEnabled", "false").equals("true")) {
					String ifconfig = "/sbin/ifconfig";
					String netmask = "255.255.255.255";
					if (Common.machine_is_windows()) {
						ifconfig = "netsh";
						netmask = "255.255.255.0";
					}
					server_sock.close();
					sb.init(server_item.getProperty("vip"), server_item.getProperty("vip2"), Integer.parseInt(server_item.getProperty("port")), ifconfig, netmask, server_item.getProperty("adapter"));
					sb.kill();
					sb.startBeat();
					while (socket_created && !die_now && server_item.getProperty("serverbeatEnabled", "false").equals("true")) {
						Thread.sleep(1000);
					}
				}
				// When serverbeatEnabled is not "true", the new beat is stopped at once without
				// init and run proceeds to cleanup.
				sb.stop = true;
			} else {
				// accept blocks; closing server_sock from updateStatus makes it throw, which
				// leaves this loop through the outer catch.
				while (socket_created && !die_now) {
					busyMessage = "";
					sock = server_sock.accept();
					// With a remote admin id set, a beep entry is also queued on server_queue; the
					// local beep is skipped on headless systems.
					if (ServerStatus.BG("beep_connect")) {
						if (!System.getProperty("branevik.remote_admin_id", "").equals("")) {
							Properties beep = new Properties();
							beep.put("type", "beep");
							((Vector) ServerStatus.server_info.get("server_queue")).addElement(beep);
						}
						if (!java.awt.GraphicsEnvironment.isHeadless())
							java.awt.Toolkit.getDefaultToolkit().beep();
					}

					synchronized (this) {
						connected_users++;
					}
					connection_number++;
					if (listen_ip.equals("lookup") || listen_ip.equals("manual")) {
						the_ip = ServerStatus.SG("discovered_ip");
					}
					// For FTP and FTPS a server_ip other than blank, "auto" or "lookup" is the
					// address given to the session.
					if ((server_item.getProperty("serverType", "").toUpperCase().equals("FTP") || server_item.getProperty("serverType", "").toUpperCase().equals("FTPS")) && !server_item.getProperty("server_ip", "").trim().equals("") && !server_item.getProperty("server_ip", "").trim().equals("auto") && !server_item.getProperty("server_ip", "").trim().equals("lookup")) {
						the_ip = server_item.getProperty("server_ip", "");
					}
					updateStatus();
					// The key passed is listen_ip, underscore, port, e.g. "lookup_21".
					QuickConnect quicky = new QuickConnect(this, server_status_frame, listen_port, sock, the_ip, listen_ip + ("_" + listen_port), server_item, this.linked_server);
					// If no worker accepts the session, the socket is closed and the user count
					// incremented above is undone.
					if (!Worker.startWorker(quicky)) {
						sock.close();
						quicky = null;
						synchronized (this) {
							connected_users--;
						}
					}
					ServerStatus.siPUT("thread_pool_available", "" + availableWorkers.size());
					ServerStatus.siPUT("thread_pool_busy", "" + busyWorkers.size());
				}
			}
		} catch (Exception e) {
			// A "socket closed" message is the expected result of closing server_sock, so it is
			// logged at level 3 instead of level 1.
			if (e.getMessage().indexOf("socket closed") < 0)
				Common.debug(1, e);
			else
				Common.debug(3, e);
		}
		// Cleanup runs however the loops ended: stop the beat, drop the mDNS registration, mark
		// the port stopped and publish.
		if (sb != null)
			sb.stop = true;
		try {
			if (jmdns != null)
				jmdns.close();
		} catch (Exception e) {
		}
		jmdns = null;
		socket_created = false;
		updateStatus();
		// Clearing the flags before starting a new thread lets the new run rebuild the fingerprint
		// and rebind with the current properties.
		if (restart) {
			restart = false;
			die_now = false;
			new Thread(this).start();
		}
	}

	/**
	 * Holds the registration made by announce; closed and cleared at the end of run.
	 */
	javax.jmdns.JmDNS jmdns = null;

	/** Announces the port via Bonjour (mDNS) under the rendezvous name, on its address (all when lookup). */
	void announce() {
		// HTTP maps to _http, HTTPS to _https, SFTP to _sftp-ssh, and anything starting with FTP
		// (FTP, FTPS) to _ftp; any other type gives null and nothing is announced.
		String type = server_item.getProperty("serverType", "FTP").toUpperCase();
		type = type.equals("HTTP") ? "_http" : type.equals("HTTPS") ? "_https" : type.equals("SFTP") ? "_sftp-ssh" : type.startsWith("FTP") ? "_ftp" : null;
		try {
			if (type != null) {
				// lookup and manual use JmDNS's default interface; any other value binds mDNS to
				// that address.
				jmdns = listen_ip.equals("lookup") || listen_ip.equals("manual") ? javax.jmdns.JmDNS.create() : javax.jmdns.JmDNS.create(java.net.InetAddress.getByName(listen_ip));
				jmdns.registerService(javax.jmdns.ServiceInfo.create(type + "._tcp.local.", redevousName, listen_port, ""));
				Common.debug(1, LOC.G("Announced via Bonjour") + ":" + redevousName + " " + type + " " + listen_port);
			}
		} catch (Exception e) {
			Common.debug(1, e);
		}
	}

	/**
	 * Called from run and published for other callers; it detects configuration changes, detects
	 * removal from server_list, and rewrites the item's status fields.
	 */
	public void updateStatus() {
		synchronized (updateServerStatuses) {
			if (!started)
				return;
			// figure out if we need to re-start the port
			Properties p = (Properties) server_item.clone();
			p.remove("display");
			String hash2 = "";
			hash2 += ",serverType=" + p.getProperty("serverType");
			hash2 += ",ip=" + p.getProperty("ip");
			hash2 += ",port=" + p.getProperty("port");
			hash2 += ",outgoing=" + p.getProperty("outgoing");
			hash2 += ",proxying=" + p.getProperty("proxying");
			hash2 += ",needClientAuth=" + p.getProperty("needClientAuth");
			hash2 += ",implicit_ssl=" + p.getProperty("implicit_ssl");
			hash2 += ",customKeystore=" + p.getProperty("customKeystore");
			hash2 += ",customKeystorePass=" + p.getProperty("customKeystorePass");
			hash2 += ",customKeystoreCertPass=" + p.getProperty("customKeystoreCertPass");
			hash2 += ";";
			// On a changed fingerprint, replacing the stored one with a boundary value keeps it
			// mismatched until the restarted run rebuilds it, and closing the socket breaks
			// accept.
			if (!startingPropertiesHash.equals(hash2) && !startingPropertiesHash.equals("")) {
				startingPropertiesHash = Common.makeBoundary();
				restart = true;
				die_now = true;
				try {
					server_sock.close();
				} catch (Exception e) {
				}
			}
			boolean found = false;
			// The item counts as still configured if any server_list entry has the same ip and
			// port; if none does, die_now is set without restart, so the thread ends for good.
			for (int x = 0; x < ((Vector) ServerStatus.server_settings.get("server_list")).size(); x++) {
				Properties pp = (Properties) ((Vector) ServerStatus.server_settings.get("server_list")).elementAt(x);
				if (pp.getProperty("ip").equals(server_item.getProperty("ip")) && pp.getProperty("port").equals(server_item.getProperty("port"))) {
					found = true;
					break;
				}
			}
			if (!found) {
				die_now = true;
				try {
					server_sock.close();
				} catch (Exception e) {
				}
			}

			if (socket_created && server_item.getProperty("serverType", "").toUpperCase().equals("SERVERBEAT")) {
				ServerStatus.server_info.put("server_list", ServerStatus.server_settings.get("server_list"));
				server_item.put("connected_users", "" + connected_users);
				server_item.put("connection_number", "" + connection_number);
				server_item.put("running", "" + socket_created);
				server_item.put("busyMessage", busyMessage);
				if (sb != null) {
					// The child count is clusteredServers minus one, clamped at zero:
					// clusteredServers 3 shows "(Master, 2 Child.)", while 0 shows "(Master, 0
					// Child.)".
					server_item.put("display", "ServerBeat://" + sb.vip + ":" + sb.port + "/ " + (sb.master ? "(Master, " + (sb.clusteredServers - 1 < 0 ? 0 : sb.clusteredServers - 1) + " Child.)" : "(Child)") + " VIP Status IP:" + sb.vip2);
				} else {
					server_item.put("display", "ServerBeat: disabled");
				}
			} else {
				ServerStatus.server_info.put("server_list", ServerStatus.server_settings.get("server_list"));
				server_item.put("connected_users", "" + connected_users);
				server_item.put("connection_number", "" + connection_number);
				server_item.put("running", "" + socket_created);
				server_item.put("busyMessage", busyMessage);
				if (socket_created) {
					// A non-empty busyMessage is prefixed in parentheses; with none, 2 users and
					// 15 connections the text reads "<status> is running, 2 users connected.
					// Connections Processed : 15".
					server_item.put("display", (busyMessage.equals("") ? "" : "(" + busyMessage + ")  ") + LOC.G("$0 is running, $1 users connected. Connections Processed : $2", server_status_frame.common_code.setServerStatus(server_item, the_ip).trim(), "" + connected_users, "" + connection_number));
				} else {
					server_item.put("display", (busyMessage.equals("") ? "" : "(" + busyMessage + ")  ") + LOC.G("$0 is stopped, $1 users still connected.  Connections Processed : $2", server_status_frame.common_code.setServerStatus(server_item, the_ip).trim(), "" + connected_users, "" + connection_number));
				}
			}
		}
	}
}
