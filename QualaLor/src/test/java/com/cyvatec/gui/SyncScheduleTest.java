package com.cyvatec.gui;

import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SyncScheduleTest {
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	@BeforeClass
	public static void setHome() {
		// the log and prefs folder
		System.setProperty("cyvatec.home", home.getRoot().getPath());
	}

	static final String ran = "This schedule is configured properly and will next run at ";

	void add(SyncSchedule ss, String name) throws Exception {
		Swing.click(ss, "Add New Schedule");
		// unregistered: the warning comes first
		assertTrue(Swing.answer(null).contains("registered users"));
		Swing.answer(name);
	}

	void set(final SyncSchedule ss, final String type, final String time) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Swing.find(ss, javax.swing.JRadioButton.class, type).doClick();
			JTextField timeText = Swing.find(ss, JTextField.class, "Separate multiple times with commas.");
			timeText.setText(time);
			ss.scheduleTimeText_keyReleased(null);
		});
	}

	Calendar at(int days, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	@Test
	public void dailyAndWeeklySchedulesShowTheirNextRun() throws Exception {
		final Properties sync = new Properties();
		sync.put("options", new Properties());
		final SyncSchedule ss = new SyncSchedule();
		JFrame f = Swing.show(ss);
		SwingUtilities.invokeAndWait(() -> ss.show("syncSchedule", sync, new Vector(), new Properties()));
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");

		add(ss, "Morning");
		set(ss, "Daily", "7:15");
		long now = new Date().getTime();
		Calendar next = at(0, 7, 15);
		if (next.getTimeInMillis() < now - now % 60000)
			next = at(1, 7, 15);
		Swing.click(ss, "Test");
		assertEquals(ran + sdf.format(next.getTime()), Swing.answer(null));

		// weekly on tomorrow's weekday only: tomorrow at that time
		add(ss, "Weekly");
		set(ss, "Weekly", "10:30");
		final String tomorrow = "" + (at(1, 0, 0).get(Calendar.DAY_OF_WEEK));
		SwingUtilities.invokeAndWait(() -> {
			// the week cells are named 1 (Sunday) to 7 and show a letter, the month cells a number
			JLabel day = (JLabel) Swing.find(ss, (java.awt.Component c) -> c instanceof JLabel && tomorrow.equals(c.getName()) && Character.isLetter(((JLabel) c).getText().charAt(0)));
			day.dispatchEvent(new MouseEvent(day, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, false));
		});
		Swing.click(ss, "Test");
		assertEquals(ran + sdf.format(at(1, 10, 30).getTime()), Swing.answer(null));

		Vector schedules = (Vector) ((Properties) sync.get("syncSchedule")).get("schedules");
		assertEquals(2, schedules.size());
		assertEquals("daily", ((Properties) schedules.elementAt(0)).getProperty("scheduleType"));
		assertEquals("07:15", ((Properties) schedules.elementAt(0)).getProperty("scheduleTime"));
		assertEquals("(" + tomorrow + ")", ((Properties) schedules.elementAt(1)).getProperty("weekDays"));
		f.dispose();
	}
}
