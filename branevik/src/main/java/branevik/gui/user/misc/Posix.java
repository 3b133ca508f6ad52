/*
 * A panel with three text fields, one each for default_owner_command, default_group_command and
 * default_privs_command, stacked in rows 26 pixels apart. load fills each field from
 * Common.loadVal, and save writes each field's text back as typed. No trimming or format check is
 * done here, so a value like "775 " is stored with its space.
 */
package branevik.gui.user.misc;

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
 * Edits default_owner_command, default_group_command and default_privs_command: the owner,
 * group and privileges (chmod) given to what the user uploads or creates (blank = unchanged).
 */
public class Posix extends GuiObj implements GuiInterface {
	private JLabel jLabel1 = new JLabel();
	private JTextField default_owner_command = new JTextField();
	private JLabel jLabel2 = new JLabel();
	private JTextField default_group_command = new JTextField();
	private JLabel jLabel3 = new JLabel();
	private JTextField default_privs_command = new JTextField();

	public Posix() {
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
		this.setVisible(true);
	}

	void jbInit() throws Exception {
		// The height of 84 fits three 22-pixel fields at y 3, 29 and 55, the last ending at 77.
		this.setPreferredSize(new Dimension(460, 84));
		this.setBounds(new Rectangle(10, 10, 400, 35));
		this.setLayout(null);
		jLabel1.setText(LOC.G("Owner of new items:"));
		jLabel1.setBounds(new Rectangle(12, 6, 225, 16));
		// Labels start at x 12 and are 225 wide, ending at 237, so each field starts just after
		// them at 240.
		default_owner_command.setBounds(new Rectangle(240, 3, 150, 22));
		jLabel2.setText(LOC.G("Group of new items:"));
		jLabel2.setBounds(new Rectangle(12, 32, 225, 16));
		default_group_command.setBounds(new Rectangle(240, 29, 150, 22));
		jLabel3.setText(LOC.G("Privileges (chmod, e.g. 775):"));
		jLabel3.setBounds(new Rectangle(12, 58, 225, 16));
		default_privs_command.setBounds(new Rectangle(240, 55, 150, 22));
		this.add(jLabel1, null);
		this.add(default_owner_command, null);
		this.add(jLabel2, null);
		this.add(default_group_command, null);
		this.add(jLabel3, null);
		this.add(default_privs_command, null);
	}

	public void load(Vector chain) {
		// The three keys are independent, so the order of these loads does not matter.
		default_owner_command.setText(Common.loadVal(chain, "default_owner_command", this).toString());
		default_group_command.setText(Common.loadVal(chain, "default_group_command", this).toString());
		default_privs_command.setText(Common.loadVal(chain, "default_privs_command", this).toString());
	}

	public void save(Properties user) {
		// A blank field is stored as an empty string, not removed from the user.
		user.put("default_owner_command", default_owner_command.getText());
		user.put("default_group_command", default_group_command.getText());
		user.put("default_privs_command", default_privs_command.getText());
	}

	public String getKeywords() {
		return "posix owner group privileges chmod chown chgrp permissions";
	}
}
