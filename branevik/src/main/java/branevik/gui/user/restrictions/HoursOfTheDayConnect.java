/*
 * A panel with 24 checkboxes labelled 0 to 23, in two rows of twelve. load wraps the stored list
 * in commas and ticks hour x when ",x," occurs in it. save joins the ticked hours with commas in
 * ascending order.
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

/**
 * Edits hours_of_day_allow: the hours (0-23, server time) the user may connect, comma separated,
 * e.g. "8,9,10,11,12,13,14,15,16,17".
 */
public class HoursOfTheDayConnect extends GuiObj implements GuiInterface {
	private JLabel jLabel1 = new JLabel();
	private JCheckBox[] hours = new JCheckBox[24];

	public HoursOfTheDayConnect() {
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
		this.setVisible(true);
	}

	void jbInit() throws Exception {
		this.setPreferredSize(new Dimension(620, 78));
		this.setBounds(new Rectangle(10, 10, 400, 35));
		this.setLayout(null);
		jLabel1.setText(LOC.G("Hours of the day this user can connect (server time):"));
		jLabel1.setBounds(new Rectangle(12, 6, 500, 16));
		this.add(jLabel1, null);
		for (int x = 0; x < hours.length; x++) {
			hours[x] = new JCheckBox("" + x);
			hours[x].setOpaque(false);
			// x % 12 picks the column and x / 12 the row, so hour 13 lands at column 1, row 1,
			// which is position 62, 50.
			hours[x].setBounds(new Rectangle(12 + (x % 12) * 50, 26 + (x / 12) * 24, 48, 22));
			this.add(hours[x], null);
		}
	}

	public void load(Vector chain) {
		// The wrapping commas prevent partial matches: in ",8,9,10," a search for hour 1 looks for
		// ",1," and finds nothing, though "1" alone would match inside "10". A space after a comma
		// also breaks the match, so "8, 9" leaves 9 unticked.
		String hours_of_day_allow = "," + Common.loadVal(chain, "hours_of_day_allow", this).toString() + ",";
		for (int x = 0; x < hours.length; x++)
			hours[x].setSelected(hours_of_day_allow.indexOf("," + x + ",") >= 0);
	}

	public void save(Properties user) {
		String hours_of_day_allow = "";
		for (int x = 0; x < hours.length; x++) {
			if (hours[x].isSelected())
				hours_of_day_allow += (hours_of_day_allow.equals("") ? "" : ",") + x;
		}
		user.put("hours_of_day_allow", hours_of_day_allow);
	}

	public String getKeywords() {
		return "hours of the day connect allow time";
	}
}
