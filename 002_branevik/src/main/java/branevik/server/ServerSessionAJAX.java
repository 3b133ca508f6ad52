package branevik.server;

import java.util.Properties;
import java.util.Vector;

public class ServerSessionAJAX {
	public ServerSessionAJAX(ServerSession p0, ServerSessionHTTP5 p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public boolean buildPostItem(Properties p0, long p1, Vector p2) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public boolean emailPassword(Properties p0) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public boolean processItems(Properties p0) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public boolean processLogin(Properties p0) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}
}
