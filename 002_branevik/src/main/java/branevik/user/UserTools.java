package branevik.user;

import branevik.server.VFS;
import java.util.Properties;

public class UserTools {
	public branevik.handlers.Common common_code;

	public void commitTempVFS(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public Properties getLinkedEvent(String p0, Properties p1, branevik.handlers.Common p2) {
		throw new UnsupportedOperationException("not yet");
	}

	public VFS getTempVFS(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public VFS getVFS(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public static Object[] getWebButtonValues() {
		throw new UnsupportedOperationException("not yet");
	}

	public static void purgeOldBackups(int p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public void setServer(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public void turn_off_inherit_all(Properties p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}
}
