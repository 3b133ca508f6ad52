package branevik.gui;

import java.util.Properties;
import javax.swing.JPanel;

public class Reports extends JPanel {
	public Reports() {
	}

	public void setInfo(Properties p0, Properties p1) {
		throw new UnsupportedOperationException("not yet");
	}
}
