/*
 * Starts one server with a local FTP port, a second FTP port and an SFTP port, plus a user remote
 * whose folder holds a.txt and sub/b.txt. Each test creates a user whose /files/ folder is mounted
 * at an ftp, sftp, http or CUSTOM_ url pointing back at those ports. Tests log in over the local
 * FTP port and check listings and downloads through the mount. With no url, they instead check
 * what the server writes into the user's own folder for encrypted, MacBinary and AS3 transfers.
 * Server settings such as fileEncryption and macbinary are changed live in
 * ServerStatus.server_settings.
 */
package branevik.server;

import static org.junit.Assert.*;

import branevik.TestHome;
import branevik.handlers.Common;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import javax.crypto.KeyGenerator;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.junit.BeforeClass;
import org.junit.Test;

/** Folders that point at an FTP, SFTP, HTTP or CUSTOM_ end, encryption at rest and MacBinary, through the FTP port. */
public class RemoteFoldersTest {
	static int ftp, remote, sftp;
	static String home;
	static File data;

	@BeforeClass
	public static void start() throws Exception {
		ftp = TestHome.freePort();
		remote = TestHome.freePort();
		sftp = TestHome.freePort();
		home = TestHome.make(TestHome.item("FTP", ftp), TestHome.item("FTP", remote), TestHome.item("SFTP", sftp));
		data = new File(home + "data");
		new File(data, "sub").mkdirs();
		Files.write(new File(data, "a.txt").toPath(), "remote hello".getBytes());
		Files.write(new File(data, "sub/b.txt").toPath(), "in sub".getBytes());
		new ServerStatus(true);
		TestHome.addUser("remote", "pw", data.getPath(), "(read)(view)(resume)", "ftp,sftp");
		TestHome.waitFor(() -> TestHome.listening(ftp) && TestHome.listening(remote));
	}

	/** A user whose /files/ folder is the given url. */
	static void user(String name, String url, Properties settings) throws Exception {
		// The user's own folder under home; without a url, /files/ maps here, as the encryption,
		// MacBinary and AS3 tests read uploads from home plus the user name.
		File own = new File(home + name);
		own.mkdirs();
		TestHome.addUser(name, "pw", own.getPath(), "(read)(write)(view)(delete)(resume)", "ftp");
		if (url != null)
			new branevik.user.UserTools().getVFS(name, "MainUsers").addItem("/", "files", url, "dir");
		if (settings != null) {
			Properties user = Common.read_user_no_cache("MainUsers", name);
			// Extra settings are merged into the stored user, overwriting keys of the same name.
			user.putAll(settings);
			new Common().write_user("MainUsers", name, user);
		}
	}

	static FTPClient login(String name) throws Exception {
		FTPClient c = new FTPClient();
		c.connect("127.0.0.1", ftp);
		assertTrue(c.login(name, "pw"));
		c.enterLocalPassiveMode();
		// Binary mode keeps bytes unchanged, which the encrypted and random-data comparisons need.
		c.setFileType(FTP.BINARY_FILE_TYPE);
		return c;
	}

	/**
	 * Sorted and space-joined so a listing compares as one string, e.g. "a.txt sub".
	 */
	static String names(FTPFile[] list) {
		String[] s = new String[list.length];
		for (int x = 0; x < list.length; x++)
			s[x] = list[x].getName();
		Arrays.sort(s);
		return String.join(" ", s);
	}

	static byte[] get(FTPClient c, String path, long offset) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The restart offset is sent before RETR, so offset 7 of "remote hello" yields "hello",
		// while 0 fetches the whole file.
		c.setRestartOffset(offset);
		assertTrue(c.getReplyString(), c.retrieveFile(path, out));
		return out.toByteArray();
	}

	/** Lists /files and /files/sub and downloads from both, as the given user. */
	static void listAndDownload(String name) throws Exception {
		FTPClient c = login(name);
		assertEquals("a.txt sub", names(c.listFiles("/files/")));
		assertEquals("b.txt", names(c.listFiles("/files/sub/")));
		assertEquals("remote hello", new String(get(c, "/files/a.txt", 0)));
		assertEquals("hello", new String(get(c, "/files/a.txt", 7)));
		assertEquals("in sub", new String(get(c, "/files/sub/b.txt", 0)));
		c.disconnect();
	}

	@Test
	public void ftpFolder() throws Exception {
		user("viaftp", "ftp://remote:pw@127.0.0.1:" + remote + "/files/", null);
		listAndDownload("viaftp");
	}


	@Test
	public void sftpFolder() throws Exception {
		user("viasftp", "sftp://remote:pw@127.0.0.1:" + sftp + "/files/", null);
		listAndDownload("viasftp");
	}

	@Test
	public void httpFolderReadOnly() throws Exception {
		// Port 0 lets the system pick a free port, read back through getAddress.
		HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		web.createContext("/", x -> {
			// Serves /pub/ as a page with one relative and one absolute link, a.txt as text, and
			// an empty page for any other path such as /pub/sub/; the listing must turn both link
			// forms into entries.
			byte[] b = x.getRequestURI().getPath().equals("/pub/") ? "<html><a href=\"a.txt\">a</a> <a href='/pub/sub/'>sub</a></html>".getBytes() : x.getRequestURI().getPath().equals("/pub/a.txt") ? "web hello".getBytes() : "<html></html>".getBytes();
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		web.start();
		try {
			user("viahttp", "http://127.0.0.1:" + web.getAddress().getPort() + "/pub/", null);
			FTPClient c = login("viahttp");
			assertEquals("a.txt sub", names(c.listFiles("/files/")));
			assertEquals("web hello", new String(get(c, "/files/a.txt", 0)));
			// An http folder takes no uploads, so the store fails.
			assertFalse(c.storeFile("/files/new.txt", new ByteArrayInputStream("x".getBytes())));
			c.disconnect();
		} finally {
			// Stopped in finally so the web server does not outlive a failing assertion.
			web.stop(0);
		}
	}

	@Test
	public void customFolder() throws Exception {
		// The class named after CUSTOM_ serves the folder, and the url carries the canonical path
		// of data.
		user("viacustom", "CUSTOM_branevik.server.CustomTestFolder://local" + data.getCanonicalPath() + "/", null);
		listAndDownload("viacustom");
	}

	@Test
	public void encryptedAtRest() throws Exception {
		// the key as the Preferences Encryption tab writes it
		File keys = Files.createTempDirectory("keys").toFile();
		ObjectOutputStream key = new ObjectOutputStream(new FileOutputStream(new File(keys, "BraneVik.key")));
		key.writeObject(KeyGenerator.getInstance("AES").generateKey());
		key.close();
		// and with the key setting empty, the server's own key, made at the start in conf/
		assertTrue(new File(home + "conf/BraneVik.key").exists());
		ServerStatus.server_settings.put("fileEncryption", "true");
		// The second, empty entry makes the server use its own key in conf/, so one loop covers
		// both key sources.
		String[] keyLocations = { keys.getPath() + "/", "" };
		try {
			for (int x = 0; x < keyLocations.length; x++) {
				ServerStatus.server_settings.put("fileEncryptionKey", keyLocations[x]);
				user("enc" + x, null, null);
				byte[] b = new byte[100000];
				new java.util.Random(2).nextBytes(b);
				FTPClient c = login("enc" + x);
				assertTrue(c.storeFile("/files/secret.bin", new ByteArrayInputStream(b)));
				byte[] stored = Files.readAllBytes(new File(home + "enc" + x + "/secret.bin").toPath());
				// The stored file opens with the encrypted note followed by the plain length
				// 100000 and a space, checked within the first 60 bytes.
				assertTrue(new String(stored, 0, 60).startsWith(VFS_URL.encryptedNote + "100000 "));
				// The last 100 stored bytes differ from the plain tail, so the body is not stored
				// as sent.
				assertFalse(Arrays.equals(Arrays.copyOfRange(stored, stored.length - 100, stored.length), Arrays.copyOfRange(b, b.length - 100, b.length)));
				assertArrayEquals(b, get(c, "/files/secret.bin", 0));
				// A download resumed at 40000 returns exactly the plain bytes from 40000 on, so
				// the offset applies to the decrypted data.
				assertArrayEquals(Arrays.copyOfRange(b, 40000, b.length), get(c, "/files/secret.bin", 40000));
				// a resumed upload is refused, and the encrypted file stays whole
				c.setRestartOffset(40000);
				assertFalse(c.storeFile("/files/secret.bin", new ByteArrayInputStream(b, 40000, b.length - 40000)));
				assertArrayEquals(b, get(c, "/files/secret.bin", 0));
				c.disconnect();
			}
		} finally {
			// Reset in finally so later tests store files plain.
			ServerStatus.server_settings.put("fileEncryption", "false");
		}
	}

	@Test
	public void macBinaryWhenTheUserAsksForIt() throws Exception {
		ServerStatus.server_settings.put("macbinary", "true");
		// Together these three user settings ask for MacBinary on every download by this user.
		Properties always = new Properties();
		always.put("macbinary_enabled", "true");
		always.put("macbinary_always_enabled", "true");
		always.put("macbinary_always_disabled", "false");
		user("mac", null, always);
		Files.write(new File(home + "mac/m.txt").toPath(), "mac data".getBytes());
		FTPClient c = login("mac");
		byte[] b = get(c, "/files/m.txt", 0);
		c.disconnect();
		// A MacBinary file is a 128-byte header followed by the data padded to a multiple of 128,
		// so 8 data bytes give 256.
		assertEquals(256, b.length);
		// Byte 1 holds the name length, 5 for m.txt, and the name follows from byte 2.
		assertEquals(5, b[1]);
		assertEquals("m.txt", new String(b, 2, 5));
		// Byte 86 is the low byte of the big-endian data fork length that starts at byte 83, here
		// 8.
		assertEquals(8, b[86]);
		assertEquals("mac data", new String(b, 128, 8));
		user("plain", null, null);
		Files.write(new File(home + "plain/m.txt").toPath(), "mac data".getBytes());
		c = login("plain");
		// Without these user settings the same file comes back as stored.
		assertEquals("mac data", new String(get(c, "/files/m.txt", 0)));
		c.disconnect();
	}

	@Test
	public void as3MessageStoresItsPayload() throws Exception {
		Properties as3 = new Properties();
		as3.put("as3_allowed", "true");
		user("as3", null, as3);
		// An AS3 message with a base64 body; the server stores the decoded payload under the
		// upload's name.
		String msg = "AS3-To: us\r\nAS3-From: them\r\nMessage-ID: <1@them>\r\nMIME-Version: 1.0\r\nContent-Type: application/edi-x12\r\nContent-Transfer-Encoding: base64\r\n\r\n" + java.util.Base64.getEncoder().encodeToString("ISA*00*payload~".getBytes()) + "\r\n";
		FTPClient c = login("as3");
		assertTrue(c.storeFile("/files/in.edi", new ByteArrayInputStream(msg.getBytes())));
		// any other file is stored as it came
		byte[] b = new byte[100000];
		new java.util.Random(3).nextBytes(b);
		assertTrue(c.storeFile("/files/other.bin", new ByteArrayInputStream(b)));
		c.disconnect();
		assertEquals("ISA*00*payload~", new String(Files.readAllBytes(new File(home + "as3/in.edi").toPath())));
		// The random binary file has no AS3 headers and is stored byte for byte.
		assertArrayEquals(b, Files.readAllBytes(new File(home + "as3/other.bin").toPath()));
	}
}
