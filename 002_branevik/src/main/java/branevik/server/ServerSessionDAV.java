package branevik.server;

public class ServerSessionDAV {
	public ServerSessionDAV(ServerSession p0, ServerSessionHTTP5 p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public void acl(long p0, String p1) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public void copy(String p0, String p1, String p2) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public String delete(String p0, String p1) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public void lock(long p0, String p1, String p2) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public String mkcol(String p0, String p1) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public String move(String p0, String p1, String p2) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public void propfind(long p0, String p1, String p2) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public void proppatch(long p0, String p1, String p2) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public void unlock(String p0) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}
}
