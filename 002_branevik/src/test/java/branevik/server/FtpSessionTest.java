package branevik.server;

import static org.junit.Assert.*;

import branevik.TestHome;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPSClient;
import org.junit.BeforeClass;
import org.junit.Test;

public class FtpSessionTest {
	static int ftp, ftps, implicit;
	static File folder, readOnly;

	@BeforeClass
	public static void start() throws Exception {
		ftp = TestHome.freePort();
		ftps = TestHome.freePort();
		implicit = TestHome.freePort();
		Properties imp = TestHome.item("FTP", implicit);
		imp.put("implicit_ssl", "true");
		String home = TestHome.make(TestHome.item("FTP", ftp), TestHome.item("FTPS", ftps), imp);
		folder = new File(home + "alice");
		new File(folder, "sub").mkdirs();
		Files.write(new File(folder, "a.txt").toPath(), "hello ftp".getBytes());
		readOnly = new File(home + "bob");
		readOnly.mkdirs();
		new ServerStatus(true);
		ServerStatus.server_settings.put("ftp_welcome_message", "Hello from BraneVik");
		TestHome.addUser("alice", "pw", folder.getPath(), "(read)(write)(view)(delete)(resume)(rename)(makedir)(deletedir)", "ftp,ftps");
		TestHome.addUser("bob", "pw", readOnly.getPath(), "(read)(view)", "ftp");
		TestHome.waitFor(() -> TestHome.listening(ftp) && TestHome.listening(implicit));
	}

	static void login(FTPClient c, int port) throws Exception {
		c.connect("127.0.0.1", port);
		assertTrue(c.login("alice", "pw"));
		c.enterLocalPassiveMode();
		c.setFileType(FTP.BINARY_FILE_TYPE);
	}

	/** The whole job over one client: list, download, upload, folders, rename, delete. */
	static void transfers(FTPClient c) throws Exception {
		assertTrue(c.changeWorkingDirectory("/files"));
		FTPFile[] list = c.listFiles();
		assertTrue(list.length >= 2);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(c.retrieveFile("a.txt", out));
		assertEquals("hello ftp", out.toString());
		byte[] data = new byte[200000];
		new java.util.Random(1).nextBytes(data);
		assertTrue(c.storeFile("up.bin", new ByteArrayInputStream(data)));
		assertArrayEquals(data, Files.readAllBytes(new File(folder, "up.bin").toPath()));
		c.setRestartOffset(100000);
		out.reset();
		assertTrue(c.retrieveFile("up.bin", out));
		assertEquals(100000, out.size());
		assertEquals("213 200000", sendAndReply(c, "SIZE up.bin"));
		assertTrue(c.makeDirectory("newdir"));
		assertTrue(new File(folder, "newdir").isDirectory());
		assertTrue(c.removeDirectory("newdir"));
		assertTrue(c.rename("up.bin", "moved.bin"));
		assertTrue(new File(folder, "moved.bin").exists());
		assertTrue(c.deleteFile("moved.bin"));
		assertFalse(new File(folder, "moved.bin").exists());
		assertFalse(c.changeWorkingDirectory("/elsewhere"));
		assertFalse(c.retrieveFile("../../../etc/passwd", new ByteArrayOutputStream()));
		c.logout();
		c.disconnect();
	}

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
		assertTrue(wrong.getReplyString().contains("220 Hello from BraneVik"));
		assertFalse(wrong.login("alice", "nope"));
		wrong.disconnect();
	}

	@Test
	public void ftpsExplicitAndImplicit() throws Exception {
		FTPSClient c = new FTPSClient(false);
		login(c, ftp);
		c.execPBSZ(0);
		c.execPROT("P");
		transfers(c);
		FTPSClient i = new FTPSClient(true);
		login(i, implicit);
		i.execPBSZ(0);
		i.execPROT("P");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(i.retrieveFile("/files/a.txt", out));
		assertEquals("hello ftp", out.toString());
		i.disconnect();
		FTPSClient f = new FTPSClient(true);
		login(f, ftps);
		f.execPROT("P");
		assertTrue(f.retrieveFile("/files/a.txt", new ByteArrayOutputStream()));
		f.disconnect();
	}

	@Test
	public void mfmtAndMdtmWithADateSetTheFilesDate() throws Exception {
		java.text.SimpleDateFormat mdtm = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
		Files.write(new File(folder, "dated.txt").toPath(), "d".getBytes());
		FTPClient c = new FTPClient();
		login(c, ftp);
		assertTrue(c.setModificationTime("/files/dated.txt", "20200102030405"));
		assertEquals(mdtm.parse("20200102030405").getTime(), new File(folder, "dated.txt").lastModified());
		assertEquals("213 Modify=20110102030405; /files/dated.txt", sendAndReply(c, "MDTM 20110102030405 /files/dated.txt"));
		assertEquals("213 20110102030405", sendAndReply(c, "MDTM /files/dated.txt"));
		c.disconnect();
		Files.write(new File(readOnly, "keep.txt").toPath(), "k".getBytes());
		long kept = new File(readOnly, "keep.txt").lastModified();
		c.connect("127.0.0.1", ftp);
		assertTrue(c.login("bob", "pw"));
		assertFalse(c.setModificationTime("/files/keep.txt", "20200102030405"));
		assertEquals(kept, new File(readOnly, "keep.txt").lastModified());
		c.disconnect();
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
		Vector users = (Vector) ServerStatus.server_info.get("user_list");
		assertTrue(users.stream().anyMatch(u -> ((Properties) u).getProperty("user_name").equals("bob")));
		c.logout();
		c.disconnect();
		TestHome.waitFor(() -> users.stream().noneMatch(u -> ((Properties) u).getProperty("user_name").equals("bob")));
		FTPSClient ftpsOnly = new FTPSClient(true);
		ftpsOnly.connect("127.0.0.1", ftps);
		assertFalse(ftpsOnly.login("bob", "pw"));
		ftpsOnly.disconnect();
	}
}
