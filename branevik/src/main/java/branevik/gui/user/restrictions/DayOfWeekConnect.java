/*
 * A panel with seven checkboxes, where box index x stands for day digit x+1. load ticks a box when
 * its digit appears anywhere in the stored string. save rebuilds the string from the ticked boxes
 * in ascending order, so a load then a save sorts the digits and drops duplicates and any other
 * characters.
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
 * Edits day_of_week_allow: the digits of the days the user may connect, numbered as
 * Calendar.DAY_OF_WEEK (1 = Sunday ... 7 = Saturday), so "1234567" is every day.
 */
public class DayOfWeekConnect extends GuiObj implements GuiInterface {
	private JLabel jLabel1 = new JLabel();
	/**
	 * The slots are filled in jbInit, and load and save expect every one of them to be set.
	 */
	private JCheckBox[] days = new JCheckBox[7];
	private String[] dayNames = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

	public DayOfWeekConnect() {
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
		jLabel1.setText(LOC.G("Days of the week this user can connect:"));
		jLabel1.setBounds(new Rectangle(12, 6, 400, 16));
		this.add(jLabel1, null);
		for (int x = 0; x < days.length; x++) {
			days[x] = new JCheckBox(LOC.G(dayNames[x]));
			days[x].setOpaque(false);
			// Boxes sit 75 pixels apart, so Sat at index 6 starts at 12 + 6 * 75 = 462 and ends at
			// 534, inside the 560 width.
			days[x].setBounds(new Rectangle(12 + x * 75, 26, 72, 22));
			this.add(days[x], null);
		}
	}

	public void load(Vector chain) {
		String day_of_week_allow = Common.loadVal(chain, "day_of_week_allow", this).toString();
		for (int x = 0; x < days.length; x++)
			days[x].setSelected(day_of_week_allow.indexOf("" + (x + 1)) >= 0);
	}

	public void save(Properties user) {
		String day_of_week_allow = "";
		for (int x = 0; x < days.length; x++) {
			if (days[x].isSelected())
				day_of_week_allow += (x + 1);
		}
		user.put("day_of_week_allow", day_of_week_allow);
	}

	public String getKeywords() {
		return "day of week connect allow sunday monday tuesday wednesday thursday friday saturday";
	}
}
