/*
 * Cancels the platform's own quit request and calls the main frame's quit_server(false) instead,
 * where supported.
 */
package branevik.gui;

import java.awt.Desktop;

public class QuitHandler {
	public QuitHandler(MainFrame mf) {
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_QUIT_HANDLER))
			Desktop.getDesktop().setQuitHandler((e, r) -> { r.cancelQuit(); mf.quit_server(false); });
	}
}
