/*
 * Relays mouse press and release events, unchanged, to the inheritanceLabel_mousePressed and
 * inheritanceLabel_mouseReleased methods of the UserManager5 given at construction, which does all
 * the handling.
 */
package branevik.gui.user;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class InheritanceLabelMouseAdapter extends MouseAdapter {
	final UserManager5 userManager;

	InheritanceLabelMouseAdapter(UserManager5 userManager5) {
		super();
		this.userManager = userManager5;
	}

	public void mousePressed(MouseEvent e) {
		this.userManager.inheritanceLabel_mousePressed(e);
	}

	public void mouseReleased(MouseEvent e) {
		this.userManager.inheritanceLabel_mouseReleased(e);
	}
}
