package branevik.server;

import java.io.OutputStream;
import java.util.Vector;

public class ServerSessionHTTPWI {
	public static void serveFile(ServerSessionHTTP p0, Vector p1, OutputStream p2, boolean p3) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}
}
