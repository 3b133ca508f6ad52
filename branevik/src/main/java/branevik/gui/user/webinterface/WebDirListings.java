/*
 * Shows the user's web_dir_listings setting as one checkbox; load reads the inherited value and
 * save writes it back as "true" or "false".
 */
package branevik.gui.user.webinterface;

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
 * Edits web_dir_listings ("true" or "false").
 */
public class WebDirListings extends GuiObj implements GuiInterface {
	private JCheckBox web_dir_listings_cb = new JCheckBox();

	public WebDirListings() {
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
		this.setVisible(true);
	}

	void jbInit() throws Exception {
		// Not opaque, so the panel's background shows through.
		web_dir_listings_cb.setOpaque(false);
		web_dir_listings_cb.setText(LOC.G("Allow web directory listings"));
		web_dir_listings_cb.setBounds(new Rectangle(7, 5, 300, 22));
		this.setPreferredSize(new Dimension(315, 32));
		this.setBounds(new Rectangle(10, 10, 400, 35));
		this.setLayout(null);
		this.add(web_dir_listings_cb, null);
	}

	public void load(Vector chain) {
		// Only the exact text "true" checks the box; "TRUE" or "1" leave it unchecked.
		web_dir_listings_cb.setSelected(Common.loadVal(chain, "web_dir_listings", this).toString().equals("true"));
	}

	public void save(Properties user) {
		// Written as "true" or "false", the form load reads.
		user.put("web_dir_listings", "" + web_dir_listings_cb.isSelected());
	}

	public String getKeywords() {
		return "web directory listings browse";
	}
}
