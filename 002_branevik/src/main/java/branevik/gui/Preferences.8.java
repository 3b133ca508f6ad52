package branevik.gui;
import branevik.handlers.Common;
import branevik.server.RemoteAdminServerPut;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Properties;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public class Preferences extends javax.swing.JDialog {
    JRadioButton rdoHTTP = new JRadioButton();
    JRadioButton rdoHTTPS = new JRadioButton();
    JRadioButton rdoFTP = new JRadioButton();
    JRadioButton rdoFTPS = new JRadioButton();
    JRadioButton rdoSFTP = new JRadioButton();
    JButton btnLinkServer = new JButton();
    JCheckBox explicit_ssl_checkbox = new JCheckBox();
    JCheckBox explicit_tls_checkbox = new JCheckBox();
    JCheckBox require_encryption_checkbox = new JCheckBox();
    JTextField server_item_ip_field = new JTextField();
    JTextField server_item_port_field = new JTextField();
    JList server_list = new JList();
    JTextField pasv_ports_field = new JTextField();
    JTextField cert_path_field = new JTextField();
    JPasswordField keystorepw_field = new JPasswordField();
    JPasswordField keypw_field = new JPasswordField();
    JCheckBox ftp_aware_router_checkbox = new JCheckBox();
    JTextPane ftp_welcome_message = new JTextPane();
    public Common common_code = new Common();
    DefaultListModel server_list_model = new DefaultListModel();
    Vector pref_server_items = new Vector();
    boolean settings_saved = false;
    JTextField server_ip_field = new JTextField();
    JTextField commandDelayInterval_field = new JTextField();
    JPasswordField customKeystoreCertPass_field = new JPasswordField();
    JPasswordField customKeystorePass_field = new JPasswordField();
    JTextField customKeystore_field = new JTextField();
    JCheckBox allow_webdav_checkbox = new JCheckBox();
    private JRadioButton rdoHTTP_XML = new JRadioButton();
    private JTextField txtHTTP_ReverseProxy = new JTextField();
    private JCheckBox https_redirect_checkbox = new JCheckBox();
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

}
