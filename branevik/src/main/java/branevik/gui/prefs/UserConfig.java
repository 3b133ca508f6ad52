/*
 * Builds a Swing preference panel that controls how the server stores its users. The panel offers
 * a choice between an XML user store and an external SQL database, an editor for the named SQL
 * statements used in SQL mode, and two tabs that show table-creation scripts for MySQL and MS SQL.
 * It also has buttons to add, rename and delete server groups. The constructor lays out the
 * widgets and fills the statement-name list, and setPrefs must run next: it loads sqlItems, the
 * radio buttons and the group vector sgs that the other handlers read, and getPrefs later writes
 * them back. The import and export buttons call convertUsers, which reads every user of a chosen
 * server group through UserManager5 in one storage mode and writes each one in the other mode.
 */
package branevik.gui.prefs;

import branevik.gui.LOC;
import branevik.gui.user.SQLTools;
import branevik.gui.user.UserManager5;
import branevik.handlers.Common;
import branevik.server.ServerStatus;
import branevik.server.VFS;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Uses a null layout, so each direct child is placed by the absolute Rectangle bounds set in
 * jbInit rather than by a layout manager.
 */
public class UserConfig extends JPanel {
    /**
     * Maps each statement name shown in sqlList to its SQL text. It starts empty and is replaced
     * in setPrefs, often by the very Properties object taken from the settings. Apply edits it in
     * place, and getPrefs puts this same object back into the settings.
     */
    Properties sqlItems = new Properties();

    /**
     * Kept from the last setPrefs call; getPrefs writes into whatever Properties it is given
     * instead of this field.
     */
    Properties server_settings = null;

    /**
     * One Properties per configured server, null until setPrefs. renameServerGroup rewrites their
     * linkedServer entries.
     */
    Vector pref_server_items = null;

    private JLabel jLabel1 = new JLabel();

    private JButton importExternalXML = new JButton();

    private JTabbedPane jTabbedPane1 = new JTabbedPane();

    private JPanel externalPanel = new JPanel();

    private JPanel jPanel4 = new JPanel();

    private JScrollPane jScrollPane1 = new JScrollPane();

    /**
     * Each entry is a key into sqlItems; the selection decides which statement sqlText shows and
     * which one Apply overwrites.
     */
    private JList sqlList = new JList();

    private JScrollPane jScrollPane2 = new JScrollPane();

    /**
     * Editing buffer only. Text reaches sqlItems when Apply is pressed, and picking another list
     * entry overwrites the buffer, so unapplied edits are lost.
     */
    private JTextArea sqlText = new JTextArea();

    private JButton exportExternalXML = new JButton();

    private JButton applySql = new JButton();

    private JButton defaultApplySql = new JButton();

    private JPanel scriptPanel = new JPanel();

    private BorderLayout borderLayout1 = new BorderLayout();

    private JScrollPane jScrollPane3 = new JScrollPane();

    private JTextArea jTextArea1 = new JTextArea();

    /**
     * Kept position-aligned with sgs, so the selected combo index is also used as an index into
     * sgs by rename and delete.
     */
    private JComboBox serverGroupsCombo = new JComboBox();

    private JButton addServerGroup = new JButton();

    private JPanel jPanel1 = new JPanel();

    private FlowLayout flowLayout1 = new FlowLayout();

    private JButton renameServerGroup = new JButton();

    private JButton deleteServerGroup = new JButton();

    private JRadioButton xmlCb = new JRadioButton();

    private JRadioButton externalCb = new JRadioButton();

    /**
     * Makes xmlCb and externalCb mutually exclusive; this decides how setSelected(false) behaves
     * in setPrefs.
     */
    private ButtonGroup xmlOrSQLGroup = new ButtonGroup();

    private JPanel scriptPanelMS = new JPanel();

    private JScrollPane jScrollPane4 = new JScrollPane();

    private BorderLayout borderLayout2 = new BorderLayout();

    private JTextArea jTextArea2 = new JTextArea();

    /**
     * Lays out the panel, then fills the statement-name list shown beside the SQL editor.
     */
    public UserConfig() {
        try {
            // A layout failure is only printed, so construction still goes on and the list below
            // is filled.
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Entries here only set what the user can pick and in what order. A name with no matching
        // key in sqlItems shows an empty editor when selected.
        sqlList.setModel(new DefaultListModel());
        DefaultListModel dlm = (DefaultListModel) sqlList.getModel();
        dlm.addElement("db_driver_file");
        dlm.addElement("db_driver");
        dlm.addElement("db_url");
        dlm.addElement("db_user");
        dlm.addElement("db_pass");

        dlm.addElement("db_user_query");
        dlm.addElement("db_users_query");
        dlm.addElement("db_user_insert");
        dlm.addElement("db_user_update");
        dlm.addElement("db_user_delete");

        dlm.addElement("db_user_inheritance_query");
        dlm.addElement("db_user_inheritance_insert");
        dlm.addElement("db_user_inheritance_delete");

        dlm.addElement("db_user_properties_query");
        dlm.addElement("db_user_properties_insert");
        dlm.addElement("db_user_properties_delete");

        dlm.addElement("db_user_events_insert");
        dlm.addElement("db_user_events_delete");
        dlm.addElement("db_user_domain_root_list_insert");
        dlm.addElement("db_user_domain_root_list_delete");
        dlm.addElement("db_user_ip_restrictions_insert");
        dlm.addElement("db_user_ip_restrictions_delete");
        dlm.addElement("db_user_web_buttons_insert");
        dlm.addElement("db_user_web_buttons_delete");
        dlm.addElement("db_user_web_customizations_insert");
        dlm.addElement("db_user_web_customizations_delete");
        dlm.addElement("db_user_vfs_insert");
        dlm.addElement("db_user_vfs_delete");
        dlm.addElement("db_user_vfs_permissions_query");
        dlm.addElement("db_user_vfs_permissions_insert");
        dlm.addElement("db_user_vfs_permissions_delete");
        dlm.addElement("db_user_vfs_vdir_insert");
        dlm.addElement("db_groups_query");
        dlm.addElement("db_groups_delete");

        dlm.addElement("db_groups_insert");
        // Listed and edited the same way as the SQL statement keys, through sqlItems.
        dlm.addElement("debug");
    }

    /**
     * Sets texts, absolute bounds and listeners, then nests the components: the radio buttons, the
     * XML buttons and jPanel4 go into the first tab, and the two script text areas each go into
     * their own tab.
     */
    void jbInit() throws Exception {
        importExternalXML.setText("Import From XML");
        importExternalXML.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                importExternalXML_actionPerformed(e);
            }
        });
        // With the null layout, jLabel1, jTabbedPane1 and jPanel1 each get explicit bounds below;
        // none of them would be visible without those bounds.
        this.setLayout(null);
        jLabel1.setText("<html><body>Please select the method that BraneVik will use for accessing its users.</body></html>");
        jLabel1.setBounds(new Rectangle(15, 12, 644, 29));
        jTabbedPane1.setBounds(new Rectangle(15, 72, 611, 412));
        // externalPanel keeps JPanel's default FlowLayout, which sizes jPanel4 from this preferred
        // size. Because jPanel4 itself has a null layout, it has no size of its own to report.
        jPanel4.setPreferredSize(new Dimension(600, 250));
        jPanel4.setLayout(null);
        jScrollPane1.setBounds(new Rectangle(158, 5, 302, 148));
        jScrollPane2.setBounds(new Rectangle(8, 156, 583, 55));
        exportExternalXML.setText("Export To XML");
        exportExternalXML.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                exportExternalXML_actionPerformed(e);
            }
        });
        applySql.setBounds(new Rectangle(493, 213, 97, 29));
        applySql.setText("Apply");
        applySql.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                applySql_actionPerformed(e);
            }
        });
        sqlList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                sqlList_valueChanged(e);
            }
        });
        defaultApplySql.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                defaultApplySql_actionPerformed(e);
            }
        });
        defaultApplySql.setText("Reset to Default");
        defaultApplySql.setBounds(new Rectangle(316, 213, 175, 29));
        scriptPanel.setLayout(borderLayout1);
        // Shown only as text in the "Script MySQL" tab; nothing in this class runs it against a
        // database.
        jTextArea1.setText("# Script for MySQL to make the DB tables needed for BraneVik.\r\n# http://docs.example/wiki?page=MySQL \r\n\r\n# Dump of table domain_root_list\r\n# ------------------------------------------------------------\r\n\r\nCREATE TABLE `domain_root_list` (\r\n  `userid` int(11) NOT NULL default '0',\r\n  `domain` varchar(255) default NULL,\r\n  `path` varchar(255) default NULL\r\n) ENGINE=MyISAM DEFAULT CHARSET=latin1;\r\n\r\n\r\n\r\n# Dump of table events\r\n# ------------------------------------------------------------\r\n\r\nCREATE TABLE `events` (\r\n  `userid` int(11) NOT NULL default '0',\r\n  `SQL_FIELD_name` varchar(255) NOT NULL default '',\r\n  `command` varchar(255) NOT NULL default '',\r\n  `event_dir_data` varchar(255) NOT NULL default '',\r\n  `event_if_list` varchar(255) NOT NULL default '',\r\n  `event_action_list` varchar(255) NOT NULL default '',\r\n  `event_user_action_list` varchar(255) NOT NULL default '',\r\n  `event_after_list` varchar(255) NOT NULL default '',\r\n  `event_plugin_list` varchar(255) NOT NULL default '',\r\n  `SQL_FIELD_from` varchar(255) NOT NULL default '',\r\n  `SQL_FIELD_to` varchar(255) NOT NULL default '',\r\n  `cc` varchar(255) NOT NULL default '',\r\n  `bcc` varchar(255) NOT NULL default '',\r\n  `subject` varchar(255) NOT NULL default '',\r\n  `body` varchar(255) NOT NULL default '',\r\n  `event_always_cb` varchar(10) NOT NULL default 'false',\r\n  `event_after_cb` varchar(10) NOT NULL default 'false',\r\n  `event_now_cb` varchar(10) NOT NULL default 'false',\r\n  `event_if_cb` varchar(10) NOT NULL default 'false',\r\n  `sort_order` int(11) default NULL\r\n) ENGINE=MyISAM DEFAULT CHARSET=latin1;\r\n\r\n\r\n\r\n# Dump of table inheritance\r\n# ------------------------------------------------------------\r\n\r\nCREATE TABLE `inheritance` (\r\n  `userid` int(11) default NULL,\r\n  `inherit_username` varchar(255) default NULL,\r\n  `sort_order` int(11) default NULL\r\n) ENGINE=MyISAM DEFAULT CHARSET=latin1;\r\n\r\n\r\n\r\n# Dump of table ip_restrictions\r\n# ------------------------------------------------------------\r\n\r\nCREATE TABLE `ip_restrictions` (\r\n  `userid` int(11) NOT NULL default '0',\r\n  `start_ip` varchar(255) default NULL,\r\n  `type` varchar(1) default NULL,\r\n  `stop_ip` varchar(255) default NULL,\r\n  `sort_order` int(11) default NULL\r\n) ENGINE=MyISAM DEFAULT CHARSET=latin1;\r\n\r\n\r\n\r\n# Dump of table user_properties\r\n# ------------------------------------------------------------\r\n\r\nCREATE TABLE `user_properties` (\r\n  `userid` int(11) default NULL,\r\n  `prop_name` varchar(255) default NULL,\r\n  `prop_value` varchar(2000) default NULL\r\n) ENGINE=MyISAM DEFAULT CHARSET=latin1;\r\n\r\n\r\n\r\n# Dump of table users\r\n# ------------------------------------------------------------\r\n\r\nCREATE TABLE `users` (\r\n  `userid` int(11) NOT NULL auto_increment,\r\n  `username` varchar(255) default NULL,\r\n  `password` varchar(255) default NULL,\r\n  `server_group` varchar(50) default NULL,\r\n  PRIMARY KEY  (`userid`)\r\n) ENGINE=MyISAM AUTO_INCREMENT=8 DEFAULT CHARSET=latin1;\r\n\r\n\r\n\r\n# Dump of table vfs\r\n# ------------------------------------------------------------\r\n\r\nCREATE TABLE `vfs` (\r\n  `userid` int(11) default NULL,\r\n  `url` varchar(255) default NULL,\r\n  `type` varchar(50) default NULL,\r\n  `path` varchar(255) default NULL,\r\n  `sort_order` int(11) default NULL\r\n) ENGINE=MyISAM DEFAULT CHARSET=latin1;\r\n\r\n\r\n\r\n# Dump of table vfs_permissions\r\n# ------------------------------------------------------------\r\n\r\nCREATE TABLE `vfs_permissions` (\r\n  `userid` int(11) default NULL,\r\n  `path` varchar(255) default NULL,\r\n  `privs` varchar(255) default NULL\r\n) ENGINE=MyISAM DEFAULT CHARSET=latin1;\r\n\r\n\r\n\r\n# Dump of table web_buttons\r\n# ------------------------------------------------------------\r\n\r\nCREATE TABLE `web_buttons` (\r\n  `userid` int(11) NOT NULL default '0',\r\n  `sql_field_key` varchar(255) default NULL,\r\n  `sql_field_value` varchar(255) default NULL,\r\n  `sort_order` int(11) default NULL\r\n) ENGINE=MyISAM DEFAULT CHARSET=latin1;\r\n\r\n\r\n\r\n# Dump of table web_customizations\r\n# ------------------------------------------------------------\r\n\r\nCREATE TABLE `web_customizations` (\r\n  `userid` int(11) NOT NULL default '0',\r\n  `sql_field_key` varchar(255) default NULL,\r\n  `sql_field_value` varchar(255) default NULL,\r\n  `sort_order` int(11) default NULL\r\n) ENGINE=MyISAM DEFAULT CHARSET=latin1;\r\n\r\n\r\n\r\n# Dump of table groups\r\n# ------------------------------------------------------------\r\n\r\nCREATE TABLE `groups` (\r\n  `groupname` varchar(255) default NULL,\r\n  `userid` int(11) default NULL,\r\n  `server_group` varchar(50) default NULL\r\n) ENGINE=MyISAM DEFAULT CHARSET=latin1;\r\n");
        addServerGroup.setText("Add");
        addServerGroup.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                addServerGroup_actionPerformed(e);
            }
        });
        jPanel1.setBounds(new Rectangle(10, 37, 613, 32));
        jPanel1.setLayout(flowLayout1);
        renameServerGroup.setText("Rename");
        renameServerGroup.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                renameServerGroup_actionPerformed(e);
            }
        });
        deleteServerGroup.setText("Delete");
        deleteServerGroup.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                deleteServerGroup_actionPerformed(e);
            }
        });
        flowLayout1.setAlignment(FlowLayout.LEFT);
        flowLayout1.setVgap(0);
        // Default choice until setPrefs applies the stored flags.
        xmlCb.setSelected(true);
        xmlCb.setText("XML User Database (BraneVik 4 method.)");
        externalCb.setText("Use external SQL Database");
        scriptPanelMS.setLayout(borderLayout2);
        // Shown in the "Script MS SQL" tab; like the MySQL script, nothing in this class runs it.
        jTextArea2.setText("/* Script for MS SQL to make the DB tables needed for BraneVik. */\r\n/* http://docs.example/wiki?page=MSSQL */\r\n\r\nCREATE TABLE domain_root_list (\r\n  userid int NOT NULL default '0',\r\n  domain varchar(255) default NULL,\r\n  path varchar(255) default NULL\r\n)\r\n\r\n\r\n\r\n\r\nCREATE TABLE events (\r\n  userid int NOT NULL default '0',\r\n  SQL_FIELD_name varchar(255) NOT NULL default '',\r\n  command varchar(255) NOT NULL default '',\r\n  event_dir_data varchar(255) NOT NULL default '',\r\n  event_if_list varchar(255) NOT NULL default '',\r\n  event_action_list varchar(255) NOT NULL default '',\r\n  event_user_action_list varchar(255) NOT NULL default '',\r\n  event_after_list varchar(255) NOT NULL default '',\r\n  event_plugin_list varchar(255) NOT NULL default '',\r\n  SQL_FIELD_from varchar(255) NOT NULL default '',\r\n  SQL_FIELD_to varchar(255) NOT NULL default '',\r\n  cc varchar(255) NOT NULL default '',\r\n  bcc varchar(255) NOT NULL default '',\r\n  subject varchar(255) NOT NULL default '',\r\n  body varchar(255) NOT NULL default '',\r\n  event_always_cb varchar(10) NOT NULL default 'false',\r\n  event_after_cb varchar(10) NOT NULL default 'false',\r\n  event_now_cb varchar(10) NOT NULL default 'false',\r\n  event_if_cb varchar(10) NOT NULL default 'false',\r\n  sort_order int default NULL\r\n)\r\n\r\n\r\n\r\nCREATE TABLE inheritance (\r\n  userid int default NULL,\r\n  inherit_username varchar(255) default NULL,\r\n  sort_order int default NULL\r\n)\r\n\r\n\r\n\r\nCREATE TABLE ip_restrictions (\r\n  userid int NOT NULL default '0',\r\n  start_ip varchar(255) default NULL,\r\n  type varchar(1) default NULL,\r\n  stop_ip varchar(255) default NULL,\r\n  sort_order int default NULL\r\n)\r\n\r\n\r\n\r\n\r\nCREATE TABLE user_properties (\r\n  userid int default NULL,\r\n  prop_name varchar(255) default NULL,\r\n  prop_value varchar(2000) default NULL\r\n)\r\n\r\n\r\n\r\n\r\nCREATE TABLE users (\r\n  userid int NOT NULL IDENTITY (1, 1) NOT FOR REPLICATION,\r\n  username varchar(255) default NULL,\r\n  password varchar(255) default NULL,\r\n  server_group varchar(50) default NULL,\r\n  PRIMARY KEY  (userid)\r\n) \r\n\r\n\r\n\r\nCREATE TABLE vfs (\r\n  userid int default NULL,\r\n  url varchar(255) default NULL,\r\n  type varchar(50) default NULL,\r\n  path varchar(255) default NULL,\r\n  sort_order int default NULL\r\n)\r\n\r\n\r\n\r\nCREATE TABLE vfs_permissions (\r\n  userid int default NULL,\r\n  path varchar(255) default NULL,\r\n  privs varchar(255) default NULL\r\n)\r\n\r\n\r\n\r\n\r\nCREATE TABLE web_buttons (\r\n  userid int NOT NULL default '0',\r\n  sql_field_key varchar(255) default NULL,\r\n  sql_field_value varchar(255) default NULL,\r\n  sort_order int default NULL\r\n)\r\n\r\n\r\n\r\nCREATE TABLE web_customizations (\r\n  userid int NOT NULL default '0',\r\n  sql_field_key varchar(255) default NULL,\r\n  sql_field_value varchar(255) default NULL,\r\n  sort_order int default NULL\r\n)\r\n\r\n\r\n\r\n\r\nCREATE TABLE groups (\r\n  groupname varchar(255) default NULL,\r\n  userid int default NULL,\r\n  server_group varchar(50) default NULL\r\n)\r\n");
        this.add(jLabel1, null);
        this.add(jTabbedPane1, null);
        externalPanel.add(xmlCb, null);
        externalPanel.add(externalCb, null);
        externalPanel.add(importExternalXML, null);
        externalPanel.add(exportExternalXML, null);
        externalPanel.add(jPanel4, null);
        jPanel4.add(jScrollPane2, null);
        jPanel4.add(applySql, null);
        jPanel4.add(defaultApplySql, null);
        jPanel4.add(jScrollPane1, null);
        scriptPanelMS.add(jScrollPane4, BorderLayout.CENTER);
        jScrollPane4.getViewport().add(jTextArea2, null);
        jTabbedPane1.add(externalPanel, "User Database");
        jTabbedPane1.add(scriptPanel, "Script MySQL");
        jTabbedPane1.add(scriptPanelMS, "Script MS SQL");
        scriptPanel.add(jScrollPane3, BorderLayout.CENTER);
        this.add(jPanel1, null);
        jPanel1.add(addServerGroup, null);
        jPanel1.add(serverGroupsCombo, null);
        jPanel1.add(renameServerGroup, null);
        jPanel1.add(deleteServerGroup, null);
        jScrollPane3.getViewport().add(jTextArea1, null);
        jScrollPane1.getViewport().add(sqlList, null);
        jScrollPane2.getViewport().add(sqlText, null);
        // Opens on the "User Database" tab, the first one added.
        jTabbedPane1.setSelectedIndex(0);

        // Because xmlCb is already selected when it joins the group, it becomes the group's
        // selection.
        xmlOrSQLGroup.add(xmlCb);
        xmlOrSQLGroup.add(externalCb);
    }

    /**
     * Working list of server-group names, filled by setPrefs and edited by the group buttons.
     * getPrefs writes a clone of it back, and it is null before setPrefs.
     */
    Vector sgs = null;

    /**
     * Must be called before getPrefs or any server-group button, because it sets sgs and
     * pref_server_items. It also replaces sqlItems, so edits applied earlier on this panel are
     * dropped.
     */
    public void setPrefs(Properties server_settings, Vector pref_server_items) {
        this.server_settings = server_settings;
        this.pref_server_items = pref_server_items;

        // A stored set is only reused when it has more than 10 entries. For example, a stored set
        // of 8 entries is thrown away and replaced wholesale by the defaults in the else branch.
        if (server_settings.containsKey("sqlItems") && ((Properties) server_settings.get("sqlItems")).size() > 10) {
            sqlItems = (Properties) server_settings.get("sqlItems");
            // A fresh SQLTools supplies the default statement for every key.
            Properties defaultSqlItems = new SQLTools().settings;
            // fill in missing or empty entries from the defaults
            for (Enumeration keys = defaultSqlItems.keys(); keys.hasMoreElements();) {
                String key = keys.nextElement().toString();
                // A key stored with an empty value counts as missing, so it is refilled from the
                // defaults rather than kept blank.
                if (!sqlItems.containsKey(key) || sqlItems.getProperty(key).equals(""))
                    sqlItems.put(key, defaultSqlItems.getProperty(key));
            }

            // Runs on the merged set, so it also sees the entries just copied from the defaults.
            SQLTools.fixSql(sqlItems);
        } else {
            // Too few stored entries, or none: start from the full default set.
            sqlItems = new SQLTools().settings;
        }

        // Inside the ButtonGroup, setSelected(false) does not clear a selected button. If neither
        // flag is "true", the button selected before keeps its state; if both are "true", xmlCb
        // wins because it is set last.
        externalCb.setSelected(server_settings.getProperty("externalSqlUsers", "").equals("true"));
        xmlCb.setSelected(server_settings.getProperty("xmlUsers", "").equals("true"));

        // Cleared first so that calling setPrefs again does not append a second copy of the group
        // names.
        serverGroupsCombo.removeAllItems();
        ServerStatus.checkServerGroups();
        sgs = (Vector) Common.CLONE(server_settings.get("server_groups"));
        // Adds one combo item per element of sgs in the same order, which sets up the index
        // alignment that rename and delete rely on.
        for (int x = 0; x < sgs.size(); x++) {
            serverGroupsCombo.addItem(sgs.elementAt(x));
        }
    }

    /**
     * Writes the panel's state into the given settings as the counterpart of setPrefs. The flags
     * are stored as the strings "true" or "false", which is what setPrefs compares against.
     */
    public void getPrefs(Properties server_settings) {
        server_settings.put("sqlItems", sqlItems);
        server_settings.put("externalSqlUsers", externalCb.isSelected() + "");
        server_settings.put("xmlUsers", xmlCb.isSelected() + "");
        // Stores a shallow Vector copy, so later add, rename or delete clicks on this panel do not
        // change the vector already handed over.
        server_settings.put("server_groups", sgs.clone());
    }

    /**
     * Removes from user every String value equal to the same key in defaults, so that only the
     * values that differ remain. For example, a user "max"="5" with a default of "5" is removed.
     * Non-String values such as vectors are left alone.
     */
    public void stripUser(Properties user, Properties defaults) {
        for (Enumeration keys = user.keys(); keys.hasMoreElements();) {
            String key = keys.nextElement().toString();
            // root_dir is always kept, even when it equals the default.
            if (user.get(key) instanceof String)
                if (!key.equals("root_dir"))
                    if (defaults.getProperty(key, "").equals(user.getProperty(key))) {
                        user.remove(key);
                    }
        }
    }

    /**
     * Import reads users in XML mode and writes them in SQL mode. The summary or "Cancelled" is
     * shown in a dialog.
     */
    void importExternalXML_actionPerformed(ActionEvent e) {
        try {
            JOptionPane.showMessageDialog(this, convertUsers("XML", "SQL"));
        } catch (Exception ee) {
            Common.debug(1, ee);
            // Any failure during conversion is logged and its message is shown; users already
            // written stay written.
            JOptionPane.showMessageDialog(this, ee.getMessage());
        }
    }

    /**
     * Export does the reverse of import, reading users in SQL mode and writing them in XML mode.
     */
    void exportExternalXML_actionPerformed(ActionEvent e) {
        try {
            JOptionPane.showMessageDialog(this, convertUsers("SQL", "XML"));
        } catch (Exception ee) {
            Common.debug(1, ee);
            JOptionPane.showMessageDialog(this, ee.getMessage());
        }
    }

    /**
     * Converts every user of one server group from fromMode to toMode and returns a summary text.
     * It loads the group's user list and inheritance rules, loads "default" to strip inherited
     * values from the other users, writes each user, and writes the inheritance rules last.
     */
    public String convertUsers(String fromMode, String toMode) {
        String msg = "";
        String serverGroup = ServerStatus.pickServerGroup(this);
        // The group picker returns null or "CANCELLED" when no group is chosen, and nothing is
        // converted in that case.
        if (serverGroup == null || serverGroup.equals("CANCELLED"))
            return "Cancelled";
        DefaultListModel dlm = new DefaultListModel();
        UserManager5.getSqt();
        // Fills dlm with the group's usernames; the empty Vector passed alongside is not read
        // afterwards.
        UserManager5.refreshUserList(fromMode, serverGroup, dlm, new Vector());
        // Keyed by username, with each value a Vector of inheritance entries, as the cast in
        // writeUser below expects.
        Properties inheritance = UserManager5.getInheritance(fromMode, serverGroup);
        // The path is built by plain concatenation with no separator added. If branevik.users is
        // "/u/" and the group is "G", the result is "/u/G/default/VFS/".
        VFS uVFS = new VFS(System.getProperty("branevik.users") + serverGroup + "/default/VFS/");
        // The "default" user is used as the baseline that stripUser compares every other user
        // against.
        Properties defaults = UserManager5.loadUser(fromMode, "default", serverGroup, inheritance, uVFS, true);
        // Counts the keys of the inheritance map, that is the users that have rules, not the
        // individual rules.
        msg += "Converted " + inheritance.size() + " Inheritance rules.\r\n";
        for (int x = 0; x < dlm.size(); x++) {
            String username = dlm.elementAt(x).toString();
            // Each user gets its own VFS under <users dir><group>/<username>/VFS/.
            uVFS = new VFS(System.getProperty("branevik.users") + serverGroup + "/" + username + "/VFS/");
            Properties user = UserManager5.loadUser(fromMode, username, serverGroup, inheritance, uVFS, false);
            // Users that fail to load are skipped, but they are still counted in the "users" total
            // below.
            if (user != null) {
                // Stripping default against itself would remove every String value it has except
                // root_dir.
                if (!username.equals("default")) {
                    stripUser(user, defaults);
                }
                // Marks every converted user as version 5 before it is written.
                user.put("userVersion", "5");
                UserManager5.writeUser(toMode, serverGroup, username, user, (Vector) inheritance.get(username), uVFS);
            }
        }
        msg += "Converted " + dlm.size() + " users.\r\n";
        // Written only after all users, so a failure in the loop leaves the target without the
        // inheritance rules.
        UserManager5.writeInheritance(toMode, serverGroup, inheritance);
        return msg;
    }

    /**
     * Stores the editor text under the selected statement name; nothing happens if no entry is
     * selected.
     */
    void applySql_actionPerformed(ActionEvent e) {
        if (sqlList.getSelectedValue() == null)
            return;
        sqlItems.put(sqlList.getSelectedValue().toString(), sqlText.getText());
    }

    /**
     * Shows the selected statement. A name with no entry in sqlItems gives null, which empties the
     * editor.
     */
    void sqlList_valueChanged(ListSelectionEvent e) {
        if (sqlList.getSelectedValue() == null)
            return;
        sqlText.setText(sqlItems.getProperty(sqlList.getSelectedValue().toString()));
    }

    /**
     * Loads the built-in text for the selected name into the editor and then applies it, so
     * sqlItems changes immediately without a separate Apply click.
     */
    void defaultApplySql_actionPerformed(ActionEvent e) {
        SQLTools sqt = new SQLTools();
        if (sqlList.getSelectedValue() == null)
            return;
        sqlText.setText(sqt.settings.getProperty(sqlList.getSelectedValue().toString()));
        applySql_actionPerformed(e);
    }

    /**
     * Appends the new name to both sgs and the combo, which keeps their positions aligned.
     */
    void addServerGroup_actionPerformed(ActionEvent e) {
        // The dialog returns null on cancel, which is rejected by the check below.
        String name = (String) JOptionPane.showInputDialog(this, LOC.G("Enter a name for this server group:"), LOC.G("Server Group Name"), JOptionPane.ERROR_MESSAGE, null, null, "");
        if (name != null && name.trim().length() > 0) {
            // Blank names are refused, but the accepted name is stored as typed, including any
            // surrounding spaces.
            sgs.addElement(name);
            serverGroupsCombo.addItem(name);
        }
    }

    /**
     * Renames the selected group in sgs and the combo, renames its directory under the users path,
     * and, if the directory move succeeds, re-points servers linked to the old name.
     */
    void renameServerGroup_actionPerformed(ActionEvent e) {
        if (serverGroupsCombo.getSelectedIndex() < 0)
            return;
        // Reads the old name from sgs through the combo index, which relies on the two staying
        // aligned.
        String old_name = sgs.elementAt(serverGroupsCombo.getSelectedIndex()).toString();
        String name = (String) JOptionPane.showInputDialog(this, LOC.G("Enter a name for this server group:"), LOC.G("Server Group Name"), JOptionPane.ERROR_MESSAGE, null, null, old_name);
        if (name == null || name.trim().length() <= 0)
            return;
        sgs.setElementAt(name, serverGroupsCombo.getSelectedIndex());
        // Inserting at the selected index pushes the old item down by one, and the combo's
        // selected index then follows it to index+1. The removal therefore drops the old entry and
        // leaves the new name in the same slot as in sgs.
        serverGroupsCombo.insertItemAt(name, serverGroupsCombo.getSelectedIndex());
        serverGroupsCombo.removeItemAt(serverGroupsCombo.getSelectedIndex());

        // Built by plain concatenation like the VFS paths in convertUsers, for example "/u/" + "G"
        // + "/" gives "/u/G/".
        File renamer = new File(System.getProperty("branevik.users") + old_name + "/");
        // sgs and the combo have already changed by this point; only the linkedServer update
        // depends on whether the directory move works.
        if (renamer.renameTo(new File(System.getProperty("branevik.users") + name + "/"))) {
            // point servers linked to the old group at the renamed one
            for (int x = 0; x < pref_server_items.size(); x++) {
                Properties p = (Properties) pref_server_items.elementAt(x);
                if (p.getProperty("linkedServer", "").equals(old_name))
                    p.put("linkedServer", name);
            }
        }
    }

    /**
     * Removes the selected group from sgs and the combo; its directory on disk is left in place.
     */
    void deleteServerGroup_actionPerformed(ActionEvent e) {
        if (serverGroupsCombo.getSelectedIndex() < 0)
            return;
        // The index is read while the combo is still unchanged, so the same position is removed
        // from both lists.
        sgs.removeElementAt(serverGroupsCombo.getSelectedIndex());
        serverGroupsCombo.removeItemAt(serverGroupsCombo.getSelectedIndex());
    }
}
