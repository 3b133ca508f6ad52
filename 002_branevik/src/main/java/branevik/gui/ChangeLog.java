package branevik.gui;

import javax.swing.JFrame;

public class ChangeLog extends JFrame {
	public ChangeLog() {
		throw new UnsupportedOperationException("not yet");
	}

	public void displayHTML(String p0) {
		throw new UnsupportedOperationException("not yet");
	}
}
