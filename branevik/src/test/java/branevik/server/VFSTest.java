/*
 * Exercises VFS against a fresh temporary folder: mapping virtual paths onto local and remote
 * urls, listings, item properties, privilege lookup and file changes made through VFS_URL. Each
 * test builds its VFS on a folder under the temp directory, adds items with addItem or addFolder
 * and privileges with addPriv, then checks what get_item, getListing and getPriv report. The
 * helpers names and read turn a listing into one string and read a short file back through a
 * VFS_URL.
 */
package branevik.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import branevik.handlers.Common;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

public class VFSTest {
	/**
	 * Joins each entry's name with the first letter of its type, space separated, so a FILE named
	 * a.txt becomes "a.txtF"; trim drops the last space, and an empty list gives "".
	 */
	static String names(Vector list) {
		String s = "";
		for (int x = 0; x < list.size(); x++)
			s += ((Properties) list.elementAt(x)).getProperty("name") + ((Properties) list.elementAt(x)).getProperty("type").charAt(0) + " ";
		return s.trim();
	}

	static String read(VFS vfs, String path) throws Exception {
		// getInputStream must be called before read, which then returns at most 100 bytes from a
		// single call, enough for the short files written here.
		VFS_URL v = new VFS_URL(vfs.get_item(path), vfs);
		v.getInputStream();
		byte[] b = new byte[100];
		int n = v.read(b);
		v.close();
		return new String(b, 0, n);
	}

	@Test
	public void localHome() throws Exception {
		// The trailing slash lets later paths be formed by plain concatenation, as in dir +
		// "data/sub".
		String dir = Files.createTempDirectory("vfs").toFile().getAbsolutePath() + "/";
		new File(dir + "data/sub").mkdirs();
		new File(dir + "team/jdoe").mkdirs();
		Files.write(new File(dir + "data/a.txt").toPath(), "hello".getBytes());
		Files.write(new File(dir + "team/jdoe/x.txt").toPath(), "jdoe".getBytes());
		VFS vfs = new VFS(dir + "VFS/");
		// as FilesFolders stores a dropped folder's url
		vfs.addItem("/", "data", Common.replace_str(new File(dir + "data").toURI().toURL().toExternalForm(), "file:/", "FILE://"), "dir");
		vfs.addFolder("/", "home");
		vfs.addItem("/home/", "jdoe", "file://" + dir + "team/jdoe/", "dir");
		// One privilege is set on /data without a trailing slash and one on /data/sub/ with it;
		// the getPriv checks below show both forms are matched.
		vfs.addPriv("/data", "(read)(write)(view)(delete)(rename)(makedir)", 0);
		vfs.addPriv("/data/sub/", "(read)(view)", 0);

		Vector list = new Vector();
		vfs.getListing(list, "/", false);
		// Only the items added at the root are listed; the trailing letter is the first letter of
		// each type, here DIR.
		assertEquals("dataD homeD", names(list));
		list.clear();
		vfs.getListing(list, "/data/", false);
		assertEquals("a.txtF subD", names(list));
		Properties a = vfs.get_item("/data/a.txt");
		// size comes from the local file, which holds the 5 bytes of "hello", and root_dir is the
		// virtual folder holding the item.
		assertEquals("5", a.getProperty("size"));
		assertEquals("/data/", a.getProperty("root_dir"));
		assertEquals("hello", read(vfs, "/data/a.txt"));
		assertEquals("jdoe", read(vfs, "/home/jdoe/x.txt"));

		// Climbing above the mapped folder with .. segments gives null rather than a path outside
		// it.
		assertNull(vfs.get_item("/data/../../etc/passwd"));
		assertNull(vfs.get_item("/data/nothere.txt"));
		assertNull(vfs.get_item("/other/"));
		// A VFS built with no folder has no items, so even the root gives null.
		assertNull(new VFS().get_item("/"));

		// the deepest privilege path wins; from a parent it is marked inherited
		assertEquals("(read)(view)(inherited)", vfs.getPriv("/data/sub/new.txt"));
		// Lookup ignores case, and a path equal to a privilege path, even without its trailing
		// slash, carries no (inherited) mark.
		assertEquals("(read)(view)", vfs.getPriv("/DATA/SUB"));
		assertEquals("(read)(write)(view)(delete)(rename)(makedir)(inherited)", vfs.getPriv("/data/a.txt"));
		// x.txt lies under no privilege added in this test, yet it still gets (read)(view) marked
		// as inherited.
		assertEquals("(read)(view)(inherited)", vfs.getPriv("/home/jdoe/x.txt"));
		// A second VFS on the same folder sees the privilege, so addPriv stores it under dir +
		// "VFS/".
		assertEquals("(read)(view)", new VFS(dir + "VFS/").getPriv("/data/sub/"));

		// write, make a folder, rename and delete through VFS_URL
		VFS_URL out = new VFS_URL(vfs.get_item_parent("/data/b.txt"), vfs);
		// The url comes from get_item_parent because b.txt does not exist yet; the stream is
		// closed before the content is read back.
		out.getOutputStream(true, true);
		out.write("bee".getBytes());
		out.close();
		assertEquals("bee", read(vfs, "/data/b.txt"));
		assertTrue(new VFS_URL(vfs.get_item_parent("/data/new/"), vfs).mkdir());
		// The type is reported in capitals, which is why names() prints D and F.
		assertEquals("DIR", vfs.get_item("/data/new").getProperty("type"));
		// The rename target is also built with get_item_parent, since c.txt does not exist before
		// the rename.
		assertTrue(new VFS_URL(vfs.get_item("/data/b.txt"), vfs).renameTo(new VFS_URL(vfs.get_item_parent("/data/c.txt"), vfs)));
		assertTrue(new VFS_URL(vfs.get_item("/data/c.txt"), vfs).delete());
		assertTrue(new VFS_URL(vfs.get_item("/data/new/"), vfs).delete());
		// Deleting the virtual folder removes the real folder on disk.
		assertFalse(new File(dir + "data/new").exists());

		// An (invisible) privilege hides the file from a listing, unless getListing is given true
		// as its third argument.
		vfs.addPriv("/data/a.txt", "(read)(invisible)", 0);
		list.clear();
		vfs.getListing(list, "/data", false);
		assertEquals("subD", names(list));
		list.clear();
		vfs.getListing(list, "/data", true);
		assertEquals("a.txtF subD", names(list));

		// the item itself, as the user manager renames it
		assertTrue(vfs.isReal("/home/jdoe/"));
		// isReal is true only for a path that is itself an added item, not for a file reached
		// through one.
		assertFalse(vfs.isReal("/home/jdoe/x.txt"));
		Properties v = vfs.get_item_or_vitem("/home/jdoe");
		// The privilege path is moved first, from root_dir + name ("/home/jdoe") to "/home/jd";
		// the item itself is then renamed through VFS_URL to its parent plus "jd".
		vfs.updatePrivpath(v.getProperty("root_dir") + v.getProperty("name"), v.getProperty("root_dir") + "jd");
		assertTrue(new VFS_URL(v, vfs).renameTo(new VFS_URL(new VFS_URL(v, vfs).getParent() + "jd", vfs)));
		// The old file is reached under the new name with its content unchanged.
		assertEquals("jdoe", read(vfs, "/home/jd/x.txt"));
	}

	@Test
	public void remotePathsFromVFSURL() throws Exception {
		String dir = Files.createTempDirectory("vfs").toFile().getAbsolutePath() + "/";
		VFS vfs = new VFS(dir + "VFS/");
		// These remote items are only mapped and never contacted; the checks only read back urls.
		vfs.addItem("/", "ftp", "ftp://u:p@127.0.0.1:2121/pub/", "dir");
		vfs.addItem("/", "one.bin", "sftp://u:p@127.0.0.1:2222/data/one.bin", "file");
		// VFS_URL builds getPrivPath(root_dir) + the path of the item's url
		assertEquals("/ftp/", vfs.getPrivPath("/ftp/sub/"));
		// Trace: getPrivPath("/ftp/sub/") is "/ftp/", and adding the url path gives
		// "/ftp/pub/sub/a.txt"; remote maps that back onto the ftp item, with sub/a.txt after
		// /pub/.
		assertEquals("ftp://u:p@127.0.0.1:2121/pub/sub/a.txt", vfs.remote(vfs.getPrivPath("/ftp/sub/") + "pub/sub/a.txt").getProperty("url"));
		// For a file item at the root, "/" plus the url path resolves to the file's full sftp url.
		assertEquals("sftp://u:p@127.0.0.1:2222/data/one.bin", vfs.remote(vfs.getPrivPath("/") + "data/one.bin").getProperty("url"));
		Properties p = vfs.get_item("/one.bin");
		// The "file" given to addItem is stored as "FILE".
		assertEquals("FILE", p.getProperty("type"));
		assertEquals("sftp://u:p@127.0.0.1:2222/data/one.bin", p.getProperty("url"));
	}
}
