/*
 * Edits the minimum download speed as text; load takes the value from Common.loadVal and save puts
 * the field's text back unchanged.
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

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Edits min_download_speed, the lowest download speed a session may keep.
 */
public class MinimumDownloadSpeed extends GuiObj implements GuiInterface {
	private JLabel jLabel1 = new JLabel();
	private JTextField min_download_speed = new JTextField();
	private JLabel jLabel2 = new JLabel();

	public MinimumDownloadSpeed() {
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
		this.setVisible(true);
	}

	void jbInit() throws Exception {
		// Null layout: the preferred size of 673 by 32 fits the one row, whose hint ends at x 668.
		this.setPreferredSize(new Dimension(673, 32));
		this.setBounds(new Rectangle(10, 10, 400, 35));
		this.setLayout(null);
		jLabel1.setText(LOC.G("Minimum Download Speed:"));
		jLabel1.setBounds(new Rectangle(12, 6, 225, 16));
		min_download_speed.setBounds(new Rectangle(240, 3, 100, 22));
		// Unlike the cap panels, 0 here means no minimum; the unit shown is K per second.
		jLabel2.setText(LOC.G("(K/sec, 0=no minimum)"));
		jLabel2.setBounds(new Rectangle(348, 6, 320, 16));
		this.add(jLabel1, null);
		this.add(min_download_speed, null);
		this.add(jLabel2, null);
	}

	public void load(Vector chain) {
		// Requires a non-null result from Common.loadVal, since toString is called on it.
		min_download_speed.setText(Common.loadVal(chain, "min_download_speed", this).toString());
	}

	public void save(Properties user) {
		// Saved as entered; an empty field is stored as an empty string rather than 0.
		user.put("min_download_speed", min_download_speed.getText());
	}

	public String getKeywords() {
		return "minimum download speed slow";
	}
}
