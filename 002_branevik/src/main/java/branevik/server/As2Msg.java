package branevik.server;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public class As2Msg {
	public void processAs3File(String p0, VFS p1, ByteArrayOutputStream p2, OutputStream p3) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}
}
