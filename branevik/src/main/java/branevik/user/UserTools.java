/*
 * Keeps users' VFS folders under branevik.users/<serverGroup>/ in step with their settings. folder
 * and owner resolve a user's folder name and whose VFS it inherits, getVFS and getTempVFS build
 * VFS objects from those folders, and edits staged in backup/user_tmp/ by getTempVFS are written
 * back by commitTempVFS. copy does all file copying, recursively and in sorted order.
 */
package branevik.user;

import branevik.gui.LOC;
import branevik.gui.user.SQLTools;
import branevik.handlers.Common;
import branevik.handlers.menuItem;
import branevik.server.ServerStatus;
import branevik.server.VFS;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class UserTools {
	public branevik.handlers.Common common_code = new Common();

	String serverGroup = "";

	public void commitTempVFS(String username, String serverGroup) {
		String tmp = System.getProperty("branevik.backup") + "backup/user_tmp/";
		// With nothing staged there is nothing to commit.
		if (!new File(tmp + "VFS/").isDirectory())
			return;
		// The copy is written beside the live one first; only once it is complete are VFS and
		// VFS.XML deleted and the new ones renamed into place, so a failed copy leaves the old VFS
		// intact.
		String dest = users(serverGroup) + folder(serverGroup, username) + "/";
		Common.recurseDelete(dest + "VFS_new/", false);
		new File(dest + "VFS_new.XML").delete();
		try {
			copy(new File(tmp + "VFS/"), new File(dest + "VFS_new/"));
			copy(new File(tmp + "VFS.XML"), new File(dest + "VFS_new.XML"));
		} catch (Exception e) {
			Common.debug(0, e);
			Common.recurseDelete(dest + "VFS_new/", false);
			new File(dest + "VFS_new.XML").delete();
			throw new RuntimeException(e);
		}
		Common.recurseDelete(dest + "VFS/", false);
		new File(dest + "VFS.XML").delete();
		// The result lands in the user's own folder even when getTempVFS copied it from a parent's
		// or default's.
		new File(dest + "VFS_new/").renameTo(new File(dest + "VFS/"));
		new File(dest + "VFS_new.XML").renameTo(new File(dest + "VFS.XML"));
	}

	public Properties getLinkedEvent(String serverGroup, Properties event, branevik.handlers.Common common_code) {
		// Looks the event up by linkEvent among linkUser's events and returns a copy renamed to
		// this event that keeps the link keys; if nothing matches, the event itself is returned.
		Properties linked = Common.loadUser(serverGroup, folder(serverGroup, event.getProperty("linkUser", "")), false);
		Vector events = linked == null ? null : (Vector) linked.get("events");
		for (int x = 0; events != null && x < events.size(); x++) {
			Properties p = (Properties) events.elementAt(x);
			if (p.getProperty("name", "").equals(event.getProperty("linkEvent"))) {
				p = (Properties) Common.CLONE(p);
				p.put("name", event.getProperty("name"));
				p.put("linkUser", event.getProperty("linkUser"));
				p.put("linkEvent", event.getProperty("linkEvent"));
				return p;
			}
		}
		return event;
	}

	/** A copy of the user's VFS in backup/user_tmp/ for the user manager to edit (commitTempVFS keeps it). */
	public VFS getTempVFS(String username, String serverGroup) {
		String tmp = System.getProperty("branevik.backup") + "backup/user_tmp/";
		String src = users(serverGroup) + owner(username, serverGroup) + "/";
		// The staging area is cleared first so nothing from an earlier edit survives; a missing
		// source VFS.XML is no error, as copy skips absent paths.
		Common.recurseDelete(tmp, true);
		try {
			copy(new File(src + "VFS/"), new File(tmp + "VFS/"));
			copy(new File(src + "VFS.XML"), new File(tmp + "VFS.XML"));
		} catch (Exception e) {
			Common.debug(0, e);
			Common.recurseDelete(tmp, true);
			throw new RuntimeException(e);
		}
		// Ensures VFS/ exists even when the source had none, so the VFS below always gets an
		// existing folder.
		new File(tmp + "VFS/").mkdirs();
		VFS uVFS = new VFS(tmp + "VFS/");
		Properties user = Common.loadUser(serverGroup, folder(serverGroup, username), true);
		if (user != null)
			uVFS.user = user;
		return uVFS;
	}

	/**
	 * The VFS of the user's own folder, or of the nearest parent (then default) when the user
	 * inherits its files and folders (no root_dir of its own), plus the VFS of each user named in
	 * vfs_linking.
	 */
	public VFS getVFS(String username, String serverGroup) {
		// External SQL users skip folder and owner lookup: the VFS folder is named by username as
		// given.
		if (ServerStatus.server_settings.getProperty("externalSqlUsers", "").equals("true")) {
			VFS uVFS = new VFS(users(serverGroup) + username + "/VFS/");
			SQLTools sqt = new SQLTools();
			sqt.setSettings((Properties) ServerStatus.server_settings.get("sqlItems"));
			Properties user = sqt.loadUser(serverGroup, username, uVFS, Boolean.TRUE, null);
			if (user != null)
				uVFS.user = user;
			return uVFS;
		}
		VFS uVFS = new VFS();
		uVFS.homes.addElement(users(serverGroup) + owner(username, serverGroup) + "/VFS/");
		Properties user = Common.loadUser(serverGroup, folder(serverGroup, username), true);
		if (user != null) {
			uVFS.user = user;
			// vfs_linking holds one user per line; blank lines are skipped and each linked home is
			// added after the owner's.
			String[] links = user.getProperty("vfs_linking", "").split("[\r\n]+");
			for (int x = 0; x < links.length; x++)
				if (!links[x].trim().equals(""))
					uVFS.homes.addElement(users(serverGroup) + folder(serverGroup, links[x].trim()) + "/VFS/");
		}
		uVFS.reset();
		return uVFS;
	}

	public static Object[] getWebButtonValues() {
		return new Object[] { new menuItem("(login):" + LOC.G("Login"), "/WebInterface/login.html"), new menuItem("(logout):" + LOC.G("Logout"), "javascript:doAction('logout')"), new menuItem("(upload):" + LOC.G("Upload"), "javascript:doAction('upload')"),
				new menuItem("(download):" + LOC.G("Download"), "javascript:doAction('download')"), new menuItem("(makedir):" + LOC.G("New Folder"), "javascript:doAction('makedir')"), new menuItem("(rename):" + LOC.G("Rename"), "javascript:doAction('rename')"),
				new menuItem("(delete):" + LOC.G("Delete"), "javascript:doAction('delete')") };
	}

	/** Keeps the newest user backups (backup/<name>-MMddyyyy_HHmmss folders) and deletes the rest. */
	public static void purgeOldBackups(int keep) {
		File[] list = new File(System.getProperty("branevik.backup") + "backup/").listFiles();
		if (list == null)
			return;
		Vector backups = new Vector();
		// Only folders whose names end in a dash, 8 digits, an underscore and 6 digits count as
		// backups.
		for (int x = 0; x < list.length; x++)
			if (list[x].isDirectory() && list[x].getName().matches(".*-\\d{8}_\\d{6}"))
				backups.addElement(list[x]);
		// Oldest first by modification time, so the loop deletes size - keep entries from the
		// front: 7 backups with keep 5 lose the 2 oldest, and keep of at least size deletes none.
		backups.sort(Comparator.comparingLong(f -> ((File) f).lastModified()));
		for (int x = 0; x < backups.size() - keep; x++)
			Common.recurseDelete(((File) backups.elementAt(x)).getPath(), false);
	}

	public void setServer(String serverGroup) {
		this.serverGroup = serverGroup;
	}

	/** Puts every setting the user inherits (parents, default) into it, so it stands alone. */
	public void turn_off_inherit_all(Properties user, String serverGroup) {
		if (user == null)
			return;
		Properties flat = Common.loadUser(serverGroup, folder(serverGroup, user.getProperty("username", "default")), true);
		if (flat == null)
			return;
		Enumeration keys = flat.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			// Only missing keys are filled, so the user's own values win over inherited ones.
			if (user.get(key) == null)
				user.put(key, flat.get(key));
		}
	}

	static String users(String serverGroup) {
		return System.getProperty("branevik.users") + serverGroup + "/";
	}

	/** The user's folder name: inheritance.XML holds names in upper case. */
	static String folder(String serverGroup, String username) {
		String[] names = new File(users(serverGroup)).list();
		// An exact folder name is returned unchanged; otherwise the first case-insensitive match,
		// e.g. BOB finds folder bob, and with no match the name as given.
		for (int x = 0; names != null && !new File(users(serverGroup) + username).exists() && x < names.length; x++)
			if (names[x].equalsIgnoreCase(username))
				return names[x];
		return username;
	}

	/** Whose VFS the user has: its own when it sets root_dir, else the last parent that does, else default. */
	static String owner(String username, String serverGroup) {
		username = folder(serverGroup, username);
		Properties user = Common.read_user_no_cache(serverGroup, username);
		// A user with its own root_dir, or one that cannot be read, keeps its own folder.
		if (user == null || user.get("root_dir") != null)
			return username;
		Object inheritance = Common.readXMLObject(users(serverGroup) + "inheritance.XML");
		if (inheritance instanceof Properties) {
			Common.makeInheritanceUpperCase((Properties) inheritance);
			Object parents = ((Properties) inheritance).get(username.toUpperCase());
			// Parents are tried from the last in the list to the first; the first that sets
			// root_dir owns the VFS, and if none does, default.
			for (int x = parents instanceof Vector ? ((Vector) parents).size() - 1 : -1; x >= 0; x--) {
				String parent = folder(serverGroup, ((Vector) parents).elementAt(x).toString());
				Properties p = Common.read_user_no_cache(serverGroup, parent);
				if (p != null && p.get("root_dir") != null)
					return parent;
			}
		}
		return "default";
	}

	static void copy(File src, File dest) throws Exception {
		// A path that is neither folder nor file copies nothing; files overwrite existing ones and
		// missing parent folders are created.
		if (src.isDirectory()) {
			dest.mkdirs();
			String[] names = src.list();
			Arrays.sort(names);
			for (int x = 0; x < names.length; x++)
				copy(new File(src, names[x]), new File(dest, names[x]));
		} else if (src.isFile()) {
			dest.getParentFile().mkdirs();
			Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
