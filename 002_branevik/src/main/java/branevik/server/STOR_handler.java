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
		String ext = session.user == null ? "" : session.user.getProperty("upload_file_extension", "");
		try {
			killer = startTransferKiller(session);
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
			byte[] b = new byte[32768];
			int bytes_read = 0;
			long left = session.monthLeft("upload");
			while (!die_now && (bytes_read = in.read(b)) >= 0) {
				if (received + bytes_read > left)
					throw new Exception(LOC.G("Monthly upload amount reached."));
				if (session.IG("max_upload_size") > 0 && start + received + bytes_read > session.IG("max_upload_size") * 1024L)
					throw new Exception(LOC.G("Max upload file size exceeded."));
				v.write(b, 0, bytes_read);
				received += bytes_read;
				session.uiPPUT("bytes_received", bytes_read);
			}
			if (die_now)
				inError = true;
		} catch (Exception e) {
			inError = true;
			stop_message = e.getMessage() == null ? e.toString() : e.getMessage();
			Common.debug(2, e);
		} finally {
			stopTransferKiller(killer, session);
			if (v != null)
				v.close();
			session.uVFS.reset();
			if (!inError && !ext.equals("")) {
				VFS_URL dest = new VFS_URL(session.uVFS.get_item_parent(path), session.uVFS);
				v.renameTo(dest);
				v = dest;
			}
			ServerStatus.siPUT("total_server_bytes_received", "" + (Long.parseLong(ServerStatus.siSG("total_server_bytes_received").equals("") ? "0" : ServerStatus.siSG("total_server_bytes_received")) + received));
			if (!inError) {
				ServerStatus.siPUT("uploaded_files", "" + (Long.parseLong(ServerStatus.siSG("uploaded_files").equals("") ? "0" : ServerStatus.siSG("uploaded_files")) + 1));
				session.add_log_formatted("STOR " + path + " (" + received + " bytes)", "PUT");
				session.uiPUT("lastUploadStat", session.addTransferStat("upload", path, received));
				session.do_event("Uploaded.", "STOR", path, true, null);
				if (ServerStatus.BG("preview_enabled") && v.getFile() != null)
					ServerStatus.thisObj.preview.doConvert(v.getFile());
				ServerStatus.thisObj.runAlerts("upload", session);
			}
			active = false;
		}
	}

	/**
	 * Runs an IdleTransferKiller over the session while a transfer runs: it ends the session when no
	 * byte moves for the user's max_idle_time minutes (IdleTransferKiller's own default when 0). The
	 * session's idle timer waits meanwhile.
	 */
	static Thread startTransferKiller(ServerSession session) throws Exception {
		double minutes = 0;
		try {
			minutes = Double.parseDouble(session.SG("max_idle_time"));
		} catch (Exception e) {
		}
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
