package branevik.gui;
import java.awt.FlowLayout;
import java.util.Vector;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;

/**
 * Preferences dialog whose components are all created by field initializers, one object per field.
 * A Swing component sits in only one container at a time, so adding one to a second container
 * takes it out of the first. Because it builds Swing components, create and show it on the event
 * dispatch thread.
 */
public class Preferences2 extends JDialog {

  /**
   * The no-argument JDialog superconstructor makes a modeless dialog with no title, owned by a
   * shared hidden frame. Field initializers run after that and before this body, so every
   * component already exists when jbInit starts, even those declared further down.
   */
  public Preferences2() {
    // Any exception from jbInit is dropped here. The constructor therefore always returns a
    // dialog, even one whose setup stopped part way, and callers cannot tell the two cases apart.
    try {
      jbInit();
    }
    catch (Exception e) {
    }
  }

  /**
   * These are raw Vectors, so element types are not checked and readers must cast what they take
   * out. Single Vector calls are synchronized, but iterating over one while another thread may
   * change it requires the caller to hold the Vector's lock.
   */
  Vector cbLogItemsWindow = new Vector();
  Vector cbLogItemsFile = new Vector();
  Vector miniURLs = new Vector();
  Vector proxyRules = new Vector();
  Vector alerts = new Vector();
  Vector tunnels = new Vector();
  Vector monitored_folders = new Vector();
  JLabel jLabel813 = new JLabel();
  /**
   * A JComboBox built with no arguments has an empty model. getSelectedItem returns null until
   * items are added.
   */
  JComboBox zipCompressionLevel_combo = new JComboBox();
  JLabel jLabel814 = new JLabel();
  JScrollPane ftp_welcome_message_pane = new JScrollPane();
  /**
   * A JTextArea does not wrap lines by default and has no scroll bars of its own. It scrolls only
   * when placed inside a JScrollPane, such as the one declared above.
   */
  JTextArea ftp_welcome_message_text = new JTextArea();
  JTextField server_ip_field = new JTextField();
  JLabel jLabel80 = new JLabel();
  JCheckBox macbinary_checkbox = new JCheckBox();
  JCheckBox epsveprt_checkbox = new JCheckBox();
  JButton appy_crush_uploader_button = new JButton();
  JTextField remote_admin_interval_field = new JTextField();
  JLabel jLabel815 = new JLabel();
  JLabel lblLogBuffer1 = new JLabel();
  JTextField log_location_field = new JTextField();
  JTextField smtp_user_field = new JTextField();
  /**
   * JPasswordField returns its contents as a char array through getPassword rather than as a
   * String.
   */
  JPasswordField smtp_pass_field = new JPasswordField();
  JButton test_email_button = new JButton();
  JCheckBox smtp_ssl_cb = new JCheckBox();
  JPanel WIText = new JPanel();
  JLabel jLabel5 = new JLabel();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextArea webFooterText = new JTextArea();
  JPanel AdvancedServerOptionsPanel = new JPanel();
  JPanel GeneralServerOptionsPanel = new JPanel();
  JTabbedPane serverItemTabs = new JTabbedPane();
  JLabel jLabel29 = new JLabel();
  JLabel jLabel210 = new JLabel();
  JLabel jLabel211 = new JLabel();
  JLabel jLabel212 = new JLabel();
  JTextField commandDelayInterval_field = new JTextField();
  JLabel jLabel213 = new JLabel();
  JLabel keystorepwLabel1 = new JLabel();
  JPasswordField customKeystoreCertPass_field = new JPasswordField();
  JPasswordField customKeystorePass_field = new JPasswordField();
  JTextField customKeystore_field = new JTextField();
  JLabel jLabel816 = new JLabel();
  JButton pick_custom_cert_button = new JButton();
  JLabel keypwLabel1 = new JLabel();
  JTextField dirListingInterval_field = new JTextField();
  JLabel jLabel817 = new JLabel();
  JCheckBox allow_directory_caching_checkbox = new JCheckBox();
  JTextField invalid_usernames_seconds_field = new JTextField();
  JLabel jLabel818 = new JLabel();
  JCheckBox recycle_cb = new JCheckBox();
  JTextField recycle_path_field = new JTextField();
  JButton recycle_path_button = new JButton();
  JCheckBox crushuploader_resume_default_c = new JCheckBox();
  JCheckBox crushuploader_zip_default_c = new JCheckBox();
  JLabel lblLogBuffer2 = new JLabel();
  JTextField user_log_buffer_field = new JTextField();
  JLabel jLabel313 = new JLabel();
  JPanel WebProxyPanel = new JPanel();
  JTextField proxyUploadRepository = new JTextField();
  JLabel jLabel8 = new JLabel();
  JCheckBox proxyKeepUploads = new JCheckBox();
  JLabel jLabel31 = new JLabel();
  JCheckBox proxyKeepDownloads = new JCheckBox();
  JTextField proxyDownloadRepository = new JTextField();
  JTextField smtp_from_field = new JTextField();
  JLabel jLabel819 = new JLabel();
  JCheckBox allow_webdav_checkbox = new JCheckBox();
  JCheckBox smtp_html_cb = new JCheckBox();
  JScrollPane jScrollPane3 = new JScrollPane();
  /**
   * A JList built with the no-argument constructor starts with an empty, read-only model. To add
   * or remove entries, give it a new model or new list data.
   */
  JList proxy_rule_list = new JList();
  JButton add_proxy_rule_button = new JButton();
  JButton edit_proxy_rule_button = new JButton();
  JButton remove_proxy_rule_button = new JButton();
  JLabel jLabel32 = new JLabel();
  JLabel jLabel710 = new JLabel();
  JTextField pban_timeout_field = new JTextField();
  JTextField phammer_attempts_field = new JTextField();
  JLabel jLabel711 = new JLabel();
  JLabel jLabel712 = new JLabel();
  JTextField phammer_banning_field = new JTextField();
  JLabel jLabel713 = new JLabel();
  JLabel jLabel714 = new JLabel();
  JButton up_proxy_rule_button = new JButton();
  JButton down_proxy_rule_button = new JButton();
  JPanel Alerts_panel = new JPanel();
  JScrollPane jScrollPane4 = new JScrollPane();
  JButton alert_add = new JButton();
  JButton alert_remove = new JButton();
  JButton alert_copy = new JButton();
  JList alert_list = new JList();
  JComboBox alert_type = new JComboBox();
  JLabel jLabel33 = new JLabel();
  JPanel alert_extra_panel = new JPanel();
  JLabel jLabel34 = new JLabel();
  JLabel jLabel35 = new JLabel();
  JLabel jLabel36 = new JLabel();
  JLabel jLabel314 = new JLabel();
  JLabel jLabel315 = new JLabel();
  JTextField alert_from = new JTextField();
  JTextField alert_to = new JTextField();
  JTextField alert_cc = new JTextField();
  JTextField alert_bcc = new JTextField();
  JScrollPane jScrollPane5 = new JScrollPane();
  JTextArea alert_body = new JTextArea();
  JLabel jLabel316 = new JLabel();
  JLabel jLabel40 = new JLabel();
  JLabel jLabel317 = new JLabel();
  JTextField alert_subject = new JTextField();
  JPanel alert_disk_space_panel = new JPanel();
  JLabel jLabel318 = new JLabel();
  JTextField alert_drive = new JTextField();
  JTextField alert_threshold_mb = new JTextField();
  JLabel jLabel319 = new JLabel();
  /**
   * Kept as a field so this exact instance can be passed to a container's setLayout. By default it
   * centres each row and uses 5 pixel gaps.
   */
  FlowLayout flowLayout1 = new FlowLayout();
  JScrollPane jScrollPane6 = new JScrollPane();
  JList ciphers_list = new JList();
  JLabel keypwLabel2 = new JLabel();
  JLabel jLabel715 = new JLabel();
  JTextField never_ban_field = new JTextField();
  JTextField miniURLHost_field = new JTextField();
  JCheckBox slow_directory_scanners_cb = new JCheckBox();
  JCheckBox disable_referer_cookie_cb = new JCheckBox();
  JPanel Folder_Monitoring = new JPanel();
  JList monitored_folder_list = new JList();
  JLabel jLabel41 = new JLabel();
  JLabel jLabel441 = new JLabel();
  JButton add_folder_button = new JButton();
  JButton delete_folder_button = new JButton();
  JCheckBox roll_daily_logs_cb = new JCheckBox();
  JLabel jLabel93 = new JLabel();
  JTextField ssh_allowed_ciphers = new JTextField();
  JLabel jLabel94 = new JLabel();
  JTextField ssh_allowed_macs = new JTextField();
  JScrollPane jScrollPane7 = new JScrollPane();
  JLabel jLabel42 = new JLabel();
  JTextField monitored_path_text = new JTextField();
  JTextField monitored_zipPath_text = new JTextField();
  JLabel Monitored_ZipPath_lb = new JLabel();
  JCheckBox monitored_del_folder_ckbox = new JCheckBox();
  JComboBox monitored_timeunits_cmbox = new JComboBox();
  JTextField monitored_timeunits_text = new JTextField();
  JLabel jLabel410 = new JLabel();
  JTextArea web404Text = new JTextArea();
  JRadioButton rdoHTTP = new JRadioButton();
  JRadioButton rdoHTTPS = new JRadioButton();
  JRadioButton rdoFTP = new JRadioButton();
  JRadioButton rdoFTPS = new JRadioButton();
  JRadioButton rdoSFTP = new JRadioButton();
  /**
   * A ButtonGroup allows at most one of the buttons added to it to be selected at a time. It is
   * not a component and is never laid out itself, so its buttons still have to be added to a panel
   * separately.
   */
  ButtonGroup ServerType = new ButtonGroup();
  ButtonGroup PasswordEncryption = new ButtonGroup();
  JLabel jLabel27 = new JLabel();
  JButton btnLinkServer = new JButton();
  JCheckBox explicit_ssl_checkbox = new JCheckBox();
  JCheckBox explicit_tls_checkbox = new JCheckBox();
  JCheckBox require_encryption_checkbox = new JCheckBox();
  JTextField server_item_ip_field = new JTextField();
  JLabel jLabel25 = new JLabel();
  JTextField server_item_port_field = new JTextField();
  JLabel jLabel26 = new JLabel();
  JPanel jPanel1 = new JPanel();
  JButton ok_button = new JButton();
  JButton cancel_button = new JButton();
  JButton defaults_button = new JButton();
  JTabbedPane Pref_Panels = new JTabbedPane();
  JPanel Server_Settings = new JPanel();
  JScrollPane ip_restrictions_scroll_pane = new JScrollPane();
  JList ip_list_field = new JList();
  JButton add_ip_restriction_button = new JButton();
  JLabel jLabel24 = new JLabel();
  JButton remove_ip_restriction_button = new JButton();
  JButton edit_ip_restriction_button = new JButton();
  JScrollPane server_list_pane = new JScrollPane();
  JList server_list = new JList();
  JButton add_server_button = new JButton();
  JButton remove_server = new JButton();
  JLabel jLabel3 = new JLabel();
  JCheckBox deny_fxp_checkbox = new JCheckBox();
  JCheckBox deny_localhost_admin_checkbox = new JCheckBox();
  JCheckBox auto_ip_discovery_checkbox = new JCheckBox();
  JTextField discover_ip_refresh_field = new JTextField();
  JLabel jLabel7 = new JLabel();
  JTextField pasv_ports_field = new JTextField();
  JPanel General_Settings = new JPanel();
  JCheckBox splash_checkbox = new JCheckBox();
  JCheckBox log_file_checkbox = new JCheckBox();
  JLabel jLabel15 = new JLabel();
  JTextField max_server_upload_speed_field = new JTextField();
  JLabel jLabel16 = new JLabel();
  JTextField max_server_download_speed_field = new JTextField();
  JLabel jLabel19 = new JLabel();
  JLabel jLabel18 = new JLabel();
  JTextField rendezvous_name = new JTextField();
  JLabel jLabel2 = new JLabel();
  JCheckBox deny_reserved_ports_checkbox = new JCheckBox();
  JCheckBox beep_checkbox = new JCheckBox();
  JCheckBox roll_log_checkbox = new JCheckBox();
  JTextField roll_log_size_field = new JTextField();
  JTextField roll_log_count_field = new JTextField();
  JLabel jLabel37 = new JLabel();
  JCheckBox binary_mode_retr_checkbox = new JCheckBox();
  JCheckBox binary_mode_stor_checkbox = new JCheckBox();
  JLabel jLabel76 = new JLabel();
  JTextField stats_min_field = new JTextField();
  JLabel jLabel77 = new JLabel();
  JTextField stats_download_count_field = new JTextField();
  JLabel jLabel78 = new JLabel();
  JTextField stats_upload_count_field = new JTextField();
  JLabel jLabel79 = new JLabel();
  JTextField stats_ips_count_field = new JTextField();
  JLabel jLabel81 = new JLabel();
  JTextField stats_dates_count_field = new JTextField();
  JLabel lblLogBuffer = new JLabel();
  JTextField log_buffer_field = new JTextField();
  JPanel Restrictions = new JPanel();
  /**
   * Seven boxes named by index 1 to 7. Code that reads them by number must use this same
   * numbering.
   */
  JCheckBox day_of_week1 = new JCheckBox();
  JCheckBox day_of_week2 = new JCheckBox();
  JCheckBox day_of_week3 = new JCheckBox();
  JCheckBox day_of_week4 = new JCheckBox();
  JCheckBox day_of_week5 = new JCheckBox();
  JCheckBox day_of_week6 = new JCheckBox();
  JCheckBox day_of_week7 = new JCheckBox();
  JLabel jLabel22 = new JLabel();
  JLabel jLabel14 = new JLabel();
  JTextField hammer_banning_field = new JTextField();
  JLabel jLabel12 = new JLabel();
  JTextField ban_timeout_field = new JTextField();
  JLabel jLabel17 = new JLabel();
  JLabel jLabel10 = new JLabel();
  JTextField hammer_attempts_field = new JTextField();
  JLabel jLabel11 = new JLabel();
  JScrollPane filename_filters_field_pane = new JScrollPane();
  JTextArea filename_filters_field = new JTextArea();
  JLabel jLabel47 = new JLabel();
  JButton filename_filters_add = new JButton();
  JLabel jLabel38 = new JLabel();
  JTextField download_queue_size_field = new JTextField();
  JCheckBox download_queueing_checkbox = new JCheckBox();
  JTextField download_queue_size_max_field = new JTextField();
  JLabel jLabel43 = new JLabel();
  JTextField upload_queue_size_field = new JTextField();
  JLabel jLabel44 = new JLabel();
  JCheckBox upload_queueing_checkbox = new JCheckBox();
  JTextField upload_queue_size_max_field = new JTextField();
  JLabel jLabel45 = new JLabel();
  JLabel jLabel71 = new JLabel();
  JLabel jLabel72 = new JLabel();
  JTextField chammer_attempts_field = new JTextField();
  JLabel jLabel73 = new JLabel();
  JTextField chammer_banning_field = new JTextField();
  JLabel jLabel74 = new JLabel();
  JTextField cban_timeout_field = new JTextField();
  JLabel jLabel75 = new JLabel();
  JPanel Logging_Options = new JPanel();
  JTabbedPane log_options_tabPane = new JTabbedPane();
  JPanel To_The_Server_Window = new JPanel();
  JPanel To_The_Log_File = new JPanel();
  JPanel Encryption_SSH_SSL = new JPanel();
  JButton pick_cert_button = new JButton();
  JButton test_cert_button = new JButton();
  JButton get_temp_key_button = new JButton();
  JLabel jLabel85 = new JLabel();
  JTextField cert_path_field = new JTextField();
  JLabel keystorepwLabel = new JLabel();
  JPasswordField keystorepw_field = new JPasswordField();
  JLabel keypwLabel = new JLabel();
  JPasswordField keypw_field = new JPasswordField();
  JLabel jLabel69 = new JLabel();
  ButtonGroup bgi_o_type = new ButtonGroup();
  /**
   * Unlike every other component field, this one starts out null. It must be assigned before use,
   * or calls on it throw NullPointerException.
   */
  JPanel jPanel = null;
  JTabbedPane Encryption = new JTabbedPane();
  JPanel SSL = new JPanel();
  JPanel SSH = new JPanel();
  JButton generate_ssh_button = new JButton();
  JLabel jLabel91 = new JLabel();
  JLabel jLabel92 = new JLabel();
  JScrollPane panelListPane = new JScrollPane();
  JList panelList = new JList();
  JPanel Banning = new JPanel();
  JPanel Log_Settings = new JPanel();
  JMenuBar jMenuBar1 = new JMenuBar();
  JPanel Misc = new JPanel();
  JTextField user_default_folder_privs_field = new JTextField();
  JLabel jLabel82 = new JLabel();
  JLabel jLabel39 = new JLabel();
  JLabel jLabel310 = new JLabel();
  JLabel jLabel311 = new JLabel();
  JLabel jLabel312 = new JLabel();
  JCheckBox newversion_checkbox = new JCheckBox();
  JCheckBox ftp_aware_router_checkbox = new JCheckBox();
  JList webEntryList = new JList();
  JPanel customFormsEntriesPanel = new JPanel();
  JButton webLabelBtn = new JButton();
  JLabel jLabel20 = new JLabel();
  JButton webNewFormBtn = new JButton();
  JTextField default_system_owner_field = new JTextField();
  JLabel jLabel86 = new JLabel();
  JLabel jLabel87 = new JLabel();
  JTextField default_system_group_field = new JTextField();
  JPanel Options = new JPanel();
  JLabel jLabel23 = new JLabel();
  JTextField default_logo_field = new JTextField();
  JTextArea server_start_message_text = new JTextArea();
  JLabel jLabel8112 = new JLabel();
  JCheckBox allow_gzip_cb = new JCheckBox();
  JCheckBox display_alt_logo_cb = new JCheckBox();
  /**
   * This is a different component from ftp_welcome_message_text, and the two hold their text
   * independently.
   */
  JTextPane ftp_welcome_message = new JTextPane();
}
