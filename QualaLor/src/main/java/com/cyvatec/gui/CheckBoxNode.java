package com.cyvatec.gui;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The user object of one CheckboxNodeTree row: a name and whether it is checked.
 */
public class CheckBoxNode {
	String text;
	boolean selected;

	public CheckBoxNode(String text, boolean selected) {
		this.text = text;
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public DefaultMutableTreeNode makeNode() {
		return new DefaultMutableTreeNode(this);
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String toString() {
		return text;
	}
}
