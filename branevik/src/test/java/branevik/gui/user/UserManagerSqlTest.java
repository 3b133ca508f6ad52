/*
 * Runs the user manager and the FTP server against SQL users stored in the MariaDB named by
 * BRANEVIK_TEST_DB, and skips the class when that database cannot be reached. Class setup
 * recreates every table from the MySQL script shown in the preferences panel. It then builds a
 * home with an FTP listener, a default user and an XML user alice, and stores the connection
 * settings in the server settings. The tests convert XML users to SQL and switch the server to
 * external SQL users. They then check that logins, new users, groups and inheritance work with no
 * user.XML written.
 */
package branevik.gui.user;

import static org.junit.Assert.*;

import branevik.TestHome;
import branevik.gui.prefs.UserConfig;
import branevik.handlers.Common;
import branevik.server.ServerStatus;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JTextArea;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/** SQL users on the MariaDB .ci/run starts (BRANEVIK_TEST_DB), in the tables of the MySQL script in Preferences. */
public class UserManagerSqlTest {
	/**
	 * Port of the FTP listener picked at setup; each test connects its clients to it.
	 */
	static int ftp;
	static String home;

	@BeforeClass
	public static void start() throws Exception {
		Properties sqlItems = new Properties();
		// Falls back to a local MariaDB on port 33061 when the environment variable is unset.
		sqlItems.put("db_url", System.getenv().getOrDefault("BRANEVIK_TEST_DB", "jdbc:mariadb://127.0.0.1:33061/branevik"));
		sqlItems.put("db_pass", "branevik");
		SQLTools sqt = new SQLTools();
		sqt.setSettings(sqlItems);
		Connection c = null;
		try {
			c = sqt.connect();
		} catch (Exception e) {
			// assumeNoException marks the whole class as skipped instead of failed when no
			// connection can be made.
			Assume.assumeNoException("no MariaDB", e);
		}
		Field f = UserConfig.class.getDeclaredField("jTextArea1");
		f.setAccessible(true);
		// The script is read by reflection from a private text area of UserConfig; lines starting
		// with # are blanked out and the rest is split at each semicolon into one statement per
		// table.
		String[] script = ((JTextArea) f.get(new UserConfig())).getText().replaceAll("(?m)^#.*$", "").split(";");
		Statement st = c.createStatement();
		for (String create : script) {
			if (create.trim().equals(""))
				continue;
			// The table name is the text between the first two backquotes, backquotes included, so
			// each table is dropped and created again and every run starts from empty tables.
			st.execute("DROP TABLE IF EXISTS " + create.substring(create.indexOf("`"), create.indexOf("`", create.indexOf("`") + 1) + 1));
			st.execute(create);
		}
		c.close();
		ftp = TestHome.freePort();
		home = TestHome.make(TestHome.item("FTP", ftp));
		new ServerStatus(true);
		// The default user is written as a server that has run before would have it, so it is one
		// of the users the conversions count.
		new Common().write_user("MainUsers", "default", (Properties) Common.readXMLObject(UserManager5.class.getResource("/assets/default_user.xml")));
		new File(home + "alice").mkdirs();
		Files.write(new File(home + "alice/a.txt").toPath(), "from xml".getBytes());
		TestHome.addUser("alice", "pw", home + "alice", "(read)(view)", "ftp");
		// Tests read these settings back from server_settings to build their own SQLTools.
		ServerStatus.server_settings.put("sqlItems", sqlItems);
		TestHome.waitFor(() -> TestHome.listening(ftp));
	}

	@Test
	public void importFromXmlReadsTheXmlUsersWithTheExternalDatabaseSelected() throws Exception {
		SQLTools sqt = new SQLTools();
		sqt.setSettings((Properties) ServerStatus.server_settings.get("sqlItems"));
		// alice is removed from SQL first so the conversion has to create her again from XML; the
		// two users converted are default and alice.
		sqt.deleteUser("MainUsers", "alice");
		ServerStatus.server_settings.put("externalSqlUsers", "true");
		ServerStatus.server_settings.put("xmlUsers", "false");
		assertTrue(new UserConfig().convertUsers("XML", "SQL").contains("Converted 2 users"));
		// read_user_no_cache reads the XML file, while loadUser runs with the external SQL setting
		// just switched on, so equal passwords show the converted row matches the file.
		assertEquals(Common.read_user_no_cache("MainUsers", "alice").getProperty("password"), Common.loadUser("MainUsers", "alice", false).getProperty("password"));
	}

	@Test
	public void xmlUsersImportedAndANewUserSavedAndLoggedInThroughSql() throws Exception {
		assertTrue(new UserConfig().convertUsers("XML", "SQL").contains("Converted 2 users"));
		ServerStatus.server_settings.put("externalSqlUsers", "true");
		ServerStatus.server_settings.put("xmlUsers", "false");
		UserManagerTest.answerDialogs();
		UserManager5 um = UserManagerTest.open();
		assertTrue(UserManager5.current_user_group_listing.contains("alice"));
		FTPClient c = new FTPClient();
		c.connect("127.0.0.1", ftp);
		assertTrue(c.login("alice", "pw"));
		c.enterLocalPassiveMode();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(c.retrieveFile("/files/a.txt", out));
		assertEquals("from xml", out.toString());
		c.logout();

		File folder = new File(home + "sqlfiles");
		folder.mkdirs();
		// With SQL users on, saving the new user must not leave a user.XML in the MainUsers
		// folder, as the next assertion checks.
		UserManagerTest.makeUser(um, "sqluser", folder);
		assertFalse(new File(home + "users/MainUsers/sqluser/user.XML").exists());
		c = new FTPClient();
		c.connect("127.0.0.1", ftp);
		assertTrue(c.login("sqluser", "secret"));
		c.enterLocalPassiveMode();
		assertTrue(c.storeFile("/sqlfiles/up.txt", new ByteArrayInputStream("hi".getBytes())));
		assertTrue(new File(folder, "up.txt").exists());
		FTPClient second = new FTPClient();
		second.connect("127.0.0.1", ftp);
		// makeUser limits sqluser to one login at a time, so a second connection is refused while
		// c is still logged in.
		assertFalse(second.login("sqluser", "secret"));
		c.logout();

		Properties groups = new Properties();
		// Members are written upper-case, the form the user manager itself stores when it makes a
		// group in UserManagerTest.
		groups.put("team", new Vector(Arrays.asList("ALICE", "SQLUSER")));
		groups.put("empty", new Vector());
		UserManager5.writeGroups("SQL", "MainUsers", groups);
		assertEquals(groups, UserManager5.getGroups("SQL", "MainUsers"));
		Properties inheritance = new Properties();
		inheritance.put("ALICE", new Vector(Arrays.asList("SQLUSER")));
		UserManager5.writeInheritance("SQL", "MainUsers", inheritance);
		assertEquals(inheritance, UserManager5.getInheritance("SQL", "MainUsers"));
		// alice inherits from SQLUSER through the entry just written, so loading her with true
		// yields the idle time of 5 that makeUser gave sqluser.
		assertEquals("5", Common.loadUser("MainUsers", "alice", true).getProperty("max_idle_time"));
	}
}
