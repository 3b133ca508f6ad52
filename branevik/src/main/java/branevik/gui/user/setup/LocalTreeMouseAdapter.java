/*
 * Forwards presses on the local tree to local_treeMousePressed, which puts back a saved
 * multi-selection when one of its items is pressed.
 */
package branevik.gui.user.setup;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LocalTreeMouseAdapter extends MouseAdapter {
	final FilesFolders folders;

	LocalTreeMouseAdapter(FilesFolders folders) {
		this.folders = folders;
	}

	public void mousePressed(MouseEvent e) {
		folders.local_treeMousePressed(e);
	}
}
