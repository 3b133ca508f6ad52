/*
 * Forwards each key release in the quota field to make_changes_to_selection, so every keystroke
 * rewrites all of the selection's privileges.
 */
package branevik.gui.user.setup;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class QuotaFieldKeyAdapter extends KeyAdapter {
	final FilesFolders folders;

	QuotaFieldKeyAdapter(FilesFolders folders) {
		this.folders = folders;
	}

	public void keyReleased(KeyEvent e) {
		folders.make_changes_to_selection(false);
	}
}
