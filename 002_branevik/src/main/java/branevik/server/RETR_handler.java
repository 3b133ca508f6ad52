package branevik.server;

import java.io.OutputStream;
import java.util.Properties;

public class RETR_handler implements Runnable {
	public OutputStream data_os;

	public boolean httpDownload;

	public boolean runOnce;

	public void init_vars(String p0, long p1, long p2, ServerSession p3, Properties p4, boolean p5, String p6, VFS_URL p7) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public void run() {
		throw new UnsupportedOperationException("not yet");
	}
}
