package branevik.gui;

import branevik.gui.prefs.Preview;
import branevik.gui.prefs.UserConfig;
import branevik.handlers.Common;
import branevik.handlers.menuItem;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;
import javax.net.ssl.SSLSocketFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Settings dialog. Its controls are filled from server_settings_copy by refresh_items, and the
 * list-backed sections keep their own Vectors in the fields above.
 */
public class Preferences extends javax.swing.JDialog {
	Vector miniURLs = new Vector();
	Vector proxyRules = new Vector();
	Vector alerts = new Vector();
	Vector tunnels = new Vector();
	Vector monitored_folders = new Vector();
	
	UserConfig userConfig = new UserConfig();
	
	Preview preview = new Preview();
	
	JComboBox zipCompressionLevel_combo  = new JComboBox();
	JTextArea ftp_welcome_message_text = new JTextArea();
	JCheckBox macbinary_checkbox = new JCheckBox();
	JCheckBox epsveprt_checkbox = new JCheckBox();
	JTextField remote_admin_interval_field = new JTextField();
	javax.swing.JTextField log_location_field = new javax.swing.JTextField();
	
	JTextField smtp_user_field = new JTextField();
	JPasswordField smtp_pass_field = new JPasswordField();
	JCheckBox smtp_ssl_cb = new JCheckBox();
	
	JTextArea webFooterText = new JTextArea();
	JTextField dirListingInterval_field = new JTextField();
	
	JCheckBox allow_directory_caching_checkbox = new JCheckBox();
	JTextField invalid_usernames_seconds_field = new JTextField();
	javax.swing.JCheckBox recycle_cb = new javax.swing.JCheckBox();
	JTextField recycle_path_field = new JTextField();
	
	JCheckBox crushuploader_resume_default_c = new JCheckBox();
	javax.swing.JCheckBox crushuploader_zip_default_c = new javax.swing.JCheckBox();
	
	JTextField user_log_buffer_field = new JTextField();
	
	JTextField proxyUploadRepository = new JTextField();
	JCheckBox proxyKeepUploads = new JCheckBox();
	JCheckBox proxyKeepDownloads = new JCheckBox();
	JTextField proxyDownloadRepository = new JTextField();
	
	JTextField smtp_from_field = new JTextField();
	JCheckBox smtp_html_cb = new JCheckBox();
	JTextField pban_timeout_field = new JTextField();
	JTextField phammer_attempts_field = new JTextField();
	JTextField phammer_banning_field = new JTextField();
	JPanel alert_extra_panel = new JPanel();
	JList ciphers_list = new JList();
	JTextField never_ban_field = new JTextField();
	JTextField miniURLHost_field = new JTextField();
	JCheckBox slow_directory_scanners_cb = new JCheckBox();
	JCheckBox disable_referer_cookie_cb = new JCheckBox();
	JCheckBox roll_daily_logs_cb = new JCheckBox();
	JTextField ssh_allowed_ciphers = new JTextField();
	JTextField ssh_allowed_macs = new JTextField();
	JTextArea web404Text = new JTextArea();
	JList server_list = new JList();
	
	JCheckBox deny_fxp_checkbox = new JCheckBox();
	JCheckBox deny_localhost_admin_checkbox = new JCheckBox();
	JCheckBox auto_ip_discovery_checkbox = new JCheckBox();
	JTextField discover_ip_refresh_field = new JTextField();
	JCheckBox splash_checkbox = new JCheckBox();
	JCheckBox log_file_checkbox = new JCheckBox();
	
	
	JTextField max_server_upload_speed_field = new JTextField();
	JTextField max_server_download_speed_field = new JTextField();
	
	javax.swing.JTextField rendezvous_name = new javax.swing.JTextField();
	JCheckBox deny_reserved_ports_checkbox = new JCheckBox();
	javax.swing.JCheckBox beep_checkbox = new javax.swing.JCheckBox();
	javax.swing.JCheckBox roll_log_checkbox = new javax.swing.JCheckBox();
	javax.swing.JTextField roll_log_size_field = new javax.swing.JTextField();
	javax.swing.JTextField roll_log_count_field = new javax.swing.JTextField();
	JCheckBox binary_mode_retr_checkbox = new JCheckBox();
	JCheckBox binary_mode_stor_checkbox = new JCheckBox();
	
	JTextField stats_min_field = new JTextField();
	JTextField stats_download_count_field = new JTextField();
	JTextField stats_upload_count_field = new JTextField();
	JTextField stats_ips_count_field = new JTextField();
	JTextField stats_dates_count_field = new JTextField();
	JTextField log_buffer_field = new JTextField();
	JCheckBox day_of_week1 = new JCheckBox();
	JCheckBox day_of_week2 = new JCheckBox();
	JCheckBox day_of_week3 = new JCheckBox();
	JCheckBox day_of_week4 = new JCheckBox();
	JCheckBox day_of_week5 = new JCheckBox();
	JCheckBox day_of_week6 = new JCheckBox();
	JCheckBox day_of_week7 = new JCheckBox();
	
	JTextField hammer_banning_field = new JTextField();
	JTextField ban_timeout_field = new JTextField();
	
	JTextField hammer_attempts_field = new JTextField();
	
	JTextArea filename_filters_field = new JTextArea();
	
	JTextField download_queue_size_field = new JTextField();
	JCheckBox download_queueing_checkbox = new JCheckBox();
	JTextField download_queue_size_max_field = new JTextField();
	JTextField upload_queue_size_field = new JTextField();
	JCheckBox upload_queueing_checkbox = new JCheckBox();
	JTextField upload_queue_size_max_field = new JTextField();
	
	JTextField chammer_attempts_field = new JTextField();
	JTextField cert_path_field = new JTextField();
	/**
	 * Reloads every control from server_settings_copy. Lists are cleared before they are refilled,
	 * so calling this again replaces entries rather than appending to them.
	 */
	public void refresh_items() {
		preview.setPrefs(server_settings_copy);
		
		ssh_debug_logging.setText("" + SG("ssh_debug_logging"));
		cert_path_field.setText("" + SG("cert_path"));
		keystorepw_field.setText("" + common_code.decode_pass(SG("filter1")));
		keypw_field.setText("" + common_code.decode_pass(SG("filter2")));
		
		max_server_download_speed_field.setText("" + SG("max_server_download_speed"));
		max_server_upload_speed_field.setText(SG("max_server_upload_speed"));
		ftp_welcome_message_text.setText(SG("ftp_welcome_message"));
		smtp_server_field.setText(SG("smtp_server"));
		// Only the exact lowercase string "true" selects these boxes.
		smtp_ssl_cb.setSelected(SG("smtp_ssl").equals("true"));
		blank_passwords_cb.setSelected(SG("blank_passwords").equals("true"));
		
		roll_daily_logs_cb.setSelected(SG("roll_daily_logs").equals("true"));
		
		fileEncryption_cb.setSelected(SG("fileEncryption").equals("true"));
		fileEncryptionKey.setText(SG("fileEncryptionKey"));
		
		smtp_html_cb.setSelected(SG("smtp_html").equals("true"));
		smtp_user_field.setText(SG("smtp_user"));
		smtp_pass_field.setText(SG("smtp_pass"));
		smtp_from_field.setText(SG("smtp_from"));
		recycle_cb.setSelected(SG("recycle").equals("true"));
		
		stats_download_count_field.setText(SG("stats_download_count"));
		stats_upload_count_field.setText(SG("stats_upload_count"));
		stats_ips_count_field.setText(SG("stats_ips_count"));
		stats_dates_count_field.setText(SG("stats_dates_count"));
		stats_transfer_days.setText(SG("stats_transfer_days"));
		stats_session_days.setText(SG("stats_session_days"));
		log_buffer_field.setText(SG("log_buffer"));
		user_log_buffer_field.setText(SG("user_log_buffer"));
		filter_log_text.setText(SG("filter_log_text"));
		log_location_field.setText(SG("log_location"));
		
		proxyUploadRepository.setText(SG("proxyUploadRepository"));
		proxyDownloadRepository.setText(SG("proxyDownloadRepository"));
		proxyKeepDownloads.setSelected(BG("proxyKeepDownloads"));
		proxyKeepUploads.setSelected(BG("proxyKeepUploads"));
		
		max_users_field.setText(SG("max_users"));
		recycle_path_field.setText(SG("recycle_path"));
		
		// Both lists are cleared together so that index x in server_list_model always matches
		// index x in pref_server_items.
		server_list_model.clear();
		pref_server_items.removeAllElements();
		// If server_list is missing or holds a non-Properties entry, the exception stops the loop.
		// Both lists then keep only the items added before it.
		try {
			Vector the_server_list = ((Vector) server_settings_copy.get("server_list"));
			for (int x = 0; x < the_server_list.size(); x++) {
				// Each entry is cloned, so setting keys on a pref_server_items element does not
				// touch the Properties held in server_settings_copy.
				Properties server_item = (Properties) ((Properties) the_server_list.elementAt(x)).clone();
				pref_server_items.addElement(server_item);
				server_list_model.addElement(common_code.setServerStatus(server_item, server_item.getProperty("ip", "lookup")));
			}
		} catch (Exception ex) {
		}
		// userConfig gets the prefs only when the system property branevik.version is exactly "5".
		if (System.getProperty("branevik.version", "").equals("5")) {
			try {
				userConfig.setPrefs(server_settings_copy, pref_server_items);
			} catch (Exception e) {
			}
		}
		
		for (int x = 0; x < zipCompressionLevel_combo.getItemCount(); x++) {
			// The stored level is compared to each item's toString, ignoring case. If nothing
			// matches, the combo keeps its current selection.
			if (((menuItem) zipCompressionLevel_combo.getItemAt(x)).toString().equalsIgnoreCase(SG("zipCompressionLevel"))) {
				zipCompressionLevel_combo.setSelectedIndex(x);
				break;
			}
		}
		rendezvous_name.setText(SG("rendezvous_name"));
		
		user_default_folder_privs_field.setText(SG("user_default_folder_privs"));
		
		stats_min_field.setText(SG("stats_min"));
		hammer_attempts_field.setText(SG("hammer_attempts"));
		hammer_banning_field.setText(SG("hammer_banning"));
		ban_timeout_field.setText(SG("ban_timeout"));
		
		chammer_attempts_field.setText(SG("chammer_attempts"));
		chammer_banning_field.setText(SG("chammer_banning"));
		cban_timeout_field.setText(SG("cban_timeout"));
		
		phammer_attempts_field.setText(SG("phammer_attempts"));
		phammer_banning_field.setText(SG("phammer_banning"));
		pban_timeout_field.setText(SG("pban_timeout"));
		
		hban_timeout_field.setText(SG("hban_timeout"));
		
		hack_usernames_field.setText(SG("hack_usernames"));
		never_ban_field.setText(SG("never_ban"));
		
		miniURLHost_field.setText(SG("miniURLHost"));
		Vector the_server_list = ((Vector) server_settings.get("server_list"));
		String port = "8080";
		for (int x = 0; x < the_server_list.size(); x++) {
			Properties p = (Properties) the_server_list.elementAt(x);
			if (p.getProperty("serverType", "FTP").equalsIgnoreCase("HTTP")) {
				port = ":" + p.getProperty("port", "80");
				break;
			}
		}
		// Port 80 is the HTTP default, so it is left out of the URL.
		if (port.equals(":80"))
			port = "";
		miniURLHost_field.setText(SG("miniURLHost"));
		// The host is replaced only when the stored value equals this exact placeholder. Any other
		// value is shown as stored.
		if (miniURLHost_field.getText().equals("http://www.domain.com:8080/")) {
			miniURLHost_field.setText("http://" + server_settings.getProperty("discovered_ip") + port + "/");
		}
		
		ip_restrictions_model.clear();
		Vector the_vec = (Vector) server_settings_copy.get("ip_restrictions");
		// When no list is stored, one allow-all range is shown. It exists only in the display and
		// is not put into server_settings_copy.
		if (the_vec == null) {
			the_vec = new Vector();
			Properties new_prop = new Properties();
			new_prop.put("type", "A");
			new_prop.put("start_ip", "0.0.0.0");
			new_prop.put("stop_ip", "255.255.255.255");
			the_vec.addElement(new_prop);
		}
		for (int x = 0; x < the_vec.size(); x++) {
			Properties ip_data = (Properties) the_vec.elementAt(x);
			String add_str = ip_data.getProperty("type", "A") + ip_data.getProperty("start_ip", "0.0.0.0") + "," + ip_data.getProperty("stop_ip", "255.255.255.255");
			if (add_str.startsWith("T"))
				add_str = add_str + " " + ip_data.getProperty("timeout", "0");
			ip_restrictions_model.addElement(add_str);
		}
		
		login_page_model.clear();
		the_vec = (Vector) server_settings_copy.get("login_page_list");
		if (the_vec == null) {
			the_vec = new Vector();
			Properties new_prop = new Properties();
			new_prop.put("domain", "*");
			new_prop.put("page", "login.html");
			new_prop.put("favicon", "favicon.ico");
			the_vec.addElement(new_prop);
		}
		for (int x = 0; x < the_vec.size(); x++) {
			Properties login_page_data = (Properties) the_vec.elementAt(x);
			// Shown as "domain   ->   page:favicon", for example "*   ->
			// login.html:favicon.ico".
			String add_str = login_page_data.getProperty("domain") + "   ->   " + login_page_data.getProperty("page") + ":" + login_page_data.getProperty("favicon", "favicon.ico");
			login_page_model.addElement(add_str);
		}
		
		miniURLs_model.clear();
		miniURLs = (Vector) server_settings_copy.get("miniURLs");
		if (miniURLs == null) {
			miniURLs = new Vector();
		}
		miniURLs = (Vector) Common.CLONE(miniURLs);
		// This walks backwards so removeElementAt(x) never shifts an entry that has not been
		// visited yet. Inserting at 0 keeps the model in the same order as the vector.
		for (int x = miniURLs.size() - 1; x >= 0; x--) {
			Properties p = (Properties) miniURLs.elementAt(x);
			boolean expired = false;
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
			try {
				// An expiry with no time part and more than 8 characters is cut to its first 10
				// characters, with " 00:00 am" added so it fits the MM/dd/yyyy hh:mm aa pattern. A
				// 9-character value throws in substring and so counts as expired.
				if (p.getProperty("expire", "").indexOf(":") < 0) {
					if (p.getProperty("expire", "").length() > 8) {
						String s = p.getProperty("expire", "").substring(0, 10) + " 00:00 am";
						p.setProperty("expire", s);
					}
				}
				// An empty expiry means the entry never expires.
				if (!p.getProperty("expire", "").equals("")) {
					if (sdf.parse(p.getProperty("expire", "")).getTime() < new java.util.Date().getTime()) {
						expired = true;
					}
				}
			} catch (Exception e) {
				expired = true;
			}
			if (expired) {
				miniURLs.removeElementAt(x);
			} else {
				String add_str = p.getProperty("key", "") + "   ->   " + p.getProperty("redirect", "");
				miniURLs_model.insertElementAt(add_str, 0);
			}
		}
		
		proxyRules_model.clear();
		proxyRules = (Vector) server_settings_copy.get("proxyRules");
		if (proxyRules == null) {
			proxyRules = new Vector();
		}
		// Inserting each entry at index 0 while walking backwards leaves the model in vector
		// order. The same pattern is used for alerts, tunnels and monitored folders below.
		for (int x = proxyRules.size() - 1; x >= 0; x--) {
			Properties p = (Properties) proxyRules.elementAt(x);
			String add_str = p.getProperty("criteria1") + " " + p.getProperty("condition") + " " + p.getProperty("criteria2");
			// Two criteria strings are shown by name: "%user_name% = *" as Whitelist and "1 = 2"
			// as Blacklist.
			if (add_str.equals("%user_name% = *")) {
				add_str = "Whitelist";
			}
			if (add_str.equals("1 = 2")) {
				add_str = "Blacklist";
			}
			proxyRules_model.insertElementAt(p.getProperty("proxyName", "") + "   " + p.getProperty("protocol", "") + "://" + p.getProperty("host") + " : " + add_str, 0);
		}
		
		alerts_model.clear();
		alerts = (Vector) server_settings_copy.get("alerts");
		if (alerts == null) {
			alerts = new Vector();
		}
		for (int x = alerts.size() - 1; x >= 0; x--) {
			Properties p = (Properties) alerts.elementAt(x);
			String add_str = p.getProperty("type");
			alerts_model.insertElementAt(add_str, 0);
		}
		// The extra alert panel is hidden on every refresh, whatever was selected before.
		alert_extra_panel.setVisible(false);
		
		tunnels_model.clear();
		tunnels = (Vector) server_settings_copy.get("tunnels");
		if (tunnels == null) {
			tunnels = new Vector();
		}
		for (int x = tunnels.size() - 1; x >= 0; x--) {
			Properties p = (Properties) tunnels.elementAt(x);
			String add_str = p.getProperty("name");
			tunnels_model.insertElementAt(add_str, 0);
		}
		
		monitoredFolder_model.clear();
		monitored_folders = (Vector) server_settings_copy.get("monitored_folders");
		if (monitored_folders == null) {
			monitored_folders = new Vector();
		}
		for (int x = monitored_folders.size() - 1; x >= 0; x--) {
			Properties p = (Properties) monitored_folders.elementAt(x);
			String add_str = p.getProperty("folder");
			monitoredFolder_model.insertElementAt(add_str, 0);
		}
		
		ciphers_model.clear();
		// The cipher list is whatever the JVM's default SSL socket factory supports, so it can
		// differ between runtimes.
		SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
		String ciphers[] = factory.getSupportedCipherSuites();
		Vector selected_items = new Vector();
		
		for (int x = 0; x < ciphers.length; x++) {
			ciphers_model.addElement(ciphers[x]);
			// A name matches only when it appears in parentheses, such as "(SUITE_A)(SUITE_B)", so
			// one suite name that is a prefix of another cannot select it by mistake. Selected
			// rows mark the disabled suites.
			if (SG("disabled_ciphers").indexOf("(" + ciphers[x] + ")") >= 0) {
				selected_items.addElement("" + x);
			}
		}
		// Row indices were collected as strings and are turned into the int[] that
		// setSelectedIndices needs. They line up with the model because both were filled in the
		// same loop.
		int temp[] = new int[selected_items.size()];
		for (int x = 0; x < selected_items.size(); x++) {
			temp[x] = Integer.parseInt(selected_items.elementAt(x).toString());
		}
		ciphers_list.setSelectedIndices(temp);
		
		filename_filters_field.setText(SG("filename_filters_str"));
		
		// Each digit 1 through 7 that appears anywhere in day_of_week_allow ticks the matching
		// box. For example, "135" ticks days 1, 3 and 5.
		if (SG("day_of_week_allow").indexOf("1") >= 0)
			day_of_week1.setSelected(true);
		else
			day_of_week1.setSelected(false);
		if (SG("day_of_week_allow").indexOf("2") >= 0)
			day_of_week2.setSelected(true);
		else
			day_of_week2.setSelected(false);
		if (SG("day_of_week_allow").indexOf("3") >= 0)
			day_of_week3.setSelected(true);
		else
			day_of_week3.setSelected(false);
		if (SG("day_of_week_allow").indexOf("4") >= 0)
			day_of_week4.setSelected(true);
		else
			day_of_week4.setSelected(false);
		if (SG("day_of_week_allow").indexOf("5") >= 0)
			day_of_week5.setSelected(true);
		else
			day_of_week5.setSelected(false);
		if (SG("day_of_week_allow").indexOf("6") >= 0)
			day_of_week6.setSelected(true);
		else
			day_of_week6.setSelected(false);
		if (SG("day_of_week_allow").indexOf("7") >= 0)
			day_of_week7.setSelected(true);
		else
			day_of_week7.setSelected(false);
			
		allow_gzip_cb.setSelected(BG("allow_gzip"));
		display_alt_logo_cb.setSelected(BG("display_alt_logo"));
		hide_email_password_cb.setSelected(BG("hide_email_password"));
		hide_html_flash_cb.setSelected(BG("hide_html_flash"));
		default_flash_cb.setSelected(BG("default_flash"));
		
		crushuploader_resume_default_c.setSelected(BG("crushuploader_resume_default"));
		crushuploader_zip_default_c.setSelected(BG("crushuploader_zip_default"));
		
		log_file_checkbox.setSelected(BG("write_to_log"));
		extended_logging_checkbox.setSelected(BG("extended_logging"));
		binary_mode_retr_checkbox.setSelected(BG("binary_mode"));
		binary_mode_stor_checkbox.setSelected(BG("binary_mode_stor"));
		roll_log_checkbox.setSelected(BG("roll_log"));
		roll_log_count_field.setText(SG("roll_log_count"));
		roll_log_size_field.setText(SG("roll_log_size"));
		splash_checkbox.setSelected(BG("hide_splash"));
		beep_checkbox.setSelected(BG("beep_connect"));
		slow_directory_scanners_cb.setSelected(BG("slow_directory_scanners"));
		sftp_auto_fix_path.setSelected(BG("sftp_auto_fix_path"));
		sftp_recurse_delete.setSelected(BG("sftp_recurse_delete"));
		disable_referer_cookie_cb.setSelected(BG("disable_referer_cookie"));
		disable_mdtm_modifications_cb.setSelected(BG("disable_mdtm_modifications"));
		delete_partial_uploads_cb.setSelected(BG("delete_partial_uploads"));
		disable_dir_filter_cb.setSelected(BG("disable_dir_filter"));
		event_reuse.setSelected(BG("event_reuse"));
		event_asynch.setSelected(BG("event_asynch"));
		
		bonjour_enabled_checkbox.setSelected(BG("bonjour_enabled"));
		
		rdoDES.setSelected(SG("password_encryption").equals("DES"));
		rdoSHA.setSelected(SG("password_encryption").equals("SHA"));
		rdoMD5.setSelected(SG("password_encryption").equals("MD5"));
		
		deny_fxp_checkbox.setSelected(BG("deny_fxp"));
		
		newversion_checkbox.setSelected(BG("newversion"));
		macbinary_checkbox.setSelected(BG("macbinary"));
		need_client_auth_checkbox.setSelected(BG("needClientAuth"));
		epsveprt_checkbox.setSelected(BG("epsveprt"));
		lsla_checkbox.setSelected(BG("lsla"));
		allow_directory_caching_checkbox.setSelected(BG("allow_directory_caching"));
		allow_zipstream_cb.setSelected(BG("allow_zipstream"));
		allow_filetree_cb.setSelected(BG("allow_filetree"));
		
		server_start_message_text.setText(SG("server_start_message"));
		
		user_backup_count_field.setText(SG("user_backup_count"));
		invalid_usernames_seconds_field.setText(SG("invalid_usernames_seconds"));
		
		remote_admin_interval_field.setText(SG("remote_admin_interval"));
		ssh_encoding.setText(SG("ssh_encoding"));
		webdav_timezone.setText(SG("webdav_timezone"));
		
		random_password_length.setText(SG("random_password_length"));
		min_password_length.setText(SG("min_password_length"));
		dirListingInterval_field.setText(SG("dirListingInterval"));
		default_system_owner_field.setText(SG("default_system_owner"));
		default_system_group_field.setText(SG("default_system_group"));
		default_logo_field.setText(SG("default_logo"));
		default_title_field.setText(SG("default_title"));
		webFooterText.setText(SG("webFooterText"));
		web404Text.setText(SG("web404Text"));
		emailReminderSubjectText.setText(SG("emailReminderSubjectText"));
		emailReminderBodyText.setText(SG("emailReminderBodyText"));
		ssh_allowed_ciphers.setText(SG("ssh_allowed_ciphers"));
		ssh_allowed_macs.setText(SG("ssh_allowed_macs"));
		deny_localhost_admin_checkbox.setSelected(BG("deny_localhost_admin"));
		deny_reserved_ports_checkbox.setSelected(BG("deny_reserved_ports"));
		
		log_date_format_field.setText(SG("log_date_format"));
		localization_field.setText(SG("localization"));
		
		auto_ip_discovery_checkbox.setSelected(BG("auto_ip_discovery"));
		discover_ip_refresh_field.setText(SG("discover_ip_refresh"));
		
		download_queueing_checkbox.setSelected(BG("server_download_queueing"));
		upload_queueing_checkbox.setSelected(BG("server_upload_queueing"));
		
		download_queue_size_field.setText(SG("server_download_queue_size"));
		upload_queue_size_field.setText(SG("server_upload_queue_size"));
		
		download_queue_size_max_field.setText(SG("server_download_queue_size_max"));
		upload_queue_size_max_field.setText(SG("server_upload_queue_size_max"));
		
		refresh_checkboxes(SG("log_allow_str"), SG("window_log_allow_str"));
		
		// The first server is selected only when the list is non-empty. On an empty model,
		// setSelectedIndex(0) would select nothing.
		if (server_list_model.size() > 0) {
			server_list.setSelectedIndex(0);
		}
		
		updateCustomFormList();
	}
}
