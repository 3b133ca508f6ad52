package branevik.gui;

import static org.junit.Assert.*;

import branevik.BraneVik;
import branevik.TestHome;
import branevik.handlers.Common;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import javax.swing.JTable;
import org.apache.commons.codec.digest.Md5Crypt;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.BeforeClass;
import org.junit.Test;

public class ImportUsersTest {
	static int ftp;
	static String home;
	static MainFrame mf;

	@BeforeClass
	public static void start() throws Exception {
		ftp = TestHome.freePort();
		home = TestHome.make(TestHome.item("FTP", ftp));
		mf = GuiStartTest.startGui();
	}

	static boolean logsIn(String user, String pass, String folder) throws Exception {
		FTPClient c = new FTPClient();
		c.connect("127.0.0.1", ftp);
		try {
			return c.login(user, pass) && c.changeWorkingDirectory("/" + folder);
		} finally {
			c.disconnect();
		}
	}

	@Test
	public void tabDelimitedAndProFTPDUsersLogIn() throws Exception {
		new File(home + "ann").mkdirs();
		new File(home + "bob").mkdirs();
		File tab = new File(home + "users.txt");
		Files.write(tab.toPath(), ("ann\tpw1\t" + home + "ann/\n").getBytes());
		File passwd = new File(home + "passwd");
		Files.write(passwd.toPath(), ("# AuthUserFile\nbob:" + Md5Crypt.md5Crypt("pw2".getBytes()) + ":1001:1001:Bob:" + home + "bob:/bin/sh\n").getBytes());
		PreferencesTest.click(mf::importUsers, "Import Tab Delimited Text...", tab);
		PreferencesTest.click(mf::importUsers, "Import ProFTPD Users...", passwd);
		assertTrue(logsIn("ann", "pw1", "ann"));
		assertTrue(logsIn("bob", "pw2", "bob"));
		assertFalse(logsIn("bob", "pw1", "bob"));
	}

	@Test
	public void tempAccountsListsTheUsersThatExpire() throws Exception {
		TestHome.addUser("visitor", "pw", home, "(read)(view)", "ftp");
		Properties user = Common.read_user_no_cache("MainUsers", "visitor");
		user.put("account_expire", "123120991200");
		new Common().write_user("MainUsers", "visitor", user);
		PreferencesTest.click(mf::show_temp_accounts);
		JTable table = (JTable) PreferencesTest.field(PreferencesTest.field(mf, "temp_accounts"), "accounts_table");
		assertEquals(1, table.getRowCount());
		assertEquals("visitor", table.getValueAt(0, 1));
		assertEquals("123120991200", table.getValueAt(0, 2));
	}
}
