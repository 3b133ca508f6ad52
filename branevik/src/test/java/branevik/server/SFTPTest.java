/*
 * Each test builds a fresh server home with one SFTP port and adds users whose VFS maps /home to a
 * local folder, with /home/ro limited to read and view, then starts the server. Tests connect with
 * JSch sessions, or with the system's OpenSSH sftp and scp through an askpass script. They check
 * the results on disk and in server counters, mail alerts and monthly totals. scpTo and scpFrom
 * speak the scp sink and source protocols by hand over an exec channel, waiting for each zero
 * acknowledgement byte before the next step.
 */
package branevik.server;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import branevik.TestHome;
import branevik.handlers.Common;
import branevik.user.UserTools;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.Test;


public class SFTPTest {
	/** A user of MainUsers whose VFS holds one folder, /home/, on dir with every privilege. */
	static void user(String name, String protocols, File dir) throws Exception {
		Common c = new Common();
		Properties user = new Properties();
		user.put("username", name);
		// The password secret is stored DES-encoded; the tests log in with the plain secret.
		user.put("password", c.encode_pass("secret", "DES"));
		user.put("allowed_protocols", protocols);
		user.put("root_dir", "/");
		c.write_user("MainUsers", name, user);
		UserTools ut = new UserTools();
		// Items and privileges are added to the temporary VFS, which commitTempVFS then makes the
		// user's VFS.
		VFS vfs = ut.getTempVFS(name, "MainUsers");
		vfs.addItem("/", "home", "FILE:/" + dir.getAbsolutePath() + "/", "dir");
		vfs.addPriv("/home", "(read)(write)(view)(delete)(rename)(makedir)(deletedir)", 0);
		// The narrower set on /home/ro is what the tests rely on to see writes there denied.
		vfs.addPriv("/home/ro", "(read)(view)", 0);
		ut.commitTempVFS(name, "MainUsers");
	}

	static Session login(int port, String name, String pass) throws Exception {
		Session s = new JSch().getSession(name, "127.0.0.1", port);
		s.setPassword(pass);
		// Accepts the server's host key without a known_hosts entry, since each test makes a new
		// server.
		s.setConfig("StrictHostKeyChecking", "no");
		s.connect(10000);
		return s;
	}

	static void refused(int port, String name, String pass) {
		try {
			// fail throws an AssertionError, which the catch of Exception below does not swallow,
			// so a successful login fails the test.
			login(port, name, pass).disconnect();
			fail(name + " got in");
		} catch (Exception e) {
			// JSch reports a refused password or key as Auth fail; any other error, such as a
			// timeout, fails the assertion.
			assertTrue("" + e, ("" + e).indexOf("Auth fail") >= 0);
		}
	}

	/** Ends the command's input as scp does, so the server side ends and closes the channel. */
	static void close(ChannelExec c, OutputStream out) throws Exception {
		// Closing the output sends end of file to the remote scp.
		out.close();
		TestHome.waitFor(() -> c.isClosed());
	}

	static void scpTo(Session s, String path, byte[] data) throws Exception {
		ChannelExec c = (ChannelExec) s.openChannel("exec");
		c.setCommand("scp -t " + path);
		OutputStream out = c.getOutputStream();
		InputStream in = c.getInputStream();
		c.connect();
		// scp -t first sends a zero byte to say it is ready.
		assertEquals(0, in.read());
		// The header gives mode 0644, the length in bytes and the bare file name, e.g. C0644 20
		// c.txt for the 20-byte text used below.
		out.write(("C0644 " + data.length + " " + Common.last(path) + "\n").getBytes());
		out.flush();
		assertEquals(0, in.read());
		out.write(data);
		// A trailing zero byte ends the data, and the server must acknowledge it with another
		// zero.
		out.write(0);
		out.flush();
		assertEquals(0, in.read());
		close(c, out);
	}

	static byte[] scpFrom(Session s, String path) throws Exception {
		ChannelExec c = (ChannelExec) s.openChannel("exec");
		c.setCommand("scp -f " + path);
		OutputStream out = c.getOutputStream();
		InputStream in = c.getInputStream();
		c.connect();
		// The first zero tells scp -f to send the file's header.
		out.write(0);
		out.flush();
		String header = "";
		// Collects the header up to the newline, e.g. C0644 300000 a.bin.
		for (int b = in.read(); b != '\n'; b = in.read())
			header += (char) b;
		assertTrue(header, header.startsWith("C"));
		// The second space-separated field is the byte count.
		byte[] data = new byte[Integer.parseInt(header.split(" ")[1])];
		out.write(0);
		out.flush();
		// read may return fewer bytes than asked, so the loop runs until the array is full.
		for (int x = 0; x < data.length;)
			x += in.read(data, x, data.length - x);
		// The sender ends the data with a zero byte, answered with the final zero.
		assertEquals(0, in.read());
		out.write(0);
		out.flush();
		close(c, out);
		return data;
	}

	/** Runs an OpenSSH client with the options the server's algorithms need, the password from home's askpass. */
	static int openSsh(String home, String... args) throws Exception {
		Vector cmd = new Vector(Arrays.asList(args));
		// Inserted at index 1 so they follow the program name and come before the caller's
		// arguments; host keys are neither checked nor saved, and batch mode stays off so the
		// password can be asked.
		cmd.addAll(1, Arrays.asList("-oHostKeyAlgorithms=+ssh-dss", "-oKexAlgorithms=+diffie-hellman-group1-sha1", "-oCiphers=+3des-cbc", "-oMACs=+hmac-sha1", "-oStrictHostKeyChecking=no", "-oUserKnownHostsFile=/dev/null", "-oBatchMode=no"));
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File(home + "ssh.log")));
		// SSH_ASKPASS_REQUIRE=force makes the client take the password from the askpass program
		// even without a terminal.
		pb.environment().put("SSH_ASKPASS", home + "askpass");
		pb.environment().put("SSH_ASKPASS_REQUIRE", "force");
		Process p = pb.start();
		// A client still running after 30 seconds is killed and the test fails, instead of hanging
		// the run.
		if (!p.waitFor(30, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			fail(cmd + " stalled");
		}
		return p.exitValue();
	}

	@Test
	public void openSshClientsMoveLargeFiles() throws Exception {
		// Skipped where no OpenSSH sftp client is installed.
		assumeTrue(new File("/usr/bin/sftp").exists());
		int port = TestHome.freePort();
		String home = TestHome.make(TestHome.item("SFTP", port));
		File files = new File(home + "files/");
		files.mkdirs();
		user("sftpuser", "sftp", files);
		new ServerStatus(true);
		TestHome.waitFor(() -> TestHome.listening(port));
		File askpass = new File(home + "askpass");
		// The askpass script prints the user's password, secret.
		Files.write(askpass.toPath(), "#!/bin/sh\necho secret\n".getBytes());
		askpass.setExecutable(true);
		byte[] data = new byte[300000];
		new Random(1).nextBytes(data);
		Files.write(new File(home + "a.bin").toPath(), data);
		// One sftp batch uploads a.bin to /home and downloads it back as b.bin.
		Files.write(new File(home + "batch").toPath(), ("put " + home + "a.bin /home/a.bin\nget /home/a.bin " + home + "b.bin\n").getBytes());

		assertEquals(0, openSsh(home, "sftp", "-P", "" + port, "-b", home + "batch", "sftpuser@127.0.0.1"));
		assertArrayEquals(data, Files.readAllBytes(new File(files, "a.bin").toPath()));
		assertArrayEquals(data, Files.readAllBytes(new File(home + "b.bin").toPath()));
		// -s moves files over the SFTP protocol and -O over the legacy scp protocol, so each
		// server path gets an upload and a download.
		for (String mode : new String[] { "-s", "-O" }) {
			assertEquals(0, openSsh(home, "scp", mode, "-P", "" + port, home + "a.bin", "sftpuser@127.0.0.1:/home/c" + mode + ".bin"));
			assertArrayEquals(data, Files.readAllBytes(new File(files, "c" + mode + ".bin").toPath()));
			assertEquals(0, openSsh(home, "scp", mode, "-P", "" + port, "sftpuser@127.0.0.1:/home/c" + mode + ".bin", home + "d" + mode + ".bin"));
			assertArrayEquals(data, Files.readAllBytes(new File(home + "d" + mode + ".bin").toPath()));
		}
	}

	@Test
	public void sftpAndScpWorkOnTheUsersVFS() throws Exception {
		int port = TestHome.freePort();
		String home = TestHome.make(TestHome.item("SFTP", port));
		Common.initSystemProperties(false);
		File files = new File(home + "files/");
		new File(files, "ro").mkdirs();
		user("sftpuser", "sftp", files);
		user("ftpuser", "ftp,ftps", files);
		new ServerStatus(true);
		TestHome.waitFor(() -> TestHome.listening(port));

		refused(port, "sftpuser", "wrong");
		// ftpuser has the right password, but sftp is not among its allowed protocols, so it is
		// refused too.
		refused(port, "ftpuser", "secret");

		Session s = login(port, "sftpuser", "secret");
		ChannelSftp sftp = (ChannelSftp) s.openChannel("sftp");
		sftp.connect();
		byte[] data = new byte[300000];
		new Random(1).nextBytes(data);
		sftp.put(new ByteArrayInputStream(data), "/home/a.bin");
		assertArrayEquals(data, Files.readAllBytes(new File(files, "a.bin").toPath()));
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		sftp.get("/home/a.bin", got);
		assertArrayEquals(data, got.toByteArray());
		// setMtime takes seconds and the file reports milliseconds, hence the factor of 1000 in
		// the expected value.
		sftp.setMtime("/home/a.bin", 1577934245);
		assertEquals(1577934245000L, new File(files, "a.bin").lastModified());

		sftp.mkdir("/home/dir");
		assertTrue(new File(files, "dir").isDirectory());
		sftp.rename("/home/a.bin", "/home/dir/b.bin");
		Vector list = sftp.ls("/home/dir");
		assertEquals(1, list.size());
		assertEquals("b.bin", ((ChannelSftp.LsEntry) list.elementAt(0)).getFilename());
		assertEquals(data.length, ((ChannelSftp.LsEntry) list.elementAt(0)).getAttrs().getSize());
		sftp.rm("/home/dir/b.bin");
		sftp.rmdir("/home/dir");
		// After the delete and rmdir, only the ro folder is left.
		assertArrayEquals(new String[] { "ro" }, files.list());
		try {
			// /home/ro lacks write, so the upload must be denied and leave no file behind.
			sftp.put(new ByteArrayInputStream(data), "/home/ro/a.bin");
			fail("wrote without the write privilege");
		} catch (SftpException e) {
			assertEquals(ChannelSftp.SSH_FX_PERMISSION_DENIED, e.id);
		}
		assertArrayEquals(new String[0], new File(files, "ro").list());
		sftp.disconnect();

		byte[] text = "scp through the VFS\n".getBytes();
		scpTo(s, "/home/c.txt", text);
		assertArrayEquals(text, Files.readAllBytes(new File(files, "c.txt").toPath()));
		assertArrayEquals(text, scpFrom(s, "/home/c.txt"));
		// without the write privilege scp answers the file's header with an error and ends
		ChannelExec c = (ChannelExec) s.openChannel("exec");
		c.setCommand("scp -t /home/ro/c.txt");
		OutputStream out = c.getOutputStream();
		InputStream in = c.getInputStream();
		c.connect();
		assertEquals(0, in.read());
		out.write(("C0644 " + text.length + " c.txt\n").getBytes());
		out.flush();
		TestHome.waitFor(() -> c.isClosed());
		// The status byte read after the close is 1, not the 0 of an accepted header.
		assertEquals(1, in.read());
		s.disconnect();

		// a remote admin connection that fails leaves no session behind
		Vector recent = (Vector) ServerStatus.server_info.get("recent_user_list");
		// Sessions that end are added to recent_user_list, so a new entry there plus an empty
		// user_list shows the failed admin connection was ended and removed.
		int ended = recent.size();
		java.net.Socket admin = new java.net.Socket("127.0.0.1", port);
		admin.getOutputStream().write("CRUSH_REMOTE_ADMIN_I".getBytes());
		admin.close();
		TestHome.waitFor(() -> recent.size() > ended && ((Vector) ServerStatus.server_info.get("user_list")).size() == 0);
	}

	@Test
	public void sftpLoginWithAKeyFromTheUsersKeyFiles() throws Exception {
		int port = TestHome.freePort();
		String home = TestHome.make(TestHome.item("SFTP", port));
		File files = new File(home + "files/");
		files.mkdirs();
		user("keyuser", "sftp", files);
		JSch jsch = new JSch();
		com.jcraft.jsch.KeyPair trusted = com.jcraft.jsch.KeyPair.genKeyPair(jsch, com.jcraft.jsch.KeyPair.RSA, 2048);
		trusted.writePrivateKey(home + "id_rsa");
		trusted.writePublicKey(home + "id_rsa.pub", "keyuser@test");
		com.jcraft.jsch.KeyPair other = com.jcraft.jsch.KeyPair.genKeyPair(jsch, com.jcraft.jsch.KeyPair.RSA, 2048);
		other.writePrivateKey(home + "other");
		Properties u = Common.read_user_no_cache("MainUsers", "keyuser");
		// ssh_public_keys lists key files one per line; the first names a file that does not
		// exist, and the key in the second must still be found.
		u.put("ssh_public_keys", home + "missing.pub\n" + home + "id_rsa.pub\n");
		new Common().write_user("MainUsers", "keyuser", u);
		new ServerStatus(true);
		TestHome.waitFor(() -> TestHome.listening(port));

		// The untrusted key is tried first and must fail; only id_rsa may connect.
		for (String key : new String[] { "other", "id_rsa" }) {
			JSch client = new JSch();
			client.addIdentity(home + key);
			Session s = client.getSession("keyuser", "127.0.0.1", port);
			s.setConfig("StrictHostKeyChecking", "no");
			// Only public key authentication is offered, so a refused key cannot fall back to a
			// password.
			s.setConfig("PreferredAuthentications", "publickey");
			try {
				s.connect(10000);
				// Reached only after a successful connect, so the wrong key getting in fails here.
				assertEquals("id_rsa", key);
			} catch (Exception e) {
				assertEquals("" + e, "other", key);
				// Skips the upload for the refused key.
				continue;
			}
			ChannelSftp sftp = (ChannelSftp) s.openChannel("sftp");
			sftp.connect();
			sftp.put(new ByteArrayInputStream("by key".getBytes()), "/home/k.txt");
			assertEquals("by key", new String(Files.readAllBytes(new File(files, "k.txt").toPath())));
			s.disconnect();
		}
	}

	@Test
	public void anExpiredPasswordIsChangedAtLoginWithTheAlert() throws Exception {
		int port = TestHome.freePort();
		String home = TestHome.make(TestHome.item("SFTP", port));
		int smtp = TestHome.freePort();
		com.icegreen.greenmail.util.GreenMail mail = new com.icegreen.greenmail.util.GreenMail(new com.icegreen.greenmail.util.ServerSetup(smtp, "127.0.0.1", "smtp"));
		mail.start();
		Properties settings = (Properties) Common.readXMLObject(home + "prefs.XML");
		settings.put("smtp_server", "127.0.0.1:" + smtp);
		Properties alert = new Properties();
		alert.put("type", "User Changed Password");
		alert.put("to", "admin@example.com");
		alert.put("from", "server@example.com");
		alert.put("subject", "changed %user_name%");
		((Vector) settings.get("alerts")).addElement(alert);
		new Common().writeXMLObject(home + "prefs.XML", settings, "server_prefs");
		File files = new File(home + "files/");
		files.mkdirs();
		user("old", "sftp", files);
		Properties u = Common.read_user_no_cache("MainUsers", "old");
		// An expiry in the past, so the next password login must change the password.
		u.put("expire_password", "01/01/2020 12:00 am");
		new Common().write_user("MainUsers", "old", u);
		new ServerStatus(true);
		TestHome.waitFor(() -> TestHome.listening(port));

		// Without a UserInfo to answer the change request, the plain password login is refused.
		refused(port, "old", "secret");
		Session s = new JSch().getSession("old", "127.0.0.1", port);
		s.setPassword("secret");
		s.setConfig("StrictHostKeyChecking", "no");
		// Renewer answers the keyboard-interactive change prompt with the new password.
		s.setUserInfo(new Renewer());
		s.connect(10000);
		s.disconnect();
		TestHome.waitFor(() -> mail.getReceivedMessages().length > 0);
		// %user_name% in the alert subject is filled with old.
		assertEquals("changed old", mail.getReceivedMessages()[0].getSubject());
		// The new password now works, and the old one is refused.
		login(port, "old", "renewed").disconnect();
		refused(port, "old", "secret");
		mail.stop();
	}

	static long count(String key) {
		// A leading 0 does not change the count, e.g. 012 reads as 12.
		return Long.parseLong("0" + ServerStatus.siSG(key));
	}

	/** SFTP and scp take FTP's login and transfer steps: counts, stats, the user's events, the monthly amount, max_upload_size. */
	@Test
	public void sftpAndScpTakeTheLoginAndTransferStepsOfFtp() throws Exception {
		int port = TestHome.freePort();
		String home = TestHome.make(TestHome.item("SFTP", port));
		File files = new File(home + "files/");
		files.mkdirs();
		user("counted", "sftp", files);
		Properties u = Common.read_user_no_cache("MainUsers", "counted");
		u.put("max_download_amount_month", "400");
		u.put("max_upload_size", "350");
		// Two user events send mail, one on each upload and one on the download action, with the
		// file name in the subject.
		u.put("events", new Vector(Arrays.asList(EventEmailTest.event("up", "Uploaded %the_file_name%", ""), EventEmailTest.event("down", "Downloaded %the_file_name%", "", "event_user_action_list", "(download)"))));
		new Common().write_user("MainUsers", "counted", u);
		int smtp = TestHome.freePort();
		com.icegreen.greenmail.util.GreenMail mail = new com.icegreen.greenmail.util.GreenMail(new com.icegreen.greenmail.util.ServerSetup(smtp, "127.0.0.1", "smtp"));
		mail.start();
		new ServerStatus(true);
		// The SMTP server goes into the live settings after start, so the running server sends the
		// event mail there.
		ServerStatus.server_settings.put("smtp_server", "127.0.0.1:" + smtp);
		TestHome.waitFor(() -> TestHome.listening(port));

		// Counters are compared as differences from these starting values, so counts left by
		// earlier tests do not matter.
		long failed = count("failed_logins"), uploaded = count("uploaded_files"), received = count("total_server_bytes_received");
		refused(port, "counted", "wrong");
		// The wrong SFTP password counts as a failed login, as it does over FTP.
		assertEquals(failed + 1, count("failed_logins"));
		Session s = login(port, "counted", "secret");
		ChannelSftp sftp = (ChannelSftp) s.openChannel("sftp");
		sftp.connect();
		sftp.put(new ByteArrayInputStream(new byte[300000]), "/home/a.bin");
		sftp.get("/home/a.bin", new ByteArrayOutputStream());
		assertEquals(uploaded + 1, count("uploaded_files"));
		assertEquals(received + 300000, count("total_server_bytes_received"));
		// The download adds its 300000 bytes to the user's download total for this month.
		assertEquals(300000, ServerStatus.st.month("counted", "download", 0));
		assertTrue(mail.waitForIncomingEmail(60000, 2));
		assertEquals("Uploaded a.bin", mail.getReceivedMessages()[0].getSubject());
		assertEquals("Downloaded a.bin", mail.getReceivedMessages()[1].getSubject());
		try {
			// max_download_amount_month of 400 let the first 300000-byte download through but not
			// this second one, which fails with SSH_FX_FAILURE.
			sftp.get("/home/a.bin", new ByteArrayOutputStream());
			fail("downloaded past the monthly amount");
		} catch (SftpException e) {
			assertEquals(ChannelSftp.SSH_FX_FAILURE, e.id);
		}
		// The refused download still added some bytes to the month's total before it stopped.
		assertTrue(ServerStatus.st.month("counted", "download", 0) > 300000);
		// 400000 bytes is over max_upload_size of 350, so the scp upload breaks off with an error.
		assertThrows(Throwable.class, () -> scpTo(s, "/home/big.bin", new byte[400000]));
		// Whatever part of big.bin landed is added to the month's upload total, and the upload
		// file count stays unchanged.
		assertEquals(300000 + new File(files, "big.bin").length(), ServerStatus.st.month("counted", "upload", 0));
		assertEquals(uploaded + 1, count("uploaded_files"));
		s.disconnect();
		mail.stop();
	}

	/** With Encryption > Files on, SFTP stores a file encrypted as FTP does, and lists and sends it plain, a finished download. */
	@Test
	public void sftpEncryptsAtRest() throws Exception {
		int port = TestHome.freePort();
		String home = TestHome.make(TestHome.item("SFTP", port));
		File files = new File(home + "files/");
		files.mkdirs();
		user("sealed", "sftp", files);
		new ServerStatus(true);
		// Turned on in the live settings after start, and reset in finally so later tests store
		// plain files.
		ServerStatus.server_settings.put("fileEncryption", "true");
		TestHome.waitFor(() -> TestHome.listening(port));
		try {
			byte[] b = new byte[70000];
			new Random(3).nextBytes(b);
			Session s = login(port, "sealed", "secret");
			ChannelSftp sftp = (ChannelSftp) s.openChannel("sftp");
			sftp.connect();
			sftp.put(new ByteArrayInputStream(b), "/home/s.bin");
			// On disk the file starts with the encrypted note and the plain length 70000 followed
			// by a space.
			assertTrue(new String(Files.readAllBytes(new File(files, "s.bin").toPath()), 0, 60).startsWith(VFS_URL.encryptedNote + "70000 "));
			// The listing reports the plain size, not the size of the stored encrypted file.
			assertEquals(70000, sftp.lstat("/home/s.bin").getSize());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			long downloaded = count("downloaded_files");
			sftp.get("/home/s.bin", out);
			assertArrayEquals(b, out.toByteArray());
			// Getting the whole file counts as one finished download.
			assertEquals(downloaded + 1, count("downloaded_files"));
			s.disconnect();
		} finally {
			ServerStatus.server_settings.put("fileEncryption", "false");
		}
	}

	/** Answers the server's password change request with "renewed". */
	static class Renewer implements com.jcraft.jsch.UserInfo, com.jcraft.jsch.UIKeyboardInteractive {
		public String[] promptKeyboardInteractive(String destination, String name, String instruction, String[] prompt, boolean[] echo) {
			// Gives a single answer, renewed, to the server's password change prompt.
			return new String[] { "renewed" };
		}

		public String getPassphrase() {
			return null;
		}

		public String getPassword() {
			return null;
		}

		public boolean promptPassword(String message) {
			return false;
		}

		public boolean promptPassphrase(String message) {
			return false;
		}

		public boolean promptYesNo(String message) {
			// Accepts any yes/no question JSch asks, such as one about an unknown host key.
			return true;
		}

		public void showMessage(String message) {
		}
	}
}
