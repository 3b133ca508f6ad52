package branevik.server;

import branevik.handlers.Common;
import branevik.handlers.VRL;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.util.TrustManagerUtils;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

public class VFS_FTP {

	VFS uVFS = null;
	String url = "";
	boolean useCache = true;
	/**
	 * The control connection in use; null until checkStreams logs in or finds a cached client, and
	 * set back to null by verifyConnection after a failed probe.
	 */
	FTPClient ftp = null;

	public VFS_FTP(VFS uVFS, String url, boolean useCache) {
		this.uVFS = uVFS;
		this.url = url;
		this.useCache = useCache;
	}

	public Properties get_item(String path) throws Exception {
		// A trailing slash is stripped so a folder path and a file path both end in the name being
		// looked up.
		if (path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		Properties dir_item = null;
		Vector list = new Vector();
		getListing(list, uVFS.common_code.all_but_last(path));
		for (int x = 0; x < list.size(); x++) {
			Properties p = (Properties) list.elementAt(x);
			// The name match ignores case and the first matching entry wins; with no match, null
			// is returned.
			if (p.getProperty("name", "").toUpperCase().equals(uVFS.common_code.last(path).toUpperCase())) {
				dir_item = p;
				dir_item.put("url", dir_item.getProperty("url", "") + uVFS.common_code.last(path));
				if (dir_item.getProperty("type").equals("DIR"))
					dir_item.put("url", dir_item.getProperty("url", "") + "/");
				break;
			}
		}
		return dir_item;
	}

	public void getListing(Vector list, String path) throws Exception {
		// The path is made relative because it is appended to this.url, both for the cache key and
		// in each entry's url.
		if (path.startsWith("/"))
			path = path.substring(1);
		Common.debug(2, "ls " + this.url + path);
		VRL vrl = new VRL(this.url);

		// A cached listing is used while its stamp is younger than cacheLife seconds: with
		// cacheLife 60, one stored 45 s ago is reused and one stored 61 s ago is fetched again; an
		// absent stamp reads as 0 and is always stale.
		if (Long.parseLong(uVFS.cacheListStamp.getProperty(this.url + path, "0")) > (new Date().getTime() - 1000L * uVFS.cacheLife)) {
			Vector theList = (Vector) ((Vector) uVFS.cacheList.get(this.url + path)).clone();
			for (int x = 0; x < theList.size(); x++) {
				Properties newp = new Properties();
				// Each entry is deep-copied so callers such as get_item, which rewrites url, do
				// not change the cached copy.
				Common.deepClone(newp, theList.elementAt(x));
				list.add(newp);
			}
			return;
		}

		verifyConnection();
		String dir = vrl.getPath() + path;
		if (!dir.endsWith("/"))
			dir = uVFS.common_code.all_but_last(dir);
		if (!ftp.changeWorkingDirectory(dir))
			throw new Exception(ftp.getReplyString().trim());
		FTPFile[] files = ftp.listFiles();

		SimpleDateFormat mmm = new SimpleDateFormat("MMM", Locale.US);
		SimpleDateFormat dd = new SimpleDateFormat("dd");
		SimpleDateFormat yyyy = new SimpleDateFormat("yyyy");
		SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
		for (int x = 0; x < files.length; x++) {
			FTPFile f = files[x];
			Common.debug(2, f.getRawListing());
			if (f.getName().equals(".") || f.getName().equals(".."))
				continue;
			Properties dir_item = new Properties();
			dir_item.put("root_dir", dir);
			dir_item.put("url", url + path);
			dir_item.put("local", "false");
			dir_item.put("protocol", "ftp");
			// Symbolic links are reported as folders and get the fixed permissions drwxrwxrwx
			// below.
			dir_item.put("type", f.isSymbolicLink() || f.isDirectory() ? "DIR" : "FILE");
			String permissions = "drwxrwxrwx";
			if (!f.isSymbolicLink()) {
				permissions = f.isDirectory() ? "d" : "-";
				// Walks user, group and world, and within each read, write and execute; the
				// permission index picks the letter from rwx, so a file with mode 644 yields
				// -rw-r--r--.
				for (int a = FTPFile.USER_ACCESS; a <= FTPFile.WORLD_ACCESS; a++)
					for (int p = FTPFile.READ_PERMISSION; p <= FTPFile.EXECUTE_PERMISSION; p++)
						permissions += f.hasPermission(a, p) ? "rwx".charAt(p) : '-';
			}
			dir_item.put("permissions", permissions);
			dir_item.put("num_items", "" + f.getHardLinkCount());
			dir_item.put("owner", f.getUser());
			dir_item.put("group", f.getGroup());
			dir_item.put("size", "" + f.getSize());
			Date modified = f.getTimestamp() == null ? new Date() : f.getTimestamp().getTime();
			dir_item.put("month", mmm.format(modified));
			dir_item.put("day", dd.format(modified));
			// As in ls -l, a date in the current year shows HH:mm, e.g. 14:05, and an earlier year
			// shows the four-digit year instead.
			if (yyyy.format(modified).equals(yyyy.format(new Date())))
				dir_item.put("time_or_year", hhmm.format(modified));
			else
				dir_item.put("time_or_year", yyyy.format(modified));
			dir_item.put("name", f.getName());
			dir_item.put("dir", path);
			dir_item.put("modified", modified.getTime() + "");
			list.addElement(dir_item);
		}
		// Only a non-empty result is cached, so an empty folder is listed from the server on every
		// call.
		if (list.size() > 0) {
			Vector cacheVector = new Vector();
			for (int x = 0; x < list.size(); x++) {
				Properties newpp = new Properties();
				Common.deepClone(newpp, list.elementAt(x));
				cacheVector.add(newpp);
			}
			uVFS.cacheList.put(this.url + path, cacheVector);
			uVFS.cacheListStamp.put(this.url + path, new Date().getTime() + "");
		}
	}

	public InputStream getInputStream(long seekPos, Properties item) throws Exception {
		verifyConnection();
		VRL u = new VRL(item.getProperty("url"));
		Common.debug(2, "get " + item.getProperty("url"));
		ftp.setFileType(FTP.BINARY_FILE_TYPE);
		// The REST offset makes the download start at byte seekPos; 0 reads the whole file.
		ftp.setRestartOffset(seekPos);
		InputStream inStream = ftp.retrieveFileStream(u.getPath());
		if (inStream == null)
			throw new Exception(ftp.getReplyString().trim());
		// Closing ends the RETR with completePendingCommand, which reads the transfer reply and
		// frees the client; the closed flag keeps a second close from waiting on a reply that
		// never comes.
		return new FilterInputStream(inStream) {
			boolean closed = false;

			public void close() throws IOException {
				if (closed)
					return;
				closed = true;
				super.close();
				ftp.completePendingCommand();
			}
		};
	}

	public OutputStream getOutputStream(long seekPos, Properties item) throws Exception {
		return getOutputStream(seekPos, item, true);
	}

	public OutputStream getOutputStream(long seekPos, Properties item, boolean binaryMode) throws Exception {
		verifyConnection();
		VRL u = new VRL(item.getProperty("url"));
		Common.debug(2, "put " + item.getProperty("url"));
		String path = u.getPath();
		if (path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		ftp.setFileType(binaryMode ? FTP.BINARY_FILE_TYPE : FTP.ASCII_FILE_TYPE);
		ftp.setRestartOffset(seekPos);
		OutputStream outStream = ftp.storeFileStream(path);
		if (outStream == null)
			throw new Exception(ftp.getReplyString().trim());
		return new FilterOutputStream(outStream) {
			boolean closed = false;

			// Forwards the whole block in one call; FilterOutputStream would otherwise write it
			// byte by byte.
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
			}

			public void close() throws IOException {
				if (closed)
					return;
				closed = true;
				super.close();
				ftp.completePendingCommand();
			}
		};
	}

	public String doCommand(String command, Properties item) throws Exception {
		checkStreams();
		Common.debug(2, command + " " + item.getProperty("url"));
		String s = "";
		try {
			String path = new VRL(item.getProperty("url")).getPath();
			// A folder URL other than the root names a directory: its slash is dropped and DELE
			// becomes RMD, e.g. DELE of /a/b/ sends RMD /a/b.
			if (path.endsWith("/") && path.length() > 1) {
				if (command.equals("DELE"))
					command = "RMD";
				path = path.substring(0, path.length() - 1);
			}
			ftp.sendCommand(command, path);
			s = ftp.getReplyString().trim();
		} catch (Exception e) {
			// Failures come back as a 550 reply string rather than an exception, so callers read a
			// reply code either way.
			s = "550 " + e.toString();
		}
		return s;
	}

	public boolean rename(Properties item1, Properties item2) throws Exception {
		checkStreams();
		Common.debug(2, "rename " + item1.getProperty("url") + "   to   " + item2.getProperty("url"));
		try {
			return ftp.rename(new VRL(item1.getProperty("url")).getPath(), new VRL(item2.getProperty("url")).getPath());
		} catch (Exception e) {
			Common.debug(1, e);
		}
		return false;
	}

	/**
	 * Any failure, including a failed login, drops the client and its cache entry, then one fresh
	 * login is tried, whose failure is thrown.
	 */
	public void verifyConnection() throws Exception {
		try {
			checkStreams();
			if (!ftp.sendNoOp())
				throw new Exception(ftp.getReplyString().trim());
		} catch (Exception e) {
			Common.debug(1, e);
			VRL u = new VRL(url);
			synchronized (uVFS) {
				try {
					if (ftp != null)
						ftp.disconnect();
				} catch (Exception ee) {
				}
				ftp = null;
				if (useCache)
					uVFS.connectionCache.remove(url.substring(0, url.length() - u.getPath().length()));
			}
			checkStreams();
		}
	}

	public void checkStreams() throws Exception {
		synchronized (uVFS) {
			if (ftp == null) {
				VRL u = new VRL(url);
				// The key is url without its path, so every path on the same scheme, login, host
				// and port shares one client.
				String key = url.substring(0, url.length() - u.getPath().length());
				if (!useCache || (ftp = (FTPClient) uVFS.connectionCache.get(key)) == null) {
					String userInfo = u.getUserInfo();
					// Without user info the login is anonymous; user info without a colon means an
					// empty password.
					if (userInfo == null)
						userInfo = "anonymous:a@a.com";
					FTPClient client = null;
					if (url.toUpperCase().startsWith("FTPS:")) {
						FTPSClient ftps = new FTPSClient(false);
						ftps.setTrustManager(TrustManagerUtils.getAcceptAllTrustManager());
						client = ftps;
					} else {
						client = new FTPClient();
					}
					client.connect(u.getHost(), u.getPort() == -1 ? 21 : u.getPort());
					if (userInfo.indexOf(":") < 0)
						userInfo += ":";
					// User and password are URL-decoded from the parts before and after the first
					// colon; on a refused login the connection is closed and the reply thrown.
					if (!client.login(Common.url_decode(userInfo.substring(0, userInfo.indexOf(":"))), Common.url_decode(userInfo.substring(userInfo.indexOf(":") + 1)))) {
						String reply = client.getReplyString().trim();
						client.disconnect();
						throw new Exception(reply);
					}
					// After login, PBSZ 0 and PROT P ask the server to protect the data
					// connections as well.
					if (client instanceof FTPSClient) {
						((FTPSClient) client).execPBSZ(0);
						((FTPSClient) client).execPROT("P");
					}
					client.enterLocalPassiveMode();
					client.setFileType(FTP.BINARY_FILE_TYPE);
					ftp = client;
					if (useCache)
						uVFS.connectionCache.put(key, ftp);
				}
			}
		}
	}
}
