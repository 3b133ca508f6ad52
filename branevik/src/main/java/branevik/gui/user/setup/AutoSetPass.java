/*
 * Shows auto_set_pass as a single check box that load ticks from the Common.loadVal value and save
 * writes back as "true" or "false".
 */
package branevik.gui.user.setup;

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
 * Edits auto_set_pass ("true" or "false").
 */
public class AutoSetPass extends GuiObj implements GuiInterface {
	private JCheckBox auto_set_pass_cb = new JCheckBox();

	public AutoSetPass() {
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
		this.setVisible(true);
	}

	void jbInit() throws Exception {
		auto_set_pass_cb.setOpaque(false);
		auto_set_pass_cb.setText(LOC.G("Auto Set Password (the first password used to log in becomes the password)"));
		// The long label needs a 632-wide box, which ends at x 639 inside the 647-wide preferred
		// size.
		auto_set_pass_cb.setBounds(new Rectangle(7, 5, 632, 22));
		this.setPreferredSize(new Dimension(647, 32));
		this.setBounds(new Rectangle(10, 10, 400, 35));
		this.setLayout(null);
		this.add(auto_set_pass_cb, null);
	}

	public void load(Vector chain) {
		// Ticked only for the exact text "true"; the loaded value must be non-null because
		// toString is called on it.
		auto_set_pass_cb.setSelected(Common.loadVal(chain, "auto_set_pass", this).toString().equals("true"));
	}

	public void save(Properties user) {
		user.put("auto_set_pass", "" + auto_set_pass_cb.isSelected());
	}

	public String getKeywords() {
		return "auto set password first login";
	}
}
