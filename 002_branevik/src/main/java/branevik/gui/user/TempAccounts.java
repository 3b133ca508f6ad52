package branevik.gui.user;

import javax.swing.JFrame;

public class TempAccounts extends JFrame {
	public void buildTempAccountList() {
		throw new UnsupportedOperationException("not yet");
	}
}
