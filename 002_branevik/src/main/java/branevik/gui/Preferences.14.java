package branevik.gui;
import branevik.handlers.Common;
import branevik.handlers.menuItem;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.Vector;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;

/**
 * Dialog event handlers. Tunnel edits are written straight into the selected tunnel's Properties
 * as the user types or clicks, so there is no separate save step.
 */
public class Preferences extends javax.swing.JDialog{

	Vector tunnels = new Vector();
	JCheckBox roll_daily_logs_cb = new JCheckBox();
	JTextField roll_log_size_field = new JTextField();
	Properties server_info = null;
	public Common common_code = new Common();
	DefaultListModel tunnels_model = new DefaultListModel();
	private JTabbedPane PluginTabs = new JTabbedPane();
	private JTextField miniURLExpire_field = new JTextField();
	private JTextField fileEncryptionKey = new JTextField();
	private JCheckBox fileEncryption_cb = new JCheckBox();
	private JList tunnelList = new JList();
	private JTextField tunnelName = new JTextField();
	private JTextField tunnelDestinationHost = new JTextField();
	private JTextField tunnelDestinationPort = new JTextField();
	private JTextField tunnelLocalServerPort = new JTextField();
	private JPanel tunnelServerPanel = new JPanel();
	private JPanel tunnelClientPanel = new JPanel();
	private JCheckBox tunnelReverse = new JCheckBox();
	private JCheckBox tunnelConfigurable = new JCheckBox();
	private JTextField tunnelConnectButton = new JTextField();
	private JTextField tunnelDisconnectButton = new JTextField();
	private JComboBox tunnelRunAfterConnect = new JComboBox();
	private JComboBox tunnelRunBeforeDisconnect = new JComboBox();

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
	private JTextField vipText = new JTextField();
	private JLabel jLabel217 = new JLabel();
	private JPanel serverBeatPanel = new JPanel();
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
