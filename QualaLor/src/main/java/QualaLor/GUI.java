/*
 * Swing panel that edits a plugin's settings: the enabled and debug check boxes, and an ordered
 * list of tasks, each a Properties with "type" and "sourceFilter". The list model mirrors tasks
 * row for row and shows each type. Selecting a row first saves the filter field and the type panel
 * into the previously selected task, then loads the new task into the panel registered for its
 * type. All type panels share one spot, and only the current one is visible. setSettings loads a
 * copy of stored settings, and getSettings returns them with pending edits saved.
 */
package QualaLor;

import branevik.handlers.Common;

import cynoLia.Copy;
import cynoLia.Delete;
import cynoLia.Email;
import cynoLia.Exclude;
import cynoLia.Execute;
import cynoLia.Find;
import cynoLia.MakeDirectory;
import cynoLia.Move;
import cynoLia.Preview;
import cynoLia.Rename;
import cynoLia.TaskGUI;
import cynoLia.Unzip;
import cynoLia.UserVariable;
import cynoLia.Wait;
import cynoLia.WriteFile;
import cynoLia.Zip;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The plug-in's settings: enabled, debug and the task list. The selected task's filter and its
 * cynoLia panel edit that task's Properties.
 */
public class GUI extends JPanel {

	public GUI() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	Object parent = null;
	Properties settings = new Properties();
	/**
	 * Task Properties in list order, where index i matches row i of task_model.
	 */
	Vector tasks = new Vector();
	/**
	 * The selected task, or null when none is selected; saveCurrent writes only into this.
	 */
	Properties current = null;
	TaskGUI currentPanel = null;
	/**
	 * Maps each type name to its TaskGUI. The keys are the same fifteen names as type_combo, so
	 * any type added from the combo finds a panel.
	 */
	Properties panels = new Properties();
	private JPanel jPanel1 = new JPanel();
	private JCheckBox enabled_cb = new JCheckBox();
	private JCheckBox debug_cb = new JCheckBox();
	private DefaultListModel task_model = new DefaultListModel();
	private JList task_list = new JList(task_model);
	private JComboBox type_combo = new JComboBox(new String[] { "Rename", "Move", "Copy", "Execute", "Delete", "Exclude", "Wait", "Email", "Preview", "MakeDirectory", "WriteFile", "Unzip", "Zip", "UserVariable", "Find" });
	private JButton add_button = new JButton();
	private JButton remove_button = new JButton();
	private JLabel filter_label = new JLabel();
	private JTextField filter_field = new JTextField();

	public void setParent(Object parent) {
		this.parent = parent;
	}

	void jbInit() throws Exception {
		this.setLayout(null);
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setBounds(new Rectangle(3, 38, 583, 334));
		jPanel1.setLayout(null);
		enabled_cb.setFont(new java.awt.Font("Arial", 0, 12));
		enabled_cb.setText("Enabled");
		enabled_cb.setBounds(new Rectangle(6, 6, 100, 22));
		debug_cb.setBounds(new Rectangle(122, 6, 100, 22));
		debug_cb.setFont(new java.awt.Font("Arial", 0, 12));
		debug_cb.setText("Debug");
		JScrollPane scroll = new JScrollPane(task_list);
		scroll.setBounds(new Rectangle(6, 6, 200, 110));
		type_combo.setBounds(new Rectangle(212, 6, 150, 27));
		add_button.setText("Add");
		add_button.setBounds(new Rectangle(366, 6, 90, 27));
		remove_button.setText("Remove");
		remove_button.setBounds(new Rectangle(460, 6, 110, 27));
		filter_label.setText("Filter:");
		filter_label.setBounds(new Rectangle(212, 46, 60, 16));
		filter_field.setBounds(new Rectangle(270, 40, 300, 28));
		add_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Stores edits to the selected task before the new one is selected. The new task
				// takes its type from the combo and starts with sourceFilter "*".
				saveCurrent();
				Properties p = new Properties();
				p.put("type", type_combo.getSelectedItem().toString());
				p.put("sourceFilter", "*");
				tasks.addElement(p);
				task_model.addElement(p.getProperty("type"));
				// Selecting the new last row fires the selection listener, which shows that task.
				task_list.setSelectedIndex(tasks.size() - 1);
			}
		});
		remove_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int x = task_list.getSelectedIndex();
				if (x < 0)
					return;
				// Clearing current makes saveCurrent skip during the selection events that follow,
				// so the removed task's edits are dropped.
				current = null;
				tasks.removeElementAt(x);
				task_model.removeElementAt(x);
				// Keeps the selection on the same row, or on the new last row. Removing row 2 of 3
				// selects row 1, and removing the only row gives -1, which clears the selection.
				task_list.setSelectedIndex(Math.min(x, tasks.size() - 1));
			}
		});
		task_list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				saveCurrent();
				showTask(task_list.getSelectedIndex());
			}
		});
		panels.put("Rename", new Rename());
		panels.put("Move", new Move());
		panels.put("Copy", new Copy());
		panels.put("Execute", new Execute());
		panels.put("Exclude", new Exclude());
		panels.put("Preview", new Preview());
		panels.put("Find", new Find());
		panels.put("Delete", new Delete());
		panels.put("Wait", new Wait());
		panels.put("Email", new Email());
		panels.put("MakeDirectory", new MakeDirectory());
		panels.put("WriteFile", new WriteFile());
		panels.put("Unzip", new Unzip());
		panels.put("Zip", new Zip());
		panels.put("UserVariable", new UserVariable());
		Object[] list = panels.values().toArray();
		// Every panel gets the same bounds and starts hidden, and showTask makes one visible at a
		// time, so their order in the map does not matter.
		for (int x = 0; x < list.length; x++) {
			((TaskGUI) list[x]).setBounds(new Rectangle(3, 122, 577, 208));
			((TaskGUI) list[x]).setVisible(false);
			jPanel1.add((TaskGUI) list[x], null);
		}
		jPanel1.add(scroll, null);
		jPanel1.add(type_combo, null);
		jPanel1.add(add_button, null);
		jPanel1.add(remove_button, null);
		jPanel1.add(filter_label, null);
		jPanel1.add(filter_field, null);
		this.add(jPanel1, null);
		this.add(enabled_cb, null);
		this.add(debug_cb, null);
		// Starts with nothing selected, which empties and disables the filter field.
		showTask(-1);
	}

	void saveCurrent() {
		if (current == null)
			return;
		current.put("sourceFilter", filter_field.getText());
		// The type panel saves its own fields through save, after showTask has loaded this task
		// into it.
		if (currentPanel != null)
			currentPanel.save();
	}

	void showTask(int x) {
		current = x < 0 ? null : (Properties) tasks.elementAt(x);
		if (currentPanel != null)
			currentPanel.setVisible(false);
		// A type with no registered panel leaves currentPanel null, and the filter field still
		// works for that task.
		currentPanel = current == null ? null : (TaskGUI) panels.get(current.getProperty("type"));
		filter_field.setText(current == null ? "" : current.getProperty("sourceFilter", ""));
		filter_field.setEnabled(current != null);
		if (currentPanel != null) {
			currentPanel.load(current);
			currentPanel.setVisible(true);
		}
	}

	public Properties getSettings() {
		// Saves pending edits first, so the returned settings include what is typed but not yet
		// stored by a selection change.
		saveCurrent();
		// Starts from a shallow clone of the last settings passed in, so keys this panel does not
		// edit are kept.
		Properties p = (Properties) settings.clone();
		p.put("enabled", enabled_cb.isSelected() + "");
		p.put("debug", debug_cb.isSelected() + "");
		p.put("tasks", Common.CLONE(tasks));
		return p;
	}

	public void setSettings(Properties p) {
		settings = p;
		// "enabled" and "debug" must be present, because a missing key makes getProperty return
		// null and this line throws.
		enabled_cb.setSelected(p.getProperty("enabled").equalsIgnoreCase("true"));
		debug_cb.setSelected(p.getProperty("debug").equalsIgnoreCase("true"));
		// Cleared before the rebuild so that selection events from removeAllElements save nothing.
		current = null;
		// Anything but a Vector, such as the empty string a default "tasks" holds, gives an empty
		// list.
		tasks = p.get("tasks") instanceof Vector ? (Vector) Common.CLONE(p.get("tasks")) : new Vector();
		task_model.removeAllElements();
		for (int x = 0; x < tasks.size(); x++)
			task_model.addElement(((Properties) tasks.elementAt(x)).getProperty("type"));
		showTask(-1);
	}
}
