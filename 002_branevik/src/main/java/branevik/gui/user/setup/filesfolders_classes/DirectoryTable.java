package branevik.gui.user.setup.filesfolders_classes;

import branevik.gui.user.setup.FilesFolders;
import java.util.Vector;
import javax.swing.JTable;

public class DirectoryTable extends JTable {
	public DirectoryTable(FilesFolders p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public String getSelectionItem() {
		throw new UnsupportedOperationException("not yet");
	}

	public String getSelectionPath() {
		throw new UnsupportedOperationException("not yet");
	}

	public String[] getSelectionPaths() {
		throw new UnsupportedOperationException("not yet");
	}

	public void refresh(Vector p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public void select(String p0) {
		throw new UnsupportedOperationException("not yet");
	}
}
