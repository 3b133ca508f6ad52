/*
 * Shows a user's per-IP login limit in a text field and the over-limit choice in a check box,
 * filling both through Common.loadVal in load and writing both back to the user's Properties in
 * save.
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
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Edits max_logins_ip, the logins allowed at once from one IP (0 = no limit), and
 * logins_ip_auto_kick, whether a login over that limit kicks the oldest one instead of being
 * refused.
 */
public class MaxLoginsPerUniqueIp extends GuiObj implements GuiInterface {
	private JLabel jLabel1 = new JLabel();
	private JTextField max_logins_ip = new JTextField();
	private JLabel jLabel2 = new JLabel();
	private JCheckBox logins_ip_auto_kick = new JCheckBox();

	public MaxLoginsPerUniqueIp() {
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
		this.setVisible(true);
	}

	/**
	 * With a null layout each child appears only at its own bounds: label 12 to 237, field 240 to
	 * 340, hint from 348, and the check box on a second row from y 29 to 51, inside the preferred
	 * height of 56.
	 */
	void jbInit() throws Exception {
		this.setPreferredSize(new Dimension(560, 56));
		this.setBounds(new Rectangle(10, 10, 400, 35));
		this.setLayout(null);
		jLabel1.setText(LOC.G("Max Logins Per Unique IP:"));
		jLabel1.setBounds(new Rectangle(12, 6, 225, 16));
		max_logins_ip.setBounds(new Rectangle(240, 3, 100, 22));
		jLabel2.setText(LOC.G("(0=no limit)"));
		jLabel2.setBounds(new Rectangle(348, 6, 200, 16));
		logins_ip_auto_kick.setOpaque(false);
		logins_ip_auto_kick.setText(LOC.G("Kick the oldest login from that IP instead of refusing the new one"));
		logins_ip_auto_kick.setBounds(new Rectangle(7, 29, 540, 22));
		this.add(jLabel1, null);
		this.add(max_logins_ip, null);
		this.add(jLabel2, null);
		this.add(logins_ip_auto_kick, null);
	}

	public void load(Vector chain) {
		// Each loaded value must be non-null, as toString is called on it; the box is ticked only
		// for the exact string "true".
		max_logins_ip.setText(Common.loadVal(chain, "max_logins_ip", this).toString());
		logins_ip_auto_kick.setSelected(Common.loadVal(chain, "logins_ip_auto_kick", this).toString().equals("true"));
	}

	public void save(Properties user) {
		user.put("max_logins_ip", max_logins_ip.getText());
		user.put("logins_ip_auto_kick", "" + logins_ip_auto_kick.isSelected());
	}

	public String getKeywords() {
		return "maximum logins unique ip address kick";
	}
}
