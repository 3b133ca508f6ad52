/*
 * Starts one server with an HTTP listener, an HTTPS listener and an HTTP listener that redirects
 * to HTTPS, then tests the web interface through HttpURLConnection. start() runs once and makes
 * alice with full rights, read-only bob and two short-link entries, one of them expired. The
 * helpers open connections that accept any certificate and do not follow redirects, post the login
 * form for a session cookie, and send multipart uploads. The tests change shared ServerStatus
 * settings and restore them in finally blocks.
 */
package branevik.server;

import static org.junit.Assert.*;

import branevik.TestHome;
import branevik.handlers.Common;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Properties;
import java.util.Random;
import java.util.zip.ZipInputStream;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import org.junit.BeforeClass;
import org.junit.Test;

public class HttpSessionTest {
	static int http, https, redirect;
	static File folder, readOnly;
	/**
	 * 300000 random bytes from seed 1, written as big.bin and reused as upload data and for range
	 * checks.
	 */
	static byte[] big = new byte[300000];

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("http.keepAlive", "false");
		http = TestHome.freePort();
		https = TestHome.freePort();
		redirect = TestHome.freePort();
		Properties r = TestHome.item("HTTP", redirect);
		r.put("https_redirect", "true");
		String home = TestHome.make(TestHome.item("HTTP", http), TestHome.item("HTTPS", https), r);
		// Set before the server starts, to the canonical path of the parent of the working folder,
		// with a trailing slash.
		System.setProperty("branevik.web", new File("..").getCanonicalPath() + "/");
		folder = new File(home + "alice");
		new File(folder, "sub").mkdirs();
		Files.write(new File(folder, "a.txt").toPath(), "hello http".getBytes());
		Files.write(new File(folder, "sub/b.txt").toPath(), "in sub".getBytes());
		new Random(1).nextBytes(big);
		Files.write(new File(folder, "big.bin").toPath(), big);
		readOnly = new File(home + "bob");
		readOnly.mkdirs();
		new ServerStatus(true);
		TestHome.addUser("alice", "pw", folder.getPath(), "(read)(write)(view)(delete)(resume)(rename)(makedir)(deletedir)", "http,https");
		TestHome.addUser("bob", "pw", readOnly.getPath(), "(read)(view)", "http");
		Properties mini = new Properties();
		mini.put("key", "mini1");
		mini.put("user", "alice");
		// The short-link record stores alice's password encoded the way the server reads it.
		mini.put("pass", new Common().encode_pass("pw", "DES"));
		mini.put("redirect", "/files/");
		// The copy differs only by key and a past expire, so requesting it should remove it.
		Properties old = (Properties) mini.clone();
		old.put("key", "old1");
		old.put("expire", "01/01/2000 10:00 AM");
		ServerStatus.VG("miniURLs").addElement(mini);
		ServerStatus.VG("miniURLs").addElement(old);
		TestHome.waitFor(() -> TestHome.listening(http) && TestHome.listening(https) && TestHome.listening(redirect));
	}

	public static HttpURLConnection open(String url, String cookie) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// For HTTPS, trusts every certificate and host name, so the test can reach the listener on
		// 127.0.0.1.
		if (c instanceof HttpsURLConnection) {
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(null, new TrustManager[] { new X509TrustManager() {
				public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) {
				}

				public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) {
				}

				public java.security.cert.X509Certificate[] getAcceptedIssuers() {
					return new java.security.cert.X509Certificate[0];
				}
			} }, null);
			((HttpsURLConnection) c).setSSLSocketFactory(ssl.getSocketFactory());
			((HttpsURLConnection) c).setHostnameVerifier((h, s) -> true);
		}
		// Redirects are not followed, so the 302 replies and their Location headers can be
		// checked.
		c.setInstanceFollowRedirects(false);
		if (cookie != null)
			c.setRequestProperty("Cookie", cookie);
		return c;
	}

	public static byte[] body(HttpURLConnection c) throws Exception {
		// Error codes of 400 and up have their body on the error stream; a missing stream gives an
		// empty array.
		InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
		return in == null ? new byte[0] : in.readAllBytes();
	}

	static String get(String url, String cookie) throws Exception {
		return new String(body(open(url, cookie)), "UTF8");
	}

	/** Posts the login form; the CrushAuth cookie when it logged in, else null. */
	public static String login(String base, String user, String pass) throws Exception {
		HttpURLConnection c = open(base + "/WebInterface/function/", null);
		c.setDoOutput(true);
		// The form post must be answered 302, and a redirect to login.html means the login failed.
		c.getOutputStream().write(("command=login&username=" + user + "&password=" + pass).getBytes());
		assertEquals(302, c.getResponseCode());
		String cookie = c.getHeaderFields().get("Set-Cookie").get(0);
		// Keeps only name=value from Set-Cookie; for example "id=abc; path=/" becomes "id=abc".
		return c.getHeaderField("Location").contains("login.html") ? null : cookie.substring(0, cookie.indexOf(";"));
	}

	static String basic(String userPass) {
		return "Basic " + Base64.getEncoder().encodeToString(userPass.getBytes());
	}

	@Test
	public void loginWithTheFormOrBasicAuthAndAWrongPasswordIsTurnedBack() throws Exception {
		String base = "http://127.0.0.1:" + http;
		String cookie = login(base, "alice", "pw");
		assertNotNull(cookie);
		// The session cookie alone must give a listing that includes the files folder.
		assertTrue(get(base + "/?command=getXMLListing", cookie).contains("name=\"files\""));
		assertNull(login(base, "alice", "wrong"));
		HttpURLConnection c = open(base + "/files/a.txt", null);
		c.setRequestProperty("Authorization", basic("alice:pw"));
		assertEquals("hello http", new String(body(c)));
		c = open(base + "/files/a.txt", null);
		c.setRequestProperty("Authorization", basic("alice:wrong"));
		assertEquals(401, c.getResponseCode());
	}

	@Test
	public void listingsDownloadRangeAndFolderZip() throws Exception {
		String base = "http://127.0.0.1:" + http;
		String cookie = login(base, "alice", "pw");
		assertTrue(get(base + "/", cookie).contains("getXMLListing"));
		String home = get(base + "/files/?command=getXMLListing", cookie);
		assertTrue(home.contains("name=\"a.txt\"") && home.contains("name=\"sub\" type=\"DIR\""));
		assertTrue(get(base + "/files/sub/?command=getXMLListing", cookie).contains("name=\"b.txt\""));
		assertArrayEquals(big, body(open(base + "/files/big.bin", cookie)));
		HttpURLConnection c = open(base + "/files/big.bin", cookie);
		// Bytes 1000-1999 are 1000 bytes, which match big[1000..2000) in a 206 reply.
		c.setRequestProperty("Range", "bytes=1000-1999");
		assertEquals(206, c.getResponseCode());
		assertArrayEquals(java.util.Arrays.copyOfRange(big, 1000, 2000), body(c));
		// Asking for sub.zip builds a zip of the sub folder, which holds only b.txt.
		ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(body(open(base + "/files/sub.zip", cookie))));
		assertEquals("b.txt", zin.getNextEntry().getName());
		assertEquals("in sub", new String(zin.readAllBytes()));
		assertNull(zin.getNextEntry());
	}

	@Test
	public void anOpenRangeEndsAtTheLastByte() throws Exception {
		HttpURLConnection c = open("http://127.0.0.1:" + http + "/files/big.bin", null);
		c.setRequestProperty("Authorization", basic("alice:pw"));
		// An open range from 299990 on a 300000-byte file ends at the last byte 299999, giving 10
		// bytes.
		c.setRequestProperty("Range", "bytes=299990-");
		assertEquals(206, c.getResponseCode());
		assertEquals(10, c.getContentLength());
		assertTrue(c.getHeaderField("Content-Range").endsWith("299990-299999/300000"));
		assertArrayEquals(java.util.Arrays.copyOfRange(big, 299990, 300000), body(c));
	}

	@Test
	public void aSuffixRangeSendsTheLastBytes() throws Exception {
		HttpURLConnection c = open("http://127.0.0.1:" + http + "/files/big.bin", null);
		c.setRequestProperty("Authorization", basic("alice:pw"));
		// A suffix range of -10 means the last 10 bytes: 300000 - 10 = 299990 through 299999.
		c.setRequestProperty("Range", "bytes=-10");
		assertEquals(206, c.getResponseCode());
		assertEquals("bytes 299990-299999/300000", c.getHeaderField("Content-Range"));
		assertArrayEquals(java.util.Arrays.copyOfRange(big, 299990, 300000), body(c));
	}

	static int upload(String url, String cookie, String name, byte[] data) throws Exception {
		HttpURLConnection c = open(url, cookie);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=----bvtest");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The boundary declared as ----bvtest is written with two more leading dashes, and the
		// closing line also ends with two dashes.
		out.write(("------bvtest\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes());
		out.write(data);
		out.write("\r\n------bvtest--\r\n".getBytes());
		// A fixed length sends a Content-Length and streams the body without chunking.
		c.setFixedLengthStreamingMode(out.size());
		c.getOutputStream().write(out.toByteArray());
		return c.getResponseCode();
	}

	@Test
	public void multipartUploadAndAUserWithoutWriteIsRefused() throws Exception {
		String base = "http://127.0.0.1:" + http;
		assertEquals(302, upload(base + "/files/", login(base, "alice", "pw"), "up.bin", big));
		assertArrayEquals(big, Files.readAllBytes(new File(folder, "up.bin").toPath()));
		// bob's refused upload may end with the connection dropped, which is ignored; the real
		// check is that no file was written.
		try {
			upload(base + "/files/", login(base, "bob", "pw"), "x.txt", "x".getBytes());
		} catch (java.io.IOException e) {
		}
		assertFalse(new File(readOnly, "x.txt").exists());
	}

	@Test
	public void staticFilesWithoutLoginAndLogout() throws Exception {
		String base = "http://127.0.0.1:" + http;
		// The login page loads without a session.
		assertTrue(get(base + "/WebInterface/login.html", null).contains("name=\"password\""));
		String cookie = login(base, "alice", "pw");
		// Logout redirects to login.html, and afterwards the old cookie no longer gets a 200
		// listing.
		HttpURLConnection c = open(base + "/WebInterface/function/?command=logout", cookie);
		assertTrue(c.getHeaderField("Location").endsWith("/WebInterface/login.html"));
		c = open(base + "/files/?command=getXMLListing", cookie);
		assertNotEquals(200, c.getResponseCode());
	}

	@Test
	public void httpsRedirectAndLoginAndDownloadOverHttps() throws Exception {
		HttpURLConnection c = open("http://127.0.0.1:" + redirect + "/files/a.txt", null);
		assertEquals(302, c.getResponseCode());
		// The redirect keeps the path and moves to the HTTPS port.
		assertEquals("https://127.0.0.1:" + https + "/files/a.txt", c.getHeaderField("Location"));
		String base = "https://127.0.0.1:" + https;
		assertEquals("hello http", get(base + "/files/a.txt", login(base, "alice", "pw")));
	}

	@Test
	public void miniUrlLogsInAndRedirectsAndAnExpiredOneIsRemoved() throws Exception {
		String base = "http://127.0.0.1:" + http;
		HttpURLConnection c = open(base + "/mini1", null);
		assertEquals(302, c.getResponseCode());
		assertTrue(c.getHeaderField("Location").endsWith("/files/"));
		// Every Set-Cookie from the short link is reduced to name=value and joined with "; " into
		// one Cookie header.
		String cookies = "";
		for (String s : c.getHeaderFields().get("Set-Cookie"))
			cookies += s.substring(0, s.indexOf(";")) + "; ";
		assertTrue(get(base + "/files/", cookies).contains("<a href=\"a.txt\">a.txt</a>"));
		// Requesting the expired link removes it, leaving only mini1 of the two entries.
		open(base + "/old1", null).getResponseCode();
		assertEquals(1, ServerStatus.VG("miniURLs").size());
	}

	@Test
	public void theOlderHandlerListsAndDownloads() throws Exception {
		String base = "http://127.0.0.1:" + http;
		// This cookie makes the server use the older handler, which lists folders as HTML anchors.
		HttpURLConnection c = open(base + "/files/", "Crush5WI=false");
		c.setRequestProperty("Authorization", basic("alice:pw"));
		assertTrue(new String(body(c)).contains("<a href=\"a.txt\">a.txt</a>"));
		c = open(base + "/files/a.txt", "Crush5WI=false");
		c.setRequestProperty("Authorization", basic("alice:pw"));
		assertEquals("hello http", new String(body(c)));
		// The older handler answers 401 when no credentials are sent.
		assertEquals(401, open(base + "/files/", "Crush5WI=false").getResponseCode());
	}

	@Test
	public void pagesSeenBeforeLoginAreNoFailedLogins() throws Exception {
		// An empty never_ban lets loopback be banned, and the low attempt count would trip after
		// two failures. Three plain page loads must not count, so alice can still log in.
		ServerStatus.server_settings.put("never_ban", "");
		ServerStatus.server_settings.put("phammer_attempts", "2");
		try {
			for (int x = 0; x < 3; x++)
				open("http://127.0.0.1:" + http + "/", null).getResponseCode();
			HttpURLConnection c = open("http://127.0.0.1:" + http + "/files/a.txt", "Crush5WI=false");
			c.setRequestProperty("Authorization", basic("alice:pw"));
			assertEquals("hello http", new String(body(c)));
		} finally {
			ServerStatus.server_settings.put("never_ban", "127.0.0.1");
			ServerStatus.server_settings.put("phammer_attempts", "5");
		}
	}

	@Test
	public void notFoundAnswersSlowDownWhenScannersAreSlowed() throws Exception {
		ServerStatus.server_settings.put("slow_directory_scanners", "true");
		// Reuses one HTTP/1.1 connection for three 404 requests, reading each reply one character
		// at a time until </html>.
		try (java.net.Socket s = new java.net.Socket("127.0.0.1", http)) {
			long[] took = new long[3];
			for (int x = 0; x < took.length; x++) {
				long start = System.currentTimeMillis();
				s.getOutputStream().write(("GET /WebInterface/missing" + x + ".php HTTP/1.1\r\nHost: x\r\n\r\n").getBytes());
				String reply = "";
				while (!reply.endsWith("</html>"))
					reply += (char) s.getInputStream().read();
				assertTrue(reply, reply.startsWith("HTTP/1.1 404"));
				took[x] = System.currentTimeMillis() - start;
			}
			// The first 404 answers fast, and by the third the delay is at least 1500 ms.
			assertTrue("" + took[0], took[0] < 900);
			assertTrue("" + took[2], took[2] >= 1500);
		} finally {
			ServerStatus.server_settings.put("slow_directory_scanners", "false");
		}
	}

	@Test
	public void theLoginPageShowsTheTitleAndFooterAndCanHideTheEmailLink() throws Exception {
		ServerStatus.server_settings.put("default_title", "Acme Files");
		ServerStatus.server_settings.put("webFooterText", "Call 555");
		String page = get("http://127.0.0.1:" + http + "/WebInterface/login.html", null);
		assertTrue(page.contains("<title>Acme Files</title>") && page.contains("Call 555") && page.contains("emailpassword"));
		ServerStatus.server_settings.put("hide_email_password", "true");
		page = get("http://127.0.0.1:" + http + "/WebInterface/login.html", null);
		// The setting is restored before the assertion, so a failure does not leave it on for
		// later tests.
		ServerStatus.server_settings.put("hide_email_password", "false");
		assertFalse(page.contains("emailpassword"));
	}

	/** carol: web buttons Logout and Download only, and the upload form "Project" (a text field). */
	static String carol(String base) throws Exception {
		// Registers custom form 42 with one text field named project, which the page offers as
		// META_project.
		Properties field = new Properties();
		field.put("type", "text");
		field.put("label", "Project");
		field.put("name", "project");
		field.put("size", "15");
		field.put("value", "");
		Properties form = new Properties();
		form.put("id", "42");
		form.put("name", "Project");
		form.put("entries", new java.util.Vector(java.util.List.of(field)));
		ServerStatus.VG("CustomForms").addElement(form);
		TestHome.addUser("carol", "pw", folder.getPath(), "(read)(write)(view)(resume)", "http");
		Properties u = Common.read_user_no_cache("MainUsers", "carol");
		java.util.Vector buttons = new java.util.Vector();
		// Each button key pairs the right with its label, like (logout):Logout; only these two are
		// given to carol.
		for (String[] b : new String[][] { { "(logout):Logout", "javascript:doAction('logout')" }, { "(download):Download", "javascript:doAction('download')" } }) {
			Properties p = new Properties();
			p.put("key", b[0]);
			p.put("value", b[1]);
			buttons.addElement(p);
		}
		u.put("web_buttons", buttons);
		// Links form id 42 to carol's uploads.
		u.put("uploadForm", "42:Project");
		new Common().write_user("MainUsers", "carol", u);
		return login(base, "carol", "pw");
	}

	@Test
	public void hiddenButtonsAreNotOfferedAndAnUploadFormsFieldsAreKept() throws Exception {
		String base = "http://127.0.0.1:" + http;
		String cookie = carol(base);
		String page = get(base + "/", cookie);
		// Buttons appear in the page as arrays whose first entries are the right and the label, so
		// only logout and download may show.
		assertTrue(page.contains("[\"(logout):\",\"Logout\",") && page.contains("[\"(download):\",\"Download\","));
		assertFalse(page.contains("\"(upload):\"") || page.contains("\"(delete):\""));
		assertTrue(get(base + "/", login(base, "alice", "pw")).contains("[\"(upload):\",\"Upload\","));
		assertTrue(page.contains("name=\"META_project\""));
		HttpURLConnection c = open(base + "/files/", cookie);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=----bvtest");
		// The META_project field is sent before the file part, so its value is kept with the
		// upload.
		c.getOutputStream().write(("------bvtest\r\nContent-Disposition: form-data; name=\"META_project\"\r\n\r\nApollo\r\n------bvtest\r\nContent-Disposition: form-data; name=\"file\"; filename=\"form.txt\"\r\nContent-Type: text/plain\r\n\r\nkept\r\n------bvtest--\r\n").getBytes());
		assertEquals(302, c.getResponseCode());
		// The last transfer in the stats must be form.txt, with the form value under metaInfo.
		java.util.Vector transfers = (java.util.Vector) ((Properties) ServerStatus.server_info.get("stats")).get("transfers");
		Properties last = (Properties) transfers.lastElement();
		assertEquals("form.txt", last.getProperty("name"));
		assertEquals("Apollo", ((Properties) last.get("metaInfo")).getProperty("project"));
	}
}
