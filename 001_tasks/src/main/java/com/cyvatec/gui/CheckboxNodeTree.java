package com.cyvatec.gui;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class CheckboxNodeTree extends JTree {
	public CheckboxNodeTree(DefaultMutableTreeNode p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public TreePath[] getCheckedRoots() {
		throw new UnsupportedOperationException("not yet");
	}

	public String getPath() {
		throw new UnsupportedOperationException("not yet");
	}

	public boolean isSingleChecks() {
		throw new UnsupportedOperationException("not yet");
	}

	public void setSingleChecks(boolean p0) {
		throw new UnsupportedOperationException("not yet");
	}
}
