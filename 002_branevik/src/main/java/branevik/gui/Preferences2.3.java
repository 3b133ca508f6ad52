package branevik.gui;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Properties;
import java.util.Vector;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;

public class Preferences2 extends JDialog {
  
	JTextField server_ip_field = new JTextField();
	JCheckBox allow_webdav_checkbox = new JCheckBox();
	JList proxy_rule_list = new JList();
	JList alert_list = new JList();
	JList ciphers_list = new JList();
	JList monitored_folder_list = new JList();
	JCheckBox explicit_ssl_checkbox = new JCheckBox();
	JCheckBox explicit_tls_checkbox = new JCheckBox();
	JCheckBox require_encryption_checkbox = new JCheckBox();
	JList ip_list_field = new JList();
	JList server_list = new JList();
	JTextField pasv_ports_field = new JTextField();
	JCheckBox ftp_aware_router_checkbox = new JCheckBox();
	JList webEntryList = new JList();
	
	Properties server_settings_copy = null;
	Properties server_settings = null;
	Properties server_info = null;
	Properties default_settings = null;
	String CRLF = "\r\n";
	DefaultListModel time_listing = new DefaultListModel();
	int[] times = new int[96];
	boolean disable_time_update = false;
	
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
	
	private JList login_page_list = new JList();
	private JList miniURLList = new JList();

	
	private JTextField txtHTTP_TrustHeaderVariables = new JTextField();
	
	private JList tunnelList = new JList();
	
	/**Called by the parent MainFrame form.*/
	public Preferences2(MainFrame parent, Properties server_settings_orig, Properties default_settings, Properties server_info) {
		// Passing true makes the dialog modal, so the parent MainFrame is blocked while
		// preferences are open.
		super(parent, true);
	}
	  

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
      int menuBarHeight = menuBar.getPreferredSize().height;
      Dimension size = getSize();
      size.height += menuBarHeight;
      setSize(size);
    }
    mShown = true;
  }	  
  
	/**Called when the user closes the form.*/
	void thisWindowClosing(WindowEvent e) {
		setVisible(false);
	}
	
	/**Called immediately after the class's constructor.  Gets things ready.*/
	public void init () {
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
	}

	public void cancel_buttonActionPerformed(ActionEvent e) {
	}
	
	public void defaults_buttonActionPerformed(ActionEvent e) {
	  
	  
	}
	
	public void getPluginsPrefs(Properties server_settings_copy) {
	 
	  
	}
	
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
	  return Integer.parseInt(SG(name));
	}

	/**
	 * Reads a setting from the working copy and falls back to the defaults. The fallback value is
	 * written into the copy, so the next read of the same name finds it there. A value stored as
	 * the literal text "<NOT FOUND>" counts as missing. If the defaults lack the name too,
	 * Hashtable rejects the null value with a NullPointerException.
	 */
	public String SG(String name) {
	  String return_data = "";
    return_data = (String)server_settings_copy.getProperty(name, "<NOT FOUND>");
    if (return_data.equals("<NOT FOUND>")) {
      return_data = (String)default_settings.getProperty(name);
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
    
	ftp_aware_router_checkbox.setEnabled(false);
	pasv_ports_field.setEnabled(false);
	server_ip_field.setEnabled(false);
	// The ServerBeat panel is visible only while the ServerBeat type is chosen. Every other
	// handler hides it.
	serverBeatPanel.setVisible(false);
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

  void webLabelBtn_actionPerformed(ActionEvent e) {
  	addLabel(null);
  	
  }
  
  /**
   * Adds a label entry to customForm, or edits the entry passed in. customForm must be non-null
   * here. The type is forced to "label" even on a passed entry, before any prompt.
   */
  public void addLabel(Properties p) {
  	if (p==null)
  		p=new Properties();
		p.put("type", "label");
		
  	// The entries vector is created on first use, so a new form needs no setup before its first
  	// entry.
  	if (!customForm.containsKey("entries"))
  		customForm.put("entries", new Vector());
  	Vector entries = (Vector)customForm.get("entries");

    String selectedValue = (String)JOptionPane.showInputDialog(this, LOC.G("Enter left text label for this entry:"), LOC.G("Label"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("label", ""));
    // A null result means the user cancelled. Nothing is added and the preview is not rebuilt.
    if (selectedValue != null) {
  		// The left label is stored before the second prompt. Cancelling the second prompt still
  		// leaves the new label in p.
  		p.put("label", selectedValue);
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
}
