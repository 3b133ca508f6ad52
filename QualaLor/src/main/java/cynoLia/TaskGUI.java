/*
 * Base of the task panels: load sets prefs and fills the inputs, and save writes them back.
 */
package cynoLia;

import java.util.Properties;
import javax.swing.JPanel;

public abstract class TaskGUI extends JPanel {
	public Properties prefs;

	public abstract void load(Properties p);

	public abstract void save();
}
