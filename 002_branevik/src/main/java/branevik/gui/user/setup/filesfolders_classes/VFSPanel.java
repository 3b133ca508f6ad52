package branevik.gui.user.setup.filesfolders_classes;

import branevik.gui.user.setup.FilesFolders;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class VFSPanel extends JPanel {
	public VFSPanel(FilesFolders p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public JTextField remote_file_name_field;

	public JRadioButton remote_FILE_radio;

	public boolean do_remote_items_update(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public void setParentDialog(JDialog p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public void updateRemoteProtocol() {
		throw new UnsupportedOperationException("not yet");
	}
}
