package branevik.gui;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.text.html.HTMLEditorKit;

public class Preferences2 extends JDialog {
	Vector miniURLs = new Vector();
	JList webEntryList = new JList();

	Properties server_settings_copy = null;
	DefaultListModel login_page_model = new DefaultListModel();
	DefaultListModel miniURLs_model = new DefaultListModel();
	private JScrollPane formPreviewPane = new JScrollPane();
	private JComboBox customFormCombo = new JComboBox();

	Properties customForm = null;
	private JLabel jLabel89 = new JLabel();
	private JScrollPane login_page_list_pane = new JScrollPane();
	private JList login_page_list = new JList();
	private JButton addLoginPageButton = new JButton();
	private JButton RemoveLoginPageButton = new JButton();
	private JLabel jLabel30 = new JLabel();
	private JButton moveLoginPageUpButton = new JButton();
	private JButton moveLoginPageDownButton = new JButton();
	private JButton editLoginPageButton = new JButton();
	private JLabel jLabel88 = new JLabel();
	private JTextField localization_field = new JTextField();
	private JTextField smtp_server_field = new JTextField();
	private JLabel jLabel810 = new JLabel();
	private JLabel jLabel811 = new JLabel();
	private JLabel jLabel812 = new JLabel();
	private JPanel MiniURLsPanel = new JPanel();
	private JButton removeMiniURLButton = new JButton();
	private JScrollPane login_page_list_pane1 = new JScrollPane();
	private JButton addMiniURLButton = new JButton();
	private JList miniURLList = new JList();
	private JLabel miniURLLabelDescription = new JLabel();
	private JTextField miniURLKey_field = new JTextField();
	private JLabel miniURLLabel31 = new JLabel();
	private JTextField miniURLRedirect_field = new JTextField();
	private JLabel miniURLLabel33 = new JLabel();
	private JTextField miniURLExpire_field = new JTextField();
	private JLabel miniURLLabel34 = new JLabel();
	private JLabel miniURLLabel35 = new JLabel();
	private JLabel miniURLLabel36 = new JLabel();
	private JTextField miniURLUser_field = new JTextField();
	private JLabel miniURLLabel37 = new JLabel();
	private JPasswordField miniURLPass_field = new JPasswordField();
	private JButton miniURLCopyClipboard = new JButton();
	private JScrollPane jScrollPane8 = new JScrollPane();
	private JButton monitorFolderBrowseButton = new JButton();
	private JButton monitorFolderArchiveBrowseButton = new JButton();
	private JPanel FilePanel = new JPanel();
	private JTextField fileEncryptionKey = new JTextField();
	private JButton browseFileEncryptionKey_button = new JButton();
	private JLabel jLabel46 = new JLabel();
	private JButton generateFileEncryptionKey_button = new JButton();
	private JLabel jLabel48 = new JLabel();
	private JCheckBox fileEncryption_cb = new JCheckBox();
	private JTextField default_title_field = new JTextField();
	private JLabel jLabel49 = new JLabel();
	private JCheckBox monitored_folder_enabled_ckbox = new JCheckBox();
	private JTextField random_password_length = new JTextField();
	private JLabel jLabel8111 = new JLabel();
	private JLabel alert_quota_lb = new JLabel();
	private JTextField alert_quota_perc = new JTextField();
	private JCheckBox needClientAuth_checkbox = new JCheckBox();
	private JCheckBox need_client_auth_checkbox = new JCheckBox();
	private JLabel jLabel411 = new JLabel();
	private JTextField monitored_path_match_text = new JTextField();
	private JTextField server_item_name_field = new JTextField();
	private JLabel jLabel214 = new JLabel();
	private JCheckBox disable_mdtm_modifications_cb = new JCheckBox();
	private JScrollPane jScrollPane9 = new JScrollPane();
	private JCheckBox extended_logging_checkbox = new JCheckBox();
	private JLabel lblLogBuffer3 = new JLabel();
	private JButton miniUrlSetDaysButton = new JButton();
	private JLabel jLabel716 = new JLabel();
	private JLabel jLabel717 = new JLabel();
	private JTextField hack_usernames_field = new JTextField();
	private JTextField hban_timeout_field = new JTextField();
	private JLabel jLabel719 = new JLabel();
	private JCheckBox delete_partial_uploads_cb = new JCheckBox();
	private JCheckBox blank_passwords_cb = new JCheckBox();
	private JCheckBox monitor_files_cb = new JCheckBox();
	private JCheckBox monitor_empty_folders_cb = new JCheckBox();
	private JCheckBox monitor_non_empty_folders_cb = new JCheckBox();
	private JLabel lblLogBuffer4 = new JLabel();
	private JTextField filter_log_text = new JTextField();
	private JCheckBox monitor_sub_folders_cb = new JCheckBox();
	private JTextField txtHTTP_TrustHeaderVariables = new JTextField();
	private JLabel jLabel216 = new JLabel();
	private JScrollPane jScrollPane13 = new JScrollPane();
	private JTextArea emailReminderBodyText = new JTextArea();
	private JLabel jLabel57 = new JLabel();
	private JTextField emailReminderSubjectText = new JTextField();
	private JLabel jLabel58 = new JLabel();
	private JLabel jLabel59 = new JLabel();
	private JCheckBox disable_dir_filter_cb = new JCheckBox();
	private JPanel Tunnels_Panel = new JPanel();
	private JButton tunnel_remove = new JButton();
	private JList tunnelList = new JList();
	private JLabel jLabel412 = new JLabel();
	private JButton tunnel_copy = new JButton();
	private JButton tunnel_add = new JButton();
	private JScrollPane tunnelsScrollPane = new JScrollPane();
	private JLabel jLabel413 = new JLabel();
	private JTextField tunnelName = new JTextField();
	private JPanel tunnelConfigPanel = new JPanel();
	private JLabel jLabel414 = new JLabel();
	private JTextField tunnelDestinationHost = new JTextField();
	private JLabel jLabel415 = new JLabel();
	private JTextField tunnelDestinationPort = new JTextField();
	private JLabel jLabel416 = new JLabel();
	private JTextField tunnelLocalServerPort = new JTextField();
	private JPanel tunnelServerPanel = new JPanel();
	private JPanel tunnelClientPanel = new JPanel();
	private JCheckBox tunnelReverse = new JCheckBox();
	private JCheckBox tunnelConfigurable = new JCheckBox();
	private JLabel jLabel417 = new JLabel();
	private JTextField tunnelConnectButton = new JTextField();
	private JTextField tunnelDisconnectButton = new JTextField();
	private JLabel jLabel418 = new JLabel();
	private JLabel jLabel419 = new JLabel();
	private JComboBox tunnelRunAfterConnect = new JComboBox();
	private JLabel jLabel4110 = new JLabel();
	private JComboBox tunnelRunBeforeDisconnect = new JComboBox();
	private TitledBorder titledBorder1;
	private TitledBorder titledBorder2;

	void customFormCombo_actionPerformed(ActionEvent e) {
		if (customFormCombo.getSelectedIndex() < 0) {
			disableCustomFormsEntriesPanel();
		} else {
			enableCustomFormsEntriesPanel();
			// The combo and the "CustomForms" vector share indexes, so the selected index picks
			// the form directly. A negative index means nothing is selected.
			Vector forms = (Vector) server_settings_copy.get("CustomForms");
			customForm = (Properties) forms.elementAt(customFormCombo
					.getSelectedIndex());
			// A form with no id, or an empty one, is given the current time in milliseconds as its
			// id.
			if (customForm.getProperty("id", "").equals(""))
				customForm.put("id", new Date().getTime() + "");
			recreateWebPreview();
		}
	}

	/**
	 * Builds the preview HTML as one table row per entry and, when m is not null, adds a
	 * "type:label" row to m for each entry. Every entry must have a "type"; a missing one throws
	 * NullPointerException at the first type test.
	 */
	public static String renderForm(Vector entries, DefaultListModel m) {
		String html = "<html>";
		html += "<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF8\"></meta></head>";
		html += "<body><table>\r\n";
		for (int x = 0; x < entries.size(); x++) {
			Properties p = (Properties) entries.elementAt(x);
			if (m != null)
				m.addElement(p.getProperty("type") + ":"
						+ p.getProperty("label", ""));
			// The first cell shows "*" only when "required" is exactly "true".
			html += ("<tr><td>") + (p.getProperty("required", "").equals("true") ? "*" : "")
					+ ("</td><td>") + p.getProperty("label", "") + ("</td>");
			if (p.getProperty("type").equals("label"))
				html += ("<td>") + p.getProperty("value") + ("</td>");
			if (p.getProperty("type").equals("text"))
				html += ("<td><input type=\"text\" size=\"")
						+ p.getProperty("size") + ("\" name=\"")
						+ p.getProperty("name") + ("\" id=\"")
						+ p.getProperty("name") + ("\" value=\"")
						+ p.getProperty("value") + ("\" /></td>");
			if (p.getProperty("type").equals("textarea"))
				html += ("<td><textarea rows=\"")
						+ p.getProperty("rows") + ("\" cols=\"")
						+ p.getProperty("cols") + ("\" name=\"")
						+ p.getProperty("name") + ("\" id=\"")
						+ p.getProperty("name") + ("\">")
						+ p.getProperty("value") + ("</textarea></td>");
			if (p.getProperty("type").equals("combo")) {
				html += ("<td><select name=\"")
						+ p.getProperty("name") + ("\" id=\"")
						+ p.getProperty("name") + ("\" >");
				// A combo, checkbox or radio entry without "options" gets an empty Vector stored
				// into the caller's entry, so rendering changes the data it was given.
				if (!p.containsKey("options"))
					p.put("options", new Vector());
				Vector options = (Vector) p.get("options");
				for (int xx = 0; xx < options.size(); xx++) {
					String val = options.elementAt(xx).toString();
					String disp = "";
					// Options split at the first colon into value and display text. For example,
					// "us:United States" gives value "us" and text "United States", and "a:b:c"
					// gives value "a" and text "b:c". With no colon, no value attribute is
					// written.
					if (val.indexOf(":") >= 0) {
						disp = val.substring(val.indexOf(":") + 1);
						val = val.substring(0, val.indexOf(":"));
					} else {
						disp = val;
						val = null;
					}
					html += ("<option ")
							+ (val == null ? "" : "value=\"" + val + ("\""))
							+ (">") + disp + ("</option>");
				}
				html += ("</select></td>");
			}
			if (p.getProperty("type").equals("checkbox")) {
				html += ("<td>");
				if (!p.containsKey("options"))
					p.put("options", new Vector());
				Vector options = (Vector) p.get("options");
				for (int xx = 0; xx < options.size(); xx++) {
					// Each checkbox gets its own name, the field name plus "_" and the option
					// index. For field "color", option 1 is named "color_1" with id "color1".
					html += ("<input type=\"checkbox\" name=\"")
							+ p.getProperty("name") + ("_") + xx
							+ ("\" id=\"") + p.getProperty("name") + xx
							+ ("\" value=\"") + options.elementAt(xx)
							+ ("\">") + options.elementAt(xx);
				}
				html += ("</td>");
			}
			if (p.getProperty("type").equals("radio")) {
				html += ("<td>");
				if (!p.containsKey("options"))
					p.put("options", new Vector());
				Vector options = (Vector) p.get("options");
				for (int xx = 0; xx < options.size(); xx++) {
					// All radios share the field name, so only one option in the group can be
					// chosen. Ids still carry the index to keep them distinct.
					html += ("<input type=\"radio\" name=\"")
							+ p.getProperty("name") + ("\" id=\"")
							+ p.getProperty("name") + xx
							+ ("\" value=\"") + options.elementAt(xx)
							+ ("\">") + options.elementAt(xx);
				}
				html += ("</td>");
			}
			html += ("</tr>\r\n");
		}
		html += ("</table></body></html>");
		return html;
	}

	public void recreateWebPreview() {
		// HTML editor kit used for the read-only form preview
		class HTMLEditorKit2 extends HTMLEditorKit {
		}

		// The selection is read before the model is cleared and reapplied after renderForm refills
		// it, so the same row stays selected when the entry count is unchanged.
		int selectedIndex = webEntryList.getSelectedIndex();
		DefaultListModel m = (DefaultListModel) webEntryList.getModel();
		m.removeAllElements();
		if (!customForm.containsKey("entries"))
			customForm.put("entries", new Vector());
		Vector entries = (Vector) customForm.get("entries");
		// renderForm fills m with one row per entry in entry order, so a list index here is also
		// an index into entries.
		String html = renderForm(entries, m);
		webEntryList.setSelectedIndex(selectedIndex);

		try {
			JEditorPane.registerEditorKitForContentType("text/html",
					"HTMLEditorKit2");
			JEditorPane jep = new JEditorPane();
			jep.setEditorKitForContentType("text/html",
					new HTMLEditorKit2());

			// The file name is the current time in milliseconds, so two previews built in the same
			// millisecond would write to the same file.
			String unique = "" + new Date().getTime();
			RandomAccessFile out = new RandomAccessFile(System
					.getProperty("branevik.backup")
					+ "backup/"
					+ unique
					+ ".html", "rw");
			out.write(html.getBytes("UTF8"));
			out.close();

			jep.setPage(new File(System.getProperty("branevik.backup")
					+ "backup/" + unique + ".html").toURL());
			jep.setEditable(false);

			try {
				// The viewport may have no child yet on the first preview, where remove(0) throws;
				// that case is ignored and the new view is simply set.
				formPreviewPane.getViewport().remove(0);
			} catch (Exception e) {
			}

			formPreviewPane.setViewportView(jep);
			(new File(System.getProperty("branevik.backup") + "backup/"
					+ unique + ".html")).delete();
		} catch (Exception e) {
		}
	}

	/**
	 * Asks for domain, page file and favicon file in turn. Cancelling any prompt stops without
	 * changing the list.
	 */
	void addLoginPageButton_actionPerformed(ActionEvent e) {
		Object result1 = JOptionPane
				.showInputDialog(this,
						LOC.G("Please enter the domain. (Pattern matching is allowed such as *.domain.com)"));
		if (result1 != null) {
			Object result2 = JOptionPane
					.showInputDialog(this,
							LOC.G("Please enter the filename. (The file must be in the WebInterface folder.)"));
			if (result2 != null) {
				Object result3 = JOptionPane
						.showInputDialog(this,
								LOC.G("Please enter the filename for your favicon.ico file. (The file must be in the WebInterface folder.)"));
				if (result3 != null) {
					// The new entry goes above the selected row, or at the top when nothing is
					// selected. It is stored as "domain   ->   file:favicon".
					int i = login_page_list.getSelectedIndex();
					if (i < 0)
						i = 0;
					login_page_model.insertElementAt(result1 + "   ->   "
							+ result2 + ":" + result3, i);
				}
			}
		}
	}

	void RemoveLoginPageButton_actionPerformed(ActionEvent e) {
		if (login_page_list.getSelectedIndex() >= 0)
			login_page_model.removeElementAt(login_page_list
					.getSelectedIndex());
	}

	void moveLoginPageUpButton_actionPerformed(ActionEvent e) {
		// The first row cannot move up. The selection follows the moved row.
		if (login_page_list.getSelectedIndex() > 0) {
			int i = login_page_list.getSelectedIndex();
			String s = login_page_model.elementAt(i).toString();
			login_page_model.removeElementAt(i);
			login_page_model.insertElementAt(s, i - 1);
			login_page_list.setSelectedIndex(i - 1);
		}
	}

	void moveLoginPageDownButton_actionPerformed(ActionEvent e) {
		// The last row cannot move down, and with nothing selected nothing moves.
		if (login_page_list.getSelectedIndex() >= 0
				&& login_page_list.getSelectedIndex() < login_page_model.size() - 1) {
			int i = login_page_list.getSelectedIndex();
			String s = login_page_model.elementAt(i).toString();
			login_page_model.removeElementAt(i);
			login_page_model.insertElementAt(s, i + 1);
			login_page_list.setSelectedIndex(i + 1);
		}
	}

	void editLoginPageButton_actionPerformed(ActionEvent e) {
	}

	public void test_email_button_actionPerformed(ActionEvent e) {
	}

	void removeMiniURLButton_actionPerformed(ActionEvent e) {
		if (miniURLList.getSelectedIndex() >= 0) {
			// miniURLs and miniURLs_model are kept parallel, so both lose the element at the same
			// index.
			miniURLs.removeElementAt(miniURLList.getSelectedIndex());
			miniURLs_model.removeElementAt(miniURLList
					.getSelectedIndex());
		}
	}
}
