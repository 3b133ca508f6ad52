package branevik.gui;

import static org.junit.Assert.*;

import branevik.TestHome;
import branevik.handlers.Common;
import branevik.server.ServerStatus;
import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The remote window ends this JVM once its server stops: its test runs last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RemoteAdminTest {
	/** Gives the user the (CONNECT) site right remote admin asks for. */
	static void allowConnect(String name) throws Exception {
		Properties user = Common.read_user_no_cache("MainUsers", name);
		user.put("site", "(CONNECT)");
		new Common().write_user("MainUsers", name, user);
	}

	@Test
	public void remoteWindowOverFtpShowsTheServerAndAppliesAPortChange() throws Exception {
		remoteAdmin("FTP");
	}

	/** A server with one FTP port, where admin may connect and idles out after maxIdle minutes. */
	static Process adminServer(int ftp, String maxIdle) throws Exception {
		String home = TestHome.make(TestHome.item("FTP", ftp));
		TestHome.addUser("admin", "pw", Files.createTempDirectory("files").toString(), "(read)(view)", "ftp");
		allowConnect("admin");
		Properties user = Common.read_user_no_cache("MainUsers", "admin");
		user.put("max_idle_time", maxIdle);
		new Common().write_user("MainUsers", "admin", user);
		Process server = TestHome.java(home, "branevik.BraneVik", "-d");
		TestHome.waitFor(() -> TestHome.listening(ftp));
		return server;
	}

	static FTPClient admin(int ftp) throws Exception {
		FTPClient c = new FTPClient();
		c.connect("127.0.0.1", ftp);
		assertTrue(c.login("admin", "pw") && c.setFileType(FTPClient.BINARY_FILE_TYPE));
		c.enterLocalPassiveMode();
		return c;
	}

	@Test
	public void aLinkOutlastsItsUsersMaxIdleTime() throws Exception {
		int ftp = TestHome.freePort();
		Process server = adminServer(ftp, "0.05");
		try {
			// the window's stream to the server (STOR), then the server's to it (RETR)
			FTPClient stor = admin(ftp), retr = admin(ftp);
			ObjectOutputStream toServer = new ObjectOutputStream(stor.storeFileStream("/StartBraneVikAdminSession.bin"));
			toServer.flush();
			ObjectInputStream fromServer = new ObjectInputStream(retr.retrieveFileStream("/StartBraneVikAdminSession.bin"));
			Thread.sleep(6000); // twice the max idle time
			Properties info = new Properties();
			info.put("idle_test", "after");
			Properties p = new Properties();
			p.put("type", "server_info");
			p.put("data", info);
			toServer.writeObject(p);
			toServer.flush();
			// the server's info comes back with it
			for (Object data = null; !(data instanceof Properties && ((Properties) data).getProperty("idle_test", "").equals("after"));)
				data = ((Properties) fromServer.readObject()).get("data");
		} finally {
			server.destroy();
		}
	}

	@Test
	public void linksOpenedAtOnceEachGetTheirOwnServerSide() throws Exception {
		int ftp = TestHome.freePort();
		Process server = adminServer(ftp, "0");
		try {
			FTPClient[] c = { admin(ftp), admin(ftp), admin(ftp), admin(ftp) };
			new ObjectOutputStream(c[0].storeFileStream("/StartBraneVikAdminSession.bin")).flush();
			new ObjectOutputStream(c[1].storeFileStream("/StartBraneVikAdminSession.bin")).flush();
			// each server side starts its stream with a header
			new ObjectInputStream(c[2].retrieveFileStream("/StartBraneVikAdminSession.bin"));
			new ObjectInputStream(c[3].retrieveFileStream("/StartBraneVikAdminSession.bin"));
		} finally {
			server.destroy();
		}
	}

	/** A server with one port of the protocol; the remote window connects to it, shows it, moves it. */
	public static void remoteAdmin(String protocol) throws Exception {
		int ftp = TestHome.freePort(), moved = TestHome.freePort();
		String home = TestHome.make(TestHome.item(protocol, ftp), TestHome.item("FTP", TestHome.freePort()));
		String folder = Files.createTempDirectory("files").toString();
		TestHome.addUser("admin", "pw", folder, "(read)(view)", "ftp,sftp,http,https");
		allowConnect("admin");
		TestHome.addUser("plain", "pw", folder, "(read)(view)", "ftp");
		Process server = TestHome.java(home, "branevik.BraneVik", "-d");
		try {
			TestHome.waitFor(() -> TestHome.listening(ftp));
			int plainFtp = Integer.parseInt(((Properties) ((Vector) ((Properties) Common.readXMLObject(home + "prefs.XML")).get("server_list")).elementAt(1)).getProperty("port"));
			FTPClient c = new FTPClient();
			c.connect("127.0.0.1", plainFtp);
			assertTrue(c.login("plain", "pw"));
			c.enterLocalPassiveMode();
			assertFalse(c.storeFile("/StartBraneVikAdminSession.bin", new ByteArrayInputStream(new byte[10])));
			c.disconnect();
			c.connect("127.0.0.1", plainFtp);
			assertFalse(c.login("admin", "wrong"));
			c.disconnect();

			System.setProperty("branevik.home", Files.createTempDirectory("client").toString() + "/");
			System.setProperty("branevik.remote.protocol", protocol);
			System.setProperty("branevik.remote.ip", "127.0.0.1");
			System.setProperty("branevik.remote.port", "" + ftp);
			System.setProperty("branevik.remote.web_path", "/");
			System.setProperty("branevik.remote.user", "admin");
			System.setProperty("branevik.remote.pass", "pw");
			new WaitDelay(false, 0);
			TestHome.waitFor(() -> {
				Vector list = (Vector) ServerStatus.server_info.get("server_list");
				return list != null && list.size() == 2 && ((Properties) list.elementAt(0)).getProperty("display", "").contains(ftp + "/ is running");
			});
			Properties settings = (Properties) Common.CLONE(ServerStatus.server_settings);
			((Properties) ((Vector) settings.get("server_list")).elementAt(0)).put("port", "" + moved);
			Properties p = new Properties();
			p.put("data", settings);
			Common.addCommand("setSettings", p);
			Common.addCommand("start_new_servers", null);
			TestHome.waitFor(() -> TestHome.listening(moved) && (protocol.equals("FTP") ? !TestHome.listening(ftp) : true));
			// setSettings keeps what it applies
			assertEquals("" + moved, ((Properties) ((Vector) ((Properties) Common.readXMLObject(home + "prefs.XML")).get("server_list")).elementAt(0)).getProperty("port"));
		} finally {
			server.destroy();
		}
	}
}
