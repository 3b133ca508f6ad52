/*
 * Forwards presses on the virtual table itself to virtual_treeMousePressed, which builds and shows
 * the right-click menu.
 */
package branevik.gui.user.setup;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class VirtualTreePressAdapter extends MouseAdapter {
	final FilesFolders folders;

	VirtualTreePressAdapter(FilesFolders folders) {
		this.folders = folders;
	}

	public void mousePressed(MouseEvent e) {
		folders.virtual_treeMousePressed(e);
	}
}
