/*
 * Builds a fixed-layout window that reports whether a newer release exists. The constructor lays
 * out the widgets in jbInit, then check starts a background thread in which Common.checkForUpdate
 * fills a Properties. The result is handed back to the Swing event thread, which shows one of
 * three messages and, for a new version, the HTML notice.
 */
package branevik.gui;

import branevik.handlers.Common;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Properties;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Check for update: compares the running version with the one Common.checkForUpdate reads and
 * shows the notice that comes with a new one.
 */
public class UpdateFrame extends JFrame {
	String current_version = "";
	JLabel current_label = new JLabel();
	JLabel status_label = new JLabel();
	JScrollPane notice_pane = new JScrollPane();
	JEditorPane notice = new JEditorPane();
	JButton close_btn = new JButton();
	// Shown by MainFrame under remote admin; nothing in the program updates a remote server, so it
	// stays disabled.
	public JButton controlForceRemoteUpdateButton = new JButton();

	/**
	 * A failure while building the widgets goes to Common.debug and the check still runs; nothing
	 * here makes the frame visible.
	 */
	public UpdateFrame(String current_version) {
		this.current_version = current_version;
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
		check();
	}

	/**
	 * Absolute layout: each component gets fixed bounds inside the 460 by 330 window, and the
	 * right edges line up at 12 + 430 = 442, where the close button also ends (342 + 100).
	 */
	void jbInit() throws Exception {
		this.getContentPane().setLayout(null);
		this.setTitle(LOC.G("Check for Update"));
		this.setSize(460, 330);
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		current_label.setText(LOC.G("Current version") + ": " + current_version);
		current_label.setBounds(new Rectangle(12, 10, 430, 20));
		status_label.setBounds(new Rectangle(12, 34, 430, 20));
		notice.setEditable(false);
		// HTML content type, so the notice text is rendered rather than shown as markup.
		notice.setContentType("text/html");
		notice_pane.setBounds(new Rectangle(12, 60, 430, 190));
		notice_pane.getViewport().add(notice, null);
		controlForceRemoteUpdateButton.setText(LOC.G("Force Remote Update"));
		controlForceRemoteUpdateButton.setBounds(new Rectangle(12, 260, 180, 26));
		controlForceRemoteUpdateButton.setVisible(false);
		controlForceRemoteUpdateButton.setEnabled(false);
		close_btn.setText(LOC.G("Close"));
		close_btn.setBounds(new Rectangle(342, 260, 100, 26));
		close_btn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		this.getContentPane().add(current_label, null);
		this.getContentPane().add(status_label, null);
		this.getContentPane().add(notice_pane, null);
		this.getContentPane().add(controlForceRemoteUpdateButton, null);
		this.getContentPane().add(close_btn, null);
	}

	void check() {
		status_label.setText(LOC.G("Checking for a new version..."));
		// The update read runs off the event thread, so the window stays responsive; every widget
		// change goes back through invokeLater.
		Thread t = new Thread(new Runnable() {
			public void run() {
				final Properties p = new Properties();
				Common.checkForUpdate(p);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// An error entry wins over any version. Otherwise the test is exact string
						// equality, so "2.1.0" against a current "2.1" takes the available branch.
						if (p.get("error") != null)
							status_label.setText(LOC.G("Unable to check for update.") + " " + p.getProperty("error"));
						else if (p.getProperty("version", "").equals(current_version))
							status_label.setText(LOC.G("BraneVik is up to date."));
						else {
							status_label.setText(LOC.G("BraneVik $0 is available.", p.getProperty("version", "")));
							notice.setText(p.getProperty("html", ""));
						}
					}
				});
			}
		});
		t.setName("UpdateFrame:check");
		t.start();
	}
}
