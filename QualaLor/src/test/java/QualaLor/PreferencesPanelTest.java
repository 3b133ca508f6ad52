/*
 * Starts the real host GUI with the QualaLor jar installed and opens Preferences on a separate
 * thread while the test thread polls for the visible window. The test reads the plugin combo and
 * the OK button through private fields, selects the first plugin so its GUI panel appears, and
 * adds a Copy task with a destination. It then presses OK and waits until the task appears in
 * ServerStatus.server_settings.
 */
package QualaLor;

import static org.junit.Assert.*;

import branevik.BraneVik;
import branevik.TestHome;
import branevik.gui.MainFrame;
import branevik.gui.Preferences;
import branevik.handlers.Common;
import branevik.server.ServerStatus;
import java.awt.Frame;
import java.awt.Window;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** The QualaLor panel as Preferences shows it on its Plugins tab: tasks added there are kept on OK. */
public class PreferencesPanelTest {
	/**
	 * Uses getDeclaredField, which looks only at fields declared on the object's own class and not
	 * on superclasses. setAccessible lets the test read private fields.
	 */
	static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Returns the first visible window of the given type in the order Window.getWindows lists
	 * them, or null.
	 */
	static Window shown(Class type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isVisible())
				return w;
		return null;
	}

	@Test
	public void tasksAddedInPreferencesAreKept() throws Exception {
		String home = TestHome.make(TestHome.item("FTP", TestHome.freePort()));
		TestHome.pluginJar(home, "QualaLor");
		System.setProperty("branevik.version", "5");
		MainFrame mf = branevik.gui.GuiStartTest.startGui();
		new Thread(mf::show_preferences).start();
		TestHome.waitFor(() -> shown(Preferences.class) != null);
		Preferences prefs = (Preferences) shown(Preferences.class);
		JComboBox plugins = (JComboBox) field(prefs, "pluginsCombo");
		TestHome.waitFor(() -> plugins.getItemCount() > 0);
		// Selecting a plugin makes Preferences load that plugin's panel. The panel is not there at
		// once, so the next step polls for it.
		SwingUtilities.invokeAndWait(() -> plugins.setSelectedIndex(0));
		TestHome.waitFor(() -> GUITest.find(prefs, c -> c instanceof GUI) != null);
		GUI gui = (GUI) GUITest.find(prefs, c -> c instanceof GUI);
		JButton ok = (JButton) field(prefs, "ok_button");
		SwingUtilities.invokeAndWait(() -> {
			((JComboBox) GUITest.find(gui, c -> c instanceof JComboBox && ((JComboBox) c).getItemCount() == 15)).setSelectedItem("Copy");
			GUITest.click(gui, "Add");
			// A Copy panel's first text field is its destPath, which the saved task is checked
			// against below.
			GUITest.field(GUITest.shown(gui)).setText("file:///tmp/copies/{name}");
			ok.doClick();
		});
		TestHome.waitFor(() -> {
			// Reads plugins element 0, instance 0, "tasks" from the live server settings. The
			// check is polled because saving after OK happens on the host's side.
			Vector instances = (Vector) ((Vector) ServerStatus.server_settings.get("plugins")).elementAt(0);
			Vector tasks = (Vector) ((Properties) instances.elementAt(0)).get("tasks");
			return tasks != null && tasks.size() == 1 && ((Properties) tasks.elementAt(0)).getProperty("destPath", "").equals("file:///tmp/copies/{name}");
		});
	}
}
