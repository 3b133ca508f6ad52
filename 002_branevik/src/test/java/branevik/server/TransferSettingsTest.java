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
	static int ftp, sftp, pasvLow;
	static File folder;
	static byte[] data = new byte[400 * 1024];

	@BeforeClass
	public static void start() throws Exception {
		ftp = TestHome.freePort();
		sftp = TestHome.freePort();
		pasvLow = TestHome.freePort();
		Properties item = TestHome.item("FTP", ftp);
		item.put("pasv_ports", pasvLow + "-" + (pasvLow + 20));
		String home = TestHome.make(item, TestHome.item("SFTP", sftp));
		folder = new File(home + "alice");
		folder.mkdirs();
		new java.util.Random(1).nextBytes(data);
		Files.write(new File(folder, "a.bin").toPath(), data);
		new ServerStatus(true);
		TestHome.addUser("alice", "pw", folder.getPath(), "(read)(write)(view)(delete)(resume)(rename)(makedir)(deletedir)", "ftp,sftp");
		TestHome.waitFor(() -> TestHome.listening(ftp) && TestHome.listening(sftp));
	}

	static FTPClient login() throws Exception {
		FTPClient c = new FTPClient();
		c.connect("127.0.0.1", ftp);
		assertTrue(c.login("alice", "pw"));
		c.enterLocalPassiveMode();
		c.setFileType(FTPClient.BINARY_FILE_TYPE);
		return c;
	}

	static long millis(Runnable r) {
		long start = System.currentTimeMillis();
		r.run();
		return System.currentTimeMillis() - start;
	}

	@Test
	public void transfersAreHeldToTheServerSpeedLimits() throws Exception {
		FTPClient c = login();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		long free = millis(() -> assertTrue(retrieve(c, out)));
		ServerStatus.server_settings.put("max_server_download_speed", "200");
		out.reset();
		long held = millis(() -> assertTrue(retrieve(c, out)));
		ServerStatus.server_settings.put("max_server_download_speed", "0");
		assertArrayEquals(data, out.toByteArray());
		assertTrue(held + " ms", held >= 1500 && held < 4000);
		assertTrue(free + " ms against " + held, held > 5 * free);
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
		for (int x = 0; x < 2; x++) {
			assertTrue(c.storeFile("/files/gone.txt", new ByteArrayInputStream(("v" + x).getBytes())));
			assertTrue(c.deleteFile("/files/gone.txt"));
			assertFalse(new File(folder, "gone.txt").exists());
		}
		assertTrue(c.makeDirectory("/files/d"));
		assertTrue(c.removeDirectory("/files/d"));
		assertTrue(new File(bin, "d").isDirectory());
		assertTrue(new File(bin, "gone.txt").exists());
		assertEquals(3, bin.list().length);
		ServerStatus.server_settings.put("recycle", "false");
		assertTrue(c.storeFile("/files/gone.txt", new ByteArrayInputStream("v".getBytes())));
		assertTrue(c.deleteFile("/files/gone.txt"));
		assertEquals(3, bin.list().length);
		c.disconnect();
	}

	@Test
	public void aQueuedDownloadWaitsForAFreeSlot() throws Exception {
		byte[] big = new byte[32 * 1024 * 1024];
		Files.write(new File(folder, "big.bin").toPath(), big);
		ServerStatus.server_settings.put("server_download_queueing", "true");
		ServerStatus.server_settings.put("server_download_queue_size", "1");
		ServerStatus.server_settings.put("server_download_queue_size_max", "1");
		FTPClient first = login();
		InputStream held = first.retrieveFileStream("/files/big.bin");
		assertEquals(1, held.read(new byte[1]));
		FTPClient second = login();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Thread waiting = new Thread(() -> assertTrue(retrieve(second, out)));
		waiting.start();
		Thread.sleep(1500);
		assertTrue(waiting.isAlive());
		assertEquals(0, out.size());
		FTPClient third = login();
		assertFalse(retrieve(third, new ByteArrayOutputStream()));
		held.close();
		first.disconnect();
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
}
