package branevik.gui;

import static org.junit.Assert.*;

import branevik.BraneVik;
import branevik.TestHome;
import branevik.handlers.Common;
import branevik.server.ServerStatus;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import javax.swing.JComboBox;
import org.junit.Test;

public class ManageServersLaunchTest {
	/** A BraneVik.jar in the working folder that starts this build's classes, as the run folder's does. */
	static void braneVikJar() throws Exception {
		Manifest m = new Manifest();
		m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		m.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "branevik.BraneVik");
		StringBuffer cp = new StringBuffer();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
			cp.append(new File(entry).toURI().toURL()).append(" ");
		m.getMainAttributes().put(Attributes.Name.CLASS_PATH, cp.toString().trim());
		new JarOutputStream(new FileOutputStream("BraneVik.jar"), m).close();
	}

	@Test
	public void theServerToMonitorEntryLaunchesTheRemoteWindow() throws Exception {
		braneVikJar();
		int ftp = TestHome.freePort();
		TestHome.make(TestHome.item("FTP", ftp));
		MainFrame mf = GuiStartTest.startGui();
		TestHome.waitFor(() -> TestHome.listening(ftp));
		TestHome.addUser("admin", "launchSecret", Files.createTempDirectory("files").toString(), "(read)(view)", "ftp");
		Properties user = Common.read_user_no_cache("MainUsers", "admin");
		user.put("site", "(CONNECT)");
		new Common().write_user("MainUsers", "admin", user);
		Properties entry = new Properties();
		entry.put("url", new Common().encode_pass("FTP://admin:launchSecret@127.0.0.1:" + ftp + "/", "DES"));
		((Vector) ServerStatus.server_settings.get("manage_servers")).addElement(entry);
		Field f = MainFrame.class.getDeclaredField("admin_server_cmb");
		f.setAccessible(true);
		JComboBox combo = (JComboBox) f.get(mf);
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			mf.populateManageServersComboBox();
			combo.setSelectedIndex(1);
		});
		try {
			Vector users = (Vector) ServerStatus.server_info.get("user_list");
			TestHome.waitFor(() -> users.stream().anyMatch(u -> ((Properties) u).getProperty("user_name").equals("admin")));
			// the password isn't on the launched window's command line, where other users could read it
			assertTrue(ProcessHandle.current().descendants().noneMatch(p -> p.info().commandLine().orElse("").contains("launchSecret")));
		} finally {
			ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
		}
	}
}
