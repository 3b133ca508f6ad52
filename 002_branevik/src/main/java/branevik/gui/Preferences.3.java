package branevik.gui;

import branevik.handlers.Common;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

public class Preferences extends JDialog {

    JList proxy_rule_list = new JList();
    JList alert_list = new JList();
    JList ciphers_list = new JList();
    JList monitored_folder_list = new JList();
    JTabbedPane Pref_Panels = new JTabbedPane();
    JList ip_list_field = new JList();
    JList server_list = new JList();
    JList webEntryList = new JList();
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
    Properties server_info = null;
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
        p.put("id", (new StringBuffer()).append((new Date()).getTime()).append(":").append(Common.makeBoundary()).toString());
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

}
