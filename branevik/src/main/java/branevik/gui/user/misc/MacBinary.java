/*
 * A panel with one checkbox for macbinary_enabled and three radio buttons in a ButtonGroup for the
 * always, never and client choice. Only two properties back the three radios, so "Client decides"
 * is saved as both always flags false. load selects the client button first and then overrides it
 * when a flag is "true", and it tests always_enabled before always_disabled. save writes all three
 * keys as "true" or "false" from the widget states.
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

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

/**
 * Edits macbinary_enabled and the choice between macbinary_always_enabled,
 * macbinary_always_disabled and neither (the client decides).
 */
public class MacBinary extends GuiObj implements GuiInterface {
	private JCheckBox macbinary_enabled = new JCheckBox();
	private JRadioButton macbinary_always_enabled = new JRadioButton();
	private JRadioButton macbinary_always_disabled = new JRadioButton();
	private JRadioButton macbinary_client = new JRadioButton();
	/**
	 * The group keeps at most one radio selected, so save never writes both always flags as true.
	 */
	private ButtonGroup group = new ButtonGroup();

	public MacBinary() {
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
		this.setVisible(true);
	}

	void jbInit() throws Exception {
		this.setPreferredSize(new Dimension(560, 56));
		this.setBounds(new Rectangle(10, 10, 400, 35));
		this.setLayout(null);
		macbinary_enabled.setOpaque(false);
		macbinary_enabled.setText(LOC.G("MacBinary enabled"));
		macbinary_enabled.setBounds(new Rectangle(7, 5, 300, 22));
		macbinary_always_enabled.setOpaque(false);
		macbinary_always_enabled.setText(LOC.G("Always"));
		macbinary_always_enabled.setBounds(new Rectangle(25, 29, 120, 22));
		macbinary_always_disabled.setOpaque(false);
		macbinary_always_disabled.setText(LOC.G("Never"));
		macbinary_always_disabled.setBounds(new Rectangle(150, 29, 120, 22));
		macbinary_client.setOpaque(false);
		macbinary_client.setText(LOC.G("Client decides"));
		macbinary_client.setBounds(new Rectangle(275, 29, 200, 22));
		group.add(macbinary_always_enabled);
		group.add(macbinary_always_disabled);
		group.add(macbinary_client);
		this.add(macbinary_enabled, null);
		this.add(macbinary_always_enabled, null);
		this.add(macbinary_always_disabled, null);
		this.add(macbinary_client, null);
	}

	public void load(Vector chain) {
		// Only the exact string "true" ticks the box. Any other value, blank included, leaves it
		// clear.
		macbinary_enabled.setSelected(Common.loadVal(chain, "macbinary_enabled", this).toString().equals("true"));
		// This sets the default for when neither flag is "true". The group clears it if a later
		// line selects another button.
		macbinary_client.setSelected(true);
		// If both stored flags are "true", Always wins, and the next save writes always_disabled
		// as false.
		if (Common.loadVal(chain, "macbinary_always_enabled", this).toString().equals("true"))
			macbinary_always_enabled.setSelected(true);
		else if (Common.loadVal(chain, "macbinary_always_disabled", this).toString().equals("true"))
			macbinary_always_disabled.setSelected(true);
	}

	public void save(Properties user) {
		user.put("macbinary_enabled", "" + macbinary_enabled.isSelected());
		// "Client decides" has no key of its own, so it is stored as these two keys both false.
		user.put("macbinary_always_enabled", "" + macbinary_always_enabled.isSelected());
		user.put("macbinary_always_disabled", "" + macbinary_always_disabled.isSelected());
	}

	public String getKeywords() {
		return "macbinary mac binary resource fork";
	}
}
