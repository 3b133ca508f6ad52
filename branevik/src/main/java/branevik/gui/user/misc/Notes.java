/*
 * A panel with a label above a scrolling text area bound to notes. load fills the area from
 * Common.loadVal, and save copies the text back unchanged.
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
 * Edits notes, kept as typed (line breaks included).
 */
public class Notes extends GuiObj implements GuiInterface {
	private JLabel jLabel1 = new JLabel();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JTextArea notes = new JTextArea();

	public Notes() {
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
		// With no layout manager, every child uses the absolute bounds set below, inside the 646
		// by 108 preferred size.
		this.setLayout(null);
		jLabel1.setText(LOC.G("Notes about this user:"));
		jLabel1.setBounds(new Rectangle(9, 8, 627, 16));
		jScrollPane1.setBounds(new Rectangle(9, 27, 627, 71));
		this.add(jLabel1, null);
		this.add(jScrollPane1, null);
		// The text area goes into the viewport so long notes scroll.
		jScrollPane1.getViewport().add(notes, null);
	}

	public void load(Vector chain) {
		notes.setText(Common.loadVal(chain, "notes", this).toString());
	}

	public void save(Properties user) {
		// No trimming is done, so leading and trailing spaces and blank lines are stored as well.
		user.put("notes", notes.getText());
	}

	public String getKeywords() {
		return "notes comments";
	}
}
