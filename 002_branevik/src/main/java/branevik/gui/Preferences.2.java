package branevik.gui;

import branevik.gui.prefs.Preview;
import branevik.gui.prefs.UserConfig;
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
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class Preferences extends JDialog {

	/**
	 * Holds one checkbox per log item on the server window tab, in the order of the log item table
	 * built in jbInit. Each checkbox's action command is the token it stands for.
	 */
	Vector cbLogItemsWindow = new Vector();
	/**
	 * Holds the same items for the log file tab, index-aligned with cbLogItemsWindow.
	 */
	Vector cbLogItemsFile = new Vector();
	/**
	 * Added as the User Config tab, then removed again when branevik.version is not "5".
	 */
	UserConfig userConfig = new UserConfig();
	Preview preview = new Preview();
	JLabel jLabel813 = new JLabel();
	/**
	 * Filled near the end of jbInit with Best, Fast and None.
	 */
	JComboBox zipCompressionLevel_combo = new JComboBox();
	
	JLabel jLabel814 = new javax.swing.JLabel();
	JScrollPane ftp_welcome_message_pane = new javax.swing.JScrollPane();
	javax.swing.JTextArea ftp_welcome_message_text = new javax.swing.JTextArea();
	javax.swing.JTextField server_ip_field = new javax.swing.JTextField();
	javax.swing.JLabel jLabel80 = new javax.swing.JLabel();
	JCheckBox macbinary_checkbox = new JCheckBox();
	JCheckBox epsveprt_checkbox = new JCheckBox();
	JButton appy_crush_uploader_button = new javax.swing.JButton();

	javax.swing.JTextField remote_admin_interval_field = new javax.swing.JTextField();
	javax.swing.JLabel jLabel815 = new javax.swing.JLabel();

	javax.swing.JLabel lblLogBuffer1 = new javax.swing.JLabel();
	javax.swing.JTextField log_location_field = new javax.swing.JTextField();

	javax.swing.JTextField smtp_user_field = new javax.swing.JTextField();
	javax.swing.JPasswordField smtp_pass_field = new javax.swing.JPasswordField();
	JButton test_email_button = new JButton();
	JCheckBox smtp_ssl_cb = new JCheckBox();
	javax.swing.JPanel WIText = new javax.swing.JPanel();
	javax.swing.JLabel jLabel5 = new javax.swing.JLabel();
	javax.swing.JScrollPane jScrollPane1 = new javax.swing.JScrollPane();
	javax.swing.JTextArea webFooterText = new javax.swing.JTextArea();
	
	javax.swing.JPanel AdvancedServerOptionsPanel = new javax.swing.JPanel();
	javax.swing.JPanel GeneralServerOptionsPanel = new javax.swing.JPanel();
	javax.swing.JTabbedPane serverItemTabs = new javax.swing.JTabbedPane();
	
	javax.swing.JLabel jLabel29 = new javax.swing.JLabel();
	javax.swing.JLabel jLabel210 = new javax.swing.JLabel();
	javax.swing.JLabel jLabel211 = new javax.swing.JLabel();
	javax.swing.JLabel jLabel212 = new javax.swing.JLabel();
	javax.swing.JTextField commandDelayInterval_field = new javax.swing.JTextField();
	
	javax.swing.JLabel jLabel213 = new javax.swing.JLabel();
	
	javax.swing.JLabel keystorepwLabel1 = new javax.swing.JLabel();
	javax.swing.JPasswordField customKeystoreCertPass_field = new javax.swing.JPasswordField();
	javax.swing.JPasswordField customKeystorePass_field = new javax.swing.JPasswordField();
	javax.swing.JTextField customKeystore_field = new javax.swing.JTextField();
	javax.swing.JLabel jLabel816 = new javax.swing.JLabel();
	
	javax.swing.JButton pick_custom_cert_button = new javax.swing.JButton();
	
	javax.swing.JLabel keypwLabel1 = new javax.swing.JLabel();
	javax.swing.JTextField dirListingInterval_field = new javax.swing.JTextField();
	javax.swing.JLabel jLabel817 = new javax.swing.JLabel();
	JCheckBox allow_directory_caching_checkbox = new JCheckBox();
	javax.swing.JTextField invalid_usernames_seconds_field = new javax.swing.JTextField();
	javax.swing.JLabel jLabel818 = new javax.swing.JLabel();
	JCheckBox recycle_cb = new JCheckBox();
	javax.swing.JTextField recycle_path_field = new javax.swing.JTextField();
	JButton recycle_path_button = new javax.swing.JButton();
	JCheckBox crushuploader_resume_default_c = new javax.swing.JCheckBox();
	JCheckBox crushuploader_zip_default_c = new javax.swing.JCheckBox();

	javax.swing.JLabel lblLogBuffer2 = new javax.swing.JLabel();
	javax.swing.JTextField user_log_buffer_field = new javax.swing.JTextField();
	javax.swing.JLabel jLabel313 = new javax.swing.JLabel();
	
	javax.swing.JPanel WebProxyPanel = new javax.swing.JPanel();
	javax.swing.JTextField proxyUploadRepository = new javax.swing.JTextField();
	javax.swing.JLabel jLabel8 = new javax.swing.JLabel();
	JCheckBox proxyKeepUploads = new JCheckBox();
	
	javax.swing.JLabel jLabel31 = new javax.swing.JLabel();
	JCheckBox proxyKeepDownloads = new JCheckBox();
	javax.swing.JTextField proxyDownloadRepository = new javax.swing.JTextField();
	
	javax.swing.JTextField smtp_from_field = new javax.swing.JTextField();
	javax.swing.JLabel jLabel819 = new javax.swing.JLabel();
	JCheckBox allow_webdav_checkbox = new JCheckBox();
	JCheckBox smtp_html_cb = new JCheckBox();
	javax.swing.JScrollPane jScrollPane3 = new javax.swing.JScrollPane();
	javax.swing.JList proxy_rule_list = new javax.swing.JList();
	JButton add_proxy_rule_button = new JButton();
	JButton edit_proxy_rule_button = new JButton();
	JButton remove_proxy_rule_button = new JButton();
	javax.swing.JLabel jLabel32 = new javax.swing.JLabel();
	javax.swing.JLabel jLabel710 = new javax.swing.JLabel();
	javax.swing.JTextField pban_timeout_field = new javax.swing.JTextField();
	javax.swing.JTextField phammer_attempts_field = new javax.swing.JTextField();
	javax.swing.JLabel jLabel711 = new javax.swing.JLabel();
	javax.swing.JLabel jLabel712 = new javax.swing.JLabel();
	javax.swing.JTextField phammer_banning_field = new javax.swing.JTextField();
	javax.swing.JLabel jLabel713 = new javax.swing.JLabel();
	javax.swing.JLabel jLabel714 = new javax.swing.JLabel();
	JButton up_proxy_rule_button = new JButton();
	JButton down_proxy_rule_button = new JButton();
	
	javax.swing.JPanel Alerts_panel = new javax.swing.JPanel();
	javax.swing.JScrollPane jScrollPane4 = new javax.swing.JScrollPane();
	javax.swing.JButton alert_add = new javax.swing.JButton();
	javax.swing.JButton alert_remove = new javax.swing.JButton();
	javax.swing.JButton alert_copy = new javax.swing.JButton();
	javax.swing.JList alert_list = new javax.swing.JList();
	javax.swing.JComboBox alert_type = new javax.swing.JComboBox();
	javax.swing.JLabel jLabel33 = new javax.swing.JLabel();
	javax.swing.JPanel alert_extra_panel = new javax.swing.JPanel();
	javax.swing.JLabel jLabel34 = new javax.swing.JLabel();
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
		explicit_ssl_checkbox.setAlignmentY((float) 0.0);
		explicit_ssl_checkbox.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				server_changes_made_actionPerformed(null);
			}
		});

		explicit_tls_checkbox.setAlignmentY((float) 0.0);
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
		require_encryption_checkbox.setAlignmentY((float) 0.0);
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
		bonjour_enabled_checkbox.setAlignmentY((float) 0.0);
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
		https_redirect_checkbox.setAlignmentY((float) 0.0);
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
		appy_crush_uploader_button.setAlignmentY((float) 0.0);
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
		pick_custom_cert_button.setAlignmentY((float) 0.0);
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
		recycle_path_button.setAlignmentY((float) 0.0);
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
		allow_webdav_checkbox.setAlignmentY((float) 0.0);	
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
		add_proxy_rule_button.setAlignmentY((float) 0.0);
		add_proxy_rule_button.setBounds(new Rectangle(475, 186, 106, 20));

		edit_proxy_rule_button.setBounds(new Rectangle(475, 211, 106, 20));
		edit_proxy_rule_button.setAlignmentY((float) 0.0);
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
		remove_proxy_rule_button.setAlignmentY((float) 0.0);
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
		up_proxy_rule_button.setAlignmentY((float) 0.0);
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
		down_proxy_rule_button.setAlignmentY((float) 0.0);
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
		alert_add.setAlignmentY((float) 0.0);
		alert_add.setBounds(new Rectangle(157, 24, 88, 20));
		alert_remove.setBounds(new Rectangle(341, 24, 105, 20));
		alert_remove.setAlignmentY((float) 0.0);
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
		alert_copy.setAlignmentY((float) 0.0);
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
		roll_daily_logs_cb.setAlignmentY((float) 0.0);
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
		jLabel41.setAlignmentX((float) 0.5);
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
		jLabel42.setAlignmentX((float) 0.5);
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
		Monitored_ZipPath_lb.setAlignmentX((float) 0.5);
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
		jLabel410.setAlignmentX((float) 0.5);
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
		monitorFolderBrowseButton.setAlignmentY((float) 0.0);
		monitorFolderBrowseButton.setOpaque(false);
		monitorFolderBrowseButton.setBounds(new Rectangle(389, 224, 124, 30));

		monitorFolderArchiveBrowseButton.setBounds(new Rectangle(374, 24, 124, 30));
		monitorFolderArchiveBrowseButton.setOpaque(false);
		monitorFolderArchiveBrowseButton.setAlignmentY((float) 0.0);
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
		needClientAuth_checkbox.setAlignmentY((float) 0.0);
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
		need_client_auth_checkbox.setAlignmentY((float) 0.0);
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
		jLabel411.setAlignmentX((float) 0.5);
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
		extended_logging_checkbox.setAlignmentY((float) 0.0);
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
		tunnel_remove.setAlignmentY((float) 0.0);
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
		tunnel_copy.setAlignmentY((float) 0.0);
		tunnel_copy.setBounds(new Rectangle(238, 17, 88, 20));
		tunnel_add.setBounds(new Rectangle(146, 17, 88, 20));
		tunnel_add.setAlignmentY((float) 0.0);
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
		jLabel413.setAlignmentX((float) 0.5);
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
		jLabel414.setAlignmentX((float) 0.5);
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
		jLabel415.setAlignmentX((float) 0.5);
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
		jLabel416.setAlignmentX((float) 0.5);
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
		jLabel417.setAlignmentX((float) 0.5);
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
		jLabel418.setAlignmentX((float) 0.5);
		jLabel418.setText("Disconnect Button's Text:");
		jLabel418.setBounds(new Rectangle(5, 50, 151, 16));
		jLabel419.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel419.setAlignmentX((float) 0.5);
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
		jLabel4110.setAlignmentX((float) 0.5);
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
	    Monitored_ZipPath_lb1.setAlignmentX((float) 0.5);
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
		ok_button.setAlignmentY((float) 0.0);
		ok_button.setToolTipText(LOC.G("Close and save changes."));
		ok_button.setVisible(true);
		ok_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		ok_button.setRolloverEnabled(false);
		ok_button.setText(LOC.G("OK"));
		
		cancel_button.setAlignmentY((float) 0.0);
		cancel_button.setToolTipText(LOC.G("Close and abort changes."));
		cancel_button.setVisible(true);
		cancel_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		cancel_button.setRolloverEnabled(false);
		cancel_button.setText(LOC.G("Cancel"));
		
		defaults_button.setAlignmentY((float) 0.0);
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
		deny_fxp_checkbox.setAlignmentY((float) 0.0);
		deny_fxp_checkbox.setToolTipText(LOC.G("If this is enabled FXP transfers will fail, but the server will be more secure."));
		deny_fxp_checkbox.setVisible(true);
		deny_fxp_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		deny_fxp_checkbox.setRolloverEnabled(false);
		deny_fxp_checkbox.setOpaque(false);
		deny_fxp_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		deny_fxp_checkbox.setText(LOC.G("Deny FXP?"));
		deny_fxp_checkbox.setBackground(Color.lightGray);
		
		deny_localhost_admin_checkbox.setAlignmentY((float) 0.0);
		deny_localhost_admin_checkbox.setToolTipText(LOC.G("If this is enabled, local automatic remote admin login will be disabled (for use when being run as a service.)"));
		deny_localhost_admin_checkbox.setVisible(true);
		deny_localhost_admin_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		deny_localhost_admin_checkbox.setRolloverEnabled(false);
		deny_localhost_admin_checkbox.setOpaque(false);
		deny_localhost_admin_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		deny_localhost_admin_checkbox.setText(LOC.G("Deny localhost automatic remote administration?"));
		deny_localhost_admin_checkbox.setBackground(Color.lightGray);
		auto_ip_discovery_checkbox.setAlignmentY((float) 0.0);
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
		splash_checkbox.setAlignmentY((float) 0.0);
		splash_checkbox.setToolTipText(LOC.G("Hide the splash screen at startup."));
		splash_checkbox.setVisible(true);
		splash_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		splash_checkbox.setRolloverEnabled(false);
		splash_checkbox.setOpaque(false);
		splash_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		splash_checkbox.setText(LOC.G("Hide Splash Screen?"));
		splash_checkbox.setBackground(Color.lightGray);
		log_file_checkbox.setAlignmentY((float) 0.0);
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
		deny_reserved_ports_checkbox.setAlignmentY((float) 0.0);
		deny_reserved_ports_checkbox.setToolTipText(LOC.G("Protects against the FTP bounce attack.  If enabled, port commands cannot connect to reserved ports."));
		deny_reserved_ports_checkbox.setVisible(true);
		deny_reserved_ports_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		deny_reserved_ports_checkbox.setRolloverEnabled(false);
		deny_reserved_ports_checkbox.setOpaque(false);
		deny_reserved_ports_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		deny_reserved_ports_checkbox.setText(LOC.G("Deny reserved ports?"));
		deny_reserved_ports_checkbox.setBackground(Color.lightGray);
		beep_checkbox.setAlignmentY((float) 0.0);
		beep_checkbox.setToolTipText(LOC.G("System beep will be sounded upon every user connection attempt."));
		beep_checkbox.setVisible(true);
		beep_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		beep_checkbox.setRolloverEnabled(false);
		beep_checkbox.setOpaque(false);
		beep_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		beep_checkbox.setText(LOC.G("Beep when users connect?"));
		beep_checkbox.setBackground(Color.lightGray);
		roll_log_checkbox.setAlignmentY((float) 0.0);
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
		binary_mode_retr_checkbox.setAlignmentY((float) 0.0);
		binary_mode_retr_checkbox.setToolTipText(LOC.G("Server uses BINARY mode instead of ASCII mode."));
		binary_mode_retr_checkbox.setVisible(true);
		binary_mode_retr_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		binary_mode_retr_checkbox.setRolloverEnabled(false);
		binary_mode_retr_checkbox.setOpaque(false);
		binary_mode_retr_checkbox.setFont(new java.awt.Font("Arial", 0, 12));
		binary_mode_retr_checkbox.setText(LOC.G("Always do RETR in BINARY?"));
		binary_mode_retr_checkbox.setBackground(Color.lightGray);
		binary_mode_stor_checkbox.setAlignmentY((float) 0.0);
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
		day_of_week1.setAlignmentY((float) 0.0);
		day_of_week1.setToolTipText(LOC.G("Allow connections on this day?"));
		day_of_week1.setVisible(true);
		day_of_week1.setHorizontalTextPosition(SwingConstants.RIGHT);
		day_of_week1.setRolloverEnabled(false);
		day_of_week1.setOpaque(false);
		day_of_week1.setFont(new java.awt.Font("Arial", 0, 12));
		day_of_week1.setText(LOC.G("Sun"));
		day_of_week1.setBackground(Color.lightGray);
		day_of_week2.setAlignmentY((float) 0.0);
		day_of_week2.setToolTipText(LOC.G("Allow connections on this day?"));
		day_of_week2.setVisible(true);
		day_of_week2.setHorizontalTextPosition(SwingConstants.RIGHT);
		day_of_week2.setRolloverEnabled(false);
		day_of_week2.setOpaque(false);
		day_of_week2.setFont(new java.awt.Font("Arial", 0, 12));
		day_of_week2.setText(LOC.G("Mon"));
		day_of_week2.setBackground(Color.lightGray);
		day_of_week3.setAlignmentY((float) 0.0);
		day_of_week3.setToolTipText(LOC.G("Allow connections on this day?"));
		day_of_week3.setVisible(true);
		day_of_week3.setHorizontalTextPosition(SwingConstants.RIGHT);
		day_of_week3.setRolloverEnabled(false);
		day_of_week3.setOpaque(false);
		day_of_week3.setFont(new java.awt.Font("Arial", 0, 12));
		day_of_week3.setText(LOC.G("Tues"));
		day_of_week3.setBackground(Color.lightGray);
		day_of_week4.setAlignmentY((float) 0.0);
		day_of_week4.setToolTipText(LOC.G("Allow connections on this day?"));
		day_of_week4.setVisible(true);
		day_of_week4.setHorizontalTextPosition(SwingConstants.RIGHT);
		day_of_week4.setRolloverEnabled(false);
		day_of_week4.setOpaque(false);
		day_of_week4.setFont(new java.awt.Font("Arial", 0, 12));
		day_of_week4.setText(LOC.G("Wed"));
		day_of_week4.setBackground(Color.lightGray);
		day_of_week5.setAlignmentY((float) 0.0);
		day_of_week5.setToolTipText(LOC.G("Allow connections on this day?"));
		day_of_week5.setVisible(true);
		day_of_week5.setHorizontalTextPosition(SwingConstants.RIGHT);
		day_of_week5.setRolloverEnabled(false);
		day_of_week5.setOpaque(false);
		day_of_week5.setFont(new java.awt.Font("Arial", 0, 12));
		day_of_week5.setText(LOC.G("Thu"));
		day_of_week5.setBackground(Color.lightGray);
		day_of_week6.setAlignmentY((float) 0.0);
		day_of_week6.setVisible(true);
		day_of_week6.setHorizontalTextPosition(SwingConstants.RIGHT);
		day_of_week6.setRolloverEnabled(false);
		day_of_week6.setOpaque(false);
		day_of_week6.setFont(new java.awt.Font("Arial", 0, 12));
		day_of_week6.setText(LOC.G("Fri"));
		day_of_week6.setBackground(Color.lightGray);
		day_of_week7.setAlignmentY((float) 0.0);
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
		download_queueing_checkbox.setAlignmentY((float) 0.0);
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
		upload_queueing_checkbox.setAlignmentY((float) 0.0);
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
		pick_cert_button.setAlignmentY((float) 0.0);
		pick_cert_button.setToolTipText(LOC.G("Pick a certificate to be used for SSL connections."));
		pick_cert_button.setVisible(true);
		pick_cert_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		pick_cert_button.setRolloverEnabled(false);
		pick_cert_button.setFont(new java.awt.Font("Arial", 0, 12));
		pick_cert_button.setText("Browse...");
		test_cert_button.setAlignmentY((float) 0.0);
		test_cert_button.setToolTipText(LOC.G("Test the current certificate to verify the passwords are correct."));
		test_cert_button.setVisible(true);
		test_cert_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		test_cert_button.setRolloverEnabled(false);
		test_cert_button.setFont(new java.awt.Font("Arial", 0, 12));
		test_cert_button.setText(LOC.G("Test Certificate"));
		get_temp_key_button.setAlignmentY((float) 0.0);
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
		logItems[logItemsCount][0] = (new StringBuffer("STAT ")).append(LOC.G("command")).toString();
		logItems[logItemsCount++][1] = "(STAT)";
		logItems[logItemsCount][0] = (new StringBuffer("HELP ")).append(LOC.G("command")).toString();
		logItems[logItemsCount++][1] = "(HELP)";
		logItems[logItemsCount][0] = (new StringBuffer("USER ")).append(LOC.G("command")).toString();
		logItems[logItemsCount++][1] = "(USER)";
		logItems[logItemsCount][0] = (new StringBuffer("RNFR ")).append(LOC.G("command")).toString();
		logItems[logItemsCount++][1] = "(RNFR)";
		logItems[logItemsCount][0] = (new StringBuffer("RNTO ")).append(LOC.G("command")).toString();
		logItems[logItemsCount++][1] = "(RNTO)";
		logItems[logItemsCount][0] = (new StringBuffer("PWD ")).append(LOC.G("command")).toString();
		logItems[logItemsCount++][1] = "(PWD)";
		logItems[logItemsCount][0] = (new StringBuffer("CWD ")).append(LOC.G("command")).toString();
		logItems[logItemsCount++][1] = "(CWD)";
		logItems[logItemsCount][0] = (new StringBuffer("RMD ")).append(LOC.G("command")).toString();
		logItems[logItemsCount++][1] = "(RMD)";
		logItems[logItemsCount][0] = (new StringBuffer("MACB ")).append(LOC.G("command")).toString();
		logItems[logItemsCount++][1] = "(MACB)";
		logItems[logItemsCount][0] = (new StringBuffer("ABOR ")).append(LOC.G("command")).toString();
		logItems[logItemsCount++][1] = "(ABOR)";
		logItems[logItemsCount][0] = (new StringBuffer("RETR ")).append(LOC.G("command")).toString();
		logItems[logItemsCount++][1] = "(RETR)";
		logItems[logItemsCount][0] = (new StringBuffer("NLST ")).append(LOC.G("command")).toString();
		logItems[logItemsCount++][1] = "(NLST)";
		logItems[logItemsCount][0] = (new StringBuffer("CDUP ")).append(LOC.G("command")).toString();
		logItems[logItemsCount++][1] = "(CDUP)";
		logItems[logItemsCount][0] = (new StringBuffer("PASV ")).append(LOC.G("command")).toString();
		logItems[logItemsCount++][1] = "(PASV)";
		logItems[logItemsCount][0] = (new StringBuffer("PORT ")).append(LOC.G("command")).toString();
		logItems[logItemsCount++][1] = "(PORT)";
		logItems[logItemsCount][0] = (new StringBuffer("AUTH ")).append(LOC.G("command")).toString();
		logItems[logItemsCount++][1] = "(AUTH)";
		logItems[logItemsCount][0] = (new StringBuffer("PBSZ ")).append(LOC.G("command")).toString();
		logItems[logItemsCount++][1] = "(PBSZ)";
		logItems[logItemsCount][0] = (new StringBuffer("PROT ")).append(LOC.G("command")).toString();
		logItems[logItemsCount++][1] = "(PROT)";
		logItems[logItemsCount][0] = (new StringBuffer("SYST ")).append(LOC.G("command")).toString();
		logItems[logItemsCount++][1] = "(SYST)";
		logItems[logItemsCount][0] = (new StringBuffer("NOOP ")).append(LOC.G("command")).toString();
		logItems[logItemsCount++][1] = "(NOOP)";
		logItems[logItemsCount][0] = (new StringBuffer("SIZE ")).append(LOC.G("command")).toString();
		logItems[logItemsCount++][1] = "(SIZE)";
		logItems[logItemsCount][0] = (new StringBuffer("MDTM ")).append(LOC.G("command")).toString();
		logItems[logItemsCount++][1] = "(MDTM)";
		logItems[logItemsCount][0] = (new StringBuffer("TYPE ")).append(LOC.G("command")).toString();
		logItems[logItemsCount++][1] = "(TYPE)";
		logItems[logItemsCount][0] = (new StringBuffer("REST ")).append(LOC.G("command")).toString();
		logItems[logItemsCount++][1] = "(REST)";
		logItems[logItemsCount][0] = (new StringBuffer("DELE ")).append(LOC.G("command")).toString();
		logItems[logItemsCount++][1] = "(DELE)";
		logItems[logItemsCount][0] = (new StringBuffer("MKD ")).append(LOC.G("command")).toString();
		logItems[logItemsCount++][1] = "(MKD)";
		logItems[logItemsCount][0] = (new StringBuffer("STOR ")).append(LOC.G("command")).toString();
		logItems[logItemsCount++][1] = "(STOR)";
		logItems[logItemsCount][0] = (new StringBuffer("APPE ")).append(LOC.G("command")).toString();
		logItems[logItemsCount++][1] = "(APPE)";
		logItems[logItemsCount][0] = (new StringBuffer("LIST ")).append(LOC.G("command")).toString();
		logItems[logItemsCount++][1] = "(LIST)";
		logItems[logItemsCount][0] = LOC.G("Directory Listings");
		logItems[logItemsCount++][1] = "(DIR_LIST)";
		logItems[logItemsCount][0] = LOC.G("WebInterface Commands");
		logItems[logItemsCount++][1] = "(WEBINTERFACE)";
		logItems[logItemsCount][0] = (new StringBuffer("SITE ")).append(LOC.G("command")).toString();
		logItems[logItemsCount++][1] = "(SITE)";
		logItems[logItemsCount][0] = (new StringBuffer("QUIT ")).append(LOC.G("command")).toString();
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

}
