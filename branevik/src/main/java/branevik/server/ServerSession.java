/*
 * Serves one client connection from accept to disconnect: the constructor seeds user_info with the
 * connection's starting state, then run() reads FTP command lines, records each one and hands it
 * to do_command, which answers through write_command. USER and PASS lead through login_user_pass
 * into verify_user, which loads the user (or takes one from plug-ins), applies the login rules and
 * only then sets user and uVFS. Every command past the login gate works on paths that fullPath
 * keeps under the user's root_dir, and transfers get their data socket from openData after a
 * PASV/EPSV or PORT/EPRT. Events and plug-in calls read and write the same user_info, and do_kill
 * releases the sockets, the VFS and the user list entry when the loop ends.
 */
package branevik.server;

import branevik.gui.LOC;
import branevik.handlers.Common;
import branevik.handlers.IdlerKiller;
import branevik.user.UserTools;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * One connection: its state (user_info), the logged in user's settings (user) and virtual file
 * system (uVFS), the login, and the FTP command loop for FTP and FTPS ports.
 */
public class ServerSession implements Runnable {
	public Properties accessExceptions = new Properties();

	/**
	 * Per-session helper used for password encoding, writing user files, building SSL contexts and
	 * applying plug-in settings.
	 */
	public branevik.handlers.Common common_code = new Common();

	/**
	 * Data sockets currently open: openData adds each one, every transfer branch removes it again
	 * after closeData, and do_kill closes whatever is still held. do_remote_admin_output takes the
	 * last one when it is given no stream.
	 */
	public Vector data_socks = new Vector();

	public long delayInterval = 0;

	/**
	 * Keeps run()'s command loop going. QUIT clears it, do_kill clears it, and write_command
	 * clears it when a 5xx reply trips the hammer check. The idle events thread also keeps polling
	 * while it is true.
	 */
	public boolean not_done = true;

	public Properties server_item;

	public ServerStatus server_status_frame;

	public static Properties sessionCache = new Properties();

	public boolean shareVFS = false;

	/**
	 * Set through give_thread_pointer and handed to the IdlerKiller that start_idle_timer creates.
	 */
	public Thread this_thread;

	/**
	 * Null until start_idle_timer creates one, which happens only when the user's max_idle_time is
	 * above zero; run() then stamps last_activity on each command line read.
	 */
	public IdlerKiller thread_killer_item;

	public Object transport;

	/**
	 * The logged in user's settings; null until verify_user succeeds, and SG, BG, IG and DG answer
	 * "" or 0 while it is null.
	 */
	public Properties user = null;

	/**
	 * The session's shared state under string keys. Most values are Strings, but some keys hold
	 * Vectors (logs, commands, pending events), Properties (lastEvent) or this session itself, so
	 * readers must check types. verify_user and otherSession tell it apart from other entries of
	 * the server's user_list by identity.
	 */
	public Properties user_info = new Properties();

	/**
	 * The user's virtual file system; PASS drops it before each login so verify_user builds one
	 * for the user that logs in.
	 */
	public VFS uVFS = null;

	/**
	 * The control connection; replaced by an SSLSocket by implicit_ssl in run() or by AUTH
	 * TLS/SSL, after which is and os are rebuilt over it.
	 */
	Socket sock;
	BufferedReader is;
	OutputStream os;
	/**
	 * At most one of pasv_sock and port_ip is set at a time: PASV/EPSV clear port_ip, PORT/EPRT
	 * close the passive socket, and openData uses whichever is present once and then clears it.
	 */
	ServerSocket pasv_sock = null;
	String port_ip = null;
	int port_port = 0;
	/**
	 * Set by PROT; when true openData wraps each new data connection in TLS.
	 */
	boolean secure_data = false;
	/**
	 * Encoding of command replies and listings; PASS switches it to the user's char_encoding.
	 */
	String encoding = "UTF8";
	SimpleDateFormat mdtmFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	SimpleDateFormat listDate = new SimpleDateFormat("MMM dd HH:mm", java.util.Locale.US);
	/**
	 * Listing dates: listDate shows the time for recent files, listYear the year for older ones
	 * (the double space keeps the column width); PASS can move both to the user's timezone.
	 */
	SimpleDateFormat listYear = new SimpleDateFormat("MMM dd  yyyy", java.util.Locale.US);

	/**
	 * Builds the session for an accepted socket; sock may be null, which only gives a user_port of
	 * 0 and secure false here, since nothing is read from it until run().
	 */
	public ServerSession(Socket sock, ServerStatus server_status_frame, int user_number, String user_ip, int listen_port, String listen_ip, String listen_ip_port, Properties server_item, Properties linked_server) {
		this.sock = sock;
		// MDTM and MFMT times are parsed and formatted in UTC, independent of the server's own
		// zone.
		mdtmFormat.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		this.server_status_frame = server_status_frame;
		this.server_item = server_item;
		// The protocol is stored upper case; verify_user lower-cases it again to compare against
		// allowed_protocols.
		String serverType = server_item.getProperty("serverType", "FTP").toUpperCase();
		// The session itself lives in user_info so otherSession can get from an entry of the
		// server's user_list back to its ServerSession.
		user_info.put("session", this);
		user_info.put("id", "" + user_number);
		user_info.put("user_number", "" + user_number);
		user_info.put("user_ip", user_ip);
		user_info.put("user_port", "" + (sock == null ? 0 : sock.getPort()));
		user_info.put("listen_ip", listen_ip);
		user_info.put("listen_ip_port", listen_ip_port);
		user_info.put("user_protocol", serverType);
		user_info.put("user_name", "");
		user_info.put("current_password", "");
		user_info.put("current_dir", "/");
		// Kept as the string "false"; do_command's login gate reads it with uiBG, and USER sets it
		// back to "false".
		user_info.put("user_logged_in", "false");
		user_info.put("login_date", new Date().toString());
		user_info.put("login_date_formatted", ServerStatus.logDateFormat.format(new Date()));
		// True here only for a socket that arrived already in TLS; run() and AUTH set it to "true"
		// when they secure the socket later.
		user_info.put("secure", "" + (sock instanceof SSLSocket));
		user_info.put("bytes_sent", "0");
		user_info.put("bytes_received", "0");
		user_info.put("user_log", new Vector());
		user_info.put("session_commands", new Vector());
		user_info.put("failed_commands", new Vector());
		// For user number 7 the display starts as "7-@" plus the ip; login_user_pass rewrites it
		// to "7-" plus the user name, "@" and the ip.
		user_info.put("display", user_number + "-@" + user_ip);
	}

	/**
	 * The server group (a folder under branevik.users) whose users log in on this port.
	 */
	public String serverGroup() {
		// A linkedServer setting names the group directly; otherwise the group is built from the
		// port's ip and port, for example an item with no ip and port 2121 gives "lookup_2121".
		String group = server_item.getProperty("linkedServer", "");
		if (group.equals(""))
			group = server_item.getProperty("ip", "lookup") + "_" + server_item.getProperty("port");
		return group;
	}

	public void add_log(String s, String type) {
		// A session marked dont_log writes nothing, neither to user_log nor to the server log.
		if (uiSG("dont_log").equals("true"))
			return;
		// Each line is stamped with the log date and "|" and kept in user_log, which is capped at
		// 500 lines by dropping the oldest.
		String line = ServerStatus.logDateFormat.format(new Date()) + "|" + s.trim();
		uiVG("user_log").addElement(line);
		while (uiVG("user_log").size() > 500)
			uiVG("user_log").removeElementAt(0);
		// A null allow string logs every type; otherwise the type must appear in parentheses, so a
		// line of type "RETR" is written only when the string holds "(RETR)". ACCEPT lines always
		// pass. run() passes the FTP command as the type.
		boolean disk = ServerStatus.SG("log_allow_str") == null || ServerStatus.SG("log_allow_str").indexOf("(" + type + ")") >= 0 || type.equals("ACCEPT");
		boolean window = ServerStatus.SG("window_log_allow_str") == null || ServerStatus.SG("window_log_allow_str").indexOf("(" + type + ")") >= 0 || type.equals("ACCEPT");
		if (disk || window)
			Common.log(s.trim(), window, disk);
	}

	public void add_log_formatted(String s, String type) {
		// Prefixes the user number, name and ip, as "[7:alice:" plus the ip and "] ", so lines
		// from different sessions can be told apart.
		add_log("[" + uiSG("user_number") + ":" + uiSG("user_name") + ":" + uiSG("user_ip") + "] " + s, type);
	}

	public boolean BG(String key) {
		// Case-insensitive "true"; a missing key or missing user reads as false.
		return SG(key).equalsIgnoreCase("true");
	}

	public String SG(String key) {
		// Non-String values are returned through toString; no user or no key gives "".
		if (user != null && user.get(key) != null)
			return user.get(key).toString();
		return "";
	}

	public int IG(String key) {
		try {
			// A missing, blank or non-numeric setting reads as 0, as it does in DG below.
			return Integer.parseInt(SG(key));
		} catch (Exception e) {
			return 0;
		}
	}

	public double DG(String key) {
		try {
			return Double.parseDouble(SG(key));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * True when the user's privileges at the path allow the command.
	 */
	public boolean check_access_privs(String path, String command) throws Exception {
		// With no VFS or no privilege string at the path, nothing is allowed.
		if (uVFS == null)
			return false;
		String privs = uVFS.getPriv(path);
		if (privs == null)
			return false;
		// Each command name maps to one privilege token in parentheses: with privs "(read)(view)"
		// RETR, LIST and CWD pass while STOR, DELE and MKD are refused.
		if (command.equals("RETR"))
			return privs.indexOf("(read)") >= 0;
		if (command.equals("STOR") || command.equals("APPE"))
			return privs.indexOf("(write)") >= 0;
		if (command.equals("DELE"))
			return privs.indexOf("(delete)") >= 0;
		if (command.equals("RNFR") || command.equals("RNTO"))
			return privs.indexOf("(rename)") >= 0;
		if (command.equals("MKD"))
			return privs.indexOf("(makedir)") >= 0;
		if (command.equals("RMD"))
			return privs.indexOf("(deletedir)") >= 0;
		if (command.equals("LIST") || command.equals("CWD"))
			return privs.indexOf("(view)") >= 0;
		if (command.equals("REST"))
			return privs.indexOf("(resume)") >= 0;
		// Any other command name passes here, so callers pass the name whose privilege applies,
		// such as LIST for SIZE and STOR for MFMT.
		return true;
	}

	public String decode(String s) {
		try {
			// Decodes trimmed Base64 as UTF-8 text; input that isn't valid Base64 comes back
			// unchanged.
			return new String(java.util.Base64.getDecoder().decode(s.trim()), "UTF8");
		} catch (Exception e) {
			return s;
		}
	}

	/**
	 * Runs the user's events (user setting "events", made by the user manager's Events panel) for
	 * what happened: STOR an upload, RETR a download, QUIT the end of the session, anything else
	 * (a login, a web form naming an event) a connect. An event runs at once, or collects the files
	 * until the session ends, the user's last session ends, or 30/60 seconds pass with no new file.
	 */
	public void do_event(String message, String command, String path, boolean now, Properties item) {
		// lastEvent is recorded before the user check, so even a session that never logged in
		// leaves its last event in user_info.
		Properties event = new Properties();
		event.put("message", message);
		event.put("command", command);
		event.put("path", path);
		event.put("date", new Date().toString());
		user_info.put("lastEvent", event);
		if (user == null || uVFS == null)
			return;
		try {
			// A disconnect fires no events of its own; it runs the pending events whose
			// event_after_list starts with "(disconnect", which covers both (disconnect) and
			// (disconnect_all).
			if (command.equals("QUIT")) {
				runPendingEvents("(disconnect");
				return;
			}
			// STOR is an upload and RETR a download; every other command, PASS included, counts as
			// a connect.
			String kind = command.equals("STOR") ? "(upload)" : command.equals("RETR") ? "(download)" : "(connect)";
			Vector items = new Vector();
			// Connect events carry no file, and only transfers raise the session's upload or
			// download count by one.
			if (!kind.equals("(connect)")) {
				items.addElement(eventItem(path, item));
				uiPPUT(kind.equals("(upload)") ? "user_session_upload_count" : "user_session_download_count", 1);
			}
			Vector events = (Vector) user.get("events");
			for (int x = 0; events != null && x < events.size(); x++) {
				Properties ev = (Properties) events.elementAt(x);
				// An event linked to another user is replaced by that linked event before its
				// conditions are checked.
				if (!ev.getProperty("linkUser", "").equals(""))
					ev = new UserTools().getLinkedEvent(serverGroup(), ev, common_code);
				// The event must name this kind in event_user_action_list and pass its "Only if"
				// condition, else it is skipped.
				if (ev.getProperty("event_user_action_list", "").indexOf(kind) < 0 || !eventIf(ev, kind, path))
					continue;
				final Properties ev2 = ev;
				// The asynchronous route gets its own copy of the file list, so the thread never
				// shares the Vector with later code.
				final Vector items2 = (Vector) items.clone();
				// Three routes: an event with event_after_cb and an after list waits in the
				// pending list; otherwise event_asynch runs it on a new thread; otherwise it runs
				// on the caller's thread, which for FTP holds up the command loop until the e-mail
				// or plug-in finishes.
				if (ev.getProperty("event_after_cb", "").equals("true") && !ev.getProperty("event_after_list", "").equals(""))
					addPendingEvent(ev, items);
				else if (ServerStatus.BG("event_asynch"))
					new Thread(() -> runEvent(ev2, items2), "Event:" + uiSG("user_name")).start();
				else
					runEvent(ev, items);
			}
		} catch (Exception e) {
			Common.debug(1, e);
		}
	}

	public void do_kill() {
		// Clearing not_done and closing the control socket makes run()'s blocking readLine fail,
		// so the command loop ends even when do_kill is called from another thread.
		not_done = false;
		uiPUT("dieing", "true");
		try {
			if (sock != null)
				sock.close();
		} catch (Exception e) {
		}
		for (int x = 0; x < data_socks.size(); x++)
			try {
				((Socket) data_socks.elementAt(x)).close();
			} catch (Exception e) {
			}
		try {
			if (pasv_sock != null)
				pasv_sock.close();
		} catch (Exception e) {
		}
		// The idle killer is disabled so it does not act on a session that is already ending.
		if (thread_killer_item != null)
			thread_killer_item.enabled = false;
		// The VFS is released before it is disconnected; both run on every kill, including one
		// before any login when uVFS is still null and is skipped.
		if (uVFS != null) {
			uVFS.free();
			uVFS.disconnect();
		}
		// The removed flag makes repeated kills remove the user from the status list only once.
		if (server_status_frame != null && !uiBG("removed")) {
			uiPUT("removed", "true");
			server_status_frame.remove_user(user_info);
		}
	}

	/**
	 * Sets the modification date the_command_data gives ("path yyyyMMddHHmmss"); "" when done,
	 * else the reason.
	 */
	public String do_MDTM() throws Exception {
		// the_command_data holds the path and the 14-digit time; the last space splits them, so a
		// path with spaces such as "/a b.txt" keeps its space.
		String data = uiSG("the_command_data").trim();
		String path = data.substring(0, data.lastIndexOf(" "));
		Properties item = uVFS.get_item(path);
		// With disable_mdtm_modifications set the change is skipped and "" is returned, so the
		// client is told it succeeded.
		if (ServerStatus.BG("disable_mdtm_modifications"))
			return "";
		// Setting a file's time needs the write privilege (STOR) at the path and an existing item.
		if (item == null || !check_access_privs(path, "STOR"))
			return LOC.G("Access denied.");
		// The time string is parsed by mdtmFormat, which the constructor put in UTC.
		new VFS_URL(item, uVFS).setLastModified(mdtmFormat.parse(data.substring(data.lastIndexOf(" ") + 1)).getTime());
		return "";
	}

	/**
	 * The bytes a download of v sends: its MacBinary length when the user gets MacBinary, else its
	 * item's size (for an encrypted file, the plain length: VFS_File.length).
	 */
	public long downloadLength(VFS_URL v) {
		// MacBinary length applies only when the session has it enabled and the file itself calls
		// for it; otherwise the item's own length is used.
		if (!uiBG("macbinary_enabled") || !v.doMacBinary())
			return v.length();
		v.close();
		return v.MACBlength();
	}

	// the remote admin links still waiting for their stream to the client, oldest first
	static Vector remoteAdmins = new Vector();

	/**
	 * The remote admin client's stream to the server: starts the server side of the link, which
	 * waits for the other stream (do_remote_admin_output), and holds this connection until it ends.
	 */
	public void do_remote_admin_input(InputStream in) {
		// The input stream of the link: this side creates the server end and queues it, and a
		// later do_remote_admin_output on another data connection supplies the output stream.
		if (localAdminDenied())
			return;
		try {
			RemoteAdminServerPut rasp = new RemoteAdminServerPut(ServerStatus.server_settings, ServerStatus.server_info);
			rasp.is = in;
			Thread t = new Thread(rasp, "RemoteAdmin:" + uiSG("user_name"));
			Object[] link = { rasp, t };
			// Queued before the thread starts so the output side can find the link as soon as it
			// arrives.
			remoteAdmins.addElement(link);
			add_log_formatted(LOC.G("Remote admin connection accepted."), "CONNECT");
			t.start();
			// The idle timer is held while join waits, since the whole admin link runs on this
			// command, then started again when it ends.
			stop_idle_timer();
			// Blocks this session's command loop until the remote admin thread ends.
			t.join();
			remoteAdmins.removeElement(link);
			start_idle_timer();
		} catch (Exception e) {
			Common.debug(1, e);
		}
	}

	/**
	 * The server's stream to the remote admin client (null: the connection held in data_socks).
	 */
	public void do_remote_admin_output(OutputStream out) {
		if (localAdminDenied())
			return;
		try {
			if (out == null)
				out = ((Socket) data_socks.lastElement()).getOutputStream();
			// Waits up to 300 × 100 ms, that is 30 seconds, for an input side to be queued; if
			// none arrives, remove(0) on the empty Vector throws and the exception is only logged.
			for (int x = 0; x < 300 && remoteAdmins.size() == 0; x++)
				Thread.sleep(100);
			// Links pair up in arrival order: the oldest waiting input side gets this output
			// stream.
			Object[] link = (Object[]) remoteAdmins.remove(0);
			((RemoteAdminServerPut) link[0]).os = out;
			stop_idle_timer();
			((Thread) link[1]).join();
			start_idle_timer();
		} catch (Exception e) {
			Common.debug(1, e);
		}
	}

	boolean localAdminDenied() {
		boolean denied = ServerStatus.BG("deny_localhost_admin") && uiSG("user_ip").equals("127.0.0.1");
		if (denied)
			add_log_formatted(LOC.G("Localhost remote admin denied."), "DENIAL");
		return denied;
	}

	public String getId() {
		return uiSG("CrushAuth");
	}

	public void give_thread_pointer(Thread this_thread) {
		this.this_thread = this_thread;
	}

	public String last(String path) {
		return Common.last(path);
	}

	public boolean login_user_pass() {
		return login_user_pass(false);
	}

	/**
	 * Logs in the user named in user_info with current_password (with no password check when
	 * anyPass, for a client certificate's name) and counts the login.
	 */
	public boolean login_user_pass(boolean anyPass) {
		// The password check and all login rules live in verify_user; here its answer is recorded
		// and counted.
		boolean ok = verify_user(uiSG("user_name"), uiSG("current_password"), anyPass);
		uiPUT("success", "" + ok);
		ServerStatus.st.add("login", user_info);
		String count = ok ? "successful_logins" : "failed_logins";
		// Counters are kept as strings; a missing count starts from 0, so "41" becomes "42".
		ServerStatus.siPUT(count, "" + (Long.parseLong(ServerStatus.siSG(count).equals("") ? "0" : ServerStatus.siSG(count)) + 1));
		ServerStatus.siPPUT("total_logins", 1);
		if (ok) {
			uiPUT("user_logged_in", "true");
			uiPUT("display", uiSG("user_number") + "-" + uiSG("user_name") + "@" + uiSG("user_ip"));
			ServerStatus.siPUT("last_login_user", uiSG("user_name"));
			ServerStatus.siPUT("last_login_ip", uiSG("user_ip"));
			ServerStatus.siPUT("last_login_date_time", ServerStatus.logDateFormat.format(new Date()));
			// A null domain with reset gives a root of "/" and skips the domain matching.
			setupRootDir(null, true);
			// MacBinary is on for the session only when the server allows it and the user has both
			// macbinary_enabled and macbinary_always_enabled.
			uiPUT("macbinary_enabled", "" + (ServerStatus.BG("macbinary") && BG("macbinary_enabled") && BG("macbinary_always_enabled")));
			add_log_formatted(LOC.G("User logged in") + ":" + uiSG("user_name"), "USER");
		} else {
			add_log_formatted(LOC.G("Login failed") + ":" + uiSG("user_name"), "DENIAL");
		}
		return ok;
	}

	/**
	 * Records a finished transfer in the server's statistics.
	 */
	Properties addTransferStat(String kind, String path, long size) {
		// One statistics record per finished transfer, split into the folder part and the file
		// name of the path.
		Properties stat = new Properties();
		stat.put("user_name", uiSG("user_name"));
		stat.put("user_ip", uiSG("user_ip"));
		stat.put("path", Common.all_but_last(path));
		stat.put("name", Common.last(path));
		stat.put("size", "" + size);
		stat.put("SESSION_RID", uiSG("SESSION_RID"));
		ServerStatus.st.add(kind, stat);
		// Adds size to the user's total for the month; monthLeft calls the same method with 0 to
		// read that total.
		ServerStatus.st.month(uiSG("user_name"), kind, size);
		return stat;
	}

	/**
	 * Runs every loaded plug-in instance with info (made when null) holding the action, the user,
	 * this session and the server's settings; plug-ins answer in info.
	 */
	public void runPlugin(String action, Properties info) {
		// Each entry of the server's plugins list is either a Vector of instance settings or a
		// single one, which is wrapped so both are walked the same way; the instance object sits
		// under "plugin".
		info = pluginInfo(action, info);
		Vector plugins = (Vector) ServerStatus.server_info.get("plugins");
		for (int x = 0; plugins != null && x < plugins.size(); x++) {
			Object o = plugins.elementAt(x);
			Vector pluginPrefs = o instanceof Vector ? (Vector) o : new Vector(java.util.Collections.singletonList(o));
			for (int xx = 0; xx < pluginPrefs.size(); xx++)
				callPlugin(((Properties) pluginPrefs.elementAt(xx)).get("plugin"), info);
		}
	}

	/**
	 * Fills the common keys every plug-in call receives; a user already put in info by the caller
	 * is kept.
	 */
	Properties pluginInfo(String action, Properties info) {
		if (info == null)
			info = new Properties();
		info.put("action", action);
		if (info.get("user") == null && user != null)
			info.put("user", user);
		info.put("user_info", user_info);
		info.put("ServerSession", this);
		info.put("server_settings", ServerStatus.server_settings);
		info.put("server_item", server_item);
		return info;
	}

	/**
	 * Calls the instance's public run(Properties) by reflection; any failure is logged and
	 * swallowed, so one failing plug-in does not stop the rest.
	 */
	static void callPlugin(Object plugin, Properties info) {
		try {
			plugin.getClass().getMethod("run", Properties.class).invoke(plugin, info);
		} catch (Exception e) {
			Common.debug(1, e);
		}
	}

	/**
	 * Asks the plug-ins to log the user in ("login"); the info they answered "success" in, or null.
	 */
	Properties pluginLogin(String username, String password, boolean exists) {
		// The empty user Properties is where a plug-in can put the settings of the user it
		// accepts.
		Properties info = new Properties();
		info.put("user", new Properties());
		info.put("username", username);
		info.put("password", password);
		// Tells plug-ins whether the user store already holds this name.
		info.put("authenticationOnlyExists", "" + exists);
		runPlugin("login", info);
		// pluginInfo sets action to "login", so only a plug-in that overwrites it with "success"
		// counts as accepting the login.
		return info.getProperty("action", "").equals("success") ? info : null;
	}

	/**
	 * The settings of a user a plug-in logged in: the default user's with the plug-in's over them.
	 */
	Properties pluginUser(Properties info) {
		// Settings are layered: the bundled defaults, then the group's default user, then the
		// plug-in's own; later putAll calls win on shared keys.
		Properties u = (Properties) Common.readXMLObject(Common.class.getResource("/assets/default_user.xml"));
		if (u == null)
			u = new Properties();
		Properties defaultUser = Common.read_user_no_cache(serverGroup(), "default");
		if (defaultUser != null)
			u.putAll(defaultUser);
		u.putAll((Properties) info.get("user"));
		return u;
	}

	/**
	 * The VFS a plug-in gave (info uVFS: its folder, VFSItems: {dir, name, data: [{url, type}]},
	 * permissions: path -> privs), made anew when overwrite_vfs.
	 */
	VFS pluginVFS(Properties info, Properties u) {
		// A trailing slash is trimmed so folder + ".XML" names the file beside the folder rather
		// than one inside it.
		String folder = info.getProperty("uVFS");
		if (folder.endsWith("/"))
			folder = folder.substring(0, folder.length() - 1);
		// overwrite_vfs defaults to true: the old folder contents and its XML file are removed so
		// the VFS holds only what the plug-in gave this time.
		if (info.getProperty("overwrite_vfs", "true").equals("true")) {
			Common.recurseDelete(folder, false);
			new java.io.File(folder + ".XML").delete();
		}
		new java.io.File(folder).mkdirs();
		VFS v = new VFS(folder + "/");
		Vector items = (Vector) info.get("VFSItems");
		// Only the first data entry of each item is used; its type defaults to dir and its folder
		// to "/".
		for (int x = 0; x < items.size(); x++) {
			Properties p = (Properties) items.elementAt(x);
			Properties data = (Properties) ((Vector) p.get("data")).elementAt(0);
			v.addItem(p.getProperty("dir", "/"), p.getProperty("name"), data.getProperty("url"), data.getProperty("type", "dir"));
		}
		Properties permissions = (Properties) info.get("permissions");
		// Each key of permissions is a path and its value the privilege string for it.
		java.util.Enumeration keys = permissions.keys();
		while (keys.hasMoreElements()) {
			String path = keys.nextElement().toString();
			v.addPriv(path, permissions.getProperty(path), 0);
		}
		v.user = u;
		return v;
	}

	/**
	 * The file of a transfer as events see it: the_file_* for e-mails, url, name, size... for
	 * plug-ins.
	 */
	Properties eventItem(String path, Properties item) throws Exception {
		// A file the VFS no longer finds, for example one already removed, falls back to the item
		// the caller passed, or to an empty one.
		Properties vItem = uVFS.get_item(path);
		if (vItem == null)
			vItem = item == null ? new Properties() : item;
		Properties f = new Properties();
		String url = vItem.getProperty("url", "");
		f.put("url", url.toUpperCase().startsWith("FILE:") ? "file://" + new VFS_URL(url, null).getFile().getAbsolutePath() + (url.endsWith("/") ? "/" : "") : url);
		f.put("path", path);
		f.put("name", Common.last(path));
		f.put("size", vItem.getProperty("size", "0"));
		f.put("speed", "0");
		f.put("error", "");
		f.put("the_file_path", path);
		f.put("the_file_name", Common.last(path));
		f.put("the_file_size", f.getProperty("size"));
		// The size must parse as a long; a missing size reads as "0".
		f.put("the_file_size_formatted", Common.format_bytes_short(Long.parseLong(f.getProperty("size"))));
		f.put("the_file_speed", "0");
		f.put("the_file_error", "");
		return f;
	}

	/**
	 * The event's "Only if they" choice: files in (or under) event_dir_data for the _dir choices,
	 * otherwise the kind named.
	 */
	static boolean eventIf(Properties ev, String kind, String path) {
		// Without event_if_cb the event has no condition and always applies.
		if (!ev.getProperty("event_if_cb", "").equals("true"))
			return true;
		String cond = ev.getProperty("event_if_list", "");
		// For the _dir choices the kind "(upload)" becomes the token "(upload_dir)", and the path
		// must start with event_dir_data compared case-insensitively, so "/in/" matches
		// "/IN/a.txt".
		if (cond.indexOf("_dir)") >= 0)
			return cond.indexOf(kind.substring(0, kind.length() - 1) + "_dir)") >= 0 && path.toUpperCase().startsWith(ev.getProperty("event_dir_data", "").toUpperCase());
		// Otherwise an empty list or one naming the kind lets the event run.
		return cond.equals("") || cond.indexOf(kind) >= 0;
	}

	/**
	 * Sends the event's e-mail or runs its plug-in (event_plugin_list "name:subItem" of the
	 * server's plug-ins, or "name (User Defined)" with the event's own settings) on the items.
	 */
	void runEvent(Properties ev, Vector items) {
		// Both actions can be set on one event; the e-mail is sent first, then the plug-in runs.
		String action = ev.getProperty("event_action_list", "");
		if (action.indexOf("(send_email)") >= 0) {
			String from = eventText(ev.getProperty("from", ""), items);
			// Every address field, the subject and the body have their variables filled from the
			// files; a blank from falls back to the server's smtp_from.
			String result = Common.send_mail(ServerStatus.SG("discovered_ip"), eventText(ev.getProperty("to", ""), items), eventText(ev.getProperty("cc", ""), items), eventText(ev.getProperty("bcc", ""), items),
					from.trim().equals("") ? ServerStatus.SG("smtp_from") : from, eventText(ev.getProperty("subject", ""), items), eventText(ev.getProperty("body", ""), items), ServerStatus.SG("smtp_server"), ServerStatus.SG("smtp_user"),
					ServerStatus.SG("smtp_pass"), ServerStatus.BG("smtp_ssl"), ServerStatus.BG("smtp_html"), null);
			add_log_formatted(LOC.G("Event e-mail") + " " + ev.getProperty("name", "") + ":" + result, "EVENT");
		}
		if (action.indexOf("(run_plugin)") >= 0) {
			String name = ev.getProperty("event_plugin_list", "");
			Properties info = new Properties();
			info.put("event", ev);
			info.put("items", items);
			pluginInfo("event", info);
			try {
				// A User Defined plug-in is loaded under a key made from the event's id, or its
				// name when it has no id, and gets the event's own settings before it is called.
				if (name.endsWith(" (User Defined)")) {
					name = name.substring(0, name.indexOf(" (User Defined)"));
					Object plugin = Common.getPlugin(name, null, "event_" + ev.getProperty("id", ev.getProperty("name", "")));
					common_code.setPluginSettings(plugin, common_code.getPluginPrefs(name, ev));
					callPlugin(plugin, info);
				} else if (name.indexOf(":") >= 0) {
					// Otherwise the list names "plugin:subItem", split at the first colon into the
					// plug-in and its instance.
					ServerStatus.runPluginInstance(name.substring(0, name.indexOf(":")), name.substring(name.indexOf(":") + 1), info);
				}
			} catch (Exception e) {
				Common.debug(1, e);
			}
		}
	}

	/**
	 * Fills the %name% variables of an event's text from the file (the last one; text between
	 * <LINE> and </LINE> is repeated for each file), the session and the user's e-mail.
	 */
	String eventText(String text, Vector items) {
		// Only the first <LINE> block is expanded; 6 and 7 are the lengths of "<LINE>" and
		// "</LINE>". With "Files:<LINE>%name%</LINE>" and files a.txt and b.txt the text becomes
		// "Files:a.txt\r\nb.txt\r\n".
		int loc = text.indexOf("<LINE>");
		if (loc >= 0 && text.indexOf("</LINE>", loc) > 0) {
			int end = text.indexOf("</LINE>", loc);
			String lines = "";
			for (int x = 0; x < items.size(); x++)
				lines += eventVars(text.substring(loc + 6, end), (Properties) items.elementAt(x)) + "\r\n";
			text = text.substring(0, loc) + lines + text.substring(end + 7);
		}
		// Variables left outside the block are filled from the last file, or from none when the
		// list is empty.
		return eventVars(text, items.size() > 0 ? (Properties) items.lastElement() : new Properties());
	}

	String eventVars(String text, Properties item) {
		Properties vars = new Properties();
		java.util.Enumeration keys = user_info.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			// Only String values of the session become variables, and the password is left out, so
			// it never reaches an e-mail.
			if (user_info.get(key) instanceof String && !key.equals("current_password"))
				vars.put(key, user_info.get(key));
		}
		vars.put("user_email", user.getProperty("email", ""));
		vars.put("user_time", ServerStatus.logDateFormat.format(new Date()));
		// The file's keys override session keys of the same name.
		vars.putAll(item);
		// %all% gives every collected variable at once, as the map's text form.
		vars.put("all", vars.toString());
		keys = vars.keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement().toString();
			// A %name% with no matching variable is left as it stands.
			text = Common.replace_str(text, "%" + key + "%", vars.getProperty(key));
		}
		return text;
	}

	/**
	 * Keeps the files of an event that runs later (event_after_list); idle events are run by a
	 * thread that watches them while the session lasts and they wait.
	 */
	void addPendingEvent(Properties ev, Vector items) {
		// The pending list is created on first use and kept in user_info; the synchronized block
		// guards it against the idle thread reading it at the same time.
		Vector pending = (Vector) user_info.get("pendingEvents");
		if (pending == null) {
			pending = new Vector();
			user_info.put("pendingEvents", pending);
		}
		synchronized (pending) {
			Properties p = null;
			// Pending entries are merged by event name: a second upload for the same event adds
			// its files to the waiting entry.
			for (int x = 0; x < pending.size(); x++)
				if (((Properties) ((Properties) pending.elementAt(x)).get("event")).getProperty("name", "").equals(ev.getProperty("name", "")))
					p = (Properties) pending.elementAt(x);
			if (p == null) {
				p = new Properties();
				p.put("event", ev);
				p.put("items", new Vector());
				pending.addElement(p);
			}
			((Vector) p.get("items")).addAll(items);
			// The stamp is reset on every new file, so an idle event waits for a quiet spell after
			// the last file, not after the first.
			p.put("stamp", "" + System.currentTimeMillis());
		}
		// One watcher thread per session serves all its idle events; it polls every second and
		// keeps going while the session lasts or any idle event is still waiting.
		if (ev.getProperty("event_after_list", "").startsWith("(idle_") && !uiBG("idleEventsRunning")) {
			uiPUT("idleEventsRunning", "true");
			new Thread(() -> {
				try {
					int left = 0;
					do {
						Thread.sleep(1000);
						left = runPendingEvents("(idle_");
					} while (not_done || left > 0);
				} catch (Exception e) {
					Common.debug(1, e);
				}
			}, "Events:" + uiSG("user_name")).start();
		}
	}

	/**
	 * Runs the pending events whose event_after_list starts with when: disconnect ones now
	 * ((disconnect_all) hands its files to another session of the user when one is logged in),
	 * idle ones whose time has passed. Gives how many are left waiting.
	 */
	int runPendingEvents(String when) {
		Vector pending = (Vector) user_info.get("pendingEvents");
		if (pending == null)
			return 0;
		Vector due = new Vector();
		int left = 0;
		synchronized (pending) {
			// The list is walked backwards so removals keep the indexes valid, and inserting at
			// the front keeps due in the list's original order.
			for (int x = pending.size() - 1; x >= 0; x--) {
				Properties p = (Properties) pending.elementAt(x);
				String after = ((Properties) p.get("event")).getProperty("event_after_list", "");
				if (!after.startsWith(when))
					continue;
				// "(idle_30)" gives substring(6, 8) = "30" seconds; an entry stamped 20 seconds
				// ago still waits and is counted in left.
				if (when.equals("(idle_") && System.currentTimeMillis() - Long.parseLong(p.getProperty("stamp")) < 1000L * Integer.parseInt(after.substring(6, after.length() - 1))) {
					left++;
					continue;
				}
				pending.removeElementAt(x);
				due.insertElementAt(p, 0);
			}
		}
		for (int x = 0; x < due.size(); x++) {
			Properties p = (Properties) due.elementAt(x);
			Properties ev = (Properties) p.get("event");
			// For (disconnect_all), when the user has another logged in session the files move to
			// that session's pending list, so the event fires only when the last session ends.
			ServerSession other = ev.getProperty("event_after_list", "").equals("(disconnect_all)") ? otherSession() : null;
			if (other != null)
				other.addPendingEvent(ev, (Vector) p.get("items"));
			else
				runEvent(ev, (Vector) p.get("items"));
			// Unless event_reuse is on, files just sent by e-mail are removed from the later due
			// events, so each file goes out in one e-mail per run.
			for (int xx = x + 1; ev.getProperty("event_action_list", "").indexOf("(send_email)") >= 0 && !ServerStatus.BG("event_reuse") && xx < due.size(); xx++)
				((Vector) ((Properties) due.elementAt(xx)).get("items")).removeAll((Vector) p.get("items"));
		}
		return left;
	}

	/** Another logged in session of this user, or null. */
	ServerSession otherSession() {
		// The match is on user name, case-insensitive, among logged in entries other than this one
		// that carry a ServerSession.
		Vector user_list = (Vector) ServerStatus.server_info.get("user_list");
		for (int x = 0; user_list != null && x < user_list.size(); x++) {
			Properties ui = (Properties) user_list.elementAt(x);
			if (ui != user_info && ui.getProperty("user_logged_in", "").equals("true") && ui.getProperty("user_name", "").equalsIgnoreCase(uiSG("user_name")) && ui.get("session") instanceof ServerSession)
				return (ServerSession) ui.get("session");
		}
		return null;
	}

	/**
	 * The user's root: "/" unless one of its virtual domains matches the domain asked for.
	 */
	public void setupRootDir(String domain, boolean reset) {
		// Nothing happens before a user is loaded.
		if (user == null)
			return;
		if (reset || user.getProperty("root_dir") == null)
			user.put("root_dir", "/");
		Object domains = user.get("domain_root_list");
		if (domain != null && domains instanceof Vector) {
			// Each matching domain overwrites root_dir, so the last matching entry wins; its path
			// gets a trailing slash, "/site" becoming "/site/".
			for (int x = 0; x < ((Vector) domains).size(); x++) {
				Properties p = (Properties) ((Vector) domains).elementAt(x);
				if (Common.do_search(p.getProperty("domain", "").toUpperCase(), domain.toUpperCase(), false, 0)) {
					String path = p.getProperty("path", "/");
					user.put("root_dir", path.endsWith("/") ? path : path + "/");
				}
			}
		}
	}

	public void start_idle_timer() throws Exception {
		// The killer is created once, only with a positive max_idle_time; later calls only reset
		// its last activity to now.
		double minutes = DG("max_idle_time");
		if (minutes > 0 && thread_killer_item == null)
			thread_killer_item = new IdlerKiller(this, new Date().getTime(), minutes, this_thread);
		else if (thread_killer_item != null)
			thread_killer_item.last_activity = new Date().getTime();
	}

	/**
	 * Last activity is moved far ahead; start_idle_timer sets it back to now when the long
	 * operation ends.
	 */
	public void stop_idle_timer() throws Exception {
		if (thread_killer_item != null)
			thread_killer_item.last_activity = Long.MAX_VALUE / 2;
	}

	/**
	 * Helpers over user_info: missing keys read as "", false or 0, and uiPG and uiVG cast to the
	 * stored type.
	 */
	public boolean uiBG(String key) {
		return uiSG(key).equalsIgnoreCase("true");
	}

	public int uiIG(String key) {
		try {
			return Integer.parseInt(uiSG(key));
		} catch (Exception e) {
			return 0;
		}
	}

	public long uiLG(String key) {
		try {
			return Long.parseLong(uiSG(key));
		} catch (Exception e) {
			return 0;
		}
	}

	public Properties uiPG(String key) {
		return (Properties) user_info.get(key);
	}

	public void uiPPUT(String key, long add) {
		// Adds to a counter kept as a string: "3" with 1 gives "4", a missing key gives "1".
		uiPUT(key, "" + (uiLG(key) + add));
	}

	public void uiPUT(String key, Object val) {
		user_info.put(key, val);
	}

	public String uiSG(String key) {
		Object o = user_info.get(key);
		return o == null ? "" : o.toString();
	}

	public Vector uiVG(String key) {
		return (Vector) user_info.get(key);
	}

	public boolean verify_user(String username, String password) {
		return verify_user(username, password, false);
	}

	/**
	 * Checks the user against the store and the rules its settings give (password, protocols, ip
	 * restrictions, expiry, simultaneous logins, the server's user limit); on success the session
	 * holds the user's settings and virtual file system.
	 */
	public boolean verify_user(String username, String password, boolean anyPass) {
		try {
			username = username.trim();
			// hack_usernames is a comma list with spaces removed, matched as whole names
			// case-insensitively, so "admin, root" matches "ROOT"; the ip is banned but the check
			// goes on.
			if (("," + ServerStatus.SG("hack_usernames").replace(" ", "") + ",").toUpperCase().indexOf("," + username.toUpperCase() + ",") >= 0)
				ServerStatus.thisObj.autoBan(uiSG("user_ip"), "hban_timeout", this);
			// Names not found are cached per group as "group/NAME" with the time first seen; once
			// older than invalid_usernames_seconds the entry is dropped and the store is asked
			// again.
			String invalid = serverGroup() + "/" + username.toUpperCase();
			if (invalidUsernames.containsKey(invalid) && ((Long) invalidUsernames.get(invalid)).longValue() < System.currentTimeMillis() - Long.parseLong(ServerStatus.SG("invalid_usernames_seconds").trim()) * 1000)
				invalidUsernames.remove(invalid);
			// While the name is cached the user store is not read at all; a miss adds it to the
			// cache.
			Properties u = invalidUsernames.containsKey(invalid) ? null : Common.loadUser(serverGroup(), username, true);
			if (u == null && !invalidUsernames.containsKey(invalid))
				invalidUsernames.put(invalid, Long.valueOf(System.currentTimeMillis()));
			VFS pluginVFS = null;
			// Plug-ins are asked unless anyPass; authenticationOnly means a plug-in only vouches
			// for the password and the stored user is kept, otherwise its user and VFS replace the
			// stored ones.
			Properties info = anyPass ? null : pluginLogin(username, password, u != null);
			if (info != null && !info.getProperty("authenticationOnly", "").equals("true")) {
				u = pluginUser(info);
				pluginVFS = pluginVFS(info, u);
			}
			// No user found anywhere counts as a failed password try.
			if (u == null)
				return loginFailed();
			// With auto_set_pass the given password is stored as the new one and the flag cleared,
			// so the match below passes.
			if (!anyPass && info == null && u.getProperty("auto_set_pass", "").equals("true"))
				u.put("password", savePassword(u, password, "auto_set_pass"));
			// Logins accepted by a plug-in skip the password check; a blank password passes only
			// with blank_passwords on.
			if (!anyPass && info == null && (!passwordMatches(u.getProperty("password", ""), password) || (password.equals("") && !ServerStatus.BG("blank_passwords"))))
				return loginFailed();
			String protocol = uiSG("user_protocol").toLowerCase();
			// FTP over TLS is checked as "ftps": allowed_protocols "ftp,ftps" allows both, "ftp"
			// alone refuses a secured session.
			if (protocol.equals("ftp") && uiBG("secure"))
				protocol = "ftps";
			if (("," + u.getProperty("allowed_protocols", "") + ",").toLowerCase().indexOf("," + protocol + ",") < 0) {
				add_log_formatted(LOC.G("Protocol not allowed") + ":" + protocol, "DENIAL");
				return false;
			}
			// Both the server's and the user's restrictions must allow the ip.
			if (!ipAllowed(ServerStatus.VG("ip_restrictions")) || !ipAllowed((Vector) u.get("ip_restrictions"))) {
				add_log_formatted(LOC.G("IP not allowed") + ":" + uiSG("user_ip"), "DENIAL");
				return false;
			}
			String expire = u.getProperty("account_expire", "");
			// A date with a slash uses the long form, else the compact MMddyyyyHHmm form.
			if (!expire.equals("") && new SimpleDateFormat(expire.indexOf("/") >= 0 ? "MM/dd/yyyy hh:mm aa" : "MMddyyyyHHmm", java.util.Locale.US).parse(expire).getTime() < System.currentTimeMillis()) {
				add_log_formatted(LOC.G("Account expired") + ":" + username, "DENIAL");
				// With account_expire_delete the expired user is deleted as it is refused.
				if (u.getProperty("account_expire_delete", "").equals("true"))
					Common.delete_user(serverGroup(), username);
				return false;
			}
			// An expired password sets password_expired so callers can tell this refusal apart;
			// certificate logins (anyPass) skip it.
			if (!anyPass && !u.getProperty("expire_password", "").equals("") && new SimpleDateFormat("MM/dd/yyyy hh:mm aa", java.util.Locale.US).parse(u.getProperty("expire_password")).getTime() < System.currentTimeMillis()) {
				add_log_formatted(LOC.G("Password expired") + ":" + username, "DENIAL");
				uiPUT("password_expired", "true");
				return false;
			}
			// getPeerCertificates throws when the peer sent none, which ends up in the catch below
			// and refuses the login.
			if (u.getProperty("client_ssl_cert", "").equals("true") && !(sock instanceof SSLSocket && ((SSLSocket) sock).getSession().getPeerCertificates().length > 0)) {
				add_log_formatted(LOC.G("Client certificate required") + ":" + username, "DENIAL");
				return false;
			}
			// SFTP counts as encrypted even without the secure flag.
			if (u.getProperty("require_encryption", "").equals("true") && !uiBG("secure") && !protocol.equals("sftp")) {
				add_log_formatted(LOC.G("Encryption required") + ":" + username, "DENIAL");
				return false;
			}
			// hours_of_day_allow lists hours 0 to 23 in server time; "9,10,11" allows a login at
			// 10:15.
			if (u.get("hours_of_day_allow") != null && ("," + u.getProperty("hours_of_day_allow") + ",").indexOf("," + new SimpleDateFormat("H").format(new Date()) + ",") < 0) {
				add_log_formatted(LOC.G("Not allowed at this hour") + ":" + username, "DENIAL");
				return false;
			}
			// A blank or 0 max_logins means no limit and a negative one refuses every login; with
			// 2 and two other sessions open the third is refused.
			int max_logins = Integer.parseInt(u.getProperty("max_logins", "0").equals("") ? "0" : u.getProperty("max_logins", "0"));
			Vector user_list = (Vector) ServerStatus.server_info.get("user_list");
			int logins = 0;
			int total = 0;
			for (int x = 0; x < user_list.size(); x++) {
				Properties ui = (Properties) user_list.elementAt(x);
				// Only other logged in sessions count, both toward this user's logins and toward
				// the server total.
				if (ui != user_info && ui.getProperty("user_logged_in", "").equals("true")) {
					total++;
					if (ui.getProperty("user_name", "").equalsIgnoreCase(username))
						logins++;
				}
			}
			if (max_logins < 0 || (max_logins > 0 && logins >= max_logins)) {
				add_log_formatted(LOC.G("Too many simultaneous logins") + ":" + username, "DENIAL");
				return false;
			}
			// total counts every other logged in session; ignore_max_logins exempts the user from
			// the server limit.
			if (!u.getProperty("ignore_max_logins", "false").equals("true") && total >= Integer.parseInt(ServerStatus.SG("max_users"))) {
				add_log_formatted(LOC.G("Server is full") + ":" + username, "DENIAL");
				return false;
			}
			String days = u.getProperty("account_expire_rolling_days", "").trim();
			// A rolling expiry pushes account_expire to now plus the days on every successful
			// login, written to a fresh read of the stored user; with "30" the account lasts 30
			// days past the latest login.
			Properties own = !expire.equals("") && !days.equals("") && Double.parseDouble(days) > 0 ? Common.read_user_no_cache(serverGroup(), username) : null;
			if (own != null) {
				own.put("account_expire", new SimpleDateFormat("MMddyyyyHHmm").format(new Date(System.currentTimeMillis() + (long) (Double.parseDouble(days) * 86400000))));
				common_code.write_user(serverGroup(), username, own);
			}
			// Only a login that passes every check reaches here and sets user.
			user = u;
			// An existing VFS is kept; a plug-in VFS wins over the stored one.
			if (uVFS == null)
				uVFS = pluginVFS != null ? pluginVFS : new UserTools().getVFS(username, serverGroup());
			// Directory listings are cached for 60 when allowed, else not at all.
			uVFS.cacheLife = ServerStatus.BG("allow_directory_caching") ? 60 : 0;
			uiPUT("user_name", username);
			return true;
		} catch (Exception e) {
			Common.debug(1, e);
		}
		return false;
	}

	/**
	 * Shared by every session: "group/NAME" to the time the name was first found missing.
	 */
	static Properties invalidUsernames = new Properties();

	/**
	 * Stores a new password for the user (in the server's password_encryption) and clears the
	 * setting that called for it (auto_set_pass, expire_password); returns the stored form.
	 */
	String savePassword(Properties u, String pass, String clearKey) {
		// Reads the user as stored, not the merged settings, so only the password and the cleared
		// key change on disk.
		Properties raw = Common.read_user_no_cache(serverGroup(), u.getProperty("username"));
		raw.put("password", common_code.encode_pass(pass, ServerStatus.SG("password_encryption")));
		raw.put(clearKey, "");
		common_code.write_user(serverGroup(), u.getProperty("username"), raw);
		// Returns the encoded form, which passwordMatches then compares against.
		return raw.getProperty("password");
	}

	/**
	 * What the user may still move of a kind ("upload", "download") this month by its
	 * max_<kind>_amount_month (K, 0 = no limit).
	 */
	long monthLeft(String kind) {
		// The limit is in K: 1000 gives 1,024,000 bytes, less what the month's statistics already
		// hold; the answer goes negative once the user is over.
		long limit = IG("max_" + kind + "_amount_month") * 1024L;
		return limit <= 0 ? Long.MAX_VALUE : limit - ServerStatus.st.month(uiSG("user_name"), kind, 0);
	}

	/**
	 * Counts a failed login towards password hammering, unless it is the web interface's silent
	 * anonymous try (dont_log).
	 */
	boolean loginFailed() {
		// Failed tries count toward hammering by ip unless the session is marked dont_log.
		if (!uiBG("dont_log"))
			ServerStatus.thisObj.hammer("p", uiSG("user_ip"), this);
		return false;
	}

	boolean passwordMatches(String stored, String given) {
		// The stored prefix picks the check: SHA and MD5 hash the given password and compare the
		// whole string.
		if (stored.startsWith("SHA:"))
			return stored.equals(common_code.encode_pass(given, "SHA"));
		if (stored.startsWith("MD5:"))
			return stored.equals(common_code.encode_pass(given, "MD5"));
		if (stored.startsWith("CRYPT3:"))
			return org.apache.commons.codec.digest.Crypt.crypt(given, stored.substring(7)).equals(stored.substring(7));
		// Other stored forms are decoded and compared with the given text as is.
		return common_code.decode_pass(stored).equals(given);
	}

	/**
	 * The first restriction whose range holds the ip decides: A allows, D denies; none denies. An
	 * expired temporary ban is skipped.
	 */
	boolean ipAllowed(Vector restrictions) throws Exception {
		// No restrictions allows every ip.
		if (restrictions == null || restrictions.size() == 0)
			return true;
		long ip = ipNumber(uiSG("user_ip"));
		for (int x = 0; x < restrictions.size(); x++) {
			Properties p = (Properties) restrictions.elementAt(x);
			// timeout is a time in milliseconds; once passed, that entry is ignored as if absent.
			if (!p.getProperty("timeout", "").equals("") && Long.parseLong(p.getProperty("timeout")) < System.currentTimeMillis())
				continue;
			// Ranges are inclusive and type defaults to A; the first matching range decides, so a
			// D range listed before a wider A range denies the ips inside it.
			if (ip >= ipNumber(p.getProperty("start_ip")) && ip <= ipNumber(p.getProperty("stop_ip")))
				return p.getProperty("type", "A").equalsIgnoreCase("A");
		}
		return false;
	}

	static long ipNumber(String ip) throws Exception {
		byte[] b = InetAddress.getByName(ip.trim()).getAddress();
		long n = 0;
		// Only the last four bytes are used, giving an IPv4 address as a number: bytes 0,0,1,2
		// give 258.
		for (int x = b.length - 4; x < b.length; x++)
			n = (n << 8) | (b[x] & 0xff);
		return n;
	}

	// The FTP session

	public void run() {
		try {
			// With implicit_ssl the socket is secured before the greeting, so the whole session
			// runs in TLS.
			if (server_item.getProperty("implicit_ssl", "false").equals("true") && !(sock instanceof SSLSocket))
				sock = secure(sock, true);
			is = new BufferedReader(new InputStreamReader(sock.getInputStream(), "UTF8"));
			os = sock.getOutputStream();
			add_log("[" + server_item.getProperty("serverType", "ftp") + ":" + server_item.getProperty("ip", "0.0.0.0") + ":" + server_item.getProperty("port", "21") + "][" + uiSG("user_number") + "] " + LOC.G("Accepting connection from") + ": " + uiSG("user_ip") + ":" + sock.getPort(), "ACCEPT");
			String greeting = server_item.getProperty("ftp_welcome_message", "");
			// The greeting is the port's own, else the server's, else a built-in line.
			if (greeting.equals(""))
				greeting = ServerStatus.server_settings.getProperty("ftp_welcome_message", "");
			write_command("220", greeting.equals("") ? "BraneVik Server Ready!" : greeting);
			// No idle timer before login; PASS starts one through start_idle_timer.
			thread_killer_item = null;
			while (not_done) {
				String line = is.readLine();
				// A null line means the client closed the connection.
				if (line == null)
					break;
				if (thread_killer_item != null)
					thread_killer_item.last_activity = new Date().getTime();
				// The command is the text before the first space, upper-cased; "retr a b.txt"
				// gives RETR with data "a b.txt", spaces kept.
				String command = line.indexOf(" ") >= 0 ? line.substring(0, line.indexOf(" ")).toUpperCase() : line.trim().toUpperCase();
				String data = line.indexOf(" ") >= 0 ? line.substring(line.indexOf(" ") + 1) : "";
				uiPUT("the_command", command);
				// The password is kept out of the_command_data, the command history and the log.
				uiPUT("the_command_data", command.equals("PASS") ? "" : data);
				uiVG("session_commands").addElement(command + (command.equals("PASS") ? "" : " " + data));
				add_log_formatted(command.equals("PASS") ? "PASS ********" : line, command);
				try {
					// A failing command is answered with 550 and its message, and the loop goes
					// on.
					do_command(command, data);
				} catch (Exception e) {
					Common.debug(2, e);
					write_command("550", e.getMessage() == null ? e.toString() : e.getMessage());
				}
			}
		} catch (Exception e) {
			Common.debug(2, e);
		}
		// didDisconnect makes the disconnect events run only once per session.
		if (!uiBG("didDisconnect")) {
			uiPUT("didDisconnect", "true");
			do_event("Disconnected.", "QUIT", "", true, null);
		}
		add_log_formatted("*" + LOC.G("Disconnected") + ".*", "QUIT");
		do_kill();
	}

	void write_command(String code, String message) throws Exception {
		// All lines but the last start with "code-" unless they begin with a space; the last
		// starts with "code ". FEAT thus sends "211-Extensions supported:", then " AUTH TLS" and
		// the rest unchanged, and ends with "211 END".
		String[] lines = message.replace("\r", "").split("\n");
		StringBuffer sb = new StringBuffer();
		for (int x = 0; x < lines.length - 1; x++)
			sb.append(lines[x].startsWith(" ") ? "" : code + "-").append(lines[x]).append("\r\n");
		sb.append(code).append(" ").append(lines[lines.length - 1]).append("\r\n");
		// Each 5xx reply counts toward hammering by ip; when the hammer check answers true the
		// loop ends after this reply is sent.
		if (code.startsWith("5") && ServerStatus.thisObj.hammer("c", uiSG("user_ip"), this))
			not_done = false;
		os.write(sb.toString().getBytes(encoding));
		os.flush();
		add_log_formatted(sb.toString().trim(), "ACCEPT");
	}

	String fullPath(String path) {
		// Backslashes become slashes, relative paths join current_dir, and dots are resolved
		// before the root check.
		path = path.replace('\\', '/');
		if (!path.startsWith("/"))
			path = uiSG("current_dir") + path;
		path = Common.dots(path);
		String root = user == null ? "/" : user.getProperty("root_dir", "/");
		// A path outside the root is put under it: with root "/site/", "/x" becomes "/site/x" and
		// "a.txt" in "/site/" becomes "/site/a.txt".
		if (!path.startsWith(root))
			path = root + path.substring(1);
		return path;
	}

	String displayPath(String path) {
		String root = user == null ? "/" : user.getProperty("root_dir", "/");
		// The reverse of fullPath for replies: "/site/a.txt" shows as "/a.txt" to the client.
		return path.startsWith(root) ? "/" + path.substring(root.length()) : path;
	}

	void do_command(String command, String data) throws Exception {
		// Commands up to OPTS work before login; USER clears the logged in flag, so a new USER
		// logs the session out until PASS.
		if (command.equals("USER")) {
			uiPUT("user_name", data.trim());
			uiPUT("user_logged_in", "false");
			write_command("331", LOC.G("Username OK.  Need password."));
			return;
		} else if (command.equals("PASS")) {
			// The old VFS is freed and dropped so verify_user builds one for the user logging in
			// now.
			uiPUT("current_password", data);
			if (uVFS != null)
				uVFS.free();
			uVFS = null;
			if (login_user_pass()) {
				// The user starts in its root, which login_user_pass has just set.
				uiPUT("current_dir", SG("root_dir"));
				// The reader is rebuilt so later command lines decode with the user's encoding.
				encoding = user.getProperty("char_encoding", "").equals("") ? "UTF8" : user.getProperty("char_encoding");
				is = new BufferedReader(new InputStreamReader(sock.getInputStream(), encoding));
				// Listing dates follow the user's timezone when one is set.
				if (!user.getProperty("timezone", "").equals("")) {
					listDate.setTimeZone(java.util.TimeZone.getTimeZone(user.getProperty("timezone")));
					listYear.setTimeZone(listDate.getTimeZone());
				}
				start_idle_timer();
				do_event("Logged In.", "PASS", "", true, null);
				String welcome = user.getProperty("welcome_message", "");
				write_command("230", (welcome.equals("") ? "" : welcome + "\r\n") + LOC.G("Password OK.  Connected."));
			} else {
				write_command("530", LOC.G("Access denied."));
			}
			return;
		} else if (command.equals("QUIT")) {
			write_command("221", LOC.G("Goodbye."));
			not_done = false;
			return;
		} else if (command.equals("AUTH") && (data.equalsIgnoreCase("TLS") || data.equalsIgnoreCase("SSL"))) {
			// The 234 reply goes out in plain text before the handshake, then the reader and
			// writer are rebuilt over the TLS socket.
			write_command("234", LOC.G("Changing to secure mode..."));
			sock = secure(sock, true);
			uiPUT("secure", "true");
			is = new BufferedReader(new InputStreamReader(sock.getInputStream(), encoding));
			os = sock.getOutputStream();
			return;
		} else if (command.equals("PBSZ")) {
			write_command("200", "PBSZ 0");
			return;
		} else if (command.equals("PROT")) {
			// PROT P secures later data connections; any other value leaves them plain.
			secure_data = data.trim().equalsIgnoreCase("P");
			write_command("200", LOC.G("PROT command OK.") + " " + data.trim());
			return;
		} else if (command.equals("FEAT")) {
			// EPSV and EPRT are listed only when epsveprt allows them.
			write_command("211", "Extensions supported:\r\n AUTH TLS\r\n PBSZ\r\n PROT\r\n SIZE\r\n MDTM\r\n MFMT\r\n REST STREAM\r\n UTF8\r\n" + (ServerStatus.BG("epsveprt") ? " EPSV\r\n EPRT\r\n" : "") + "END");
			return;
		} else if (command.equals("SYST")) {
			write_command("215", "UNIX Type: L8");
			return;
		} else if (command.equals("NOOP")) {
			write_command("200", LOC.G("Command OK."));
			return;
		} else if (command.equals("OPTS")) {
			write_command("200", LOC.G("Command OK."));
			return;
		}
		// The login gate for every command below.
		if (!uiBG("user_logged_in")) {
			write_command("530", LOC.G("Not logged in."));
			return;
		}
		if (command.equals("PWD") || command.equals("XPWD")) {
			write_command("257", "\"" + displayPath(uiSG("current_dir")) + "\" " + LOC.G("PWD command successful."));
		} else if (command.equals("CWD") || command.equals("XCWD") || command.equals("CDUP")) {
			// CDUP is CWD "..", and a trailing slash is added for the folder lookup; the target
			// must be a DIR with view privilege.
			String path = fullPath(command.equals("CDUP") ? ".." : data);
			if (!path.endsWith("/"))
				path += "/";
			Properties item = uVFS.get_item(path);
			if (item != null && item.getProperty("type", "").equalsIgnoreCase("DIR") && check_access_privs(path, "CWD")) {
				uiPUT("current_dir", path);
				write_command("250", "\"" + displayPath(path) + "\" " + LOC.G("CWD command successful."));
			} else {
				write_command("550", "\"" + displayPath(path) + "\": " + LOC.G("No such file or directory."));
			}
		} else if (command.equals("TYPE")) {
			// Starting with A gives ASCII, anything else BINARY; the mode is only stored.
			uiPUT("file_transfer_mode", data.trim().toUpperCase().startsWith("A") ? "ASCII" : "BINARY");
			write_command("200", LOC.G("Command OK : $0 mode", uiSG("file_transfer_mode").toLowerCase()));
		} else if (command.equals("MODE") || command.equals("STRU")) {
			write_command("200", LOC.G("Command OK."));
		} else if (command.equals("PASV") || command.equals("EPSV")) {
			if (command.equals("EPSV") && !ServerStatus.BG("epsveprt")) {
				write_command("500", LOC.G("Command not understood."));
				return;
			}
			if (pasv_sock != null)
				pasv_sock.close();
			pasv_sock = null;
			// "low-high" range tried from a random start and wrapping: for 50000-50009 (count 10)
			// and first 7 the tries run 50007, 50008, 50009, 50000 and on until one binds.
			String[] range = server_item.getProperty("pasv_ports", "1025-65535").trim().split("-");
			int low = Integer.parseInt(range[0].trim()), count = Integer.parseInt(range[range.length - 1].trim()) - low + 1, first = (int) (Math.random() * count);
			for (int x = 0; pasv_sock == null && x < count; x++)
				try {
					// Bound on the control connection's local address with a backlog of 1.
					pasv_sock = new ServerSocket(low + (first + x) % count, 1, sock.getLocalAddress());
				} catch (java.io.IOException e) {
				}
			if (pasv_sock == null) {
				write_command("425", LOC.G("No free passive port."));
				return;
			}
			// Passive mode cancels a PORT address.
			port_ip = null;
			int port = pasv_sock.getLocalPort();
			if (command.equals("EPSV")) {
				write_command("229", LOC.G("Entering Extended Passive Mode") + " (|||" + port + "|)");
			} else {
				// The 227 address is server_ip unless blank, auto or lookup; then listen_ip with
				// auto_ip_discovery, else the control socket's local address.
				String ip = server_item.getProperty("server_ip", "").trim();
				if (ip.equals("") || ip.equals("auto") || ip.equals("lookup"))
					ip = ServerStatus.BG("auto_ip_discovery") ? uiSG("listen_ip") : sock.getLocalAddress().getHostAddress();
				// The port is sent as two bytes: 50007 gives 195,87 (195 × 256 + 87).
				write_command("227", LOC.G("Entering Passive Mode") + " (" + ip.replace('.', ',') + "," + (port / 256) + "," + (port % 256) + ")");
			}
		} else if (command.equals("PORT") || command.equals("EPRT")) {
			if (command.equals("EPRT") && !ServerStatus.BG("epsveprt")) {
				write_command("500", LOC.G("Command not understood."));
				return;
			}
			String ip;
			int port;
			if (command.equals("PORT")) {
				// PORT data "h1,h2,h3,h4,p1,p2" gives the ip from the first four and the port p1 ×
				// 256 + p2.
				String[] parts = data.trim().split(",");
				ip = parts[0] + "." + parts[1] + "." + parts[2] + "." + parts[3];
				port = Integer.parseInt(parts[4]) * 256 + Integer.parseInt(parts[5]);
			} else {
				// EPRT splits on its own first character: "|1|host|port|" gives "", "1", host,
				// port.
				String[] parts = data.trim().split("\\" + data.trim().charAt(0));
				ip = parts[2];
				port = Integer.parseInt(parts[3]);
			}
			// With deny_fxp the data address must equal the client's ip text.
			if (ServerStatus.BG("deny_fxp") && !ip.equals(uiSG("user_ip"))) {
				write_command("500", LOC.G("FXP is not allowed."));
				return;
			}
			if (ServerStatus.BG("deny_reserved_ports") && port < 1024) {
				write_command("500", LOC.G("Reserved ports are not allowed."));
				return;
			}
			port_ip = ip;
			port_port = port;
			uiPUT("port_remote_ip", ip);
			uiPUT("port_remote_port", "" + port);
			// An active address cancels passive mode.
			if (pasv_sock != null)
				pasv_sock.close();
			pasv_sock = null;
			write_command("200", LOC.G("PORT command successful."));
		} else if (command.equals("LIST") || command.equals("NLST")) {
			String arg = data.trim();
			// Leading options such as "-la" are skipped, so "-la /docs" lists "/docs" and "-la"
			// alone lists the current folder.
			while (arg.startsWith("-"))
				arg = arg.indexOf(" ") > 0 ? arg.substring(arg.indexOf(" ") + 1).trim() : "";
			String path = fullPath(arg);
			Properties item = uVFS.get_item(path);
			if (item == null || !check_access_privs(path, "LIST")) {
				write_command("550", "\"" + displayPath(path) + "\": " + LOC.G("No such file or directory."));
				return;
			}
			Vector list = new Vector();
			// A folder lists its contents; a file lists just itself.
			if (item.getProperty("type", "").equalsIgnoreCase("DIR"))
				uVFS.getListing(list, path.endsWith("/") ? path : path + "/", false);
			else
				list.addElement(item);
			StringBuffer sb = new StringBuffer();
			for (int x = 0; x < list.size(); x++) {
				Properties p = (Properties) list.elementAt(x);
				// Names the filename filters refuse for listing are left out.
				if (!Common.filter_check("L", p.getProperty("name", ""), ServerStatus.SG("filename_filters_str") + "\r\n" + SG("file_filter")))
					continue;
				sb.append(command.equals("NLST") ? p.getProperty("name") : listLine(p)).append("\r\n");
			}
			// The listing is built before the data connection opens; openData sends the 150 reply.
			Socket data_sock = openData(LOC.G("Opening data connection for file list."));
			if (data_sock == null)
				return;
			OutputStream out = data_sock.getOutputStream();
			out.write(sb.toString().getBytes(encoding));
			closeData(data_sock);
			data_socks.remove(data_sock);
			write_command("226", LOC.G("Directory transfer complete."));
		} else if (command.equals("REST")) {
			// The offset waits in user_info; the next RETR or STOR reads and resets it, even when
			// it refuses.
			uiPUT("start_resume_loc", data.trim());
			write_command("350", LOC.G("Restarting at $0.  Send STOR or RETR to initiate transfer.", data.trim()));
		} else if ((command.equals("RETR") || command.equals("STOR")) && fullPath(data).equals(SG("root_dir") + "StartBraneVikAdminSession.bin") && SG("site").indexOf("(CONNECT)") >= 0) {
			Socket data_sock = openData(LOC.G("Opening BINARY mode data connection for $0.", "StartBraneVikAdminSession.bin"));
			if (data_sock == null)
				return;
			if (command.equals("STOR"))
				do_remote_admin_input(data_sock.getInputStream());
			else
				do_remote_admin_output(data_sock.getOutputStream());
			closeData(data_sock);
			data_socks.remove(data_sock);
			write_command("226", LOC.G("Remote admin session ended."));
		} else if (command.equals("RETR")) {
			String path = fullPath(data);
			Properties item = uVFS.get_item(path);
			// Refused for a missing item, a folder, no read privilege, a resume without resume
			// privilege, or a name the download filters refuse.
			if (item == null || item.getProperty("type", "").equalsIgnoreCase("DIR") || !check_access_privs(path, "RETR") || (uiLG("start_resume_loc") > 0 && !check_access_privs(path, "REST")) || !Common.filter_check("D", Common.last(path), ServerStatus.SG("filename_filters_str") + "\r\n" + SG("file_filter"))) {
				uiPUT("start_resume_loc", "0");
				write_command("550", "\"" + displayPath(path) + "\": " + LOC.G("No such file or access denied."));
				return;
			}
			long start = uiLG("start_resume_loc");
			uiPUT("start_resume_loc", "0");
			Socket data_sock = openData(LOC.G("Opening BINARY mode data connection for $0 ($1 bytes).", Common.last(path), "" + downloadLength(new VFS_URL(item, uVFS))));
			if (data_sock == null)
				return;
			RETR_handler retr = new RETR_handler();
			retr.data_os = data_sock.getOutputStream();
			// The handler runs once on this thread, so the 226 or 426 reply is sent only after the
			// transfer ends.
			retr.init_vars(path, start, 0, this, item, false, "", new VFS_URL(item, uVFS));
			retr.runOnce = true;
			retr.run();
			closeData(data_sock);
			data_socks.remove(data_sock);
			if (retr.inError)
				write_command("426", LOC.G("Connection closed; transfer aborted."));
			else
				write_command("226", LOC.G("Download File Transferred"));
		} else if (command.equals("STOR") || command.equals("APPE")) {
			String path = fullPath(data);
			// Needs write privilege, resume privilege for an offset, and a name the upload filters
			// pass; the file need not exist.
			if (!check_access_privs(path, "STOR") || (uiLG("start_resume_loc") > 0 && !check_access_privs(path, "REST")) || !Common.filter_check("U", Common.last(path), ServerStatus.SG("filename_filters_str") + "\r\n" + SG("file_filter"))) {
				uiPUT("start_resume_loc", "0");
				write_command("550", "\"" + displayPath(path) + "\": " + LOC.G("Access denied."));
				return;
			}
			long start = uiLG("start_resume_loc");
			uiPUT("start_resume_loc", "0");
			// APPE starts at the file's current size, or 0 for a new file.
			if (command.equals("APPE")) {
				Properties item = uVFS.get_item(path);
				start = item == null ? 0 : Long.parseLong(item.getProperty("size", "0"));
			}
			Socket data_sock = openData(LOC.G("Opening BINARY mode data connection for $0.", Common.last(path)));
			if (data_sock == null)
				return;
			STOR_handler stor = new STOR_handler();
			stor.init_vars(path, start, this, data_sock.getInputStream());
			stor.run();
			closeData(data_sock);
			data_socks.remove(data_sock);
			if (stor.inError)
				write_command("550", stor.stop_message.equals("") ? LOC.G("Upload failed.") : stor.stop_message);
			else
				write_command("226", LOC.G("Upload File Transferred"));
		} else if (command.equals("MKD") || command.equals("XMKD")) {
			String path = fullPath(data);
			Properties parent = uVFS.get_item_parent(path.endsWith("/") ? path : path + "/");
			// Refused when the name already exists, its parent isn't found, or MKD privilege is
			// missing; reset clears cached listings so the new folder shows.
			if (uVFS.get_item(path) == null && parent != null && check_access_privs(path, "MKD") && new VFS_URL(parent, uVFS).mkdir()) {
				uVFS.reset();
				write_command("257", "\"" + displayPath(path) + "\" " + LOC.G("directory created."));
			} else {
				write_command("550", "\"" + displayPath(path) + "\": " + LOC.G("Access denied."));
			}
		} else if (command.equals("RMD") || command.equals("XRMD") || command.equals("DELE")) {
			// RMD must name a folder and DELE a file; the other combination is refused.
			boolean dir = command.indexOf("RMD") >= 0;
			String path = fullPath(data);
			if (dir && !path.endsWith("/"))
				path += "/";
			Properties item = uVFS.get_item(path);
			if (item != null && item.getProperty("type", "").equalsIgnoreCase("DIR") == dir && check_access_privs(path, dir ? "RMD" : "DELE") && delete_item(path, item, false)) {
				uVFS.reset();
				write_command("250", LOC.G("$0 command successful.", command));
			} else {
				write_command("550", "\"" + displayPath(path) + "\": " + LOC.G("Access denied."));
			}
		} else if (command.equals("RNFR")) {
			// RNTO consumes the stored source and clears it even on failure, so each rename needs
			// a fresh RNFR.
			String path = fullPath(data);
			if (uVFS.get_item(path) != null && check_access_privs(path, "RNFR")) {
				uiPUT("rnfr_path", path);
				write_command("350", LOC.G("File exists, ready for destination name."));
			} else {
				write_command("550", "\"" + displayPath(path) + "\": " + LOC.G("No such file or directory."));
			}
		} else if (command.equals("RNTO")) {
			String from = uiSG("rnfr_path");
			String path = fullPath(data);
			uiPUT("rnfr_path", "");
			Properties item = from.equals("") ? null : uVFS.get_item(from);
			Properties dest = uVFS.get_item_parent(path);
			// Refused when the target name already exists.
			if (item != null && dest != null && uVFS.get_item(path) == null && check_access_privs(path, "RNTO") && new VFS_URL(item, uVFS).renameTo(new VFS_URL(dest, uVFS))) {
				uVFS.reset();
				write_command("250", LOC.G("RNTO command successful."));
			} else {
				write_command("550", "\"" + displayPath(path) + "\": " + LOC.G("Rename failed."));
			}
		} else if ((command.equals("MFMT") || command.equals("MDTM")) && data.trim().matches("\\d{14}(\\.\\d+)? .+")) {
			String path = fullPath(data.trim().substring(data.trim().indexOf(" ") + 1));
			uiPUT("the_command_data", path + " " + data.trim().substring(0, 14));
			String error = do_MDTM();
			if (error.equals(""))
				write_command("213", "Modify=" + data.trim().substring(0, 14) + "; " + displayPath(path));
			else
				write_command("550", "\"" + displayPath(path) + "\": " + error);
		} else if (command.equals("SIZE") || command.equals("MDTM")) {
			String path = fullPath(data);
			Properties item = uVFS.get_item(path);
			if (item == null || !check_access_privs(path, "LIST")) {
				write_command("550", "\"" + displayPath(path) + "\": " + LOC.G("No such file or directory."));
			} else if (command.equals("SIZE")) {
				// SIZE uses downloadLength so it agrees with what RETR will send.
				write_command("213", "" + downloadLength(new VFS_URL(item, uVFS)));
			} else {
				// modified holds milliseconds and is answered in UTC.
				write_command("213", mdtmFormat.format(new Date(Long.parseLong(item.getProperty("modified", "0")))));
			}
		} else if (command.equals("ABOR")) {
			// Transfers run on this thread, so none is still running by the time ABOR is read; the
			// reply only acknowledges it.
			write_command("226", LOC.G("ABOR command successful."));
		} else {
			write_command("500", LOC.G("Command not understood."));
		}
	}

	/**
	 * Deletes what a user deleted: with the recycle setting on, a local file or folder is moved into
	 * recycle_path instead; recurse deletes a folder's contents first.
	 */
	public boolean delete_item(String path, Properties item, boolean recurse) throws Exception {
		VFS_URL v = new VFS_URL(item, uVFS);
		String bin = ServerStatus.SG("recycle_path");
		// Only a local file goes to the recycle folder, and a folder only when empty or when
		// recurse is set; a name already in the bin gets the current milliseconds appended.
		if (v.getFile() != null && ServerStatus.BG("recycle") && bin != null && !bin.equals("") && (recurse || v.isEmpty())) {
			new java.io.File(bin).mkdirs();
			java.io.File dest = new java.io.File(bin, v.getFile().getName());
			return v.getFile().renameTo(dest.exists() ? new java.io.File(bin, dest.getName() + "." + System.currentTimeMillis()) : dest);
		}
		Vector list = new Vector();
		// Recursing into a folder deletes each child first, then the folder itself.
		if (recurse && item.getProperty("type", "").equalsIgnoreCase("DIR"))
			uVFS.getListing(list, path.endsWith("/") ? path : path + "/", true);
		for (int x = 0; x < list.size(); x++)
			delete_item((path.endsWith("/") ? path : path + "/") + ((Properties) list.elementAt(x)).getProperty("name"), (Properties) list.elementAt(x), true);
		return v.delete();
	}

	String listLine(Properties p) {
		long modified = Long.parseLong(p.getProperty("modified", "0"));
		// Files changed within 180 days show the time, older ones the year.
		boolean recent = System.currentTimeMillis() - modified < 180L * 24 * 3600 * 1000;
		// Missing permissions default to full rights, with d for folders.
		String perms = p.getProperty("permissions", p.getProperty("type", "").equalsIgnoreCase("DIR") ? "drwxrwxrwx" : "-rwxrwxrwx");
		return perms + " " + p.getProperty("num_items", "1") + " " + p.getProperty("owner", "user") + " " + p.getProperty("group", "group") + " " + p.getProperty("size", "0") + " " + (recent ? listDate : listYear).format(new Date(modified)) + " " + p.getProperty("name");
	}

	/**
	 * The data connection of a transfer: accepted on the passive port or made to the PORT address,
	 * in TLS when PROT P was given.
	 */
	Socket openData(String message) throws Exception {
		// Needs PASV/EPSV or PORT/EPRT first; the 150 reply goes out before the connection is
		// made.
		if (pasv_sock == null && port_ip == null) {
			write_command("425", LOC.G("Use PORT or PASV first."));
			return null;
		}
		write_command("150", message);
		Socket data_sock;
		if (pasv_sock != null) {
			// The passive socket waits 30 seconds for the client, then is closed: each PASV serves
			// one transfer.
			pasv_sock.setSoTimeout(30000);
			data_sock = pasv_sock.accept();
			pasv_sock.close();
			pasv_sock = null;
		} else {
			data_sock = new Socket(port_ip, port_port);
			// A PORT address is also single use.
			port_ip = null;
		}
		// With PROT P the data connection is secured in server mode.
		if (secure_data)
			data_sock = secure(data_sock, true);
		data_socks.addElement(data_sock);
		return data_sock;
	}

	// output shut first: a TLS data connection then ends with close_notify alone
	static void closeData(Socket data_sock) throws Exception {
		try {
			// A failed shutdown is ignored so the close below still runs.
			data_sock.shutdownOutput();
		} catch (Exception e) {
		}
		data_sock.close();
	}

	Socket secure(Socket s, boolean serverMode) throws Exception {
		// The port's custom keystore and passwords override the server's.
		String keystore = server_item.getProperty("customKeystore", "").equals("") ? ServerStatus.SG("cert_path") : server_item.getProperty("customKeystore");
		String certPass = server_item.getProperty("customKeystoreCertPass", "").equals("") ? ServerStatus.SG("filter1") : server_item.getProperty("customKeystoreCertPass");
		String keystorePass = server_item.getProperty("customKeystorePass", "").equals("") ? ServerStatus.SG("filter2") : server_item.getProperty("customKeystorePass");
		SSLContext ssl = common_code.getSSLContext(keystore, certPass, keystorePass, ServerStatus.SG("disabled_ciphers"), false, true);
		// data connections get no TLS 1.3 session ticket (a timeout over a ticket's 7 days): an uploading client leaves it unread and its close would reset the upload
		if (s != sock)
			ssl.getServerSessionContext().setSessionTimeout(7 * 24 * 3600 + 1);
		// Wraps the connected socket; autoClose true means closing the TLS socket closes the one
		// under it.
		SSLSocket ss = (SSLSocket) ssl.getSocketFactory().createSocket(s, s.getInetAddress().getHostAddress(), s.getPort(), true);
		ss.setUseClientMode(false);
		// The handshake runs here, so failures surface at once to the caller.
		ss.startHandshake();
		return ss;
	}
}
