/*
 * Runs one FTP server with a local SMTP test server catching its mail, then checks alerts, image
 * previews, idle timeouts and stalled uploads. Setup first rewrites prefs.XML: it adds four
 * alerts, each limited to one mail, turns on previews at two sizes and points mail at the local
 * SMTP port. Only after that is ServerStatus built. It then creates three users with their own
 * limits and waits for the FTP port to listen. All tests share this server, its home folder and
 * the one mailbox.
 */
package branevik.server;

import static org.junit.Assert.*;

import branevik.TestHome;
import branevik.handlers.Common;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;
import javax.imageio.ImageIO;
import javax.mail.Message;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.BeforeClass;
import org.junit.Test;

/** Alerts, thumbnails and the stalled transfer, against one running server. */
public class ServicesTest {
	static int ftp;
	static String home;
	static GreenMail mail;

	/**
	 * Builds one alert entry whose subject carries the %user_name% and %alert_info% placeholders,
	 * which the assertions expect filled in with the user name and amount; max_alert_emails of 1
	 * caps repeats.
	 */
	static Properties alert(String type, String key, String val) {
		Properties p = new Properties();
		p.put("type", type);
		p.put("to", "admin@example.com");
		p.put("from", "server@example.com");
		p.put("subject", type + " %user_name% %alert_info%");
		p.put("max_alert_emails", "1");
		p.put(key, val);
		return p;
	}

	@BeforeClass
	public static void start() throws Exception {
		ftp = TestHome.freePort();
		int smtp = TestHome.freePort();
		mail = new GreenMail(new ServerSetup(smtp, "127.0.0.1", "smtp"));
		mail.start();
		home = TestHome.make(TestHome.item("FTP", ftp));
		Properties settings = (Properties) Common.readXMLObject(home + "prefs.XML");
		settings.put("smtp_server", "127.0.0.1:" + smtp);
		Vector alerts = (Vector) settings.get("alerts");
		Properties disk = alert("Disk Space Below Threshold", "drive", home);
		// The threshold is so high that the home's disk always counts as below it, which gives one
		// mail at startup.
		disk.put("threshold_mb", "999999999");
		alerts.addElement(disk);
		alerts.addElement(alert("User Exceeded Upload Transfer Amount Per Session", "drive", ""));
		alerts.addElement(alert("User Exceeded Upload Transfer Amount Per Day", "drive", ""));
		alerts.addElement(alert("User reached quota percentage", "quota_perc", "50"));
		settings.put("preview_enabled", "true");
		settings.put("preview_command_line", "convert +profile \"*\" -colorspace RGB -strip -alpha off -geometry %width%x%width% -quality 75 %src% %dest%");
		Vector sizes = new Vector();
		sizes.addElement("80x80");
		sizes.addElement("30x30");
		settings.put("preview_sizes", sizes);
		new Common().writeXMLObject(home + "prefs.XML", settings, "server_prefs");
		// Built after prefs.XML is written, so the server starts from the changed settings.
		new ServerStatus(true);
		// Each row holds a name, extra permission text appended to the base set, then key/value
		// pairs stored on the user; alice gets a 2048 quota with upload limits 1 and 3, and carl
		// an idle time of 0.05.
		String[][] users = { { "alice", "(quota2048)", "max_upload_amount", "1", "max_upload_amount_day", "3" }, { "bob", "", "max_idle_time", "0" }, { "carl", "", "max_idle_time", "0.05" } };
		for (int x = 0; x < users.length; x++) {
			new File(home + users[x][0]).mkdirs();
			TestHome.addUser(users[x][0], "pw", home + users[x][0], "(read)(write)(view)(delete)(resume)" + users[x][1], "ftp");
			Properties u = Common.read_user_no_cache("MainUsers", users[x][0]);
			// Key/value pairs start at index 2 and step by 2.
			for (int xx = 2; xx < users[x].length; xx += 2)
				u.put(users[x][xx], users[x][xx + 1]);
			new Common().write_user("MainUsers", users[x][0], u);
		}
		TestHome.waitFor(() -> TestHome.listening(ftp));
	}

	static FTPClient login(String user) throws Exception {
		FTPClient c = new FTPClient();
		c.connect("127.0.0.1", ftp);
		assertTrue(c.login(user, "pw"));
		c.enterLocalPassiveMode();
		c.setFileType(FTP.BINARY_FILE_TYPE);
		c.changeWorkingDirectory("/files");
		return c;
	}

	/**
	 * Counts received messages whose subject starts with the given text.
	 */
	static int mails(String subject) throws Exception {
		int n = 0;
		for (Message m : mail.getReceivedMessages())
			if (m.getSubject().startsWith(subject))
				n++;
		return n;
	}

	@Test
	public void alertsMailOnTheirConditionWithinTheirLimits() throws Exception {
		// The disk alert fires at startup, so the first mail to arrive is its mail.
		TestHome.waitFor(() -> mail.getReceivedMessages().length > 0);
		assertEquals(1, mails("Disk Space Below Threshold"));
		// Running the disk check again must add nothing, because of the one-mail limit.
		ServerStatus.thisObj.runAlerts("disk_space", null);
		assertEquals(1, mails("Disk Space Below Threshold"));
		FTPClient c = login("alice");
		assertTrue(c.storeFile("small.bin", new ByteArrayInputStream(new byte[1000])));
		// Uploading 1000 bytes sets off no alert, so the startup mail is still the only one.
		assertEquals(1, mail.getReceivedMessages().length);
		assertTrue(c.storeFile("big.bin", new ByteArrayInputStream(new byte[3000])));
		assertTrue(c.storeFile("more.bin", new ByteArrayInputStream(new byte[3000])));
		TestHome.waitFor(() -> mail.getReceivedMessages().length > 3);
		assertEquals(1, mails("User Exceeded Upload Transfer Amount Per Session alice 3K"));
		assertEquals(1, mails("User Exceeded Upload Transfer Amount Per Day alice 3K"));
		// The quota mail reports 195% because after big.bin alice holds 4000 bytes against 2048,
		// and 4000/2048 is about 1.95; the one-mail cap keeps more.bin from sending another.
		assertEquals(1, mails("User reached quota percentage alice 195%"));
		// Index 3 is the fourth message, one of the three upload alerts.
		assertEquals("admin@example.com", mail.getReceivedMessages()[3].getAllRecipients()[0].toString());
	}

	@Test
	public void anUploadedImageGetsItsThumbnails() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", png);
		FTPClient c = login("bob");
		assertTrue(c.storeFile("pic.png", new ByteArrayInputStream(png.toByteArray())));
		assertTrue(c.storeFile("notes.txt", new ByteArrayInputStream("text".getBytes())));
		// Previews live under home + "previews" followed by the source file's absolute path, as
		// one JPEG per size named after that size.
		File previews = new File(home + "previews" + new File(home + "bob/pic.png").getAbsolutePath());
		// The 200x100 image fitted into 80x80 comes out 80 wide.
		assertEquals(80, ImageIO.read(new File(previews, "80x80.jpg")).getWidth());
		assertEquals(30, ImageIO.read(new File(previews, "30x30.jpg")).getWidth());
		// A text file gets no preview folder.
		assertFalse(new File(home + "previews" + new File(home + "bob/notes.txt").getAbsolutePath()).exists());
	}

	@Test
	public void anIdleSessionEndsAfterMaxIdleTimeWithDecimals() throws Exception {
		FTPClient c = login("carl");
		c.setSoTimeout(20000);
		long start = System.currentTimeMillis();
		try {
			// Blocks until the server drops the control connection, which throws IOException; any
			// reply instead fails the test.
			c.getReply();
			fail("the session goes on");
		} catch (IOException e) {
		}
		long took = System.currentTimeMillis() - start;
		// The lower bound rules out an immediate close, and the upper bound requires the idle time
		// to end the session.
		assertTrue("" + took, took > 2000 && took < 15000);
	}

	@Test
	public void aStalledUploadEndsTheSession() throws Exception {
		FTPClient c = login("carl");
		c.setSoTimeout(20000);
		// Starts an upload, sends 1000 bytes, then sends nothing more, so the transfer stalls with
		// the stream still open.
		OutputStream out = c.storeFileStream("stall.bin");
		out.write(new byte[1000]);
		out.flush();
		long start = System.currentTimeMillis();
		try {
			c.getReply();
			fail("the session goes on");
		} catch (IOException e) {
		}
		long took = System.currentTimeMillis() - start;
		assertTrue("" + took, took > 3000 && took < 15000);
		// The bytes already sent stay in the file after the session ends.
		assertEquals(1000, new File(home + "carl/stall.bin").length());
	}
}
