package branevik.server;

import branevik.handlers.IdlerKiller;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Properties;
import java.util.Vector;

public class ServerSession implements Runnable {
	public ServerSession(Socket p0, ServerStatus p1, int p2, String p3, int p4, String p5, String p6, Properties p7, Properties p8) {
		throw new UnsupportedOperationException("not yet");
	}

	public Properties accessExceptions;

	public branevik.handlers.Common common_code;

	public Vector data_socks;

	public long delayInterval;

	public boolean not_done;

	public Properties server_item;

	public ServerStatus server_status_frame;

	public static Properties sessionCache;

	public boolean shareVFS;

	public Thread this_thread;

	public IdlerKiller thread_killer_item;

	public Object transport;

	public Properties user;

	public Properties user_info;

	public VFS uVFS;

	public void add_log(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public void add_log_formatted(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public boolean BG(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public boolean check_access_privs(String p0, String p1) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public String decode(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public void do_event(String p0, String p1, String p2, boolean p3, Properties p4) {
		throw new UnsupportedOperationException("not yet");
	}

	public void do_kill() {
		throw new UnsupportedOperationException("not yet");
	}

	public String do_MDTM() throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public void do_remote_admin_input(InputStream p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public void do_remote_admin_output(OutputStream p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public String getId() {
		throw new UnsupportedOperationException("not yet");
	}

	public void give_thread_pointer(Thread p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public int IG(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public String last(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public boolean login_user_pass() {
		throw new UnsupportedOperationException("not yet");
	}

	public boolean login_user_pass(boolean p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public void runPlugin(String p0, Properties p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public void setupRootDir(String p0, boolean p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public String SG(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public void start_idle_timer() throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public void stop_idle_timer() throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public boolean uiBG(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public int uiIG(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public long uiLG(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public Properties uiPG(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public void uiPPUT(String p0, long p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public void uiPUT(String p0, Object p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public String uiSG(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public Vector uiVG(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public boolean verify_user(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public void run() {
		throw new UnsupportedOperationException("not yet");
	}
}
