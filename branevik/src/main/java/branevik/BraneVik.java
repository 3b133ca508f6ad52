package branevik;

import branevik.gui.LOC;
import branevik.gui.MainFrame;
import branevik.gui.MessageWindow;
import branevik.gui.WaitDelay;
import branevik.handlers.Common;
import branevik.server.ServerStatus;

/**
 * The start: no option runs the server and the GUI, -d runs the server alone (daemon mode), -g
 * opens the window on a remote server (remote admin, the branevik.remote.* properties).
 */
public class BraneVik {
	public static void main(String[] args) throws Exception {
		String mode = args.length > 0 ? args[0] : "";
		String home = System.getProperty("branevik.home", "./");
		if (mode.equals("-g"))
			home = home + "BraneVik_temp/";
		System.setProperty("branevik.home", home);
		System.setProperty("branevik.version", "5");
		Common.initSystemProperties(false);
		if (mode.equals("-g")) {
			// the main window's launch hands the password on in the environment
			if (System.getenv("BRANEVIK_REMOTE_PASS") != null)
				System.setProperty("branevik.remote.pass", System.getenv("BRANEVIK_REMOTE_PASS"));
			new WaitDelay(false, 0);
		} else if (mode.equals("-d")) {
			new ServerStatus(true);
			Common.debug(0, LOC.G("BraneVik running in daemon mode."));
		} else {
			Object prefs = Common.readXMLObject(System.getProperty("branevik.home") + "prefs.XML");
			MessageWindow mw = prefs instanceof java.util.Properties && ((java.util.Properties) prefs).getProperty("hide_splash", "").equals("false") ? new MessageWindow(LOC.G("Starting BraneVik..."), true) : null;
			if (mw != null)
				mw.status.setText(LOC.G("Loading settings..."));
			new ServerStatus(false);
			final MainFrame mainFrame = new MainFrame(mw);
			Thread t = new Thread(() -> {
				mainFrame.setSettings(ServerStatus.server_settings, ServerStatus.server_info);
				if (mw != null)
					mw.dispose();
			});
			t.setName("MainFrame:setSettings");
			t.start();
		}
	}
}
