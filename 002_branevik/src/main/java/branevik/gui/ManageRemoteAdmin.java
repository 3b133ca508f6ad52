package branevik.gui;

import java.util.Properties;
import javax.swing.JDialog;

public class ManageRemoteAdmin extends JDialog {
	public ManageRemoteAdmin(Properties p0, Properties p1, MainFrame p2) {
		throw new UnsupportedOperationException("not yet");
	}
}
