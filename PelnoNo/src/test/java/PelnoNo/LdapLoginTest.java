/*
 * Starts an in-memory LDAP directory on a free loopback port and fills it with two users and a
 * group. It installs the PelnoNo plugin jar into a fresh server home and writes plugin settings
 * that point at that directory into prefs.XML, then starts the server. The tests log in over FTP,
 * so the password and home folder come from the directory entries, and they also drive the
 * plugin's settings panel through Swing. All tests share the one server and FTP port set up in
 * start.
 */
package PelnoNo;

import static org.junit.Assert.*;

import branevik.TestHome;
import branevik.handlers.Common;
import branevik.server.ServerStatus;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.BeforeClass;
import org.junit.Test;

/** PelnoNo loaded from plugins/ by the started server, against an in-memory directory. */
public class LdapLoginTest {
	/**
	 * FTP port picked by TestHome.freePort in start and used by every test to connect.
	 */
	static int ftp;

	@BeforeClass
	public static void start() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		config.addAdditionalBindCredentials("cn=search", "searchpw");
		// A null schema turns off schema checking, so the entries below can carry homeDirectory
		// beside inetOrgPerson without a matching object class.
		config.setSchema(null);
		// Port 0 lets the listener take any free port, and getListenPort later reads the one it
		// got.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("LDAP", InetAddress.getByName("127.0.0.1"), 0, null));
		InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
		ldap.startListening();

		ftp = TestHome.freePort();
		String home = TestHome.make(TestHome.item("FTP", ftp));
		File carolHome = new File(home + "carolHome");
		carolHome.mkdirs();
		Files.write(new File(carolHome, "ldap.txt").toPath(), "from ldap".getBytes());
		ldap.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
		ldap.add("dn: uid=carol,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: carol", "cn: Carol", "sn: C", "userPassword: secret", "homeDirectory: " + carolHome.getPath());
		// The escaped comma makes the RDN value the single name "Smith, John", and the group's
		// member value has to match it for the second test.
		ldap.add("dn: cn=Smith\\, John,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: jsmith", "cn: Smith, John", "sn: Smith", "userPassword: secret", "homeDirectory: " + carolHome.getPath());
		// Members are full DNs, and ldap_roles below names this group.
		ldap.add("dn: cn=staff,dc=example,dc=com", "objectClass: groupOfNames", "cn: staff", "member: uid=carol,dc=example,dc=com", "member: cn=Smith\\, John,dc=example,dc=com");

		TestHome.pluginJar(home, "PelnoNo");
		Properties prefs = new Start().getDefaults();
		prefs.put("pluginName", "PelnoNo");
		prefs.put("enabled", "true");
		prefs.put("ldapURL", "ldap://127.0.0.1:" + ldap.getListenPort() + "/");
		prefs.put("searchBase", "dc=example,dc=com");
		prefs.put("searchFilter", "uid");
		prefs.put("adminUsername", "cn=search");
		prefs.put("ldap_roles", "cn=staff,dc=example,dc=com");
		// The bind password is stored through encode_pass with "DES", not as plain text.
		prefs.put("adminPassword", new Common().encode_pass("searchpw", "DES"));
		Properties settings = (Properties) Common.readXMLObject(home + "prefs.XML");
		// The instance settings go in as plugins, a Vector holding one Vector of instance
		// Properties, and testConnectionReportsSuccess reads them back along the same path.
		Vector instances = new Vector();
		instances.addElement(prefs);
		Vector plugins = new Vector();
		plugins.addElement(instances);
		settings.put("plugins", plugins);
		new Common().writeXMLObject(home + "prefs.XML", settings, "server_prefs");
		// The server is constructed only after prefs.XML is written, and start returns once the
		// FTP port accepts connections.
		new ServerStatus(true);
		TestHome.waitFor(() -> TestHome.listening(ftp));
	}

	@Test
	public void anLdapUserWithNoLocalAccountLogsInToTheHomeThePluginGives() throws Exception {
		FTPClient c = new FTPClient();
		c.connect("127.0.0.1", ftp);
		assertTrue(c.login("carol", "secret"));
		c.enterLocalPassiveMode();
		// The root lists just the folder that homeDirectory names, so carol's home appears under
		// its own name.
		assertArrayEquals(new String[] { "carolHome" }, c.listNames("/"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(c.retrieveFile("/carolHome/ldap.txt", out));
		assertEquals("from ldap", out.toString());
		c.disconnect();
		FTPClient wrong = new FTPClient();
		wrong.connect("127.0.0.1", ftp);
		// A wrong password for the same entry must fail.
		assertFalse(wrong.login("carol", "nope"));
		wrong.disconnect();
	}

	@Test
	public void aGroupMemberWhoseNameHasACommaLogsIn() throws Exception {
		FTPClient c = new FTPClient();
		c.connect("127.0.0.1", ftp);
		// This login succeeds only if jsmith is found in the staff group, even though his member
		// DN contains an escaped comma.
		assertTrue(c.login("jsmith", "secret"));
		c.disconnect();
	}

	@Test
	public void testConnectionReportsSuccess() throws Exception {
		// The plugin object sits under "plugin" in the first instance Properties of the first
		// plugin Vector in server_info.
		Object plugin = ((Properties) ((Vector) ((Vector) ServerStatus.server_info.get("plugins")).elementAt(0)).elementAt(0)).get("plugin");
		JPanel panel = ServerStatus.thisObj.common_code.getPluginPrefsPanel(plugin);
		AbstractButton test = button(panel, "Test Connection Settings");
		// The click runs on its own thread because a modal dialog blocks the thread that shows it
		// until the dialog closes.
		new Thread(test::doClick).start();
		JOptionPane[] shown = new JOptionPane[1];
		// Polls for a visible JDialog whose content pane holds a JOptionPane first, since
		// Window.getWindows lists every window, hidden or shown.
		TestHome.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isVisible() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
					shown[0] = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
			return shown[0] != null;
		});
		assertEquals("Success!", shown[0].getMessage());
		// Setting a value closes the option pane's dialog, which lets the clicking thread finish.
		shown[0].setValue(Integer.valueOf(0));
	}

	/**
	 * Depth-first search by button text. A subtree that holds a match is searched a second time to
	 * return it, and null means no button in the whole tree has that text.
	 */
	static AbstractButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			if (child instanceof Container && button((Container) child, text) != null)
				return button((Container) child, text);
		}
		return null;
	}
}
