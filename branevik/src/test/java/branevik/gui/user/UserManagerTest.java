/*
 * Drives the user manager window the way a person would, against a running FTP server on a
 * temporary home, and checks the results in saved users and over real FTP logins. Setup writes the
 * default user, waits for the FTP port, starts a daemon thread that answers every dialog, and
 * opens one window that all tests share. Users made by earlier tests therefore stay listed for
 * later ones. Helpers find components by type and order and tick a setting's override checkbox
 * before typing. Names asked for in input dialogs come from the shared inputs queue, which must be
 * filled before the action that opens the dialog.
 */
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
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;
import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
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
	/**
	 * One window shared by every test in this class; UserManagerSqlTest opens its own through
	 * open().
	 */
	static UserManager5 um;

	@BeforeClass
	public static void start() throws Exception {
		ftp = TestHome.freePort();
		home = TestHome.make(TestHome.item("FTP", ftp));
		new ServerStatus(true);
		// a server that has run before has its default user
		new Common().write_user("MainUsers", "default", (Properties) Common.readXMLObject(UserManager5.class.getResource("/assets/default_user.xml")));
		TestHome.waitFor(() -> TestHome.listening(ftp));
		answerDialogs();
		um = open();
	}

	static UserManager5 open() throws Exception {
		UserManager5 um = new UserManager5();
		// Loads the MainUsers group into the window before it is shown; tests then check
		// current_user_group_listing for that group.
		um.load_user_tree("MainUsers");
		um.setVisible(true);
		return um;
	}

	/**
	 * Queue of answers for input dialogs, taken from the front; each name is added just before the
	 * call that asks for it.
	 */
	static Vector inputs = new Vector();

	/** Answers every dialog as the user does: an input dialog with the next of inputs, any other with OK / Yes. */
	static void answerDialogs() {
		// Each pane's answer is remembered, so the same input is given on every 100 ms pass until
		// the dialog closes instead of taking a new one from inputs each time; weak keys let
		// closed panes be dropped.
		java.util.Map answered = new java.util.WeakHashMap();
		Thread t = new Thread(() -> {
			while (true) {
				// a dialog is answered until it closes
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isVisible() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
						JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
						if (pane.getWantsInput() && !answered.containsKey(pane))
							answered.put(pane, inputs.size() > 0 ? inputs.remove(0) : null);
						// Integer 0 is the value of JOptionPane's OK_OPTION and YES_OPTION.
						TestHome.answer((JDialog) w, answered.get(pane), Integer.valueOf(0));
					}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** The index-th component of the type inside c, depth first. */
	static Component find(Container c, Class type, int index) {
		Vector all = new Vector();
		collect(c, type, all);
		// elementAt throws ArrayIndexOutOfBoundsException when fewer than index + 1 matches exist,
		// so a wrong index fails the test at once.
		return (Component) all.elementAt(index);
	}

	static void collect(Container c, Class type, Vector all) {
		// Depth first in component order: a child is added before anything nested inside it, and a
		// panel's fields come before those of the panel that follows it.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				all.addElement(child);
			if (child instanceof Container)
				collect((Container) child, type, all);
		}
	}

	/**
	 * Returns the first entry of guiObjects that is an instance of type, or null when there is
	 * none.
	 */
	static Container panel(UserManager5 um, Class type) {
		for (Object o : um.guiObjects)
			if (type.isInstance(o))
				return (Container) o;
		return null;
	}

	/** Overrides the setting (its checkbox) and types the value. */
	static void type(UserManager5 um, Class panel, String text) {
		// The override checkbox is the first component of the panel's parent; doClick is used
		// rather than setSelected so its action listeners run.
		JCheckBox cb = (JCheckBox) panel(um, panel).getParent().getComponent(0);
		if (!cb.isSelected())
			cb.doClick();
		((JTextComponent) find(panel(um, panel), JTextComponent.class, panel == UserPass.class ? 1 : 0)).setText(text);
	}

	static void click(Container c, String text) {
		Vector all = new Vector();
		collect(c, AbstractButton.class, all);
		// Clicks every button whose text matches, not only the first; a text with no match does
		// nothing.
		for (Object o : all)
			if (text.equals(((AbstractButton) o).getText()))
				((AbstractButton) o).doClick();
	}

	static Object field(UserManager5 um, String name) throws Exception {
		Field f = UserManager5.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(um);
	}

	static void select(UserManager5 um, String username) {
		DefaultListModel dlm = (DefaultListModel) um.userList.getModel();
		um.userList.setSelectedIndex(dlm.indexOf(username));
	}

	/** The new user as a user makes it: name, password, a local folder with upload, idle time, one login at a time; Save. */
	static void makeUser(UserManager5 um, String name, File folder) throws Exception {
		// The name goes into the queue before the button is pressed, because the button opens the
		// input dialog that the answering thread fills.
		inputs.add(name);
		um.newUserButton_actionPerformed(null);
		assertEquals(name, UserManager5.user.getProperty("username"));
		type(um, UserPass.class, "secret");
		type(um, MaxIdleTime.class, "5");
		type(um, MaxSimultaneousLogins.class, "1");
		Vector paste = new Vector();
		paste.addElement(folder);
		// The folder is added as if pasted and the tree refreshed before Upload is clicked, so
		// upload is granted on that folder, as the later store into /carolfiles shows.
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
		// IG reads an integer setting of the live session, so this checks that the saved idle time
		// reached the logged-in user.
		assertEquals(5, ((ServerSession) info.get("session")).IG("max_idle_time"));
		FTPClient second = new FTPClient();
		second.connect("127.0.0.1", ftp);
		// One login at a time: the second connection is refused while c is still logged in.
		assertFalse(second.login("carol", "secret"));
		// Upload was granted only on the carolfiles folder, so storing in the root is refused.
		assertFalse(c.storeFile("/up.txt", new ByteArrayInputStream("hi".getBytes())));
		c.logout();
		// a name in use is refused
		inputs.add("CAROL");
		um.newUserButton_actionPerformed(null);
		// CAROL differs only in case, and the listing still holds exactly one carol, so the name
		// counts as already in use.
		assertEquals(1, UserManager5.current_user_group_listing.stream().filter(u -> u.toString().equalsIgnoreCase("carol")).count());
	}

	/**
	 * Makes a user with password secret and, when idle is not null, an overridden idle time; no
	 * folder is added.
	 */
	static void newUser(String name, String idle) {
		inputs.add(name);
		um.newUserButton_actionPerformed(null);
		type(um, UserPass.class, "secret");
		if (idle != null)
			type(um, MaxIdleTime.class, idle);
		um.saveButton_actionPerformed(null);
	}

	@Test
	public void duplicateRenameDeleteGroupAndInheritance() throws Exception {
		newUser("dave", "7");
		newUser("gina", null);
		select(um, "dave");
		inputs.add("erin");
		// erin is a copy of the selected dave, so its idle time of 7 comes from dave.
		um.copyUserButton_actionPerformed(null);
		assertEquals("7", Common.loadUser("MainUsers", "erin", false).getProperty("max_idle_time"));
		select(um, "erin");
		((JTextComponent) find(panel(um, UserPass.class), JTextComponent.class, 0)).setText("frank");
		um.saveButton_actionPerformed(null);
		assertTrue(UserManager5.current_user_group_listing.contains("frank"));
		assertFalse(UserManager5.current_user_group_listing.contains("erin"));
		select(um, "frank");
		um.deleteUserButton_actionPerformed(null);
		assertFalse(UserManager5.current_user_group_listing.contains("frank"));
		assertFalse(new File(home + "users/MainUsers/frank").exists());

		DefaultListModel dlm = (DefaultListModel) um.userList.getModel();
		// Selecting both users makes them both members of the new group, stored upper-case.
		um.userList.setSelectedIndices(new int[] { dlm.indexOf("dave"), dlm.indexOf("gina") });
		inputs.add("team");
		um.newGroupButton_actionPerformed(null);
		assertEquals(Arrays.asList("DAVE", "GINA"), UserManager5.getGroups("XML", "MainUsers").get("team"));

		((JComboBox) field(um, "groupCombo")).setSelectedIndex(0);
		select(um, "gina");
		((JComboBox) field(um, "inheritanceUsers")).addItem("dave");
		// gina is made to inherit from dave; after applying, gina's idle time panel shows dave's 7
		// with its override unchecked, and saving keeps 7 as the value loadUser returns with true.
		um.addUserInheritanceButton_actionPerformed(new ActionEvent(um, 0, ""));
		um.inheritanceApplyButton_actionPerformed(null);
		JCheckBox cb = (JCheckBox) panel(um, MaxIdleTime.class).getParent().getComponent(0);
		assertFalse(cb.isSelected());
		assertEquals("7", ((JTextComponent) find(panel(um, MaxIdleTime.class), JTextComponent.class, 0)).getText());
		um.saveButton_actionPerformed(null);
		assertEquals("7", Common.loadUser("MainUsers", "gina", true).getProperty("max_idle_time"));
	}

	@Test
	public void memberPickedInItsGroupAndGroupRenamedUnchanged() throws Exception {
		newUser("hank", null);
		select(um, "hank");
		inputs.add("crew");
		um.newGroupButton_actionPerformed(null);
		select(um, "hank");
		// Selecting a member of the new group still selects that user in the list.
		assertEquals("hank", um.userList.getSelectedValue());
		inputs.add("crew");
		// Renaming crew to the same name leaves its members unchanged.
		um.renameGroupButton_actionPerformed(null);
		assertEquals(Arrays.asList("HANK"), UserManager5.getGroups("XML", "MainUsers").get("crew"));
	}
}
