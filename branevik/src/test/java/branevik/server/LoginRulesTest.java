package branevik.server;

import static org.junit.Assert.*;

import branevik.TestHome;
import branevik.handlers.Common;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPSClient;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Bans (Preferences > Banning) and the user settings that refuse a login, over FTP. */
public class LoginRulesTest {
	static int ftp, certPort;
	static String home;
	static GreenMail mail;

	@BeforeClass
	public static void start() throws Exception {
		ftp = TestHome.freePort();
		int smtp = TestHome.freePort();
		mail = new GreenMail(new ServerSetup(smtp, "127.0.0.1", "smtp"));
		mail.start();
		certPort = TestHome.freePort();
		Properties certItem = TestHome.item("FTP", certPort);
		certItem.put("implicit_ssl", "true");
		certItem.put("needClientAuth", "true");
		// certPort gets implicit_ssl and needClientAuth, so a client there must present a
		// certificate during the handshake.
		home = TestHome.make(TestHome.item("FTP", ftp), certItem);
		Properties settings = (Properties) Common.readXMLObject(home + "prefs.XML");
		settings.put("smtp_server", "127.0.0.1:" + smtp);
		Properties alert = new Properties();
		alert.put("type", "IP Banned for Failed Logins");
		alert.put("to", "admin@example.com");
		alert.put("from", "server@example.com");
		alert.put("subject", "banned %user_ip%");
		((Vector) settings.get("alerts")).addElement(alert);
		new Common().writeXMLObject(home + "prefs.XML", settings, "server_prefs");
		new ServerStatus(true);
		new File(home + "files").mkdirs();
		TestHome.addUser("alice", "pw", home + "files", "(read)(write)(view)", "ftp");
		// Waits until both ports accept connections before any test runs.
		TestHome.waitFor(() -> TestHome.listening(ftp) && TestHome.listening(certPort));
	}

	/** No bans, every limit out of reach, 127.0.0.1 bannable. */
	@Before
	public void reset() {
		Vector ips = ServerStatus.VG("ip_restrictions");
		// Walks backwards so removing an element does not shift the ones still to be visited; only
		// type D entries, the bans the tests create and read through ban(), are removed.
		for (int x = ips.size() - 1; x >= 0; x--)
			if (((Properties) ips.elementAt(x)).getProperty("type").equals("D"))
				ips.removeElementAt(x);
		ServerStatus.thisObj.hammers.clear();
		String[] settings = { "never_ban", "", "hammer_attempts", "1000", "chammer_attempts", "1000", "phammer_attempts", "1000", "hammer_banning", "60", "chammer_banning", "60", "phammer_banning", "60" };
		for (int x = 0; x < settings.length; x += 2)
			ServerStatus.server_settings.put(settings[x], settings[x + 1]);
	}

	static FTPClient connect() throws Exception {
		FTPClient c = new FTPClient();
		c.connect("127.0.0.1", ftp);
		return c;
	}

	static boolean login(String user, String pass) throws Exception {
		FTPClient c = connect();
		boolean ok = c.login(user, pass);
		c.disconnect();
		return ok;
	}

	static Properties ban() {
		// Only the first restriction is checked, so a new ban is expected at index 0; anything
		// else there reads as no ban.
		Properties p = (Properties) ServerStatus.VG("ip_restrictions").elementAt(0);
		return p.getProperty("type").equals("D") && p.getProperty("start_ip").equals("127.0.0.1") ? p : null;
	}

	static void assertBanMinutes(int minutes) {
		// timeout holds the end of the ban in epoch milliseconds; for 2 minutes the remaining time
		// must lie between 110000 and 120000 ms, allowing ten seconds for the steps since the ban
		// was set.
		long left = Long.parseLong(ban().getProperty("timeout")) - System.currentTimeMillis();
		assertTrue("" + left, left > minutes * 60000L - 10000 && left <= minutes * 60000L);
	}

	@Test
	public void failedLoginsPastTheLimitBanForTheSetTimeThenLetInAgainUnlessNeverBan() throws Exception {
		ServerStatus.server_settings.put("phammer_attempts", "3");
		ServerStatus.server_settings.put("pban_timeout", "2");
		FTPClient c = connect();
		// Two failures on one connection, one for an existing and one for an unknown name, both
		// count toward the limit of 3 without banning.
		assertFalse(c.login("alice", "wrong"));
		assertFalse(c.login("nobody", "wrong"));
		assertNull(ban());
		// The third failed attempt reaches phammer_attempts and sets a ban lasting pban_timeout
		// minutes.
		assertFalse(c.login("alice", "wrong"));
		assertBanMinutes(2);
		assertFalse(login("alice", "pw"));
		TestHome.waitFor(() -> mail.getReceivedMessages().length > 0);
		assertEquals("banned 127.0.0.1", mail.getReceivedMessages()[0].getSubject());
		// Moving the timeout just into the past ends the ban without waiting two minutes.
		ban().put("timeout", "" + (System.currentTimeMillis() - 1));
		assertTrue(login("alice", "pw"));

		ServerStatus.server_settings.put("never_ban", "10.1.1.1, 127.0.0.1");
		int restrictions = ServerStatus.VG("ip_restrictions").size();
		for (int x = 0; x < 4; x++)
			assertFalse(c.login("alice", "wrong"));
		assertTrue(login("alice", "pw"));
		assertEquals(restrictions, ServerStatus.VG("ip_restrictions").size());
	}

	@Test
	public void failedCommandsAndConnectionsPastTheLimitBan() throws Exception {
		ServerStatus.server_settings.put("chammer_attempts", "3");
		// A cban_timeout of 0 leaves the ban with no timeout property, as the check after the
		// third bad command shows.
		ServerStatus.server_settings.put("cban_timeout", "0");
		FTPClient c = connect();
		assertTrue(c.login("alice", "pw"));
		assertEquals(500, c.sendCommand("BOGUS"));
		assertEquals(500, c.sendCommand("BOGUS"));
		assertNull(ban());
		// Each unknown command answers 500 and counts toward chammer_attempts; the third one bans.
		assertEquals(500, c.sendCommand("BOGUS"));
		assertNull(ban().getProperty("timeout"));
		// The server then drops the banned session, so NOOP either fails or throws.
		TestHome.waitFor(() -> {
			try {
				return !c.sendNoOp();
			} catch (Exception e) {
				return true;
			}
		});
		assertFalse(login("alice", "pw"));

		// reset is called by hand because the @Before method runs only once per test.
		reset();
		// hammer_attempts counts connections, so with a limit of 3 the first two logins pass and
		// the third connection is refused and banned for ban_timeout minutes.
		ServerStatus.server_settings.put("hammer_attempts", "3");
		ServerStatus.server_settings.put("ban_timeout", "1");
		assertTrue(login("alice", "pw"));
		assertTrue(login("alice", "pw"));
		assertNull(ban());
		assertFalse(login("alice", "pw"));
		assertBanMinutes(1);
	}

	@Test
	public void aHackUsernameBansAtOnce() throws Exception {
		ServerStatus.server_settings.put("hack_usernames", "administrator, Root");
		ServerStatus.server_settings.put("hban_timeout", "5");
		assertTrue(login("alice", "pw"));
		// Lowercase root matches Root in hack_usernames, so the match ignores case, and a single
		// attempt bans at once.
		assertFalse(login("root", "x"));
		assertBanMinutes(5);
		assertFalse(login("alice", "pw"));
	}

	@Test
	public void hoursBlankPasswordsUnknownNamesAndPlainConnectionsRefuseTheLogin() throws Exception {
		int hour = Integer.parseInt(new SimpleDateFormat("H").format(new Date()));
		TestHome.addUser("night", "pw", home + "files", "(read)(view)", "ftp");
		Properties u = Common.read_user_no_cache("MainUsers", "night");
		// Allows only the next two hours and excludes the current one; at hour 23 this gives
		// "0,1", the modulo wrapping past midnight.
		u.put("hours_of_day_allow", "" + (hour + 1) % 24 + "," + (hour + 2) % 24);
		new Common().write_user("MainUsers", "night", u);
		assertFalse(login("night", "pw"));
		// The previous and current hour, e.g. "22,23" at 23 or "23,0" at 0, so the login now falls
		// inside.
		u.put("hours_of_day_allow", (hour + 23) % 24 + "," + hour);
		new Common().write_user("MainUsers", "night", u);
		assertTrue(login("night", "pw"));

		TestHome.addUser("blank", "", home + "files", "(read)(view)", "ftp");
		assertFalse(login("blank", ""));
		ServerStatus.server_settings.put("blank_passwords", "true");
		assertTrue(login("blank", ""));
		ServerStatus.server_settings.put("blank_passwords", "false");

		// After a failed login for a name that does not exist yet, adding the user is not enough:
		// the name stays refused until invalid_usernames_seconds is set to 0.
		assertFalse(login("later", "pw"));
		TestHome.addUser("later", "pw", home + "files", "(read)(view)", "ftp");
		assertFalse(login("later", "pw"));
		ServerStatus.server_settings.put("invalid_usernames_seconds", "0");
		assertTrue(login("later", "pw"));

		TestHome.addUser("secure", "pw", home + "files", "(read)(view)", "ftp,ftps");
		u = Common.read_user_no_cache("MainUsers", "secure");
		u.put("require_encryption", "true");
		new Common().write_user("MainUsers", "secure", u);
		assertFalse(login("secure", "pw"));
		// FTPSClient(false) is explicit TLS on the plain port, which satisfies require_encryption.
		FTPSClient tls = new FTPSClient(false);
		tls.connect("127.0.0.1", ftp);
		assertTrue(tls.login("secure", "pw"));
		tls.disconnect();

		TestHome.addUser("certy", "pw", home + "files", "(read)(view)", "ftp,ftps");
		u = Common.read_user_no_cache("MainUsers", "certy");
		u.put("client_ssl_cert", "true");
		new Common().write_user("MainUsers", "certy", u);
		tls = new FTPSClient(false);
		tls.connect("127.0.0.1", ftp);
		// With client_ssl_cert set, explicit TLS without a client certificate is refused.
		assertFalse(tls.login("certy", "pw"));
		tls.disconnect();
		java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
		// The built-in PKCS12 store and its key are opened with passwords decoded from two server
		// settings, and the client presents that key as its certificate on the implicit-TLS port.
		ks.load(Common.class.getResourceAsStream("/assets/builtin.pfx"), new Common().decode_pass(ServerStatus.SG("filter2")).toCharArray());
		javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, new Common().decode_pass(ServerStatus.SG("filter1")).toCharArray());
		tls = new FTPSClient(true);
		tls.setKeyManager(kmf.getKeyManagers()[0]);
		tls.connect("127.0.0.1", certPort);
		assertTrue(tls.login("certy", "pw"));
		tls.disconnect();
	}

	@Test
	public void denyLocalhostAdminEndsARemoteAdminSessionFrom127001() throws Exception {
		TestHome.addUser("controller", "pw", home + "files", "(read)(view)", "ftp");
		Properties u = Common.read_user_no_cache("MainUsers", "controller");
		u.put("site", "(CONNECT)");
		new Common().write_user("MainUsers", "controller", u);
		ServerStatus.server_settings.put("deny_localhost_admin", "true");
		FTPClient c = connect();
		assertTrue(c.login("controller", "pw"));
		c.enterLocalPassiveMode();
		long start = System.currentTimeMillis();
		c.retrieveFile("/StartBraneVikAdminSession.bin", new java.io.ByteArrayOutputStream());
		assertTrue(System.currentTimeMillis() - start < 5000);
		c.disconnect();
		// Put back by hand, since reset does not touch this setting.
		ServerStatus.server_settings.put("deny_localhost_admin", "false");
	}

	@Test
	public void autoSetPasswordKeepsTheFirstPasswordUsed() throws Exception {
		TestHome.addUser("auto", "unknown", home + "files", "(read)(view)", "ftp");
		Properties u = Common.read_user_no_cache("MainUsers", "auto");
		u.put("auto_set_pass", "true");
		new Common().write_user("MainUsers", "auto", u);
		// With auto_set_pass, the first password used at login replaces the stored one, so the old
		// one is refused afterwards.
		assertTrue(login("auto", "chosen"));
		assertFalse(login("auto", "unknown"));
		assertTrue(login("auto", "chosen"));
	}
}
