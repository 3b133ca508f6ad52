package branevik.gui.user;

import branevik.server.VFS;
import java.util.Properties;
import java.util.Vector;

public class SQLTools {
	public Properties settings;

	public void deleteUser(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public static void fixSql(Properties p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public Properties loadGroups(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public Properties loadInheritance(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public Properties loadUser(String p0, String p1, VFS p2, Boolean p3, Properties p4) {
		throw new UnsupportedOperationException("not yet");
	}

	public Vector loadUserList(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public void setSettings(Properties p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public void updateUser(String p0, String p1, String p2, Properties p3) {
		throw new UnsupportedOperationException("not yet");
	}

	public void writeGroups(String p0, Properties p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public void writeInheritance(String p0, Properties p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public void writeUser(String p0, String p1, Properties p2, Vector p3, String p4, Object p5) {
		throw new UnsupportedOperationException("not yet");
	}
}
