package branevik.gui.user;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class GuiObj extends JPanel {
	public static void lock(Object p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static void unlock(Object p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public static void unzip(JComponent p0) {
		throw new UnsupportedOperationException("not yet");
	}
}
