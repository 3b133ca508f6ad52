package branevik.gui;

import branevik.gui.prefs.Preview;
import branevik.gui.prefs.UserConfig;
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
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;
import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import branevik.handlers.Common;
import java.util.Date;
import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import java.text.SimpleDateFormat;
import javax.net.ssl.SSLSocketFactory;
import java.awt.Component;
import java.io.File;
import java.net.ServerSocket;
import java.util.regex.Pattern;
import javax.swing.JFileChooser;
import branevik.server.RemoteAdminServerPut;
import com.sshtools.j2ssh.transport.publickey.SshKeyGenerator;
import java.net.URL;
import java.io.RandomAccessFile;
import javax.swing.JEditorPane;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import branevik.server.ServerStatus;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
/**
 * Preferences dialog for the server settings. Every component below is built by a field
 * initializer, so each one exists, empty and with default state, before the constructor body
 * starts.
 */
public class Preferences extends JDialog {

	/**
	 * These are raw Vectors: the diamond infers Object, so elements are untyped and readers must
	 * cast. Each starts empty, not null.
	 */
	Vector cbLogItemsWindow = new Vector<>();
	Vector cbLogItemsFile = new Vector<>();
	Vector miniURLs = new Vector<>();
	Vector proxyRules = new Vector<>();
	Vector alerts = new Vector<>();
	Vector tunnels = new Vector<>();
	Vector monitored_folders = new Vector<>();

	UserConfig userConfig = new UserConfig();
	Preview preview = new Preview();
	JLabel jLabel813 = new JLabel();
	/**
	 * Starts with no items, so getSelectedItem() returns null until items are added. The same
	 * holds for alert_type and monitored_timeunits_cmbox.
	 */
	JComboBox zipCompressionLevel_combo = new JComboBox();
	JLabel jLabel814 = new JLabel();

	/**
	 * Construction never throws an Exception. Anything jbInit throws is discarded, and the dialog
	 * comes back with only the setup done before the throw. Errors such as OutOfMemoryError are
	 * not caught and still propagate.
	 */
	public Preferences() {
		try {
			// jbInit runs after every instance field initializer, including those declared below
			// this constructor, so every component field it touches is already non-null. The one
			// exception is jPanel.
			jbInit();
		} catch (Exception ex) {
			;
		}
	}

	/**
	 * Declaring fields after the constructor does not delay them. Java runs all instance
	 * initializers, in textual order, before the constructor body. Order among them matters only
	 * if one initializer reads another field, and none of these do.
	 */
	JScrollPane ftp_welcome_message_pane = new JScrollPane();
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
	 * Password fields show their text masked. Their content is read as a char array through
	 * getPassword(). The same applies to customKeystoreCertPass_field, customKeystorePass_field,
	 * keystorepw_field and keypw_field.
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
	 * A JList built with no arguments has an empty, read-only model. Entries appear only after
	 * setListData or setModel is called. The same holds for every JList here, such as alert_list,
	 * ciphers_list and server_list.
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
	 * A ButtonGroup makes its members mutually exclusive only once buttons are add()ed to it.
	 * Declaring rdoHTTP through rdoSFTP next to it does not group them.
	 */
	ButtonGroup ServerType = new ButtonGroup();
	/**
	 * Same rule: this group enforces a single selection only among buttons explicitly added to it.
	 */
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
	/**
	 * Same rule: this group enforces a single selection only among buttons explicitly added to it.
	 */
	ButtonGroup bgi_o_type = new ButtonGroup();
	/**
	 * This is the only component field left null. Code that uses it must assign it first, or it
	 * fails with NullPointerException.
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
	 * This is a separate component from ftp_welcome_message_text, which is a JTextArea. Text set
	 * in one does not appear in the other.
	 */
	JTextPane ftp_welcome_message = new JTextPane();

	/**
	 * Must be assigned before jbInit is called, because jbInit reads its "plugins" entry.
	 */
	Properties server_info = null;

	/**
	 * Builds the preference dialog: lays out every panel and tab, sets the
	 * controls' bounds, fonts and texts, wires their listeners and fills the
	 * log item, plugin, alert and tunnel choices.
	 */
	public void jbInit() throws Exception
  {
		// "Server" frames the tunnel destination host and port, "Client" frames the local port,
		// and the third border frames the virtual IP panel. Borders 4 and 5 start with empty
		// titles and get their text once attached to the two stats panels.
		titledBorder1 = new TitledBorder("Server");
		titledBorder2 = new TitledBorder("Client");
		titledBorder3 = new TitledBorder("ServerBeat Options");
		titledBorder4 = new TitledBorder("");
		titledBorder5 = new TitledBorder("");
		// Three columns with as many rows as needed. The log item checkboxes created at the end of
		// this method get their placement from this grid.
		To_The_Server_Window.setLayout(new GridLayout(0, 3));
		To_The_Log_File.setLayout(new GridLayout(0, 3));
		

		// Pref_Panels ends at x = 125 + 815 = 940, while the dialog is only 768 wide. The
		// right-hand tab strip therefore lies at least partly outside the window, and panelList on
		// the left repeats the same titles for navigation.
		Pref_Panels.setBounds(new Rectangle(125, 2, 815, 617));
		Pref_Panels.setPreferredSize(new Dimension(642, 440));
		Pref_Panels.setMinimumSize(new Dimension(642, 512));
		Pref_Panels.setOpaque(true);
		Pref_Panels.setTabPlacement(JTabbedPane.RIGHT);
		// Font style 0 is Font.PLAIN, so every font created this way in this method is plain
		// 12-point text.
		Pref_Panels.setFont(new java.awt.Font("Arial", 0, 12));

		// The bottom button row sits at y = 622. Reset defaults spans x 313 to 527, Cancel 534 to
		// 625, and OK 635 to 726, each 20 pixels tall.
		defaults_button.setBounds(new Rectangle(313, 622, 214, 20));
		cancel_button.setBounds(new Rectangle(534, 622, 91, 20));
		ok_button.setBounds(new Rectangle(635, 622, 91, 20));

		test_cert_button.setBounds(new Rectangle(278, 81, 132, 30));
		test_cert_button.setOpaque(false);
		pick_cert_button.setBounds(new Rectangle(278, 54, 132, 30));
		pick_cert_button.setOpaque(false);
		get_temp_key_button.setBounds(new Rectangle(119, 25, 290, 30));
		get_temp_key_button.setOpaque(false);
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
		// The server list column spans x 8 to 223 and is 507 tall. The per-item tabs start just to
		// its right, at x = 226.
		server_list_pane.setBounds(new Rectangle(8, 45, 215, 507));
		add_ip_restriction_button.setBounds(new Rectangle(237, 240, 93, 20));
		add_server_button.setBounds(new Rectangle(134, 22, 89, 21));
		jLabel3.setBounds(new Rectangle(6, 1, 565, 20));
		ip_restrictions_scroll_pane.setBounds(new Rectangle(18, 260, 314, 113));
		remove_ip_restriction_button.setBounds(new Rectangle(18, 240, 93, 20));

		// Starts disabled, and nothing in this method enables it.
		pasv_ports_field.setEnabled(false);
		pasv_ports_field.setBounds(new Rectangle(145, 80, 120, 20));
		// This runs on every key release, including arrow, Tab and modifier keys.
		// server_changes_made_actionPerformed is therefore called often and always with a null
		// event. Text changed without the keyboard, such as a paste from a mouse menu, does not
		// trigger it.
		pasv_ports_field.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		jLabel7.setBounds(new Rectangle(30, 80, 110, 20));

		edit_ip_restriction_button.setBounds(new Rectangle(128, 240, 93, 20));
		auto_ip_discovery_checkbox.setBounds(new Rectangle(8, 122, 278, 20));
		deny_fxp_checkbox.setBounds(new Rectangle(10, 104, 160, 20));
		// The explicit SSL, explicit TLS and require-encryption checkboxes all start disabled, and
		// nothing in this method enables them.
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
		explicit_ssl_checkbox.addActionListener(new ActionListener()
		{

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
		explicit_tls_checkbox.addActionListener(new ActionListener()
		{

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
		require_encryption_checkbox.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		https_redirect_checkbox.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		allow_webdav_checkbox.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		server_item_ip_field.setHorizontalAlignment(SwingConstants.CENTER);
		server_item_ip_field.setFont(new java.awt.Font("Arial", 0, 12));
		server_item_ip_field.setVisible(true);
		server_item_ip_field.setToolTipText(LOC.G("IP server is using."));
		server_item_ip_field.setBounds(new Rectangle(26, 9, 119, 20));
		server_item_ip_field.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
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
		server_item_port_field.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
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

		// Server Tab

		jPanel1.setBounds(new Rectangle(11, 5, 577, 564));
		// Null layout: every child of this panel needs explicit bounds, or it gets zero size and
		// never shows.
		jPanel1.setLayout(null);
		server_list.addListSelectionListener(new ListSelectionListener()
		{

			public void valueChanged(ListSelectionEvent e) {
				server_list_valueChanged(e);
			}
		});
		rdoFTP.setBounds(new Rectangle(4, 55, 156, 22));
		rdoFTP.setText(LOC.G("FTP Access (FTP://)"));
		rdoFTP.setToolTipText(LOC.G("Use ftp://serverIP/ to access."));
		rdoFTP.setFont(new java.awt.Font("Arial", 0, 12));
		rdoFTP.addActionListener(new ActionListener()
		{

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
		btnLinkServer.addActionListener(new ActionListener()
		{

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

		// Encryption

		keystorepwLabel.setBounds(new Rectangle(1, 83, 122, 22));
		keystorepw_field.setBounds(new Rectangle(120, 83, 157, 20));
		keypwLabel.setBounds(new Rectangle(1, 106, 88, 22));
		keypw_field.setBounds(new Rectangle(120, 109, 157, 20));
		cert_path_field.setBounds(new Rectangle(120, 61, 157, 20));
		jLabel85.setBounds(new Rectangle(1, 61, 121, 22));

		Encryption.setBounds(new Rectangle(10, 10, 598, 560));

		// SSL

		SSL.setLayout(null);

		// SSH

		SSH.setLayout(null);
		generate_ssh_button.setBounds(new Rectangle(102, 18, 219, 30));
		generate_ssh_button.setText(LOC.G("Generate Server Host Key"));
		generate_ssh_button.addActionListener(new ActionListener()
		{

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

		panelListPane.setBounds(new Rectangle(6, 7, 120, 600));
		panelList.setPreferredSize(new Dimension(50, 200));
		panelList.setFixedCellHeight(20);
		panelList.addListSelectionListener(new ListSelectionListener()
		{

			public void valueChanged(ListSelectionEvent e) {
				panelList_valueChanged(e);
			}
		});

		// The size is fixed because every panel uses absolute bounds. Resizing would not reflow
		// any of them.
		setResizable(false);

		// Banning
		Banning.setLayout(null);
		// Banning rows: connection hammering at y = 25, command hammering at 75, password
		// hammering at 120, hack usernames at 168. Each row has a heading label about 20 pixels
		// above it. A row reads as one sentence across labels and fields: "Maximum of [n] attempts
		// in [s] seconds, then banned for [m] minutes."
		jLabel14.setBounds(new Rectangle(17, 7, 200, 20));
		jLabel10.setBounds(new Rectangle(17, 27, 80, 20));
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

		jLabel38.setBounds(new Rectangle(155, 56, 142, 20));
		download_queue_size_field.setBounds(new Rectangle(305, 56, 40, 20));
		jLabel43.setBounds(new Rectangle(345, 56, 50, 20));
		download_queue_size_max_field.setBounds(new Rectangle(395, 56, 40, 20));
		jLabel44.setBounds(new Rectangle(155, 79, 142, 20));
		upload_queue_size_field.setBounds(new Rectangle(305, 79, 40, 20));
		jLabel45.setBounds(new Rectangle(345, 79, 50, 20));
		upload_queue_size_max_field.setBounds(new Rectangle(395, 79, 40, 20));

		jLabel22.setBounds(new Rectangle(8, 8, 313, 20));
		// Numbered 1 for Sun through 7 for Sat, the same order as java.util.Calendar's DAY_OF_WEEK
		// constants. Each box is 60 wide, and they step about 58 pixels apart.
		day_of_week1.setBounds(new Rectangle(10, 25, 60, 20));
		day_of_week2.setBounds(new Rectangle(68, 25, 60, 20));
		day_of_week3.setBounds(new Rectangle(127, 25, 60, 20));
		day_of_week4.setBounds(new Rectangle(185, 25, 60, 20));
		day_of_week5.setBounds(new Rectangle(243, 25, 60, 20));
		day_of_week6.setBounds(new Rectangle(302, 25, 60, 20));
		day_of_week7.setBounds(new Rectangle(360, 25, 60, 20));

		filename_filters_add.setBounds(new Rectangle(233, 203, 70, 20));
		filename_filters_field_pane.setBounds(new Rectangle(13, 203, 220, 70));
		jLabel47.setBounds(new Rectangle(13, 183, 260, 20));
		download_queueing_checkbox.setBounds(new Rectangle(10, 56, 160, 20));
		upload_queueing_checkbox.setBounds(new Rectangle(10, 79, 160, 20));

		roll_log_checkbox.setBounds(new Rectangle(18, 81, 146, 20));
		roll_log_size_field.setBounds(new Rectangle(303, 81, 65, 20));
		jLabel37.setBounds(new Rectangle(154, 106, 134, 20));
		roll_log_count_field.setBounds(new Rectangle(303, 106, 65, 20));
		log_file_checkbox.setBounds(new Rectangle(18, 7, 148, 21));
		Log_Settings.setLayout(null);

		discover_ip_refresh_field.setBounds(new Rectangle(282, 122, 60, 20));
		log_buffer_field.setBounds(new Rectangle(173, 165, 65, 20));
		lblLogBuffer.setBounds(new Rectangle(18, 165, 160, 20));
		jLabel18.setBounds(new Rectangle(8, 35, 165, 20));
		jLabel15.setBounds(new Rectangle(8, 65, 164, 20));
		jLabel16.setBounds(new Rectangle(240, 65, 50, 20));
		max_server_upload_speed_field.setBounds(new Rectangle(185, 65, 54, 20));
		max_server_download_speed_field.setBounds(new Rectangle(185, 35, 54, 20));
		jLabel19.setBounds(new Rectangle(240, 35, 50, 20));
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

		// Starts disabled, and nothing in this method enables it.
		ftp_aware_router_checkbox.setEnabled(false);
		ftp_aware_router_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		ftp_aware_router_checkbox.setText(LOC.G("FTP Aware Router / Firewall"));
		ftp_aware_router_checkbox.setBounds(new Rectangle(26, 100, 198, 20));
		ftp_aware_router_checkbox.addActionListener(new ActionListener()
		{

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

		// Password
		Password.setLayout(null);
		rdoDES.setText("DES");
		rdoDES.setBounds(new Rectangle(31, 18, 76, 22));
		rdoSHA.setText("SHA");
		rdoSHA.setBounds(new Rectangle(31, 91, 76, 22));
		rdoMD5.setText("MD5");
		rdoMD5.setBounds(new Rectangle(101, 91, 76, 22));
		// Wrapping the text in HTML lets the label break it across lines within its fixed
		// 343-pixel width; plain JLabel text would stay on one line.
		jLabel4.setText("<html><body>" + LOC.G("If you have users that often want you to<br>lookup their password, use this option.") + "</body></html>");
		jLabel4.setBounds(new Rectangle(64, 40, 343, 41));
		jLabel6.setBounds(new Rectangle(64, 114, 343, 34));
		jLabel6.setText("<html><body>" + LOC.G("If you never want a password to be reversible,<br>and want added security, use this option.") + "</body></html>");
		Plugins.setName(LOC.G("Plugins"));
		Plugins.setLayout(null);
		PluginTabs.setTabPlacement(JTabbedPane.BOTTOM);
		PluginTabs.setBounds(new Rectangle(-4, 54, 629, 1550));
		removePluginSubItem_button.setBounds(new Rectangle(528, 1, 95, 31));
		removePluginSubItem_button.setText(LOC.G("Remove"));
		removePluginSubItem_button.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				removePluginSubItem_button_actionPerformed(e);
			}
		});
		addPluginSubItem_button.setBounds(new Rectangle(437, 1, 90, 31));
		addPluginSubItem_button.setText(LOC.G("Add"));
		addPluginSubItem_button.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				addPluginSubItem_button_actionPerformed(e);
			}
		});
		jLabel9.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel9.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabel9.setText("You can create multiple instances. (You can pick one in the UserManager):");
		jLabel9.setBounds(new Rectangle(1, 9, 432, 16));
		rdoHTTP_XML.setBounds(new Rectangle(146, 99, 169, 22));
		rdoHTTP_XML.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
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
		rdoHTTP_HTML.addActionListener(new ActionListener()
		{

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
		bonjour_enabled_checkbox.setToolTipText(LOC
				.G("Some FTP clients and web browsers will show a list of servers on the local network that have announced themselves.  It saves needing to remember an IP."));
		bonjour_enabled_checkbox.setAlignmentY(Component.TOP_ALIGNMENT);
		bonjour_enabled_checkbox.setBounds(new Rectangle(8, 147, 205, 20));

		lsla_checkbox.setBounds(new Rectangle(242, 95, 298, 20));
		lsla_checkbox.setText("Use 'ls -la' for directory listings (OSX, Unix, Linux)");
		lsla_checkbox.setFont(new java.awt.Font("Arial", 0, 12));

		txtHTTP_ReverseProxy.setToolTipText(LOC.G("Leave blank unless you know what this is for...see my training video on this."));
		txtHTTP_ReverseProxy.setBounds(new Rectangle(147, 124, 139, 23));
		txtHTTP_ReverseProxy.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		jLabel28.setBounds(new Rectangle(30, 125, 113, 20));
		jLabel28.setVisible(true);
		jLabel28.setText(LOC.G("ReverseProxy Path:"));
		jLabel28.setForeground(Color.black);
		jLabel28.setHorizontalTextPosition(JLabel.RIGHT);
		jLabel28.setHorizontalAlignment(JLabel.LEFT);
		jLabel28.setFont(new java.awt.Font("Arial", 0, 12));
		https_redirect_checkbox.addActionListener(new ActionListener()
		{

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

		WebInterface.setLayout(null);

		jLabel13.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel13.setText(LOC.G("Preview:"));
		jLabel13.setBounds(new Rectangle(3, 222, 124, 16));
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
		jTabbedPane1.setBounds(new Rectangle(-1, 3, 630, 569));

		jScrollPane2.setBounds(new Rectangle(121, 10, 238, 205));
		webTextBtn.setBounds(new Rectangle(10, 38, 20, 20));
		webTextBtn.setFont(new java.awt.Font("Arial", 0, 10));
		webTextBtn.setSize(new Dimension(20, 20));
		webTextBtn.setMaximumSize(new Dimension(20, 20));
		webTextBtn.setMinimumSize(new Dimension(20, 20));
		webTextBtn.setOpaque(false);
		webTextBtn.setPreferredSize(new Dimension(20, 20));
		webTextBtn.setToolTipText(LOC.G("Add Entry"));
		webTextBtn.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				webTextBtn_actionPerformed(e);
			}
		});
		webBigTextBtn.addActionListener(new ActionListener()
		{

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
		webComboBtn.addActionListener(new ActionListener()
		{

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
		webCheckboxBtn.addActionListener(new ActionListener()
		{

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
		webRadioBtn.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				webRadioBtn_actionPerformed(e);
			}
		});

		webEditEntryBtn.setText(LOC.G("Edit Entry"));
		webEditEntryBtn.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				webEditEntryBtn_actionPerformed(e);
			}
		});
		webEditEntryBtn.setBounds(new Rectangle(364, 7, 163, 35));
		webEditEntryBtn.setOpaque(false);
		webMoveEntryUpBtn.setBounds(new Rectangle(364, 46, 163, 35));
		webMoveEntryUpBtn.setOpaque(false);
		webMoveEntryUpBtn.setText(LOC.G("Move Entry Up"));
		webMoveEntryUpBtn.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				webMoveEntryUpBtn_actionPerformed(e);
			}
		});
		webMoveEntryDownBtn.setText(LOC.G("Move Entry Down"));
		webMoveEntryDownBtn.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				webMoveEntryDownBtn_actionPerformed(e);
			}
		});
		webMoveEntryDownBtn.setBounds(new Rectangle(364, 77, 163, 35));
		webMoveEntryDownBtn.setOpaque(false);

		webDeleteEntryBtn.setBounds(new Rectangle(364, 118, 163, 35));
		webDeleteEntryBtn.setOpaque(false);
		webDeleteEntryBtn.setText(LOC.G("Delete Entry"));
		webDeleteEntryBtn.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				webDeleteEntryBtn_actionPerformed(e);
			}
		});
		formPreviewPane.setBounds(new Rectangle(3, 241, 530, 238));
		customFormCombo.setBounds(new Rectangle(27, 4, 249, 27));
		customFormCombo.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				customFormCombo_actionPerformed(e);
			}
		});
		webDuplicateFormBtn.setBounds(new Rectangle(364, 1, 115, 32));
		webDuplicateFormBtn.setText(LOC.G("Duplicate"));
		webDuplicateFormBtn.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				webDuplicateFormBtn_actionPerformed(e);
			}
		});
		webDeleteFormBtn.setText(LOC.G("Delete"));
		webDeleteFormBtn.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				webDeleteFormBtn_actionPerformed(e);
			}
		});
		webDeleteFormBtn.setBounds(new Rectangle(481, 1, 89, 33));
		// The form entry list allows at most one selected entry at a time.
		webEntryList.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		customFormsEntriesPanel.setBorder(BorderFactory.createEtchedBorder());
		customFormsEntriesPanel.setBounds(new Rectangle(29, 35, 542, 485));
		customFormsEntriesPanel.setLayout(null);
		webLabelBtn.addActionListener(new ActionListener()
		{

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
		webNewFormBtn.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				webNewFormBtn_actionPerformed(e);
			}
		});
		webNewFormBtn.setText(LOC.G("New"));
		webNewFormBtn.setBounds(new Rectangle(281, 1, 80, 32));

		default_system_owner_field.setBounds(new Rectangle(180, 257, 94, 20));
		default_system_owner_field.setToolTipText(LOC.G("Unix style owner of files BraneVik generates (prefs.xml, stats.xml, etc.)"));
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
		default_system_group_field.setToolTipText(LOC.G("Unix style group of files BraneVik generates (prefs.xml, stats.xml, etc.)"));
		default_system_group_field.setBounds(new Rectangle(456, 257, 94, 20));

		// Options
		Options.setLayout(null);

		jLabel23.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel23.setText("<html><body>" + LOC.G("$DEFAULT_LOGO_MESSAGE_TEXT") + "</body></html>");
		jLabel23.setBounds(new Rectangle(7, 7, 591, 96));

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
		login_page_list_pane.setBounds(new Rectangle(9, 203, 329, 157));
		addLoginPageButton.setBounds(new Rectangle(341, 203, 236, 31));
		addLoginPageButton.setToolTipText(LOC.G("Add a new login page for a specific domain."));
		addLoginPageButton.setText(LOC.G("Add New Login Page"));
		addLoginPageButton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				addLoginPageButton_actionPerformed(e);
			}
		});
		RemoveLoginPageButton.setText(LOC.G("Remove Selected Login Page"));
		RemoveLoginPageButton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				RemoveLoginPageButton_actionPerformed(e);
			}
		});
		RemoveLoginPageButton.setBounds(new Rectangle(341, 262, 236, 31));
		RemoveLoginPageButton.setToolTipText(LOC.G("Remove the currently selected item."));
		jLabel30.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel30.setToolTipText("");
		jLabel30.setText("<html><body>" + LOC.G("$MULTIPLE_WEB_DOMAINS_MESSAGE_TEXT") + "</body></html>");
		jLabel30.setBounds(new Rectangle(9, 137, 585, 64));
		moveLoginPageUpButton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				moveLoginPageUpButton_actionPerformed(e);
			}
		});
		moveLoginPageUpButton.setText(LOC.G("Move Up"));
		moveLoginPageUpButton.setToolTipText(LOC.G("Move rule up in the order."));
		moveLoginPageUpButton.setBounds(new Rectangle(341, 296, 130, 31));
		moveLoginPageDownButton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				moveLoginPageDownButton_actionPerformed(e);
			}
		});
		moveLoginPageDownButton.setText(LOC.G("Move Down"));
		moveLoginPageDownButton.setToolTipText(LOC.G("Move rule down in the order."));
		moveLoginPageDownButton.setBounds(new Rectangle(341, 327, 130, 31));
		editLoginPageButton.addActionListener(new ActionListener()
		{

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
		localization_field.setToolTipText(LOC
				.G("Name of the localization (without '.XML')  (You must restart BraneVik for the change to take effect.)"));
		localization_field.setBounds(new Rectangle(419, 282, 131, 20));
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

		// Mini URLs
		MiniURLsPanel.setLayout(null);
		removeMiniURLButton.setToolTipText(LOC.G("Remove the currently selected item."));
		removeMiniURLButton.setBounds(new Rectangle(427, 85, 173, 31));
		removeMiniURLButton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				removeMiniURLButton_actionPerformed(e);
			}
		});
		removeMiniURLButton.setText(LOC.G("Remove Mini URL"));
		addMiniURLButton.setBounds(new Rectangle(7, 84, 166, 31));
		addMiniURLButton.setToolTipText(LOC.G("Add a new mini URL that authenticates a user and sends them to a specific URL."));
		addMiniURLButton.setText(LOC.G("Add Mini URL"));
		addMiniURLButton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				addMiniURLButton_actionPerformed(e);
			}
		});
		login_page_list_pane1.setBounds(new Rectangle(6, 118, 593, 165));
		miniURLLabelDescription.setFont(new java.awt.Font("Arial", 0, 12));
		miniURLLabelDescription.setText("<htmL><body>" + LOC.G("$miniURL_description_text") + "</body></html>");
		miniURLLabelDescription.setBounds(new Rectangle(3, 3, 597, 71));
		miniURLKey_field.setBounds(new Rectangle(263, 288, 154, 22));
		// Every mini URL field reports each key release to miniURL_changes_made_actionPerformed
		// with a null event, the same pattern the server item fields use.
		miniURLKey_field.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
				miniURL_changes_made_actionPerformed(null);
			}
		});
		miniURLLabel31.setBounds(new Rectangle(10, 290, 91, 16));
		miniURLLabel31.setText(LOC.G("MiniURL Key:"));
		miniURLLabel31.setFont(new java.awt.Font("Arial", 0, 12));
		miniURLRedirect_field.setFont(new java.awt.Font("Arial", 0, 12));
		miniURLRedirect_field.setBounds(new Rectangle(116, 316, 301, 22));
		miniURLRedirect_field.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
				miniURL_changes_made_actionPerformed(null);
			}
		});
		miniURLLabel33.setFont(new java.awt.Font("Arial", 0, 12));
		miniURLLabel33.setText(LOC.G("MiniURL Points To:"));
		miniURLLabel33.setBounds(new Rectangle(10, 318, 112, 16));
		// In this pattern, hh is the 12-hour clock field and aa the AM/PM marker, as in
		// java.text.SimpleDateFormat.
		miniURLExpire_field.setToolTipText(LOC.G("Format is: MM/dd/yyyy hh:mm aa.  Leave blank for no expiration."));
		miniURLExpire_field.setBounds(new Rectangle(116, 343, 181, 22));
		miniURLExpire_field.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
				miniURL_changes_made_actionPerformed(null);
			}
		});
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
		miniURLUser_field.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
				miniURL_changes_made_actionPerformed(null);
			}
		});
		miniURLLabel37.setFont(new java.awt.Font("Arial", 0, 12));
		miniURLLabel37.setText(LOC.G("Login Password:"));
		miniURLLabel37.setBounds(new Rectangle(10, 399, 107, 16));
		miniURLPass_field.setBounds(new Rectangle(116, 395, 181, 22));
		miniURLPass_field.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
				miniURL_changes_made_actionPerformed(null);
			}
		});
		miniURLCopyClipboard.setBounds(new Rectangle(421, 285, 176, 31));
		miniURLCopyClipboard.setText(LOC.G("Copy To Clipboard"));
		miniURLCopyClipboard.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				miniURLCopyClipboard_actionPerformed(e);
			}
		});
		miniURLList.addListSelectionListener(new ListSelectionListener()
		{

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
		server_ip_field.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		server_ip_field.setToolTipText(LOC.G("This IP will be used for any servers listed as manul."));
		// Starts disabled like the passive port range field, and nothing in this method enables
		// it.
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
		appy_crush_uploader_button.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				appy_crush_uploader_button_actionPerformed(e);
			}
		});
		appy_crush_uploader_button.setFont(new java.awt.Font("Arial", 0, 12));
		appy_crush_uploader_button.setRolloverEnabled(false);
		appy_crush_uploader_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		appy_crush_uploader_button.setVisible(true);
		appy_crush_uploader_button
				.setToolTipText(LOC
						.G("Signs the Java applet 'CrushUpplet.jar' so it uses the above certificate.  Only self signed certificates will work for the .jar file."));
		appy_crush_uploader_button.setAlignmentY(Component.TOP_ALIGNMENT);
		appy_crush_uploader_button.setOpaque(false);
		appy_crush_uploader_button.setBounds(new Rectangle(120, 156, 292, 30));

		remote_admin_interval_field.setBounds(new Rectangle(255, 377, 43, 20));
		remote_admin_interval_field
				.setToolTipText("Refresh speed of server statistics.  Lower it for fast busy servers.");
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
		log_location_field.setToolTipText("The default location is the same older as BraneVik.  Be sure to end with a \"/\"");
		log_location_field.setBounds(new Rectangle(122, 227, 323, 20));

		smtp_user_field.setBounds(new Rectangle(162, 293, 131, 20));
		smtp_user_field.setToolTipText(LOC.G("Track how many unique IPs with logins."));
		smtp_user_field.setVisible(true);
		smtp_pass_field.setBounds(new Rectangle(162, 319, 131, 22));
		test_email_button.setBounds(new Rectangle(304, 310, 167, 32));
		test_email_button.setOpaque(false);
		test_email_button.setText(LOC.G("Test SMTP Settings"));
		test_email_button.addActionListener(new ActionListener()
		{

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
		jLabel5.setText("<html><body>404 Error Response Text:<br>In rare cases a 404 error may be returned, and this text will be included.</body></html>");
		jLabel5.setBounds(new Rectangle(12, 135, 577, 39));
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
		commandDelayInterval_field.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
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
		customKeystoreCertPass_field.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		customKeystorePass_field.setVisible(true);
		customKeystorePass_field.setToolTipText(LOC.G("The 'keystorepw' for the certificate."));
		customKeystorePass_field.setBounds(new Rectangle(133, 288, 157, 20));
		customKeystorePass_field.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		customKeystore_field.setVisible(true);
		customKeystore_field.setToolTipText(LOC.G("Location of the current SSL certificate being used."));
		customKeystore_field.setBounds(new Rectangle(133, 240, 91, 20));
		customKeystore_field.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		jLabel816.setForeground(Color.black);
		jLabel816.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel816.setText("Keystore Location:");
		jLabel816.setVisible(true);
		jLabel816.setBounds(new Rectangle(14, 240, 121, 22));
		pick_custom_cert_button.setText("Browse...");
		pick_custom_cert_button.addActionListener(new ActionListener()
		{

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
		dirListingInterval_field.setToolTipText("Maximum of one dir listing per x milliseconds per user. (Limit server abuse and CPU load.)");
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
		invalid_usernames_seconds_field.setToolTipText("Invalid usernames will be cached and remembered for this long before they are allowed to try again.");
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
		recycle_path_button.addActionListener(new ActionListener()
		{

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
		allow_webdav_checkbox.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		
		smtp_html_cb.setBounds(new Rectangle(395, 289, 76, 22));
		smtp_html_cb.setText("HTML");
		smtp_html_cb.setOpaque(false);
		smtp_html_cb.setToolTipText("Format messages using HTML mime type instead of plain text.");
		smtp_html_cb.setFont(new java.awt.Font("Arial", 0, 12));

		jScrollPane3.setBounds(new Rectangle(50, 186, 420, 169));
		
		add_proxy_rule_button.setText("Add");
		add_proxy_rule_button.addActionListener(new ActionListener()
		{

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
		edit_proxy_rule_button.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				edit_proxy_rule_button_actionPerformed(e);
			}
		});
		remove_proxy_rule_button.setText("Remove");
		remove_proxy_rule_button.addActionListener(new ActionListener()
		{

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
		// The tooltip gives 0 as a permanent ban. Together with the 5 attempts and 30 seconds set
		// below, the initial password row reads: after 5 failed logins within 30 seconds, ban
		// permanently.
		pban_timeout_field.setText("0");
		pban_timeout_field.setVisible(true);
		pban_timeout_field.setToolTipText(LOC.G("Timer for how long they are banned. (0 = permanent ban)"));
		pban_timeout_field.setBounds(new Rectangle(411, 120, 30, 20));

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
		up_proxy_rule_button.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				up_proxy_rule_button_actionPerformed(e);
			}
		});
		up_proxy_rule_button.setText("Up");
		down_proxy_rule_button.addActionListener(new ActionListener()
		{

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
		jScrollPane4.setBounds(new Rectangle(10, 45, 596, 177));
		alert_add.setText("Add");
		alert_add.addActionListener(new ActionListener()
		{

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
		alert_remove.addActionListener(new ActionListener()
		{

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
		alert_copy.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				alert_copy_actionPerformed(e);
			}
		});
		alert_type.setBounds(new Rectangle(74, 5, 519, 27));
		alert_type.addActionListener(new ActionListener()
		{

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
		// Each alert field reports every key release to alert_changes_made_actionPerformed with a
		// null event.
		alert_from.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
				alert_changes_made_actionPerformed(null);
			}
		});
		alert_to.setBounds(new Rectangle(347, 122, 211, 22));
		alert_to.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
				alert_changes_made_actionPerformed(null);
			}
		});
		alert_cc.setBounds(new Rectangle(62, 147, 230, 22));
		alert_cc.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
				alert_changes_made_actionPerformed(null);
			}
		});
		alert_bcc.setBounds(new Rectangle(347, 147, 211, 22));
		alert_bcc.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
				alert_changes_made_actionPerformed(null);
			}
		});
		jScrollPane5.setBounds(new Rectangle(62, 196, 496, 64));
		jLabel316.setBounds(new Rectangle(6, 196, 55, 16));
		jLabel316.setText("Body:");
		jLabel316.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel316.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabel40.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel40.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel40.setText("Alerts allow for automatic notifications when specific server events occur.");
		jLabel40.setBounds(new Rectangle(11, 7, 594, 16));
		alert_list.addListSelectionListener(new ListSelectionListener()
		{

			public void valueChanged(ListSelectionEvent e) {
				alert_list_valueChanged(e);
			}
		});
		jLabel317.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel317.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabel317.setText("Subject:");
		jLabel317.setBounds(new Rectangle(6, 174, 55, 16));
		alert_subject.setBounds(new Rectangle(62, 171, 496, 22));
		alert_subject.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
				alert_changes_made_actionPerformed(null);
			}
		});
		alert_disk_space_panel.setBorder(BorderFactory.createEtchedBorder());
		alert_disk_space_panel.setBounds(new Rectangle(62, 39, 496, 40));
		// This panel is the only one here with a flow layout, so its children are sized by their
		// preferred size. That is why alert_drive and alert_threshold_mb are given
		// setPreferredSize rather than bounds.
		alert_disk_space_panel.setLayout(flowLayout1);
		jLabel318.setText("Drive:");
		jLabel318.setFont(new java.awt.Font("Arial", 0, 12));
		alert_drive.setPreferredSize(new Dimension(88, 22));
		alert_drive.setToolTipText("OS X Notation is \"/\", or \"/Volumes/disk/\".  Windows notation is \"C:\"");
		alert_drive.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
				alert_changes_made_actionPerformed(null);
			}
		});
		alert_threshold_mb.setMinimumSize(new Dimension(88, 22));
		alert_threshold_mb.setPreferredSize(new Dimension(88, 22));
		alert_threshold_mb.setToolTipText("Alert will be triggered when space below this many megabytes.");
		alert_threshold_mb.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
				alert_changes_made_actionPerformed(null);
			}
		});
		jLabel319.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel319.setText("Threshold in MB:");
		// The alert and proxy rule lists allow at most one selected row at a time.
		alert_list.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		proxy_rule_list.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		alert_body.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
				alert_changes_made_actionPerformed(null);
			}
		});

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
		 
		roll_daily_logs_cb.setBackground(Color.lightGray);
		roll_daily_logs_cb.setText("Enable Daily Log Rolling");
		roll_daily_logs_cb.setFont(new java.awt.Font("Arial", 0, 12));
		roll_daily_logs_cb.setOpaque(false);
		roll_daily_logs_cb.setRolloverEnabled(false);
		roll_daily_logs_cb.setHorizontalTextPosition(SwingConstants.RIGHT);
		roll_daily_logs_cb.setVisible(true);
		roll_daily_logs_cb.setAlignmentY(Component.TOP_ALIGNMENT);
		roll_daily_logs_cb.setBounds(new Rectangle(154, 129, 209, 20));
		// A ChangeListener on a button fires on every change to the button model: armed, pressed,
		// rollover and selected, not only selection. roll_daily_logs_cb_stateChanged can therefore
		// run several times for one click. Turning rollover off above removes the hover events.
		roll_daily_logs_cb.addChangeListener(new ChangeListener() {		  
			  public void stateChanged(ChangeEvent e) {
				  roll_daily_logs_cb_stateChanged(e);
			  }
			});
		
		jLabel441.setBounds(new Rectangle(12, 0, 577, 47));
		jLabel441.setText("<html><body>Enter a footer message that will be added to all user's WebInterface pages.  This is a global footer, and is different than the footer text that can be applied on a per user basis.</body></html>");
		jLabel441.setFont(new java.awt.Font("Arial", 0, 12));

		Folder_Monitoring.setLayout(null);
		monitored_folder_list.addListSelectionListener(new ListSelectionListener()
		{

			public void valueChanged(ListSelectionEvent e) {
				monitored_folder_list_valueChanged(e);
			}
		});

		jLabel41.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel41.setAlignmentX(Component.CENTER_ALIGNMENT);
		jLabel41.setText("Monitored Folders");
		jLabel41.setBounds(new Rectangle(10, 9, 178, 16));
		add_folder_button.addActionListener(new java.awt.event.ActionListener()
		{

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
		delete_folder_button.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				delete_folder_buttonActionPerformed(e);
			}
		});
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
		
		jLabel441.setBounds(new Rectangle(12, 13, 577, 47));
		jLabel441.setText("<html><body>Enter a footer message that will be added to all user's WebInterface pages.  This is a global footer, and is different than the footer text that can be applied on a per user basis.</body></html>");
		jLabel441.setFont(new java.awt.Font("Arial", 0, 12));
		
		jLabel42.setBounds(new Rectangle(14, 231, 109, 16));
		jLabel42.setText("Folder Location:");
		jLabel42.setAlignmentX(Component.CENTER_ALIGNMENT);
		jLabel42.setFont(new java.awt.Font("Arial", 0, 12));

		monitored_path_text.setFont(new java.awt.Font("Arial", 0, 12));
		monitored_path_text.setBounds(new Rectangle(119, 228, 258, 22));
		// Folder path edits are reported only when the field loses focus, not on each keystroke as
		// in most other fields.
		monitored_path_text.addFocusListener(new FocusAdapter()
		{

			public void focusLost(FocusEvent e) {
				monitored_folder_changes_made_actionPerformed(null);
			}
		});

		monitored_zipPath_text.setBounds(new Rectangle(107, 28, 258, 22));
		monitored_zipPath_text.addFocusListener(new FocusAdapter()
		{

			public void focusLost(FocusEvent e) {
				monitored_folder_changes_made_actionPerformed(null);
			}
		});
		monitored_zipPath_text.setFont(new java.awt.Font("Arial", 0, 12));
		Monitored_ZipPath_lb.setFont(new java.awt.Font("Arial", 0, 12));
		Monitored_ZipPath_lb.setAlignmentX(Component.CENTER_ALIGNMENT);
		Monitored_ZipPath_lb.setText("Archive to Folder:");
		Monitored_ZipPath_lb.setBounds(new Rectangle(0, 31, 109, 16));

		monitored_del_folder_ckbox.setFont(new java.awt.Font("Arial", 0, 12));
		monitored_del_folder_ckbox.setText("Delete Items Found");
		monitored_del_folder_ckbox.setBounds(new Rectangle(0, 6, 156, 22));
		monitored_del_folder_ckbox.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				monitored_del_folder_ckbox_actionPerformed(e);
			}
		});
		monitored_timeunits_cmbox.setFont(new java.awt.Font("Arial", 0, 12));
		monitored_timeunits_cmbox.setBounds(new Rectangle(108, 320, 112, 27));
		monitored_timeunits_cmbox.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				monitored_timeunits_cmbox_actionPerformed(e);
			}
		});
		folderMonitorAction.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				folderMonitorAction_actionPerformed(e);
			}
		});

		// The action listener is already attached, so adding "Minutes" to the empty combo selects
		// it and runs monitored_timeunits_cmbox_actionPerformed once during construction. The
		// items are, in order, Minutes, Hours, Days.
		monitored_timeunits_cmbox.addItem("Minutes");
		monitored_timeunits_cmbox.addItem("Hours");
		monitored_timeunits_cmbox.addItem("Days");

		monitored_timeunits_text.setFont(new java.awt.Font("Arial", 0, 12));
		monitored_timeunits_text.setBounds(new Rectangle(224, 322, 102, 22));
		monitored_timeunits_text.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
				monitored_folder_changes_made_actionPerformed(null);
			}
		});
		jLabel410.setBounds(new Rectangle(14, 325, 101, 16));
		jLabel410.setText("Expires when:");
		jLabel410.setAlignmentX(Component.CENTER_ALIGNMENT);
		jLabel410.setToolTipText("");
		jLabel410.setFont(new java.awt.Font("Arial", 0, 12));
		jScrollPane7.setBounds(new Rectangle(12, 178, 573, 64));
		jScrollPane8.setBounds(new Rectangle(11, 28, 502, 165));
		monitorFolderBrowseButton.setText("Browse...");
		monitorFolderBrowseButton.addActionListener(new ActionListener()
		{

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
		monitorFolderArchiveBrowseButton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				monitorFolderArchiveBrowseButton_actionPerformed(e);
			}
		});

		FilePanel.setLayout(null);
		fileEncryptionKey.setBounds(new Rectangle(103, 47, 321, 22));
		browseFileEncryptionKey_button.setBounds(new Rectangle(438, 43, 113, 31));
		browseFileEncryptionKey_button.setText("Browse...");
		browseFileEncryptionKey_button.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				browseFileEncryptionKey_button_actionPerformed(e);
			}
		});
		jLabel46.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel46.setText("Key Location:");
		jLabel46.setBounds(new Rectangle(14, 50, 87, 16));
		generateFileEncryptionKey_button.setBounds(new Rectangle(110, 76, 306, 31));
		generateFileEncryptionKey_button.setText("Generate Encryption Key");
		generateFileEncryptionKey_button.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				generateFileEncryptionKey_button_actionPerformed(e);
			}
		});
		jLabel48
				.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel48.setText("<html><body>File based encryption allows you to store files on your drive in an encrypted format.  These files will be unusable to anything outside of BraneVik, and with the right key.  This encryption however provides security in that if the physical files are compromised, they will be useless to whoever has gotten them. <br><br> If any of the below warnings do not make sense, or you do not understand them fully,<br> <strong>I highly recommend you do not use this feature</strong><br> as you can potentially turn many files into unrecoverable encrypted files! <br><br> <strong>Caution</strong> should be taken in guarding the key file.  Placing it on a network location is the ideal solution. <br><br> <strong><font size=+1>WARNING:</font></strong> Changing the key file once files have been encrypted will cause the files to be <strong>unrecoverable</strong>.  You must transfer all files that are encrypted through BraneVik to another location so that they are not encrypted.  At this point you can change the key file, and transfer the files back through BraneVik to re-encrypt them using the new key file.</body></html>");
		jLabel48.setBounds(new Rectangle(14, 115, 531, 296));
		fileEncryption_cb.setText("Enable File Based Encryption");
		fileEncryption_cb.setBounds(new Rectangle(14, 16, 229, 22));
		fileEncryption_cb.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				fileEncryption_cb_actionPerformed(e);
			}
		});
		default_title_field.setBounds(new Rectangle(133, 435, 188, 22));
		jLabel49.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel49.setText("Default Window Title:");
		jLabel49.setBounds(new Rectangle(10, 437, 143, 16));

		monitored_folder_enabled_ckbox.setBounds(new Rectangle(14, 197, 156, 22));
		monitored_folder_enabled_ckbox.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				monitored_folder_enabled_ckbox_actionPerformed(e);
			}
		});
		monitored_folder_enabled_ckbox.setText("Enabled");
		monitored_folder_enabled_ckbox.setFont(new java.awt.Font("Arial", 0, 12));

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
		alert_quota_lb.setBounds(new Rectangle(79, 74, 259, 16));
		alert_quota_lb.setText("Percentage of quota to be reached for this alert:");
		alert_quota_lb.setHorizontalAlignment(SwingConstants.TRAILING);
		alert_quota_lb.setFont(new java.awt.Font("Arial", 0, 12));
		alert_quota_perc.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
				alert_changes_made_actionPerformed(null);
			}
		});
		alert_quota_perc.setBounds(new Rectangle(346, 71, 59, 22));
		
		needClientAuth_checkbox.addActionListener(new ActionListener()
		{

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
		needClientAuth_checkbox.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});
		need_client_auth_checkbox.setAlignmentY(Component.TOP_ALIGNMENT);
		need_client_auth_checkbox.setToolTipText("This is an advanced security option...clients will not be able to connect unless configured correctly.");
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
		monitored_path_match_text.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
				monitored_folder_changes_made_actionPerformed(null);
			}
		});
		monitored_path_match_text.setBounds(new Rectangle(165, 258, 349, 22));
		monitored_path_match_text.setFont(new java.awt.Font("Arial", 0, 12));
		monitored_path_match_text.setToolTipText("* means any characters, and ? means any single character.");
		jLabel214.setBounds(new Rectangle(11, 377, 109, 20));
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
		miniUrlSetDaysButton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				miniUrlSetDaysButton_actionPerformed(e);
			}
		});
		miniUrlSetDaysButton.setText("Set Days");
		miniUrlSetDaysButton.setBounds(new Rectangle(302, 339, 98, 31));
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
		// Initial list of usernames that trigger the hack-attempt ban. The ban timeout beside it
		// also starts at 0.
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
		delete_partial_uploads_cb.setToolTipText("If a file had the temp extension during an upload, and the file failed, delete it.");
		delete_partial_uploads_cb.setText("Delete partial uploads.");
		delete_partial_uploads_cb.setBounds(new Rectangle(349, 341, 200, 20));
		blank_passwords_cb.setFont(new java.awt.Font("Arial", 0, 12));
		blank_passwords_cb.setToolTipText("If disabled, a blank password essentially disables the account.");
		blank_passwords_cb.setOpaque(false);
		blank_passwords_cb.setText("Allow the use of blank passwords.");
		blank_passwords_cb.setBounds(new Rectangle(31, 183, 242, 22));
		monitor_files_cb.setFont(new java.awt.Font("Arial", 0, 12));
		monitor_files_cb.setText("Files");
		monitor_files_cb.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				monitor_files_cb_actionPerformed(e);
			}
		});
		monitor_files_cb.setBounds(new Rectangle(15, 290, 73, 22));
		monitor_empty_folders_cb.setBounds(new Rectangle(88, 290, 125, 22));
		monitor_empty_folders_cb.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				monitor_empty_folders_cb_actionPerformed(e);
			}
		});
		monitor_empty_folders_cb.setText("Empty Folders");
		monitor_empty_folders_cb.setFont(new java.awt.Font("Arial", 0, 12));
		monitor_non_empty_folders_cb.setFont(new java.awt.Font("Arial", 0, 12));
		monitor_non_empty_folders_cb.setText("Non Empty Folders");
		monitor_non_empty_folders_cb.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				monitor_non_empty_folders_cb_actionPerformed(e);
			}
		});
		monitor_non_empty_folders_cb.setBounds(new Rectangle(212, 290, 150, 22));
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
		monitor_sub_folders_cb.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				monitor_sub_folders_cb_actionPerformed(e);
			}
		});
		monitor_sub_folders_cb.setText("Monitor Subfolders");
		monitor_sub_folders_cb.setFont(new java.awt.Font("Arial", 0, 12));
		txtHTTP_TrustHeaderVariables.setToolTipText("This is for integration for SiteMinder.  If unsure of what this is, leave blank.");
		txtHTTP_TrustHeaderVariables.setBounds(new Rectangle(12, 178, 274, 23));
		txtHTTP_TrustHeaderVariables.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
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
		disable_dir_filter_cb.setToolTipText("If enabled, it will always assume you want to list the contents of the item specified instead of filtering by the name of the item specified.");
		disable_dir_filter_cb.setFont(new java.awt.Font("Arial", 0, 12));
		
		Tunnels_Panel.setLayout(null);
		tunnel_remove.addActionListener(new ActionListener()
		{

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
		// The tunnel list allows at most one selected tunnel at a time.
		tunnelList.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		tunnelList.addListSelectionListener(new ListSelectionListener()
		{

			public void valueChanged(ListSelectionEvent e) {
				tunnelList_valueChanged(e);
			}
		});
		jLabel412.setBounds(new Rectangle(107, 0, 363, 16));
		jLabel412.setText("Tunnels allow for specific access to services on your network.");
		jLabel412.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel412.setFont(new java.awt.Font("Arial", 0, 12));
		tunnel_copy.addActionListener(new ActionListener()
		{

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
		tunnel_add.addActionListener(new ActionListener()
		{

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
		tunnelName.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
				tunnel_changes_made_actionPerformed(null);
			}
		});
		// The tunnel fields listen for both key release and focus loss. Edits made without typing,
		// such as a mouse paste, are still reported once the field loses focus.
		tunnelName.addFocusListener(new FocusAdapter()
		{

			public void focusLost(FocusEvent e) {
				tunnel_changes_made_actionPerformed(null);
			}
		});
		tunnelName.setFont(new java.awt.Font("Arial", 0, 12));
		tunnelName.setToolTipText("This is the name of the tunnel that the user will see, and the name shown in the user manager.");
		tunnelConfigPanel.setBounds(new Rectangle(10, 188, 566, 319));
		tunnelConfigPanel.setLayout(null);
		jLabel414.setBounds(new Rectangle(3, 22, 107, 16));
		jLabel414.setText("Destination Host:");
		jLabel414.setAlignmentX(Component.CENTER_ALIGNMENT);
		jLabel414.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabel414.setFont(new java.awt.Font("Arial", 0, 12));
		tunnelDestinationHost.setFont(new java.awt.Font("Arial", 0, 12));
		tunnelDestinationHost
				.setToolTipText("Destination for where this tunnel connects to.  The server makes an outgoing connection to this location.");
		tunnelDestinationHost.setBounds(new Rectangle(114, 19, 186, 22));
		tunnelDestinationHost.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
				tunnel_changes_made_actionPerformed(null);
			}
		});
		tunnelDestinationHost.addFocusListener(new FocusAdapter()
		{

			public void focusLost(FocusEvent e) {
				tunnel_changes_made_actionPerformed(null);
			}
		});
		jLabel415.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel415.setAlignmentX(Component.CENTER_ALIGNMENT);
		jLabel415.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabel415.setText("Destination Port:");
		jLabel415.setBounds(new Rectangle(3, 50, 107, 16));
		tunnelDestinationPort.setBounds(new Rectangle(114, 47, 68, 22));
		tunnelDestinationPort.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
				tunnel_changes_made_actionPerformed(null);
			}
		});
		tunnelDestinationPort.addFocusListener(new FocusAdapter()
		{

			public void focusLost(FocusEvent e) {
				tunnel_changes_made_actionPerformed(null);
			}
		});
		tunnelDestinationPort.setFont(new java.awt.Font("Arial", 0, 12));
		tunnelDestinationPort.setToolTipText("Destination for where this tunnel connects to.  The server makes an outgoing connection to this location.");
		jLabel416.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel416.setAlignmentX(Component.CENTER_ALIGNMENT);
		jLabel416.setText("Local Client Port:");
		jLabel416.setBounds(new Rectangle(5, 22, 117, 16));
		tunnelLocalServerPort.setBounds(new Rectangle(115, 19, 105, 22));
		tunnelLocalServerPort.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
				tunnel_changes_made_actionPerformed(null);
			}
		});
		tunnelLocalServerPort.addFocusListener(new FocusAdapter()
		{

			public void focusLost(FocusEvent e) {
				tunnel_changes_made_actionPerformed(null);
			}
		});
		tunnelLocalServerPort.setFont(new java.awt.Font("Arial", 0, 12));
		tunnelLocalServerPort.setToolTipText("This is the local port the user will connect to on their machine to reach the destination host:port.");
		tunnelServerPanel.setBorder(titledBorder1);
		tunnelServerPanel.setBounds(new Rectangle(236, 94, 306, 77));
		tunnelServerPanel.setLayout(null);
		tunnelClientPanel.setBorder(titledBorder2);
		tunnelClientPanel.setBounds(new Rectangle(5, 94, 230, 77));
		tunnelClientPanel.setLayout(null);
		tunnelReverse.setText("Reverse?");
		tunnelReverse.setBounds(new Rectangle(115, 46, 100, 22));
		tunnelReverse.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				tunnelReverse_actionPerformed(e);
			}
		});
		tunnelConfigurable.setOpaque(false);
		tunnelConfigurable.setToolTipText("The tunnel user can change any of the tunnel settings.  The settings here are only their defaults.");
		tunnelConfigurable.setText("End User Configurable");
		tunnelConfigurable.setBounds(new Rectangle(313, 42, 185, 22));
		tunnelConfigurable.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				tunnelConfigurable_actionPerformed(e);
			}
		});
		jLabel417.setBounds(new Rectangle(5, 22, 143, 16));
		jLabel417.setText("Connect Button's Text:");
		jLabel417.setAlignmentX(Component.CENTER_ALIGNMENT);
		jLabel417.setFont(new java.awt.Font("Arial", 0, 12));
		tunnelConnectButton.setToolTipText("");
		tunnelConnectButton.setFont(new java.awt.Font("Arial", 0, 12));
		tunnelConnectButton.setBounds(new Rectangle(155, 18, 186, 22));
		tunnelConnectButton.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
				tunnel_changes_made_actionPerformed(null);
			}
		});
		tunnelConnectButton.addFocusListener(new FocusAdapter()
		{

			public void focusLost(FocusEvent e) {
				tunnel_changes_made_actionPerformed(null);
			}
		});
		tunnelDisconnectButton.setBounds(new Rectangle(155, 46, 186, 22));
		tunnelDisconnectButton.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e) {
				tunnel_changes_made_actionPerformed(null);
			}
		});
		tunnelDisconnectButton.addFocusListener(new FocusAdapter()
		{

			public void focusLost(FocusEvent e) {
				tunnel_changes_made_actionPerformed(null);
			}
		});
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
		tunnelRunAfterConnect.setBounds(new Rectangle(160, 87, 374, 27));
		tunnelRunAfterConnect.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				tunnelRunAfterConnect_actionPerformed(e);
			}
		});
		jLabel4110.setBounds(new Rectangle(6, 125, 155, 16));
		jLabel4110.setText("Run before disconnecting:");
		jLabel4110.setAlignmentX(Component.CENTER_ALIGNMENT);
		jLabel4110.setFont(new java.awt.Font("Arial", 0, 12));
		tunnelRunBeforeDisconnect.setBounds(new Rectangle(160, 120, 374, 27));
		tunnelRunBeforeDisconnect.addActionListener(new ActionListener()
		{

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
		
	    // Forms the sentence "Max of [n] emails per hour." with jLabel320 and jLabel321.
	    max_alert_emails.addKeyListener(new KeyAdapter()
	    {
	      public void keyReleased(KeyEvent e)
	      {
	        alert_changes_made_actionPerformed(null);
	      }
	    });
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

	    tunnelChunked.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				tunnelChunked_actionPerformed(e);
			}
		});
	    tunnelChunked.setBounds(new Rectangle(313, 65, 201, 22));
	    tunnelChunked.setText("Use Chunked Encoding");
	    tunnelChunked.setOpaque(false);
	    tunnelChunked.setToolTipText("Faster transfers are possible when using chunked, but it may not be as compatible.");
	    
	    event_reuse.setFont(new java.awt.Font("Arial", 0, 12));
	    event_reuse.setToolTipText("When an event runs, normally if an email is sent, the upload item will not be used for other events.  Enabling this option lets you have mutiple emails proces the same items.");
	    event_reuse.setText("Allow re-use in Email Events");
	    event_reuse.setBounds(new Rectangle(349, 394, 248, 20));
	    
	    sftp_auto_fix_path.setToolTipText("Some SFTP clients issue commands incorrectly, and this fixes them transparently.");
	    sftp_auto_fix_path.setText("Auto fix invalid /path/path dir names.");
	    sftp_auto_fix_path.setBounds(new Rectangle(9, 162, 294, 22));
	    
	    sftp_recurse_delete.setBounds(new Rectangle(9, 191, 287, 22));
	    sftp_recurse_delete.setText("Allow deletion of non empty folders.");
	    sftp_recurse_delete.setToolTipText("If a non empty folder is deleted, BraneVik will delete its contents.");
	    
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
	    event_asynch.setToolTipText("When an event is fired, just fire it and move on, don't wait for it to complete.");
	    event_asynch.setFont(new java.awt.Font("Arial", 0, 12));
	    
	    vipText.setToolTipText("LAN IP that BraneVik will take over and use.  Cannot already be in use.");
	    vipText.addKeyListener(new KeyAdapter() {
	      public void keyReleased(KeyEvent e) {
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
	    serverBeatPanel.setBorder(titledBorder3);
	    // Sits on the Advanced server tab starting at y = 385. It is hidden unless
	    // branevik.version is "5".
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
	    vip2Text.addKeyListener(new KeyAdapter() {
	      public void keyReleased(KeyEvent e) {
	        server_changes_made_actionPerformed(null);
	      }
	    });
	    vip2Text.setToolTipText("LAN IP that BraneVik will take over and use.  Cannot already be in use.");
	    adapterText.setToolTipText("Adapter to assign the VIPs to.  Must be the name the OS refers to the adapter as.");
	    adapterText.addKeyListener(new KeyAdapter() {
	      public void keyReleased(KeyEvent e) {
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
	    min_password_length.setToolTipText("When a password is changed, it must be at least this long.  Also, new passwords in the suer manager must be at least this long.");
	    min_password_length.setBounds(new Rectangle(283, 241, 62, 20));
	    minPasswordLabel.setFont(new java.awt.Font("Arial", 0, 12));
	    minPasswordLabel.setHorizontalAlignment(SwingConstants.LEFT);
	    minPasswordLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
	    minPasswordLabel.setForeground(Color.black);
	    minPasswordLabel.setText("New password minimum length:");
	    minPasswordLabel.setVisible(true);
	    minPasswordLabel.setBounds(new Rectangle(31, 241, 257, 20));
	    minPasswordLabel.setToolTipText("");
	    
	    // Selected before it joins tunnelType at the end of this method, which makes it the
	    // default tunnel type.
	    httpTunnelType.setSelected(true);
		httpTunnelType.setText("HTTP(S) Tunnel");
		httpTunnelType.setBounds(new Rectangle(5, 0, 153, 23));
		httpTunnelType.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				httpTunnelType_actionPerformed(e);
			}
		});
		sshTunnelType.setBounds(new Rectangle(151, 0, 245, 23));
		sshTunnelType.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				sshTunnelType_actionPerformed(e);
			}
		});
		sshTunnelType.setText("SSH Port Forwarding (Tunnel)");
		
		httpTunnelOptionsPanel.setBounds(new Rectangle(3, 175, 557, 156));
		httpTunnelOptionsPanel.setLayout(null);
		
		hide_html_flash_cb.setFont(new java.awt.Font("Arial", 0, 12));
		hide_html_flash_cb.setText("Hide HTML/Flash login choice.");
		hide_html_flash_cb.setBounds(new Rectangle(339, 410, 265, 22));
	    
	    default_flash_cb.setBounds(new Rectangle(339, 434, 265, 22));
	    default_flash_cb.setText("By default use Flash interface.");
	    default_flash_cb.setFont(new java.awt.Font("Arial", 0, 12));

	  	// The two stats panels share the origin (8, 91) and overlap, so only one is visible at a
	  	// time. The day-based crush5StatsPanel shows by default. The count-based crush4StatsPanel
	  	// replaces it when branevik.version is not "5".
	  	crush4StatsPanel.setBorder(titledBorder4);
	  	crush4StatsPanel.setOpaque(false);
	  	crush4StatsPanel.setBounds(new Rectangle(8, 91, 462, 167));
	  	crush4StatsPanel.setLayout(null);
	  	titledBorder4.setTitle("Reports / Statistics Settings");
	  	
	  	crush5StatsPanel.setBorder(titledBorder5);
	  	crush5StatsPanel.setOpaque(false);
	  	crush5StatsPanel.setBounds(new Rectangle(8, 91, 462, 108));
	  	crush5StatsPanel.setLayout(null);
	  	titledBorder5.setTitle("Reports / Statistics Settings");

	    stats_transfer_days.setHorizontalAlignment(SwingConstants.RIGHT);
	    stats_transfer_days.setVisible(true);
	    stats_transfer_days.setToolTipText("Track how many days worth of transfer information.  If this is longer than sessions, it will be ignored.");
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
	    stats_session_days.setToolTipText("Track how many days worth of session information to keep.  Session information can be tracked longer than transfer history.");
	    stats_session_days.setVisible(true);
	    stats_session_days.setHorizontalAlignment(SwingConstants.RIGHT);
	    folderMonitorAction.setBounds(new Rectangle(108, 361, 278, 27));
	    Monitored_ZipPath_lb1.setBounds(new Rectangle(16, 366, 100, 16));
	    Monitored_ZipPath_lb1.setText("Action to take:");
	    Monitored_ZipPath_lb1.setAlignmentX(Component.CENTER_ALIGNMENT);
	    Monitored_ZipPath_lb1.setFont(new java.awt.Font("Arial", 0, 12));
	    folderMonitorArchiveDeletePanel.setBounds(new Rectangle(16, 399, 571, 70));
	    folderMonitorArchiveDeletePanel.setLayout(null);
	    refreshQualaLor.setBounds(new Rectangle(389, 360, 124, 29));
	    refreshQualaLor.setText("Refresh");
	    refreshQualaLor.addActionListener(new ActionListener()
	    {

	    	public void actionPerformed(ActionEvent e) {
	    		refreshQualaLor_actionPerformed(e);
	    	}
	    });
	    General_Settings.add(stats_min_field, null);
	    General_Settings.add(jLabel76, null);
	    crush4StatsPanel.add(jLabel77, null);
		crush4StatsPanel.add(stats_download_count_field, null);
		crush4StatsPanel.add(stats_upload_count_field, null);
		crush4StatsPanel.add(jLabel78, null);
		crush4StatsPanel.add(jLabel79, null);
		crush4StatsPanel.add(stats_ips_count_field, null);
		crush4StatsPanel.add(jLabel81, null);
		crush4StatsPanel.add(stats_dates_count_field, null);
	    // Hidden here; the version check near the end of this method shows it in place of
	    // crush5StatsPanel.
	    crush4StatsPanel.setVisible(false);
	    crush5StatsPanel.add(stats_transfer_days, null);
	    crush5StatsPanel.add(jLabel718, null);
	    crush5StatsPanel.add(jLabel7110, null);
	    crush5StatsPanel.add(stats_session_days, null);
	    General_Settings.add(crush5StatsPanel, null);
		General_Settings.add(crush4StatsPanel, null);
		crush5StatsPanel.setVisible(true);
	    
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

		rendezvous_name.setText(LOC.G("BraneVik Server"));

		// Kept hidden, and nothing in this method shows it.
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
		add_server_button.setToolTipText(LOC.G("Add a new server port to the list.  Then save and stop and start the server."));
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
		deny_fxp_checkbox.setToolTipText(LOC.G("If this is enabled FXP transfers will fail, but the server will be more secure."));
		deny_fxp_checkbox.setVisible(true);
		deny_fxp_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		deny_fxp_checkbox.setRolloverEnabled(false);
		deny_fxp_checkbox.setOpaque(false);
		deny_fxp_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		deny_fxp_checkbox.setText(LOC.G("Deny FXP?"));
		deny_fxp_checkbox.setBackground(Color.lightGray);
		
		deny_localhost_admin_checkbox.setAlignmentY(Component.TOP_ALIGNMENT);
		deny_localhost_admin_checkbox.setToolTipText(LOC.G("If this is enabled, local automatic remote admin login will be disabled (for use when being run as a service.)"));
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
		// JTabbedPane manages the visibility of its tab components and shows only the selected
		// one. Initial visibility flags like this one do not decide what is shown once the panel
		// is a tab.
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
		max_server_upload_speed_field.setToolTipText(LOC
				.G("Maximum incoming speed that the server will consume.\tIf it exceeds this, it will pause until the average speed falls below."));
		max_server_upload_speed_field.setVisible(true);
		max_server_upload_speed_field.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel16.setVisible(true);
		jLabel16.setText(LOC.G("K/sec"));
		jLabel16.setForeground(Color.black);
		jLabel16.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel16.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel16.setFont(new java.awt.Font("Arial", 0, 12));
		max_server_download_speed_field.setToolTipText(LOC
				.G("Maximum outgoing speed that the server will consume.  If it exceeds this, it will pause until the average speed falls below."));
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
		deny_reserved_ports_checkbox.setToolTipText(LOC.G("Protects against the FTP bounce attack.  If enabled, port commands cannot connect to reserved ports."));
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
		stats_min_field.setToolTipText(LOC.G("Save stats to disk every so often.\tOtherwise they could be lost in a crash."));
		stats_min_field.setVisible(true);
		stats_min_field.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel77.setVisible(true);
		jLabel77.setText(LOC.G("Track how many different downloaded files per username:"));
		jLabel77.setForeground(Color.black);
		jLabel77.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel77.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel77.setFont(new java.awt.Font("Arial", 0, 12));
		stats_download_count_field.setToolTipText(LOC.G("Number of files to track.  Too many and you'll run out of memory."));
		stats_download_count_field.setVisible(true);
		stats_download_count_field.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel78.setVisible(true);
		jLabel78.setText(LOC.G("Track how many different uploaded files per username:"));
		jLabel78.setForeground(Color.black);
		jLabel78.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel78.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel78.setFont(new java.awt.Font("Arial", 0, 12));
		stats_upload_count_field.setToolTipText(LOC.G("Number of files to track.\tToo many and you'll run out of memory."));
		stats_upload_count_field.setVisible(true);
		stats_upload_count_field.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel79.setVisible(true);
		jLabel79.setText(LOC.G("Track how many ips per user:"));
		jLabel79.setForeground(Color.black);
		jLabel79.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel79.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel79.setFont(new java.awt.Font("Arial", 0, 12));
		stats_ips_count_field.setToolTipText(LOC.G("Track how many logins.\tToo many and it will take forever to launch and quit BraneVik."));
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
		// Initial connection-hammering values: 20 attempts in 60 seconds, then a 5-minute ban.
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
		chammer_attempts_field.setToolTipText(LOC.G("Max attempts (Failed commands from the same user.)"));
		chammer_attempts_field.setVisible(true);
		// Initial command-hammering values: 20 failed commands in 60 seconds, then a 5-minute ban.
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
		// Places the dialog at (5, 40) on the screen; its size is set further down.
		setLocation(new Point(5, 40));
		// The content pane has no layout manager, so every child must carry its own bounds. The
		// BorderLayout.CENTER constraint used when Pref_Panels is added further down is therefore
		// ignored.
		this.getContentPane().setLayout(null);
		this.setTitle(LOC.G("BraneVik Preferences"));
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
		rdoSERVERBEAT.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				rdoSERVERBEAT_actionPerformed(e);
			}
		});

		rdoSFTP.setFont(new java.awt.Font("Arial", 0, 12));
		rdoSFTP.setToolTipText(LOC.G("Use sftp://serverIP/ to access."));
		rdoSFTP.setText(LOC.G("SSH FTP (SFTP://)"));
		rdoSFTP.setBounds(new Rectangle(5, 317, 327, 22));
		rdoSFTP.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				rdoSFTP_actionPerformed(e);
			}
		});
		rdoFTPS.setFont(new java.awt.Font("Arial", 0, 12));
		rdoFTPS.setToolTipText(LOC.G("Use ftp://serverIP/ to access."));
		rdoFTPS.setText(LOC.G("Implicit SSL FTP (FTP://)"));
		rdoFTPS.setBounds(new Rectangle(5, 289, 327, 22));
		// Implicit FTPS is routed to rdoSSL_actionPerformed, not to a handler named after rdoFTPS.
		rdoFTPS.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				rdoSSL_actionPerformed(e);
			}
		});
		rdoHTTPS.setBounds(new Rectangle(5, 259, 327, 22));
		rdoHTTPS.setFont(new java.awt.Font("Arial", 0, 12));
		rdoHTTPS.setToolTipText(LOC.G("Use https://serverIP/ to access."));
		rdoHTTPS.setText(LOC.G("Web Access SSL (HTTPS://) (This is also WebDAV.)"));
		rdoHTTPS.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				rdoHTTPS_actionPerformed(e);
			}
		});
		rdoHTTP.setFont(new java.awt.Font("Arial", 0, 12));
		rdoHTTP.setToolTipText(LOC.G("Use http://serverIP/ to access."));
		rdoHTTP.setText(LOC.G("Web Access (HTTP://) (This is also WebDAV.)"));
		rdoHTTP.setBounds(new Rectangle(5, 230, 327, 22));
		rdoHTTP.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				rdoHTTP_actionPerformed(e);
			}
		});
	    // A local label and scroll pane for the per-server welcome message, ftp_welcome_message.
	    // This is a different text area from ftp_welcome_message_text on the General Settings tab,
	    // and only this one reports key releases to server_changes_made_actionPerformed.
	    JLabel lblFtpWelcomeMessage = new JLabel("FTP Welcome Message:");
	    lblFtpWelcomeMessage.setFont(new java.awt.Font("Arial", 0, 12));
	    lblFtpWelcomeMessage.setBounds(33, 142, 202, 16);
	    GeneralServerOptionsPanel.add(lblFtpWelcomeMessage);
	    
	    JScrollPane scrollPane = new JScrollPane();
	    scrollPane.setBounds(30, 164, 275, 61);
	    GeneralServerOptionsPanel.add(scrollPane);
	    scrollPane.setViewportView(ftp_welcome_message);
		GeneralServerOptionsPanel.add(rdoHTTP, null);
		this.ServerType.add(rdoHTTP);
		GeneralServerOptionsPanel.add(rdoHTTPS, null);
		this.ServerType.add(rdoHTTPS);
		GeneralServerOptionsPanel.add(rdoFTPS, null);
		this.ServerType.add(rdoFTPS);
		GeneralServerOptionsPanel.add(rdoSFTP, null);
		this.ServerType.add(rdoSFTP);
		// The ServerBeat protocol choice. It is hidden together with serverBeatPanel when
		// branevik.version is not "5".
		rdoSERVERBEAT.setBounds(new Rectangle(5, 345, 327, 22));
		rdoSERVERBEAT.setText("ServerBeat Virtual IP (ServerBeat://)");
		rdoSERVERBEAT.setToolTipText("Fail over virtual IP server protocol.");
		rdoSERVERBEAT.setFont(new java.awt.Font("Arial", 0, 12));
        GeneralServerOptionsPanel.add(rdoSERVERBEAT, null);
        this.ServerType.add(rdoSERVERBEAT);
        GeneralServerOptionsPanel.add(jLabel214, null);
		// The server item editor has two tabs: General at index 0 and Advanced at index 1.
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
		log_options_tabPane.add(Log_Settings, LOC.G("Settings"));
		log_options_tabPane.add(To_The_Server_Window, LOC.G("Server Window Options"));
		log_options_tabPane.add(To_The_Log_File, LOC.G("Log File Options"));
		this.getContentPane().add(panelListPane, null);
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
		// Created locally and added directly. No field holds it, so nothing else in the class can
		// reach it.
		JLabel lblAnEmptyList = new JLabel("An empty list will deny everyone.");
		lblAnEmptyList.setBounds(340, 260, 225, 16);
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
		// Sub-tab order is Password, SSL, SSH, Files. Index 0, Password, is selected further down.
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

		this.getContentPane().setVisible(true);
		// Opens the logging area on its Settings sub-tab.
		log_options_tabPane.setSelectedComponent(Log_Settings);
		// The dialog is 768 x 694. This leaves room inside the content pane for the bottom button
		// row, which ends at y = 642.
		this.setSize(new Dimension(768, 694));

		ok_button.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				ok_buttonActionPerformed(e);
			}
		});
		cancel_button.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				cancel_buttonActionPerformed(e);
			}
		});
		defaults_button.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				defaults_buttonActionPerformed(e);
			}
		});
		add_ip_restriction_button.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				add_ip_restriction_buttonActionPerformed(e);
			}
		});
		remove_ip_restriction_button.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				remove_ip_restriction_buttonActionPerformed(e);
			}
		});
		edit_ip_restriction_button.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				edit_ip_restriction_buttonActionPerformed(e);
			}
		});
		add_server_button.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				add_server_buttonActionPerformed(e);
			}
		});
		remove_server.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				remove_serverActionPerformed(e);
			}
		});
		filename_filters_add.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				filename_filters_addActionPerformed(e);
			}
		});
		pick_cert_button.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				pick_cert_buttonActionPerformed(e);
			}
		});
		test_cert_button.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				testSelectedCert();
			}
		});
		get_temp_key_button.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				get_temp_key_buttonActionPerformed(e);
			}
		});
		// Closing the window from the title bar goes through the same path as Cancel, so unsaved
		// changes are dropped. cancel_buttonActionPerformed must accept a null event.
		this.addWindowListener(new WindowAdapter()
		{

			public void windowClosing(WindowEvent e) {
				cancel_buttonActionPerformed(null);
			}
		});
		
		// getResource returns null when the image is missing, and ImageIcon throws when given a
		// null URL. Each button gets its own try, so a failure leaves only that button without an
		// icon and construction carries on.
		try
		  {
		    webLabelBtn.setIcon(new ImageIcon(getClass().getResource("/assets/plus.gif")));
		  }
		  catch (Exception e) {}
		  try
		  {
		    webTextBtn.setIcon(new ImageIcon(getClass().getResource("/assets/plus.gif")));
		  }
		  catch (Exception e) {}
		  try
		  {
		    webBigTextBtn.setIcon(new ImageIcon(getClass().getResource("/assets/plus.gif")));
		  }
		  catch (Exception e) {}
		  try
		  {
		    webCheckboxBtn.setIcon(new ImageIcon(getClass().getResource("/assets/plus.gif")));
		  }
		  catch (Exception e) {}
		  try
		  {
		    webRadioBtn.setIcon(new ImageIcon(getClass().getResource("/assets/plus.gif")));
		  }
		  catch (Exception e) {}
		  try
		  {
		    webComboBtn.setIcon(new ImageIcon(getClass().getResource("/assets/plus.gif")));
		  }
		  catch (Exception e) {}
		// DES, SHA and MD5 form one exclusive group, so choosing one deselects the other two.
		this.PasswordEncryption.add(rdoDES);
		this.PasswordEncryption.add(rdoSHA);
		this.PasswordEncryption.add(rdoMD5);
		// rdoFTP joins the same ServerType group as HTTP, HTTPS, FTPS, SFTP and rdoSERVERBEAT.
		// Once any of them is chosen, exactly one protocol stays selected.
		ServerType.add(rdoFTP);
		server_item_name_field.addKeyListener(new KeyAdapter()
		  {
			  public void keyReleased(KeyEvent e) {
				  server_changes_made_actionPerformed(null);
			  }
		  }
				);
		ftp_welcome_message.addKeyListener(new KeyAdapter()
		  {
			  public void keyReleased(KeyEvent e) {
				  server_changes_made_actionPerformed(null);
			  }
		  }
				);

		// Sits beside the "Name (Optional):" label at y = 377 on the General server options tab.
		this.server_item_name_field.setBounds(new Rectangle(114, 377, 124, 20));
		this.server_item_name_field.setToolTipText(LOC.G("IP server is using."));
		this.server_item_name_field.setVisible(true);
		this.server_item_name_field.setFont(new java.awt.Font("Arial", 0, 12));
		this.server_item_name_field.setHorizontalAlignment(SwingConstants.CENTER);
		GeneralServerOptionsPanel.add(server_item_name_field, null);
		// The order of these adds fixes the tab indices used by setSelectedIndex and the titles
		// copied into panelList. Misc and Plugins are appended further down, so they come last.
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
	    Pref_Panels.add(userConfig, LOC.G("User Config"));
	    Pref_Panels.add(preview, LOC.G("Preview"));
	    
	    Tunnels_Panel.add(tunnel_remove, null);
	    Tunnels_Panel.add(jLabel412, null);
	    Tunnels_Panel.add(tunnel_copy, null);
	    Tunnels_Panel.add(tunnel_add, null);
	    Tunnels_Panel.add(tunnelsScrollPane, null);
	    tunnelsScrollPane.setViewportView(tunnelList);
	    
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

		Pref_Panels.add(Misc, LOC.G("Misc"));
		Pref_Panels.add(Plugins, LOC.G("Plugins"));
		// At this point index 8 is Folder Monitor. The tabs run Server, General, WebInterface,
		// Restrictions, Banning, Logging, Encryption, Alerts, then Folder Monitor. The tabs
		// removed below all come after it, so this selection stays valid whichever version is
		// running.
		Pref_Panels.setSelectedIndex(8);
		// This constraint has no effect under the content pane's null layout; the bounds set at
		// the top of this method place the pane.
		this.getContentPane().add(Pref_Panels, BorderLayout.CENTER);
		// Any branevik.version other than "5" takes this branch, including an unset property,
		// which defaults to "". The branch removes the Tunnels, User Config and Preview tabs and
		// hides the rdoSERVERBEAT button, serverBeatPanel, the minimum password length controls,
		// hide_html_flash_cb and default_flash_cb. It also shows the count-based stats panel in
		// place of the day-based one.
		if (!System.getProperty("branevik.version", "").equals("5")) {
		  Pref_Panels.remove(Tunnels_Panel);
		  Pref_Panels.remove(userConfig);
		  Pref_Panels.remove(preview);
		  serverBeatPanel.setVisible(false);
		  rdoSERVERBEAT.setVisible(false);
		  minPasswordLabel.setVisible(false);
		  min_password_length.setVisible(false);
		  hide_html_flash_cb.setVisible(false);
		  default_flash_cb.setVisible(false);
		  crush4StatsPanel.setVisible(true);
		  crush5StatsPanel.setVisible(false);
		}
		// The navigation list is built from the tab titles only after the version-specific
		// removals, so list row i always names tab i. Adding or removing tabs after this point
		// would break that match.
		Vector panelListVector = new Vector();
		for( int x = 0; x < Pref_Panels.getComponentCount(); x++) {
			panelListVector.addElement(Pref_Panels.getTitleAt(x));
		}
		
		panelList.setListData(panelListVector);
		// Selecting row 0 fires the selection listener registered on panelList, so
		// panelList_valueChanged runs once while the dialog is being built.
		panelList.setSelectedIndex(0);

		// server_info must be assigned before jbInit runs. It starts out null, so calling this
		// method first throws a NullPointerException here. When present, its "plugins" entry must
		// be a Vector of Vectors of Properties, or the casts below throw ClassCastException. A
		// missing entry just produces no plugin tabs and an empty combo.
		Vector plugins = (Vector) server_info.get("plugins");
		if ( plugins == null )
			plugins = new Vector();
		
		// The combo is cleared first so it lists exactly the plugins found in the loop below.
		pluginsCombo.removeAllItems();
		
		for( int x = 0; x < plugins.size(); x++) {
			Vector pluginPrefs = (Vector) plugins.elementAt(x);
			for( int xx = 0; xx < pluginPrefs.size(); xx++) {
				Properties pluginPref = (Properties) pluginPrefs.elementAt(xx);
				String pluginName = pluginPref.getProperty("pluginName");
				// Only the first Properties of each plugin's list creates that plugin's sub-tab
				// and combo entry. Later entries are read but add nothing here. A plugin whose
				// list is empty gets neither a tab nor a combo item. Tab order and combo order
				// both follow the order of the plugin list in server_info.
				if ( xx == 0 ) {
					JTabbedPane PluginSubItemTabs = new JTabbedPane();
					PluginSubItemTabs.setName(pluginName);
					PluginTabs.add(PluginSubItemTabs, pluginName);
					// loadPlugin runs only when branevik.version is anything other than "5". Under
					// version "5" the plugin's sub-tab is left empty at this point.
					if (!System.getProperty("branevik.version", "").equals("5")) {
						loadPlugin(pluginPrefs, x);
					}
					pluginsCombo.addItem(pluginName);
				}
			}
		}
		// The handler is run once by hand, and only then is the listener attached. Filling the
		// combo while no listener is attached matters because addItem on an empty combo selects
		// the first item added, which would otherwise fire the handler during the fill.
		pluginsCombo_actionPerformed(null);
		pluginsCombo.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				pluginsCombo_actionPerformed(e);
			}
		});

		// The array has room for 99 label/token pairs. The code below fills 53 of them. Rows past
		// logItemsCount stay null and are never read. Adding entries beyond 99 would throw
		// ArrayIndexOutOfBoundsException.
		String[][] logItems = new String[99][2];

		// Logging_Options has a null layout, so BorderLayout.CENTER is ignored here.
		// log_options_tabPane keeps its earlier bounds: origin (2, 0), size 566 x 567.
		this.Logging_Options.add(log_options_tabPane, BorderLayout.CENTER);
		this.Password.add(rdoDES, null);
		this.Password.add(rdoSHA, null);
		this.Password.add(rdoMD5, null);
		this.Password.add(jLabel6, null);
		this.Password.add(jLabel4, null);
		this.Password.add(jLabel8111, null);
		this.Password.add(random_password_length, null);
		this.Password.add(blank_passwords_cb, null);
		this.Password.add(min_password_length, null);
		this.Password.add(minPasswordLabel, null);

		this.Plugins.add(PluginTabs, null);		
		this.Plugins.add(removePluginSubItem_button, null);
		this.Plugins.add(jLabel9, null);
		this.Plugins.add(addPluginSubItem_button, null);
		this.Plugins.add(pluginsCombo, null);
		this.getContentPane().add(ok_button, null);
		this.getContentPane().add(cancel_button, null);
		this.getContentPane().add(defaults_button, null);

		// Opens the Encryption area on Password, the first sub-tab added.
		this.Encryption.setSelectedIndex(0);
		
		// Each entry pairs a display label in column 0, mostly passed through LOC.G, with a fixed
		// token in parentheses in column 1. The token becomes the checkbox's action command, so it
		// stays the same whatever language the labels are shown in.
		int logItemsCount = 0;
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
		int cb_spc_y = 20;
		int cb_x = 3;
		int cb_y = 23;

		// Both loops walk the same table in the same order, so index x in cbLogItemsWindow and
		// index x in cbLogItemsFile refer to the same log item. Both target panels use
		// GridLayout(0, 3), which replaces the location and size set here, so the 53 boxes end up
		// in 18 rows of three. The computed position, y = 23 + 20 * x (from 23 up to 1063), would
		// only take effect if those panels had no layout manager.
		for( int x = 0; x < logItemsCount; x++) {
			JCheckBox cb = new JCheckBox();
			cb.setText(logItems[x][0]);
			cb.setActionCommand(logItems[x][1]);
			cb.setLocation(cb_x, cb_y + (cb_spc_y * x));
			cb.setSize(190, 20);
			To_The_Server_Window.add(cb);
			cbLogItemsWindow.addElement(cb);

		}
		// A second set of checkboxes is needed because a Swing component can have only one parent.
		// Adding the first set to this panel would pull them out of the server window tab.
		for( int x = 0; x < logItemsCount; x++) {

			JCheckBox cb = new JCheckBox();
			cb.setText(logItems[x][0]);
			cb.setActionCommand(logItems[x][1]);
			cb.setLocation(cb_x, cb_y + (cb_spc_y * x));
			cb.setSize(190, 20);
			To_The_Log_File.add(cb);
			cbLogItemsFile.addElement(cb);
		}
		
		// Each entry pairs a name with a level on the 0 to 9 deflate scale. 9 compresses the most,
		// 1 is the fastest, and 0 stores without compressing. "Best" is added first to the empty
		// combo, so it starts out selected.
		this.zipCompressionLevel_combo.addItem(new menuItem("Best","9"));
		this.zipCompressionLevel_combo.addItem(new menuItem("Fast","1"));
		this.zipCompressionLevel_combo.addItem(new menuItem("None","0"));
		  
		// The XML and HTML rendering buttons exclude each other. Both call
		// rdoHTTP_actionPerformed, the same handler the plain HTTP server type button uses.
		this.HTTPFormat.add(rdoHTTP_XML);
		this.HTTPFormat.add(rdoHTTP_HTML);
		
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

		CustomFormFields.add(webDeleteFormBtn, null);
		CustomFormFields.add(webDuplicateFormBtn, null);
		CustomFormFields.add(webNewFormBtn, null);
		CustomFormFields.add(customFormCombo, null);
		jScrollPane2.setViewportView(webEntryList);
		CustomFormFields.add(customFormsEntriesPanel, null);

		WebInterface.add(jTabbedPane1, null);

		// WebInterface sub-tab order is Custom Forms, Mini URLs, Options, Text, Proxy. Index 0 is
		// selected near the end of the method.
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
		
		// Text tab: the global footer goes in jScrollPane1, the 404 response text in jScrollPane7,
		// and the password reminder body in jScrollPane13.
		WIText.add(jScrollPane1, null);
		WIText.add(jLabel5, null);
		WIText.add(jScrollPane7, null);
		jScrollPane7.setViewportView(web404Text);
		WIText.add(jScrollPane1, null);
		jScrollPane1.setViewportView(webFooterText);		
	    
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
		
		// tunnelConfigPanel holds five parts: the tunnel name, a client panel (local port and
		// Reverse), a server panel (destination host and port), the HTTP options panel (button
		// texts and run actions), and the two tunnel type radio buttons.
		Tunnels_Panel.add(tunnelConfigPanel, null);
		this.tunnelServerPanel.add(tunnelDestinationPort, null); 
		this.tunnelServerPanel.add(jLabel415, null); 
		this.tunnelServerPanel.add(jLabel414, null); 
		this.tunnelServerPanel.add(tunnelDestinationHost, null); 
		tunnelConfigPanel.add(this.httpTunnelOptionsPanel, null);
		this.httpTunnelOptionsPanel.add(jLabel417, null); 
		this.httpTunnelOptionsPanel.add(tunnelConnectButton, null); 
		this.httpTunnelOptionsPanel.add(jLabel418, null); 
		this.httpTunnelOptionsPanel.add(tunnelDisconnectButton, null); 
		this.httpTunnelOptionsPanel.add(jLabel419, null); 
		this.httpTunnelOptionsPanel.add(tunnelRunAfterConnect, null); 
		this.httpTunnelOptionsPanel.add(jLabel4110, null); 
		this.httpTunnelOptionsPanel.add(tunnelRunBeforeDisconnect, null); 
		tunnelConfigPanel.add(this.tunnelClientPanel, null); 
		this.tunnelClientPanel.add(tunnelReverse, null); 
		this.tunnelClientPanel.add(jLabel416, null); 
		this.tunnelClientPanel.add(tunnelLocalServerPort, null); 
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

		// Opens the WebInterface area on Custom Forms and the server item editor on its General
		// tab.
		jTabbedPane1.setSelectedIndex(0);
		serverItemTabs.setSelectedIndex(0);
		
		// alert_type's listener was attached earlier in this method. Adding "No Action" to the
		// empty combo therefore selects it and runs alert_type_actionPerformed once during
		// construction.
		this.alert_type.addItem("No Action");
		this.alert_type.addItem("BraneVik Update Available");
		this.alert_type.addItem("Disk Space Below Threshold");
	    this.alert_type.addItem("User reached quota percentage");
		this.alert_type.addItem("User Exceeded Upload Transfer Amount Per Session");
		this.alert_type.addItem("User Exceeded Upload Transfer Amount Per Day");
		this.alert_type.addItem("User Exceeded Download Transfer Amount Per Session");
		this.alert_type.addItem("User Exceeded Download Transfer Amount Per Day");
		this.alert_type.addItem("Proxy Blacklisted Site Attempted");
		this.alert_type.addItem("IP Banned for Failed Logins");
	    this.alert_type.addItem("User Changed Password");
	    this.alert_type.addItem("Plugin Message");
	    
	    // Each entry is built from a localized label and a short string; the string is empty for
	    // "No Action". The combo's listener is already attached, so the first addItem runs
	    // tunnelRunAfterConnect_actionPerformed once.
	    this.tunnelRunAfterConnect.addItem(new menuItem(LOC.G("No Action"),""));
	    this.tunnelRunAfterConnect.addItem(new menuItem(LOC.G("Mac Open AFP://"),"open_afp"));
	    this.tunnelRunAfterConnect.addItem(new menuItem(LOC.G("Mac Open SMB://"),"open_smb"));
	    this.tunnelRunAfterConnect.addItem(new menuItem(LOC.G("Mac Open VNC://"),"open_vnc"));
	    
	    // The disconnect combo offers only the "No Action" entry with its empty string. Adding it
	    // fires tunnelRunBeforeDisconnect_actionPerformed once, since that listener is also
	    // attached already.
	    this.tunnelRunBeforeDisconnect.addItem(new menuItem(LOC.G("No Action"),""));
	    
	    // httpTunnelType was selected before joining this group, and a ButtonGroup keeps an
	    // already selected button selected when it is added. HTTP(S) therefore stays the default
	    // of the two tunnel types.
	    tunnelType.add(httpTunnelType);
	    tunnelType.add(sshTunnelType);
	    
	}

    private JList login_page_list = new JList();
    private JList miniURLList = new JList();
    private JList tunnelList = new JList();

    private boolean mShown = false;

    /**
     * This can run more than once, since Swing calls addNotify each time the native window is
     * created; mShown makes sure the menu bar height is added to the size only the first time.
     */
    @Override
    public void addNotify() {
        super.addNotify();

        if (mShown) {
            return;
        }

        // resize frame to account for menubar
        JMenuBar jMenuBar = getJMenuBar();

        if (jMenuBar != null) {
            int jMenuBarHeight = jMenuBar.getPreferredSize().height;
            Dimension dimension = getSize();
            dimension.height += jMenuBarHeight;
            setSize(dimension);
        }

        mShown = true;
    }

    void thisWindowClosing(WindowEvent e) {
        setVisible(false);
    }

    Properties server_settings_copy = null;
    Properties server_settings = null;
    Properties default_settings = null;
    String CRLF = "\r\n";

    DefaultListModel time_listing = new DefaultListModel();
    int[] times = new int[96];
    boolean disable_time_update = false;
    public Common common_code = new Common();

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
    public Preferences(MainFrame frame, Properties server_settings, Properties default_settings, Properties server_info) {
            super(frame, true);
            this.server_settings = server_settings;
        this.default_settings = default_settings;
        this.server_info = server_info;
        // Edits go to this clone, and server_settings is left as it was until OK sends the copy.
        // Properties.clone is shallow, so nested values such as vectors are still shared with
        // server_settings.
        server_settings_copy = (Properties) server_settings.clone();
    }


    public void init() {
        // Each call swaps in fresh, empty models and binds them to their lists, so anything added
        // to the earlier models is no longer shown.
        server_list_model = new DefaultListModel();
        ip_restrictions_model = new DefaultListModel();
        login_page_model = new DefaultListModel();
        miniURLs_model = new DefaultListModel();
        proxyRules_model = new DefaultListModel();
        alerts_model = new DefaultListModel();
        tunnels_model = new DefaultListModel();
        ciphers_model = new DefaultListModel();
        monitoredFolder_model = new DefaultListModel();
        server_list.setModel(server_list_model);
        ip_list_field.setModel(ip_restrictions_model);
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
        // Edits are pulled into server_settings_copy before it is sent.
        do_update();
        settings_saved = true;
        Properties p = new Properties();
        // The id joins the current time in milliseconds with a boundary string, so each
        // setSettings command gets its own id.
        p.put("id", (new Date()).getTime() + ":" + Common.makeBoundary());
        p.put("complete", "false");
        p.put("data", server_settings_copy);
        Common.addCommand("setSettings", p);

        // This is queued after setSettings, so the servers start from the settings just sent.
        p = Common.addCommand("start_new_servers", null);
        Pref_Panels.removeAll();
        this.setVisible(false);
        this.dispose();
    }

    public void cancel_buttonActionPerformed(ActionEvent e) {
        Pref_Panels.removeAll();
        this.setVisible(false);
        this.dispose();
    }

    public void defaults_buttonActionPerformed(ActionEvent e) {
        // JOptionPane.OK_OPTION and YES_OPTION share the same value, so comparing with YES_OPTION
        // detects OK.
        boolean ok = JOptionPane.showConfirmDialog(this, LOC.G("$DEFAULT_SETTINGS_WARNING_TEXT"), LOC.G("Proceed?"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.YES_OPTION;

        if (ok) {
            String name = server_settings_copy.getProperty("registration_name");
            String email = server_settings_copy.getProperty("registration_email");
            String code = server_settings_copy.getProperty("registration_code");

            Vector manage_servers = (Vector) server_settings_copy.get("manage_servers");

            // Defaults are cloned so that later edits never change default_settings. The
            // registration fields and manage_servers are copied back so a reset keeps them.
            server_settings_copy = (Properties) default_settings.clone();
            server_settings_copy.put("registration_name", name);
            server_settings_copy.put("registration_email", email);
            server_settings_copy.put("registration_code", code);
            server_settings_copy.put("manage_servers", manage_servers);
            this.refresh_items();
        }

    }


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

	public void getPluginsPrefs(Properties server_settings_copy){
		Vector plugins = (Vector)server_settings_copy.get("plugins");
		if(plugins==null){
			server_settings_copy.remove("plugins");
			return;
		}
		int loc = 0;
		Vector sipluginsList = new Vector();
		Vector siPlugins = (Vector)server_info.get("plugins");
		
		// Removing at loc shifts the next entry into loc, so loc-- offsets the loc++ below and
		// that entry is still checked.
		while(loc<siPlugins.size()){
			Vector siPluginPrefs = null;
			if(siPlugins.elementAt(loc) instanceof Vector)
				siPluginPrefs = (Vector)siPlugins.elementAt(loc);
			else{
				siPluginPrefs = new Vector();
				siPluginPrefs.addElement(siPlugins.elementAt(loc));
			}
			Properties siPluginPref = (Properties)siPluginPrefs.elementAt(0);
			String name = siPluginPref.get("plugin").toString();
			// Compare only the text before the first dot, so "A.B" matches "A".
			if(name.indexOf(".")>=0)
				name = name.substring(0,name.indexOf("."));
			if(sipluginsList.indexOf(name)>=0){
				siPlugins.removeElementAt(loc);
				loc--;
			}
			sipluginsList.addElement(name);
			loc++;
		}

		loc = 0;
		Vector pluginsList = new Vector();
		while(loc<plugins.size()){
			Vector pluginPrefs = null;
			if(plugins.elementAt(loc) instanceof Vector)
				pluginPrefs = (Vector)plugins.elementAt(loc);
			else{
				pluginPrefs = new Vector();
				pluginPrefs.addElement(plugins.elementAt(loc));
			}
			String name = ((Properties)pluginPrefs.elementAt(0)).getProperty("pluginName");
			// Drop an entry whose pluginName repeats or is not a server plugin name.
			if(pluginsList.indexOf(name)>=0 || sipluginsList.indexOf(name)<0){
				plugins.removeElementAt(loc);
				loc--;
			}
			pluginsList.addElement(name);
			loc++;
		}
		for(int x=0; x<plugins.size(); x++){
			Vector pluginPrefs = null;
			if(plugins.elementAt(x) instanceof Vector)
				pluginPrefs = (Vector)plugins.elementAt(x);
			else{
				pluginPrefs = new Vector();
				pluginPrefs.addElement(plugins.elementAt(x));
			}
			for(int xx=0; xx<pluginPrefs.size(); xx++){
				Properties pluginPref = (Properties)pluginPrefs.elementAt(xx);
				Vector siPluginPrefs = null;
				// Entries are paired by position: sub-item xx of entry x takes server entry x's
				// sub-item xx.
				if(siPlugins.elementAt(x) instanceof Vector)
					siPluginPrefs = (Vector)siPlugins.elementAt(x);
				else{
					siPluginPrefs = new Vector();
					siPluginPrefs.addElement(siPlugins.elementAt(x));
				}
				Properties siPluginPref = (Properties)siPluginPrefs.elementAt(xx);
				Object o = siPluginPref.get("plugin");
				try{
					siPluginPref = common_code.getPluginSettings(o);
				}catch(Exception e){	
					// keep the server's current entry
				}
				// Only subItem comes from the saved entry, defaulting to "".
				siPluginPref.put("subItem", pluginPref.getProperty("subItem", ""));
				pluginPrefs.setElementAt(siPluginPref, xx);
			}
			// A bare Properties entry is stored back as a one-element Vector.
			plugins.setElementAt(pluginPrefs, x);
		}
		server_settings_copy.put("plugins", plugins);
	}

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
		String return_data = server_settings_copy.getProperty(data, "<NOT FOUND>");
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

    private JCheckBox needClientAuth_checkbox = new JCheckBox();
    private JTextField server_item_name_field = new JTextField();
    private JTextField txtHTTP_TrustHeaderVariables = new JTextField();
    private JTextField vipText = new JTextField();
    private JTextField vip2Text = new JTextField();
    private JTextField adapterText = new JTextField();
    private JRadioButton rdoSERVERBEAT = new JRadioButton();

    public void get_temp_key_buttonActionPerformed(ActionEvent e) {
        String exec_cmd = "keytool";
        if (Common.machine_is_windows()) {
            exec_cmd = "\"" + System.getProperties().getProperty("sun.boot.library.path") + "\\keytool\"";
        }
        exec_cmd += " -genkey";
        String aliasname = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("Alias :"), LOC.G("Alias for this key."), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, "mykey");
        String dir_loc = new File("./").getAbsolutePath();
        dir_loc = dir_loc.substring(0, dir_loc.length() - 1);
        if (aliasname != null) {
            exec_cmd += " -alias " + aliasname;
            exec_cmd += " -keyalg RSA";
            String days = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("Days :"), LOC.G("Key is valid for how many days?"), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, "365");
            if (days != null) {
                exec_cmd += " -validity " + days;
                String keysize = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("Key Size :"), LOC.G("Key size in bits?"), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, "1024");
                if (keysize != null) {
                    exec_cmd += (" -keysize " + keysize);
                    exec_cmd += (" -storetype JKS");
                    String filename = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("Name :"), LOC.G("Enter a file name."), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, "temp_certificate");
                    if (filename != null) {
                        exec_cmd += (" -keystore \"" + dir_loc + filename + "\"");
                        String company_name = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("DNS Host (Common Name):"), LOC.G("Enter a host name (ex:www.branevik.com)"), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, "www.domain.com");
                        if (company_name != null) {
                            String city_name = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("City Name :"), LOC.G("Enter city name."), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, "no_city");
                            if (city_name != null) {
                                String state_code = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("State Code :"), LOC.G("Enter 2 character state code."), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, "no_state");
                                if (state_code != null) {
                                    String country_code = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("Country Code :"), LOC.G("Enter country code."), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, "US");
                                    if (country_code != null) {
                                        String org_unit = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("Organizational Unit :"), LOC.G("Enter organizational unit."), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, "Client");
                                        if (org_unit != null) {
                                            String org = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("Organization :"), LOC.G("Enter organization."), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, "Customer");
                                            if (org != null) {
                                                exec_cmd += (" -dname \"CN=" + company_name + ", OU=" + org_unit + ", O=" + org + ", L=" + city_name + ", ST=" + state_code + ", C=" + country_code + "\"");
                                                String keypass = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("Keypass :"), LOC.G("Enter keypass (VISIBLE ON SCREEN!!!)."), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, "password");
                                                if (keypass != null) {
                                                    exec_cmd += (" -keypass " + keypass.trim());
                                                    String keystorepass = (String) javax.swing.JOptionPane.showInputDialog(this, LOC.G("Keystorepass :"), LOC.G("Enter keystorepass (VISIBLE ON SCREEN!!!)."), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, "password");
                                                    if (keystorepass != null) {
                                                        exec_cmd += (" -storepass " + keystorepass.trim());
                                                        keypw_field.setText(keypass);
                                                        keystorepw_field.setText(keystorepass);
                                                        if (Common.machine_is_x()) {
                                                            javax.swing.JOptionPane.showMessageDialog(this, LOC.G("$EXECUTE_COMMAND_WARNING_TEXT"));
                                                            try {
                                                                java.io.RandomAccessFile of = new java.io.RandomAccessFile("makeKey.command", "rw");
                                                                of.setLength(0);
                                                                of.write(exec_cmd.getBytes());
                                                                of.close();
                                                                new File(dir_loc + filename).delete();
                                                                Runtime.getRuntime().exec("chmod 777 makeKey.command");
                                                                Runtime.getRuntime().exec("chmod +x makeKey.command");
                                                                Runtime.getRuntime().exec("open makeKey.command");
                                                            } catch (Exception e1) {
                                                            }
                                                            javax.swing.JOptionPane.showInputDialog(this, LOC.G("This command was just executed:"), LOC.G("command:"), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, exec_cmd);
                                                            cert_path_field.setText(new File(filename).getAbsolutePath());
                                                            new File("makeKey.command").delete();
                                                            testSelectedCert();
                                                        } else if (Common.machine_is_windows()) {
                                                            try {
                                                                Runtime.getRuntime().exec(exec_cmd);
                                                            } catch (Exception e1) {
                                                            }
                                                            javax.swing.JOptionPane.showInputDialog(this, LOC.G("This command was just executed:"), LOC.G("command:"), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, exec_cmd);
                                                        } else {
                                                            javax.swing.JOptionPane.showInputDialog(this, LOC.G("Copy and paste this command into a terminal / command prompt window:"), LOC.G("Command to execute:"), javax.swing.JOptionPane.ERROR_MESSAGE, null, null, exec_cmd);
                                                            javax.swing.JOptionPane.showMessageDialog(this, LOC.G("After generating the key...select it with the 'Pick Certificate' button."), LOC.G("Alert"), javax.swing.JOptionPane.ERROR_MESSAGE);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    void server_item_apply_button_actionPerformed(ActionEvent e) {
        if (server_list.isSelectionEmpty()) {
            javax.swing.JOptionPane.showMessageDialog(this, LOC.G("You must first select an item on the left pane!"), LOC.G("Servers"), javax.swing.JOptionPane.ERROR_MESSAGE);
        } else {
            Properties orig_item = null;
            Properties server_item = new Properties();
            orig_item = (Properties) pref_server_items.elementAt(server_list.getSelectedIndex());
            server_item.setProperty("ip", server_item_ip_field.getText());
            server_item.setProperty("port", server_item_port_field.getText());
            if (rdoFTP.isSelected()) {
                server_item.put("serverType", "FTP");
            } else if (rdoHTTP.isSelected()) {
                server_item.put("serverType", "HTTP");
            } else if (rdoHTTPS.isSelected()) {
                server_item.put("serverType", "HTTPS");
            } else if (rdoFTPS.isSelected()) {
                server_item.put("serverType", "FTPS");
            } else if (rdoSFTP.isSelected()) {
                server_item.put("serverType", "SFTP");
            } else if (rdoSERVERBEAT.isSelected()) {
                server_item.put("serverType", "SERVERBEAT");
            }
            server_item.put("httpFormat", rdoHTTP_XML.isSelected() ? "XML" : "HTML");
            server_item.put("httpReverseProxy", txtHTTP_ReverseProxy.getText());
            server_item.put("httpTrustHeaderVariables", txtHTTP_TrustHeaderVariables.getText());
            server_item.put("server_ip", server_ip_field.getText());
            server_item.put("pasv_ports", pasv_ports_field.getText());
            server_item.put("server_item_name", server_item_name_field.getText());
            server_item.put("ftp_welcome_message", ftp_welcome_message.getText());
            server_item.put("ftp_aware_router", ftp_aware_router_checkbox.isSelected() + "");
            server_item.put("customKeystore", customKeystore_field.getText());
            server_item.put("customKeystorePass", common_code.encode_pass(new String(customKeystorePass_field.getPassword()), "DES"));
            if (new String(customKeystorePass_field.getPassword()).equals("")) {
                server_item.put("customKeystorePass", "");
            }
            server_item.put("customKeystoreCertPass", common_code.encode_pass(new String(customKeystoreCertPass_field.getPassword()), "DES"));
            if (new String(customKeystoreCertPass_field.getPassword()).equals("")) {
                server_item.put("customKeystoreCertPass", "");
            }
            server_item.setProperty("needClientAuth", needClientAuth_checkbox.isSelected() + "");
            server_item.put("commandDelayInterval", commandDelayInterval_field.getText());
            server_item.put("vip", vipText.getText());
            server_item.put("vip2", vip2Text.getText());
            server_item.put("adapter", adapterText.getText());
            if (System.getProperty("branevik.version", "").equals("5")) {
                server_item.put("serverbeatEnabled", "true");
            }
            server_item.setProperty("https_redirect", https_redirect_checkbox.isSelected() + "");
            server_item.setProperty("allow_webdav", allow_webdav_checkbox.isSelected() + "");
            server_item.setProperty("require_encryption", require_encryption_checkbox.isSelected() + "");
            server_item.setProperty("explicit_ssl", explicit_ssl_checkbox.isSelected() + "");
            server_item.setProperty("explicit_tls", explicit_tls_checkbox.isSelected() + "");
            if (!btnLinkServer.getText().equals(LOC.G("(This Server)"))) {
                server_item.setProperty("linkedServer", btnLinkServer.getText());
            } else {
                server_item.put("linkedServer", "");
            }
            pref_server_items.setElementAt(server_item, server_list.getSelectedIndex());
            server_list_model.setElementAt(common_code.setServerStatus(server_item, server_item.getProperty("ip", "lookup")), server_list.getSelectedIndex());
            if (!System.getProperty("branevik.version", "").equals("5")) {
                // Relinks servers pointing at the old name, then after the dialog closes and the
                // settings were saved, renames the server's users folder to the new ip_port name.
                class delayedRename implements Runnable {
                    int index = -1;
                    String old_name = "";

                    public delayedRename(int index, String old_name) {
                        this.index = index;
                        this.old_name = old_name;
                    }

                    public void run() {
                        try {
                            for (int x = 0; x < pref_server_items.size(); x++) {
                                Properties p = (Properties) pref_server_items.elementAt(x);
                                if (p.getProperty("linkedServer", "").equals(old_name)) {
                                    Properties current_server_item = (Properties) pref_server_items.elementAt(index);
                                    p.put("linkedServer", current_server_item.getProperty("ip", "lookup") + "_" + current_server_item.getProperty("port", "21"));
                                }
                            }
                            while (isVisible()) {
                                Thread.sleep(100);
                            }
                            if (settings_saved) {
                                Properties current_server_item = (Properties) pref_server_items.elementAt(index);
                                File renamer = new File(System.getProperty("branevik.users") + old_name + "/");
                                renamer.renameTo(new File(System.getProperty("branevik.users") + current_server_item.getProperty("ip", "lookup") + "_" + current_server_item.getProperty("port", "21") + "/"));
                                if (System.getProperties().get("branevik.remoteadmin_url") != null) {
                                    RemoteAdminServerPut.send_folder((Vector) System.getProperties().get("branevik.commands"), System.getProperty("branevik.users"), "users", null);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                new Thread(new delayedRename(server_list.getSelectedIndex(), orig_item.getProperty("ip", "lookup") + "_" + orig_item.getProperty("port", "21"))).start();
            }
        }
    }

	private JPanel serverBeatPanel = new JPanel();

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

	void alert_changes_made_actionPerformed(ActionEvent e) { save_alert(); }
	void miniURL_changes_made_actionPerformed(ActionEvent e) { updateMiniURL(); }
	void monitored_folder_changes_made_actionPerformed(ActionEvent e) { update_monitored_folders_prefs(); }
	void tunnel_changes_made_actionPerformed(ActionEvent e) { save_tunnel(null); }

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



    /**
     * The form being edited. Its "entries" Vector holds one Properties per field, keyed by "type",
     * in the same order as webEntryList.
     */
    Properties customForm = null;


    /**
     * Removes the selected plugin clone. The inner tab index must match the position of that clone
     * in both plugin lists.
     */
    void removePluginSubItem_button_actionPerformed(ActionEvent e) {
        JTabbedPane tabs = (JTabbedPane) PluginTabs.getSelectedComponent();
        // A tab whose component name is empty is never removed. Clone panels are named after their
        // subItem when they are created.
        String name = tabs.getSelectedComponent().getName();
        if (name.equals(""))
            return;
        // Only OK goes ahead, so cancelling or closing the dialog leaves everything unchanged.
        boolean ok = JOptionPane.showConfirmDialog(this, LOC.G("Do you want to delete this cloned instance of this plugin?"), LOC.G("Proceed?"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;

        if (ok) {
            Vector plugins = (Vector) server_settings_copy.get("plugins");
            if (plugins == null)
                plugins = new Vector();
            // Both list removals must run before the tab is removed. Removing the tab first would
            // shift getSelectedIndex and remove the wrong element.
            Vector pluginPrefs = (Vector) plugins.elementAt(PluginTabs.getSelectedIndex());
            pluginPrefs.removeElementAt(tabs.getSelectedIndex());
            plugins = (Vector) server_info.get("plugins");
            if (plugins == null)
                plugins = new Vector();
            pluginPrefs = (Vector) plugins.elementAt(PluginTabs.getSelectedIndex());
            pluginPrefs.removeElementAt(tabs.getSelectedIndex());
            tabs.remove(tabs.getSelectedComponent());
        }
    }

    /**
     * Creates a named clone of the selected plugin, adds its prefs to both plugin lists and adds a
     * settings tab for it.
     */
    void addPluginSubItem_button_actionPerformed(ActionEvent e) {
        String pluginName = PluginTabs.getSelectedComponent().getName();
        Object temp = JOptionPane.showInputDialog(this, LOC.G("Please enter a name for this plugin clone:"), pluginName + " clone");
        // A cancelled name prompt adds nothing.
        if (temp == null)
            return;
        String subItem = (String) temp;
        try {
            java.io.File f = new java.io.File(System.getProperty("branevik.plugins") + "plugins/");
            URL u = f.toURL();
            // This first call is the only one given the plugins folder URL. The later calls for
            // this clone pass null.
            Common.getPlugin(pluginName, u.toExternalForm(), subItem);
            Properties pluginPref = common_code.getPluginDefaultPrefs(pluginName, subItem);
            pluginPref.put("subItem", subItem);
            common_code.setPluginSettings(Common.getPlugin(pluginName, null, pluginPref.getProperty("subItem", "")), common_code.getPluginPrefs(pluginName, pluginPref));
            Properties pp = (Properties) pluginPref.clone();
            // The same pp object goes into both lists, so a change made through one list shows in
            // the other.
            pp.put("plugin", Common.getPlugin(pluginName, null, pluginPref.getProperty("subItem", "")));
            pp.put("pluginName", pluginName);
            pp.put("subItem", pluginPref.getProperty("subItem", ""));
            Vector plugins = (Vector) server_settings_copy.get("plugins");
            if (plugins == null)
                plugins = new Vector();
            Vector pluginPrefs = (Vector) plugins.elementAt(PluginTabs.getSelectedIndex());
            pluginPrefs.addElement(pp);
            plugins = (Vector) server_info.get("plugins");
            if (plugins == null)
                plugins = new Vector();
            pluginPrefs = (Vector) plugins.elementAt(PluginTabs.getSelectedIndex());
            pluginPrefs.addElement(pp);

            JPanel panel = common_code.getPluginPrefsPanel(pp.get("plugin"));
            // The panel name is set to the subItem. The remove handler relies on this to tell
            // clones from the base plugin.
            panel.setName(pluginPref.getProperty("subItem", ""));
            ((JTabbedPane) PluginTabs.getSelectedComponent()).add(panel, pluginPref.getProperty("subItem", ""));
        } catch (Exception ee) {

            // Any failure is only logged at debug level 2. The tab is not added.
            Common.debug(2, ee);

        }
    }

    /**
     * Every keystroke applies the server item settings at once, not only on an explicit apply.
     */
    void txtHTTP_ReverseProxy_keyReleased(KeyEvent e) {
        server_item_apply_button_actionPerformed(null);
    }

    void https_redirect_checkbox_actionPerformed(ActionEvent e) {
        server_item_apply_button_actionPerformed(null);
    }

    void allow_webdav_checkbox_actionPerformed(ActionEvent e) {
        server_item_apply_button_actionPerformed(null);
    }

    void webLabelBtn_actionPerformed(ActionEvent e) {
        addLabel(null);
    }

    /**
     * Adds a label entry, or edits p in place when p is already in entries. Every prompt writes
     * straight into p. Cancelling a later prompt keeps the earlier changes but skips the add and
     * the preview refresh.
     */
    public void addLabel(Properties p) {
        if (p == null)
            p = new Properties();
        p.put("type", "label");
        if (!customForm.containsKey("entries"))
            customForm.put("entries", new Vector());
        Vector entries = (Vector) customForm.get("entries");

        String label = (String) JOptionPane.showInputDialog(this, LOC.G("Enter left text label for this entry:"), LOC.G("Label"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("label", ""));

        if (label != null) {
            p.put("label", label);
            String value = (String) JOptionPane.showInputDialog(this, LOC.G("Enter right text label for this entry:"), LOC.G("Value"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("value", ""));
            if (value != null) {
                p.put("value", value);
                // Labels are never required. The other entry types ask for this through
                // makeRequired.
                p.put("required", "false");
                // indexOf uses Properties equality, which compares content. An edited entry is not
                // added twice, and a new entry equal in every key to an existing one is not added
                // either.
                if (entries.indexOf(p) < 0)
                    entries.addElement(p);
                recreateWebPreview();
            }
        }
    }

    void webTextBtn_actionPerformed(ActionEvent e) {
        addText(null);
    }

    /**
     * Text field entry. It follows the same rules as addLabel. Size is stored as typed and is not
     * checked as a number.
     */
    public void addText(Properties p) {
        if (p == null)
            p = new Properties();
        p.put("type", "text");

        if (!customForm.containsKey("entries"))
            customForm.put("entries", new Vector());
        Vector entries = (Vector) customForm.get("entries");

        String label = (String) JOptionPane.showInputDialog(this, LOC.G("Enter text label for this entry:"), LOC.G("Label"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("label", ""));

        if (label != null) {
            p.put("label", label);
            String name = getFormInputItemName(p.getProperty("name", ""));
            if (name != null) {
                p.put("name", name);
                String size = (String) JOptionPane.showInputDialog(this, LOC.G("Enter size for this entry in characters:"), LOC.G("Size"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("size", "15"));
                if (size != null) {
                    p.put("size", size);
                    String value = (String) JOptionPane.showInputDialog(this, LOC.G("Enter starting value for this entry:"), LOC.G("Value"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("value", ""));
                    if (value != null) {
                        p.put("value", value);

                        makeRequired(p);
                        if (entries.indexOf(p) < 0)
                            entries.addElement(p);
                        recreateWebPreview();
                    }
                }
            }
        }
    }

    /**
     * Multi-line text entry. Cols and rows default to 30 and 5 and are stored unchecked.
     */
    public void addBigText(Properties p) {
        if (p == null)
            p = new Properties();
        p.put("type", "textarea");

        if (!customForm.containsKey("entries"))
            customForm.put("entries", new Vector());
        Vector entries = (Vector) customForm.get("entries");

        String label = (String) JOptionPane.showInputDialog(this, LOC.G("Enter text label for this entry:"), LOC.G("Label"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("label", ""));

        if (label != null) {
            p.put("label", label);
            String name = getFormInputItemName(p.getProperty("name", ""));
            if (name != null) {
                p.put("name", name);
                String cols = (String) JOptionPane.showInputDialog(this, LOC.G("Enter width for this entry in characters:"), LOC.G("Cols"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("cols", "30"));
                if (cols != null) {
                    p.put("cols", cols);
                    String rows = (String) JOptionPane.showInputDialog(this, LOC.G("Enter number of text rows for this entry:"), LOC.G("Rows"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("rows", "5"));
                    if (rows != null) {
                        p.put("rows", rows);
                        String value = (String) JOptionPane.showInputDialog(this, LOC.G("Enter starting value for this entry:"), LOC.G("Value"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("value", ""));
                        if (value != null) {
                            p.put("value", value);

                            makeRequired(p);
                            if (entries.indexOf(p) < 0)
                                entries.addElement(p);
                            recreateWebPreview();
                        }
                    }
                }
            }
        }
    }

    void webBigTextBtn_actionPerformed(ActionEvent e) {
        addBigText(null);
    }

    void webComboBtn_actionPerformed(ActionEvent e) {
        addCombo(null);
    }

    /**
     * Drop-down entry. "size" is the item count, asked again until it is a whole number.
     */
    public void addCombo(Properties p) {
        if (p == null)
            p = new Properties();
        p.put("type", "combo");

        if (!customForm.containsKey("entries"))
            customForm.put("entries", new Vector());
        Vector entries = (Vector) customForm.get("entries");

        String label = (String) JOptionPane.showInputDialog(this, LOC.G("Enter text label for this entry:"), LOC.G("Label"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("label", ""));
        if (label != null) {
            p.put("label", label);
            String name = getFormInputItemName(p.getProperty("name", ""));
            if (name != null) {
                p.put("name", name);
                String value = getFormInputItemCount(LOC.G("How many items in this list:"), p.getProperty("size", "3"));
                if (value != null) {
                    p.put("size", value);
                    int i = Integer.parseInt(value);
                    if (!p.containsKey("options"))
                        p.put("options", new Vector());
                    Vector options = (Vector) p.get("options");
                    // Existing options are offered as defaults and overwritten in place. When the
                    // count shrinks, options past it are dropped once all items are entered.
                    for (int x = 0; x < i; x++) {
                        value = "";
                        if (x < options.size())
                            value = options.elementAt(x).toString();
                        String item = (String) JOptionPane.showInputDialog(this, LOC.G("Enter Item $0", (x + 1) + ""), LOC.G("Item $0", (x + 1) + ""), JOptionPane.ERROR_MESSAGE, null, null, value);
                        // Cancelling an item returns at once. Items already replaced stay
                        // replaced, and a new entry is not added.
                        if (item == null)
                            return;
                        if (x < options.size())
                            options.setElementAt(item, x);
                        else
                            options.addElement(item);
                    }
                    options.setSize(Math.max(i, 0));
                    makeRequired(p);
                    if (entries.indexOf(p) < 0)
                        entries.addElement(p);
                    recreateWebPreview();
                }
            }
        }
    }

    void webCheckboxBtn_actionPerformed(ActionEvent e) {
        addCheckbox(null);
    }

    /**
     * Asks for a count until a whole number is given. Returns null if the user cancels.
     */
    public String getFormInputItemCount(String prompt, String size) {
        while (size != null) {
            size = (String) JOptionPane.showInputDialog(this, prompt, LOC.G("Value"), JOptionPane.ERROR_MESSAGE, null, null, size);
            try {
                Integer.parseInt(size);
                break;
            } catch (Exception e) {
            }
        }
        return size;
    }

    /**
     * Returns the name unchanged when it is not empty, so editing an entry keeps its name without
     * asking. Returns null if the user cancels.
     */
    public String getFormInputItemName(String name) {
        // The loop only ends when the user cancels or gives a non-empty name with none of the
        // characters listed below.
        while (name.equals("")) {
            name = (String) JOptionPane.showInputDialog(this, LOC.G("Enter name for this entry (no spaces, or special characters):"), LOC.G("Name"), JOptionPane.ERROR_MESSAGE, null, null, name);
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
            // The name was cleared by one of the checks above or entered empty, so the user is
            // told why and asked again.
            if (name.equals(""))
                javax.swing.JOptionPane.showMessageDialog(this, "Name cannot be empty or contain:\r\n!@#$%^&*()-+={}|[]\\:\";'<>?,./~`");
        }
        return name;
    }

    /**
     * Checkbox group entry. It uses the same count and option rules as addCombo, and the count
     * defaults to 2.
     */
    public void addCheckbox(Properties p) {
        if (p == null)
            p = new Properties();
        p.put("type", "checkbox");

        if (!customForm.containsKey("entries"))
            customForm.put("entries", new Vector());
        Vector entries = (Vector) customForm.get("entries");

        String label = (String) JOptionPane.showInputDialog(this, LOC.G("Enter text label for this entry:"), LOC.G("Label"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("label", ""));

        if (label != null) {
            p.put("label", label);
            String name = getFormInputItemName(p.getProperty("name", ""));
            if (name != null) {
                p.put("name", name);

                String value = getFormInputItemCount(LOC.G("How many checkboxes:"), p.getProperty("size", "2"));
                if (value != null) {
                    p.put("size", value);
                    int i = Integer.parseInt(value);
                    if (!p.containsKey("options"))
                        p.put("options", new Vector());
                    Vector options = (Vector) p.get("options");
                    for (int x = 0; x < i; x++) {
                        value = "";
                        if (x < options.size())
                            value = options.elementAt(x).toString();
                        String item = (String) JOptionPane.showInputDialog(this, LOC.G("Enter Item $0", (x + 1) + ""), LOC.G("Item $0", (x + 1) + ""), JOptionPane.ERROR_MESSAGE, null, null, value);
                        if (item == null)
                            return;
                        if (x < options.size())
                            options.setElementAt(item, x);
                        else
                            options.addElement(item);
                    }
                    options.setSize(Math.max(i, 0));

                    makeRequired(p);
                    if (entries.indexOf(p) < 0)
                        entries.addElement(p);
                    recreateWebPreview();
                }
            }
        }
    }

    void webRadioBtn_actionPerformed(ActionEvent e) {
        addRadio(null);
    }

    /**
     * Radio group entry. It uses the same count and option rules as addCombo, and the count
     * defaults to 2.
     */
    public void addRadio(Properties p) {
        if (p == null)
            p = new Properties();
        p.put("type", "radio");

        if (!customForm.containsKey("entries"))
            customForm.put("entries", new Vector());
        Vector entries = (Vector) customForm.get("entries");

        String label = (String) JOptionPane.showInputDialog(this, LOC.G("Enter text label for this entry:"), LOC.G("Label"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("label", ""));
        if (label != null) {
            p.put("label", label);
            String name = getFormInputItemName(p.getProperty("name", ""));
            if (name != null) {
                p.put("name", name);

                String value = getFormInputItemCount(LOC.G("How many radio options:"), p.getProperty("size", "2"));
                if (value != null) {
                    p.put("size", value);
                    int i = Integer.parseInt(value);
                    if (!p.containsKey("options"))
                        p.put("options", new Vector());
                    Vector options = (Vector) p.get("options");
                    for (int x = 0; x < i; x++) {
                        value = "";
                        if (x < options.size())
                            value = options.elementAt(x).toString();
                        String item = (String) JOptionPane.showInputDialog(this, LOC.G("Enter Item $0", (x + 1) + ""), LOC.G("Item $0", (x + 1) + ""), JOptionPane.ERROR_MESSAGE, null, null, value);
                        if (item == null)
                            return;
                        if (x < options.size())
                            options.setElementAt(item, x);
                        else
                            options.addElement(item);
                    }
                    options.setSize(Math.max(i, 0));

                    makeRequired(p);
                    if (entries.indexOf(p) < 0)
                        entries.addElement(p);
                    recreateWebPreview();
                }
            }
        }
    }

    void webEditEntryBtn_actionPerformed(ActionEvent e) {
        if (!customForm.containsKey("entries"))
            customForm.put("entries", new Vector());
        Vector entries = (Vector) customForm.get("entries");

        // The list index is used directly as the entries index, so the two must stay in the same
        // order.
        int i = webEntryList.getSelectedIndex();
        if (i >= 0) {
            Properties p = (Properties) entries.elementAt(i);
            // The entry is opened in the editor that matches its type. An unknown type does
            // nothing.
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
        if (!customForm.containsKey("entries"))
            customForm.put("entries", new Vector());
        Vector entries = (Vector) customForm.get("entries");

        int i = webEntryList.getSelectedIndex();
        if (i >= 0) {
            Properties p = (Properties) entries.elementAt(i);
            entries.removeElementAt(i);
            // Moving the first entry up clamps to 0 and puts it back where it was.
            i--;
            if (i < 0)
                i = 0;
            entries.insertElementAt(p, i);

            webEntryList.setSelectedIndex(i);
            recreateWebPreview();
        }
    }

    void webMoveEntryDownBtn_actionPerformed(ActionEvent e) {
        if (!customForm.containsKey("entries"))
            customForm.put("entries", new Vector());
        Vector entries = (Vector) customForm.get("entries");

        int i = webEntryList.getSelectedIndex();
        if (i >= 0) {
            Properties p = (Properties) entries.elementAt(i);
            entries.removeElementAt(i);
            i++;
            // Entries has already shrunk by one here. With 3 entries and index 2 selected, the
            // size becomes 2 and i becomes 3, which clamps to 2, so the last entry stays last.
            if (i > entries.size())
                i = entries.size();
            entries.insertElementAt(p, i);

            webEntryList.setSelectedIndex(i);
            recreateWebPreview();
        }
    }

    void webDeleteEntryBtn_actionPerformed(ActionEvent e) {
        if (!customForm.containsKey("entries"))
            customForm.put("entries", new Vector());
        Vector entries = (Vector) customForm.get("entries");

        int i = webEntryList.getSelectedIndex();
        if (i >= 0) {
            // The selection is not changed after the delete.
            entries.removeElementAt(i);

            recreateWebPreview();
        }
    }

    void webNewFormBtn_actionPerformed(ActionEvent e) {
        Vector forms = (Vector) server_settings_copy.get("CustomForms");
        Properties customForm2 = new Properties();
        String name = (String) JOptionPane.showInputDialog(this, LOC.G("Enter a name for this form:"), LOC.G("Custom Form Name"), JOptionPane.ERROR_MESSAGE, null, null, "");
        // A blank or whitespace-only name creates no form.
        if (name != null && name.trim().length() > 0) {
            // The id is the current time in milliseconds, so two forms made in the same
            // millisecond would share an id.
            customForm2.put("id", "" + new java.util.Date().getTime());
            customForm2.put("name", name);
            forms.addElement(customForm2);
            updateCustomFormList();
        }
    }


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

	private JCheckBox need_client_auth_checkbox = new JCheckBox();

	private JLabel jLabel411 = new JLabel();

	private JTextField monitored_path_match_text = new JTextField();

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



    /**
     * Sends a test message through the SMTP settings currently typed in the dialog, not saved
     * ones, and shows the returned result text. Cancelling either prompt returns silently. A blank
     * entry shows an error instead.
     */
    public void test_email_button_actionPerformed(ActionEvent e)
    {
        String from = JOptionPane.showInputDialog(this, LOC.G("Enter a 'From:' address: (Cannot be blank.)"),
                                                  smtp_from_field.getText());
        if(from == null)
        {
            return;
        }

        String to = JOptionPane.showInputDialog(this, LOC.G("Enter a 'To:' address: (Cannot be blank.)"));
        if(to == null)
        {
            return;
        }

        // The 'To:' address is checked before 'From:', so when both are blank only the 'To:' error
        // is shown.
        if(to.trim().equals(""))
        {
            JOptionPane.showMessageDialog(this, LOC.G("Test failed.  You have no 'To:' address."), LOC.G("Alert"), JOptionPane.ERROR_MESSAGE);
        }
        else
        if(from.trim().equals(""))
        {
            JOptionPane.showMessageDialog(this, LOC.G("Test failed.  You have no 'From:' address."), LOC.G("Alert"), JOptionPane.ERROR_MESSAGE);
        }
        else
        {
            try
            {
                Properties email_info = new Properties();
                email_info.put("server", smtp_server_field.getText());
                email_info.put("type", "method_return"); // the outcome is written back into email_info ("complete", "results")
                // The id is the current time in milliseconds, a colon, then a boundary string, so
                // two tests started in the same millisecond still get different ids.
                email_info.put("id", "" + (new Date().getTime()) + ":" + Common.makeBoundary());
                email_info.put("user", smtp_user_field.getText());
                // getPassword returns a char array, so it is turned into a String before it goes
                // into the request.
                email_info.put("pass", new String(smtp_pass_field.getPassword()));
                email_info.put("ssl", "" + smtp_ssl_cb.isSelected());
                email_info.put("html", "" + smtp_html_cb.isSelected());
                email_info.put("from", from);
                email_info.put("to", to);
                email_info.put("cc", "");
                email_info.put("bcc", "");
                email_info.put("subject", LOC.G("BraneVik Email Test"));
                email_info.put("body", LOC.G("This is the body of the test message."));
                Common.addCommand("sendEmail", email_info);
                // Polls every 100 ms until "complete" is set to anything other than "false". This
                // thread is held for the whole send.
                while(email_info.getProperty("complete", "false").equals("false"))
                {
                    Thread.sleep(100);
                }


                String results = email_info.getProperty("results", "");
                JOptionPane.showMessageDialog(this, results, LOC.G("Alert"), JOptionPane.ERROR_MESSAGE);
            }
            catch(Exception ee)
            {
                Common.debug(1, ee);
            }
        }
    }


    /**
     * Removes from the Vector first. Removing from miniURLs does not change the list selection, so
     * the same selected index still applies to the model on the next line. Removing from the model
     * first could move or clear the selection before the Vector is updated.
     */
    void removeMiniURLButton_actionPerformed(ActionEvent e)
    {
        if(miniURLList.getSelectedIndex() >= 0)
        {
            miniURLs.removeElementAt(miniURLList.getSelectedIndex());
            miniURLs_model.removeElementAt(miniURLList.getSelectedIndex());
        }
    }


    /**
     * Adds a placeholder entry. The key is the current time in milliseconds, so it starts out
     * unique, and the redirect is a sample path. Selecting the new last row fills the edit fields
     * through miniURLList_valueChanged.
     */
    void addMiniURLButton_actionPerformed(ActionEvent e)
    {
        Properties p = new Properties();
        p.put("key", "" + new Date().getTime());
        p.put("redirect", "/path/file.ext");
        miniURLs.addElement(p);

        String add_str = p.getProperty("key") + "   ->   " + p.getProperty("redirect");
        miniURLs_model.addElement(add_str);
        miniURLList.setSelectedIndex( miniURLs_model.size() - 1 );
    }


    /**
     * Copies host-field text + key to the clipboard with no separator added. For example, a host
     * field of "h/" and the key "abc" give "h/abc", so the host field must carry its own trailing
     * slash.
     */
    void miniURLCopyClipboard_actionPerformed(ActionEvent e)
    {
        if(miniURLList.getSelectedIndex() >= 0)
        {
            Vector server_list = (Vector)server_settings.get("server_list");
            Properties p = (Properties)miniURLs.elementAt(miniURLList.getSelectedIndex());
            try
            {
                // Local clipboard owner. Losing ownership needs no action, so lostOwnership is
                // empty.
                class TextTransfer implements ClipboardOwner
                {
                    public void lostOwnership(Clipboard aClipboard, Transferable aContents) {}

                    public void setClipboardContents(String aString)
                    {
                        StringSelection stringSelection = new StringSelection(aString);
                        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                        clipboard.setContents(stringSelection, this);
                    }
                }
                new TextTransfer().setClipboardContents(miniURLHost_field.getText() + p.getProperty("key", ""));
            }
            catch(Exception ee)
            {
                Common.debug(1, ee);
            }
        }
    }


    /**
     * Loads the selected entry into the edit fields. The stored password is decoded for display,
     * and the row label is rebuilt from the current key and redirect.
     */
    void miniURLList_valueChanged(ListSelectionEvent e)
    {
        if(miniURLList.getSelectedIndex() >= 0)
        {
            Properties p = (Properties)miniURLs.elementAt(miniURLList.getSelectedIndex());
            miniURLKey_field.setText(p.getProperty("key", ""));
            miniURLRedirect_field.setText(p.getProperty("redirect", ""));
            miniURLExpire_field.setText(p.getProperty("expire", ""));
            miniURLUser_field.setText(p.getProperty("user", ""));
            miniURLPass_field.setText(common_code.decode_pass(p.getProperty("pass", "")));

            String add_str = p.getProperty("key") + "   ->   " + p.getProperty("redirect");
            miniURLs_model.setElementAt(add_str, miniURLList.getSelectedIndex());
        }
    }


    /**
     * Runs on every key release in any mini URL field, so the selected Properties always mirrors
     * the fields. The password is stored encoded with "DES" and is decoded again when the row is
     * selected. Does nothing with no selection.
     */
    public void updateMiniURL()
    {
        if(miniURLList.getSelectedIndex() >= 0)
        {
            Properties p = (Properties)miniURLs.elementAt(miniURLList.getSelectedIndex());
            p.put("key", miniURLKey_field.getText());
            p.put("redirect", miniURLRedirect_field.getText());
            p.put("expire", miniURLExpire_field.getText());
            p.put("user", miniURLUser_field.getText());
            p.put("pass", common_code.encode_pass(new String(miniURLPass_field.getPassword()), "DES"));

            String add_str = p.getProperty("key") + "   ->   " + p.getProperty("redirect");
            miniURLs_model.setElementAt(add_str, miniURLList.getSelectedIndex());
        }
    }


    void miniURLKey_field_keyReleased(KeyEvent e)
    {
        updateMiniURL();
    }


    void miniURLRedirect_field_keyReleased(KeyEvent e)
    {
        updateMiniURL();
    }


    void miniURLExpire_field_keyReleased(KeyEvent e)
    {
        updateMiniURL();
    }

    void miniURLUser_field_keyReleased(KeyEvent e)
    {
        updateMiniURL();
    }


    void miniURLPass_field_keyReleased(KeyEvent e)
    {
        updateMiniURL();
    }


    /**
     * The IP field is disabled while the router option is checked. The change is applied at once,
     * as with the key handlers below.
     */
    void ftp_aware_router_checkbox_actionPerformed(ActionEvent e)
    {
        server_ip_field.setEnabled(!ftp_aware_router_checkbox.isSelected());
        server_item_apply_button_actionPerformed(null);
    }


    void pasv_ports_field_keyReleased(KeyEvent e)
    {
        server_item_apply_button_actionPerformed(null);
    }


    void server_item_name_field_keyReleased(KeyEvent e)
    {
        server_item_apply_button_actionPerformed(null);
    }


    void ftp_welcome_message_keyReleased(KeyEvent e)
    {
        server_item_apply_button_actionPerformed(null);
    }


    void server_ip_field_keyReleased(KeyEvent e)
    {
        server_item_apply_button_actionPerformed(null);
    }


    /**
     * The literal "builtin" in the cert path means the jar is already signed, so signing is
     * skipped. The jar path is the branevik.web system property plus
     * "WebInterface/CrushUpplet.jar", so that property must end with a path separator.
     */
    void appy_crush_uploader_button_actionPerformed(ActionEvent e)
    {
        try
        {
            if(cert_path_field.getText().equals("builtin"))
                JOptionPane.showMessageDialog(this, LOC.G("The CrushUpplet.jar is already signed with the builtin certificate."), LOC.G("Alert"), JOptionPane.INFORMATION_MESSAGE);
            else if(Common.machine_is_windows())
            {
                // On Windows a signing error is ignored, and the user is told to run the logged
                // command by hand. On other systems the error reaches the outer catch and is
                // shown.
                try
                {
                    Common.doSign(cert_path_field.getText(), new String(keystorepw_field.getPassword()), System.getProperty("branevik.web") + "WebInterface/CrushUpplet.jar");
                }
                catch(Exception ee1)
                {}
                JOptionPane.showMessageDialog(this, LOC.G("The BraneVik log contains the command to execute from a DOS prompt."), LOC.G("Alert"), JOptionPane.INFORMATION_MESSAGE);
            }
            else
            {
                Common.doSign(cert_path_field.getText(), new String(keystorepw_field.getPassword()), System.getProperty("branevik.web") + "WebInterface/CrushUpplet.jar");
                JOptionPane.showMessageDialog(this, LOC.G("The CrushUpplet.jar has been signed."), LOC.G("Alert"), JOptionPane.INFORMATION_MESSAGE);
            }
        }
        catch(Exception ee)
        {
            JOptionPane.showMessageDialog(this, "Error:" + ee + "\r\n\r\nThe command that was attempted has been written to the LOG window.\r\nYou may try it manually.", LOC.G("Alert"), JOptionPane.ERROR_MESSAGE);
            Common.debug(1, ee);
        }
    }


    void pick_custom_cert_button_actionPerformed(ActionEvent e)
    {
        JFileChooser d = new JFileChooser();
        d.setCurrentDirectory(new File("./"));
        d.setApproveButtonText("Pick");
        d.setFileFilter(null);
        int res = d.showOpenDialog(this);

        String the_dir = "";
        if(res == JFileChooser.APPROVE_OPTION)
        {
            File f = d.getSelectedFile();
            the_dir = f.toString();
            // Only paths containing a backslash are rewritten. For example, "C:\certs\k.jks"
            // becomes "C:/certs/k.jks" and then "/C:\/certs/k.jks". A trailing "//" is cut to a
            // single "/". Paths without a backslash are kept as they are.
            if(the_dir.indexOf("\\") >= 0)
            {
                the_dir = the_dir.replace('\\', '/');

                if(the_dir.charAt(1) == ':')
                {
                    the_dir = "/" + the_dir.substring(0, 2) + "\\/" + the_dir.substring(3);
                }
                if(the_dir.endsWith("//"))
                    the_dir = the_dir.substring(0, the_dir.length() - 1);
            }
            // An empty result leaves the field unchanged. The same is true if the chooser is
            // cancelled.
            if(!the_dir.equals(""))
            {
                customKeystore_field.setText(the_dir);
            }
            return;
        }
    }


    void customKeystoreCertPass_field_keyReleased(KeyEvent e)
    {
        server_item_apply_button_actionPerformed(null);
    }


    void customKeystorePass_field_keyReleased(KeyEvent e)
    {
        server_item_apply_button_actionPerformed(null);
    }


    void customKeystore_field_keyReleased(KeyEvent e)
    {
        server_item_apply_button_actionPerformed(null);
    }



    void commandDelayInterval_field_keyReleased(KeyEvent e)
    {
        server_item_apply_button_actionPerformed(null);
    }


    /**
     * Same path rewriting as pick_custom_cert_button_actionPerformed, limited to directories.
     */
    void recycle_path_button_actionPerformed(ActionEvent e)
    {
        JFileChooser d = new JFileChooser();
        d.setCurrentDirectory(new File("./"));
        d.setApproveButtonText("Pick");
        d.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        d.setFileFilter(null);
        int res = d.showOpenDialog(this);

        String the_dir = "";
        if(res == JFileChooser.APPROVE_OPTION)
        {
            File f = d.getSelectedFile();
            the_dir = f.toString();
            if(the_dir.indexOf("\\") >= 0)
            {
                the_dir = the_dir.replace('\\', '/');

                if(the_dir.charAt(1) == ':')
                {
                    the_dir = "/" + the_dir.substring(0, 2) + "\\/" + the_dir.substring(3);
                }
                if(the_dir.endsWith("//"))
                    the_dir = the_dir.substring(0, the_dir.length() - 1);
            }
            if(!the_dir.equals(""))
            {
                recycle_path_field.setText(the_dir);
            }
            return;
        }
    }


    void add_proxy_rule_button_actionPerformed(ActionEvent e)
    {
        add_edit_proxy_rule(new Properties());
    }


    /**
     * An empty pp means add, and a non-empty pp means edit the selected rule. Each prompt is
     * prefilled from pp. Cancelling any prompt leaves the rule lists unchanged.
     */
    public void add_edit_proxy_rule(Properties pp)
    {
        String proxyName = (String)JOptionPane.showInputDialog(
                               this,
                               LOC.G("Enter a name for this item:"),
                               LOC.G("Name"), JOptionPane.ERROR_MESSAGE, null, null, pp.getProperty("proxyName", ""));
        if(proxyName != null)
        {
            String host = (String)JOptionPane.showInputDialog(
                              this,
                              LOC.G("Enter a host name or IP (wildcards accepted):"),
                              LOC.G("Hostname"), JOptionPane.ERROR_MESSAGE, null, null, pp.getProperty("host", ""));
            if(host != null)
            {
                String[] protocols = new String[3];
                protocols[0] = "FTP";
                protocols[1] = "FTPS";
                protocols[2] = "SFTP";
                Object protocol = JOptionPane.showInputDialog(
                                      this,
                                      LOC.G("Choose the protocol for the host."),
                                      LOC.G("Protocol"), JOptionPane.INFORMATION_MESSAGE, null, protocols, pp.getProperty("protocol", protocols[0]));
                if(protocol != null)
                {
                    // Port 22 is suggested for SFTP and 21 otherwise. A port already stored in pp
                    // takes precedence.
                    String suggestedPort = "21";
                    if(protocol.toString().equals("SFTP"))
                        suggestedPort = "22";
                    String port = (String)JOptionPane.showInputDialog(
                                      this,
                                      LOC.G("Enter a port:"),
                                      LOC.G("Port"), JOptionPane.ERROR_MESSAGE, null, null, pp.getProperty("port", suggestedPort));
                    if(port != null)
                    {
                        String[] possibleValues = {LOC.G("Whitelist"), LOC.G("Blacklist"), LOC.G("Custom")};

                        String defaultType = (String)possibleValues[0];
                        // The rule type is inferred from the stored criteria. "%user_name% = *" is
                        // Whitelist, "1 = 2" is Blacklist, and any other non-empty criteria1 is
                        // Custom. Empty criteria fall back to the first choice.
                        if(pp.getProperty("criteria1", "").equals("%user_name%") &&
                                pp.getProperty("condition", "").equals("=") &&
                                pp.getProperty("criteria2", "").equals("*"))
                            defaultType = "Whitelist";
                        else
                        if(pp.getProperty("criteria1", "").equals("1") &&
                                pp.getProperty("condition", "").equals("=") &&
                                pp.getProperty("criteria2", "").equals("2"))
                            defaultType = "Blacklist";
                        else if(!pp.getProperty("criteria1", "").equals(""))
                            defaultType = "Custom";

                        Object selectedValue = JOptionPane.showInputDialog(
                                                   this,
                                                   LOC.G("Choose the type of rule for the host."),
                                                   LOC.G("Proxy Rule"), JOptionPane.INFORMATION_MESSAGE, null, possibleValues, defaultType);
                        if(selectedValue != null)
                        {
                            String val = selectedValue.toString();
                            // p stays null if the Custom prompts are cancelled, and then nothing
                            // is saved.
                            Properties p = null;
                            if(val.equals(LOC.G("Whitelist")))
                            {
                                p = new Properties();
                                p.put("criteria1", "%user_name%");
                                p.put("condition", "=");
                                p.put("criteria2", "*");
                            }
                            else if(val.equals(LOC.G("Blacklist")))
                            {
                                p = new Properties();
                                p.put("criteria1", "1");
                                p.put("condition", "=");
                                p.put("criteria2", "2");
                            }
                            else if(val.equals(LOC.G("Custom")))
                            {
                                String criteria1 = (String)JOptionPane.showInputDialog(
                                                       this,
                                                       LOC.G("Enter criteria 1:"),
                                                       LOC.G("Criteria1"), JOptionPane.ERROR_MESSAGE, null, null, pp.getProperty("criteria1", "%user_name%"));
                                if(criteria1 != null)
                                {
                                    String[] conditions = new String[2];
                                    conditions[0] = "=";
                                    conditions[1] = "!=";
                                    selectedValue = JOptionPane.showInputDialog(
                                                        this,
                                                        LOC.G("Choose the condition."),
                                                        LOC.G("Condition"), JOptionPane.INFORMATION_MESSAGE, null, conditions, pp.getProperty("condition", "="));
                                    if(selectedValue != null)
                                    {
                                        String condition = selectedValue.toString();
                                        String criteria2 = (String)JOptionPane.showInputDialog(
                                                               this,
                                                               LOC.G("Enter criteria 2:"),
                                                               LOC.G("Criteria2"), JOptionPane.ERROR_MESSAGE, null, null, pp.getProperty("criteria2", ""));
                                        if(criteria2 != null)
                                        {
                                            p = new Properties();
                                            p.put("criteria1", criteria1);
                                            p.put("condition", condition);
                                            p.put("criteria2", criteria2);
                                        }
                                    }
                                }
                            }
                            if(p != null && pp.size() == 0)
                            {
                                p.put("proxyName", proxyName);
                                p.put("host", host);
                                p.put("port", port);
                                p.put("protocol", protocol.toString());

                                String add_str = p.getProperty("criteria1") + " " + p.getProperty("condition") +
                                                 " " + p.getProperty("criteria2");
                                // The two preset criteria are shown by name in the row label.
                                // Anything else is shown as "criteria1 condition criteria2".
                                if(add_str.equals("%user_name% = *"))
                                    add_str = "Whitelist";
                                if(add_str.equals("1 = 2"))
                                    add_str = "Blacklist";
                                // With a selection, the new rule goes right after it. With none,
                                // it goes after the last row whose label sorts before the new
                                // name. For example, with rows "a ..." and "c ..." and the name
                                // "b", the index is 1. If no row sorts before the name, it goes
                                // first.
                                int index = proxy_rule_list.getSelectedIndex() + 1;
                                if(proxy_rule_list.getSelectedIndex() == -1)
                                {
                                    for(int x = 0; x < proxyRules_model.size(); x++)
                                    {
                                        if(proxyRules_model.elementAt(x).toString().compareTo(p.getProperty("proxyName", "")) < 0)
                                        {
                                            index = x + 1;
                                        }
                                    }
                                }
                                proxyRules.insertElementAt(p, index);
                                proxyRules_model.insertElementAt(p.getProperty("proxyName", "") + "   " + p.getProperty("protocol") + "://" +
                                                                 p.getProperty("host") + " : " + add_str, index);
                            }
                            else if(p != null && pp.size() > 0)
                            {
                                // Editing stores a new Properties at the selected index, so only
                                // the keys set here survive. This depends on the selection still
                                // being the row passed in as pp.
                                p.put("proxyName", proxyName);
                                p.put("host", host);
                                p.put("port", port);
                                p.put("protocol", protocol.toString());
                                proxyRules.setElementAt(p, proxy_rule_list.getSelectedIndex());

                                String add_str = p.getProperty("criteria1") + " " + p.getProperty("condition") +
                                                 " " + p.getProperty("criteria2");
                                if(add_str.equals("%user_name% = *"))
                                    add_str = "Whitelist";
                                if(add_str.equals("1 = 2"))
                                    add_str = "Blacklist";
                                proxyRules_model.setElementAt(p.getProperty("proxyName", "") + "   " + p.getProperty("protocol") + "://" +
                                                              p.getProperty("host") + " : " + add_str, proxy_rule_list.getSelectedIndex());
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Passing the selected rule makes add_edit_proxy_rule treat the call as an edit, unless that
     * rule is empty.
     */
    void edit_proxy_rule_button_actionPerformed(ActionEvent e)
    {
        if(proxy_rule_list.getSelectedIndex() >= 0)
        {
            Properties p = (Properties)proxyRules.elementAt(proxy_rule_list.getSelectedIndex());
            add_edit_proxy_rule(p);
        }
    }


    /**
     * Removes from the Vector first for the same reason as in removeMiniURLButton_actionPerformed.
     * The selected index must still be valid for the model removal.
     */
    void remove_proxy_rule_button_actionPerformed(ActionEvent e)
    {
        if(proxy_rule_list.getSelectedIndex() >= 0)
        {
            proxyRules.removeElementAt(proxy_rule_list.getSelectedIndex());
            proxyRules_model.removeElementAt(proxy_rule_list.getSelectedIndex());
        }
    }


    /**
     * The top row cannot move up. Both lists are moved the same way, and the moved row is
     * reselected so repeated clicks keep moving the same rule.
     */
    void up_proxy_rule_button_actionPerformed(ActionEvent e)
    {
        if(proxy_rule_list.getSelectedIndex() > 0)
        {
            int i = proxy_rule_list.getSelectedIndex();
            Object o = proxyRules.elementAt(i);
            proxyRules.removeElementAt(i);
            proxyRules.insertElementAt(o, i - 1);
            String s = proxyRules_model.elementAt(i).toString();
            proxyRules_model.removeElementAt(i);
            proxyRules_model.insertElementAt(s, i - 1);
            proxy_rule_list.setSelectedIndex(i - 1);
        }
    }

    private JTextField max_alert_emails = new JTextField();
    private JComboBox folderMonitorAction = new JComboBox();
    private JPanel folderMonitorArchiveDeletePanel = new JPanel();

    void down_proxy_rule_button_actionPerformed(ActionEvent e) {
        // The last row cannot move down. The rule Vector and the model move the same entry, and
        // the selection follows it to i+1.
        if (proxy_rule_list.getSelectedIndex() >= 0 && proxy_rule_list.getSelectedIndex() < proxyRules_model.size() - 1) {
            int i = proxy_rule_list.getSelectedIndex();
            Object o = proxyRules.elementAt(i);
            proxyRules.removeElementAt(i);
            proxyRules.insertElementAt(o, i+1);
            String s = proxyRules_model.elementAt(i).toString();
            proxyRules_model.removeElementAt(i);
            proxyRules_model.insertElementAt(s, i+1);
            proxy_rule_list.setSelectedIndex(i+1);
        }
    }

    void alert_add_actionPerformed(ActionEvent e) {
        Properties p = new Properties();
        // A new alert starts with only a type, shown as its list text; the other fields use the
        // defaults from alert_list_valueChanged.
        p.put("type", "No Action");
        alerts.addElement(p);
        alerts_model.addElement(p.getProperty("type"));
    }

    void alert_remove_actionPerformed(ActionEvent e) {
        if (alert_list.getSelectedIndex() >= 0) {
            // The Vector entry goes first. The list selection still points to the same row until
            // the model row is removed, so both removals use one index.
            alerts.removeElementAt(alert_list.getSelectedIndex());
            alerts_model.removeElementAt(alert_list.getSelectedIndex());
        }
    }

    void alert_copy_actionPerformed(ActionEvent e) {
        if (alert_list.getSelectedIndex() >= 0) {
            Properties p = (Properties) alerts.elementAt(alert_list.getSelectedIndex());
            Properties pp = new Properties();
            // The copy goes into a new Properties and is added at the end, so the original stays
            // at its own index.
            Common.deepClone(pp, p);
            alerts.addElement(pp);
            alerts_model.addElement(pp.getProperty("type"));
        }
    }

    void alert_list_valueChanged(ListSelectionEvent e) {
        if (alert_list.getSelectedIndex() >= 0) {
            Properties p = (Properties) alerts.elementAt(alert_list.getSelectedIndex());
            // If an alert has no max_alert_emails value, the field shows 60.
            max_alert_emails.setText(p.getProperty("max_alert_emails", "60"));
            alert_from.setText(p.getProperty("from", ""));
            alert_to.setText(p.getProperty("to", ""));
            alert_cc.setText(p.getProperty("cc", ""));
            alert_bcc.setText(p.getProperty("bcc", ""));
            alert_subject.setText(p.getProperty("subject", ""));
            alert_body.setText(p.getProperty("body", ""));
            alert_drive.setText(p.getProperty("drive", ""));
            alert_threshold_mb.setText(p.getProperty("threshold_mb", ""));
            alert_quota_perc.setText(p.getProperty("quota_perc", ""));
            // Visibility follows the type still shown in the combo, before it is switched to this
            // alert's type below; alert_type_actionPerformed runs this method again, so the panels
            // then match the new type.
            alert_quota_perc.setVisible(alert_type.getSelectedItem() != null && alert_type.getSelectedItem().toString().equals("User reached quota percentage"));
            alert_quota_lb.setVisible(alert_type.getSelectedItem() != null && alert_type.getSelectedItem().toString().equals("User reached quota percentage"));
            alert_disk_space_panel.setVisible(alert_type.getSelectedItem() != null && alert_type.getSelectedItem().toString().equals("Disk Space Below Threshold"));
            // All fields already hold this alert's values here, so the save_alert in
            // alert_type_actionPerformed writes them back unchanged and does not copy the previous
            // alert's fields into this one.
            alert_type.setSelectedItem(p.getProperty("type", ""));
            alert_extra_panel.setVisible(true);
        } else {
            alert_extra_panel.setVisible(false);
        }
    }

    /**
     * Writes every alert field into the selected entry and sets its list text to the type. Each
     * keyReleased handler below calls this, so edits are stored one keystroke at a time.
     */
    public void save_alert() {
        if (alert_list.getSelectedIndex() >= 0) {
            Properties p = (Properties) alerts.elementAt(alert_list.getSelectedIndex());
            p.put("type", alert_type.getSelectedItem().toString());
            p.put("max_alert_emails", max_alert_emails.getText());
            p.put("from", alert_from.getText());
            p.put("to", alert_to.getText());
            p.put("cc", alert_cc.getText());
            p.put("bcc", alert_bcc.getText());
            p.put("subject", alert_subject.getText());
            p.put("body", alert_body.getText());
            p.put("drive", alert_drive.getText());
            p.put("threshold_mb", alert_threshold_mb.getText());
            p.put("quota_perc", alert_quota_perc.getText());
            alerts_model.setElementAt(p.getProperty("type"), alert_list.getSelectedIndex());
        }
    }

    void alert_type_actionPerformed(ActionEvent e) {
        // Store the new type first, then reload, so the quota and disk-space panels are shown for
        // that type.
        save_alert();
        alert_list_valueChanged(null);
    }

    void alert_drive_keyReleased(KeyEvent e) {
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
        Date date1 = new Date();
        date1.setTime(date1.getTime() + ((long) 10) * 3600 * 1000);

        Properties moni_folder = new Properties();

        moni_folder.put("enabled", "false");
        // Defaults for a new folder: time_units 2 selects days, and with time_units_no 10 that is
        // ten days. The entry starts disabled.
        moni_folder.put("folder", "/myFolder/folderX/");
        moni_folder.put("folder_match", "*");
        moni_folder.put("w_subdir", "true");
        moni_folder.put("time_units", String.valueOf(2));
        moni_folder.put("time_units_no", String.valueOf(10));
        moni_folder.put("delete", "false");

        moni_folder.put("monitor_files", "true");
        moni_folder.put("monitor_empty_folders", "false");
        moni_folder.put("monitor_non_empty_folders", "false");
        moni_folder.put("monitor_sub_folders", "true");

        moni_folder.put("zippath", "/MyZips/");

        monitored_folders.addElement(moni_folder);
        monitoredFolder_model.addElement(moni_folder.getProperty("folder"));
        // Selecting the new row lets monitored_folder_list_valueChanged fill the editor with these
        // defaults.
        monitored_folder_list.setSelectedIndex(monitoredFolder_model.size()-1);
    }

    void delete_folder_buttonActionPerformed(ActionEvent e) {
        if (monitored_folder_list.getSelectedIndex() >= 0) {
            monitored_folders.removeElementAt(monitored_folder_list.getSelectedIndex());
            monitoredFolder_model.removeElementAt(monitored_folder_list.getSelectedIndex());
        }
    }

    void monitored_folder_list_valueChanged(ListSelectionEvent e) {
        if (monitored_folder_list.getSelectedIndex() >= 0) {
            // Loading the fields below changes checkboxes and combos, whose handlers call
            // update_monitored_folders_prefs; no_save makes those calls return at once, so a
            // half-loaded form is never written into this entry or the previous one.
            no_save = true;

            Properties p = (Properties) monitored_folders.elementAt(monitored_folder_list.getSelectedIndex());

            monitored_path_text.setText(p.getProperty("folder"));
            monitored_path_match_text.setText(p.getProperty("folder_match", "*"));
            monitored_zipPath_text.setText(p.getProperty("zippath", ""));

            // Sets the list row back to the stored folder text.
            monitoredFolder_model.setElementAt(p.getProperty("folder"), monitored_folder_list.getSelectedIndex());

            monitored_timeunits_text.setText(p.getProperty("time_units_no"));
            monitored_del_folder_ckbox.setSelected(p.getProperty("delete", "false").equals("true"));

            monitor_files_cb.setSelected(p.getProperty("monitor_files", "true").equals("true"));
            monitor_empty_folders_cb.setSelected(p.getProperty("monitor_empty_folders", "false").equals("true"));
            monitor_non_empty_folders_cb.setSelected(p.getProperty("monitor_non_empty_folders", "false").equals("true"));
            monitor_sub_folders_cb.setSelected(p.getProperty("monitor_sub_folders", "true").equals("true"));

            // A stored entry with no "enabled" key loads as enabled, even though new entries are
            // saved with "false".
            monitored_folder_enabled_ckbox.setSelected(p.getProperty("enabled", "true").equals("true"));
            // time_units must be present and hold an index the combo has; parseInt of a missing
            // value throws.
            monitored_timeunits_cmbox.setSelectedIndex(Integer.parseInt(p.getProperty("time_units")));
            monitorFolderArchiveBrowseButton.setVisible(!monitored_del_folder_ckbox.isSelected());
            monitored_zipPath_text.setVisible(!monitored_del_folder_ckbox.isSelected());
            Monitored_ZipPath_lb.setVisible(!monitored_del_folder_ckbox.isSelected());
            // The action combo is rebuilt before it is matched against the stored name. If no item
            // matches, the selection stays where refreshQualaLor left it.
            refreshQualaLor_actionPerformed(null);
            for (int x = 0; x < folderMonitorAction.getItemCount(); x++) {
                menuItem m = (menuItem) folderMonitorAction.getItemAt(x);
                if (m.toString().equals(p.getProperty("folderMonitorAction", "Archive or Delete"))) {
                    folderMonitorAction.setSelectedIndex(x);
                    break;
                }
            }
            // The archive and delete options apply only to the first item, "Archive or Delete".
            folderMonitorArchiveDeletePanel.setVisible(folderMonitorAction.getSelectedIndex() == 0);
            no_save = false;
        }
    }

    void monitored_del_folder_ckbox_actionPerformed(ActionEvent e) {
        monitorFolderArchiveBrowseButton.setVisible(!monitored_del_folder_ckbox.isSelected());
        monitored_zipPath_text.setVisible(!monitored_del_folder_ckbox.isSelected());
        Monitored_ZipPath_lb.setVisible(!monitored_del_folder_ckbox.isSelected());
        // When delete is chosen, the hidden zip path is reset to its default before it is stored.
        if (monitored_del_folder_ckbox.isSelected()) {
            monitored_zipPath_text.setText("/MyZips/");
        }
        update_monitored_folders_prefs();
    }

    boolean no_save = false;

    /**
     * Writes every editor field into the selected folder entry. It does nothing while no_save is
     * set or when no row is selected.
     */
    void update_monitored_folders_prefs() {
        if (no_save) return;
        if (monitored_folder_list.getSelectedIndex() >= 0) {
            Date date1 = new Date();
            // The count must parse as a long; otherwise parseLong throws and nothing below is
            // stored. Index 0 counts minutes, 1 hours, anything else days. For example, 10 with
            // index 2 gives 10 * 60000 * 1440 = 864,000,000 ms, which is ten days.
            long timediff = Long.parseLong(monitored_timeunits_text.getText());
            timediff = timediff * 60000;

            if (monitored_timeunits_cmbox.getSelectedIndex() == 0) {
                date1.setTime(date1.getTime() + timediff);
            } else if (monitored_timeunits_cmbox.getSelectedIndex() == 1) {
                date1.setTime(date1.getTime() + 60 * timediff);
            } else {
                date1.setTime(date1.getTime() + 24 * 60 * timediff);
            }

            Properties p = (Properties) monitored_folders.elementAt(monitored_folder_list.getSelectedIndex());

            // Folder and zip paths always start and end with "/": "data" becomes "/data/", and an
            // empty field becomes "/".
            if (! monitored_path_text.getText().startsWith("/")) {
                monitored_path_text.setText("/" + monitored_path_text.getText());
            }
            if (! monitored_path_text.getText().endsWith("/")) {
                monitored_path_text.setText(monitored_path_text.getText() + "/");
            }
            if (! monitored_zipPath_text.getText().startsWith("/")) {
                monitored_zipPath_text.setText("/" + monitored_zipPath_text.getText());
            }
            if (! monitored_zipPath_text.getText().endsWith("/")) {
                monitored_zipPath_text.setText(monitored_zipPath_text.getText() + "/");
            }

            p.put("enabled", monitored_folder_enabled_ckbox.isSelected() + "");
            p.put("folder", monitored_path_text.getText());
            p.put("folder_match", monitored_path_match_text.getText());
            p.put("time_units", monitored_timeunits_cmbox.getSelectedIndex() + "");
            p.put("time_units_no", monitored_timeunits_text.getText());
            p.put("delete", monitored_del_folder_ckbox.isSelected() + "");

            p.put("monitor_files", monitor_files_cb.isSelected() + "");
            p.put("monitor_empty_folders", monitor_empty_folders_cb.isSelected() + "");
            p.put("monitor_non_empty_folders", monitor_non_empty_folders_cb.isSelected() + "");
            p.put("monitor_sub_folders", monitor_sub_folders_cb.isSelected() + "");

            p.put("zippath", monitored_zipPath_text.getText());

            // The list row shows the normalized folder path.
            monitoredFolder_model.setElementAt(p.getProperty("folder"), monitored_folder_list.getSelectedIndex());
            if (folderMonitorAction.getSelectedItem() != null) {
                p.put("folderMonitorAction", ((menuItem) folderMonitorAction.getSelectedItem()).toString());
            } else {
                p.put("folderMonitorAction", "Archive or Delete");
            }
            folderMonitorArchiveDeletePanel.setVisible(folderMonitorAction.getSelectedIndex() == 0);
        }
    }

    void refreshQualaLor_actionPerformed(ActionEvent e) {
        // The previous choice is restored by position, not by name, after the item list is
        // rebuilt.
        int i = folderMonitorAction.getSelectedIndex();
        folderMonitorAction.removeAllItems();
        folderMonitorAction.addItem(new menuItem("Archive or Delete", "Archive or Delete"));
        Vector plugins = ((Vector) ServerStatus.server_info.get("plugins"));
        if (plugins == null) {
            plugins = new Vector();
        }
        for (int x = 0; x < plugins.size(); x++) {
            Vector pluginPrefs = null;
            // A plugins entry may be either a Vector of Properties or a single Properties; a
            // single one is wrapped so both cases use the same loop.
            if (plugins.elementAt(x) instanceof Vector) {
                pluginPrefs = (Vector) plugins.elementAt(x);
            } else {
                pluginPrefs = new Vector();
                pluginPrefs.addElement(plugins.elementAt(x));
            }
            for (int xx = 0; xx < pluginPrefs.size(); xx++) {
                Properties pluginPref = (Properties) pluginPrefs.elementAt(xx);
                String subItem = pluginPref.getProperty("subItem", "");

                // Only QualaLor entries are offered as folder actions.
                if (pluginPref.getProperty("pluginName").equalsIgnoreCase("QualaLor")) {
                    // The label leaves out the colon when subItem is empty, but the second
                    // argument always has it, for example "QualaLor:".
                    folderMonitorAction.addItem(new menuItem(pluginPref.getProperty("pluginName") + (subItem.equals("") ? "" : ":" + subItem), pluginPref.getProperty("pluginName") + ":" + subItem));
                }
            }
        }
        folderMonitorAction.setSelectedIndex(i);
    }

    void monitored_folder_enabled_ckbox_actionPerformed(ActionEvent e) {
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
        JFileChooser d = new JFileChooser();
        d.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        d.setCurrentDirectory(new File("./"));
        d.setApproveButtonText("Pick");
        d.setFileFilter(null);
        int res = d.showOpenDialog(this);
        String the_dir = "";
        if (res == JFileChooser.APPROVE_OPTION) {
            File f = d.getSelectedFile();
            the_dir = f.toString();
            // Windows paths become "/C:\/rest/of/path"
            if (the_dir.indexOf("\\") >= 0) {
                the_dir = the_dir.replace('\\', '/');
                if (the_dir.charAt(1) == ':') {
                    the_dir = "/" + the_dir.substring(0, 2) + "\\/" + the_dir.substring(3);
                }
                // A trailing "//" is cut back to a single "/".
                if (the_dir.endsWith("//")) {
                    the_dir = the_dir.substring(0, the_dir.length() - 1);
                }
            }
            if (!the_dir.equals("")) {
                monitored_path_text.setText(the_dir);
                update_monitored_folders_prefs();
            }
        }
    }

    void monitorFolderArchiveBrowseButton_actionPerformed(ActionEvent e) {
        JFileChooser d = new JFileChooser();
        d.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        d.setCurrentDirectory(new File("./"));
        d.setApproveButtonText("Pick");
        d.setFileFilter(null);
        int res = d.showOpenDialog(this);
        String the_dir = "";
        if (res == JFileChooser.APPROVE_OPTION) {
            File f = d.getSelectedFile();
            the_dir = f.toString();
            // Windows paths become "/C:\/rest/of/path"
            if (the_dir.indexOf("\\") >= 0) {
                the_dir = the_dir.replace('\\', '/');
                if (the_dir.charAt(1) == ':') {
                    the_dir = "/" + the_dir.substring(0, 2) + "\\/" + the_dir.substring(3);
                }
                if (the_dir.endsWith("//")) {
                    the_dir = the_dir.substring(0, the_dir.length() - 1);
                }
            }
            if (!the_dir.equals("")) {
                monitored_zipPath_text.setText(the_dir);
                update_monitored_folders_prefs();
            }
        }
    }


	// size based rolling only applies when daily rolling is off
	void roll_daily_logs_cb_stateChanged(ChangeEvent e) {
		if (roll_daily_logs_cb.isSelected())
			roll_log_size_field.setEnabled(false);
		else
			roll_log_size_field.setEnabled(true);
	}

	void monitored_folder_enabled_ckbox_stateChanged(ChangeEvent e) {
		update_monitored_folders_prefs();
	}

	void generateFileEncryptionKey_button_actionPerformed(ActionEvent e) {
		String path = fileEncryptionKey.getText();
		// The key folder must already exist and be a directory. Nothing is created here.
		if (!path.trim().equals("") && new File(path).exists() && new File(path).isDirectory()) {
			// Normalized to a leading and trailing slash before the file name is appended, e.g.
			// "keys" becomes "/keys/BraneVik.key".
			if (!path.startsWith("/"))
				path = "/" + path;
			if (!path.endsWith("/"))
				path = path + "/";
			// An existing key file is never replaced.
			if (new File(path + "BraneVik.key").exists()) {
				JOptionPane.showMessageDialog(this, "Key file already exist.  BraneVik will not overwrite an existing key file.", LOC.G("Alert"), JOptionPane.ERROR_MESSAGE);
			}
			else {
				try {
					// The key is written as a serialized Java object, so it has to be read back
					// with ObjectInputStream.
					SecretKey key = KeyGenerator.getInstance("AES").generateKey();
					FileOutputStream out = new FileOutputStream(path + "BraneVik.key");
					ObjectOutputStream s = new ObjectOutputStream(out);
					s.writeObject(key);
					s.flush();
					s.close();
					JOptionPane.showMessageDialog(this, "Success.  BraneVik.key secret key file generated.\r\n\r\n" + path, LOC.G("Error"), JOptionPane.ERROR_MESSAGE);
				}
				catch (Exception ee) {
					Common.debug(0, ee);
					JOptionPane.showMessageDialog(this, ee.getMessage(), LOC.G("Error"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		else {
			JOptionPane.showMessageDialog(this, "Please choose a folder path above first.", LOC.G("Alert"), JOptionPane.ERROR_MESSAGE);
		}
	}

	void browseFileEncryptionKey_button_actionPerformed(ActionEvent e) {
		JFileChooser d = new JFileChooser();
		d.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		d.setCurrentDirectory(new File("./"));
		d.setApproveButtonText("Pick");
		d.setFileFilter(null);
		int res = d.showOpenDialog(this);
		String the_dir = "";
		if (res == JFileChooser.APPROVE_OPTION) {
			File f = d.getSelectedFile();
			the_dir = f.toString();
			// Windows separators become forward slashes: "C:\keys" ends as "/C:/keys/".
			the_dir = the_dir.replace('\\', '/');
			if (!the_dir.startsWith("/"))
				the_dir = "/" + the_dir;
			if (!the_dir.endsWith("/"))
				the_dir = the_dir + "/";
			if (!the_dir.equals(""))
				fileEncryptionKey.setText(the_dir);
		}
	}

	void fileEncryption_cb_actionPerformed(ActionEvent e) {
		if (fileEncryption_cb.isSelected())
			JOptionPane.showMessageDialog(this, "WARNING: This is an advanced feature.  Using this incorrectly will damage your files.\r\n\r\nRead the description below carefully!", LOC.G("Warning"), JOptionPane.ERROR_MESSAGE);
	}

	void miniUrlSetDaysButton_actionPerformed(ActionEvent e) {
		String s = JOptionPane.showInputDialog(this, LOC.G("Enter the number of days from now until this account expires:"), "1.5");
		// A null result means the dialog was cancelled, and the field is left unchanged.
		if (s != null) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
				Calendar calendar = new GregorianCalendar();
				calendar.setTime(new Date());
				// fractional days are converted to whole hours
				calendar.add(Calendar.HOUR, (int)(Float.parseFloat(s) * 24.0));
				// The hour offset truncates: 1.5 days gives 36 hours, 2.3 gives 55 (55.2), and
				// negative input moves the date back. "hh" is a 12-hour clock, so "aa" supplies
				// AM/PM.
				miniURLExpire_field.setText(sdf.format(calendar.getTime()));
				updateMiniURL();
			}
			catch (Exception ee) {
				JOptionPane.showMessageDialog(this, LOC.G("Invalid data.  Enter a valid number. (ex: 1, 3, 10, 2.5, 6.1, etc.)"));
			}
		}
	}

	void monitor_sub_folders_cb_actionPerformed(ActionEvent e) {
		update_monitored_folders_prefs();
	}

	void txtHTTP_TrustHeaderVariables_keyReleased(KeyEvent e) {
		// Every keystroke reapplies the server item settings.
		server_item_apply_button_actionPerformed(null);
	}
	
	// tunnel entries
	void tunnel_remove_actionPerformed(ActionEvent e) {
		int i = tunnelList.getSelectedIndex();
		if (i >= 0) {
			// tunnels and tunnels_model are parallel by index. Both must change together or list
			// rows point at the wrong tunnel.
			tunnels.removeElementAt(i);
			tunnels_model.removeElementAt(i);
		}
	}
	void tunnel_copy_actionPerformed(ActionEvent e) {
		int i = tunnelList.getSelectedIndex();
		if (i >= 0) {
			Properties p = (Properties)tunnels.elementAt(i);
			Properties pp = new Properties();
			Common.deepClone(pp, p);
			// A fresh id keeps the copy distinct from its source.
			pp.put("id",Common.makeBoundary(5));
			tunnels.addElement(pp);
			tunnels_model.addElement(pp.getProperty("name"));
		}
	}
	
	/**
	 * Starts true so no handler writes into a tunnel until one has been selected and fully loaded.
	 */
	boolean preventTunnelSave = true;
	private JTextField webdav_timezone = new JTextField();
	private JLabel jLabel8113 = new JLabel();
	private JLabel jLabel320 = new JLabel();
	private JLabel jLabel321 = new JLabel();
	private JCheckBox hide_email_password_cb = new JCheckBox();
	private JCheckBox tunnelChunked = new JCheckBox();
	private JCheckBox event_reuse = new JCheckBox();
	private JCheckBox sftp_auto_fix_path = new JCheckBox();
	private JCheckBox sftp_recurse_delete = new JCheckBox();
	private JComboBox pluginsCombo = new JComboBox();

	void tunnelList_valueChanged(ListSelectionEvent e) {
		int i = tunnelList.getSelectedIndex();
		if (i >= 0) {
			// This flag stays up while the fields are filled, because setSelectedIndex on the
			// combos fires action events that call save_tunnel. Without it, half-loaded field
			// values would be written back into this tunnel.
			preventTunnelSave = true;
			Properties tunnel = (Properties)tunnels.elementAt(i);
			// Entries without tunnelType show as HTTP. Entries without chunked show as checked.
			httpTunnelType.setSelected( tunnel.getProperty("tunnelType","HTTP").equals("HTTP") );
			sshTunnelType.setSelected( tunnel.getProperty("tunnelType","HTTP").equals("SSH") );
			tunnelName.setText(tunnel.getProperty("name"));
			tunnelReverse.setSelected(tunnel.getProperty("reverse").equals("true"));
			tunnelConfigurable.setSelected(tunnel.getProperty("configurable").equals("true"));
			tunnelChunked.setSelected(tunnel.getProperty("chunked","true").equals("true"));
			tunnelDestinationHost.setText(tunnel.getProperty("destIp"));
			tunnelDestinationPort.setText(tunnel.getProperty("destPort"));
			tunnelLocalServerPort.setText(tunnel.getProperty("localPort"));
			tunnelConnectButton.setText(tunnel.getProperty("buttonConnect"));
			tunnelDisconnectButton.setText(tunnel.getProperty("buttonDisconnect"));
			
	        // Reset to the first item so a stored value that matches no item falls back to it. If
	        // several items match, the last one wins.
	        tunnelRunAfterConnect.setSelectedIndex(0);
	        for (int x = 0; x < tunnelRunAfterConnect.getItemCount(); x++)
	          if (((menuItem)tunnelRunAfterConnect.getItemAt(x)).getVal().toString().equals(tunnel.getProperty("runAfterConnect","")))
	            tunnelRunAfterConnect.setSelectedIndex(x);
	        tunnelRunBeforeDisconnect.setSelectedIndex(0);
	        for (int x = 0; x < tunnelRunBeforeDisconnect.getItemCount(); x++)
	          if (((menuItem)tunnelRunBeforeDisconnect.getItemAt(x)).getVal().toString().equals(tunnel.getProperty("runBeforeDisconnect","")))
	        	  tunnelRunBeforeDisconnect.setSelectedIndex(x);
	        preventTunnelSave = false;
			
	        // SSH visibility rules: the server panel shows only when the tunnel is neither reverse
	        // nor configurable, and the client panel hides when it is configurable. save_tunnel
	        // repeats these rules and must stay in step.
	        if( sshTunnelType.isSelected() ){
		        tunnelChunked.setVisible(false);
		        httpTunnelOptionsPanel.setVisible(false);
		        tunnelServerPanel.setVisible( !tunnelReverse.isSelected() );
		        if( tunnelServerPanel.isVisible() )
		        	tunnelServerPanel.setVisible( !tunnelConfigurable.isSelected() );
		        tunnelClientPanel.setVisible( !tunnelConfigurable.isSelected() );
	        }
	        else{
		        tunnelChunked.setVisible(true);
		        httpTunnelOptionsPanel.setVisible(true);
		        tunnelServerPanel.setVisible( true );
		        tunnelClientPanel.setVisible( true );
	        }
		}
	}
	void tunnel_add_actionPerformed(ActionEvent e) {
		Properties tunnel = new Properties();
		// No chunked key is stored, so loading shows it checked through the default.
		tunnel.put("id",Common.makeBoundary(5));
		tunnel.put("tunnelType","HTTP");
		tunnel.put("name","New Tunnel");
		tunnel.put("reverse","false");
		tunnel.put("configurable","false");
		tunnel.put("destIp","");
		tunnel.put("destPort","0");
		tunnel.put("localPort","0");
		tunnel.put("buttonConnect","Connect");
		tunnel.put("buttonDisconnect","Disconnect");
		tunnel.put("runAfterConnect","");
		tunnel.put("runBeforeDisconnect","");
		tunnels.addElement(tunnel);
		tunnels_model.addElement("New Tunnel");
	}
	void save_tunnel(FocusEvent e){
		if( preventTunnelSave )
			return;
		int i = tunnelList.getSelectedIndex();
		if (i >= 0) {
			Properties tunnel = (Properties)tunnels.elementAt(i);
			// The radio buttons share one group, so anything not HTTP is saved as SSH.
			tunnel.put("tunnelType", httpTunnelType.isSelected() ? "HTTP" : "SSH" );
			tunnel.put("name",tunnelName.getText());
			// Booleans are stored as "true"/"false" strings, matching the equals("true") checks on
			// load.
			tunnel.put("reverse",tunnelReverse.isSelected()+"");
			tunnel.put("configurable",tunnelConfigurable.isSelected()+"");
			tunnel.put("chunked",tunnelChunked.isSelected()+"");
			tunnel.put("destIp",tunnelDestinationHost.getText());
			// Ports are saved as the typed text without parsing, so non-numeric input is kept as
			// is.
			tunnel.put("destPort",tunnelDestinationPort.getText());
			tunnel.put("localPort",tunnelLocalServerPort.getText());
			tunnel.put("buttonConnect",tunnelConnectButton.getText());
			tunnel.put("buttonDisconnect",tunnelDisconnectButton.getText());
			tunnel.put("runAfterConnect",((menuItem)tunnelRunAfterConnect.getSelectedItem()).getVal().toString());
			tunnel.put("runBeforeDisconnect",((menuItem)tunnelRunBeforeDisconnect.getSelectedItem()).getVal().toString());
			// Keeps the list label in step with the name field.
			tunnels_model.setElementAt(tunnelName.getText(),i);
			
			// Same visibility rules as in tunnelList_valueChanged, reapplied because type, reverse
			// or configurable may just have changed.
			if( sshTunnelType.isSelected() ){
		        tunnelChunked.setVisible(false);
		        httpTunnelOptionsPanel.setVisible(false);
		        tunnelServerPanel.setVisible( !tunnelReverse.isSelected() );
		        if( tunnelServerPanel.isVisible() )
		        	tunnelServerPanel.setVisible( !tunnelConfigurable.isSelected() );
		        tunnelClientPanel.setVisible( !tunnelConfigurable.isSelected() );
	        }
	        else{
		        tunnelChunked.setVisible(true);
		        httpTunnelOptionsPanel.setVisible(true);
		        tunnelServerPanel.setVisible( true );
		        tunnelClientPanel.setVisible( true );
	        }
		}
	}
	/**
	 * Each control change writes the whole tunnel back through save_tunnel.
	 */
	void tunnelRunAfterConnect_actionPerformed(ActionEvent e) {save_tunnel(null);}
	void tunnelRunBeforeDisconnect_actionPerformed(ActionEvent e) {save_tunnel(null);}
	void tunnelConfigurable_actionPerformed(ActionEvent e) {save_tunnel(null);}
	void tunnelChunked_actionPerformed(ActionEvent e) {save_tunnel(null);}
	void tunnelReverse_actionPerformed(ActionEvent e) {save_tunnel(null);}
	void tunnelName_keyReleased(KeyEvent e){save_tunnel(null);}
	void tunnelLocalServerPort_keyReleased(KeyEvent e){save_tunnel(null);}
	void tunnelDestinationHost_keyReleased(KeyEvent e){save_tunnel(null);}
	void tunnelDestinationPort_keyReleased(KeyEvent e) {save_tunnel(null);}
	void tunnelConnectButton_keyReleased(KeyEvent e) {save_tunnel(null);}
	void tunnelDisconnectButton_keyReleased(KeyEvent e){save_tunnel(null);}
	void max_alert_emails_keyReleased(KeyEvent e) {alert_from_keyReleased(null);}

	public Vector loadedIndexes = new Vector();
	private JTextField ssh_debug_logging = new JTextField();
	private JLabel jLabel95 = new JLabel();
	private JTextField ssh_encoding = new JTextField();
	private JLabel jLabel8110 = new JLabel();
	private JCheckBox allow_zipstream_cb = new JCheckBox();
	private JCheckBox allow_filetree_cb = new JCheckBox();
	private JCheckBox event_asynch = new JCheckBox();
	private JLabel jLabel217 = new JLabel();
	private TitledBorder titledBorder3;
	private JLabel jLabel218 = new JLabel();
	private JLabel jLabel219 = new JLabel();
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
	private JLabel Monitored_ZipPath_lb1 = new JLabel();
	private JButton refreshQualaLor = new JButton();

	// plugin tabs are only built the first time they are selected
	void pluginsCombo_actionPerformed(ActionEvent e) {
		// -1 means nothing is selected.
		int x = pluginsCombo.getSelectedIndex();
		if (x < 0)
			return;
		// loadedIndexes holds indexes as strings, so the lookup must also use the string form.
		if (loadedIndexes.indexOf(x+"") < 0) {
			Vector plugins = (Vector)server_info.get("plugins");
			if (plugins == null)
				plugins = new Vector();
			Vector pluginPrefs = null;
			// A plugins entry is either one Properties or a Vector of them. A single one is
			// wrapped so loadPlugin always gets a Vector.
			if (plugins.elementAt(x) instanceof Vector)
				pluginPrefs = (Vector)plugins.elementAt(x);
			else {
				pluginPrefs = new Vector();
				pluginPrefs.addElement(plugins.elementAt(x));
			}
			loadPlugin(pluginPrefs, x);
		}
		// Tab positions in PluginTabs match the indexes in pluginsCombo.
		PluginTabs.setSelectedIndex(x);
	}

	public void loadPlugin(Vector pluginPrefs, int x){
	      // The index is recorded before building, so a plugin whose panel throws is only logged
	      // and is not retried on a later selection.
	      loadedIndexes.addElement(x+"");
	      JTabbedPane PluginSubItemTabs = null;
	      for(int xx=0;xx<pluginPrefs.size();xx++){
		    Properties pluginPref = (Properties)pluginPrefs.elementAt(xx);
		    if (xx == 0)
		      PluginSubItemTabs = (JTabbedPane)PluginTabs.getComponentAt(x);
		    try{
		    	JPanel panel = common_code.getPluginPrefsPanel(pluginPref.get("plugin"));
		    	panel.setName(pluginPref.getProperty("subItem",""));
		    	PluginSubItemTabs.add(panel,pluginPref.get("subItem"));
		    }catch(Exception ee){
		    	Common.debug(0, ee);
		    }
	      }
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
