package branevik.gui.user.setup.filesfolders_classes;

import javax.swing.JScrollPane;

public class DirectoryTablePane extends JScrollPane {
	public DirectoryTablePane() {
		throw new UnsupportedOperationException("not yet");
	}

	public void setParent(DirectoryTable p0) {
		throw new UnsupportedOperationException("not yet");
	}
}
