package branevik.gui.user;

import java.awt.Component;
import java.awt.Container;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Base of every user setting panel. lock and unlock grey out or enable a panel with everything
 * inside it; unzip opens a collapsed section.
 */
public class GuiObj extends JPanel {
	public static void lock(Object panel) {
		setAllEnabled((Component) panel, false);
	}

	public static void unlock(Object panel) {
		setAllEnabled((Component) panel, true);
	}

	static void setAllEnabled(Component c, boolean enabled) {
		c.setEnabled(enabled);
		if (c instanceof Container) {
			Component[] children = ((Container) c).getComponents();
			for (int x = 0; x < children.length; x++)
				setAllEnabled(children[x], enabled);
		}
	}

	/**
	 * UserManager5.resize keeps a section named "zipped" at its title bar height; "unzipped" gives
	 * it its full height again.
	 */
	public static void unzip(JComponent section) {
		section.setName("unzipped");
	}
}
