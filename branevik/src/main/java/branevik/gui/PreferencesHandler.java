/*
 * Sends the platform's app Preferences menu action to the main frame's preferences display, where
 * supported.
 */
package branevik.gui;

import java.awt.Desktop;

public class PreferencesHandler {
	public PreferencesHandler(MainFrame mf) {
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_PREFERENCES))
			Desktop.getDesktop().setPreferencesHandler(e -> mf.show_preferences());
	}
}
