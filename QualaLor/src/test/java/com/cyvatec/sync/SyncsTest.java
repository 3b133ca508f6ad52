package com.cyvatec.sync;

import static org.junit.Assert.*;

import com.cyvatec.Common;
import com.cyvatec.VRL;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SyncsTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void setHome() {
		System.setProperty("cyvatec.home", tmp.getRoot().getPath());
	}

	static void write(File f, String s) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), s.getBytes());
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	static Properties location(File dir) {
		Properties p = new Properties();
		p.put("protocol", "file");
		p.put("path", dir.getPath() + "/");
		return p;
	}

	@Test
	public void dueScheduleCopiesNewAndChangedFilesOnlyBehindTheRegistrationCheck() throws Exception {
		File src = new File(tmp.getRoot(), "src");
		File dst = new File(tmp.getRoot(), "dst");
		write(new File(src, "a.txt"), "one");
		write(new File(src, "sub/b.txt"), "two");
		write(new File(src, "d.txt"), "same");
		Properties sync = new Properties();
		sync.put("id", "s1");
		sync.put("name", "test sync");
		sync.put("enabled", "true");
		sync.put("source", location(src));
		sync.put("destination", location(dst));
		Properties schedule = new Properties();
		schedule.put("scheduleName", "every minute");
		schedule.put("scheduleType", "minutely");
		schedule.put("minutelyAmount", "1");
		String due = "" + (new Date().getTime() - 600000);
		schedule.put("lastRun", due);
		Vector schedules = new Vector();
		schedules.addElement(schedule);
		Properties saver = new Properties();
		saver.put("schedules", schedules);
		sync.put("syncSchedule", saver);
		PrefsMonitor.getSyncs().addElement(sync);

		// the scheduler's own loop: each interrupt cuts its wait short, and unregistered it runs
		// nothing
		Thread t = new Thread(new SyncsScheduler());
		t.setDaemon(true);
		t.start();
		for (int x = 0; x < 20; x++) {
			t.interrupt();
			Thread.sleep(50);
		}
		assertFalse(dst.exists());
		assertEquals(due, schedule.getProperty("lastRun"));

		// what run() does behind the check
		assertEquals(0, SyncsScheduler.runSchedules(saver));
		assertTrue(new File(Common.getLogDir() + "prefs.obj").exists());
		assertEquals("", SyncCopier.runSync(sync, true, true, false));
		assertEquals("one", read(new File(dst, "a.txt")));
		assertEquals("two", read(new File(dst, "sub/b.txt")));
		assertEquals(-1, SyncsScheduler.runSchedules(saver));

		// a: other size, b: newer date, c: new, d: unchanged
		write(new File(src, "a.txt"), "one more");
		new File(src, "sub/b.txt").setLastModified(new File(src, "sub/b.txt").lastModified() + 10000);
		write(new File(src, "c.txt"), "three");
		schedule.put("lastRun", due);
		assertEquals(0, SyncsScheduler.runSchedules(saver));
		assertEquals("", SyncCopier.runSync(sync, true, true, false));
		Properties status = SyncsScheduler.getActiveSync(SyncsMonitor.getActiveSyncs(), sync);
		assertEquals("3", status.getProperty("status_filesCopied"));
		assertFalse(status.getProperty("status_detailLog").contains("d.txt"));
		assertEquals("one more", read(new File(dst, "a.txt")));
		assertEquals("three", read(new File(dst, "c.txt")));
		assertTrue(com.cyvatec.gui.MonitorSync.getHtml(status).contains("Files copied: 3"));
	}

	@Test
	public void missingSourceFolderIsReported() throws Exception {
		int ftp = branevik.TestHome.freePort();
		branevik.TestHome.make(branevik.TestHome.item("FTP", ftp));
		branevik.TestHome.addUser("syn", "pw", tmp.getRoot().getPath(), "(read)(view)", "ftp");
		new branevik.server.ServerStatus(true);
		branevik.TestHome.waitFor(() -> branevik.TestHome.listening(ftp));
		Properties remote = location(new File("/files/missing"));
		remote.put("protocol", "ftp");
		remote.put("serverIP", "127.0.0.1");
		remote.put("serverPort", "" + ftp);
		remote.put("username", "syn");
		remote.put("password", Common.encode_pass("pw"));
		Properties sync = new Properties();
		sync.put("destination", location(new File(tmp.getRoot(), "dst2")));
		for (Properties source : new Properties[] { location(new File(tmp.getRoot(), "missing")), remote }) {
			sync.put("source", source);
			assertTrue(SyncCopier.runSync(sync, false, true, false).endsWith("missing/ is not a valid file path"));
		}
	}

	@Test
	public void aFileTheDestinationRefusesLeavesTheNextCopied() throws Exception {
		File src = new File(tmp.getRoot(), "ftpsrc");
		write(new File(src, "a.txt"), "one");
		write(new File(src, "b.txt"), "two");
		File dst = new File(tmp.getRoot(), "dst3");
		new File(dst, "a.txt/x").mkdirs();
		int ftp = branevik.TestHome.freePort();
		branevik.TestHome.make(branevik.TestHome.item("FTP", ftp));
		branevik.TestHome.addUser("syn", "pw", src.getPath(), "(read)(view)", "ftp");
		new branevik.server.ServerStatus(true);
		branevik.TestHome.waitFor(() -> branevik.TestHome.listening(ftp));
		Properties remote = location(new File("/files"));
		remote.put("protocol", "ftp");
		remote.put("serverIP", "127.0.0.1");
		remote.put("serverPort", "" + ftp);
		remote.put("username", "syn");
		remote.put("password", Common.encode_pass("pw"));
		Properties sync = new Properties();
		sync.put("source", remote);
		sync.put("destination", location(dst));
		// a.txt is a folder there and fails; b.txt, listed after it, is still read
		assertTrue(SyncCopier.runSync(sync, false, true, false).startsWith("a.txt: "));
		assertEquals("two", read(new File(dst, "b.txt")));
	}

	@Test
	public void loggerWritesTheLogToDisk() throws Exception {
		Thread t = new Thread(new SyncsLogger(true));
		t.setDaemon(true);
		t.start();
		Common.append("logger test line 1");
		Common.append("logger test line 2");
		File log = new File(Common.getLogDir() + "CyvaTec.log");
		for (int x = 0; x < 600 && !(log.exists() && read(log).contains("logger test line 2")); x++)
			Thread.sleep(100);
		assertTrue(read(log).contains("logger test line 1\r\n"));
		// the window's start: the log's tail read back (its first line may be partial and is cut)
		assertTrue(SyncsLogger.getInitialLog().toString().contains("logger test line 2"));
	}

	@Test
	public void locationsAndStoredPasswords() {
		VRL u = new VRL("ftp://me:p%40ss@host.example:2121/a/b c/");
		assertEquals("me:p%40ss", u.getUserInfo());
		assertEquals("host.example", u.getHost());
		assertEquals(2121, u.getPort());
		assertEquals("/a/b c/", u.getPath());
		assertEquals(-1, new VRL("sftp://host/").getPort());
		assertEquals("/tmp/x", new VRL("file:///tmp/x").getPath());
		assertEquals("/tmp/x", new VRL("file://tmp/x").getPath());
		String stored = Common.encode_pass("sécret:1");
		assertNotEquals("sécret:1", stored);
		assertEquals("sécret:1", Common.decode_pass(stored));
		assertEquals("", Common.decode_pass(""));
	}
}
