package branevik.gui;

import java.awt.Desktop;

public class AboutHandler {
	public AboutHandler(MainFrame mf) {
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_ABOUT))
			Desktop.getDesktop().setAboutHandler(e -> mf.mainTabs.setSelectedComponent(mf.about_panel));
	}
}
