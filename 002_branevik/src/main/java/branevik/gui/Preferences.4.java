package branevik.gui;

import branevik.gui.prefs.Preview;
import branevik.gui.prefs.UserConfig;
import branevik.handlers.Common;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Settings dialog. do_update writes its controls and list fields into server_settings_copy as
 * strings and Vectors.
 */
public class Preferences extends JDialog {

    /**
     * These lists are written into the settings by do_update under the keys miniURLs, proxyRules,
     * alerts, tunnels and monitored_folders.
     */
    Vector miniURLs = new Vector();
    Vector proxyRules = new Vector();
    Vector alerts = new Vector();
    Vector tunnels = new Vector();
    Vector monitored_folders = new Vector();

    UserConfig userConfig = new UserConfig();
    Preview preview = new Preview();

    JComboBox zipCompressionLevel_combo = new JComboBox();

    JTextArea ftp_welcome_message_text = new JTextArea();
    JCheckBox macbinary_checkbox = new JCheckBox();
    JCheckBox epsveprt_checkbox = new JCheckBox();

    JTextField remote_admin_interval_field = new JTextField();
    JTextField log_location_field = new JTextField();
    JTextField smtp_user_field = new JTextField();
    JPasswordField smtp_pass_field = new JPasswordField();
    JCheckBox smtp_ssl_cb = new JCheckBox();

    JTextArea webFooterText = new JTextArea();
    JTextField dirListingInterval_field = new JTextField();
    JCheckBox allow_directory_caching_checkbox = new JCheckBox();

    JTextField invalid_usernames_seconds_field = new JTextField();
    JCheckBox recycle_cb = new JCheckBox();
    JTextField recycle_path_field = new JTextField();

    JCheckBox crushuploader_resume_default_c = new JCheckBox();
    JCheckBox crushuploader_zip_default_c = new JCheckBox();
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

    JList ciphers_list = new JList();
    JTextField never_ban_field = new JTextField();
    JTextField miniURLHost_field = new JTextField();
    JCheckBox slow_directory_scanners_cb = new JCheckBox();

    JCheckBox disable_referer_cookie_cb = new JCheckBox();

    JCheckBox roll_daily_logs_cb = new JCheckBox();
    JTextField ssh_allowed_ciphers = new JTextField();
    JTextField ssh_allowed_macs = new JTextField();
    JTextArea web404Text = new JTextArea();
    JCheckBox deny_fxp_checkbox = new JCheckBox();
    JCheckBox deny_localhost_admin_checkbox = new JCheckBox();
    JCheckBox auto_ip_discovery_checkbox = new JCheckBox();
    JTextField discover_ip_refresh_field = new JTextField();
    JTextField pasv_ports_field = new JTextField();
    JCheckBox splash_checkbox = new JCheckBox();

    JCheckBox log_file_checkbox = new JCheckBox();

    JTextField max_server_upload_speed_field = new JTextField();
    JTextField max_server_download_speed_field = new JTextField();

    JTextField rendezvous_name = new JTextField();
    JCheckBox deny_reserved_ports_checkbox = new JCheckBox();

    JCheckBox beep_checkbox = new JCheckBox();
    JCheckBox roll_log_checkbox = new JCheckBox();
    JTextField roll_log_size_field = new JTextField();
    JTextField roll_log_count_field = new JTextField();

    JCheckBox binary_mode_retr_checkbox = new JCheckBox();
    JCheckBox binary_mode_stor_checkbox = new JCheckBox();

    JTextField stats_min_field = new JTextField();
    JTextField stats_download_count_field = new JTextField();
    JTextField stats_upload_count_field = new JTextField();
    JTextField stats_ips_count_field = new JTextField();
    JTextField stats_dates_count_field = new JTextField();
    JTextField log_buffer_field = new JTextField();

    /**
     * Boxes 1 to 7 become the digits 1 to 7 in day_of_week_allow.
     */
    JCheckBox day_of_week1 = new JCheckBox();
    JCheckBox day_of_week2 = new JCheckBox();
    JCheckBox day_of_week3 = new JCheckBox();
    JCheckBox day_of_week4 = new JCheckBox();
    JCheckBox day_of_week5 = new JCheckBox();
    JCheckBox day_of_week6 = new JCheckBox();
    JCheckBox day_of_week7 = new JCheckBox();

    JTextField hammer_attempts_field = new JTextField();
    JTextField hammer_banning_field = new JTextField();
    JTextField ban_timeout_field = new JTextField();

    JTextArea filename_filters_field = new JTextArea();

    JTextField download_queue_size_field = new JTextField();
    JCheckBox download_queueing_checkbox = new JCheckBox();
    JTextField download_queue_size_max_field = new JTextField();
    JTextField upload_queue_size_field = new JTextField();
    JCheckBox upload_queueing_checkbox = new JCheckBox();
    JTextField upload_queue_size_max_field = new JTextField();
    JTextField chammer_attempts_field = new JTextField();
    JTextField chammer_banning_field = new JTextField();

    public Common common_code = new Common();

//----------------------------------------------------------------------
    public void do_update() {
        // Copies every control of the dialog into server_settings_copy. One try block covers the
        // whole method, so the first exception stops all later writes, while earlier puts stay
        // applied.
        try {
            server_settings_copy.put("ssh_debug_logging", ssh_debug_logging.getText());
            server_settings_copy.put("cert_path", cert_path_field.getText());
            // Both keystore passwords are passed through encode_pass with "DES" before storing.
            // smtp_pass below is stored as typed.
            server_settings_copy.put("filter1", common_code.encode_pass(new String(keystorepw_field.getPassword()), "DES"));
            server_settings_copy.put("filter2", common_code.encode_pass(new String(keypw_field.getPassword()), "DES"));

            server_settings_copy.put("max_server_download_speed", max_server_download_speed_field.getText());
            server_settings_copy.put("max_server_upload_speed", max_server_upload_speed_field.getText());

            server_settings_copy.put("ftp_welcome_message", ftp_welcome_message_text.getText());

            server_settings_copy.put("smtp_server", smtp_server_field.getText());
            // Concatenating with "" stores checkbox states as "true" or "false".
            server_settings_copy.put("smtp_ssl", "" + smtp_ssl_cb.isSelected());
            server_settings_copy.put("blank_passwords", "" + blank_passwords_cb.isSelected());
            server_settings_copy.put("roll_daily_logs", "" + roll_daily_logs_cb.isSelected());

            server_settings_copy.put("fileEncryption", "" + fileEncryption_cb.isSelected());
            server_settings_copy.put("fileEncryptionKey", fileEncryptionKey.getText());
            server_settings_copy.put("smtp_html", "" + smtp_html_cb.isSelected());

            server_settings_copy.put("smtp_user", smtp_user_field.getText());
            server_settings_copy.put("smtp_pass", new String(smtp_pass_field.getPassword()));
            server_settings_copy.put("smtp_from", smtp_from_field.getText());

            server_settings_copy.put("recycle", "" + recycle_cb.isSelected());

            server_settings_copy.put("stats_download_count", stats_download_count_field.getText());
            server_settings_copy.put("stats_upload_count", stats_upload_count_field.getText());
            server_settings_copy.put("stats_ips_count", stats_ips_count_field.getText());
            server_settings_copy.put("stats_dates_count", stats_dates_count_field.getText());
            server_settings_copy.put("stats_transfer_days", stats_transfer_days.getText());
            server_settings_copy.put("stats_session_days", stats_session_days.getText());
            server_settings_copy.put("log_buffer", log_buffer_field.getText());

            server_settings_copy.put("user_log_buffer", user_log_buffer_field.getText());
            server_settings_copy.put("filter_log_text", filter_log_text.getText());
            server_settings_copy.put("log_location", log_location_field.getText());

            server_settings_copy.put("proxyKeepUploads", "" + proxyKeepUploads.isSelected());
            server_settings_copy.put("proxyKeepDownloads", "" + proxyKeepDownloads.isSelected());
            server_settings_copy.put("proxyUploadRepository", proxyUploadRepository.getText());
            server_settings_copy.put("proxyDownloadRepository", proxyDownloadRepository.getText());

            server_settings_copy.put("recycle_path", recycle_path_field.getText());
            // An empty or non-numeric max_users throws here. The catch at the end logs it, and
            // every setting after this line, including server_list and pasv_ports, is left as it
            // was in this pass.
            server_settings_copy.put("max_users", "" + Integer.parseInt(max_users_field.getText()));

            Vector the_list = new Vector();
            for (int x = 0; x < pref_server_items.size(); x++) {
                // The entry is cloned so that adding defaults and removing keys does not change
                // the entry held in pref_server_items.
                Properties the_server = (Properties) ((Properties) pref_server_items.elementAt(x)).clone();
                
                // Fill in defaults for settings that are missing
                the_server.put("https_redirect", the_server.getProperty("https_redirect", "false"));
                the_server.put("require_encryption", the_server.getProperty("require_encryption", "false"));
                the_server.put("explicit_ssl", the_server.getProperty("explicit_ssl", "false"));
                the_server.put("explicit_tls", the_server.getProperty("explicit_tls", "false"));
                the_server.put("serverType", the_server.getProperty("serverType", "FTP"));
                
                // Only entries whose serverType is FTP (any case) get the global passive port
                // range; "1025-65535" applies only if the key is present with no value. This check
                // runs before the http/implicit_ssl conversion below, so an entry that later
                // becomes HTTP or FTPS still receives the FTP-only keys.
                if (this.server_settings_copy.containsKey("pasv_ports") && the_server.getProperty("serverType", "FTP").equalsIgnoreCase("FTP"))
                	the_server.put("pasv_ports", this.server_settings_copy.getProperty("pasv_ports", "1025-65535"));
                // A missing or empty server_ip becomes "auto".
                if (the_server.getProperty("server_ip", "").equals(""))
                	the_server.put("server_ip", "auto");
                	
                if (this.server_settings_copy.containsKey("ftp_aware_router") && the_server.getProperty("serverType", "FTP").equalsIgnoreCase("FTP")) {
                	the_server.put("ftp_aware_router", this.server_settings_copy.getProperty("ftp_aware_router", "false"));
                }

                // The old http and implicit_ssl flags are turned into serverType and then always
                // removed. implicit_ssl is checked second, so if both are "true" the entry ends up
                // FTPS. The comparison ignores case, so "True" counts.
                if (the_server.getProperty("http", "FALSE").toUpperCase().equals("TRUE"))
                    the_server.put("serverType", "HTTP");
                the_server.remove("http");
                if (the_server.getProperty("implicit_ssl", "FALSE").toUpperCase().equals("TRUE"))
                    the_server.put("serverType", "FTPS");
                the_server.remove("implicit_ssl");
                the_list.addElement(the_server);
            }

            // The FTP entries above have already copied the old global pasv_ports and
            // ftp_aware_router, so removing them here keeps those values only on each server
            // entry. server_ip is only removed, never copied, because each entry keeps its own
            // value or "auto".
            server_settings_copy.remove("pasv_ports");
            server_settings_copy.remove("server_ip");
            server_settings_copy.remove("ftp_aware_router");
               
            // server_list is replaced as a whole by the rebuilt entries.
            server_settings_copy.put("server_list", the_list);
            // pasv_ports is put back from the text field after the loop. Server entries therefore
            // carry the value that was stored before this update, not the one just typed.
            server_settings_copy.put("pasv_ports", pasv_ports_field.getText());
            server_settings_copy.put("zipCompressionLevel", zipCompressionLevel_combo.getSelectedItem().toString());

            server_settings_copy.put("rendezvous_name", rendezvous_name.getText());
            server_settings_copy.put("user_default_folder_privs", user_default_folder_privs_field.getText());

            // This is always "0", whatever the dialog shows.
            server_settings_copy.put("web_wait_timeout", "0");
            server_settings_copy.put("stats_min", stats_min_field.getText());

            server_settings_copy.put("hammer_attempts", hammer_attempts_field.getText());
            server_settings_copy.put("hammer_banning", hammer_banning_field.getText());
            server_settings_copy.put("ban_timeout", ban_timeout_field.getText());

            server_settings_copy.put("chammer_attempts", chammer_attempts_field.getText());
            server_settings_copy.put("chammer_banning", chammer_banning_field.getText());
            server_settings_copy.put("cban_timeout", cban_timeout_field.getText());

            server_settings_copy.put("phammer_attempts", phammer_attempts_field.getText());
            server_settings_copy.put("phammer_banning", phammer_banning_field.getText());
            server_settings_copy.put("pban_timeout", pban_timeout_field.getText());

            server_settings_copy.put("hban_timeout", hban_timeout_field.getText());
            server_settings_copy.put("hack_usernames", hack_usernames_field.getText());

            server_settings_copy.put("never_ban", never_ban_field.getText());
            server_settings_copy.put("miniURLHost", miniURLHost_field.getText());
            Vector the_vec = new Vector();
            for (int x = 0; x < ip_restrictions_model.size(); x++) {
                Properties ip_data = new Properties();

                String ip_str = ip_restrictions_model.elementAt(x).toString();

                ip_data.put("type", "" + ip_str.charAt(0));
                ip_data.put("start_ip", ip_str.substring(1, ip_str.indexOf(",")));
                if (ip_data.getProperty("type").equals("T")) {
                    ip_data.put("stop_ip", ip_str.substring(ip_str.indexOf(",") + 1, ip_str.indexOf(" ")));
                    ip_data.put("timeout", ip_str.substring(ip_str.indexOf(" ") + 1));
                } else {
                    ip_data.put("stop_ip", ip_str.substring(ip_str.indexOf(",") + 1));
                }

                the_vec.addElement(ip_data);
            }
            server_settings_copy.put("ip_restrictions", the_vec);

            the_vec = new Vector();
            for (int x = 0; x < login_page_model.size(); x++) {
                Properties login_page_data = new Properties();

                // The format is "domain -> page:favicon", split at the first "->" and the first
                // ":" with each part trimmed. An entry with no colon gets favicon.ico. For
                // example, "host1 -> login.html" gives page "login.html" and favicon
                // "favicon.ico". An entry without "->" throws.
                String login_page_str = login_page_model.elementAt(x).toString();
                if (login_page_str.indexOf(":") < 0) {
                    login_page_str = login_page_str + ":favicon.ico";
                }

                login_page_data.put("domain", login_page_str.substring(0, login_page_str.indexOf("->")).trim());
                login_page_data.put("page", login_page_str.substring(login_page_str.indexOf("->") + 2, login_page_str.indexOf(":")).trim());
                login_page_data.put("favicon", login_page_str.substring(login_page_str.indexOf(":") + 1).trim());

                the_vec.addElement(login_page_data);
            }
            server_settings_copy.put("login_page_list", the_vec);

            // The list settings are stored as Vectors built here rather than the dialog's own
            // fields.
            server_settings_copy.put("miniURLs", Common.CLONE(miniURLs));

            the_vec = new Vector();
            Common.deepClone(the_vec, proxyRules);
            server_settings_copy.put("proxyRules", the_vec);

            the_vec = new Vector();
            Common.deepClone(the_vec, alerts);
            server_settings_copy.put("alerts", the_vec);

            the_vec = new Vector();
            Common.deepClone(the_vec, tunnels);
            server_settings_copy.put("tunnels", the_vec);

            // The Vector is new, but it holds the same Properties objects as monitored_folders, so
            // a change to an entry shows up in both.
            the_vec = new Vector();
            for (int x = 0; x < monitored_folders.size(); x++) {
                Properties p = (Properties) monitored_folders.elementAt(x);
                the_vec.addElement(p);
            }
            server_settings_copy.put("monitored_folders", the_vec);

            // Each selected cipher is wrapped in parentheses and appended. Selecting A and B gives
            // "(A)(B)"; selecting none stores "".
            String disabled_ciphers = "";
            Object[] items = ciphers_list.getSelectedValues();
            for (int x = 0; x < items.length; x++) {
                disabled_ciphers = disabled_ciphers + "(" + items[x].toString() + ")";
            }
            server_settings_copy.put("disabled_ciphers", disabled_ciphers);

            server_settings_copy.put("filename_filters_str", filename_filters_field.getText());

            // Digits are appended in box order 1 to 7, so the result is always ascending. Boxes 2
            // and 6 give "26"; no box gives "".
            String day_of_week_allow_text = "";
            if (day_of_week1.isSelected()) {
                day_of_week_allow_text += "1";
            }
            if (day_of_week2.isSelected()) {
                day_of_week_allow_text += "2";
            }
            if (day_of_week3.isSelected()) {
                day_of_week_allow_text += "3";
            }
            if (day_of_week4.isSelected()) {
                day_of_week_allow_text += "4";
            }
            if (day_of_week5.isSelected()) {
                day_of_week_allow_text += "5";
            }
            if (day_of_week6.isSelected()) {
                day_of_week_allow_text += "6";
            }
            if (day_of_week7.isSelected()) {
                day_of_week_allow_text += "7";
            }
            server_settings_copy.put("day_of_week_allow", day_of_week_allow_text);

            server_settings_copy.put("allow_gzip", "" + allow_gzip_cb.isSelected());
            server_settings_copy.put("display_alt_logo", "" + display_alt_logo_cb.isSelected());

            server_settings_copy.put("hide_email_password", "" + hide_email_password_cb.isSelected());

            server_settings_copy.put("hide_html_flash", "" + hide_html_flash_cb.isSelected());

            server_settings_copy.put("default_flash", "" + default_flash_cb.isSelected());

            server_settings_copy.put("crushuploader_resume_default", "" + crushuploader_resume_default_c.isSelected());
            server_settings_copy.put("crushuploader_zip_default", "" + crushuploader_zip_default_c.isSelected());

            server_settings_copy.put("write_to_log", "" + log_file_checkbox.isSelected());
            server_settings_copy.put("extended_logging", "" + extended_logging_checkbox.isSelected());

            server_settings_copy.put("binary_mode", "" + binary_mode_retr_checkbox.isSelected());
            server_settings_copy.put("binary_mode_stor", "" + binary_mode_stor_checkbox.isSelected());

            server_settings_copy.put("roll_log", "" + roll_log_checkbox.isSelected());
            server_settings_copy.put("roll_log_count", roll_log_count_field.getText());
            server_settings_copy.put("roll_log_size", roll_log_size_field.getText());

            server_settings_copy.put("hide_splash", "" + splash_checkbox.isSelected());
            server_settings_copy.put("beep_connect", "" + beep_checkbox.isSelected());

            server_settings_copy.put("slow_directory_scanners", "" + slow_directory_scanners_cb.isSelected());
            server_settings_copy.put("sftp_auto_fix_path", "" + sftp_auto_fix_path.isSelected());
            server_settings_copy.put("sftp_recurse_delete", "" + sftp_recurse_delete.isSelected());

            server_settings_copy.put("disable_referer_cookie", "" + disable_referer_cookie_cb.isSelected());
            server_settings_copy.put("disable_mdtm_modifications", "" + disable_mdtm_modifications_cb.isSelected());
            server_settings_copy.put("delete_partial_uploads", "" + delete_partial_uploads_cb.isSelected());
            server_settings_copy.put("disable_dir_filter", "" + disable_dir_filter_cb.isSelected());

            server_settings_copy.put("event_reuse", "" + event_reuse.isSelected());
            server_settings_copy.put("event_asynch", "" + event_asynch.isSelected());
            server_settings_copy.put("bonjour_enabled", "" + bonjour_enabled_checkbox.isSelected());

            // The buttons are checked in the order DES, SHA, MD5. If none is selected, the stored
            // value is "".
            server_settings_copy.put("password_encryption", "" + (rdoDES.isSelected() ? "DES" : (rdoSHA.isSelected() ? "SHA" : (rdoMD5.isSelected() ? "MD5" : ""))));

            server_settings_copy.put("deny_fxp", "" + deny_fxp_checkbox.isSelected());

            server_settings_copy.put("newversion", "" + newversion_checkbox.isSelected());
            server_settings_copy.put("macbinary", "" + macbinary_checkbox.isSelected());
            server_settings_copy.put("needClientAuth", "" + need_client_auth_checkbox.isSelected());
            server_settings_copy.put("epsveprt", "" + epsveprt_checkbox.isSelected());
            server_settings_copy.put("lsla", "" + lsla_checkbox.isSelected());
            server_settings_copy.put("allow_directory_caching", "" + allow_directory_caching_checkbox.isSelected());
            server_settings_copy.put("allow_zipstream", "" + allow_zipstream_cb.isSelected());            
            server_settings_copy.put("allow_filetree", "" + allow_filetree_cb.isSelected());

            server_settings_copy.put("user_backup_count", "" + user_backup_count_field.getText());
            server_settings_copy.put("invalid_usernames_seconds", "" + invalid_usernames_seconds_field.getText());
            server_settings_copy.put("remote_admin_interval", "" + remote_admin_interval_field.getText());

            server_settings_copy.put("ssh_encoding", "" + ssh_encoding.getText());
            server_settings_copy.put("webdav_timezone", "" + webdav_timezone.getText());

            server_settings_copy.put("random_password_length", "" + random_password_length.getText());
            server_settings_copy.put("min_password_length", "" + min_password_length.getText());
            server_settings_copy.put("dirListingInterval", "" + dirListingInterval_field.getText());

            server_settings_copy.put("default_system_owner", "" + default_system_owner_field.getText());
            server_settings_copy.put("default_system_group", "" + default_system_group_field.getText());

            server_settings_copy.put("default_logo", "" + default_logo_field.getText());
            server_settings_copy.put("default_title", "" + default_title_field.getText());
            server_settings_copy.put("webFooterText", "" + webFooterText.getText());

            server_settings_copy.put("web404Text", "" + web404Text.getText());

            server_settings_copy.put("emailReminderSubjectText", "" + emailReminderSubjectText.getText());
            server_settings_copy.put("emailReminderBodyText", "" + emailReminderBodyText.getText());

            server_settings_copy.put("ssh_allowed_ciphers", "" + ssh_allowed_ciphers.getText());
            server_settings_copy.put("ssh_allowed_macs", "" + ssh_allowed_macs.getText());


            server_settings_copy.put("deny_localhost_admin", "" + deny_localhost_admin_checkbox.isSelected());
            server_settings_copy.put("deny_reserved_ports", "" + deny_reserved_ports_checkbox.isSelected());

            server_settings_copy.put("log_date_format", log_date_format_field.getText());
            server_settings_copy.put("localization", localization_field.getText());

            server_settings_copy.put("auto_ip_discovery", "" + auto_ip_discovery_checkbox.isSelected());
            server_settings_copy.put("discover_ip_refresh", discover_ip_refresh_field.getText());

            server_settings_copy.put("server_download_queueing", "" + download_queueing_checkbox.isSelected());
            server_settings_copy.put("server_upload_queueing", "" + upload_queueing_checkbox.isSelected());

            server_settings_copy.put("server_download_queue_size", download_queue_size_field.getText());
            server_settings_copy.put("server_upload_queue_size", upload_queue_size_field.getText());

            server_settings_copy.put("server_download_queue_size_max", download_queue_size_max_field.getText());
            server_settings_copy.put("server_upload_queue_size_max", upload_queue_size_max_field.getText());

            server_settings_copy.put("server_start_message", "" + server_start_message_text.getText());

            server_settings_copy.put("log_allow_str", refresh_log_allow_str());
            server_settings_copy.put("window_log_allow_str", refresh_window_log_allow_str());

            getPluginsPrefs(server_settings_copy);

            Properties localization = new Properties();
            localization.put("localization", localization_field.getText());

            // The command gets a Properties holding only the localization value, the same text
            // stored under "localization" above.
            Common.addCommand("setupLocalization", localization);
            
            // userConfig adds its prefs only when the branevik.version system property is exactly
            // "5". preview always does.
            if (System.getProperty("branevik.version","").equals("5"))
            	this.userConfig.getPrefs(server_settings_copy);
            this.preview.getPrefs(server_settings_copy);
        } catch (Exception e) {
            Common.debug(1,e);
        }
    }
}
