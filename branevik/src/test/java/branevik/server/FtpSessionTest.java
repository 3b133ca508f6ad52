/*
 * Starts one server with a plain FTP listener, an FTPS listener and a third FTP listener set to
 * implicit_ssl, then drives it with Apache Commons Net clients and checks the outcome on disk and
 * in ServerStatus. start() runs once and creates alice (full rights, ftp and ftps) and bob (read
 * and view, ftp only), whose folders are kept in the static fields. Several tests add their own
 * users and write limits into the user Properties through Common.write_user.
 * ServerStatus.server_settings is static and shared by every test, so settings changed in a test
 * are put back in a finally block.
 */
package branevik.server;

import static org.junit.Assert.*;

import branevik.TestHome;
import branevik.handlers.Common;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Properties;
import java.util.Vector;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPSClient;
import org.junit.BeforeClass;
import org.junit.Test;

public class FtpSessionTest {
	/**
	 * Ports picked at startup: the plain FTP listener, the FTPS listener and the FTP listener
	 * marked implicit_ssl.
	 */
	static int ftp, ftps, implicit;
	/**
	 * folder is alice's home, which holds a.txt and sub; readOnly is bob's home. Later tests make
	 * sibling user folders next to readOnly.
	 */
	static File folder, readOnly;

	@BeforeClass
	public static void start() throws Exception {
		ftp = TestHome.freePort();
		ftps = TestHome.freePort();
		implicit = TestHome.freePort();
		Properties imp = TestHome.item("FTP", implicit);
		// This listener is an FTP item that expects TLS from the first byte, which is what
		// FTPSClient(true) speaks.
		imp.put("implicit_ssl", "true");
		String home = TestHome.make(TestHome.item("FTP", ftp), TestHome.item("FTPS", ftps), imp);
		folder = new File(home + "alice");
		new File(folder, "sub").mkdirs();
		Files.write(new File(folder, "a.txt").toPath(), "hello ftp".getBytes());
		readOnly = new File(home + "bob");
		readOnly.mkdirs();
		new ServerStatus(true);
		// The wrong-password test looks for this text in the 220 greeting.
		ServerStatus.server_settings.put("ftp_welcome_message", "Hello from BraneVik");
		TestHome.addUser("alice", "pw", folder.getPath(), "(read)(write)(view)(delete)(resume)(rename)(makedir)(deletedir)", "ftp,ftps");
		TestHome.addUser("bob", "pw", readOnly.getPath(), "(read)(view)", "ftp");
		// Only the plain and implicit ports are polled; the FTPS port is not checked before the
		// tests start.
		TestHome.waitFor(() -> TestHome.listening(ftp) && TestHome.listening(implicit));
	}

	/**
	 * Passive mode lets the client open the data connections, and binary type keeps the bytes
	 * unchanged so that downloads compare exactly with the files.
	 */
	static void login(FTPClient c, int port) throws Exception {
		c.connect("127.0.0.1", port);
		assertTrue(c.login("alice", "pw"));
		c.enterLocalPassiveMode();
		c.setFileType(FTP.BINARY_FILE_TYPE);
	}

	/** The whole job over one client: list, download, upload, folders, rename, delete. */
	static void transfers(FTPClient c) throws Exception {
		// The user's home appears at /files, so relative names below resolve inside alice's
		// folder.
		assertTrue(c.changeWorkingDirectory("/files"));
		FTPFile[] list = c.listFiles();
		// At least a.txt and sub are there, and earlier tests may have left more files.
		assertTrue(list.length >= 2);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(c.retrieveFile("a.txt", out));
		assertEquals("hello ftp", out.toString());
		byte[] data = new byte[200000];
		// A fixed seed of 1 gives the same 200000 bytes on every run.
		new java.util.Random(1).nextBytes(data);
		assertTrue(c.storeFile("up.bin", new ByteArrayInputStream(data)));
		assertArrayEquals(data, Files.readAllBytes(new File(folder, "up.bin").toPath()));
		// REST 100000 on a 200000-byte file should make the next RETR send only the remaining
		// 100000 bytes.
		c.setRestartOffset(100000);
		out.reset();
		assertTrue(c.retrieveFile("up.bin", out));
		assertEquals(100000, out.size());
		// SIZE has no wrapper here, so the raw reply is compared; 213 is the status code and
		// 200000 the byte count.
		assertEquals("213 200000", sendAndReply(c, "SIZE up.bin"));
		assertTrue(c.makeDirectory("newdir"));
		assertTrue(new File(folder, "newdir").isDirectory());
		assertTrue(c.removeDirectory("newdir"));
		assertTrue(c.rename("up.bin", "moved.bin"));
		assertTrue(new File(folder, "moved.bin").exists());
		assertTrue(c.deleteFile("moved.bin"));
		assertFalse(new File(folder, "moved.bin").exists());
		// A path outside the user's /files root and a relative climb above it must both fail.
		assertFalse(c.changeWorkingDirectory("/elsewhere"));
		assertFalse(c.retrieveFile("../../../etc/passwd", new ByteArrayOutputStream()));
		c.logout();
		c.disconnect();
	}

	/**
	 * Sends a raw command and returns the trimmed full reply text, for commands Commons Net does
	 * not wrap or where the exact wording matters.
	 */
	static String sendAndReply(FTPClient c, String command) throws Exception {
		c.sendCommand(command);
		return c.getReplyString().trim();
	}

	@Test
	public void ftpLoginListTransferFoldersRenameDelete() throws Exception {
		FTPClient c = new FTPClient();
		login(c, ftp);
		transfers(c);
		FTPClient wrong = new FTPClient();
		wrong.connect("127.0.0.1", ftp);
		// A fresh connection is used to read the greeting, and then a bad password must be
		// refused.
		assertTrue(wrong.getReplyString().contains("220 Hello from BraneVik"));
		assertFalse(wrong.login("alice", "nope"));
		wrong.disconnect();
	}

	@Test
	public void ftpsExplicitAndImplicit() throws Exception {
		// Explicit mode: the client connects in plain text, then upgrades the control channel with
		// AUTH TLS; PBSZ 0 and PROT P then encrypt the data channel too.
		FTPSClient c = new FTPSClient(false);
		login(c, ftp);
		c.execPBSZ(0);
		c.execPROT("P");
		transfers(c);
		// Implicit mode: TLS starts at connect, which the implicit_ssl listener accepts.
		FTPSClient i = new FTPSClient(true);
		login(i, implicit);
		i.execPBSZ(0);
		i.execPROT("P");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(i.retrieveFile("/files/a.txt", out));
		assertEquals("hello ftp", out.toString());
		i.disconnect();
		// The FTPS listener also accepts an implicit client, here with PROT P sent without PBSZ.
		FTPSClient f = new FTPSClient(true);
		login(f, ftps);
		f.execPROT("P");
		assertTrue(f.retrieveFile("/files/a.txt", new ByteArrayOutputStream()));
		f.disconnect();
	}

	/** A TLS 1.3 upload whose client closes without reading anything (as curl and lftp do; the raw socket here, as an SSLSocket's close reads what waits) is stored whole. */
	@Test
	public void aTls13UploadClosedUnreadEndsWhole() throws Exception {
		FTPSClient c = new FTPSClient(false);
		login(c, ftp);
		c.execPBSZ(0);
		c.execPROT("P");
		c.pasv();
		// Pulls the six numbers from the PASV reply's parentheses. The data port is the fifth
		// number times 256 plus the sixth, so 195,80 gives 195*256+80 = 50000.
		String[] pasv = c.getReplyString().trim().replaceAll(".*\\((.*)\\)", "$1").split(",");
		java.net.Socket plain = new java.net.Socket("127.0.0.1", Integer.parseInt(pasv[4]) * 256 + Integer.parseInt(pasv[5]));
		c.sendCommand("STOR /files/tls13.bin");
		String pass = new Common().encode_pass("branevik", "DES");
		// The SSLSocket is layered over the plain socket with autoClose false, so that closing
		// plain later drops the connection without any TLS close step being read.
		javax.net.ssl.SSLSocket data = (javax.net.ssl.SSLSocket) new Common().getSSLContext("builtin", pass, pass, "", false, false).getSocketFactory().createSocket(plain, "127.0.0.1", plain.getPort(), false);
		data.setEnabledProtocols(new String[] { "TLSv1.3" });
		data.startHandshake();
		data.getOutputStream().write(new byte[300000]);
		// The raw socket is closed instead of the SSLSocket; the server must still finish the
		// upload with all 300000 bytes and reply 226.
		plain.close();
		assertEquals(226, c.getReply());
		assertEquals(300000, new File(folder, "tls13.bin").length());
		c.disconnect();
	}

	@Test
	public void mfmtAndMdtmWithADateSetTheFilesDate() throws Exception {
		// MDTM times are UTC in yyyyMMddHHmmss form, so the parser uses the same pattern and zone
		// to compare with the file's timestamp.
		java.text.SimpleDateFormat mdtm = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
		mdtm.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		Files.write(new File(folder, "dated.txt").toPath(), "d".getBytes());
		FTPClient c = new FTPClient();
		login(c, ftp);
		assertTrue(c.hasFeature("MDTM"));
		// Commons Net sends MFMT for this call; the check then reads the new time straight from
		// the file.
		assertTrue(c.setModificationTime("/files/dated.txt", "20200102030405"));
		assertEquals(mdtm.parse("20200102030405").getTime(), new File(folder, "dated.txt").lastModified());
		// MDTM with a time before the path also sets the date, and is answered in the Modify=
		// form; a plain MDTM then reads it back.
		assertEquals("213 Modify=20110102030405; /files/dated.txt", sendAndReply(c, "MDTM 20110102030405 /files/dated.txt"));
		assertEquals("213 20110102030405", sendAndReply(c, "MDTM /files/dated.txt"));
		c.disconnect();
		Files.write(new File(readOnly, "keep.txt").toPath(), "k".getBytes());
		long kept = new File(readOnly, "keep.txt").lastModified();
		c.connect("127.0.0.1", ftp);
		assertTrue(c.login("bob", "pw"));
		// bob has no write right, so setting a date is refused and the file keeps its timestamp.
		assertFalse(c.setModificationTime("/files/keep.txt", "20200102030405"));
		assertEquals(kept, new File(readOnly, "keep.txt").lastModified());
		c.disconnect();
	}

	/** With an upload extension, REST + STOR continues the file it resumes. */
	@Test
	public void aResumedUploadContinuesTheFileItResumes() throws Exception {
		File dir = new File(readOnly.getParentFile(), "dave");
		dir.mkdirs();
		TestHome.addUser("dave", "pw", dir.getPath(), "(read)(write)(view)(resume)", "ftp");
		Properties u = Common.read_user_no_cache("MainUsers", "dave");
		// With an upload extension, the file is written under a temporary name while it transfers.
		u.put("upload_file_extension", ".part");
		new Common().write_user("MainUsers", "dave", u);
		FTPClient c = new FTPClient();
		c.connect("127.0.0.1", ftp);
		assertTrue(c.login("dave", "pw"));
		c.enterLocalPassiveMode();
		assertTrue(c.storeFile("/files/r.txt", new ByteArrayInputStream("A".repeat(1000).getBytes())));
		// REST 1000 before the second STOR should append the 500 B's after the first 1000 A's,
		// giving 1500 bytes.
		c.setRestartOffset(1000);
		assertTrue(c.storeFile("/files/r.txt", new ByteArrayInputStream("B".repeat(500).getBytes())));
		c.disconnect();
		// The final file may only take its name after the transfer ends, so the test waits for the
		// length before reading the file.
		TestHome.waitFor(() -> new File(dir, "r.txt").length() == 1500);
		assertEquals("A".repeat(1000) + "B".repeat(500), new String(Files.readAllBytes(new File(dir, "r.txt").toPath())));
	}

	@Test
	public void aUserWithoutWriteIsRefusedAndServerInfoShowsTheSession() throws Exception {
		FTPClient c = new FTPClient();
		c.connect("127.0.0.1", ftp);
		assertTrue(c.login("bob", "pw"));
		c.enterLocalPassiveMode();
		assertFalse(c.storeFile("/files/x.txt", new ByteArrayInputStream("x".getBytes())));
		assertFalse(c.makeDirectory("/files/d"));
		assertFalse(new File(readOnly, "x.txt").exists());
		// The live session list in server_info should show bob while he is connected, and drop him
		// soon after logout.
		Vector users = (Vector) ServerStatus.server_info.get("user_list");
		assertTrue(users.stream().anyMatch(u -> ((Properties) u).getProperty("user_name").equals("bob")));
		c.logout();
		c.disconnect();
		TestHome.waitFor(() -> users.stream().noneMatch(u -> ((Properties) u).getProperty("user_name").equals("bob")));
		// bob is only allowed ftp, so the FTPS listener must refuse his login.
		FTPSClient ftpsOnly = new FTPSClient(true);
		ftpsOnly.connect("127.0.0.1", ftps);
		assertFalse(ftpsOnly.login("bob", "pw"));
		ftpsOnly.disconnect();
	}

	@Test
	public void aUserWithoutResumeIsRefusedARestartedDownload() throws Exception {
		Files.write(new File(readOnly, "r.txt").toPath(), "resume me".getBytes());
		FTPClient c = new FTPClient();
		c.connect("127.0.0.1", ftp);
		assertTrue(c.login("bob", "pw"));
		c.enterLocalPassiveMode();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// REST 7 needs the resume right, which bob lacks; after the offset is reset to 0, a whole
		// download succeeds.
		c.setRestartOffset(7);
		assertFalse(c.retrieveFile("/files/r.txt", out));
		c.setRestartOffset(0);
		assertTrue(c.retrieveFile("/files/r.txt", out));
		assertEquals("resume me", out.toString());
		c.disconnect();
	}

	/**
	 * Reads a ServerStatus counter through siSG and parses it as a long.
	 */
	static long info(String key) {
		return Long.parseLong(ServerStatus.siSG(key));
	}

	/** A download is counted in the bytes sent while it moves; Total Bytes in/out adds both ways. */
	@Test
	public void bytesAreCountedAsTheyMove() throws Exception {
		// A 20,000,000-byte file is large enough that the download is still in progress when the
		// counter is first seen to rise.
		Files.write(new File(folder, "big.bin").toPath(), new byte[20000000]);
		long before = info("total_server_bytes_sent");
		FTPClient c = new FTPClient();
		login(c, ftp);
		java.io.InputStream in = c.retrieveFileStream("/files/big.bin");
		TestHome.waitFor(() -> info("total_server_bytes_sent") > before);
		// While the stream is still open, the counter must have risen but be below the full size,
		// which shows it grows during the transfer.
		assertTrue(info("total_server_bytes_sent") < before + 20000000);
		in.transferTo(new ByteArrayOutputStream());
		in.close();
		assertTrue(c.completePendingCommand());
		assertEquals(before + 20000000, info("total_server_bytes_sent"));
		// The combined total is updated separately, so the test waits until it equals sent plus
		// received.
		TestHome.waitFor(() -> info("total_server_bytes_transfered") == info("total_server_bytes_sent") + info("total_server_bytes_received"));
		c.disconnect();
	}

	/** Account Expires (as typed or by Quick Set): past the date with Auto Delete the account goes; a rolling one moves on at each login. */
	@Test
	public void expiredAccountsAreDeletedAndRollingOnesExtended() throws Exception {
		// Each row is user name, extra key, its value and account_expire. temp has a past expiry
		// with auto delete, roll has a rolling three-day expiry, and typed uses the other written
		// date form with a far-future value.
		String[][] users = { { "temp", "account_expire_delete", "true", "010120201200" }, { "roll", "account_expire_rolling_days", "3", "010120301200" }, { "typed", "account_expire_delete", "true", "12/31/2099 11:00 pm" } };
		for (String[] u : users) {
			TestHome.addUser(u[0], "pw", folder.getPath(), "(read)(view)", "ftp");
			Properties user = Common.read_user_no_cache("MainUsers", u[0]);
			user.put(u[1], u[2]);
			user.put("account_expire", u[3]);
			new Common().write_user("MainUsers", u[0], user);
		}
		FTPClient c = new FTPClient();
		c.connect("127.0.0.1", ftp);
		// An expired account with delete on must fail to log in, and its record must be removed.
		assertFalse(c.login("temp", "pw"));
		c.disconnect();
		assertNull(Common.read_user_no_cache("MainUsers", "temp"));
		c.connect("127.0.0.1", ftp);
		assertTrue(c.login("typed", "pw"));
		c.disconnect();
		c.connect("127.0.0.1", ftp);
		assertTrue(c.login("roll", "pw"));
		c.disconnect();
		// After roll logs in, the expiry moves to now plus 3 days (3 * 86400000 = 259200000 ms),
		// with two minutes of slack.
		long expire = new SimpleDateFormat("MMddyyyyHHmm").parse(Common.read_user_no_cache("MainUsers", "roll").getProperty("account_expire")).getTime();
		assertTrue(Math.abs(expire - System.currentTimeMillis() - 3 * 86400000L) < 120000);
	}

	@Test
	public void dirListingsAreSpacedByTheInterval() throws Exception {
		// Listings for one session are spaced by this many milliseconds; the finally block
		// restores 10 so other tests are not slowed.
		ServerStatus.server_settings.put("dirListingInterval", "1000");
		try {
			FTPClient c = new FTPClient();
			login(c, ftp);
			c.listFiles("/files");
			long start = System.currentTimeMillis();
			c.listFiles("/files");
			// The timer starts after the first listing returns, and the second must take at least
			// 600 of the 1000 ms.
			assertTrue(System.currentTimeMillis() - start >= 600);
			c.disconnect();
		} finally {
			ServerStatus.server_settings.put("dirListingInterval", "10");
		}
	}

	@Test
	public void transfersOverTheUsersLimitsOrWithAFilteredExtensionAreRefused() throws Exception {
		File dir = new File(readOnly.getParentFile(), "carol");
		dir.mkdirs();
		TestHome.addUser("carol", "pw", dir.getPath(), "(read)(write)(view)(delete)", "ftp");
		Properties u = branevik.handlers.Common.read_user_no_cache("MainUsers", "carol");
		// As the checks below show, the limits count in KB. A 2048-byte file passes the size limit
		// of 2 and a 2049-byte file does not, and the monthly limits are 4 KB in and 2 KB out.
		u.put("max_upload_size", "2");
		u.put("file_filter", ":UE:.exe;");
		u.put("max_upload_amount_month", "4");
		u.put("max_download_amount_month", "2");
		u.put("upload_file_extension", ".part");
		new branevik.handlers.Common().write_user("MainUsers", "carol", u);
		FTPClient c = new FTPClient();
		c.connect("127.0.0.1", ftp);
		assertTrue(c.login("carol", "pw"));
		c.enterLocalPassiveMode();
		c.setFileType(FTP.BINARY_FILE_TYPE);
		// Set from inside the stream once the .part file is seen on disk partway through the
		// upload.
		boolean[] partSeen = { false };
		java.io.InputStream slow = new java.io.InputStream() {
			int sent = 0;

			public int read() {
				return -1;
			}

			public int read(byte[] b, int off, int len) {
				// After exactly the first 1024 bytes, it polls up to 50 times at 100 ms (at most 5
				// s) for small.bin.part to appear, then sends the rest.
				for (int x = 0; sent == 1024 && x < 50 && !partSeen[0]; x++) {
					partSeen[0] = new File(dir, "small.bin.part").exists();
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				}
				// Sends at most 1024 bytes per call, up to 2048 in all; once sent is 2048, len is
				// 0 and it returns -1 to end the stream.
				len = Math.min(len, Math.min(1024, 2048 - sent));
				sent += len;
				return len == 0 ? -1 : len;
			}
		};
		assertTrue(c.storeFile("/files/small.bin", slow));
		TestHome.waitFor(() -> new File(dir, "small.bin").length() == 2048);
		assertTrue(partSeen[0]);
		assertFalse(new File(dir, "small.bin.part").exists());
		assertFalse(c.storeFile("/files/big.bin", new ByteArrayInputStream(new byte[2049])));
		// The :UE: filter entry refuses .exe uploads, while the same size as .txt is accepted.
		assertFalse(c.storeFile("/files/run.exe", new ByteArrayInputStream(new byte[10])));
		assertFalse(new File(dir, "run.exe").exists());
		assertTrue(c.storeFile("/files/run.txt", new ByteArrayInputStream(new byte[10])));
		// small.bin and run.txt already brought in 2058 bytes, so another 2048 would pass 4096 and
		// is refused.
		assertFalse(c.storeFile("/files/more.bin", new ByteArrayInputStream(new byte[2048])));
		assertTrue(c.retrieveFile("/files/small.bin", new ByteArrayOutputStream()));
		// The first download of 2048 bytes uses the whole 2 KB monthly download amount, so a
		// second one is refused.
		assertFalse(c.retrieveFile("/files/small.bin", new ByteArrayOutputStream()));
		c.disconnect();
	}

	/** An upload refused part way counts the bytes it wrote in the monthly amount, so the next one is held to what is left. */
	@Test
	public void uploadsRefusedPartWayCountInTheMonthlyAmount() throws Exception {
		File dir = new File(readOnly.getParentFile(), "erin");
		dir.mkdirs();
		TestHome.addUser("erin", "pw", dir.getPath(), "(read)(write)(view)", "ftp");
		Properties u = Common.read_user_no_cache("MainUsers", "erin");
		// Allows 300 KB a month, which is 307200 bytes, against two 1,000,000-byte uploads.
		u.put("max_upload_amount_month", "300");
		new Common().write_user("MainUsers", "erin", u);
		for (String name : new String[] { "a.bin", "b.bin" }) {
			FTPClient c = new FTPClient();
			c.connect("127.0.0.1", ftp);
			assertTrue(c.login("erin", "pw"));
			c.enterLocalPassiveMode();
			c.setFileType(FTP.BINARY_FILE_TYPE);
			try {
				// Each upload is over the limit, so it must fail whether the reply is an error or
				// the connection is dropped.
				assertFalse(c.storeFile("/files/" + name, new ByteArrayInputStream(new byte[1000000])));
			} catch (java.io.IOException e) {
				// the server closed the data connection on bytes it had not read
			}
			c.disconnect();
		}
		// The first upload must leave some bytes, and the two files together may not exceed 307200
		// bytes. This shows that the second upload was held to what the first left.
		assertTrue(new File(dir, "a.bin").length() > 0);
		assertTrue(new File(dir, "a.bin").length() + new File(dir, "b.bin").length() <= 300 * 1024);
	}
}
