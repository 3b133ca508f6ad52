/*
 * Drives the QualaLor preferences panel that Start.getPrefsPanel returns, doing all the work on
 * the Swing event thread through invokeAndWait. Each test picks a task type in the type combo box,
 * presses Add, and types into the first text field of the visible task panel. It then reads the
 * tasks back through Start.getSettings as a "tasks" vector of Properties. The static helpers
 * search the component tree by type or by button text, so the tests need no access to the panel's
 * fields. Each test passes getDefaults to setSettings before it asks for the panel.
 */
package QualaLor;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.util.Properties;
import java.util.Vector;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import cynoLia.TaskGUI;

public class GUITest {
	/**
	 * Searches depth first in child order and tests each child before its descendants, returning
	 * null when nothing matches. When a match is deeper in a subtree, that subtree is searched
	 * twice: once to find out whether it holds a match, and once to return it.
	 */
	static Component find(Container c, Predicate<Component> match) {
		for (Component child : c.getComponents()) {
			if (match.test(child))
				return child;
			if (child instanceof Container && find((Container) child, match) != null)
				return find((Container) child, match);
		}
		return null;
	}

	/**
	 * Returns the first visible TaskGUI found in the panel, or null. Casting null gives null, so
	 * the callers can test the result.
	 */
	static TaskGUI shown(GUI g) {
		return (TaskGUI) find(g, c -> c instanceof TaskGUI && c.isVisible());
	}

	/**
	 * The first text field in depth-first order. The asserts below show that a task panel's first
	 * field holds destPath for Rename, Move and Copy, command for Execute and findUrl for Find.
	 */
	static JTextField field(Container c) {
		return (JTextField) find(c, x -> x instanceof JTextField);
	}

	/**
	 * Matches the button label exactly. If no button has that text, find returns null and doClick
	 * throws a NullPointerException.
	 */
	static void click(GUI g, String text) {
		((JButton) find(g, c -> c instanceof JButton && ((JButton) c).getText().equals(text))).doClick();
	}

	@Test
	public void addsEditsRemovesAndKeepsTasks() throws Exception {
		final Start s = new Start();
		s.setSettings(s.getDefaults());
		final GUI g = (GUI) s.getPrefsPanel();
		// The later asserts use positions in this array: index 0 is Rename, index 2 is Copy, index
		// 6 is Find and index 7 is Delete.
		final String[] types = { "Rename", "Move", "Copy", "Execute", "Exclude", "Preview", "Find", "Delete" };
		SwingUtilities.invokeAndWait(() -> {
			JFrame f = new JFrame();
			f.getContentPane().add(g);
			f.setSize(600, 420);
			f.setVisible(true);
			// The task-type combo is the first combo box found that has exactly 15 entries.
			JComboBox combo = (JComboBox) find(g, c -> c instanceof JComboBox && ((JComboBox) c).getItemCount() == 15);
			for (int x = 0; x < types.length; x++) {
				combo.setSelectedItem(types[x]);
				click(g, "Add");
				// Some task panels have no text field, so nothing is typed for those types and no
				// value is asserted for them.
				if (field(shown(g)) != null)
					field(shown(g)).setText(types[x] + "-edited");
			}
			// the selected task's filter
			((JTextField) find(g, c -> c instanceof JTextField && !(c.getParent() instanceof TaskGUI))).setText("*.txt");
		});
		// This runs after invokeAndWait returns, so every edit made on the event thread is already
		// applied.
		Properties p = s.getSettings();
		assertEquals("4.1", p.getProperty("version"));
		Vector tasks = (Vector) p.get("tasks");
		assertEquals(types.length, tasks.size());
		for (int x = 0; x < types.length; x++)
			assertEquals(types[x], ((Properties) tasks.elementAt(x)).getProperty("type"));
		assertEquals("Rename-edited", ((Properties) tasks.elementAt(0)).getProperty("destPath"));
		assertEquals("Move-edited", ((Properties) tasks.elementAt(1)).getProperty("destPath"));
		assertEquals("Copy-edited", ((Properties) tasks.elementAt(2)).getProperty("destPath"));
		// Copy gets a changedTimeout of 60 that was never typed, so the panel fills in defaults
		// when it adds a task.
		assertEquals("60", ((Properties) tasks.elementAt(2)).getProperty("changedTimeout"));
		assertEquals("Execute-edited", ((Properties) tasks.elementAt(3)).getProperty("command"));
		assertEquals("Find-edited", ((Properties) tasks.elementAt(6)).getProperty("findUrl"));
		assertEquals("*.txt", ((Properties) tasks.elementAt(7)).getProperty("sourceFilter"));

		// loaded again, the first task is removed and the Copy task shows what was saved
		s.setSettings(p);
		// Removing index 0 shifts every task up by one. Move goes to index 0 and Copy to index 1,
		// so selecting index 1 shows Copy's reloaded destPath.
		SwingUtilities.invokeAndWait(() -> {
			JList list = (JList) find(g, c -> c instanceof JList);
			list.setSelectedIndex(0);
			click(g, "Remove");
			list.setSelectedIndex(1);
			assertEquals("Copy-edited", field(shown(g)).getText());
		});
		tasks = (Vector) s.getSettings().get("tasks");
		assertEquals(types.length - 1, tasks.size());
		assertEquals("Move", ((Properties) tasks.elementAt(0)).getProperty("type"));
	}

	/**
	 * The saved keys for each type must equal the set it lists plus "type" and "sourceFilter",
	 * with nothing extra and nothing missing.
	 */
	@Test
	public void eachOtherTaskTypeHasAPanelThatSavesTheKeysItsTaskReads() throws Exception {
		final Start s = new Start();
		s.setSettings(s.getDefaults());
		final GUI g = (GUI) s.getPrefsPanel();
		// In each row the first entry is the combo label and the remaining entries are the keys
		// that type saves.
		final String[][] keys = { { "Delete", "retry" }, { "Email", "emailFrom", "emailTo", "emailCc", "emailBcc", "emailSubject", "emailBody", "attachFiles" }, { "Unzip", "internal_zip", "external_zip", "unzip_in_folder", "delete_zip" },
				{ "Wait", "delay", "waitThreads" }, { "WriteFile", "filePath", "fileContents", "beforeContent", "findBefore", "afterContent", "findAfter" }, { "Zip", "filePath", "internal_zip", "external_zip" }, { "MakeDirectory", "destPath" },
				{ "UserVariable", "varName", "varValue" } };
		SwingUtilities.invokeAndWait(() -> {
			JComboBox combo = (JComboBox) find(g, c -> c instanceof JComboBox && ((JComboBox) c).getItemCount() == 15);
			for (int x = 0; x < keys.length; x++) {
				combo.setSelectedItem(keys[x][0]);
				click(g, "Add");
				if (field(shown(g)) != null)
					field(shown(g)).setText(keys[x][0] + "-edited");
			}
		});
		Vector tasks = (Vector) s.getSettings().get("tasks");
		for (int x = 0; x < keys.length; x++) {
			// For example, the Wait row gives {delay, waitThreads}, and adding type and
			// sourceFilter makes the four keys expected.
			java.util.Set expected = new java.util.HashSet(java.util.Arrays.asList(keys[x]).subList(1, keys[x].length));
			expected.add("type");
			expected.add("sourceFilter");
			assertEquals(keys[x][0], expected, ((Properties) tasks.elementAt(x)).keySet());
		}
		// Index 5 is Zip in the keys order. Its internal_zip is "true" even though the test never
		// set it.
		assertEquals("Zip-edited", ((Properties) tasks.elementAt(5)).getProperty("filePath"));
		assertEquals("true", ((Properties) tasks.elementAt(5)).getProperty("internal_zip"));
		assertEquals("Email-edited", ((Properties) tasks.elementAt(1)).getProperty("emailFrom"));
	}
}
