/*
 * A panel with one editable combo box for char_encoding. load puts the value from Common.loadVal
 * into the combo. save writes back whatever text the combo's editor holds, trimmed, so a name
 * typed but never picked from the list is still saved.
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

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Edits char_encoding, the character set of the user's file names and commands (blank = the
 * server's). Any name can be typed; the list holds common ones.
 */
public class CharEncoding extends GuiObj implements GuiInterface {
	private JLabel jLabel1 = new JLabel();
	/**
	 * The empty first entry is the blank choice, and setEditable in jbInit lets other names be
	 * typed.
	 */
	private JComboBox char_encoding = new JComboBox(new Object[] { "", "UTF-8", "ISO-8859-1", "US-ASCII", "windows-1252", "Shift_JIS", "EUC-JP", "GB2312", "Big5", "KOI8-R" });
	private JLabel jLabel2 = new JLabel();

	public CharEncoding() {
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
		this.setVisible(true);
	}

	void jbInit() throws Exception {
		this.setPreferredSize(new Dimension(610, 32));
		this.setBounds(new Rectangle(10, 10, 400, 35));
		// With no layout manager, every child sits at the absolute pixel bounds given here.
		this.setLayout(null);
		jLabel1.setText(LOC.G("Character Encoding:"));
		jLabel1.setBounds(new Rectangle(12, 6, 225, 16));
		char_encoding.setEditable(true);
		char_encoding.setBounds(new Rectangle(240, 3, 160, 24));
		jLabel2.setText(LOC.G("(blank=server default)"));
		jLabel2.setBounds(new Rectangle(408, 6, 200, 16));
		this.add(jLabel1, null);
		this.add(char_encoding, null);
		this.add(jLabel2, null);
	}

	public void load(Vector chain) {
		// Because the combo is editable, setSelectedItem shows the value even when it is not one
		// of the listed names.
		char_encoding.setSelectedItem(Common.loadVal(chain, "char_encoding", this).toString());
	}

	public void save(Properties user) {
		// Reading the editor instead of getSelectedItem picks up text typed without pressing
		// Enter. A null item becomes blank, and " UTF-8 " is stored as "UTF-8".
		Object val = char_encoding.getEditor().getItem();
		user.put("char_encoding", val == null ? "" : val.toString().trim());
	}

	public String getKeywords() {
		return "character encoding charset utf8 language";
	}
}
