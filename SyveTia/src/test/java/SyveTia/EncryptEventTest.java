package SyveTia;

import static org.junit.Assert.*;

import branevik.TestHome;
import branevik.handlers.Common;
import branevik.server.ServerStatus;
import branevik.server.VFS_URL;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;
import javax.crypto.KeyGenerator;
import org.junit.Test;

/**
 * SyveTia loaded from plugins/ by the started server, run by a user event that a web form posted
 * to the server names.
 */
public class EncryptEventTest {
	static String post(String base, String cookie, String action) throws Exception {
		java.net.HttpURLConnection c = branevik.server.HttpSessionTest.open(base + "/files/", cookie);
		c.setDoOutput(true);
		c.getOutputStream().write(("callEvent=crypt&pluginAction=" + action + "&filePath=/files/doc.bin").getBytes());
		return new String(branevik.server.HttpSessionTest.body(c), "UTF8");
	}

	@Test
	public void aFormNamingTheEventEncryptsThenDecryptsTheFile() throws Exception {
		int http = TestHome.freePort();
		String home = TestHome.make(TestHome.item("HTTP", http));
		TestHome.pluginJar(home, "SyveTia");
		File folder = new File(home + "dave");
		folder.mkdirs();
		byte[] data = new byte[100000];
		new java.util.Random(2).nextBytes(data);
		File file = new File(folder, "doc.bin");
		Files.write(file.toPath(), data);
		ObjectOutputStream key = new ObjectOutputStream(new FileOutputStream(home + "BraneVik.key"));
		key.writeObject(KeyGenerator.getInstance("AES").generateKey());
		key.close();
		new ServerStatus(true);
		TestHome.waitFor(() -> TestHome.listening(http));
		ServerStatus.server_settings.put("fileEncryptionKey", home);
		TestHome.addUser("dave", "pw", folder.getPath(), "(read)(write)(view)(delete)(rename)", "http");
		Properties event = new Properties();
		event.put("name", "crypt");
		event.put("event_user_action_list", "(connect)");
		event.put("event_action_list", "(run_plugin)");
		event.put("event_plugin_list", "SyveTia (User Defined)");
		event.put("event_always_cb", "true");
		event.put("event_now_cb", "true");
		event.put("enabled", "true");
		Vector events = new Vector();
		events.addElement(event);
		Properties user = Common.read_user_no_cache("MainUsers", "dave");
		user.put("events", events);
		new Common().write_user("MainUsers", "dave", user);

		String base = "http://127.0.0.1:" + http;
		String cookie = branevik.server.HttpSessionTest.login(base, "dave", "pw");
		assertEquals("status:converted /files/doc.bin\r\n", post(base, cookie, "encrypt"));
		byte[] encrypted = Files.readAllBytes(file.toPath());
		assertEquals(VFS_URL.encryptedNote, new String(encrypted, 0, VFS_URL.encryptedNote.length()));
		assertFalse(new String(encrypted, "ISO-8859-1").contains(new String(data, 0, 64, "ISO-8859-1")));
		assertFalse(new File(folder, "doc.bin.temp").exists());
		post(base, cookie, "decrypt");
		assertArrayEquals(data, Files.readAllBytes(file.toPath()));
		// a key location without the key: the failure is reported and the file is left as it was
		ServerStatus.server_settings.put("fileEncryptionKey", Files.createTempDirectory("nokey") + "/");
		assertEquals("status:conversion failed for /files/doc.bin\r\n", post(base, cookie, "encrypt"));
		assertArrayEquals(data, Files.readAllBytes(file.toPath()));
		assertFalse(new File(folder, "doc.bin.temp").exists());
	}
}
