/*
 * Starts an HTTP-only server with alice, who can write into an inbox folder, and read-only bob,
 * then posts non-browser payloads to it. AS2 posts go to /files paths with Basic auth and are
 * expected to be stored and answered with a receipt. syncxml posts carry request XML with
 * transactions and attribute elements built by small string helpers.
 */
package branevik.server;

import static org.junit.Assert.*;

import branevik.TestHome;
import branevik.handlers.Common;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Properties;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

public class HttpServicesTest {
	static int http;
	static String home;

	@BeforeClass
	public static void start() throws Exception {
		// Turns off HttpURLConnection connection reuse, so each request opens a new connection.
		System.setProperty("http.keepAlive", "false");
		http = TestHome.freePort();
		home = TestHome.make(TestHome.item("HTTP", http));
		new File(home + "alice/inbox").mkdirs();
		new File(home + "bob").mkdirs();
		new ServerStatus(true);
		TestHome.addUser("alice", "pw", home + "alice", "(read)(write)(view)(makedir)", "http");
		TestHome.addUser("bob", "pw", home + "bob", "(read)(view)", "http");
		TestHome.waitFor(() -> TestHome.listening(http));
	}

	/**
	 * Opens a POST connection with Basic auth when user is not null, always with the password pw.
	 * The caller writes the body.
	 */
	static HttpURLConnection post(String path, String user, String contentType, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + http + path).openConnection();
		if (user != null)
			c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":pw").getBytes()));
		c.setRequestProperty("Content-Type", contentType);
		c.setDoOutput(true);
		return c;
	}

	static HttpURLConnection as2(String user) throws Exception {
		// A multipart/signed body with boundary b1. The first part is the EDI payload with the
		// file name to store it under, and the second is a base64 signature part.
		String body = "--b1\r\nContent-Type: application/edi-x12\r\nContent-Disposition: attachment; filename=\"order.edi\"\r\n\r\nISA*00*hello\r\n"
				+ "--b1\r\nContent-Type: application/pkcs7-signature\r\nContent-Transfer-Encoding: base64\r\n\r\nAQID\r\n--b1--\r\n";
		// alice posts into her inbox folder and bob into his home, where he has no write right.
		HttpURLConnection c = post("/files/" + (user.equals("alice") ? "inbox/" : ""), user, "multipart/signed; protocol=\"application/pkcs7-signature\"; micalg=sha-256; boundary=\"b1\"", body);
		c.setRequestProperty("AS2-Version", "1.1");
		c.setRequestProperty("AS2-From", "partner");
		c.setRequestProperty("AS2-To", "branevik");
		c.setRequestProperty("Message-ID", "<m1@partner>");
		// Asking for a disposition notification is what makes the reply carry a receipt.
		c.setRequestProperty("Disposition-Notification-To", "as2@partner");
		c.getOutputStream().write(body.getBytes());
		return c;
	}

	@Test
	public void anAs2PostIsStoredAndAnsweredWithItsReceipt() throws Exception {
		HttpURLConnection c = as2("alice");
		assertEquals(200, c.getResponseCode());
		// The receipt turns the AS2 headers around, so AS2-To names the sender.
		assertEquals("partner", c.getHeaderField("AS2-To"));
		assertTrue(c.getHeaderField("Content-Type").startsWith("multipart/report"));
		String mdn = new String(c.getInputStream().readAllBytes());
		assertTrue(mdn.contains("Original-Message-ID: <m1@partner>") && mdn.contains("MDN-sent-automatically; processed\r\n"));
		assertEquals("ISA*00*hello", new String(Files.readAllBytes(new File(home + "alice/inbox/order.edi").toPath())));
		c = as2("bob");
		// bob's post is still answered with a receipt, but it reports an error, and no file is
		// stored.
		assertTrue(new String(c.getInputStream().readAllBytes()).contains("processed/error"));
		assertFalse(new File(home + "bob/order.edi").exists());
	}

	static String syncxml(String xml) throws Exception {
		HttpURLConnection c = post("/syncxml/", null, "text/xml", xml);
		// The request carries the cookie that the older-handler test also sends.
		c.setRequestProperty("Cookie", "Crush5WI=false");
		c.getOutputStream().write(xml.getBytes());
		assertEquals(200, c.getResponseCode());
		return new String(c.getInputStream().readAllBytes());
	}

	static String transaction(String type, String object) {
		// Wraps an object in a transaction element whose id repeats its type.
		return "<transaction type=\"" + type + "\" version=\"1.0\" id=\"" + type + "\">" + object + "</transaction>";
	}

	static String attr(String name, String value) {
		return "<attribute name=\"" + name + "\" value=\"" + value + "\"/>";
	}

	@Test
	public void notMacAuthorizationThenCreateAndSelect() throws Exception {
		// the service keeps its store in the fixed folder its code names
		boolean existed = new File("/Library").exists();
		File user = new File("/Library/Application Support/NotMac/syncxml/users/alice/");
		// The store lives at a fixed absolute path; the test is skipped when that folder cannot be
		// made or found.
		Assume.assumeTrue(user.mkdirs() || user.isDirectory());
		try {
			Properties info = new Properties();
			info.put("username", "alice");
			info.put("resourceguid", "A1");
			// Seeds the user's info.XML with a user name and resource id, which authorization
			// reads.
			new Common().writeXMLObject(user + "/info.XML", info, "props");
			String r = syncxml("<request version=\"1.0\" id=\"1\">" + transaction("authorization", "<object>" + attr("username", "alice") + attr("password", "wrong") + attr("newtoken", "1") + "</object>") + "</request>");
			assertTrue(r.contains("Login Invalid."));
			r = syncxml("<request version=\"1.0\" id=\"2\">" + transaction("authorization", "<object>" + attr("username", "alice") + attr("password", "pw") + attr("newtoken", "1") + "</object>") + "</request>");
			// Takes the value of the token attribute: it starts 7 characters after value=", the
			// length of that text, and ends at the next quote.
			String token = r.substring(r.indexOf("value=\"", r.indexOf("name=\"token\"")) + 7);
			token = token.substring(0, token.indexOf("\""));
			// One request authorizes by token, creates a device named Desk, then selects devices,
			// so all three run in one session.
			r = syncxml("<request version=\"1.0\" id=\"3\">" + transaction("authorization", "<object>" + attr("token", token) + "</object>")
					+ transaction("create", "<object entityid=\"11\">" + attr("name", "Desk") + "</object>")
					+ transaction("select", "<object entityname=\".mac\">" + attr("info", "devices") + "</object>") + "</request>");
			// The created device is stored as a folder named by its guid, and the select result
			// must report that guid.
			String guid = new File(user, "device").list()[0];
			assertTrue(r.substring(r.indexOf("type=\"select\"")).contains("resourceguid=\"" + guid + "\""));
			// Splitting on the success marker gives one more piece than there are matches, so 3
			// means all three transactions succeeded.
			assertEquals(3, r.split("\"resulttext\" value=\"success\"").length - 1);
		} finally {
			// Deletes only the user folder when /Library existed before the test, and the whole
			// /Library tree when the test created it.
			Common.recurseDelete(existed ? user.getPath() + "/" : "/Library/", false);
		}
	}
}
