/*
 * Runs a real server whose outgoing mail goes to an in-process GreenMail SMTP listener, and checks
 * which user events mail on FTP uploads. The test builds three upload events with the event
 * helper, stores them on erin's user record before her FTP session starts, uploads two files, and
 * then compares the subjects and the body of the mail that arrives.
 */
package branevik.server;

import static org.junit.Assert.*;

import branevik.TestHome;
import branevik.handlers.Common;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;
import javax.mail.internet.MimeMessage;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.Test;

/** User events that e-mail on FTP uploads: at once, only in a folder, and once at disconnect. */
public class EventEmailTest {
	/**
	 * Builds one event Properties that reacts to uploads by sending mail; each event keeps the
	 * same fixed to and from addresses. The trailing keyVals are read as key/value pairs, so an
	 * odd count throws ArrayIndexOutOfBoundsException on the last key.
	 */
	static Properties event(String name, String subject, String body, String... keyVals) {
		Properties p = new Properties();
		p.put("name", name);
		p.put("event_user_action_list", "(upload)");
		p.put("event_action_list", "(send_email)");
		p.put("to", "admin@example.com");
		p.put("from", "server@example.com");
		p.put("subject", subject);
		p.put("body", body);
		for (int x = 0; x < keyVals.length; x += 2)
			p.put(keyVals[x], keyVals[x + 1]);
		return p;
	}

	@Test
	public void uploadsSendTheirEventsMails() throws Exception {
		int smtp = TestHome.freePort();
		// GreenMail listens on a free port on loopback, and smtp_server below points the server at
		// that same host and port.
		GreenMail mail = new GreenMail(new ServerSetup(smtp, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.start();
		int ftp = TestHome.freePort();
		String home = TestHome.make(TestHome.item("FTP", ftp));
		new File(home + "erin").mkdirs();
		new ServerStatus(true);
		ServerStatus.server_settings.put("smtp_server", "127.0.0.1:" + smtp);
		TestHome.addUser("erin", "pw", home + "erin", "(read)(write)(view)", "ftp");
		Vector events = new Vector();
		// Fires on each upload, so two uploads should give two mails with %the_file_name% filled
		// in.
		events.addElement(event("now", "Uploaded %the_file_name%", "by %user_name%", "event_now_cb", "true"));
		// Is conditioned on an upload into /files/other/, which neither upload reaches, so it must
		// send nothing.
		events.addElement(event("elsewhere", "Never", "", "event_if_cb", "true", "event_if_list", "(upload_dir)", "event_dir_data", "/files/other/"));
		// Is held until disconnect and should send one mail whose <LINE> template repeats once per
		// uploaded file.
		events.addElement(event("atEnd", "Session", "<LINE>%the_file_name%</LINE>", "event_after_cb", "true", "event_after_list", "(disconnect)"));
		Properties user = Common.read_user_no_cache("MainUsers", "erin");
		user.put("events", events);
		new Common().write_user("MainUsers", "erin", user);
		// The user record must be written before login, so that the session picks up the events.
		TestHome.waitFor(() -> TestHome.listening(ftp));

		FTPClient c = new FTPClient();
		c.connect("127.0.0.1", ftp);
		assertTrue(c.login("erin", "pw"));
		c.enterLocalPassiveMode();
		assertTrue(c.storeFile("/files/a.txt", new ByteArrayInputStream("a".getBytes())));
		assertTrue(c.storeFile("/files/b.txt", new ByteArrayInputStream("b".getBytes())));
		c.logout();
		c.disconnect();
		// Expects three mails (two immediate and one at disconnect) within 60 s. The short sleep
		// afterwards lets any unexpected fourth mail arrive, so that the exact array check below
		// would catch it.
		assertTrue(mail.waitForIncomingEmail(60000, 3));
		Thread.sleep(500);
		MimeMessage[] got = mail.getReceivedMessages();
		String[] subjects = new String[got.length];
		String atEnd = "";
		for (int x = 0; x < got.length; x++) {
			subjects[x] = got[x].getSubject();
			if (subjects[x].equals("Session"))
				atEnd = GreenMailUtil.getBody(got[x]);
		}
		// Mails can arrive in any order, so the subjects are sorted before comparing.
		Arrays.sort(subjects);
		assertArrayEquals(new String[] { "Session", "Uploaded a.txt", "Uploaded b.txt" }, subjects);
		assertTrue(atEnd, atEnd.contains("a.txt") && atEnd.contains("b.txt"));
		mail.stop();
	}
}
