/*
 * Serves SFTP file operations from the user's VFS. Every client path passes through getRealPath
 * and fixPath before any VFS lookup and check_access_privs. Open handles are Properties stored
 * under a numeric id in handles. File handles carry a transfer record that moved updates on each
 * block and ended finishes, handing byte counts to the FTP accounting in STOR_handler and
 * RETR_handler. Directory handles carry a listing that readDirectory hands out once.
 */
package branevik.server;

import com.sshtools.daemon.platform.InvalidHandleException;
import com.sshtools.daemon.platform.NativeFileSystemProvider;
import com.sshtools.daemon.platform.PermissionDeniedException;
import com.sshtools.daemon.platform.UnsupportedFileOperationException;
import com.sshtools.j2ssh.SshThread;
import com.sshtools.j2ssh.io.UnsignedInteger32;
import com.sshtools.j2ssh.io.UnsignedInteger64;
import com.sshtools.j2ssh.sftp.FileAttributes;
import com.sshtools.j2ssh.sftp.SftpFile;

import branevik.gui.LOC;
import branevik.handlers.Common;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;

/**
 * The user's VFS as the SFTP file system, and as SSHCrushProcess's scp files. The library keeps one
 * instance for every connection: each SFTP call finds its ServerSession through the SSH session id
 * of the calling thread (SSHConnector publishes it in SSHWaiters). SSHCrushProcess makes its own,
 * whose thisSession is the connection's.
 */
public class ServerSessionSSH extends NativeFileSystemProvider {
	/**
	 * Found at construction and used by fixPath(String) and the two stream getters. The SFTP
	 * operations look up their session on each call through session().
	 */
	public ServerSession thisSession = null;
	/**
	 * Shared by all instances and incremented under the class lock, so handle ids stay unique
	 * across connections.
	 */
	static long handleNumber = 0;
	Properties handles = new Properties();

	public ServerSessionSSH() {
		thisSession = findSession();
	}

	/**
	 * Waits up to 100 times 100 ms, about ten seconds, for the session's entry. Any failure,
	 * including a missing waiters table or an entry that never appears, gives null.
	 */
	public static ServerSession findSession() {
		try {
			String sessionID = SshThread.getCurrentSessionId();
			Properties waiters = (Properties) System.getProperties().get("SSHWaiters");
			// SSHConnector publishes the session shortly after the key exchange
			for (int x = 0; x < 100 && waiters.get(sessionID) == null; x++)
				Thread.sleep(100);
			return (ServerSession) ((Properties) waiters.get(sessionID)).get("session");
		} catch (Exception e) {
			Common.debug(2, e);
			return null;
		}
	}

	/**
	 * Turns a missing session into an IOException, so the operation fails instead of working on
	 * null.
	 */
	ServerSession session() throws IOException {
		ServerSession s = findSession();
		if (s == null)
			throw new IOException(LOC.G("No session"));
		return s;
	}

	public String fixPath(String path) {
		return fixPath(thisSession, path);
	}

	/**
	 * Maps a client path under the user's root_dir. With a root_dir of "/bob/", "/docs/a.txt"
	 * becomes "/bob/docs/a.txt", and a path already starting with the root is kept as it is.
	 */
	String fixPath(ServerSession s, String path) {
		String root = s.SG("root_dir");
		path = getRealPath(path);
		if (!path.toUpperCase().startsWith(root.toUpperCase()))
			path = root + path.substring(1);
		return path;
	}

	public InputStream getInputStream(long pos, String path) throws Exception {
		final Properties h = transfer(thisSession, path, "download", pos);
		final VFS_URL v = (VFS_URL) h.get("vfs");
		return new InputStream() {
			public int read() throws IOException {
				byte[] b = new byte[1];
				// The byte is masked to 0 to 255 so that -1 can only mean end of stream.
				return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
			}

			// Reads into a buffer of the requested size and counts the bytes through moved before
			// copying them into place; -1 and 0 are passed through uncounted.
			public int read(byte[] b, int off, int len) throws IOException {
				byte[] b2 = new byte[len];
				int bytesRead = v.read(b2);
				if (bytesRead > 0) {
					moved(h, bytesRead, Long.parseLong(h.getProperty("pos")) + bytesRead);
					System.arraycopy(b2, 0, b, off, bytesRead);
				}
				return bytesRead;
			}

			public void close() {
				ended(h);
			}
		};
	}

	public OutputStream getOutputStream(long pos, String path) throws Exception {
		final Properties h = transfer(thisSession, path, "upload", pos);
		final VFS_URL v = (VFS_URL) h.get("vfs");
		return new OutputStream() {
			public void write(int b) throws IOException {
				write(new byte[] { (byte) b }, 0, 1);
			}

			public void write(byte[] b, int off, int len) throws IOException {
				// Counts the block before writing it, so a refusal from STOR_handler.moved ends
				// the transfer before the data lands.
				moved(h, len, Long.parseLong(h.getProperty("pos")) + len);
				if (len > 0)
					v.write(b, off, len);
			}

			public void close() {
				ended(h);
			}
		};
	}

	/**
	 * A transfer of kind ("upload", "download") of path from pos. It takes FTP's steps: those of
	 * STOR_handler and RETR_handler on each block (moved) and at its end (ended).
	 */
	Properties transfer(ServerSession s, String path, String kind, long pos) throws Exception {
		Properties h = new Properties();
		VFS_URL v = open(s, path, pos, kind.equals("upload"));
		h.put("path", path);
		h.put("session", s);
		h.put("kind", kind);
		h.put("item", v.item);
		h.put("vfs", v);
		// pos and done are kept as strings and moved advances both; done starts absent and reads
		// as 0.
		h.put("pos", "" + pos);
		return h;
	}

	/**
	 * Passes the allowance left for this kind of transfer, less the bytes already moved in this
	 * one. For example, with 1000 left and 600 done, 400 is passed. On refusal the transfer is
	 * marked failed and ended before the error is rethrown.
	 */
	void moved(Properties h, long len, long end) throws IOException {
		ServerSession s = (ServerSession) h.get("session");
		String kind = h.getProperty("kind");
		long done = Long.parseLong(h.getProperty("done", "0"));
		try {
			STOR_handler.moved(s, kind, len, s.monthLeft(kind) - done, end);
		} catch (Exception e) {
			h.put("error", "true");
			ended(h);
			throw io(e);
		}
		h.put("done", "" + (done + len));
		h.put("pos", "" + end);
	}

	/**
	 * The stream is closed on every call, but the accounting runs only once, because put returns
	 * the earlier "ended" value on later calls.
	 */
	void ended(Properties h) {
		VFS_URL v = (VFS_URL) h.get("vfs");
		v.close();
		if (h.put("ended", "true") != null)
			return;
		ServerSession s = (ServerSession) h.get("session");
		long done = Long.parseLong(h.getProperty("done", "0"));
		// A download counts as complete when its position reached the item's recorded size.
		if (h.getProperty("kind").equals("download"))
			RETR_handler.downloaded(s, h.getProperty("path"), done, (Properties) h.get("item"), Long.parseLong(h.getProperty("pos")) >= Long.parseLong(((Properties) h.get("item")).getProperty("size", "0")));
		else {
			// The VFS cache is reset so later lookups see the uploaded file. The upload counts as
			// successful unless moved failed.
			s.uVFS.reset();
			STOR_handler.uploaded(s, h.getProperty("path"), done, v, h.get("error") == null);
		}
	}

	// a write at position 0 replaces the file: the VFS appends when asked to write at 0
	VFS_URL open(ServerSession s, String path, long pos, boolean write) throws Exception {
		Properties item = s.uVFS.get_item(path);
		// Reading a missing file fails, while writing one creates a new item from its parent.
		if (item == null && !write)
			throw new FileNotFoundException(LOC.G("No such file") + ": " + path);
		if (item == null)
			item = newItem(s, path, "FILE");
		else if (write && pos == 0)
			new VFS_URL(item, s.uVFS).delete();
		VFS_URL v = new VFS_URL(item, s.uVFS);
		// Encryption follows the server-wide setting, so each stream reads and writes files the
		// same way.
		if (ServerStatus.BG("fileEncryption"))
			v.setEncryption(true, ServerStatus.SG("fileEncryptionKey"));
		v.seek(pos);
		if (write) {
			// The stream is opened here, so a file that cannot be written fails at open time
			// rather than on the first block.
			v.getOutputStream(true, false);
			if (v.getOutputStream() == null)
				throw new IOException(LOC.G("Cannot write") + ": " + path);
		} else
			v.getInputStream();
		return v;
	}

	/**
	 * Copies the parent's properties and gives the copy its own name, type, size 0 and url, which
	 * is the parent url with a slash, then the encoded name and, for a folder, a trailing slash. A
	 * missing parent fails with FileNotFoundException.
	 */
	Properties newItem(ServerSession s, String path, String type) throws Exception {
		String parentPath = Common.all_but_last(path);
		Properties parent = s.uVFS.get_item(parentPath);
		if (parent == null)
			throw new FileNotFoundException(LOC.G("No such file") + ": " + parentPath);
		Properties item = (Properties) parent.clone();
		String url = parent.getProperty("url", "");
		if (!url.endsWith("/"))
			url += "/";
		item.put("url", url + Common.url_encode(Common.last(path)) + (type.equals("DIR") ? "/" : ""));
		item.put("name", Common.last(path));
		item.put("type", type);
		item.put("size", "0");
		item.put("root_dir", parentPath);
		return item;
	}

	/**
	 * A lookup error is logged and reported the same way as a missing file.
	 */
	Properties item(ServerSession s, String path) throws IOException {
		Properties item = null;
		try {
			item = s.uVFS.get_item(path);
		} catch (Exception e) {
			Common.debug(1, e);
		}
		if (item == null)
			throw new FileNotFoundException(LOC.G("No such file") + ": " + path);
		return item;
	}

	/**
	 * An exception during the check counts as a refusal.
	 */
	void priv(ServerSession s, String path, String command) throws PermissionDeniedException {
		boolean ok = false;
		try {
			ok = s.check_access_privs(path, command);
		} catch (Exception e) {
			Common.debug(1, e);
		}
		if (!ok)
			throw new PermissionDeniedException(LOC.G("Permission denied") + ": " + path);
	}

	Properties handle(byte[] handle) throws InvalidHandleException {
		Properties h = (Properties) handles.get(new String(handle));
		if (h == null)
			throw new InvalidHandleException(LOC.G("Invalid handle"));
		return h;
	}

	/**
	 * The id is digits only, so the bytes sent as the handle turn back into the same string in
	 * handle().
	 */
	byte[] newHandle(Properties h) {
		String id = null;
		synchronized (ServerSessionSSH.class) {
			id = "" + (++handleNumber);
		}
		handles.put(id, h);
		return id.getBytes();
	}

	FileAttributes attributes(Properties item) {
		FileAttributes a = new FileAttributes();
		boolean dir = item.getProperty("type", "").equalsIgnoreCase("DIR");
		// Permissions are fixed, 0755 for folders and 0644 for files. Times go from milliseconds
		// to seconds, so 5000 gives 5, which is used as both access and modified time.
		a.setPermissions(new UnsignedInteger32(dir ? FileAttributes.S_IFDIR | 0755 : FileAttributes.S_IFREG | 0644));
		a.setSize(new UnsignedInteger64(item.getProperty("size", "0")));
		long modified = Long.parseLong(item.getProperty("modified", "0")) / 1000;
		a.setTimes(new UnsignedInteger32(modified), new UnsignedInteger32(modified));
		return a;
	}

	/**
	 * Other exceptions are logged and wrapped, keeping only their message.
	 */
	static IOException io(Exception e) {
		if (e instanceof IOException)
			return (IOException) e;
		Common.debug(1, e);
		return new IOException("" + e.getMessage());
	}

	public boolean fileExists(String path) throws IOException {
		ServerSession s = session();
		try {
			return s.uVFS.get_item(fixPath(s, path)) != null;
		} catch (Exception e) {
			throw io(e);
		}
	}

	/**
	 * Gives the client-side path, without the root_dir prefix that fixPath adds.
	 */
	public String getCanonicalPath(String path) throws IOException {
		return getRealPath(path);
	}

	// the path as the client sees it, below the user's root_dir
	public String getRealPath(String path) {
		// "docs//a.txt" becomes "/docs//a.txt/" and then "/docs/a.txt/" before Common.dots, and
		// loses its trailing slash below; "/" itself is kept.
		path = Common.dots(("/" + path.replace('\\', '/') + "/").replaceAll("/+", "/"));
		while (path.length() > 1 && path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		return path;
	}

	public boolean makeDirectory(String path) throws PermissionDeniedException, IOException {
		ServerSession s = session();
		String p = fixPath(s, path);
		// Needs the MKD privilege on the new folder's path.
		priv(s, p, "MKD");
		try {
			return new VFS_URL(newItem(s, p, "DIR"), s.uVFS).mkdir();
		} catch (Exception e) {
			throw io(e);
		}
	}

	public FileAttributes getFileAttributes(String path) throws IOException {
		ServerSession s = session();
		return attributes(item(s, fixPath(s, path)));
	}

	public FileAttributes getFileAttributes(byte[] handle) throws IOException, InvalidHandleException {
		Properties h = handle(handle);
		try {
			return attributes(item((ServerSession) h.get("session"), h.getProperty("path")));
		} catch (FileNotFoundException e) {
			return attributes((Properties) h.get("item"));
		}
	}

	/**
	 * Reads the whole listing when the folder is opened. The trailing slash gives the privilege
	 * check and the listing the folder form of the path.
	 */
	public byte[] openDirectory(String path) throws PermissionDeniedException, IOException {
		ServerSession s = session();
		String p = fixPath(s, path);
		if (!p.endsWith("/"))
			p += "/";
		priv(s, p, "LIST");
		Vector listing = new Vector();
		try {
			s.uVFS.getListing(listing, p, false);
		} catch (Exception e) {
			throw io(e);
		}
		Properties h = new Properties();
		h.put("path", p);
		h.put("session", s);
		h.put("listing", listing);
		return newHandle(h);
	}

	public SftpFile[] readDirectory(byte[] handle) throws InvalidHandleException, IOException {
		Properties h = handle(handle);
		// The listing is removed on the first read, so a second read on the handle ends with
		// EOFException.
		Vector listing = (Vector) h.remove("listing");
		if (listing == null)
			throw new EOFException(LOC.G("End of listing"));
		SftpFile[] files = new SftpFile[listing.size()];
		for (int x = 0; x < listing.size(); x++) {
			Properties item = (Properties) listing.elementAt(x);
			files[x] = new SftpFile(item.getProperty("name"), attributes(item));
		}
		return files;
	}

	public byte[] openFile(String path, UnsignedInteger32 flags, FileAttributes attrs) throws PermissionDeniedException, IOException {
		ServerSession s = session();
		String p = fixPath(s, path);
		int f = flags.intValue();
		try {
			Properties item = s.uVFS.get_item(p);
			// A write needs STOR. A missing file without CREATE fails, and CREATE with EXCLUSIVE
			// on an existing file fails. An existing 500-byte file opened without TRUNCATE starts
			// at 500 and is appended to; a new or truncated file starts at 0, which replaces it.
			if ((f & OPEN_WRITE) != 0) {
				priv(s, p, "STOR");
				if (item == null && (f & OPEN_CREATE) == 0)
					throw new FileNotFoundException(LOC.G("No such file") + ": " + path);
				if (item != null && (f & OPEN_CREATE) != 0 && (f & OPEN_EXCLUSIVE) != 0)
					throw new IOException(LOC.G("File exists") + ": " + path);
				long pos = item != null && (f & OPEN_TRUNCATE) == 0 ? Long.parseLong(item.getProperty("size", "0")) : 0;
				return newHandle(transfer(s, p, "upload", pos));
			}
			// Reading needs RETR and always starts at offset 0; stream reopens later if the client
			// asks elsewhere.
			priv(s, p, "RETR");
			if (item == null)
				throw new FileNotFoundException(LOC.G("No such file") + ": " + path);
			return newHandle(transfer(s, p, "download", 0));
		} catch (PermissionDeniedException e) {
			throw e;
		} catch (Exception e) {
			throw io(e);
		}
	}

	// reads and writes keep one stream per handle while the offsets follow on
	VFS_URL stream(Properties h, long offset, boolean write) throws IOException {
		VFS_URL v = (VFS_URL) h.get("vfs");
		// For example, after 4096 bytes read from 0, pos is 4096; a request at 8192 closes the
		// stream and reopens at 8192. Closing here does not run ended, so the transfer goes on
		// counting.
		if (v == null || !h.getProperty("pos").equals("" + offset)) {
			if (v != null)
				v.close();
			try {
				v = open((ServerSession) h.get("session"), h.getProperty("path"), offset, write);
			} catch (Exception e) {
				throw io(e);
			}
			h.put("vfs", v);
		}
		return v;
	}

	public byte[] readFile(byte[] handle, UnsignedInteger64 offset, UnsignedInteger32 len) throws InvalidHandleException, IOException {
		Properties h = handle(handle);
		VFS_URL v = stream(h, offset.longValue(), false);
		byte[] b = new byte[len.intValue()];
		// a full block (an encrypted file's stream reads a few hundred bytes at a time): a short reply makes the client ask for the rest out of order
		int bytesRead = v.inObject == null ? 0 : v.inObject.readNBytes(b, 0, b.length);
		// A handle without an input stream or a read of zero bytes ends the file with
		// EOFException.
		if (bytesRead == 0)
			throw new EOFException(LOC.G("End of file"));
		moved(h, bytesRead, offset.longValue() + bytesRead);
		// A short last block is copied into an array of its own length, so the reply carries no
		// padding.
		if (bytesRead == b.length)
			return b;
		byte[] b2 = new byte[bytesRead];
		System.arraycopy(b, 0, b2, 0, bytesRead);
		return b2;
	}

	public void writeFile(byte[] handle, UnsignedInteger64 offset, byte[] data, int off, int len) throws InvalidHandleException, IOException {
		Properties h = handle(handle);
		VFS_URL v = stream(h, offset.longValue(), true);
		// Counted before writing, like the output stream, so a refusal stops the block.
		moved(h, len, offset.longValue() + len);
		if (len > 0)
			v.write(data, off, len);
	}

	public void closeFile(byte[] handle) throws InvalidHandleException, IOException {
		// Checks the handle first, so an unknown one raises InvalidHandleException. Folder handles
		// have no kind, so only transfers run ended.
		handle(handle);
		Properties h = (Properties) handles.remove(new String(handle));
		if (h.get("kind") != null)
			ended(h);
	}

	public void removeFile(String path) throws PermissionDeniedException, IOException {
		ServerSession s = session();
		String p = fixPath(s, path);
		// Needs DELE and deletes without recursion.
		priv(s, p, "DELE");
		if (!delete(s, p, false))
			throw new IOException(LOC.G("Delete failed") + ": " + path);
	}

	public void renameFile(String oldPath, String newPath) throws PermissionDeniedException, IOException {
		ServerSession s = session();
		String from = fixPath(s, oldPath);
		String to = fixPath(s, newPath);
		// Needs RNFR on the old path and RNTO on the new one. The target item is built from its
		// parent with the source's type.
		priv(s, from, "RNFR");
		priv(s, to, "RNTO");
		Properties item = item(s, from);
		try {
			if (!new VFS_URL(item, s.uVFS).renameTo(new VFS_URL(newItem(s, to, item.getProperty("type", "FILE").toUpperCase()), s.uVFS)))
				throw new IOException(LOC.G("Rename failed") + ": " + oldPath);
		} catch (Exception e) {
			throw io(e);
		}
	}

	public void removeDirectory(String path) throws PermissionDeniedException, IOException {
		ServerSession s = session();
		String p = fixPath(s, path);
		if (!p.endsWith("/"))
			p += "/";
		priv(s, p, "RMD");
		// Whether a folder's contents are deleted with it depends on the server's
		// sftp_recurse_delete setting.
		if (!delete(s, p, ServerStatus.BG("sftp_recurse_delete")))
			throw new IOException(LOC.G("Delete failed") + ": " + path);
	}

	boolean delete(ServerSession s, String p, boolean recurse) throws IOException {
		try {
			boolean ok = s.delete_item(p, item(s, p), recurse);
			// The VFS cache is reset after the attempt so later lookups do not see the removed
			// item.
			s.uVFS.reset();
			return ok;
		} catch (Exception e) {
			throw io(e);
		}
	}

	public void setFileAttributes(String path, FileAttributes attrs) throws PermissionDeniedException, IOException {
		ServerSession s = session();
		setModified(s, fixPath(s, path), attrs);
	}

	public void setFileAttributes(byte[] handle, FileAttributes attrs) throws PermissionDeniedException, IOException, InvalidHandleException {
		Properties h = handle(handle);
		setModified((ServerSession) h.get("session"), h.getProperty("path"), attrs);
	}

	// the modified time a client sets (attribute flag 8, the times), through the FTP MDTM path
	void setModified(ServerSession s, String path, FileAttributes attrs) throws PermissionDeniedException, IOException {
		// Only the modified time is applied; other attributes are accepted and left as they are.
		if (!attrs.isFlagSet(8))
			return;
		String error = "";
		try {
			// Seconds become milliseconds and are formatted with mdtmFormat as "path time" command
			// data for do_MDTM, which returns an empty string on success and error text otherwise.
			s.uiPUT("the_command_data", path + " " + s.mdtmFormat.format(new java.util.Date(attrs.getModifiedTime().longValue() * 1000)));
			error = s.do_MDTM();
		} catch (Exception e) {
			throw io(e);
		}
		if (!error.equals(""))
			throw new PermissionDeniedException(error + ": " + path);
	}

	public SftpFile readSymbolicLink(String path) throws UnsupportedFileOperationException {
		throw new UnsupportedFileOperationException(LOC.G("Links are not supported"));
	}

	public void createSymbolicLink(String link, String target) throws UnsupportedFileOperationException {
		throw new UnsupportedFileOperationException(LOC.G("Links are not supported"));
	}

	/**
	 * Every user starts at "/", which fixPath maps to that user's root_dir.
	 */
	public String getDefaultPath(String username) {
		return "/";
	}

	public void verifyPermissions(String username, String path, String permissions) {
	}
}
