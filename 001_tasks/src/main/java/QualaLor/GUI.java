package QualaLor;

import java.util.Properties;
import javax.swing.JPanel;

public class GUI extends JPanel {
	public Properties getSettings() {
		throw new UnsupportedOperationException("not yet");
	}

	public void setParent(Object p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public void setSettings(Properties p0) {
		throw new UnsupportedOperationException("not yet");
	}
}
