package com.cyvatec.gui;

import javax.swing.tree.DefaultMutableTreeNode;

public class CheckBoxNode {
	public CheckBoxNode(String p0, boolean p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public boolean isSelected() {
		throw new UnsupportedOperationException("not yet");
	}

	public DefaultMutableTreeNode makeNode() {
		throw new UnsupportedOperationException("not yet");
	}

	public void setSelected(boolean p0) {
		throw new UnsupportedOperationException("not yet");
	}
}
