package branevik.gui;
import branevik.handlers.Common;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;

/**
 * Settings dialog. miniURLs and miniURLs_model are parallel lists, as are proxyRules and
 * proxyRules_model: row i of each list model is the label for the Properties at index i of its
 * Vector. Every add, remove, move or replace must touch both at the same index.
 */
public class Preferences extends JDialog
{
    Vector miniURLs = new Vector();
    Vector proxyRules = new Vector();
    JTextField server_ip_field = new JTextField();
    JTextField smtp_user_field = new JTextField();
    JPasswordField smtp_pass_field = new JPasswordField();
    JCheckBox smtp_ssl_cb = new JCheckBox();
    JTextField customKeystore_field = new JTextField();
    JTextField recycle_path_field = new JTextField();
    JTextField smtp_from_field = new JTextField();
    JCheckBox smtp_html_cb = new JCheckBox();
    JList proxy_rule_list = new JList();
    JTextField miniURLHost_field = new JTextField();
    JTextField cert_path_field = new JTextField();
    JPasswordField keystorepw_field = new JPasswordField();
    JCheckBox ftp_aware_router_checkbox = new JCheckBox();
    Properties server_settings = null;
    public Common common_code = new Common();
    DefaultListModel miniURLs_model = new DefaultListModel();
    DefaultListModel proxyRules_model = new DefaultListModel();
    private JTextField smtp_server_field = new JTextField();
    private JList miniURLList = new JList();
    private JTextField miniURLKey_field = new JTextField();
    private JTextField miniURLRedirect_field = new JTextField();
    private JTextField miniURLExpire_field = new JTextField();
    private JTextField miniURLUser_field = new JTextField();
    private JPasswordField miniURLPass_field = new JPasswordField();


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
}
