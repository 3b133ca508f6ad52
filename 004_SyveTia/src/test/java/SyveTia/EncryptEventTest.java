package SyveTia;

import static org.junit.Assert.*;

import branevik.TestHome;
import branevik.handlers.Common;
import branevik.server.ServerSession;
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
 * SyveTia loaded from plugins/ by the started server, run by a user event as a web form naming
 * the event would run it: the host's event path with the form's post_parameters.
 */
public class EncryptEventTest {
	@Test
	public void aFormNamingTheEventEncryptsThenDecryptsTheFile() throws Exception {
		String home = TestHome.make();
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

		ServerSession session = new ServerSession(null, ServerStatus.thisObj, 1, "127.0.0.1", 0, "127.0.0.1", "lookup_0", TestHome.item("HTTP", 0), null);
		session.uiPUT("user_name", "dave");
		session.uiPUT("current_password", "pw");
		assertTrue(session.login_user_pass());
		Properties form = new Properties();
		form.put("callEvent", "crypt");
		form.put("pluginAction", "encrypt");
		form.put("filePath", "/files/doc.bin");
		session.uiPUT("post_parameters", form);
		session.do_event("Form posted.", "POST", "", true, null);
		assertEquals("status:converted /files/doc.bin\r\n", session.uiSG("eventResultText"));
		byte[] encrypted = Files.readAllBytes(file.toPath());
		assertEquals(VFS_URL.encryptedNote, new String(encrypted, 0, VFS_URL.encryptedNote.length()));
		assertFalse(new String(encrypted, "ISO-8859-1").contains(new String(data, 0, 64, "ISO-8859-1")));
		assertFalse(new File(folder, "doc.bin.temp").exists());

		form.put("pluginAction", "decrypt");
		session.do_event("Form posted.", "POST", "", true, null);
		assertArrayEquals(data, Files.readAllBytes(file.toPath()));
	}
}
