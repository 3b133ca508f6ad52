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

	public static boolean features_unlocked = false;

	public static Properties globalSessionsActivity = new Properties();

	public static SimpleDateFormat logDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");

	public PreviewWorker preview = null;

	public static boolean remote_admin = false;

	public static Properties server_info = new Properties();

	public static Properties server_settings = new Properties();

	public static Stats st = new Stats();

	public static String sub_version_info_str = "0";

	public static Object syncRemoteAdmin = new Object();

	public static ServerStatus thisObj = null;

	public static String version_info_str = "5.0";

	Vector main_servers = new Vector();
	boolean quitting = false;

	public ServerStatus(boolean daemon_mode) {
		thisObj = this;
		Common.initSystemProperties(false);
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
		server_info.put("server_list", server_settings.get("server_list"));
		server_info.put("version_info_str", version_info_str);
		server_info.put("about_info_str", "BraneVik " + version_info_str + " (" + System.getProperty("java.version") + ")");
		server_info.put("daemon_mode", "" + daemon_mode);
		server_info.put("registration_name", server_settings.getProperty("registration_name", ""));
		st.init();
		common_code.register(SG("registration_name"), SG("registration_email"), SG("registration_code"));
		checkCrush5Expiration(false);
		checkServerGroups();
		start_new_servers();
		System.getProperties().put("branevik.server_settings.loaded", "true");
		Thread t = new Thread(this);
		t.setName("ServerStatus:commands");
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Carries out the queued commands, one at a time, and marks each complete.
	 */
	public void run() {
		Vector commands = (Vector) System.getProperties().get("branevik.commands");
		while (!quitting && thisObj == this) {
			try {
				if (commands.size() == 0) {
					Thread.sleep(100);
					continue;
				}
				Properties command = (Properties) commands.elementAt(0);
				try {
					if (command.getProperty("type", "").equals("method"))
						runCommand(command.getProperty("name", ""), command.get("data"), command);
				} catch (Exception e) {
					Common.debug(1, e);
				}
				if (command.get("data") instanceof Properties)
					((Properties) command.get("data")).put("complete", "true");
				command.put("complete", "true");
				commands.remove(command);
			} catch (Exception e) {
				Common.debug(1, e);
			}
		}
	}

	void runCommand(String name, Object data, Properties command) throws Exception {
		Common.debug(2, "Command:" + name);
		if (name.equals("setSettings")) {
			Properties p = (Properties) data;
			setSettings((Properties) (p.get("data") != null ? p.get("data") : p));
		} else if (name.equals("start_new_servers")) {
			start_new_servers();
		} else if (name.equals("start_all_servers")) {
			start_new_servers();
		} else if (name.equals("stop_all_servers")) {
			for (int x = 0; x < main_servers.size(); x++)
				stop_server((Server) main_servers.elementAt(x));
		} else if (name.equals("server_item_action")) {
			Properties p = (Properties) data;
			Properties server_item = (Properties) VG("server_list").elementAt(Integer.parseInt(p.getProperty("id")));
			Server s = findServer(server_item);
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
			Properties user_info = findUser(data.toString());
			if (user_info != null) {
				Common.debug(0, LOC.G("Kicking user") + ":" + user_info.getProperty("user_name", "") + " " + user_info.getProperty("user_ip", ""));
				((ServerSession) user_info.get("session")).do_kill();
			}
		} else if (name.equals("ban")) {
			Properties info = data instanceof Properties ? (Properties) data : new Properties();
			Properties user_info = findUser(data instanceof Properties ? info.getProperty("id") : data.toString());
			if (user_info != null)
				ban(user_info.getProperty("user_ip"), Integer.parseInt(info.getProperty("timeout", "0")));
		} else if (name.equals("reset_server_login_counts")) {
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
		Vector list = new Vector();
		String[] names = new File(p.getProperty("path", "/")).list();
		for (int x = 0; names != null && x < names.length; x++) {
			Properties item = new Properties();
			item.put("name", names[x]);
			item.put("type", new File(p.getProperty("path", "/"), names[x]).isDirectory() ? "DIR" : "FILE");
			list.addElement(item);
		}
		Common.do_sort(list, "name");
		p.put("theList", list);
	}

	/**
	 * Lists path in the user manager's copy of a user's VFS (zippedUser: the zipped user_tmp folder
	 * with VFS/ and VFS.XML); no theList when the path is not there.
	 */
	private void getVirtualListing(Properties p) throws Exception {
		p.remove("theList");
		String tmp = java.nio.file.Files.createTempDirectory("vfs_listing").toFile().getPath() + "/";
		try {
			RemoteAdminServerGet.write_folder((Properties) p.get("zippedUser"), tmp, false);
			VFS uVFS = new VFS(tmp + "VFS/");
			String path = p.getProperty("path", "/");
			if (path.equals("/") || uVFS.get_item(path) != null) {
				Vector list = new Vector();
				uVFS.getListing(list, path, true);
				p.put("theList", list);
			}
			uVFS.disconnect();
		} finally {
			Common.recurseDelete(tmp, false);
		}
	}

	/** exists, name, url (file:/...) and directory of the server's file at realPath. */
	private void getFileInfo(Properties p) throws Exception {
		File f = new File(p.getProperty("realPath"));
		p.put("exists", "" + f.exists());
		p.put("name", f.getName());
		p.put("url", f.getAbsoluteFile().toURI().toURL().toExternalForm());
		p.put("directory", "" + f.isDirectory());
	}

	/**
	 * Publishes new settings. A running port keeps its item object (so a changed type or keystore
	 * restarts it in place); a port whose ip and port left server_list stops.
	 */
	public void setSettings(Properties new_settings) {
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
		server_settings.putAll(new_settings);
		server_info.put("server_list", server_settings.get("server_list"));
		checkCrush5Expiration(false);
		for (int x = 0; x < main_servers.size(); x++)
			((Server) main_servers.elementAt(x)).updateStatus();
	}

	public void start_new_servers() {
		Vector server_list = VG("server_list");
		for (int x = 0; x < server_list.size(); x++) {
			Properties server_item = (Properties) server_list.elementAt(x);
			if (findServer(server_item) == null)
				start_server(server_item);
		}
	}

	void start_server(Properties server_item) {
		Server s = new Server(this, server_item, null, SG("rendezvous_name"));
		main_servers.addElement(s);
		new Thread(s).start();
	}

	void stop_server(Server s) {
		s.die_now = true;
		try {
			s.server_sock.close();
		} catch (Exception e) {
		}
		Common.debug(0, LOC.G("Server stopped") + ":" + s.listen_port);
	}

	Server findServer(Properties server_item) {
		for (int x = main_servers.size() - 1; x >= 0; x--) {
			Server s = (Server) main_servers.elementAt(x);
			if (s.die_now && !s.restart && !s.socket_created && s.started)
				main_servers.removeElementAt(x);
			else if (s.server_item == server_item)
				return s;
		}
		return null;
	}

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
		restriction.put("type", "D");
		restriction.put("start_ip", ip);
		restriction.put("stop_ip", ip);
		if (timeout > 0)
			restriction.put("timeout", "" + (System.currentTimeMillis() + timeout * 60000L));
		VG("ip_restrictions").insertElementAt(restriction, 0);
		Common.debug(0, LOC.G("Banned IP") + ":" + ip);
	}

	public void save_server_settings() throws Exception {
		common_code.writeXMLObject(System.getProperty("branevik.home") + "prefs.XML", server_settings, "server_prefs");
	}

	void quit_server() throws Exception {
		save_server_settings();
		st.save();
		for (int x = 0; x < main_servers.size(); x++)
			stop_server((Server) main_servers.elementAt(x));
		Common.debug(0, LOC.G("Server quit."));
		System.exit(0);
	}

	public static boolean BG(String key) {
		return server_settings.getProperty(key, "").equals("true");
	}

	public String change_vars_to_values(String p0, ServerSession p1) {
		throw new UnsupportedOperationException("not yet");
	}

	/**
	 * The licence check: with no registration the server keeps the unregistered limits.
	 */
	public void checkCrush5Expiration(boolean gui) {
		if (!features_unlocked) {
			server_settings.put("max_max_users", "5");
			if (Integer.parseInt(server_settings.getProperty("max_users", "5")) > 5)
				server_settings.put("max_users", "5");
		}
	}

	public static void checkServerGroups() {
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
		if (user_list.indexOf(user_info) < 0)
			user_list.addElement(user_info);
		server_info.put("concurrent_users", "" + user_list.size());
	}

	public static boolean killUpdateFiles() {
		File f = new File(System.getProperty("branevik.home", "./") + "UpdateTemp/");
		if (f.exists())
			Common.recurseDelete(f.getPath(), false);
		return !f.exists();
	}

	public static String pickServerGroup(Component parent) {
		checkServerGroups();
		Vector groups = VG("server_groups");
		if (groups.size() == 1)
			return groups.elementAt(0).toString();
		Object o = JOptionPane.showInputDialog(parent, LOC.G("Pick a server group") + ":", LOC.G("Server Groups"), JOptionPane.QUESTION_MESSAGE, null, groups.toArray(), groups.elementAt(0));
		return o == null ? "CANCELLED" : o.toString();
	}

	public void remove_user(Properties user_info) {
		Vector user_list = (Vector) server_info.get("user_list");
		user_list.remove(user_info);
		Vector recent = (Vector) server_info.get("recent_user_list");
		recent.addElement(user_info);
		while (recent.size() > Integer.parseInt(server_settings.getProperty("user_log_buffer", "500")))
			recent.removeElementAt(0);
		server_info.put("concurrent_users", "" + user_list.size());
	}

	public void runAlerts(String p0, ServerSession p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public void server_started(String ip, ServerSocket sock, int port) {
		Common.debug(0, LOC.G("Server started") + ":" + ip + ":" + port);
	}

	public static String SG(String key) {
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

	public String strip_variables(String p0, ServerSession p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public static Vector VG(String key) {
		return (Vector) server_settings.get(key);
	}

	public static class Stats {
		// The logins and finished transfers the sessions report through add(), kept
		// stats_session_days / stats_transfer_days days, shown by the Reports tab (server_info
		// "stats") and saved to backup/stats.XML every stats_min minutes.
		Properties stats = new Properties();

		Thread saver = null;

		/**
		 * Loads backup/stats.XML, publishes the stats in server_info and starts the periodic save.
		 */
		public void init() {
			Object saved = Common.readXMLObject(System.getProperty("branevik.home") + "backup/stats.XML");
			synchronized (stats) {
				if (saved instanceof Properties) {
					stats.clear();
					stats.putAll((Properties) saved);
				}
				vec("logins");
				vec("transfers");
			}
			server_info.put("stats", stats);
			if (saver != null)
				saver.interrupt();
			saver = new Thread(new Runnable() {
				public void run() {
					while (saver == Thread.currentThread()) {
						long mins = 10;
						try {
							mins = Long.parseLong(server_settings.getProperty("stats_min", "10"));
						} catch (Exception e) {
						}
						try {
							Thread.sleep(Math.max(1, mins) * 60000L);
						} catch (Exception e) {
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
			String[] keys = { "user_name", "user_ip", "success", "path", "name", "size", "SESSION_RID" };
			for (int x = 0; x < keys.length; x++)
				if (info.get(keys[x]) != null)
					rec.put(keys[x], info.get(keys[x]).toString());
			String rid_key = kind.equals("login") ? "SESSION_RID" : "TRANSFER_RID";
			String rid = System.currentTimeMillis() + "_" + Common.makeBoundary(6);
			rec.put(rid_key, rid);
			rec.put("kind", kind);
			rec.put("date", "" + System.currentTimeMillis());
			info.put(rid_key, rid);
			synchronized (stats) {
				vec(kind.equals("login") ? "logins" : "transfers").addElement(rec);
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
				prune(vec("transfers"), now - Math.min(session_days, days("stats_transfer_days")) * 86400000L);
				try {
					new Common().writeXMLObject(System.getProperty("branevik.home") + "backup/stats.XML", stats, "stats");
				} catch (Exception e) {
					Common.debug(1, e);
				}
			}
		}

		void reset() {
			synchronized (stats) {
				vec("logins").removeAllElements();
				vec("transfers").removeAllElements();
			}
		}

		Vector vec(String key) {
			if (!(stats.get(key) instanceof Vector))
				stats.put(key, new Vector());
			return (Vector) stats.get(key);
		}

		long days(String key) {
			try {
				return Long.parseLong(server_settings.getProperty(key, "7"));
			} catch (Exception e) {
				return 7;
			}
		}

		void prune(Vector v, long oldest) {
			for (int x = v.size() - 1; x >= 0; x--)
				if (Long.parseLong(((Properties) v.elementAt(x)).getProperty("date", "0")) < oldest)
					v.removeElementAt(x);
		}
	}
}
