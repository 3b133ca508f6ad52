/*
 * A panel with one text field for expire_password and a hint label showing the expected format.
 * The value is read and written as plain text, and this code does not parse or check the date.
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

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Edits expire_password, the date the password expires.
 */
public class ExpirePassword extends GuiObj implements GuiInterface {
	private JLabel jLabel1 = new JLabel();
	private JTextField expire_password = new JTextField();
	private JLabel jLabel2 = new JLabel();

	public ExpirePassword() {
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
		this.setVisible(true);
	}

	void jbInit() throws Exception {
		// The width of 733 fits the hint label, which ends at 408 + 320 = 728.
		this.setPreferredSize(new Dimension(733, 32));
		this.setBounds(new Rectangle(10, 10, 400, 35));
		this.setLayout(null);
		jLabel1.setText(LOC.G("Password Expires:"));
		jLabel1.setBounds(new Rectangle(12, 6, 225, 16));
		expire_password.setBounds(new Rectangle(240, 3, 160, 22));
		jLabel2.setText(LOC.G("(mm/dd/yyyy hh:mm am/pm, blank=never)"));
		jLabel2.setBounds(new Rectangle(408, 6, 320, 16));
		this.add(jLabel1, null);
		this.add(expire_password, null);
		this.add(jLabel2, null);
	}

	public void load(Vector chain) {
		// toString is needed because loadVal returns an Object.
		expire_password.setText(Common.loadVal(chain, "expire_password", this).toString());
	}

	public void save(Properties user) {
		// Stored as typed, spaces included. A blank field stays blank, which the hint label
		// describes as never.
		user.put("expire_password", expire_password.getText());
	}

	public String getKeywords() {
		return "password expires expiration date";
	}
}
