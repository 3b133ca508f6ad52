/*
 * Shows the as2_encryption flag as one check box: load ticks it from the value Common.loadVal
 * returns, and save writes its state back as text.
 */
package branevik.gui.user.settings;

import branevik.gui.LOC;
import branevik.gui.user.GuiInterface;
import branevik.gui.user.GuiObj;
import branevik.handlers.Common;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JCheckBox;

/**
 * Edits as2_encryption ("true" or "false").
 */
public class AS2Encryption extends GuiObj implements GuiInterface {
	private JCheckBox as2_encryption_cb = new JCheckBox();

	public AS2Encryption() {
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
		this.setVisible(true);
	}

	void jbInit() throws Exception {
		as2_encryption_cb.setOpaque(false);
		as2_encryption_cb.setText(LOC.G("Require AS2 messages to be encrypted"));
		// The box spans x 7 to 335, leaving an 8-pixel margin inside the 343-wide preferred size;
		// the null layout places it by these bounds alone.
		as2_encryption_cb.setBounds(new Rectangle(7, 5, 328, 22));
		this.setPreferredSize(new Dimension(343, 32));
		this.setBounds(new Rectangle(10, 10, 400, 35));
		this.setLayout(null);
		this.add(as2_encryption_cb, null);
	}

	public void load(Vector chain) {
		// Any text other than exactly "true", such as "yes", loads as unticked.
		as2_encryption_cb.setSelected(Common.loadVal(chain, "as2_encryption", this).toString().equals("true"));
	}

	public void save(Properties user) {
		user.put("as2_encryption", "" + as2_encryption_cb.isSelected());
	}

	public String getKeywords() {
		return "as2 encryption encrypted messages";
	}
}
