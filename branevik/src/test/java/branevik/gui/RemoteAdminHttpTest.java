package branevik.gui;

import org.junit.Test;

public class RemoteAdminHttpTest {
	@Test
	public void remoteWindowOverHttp() throws Exception {
		RemoteAdminTest.remoteAdmin("HTTP");
	}
}
