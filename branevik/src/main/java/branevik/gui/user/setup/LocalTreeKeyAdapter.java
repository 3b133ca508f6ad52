/*
 * Forwards key releases on the local tree to local_treeKeyReleased, where Backspace moves the
 * breadcrumb up one folder.
 */
package branevik.gui.user.setup;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class LocalTreeKeyAdapter extends KeyAdapter {
	final FilesFolders folders;

	LocalTreeKeyAdapter(FilesFolders folders) {
		this.folders = folders;
	}

	public void keyReleased(KeyEvent e) {
		folders.local_treeKeyReleased(e);
	}
}
