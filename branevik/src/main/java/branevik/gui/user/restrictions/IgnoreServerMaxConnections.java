/*
 * A panel with one checkbox bound to ignore_max_logins. load ticks it only when the value's string
 * form is exactly "true", and save writes "true" or "false" from the tick.
 */
package branevik.gui.user.restrictions;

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
 * Edits ignore_max_logins ("true" or "false").
 */
public class IgnoreServerMaxConnections extends GuiObj implements GuiInterface {
	private JCheckBox ignore_max_logins_cb = new JCheckBox();

	public IgnoreServerMaxConnections() {
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
		this.setVisible(true);
	}

	void jbInit() throws Exception {
		// A non-opaque checkbox lets the panel background show through.
		ignore_max_logins_cb.setOpaque(false);
		ignore_max_logins_cb.setText(LOC.G("Ignore the server's maximum connections"));
		ignore_max_logins_cb.setBounds(new Rectangle(7, 5, 352, 22));
		// The width of 367 is the checkbox's x of 7 plus its width of 352 plus a small margin.
		this.setPreferredSize(new Dimension(367, 32));
		this.setBounds(new Rectangle(10, 10, 400, 35));
		this.setLayout(null);
		this.add(ignore_max_logins_cb, null);
	}

	public void load(Vector chain) {
		// Any value other than the exact string "true" loads as unticked and is saved back as
		// "false".
		ignore_max_logins_cb.setSelected(Common.loadVal(chain, "ignore_max_logins", this).toString().equals("true"));
	}

	public void save(Properties user) {
		// Concatenating with "" turns the boolean into "true" or "false".
		user.put("ignore_max_logins", "" + ignore_max_logins_cb.isSelected());
	}

	public String getKeywords() {
		return "ignore server maximum connections logins";
	}
}
