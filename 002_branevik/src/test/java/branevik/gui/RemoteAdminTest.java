package branevik.gui;

import static org.junit.Assert.*;

import branevik.TestHome;
import branevik.handlers.Common;
import branevik.server.ServerStatus;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.Test;

public class RemoteAdminTest {
	/** Gives the user the (CONNECT) site right remote admin asks for. */
	static void allowConnect(String name) throws Exception {
		Properties user = Common.read_user_no_cache("MainUsers", name);
		user.put("site", "(CONNECT)");
		new Common().write_user("MainUsers", name, user);
	}

	@Test
	public void remoteWindowOverFtpShowsTheServerAndAppliesAPortChange() throws Exception {
		int ftp = TestHome.freePort(), moved = TestHome.freePort();
		String home = TestHome.make(TestHome.item("FTP", ftp));
		String folder = Files.createTempDirectory("files").toString();
		TestHome.addUser("admin", "pw", folder, "(read)(view)", "ftp");
		allowConnect("admin");
		TestHome.addUser("plain", "pw", folder, "(read)(view)", "ftp");
		Process server = TestHome.java(home, "branevik.BraneVik", "-d");
		try {
			TestHome.waitFor(() -> TestHome.listening(ftp));
			FTPClient c = new FTPClient();
			c.connect("127.0.0.1", ftp);
			assertTrue(c.login("plain", "pw"));
			c.enterLocalPassiveMode();
			assertFalse(c.storeFile("/StartBraneVikAdminSession.bin", new ByteArrayInputStream(new byte[10])));
			c.disconnect();

			System.setProperty("branevik.home", Files.createTempDirectory("client").toString() + "/");
			System.setProperty("branevik.remote.protocol", "FTP");
			System.setProperty("branevik.remote.ip", "127.0.0.1");
			System.setProperty("branevik.remote.port", "" + ftp);
			System.setProperty("branevik.remote.web_path", "/");
			System.setProperty("branevik.remote.user", "admin");
			System.setProperty("branevik.remote.pass", "pw");
			new WaitDelay(false, 0);
			TestHome.waitFor(() -> {
				Vector list = (Vector) ServerStatus.server_info.get("server_list");
				return list != null && list.size() == 1 && ((Properties) list.elementAt(0)).getProperty("display", "").contains(ftp + "/ is running");
			});
			Properties settings = (Properties) Common.CLONE(ServerStatus.server_settings);
			((Properties) ((Vector) settings.get("server_list")).elementAt(0)).put("port", "" + moved);
			Properties p = new Properties();
			p.put("data", settings);
			Common.addCommand("setSettings", p);
			Common.addCommand("start_new_servers", null);
			TestHome.waitFor(() -> TestHome.listening(moved) && !TestHome.listening(ftp));
		} finally {
			server.destroy();
		}
	}
}
