/*
 * Builds a preferences dialog and edits server settings through it. Field initializers create
 * every component, and jbInit gives each one a fixed rectangle, mostly inside null-layout panels.
 * jbInit also registers the listeners, adds the top-level panels as tabs of Pref_Panels and fills
 * the log checkboxes and the combos. The four-argument constructor keeps four things: the live
 * settings, a cloned working copy, the defaults and the server info. SG, IG and BG read the
 * working copy and fall back to the defaults. init installs the list models, and the custom-form
 * editors store each prompted entry as Properties in the current form's "entries" Vector before
 * renderForm redraws the HTML preview.
 */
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
import branevik.handlers.menuItem;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import java.util.Properties;
import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import java.util.Date;
import java.io.File;
import java.io.RandomAccessFile;
import javax.swing.JEditorPane;
import javax.swing.text.html.HTMLEditorKit;
import java.awt.event.FocusEvent;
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
      // Only this no-argument constructor runs jbInit. The four-argument constructor calls the
      // JDialog superconstructor and stores the settings, but it adds no component to any
      // container. A dialog made that way therefore holds only the field-initialized components,
      // none of them placed, until jbInit is called on it. init is separate again: neither
      // constructor installs the list models, so a caller that needs the lists working must call
      // init as well.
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
  /**
   * Element x is a JCheckBox placed on To_The_Log_File. Its action command is the tag in row x of
   * the logItems table built in jbInit, from "(ERROR)" at index 0 to "(QUIT)" at index 52. No
   * other code in this class adds to or removes from this Vector, so its size after jbInit is
   * exactly 53.
   */
  Vector cbLogItemsFile = new Vector();
  /**
   * Holds one Properties per mini URL. Entries made by addMiniURLButton_actionPerformed carry at
   * least "key" and "redirect". Element x here is the mini URL shown in row x of miniURLs_model.
   * The add and remove handlers change both at the same index, so any new code that edits one must
   * edit the other at the same position, or the rows and the objects drift apart.
   */
  Vector miniURLs = new Vector();
  /**
   * One Properties per proxy rule. The rule at index x is the one shown in row x of
   * proxyRules_model. The edit handler picks it by the list's selected index, and the up, down and
   * remove handlers shift this Vector and the model together, so both must always hold the same
   * number of elements in the same order.
   */
  Vector proxyRules = new Vector();
  /**
   * One Properties per alert, each with a "type" key whose value matches an alert_type item such
   * as "No Action". Row x of alerts_model shows the type of element x. The add, copy and remove
   * handlers each change both at matching positions, and copies are appended at the end of both.
   */
  Vector alerts = new Vector();
  Vector tunnels = new Vector();
  /**
   * Kept parallel to monitoredFolder_model. delete_folder_buttonActionPerformed removes the same
   * selected index from both, so an element added to one must be added at the same position in the
   * other. Otherwise the delete would remove a different folder from each.
   */
  Vector monitored_folders = new Vector();
  JLabel jLabel813 = new JLabel();
  /**
   * A JComboBox built with no arguments has an empty model. getSelectedItem returns null until
   * items are added.
   */
  JComboBox zipCompressionLevel_combo = new JComboBox();
  JLabel jLabel814 = new JLabel();
  /**
   * Scroll pane for ftp_welcome_message_text. jbInit places it on General_Settings at (162, 382),
   * 309 by 62 pixels, beside its "FTP Welcome Message:" label, and makes the text area its
   * viewport view.
   */
  JScrollPane ftp_welcome_message_pane = new JScrollPane();
  /**
   * A JTextArea does not wrap lines by default and has no scroll bars of its own. It scrolls only
   * when placed inside a JScrollPane, such as the one declared above.
   */
  JTextArea ftp_welcome_message_text = new JTextArea();
  /**
   * Passive-mode IP field for the selected server item. It starts disabled and
   * rdoFTP_actionPerformed enables it. Every other protocol handler disables it again. While its
   * FTP item is shown, ftp_aware_router_checkbox_actionPerformed disables it whenever the router
   * box is ticked and re-enables it when the box is cleared.
   */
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
  /**
   * Panel for the "Text" tab of jTabbedPane1, with a null layout. It holds three text areas in
   * scroll panes: the global footer in jScrollPane1 at y 60, the 404 text in jScrollPane7 at y
   * 178, and the password reminder body in jScrollPane13 at y 315. Their headings and the reminder
   * subject field sit above each area.
   */
  JPanel WIText = new JPanel();
  JLabel jLabel5 = new JLabel();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextArea webFooterText = new JTextArea();
  /**
   * Second tab of serverItemTabs, titled "Advanced". It holds the per-item FTP encryption boxes,
   * the HTTP rendering radios and header fields, the custom keystore fields, the client
   * certificate box, the command delay and serverBeatPanel. All are placed by absolute bounds, and
   * the protocol handlers decide which of them are enabled.
   */
  JPanel AdvancedServerOptionsPanel = new JPanel();
  /**
   * First tab of serverItemTabs, titled "General". It holds the IP, port and name fields of the
   * selected server item, the passive-mode controls, the per-item welcome message and the six
   * protocol radios of ServerType. Every editable control here reports changes through
   * server_changes_made_actionPerformed or its own protocol handler.
   */
  JPanel GeneralServerOptionsPanel = new JPanel();
  /**
   * Per-item editor on the IP / Servers page. It sits to the right of server_list_pane at (226,
   * 24) inside jPanel1, 349 by 540, so it ends at x 575 and y 564. Its General and Advanced tabs
   * edit whichever server item the list has selected.
   */
  JTabbedPane serverItemTabs = new JTabbedPane();
  JLabel jLabel29 = new JLabel();
  JLabel jLabel210 = new JLabel();
  JLabel jLabel211 = new JLabel();
  JLabel jLabel212 = new JLabel();
  /**
   * Per-item command delay. Each typed key calls server_changes_made_actionPerformed, so the item
   * is applied again on every keystroke, including while the number is only partly typed.
   */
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
  /**
   * Seconds an invalid username stays remembered, per its tooltip. It is placed on Misc at (256,
   * 430), to the right of its label, and no listener is attached to it in jbInit.
   */
  JTextField invalid_usernames_seconds_field = new JTextField();
  JLabel jLabel818 = new JLabel();
  /**
   * When ticked, the box's text says deleted items go to the folder in recycle_path_field instead
   * of being removed. The box, the path field and its Browse button all live on General_Settings,
   * from y 446 down to y 492.
   */
  JCheckBox recycle_cb = new JCheckBox();
  JTextField recycle_path_field = new JTextField();
  JButton recycle_path_button = new JButton();
  JCheckBox crushuploader_resume_default_c = new JCheckBox();
  JCheckBox crushuploader_zip_default_c = new JCheckBox();
  JLabel lblLogBuffer2 = new JLabel();
  JTextField user_log_buffer_field = new JTextField();
  JLabel jLabel313 = new JLabel();
  /**
   * "Proxy" tab of jTabbedPane1. It holds two keep-copy boxes, each with a repository path below
   * it, and then the proxy rule list with Add, Edit, Remove, Up and Down in a column on its right.
   */
  JPanel WebProxyPanel = new JPanel();
  JTextField proxyUploadRepository = new JTextField();
  JLabel jLabel8 = new JLabel();
  JCheckBox proxyKeepUploads = new JCheckBox();
  JLabel jLabel31 = new JLabel();
  JCheckBox proxyKeepDownloads = new JCheckBox();
  JTextField proxyDownloadRepository = new JTextField();
  JTextField smtp_from_field = new JTextField();
  JLabel jLabel819 = new JLabel();
  /**
   * Per-item WebDAV switch on the Advanced tab. It starts enabled. rdoHTTP_actionPerformed enables
   * it, and every other protocol handler disables it, so it ends up disabled whenever an HTTPS,
   * FTP, implicit SSL, SFTP or rdoSERVERBEAT type is chosen.
   */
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
  /**
   * "Alerts" page. It has the alert list near the top, Add, Copy and Remove on a row above the
   * list, and alert_extra_panel below. That panel holds the type combo, the email fields, the disk
   * and quota rows and the hourly limit of the selected alert.
   */
  JPanel Alerts_panel = new JPanel();
  JScrollPane jScrollPane4 = new JScrollPane();
  JButton alert_add = new JButton();
  JButton alert_remove = new JButton();
  JButton alert_copy = new JButton();
  /**
   * Once init gives it alerts_model, this list shows one row per element of alerts. jbInit sets
   * single selection, so getSelectedIndex names the one alert that the remove, copy and detail
   * handlers act on.
   */
  JList alert_list = new JList();
  /**
   * Alert type chooser, filled at the end of jbInit with twelve fixed strings. Its action listener
   * calls alert_type_actionPerformed, which saves the current alert and then calls
   * alert_list_valueChanged with a null event.
   */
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
  /**
   * This panel is the only one that uses flowLayout1. Its four children have no bounds, and they
   * sit in one row in add order: "Drive:", the drive field, "Threshold in MB:" and the threshold
   * field.
   */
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
  /**
   * Cipher list on the SSL tab, shown through jScrollPane6. Its selection mode is left at the
   * JList default of multiple-interval selection. That is what allows several ciphers to be picked
   * with control or command clicks, as its tooltip says.
   */
  JList ciphers_list = new JList();
  JLabel keypwLabel2 = new JLabel();
  JLabel jLabel715 = new JLabel();
  JTextField never_ban_field = new JTextField();
  JTextField miniURLHost_field = new JTextField();
  JCheckBox slow_directory_scanners_cb = new JCheckBox();
  JCheckBox disable_referer_cookie_cb = new JCheckBox();
  /**
   * "Folder Monitor" page, tab 8 of Pref_Panels. Its controls save through
   * update_monitored_folders_prefs. That happens on every click, key release, combo change or
   * focus loss.
   */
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
  /**
   * Time unit for the expiry number in monitored_timeunits_text. jbInit adds Minutes, Hours and
   * Days in that order, so index 0 is Minutes, 1 is Hours and 2 is Days.
   */
  JComboBox monitored_timeunits_cmbox = new JComboBox();
  JTextField monitored_timeunits_text = new JTextField();
  JLabel jLabel410 = new JLabel();
  /**
   * Text for 404 responses. jbInit shows it in jScrollPane7 on the Text tab at (12, 178), under
   * the label that explains when it is used.
   */
  JTextArea web404Text = new JTextArea();
  /**
   * The protocol radios of a server item. Each has its own handler, and rdoFTPS uses
   * rdoSSL_actionPerformed. A handler sets which per-item controls are enabled and then applies
   * the item. All six, counting rdoFTP and rdoSERVERBEAT, join the ServerType group.
   */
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
  /**
   * Groups rdoDES, rdoSHA and rdoMD5 on the Password tab. jbInit adds them near its end, after all
   * three radios have their text and bounds.
   */
  ButtonGroup PasswordEncryption = new ButtonGroup();
  JLabel jLabel27 = new JLabel();
  JButton btnLinkServer = new JButton();
  /**
   * The three FTP encryption boxes start disabled. rdoFTP_actionPerformed enables them and leaves
   * their ticks alone. Every other protocol handler both disables them and unticks them.
   */
  JCheckBox explicit_ssl_checkbox = new JCheckBox();
  JCheckBox explicit_tls_checkbox = new JCheckBox();
  JCheckBox require_encryption_checkbox = new JCheckBox();
  JTextField server_item_ip_field = new JTextField();
  JLabel jLabel25 = new JLabel();
  JTextField server_item_port_field = new JTextField();
  JLabel jLabel26 = new JLabel();
  /**
   * Holds the whole IP / Servers page: the heading, the server list with its Add and Remove
   * buttons, and serverItemTabs. It is the only child of Server_Settings, and it sits at (11, 5),
   * 577 by 564.
   */
  JPanel jPanel1 = new JPanel();
  JButton ok_button = new JButton();
  JButton cancel_button = new JButton();
  JButton defaults_button = new JButton();
  /**
   * Main tab pane, with one top-level panel per tab, all added in jbInit. Tab positions matter,
   * because panelList rows and setSelectedIndex both use tab indices. Adding, removing or
   * reordering a tab changes which panel each index means.
   */
  JTabbedPane Pref_Panels = new JTabbedPane();
  JPanel Server_Settings = new JPanel();
  JScrollPane ip_restrictions_scroll_pane = new JScrollPane();
  /**
   * IP restriction list on the Banning page, shown through ip_restrictions_scroll_pane. init gives
   * it ip_restrictions_model. The label placed next to it at (340, 260) says how an empty list
   * behaves.
   */
  JList ip_list_field = new JList();
  JButton add_ip_restriction_button = new JButton();
  JLabel jLabel24 = new JLabel();
  JButton remove_ip_restriction_button = new JButton();
  JButton edit_ip_restriction_button = new JButton();
  JScrollPane server_list_pane = new JScrollPane();
  /**
   * List of server items. init gives it server_list_model, and its selection listener runs
   * server_list_valueChanged on every selection event.
   */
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
  /**
   * Name field on Misc. jbInit sets its text to a localized default and then hides it, so it keeps
   * that text but is not shown on the page.
   */
  JTextField rendezvous_name = new JTextField();
  JLabel jLabel2 = new JLabel();
  JCheckBox deny_reserved_ports_checkbox = new JCheckBox();
  JCheckBox beep_checkbox = new JCheckBox();
  JCheckBox roll_log_checkbox = new JCheckBox();
  /**
   * Size limit for log rolling, read together with the "MB" label beside it.
   * roll_daily_logs_cb_stateChanged disables it while daily rolling is ticked and enables it again
   * when daily rolling is cleared.
   */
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
  /**
   * Queueing switches on Restrictions. Each sits in a row with a size field and a Max field, and
   * jbInit starts all four of those fields at "0".
   */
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
  /**
   * "Logging" page. Its only child is log_options_tabPane, which holds the Settings, Server Window
   * Options and Log File Options tabs.
   */
  JPanel Logging_Options = new JPanel();
  JTabbedPane log_options_tabPane = new JTabbedPane();
  /**
   * Receives the window-log checkboxes built at the end of jbInit. To_The_Log_File receives a
   * second, separate set of the same 53 entries in the same order.
   */
  JPanel To_The_Server_Window = new JPanel();
  JPanel To_The_Log_File = new JPanel();
  /**
   * "Encryption" page. Its one child is the Encryption tab pane, which holds the Password, SSL,
   * SSH and Files tabs in that order.
   */
  JPanel Encryption_SSH_SSL = new JPanel();
  JButton pick_cert_button = new JButton();
  JButton test_cert_button = new JButton();
  JButton get_temp_key_button = new JButton();
  JLabel jLabel85 = new JLabel();
  /**
   * Global keystore path on the SSL tab. keystorepw_field and keypw_field sit below it for its two
   * passwords, and the pick and test buttons are to its right at x 278.
   */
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
  /**
   * Left-hand navigation list at (6, 7), 120 by 600. panelList shows the Pref_Panels titles, which
   * jbInit fills only after the branevik.version check so that it lists the tabs that remain.
   */
  JScrollPane panelListPane = new JScrollPane();
  JList panelList = new JList();
  /**
   * "Banning" page. It holds three hammering rows for connections, commands and passwords, then
   * the hack-attempt row, the never-ban field, and the IP restriction list with its buttons.
   */
  JPanel Banning = new JPanel();
  JPanel Log_Settings = new JPanel();
  /**
   * Created as a field, but this class never installs it with setJMenuBar. getJMenuBar in
   * addNotify therefore returns null unless some caller installs a menu bar first.
   */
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
  /**
   * Rows of the current custom form, one per entry, each written as "type:label".
   * recreateWebPreview clears its model and refills it from the entries Vector, so row x is always
   * entry x.
   */
  JList webEntryList = new JList();
  /**
   * Etched, null-layout panel under customFormCombo. It holds the add buttons with their sample
   * widgets, the entry list with its four buttons, and the preview pane with its label.
   */
  JPanel customFormsEntriesPanel = new JPanel();
  JButton webLabelBtn = new JButton();
  JLabel jLabel20 = new JLabel();
  JButton webNewFormBtn = new JButton();
  JTextField default_system_owner_field = new JTextField();
  JLabel jLabel86 = new JLabel();
  JLabel jLabel87 = new JLabel();
  JTextField default_system_group_field = new JTextField();
  /**
   * "Options" tab of jTabbedPane1. It holds the logo field, the login page list with its five
   * buttons, several interface flags and the default window title.
   */
  JPanel Options = new JPanel();
  JLabel jLabel23 = new JLabel();
  JTextField default_logo_field = new JTextField();
  /**
   * Shown through jScrollPane9 on Misc, under the "Server Start Message:" label at (6, 462).
   */
  JTextArea server_start_message_text = new JTextArea();
  JLabel jLabel8112 = new JLabel();
  JCheckBox allow_gzip_cb = new JCheckBox();
  JCheckBox display_alt_logo_cb = new JCheckBox();
  /**
   * This is a different component from ftp_welcome_message_text, and the two hold their text
   * independently.
   */
  JTextPane ftp_welcome_message = new JTextPane();


	/**
	 * Builds the whole dialog in one pass. It sets every bounds rectangle, attaches the listeners,
	 * adds components to their panels, and fills the log checkboxes and the combos. Call it once:
	 * a second call creates a second set of log checkboxes in both panels and both vectors, and
	 * registers every listener again. Only the icon loads catch their exceptions; anything else
	 * thrown here reaches the caller.
	 */
	public void jbInit() throws Exception {
		// The five TitledBorder fields have no initializer, so they stay null until these lines.
		// These lines must therefore run before the setBorder calls that use them further down, on
		// the tunnel, ServerBeat and stats panels. Borders 4 and 5 start untitled and get their
		// text later in jbInit.
		titledBorder1 = new TitledBorder("Server");
		titledBorder2 = new TitledBorder("Client");
		titledBorder3 = new TitledBorder("ServerBeat Options");
		titledBorder4 = new TitledBorder("");
		titledBorder5 = new TitledBorder("");
		// A GridLayout with 0 rows and 3 columns grows by one row for every three children. It
		// gives each cell an equal share of the panel's width and height and ignores each child's
		// own bounds.
		To_The_Server_Window.setLayout(new GridLayout(0, 3));
		To_The_Log_File.setLayout(new GridLayout(0, 3));
		// Pref_Panels spans x 125 to 940, while the dialog is only 768 wide. The right side of the
		// pane, where the tabs are placed, falls past the window edge. panelList, to its left at x
		// 6 to 126, shows the same titles.
		Pref_Panels.setBounds(new Rectangle(125, 2, 815, 617));
		// The content pane has a null layout, so these preferred and minimum sizes are never read
		// there. Only the bounds above place Pref_Panels.
		Pref_Panels.setPreferredSize(new Dimension(642, 440));
		Pref_Panels.setMinimumSize(new Dimension(642, 512));
		Pref_Panels.setOpaque(true);
		Pref_Panels.setTabPlacement(SwingConstants.RIGHT);
		Pref_Panels.setFont(new java.awt.Font("Arial", 0, 12));
		// The three buttons share one row at y 622, just under Pref_Panels, which ends at y 619 (2
		// + 617). Defaults spans x 313 to 527, Cancel 534 to 625 and OK 635 to 726, all 20 pixels
		// high.
		defaults_button.setBounds(new Rectangle(313, 622, 214, 20));
		cancel_button.setBounds(new Rectangle(534, 622, 91, 20));
		ok_button.setBounds(new Rectangle(635, 622, 91, 20));
		// On the SSL tab, the test and pick buttons are stacked at x 278, test at y 81 and pick at
		// y 54, to the right of the keystore fields. The self-signed certificate button spans the
		// top at (119, 25).
		test_cert_button.setBounds(new Rectangle(278, 81, 132, 30));
		test_cert_button.setOpaque(false);
		pick_cert_button.setBounds(new Rectangle(278, 54, 132, 30));
		pick_cert_button.setOpaque(false);
		get_temp_key_button.setBounds(new Rectangle(119, 25, 290, 30));
		get_temp_key_button.setOpaque(false);
		// The ban minute fields share column x 411 on Banning. The connection row uses y 25, the
		// command row y 75, the password row y 120 and the hack-attempt row y 168. Each field is
		// followed by a "minutes." label at x 447.
		ban_timeout_field.setBounds(new Rectangle(411, 25, 30, 20));
		cban_timeout_field.setBounds(new Rectangle(411, 75, 30, 20));
		deny_reserved_ports_checkbox.setBounds(new Rectangle(10, 155, 148, 20));
		beep_checkbox.setBounds(new Rectangle(8, 14, 180, 20));
		splash_checkbox.setBounds(new Rectangle(8, 40, 170, 20));
		binary_mode_retr_checkbox.setBounds(new Rectangle(242, 14, 195, 20));
		binary_mode_stor_checkbox.setBounds(new Rectangle(435, 14, 195, 20));
		deny_localhost_admin_checkbox.setBounds(new Rectangle(10, 129, 307, 20));
		rendezvous_name.setBounds(new Rectangle(343, 147, 170, 20));
		remove_server.setBounds(new Rectangle(8, 22, 101, 21));
		jLabel24.setBounds(new Rectangle(18, 220, 315, 20));
		// server_list_pane fills the left of jPanel1 from y 45 to 552, under the Remove and Add
		// buttons at y 22. serverItemTabs starts at x 226, just right of the list's edge at x 223.
		server_list_pane.setBounds(new Rectangle(8, 45, 215, 507));
		add_ip_restriction_button.setBounds(new Rectangle(237, 240, 93, 20));
		add_server_button.setBounds(new Rectangle(134, 22, 89, 21));
		jLabel3.setBounds(new Rectangle(6, 1, 565, 20));
		// The IP list sits at (18, 260) on Banning, 314 by 113. Its Remove, Edit and Add buttons
		// sit in one row at y 240 above it, at x 18, 128 and 237.
		ip_restrictions_scroll_pane.setBounds(new Rectangle(18, 260, 314, 113));
		remove_ip_restriction_button.setBounds(new Rectangle(18, 240, 93, 20));
		// This field starts disabled, as do server_ip_field, explicit_ssl_checkbox,
		// explicit_tls_checkbox, require_encryption_checkbox and ftp_aware_router_checkbox.
		// Nothing in jbInit enables any of them.
		pasv_ports_field.setEnabled(false);
		pasv_ports_field.setBounds(new Rectangle(145, 80, 120, 20));
		// keyTyped runs before the typed character reaches the field's document, so a handler that
		// reads the text sees it as it was before this keystroke. Edits that are not typed, such
		// as setText or a paste from a menu, produce no call. The handler always receives null
		// instead of the event.
		pasv_ports_field.addKeyListener(new java.awt.event.KeyAdapter() {

			public void keyTyped(KeyEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		jLabel7.setBounds(new Rectangle(30, 80, 110, 20));
		edit_ip_restriction_button.setBounds(new Rectangle(128, 240, 93, 20));
		// The checkbox is 278 wide from x 8, and discover_ip_refresh_field starts at x 282. The
		// minutes field therefore sits straight after the box's text on the same row of Misc.
		auto_ip_discovery_checkbox.setBounds(new Rectangle(8, 122, 278, 20));
		deny_fxp_checkbox.setBounds(new Rectangle(10, 104, 160, 20));
		// A component with setOpaque(false) does not paint its background, so this light gray
		// never shows once the opaque flag below is applied. The same holds for every non-opaque
		// checkbox here.
		explicit_ssl_checkbox.setBackground(Color.lightGray);
		explicit_ssl_checkbox.setEnabled(false);
		explicit_ssl_checkbox.setText(LOC.G("Explicit SSLv3 (FTPS)"));
		explicit_ssl_checkbox.setBounds(new Rectangle(8, 20, 161, 20));
		explicit_ssl_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		explicit_ssl_checkbox.setOpaque(false);
		explicit_ssl_checkbox.setRolloverEnabled(false);
		explicit_ssl_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		explicit_ssl_checkbox.setVisible(true);
		explicit_ssl_checkbox.setToolTipText(LOC.G("Encryption using Explicit SSLv3 will be allowed."));
		explicit_ssl_checkbox.setAlignmentY(Component.TOP_ALIGNMENT);
		// ActionEvents come only from a user click, keyboard activation or doClick. setSelected
		// from code fires none, so filling these boxes from stored values does not reach
		// server_changes_made_actionPerformed.
		explicit_ssl_checkbox.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		explicit_tls_checkbox.setAlignmentY(Component.TOP_ALIGNMENT);
		explicit_tls_checkbox.setToolTipText(LOC.G("Encryption using Explicit TLSv1 will be allowed."));
		explicit_tls_checkbox.setVisible(true);
		explicit_tls_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		explicit_tls_checkbox.setRolloverEnabled(false);
		explicit_tls_checkbox.setOpaque(false);
		explicit_tls_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		explicit_tls_checkbox.setBounds(new Rectangle(165, 20, 161, 20));
		explicit_tls_checkbox.setText(LOC.G("Explicit TLSv1 (FTPS)"));
		explicit_tls_checkbox.setBackground(Color.lightGray);
		explicit_tls_checkbox.setEnabled(false);
		explicit_tls_checkbox.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		require_encryption_checkbox.setBackground(Color.lightGray);
		require_encryption_checkbox.setEnabled(false);
		require_encryption_checkbox.setText(LOC.G("Require Encryption"));
		require_encryption_checkbox.setBounds(new Rectangle(91, 0, 140, 20));
		require_encryption_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		require_encryption_checkbox.setOpaque(false);
		require_encryption_checkbox.setRolloverEnabled(false);
		require_encryption_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		require_encryption_checkbox.setVisible(true);
		require_encryption_checkbox.setToolTipText(LOC.G("This requires clients to use encryption."));
		require_encryption_checkbox.setAlignmentY(Component.TOP_ALIGNMENT);
		require_encryption_checkbox.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		// https_redirect_checkbox and allow_webdav_checkbox start enabled.
		// rdoHTTP_actionPerformed, which the two rendering radios also call, keeps them enabled.
		// Every other protocol handler disables them.
		https_redirect_checkbox.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		allow_webdav_checkbox.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		// The item's IP and port fields share the top row of the General tab. The IP field is at x
		// 26 after the "IP:" label, and the port field at x 175 after the "Port:" label.
		server_item_ip_field.setHorizontalAlignment(SwingConstants.CENTER);
		server_item_ip_field.setFont(new java.awt.Font("Arial", 0, 12));
		server_item_ip_field.setVisible(true);
		server_item_ip_field.setToolTipText(LOC.G("IP server is using."));
		server_item_ip_field.setBounds(new Rectangle(26, 9, 119, 20));
		server_item_ip_field.addKeyListener(new java.awt.event.KeyAdapter() {

			public void keyTyped(KeyEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		jLabel25.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel25.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel25.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel25.setForeground(Color.black);
		jLabel25.setText("IP:");
		jLabel25.setVisible(true);
		jLabel25.setBounds(new Rectangle(7, 9, 22, 20));
		server_item_port_field.setBounds(new Rectangle(175, 9, 46, 20));
		server_item_port_field.addKeyListener(new java.awt.event.KeyAdapter() {

			public void keyTyped(KeyEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		server_item_port_field.setToolTipText(LOC.G("Port server is listening on."));
		server_item_port_field.setVisible(true);
		server_item_port_field.setFont(new java.awt.Font("Arial", 0, 12));
		server_item_port_field.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel26.setBounds(new Rectangle(148, 9, 30, 20));
		jLabel26.setVisible(true);
		jLabel26.setText(LOC.G("Port") + ":");
		jLabel26.setForeground(Color.black);
		jLabel26.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel26.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel26.setFont(new java.awt.Font("Arial", 0, 12));
		// jPanel1 is sized 577 by 564 inside Server_Settings. That is enough for serverItemTabs,
		// which ends at x 575 and y 564 (226 + 349 and 24 + 540).
		jPanel1.setBounds(new Rectangle(11, 5, 577, 564));
		jPanel1.setLayout(null);
		// A mouse selection delivers events while getValueIsAdjusting() is true and a final one
		// when it is false. setSelectedIndex from code fires as well, so server_list_valueChanged
		// can run several times for one change. The same applies to every list selection listener
		// in this method.
		server_list.addListSelectionListener(new javax.swing.event.ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				server_list_valueChanged(e);
			}
		});
		// rdoFTP sits alone near the top of the General tab at (4, 55). The other protocol radios
		// form a column lower down at y 230, 259, 289, 317 and 345, from rdoHTTP to rdoSERVERBEAT.
		rdoFTP.setBounds(new Rectangle(4, 55, 156, 22));
		rdoFTP.setText(LOC.G("FTP Access (FTP://)"));
		rdoFTP.setToolTipText(LOC.G("Use ftp://serverIP/ to access."));
		rdoFTP.setFont(new java.awt.Font("Arial", 0, 12));
		rdoFTP.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				rdoFTP_actionPerformed(e);
			}
		});
		jLabel27.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel27.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel27.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel27.setForeground(Color.black);
		jLabel27.setText(LOC.G("Use User & Groups from:"));
		jLabel27.setVisible(true);
		jLabel27.setBounds(new Rectangle(5, 32, 148, 20));
		btnLinkServer.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				btnLinkServer_ActionPerformed(e);
			}
		});
		btnLinkServer.setText(LOC.G("(This Server)"));
		btnLinkServer.setFont(new java.awt.Font("Arial", 0, 12));
		btnLinkServer.setRolloverEnabled(false);
		btnLinkServer.setVisible(true);
		btnLinkServer.setToolTipText("");
		btnLinkServer.setHorizontalTextPosition(SwingConstants.CENTER);
		btnLinkServer.setBounds(new Rectangle(150, 32, 160, 20));
		keystorepwLabel.setBounds(new Rectangle(1, 83, 122, 22));
		keystorepw_field.setBounds(new Rectangle(120, 83, 157, 20));
		keypwLabel.setBounds(new Rectangle(1, 106, 88, 22));
		keypw_field.setBounds(new Rectangle(120, 109, 157, 20));
		cert_path_field.setBounds(new Rectangle(120, 61, 157, 20));
		jLabel85.setBounds(new Rectangle(1, 61, 121, 22));
		// Encryption fills Encryption_SSH_SSL from (10, 10), 598 by 560. Its Password, SSL, SSH
		// and Files tabs are added near the end of jbInit.
		Encryption.setBounds(new Rectangle(10, 10, 598, 560));
		SSL.setLayout(null);
		SSH.setLayout(null);
		generate_ssh_button.setBounds(new Rectangle(102, 18, 219, 30));
		generate_ssh_button.setText(LOC.G("Generate Server Host Key"));
		generate_ssh_button.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				generate_ssh_button_actionPerformed(e);
			}
		});
		jLabel91.setForeground(Color.black);
		jLabel91.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel91.setText(LOC.G("The file is placed in the 'conf' directory and is named 'server_host_key'."));
		jLabel91.setVisible(true);
		jLabel91.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel91.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel91.setBounds(new Rectangle(1, 45, 424, 30));
		jLabel92.setForeground(Color.black);
		jLabel92.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel92.setText(LOC.G("This is a SSL certificate.  It is used for HTTPS connections and FTPS."));
		jLabel92.setVisible(true);
		jLabel92.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel92.setBounds(new Rectangle(2, 8, 571, 20));
		// panelListPane runs from y 7 to 607 at the left edge. Pref_Panels starts at x 125, one
		// pixel inside the list pane's right edge at x 126.
		panelListPane.setBounds(new Rectangle(6, 7, 120, 600));
		panelList.setPreferredSize(new Dimension(50, 200));
		// With a fixed cell height the list does not measure each row. Row i occupies y 20 * i to
		// 20 * i + 19, so the tenth row, index 9, starts at y 180.
		panelList.setFixedCellHeight(20);
		panelList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				panelList_valueChanged(e);
			}
		});
		setResizable(false);
		Banning.setLayout(null);
		jLabel14.setBounds(new Rectangle(17, 7, 200, 20));
		jLabel10.setBounds(new Rectangle(17, 27, 80, 20));
		// Each hammering row reads left to right: "Maximum of", the attempts field at x 107,
		// "attempts in", the seconds field at x 217, "seconds, then banned for", the minutes field
		// at x 411 and "minutes." at x 447. Connections use y 25 and commands y 75.
		hammer_attempts_field.setBounds(new Rectangle(107, 25, 40, 20));
		jLabel11.setBounds(new Rectangle(147, 25, 70, 20));
		hammer_banning_field.setBounds(new Rectangle(217, 25, 40, 20));
		jLabel12.setBounds(new Rectangle(267, 25, 150, 20));
		jLabel17.setBounds(new Rectangle(447, 25, 60, 20));
		jLabel75.setBounds(new Rectangle(447, 75, 60, 20));
		jLabel74.setBounds(new Rectangle(267, 75, 150, 20));
		chammer_banning_field.setBounds(new Rectangle(217, 75, 40, 20));
		jLabel73.setBounds(new Rectangle(147, 75, 70, 20));
		chammer_attempts_field.setBounds(new Rectangle(107, 75, 40, 20));
		jLabel71.setBounds(new Rectangle(17, 75, 80, 20));
		jLabel72.setBounds(new Rectangle(17, 55, 202, 20));
		// Queue rows on Restrictions. The checkbox is at x 10, the size label and field at x 155
		// and 305, then "Max:" and the max field at x 345 and 395. Downloads use y 56 and uploads
		// y 79.
		jLabel38.setBounds(new Rectangle(155, 56, 142, 20));
		download_queue_size_field.setBounds(new Rectangle(305, 56, 40, 20));
		jLabel43.setBounds(new Rectangle(345, 56, 50, 20));
		download_queue_size_max_field.setBounds(new Rectangle(395, 56, 40, 20));
		jLabel44.setBounds(new Rectangle(155, 79, 142, 20));
		upload_queue_size_field.setBounds(new Rectangle(305, 79, 40, 20));
		jLabel45.setBounds(new Rectangle(345, 79, 50, 20));
		upload_queue_size_max_field.setBounds(new Rectangle(395, 79, 40, 20));
		jLabel22.setBounds(new Rectangle(8, 8, 313, 20));
		// The seven day boxes step about 58 pixels apart, from x 10 to x 360, on one row at y 25
		// under the heading at y 8. Each box is 60 wide.
		day_of_week1.setBounds(new Rectangle(10, 25, 60, 20));
		day_of_week2.setBounds(new Rectangle(68, 25, 60, 20));
		day_of_week3.setBounds(new Rectangle(127, 25, 60, 20));
		day_of_week4.setBounds(new Rectangle(185, 25, 60, 20));
		day_of_week5.setBounds(new Rectangle(243, 25, 60, 20));
		day_of_week6.setBounds(new Rectangle(302, 25, 60, 20));
		day_of_week7.setBounds(new Rectangle(360, 25, 60, 20));
		// The filename filter area sits at (13, 203), 220 by 70, under its heading at y 183. Its
		// Add button is directly to its right at x 233.
		filename_filters_add.setBounds(new Rectangle(233, 203, 70, 20));
		filename_filters_field_pane.setBounds(new Rectangle(13, 203, 220, 70));
		jLabel47.setBounds(new Rectangle(13, 183, 260, 20));
		download_queueing_checkbox.setBounds(new Rectangle(10, 56, 160, 20));
		upload_queueing_checkbox.setBounds(new Rectangle(10, 79, 160, 20));
		// The rolling block on Log_Settings puts the checkbox at y 81, "Max size before rolling:"
		// at x 154, the size field at x 303 and "MB" at x 373. The count row repeats those columns
		// at y 106.
		roll_log_checkbox.setBounds(new Rectangle(18, 81, 146, 20));
		roll_log_size_field.setBounds(new Rectangle(303, 81, 65, 20));
		jLabel37.setBounds(new Rectangle(154, 106, 134, 20));
		// This count field sits next to the "(0 = no limit)" label. The size field above it is in
		// MB.
		roll_log_count_field.setBounds(new Rectangle(303, 106, 65, 20));
		// log_file_checkbox heads Log_Settings at y 7. extended_logging_checkbox sits under it at
		// y 28, and its note about the logging file is at y 49.
		log_file_checkbox.setBounds(new Rectangle(18, 7, 148, 21));
		Log_Settings.setLayout(null);
		discover_ip_refresh_field.setBounds(new Rectangle(282, 122, 60, 20));
		log_buffer_field.setBounds(new Rectangle(173, 165, 65, 20));
		lblLogBuffer.setBounds(new Rectangle(18, 165, 160, 20));
		jLabel18.setBounds(new Rectangle(8, 35, 165, 20));
		jLabel15.setBounds(new Rectangle(8, 65, 164, 20));
		jLabel16.setBounds(new Rectangle(240, 65, 50, 20));
		// The speed fields sit at x 185. The download field is at y 35 beside "Max Server Outgoing
		// Speed:" and the upload field at y 65 beside "Max Server Incoming Speed:". Each is
		// followed by a K/sec label at x 240.
		max_server_upload_speed_field.setBounds(new Rectangle(185, 65, 54, 20));
		max_server_download_speed_field.setBounds(new Rectangle(185, 35, 54, 20));
		jLabel19.setBounds(new Rectangle(240, 35, 50, 20));
		// jLabel76 and stats_min_field go straight onto General_Settings. The four count fields
		// below are added to crush4StatsPanel, so their coordinates count from that panel's origin
		// at (8, 91), not from General_Settings.
		jLabel76.setBounds(new Rectangle(18, 117, 240, 20));
		stats_min_field.setBounds(new Rectangle(253, 117, 70, 20));
		stats_download_count_field.setBounds(new Rectangle(331, 54, 70, 20));
		stats_upload_count_field.setBounds(new Rectangle(331, 84, 70, 20));
		stats_ips_count_field.setBounds(new Rectangle(176, 116, 70, 20));
		jLabel79.setBounds(new Rectangle(10, 114, 171, 20));
		jLabel78.setBounds(new Rectangle(10, 84, 313, 20));
		jLabel77.setBounds(new Rectangle(10, 54, 326, 20));
		jLabel81.setBounds(new Rectangle(10, 140, 254, 20));
		stats_dates_count_field.setBounds(new Rectangle(257, 140, 65, 20));
		Misc.setLayout(null);
		user_default_folder_privs_field.setVisible(true);
		user_default_folder_privs_field.setToolTipText(LOC.G("This IP will be used for any servers listed as manul."));
		user_default_folder_privs_field.setBounds(new Rectangle(280, 206, 199, 20));
		jLabel82.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel82.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel82.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel82.setForeground(Color.black);
		jLabel82.setText(LOC.G("Default privs for new VFS items in User Manager :"));
		jLabel82.setVisible(true);
		jLabel82.setBounds(new Rectangle(8, 206, 275, 20));
		jLabel82.setToolTipText("");
		jLabel39.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel39.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel39.setHorizontalTextPosition(SwingConstants.LEFT);
		jLabel39.setForeground(Color.black);
		jLabel39.setText(LOC.G("Max size before rolling:"));
		jLabel39.setVisible(true);
		jLabel39.setBounds(new Rectangle(154, 81, 142, 20));
		jLabel310.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel310.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel310.setForeground(Color.black);
		jLabel310.setText("MB");
		jLabel310.setVisible(true);
		jLabel310.setBounds(new Rectangle(373, 81, 50, 20));
		jLabel311.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel311.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel311.setForeground(Color.black);
		jLabel311.setText(LOC.G("lines"));
		jLabel311.setVisible(true);
		jLabel311.setBounds(new Rectangle(240, 165, 31, 20));
		jLabel312.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel312.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel312.setForeground(Color.black);
		jLabel312.setText(LOC.G("(0 = no limit)"));
		jLabel312.setVisible(true);
		jLabel312.setBounds(new Rectangle(373, 106, 82, 20));
		newversion_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		newversion_checkbox.setText(LOC.G("Check for New Versions"));
		newversion_checkbox.setBounds(new Rectangle(242, 40, 190, 20));
		// This box is enabled only by rdoFTP_actionPerformed. Its own action handler then switches
		// server_ip_field and applies the item.
		ftp_aware_router_checkbox.setEnabled(false);
		ftp_aware_router_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		ftp_aware_router_checkbox.setText(LOC.G("FTP Aware Router / Firewall"));
		ftp_aware_router_checkbox.setBounds(new Rectangle(26, 100, 198, 20));
		ftp_aware_router_checkbox.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ftp_aware_router_checkbox_actionPerformed(e);
			}
		});
		log_options_tabPane.setMinimumSize(new Dimension(300, 300));
		log_options_tabPane.setPreferredSize(new Dimension(300, 300));
		log_options_tabPane.setBounds(new Rectangle(2, 0, 566, 567));
		jLabel83.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel83.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel83.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel83.setForeground(Color.black);
		jLabel83.setText(LOC.G("Log Date / Time Format :"));
		jLabel83.setVisible(true);
		jLabel83.setBounds(new Rectangle(8, 232, 142, 20));
		jLabel83.setToolTipText("");
		log_date_format_field.setVisible(true);
		log_date_format_field.setToolTipText(LOC.G("Java SimpleDateFormat for the log date and time."));
		log_date_format_field.setBounds(new Rectangle(146, 232, 205, 20));
		// The Password tab puts DES at (31, 18) with its note under it at y 40. SHA and MD5 sit
		// side by side at y 91, with their shared note at y 114.
		Password.setLayout(null);
		rdoDES.setText("DES");
		rdoDES.setBounds(new Rectangle(31, 18, 76, 22));
		rdoSHA.setText("SHA");
		rdoSHA.setBounds(new Rectangle(31, 91, 76, 22));
		rdoMD5.setText("MD5");
		rdoMD5.setBounds(new Rectangle(101, 91, 76, 22));
		// The <br> breaks render only because the text starts with <html>. Without it they would
		// show as literal characters.
		jLabel4.setText("<html><body>" + LOC.G(
			"If you have users that often want you to<br>lookup their password, use this option.") +
						"</body></html>");
		jLabel4.setBounds(new Rectangle(64, 40, 343, 41));
		jLabel6.setBounds(new Rectangle(64, 114, 343, 34));
		jLabel6.setText(("<html><body>" + LOC.G(
			"If you never want a password to be reversible,<br>and want added security, use this option.") +
						"</body></html>"));
		// setName sets only the component's name. The "Plugins" tab title shown to the user comes
		// from the add call on Pref_Panels near the end of jbInit.
		Plugins.setName(LOC.G("Plugins"));
		Plugins.setLayout(null);
		// PluginTabs shows its tabs along the bottom and starts at y 54. That puts it below the
		// instance label, the plugin combo and the Add and Remove buttons at the top of Plugins.
		PluginTabs.setTabPlacement(SwingConstants.BOTTOM);
		PluginTabs.setBounds(new Rectangle( -4, 54, 629, 1550));
		removePluginSubItem_button.setBounds(new Rectangle(528, 1, 95, 31));
		removePluginSubItem_button.setText(LOC.G("Remove"));
		removePluginSubItem_button.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				removePluginSubItem_button_actionPerformed(e);
			}
		});
		addPluginSubItem_button.setBounds(new Rectangle(437, 1, 90, 31));
		addPluginSubItem_button.setText(LOC.G("Add"));
		addPluginSubItem_button.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				addPluginSubItem_button_actionPerformed(e);
			}
		});
		jLabel9.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel9.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabel9.setText("You can create multiple instances. (You can pick one in the UserManager):");
		jLabel9.setBounds(new Rectangle(1, 9, 432, 16));
		rdoHTTP_XML.setBounds(new Rectangle(146, 99, 169, 22));
		rdoHTTP_XML.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// rdoHTTP_XML, rdoHTTP_HTML and the rdoHTTP protocol radio all share
				// rdoHTTP_actionPerformed. Inside it, e.getSource() is the only way to tell the
				// three apart.
				rdoHTTP_actionPerformed(e);
			}
		});
		rdoHTTP_XML.setText(LOC.G("Browser Rendering"));
		rdoHTTP_XML.setToolTipText(LOC.G("Slightly faster, but some browsers can't do it."));
		rdoHTTP_XML.setFont(new java.awt.Font("Arial", 0, 12));
		rdoHTTP_HTML.setFont(new java.awt.Font("Arial", 0, 12));
		rdoHTTP_HTML.setToolTipText(LOC.G("More compatible."));
		rdoHTTP_HTML.setText(LOC.G("Server Rendering"));
		rdoHTTP_HTML.setBounds(new Rectangle(8, 99, 134, 22));
		rdoHTTP_HTML.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				rdoHTTP_actionPerformed(e);
			}
		});
		bonjour_enabled_checkbox.setBackground(Color.lightGray);
		bonjour_enabled_checkbox.setText(LOC.G("Announce server via Bonjour"));
		bonjour_enabled_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		bonjour_enabled_checkbox.setOpaque(false);
		bonjour_enabled_checkbox.setRolloverEnabled(false);
		bonjour_enabled_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		bonjour_enabled_checkbox.setVisible(true);
		bonjour_enabled_checkbox.setToolTipText(LOC.G(
			"Some FTP clients and web browsers will show a list of servers on the local network that have announced themselves.  It saves needing to remember an IP."));
		bonjour_enabled_checkbox.setAlignmentY(Component.TOP_ALIGNMENT);
		bonjour_enabled_checkbox.setBounds(new Rectangle(8, 147, 205, 20));
		lsla_checkbox.setBounds(new Rectangle(242, 95, 298, 20));
		lsla_checkbox.setText("Use 'ls -la' for directory listings (OSX, Unix, Linux)");
		lsla_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		// Per-item path field on the Advanced tab, labelled by jLabel28 to its left at x 30.
		// rdoHTTP_actionPerformed and rdoHTTPS_actionPerformed enable it, and the other protocol
		// handlers disable it.
		txtHTTP_ReverseProxy.setToolTipText(LOC.G(
			"Leave blank unless you know what this is for...see my training video on this."));
		txtHTTP_ReverseProxy.setBounds(new Rectangle(147, 124, 139, 23));
		txtHTTP_ReverseProxy.addKeyListener(new java.awt.event.KeyAdapter() {

			public void keyTyped(KeyEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		jLabel28.setBounds(new Rectangle(30, 125, 113, 20));
		jLabel28.setVisible(true);
		jLabel28.setText(LOC.G("ReverseProxy Path:"));
		jLabel28.setForeground(Color.black);
		jLabel28.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel28.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel28.setFont(new java.awt.Font("Arial", 0, 12));
		https_redirect_checkbox.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		https_redirect_checkbox.setAlignmentY(Component.TOP_ALIGNMENT);
		https_redirect_checkbox.setToolTipText(LOC.G("This requires clients to use encryption."));
		https_redirect_checkbox.setVisible(true);
		https_redirect_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		https_redirect_checkbox.setRolloverEnabled(false);
		https_redirect_checkbox.setOpaque(false);
		https_redirect_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		https_redirect_checkbox.setBounds(new Rectangle(8, 76, 250, 20));
		https_redirect_checkbox.setText(LOC.G("Redirect to HTTPS:// server item."));
		https_redirect_checkbox.setBackground(Color.lightGray);
		// The top row of General_Settings holds the global connection limit at (185, 9). That is
		// the same column as the two speed fields below it at y 35 and 65.
		jLabel1.setBounds(new Rectangle(8, 9, 184, 20));
		jLabel1.setVisible(true);
		jLabel1.setText(LOC.G("Max Global Server Connections:"));
		jLabel1.setForeground(Color.black);
		jLabel1.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel1.setFont(new java.awt.Font("Arial", 0, 12));
		max_users_field.setBounds(new Rectangle(185, 9, 54, 20));
		max_users_field.setToolTipText(LOC.G("Maximum simulatneous connected users allowed at any time."));
		max_users_field.setVisible(true);
		max_users_field.setHorizontalAlignment(SwingConstants.RIGHT);
		// WebInterface has one child, jTabbedPane1. That tab pane holds Custom Forms, Mini URLs,
		// Options, Text and Proxy in that order.
		WebInterface.setLayout(null);
		jLabel13.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel13.setText(LOC.G("Preview:"));
		jLabel13.setBounds(new Rectangle(3, 222, 124, 16));
		// The sample widgets in this group are disabled, so each only shows what kind of entry the
		// add button to its left creates. They are the text field at y 36, the big text field at y
		// 60, the combo at y 122, the checkbox at y 149 and the radio at y 175.
		webTextField.setEnabled(false);
		webTextField.setFont(new java.awt.Font("Arial", 0, 12));
		webTextField.setToolTipText(".");
		webTextField.setText(LOC.G("Text Field"));
		webTextField.setBounds(new Rectangle(32, 36, 78, 22));
		webBigTextField.setBounds(new Rectangle(32, 60, 78, 62));
		webBigTextField.setText(LOC.G("Big Text Field"));
		webBigTextField.setEnabled(false);
		webBigTextField.setFont(new java.awt.Font("Arial", 0, 10));
		webBigTextField.setToolTipText(".");
		webCombo.setEnabled(false);
		webCombo.setToolTipText(".");
		webCombo.setBounds(new Rectangle(32, 122, 80, 27));
		webCheckbox.setEnabled(false);
		webCheckbox.setOpaque(false);
		webCheckbox.setToolTipText(".");
		webCheckbox.setText(LOC.G("Checkbox"));
		webCheckbox.setBounds(new Rectangle(32, 149, 97, 22));
		webRadio.setEnabled(false);
		webRadio.setToolTipText(".");
		webRadio.setText(LOC.G("Radio"));
		webRadio.setBounds(new Rectangle(32, 175, 75, 22));
		CustomFormFields.setLayout(null);
		// An x of -1 moves the tab pane one pixel left of WebInterface's edge. The part outside
		// the panel is clipped when painted.
		jTabbedPane1.setBounds(new Rectangle( -1, 3, 630, 569));
		// jScrollPane2 shows webEntryList at (121, 10) inside customFormsEntriesPanel. The entry
		// buttons sit to its right from x 364, and the preview sits below it from y 241.
		jScrollPane2.setBounds(new Rectangle(121, 10, 238, 205));
		webTextBtn.setBounds(new Rectangle(10, 38, 20, 20));
		webTextBtn.setFont(new java.awt.Font("Arial", 0, 10));
		// customFormsEntriesPanel uses a null layout, so only setBounds places these buttons. The
		// preferred, minimum and maximum sizes have no effect there.
		webTextBtn.setSize(new Dimension(20, 20));
		webTextBtn.setMaximumSize(new Dimension(20, 20));
		webTextBtn.setMinimumSize(new Dimension(20, 20));
		webTextBtn.setOpaque(false);
		webTextBtn.setPreferredSize(new Dimension(20, 20));
		webTextBtn.setToolTipText(LOC.G("Add Entry"));
		webTextBtn.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				webTextBtn_actionPerformed(e);
			}
		});
		webBigTextBtn.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				webBigTextBtn_actionPerformed(e);
			}
		});
		webBigTextBtn.setBounds(new Rectangle(10, 80, 20, 20));
		webBigTextBtn.setFont(new java.awt.Font("Arial", 0, 10));
		webBigTextBtn.setSize(new Dimension(20, 20));
		webBigTextBtn.setMaximumSize(new Dimension(20, 20));
		webBigTextBtn.setMinimumSize(new Dimension(20, 20));
		webBigTextBtn.setOpaque(false);
		webBigTextBtn.setPreferredSize(new Dimension(20, 20));
		webBigTextBtn.setToolTipText(LOC.G("Add Entry"));
		webComboBtn.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				webComboBtn_actionPerformed(e);
			}
		});
		webComboBtn.setBounds(new Rectangle(10, 124, 20, 20));
		webComboBtn.setFont(new java.awt.Font("Arial", 0, 10));
		webComboBtn.setSize(new Dimension(20, 20));
		webComboBtn.setMaximumSize(new Dimension(20, 20));
		webComboBtn.setMinimumSize(new Dimension(20, 20));
		webComboBtn.setOpaque(false);
		webComboBtn.setPreferredSize(new Dimension(20, 20));
		webComboBtn.setToolTipText(LOC.G("Add Entry"));
		webCheckboxBtn.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				webCheckboxBtn_actionPerformed(e);
			}
		});
		webCheckboxBtn.setBounds(new Rectangle(10, 151, 20, 20));
		webCheckboxBtn.setFont(new java.awt.Font("Arial", 0, 10));
		webCheckboxBtn.setSize(new Dimension(20, 20));
		webCheckboxBtn.setMaximumSize(new Dimension(20, 20));
		webCheckboxBtn.setMinimumSize(new Dimension(20, 20));
		webCheckboxBtn.setOpaque(false);
		webCheckboxBtn.setPreferredSize(new Dimension(20, 20));
		webCheckboxBtn.setToolTipText(LOC.G("Add Entry"));
		webRadioBtn.setBounds(new Rectangle(10, 176, 20, 20));
		webRadioBtn.setFont(new java.awt.Font("Arial", 0, 10));
		webRadioBtn.setSize(new Dimension(20, 20));
		webRadioBtn.setMaximumSize(new Dimension(20, 20));
		webRadioBtn.setMinimumSize(new Dimension(20, 20));
		webRadioBtn.setOpaque(false);
		webRadioBtn.setPreferredSize(new Dimension(20, 20));
		webRadioBtn.setToolTipText(LOC.G("Add Entry"));
		webRadioBtn.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				webRadioBtn_actionPerformed(e);
			}
		});
		webEditEntryBtn.setText(LOC.G("Edit Entry"));
		webEditEntryBtn.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				webEditEntryBtn_actionPerformed(e);
			}
		});
		// The four entry buttons are stacked at x 364: Edit at y 7, Up at y 46, Down at y 77 and
		// Delete at y 118. Each is 163 by 35.
		webEditEntryBtn.setBounds(new Rectangle(364, 7, 163, 35));
		webEditEntryBtn.setOpaque(false);
		webMoveEntryUpBtn.setBounds(new Rectangle(364, 46, 163, 35));
		webMoveEntryUpBtn.setOpaque(false);
		webMoveEntryUpBtn.setText(LOC.G("Move Entry Up"));
		webMoveEntryUpBtn.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				webMoveEntryUpBtn_actionPerformed(e);
			}
		});
		webMoveEntryDownBtn.setText(LOC.G("Move Entry Down"));
		webMoveEntryDownBtn.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				webMoveEntryDownBtn_actionPerformed(e);
			}
		});
		webMoveEntryDownBtn.setBounds(new Rectangle(364, 77, 163, 35));
		webMoveEntryDownBtn.setOpaque(false);
		webDeleteEntryBtn.setBounds(new Rectangle(364, 118, 163, 35));
		webDeleteEntryBtn.setOpaque(false);
		webDeleteEntryBtn.setText(LOC.G("Delete Entry"));
		webDeleteEntryBtn.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				webDeleteEntryBtn_actionPerformed(e);
			}
		});
		// formPreviewPane holds the rendered form. recreateWebPreview swaps in a new JEditorPane
		// as its view each time the entries change or a form is chosen.
		formPreviewPane.setBounds(new Rectangle(3, 241, 530, 238));
		// The combo lists the stored custom forms. Its action listener loads the selected form
		// into customForm, or disables the entries panel when nothing is selected.
		customFormCombo.setBounds(new Rectangle(27, 4, 249, 27));
		customFormCombo.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				customFormCombo_actionPerformed(e);
			}
		});
		// The form buttons run along the top, right of customFormCombo: New at x 281, Duplicate at
		// x 364 and Delete at x 481.
		webDuplicateFormBtn.setBounds(new Rectangle(364, 1, 115, 32));
		webDuplicateFormBtn.setText(LOC.G("Duplicate"));
		webDuplicateFormBtn.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				webDuplicateFormBtn_actionPerformed(e);
			}
		});
		webDeleteFormBtn.setText(LOC.G("Delete"));
		webDeleteFormBtn.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				webDeleteFormBtn_actionPerformed(e);
			}
		});
		webDeleteFormBtn.setBounds(new Rectangle(481, 1, 89, 33));
		// With single selection, getSelectedIndex names the one entry that the edit, move and
		// delete handlers act on, and the value -1 means none.
		webEntryList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		customFormsEntriesPanel.setBorder(BorderFactory.createEtchedBorder());
		customFormsEntriesPanel.setBounds(new Rectangle(29, 35, 542, 485));
		customFormsEntriesPanel.setLayout(null);
		webLabelBtn.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				webLabelBtn_actionPerformed(e);
			}
		});
		webLabelBtn.setToolTipText(LOC.G("Add Entry"));
		webLabelBtn.setPreferredSize(new Dimension(20, 20));
		webLabelBtn.setOpaque(false);
		webLabelBtn.setMinimumSize(new Dimension(20, 20));
		webLabelBtn.setMaximumSize(new Dimension(20, 20));
		webLabelBtn.setSize(new Dimension(20, 20));
		webLabelBtn.setFont(new java.awt.Font("Arial", 0, 10));
		webLabelBtn.setBounds(new Rectangle(10, 11, 20, 20));
		jLabel20.setEnabled(false);
		jLabel20.setToolTipText(".");
		jLabel20.setText("Label");
		jLabel20.setBounds(new Rectangle(32, 13, 78, 16));
		webNewFormBtn.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				webNewFormBtn_actionPerformed(e);
			}
		});
		webNewFormBtn.setText(LOC.G("New"));
		webNewFormBtn.setBounds(new Rectangle(281, 1, 80, 32));
		default_system_owner_field.setBounds(new Rectangle(180, 257, 94, 20));
		default_system_owner_field.setToolTipText(
			LOC.G("Unix style owner of files BraneVik generates (prefs.xml, stats.xml, etc.)"));
		default_system_owner_field.setVisible(true);
		jLabel86.setToolTipText("");
		jLabel86.setBounds(new Rectangle(6, 257, 175, 20));
		jLabel86.setVisible(true);
		jLabel86.setText(LOC.G("Default 'owner' of settings files:"));
		jLabel86.setForeground(Color.black);
		jLabel86.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel86.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel86.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel87.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel87.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel87.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel87.setForeground(Color.black);
		jLabel87.setText(LOC.G("Default 'group' of settings files:"));
		jLabel87.setVisible(true);
		jLabel87.setBounds(new Rectangle(282, 257, 175, 20));
		jLabel87.setToolTipText("");
		default_system_group_field.setVisible(true);
		default_system_group_field.setToolTipText(
			LOC.G("Unix style group of files BraneVik generates (prefs.xml, stats.xml, etc.)"));
		default_system_group_field.setBounds(new Rectangle(456, 257, 94, 20));
		Options.setLayout(null);
		jLabel23.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel23.setText("<html><body>" + LOC.G("$DEFAULT_LOGO_MESSAGE_TEXT") + "</body></html>");
		jLabel23.setBounds(new Rectangle(7, 7, 591, 96));
		// The field's starting text is "logo.gif". The long HTML label above it at y 7 explains
		// the field through a localized message.
		default_logo_field.setText("logo.gif");
		default_logo_field.setBounds(new Rectangle(8, 108, 167, 22));
		user_backup_count_field.setVisible(true);
		user_backup_count_field.setToolTipText(LOC.G("Number of backups to keep of user manager changes."));
		user_backup_count_field.setBounds(new Rectangle(240, 282, 58, 20));
		jLabel89.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel89.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel89.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel89.setForeground(Color.black);
		jLabel89.setText(LOC.G("Keep x backups of users in User Manager:"));
		jLabel89.setVisible(true);
		jLabel89.setBounds(new Rectangle(6, 282, 239, 20));
		jLabel89.setToolTipText("");
		// The login page list is at (9, 203), 329 by 157. Add, Edit and Remove are stacked at x
		// 341 at y 203, 232 and 262, with Move Up and Move Down below at y 296 and 327.
		login_page_list_pane.setBounds(new Rectangle(9, 203, 329, 157));
		addLoginPageButton.setBounds(new Rectangle(341, 203, 236, 31));
		addLoginPageButton.setToolTipText(LOC.G("Add a new login page for a specific domain."));
		addLoginPageButton.setText(LOC.G("Add New Login Page"));
		addLoginPageButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				addLoginPageButton_actionPerformed(e);
			}
		});
		RemoveLoginPageButton.setText(LOC.G("Remove Selected Login Page"));
		RemoveLoginPageButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				RemoveLoginPageButton_actionPerformed(e);
			}
		});
		RemoveLoginPageButton.setBounds(new Rectangle(341, 262, 236, 31));
		RemoveLoginPageButton.setToolTipText(LOC.G("Remove the currently selected item."));
		jLabel30.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel30.setToolTipText("");
		jLabel30.setText("<html><body>" + LOC.G("$MULTIPLE_WEB_DOMAINS_MESSAGE_TEXT") +
						 "</body></html>");
		jLabel30.setBounds(new Rectangle(9, 137, 585, 64));
		moveLoginPageUpButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				moveLoginPageUpButton_actionPerformed(e);
			}
		});
		moveLoginPageUpButton.setText(LOC.G("Move Up"));
		moveLoginPageUpButton.setToolTipText(LOC.G("Move rule up in the order."));
		moveLoginPageUpButton.setBounds(new Rectangle(341, 296, 130, 31));
		moveLoginPageDownButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				moveLoginPageDownButton_actionPerformed(e);
			}
		});
		moveLoginPageDownButton.setText(LOC.G("Move Down"));
		moveLoginPageDownButton.setToolTipText(LOC.G("Move rule down in the order."));
		moveLoginPageDownButton.setBounds(new Rectangle(341, 327, 130, 31));
		editLoginPageButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				editLoginPageButton_actionPerformed(e);
			}
		});
		editLoginPageButton.setText(LOC.G("Edit Selected Login Page"));
		editLoginPageButton.setToolTipText(LOC.G("Edit a login page for a specific domain."));
		editLoginPageButton.setBounds(new Rectangle(341, 232, 236, 31));
		jLabel88.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel88.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel88.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel88.setForeground(Color.black);
		jLabel88.setText(LOC.G("Localization Name:"));
		jLabel88.setVisible(true);
		jLabel88.setBounds(new Rectangle(310, 282, 113, 20));
		jLabel88.setToolTipText("");
		localization_field.setVisible(true);
		localization_field.setToolTipText(LOC.G(
			"Name of the localization (without '.XML')  (You must restart BraneVik for the change to take effect.)"));
		localization_field.setBounds(new Rectangle(419, 282, 131, 20));
		// SMTP rows on General_Settings: server at y 267, user at y 293, password at y 319 and
		// from address at y 346. Each sits beside its label, with the SSL/TLS and HTML boxes and
		// the test button to the right.
		smtp_server_field.setVisible(true);
		smtp_server_field.setToolTipText(LOC.G("IP or domain name of the SMTP server."));
		smtp_server_field.setBounds(new Rectangle(200, 267, 272, 20));
		jLabel810.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel810.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel810.setForeground(Color.black);
		jLabel810.setText(LOC.G("SMTP Server Used for Emailing:"));
		jLabel810.setVisible(true);
		jLabel810.setBounds(new Rectangle(8, 267, 198, 20));
		jLabel811.setBounds(new Rectangle(8, 291, 157, 20));
		jLabel811.setVisible(true);
		jLabel811.setText(LOC.G("SMTP Server Username:"));
		jLabel811.setForeground(Color.black);
		jLabel811.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel811.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel812.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel812.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel812.setForeground(Color.black);
		jLabel812.setText(LOC.G("SMTP Server Password:"));
		jLabel812.setVisible(true);
		jLabel812.setBounds(new Rectangle(8, 318, 157, 20));
		// Mini URLs tab layout, top to bottom: the description, Add and Remove at y 84, and the
		// list from y 118 to 283. Below the list come the key, target, expiry, user and password
		// fields of the selected mini URL.
		MiniURLsPanel.setLayout(null);
		removeMiniURLButton.setToolTipText(LOC.G("Remove the currently selected item."));
		removeMiniURLButton.setBounds(new Rectangle(427, 85, 173, 31));
		removeMiniURLButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				removeMiniURLButton_actionPerformed(e);
			}
		});
		removeMiniURLButton.setText(LOC.G("Remove Mini URL"));
		addMiniURLButton.setBounds(new Rectangle(7, 84, 166, 31));
		addMiniURLButton.setToolTipText(LOC.G(
			"Add a new mini URL that authenticates a user and sends them to a specific URL."));
		addMiniURLButton.setText(LOC.G("Add Mini URL"));
		addMiniURLButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				addMiniURLButton_actionPerformed(e);
			}
		});
		// This scroll pane's view is miniURLList, set near the end of jbInit, and
		// login_page_list_pane shows login_page_list.
		login_page_list_pane1.setBounds(new Rectangle(6, 118, 593, 165));
		miniURLLabelDescription.setFont(new java.awt.Font("Arial", 0, 12));
		// Swing matches the opening "<html>" tag in any letter case, so this text still renders as
		// HTML.
		miniURLLabelDescription.setText("<htmL><body>" + LOC.G("$miniURL_description_text") +
										"</body></html>");
		miniURLLabelDescription.setBounds(new Rectangle(3, 3, 597, 71));
		miniURLKey_field.setBounds(new Rectangle(263, 288, 154, 22));
		// The mini URL fields listen for keyReleased rather than keyTyped. The handler therefore
		// runs after the key's character is already in the field and sees the new text.
		miniURLKey_field.addKeyListener(new java.awt.event.KeyAdapter() { public void keyReleased(KeyEvent e) { miniURLKey_field_keyReleased(e); } });
		miniURLLabel31.setBounds(new Rectangle(10, 290, 91, 16));
		miniURLLabel31.setText(LOC.G("MiniURL Key:"));
		miniURLLabel31.setFont(new java.awt.Font("Arial", 0, 12));
		miniURLRedirect_field.setFont(new java.awt.Font("Arial", 0, 12));
		miniURLRedirect_field.setBounds(new Rectangle(116, 316, 301, 22));
		miniURLRedirect_field.addKeyListener(new java.awt.event.KeyAdapter() { public void keyReleased(KeyEvent e) { miniURLRedirect_field_keyReleased(e); } });
		miniURLLabel33.setFont(new java.awt.Font("Arial", 0, 12));
		miniURLLabel33.setText(LOC.G("MiniURL Points To:"));
		miniURLLabel33.setBounds(new Rectangle(10, 318, 112, 16));
		miniURLExpire_field.setToolTipText(LOC.G(
			"Format is: MM/dd/yyyy hh:mm aa.  Leave blank for no expiration."));
		// Blank means no expiry, and the expected format is given in the tooltip. Each key release
		// passes the text to updateMiniURL as typed.
		miniURLExpire_field.setBounds(new Rectangle(116, 343, 181, 22));
		miniURLExpire_field.addKeyListener(new java.awt.event.KeyAdapter() { public void keyReleased(KeyEvent e) { miniURLExpire_field_keyReleased(e); } });
		miniURLLabel34.setBounds(new Rectangle(10, 345, 100, 16));
		miniURLLabel34.setText(LOC.G("Expiration Date:"));
		miniURLLabel34.setFont(new java.awt.Font("Arial", 0, 12));
		miniURLLabel35.setFont(new java.awt.Font("Arial", 0, 12));
		miniURLLabel35.setText(LOC.G("Example: 01/01/2008 08:00 AM"));
		miniURLLabel35.setBounds(new Rectangle(403, 346, 194, 16));
		miniURLLabel36.setBounds(new Rectangle(10, 372, 106, 16));
		miniURLLabel36.setText(LOC.G("Login Username:"));
		miniURLLabel36.setFont(new java.awt.Font("Arial", 0, 12));
		miniURLUser_field.setBounds(new Rectangle(116, 370, 181, 22));
		miniURLUser_field.addKeyListener(new java.awt.event.KeyAdapter() { public void keyReleased(KeyEvent e) { miniURLUser_field_keyReleased(e); } });
		miniURLLabel37.setFont(new java.awt.Font("Arial", 0, 12));
		miniURLLabel37.setText(LOC.G("Login Password:"));
		miniURLLabel37.setBounds(new Rectangle(10, 399, 107, 16));
		miniURLPass_field.setBounds(new Rectangle(116, 395, 181, 22));
		miniURLPass_field.addKeyListener(new java.awt.event.KeyAdapter() { public void keyReleased(KeyEvent e) { miniURLPass_field_keyReleased(e); } });
		miniURLCopyClipboard.setBounds(new Rectangle(421, 285, 176, 31));
		miniURLCopyClipboard.setText(LOC.G("Copy To Clipboard"));
		miniURLCopyClipboard.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				miniURLCopyClipboard_actionPerformed(e);
			}
		});
		miniURLList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				miniURLList_valueChanged(e);
			}
		});
		jLabel813.setToolTipText("");
		jLabel813.setBounds(new Rectangle(6, 311, 139, 20));
		jLabel813.setVisible(true);
		jLabel813.setText(LOC.G("ZIP Compression Level :"));
		jLabel813.setForeground(Color.black);
		jLabel813.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel813.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel813.setFont(new java.awt.Font("Arial", 0, 12));
		zipCompressionLevel_combo.setOpaque(false);
		zipCompressionLevel_combo.setBounds(new Rectangle(144, 309, 156, 27));
		jLabel814.setBounds(new Rectangle(8, 383, 157, 20));
		jLabel814.setVisible(true);
		jLabel814.setText("FTP Welcome Message:");
		jLabel814.setForeground(Color.black);
		jLabel814.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel814.setFont(new java.awt.Font("Arial", 0, 12));
		ftp_welcome_message_pane.setBounds(new Rectangle(162, 382, 309, 62));
		server_ip_field.setBounds(new Rectangle(149, 120, 142, 20));
		server_ip_field.addKeyListener(new java.awt.event.KeyAdapter() {

			public void keyTyped(KeyEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		server_ip_field.setToolTipText(LOC.G("This IP will be used for any servers listed as manul."));
		server_ip_field.setEnabled(false);
		server_ip_field.setVisible(true);
		jLabel80.setToolTipText("");
		jLabel80.setBounds(new Rectangle(30, 120, 121, 20));
		jLabel80.setVisible(true);
		jLabel80.setText(LOC.G("IP used for Passive :"));
		jLabel80.setForeground(Color.black);
		jLabel80.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel80.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel80.setFont(new java.awt.Font("Arial", 0, 12));
		macbinary_checkbox.setBounds(new Rectangle(8, 67, 194, 20));
		macbinary_checkbox.setText("Allow MacBinary Operations");
		macbinary_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		epsveprt_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		epsveprt_checkbox.setText("Allow extended passive and port commands (EPSV / EPRT)");
		epsveprt_checkbox.setBounds(new Rectangle(242, 67, 381, 20));
		appy_crush_uploader_button.setText("Apply to WebInterface's CrushUploader");
		appy_crush_uploader_button.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				appy_crush_uploader_button_actionPerformed(e);
			}
		});
		appy_crush_uploader_button.setFont(new java.awt.Font("Arial", 0, 12));
		appy_crush_uploader_button.setRolloverEnabled(false);
		appy_crush_uploader_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		appy_crush_uploader_button.setVisible(true);
		appy_crush_uploader_button.setToolTipText(LOC.G(
			"Signs the Java applet 'CrushUpplet.jar' so it uses the above certificate.  Only self signed certificates will work for the .jar file."));
		appy_crush_uploader_button.setAlignmentY(Component.TOP_ALIGNMENT);
		appy_crush_uploader_button.setOpaque(false);
		appy_crush_uploader_button.setBounds(new Rectangle(120, 156, 292, 30));
		remote_admin_interval_field.setBounds(new Rectangle(255, 377, 43, 20));
		remote_admin_interval_field.setToolTipText(
			"Refresh speed of server statistics.  Lower it for fast busy servers.");
		remote_admin_interval_field.setVisible(true);
		jLabel815.setToolTipText("");
		jLabel815.setBounds(new Rectangle(6, 377, 252, 20));
		jLabel815.setVisible(true);
		jLabel815.setText("Remote Admin Refresh Interval (seconds):");
		jLabel815.setForeground(Color.black);
		jLabel815.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel815.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel815.setFont(new java.awt.Font("Arial", 0, 12));
		lblLogBuffer1.setFont(new java.awt.Font("Arial", 0, 12));
		lblLogBuffer1.setHorizontalAlignment(SwingConstants.LEFT);
		lblLogBuffer1.setHorizontalTextPosition(SwingConstants.RIGHT);
		lblLogBuffer1.setForeground(Color.black);
		lblLogBuffer1.setText("Log File Location:");
		lblLogBuffer1.setVisible(true);
		lblLogBuffer1.setBounds(new Rectangle(18, 228, 119, 20));
		log_location_field.setHorizontalAlignment(SwingConstants.RIGHT);
		log_location_field.setVisible(true);
		log_location_field.setToolTipText(
			"The default location is the same older as BraneVik.  Be sure to end with a \"/\"");
		log_location_field.setBounds(new Rectangle(122, 227, 323, 20));
		smtp_user_field.setBounds(new Rectangle(162, 293, 131, 20));
		smtp_user_field.setToolTipText(LOC.G("Track how many unique IPs with logins."));
		smtp_user_field.setVisible(true);
		smtp_pass_field.setBounds(new Rectangle(162, 319, 131, 22));
		test_email_button.setBounds(new Rectangle(304, 310, 167, 32));
		test_email_button.setOpaque(false);
		test_email_button.setText(LOC.G("Test SMTP Settings"));
		test_email_button.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				test_email_button_actionPerformed(e);
			}
		});
		smtp_ssl_cb.setFont(new java.awt.Font("Arial", 0, 12));
		smtp_ssl_cb.setOpaque(false);
		smtp_ssl_cb.setToolTipText("Issues STARTTLS command when connecting to mail server to make things secure.");
		smtp_ssl_cb.setText("SSL/TLS");
		smtp_ssl_cb.setBounds(new Rectangle(304, 289, 89, 22));
		WIText.setLayout(null);
		jLabel5.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel5.setText(
			"<html><body>404 Error Response Text:<br>In rare cases a 404 error may be returned, and this text will be included.</body></html>");
		jLabel5.setBounds(new Rectangle(12, 135, 577, 39));
		// jScrollPane1 shows webFooterText at (12, 60), 573 by 64, under the footer explanation
		// label.
		jScrollPane1.setBounds(new Rectangle(12, 60, 573, 64));
		AdvancedServerOptionsPanel.setLayout(null);
		GeneralServerOptionsPanel.setLayout(null);
		serverItemTabs.setOpaque(true);
		serverItemTabs.setBounds(new Rectangle(226, 24, 349, 540));
		jLabel29.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel29.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel29.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel29.setForeground(Color.black);
		jLabel29.setText("HTTP / HTTPS Options:");
		jLabel29.setVisible(true);
		jLabel29.setBounds(new Rectangle(6, 53, 139, 20));
		jLabel210.setBounds(new Rectangle(6, 217, 321, 20));
		jLabel210.setVisible(true);
		jLabel210.setText("SSL Options: (Overrides Global Encryption SSL Settings)");
		jLabel210.setForeground(Color.black);
		jLabel210.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel210.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel210.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel211.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel211.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel211.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel211.setForeground(Color.black);
		jLabel211.setText("Priority Options:");
		jLabel211.setVisible(true);
		jLabel211.setBounds(new Rectangle(6, 335, 127, 20));
		jLabel212.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel212.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel212.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel212.setForeground(Color.black);
		jLabel212.setText("Command Delay Interval:");
		jLabel212.setVisible(true);
		jLabel212.setBounds(new Rectangle(14, 356, 147, 20));
		commandDelayInterval_field.setBounds(new Rectangle(160, 355, 91, 23));
		commandDelayInterval_field.addKeyListener(new java.awt.event.KeyAdapter() {

			public void keyTyped(KeyEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		// The value is in milliseconds per the tooltip: 0 means no delay, 500 means half a second
		// between commands.
		commandDelayInterval_field.setToolTipText("Miliseconds: 0=no delay, 500=half second delay");
		jLabel213.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel213.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel213.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel213.setForeground(Color.black);
		jLabel213.setText("FTP Options:");
		jLabel213.setVisible(true);
		jLabel213.setBounds(new Rectangle(6, 0, 98, 20));
		keystorepwLabel1.setForeground(Color.black);
		keystorepwLabel1.setFont(new java.awt.Font("Arial", 0, 12));
		keystorepwLabel1.setText("Keystore Password :");
		keystorepwLabel1.setVisible(true);
		keystorepwLabel1.setBounds(new Rectangle(14, 262, 122, 22));
		customKeystoreCertPass_field.setVisible(true);
		customKeystoreCertPass_field.setToolTipText(LOC.G("The 'keypw' for the certificate."));
		customKeystoreCertPass_field.setBounds(new Rectangle(133, 262, 157, 20));
		customKeystoreCertPass_field.addKeyListener(new java.awt.event.KeyAdapter() {

			public void keyTyped(KeyEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		customKeystorePass_field.setVisible(true);
		customKeystorePass_field.setToolTipText(LOC.G("The 'keystorepw' for the certificate."));
		customKeystorePass_field.setBounds(new Rectangle(133, 288, 157, 20));
		customKeystorePass_field.addKeyListener(new java.awt.event.KeyAdapter() {

			public void keyTyped(KeyEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		customKeystore_field.setVisible(true);
		customKeystore_field.setToolTipText(LOC.G("Location of the current SSL certificate being used."));
		customKeystore_field.setBounds(new Rectangle(133, 240, 91, 20));
		customKeystore_field.addKeyListener(new java.awt.event.KeyAdapter() {

			public void keyTyped(KeyEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		jLabel816.setForeground(Color.black);
		jLabel816.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel816.setText("Keystore Location:");
		jLabel816.setVisible(true);
		jLabel816.setBounds(new Rectangle(14, 240, 121, 22));
		pick_custom_cert_button.setText("Browse...");
		pick_custom_cert_button.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				pick_custom_cert_button_actionPerformed(e);
			}
		});
		pick_custom_cert_button.setFont(new java.awt.Font("Arial", 0, 12));
		pick_custom_cert_button.setRolloverEnabled(false);
		pick_custom_cert_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		pick_custom_cert_button.setVisible(true);
		pick_custom_cert_button.setToolTipText(LOC.G("Pick a certificate to be used for SSL connections."));
		pick_custom_cert_button.setAlignmentY(Component.TOP_ALIGNMENT);
		pick_custom_cert_button.setBounds(new Rectangle(232, 236, 94, 25));
		keypwLabel1.setForeground(Color.black);
		keypwLabel1.setFont(new java.awt.Font("Arial", 0, 12));
		keypwLabel1.setText(LOC.G("Key Password :"));
		keypwLabel1.setVisible(true);
		keypwLabel1.setBounds(new Rectangle(14, 285, 88, 22));
		dirListingInterval_field.setVisible(true);
		// Per the tooltip, this allows at most one listing per user per this many milliseconds;
		// 1000 allows one listing a second.
		dirListingInterval_field.setToolTipText(
			"Maximum of one dir listing per x milliseconds per user. (Limit server abuse and CPU load.)");
		dirListingInterval_field.setBounds(new Rectangle(256, 404, 59, 20));
		jLabel817.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel817.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel817.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel817.setForeground(Color.black);
		jLabel817.setText("Delay Between Dir Listings (milliseconds)");
		jLabel817.setVisible(true);
		jLabel817.setBounds(new Rectangle(6, 404, 252, 20));
		jLabel817.setToolTipText("");
		allow_directory_caching_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		allow_directory_caching_checkbox.setText("Allow Directory Caching");
		allow_directory_caching_checkbox.setBounds(new Rectangle(8, 95, 194, 20));
		invalid_usernames_seconds_field.setBounds(new Rectangle(256, 430, 41, 20));
		invalid_usernames_seconds_field.setToolTipText(
			"Invalid usernames will be cached and remembered for this long before they are allowed to try again.");
		invalid_usernames_seconds_field.setVisible(true);
		jLabel818.setToolTipText("");
		jLabel818.setBounds(new Rectangle(6, 430, 257, 20));
		jLabel818.setVisible(true);
		jLabel818.setText("Remember invalid usernames for x seconds:");
		jLabel818.setForeground(Color.black);
		jLabel818.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel818.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel818.setFont(new java.awt.Font("Arial", 0, 12));
		recycle_cb.setBounds(new Rectangle(8, 446, 410, 22));
		recycle_cb.setText("Move 'deleted' files / folders to temp folder.  (Trash / Recycling Bin)");
		recycle_cb.setOpaque(false);
		recycle_cb.setFont(new java.awt.Font("Arial", 0, 12));
		recycle_path_field.setVisible(true);
		recycle_path_field.setToolTipText("Path to folder where deleted items will be moved to instead of being deleted.");
		recycle_path_field.setBounds(new Rectangle(32, 469, 331, 20));
		recycle_path_button.setText("Browse...");
		recycle_path_button.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				recycle_path_button_actionPerformed(e);
			}
		});
		recycle_path_button.setFont(new java.awt.Font("Arial", 0, 12));
		recycle_path_button.setRolloverEnabled(false);
		recycle_path_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		recycle_path_button.setVisible(true);
		recycle_path_button.setToolTipText(LOC.G("Pick a certificate to be used for SSL connections."));
		recycle_path_button.setAlignmentY(Component.TOP_ALIGNMENT);
		recycle_path_button.setBounds(new Rectangle(368, 467, 103, 25));
		crushuploader_resume_default_c.setFont(new java.awt.Font("Arial", 0, 12));
		crushuploader_resume_default_c.setText("CrushUploader - Resume on by default.");
		crushuploader_resume_default_c.setBounds(new Rectangle(10, 387, 265, 22));
		crushuploader_zip_default_c.setBounds(new Rectangle(10, 410, 265, 22));
		crushuploader_zip_default_c.setText("CrushUploader - Zip on by default.");
		crushuploader_zip_default_c.setFont(new java.awt.Font("Arial", 0, 12));
		lblLogBuffer2.setFont(new java.awt.Font("Arial", 0, 12));
		lblLogBuffer2.setHorizontalAlignment(SwingConstants.LEFT);
		lblLogBuffer2.setHorizontalTextPosition(SwingConstants.RIGHT);
		lblLogBuffer2.setForeground(Color.black);
		lblLogBuffer2.setText("User Info Log Buffer");
		lblLogBuffer2.setVisible(true);
		lblLogBuffer2.setBounds(new Rectangle(18, 190, 160, 20));
		user_log_buffer_field.setHorizontalAlignment(SwingConstants.RIGHT);
		user_log_buffer_field.setVisible(true);
		user_log_buffer_field.setToolTipText(LOC.G("Rolling buffer amount (kilobytes in memory) for log window."));
		user_log_buffer_field.setBounds(new Rectangle(173, 190, 65, 20));
		jLabel313.setBounds(new Rectangle(240, 190, 31, 20));
		jLabel313.setVisible(true);
		jLabel313.setText(LOC.G("lines"));
		jLabel313.setForeground(Color.black);
		jLabel313.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel313.setFont(new java.awt.Font("Arial", 0, 12));
		WebProxyPanel.setLayout(null);
		// Each keep-copy box has its repository field one row below it at x 201. Uploads use y 38
		// and 64, and downloads use y 100 and 126.
		proxyUploadRepository.setBounds(new Rectangle(201, 64, 381, 22));
		jLabel8.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel8.setText("Uploaded file repository:");
		jLabel8.setBounds(new Rectangle(39, 67, 156, 16));
		proxyKeepUploads.setOpaque(false);
		proxyKeepUploads.setText("Keep copy of uploaded files passing through server.");
		proxyKeepUploads.setBounds(new Rectangle(16, 38, 383, 22));
		jLabel31.setBounds(new Rectangle(39, 129, 164, 16));
		jLabel31.setText("Downloaded file repository:");
		jLabel31.setFont(new java.awt.Font("Arial", 0, 12));
		proxyKeepDownloads.setBounds(new Rectangle(16, 100, 383, 22));
		proxyKeepDownloads.setText("Keep copy of downloaded files passing through server.");
		proxyKeepDownloads.setOpaque(false);
		proxyDownloadRepository.setBounds(new Rectangle(201, 126, 381, 22));
		smtp_from_field.setBounds(new Rectangle(162, 346, 307, 22));
		jLabel819.setBounds(new Rectangle(8, 345, 157, 20));
		jLabel819.setVisible(true);
		jLabel819.setText("From email address:");
		jLabel819.setForeground(Color.black);
		jLabel819.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel819.setFont(new java.awt.Font("Arial", 0, 12));
		allow_webdav_checkbox.setBackground(Color.lightGray);
		allow_webdav_checkbox.setText("Allow users to use WebDAV.");
		allow_webdav_checkbox.setBounds(new Rectangle(142, 53, 199, 20));
		allow_webdav_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		allow_webdav_checkbox.setOpaque(false);
		allow_webdav_checkbox.setRolloverEnabled(false);
		allow_webdav_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		allow_webdav_checkbox.setVisible(true);
		allow_webdav_checkbox.setToolTipText("");
		allow_webdav_checkbox.setAlignmentY(Component.TOP_ALIGNMENT);
		allow_webdav_checkbox.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		smtp_html_cb.setBounds(new Rectangle(395, 289, 76, 22));
		smtp_html_cb.setText("HTML");
		smtp_html_cb.setOpaque(false);
		smtp_html_cb.setToolTipText("Format messages using HTML mime type instead of plain text.");
		smtp_html_cb.setFont(new java.awt.Font("Arial", 0, 12));
		// The proxy rule list sits at (50, 186), 420 by 169. Its five buttons form a column at x
		// 475: Add, Edit and Remove at y 186, 211 and 236, then Up and Down at y 307 and 332.
		jScrollPane3.setBounds(new Rectangle(50, 186, 420, 169));
		add_proxy_rule_button.setText("Add");
		add_proxy_rule_button.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				add_proxy_rule_button_actionPerformed(e);
			}
		});
		add_proxy_rule_button.setRolloverEnabled(false);
		add_proxy_rule_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		add_proxy_rule_button.setVisible(true);
		add_proxy_rule_button.setToolTipText("");
		add_proxy_rule_button.setAlignmentY(Component.TOP_ALIGNMENT);
		add_proxy_rule_button.setBounds(new Rectangle(475, 186, 106, 20));
		edit_proxy_rule_button.setBounds(new Rectangle(475, 211, 106, 20));
		edit_proxy_rule_button.setAlignmentY(Component.TOP_ALIGNMENT);
		edit_proxy_rule_button.setToolTipText("");
		edit_proxy_rule_button.setVisible(true);
		edit_proxy_rule_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		edit_proxy_rule_button.setRolloverEnabled(false);
		edit_proxy_rule_button.setText("Edit");
		edit_proxy_rule_button.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				edit_proxy_rule_button_actionPerformed(e);
			}
		});
		remove_proxy_rule_button.setText("Remove");
		remove_proxy_rule_button.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				remove_proxy_rule_button_actionPerformed(e);
			}
		});
		remove_proxy_rule_button.setRolloverEnabled(false);
		remove_proxy_rule_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		remove_proxy_rule_button.setVisible(true);
		remove_proxy_rule_button.setToolTipText("");
		remove_proxy_rule_button.setAlignmentY(Component.TOP_ALIGNMENT);
		remove_proxy_rule_button.setBounds(new Rectangle(475, 236, 106, 20));
		jLabel32.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel32.setText("Proxy Host Rules");
		jLabel32.setBounds(new Rectangle(24, 163, 164, 16));
		jLabel710.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel710.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel710.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel710.setForeground(Color.black);
		jLabel710.setText(LOC.G("minutes."));
		jLabel710.setVisible(true);
		jLabel710.setBounds(new Rectangle(447, 120, 60, 20));
		pban_timeout_field.setHorizontalAlignment(SwingConstants.RIGHT);
		pban_timeout_field.setText("0");
		pban_timeout_field.setVisible(true);
		pban_timeout_field.setToolTipText(LOC.G("Timer for how long they are banned. (0 = permanent ban)"));
		pban_timeout_field.setBounds(new Rectangle(411, 120, 30, 20));
		// For failed logins from one user the starting values are 5 within 30 seconds. The ban
		// timeout starts at 0, which its tooltip gives as a permanent ban.
		phammer_attempts_field.setHorizontalAlignment(SwingConstants.RIGHT);
		phammer_attempts_field.setText("5");
		phammer_attempts_field.setVisible(true);
		phammer_attempts_field.setToolTipText("Max attempts (Failed logins from the same user.)");
		phammer_attempts_field.setBounds(new Rectangle(107, 120, 40, 20));
		jLabel711.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel711.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel711.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel711.setForeground(Color.black);
		jLabel711.setText(LOC.G("Maximum of"));
		jLabel711.setVisible(true);
		jLabel711.setBounds(new Rectangle(17, 120, 80, 20));
		jLabel712.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel712.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel712.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel712.setForeground(Color.black);
		jLabel712.setText(LOC.G("attempts in"));
		jLabel712.setVisible(true);
		jLabel712.setBounds(new Rectangle(147, 120, 70, 20));
		phammer_banning_field.setHorizontalAlignment(SwingConstants.RIGHT);
		phammer_banning_field.setText("30");
		phammer_banning_field.setVisible(true);
		phammer_banning_field.setToolTipText("Number of seconds that the failed logins must be made in.");
		phammer_banning_field.setBounds(new Rectangle(217, 120, 40, 20));
		jLabel713.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel713.setHorizontalTextPosition(SwingConstants.LEADING);
		jLabel713.setForeground(Color.black);
		jLabel713.setText(LOC.G("seconds, then banned for"));
		jLabel713.setVisible(true);
		jLabel713.setBounds(new Rectangle(267, 120, 150, 20));
		jLabel714.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel714.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel714.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel714.setForeground(Color.black);
		jLabel714.setText("Hammering Password Settings :");
		jLabel714.setVisible(true);
		jLabel714.setBounds(new Rectangle(17, 100, 202, 20));
		up_proxy_rule_button.setBounds(new Rectangle(475, 307, 106, 20));
		up_proxy_rule_button.setAlignmentY(Component.TOP_ALIGNMENT);
		up_proxy_rule_button.setToolTipText("");
		up_proxy_rule_button.setVisible(true);
		up_proxy_rule_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		up_proxy_rule_button.setRolloverEnabled(false);
		up_proxy_rule_button.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				up_proxy_rule_button_actionPerformed(e);
			}
		});
		up_proxy_rule_button.setText("Up");
		down_proxy_rule_button.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				down_proxy_rule_button_actionPerformed(e);
			}
		});
		down_proxy_rule_button.setText("Down");
		down_proxy_rule_button.setRolloverEnabled(false);
		down_proxy_rule_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		down_proxy_rule_button.setVisible(true);
		down_proxy_rule_button.setToolTipText("");
		down_proxy_rule_button.setAlignmentY(Component.TOP_ALIGNMENT);
		down_proxy_rule_button.setBounds(new Rectangle(475, 332, 106, 20));
		Alerts_panel.setLayout(null);
		// The alert list spans (10, 45) to y 222, under the Add, Copy and Remove row at y 24.
		// alert_extra_panel starts just below it at y 228.
		jScrollPane4.setBounds(new Rectangle(10, 45, 596, 177));
		alert_add.setText("Add");
		alert_add.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				alert_add_actionPerformed(e);
			}
		});
		alert_add.setRolloverEnabled(false);
		alert_add.setHorizontalTextPosition(SwingConstants.RIGHT);
		alert_add.setVisible(true);
		alert_add.setToolTipText("Add a new alert.");
		alert_add.setAlignmentY(Component.TOP_ALIGNMENT);
		alert_add.setBounds(new Rectangle(157, 24, 88, 20));
		alert_remove.setBounds(new Rectangle(341, 24, 105, 20));
		alert_remove.setAlignmentY(Component.TOP_ALIGNMENT);
		alert_remove.setToolTipText("Remove Alert.");
		alert_remove.setVisible(true);
		alert_remove.setHorizontalTextPosition(SwingConstants.RIGHT);
		alert_remove.setRolloverEnabled(false);
		alert_remove.setText("Remove");
		alert_remove.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				alert_remove_actionPerformed(e);
			}
		});
		alert_copy.setBounds(new Rectangle(249, 24, 88, 20));
		alert_copy.setAlignmentY(Component.TOP_ALIGNMENT);
		alert_copy.setToolTipText("Copy / Duplicate Alert");
		alert_copy.setVisible(true);
		alert_copy.setHorizontalTextPosition(SwingConstants.RIGHT);
		alert_copy.setRolloverEnabled(false);
		alert_copy.setText("Copy");
		alert_copy.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				alert_copy_actionPerformed(e);
			}
		});
		// alert_type spans the top of alert_extra_panel. The email fields start at y 122, with
		// From and CC on the left and To and BCC on the right, then Subject at y 171 and Body at y
		// 196.
		alert_type.setBounds(new Rectangle(74, 5, 519, 27));
		alert_type.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				alert_type_actionPerformed(e);
			}
		});
		jLabel33.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel33.setText("Alert Type:");
		jLabel33.setBounds(new Rectangle(6, 9, 81, 16));
		alert_extra_panel.setBounds(new Rectangle(10, 228, 597, 265));
		alert_extra_panel.setLayout(null);
		jLabel34.setBounds(new Rectangle(6, 105, 81, 16));
		jLabel34.setText("Email");
		jLabel34.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel35.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel35.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabel35.setText("To:");
		jLabel35.setBounds(new Rectangle(304, 125, 41, 16));
		jLabel36.setBounds(new Rectangle(20, 150, 41, 16));
		jLabel36.setText("CC:");
		jLabel36.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel36.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabel314.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel314.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabel314.setText("BCC:");
		jLabel314.setBounds(new Rectangle(299, 150, 46, 16));
		jLabel315.setBounds(new Rectangle(20, 125, 41, 16));
		jLabel315.setText("From:");
		jLabel315.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel315.setHorizontalAlignment(SwingConstants.TRAILING);
		alert_from.setBounds(new Rectangle(62, 122, 230, 22));
		// Every alert field saves on keyReleased, after the key's character has reached the field,
		// so save_alert sees the text including that key.
		alert_from.addKeyListener(new java.awt.event.KeyAdapter() { public void keyReleased(KeyEvent e) { alert_from_keyReleased(e); } });
		alert_to.setBounds(new Rectangle(347, 122, 211, 22));
		alert_to.addKeyListener(new java.awt.event.KeyAdapter() { public void keyReleased(KeyEvent e) { alert_to_keyReleased(e); } });
		alert_cc.setBounds(new Rectangle(62, 147, 230, 22));
		alert_cc.addKeyListener(new java.awt.event.KeyAdapter() { public void keyReleased(KeyEvent e) { alert_cc_keyReleased(e); } });
		alert_bcc.setBounds(new Rectangle(347, 147, 211, 22));
		alert_bcc.addKeyListener(new java.awt.event.KeyAdapter() { public void keyReleased(KeyEvent e) { alert_bcc_keyReleased(e); } });
		jScrollPane5.setBounds(new Rectangle(62, 196, 496, 64));
		jLabel316.setBounds(new Rectangle(6, 196, 55, 16));
		jLabel316.setText("Body:");
		jLabel316.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel316.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabel40.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel40.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel40.setText("Alerts allow for automatic notifications when specific server events occur.");
		jLabel40.setBounds(new Rectangle(11, 7, 594, 16));
		alert_list.addListSelectionListener(new javax.swing.event.ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				alert_list_valueChanged(e);
			}
		});
		jLabel317.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel317.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabel317.setText("Subject:");
		jLabel317.setBounds(new Rectangle(6, 174, 55, 16));
		alert_subject.setBounds(new Rectangle(62, 171, 496, 22));
		alert_subject.addKeyListener(new java.awt.event.KeyAdapter() { public void keyReleased(KeyEvent e) { alert_subject_keyReleased(e); } });
		alert_disk_space_panel.setBorder(BorderFactory.createEtchedBorder());
		alert_disk_space_panel.setBounds(new Rectangle(62, 39, 496, 40));
		alert_disk_space_panel.setLayout(flowLayout1);
		jLabel318.setText("Drive:");
		jLabel318.setFont(new java.awt.Font("Arial", 0, 12));
		// The children of alert_disk_space_panel carry no bounds. A layout manager sizes them from
		// preferred sizes such as this 88 x 22.
		alert_drive.setPreferredSize(new Dimension(88, 22));
		alert_drive.setToolTipText("OS X Notation is \"/\", or \"/Volumes/disk/\".  Windows notation is \"C:\"");
		alert_drive.addKeyListener(new java.awt.event.KeyAdapter() { public void keyReleased(KeyEvent e) { alert_drive_keyReleased(e); } });
		alert_threshold_mb.setMinimumSize(new Dimension(88, 22));
		alert_threshold_mb.setPreferredSize(new Dimension(88, 22));
		alert_threshold_mb.setToolTipText("Alert will be triggered when space below this many megabytes.");
		alert_threshold_mb.addKeyListener(new java.awt.event.KeyAdapter() { public void keyReleased(KeyEvent e) { alert_threshold_mb_keyReleased(e); } });
		jLabel319.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel319.setText("Threshold in MB:");
		// Single selection on both lists lets the remove, edit and move handlers each act on
		// exactly one Properties at getSelectedIndex.
		alert_list.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		proxy_rule_list.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		alert_body.addKeyListener(new java.awt.event.KeyAdapter() { public void keyReleased(KeyEvent e) { alert_body_keyReleased(e); } });
		jScrollPane6.setBounds(new Rectangle(119, 215, 299, 142));
		keypwLabel2.setForeground(Color.black);
		keypwLabel2.setFont(new java.awt.Font("Arial", 0, 12));
		keypwLabel2.setText("Disabled Ciphers  (Generally keep all ciphers enabled.)");
		keypwLabel2.setVisible(true);
		keypwLabel2.setHorizontalAlignment(SwingConstants.CENTER);
		keypwLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
		keypwLabel2.setBounds(new Rectangle(99, 191, 339, 22));
		ciphers_list.setToolTipText("Hold control / command and click to disable items.");
		jLabel715.setBounds(new Rectangle(17, 387, 141, 20));
		jLabel715.setVisible(true);
		jLabel715.setText("Never ban these IPs:");
		jLabel715.setForeground(Color.black);
		jLabel715.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel715.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel715.setFont(new java.awt.Font("Arial", 0, 12));
		never_ban_field.setToolTipText("Separate multiple IPs with commas.");
		never_ban_field.setBounds(new Rectangle(142, 386, 190, 22));
		miniURLHost_field.setFont(new java.awt.Font("Lucida Grande", 0, 10));
		miniURLHost_field.setToolTipText("Only used when copying to the clipboard.");
		miniURLHost_field.setBounds(new Rectangle(115, 288, 146, 22));
		slow_directory_scanners_cb.setBounds(new Rectangle(8, 172, 221, 20));
		slow_directory_scanners_cb.setText("Slow Down Hack Attempt Scans");
		slow_directory_scanners_cb.setFont(new java.awt.Font("Arial", 0, 12));
		disable_referer_cookie_cb.setFont(new java.awt.Font("Arial", 0, 12));
		disable_referer_cookie_cb.setToolTipText("You really never want to disable them.");
		disable_referer_cookie_cb.setText("Disable Referer Cookie");
		disable_referer_cookie_cb.setBounds(new Rectangle(242, 172, 172, 20));
		// The daily rolling box sits at (154, 129) on Log_Settings. When ticked, its change
		// listener disables roll_log_size_field.
		roll_daily_logs_cb.setBackground(Color.lightGray);
		roll_daily_logs_cb.setText("Enable Daily Log Rolling");
		roll_daily_logs_cb.setFont(new java.awt.Font("Arial", 0, 12));
		roll_daily_logs_cb.setOpaque(false);
		roll_daily_logs_cb.setRolloverEnabled(false);
		roll_daily_logs_cb.setHorizontalTextPosition(SwingConstants.RIGHT);
		roll_daily_logs_cb.setVisible(true);
		roll_daily_logs_cb.setAlignmentY(Component.TOP_ALIGNMENT);
		roll_daily_logs_cb.setBounds(new Rectangle(154, 129, 209, 20));
		// A ChangeListener on a button hears every model change: armed, pressed and rollover as
		// well as selected. One click can therefore run roll_daily_logs_cb_stateChanged several
		// times with the selection unchanged. Rollover is disabled on this box, which removes one
		// of those sources.
		roll_daily_logs_cb.addChangeListener(new javax.swing.event.ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				roll_daily_logs_cb_stateChanged(e);
			}
		});
		jLabel441.setBounds(new Rectangle(12, 0, 577, 47));
		jLabel441.setText(
			"<html><body>Enter a footer message that will be added to all user's WebInterface pages.  This is a global footer, and is different than the footer text that can be applied on a per user basis.</body></html>");
		jLabel441.setFont(new java.awt.Font("Arial", 0, 12));
		Folder_Monitoring.setLayout(null);
		monitored_folder_list.addListSelectionListener(new javax.swing.event.ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				monitored_folder_list_valueChanged(e);
			}
		});
		jLabel41.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel41.setAlignmentX(Component.CENTER_ALIGNMENT);
		jLabel41.setText("Monitored Folders");
		jLabel41.setBounds(new Rectangle(10, 9, 178, 16));
		add_folder_button.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				add_folder_buttonActionPerformed(e);
			}
		});
		add_folder_button.setText(LOC.G("Add"));
		add_folder_button.setFont(new java.awt.Font("Arial", 0, 12));
		add_folder_button.setRolloverEnabled(false);
		add_folder_button.setVisible(true);
		add_folder_button.setToolTipText("Add a new folder to monitored list.");
		add_folder_button.setBounds(new Rectangle(516, 28, 89, 21));
		delete_folder_button.setBounds(new Rectangle(516, 54, 89, 21));
		delete_folder_button.setToolTipText("Remove folder from the list and delete it.");
		delete_folder_button.setVisible(true);
		delete_folder_button.setRolloverEnabled(false);
		delete_folder_button.setFont(new java.awt.Font("Arial", 0, 12));
		delete_folder_button.setText("Delete");
		delete_folder_button.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				delete_folder_buttonActionPerformed(e);
			}
		});
		// SSH tab layout: the host key button and its note at the top, allowed ciphers at y 88 and
		// allowed MACs at y 115. Below them come the path fix box, the recursive delete box, the
		// debug log field at y 232 and the text encoding at y 273.
		jLabel93.setBounds(new Rectangle(9, 84, 106, 30));
		jLabel93.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel93.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel93.setVisible(true);
		jLabel93.setText("Allowed ciphers:");
		jLabel93.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel93.setForeground(Color.black);
		ssh_allowed_ciphers.setBounds(new Rectangle(112, 88, 404, 22));
		jLabel94.setForeground(Color.black);
		jLabel94.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel94.setText("Allowed macs:");
		jLabel94.setVisible(true);
		jLabel94.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel94.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel94.setBounds(new Rectangle(9, 111, 106, 30));
		ssh_allowed_macs.setBounds(new Rectangle(112, 115, 404, 22));
		// jLabel441 already got bounds, text and font above. These calls replace them with the
		// same text and font, so the label ends at (12, 13) rather than (12, 0), above
		// jScrollPane1 at y 60.
		jLabel441.setBounds(new Rectangle(12, 13, 577, 47));
		jLabel441.setText(
			"<html><body>Enter a footer message that will be added to all user's WebInterface pages.  This is a global footer, and is different than the footer text that can be applied on a per user basis.</body></html>");
		jLabel441.setFont(new java.awt.Font("Arial", 0, 12));
		// The folder location row is at y 228: the label, monitored_path_text, and its Browse
		// button at x 389. The path match, unit and action rows follow at y 258, 320 and 361.
		jLabel42.setBounds(new Rectangle(14, 231, 109, 16));
		jLabel42.setText("Folder Location:");
		jLabel42.setAlignmentX(Component.CENTER_ALIGNMENT);
		jLabel42.setFont(new java.awt.Font("Arial", 0, 12));
		monitored_path_text.setFont(new java.awt.Font("Arial", 0, 12));
		monitored_path_text.setBounds(new Rectangle(119, 228, 258, 22));
		// The two path fields save on focusLost rather than on each key. Their value is stored
		// when focus leaves the field, and typing alone does not trigger a save.
		monitored_path_text.addFocusListener(new java.awt.event.FocusAdapter() { public void focusLost(FocusEvent e) { monitored_path_text_focusLost(e); } });
		// monitored_zipPath_text and its label are placed inside folderMonitorArchiveDeletePanel.
		// Their y of 28 and 31 count from that panel's origin at (16, 399).
		monitored_zipPath_text.setBounds(new Rectangle(107, 28, 258, 22));
		monitored_zipPath_text.addFocusListener(new java.awt.event.FocusAdapter() { public void focusLost(FocusEvent e) { monitored_zipPath_text_focusLost(e); } });
		monitored_zipPath_text.setFont(new java.awt.Font("Arial", 0, 12));
		Monitored_ZipPath_lb.setFont(new java.awt.Font("Arial", 0, 12));
		Monitored_ZipPath_lb.setAlignmentX(Component.CENTER_ALIGNMENT);
		Monitored_ZipPath_lb.setText("Archive to Folder:");
		Monitored_ZipPath_lb.setBounds(new Rectangle(0, 31, 109, 16));
		monitored_del_folder_ckbox.setFont(new java.awt.Font("Arial", 0, 12));
		monitored_del_folder_ckbox.setText("Delete Items Found");
		monitored_del_folder_ckbox.setBounds(new Rectangle(0, 6, 156, 22));
		monitored_del_folder_ckbox.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				monitored_del_folder_ckbox_actionPerformed(e);
			}
		});
		monitored_timeunits_cmbox.setFont(new java.awt.Font("Arial", 0, 12));
		monitored_timeunits_cmbox.setBounds(new Rectangle(108, 320, 112, 27));
		monitored_timeunits_cmbox.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				monitored_timeunits_cmbox_actionPerformed(e);
			}
		});
		// folderMonitorAction gets no items in jbInit. Unlike monitored_timeunits_cmbox, its
		// listener therefore does not fire while the dialog is being built.
		folderMonitorAction.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				folderMonitorAction_actionPerformed(e);
			}
		});
		// The action listener is attached just above, so adding "Minutes" to the empty combo
		// selects it and runs monitored_timeunits_cmbox_actionPerformed during construction. At
		// that point Folder_Monitoring has no children added yet. "Hours" and "Days" do not change
		// the selection and fire nothing.
		monitored_timeunits_cmbox.addItem("Minutes");
		monitored_timeunits_cmbox.addItem("Hours");
		monitored_timeunits_cmbox.addItem("Days");
		monitored_timeunits_text.setFont(new java.awt.Font("Arial", 0, 12));
		monitored_timeunits_text.setBounds(new Rectangle(224, 322, 102, 22));
		monitored_timeunits_text.addKeyListener(new java.awt.event.KeyAdapter() { public void keyReleased(KeyEvent e) { monitored_timeunits_text_keyReleased(e); } });
		jLabel410.setBounds(new Rectangle(14, 325, 101, 16));
		jLabel410.setText("Expires when:");
		jLabel410.setAlignmentX(Component.CENTER_ALIGNMENT);
		jLabel410.setToolTipText("");
		jLabel410.setFont(new java.awt.Font("Arial", 0, 12));
		jScrollPane7.setBounds(new Rectangle(12, 178, 573, 64));
		// jScrollPane8 shows monitored_folder_list at (11, 28), 502 by 165, with Add and Delete at
		// x 516 beside its top.
		jScrollPane8.setBounds(new Rectangle(11, 28, 502, 165));
		monitorFolderBrowseButton.setText("Browse...");
		monitorFolderBrowseButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				monitorFolderBrowseButton_actionPerformed(e);
			}
		});
		monitorFolderBrowseButton.setFont(new java.awt.Font("Arial", 0, 12));
		monitorFolderBrowseButton.setRolloverEnabled(false);
		monitorFolderBrowseButton.setHorizontalTextPosition(SwingConstants.RIGHT);
		monitorFolderBrowseButton.setVisible(true);
		monitorFolderBrowseButton.setToolTipText(LOC.G("Pick a certificate to be used for SSL connections."));
		monitorFolderBrowseButton.setAlignmentY(Component.TOP_ALIGNMENT);
		monitorFolderBrowseButton.setOpaque(false);
		monitorFolderBrowseButton.setBounds(new Rectangle(389, 224, 124, 30));
		monitorFolderArchiveBrowseButton.setBounds(new Rectangle(374, 24, 124, 30));
		monitorFolderArchiveBrowseButton.setOpaque(false);
		monitorFolderArchiveBrowseButton.setAlignmentY(Component.TOP_ALIGNMENT);
		monitorFolderArchiveBrowseButton.setToolTipText(LOC.G("Pick a certificate to be used for SSL connections."));
		monitorFolderArchiveBrowseButton.setVisible(true);
		monitorFolderArchiveBrowseButton.setHorizontalTextPosition(SwingConstants.RIGHT);
		monitorFolderArchiveBrowseButton.setRolloverEnabled(false);
		monitorFolderArchiveBrowseButton.setFont(new java.awt.Font("Arial", 0, 12));
		monitorFolderArchiveBrowseButton.setText("Browse...");
		monitorFolderArchiveBrowseButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				monitorFolderArchiveBrowseButton_actionPerformed(e);
			}
		});
		// FilePanel becomes the "Files" tab of Encryption. It holds the enable box at y 16, the
		// key path and its Browse button at y 47, the generate button at y 76 and the long warning
		// label from y 115.
		FilePanel.setLayout(null);
		fileEncryptionKey.setBounds(new Rectangle(103, 47, 321, 22));
		browseFileEncryptionKey_button.setBounds(new Rectangle(438, 43, 113, 31));
		browseFileEncryptionKey_button.setText("Browse...");
		browseFileEncryptionKey_button.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				browseFileEncryptionKey_button_actionPerformed(e);
			}
		});
		jLabel46.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel46.setText("Key Location:");
		jLabel46.setBounds(new Rectangle(14, 50, 87, 16));
		generateFileEncryptionKey_button.setBounds(new Rectangle(110, 76, 306, 31));
		generateFileEncryptionKey_button.setText("Generate Encryption Key");
		generateFileEncryptionKey_button.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				generateFileEncryptionKey_button_actionPerformed(e);
			}
		});
		jLabel48.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel48.setText(
			"<html><body>File based encryption allows you to store files on your drive in an encrypted format.  These files will be unusable to anything outside of BraneVik, and with the right key.  This encryption however provides security in that if the physical files are compromised, they will be useless to whoever has gotten them. <br><br> If any of the below warnings do not make sense, or you do not understand them fully,<br> <strong>I highly recommend you do not use this feature</strong><br> as you can potentially turn many files into unrecoverable encrypted files! <br><br> <strong>Caution</strong> should be taken in guarding the key file.  Placing it on a network location is the ideal solution. <br><br> <strong><font size=+1>WARNING:</font></strong> Changing the key file once files have been encrypted will cause the files to be <strong>unrecoverable</strong>.  You must transfer all files that are encrypted through BraneVik to another location so that they are not encrypted.  At this point you can change the key file, and transfer the files back through BraneVik to re-encrypt them using the new key file.</body></html>");
		jLabel48.setBounds(new Rectangle(14, 115, 531, 296));
		fileEncryption_cb.setText("Enable File Based Encryption");
		fileEncryption_cb.setBounds(new Rectangle(14, 16, 229, 22));
		fileEncryption_cb.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				fileEncryption_cb_actionPerformed(e);
			}
		});
		default_title_field.setBounds(new Rectangle(133, 435, 188, 22));
		jLabel49.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel49.setText("Default Window Title:");
		jLabel49.setBounds(new Rectangle(10, 437, 143, 16));
		// The Enabled box sits at y 197, just under the folder list, which ends at y 193.
		monitored_folder_enabled_ckbox.setBounds(new Rectangle(14, 197, 156, 22));
		monitored_folder_enabled_ckbox.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				monitored_folder_enabled_ckbox_actionPerformed(e);
			}
		});
		monitored_folder_enabled_ckbox.setText("Enabled");
		monitored_folder_enabled_ckbox.setFont(new java.awt.Font("Arial", 0, 12));
		// random_password_length and min_password_length share column x 283 on the Password tab,
		// at y 216 and y 241, below blank_passwords_cb at y 183.
		random_password_length.setBounds(new Rectangle(283, 216, 62, 20));
		random_password_length.setToolTipText("Number of characters to be generated for random passwords in the user manager.");
		random_password_length.setVisible(true);
		jLabel8111.setToolTipText("");
		jLabel8111.setBounds(new Rectangle(31, 216, 257, 20));
		jLabel8111.setVisible(true);
		jLabel8111.setText("Number of characters for random passwords:");
		jLabel8111.setForeground(Color.black);
		jLabel8111.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel8111.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel8111.setFont(new java.awt.Font("Arial", 0, 12));
		// The quota row inside alert_extra_panel: the label at (79, 74) and alert_quota_perc at x
		// 346.
		alert_quota_lb.setBounds(new Rectangle(79, 74, 259, 16));
		alert_quota_lb.setText("Percentage of quota to be reached for this alert:");
		alert_quota_lb.setHorizontalAlignment(SwingConstants.TRAILING);
		alert_quota_lb.setFont(new java.awt.Font("Arial", 0, 12));
		alert_quota_perc.addKeyListener(new java.awt.event.KeyAdapter() { public void keyReleased(KeyEvent e) { alert_quota_perc_keyReleased(e); } });
		alert_quota_perc.setBounds(new Rectangle(346, 71, 59, 22));
		// needClientAuth_checkbox, on the per-server Advanced tab, and need_client_auth_checkbox,
		// on the global SSL tab, show the same text. Only the per-server one reports changes
		// through server_changes_made_actionPerformed.
		needClientAuth_checkbox.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		needClientAuth_checkbox.setAlignmentY(Component.TOP_ALIGNMENT);
		needClientAuth_checkbox.setToolTipText("");
		needClientAuth_checkbox.setVisible(true);
		needClientAuth_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		needClientAuth_checkbox.setRolloverEnabled(false);
		needClientAuth_checkbox.setOpaque(false);
		needClientAuth_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		needClientAuth_checkbox.setBounds(new Rectangle(14, 309, 199, 20));
		needClientAuth_checkbox.setText("Require valid client certificate.");
		needClientAuth_checkbox.setBackground(Color.lightGray);
		needClientAuth_checkbox.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		need_client_auth_checkbox.setAlignmentY(Component.TOP_ALIGNMENT);
		need_client_auth_checkbox.setToolTipText(
			"This is an advanced security option...clients will not be able to connect unless configured correctly.");
		need_client_auth_checkbox.setVisible(true);
		need_client_auth_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		need_client_auth_checkbox.setRolloverEnabled(false);
		need_client_auth_checkbox.setOpaque(false);
		need_client_auth_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		need_client_auth_checkbox.setBounds(new Rectangle(120, 134, 199, 20));
		need_client_auth_checkbox.setText("Require valid client certificate.");
		need_client_auth_checkbox.setBackground(Color.lightGray);
		jLabel8112.setToolTipText("");
		jLabel8112.setBounds(new Rectangle(6, 462, 145, 20));
		jLabel8112.setVisible(true);
		jLabel8112.setText("Server Start Message:");
		jLabel8112.setForeground(Color.black);
		jLabel8112.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel8112.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel8112.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel411.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel411.setAlignmentX(Component.CENTER_ALIGNMENT);
		jLabel411.setText("And path to item matches:");
		jLabel411.setBounds(new Rectangle(14, 261, 156, 16));
		// Per its tooltip, "*.tmp" matches any item ending in .tmp, and "a?c" matches abc or axc
		// but not ac. The field saves on every key release through update_monitored_folders_prefs.
		monitored_path_match_text.addKeyListener(new java.awt.event.KeyAdapter() { public void keyReleased(KeyEvent e) { monitored_path_match_text_keyReleased(e); } });
		monitored_path_match_text.setBounds(new Rectangle(165, 258, 349, 22));
		monitored_path_match_text.setFont(new java.awt.Font("Arial", 0, 12));
		monitored_path_match_text.setToolTipText("* means any characters, and ? means any single character.");
		// jLabel214 labels the optional name of a server item on the General tab.
		// server_item_name_field sits beside it at (114, 377).
		jLabel214.setBounds(new Rectangle(11, 377, 99, 20));
		jLabel214.setVisible(true);
		jLabel214.setText("Name (Optional):");
		jLabel214.setForeground(Color.black);
		jLabel214.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel214.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel214.setFont(new java.awt.Font("Arial", 0, 12));
		disable_mdtm_modifications_cb.setBounds(new Rectangle(349, 312, 200, 20));
		disable_mdtm_modifications_cb.setText("Disable MTDM modifications");
		disable_mdtm_modifications_cb.setToolTipText("Prevent users from setting modified times on uploaded files.");
		disable_mdtm_modifications_cb.setFont(new java.awt.Font("Arial", 0, 12));
		jScrollPane9.setBounds(new Rectangle(141, 455, 383, 44));
		extended_logging_checkbox.setBackground(Color.lightGray);
		extended_logging_checkbox.setText("Use extended logging (Syslog, DB, mail, etc.)");
		extended_logging_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		extended_logging_checkbox.setOpaque(false);
		extended_logging_checkbox.setRolloverEnabled(false);
		extended_logging_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		extended_logging_checkbox.setVisible(true);
		extended_logging_checkbox.setToolTipText("Extended logging options that can go to many different locations.");
		extended_logging_checkbox.setAlignmentY(Component.TOP_ALIGNMENT);
		extended_logging_checkbox.setBounds(new Rectangle(18, 28, 282, 21));
		lblLogBuffer3.setFont(new java.awt.Font("Arial", 0, 12));
		lblLogBuffer3.setHorizontalAlignment(SwingConstants.LEFT);
		lblLogBuffer3.setHorizontalTextPosition(SwingConstants.RIGHT);
		lblLogBuffer3.setForeground(Color.black);
		lblLogBuffer3.setText("Uses configuration file from \"conf/logging.xml\"");
		lblLogBuffer3.setVisible(true);
		lblLogBuffer3.setBounds(new Rectangle(40, 49, 491, 20));
		miniUrlSetDaysButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				miniUrlSetDaysButton_actionPerformed(e);
			}
		});
		miniUrlSetDaysButton.setText("Set Days");
		miniUrlSetDaysButton.setBounds(new Rectangle(302, 339, 98, 31));
		// The hack-attempt row: heading at y 150, sentence label at (89, 168), minutes field at x
		// 411 and "minutes." at x 447. hack_usernames_field sits under the sentence at y 187.
		jLabel716.setBounds(new Rectangle(17, 150, 202, 20));
		jLabel716.setVisible(true);
		jLabel716.setText("Hack Attempt Settings :");
		jLabel716.setForeground(Color.black);
		jLabel716.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel716.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel716.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel717.setBounds(new Rectangle(89, 168, 322, 20));
		jLabel717.setVisible(true);
		jLabel717.setText("If any of these usernames are attempted, then banned for");
		jLabel717.setForeground(Color.black);
		jLabel717.setHorizontalTextPosition(SwingConstants.LEADING);
		jLabel717.setFont(new java.awt.Font("Arial", 0, 12));
		hack_usernames_field.setBounds(new Rectangle(89, 187, 312, 20));
		hack_usernames_field.setToolTipText("Using one of these usernames will result in an instant ban.");
		hack_usernames_field.setVisible(true);
		// Trying any of these comma-separated names bans at once. hban_timeout_field starts at 0,
		// a permanent ban per its tooltip.
		hack_usernames_field.setText("administrator,admin,root");
		hban_timeout_field.setBounds(new Rectangle(411, 168, 30, 20));
		hban_timeout_field.setToolTipText(LOC.G("Timer for how long they are banned. (0 = permanent ban)"));
		hban_timeout_field.setVisible(true);
		hban_timeout_field.setText("0");
		hban_timeout_field.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel719.setBounds(new Rectangle(447, 168, 60, 20));
		jLabel719.setVisible(true);
		jLabel719.setText(LOC.G("minutes."));
		jLabel719.setForeground(Color.black);
		jLabel719.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel719.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel719.setFont(new java.awt.Font("Arial", 0, 12));
		delete_partial_uploads_cb.setFont(new java.awt.Font("Arial", 0, 12));
		delete_partial_uploads_cb.setToolTipText(
			"If a file had the temp extension during an upload, and the file failed, delete it.");
		delete_partial_uploads_cb.setText("Delete partial uploads.");
		delete_partial_uploads_cb.setBounds(new Rectangle(349, 341, 200, 20));
		// blank_passwords_cb sits on the Password tab at y 183, above the random and minimum
		// length rows.
		blank_passwords_cb.setFont(new java.awt.Font("Arial", 0, 12));
		blank_passwords_cb.setToolTipText("If disabled, a blank password essentially disables the account.");
		blank_passwords_cb.setOpaque(false);
		blank_passwords_cb.setText("Allow the use of blank passwords.");
		blank_passwords_cb.setBounds(new Rectangle(31, 183, 242, 22));
		// Four filter boxes share a row at y 290 on Folder Monitor: Files, Empty Folders, Non
		// Empty Folders and Monitor Subfolders. Each click calls update_monitored_folders_prefs
		// through its own handler.
		monitor_files_cb.setFont(new java.awt.Font("Arial", 0, 12));
		monitor_files_cb.setText("Files");
		monitor_files_cb.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				monitor_files_cb_actionPerformed(e);
			}
		});
		monitor_files_cb.setBounds(new Rectangle(15, 290, 73, 22));
		monitor_empty_folders_cb.setBounds(new Rectangle(88, 290, 125, 22));
		monitor_empty_folders_cb.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				monitor_empty_folders_cb_actionPerformed(e);
			}
		});
		monitor_empty_folders_cb.setText("Empty Folders");
		monitor_empty_folders_cb.setFont(new java.awt.Font("Arial", 0, 12));
		monitor_non_empty_folders_cb.setFont(new java.awt.Font("Arial", 0, 12));
		monitor_non_empty_folders_cb.setText("Non Empty Folders");
		monitor_non_empty_folders_cb.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				monitor_non_empty_folders_cb_actionPerformed(e);
			}
		});
		monitor_non_empty_folders_cb.setBounds(new Rectangle(212, 290, 150, 22));
		// Log message filters are comma-separated, per the tooltip. The field sits at y 279 on
		// Log_Settings, under its label at y 259.
		lblLogBuffer4.setBounds(new Rectangle(18, 259, 282, 20));
		lblLogBuffer4.setVisible(true);
		lblLogBuffer4.setText("Filter log messages matching these pattern:");
		lblLogBuffer4.setForeground(Color.black);
		lblLogBuffer4.setHorizontalTextPosition(SwingConstants.RIGHT);
		lblLogBuffer4.setHorizontalAlignment(SwingConstants.LEFT);
		lblLogBuffer4.setFont(new java.awt.Font("Arial", 0, 12));
		filter_log_text.setBounds(new Rectangle(18, 279, 428, 20));
		filter_log_text.setToolTipText("Enter multiple filters separated by commas.");
		filter_log_text.setVisible(true);
		monitor_sub_folders_cb.setBounds(new Rectangle(362, 291, 143, 22));
		monitor_sub_folders_cb.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				monitor_sub_folders_cb_actionPerformed(e);
			}
		});
		monitor_sub_folders_cb.setText("Monitor Subfolders");
		monitor_sub_folders_cb.setFont(new java.awt.Font("Arial", 0, 12));
		txtHTTP_TrustHeaderVariables.setToolTipText(
			"This is for integration for SiteMinder.  If unsure of what this is, leave blank.");
		txtHTTP_TrustHeaderVariables.setBounds(new Rectangle(12, 178, 274, 23));
		txtHTTP_TrustHeaderVariables.addKeyListener(new java.awt.event.KeyAdapter() {

			public void keyTyped(KeyEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		jLabel216.setBounds(new Rectangle(10, 159, 115, 20));
		jLabel216.setVisible(true);
		jLabel216.setText("Trust Headers:");
		jLabel216.setForeground(Color.black);
		jLabel216.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel216.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel216.setFont(new java.awt.Font("Arial", 0, 12));
		// The password reminder area on the Text tab has its heading at y 247, the subject field
		// at y 270 and the body in jScrollPane13 from y 315.
		jScrollPane13.setBounds(new Rectangle(12, 315, 573, 64));
		jLabel57.setBounds(new Rectangle(12, 247, 577, 26));
		jLabel57.setText("Password Reminder Email (If they click the 'I forgot my password, email it to me.' link.");
		jLabel57.setFont(new java.awt.Font("Arial", 0, 12));
		emailReminderSubjectText.setBounds(new Rectangle(72, 270, 320, 22));
		jLabel58.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel58.setText("Subject:");
		jLabel58.setBounds(new Rectangle(12, 267, 62, 26));
		jLabel59.setBounds(new Rectangle(12, 288, 62, 26));
		jLabel59.setText("Body:");
		jLabel59.setFont(new java.awt.Font("Arial", 0, 12));
		disable_dir_filter_cb.setBounds(new Rectangle(349, 368, 248, 20));
		disable_dir_filter_cb.setText("Disable dir filtering (Example:dir *.txt)");
		disable_dir_filter_cb.setToolTipText(
			"If enabled, it will always assume you want to list the contents of the item specified instead of filtering by the name of the item specified.");
		disable_dir_filter_cb.setFont(new java.awt.Font("Arial", 0, 12));
		// Tunnels page layout: Add, Copy and Remove at y 17, the tunnel list from y 40 to 186,
		// then tunnelConfigPanel from y 188 with the fields of the selected tunnel.
		Tunnels_Panel.setLayout(null);
		tunnel_remove.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				tunnel_remove_actionPerformed(e);
			}
		});
		tunnel_remove.setText("Remove");
		tunnel_remove.setRolloverEnabled(false);
		tunnel_remove.setHorizontalTextPosition(SwingConstants.RIGHT);
		tunnel_remove.setVisible(true);
		tunnel_remove.setToolTipText("Remove Tunnel.");
		tunnel_remove.setAlignmentY(Component.TOP_ALIGNMENT);
		tunnel_remove.setBounds(new Rectangle(330, 17, 105, 20));
		// Single selection keeps the tunnel handlers acting on one tunnel at getSelectedIndex.
		tunnelList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		tunnelList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				tunnelList_valueChanged(e);
			}
		});
		jLabel412.setBounds(new Rectangle(107, 0, 363, 16));
		jLabel412.setText("Tunnels allow for specific access to services on your network.");
		jLabel412.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel412.setFont(new java.awt.Font("Arial", 0, 12));
		tunnel_copy.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				tunnel_copy_actionPerformed(e);
			}
		});
		tunnel_copy.setText("Copy");
		tunnel_copy.setRolloverEnabled(false);
		tunnel_copy.setHorizontalTextPosition(SwingConstants.RIGHT);
		tunnel_copy.setVisible(true);
		tunnel_copy.setToolTipText("Copy / Duplicate Tunnel");
		tunnel_copy.setAlignmentY(Component.TOP_ALIGNMENT);
		tunnel_copy.setBounds(new Rectangle(238, 17, 88, 20));
		tunnel_add.setBounds(new Rectangle(146, 17, 88, 20));
		tunnel_add.setAlignmentY(Component.TOP_ALIGNMENT);
		tunnel_add.setToolTipText("Configure a new tunnel.");
		tunnel_add.setVisible(true);
		tunnel_add.setHorizontalTextPosition(SwingConstants.RIGHT);
		tunnel_add.setRolloverEnabled(false);
		tunnel_add.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				tunnel_add_actionPerformed(e);
			}
		});
		tunnel_add.setText("Add");
		tunnelsScrollPane.setBounds(new Rectangle(7, 40, 568, 146));
		jLabel413.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel413.setAlignmentX(Component.CENTER_ALIGNMENT);
		jLabel413.setText("Tunnel Name:");
		jLabel413.setBounds(new Rectangle(5, 55, 109, 16));
		tunnelName.setBounds(new Rectangle(116, 52, 186, 22));
		tunnelName.addKeyListener(new java.awt.event.KeyAdapter() { public void keyReleased(KeyEvent e) { tunnelName_keyReleased(e); } });
		tunnelName.addFocusListener(new java.awt.event.FocusAdapter() {});
		tunnelName.setFont(new java.awt.Font("Arial", 0, 12));
		tunnelName.setToolTipText(
			"This is the name of the tunnel that the user will see, and the name shown in the user manager.");
		tunnelConfigPanel.setBounds(new Rectangle(10, 188, 566, 319));
		tunnelConfigPanel.setLayout(null);
		// tunnelDestinationHost and tunnelDestinationPort go into tunnelServerPanel, titled
		// "Server". tunnelLocalServerPort and tunnelReverse go into tunnelClientPanel, titled
		// "Client". Their coordinates count from those panels.
		jLabel414.setBounds(new Rectangle(3, 22, 107, 16));
		jLabel414.setText("Destination Host:");
		jLabel414.setAlignmentX(Component.CENTER_ALIGNMENT);
		jLabel414.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabel414.setFont(new java.awt.Font("Arial", 0, 12));
		tunnelDestinationHost.setFont(new java.awt.Font("Arial", 0, 12));
		tunnelDestinationHost.setToolTipText(
			"Destination for where this tunnel connects to.  The server makes an outgoing connection to this location.");
		tunnelDestinationHost.setBounds(new Rectangle(114, 19, 186, 22));
		tunnelDestinationHost.addKeyListener(new java.awt.event.KeyAdapter() { public void keyReleased(KeyEvent e) { tunnelDestinationHost_keyReleased(e); } });
		tunnelDestinationHost.addFocusListener(new java.awt.event.FocusAdapter() {});
		jLabel415.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel415.setAlignmentX(Component.CENTER_ALIGNMENT);
		jLabel415.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabel415.setText("Destination Port:");
		jLabel415.setBounds(new Rectangle(3, 50, 107, 16));
		tunnelDestinationPort.setBounds(new Rectangle(114, 47, 68, 22));
		tunnelDestinationPort.addKeyListener(new java.awt.event.KeyAdapter() { public void keyReleased(KeyEvent e) { tunnelDestinationPort_keyReleased(e); } });
		tunnelDestinationPort.addFocusListener(new java.awt.event.FocusAdapter() {});
		tunnelDestinationPort.setFont(new java.awt.Font("Arial", 0, 12));
		tunnelDestinationPort.setToolTipText(
			"Destination for where this tunnel connects to.  The server makes an outgoing connection to this location.");
		jLabel416.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel416.setAlignmentX(Component.CENTER_ALIGNMENT);
		jLabel416.setText("Local Client Port:");
		jLabel416.setBounds(new Rectangle(5, 22, 117, 16));
		tunnelLocalServerPort.setBounds(new Rectangle(115, 19, 105, 22));
		tunnelLocalServerPort.addKeyListener(new java.awt.event.KeyAdapter() { public void keyReleased(KeyEvent e) { tunnelLocalServerPort_keyReleased(e); } });
		tunnelLocalServerPort.addFocusListener(new java.awt.event.FocusAdapter() {});
		tunnelLocalServerPort.setFont(new java.awt.Font("Arial", 0, 12));
		tunnelLocalServerPort.setToolTipText(
			"This is the local port the user will connect to on their machine to reach the destination host:port.");
		tunnelServerPanel.setBorder(titledBorder1);
		tunnelServerPanel.setBounds(new Rectangle(236, 94, 306, 77));
		tunnelServerPanel.setLayout(null);
		tunnelClientPanel.setBorder(titledBorder2);
		tunnelClientPanel.setBounds(new Rectangle(5, 94, 230, 77));
		tunnelClientPanel.setLayout(null);
		tunnelReverse.setText("Reverse?");
		tunnelReverse.setBounds(new Rectangle(115, 46, 100, 22));
		tunnelReverse.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				tunnelReverse_actionPerformed(e);
			}
		});
		tunnelConfigurable.setOpaque(false);
		tunnelConfigurable.setToolTipText(
			"The tunnel user can change any of the tunnel settings.  The settings here are only their defaults.");
		tunnelConfigurable.setText("End User Configurable");
		tunnelConfigurable.setBounds(new Rectangle(313, 42, 185, 22));
		tunnelConfigurable.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				tunnelConfigurable_actionPerformed(e);
			}
		});
		jLabel417.setBounds(new Rectangle(5, 22, 143, 16));
		jLabel417.setText("Connect Button's Text:");
		jLabel417.setAlignmentX(Component.CENTER_ALIGNMENT);
		jLabel417.setFont(new java.awt.Font("Arial", 0, 12));
		// tunnelConnectButton and tunnelDisconnectButton are JTextFields. Their labels say they
		// hold the text of the connect and disconnect buttons, and each key release calls
		// save_tunnel.
		tunnelConnectButton.setToolTipText("");
		tunnelConnectButton.setFont(new java.awt.Font("Arial", 0, 12));
		tunnelConnectButton.setBounds(new Rectangle(155, 18, 186, 22));
		tunnelConnectButton.addKeyListener(new java.awt.event.KeyAdapter() { public void keyReleased(KeyEvent e) { tunnelConnectButton_keyReleased(e); } });
		tunnelConnectButton.addFocusListener(new java.awt.event.FocusAdapter() {});
		tunnelDisconnectButton.setBounds(new Rectangle(155, 46, 186, 22));
		tunnelDisconnectButton.addKeyListener(new java.awt.event.KeyAdapter() { public void keyReleased(KeyEvent e) { tunnelDisconnectButton_keyReleased(e); } });
		tunnelDisconnectButton.addFocusListener(new java.awt.event.FocusAdapter() {});
		tunnelDisconnectButton.setFont(new java.awt.Font("Arial", 0, 12));
		tunnelDisconnectButton.setToolTipText("");
		jLabel418.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel418.setAlignmentX(Component.CENTER_ALIGNMENT);
		jLabel418.setText("Disconnect Button's Text:");
		jLabel418.setBounds(new Rectangle(5, 50, 151, 16));
		jLabel419.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel419.setAlignmentX(Component.CENTER_ALIGNMENT);
		jLabel419.setText("Run after connecting:");
		jLabel419.setBounds(new Rectangle(6, 92, 143, 16));
		// Both run combos are empty after jbInit. Their action listeners fire only when items are
		// added to them or chosen later.
		tunnelRunAfterConnect.setBounds(new Rectangle(160, 87, 374, 27));
		tunnelRunAfterConnect.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				tunnelRunAfterConnect_actionPerformed(e);
			}
		});
		jLabel4110.setBounds(new Rectangle(6, 125, 155, 16));
		jLabel4110.setText("Run before disconnecting:");
		jLabel4110.setAlignmentX(Component.CENTER_ALIGNMENT);
		jLabel4110.setFont(new java.awt.Font("Arial", 0, 12));
		tunnelRunBeforeDisconnect.setBounds(new Rectangle(160, 120, 374, 27));
		tunnelRunBeforeDisconnect.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				tunnelRunBeforeDisconnect_actionPerformed(e);
			}
		});
		allow_gzip_cb.setBounds(new Rectangle(10, 364, 265, 22));
		allow_gzip_cb.setText("Allow GZIP Encoding");
		allow_gzip_cb.setFont(new java.awt.Font("Arial", 0, 12));
		display_alt_logo_cb.setFont(new java.awt.Font("Arial", 0, 12));
		display_alt_logo_cb.setText("Display alternate '.logo.png' in folders.");
		display_alt_logo_cb.setBounds(new Rectangle(339, 364, 265, 22));
		webdav_timezone.setBounds(new Rectangle(167, 505, 61, 20));
		webdav_timezone.setToolTipText("Text encoding for SSH connections (UTF8,ISO8859-1,etc.)");
		webdav_timezone.setVisible(true);
		jLabel8113.setToolTipText("");
		jLabel8113.setBounds(new Rectangle(9, 505, 158, 20));
		jLabel8113.setVisible(true);
		jLabel8113.setText("WebDAV Timezone Offset:");
		jLabel8113.setForeground(Color.black);
		jLabel8113.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel8113.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel8113.setFont(new java.awt.Font("Arial", 0, 12));
		max_alert_emails.addKeyListener(new java.awt.event.KeyAdapter() { public void keyReleased(KeyEvent e) { max_alert_emails_keyReleased(e); } });
		max_alert_emails.setBounds(new Rectangle(228, 98, 54, 22));
		jLabel320.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel320.setText("Max of");
		jLabel320.setBounds(new Rectangle(178, 102, 54, 16));
		jLabel321.setBounds(new Rectangle(293, 100, 133, 16));
		jLabel321.setText("emails per hour.");
		jLabel321.setFont(new java.awt.Font("Arial", 0, 12));
		hide_email_password_cb.setBounds(new Rectangle(339, 387, 265, 22));
		hide_email_password_cb.setText("Hide email forgotten password link.");
		hide_email_password_cb.setFont(new java.awt.Font("Arial", 0, 12));
		tunnelChunked.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				tunnelChunked_actionPerformed(e);
			}
		});
		tunnelChunked.setBounds(new Rectangle(313, 65, 201, 22));
		tunnelChunked.setText("Use Chunked Encoding");
		tunnelChunked.setOpaque(false);
		tunnelChunked.setToolTipText(
			"Faster transfers are possible when using chunked, but it may not be as compatible.");
		event_reuse.setFont(new java.awt.Font("Arial", 0, 12));
		event_reuse.setToolTipText(
			"When an event runs, normally if an email is sent, the upload item will not be used for other events.  Enabling this option lets you have mutiple emails proces the same items.");
		event_reuse.setText("Allow re-use in Email Events");
		event_reuse.setBounds(new Rectangle(349, 394, 248, 20));
		sftp_auto_fix_path.setToolTipText(
			"Some SFTP clients issue commands incorrectly, and this fixes them transparently.");
		sftp_auto_fix_path.setText("Auto fix invalid /path/path dir names.");
		sftp_auto_fix_path.setBounds(new Rectangle(9, 162, 294, 22));
		sftp_recurse_delete.setBounds(new Rectangle(9, 191, 287, 22));
		sftp_recurse_delete.setText("Allow deletion of non empty folders.");
		sftp_recurse_delete.setToolTipText("If a non empty folder is deleted, BraneVik will delete its contents.");
		// pluginsCombo sits at (211, 29) on Plugins. Its action listener is attached only near the
		// end of jbInit, and jbInit adds no items to it.
		pluginsCombo.setOpaque(false);
		pluginsCombo.setBounds(new Rectangle(211, 29, 223, 27));
		ssh_debug_logging.setBounds(new Rectangle(140, 232, 189, 22));
		jLabel95.setBounds(new Rectangle(5, 228, 130, 30));
		jLabel95.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel95.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel95.setVisible(true);
		jLabel95.setText("SSH Debug Log File:");
		jLabel95.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel95.setForeground(Color.black);
		ssh_encoding.setVisible(true);
		ssh_encoding.setToolTipText("Text encoding for SSH connections (UTF8,ISO8859-1,etc.)");
		ssh_encoding.setBounds(new Rectangle(138, 273, 68, 20));
		jLabel8110.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel8110.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel8110.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel8110.setForeground(Color.black);
		jLabel8110.setText("Text encoding for SSH:");
		jLabel8110.setVisible(true);
		jLabel8110.setBounds(new Rectangle(3, 273, 145, 20));
		jLabel8110.setToolTipText("");
		allow_zipstream_cb.setFont(new java.awt.Font("Arial", 0, 12));
		allow_zipstream_cb.setOpaque(false);
		allow_zipstream_cb.setText("Allow '.zipstream' Expansion");
		allow_zipstream_cb.setBounds(new Rectangle(6, 335, 221, 20));
		allow_filetree_cb.setBounds(new Rectangle(6, 358, 221, 20));
		allow_filetree_cb.setText("Allow Magic ':filetree' Download");
		allow_filetree_cb.setFont(new java.awt.Font("Arial", 0, 12));
		allow_filetree_cb.setOpaque(false);
		event_asynch.setBounds(new Rectangle(349, 421, 248, 20));
		event_asynch.setText("Run Events Asynchronously");
		event_asynch.setToolTipText(
			"When an event is fired, just fire it and move on, don't wait for it to complete.");
		event_asynch.setFont(new java.awt.Font("Arial", 0, 12));
		// Two virtual IPs and the adapter name fill serverBeatPanel at y 21, 46 and 75. Each typed
		// key applies the server item through server_changes_made_actionPerformed.
		vipText.setToolTipText("LAN IP that BraneVik will take over and use.  Cannot already be in use.");
		vipText.addKeyListener(new java.awt.event.KeyAdapter() {

			public void keyTyped(KeyEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		vipText.setBounds(new Rectangle(93, 21, 219, 23));
		jLabel217.setBounds(new Rectangle(8, 22, 86, 20));
		jLabel217.setVisible(true);
		jLabel217.setText("Virtual IP 1:");
		jLabel217.setForeground(Color.black);
		jLabel217.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel217.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel217.setFont(new java.awt.Font("Arial", 0, 12));
		// serverBeatPanel is placed on the Advanced tab at (3, 385) and starts visible unless the
		// branevik.version branch hides it. After that, rdoSERVERBEAT_actionPerformed shows it and
		// the other protocol handlers hide it.
		serverBeatPanel.setBorder(titledBorder3);
		serverBeatPanel.setBounds(new Rectangle(3, 385, 319, 106));
		serverBeatPanel.setLayout(null);
		jLabel218.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel218.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel218.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel218.setForeground(Color.black);
		jLabel218.setText("Virtual IP 2:");
		jLabel218.setVisible(true);
		jLabel218.setBounds(new Rectangle(8, 47, 86, 20));
		vip2Text.setBounds(new Rectangle(93, 46, 219, 23));
		vip2Text.addKeyListener(new java.awt.event.KeyAdapter() {

			public void keyTyped(KeyEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		vip2Text.setToolTipText("LAN IP that BraneVik will take over and use.  Cannot already be in use.");
		adapterText.setToolTipText("Adapter to assign the VIPs to.  Must be the name the OS refers to the adapter as.");
		adapterText.addKeyListener(new java.awt.event.KeyAdapter() {

			public void keyTyped(KeyEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		adapterText.setBounds(new Rectangle(174, 75, 138, 23));
		jLabel219.setBounds(new Rectangle(8, 76, 169, 20));
		jLabel219.setVisible(true);
		jLabel219.setText("Ethernet Adapter OS Name:");
		jLabel219.setForeground(Color.black);
		jLabel219.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel219.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel219.setFont(new java.awt.Font("Arial", 0, 12));
		min_password_length.setVisible(true);
		min_password_length.setToolTipText(
			"When a password is changed, it must be at least this long.  Also, new passwords in the suer manager must be at least this long.");
		min_password_length.setBounds(new Rectangle(283, 241, 62, 20));
		minPasswordLabel.setFont(new java.awt.Font("Arial", 0, 12));
		minPasswordLabel.setHorizontalAlignment(SwingConstants.LEFT);
		minPasswordLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		minPasswordLabel.setForeground(Color.black);
		minPasswordLabel.setText("New password minimum length:");
		minPasswordLabel.setVisible(true);
		minPasswordLabel.setBounds(new Rectangle(31, 241, 257, 20));
		minPasswordLabel.setToolTipText("");
		// httpTunnelType is selected before it joins tunnelType at the end of jbInit. ButtonGroup
		// keeps an already selected button as the group's selection when the group has none yet.
		// HTTP(S) therefore stays the default, and sshTunnelType, added after it, starts
		// unselected.
		httpTunnelType.setSelected(true);
		httpTunnelType.setText("HTTP(S) Tunnel");
		httpTunnelType.setBounds(new Rectangle(5, 0, 153, 23));
		httpTunnelType.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				httpTunnelType_actionPerformed(e);
			}
		});
		sshTunnelType.setBounds(new Rectangle(151, 0, 245, 23));
		sshTunnelType.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				sshTunnelType_actionPerformed(e);
			}
		});
		sshTunnelType.setText("SSH Port Forwarding (Tunnel)");
		// httpTunnelOptionsPanel sits inside tunnelConfigPanel at (3, 175). It holds the connect
		// and disconnect texts and the two run combos.
		httpTunnelOptionsPanel.setBounds(new Rectangle(3, 175, 557, 156));
		httpTunnelOptionsPanel.setLayout(null);
		hide_html_flash_cb.setFont(new java.awt.Font("Arial", 0, 12));
		hide_html_flash_cb.setText("Hide HTML/Flash login choice.");
		hide_html_flash_cb.setBounds(new Rectangle(339, 410, 265, 22));
		default_flash_cb.setBounds(new Rectangle(339, 434, 265, 22));
		default_flash_cb.setText("By default use Flash interface.");
		default_flash_cb.setFont(new java.awt.Font("Arial", 0, 12));
		// Both stats panels are non-opaque, so General_Settings shows through behind them.
		// crush4StatsPanel is 167 high and crush5StatsPanel 108, both from the same origin.
		crush4StatsPanel.setBorder(titledBorder4);
		crush4StatsPanel.setOpaque(false);
		crush4StatsPanel.setBounds(new Rectangle(8, 91, 462, 167));
		crush4StatsPanel.setLayout(null);
		// A TitledBorder reads its title when it paints, so setting the title after setBorder
		// still shows the new text.
		titledBorder4.setTitle("Reports / Statistics Settings");
		crush5StatsPanel.setBorder(titledBorder5);
		crush5StatsPanel.setOpaque(false);
		crush5StatsPanel.setBounds(new Rectangle(8, 91, 462, 108));
		crush5StatsPanel.setLayout(null);
		titledBorder5.setTitle("Reports / Statistics Settings");
		stats_transfer_days.setHorizontalAlignment(SwingConstants.RIGHT);
		stats_transfer_days.setVisible(true);
		stats_transfer_days.setToolTipText(
			"Track how many days worth of transfer information.  If this is longer than sessions, it will be ignored.");
		stats_transfer_days.setBounds(new Rectangle(310, 77, 70, 20));
		jLabel718.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel718.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel718.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel718.setForeground(Color.black);
		jLabel718.setText("Track how many days worth of transfer history:");
		jLabel718.setVisible(true);
		jLabel718.setBounds(new Rectangle(39, 75, 275, 20));
		jLabel7110.setBounds(new Rectangle(11, 50, 275, 20));
		jLabel7110.setVisible(true);
		jLabel7110.setText("Track how many days worth of session history:");
		jLabel7110.setForeground(Color.black);
		jLabel7110.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel7110.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel7110.setFont(new java.awt.Font("Arial", 0, 12));
		stats_session_days.setBounds(new Rectangle(282, 52, 70, 20));
		stats_session_days.setToolTipText(
			"Track how many days worth of session information to keep.  Session information can be tracked longer than transfer history.");
		stats_session_days.setVisible(true);
		stats_session_days.setHorizontalAlignment(SwingConstants.RIGHT);
		// folderMonitorAction sits at (108, 361), with its "Action to take:" label at x 16.
		// folderMonitorArchiveDeletePanel is below it at (16, 399), 571 by 70.
		folderMonitorAction.setBounds(new Rectangle(108, 361, 278, 27));
		Monitored_ZipPath_lb1.setBounds(new Rectangle(16, 366, 100, 16));
		Monitored_ZipPath_lb1.setText("Action to take:");
		Monitored_ZipPath_lb1.setAlignmentX(Component.CENTER_ALIGNMENT);
		Monitored_ZipPath_lb1.setFont(new java.awt.Font("Arial", 0, 12));
		folderMonitorArchiveDeletePanel.setBounds(new Rectangle(16, 399, 571, 70));
		folderMonitorArchiveDeletePanel.setLayout(null);
		refreshQualaLor.setBounds(new Rectangle(389, 360, 124, 29));
		refreshQualaLor.setText("Refresh");
		refreshQualaLor.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				refreshQualaLor_actionPerformed(e);
			}
		});
		// From here on, components are mostly being added to their containers. The property calls
		// above hold whether or not a component already had a parent.
		General_Settings.add(stats_min_field, null);
		General_Settings.add(jLabel76, null);
		// The eight tracking fields and labels go into crush4StatsPanel. Which of the two stats
		// panels shows depends on the branevik.version check later in jbInit.
		crush4StatsPanel.add(jLabel77, null);
		crush4StatsPanel.add(stats_download_count_field, null);
		crush4StatsPanel.add(stats_upload_count_field, null);
		crush4StatsPanel.add(jLabel78, null);
		crush4StatsPanel.add(jLabel79, null);
		crush4StatsPanel.add(stats_ips_count_field, null);
		crush4StatsPanel.add(jLabel81, null);
		crush4StatsPanel.add(stats_dates_count_field, null);
		crush4StatsPanel.setVisible(false);
		crush5StatsPanel.add(stats_transfer_days, null);
		crush5StatsPanel.add(jLabel718, null);
		crush5StatsPanel.add(jLabel7110, null);
		crush5StatsPanel.add(stats_session_days, null);
		General_Settings.add(crush5StatsPanel, null);
		General_Settings.add(crush4StatsPanel, null);
		crush5StatsPanel.setVisible(true);
		// Under a null layout only each child's bounds decide its place, so add order affects only
		// overlap. Swing paints the child at index 0 on top, so a child added earlier draws over
		// one added later where they overlap.
		Misc.add(beep_checkbox, null);
		Misc.add(splash_checkbox, null);
		Misc.add(macbinary_checkbox, null);
		Misc.add(epsveprt_checkbox, null);
		Misc.add(newversion_checkbox, null);
		Misc.add(binary_mode_retr_checkbox, null);
		Misc.add(binary_mode_stor_checkbox, null);
		Misc.add(auto_ip_discovery_checkbox, null);
		Misc.add(discover_ip_refresh_field, null);
		Misc.add(bonjour_enabled_checkbox, null);
		Misc.add(lsla_checkbox, null);
		Misc.add(allow_directory_caching_checkbox, null);
		Misc.add(rendezvous_name, null);
		Misc.add(jLabel82, null);
		Misc.add(user_default_folder_privs_field, null);
		Misc.add(jLabel83, null);
		Misc.add(log_date_format_field, null);
		Misc.add(jLabel86, null);
		Misc.add(default_system_owner_field, null);
		Misc.add(slow_directory_scanners_cb, null);
		Misc.add(disable_referer_cookie_cb, null);
		Misc.add(jLabel87, null);
		Misc.add(default_system_group_field, null);
		Misc.add(jLabel89, null);
		Misc.add(localization_field, null);
		Misc.add(jLabel88, null);
		Misc.add(user_backup_count_field, null);
		Misc.add(jLabel813, null);
		Misc.add(zipCompressionLevel_combo, null);
		Misc.add(jLabel8112, null);
		Misc.add(disable_mdtm_modifications_cb, null);
		Misc.add(delete_partial_uploads_cb, null);
		Misc.add(disable_dir_filter_cb, null);
		Misc.add(event_reuse, null);
		Misc.add(jLabel815, null);
		Misc.add(dirListingInterval_field, null);
		Misc.add(jLabel818, null);
		Misc.add(invalid_usernames_seconds_field, null);
		Misc.add(remote_admin_interval_field, null);
		Misc.add(jLabel817, null);
		Misc.add(jScrollPane9, null);
		// setViewportView puts the text area inside the scroll pane's viewport. The area scrolls
		// there and is not itself a direct child of Misc.
		jScrollPane9.setViewportView(server_start_message_text);
		SSL.add(keystorepw_field, null);
		SSL.add(cert_path_field, null);
		SSL.add(jLabel85, null);
		SSL.add(keypw_field, null);
		SSL.add(keystorepwLabel, null);
		SSL.add(keypwLabel, null);
		SSL.add(get_temp_key_button, null);
		SSL.add(test_cert_button, null);
		SSL.add(pick_cert_button, null);
		// add(c) and add(c, null) do the same thing here, because both reach addImpl with no
		// constraints.
		General_Settings.add(jLabel2);
		General_Settings.add(jLabel15);
		General_Settings.add(jLabel18);
		General_Settings.add(jLabel1, null);
		General_Settings.add(max_server_upload_speed_field);
		General_Settings.add(max_users_field, null);
		General_Settings.add(max_server_download_speed_field);
		General_Settings.add(jLabel810, null);
		General_Settings.add(jLabel811, null);
		General_Settings.add(jLabel812, null);
		General_Settings.add(smtp_server_field, null);
		General_Settings.add(smtp_user_field, null);
		General_Settings.add(smtp_pass_field, null);
		General_Settings.add(test_email_button, null);
		General_Settings.add(smtp_ssl_cb, null);
		General_Settings.add(recycle_path_button, null);
		General_Settings.add(recycle_path_field, null);
		General_Settings.add(recycle_cb, null);
		General_Settings.add(ftp_welcome_message_pane, null);
		General_Settings.add(jLabel814, null);
		General_Settings.add(smtp_from_field, null);
		General_Settings.add(jLabel819, null);
		General_Settings.add(smtp_html_cb, null);
		General_Settings.add(jLabel19);
		General_Settings.add(jLabel16);
		ftp_welcome_message_pane.setViewportView(ftp_welcome_message_text);
		ok_button.setAlignmentY(Component.TOP_ALIGNMENT);
		ok_button.setToolTipText(LOC.G("Close and save changes."));
		ok_button.setVisible(true);
		ok_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		ok_button.setRolloverEnabled(false);
		ok_button.setText(LOC.G("OK"));
		cancel_button.setAlignmentY(Component.TOP_ALIGNMENT);
		cancel_button.setToolTipText(LOC.G("Close and abort changes."));
		cancel_button.setVisible(true);
		cancel_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		cancel_button.setRolloverEnabled(false);
		cancel_button.setText(LOC.G("Cancel"));
		defaults_button.setAlignmentY(Component.TOP_ALIGNMENT);
		defaults_button.setToolTipText(LOC.G("Reset EVERYTHING to the defaults."));
		defaults_button.setVisible(true);
		defaults_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		defaults_button.setRolloverEnabled(false);
		defaults_button.setText(LOC.G("Reset ALL Prefs to Default"));
		Server_Settings.setVisible(true);
		Server_Settings.setLayout(null);
		// The localized text is set even though the field is hidden further down, so reading the
		// field still returns this default until something changes it.
		rendezvous_name.setText(LOC.G("BraneVik Server"));
		rendezvous_name.setVisible(false);
		rendezvous_name.setFont(new java.awt.Font("Arial", 0, 12));
		ip_restrictions_scroll_pane.setDoubleBuffered(true);
		ip_restrictions_scroll_pane.setVisible(true);
		ip_restrictions_scroll_pane.setAutoscrolls(true);
		ip_restrictions_scroll_pane.setFont(new java.awt.Font("Arial", 0, 10));
		ip_list_field.setVisible(true);
		ip_list_field.setFont(new java.awt.Font("Arial", 0, 10));
		add_ip_restriction_button.setToolTipText(LOC.G("Add a IP restriction."));
		add_ip_restriction_button.setVisible(true);
		add_ip_restriction_button.setFont(new java.awt.Font("Arial", 0, 12));
		add_ip_restriction_button.setText(LOC.G("Add"));
		jLabel24.setVisible(true);
		jLabel24.setText(LOC.G("IP Restrictions and Bans"));
		jLabel24.setForeground(Color.black);
		jLabel24.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel24.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel24.setFont(new java.awt.Font("Arial", 0, 12));
		remove_ip_restriction_button.setToolTipText(LOC.G("Remove this restriction."));
		remove_ip_restriction_button.setVisible(true);
		remove_ip_restriction_button.setRolloverEnabled(false);
		remove_ip_restriction_button.setFont(new java.awt.Font("Arial", 0, 12));
		remove_ip_restriction_button.setText(LOC.G("Remove"));
		edit_ip_restriction_button.setToolTipText(LOC.G("Modify a restriction..."));
		edit_ip_restriction_button.setVisible(true);
		edit_ip_restriction_button.setRolloverEnabled(false);
		edit_ip_restriction_button.setFont(new java.awt.Font("Arial", 0, 12));
		edit_ip_restriction_button.setText(LOC.G("Edit"));
		server_list_pane.setVisible(true);
		server_list_pane.setFont(new java.awt.Font("Arial", 0, 10));
		server_list.setVisible(true);
		server_list.setFont(new java.awt.Font("Arial", 0, 10));
		add_server_button.setToolTipText(LOC.G(
			"Add a new server port to the list.  Then save and stop and start the server."));
		add_server_button.setVisible(true);
		add_server_button.setRolloverEnabled(false);
		add_server_button.setFont(new java.awt.Font("Arial", 0, 12));
		add_server_button.setText(LOC.G("Add"));
		remove_server.setToolTipText(LOC.G("Delete this server."));
		remove_server.setVisible(true);
		remove_server.setRolloverEnabled(false);
		remove_server.setFont(new java.awt.Font("Arial", 0, 12));
		remove_server.setText(LOC.G("Remove"));
		jLabel3.setVisible(true);
		jLabel3.setText(LOC.G("Server Items : (FTP / FTPS / SFTP / HTTP & WebDAV / HTTPS & WebDAV)"));
		jLabel3.setForeground(Color.black);
		jLabel3.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel3.setFont(new java.awt.Font("Arial", 0, 12));
		deny_fxp_checkbox.setAlignmentY(Component.TOP_ALIGNMENT);
		deny_fxp_checkbox.setToolTipText(LOC.G(
			"If this is enabled FXP transfers will fail, but the server will be more secure."));
		deny_fxp_checkbox.setVisible(true);
		deny_fxp_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		deny_fxp_checkbox.setRolloverEnabled(false);
		deny_fxp_checkbox.setOpaque(false);
		deny_fxp_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		deny_fxp_checkbox.setText(LOC.G("Deny FXP?"));
		deny_fxp_checkbox.setBackground(Color.lightGray);
		deny_localhost_admin_checkbox.setAlignmentY(Component.TOP_ALIGNMENT);
		deny_localhost_admin_checkbox.setToolTipText(LOC.G(
			"If this is enabled, local automatic remote admin login will be disabled (for use when being run as a service.)"));
		deny_localhost_admin_checkbox.setVisible(true);
		deny_localhost_admin_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		deny_localhost_admin_checkbox.setRolloverEnabled(false);
		deny_localhost_admin_checkbox.setOpaque(false);
		deny_localhost_admin_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		deny_localhost_admin_checkbox.setText(LOC.G("Deny localhost automatic remote administration?"));
		deny_localhost_admin_checkbox.setBackground(Color.lightGray);
		auto_ip_discovery_checkbox.setAlignmentY(Component.TOP_ALIGNMENT);
		auto_ip_discovery_checkbox.setToolTipText(LOC.G("Discovers your current IP and uses it."));
		auto_ip_discovery_checkbox.setVisible(true);
		auto_ip_discovery_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		auto_ip_discovery_checkbox.setRolloverEnabled(false);
		auto_ip_discovery_checkbox.setOpaque(false);
		auto_ip_discovery_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		auto_ip_discovery_checkbox.setText(LOC.G("Auto IP discovery refresh interval in minutes :"));
		auto_ip_discovery_checkbox.setBackground(Color.lightGray);
		discover_ip_refresh_field.setToolTipText(LOC.G("This IP will be used every time you startup BraneVik."));
		discover_ip_refresh_field.setVisible(true);
		discover_ip_refresh_field.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel7.setVisible(true);
		jLabel7.setText(LOC.G("Passive port range:"));
		jLabel7.setForeground(Color.black);
		jLabel7.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel7.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel7.setFont(new java.awt.Font("Arial", 0, 12));
		pasv_ports_field.setToolTipText(LOC.G("Starting and stopping port for PASV ports."));
		pasv_ports_field.setVisible(true);
		pasv_ports_field.setHorizontalAlignment(SwingConstants.RIGHT);
		// A JTabbedPane shows the selected tab's component and hides the others whenever the
		// selection changes. The setVisible flags on the top-level panels only matter until that
		// first change.
		General_Settings.setVisible(false);
		General_Settings.setLayout(null);
		splash_checkbox.setAlignmentY(Component.TOP_ALIGNMENT);
		splash_checkbox.setToolTipText(LOC.G("Hide the splash screen at startup."));
		splash_checkbox.setVisible(true);
		splash_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		splash_checkbox.setRolloverEnabled(false);
		splash_checkbox.setOpaque(false);
		splash_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		splash_checkbox.setText(LOC.G("Hide Splash Screen?"));
		splash_checkbox.setBackground(Color.lightGray);
		log_file_checkbox.setAlignmentY(Component.TOP_ALIGNMENT);
		log_file_checkbox.setToolTipText(LOC.G("Determines whether the log is written to a file or not."));
		log_file_checkbox.setVisible(true);
		log_file_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		log_file_checkbox.setRolloverEnabled(false);
		log_file_checkbox.setOpaque(false);
		log_file_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		log_file_checkbox.setText(LOC.G("Log to Disk"));
		log_file_checkbox.setBackground(Color.lightGray);
		jLabel15.setVisible(true);
		jLabel15.setText(LOC.G("Max Server Incoming Speed:"));
		jLabel15.setForeground(Color.black);
		jLabel15.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel15.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel15.setFont(new java.awt.Font("Arial", 0, 12));
		max_server_upload_speed_field.setToolTipText(LOC.G(
			"Maximum incoming speed that the server will consume.\tIf it exceeds this, it will pause until the average speed falls below."));
		max_server_upload_speed_field.setVisible(true);
		max_server_upload_speed_field.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel16.setVisible(true);
		jLabel16.setText(LOC.G("K/sec"));
		jLabel16.setForeground(Color.black);
		jLabel16.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel16.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel16.setFont(new java.awt.Font("Arial", 0, 12));
		max_server_download_speed_field.setToolTipText(LOC.G(
			"Maximum outgoing speed that the server will consume.  If it exceeds this, it will pause until the average speed falls below."));
		max_server_download_speed_field.setVisible(true);
		max_server_download_speed_field.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel19.setVisible(true);
		jLabel19.setText(LOC.G("K/sec"));
		jLabel19.setForeground(Color.black);
		jLabel19.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel19.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel19.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel18.setVisible(true);
		jLabel18.setText(LOC.G("Max Server Outgoing Speed:"));
		jLabel18.setForeground(Color.black);
		jLabel18.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel18.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel18.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel2.setVisible(false);
		jLabel2.setText("K");
		jLabel2.setForeground(Color.black);
		jLabel2.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel2.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel2.setFont(new java.awt.Font("Arial", 0, 12));
		deny_reserved_ports_checkbox.setAlignmentY(Component.TOP_ALIGNMENT);
		deny_reserved_ports_checkbox.setToolTipText(LOC.G(
			"Protects against the FTP bounce attack.  If enabled, port commands cannot connect to reserved ports."));
		deny_reserved_ports_checkbox.setVisible(true);
		deny_reserved_ports_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		deny_reserved_ports_checkbox.setRolloverEnabled(false);
		deny_reserved_ports_checkbox.setOpaque(false);
		deny_reserved_ports_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		deny_reserved_ports_checkbox.setText(LOC.G("Deny reserved ports?"));
		deny_reserved_ports_checkbox.setBackground(Color.lightGray);
		beep_checkbox.setAlignmentY(Component.TOP_ALIGNMENT);
		beep_checkbox.setToolTipText(LOC.G("System beep will be sounded upon every user connection attempt."));
		beep_checkbox.setVisible(true);
		beep_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		beep_checkbox.setRolloverEnabled(false);
		beep_checkbox.setOpaque(false);
		beep_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		beep_checkbox.setText(LOC.G("Beep when users connect?"));
		beep_checkbox.setBackground(Color.lightGray);
		roll_log_checkbox.setAlignmentY(Component.TOP_ALIGNMENT);
		roll_log_checkbox.setVisible(true);
		roll_log_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		roll_log_checkbox.setRolloverEnabled(false);
		roll_log_checkbox.setOpaque(false);
		roll_log_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		roll_log_checkbox.setText(LOC.G("Enable Log Rolling"));
		roll_log_checkbox.setBackground(Color.lightGray);
		roll_log_size_field.setVisible(true);
		roll_log_size_field.setHorizontalAlignment(SwingConstants.RIGHT);
		roll_log_count_field.setVisible(true);
		roll_log_count_field.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel37.setVisible(true);
		jLabel37.setText(LOC.G("Keep how many files :"));
		jLabel37.setForeground(Color.black);
		jLabel37.setHorizontalTextPosition(SwingConstants.LEFT);
		jLabel37.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel37.setFont(new java.awt.Font("Arial", 0, 12));
		binary_mode_retr_checkbox.setAlignmentY(Component.TOP_ALIGNMENT);
		binary_mode_retr_checkbox.setToolTipText(LOC.G("Server uses BINARY mode instead of ASCII mode."));
		binary_mode_retr_checkbox.setVisible(true);
		binary_mode_retr_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		binary_mode_retr_checkbox.setRolloverEnabled(false);
		binary_mode_retr_checkbox.setOpaque(false);
		binary_mode_retr_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		binary_mode_retr_checkbox.setText(LOC.G("Always do RETR in BINARY?"));
		binary_mode_retr_checkbox.setBackground(Color.lightGray);
		binary_mode_stor_checkbox.setAlignmentY(Component.TOP_ALIGNMENT);
		binary_mode_stor_checkbox.setToolTipText(LOC.G("Server uses BINARY mode instead of ASCII mode."));
		binary_mode_stor_checkbox.setVisible(true);
		binary_mode_stor_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		binary_mode_stor_checkbox.setRolloverEnabled(false);
		binary_mode_stor_checkbox.setOpaque(false);
		binary_mode_stor_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		binary_mode_stor_checkbox.setText(LOC.G("Always do STOR in BINARY?"));
		binary_mode_stor_checkbox.setBackground(Color.lightGray);
		jLabel76.setVisible(true);
		jLabel76.setText("Save  statistics to disk interval in minutes:");
		jLabel76.setForeground(Color.black);
		jLabel76.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel76.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel76.setFont(new java.awt.Font("Arial", 0, 12));
		stats_min_field.setToolTipText(LOC.G(
			"Save stats to disk every so often.\tOtherwise they could be lost in a crash."));
		stats_min_field.setVisible(true);
		stats_min_field.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel77.setVisible(true);
		jLabel77.setText(LOC.G("Track how many different downloaded files per username:"));
		jLabel77.setForeground(Color.black);
		jLabel77.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel77.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel77.setFont(new java.awt.Font("Arial", 0, 12));
		stats_download_count_field.setToolTipText(LOC.G(
			"Number of files to track.  Too many and you'll run out of memory."));
		stats_download_count_field.setVisible(true);
		stats_download_count_field.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel78.setVisible(true);
		jLabel78.setText(LOC.G("Track how many different uploaded files per username:"));
		jLabel78.setForeground(Color.black);
		jLabel78.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel78.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel78.setFont(new java.awt.Font("Arial", 0, 12));
		stats_upload_count_field.setToolTipText(LOC.G(
			"Number of files to track.\tToo many and you'll run out of memory."));
		stats_upload_count_field.setVisible(true);
		stats_upload_count_field.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel79.setVisible(true);
		jLabel79.setText(LOC.G("Track how many ips per user:"));
		jLabel79.setForeground(Color.black);
		jLabel79.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel79.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel79.setFont(new java.awt.Font("Arial", 0, 12));
		stats_ips_count_field.setToolTipText(LOC.G(
			"Track how many logins.\tToo many and it will take forever to launch and quit BraneVik."));
		stats_ips_count_field.setVisible(true);
		stats_ips_count_field.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel81.setVisible(true);
		jLabel81.setText(LOC.G("Track how many login date & times per user:"));
		jLabel81.setForeground(Color.black);
		jLabel81.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel81.setFont(new java.awt.Font("Arial", 0, 12));
		stats_dates_count_field.setToolTipText(LOC.G("Track how many unique IPs with logins."));
		stats_dates_count_field.setVisible(true);
		stats_dates_count_field.setHorizontalAlignment(SwingConstants.RIGHT);
		lblLogBuffer.setVisible(true);
		lblLogBuffer.setText(LOC.G("Server Window Log Buffer"));
		lblLogBuffer.setForeground(Color.black);
		lblLogBuffer.setHorizontalTextPosition(SwingConstants.RIGHT);
		lblLogBuffer.setHorizontalAlignment(SwingConstants.LEFT);
		lblLogBuffer.setFont(new java.awt.Font("Arial", 0, 12));
		log_buffer_field.setToolTipText(LOC.G("Rolling buffer amount (kilobytes in memory) for log window."));
		log_buffer_field.setVisible(true);
		log_buffer_field.setHorizontalAlignment(SwingConstants.RIGHT);
		Restrictions.setVisible(false);
		Restrictions.setLayout(null);
		day_of_week1.setAlignmentY(Component.TOP_ALIGNMENT);
		day_of_week1.setToolTipText(LOC.G("Allow connections on this day?"));
		day_of_week1.setVisible(true);
		day_of_week1.setHorizontalTextPosition(SwingConstants.RIGHT);
		day_of_week1.setRolloverEnabled(false);
		day_of_week1.setOpaque(false);
		day_of_week1.setFont(new java.awt.Font("Arial", 0, 12));
		// day_of_week1 through day_of_week7 run Sunday to Saturday, the same 1-to-7 numbering as
		// Calendar.DAY_OF_WEEK.
		day_of_week1.setText(LOC.G("Sun"));
		day_of_week1.setBackground(Color.lightGray);
		day_of_week2.setAlignmentY(Component.TOP_ALIGNMENT);
		day_of_week2.setToolTipText(LOC.G("Allow connections on this day?"));
		day_of_week2.setVisible(true);
		day_of_week2.setHorizontalTextPosition(SwingConstants.RIGHT);
		day_of_week2.setRolloverEnabled(false);
		day_of_week2.setOpaque(false);
		day_of_week2.setFont(new java.awt.Font("Arial", 0, 12));
		day_of_week2.setText(LOC.G("Mon"));
		day_of_week2.setBackground(Color.lightGray);
		day_of_week3.setAlignmentY(Component.TOP_ALIGNMENT);
		day_of_week3.setToolTipText(LOC.G("Allow connections on this day?"));
		day_of_week3.setVisible(true);
		day_of_week3.setHorizontalTextPosition(SwingConstants.RIGHT);
		day_of_week3.setRolloverEnabled(false);
		day_of_week3.setOpaque(false);
		day_of_week3.setFont(new java.awt.Font("Arial", 0, 12));
		day_of_week3.setText(LOC.G("Tues"));
		day_of_week3.setBackground(Color.lightGray);
		day_of_week4.setAlignmentY(Component.TOP_ALIGNMENT);
		day_of_week4.setToolTipText(LOC.G("Allow connections on this day?"));
		day_of_week4.setVisible(true);
		day_of_week4.setHorizontalTextPosition(SwingConstants.RIGHT);
		day_of_week4.setRolloverEnabled(false);
		day_of_week4.setOpaque(false);
		day_of_week4.setFont(new java.awt.Font("Arial", 0, 12));
		day_of_week4.setText(LOC.G("Wed"));
		day_of_week4.setBackground(Color.lightGray);
		day_of_week5.setAlignmentY(Component.TOP_ALIGNMENT);
		day_of_week5.setToolTipText(LOC.G("Allow connections on this day?"));
		day_of_week5.setVisible(true);
		day_of_week5.setHorizontalTextPosition(SwingConstants.RIGHT);
		day_of_week5.setRolloverEnabled(false);
		day_of_week5.setOpaque(false);
		day_of_week5.setFont(new java.awt.Font("Arial", 0, 12));
		day_of_week5.setText(LOC.G("Thu"));
		day_of_week5.setBackground(Color.lightGray);
		day_of_week6.setAlignmentY(Component.TOP_ALIGNMENT);
		day_of_week6.setVisible(true);
		day_of_week6.setHorizontalTextPosition(SwingConstants.RIGHT);
		day_of_week6.setRolloverEnabled(false);
		day_of_week6.setOpaque(false);
		day_of_week6.setFont(new java.awt.Font("Arial", 0, 12));
		day_of_week6.setText(LOC.G("Fri"));
		day_of_week6.setBackground(Color.lightGray);
		day_of_week7.setAlignmentY(Component.TOP_ALIGNMENT);
		day_of_week7.setToolTipText(LOC.G("Allow connections on this day?"));
		day_of_week7.setVisible(true);
		day_of_week7.setHorizontalTextPosition(SwingConstants.RIGHT);
		day_of_week7.setRolloverEnabled(false);
		day_of_week7.setOpaque(false);
		day_of_week7.setFont(new java.awt.Font("Arial", 0, 12));
		day_of_week7.setText(LOC.G("Sat"));
		day_of_week7.setBackground(Color.lightGray);
		jLabel22.setVisible(true);
		jLabel22.setText(LOC.G("Days of the week users are allowed to connect :"));
		jLabel22.setForeground(Color.black);
		jLabel22.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel22.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel22.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel14.setVisible(true);
		jLabel14.setText(LOC.G("Hammering Connection Settings :"));
		jLabel14.setForeground(Color.black);
		jLabel14.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel14.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel14.setFont(new java.awt.Font("Arial", 0, 12));
		hammer_banning_field.setToolTipText(LOC.G("Number of seconds that the connection attempts must be made in."));
		hammer_banning_field.setVisible(true);
		hammer_banning_field.setText("60");
		hammer_banning_field.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel12.setVisible(true);
		jLabel12.setText(LOC.G("seconds, then banned for"));
		jLabel12.setForeground(Color.black);
		jLabel12.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel12.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel12.setFont(new java.awt.Font("Arial", 0, 12));
		ban_timeout_field.setToolTipText(LOC.G("Timer for how long they are banned. (0 = permanent ban)"));
		ban_timeout_field.setVisible(true);
		ban_timeout_field.setText("5");
		ban_timeout_field.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel17.setVisible(true);
		jLabel17.setText(LOC.G("minutes."));
		jLabel17.setForeground(Color.black);
		jLabel17.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel17.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel17.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel10.setVisible(true);
		jLabel10.setText(LOC.G("Maximum of"));
		jLabel10.setForeground(Color.black);
		jLabel10.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel10.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel10.setFont(new java.awt.Font("Arial", 0, 12));
		// Read with their labels, the starting values form the sentence: at most 20 connections
		// from one IP within 60 seconds, then a 5-minute ban. A 0 in the ban field means a
		// permanent ban, per its tooltip.
		hammer_attempts_field.setToolTipText(LOC.G("Max attempts (connections from same IP)"));
		hammer_attempts_field.setVisible(true);
		hammer_attempts_field.setText("20");
		hammer_attempts_field.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel11.setVisible(true);
		jLabel11.setText(LOC.G("attempts in"));
		jLabel11.setForeground(Color.black);
		jLabel11.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel11.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel11.setFont(new java.awt.Font("Arial", 0, 12));
		filename_filters_field_pane.setDoubleBuffered(true);
		filename_filters_field_pane.setVisible(true);
		filename_filters_field_pane.setAutoscrolls(true);
		filename_filters_field.setToolTipText(LOC.G("Filter listings that are blocked in various ways."));
		filename_filters_field.setVisible(true);
		filename_filters_field.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel47.setVisible(true);
		jLabel47.setText(LOC.G("Filename Filters (blocks matching names)"));
		jLabel47.setForeground(Color.black);
		jLabel47.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel47.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel47.setFont(new java.awt.Font("Arial", 0, 12));
		filename_filters_add.setToolTipText(LOC.G("Add a new filename filter."));
		filename_filters_add.setVisible(true);
		filename_filters_add.setFont(new java.awt.Font("Arial", 0, 12));
		filename_filters_add.setText(LOC.G("Add"));
		jLabel38.setVisible(true);
		jLabel38.setText(LOC.G("Download Queue Size:"));
		jLabel38.setForeground(Color.black);
		jLabel38.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel38.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel38.setFont(new java.awt.Font("Arial", 0, 12));
		download_queue_size_field.setVisible(true);
		// Both queue size fields and both max fields start at "0".
		download_queue_size_field.setText("0");
		download_queue_size_field.setHorizontalAlignment(SwingConstants.RIGHT);
		download_queueing_checkbox.setAlignmentY(Component.TOP_ALIGNMENT);
		download_queueing_checkbox.setVisible(true);
		download_queueing_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		download_queueing_checkbox.setRolloverEnabled(false);
		download_queueing_checkbox.setOpaque(false);
		download_queueing_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		download_queueing_checkbox.setText(LOC.G("Download Queueing?"));
		download_queueing_checkbox.setBackground(Color.lightGray);
		download_queue_size_max_field.setVisible(true);
		download_queue_size_max_field.setText("0");
		download_queue_size_max_field.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel43.setVisible(true);
		jLabel43.setText(LOC.G("Max:"));
		jLabel43.setForeground(Color.black);
		jLabel43.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel43.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel43.setFont(new java.awt.Font("Arial", 0, 12));
		upload_queue_size_field.setVisible(true);
		upload_queue_size_field.setText("0");
		upload_queue_size_field.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel44.setVisible(true);
		jLabel44.setText(LOC.G("Upload Queue Size:"));
		jLabel44.setForeground(Color.black);
		jLabel44.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel44.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel44.setFont(new java.awt.Font("Arial", 0, 12));
		upload_queueing_checkbox.setAlignmentY(Component.TOP_ALIGNMENT);
		upload_queueing_checkbox.setVisible(true);
		upload_queueing_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		upload_queueing_checkbox.setRolloverEnabled(false);
		upload_queueing_checkbox.setOpaque(false);
		upload_queueing_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		upload_queueing_checkbox.setText(LOC.G("Upload Queueing?"));
		upload_queueing_checkbox.setBackground(Color.lightGray);
		upload_queue_size_max_field.setVisible(true);
		upload_queue_size_max_field.setText("0");
		upload_queue_size_max_field.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel45.setVisible(true);
		jLabel45.setText(LOC.G("Max:"));
		jLabel45.setForeground(Color.black);
		jLabel45.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel45.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel45.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel71.setVisible(true);
		jLabel71.setText(LOC.G("Maximum of"));
		jLabel71.setForeground(Color.black);
		jLabel71.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel71.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel71.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel72.setVisible(true);
		jLabel72.setText(LOC.G("Hammering Command Settings :"));
		jLabel72.setForeground(Color.black);
		jLabel72.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel72.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel72.setFont(new java.awt.Font("Arial", 0, 12));
		// The same sentence for failed commands from one user: 20 within 60 seconds, then a
		// 5-minute ban.
		chammer_attempts_field.setToolTipText(LOC.G("Max attempts (Failed commands from the same user.)"));
		chammer_attempts_field.setVisible(true);
		chammer_attempts_field.setText("20");
		chammer_attempts_field.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel73.setVisible(true);
		jLabel73.setText(LOC.G("attempts in"));
		jLabel73.setForeground(Color.black);
		jLabel73.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel73.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel73.setFont(new java.awt.Font("Arial", 0, 12));
		chammer_banning_field.setToolTipText(LOC.G("Number of seconds that the failed commands must be made in."));
		chammer_banning_field.setVisible(true);
		chammer_banning_field.setText("60");
		chammer_banning_field.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel74.setVisible(true);
		jLabel74.setText(LOC.G("seconds, then banned for"));
		jLabel74.setForeground(Color.black);
		jLabel74.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel74.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel74.setFont(new java.awt.Font("Arial", 0, 12));
		cban_timeout_field.setToolTipText(LOC.G("Timer for how long they are banned. (0 = permanent ban)"));
		cban_timeout_field.setVisible(true);
		cban_timeout_field.setText("5");
		cban_timeout_field.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel75.setVisible(true);
		jLabel75.setText(LOC.G("minutes."));
		jLabel75.setForeground(Color.black);
		jLabel75.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel75.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel75.setFont(new java.awt.Font("Arial", 0, 12));
		Logging_Options.setVisible(false);
		Logging_Options.setLayout(null);
		log_options_tabPane.setVisible(true);
		log_options_tabPane.setFont(new java.awt.Font("Arial", 0, 12));
		To_The_Server_Window.setVisible(true);
		To_The_Log_File.setVisible(false);
		Encryption_SSH_SSL.setVisible(false);
		Encryption_SSH_SSL.setLayout(null);
		pick_cert_button.setAlignmentY(Component.TOP_ALIGNMENT);
		pick_cert_button.setToolTipText(LOC.G("Pick a certificate to be used for SSL connections."));
		pick_cert_button.setVisible(true);
		pick_cert_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		pick_cert_button.setRolloverEnabled(false);
		pick_cert_button.setFont(new java.awt.Font("Arial", 0, 12));
		pick_cert_button.setText("Browse...");
		test_cert_button.setAlignmentY(Component.TOP_ALIGNMENT);
		test_cert_button.setToolTipText(LOC.G("Test the current certificate to verify the passwords are correct."));
		test_cert_button.setVisible(true);
		test_cert_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		test_cert_button.setRolloverEnabled(false);
		test_cert_button.setFont(new java.awt.Font("Arial", 0, 12));
		test_cert_button.setText(LOC.G("Test Certificate"));
		get_temp_key_button.setAlignmentY(Component.TOP_ALIGNMENT);
		get_temp_key_button.setToolTipText("Generates a private unsigned key for testing use.");
		get_temp_key_button.setVisible(true);
		get_temp_key_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		get_temp_key_button.setRolloverEnabled(false);
		get_temp_key_button.setFont(new java.awt.Font("Arial", 0, 12));
		get_temp_key_button.setText("Generate Self Signed Certificate");
		jLabel85.setVisible(true);
		jLabel85.setText("Keystore Location:");
		jLabel85.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel85.setForeground(Color.black);
		cert_path_field.setToolTipText(LOC.G("Location of the current SSL certificate being used."));
		cert_path_field.setVisible(true);
		keystorepwLabel.setVisible(true);
		keystorepwLabel.setText("Keystore Password :");
		keystorepwLabel.setFont(new java.awt.Font("Arial", 0, 12));
		keystorepwLabel.setForeground(Color.black);
		keystorepw_field.setToolTipText(LOC.G("The 'keystorepw' for the certificate."));
		keystorepw_field.setVisible(true);
		keypwLabel.setVisible(true);
		keypwLabel.setText(LOC.G("Key Password :"));
		keypwLabel.setFont(new java.awt.Font("Arial", 0, 12));
		keypwLabel.setForeground(Color.black);
		keypw_field.setToolTipText(LOC.G("The 'keypw' for the certificate."));
		keypw_field.setVisible(true);
		// The dialog opens at screen position (5, 40) unless a caller moves it before showing it.
		setLocation(new Point(5, 40));
		// With a null layout the content pane ignores layout constraints. The BorderLayout.CENTER
		// passed when Pref_Panels is added below therefore has no effect, and every child sits at
		// its own setBounds rectangle.
		getContentPane().setLayout(null);
		setTitle(LOC.G("BraneVik Preferences"));
		// jPanel1 now receives the server list pane, its two buttons and the heading.
		// serverItemTabs joins it a little further down.
		jPanel1.add(server_list_pane, null);
		jPanel1.add(remove_server, null);
		jPanel1.add(add_server_button, null);
		jPanel1.add(jLabel3, null);
		GeneralServerOptionsPanel.add(jLabel25, null);
		GeneralServerOptionsPanel.add(jLabel80, null);
		GeneralServerOptionsPanel.add(server_ip_field, null);
		GeneralServerOptionsPanel.add(ftp_aware_router_checkbox, null);
		GeneralServerOptionsPanel.add(jLabel7, null);
		GeneralServerOptionsPanel.add(pasv_ports_field, null);
		GeneralServerOptionsPanel.add(rdoFTP, null);
		GeneralServerOptionsPanel.add(jLabel27, null);
		GeneralServerOptionsPanel.add(btnLinkServer, null);
		GeneralServerOptionsPanel.add(server_item_port_field, null);
		GeneralServerOptionsPanel.add(jLabel26, null);
		GeneralServerOptionsPanel.add(server_item_ip_field, null);
		rdoSERVERBEAT.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				rdoSERVERBEAT_actionPerformed(e);
			}
		});
		rdoSFTP.setFont(new java.awt.Font("Arial", 0, 12));
		rdoSFTP.setToolTipText(LOC.G("Use sftp://serverIP/ to access."));
		rdoSFTP.setText(LOC.G("SSH FTP (SFTP://)"));
		rdoSFTP.setBounds(new Rectangle(5, 317, 327, 22));
		rdoSFTP.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				rdoSFTP_actionPerformed(e);
			}
		});
		rdoFTPS.setFont(new java.awt.Font("Arial", 0, 12));
		rdoFTPS.setToolTipText(LOC.G("Use ftp://serverIP/ to access."));
		rdoFTPS.setText(LOC.G("Implicit SSL FTP (FTP://)"));
		rdoFTPS.setBounds(new Rectangle(5, 289, 327, 22));
		// rdoFTPS reports to rdoSSL_actionPerformed. That method shows an error message before it
		// applies the item.
		rdoFTPS.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				rdoSSL_actionPerformed(e);
			}
		});
		rdoHTTPS.setBounds(new Rectangle(5, 259, 327, 22));
		rdoHTTPS.setFont(new java.awt.Font("Arial", 0, 12));
		rdoHTTPS.setToolTipText(LOC.G("Use https://serverIP/ to access."));
		rdoHTTPS.setText(LOC.G("Web Access SSL (HTTPS://) (This is also WebDAV.)"));
		rdoHTTPS.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				rdoHTTPS_actionPerformed(e);
			}
		});
		rdoHTTP.setFont(new java.awt.Font("Arial", 0, 12));
		rdoHTTP.setToolTipText(LOC.G("Use http://serverIP/ to access."));
		rdoHTTP.setText(LOC.G("Web Access (HTTP://) (This is also WebDAV.)"));
		rdoHTTP.setBounds(new Rectangle(5, 230, 327, 22));
		rdoHTTP.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				rdoHTTP_actionPerformed(e);
			}
		});
		// ftp_welcome_message is the welcome text on the per-server General tab, separate from
		// ftp_welcome_message_text on General Settings. This label and scroll pane are locals, so
		// after jbInit they are reachable only through the component tree.
		JLabel lblFtpWelcomeMessage = new JLabel("FTP Welcome Message:");
		lblFtpWelcomeMessage.setFont(new java.awt.Font("Arial", 0, 12));
		lblFtpWelcomeMessage.setBounds(33, 142, 202, 16);
		GeneralServerOptionsPanel.add(lblFtpWelcomeMessage);
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(30, 164, 275, 61);
		GeneralServerOptionsPanel.add(scrollPane);
		scrollPane.setViewportView(ftp_welcome_message);
		GeneralServerOptionsPanel.add(rdoHTTP, null);
		ServerType.add(rdoHTTP);
		GeneralServerOptionsPanel.add(rdoHTTPS, null);
		ServerType.add(rdoHTTPS);
		GeneralServerOptionsPanel.add(rdoFTPS, null);
		ServerType.add(rdoFTPS);
		GeneralServerOptionsPanel.add(rdoSFTP, null);
		ServerType.add(rdoSFTP);
		rdoSERVERBEAT.setBounds(new Rectangle(5, 345, 327, 22));
		rdoSERVERBEAT.setText("ServerBeat Virtual IP (ServerBeat://)");
		rdoSERVERBEAT.setToolTipText("Fail over virtual IP server protocol.");
		rdoSERVERBEAT.setFont(new java.awt.Font("Arial", 0, 12));
		GeneralServerOptionsPanel.add(rdoSERVERBEAT, null);
		ServerType.add(rdoSERVERBEAT);
		GeneralServerOptionsPanel.add(jLabel214, null);
		// The two serverItemTabs titles are plain "General" and "Advanced" and are not passed
		// through LOC.G.
		jPanel1.add(serverItemTabs, null);
		serverItemTabs.add(GeneralServerOptionsPanel, "General");
		serverItemTabs.add(AdvancedServerOptionsPanel, "Advanced");
		server_list_pane.setViewportView(server_list);
		Server_Settings.add(jPanel1, null);
		Restrictions.add(jLabel22);
		Restrictions.add(day_of_week1);
		Restrictions.add(day_of_week2);
		Restrictions.add(day_of_week3);
		Restrictions.add(day_of_week4);
		Restrictions.add(day_of_week5);
		Restrictions.add(day_of_week6);
		Restrictions.add(day_of_week7);
		Restrictions.add(download_queueing_checkbox);
		Restrictions.add(jLabel47, null);
		Restrictions.add(filename_filters_field_pane, null);
		Restrictions.add(filename_filters_add, null);
		Restrictions.add(deny_reserved_ports_checkbox, null);
		Restrictions.add(deny_localhost_admin_checkbox, null);
		Restrictions.add(deny_fxp_checkbox, null);
		Restrictions.add(upload_queueing_checkbox);
		Restrictions.add(jLabel38);
		Restrictions.add(jLabel44);
		Restrictions.add(upload_queue_size_field);
		Restrictions.add(download_queue_size_field);
		Restrictions.add(jLabel43);
		Restrictions.add(download_queue_size_max_field);
		Restrictions.add(upload_queue_size_max_field);
		Restrictions.add(jLabel45);
		filename_filters_field_pane.setViewportView(filename_filters_field);
		// Settings, Server Window Options and Log File Options become tabs 0, 1 and 2 of
		// log_options_tabPane.
		log_options_tabPane.add(Log_Settings, LOC.G("Settings"));
		log_options_tabPane.add(To_The_Server_Window, LOC.G("Server Window Options"));
		log_options_tabPane.add(To_The_Log_File, LOC.G("Log File Options"));
		// The content pane gets five children in all: this list pane, Pref_Panels, and the OK,
		// Cancel and defaults buttons.
		getContentPane().add(panelListPane, null);
		panelListPane.setViewportView(panelList);
		SSH.add(jLabel91, null);
		SSH.add(generate_ssh_button, null);
		SSH.add(jLabel93, null);
		SSH.add(ssh_allowed_ciphers, null);
		SSH.add(ssh_allowed_macs, null);
		SSH.add(jLabel94, null);
		SSH.add(sftp_auto_fix_path, null);
		Encryption_SSH_SSL.add(Encryption, null);
		Log_Settings.add(log_file_checkbox, null);
		// The Banning children are added in no particular order, because their bounds alone place
		// them on the page.
		Banning.add(jLabel14, null);
		Banning.add(jLabel10, null);
		Banning.add(hammer_attempts_field, null);
		Banning.add(jLabel11, null);
		Banning.add(hammer_banning_field, null);
		Banning.add(jLabel12, null);
		Banning.add(ban_timeout_field, null);
		Banning.add(jLabel17, null);
		Banning.add(jLabel75, null);
		Banning.add(cban_timeout_field, null);
		Banning.add(jLabel74, null);
		Banning.add(chammer_banning_field, null);
		Banning.add(jLabel73, null);
		Banning.add(chammer_attempts_field, null);
		Banning.add(jLabel71, null);
		Banning.add(jLabel72, null);
		Banning.add(jLabel714, null);
		Banning.add(pban_timeout_field, null);
		Banning.add(jLabel711, null);
		Banning.add(phammer_banning_field, null);
		Banning.add(phammer_attempts_field, null);
		Banning.add(jLabel713, null);
		Banning.add(jLabel712, null);
		Banning.add(jLabel710, null);
		Banning.add(never_ban_field, null);
		Banning.add(ip_restrictions_scroll_pane, null);
		// A local label, so no field refers to it. It sits at (340, 260), beside the IP list, and
		// its text tells the user what an empty list does.
		JLabel lblAnEmptyList = new JLabel("An empty list will deny everyone.");
		lblAnEmptyList.setBounds(new Rectangle(340, 260, 225, 16));
		Banning.add(lblAnEmptyList);
		Banning.add(jLabel715, null);
		Banning.add(remove_ip_restriction_button, null);
		Banning.add(edit_ip_restriction_button, null);
		Banning.add(add_ip_restriction_button, null);
		Banning.add(jLabel24, null);
		Banning.add(jLabel716, null);
		Banning.add(jLabel717, null);
		Banning.add(hban_timeout_field, null);
		Banning.add(jLabel719, null);
		Banning.add(hack_usernames_field, null);
		ip_restrictions_scroll_pane.setViewportView(ip_list_field);
		// Password, SSL, SSH and Files become tabs 0 to 3 of Encryption, so
		// Encryption.setSelectedIndex(0) later opens on Password.
		Encryption.add(Password, LOC.G("Password"));
		Encryption.add(SSL, "SSL");
		Encryption.add(SSH, "SSH");
		Encryption.add(FilePanel, "Files");
		FilePanel.add(generateFileEncryptionKey_button, null);
		FilePanel.add(jLabel46, null);
		FilePanel.add(fileEncryptionKey, null);
		FilePanel.add(browseFileEncryptionKey_button, null);
		FilePanel.add(jLabel48, null);
		FilePanel.add(fileEncryption_cb, null);
		getContentPane().setVisible(true);
		// setSelectedComponent throws IllegalArgumentException unless the component is already a
		// tab, so this has to follow the add of Log_Settings to log_options_tabPane.
		log_options_tabPane.setSelectedComponent(Log_Settings);
		// The size is fixed at 768 x 694 and resizing is turned off. Every coordinate in jbInit
		// assumes exactly this area.
		setSize(new Dimension(768, 694));
		// OK, Cancel and defaults get their listeners after the layout is built, and nothing in
		// jbInit clicks them, so none of these listeners fires during construction.
		ok_button.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ok_buttonActionPerformed(e);
			}
		});
		cancel_button.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				cancel_buttonActionPerformed(e);
			}
		});
		defaults_button.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				defaults_buttonActionPerformed(e);
			}
		});
		add_ip_restriction_button.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				add_ip_restriction_buttonActionPerformed(e);
			}
		});
		remove_ip_restriction_button.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				remove_ip_restriction_buttonActionPerformed(e);
			}
		});
		edit_ip_restriction_button.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				edit_ip_restriction_buttonActionPerformed(e);
			}
		});
		add_server_button.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				add_server_buttonActionPerformed(e);
			}
		});
		remove_server.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				remove_serverActionPerformed(e);
			}
		});
		filename_filters_add.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				filename_filters_addActionPerformed(e);
			}
		});
		// Test Certificate calls testSelectedCert directly, with no ActionEvent passed along.
		pick_cert_button.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				pick_cert_buttonActionPerformed(e);
			}
		});
		test_cert_button.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				testSelectedCert();
			}
		});
		get_temp_key_button.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				get_temp_key_buttonActionPerformed(e);
			}
		});
		// Closing the dialog from the title bar goes through the Cancel button's listener, with
		// the same effect as pressing Cancel. doClick fires whatever action listeners Cancel has
		// when the window closes.
		this.addWindowListener(new java.awt.event.WindowAdapter() {

			public void windowClosing(WindowEvent e) {
				Preferences2.this.cancel_button.doClick();
			}
		});
		// getResource returns null when /assets/plus.gif is not on the classpath, and the
		// ImageIcon URL constructor then throws NullPointerException. The catch leaves the button
		// without an icon. These buttons have no text, so without the icon they appear as blank 20
		// x 20 squares. Each load is wrapped separately, so one failure does not stop the others.
		try {
			webLabelBtn.setIcon(new ImageIcon(getClass().getResource("/assets/plus.gif")));
		}
		catch (Exception ex) {}
		try {
			webTextBtn.setIcon(new ImageIcon(getClass().getResource("/assets/plus.gif")));
		}
		catch (Exception ex) {}
		try {
			webBigTextBtn.setIcon(new ImageIcon(getClass().getResource("/assets/plus.gif")));
		}
		catch (Exception ex) {}
		try {
			webCheckboxBtn.setIcon(new ImageIcon(getClass().getResource("/assets/plus.gif")));
		}
		catch (Exception ex) {}
		try {
			webRadioBtn.setIcon(new ImageIcon(getClass().getResource("/assets/plus.gif")));
		}
		catch (Exception ex) {}
		try {
			webComboBtn.setIcon(new ImageIcon(getClass().getResource("/assets/plus.gif")));
		}
		catch (Exception ex) {}
		// DES, SHA and MD5 become mutually exclusive in this group. None of them is selected in
		// jbInit.
		PasswordEncryption.add(rdoDES);
		PasswordEncryption.add(rdoSHA);
		PasswordEncryption.add(rdoMD5);
		// rdoFTP joins ServerType here, apart from the other protocol radios. Group membership
		// alone makes all six mutually exclusive, whatever order they were added in.
		ServerType.add(rdoFTP);
		// The name field and the per-item welcome text apply on keyTyped, the same path the other
		// per-item fields use.
		server_item_name_field.addKeyListener(new java.awt.event.KeyAdapter() {

			public void keyTyped(KeyEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		ftp_welcome_message.addKeyListener(new java.awt.event.KeyAdapter() {

			public void keyTyped(KeyEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		// server_item_name_field sits at (114, 377) on the General tab, beside its jLabel214
		// label.
		server_item_name_field.setBounds(new Rectangle(114, 377, 124, 20));
		server_item_name_field.setToolTipText(LOC.G("IP server is using."));
		server_item_name_field.setVisible(true);
		server_item_name_field.setFont(new java.awt.Font("Arial", 0, 12));
		server_item_name_field.setHorizontalAlignment(SwingConstants.CENTER);
		GeneralServerOptionsPanel.add(server_item_name_field, null);
		// JTabbedPane.add(Component, Object) with a String constraint uses that String as the tab
		// title. These titles, in this order, are what panelList shows later.
		Pref_Panels.add(Server_Settings, LOC.G("IP / Servers"));
		Pref_Panels.add(General_Settings, LOC.G("General Settings"));
		Pref_Panels.add(WebInterface, LOC.G("WebInterface"));
		Pref_Panels.add(Restrictions, LOC.G("Restrictions"));
		Pref_Panels.add(Banning, LOC.G("Banning"));
		Pref_Panels.add(Logging_Options, LOC.G("Logging"));
		Pref_Panels.add(Encryption_SSH_SSL, LOC.G("Encryption"));
		Pref_Panels.add(Alerts_panel, "Alerts");
		Pref_Panels.add(Folder_Monitoring, LOC.G("Folder Monitor"));
		Pref_Panels.add(Tunnels_Panel, LOC.G("Tunnels"));
		// Tunnels_Panel is filled even when the branevik.version check has removed it from
		// Pref_Panels. Its components then exist but are never shown.
		Tunnels_Panel.add(tunnel_remove, null);
		Tunnels_Panel.add(jLabel412, null);
		Tunnels_Panel.add(tunnel_copy, null);
		Tunnels_Panel.add(tunnel_add, null);
		Tunnels_Panel.add(tunnelsScrollPane, null);
		tunnelsScrollPane.setViewportView(tunnelList);
		// Alerts_panel gets the list pane, the three buttons, alert_extra_panel and the heading at
		// the top.
		Alerts_panel.add(jScrollPane4, null);
		jScrollPane4.setViewportView(alert_list);
		Alerts_panel.add(alert_copy, null);
		Alerts_panel.add(alert_add, null);
		Alerts_panel.add(alert_remove, null);
		Alerts_panel.add(alert_extra_panel, null);
		alert_extra_panel.add(alert_type, null);
		alert_extra_panel.add(jLabel33, null);
		alert_extra_panel.add(jScrollPane5, null);
		alert_extra_panel.add(jLabel34, null);
		alert_extra_panel.add(alert_from, null);
		alert_extra_panel.add(alert_cc, null);
		alert_extra_panel.add(alert_to, null);
		alert_extra_panel.add(alert_bcc, null);
		alert_extra_panel.add(alert_subject, null);
		alert_extra_panel.add(jLabel315, null);
		alert_extra_panel.add(jLabel316, null);
		alert_extra_panel.add(jLabel317, null);
		alert_extra_panel.add(jLabel36, null);
		alert_extra_panel.add(jLabel314, null);
		alert_extra_panel.add(jLabel35, null);
		// alert_disk_space_panel becomes a child of alert_extra_panel at (62, 39). Inside its 496
		// by 40 box, flowLayout1 places the drive pair and the threshold pair.
		alert_extra_panel.add(alert_disk_space_panel, null);
		alert_disk_space_panel.add(jLabel318, null);
		alert_disk_space_panel.add(alert_drive, null);
		alert_disk_space_panel.add(jLabel319, null);
		alert_disk_space_panel.add(alert_threshold_mb, null);
		alert_extra_panel.add(alert_quota_lb, null);
		alert_extra_panel.add(alert_quota_perc, null);
		alert_extra_panel.add(jLabel320, null);
		alert_extra_panel.add(jLabel321, null);
		alert_extra_panel.add(max_alert_emails, null);
		Alerts_panel.add(jLabel40, null);
		jScrollPane5.setViewportView(alert_body);
		// Misc and Plugins are added last, at indices 10 and 11 before any tab is removed.
		Pref_Panels.add(Misc, LOC.G("Misc"));
		Pref_Panels.add(Plugins, LOC.G("Plugins"));
		// Index 8 is Folder Monitor in the add order above, where IP / Servers is 0 and Plugins is
		// 11. Tunnels sits at 9, after it, so removing Tunnels below leaves this selection on the
		// same panel. Putting any tab ahead of Folder Monitor would change which panel index 8
		// means.
		Pref_Panels.setSelectedIndex(8);
		getContentPane().add(Pref_Panels, BorderLayout.CENTER);

		// Tunnels, ServerBeat and the newer stats settings are only offered on version 5
		if (!System.getProperty("branevik.version", "").equals("5")) {
			// When the property is unset, the "" default never equals "5", so such a run also gets
			// this reduced layout. Removing a tab shifts every later tab down by one; Tunnels is
			// at 9, so Misc moves to 9 and Plugins to 10.
			Pref_Panels.remove(Tunnels_Panel);
			// Hiding a radio button does not deselect it, and rdoSERVERBEAT stays a member of
			// ServerType while hidden.
			serverBeatPanel.setVisible(false);
			rdoSERVERBEAT.setVisible(false);
			minPasswordLabel.setVisible(false);
			min_password_length.setVisible(false);
			hide_html_flash_cb.setVisible(false);
			default_flash_cb.setVisible(false);
			// crush4StatsPanel and crush5StatsPanel share the origin (8, 91) on General_Settings,
			// so exactly one of them may be visible. This branch swaps the pair from the crush5
			// default that was set when they were added.
			crush4StatsPanel.setVisible(true);
			crush5StatsPanel.setVisible(false);
		}

		// The list is built only after the branevik.version check, so it holds exactly the tabs
		// that remain. Entry x is then the title of tab x, which keeps list positions and tab
		// indices interchangeable. Built before the removal on a run without "5", it would still
		// list Tunnels, and Misc and Plugins would each be one off from their tabs.
		Vector panelListVector = new Vector();
		// getComponentCount equals the tab count here because every tab was added as one
		// component. getTitleAt reads back the String passed as the second argument to add.
		for (int x = 0; x < Pref_Panels.getComponentCount(); x++) {
			panelListVector.addElement(Pref_Panels.getTitleAt(x));
		}
		panelList.setListData(panelListVector);
		// setListData clears any selection. Selecting index 0 then fires panelList_valueChanged,
		// registered above, while the dialog is still being built. Pref_Panels itself was left on
		// index 8, so the two selections agree only if that handler brings them together.
		panelList.setSelectedIndex(0);
		// pluginsCombo gets its listener only after the panel list is built. It has no items yet,
		// so nothing fires here.
		pluginsCombo.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				pluginsCombo_actionPerformed(e);
			}
		});
		// Each entry: display text, log tag used as the checkbox action command
		String[][] logItems = new String[99][2];
		// Logging_Options has a null layout, so BorderLayout.CENTER is ignored here and
		// log_options_tabPane sits at its own bounds of 566 x 567 at (2, 0).
		Logging_Options.add(log_options_tabPane, BorderLayout.CENTER);
		// The Password tab receives the three radios, their two notes, the random length row, the
		// blank password box and the minimum length row.
		Password.add(rdoDES, null);
		Password.add(rdoSHA, null);
		Password.add(rdoMD5, null);
		Password.add(jLabel6, null);
		Password.add(jLabel4, null);
		Password.add(jLabel8111, null);
		Password.add(random_password_length, null);
		Password.add(blank_passwords_cb, null);
		Password.add(min_password_length, null);
		Password.add(minPasswordLabel, null);
		Plugins.add(PluginTabs, null);
		Plugins.add(removePluginSubItem_button, null);
		Plugins.add(jLabel9, null);
		Plugins.add(addPluginSubItem_button, null);
		Plugins.add(pluginsCombo, null);
		getContentPane().add(ok_button, null);
		getContentPane().add(cancel_button, null);
		getContentPane().add(defaults_button, null);
		Encryption.setSelectedIndex(0);
		// logItems has 99 rows, and 53 are filled below. An entry past the 99th would throw
		// ArrayIndexOutOfBoundsException. Unfilled rows stay null but are never read, because both
		// loops stop at logItemsCount. Each entry writes column 0 at the current index, then
		// column 1 with the post-increment, so the two lines of an entry must stay together and in
		// that order.
		int logItemsCount = 0;
		// The first entry fills row 0. Column 0 gets the localized text, column 1 gets "(ERROR)",
		// and logItemsCount is then 1, ready for the next row.
		logItems[logItemsCount][0] = LOC.G("Errors and Exceptions");
		logItems[logItemsCount++][1] = "(ERROR)";
		logItems[logItemsCount][0] = LOC.G("Denied Connections");
		logItems[logItemsCount++][1] = "(DENIAL)";
		logItems[logItemsCount][0] = LOC.G("Server Started");
		logItems[logItemsCount++][1] = "(START)";
		logItems[logItemsCount][0] = LOC.G("Server Stopped");
		logItems[logItemsCount++][1] = "(STOP)";
		logItems[logItemsCount][0] = LOC.G("BraneVik Started");
		logItems[logItemsCount++][1] = "(RUN_SERVER)";
		logItems[logItemsCount][0] = LOC.G("BraneVik Quit");
		logItems[logItemsCount++][1] = "(QUIT_SERVER)";
		logItems[logItemsCount][0] = LOC.G("User Kicked");
		logItems[logItemsCount++][1] = "(KICK)";
		logItems[logItemsCount][0] = LOC.G("User Banned");
		logItems[logItemsCount++][1] = "(BAN)";
		logItems[logItemsCount][0] = LOC.G("Date / Time");
		logItems[logItemsCount++][1] = "(DATE_TIME)";
		logItems[logItemsCount][0] = LOC.G("User Connected");
		logItems[logItemsCount++][1] = "(ACCEPT)";
		logItems[logItemsCount][0] = LOC.G("User Disconnected");
		logItems[logItemsCount++][1] = "(DICONNECT)";
		// HTTP method entries keep their display text unlocalized. Each tag is the method name in
		// parentheses, such as "(GET)" for "HTTP GET".
		logItems[logItemsCount][0] = "HTTP GET";
		logItems[logItemsCount++][1] = "(GET)";
		logItems[logItemsCount][0] = "HTTP POST";
		logItems[logItemsCount++][1] = "(POST)";
		logItems[logItemsCount][0] = "HTTP PROPFIND";
		logItems[logItemsCount++][1] = "(PROPFIND)";
		logItems[logItemsCount][0] = "HTTP LOCK";
		logItems[logItemsCount++][1] = "(LOCK)";
		logItems[logItemsCount][0] = "HTTP DELETE";
		logItems[logItemsCount++][1] = "(DELETE)";
		logItems[logItemsCount][0] = "HTTP MKCOL";
		logItems[logItemsCount++][1] = "(MKCOL)";
		logItems[logItemsCount][0] = "HTTP PUT";
		logItems[logItemsCount++][1] = "(PUT)";
		logItems[logItemsCount][0] = "HTTP MOVE";
		logItems[logItemsCount++][1] = "(MOVE)";
		logItems[logItemsCount][0] = LOC.G("User Pause / Resume");
		logItems[logItemsCount++][1] = "(PAUSE_RESUME)";
		// FTP command entries join the command name with the localized word for command. For RETR
		// the text is "RETR " plus that word, and the tag is "(RETR)".
		logItems[logItemsCount][0] = "STAT " + LOC.G("command");
		logItems[logItemsCount++][1] = "(STAT)";
		logItems[logItemsCount][0] = "HELP " + LOC.G("command");
		logItems[logItemsCount++][1] = "(HELP)";
		logItems[logItemsCount][0] = "USER " + LOC.G("command");
		logItems[logItemsCount++][1] = "(USER)";
		logItems[logItemsCount][0] = "RNFR " + LOC.G("command");
		logItems[logItemsCount++][1] = "(RNFR)";
		logItems[logItemsCount][0] = "RNTO " + LOC.G("command");
		logItems[logItemsCount++][1] = "(RNTO)";
		logItems[logItemsCount][0] = "PWD " + LOC.G("command");
		logItems[logItemsCount++][1] = "(PWD)";
		logItems[logItemsCount][0] = "CWD " + LOC.G("command");
		logItems[logItemsCount++][1] = "(CWD)";
		logItems[logItemsCount][0] = "RMD " + LOC.G("command");
		logItems[logItemsCount++][1] = "(RMD)";
		logItems[logItemsCount][0] = "MACB " + LOC.G("command");
		logItems[logItemsCount++][1] = "(MACB)";
		logItems[logItemsCount][0] = "ABOR " + LOC.G("command");
		logItems[logItemsCount++][1] = "(ABOR)";
		logItems[logItemsCount][0] = "RETR " + LOC.G("command");
		logItems[logItemsCount++][1] = "(RETR)";
		logItems[logItemsCount][0] = "NLST " + LOC.G("command");
		logItems[logItemsCount++][1] = "(NLST)";
		logItems[logItemsCount][0] = "CDUP " + LOC.G("command");
		logItems[logItemsCount++][1] = "(CDUP)";
		logItems[logItemsCount][0] = "PASV " + LOC.G("command");
		logItems[logItemsCount++][1] = "(PASV)";
		logItems[logItemsCount][0] = "PORT " + LOC.G("command");
		logItems[logItemsCount++][1] = "(PORT)";
		logItems[logItemsCount][0] = "AUTH " + LOC.G("command");
		logItems[logItemsCount++][1] = "(AUTH)";
		logItems[logItemsCount][0] = "PBSZ " + LOC.G("command");
		logItems[logItemsCount++][1] = "(PBSZ)";
		logItems[logItemsCount][0] = "PROT " + LOC.G("command");
		logItems[logItemsCount++][1] = "(PROT)";
		logItems[logItemsCount][0] = "SYST " + LOC.G("command");
		logItems[logItemsCount++][1] = "(SYST)";
		logItems[logItemsCount][0] = "NOOP " + LOC.G("command");
		logItems[logItemsCount++][1] = "(NOOP)";
		logItems[logItemsCount][0] = "SIZE " + LOC.G("command");
		logItems[logItemsCount++][1] = "(SIZE)";
		logItems[logItemsCount][0] = "MDTM " + LOC.G("command");
		logItems[logItemsCount++][1] = "(MDTM)";
		logItems[logItemsCount][0] = "TYPE " + LOC.G("command");
		logItems[logItemsCount++][1] = "(TYPE)";
		logItems[logItemsCount][0] = "REST " + LOC.G("command");
		logItems[logItemsCount++][1] = "(REST)";
		logItems[logItemsCount][0] = "DELE " + LOC.G("command");
		logItems[logItemsCount++][1] = "(DELE)";
		logItems[logItemsCount][0] = "MKD " + LOC.G("command");
		logItems[logItemsCount++][1] = "(MKD)";
		logItems[logItemsCount][0] = "STOR " + LOC.G("command");
		logItems[logItemsCount++][1] = "(STOR)";
		logItems[logItemsCount][0] = "APPE " + LOC.G("command");
		logItems[logItemsCount++][1] = "(APPE)";
		logItems[logItemsCount][0] = "LIST " + LOC.G("command");
		logItems[logItemsCount++][1] = "(LIST)";
		logItems[logItemsCount][0] = LOC.G("Directory Listings");
		logItems[logItemsCount++][1] = "(DIR_LIST)";
		logItems[logItemsCount][0] = LOC.G("WebInterface Commands");
		logItems[logItemsCount++][1] = "(WEBINTERFACE)";
		logItems[logItemsCount][0] = "SITE " + LOC.G("command");
		logItems[logItemsCount++][1] = "(SITE)";
		logItems[logItemsCount][0] = "QUIT " + LOC.G("command");
		logItems[logItemsCount++][1] = "(QUIT)";
		// Spacing and origin for the checkbox rectangles: 20 pixels per row, starting at (3, 23).
		int cb_spc_y = 20;
		int cb_x = 3;
		int cb_y = 23;
		// Both target panels got GridLayout(0, 3) at the start of jbInit, so the grid replaces
		// these locations and sizes when the container lays out. Three columns for 53 entries
		// gives 18 rows. The coordinates would only matter under a null layout: y = 23 + 20 * x,
		// running from 23 for the first box to 1063 for the fifty-third.
		for (int x = 0; x < logItemsCount; x++) {
			// A new JCheckBox per entry. It starts unticked, and nothing in jbInit ticks it.
			JCheckBox cb = new JCheckBox();
			cb.setText(logItems[x][0]);
			// The tag, not the display text, identifies the entry. Several display strings come
			// from LOC.G output, while every tag is a fixed literal such as "(ERROR)".
			cb.setActionCommand(logItems[x][1]);
			cb.setLocation(cb_x, cb_y + cb_spc_y * x);
			cb.setSize(190, 20);
			// The GridLayout fills cells row by row, left to right, so box x lands in row x / 3
			// and column x % 3 using integer division. The last box, x = 52, is in row 17, column
			// 1.
			To_The_Server_Window.add(cb);
			cbLogItemsWindow.addElement(cb);
		}
		// A Swing component can have only one parent, so the log-file panel needs its own boxes
		// rather than sharing the window ones. Both vectors are filled in the same order from the
		// same table, so element x of cbLogItemsWindow and element x of cbLogItemsFile carry the
		// same action command.
		for (int x = 0; x < logItemsCount; x++) {
			JCheckBox cb = new JCheckBox();
			cb.setText(logItems[x][0]);
			cb.setActionCommand(logItems[x][1]);
			cb.setLocation(cb_x, cb_y + cb_spc_y * x);
			cb.setSize(190, 20);
			To_The_Log_File.add(cb);
			cbLogItemsFile.addElement(cb);
		}
		// The second value is the deflate level on the 0-to-9 scale of java.util.zip: 9 for the
		// smallest output, 1 for the fastest, 0 for stored uncompressed. Best is added first, so
		// it becomes the combo's selection. No listener is attached, so nothing fires.
		zipCompressionLevel_combo.addItem(new menuItem("Best", "9"));
		zipCompressionLevel_combo.addItem(new menuItem("Fast", "1"));
		zipCompressionLevel_combo.addItem(new menuItem("None", "0"));
		// The two rendering radios become mutually exclusive in this group. Neither is selected
		// here.
		HTTPFormat.add(rdoHTTP_XML);
		HTTPFormat.add(rdoHTTP_HTML);
		// customFormsEntriesPanel receives the four entry buttons, the list pane, the preview and
		// its label, then each sample widget with its add button.
		customFormsEntriesPanel.add(webMoveEntryDownBtn, null);
		customFormsEntriesPanel.add(webEditEntryBtn, null);
		customFormsEntriesPanel.add(webDeleteEntryBtn, null);
		customFormsEntriesPanel.add(webMoveEntryUpBtn, null);
		customFormsEntriesPanel.add(jScrollPane2, null);
		customFormsEntriesPanel.add(jLabel13, null);
		customFormsEntriesPanel.add(formPreviewPane, null);
		customFormsEntriesPanel.add(webRadio, null);
		customFormsEntriesPanel.add(webRadioBtn, null);
		customFormsEntriesPanel.add(webCheckbox, null);
		customFormsEntriesPanel.add(webCheckboxBtn, null);
		customFormsEntriesPanel.add(webCombo, null);
		customFormsEntriesPanel.add(webComboBtn, null);
		customFormsEntriesPanel.add(webBigTextField, null);
		customFormsEntriesPanel.add(webBigTextBtn, null);
		customFormsEntriesPanel.add(webTextBtn, null);
		customFormsEntriesPanel.add(webTextField, null);
		customFormsEntriesPanel.add(webLabelBtn, null);
		customFormsEntriesPanel.add(jLabel20, null);
		// CustomFormFields holds the form buttons, the combo and the entries panel, and it becomes
		// the "Custom Forms" tab.
		CustomFormFields.add(webDeleteFormBtn, null);
		CustomFormFields.add(webDuplicateFormBtn, null);
		CustomFormFields.add(webNewFormBtn, null);
		CustomFormFields.add(customFormCombo, null);
		jScrollPane2.setViewportView(webEntryList);
		CustomFormFields.add(customFormsEntriesPanel, null);
		// jTabbedPane1 gets Custom Forms, Mini URLs, Options, Text and Proxy as tabs 0 to 4.
		// setSelectedIndex(0) near the end of jbInit opens Custom Forms.
		WebInterface.add(jTabbedPane1, null);
		jTabbedPane1.add(CustomFormFields, LOC.G("Custom Forms"));
		jTabbedPane1.add(MiniURLsPanel, LOC.G("Mini URLs"));
		jTabbedPane1.add(Options, LOC.G("Options"));
		jTabbedPane1.add(WIText, LOC.G("Text"));
		jTabbedPane1.add(WebProxyPanel, "Proxy");
		Options.add(jLabel23, null);
		Options.add(default_logo_field, null);
		Options.add(jLabel30, null);
		Options.add(login_page_list_pane, null);
		Options.add(addLoginPageButton, null);
		Options.add(editLoginPageButton, null);
		Options.add(RemoveLoginPageButton, null);
		Options.add(crushuploader_zip_default_c, null);
		Options.add(moveLoginPageUpButton, null);
		Options.add(moveLoginPageDownButton, null);
		Options.add(allow_gzip_cb, null);
		Options.add(crushuploader_resume_default_c, null);
		Options.add(display_alt_logo_cb, null);
		Options.add(hide_email_password_cb, null);
		Options.add(hide_html_flash_cb, null);
		Options.add(default_flash_cb, null);
		Options.add(default_title_field, null);
		Options.add(jLabel49, null);
		login_page_list_pane.setViewportView(login_page_list);
		MiniURLsPanel.add(login_page_list_pane1, null);
		MiniURLsPanel.add(removeMiniURLButton, null);
		MiniURLsPanel.add(addMiniURLButton, null);
		login_page_list_pane1.setViewportView(miniURLList);
		MiniURLsPanel.add(miniURLLabel31, null);
		MiniURLsPanel.add(miniURLLabel33, null);
		MiniURLsPanel.add(miniURLLabel34, null);
		MiniURLsPanel.add(miniURLLabel36, null);
		MiniURLsPanel.add(miniURLLabel37, null);
		MiniURLsPanel.add(miniURLCopyClipboard, null);
		MiniURLsPanel.add(miniURLPass_field, null);
		MiniURLsPanel.add(miniURLRedirect_field, null);
		MiniURLsPanel.add(miniURLExpire_field, null);
		MiniURLsPanel.add(miniURLUser_field, null);
		MiniURLsPanel.add(miniURLKey_field, null);
		MiniURLsPanel.add(miniURLLabelDescription, null);
		MiniURLsPanel.add(miniURLHost_field, null);
		MiniURLsPanel.add(miniURLLabel35, null);
		MiniURLsPanel.add(miniUrlSetDaysButton, null);
		WIText.add(jScrollPane1, null);
		WIText.add(jLabel5, null);
		WIText.add(jScrollPane7, null);
		jScrollPane7.setViewportView(web404Text);
		// jScrollPane1 is already a child of WIText. Adding it again first removes it and then
		// appends it, so it moves to the end of WIText's child list at that point, with the same
		// bounds.
		WIText.add(jScrollPane1, null);
		jScrollPane1.setViewportView(webFooterText);
		// Advanced tab children. The encryption boxes, HTTP options and header fields are enabled
		// or disabled later by the protocol handlers, not here.
		AdvancedServerOptionsPanel.add(explicit_ssl_checkbox, null);
		AdvancedServerOptionsPanel.add(explicit_tls_checkbox, null);
		AdvancedServerOptionsPanel.add(require_encryption_checkbox, null);
		AdvancedServerOptionsPanel.add(jLabel29, null);
		AdvancedServerOptionsPanel.add(allow_webdav_checkbox, null);
		AdvancedServerOptionsPanel.add(https_redirect_checkbox, null);
		AdvancedServerOptionsPanel.add(txtHTTP_ReverseProxy, null);
		AdvancedServerOptionsPanel.add(rdoHTTP_HTML, null);
		AdvancedServerOptionsPanel.add(rdoHTTP_XML, null);
		AdvancedServerOptionsPanel.add(jLabel28, null);
		AdvancedServerOptionsPanel.add(txtHTTP_TrustHeaderVariables, null);
		AdvancedServerOptionsPanel.add(jLabel213, null);
		AdvancedServerOptionsPanel.add(jLabel216, null);
		AdvancedServerOptionsPanel.add(jLabel210, null);
		AdvancedServerOptionsPanel.add(jLabel816, null);
		AdvancedServerOptionsPanel.add(customKeystore_field, null);
		AdvancedServerOptionsPanel.add(pick_custom_cert_button, null);
		AdvancedServerOptionsPanel.add(keystorepwLabel1, null);
		AdvancedServerOptionsPanel.add(customKeystoreCertPass_field, null);
		AdvancedServerOptionsPanel.add(keypwLabel1, null);
		AdvancedServerOptionsPanel.add(customKeystorePass_field, null);
		AdvancedServerOptionsPanel.add(needClientAuth_checkbox, null);
		AdvancedServerOptionsPanel.add(jLabel211, null);
		AdvancedServerOptionsPanel.add(jLabel212, null);
		AdvancedServerOptionsPanel.add(commandDelayInterval_field, null);
		AdvancedServerOptionsPanel.add(serverBeatPanel, null);
		Log_Settings.add(lblLogBuffer1, null);
		Log_Settings.add(log_location_field, null);
		Log_Settings.add(lblLogBuffer2, null);
		Log_Settings.add(user_log_buffer_field, null);
		Log_Settings.add(jLabel313, null);
		Log_Settings.add(jLabel311, null);
		Log_Settings.add(log_buffer_field, null);
		Log_Settings.add(lblLogBuffer, null);
		Log_Settings.add(jLabel37, null);
		Log_Settings.add(roll_log_count_field, null);
		Log_Settings.add(jLabel312, null);
		Log_Settings.add(jLabel310, null);
		Log_Settings.add(roll_log_size_field, null);
		Log_Settings.add(jLabel39, null);
		Log_Settings.add(roll_log_checkbox, null);
		Log_Settings.add(extended_logging_checkbox, null);
		WebProxyPanel.add(proxyKeepUploads, null);
		WebProxyPanel.add(jLabel8, null);
		WebProxyPanel.add(proxyKeepDownloads, null);
		WebProxyPanel.add(jLabel31, null);
		WebProxyPanel.add(proxyUploadRepository, null);
		WebProxyPanel.add(proxyDownloadRepository, null);
		WebProxyPanel.add(jLabel32, null);
		WebProxyPanel.add(jScrollPane3, null);
		WebProxyPanel.add(remove_proxy_rule_button, null);
		WebProxyPanel.add(add_proxy_rule_button, null);
		WebProxyPanel.add(edit_proxy_rule_button, null);
		WebProxyPanel.add(down_proxy_rule_button, null);
		WebProxyPanel.add(up_proxy_rule_button, null);
		jScrollPane3.setViewportView(proxy_rule_list);
		SSL.add(jLabel92, null);
		SSL.add(jScrollPane6, null);
		jScrollPane6.setViewportView(ciphers_list);
		Folder_Monitoring.add(jLabel41, null);
		Folder_Monitoring.add(jScrollPane8, null);
		Folder_Monitoring.add(add_folder_button, null);
		Folder_Monitoring.add(delete_folder_button, null);
		Folder_Monitoring.add(monitored_folder_enabled_ckbox, null);
		Folder_Monitoring.add(jLabel42, null);
		Folder_Monitoring.add(monitored_path_text, null);
		Folder_Monitoring.add(monitorFolderBrowseButton, null);
		Folder_Monitoring.add(jLabel411, null);
		Folder_Monitoring.add(monitored_timeunits_text, null);
		Folder_Monitoring.add(jLabel410, null);
		Folder_Monitoring.add(monitored_timeunits_cmbox, null);
		Folder_Monitoring.add(monitor_files_cb, null);
		Folder_Monitoring.add(monitor_empty_folders_cb, null);
		Folder_Monitoring.add(monitor_non_empty_folders_cb, null);
		Folder_Monitoring.add(monitored_path_match_text, null);
		Folder_Monitoring.add(folderMonitorAction, null);
		Folder_Monitoring.add(Monitored_ZipPath_lb1, null);
		// folderMonitorArchiveDeletePanel is a child of Folder_Monitoring at (16, 399). The delete
		// box, the archive path and its Browse button are placed inside it.
		Folder_Monitoring.add(folderMonitorArchiveDeletePanel, null);
		folderMonitorArchiveDeletePanel.add(monitored_del_folder_ckbox, null);
		folderMonitorArchiveDeletePanel.add(Monitored_ZipPath_lb, null);
		folderMonitorArchiveDeletePanel.add(monitored_zipPath_text, null);
		folderMonitorArchiveDeletePanel.add(monitorFolderArchiveBrowseButton, null);
		Folder_Monitoring.add(refreshQualaLor, null);
		Folder_Monitoring.add(monitor_sub_folders_cb, null);
		jScrollPane8.setViewportView(monitored_folder_list);
		SSL.add(keypwLabel2, null);
		SSL.add(appy_crush_uploader_button, null);
		SSL.add(need_client_auth_checkbox, null);
		Log_Settings.add(lblLogBuffer3, null);
		Log_Settings.add(lblLogBuffer4, null);
		Log_Settings.add(filter_log_text, null);
		Log_Settings.add(roll_daily_logs_cb, null);
		WIText.add(jLabel441, null);
		WIText.add(jLabel57, null);
		WIText.add(jLabel58, null);
		WIText.add(emailReminderSubjectText, null);
		WIText.add(jScrollPane13, null);
		jScrollPane13.setViewportView(emailReminderBodyText);
		WIText.add(jLabel59, null);
		// tunnelConfigPanel gets httpTunnelOptionsPanel, the client and server panels, the two
		// option boxes and the two type radios, and then the name field with its label.
		Tunnels_Panel.add(tunnelConfigPanel, null);
		tunnelServerPanel.add(tunnelDestinationPort, null);
		tunnelServerPanel.add(jLabel415, null);
		tunnelServerPanel.add(jLabel414, null);
		tunnelServerPanel.add(tunnelDestinationHost, null);
		tunnelConfigPanel.add(httpTunnelOptionsPanel, null);
		httpTunnelOptionsPanel.add(jLabel417, null);
		httpTunnelOptionsPanel.add(tunnelConnectButton, null);
		httpTunnelOptionsPanel.add(jLabel418, null);
		httpTunnelOptionsPanel.add(tunnelDisconnectButton, null);
		httpTunnelOptionsPanel.add(jLabel419, null);
		httpTunnelOptionsPanel.add(tunnelRunAfterConnect, null);
		httpTunnelOptionsPanel.add(jLabel4110, null);
		httpTunnelOptionsPanel.add(tunnelRunBeforeDisconnect, null);
		tunnelConfigPanel.add(tunnelClientPanel, null);
		tunnelClientPanel.add(tunnelReverse, null);
		tunnelClientPanel.add(jLabel416, null);
		tunnelClientPanel.add(tunnelLocalServerPort, null);
		tunnelConfigPanel.add(tunnelConfigurable, null);
		tunnelConfigPanel.add(tunnelChunked, null);
		tunnelConfigPanel.add(httpTunnelType, null);
		tunnelConfigPanel.add(sshTunnelType, null);
		SSH.add(sftp_recurse_delete, null);
		SSH.add(jLabel95, null);
		SSH.add(ssh_debug_logging, null);
		SSH.add(ssh_encoding, null);
		SSH.add(jLabel8110, null);
		Misc.add(allow_zipstream_cb, null);
		Misc.add(allow_filetree_cb, null);
		Misc.add(webdav_timezone, null);
		Misc.add(jLabel8113, null);
		Misc.add(event_asynch, null);
		serverBeatPanel.add(adapterText, null);
		serverBeatPanel.add(jLabel219, null);
		serverBeatPanel.add(vip2Text, null);
		serverBeatPanel.add(jLabel218, null);
		serverBeatPanel.add(jLabel217, null);
		serverBeatPanel.add(vipText, null);
		tunnelConfigPanel.add(tunnelName, null);
		tunnelConfigPanel.add(jLabel413, null);
		tunnelConfigPanel.add(tunnelServerPanel, null);
		// Both nested tab panes start on their first tab: Custom Forms on the WebInterface page
		// and General in the server item editor.
		jTabbedPane1.setSelectedIndex(0);
		serverItemTabs.setSelectedIndex(0);
		// addItem into an empty JComboBox makes that first item the selection.
		// alert_type_actionPerformed is already attached, so adding "No Action" runs it once, here
		// inside jbInit. Later items leave the selection alone and fire nothing.
		alert_type.addItem("No Action");
		alert_type.addItem("BraneVik Update Available");
		alert_type.addItem("Disk Space Below Threshold");
		alert_type.addItem("User reached quota percentage");
		alert_type.addItem("User Exceeded Upload Transfer Amount Per Session");
		alert_type.addItem("User Exceeded Upload Transfer Amount Per Day");
		alert_type.addItem("User Exceeded Download Transfer Amount Per Session");
		alert_type.addItem("User Exceeded Download Transfer Amount Per Day");
		alert_type.addItem("Proxy Blacklisted Site Attempted");
		alert_type.addItem("IP Banned for Failed Logins");
		alert_type.addItem("User Changed Password");
		alert_type.addItem("Plugin Message");
		tunnelType.add(httpTunnelType);
		tunnelType.add(sshTunnelType);
	}

	
	/**
	 * Working copy of the settings, made by cloning server_settings in the four-argument
	 * constructor. SG reads it and fills it, and the custom-form handlers take the "CustomForms"
	 * Vector from it.
	 */
	Properties server_settings_copy = null;
	/**
	 * The settings given to the four-argument constructor, kept as given. No method here calls put
	 * on it directly.
	 */
	Properties server_settings = null;
	Properties server_info = null;
	/**
	 * Fallback values that SG reads when the working copy has no entry for a name.
	 */
	Properties default_settings = null;
	/**
	 * Carriage return followed by line feed.
	 */
	String CRLF = "\r\n";
	DefaultListModel time_listing = new DefaultListModel();
	int[] times = new int[96];
	boolean disable_time_update = false;
	
	/**
	 * These models are created here and created again by init, which also attaches them to their
	 * lists. Before init, no list uses them, so anything added to them is not shown.
	 */
	DefaultListModel server_list_model = new DefaultListModel();
	DefaultListModel ip_restrictions_model = new DefaultListModel();
	DefaultListModel login_page_model = new DefaultListModel();
	DefaultListModel miniURLs_model = new DefaultListModel();
	DefaultListModel proxyRules_model = new DefaultListModel();
	DefaultListModel alerts_model = new DefaultListModel();
	DefaultListModel tunnels_model = new DefaultListModel();
	DefaultListModel ciphers_model = new DefaultListModel();
	DefaultListModel monitoredFolder_model = new DefaultListModel();
	Vector pref_server_items = new Vector();
	
	/**
	 * login_page_list shows login_page_model after init. Each row is a "domain   ->
	 * file:favicon" string built by addLoginPageButton_actionPerformed.
	 */
	private JList login_page_list = new JList();
	/**
	 * miniURLList shows miniURLs_model after init, and row x describes element x of miniURLs.
	 */
	private JList miniURLList = new JList();

	
	private JTextField txtHTTP_TrustHeaderVariables = new JTextField();
	
	/**
	 * tunnelList shows tunnels_model after init.
	 */
	private JList tunnelList = new JList();
	
	/**Called by the parent MainFrame form.*/
	public Preferences2(MainFrame parent, Properties server_settings_orig, Properties default_settings, Properties server_info) {
		// Passing true makes the dialog modal, so the parent MainFrame is blocked while
		// preferences are open.
		super(parent, true);
		// server_settings_orig is stored as is. SG and the form handlers use the clone on the next
		// line, and a null argument throws NullPointerException there.
		this.server_settings = server_settings_orig;
		// Properties.clone is shallow. The clone has its own table, but values such as Vectors are
		// the same objects. Adding a form to the "CustomForms" Vector through the copy therefore
		// also changes the Vector that server_settings holds.
		this.server_settings_copy = (Properties) server_settings_orig.clone();
		this.default_settings = default_settings;
		this.server_info = server_info;
	}
	  

	/**
	 * Set after the first run so the menu bar height is added only once. addNotify can run again
	 * whenever the window's native peer is recreated, for example after dispose and a later show.
	 */
	private boolean mShown = false;

  /**Sets the size of the form initially at run-time.*/
  public void addNotify()
  {
    super.addNotify();

    if (mShown)
      return;

    // If a menubar exists, take its height into account.
    JMenuBar menuBar = getJMenuBar();
    if (menuBar != null) {
      // Example: a menu bar with a preferred height of 22 turns the 768 by 694 window into 768 by
      // 716, so the content keeps its height below the bar.
      int menuBarHeight = menuBar.getPreferredSize().height;
      Dimension size = getSize();
      size.height += menuBarHeight;
      setSize(size);
    }
    mShown = true;
  }	  
  
	/**Called when the user closes the form.*/
	void thisWindowClosing(WindowEvent e) {
		// Hides the dialog without disposing it, so its components and state remain for a later
		// setVisible(true).
		setVisible(false);
	}
	
	/**Called immediately after the class's constructor.  Gets things ready.*/
	public void init () {
	  // Each model is replaced, so anything added to the field-initialized models before init is
	  // dropped. The lists below then show the new, empty models.
	  server_list_model = new DefaultListModel();
	  ip_restrictions_model = new DefaultListModel();
	  login_page_model = new DefaultListModel();
	  miniURLs_model = new DefaultListModel();
	  proxyRules_model = new DefaultListModel();
	  alerts_model = new DefaultListModel();
	  tunnels_model = new DefaultListModel();
	  ciphers_model = new DefaultListModel();
	  monitoredFolder_model = new DefaultListModel();
	  // JList.setModel clears the list's selection, so no row is selected in any of these lists
	  // after init.
	  server_list.setModel(server_list_model);
	  ip_list_field.setModel(ip_restrictions_model);
	  // webEntryList gets an unnamed DefaultListModel. recreateWebPreview finds it again through
	  // getModel and casts it, so that method depends on init having run first.
	  webEntryList.setModel(new DefaultListModel());
	  login_page_list.setModel(login_page_model);
	  miniURLList.setModel(miniURLs_model);
	  proxy_rule_list.setModel(proxyRules_model);
	  alert_list.setModel(alerts_model);
	  tunnelList.setModel(tunnels_model);
	  ciphers_list.setModel(ciphers_model);
	  monitored_folder_list.setModel(monitoredFolder_model);
	}
	
	boolean settings_saved = false;
	
	public void ok_buttonActionPerformed(ActionEvent e) {
	}

	public void cancel_buttonActionPerformed(ActionEvent e) {
	}
	
	public void defaults_buttonActionPerformed(ActionEvent e) {
	  
	  
	}
	
	public void getPluginsPrefs(Properties server_settings_copy) {
	 
	  
	}
	
	/**
	 * The custom form being edited. It stays null until customFormCombo_actionPerformed picks a
	 * form. The add, edit, move, delete and preview methods all dereference it, so each of them
	 * throws NullPointerException if run before a form is chosen.
	 */
	Properties customForm = null;
	
	
	public void updateCustomFormList() {
	  
	  
	}
	
	public void disableCustomFormsEntriesPanel() {
	}
	
	public void enableCustomFormsEntriesPanel() {
	}
	
	public void refresh_checkboxes(String log_allow_str, String window_log_allow_str) {
	  
	  
	}
	
	public void add_ip_restriction_buttonActionPerformed(ActionEvent e) {
	}
	
	public void edit_ip_restriction_buttonActionPerformed(ActionEvent e) {
	}
	
	public void remove_ip_restriction_buttonActionPerformed(ActionEvent e) {
	  
	  
	}

	public void filename_filters_addActionPerformed(ActionEvent e) {
	
	}
	
	/**
	 * Integer view of SG. Integer.parseInt throws NumberFormatException when the stored text is
	 * empty or not a plain decimal integer.
	 */
	public int IG(String name) {
	  // Example: a stored "21" returns 21, while " 21" with a space, "21.0" or an empty value
	  // throws NumberFormatException out of this method.
	  return Integer.parseInt(SG(name));
	}

	/**
	 * Reads a setting from the working copy and falls back to the defaults. The fallback value is
	 * written into the copy, so the next read of the same name finds it there. A value stored as
	 * the literal text "<NOT FOUND>" counts as missing. If the defaults lack the name too,
	 * Hashtable rejects the null value with a NullPointerException.
	 */
	public String SG(String name) {
	  // Example: when the copy has no "port" and the defaults hold "21", this returns "21" and
	  // puts it into the copy, so a second call reads it from the copy directly.
	  String return_data = server_settings_copy.getProperty(name, "<NOT FOUND>");
    if (return_data.equals("<NOT FOUND>")) {
      return_data = default_settings.getProperty(name);
      server_settings_copy.put(name, return_data);
    }
	  return return_data;
	}
	
	/**
	 * Only the exact, case-sensitive text "true" yields true. "TRUE", "yes" or "1" all read as
	 * false.
	 */
	public boolean BG(String name) {
	  
    return SG(name).equals("true");
	}
	
	public void add_server_buttonActionPerformed(ActionEvent e) {
	  
	  
	}
    
	public void remove_serverActionPerformed(ActionEvent e) {
	  
	  
	}
	
	String search_val = null;
  	String searchType = null;
 
  
  
  private JLabel jLabel83 = new JLabel();
  private JTextField log_date_format_field = new JTextField();
  /**
   * Password tab of Encryption, with a null layout.
   */
  private JPanel Password = new JPanel();
  private JRadioButton rdoDES = new JRadioButton();
  private JRadioButton rdoSHA = new JRadioButton();
  private JRadioButton rdoMD5 = new JRadioButton();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel6 = new JLabel();
  /**
   * Plugins page with a null layout. It has the instance label, the plugin combo and the Add and
   * Remove buttons at the top, and PluginTabs below them from y 54.
   */
  private JPanel Plugins = new JPanel();
  private JTabbedPane PluginTabs = new JTabbedPane();
  private JButton removePluginSubItem_button = new JButton();
  private JButton addPluginSubItem_button = new JButton();
  private JLabel jLabel9 = new JLabel();
  private JRadioButton rdoHTTP_XML = new JRadioButton();
  private JRadioButton rdoHTTP_HTML = new JRadioButton();
 
  /**
   * Groups the two rendering radios, rdoHTTP_XML and rdoHTTP_HTML, so that at most one of them is
   * selected.
   */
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
  /**
   * Row x of this combo stands for element x of the "CustomForms" Vector in server_settings_copy.
   * customFormCombo_actionPerformed depends on that when it picks the form.
   */
  private JComboBox customFormCombo = new JComboBox();
  private JButton webDuplicateFormBtn = new JButton();
  private JButton webDeleteFormBtn = new JButton();

  public void pick_cert_buttonActionPerformed(ActionEvent e) {
		
		
	  
	}
  
  
  public void testSelectedCert() {
	  
	  
  }
	
  public void get_temp_key_buttonActionPerformed(ActionEvent e) {
	  
	  
  }
  
 
  void server_item_apply_button_actionPerformed(ActionEvent e) {
	  
    
  }

  void server_list_valueChanged(ListSelectionEvent e) {
   
   
  }

  /**
   * Each protocol handler sets the enabled state of every protocol-specific control, then applies
   * the item at once. The on-screen choice and the saved server item therefore stay in step
   * without a separate Apply.
   */
  void rdoSFTP_actionPerformed(ActionEvent e) {
    // The HTTP-only controls are disabled first: redirect, WebDAV, both rendering radios and both
    // header fields.
    https_redirect_checkbox.setEnabled(false);
    allow_webdav_checkbox.setEnabled(false);
    
    require_encryption_checkbox.setEnabled(false);
    explicit_ssl_checkbox.setEnabled(false);
    explicit_tls_checkbox.setEnabled(false);
    rdoHTTP_HTML.setEnabled(false);
    rdoHTTP_XML.setEnabled(false);
    txtHTTP_ReverseProxy.setEnabled(false);
    txtHTTP_TrustHeaderVariables.setEnabled(false);
    // Clearing these as well as disabling them means a non-FTP item is never applied with explicit
    // SSL, TLS or required encryption still ticked.
    require_encryption_checkbox.setSelected(false);
    explicit_ssl_checkbox.setSelected(false);
    explicit_tls_checkbox.setSelected(false);
    
	// The FTP passive controls are disabled, and their text and ticks stay as they were.
	ftp_aware_router_checkbox.setEnabled(false);
	pasv_ports_field.setEnabled(false);
	server_ip_field.setEnabled(false);
	// The ServerBeat panel is visible only while the ServerBeat type is chosen. Every other
	// handler hides it.
	serverBeatPanel.setVisible(false);
    // The item is applied last, once every control has its final enabled state and the encryption
    // boxes are cleared.
    server_item_apply_button_actionPerformed(null);

    
  }

  /**
   * Sets the same control states as the SFTP handler. The only difference is that serverBeatPanel
   * is shown instead of hidden.
   */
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
  
  
  /**
   * Runs for rdoFTPS. It sets the same disabled states as the SFTP handler, then shows an error
   * message, and then applies the item.
   */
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
	
    // The dialog is modal, so the item is applied only after the user dismisses the message. The
    // implicit SSL type is still applied.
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
    // HTTPS keeps the HTML/XML format and the proxy header fields. The redirect and WebDAV options
    // stay disabled, unlike plain HTTP.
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
  

    
  /**
   * rdoHTTP, rdoHTTP_XML and rdoHTTP_HTML all run this method, and it does not read e. Clicking
   * either rendering radio therefore also applies the plain HTTP control states: redirect and
   * WebDAV enabled, and the FTP controls disabled.
   */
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

  /**
   * Only FTP enables the encryption, passive port, router and server IP controls. Their selections
   * are left as they were rather than cleared.
   */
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

  /**Applies any changes made to any server items.*/
  void server_changes_made_actionPerformed(ActionEvent e) {
    server_item_apply_button_actionPerformed(null);
  }


  void btnLinkServer_ActionPerformed(ActionEvent e) {
    
    
    
  }

  void generate_ssh_button_actionPerformed(ActionEvent e) {
    
    
    
  }

  /**
   * Applies on every key release, so the item reflects each keystroke, including partial input.
   */
  void server_item_ip_field_keyReleased(KeyEvent e) {
		server_item_apply_button_actionPerformed(null);
  }

  void server_item_port_field_keyReleased(KeyEvent e) {
		server_item_apply_button_actionPerformed(null);
  }
	
	void panelList_valueChanged(ListSelectionEvent e)
	{
	  
	  
	}
	
	void removePluginSubItem_button_actionPerformed(ActionEvent e)
	{
	}
	
	void addPluginSubItem_button_actionPerformed(ActionEvent e)
	{
	}

  void txtHTTP_ReverseProxy_keyReleased(KeyEvent e) {
		server_item_apply_button_actionPerformed(null);
  }
 
  private JPanel serverBeatPanel = new JPanel();
  

  
  void https_redirect_checkbox_actionPerformed(ActionEvent e) {
 	server_item_apply_button_actionPerformed(null);
  }
  
  void allow_webdav_checkbox_actionPerformed(ActionEvent e) {
 	server_item_apply_button_actionPerformed(null);
  }

  /**
   * A null argument makes addLabel build a new entry rather than edit one.
   */
  void webLabelBtn_actionPerformed(ActionEvent e) {
  	addLabel(null);
  	
  }
  
  /**
   * Adds a label entry to customForm, or edits the entry passed in. customForm must be non-null
   * here. The type is forced to "label" even on a passed entry, before any prompt.
   */
  public void addLabel(Properties p) {
  	// With no entry passed in, a new empty Properties is created. When one is passed in, edits go
  	// straight into that object, which may already be stored in the entries Vector.
  	if (p==null)
  		p=new Properties();
		p.put("type", "label");
		
  	// The entries vector is created on first use, so a new form needs no setup before its first
  	// entry.
  	if (!customForm.containsKey("entries"))
  		customForm.put("entries", new Vector());
  	Vector entries = (Vector)customForm.get("entries");

    // With no selection values, the input dialog shows a text field and returns the typed String,
    // or null on cancel. It starts with the entry's current left label, or with empty text.
    String selectedValue = (String)JOptionPane.showInputDialog(this, LOC.G("Enter left text label for this entry:"), LOC.G("Label"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("label", ""));
    // A null result means the user cancelled. Nothing is added and the preview is not rebuilt.
    if (selectedValue != null) {
  		// The left label is stored before the second prompt. Cancelling the second prompt still
  		// leaves the new label in p.
  		p.put("label", selectedValue);
        // The second prompt offers the current right-hand value, so for a new entry both prompts
        // start empty.
        selectedValue = (String)JOptionPane.showInputDialog(this, LOC.G("Enter right text label for this entry:"), LOC.G("Value"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("value", ""));
        if (selectedValue != null) {
      		p.put("value", selectedValue);
      		// Labels never take input, so they are always marked not required.
      		p.put("required", "false");
      		// indexOf uses Hashtable content equality. An edited existing entry is not added
      		// twice, and a new entry with the same keys and values as an existing one is not added
      		// either.
      		if (entries.indexOf(p)<0)
      			entries.addElement(p);

      		recreateWebPreview();
    	}
    }

  }
  
  
  void webTextBtn_actionPerformed(ActionEvent e) {
  	addText(null);
  }


	/**
	 * Creates or edits a text entry through five prompts: label, name, size (default "15"),
	 * starting value and required. The result is appended to the current form's entries unless an
	 * equal Properties is already there, and then the preview is rebuilt.
	 */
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

		// An existing entry passes in its name, so getFormInputItemName returns that name without
		// prompting. Only a new entry, holding "" here, is asked for a name.
		String name = p.getProperty("name", "");
		name = getFormInputItemName(name);
		if (name == null)
			return;
		p.put("name", name);

		// The size is stored exactly as typed. renderForm copies it into the input's size
		// attribute, so "15" becomes size="15".
		String size = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("Enter size for this entry in characters:"), LOC.G("Size"), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("size", "15"));
		if (size == null)
			return;
		p.put("size", size);

		String value = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("Enter starting value for this entry:"), LOC.G("Value"), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("value", ""));
		if (value == null)
			return;
		p.put("value", value);

		// makeRequired always asks its question and overwrites "required", even when an existing
		// entry is being edited.
		makeRequired(p);

		// Entries being edited are already in the vector and must not be appended a second time.
		// Vector.indexOf compares with equals, which for Properties compares contents.
		if (entries.indexOf(p) < 0)
			entries.addElement(p);
		recreateWebPreview();
	}

	/**
	 * Creates or edits a textarea entry: label, name, width in columns (default "30"), rows
	 * (default "5"), starting value and required. renderForm later writes rows and cols into the
	 * textarea tag as stored.
	 */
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

		// The column prompt reuses the variable size. Both answers are stored as typed strings,
		// under "cols" and then "rows".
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

	/**
	 * Creates or edits a combo entry: label, name, item count (default "3"), one prompt per item,
	 * and required. Each item may be written as "value:display", which renderForm splits at the
	 * first colon.
	 */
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
		// A non-numeric count is asked for again until a number is given or the prompt is
		// cancelled. Zero or a negative count skips the item prompts.
		String size = null;
		int i = 0;
		while (true) {
			size = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("How many items in this list:"), LOC.G("Value"), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("size", "3"));
			if (size == null)
				return;
			try {
				i = Integer.parseInt(size);
				break;
			} catch (NumberFormatException ex) {
			}
		}
		// The stored size is the exact text that parsed, for example "4". A negative count such as
		// "-1" parses and is stored too.
		p.put("size", size);

		// Existing options are offered as defaults and overwritten in place. Options past the new
		// count are dropped once all items have been entered.
		if (!p.containsKey("options"))
			p.put("options", new Vector());
		Vector options = (Vector) p.get("options");
		// Example: editing an entry with options a, b and c and a new count of 2 asks twice,
		// prefilled with a and b. The trim below then drops c.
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
		while (options.size() > Math.max(i, 0))
			options.removeElementAt(options.size() - 1);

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
		// Example: "first name" is blanked because of the space, so the warning shows and the
		// prompt comes back empty. "first_name" passes, since the underscore is not in the
		// rejected set.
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
			if (name.indexOf(" ") >= 0)
				name = "";
			if (name.indexOf("/") >= 0)
				name = "";
			// Also reached when the user confirms an empty field, so blank input gets the same
			// warning and another prompt.
			if (name.equals("")) {
				JOptionPane.showMessageDialog(Preferences2.this, "Name cannot be empty or contain:\r\n!@#$%^&*()-+={}|[]\\:\";'<>?,./~`");
			}
		}
		return name;
	}

	/**
	 * Creates or edits a checkbox entry: label, name, count (default "2"), one prompt per box, and
	 * required. renderForm gives each box the entry name plus "_" and its index.
	 */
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
		// Unlike addCombo, there is no retry here. Non-numeric text makes Integer.parseInt throw
		// NumberFormatException out of this method after label, name and size are already written
		// into p. The entry is then neither added nor previewed.
		int i = Integer.parseInt(size);

		if (!p.containsKey("options"))
			p.put("options", new Vector());
		Vector options = (Vector) p.get("options");
		// Options past the new count are not removed here. Lowering the count from 4 to 2 asks for
		// two items and keeps all four in the options Vector.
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

	/**
	 * Creates or edits a radio entry with the same prompts and count handling as addCheckbox.
	 * renderForm gives all of its buttons the same name.
	 */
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
		// A non-numeric count throws NumberFormatException from parseInt, as in addCheckbox, after
		// label, name and size are already stored in p.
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
			// The type tests are separate ifs, and each editor keeps the entry's type, so at most
			// one of them matches. An unrecognised type matches none and nothing happens. An entry
			// with no type throws NullPointerException at the first test.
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
			// The selection is set before the preview is rebuilt. recreateWebPreview reads it and
			// restores it after refilling the list, so the moved entry stays selected.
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
			// Example: with three entries and row 2 selected, the rebuild restores index 2, which
			// no longer exists, and JList ignores it, so nothing is selected. Deleting row 0
			// instead leaves row 0 selected, now holding the former second entry.
			entries.removeElementAt(i);
			recreateWebPreview();
		}
	}

	void webNewFormBtn_actionPerformed(ActionEvent e) {
		// The working copy has to hold a Vector under "CustomForms". Without one, forms is null
		// and the addElement call below throws NullPointerException once a name is given.
		Vector forms = (Vector) server_settings_copy.get("CustomForms");
		Properties customForm2 = new Properties();

		String name = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("Enter a name for this form:"), LOC.G("Custom Form Name"), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, "");
		// The blank test uses the trimmed text, but the name is stored untrimmed, so " Intake "
		// keeps its spaces.
		if (name != null && name.trim().length() > 0) {
			// The id is the creation time in milliseconds, written as a decimal string.
			customForm2.put("id", "" + new Date().getTime());
			customForm2.put("name", name);
			// The new form is appended at the end of the forms Vector.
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

		// The suggested name is the source name plus " copy", so a form named "Intake" is offered
		// "Intake copy".
		String name = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("Enter a name for this form:"), LOC.G("Custom Form Name"), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, customForm2.getProperty("name", "") + " copy");
		// The copy is kept only if its name is non-blank and differs from the source form's name,
		// ignoring case.
		if (name != null && !name.equalsIgnoreCase(customForm.getProperty("name", "")) && name.trim().length() > 0) {
			customForm2.put("name", name);
			// The copy gets a fresh id from the clock, which overwrites the id cloned from the
			// source form.
			customForm2.put("id", "" + new Date().getTime());
			forms.addElement(customForm2);
			updateCustomFormList();
		}
	}

	void webDeleteFormBtn_actionPerformed(ActionEvent e) {
		// forms.indexOf compares with equals, so the first form whose contents equal customForm is
		// the one removed.
		Vector forms = (Vector) server_settings_copy.get("CustomForms");
		// The list is refreshed even when nothing was removed.
		if (forms.size() > 0 && forms.indexOf(customForm) >= 0)
			forms.removeElementAt(forms.indexOf(customForm));
		updateCustomFormList();
	}

	public void makeRequired(Properties p) {
		// With a null parent, JOptionPane uses its shared root frame as the owner instead of this
		// dialog.
		int response = JOptionPane.showConfirmDialog(null, LOC.G("Is this entry required?"), LOC.G("Required?"), JOptionPane.YES_NO_OPTION);

		// Stored as the string "true" or "false". Closing the dialog counts as "false".
		p.put("required", "" + (response == JOptionPane.YES_OPTION));
	}
	private JTextField user_backup_count_field = new JTextField();

	private JLabel jLabel89 = new JLabel();
	private JScrollPane login_page_list_pane = new JScrollPane();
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
		// A negative index occurs when the combo is empty or has no selection. The entries panel
		// is then disabled, and customForm keeps whatever form it held before.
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
			// The preview is rebuilt for every selection, so switching forms refills webEntryList
			// and the preview from the new form's entries.
			recreateWebPreview();
		}
	}

	/**
	 * Builds the preview HTML as one table row per entry and, when m is not null, adds a
	 * "type:label" row to m for each entry. Every entry must have a "type"; a missing one throws
	 * NullPointerException at the first type test.
	 */
	public static String renderForm(Vector entries, DefaultListModel m) {
		// Example: one text entry with label "Email", name "email", size "15", empty value and
		// required "true" renders as a single row with three cells: "*", "Email", and an input tag
		// carrying those size, name, id and value attributes.
		String html = "<html>";
		// The meta tag declares UTF-8, matching the bytes that recreateWebPreview writes to the
		// preview file.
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
			// A label entry puts its "value" in the third cell. A missing value is joined in as
			// the text "null".
			if (p.getProperty("type").equals("label"))
				html += ("<td>") + p.getProperty("value") + ("</td>");
			// Example for name "email", size "15" and value "": the cell holds <input type="text"
			// size="15" name="email" id="email" value="" />.
			if (p.getProperty("type").equals("text"))
				html += ("<td><input type=\"text\" size=\"")
						+ p.getProperty("size") + ("\" name=\"")
						+ p.getProperty("name") + ("\" id=\"")
						+ p.getProperty("name") + ("\" value=\"")
						+ p.getProperty("value") + ("\" /></td>");
			// The value goes between the textarea tags as the starting text, and rows and cols
			// come straight from the stored strings.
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
			// Each entry closes its own row, so the table has exactly one row per entry whatever
			// the type.
			html += ("</tr>\r\n");
		}
		html += ("</table></body></html>");
		return html;
	}

	/**
	 * Refills webEntryList from customForm's entries. It then writes the rendered HTML to a
	 * temporary file and shows that file in a new read-only JEditorPane inside formPreviewPane.
	 */
	public void recreateWebPreview() {
		// HTML editor kit used for the read-only form preview
		class HTMLEditorKit2 extends HTMLEditorKit {
		}

		// The selection is read before the model is cleared and reapplied after renderForm refills
		// it, so the same row stays selected when the entry count is unchanged.
		int selectedIndex = webEntryList.getSelectedIndex();
		// The cast needs a DefaultListModel, which init installs. A JList built with no arguments
		// has a different model class, so calling this method before init throws
		// ClassCastException.
		DefaultListModel m = (DefaultListModel) webEntryList.getModel();
		m.removeAllElements();
		// The entries Vector is created when absent, so a newly made form renders as an empty
		// table.
		if (!customForm.containsKey("entries"))
			customForm.put("entries", new Vector());
		Vector entries = (Vector) customForm.get("entries");
		// renderForm fills m with one row per entry in entry order, so a list index here is also
		// an index into entries.
		String html = renderForm(entries, m);
		webEntryList.setSelectedIndex(selectedIndex);

		try {
			// This registration is by class name and is consulted only when a JEditorPane has no
			// kit of its own for text/html. The next call sets a kit directly on this pane, so
			// this pane does not rely on the registration.
			JEditorPane.registerEditorKitForContentType("text/html",
					"HTMLEditorKit2");
			JEditorPane jep = new JEditorPane();
			jep.setEditorKitForContentType("text/html",
					new HTMLEditorKit2());

			// The file name is the current time in milliseconds, so two previews built in the same
			// millisecond would write to the same file.
			String unique = "" + new Date().getTime();
			// The path is the branevik.backup property, then "backup/", then the clock value and
			// ".html". If the property is unset, getProperty returns null and the path starts with
			// "null".
			RandomAccessFile out = new RandomAccessFile(System
					.getProperty("branevik.backup")
					+ "backup/"
					+ unique
					+ ".html", "rw");
			// The file is written as UTF-8 bytes, matching the charset in renderForm's meta tag.
			out.write(html.getBytes("UTF8"));
			out.close();

			// The pane loads the written file through a file URL, not from the HTML string
			// directly.
			jep.setPage(new File(System.getProperty("branevik.backup")
					+ "backup/" + unique + ".html").toURL());
			jep.setEditable(false);

			try {
				// The viewport may have no child yet on the first preview, where remove(0) throws;
				// that case is ignored and the new view is simply set.
				formPreviewPane.getViewport().remove(0);
			} catch (Exception e) {
			}

			// The new pane becomes the view, and then the temporary file is deleted. Any exception
			// in this block is dropped and the previous preview stays shown, while the entry list
			// above has already been refreshed.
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
		// Each prompt returns null on cancel. An empty OK returns "", which is accepted and stored
		// as part of the row.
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
					// Example: domain "*.domain.com", file "login2.html" and favicon "fav2.ico"
					// give the row "*.domain.com   ->   login2.html:fav2.ico".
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
			// Example: with row 2 selected, that row is removed and reinserted at index 1, and row
			// 1 becomes selected, so repeated clicks keep moving the same row up.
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


    void addMiniURLButton_actionPerformed(ActionEvent e) {
        // Each new mini URL starts with a clock-based key and the placeholder redirect
        // "/path/file.ext".
        Properties p = new Properties();
        // The key is the current time in milliseconds as a decimal string. Two adds within the
        // same millisecond therefore get the same key.
        p.put("key", String.valueOf(new Date().getTime()));
        p.put("redirect", "/path/file.ext");
        miniURLs.addElement(p);
        // The row text is "key   ->   redirect", with three spaces on each side of the arrow.
        String add_str = p.getProperty("key") +"   ->   "+p.getProperty("redirect");
        miniURLs_model.addElement(add_str);
        // Selects the new row, which is always last. This fires any selection listener on the
        // list.
        miniURLList.setSelectedIndex(miniURLs_model.size()-1);
    }

    void miniURLCopyClipboard_actionPerformed(ActionEvent e) {

    }

    void miniURLList_valueChanged(ListSelectionEvent e) {

    }

    public void updateMiniURL() {

    }

    void miniURLKey_field_keyReleased(KeyEvent e) {
        // Every key release in a mini URL field calls updateMiniURL, so edits are applied on each
        // keystroke rather than on a save button.
        updateMiniURL();
    }

    void miniURLRedirect_field_keyReleased(KeyEvent e) {
        updateMiniURL();
    }

    void miniURLExpire_field_keyReleased(KeyEvent e) {
        updateMiniURL();
    }

    void miniURLUser_field_keyReleased(KeyEvent e) {
        updateMiniURL();
    }

    void miniURLPass_field_keyReleased(KeyEvent e) {
        updateMiniURL();
    }

    void ftp_aware_router_checkbox_actionPerformed(ActionEvent e) {
        // The server IP field can be edited only while the FTP-aware router box is unchecked.
        server_ip_field.setEnabled(!ftp_aware_router_checkbox.isSelected());

        // Every field handler below calls the apply handler with a null event. The apply path must
        // therefore never read its ActionEvent.
        server_item_apply_button_actionPerformed(null);
    }

    void pasv_ports_field_keyReleased(KeyEvent e) {
        server_item_apply_button_actionPerformed(null);
    }

    void server_item_name_field_keyReleased(KeyEvent e) {
        server_item_apply_button_actionPerformed(null);
    }

    void ftp_welcome_message_keyReleased(KeyEvent e) {
        server_item_apply_button_actionPerformed(null);
    }

    void server_ip_field_keyReleased(KeyEvent e) {
        server_item_apply_button_actionPerformed(null);
    }

    void appy_crush_uploader_button_actionPerformed(ActionEvent e) {

    }


    void pick_custom_cert_button_actionPerformed(ActionEvent e) {
        
    }

    void customKeystoreCertPass_field_keyReleased(KeyEvent e) {
        server_item_apply_button_actionPerformed(null);
    }

    void customKeystorePass_field_keyReleased(KeyEvent e) {
        server_item_apply_button_actionPerformed(null);
    }

    void customKeystore_field_keyReleased(KeyEvent e) {
        server_item_apply_button_actionPerformed(null);
    }

    void commandDelayInterval_field_keyReleased(KeyEvent e) {
        server_item_apply_button_actionPerformed(null);
    }

    void recycle_path_button_actionPerformed(ActionEvent e) {
        
    }

    void add_proxy_rule_button_actionPerformed(ActionEvent e) {
        // A new rule starts as an empty Properties. Edit passes the stored object instead.
        add_edit_proxy_rule(new Properties());
    }

    public void add_edit_proxy_rule(Properties pp) {
        
    }

    void edit_proxy_rule_button_actionPerformed(ActionEvent e) {
        if (proxy_rule_list.getSelectedIndex() >= 0) {
            // The Properties stored in proxyRules is passed as is, not copied.
            Properties p = (Properties)proxyRules.elementAt(proxy_rule_list.getSelectedIndex());
            add_edit_proxy_rule(p);
        }
    }

    void remove_proxy_rule_button_actionPerformed(ActionEvent e) {
        if (proxy_rule_list.getSelectedIndex() >= 0) {
            // The Vector is changed before the model on purpose. Removing from the model can move
            // or clear the list selection, so the second getSelectedIndex would then point at a
            // different row.
            proxyRules.removeElementAt(proxy_rule_list.getSelectedIndex());
            proxyRules_model.removeElementAt(proxy_rule_list.getSelectedIndex());
        }
    }

    void up_proxy_rule_button_actionPerformed(ActionEvent e) {
        // Only runs when a row below the first is selected. Index 0 cannot move up, and -1 means
        // nothing is selected.
        if (proxy_rule_list.getSelectedIndex() > 0) {
            int i = proxy_rule_list.getSelectedIndex();
            // The rule object is moved inside proxyRules first, and then the row text is moved in
            // the model. Index i-1 then refers to the same rule in both.
            Object o = proxyRules.elementAt(i);
            proxyRules.removeElementAt(i);
            proxyRules.insertElementAt(o, i-1);
            // Only the row text is carried over. The Properties object moves separately in
            // proxyRules.
            String s = proxyRules_model.elementAt(i).toString();
            proxyRules_model.removeElementAt(i);
            proxyRules_model.insertElementAt(s, i-1);
            // The selection is set again so it follows the moved rule, which lets repeated clicks
            // keep moving the same entry.
            proxy_rule_list.setSelectedIndex(i-1);
        }        
    }

    void down_proxy_rule_button_actionPerformed(ActionEvent e) {
        // Only runs for a selected row that is not the last one. With 4 rules, indexes 0 to 2 can
        // move down. The model size is used because it equals the Vector size.
        if (proxy_rule_list.getSelectedIndex() >= 0 && proxy_rule_list.getSelectedIndex() < proxyRules_model.size()-1) {
            int i = proxy_rule_list.getSelectedIndex();
            Object o = proxyRules.elementAt(i);
            proxyRules.removeElementAt(i);
            proxyRules.insertElementAt(o, i+1);

            String s = proxyRules_model.elementAt(i).toString();
            proxyRules_model.removeElementAt(i);
            proxyRules_model.insertElementAt(s, i+1);
            // The selection follows the rule to its new row, so the next click moves the same
            // entry again.
            proxy_rule_list.setSelectedIndex(i+1);
            
        }        
    }

    void alert_add_actionPerformed(ActionEvent e) {
        Properties p = new Properties();
        // A new alert starts with type "No Action", and its row shows only the type.
        p.put("type", "No Action");
        alerts.addElement(p);
        alerts_model.addElement(p.getProperty("type"));
    }

    void alert_remove_actionPerformed(ActionEvent e) {
        if (alert_list.getSelectedIndex() >= 0) {
            // The Vector is removed before the model so that both calls read the same selected
            // index.
            alerts.removeElementAt(alert_list.getSelectedIndex());
            alerts_model.removeElementAt(alert_list.getSelectedIndex());
        }
    }

    void alert_copy_actionPerformed(ActionEvent e) {
        if (alert_list.getSelectedIndex() >= 0) {
            Properties p = (Properties)alerts.elementAt(alert_list.getSelectedIndex());
            // Properties.clone is a shallow copy. The values put here are immutable Strings, so
            // changing an entry in the copy does not change the original.
            Properties pp = (Properties)p.clone();
            // The copy goes at the end of both the Vector and the model. The selection stays on
            // the source alert.
            alerts.addElement(pp);
            alerts_model.addElement(pp.getProperty("type"));
        }
    }

    void alert_list_valueChanged(ListSelectionEvent e) {
        
    }

    public void save_alert() {
        
    }

    void alert_type_actionPerformed(ActionEvent e) {
        // The alert is saved before the detail view is refreshed, so the refresh reads the new
        // type. The refresh is called with a null event, so it must not use its argument.
        save_alert();
        alert_list_valueChanged(null);
    }

    void alert_drive_keyReleased(KeyEvent e) {
        // Each alert field saves on key release, so partly typed values reach the alert
        // Properties.
        save_alert();
    }

    void alert_threshold_mb_keyReleased(KeyEvent e) {
        save_alert();
    }

    void alert_from_keyReleased(KeyEvent e) {
        save_alert();
    }

    void alert_to_keyReleased(KeyEvent e) {
        save_alert();
    }

    void alert_cc_keyReleased(KeyEvent e) {
        save_alert();
    }

    void alert_bcc_keyReleased(KeyEvent e) {
        save_alert();
    }

    void alert_subject_keyReleased(KeyEvent e) {
        save_alert();
    }

    void alert_body_keyReleased(KeyEvent e) {
        save_alert();
    }

    void alert_quota_perc_keyReleased(KeyEvent e) {
        save_alert();
    }


    void add_folder_buttonActionPerformed(ActionEvent e) {

    }


    void delete_folder_buttonActionPerformed(ActionEvent e) {
        if(monitored_folder_list.getSelectedIndex()>=0){
            // The Vector is removed first because removing the model row can change the selection
            // that the next line reads.
            monitored_folders.removeElementAt(monitored_folder_list.getSelectedIndex());
            monitoredFolder_model.removeElementAt(monitored_folder_list.getSelectedIndex());

        }
    }

    void monitored_folder_list_valueChanged(ListSelectionEvent e) {

    }




    void monitored_del_folder_ckbox_actionPerformed(ActionEvent e) {      

    }

    boolean no_save = false;
    void update_monitored_folders_prefs() {
        
    }

    void refreshQualaLor_actionPerformed(ActionEvent e) {
        
    }

    void monitored_folder_enabled_ckbox_actionPerformed(ActionEvent e) {

        // All monitored folder controls route through update_monitored_folders_prefs. Key, action,
        // state-change and focus-lost events all end in the same call.
        update_monitored_folders_prefs();

    }

    void monitored_timeunits_cmbox_actionPerformed(ActionEvent e) {

        update_monitored_folders_prefs();
    }

    void folderMonitorAction_actionPerformed(ActionEvent e) {

        update_monitored_folders_prefs();
    }

    void monitored_path_match_text_keyReleased(KeyEvent e) {
        update_monitored_folders_prefs();
    }


    void monitored_timeunits_text_keyReleased(KeyEvent e) {
        update_monitored_folders_prefs();
    }

    void monitor_files_cb_actionPerformed(ActionEvent e) {
        update_monitored_folders_prefs();
    }

    void monitor_empty_folders_cb_actionPerformed(ActionEvent e) {
        update_monitored_folders_prefs();
    }

    void monitor_non_empty_folders_cb_actionPerformed(ActionEvent e) {
        update_monitored_folders_prefs();
    }




    void monitored_zipPath_text_focusLost(FocusEvent e) {
        update_monitored_folders_prefs();
    }

    void monitored_path_text_focusLost(FocusEvent e) {

        update_monitored_folders_prefs();
    }


    void wsubdirs_cb_stateChanged(ChangeEvent e) {
        update_monitored_folders_prefs();
    }

    void monitorFolderBrowseButton_actionPerformed(ActionEvent e) {

    }

    void monitorFolderArchiveBrowseButton_actionPerformed(ActionEvent e) {

    }

    void roll_daily_logs_cb_stateChanged(ChangeEvent e) {
        // The log size field is usable only while daily rolling is off.
        if (roll_daily_logs_cb.isSelected())
            roll_log_size_field.setEnabled(false);
        else
            roll_log_size_field.setEnabled(true);

    }

    void monitored_folder_enabled_ckbox_stateChanged(ChangeEvent e) {
        // stateChanged can fire more than once per click, so this update may run repeatedly for
        // one change.
        update_monitored_folders_prefs();
    }

    void generateFileEncryptionKey_button_actionPerformed(ActionEvent e) {
        
    }

    void browseFileEncryptionKey_button_actionPerformed(ActionEvent e) {
        
    }

    void fileEncryption_cb_actionPerformed(ActionEvent e) {
        
    }


    void miniUrlSetDaysButton_actionPerformed(ActionEvent e) {
        

    }

    void monitor_sub_folders_cb_actionPerformed(ActionEvent e) {
        update_monitored_folders_prefs();
    }


    void txtHTTP_TrustHeaderVariables_keyReleased(KeyEvent e) {
        server_item_apply_button_actionPerformed(null);
    }

    void tunnel_remove_actionPerformed(ActionEvent e) {
        
    }

    void tunnel_copy_actionPerformed(ActionEvent e) {
        
    }
    boolean preventTunnelSave = true;
    private JTextField webdav_timezone = new JTextField();
    private JLabel jLabel8113 = new JLabel();
    private JTextField max_alert_emails = new JTextField();
    private JLabel jLabel320 = new JLabel();
    private JLabel jLabel321 = new JLabel();
    private JCheckBox hide_email_password_cb = new JCheckBox();
    private JCheckBox tunnelChunked = new JCheckBox();
    private JCheckBox event_reuse = new JCheckBox();
    private JCheckBox sftp_auto_fix_path = new JCheckBox();
    private JCheckBox sftp_recurse_delete = new JCheckBox();
    private JComboBox pluginsCombo = new JComboBox();

    void tunnelList_valueChanged(ListSelectionEvent e) {
        
    }

    void tunnel_add_actionPerformed(ActionEvent e) {
        
    }

    void save_tunnel(FocusEvent e) {
        
    }

    void tunnelRunAfterConnect_actionPerformed(ActionEvent e)
    {
        // All tunnel controls call save_tunnel with a null FocusEvent, so save_tunnel must not use
        // its argument.
        save_tunnel(null);
    }
    void tunnelRunBeforeDisconnect_actionPerformed(ActionEvent e)
    {
        save_tunnel(null);
    }

    void tunnelConfigurable_actionPerformed(ActionEvent e)
    {
        save_tunnel(null);
    }

    void tunnelChunked_actionPerformed(ActionEvent e)
    {
        save_tunnel(null);
    }

    void tunnelReverse_actionPerformed(ActionEvent e)
    {
        save_tunnel(null);
    }

    void tunnelName_keyReleased(KeyEvent e) {
        save_tunnel(null);
    }

    void tunnelLocalServerPort_keyReleased(KeyEvent e) {
        save_tunnel(null);
    }

    void tunnelDestinationHost_keyReleased(KeyEvent e) {
        save_tunnel(null);
    }

    void tunnelDestinationPort_keyReleased(KeyEvent e) {
        save_tunnel(null);
    }

    void tunnelConnectButton_keyReleased(KeyEvent e) {
        save_tunnel(null);
    }

    void tunnelDisconnectButton_keyReleased(KeyEvent e) {
        save_tunnel(null);
    }

    void max_alert_emails_keyReleased(KeyEvent e) {
        // Typing in the max alert emails field goes through the From field handler, so it also
        // saves the current alert.
        alert_from_keyReleased(null);
    }
    public Vector loadedIndexes = new Vector();
    private JTextField ssh_debug_logging = new JTextField();
    private JLabel jLabel95 = new JLabel();
    private JTextField ssh_encoding = new JTextField();
    private JLabel jLabel8110 = new JLabel();
    private JCheckBox allow_zipstream_cb = new JCheckBox();
    private JCheckBox allow_filetree_cb = new JCheckBox();
    private JCheckBox event_asynch = new JCheckBox();
    private JTextField vipText = new JTextField();
    private JLabel jLabel217 = new JLabel();
    private TitledBorder titledBorder3;
    private JLabel jLabel218 = new JLabel();
    private JTextField vip2Text = new JTextField();
    private JTextField adapterText = new JTextField();
    private JLabel jLabel219 = new JLabel();
    private JRadioButton rdoSERVERBEAT = new JRadioButton();
    private JTextField min_password_length = new JTextField();
    private JLabel minPasswordLabel = new JLabel();
    private JRadioButton httpTunnelType = new JRadioButton();
    private JRadioButton sshTunnelType = new JRadioButton();
    private ButtonGroup tunnelType = new ButtonGroup();
    private JPanel httpTunnelOptionsPanel = new JPanel();
    private JCheckBox hide_html_flash_cb = new JCheckBox();
    private JCheckBox default_flash_cb = new JCheckBox();
    private JPanel crush4StatsPanel = new JPanel();
    private TitledBorder titledBorder4;
    private JPanel crush5StatsPanel = new JPanel();
    private TitledBorder titledBorder5;
    private JTextField stats_transfer_days = new JTextField();
    private JLabel jLabel718 = new JLabel();
    private JLabel jLabel7110 = new JLabel();
    private JTextField stats_session_days = new JTextField();
    private JComboBox folderMonitorAction = new JComboBox();
    private JLabel Monitored_ZipPath_lb1 = new JLabel();
    private JPanel folderMonitorArchiveDeletePanel = new JPanel();
    private JButton refreshQualaLor = new JButton();

    void pluginsCombo_actionPerformed(ActionEvent e) {
        
    }

    public void loadPlugin(Vector pluginPrefs, int x) {
        
    }
    void vipText_keyReleased(KeyEvent e) {
        server_item_apply_button_actionPerformed(null);
    }

    void vip2Text_keyReleased(KeyEvent e) {
        server_item_apply_button_actionPerformed(null);
    }

    void adapterText_keyReleased(KeyEvent e) {
        server_item_apply_button_actionPerformed(null);
    }
    void sshTunnelType_actionPerformed(ActionEvent e) {
        save_tunnel(null);
    }
    void httpTunnelType_actionPerformed(ActionEvent e) {
        save_tunnel(null);
    }
}
