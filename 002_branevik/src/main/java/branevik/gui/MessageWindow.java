package branevik.gui;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class MessageWindow extends JFrame {
	public MessageWindow(String p0, boolean p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public JLabel status;
}
