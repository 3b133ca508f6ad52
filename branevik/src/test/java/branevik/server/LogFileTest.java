/*
 * Starts a server whose preferences turn on logging to a logs folder, with rolling at size 1 and
 * at most two rolled files kept. Before starting, it fills that folder with two dated rolled logs
 * and a 1024*1024-byte current log. One FTP login then writes to the log. The full current log is
 * rolled away on that first write, the older pre-made rolled log is dropped to keep the count at
 * two, and the filtered user name stays out of the new log.
 */
package branevik.server;

import static org.junit.Assert.*;

import branevik.TestHome;
import branevik.handlers.Common;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.Test;

public class LogFileTest {
	static String read(File f) {
		try {
			// Any read failure gives an empty string, so the wait below can keep polling before
			// the new log exists.
			return new String(Files.readAllBytes(f.toPath()));
		} catch (Exception e) {
			return "";
		}
	}

	@Test
	public void theLogIsWrittenAtTheSetLocationAndRollsAtTheSetSize() throws Exception {
		int ftp = TestHome.freePort();
		String home = TestHome.make(TestHome.item("FTP", ftp));
		Properties settings = (Properties) Common.readXMLObject(home + "prefs.XML");
		settings.put("write_to_log", "true");
		settings.put("log_location", home + "logs/");
		settings.put("roll_log", "true");
		settings.put("roll_log_size", "1");
		settings.put("roll_log_count", "2");
		settings.put("filter_log_text", "nobody");
		new Common().writeXMLObject(home + "prefs.XML", settings, "server_prefs");
		File dir = new File(home + "logs/");
		dir.mkdirs();
		Files.write(new File(dir, "BraneVik_20000101_000000_000.log").toPath(), "old".getBytes());
		Files.write(new File(dir, "BraneVik_20000102_000000_000.log").toPath(), "old".getBytes());
		Files.write(new File(dir, "BraneVik.log").toPath(), new byte[1024 * 1024]);
		new ServerStatus(true);
		TestHome.waitFor(() -> TestHome.listening(ftp));
		FTPClient c = new FTPClient();
		c.connect("127.0.0.1", ftp);
		c.login("nobody", "x");
		c.disconnect();
		TestHome.waitFor(() -> read(new File(dir, "BraneVik.log")).contains("Accepting connection"));
		String log = read(new File(dir, "BraneVik.log"));
		assertTrue(log.length() < 100000);
		// With filter_log_text set to nobody, the name sent at login must not appear in the new
		// log.
		assertFalse(log.contains("nobody"));
		String[] rolled = dir.list((d, n) -> n.startsWith("BraneVik_"));
		java.util.Arrays.sort(rolled);
		assertEquals(2, rolled.length);
		assertEquals("BraneVik_20000102_000000_000.log", rolled[0]);
		// The second sorted name is the newly rolled file, which still holds all 1024*1024 bytes
		// of the pre-made log.
		assertEquals(1024 * 1024, new File(dir, rolled[1]).length());
	}
}
