package branevik.gui.user;

import static org.junit.Assert.*;

import branevik.TestHome;
import branevik.gui.user.restrictions.MaxSimultaneousLogins;
import branevik.gui.user.settings.MaxIdleTime;
import branevik.gui.user.setup.UserPass;
import branevik.handlers.Common;
import branevik.server.ServerSession;
import branevik.server.ServerStatus;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Properties;
import java.util.Vector;
import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.BeforeClass;
import org.junit.Test;

/** The user manager as MainFrame opens it, on the server group of a running FTP server. */
public class UserManagerTest {
	static int ftp;
	static String home;
	static UserManager5 um;

	@BeforeClass
	public static void start() throws Exception {
		ftp = TestHome.freePort();
		home = TestHome.make(TestHome.item("FTP", ftp));
		new ServerStatus(true);
		// a server that has run before has its default user
		new Common().write_user("MainUsers", "default", (Properties) Common.readXMLObject(UserManager5.class.getResource("/assets/default_user.xml")));
		TestHome.waitFor(() -> TestHome.listening(ftp));
		um = open();
	}

	static UserManager5 open() throws Exception {
		UserManager5 um = new UserManager5();
		um.load_user_tree("MainUsers");
		um.setVisible(true);
		return um;
	}

	/** Answers the next dialogs in turn on another thread: each with its input (when not null), then OK / Yes. */
	static void answer(String... inputs) {
		new Thread(() -> {
			try {
				for (String input : inputs) {
					TestHome.waitFor(() -> pane() != null);
					JOptionPane pane = pane();
					if (input != null)
						pane.setInputValue(input);
					pane.setValue(Integer.valueOf(0));
					TestHome.waitFor(() -> pane() != pane);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}

	static JOptionPane pane() {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isVisible() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
				return (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
		return null;
	}

	/** The index-th component of the type inside c, depth first. */
	static Component find(Container c, Class type, int index) {
		Vector all = new Vector();
		collect(c, type, all);
		return (Component) all.elementAt(index);
	}

	static void collect(Container c, Class type, Vector all) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				all.addElement(child);
			if (child instanceof Container)
				collect((Container) child, type, all);
		}
	}

	static Container panel(UserManager5 um, Class type) {
		for (Object o : um.guiObjects)
			if (type.isInstance(o))
				return (Container) o;
		return null;
	}

	/** Overrides the setting (its checkbox) and types the value. */
	static void type(UserManager5 um, Class panel, String text) {
		JCheckBox cb = (JCheckBox) panel(um, panel).getParent().getComponent(0);
		if (!cb.isSelected())
			cb.doClick();
		((JTextComponent) find(panel(um, panel), JTextComponent.class, panel == UserPass.class ? 1 : 0)).setText(text);
	}

	static void click(Container c, String text) {
		Vector all = new Vector();
		collect(c, AbstractButton.class, all);
		for (Object o : all)
			if (text.equals(((AbstractButton) o).getText()))
				((AbstractButton) o).doClick();
	}

	static void select(UserManager5 um, String username) {
		DefaultListModel dlm = (DefaultListModel) um.userList.getModel();
		um.userList.setSelectedIndex(dlm.indexOf(username));
	}

	/** The new user as a user makes it: name, password, a local folder with upload, idle time, one login at a time; Save. */
	static void makeUser(UserManager5 um, String name, File folder) throws Exception {
		answer(name);
		um.newUserButton_actionPerformed(null);
		assertEquals(name, UserManager5.user.getProperty("username"));
		type(um, UserPass.class, "secret");
		type(um, MaxIdleTime.class, "5");
		type(um, MaxSimultaneousLogins.class, "1");
		Vector paste = new Vector();
		paste.addElement(folder);
		um.filesFolders.addFilesFromClipboard(paste);
		um.filesFolders.do_refresh_and_select();
		click(um.filesFolders, "Upload");
		um.saveButton_actionPerformed(null);
	}

	@Test
	public void newUserLogsInOverFtpHeldToItsSettings() throws Exception {
		File folder = new File(home + "carolfiles");
		folder.mkdirs();
		makeUser(um, "carol", folder);
		FTPClient c = new FTPClient();
		c.connect("127.0.0.1", ftp);
		assertTrue(c.login("carol", "secret"));
		c.enterLocalPassiveMode();
		assertTrue(c.storeFile("/carolfiles/up.txt", new ByteArrayInputStream("hi".getBytes())));
		assertTrue(new File(folder, "up.txt").exists());
		Properties info = (Properties) ((Vector) ServerStatus.server_info.get("user_list")).stream().filter(u -> ((Properties) u).getProperty("user_name").equals("carol")).findFirst().get();
		assertEquals(5, ((ServerSession) info.get("session")).IG("max_idle_time"));
		FTPClient second = new FTPClient();
		second.connect("127.0.0.1", ftp);
		assertFalse(second.login("carol", "secret"));
		assertFalse(c.storeFile("/up.txt", new ByteArrayInputStream("hi".getBytes())));
		c.logout();
		// a name in use is refused
		answer("CAROL", null);
		um.newUserButton_actionPerformed(null);
		assertEquals(2, um.userList.getModel().getSize());
	}
}
