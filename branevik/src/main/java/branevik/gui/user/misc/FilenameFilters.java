/*
 * A panel with a label above a scrolling text area bound to file_filter. load puts the value from
 * Common.loadVal into the area, and save copies the text back unchanged, with no splitting or
 * trimming.
 */
package branevik.gui.user.misc;

import branevik.gui.LOC;
import branevik.gui.user.GuiInterface;
import branevik.gui.user.GuiObj;
import branevik.handlers.Common;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Edits file_filter, kept as typed (line breaks included).
 */
public class FilenameFilters extends GuiObj implements GuiInterface {
	private JLabel jLabel1 = new JLabel();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JTextArea file_filter = new JTextArea();

	public FilenameFilters() {
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
		this.setVisible(true);
	}

	void jbInit() throws Exception {
		this.setPreferredSize(new Dimension(646, 108));
		this.setBounds(new Rectangle(10, 10, 400, 35));
		// With no layout manager, the 627-wide scroll pane at x 9 and y 27 is what the 646 by 108
		// preferred size is sized to hold.
		this.setLayout(null);
		jLabel1.setText(LOC.G("Filename filters for this user, one per line (added to the server's filters):"));
		jLabel1.setBounds(new Rectangle(9, 8, 627, 16));
		jScrollPane1.setBounds(new Rectangle(9, 27, 627, 71));
		this.add(jLabel1, null);
		this.add(jScrollPane1, null);
		// Putting the text area in the viewport lets long filter lists scroll.
		jScrollPane1.getViewport().add(file_filter, null);
	}

	public void load(Vector chain) {
		file_filter.setText(Common.loadVal(chain, "file_filter", this).toString());
	}

	public void save(Properties user) {
		// Stored exactly as typed, so trailing blank lines and spaces are kept.
		user.put("file_filter", file_filter.getText());
	}

	public String getKeywords() {
		return "filename filters filter block files";
	}
}
