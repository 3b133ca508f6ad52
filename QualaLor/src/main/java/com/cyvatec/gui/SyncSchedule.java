/*
 * Provides a Swing panel for editing the list of run schedules kept for one sync entry. show()
 * looks up the Properties stored under the given type key and takes the Vector returned by
 * Common.CLONE of its "schedules" entry as the working list. Selecting a row loads that schedule's
 * Properties into the widgets through refresh. Nearly every widget listener calls updateItem,
 * which copies all widget values back into the selected schedule and then stores the working
 * Vector under "schedules" again. Day pickers record their choice in label background colours and
 * save it as strings such as "(1)(15)". verifyParams normalizes times and reports problems in
 * dialogs, and refresh starts a background thread that shows the next run date.
 */
package com.cyvatec.gui;

import com.cyvatec.Common;
import com.cyvatec.sync.PrefsMonitor;
import com.cyvatec.sync.SyncsScheduler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

/**
 * The detail widgets show only the currently selected schedule's values, and the list model
 * mirrors the "scheduleName" of each Properties in the working Vector.
 */
public class SyncSchedule extends JPanel {

	/**
	 * The Properties passed to show; verifyParams reads its "options" entry, and its entry under
	 * the type key holds the schedules.
	 */
	Properties sync = null;
	/**
	 * The type-keyed sub-Properties of sync; applyButton_actionPerformed puts the working Vector
	 * into it under "schedules".
	 */
	Properties saver = null;
	/**
	 * syncs, status and type are kept only so cancelButton_actionPerformed can call show again
	 * with the same arguments.
	 */
	Vector syncs = null;
	Properties status = null;
	String type = null;

	/**
	 * Working list of schedule Properties; while it is non-empty, list row x shows element x, and
	 * selection indexes are used directly as indexes into it.
	 */
	Vector schedules = new Vector();
	/**
	 * Set while updateScheduleList rewrites the list model, so that selection events raised by
	 * those model changes return early in scheduleList_valueChanged instead of re-entering it.
	 */
	boolean noScheduleUpdate = false;
	/**
	 * Incremented by each refresh; a next-run thread writes the label only if its captured id
	 * still equals this value, so a result from an older refresh that finishes late is dropped.
	 */
	int lastRunRefreshId = 0;

	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	/**
	 * Used for the next-run text and the Test dialog: 12-hour clock with an AM/PM marker.
	 */
	SimpleDateFormat sdf_normal = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");

	private JButton cancelButton = new JButton();
	private JScrollPane scheduleListPane = new JScrollPane();
	private JList scheduleList = new JList();
	private JButton newScheduleButton = new JButton();
	private JButton deleteScheduleButton = new JButton();
	private JPanel scheduleDetailsPanel = new JPanel();
	private ButtonGroup scheduleTypeGroup = new ButtonGroup();
	private JRadioButton dailyRadio = new JRadioButton();
	private JRadioButton weeklyRadio = new JRadioButton();
	private JTextField dailyAmountText = new JTextField();
	private JLabel jLabel7 = new JLabel();
	private JLabel lastRunLabel = new JLabel();
	private JTextField weeklyAmountText = new JTextField();
	private JLabel jLabel9 = new JLabel();
	private JTextField monthlyAmountText = new JTextField();
	private JPanel monthPanel1 = new JPanel();
	private JRadioButton monthlyRadio = new JRadioButton();
	private JLabel jLabel11 = new JLabel();
	private JPanel weekPanel = new JPanel();
	private JPanel monthPanel2 = new JPanel();
	private JPanel monthPanel3 = new JPanel();
	private JPanel monthPanel4 = new JPanel();
	private JPanel monthPanel = new JPanel();
	private JLabel jLabel8 = new JLabel();
	private JLabel jLabel10 = new JLabel();
	private JLabel jLabel12 = new JLabel();
	private JPanel monthPanel5 = new JPanel();
	private JLabel jLabel15 = new JLabel();
	private JTextField scheduleTimeText = new JTextField();
	private JButton testScheduleButton = new JButton();

	/**
	 * Any exception from building the widgets is only printed, leaving the panel partly built.
	 */
	public SyncSchedule() {
		try {
			jbInit();
			// Must be a DefaultListModel, because updateScheduleList and
			// newScheduleButton_actionPerformed cast the model to that class.
			scheduleList.setModel(new DefaultListModel());

			Calendar calendar = new GregorianCalendar();
			calendar.setTime(new Date());
			calendar.add(Calendar.DATE, -7);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both arguments are ignored; this only rebuilds the list rows from the current working
	 * Vector.
	 */
	public void setInfo(Properties server_settings, Properties server_info) {
		updateScheduleList();
	}

	/**
	 * Every container here uses a null layout with absolute bounds, except weekPanel and the five
	 * month rows. Fields declared further down, such as hourlyRadio and emailTo, have initializers
	 * that run before the constructor body, so they already exist when this method uses them.
	 */
	public void jbInit() throws Exception {
		this.setSize(new Dimension(465, 454));
		this.setLayout(null);
		scheduleListPane.setBounds(new Rectangle(7, 8, 273, 99));
		cancelButton.setBounds(new Rectangle(285, 345, 78, 30));
		cancelButton.setVisible(false);
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButton_actionPerformed(e);
			}
		});
		newScheduleButton.setBounds(new Rectangle(283, 7, 170, 30));
		newScheduleButton.setSize(new Dimension(170, 30));
		newScheduleButton.setPreferredSize(new Dimension(144, 20));
		newScheduleButton.setToolTipText("Create a new schedule.");
		newScheduleButton.setText("Add New Schedule");
		newScheduleButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newScheduleButton_actionPerformed(e);
			}
		});
		deleteScheduleButton.setText("Delete Schedule");
		deleteScheduleButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteScheduleButton_actionPerformed(e);
			}
		});
		deleteScheduleButton.setBounds(new Rectangle(283, 42, 170, 30));
		deleteScheduleButton.setSize(new Dimension(170, 30));
		deleteScheduleButton.setPreferredSize(new Dimension(128, 20));
		deleteScheduleButton.setToolTipText("Remove selected schedule.");
		scheduleList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				scheduleList_valueChanged(e);
			}
		});
		this.setPreferredSize(new Dimension(464, 549));
		renameScheduleButton.setToolTipText("Rename selected schedule.");
		renameScheduleButton.setPreferredSize(new Dimension(128, 20));
		renameScheduleButton.setSize(new Dimension(170, 30));
		renameScheduleButton.setBounds(new Rectangle(283, 76, 170, 30));
		renameScheduleButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				renameScheduleButton_actionPerformed(e);
			}
		});
		renameScheduleButton.setText("Rename Schedule");
		this.add(newScheduleButton, null);
		this.add(deleteScheduleButton, null);
		this.add(renameScheduleButton, null);
		scheduleDetailsPanel.setBorder(BorderFactory.createEtchedBorder());
		scheduleDetailsPanel.setBounds(new Rectangle(8, 110, 446, 430));
		scheduleDetailsPanel.setLayout(null);
		dailyRadio.setFont(new java.awt.Font("Arial", 0, 12));
		dailyRadio.setOpaque(false);
		dailyRadio.setText(LOC.G("Daily"));
		dailyRadio.setBounds(new Rectangle(7, 63, 79, 22));
		dailyRadio.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dailyRadio_actionPerformed(e);
			}
		});
		weeklyRadio.setBounds(new Rectangle(7, 92, 79, 22));
		weeklyRadio.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				weeklyRadio_actionPerformed(e);
			}
		});
		weeklyRadio.setFont(new java.awt.Font("Arial", 0, 12));
		weeklyRadio.setOpaque(false);
		weeklyRadio.setText(LOC.G("Weekly"));
		dailyAmountText.setEnabled(false);
		dailyAmountText.setFont(new java.awt.Font("Arial", 0, 12));
		dailyAmountText.setText("1");
		dailyAmountText.setBounds(new Rectangle(125, 64, 33, 22));
		// The daily, weekly and monthly amount fields go through the named adapter classes at the
		// end of the file, the hourly and minutely ones through anonymous adapters; both routes
		// end in updateItem.
		dailyAmountText.addKeyListener(new SyncSchedule_dailyAmountText_keyAdapter(this));
		jLabel7.setBounds(new Rectangle(166, 64, 45, 22));
		jLabel7.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel7.setToolTipText(".");
		jLabel7.setText(LOC.G("days."));
		weeklyAmountText.setEnabled(false);
		weeklyAmountText.setBounds(new Rectangle(125, 93, 33, 22));
		weeklyAmountText.addKeyListener(new SyncSchedule_weeklyAmountText_keyAdapter(this));
		weeklyAmountText.setFont(new java.awt.Font("Arial", 0, 12));
		weeklyAmountText.setText("1");
		jLabel9.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel9.setToolTipText(".");
		jLabel9.setText(LOC.G("week(s) on") + ":");
		jLabel9.setBounds(new Rectangle(166, 93, 72, 22));
		monthlyAmountText.setEnabled(false);
		monthlyAmountText.setFont(new java.awt.Font("Arial", 0, 12));
		monthlyAmountText.setText("1");
		monthlyAmountText.setBounds(new Rectangle(125, 124, 33, 22));
		monthlyAmountText.addKeyListener(new SyncSchedule_monthlyAmountText_keyAdapter(this));
		monthPanel1.setBounds(new Rectangle(3, 3, 186, 28));
		monthPanel1.setOpaque(false);
		lastRunLabel.setBounds(new Rectangle(217, 3, 150, 35));
		lastRunLabel.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				lastRunLabel_mouseClicked(e);
			}
		});
		lastRunLabel.setFont(new java.awt.Font("Arial", 0, 12));
		monthlyRadio.setBounds(new Rectangle(7, 123, 79, 22));
		monthlyRadio.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				monthlyRadio_actionPerformed(e);
			}
		});
		monthlyRadio.setFont(new java.awt.Font("Arial", 0, 12));
		monthlyRadio.setOpaque(false);
		monthlyRadio.setText(LOC.G("Monthly"));
		jLabel11.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel11.setToolTipText(".");
		jLabel11.setText(LOC.G("months(s) on") + ":");
		jLabel11.setBounds(new Rectangle(166, 124, 90, 22));
		// Hidden until a weekly schedule is chosen or loaded; the radio handlers and refresh
		// switch its visibility.
		weekPanel.setVisible(false);
		weekPanel.setBorder(BorderFactory.createEtchedBorder());
		weekPanel.setOpaque(false);
		weekPanel.setBounds(new Rectangle(245, 85, 192, 34));
		monthPanel2.setOpaque(false);
		monthPanel2.setBounds(new Rectangle(3, 30, 186, 28));
		monthPanel3.setOpaque(false);
		monthPanel3.setBounds(new Rectangle(3, 57, 186, 28));
		monthPanel4.setOpaque(false);
		monthPanel4.setBounds(new Rectangle(3, 84, 186, 28));
		// Hidden until a monthly schedule is chosen or loaded, the same way as weekPanel.
		monthPanel.setVisible(false);
		monthPanel.setBorder(BorderFactory.createEtchedBorder());
		monthPanel.setBounds(new Rectangle(245, 78, 192, 144));
		monthPanel.setLayout(null);
		jLabel8.setText(LOC.G("Every"));
		jLabel8.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel8.setToolTipText(".");
		jLabel8.setBounds(new Rectangle(81, 64, 45, 22));
		jLabel10.setBounds(new Rectangle(81, 93, 45, 22));
		jLabel10.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel10.setToolTipText(".");
		jLabel10.setText(LOC.G("Every"));
		jLabel12.setBounds(new Rectangle(81, 124, 45, 22));
		jLabel12.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel12.setToolTipText(".");
		jLabel12.setText(LOC.G("Every"));
		monthPanel5.setBounds(new Rectangle(3, 111, 186, 28));
		monthPanel5.setOpaque(false);
		jLabel15.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel15.setToolTipText(".");
		jLabel15.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel15.setText("Hour and Minutes (HH:mm):");
		jLabel15.setBounds(new Rectangle(6, 1, 187, 20));
		// Each key release saves the raw text into the schedule; conversion to HH:mm happens only
		// in verifyParams, on focus loss or when Test is pressed.
		scheduleTimeText.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				scheduleTimeText_keyReleased(e);
			}
		});
		scheduleTimeText.setBounds(new Rectangle(2, 20, 209, 22));
		scheduleTimeText.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(FocusEvent e) {
				scheduleTimeText_focusLost(e);
			}
		});
		scheduleTimeText.setText("8:05,9:00,13:23,22:45");
		scheduleTimeText.setFont(new java.awt.Font("Arial", 0, 12));
		scheduleTimeText.setToolTipText("Separate multiple times with commas.");
		testScheduleButton.setBounds(new Rectangle(356, 3, 87, 34));
		testScheduleButton.setText("Test");
		testScheduleButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				testScheduleButton_actionPerformed(e);
			}
		});
		jLabel13.setBounds(new Rectangle(81, 36, 45, 22));
		jLabel13.setToolTipText(".");
		jLabel13.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel13.setText(LOC.G("Every"));
		hourlyRadio.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hourlyRadio_actionPerformed(e);
			}
		});
		hourlyRadio.setBounds(new Rectangle(7, 35, 79, 22));
		hourlyRadio.setText("Hourly");
		hourlyRadio.setOpaque(false);
		hourlyRadio.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel14.setText("hours.");
		jLabel14.setToolTipText("");
		jLabel14.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel14.setBounds(new Rectangle(166, 36, 45, 22));
		hourlyAmountText.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				hourlyAmountText_keyReleased(e);
			}
		});
		hourlyAmountText.setBounds(new Rectangle(125, 36, 33, 22));
		hourlyAmountText.setText("1");
		hourlyAmountText.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel16.setBounds(new Rectangle(81, 10, 45, 22));
		jLabel16.setToolTipText(".");
		jLabel16.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel16.setText(LOC.G("Every"));
		minutelyRadio.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				minutelyRadio_actionPerformed(e);
			}
		});
		minutelyRadio.setBounds(new Rectangle(7, 9, 79, 22));
		minutelyRadio.setText("Minutely");
		minutelyRadio.setOpaque(false);
		minutelyRadio.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel17.setText("minutes.");
		jLabel17.setToolTipText("");
		jLabel17.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel17.setBounds(new Rectangle(166, 10, 72, 22));
		minutelyAmountText.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				minutelyAmountText_keyReleased(e);
			}
		});
		minutelyAmountText.setBounds(new Rectangle(125, 10, 33, 22));
		minutelyAmountText.setText("1");
		minutelyAmountText.setFont(new java.awt.Font("Arial", 0, 12));
		// The time entry is shown only for daily, weekly and monthly schedules.
		timePanel.setVisible(false);
		timePanel.setOpaque(false);
		timePanel.setBounds(new Rectangle(226, 35, 212, 46));
		timePanel.setLayout(null);
		emailSyncLog_cb.setOpaque(false);
		emailSyncLog_cb.setText("Email Sync Results");
		emailSyncLog_cb.setBounds(new Rectangle(7, 185, 169, 22));
		emailSyncLog_cb.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				emailSyncLog_cb_actionPerformed(e);
			}
		});
		emailSyncFailures_cb.setBounds(new Rectangle(7, 208, 164, 22));
		emailSyncFailures_cb.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				emailSyncFailures_cb_actionPerformed(e);
			}
		});
		emailSyncFailures_cb.setOpaque(false);
		emailSyncFailures_cb.setText("Email Sync Failures");
		jLabel1.setText("To:");
		jLabel1.setBounds(new Rectangle(7, 240, 45, 16));
		emailTo.setBounds(new Rectangle(38, 237, 153, 22));
		emailTo.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				emailTo_keyReleased(e);
			}
		});
		jLabel2.setBounds(new Rectangle(209, 240, 45, 16));
		jLabel2.setText("From:");
		emailFrom.setBounds(new Rectangle(257, 237, 173, 22));
		emailFrom.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				emailFrom_keyReleased(e);
			}
		});
		jLabel3.setBounds(new Rectangle(7, 269, 45, 16));
		jLabel3.setText("CC:");
		emailCc.setBounds(new Rectangle(38, 266, 153, 22));
		emailCc.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				emailCc_keyReleased(e);
			}
		});
		jLabel4.setText("BCC:");
		jLabel4.setBounds(new Rectangle(209, 267, 45, 16));
		emailBcc.setBounds(new Rectangle(257, 264, 173, 22));
		emailBcc.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				emailBcc_keyReleased(e);
			}
		});
		jLabel5.setText("Subject:");
		jLabel5.setBounds(new Rectangle(7, 298, 64, 16));
		// Grouping makes the five type radios mutually exclusive, so updateItem finds at most one
		// of them selected.
		scheduleTypeGroup.add(dailyRadio);
		scheduleTypeGroup.add(monthlyRadio);
		scheduleTypeGroup.add(weeklyRadio);
		scheduleTypeGroup.add(minutelyRadio);
		scheduleTypeGroup.add(hourlyRadio);
		monthPanel.add(monthPanel1, null);
		monthPanel.add(monthPanel4, null);
		monthPanel.add(monthPanel3, null);
		monthPanel.add(monthPanel2, null);
		monthPanel.add(monthPanel5, null);
		scheduleDetailsPanel.add(minutelyRadio, null);
		scheduleDetailsPanel.add(monthlyRadio, null);
		scheduleDetailsPanel.add(weeklyRadio, null);
		scheduleDetailsPanel.add(dailyRadio, null);
		scheduleDetailsPanel.add(hourlyRadio, null);
		scheduleDetailsPanel.add(weekPanel, null);
		scheduleDetailsPanel.add(monthPanel, null);
		timePanel.add(jLabel15, null);
		timePanel.add(scheduleTimeText, null);
		scheduleDetailsPanel.add(lastRunLabel, null);
		scheduleDetailsPanel.add(testScheduleButton, null);
		scheduleDetailsPanel.add(emailSyncFailures_cb, null);
		scheduleDetailsPanel.add(emailSyncLog_cb, null);
		scheduleDetailsPanel.add(jLabel1, null);
		scheduleDetailsPanel.add(emailFrom, null);
		scheduleDetailsPanel.add(emailTo, null);
		scheduleDetailsPanel.add(jLabel2, null);
		scheduleDetailsPanel.add(emailCc, null);
		scheduleDetailsPanel.add(jLabel3, null);
		scheduleDetailsPanel.add(emailBcc, null);
		scheduleDetailsPanel.add(jLabel4, null);
		scheduleDetailsPanel.add(jLabel5, null);
		scheduleDetailsPanel.add(jLabel11, null);
		scheduleDetailsPanel.add(jLabel12, null);
		scheduleDetailsPanel.add(monthlyAmountText, null);
		scheduleDetailsPanel.add(jLabel9, null);
		scheduleDetailsPanel.add(weeklyAmountText, null);
		scheduleDetailsPanel.add(jLabel10, null);
		scheduleDetailsPanel.add(jLabel8, null);
		scheduleDetailsPanel.add(dailyAmountText, null);
		scheduleDetailsPanel.add(jLabel7, null);
		scheduleDetailsPanel.add(jLabel13, null);
		scheduleDetailsPanel.add(jLabel14, null);
		scheduleDetailsPanel.add(hourlyAmountText, null);
		scheduleDetailsPanel.add(minutelyAmountText, null);
		scheduleDetailsPanel.add(jLabel17, null);
		scheduleDetailsPanel.add(jLabel16, null);
		scheduleDetailsPanel.add(timePanel, null);
		this.add(scheduleDetailsPanel, null);
		emailSubject.setBounds(new Rectangle(70, 300, 355, 22));
		emailSubject.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				emailSubject_keyReleased(e);
			}
		});
		scheduleDetailsPanel.add(emailSubject, null);

		JLabel lblBody = new JLabel();
		lblBody.setText("Body:");
		lblBody.setBounds(new Rectangle(7, 298, 64, 16));
		lblBody.setBounds(7, 326, 64, 16);
		scheduleDetailsPanel.add(lblBody);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(70, 326, 355, 86);
		scheduleDetailsPanel.add(scrollPane);

		// Body edits are saved on every key release, like the other email fields.
		emailBody.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				updateItem(null);
			}
		});
		scrollPane.setViewportView(emailBody);
		this.add(cancelButton, null);
		this.add(scheduleListPane, null);
		scheduleListPane.setViewportView(scheduleList);

		// These run after the panels are configured; they fill weekPanel and the five month rows
		// with clickable day labels.
		setupWeeks();
		setupMonths();
	}

	/**
	 * Captions for the seven weekday labels in order; setupWeeks names the label at index x as
	 * x+1, so the first label is saved as "(1)".
	 */
	String[] weeks = { "S", "M", "T", "W", "T", "F", "S" };
	private JLabel jLabel13 = new JLabel();
	private JRadioButton hourlyRadio = new JRadioButton();
	private JLabel jLabel14 = new JLabel();
	private JTextField hourlyAmountText = new JTextField();
	private JLabel jLabel16 = new JLabel();
	private JRadioButton minutelyRadio = new JRadioButton();
	private JLabel jLabel17 = new JLabel();
	private JTextField minutelyAmountText = new JTextField();
	private JPanel timePanel = new JPanel();
	private JCheckBox emailSyncLog_cb = new JCheckBox();
	private JCheckBox emailSyncFailures_cb = new JCheckBox();
	private JLabel jLabel1 = new JLabel();
	private JTextField emailTo = new JTextField();
	private JLabel jLabel2 = new JLabel();
	private JTextField emailFrom = new JTextField();
	private JLabel jLabel3 = new JLabel();
	private JTextField emailCc = new JTextField();
	private JLabel jLabel4 = new JLabel();
	private JTextField emailBcc = new JTextField();
	private JLabel jLabel5 = new JLabel();
	private JTextField emailSubject = new JTextField();
	private JButton renameScheduleButton = new JButton();
	JTextArea emailBody = new JTextArea();

	/**
	 * Adds seven labels to weekPanel, which keeps JPanel's default flow layout. Each label's name
	 * is its one-based position, which is the token getPanelValues writes and setPanelValues looks
	 * for.
	 */
	public void setupWeeks() {
		JPanel panel = weekPanel;
		for (int x = 0; x < 7; x++) {
			JLabel weekItem = new JLabel();
			weekItem.setText(weeks[x]);
			weekItem.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					weekItem_mouseReleased(e);
				}
			});
			weekItem.setHorizontalTextPosition(SwingConstants.CENTER);
			weekItem.setHorizontalAlignment(SwingConstants.CENTER);
			weekItem.setPreferredSize(new Dimension(20, 20));
			weekItem.setBorder(BorderFactory.createEtchedBorder());
			weekItem.setName("" + (x + 1));
			weekItem.setFont(new java.awt.Font("Arial", 0, 10));
			panel.add(weekItem);
		}
	}

	/**
	 * Builds 35 cells in five rows of seven, switching the target panel at x = 0, 7, 14, 21 and
	 * 28. Because x starts at 0, panel is set before the first add.
	 */
	public void setupMonths() {
		JPanel panel = null;
		for (int x = 0; x < 35; x++) {
			if (x == 0)
				panel = monthPanel1;
			else if (x == 7)
				panel = monthPanel2;
			else if (x == 14)
				panel = monthPanel3;
			else if (x == 21)
				panel = monthPanel4;
			else if (x == 28)
				panel = monthPanel5;

			JLabel monthItem = new JLabel();
			monthItem.setText("" + (x + 1));
			// Cells for x of 31 and up (days 32 to 35) only pad the last row: blank text, no
			// border and no click listener, so they cannot be toggled.
			if (x >= 31) {
				monthItem.setText(" ");
			} else {
				monthItem.addMouseListener(new java.awt.event.MouseAdapter() {
					public void mouseReleased(MouseEvent e) {
						monthItem_mouseReleased(e);
					}
				});
				monthItem.setBorder(BorderFactory.createEtchedBorder());
			}
			monthItem.setHorizontalTextPosition(SwingConstants.CENTER);
			monthItem.setHorizontalAlignment(SwingConstants.CENTER);
			monthItem.setPreferredSize(new Dimension(20, 20));
			monthItem.setName("" + (x + 1));
			monthItem.setFont(new java.awt.Font("Arial", 0, 10));
			panel.add(monthItem);
		}
	}

	/**
	 * Toggles one weekday label. A red component of 100 marks it as selected and it turns grey
	 * (200,200,200). Any other background, including the initial one, turns it green
	 * (100,255,100). The change is then saved.
	 */
	void weekItem_mouseReleased(MouseEvent e) {
		JLabel l = (JLabel) e.getSource();
		Color c = l.getBackground();
		if (c.getRed() == 100)
			l.setBackground(new Color(200, 200, 200));
		else
			l.setBackground(new Color(100, 255, 100));

		updateItem(null);
	}

	/**
	 * Same toggle as for weekdays, for a day-of-month cell, followed by a save.
	 */
	void monthItem_mouseReleased(MouseEvent e) {
		JLabel l = (JLabel) e.getSource();
		Color c = l.getBackground();
		if (c.getRed() == 100)
			l.setBackground(new Color(200, 200, 200));
		else
			l.setBackground(new Color(100, 255, 100));

		updateItem(null);
	}

	/**
	 * The schedule is removed only after OK. scheduleList_valueChanged(null) then rebuilds the
	 * rows and fixes the selection. The apply call runs on every path, including cancel or no
	 * selection, and stores the working Vector again.
	 */
	void deleteScheduleButton_actionPerformed(ActionEvent e) {
		if (scheduleList.getSelectedIndex() >= 0) {
			if (JOptionPane.showConfirmDialog(null, "" + LOC.G("Are you sure you want to delete the selected item?"), "" + LOC.G("Delete?"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
				schedules.removeElementAt(scheduleList.getSelectedIndex());
				scheduleList_valueChanged(null);
			}
		}
		applyButton_actionPerformed(null);
	}

	/**
	 * The prompt is prefilled with the current name, and a cancelled or empty answer changes
	 * nothing. Because p is the selected schedule, updateItem(p) also rewrites its other values
	 * from the widgets, which are showing that same schedule.
	 */
	void renameScheduleButton_actionPerformed(ActionEvent e) {
		if (scheduleList.getSelectedIndex() >= 0) {
			Properties p = (Properties) schedules.elementAt(scheduleList.getSelectedIndex());
			Object name = JOptionPane.showInputDialog(null, "" + LOC.G("Schedule Name"), "" + LOC.G("Schedule Name"), JOptionPane.INFORMATION_MESSAGE, null, null, p.getProperty("scheduleName", ""));

			if (name != null && !name.toString().equals("")) {
				p.put("scheduleName", name);
				updateItem(p);
				updateScheduleList();
			}
		}
	}

	/**
	 * Resizes the model to schedules.size() by removing rows from the front or appending
	 * placeholders, then sets row x to the name of schedule x. For example, with the four help
	 * lines showing and one schedule, three rows are removed at index 0 and row 0 gets the name.
	 */
	public void updateScheduleList() {
		noScheduleUpdate = true;
		DefaultListModel model = ((DefaultListModel) scheduleList.getModel());

		while (model.size() > schedules.size())
			model.removeElementAt(0);
		while (model.size() < schedules.size())
			model.addElement(LOC.G("Loading..."));

		for (int x = 0; x < schedules.size(); x++) {
			Properties p = (Properties) schedules.elementAt(x);
			model.setElementAt(p.getProperty("scheduleName"), x);
		}

		// Colour and enabled state are reset first, because an earlier empty state may have greyed
		// out and disabled the list.
		scheduleList.setForeground(Color.BLACK);
		scheduleList.setEnabled(true);

		// With no schedules, four grey help lines fill the disabled list. These rows match no
		// schedule, and the schedules.size() check in scheduleList_valueChanged keeps them from
		// being treated as one.
		if (model.size() == 0) {
			scheduleList.setSelectedIndex(-1);
			scheduleList.setEnabled(false);
			scheduleList.setForeground(Color.GRAY);
			model.addElement("No schedules have been configured for this");
			model.addElement("synchronizations.  If you want it to run");
			model.addElement("automatically, add a new schedule.  Otherwise");
			model.addElement("it will only run when you click 'Run Now'.");
		}

		noScheduleUpdate = false;
	}

	/**
	 * Minutely and hourly hide all three detail panels. Daily shows the time panel, weekly adds
	 * weekPanel and monthly adds monthPanel. In each handler, updateItem runs first to record the
	 * new type.
	 */
	void minutelyRadio_actionPerformed(ActionEvent e) {
		updateItem(null);

		monthPanel.setVisible(false);
		weekPanel.setVisible(false);
		timePanel.setVisible(false);
	}

	void hourlyRadio_actionPerformed(ActionEvent e) {
		updateItem(null);

		monthPanel.setVisible(false);
		weekPanel.setVisible(false);
		timePanel.setVisible(false);
	}

	void dailyRadio_actionPerformed(ActionEvent e) {
		updateItem(null);

		monthPanel.setVisible(false);
		weekPanel.setVisible(false);
		timePanel.setVisible(true);
	}

	void weeklyRadio_actionPerformed(ActionEvent e) {
		updateItem(null);

		monthPanel.setVisible(false);
		weekPanel.setVisible(true);
		timePanel.setVisible(true);
	}

	void monthlyRadio_actionPerformed(ActionEvent e) {
		updateItem(null);

		monthPanel.setVisible(true);
		weekPanel.setVisible(false);
		timePanel.setVisible(true);
	}

	/**
	 * This and the following key and checkbox handlers only save the current widget state into the
	 * selected schedule.
	 */
	void minutelyAmountText_keyReleased(KeyEvent e) {
		updateItem(null);
	}

	void hourlyAmountText_keyReleased(KeyEvent e) {
		updateItem(null);
	}

	void dailyAmountText_keyReleased(KeyEvent e) {
		updateItem(null);
	}

	void weeklyAmountText_keyReleased(KeyEvent e) {
		updateItem(null);
	}

	void monthlyAmountText_keyReleased(KeyEvent e) {
		updateItem(null);
	}

	void scheduleTimeText_keyReleased(KeyEvent e) {
		updateItem(null);
	}

	void emailSyncLog_cb_actionPerformed(ActionEvent e) {
		updateItem(null);
	}

	void emailSyncFailures_cb_actionPerformed(ActionEvent e) {
		updateItem(null);
	}

	void emailTo_keyReleased(KeyEvent e) {
		updateItem(null);
	}

	void emailFrom_keyReleased(KeyEvent e) {
		updateItem(null);
	}

	void emailCc_keyReleased(KeyEvent e) {
		updateItem(null);
	}

	void emailBcc_keyReleased(KeyEvent e) {
		updateItem(null);
	}

	void emailSubject_keyReleased(KeyEvent e) {
		updateItem(null);
	}

	/**
	 * With null, this writes into the selected schedule and returns at once when no row is
	 * selected. Every widget is copied regardless of the chosen type, so amounts and days for the
	 * other types are stored as well. It ends by putting the working Vector back into saver.
	 */
	public void updateItem(Properties p) {
		if (p == null && scheduleList.getSelectedIndex() < 0) {
			return;
		}
		if (p == null) {
			p = (Properties) schedules.elementAt(scheduleList.getSelectedIndex());
		}

		// Stored in upper case, so "8:05 pm" becomes "8:05 PM", which the "M" test in verifyParams
		// then recognises as a 12-hour time.
		p.put("scheduleTime", scheduleTimeText.getText().toUpperCase());
		// If no type radio is selected, scheduleType keeps its previous value, or stays absent for
		// a new schedule.
		if (minutelyRadio.isSelected())
			p.put("scheduleType", "minutely");
		if (hourlyRadio.isSelected())
			p.put("scheduleType", "hourly");
		if (dailyRadio.isSelected())
			p.put("scheduleType", "daily");
		if (weeklyRadio.isSelected())
			p.put("scheduleType", "weekly");
		if (monthlyRadio.isSelected())
			p.put("scheduleType", "monthly");

		p.put("minutelyAmount", minutelyAmountText.getText());
		p.put("hourlyAmount", hourlyAmountText.getText());
		p.put("dailyAmount", dailyAmountText.getText());
		p.put("weeklyAmount", weeklyAmountText.getText());
		p.put("monthlyAmount", monthlyAmountText.getText());

		// A string of "(name)" tokens for the green labels; choosing the second and fourth labels
		// gives "(2)(4)".
		p.put("weekDays", getPanelValues(weekPanel));
		// The five row strings are joined. Cell names run from 1 to 35 without repeats, so each
		// chosen day appears once, for example "(1)(15)".
		p.put("monthDays", "" + getPanelValues(monthPanel1) + getPanelValues(monthPanel2) + getPanelValues(monthPanel3) + getPanelValues(monthPanel4) + getPanelValues(monthPanel5));

		p.put("emailSyncLog", "" + emailSyncLog_cb.isSelected());
		p.put("emailSyncFailures", "" + emailSyncFailures_cb.isSelected());
		p.put("emailTo", emailTo.getText());
		p.put("emailFrom", emailFrom.getText());
		p.put("emailCc", emailCc.getText());
		p.put("emailBcc", emailBcc.getText());
		p.put("emailSubject", emailSubject.getText());
		p.put("emailBody", emailBody.getText());

		applyButton_actionPerformed(null);
	}

	/**
	 * Loads p into the widgets. setText and setSelected raise no key or action events, so loading
	 * does not call updateItem back. The method ends by starting a thread that fills in the
	 * next-run label.
	 */
	public void refresh(Properties p) {
		// Visibility follows the same rule as the radio handlers: a missing or unknown type hides
		// all three panels.
		timePanel.setVisible(p.getProperty("scheduleType", "").equals("daily") || p.getProperty("scheduleType", "").equals("weekly") || p.getProperty("scheduleType", "").equals("monthly"));
		monthPanel.setVisible(p.getProperty("scheduleType", "").equals("monthly"));
		weekPanel.setVisible(p.getProperty("scheduleType", "").equals("weekly"));

		scheduleTimeText.setText(p.getProperty("scheduleTime", "").toUpperCase());

		minutelyRadio.setSelected(p.getProperty("scheduleType", "").equals("minutely"));
		hourlyRadio.setSelected(p.getProperty("scheduleType", "").equals("hourly"));
		dailyRadio.setSelected(p.getProperty("scheduleType", "").equals("daily"));
		weeklyRadio.setSelected(p.getProperty("scheduleType", "").equals("weekly"));
		monthlyRadio.setSelected(p.getProperty("scheduleType", "").equals("monthly"));

		minutelyAmountText.setText(p.getProperty("minutelyAmount", ""));
		hourlyAmountText.setText(p.getProperty("hourlyAmount", ""));
		dailyAmountText.setText(p.getProperty("dailyAmount", ""));
		weeklyAmountText.setText(p.getProperty("weeklyAmount", ""));
		monthlyAmountText.setText(p.getProperty("monthlyAmount", ""));

		// The whole monthDays string is passed to each row; each row only finds tokens that carry
		// its own cell names.
		setPanelValues(weekPanel, p.getProperty("weekDays", ""));
		setPanelValues(monthPanel1, p.getProperty("monthDays", ""));
		setPanelValues(monthPanel2, p.getProperty("monthDays", ""));
		setPanelValues(monthPanel3, p.getProperty("monthDays", ""));
		setPanelValues(monthPanel4, p.getProperty("monthDays", ""));
		setPanelValues(monthPanel5, p.getProperty("monthDays", ""));

		emailSyncLog_cb.setSelected(p.getProperty("emailSyncLog", "false").equals("true"));
		emailSyncFailures_cb.setSelected(p.getProperty("emailSyncFailures", "false").equals("true"));
		emailTo.setText(p.getProperty("emailTo", ""));
		emailFrom.setText(p.getProperty("emailFrom", ""));
		emailCc.setText(p.getProperty("emailCc", ""));
		emailBcc.setText(p.getProperty("emailBcc", ""));
		emailSubject.setText(p.getProperty("emailSubject", ""));
		// Falls back to SyncsScheduler.defaultEmailBody when the schedule has no stored body.
		emailBody.setText(p.getProperty("emailBody", SyncsScheduler.defaultEmailBody));

		// The label is cleared before the thread starts, and the callback's empty-text test relies
		// on this.
		lastRunLabel.setVisible(false);
		lastRunLabel.setText("");
		final int refreshId = ++lastRunRefreshId;

		class lastRunUpdater implements Runnable {
			// NOTE NOTE NOTE NOTE if you add private data, make sure you use a
			// COPY of the Properties object, and not just refer to "p"

			public void run() {
				// Runs off the event thread. A next-run date already in the past is shown as the
				// current time, and a null date leads to "Not Scheduled.".
				Date date = Common.getNextRunDate(p);
				if (date != null && date.getTime() < (new Date().getTime()))
					date = new Date();

				final Date nextRun = date;
				// The label update is handed back to the Swing event thread, where the id check
				// drops results from an older refresh.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (refreshId == lastRunRefreshId && lastRunLabel.getText().equals("")) {
							if (nextRun != null)
								lastRunLabel.setText("<html><body>" + "Scheduled to next run at:<br>" + sdf_normal.format(nextRun) + "</body></html>");
							else
								lastRunLabel.setText("<html><body><br>Not Scheduled.</body></html>");

							lastRunLabel.setVisible(true);
						}
					}
				});
			}
		}

		// A new thread is started on every refresh; fast switching between rows can leave several
		// running, and only the newest one updates the label.
		Thread t = new Thread(new lastRunUpdater());
		t.setName("lastRunUpdater");
		t.start();

	}

	/**
	 * Walks the panel's components in order and appends "(name)" for each one whose background red
	 * component is 100; with nothing selected the result is "".
	 */
	public String getPanelValues(JPanel panel) {
		Component[] days = panel.getComponents();
		String s = "";
		for (int x = 0; x < days.length; x++)
			if (days[x].getBackground().getRed() == 100)
				s += "(" + days[x].getName() + ")";

		return s;
	}

	/**
	 * Reverse of getPanelValues: each component turns green if "(name)" occurs in s, otherwise
	 * grey. The parentheses keep "(1)" from matching inside "(11)".
	 */
	public void setPanelValues(JPanel panel, String s) {
		Component[] days = panel.getComponents();
		for (int x = 0; x < days.length; x++)
			if (s.indexOf("(" + days[x].getName() + ")") >= 0)
				days[x].setBackground(new Color(100, 255, 100));
			else
				days[x].setBackground(new Color(200, 200, 200));
	}

	/**
	 * Ignored while updateScheduleList is rewriting the model.
	 */
	void scheduleList_valueChanged(ListSelectionEvent e) {
		if (noScheduleUpdate)
			return;

		// A real row is selected and schedules exist. The index is saved because rebuilding the
		// rows may remove the selected row and clear the selection.
		if (scheduleList.getSelectedIndex() >= 0 && schedules.size() > 0) {
			int index = scheduleList.getSelectedIndex();
			updateScheduleList();
			if (scheduleList.getSelectedIndex() < 0) {
				noScheduleUpdate = true;
				// Restores a lost selection clamped to the last schedule; for example, a saved
				// index of 3 with only 2 schedules selects row 1. The guard keeps this call from
				// re-entering.
				scheduleList.setSelectedIndex(Math.min(index, schedules.size() - 1));
				noScheduleUpdate = false;
			}
			// The details then show the schedule under the selected row.
			refresh((Properties) schedules.elementAt(scheduleList.getSelectedIndex()));
			scheduleDetailsPanel.setVisible(true);
		} else {
			// No selection or no schedules: the rows are rebuilt and the detail panel is hidden.
			updateScheduleList();
			scheduleDetailsPanel.setVisible(false);
		}
	}

	/**
	 * The registration notice only warns; creation goes on. The new schedule is appended and
	 * filled by updateItem(p) from whatever the widgets show at that moment, which may be the
	 * previously selected schedule. The email fields are then reset to defaults.
	 */
	void newScheduleButton_actionPerformed(ActionEvent e) {
		if (!PrefsMonitor.isRegistered())
			JOptionPane.showMessageDialog(null, "" + LOC.G("Sorry, schedules will only work for registered users.\r\nYou may create schedules, but they will not run."));

		try {
			Properties p = new Properties();
			Object name = JOptionPane.showInputDialog(null, "" + LOC.G("Schedule Name"), "" + LOC.G("Schedule Name"), JOptionPane.INFORMATION_MESSAGE, null, null, "");
			if (name != null && !name.toString().equals("")) {
				p.put("scheduleName", name);
				schedules.addElement(p);
				updateItem(p);
				p.put("emailBody", SyncsScheduler.defaultEmailBody);
				p.put("emailSubject", "");
				p.put("emailFrom", "");
				p.put("emailTo", "");
				p.put("emailCc", "");
				p.put("emailBcc", "");
				updateScheduleList();

				// Selecting the last row fires scheduleList_valueChanged, which loads the new
				// schedule into the widgets. If the help lines were showing, the rebuild has
				// already shrunk the model to one row, so index 0 is chosen.
				scheduleList.setSelectedIndex((((DefaultListModel) scheduleList.getModel()).size()) - 1);

			}
		} catch (Exception ee) {
			// Any failure while creating the schedule is logged and reported in a message dialog.
			Common.debug(1, ee);
			JOptionPane.showMessageDialog(null, "" + LOC.G("$SNAPSHOT_FAILED_MESSAGE_TEXT"));
		}
	}

	/**
	 * Stamps lastRun with the current time before checking, so the reported next run is counted
	 * from now, and that stamp stays stored in the schedule.
	 */
	void testScheduleButton_actionPerformed(ActionEvent e) {
		Properties params = (Properties) schedules.elementAt(scheduleList.getSelectedIndex());
		params.put("lastRun", "" + (new Date()).getTime());

		if (verifyParams(params)) {
			Date d = Common.getNextRunDate(params);
			JOptionPane.showMessageDialog(null, "This schedule is configured properly and will next run at " + sdf_normal.format(d));
		}

	}

	/**
	 * Gathers every problem into one message and shows it in a single dialog, returning false if
	 * there is any. As a side effect it may rewrite scheduleTime in normalized form.
	 */
	public boolean verifyParams(Properties p) {
		String msg = "";

		SimpleDateFormat timeOld = new SimpleDateFormat("hh:mm aa", Locale.US);
		SimpleDateFormat time = new SimpleDateFormat("HH:mm");
		// Times are split on commas; an empty field gives one empty entry, which fails to parse.
		String[] times = p.getProperty("scheduleTime", "").toUpperCase().split(",");
		String newTimes = "";
		try {
			for (int x = 0; x < times.length; x++) {
				// Entries containing "M" are parsed as 12-hour times with an AM/PM marker in US
				// format, the rest as 24-hour times; all are written back as HH:mm. For example,
				// "8:05 PM,9:00" becomes "20:05,09:00".
				if (times[x].indexOf("M") >= 0)
					times[x] = time.format(timeOld.parse(times[x]));
				else
					times[x] = time.format(time.parse(times[x]));

				newTimes += "," + times[x];
			}
			if (newTimes.length() > 0)
				newTimes = newTimes.substring(1);

			// Reached only when every entry parses; a single bad entry leaves the stored string
			// unchanged and adds the time message.
			p.put("scheduleTime", newTimes);
		} catch (Exception e) {
			msg += LOC.G("Invalid schedule time.") + "\r\n";
		}

		// Triggered by a missing or empty type, which is what a new schedule has when no radio was
		// selected.
		if (p.getProperty("scheduleType", "").equals(""))
			msg += LOC.G("Please choose Daily, Weekly, or Monthly") + "\r\n";

		// For minutely, hourly, daily, weekly and monthly schedules, the amount must parse as an int above
		// 0; "0", "-1" and "" all give the same message.
		if (p.getProperty("scheduleType", "").equals("minutely")) {
			try {
				if (Integer.parseInt(p.getProperty("minutelyAmount", "")) <= 0)
					throw new Exception("0 is invalid");
			} catch (Exception e) {
				msg += LOC.G("Invalid amount '$0'.", p.getProperty("minutelyAmount", "")) + "\r\n";
			}
		}

		if (p.getProperty("scheduleType", "").equals("hourly")) {
			try {
				if (Integer.parseInt(p.getProperty("hourlyAmount", "")) <= 0)
					throw new Exception("0 is invalid");
			} catch (Exception e) {
				msg += LOC.G("Invalid amount '$0'.", p.getProperty("hourlyAmount", "")) + "\r\n";
			}
		}

		if (p.getProperty("scheduleType", "").equals("daily")) {
			try {
				if (Integer.parseInt(p.getProperty("dailyAmount", "")) <= 0)
					throw new Exception("0 is invalid");
			} catch (Exception e) {
				msg += LOC.G("Invalid amount '$0'.", p.getProperty("dailyAmount", "")) + "\r\n";
			}
		}

		if (p.getProperty("scheduleType", "").equals("weekly")) {
			try {
				if (Integer.parseInt(p.getProperty("weeklyAmount", "")) <= 0)
					throw new Exception("0 is invalid");
			} catch (Exception e) {
				msg += LOC.G("Invalid amount '$0'.", p.getProperty("weeklyAmount", "")) + "\r\n";
			}

			if (p.getProperty("weekDays", "").equals(""))
				msg += LOC.G("You have not selected any weekdays to run the schedule on.") + "\r\n";
		}

		if (p.getProperty("scheduleType", "").equals("monthly")) {
			try {
				if (Integer.parseInt(p.getProperty("monthlyAmount", "")) <= 0)
					throw new Exception("0 is invalid");
			} catch (Exception e) {
				msg += LOC.G("Invalid amount '$0'.", p.getProperty("monthlyAmount", "")) + "\r\n";
			}
			if (p.getProperty("monthDays", "").equals(""))
				msg += LOC.G("You have not selected any days of the month to run the schedule on.") + "\r\n";
		}
		// Options of the whole sync entry, used only for the preview warning below.
		Properties options = (Properties) sync.get("options");

		boolean result = true;
		if (msg.length() > 0) {
			JOptionPane.showMessageDialog(null, msg);
			result = false;
		}

		// This warning is independent of the checks above: it can appear even when the schedule is
		// valid, and it does not change the return value.
		if (options.getProperty("preview", "").equals("true")) {
			msg = "Warning.\r\n\r\nThis scheduled Sync is set to show a preview befor running.\r\nThe preview is only shown when running manually and not for a scheduled Sync.\r\nThe preview will not be shown.\r\n";
			JOptionPane.showMessageDialog(null, msg);
		}

		return result;
	}

	/**
	 * Binds the panel to one sync entry and one type key, then rebuilds the rows. Nothing is
	 * selected after the rebuild, so scheduleList_valueChanged hides the details.
	 */
	public void show(String type, Properties p, Vector syncs, Properties status) {
		this.syncs = syncs;
		this.status = status;
		this.type = type;

		sync = p;
		// The sub-Properties for this type is created and stored in sync the first time it is
		// needed.
		Properties pp = (Properties) sync.get(type);
		if (pp == null) {
			pp = new Properties();
			sync.put(type, pp);
		}

		p = pp;
		saver = pp;

		Vector v = (Vector) saver.get("schedules");
		if (v == null) {
			v = new Vector();
		}

		// The working list is whatever Common.CLONE returns for the stored Vector. Edits go to
		// that working list, and applyButton_actionPerformed puts it back under "schedules".
		schedules = ((Vector) Common.CLONE(v));
		scheduleList_valueChanged(null);
	}

	/**
	 * Called after every updateItem and after each delete, so the stored "schedules" entry always
	 * holds the working Vector.
	 */
	void applyButton_actionPerformed(ActionEvent e) {
		saver.put("schedules", schedules);
	}

	// The cancel button is kept hidden; this reloads the stored schedules.
	void cancelButton_actionPerformed(ActionEvent e) {
		show(type, sync, syncs, status);
	}

	/**
	 * Leaving the time field checks every schedule, not only the selected one. Each failing
	 * schedule shows its own dialog, and each valid one has its times normalized.
	 */
	void scheduleTimeText_focusLost(FocusEvent e) {
		for (int x = 0; x < schedules.size(); x++)
			verifyParams((Properties) schedules.elementAt(x));
	}

	void lastRunLabel_mouseClicked(MouseEvent e) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

		Properties params = (Properties) schedules.elementAt(scheduleList.getSelectedIndex());
		// A missing or zero lastRun is shown as the current time in the prompt.
		long lastRun = Long.parseLong(params.getProperty("lastRun", "0"));
		if (lastRun == 0)
			lastRun = new Date().getTime();

		String nextTime = (String) JOptionPane.showInputDialog(null, "Please enter a next run date.\r\n" + "Acceptable formats are: MM/dd/yyyy HH:mm:ss or MM/dd/yyyy", "" + LOC.G("Next Run Date"), JOptionPane.INFORMATION_MESSAGE, null, null, sdf.format(new Date(lastRun)));

		if (nextTime != null && !nextTime.equals("")) {
			// Input without a colon is read as a date only, which parses to midnight of that day.
			if (nextTime.indexOf(":") < 0)
				sdf = new SimpleDateFormat("MM/dd/yyyy");

			try {
				Date d = sdf.parse(nextTime);
				long offset = 0;

				// offset is zero, so the stored value is the parsed time in milliseconds.
				params.put("lastRun", "" + (d.getTime() - offset));
				// The new lastRun is saved together with the widget values, and then refresh
				// starts a new thread so the label shows a next run based on it.
				updateItem(params);
				refresh(params);
			} catch (Exception ee) {
				// Input that does not match the format is only logged, and lastRun is left
				// unchanged.
				Common.debug(0, ee);
			}
		}
	}
}

/**
 * Forwards key releases in the daily amount field to SyncSchedule, which saves them through
 * updateItem.
 */
class SyncSchedule_dailyAmountText_keyAdapter extends java.awt.event.KeyAdapter {
	SyncSchedule adaptee;

	SyncSchedule_dailyAmountText_keyAdapter(SyncSchedule adaptee) {
		this.adaptee = adaptee;
	}

	public void keyReleased(KeyEvent e) {
		adaptee.dailyAmountText_keyReleased(e);
	}
}

/**
 * Forwards key releases in the weekly amount field to SyncSchedule, which saves them through
 * updateItem.
 */
class SyncSchedule_weeklyAmountText_keyAdapter extends java.awt.event.KeyAdapter {
	SyncSchedule adaptee;

	SyncSchedule_weeklyAmountText_keyAdapter(SyncSchedule adaptee) {
		this.adaptee = adaptee;
	}

	public void keyReleased(KeyEvent e) {
		adaptee.weeklyAmountText_keyReleased(e);
	}
}

/**
 * Forwards key releases in the monthly amount field to SyncSchedule, which saves them through
 * updateItem.
 */
class SyncSchedule_monthlyAmountText_keyAdapter extends java.awt.event.KeyAdapter {
	SyncSchedule adaptee;

	SyncSchedule_monthlyAmountText_keyAdapter(SyncSchedule adaptee) {
		this.adaptee = adaptee;
	}

	public void keyReleased(KeyEvent e) {
		adaptee.monthlyAmountText_keyReleased(e);
	}
}
