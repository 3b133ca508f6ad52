/*
 * A panel with a label above a scrolling text area bound to welcome_message. load fills the area
 * from Common.loadVal, and save copies the text back unchanged.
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
 * Edits welcome_message, kept as typed (line breaks included).
 */
public class WelcomeMessage extends GuiObj implements GuiInterface {
	private JLabel jLabel1 = new JLabel();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JTextArea welcome_message = new JTextArea();

	public WelcomeMessage() {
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
		// With no layout manager, the label and scroll pane use the absolute bounds set below,
		// inside the 646 by 108 preferred size.
		this.setLayout(null);
		jLabel1.setText(LOC.G("Welcome message shown after login:"));
		jLabel1.setBounds(new Rectangle(9, 8, 627, 16));
		jScrollPane1.setBounds(new Rectangle(9, 27, 627, 71));
		this.add(jLabel1, null);
		this.add(jScrollPane1, null);
		// The text area goes into the viewport so long messages scroll.
		jScrollPane1.getViewport().add(welcome_message, null);
	}

	public void load(Vector chain) {
		welcome_message.setText(Common.loadVal(chain, "welcome_message", this).toString());
	}

	public void save(Properties user) {
		// No trimming is done, so line breaks and surrounding spaces are stored as entered.
		user.put("welcome_message", welcome_message.getText());
	}

	public String getKeywords() {
		return "welcome message banner login";
	}
}
