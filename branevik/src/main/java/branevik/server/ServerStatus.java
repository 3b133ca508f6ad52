/*
 * Keeps the server's settings and live counters in two shared static Properties tables, starts one
 * Server per server_list item, and carries out the commands found on the "branevik.commands"
 * system-property Vector on a thread of its own. The constructor loads prefs.XML over the
 * defaults, seeds server_info, loads stats, starts the servers, and then starts a folder-monitor
 * and IP-discovery thread, an alert thread and the command thread, in that order. hammer, autoBan,
 * runAlerts and the nested Stats take session data to count attempts, ban IPs, mail alerts and
 * record logins and transfers. The Stats records live in server_info "stats" and are saved to
 * backup/stats.XML. SG, BG, VG and the si* helpers give typed reads and writes of the two tables.
 */
package branevik.server;

import branevik.gui.LOC;
import branevik.handlers.Common;
import branevik.handlers.PreviewWorker;
import java.awt.Component;
import java.io.File;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JOptionPane;

/**
 * Holds the server's settings (server_settings) and live state (server_info), runs one Server
 * thread per server_list item, and carries out the commands the GUI queues on branevik.commands.
 */
public class ServerStatus implements Runnable {
	public static Vector commandBuffer = new Vector();

	public branevik.handlers.Common common_code = new Common();

	/**
	 * While false, checkCrush5Expiration caps max_users at 5 each time settings are loaded or
	 * replaced.
	 */
	public static boolean features_unlocked = false;

	public static Properties globalSessionsActivity = new Properties();

	public static SimpleDateFormat logDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");

	public PreviewWorker preview = null;

	public static boolean remote_admin = false;

	/**
	 * Live state. Counters are held as decimal strings, and user lists, the log and the queue as
	 * Vectors. The counters are reset to "0" on each start, so they do not outlive a restart.
	 */
	public static Properties server_info = new Properties();

	/**
	 * Filled from prefs.XML in the constructor, merged by setSettings, and written back whole by
	 * save_server_settings.
	 */
	public static Properties server_settings = new Properties();

	public static Stats st = new Stats();

	public static String sub_version_info_str = "0";

	public static Object syncRemoteAdmin = new Object();

	/**
	 * Every background loop here runs only while thisObj is its own instance, so building a new
	 * ServerStatus makes the older instance's threads stop on their next pass.
	 */
	public static ServerStatus thisObj = null;

	public static String version_info_str = "5.0";

	/**
	 * The Servers that start_server created; findServer drops those that have died for good.
	 */
	Vector main_servers = new Vector();
	/**
	 * The command, monitor and alert loops stop once this is true.
	 */
	boolean quitting = false;

	public ServerStatus(boolean daemon_mode) {
		// Set before any thread starts, because each loop condition checks thisObj == this.
		thisObj = this;
		Common.initSystemProperties(false);
		try {
			// If the key file is missing, a fresh AES key is generated and written as a serialized
			// Java object. The whole file's bytes, not the raw key bytes, are then published as
			// branevik.encryptionKey. Any failure is only logged, so the property may be absent.
			File key = new File(System.getProperty("branevik.home") + "conf/BraneVik.key");
			if (!key.exists()) {
				key.getParentFile().mkdirs();
				java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(new java.io.FileOutputStream(key));
				out.writeObject(javax.crypto.KeyGenerator.getInstance("AES").generateKey());
				out.close();
			}
			System.getProperties().put("branevik.encryptionKey", java.nio.file.Files.readAllBytes(key.toPath()));
		} catch (Exception e) {
			Common.debug(0, e);
		}
		// Saved prefs win over defaults; defaults only fill in keys that the saved file lacks.
		// When prefs.XML does not read back as a Properties object, the defaults alone are used.
		Properties defaults = new Properties();
		common_code.set_defaults(defaults);
		Object saved = Common.readXMLObject(System.getProperty("branevik.home") + "prefs.XML");
		if (saved instanceof Properties) {
			server_settings.putAll((Properties) saved);
			for (Object key : defaults.keySet())
				if (!server_settings.containsKey(key))
					server_settings.put(key, defaults.get(key));
		} else {
			server_settings.putAll(defaults);
		}
		String[] zeros = { "concurrent_users", "current_download_speed", "current_upload_speed", "downloaded_files", "uploaded_files", "failed_logins", "successful_logins", "total_logins", "logged_in_users", "users_connected",
				"total_server_bytes_received", "total_server_bytes_sent", "total_server_bytes_transfered", "thread_pool_available", "thread_pool_busy" };
		for (int x = 0; x < zeros.length; x++)
			server_info.put(zeros[x], "0");
		server_info.put("last_login_date_time", "");
		server_info.put("last_login_ip", "");
		server_info.put("last_login_user", "");
		server_info.put("user_list", new Vector());
		server_info.put("recent_user_list", new Vector());
		server_info.put("server_log", new Vector());
		server_info.put("server_queue", new Vector());
		// The same Vector object as in server_settings, so a change made through either table is
		// seen by both.
		server_info.put("server_list", server_settings.get("server_list"));
		server_info.put("version_info_str", version_info_str);
		server_info.put("about_info_str", "BraneVik " + version_info_str + " (" + System.getProperty("java.version") + ")");
		server_info.put("daemon_mode", "" + daemon_mode);
		server_info.put("registration_name", server_settings.getProperty("registration_name", ""));
		// Published before the commands and servers below read the system properties.
		publishSettings();
		try {
			// Reuses the command path with server_settings as the data, so its "localization" key
			// names the file to copy.
			runCommand("setupLocalization", server_settings, null);
		} catch (Exception e) {
			Common.debug(1, e);
		}
		// Stats are loaded before any server starts, so the first session reports land in the
		// restored table.
		st.init();
		common_code.register(SG("registration_name"), SG("registration_email"), SG("registration_code"));
		// The user-limit check runs after registration.
		checkCrush5Expiration(false);
		checkServerGroups();
		preview = new PreviewWorker();
		common_code.loadPlugins(server_settings, server_info);
		// Servers start only after plugins are loaded and the server groups exist.
		start_new_servers();
		startAlertChecks();
		System.getProperties().put("branevik.server_settings.loaded", "true");
		// Runs every 10 seconds. Because discovered starts at 0, the first pass with
		// auto_ip_discovery on runs discovery right away. After that it waits discover_ip_refresh
		// minutes; for example, "30" means 1,800,000 ms. Any exception, including one from a
		// missing or non-numeric refresh value, is logged and the loop goes on.
		Thread monitor = new Thread(() -> {
			long discovered = 0;
			while (thisObj == this && !quitting) {
				try {
					Thread.sleep(10000);
					monitorFolders();
					if (BG("auto_ip_discovery") && System.currentTimeMillis() - discovered >= Long.parseLong(SG("discover_ip_refresh").trim()) * 60000) {
						discovered = System.currentTimeMillis();
						discoverIP();
					}
				} catch (Exception e) {
					Common.debug(1, e);
				}
			}
		}, "ServerStatus:folder monitor");
		// Daemon threads do not keep the JVM alive on their own.
		monitor.setDaemon(true);
		monitor.start();
		Thread t = new Thread(this);
		t.setName("ServerStatus:commands");
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Carries out the queued commands, one at a time, and marks each complete.
	 */
	public void run() {
		// Fetched once, so the system property must already hold the shared command Vector before
		// the constructor starts this thread.
		Vector commands = (Vector) System.getProperties().get("branevik.commands");
		while (!quitting && thisObj == this) {
			try {
				// Checked before the idle test, so the counters refresh about once a second even
				// when no commands arrive.
				if (System.currentTimeMillis() - last_info_update >= 1000)
					update_server_info();
				if (commands.size() == 0) {
					Thread.sleep(100);
					continue;
				}
				// The head is only peeked at and stays in the Vector until it is done, so whoever
				// queued it sees it pending until then; commands run strictly in queue order.
				Properties command = (Properties) commands.elementAt(0);
				try {
					// Only "method" commands are dispatched; any other type is just marked
					// complete. A failing command is logged and still marked complete, so a waiter
					// never hangs, but it cannot tell failure from the flag.
					if (command.getProperty("type", "").equals("method"))
						runCommand(command.getProperty("name", ""), command.get("data"), command);
				} catch (Exception e) {
					Common.debug(1, e);
				}
				// The flag goes on both the data and the command, so a caller holding either one
				// sees completion.
				if (command.get("data") instanceof Properties)
					((Properties) command.get("data")).put("complete", "true");
				command.put("complete", "true");
				commands.remove(command);
			} catch (Exception e) {
				Common.debug(1, e);
			}
		}
	}

	/**
	 * Totals seen at the previous update, used to turn running byte totals into a rate.
	 */
	long last_info_update = 0;
	long last_bytes_sent = 0;
	long last_bytes_received = 0;

	/**
	 * Once a second, what the Server Info labels and the graphs show: the sessions, and the bytes
	 * sent and received in the last second as speeds in KB/sec.
	 */
	void update_server_info() {
		// Stamped first, so the next update comes about a second after this one starts.
		last_info_update = System.currentTimeMillis();
		Vector user_list = (Vector) server_info.get("user_list");
		int logged_in = 0;
		for (int x = 0; x < user_list.size(); x++)
			if (((Properties) user_list.elementAt(x)).getProperty("user_logged_in", "").equals("true"))
				logged_in++;
		// Both counts include every connection in user_list, logged in or not; only
		// logged_in_users counts logins.
		siPUT("concurrent_users", "" + user_list.size());
		siPUT("users_connected", "" + user_list.size());
		siPUT("logged_in_users", "" + logged_in);
		// A blank counter reads as 0 instead of failing to parse.
		long sent = Long.parseLong(siSG("total_server_bytes_sent").equals("") ? "0" : siSG("total_server_bytes_sent"));
		long received = Long.parseLong(siSG("total_server_bytes_received").equals("") ? "0" : siSG("total_server_bytes_received"));
		// Bytes sent count as downloads. Example: last 1,000,000 and now 1,512,000 gives 512,000 /
		// 1024 = 500 KB. Math.max keeps a reset to 0 from showing a negative speed. The gap is the
		// time since the last update, which can exceed a second when a command runs long.
		siPUT("current_download_speed", "" + Math.max(0, sent - last_bytes_sent) / 1024);
		siPUT("current_upload_speed", "" + Math.max(0, received - last_bytes_received) / 1024);
		siPUT("total_server_bytes_transfered", "" + (sent + received));
		last_bytes_sent = sent;
		last_bytes_received = received;
	}

	/**
	 * Copies the localization name of the folder from (Localization/name.XML) to the home's
	 * Localization/current.xml, which LOC reads.
	 */
	public static void setupLocalization(String from, String name) throws Exception {
		// A missing source file leaves current.xml as it was, without any error.
		File f = new File(from + "Localization/" + name + ".XML");
		if (!f.exists())
			return;
		new File(System.getProperty("branevik.home") + "Localization/").mkdirs();
		java.nio.file.Files.copy(f.toPath(), new File(System.getProperty("branevik.home") + "Localization/current.xml").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// Called only after the new file is fully in place.
		LOC.reset();
	}

	/**
	 * Picks the command by name; the type of data depends on the command. An unknown name throws,
	 * and run() logs it.
	 */
	void runCommand(String name, Object data, Properties command) throws Exception {
		Common.debug(2, "Command:" + name);
		if (name.equals("setSettings")) {
			Properties p = (Properties) data;
			// Accepts either a wrapper whose "data" entry holds the settings, or the settings
			// themselves.
			setSettings((Properties) (p.get("data") != null ? p.get("data") : p));
		} else if (name.equals("start_new_servers")) {
			start_new_servers();
		} else if (name.equals("start_all_servers")) {
			// Same as start_new_servers: only items with no live Server are started.
			start_new_servers();
		} else if (name.equals("stop_all_servers")) {
			// Stopped servers stay in main_servers until findServer prunes them.
			for (int x = 0; x < main_servers.size(); x++)
				stop_server((Server) main_servers.elementAt(x));
		} else if (name.equals("server_item_action")) {
			Properties p = (Properties) data;
			// id is the item's index in server_list, not an id field; an index out of range
			// throws.
			Properties server_item = (Properties) VG("server_list").elementAt(Integer.parseInt(p.getProperty("id")));
			Server s = findServer(server_item);
			// Only stop-while-running and start-while-stopped act; any other pairing does nothing.
			if (p.getProperty("action").equals("stop") && s != null)
				stop_server(s);
			else if (p.getProperty("action").equals("start") && s == null)
				start_server(server_item);
		} else if (name.equals("save_server_settings")) {
			save_server_settings();
		} else if (name.equals("save_stats")) {
			st.save();
		} else if (name.equals("quit_server")) {
			quit_server();
		} else if (name.equals("kick")) {
			// The id is looked up among current users first, then recent ones.
			Properties user_info = findUser(data.toString());
			if (user_info != null) {
				Common.debug(0, LOC.G("Kicking user") + ":" + user_info.getProperty("user_name", "") + " " + user_info.getProperty("user_ip", ""));
				((ServerSession) user_info.get("session")).do_kill();
			}
		} else if (name.equals("ban")) {
			// data is either a Properties object with "id" and "timeout" in minutes, or a plain id
			// string. With a plain id, info is empty, so the timeout is 0 and the ban never
			// expires.
			Properties info = data instanceof Properties ? (Properties) data : new Properties();
			Properties user_info = findUser(data instanceof Properties ? info.getProperty("id") : data.toString());
			if (user_info != null)
				ban(user_info.getProperty("user_ip"), Integer.parseInt(info.getProperty("timeout", "0")));
		} else if (name.equals("sendEmail")) {
			Properties p = (Properties) data;
			// The mail result is written back into the same Properties object for the caller to
			// read.
			p.put("results", Common.send_mail(SG("discovered_ip"), p.getProperty("to", ""), p.getProperty("cc", ""), p.getProperty("bcc", ""), p.getProperty("from", ""), p.getProperty("subject", ""), p.getProperty("body", ""), p.getProperty("server", ""), p.getProperty("user", ""), p.getProperty("pass", ""), p.getProperty("ssl", "").equals("true"), p.getProperty("html", "").equals("true"), null));
		} else if (name.equals("setupLocalization")) {
			setupLocalization(System.getProperty("branevik.home"), ((Properties) data).getProperty("localization", ""));
		} else if (name.equals("close_remote_admin")) {
			System.getProperties().put("branevik.remote_admin_id", "");
		} else if (name.equals("reset_server_login_counts")) {
			// The reset counters stay strings; total_server_bytes_transfered is recomputed on the
			// next update anyway.
			server_info.put("total_logins", "0");
			server_info.put("successful_logins", "0");
			server_info.put("failed_logins", "0");
		} else if (name.equals("reset_server_bytes_in_out")) {
			server_info.put("total_server_bytes_received", "0");
			server_info.put("total_server_bytes_sent", "0");
			server_info.put("total_server_bytes_transfered", "0");
		} else if (name.equals("reset_upload_download_counter")) {
			server_info.put("downloaded_files", "0");
			server_info.put("uploaded_files", "0");
		} else if (name.equals("reset_stats")) {
			st.reset();
		} else if (name.equals("getDirectoryListing")) {
			getDirectoryListing((Properties) data);
		} else if (name.equals("getVirtualListing")) {
			getVirtualListing((Properties) data);
		} else if (name.equals("getFileInfo")) {
			getFileInfo((Properties) data);
		} else if (name.equals("getVFSLocalPath")) {
			((Properties) data).put("path", new VFS_URL(((Properties) data).getProperty("url"), null).getLocalPath());
		} else if (name.equals("getVFSIsFile")) {
			((Properties) data).put("isFile", "" + new VFS_URL(((Properties) data).getProperty("url"), null).isFile());
		} else {
			throw new Exception(LOC.G("Unknown command") + ":" + name);
		}
	}

	/** The user manager's view of the server's files: theList holds {name, type DIR|FILE} of path's folder. */
	private void getDirectoryListing(Properties p) {
		// A path that is missing, unreadable or not a folder gives list() null and so an empty
		// list.
		Vector list = new Vector();
		String[] names = new File(p.getProperty("path", "/")).list();
		for (int x = 0; names != null && x < names.length; x++) {
			Properties item = new Properties();
			item.put("name", names[x]);
			item.put("type", new File(p.getProperty("path", "/"), names[x]).isDirectory() ? "DIR" : "FILE");
			list.addElement(item);
		}
		// Sorted by the "name" field.
		Common.do_sort(list, "name");
		p.put("theList", list);
	}

	/**
	 * Lists path in the user manager's copy of a user's VFS (zippedUser: the zipped user_tmp folder
	 * with VFS/ and VFS.XML); no theList when the path is not there.
	 */
	private void getVirtualListing(Properties p) throws Exception {
		// Any earlier theList is removed first, so its absence afterwards tells the caller the
		// path was not found.
		p.remove("theList");
		// A new temporary folder per call, removed in the finally block even when unpacking or
		// listing fails.
		String tmp = java.nio.file.Files.createTempDirectory("vfs_listing").toFile().getPath() + "/";
		try {
			RemoteAdminServerGet.write_folder((Properties) p.get("zippedUser"), tmp, false);
			VFS uVFS = new VFS(tmp + "VFS/");
			String path = p.getProperty("path", "/");
			// The root is always listed; any other path only when the VFS has an item for it.
			if (path.equals("/") || uVFS.get_item(path) != null) {
				Vector list = new Vector();
				uVFS.getListing(list, path, true);
				p.put("theList", list);
			}
			// Disconnected before the folder it reads from is deleted.
			uVFS.disconnect();
		} finally {
			Common.recurseDelete(tmp, false);
		}
	}

	/** exists, name, url (file:/...) and directory of the server's file at realPath. */
	private void getFileInfo(Properties p) throws Exception {
		// realPath is required; File refuses a null path.
		File f = new File(p.getProperty("realPath"));
		p.put("exists", "" + f.exists());
		p.put("name", f.getName());
		// An absolute file URL; for example /srv/a b becomes file:/srv/a%20b.
		p.put("url", f.getAbsoluteFile().toURI().toURL().toExternalForm());
		p.put("directory", "" + f.isDirectory());
	}

	/**
	 * Publishes new settings and keeps them in prefs.XML. A running port keeps its item object (so a changed type or keystore
	 * restarts it in place); a port whose ip and port left server_list stops.
	 */
	public void setSettings(Properties new_settings) throws Exception {
		// Running servers are matched by ip and port. The new values are copied into the running
		// Server's own item object, and that object replaces the new one in new_list. This keeps
		// findServer's identity check pointing at the live server. Items with a new ip or port
		// stay new objects with no Server until start_new_servers runs.
		Vector new_list = (Vector) new_settings.get("server_list");
		for (int x = 0; new_list != null && x < new_list.size(); x++) {
			Properties new_item = (Properties) new_list.elementAt(x);
			for (int xx = 0; xx < main_servers.size(); xx++) {
				Server s = (Server) main_servers.elementAt(xx);
				if (s.server_item.getProperty("ip").equals(new_item.getProperty("ip")) && s.server_item.getProperty("port").equals(new_item.getProperty("port"))) {
					s.server_item.putAll(new_item);
					new_list.setElementAt(s.server_item, x);
				}
			}
		}
		// A merge: settings whose keys are absent from new_settings keep their old values.
		server_settings.putAll(new_settings);
		publishSettings();
		server_info.put("server_list", server_settings.get("server_list"));
		// Re-applies the user cap in case the new settings raised max_users.
		checkCrush5Expiration(false);
		for (int x = 0; x < main_servers.size(); x++)
			((Server) main_servers.elementAt(x)).updateStatus();
		// Saved last, so if any step above throws, prefs.XML is not rewritten.
		save_server_settings();
	}

	/**
	 * Asks the address of the discover_ip_url setting (by default the vendor's) for this
	 * server's IP as others see it, and uses it as discovered_ip.
	 */
	void discoverIP() {
		try {
			java.net.URLConnection c = new java.net.URL(server_settings.getProperty("discover_ip_url", "https://www.vendor.example/ip.html")).openConnection();
			// Each timeout is 10 seconds, so a stalled lookup cannot hold the monitor thread for
			// long.
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			String ip = new String(c.getInputStream().readAllBytes(), "UTF8").trim();
			if (ip.matches("[0-9a-fA-F.:]+"))
				server_settings.put("discovered_ip", ip);
			Common.debug(1, LOC.G("Discovered IP") + ":" + ip);
		} catch (Exception e) {
			Common.debug(1, LOC.G("IP discovery failed") + ":" + e);
		}
	}

	/** The settings the server's parts read as system properties: user backups kept, remote admin refresh seconds. */
	static void publishSettings() {
		// Defaults of "100" and "1" apply when the settings lack these keys.
		System.setProperty("branevik.user_backup_count", server_settings.getProperty("user_backup_count", "100"));
		System.setProperty("branevik.remote_admin_interval", server_settings.getProperty("remote_admin_interval", "1"));
	}

	/**
	 * Calling it again starts nothing twice, because findServer finds items that already have a
	 * live Server by identity.
	 */
	public void start_new_servers() {
		Vector server_list = VG("server_list");
		for (int x = 0; x < server_list.size(); x++) {
			Properties server_item = (Properties) server_list.elementAt(x);
			if (findServer(server_item) == null)
				start_server(server_item);
		}
	}

	void start_server(Properties server_item) {
		// Added to main_servers before its thread starts, so findServer sees it at once. Each
		// Server runs on its own thread.
		Server s = new Server(this, server_item, null, SG("rendezvous_name"));
		main_servers.addElement(s);
		new Thread(s).start();
	}

	void stop_server(Server s) {
		// die_now is set before the socket closes, so the Server treats the failure of the blocked
		// accept as a stop. Close errors, such as a socket not created yet, are ignored.
		s.die_now = true;
		try {
			s.server_sock.close();
		} catch (Exception e) {
		}
		Common.debug(0, LOC.G("Server stopped") + ":" + s.listen_port);
	}

	Server findServer(Properties server_item) {
		// Walks backwards so removing an element does not shift the ones not yet visited. A server
		// that has started, is told to die, will not restart and has no socket is pruned. Matching
		// is by object identity, not by content.
		for (int x = main_servers.size() - 1; x >= 0; x--) {
			Server s = (Server) main_servers.elementAt(x);
			if (s.die_now && !s.restart && !s.socket_created && s.started)
				main_servers.removeElementAt(x);
			else if (s.server_item == server_item)
				return s;
		}
		return null;
	}

	/**
	 * Current users are searched before recent ones; a null id matches nothing.
	 */
	Properties findUser(String id) {
		Vector user_list = (Vector) server_info.get("user_list");
		for (int x = 0; x < user_list.size(); x++)
			if (((Properties) user_list.elementAt(x)).getProperty("id", "").equals(id))
				return (Properties) user_list.elementAt(x);
		Vector recent = (Vector) server_info.get("recent_user_list");
		for (int x = 0; x < recent.size(); x++)
			if (((Properties) recent.elementAt(x)).getProperty("id", "").equals(id))
				return (Properties) recent.elementAt(x);
		return null;
	}

	/**
	 * Denies the ip in the server's ip_restrictions; a timeout in minutes makes the ban expire.
	 */
	public void ban(String ip, int timeout) {
		Properties restriction = new Properties();
		// A deny rule covering one address, with start_ip equal to stop_ip.
		restriction.put("type", "D");
		restriction.put("start_ip", ip);
		restriction.put("stop_ip", ip);
		// Example: a timeout of 30 stores now + 1,800,000 ms. A timeout of 0 or less stores no
		// expiry, so the ban is permanent. 60000L keeps the product in long.
		if (timeout > 0)
			restriction.put("timeout", "" + (System.currentTimeMillis() + timeout * 60000L));
		// Inserted at the head, ahead of all older rules.
		VG("ip_restrictions").insertElementAt(restriction, 0);
		Common.debug(0, LOC.G("Banned IP") + ":" + ip);
	}

	/**
	 * Maps kind + ip to a Vector of attempt times in ms, oldest first.
	 */
	Properties hammers = new Properties();

	/**
	 * Counts an attempt from the ip: a connection (kind ""), a failed command ("c") or a failed login
	 * ("p"). The kind's hammer_attempts within its hammer_banning seconds ban the ip for its
	 * ban_timeout minutes, unless never_ban names the ip; the ban raises the "ip_banned" alert.
	 */
	public boolean hammer(String kind, String ip, ServerSession session) {
		Vector times;
		synchronized (hammers) {
			if (!hammers.containsKey(kind + ip))
				hammers.put(kind + ip, new Vector());
			times = (Vector) hammers.get(kind + ip);
			times.addElement(Long.valueOf(System.currentTimeMillis()));
			// Drops times outside the window. The time just added keeps the Vector non-empty, so
			// elementAt(0) does not run off the end.
			while (((Long) times.elementAt(0)).longValue() < System.currentTimeMillis() - Long.parseLong(SG(kind + "hammer_banning").trim()) * 1000)
				times.removeElementAt(0);
			// Example: with attempts 5 and banning 60, the fifth attempt within 60 seconds gets
			// past this test.
			if (times.size() < Integer.parseInt(SG(kind + "hammer_attempts").trim()))
				return false;
			// Cleared so counting starts over after a ban.
			times.clear();
		}
		// Called outside the lock, so mailing the alert does not block other attempts.
		return autoBan(ip, kind + "ban_timeout", session);
	}

	public boolean autoBan(String ip, String timeoutKey, ServerSession session) {
		if (("," + SG("never_ban").replace(" ", "") + ",").indexOf("," + ip + ",") >= 0)
			return false;
		ban(ip, Integer.parseInt(SG(timeoutKey).trim()));
		runAlerts("ip_banned", session);
		return true;
	}

	public void save_server_settings() throws Exception {
		common_code.writeXMLObject(System.getProperty("branevik.home") + "prefs.XML", server_settings, "server_prefs");
	}

	void quit_server() throws Exception {
		// Settings and stats are saved before the servers stop and the JVM exits; the daemon
		// threads end with it.
		save_server_settings();
		st.save();
		for (int x = 0; x < main_servers.size(); x++)
			stop_server((Server) main_servers.elementAt(x));
		Common.debug(0, LOC.G("Server quit."));
		System.exit(0);
	}

	/**
	 * The folder monitor: items of each enabled monitored folder that are older than its time and
	 * match its filter are archived (zipped into zippath) or deleted, or handed to the QualaLor
	 * instance chosen as its action.
	 */
	void monitorFolders() throws Exception {
		Vector folders = VG("monitored_folders");
		for (int x = 0; folders != null && x < folders.size(); x++) {
			Properties p = (Properties) folders.elementAt(x);
			if (!p.getProperty("enabled", "false").equals("true"))
				continue;
			// Age in ms from the count and unit. "0" means minutes, "1" hours, and any other value
			// days. Example: 3 with unit "1" gives 3 × 60,000 × 60 = 10,800,000 ms (3 hours).
			long age = Long.parseLong(p.getProperty("time_units_no", "0")) * 60000L;
			if (p.getProperty("time_units", "0").equals("1"))
				age *= 60;
			else if (!p.getProperty("time_units", "0").equals("0"))
				age *= 1440;
			Vector found = new Vector();
			// Items modified before now minus age count as old enough.
			findMonitoredItems(new File(p.getProperty("folder", "/")), p, System.currentTimeMillis() - age, found);
			if (found.size() == 0)
				continue;
			String action = p.getProperty("folderMonitorAction", "Archive or Delete");
			if (action.equals("Archive or Delete")) {
				for (int xx = 0; xx < found.size(); xx++) {
					File f = (File) found.elementAt(xx);
					// Each item is zipped unless delete is "true", and then removed either way. A
					// zip failure throws out of the method, skipping the delete and all later
					// items and folders this pass. The zip goes to zippath + name + ".zip", so
					// zippath needs a trailing separator.
					if (!p.getProperty("delete", "false").equals("true"))
						zip(f, new File(p.getProperty("zippath", "/") + f.getName() + ".zip"));
					Common.recurseDelete(f.getPath(), false);
				}
			} else {
				Vector items = new Vector();
				for (int xx = 0; xx < found.size(); xx++) {
					File f = (File) found.elementAt(xx);
					Properties item = new Properties();
					item.put("url", "file://" + f.getAbsolutePath() + (f.isDirectory() ? "/" : ""));
					item.put("name", f.getName());
					item.put("size", "" + f.length());
					item.put("type", f.isDirectory() ? "DIR" : "FILE");
					items.addElement(item);
				}
				Properties info = new Properties();
				info.put("action", "event");
				info.put("items", items);
				info.put("server_settings", server_settings);
				// "Name:sub" splits at the first colon into plugin name and instance; with no
				// colon the instance is "". The plugin gets the whole server_settings table.
				runPluginInstance(action.indexOf(":") < 0 ? action : action.substring(0, action.indexOf(":")), action.indexOf(":") < 0 ? "" : action.substring(action.indexOf(":") + 1), info);
			}
		}
	}

	void findMonitoredItems(File dir, Properties p, long olderThan, Vector found) {
		File[] list = dir.listFiles();
		for (int x = 0; list != null && x < list.length; x++) {
			File f = list[x];
			// The default "*" and an empty pattern both match every name.
			String match = p.getProperty("folder_match", "*");
			boolean matches = match.equals("") || Common.do_search(match, f.getName(), false, 0);
			if (f.isDirectory()) {
				boolean empty = f.list().length == 0;
				// A matching, old, qualifying folder is taken whole and not descended into. Every
				// other folder is searched only when monitor_sub_folders is "true".
				if (matches && f.lastModified() < olderThan && ((empty && p.getProperty("monitor_empty_folders", "false").equals("true")) || (!empty && p.getProperty("monitor_non_empty_folders", "false").equals("true"))))
					found.addElement(f);
				else if (p.getProperty("monitor_sub_folders", "false").equals("true"))
					findMonitoredItems(f, p, olderThan, found);
			} else if (matches && f.lastModified() < olderThan && p.getProperty("monitor_files", "true").equals("true")) {
				found.addElement(f);
			}
		}
	}

	static void zip(File f, File zipFile) throws Exception {
		// Creates the zip's folder first; the stream closes in finally even when adding fails.
		zipFile.getParentFile().mkdirs();
		java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zipFile));
		try {
			addToZip(out, f, f.getName());
		} finally {
			out.close();
		}
	}

	/**
	 * Entry names are relative to f's parent. For example, folder logs holding a.txt gives "logs/"
	 * and "logs/a.txt". Folder entries end in "/".
	 */
	static void addToZip(java.util.zip.ZipOutputStream out, File f, String name) throws Exception {
		if (f.isDirectory()) {
			out.putNextEntry(new java.util.zip.ZipEntry(name + "/"));
			File[] list = f.listFiles();
			for (int x = 0; x < list.length; x++)
				addToZip(out, list[x], name + "/" + list[x].getName());
		} else {
			out.putNextEntry(new java.util.zip.ZipEntry(name));
			Common.copyStreams(new java.io.FileInputStream(f), out, true, false);
		}
	}

	/**
	 * Runs the loaded plug-in instance pluginName (subItem "" for the first) with info.
	 */
	public static void runPluginInstance(String pluginName, String subItem, Properties info) throws Exception {
		Vector plugins = (Vector) server_info.get("plugins");
		// An entry is either a Vector of instances or a single instance, which is wrapped so both
		// are walked alike. Names match case-insensitively and subItem exactly. Every match has
		// its run(Properties) called by reflection, none runs if nothing matches, and an exception
		// a plugin throws comes back wrapped.
		for (int x = 0; plugins != null && x < plugins.size(); x++) {
			Vector instances = plugins.elementAt(x) instanceof Vector ? (Vector) plugins.elementAt(x) : new Vector(java.util.Collections.singleton(plugins.elementAt(x)));
			for (int xx = 0; xx < instances.size(); xx++) {
				Properties instance = (Properties) instances.elementAt(xx);
				if (instance.getProperty("pluginName", "").equalsIgnoreCase(pluginName) && instance.getProperty("subItem", "").equals(subItem)) {
					Object plugin = instance.get("plugin");
					plugin.getClass().getMethod("run", Properties.class).invoke(plugin, info);
				}
			}
		}
	}

	public static boolean BG(String key) {
		// A missing key reads as false; only exactly "true" counts.
		return server_settings.getProperty(key, "").equals("true");
	}

	/**
	 * Fills each %name% with the session's value of name (or of name without "user_"), then the
	 * user's setting, then server_info's; names with no value stay as they are.
	 */
	public String change_vars_to_values(String data, ServerSession session) {
		if (data == null)
			return data;
		int loc = data.indexOf("%");
		// Goes on while a closing % follows the current one.
		while (loc >= 0 && data.indexOf("%", loc + 1) > 0) {
			int end = data.indexOf("%", loc + 1);
			String key = data.substring(loc + 1, end);
			Object val = null;
			// Looked up in order: the session's user_info, then its user settings, then
			// server_info. Without a session, only server_info is used.
			Properties[] sources = { session == null ? null : session.user_info, session == null ? null : session.user, server_info };
			for (int x = 0; x < sources.length && val == null && !key.equals(""); x++) {
				if (sources[x] == null)
					continue;
				val = sources[x].get(key);
				// For example, %user_name% tries "user_name" and then "name". Values that are not
				// strings, such as Vectors, count as absent.
				if (!(val instanceof String) && key.startsWith("user_"))
					val = sources[x].get(key.substring(5));
				if (!(val instanceof String))
					val = null;
			}
			// An unknown name keeps its text, and its closing % becomes the next opening. In "50%
			// off %user_name%", the key " off " fails, and the next key tried is "user_name".
			if (val == null) {
				loc = end;
			} else {
				data = data.substring(0, loc) + val + data.substring(end + 1);
				// The search resumes after the inserted value, so a % inside a value is never
				// expanded.
				loc = data.indexOf("%", loc + val.toString().length());
			}
		}
		return data;
	}

	/**
	 * The licence check: with no registration the server keeps the unregistered limits.
	 */
	public void checkCrush5Expiration(boolean gui) {
		// Example: max_users "20" becomes "5"; a value of 5 or less is left alone. A non-numeric
		// max_users throws.
		if (!features_unlocked) {
			server_settings.put("max_max_users", "5");
			if (Integer.parseInt(server_settings.getProperty("max_users", "5")) > 5)
				server_settings.put("max_users", "5");
		}
	}

	public static void checkServerGroups() {
		// Creates the list if missing, then only adds to it; groups are never removed.
		Vector groups = VG("server_groups");
		if (groups == null) {
			groups = new Vector();
			server_settings.put("server_groups", groups);
		}
		Vector server_list = VG("server_list");
		for (int x = 0; x < server_list.size(); x++) {
			Properties p = (Properties) server_list.elementAt(x);
			String group = p.getProperty("linkedServer", "");
			if (group.equals(""))
				group = p.getProperty("ip", "lookup") + "_" + p.getProperty("port");
			if (groups.indexOf(group) < 0)
				groups.addElement(group);
		}
	}

	public void hold_user_pointer(Properties user_info) {
		Vector user_list = (Vector) server_info.get("user_list");
		// Added only if no equal entry is already present, then the count is refreshed.
		if (user_list.indexOf(user_info) < 0)
			user_list.addElement(user_info);
		server_info.put("concurrent_users", "" + user_list.size());
	}

	public static boolean killUpdateFiles() {
		File f = new File(System.getProperty("branevik.home", "./") + "UpdateTemp/");
		if (f.exists())
			Common.recurseDelete(f.getPath(), false);
		// true when the folder is gone afterwards, including when it never existed.
		return !f.exists();
	}

	public static String pickServerGroup(Component parent) {
		checkServerGroups();
		Vector groups = VG("server_groups");
		// With a single group, it is returned without a dialog.
		if (groups.size() == 1)
			return groups.elementAt(0).toString();
		Object o = JOptionPane.showInputDialog(parent, LOC.G("Pick a server group") + ":", LOC.G("Server Groups"), JOptionPane.QUESTION_MESSAGE, null, groups.toArray(), groups.elementAt(0));
		// The caller must check for the literal "CANCELLED", returned when the dialog is
		// dismissed.
		return o == null ? "CANCELLED" : o.toString();
	}

	public void remove_user(Properties user_info) {
		Vector user_list = (Vector) server_info.get("user_list");
		// The user moves from the active list to the end of the recent list.
		user_list.remove(user_info);
		Vector recent = (Vector) server_info.get("recent_user_list");
		recent.addElement(user_info);
		// Oldest first out. With the default of 500, adding the 501st entry drops index 0.
		while (recent.size() > Integer.parseInt(server_settings.getProperty("user_log_buffer", "500")))
			recent.removeElementAt(0);
		server_info.put("concurrent_users", "" + user_list.size());
	}

	/**
	 * Mails every alert (settings "alerts", the Alerts tab) of the types the event stands for whose
	 * condition holds. Events: "update" and "disk_space" (the alert thread's checks), "upload" (quota
	 * percentage, upload amount per session and per day), "download" (download amounts),
	 * "proxy_blacklist", "ip_banned", "password_change", "plugin_message".
	 */
	public void runAlerts(String alert_action, ServerSession session) {
		Vector alerts = VG("alerts");
		for (int x = 0; alerts != null && x < alerts.size(); x++) {
			Properties alert = (Properties) alerts.elementAt(x);
			// One event can match several types: "upload" checks three kinds of alert. Each alert
			// is also tried separately, so one failing alert is logged and the rest still run.
			for (int t = 0; t < alertTypes.length; t++) {
				if (!alertTypes[t][0].equals(alert_action) || !alertTypes[t][1].equals(alert.getProperty("type")))
					continue;
				try {
					String info = alertInfo(t, alert, session);
					if (info != null)
						sendAlert(alert, session, info);
				} catch (Exception e) {
					Common.debug(1, e);
				}
			}
		}
	}

	/**
	 * The row index is the t that alertInfo branches on, so reordering rows changes what each
	 * alert computes.
	 */
	private static String[][] alertTypes = { { "update", "BraneVik Update Available" }, { "disk_space", "Disk Space Below Threshold" }, { "upload", "User reached quota percentage" }, { "upload", "User Exceeded Upload Transfer Amount Per Session" },
			{ "upload", "User Exceeded Upload Transfer Amount Per Day" }, { "download", "User Exceeded Download Transfer Amount Per Session" }, { "download", "User Exceeded Download Transfer Amount Per Day" },
			{ "proxy_blacklist", "Proxy Blacklisted Site Attempted" }, { "ip_banned", "IP Banned for Failed Logins" }, { "password_change", "User Changed Password" }, { "plugin_message", "Plugin Message" } };

	/**
	 * Maps type + to + subject to the send times within the last hour.
	 */
	private Properties alertTimes = new Properties();

	/**
	 * What an alert of type alertTypes[t] reports when its condition holds, else null. A user's
	 * quota or amount alert fires once a session.
	 */
	private String alertInfo(int t, Properties alert, ServerSession session) throws Exception {
		long used = 0;
		long limit = 0;
		long quota = 0;
		// Reports the version string when it differs from this build's and the check reported no
		// error.
		if (t == 0) {
			Properties p = new Properties();
			Common.checkForUpdate(p);
			return p.get("error") == null && !p.getProperty("version", "").equals(version_info_str) ? p.getProperty("version") : null;
		} else if (t == 1) {
			// Free space in MB. Example: a threshold of 500 with 320 MB free gives "320MB". It
			// fires on every check while the space stays low, subject to the mail limit.
			long free = new File(alert.getProperty("drive", "/")).getUsableSpace() / 1048576;
			return free < Long.parseLong(alert.getProperty("threshold_mb", "0").trim()) ? free + "MB" : null;
		} else if (t == 2) {
			String dir = session.uiPG("lastUploadStat").getProperty("path");
			// Walks up from the last upload's folder while its privilege is inherited, stopping at
			// root.
			while (session.uVFS.getPriv(dir).endsWith("(inherited)") && !dir.equals("/"))
				dir = Common.all_but_last(dir);
			String privs = session.uVFS.getPriv(dir);
			if (privs.indexOf("(quota") < 0)
				return null;
			File folder = new VFS_URL(session.uVFS.get_item(dir), session.uVFS).getFile();
			used = folder == null ? 0 : folderSize(folder);
			// The number after "(quota" up to the next ")". Example: a quota of 1000 at 80% gives
			// a limit of 800, and 850 bytes used reports "85%".
			quota = Long.parseLong(privs.substring(privs.indexOf("(quota") + 6, privs.indexOf(")", privs.indexOf("(quota"))));
			limit = quota * Long.parseLong(alert.getProperty("quota_perc", "100").trim()) / 100;
		} else if (t == 3 || t == 5) {
			used = session.uiLG(t == 3 ? "bytes_received" : "bytes_sent");
			// Session byte totals against a setting given in KB. For example, 100 gives 102,400
			// bytes.
			limit = session.IG(t == 3 ? "max_upload_amount" : "max_download_amount") * 1024L;
		} else if (t == 4 || t == 6) {
			// Local midnight today, found by formatting and parsing the date alone. Only that
			// user's transfers of the matching kind since then are summed.
			long today = new SimpleDateFormat("yyyyMMdd").parse(new SimpleDateFormat("yyyyMMdd").format(new Date())).getTime();
			synchronized (st.stats) {
				Vector v = st.vec("transfers");
				for (int x = 0; x < v.size(); x++) {
					Properties p = (Properties) v.elementAt(x);
					if (p.getProperty("kind").equals(t == 4 ? "upload" : "download") && p.getProperty("user_name", "").equalsIgnoreCase(session.uiSG("user_name")) && Long.parseLong(p.getProperty("date")) >= today)
						used += Long.parseLong(p.getProperty("size", "0"));
				}
			}
			limit = session.IG(t == 4 ? "max_upload_amount_day" : "max_download_amount_day") * 1024L;
		} else {
			// The event-only types report an empty string, so they always fire and need no
			// session.
			return "";
		}
		// A limit of 0 or less means no limit. Quota fires on reaching the limit and amounts on
		// exceeding it. Each fires once a session through the alerted_<t> flag. Example: 102,401
		// bytes over 102,400 returns "100K".
		if (limit <= 0 || (t == 2 ? used < limit : used <= limit) || session.uiBG("alerted_" + t))
			return null;
		session.uiPUT("alerted_" + t, "true");
		return t == 2 ? used * 100 / quota + "%" : used / 1024 + "K";
	}

	/**
	 * Counts file lengths only, recursing into folders; a plain file has no listing.
	 */
	private static long folderSize(File f) {
		File[] list = f.listFiles();
		long size = f.isFile() ? f.length() : 0;
		for (int x = 0; list != null && x < list.length; x++)
			size += folderSize(list[x]);
		return size;
	}

	/**
	 * Mails the alert (from, to, cc, bcc, subject, body; %alert_type%, %alert_info% and the session's
	 * %user_name%, %user_ip%... filled), at most max_alert_emails mails an hour.
	 */
	private void sendAlert(Properties alert, ServerSession session, String info) {
		// Rate-limited per type, recipient and subject, not per alert object.
		String key = alert.getProperty("type") + alert.getProperty("to") + alert.getProperty("subject");
		synchronized (alertTimes) {
			Vector times = (Vector) alertTimes.get(key);
			if (times == null)
				alertTimes.put(key, times = new Vector());
			// A sliding one-hour window. With the default of 60, the 61st mail within the hour is
			// dropped and logged.
			while (times.size() > 0 && ((Long) times.elementAt(0)).longValue() < System.currentTimeMillis() - 3600000L)
				times.removeElementAt(0);
			if (times.size() >= Integer.parseInt(alert.getProperty("max_alert_emails", "60").trim())) {
				Common.debug(1, LOC.G("Alert e-mail limit reached") + ":" + alert.getProperty("type"));
				return;
			}
			// Recorded before sending, so a failed send still counts toward the limit.
			times.addElement(Long.valueOf(System.currentTimeMillis()));
		}
		Properties vars = new Properties();
		// Only the string values of the session's user_info are filled, unlike
		// change_vars_to_values; alert_type and alert_info are set after them and override them.
		if (session != null)
			for (Object k : session.user_info.keySet())
				if (session.user_info.get(k) instanceof String)
					vars.put(k, session.user_info.get(k));
		vars.put("alert_type", alert.getProperty("type"));
		vars.put("alert_info", info);
		String subject = alert.getProperty("subject", "");
		String body = alert.getProperty("body", "");
		for (Object k : vars.keySet()) {
			subject = Common.replace_str(subject, "%" + k + "%", vars.getProperty(k.toString()));
			body = Common.replace_str(body, "%" + k + "%", vars.getProperty(k.toString()));
		}
		// A blank from falls back to smtp_from. The send result is only logged.
		String from = alert.getProperty("from", "").equals("") ? SG("smtp_from") : alert.getProperty("from");
		String result = Common.send_mail(null, alert.getProperty("to", ""), alert.getProperty("cc", ""), alert.getProperty("bcc", ""), from, subject, body, SG("smtp_server"), SG("smtp_user"), SG("smtp_pass"), BG("smtp_ssl"), BG("smtp_html"), null);
		Common.debug(1, LOC.G("Alert") + ":" + alert.getProperty("type") + ":" + info + ":" + result);
	}

	/**
	 * Checks the disk space alerts every minute and the update alerts once a day.
	 */
	private void startAlertChecks() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				// x counts the passes, about one a minute. Since 0 % 1440 == 0, the update check
				// runs at start and then every 1440 passes. An interrupt ends the thread.
				for (long x = 0; thisObj == ServerStatus.this && !quitting; x++) {
					runAlerts("disk_space", null);
					if (x % 1440 == 0)
						runAlerts("update", null);
					try {
						Thread.sleep(60000);
					} catch (Exception e) {
						return;
					}
				}
			}
		});
		t.setName("ServerStatus:alerts");
		t.setDaemon(true);
		t.start();
	}

	public void server_started(String ip, ServerSocket sock, int port) {
		Common.debug(0, LOC.G("Server started") + ":" + ip + ":" + port + (SG("server_start_message").equals("") ? "" : " " + SG("server_start_message")));
	}

	public static String SG(String key) {
		// Returns null for a missing key, unlike siSG, which returns "".
		return server_settings.getProperty(key);
	}

	public static boolean siBG(String key) {
		return server_info.getProperty(key, "").equals("true");
	}

	public static void siPUT(String key, Object val) {
		server_info.put(key, val);
	}

	public static String siSG(String key) {
		return server_info.getProperty(key, "");
	}

	/**
	 * Synchronized on the class, so concurrent siPPUT calls do not lose increments. A blank value
	 * counts as 0; for example, "100" plus 50 stores "150".
	 */
	public static synchronized void siPPUT(String key, long add) {
		siPUT(key, "" + (Long.parseLong(siSG(key).equals("") ? "0" : siSG(key)) + add));
	}

	/**
	 * Takes out of text a client sent every %name% that change_vars_to_values would fill.
	 */
	public String strip_variables(String data, ServerSession session) {
		if (data == null)
			return data;
		int loc = data.indexOf("%");
		// "%%" and unknown names are kept. After a removal loc stays put, so the text that moved
		// up is scanned again; for example, "a%user_name%b" becomes "ab".
		while (loc >= 0 && data.indexOf("%", loc + 1) > 0) {
			int end = data.indexOf("%", loc + 1);
			String var = data.substring(loc, end + 1);
			if (var.length() > 2 && !change_vars_to_values(var, session).equals(var))
				data = data.substring(0, loc) + data.substring(end + 1);
			else
				loc = end;
		}
		return data;
	}

	public static Vector VG(String key) {
		return (Vector) server_settings.get(key);
	}

	/**
	 * Every method that changes the record lists does so under the stats lock, shared with the
	 * save thread and the daily-amount alerts.
	 */
	public static class Stats {
		// The logins and finished transfers the sessions report through add(), kept
		// stats_session_days / stats_transfer_days days, shown by the Reports tab (server_info
		// "stats") and saved to backup/stats.XML every stats_min minutes.
		Properties stats = new Properties();

		/**
		 * The current save thread. A thread loops only while it is still the saver, so calling
		 * init again or stop retires it.
		 */
		Thread saver = null;

		/**
		 * Loads backup/stats.XML, publishes the stats in server_info and starts the periodic save.
		 */
		public void init() {
			// A failed or missing read keeps whatever stats already hold; vec then makes sure both
			// lists exist.
			Object saved = Common.readXMLObject(System.getProperty("branevik.home") + "backup/stats.XML");
			synchronized (stats) {
				if (saved instanceof Properties) {
					stats.clear();
					stats.putAll((Properties) saved);
				}
				vec("logins");
				vec("transfers");
			}
			// The live object is published, not a copy, so the Reports tab sees new records at
			// once.
			server_info.put("stats", stats);
			if (saver != null)
				saver.interrupt();
			saver = new Thread(new Runnable() {
				public void run() {
					while (saver == Thread.currentThread()) {
						long mins = 10;
						try {
							// A bad stats_min keeps 10, and Math.max makes the shortest wait 1
							// minute, even for "0".
							mins = Long.parseLong(server_settings.getProperty("stats_min", "10"));
						} catch (Exception e) {
						}
						try {
							Thread.sleep(Math.max(1, mins) * 60000L);
						} catch (Exception e) {
							// An interrupt during the sleep ends the thread without saving; stop
							// saves afterwards itself.
							return;
						}
						save();
					}
				}
			});
			saver.setName("ServerStatus:stats");
			saver.setDaemon(true);
			saver.start();
		}

		/**
		 * Records what a session reports. kind "login" (info: user_name, user_ip, success "true" or
		 * "false") on each login attempt; kind "upload" or "download" (info: user_name, user_ip, path,
		 * name, size in bytes, SESSION_RID of the login) on each finished transfer. Other keys of info
		 * are not kept. The record gets the date and an id, which is also put in info: SESSION_RID for
		 * a login, TRANSFER_RID for a transfer (insertMetaInfo finds the transfer by it).
		 */
		public void add(String kind, Properties info) {
			Properties rec = new Properties();
			// Only these keys are copied, as strings; other keys in info are left out.
			String[] keys = { "user_name", "user_ip", "success", "path", "name", "size", "SESSION_RID" };
			for (int x = 0; x < keys.length; x++)
				if (info.get(keys[x]) != null)
					rec.put(keys[x], info.get(keys[x]).toString());
			String rid_key = kind.equals("login") ? "SESSION_RID" : "TRANSFER_RID";
			// The current milliseconds, an underscore and Common.makeBoundary(6).
			String rid = System.currentTimeMillis() + "_" + Common.makeBoundary(6);
			rec.put(rid_key, rid);
			rec.put("kind", kind);
			rec.put("date", "" + System.currentTimeMillis());
			// Written back so the caller can later pass it to insertMetaInfo.
			info.put(rid_key, rid);
			synchronized (stats) {
				Vector v = vec(kind.equals("login") ? "logins" : "transfers");
				v.addElement(rec);
				if (kind.equals("login")) {
					// Each login's SESSION_RID is distinct, so this keeps the user's newest
					// stats_dates_count logins, and the next call trims them to stats_ips_count
					// distinct IPs. Transfers are trimmed by distinct path plus name.
					keep(v, rec, rid_key, "stats_dates_count");
					keep(v, rec, "user_ip", "stats_ips_count");
				} else {
					keep(v, rec, "name", kind.equals("upload") ? "stats_upload_count" : "stats_download_count");
				}
			}
		}

		/**
		 * Of the records of rec's kind and user, keeps the newest that hold at most the set count
		 * of different values of key (login dates, IPs, file names).
		 */
		void keep(Vector v, Properties rec, String key, String count) {
			Vector values = new Vector();
			int max = 30;
			try {
				max = Integer.parseInt(server_settings.getProperty(count, "30").trim());
			} catch (Exception e) {
			}
			// Walks from newest to oldest, collecting up to max distinct values; older records
			// whose value did not make the list are removed. Example with max 2 and values C, A, B
			// newest first: C and A are kept and B's record goes. The new record is newest, so it
			// survives unless max is 0.
			for (int x = v.size() - 1; x >= 0; x--) {
				Properties p = (Properties) v.elementAt(x);
				if (!p.getProperty("kind").equals(rec.getProperty("kind")) || !p.getProperty("user_name", "").equals(rec.getProperty("user_name", "")))
					continue;
				String val = key.equals("name") ? p.getProperty("path", "") + p.getProperty("name", "") : p.getProperty(key, "");
				if (values.indexOf(val) < 0 && values.size() < max)
					values.addElement(val);
				if (values.indexOf(val) < 0)
					v.removeElementAt(x);
			}
		}

		/**
		 * Keeps an upload form's fields with the transfer (keys that can't be XML names are left out).
		 */
		public void insertMetaInfo(String session_rid, Properties metaInfo, String transfer_rid) {
			Properties meta = new Properties();
			for (Object key : metaInfo.keySet())
				if (org.jdom.Verifier.checkElementName(key.toString()) == null)
					meta.put(key.toString(), metaInfo.get(key).toString());
			synchronized (stats) {
				Vector v = vec("transfers");
				// Every transfer carrying that TRANSFER_RID gets the metadata.
				for (int x = 0; x < v.size(); x++)
					if (((Properties) v.elementAt(x)).getProperty("TRANSFER_RID", "").equals(transfer_rid))
						((Properties) v.elementAt(x)).put("metaInfo", meta);
			}
		}

		/**
		 * Ends the periodic save and saves.
		 */
		public void stop() {
			Thread t = saver;
			// Cleared before the interrupt, so the loop ends even if the thread is not asleep.
			saver = null;
			if (t != null)
				t.interrupt();
			save();
		}

		/**
		 * Drops what is older than the kept days (transfers never outlive sessions) and writes the file.
		 */
		void save() {
			long now = System.currentTimeMillis();
			long session_days = days("stats_session_days");
			synchronized (stats) {
				prune(vec("logins"), now - session_days * 86400000L);
				// Transfers keep the smaller of the two day counts. Example: session days 7 and
				// transfer days 30 keep transfers for 7 days. "months" is not pruned.
				prune(vec("transfers"), now - Math.min(session_days, days("stats_transfer_days")) * 86400000L);
				try {
					// Written under the lock, so the file matches the pruned lists.
					new Common().writeXMLObject(System.getProperty("branevik.home") + "backup/stats.XML", stats, "stats");
				} catch (Exception e) {
					Common.debug(1, e);
				}
			}
		}

		/**
		 * What the user moved of a kind ("upload", "download") this month, after adding size; kept in
		 * "months", one record {user_name, kind, month, size} a user, kind and month.
		 */
		public long month(String user_name, String kind, long size) {
			// Months are in local time as yyyyMM; a user's count starts at 0 in each new month.
			String month = new SimpleDateFormat("yyyyMM").format(new Date());
			synchronized (stats) {
				Properties rec = null;
				for (int x = 0; x < vec("months").size(); x++) {
					Properties p = (Properties) vec("months").elementAt(x);
					if (p.getProperty("user_name").equalsIgnoreCase(user_name) && p.getProperty("kind").equals(kind) && p.getProperty("month").equals(month))
						rec = p;
				}
				if (rec == null) {
					rec = new Properties();
					rec.put("user_name", user_name);
					rec.put("kind", kind);
					rec.put("month", month);
					vec("months").addElement(rec);
				}
				// Returns the new total; for example, 1000 stored plus 500 gives 1500.
				rec.put("size", "" + (Long.parseLong(rec.getProperty("size", "0")) + size));
				return Long.parseLong(rec.getProperty("size"));
			}
		}

		void reset() {
			synchronized (stats) {
				// Only logins and transfers are cleared; the monthly totals stay.
				vec("logins").removeAllElements();
				vec("transfers").removeAllElements();
			}
		}

		Vector vec(String key) {
			// Any value under the key that is not a Vector is replaced with an empty one.
			if (!(stats.get(key) instanceof Vector))
				stats.put(key, new Vector());
			return (Vector) stats.get(key);
		}

		long days(String key) {
			try {
				// Missing or non-numeric values mean 7 days.
				return Long.parseLong(server_settings.getProperty(key, "7"));
			} catch (Exception e) {
				return 7;
			}
		}

		void prune(Vector v, long oldest) {
			// Walks backwards so removals do not skip records. A record with no date reads as 0
			// and is always dropped.
			for (int x = v.size() - 1; x >= 0; x--)
				if (Long.parseLong(((Properties) v.elementAt(x)).getProperty("date", "0")) < oldest)
					v.removeElementAt(x);
		}
	}
}
