/*
 * Streams a download to data_os on its own thread. init_vars sets the path, byte range, session,
 * item and opened VFS_URL. run then lists a folder tree, writes a zip of zipFiles, or copies the
 * file range. It shares STOR_handler's queue, idle killer, per-block checks and keep-copy helpers,
 * and downloaded records the outcome. inError tells the caller that the transfer failed.
 */
package branevik.server;

import branevik.handlers.Common;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Sends a file (or, for a path ending in /:filetree, the folder's tree) to data_os, from a start
 * position to an end position (0: to the end). Shared by FTP and HTTP.
 */
public class RETR_handler implements Runnable {
	public OutputStream data_os;
	public boolean httpDownload = false;
	public boolean runOnce = false;
	public boolean inError = false;
	/**
	 * When this is set before run, a zip is sent instead of the file. zip() clears it, so a reused
	 * handler sends a file again.
	 */
	public Vector zipFiles = null;
	String path;
	long start;
	long end;
	ServerSession session;
	Properties item;
	VFS_URL v;

	public void init_vars(String path, long start, long end, ServerSession session, Properties item, boolean unused, String encoding, VFS_URL v) throws Exception {
		this.path = path;
		this.start = start;
		this.end = end;
		this.session = session;
		this.item = item;
		this.v = v;
		// Reset so that a handler reused for another transfer doesn't report an earlier failure.
		inError = false;
	}

	public void run() {
		Thread killer = null;
		boolean queued = false;
		OutputStream keep = null;
		long sent = 0;
		try {
			// queued records whether a slot was taken, so leaveQueue in finally frees only a real
			// slot.
			queued = STOR_handler.enterQueue("download");
			killer = STOR_handler.startTransferKiller(session);
			// Each entry is written as one UTF-8 line ending in CRLF, folders with a trailing "/".
			// Returning here still runs the finally block, but downloaded is not called.
			if (path.endsWith("/:filetree")) {
				Vector list = new Vector();
				tree(list, Common.all_but_last(path));
				for (int x = 0; x < list.size(); x++)
					data_os.write((list.elementAt(x) + "\r\n").getBytes("UTF8"));
				data_os.flush();
				return;
			}
			if (zipFiles != null) {
				zip();
				return;
			}
			v.seek(start);
			if (ServerStatus.BG("fileEncryption"))
				v.setEncryption(true, ServerStatus.SG("fileEncryptionKey"));
			if (session.uiBG("macbinary_enabled"))
				v.doMacBinary();
			v.getInputStream();
			// keepCopy returns null for local files or when its setting is off, so only then is no
			// copy written.
			keep = STOR_handler.keepCopy(v, "proxyKeepDownloads", "proxyDownloadRepository", path);
			byte[] b = new byte[32768];
			// With end 0 the copy runs until EOF. Start 100 and end 500 send 400 bytes.
			long remaining = end > 0 ? end - start : Long.MAX_VALUE;
			int bytes_read = 0;
			long left = session.monthLeft("download");
			while (remaining > 0 && (bytes_read = v.read(b)) >= 0) {
				// The last block is trimmed: with 100 bytes remaining and 32768 read, only 100 are
				// written.
				int len = (int) Math.min(bytes_read, remaining);
				// Room shrinks as sent grows. With 1000 left, 900 sent and a block of 200, moved
				// throws and the catch marks the download failed.
				STOR_handler.moved(session, "download", len, left - sent, 0);
				data_os.write(b, 0, len);
				if (keep != null)
					keep.write(b, 0, len);
				remaining -= len;
				sent += len;
			}
			data_os.flush();
			// Reached only after the flush succeeds; any exception instead counts the sent bytes
			// through downloaded(..., false).
			downloaded(session, path, sent, item, true);
		} catch (Exception e) {
			inError = true;
			Common.debug(2, e);
			downloaded(session, path, sent, item, false);
		} finally {
			STOR_handler.leaveQueue("download", queued);
			try {
				if (keep != null)
					keep.close();
			} catch (Exception e) {
			}
			STOR_handler.stopTransferKiller(killer, session);
			if (v != null)
				v.close();
		}
	}

	/**
	 * The steps of a download's end (FTP, HTTP, SFTP, scp): a finished one is counted, logged,
	 * recorded in the stats and raises its events and alerts; one cut off counts the bytes it sent
	 * in the user's monthly amount.
	 */
	static void downloaded(ServerSession session, String path, long sent, Properties item, boolean finished) {
		if (!finished) {
			// Only a cut-off download reaches this monthly count.
			ServerStatus.st.month(session.uiSG("user_name"), "download", sent);
			return;
		}
		ServerStatus.siPPUT("downloaded_files", 1);
		session.add_log_formatted("RETR " + path + " (" + sent + " bytes)", "GET");
		session.addTransferStat("download", path, sent);
		session.do_event("Downloaded.", "RETR", path, true, item);
		ServerStatus.thisObj.runAlerts("download", session);
	}

	/**
	 * Sends the items of zipFiles (set by Common.startMultiThreadZipper) as one zip.
	 */
	void zip() throws Exception {
		Vector files = zipFiles;
		zipFiles = null;
		ZipOutputStream zout = new ZipOutputStream(data_os);
		if (("" + ServerStatus.SG("zipCompressionLevel")).equalsIgnoreCase("Fast"))
			zout.setLevel(Deflater.BEST_SPEED);
		byte[] b = new byte[32768];
		for (int x = 0; x < files.size(); x++) {
			Properties p = (Properties) files.elementAt(x);
			// Each entry is checked at its path under the download path: "/a" and "b.txt" give
			// "/a/b.txt". Denied entries are skipped without an error.
			if (!session.check_access_privs((path.endsWith("/") ? path : path + "/") + p.getProperty("zip_name"), "RETR"))
				continue;
			zout.putNextEntry(new ZipEntry(p.getProperty("zip_name")));
			// Names ending in "/" are folder entries and carry no data.
			if (!p.getProperty("zip_name").endsWith("/")) {
				VFS_URL f = new VFS_URL(p, session.uVFS);
				try {
					f.getInputStream();
					int bytes_read = 0;
					while ((bytes_read = f.read(b)) >= 0)
						zout.write(b, 0, bytes_read);
				} finally {
					f.close();
				}
			}
			zout.closeEntry();
		}
		// finish writes the zip's central directory without closing data_os, which the caller
		// still owns.
		zout.finish();
		data_os.flush();
		session.add_log_formatted("RETR " + path + " (zip)", "GET");
		session.do_event("Downloaded.", "RETR", path, true, item);
	}

	/**
	 * Walks depth-first in listing order: a folder "/d/" holding folder "s" and file "f" yields
	 * "/d/s/", then the contents of "/d/s/", then "/d/f".
	 */
	void tree(Vector list, String dir) throws Exception {
		Vector items = new Vector();
		session.uVFS.getListing(items, dir, false);
		for (int x = 0; x < items.size(); x++) {
			Properties p = (Properties) items.elementAt(x);
			boolean isDir = p.getProperty("type", "").equalsIgnoreCase("DIR");
			list.addElement(dir + p.getProperty("name") + (isDir ? "/" : ""));
			if (isDir)
				tree(list, dir + p.getProperty("name") + "/");
		}
	}
}
