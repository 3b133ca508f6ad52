package branevik.server;

import java.util.Properties;

public class VFS_File {
	public VFS_File(VFS p0, VFS_URL p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public void getOSXListing(String p0, Properties p1, boolean p2) {
		throw new UnsupportedOperationException("not yet");
	}
}
