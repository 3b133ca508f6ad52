package branevik.gui;

import branevik.handlers.Common;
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

public class Preferences extends JDialog {
	JList webEntryList = new JList();

	Properties server_settings_copy = null;

	DefaultListModel login_page_model = new DefaultListModel();

	private JScrollPane formPreviewPane = new JScrollPane();

	private JComboBox customFormCombo = new JComboBox();

	/**
	 * Duplicates the selected custom form under a new name and id. The copy is deep enough that
	 * editing its entries or their option lists never changes the original form.
	 */
	void webDuplicateFormBtn_actionPerformed(ActionEvent e) {
		final Vector forms = (Vector) server_settings_copy.get("CustomForms");
		// Nothing happens unless the selected form is still in the list. Vector.indexOf compares
		// Properties by content, not identity.
		if (forms.size() <= 0 || forms.indexOf(customForm) < 0)
			return;
		final Properties customForm2 = (Properties) customForm.clone();
		if (customForm2.containsKey("entries") == false)
			customForm2.put("entries", new Vector());
		Vector entries = (Vector) customForm2.get("entries");
		// The entries vector and each entry are cloned because Properties.clone is shallow.
		// Without this the copy would share its entry objects with the original form.
		entries = (Vector) entries.clone();
		customForm2.put("entries", entries);
		for (int x = 0; x < entries.size(); x++) {
			entries.setElementAt(((Properties) entries.elementAt(x)).clone(), x);
			final Properties p = (Properties) entries.elementAt(x);
			if (p.get("options") != null) {
				// Options are cloned separately, since each entry's clone would otherwise share
				// the original option vector.
				p.put("options", ((Vector) p.get("options")).clone());
			}
		}
		final String name = (String) JOptionPane.showInputDialog(this,
				LOC.G("Enter a name for this form:"), LOC.G("Custom Form Name"),
				JOptionPane.ERROR_MESSAGE, null, null, customForm2.getProperty(
						"name", "") + " copy");
		// Cancel, or a name equal to the original's ignoring case, abandons the copy.
		if (name == null || name.equalsIgnoreCase(customForm.getProperty("name", "")))
			return;
		// A blank or all-whitespace name adds nothing, though the clone has already been built.
		if (name != null && name.trim().length() > 0) {
			customForm2.put("name", name);
			// The id is the current time in milliseconds, so it differs from the source form's id.
			customForm2.put("id", ""+new Date().getTime());
			forms.addElement(customForm2);
			updateCustomFormList();
		}
	}

	void webDeleteFormBtn_actionPerformed(ActionEvent e) {
		Vector forms = (Vector) server_settings_copy.get("CustomForms");
		// Removes the first form whose contents equal the selected one, then rebuilds the combo.
		if (forms.size() > 0 && forms.indexOf(customForm) >= 0)
			forms.removeElementAt(forms.indexOf(customForm));
		updateCustomFormList();
	}

	/**
	 * Stores "true" or "false" as a string. Closing the dialog counts as "false".
	 */
	public void makeRequired(Properties p) {
		p.put(
				"required",
				"" + (JOptionPane.showConfirmDialog(null,
						LOC.G("Is this entry required?"), LOC.G("Required?"),
						JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION));
	}

	Properties customForm = null;

	private JTextField user_backup_count_field = new JTextField();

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
			final Vector forms = (Vector) server_settings_copy
					.get("CustomForms");
			customForm = (Properties) forms.elementAt(customFormCombo
					.getSelectedIndex());
			// Any form without an id gets one from the current time when it is first selected.
			if ( customForm.getProperty("id", "").equals(""))
				customForm.put("id", ""+new Date().getTime());
			recreateWebPreview();
		}
	}

	/**
	 * Builds preview HTML for a form's entries. When m is not null, it also appends one
	 * "type:label" line per entry, in the same order, so list indexes match entry indexes. Every
	 * entry must have a "type". Option-based entries without "options" get an empty vector written
	 * back into the entry.
	 */
	public static String renderForm(Vector entries, DefaultListModel m) {
		String html = "<html>";
		html += "<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF8\"></meta></head>";
		html += "<body><table>\r\n";
		for (int x = 0; x < entries.size(); x++) {
			final Properties p = (Properties) entries.elementAt(x);
			if (m != null)
				m.addElement(p.getProperty("type") + ":"
						+ p.getProperty("label", ""));
			// Required entries get a leading "*" cell.
			html += "<tr><td>"
					+ (p.getProperty("required", "").equals("true") ? "*" : "")
					+ "</td><td>" + p.getProperty("label", "") + "</td>";
			if (p.getProperty("type").equals("label"))
				html += "<td>" + p.getProperty("value") + "</td>";
			if (p.getProperty("type").equals("text"))
				html += "<td><input type=\"text\" size=\""
						+ p.getProperty("size") + "\" name=\""
						+ p.getProperty("name") + "\" id=\""
						+ p.getProperty("name") + "\" value=\""
						+ p.getProperty("value") + "\" /></td>";
			if (p.getProperty("type").equals("textarea"))
				html += "<td><textarea rows=\"" + p.getProperty("rows")
						+ "\" cols=\"" + p.getProperty("cols") + "\" name=\""
						+ p.getProperty("name") + "\" id=\""
						+ p.getProperty("name") + "\">" + p.getProperty("value")
						+ "</textarea></td>";
			if (p.getProperty("type").equals("combo")) {
				html += "<td><select name=\"" + p.getProperty("name")
						+ "\" id=\"" + p.getProperty("name") + "\" >";
				if (p.containsKey("options") == false)
					p.put("options", new Vector());
				final Vector options = (Vector) p.get("options");
				for (int xx = 0; xx < options.size(); xx++) {
					String val = options.elementAt(xx).toString();
					String disp = "";
					// A combo option splits at its first colon into value and display text.
					// "us:United States" gives value="us" and shows "United States". "Red" has no
					// value attribute and shows "Red".
					if (val.indexOf(":") >= 0) {
						disp = val.substring(val.indexOf(":") + 1);
						val = val.substring(0, val.indexOf(":"));
					} else {
						disp = val;
						val = null;
					}
					html += "<option "
							+ (val == null ? "" : "value=\"" + val + "\"")
							+ ">" + disp + "</option>";
				}
				html += "</td>";
			}
			if (p.getProperty("type").equals("checkbox")) {
				html += "<td>";
				if (p.containsKey("options") == false)
					p.put("options", new Vector());
				final Vector options = (Vector) p.get("options");
				for (int xx = 0; xx < options.size(); xx++) {
					// Each checkbox gets its own name with an index suffix, such as name_0 and
					// name_1. Radio buttons share one name, so only one can be chosen.
					html += "<input type=\"checkbox\" name=\""
							+ p.getProperty("name") + "_" + xx + "\" id=\""
							+ p.getProperty("name") + xx + "\" value=\""
							+ options.elementAt(xx) + "\">"
							+ options.elementAt(xx);
				}
				html += "</td>";
			}
			if (p.getProperty("type").equals("radio")) {
				html += "<td>";
				if (p.containsKey("options") == false)
					p.put("options", new Vector());
				final Vector options = (Vector) p.get("options");
				for (int xx = 0; xx < options.size(); xx++) {
					html += "<input type=\"radio\" name=\""
							+ p.getProperty("name") + "\" id=\""
							+ p.getProperty("name") + xx + "\" value=\""
							+ options.elementAt(xx) + "\">"
							+ options.elementAt(xx);
				}
				html += "</td>";
			}
			html += "</tr>\r\n";
		}
		html += "</table></body></html>";
		// Turns XHTML-style " />" endings into plain ">" for the Swing HTML renderer.
		html = Common.replace_str(html, " />", ">");
		return html;
	}

	public void recreateWebPreview() {
		// The selection is saved first because clearing the model drops it. It is restored once
		// the list is refilled.
		final int selectedIndex = webEntryList.getSelectedIndex();
		final DefaultListModel m = (DefaultListModel) webEntryList.getModel();
		m.removeAllElements();
		if (customForm.containsKey("entries") == false)
			customForm.put("entries", new Vector());
		final Vector entries = (Vector) customForm.get("entries");
		final String html = renderForm(entries, m);
		webEntryList.setSelectedIndex(selectedIndex);
		try {
			JEditorPane.registerEditorKitForContentType("text/html",
					"HTMLEditorKit2");
			final JEditorPane jep = new JEditorPane();
			jep.setEditorKitForContentType("text/html",
					new HTMLEditorKit2(this));
			// The HTML is written to a file named by the current time in milliseconds under the
			// branevik.backup folder's "backup/" subfolder. It is loaded through a file URL and
			// then deleted.
			final String unique = "" + new Date().getTime();
			final RandomAccessFile out = new RandomAccessFile(System
					.getProperty("branevik.backup")
					+ "backup/" + unique + ".html", "rw");
			out.write(html.getBytes("UTF8"));
			out.close();
			jep.setPage(new File(System.getProperty("branevik.backup")
					+ "backup/" + unique + ".html").toURL());
			jep.setEditable(false);
			try {
				// Throws when the viewport is still empty, so the error is ignored.
				formPreviewPane.getViewport().remove(0);
			} catch (final Exception e) {
			}
			formPreviewPane.setViewportView(jep);
			new File(System.getProperty("branevik.backup") + "backup/" + unique
					+ ".html").delete();
		} catch (final Exception ee) {
			Common.debug(1, ee);
		}
	}

	void addLoginPageButton_actionPerformed(ActionEvent e) {
		final Object result1 = JOptionPane
				.showInputDialog(
						this,
						LOC
								.G("Please enter the domain. (Pattern matching is allowed such as *.domain.com)"));
		// Cancelling any of the three prompts adds nothing.
		if (result1 != null) {
			final Object result2 = JOptionPane
					.showInputDialog(
							this,
							LOC
									.G("Please enter the filename. (The file must be in the WebInterface folder.)"));
			if (result2 != null) {
				final Object result3 = JOptionPane
						.showInputDialog(
								this,
								LOC
										.G("Please enter the filename for your favicon.ico file. (The file must be in the WebInterface folder.)"));
				if (result3 != null) {
					// The new entry goes above the selected row, or at the top when nothing is
					// selected.
					int i = login_page_list.getSelectedIndex();
					if (i < 0)
						i = 0;
					// Entries use the format "domain   ->   page:favicon". The edit handler parses
					// this same format.
					login_page_model
							.insertElementAt(result1 + "   ->   " + result2
									+ ":" + result3, i);
				}
			}
		}
	}

	void RemoveLoginPageButton_actionPerformed(ActionEvent e) {
		if (login_page_list.getSelectedIndex() >= 0)
			login_page_model.removeElementAt(login_page_list.getSelectedIndex());
	}

	void moveLoginPageUpButton_actionPerformed(ActionEvent e) {
		// Works only when there is a row above, and the selection follows the moved row.
		if (login_page_list.getSelectedIndex() > 0) {
			final int i = login_page_list.getSelectedIndex();
			final String s = login_page_model.elementAt(i).toString();
			login_page_model.removeElementAt(i);
			login_page_model.insertElementAt(s, i - 1);
			login_page_list.setSelectedIndex(i - 1);
		}
	}

	void moveLoginPageDownButton_actionPerformed(ActionEvent e) {
		// Works only when there is a row below, and the selection follows the moved row.
		if (login_page_list.getSelectedIndex() >= 0
				&& login_page_list.getSelectedIndex() < (login_page_model.size() - 1)) {
			final int i = login_page_list.getSelectedIndex();
			final String s = login_page_model.elementAt(i).toString();
			login_page_model.removeElementAt(i);
			login_page_model.insertElementAt(s, i + 1);
			login_page_list.setSelectedIndex(i + 1);
		}
	}

	void editLoginPageButton_actionPerformed(ActionEvent e) {
		final int i = login_page_list.getSelectedIndex();
		if (i >= 0) {
			final String s = login_page_model.elementAt(i).toString();
			String filename = s;
			// Entries without a colon get the default favicon.ico before parsing.
			if (filename.indexOf(":") < 0)
				filename += ":favicon.ico";
			final Object result1 = JOptionPane
					.showInputDialog(
							this,
							LOC
									.G("Please enter the domain. (Pattern matching is allowed such as *.domain.com)"),
							filename.substring(0, filename.indexOf("->"))
									.trim());
			if (result1 != null) {
				final Object result2 = JOptionPane
						.showInputDialog(
								this,
								LOC
										.G("Please enter the filename. (The file must be in the WebInterface folder.)"),
								filename.substring(filename.indexOf("->") + 2,
										filename.indexOf(":")).trim());
				if (result2 != null) {
					final Object result3 = JOptionPane
							.showInputDialog(
									this,
									LOC
											.G("Please enter the filename of your favicon.ico file. (The file must be in the WebInterface folder.)"),
									filename.substring(filename.indexOf(":")+1)
											.trim());
					// The entry is replaced only if all three prompts were answered, and it is
					// rebuilt in the same format.
					if (result3 != null) {
						login_page_model.setElementAt(result1 + "   ->   "
								+ result2 + ":" + result3, i);
					}
				}
			}
		}
	}
}
