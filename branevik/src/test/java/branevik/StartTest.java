/*
 * Runs the program in child JVMs started by TestHome.java, whose output goes to out.log in the
 * temporary home. One test starts daemon mode and waits for both ports and a logged local
 * connection. The other runs this class's main as the child, which changes a setting and quits,
 * then loads the same home in the test JVM to see that the setting was kept.
 */
package branevik;

import static org.junit.Assert.*;

import branevik.handlers.Common;
import branevik.server.ServerStatus;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;
import org.junit.Test;

public class StartTest {
	@Test
	public void daemonModeListensAndLogsAConnection() throws Exception {
		int ftp = TestHome.freePort(), http = TestHome.freePort();
		String home = TestHome.make(TestHome.item("FTP", ftp), TestHome.item("HTTP", http));
		Process p = TestHome.java(home, "branevik.BraneVik", "-d");
		try {
			TestHome.waitFor(() -> TestHome.listening(ftp) && TestHome.listening(http));
			File log = new File(home + "out.log");
			// The log may not exist yet, so a read error counts as not yet logged and the poll
			// goes on.
			TestHome.waitFor(() -> {
				try {
					return new String(Files.readAllBytes(log.toPath())).contains("Accepting connection from: 127.0.0.1");
				} catch (Exception e) {
					return false;
				}
			});
		} finally {
			// Destroying the child in finally frees its ports even when a wait times out.
			p.destroy();
		}
	}

	/** Runs in its own JVM: applies a setting, then quits as the GUI's Quit does. */
	public static void main(String[] args) throws Exception {
		new ServerStatus(true);
		Properties settings = (Properties) ServerStatus.server_settings.clone();
		settings.put("max_users", "3");
		Common.addCommand("setSettings", settings);
		Common.addCommand("quit_server");
		// The sleep keeps main from returning while the queued setSettings and quit_server
		// commands are carried out.
		Thread.sleep(120000);
	}

	@Test
	public void quitSavesTheSettingsAndTheNextStartLoadsThem() throws Exception {
		String home = TestHome.make(TestHome.item("FTP", TestHome.freePort()));
		Process p = TestHome.java(home, StartTest.class.getName());
		// Exit code 0 is expected once quit_server has ended the child JVM.
		assertEquals(0, p.waitFor());
		// This JVM reads the same home, because make set branevik.home here as well.
		new ServerStatus(true);
		assertEquals("3", ServerStatus.SG("max_users"));
	}
}
