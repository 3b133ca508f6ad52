/*
 * Boots a full host in a temporary home with an FTP port and the QualaLor plugin jar, then checks
 * that QualaLor tasks run in four ways. A file dropped in a monitored folder reaches the plugin
 * instance. A user's FTP upload fires two events, one for the unnamed instance and one for the
 * "zip" instance. Start.run is also called directly with a Preview task and with a Find task. The
 * plugins and monitored folders must be in prefs.XML before ServerStatus is constructed, and the
 * user's events are written to the user record afterwards. The server works on its own threads, so
 * every result is polled.
 */
package QualaLor;

import static org.junit.Assert.*;

import branevik.TestHome;
import branevik.handlers.Common;
import branevik.server.ServerStatus;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.Test;

/** The host's two triggers of a QualaLor instance: the folder monitor and a user's upload event. */
public class HostTriggersTest {
	@Test
	public void folderMonitorAndUploadEventRunTheTasks() throws Exception {
		int ftp = TestHome.freePort();
		String home = TestHome.make(TestHome.item("FTP", ftp));
		File watched = new File(home + "watched"), out = new File(home + "out"), uploads = new File(home + "uploads"), done = new File(home + "done");
		watched.mkdirs();
		done.mkdirs();
		out.mkdirs();
		uploads.mkdirs();
		Vector tasks = new Vector();
		// The Copy task writes into out and hands on both the copy and its source. After the Wait,
		// the Rename's filter matches only paths under watched, so only the dropped original moves
		// to done.
		tasks.addElement(StartTest.task("type", "Copy", "sourceFilter", "*", "destPath", "file://" + out.getPath() + "/{name}", "changed", "0", "changedTimeout", "0", "preserveModifiedDate", "false", "addAfterCopy", "true"));
		tasks.addElement(StartTest.waitThreads());
		tasks.addElement(StartTest.task("type", "Rename", "sourceFilter", "*" + watched.getPath() + "/*", "destPath", "file://" + done.getPath() + "/{name}"));
		// The subItem "" is the instance that the event list entry "QualaLor:" names. The second
		// instance's "zip" is named by "QualaLor:zip".
		Properties instance = StartTest.task("pluginName", "QualaLor", "subItem", "", "enabled", "true", "debug", "true", "version", "5");
		instance.put("tasks", tasks);
		Vector instances = new Vector();
		instances.addElement(instance);
		// the Zip panel's default archive for each upload event's file
		Properties zipper = StartTest.task("pluginName", "QualaLor", "subItem", "zip", "enabled", "true", "debug", "true", "version", "5");
		// With {real_path}.zip, an upload of uploads/sent.txt gives the archive
		// uploads/sent.txt.zip, which is asserted further down.
		zipper.put("tasks", new Vector(java.util.List.of(StartTest.task("type", "Zip", "sourceFilter", "*", "filePath", "{real_path}.zip", "internal_zip", "true"))));
		instances.addElement(zipper);
		Vector plugins = new Vector();
		// The plugins vector holds one vector of instances. PreferencesPanelTest reads it the same
		// way, as element 0.
		plugins.addElement(instances);
		Properties monitor = StartTest.task("enabled", "true", "folder", watched.getPath() + "/", "folder_match", "*", "time_units", "0", "time_units_no", "0", "monitor_files", "true", "folderMonitorAction", "QualaLor");
		Vector monitored = new Vector();
		monitored.addElement(monitor);
		Properties settings = (Properties) Common.readXMLObject(home + "prefs.XML");
		settings.put("plugins", plugins);
		settings.put("monitored_folders", monitored);
		new Common().writeXMLObject(home + "prefs.XML", settings, "server_prefs");
		TestHome.pluginJar(home, "QualaLor");
		System.setProperty("branevik.version", "5");
		// Constructing ServerStatus reads the prefs.XML written above, so those writes have to
		// happen first.
		new ServerStatus(true);

		Files.write(new File(watched, "dropped.txt").toPath(), "dropped".getBytes());
		// Polls up to 12 times, 10 seconds apart, which allows about two minutes for the monitor
		// to act.
		for (int x = 0; x < 12 && !new File(done, "dropped.txt").exists(); x++)
			Thread.sleep(10000);
		assertEquals("dropped", new String(Files.readAllBytes(new File(out, "dropped.txt").toPath())));
		assertEquals("dropped", new String(Files.readAllBytes(new File(done, "dropped.txt").toPath())));
		assertFalse(new File(watched, "dropped.txt").exists());

		TestHome.addUser("uma", "pw", uploads.getPath(), "(read)(write)(view)", "ftp");
		// the folder as the user manager's Files & Folders writes it
		new branevik.user.UserTools().getVFS("uma", "MainUsers").addItem("/", "files", "FILE:/" + uploads.getPath() + "/", "dir");
		// The upload runs the unnamed instance. Its Copy puts sent.txt in out, and its Rename
		// filter does not match uploads, so the file stays where the zip event archives it.
		Properties event = StartTest.task("name", "tasks", "event_user_action_list", "(upload)", "event_action_list", "(run_plugin)", "event_plugin_list", "QualaLor:", "event_now_cb", "true", "enabled", "true");
		Vector events = new Vector();
		events.addElement(event);
		events.addElement(StartTest.task("name", "zip", "event_user_action_list", "(upload)", "event_action_list", "(run_plugin)", "event_plugin_list", "QualaLor:zip", "event_now_cb", "true", "enabled", "true"));
		Properties user = Common.read_user_no_cache("MainUsers", "uma");
		user.put("events", events);
		new Common().write_user("MainUsers", "uma", user);
		FTPClient c = new FTPClient();
		c.connect("127.0.0.1", ftp);
		assertTrue(c.login("uma", "pw"));
		c.enterLocalPassiveMode();
		assertTrue(c.storeFile("/files/sent.txt", new ByteArrayInputStream("sent".getBytes())));
		c.disconnect();
		// The copy is checked first. The archive entry is then asserted without a separate wait
		// for the zip event.
		TestHome.waitFor(() -> new File(out, "sent.txt").exists());
		assertNotNull(new java.util.zip.ZipFile(new File(uploads, "sent.txt.zip")).getEntry("sent.txt"));

		// the Preview task makes the thumbnails the server's preview settings ask for
		ServerStatus.server_settings.put("preview_file_extensions", ".png");
		// The %width%, %src% and %dest% placeholders are filled in per size and file. The test
		// needs a convert command on the path.
		ServerStatus.server_settings.put("preview_command_line", "convert -geometry %width%x%width% %src% %dest%");
		Vector sizes = new Vector();
		sizes.addElement("40x40");
		ServerStatus.server_settings.put("preview_sizes", sizes);
		File pic = new File(home + "pic.png");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(100, 100, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", pic);
		Vector previewTask = new Vector();
		previewTask.addElement(StartTest.task("type", "Preview", "sourceFilter", "*"));
		Properties previewSettings = StartTest.task("enabled", "true", "debug", "true");
		previewSettings.put("tasks", previewTask);
		Start start = new Start();
		start.setSettings(previewSettings);
		Properties info = StartTest.task("action", "event");
		Vector items = new Vector();
		items.addElement(StartTest.task("url", "file://" + pic.getAbsolutePath(), "name", "pic.png"));
		info.put("items", items);
		start.run(info);
		// The preview is written under home + "previews" followed by the source's full absolute
		// path and the size name. Its width is 40, down from the 100-pixel source.
		assertEquals(40, javax.imageio.ImageIO.read(new File(home + "previews" + pic.getAbsolutePath() + "/40x40.jpg")).getWidth());

		// a Find over FTP logs out when its listing is done
		Properties findSettings = StartTest.task("enabled", "true", "debug", "true");
		// The FTP URL carries the user and password, so the Find logs in as uma on the host's own
		// port.
		findSettings.put("tasks", new Vector(java.util.List.of(StartTest.task("type", "Find", "findUrl", "ftp://uma:pw@127.0.0.1:" + ftp + "/files/", "findFilter", "*"))));
		start.setSettings(findSettings);
		start.run(info);
		// Passes once no entry in the server's user_list is named uma, which shows that the Find's
		// session ended.
		Vector users = (Vector) ServerStatus.server_info.get("user_list");
		TestHome.waitFor(() -> users.stream().noneMatch(u -> ((Properties) u).getProperty("user_name").equals("uma")));
	}
}
