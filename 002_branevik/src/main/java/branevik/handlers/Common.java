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

	public static Properties addCommand(String name, Object data) {
		Properties p = new Properties();
		p.put("type", "method");
		p.put("name", name);
		if (data != null)
			p.put("data", data);
		p.put("complete", "false");
		Vector commands = (Vector) System.getProperties().get("branevik.commands");
		if (commands == null) {
			commands = new Vector();
			System.getProperties().put("branevik.commands", commands);
		}
		commands.addElement(p);
		return p;
	}

	public static String all_but_last(String path) {
		if (path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		return path.substring(0, path.lastIndexOf("/") + 1);
	}

	public static void change_name(String p0, String p1, String p2) {
		String users = System.getProperty("branevik.users") + p0 + "/";
		if (!new File(users + p1).renameTo(new File(users + p2)))
			debug(1, "Could not rename user " + p1 + " to " + p2);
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
			urlc.setConnectTimeout(10000);
			urlc.setReadTimeout(10000);
			java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(urlc.getInputStream(), "UTF8"));
			try {
				String version = in.readLine();
				String html = "";
				String data = "";
				while ((data = in.readLine()) != null)
					html += data + "\r\n";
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

	public void ConvertBraneVik3Users(String p0, String p1, String p2, String p3) {
		throw new UnsupportedOperationException("not yet");
	}

	public void ConvertFolderUsers(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public void ConvertOSXUsers(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public void ConvertProFTPDGroups(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public void ConvertProFTPDUsers(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public void ConvertRumpusUsers(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public void ConvertServUUsers(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public void ConvertWebStarUsers(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public static void copyStreams(InputStream in, Object out, boolean closeIn, boolean closeOut) throws Exception {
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
			if (closeIn)
				in.close();
			if (closeOut && out instanceof RandomAccessFile)
				((RandomAccessFile) out).close();
			else if (closeOut)
				((OutputStream) out).close();
		}
	}

	public static void debug(int level, String s) {
		if (level <= Integer.parseInt(System.getProperty("branevik.debug", "1"))) {
			String line = logDateFormat.format(new Date()) + "|" + s;
			System.out.println(line);
			if (ServerStatus.server_info != null) {
				Vector log = (Vector) ServerStatus.server_info.get("server_log");
				if (log != null) {
					log.addElement(line);
					while (log.size() > 1000)
						log.removeElementAt(0);
				}
			}
		}
	}

	public static void debug(int level, Throwable e) {
		if (level <= Integer.parseInt(System.getProperty("branevik.debug", "1"))) {
			debug(level, e.toString());
			StackTraceElement[] st = e.getStackTrace();
			for (int x = 0; x < st.length && x < 10; x++)
				debug(level, "    at " + st[x]);
		}
	}

	public String decode_pass(String pass) {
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
		return !a.equals(b);
	}

	public static void delete_user(String p0, String p1) {
		recurseDelete(System.getProperty("branevik.users") + p0 + "/" + p1 + "/", false);
	}

	public static boolean do_search(String pattern, String text, boolean partial, int depth) {
		if (pattern == null || text == null)
			return false;
		if (pattern.equals(""))
			return true;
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
		return java.util.regex.Pattern.compile(regex.toString(), java.util.regex.Pattern.DOTALL).matcher(text).matches();
	}

	public static void do_sort(Vector list, String key) {
		list.sort((a, b) -> ((Properties) a).getProperty(key, "").compareToIgnoreCase(((Properties) b).getProperty(key, "")));
	}

	public static void doSign(String p0, String p1, String p2) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public static String dots(String path) {
		path = path.replace('\\', '/');
		while (path.indexOf("/../") >= 0) {
			int loc = path.indexOf("/../");
			int prev = path.lastIndexOf("/", loc - 1);
			path = (prev < 0 ? "" : path.substring(0, prev)) + path.substring(loc + 3);
		}
		while (path.indexOf("/./") >= 0)
			path = replace_str(path, "/./", "/");
		if (path.endsWith("/.."))
			path = all_but_last(path.substring(0, path.length() - 3));
		return path.equals("") ? "/" : path;
	}

	public static String encode64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes());
	}

	public String encode_pass(String pass, String type) {
		try {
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
			if (line.length() < 5 || !line.startsWith(":" + type))
				continue;
			String text = line.substring(4, line.endsWith(";") ? line.length() - 1 : line.length());
			char kind = line.charAt(2);
			if ((kind == 'S' && name.startsWith(text)) || (kind == 'C' && name.indexOf(text) >= 0) || (kind == 'E' && name.endsWith(text)))
				return false;
		}
		return true;
	}

	public static String format_bytes_short(long bytes) {
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		double d = bytes;
		int x = 0;
		while (d >= 1024 && x < units.length - 1) {
			d /= 1024;
			x++;
		}
		return (x == 0 ? "" + bytes : new java.text.DecimalFormat("0.0").format(d)) + " " + units[x];
	}

	public static String format_time(long secs) {
		return (secs / 3600) + ":" + (100 + (secs / 60) % 60 + "").substring(1) + ":" + (100 + secs % 60 + "").substring(1);
	}

	public void get_user_group_list(Vector p0, String p1) {
		Vector v = new Vector();
		get_user_group_list_props(v, p1);
		for (int x = 0; x < v.size(); x++)
			p0.addElement(((Properties) v.elementAt(x)).getProperty("name"));
	}

	public void get_user_group_list_props(Vector p0, String p1) {
		String[] names = new File(p1).list();
		if (names == null)
			return;
		java.util.Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
		for (int x = 0; x < names.length; x++) {
			if (new File(p1 + "/" + names[x] + "/user.XML").isFile()) {
				Properties p = new Properties();
				p.put("name", names[x]);
				p0.addElement(p);
			}
		}
	}

	/** Adds the File of every folder and file under p1, p2 levels deep (RemoteAdminServerPut.send_folder zips them). */
	public static void getAllFileListing(Vector p0, String p1, int p2, boolean p3) throws Exception {
		File[] list = new File(p1).listFiles();
		for (int x = 0; list != null && p2 > 0 && x < list.length; x++) {
			p0.addElement(list[x]);
			if (list[x].isDirectory() && !isSymbolicLink(list[x].getPath()))
				getAllFileListing(p0, list[x].getPath(), p2 - 1, p3);
		}
	}

	public static Properties getConnectedSockets() throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public static Object getPlugin(String p0, String p1, String p2) {
		throw new UnsupportedOperationException("not yet");
	}

	public Properties getPluginDefaultPrefs(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public Properties getPluginPrefs(String p0, Properties p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public JPanel getPluginPrefsPanel(Object p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public Properties getPluginSettings(Object p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public String getRegistrationAccess(String key, String code) {
		return null;
	}

	public ServerSocket getServerSocket(int port, String ip, String keystore, String certPass, String keystorePass, String disabledCiphers, boolean needClientAuth) throws Exception {
		SSLContext ssl = getSSLContext(keystore, certPass, keystorePass, disabledCiphers, needClientAuth, true);
		SSLServerSocket ss = (SSLServerSocket) ssl.getServerSocketFactory().createServerSocket(port, 100, ip == null ? null : InetAddress.getByName(ip));
		ss.setNeedClientAuth(needClientAuth);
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

	public Socket getSock(URL p0) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public SSLContext getSSLContext(String keystore, String certPass, String keystorePass, String disabledCiphers, boolean needClientAuth, boolean server) throws Exception {
		KeyStore ks = KeyStore.getInstance(keystore.toLowerCase().endsWith(".jks") ? "JKS" : "PKCS12");
		InputStream in = keystore.equals("builtin") || keystore.equals("") ? getClass().getResourceAsStream("/assets/builtin.pfx") : new FileInputStream(keystore);
		char[] storePass = decode_pass(keystorePass == null ? "" : keystorePass).toCharArray();
		ks.load(in, storePass);
		in.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, decode_pass(certPass == null ? "" : certPass).toCharArray());
		TrustManager[] trustAll = new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) {
			}

			public java.security.cert.X509Certificate[] getAcceptedIssuers() {
				return new java.security.cert.X509Certificate[0];
			}
		} };
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(server ? kmf.getKeyManagers() : null, trustAll, null);
		return ssl;
	}

	public static Socket getSTORSocket(ServerSession session, STOR_handler stor, Thread thread, String path, boolean httpUpload) throws Exception {
		ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Socket out = new Socket("127.0.0.1", ss.getLocalPort());
		Socket in = ss.accept();
		ss.close();
		stor.init_vars(session.uiSG("current_dir") + path, 0, session, in.getInputStream());
		if (thread.getState() == Thread.State.NEW)
			thread.start();
		else
			new Thread(stor).start();
		return out;
	}

	public static boolean haveWriteAccess() {
		try {
			File f = new File(System.getProperty("branevik.home", "./") + "write_test.tmp");
			new FileOutputStream(f).close();
			return f.delete();
		} catch (Exception e) {
			return false;
		}
	}

	public static void initSystemProperties(boolean remote) {
		String home = new File(System.getProperty("branevik.home", "./")).getAbsolutePath().replace('\\', '/');
		if (!home.endsWith("/"))
			home += "/";
		System.setProperty("branevik.home", home);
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
		new File(System.getProperty("branevik.backup") + "backup/").mkdirs();
		new File(System.getProperty("branevik.users")).mkdirs();
	}

	public String install_osx_service() {
		throw new UnsupportedOperationException("not yet");
	}

	public void install_windows_service() {
		throw new UnsupportedOperationException("not yet");
	}

	public void installOSXIntegration(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static boolean isSymbolicLink(String path) {
		return Files.isSymbolicLink(Paths.get(path));
	}

	public static void killSystemProperties() {
		Enumeration keys = ((Properties) System.getProperties().clone()).keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement().toString();
			if (key.startsWith("branevik."))
				System.getProperties().remove(key);
		}
	}

	public static String last(String path) {
		if (path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		return path.substring(path.lastIndexOf("/") + 1);
	}

	public void loadPlugins(Properties p0, Properties p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public static Properties loadUser(String p0, String p1, boolean p2) {
		if (ServerStatus.server_settings.getProperty("externalSqlUsers", "").equals("true")) {
			SQLTools sqt = new SQLTools();
			sqt.setSettings((Properties) ServerStatus.server_settings.get("sqlItems"));
			return sqt.loadUser(p0, p1, null, Boolean.valueOf(p2), null);
		}
		// flattened: default_user.xml, the default user, each parent in inheritance order, the user
		String[] names = new File(System.getProperty("branevik.users") + p0 + "/").list();
		for (int xx = 0; names != null && xx < names.length; xx++)
			if (names[xx].equalsIgnoreCase(p1) && !new File(System.getProperty("branevik.users") + p0 + "/" + p1).exists())
				p1 = names[xx];
		Properties user = read_user_no_cache(p0, p1);
		if (user == null || !p2)
			return user;
		Properties p = (Properties) readXMLObject(Common.class.getResource("/assets/default_user.xml"));
		if (p == null)
			p = new Properties();
		Vector chain = new Vector();
		chain.addElement("default");
		Object inheritance = readXMLObject(System.getProperty("branevik.users") + p0 + "/inheritance.XML");
		if (inheritance instanceof Properties) {
			makeInheritanceUpperCase((Properties) inheritance);
			Object parents = ((Properties) inheritance).get(p1.toUpperCase());
			if (parents instanceof Vector)
				chain.addAll((Vector) parents);
		}
		for (int x = 0; x < chain.size(); x++) {
			String name = chain.elementAt(x).toString();
			for (int xx = 0; names != null && xx < names.length; xx++)
				if (names[xx].equalsIgnoreCase(name) && !new File(System.getProperty("branevik.users") + p0 + "/" + name).exists())
					name = names[xx];
			Properties parent = read_user_no_cache(p0, name);
			if (parent != null && !name.equalsIgnoreCase(p1))
				p.putAll(parent);
		}
		p.putAll(user);
		p.put("username", user.getProperty("username", p1));
		return p;
	}

	public static Object loadVal(Vector p0, String p1, Object p2) {
		return loadVal(p0, p1, null, p2);
	}

	public static Object loadVal(Vector p0, String p1, String p2, Object p3) {
		// The chain runs defaults, parents..., user: the last holder of the key wins. A value not
		// found on the user (last entry) unchecks the panel's override checkbox (the first
		// component of its holder) and names the entry it comes from in its action command.
		Object val = p2;
		int found = -1;
		for (int x = p0.size() - 1; x >= 0 && found < 0; x--) {
			Properties p = (Properties) p0.elementAt(x);
			if (p != null && p.get(p1) != null) {
				val = p.get(p1);
				found = x;
			}
		}
		if (found < p0.size() - 1 && p3 instanceof Component && ((Component) p3).getParent() != null) {
			java.awt.Container holder = ((Component) p3).getParent();
			if (holder.getComponentCount() > 0 && holder.getComponent(0) instanceof javax.swing.JCheckBox) {
				javax.swing.JCheckBox cb = (javax.swing.JCheckBox) holder.getComponent(0);
				cb.setSelected(false);
				Properties source = (Properties) p0.elementAt(found < 0 ? 0 : found);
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
		return Integer.parseInt(v[0]) > 10 || (v.length > 1 && Integer.parseInt(v[1]) >= 5);
	}

	public static String makeBoundary() {
		return makeBoundary(11);
	}

	public static String makeBoundary(int len) {
		String chars = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		Random r = new Random();
		StringBuffer sb = new StringBuffer();
		for (int x = 0; x < len; x++)
			sb.append(chars.charAt(r.nextInt(chars.length())));
		return sb.toString();
	}

	public static void makeInheritanceUpperCase(Properties p0) {
		Enumeration keys = ((Properties) p0.clone()).keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement().toString();
			Object val = p0.remove(key);
			if (val instanceof Vector)
				for (int x = 0; x < ((Vector) val).size(); x++)
					((Vector) val).setElementAt(((Vector) val).elementAt(x).toString().toUpperCase(), x);
			p0.put(key.toUpperCase(), val);
		}
	}

	public String migrateUsersVFS(String p0, String p1, String p2) {
		throw new UnsupportedOperationException("not yet");
	}

	public static boolean OSXApp() {
		throw new UnsupportedOperationException("not yet");
	}

	public static void OSXPermissionsDeny(Component p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static void OSXPermissionsGrant() {
		throw new UnsupportedOperationException("not yet");
	}

	public Properties pickAServer(Vector p0, String p1, String p2, boolean p3, Component p4) {
		throw new UnsupportedOperationException("not yet");
	}

	public static Properties read_user_no_cache(String p0, String p1) {
		Object o = readXMLObject(System.getProperty("branevik.users") + p0 + "/" + p1 + "/user.XML");
		return o instanceof Properties ? (Properties) o : null;
	}

	public static Object readXMLObject(String path) {
		try {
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
		throw new UnsupportedOperationException("not yet");
	}

	public static void remove_windows_service() {
		throw new UnsupportedOperationException("not yet");
	}

	public static void removeAutoStartupOption() {
		throw new UnsupportedOperationException("not yet");
	}

	public void removeOSXIntegration() {
		throw new UnsupportedOperationException("not yet");
	}

	public static String replace_str(String master, String find, String replace) {
		if (master == null || find == null || find.equals(""))
			return master;
		StringBuffer sb = new StringBuffer();
		int start = 0;
		int loc = master.indexOf(find);
		while (loc >= 0) {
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
			if (host.indexOf(":") >= 0) {
				props.put("mail." + protocol + ".port", host.substring(host.indexOf(":") + 1));
				host = host.substring(0, host.indexOf(":"));
			}
			props.put("mail." + protocol + ".host", host);
			if (localHost != null)
				props.put("mail." + protocol + ".localhost", localHost);
			javax.mail.Session session = javax.mail.Session.getInstance(props);
			javax.mail.internet.MimeMessage msg = new javax.mail.internet.MimeMessage(session);
			msg.setFrom(new javax.mail.internet.InternetAddress(from));
			msg.setRecipients(javax.mail.Message.RecipientType.TO, javax.mail.internet.InternetAddress.parse(to.replace(';', ',')));
			if (!cc.trim().equals(""))
				msg.setRecipients(javax.mail.Message.RecipientType.CC, javax.mail.internet.InternetAddress.parse(cc.replace(';', ',')));
			if (!bcc.trim().equals(""))
				msg.setRecipients(javax.mail.Message.RecipientType.BCC, javax.mail.internet.InternetAddress.parse(bcc.replace(';', ',')));
			msg.setSubject(subject, "UTF-8");
			msg.setSentDate(new Date());
			javax.mail.internet.MimeMultipart mp = new javax.mail.internet.MimeMultipart();
			javax.mail.internet.MimeBodyPart text = new javax.mail.internet.MimeBodyPart();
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
				if (smtpUser == null || smtpUser.equals(""))
					t.connect();
				else
					t.connect(smtpUser, smtpPass);
				t.sendMessage(msg, msg.getAllRecipients());
			} finally {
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
				"min_password_length=3", "random_password_length=6", "blank_passwords=false", "hide_email_password=false", "ban_timeout=0", "never_ban=127.0.0.1", "hammer_banning=10", "hammer_attempts=5", "hban_timeout=5", "chammer_banning=10",
				"chammer_attempts=100", "cban_timeout=5", "phammer_banning=10", "phammer_attempts=5", "pban_timeout=5", "invalid_usernames_seconds=60", "hack_usernames=administrator,admin,root", "log_location=./BraneVik.log",
				"write_to_log=true", "extended_logging=false", "log_allow_str=(ERROR)(START)(STOP)(RUN_SERVER)(QUIT_SERVER)(KICK)(BAN)(DATE_TIME)(ACCEPT)(DICONNECT)(GET)(POST)(PUT)(DELETE)(MKCOL)(MOVE)(USER)(RNFR)(RNTO)",
				"window_log_allow_str=(ERROR)(START)(STOP)(RUN_SERVER)(QUIT_SERVER)(KICK)(BAN)(DATE_TIME)(ACCEPT)(DICONNECT)(GET)(POST)(PUT)(DELETE)(MKCOL)(MOVE)(USER)(RNFR)(RNTO)", "filter_log_text=", "log_buffer=500",
				"user_log_buffer=500", "log_date_format=MM/dd/yyyy hh:mm:ss aa", "roll_log=false", "roll_daily_logs=false", "roll_log_count=10", "roll_log_size=10", "stats_min=10", "stats_session_days=7", "stats_transfer_days=7",
				"stats_dates_count=30", "stats_download_count=30", "stats_upload_count=30", "stats_ips_count=30", "smtp_server=", "smtp_user=", "smtp_pass=", "smtp_from=", "smtp_ssl=false", "smtp_html=false",
				"emailReminderSubjectText=Password reminder", "emailReminderBodyText=Your password is %user_pass%", "fileEncryption=false", "fileEncryptionKey=", "macbinary=false", "recycle=false", "recycle_path=",
				"day_of_week_allow=1234567", "default_title=BraneVik", "default_logo=logo.gif", "default_flash=false", "display_alt_logo=false", "hide_html_flash=true", "hide_splash=true", "web404Text=<html><body>404 Not Found</body></html>",
				"webFooterText=", "miniURLHost=", "disable_referer_cookie=false", "proxyKeepDownloads=false", "proxyKeepUploads=false", "proxyDownloadRepository=", "proxyUploadRepository=", "crushuploader_resume_default=true",
				"crushuploader_zip_default=false", "user_default_folder_privs=(read)(view)(resume)", "default_system_owner=", "default_system_group=", "webdav_timezone=0", "zipCompressionLevel=Fast", "localization=English",
				"user_backup_count=10", "remote_admin_interval=1", "event_asynch=false", "event_reuse=false", "newversion=false", "filename_filters_str=", "xmlUsers=true", "externalSqlUsers=false", "daemon_mode=false" };
		for (int x = 0; x < defaults.length; x++)
			p.put(defaults[x].substring(0, defaults[x].indexOf("=")), defaults[x].substring(defaults[x].indexOf("=") + 1));
		String[] vectors = { "alerts", "CustomForms", "ip_restrictions", "login_page_list", "manage_servers", "miniURLs", "monitored_folders", "plugins", "proxyRules", "tunnels", "server_groups" };
		for (int x = 0; x < vectors.length; x++)
			p.put(vectors[x], new Vector());
		Vector server_list = new Vector();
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
		Properties ip = new Properties();
		ip.put("type", "A");
		ip.put("start_ip", "0.0.0.0");
		ip.put("stop_ip", "255.255.255.255");
		((Vector) p.get("ip_restrictions")).addElement(ip);
		p.put("sqlItems", new Properties());
	}

	public void setPluginSettings(Object p0, Properties p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public String setServerStatus(Properties server_item, String the_ip) {
		String ip = server_item.getProperty("ip", "lookup");
		if (ip.equals("lookup") || ip.equals("manual"))
			ip = the_ip;
		return server_item.getProperty("serverType", "FTP").toLowerCase() + "://" + ip + ":" + server_item.getProperty("port") + "/";
	}

	public boolean setup_admin_user(String p0, String p1, Properties p2, Vector p3) {
		throw new UnsupportedOperationException("not yet");
	}

	public static void startMultiThreadZipper(VFS p0, RETR_handler p1, String p2, int p3, boolean p4, Vector p5) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public static void updateObject(Object src, Object dest) {
		if (src instanceof Properties) {
			Properties s = (Properties) src;
			Properties d = (Properties) dest;
			Enumeration keys = s.keys();
			while (keys.hasMoreElements()) {
				Object key = keys.nextElement();
				Object val = s.get(key);
				if (d.get(key) != null && val.getClass() == d.get(key).getClass() && !(val instanceof String))
					updateObject(val, d.get(key));
				else
					d.put(key, val);
			}
		} else if (src instanceof Vector) {
			Vector s = (Vector) src;
			Vector d = (Vector) dest;
			for (int x = 0; x < s.size(); x++) {
				if (x < d.size() && !(s.elementAt(x) instanceof String) && d.elementAt(x) != null && s.elementAt(x).getClass() == d.elementAt(x).getClass())
					updateObject(s.elementAt(x), d.elementAt(x));
				else if (x < d.size())
					d.setElementAt(s.elementAt(x), x);
				else
					d.addElement(s.elementAt(x));
			}
			while (d.size() > s.size())
				d.removeElementAt(d.size() - 1);
		}
	}

	public static void updateOSXInfo(String p0) {
		updateOSXInfo(p0, "");
	}

	/**
	 * On OS X a path the server made (with "-R": all under it) gets the owner of the home folder;
	 * elsewhere there is nothing to update.
	 */
	public static void updateOSXInfo(String p0, String p1) {
		if (!machine_is_x())
			return;
		try {
			String owner = Files.getOwner(Paths.get(System.getProperty("branevik.home", "./"))).getName();
			Vector cmd = new Vector();
			cmd.addElement("chown");
			if (!p1.equals(""))
				cmd.addElement(p1);
			cmd.addElement(owner);
			cmd.addElement(p0);
			new ProcessBuilder(cmd).start().waitFor();
		} catch (Exception e) {
			debug(2, e);
		}
	}

	public static String url_decode(String s) {
		try {
			return URLDecoder.decode(replace_str(s, "+", "%2B"), "UTF8");
		} catch (Exception e) {
			return s;
		}
	}

	public static String url_encode(String s) {
		String safe = "/.-_~:@!$&'()*,;=";
		return url_encode(s, safe);
	}

	public static String url_encode_all(String s) {
		return url_encode(s, ".-_~");
	}

	public void write_user(String p0, String p1, Properties p2) {
		try {
			writeXMLObject(System.getProperty("branevik.users") + p0 + "/" + p1 + "/user.XML", p2, "user");
		} catch (Exception e) {
			debug(0, e);
		}
	}

	public void writeAdminUser(String p0, String p1, String p2, boolean p3) {
		throw new UnsupportedOperationException("not yet");
	}

	public void writeXMLObject(String path, Object obj, String root) throws Exception {
		new File(path).getAbsoluteFile().getParentFile().mkdirs();
		Document doc = new Document(getObjectElement(obj, root));
		OutputStream out = new FileOutputStream(path + ".tmp");
		new XMLOutputter(Format.getPrettyFormat().setEncoding("UTF-8")).output(doc, out);
		out.close();
		new File(path).delete();
		new File(path + ".tmp").renameTo(new File(path));
	}

	static SimpleDateFormat logDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");

	static byte[] passKey = "BraneVik".getBytes();

	static String url_encode(String s, String safe) {
		StringBuffer sb = new StringBuffer();
		try {
			byte[] b = s.getBytes("UTF8");
			for (int x = 0; x < b.length; x++) {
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
		if (type.equals("properties")) {
			Properties p = new Properties();
			for (Object o : el.getChildren()) {
				Element child = (Element) o;
				Object val = getElementObject(child);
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
				el.addContent(getObjectElement(((Properties) obj).get(key), key));
			}
		} else if (obj instanceof Vector) {
			el.setAttribute("type", "vector");
			Vector v = (Vector) obj;
			for (int x = 0; x < v.size(); x++)
				el.addContent(getObjectElement(v.elementAt(x), name + "_subitem"));
		} else {
			el.setText(org.jdom.Verifier.checkCharacterData(obj.toString()) == null ? obj.toString() : url_encode(obj.toString()));
		}
		return el;
	}
}
