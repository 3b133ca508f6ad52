package com.cyvatec.gui;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A JTree whose CheckBoxNode rows show a check box. A click on the box toggles it. With single
 * checks only one node is checked at a time; otherwise a node's check is given to the nodes
 * below it.
 */
public class CheckboxNodeTree extends JTree {
	boolean singleChecks = false;

	public CheckboxNodeTree(DefaultMutableTreeNode root) {
		super(new DefaultTreeModel(root));
		// The callers build paths from the nodes' names and count on the root having none (a
		// null name). A DefaultMutableTreeNode without a user object is named "", so the root
		// gets a user object whose name is null.
		if (root.getUserObject() == null)
			root.setUserObject(new Object() {
				public String toString() {
					return null;
				}
			});
		final JCheckBox box = new JCheckBox();
		box.setOpaque(false);
		setCellRenderer(new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
				Object o = ((DefaultMutableTreeNode) value).getUserObject();
				if (!(o instanceof CheckBoxNode))
					return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				box.setText(o.toString());
				box.setSelected(((CheckBoxNode) o).isSelected());
				return box;
			}
		});
		addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				TreePath tp = getPathForLocation(e.getX(), e.getY());
				if (tp == null)
					return;
				Rectangle r = getPathBounds(tp);
				// only the box itself, the rest of the row selects
				if (e.getX() < r.x + 20)
					toggle((DefaultMutableTreeNode) tp.getLastPathComponent());
			}
		});
	}

	public void toggle(DefaultMutableTreeNode node) {
		if (!(node.getUserObject() instanceof CheckBoxNode))
			return;
		boolean checked = !((CheckBoxNode) node.getUserObject()).isSelected();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
		Enumeration e = (singleChecks ? root : node).breadthFirstEnumeration();
		while (e.hasMoreElements()) {
			Object o = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
			if (o instanceof CheckBoxNode)
				((CheckBoxNode) o).setSelected(singleChecks ? false : checked);
		}
		((CheckBoxNode) node.getUserObject()).setSelected(checked);
		repaint();
	}

	/**
	 * The checked nodes that have no checked node above them.
	 */
	public TreePath[] getCheckedRoots() {
		Vector v = new Vector();
		Enumeration e = ((DefaultMutableTreeNode) getModel().getRoot()).preorderEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (!(node.getUserObject() instanceof CheckBoxNode) || !((CheckBoxNode) node.getUserObject()).isSelected())
				continue;
			boolean top = true;
			for (DefaultMutableTreeNode p = (DefaultMutableTreeNode) node.getParent(); p != null; p = (DefaultMutableTreeNode) p.getParent())
				if (p.getUserObject() instanceof CheckBoxNode && ((CheckBoxNode) p.getUserObject()).isSelected())
					top = false;
			if (top)
				v.addElement(new TreePath(node.getPath()));
		}
		TreePath[] paths = new TreePath[v.size()];
		v.copyInto(paths);
		return paths;
	}

	/**
	 * The selected folder as "/a/b", or "" when nothing below the root is selected.
	 */
	public String getPath() {
		String path = "";
		if (getSelectionPath() == null)
			return path;
		Object[] nodes = getSelectionPath().getPath();
		for (int x = 0; x < nodes.length; x++)
			if (nodes[x].toString() != null)
				path += "/" + nodes[x].toString();
		return path;
	}

	public boolean isSingleChecks() {
		return singleChecks;
	}

	public void setSingleChecks(boolean singleChecks) {
		this.singleChecks = singleChecks;
	}
}
