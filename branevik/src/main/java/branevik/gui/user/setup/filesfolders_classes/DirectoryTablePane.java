package branevik.gui.user.setup.filesfolders_classes;

import javax.swing.JScrollPane;

/**
 * Scroll pane of the user's virtual listing; drops on the pane itself go to its table.
 */
public class DirectoryTablePane extends JScrollPane {
	DirectoryTable table = null;

	public DirectoryTablePane() {
		super();
	}

	public void setParent(DirectoryTable table) {
		this.table = table;
		this.setTransferHandler(table.getTransferHandler());
	}
}
