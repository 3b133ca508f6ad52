package branevik.gui;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Dialog section for building custom web forms: each form is a Properties in
 * server_settings_copy's "CustomForms" vector, and its fields are Properties kept in the form's
 * "entries" vector.
 */
public class Preferences2 extends JDialog {

	JList webEntryList = new JList();

	Properties server_settings_copy = null;

	public void addText(Properties p) {
		if (p == null)
			p = new Properties();
		p.put("type", "text");
		if (!customForm.containsKey("entries")) {
			customForm.put("entries", new Vector());
		}
		Vector entries = (Vector) customForm.get("entries");
		// A cancel at any prompt returns before the entry is added or the preview redrawn. When
		// editing an existing entry, the answers given before the cancel are already written into
		// p.
		String text = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("Enter text label for this entry:"), LOC.G("Label"), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("label", ""));
		if (text == null)
			return;
		p.put("label", text);

		String name = p.getProperty("name", "");
		name = getFormInputItemName(name);
		if (name == null)
			return;
		p.put("name", name);

		String size = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("Enter size for this entry in characters:"), LOC.G("Size"), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("size", "15"));
		if (size == null)
			return;
		p.put("size", size);

		String value = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("Enter starting value for this entry:"), LOC.G("Value"), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("value", ""));
		if (value == null)
			return;
		p.put("value", value);

		makeRequired(p);

		// Entries being edited are already in the vector and must not be appended a second time.
		// Vector.indexOf compares with equals, which for Properties compares contents.
		if (entries.indexOf(p) < 0)
			entries.addElement(p);
		recreateWebPreview();
	}

	public void addBigText(Properties p) {
		if (p == null)
			p = new Properties();
		p.put("type", "textarea");
		if (!customForm.containsKey("entries")) {
			customForm.put("entries", new Vector());
		}
		Vector entries = (Vector) customForm.get("entries");
		String text = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("Enter text label for this entry:"), LOC.G("Label"), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("label", ""));
		if (text == null)
			return;
		p.put("label", text);

		String name = p.getProperty("name", "");
		name = getFormInputItemName(name);
		if (name == null)
			return;
		p.put("name", name);

		String size = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("Enter width for this entry in characters:"), LOC.G("Cols"), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("cols", "30"));
		if (size == null)
			return;
		p.put("cols", size);

		size = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("Enter number of text rows for this entry:"), LOC.G("Rows"), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("rows", "5"));
		if (size == null)
			return;
		p.put("rows", size);

		String value = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("Enter starting value for this entry:"), LOC.G("Value"), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("value", ""));
		if (value == null)
			return;
		p.put("value", value);

		makeRequired(p);

		if (entries.indexOf(p) < 0)
			entries.addElement(p);
		recreateWebPreview();
	}

	void webBigTextBtn_actionPerformed(ActionEvent e) {
		addBigText(null);
	}

	void webComboBtn_actionPerformed(ActionEvent e) {
		addCombo(null);
	}

	public void addCombo(Properties p) {
		if (p == null)
			p = new Properties();
		p.put("type", "combo");
		if (!customForm.containsKey("entries")) {
			customForm.put("entries", new Vector());
		}
		Vector entries = (Vector) customForm.get("entries");
		String text = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("Enter text label for this entry:"), LOC.G("Label"), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("label", ""));
		if (text == null)
			return;
		p.put("label", text);

		String name = p.getProperty("name", "");
		name = getFormInputItemName(name);
		if (name == null)
			return;
		p.put("name", name);

		String value = "";
		// The count is stored in p before parsing, so a non-numeric answer leaves it in p and then
		// Integer.parseInt throws NumberFormatException. Zero or a negative count skips the item
		// prompts.
		String size = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("How many items in this list:"), LOC.G("Value"), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("size", "3"));
		if (size == null)
			return;
		p.put("size", size);
		int i = Integer.parseInt(size);

		// Existing options are offered as defaults and overwritten in place. Lowering the count
		// does not trim the vector, so options past the new count stay stored; for example, 4
		// items edited down to 2 still hold 4.
		if (!p.containsKey("options"))
			p.put("options", new Vector());
		Vector options = (Vector) p.get("options");
		for (int x = 0; x < i; x++) {
			value = "";
			if (x < options.size())
				value = options.elementAt(x).toString();
			value = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("Enter Item $0", "" + (x + 1)), LOC.G("Item $0", "" + (x + 1)), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, value);
			if (value == null)
				return;
			if (x < options.size()) {
				options.setElementAt(value, x);
			} else
				options.addElement(value);
		}

		makeRequired(p);

		if (entries.indexOf(p) < 0)
			entries.addElement(p);

		recreateWebPreview();
	}

	void webCheckboxBtn_actionPerformed(ActionEvent e) {
		addCheckbox(null);
	}

	/**
	 * Prompts only while the name is empty, so an entry that already has a name keeps it without
	 * asking. Returns null on cancel. Any listed character blanks the name, which shows the
	 * warning and loops again.
	 */
	public String getFormInputItemName(String name) {
		while (name.equals("")) {
			name = (String) javax.swing.JOptionPane.showInputDialog(Preferences2.this, LOC.G("Enter name for this entry (no spaces, or special characters):"), LOC.G("Name"), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, name);
			if (name == null)
				break;
			if (name.indexOf("-") >= 0)
				name = "";
			if (name.indexOf("=") >= 0)
				name = "";
			if (name.indexOf("+") >= 0)
				name = "";
			if (name.indexOf("[") >= 0)
				name = "";
			if (name.indexOf("]") >= 0)
				name = "";
			if (name.indexOf("{") >= 0)
				name = "";
			if (name.indexOf("}") >= 0)
				name = "";
			if (name.indexOf("'") >= 0)
				name = "";
			if (name.indexOf("\"") >= 0)
				name = "";
			if (name.indexOf(":") >= 0)
				name = "";
			if (name.indexOf(";") >= 0)
				name = "";
			if (name.indexOf("\\") >= 0)
				name = "";
			if (name.indexOf(".") >= 0)
				name = "";
			if (name.indexOf(",") >= 0)
				name = "";
			if (name.indexOf(")") >= 0)
				name = "";
			if (name.indexOf("(") >= 0)
				name = "";
			if (name.indexOf("*") >= 0)
				name = "";
			if (name.indexOf("&") >= 0)
				name = "";
			if (name.indexOf("^") >= 0)
				name = "";
			if (name.indexOf("%") >= 0)
				name = "";
			if (name.indexOf("$") >= 0)
				name = "";
			if (name.indexOf("#") >= 0)
				name = "";
			if (name.indexOf("@") >= 0)
				name = "";
			if (name.indexOf("!") >= 0)
				name = "";
			if (name.indexOf("`") >= 0)
				name = "";
			if (name.indexOf("~") >= 0)
				name = "";
			if (name.indexOf("<") >= 0)
				name = "";
			if (name.indexOf(">") >= 0)
				name = "";
			if (name.indexOf("?") >= 0)
				name = "";
			if (name.indexOf("|") >= 0)
				name = "";
			if (name.equals("")) {
				JOptionPane.showMessageDialog(Preferences2.this, "Name cannot be empty or contain:\r\n!@#$%^&*()-+={}|[]\\:\";'<>?,./~`");
			}
		}
		return name;
	}

	public void addCheckbox(Properties p) {
		if (p == null)
			p = new Properties();
		p.put("type", "checkbox");
		if (!customForm.containsKey("entries")) {
			customForm.put("entries", new Vector());
		}
		Vector entries = (Vector) customForm.get("entries");
		String text = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("Enter text label for this entry:"), LOC.G("Label"), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("label", ""));
		if (text == null)
			return;
		p.put("label", text);

		String name = p.getProperty("name", "");
		name = getFormInputItemName(name);
		if (name == null)
			return;
		p.put("name", name);

		String value = "";
		// The checkbox editor uses the same count-then-items flow as the combo editor; the default
		// count here is 2.
		String size = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("How many checkboxes:"), LOC.G("Value"), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("size", "2"));
		if (size == null)
			return;
		p.put("size", size);
		int i = Integer.parseInt(size);

		if (!p.containsKey("options"))
			p.put("options", new Vector());
		Vector options = (Vector) p.get("options");
		for (int x = 0; x < i; x++) {
			value = "";
			if (x < options.size())
				value = options.elementAt(x).toString();
			value = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("Enter Item $0", "" + (x + 1)), LOC.G("Item $0", "" + (x + 1)), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, value);

			if (value == null)
				return;
			if (x < options.size())
				options.setElementAt(value, x);
			else
				options.addElement(value);
		}

		makeRequired(p);

		if (entries.indexOf(p) < 0)
			entries.addElement(p);

		recreateWebPreview();
	}

	void webRadioBtn_actionPerformed(ActionEvent e) {
		addRadio(null);
	}

	public void addRadio(Properties p) {
		if (p == null)
			p = new Properties();
		p.put("type", "radio");
		if (!customForm.containsKey("entries")) {
			customForm.put("entries", new Vector());
		}
		Vector entries = (Vector) customForm.get("entries");
		String text = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("Enter text label for this entry:"), LOC.G("Label"), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("label", ""));
		if (text == null)
			return;
		p.put("label", text);

		String name = p.getProperty("name", "");
		name = getFormInputItemName(name);
		if (name == null)
			return;
		p.put("name", name);

		String value = "";
		String size = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("How many radio options:"), LOC.G("Value"), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("size", "2"));
		if (size == null)
			return;
		p.put("size", size);
		int i = Integer.parseInt(size);

		if (!p.containsKey("options"))
			p.put("options", new Vector());
		Vector options = (Vector) p.get("options");
		for (int x = 0; x < i; x++) {
			value = "";
			if (x < options.size())
				value = options.elementAt(x).toString();
			value = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("Enter Item $0", "" + (x + 1)), LOC.G("Item $0", "" + (x + 1)), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, value);

			if (value == null)
				return;
			if (x < options.size())
				options.setElementAt(value, x);
			else
				options.addElement(value);
		}

		makeRequired(p);

		if (entries.indexOf(p) < 0)
			entries.addElement(p);

		recreateWebPreview();
	}

	void webEditEntryBtn_actionPerformed(ActionEvent e) {
		if (!customForm.containsKey("entries")) {
			customForm.put("entries", new Vector());
		}
		Vector entries = (Vector) customForm.get("entries");
		int i = webEntryList.getSelectedIndex();
		if (i >= 0) {
			// Reopens the matching editor with the stored Properties, so changes are made in
			// place. Each editor writes the same type back.
			Properties p = (Properties) entries.elementAt(i);
			if (p.getProperty("type").equals("label"))
				addLabel(p);
			if (p.getProperty("type").equals("text"))
				addText(p);
			if (p.getProperty("type").equals("textarea"))
				addBigText(p);
			if (p.getProperty("type").equals("checkbox"))
				addCheckbox(p);
			if (p.getProperty("type").equals("combo"))
				addCombo(p);
			if (p.getProperty("type").equals("radio"))
				addRadio(p);
		}
	}

	void webMoveEntryUpBtn_actionPerformed(ActionEvent e) {
		if (!customForm.containsKey("entries")) {
			customForm.put("entries", new Vector());
		}
		Vector entries = (Vector) customForm.get("entries");
		int i = webEntryList.getSelectedIndex();
		if (i >= 0) {
			Properties p = (Properties) entries.elementAt(i);
			entries.removeElementAt(i);
			// At index 0, i clamps back to 0, so the top entry is reinserted where it was.
			i--;
			if (i < 0)
				i = 0;
			entries.insertElementAt(p, i);
			webEntryList.setSelectedIndex(i);
			recreateWebPreview();
		}
	}

	void webMoveEntryDownBtn_actionPerformed(ActionEvent e) {
		if (!customForm.containsKey("entries")) {
			customForm.put("entries", new Vector());
		}
		Vector entries = (Vector) customForm.get("entries");
		int i = webEntryList.getSelectedIndex();
		if (i >= 0) {
			Properties p = (Properties) entries.elementAt(i);
			entries.removeElementAt(i);
			// The entry is removed first, so the vector is one shorter when it is reinserted. For
			// example, with 3 entries and the last (index 2) selected: after removal the size is
			// 2, i becomes 3 and is clamped to 2, so the entry stays last.
			i++;
			if (i > entries.size())
				i = entries.size();
			entries.insertElementAt(p, i);
			webEntryList.setSelectedIndex(i);
			recreateWebPreview();
		}
	}

	void webDeleteEntryBtn_actionPerformed(ActionEvent e) {
		if (!customForm.containsKey("entries")) {
			customForm.put("entries", new Vector());
		}
		Vector entries = (Vector) customForm.get("entries");
		int i = webEntryList.getSelectedIndex();
		if (i >= 0) {
			entries.removeElementAt(i);
			recreateWebPreview();
		}
	}

	void webNewFormBtn_actionPerformed(ActionEvent e) {
		Vector forms = (Vector) server_settings_copy.get("CustomForms");
		Properties customForm2 = new Properties();

		String name = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("Enter a name for this form:"), LOC.G("Custom Form Name"), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, "");
		if (name != null && name.trim().length() > 0) {
			// The id is the creation time in milliseconds, written as a decimal string.
			customForm2.put("id", "" + new Date().getTime());
			customForm2.put("name", name);
			forms.addElement(customForm2);
			updateCustomFormList();
		}
	}

	void webDuplicateFormBtn_actionPerformed(ActionEvent e) {
		Vector forms = (Vector) server_settings_copy.get("CustomForms");
		// Duplicating does nothing unless the current form is one of the stored forms.
		if (forms.size() <= 0 || forms.indexOf(customForm) < 0)
			return;
		// Properties.clone is shallow, so the entries vector, each entry and each options vector
		// are cloned one by one. This keeps edits to the copy from changing the original form.
		Properties customForm2 = (Properties) customForm.clone();
		if (!customForm2.containsKey("entries")) {
			customForm2.put("entries", new Vector());
		}
		Vector entries = (Vector) customForm2.get("entries");
		entries = (Vector) entries.clone();
		customForm2.put("entries", entries);
		for (int x = 0; x < entries.size(); x++) {
			entries.setElementAt(((Properties) entries.elementAt(x)).clone(), x);
			Properties p = (Properties) entries.elementAt(x);
			if (p.get("options") != null)
				p.put("options", ((Vector) p.get("options")).clone());
		}

		String name = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("Enter a name for this form:"), LOC.G("Custom Form Name"), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, customForm2.getProperty("name", "") + " copy");
		// The copy is kept only if its name is non-blank and differs from the source form's name,
		// ignoring case.
		if (name != null && !name.equalsIgnoreCase(customForm.getProperty("name", "")) && name.trim().length() > 0) {
			customForm2.put("name", name);
			customForm2.put("id", "" + new Date().getTime());
			forms.addElement(customForm2);
			updateCustomFormList();
		}
	}

	void webDeleteFormBtn_actionPerformed(ActionEvent e) {
		Vector forms = (Vector) server_settings_copy.get("CustomForms");
		// The list is refreshed even when nothing was removed.
		if (forms.size() > 0 && forms.indexOf(customForm) >= 0)
			forms.removeElementAt(forms.indexOf(customForm));
		updateCustomFormList();
	}

	public void makeRequired(Properties p) {
		int response = 0;
		response = JOptionPane.showConfirmDialog(null, LOC.G("Is this entry required?"), LOC.G("Required?"), JOptionPane.YES_NO_OPTION);

		// Stored as the string "true" or "false". Closing the dialog counts as "false".
		p.put("required", "" + (response == JOptionPane.YES_OPTION));
	}

	/**
	 * The form being edited. Every entry handler calls containsKey on it, so it must be set before
	 * any entry button is used.
	 */
	Properties customForm = null;
	private JTextField user_backup_count_field = new JTextField();

}
