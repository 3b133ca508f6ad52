package branevik.gui;
import branevik.handlers.Common;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.ServerSocket;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Pattern;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class Preferences extends JDialog {
	Vector cbLogItemsWindow = new Vector();
	Vector cbLogItemsFile = new Vector();
	JList ip_list_field = new JList();
	JList server_list = new JList();
	JTextArea filename_filters_field = new JTextArea();
	JTextField cert_path_field = new JTextField();
	JPasswordField keystorepw_field = new JPasswordField();
	JPasswordField keypw_field = new JPasswordField();
	JList webEntryList = new JList();
	JPanel customFormsEntriesPanel = new JPanel();

	Properties server_settings_copy = null;
	Properties default_settings = null;
	String CRLF = "\r\n";
	public Common common_code = new Common();
	DefaultListModel server_list_model = new DefaultListModel();
	DefaultListModel ip_restrictions_model = new DefaultListModel();
	Vector pref_server_items = new Vector();

	/**
	 * CustomForms must be a Vector of Properties, each with a "name". No forms leaves the entries
	 * panel disabled.
	 */
	public void updateCustomFormList() {
		this.customFormCombo.removeAllItems();
		Vector customForms = (Vector) this.server_settings_copy.get("CustomForms");
		for (int x = 0; x < customForms.size(); x++) {
			Properties p = (Properties) customForms.elementAt(x);
			this.customFormCombo.addItem(p.getProperty("name"));
		}
		if (customForms.size() > 0)
			enableCustomFormsEntriesPanel();
		else
			disableCustomFormsEntriesPanel();
	}

	/**
	 * Hides the preview and disables every entry control so nothing can be edited without a form.
	 */
	public void disableCustomFormsEntriesPanel() {
		this.webEntryList.setEnabled(false);
		this.formPreviewPane.setVisible(false);
		Component[] cs = this.customFormsEntriesPanel.getComponents();
		for (int x = 0; x < cs.length; x++) {
			cs[x].setEnabled(false);
		}
	}

	public void enableCustomFormsEntriesPanel() {
		this.webEntryList.setEnabled(true);
		this.formPreviewPane.setVisible(true);
		Component[] cs = this.customFormsEntriesPanel.getComponents();
		for (int x = 0; x < cs.length; x++) {
			cs[x].setEnabled(true);
			// components whose tooltip is "." stay disabled
			try {
				if (cs[x] instanceof JLabel)
					cs[x].setEnabled(!((JLabel) cs[x]).getToolTipText().equals("."));
				if (cs[x] instanceof JRadioButton)
					cs[x].setEnabled(!((JRadioButton) cs[x]).getToolTipText().equals("."));
				if (cs[x] instanceof JCheckBox)
					cs[x].setEnabled(!((JCheckBox) cs[x]).getToolTipText().equals("."));
				if (cs[x] instanceof JTextField)
					cs[x].setEnabled(!((JTextField) cs[x]).getToolTipText().equals("."));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Rebuilds checkbox state from strings made by refresh_log_allow_str and
	 * refresh_window_log_allow_str. A box is ticked when its action command appears anywhere in
	 * the string, so a command that is a substring of another selected command also matches.
	 */
	public void refresh_checkboxes(String log_allow_str, String window_log_allow_str) {
		JCheckBox cb = null;
		for (int x = 0; x < cbLogItemsFile.size(); x++) {
			cb = (JCheckBox) cbLogItemsFile.elementAt(x);
			cb.setSelected(false);
			if (log_allow_str.indexOf(cb.getActionCommand()) >= 0)
				cb.setSelected(true);
		}
		for (int x = 0; x < cbLogItemsWindow.size(); x++) {
			cb = (JCheckBox) cbLogItemsWindow.elementAt(x);
			cb.setSelected(false);
			if (window_log_allow_str.indexOf(cb.getActionCommand()) >= 0)
				cb.setSelected(true);
		}
	}

	/**
	 * Concatenates the action commands of ticked boxes in vector order with no separator;
	 * refresh_checkboxes reads this back.
	 */
	public String refresh_log_allow_str() {
		JCheckBox cb = null;
		String log_allow_str = "";
		for (int x = 0; x < cbLogItemsFile.size(); x++) {
			cb = (JCheckBox) cbLogItemsFile.elementAt(x);
			log_allow_str += ((cb.isSelected()) ? cb.getActionCommand() : "");
		}
		return log_allow_str;
	}

	public String refresh_window_log_allow_str() {
		JCheckBox cb = null;
		String log_allow_str = "";
		for (int x = 0; x < cbLogItemsWindow.size(); x++) {
			cb = (JCheckBox) cbLogItemsWindow.elementAt(x);
			log_allow_str += ((cb.isSelected()) ? cb.getActionCommand() : "");
		}
		return log_allow_str;
	}

	public void add_ip_restriction_buttonActionPerformed(ActionEvent e) {
		boolean insert_before = true;
		Object[] possibleValues = { LOC.G("Before"), LOC.G("After") };
		Object selectedValue = JOptionPane.showInputDialog(this, LOC.G("Insert before/after selection?"), LOC.G("BraneVik IP Insert"), JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);
		String the_result = "";

		if (selectedValue != null) {
			the_result = (String) selectedValue;
			if (the_result.equals(LOC.G("Before")))
				insert_before = true;
			else if (the_result.equals(LOC.G("After")))
				insert_before = false;
		} else
			return;
		Object[] possibleValues2 = { LOC.G("Allow"), LOC.G("Deny"), LOC.G("Ban") };
		selectedValue = JOptionPane.showInputDialog(this, LOC.G("Choose one"), LOC.G("BraneVik IPs"), JOptionPane.INFORMATION_MESSAGE, null, possibleValues2, possibleValues2[0]);
		String add_str = "";
		if (selectedValue != null) {
			the_result = (String) selectedValue;
			if (the_result.equals(LOC.G("Allow")))
				add_str = "A";
			else if (the_result.equals(LOC.G("Deny")))
				add_str = "D";
			else if (the_result.equals(LOC.G("Ban")))
				add_str = "D";
		} else
			return;

		String ip_byte = "(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)"; // 0-255 pattern
		Pattern ip_pattern = Pattern.compile("^(?:" + ip_byte + "\\.){3}" + ip_byte + "$");

		String inputValue1 = (String) JOptionPane.showInputDialog(this, LOC.G("Please enter a starting IP:"), LOC.G("BraneVik IPs!"), JOptionPane.ERROR_MESSAGE, null, null, null);
		if (inputValue1 == null || !ip_pattern.matcher(inputValue1).matches()) {
			JOptionPane.showMessageDialog(this, LOC.G("Invalid starting IP-Address!!!"));
			return;
		} else
			add_str += inputValue1;

		String inputValue2 = (String) JOptionPane.showInputDialog(this, LOC.G("Please enter a stopping IP:"), LOC.G("BraneVik IPs!"), JOptionPane.ERROR_MESSAGE, null, null, inputValue1);
		if (inputValue2 == null || !ip_pattern.matcher(inputValue2).matches()) {
			JOptionPane.showMessageDialog(this, LOC.G("Invalid stopping IP-Address!!!"));
			return;
		} else
			add_str += ("," + inputValue2);
		// With no selection both Before and After use index 0; After is clamped to the size, so it
		// appends when the last row is selected.
		int loc = ip_list_field.getSelectedIndex();
		if (loc < 0)
			loc = 0;
		if (insert_before)
			ip_restrictions_model.insertElementAt(add_str, loc);
		else
			ip_restrictions_model.insertElementAt(add_str, Math.min(loc + 1, ip_restrictions_model.size()));
	}

	/**
	 * Parsing assumes the entry's first character is the type letter and a comma separates start
	 * and stop. The dialog preselects Deny for "D" entries and Allow otherwise.
	 */
	public void edit_ip_restriction_buttonActionPerformed(ActionEvent e) {
		if (ip_list_field.getSelectedValue() != null) {
			// Entries starting with "T" are temp bans and can only be removed.
			if (ip_list_field.getSelectedValue().toString().startsWith("T")) {
				JOptionPane.showMessageDialog(this, LOC.G("You cannot edit a temp ban...only delete it."), LOC.G("Alert"), JOptionPane.ERROR_MESSAGE);
			} else {
				Object[] possibleValues2 = { LOC.G("Allow"), LOC.G("Deny"), LOC.G("Ban") };
				int id = 0;
				if (ip_list_field.getSelectedValue().toString().startsWith("D"))
					id = 1;
				Object selectedValue = JOptionPane.showInputDialog(this, LOC.G("Choose one"), LOC.G("BraneVik IPs"), JOptionPane.INFORMATION_MESSAGE, null, possibleValues2, possibleValues2[id]);
				String add_str = "";
				if (selectedValue != null) {
					String the_result = (String) selectedValue;
					if (the_result.equals(LOC.G("Allow")))
						add_str = "A";
					else if (the_result.equals(LOC.G("Deny")))
						add_str = "D";
					else if (the_result.equals(LOC.G("Ban")))
						add_str = "D";
				} else
					return;
				String start_ip = ip_list_field.getSelectedValue().toString().substring(1, ip_list_field.getSelectedValue().toString().indexOf(","));
				String stop_ip = ip_list_field.getSelectedValue().toString().substring(ip_list_field.getSelectedValue().toString().indexOf(",") + 1);

				String inputValue1 = (String) JOptionPane.showInputDialog(this, LOC.G("Please set the starting IP:"), LOC.G("BraneVik IPs!"), JOptionPane.ERROR_MESSAGE, null, null, start_ip);
				if (inputValue1 == null)
					return;
				add_str += inputValue1;

				String inputValue2 = (String) JOptionPane.showInputDialog(this, LOC.G("Please set the stopping IP:"), LOC.G("BraneVik IPs!"), JOptionPane.ERROR_MESSAGE, null, null, stop_ip);
				if (inputValue2 == null)
					return;
				else
					add_str += ("," + inputValue2);

				// Unlike adding, the edited IPs are stored without the pattern check.
				ip_restrictions_model.setElementAt(add_str, ip_list_field.getSelectedIndex());
			}
		}
	}

	public void remove_ip_restriction_buttonActionPerformed(ActionEvent e) {
		if (ip_list_field.getSelectedValue() != null) {
			// Indices are removed from the highest down so the earlier ones still point at the
			// same rows.
			int[] ids = ip_list_field.getSelectedIndices();
			for (int x = ids.length - 1; x >= 0; x--)
				ip_restrictions_model.removeElementAt(ids[x]);
		}
	}

	public void filename_filters_addActionPerformed(ActionEvent e) {
		Object[] possibleValues = { LOC.G("(Listing) Starts With"), LOC.G("(Listing) Contains"), LOC.G("(Listing) Ends With"), LOC.G("(Rename) Starts With"), LOC.G("(Rename) Contains"), LOC.G("(Rename) Ends With"),
				LOC.G("(Upload) Starts With"), LOC.G("(Upload) Contains"), LOC.G("(Upload) Ends With"), LOC.G("(Download) Starts With"), LOC.G("(Download) Contains"), LOC.G("(Download) Ends With") };
		Object selectedValue = JOptionPane.showInputDialog(this, LOC.G("Choose one"), LOC.G("Stop Options"), JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);
		// Each filter is stored as ":" + two-letter code + ":" + text + ";", e.g. ":UE:.exe;", one
		// per line.
		String add_str = ":";
		if (selectedValue != null) {
			String the_result = (String) selectedValue;
			if (the_result.equals(LOC.G("(Listing) Starts With")))
				add_str += "LS";
			else if (the_result.equals(LOC.G("(Listing) Contains")))
				add_str += "LC";
			else if (the_result.equals(LOC.G("(Listing) Ends With")))
				add_str += "LE";
			else if (the_result.equals(LOC.G("(Rename) Starts With")))
				add_str += "RS";
			else if (the_result.equals(LOC.G("(Rename) Contains")))
				add_str += "RC";
			else if (the_result.equals(LOC.G("(Rename) Ends With")))
				add_str += "RE";
			else if (the_result.equals(LOC.G("(Upload) Starts With")))
				add_str += "US";
			else if (the_result.equals(LOC.G("(Upload) Contains")))
				add_str += "UC";
			else if (the_result.equals(LOC.G("(Upload) Ends With")))
				add_str += "UE";
			else if (the_result.equals(LOC.G("(Download) Starts With")))
				add_str += "DS";
			else if (the_result.equals(LOC.G("(Download) Contains")))
				add_str += "DC";
			else if (the_result.equals(LOC.G("(Download) Ends With")))
				add_str += "DE";
		} else
			return;
		String inputValue1 = (String) JOptionPane.showInputDialog(this, LOC.G("Please enter the text:"), LOC.G("BraneVik Filters!"), JOptionPane.ERROR_MESSAGE, null, null, null);
		if (inputValue1 != null) {
			add_str += (":" + inputValue1 + ";");
			// trim drops the leading CRLF when the field was empty, and also any surrounding
			// whitespace in the existing text.
			filename_filters_field.setText((filename_filters_field.getText() + CRLF + add_str).trim());
		}
	}

	/**
	 * Throws NumberFormatException when the setting is not a plain integer.
	 */
	public int IG(String data) {
		return Integer.parseInt(SG(data));
	}

	/**
	 * Looks a key up in the working copy and falls back to the defaults, writing the default into
	 * the copy so later reads and saves include it. A key missing from both makes put throw,
	 * because Properties rejects null values. A stored value that is literally "<NOT FOUND>" is
	 * treated as missing.
	 */
	public String SG(String data) {
		String return_data = "";
		return_data = server_settings_copy.getProperty(data, "<NOT FOUND>");
		if (return_data.equals("<NOT FOUND>")) {
			return_data = default_settings.getProperty(data);
			server_settings_copy.put(data, return_data);
		}
		return return_data;
	}

	public boolean BG(String data) {
		return SG(data).equals("true");
	}

	/**
	 * An empty port falls back to 21; Cancel adds no server. The new item always starts on
	 * "lookup" with encryption and HTTP off.
	 */
	public void add_server_buttonActionPerformed(ActionEvent e) {
		String the_ip = "lookup";
		String the_port = "";
		String inputValue = (String) JOptionPane.showInputDialog(this, LOC.G("Please enter a port to listen on:"), LOC.G("PORT"), JOptionPane.ERROR_MESSAGE, null, null, "21");
		if (inputValue != null) {
			if (inputValue.equals(""))
				inputValue = "21";
			the_port = inputValue;
		} else
			return;

		Properties server_item = new Properties();
		server_item.put("ip", the_ip);
		server_item.put("port", the_port);
		server_item.put("require_encryption", "false");
		server_item.put("https_redirect", "false");
		server_item.put("explicit_ssl", "false");
		server_item.put("explicit_tls", "false");
		server_item.put("http", "false");
		server_item.put("server_ip", "auto");
		server_item.put("pasv_ports", "1025-65535");
		server_item.put("ftp_aware_router", "false");

		// pref_server_items and server_list_model are parallel, so the same index refers to one
		// server in both.
		pref_server_items.addElement(server_item);
		server_list_model.addElement(common_code.setServerStatus(server_item, server_item.getProperty("ip", "lookup")));
		// The new row is selected before the link handler runs so the selection is the added
		// server.
		server_list.setSelectedIndex(server_list_model.size() - 1);
		btnLinkServer_ActionPerformed(e);
	}

	public void remove_serverActionPerformed(ActionEvent e) {
		if (server_list.isSelectionEmpty())
			return;
		// The item list is shrunk first; removing from the list model can move the selection, and
		// the second read would then hit a different index.
		pref_server_items.removeElementAt(server_list.getSelectedIndex());
		server_list_model.removeElementAt(server_list.getSelectedIndex());
	}

	String search_val = null;
	String searchType = null;

	private JLabel jLabel83 = new JLabel();
	private JTextField log_date_format_field = new JTextField();
	private JPanel Password = new JPanel();
	private JRadioButton rdoDES = new JRadioButton();
	private JRadioButton rdoSHA = new JRadioButton();
	private JRadioButton rdoMD5 = new JRadioButton();
	private JLabel jLabel4 = new JLabel();
	private JLabel jLabel6 = new JLabel();
	private JPanel Plugins = new JPanel();
	private JTabbedPane PluginTabs = new JTabbedPane();
	private JButton removePluginSubItem_button = new JButton();
	private JButton addPluginSubItem_button = new JButton();
	private JLabel jLabel9 = new JLabel();
	private JRadioButton rdoHTTP_XML = new JRadioButton();
	private JRadioButton rdoHTTP_HTML = new JRadioButton();
	private ButtonGroup HTTPFormat = new ButtonGroup();
	private JCheckBox bonjour_enabled_checkbox = new JCheckBox();
	private JCheckBox lsla_checkbox = new JCheckBox();
	private JTextField txtHTTP_ReverseProxy = new JTextField();
	private JLabel jLabel28 = new JLabel();
	private JCheckBox https_redirect_checkbox = new JCheckBox();
	private JLabel jLabel1 = new JLabel();
	private JTextField max_users_field = new JTextField();
	private JPanel WebInterface = new JPanel();

	private JScrollPane formPreviewPane = new JScrollPane();
	private JLabel jLabel13 = new JLabel();
	private JTextField webTextField = new JTextField();
	private JTextField webBigTextField = new JTextField();
	private JComboBox webCombo = new JComboBox();
	private JCheckBox webCheckbox = new JCheckBox();
	private JRadioButton webRadio = new JRadioButton();

	private JPanel CustomFormFields = new JPanel();

	private JTabbedPane jTabbedPane1 = new JTabbedPane();
	private JScrollPane jScrollPane2 = new JScrollPane();
	private JButton webTextBtn = new JButton();
	private JButton webBigTextBtn = new JButton();
	private JButton webComboBtn = new JButton();
	private JButton webCheckboxBtn = new JButton();
	private JButton webRadioBtn = new JButton();
	private JButton webEditEntryBtn = new JButton();
	private JButton webMoveEntryUpBtn = new JButton();
	private JButton webMoveEntryDownBtn = new JButton();
	private JButton webDeleteEntryBtn = new JButton();
	private JComboBox customFormCombo = new JComboBox();
	private JButton webDuplicateFormBtn = new JButton();
	private JButton webDeleteFormBtn = new JButton();

	public void pick_cert_buttonActionPerformed(ActionEvent e) {
		String the_dir = "";
		JFileChooser d = new JFileChooser();
		d.setCurrentDirectory(new java.io.File("./"));
		d.setApproveButtonText("Pick");
		d.setFileFilter(null);
		int res = d.showOpenDialog(Preferences.this);
		if (res == javax.swing.JFileChooser.APPROVE_OPTION) {
			java.io.File f = d.getSelectedFile();
			the_dir = f.toString();
		} else
			return;

		// A Windows path becomes a slash path with an escaped drive, e.g. "C:\certs\a.jks" gives
		// "/C:\/certs/a.jks". Paths without a backslash are kept as picked.
		if (the_dir.indexOf("\\") >= 0) {
			the_dir = the_dir.replace('\\', '/');
			if (the_dir.charAt(1) == ':')
				the_dir = "/" + the_dir.substring(0, 2) + "\\/" + the_dir.substring(3);
			// A chosen drive root such as "D:\" would end in "//", so one trailing slash is
			// dropped.
			if (the_dir.endsWith("//"))
				the_dir = the_dir.substring(0, the_dir.length() - 1);
		}

		if (!the_dir.equals("")) {
			cert_path_field.setText(the_dir);
		}
	}

	public void testSelectedCert() {
		String cert = cert_path_field.getText();
		String keystorepw = common_code.encode_pass(new String(keystorepw_field.getPassword()), "DES");
		String keypw = common_code.encode_pass(new String(keypw_field.getPassword()), "DES");

		try {
			// Port 0 lets the OS choose a free port on loopback. Success only means a server
			// socket could be built from this keystore and these passwords; it is closed straight
			// away.
			ServerSocket s = common_code.getServerSocket(0, "127.0.0.1", cert, keystorepw, keypw, "", false);
			s.close();
			JOptionPane.showMessageDialog(this, LOC.G("Certificate verified successfully!"), LOC.G("Alert"), JOptionPane.ERROR_MESSAGE);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, LOC.G("Error using certificate: $0", e.toString()), LOC.G("Alert"), JOptionPane.ERROR_MESSAGE);
		}
	}
}
