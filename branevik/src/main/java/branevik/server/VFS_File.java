/*
 * Turns local files under url.getPath() into listing items: get_item and getListing resolve paths
 * against that root, item fills the keys from file attributes, and length and setDate derive the
 * size and date fields.
 */
package branevik.server;

import branevik.handlers.Common;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/**
 * The local back-end: items of a file:// folder (or file) given as a VFS_URL, with the keys
 * VFS_FTP and VFS_SFTP produce.
 */
public class VFS_File {
	VFS uVFS = null;
	VFS_URL url = null;

	public VFS_File(VFS uVFS, VFS_URL url) {
		this.uVFS = uVFS;
		this.url = url;
	}

	/**
	 * path is relative to the root; a missing file gives null, and a folder's URL gets a trailing
	 * slash.
	 */
	public Properties get_item(String path) {
		File f = new File(url.getPath(), path);
		if (!f.exists())
			return null;
		String itemUrl = url.toString() + Common.url_encode(path);
		if (f.isDirectory() && !itemUrl.endsWith("/"))
			itemUrl += "/";
		return item(f, itemUrl);
	}

	/**
	 * path must end in a slash, since names are appended to it, e.g. docs/ + a.txt; names come
	 * sorted, and a path that is not a readable folder adds nothing.
	 */
	public void getListing(Vector list, String path) {
		String[] names = new File(url.getPath(), path).list();
		if (names == null)
			return;
		Arrays.sort(names);
		for (int x = 0; x < names.length; x++) {
			Properties p = get_item(path + names[x]);
			if (p != null)
				list.addElement(p);
		}
	}

	public void getOSXListing(String path, Properties p, boolean itemOnly) {
		File f = new File(path);
		// itemOnly lists just the path itself; otherwise its children are listed, each keyed by
		// its name in p.
		File[] list = itemOnly ? new File[] { f } : f.listFiles();
		for (int x = 0; list != null && x < list.length; x++) {
			Properties item = item(list[x], fileUrl(list[x]));
			try {
				// A link's target is resolved against the link's own folder and normalized, e.g.
				// /x/y/l pointing to ../z gives /x/z.
				if (Files.isSymbolicLink(list[x].toPath()))
					item.put("linkedFile", list[x].getAbsoluteFile().getParentFile().toPath().resolve(Files.readSymbolicLink(list[x].toPath())).normalize().toString());
			} catch (Exception e) {
				Common.debug(2, e);
			}
			p.put(list[x].getName(), item);
		}
	}

	static String fileUrl(File f) {
		return "file://" + f.getAbsoluteFile().toURI().getRawPath();
	}

	static Properties item(File f, String itemUrl) {
		Properties p = new Properties();
		p.put("url", itemUrl);
		p.put("type", f.isDirectory() ? "DIR" : "FILE");
		p.put("local", "true");
		p.put("protocol", "file");
		p.put("permissions", f.isDirectory() ? "drwxrwxrwx" : "-rwxrwxrwx");
		p.put("owner", "owner");
		p.put("group", "group");
		try {
			// Where POSIX attributes are unavailable, readAttributes throws and the placeholder
			// permissions, owner and group stay.
			PosixFileAttributes a = Files.readAttributes(f.toPath(), PosixFileAttributes.class);
			p.put("permissions", (f.isDirectory() ? "d" : "-") + PosixFilePermissions.toString(a.permissions()));
			p.put("owner", a.owner().getName());
			p.put("group", a.group().getName());
		} catch (Exception e) {
		}
		p.put("num_items", "1");
		p.put("size", "" + (f.isDirectory() ? 0 : length(f)));
		p.put("name", f.getName());
		setDate(p, f.lastModified());
		return p;
	}

	/**
	 * The bytes a download of f sends: the plain length its header keeps when it is encrypted and
	 * Encryption > Files is on.
	 */
	static long length(File f) {
		if (ServerStatus.BG("fileEncryption"))
			try (java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream(f))) {
				// Reads just enough for the marker plus the size field; a shorter file fails
				// readFully and falls back to the on-disk length.
				byte[] b = new byte[VFS_URL.encryptedNote.length() + VFS_URL.encryptedDefaultSize.length()];
				in.readFully(b);
				if (new String(b).startsWith(VFS_URL.encryptedNote))
					return Long.parseLong(new String(b).substring(VFS_URL.encryptedNote.length()).trim());
			} catch (Exception e) {
			}
		return f.length();
	}

	static void setDate(Properties p, long time) {
		Date d = new Date(time);
		SimpleDateFormat yyyy = new SimpleDateFormat("yyyy");
		p.put("month", new SimpleDateFormat("MMM", Locale.US).format(d));
		p.put("day", new SimpleDateFormat("dd").format(d));
		// Same rule as ls -l: HH:mm for a date in the current year, else the year.
		p.put("time_or_year", yyyy.format(d).equals(yyyy.format(new Date())) ? new SimpleDateFormat("HH:mm").format(d) : yyyy.format(d));
		p.put("modified", "" + time);
	}
}
