package branevik.server;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class VFS_FTP {
	public VFS_FTP(VFS p0, String p1, boolean p2) {
		throw new UnsupportedOperationException("not yet");
	}

	public InputStream getInputStream(long p0, Properties p1) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public OutputStream getOutputStream(long p0, Properties p1, boolean p2) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}
}
