package branevik.gui;
import branevik.handlers.Common;
import branevik.handlers.menuItem;
import branevik.server.ServerStatus;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;

/**
 * Dialog that edits three lists: proxy rules, alerts and monitored folders. Each list keeps its
 * entries in a Vector (Properties for alerts and folders) and the display text in a
 * DefaultListModel, and row i of the JList must stay entry i of the Vector, so every add, remove
 * or move changes both in step.
 */
public class Preferences extends JDialog {

    Vector proxyRules = new Vector();
    Vector alerts = new Vector();
    Vector monitored_folders = new Vector();
    JList proxy_rule_list = new JList();
    JList alert_list = new JList();
    JComboBox alert_type = new JComboBox();
    JPanel alert_extra_panel = new JPanel();
    JTextField alert_from = new JTextField();
    JTextField alert_to = new JTextField();
    JTextField alert_cc = new JTextField();
    JTextField alert_bcc = new JTextField();
    JTextArea alert_body = new JTextArea();
    JTextField alert_subject = new JTextField();
    JPanel alert_disk_space_panel = new JPanel();
    JTextField alert_drive = new JTextField();
    JTextField alert_threshold_mb = new JTextField();

    JList monitored_folder_list = new JList();
    JTextField monitored_path_text = new JTextField();
    JTextField monitored_zipPath_text = new JTextField();
    JLabel Monitored_ZipPath_lb = new JLabel();
    JCheckBox monitored_del_folder_ckbox = new JCheckBox();
    JComboBox monitored_timeunits_cmbox = new JComboBox();
    JTextField monitored_timeunits_text = new JTextField();
    DefaultListModel proxyRules_model = new DefaultListModel();
    DefaultListModel alerts_model = new DefaultListModel();
    DefaultListModel monitoredFolder_model = new DefaultListModel();
    private JButton monitorFolderArchiveBrowseButton = new JButton();
    private JCheckBox monitored_folder_enabled_ckbox = new JCheckBox();
    private JLabel alert_quota_lb = new JLabel();
    private JTextField alert_quota_perc = new JTextField();
    private JTextField monitored_path_match_text = new JTextField();
    private JCheckBox monitor_files_cb = new JCheckBox();
    private JCheckBox monitor_empty_folders_cb = new JCheckBox();
    private JCheckBox monitor_non_empty_folders_cb = new JCheckBox();
    private JCheckBox monitor_sub_folders_cb = new JCheckBox();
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

}
