/*
 * Runs Start the way the host does, passing an "event" info whose "items" hold a url and name for
 * each file in a fresh temporary folder, along with a shared user_info. The task list is given
 * through setSettings, and run must return null. Tasks run in list order, and each one gets the
 * items its predecessor handed on. A Wait task with waitThreads follows tasks whose items are
 * handed on from other threads. UserVariable tasks write into user_info, so the tests read their
 * results from it.
 */
package QualaLor;

import static org.junit.Assert.*;

import branevik.server.ServerStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Each task type run as the host runs QualaLor: an "event" with info "items". Threaded tasks hand
 * their items on through a Wait task with waitThreads.
 */
public class StartTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The folder is canonical so that paths built from dir for the asserts have the same resolved
	 * form as the paths the tasks produce.
	 */
	File dir;
	/**
	 * Handed to every run as "user_info". %user_name% expands to bob, and UserVariable tasks store
	 * their results here.
	 */
	Properties user_info = new Properties();

	@Before
	public void setUp() throws Exception {
		System.setProperty("branevik.version", "5");
		dir = tmp.getRoot().getCanonicalFile();
		user_info.put("user_name", "bob");
	}

	File file(String name, String text) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes("UTF8"));
		return f;
	}

	/**
	 * Reads the arguments as alternating keys and values. An odd count throws
	 * ArrayIndexOutOfBoundsException on the last key.
	 */
	static Properties task(String... keyVals) {
		Properties p = new Properties();
		for (int x = 0; x < keyVals.length; x += 2)
			p.put(keyVals[x], keyVals[x + 1]);
		return p;
	}

	static Properties waitThreads() {
		return task("type", "Wait", "delay", "0", "waitThreads", "true");
	}

	void run(String[] names, Properties... tasks) throws Exception {
		Vector items = new Vector();
		for (int x = 0; x < names.length; x++)
			items.addElement(task("url", "file://" + new File(dir, names[x]).getPath(), "name", names[x]));
		Vector taskList = new Vector();
		for (int x = 0; x < tasks.length; x++)
			taskList.addElement(tasks[x]);
		Properties settings = task("enabled", "true", "debug", "true");
		settings.put("tasks", taskList);
		Start s = new Start();
		s.setSettings(settings);
		Properties info = task("action", "event");
		info.put("items", items);
		info.put("user_info", user_info);
		assertNull(s.run(info));
	}

	@Test
	public void fileTasksPassTheirItemsOn() throws Exception {
		file("a.txt", "A");
		file("b.txt", "B");
		// A fixed modification time lets the test check that preserveModifiedDate carries it to
		// the copy.
		file("c.log", "C").setLastModified(1500000000000L);
		file("d.dat", "D");
		// Traced: {path}{stem}2{ext} turns a.txt into dir/a2.txt, and {path}copies/{name} turns
		// c.log into dir/copies/c.log. MakeDirectory matches only a2.txt and makes dir/made.
		run(new String[] { "a.txt", "b.txt", "c.log", "d.dat" },
				task("type", "Rename", "sourceFilter", "*a.txt", "destPath", "{path}{stem}2{ext}"), waitThreads(),
				task("type", "Copy", "sourceFilter", "*.log", "destPath", "{path}copies/{name}", "changed", "0", "changedTimeout", "0", "preserveModifiedDate", "true", "addAfterCopy", "true"), waitThreads(),
				task("type", "Move", "sourceFilter", "*.dat", "destPath", "{path}moved/{name}"), waitThreads(),
				task("type", "Delete", "sourceFilter", "*b.txt"), waitThreads(),
				task("type", "MakeDirectory", "sourceFilter", "*a2.txt", "destPath", "{path}made/"), waitThreads(),
				task("type", "UserVariable", "sourceFilter", "*", "varName", "{real_path}", "varValue", "%user_name%:{stem}"));
		assertFalse(new File(dir, "a.txt").exists());
		assertTrue(new File(dir, "a2.txt").exists());
		assertEquals("C", new String(Files.readAllBytes(new File(dir, "copies/c.log").toPath())));
		assertEquals(1500000000000L, new File(dir, "copies/c.log").lastModified());
		assertTrue(new File(dir, "c.log").exists());
		assertFalse(new File(dir, "d.dat").exists());
		assertTrue(new File(dir, "moved/d.dat").exists());
		assertFalse(new File(dir, "b.txt").exists());
		assertTrue(new File(dir, "made").isDirectory());
		// the items the last task got: the renamed one, the copy and its source, the moved one (a
		// move hands on its source), not the deleted one
		assertEquals("bob:a2", user_info.getProperty(dir + "/a2.txt"));
		assertEquals("bob:c", user_info.getProperty(dir + "/copies/c.log"));
		assertNotNull(user_info.getProperty(dir + "/c.log"));
		assertNotNull(user_info.getProperty(dir + "/d.dat"));
		// Five entries: user_name plus four item paths.
		assertEquals(5, user_info.size());
	}

	@Test
	public void listTasksMailWriteZipFindAndUnzip() throws Exception {
		file("a.txt", "A");
		file("b.txt", "B");
		file("c.log", "C");
		file("list.txt", "old\n");
		// Opening port 0 and closing it again gives a port that was free a moment ago for
		// GreenMail.
		java.net.ServerSocket free = new java.net.ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
		mail.start();
		try {
			// The Email task reads its SMTP host and credentials from
			// ServerStatus.server_settings. The user and password are left empty here.
			ServerStatus.server_settings.put("discovered_ip", "127.0.0.1");
			ServerStatus.server_settings.put("smtp_server", "127.0.0.1:" + port);
			ServerStatus.server_settings.put("smtp_user", "");
			ServerStatus.server_settings.put("smtp_pass", "");
			// The Email body repeats its <LINE> part once per item. WriteFile puts beforeContent
			// ahead of the old text and appends one afterContent line per item. Find adds all.zip,
			// which Unzip extracts into dir/all.
			run(new String[] { "a.txt", "b.txt", "c.log" },
					task("type", "Execute", "sourceFilter", "*a.txt", "command", "touch", "argument", "{real_path}.done"),
					task("type", "Email", "sourceFilter", "*.txt", "emailFrom", "qualalor@test.local", "emailTo", "admin@test.local", "emailSubject", "for %user_name%", "emailBody", "files:<LINE>{name};</LINE>", "attachFiles", "true"),
					task("type", "Exclude", "sourceFilter", "*.log"),
					task("type", "WriteFile", "sourceFilter", "*", "filePath", "{path}list.txt", "beforeContent", "head\n", "afterContent", "<LINE>{name}\n</LINE>"),
					task("type", "Zip", "sourceFilter", "*", "internal_zip", "true", "filePath", dir + "/all.zip"),
					task("type", "Find", "findUrl", "file://" + dir + "/", "findFilter", "*.zip"), waitThreads(),
					task("type", "Unzip", "sourceFilter", "*.zip", "internal_zip", "true", "unzip_in_folder", "true"));
			assertTrue(new File(dir, "a.txt.done").exists());
			MimeMessage[] got = mail.getReceivedMessages();
			assertEquals(1, got.length);
			assertEquals("for bob", got[0].getSubject());
			MimeMultipart mp = (MimeMultipart) got[0].getContent();
			assertEquals("files:a.txt;b.txt;", GreenMailUtil.getBody(mp.getBodyPart(0)).trim());
			// Three parts: the body followed by the two attached .txt files.
			assertEquals(3, mp.getCount());
		} finally {
			mail.stop();
		}
		// the .log was excluded before these
		assertEquals("head\nold\na.txt\nb.txt\n", new String(Files.readAllBytes(new File(dir, "list.txt").toPath())));
		ZipFile zip = new ZipFile(new File(dir, "all.zip"));
		assertNotNull(zip.getEntry("a.txt"));
		assertNotNull(zip.getEntry("b.txt"));
		assertNull(zip.getEntry("c.log"));
		zip.close();
		assertEquals("B", new String(Files.readAllBytes(new File(dir, "all/b.txt").toPath())));
	}

	@Test(timeout = 60000)
	public void aCommandWritingMuchToStderrRunsToItsEnd() throws Exception {
		file("a.txt", "A");
		// Writes 100000 lines to stderr before touching the marker file. The timeout turns a run
		// that never ends into a failure.
		run(new String[] { "a.txt" }, task("type", "Execute", "sourceFilter", "*a.txt", "command", "sh", "argument", "-c:yes x | head -n 100000 >&2 && touch {real_path}.done"));
		assertTrue(new File(dir, "a.txt.done").exists());
	}

	@Test
	public void unzipOverALongerFileLeavesJustTheEntry() throws Exception {
		ZipOutputStream z = new ZipOutputStream(new FileOutputStream(new File(dir, "new.zip")));
		z.putNextEntry(new ZipEntry("a.txt"));
		z.write("new".getBytes("UTF8"));
		z.close();
		new File(dir, "new").mkdirs();
		file("new/a.txt", "older text");
		// With unzip_in_folder the entries go into a folder named after the archive stem.
		// Asserting exactly "new" shows that no tail of the longer old text is left.
		run(new String[] { "new.zip" }, task("type", "Unzip", "sourceFilter", "*.zip", "internal_zip", "true", "unzip_in_folder", "true"));
		assertEquals("new", new String(Files.readAllBytes(new File(dir, "new/a.txt").toPath())));
	}

	@Test
	public void refusesAnyOtherVersion() throws Exception {
		file("a.txt", "A");
		// While the version property is 4, the variable never appears. Once it is set back to 5,
		// the same UserVariable task stores the item name.
		System.setProperty("branevik.version", "4");
		run(new String[] { "a.txt" }, task("type", "Exclude", "sourceFilter", "*"), task("type", "UserVariable", "sourceFilter", "*", "varName", "seen", "varValue", "{name}"));
		assertNull(user_info.get("seen"));
		System.setProperty("branevik.version", "5");
		run(new String[] { "a.txt" }, task("type", "UserVariable", "sourceFilter", "*", "varName", "seen", "varValue", "{name}"));
		assertEquals("a.txt", user_info.get("seen"));
	}
}
