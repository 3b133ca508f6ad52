/*
 * Shows the user's WebServerSSI setting as one checkbox; load reads the inherited value and save
 * writes "true" or "false".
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
 * Edits WebServerSSI ("true" or "false").
 */
public class SSI extends GuiObj implements GuiInterface {
	private JCheckBox WebServerSSI_cb = new JCheckBox();

	public SSI() {
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
		this.setVisible(true);
	}

	void jbInit() throws Exception {
		// Not opaque, so the panel's background shows through.
		WebServerSSI_cb.setOpaque(false);
		WebServerSSI_cb.setText(LOC.G("Process server side includes (SSI) in HTML files"));
		WebServerSSI_cb.setBounds(new Rectangle(7, 5, 424, 22));
		this.setPreferredSize(new Dimension(439, 32));
		this.setBounds(new Rectangle(10, 10, 400, 35));
		this.setLayout(null);
		this.add(WebServerSSI_cb, null);
	}

	public void load(Vector chain) {
		// Only the exact text "true" checks the box; any other text, "TRUE" included, leaves it
		// unchecked.
		WebServerSSI_cb.setSelected(Common.loadVal(chain, "WebServerSSI", this).toString().equals("true"));
	}

	public void save(Properties user) {
		// "" + boolean gives the "true" or "false" text that load expects.
		user.put("WebServerSSI", "" + WebServerSSI_cb.isSelected());
	}

	public String getKeywords() {
		return "ssi server side includes html";
	}
}
