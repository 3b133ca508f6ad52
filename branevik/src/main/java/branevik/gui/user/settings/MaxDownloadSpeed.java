/*
 * Edits the download speed cap as free text, filled in by load from Common.loadVal and written
 * back unchanged by save.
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
 * Edits speed_limit_download, the highest download speed.
 */
public class MaxDownloadSpeed extends GuiObj implements GuiInterface {
	private JLabel jLabel1 = new JLabel();
	private JTextField speed_limit_download = new JTextField();
	private JLabel jLabel2 = new JLabel();

	public MaxDownloadSpeed() {
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
		this.setVisible(true);
	}

	void jbInit() throws Exception {
		this.setPreferredSize(new Dimension(673, 32));
		this.setBounds(new Rectangle(10, 10, 400, 35));
		this.setLayout(null);
		jLabel1.setText(LOC.G("Max Download Speed:"));
		jLabel1.setBounds(new Rectangle(12, 6, 225, 16));
		speed_limit_download.setBounds(new Rectangle(240, 3, 100, 22));
		// The hint text is the only place the unit (K per second) and the meaning of 0 appear;
		// nothing in this class enforces them.
		jLabel2.setText(LOC.G("(K/sec, 0=no limit)"));
		jLabel2.setBounds(new Rectangle(348, 6, 320, 16));
		this.add(jLabel1, null);
		this.add(speed_limit_download, null);
		this.add(jLabel2, null);
	}

	public void load(Vector chain) {
		// Throws a NullPointerException if Common.loadVal returns null, since toString is called
		// straight on the result.
		speed_limit_download.setText(Common.loadVal(chain, "speed_limit_download", this).toString());
	}

	public void save(Properties user) {
		// A blank field is stored as an empty string, not as 0.
		user.put("speed_limit_download", speed_limit_download.getText());
	}

	public String getKeywords() {
		return "maximum download speed bandwidth limit";
	}
}
