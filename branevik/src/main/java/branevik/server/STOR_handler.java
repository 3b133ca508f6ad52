package branevik.server;

import branevik.gui.LOC;
import branevik.handlers.Common;
import branevik.handlers.IdleTransferKiller;
import java.io.InputStream;
import java.util.Properties;

/**
 * Writes what arrives on a data stream into a file of the user's virtual file system, from a
 * start position. Shared by FTP and HTTP uploads.
 */
public class STOR_handler implements Runnable {
	public boolean active = false;
	public boolean die_now = false;
	public boolean inError = false;
	public String stop_message = "";
	public VFS_URL v;
	String path;
	long start;
	ServerSession session;
	InputStream in;

	public void init_vars(String path, long start, ServerSession session, InputStream in) {
		this.path = path;
		this.start = start;
		this.session = session;
		this.in = in;
		active = true;
		die_now = false;
		inError = false;
		stop_message = "";
	}

	public void run() {
		active = true;
		long received = 0;
		Thread killer = null;
		boolean queued = false;
		java.io.OutputStream keep = null;
		String ext = session.user == null ? "" : session.user.getProperty("upload_file_extension", "");
		try {
			queued = enterQueue("upload");
			killer = startTransferKiller(session);
			if (start > 0 && session.uVFS.get_item(path + ext) == null)
				ext = "";
			Properties item = session.uVFS.get_item_parent(path + ext);
			if (item == null)
				throw new Exception(LOC.G("Access denied."));
			Properties existing = session.uVFS.get_item(path + ext);
			if (start == 0 && existing != null)
				new VFS_URL(existing, session.uVFS).delete();
			v = new VFS_URL(item, session.uVFS);
			if (ServerStatus.BG("fileEncryption"))
				v.setEncryption(true, ServerStatus.SG("fileEncryptionKey"));
			v.seek(start);
			v.getOutputStream(true, true);
			keep = keepCopy(v, "proxyKeepUploads", "proxyUploadRepository", path);
			byte[] b = new byte[32768];
			int bytes_read = 0;
			long left = session.monthLeft("upload");
			while (!die_now && (bytes_read = in.read(b)) >= 0) {
				moved(session, "upload", bytes_read, left - received, start + received + bytes_read);
				v.write(b, 0, bytes_read);
				if (keep != null)
					keep.write(b, 0, bytes_read);
				received += bytes_read;
			}
			if (die_now)
				inError = true;
		} catch (Exception e) {
			inError = true;
			stop_message = e.getMessage() == null ? e.toString() : e.getMessage();
			Common.debug(2, e);
		} finally {
			leaveQueue("upload", queued);
			try {
				if (keep != null)
					keep.close();
			} catch (Exception e) {
			}
			stopTransferKiller(killer, session);
			if (v != null)
				v.close();
			if (inError && v != null && ServerStatus.BG("delete_partial_uploads"))
				v.delete();
			session.uVFS.reset();
			if (!inError && !ext.equals("")) {
				VFS_URL dest = new VFS_URL(session.uVFS.get_item_parent(path), session.uVFS);
				v.renameTo(dest);
				v = dest;
			}
			uploaded(session, path, received, v, !inError);
			active = false;
		}
	}

	/**
	 * The steps of an upload's end (FTP, HTTP, SFTP, scp): a finished one is counted, logged,
	 * recorded in the stats, raises its events, thumbnails and alerts; one refused or cut off counts
	 * the bytes it wrote in the user's monthly amount.
	 */
	static void uploaded(ServerSession session, String path, long received, VFS_URL v, boolean finished) {
		if (!finished) {
			ServerStatus.st.month(session.uiSG("user_name"), "upload", received);
			return;
		}
		ServerStatus.siPPUT("uploaded_files", 1);
		session.add_log_formatted("STOR " + path + " (" + received + " bytes)", "PUT");
		session.uiPUT("lastUploadStat", session.addTransferStat("upload", path, received));
		session.do_event("Uploaded.", "STOR", path, true, null);
		if (ServerStatus.BG("preview_enabled") && v.getFile() != null)
			ServerStatus.thisObj.preview.doConvert(v.getFile());
		ServerStatus.thisObj.runAlerts("upload", session);
	}

	static Properties queues = new Properties();

	/**
	 * With the setting on, a stream to a copy of a file that passes through the server (a remote
	 * item) in the repository folder; else null.
	 */
	static java.io.OutputStream keepCopy(VFS_URL v, String key, String folder, String path) throws Exception {
		String dir = ServerStatus.SG(folder);
		if (v.getFile() != null || !ServerStatus.BG(key) || dir == null || dir.equals(""))
			return null;
		new java.io.File(dir).mkdirs();
		return new java.io.FileOutputStream(new java.io.File(dir, Common.last(path)));
	}

	static double number(String key) {
		try {
			return Double.parseDouble(ServerStatus.SG(key).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * With the server's queueing on for the direction (download, upload), waits until fewer
	 * transfers run than its queue size (0: no limit); refused when its max already wait (0: no
	 * limit). True when it took a slot.
	 */
	static boolean enterQueue(String kind) throws Exception {
		if (!ServerStatus.BG("server_" + kind + "_queueing"))
			return false;
		int[] q = null; // running, waiting
		synchronized (queues) {
			if (queues.get(kind) == null)
				queues.put(kind, new int[2]);
			q = (int[]) queues.get(kind);
		}
		synchronized (q) {
			double size = number("server_" + kind + "_queue_size"), max = number("server_" + kind + "_queue_size_max");
			if (size > 0 && q[0] >= size && max > 0 && q[1] >= max)
				throw new Exception(LOC.G("The $0 queue is full.", kind));
			q[1]++;
			try {
				while (number("server_" + kind + "_queue_size") > 0 && q[0] >= number("server_" + kind + "_queue_size"))
					q.wait(1000);
			} finally {
				q[1]--;
			}
			q[0]++;
		}
		return true;
	}

	static void leaveQueue(String kind, boolean queued) {
		int[] q = (int[]) queues.get(kind);
		if (!queued || q == null)
			return;
		synchronized (q) {
			q[0]--;
			q.notifyAll();
		}
	}

	/**
	 * Holds the transfers of a direction to the server's speed setting (K/sec, 0: none): when their
	 * average over the last second is above it, the transfer pauses until it falls below.
	 */
	static void pace(String key, long len) {
		double limit = number(key) * 1024;
		if (limit <= 0 || len <= 0)
			return;
		long[] p = null; // bytes, since
		synchronized (queues) {
			if (queues.get(key) == null)
				queues.put(key, new long[2]);
			p = (long[]) queues.get(key);
		}
		synchronized (p) {
			long now = System.currentTimeMillis();
			if (now - p[1] > 1000) {
				p[0] = 0;
				p[1] = now;
			}
			p[0] += len;
			long wait = (long) (p[0] * 1000 / limit) - (now - p[1]);
			try {
				Thread.sleep(Math.max(0, wait));
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * The steps of each block of len bytes a transfer ("upload", "download") moves, with room left of
	 * the user's monthly amount, an upload's file then ending at end: held to that amount, to the
	 * user's max_upload_size and to the server's speed, then counted in the byte totals.
	 */
	static void moved(ServerSession session, String kind, long len, long room, long end) throws Exception {
		boolean up = kind.equals("upload");
		if (len > room)
			throw new Exception(up ? LOC.G("Monthly upload amount reached.") : LOC.G("Monthly download amount reached."));
		if (up && session.IG("max_upload_size") > 0 && end > session.IG("max_upload_size") * 1024L)
			throw new Exception(LOC.G("Max upload file size exceeded."));
		pace(up ? "max_server_upload_speed" : "max_server_download_speed", len);
		session.uiPPUT(up ? "bytes_received" : "bytes_sent", len);
		ServerStatus.siPPUT(up ? "total_server_bytes_received" : "total_server_bytes_sent", len);
	}

	/**
	 * Runs an IdleTransferKiller over the session while a transfer runs: it ends the session when no
	 * byte moves for the user's max_idle_time minutes (IdleTransferKiller's own default when 0). The
	 * session's idle timer waits meanwhile.
	 */
	static Thread startTransferKiller(ServerSession session) throws Exception {
		double minutes = session.DG("max_idle_time");
		session.stop_idle_timer();
		Thread t = new Thread(new IdleTransferKiller(session, (int) (minutes * 60000)));
		t.setName("IdleTransferKiller:" + session.uiSG("user_number"));
		t.setDaemon(true);
		t.start();
		return t;
	}

	static void stopTransferKiller(Thread killer, ServerSession session) {
		if (killer == null)
			return;
		killer.interrupt();
		try {
			session.start_idle_timer();
		} catch (Exception e) {
		}
	}
}
