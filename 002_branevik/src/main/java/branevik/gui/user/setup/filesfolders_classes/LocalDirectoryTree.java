package branevik.gui.user.setup.filesfolders_classes;

import branevik.gui.user.setup.FilesFolders;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

public class LocalDirectoryTree extends JTree {
	public LocalDirectoryTree(TreeModel p0, FilesFolders p1) {
		throw new UnsupportedOperationException("not yet");
	}
}
