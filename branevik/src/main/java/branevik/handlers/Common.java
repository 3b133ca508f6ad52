/*
 * Helpers shared by the server and its admin windows. User settings and VFS items are kept as XML
 * files under branevik.users, read and written by readXMLObject and writeXMLObject, which map
 * Properties and Vectors to elements through getElementObject and getObjectElement. Users from
 * other servers' files are brought in through importUser and the ConvertX methods. Messages pass
 * from debug to log, which feeds the window buffer and a rolling log file. Other helpers load
 * plug-ins by reflection, build TLS contexts, install services through platform commands and send
 * mail. Shared state is the log window counters, the plug-in caches, and the branevik.commands
 * Vector, which addCommand fills and setup_admin_user polls.
 */
package branevik.handlers;

import java.nio.file.Files;
import java.nio.file.Paths;
import branevik.gui.LOC;
import branevik.gui.user.SQLTools;
import branevik.server.ServerStatus;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Enumeration;
import java.util.Random;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import branevik.server.RETR_handler;
import branevik.server.STOR_handler;
import branevik.server.ServerSession;
import branevik.server.VFS;
import java.awt.Component;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JPanel;

public class Common {
	public static Properties addCommand(String name) {
		return addCommand(name, null);
	}

	/**
	 * Queues a request for the running server in the Vector kept in the system property
	 * branevik.commands. The returned Properties is the queued object itself, so the caller can
	 * poll its "complete" value; setup_admin_user waits for it to become "true".
	 */
	public static Properties addCommand(String name, Object data) {
		Properties p = new Properties();
		p.put("type", "method");
		p.put("name", name);
		if (data != null)
			p.put("data", data);
		p.put("complete", "false");
		Vector commands = (Vector) System.getProperties().get("branevik.commands");
		// Created on first use, for callers running before initSystemProperties has put it there.
		if (commands == null) {
			commands = new Vector();
			System.getProperties().put("branevik.commands", commands);
		}
		commands.addElement(p);
		return p;
	}

	/**
	 * The parent folder with its slash: "/a/b/" and "/a/b" both give "/a/", and "a" gives ""
	 * (lastIndexOf -1 plus 1 is 0).
	 */
	public static String all_but_last(String path) {
		if (path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		return path.substring(0, path.lastIndexOf("/") + 1);
	}

	public static void change_name(String serverGroup, String oldName, String newName) {
		String users = System.getProperty("branevik.users") + serverGroup + "/";
		// A failed rename is only logged; the caller is not told.
		if (!new File(users + oldName).renameTo(new File(users + newName)))
			debug(1, "Could not rename user " + oldName + " to " + newName);
	}

	/**
	 * Reads the version page at the update_url setting (by default the vendor's
	 * version<branevik.version>.html): its first line is the version on offer, the rest the notice.
	 * p gets "version" and "html"; when the page can't be read, "error" and the running version, so
	 * no update is announced.
	 */
	public static void checkForUpdate(Properties p) {
		String url = ServerStatus.server_settings.getProperty("update_url", "https://www.vendor.example/version" + System.getProperty("branevik.version", "4") + ".html");
		try {
			java.net.URLConnection urlc = new URL(url).openConnection();
			// Ten seconds each for connecting and reading, so an unreachable host fails in bounded
			// time.
			urlc.setConnectTimeout(10000);
			urlc.setReadTimeout(10000);
			java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(urlc.getInputStream(), "UTF8"));
			try {
				String version = in.readLine();
				String html = "";
				String data = "";
				// The first line was already taken as the version; the rest are joined with CRLF.
				while ((data = in.readLine()) != null)
					html += data + "\r\n";
				// An empty page gives a blank version.
				p.put("version", version == null ? "" : version.trim());
				p.put("html", html);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			debug(1, "Unable to check for update:" + url + " " + e);
			p.put("error", e.toString());
			p.put("version", ServerStatus.version_info_str);
		}
	}

	public static Object CLONE(Object o) {
		// A deep copy made by a Java serialization round trip; anything not serializable inside o
		// is logged, and null is returned.
		try {
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bao);
			oos.writeObject(o);
			oos.close();
			return new ObjectInputStream(new ByteArrayInputStream(bao.toByteArray())).readObject();
		} catch (Exception e) {
			debug(1, e);
		}
		return null;
	}

	public void ConvertBraneVik3Users(String the_dir, String user_path, String password_encryption, String only_group) {
		// a version 3 users folder: server group folders (or the user folders themselves) each user a
		// folder with user.XML and its VFS; passwords are stored again in the scheme password_encryption
		String dir = the_dir.replace('\\', '/') + (the_dir.endsWith("/") ? "" : "/");
		// Accepts either the old install folder or its users folder.
		if (new File(dir + "users/").isDirectory())
			dir += "users/";
		// The group is user_path without its last character: "MainUsers/" gives "MainUsers".
		String group = user_path.substring(0, user_path.length() - 1);
		Vector folders = new Vector();
		String[] names = new File(dir).list();
		for (int x = 0; names != null && x < names.length; x++) {
			// A folder holding user.XML is a user itself. Any other folder is taken as a server
			// group and searched one level down, but only when only_group is blank or names it.
			if (new File(dir + names[x] + "/user.XML").exists())
				folders.addElement(dir + names[x] + "/");
			else if (new File(dir + names[x]).isDirectory() && (only_group.equals("") || only_group.equals(names[x]))) {
				String[] users = new File(dir + names[x]).list();
				for (int xx = 0; users != null && xx < users.length; xx++)
					if (new File(dir + names[x] + "/" + users[xx] + "/user.XML").exists())
						folders.addElement(dir + names[x] + "/" + users[xx] + "/");
			}
		}
		for (int x = 0; x < folders.size(); x++) {
			String from = folders.elementAt(x).toString();
			Properties user = (Properties) readXMLObject(from + "user.XML");
			// A user.XML that can't be read is skipped.
			if (user == null)
				continue;
			// The folder name is the username: ".../MainUsers/bob/" gives "bob".
			String username = last(from);
			String to = System.getProperty("branevik.users") + group + "/" + username + "/";
			try {
				// Copy failures are logged, and the user is still written without its VFS.
				if (new File(from + "VFS").isDirectory())
					copyFolder(new File(from + "VFS"), new File(to + "VFS"));
				if (new File(from + "VFS.XML").exists())
					copyFolder(new File(from + "VFS.XML"), new File(to + "VFS.XML"));
			} catch (Exception e) {
				debug(1, e);
			}
			String pass = user.getProperty("password", "");
			// Hashed passwords stay as they are. Others are decoded and stored again in the chosen
			// scheme; decode_pass returns text it can't decrypt unchanged, so a plain password is
			// simply encoded.
			if (!pass.startsWith("SHA:") && !pass.startsWith("MD5:"))
				user.put("password", encode_pass(decode_pass(pass), password_encryption));
			user.put("username", username);
			user.put("userVersion", "5");
			write_user(group, username, user);
			debug(1, LOC.G("Imported user") + ":" + username);
		}
	}

	public void ConvertFolderUsers(String the_dir, String user_path) {
		// each sub folder becomes a user of its name, with a random password
		File[] list = new File(the_dir).listFiles();
		// Hidden folders (names starting with ".") are skipped. Each other folder becomes a user
		// whose home is that folder and whose random password has random_password_length
		// characters (6 by default), encoded by importPass.
		for (int x = 0; list != null && x < list.length; x++)
			if (list[x].isDirectory() && !list[x].getName().startsWith("."))
				importUser(user_path, list[x].getName(), importPass(makeBoundary(Integer.parseInt(importSetting("random_password_length", "6")))), list[x].getPath());
	}

	public void ConvertOSXUsers(String user_path) {
		// the local directory's users (not the system accounts below 500 or named "_..."); their
		// passwords can't be read, so each gets an unknown one until it is set in the user manager
		try {
			// Each output line is "name uid".
			String[] lines = exec(new String[] { "dscl", ".", "-list", "/Users", "UniqueID" }).split("\n");
			for (int x = 0; x < lines.length; x++) {
				String[] parts = lines[x].trim().split("\\s+");
				// A UID that isn't a number throws, and the catch below ends the whole import.
				if (parts.length < 2 || parts[0].startsWith("_") || Integer.parseInt(parts[1]) < 500)
					continue;
				String home = exec(new String[] { "dscl", ".", "-read", "/Users/" + parts[0], "NFSHomeDirectory" }).trim();
				// "NFSHomeDirectory: /Users/bob" gives "/Users/bob".
				home = home.substring(home.indexOf(":") + 1).trim();
				importUser(user_path, parts[0], lockedPass(), home);
			}
		} catch (Exception e) {
			debug(1, e);
		}
	}

	public void ConvertProFTPDGroups(String group_file, String user_path) {
		// AuthGroupFile lines: name:password:gid:member,member
		String group = user_path.substring(0, user_path.length() - 1);
		String path = System.getProperty("branevik.users") + group + "/groups.XML";
		Object o = readXMLObject(path);
		// groups.XML of the group is read first so its existing groups are merged into, not
		// replaced.
		Properties groups = o instanceof Properties ? (Properties) o : new Properties();
		try {
			String[] lines = readLines(group_file);
			for (int x = 0; x < lines.length; x++) {
				// The -1 limit keeps trailing empty fields: "staff:x:20:" still has 4 parts, with
				// no members.
				String[] parts = lines[x].split(":", -1);
				if (lines[x].trim().startsWith("#") || parts.length < 4 || parts[0].trim().equals(""))
					continue;
				// A group's member Vector is extended with names upper-cased and without repeats.
				Vector members = groups.get(parts[0]) instanceof Vector ? (Vector) groups.get(parts[0]) : new Vector();
				String[] names = parts[3].split(",");
				for (int xx = 0; xx < names.length; xx++)
					if (!names[xx].trim().equals("") && members.indexOf(names[xx].trim().toUpperCase()) < 0)
						members.addElement(names[xx].trim().toUpperCase());
				groups.put(parts[0], members);
			}
			// Written once after all lines; a failure reading the file writes nothing.
			writeXMLObject(path, groups, "groups");
		} catch (Exception e) {
			debug(1, e);
		}
	}

	public void ConvertProFTPDUsers(String path, String user_path) {
		// AuthUserFile lines: name:hash:uid:gid:gecos:home:shell; the crypt(3) hash is kept as CRYPT3:
		try {
			String[] lines = readLines(path);
			for (int x = 0; x < lines.length; x++) {
				String[] parts = lines[x].split(":", -1);
				if (lines[x].trim().startsWith("#") || parts.length < 7 || parts[0].trim().equals(""))
					continue;
				// An empty hash gets a locked password; parts[5] is the home folder.
				importUser(user_path, parts[0].trim(), parts[1].equals("") ? lockedPass() : "CRYPT3:" + parts[1], parts[5]);
			}
		} catch (Exception e) {
			debug(1, e);
		}
	}

	public void ConvertRumpusUsers(String path, String user_path) {
		// one user a line, tab delimited: name, password, home folder, then its options
		importDelimited(path, user_path);
	}

	public void ConvertServUUsers(String path, String user_path) {
		// [USER=name|n] sections with HomeDir=; Password= holds a salted hash that can't be read back,
		// so each user gets an unknown password until it is set in the user manager
		try {
			String[] lines = readLines(path);
			String username = null;
			Properties user = new Properties();
			// The loop runs one step past the end with a made-up "[" line, so the last section is
			// imported like the others.
			for (int x = 0; x <= lines.length; x++) {
				String line = x < lines.length ? lines[x].trim() : "[";
				if (line.startsWith("[")) {
					if (username != null)
						importUser(user_path, username, lockedPass(), user.getProperty("HomeDir", ""));
					// "[USER=bob|1]" gives "bob" (up to the "|"); without "|" the last character
					// is dropped, so "[USER=bob]" also gives "bob". Any other header gives null,
					// and that section's keys are ignored.
					username = line.toUpperCase().startsWith("[USER=") ? line.substring(6, line.indexOf("|") > 0 ? line.indexOf("|") : line.length() - 1) : null;
					user = new Properties();
				} else if (line.indexOf("=") > 0)
					user.put(line.substring(0, line.indexOf("=")), line.substring(line.indexOf("=") + 1));
			}
		} catch (Exception e) {
			debug(1, e);
		}
	}

	public void ConvertWebStarUsers(String path, String user_path) {
		// user<tab>pass<tab>/home/folder/
		importDelimited(path, user_path);
	}

	/**
	 * Writes one imported user into the store of user_path (a server group and "/"): its settings,
	 * and its home folder as a VFS item with the server's default folder privileges.
	 */
	void importUser(String user_path, String username, String password, String home) {
		String group = user_path.substring(0, user_path.length() - 1);
		Properties user = new Properties();
		user.put("username", username);
		user.put("password", password);
		user.put("root_dir", "/");
		user.put("userVersion", "5");
		write_user(group, username, user);
		// A blank home gives a user with no VFS item.
		if (!home.trim().equals("")) {
			try {
				File f = new File(home.trim().replace('\\', '/'));
				// A home with no last name, such as "/", is named after the user.
				String name = f.getName().equals("") ? username : f.getName();
				VFS uVFS = new branevik.user.UserTools().getVFS(username, group);
				uVFS.addItem("/", name, f.toURI().toURL().toExternalForm().replace("file:/", "file:///"), "dir");
				// The privileges are set on "/" + name + "/", the path of the item just added.
				uVFS.addPriv("/" + name + "/", importSetting("user_default_folder_privs", "(read)(view)(resume)"), 0);
			} catch (Exception e) {
				debug(1, e);
			}
		}
		debug(1, LOC.G("Imported user") + ":" + username);
	}

	static String importSetting(String key, String value) {
		// server_settings is null when no server is running; the given default is used then.
		return ServerStatus.server_settings == null ? value : ServerStatus.server_settings.getProperty(key, value);
	}

	String importPass(String plain) {
		return encode_pass(plain, importSetting("password_encryption", "DES"));
	}

	/** A password no one knows, for users whose password can't be read. */
	String lockedPass() {
		// 32 random characters hashed one way, so no login password can match until an admin sets
		// one.
		return encode_pass(makeBoundary(32), "SHA");
	}

	/** Tab delimited lines: name, password, home folder (more fields are left out). */
	void importDelimited(String path, String user_path) {
		try {
			String[] lines = readLines(path);
			for (int x = 0; x < lines.length; x++) {
				String[] parts = lines[x].split("\t");
				// Lines with fewer than two fields or a blank name are skipped; the home is blank
				// when a line has only two fields.
				if (parts.length >= 2 && !parts[0].trim().equals(""))
					importUser(user_path, parts[0].trim(), importPass(parts[1]), parts.length > 2 ? parts[2] : "");
			}
		} catch (Exception e) {
			debug(1, e);
		}
	}

	/** The import dialogs give a Windows file as "/C:\/path"; other paths as they are. */
	static String[] readLines(String path) throws Exception {
		path = replace_str(path, "\\/", "/");
		// "/C:\/data/u.txt" becomes "/C:/data/u.txt", and then, with ':' at index 2,
		// "C:/data/u.txt".
		if (path.length() > 2 && path.charAt(0) == '/' && path.charAt(2) == ':')
			path = path.substring(1);
		// Read as UTF-8 and split at LF or CRLF.
		return new String(Files.readAllBytes(Paths.get(path)), "UTF8").split("\r?\n");
	}

	static void copyFolder(File from, File to) throws Exception {
		// Folders are copied depth first. A file's parent folders are made, and copyStreams closes
		// both of its streams.
		if (from.isDirectory()) {
			to.mkdirs();
			File[] list = from.listFiles();
			for (int x = 0; list != null && x < list.length; x++)
				copyFolder(list[x], new File(to, list[x].getName()));
		} else {
			to.getParentFile().mkdirs();
			copyStreams(new FileInputStream(from), new FileOutputStream(to), true, true);
		}
	}

	/** Runs a platform command and returns its output; a failing exit code throws with the output. */
	static String exec(String[] cmd) throws Exception {
		debug(1, String.join(" ", cmd));
		// Error output is merged into standard output, so one stream can be read to the end
		// without the other filling up and stalling the process.
		Process proc = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copyStreams(proc.getInputStream(), out, true, true);
		// The whole output is read before waiting, and a non-zero exit throws with that output as
		// its message.
		if (proc.waitFor() != 0)
			throw new Exception(cmd[0] + ":" + out.toString("UTF8").trim());
		return out.toString("UTF8");
	}

	public static void copyStreams(InputStream in, Object out, boolean closeIn, boolean closeOut) throws Exception {
		// 32 KB at a time; out must be a RandomAccessFile or an OutputStream, and any other type
		// throws a ClassCastException.
		byte[] b = new byte[32768];
		int bytes_read = 0;
		try {
			while ((bytes_read = in.read(b)) >= 0) {
				if (out instanceof RandomAccessFile)
					((RandomAccessFile) out).write(b, 0, bytes_read);
				else
					((OutputStream) out).write(b, 0, bytes_read);
			}
		} finally {
			// Closing happens in finally, as the flags say, even when reading fails.
			if (closeIn)
				in.close();
			if (closeOut && out instanceof RandomAccessFile)
				((RandomAccessFile) out).close();
			else if (closeOut)
				((OutputStream) out).close();
		}
	}

	public static void debug(int level, String s) {
		// Compared with branevik.debug (1 by default): levels 0 and 1 are logged by default, level
		// 2 only when debug is 2 or higher.
		if (level <= Integer.parseInt(System.getProperty("branevik.debug", "1"))) {
			log(s, true, true);
		}
	}

	/**
	 * The server_log Vector last written to and the total characters added to it; a different
	 * Vector resets the count.
	 */
	static Vector logWindow = null;
	static long logWindowSize = 0;

	/**
	 * A line for the log window (at most log_buffer KB, the older half dropped when full) and, with
	 * Log to Disk on, the log file; none for a line matching a pattern of filter_log_text.
	 */
	public static synchronized void log(String s, boolean window, boolean disk) {
		Properties prefs = ServerStatus.server_settings == null ? new Properties() : ServerStatus.server_settings;
		String line = logDateFormat.format(new Date()) + "|" + s;
		String[] filters = prefs.getProperty("filter_log_text", "").split(",");
		for (int x = 0; x < filters.length; x++)
			if (!filters[x].trim().equals("") && do_search("*" + filters[x].trim() + "*", s, false, 0))
				return;
		// Every unfiltered line goes to standard output, whatever the window and disk flags say.
		System.out.println(line);
		Vector log = ServerStatus.server_info == null ? null : (Vector) ServerStatus.server_info.get("server_log");
		if (window && log != null) {
			if (log != logWindow)
				logWindowSize = 0;
			logWindow = log;
			log.addElement(line);
			logWindowSize += line.length();
			long max = 500 * 1024;
			try {
				// log_buffer is in KB; a value that isn't a number keeps 500 KB.
				max = Long.parseLong(prefs.getProperty("log_buffer", "500").trim()) * 1024;
			} catch (Exception e) {
			}
			// Once over the limit, the oldest lines are removed until at most half the limit is
			// left, and at least one line is kept: with 500 KB (512000 characters) the buffer
			// drops to 256000.
			if (logWindowSize > max)
				while (log.size() > 1 && logWindowSize > max / 2)
					logWindowSize -= log.remove(0).toString().length();
		}
		// Nothing goes to disk unless write_to_log is exactly "true".
		if (disk && prefs.getProperty("write_to_log", "").equals("true"))
			try {
				String path = prefs.getProperty("log_location", "./BraneVik.log");
				// A folder path ending in "/" gets the default file name; a relative path is
				// placed under branevik.home.
				File f = new File(path.endsWith("/") ? path + "BraneVik.log" : path);
				if (!f.isAbsolute())
					f = new File(System.getProperty("branevik.home"), f.getPath());
				SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
				// The log rolls when roll_log is on, roll_log_size is above 0 and the file has
				// reached that many MB (10 means 10485760 bytes), or when roll_daily_logs is on
				// and the file was last written on an earlier day.
				if (f.exists() && (prefs.getProperty("roll_log", "").equals("true") && Long.parseLong(prefs.getProperty("roll_log_size", "0")) > 0 && f.length() >= Long.parseLong(prefs.getProperty("roll_log_size")) * 1024 * 1024 || prefs.getProperty("roll_daily_logs", "").equals("true") && !day.format(new Date(f.lastModified())).equals(day.format(new Date()))))
					rollLog(f, Integer.parseInt(prefs.getProperty("roll_log_count", "0")));
				f.getAbsoluteFile().getParentFile().mkdirs();
				// Opened in append mode and closed again for every line.
				FileOutputStream out = new FileOutputStream(f, true);
				out.write((line + "\r\n").getBytes("UTF8"));
				out.close();
			} catch (Exception e) {
				// A disk failure is only printed to the console, not logged again.
				System.out.println(e);
			}
	}

	/** Renames the log to name_date_time.ext and deletes the oldest rolled logs past count (0 = no limit). */
	static void rollLog(File f, int count) {
		// The extension is taken from the last "." : "BraneVik.log" gives ".log" and the base
		// "BraneVik_".
		String ext = f.getName().indexOf(".") >= 0 ? f.getName().substring(f.getName().lastIndexOf(".")) : "";
		String base = f.getName().substring(0, f.getName().length() - ext.length()) + "_";
		File dir = f.getAbsoluteFile().getParentFile();
		// The timestamp reaches milliseconds, so two rolls in the same second still get different
		// names.
		f.renameTo(new File(dir, base + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date()) + ext));
		String[] old = dir.list((d, n) -> n.startsWith(base) && n.endsWith(ext));
		// The fixed-width timestamps sort oldest first as text. With count 10 and 12 rolled logs,
		// the first 2 are deleted. The live log has no "_" after its name, so it is never among
		// them.
		java.util.Arrays.sort(old);
		for (int x = 0; count > 0 && x < old.length - count; x++)
			new File(dir, old[x]).delete();
	}

	public static void debug(int level, Throwable e) {
		if (level <= Integer.parseInt(System.getProperty("branevik.debug", "1"))) {
			debug(level, e.toString());
			StackTraceElement[] st = e.getStackTrace();
			// Only the first 10 stack frames are logged.
			for (int x = 0; x < st.length && x < 10; x++)
				debug(level, "    at " + st[x]);
		}
	}

	public String decode_pass(String pass) {
		// Hashes are returned unchanged. Anything else is read as Base64 of DES-encrypted UTF-8,
		// and any failure returns the input as is, so plain text passes through.
		if (pass == null || pass.startsWith("SHA:") || pass.startsWith("MD5:"))
			return pass;
		try {
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(passKey, "DES"));
			return new String(c.doFinal(Base64.getDecoder().decode(pass)), "UTF8");
		} catch (Exception e) {
			return pass;
		}
	}

	public static void deepClone(Properties dest, Object src) {
		Properties p = (Properties) CLONE(src);
		// dest keeps its identity, so holders of it see the new content; a failed CLONE gives
		// null, and putAll then throws.
		dest.clear();
		dest.putAll(p);
	}

	public static void deepClone(Vector dest, Vector src) {
		dest.removeAllElements();
		dest.addAll((Vector) CLONE(src));
	}

	/** With nothing to compare with (b null) it fails: UserManager5.do_selection counts that as no change. */
	public static boolean deepNotEquals(Properties a, Properties b) {
		if (b == null)
			throw new IllegalArgumentException("nothing to compare with");
		// Hashtable equality, where nested Vectors and Properties are compared by their own
		// equals.
		return !a.equals(b);
	}

	public static void delete_user(String serverGroup, String username) {
		// Deletes the user's folder and everything in it.
		recurseDelete(System.getProperty("branevik.users") + serverGroup + "/" + username + "/", false);
	}

	public static boolean do_search(String pattern, String text, boolean partial, int depth) {
		if (pattern == null || text == null)
			return false;
		if (pattern.equals(""))
			return true;
		// The glob becomes a regex: "*" is any run of characters, "?" one character, and
		// everything else is quoted. The whole text must match, so "*.txt" matches "a.txt" but not
		// "a.txt.bak". An empty pattern matches anything, and a null pattern or text matches
		// nothing.
		StringBuffer regex = new StringBuffer();
		for (int x = 0; x < pattern.length(); x++) {
			char c = pattern.charAt(x);
			if (c == '*')
				regex.append(".*");
			else if (c == '?')
				regex.append('.');
			else
				regex.append(java.util.regex.Pattern.quote("" + c));
		}
		// DOTALL lets "*" run across line breaks.
		return java.util.regex.Pattern.compile(regex.toString(), java.util.regex.Pattern.DOTALL).matcher(text).matches();
	}

	public static void do_sort(Vector list, String key) {
		// Sorted in place, case-insensitively, by key; items without the key sort as "".
		list.sort((a, b) -> ((Properties) a).getProperty(key, "").compareToIgnoreCase(((Properties) b).getProperty(key, "")));
	}

	public static void doSign(String keystore, String keystorePass, String jar) throws Exception {
		// signs the jar with the key of the keystore (its first key entry), by the JDK's jarsigner
		KeyStore ks = KeyStore.getInstance(keystore.toLowerCase().endsWith(".jks") ? "JKS" : "PKCS12");
		InputStream in = new FileInputStream(keystore);
		try {
			ks.load(in, keystorePass.toCharArray());
		} finally {
			in.close();
		}
		String alias = "";
		Enumeration aliases = ks.aliases();
		// The first key entry found is used; with none, an empty alias is passed.
		while (alias.equals("") && aliases.hasMoreElements()) {
			String a = aliases.nextElement().toString();
			if (ks.isKeyEntry(a))
				alias = a;
		}
		String[] cmd = { System.getProperty("java.home") + "/bin/jarsigner", "-keystore", keystore, "-storetype", ks.getType(), "-storepass", keystorePass, jar, alias };
		// Logged at level 0, so always shown, with the store password masked.
		debug(0, String.join(" ", cmd).replace(keystorePass, "********"));
		Process proc = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copyStreams(proc.getInputStream(), out, true, true);
		if (proc.waitFor() != 0)
			throw new Exception(out.toString("UTF8").trim());
	}

	public static String dots(String path) {
		path = path.replace('\\', '/');
		// Each "/x/../" is removed: "/a/b/../c" gives "/a/c", and "/../x" gives "/x". Backslashes
		// are first turned into slashes.
		while (path.indexOf("/../") >= 0) {
			int loc = path.indexOf("/../");
			int prev = path.lastIndexOf("/", loc - 1);
			path = (prev < 0 ? "" : path.substring(0, prev)) + path.substring(loc + 3);
		}
		while (path.indexOf("/./") >= 0)
			path = replace_str(path, "/./", "/");
		// A trailing "/.." drops the last folder: "/a/b/.." gives "/a/". An empty result becomes
		// "/".
		if (path.endsWith("/.."))
			path = all_but_last(path.substring(0, path.length() - 3));
		return path.equals("") ? "/" : path;
	}

	public static String encode64(String s) {
		// The bytes come from the platform's default charset.
		return Base64.getEncoder().encodeToString(s.getBytes());
	}

	public String encode_pass(String pass, String type) {
		try {
			// SHA and MD5 are one way ("SHA:" with the Base64 SHA-1 digest); every other type
			// means reversible DES in Base64. A failure logs and returns the input unchanged.
			if (type.equals("SHA") || type.equals("MD5")) {
				MessageDigest md = MessageDigest.getInstance(type.equals("SHA") ? "SHA-1" : "MD5");
				return type + ":" + Base64.getEncoder().encodeToString(md.digest(pass.getBytes("UTF8")));
			}
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(passKey, "DES"));
			return Base64.getEncoder().encodeToString(c.doFinal(pass.getBytes("UTF8")));
		} catch (Exception e) {
			debug(1, e);
		}
		return pass;
	}

	public static boolean filter_check(String type, String name, String filters) {
		String[] lines = filters.replace('\r', '\n').split("\n");
		for (int x = 0; x < lines.length; x++) {
			String line = lines[x].trim();
			// A line must start with ":" + type, and its kind is read at index 2 and its text from
			// index 4, which only line up when type is one character. With type "F", ":FE:.tmp;"
			// gives kind 'E' and text ".tmp".
			if (line.length() < 5 || !line.startsWith(":" + type))
				continue;
			String text = line.substring(4, line.endsWith(";") ? line.length() - 1 : line.length());
			char kind = line.charAt(2);
			// S is starts with, C contains and E ends with; any match refuses the name, and true
			// means no line matched.
			if ((kind == 'S' && name.startsWith(text)) || (kind == 'C' && name.indexOf(text) >= 0) || (kind == 'E' && name.endsWith(text)))
				return false;
		}
		return true;
	}

	public static String format_bytes_short(long bytes) {
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		double d = bytes;
		int x = 0;
		// Divided by 1024 until below it or at TB: 1536 gives "1.5 KB" and 1023 gives "1023 B".
		// Bytes are shown whole, larger units with one decimal in the default locale.
		while (d >= 1024 && x < units.length - 1) {
			d /= 1024;
			x++;
		}
		return (x == 0 ? "" + bytes : new java.text.DecimalFormat("0.0").format(d)) + " " + units[x];
	}

	public static String format_time(long secs) {
		// Minutes and seconds are padded to two digits by adding 100 and dropping the "1": 3725
		// gives "1:02:05". Hours are neither padded nor capped.
		return (secs / 3600) + ":" + (100 + (secs / 60) % 60 + "").substring(1) + ":" + (100 + secs % 60 + "").substring(1);
	}

	public void get_user_group_list(Vector listing, String path) {
		Vector v = new Vector();
		get_user_group_list_props(v, path);
		for (int x = 0; x < v.size(); x++)
			listing.addElement(((Properties) v.elementAt(x)).getProperty("name"));
	}

	public void get_user_group_list_props(Vector listing, String path) {
		String[] names = new File(path).list();
		if (names == null)
			return;
		// Sorted case-insensitively; only folders holding a user.XML are listed, and a missing
		// folder lists nothing.
		java.util.Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
		for (int x = 0; x < names.length; x++) {
			if (new File(path + "/" + names[x] + "/user.XML").isFile()) {
				Properties p = new Properties();
				p.put("name", names[x]);
				listing.addElement(p);
			}
		}
	}

	/** Adds the File of every folder and file under path, depth levels deep (RemoteAdminServerPut.send_folder zips them). */
	public static void getAllFileListing(Vector files, String path, int depth, boolean filesOnly) throws Exception {
		// the files and folders under path, depth levels deep; filesOnly: files only
		File[] list = new File(path).listFiles();
		for (int x = 0; list != null && x < list.length; x++) {
			if (!filesOnly || list[x].isFile())
				files.addElement(list[x]);
			// Linked folders are listed but not entered, so a link loop can't recurse; depth 0
			// lists only path's own entries.
			if (list[x].isDirectory() && depth > 0 && !isSymbolicLink(list[x].getPath()))
				getAllFileListing(files, list[x].getPath(), depth - 1, filesOnly);
		}
	}

	/**
	 * Two loopback sockets connected to each other: sock1 and sock2.
	 */
	public static Properties getConnectedSockets() throws Exception {
		// Port 0 picks a free port on loopback only. The backlog of 1 lets the connect complete
		// before accept is called on this same thread.
		ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Properties socks = new Properties();
		socks.put("sock1", new Socket("127.0.0.1", ss.getLocalPort()));
		socks.put("sock2", ss.accept());
		// Closing the listener leaves both connected sockets open.
		ss.close();
		return socks;
	}

	/**
	 * The instance subItem of plug-in name (its class name.Start in name.jar of the folder url, or
	 * of branevik.plugins + "plugins/" when url is null); one instance per name and subItem, one
	 * class loader per jar. Null when it can't be loaded.
	 */
	public static Object getPlugin(String name, String url, String subItem) {
		synchronized (plugins) {
			// Cached per name and subItem: "Mail" with subItem "" is kept as "Mail:".
			Object plugin = plugins.get(name + ":" + subItem);
			if (plugin != null)
				return plugin;
			try {
				// One loader per name; url only matters the first time a name is loaded, and later
				// calls reuse that jar.
				JarFileLoader loader = (JarFileLoader) pluginLoaders.get(name);
				if (loader == null) {
					String folder = url == null ? System.getProperty("branevik.plugins") + "plugins/" : new File(new URL(url).toURI()).getPath() + "/";
					loader = new JarFileLoader(new URL[0]);
					loader.addFile(new File(folder + name + ".jar").getAbsolutePath().replace('\\', '/'));
					pluginLoaders.put(name, loader);
				}
				// Each subItem gets its own instance of name.Start from the shared loader, made by
				// its no-argument constructor.
				plugin = loader.loadClass(name + ".Start").getDeclaredConstructor().newInstance();
				plugins.put(name + ":" + subItem, plugin);
				return plugin;
			} catch (Throwable e) {
				debug(1, "Plugin " + name + " could not be loaded:" + e);
			}
			return null;
		}
	}

	public Properties getPluginDefaultPrefs(String name, String subItem) {
		// The defaults come from the instance of that subItem, which getPlugin loads if needed.
		return (Properties) callPlugin(getPlugin(name, null, subItem), "getDefaults", null);
	}

	/**
	 * The settings to give an instance: the plug-in's defaults with the saved values over them.
	 */
	public Properties getPluginPrefs(String name, Properties saved) {
		Properties p = getPluginDefaultPrefs(name, saved.getProperty("subItem", ""));
		p.putAll(saved);
		return p;
	}

	public JPanel getPluginPrefsPanel(Object plugin) {
		return (JPanel) callPlugin(plugin, "getPrefsPanel", null);
	}

	public Properties getPluginSettings(Object plugin) {
		// Copied, so adding pluginName doesn't change the plug-in's own Properties.
		Properties p = (Properties) ((Properties) callPlugin(plugin, "getSettings", null)).clone();
		p.put("pluginName", pluginName(plugin));
		return p;
	}

	public String getRegistrationAccess(String key, String code) {
		// Returns null for every key and code.
		return null;
	}

	public ServerSocket getServerSocket(int port, String ip, String keystore, String certPass, String keystorePass, String disabledCiphers, boolean needClientAuth) throws Exception {
		SSLContext ssl = getSSLContext(keystore, certPass, keystorePass, disabledCiphers, needClientAuth, true);
		// Backlog 100; a null ip listens on all addresses.
		SSLServerSocket ss = (SSLServerSocket) ssl.getServerSocketFactory().createServerSocket(port, 100, ip == null ? null : InetAddress.getByName(ip));
		ss.setNeedClientAuth(needClientAuth);
		// disabledCiphers lists names in parentheses: "(TLS_RSA_WITH_AES_128_CBC_SHA)" removes
		// just that suite from the enabled ones.
		if (disabledCiphers != null && !disabledCiphers.equals("")) {
			Vector enabled = new Vector();
			String[] ciphers = ss.getEnabledCipherSuites();
			for (int x = 0; x < ciphers.length; x++)
				if (disabledCiphers.indexOf("(" + ciphers[x] + ")") < 0)
					enabled.addElement(ciphers[x]);
			ss.setEnabledCipherSuites((String[]) enabled.toArray(new String[0]));
		}
		return ss;
	}

	public Socket getSock(URL url) throws Exception {
		// A URL without a port uses its protocol's default, such as 443 for HTTPS.
		int port = url.getPort() < 0 ? url.getDefaultPort() : url.getPort();
		if (!url.getProtocol().equalsIgnoreCase("HTTPS"))
			return new Socket(url.getHost(), port);
		// The password is DES-encoded because getSSLContext decodes both passwords before using
		// them.
		String pass = encode_pass("branevik", "DES");
		javax.net.ssl.SSLSocket sock = (javax.net.ssl.SSLSocket) getSSLContext("builtin", pass, pass, "", false, false).getSocketFactory().createSocket(url.getHost(), port);
		sock.startHandshake();
		return sock;
	}

	public SSLContext getSSLContext(String keystore, String certPass, String keystorePass, String disabledCiphers, boolean needClientAuth, boolean server) throws Exception {
		KeyStore ks = KeyStore.getInstance(keystore.toLowerCase().endsWith(".jks") ? "JKS" : "PKCS12");
		// "builtin" or "" loads the bundled PKCS12 file; any other value is a file path.
		InputStream in = keystore.equals("builtin") || keystore.equals("") ? getClass().getResourceAsStream("/assets/builtin.pfx") : new FileInputStream(keystore);
		// decode_pass lets a plain password through unchanged, so both stored and plain values
		// work.
		char[] storePass = decode_pass(keystorePass == null ? "" : keystorePass).toCharArray();
		try {
			ks.load(in, storePass);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, decode_pass(certPass == null ? "" : certPass).toCharArray());
		// a client (getSock: the remote admin window, the tunnel client) meets the server's own self-signed certificate
		TrustManager[] trust = new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) {
			}

			public java.security.cert.X509Certificate[] getAcceptedIssuers() {
				return new java.security.cert.X509Certificate[0];
			}
		} };
		// A server checks client certificates against the same keystore; a client keeps the
		// accept-all manager above.
		if (server) {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(ks);
			trust = tmf.getTrustManagers();
		}
		SSLContext ssl = SSLContext.getInstance("TLS");
		// Only a server presents its own key.
		ssl.init(server ? kmf.getKeyManagers() : null, trust, null);
		return ssl;
	}

	public static Socket getSTORSocket(ServerSession session, STOR_handler stor, Thread thread, String path, boolean httpUpload) throws Exception {
		// A loopback socket pair: the STOR handler reads from in, and the caller writes the upload
		// into the returned socket. The path is taken relative to the session's current_dir.
		ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Socket out = new Socket("127.0.0.1", ss.getLocalPort());
		Socket in = ss.accept();
		ss.close();
		stor.init_vars(session.uiSG("current_dir") + path, 0, session, in.getInputStream());
		// A Thread can be started only once, so one already started is replaced by a new Thread
		// running stor.
		if (thread.getState() == Thread.State.NEW)
			thread.start();
		else
			new Thread(stor).start();
		return out;
	}

	public static boolean haveWriteAccess() {
		try {
			// Writes and deletes a test file in the home folder; any failure gives false.
			File f = new File(System.getProperty("branevik.home", "./") + "write_test.tmp");
			new FileOutputStream(f).close();
			return f.delete();
		} catch (Exception e) {
			return false;
		}
	}

	public static void initSystemProperties(boolean remote) {
		// Made absolute, with forward slashes and a trailing "/".
		String home = new File(System.getProperty("branevik.home", "./")).getAbsolutePath().replace('\\', '/');
		if (!home.endsWith("/"))
			home += "/";
		System.setProperty("branevik.home", home);
		// Each folder defaults to home only when not already set, so values given on the command
		// line are kept.
		if (System.getProperty("branevik.backup") == null)
			System.setProperty("branevik.backup", home);
		if (System.getProperty("branevik.users") == null)
			System.setProperty("branevik.users", home + "users/");
		if (System.getProperty("branevik.web") == null)
			System.setProperty("branevik.web", home);
		if (System.getProperty("branevik.plugins") == null)
			System.setProperty("branevik.plugins", home);
		if (System.getProperty("branevik.version") == null)
			System.setProperty("branevik.version", "5");
		if (System.getProperties().get("branevik.commands") == null)
			System.getProperties().put("branevik.commands", new Vector());
		// The backup, users and conf folders are made so later writes to them find them there.
		new File(System.getProperty("branevik.backup") + "backup/").mkdirs();
		new File(System.getProperty("branevik.users")).mkdirs();
		new File(home + "conf/").mkdirs();
	}

	public String install_osx_service() {
		// a launchd daemon running this copy in daemon mode at boot; "" or the error
		try {
			String home = System.getProperty("branevik.home");
			// The plist runs this Java on BraneVik.jar from the home folder with "-d", at load and
			// again whenever it exits.
			String plist = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\">\n<dict>\n"
					+ "\t<key>Label</key>\n\t<string>com.branevik.BraneVik</string>\n\t<key>ProgramArguments</key>\n\t<array>\n\t\t<string>" + System.getProperty("java.home") + "/bin/java</string>\n\t\t<string>-Dbranevik.home=" + home
					+ "</string>\n\t\t<string>-jar</string>\n\t\t<string>" + home + "BraneVik.jar</string>\n\t\t<string>-d</string>\n\t</array>\n\t<key>WorkingDirectory</key>\n\t<string>" + home
					+ "</string>\n\t<key>RunAtLoad</key>\n\t<true/>\n\t<key>KeepAlive</key>\n\t<true/>\n</dict>\n</plist>\n";
			FileOutputStream out = new FileOutputStream("/Library/LaunchDaemons/com.branevik.BraneVik.plist");
			out.write(plist.getBytes("UTF8"));
			out.close();
			// The result is "" on success or the error text; exec throws when launchctl exits
			// non-zero.
			exec(new String[] { "launchctl", "load", "-w", "/Library/LaunchDaemons/com.branevik.BraneVik.plist" });
		} catch (Exception e) {
			debug(1, e);
			return "" + e;
		}
		return "";
	}

	public void install_windows_service() {
		// a task the system runs at boot (as SYSTEM, before anyone logs in) starting this copy in
		// daemon mode through BraneVik_service.cmd; started now too
		String home = System.getProperty("branevik.home").replace('/', '\\');
		try {
			FileOutputStream out = new FileOutputStream(home + "BraneVik_service.cmd");
			// The script changes to the home folder first, so the jar and its relative paths
			// resolve there.
			out.write(("@echo off\r\ncd /d \"" + home + "\"\r\n\"" + System.getProperty("java.home") + "\\bin\\java.exe\" -jar BraneVik.jar -d\r\n").getBytes());
			out.close();
			// /F replaces a task of the same name. The path is wrapped in escaped quotes so a home
			// with spaces survives as one argument to /TR.
			exec(new String[] { "schtasks", "/Create", "/F", "/TN", "BraneVik", "/SC", "ONSTART", "/RU", "SYSTEM", "/RL", "HIGHEST", "/TR", "\\\"" + home + "BraneVik_service.cmd\\\"" });
			exec(new String[] { "schtasks", "/Run", "/TN", "BraneVik" });
		} catch (Exception e) {
			debug(0, e);
		}
	}

	public void installOSXIntegration(String port) {
		// the system's FTP service (port 21) hands each connection to this server's port: its
		// program becomes nc to 127.0.0.1:port (the original is kept beside it); the comment is the
		// mark OSXConfig looks for
		String path = "/System/Library/LaunchDaemons/ftp.plist";
		try {
			// The kept ".original" copy marks the change as made, so a second call does nothing.
			if (new File(path + ".original").exists())
				return;
			String plist = new String(Files.readAllBytes(Paths.get(path)), "UTF8");
			Files.copy(Paths.get(path), Paths.get(path + ".original"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			int start = plist.indexOf("<array>", plist.indexOf("<key>ProgramArguments</key>"));
			// end lands just past "</array>", which is 8 characters, so the whole old argument
			// list is replaced.
			int end = plist.indexOf("</array>", start) + 8;
			plist = plist.substring(0, start) + "<array>\n\t\t<!-- CRUSHFTPDX -->\n\t\t<string>/usr/bin/nc</string>\n\t\t<string>127.0.0.1</string>\n\t\t<string>" + port + "</string>\n\t</array>" + plist.substring(end);
			FileOutputStream out = new FileOutputStream(path);
			out.write(plist.getBytes("UTF8"));
			out.close();
			// Unloaded and loaded again so launchd reads the changed file.
			exec(new String[] { "launchctl", "unload", path });
			exec(new String[] { "launchctl", "load", path });
		} catch (Exception e) {
			debug(0, e);
		}
	}

	public static boolean isSymbolicLink(String path) {
		return Files.isSymbolicLink(Paths.get(path));
	}

	/** Clears the branevik.* properties a new home folder replaces; the branevik.remote.* ones its caller has just set stay. */
	public static void killSystemProperties() {
		// Keys are taken from a copy, so removing properties doesn't disturb the enumeration.
		Enumeration keys = ((Properties) System.getProperties().clone()).keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement().toString();
			if (key.startsWith("branevik.") && !key.startsWith("branevik.remote."))
				System.getProperties().remove(key);
		}
	}

	public static String last(String path) {
		if (path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		// The last part of a path: "/a/b/" and "/a/b" give "b", and "b" gives "b".
		return path.substring(path.lastIndexOf("/") + 1);
	}

	/**
	 * Loads each jar of branevik.plugins + "plugins/" with its saved instances (server_settings
	 * "plugins", matched by pluginName; one default instance when none is saved). server_info
	 * "plugins" gets, per plug-in, a Vector of {plugin, pluginName, subItem}; server_settings
	 * "plugins" the settings in the same order.
	 */
	public void loadPlugins(Properties server_settings, Properties server_info) {
		Vector saved = (Vector) server_settings.get("plugins");
		Vector settingsList = new Vector();
		Vector infoList = new Vector();
		File folder = new File(System.getProperty("branevik.plugins") + "plugins/");
		String[] names = folder.list();
		if (names != null)
			java.util.Arrays.sort(names);
		for (int x = 0; names != null && x < names.length; x++) {
			if (!names[x].toUpperCase().endsWith(".JAR"))
				continue;
			String name = names[x].substring(0, names[x].length() - 4);
			Vector prefsList = new Vector();
			for (int xx = 0; saved != null && xx < saved.size(); xx++) {
				Object o = saved.elementAt(xx);
				// A saved entry that is a single Properties, not a Vector, is treated as a
				// one-instance list.
				Vector v = o instanceof Vector ? (Vector) o : new Vector(java.util.Collections.singletonList(o));
				// The last saved list whose first item names this plug-in is used.
				if (v.size() > 0 && name.equals(((Properties) v.elementAt(0)).getProperty("pluginName")))
					prefsList = v;
			}
			// With nothing saved, one instance with subItem "" and only default settings is
			// loaded.
			if (prefsList.size() == 0)
				prefsList.addElement(new Properties());
			Vector settingsV = new Vector();
			Vector infoV = new Vector();
			for (int xx = 0; xx < prefsList.size(); xx++) {
				String subItem = ((Properties) prefsList.elementAt(xx)).getProperty("subItem", "");
				try {
					Object plugin = getPlugin(name, folder.toURI().toURL().toExternalForm(), subItem);
					// An instance that can't be loaded is skipped; the others still load.
					if (plugin == null)
						continue;
					// Defaults with the saved values over them are given to the plug-in and then
					// read back, so what is stored is what the plug-in accepted.
					setPluginSettings(plugin, getPluginPrefs(name, (Properties) prefsList.elementAt(xx)));
					Properties settings = getPluginSettings(plugin);
					settings.put("subItem", subItem);
					settingsV.addElement(settings);
					Properties info = new Properties();
					info.put("plugin", plugin);
					info.put("pluginName", name);
					info.put("subItem", subItem);
					infoV.addElement(info);
				} catch (Exception e) {
					debug(1, e);
				}
			}
			// A plug-in with no loaded instance is left out of both lists, so the two stay
			// parallel.
			if (infoV.size() > 0) {
				settingsList.addElement(settingsV);
				infoList.addElement(infoV);
				debug(1, LOC.G("Plugin loaded") + ":" + name);
			}
		}
		server_settings.put("plugins", settingsList);
		server_info.put("plugins", infoList);
	}

	public static Properties loadUser(String serverGroup, String username, boolean flattenUser) {
		if (ServerStatus.server_settings.getProperty("externalSqlUsers", "").equals("true")) {
			SQLTools sqt = new SQLTools();
			sqt.setSettings((Properties) ServerStatus.server_settings.get("sqlItems"));
			// externalSqlUsers "true" sends the lookup to the SQL store instead of the XML files.
			return sqt.loadUser(serverGroup, username, null, Boolean.valueOf(flattenUser), null);
		}
		return loadXMLUser(serverGroup, username, flattenUser);
	}

	/** The user of the XML store, whatever store the server uses (the user manager's XML mode). */
	public static Properties loadXMLUser(String serverGroup, String username, boolean flattenUser) {
		// flattened: default_user.xml, the default user, each parent in inheritance order, the user
		String[] names = new File(System.getProperty("branevik.users") + serverGroup + "/").list();
		// When no folder has the exact name, a case-insensitive match is used: "BOB" finds the
		// folder "bob".
		for (int xx = 0; names != null && xx < names.length; xx++)
			if (names[xx].equalsIgnoreCase(username) && !new File(System.getProperty("branevik.users") + serverGroup + "/" + username).exists())
				username = names[xx];
		Properties user = read_user_no_cache(serverGroup, username);
		// A missing user, or a call without flattening, returns the stored user as is.
		if (user == null || !flattenUser)
			return user;
		Properties p = (Properties) readXMLObject(Common.class.getResource("/assets/default_user.xml"));
		if (p == null)
			p = new Properties();
		Vector chain = new Vector();
		// The chain starts with the user named "default", then the user's parents in the order
		// inheritance.XML lists them.
		chain.addElement("default");
		Object inheritance = readXMLObject(System.getProperty("branevik.users") + serverGroup + "/inheritance.XML");
		if (inheritance instanceof Properties) {
			// Keys and parent names are upper-cased so the lookup by the upper-cased username
			// matches.
			makeInheritanceUpperCase((Properties) inheritance);
			Object parents = ((Properties) inheritance).get(username.toUpperCase());
			if (parents instanceof Vector)
				chain.addAll((Vector) parents);
		}
		for (int x = 0; x < chain.size(); x++) {
			String name = chain.elementAt(x).toString();
			for (int xx = 0; names != null && xx < names.length; xx++)
				if (names[xx].equalsIgnoreCase(name) && !new File(System.getProperty("branevik.users") + serverGroup + "/" + name).exists())
					name = names[xx];
			Properties parent = read_user_no_cache(serverGroup, name);
			// Later entries override earlier ones; the user itself is skipped here if it appears
			// among its parents.
			if (parent != null && !name.equalsIgnoreCase(username))
				p.putAll(parent);
		}
		// The user's own values go last and override everything inherited.
		p.putAll(user);
		// The stored spelling of the username is kept over the one asked for.
		p.put("username", user.getProperty("username", username));
		return p;
	}

	public static Object loadVal(Vector chain, String key, Object comp) {
		return loadVal(chain, key, null, comp);
	}

	public static Object loadVal(Vector chain, String key, String defaultVal, Object comp) {
		// The chain runs defaults, parents..., user: the last holder of the key wins. A value not
		// found on the user (last entry) unchecks the panel's override checkbox (the first
		// component of its holder) and names the entry it comes from in its action command.
		Object val = defaultVal;
		int found = -1;
		// Searches from the end and stops at the first holder found.
		for (int x = chain.size() - 1; x >= 0 && found < 0; x--) {
			Properties p = (Properties) chain.elementAt(x);
			if (p != null && p.get(key) != null) {
				val = p.get(key);
				found = x;
			}
		}
		// found is below the last index when the value is inherited or not found at all (-1). With
		// the chain [defaults, groupA, user] and the key only in groupA, found is 1, so the
		// checkbox is unchecked and named after groupA's username.
		if (found < chain.size() - 1 && comp instanceof Component && ((Component) comp).getParent() != null) {
			java.awt.Container holder = ((Component) comp).getParent();
			if (holder.getComponentCount() > 0 && holder.getComponent(0) instanceof javax.swing.JCheckBox) {
				javax.swing.JCheckBox cb = (javax.swing.JCheckBox) holder.getComponent(0);
				cb.setSelected(false);
				// When nothing holds the key, the first entry is named.
				Properties source = (Properties) chain.elementAt(found < 0 ? 0 : found);
				cb.setActionCommand(source == null ? "default" : source.getProperty("username", "default"));
			}
		}
		return val;
	}

	public static boolean machine_is_linux() {
		return System.getProperty("os.name", "").toLowerCase().indexOf("linux") >= 0;
	}

	public static boolean machine_is_mac() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
	}

	public static boolean machine_is_unix() {
		// Any system that is neither Windows nor Mac, Linux included.
		return !machine_is_windows() && !machine_is_mac();
	}

	public static boolean machine_is_windows() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
	}

	public static boolean machine_is_x() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("mac os x");
	}

	public static boolean machine_is_x_10_5_plus() {
		if (!machine_is_x())
			return false;
		String[] v = System.getProperty("os.version", "10.0").split("\\.");
		// "10.5.8" and "11.2" give true, "10.4" false; the "10.0" default gives false.
		return Integer.parseInt(v[0]) > 10 || (v.length > 1 && Integer.parseInt(v[1]) >= 5);
	}

	public static String makeBoundary() {
		return makeBoundary(11);
	}

	public static String makeBoundary(int len) {
		// No l, o, I, O, 0 or 1, so characters that look alike can't be confused; 56 characters in
		// all.
		String chars = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		Random r = new Random();
		StringBuffer sb = new StringBuffer();
		for (int x = 0; x < len; x++)
			sb.append(chars.charAt(r.nextInt(chars.length())));
		return sb.toString();
	}

	public static void makeInheritanceUpperCase(Properties inheritance) {
		// Keys are read from a copy while the original is changed: {"bob": ["admins"]} becomes
		// {"BOB": ["ADMINS"]}.
		Enumeration keys = ((Properties) inheritance.clone()).keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement().toString();
			Object val = inheritance.remove(key);
			if (val instanceof Vector)
				for (int x = 0; x < ((Vector) val).size(); x++)
					((Vector) val).setElementAt(((Vector) val).elementAt(x).toString().toUpperCase(), x);
			inheritance.put(key.toUpperCase(), val);
		}
	}

	public String migrateUsersVFS(String serverGroup, String from, String to) {
		// every VFS item of the group's users whose url holds from gets to in its place
		int items = 0;
		int users = 0;
		File[] list = new File(System.getProperty("branevik.users") + serverGroup + "/").listFiles();
		for (int x = 0; list != null && x < list.length; x++) {
			Vector files = new Vector();
			try {
				// Every file of the user's VFS, up to 999 folders deep.
				getAllFileListing(files, list[x].getPath() + "/VFS", 999, true);
			} catch (Exception e) {
				debug(1, e);
			}
			int before = items;
			for (int xx = 0; xx < files.size(); xx++) {
				String path = ((File) files.elementAt(xx)).getPath();
				Object o = readXMLObject(path);
				// Files that don't hold a Vector of items are skipped.
				if (!(o instanceof Vector))
					continue;
				boolean changed = false;
				for (int xxx = 0; xxx < ((Vector) o).size(); xxx++) {
					Properties item = (Properties) ((Vector) o).elementAt(xxx);
					if (item.getProperty("url", "").indexOf(from) >= 0) {
						item.put("url", replace_str(item.getProperty("url"), from, to));
						changed = true;
					}
				}
				try {
					if (changed) {
						writeXMLObject(path, o, "VFS");
						// items counts changed files, not single entries.
						items++;
					}
				} catch (Exception e) {
					debug(1, e);
				}
			}
			// A user counts once if any of its files changed.
			if (items > before)
				users++;
		}
		return LOC.G("Items changed") + ":" + items + "\r\n" + LOC.G("Users changed") + ":" + users;
	}

	public static boolean OSXApp() {
		// running inside the OS X application (its launcher beside the home folder)
		return machine_is_x() && new File(System.getProperty("branevik.home", "./") + "../../MacOS/BraneVik").exists();
	}

	public static void OSXPermissionsDeny(Component parent) {
		// the launcher no longer runs as root: it gets back its owner
		try {
			String launcher = new File(System.getProperty("branevik.home") + "../../MacOS/BraneVik").getCanonicalPath();
			exec(new String[] { "osascript", "-e", "do shell script \"chmod u-s '" + launcher + "' && chown " + System.getProperty("user.name") + " '" + launcher + "'\" with administrator privileges" });
		} catch (Exception e) {
			debug(0, e);
			javax.swing.JOptionPane.showMessageDialog(parent, LOC.G("Error") + ":" + e.getMessage(), LOC.G("Alert"), javax.swing.JOptionPane.ERROR_MESSAGE);
		}
	}

	public static void OSXPermissionsGrant() {
		// the launcher runs as root (setuid), so the server may use ports below 1024; the
		// administrator's password is asked for by the system
		try {
			String launcher = new File(System.getProperty("branevik.home") + "../../MacOS/BraneVik").getCanonicalPath();
			exec(new String[] { "osascript", "-e", "do shell script \"chown root:wheel '" + launcher + "' && chmod u+s '" + launcher + "'\" with administrator privileges" });
		} catch (Exception e) {
			debug(0, e);
		}
	}

	public Properties pickAServer(Vector server_list, String message, String serverTypes, boolean alwaysAsk, Component parent) {
		// the items whose serverType is in serverTypes; one alone is taken without asking unless alwaysAsk
		Vector items = new Vector();
		Vector names = new Vector();
		for (int x = 0; server_list != null && x < server_list.size(); x++) {
			Properties server_item = (Properties) server_list.elementAt(x);
			// Each type in serverTypes must be followed by a comma: "FTP,HTTP," matches both,
			// while "FTP,HTTP" matches only FTP.
			if (("," + serverTypes.toUpperCase()).indexOf("," + server_item.getProperty("serverType", "FTP").toUpperCase() + ",") >= 0) {
				items.addElement(server_item);
				// Servers are offered by their URLs, as setServerStatus writes them.
				names.addElement(setServerStatus(server_item, server_item.getProperty("ip", "lookup")));
			}
		}
		if (items.size() == 0)
			return null;
		if (items.size() == 1 && !alwaysAsk)
			return (Properties) items.elementAt(0);
		Object selected = javax.swing.JOptionPane.showInputDialog(parent, message, LOC.G("Pick a server"), javax.swing.JOptionPane.INFORMATION_MESSAGE, null, names.toArray(), names.elementAt(0));
		// Cancel gives null; otherwise the server at the chosen name's index is returned.
		return selected == null ? null : (Properties) items.elementAt(names.indexOf(selected));
	}

	public static Properties read_user_no_cache(String serverGroup, String username) {
		Object o = readXMLObject(System.getProperty("branevik.users") + serverGroup + "/" + username + "/user.XML");
		return o instanceof Properties ? (Properties) o : null;
	}

	public static Object readXMLObject(String path) {
		try {
			// A missing file gives null without logging; a file that fails to parse is logged.
			if (!new File(path).exists())
				return null;
			return readXMLObject(new File(path).toURI().toURL());
		} catch (Exception e) {
			debug(1, e);
		}
		return null;
	}

	public static Object readXMLObject(URL url) {
		try {
			InputStream in = url.openStream();
			try {
				return getElementObject(new SAXBuilder().build(in).getRootElement());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			debug(1, e);
		}
		return null;
	}

	public static void recurseDelete(String path, boolean contentsOnly) {
		File f = new File(path);
		// A linked folder is deleted as an entry, not entered; contentsOnly keeps the folder
		// itself.
		if (f.isDirectory() && !isSymbolicLink(f.getPath())) {
			File[] list = f.listFiles();
			for (int x = 0; list != null && x < list.length; x++)
				recurseDelete(list[x].getPath(), false);
		}
		if (!contentsOnly)
			f.delete();
	}

	public boolean register(String name, String email, String code) {
		// there is no key: every code is refused and the server stays unregistered
		ServerStatus.features_unlocked = false;
		if (ServerStatus.server_settings != null)
			ServerStatus.server_settings.put("max_max_users", "5");
		return false;
	}

	public static void remove_osx_service() {
		// Both the current launchd file and an older startup folder are removed, whichever exists.
		String[] paths = { "/Library/LaunchDaemons/com.branevik.BraneVik.plist", "/System/Library/StartupItems/BraneVik/" };
		try {
			if (new File(paths[0]).exists())
				exec(new String[] { "launchctl", "unload", "-w", paths[0] });
		} catch (Exception e) {
			debug(0, e);
		}
		for (int x = 0; x < paths.length; x++)
			recurseDelete(paths[x], false);
	}

	public static void remove_windows_service() {
		try {
			// If /End fails, for example because the task isn't running, exec throws and /Delete
			// is not run.
			exec(new String[] { "schtasks", "/End", "/TN", "BraneVik" });
			exec(new String[] { "schtasks", "/Delete", "/F", "/TN", "BraneVik" });
		} catch (Exception e) {
			debug(0, e);
		}
	}

	public static void removeAutoStartupOption() {
		// no saved remote admin server connects by itself any more
		String path = System.getProperty("branevik.home") + "prefs.XML";
		Object prefs = readXMLObject(path);
		// Without saved prefs or a manage_servers list, nothing is changed.
		if (!(prefs instanceof Properties) || !(((Properties) prefs).get("manage_servers") instanceof Vector))
			return;
		Vector manage_servers = (Vector) ((Properties) prefs).get("manage_servers");
		for (int x = 0; x < manage_servers.size(); x++)
			((Properties) manage_servers.elementAt(x)).put("auto_connect", "false");
		try {
			new Common().writeXMLObject(path, prefs, "server_prefs");
		} catch (Exception e) {
			debug(0, e);
		}
	}

	public void removeOSXIntegration() throws Exception {
		String path = "/System/Library/LaunchDaemons/ftp.plist";
		if (!new File(path + ".original").exists())
			return;
		// The kept original replaces the changed file, and launchd reloads it.
		Files.move(Paths.get(path + ".original"), Paths.get(path), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		exec(new String[] { "launchctl", "unload", path });
		exec(new String[] { "launchctl", "load", path });
	}

	public static String replace_str(String master, String find, String replace) {
		// A null master, null find or empty find returns master unchanged.
		if (master == null || find == null || find.equals(""))
			return master;
		StringBuffer sb = new StringBuffer();
		int start = 0;
		int loc = master.indexOf(find);
		while (loc >= 0) {
			// Matches are replaced left to right without overlap: replacing "aa" in "aaa" with "b"
			// gives "ba".
			sb.append(master, start, loc).append(replace);
			start = loc + find.length();
			loc = master.indexOf(find, start);
		}
		return sb.append(master.substring(start)).toString();
	}

	/**
	 * Sends one message through smtpServer ("host" or "host:port"), logging in when a user is
	 * given. Addresses may be separated by "," or ";". Returns "Success", or "ERROR:" and the reason.
	 */
	public static String send_mail(String localHost, String to, String cc, String bcc, String from, String subject, String body, String smtpServer, String smtpUser, String smtpPass, boolean ssl, boolean html, File[] attachments) {
		try {
			String protocol = ssl ? "smtps" : "smtp";
			Properties props = new Properties();
			String host = smtpServer;
			// "host:port" is split at its first ":", and the port goes into the mail properties.
			if (host.indexOf(":") >= 0) {
				props.put("mail." + protocol + ".port", host.substring(host.indexOf(":") + 1));
				host = host.substring(0, host.indexOf(":"));
			}
			props.put("mail." + protocol + ".host", host);
			// localHost sets the name this machine gives the mail server in its greeting.
			if (localHost != null)
				props.put("mail." + protocol + ".localhost", localHost);
			javax.mail.Session session = javax.mail.Session.getInstance(props);
			javax.mail.internet.MimeMessage msg = new javax.mail.internet.MimeMessage(session);
			msg.setFrom(new javax.mail.internet.InternetAddress(from));
			// ";" is turned into ",", so both separators work; a blank cc or bcc is left out.
			msg.setRecipients(javax.mail.Message.RecipientType.TO, javax.mail.internet.InternetAddress.parse(to.replace(';', ',')));
			if (!cc.trim().equals(""))
				msg.setRecipients(javax.mail.Message.RecipientType.CC, javax.mail.internet.InternetAddress.parse(cc.replace(';', ',')));
			if (!bcc.trim().equals(""))
				msg.setRecipients(javax.mail.Message.RecipientType.BCC, javax.mail.internet.InternetAddress.parse(bcc.replace(';', ',')));
			msg.setSubject(subject, "UTF-8");
			msg.setSentDate(new Date());
			javax.mail.internet.MimeMultipart mp = new javax.mail.internet.MimeMultipart();
			javax.mail.internet.MimeBodyPart text = new javax.mail.internet.MimeBodyPart();
			// The body is the first part, as plain text or HTML, and the attachments follow in
			// order.
			text.setText(body, "UTF-8", html ? "html" : "plain");
			mp.addBodyPart(text);
			for (int x = 0; attachments != null && x < attachments.length; x++) {
				javax.mail.internet.MimeBodyPart att = new javax.mail.internet.MimeBodyPart();
				att.attachFile(attachments[x]);
				mp.addBodyPart(att);
			}
			msg.setContent(mp);
			javax.mail.Transport t = session.getTransport(protocol);
			try {
				// With no user the connection is made without logging in.
				if (smtpUser == null || smtpUser.equals(""))
					t.connect();
				else
					t.connect(smtpUser, smtpPass);
				t.sendMessage(msg, msg.getAllRecipients());
			} finally {
				// Closed in finally, so a failed send still closes the connection.
				t.close();
			}
			return "Success";
		} catch (Exception e) {
			debug(1, e);
			return "ERROR:" + e;
		}
	}

	public void set_defaults(Properties p) {
		String[] defaults = { "max_users=5", "max_max_users=5", "registration_name=", "registration_email=", "registration_code=", "discovered_ip=127.0.0.1", "auto_ip_discovery=false", "discover_ip_refresh=60",
				"rendezvous_name=BraneVik", "bonjour_enabled=false", "beep_connect=false", "deny_reserved_ports=true", "deny_fxp=false", "deny_localhost_admin=false", "binary_mode=true", "binary_mode_stor=true", "lsla=true", "epsveprt=true",
				"disable_mdtm_modifications=false", "delete_partial_uploads=false", "allow_directory_caching=false", "allow_filetree=false", "allow_gzip=true", "allow_zipstream=true", "slow_directory_scanners=false", "disable_dir_filter=false",
				"dirListingInterval=10", "ftp_welcome_message=", "server_start_message=", "max_server_download_speed=0", "max_server_upload_speed=0", "server_download_queueing=false", "server_upload_queueing=false", "server_download_queue_size=0",
				"server_download_queue_size_max=0", "server_upload_queue_size=0", "server_upload_queue_size_max=0", "cert_path=builtin", "filter1=" + encode_pass("branevik", "DES"), "filter2=" + encode_pass("branevik", "DES"),
				"needClientAuth=false", "disabled_ciphers=", "ssh_allowed_ciphers=", "ssh_allowed_macs=", "ssh_debug_logging=false", "ssh_encoding=UTF8", "sftp_auto_fix_path=true", "sftp_recurse_delete=false", "password_encryption=DES",
				"min_password_length=3", "random_password_length=6", "blank_passwords=false", "hide_email_password=false", "ban_timeout=5", "never_ban=127.0.0.1", "hammer_banning=60", "hammer_attempts=20", "hban_timeout=5", "chammer_banning=10",
				"chammer_attempts=100", "cban_timeout=5", "phammer_banning=10", "phammer_attempts=5", "pban_timeout=5", "invalid_usernames_seconds=60", "hack_usernames=administrator,admin,root", "log_location=./BraneVik.log",
				"write_to_log=true", "extended_logging=false", "log_allow_str=(ERROR)(START)(STOP)(RUN_SERVER)(QUIT_SERVER)(KICK)(BAN)(DATE_TIME)(ACCEPT)(DICONNECT)(GET)(POST)(PUT)(DELETE)(MKCOL)(MOVE)(USER)(RNFR)(RNTO)",
				"window_log_allow_str=(ERROR)(START)(STOP)(RUN_SERVER)(QUIT_SERVER)(KICK)(BAN)(DATE_TIME)(ACCEPT)(DICONNECT)(GET)(POST)(PUT)(DELETE)(MKCOL)(MOVE)(USER)(RNFR)(RNTO)", "filter_log_text=", "log_buffer=500",
				"user_log_buffer=500", "log_date_format=MM/dd/yyyy hh:mm:ss aa", "roll_log=false", "roll_daily_logs=false", "roll_log_count=10", "roll_log_size=10", "stats_min=10", "stats_session_days=7", "stats_transfer_days=7",
				"stats_dates_count=30", "stats_download_count=30", "stats_upload_count=30", "stats_ips_count=30", "smtp_server=", "smtp_user=", "smtp_pass=", "smtp_from=", "smtp_ssl=false", "smtp_html=false",
				"emailReminderSubjectText=Password reminder", "emailReminderBodyText=Your password is %user_pass%", "fileEncryption=false", "fileEncryptionKey=", "macbinary=false", "recycle=false", "recycle_path=",
				"day_of_week_allow=1234567", "default_title=BraneVik", "default_logo=logo.gif", "default_flash=false", "display_alt_logo=false", "hide_html_flash=true", "hide_splash=true", "web404Text=<html><body>404 Not Found</body></html>",
				"webFooterText=", "miniURLHost=", "disable_referer_cookie=false", "proxyKeepDownloads=false", "proxyKeepUploads=false", "proxyDownloadRepository=", "proxyUploadRepository=", "crushuploader_resume_default=true",
				"crushuploader_zip_default=false", "user_default_folder_privs=(read)(view)(resume)", "default_system_owner=", "default_system_group=", "webdav_timezone=0", "zipCompressionLevel=Fast", "localization=English",
				"user_backup_count=10", "remote_admin_interval=1", "event_asynch=false", "event_reuse=false", "newversion=false", "filename_filters_str=", "xmlUsers=true", "externalSqlUsers=false", "daemon_mode=false",
				"preview_enabled=false", "preview_debug=false", "preview_scan_interval=10", "preview_conversion_threads=1", "preview_file_extensions=.jpg,.jpeg,.gif,.png,.bmp,.tif,.tiff", "preview_command_line=", "preview_working_dir=", "preview_environment=",
				"preview_subdirectories=true", "preview_reverseSubdirectories=false" };
		for (int x = 0; x < defaults.length; x++)
			p.put(defaults[x].substring(0, defaults[x].indexOf("=")), defaults[x].substring(defaults[x].indexOf("=") + 1));
		String[] vectors = { "alerts", "CustomForms", "ip_restrictions", "login_page_list", "manage_servers", "miniURLs", "monitored_folders", "plugins", "proxyRules", "tunnels", "server_groups", "preview_sizes", "preview_folder_list" };
		// Each list gets its own empty Vector.
		for (int x = 0; x < vectors.length; x++)
			p.put(vectors[x], new Vector());
		Vector server_list = new Vector();
		// Three default servers: FTP on 2121, HTTP on 8080 and SFTP on 2222.
		String[][] ports = { { "FTP", "2121" }, { "HTTP", "8080" }, { "SFTP", "2222" } };
		for (int x = 0; x < ports.length; x++) {
			Properties server_item = new Properties();
			server_item.put("serverType", ports[x][0]);
			server_item.put("ip", "lookup");
			server_item.put("port", ports[x][1]);
			server_item.put("linkedServer", "");
			server_list.addElement(server_item);
		}
		p.put("server_list", server_list);
		((Vector) p.get("server_groups")).addElement("MainUsers");
		for (int x = 0; x < server_list.size(); x++)
			((Properties) server_list.elementAt(x)).put("linkedServer", "MainUsers");
		// One type "A" rule spanning every IPv4 address.
		Properties ip = new Properties();
		ip.put("type", "A");
		ip.put("start_ip", "0.0.0.0");
		ip.put("stop_ip", "255.255.255.255");
		((Vector) p.get("ip_restrictions")).addElement(ip);
		p.put("sqlItems", new Properties());
	}

	public void setPluginSettings(Object plugin, Properties settings) {
		callPlugin(plugin, "setSettings", settings);
	}

	public String setServerStatus(Properties server_item, String the_ip) {
		String ip = server_item.getProperty("ip", "lookup");
		// "lookup" and "manual" show the_ip instead of the stored value.
		if (ip.equals("lookup") || ip.equals("manual"))
			ip = the_ip;
		return server_item.getProperty("serverType", "FTP").toLowerCase() + "://" + ip + ":" + server_item.getProperty("port") + "/";
	}

	public boolean setup_admin_user(String username, String serverGroup, Properties server_item, Vector manage_servers) {
		// the manage_servers entry that connects to this server as username of serverGroup at start; true
		// when it is there and the only one that auto connects
		Properties user = read_user_no_cache(serverGroup, username);
		if (user == null)
			return false;
		// "lookup" connects through loopback.
		String ip = server_item.getProperty("ip", "lookup").equals("lookup") ? "127.0.0.1" : server_item.getProperty("ip");
		// The URL includes the user's decoded password, so it can log in.
		String url = server_item.getProperty("serverType", "FTP") + "://" + username + ":" + decode_pass(user.getProperty("password", "")) + "@" + ip + ":" + server_item.getProperty("port") + "/";
		boolean found = false;
		for (int x = 0; x < manage_servers.size(); x++) {
			Properties p = (Properties) manage_servers.elementAt(x);
			// Stored URLs are DES-encoded and compared after decoding; every non-matching entry is
			// set to not connect by itself.
			boolean same = decode_pass(p.getProperty("url", "")).equals(url);
			p.put("auto_connect", "" + same);
			found |= same;
		}
		if (!found) {
			Properties p = new Properties();
			p.put("auto_connect", "true");
			p.put("url", encode_pass(url, "DES"));
			manage_servers.addElement(p);
		}
		// Asks the running server to save, then polls every 100 ms up to 100 times (about 10
		// seconds); true only when "complete" becomes "true".
		Properties command = addCommand("save_server_settings", null);
		try {
			for (int x = 0; x < 100 && command.getProperty("complete", "false").equals("false"); x++)
				Thread.sleep(100);
		} catch (Exception e) {
		}
		return command.getProperty("complete", "false").equals("true");
	}

	/**
	 * Sets the transfer to send the folder at path, with all below it, as one zip: the items
	 * (each with its "zip_name" inside the zip) go into retr.zipFiles.
	 */
	public static void startMultiThreadZipper(VFS uVFS, RETR_handler retr, String path, int wait, boolean remote, Vector zipFiles) throws Exception {
		if (!path.endsWith("/"))
			path += "/";
		Vector dirs = new Vector();
		dirs.addElement(path);
		// A queue of folders handled breadth first, starting with path itself.
		while (dirs.size() > 0) {
			String dir = dirs.remove(0).toString();
			Vector list = new Vector();
			uVFS.getListing(list, dir, false);
			for (int x = 0; x < list.size(); x++) {
				// A copy, so adding zip_name doesn't change the item in the VFS listing.
				Properties item = (Properties) ((Properties) list.elementAt(x)).clone();
				boolean isDir = item.getProperty("type", "").equalsIgnoreCase("DIR");
				// Names are relative to path: with path "/a/" and dir "/a/b/", the file "c.txt"
				// gives "b/c.txt" and the folder "d" gives "b/d/".
				item.put("zip_name", dir.substring(path.length()) + item.getProperty("name") + (isDir ? "/" : ""));
				zipFiles.addElement(item);
				if (isDir)
					dirs.addElement(dir + item.getProperty("name") + "/");
			}
		}
		retr.zipFiles = zipFiles;
	}

	public static void updateObject(Object src, Object dest) {
		if (src instanceof Properties) {
			Properties s = (Properties) src;
			Properties d = (Properties) dest;
			Enumeration keys = s.keys();
			while (keys.hasMoreElements()) {
				Object key = keys.nextElement();
				Object val = s.get(key);
				// A value is merged into dest's object when dest holds the same class that isn't a
				// String; otherwise it replaces it. Keys found only in dest are kept.
				if (d.get(key) != null && val.getClass() == d.get(key).getClass() && !(val instanceof String))
					updateObject(val, d.get(key));
				else
					d.put(key, val);
			}
		} else if (src instanceof Vector) {
			Vector s = (Vector) src;
			Vector d = (Vector) dest;
			for (int x = 0; x < s.size(); x++) {
				// Vectors are merged by position, and extra source elements are appended.
				if (x < d.size() && !(s.elementAt(x) instanceof String) && d.elementAt(x) != null && s.elementAt(x).getClass() == d.elementAt(x).getClass())
					updateObject(s.elementAt(x), d.elementAt(x));
				else if (x < d.size())
					d.setElementAt(s.elementAt(x), x);
				else
					d.addElement(s.elementAt(x));
			}
			// dest is cut to src's length, so a removed element is removed from dest too.
			while (d.size() > s.size())
				d.removeElementAt(d.size() - 1);
		}
	}

	public static void updateOSXInfo(String path) {
		updateOSXInfo(path, "");
	}

	/**
	 * A path the server made (with "-R": all under it) gets the owner and group of the settings
	 * (default_system_owner, default_system_group) on a Unix system; on OS X, with none set, the
	 * owner of the home folder.
	 */
	public static void updateOSXInfo(String path, String chownOption) {
		// a file made by the server (which may run as root) gets that owner, so the user who
		// installed it can change it; chownOption "-R" does a folder's contents too
		String group = ServerStatus.server_settings.getProperty("default_system_group", "");
		// The owner becomes "owner:group", or ":group" when only a group is set.
		String owner = ServerStatus.server_settings.getProperty("default_system_owner", "") + (group.equals("") ? "" : ":" + group);
		// Nothing on Windows, and nothing on another Unix unless an owner or group is set; OS X
		// with none set falls back to the home folder's owner.
		if (machine_is_windows() || !machine_is_x() && owner.equals(""))
			return;
		try {
			if (owner.equals(""))
				owner = Files.getOwner(Paths.get(System.getProperty("branevik.home", "./"))).getName();
			exec(chownOption.equals("") ? new String[] { "chown", owner, path } : new String[] { "chown", chownOption, owner, path });
		} catch (Exception e) {
			// Failures are logged at level 2 only.
			debug(2, e);
		}
	}

	public static String url_decode(String s) {
		try {
			// "+" is kept as a plus, not read as a space: "a+b%20c" gives "a+b c".
			return URLDecoder.decode(replace_str(s, "+", "%2B"), "UTF8");
		} catch (Exception e) {
			return s;
		}
	}

	public static String url_encode(String s) {
		// Letters, digits and these path characters stay as they are; everything else is
		// percent-encoded.
		String safe = "/.-_~:@!$&'()*,;=";
		return url_encode(s, safe);
	}

	public static String url_encode_all(String s) {
		// Only letters, digits and ".-_~" stay; "/" becomes "%2F".
		return url_encode(s, ".-_~");
	}

	public void write_user(String serverGroup, String username, Properties user) {
		try {
			writeXMLObject(System.getProperty("branevik.users") + serverGroup + "/" + username + "/user.XML", user, "user");
		} catch (Exception e) {
			debug(0, e);
		}
	}

	public void writeAdminUser(String username, String password, String serverGroup, boolean localOnly) {
		// the user remote admin logs in as (site CONNECT), hidden in the user manager; localOnly: only from
		// this machine
		Properties user = new Properties();
		user.put("username", username);
		// Stored reversibly, because setup_admin_user decodes it back to build the login URL.
		user.put("password", encode_pass(password, "DES"));
		user.put("root_dir", "/");
		// The only site command given is CONNECT.
		user.put("site", "(CONNECT)");
		user.put("ignore_max_logins", "true");
		if (localOnly) {
			Properties ip = new Properties();
			ip.put("type", "A");
			ip.put("start_ip", "127.0.0.1");
			ip.put("stop_ip", "127.0.0.1");
			Vector ips = new Vector();
			ips.addElement(ip);
			user.put("ip_restrictions", ips);
		}
		write_user(serverGroup, username, user);
	}

	public void writeXMLObject(String path, Object obj, String root) throws Exception {
		// Missing parent folders are made first.
		new File(path).getAbsoluteFile().getParentFile().mkdirs();
		Document doc = new Document(getObjectElement(obj, root));
		// The XML goes to a ".tmp" file first, so a write that fails partway leaves the existing
		// file untouched.
		OutputStream out = new FileOutputStream(path + ".tmp");
		try {
			new XMLOutputter(Format.getPrettyFormat().setEncoding("UTF-8")).output(doc, out);
		} finally {
			out.close();
		}
		new File(path).delete();
		new File(path + ".tmp").renameTo(new File(path));
		// The new file gets the configured owner.
		updateOSXInfo(path);
	}

	/**
	 * Shared by every log line and used here only inside the synchronized log.
	 */
	static SimpleDateFormat logDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");

	/**
	 * Instances by "name:subItem"; getPlugin reads and fills it under a lock on this object.
	 */
	static Properties plugins = new Properties();

	/**
	 * One class loader per plug-in name, shared by all its instances.
	 */
	static Properties pluginLoaders = new Properties();

	/** The plug-in's name: its object's toString() up to the first ".". */
	static String pluginName(Object plugin) {
		String name = plugin.toString();
		// A default toString "Mail.Start@1a2b" gives "Mail".
		return name.indexOf(".") >= 0 ? name.substring(0, name.indexOf(".")) : name;
	}

	/** Calls a plug-in's method (no argument, or one Properties), which it reaches by name. */
	static Object callPlugin(Object plugin, String method, Properties arg) {
		try {
			if (arg == null)
				return plugin.getClass().getMethod(method).invoke(plugin);
			return plugin.getClass().getMethod(method, Properties.class).invoke(plugin, arg);
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The key of encode_pass and decode_pass; DES needs exactly 8 key bytes.
	 */
	static byte[] passKey = "BraneVik".getBytes();

	static String url_encode(String s, String safe) {
		StringBuffer sb = new StringBuffer();
		try {
			byte[] b = s.getBytes("UTF8");
			for (int x = 0; x < b.length; x++) {
				// Each UTF-8 byte is read unsigned: "é" gives "%C3%A9" and a space "%20". OR-ing
				// 0x100 before dropping the first digit pads to two: 0x0A gives "%0A".
				char c = (char) (b[x] & 0xff);
				if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || safe.indexOf(c) >= 0)
					sb.append(c);
				else
					sb.append('%').append(Integer.toHexString(0x100 | c).substring(1).toUpperCase());
			}
		} catch (Exception e) {
		}
		return sb.toString();
	}

	static Object getElementObject(Element el) {
		String type = el.getAttributeValue("type", "");
		// The type attribute written by getObjectElement decides the shape; an element without one
		// is plain text.
		if (type.equals("properties")) {
			Properties p = new Properties();
			for (Object o : el.getChildren()) {
				Element child = (Element) o;
				Object val = getElementObject(child);
				// Null values are left out, since Properties can't hold null.
				if (val != null)
					p.put(child.getName(), val);
			}
			return p;
		} else if (type.equals("vector")) {
			Vector v = new Vector();
			for (Object o : el.getChildren())
				v.addElement(getElementObject((Element) o));
			return v;
		}
		return el.getText();
	}

	static Element getObjectElement(Object obj, String name) {
		Element el = new Element(name);
		if (obj instanceof Properties) {
			el.setAttribute("type", "properties");
			Enumeration keys = ((Properties) obj).keys();
			while (keys.hasMoreElements()) {
				String key = keys.nextElement().toString();
				// Keys become element names, so they must be valid XML names.
				el.addContent(getObjectElement(((Properties) obj).get(key), key));
			}
		} else if (obj instanceof Vector) {
			el.setAttribute("type", "vector");
			Vector v = (Vector) obj;
			for (int x = 0; x < v.size(); x++)
				el.addContent(getObjectElement(v.elementAt(x), name + "_subitem"));
		} else {
			// Text with characters XML can't hold is URL-encoded instead; getElementObject returns
			// text as it is, so such a value reads back in its encoded form.
			el.setText(org.jdom.Verifier.checkCharacterData(obj.toString()) == null ? obj.toString() : url_encode(obj.toString()));
		}
		return el;
	}
}
