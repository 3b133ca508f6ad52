/*
 * Runs each of Common's user import converters into a single temporary user store, named by the
 * branevik.users property, and checks what lands there. The steps cover an INI user file, a group
 * file, user folders, an older user layout whose passwords are stored again under a new scheme,
 * and a rewrite of VFS urls. Results are read back through read_user_no_cache, readXMLObject,
 * get_user_group_list and UserTools.getVFS.
 */
package branevik.user;

import static org.junit.Assert.*;

import branevik.handlers.Common;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;
import org.junit.Test;

public class ConvertersTest {
	/**
	 * Creates any missing parent folders before writing, so the nested fixture paths need no setup
	 * of their own.
	 */
	static File write(String path, String text) throws Exception {
		File f = new File(path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	@Test
	public void eachFormatLandsInTheStore() throws Exception {
		String home = Files.createTempDirectory("conv").toFile().getAbsolutePath() + "/";
		// Set before any converter runs, so everything converted goes under home + "users/".
		System.setProperty("branevik.users", home + "users/");
		Common c = new Common();

		new File(home + "dan").mkdirs();
		new File(home + "data/dan").mkdirs();
		// A domain section lists dan, and his own section gives a password hash and a home folder;
		// the conversion stores the password with an SHA: prefix and the home folder as the VFS
		// item /dan/.
		write(home + "users.ini", "[Domain1]\nUser1=dan|1|0\n[USER=dan|1]\nPassword=ab0123456789ABCDEF0123456789ABCDEF\nHomeDir=" + home + "dan\n");
		c.ConvertServUUsers(home + "users.ini", "G/");
		Properties dan = Common.read_user_no_cache("G", "dan");
		assertTrue(dan.getProperty("password").startsWith("SHA:"));
		assertNotNull(new UserTools().getVFS("dan", "G").get_item("/dan/"));

		// The same group appears twice with members in different case; the result holds the names
		// in capitals, each once: DAN, EVE, FAY.
		write(home + "group", "# AuthGroupFile\nstaff:x:100:dan,eve\nstaff:x:100:Dan,fay\n");
		c.ConvertProFTPDGroups(home + "group", "G/");
		assertEquals("[DAN, EVE, FAY]", ((Properties) Common.readXMLObject(home + "users/G/groups.XML")).get("staff").toString());

		new File(home + "homes/gil").mkdirs();
		// The dot folder is skipped, so only gil becomes a user.
		new File(home + "homes/.hidden").mkdirs();
		c.ConvertFolderUsers(home + "homes", "F/");
		Vector names = new Vector();
		c.get_user_group_list(names, home + "users/F/");
		assertEquals("[gil]", names.toString());

		// a version 3 folder: its users, passwords stored again in the scheme asked for
		Properties old = new Properties();
		old.put("username", "hal");
		old.put("password", c.encode_pass("pw", "DES"));
		c.writeXMLObject(home + "v3/users/127.0.0.1_21/hal/user.XML", old, "user");
		write(home + "v3/users/127.0.0.1_21/hal/VFS/docs", "");
		// The target scheme is SHA, so the password written under DES is stored again as
		// encode_pass("pw", "SHA"), and the user's VFS files are copied along.
		c.ConvertBraneVik3Users(home + "v3", "H/", "SHA", "");
		assertEquals(c.encode_pass("pw", "SHA"), Common.read_user_no_cache("H", "hal").getProperty("password"));
		assertTrue(new File(home + "users/H/hal/VFS/docs").exists());

		// Every VFS url in group G that starts with the old folder is moved to the new one; here
		// one item of one user changes, as the CRLF-separated report shows.
		assertEquals("Items changed:1\r\nUsers changed:1", c.migrateUsersVFS("G", home + "dan", home + "data/dan"));
		assertTrue(new UserTools().getVFS("dan", "G").get_item("/dan/").getProperty("url").endsWith("/data/dan/"));
	}
}
