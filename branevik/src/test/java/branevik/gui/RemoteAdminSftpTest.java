package branevik.gui;

import org.junit.Test;

public class RemoteAdminSftpTest {
	@Test
	public void remoteWindowOverTheSftpPort() throws Exception {
		RemoteAdminTest.remoteAdmin("SFTP");
	}
}
