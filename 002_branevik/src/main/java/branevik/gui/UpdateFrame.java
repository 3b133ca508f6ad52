package branevik.gui;

import javax.swing.JButton;
import javax.swing.JFrame;

public class UpdateFrame extends JFrame {
	public UpdateFrame(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public JButton controlForceRemoteUpdateButton;
}
