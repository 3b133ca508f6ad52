package branevik;

import branevik.handlers.Common;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;

/**
 * A fresh home folder with saved settings whose ports are free, and helpers to wait on them.
 */
public class TestHome {
	public static int freePort() throws Exception {
		ServerSocket ss = new ServerSocket(0);
		int port = ss.getLocalPort();
		ss.close();
		return port;
	}

	public static Properties item(String type, int port) {
		Properties p = new Properties();
		p.put("serverType", type);
		p.put("ip", "lookup");
		p.put("port", "" + port);
		p.put("linkedServer", "MainUsers");
		return p;
	}

	/** Makes a home with prefs.XML holding the given server_list items, and sets branevik.home to it. */
	public static String make(Properties... items) throws Exception {
		String home = Files.createTempDirectory("branevik").toFile().getAbsolutePath() + "/";
		Properties settings = new Properties();
		new Common().set_defaults(settings);
		Vector list = new Vector();
		for (Properties item : items)
			list.addElement(item);
		settings.put("server_list", list);
		settings.put("update_url", "http://127.0.0.1:1/version5.html");
		new Common().writeXMLObject(home + "prefs.XML", settings, "server_prefs");
		System.setProperty("branevik.home", home);
		for (String key : new String[] { "users", "backup", "web", "plugins" })
			System.clearProperty("branevik." + key);
		Common.initSystemProperties(false);
		return home;
	}

	/**
	 * Adds a user to the store of server group MainUsers whose home "/" is the given local folder,
	 * with the given privileges there.
	 */
	public static void addUser(String name, String pass, String folder, String privs, String protocols) throws Exception {
		Properties user = new Properties();
		user.put("username", name);
		user.put("password", new Common().encode_pass(pass, "DES"));
		user.put("allowed_protocols", protocols);
		user.put("root_dir", "/");
		new Common().write_user("MainUsers", name, user);
		branevik.server.VFS vfs = new branevik.user.UserTools().getVFS(name, "MainUsers");
		vfs.addItem("/", "files", new File(folder).toURI().toURL().toExternalForm().replace("file:/", "file:///"), "dir");
		vfs.addPriv("/files/", privs, 0);
	}

	/**
	 * Puts a plug-in's jar (name.jar, made of the module's target/classes, as the build makes it
	 * only after the tests) in the home's plugins/ folder.
	 */
	public static void pluginJar(String home, String name) throws Exception {
		new File(home + "plugins/").mkdirs();
		java.nio.file.Path classes = new File("classes").toPath();
		try (java.util.jar.JarOutputStream out = new java.util.jar.JarOutputStream(new java.io.FileOutputStream(home + "plugins/" + name + ".jar")); java.util.stream.Stream<java.nio.file.Path> files = Files.walk(classes)) {
			for (java.nio.file.Path f : (Iterable<java.nio.file.Path>) files.filter(Files::isRegularFile)::iterator) {
				out.putNextEntry(new java.util.jar.JarEntry(classes.relativize(f).toString().replace('\\', '/')));
				Files.copy(f, out);
			}
		}
	}

	public static boolean listening(int port) {
		try {
			new Socket("127.0.0.1", port).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Waits up to two minutes, for a slow start on a busy machine. */
	public static void waitFor(java.util.function.BooleanSupplier cond) throws Exception {
		for (int x = 0; x < 1200 && !cond.getAsBoolean(); x++)
			Thread.sleep(100);
		if (!cond.getAsBoolean())
			throw new AssertionError("timed out");
	}

	static java.util.Map<java.awt.Window, Object> seen = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

	/**
	 * Answers the option pane of a showing dialog (its input too, when it asks for one) with value,
	 * on the event thread, from the second call on: by then the pane has taken the reset its dialog
	 * makes when shown. Each later call while it still shows answers it anew (a value the pane
	 * already holds closes nothing, so it is set again).
	 */
	public static void answer(javax.swing.JDialog dialog, Object input, Object value) {
		javax.swing.JOptionPane pane = (javax.swing.JOptionPane) dialog.getContentPane().getComponent(0);
		if (seen.put(dialog, "") != null)
			javax.swing.SwingUtilities.invokeLater(() -> {
				if (!dialog.isVisible())
					return;
				if (pane.getWantsInput())
					pane.setInputValue(input);
				pane.setValue(javax.swing.JOptionPane.UNINITIALIZED_VALUE);
				pane.setValue(value);
			});
	}

	/** Starts a JVM on this test's class path running the given main class in the home folder. */
	public static Process java(String home, String mainClass, String... args) throws Exception {
		return javaIn(new String[0], home, mainClass, args);
	}

	/** The same, with the command started through prefix (e.g. ip netns exec NAME). */
	public static Process javaIn(String[] prefix, String home, String mainClass, String... args) throws Exception {
		Vector cmd = new Vector(java.util.Arrays.asList(prefix));
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add("-Dbranevik.home=" + home);
		cmd.add(mainClass);
		for (String a : args)
			cmd.add(a);
		return new ProcessBuilder(cmd).directory(new File(home)).redirectErrorStream(true).redirectOutput(new File(home + "out.log")).start();
	}
}
