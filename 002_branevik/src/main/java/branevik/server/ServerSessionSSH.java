package branevik.server;

import java.io.InputStream;
import java.io.OutputStream;

public class ServerSessionSSH {
	public ServerSession thisSession;

	public String fixPath(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public InputStream getInputStream(long p0, String p1) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public OutputStream getOutputStream(long p0, String p1) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}
}
