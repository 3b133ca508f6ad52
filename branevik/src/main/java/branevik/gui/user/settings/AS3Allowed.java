/*
 * Presents as3_allowed as a single check box that load sets from Common.loadVal and save turns
 * back into a "true" or "false" string.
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
 * Edits as3_allowed ("true" or "false").
 */
public class AS3Allowed extends GuiObj implements GuiInterface {
	private JCheckBox as3_allowed_cb = new JCheckBox();

	public AS3Allowed() {
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
		this.setVisible(true);
	}

	void jbInit() throws Exception {
		// Transparent so it blends with the panel; with the null layout below, the bounds from x 7
		// to 455 are its only placement.
		as3_allowed_cb.setOpaque(false);
		as3_allowed_cb.setText(LOC.G("Allow AS3 messages (uploads with an AS3-TO: header)"));
		as3_allowed_cb.setBounds(new Rectangle(7, 5, 448, 22));
		this.setPreferredSize(new Dimension(463, 32));
		this.setBounds(new Rectangle(10, 10, 400, 35));
		this.setLayout(null);
		this.add(as3_allowed_cb, null);
	}

	public void load(Vector chain) {
		as3_allowed_cb.setSelected(Common.loadVal(chain, "as3_allowed", this).toString().equals("true"));
	}

	public void save(Properties user) {
		// Writing "" + isSelected() keeps the stored spelling identical to the "true" that load
		// checks for.
		user.put("as3_allowed", "" + as3_allowed_cb.isSelected());
	}

	public String getKeywords() {
		return "as3 allowed messages";
	}
}
