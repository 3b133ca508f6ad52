package branevik.gui;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.Date;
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
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;

/**
 * Preferences dialog. Each Vector here has a DefaultListModel beside it (miniURLs/miniURLs_model,
 * proxyRules/proxyRules_model, alerts/alerts_model, monitored_folders/monitoredFolder_model).
 * Index i of the Vector is the Properties behind row i of the list, so every add, remove and move
 * must change both at the same index.
 */
public class Preferences2 extends JDialog {
    Vector miniURLs = new Vector();
    Vector proxyRules = new Vector();
    Vector alerts = new Vector();
    Vector monitored_folders = new Vector();

    JTextField server_ip_field = new JTextField();
    JList proxy_rule_list = new JList();
    JList alert_list = new JList();
    JList monitored_folder_list = new JList();
    JCheckBox roll_daily_logs_cb = new JCheckBox();
    JTextField roll_log_size_field = new JTextField();
    JCheckBox ftp_aware_router_checkbox = new JCheckBox();


    DefaultListModel miniURLs_model = new DefaultListModel();
    DefaultListModel proxyRules_model = new DefaultListModel();
    DefaultListModel alerts_model = new DefaultListModel();
    DefaultListModel monitoredFolder_model = new DefaultListModel();
    private JList miniURLList = new JList();

    void addMiniURLButton_actionPerformed(ActionEvent e) {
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
