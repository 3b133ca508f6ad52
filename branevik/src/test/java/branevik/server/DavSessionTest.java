/*
 * Drives the WebDAV side of the HTTP server with raw HTTP/1.1 requests over sockets, checking
 * status codes, response bodies and the files left on disk. Setup makes a home with an HTTP
 * listener and points branevik.web at the working directory. It adds three users: alice with full
 * rights and webdav, bob on the same folder with only http, and carol with read-only rights on her
 * own folder plus webdav. Each req call opens its own connection, sends Basic credentials,
 * Connection: close and a Content-Length, and reads until the server closes. The tests therefore
 * share nothing but the files.
 */
package branevik.server;

import static org.junit.Assert.*;

import branevik.TestHome;
import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Random;
import org.junit.BeforeClass;
import org.junit.Test;

public class DavSessionTest {
	static int port;
	/**
	 * folder is the home of alice and bob; readOnly is carol's home, whose keep.txt must survive
	 * her write attempts.
	 */
	static File folder, readOnly;

	@BeforeClass
	public static void start() throws Exception {
		port = TestHome.freePort();
		String home = TestHome.make(TestHome.item("HTTP", port));
		System.setProperty("branevik.web", new File(".").getCanonicalPath() + "/");
		folder = new File(home + "alice");
		new File(folder, "sub").mkdirs();
		Files.write(new File(folder, "a.txt").toPath(), "hello dav".getBytes());
		readOnly = new File(home + "carol");
		readOnly.mkdirs();
		Files.write(new File(readOnly, "keep.txt").toPath(), "keep".getBytes());
		new ServerStatus(true);
		TestHome.addUser("alice", "pw", folder.getPath(), "(read)(write)(view)(delete)(resume)(rename)(makedir)(deletedir)", "http,webdav");
		TestHome.addUser("bob", "pw", folder.getPath(), "(read)(write)(view)(delete)(resume)(rename)(makedir)(deletedir)", "http");
		TestHome.addUser("carol", "pw", readOnly.getPath(), "(read)(view)", "http,webdav");
		TestHome.waitFor(() -> TestHome.listening(port));
	}

	/** One request on its own connection; the whole answer, one char per byte ("" when none). */
	static String req(String method, String path, String user, String body, String... headers) throws Exception {
		Socket s = new Socket("127.0.0.1", port);
		// ISO-8859-1 maps each byte to one char and back, so binary bodies pass through String
		// unchanged.
		byte[] b = body == null ? new byte[0] : body.getBytes(StandardCharsets.ISO_8859_1);
		// The user argument is the raw user:password pair, Base64-encoded as Basic authentication
		// expects.
		String h = method + " " + path + " HTTP/1.1\r\nHost: 127.0.0.1:" + port + "\r\nAuthorization: Basic " + Base64.getEncoder().encodeToString(user.getBytes()) + "\r\nConnection: close\r\n";
		for (String x : headers)
			h += x + "\r\n";
		OutputStream out = s.getOutputStream();
		out.write((h + "Content-Length: " + b.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(b);
		// readAllBytes returns only when the server closes the connection, which Connection: close
		// asks it to do.
		String answer = new String(s.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
		s.close();
		return answer;
	}

	static String status(String answer) {
		// The status is the three characters after the first space of the status line; for
		// example, HTTP/1.1 207 Multi-Status gives 207.
		return answer.substring(answer.indexOf(" ") + 1, answer.indexOf(" ") + 4);
	}

	static String body(String answer) {
		return answer.substring(answer.indexOf("\r\n\r\n") + 4);
	}

	@Test
	public void propfindListsTheHomeWithSizesAndDates() throws Exception {
		String one = req("PROPFIND", "/files/", "alice:pw", null, "Depth: 0");
		assertEquals("207", status(one));
		// Splitting on the response tag gives one more part than there are responses, so Depth 0
		// must return only the folder itself.
		assertEquals(1, body(one).split("<D:response>").length - 1);
		assertTrue(body(one).contains("<D:href>/files/</D:href>") && body(one).contains("<D:collection />"));
		// Last-modified is expected in GMT with English day and month names.
		java.text.SimpleDateFormat gmt = new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", java.util.Locale.US);
		gmt.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
		String all = body(req("PROPFIND", "/files/", "alice:pw", "<?xml version=\"1.0\"?><D:propfind xmlns:D=\"DAV:\"><D:allprop/></D:propfind>", "Depth: 1"));
		String a = all.substring(all.indexOf("<D:href>/files/a.txt</D:href>"));
		a = a.substring(0, a.indexOf("</D:response>"));
		// a.txt holds the 9 bytes of hello dav.
		assertTrue(a.contains("<D:getcontentlength>9</D:getcontentlength>"));
		assertTrue(a.contains("<D:getlastmodified>" + gmt.format(new File(folder, "a.txt").lastModified()) + "</D:getlastmodified>"));
		assertTrue(all.contains("<D:href>/files/sub/</D:href>"));
		assertEquals("404", status(req("PROPFIND", "/files/none.txt", "alice:pw", null, "Depth: 0")));
	}

	@Test
	public void putGetMkcolCopyMoveDelete() throws Exception {
		byte[] data = new byte[100000];
		// The fixed seed gives the same 100000 bytes on every run.
		new Random(5).nextBytes(data);
		String d = new String(data, StandardCharsets.ISO_8859_1);
		assertEquals("201", status(req("PUT", "/files/up.bin", "alice:pw", d)));
		assertEquals(d, body(req("GET", "/files/up.bin", "alice:pw", null)));
		assertEquals("201", status(req("MKCOL", "/files/new", "alice:pw", null)));
		// MKCOL on an existing folder answers 405, and under a missing parent it answers 409.
		assertEquals("405", status(req("MKCOL", "/files/new", "alice:pw", null)));
		assertEquals("409", status(req("MKCOL", "/files/no/new", "alice:pw", null)));
		String dest = "Destination: http://127.0.0.1:" + port + "/files/new/";
		assertEquals("201", status(req("COPY", "/files/up.bin", "alice:pw", null, dest + "c.bin")));
		// Overwrite: F forbids replacing c.bin, which now exists, so the copy fails with 412.
		assertEquals("412", status(req("COPY", "/files/a.txt", "alice:pw", null, dest + "c.bin", "Overwrite: F")));
		// The destination is percent-encoded, and the file must land as m v.bin with a space.
		assertEquals("201", status(req("MOVE", "/files/up.bin", "alice:pw", null, dest + "m%20v.bin")));
		assertArrayEquals(data, Files.readAllBytes(new File(folder, "new/c.bin").toPath()));
		assertArrayEquals(data, Files.readAllBytes(new File(folder, "new/m v.bin").toPath()));
		assertFalse(new File(folder, "up.bin").exists());
		assertEquals("204", status(req("DELETE", "/files/new/", "alice:pw", null)));
		assertFalse(new File(folder, "new").exists());
		// carol may only read and view, so delete and folder creation answer 403 and her folder is
		// left unchanged.
		assertEquals("403", status(req("DELETE", "/files/keep.txt", "carol:pw", null)));
		assertEquals("403", status(req("MKCOL", "/files/x", "carol:pw", null)));
		assertTrue(new File(readOnly, "keep.txt").exists() && !new File(readOnly, "x").exists());
	}

	@Test
	public void aChunkedPutOnAKeptConnectionStoresTheBody() throws Exception {
		Socket s = new Socket("127.0.0.1", port);
		OutputStream out = s.getOutputStream();
		// The body is two chunks of 5 and 6 bytes followed by a zero chunk, with no Connection:
		// close, so the connection stays open after the answer.
		out.write(("PUT /files/chunked.txt HTTP/1.1\r\nHost: 127.0.0.1:" + port + "\r\nAuthorization: Basic " + Base64.getEncoder().encodeToString("alice:pw".getBytes()) + "\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nhello\r\n6\r\n chunk\r\n0\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		String answer = "";
		// Reads one byte at a time up to the blank line after the headers, because reading to the
		// end would wait on the kept connection.
		for (int c = 0; !answer.endsWith("\r\n\r\n") && (c = s.getInputStream().read()) >= 0;)
			answer += (char) c;
		s.close();
		assertEquals("201", status(answer));
		assertEquals("hello chunk", new String(Files.readAllBytes(new File(folder, "chunked.txt").toPath())));
	}

	@Test
	public void lockUnlockAndProppatch() throws Exception {
		String info = "<?xml version=\"1.0\"?><D:lockinfo xmlns:D=\"DAV:\"><D:lockscope><D:exclusive/></D:lockscope><D:locktype><D:write/></D:locktype></D:lockinfo>";
		String lock = req("LOCK", "/files/a.txt", "alice:pw", info, "Timeout: Second-60");
		assertEquals("200", status(lock));
		// The token is cut from after Lock-Token: <, which is 13 characters, up to the following
		// >.
		String token = lock.substring(lock.indexOf("Lock-Token: <") + 13, lock.indexOf(">", lock.indexOf("Lock-Token: <")));
		assertTrue(body(lock).contains("<D:href>" + token + "</D:href>"));
		// A second lock on the locked file answers 423; unlock answers 204, unlocking again 409
		// once the token is gone, and a new lock then succeeds.
		assertEquals("423", status(req("LOCK", "/files/a.txt", "alice:pw", info)));
		assertEquals("204", status(req("UNLOCK", "/files/a.txt", "alice:pw", null, "Lock-Token: <" + token + ">")));
		assertEquals("409", status(req("UNLOCK", "/files/a.txt", "alice:pw", null, "Lock-Token: <" + token + ">")));
		assertEquals("200", status(req("LOCK", "/files/a.txt", "alice:pw", info)));

		String set = "<?xml version=\"1.0\"?><D:propertyupdate xmlns:D=\"DAV:\" xmlns:Z=\"urn:x-test\"><D:set><D:prop><Z:color>blue</Z:color></D:prop></D:set></D:propertyupdate>";
		assertEquals("207", status(req("PROPPATCH", "/files/a.txt", "alice:pw", set)));
		String ask = "<?xml version=\"1.0\"?><D:propfind xmlns:D=\"DAV:\" xmlns:Z=\"urn:x-test\"><D:prop><Z:color/><Z:size/></D:prop></D:propfind>";
		String found = body(req("PROPFIND", "/files/a.txt", "alice:pw", ask, "Depth: 0"));
		// A property that was set comes back with its namespace, while one never set is listed
		// under a 404 status.
		assertTrue(found.contains("<Z:color xmlns:Z=\"urn:x-test\">blue</Z:color>"));
		assertTrue(found.contains("<Z:size xmlns:Z=\"urn:x-test\" /></D:prop><D:status>HTTP/1.1 404 Not Found"));
		// Set properties are kept in proppatches.prop under the branevik.backup folder.
		assertTrue(new File(System.getProperty("branevik.backup") + "backup/proppatches.prop").exists());
		assertEquals("403", status(req("PROPPATCH", "/files/keep.txt", "carol:pw", set)));
	}

	@Test
	public void aUserWithoutWebdavIsRefused() throws Exception {
		// alice's OPTIONS answer advertises DAV 1,2; bob lacks webdav, so none is advertised and
		// each DAV method or write he tries is 403, while a wrong password gets 401.
		assertTrue(req("OPTIONS", "/files/", "alice:pw", null).contains("DAV: 1,2"));
		assertFalse(req("OPTIONS", "/files/", "bob:pw", null).contains("DAV:"));
		assertEquals("403", status(req("PROPFIND", "/files/", "bob:pw", null, "Depth: 1")));
		assertEquals("403", status(req("MKCOL", "/files/bobs", "bob:pw", null)));
		assertEquals("403", status(req("PUT", "/files/bobs.txt", "bob:pw", "x")));
		assertEquals("403", status(req("DELETE", "/files/a.txt", "bob:pw", null)));
		assertFalse(new File(folder, "bobs").exists() || new File(folder, "bobs.txt").exists());
		assertTrue(new File(folder, "a.txt").exists());
		assertEquals("401", status(req("PROPFIND", "/files/", "alice:wrong", null, "Depth: 1")));
	}
}
