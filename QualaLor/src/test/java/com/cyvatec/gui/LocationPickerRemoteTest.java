/*
 * Starts the host with FTP and SFTP ports and a user alice who may read and view her data folder.
 * It then drives a LocationPicker for each protocol against the host's own ports. For each
 * location, Test... must show a dialog starting "Connection verified", and Browse... must build a
 * tree whose first root child is "files".
 */
package com.cyvatec.gui;

import static org.junit.Assert.*;

import branevik.TestHome;
import branevik.server.ServerStatus;
import java.io.File;
import java.util.Properties;
import java.util.Vector;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** The program's own FTP and SFTP ports as the remote ends of a location. */
public class LocationPickerRemoteTest {
	static void testAndBrowse(String protocol, int port) throws Exception {
		Properties location = new Properties();
		location.put("protocol", protocol);
		location.put("serverIP", "127.0.0.1");
		location.put("serverPort", "" + port);
		location.put("username", "alice");
		// The password goes into the location in the form Common.encode_pass gives.
		location.put("password", com.cyvatec.Common.encode_pass("pw"));
		location.put("path", "/");
		Properties sync = new Properties();
		Properties syncType = new Properties();
		syncType.put("syncType", "copy");
		sync.put("syncType", syncType);
		sync.put("source", location);
		final LocationPicker lp = new LocationPicker();
		Swing.show(lp);
		// sync already holds this location under "source", so the picker opens on it.
		SwingUtilities.invokeAndWait(() -> lp.show("source", sync, new Vector(), new Properties()));
		Swing.click(lp, "Test...");
		// answer(null) waits for the option dialog, presses its first button and returns the
		// message.
		assertTrue(Swing.answer(null).startsWith("Connection verified"));
		Swing.click(lp, "Browse...");
		// Polls until the tree exists and its root has children, the first of which reads "files".
		LocationPickerTest.waitFor(() -> lp.cbt != null && lp.root.getChildCount() > 0 && lp.root.getChildAt(0).toString().equals("files"));
	}

	@Test
	public void ftpAndSftpLocationsTestAndBrowse() throws Exception {
		// Points cyvatec.home at a fresh temporary folder before any picker is made.
		System.setProperty("cyvatec.home", java.nio.file.Files.createTempDirectory("cyvatec").toString());
		int ftp = TestHome.freePort(), sftp = TestHome.freePort();
		String home = TestHome.make(TestHome.item("FTP", ftp), TestHome.item("SFTP", sftp));
		new File(home + "data/sub").mkdirs();
		new ServerStatus(true);
		TestHome.addUser("alice", "pw", home + "data", "(read)(view)", "ftp,sftp");
		testAndBrowse("ftp", ftp);
		testAndBrowse("sftp", sftp);
	}
}
