package branevik.gui;

import branevik.handlers.Common;
import java.awt.BorderLayout;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * Shows the change log (changes.html) of a new version once.
 */
public class ChangeLog extends JFrame {
	JScrollPane html_pane = new JScrollPane();
	JEditorPane html = new JEditorPane();

	public ChangeLog() {
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
	}

	void jbInit() throws Exception {
		this.setTitle(LOC.G("What's New"));
		this.setSize(600, 500);
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		html.setEditable(false);
		html.setContentType("text/html");
		html_pane.getViewport().add(html, null);
		this.getContentPane().add(html_pane, BorderLayout.CENTER);
	}

	public void displayHTML(String url) throws Exception {
		html.setPage(url);
		this.setVisible(true);
	}
}
