/*
 * A panel with a combo box listing a blank entry followed by every ID from
 * TimeZone.getAvailableIDs. load adds any stored value missing from that list before selecting it,
 * so a value not in the list is shown and saved back. save writes the selected item, or blank when
 * nothing is selected.
 */
package branevik.gui.user.misc;

import branevik.gui.LOC;
import branevik.gui.user.GuiInterface;
import branevik.gui.user.GuiObj;
import branevik.handlers.Common;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Edits timezone, a Java time zone ID such as "Europe/Oslo" for the times the user is shown
 * (blank = the server's).
 */
public class Timezone extends GuiObj implements GuiInterface {
	private JLabel jLabel1 = new JLabel();
	private JComboBox timezone = new JComboBox();
	private JLabel jLabel2 = new JLabel();

	public Timezone() {
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
		this.setVisible(true);
	}

	void jbInit() throws Exception {
		this.setPreferredSize(new Dimension(650, 32));
		this.setBounds(new Rectangle(10, 10, 400, 35));
		this.setLayout(null);
		jLabel1.setText(LOC.G("Time Zone:"));
		jLabel1.setBounds(new Rectangle(12, 6, 225, 16));
		// The blank entry goes first so blank can be chosen from the list.
		timezone.addItem("");
		// The IDs are read once per panel and listed in the order the runtime returns them.
		String[] ids = TimeZone.getAvailableIDs();
		for (int x = 0; x < ids.length; x++)
			timezone.addItem(ids[x]);
		timezone.setBounds(new Rectangle(240, 3, 180, 24));
		jLabel2.setText(LOC.G("(blank=server's time zone)"));
		jLabel2.setBounds(new Rectangle(428, 6, 220, 16));
		this.add(jLabel1, null);
		this.add(timezone, null);
		this.add(jLabel2, null);
	}

	public void load(Vector chain) {
		String val = Common.loadVal(chain, "timezone", this).toString();
		// The combo is not editable, so setSelectedItem ignores values not in its model, and
		// adding the value first makes the selection take. The cast holds because the no-argument
		// JComboBox constructor builds a DefaultComboBoxModel. Each load of a different missing
		// value appends another entry.
		if (((DefaultComboBoxModel) timezone.getModel()).getIndexOf(val) < 0)
			timezone.addItem(val);
		timezone.setSelectedItem(val);
	}

	public void save(Properties user) {
		Object val = timezone.getSelectedItem();
		// A null selection is saved as blank.
		user.put("timezone", val == null ? "" : val.toString());
	}

	public String getKeywords() {
		return "timezone time zone offset";
	}
}
