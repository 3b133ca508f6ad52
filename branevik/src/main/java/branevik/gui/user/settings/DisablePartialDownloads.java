/*
 * Shows partial_download inverted: the check box means the opposite of the stored flag, so load
 * and save both flip it.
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
 * Edits partial_download, checked when it is "false" (partial downloads are refused).
 */
public class DisablePartialDownloads extends GuiObj implements GuiInterface {
	private JCheckBox partial_download_cb = new JCheckBox();

	public DisablePartialDownloads() {
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
		this.setVisible(true);
	}

	void jbInit() throws Exception {
		partial_download_cb.setOpaque(false);
		partial_download_cb.setText(LOC.G("Disable Partial Downloads (no resume or ranges)"));
		// The box ends at x 423, 8 pixels inside the 431-wide preferred size.
		partial_download_cb.setBounds(new Rectangle(7, 5, 416, 22));
		this.setPreferredSize(new Dimension(431, 32));
		this.setBounds(new Rectangle(10, 10, 400, 35));
		this.setLayout(null);
		this.add(partial_download_cb, null);
	}

	public void load(Vector chain) {
		// Ticked only for the exact string "false"; "true", an empty string or any other text
		// leaves it clear, and a later save then writes "true".
		partial_download_cb.setSelected(Common.loadVal(chain, "partial_download", this).toString().equals("false"));
	}

	public void save(Properties user) {
		// Negating keeps the inversion: ticked saves "false", clear saves "true".
		user.put("partial_download", "" + !partial_download_cb.isSelected());
	}

	public String getKeywords() {
		return "disable partial downloads resume range";
	}
}
