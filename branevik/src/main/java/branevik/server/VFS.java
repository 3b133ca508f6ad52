/*
 * A per-user virtual file system built from one or more home folders on disk, where each entry
 * file mounts a local path or an FTP, FTPS, SFTP, HTTP or CUSTOM_ backend. locate walks a virtual
 * path through the homes, and get_item, getListing, remote and the stream getters build on its
 * result, choosing a VFS_* handler by the URL's scheme. Privileges live in permissions, one
 * Properties per home at the same index as homes. reset loads them, getPriv answers by longest
 * prefix, and addPriv and updatePrivpath write them back through savePrivs. Only the one-argument
 * constructor fills homes and calls reset.
 */
package branevik.server;

import branevik.handlers.Common;
import branevik.handlers.VRL;

import com.jcraft.jsch.ChannelSftp;

import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * A user's virtual file system. Each home is a folder: a sub-folder is a virtual folder, a file is
 * an item (an XML Vector of {url, type}) whose url is a local folder/file or a remote one. The
 * privileges of a home sit beside it in <home>.XML as a Vector of {path, privs}.
 */
public class VFS {
	public long cacheLife = 0;

	/**
	 * Cleared together with cacheListStamp by free(), which reset() also calls.
	 */
	public Properties cacheList = new Properties();

	public Properties cacheListStamp = new Properties();

	public branevik.handlers.Common common_code = new Common();

	/**
	 * disconnect() closes values that are FTPClient or ChannelSftp and ignores any other kind.
	 */
	public Properties connectionCache = new Properties();

	public Vector homes = new Vector();

	/**
	 * One Properties per home, keyed by privKey form (upper case, trailing "/") and mapping to a
	 * privilege string.
	 */
	public Vector permissions = new Vector();

	public Vector opennedFiles = new Vector();

	public Properties user = new Properties();

	public Properties userProperties = new Properties();

	public VFS() {
	}

	/**
	 * Backslashes become "/" and a trailing "/" is added, so "D:\homes\a" is stored as
	 * "D:/homes/a/"; later code appends paths directly to this prefix.
	 */
	public VFS(String home) {
		home = home.replace('\\', '/');
		homes.addElement(home.endsWith("/") ? home : home + "/");
		reset();
	}

	public void addFolder(String path, String name) {
		// fix gives a leading "/" that substring(1) drops, because the home already ends with "/";
		// path should end with "/", since name is appended with no separator.
		new File(getHome() + fix(path).substring(1) + name).mkdirs();
	}

	public void addItem(String path, String name, String url, String type) {
		Vector v = new Vector();
		Properties p = new Properties();
		p.put("url", url);
		p.put("type", type);
		v.addElement(p);
		try {
			// readEntry later reads back only element 0 of this Vector as the entry.
			common_code.writeXMLObject(getHome() + fix(path).substring(1) + name, v, "VFS");
		} catch (Exception e) {
			Common.debug(1, e);
		}
	}

	public String addPriv(String path, String privs, int index) {
		try {
			Properties p = (Properties) permissions.elementAt(index);
			// Strips the marker that getPriv appends, so a value shown to a user can be stored
			// back as is; an empty result removes the key, and the path then inherits from its
			// nearest stored ancestor.
			privs = Common.replace_str(privs, "(inherited)", "");
			if (privs.equals(""))
				p.remove(privKey(path));
			else
				p.put(privKey(path), privs);
			savePrivs(index);
		} catch (Exception e) {
			Common.debug(1, e);
			// The caller gets "" on success or the exception text on failure.
			return "" + e;
		}
		return "";
	}

	public void disconnect() {
		Enumeration e = connectionCache.elements();
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			try {
				if (o instanceof FTPClient)
					((FTPClient) o).disconnect();
				else if (o instanceof ChannelSftp)
					((ChannelSftp) o).getSession().disconnect();
			} catch (Exception ee) {
				Common.debug(2, ee);
			}
		}
		// Cleared even if some closes failed, because each failure is only logged.
		connectionCache.clear();
	}

	public Object doCommand(String command, Properties item, boolean useCache) throws Exception {
		String url = item.getProperty("url", "");
		String u = url.toUpperCase();
		// The scheme test is case-insensitive. An FTP client made without the cache is closed in
		// finally, even when the command throws. Schemes not matched here get a 502 reply string.
		if (u.startsWith("FTP:") || u.startsWith("FTPS:")) {
			VFS_FTP ftp = new VFS_FTP(this, url, useCache);
			try {
				return ftp.doCommand(command, item);
			} finally {
				if (!useCache && ftp.ftp != null)
					ftp.ftp.disconnect();
			}
		} else if (u.startsWith("SFTP:")) {
			return new VFS_SFTP(this, url).doCommand(command, item);
		} else if (u.startsWith("CUSTOM_")) {
			return new VFS_CUSTOM(this, url, (Properties) item.get("vItem")).doCommand(command, item);
		}
		return "502 " + command + " not available for " + url;
	}

	public static void doCopy(VFS from, VFS to) {
		// Vector.clone is shallow, so both objects share the same per-home privilege Properties.
		to.homes = (Vector) from.homes.clone();
		to.permissions = (Vector) from.permissions.clone();
		to.userProperties.putAll(from.userProperties);
	}

	public void free() {
		cacheList.clear();
		cacheListStamp.clear();
	}

	public Properties get_item(String path) throws Exception {
		path = fix(path);
		Object[] loc = locate(path);
		if (loc == null)
			return null;
		String vpath = loc[1].toString();
		Properties vItem = (Properties) loc[2];
		// No mount is on the path, so the item is the storage folder itself in the home where
		// locate found it.
		if (vItem == null)
			return storageItem(new File(homes.elementAt(((Integer) loc[0]).intValue()) + vpath.substring(1)), vpath);
		String rest = loc[3].toString();
		// An empty rest means the path names the entry file, so the mount's own item is returned.
		if (rest.equals(""))
			return mountItem(vItem, Common.all_but_last(vpath), Common.last(vpath));
		String vdir = Common.all_but_last(path);
		String name = Common.last(path);
		Properties p = null;
		if (isFile(vItem)) {
			p = new VFS_File(this, new VFS_URL(vItem, this)).get_item(rest);
		} else {
			Vector list = new Vector();
			// Remote mounts have no single-item lookup, so the parent folder below the mount is
			// listed and the child whose name matches is kept.
			listBackend(vItem, Common.all_but_last("/" + rest).substring(1), list);
			for (int x = 0; x < list.size() && p == null; x++)
				if (((Properties) list.elementAt(x)).getProperty("name", "").equals(name))
					p = (Properties) list.elementAt(x);
		}
		return p == null ? null : fixItem(p, vdir, name, vItem);
	}

	public Properties get_item_or_vitem(String path) {
		try {
			// A path that exists on disk, even an entry file, is returned as a storage item from
			// the first home that has it, not as the mount it stands for.
			if (!isReal(path))
				return get_item(path);
			path = fix(path);
			if (path.endsWith("/"))
				path = path.substring(0, path.length() - 1);
			for (int x = 0; x < homes.size(); x++) {
				File f = new File(homes.elementAt(x) + path.substring(1));
				if (f.exists())
					return storageItem(f, path);
			}
		} catch (Exception e) {
			Common.debug(2, e);
		}
		return null;
	}

	/**
	 * Builds an item for a child that may not exist yet by cloning the parent's item and extending
	 * its url with the name.
	 */
	public Properties get_item_parent(String path) {
		path = fix(path);
		Properties p = null;
		try {
			p = get_item(Common.all_but_last(path));
		} catch (Exception e) {
			Common.debug(2, e);
		}
		if (p == null)
			return null;
		p = (Properties) p.clone();
		String name = Common.last(path);
		String url = p.getProperty("url");
		if (!url.endsWith("/"))
			url += "/";
		// Only FILE: urls get the name URL-encoded. Other schemes get it appended raw.
		url += url.toUpperCase().startsWith("FILE:") ? Common.url_encode(name) : name;
		p.put("url", url + (path.endsWith("/") ? "/" : ""));
		p.put("name", name);
		p.put("root_dir", Common.all_but_last(path));
		p.put("dir", Common.all_but_last(path));
		p.put("type", path.endsWith("/") ? "DIR" : "FILE");
		p.put("size", "0");
		p.put("privs", getPriv(path));
		return p;
	}

	public String getHome() {
		return homes.size() > 0 ? homes.elementAt(0).toString() : "";
	}

	public InputStream getInputStream(String path, long seekPos, boolean unused) throws Exception {
		// remote throws when the path is not under a remote mount, so local files never reach
		// these handlers.
		Properties item = remote(path);
		Properties vItem = (Properties) item.get("vItem");
		String url = mountUrl(vItem);
		String u = url.toUpperCase();
		if (u.startsWith("FTP:") || u.startsWith("FTPS:"))
			return new VFS_FTP(this, url, true).getInputStream(seekPos, item);
		else if (u.startsWith("SFTP:"))
			return new VFS_SFTP(this, url).getInputStream(seekPos, item);
		else if (u.startsWith("HTTP:") || u.startsWith("HTTPS:"))
			return new VFS_HTTP(this, url).getInputStream(seekPos, item);
		// Any scheme not matched above goes to VFS_CUSTOM.
		return new VFS_CUSTOM(this, url, vItem).getInputStream(seekPos, item);
	}

	/**
	 * Start time of the last listing. It is read and written only inside synchronized(this).
	 */
	long lastListing = 0;

	/**
	 * Lists path into list, at most one listing every dirListingInterval milliseconds.
	 */
	public void getListing(Vector list, String path, boolean showInvisible) throws Exception {
		synchronized (this) {
			// For example, with lastListing=1000, an interval of 500 and a current time of 1200,
			// the wait is 300 ms. Sleeping while holding the lock spaces out all listings on this
			// object.
			long wait = lastListing + Long.parseLong(ServerStatus.server_settings.getProperty("dirListingInterval", "0").trim()) - System.currentTimeMillis();
			if (wait > 0)
				Thread.sleep(wait);
			lastListing = System.currentTimeMillis();
		}
		path = fix(path);
		if (!path.endsWith("/"))
			path += "/";
		Object[] loc = locate(path);
		if (loc == null)
			return;
		Vector found = new Vector();
		Properties vItem = (Properties) loc[2];
		// For virtual folders, homes are merged in order. Names are sorted per home, dot-names are
		// skipped, and a name seen in an earlier home hides later ones. Plain files that are not
		// entries produce no item.
		if (vItem == null) {
			Properties seen = new Properties();
			for (int x = 0; x < homes.size(); x++) {
				String[] names = new File(homes.elementAt(x) + path.substring(1)).list();
				if (names == null)
					continue;
				Arrays.sort(names);
				for (int xx = 0; xx < names.length; xx++) {
					File f = new File(homes.elementAt(x) + path.substring(1) + names[xx]);
					if (names[xx].startsWith(".") || seen.get(names[xx]) != null)
						continue;
					seen.put(names[xx], "");
					Properties p = null;
					if (f.isDirectory()) {
						p = storageItem(f, path + names[xx] + "/");
					} else {
						Properties entry = readEntry(f);
						if (entry != null)
							p = mountItem(entry, path, names[xx]);
					}
					if (p != null)
						found.addElement(p);
				}
			}
		} else if (!mountUrl(vItem).endsWith("/")) {
			// mountUrl adds "/" only for DIR entries, so a file mount has no listing and nothing
			// is added.
			return;
		} else {
			String rest = loc[3].toString();
			if (isFile(vItem)) {
				new VFS_File(this, new VFS_URL(vItem, this)).getListing(found, rest);
			} else {
				listBackend(vItem, rest, found);
			}
			for (int x = 0; x < found.size(); x++) {
				Properties p = (Properties) found.elementAt(x);
				// Each child gets the listed virtual folder as its dir, and its privs come from
				// the virtual path rather than the remote one.
				fixItem(p, path, p.getProperty("name"), vItem);
			}
		}
		for (int x = 0; x < found.size(); x++) {
			Properties p = (Properties) found.elementAt(x);
			// Items whose privileges contain "(invisible)" are dropped unless showInvisible is
			// set.
			if (showInvisible || p.getProperty("privs", "").indexOf("(invisible)") < 0)
				list.addElement(p);
		}
	}

	public Object getOutputStream(String path, long seekPos, boolean binaryMode) throws Exception {
		Properties item = remote(path);
		Properties vItem = (Properties) item.get("vItem");
		String url = mountUrl(vItem);
		String u = url.toUpperCase();
		if (u.startsWith("FTP:") || u.startsWith("FTPS:"))
			return new VFS_FTP(this, url, true).getOutputStream(seekPos, item, binaryMode);
		else if (u.startsWith("SFTP:"))
			return new VFS_SFTP(this, url).getOutputStream(seekPos, item);
		// Unlike getInputStream, HTTP is not matched here, so it falls to VFS_CUSTOM along with
		// any other scheme.
		return new VFS_CUSTOM(this, url, vItem).getOutputStream(seekPos, item);
	}

	public Object getPermission0() {
		return permissions.size() > 0 ? permissions.elementAt(0) : new Properties();
	}

	/**
	 * Searches every home and keeps the longest stored key that is a prefix of the path's key; an
	 * equal-length key found later does not replace the first. The trailing "/" keeps "/PUB/" from
	 * matching "/PUBLIC/". For example, with "/PUB/" set to "(read)(write)", "/pub/x.txt" gets
	 * "(read)(write)(inherited)", while "/pub" gets it without the marker.
	 */
	public String getPriv(String path) {
		String key = privKey(path);
		String best = null;
		String privs = "";
		for (int x = 0; x < permissions.size(); x++) {
			Properties p = (Properties) permissions.elementAt(x);
			Enumeration keys = p.keys();
			while (keys.hasMoreElements()) {
				String k = keys.nextElement().toString();
				if (key.startsWith(k) && (best == null || k.length() > best.length())) {
					best = k;
					privs = p.getProperty(k);
				}
			}
		}
		if (best == null)
			return "";
		return best.equals(key) ? privs : privs + "(inherited)";
	}

	public String getPrivPath(String path) {
		Object[] loc = locate(fix(path));
		if (loc == null || loc[2] == null)
			return fix(path);
		// Inside a mount, privileges attach to the entry path, so "/pub/site/a/b" gives
		// "/pub/site/".
		return loc[1] + "/";
	}

	public boolean isReal(String path) {
		path = fix(path);
		if (path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		// The root, which fix and the trim reduce to "", is never reported as real.
		if (path.equals(""))
			return false;
		// True for virtual folders and entry files. False for anything below a mount.
		for (int x = 0; x < homes.size(); x++)
			if (new File(homes.elementAt(x) + path.substring(1)).exists())
				return true;
		return false;
	}

	public void reset() {
		free();
		Vector v = new Vector();
		for (int x = 0; x < homes.size(); x++) {
			Properties privs = new Properties();
			Object o = Common.readXMLObject(privFile(x));
			if (o instanceof Vector) {
				for (int xx = 0; xx < ((Vector) o).size(); xx++) {
					Properties p = (Properties) ((Vector) o).elementAt(xx);
					privs.put(privKey(p.getProperty("path", "/")), p.getProperty("privs", ""));
				}
			} else {
				privs.put("/", "(read)(view)");
			}
			v.addElement(privs);
		}
		permissions = v;
	}

	public void updatePrivpath(String oldPath, String newPath) {
		String oldKey = privKey(oldPath);
		for (int x = 0; x < permissions.size(); x++) {
			Properties p = (Properties) permissions.elementAt(x);
			boolean changed = false;
			// The keys of a clone are enumerated, so removing and adding keys in p cannot disturb
			// the loop. The entry and every key below it move, so "/A/B/" becomes
			// privKey(newPath)+"B/". Only homes that changed are rewritten.
			Enumeration keys = ((Properties) p.clone()).keys();
			while (keys.hasMoreElements()) {
				String k = keys.nextElement().toString();
				if (k.startsWith(oldKey)) {
					p.put(privKey(newPath) + k.substring(oldKey.length()), p.remove(k));
					changed = true;
				}
			}
			if (changed)
				savePrivs(x);
		}
	}

	static String fix(String path) {
		path = path.replace('\\', '/');
		if (!path.startsWith("/"))
			path = "/" + path;
		return Common.dots(path);
	}

	/**
	 * The upper-case key makes privilege matching case-insensitive, and "pub\x" becomes "/PUB/X/".
	 */
	static String privKey(String path) {
		path = fix(path).toUpperCase();
		return path.endsWith("/") ? path : path + "/";
	}

	/**
	 * Drops the home's trailing "/", so "D:/homes/a/" gives "D:/homes/a.XML".
	 */
	String privFile(int x) {
		String home = homes.elementAt(x).toString();
		return home.substring(0, home.length() - 1) + ".XML";
	}

	/**
	 * Rewrites every key of home x, and a write failure is only logged.
	 */
	void savePrivs(int x) {
		Vector v = new Vector();
		Properties privs = (Properties) permissions.elementAt(x);
		Enumeration keys = privs.keys();
		while (keys.hasMoreElements()) {
			Properties p = new Properties();
			p.put("path", keys.nextElement().toString());
			p.put("privs", privs.getProperty(p.getProperty("path")));
			v.addElement(p);
		}
		try {
			common_code.writeXMLObject(privFile(x), v, "VFS");
		} catch (Exception e) {
			Common.debug(1, e);
		}
	}

	/**
	 * Walks the path through each home's folders. Gives {home index, virtual path of the folder or
	 * item reached, the item's {url, type} (null for a virtual folder), the rest of the path below
	 * that item}, or null when no home has it.
	 */
	Object[] locate(String path) {
		// A leading "/" makes segs[0] empty, so the walk starts at 1; String.split drops trailing
		// empties, so "/" yields no segments and resolves to the first home's root. Segments from
		// "//" are skipped.
		String[] segs = path.split("/");
		for (int h = 0; h < homes.size(); h++) {
			String cur = homes.elementAt(h).toString();
			String vpath = "/";
			int x = 1;
			for (; x < segs.length; x++) {
				if (segs[x].equals(""))
					continue;
				File f = new File(cur + segs[x]);
				if (f.isDirectory()) {
					cur += segs[x] + "/";
					vpath += segs[x] + "/";
				} else if (f.isFile()) {
					Properties entry = readEntry(f);
					// A file that is not an entry, or a missing name, ends this home's walk, and
					// the next home is tried.
					if (entry == null)
						break;
					String rest = "";
					for (int xx = x + 1; xx < segs.length; xx++)
						rest += segs[xx] + (xx < segs.length - 1 || path.endsWith("/") ? "/" : "");
					return new Object[] { Integer.valueOf(h), vpath + segs[x], entry, rest };
				} else {
					break;
				}
			}
			if (x >= segs.length)
				return new Object[] { Integer.valueOf(h), vpath, null, "" };
		}
		return null;
	}

	static Properties readEntry(File f) {
		Object o = Common.readXMLObject(f.getPath());
		if (o instanceof Vector && ((Vector) o).size() > 0 && ((Vector) o).elementAt(0) instanceof Properties)
			return (Properties) ((Vector) o).elementAt(0);
		return null;
	}

	static boolean isFile(Properties vItem) {
		return new VFS_URL(vItem, null).isFILE;
	}

	static String mountUrl(Properties vItem) {
		String url = vItem.getProperty("url", "").replace('\\', '/');
		if (vItem.getProperty("type", "").equalsIgnoreCase("DIR") && !url.endsWith("/"))
			url += "/";
		return url;
	}

	/**
	 * The remote item for a path VFS_URL builds: getPrivPath(root_dir) + the path of the item's url.
	 * That is the item (mount) path followed by the remote path, or, for an item that is itself a
	 * remote file, its virtual folder followed by the remote path of its url.
	 */
	Properties remote(String path) throws Exception {
		// If locate finds a mount on the path, its entry and rest are used.
		path = fix(path);
		Object[] loc = locate(path);
		Properties vItem = null;
		String rest = "";
		if (loc != null && loc[2] != null) {
			vItem = (Properties) loc[2];
			rest = loc[3].toString();
		}
		String[] segs = path.split("/");
		for (int h = 0; h < homes.size() && vItem == null; h++) {
			// Otherwise, for each home and each split point from the deepest up, the entries
			// directly in the prefix folder are searched for a folder-type entry whose url path
			// equals "/"+rest. For "/docs/x/f.txt", the entry in docs with url path "/x/f.txt"
			// matches.
			for (int x = segs.length - 1; x > 0 && vItem == null; x--) {
				String vdir = "";
				for (int xx = 1; xx < x; xx++)
					vdir += segs[xx] + "/";
				rest = "";
				for (int xx = x; xx < segs.length; xx++)
					rest += (xx > x ? "/" : "") + segs[xx];
				File[] entries = new File(homes.elementAt(h) + vdir).listFiles();
				for (int xx = 0; entries != null && xx < entries.length && vItem == null; xx++) {
					Properties entry = entries[xx].isFile() ? readEntry(entries[xx]) : null;
					if (entry != null && !isFile(entry) && new VRL(mountUrl(entry)).getPath().equals("/" + rest))
						vItem = entry;
				}
			}
		}
		if (vItem == null || isFile(vItem))
			throw new Exception("No remote item for " + path);
		String url = mountUrl(vItem);
		Properties item = new Properties();
		// The result keeps the mount url up to its VRL path and appends "/"+rest, so rest is taken
		// from the server's root, not from the mount's folder.
		item.put("url", url.substring(0, url.length() - new VRL(url).getPath().length()) + "/" + rest);
		item.put("vItem", vItem);
		return item;
	}

	/** The items of a remote folder, each with its own url (VFS_HTTP gives it; the others give the folder's). */
	void listBackend(Properties vItem, String rel, Vector list) throws Exception {
		// rel is relative to the mount. Only non-HTTP backends need fixRemoteUrl, and unmatched
		// schemes add nothing.
		String url = mountUrl(vItem);
		String u = url.toUpperCase();
		if (u.startsWith("HTTP:") || u.startsWith("HTTPS:")) {
			new VFS_HTTP(this, url).getListing(list, rel);
			return;
		}
		if (u.startsWith("FTP:") || u.startsWith("FTPS:"))
			new VFS_FTP(this, url, true).getListing(list, rel);
		else if (u.startsWith("SFTP:"))
			new VFS_SFTP(this, url).getListing(list, rel);
		else if (u.startsWith("CUSTOM_"))
			new VFS_CUSTOM(this, url, vItem).getListing(list, rel);
		for (int x = 0; x < list.size(); x++)
			fixRemoteUrl((Properties) list.elementAt(x));
	}

	static void fixRemoteUrl(Properties p) {
		p.put("url", p.getProperty("url", "") + p.getProperty("name") + (p.getProperty("type", "").equals("DIR") ? "/" : ""));
	}

	/**
	 * Mutates p in place. The attached vItem lets later calls tell mounted items from storage
	 * items, which get an empty Properties.
	 */
	Properties fixItem(Properties p, String vdir, String name, Properties vItem) {
		p.put("name", name);
		p.put("root_dir", vdir);
		p.put("dir", vdir);
		p.put("vItem", vItem);
		p.put("privs", getPriv(vdir + name));
		return p;
	}

	/** The item a VFS entry stands for, named as the entry. */
	Properties mountItem(Properties vItem, String vdir, String name) throws Exception {
		Properties p = null;
		// For a file mount, VFS_File looks up the mount's target, and null means nothing is there.
		if (isFile(vItem)) {
			p = new VFS_File(this, new VFS_URL(vItem, this)).get_item("");
			if (p == null)
				return null;
		} else {
			// For remote mounts, a placeholder item is built from the entry alone, with open
			// permissions, size 0 and the current date, and the server is never contacted.
			boolean dir = vItem.getProperty("type", "").equalsIgnoreCase("DIR");
			p = new Properties();
			p.put("url", mountUrl(vItem));
			p.put("type", dir ? "DIR" : "FILE");
			p.put("local", "false");
			p.put("protocol", new VRL(mountUrl(vItem)).getProtocol().toLowerCase());
			p.put("permissions", dir ? "drwxrwxrwx" : "-rwxrwxrwx");
			p.put("num_items", "1");
			p.put("owner", "owner");
			p.put("group", "group");
			p.put("size", "0");
			VFS_File.setDate(p, new Date().getTime());
		}
		return fixItem(p, vdir, name, vItem);
	}

	/** A folder or file of the VFS storage itself (a virtual folder, or an entry when renaming or removing it). */
	Properties storageItem(File f, String vpath) {
		Properties p = VFS_File.item(f, VFS_File.fileUrl(f));
		String vdir = Common.all_but_last(vpath);
		// An item at the root has an empty parent, which is replaced by "/".
		return fixItem(p, vdir.equals("") ? "/" : vdir, Common.last(vpath), new Properties());
	}
}
