/*
 * Forwards presses on the virtual table's scroll pane to virtual_treeMousePressed; setupPart2
 * registers it only on the first load.
 */
package branevik.gui.user.setup;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class VirtualTreePaneAdapter extends MouseAdapter {
	final FilesFolders folders;

	VirtualTreePaneAdapter(FilesFolders folders) {
		this.folders = folders;
	}

	public void mousePressed(MouseEvent e) {
		folders.virtual_treeMousePressed(e);
	}
}
