/*
 * Forwards releases on the virtual table to virtual_treeMouseReleased, which opens the selection
 * on a double click unless a popup just opened.
 */
package branevik.gui.user.setup;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class VirtualTreeReleaseAdapter extends MouseAdapter {
	final FilesFolders folders;

	VirtualTreeReleaseAdapter(FilesFolders folders) {
		this.folders = folders;
	}

	public void mouseReleased(MouseEvent e) {
		folders.virtual_treeMouseReleased(e);
	}
}
