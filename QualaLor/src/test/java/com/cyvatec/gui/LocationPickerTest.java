/*
 * Drives a LocationPicker on a plain file location. It checks that the picker creates a
 * file-protocol source, that typing a path saves it at once, and that Browse opens and checks the
 * folder in a tree. It also checks that expanding a node lists its subfolders, that Create Folder
 * makes a folder on disk, and that Choose keeps the checked folder. Background tree work is
 * followed by polling the picker's cbt, root, nodesToExpand and nodesToCheck.
 */
package com.cyvatec.gui;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.HashSet;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocationPickerTest {
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	@BeforeClass
	public static void setHome() {
		// the log and prefs folder
		System.setProperty("cyvatec.home", home.getRoot().getPath());
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Polls every 100 ms up to 1200 times, about two minutes, and then asserts once more so that a
	 * timeout shows as a failed assertion. LocationPickerRemoteTest uses it too.
	 */
	static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
		for (int i = 0; i < 1200 && !done.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void editsAndBrowsesAFileLocation() throws Exception {
		final File dir = tmp.newFolder("loc");
		new File(dir, "sub1").mkdir();
		new File(dir, "sub2").mkdir();
		final String path = dir.getCanonicalPath() + "/";
		final Properties sync = new Properties();
		Properties syncType = new Properties();
		syncType.put("syncType", "copy");
		sync.put("syncType", syncType);
		final LocationPicker lp = new LocationPicker();
		JFrame f = Swing.show(lp);
		SwingUtilities.invokeAndWait(() -> lp.show("source", sync, new Vector(), new Properties()));
		// Opening with no source puts a new location into sync under "source". Later edits change
		// this same object, so the asserts read through saved.
		Properties saved = (Properties) sync.get("source");
		assertEquals("file", saved.getProperty("protocol"));

		// typing the folder saves it at once
		final JTextArea pathText = Swing.find(lp, JTextArea.class, null);
		SwingUtilities.invokeAndWait(() -> {
			pathText.setText(dir.getPath());
			// The save happens on key release. The stored path gets a trailing "/", so it equals
			// path even though the typed text has none.
			pathText.dispatchEvent(new KeyEvent(pathText, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_C, 'c'));
		});
		assertEquals(path, saved.getProperty("path"));

		// browsing opens the tree down to the folder and checks it
		Swing.click(lp, "Browse...");
		// Waits until the tree is visible, has no nodes left to expand or check, and holds a node
		// for the chosen path.
		waitFor(() -> lp.cbt != null && lp.cbt.isVisible() && lp.nodesToExpand.isEmpty() && lp.nodesToCheck.isEmpty() && lp.findChild(lp.root, path) != null);
		final DefaultMutableTreeNode node = lp.findChild(lp.root, path);
		assertTrue(((CheckBoxNode) node.getUserObject()).isSelected());

		// opening it lists its folders
		SwingUtilities.invokeAndWait(() -> lp.cbt.expandPath(new TreePath(node.getPath())));
		waitFor(() -> node.getChildCount() == 2);
		HashSet names = new HashSet();
		for (int x = 0; x < node.getChildCount(); x++)
			names.add(node.getChildAt(x).toString());
		assertEquals(new HashSet(java.util.Arrays.asList("sub1", "sub2")), names);

		// a folder made in it from the tree
		SwingUtilities.invokeAndWait(() -> lp.cbt.setSelectionPath(new TreePath(node.getPath())));
		// Create Folder shows two dialogs: a prompt that gets "made", and then a "Folder Created."
		// message.
		Swing.click(lp, "Create Folder");
		Swing.answer("made");
		assertEquals("Folder Created.", Swing.answer(null));
		assertTrue(new File(dir, "made").isDirectory());
		waitFor(() -> node.getChildCount() == 3);

		// choosing the checked folder keeps it as the location
		Swing.click(lp, "Choose");
		// Choose closes the tree, which leaves cbt null.
		waitFor(() -> lp.cbt == null);
		assertEquals(path, pathText.getText());
		assertEquals(path, saved.getProperty("path"));
		f.dispose();
	}
}
