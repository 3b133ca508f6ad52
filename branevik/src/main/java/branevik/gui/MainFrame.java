/*
 * Main window of the server's admin GUI. It builds the status, reports and about tabs, fills them
 * from shared Properties maps, and turns most admin actions into commands queued through
 * Common.addCommand. Display works by naming: update_gui runs once a second and walks the
 * component tree, refreshing each JLabel, JList and JTextPane whose name matches a key in
 * server_info, server_settings or user_info. The constructor builds the widgets and applies the
 * saved layout. setSettings later hands over the live maps and blocks until they are loaded, and
 * save_gui writes the layout back to backup/gui.XML.
 */
package branevik.gui;

import branevik.gui.user.TempAccounts;
import branevik.gui.user.UserManager5;
import branevik.handlers.Common;
import branevik.handlers.GraphingObject;
import branevik.server.ServerStatus;
import branevik.server.VFS_URL;
import branevik.user.UserManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public class MainFrame extends JFrame {
	/**
	 * Holds one counter per log pane, keyed "<pane name>_size", giving how many log entries have
	 * already been appended to that pane. update_component reads and advances it on every refresh.
	 */
	private Properties gui_settings = new Properties();
	private Properties server_settings = new Properties();
	private Properties server_info = new Properties();		// copy of actual stats for usage with graphs, etc. ie dynamic objects
	private Properties user_info = new Properties();			// user info populated from the clicked on user item in the users list, for usage in session part of GUI
	/**
	 * user_number of the session whose lines are shown in user_log. When the selected session's
	 * number differs from this, update_component clears that pane and rebuilds it from the new
	 * session's log.
	 */
	private String last_user_number = "0";
	String last_size = "";
	OSXConfig OSXConfigPanel = null;
	MainFrame main_frame = this;
	/**
	 * Kept so that setSettings can disable the daemon items once the menu bar exists. They stay
	 * null on systems where setupMenus does not build them.
	 */
	MenuItem installDaemon = null;
	MenuItem removeDaemon = null;
	Common common_code = new Common();
	Preferences preferences_frame = null;
	UserManager user_manager = null;
	TempAccounts temp_accounts = null;
	JTabbedPane mainTabs = new JTabbedPane();
	private JPanel status_panel = new JPanel();
	private JPanel server_log_panel = new JPanel();
	private JPanel reports_panel = new JPanel();
	/**
	 * Created in the constructor after jbInit and placed in reports_panel. setSettings then passes
	 * it the live maps.
	 */
	private Reports reports_panel_data = null;
	JPanel about_panel = new JPanel();
	private JLabel version_label = new JLabel();
	private JPanel jPanel2 = new JPanel();
	private BorderLayout borderLayout2 = new BorderLayout();
	private JPanel jPanel1 = new JPanel();
	private JLabel jLabel1 = new JLabel();
	private JComboBox admin_server_cmb = new JComboBox();
	private JButton manage_servers_btn = new JButton();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JList server_list = new JList();
	private JScrollPane server_list_pane = new JScrollPane();
	private JList user_list = new JList();
	private JScrollPane current_users_list_pane = new JScrollPane();
	private JScrollPane recent_user_list_pane = new JScrollPane();
	private JList recent_user_list = new JList();
	private JLabel jLabel2 = new JLabel();
	private JLabel jLabel3 = new JLabel();
	private JPanel jPanel3 = new JPanel();
	private JPanel jPanel4 = new JPanel();
	private BorderLayout borderLayout3 = new BorderLayout();
	private BorderLayout borderLayout4 = new BorderLayout();
	private JPanel jPanel5 = new JPanel();
	private JLabel jLabel4 = new JLabel();

	private BorderLayout borderLayout5 = new BorderLayout();
	private FlowLayout flowLayout1 = new FlowLayout();
	private JLabel regName_label = new JLabel();
	private JLabel jLabel15 = new JLabel();
	private JLabel regEmail_label = new JLabel();
	private JPanel jPanel8 = new JPanel();
	private JLabel regUsers_label = new JLabel();
	private JTabbedPane info_tabs = new JTabbedPane();
	private JPanel server_info_panel = new JPanel();
	private JPanel server_graphs_panel = new JPanel();
	private JPanel user_log_panel = new JPanel();
	private JPanel user_info_panel = new JPanel();
	private JLabel jLabel5 = new JLabel();
	private JLabel user_login_date_formatted = new JLabel();
	private JLabel user_current_dir = new JLabel();
	private JLabel jLabel18 = new JLabel();
	private JLabel user_ip = new JLabel();
	private JLabel jLabel19 = new JLabel();
	private JLabel user_bytes_sent = new JLabel();
	private JLabel jLabel20 = new JLabel();
	private JLabel jLabel21 = new JLabel();
	private JLabel user_bytes_received = new JLabel();
	private JLabel jLabel22 = new JLabel();
	private JLabel user_overall_transfer_speed = new JLabel();
	private JLabel user_file_length = new JLabel();
	private JLabel jLabel23 = new JLabel();
	private JLabel user_current_loc = new JLabel();
	private JLabel jLabel24 = new JLabel();
	private JScrollPane user_log_pane = new JScrollPane();
	private JTextPane user_log = new JTextPane();
	private BorderLayout borderLayout6 = new BorderLayout();
	private JLabel jLabel26 = new JLabel();
	private JLabel last_login_date_time = new JLabel();
	private JLabel last_login_user = new JLabel();
	private JLabel last_login_ip = new JLabel();
	private JLabel total_logins = new JLabel();
	private JLabel jLabel29 = new JLabel();
	private JLabel successful_logins = new JLabel();
	private JLabel jLabel210 = new JLabel();
	private JLabel jLabel211 = new JLabel();
	private JLabel failed_logins = new JLabel();
	private JLabel downloaded_files = new JLabel();
	private JLabel jLabel212 = new JLabel();
	private JLabel jLabel213 = new JLabel();
	private JLabel uploaded_files = new JLabel();
	private JLabel total_server_bytes_sent = new JLabel();
	private JLabel jLabel214 = new JLabel();
	private JLabel total_server_bytes_received = new JLabel();
	private JLabel jLabel215 = new JLabel();
	private JLabel current_upload_speed = new JLabel();
	private JLabel jLabel216 = new JLabel();
	private JLabel current_download_speed = new JLabel();
	private JLabel jLabel217 = new JLabel();
	private JLabel total_server_bytes_transfered = new JLabel();
	private JLabel jLabel218 = new JLabel();
	private JButton edit_server_settings_btn = new JButton();
	private BorderLayout borderLayout7 = new BorderLayout();
	private JScrollPane server_log_pane = new JScrollPane();
	private JTextPane server_log = new JTextPane();
	private JTabbedPane user_info_tabs = new JTabbedPane();
	private JTabbedPane server_info_tabs = new JTabbedPane();
	private JSplitPane server_split = new JSplitPane();
	private JSplitPane user_split = new JSplitPane();
	private JSplitPane recent_current_split = new JSplitPane();
	private BorderLayout borderLayout8 = new BorderLayout();
	private JScrollPane session_commands_pane = new JScrollPane();
	private JList session_commands = new JList();
	private JPanel jPanel6 = new JPanel();
	private BorderLayout borderLayout9 = new BorderLayout();
	private JPanel command_history_panel = new JPanel();
	private JLabel jLabel30 = new JLabel();
	private BorderLayout borderLayout10 = new BorderLayout();
	private JButton Kick_btn = new JButton();
	private JPanel jPanel7 = new JPanel();
	private JButton bankick_btn = new JButton();
	private JButton edituser_btn = new JButton();
	private JButton tempbankick_btn = new JButton();
	private JPanel jPanel9 = new JPanel();
	private BorderLayout borderLayout11 = new BorderLayout();
	/**
	 * Static, so every frame shares one instance. When selected, each batch of new server_log
	 * lines scrolls the pane to its end. load_gui and save_gui persist it as scroll_activity_cb.
	 */
	public static JCheckBox scroll_activity_cb = new JCheckBox();
	private JButton edit_users_groups_btn = new JButton();
	private JLabel jLabel25 = new JLabel();
	private JLabel users_connected_graph = new JLabel();
	private JLabel jLabel27 = new JLabel();
	private JLabel current_download_speed_graph = new JLabel();
	private JLabel current_upload_speed_graph = new JLabel();
	private JLabel jLabel28 = new JLabel();
	private JLabel user_file_length1 = new JLabel();
	private JLabel jLabel219 = new JLabel();
	private JLabel user_current_transfer_speed = new JLabel();
	private JLabel jLabel220 = new JLabel();
	private GridLayout gridLayout1 = new GridLayout();
	/**
	 * Builds the whole component tree and wires each listener to a handler method, then applies
	 * the initial tab and divider state, adds the OS X tab and menus, runs the first refresh and
	 * starts the updater. Most data labels are created with placeholder text equal to a data key.
	 * On its first visit update_component copies that text into the label's name, and the name
	 * then becomes the permanent binding key.
	 */
	private void jbInit() throws Exception {
		titledBorder1 = new TitledBorder("");
		// The frame does not close by itself. Closing goes through thisWindowClosing, which saves
		// the layout and then asks whether to quit.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				thisWindowClosing(e);
			}
		});
		status_panel.setLayout(borderLayout2);
		// A tooltip of "." marks a label whose text must be kept. On its first visit
		// update_component adds the label to ignoreComponentList and then removes the "." tooltip,
		// so the mark never shows.
		version_label.setToolTipText(".");
		version_label.setHorizontalAlignment(SwingConstants.CENTER);
		// "about_info_str" becomes this label's name and is looked up as a key in server_info,
		// then server_settings, on every refresh.
		version_label.setText("about_info_str");
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setLayout(borderLayout1);
		jLabel1.setText(LOC.G("Server to Monitor / Control") + " :");
		manage_servers_btn.setText(LOC.G("Manage Servers..."));
		manage_servers_btn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				manage_servers_btn_actionPerformed(e);
			}
		});
		jPanel2.setLayout(borderLayout8);

server_list_pane.setOpaque(false);
		server_list_pane.setPreferredSize(new Dimension(260, 60));
		// List names are data keys. update_component refills each list whose name is a key in one
		// of the three maps, and it uses the filtered vectors for user_list and recent_user_list
		// while the quick filter is active.
		server_list.setName("server_list");
		// Focusing any of the three lists clears the selection in the other two, so only one list
		// at a time decides which session user_info holds and what the session buttons act on.
		server_list.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(FocusEvent e) {
				server_list_focusGained(e);
			}
		});
		server_list.addListSelectionListener(new javax.swing.event.ListSelectionListener()
				{
					public void valueChanged(ListSelectionEvent e) {
						server_list_valueChanged(e);
					}
				});
		user_list.setName("user_list");
		user_list.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(FocusEvent e) {
				user_list_focusGained(e);
			}
		});
		user_list.addListSelectionListener(new javax.swing.event.ListSelectionListener()
				{
					public void valueChanged(ListSelectionEvent e) {
						user_list_valueChanged(e);
					}
				});
		recent_user_list.setName("recent_user_list");
		recent_user_list.addListSelectionListener(new javax.swing.event.ListSelectionListener()
				{
					public void valueChanged(ListSelectionEvent e) {
						recent_user_list_valueChanged(e);
					}
				});
		recent_user_list.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(FocusEvent e) {
				recent_user_list_focusGained(e);
			}
		});
		// This caption and jLabel3 carry the "." tooltip, so their text survives the first pass of
		// update_component even though it contains no colon.
		jLabel2.setPreferredSize(new Dimension(260, 30));
		jLabel2.setToolTipText(".");
		jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel2.setText(LOC.G("Recent Sessions"));
		jLabel2.setVerticalAlignment(SwingConstants.BOTTOM);
		jLabel2.setVerticalTextPosition(SwingConstants.BOTTOM);
		jLabel3.setPreferredSize(new Dimension(106, 20));
		jLabel3.setToolTipText(".");
		jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel3.setText("Current Sessions");
		jLabel3.setVerticalAlignment(SwingConstants.BOTTOM);
		jLabel3.setVerticalTextPosition(SwingConstants.BOTTOM);

		jPanel3.setBorder(BorderFactory.createEtchedBorder());
		jPanel3.setMinimumSize(new Dimension(105, 100));
		jPanel3.setLayout(borderLayout4);
		recent_user_list_pane.setPreferredSize(new Dimension(260, 200));
		jPanel4.setBorder(BorderFactory.createEtchedBorder());
		jPanel4.setMinimumSize(new Dimension(110, 200));
		jPanel4.setLayout(borderLayout3);
		jPanel5.setBorder(BorderFactory.createEtchedBorder());
		jPanel5.setMinimumSize(new Dimension(49, 60));
		jPanel5.setPreferredSize(new Dimension(264, 60));
		jPanel5.setLayout(borderLayout5);
		jLabel4.setToolTipText(LOC.G("Double Click to Edit Format"));
		jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel4.setText(LOC.G("Servers"));
		regName_label.setFont(new java.awt.Font("Arial", 0, 12));
		regName_label.setPreferredSize(new Dimension(400, 20));
		regName_label.setToolTipText(".");
		regName_label.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel15.setText(LOC.G("Registration Information"));
		jLabel15.setFont(new java.awt.Font("Arial", 1, 12));
		jLabel15.setToolTipText(".");
		regEmail_label.setFont(new java.awt.Font("Arial", 0, 12));
		regEmail_label.setPreferredSize(new Dimension(400, 20));
		regEmail_label.setToolTipText(".");
		regEmail_label.setHorizontalAlignment(SwingConstants.CENTER);
		jPanel8.setLayout(flowLayout1);
		jPanel8.setPreferredSize(new Dimension(500, 120));
		jPanel8.setMinimumSize(new Dimension(500, 250));
		jPanel8.setMaximumSize(new Dimension(500, 250));
		jPanel8.setBorder(BorderFactory.createEtchedBorder());
		regUsers_label.setFont(new java.awt.Font("Arial", 0, 12));
		regUsers_label.setPreferredSize(new Dimension(400, 20));
		regUsers_label.setToolTipText(".");
		regUsers_label.setHorizontalAlignment(SwingConstants.CENTER);
		// Absolute positioning: every child of this panel is placed with setBounds, and each
		// Rectangle below gives x, y, width and height in pixels.
		server_info_panel.setLayout(null);
		user_info_panel.setLayout(borderLayout9);
		jLabel5.setText(LOC.G("Login Time") + " :");
		jLabel5.setBounds(new Rectangle(14, 58, 90, 16));
		// An empty tooltip, with no colon in the text, means the first pass of update_component
		// blanks this label. It stays empty until a matching key holds a value.
		user_login_date_formatted.setToolTipText("");
		// Bound by the name "user_login_date_formatted". If none of the three maps holds that key,
		// the lookup strips the "user_" prefix and tries "login_date_formatted" in user_info.
		user_login_date_formatted.setText("user_login_date_formatted");
		user_login_date_formatted.setBounds(new Rectangle(139, 58, 203, 16));
		user_current_dir.setBounds(new Rectangle(139, 79, 505, 16));
		user_current_dir.setText("user_current_dir");
		jLabel18.setBounds(new Rectangle(14, 79, 127, 16));
		// Caption labels such as this one keep their text because it contains ":" after position
		// 0, which update_component treats as a caption rather than a data field.
		jLabel18.setText(LOC.G("Current Directory") + " :");
		user_ip.setText("user_ip");
		user_ip.setBounds(new Rectangle(374, 60, 203, 16));
		jLabel19.setText(LOC.G("IP") + " :");
		jLabel19.setBounds(new Rectangle(344, 60, 28, 16));
		user_bytes_sent.setBounds(new Rectangle(139, 121, 112, 16));
		user_bytes_sent.setText("user_bytes_sent");
		user_bytes_sent.setToolTipText("");
		jLabel20.setBounds(new Rectangle(14, 121, 90, 16));
		jLabel20.setText(LOC.G("Bytes Sent") + " :");
		jLabel21.setText(LOC.G("Received") + " :");
		jLabel21.setBounds(new Rectangle(253, 121, 72, 16));
		user_bytes_received.setToolTipText("");
		user_bytes_received.setText("user_bytes_received");
		user_bytes_received.setBounds(new Rectangle(319, 121, 131, 16));
		jLabel22.setBounds(new Rectangle(14, 144, 105, 16));
		jLabel22.setText(LOC.G("Overall Speed") + " :");
		user_overall_transfer_speed.setBounds(new Rectangle(139, 144, 121, 16));
		user_overall_transfer_speed.setText("user_overall_transfer_speed");
		user_overall_transfer_speed.setToolTipText("");
		user_file_length.setToolTipText("");
		user_file_length.setText("user_file_length");
		// A name ending in "_length" makes convertByteFormat show the value as a short byte size
		// rather than a raw number.
		user_file_length.setBounds(new Rectangle(298, 165, 88, 16));
		jLabel23.setText(LOC.G("Current Location") + " :");
		jLabel23.setBounds(new Rectangle(14, 165, 121, 16));
		user_current_loc.setBounds(new Rectangle(139, 165, 113, 16));
		user_current_loc.setText("user_current_loc");
		user_current_loc.setToolTipText("");
		jLabel24.setBounds(new Rectangle(234, 165, 63, 16));
		jLabel24.setText(LOC.G("File Size") + " :");
		user_log_panel.setLayout(borderLayout6);
		jLabel26.setText(LOC.G("Last Login") + " :");
		jLabel26.setBounds(new Rectangle(8, 54, 132, 16));
		last_login_date_time.setToolTipText("");
		last_login_date_time.setText("last_login_date_time");
		last_login_date_time.setBounds(new Rectangle(399, 54, 177, 16));
		last_login_user.setBounds(new Rectangle(144, 54, 132, 16));
		last_login_user.setText("last_login_user");
		last_login_user.setToolTipText("");
		last_login_ip.setToolTipText("");
		last_login_ip.setText("last_login_ip");
		last_login_ip.setBounds(new Rectangle(281, 54, 132, 16));
		total_logins.setBounds(new Rectangle(144, 78, 83, 16));
		total_logins.setText("total_logins");
		total_logins.setToolTipText("");
		jLabel29.setBounds(new Rectangle(8, 78, 132, 16));
		jLabel29.setText("Total Logins :");
		successful_logins.setToolTipText("");
		successful_logins.setText("successful_logins");
		successful_logins.setBounds(new Rectangle(144, 102, 83, 16));
		jLabel210.setText(LOC.G("Successful") + " :");
		jLabel210.setBounds(new Rectangle(8, 102, 132, 16));
		jLabel211.setBounds(new Rectangle(232, 102, 132, 16));
		jLabel211.setText(LOC.G("Failed") + " :");
		failed_logins.setBounds(new Rectangle(350, 102, 177, 16));
		failed_logins.setText("failed_logins");
		failed_logins.setToolTipText("");
		downloaded_files.setToolTipText("");
		downloaded_files.setText("downloaded_files");
		downloaded_files.setBounds(new Rectangle(144, 160, 83, 16));
		jLabel212.setText(LOC.G("Download Count") + " :");
		jLabel212.setBounds(new Rectangle(8, 160, 132, 16));
		jLabel213.setBounds(new Rectangle(232, 160, 132, 16));
		jLabel213.setText(LOC.G("Upload Count") + " :");
		uploaded_files.setBounds(new Rectangle(372, 160, 203, 16));
		uploaded_files.setText("uploaded_files");
		uploaded_files.setToolTipText("");
		total_server_bytes_sent.setToolTipText("");
		total_server_bytes_sent.setText("total_server_bytes_sent");
		total_server_bytes_sent.setBounds(new Rectangle(144, 182, 83, 16));
		jLabel214.setText(LOC.G("Sent") + " :");
		jLabel214.setBounds(new Rectangle(8, 182, 132, 16));
		total_server_bytes_received.setBounds(new Rectangle(372, 182, 203, 16));
		total_server_bytes_received.setText("total_server_bytes_received");
		total_server_bytes_received.setToolTipText("");
		jLabel215.setBounds(new Rectangle(232, 182, 132, 16));
		jLabel215.setText(LOC.G("Received") + " :");
		current_upload_speed.setToolTipText("");
		current_upload_speed.setText("current_upload_speed");
		current_upload_speed.setBounds(new Rectangle(372, 205, 203, 16));
		jLabel216.setText(LOC.G("Incoming Speed") + " :");
		jLabel216.setBounds(new Rectangle(232, 205, 132, 16));
		current_download_speed.setBounds(new Rectangle(144, 205, 83, 16));
		current_download_speed.setText("current_download_speed");
		current_download_speed.setToolTipText("");
		jLabel217.setBounds(new Rectangle(8, 205, 132, 16));
		jLabel217.setText(LOC.G("Outgoing Speed") + " :");
		// The suffix "_transfered" is one of those convertByteFormat recognises, so this total is
		// shown as a byte size.
		total_server_bytes_transfered.setBounds(new Rectangle(144, 125, 83, 16));
		total_server_bytes_transfered.setText("total_server_bytes_transfered");
		total_server_bytes_transfered.setToolTipText("");
		jLabel218.setBounds(new Rectangle(8, 125, 132, 16));
		jLabel218.setText(LOC.G("Total Bytes in/out") + " :");
		edit_server_settings_btn.setBounds(new Rectangle(7, 17, 172, 31));
		edit_server_settings_btn.setToolTipText(LOC.G("Open Preferences..."));
		edit_server_settings_btn.setText(LOC.G("Edit Settings..."));
		edit_server_settings_btn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				edit_server_settings_btn_actionPerformed(e);
			}
		});
		server_log_panel.setLayout(borderLayout7);
		recent_current_split.setOrientation(JSplitPane.VERTICAL_SPLIT);
		server_split.setOrientation(JSplitPane.VERTICAL_SPLIT);
		session_commands.setFont(new java.awt.Font("Monaco", 0, 12));
		jPanel6.setBorder(BorderFactory.createEtchedBorder());
		// Absolute positioning like server_info_panel. The minimum height of 340 keeps the session
		// details visible above the command history when the user_info_panel layout shrinks.
		jPanel6.setMinimumSize(new Dimension(1, 340));
		jPanel6.setPreferredSize(new Dimension(1, 200));
		jPanel6.setLayout(null);
		session_commands_pane.setPreferredSize(new Dimension(260, 300));
		// These bounds have no effect once the panel is added to user_info_panel at
		// BorderLayout.CENTER, because the BorderLayout sizes it.
		command_history_panel.setBounds(new Rectangle(157, 520, 361, 347));
		command_history_panel.setLayout(borderLayout10);
		jLabel30.setToolTipText(LOC.G("Listing of commands user issued..."));
		jLabel30.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel30.setText(LOC.G("Command History"));
		Kick_btn.setText(LOC.G("Kick"));
		Kick_btn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Kick_btn_actionPerformed(e);
			}
		});
		jPanel7.setBorder(BorderFactory.createEtchedBorder());
		jPanel7.setBounds(new Rectangle(14, 7, 479, 44));
		bankick_btn.setText(LOC.G("Permanent Ban"));
		bankick_btn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bankick_btn_actionPerformed(e);
			}
		});
		edituser_btn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				edituser_btn_actionPerformed(e);
			}
		});
		edituser_btn.setText(LOC.G("Edit User..."));
		tempbankick_btn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tempbankick_btn_actionPerformed(e);
			}
		});
		tempbankick_btn.setText(LOC.G("Temporary Ban"));
		admin_server_cmb.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				admin_server_cmb_actionPerformed(e);
			}
		});
		jPanel9.setPreferredSize(new Dimension(10, 20));
		jPanel9.setLayout(null);
		reports_panel.setLayout(borderLayout11);
		reports_panel.setPreferredSize(new Dimension(500, 500));
		// Its state is read in update_component after each server_log batch and is saved in
		// backup/gui.XML.
		scroll_activity_cb.setText(LOC.G("Scroll With Activity?"));
		edit_users_groups_btn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				edit_users_groups_btn_actionPerformed(e);
			}
		});
		edit_users_groups_btn.setText(LOC.G("Edit Users & Groups..."));
		edit_users_groups_btn.setToolTipText(LOC.G("Edit Users & Groups..."));
		edit_users_groups_btn.setBounds(new Rectangle(179, 17, 192, 31));
		jLabel25.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel25.setText(LOC.G("Connections") + ":");
		// A name ending in "_graph" makes update_component replace this label with a
		// GraphingObject named "users_connected" at the same position. The colours and sizes set
		// here are copied onto the graph, so they become the graph's look.
		users_connected_graph.setBackground(Color.gray);
		users_connected_graph.setMaximumSize(new Dimension(147, 40));
		users_connected_graph.setMinimumSize(new Dimension(147, 40));
		users_connected_graph.setPreferredSize(new Dimension(147, 40));
		users_connected_graph.setHorizontalAlignment(SwingConstants.CENTER);
		users_connected_graph.setText("users_connected_graph");
		jLabel27.setText(LOC.G("Outgoing Speed") + " :");
		jLabel27.setToolTipText("");
		jLabel27.setHorizontalAlignment(SwingConstants.CENTER);
		current_download_speed_graph.setText("current_download_speed_graph");
		current_download_speed_graph.setHorizontalAlignment(SwingConstants.CENTER);
		current_download_speed_graph.setPreferredSize(new Dimension(147, 40));
		current_download_speed_graph.setMinimumSize(new Dimension(147, 40));
		// Red background and gray foreground become the outgoing-speed graph's bg_color and
		// fg_color once the label is replaced.
		current_download_speed_graph.setBackground(Color.red);
		current_download_speed_graph.setForeground(Color.gray);
		current_download_speed_graph.setMaximumSize(new Dimension(147, 40));
		current_upload_speed_graph.setBackground(Color.green);
		current_upload_speed_graph.setForeground(Color.gray);
		current_upload_speed_graph.setMaximumSize(new Dimension(147, 40));
		current_upload_speed_graph.setMinimumSize(new Dimension(147, 40));
		current_upload_speed_graph.setPreferredSize(new Dimension(147, 40));
		current_upload_speed_graph.setHorizontalAlignment(SwingConstants.CENTER);
		current_upload_speed_graph.setText("current_upload_speed_graph");
		jLabel28.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel28.setToolTipText("");
		jLabel28.setText(LOC.G("Incoming Speed") + " :");
		user_file_length1.setBounds(new Rectangle(506, 165, 113, 16));
		// The field name differs from the binding. The text "user_seconds_remaining" becomes the
		// name, the lookup then finds "seconds_remaining" in user_info, and the "_remaining"
		// suffix formats the value as a time.
		user_file_length1.setText("user_seconds_remaining");
		user_file_length1.setToolTipText("");
		jLabel219.setText(LOC.G("Time Remaining") + " :");
		jLabel219.setBounds(new Rectangle(391, 165, 117, 16));
		user_current_transfer_speed.setToolTipText("");
		user_current_transfer_speed.setText("user_current_transfer_speed");
		user_current_transfer_speed.setBounds(new Rectangle(352, 145, 203, 16));
		jLabel220.setText(LOC.G("Current Speed") + " :");
		jLabel220.setBounds(new Rectangle(253, 145, 105, 16));
		server_graphs_panel.setVisible(false);
		server_graphs_panel.setLayout(gridLayout1);
		// One column by seven rows. The graphs panel holds three caption and graph pairs, six
		// components in all, stacked vertically.
		gridLayout1.setColumns(1);
		gridLayout1.setRows(7);
		gridLayout1.setVgap(0);
		jPanel10.setBorder(BorderFactory.createEtchedBorder());
		jPanel10.setMaximumSize(new Dimension(500, 250));
		jPanel10.setMinimumSize(new Dimension(500, 250));
		jPanel10.setPreferredSize(new Dimension(600, 250));
		jPanel10.setLayout(flowLayout2);

		// Wrapping the text in html lets the JLabel break it across lines within its 580 pixel
		// preferred width. The "." tooltip keeps update_component from blanking it.
		jLabel111.setText("<html><body>"+"BraneVik is more than a standard FTP server.  While it handles the basics of FTP, it expands into much, much more. From its SSH FTP (SFTP) to its WebDAV support, there is no other product like it that makes it so easy to setup multiple servers all in one. BraneVik integrates with SQL servers, and LDAP servers.  It uses standard XML files for every part of it allowing for easy integration into any project.  With a multithreaded design that easily scales to thousands of users.  Every imaginable feature is all right here in one package. It will run on virtually any operating system of choice, and always with the same familiar GUI to manage everything in it.  A solid package. With a committed developer and a 9+ year track record, BraneVik is here to stay. This is only possible with the talents and gifts that my Lord Jesus Christ has given me."+"</body></html>");
		jLabel111.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel111.setPreferredSize(new Dimension(580, 200));
		jLabel111.setToolTipText(".");
		jLabel115.setFont(new java.awt.Font("Arial", 0, 12));
		jLabel115.setToolTipText(".");
		jLabel115.setText("Sample Author <author@vendor.example>");
		aboutVersion_label.setText("about_info_str");
		aboutVersion_label.setFont(new java.awt.Font("Arial", 1, 12));
		aboutVersion_label.setPreferredSize(new Dimension(590, 14));
		aboutVersion_label.setToolTipText("");
		aboutVersion_label.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel2110.setText(LOC.G("Concurrent Users") + " :");
		jLabel2110.setBounds(new Rectangle(8, 241, 125, 16));
		concurrent_users.setToolTipText("");
		concurrent_users.setText("concurrent_users");
		concurrent_users.setBounds(new Rectangle(144, 241, 83, 16));
		logged_in_users.setBounds(new Rectangle(372, 241, 132, 16));
		logged_in_users.setText("logged_in_users");
		logged_in_users.setToolTipText("");
		jLabel2111.setBounds(new Rectangle(232, 241, 137, 16));
		jLabel2111.setText(LOC.G("Connected Sessions") + " :");
		jPanel11.setPreferredSize(new Dimension(20, 20));
		jPanel11.setLayout(borderLayout12);
		// The field shows the gray placeholder "(Quick Filter)" until focused. The focus handlers
		// swap the placeholder and an empty string, and the first key release starts the
		// background filter thread.
		quick_filter_field.setFont(new java.awt.Font("Arial", 0, 12));
		quick_filter_field.setForeground(Color.gray);
		quick_filter_field.setBorder(BorderFactory.createEtchedBorder());
		quick_filter_field.setToolTipText("Begin typing to do a global search through all sessions.");
		quick_filter_field.setText("(Quick Filter)");
		quick_filter_field.setHorizontalAlignment(SwingConstants.CENTER);
		quick_filter_field.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(FocusEvent e) {
				quick_filter_field_focusGained(e);
			}
			public void focusLost(FocusEvent e) {
				quick_filter_field_focusLost(e);
			}
		});
		quick_filter_field.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				quick_filter_field_keyReleased(e);
			}
		});
		jPanel12.setPreferredSize(new Dimension(10, 50));
		jPanel12.setLayout(borderLayout13);
		// about_panel uses JPanel's default FlowLayout. A 5000 pixel wide, transparent spacer
		// cannot share a row, so the registration panel added after it is pushed onto its own row
		// below the description.
		aboutSpacer.setMinimumSize(new Dimension(5000, 20));
		aboutSpacer.setOpaque(false);
		aboutSpacer.setPreferredSize(new Dimension(5000, 20));
		thread_pool_available.setBounds(new Rectangle(144, 275, 83, 16));
		thread_pool_available.setText("thread_pool_available");
		thread_pool_available.setToolTipText("");
		jLabel2112.setBounds(new Rectangle(8, 275, 125, 16));
		// "Free Threads:" and "Busy Threads:" keep their text because of the colon, even without
		// tooltips.
		jLabel2112.setText("Free Threads:");
		jLabel2113.setText("Busy Threads:");
		jLabel2113.setBounds(new Rectangle(232, 275, 125, 16));
		thread_pool_busy.setToolTipText("");
		thread_pool_busy.setText("thread_pool_busy");
		thread_pool_busy.setBounds(new Rectangle(372, 275, 83, 16));
		// From here the built components are assembled into containers. The add order inside each
		// null-layout panel sets painting order only, because positions come from setBounds.
		user_info_panel.add(jPanel6, BorderLayout.NORTH);
		user_info_panel.add(command_history_panel, BorderLayout.CENTER);
		jPanel6.add(jLabel5, null);
		jPanel6.add(user_login_date_formatted, null);
		jPanel6.add(jPanel7, null);
		jPanel7.add(Kick_btn, null);
		jPanel7.add(bankick_btn, null);
		jPanel7.add(tempbankick_btn, null);
		jPanel7.add(edituser_btn, null);
		jPanel6.add(jLabel19, null);
		jPanel6.add(jLabel20, null);
		jPanel6.add(user_bytes_sent, null);
		jPanel6.add(user_current_dir, null);
		jPanel6.add(jLabel18, null);
		jPanel6.add(jLabel23, null);
		jPanel6.add(jLabel22, null);
		jPanel6.add(user_overall_transfer_speed, null);
		jPanel6.add(user_ip, null);
		jPanel6.add(user_current_loc, null);
		jPanel6.add(jLabel219, null);
		jPanel6.add(jLabel21, null);
		jPanel6.add(user_bytes_received, null);
		jPanel6.add(user_file_length1, null);
		jPanel6.add(jLabel220, null);
		jPanel6.add(user_current_transfer_speed, null);
		jPanel6.add(jLabel24, null);
		jPanel6.add(user_file_length, null);
		command_history_panel.add(jLabel30, BorderLayout.NORTH);
		command_history_panel.add(session_commands_pane, BorderLayout.CENTER);
		// Adding to the viewport makes session_commands the scrolled view. Its name
		// "session_commands" then binds it to a user_info key.
		session_commands_pane.getViewport().add(session_commands, null);
		session_commands.setName("session_commands");
		user_info_tabs.add(user_info_panel, "Info");
		user_info_tabs.add(user_log_panel, "Log");
		user_log_panel.add(user_log_pane, BorderLayout.CENTER);
		// info_tabs holds two tabs, server info and user info, each a split pane built below.
		info_tabs.add(server_split, LOC.G("Server Info"));
		user_log_pane.getViewport().add(user_log, null);
		jPanel3.add(recent_user_list_pane, BorderLayout.CENTER);
		jPanel2.add(jPanel9, BorderLayout.NORTH);
		recent_current_split.add(jPanel4, JSplitPane.BOTTOM);
		recent_user_list_pane.getViewport().add(recent_user_list, null);
		recent_current_split.add(jPanel3, JSplitPane.TOP);
		// JFrame's content pane uses BorderLayout, so the tabs fill the center while jPanel1 with
		// the server selector sits north.
		this.getContentPane().add(mainTabs, BorderLayout.CENTER);
		mainTabs.add(status_panel, LOC.G("Status"));
		mainTabs.add(reports_panel, LOC.G("Reports"));
		mainTabs.add(about_panel, LOC.G("About"));
		jPanel10.add(aboutVersion_label, null);
		jPanel10.add(jLabel111, null);
		jPanel10.add(jLabel115, null);
		about_panel.add(jPanel10, null);
		about_panel.add(aboutSpacer, null);
		about_panel.add(jPanel8, null);
		jPanel8.add(jLabel15, null);
		jPanel8.add(regName_label, null);
		jPanel8.add(regEmail_label, null);
		jPanel8.add(regUsers_label, null);
		status_panel.add(version_label, BorderLayout.SOUTH);
		status_panel.add(jPanel2, BorderLayout.CENTER);
		jPanel2.add(info_tabs, BorderLayout.CENTER);
		jPanel1.add(admin_server_cmb, BorderLayout.CENTER);
		jPanel1.add(jLabel1, BorderLayout.WEST);
		jPanel1.add(manage_servers_btn, BorderLayout.EAST);
		this.getContentPane().add(jPanel1, BorderLayout.NORTH);
		jPanel4.add(current_users_list_pane, BorderLayout.CENTER);
		jPanel4.add(jPanel11, BorderLayout.NORTH);
		jPanel11.add(jLabel3, BorderLayout.NORTH);
		user_split.add(user_info_tabs, JSplitPane.RIGHT);
		current_users_list_pane.getViewport().add(user_list, null);
		user_split.add(recent_current_split, JSplitPane.LEFT);
		server_log.setName("server_log");
		user_log.setName("user_log");
		jPanel5.add(jLabel4, BorderLayout.NORTH);
		jPanel5.add(server_list_pane, BorderLayout.CENTER);
		server_split.add(server_info_tabs, JSplitPane.RIGHT);
		server_list_pane.getViewport().add(server_list, null);
		server_split.add(jPanel5, JSplitPane.LEFT);
		server_info_panel.add(jLabel26, null);
		server_info_panel.add(edit_server_settings_btn, null);
		server_info_panel.add(edit_users_groups_btn, null);
		server_info_panel.add(jLabel210, null);
		server_info_panel.add(successful_logins, null);
		server_info_panel.add(jLabel29, null);
		server_info_panel.add(total_logins, null);
		server_info_panel.add(jLabel218, null);
		server_info_panel.add(total_server_bytes_transfered, null);
		server_info_panel.add(jLabel212, null);
		server_info_panel.add(downloaded_files, null);
		server_info_panel.add(total_server_bytes_sent, null);
		server_info_panel.add(jLabel214, null);
		server_info_panel.add(jLabel217, null);
		server_info_panel.add(current_download_speed, null);
		server_info_panel.add(last_login_user, null);
		server_info_panel.add(last_login_ip, null);
		server_info_panel.add(last_login_date_time, null);
		server_info_panel.add(concurrent_users, null);
		server_info_panel.add(jLabel2110, null);
		server_info_panel.add(jLabel211, null);
		server_info_panel.add(jLabel2111, null);
		server_info_panel.add(logged_in_users, null);
		server_info_panel.add(jLabel216, null);
		server_info_panel.add(current_upload_speed, null);
		server_info_panel.add(jLabel215, null);
		server_info_panel.add(total_server_bytes_received, null);
		server_info_panel.add(uploaded_files, null);
		server_info_panel.add(jLabel213, null);
		server_info_panel.add(failed_logins, null);
		server_info_panel.add(thread_pool_available, null);
		server_info_panel.add(jLabel2112, null);
		server_info_panel.add(thread_pool_busy, null);
		server_info_panel.add(jLabel2113, null);
		server_info_tabs.add(server_info_panel, LOC.G("Info"));
		server_info_tabs.add(server_log_panel, LOC.G("Log"));
		server_log_panel.add(server_log_pane, BorderLayout.CENTER);
		server_log_panel.add(scroll_activity_cb, BorderLayout.NORTH);
		server_info_tabs.add(server_graphs_panel, LOC.G("Graphs"));
		server_graphs_panel.add(jLabel25, null);
		server_graphs_panel.add(users_connected_graph, null);
		server_graphs_panel.add(jLabel27, null);
		server_log_pane.getViewport().add(server_log, null);
		info_tabs.add(user_split, LOC.G("User Info"));
		server_graphs_panel.add(current_download_speed_graph, null);
		server_graphs_panel.add(jLabel28, null);
		server_graphs_panel.add(current_upload_speed_graph, null);
		jPanel3.add(jPanel12, BorderLayout.NORTH);
		jPanel12.add(jLabel2, BorderLayout.CENTER);
		jPanel12.add(quick_filter_field, BorderLayout.NORTH);
		info_tabs.setSelectedIndex(0);
		mainTabs.setSelectedIndex(2);
		// Later setup failures are logged at level 0 and the frame is still shown. add_osx_stuff
		// must run before setupMenus, because setupMenus copies the OS X panel's button states
		// into the daemon menu items. The first update_gui names and blanks the labels before the
		// timer thread starts.
		try {
			// Only an exact "5" in branevik.version gives the version-5 title. Anything else,
			// including an unset property, gives the version-4 title.
			if( System.getProperty("branevik.version", "").equals("5") ){
				this.setTitle("BraneVik 5");
			}else{
				this.setTitle("BraneVik 4");
			}
			mainTabs.setSelectedIndex(0);
			// These divider positions are provisional. load_gui, called right after jbInit
			// returns, replaces them with saved or default values.
			recent_current_split.setDividerLocation(200);
			server_split.setDividerLocation(60);
			user_info_tabs.setSelectedIndex(0);
			add_osx_stuff();
			setupMenus();
			update_gui();
			start_gui_updater();
			server_info_tabs.setSelectedIndex(0);
		} catch (Exception e) {
			Common.debug(0, e);
		}
	}
	/**
	 * Adds the OS X configuration tab only when Common.machine_is_x() is true and the GUI is not
	 * hosted by the browser (branevik.remote.wwwbrowser "true"). A failure is logged at level 1
	 * and leaves OSXConfigPanel null, which setupMenus and setSettings check.
	 */
	public void add_osx_stuff() {
		try {
			if (
					!Common.machine_is_x() ||
							System.getProperties().getProperty("branevik.remote.wwwbrowser", "").equals("true")
			)
				return;
			OSXConfigPanel = new OSXConfig(this);
			mainTabs.add(OSXConfigPanel, LOC.G("OS X Configuration"));
		} catch (Exception e) {
			Common.debug(1, e);
		}
	}

	/**
	 * Builds an AWT MenuBar whose items depend on the platform checks in Common and on
	 * branevik.version. Every item either opens a window or queues a command. The look and feel is
	 * set only after the menus are built.
	 */
	public void setupMenus() {
		MenuBar mbar = new MenuBar();
		MenuItem item = null;

		Menu menu = new Menu(LOC.G("File"));
		item = new MenuItem(LOC.G("Users / Groups..."));
		// A MenuShortcut with shift false uses the platform menu key plus U. The update check
		// below uses the same key with shift, so the two shortcuts do not clash.
		item.setShortcut(new MenuShortcut(KeyEvent.VK_U, false));
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				show_user_manager();
			}
		});
		menu.add(item);
		// Temporary accounts exist only when branevik.version is "5". Otherwise the item is left
		// out of the menu.
		if (System.getProperty("branevik.version", "").equals("5")) {
			item = new MenuItem(LOC.G("Temp Accounts..."));
			item.setShortcut(new MenuShortcut(KeyEvent.VK_T, false));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					show_temp_accounts();
				}
			});
			menu.add(item);
		}
		// On OS X machines the File menu gets no Preferences item. Elsewhere the item uses the
		// menu key plus comma.
		if (!Common.machine_is_x()) {
			item = new MenuItem(LOC.G("Preferences..."));
			item.setShortcut(new MenuShortcut(KeyEvent.VK_COMMA, false));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					show_preferences();
				}
			});
			menu.add(item);
		}
		// AWT draws a MenuItem labelled "-" as a separator line, and disabling it keeps it from
		// firing actions.
		item = new MenuItem("-");
		item.setEnabled(false);
		menu.add(item);
		item = new MenuItem(LOC.G("Reset Server Stats..."));
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				reset_stats();
			}
		});
		menu.add(item);
		item = new MenuItem(LOC.G("Import Users..."));
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				importUsers();
			}
		});
		menu.add(item);
		// Windows gets service install and remove items. OS X gets daemon items, which delegate to
		// the OSXConfigPanel buttons' handlers with a null event.
		if (Common.machine_is_windows()) {
			item = new MenuItem("-");
			item.setEnabled(false);
			menu.add(item);
			item = new MenuItem(LOC.G("Install Bootup Service..."));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					install_service();
				}
			});
			menu.add(item);
			item = new MenuItem(LOC.G("Remove Bootup Service..."));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					remove_service();
				}
			});
			menu.add(item);
		} else if (Common.machine_is_x()) {
			item = new MenuItem("-");
			item.setEnabled(false);
			menu.add(item);
			item = new MenuItem(LOC.G("Install BraneVik Daemon..."));
			// The references are kept so that the items can be enabled or disabled later, both
			// here from the panel's buttons and in setSettings under remote admin.
			installDaemon = item;
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					OSXConfigPanel.install_service_btn_actionPerformed(null);
				}
			});
			menu.add(item);
			item = new MenuItem(LOC.G("Remove BraneVik Daemon..."));
			removeDaemon = item;
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					OSXConfigPanel.remove_service_btn_actionPerformed(null);
				}
			});
			menu.add(item);
			// The daemon items start in the same enabled state as the matching OS X panel buttons.
			// When the panel is missing they stay enabled.
			if (OSXConfigPanel != null) {
				installDaemon.setEnabled(OSXConfigPanel.install_service_btn.isEnabled());
				removeDaemon.setEnabled(OSXConfigPanel.remove_service_btn.isEnabled());
			}
		}
		item = new MenuItem("-");
		item.setEnabled(false);
		menu.add(item);

		item = new MenuItem(LOC.G("Check for update..."));
		item.setShortcut(new MenuShortcut(KeyEvent.VK_U, true));
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				check_for_update(e);
			}
		});
		menu.add(item);
		MenuItem register_item = new MenuItem(LOC.G("Register...") + "");
		register_item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				registration_sequence();
			}
		});
		menu.add(register_item);
		// Quit is offered only when the machine is neither OS X nor Mac. Shift with the menu key
		// and Q asks for confirmation through quit_server(false).
		if (!Common.machine_is_x() && !Common.machine_is_mac()) {
			item = new MenuItem("-");
			item.setEnabled(false);
			menu.add(item);
			item = new MenuItem("Quit...");
			item.setShortcut(new MenuShortcut(KeyEvent.VK_Q, true));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					quit_server(false);
				}
			});
			menu.add(item);

			menu.setEnabled(true);
		}
		mbar.add(menu);
		// On Mac and OS X an Edit menu is added whose three items all show the same informational
		// message and perform no clipboard action.
		if (Common.machine_is_mac() || Common.machine_is_x()) {
			menu = new Menu("Edit");
			item = new MenuItem(LOC.G("Cut"));
			item.setShortcut(new MenuShortcut(KeyEvent.VK_X, false));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JOptionPane.showMessageDialog(mainTabs, LOC.G("$CUT_COPY_PASTE_TEXT") + "", "Alert", JOptionPane.INFORMATION_MESSAGE);
				}
			});
			menu.add(item);
			item = new MenuItem(LOC.G("Copy"));
			item.setShortcut(new MenuShortcut(KeyEvent.VK_C, false));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JOptionPane.showMessageDialog(mainTabs, LOC.G("$CUT_COPY_PASTE_TEXT") + "", "Alert", JOptionPane.INFORMATION_MESSAGE);
				}
			});
			menu.add(item);
			item = new MenuItem(LOC.G("Paste"));
			item.setShortcut(new MenuShortcut(KeyEvent.VK_V, false));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JOptionPane.showMessageDialog(mainTabs, LOC.G("$CUT_COPY_PASTE_TEXT") + "", "Alert", JOptionPane.INFORMATION_MESSAGE);
				}
			});
			menu.add(item);
			menu.setEnabled(true);
			mbar.add(menu);
		}
		// The start and stop all items only queue commands. The selected-server items send the
		// server_list row index as the server id.
		menu = new Menu(LOC.G("Server"));
		item = new MenuItem(LOC.G("Start All Servers"));
		item.setShortcut(new MenuShortcut(KeyEvent.VK_SLASH, false));
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				start_all_servers();
			}
		});
		menu.add(item);
		item = new MenuItem(LOC.G("Stop All Servers"));
		item.setShortcut(new MenuShortcut(KeyEvent.VK_PERIOD, false));
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stop_all_servers(false);
			}
		});
		menu.add(item);
		item = new MenuItem("-");
		item.setEnabled(false);
		menu.add(item);

		item = new MenuItem(LOC.G("Start Selected Server"));
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				server_item_action("start");
			}
		});
		menu.add(item);
		item = new MenuItem(LOC.G("Stop Selected Server"));
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				server_item_action("stop");
			}
		});
		menu.add(item);
		mbar.add(menu);
		this.setMenuBar(mbar);
		// The look and feel class is loaded by name with this class's loader placed in UIManager
		// under "ClassLoader". If the class is absent the exception is swallowed and the default
		// look remains.
		try {
			UIManager.put("ClassLoader", getClass().getClassLoader());
			UIManager.setLookAndFeel("ch.randelshofer.quaqua.QuaquaLookAndFeel");

		}
		catch(Exception e1) {
		}
	}
	private FlowLayout flowLayout2 = new FlowLayout();
	private JPanel jPanel10 = new JPanel();
	private JLabel jLabel111 = new JLabel();
	private JLabel jLabel115 = new JLabel();
	private JLabel aboutVersion_label = new JLabel();
	/**
	 * Startup message window passed in by the caller. update_gui hides and disposes it after its
	 * first pass and then sets this field to null.
	 */
	MessageWindow initMW = null;
	/**
	 * Shows any startup notices, builds the UI, fills server_settings with defaults, applies the
	 * saved layout and shows the frame. Live maps arrive later through setSettings.
	 */
	public MainFrame(MessageWindow initMW) {
		this.initMW = initMW;
		if (initMW != null)
			initMW.status.setText(LOC.G("Initializing..."));
		String msg = "";
		// The registration notice is added only when features are locked and no remote IP is
		// configured, that is, for a local unregistered copy.
		if (
				!ServerStatus.features_unlocked &&
						(System.getProperty("branevik.remote.ip") == null || System.getProperty("branevik.remote.ip").equals(""))
		)
			msg +=
					LOC.G("Please visit $0 to register.", "http://www.vendor.example/pricing.html") + "\r\n\r\n";
		// Each notice ends with a blank line, so both can be shown together in one dialog, before
		// the frame is built.
		if (!Common.haveWriteAccess())
			msg +=
					LOC.G("It appears you are running this from a locked disk.") + "\r\n" +
							LOC.G("Please copy the BraneVik4 folder to your hard drive and run BraneVik4 again.") + "\r\n\r\n";
		if (msg.length() > 0) {
			JOptionPane.showMessageDialog(this, msg, LOC.G("Alert") + "", JOptionPane.INFORMATION_MESSAGE);
		}

		try {
			jbInit();
			// The reports panel is created only after jbInit succeeds. If jbInit throws, the
			// exception is logged and reports_panel_data stays null.
			reports_panel_data = new Reports();
			reports_panel.add(reports_panel_data, BorderLayout.CENTER);
		} catch (Exception e) {
			Common.debug(0, e);
		}
		// Defaults fill server_settings until setSettings hands over the live map. The first
		// update_gui inside jbInit has already run against the empty initial map.
		Properties default_settings = new Properties();
		common_code.set_defaults(default_settings);
		server_settings = default_settings;
		load_gui();

		setVisible(true);

		// The about, quit and preferences handlers and the daily update check are set up only when
		// branevik.remote.wwwbrowser is unset. Any value, even "false", skips them.
		if (System.getProperties().get("branevik.remote.wwwbrowser") == null) {
			AboutHandler ah = new AboutHandler(this);
			QuitHandler qh = new QuitHandler(this);
			PreferencesHandler ph = new PreferencesHandler(this);
			startUpdateCheck();
		}
		if (initMW != null)
			initMW.status.setText(LOC.G("Updating GUI...") + "");

		// When killUpdateFiles returns false, the user is told to finish the update first, but
		// startup continues.
		if (!ServerStatus.killUpdateFiles())
			JOptionPane.showMessageDialog(this, LOC.G("Update not complete!  Please close BraneVik and run 'update.bat' first!"));
		if (ServerStatus.thisObj != null)
			ServerStatus.thisObj.checkCrush5Expiration(true);
	}

	/**
	 * Built-in defaults are overlaid with backup/gui.XML, and the result is published as the
	 * system property branevik.gui, which other windows read. A missing or unreadable file just
	 * leaves the defaults.
	 */
	public void load_gui() {
		try {
			Properties gui = null;
			Properties default_gui = new Properties();
			// Default geometry: the main window opens at 50,50 and measures 700 by 620. The other
			// windows read their own keys from the same map.
			default_gui.put("main_x", "50");
			default_gui.put("main_y", "50");
			default_gui.put("main_width", "700");
			default_gui.put("main_height", "620");

			default_gui.put("preferences_x", "75");
			default_gui.put("preferences_y", "75");

			default_gui.put("server_split", "100");
			default_gui.put("user_split", "100");
			default_gui.put("recent_current_split", "200");
			default_gui.put("server_info_tabs", "0");
			default_gui.put("info_tabs", "0");
			default_gui.put("scroll_activity_cb", "true");

			default_gui.put("usermanager_x", "50");
			default_gui.put("usermanager_y", "50");
			default_gui.put("usermanager_width", "982");
			default_gui.put("usermanager_height", "578");
			default_gui.put("usermanager_dir_split", "100");
			default_gui.put("usermanager_main_split", "150");

			try {
				// A read failure is logged at level 1 and leaves gui null, which is then replaced
				// by an empty map so the defaults stand alone.
				gui = (Properties) Common.readXMLObject(getBackupLocation() + "backup/gui.XML");
			} catch (Exception e) {
				Common.debug(1, e);
			}
			if (gui == null)
				gui = new Properties();
			// Saved values overwrite defaults key by key. If the file holds only main_width 900,
			// the window becomes 900 wide and keeps the default height of 620 and position 50,50.
			default_gui.putAll(gui);
			gui = default_gui;
			// Publishing the map as a system property lets other windows read it. show_preferences
			// takes its position from here, and save_gui writes back into this same object.
			System.getProperties().put("branevik.gui", gui);
		} catch (Exception e) {
			Common.debug(1, e);
		}
		try {
			// Each setting is applied in its own try, so a missing or non-numeric value skips only
			// that setting and keeps the value from jbInit.
			setLocation(Integer.parseInt(((Properties) System.getProperties().get("branevik.gui")).getProperty("main_x")), Integer.parseInt(((Properties) System.getProperties().get("branevik.gui")).getProperty("main_y")));
		} catch (Exception e) {
		}
		try {
			setSize(Integer.parseInt(((Properties) System.getProperties().get("branevik.gui")).getProperty("main_width")), Integer.parseInt(((Properties) System.getProperties().get("branevik.gui")).getProperty("main_height")));
		} catch (Exception e) {
		}

		try {
			server_split.setDividerLocation(Integer.parseInt(((Properties) System.getProperties().get("branevik.gui")).getProperty("server_split")));
		} catch (Exception e) {
		}
		try {
			user_split.setDividerLocation(Integer.parseInt(((Properties) System.getProperties().get("branevik.gui")).getProperty("user_split")));
		} catch (Exception e) {
		}
		try {
			recent_current_split.setDividerLocation(Integer.parseInt(((Properties) System.getProperties().get("branevik.gui")).getProperty("recent_current_split")));
		} catch (Exception e) {
		}
		try {
			server_info_tabs.setSelectedIndex(Integer.parseInt(((Properties) System.getProperties().get("branevik.gui")).getProperty("server_info_tabs")));
		} catch (Exception e) {
		}
		try {
			info_tabs.setSelectedIndex(Integer.parseInt(((Properties) System.getProperties().get("branevik.gui")).getProperty("info_tabs")));
		} catch (Exception e) {
		}
		try {
			// Any casing of "true" selects the box. A missing key throws, which is caught, and the
			// checkbox keeps its current state.
			scroll_activity_cb.setSelected(((Properties) System.getProperties().get("branevik.gui")).getProperty("scroll_activity_cb").equalsIgnoreCase("true"));
		} catch (Exception e) {
		}
	}

	/**
	 * A branevik.backup path containing "BraneVik_temp" is replaced by a fixed folder: the
	 * application support folder on OS X, and the working directory elsewhere.
	 */
	public String getBackupLocation() {
		// branevik.backup must be set, because indexOf on a null string throws. Paths without
		// "BraneVik_temp" are returned unchanged.
		String backupLocation = System.getProperty("branevik.backup");
		if (backupLocation.indexOf("BraneVik_temp") >= 0){
			if (Common.machine_is_x())
				backupLocation ="/Library/Application Support/BraneVik/";
			else
				backupLocation ="./";
		}
		Common.debug(2, "Loading GUI from:" + backupLocation + "backup/gui.xml");
		return backupLocation;
	}
	/**
	 * Copies window geometry, divider positions, tab choices and the scroll checkbox into the
	 * shared branevik.gui map, then writes it out. Write failures are ignored.
	 */
	public void save_gui() {
		// load_gui must have published branevik.gui before this runs. The map is updated in place,
		// so other windows see the new values immediately.
		Properties gui = (Properties) System.getProperties().get("branevik.gui");
		// Coordinates are truncated to whole pixels and stored as strings, for example "50",
		// because load_gui parses them with Integer.parseInt.
		gui.put("main_x", (int) this.getLocation().getX() + "");
		gui.put("main_y", (int) this.getLocation().getY() + "");
		gui.put("main_width", (int) this.getSize().getWidth() + "");
		gui.put("main_height", (int) this.getSize().getHeight() + "");
		gui.put("server_split", server_split.getDividerLocation() + "");
		gui.put("user_split", user_split.getDividerLocation() + "");
		gui.put("recent_current_split", recent_current_split.getDividerLocation() + "");
		gui.put("server_info_tabs", server_info_tabs.getSelectedIndex() + "");
		gui.put("info_tabs", info_tabs.getSelectedIndex() + "");
		gui.put("scroll_activity_cb", scroll_activity_cb.isSelected() + "");
		try {
			// Written under the root element name "gui". Any write failure is swallowed, so the
			// next start uses the previous file or the defaults.
			common_code.writeXMLObject(getBackupLocation() + "backup/gui.XML", gui, "gui");
		} catch (Exception e) {
		}
	}
	/**
	 * Replaces the frame's maps and publishes them to ServerStatus. It then blocks the calling
	 * thread, checking every 100 ms, until branevik.server_settings.loaded is "true".
	 */
	public void setSettings(Properties server_settings, Properties server_info) {
		this.server_settings = server_settings;
		this.server_info = server_info;
		// ServerStatus's static fields then refer to the same map objects as this frame, so edits
		// made through either side are visible to both.
		if (ServerStatus.server_settings != server_settings)
			ServerStatus.server_settings = server_settings;
		if (ServerStatus.server_info != server_info)
			ServerStatus.server_info = server_info;
		// Waits with no timeout, checking every 100 ms. The calling thread stays blocked until
		// another part of the program sets the property to "true".
		while (true) {
			if (System.getProperties().getProperty("branevik.server_settings.loaded", "").equals("true") &&
					System.getProperties().getProperty("branevik.server_settings.loaded", "").equals("true")
					)
				break;
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
		// The name is stored URL-encoded, as registration_sequence writes it, so it is decoded
		// before the case-insensitive comparison. A matching licence exits the program.
		common_code.register(SG("registration_name"), SG("registration_email"), SG("registration_code"));
		if (Common.url_decode(SG("registration_name")).equalsIgnoreCase("NotMac")) {
			JOptionPane.showMessageDialog(this, "Your license does not allow for GUI access.");
			System.exit(0);
		}
		repaint();
		Thread.yield();
		// The rest of the frame assumes manage_servers is a Vector. populateManageServersComboBox
		// and setup_for_install_service iterate it, so an empty one is created when it is missing.
		if (server_settings.get("manage_servers") == null) {
			server_settings.put("manage_servers", new Vector());
		}
		// Index 0 of the combo is a blank entry meaning no selection.
		// admin_server_cmb_actionPerformed maps index i above 0 to manage_servers entry i-1.
		admin_server_cmb.addItem("");

		if (System.getProperties().get("branevik.remoteadmin_url") != null) {
			admin_server_cmb.setEnabled(false);
			if (!(System.getProperties().get("branevik.remoteadmin_url").toString().indexOf("127.0.0.1") >= 0)) {
				mainTabs.remove(OSXConfigPanel);
				if (installDaemon != null)
					installDaemon.setEnabled(false);
				if (removeDaemon != null)
					removeDaemon.setEnabled(false);
			}
		} else
			populateManageServersComboBox();
		// A changes.html in the working directory takes priority over one in branevik.home.
		String changesHome = System.getProperty("branevik.home");
		if (new File("./changes.html").exists())
			changesHome = "./";

		// The file is renamed to changes_new.html before it is shown, so each new changes.html is
		// displayed once. The old target is deleted first because File.renameTo may fail when the
		// destination exists.
		if (new File(changesHome + "changes.html").exists()) {
			new File(changesHome + "changes_new.html").delete();
			new File(changesHome + "changes.html").renameTo(new File(changesHome + "changes_new.html"));
			ChangeLog cl = new ChangeLog();
			try {
				cl.displayHTML(new File(changesHome + "changes_new.html").toURI().toURL().toExternalForm());
			} catch (Exception e) {
				cl.setVisible(false);
			}
		}
		try {
			// Reports receive the same map objects as this frame. A failure is logged and the
			// panel is still made visible.
			reports_panel_data.setInfo(server_settings, server_info);
		} catch (Exception e) {
			Common.debug(1, e);
		}
		reports_panel_data.setVisible(true);
		updateAboutRegInfo();
	}
	/**
	 * A max_max_users of "5" is treated as unregistered. In that case the About tab shows the
	 * last-modified date of the branevik.users folder in place of an email address.
	 */
	public void updateAboutRegInfo() {
		if (SG("max_max_users").equals("5")) {
			regName_label.setText(LOC.G("Unregistered") + "");
			regEmail_label.setText(LOC.G("Installed on") + " : " + new Date(new File(System.getProperty("branevik.users")).lastModified()));
		} else {
			regName_label.setText(Common.url_decode(SG("registration_name")));
			regEmail_label.setText(SG("registration_email"));
		}
		String max = SG("max_max_users");
		// The value "32768" is shown as "unlimited". Any other value, such as "25", is shown as it
		// is.
		if( max.equals("32768")) {
			max = "unlimited";
		}
		regUsers_label.setText(LOC.G("Maximum Concurrent Connections") + " : " + max);
	}
	public void populateManageServersComboBox() {
		admin_server_cmb.removeAllItems();
		admin_server_cmb.addItem("");
		Vector manage_vec = (Vector) server_settings.get("manage_servers");
		for (int x = 0; x < manage_vec.size(); x++) {
			try {
				Properties p = (Properties) manage_vec.elementAt(x);
				String u = common_code.decode_pass(p.getProperty("url"));
				VFS_URL url = new VFS_URL(u, null);
				admin_server_cmb.addItem(url.getProtocol() + "://" + url.getUser() + ":**************@" + url.getIP() + ":" + url.getPort() + "/");
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Parses a setting as an int. A missing key makes parseInt throw on null, which is caught, so
	 * "12" gives 12 and a missing or "abc" value gives 0.
	 */
	public int IG(String data) {
		int x = 0;
		try {
			x = Integer.parseInt(SG(data));
		} catch (Exception e) {
		}
		return x;
	}
	/**
	 * Same as IG with a long, so a missing or non-numeric value gives 0.
	 */
	public long LG(String data) {
		long x = 0;
		try {
			x = Long.parseLong(SG(data));
		} catch (Exception e) {
		}
		return x;
	}
	/**
	 * Returns null for a missing key. Callers that chain calls on the result, such as BG or equals
	 * checks, need the key to be present.
	 */
	public String SG(String data) {
		return server_settings.getProperty(data);
	}
	/**
	 * Matches "true" in any case. A missing key throws NullPointerException, which is why
	 * startUpdateCheck tests SG for null first.
	 */
	public boolean BG(String data) {
		return (SG(data).toLowerCase().equals("true"));
	}
	public Object OG(String data) {
		return server_settings.get(data);
	}
	/**
	 * The si, ui and gi getters read server_info, user_info and gui_settings. Their string
	 * versions return "" for a missing key rather than null.
	 */
	public String siSG(String data) {
		return server_info.getProperty(data, "");
	}
	/**
	 * Parsing "" throws NumberFormatException, so callers must expect an exception when the key is
	 * missing.
	 */
	public long siLG(String data) {
		return Long.parseLong(siSG(data));
	}
	public Object siOG(String data) {
		return server_info.get(data);
	}
	/**
	 * Returns null when the key is missing and throws ClassCastException when the stored value is
	 * not a Vector.
	 */
	public Vector siVG(String data) {
		return (Vector) server_info.get(data);
	}
	public Properties siPG(String data) {
		return (Properties) server_info.get(data);
	}
	public void siPUT(String key, Object val) {
		server_info.put(key, val);
	}
	public String uiSG(String data) {
		return user_info.getProperty(data, "");
	}
	public Object uiOG(String data) {
		return user_info.get(data);
	}
	public String giSG(String data) {
		return gui_settings.getProperty(data, "");
	}
	/**
	 * Throws on a missing key. update_component writes the "_size" counter before it calls this.
	 */
	public long giLG(String data) {
		return Long.parseLong(giSG(data));
	}
	public void giPUT(String key, Object val) {
		gui_settings.put(key, val);
	}
	/**
	 * Refreshes once a second, forever. A plain thread times the loop, and each refresh runs on
	 * the Swing event thread.
	 * update_gui catches its own errors, so the loop keeps running.
	 */
	public void start_gui_updater() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						// invokeAndWait blocks this timer thread until the refresh has run on the
						// event thread, so refreshes cannot pile up. The real period is one second
						// plus the refresh time.
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								update_gui();
							}
						});
					} catch (Exception e) {
					}
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
					}
				}
			}
		});
		t.setName("MainFrame:update_gui");
		t.start();
	}
	/**
	 * Both are null unless the quick filter is active. While it is active they hold the filtered
	 * subsets, which replace the server_info lists in update_gui, in the JList refill and in the
	 * kick and ban handlers, so row indexes match what is shown.
	 */
	Vector si_recent_user_list = null;
	Vector si_user_list = null;
	/**
	 * Adds a "display" string to each session, picks the selected session into user_info and then
	 * refreshes every bound component. All errors are swallowed, and after the first call the
	 * startup message window is closed.
	 */
	public void update_gui() {
		try {
			if (admin_server_cmb != null && admin_server_cmb.getSize().getHeight() > 100)
				populateManageServersComboBox();
			// Until server_info holds user_list, v is null and the outer catch skips the rest of
			// the refresh, including label updates. Only the message window cleanup below still
			// runs.
			Vector v = siVG("user_list");
			if (si_user_list != null)
				v = si_user_list;
			for (int x = 0; x < v.size(); x++) {
				Properties p = (Properties) v.elementAt(x);
				p.put("display", p.getProperty("user_number") + "-" + p.getProperty("user_name") + "@" + p.getProperty("user_ip"));
			}
			try {
				// The list model was filled from this same vector in the same order, so the
				// selected row index is also the index of the session's Properties.
				if (user_list.getSelectedIndex() >= 0)
					user_info = (Properties) v.elementAt(user_list.getSelectedIndex());
			} catch (Exception e) {
			}
			v = siVG("recent_user_list");
			if (si_recent_user_list != null)
				v = si_recent_user_list;
			for (int x = 0; x < v.size(); x++) {
				Properties p = (Properties) v.elementAt(x);
				p.put("display", p.getProperty("user_number") + "-" + p.getProperty("user_name") + "@" + p.getProperty("user_ip"));
			}
			// While a filter is active, this makes sure the filter thread exists. After the first
			// call quick_filter_field_keyReleased does nothing, because the thread is already
			// running.
			if (si_recent_user_list != null || si_user_list != null)
				quick_filter_field_keyReleased(null);
			// If a recent session is selected it replaces the current-session choice made above.
			// The focus handlers normally leave only one list selected.
			try {
				if (recent_user_list.getSelectedIndex() >= 0)
					user_info = (Properties) v.elementAt(recent_user_list.getSelectedIndex());
			} catch (Exception e) {
			}
			// The refresh starts at the content pane, so the menu bar and any separate windows are
			// not visited.
			update_component(this.getContentPane());
		} catch (Exception e) {
		}
		if (initMW != null) {
			Thread.yield();
			initMW.setVisible(false);
			initMW.dispose();
			initMW = null;
		}
	}
	/**
	 * Formats a value by the suffix of its key. A non-numeric value throws inside parseLong, which
	 * is caught, and the text is returned as it is.
	 */
	public String convertByteFormat(String key, String val) {
		try {
			if (key.endsWith("_remaining"))
				val = Common.format_time(Long.parseLong(val));
			if (key.endsWith("_loc"))
				val = Common.format_bytes_short(Long.parseLong(val));
			if (key.endsWith("_sent"))
				val = Common.format_bytes_short(Long.parseLong(val));
			if (key.endsWith("_received"))
				val = Common.format_bytes_short(Long.parseLong(val));
			if (key.endsWith("_length"))
				val = Common.format_bytes_short(Long.parseLong(val));
			if (key.endsWith("_transfered"))
				val = Common.format_bytes_short(Long.parseLong(val));
			// Speeds are multiplied by 1024 before formatting, so a stored 150 is formatted as
			// 153600 bytes with "/sec" appended.
			if (key.endsWith("_speed"))
				val = Common.format_bytes_short(Long.parseLong(val) * 1024) + "/sec";
		} catch (Exception e) {
		}
		return val;
	}
	/**
	 * Labels that had a real tooltip on their first visit. Their text is never blanked, even when
	 * it holds no colon.
	 */
	Vector ignoreComponentList = new Vector();
	private JLabel jLabel2110 = new JLabel();
	private JLabel concurrent_users = new JLabel();
	private JLabel logged_in_users = new JLabel();
	private JLabel jLabel2111 = new JLabel();
	private JPanel jPanel11 = new JPanel();
	private JTextField quick_filter_field = new JTextField();
	private BorderLayout borderLayout12 = new BorderLayout();
	private TitledBorder titledBorder1;
	private JPanel jPanel12 = new JPanel();
	private BorderLayout borderLayout13 = new BorderLayout();
	private JPanel aboutSpacer = new JPanel();
	private JLabel thread_pool_available = new JLabel();
	private JLabel jLabel2112 = new JLabel();
	private JLabel jLabel2113 = new JLabel();
	private JLabel thread_pool_busy = new JLabel();
	/**
	 * Depth-first walk: children first, then the component itself. JLabels are bound to data,
	 * "_graph" labels are replaced with GraphingObjects and fed values, named JLists are synced
	 * and log panes get new lines appended.
	 */
	public void update_component(Component c) {
		try {
			// A child graph swap inserts the graph at the same index before removing the label, so
			// the child count and positions seen by this loop stay the same.
			if (c instanceof Container) {
				Container cc = (Container) c;
				for (int x = 0; x < cc.getComponentCount(); x++)
					update_component(cc.getComponent(x));
			}
			if (c instanceof JLabel) {
				JLabel cc = (JLabel) c;
				// Runs only on a label's first visit, while it has no name. The placeholder text
				// becomes the permanent key, so later text changes do not change the binding.
				if (cc.getName() == null) {
					cc.setName(cc.getText());
					if (cc.getToolTipText() != null && !cc.getToolTipText().equals(""))
						ignoreComponentList.addElement(cc);
					if (cc.getToolTipText() != null && cc.getToolTipText().equals("."))
						cc.setToolTipText(null);

					if (cc.getToolTipText() == null || cc.getToolTipText().equals("")) {
						// Text is kept for listed labels and for captions whose text holds ":"
						// after position 0. Every other label is blanked until its key has a
						// value.
						if (ignoreComponentList.indexOf(cc) >= 0 || cc.getName().indexOf(":") > 0) {
							// leave text as is
						} else {
							cc.setText("");
						}
					}
				}
				// The label is swapped for a GraphingObject named without the suffix, for example
				// "current_upload_speed" from "current_upload_speed_graph". c then points at the
				// graph, so the graph branch below feeds it in this same pass.
				if (cc.getName().endsWith("_graph")) {
					Container parent = cc.getParent();
					for (int x = 0; x < parent.getComponentCount(); x++) {
						if (parent.getComponent(x) == cc) {
							GraphingObject gg = new GraphingObject("");
							gg.setName(cc.getName().substring(0, cc.getName().lastIndexOf("_")));
							gg.setToolTipText(cc.getToolTipText());
							gg.setVisible(true);
							gg.setPreferredSize(cc.getPreferredSize());
							gg.setSize(cc.getSize());
							gg.bg_color = cc.getBackground();
							gg.fg_color = cc.getForeground();

							parent.add(gg, x);
							parent.remove(cc);
							parent.repaint();
							c = gg;
							break;
						}
					}
				} else {
					// Lookup order is server_info, then server_settings, then user_info by full
					// name, then user_info with a leading "user_" removed. When no key matches,
					// the label keeps its previous text.
					if (server_info.containsKey(cc.getName())) {
						cc.setText(convertByteFormat(cc.getName(), siSG(cc.getName())));
					} else if (server_settings.containsKey(cc.getName())) {
						cc.setText(convertByteFormat(cc.getName(), SG(cc.getName())));
					} else if (user_info.containsKey(cc.getName())) {
						cc.setText(convertByteFormat(cc.getName(), uiSG(cc.getName())));
					} else {
						String val = cc.getName();
						if (val.startsWith("user_"))
							val = val.substring(5);
						if (user_info.containsKey(val)) {
							val = convertByteFormat(val, uiSG(val));
							cc.setText(val);
						}
					}
				}
			}
			if (c instanceof GraphingObject) {
				GraphingObject cc = (GraphingObject) c;
				if (server_info.containsKey(cc.getName()))
					cc.setText(convertByteFormat(cc.getName(), siSG(cc.getName())));
				else if (server_settings.containsKey(cc.getName()))
					cc.setText(convertByteFormat(cc.getName(), SG(cc.getName())));
				else if (user_info.containsKey(cc.getName()))
					cc.setText(convertByteFormat(cc.getName(), uiSG(cc.getName())));
				else {
					String val = cc.getName();
					if (val.startsWith("user_"))
						val = val.substring(5);
					if (user_info.containsKey(val)) {
						val = convertByteFormat(val, uiSG(val));
						cc.setText(val);
					}
				}
				// The graph gets only the leading integer of the text. "12.4 KB" is cut at the
				// space to "12.4" and then at the dot to "12".
				String val = cc.getText();
				if (val.indexOf(" ") >= 0)
					val = val.substring(0, val.indexOf(" "));
				if (val.indexOf(".") >= 0)
					val = val.substring(0, val.indexOf("."));
				cc.add(val);
				// A graph whose size differs from the dimensions it recorded is reset, so its
				// history is redrawn at the new size.
				if (cc.getSize().getWidth() != cc.obj_width || cc.getSize().getHeight() != cc.obj_height) {
					cc.reset();
				}
			}
			// The source vector is chosen in the order server_settings, server_info, user_info,
			// with the later match winning, and the filtered vectors replace the two session
			// lists. The clone gives a snapshot that other threads cannot change during the copy.
			if (c instanceof JList) {
				JList cc = (JList) c;
				if (cc.getName() != null)
					if (server_settings.containsKey(cc.getName()) ||
							server_info.containsKey(cc.getName()) ||
							user_info.containsKey(cc.getName())) {
						Vector v = null;
						if (server_settings.containsKey(cc.getName()))
							v = (Vector) OG(cc.getName());
						if (server_info.containsKey(cc.getName()))
							v = (Vector) siOG(cc.getName());
						if (user_info.containsKey(cc.getName()))
							v = (Vector) uiOG(cc.getName());
						if (cc.getName().equals("user_list") && si_user_list != null)
							v = si_user_list;
						if (cc.getName().equals("recent_user_list") && si_recent_user_list != null)
							v = si_recent_user_list;
						v = (Vector) v.clone();
						try {
							((DefaultListModel) cc.getModel()).elements();
						} catch (Exception e) {
							// new JList() creates a model that is not a DefaultListModel, so the
							// probe throws on the first pass and the list gets a DefaultListModel
							// it can then edit.
							cc.setModel(new DefaultListModel());
						}
						Object selectedItem = cc.getSelectedValue();				
						synchronized (cc) {
							// Rows are removed from the front, padded with "" at the end and then
							// overwritten from last to first. A 5-row model synced to 3 entries
							// loses rows 0 and 1, and rows 2 to 0 are then set from the vector.
							while (cc.getModel().getSize() > v.size())
								((DefaultListModel) cc.getModel()).removeElementAt(0);
							synchronized (cc.getModel()) {
								while (cc.getModel().getSize() < v.size())
									((DefaultListModel) cc.getModel()).addElement("");
								for (int x = v.size() - 1; x >= 0; x--) {
									Object o = v.elementAt(x);
									if (v.elementAt(x) instanceof Properties) {
										o = ((Properties) v.elementAt(x)).getProperty("display", "");
									}
									((DefaultListModel) cc.getModel()).setElementAt(o, x);
								}
								// Selection is restored by the display string rather than by
								// index, so a session that moved up or down keeps its selection.
								if (selectedItem != null)
									cc.setSelectedValue(selectedItem, true);
							}
						}
					}
			}

			// Appends only the log entries not yet shown. Lines are styled monospaced 12 point,
			// dark red for writes and disconnects, dark green for reads and accepts, black
			// otherwise.
			if (c instanceof JTextPane) {
				JTextPane cc = (JTextPane) c;
				StyleContext sc = new StyleContext();
				Style defaultStyle = sc.getStyle("default");

				Style normal = sc.addStyle("ConstantWidth", null);
				StyleConstants.setFontFamily(normal, "monospaced");
				StyleConstants.setForeground(normal, Color.black);
				StyleConstants.setFontSize(normal, 12);

				Style green_normal = sc.addStyle("ConstantWidth", null);
				StyleConstants.setFontFamily(green_normal, "monospaced");
				StyleConstants.setForeground(green_normal, Color.green.darker().darker().darker());
				StyleConstants.setFontSize(green_normal, 12);

				Style red_normal = sc.addStyle("ConstantWidth", null);
				StyleConstants.setFontFamily(red_normal, "monospaced");
				StyleConstants.setForeground(red_normal, Color.RED.darker().darker().darker());
				StyleConstants.setFontSize(red_normal, 12);

				if (server_settings.containsKey(cc.getName()) || server_info.containsKey(cc.getName()) || user_info.containsKey(cc.getName())) {
					Vector v = null;
					if (server_settings.containsKey(cc.getName()))
						v = (Vector) OG(cc.getName());
					if (server_info.containsKey(cc.getName()))
						v = (Vector) siOG(cc.getName());
					if (user_info.containsKey(cc.getName()))
						v = (Vector) uiOG(cc.getName());
					// Only user_log is reset when the selected session changes. The counter drops
					// to 0 and a fresh document is installed, so the new session's log is loaded
					// from its start.
					if ((!(last_user_number.equals(user_info.getProperty("user_number", "0")))) && cc.getName().equals("user_log")) {
						last_user_number = user_info.getProperty("user_number", "0");
						giPUT(cc.getName() + "_size", "0");
						cc.setStyledDocument(new DefaultStyledDocument(sc));
					}
					// On a pane's first visit the counter starts at 0 and a new document is
					// installed, so the first pass loads the whole log.
					if (!gui_settings.containsKey(cc.getName() + "_size")) {
						giPUT(cc.getName() + "_size", "0");
						cc.setStyledDocument(new DefaultStyledDocument(sc));
					}
					v = (Vector) v.clone();
					int v_size = v.size();
					// i is the count of new entries. If 120 were appended before and the vector
					// now has 125, i is 5 and the loop appends entries 120 to 124.
					int i = v_size - (int) giLG(cc.getName() + "_size");
					StyledDocument doc = (StyledDocument) cc.getStyledDocument();
					int lineCount = 0;
					if (doc.getProperty("lineCount") != null) {
						lineCount = Integer.parseInt(doc.getProperty("lineCount").toString());
					}
					// The "lineCount" document property records how many entries the document was
					// built from. If the vector shrank below that, the document is emptied and all
					// current entries are loaded again.
					if (v_size < i || lineCount > v_size) {
						try {
							doc.remove(0, doc.getLength());
						} catch (Exception e) {
						}
						i = v_size;
					}
					for (int x = v_size - i; x < v_size; x++) {
						// For server_log only the last 2000 entries are appended. Reloading 5000
						// entries skips indexes 0 to 2999 and appends 3000 to 4999.
						if (cc.getName().equals("server_log") && (v_size - x) > 2000)
							continue;
						String s = v.elementAt(x).toString() + "\r\n";
						int doc_len = doc.getLength();
						try {
							doc.insertString(doc_len, s, null);
						} catch (Exception e) {
						}
						// A marker counts only when found after position 0. The two word markers
						// go through LOC.G, so they follow the active language.
						if (s.indexOf("] WROTE") > 0 || s.indexOf(LOC.G("Disconnected")) > 0) {
							doc.setCharacterAttributes(doc_len, s.length() + doc_len, red_normal, false);
						} else if (s.indexOf("] READ") > 0 || s.indexOf(LOC.G("Accepting")) > 0) {
							doc.setCharacterAttributes(doc_len, s.length() + doc_len, green_normal, false);
						} else {
							doc.setCharacterAttributes(doc_len, s.length() + doc_len, normal, false);
						}

						// Scrolling happens once, after the last entry of the batch, and only for
						// server_log with the scroll checkbox selected.
						if (cc.getName().equals("server_log") && scroll_activity_cb.isSelected() && x == v_size - 1) {
							Thread.sleep(10);
							Thread.yield();
							try {
								server_log.setCaretPosition(server_log.getText().length() - 1);
							} catch (Exception e) {
							}
							server_log_pane.getVerticalScrollBar().setValue(server_log_pane.getVerticalScrollBar().getMaximum());
							server_log_pane.repaint();
						}
					}
					// The document and the counter both record the vector size just processed,
					// which the next pass uses to find new entries and shrinkage.
					doc.putProperty("lineCount", v_size + "");
					giPUT(cc.getName() + "_size", v_size + "");
					return;
				}
			}

		} catch (Exception e) {
			// Each level of the recursion has its own try, so a failing component is logged at
			// level 3 without stopping its siblings.
			Common.debug(3, e);
		}
	}
	public void start_all_servers() {
		Common.addCommand("start_all_servers");
	}
	/**
	 * silent skips the prompt. Otherwise only Yes goes ahead.
	 */
	public void stop_all_servers(boolean silent) {
		int input_value = JOptionPane.YES_OPTION;
		if (!silent)
			input_value =
					JOptionPane.showConfirmDialog(null,
							LOC.G("Are you sure you want to stop all servers?"),
							LOC.G("Stop Servers?"),
							JOptionPane.YES_NO_OPTION);
		if (input_value == JOptionPane.YES_OPTION) {
			Common.addCommand("stop_all_servers");
		}
	}
	/**
	 * Does nothing without a selected server. A stop asks for confirmation and a start does not,
	 * and the queued id is the server_list row index as a string.
	 */
	public void server_item_action(String action) {
		if (server_list.getSelectedIndex() >= 0) {
			int input_value = JOptionPane.YES_OPTION;
			if (action.equals("stop")) {
				input_value = JOptionPane.showConfirmDialog(null,
						LOC.G("Are you sure you want to stop this server?"),
						LOC.G("Stop Server?"),
						JOptionPane.YES_NO_OPTION);
			}
			if (input_value == JOptionPane.YES_OPTION) {
				Properties p = new Properties();
				p.put("action", action);
				p.put("id", server_list.getSelectedIndex() + "");
				Common.addCommand("server_item_action", p);
			}
		}
	}
	void server_list_valueChanged(ListSelectionEvent e) {
	}
	/**
	 * The three focus handlers clear the other lists and refresh at once, so user_info and the
	 * session buttons follow the list that just gained focus.
	 */
	void server_list_focusGained(FocusEvent e) {
		user_list.clearSelection();
		recent_user_list.clearSelection();
		update_gui();
	}
	void user_list_focusGained(FocusEvent e) {
		server_list.clearSelection();
		recent_user_list.clearSelection();
		update_gui();
	}
	void recent_user_list_focusGained(FocusEvent e) {
		user_list.clearSelection();
		server_list.clearSelection();
		update_gui();
	}
	void recent_user_list_valueChanged(ListSelectionEvent e) {
		update_gui();
	}
	void user_list_valueChanged(ListSelectionEvent e) {
		update_gui();
	}
	/**
	 * Builds a new Preferences window each time from the live maps and fresh defaults. A jbInit
	 * failure is logged and the window is still positioned and shown.
	 */
	public void show_preferences() {
		Properties default_settings = new Properties();
		common_code.set_defaults(default_settings);
		preferences_frame = new Preferences(this, server_settings, default_settings, server_info);
		try {
			preferences_frame.jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
		// The position comes from branevik.gui, so load_gui must have run first.
		preferences_frame.setLocation(new Point(Integer.parseInt(((Properties) System.getProperties().get("branevik.gui")).getProperty("preferences_x")), Integer.parseInt(((Properties) System.getProperties().get("branevik.gui")).getProperty("preferences_y"))));
		preferences_frame.init();
		preferences_frame.refresh_items();
		preferences_frame.setVisible(true);
	}
	/**
	 * The temp accounts window is created once and reused. Its list is rebuilt each time it is
	 * shown.
	 */
	public void show_temp_accounts() {
		if (temp_accounts == null) {
			temp_accounts = new TempAccounts();
		}
		temp_accounts.buildTempAccountList();
		temp_accounts.setVisible(true);
	}
	/**
	 * pickServerGroup gives a server group, "CANCELLED" or null. A group is loaded on a background
	 * thread behind a message window. Null triggers a fallback that renames the first folder under
	 * branevik.users to the first server item's ip_port and then tries again.
	 */
	public void show_user_manager() {
		final String loadItem = ServerStatus.pickServerGroup(this);
		if (loadItem != null && !loadItem.equals("CANCELLED")) {
			final MessageWindow mw = new MessageWindow(LOC.G("Loading Users & Groups..."), true);
			// A local Runnable that carries the chosen group and the message window into the
			// loader thread.
			class opener implements Runnable {
				String loadItem;
				MessageWindow mw;
				public opener(String loadItem, MessageWindow mw) {
					this.loadItem = loadItem;
					this.mw = mw;
				}
				public void run() {

					// The manager is created on first use and reused after that. Version 5 uses
					// UserManager5, and other versions build a UserManager from the live maps and
					// call its initGui.
					if (user_manager == null) {
						if (System.getProperty("branevik.version", "").equals("5")) {
							user_manager = new UserManager5();
						} else {
							user_manager = new UserManager(server_settings, server_info);
							user_manager.initGui();
						}
					}
					try {
						user_manager.load_user_tree(loadItem);
					} catch (Exception e) {
						Common.debug(1, e);
					}
					// Local mode leaves this loop at once. Under remote admin the tree is reloaded
					// once branevik.loading_users becomes "false". Until then the entry count is
					// shown and the list refreshed every second, or every three seconds once there
					// are more than 100 entries.
					while (true) {
						int size = ((UserManager) user_manager).current_user_group_listing.size();
						if (System.getProperties().get("branevik.remoteadmin_url") == null)
							break;
						if (System.getProperty("branevik.loading_users", "").equals("false")) {
							try {
								user_manager.load_user_tree(loadItem);
							} catch (Exception e) {
								Common.debug(1, e);
							}
							break;
						}
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
						}

						if (size > 100) {
							try {
								Thread.sleep(2000);
							} catch (Exception e) {
								Common.debug(1, e);
							}
						}
						mw.status.setText(LOC.G("Loading Users & Groups...") + "(" + size + ")");
						try {
							user_manager.refresh_user_group_list();
						} catch (Exception e) {
							Common.debug(1, e);
						}
					}

					// The live settings map is attached before the window is shown, and the
					// loading message is then disposed.
					user_manager.setVisible(true);
					user_manager.server_settings = server_settings;
					user_manager.setVisible(true);
					if(mw != null) mw.dispose();
				}
			}

			// The thread is started and control returns at once, so callers run before the user
			// tree has finished loading.
			Thread user_manager_load = new Thread(new opener(loadItem, mw));
			user_manager_load.start();
	
		} else if (loadItem == null || !loadItem.equals("CANCELLED")) {
			// load from direct users/
			Vector the_list = (Vector) ((Vector) ServerStatus.server_settings.get("server_list")).clone();
			// server_list must contain at least one item. Its linkedServer is cleared on this
			// element, which the shallow clone shares with the live list.
			Properties server_item = (Properties) the_list.elementAt(0);
			server_item.put("linkedServer", "");
			// branevik.users must name an existing folder, because list() returns null otherwise.
			// Only the first subfolder is renamed, and the recursive call then lets
			// pickServerGroup find it.
			String[] folders = new File(System.getProperty("branevik.users") + "/").list();
			for (int x = 0; x < folders.length; x++) {
				if (new File(System.getProperty("branevik.users") + "/" + folders[x]).isDirectory()) {
					new File(System.getProperty("branevik.users") + "/" + folders[x]).renameTo(new File(System.getProperty("branevik.users") + "/" + server_item.getProperty("ip") + "_" + server_item.getProperty("port")));
					show_user_manager();
					return;
				}
			}
			JOptionPane.showMessageDialog(this, LOC.G("No servers with a coresponding user folder could be found."));
		}
	}
	/**
	 * Does nothing while users are being synced. Under remote admin no confirmation is asked, and
	 * quitting itself happens on a separate thread.
	 */
	public void quit_server(boolean silent) {
		if (System.getProperties().getProperty("branevik.syncing_users", "false").equals("true"))
			return;
		int input_value = JOptionPane.YES_OPTION;
		if (System.getProperties().get("branevik.remoteadmin_url") != null)
			silent = true;
		if (!silent) {
			input_value = JOptionPane.showConfirmDialog(null,
					LOC.G("Are you sure you want to quit BraneVik?"),
					LOC.G("Quit?"),
					JOptionPane.YES_NO_OPTION);
		}
		// Closing the dialog returns CLOSED_OPTION, which cancels.
		if (input_value == JOptionPane.YES_OPTION) {
			// The layout is saved and an open user manager is closed before the window is hidden
			// and the shutdown commands are queued.
			save_gui();
			if (user_manager != null && user_manager.isVisible())
				user_manager.thisWindowClosing(null);
			// Hides the frame, queues the current settings and then the shutdown commands, waits
			// for the command queue to drain and exits unless the GUI is hosted by the browser.
			class separateThread implements Runnable {
				public void run() {
					MessageWindow mw = new MessageWindow(LOC.G("Synchronizing...(3 minute max)"), false);
					setVisible(false);
					try {
						Properties p = new Properties();
						// The id joins the current time in milliseconds with a boundary string
						// from Common.makeBoundary.
						p.put("id", new Date().getTime() + ":" + Common.makeBoundary());
						p.put("complete", "false");
						p.put("data", server_settings);
						Common.addCommand("setSettings", p);
						// Locally the settings and stats are saved and the server is told to quit.
						// Under remote admin only the remote admin connection is closed.
						if (System.getProperties().get("branevik.remoteadmin_url") == null) {
							Common.addCommand("save_server_settings");
							Common.addCommand("save_stats");
							Common.addCommand("quit_server");
							Thread.sleep(3000);
						} else {
							Common.addCommand("close_remote_admin");
						}
						// Waits in one-second steps until branevik.commands is empty. Under remote
						// admin it gives up after about 182 seconds, matching the three-minute
						// message, while locally it waits as long as it takes.
						int loops = 0;
						while (((Vector) System.getProperties().get("branevik.commands")).size() > 0) {
							Thread.sleep(1000);
							if (loops++ > 180 && System.getProperties().get("branevik.remoteadmin_url") != null)
								break;
						}
						if (System.getProperties().get("branevik.remoteadmin_url") == null)
							Thread.sleep(1000);
					} catch (Exception e) {
					}
					if (!System.getProperties().getProperty("branevik.remote.wwwbrowser", "").equals("true"))
						System.exit(0);
					else
						mw.setVisible(false);
				}
			}
			new Thread(new separateThread()).start();
		}
	}
	/**
	 * user_path is relative to branevik.users: ip_port/, or linkedServer/ when the item is linked.
	 * Choices are matched by their localized labels, so possibleValues and the branches must stay
	 * identical. A cancelled file chooser returns before the user manager opens.
	 */
	public void importUsers() {
		if (user_manager != null && user_manager.isVisible())
			user_manager.thisWindowClosing(null);
		// Only server items of the listed protocols can be picked. The version-5 flag is passed
		// through to pickAServer.
		Properties server_item = common_code.pickAServer(((Vector) OG("server_list")), LOC.G("Choose a server to import the users into") +":" + "", "FTP,FTPS,HTTP,HTTPS,SFTP,", (System.getProperty("branevik.version", "").equals("5")), this);
		String user_path = "";
		if (server_item != null) {
			user_path = server_item.getProperty("ip") + "_" + server_item.getProperty("port") + "/";
			if (!server_item.getProperty("linkedServer", "").toUpperCase().equals("")) {
				user_path = server_item.getProperty("linkedServer", "") + "/";
			}
			// The target user folder is created if it does not already exist, before any import
			// writes into it.
			new File(System.getProperty("branevik.users") + user_path).mkdirs();
			Common.updateOSXInfo(System.getProperty("branevik.users") + user_path);
			Object[] possibleValues = { LOC.G("Import BraneVik3 Users..."), LOC.G("Import Folders As Users..."), LOC.G("Import Mac OS X Users..."), LOC.G("Import Serv-U Users..."), LOC.G("Import Rumpus Users..."), LOC.G("Import ProFTPD Users..."), LOC.G("Import ProFTPD Groups..."), LOC.G("Import Tab Delimited Text...") };
			Object selectedValue = JOptionPane.showInputDialog(this,
					LOC.G("Choose the type you are importing") +":" + "", LOC.G("Import Users..."),
					JOptionPane.INFORMATION_MESSAGE, null,
					possibleValues, possibleValues[0]);

			if (selectedValue != null) {
				String the_result = (String) selectedValue;
				// Each branch asks for its source with a message, a chooser starting in the
				// working directory and a converter call from Common. Cancelling a chooser returns
				// at once.
				if (the_result.equals(LOC.G("Import BraneVik3 Users..."))) {
					JOptionPane.showMessageDialog(this, LOC.G("Please pick your BraneVik3 folder."), LOC.G("Please note!"), JOptionPane.ERROR_MESSAGE);
					JFileChooser d = new JFileChooser();
					d.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					d.setCurrentDirectory(new File("./"));
					d.setApproveButtonText(LOC.G("Pick"));
					d.setFileFilter(null);
					int res = d.showOpenDialog(this);
					String the_dir = "";
					if (res == JFileChooser.APPROVE_OPTION) {
						File f = d.getSelectedFile();
						the_dir = f.toString();
					} else
						return;
					common_code.ConvertBraneVik3Users(the_dir, user_path, SG("password_encryption"), "");
					JOptionPane.showMessageDialog(this, LOC.G("Done!") + "\r\n" + LOC.G("Users have been imported."), LOC.G("Please note!"), JOptionPane.ERROR_MESSAGE);
				} else if (the_result.equals(LOC.G("Import Folders As Users..."))) {
					JOptionPane.showMessageDialog(this, LOC.G("Please pick a folder that you want to make into home directories (the folder will not be altered)."), "Please note!", JOptionPane.ERROR_MESSAGE);
					JFileChooser d = new JFileChooser();
					d.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					d.setCurrentDirectory(new File("./"));
					d.setApproveButtonText(LOC.G("Pick"));
					d.setFileFilter(null);
					int res = d.showOpenDialog(this);
					String the_dir = "";
					if (res == JFileChooser.APPROVE_OPTION) {
						File f = d.getSelectedFile();
						the_dir = f.toString();
					} else
						return;
					common_code.ConvertFolderUsers(the_dir, user_path);
					JOptionPane.showMessageDialog(this, LOC.G("Done!") + "\r\n" + LOC.G("$FINISHED_IMPORT_FOLDERS_TEXT") + "", LOC.G("Please note!") + "", JOptionPane.ERROR_MESSAGE);
				} else if (the_result.equals(LOC.G("Import Mac OS X Users..."))) {
					common_code.ConvertOSXUsers(user_path);
					JOptionPane.showMessageDialog(this, LOC.G("Done!") + "\r\n" + LOC.G("$FINISHED_IMPORT_OSX_TEXT") + "", LOC.G("Please note!") + "", JOptionPane.ERROR_MESSAGE);
				} else if (the_result.equals(LOC.G("Import Serv-U Users..."))) {
					JOptionPane.showMessageDialog(this, LOC.G("Please pick your Serve-U .ini file."), LOC.G("Please note!"), JOptionPane.ERROR_MESSAGE);
					JFileChooser d = new JFileChooser();
					d.setCurrentDirectory(new File("./"));
					d.setApproveButtonText(LOC.G("Pick"));
					d.setFileFilter(null);
					int res = d.showOpenDialog(this);
					String the_dir = "";
					if (res == JFileChooser.APPROVE_OPTION) {
						File f = d.getSelectedFile();
						the_dir = f.toString();
					} else
						return;
					if (the_dir.indexOf("\\") >= 0) {
						the_dir = the_dir.replace('\\', '/');
						if (the_dir.charAt(1) == ':')
							the_dir = "/" + the_dir.substring(0, 2) + "\\/" + the_dir.substring(3);
						if (the_dir.endsWith("//"))
							the_dir = the_dir.substring(0, the_dir.length() - 1);
					}
					if (!the_dir.equals("")) {
						common_code.ConvertServUUsers(the_dir, user_path);
						JOptionPane.showMessageDialog(this, LOC.G("Done!") + "\r\n" + LOC.G("") + "$FINISHED_IMPORT_SERVE_U_TEXT" + "", LOC.G("Please note!") + "", JOptionPane.ERROR_MESSAGE);
					}
				} else if (the_result.equals(LOC.G("Import Tab Delimited Text..."))) {
					JOptionPane.showMessageDialog(this, LOC.G("Please select your text file.\r\nFormat is:user<tab>pass<tab>/home/folder/"), LOC.G("Please note!"), JOptionPane.ERROR_MESSAGE);
					JFileChooser d = new JFileChooser();
					d.setCurrentDirectory(new File("./"));
					d.setApproveButtonText(LOC.G("Pick"));
					d.setFileFilter(null);
					int res = d.showOpenDialog(this);
					String the_dir = "";
					if (res == JFileChooser.APPROVE_OPTION) {
						File f = d.getSelectedFile();
						the_dir = f.toString();
					} else
						return;
					if (the_dir.indexOf("\\") >= 0) {
						the_dir = the_dir.replace('\\', '/');
						if (the_dir.charAt(1) == ':')
							the_dir = "/" + the_dir.substring(0, 2) + "\\/" + the_dir.substring(3);
						if (the_dir.endsWith("//"))
							the_dir = the_dir.substring(0, the_dir.length() - 1);
					}
					if (!the_dir.equals("")) {
						common_code.ConvertWebStarUsers(the_dir, user_path);
						JOptionPane.showMessageDialog(this, LOC.G("Done!"), LOC.G("Please Note!"), JOptionPane.ERROR_MESSAGE);
					}
				} else if (the_result.equals(LOC.G("Import ProFTPD Users..."))) {
					JOptionPane.showMessageDialog(this, LOC.G("Please pick your passwd data file."), LOC.G("Please note!"), JOptionPane.ERROR_MESSAGE);
					JFileChooser d = new JFileChooser();
					d.setCurrentDirectory(new File("./"));
					d.setApproveButtonText(LOC.G("Pick"));
					d.setFileFilter(null);
					int res = d.showOpenDialog(this);
					String the_dir = "";
					if (res == JFileChooser.APPROVE_OPTION) {
						File f = d.getSelectedFile();
						the_dir = f.toString();
					} else
						return;
					if (the_dir.indexOf("\\") >= 0) {
						the_dir = the_dir.replace('\\', '/');
						if (the_dir.charAt(1) == ':')
							the_dir = "/" + the_dir.substring(0, 2) + "\\/" + the_dir.substring(3);
						if (the_dir.endsWith("//"))
							the_dir = the_dir.substring(0, the_dir.length() - 1);
					}
					if (!the_dir.equals("")) {
						common_code.ConvertProFTPDUsers(the_dir, user_path);
						JOptionPane.showMessageDialog(this, LOC.G("Done!"), LOC.G("Please Note!"), JOptionPane.ERROR_MESSAGE);
					}
				} else if (the_result.equals(LOC.G("Import ProFTPD Groups..."))) {
					JOptionPane.showMessageDialog(this, LOC.G("Please pick your group data file."), LOC.G("Please note!"), JOptionPane.ERROR_MESSAGE);
					JFileChooser d = new JFileChooser();
					d.setCurrentDirectory(new File("./"));
					d.setApproveButtonText(LOC.G("Pick"));
					d.setFileFilter(null);
					int res = d.showOpenDialog(this);
					String the_dir = "";
					if (res == JFileChooser.APPROVE_OPTION) {
						File f = d.getSelectedFile();
						the_dir = f.toString();
					} else
						return;
					if (the_dir.indexOf("\\") >= 0) {
						the_dir = the_dir.replace('\\', '/');
						if (the_dir.charAt(1) == ':')
							the_dir = "/" + the_dir.substring(0, 2) + "\\/" + the_dir.substring(3);
						if (the_dir.endsWith("//"))
							the_dir = the_dir.substring(0, the_dir.length() - 1);
					}
					if (!the_dir.equals("")) {
						common_code.ConvertProFTPDGroups(the_dir, user_path);
						JOptionPane.showMessageDialog(this, LOC.G("Done!"), LOC.G("Please Note!"), JOptionPane.ERROR_MESSAGE);
					}
				} else if (the_result.equals(LOC.G("Import Rumpus Users..."))) {
					JOptionPane.showMessageDialog(this, LOC.G("Please pick your Rumpus data file."), LOC.G("Please note!"), JOptionPane.ERROR_MESSAGE);
					JFileChooser d = new JFileChooser();
					d.setCurrentDirectory(new File("./"));
					d.setApproveButtonText(LOC.G("Pick"));
					d.setFileFilter(null);
					int res = d.showOpenDialog(this);
					String the_dir = "";
					if (res == JFileChooser.APPROVE_OPTION) {
						File f = d.getSelectedFile();
						the_dir = f.toString();
					} else
						return;
					if (the_dir.indexOf("\\") >= 0) {
						the_dir = the_dir.replace('\\', '/');
						if (the_dir.charAt(1) == ':')
							the_dir = "/" + the_dir.substring(0, 2) + "\\/" + the_dir.substring(3);
						if (the_dir.endsWith("//"))
							the_dir = the_dir.substring(0, the_dir.length() - 1);
					}
					if (!the_dir.equals("")) {
						common_code.ConvertRumpusUsers(the_dir, user_path);
						JOptionPane.showMessageDialog(this, LOC.G("Done!"), LOC.G("Please Note!"), JOptionPane.ERROR_MESSAGE);
					}
				}

				// Reached after any choice, including one that matches no branch, so the user
				// manager opens to show the result.
				show_user_manager();
			}
		}
	}

	/**
	 * Asks for name, email and code in turn. Cancelling any dialog shows the register notice. The
	 * name is upper-cased, trimmed and URL-encoded, the email upper-cased and trimmed, and the
	 * code trimmed before Common.register checks them.
	 */
	public void registration_sequence() {
		String inputValue1 =
				(String) JOptionPane.showInputDialog(this,
						LOC.G("Enter Registration Name") + ":" + "",
						LOC.G("Registration Name") + "",
						JOptionPane.ERROR_MESSAGE,
						null,
						null,
						"");
		if (inputValue1 != null) {
			String inputValue2 =
					(String) JOptionPane.showInputDialog(this,
							LOC.G("Enter Registration Email") + ":" + "",
							LOC.G("Registration Email") + "",
							JOptionPane.ERROR_MESSAGE,
							null,
							null,
							"");
			if (inputValue2 != null) {
				String inputValue3 =
						(String) JOptionPane.showInputDialog(this,
								LOC.G("Enter Registration Code") + ":" + "",
								LOC.G("Registration Code") + "",
								JOptionPane.ERROR_MESSAGE,
								null,
								null,
								"");
				if (inputValue3 != null) {
					inputValue1 = Common.url_encode_all(inputValue1.toUpperCase().trim());
					inputValue2 = inputValue2.toUpperCase().trim();
					if (common_code.register(inputValue1, inputValue2, inputValue3.trim())) {
						server_settings.put("registration_name", inputValue1);
						server_settings.put("registration_email", inputValue2);
						server_settings.put("registration_code", inputValue3);
						// Both user limits come from the registration code. The whole settings map
						// is then queued as a setSettings command so the server stores the new
						// values.
						server_settings.put("max_max_users", common_code.getRegistrationAccess("MAX", inputValue3));
						server_settings.put("max_users", common_code.getRegistrationAccess("MAX", inputValue3));
						Properties p = new Properties();
						p.put("id", new Date().getTime() + ":" + Common.makeBoundary());
						p.put("complete", "false");
						p.put("data", server_settings);
						Common.addCommand("setSettings", p);

						JOptionPane.showMessageDialog(this, LOC.G("Thanks!") + "", "Alert", JOptionPane.OK_OPTION);
						updateAboutRegInfo();
						return;
					}
					JOptionPane.showMessageDialog(this, LOC.G("Invalid Name, Email or Code!") + "", "Alert", JOptionPane.OK_OPTION);
					updateAboutRegInfo();
					return;
				}
			}
		}
		JOptionPane.showMessageDialog(this, LOC.G("Please visit $0 to register.", "http://www.vendor.example/pricing.html") + "", LOC.G("Alert") + "", JOptionPane.OK_OPTION);
		updateAboutRegInfo();
	}
	/**
	 * Opens the update window with the running version from server_info, offset 10 pixels from
	 * this frame. The forced remote update button is shown only for remote admin on non-Windows
	 * machines.
	 */
	public void check_for_update(ActionEvent e) {
		UpdateFrame f_update = new UpdateFrame(siSG("version_info_str"));
		try {
			if( !Common.machine_is_windows() && System.getProperties().get("branevik.remoteadmin_url") != null){
				f_update.controlForceRemoteUpdateButton.setVisible(true);
			}
			f_update.setLocation(new Point(this.getLocation().x + 10, this.getLocation().y + 10));
			f_update.setVisible(true);
		} catch (Exception e1) {
		}
	}
	/**
	 * Picks a server item and an admin user and stores a manage_servers entry that will connect
	 * automatically. Returns true only when a new entry was added and the save command completed.
	 */
	public boolean setup_for_install_service() {
		Properties server_item = common_code.pickAServer(((Vector) OG("server_list")), LOC.G("Choose a server to use for remote admin") + ":"+ "", "FTP,HTTP,HTTPS,SFTP,", true, this);
		if (server_item != null) {
			String serverGroup = server_item.getProperty("ip") + "_" + server_item.getProperty("port");
			if (!server_item.getProperty("linkedServer", "").toUpperCase().equals("")) {
				serverGroup = server_item.getProperty("linkedServer", "");
			}
			if (server_item.getProperty("ip").equals("lookup") || server_item.getProperty("ip").equals("127.0.0.1")) {
				Object selectedValue = "Crush4AdminController";
				if (selectedValue != null) {
					if (selectedValue.toString().equals("Crush4AdminController"))
						common_code.writeAdminUser("Crush4AdminController", "Crush4AdminController", serverGroup, true);
					return common_code.setup_admin_user(selectedValue.toString(), serverGroup, server_item, (Vector) OG("manage_servers"));
				}
				return false;
			}
			Vector current_user_group_listing = new Vector();
			common_code.get_user_group_list(current_user_group_listing, System.getProperty("branevik.users") + serverGroup + "/");
			Vector okItems = new Vector();
			for (int x = 0; x < current_user_group_listing.size(); x++) {
				String username = current_user_group_listing.elementAt(x).toString();
				Properties user = Common.read_user_no_cache(serverGroup, username);
				// Only users whose "site" permission string holds "(CONNECT)" can be chosen. With
				// none, the user is told how to configure one and false is returned.
				if (user.getProperty("site", "").indexOf("(CONNECT)") >= 0) {
					okItems.addElement(user);
				}
			}
			if (okItems.size() == 0) {
				JOptionPane.showMessageDialog(this, LOC.G("$CONFIGURE_ADMIN_USER_TEXT") + "");
				return false;
			}
			Object[] possibleValues = new Object[okItems.size()];
			for (int x = 0; x < okItems.size(); x++) {
				Properties p = (Properties) okItems.elementAt(x);
				possibleValues[x] = p.getProperty("username");
			}
			Object selectedValue = JOptionPane.showInputDialog(this,
					LOC.G("Pick an admin user to use for remote administration."), LOC.G("Pick Admin User"),
					JOptionPane.INFORMATION_MESSAGE, null,
					possibleValues, possibleValues[0]);
			if (selectedValue != null) {
				Properties user = Common.read_user_no_cache(serverGroup, selectedValue.toString());
				String password = common_code.decode_pass(user.getProperty("password"));
				// Passwords stored with a "SHA:", "MD5:" or "CRYPT3:" prefix cannot be decoded for
				// the URL, so the password must be typed in. Cancelling returns false.
				if (user.getProperty("password").toUpperCase().startsWith("SHA:") || user.getProperty("password").toUpperCase().startsWith("MD5:") || user.getProperty("password").toUpperCase().startsWith("CRYPT3:")) {
					Object resultVal = JOptionPane.showInputDialog(LOC.G("User specified has an encrypted password.") + "\r\n" + LOC.G("You must enter the password manually so it can be used."));
					if (resultVal == null)
						return false;
					password = resultVal.toString();
				}
				Properties pp = new Properties();
				pp.put("auto_connect", "true");
				pp.put("url", common_code.encode_pass(
						server_item.getProperty("serverType")
								+ "://" + selectedValue.toString() + ":" + password + "@" + server_item.getProperty("ip") + ":" + server_item.getProperty("port") + "/",
						"DES"));
				boolean ok = true;
				// Entries are compared by decoded URL. A duplicate blocks the add and is set to
				// connect automatically, and every other entry has auto_connect set to "false", so
				// only the configured connection starts automatically.
				for (int x = 0; x < ((Vector) OG("manage_servers")).size(); x++) {
					Properties p = (Properties) ((Vector) OG("manage_servers")).elementAt(x);
					if (
							common_code.decode_pass(p.getProperty("url")).equals(
									common_code.decode_pass(pp.getProperty("url")))
					) {
						ok = false;
						if (p.getProperty("auto_connect", "false").equals("false")) {
							p.put("auto_connect", "true");
						}
						JOptionPane.showMessageDialog(this, "There was already a Manage Server entry listed for this connection.\r\nPlease remove this entry first before trying to configure a new one.");
					} else {
						p.put("auto_connect", "false");
					}
				}
				if (ok)
					((Vector) OG("manage_servers")).addElement(pp);
				// Waits in 100 ms steps, with no timeout, until the queued save sets "complete" to
				// something other than "false".
				Properties p = Common.addCommand("save_server_settings", null);
				try {
					while (p.getProperty("complete", "false").equals("false"))
						Thread.sleep(100);
				} catch (Exception e) {
				}
				return ok;
			}
		} else {
			JOptionPane.showMessageDialog(this, "There were no FTP/SFTP/HTTP/HTTPS server items found that could be used.\r\nA server item using one of those protocols is required for remote adminsitration.\r\nRemote administration is required in or to install as a daemon/service.\r\nYou may need to have a server item listening on 127.0.0.1 or 'lookup'." + "");
		}
		return false;
	}
	/**
	 * Unregistered copies (max_max_users "5") are sent to registration. On Windows a successful
	 * setup stops all servers quietly, installs the service and exits three seconds later while a
	 * message window is shown.
	 */
	public void install_service() {
		if (SG("max_max_users").equals("5")) {
			JOptionPane.showMessageDialog(this, LOC.G("Sorry, this feature is only available to registered users.") + "", LOC.G("Alert") + "", JOptionPane.OK_OPTION);
			registration_sequence();
		} else {
			if (Common.machine_is_windows()) {
				boolean ok = setup_for_install_service();
				if (ok) {
					stop_all_servers(true);
					// Version 5 also stops ServerStatus.st before the service is installed.
					if (System.getProperty("branevik.version", "").equals("5")) {
						ServerStatus.st.stop();
					}
					common_code.install_windows_service();
					JOptionPane.showMessageDialog(this, LOC.G("$INSTALL_SERVICE_WINDOWS_TEXT") + "", LOC.G("Alert") + "", JOptionPane.INFORMATION_MESSAGE);
					this.setVisible(false);
					class pauseAndDie implements Runnable {
						public void run() {
							new MessageWindow(LOC.G("Synchronizing..."), false);
							try {
								Thread.sleep(3000);
							} catch (Exception e) {
							}
							System.exit(0);
						}
					}
					new Thread(new pauseAndDie()).start();
				} else
					JOptionPane.showMessageDialog(this, LOC.G("$ERROR_NO_FTP_HTTP_SERVERS_FOUND_TEXT") + "", LOC.G("Alert") + "", JOptionPane.OK_OPTION);
			}
		}
	}
	public void remove_service() {
		if (Common.machine_is_windows()) {
			Common.remove_windows_service();
			JOptionPane.showMessageDialog(this, LOC.G("Service stopped and removed.") + "\r\n\r\n" + LOC.G("You should restart this copy of BraneVik."), LOC.G("Alert"), JOptionPane.INFORMATION_MESSAGE);
		}
	}
	/**
	 * Each choice is matched by its localized label, so the options array and the checks below
	 * must use the same strings.
	 */
	public void reset_stats() {
		Object[] possibleValues = { LOC.G("Reset all the below stats."), LOC.G("Reset Login Counts (total, successful, failed)."), LOC.G("Reset Server bytes in/out."), LOC.G("Reset upload/download counter."), LOC.G("Reset Stats.") };
		Object selectedValue = JOptionPane.showInputDialog(this,
				LOC.G("Choose one"), LOC.G("Reset Options"),
				JOptionPane.INFORMATION_MESSAGE, null,
				possibleValues, possibleValues[0]);

		if (selectedValue != null) {
			String val = selectedValue.toString();
			if (val.equals(LOC.G("Reset all the below stats."))) {
				try {
					// "Reset all" queues the four reset commands five times over, with 50 ms
					// between commands, taking about one second in all.
					for (int x = 0; x < 5; x++) {
						Common.addCommand("reset_server_login_counts", null);
						Thread.sleep(50);
						Common.addCommand("reset_server_bytes_in_out", null);
						Thread.sleep(50);
						Common.addCommand("reset_upload_download_counter", null);
						Thread.sleep(50);
						Common.addCommand("reset_stats", null);
						Thread.sleep(50);
					}
				} catch (Exception e) {
				}
			}
			if (val.equals(LOC.G("Reset Login Counts (total, successful, failed).")))
				Common.addCommand("reset_server_login_counts", null);
			if (val.equals(LOC.G("Reset Server bytes in/out.")))
				Common.addCommand("reset_server_bytes_in_out", null);
			if (val.equals(LOC.G("Reset upload/download counter.")))
				Common.addCommand("reset_upload_download_counter", null);
			if (val.equals(LOC.G("Reset Stats.")))
				Common.addCommand("reset_stats", null);
		}
	}
	void edit_server_settings_btn_actionPerformed(ActionEvent e) {
		show_preferences();
	}
	/**
	 * Sends one kick per selected current session, from the highest index down. While the filter
	 * is active it uses the filtered list, so indexes match the displayed rows. An out-of-range
	 * index stops the loop, and the exception is swallowed.
	 */
	void Kick_btn_actionPerformed(ActionEvent e) {
		try {
			int[] items = user_list.getSelectedIndices();
			Vector v = siVG("user_list");
			if (si_user_list != null)
				v = si_user_list;
			for (int x = items.length - 1; x >= 0; x--) {
				Properties ui_temp = (Properties) v.elementAt(items[x]);
				Common.addCommand("kick", ui_temp.getProperty("id"));
			}
		} catch (Exception e1) {
		}
	}
	/**
	 * Bans the selected current sessions and the selected recent sessions by id, then kicks the
	 * selected current sessions.
	 */
	void bankick_btn_actionPerformed(ActionEvent e) {
		try {
			int[] items = user_list.getSelectedIndices();
			Vector v = siVG("user_list");
			if (si_user_list != null)
				v = si_user_list;
			for (int x = items.length - 1; x >= 0; x--) {
				Properties ui_temp = (Properties) v.elementAt(items[x]);
				Common.addCommand("ban", ui_temp.getProperty("id"));
			}
		} catch (Exception e1) {
		}
		try {
			int[] items = recent_user_list.getSelectedIndices();
			Vector v = siVG("recent_user_list");
			if (si_recent_user_list != null)
				v = si_recent_user_list;
			for (int x = items.length - 1; x >= 0; x--) {
				Properties ui_temp = (Properties) v.elementAt(items[x]);
				Common.addCommand("ban", ui_temp.getProperty("id"));
			}
		} catch (Exception e1) {
		}
		Kick_btn_actionPerformed(e);
	}
	/**
	 * Opens the user manager and selects the user of the session held in user_info, if the manager
	 * already exists.
	 */
	void edituser_btn_actionPerformed(ActionEvent e) {
		show_user_manager();
		if (user_manager != null) {
			user_manager.selectNamedItem(user_info.getProperty("user_name"));
			user_manager.do_selection(false);
		}
	}
	/**
	 * Needs a selected session with an id. The default is 10 minutes, the entered text is sent as
	 * the timeout without checking, and the current selection is then kicked.
	 */
	void tempbankick_btn_actionPerformed(ActionEvent e) {
		Properties info = new Properties();
		if (user_info.getProperty("id") == null)
			return;
		info.put("id", user_info.getProperty("id"));
		String inputValue1 =
				(String) JOptionPane.showInputDialog(this,
						LOC.G("Ban for how many minutes") + ":" + "",
						LOC.G("Ban Timeout"),
						JOptionPane.ERROR_MESSAGE,
						null,
						null,
						"10");
		if (inputValue1 != null) {
			info.put("timeout", inputValue1);
			Common.addCommand("ban", info);
			Kick_btn_actionPerformed(e);
		}
	}
	void manage_servers_btn_actionPerformed(ActionEvent e) {
		ManageRemoteAdmin d = new ManageRemoteAdmin(server_settings, server_info, this);
		d.setVisible(true);
	}
	/**
	 * Runs on a new thread. A selection at index i above 0 launches a separate admin JVM for
	 * manage_servers entry i-1, and the combo is then set back to the blank entry.
	 */
	void admin_server_cmb_actionPerformed(ActionEvent e) {
		class connector implements Runnable {
			public void run() {
				Vector manage_vec = (Vector) server_settings.get("manage_servers");
				if (admin_server_cmb.getSelectedIndex() > 0) {
					Common.debug(2, "Manage Servers Selected index:" + admin_server_cmb.getSelectedIndex());
					// Setting the index back to 0 fires this handler again, but index 0 only
					// starts a thread that does nothing.
					Properties p = (Properties) manage_vec.elementAt(admin_server_cmb.getSelectedIndex() - 1);
					VFS_URL url = new VFS_URL(common_code.decode_pass(p.getProperty("url")), null);
					Common.debug(2, "URL:" + url);
					try {
						Common.debug(1, "Launching new instance of BraneVik");
						String osxIcon = "";
						// The dock name and icon options are passed only on OS X machines.
						if (Common.machine_is_x())
							osxIcon = " -Xdock:name=BraneVik:icon=Icon.icns ";
						Common.debug(2, "osxicon:" + osxIcon);
						// The user name and password are URL-encoded; the password goes in the child's
						// environment, which other users can't read, not on its command line.
						ProcessBuilder builder = new ProcessBuilder(("java -Xmx256M" + " -Dbranevik.remote.protocol=" + url.getProtocol() + " -Dbranevik.remote.ip=" + url.getIP() + " -Dbranevik.remote.port=" + url.getPort() + " -Dbranevik.remote.web_path=" + url.getPath() + " -Dbranevik.remote.user=" + Common.url_encode(url.getUser()) + " " + osxIcon + " -Dbranevik.version=" + System.getProperty("branevik.version", "4") + " -jar BraneVik.jar -g").split("\\s+"));
						builder.environment().put("BRANEVIK_REMOTE_PASS", Common.url_encode(url.getPass()));
						Process proc = builder.start();
						class outputer implements Runnable {
							BufferedReader in = null;
							public outputer(BufferedReader in) {
								this.in = in;
							}
							public void run() {
								String data = "";
								try {
									while ((data = in.readLine()) != null)
										Common.debug(1, data);
								} catch (Exception e) {
								}
							}
						}
						// Two threads drain the child's output and error streams into the debug
						// log, so the child does not stall on full pipes.
						new Thread(new outputer(new BufferedReader(new InputStreamReader(proc.getInputStream(), "UTF8")))).start();
						new Thread(new outputer(new BufferedReader(new InputStreamReader(proc.getErrorStream(), "UTF8")))).start();
					} catch (Exception e) {
						Common.debug(1, e);
					}
					admin_server_cmb.setSelectedIndex(0);
					Common.debug(2, "Continuing...");
				}
			}
		}
		new Thread(new connector()).start();
	}
	/**
	 * Saves the layout, then asks to quit, without asking under remote admin. The frame is then
	 * shown again unless the GUI is hosted by the browser, so a declined quit leaves it visible.
	 * An accepted quit hides it from the quit thread.
	 */
	void thisWindowClosing(WindowEvent e) {
		save_gui();
		try {
			quit_server(System.getProperties().get("branevik.remoteadmin_url") != null);
		} catch (Exception e1) {
		}
		if (!System.getProperties().getProperty("branevik.remote.wwwbrowser", "").equals("true"))
			this.setVisible(true);
	}
	void edit_users_groups_btn_actionPerformed(ActionEvent e) {
		show_user_manager();
	}
	String lastFilter = "";
	Thread quickFilterThread = null;
	// Quick filter
	void quick_filter_field_keyReleased(KeyEvent e) {
		// Only the first key release starts the single filter thread. Later releases do nothing,
		// because the thread polls the field itself every three seconds.
		if (quickFilterThread == null) {
			quickFilterThread = new Thread(new Runnable() {
				public void run() {
					Thread.currentThread().setName("MainFrame:QuickFilter");
					try {
						Thread.sleep(3000);
					} catch (Exception e) {
					}

					while (true) {
						try {
							SwingUtilities.invokeAndWait(new Runnable() {
								public void run() {
						// The text is compared upper-cased with lastFilter, so work is done only
						// when the text changes. Text of one character or less, or the
						// placeholder, clears the filter.
						String s = quick_filter_field.getText().toUpperCase();
						if (s.length() > 1 && !s.equalsIgnoreCase("(Quick Filter)") && lastFilter.equals(s) == false) {
							quick_filter_field.setForeground(Color.red);
							// A session matches when its whole Properties text contains the
							// filter, so any key or value can match. Typing "bob" keeps sessions
							// with "BOB" anywhere, in any case.
							si_recent_user_list = new Vector();
							si_user_list = new Vector();
							Vector v = siVG("recent_user_list");
							for (int x = v.size() - 1; x >= 0; x--) {
								Properties p = (Properties) v.elementAt(x);
								if (p.toString().toUpperCase().indexOf(s) >= 0) {
									// Walking backwards and inserting at 0 keeps the matches in
									// their original order. The field turns red when nothing
									// matches and green as soon as one entry matches.
									si_recent_user_list.insertElementAt(p, 0);
									quick_filter_field.setForeground(Color.green);
								}
							}
							v = siVG("user_list");
							for (int x = v.size() - 1; x >= 0; x--) {
								Properties p = (Properties) v.elementAt(x);
								if (p.toString().toUpperCase().indexOf(s) >= 0) {
									si_user_list.insertElementAt(p, 0);
									quick_filter_field.setForeground(Color.green);
								}
							}
						} else if (lastFilter.equals(s) == false) {
							// Clearing the filter turns the field gray and restores the unfiltered
							// lists on the next refresh.
							quick_filter_field.setForeground(Color.gray);
							si_recent_user_list = null;
							si_user_list = null;
						}
						lastFilter = s;
								}
							});
						} catch (Exception e) {
						}
						try {
							Thread.sleep(3000);
						} catch (Exception e) {
						}
					}
				}
			});
			quickFilterThread.start();
		}
	}
	/**
	 * The placeholder is removed on focus and put back on blur when the field is left empty, so
	 * its text never counts as a filter.
	 */
	void quick_filter_field_focusGained(FocusEvent e) {
		if (quick_filter_field.getText().equals("(Quick Filter)"))
			quick_filter_field.setText("");
	}
	void quick_filter_field_focusLost(FocusEvent e) {
		if (quick_filter_field.getText().equals(""))
			quick_filter_field.setText("(Quick Filter)");
	}
	// Update checker
	public void startUpdateCheck() {
		// After five seconds the thread checks once a day (86,400,000 ms), as long as the
		// newversion setting is missing or true. It waits for the running version to be known, and
		// the first mismatch is logged, shown in a dialog and ends the thread.
		final MainFrame mainFrame = this;
		class updater implements Runnable {
			public void run() {
				try {
					Thread.sleep(5000);
				} catch (Exception e) {
				}
				while (true) {
					if (SG("newversion") == null || BG("newversion")) {
						Common.debug(0, "Checking https://www.vendor.example/version" + System.getProperty("branevik.version", "4") + ".html for a newer version.");
						Properties p = new Properties();
						Common.checkForUpdate(p);
						try {
							while (siSG("version_info_str").equals(""))
								Thread.sleep(1000);
							// The versions are compared as trimmed strings, so any difference,
							// older or newer, counts as an available update.
							if (!p.getProperty("version", "").trim().equals(siSG("version_info_str"))) {
								Common.debug(0, p.getProperty("html"));
								Common.debug(0, "BraneVik is out of date.  " + p.getProperty("version", "") + " is available for download from http://www.vendor.example/download.html.");
								JOptionPane.showMessageDialog(mainFrame, p.getProperty("html", ""), "BraneVik " + p.getProperty("version", "") + " Update Available", JOptionPane.INFORMATION_MESSAGE);
								break;
							}
						} catch (Exception e) {
							Common.debug(1, e);
							Common.debug(0, "Unable to check for update. " + e.toString());
						}
					}
					try {
						Thread.sleep(86400000);
					} catch (Exception e) {
					}
				}
			}
		}
		Thread t = new Thread(new updater());
		t.setName("MainFrame:version_updater");
		t.start();
	}
}
