/*
 * Runs the GUI inside the test JVM, reads private MainFrame fields by reflection and keeps
 * answering option-pane dialogs while it waits. dismissDialogs has to be called on every poll,
 * because TestHome.answer acts on a dialog only from its second sighting on. startGui first waits
 * for a visible MainFrame and then for the settings to arrive. The test then checks the list entry
 * and stops and starts the servers through the window's own methods.
 */
package branevik.gui;

import static org.junit.Assert.*;

import branevik.BraneVik;
import branevik.TestHome;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Field;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import org.junit.Test;

public class GuiStartTest {
	/** Answers the first button of any open message or confirm dialog (OK, Yes). */
	public static void dismissDialogs() {
		// Integer 0 is the index of the first option; each dialog is only answered on a later
		// call, never on its first sighting.
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isVisible() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
				TestHome.answer((JDialog) w, null, Integer.valueOf(0));
	}

	static MainFrame mainFrame() {
		for (Frame f : Frame.getFrames())
			if (f instanceof MainFrame && f.isVisible())
				return (MainFrame) f;
		// Null until a MainFrame is visible, which keeps the first wait in startGui polling.
		return null;
	}

	/** Starts BraneVik in GUI mode here, answers its start-up notice and returns the main window once it has the settings. */
	public static MainFrame startGui() throws Exception {
		// BraneVik.main runs on a thread of its own, so the test thread is free to poll and answer
		// dialogs meanwhile.
		new Thread(() -> {
			try {
				BraneVik.main(new String[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		TestHome.waitFor(() -> {
			dismissDialogs();
			return mainFrame() != null;
		});
		// the window has the server's settings (setSettings, off the Swing thread)
		MainFrame mf = mainFrame();
		Field f = MainFrame.class.getDeclaredField("server_settings");
		f.setAccessible(true);
		TestHome.waitFor(() -> {
			dismissDialogs();
			try {
				// The check is by identity with the live settings object, and the system property
				// must also be "true"; when the property is missing it reads as "" and the wait
				// goes on.
				return f.get(mf) == branevik.server.ServerStatus.server_settings && System.getProperty("branevik.server_settings.loaded", "").equals("true");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return mf;
	}

	@Test
	public void guiModeShowsTheRunningPortsAndTheServerMenuStopsAndStartsThem() throws Exception {
		int ftp = TestHome.freePort();
		TestHome.make(TestHome.item("FTP", ftp));
		MainFrame mf = GuiStartTest.startGui();
		Field f = MainFrame.class.getDeclaredField("server_list");
		f.setAccessible(true);
		JList list = (JList) f.get(mf);
		// With ftp at 40123, for example, the single entry must contain "40123/ is running".
		TestHome.waitFor(() -> list.getModel().getSize() == 1 && list.getModel().getElementAt(0).toString().contains(ftp + "/ is running"));
		mf.stop_all_servers(true);
		TestHome.waitFor(() -> !TestHome.listening(ftp) && list.getModel().getElementAt(0).toString().contains("is stopped"));
		mf.start_all_servers();
		TestHome.waitFor(() -> TestHome.listening(ftp));
		list.setSelectedIndex(0);
		// The stop runs on its own thread, so the wait below can answer any dialog it opens.
		new Thread(() -> mf.server_item_action("stop")).start();
		TestHome.waitFor(() -> {
			dismissDialogs();
			return !TestHome.listening(ftp);
		});
		mf.server_item_action("start");
		TestHome.waitFor(() -> TestHome.listening(ftp));
	}
}
