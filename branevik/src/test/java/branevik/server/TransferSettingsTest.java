/*
 * Starts one server with FTP, SFTP and HTTP ports and checks, with real clients, how
 * server_settings values change transfers. FTP gets a passive range of 21 ports, and alice's a.bin
 * holds 400 KB of seeded random data. Setup makes three users. alice has full rights on every
 * protocol. far's /files is a virtual folder pointing back at alice's FTP login. latin has
 * ISO-8859-1 encoding and a +14 hour time zone. Each test changes ServerStatus.server_settings
 * directly on the running server and restores many of those values afterwards, so tests share both
 * the files and the leftover settings.
 */
package branevik.server;

import static org.junit.Assert.*;

import branevik.TestHome;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.BeforeClass;
import org.junit.Test;

/** Preferences settings of transfers, through the started server and real clients. */
public class TransferSettingsTest {
	static int ftp, sftp, http, pasvLow;
	static File folder, latin;
	/**
	 * Filled in start() from a fixed seed of 1, so downloads can be compared byte for byte.
	 */
	static byte[] data = new byte[400 * 1024];

	@BeforeClass
	public static void start() throws Exception {
		ftp = TestHome.freePort();
		sftp = TestHome.freePort();
		http = TestHome.freePort();
		pasvLow = TestHome.freePort();
		Properties item = TestHome.item("FTP", ftp);
		// The range runs from pasvLow through pasvLow+20 inclusive.
		item.put("pasv_ports", pasvLow + "-" + (pasvLow + 20));
		String home = TestHome.make(item, TestHome.item("SFTP", sftp), TestHome.item("HTTP", http));
		folder = new File(home + "alice");
		folder.mkdirs();
		new java.util.Random(1).nextBytes(data);
		Files.write(new File(folder, "a.bin").toPath(), data);
		new ServerStatus(true);
		TestHome.addUser("alice", "pw", folder.getPath(), "(read)(write)(view)(delete)(resume)(rename)(makedir)(deletedir)", "ftp,sftp,http,webdav");
		new File(home + "far").mkdirs();
		TestHome.addUser("far", "pw", home + "far", "(read)(write)(view)(delete)(resume)", "ftp");
		// far's /files maps to an ftp URL on this same server as alice, so far's transfers pass
		// through the server to alice's folder.
		new branevik.user.UserTools().getVFS("far", "MainUsers").addItem("/", "files", "ftp://alice:pw@127.0.0.1:" + ftp + "/files/", "dir");
		latin = new File(home + "latin");
		latin.mkdirs();
		TestHome.addUser("latin", "pw", latin.getPath(), "(read)(view)", "ftp");
		Properties user = branevik.handlers.Common.read_user_no_cache("MainUsers", "latin");
		user.put("char_encoding", "ISO-8859-1");
		user.put("timezone", "Pacific/Kiritimati");
		new branevik.handlers.Common().write_user("MainUsers", "latin", user);
		// Only the FTP and SFTP ports are awaited; the HTTP port is not checked here.
		TestHome.waitFor(() -> TestHome.listening(ftp) && TestHome.listening(sftp));
	}

	static FTPClient login() throws Exception {
		return login("alice", new FTPClient());
	}

	static FTPClient login(String name, FTPClient c) throws Exception {
		c.connect("127.0.0.1", ftp);
		assertTrue(c.login(name, "pw"));
		c.enterLocalPassiveMode();
		c.setFileType(FTPClient.BINARY_FILE_TYPE);
		return c;
	}

	/**
	 * Returns how long r took to run, in milliseconds.
	 */
	static long millis(Runnable r) {
		long start = System.currentTimeMillis();
		r.run();
		return System.currentTimeMillis() - start;
	}

	@Test
	public void transfersAreHeldToTheServerSpeedLimits() throws Exception {
		FTPClient c = login();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The unthrottled download gives the baseline that the throttled one is compared with.
		long free = millis(() -> assertTrue(retrieve(c, out)));
		ServerStatus.server_settings.put("max_server_download_speed", "200");
		out.reset();
		long held = millis(() -> assertTrue(retrieve(c, out)));
		// The limit is cleared before any assertion, so a failure does not leave later tests
		// throttled.
		ServerStatus.server_settings.put("max_server_download_speed", "0");
		assertArrayEquals(data, out.toByteArray());
		// At a limit of 200, the 400 KB file is expected to take about two seconds, hence the 1500
		// to 4000 ms window.
		assertTrue(held + " ms", held >= 1500 && held < 4000);
		// The throttled download must also be more than five times slower than the free one.
		assertTrue(free + " ms against " + held, held > 5 * free);
		// The same limit and window are checked for uploads.
		ServerStatus.server_settings.put("max_server_upload_speed", "200");
		long up = millis(() -> {
			try {
				assertTrue(c.storeFile("/files/up.bin", new ByteArrayInputStream(data)));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		ServerStatus.server_settings.put("max_server_upload_speed", "0");
		assertTrue(up + " ms", up >= 1500 && up < 4000);
		c.disconnect();
	}

	/**
	 * Wraps checked exceptions so the call fits in Runnable and Thread lambdas.
	 */
	static boolean retrieve(FTPClient c, ByteArrayOutputStream out) {
		try {
			return c.retrieveFile("/files/a.bin", out);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void aPassiveDataConnectionTakesAPortInTheRange() throws Exception {
		FTPClient c = login();
		for (int x = 0; x < 3; x++) {
			assertEquals(1, c.listFiles("/files/a.bin").length);
			// Each listing opens a new passive connection, so each port the server announced must
			// fall in the configured range.
			assertTrue(c.getPassivePort() + "", c.getPassivePort() >= pasvLow && c.getPassivePort() <= pasvLow + 20);
		}
		c.disconnect();
	}

	@Test
	public void aDeletedFileGoesToTheRecycleFolder() throws Exception {
		File bin = Files.createTempDirectory("recycle").toFile();
		ServerStatus.server_settings.put("recycle", "true");
		ServerStatus.server_settings.put("recycle_path", bin.getPath() + "/");
		FTPClient c = login();
		// Stores and deletes the same name twice, checking each time that it leaves alice's
		// folder.
		for (int x = 0; x < 2; x++) {
			assertTrue(c.storeFile("/files/gone.txt", new ByteArrayInputStream(("v" + x).getBytes())));
			assertTrue(c.deleteFile("/files/gone.txt"));
			assertFalse(new File(folder, "gone.txt").exists());
		}
		assertTrue(c.makeDirectory("/files/d"));
		assertTrue(c.removeDirectory("/files/d"));
		assertTrue(new File(bin, "d").isDirectory());
		assertTrue(new File(bin, "gone.txt").exists());
		// Three entries are d and two for gone.txt, so the second deletion must be kept beside the
		// first rather than overwrite it.
		assertEquals(3, bin.list().length);
		ServerStatus.server_settings.put("recycle", "false");
		assertTrue(c.storeFile("/files/gone.txt", new ByteArrayInputStream("v".getBytes())));
		assertTrue(c.deleteFile("/files/gone.txt"));
		// With recycle off, a deletion adds nothing to the folder.
		assertEquals(3, bin.list().length);
		c.disconnect();
	}

	@Test
	public void aQueuedDownloadWaitsForAFreeSlot() throws Exception {
		// 32 MB, so the first download is still running while the others are tested.
		byte[] big = new byte[32 * 1024 * 1024];
		Files.write(new File(folder, "big.bin").toPath(), big);
		ServerStatus.server_settings.put("server_download_queueing", "true");
		ServerStatus.server_settings.put("server_download_queue_size", "1");
		// One slot may run and one download may wait.
		ServerStatus.server_settings.put("server_download_queue_size_max", "1");
		FTPClient first = login();
		InputStream held = first.retrieveFileStream("/files/big.bin");
		// Reading one byte makes sure the first transfer has begun and holds the only slot.
		assertEquals(1, held.read(new byte[1]));
		FTPClient second = login();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Thread waiting = new Thread(() -> assertTrue(retrieve(second, out)));
		waiting.start();
		Thread.sleep(1500);
		assertTrue(waiting.isAlive());
		// After 1.5 s the second download is still waiting and has received nothing.
		assertEquals(0, out.size());
		FTPClient third = login();
		// The third download is refused because the single queue place is taken.
		assertFalse(retrieve(third, new ByteArrayOutputStream()));
		held.close();
		first.disconnect();
		// Closing the first transfer frees the slot, and the waiting download then completes with
		// a.bin's content.
		waiting.join(10000);
		assertArrayEquals(data, out.toByteArray());
		assertTrue(retrieve(third, new ByteArrayOutputStream()));
		ServerStatus.server_settings.put("server_download_queueing", "false");
		second.disconnect();
		third.disconnect();
	}

	@Test
	public void sftpDeletesANonEmptyFolderAsTheSettingSays() throws Exception {
		new File(folder, "full/sub").mkdirs();
		Files.write(new File(folder, "full/sub/x.txt").toPath(), "x".getBytes());
		Session s = SFTPTest.login(sftp, "alice", "pw");
		ChannelSftp c = (ChannelSftp) s.openChannel("sftp");
		c.connect();
		// With the setting off, removing a non-empty folder must fail and leave its contents in
		// place.
		ServerStatus.server_settings.put("sftp_recurse_delete", "false");
		try {
			c.rmdir("/files/full");
			fail("a non empty folder was deleted");
		} catch (SftpException e) {
			assertTrue(new File(folder, "full/sub/x.txt").exists());
		}
		ServerStatus.server_settings.put("sftp_recurse_delete", "true");
		c.rmdir("/files/full");
		assertFalse(new File(folder, "full").exists());
		c.disconnect();
		s.disconnect();
	}

	@Test
	public void aFailedUploadIsDeletedWhenTheSettingSays() throws Exception {
		ServerStatus.server_settings.put("delete_partial_uploads", "false");
		assertTrue(brokenUpload("kept.bin"));
		ServerStatus.server_settings.put("delete_partial_uploads", "true");
		assertFalse(brokenUpload("dropped.bin"));
	}

	/** Sends part of an upload and resets its data connection; true when the part was left. */
	static boolean brokenUpload(String name) throws Exception {
		FTPClient c = login();
		assertEquals(227, c.pasv());
		// Takes the six numbers inside the parentheses of the 227 reply; the last two give the
		// port as high*256+low, so 100 and 5 give 25605.
		String[] reply = c.getReplyString().replaceAll(".*\\((.*)\\).*\\s*", "$1").split(",");
		// The data socket is opened by hand so it can be reset below.
		java.net.Socket data = new java.net.Socket("127.0.0.1", Integer.parseInt(reply[4]) * 256 + Integer.parseInt(reply[5]));
		assertEquals(150, c.sendCommand("STOR /files/" + name));
		data.getOutputStream().write(new byte[100000]);
		Thread.sleep(500);
		// SO_LINGER with a zero timeout makes close send a reset instead of a normal end, which
		// the server answers with 550.
		data.setSoLinger(true, 0);
		data.close();
		assertEquals(550, c.getReply());
		c.disconnect();
		return new File(folder, name).exists();
	}

	@Test
	public void aRemoteFolderListingIsCachedWhenAllowed() throws Exception {
		// The same steps run with caching off, then on.
		for (String caching : new String[] { "false", "true" }) {
			ServerStatus.server_settings.put("allow_directory_caching", caching);
			FTPClient c = login("far", new FTPClient());
			int before = c.listFiles("/files/").length;
			// Writes a file straight into alice's folder after the first listing; without caching
			// the second listing through far shows one more entry, and with caching the old count.
			Files.write(new File(folder, "new" + caching).toPath(), "n".getBytes());
			// The assertion message is the caching value, so a failure shows which pass broke.
			assertEquals(caching, before + (caching.equals("true") ? 0 : 1), c.listFiles("/files/").length);
			c.disconnect();
		}
		ServerStatus.server_settings.put("allow_directory_caching", "false");
	}

	@Test
	public void filesPassingThroughAreKeptInTheRepositories() throws Exception {
		File downloads = Files.createTempDirectory("down").toFile(), uploads = Files.createTempDirectory("up").toFile();
		ServerStatus.server_settings.put("proxyKeepDownloads", "true");
		ServerStatus.server_settings.put("proxyDownloadRepository", downloads.getPath() + "/");
		ServerStatus.server_settings.put("proxyKeepUploads", "true");
		ServerStatus.server_settings.put("proxyUploadRepository", uploads.getPath() + "/");
		FTPClient c = login("far", new FTPClient());
		// far's transfers go through the remote ftp URL, so these copies are the ones expected in
		// the repositories.
		assertTrue(c.retrieveFile("/files/a.bin", new ByteArrayOutputStream()));
		assertTrue(c.storeFile("/files/through.txt", new ByteArrayInputStream("through".getBytes())));
		c.disconnect();
		FTPClient local = login();
		// alice's direct download is not expected to be kept, so downloads must end up holding
		// only far's a.bin.
		assertTrue(local.retrieveFile("/files/a.bin", new ByteArrayOutputStream()));
		local.disconnect();
		// The settings are cleared before any assertion, so a failure does not leave them on.
		ServerStatus.server_settings.put("proxyKeepDownloads", "false");
		ServerStatus.server_settings.put("proxyKeepUploads", "false");
		assertArrayEquals(new String[] { "a.bin" }, downloads.list());
		assertArrayEquals(data, Files.readAllBytes(new File(downloads, "a.bin").toPath()));
		assertEquals("through", new String(Files.readAllBytes(new File(uploads, "through.txt").toPath())));
	}

	@Test
	public void aUsersEncodingAndTimeZoneShapeItsListings() throws Exception {
		// The name contains an é, and the client uses the same ISO-8859-1 encoding as latin, so
		// the name must come back unchanged.
		File f = new File(latin, "\u00e9t\u00e9.txt");
		Files.write(f.toPath(), "x".getBytes());
		// Noon UTC at latin's +14 hours falls at 02:00 the next day, which the listing date must
		// show.
		f.setLastModified(java.time.Instant.parse("2020-01-01T12:00:00Z").toEpochMilli());
		FTPClient c = new FTPClient();
		c.setControlEncoding("ISO-8859-1");
		login("latin", c);
		org.apache.commons.net.ftp.FTPFile[] list = c.listFiles("/files/");
		assertEquals(1, list.length);
		assertEquals(f.getName(), list[0].getName());
		java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
		assertEquals("2020-01-02", day.format(list[0].getTimestamp().getTime()));
		assertTrue(c.retrieveFile("/files/" + f.getName(), new ByteArrayOutputStream()));
		c.disconnect();
	}

	@Test
	public void webDavDatesTakeTheOffset() throws Exception {
		File f = new File(folder, "dav.txt");
		Files.write(f.toPath(), "d".getBytes());
		f.setLastModified(java.time.Instant.parse("2020-01-01T12:00:00Z").toEpochMilli());
		// An offset of 2 turns noon UTC into 14:00 in the PROPFIND reply's GMT date.
		ServerStatus.server_settings.put("webdav_timezone", "2");
		java.net.Socket s = new java.net.Socket("127.0.0.1", http);
		// Depth 0 asks only for this file's properties, and Connection: close lets readAllBytes
		// return once the server closes.
		s.getOutputStream().write(("PROPFIND /files/dav.txt HTTP/1.1\r\nHost: 127.0.0.1\r\nDepth: 0\r\nConnection: close\r\nAuthorization: Basic " + java.util.Base64.getEncoder().encodeToString("alice:pw".getBytes()) + "\r\n\r\n").getBytes());
		String reply = new String(s.getInputStream().readAllBytes());
		s.close();
		ServerStatus.server_settings.put("webdav_timezone", "0");
		assertTrue(reply, reply.contains("Wed, 01 Jan 2020 14:00:00 GMT"));
	}

	@Test
	public void sshOffersOnlyTheAllowedCiphersAndMacs() throws Exception {
		// Each row holds a setting, the one value allowed, the client config kind, and an
		// algorithm outside that allowance.
		String[][] refused = { { "ssh_allowed_ciphers", "3des-cbc", "cipher", "blowfish-cbc" }, { "ssh_allowed_macs", "hmac-sha1", "mac", "hmac-md5" } };
		for (String[] r : refused) {
			ServerStatus.server_settings.put(r[0], r[1]);
			try {
				// The client offers only the refused algorithm in both directions, so negotiation
				// must fail.
				sshWith(r[2], r[3]).disconnect();
				fail(r[3] + " was offered");
			} catch (com.jcraft.jsch.JSchException e) {
				assertTrue("" + e, ("" + e).contains("negotiation fail"));
			}
			// With the setting empty, the same algorithm must then connect.
			ServerStatus.server_settings.put(r[0], "");
			sshWith(r[2], r[3]).disconnect();
		}
	}

	/**
	 * Opens an SSH session for alice that offers only the given algorithm for the given kind in
	 * both directions, skips host key checks and times out after 10 s.
	 */
	static Session sshWith(String kind, String algorithm) throws Exception {
		Session s = new com.jcraft.jsch.JSch().getSession("alice", "127.0.0.1", sftp);
		s.setPassword("pw");
		s.setConfig("StrictHostKeyChecking", "no");
		s.setConfig(kind + ".c2s", algorithm);
		s.setConfig(kind + ".s2c", algorithm);
		s.connect(10000);
		return s;
	}
}
