package branevik.gui;

import com.sshtools.j2ssh.transport.publickey.SshKeyGenerator;
import branevik.handlers.Common;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.ListSelectionEvent;

/**
 * Preferences dialog whose server list edits a Vector of Properties, one per server item; every
 * control change writes back at once through server_item_apply_button_actionPerformed.
 */
public class Preferences extends JDialog {
	JTextField server_ip_field = new JTextField();
	JTextField commandDelayInterval_field = new JTextField();
	JPasswordField customKeystoreCertPass_field = new JPasswordField();
	JPasswordField customKeystorePass_field = new JPasswordField();
	JTextField customKeystore_field = new JTextField();

	JCheckBox allow_webdav_checkbox = new JCheckBox();
	JRadioButton rdoHTTP = new JRadioButton();
	JRadioButton rdoHTTPS = new JRadioButton();
	JRadioButton rdoFTP = new JRadioButton();
	JRadioButton rdoFTPS = new JRadioButton();
	JRadioButton rdoSFTP = new JRadioButton();
	JButton btnLinkServer = new JButton();
	JCheckBox explicit_ssl_checkbox = new JCheckBox();
	JCheckBox explicit_tls_checkbox = new JCheckBox();
	JCheckBox require_encryption_checkbox = new JCheckBox();
	JTextField server_item_ip_field = new JTextField();
	JTextField server_item_port_field = new JTextField();
	JTabbedPane Pref_Panels = new JTabbedPane();
	JList server_list = new JList();
	JTextField pasv_ports_field = new JTextField();
	JList panelList = new JList();
	JCheckBox ftp_aware_router_checkbox = new JCheckBox();
	JTextPane ftp_welcome_message = new JTextPane();

	// Our properties
	Properties server_settings = null;
	public Common common_code = new Common();
	Vector pref_server_items = new Vector();
	private JRadioButton rdoHTTP_XML = new JRadioButton();
	private JRadioButton rdoHTTP_HTML = new JRadioButton();
	private JTextField txtHTTP_ReverseProxy = new JTextField();
	private JCheckBox https_redirect_checkbox = new JCheckBox();
	private JCheckBox needClientAuth_checkbox = new JCheckBox();
	private JTextField server_item_name_field = new JTextField();
	private JTextField txtHTTP_TrustHeaderVariables = new JTextField();
	private JTextField vipText = new JTextField();
	private JPanel serverBeatPanel = new JPanel();
	private JTextField vip2Text = new JTextField();
	private JTextField adapterText = new JTextField();
	private JRadioButton rdoSERVERBEAT = new JRadioButton();

	/**
	 * Loads the selected server item into the controls, converting old-format keys in place, then
	 * enables the options that apply to its type.
	 */
	void server_list_valueChanged(ListSelectionEvent e) {
		if (!server_list.isSelectionEmpty()) {
			// Refresh the server info with the selected server values
			Properties server_item = ((Properties) pref_server_items.elementAt(server_list.getSelectedIndex()));

			// convert old format
			if (server_item.getProperty("http", "FALSE").toUpperCase().equals("TRUE"))
				server_item.put("serverType", "HTTP");
			// The legacy "http" and "implicit_ssl" flags are dropped even when false, so once
			// converted only serverType decides the type. If both were TRUE, FTPS wins because it
			// is applied second.
			server_item.remove("http");
			if (server_item.getProperty("implicit_ssl", "FALSE").toUpperCase().equals("TRUE"))
				server_item.put("serverType", "FTPS");
			server_item.remove("implicit_ssl");

			// The ServerBeat panel is hidden unless the item's type is SERVERBEAT (see the end of
			// this method).
			serverBeatPanel.setVisible(false);

			// server type
			if (server_item.getProperty("serverType", "FTP").toUpperCase().equals("FTP"))
				rdoFTP.setSelected(true);
			else if (server_item.getProperty("serverType", "").toUpperCase().equals("HTTP"))
				rdoHTTP.setSelected(true);
			else if (server_item.getProperty("serverType", "").toUpperCase().equals("HTTPS"))
				rdoHTTPS.setSelected(true);
			else if (server_item.getProperty("serverType", "").toUpperCase().equals("FTPS"))
				rdoFTPS.setSelected(true);
			else if (server_item.getProperty("serverType", "").toUpperCase().equals("SFTP"))
				rdoSFTP.setSelected(true);
			else if (server_item.getProperty("serverType", "").toUpperCase().equals("SERVERBEAT"))
				rdoSERVERBEAT.setSelected(true);

			// http data type
			rdoHTTP_HTML.setSelected(server_item.getProperty("httpFormat", "HTML").toUpperCase().equals("HTML"));
			// A httpFormat other than HTML or XML leaves both buttons unselected. A missing one
			// counts as HTML.
			rdoHTTP_XML.setSelected(server_item.getProperty("httpFormat", "HTML").toUpperCase().equals("XML"));

			// http proxy variables
			txtHTTP_ReverseProxy.setText(server_item.getProperty("httpReverseProxy", ""));

			txtHTTP_TrustHeaderVariables.setText(server_item.getProperty("httpTrustHeaderVariables", ""));

			// Custom keystore
			customKeystore_field.setText(server_item.getProperty("customKeystore", ""));

			commandDelayInterval_field.setText(server_item.getProperty("commandDelayInterval", "0"));

			// Custom keystore cert password
			customKeystoreCertPass_field.setText(common_code.decode_pass(server_item.getProperty("customKeystoreCertPass", "")));

			// Custom keystore password
			customKeystorePass_field.setText(common_code.decode_pass(server_item.getProperty("customKeystorePass", "")));

			// NeedClientAuth
			needClientAuth_checkbox.setSelected(server_item.getProperty("needClientAuth", "FALSE").toUpperCase().equals("TRUE"));

			vipText.setText(server_item.getProperty("vip", ""));
			vip2Text.setText(server_item.getProperty("vip2", ""));
			// Defaults shown when a key is absent: adapter "en0", server_ip "auto", passive range
			// "1025-65535", ip "lookup", port "21".
			adapterText.setText(server_item.getProperty("adapter", "en0"));

			server_ip_field.setText(server_item.getProperty("server_ip", "auto"));
			pasv_ports_field.setText(server_item.getProperty("pasv_ports", "1025-65535"));
			server_item_name_field.setText(server_item.getProperty("server_item_name", ""));
			ftp_welcome_message.setText(server_item.getProperty("ftp_welcome_message", ""));
			// Unlike the other flags, this one matches only the exact lowercase "true".
			ftp_aware_router_checkbox.setSelected(server_item.getProperty("ftp_aware_router", "false").equals("true"));
			https_redirect_checkbox.setSelected(server_item.getProperty("https_redirect", "FALSE").toUpperCase().equals("TRUE"));
			allow_webdav_checkbox.setSelected(server_item.getProperty("allow_webdav", "TRUE").toUpperCase().equals("TRUE"));
			require_encryption_checkbox.setSelected(server_item.getProperty("require_encryption", "FALSE").toUpperCase().equals("TRUE"));
			explicit_ssl_checkbox.setSelected(server_item.getProperty("explicit_ssl", "FALSE").toUpperCase().equals("TRUE"));
			explicit_tls_checkbox.setSelected(server_item.getProperty("explicit_tls", "FALSE").toUpperCase().equals("TRUE"));
			// An empty linkedServer is removed so the button falls back to "(This Server)" and so
			// btnLinkServer_ActionPerformed, which tests for null, counts this item as unlinked.
			if (server_item.getProperty("linkedServer", "").equals(""))
				server_item.remove("linkedServer");
			btnLinkServer.setText(server_item.getProperty("linkedServer", "(This Server)"));
			server_item_ip_field.setText(server_item.getProperty("ip", "lookup"));
			server_item_port_field.setText(server_item.getProperty("port", "21"));

			// Everything type-specific is disabled first so controls enabled for the previously
			// selected item do not carry over. Only the blocks below re-enable them, and SFTP and
			// SERVERBEAT keep them all off.
			rdoHTTP_HTML.setEnabled(false);
			rdoHTTP_XML.setEnabled(false);
			txtHTTP_ReverseProxy.setEnabled(false);
			txtHTTP_TrustHeaderVariables.setEnabled(false);
			https_redirect_checkbox.setEnabled(false);
			allow_webdav_checkbox.setEnabled(false);
			ftp_aware_router_checkbox.setEnabled(false);
			pasv_ports_field.setEnabled(false);
			server_ip_field.setEnabled(false);
			require_encryption_checkbox.setEnabled(false);
			explicit_ssl_checkbox.setEnabled(false);
			explicit_tls_checkbox.setEnabled(false);

			// adjust options depending on server type selection
			if (rdoHTTP.isSelected() || rdoHTTPS.isSelected()) {
				rdoHTTP_HTML.setEnabled(true);
				rdoHTTP_XML.setEnabled(true);
				txtHTTP_ReverseProxy.setEnabled(true);
				txtHTTP_TrustHeaderVariables.setEnabled(true);
				https_redirect_checkbox.setEnabled(true);
				allow_webdav_checkbox.setEnabled(true);
			}
			if (rdoFTP.isSelected()) {
				require_encryption_checkbox.setEnabled(true);
				explicit_ssl_checkbox.setEnabled(true);
				explicit_tls_checkbox.setEnabled(true);
				ftp_aware_router_checkbox.setEnabled(true);
				pasv_ports_field.setEnabled(true);
				server_ip_field.setEnabled(true);
				// The field is enabled just above and then overridden here: the server IP is
				// editable only while the FTP-aware router option is off.
				server_ip_field.setEnabled(!ftp_aware_router_checkbox.isSelected());
			}
			if (rdoFTPS.isSelected()) {
				require_encryption_checkbox.setEnabled(true);
				explicit_ssl_checkbox.setEnabled(true);
				explicit_tls_checkbox.setEnabled(true);
				ftp_aware_router_checkbox.setEnabled(true);
				pasv_ports_field.setEnabled(true);
				server_ip_field.setEnabled(true);
				server_ip_field.setEnabled(!ftp_aware_router_checkbox.isSelected());
			}
			if (rdoSERVERBEAT.isSelected()) {
				serverBeatPanel.setVisible(true);

			}
		}
	}

	void rdoSFTP_actionPerformed(ActionEvent e) {
		https_redirect_checkbox.setEnabled(false);
		allow_webdav_checkbox.setEnabled(false);
		require_encryption_checkbox.setEnabled(false);
		explicit_ssl_checkbox.setEnabled(false);
		explicit_tls_checkbox.setEnabled(false);
		rdoHTTP_HTML.setEnabled(false);
		rdoHTTP_XML.setEnabled(false);
		txtHTTP_ReverseProxy.setEnabled(false);
		txtHTTP_TrustHeaderVariables.setEnabled(false);
		// Clears the FTP encryption options before applying, so a non-FTP item is never saved with
		// them set.
		require_encryption_checkbox.setSelected(false);
		explicit_ssl_checkbox.setSelected(false);
		explicit_tls_checkbox.setSelected(false);
		ftp_aware_router_checkbox.setEnabled(false);
		pasv_ports_field.setEnabled(false);
		server_ip_field.setEnabled(false);
		serverBeatPanel.setVisible(false);
		// Called with a null event to save the new type immediately, as every radio handler does.
		server_item_apply_button_actionPerformed(null);
	}

	void rdoSERVERBEAT_actionPerformed(ActionEvent e) {
		https_redirect_checkbox.setEnabled(false);
		allow_webdav_checkbox.setEnabled(false);
		require_encryption_checkbox.setEnabled(false);
		explicit_ssl_checkbox.setEnabled(false);
		explicit_tls_checkbox.setEnabled(false);
		rdoHTTP_HTML.setEnabled(false);
		rdoHTTP_XML.setEnabled(false);
		txtHTTP_ReverseProxy.setEnabled(false);
		txtHTTP_TrustHeaderVariables.setEnabled(false);
		require_encryption_checkbox.setSelected(false);
		explicit_ssl_checkbox.setSelected(false);
		explicit_tls_checkbox.setSelected(false);
		ftp_aware_router_checkbox.setEnabled(false);
		pasv_ports_field.setEnabled(false);
		server_ip_field.setEnabled(false);
		serverBeatPanel.setVisible(true);

		server_item_apply_button_actionPerformed(null);
	}

	void rdoSSL_actionPerformed(ActionEvent e) {
		https_redirect_checkbox.setEnabled(false);
		allow_webdav_checkbox.setEnabled(false);
		require_encryption_checkbox.setEnabled(false);
		explicit_ssl_checkbox.setEnabled(false);
		explicit_tls_checkbox.setEnabled(false);
		rdoHTTP_HTML.setEnabled(false);
		rdoHTTP_XML.setEnabled(false);
		txtHTTP_ReverseProxy.setEnabled(false);
		txtHTTP_TrustHeaderVariables.setEnabled(false);
		require_encryption_checkbox.setSelected(false);
		explicit_ssl_checkbox.setSelected(false);
		explicit_tls_checkbox.setSelected(false);
		ftp_aware_router_checkbox.setEnabled(false);
		pasv_ports_field.setEnabled(false);
		server_ip_field.setEnabled(false);
		// The message is only informative; the FTPS choice is still applied below.
		JOptionPane.showMessageDialog(this, LOC.G("$NOT_USE_IMPLICIT_SSL_TEXT"), "Servers", JOptionPane.ERROR_MESSAGE);
		serverBeatPanel.setVisible(false);

		server_item_apply_button_actionPerformed(null);
	}

	void rdoHTTPS_actionPerformed(ActionEvent e) {
		https_redirect_checkbox.setEnabled(false);
		allow_webdav_checkbox.setEnabled(false);
		require_encryption_checkbox.setEnabled(false);
		explicit_ssl_checkbox.setEnabled(false);
		explicit_tls_checkbox.setEnabled(false);
		rdoHTTP_HTML.setEnabled(true);
		rdoHTTP_XML.setEnabled(true);
		txtHTTP_ReverseProxy.setEnabled(true);
		txtHTTP_TrustHeaderVariables.setEnabled(true);
		require_encryption_checkbox.setSelected(false);
		explicit_ssl_checkbox.setSelected(false);
		explicit_tls_checkbox.setSelected(false);
		ftp_aware_router_checkbox.setEnabled(false);
		pasv_ports_field.setEnabled(false);
		server_ip_field.setEnabled(false);
		serverBeatPanel.setVisible(false);

		server_item_apply_button_actionPerformed(null);
	}

	void rdoHTTP_actionPerformed(ActionEvent e) {
		https_redirect_checkbox.setEnabled(true);
		allow_webdav_checkbox.setEnabled(true);
		require_encryption_checkbox.setEnabled(false);
		explicit_ssl_checkbox.setEnabled(false);
		explicit_tls_checkbox.setEnabled(false);
		rdoHTTP_HTML.setEnabled(true);
		rdoHTTP_XML.setEnabled(true);
		txtHTTP_ReverseProxy.setEnabled(true);
		txtHTTP_TrustHeaderVariables.setEnabled(true);
		require_encryption_checkbox.setSelected(false);
		explicit_ssl_checkbox.setSelected(false);
		explicit_tls_checkbox.setSelected(false);
		ftp_aware_router_checkbox.setEnabled(false);
		pasv_ports_field.setEnabled(false);
		server_ip_field.setEnabled(false);
		serverBeatPanel.setVisible(false);

		server_item_apply_button_actionPerformed(null);
	}

	void rdoFTP_actionPerformed(ActionEvent e) {
		https_redirect_checkbox.setEnabled(false);
		allow_webdav_checkbox.setEnabled(false);
		require_encryption_checkbox.setEnabled(true);
		explicit_ssl_checkbox.setEnabled(true);
		explicit_tls_checkbox.setEnabled(true);
		rdoHTTP_HTML.setEnabled(false);
		rdoHTTP_XML.setEnabled(false);
		txtHTTP_ReverseProxy.setEnabled(false);
		txtHTTP_TrustHeaderVariables.setEnabled(false);
		ftp_aware_router_checkbox.setEnabled(true);
		pasv_ports_field.setEnabled(true);
		server_ip_field.setEnabled(true);
		serverBeatPanel.setVisible(false);

		server_item_apply_button_actionPerformed(null);
	}

	/**
	 * Any field edit saves the current item at once.
	 */
	void server_changes_made_actionPerformed(ActionEvent e) {
		server_item_apply_button_actionPerformed(null);
	}

	void btnLinkServer_ActionPerformed(ActionEvent e) {
		// Version 5 links to a server group instead. server_groups must hold at least one entry,
		// since the first one is the default choice.
		if (System.getProperty("branevik.version", "").equals("5")) {
			Vector sgs = (Vector) server_settings.get("server_groups");

			Object[] possibleValues = new Object[sgs.size()];
			for (int x = 0; x < sgs.size(); x++)
				possibleValues[x] = sgs.elementAt(x);
			Object selectedValue = JOptionPane.showInputDialog(this, LOC.G("Use which server group?"), LOC.G("Pick A Server Group"), JOptionPane.INFORMATION_MESSAGE, null,
					possibleValues, possibleValues[0]);
			if (selectedValue != null)
				btnLinkServer.setText(selectedValue.toString());
			server_item_apply_button_actionPerformed(null);
			return;
		}

		Vector the_list = new Vector();
		// Requires a selected server item; the index is used unchecked.
		Properties orig_item = ((Properties) pref_server_items.elementAt(server_list.getSelectedIndex()));
		for (int x = 0; x < pref_server_items.size(); x++) {
			Properties server_item = ((Properties) pref_server_items.elementAt(x));
			// Only other items that are not themselves linked are offered, so links never chain
			// more than one level.
			if (server_item != orig_item && server_item.getProperty("linkedServer") == null)
				the_list.addElement(server_item.getProperty("serverType", "FTP") + "://" + server_item.getProperty("ip") + ":" + server_item.getProperty("port") + "/");
		}

		Object[] possibleValues = new Object[the_list.size() + 1];
		possibleValues[0] = LOC.G("(This Server)");
		for (int x = 0; x < the_list.size(); x++) {
			String server_item = the_list.elementAt(x).toString();
			possibleValues[x + 1] = server_item;
		}
		Object selectedValue = JOptionPane.showInputDialog(this, LOC.G("Link to which servers users & groups: (ex. link HTTP server to FTP users.)"), LOC.G("Pick A Server"),
				JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);
		if (selectedValue != null) {
			String val = selectedValue.toString();
			if (!val.equals(LOC.G("(This Server)"))) {
				val = val.substring(val.indexOf("://") + 3);
				val = val.substring(0, val.length() - 1);
				val = val.replace(':', '_');
			}
			btnLinkServer.setText(val);
		}
		server_item_apply_button_actionPerformed(null);
	}

	/**
	 * Asks for key type and size, then writes a new SSH host key pair to conf/server_host_key
	 * under the BraneVik home, with the current OS user as comment and an empty passphrase.
	 */
	void generate_ssh_button_actionPerformed(ActionEvent e) {
		String exec_cmd = "";
		try {
			Object[] possibleValues = new Object[2];
			possibleValues[0] = "dsa";
			possibleValues[1] = "rsa";

			String keyType = (String) JOptionPane.showInputDialog(this, LOC.G("Choose the Key Format: "), LOC.G("Key Format"), JOptionPane.INFORMATION_MESSAGE, null,
					possibleValues, possibleValues[0]);

			// Cancelling either prompt returns without generating anything.
			if (keyType == null)
				return;

			String bits = (String) JOptionPane.showInputDialog(this, LOC.G("Strength of the key (1024, 2048, 4096, etc.):"), LOC.G("Bits"), JOptionPane.ERROR_MESSAGE, null,
					null, "1024");

			if (bits == null)
				return;

			SshKeyGenerator generator = new SshKeyGenerator();

			String home = System.getProperty("branevik.home");
			// When running from the BraneVik_temp copy, the key is written relative to the working
			// directory, four levels up inside the OS X app bundle.
			if (home.endsWith("BraneVik_temp/")) {
				home = "./";
				if (Common.OSXApp())
					home = "./../../../../";
			}

			String filename = new File(home).getCanonicalPath() + "/conf/" + "server_host_key";
			// A non-numeric size throws NumberFormatException, which the catch below reports in a
			// message dialog.
			generator.generateKeyPair(keyType.toString(), Integer.parseInt(bits), filename, System.getProperty("user.name"), "");

			// An input dialog is used so the generated file path is shown in a copyable field.
			JOptionPane.showInputDialog(this, LOC.G("New SSH Server Key Generated") + "\r\n\r\n" + LOC.G("Restart BraneVik for change to take effect."),
					LOC.G("SSH Server Key Generated"), JOptionPane.ERROR_MESSAGE, null, null, filename);
		} catch (Exception ee) {
			JOptionPane.showMessageDialog(this, ee.getMessage());
		}

	}

	/**
	 * Saves on every key release, so partial input such as a half-typed port is written too.
	 */
	void server_item_ip_field_keyReleased(KeyEvent e) {
		server_item_apply_button_actionPerformed(null);
	}

	void server_item_port_field_keyReleased(KeyEvent e) {
		server_item_apply_button_actionPerformed(null);
	}

	/**
	 * Picks the tab whose title equals the chosen list entry, or starts with it followed by ":",
	 * e.g. "Servers" matches a tab titled "Servers:Advanced". A selection must exist, since
	 * getSelectedValue() is used unchecked.
	 */
	void panelList_valueChanged(ListSelectionEvent e) {
		for (int x = 0; x < Pref_Panels.getComponentCount(); x++) {
			if (panelList.getSelectedValue().toString().equals(Pref_Panels.getTitleAt(x))) {
				Pref_Panels.setSelectedIndex(x);
				return;
			} else if (Pref_Panels.getTitleAt(x).indexOf(":") >= 0 && Pref_Panels.getTitleAt(x).startsWith(panelList.getSelectedValue().toString() + ":")) {
				Pref_Panels.setSelectedIndex(x);
				return;
			}
		}
	}

}
