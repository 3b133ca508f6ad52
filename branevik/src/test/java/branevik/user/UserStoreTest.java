/*
 * Checks how Common builds a user from the XML store under branevik.users and how UserTools keeps
 * VFS edits apart until they are committed. With inheritance, a value comes from the user, else
 * from parents listed in inheritance.XML, else from the default user, else from built-in defaults.
 * Each test points branevik.users at its own temp folder before writing any user.
 */
package branevik.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import branevik.handlers.Common;
import branevik.server.VFS;

import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

public class UserStoreTest {
	/**
	 * Takes alternating keys and values; an odd count would index past the end of the array.
	 */
	static Properties user(String... kv) {
		Properties p = new Properties();
		for (int x = 0; x < kv.length; x += 2)
			p.put(kv[x], kv[x + 1]);
		return p;
	}

	@Test
	public void userFallsBackToParentThenDefault() throws Exception {
		String users = Files.createTempDirectory("users").toFile().getAbsolutePath() + "/";
		System.setProperty("branevik.users", users);
		Common c = new Common();
		c.write_user("G", "default", user("username", "default", "root_dir", "/", "max_idle_time", "5", "welcome_message", "hi"));
		c.write_user("G", "Boss", user("username", "Boss", "root_dir", "/", "max_idle_time", "9"));
		c.write_user("G", "joe", user("username", "joe", "password", "x"));
		Properties inheritance = new Properties();
		Vector parents = new Vector();
		// The parent is named in lowercase while the user was written as Boss;
		// makeInheritanceUpperCase runs before the file is saved.
		parents.addElement("boss");
		inheritance.put("joe", parents);
		Common.makeInheritanceUpperCase(inheritance);
		c.writeXMLObject(users + "G/inheritance.XML", inheritance, "inheritance");

		// Trace: password "x" is joe's own, max_idle_time 9 from Boss beats the default's 5,
		// welcome_message "hi" comes only from default, and day_of_week_allow "1234567" from none
		// of the stored users; username keeps its stored case although "JOE" was asked for.
		Properties joe = Common.loadUser("G", "JOE", true);
		assertEquals("x", joe.getProperty("password"));
		assertEquals("9", joe.getProperty("max_idle_time"));
		assertEquals("hi", joe.getProperty("welcome_message"));
		assertEquals("1234567", joe.getProperty("day_of_week_allow"));
		assertEquals("joe", joe.getProperty("username"));
		// Without inheritance, only joe's own values load, so max_idle_time is absent.
		assertNull(Common.loadUser("G", "joe", false).getProperty("max_idle_time"));
		// An unknown user gives null even with inheritance on.
		assertNull(Common.loadUser("G", "nobody", true));

		Vector list = new Vector();
		c.get_user_group_list(list, users + "G/");
		// The list gives the user folder names in the case they were written in.
		assertEquals("[Boss, default, joe]", list.toString());

		// joe sets no root_dir, so he has Boss's files and folders
		VFS boss = new UserTools().getVFS("Boss", "G");
		boss.addFolder("/", "shared");
		// The folder added to Boss's VFS appears in joe's, because joe sets no root_dir of his
		// own.
		assertTrue(new UserTools().getVFS("joe", "G").get_item("/shared/") != null);

		Properties template = Common.read_user_no_cache("G", "joe");
		// Values joe inherits are copied into his own stored properties, so the default's welcome
		// message now appears there.
		new UserTools().turn_off_inherit_all(template, "G");
		assertEquals("hi", template.getProperty("welcome_message"));

		Common.change_name("G", "joe", "jim");
		// After the rename, nothing is stored under the old name; deleting the new name then
		// removes the user from the list.
		assertNull(Common.read_user_no_cache("G", "joe"));
		Common.delete_user("G", "jim");
		list.clear();
		c.get_user_group_list(list, users + "G/");
		assertEquals("[Boss, default]", list.toString());
	}

	@Test
	public void tempVFSIsOnlyKeptWhenCommitted() throws Exception {
		String dir = Files.createTempDirectory("users").toFile().getAbsolutePath() + "/";
		System.setProperty("branevik.users", dir + "users/");
		System.setProperty("branevik.backup", dir);
		new Common().write_user("G", "ann", user("username", "ann", "root_dir", "/"));
		UserTools ut = new UserTools();
		// Folder and privilege edits go to a separate temporary VFS; the real one still lacks
		// /inbox/ until commitTempVFS runs.
		VFS temp = ut.getTempVFS("ann", "G");
		temp.addFolder("/", "inbox");
		temp.addPriv("/inbox/", "(read)(write)", 0);
		assertNull(ut.getVFS("ann", "G").get_item("/inbox/"));
		ut.commitTempVFS("ann", "G");
		VFS real = ut.getVFS("ann", "G");
		assertTrue(real.get_item("/inbox/") != null);
		// The commit also carries over the privileges as well as the items.
		assertEquals("(read)(write)", real.getPriv("/inbox/"));
	}
}
