package branevik.server;

import static org.junit.Assert.*;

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
import java.util.Random;
import java.util.Vector;

import org.junit.Test;


public class SFTPTest {
	/** A user of MainUsers whose VFS holds one folder, /home/, on dir with every privilege. */
	static void user(String name, String protocols, File dir) throws Exception {
		Common c = new Common();
		Properties user = new Properties();
		user.put("username", name);
		user.put("password", c.encode_pass("secret", "DES"));
		user.put("allowed_protocols", protocols);
		user.put("root_dir", "/");
		c.write_user("MainUsers", name, user);
		UserTools ut = new UserTools();
		VFS vfs = ut.getTempVFS(name, "MainUsers");
		vfs.addItem("/", "home", "FILE:/" + dir.getAbsolutePath() + "/", "dir");
		vfs.addPriv("/home", "(read)(write)(view)(delete)(rename)(makedir)(deletedir)", 0);
		vfs.addPriv("/home/ro", "(read)(view)", 0);
		ut.commitTempVFS(name, "MainUsers");
	}

	static Session login(int port, String name, String pass) throws Exception {
		Session s = new JSch().getSession(name, "127.0.0.1", port);
		s.setPassword(pass);
		s.setConfig("StrictHostKeyChecking", "no");
		s.connect(10000);
		return s;
	}

	static void refused(int port, String name, String pass) {
		try {
			login(port, name, pass).disconnect();
			fail(name + " got in");
		} catch (Exception e) {
			assertTrue("" + e, ("" + e).indexOf("Auth fail") >= 0);
		}
	}

	/** Ends the command's input as scp does, so the server side ends and closes the channel. */
	static void close(ChannelExec c, OutputStream out) throws Exception {
		out.close();
		TestHome.waitFor(() -> c.isClosed());
	}

	static void scpTo(Session s, String path, byte[] data) throws Exception {
		ChannelExec c = (ChannelExec) s.openChannel("exec");
		c.setCommand("scp -t " + path);
		OutputStream out = c.getOutputStream();
		InputStream in = c.getInputStream();
		c.connect();
		assertEquals(0, in.read());
		out.write(("C0644 " + data.length + " " + Common.last(path) + "\n").getBytes());
		out.flush();
		assertEquals(0, in.read());
		out.write(data);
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
		out.write(0);
		out.flush();
		String header = "";
		for (int b = in.read(); b != '\n'; b = in.read())
			header += (char) b;
		assertTrue(header, header.startsWith("C"));
		byte[] data = new byte[Integer.parseInt(header.split(" ")[1])];
		out.write(0);
		out.flush();
		for (int x = 0; x < data.length;)
			x += in.read(data, x, data.length - x);
		assertEquals(0, in.read());
		out.write(0);
		out.flush();
		close(c, out);
		return data;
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
		assertArrayEquals(new String[] { "ro" }, files.list());
		try {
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
		s.disconnect();
	}
}
