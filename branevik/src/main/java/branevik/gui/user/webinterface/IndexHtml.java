/*
 * Shows the user's WebServerMode setting as one checkbox. load checks it from the inherited value
 * and save writes it back as a string.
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
 * Edits WebServerMode ("true" or "false").
 */
public class IndexHtml extends GuiObj implements GuiInterface {
	private JCheckBox WebServerMode_cb = new JCheckBox();

	public IndexHtml() {
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
		this.setVisible(true);
	}

	void jbInit() throws Exception {
		// Not opaque, so the panel's background shows through.
		WebServerMode_cb.setOpaque(false);
		WebServerMode_cb.setText(LOC.G("Web server mode: serve a folder's index.html instead of the web interface"));
		WebServerMode_cb.setBounds(new Rectangle(7, 5, 624, 22));
		this.setPreferredSize(new Dimension(639, 32));
		this.setBounds(new Rectangle(10, 10, 400, 35));
		this.setLayout(null);
		this.add(WebServerMode_cb, null);
	}

	public void load(Vector chain) {
		// Only the exact text "true" checks the box; "TRUE" or "yes" leave it unchecked.
		WebServerMode_cb.setSelected(Common.loadVal(chain, "WebServerMode", this).toString().equals("true"));
	}

	public void save(Properties user) {
		// Written as "true" or "false", the form load reads.
		user.put("WebServerMode", "" + WebServerMode_cb.isSelected());
	}

	public String getKeywords() {
		return "index html web server mode";
	}
}
