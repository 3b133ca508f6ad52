/*
 * Builds a Swing panel for editing the LDAP login settings of one plugin instance and moves those
 * settings to and from a Properties object. jbInit places every control at fixed pixel positions
 * inside a scrolling inner panel, then fills the server selector from the shared ServerStatus
 * server list. getSettings and setSettings convert between the controls and Properties keys,
 * storing check boxes as "true"/"false" strings and the password through Common's encode and
 * decode routines. The three test buttons push the current form values to the object given to
 * setParent and then call its test methods by reflection, so setParent must be called before they
 * can do anything.
 */
package PelnoNo;

import branevik.handlers.Common;
import branevik.server.ServerStatus;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Uses absolute positioning throughout, so each control's place and size come only from its
 * setBounds rectangle; moving one control usually means moving its label and neighbours by hand as
 * well.
 */
public class GUI extends JPanel
{
	
    private JTextField adminUsername_field = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    /**
     * Read as a char array by getSettings and turned into a String before encoding; setSettings
     * fills it with the decoded stored value.
     */
    private JPasswordField adminPassword_field = new JPasswordField();
    private JLabel jLabel5 = new JLabel();
    private JTextField ldapURL_field = new JTextField();
    private JButton test_btn = new JButton();
    
    /**
     * Builds the whole component tree at construction; an exception from jbInit is printed and the
     * panel is left partly built instead of failing the constructor.
     */
    public GUI()
    {
        try
        {
            jbInit();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Receives settings and runs tests; it is typed as Object and reached only by reflection, so
     * any class with public setSettings(Properties), testSettings(), testSearch(String) and
     * testSearchRole(String) methods fits. Being transient, it is left out when the panel is
     * serialized and comes back null.
     */
    transient Object parent = null;

    private JTextField UserHome_field = new JTextField();
    private JLabel jLabel7 = new JLabel();
    private JCheckBox useLocalDirectory_cb = new JCheckBox();
    private JCheckBox enabled_cb = new JCheckBox();
    private JCheckBox debug_cb = new JCheckBox();
    /**
     * Inner panel holding nearly every control; it is the view of LdapSettingsPane so the tall
     * form can scroll.
     */
    private JPanel Settings = new JPanel();
    private JTextField homeDirectory_field = new JTextField();
    private JLabel jLabel9 = new JLabel();
    private JTextField searchFilter_field = new JTextField();
    /**
     * Holds "All" plus one "ip_port" label per configured server; the selected label itself is
     * saved as server_item.
     */
    private JComboBox server_item_combo = new JComboBox<>();
    private JLabel jLabel10 = new JLabel();
    private JLabel jLabel12 = new JLabel();
    private JLabel jLabel13 = new JLabel();
    private JLabel jLabel8 = new JLabel();
    private JTextField usernameTemplate_field = new JTextField();
    private JCheckBox overwrite_vfs_cb = new JCheckBox();
    private JCheckBox authenticationOnly_cb = new JCheckBox();
    private JLabel jLabel17 = new JLabel();
    private JLabel jLabel18 = new JLabel();
    /**
     * Text is saved unparsed, so a non-numeric entry reaches the parent exactly as typed.
     */
    private JTextField cache_minutes = new JTextField();
    private JLabel jLabel19 = new JLabel();
    private JTextField privs_field = new JTextField();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTextArea ldap_roles = new JTextArea();
    private JLabel jLabel11 = new JLabel();
    private JLabel jLabel14 = new JLabel();
    /**
     * Fixed 555 by 442 viewport onto Settings, placed below the Enabled and Debug boxes that sit
     * at the top of this panel.
     */
    private JScrollPane LdapSettingsPane = new JScrollPane();    
    private JTextField searchBase = new JTextField();
    private JLabel jLabel15 = new JLabel();
    private JLabel jLabel16 = new JLabel();
    private JTextField memberOf = new JTextField();
    private JLabel jLabel110 = new JLabel();
    private JButton testSearch_btn = new JButton();
    private JButton testSearchRole_btn = new JButton();
    
    
    
    /**
     * Must be called before any test button is used, since each handler looks up methods on this
     * object's runtime class.
     */
    public void setParent(Object parent)
    {
        this.parent = parent;
    }
    
    /**
     * Runs once from the constructor; layout is null on both this panel and Settings, so nothing
     * resizes with the window.
     */
    void jbInit()
    throws Exception
    {
        
        setLayout(null);        
        adminUsername_field.setToolTipText("Just enter the username.");
    	// Input fields start at x 153 to the right of labels at x 10, and rows step down by
    	// roughly 28 pixels.
    	adminUsername_field.setBounds(new Rectangle(153, 38, 372, 22));
    	jLabel2.setBounds(new Rectangle(10, 36, 136, 29));
        jLabel2.setText("Username For Queries:");
        jLabel2.setFont(new Font("Arial", Font.PLAIN, 12));
        jLabel3.setFont(new Font("Arial", Font.PLAIN, 12));
        jLabel3.setText("Password :");
        jLabel3.setBounds(new Rectangle(10, 64, 75, 29));
        adminPassword_field.setBounds(new Rectangle(153, 66, 183, 22));
        jLabel5.setFont(new Font("Arial", Font.PLAIN, 12));
        jLabel5.setText("LDAP Server URL :");
        jLabel5.setBounds(new Rectangle(10, 93, 110, 29));
        ldapURL_field.setBounds(new Rectangle(153, 95, 372, 22));
        test_btn.setBounds(new Rectangle(212, 116, 252, 32));
        test_btn.setText("Test Connection Settings");
        // Each listener is an anonymous class that forwards to a package-level handler method,
        // keeping the event logic outside jbInit.
        test_btn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    test_btn_actionPerformed(e);
                }
            });
        server_item_combo.setToolTipText("Allows you to specify the individual server that can use this plugin instance.");
        server_item_combo.setBounds(new Rectangle(153, 7, 183, 27));
        UserHome_field.setBounds(new Rectangle(188, 516, 338, 22));
        jLabel7.setBounds(new Rectangle(153, 514, 44, 29));
        jLabel7.setText("Path :");
        jLabel7.setFont(new Font("Arial", Font.PLAIN, 12));
        useLocalDirectory_cb.setText("Use local folder if LDAP's HomeDirectory not found?");
        useLocalDirectory_cb.setBounds(new Rectangle(153, 484, 386, 22));
        enabled_cb.setText("Enabled");
        enabled_cb.setBounds(new Rectangle(15, 1, 81, 22));
        debug_cb.setText("Debug");
        debug_cb.setBounds(new Rectangle(93, 0, 100, 22));
        Settings.setBorder(BorderFactory.createEtchedBorder());
        // The width of 1 is below the viewport's width, so the viewport stretches Settings to fit
        // and never scrolls sideways, while the height of 630 exceeds the pane's 442 and so gives
        // vertical scrolling down to the last row near y 576.
        Settings.setPreferredSize(new Dimension(1, 630));
        Settings.setLayout(null);
        homeDirectory_field.setBounds(new Rectangle(153, 431, 143, 22));
        jLabel9.setFont(new Font("Arial", Font.PLAIN, 12));
        jLabel9.setToolTipText("");
        jLabel9.setText("HomeDirectory field:");
        jLabel9.setBounds(new Rectangle(10, 428, 119, 29));
        searchFilter_field.setBounds(new Rectangle(153, 179, 225, 22));
        jLabel10.setBounds(new Rectangle(10, 175, 91, 29));
        jLabel10.setText("Search Filter:");
        jLabel10.setToolTipText("");
        jLabel10.setFont(new Font("Arial", Font.PLAIN, 12));
        jLabel12.setBounds(new Rectangle(157, 206, 368, 33));
        jLabel12.setText("<html><body>Tree will be searched for a field that matches the username.  In general this will be 'uid' or 'sAMAccountName'.</body></html>");
        jLabel12.setVerticalAlignment(SwingConstants.TOP);
        jLabel12.setToolTipText("");
        jLabel12.setFont(new Font("Arial", Font.PLAIN, 10));
        jLabel13.setFont(new Font("Arial", Font.PLAIN, 10));
        jLabel13.setToolTipText("");
        jLabel13.setText("This field will be used for the users 'home' folder.  If not found...see below.");
        jLabel13.setBounds(new Rectangle(153, 460, 362, 29));
        jLabel8.setBounds(new Rectangle(10, 552, 119, 38));
        jLabel8.setText("<html><body>Import settings from BraneVik user:</body></html>");
        jLabel8.setVerticalAlignment(SwingConstants.TOP);
        jLabel8.setFont(new Font("Arial", Font.PLAIN, 12));
        usernameTemplate_field.setBounds(new Rectangle(153, 554, 149, 22));
        overwrite_vfs_cb.setBounds(new Rectangle(311, 554, 175, 22));
        overwrite_vfs_cb.setToolTipText("For mutliple logins with the same username, keep this setting off.");
        overwrite_vfs_cb.setText("Overwrite VFS items?");
        authenticationOnly_cb.setToolTipText("If this is enabled, LDAP is only used for authentication.  The BraneVik UserManager will have all the settings and directory access.");
        authenticationOnly_cb.setText("LDAP Only Used For Authentication (User Manager then defines user's access.)");
        authenticationOnly_cb.setBounds(new Rectangle(10, 388, 554, 22));
        authenticationOnly_cb.addActionListener(new ActionListener() 
        {
        	public void actionPerformed(ActionEvent e)
        	{
        		authenticationOnly_cb_actionPerformed(e);
        	}
        });
        jLabel17.setFont(new Font("Arial", Font.PLAIN, 12));
        jLabel17.setText("Allowed Server Port:");
        jLabel17.setBounds(new Rectangle(10, 6, 136, 29));
        jLabel18.setFont(new Font("Arial", Font.PLAIN, 12));
        jLabel18.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel18.setToolTipText("");
        jLabel18.setText("LDAP Cache Time:");
        jLabel18.setBounds(new Rectangle(333, 6, 131, 29));
        cache_minutes.setToolTipText("In Minutes.");
        cache_minutes.setBounds(new Rectangle(474, 9, 51, 22));
        jLabel19.setFont(new Font("Arial", Font.PLAIN, 12));
        jLabel19.setText("Privs :");
        jLabel19.setBounds(new Rectangle(300, 428, 44, 29));
        privs_field.setToolTipText("BraneVik formated folder privs that determine what access the user has in their home folder.");
        privs_field.setBounds(new Rectangle(339, 431, 185, 22));
        jScrollPane1.setBounds(new Rectangle(157, 241, 367, 71));
        jLabel11.setFont(new Font("Arial", Font.PLAIN, 12));
        jLabel11.setToolTipText("");
        jLabel11.setText("<html><body>LDAP roles the user must be a member of:</body></html>");
        jLabel11.setVerticalAlignment(SwingConstants.TOP);
        jLabel11.setBounds(new Rectangle(10, 245, 138, 38));
        jLabel14.setFont(new Font("Arial", Font.PLAIN, 10));
        jLabel14.setToolTipText("");
        jLabel14.setText("<html><body>Leave blank for all users.</body></html>");
        jLabel14.setVerticalAlignment(SwingConstants.TOP);
        jLabel14.setBounds(new Rectangle(158, 316, 139, 22));
        searchBase.setBounds(new Rectangle(153, 153, 372, 22));
        jLabel15.setFont(new Font("Arial", Font.PLAIN, 12));
        jLabel15.setToolTipText("");
        jLabel15.setText("Search Base Location:");
        jLabel15.setBounds(new Rectangle(10, 149, 137, 29));
        jLabel16.setBounds(new Rectangle(10, 341, 138, 29));
        jLabel16.setText("Role Member field:");
        jLabel16.setToolTipText("");
        jLabel16.setFont(new Font("Arial", Font.PLAIN, 12));
        memberOf.setToolTipText("Not the attribute on the user, but the attribute on the role that has this user.");
        memberOf.setBounds(new Rectangle(153, 344, 143, 22));
        jLabel110.setBounds(new Rectangle(298, 344, 227, 31));
        jLabel110.setVerticalAlignment(SwingConstants.TOP);
        jLabel110.setText("<html><body>memberOf, memberof, member, groupMembership, meberUid, memberuid, etc.</body></html>");
        jLabel110.setToolTipText("");
        jLabel110.setFont(new Font("Arial", Font.PLAIN, 10));
        testSearch_btn.addActionListener(new ActionListener()
        {
        	public void actionPerformed(ActionEvent e)
        	{
        		testSearch_btn_actionPerformed(e);
        	}
        });
        testSearch_btn.setText("Test Search");
        testSearch_btn.setBounds(new Rectangle(382, 174, 143, 32));
        testSearchRole_btn.setBounds(new Rectangle(357, 310, 169, 32));
        testSearchRole_btn.setText("Test Search Role");
        testSearchRole_btn.addActionListener(new ActionListener()
        {
        	public void actionPerformed(ActionEvent e)
        	{
        		testSearchRole_btn_actionPerformed(e);
        	}
        });

        // Starts at y 28 so it clears the Enabled and Debug check boxes, which occupy roughly y 0
        // to 23 of the outer panel.
        LdapSettingsPane.setBounds(new Rectangle(9, 28, 555, 442));
        // Positions come from the bounds set above, not from the order of these add calls.
        Settings.add(jLabel18, null);
        Settings.add(jLabel17, null);
        Settings.add(server_item_combo, null);
        Settings.add(cache_minutes, null);
        Settings.add(usernameTemplate_field, null);
        Settings.add(jLabel8, null);
        Settings.add(jScrollPane1, null);
        Settings.add(jLabel11, null);
        Settings.add(UserHome_field, null);
        Settings.add(jLabel9, null);
        Settings.add(homeDirectory_field, null);
        Settings.add(privs_field, null);
        Settings.add(jLabel19, null);
        Settings.add(jLabel13, null);
        Settings.add(useLocalDirectory_cb, null);
        Settings.add(jLabel7, null);
        Settings.add(overwrite_vfs_cb, null);
        Settings.add(authenticationOnly_cb, null);
        Settings.add(jLabel14, null);
        Settings.add(memberOf, null);
        Settings.add(jLabel16, null);
        Settings.add(jLabel110, null);
        Settings.add(jLabel12, null);
        Settings.add(searchFilter_field, null);
        Settings.add(testSearch_btn, null);
        Settings.add(jLabel10, null);
        Settings.add(searchBase, null);
        Settings.add(jLabel15, null);
        Settings.add(test_btn, null);
        Settings.add(adminUsername_field, null);
        Settings.add(jLabel2, null);
        Settings.add(ldapURL_field, null);
        Settings.add(jLabel5, null);
        Settings.add(adminPassword_field, null);
        Settings.add(jLabel3, null);
        Settings.add(testSearchRole_btn, null);
        
        // The roles text area becomes jScrollPane1's view, so long role lists scroll inside the
        // 367 by 71 box.
        jScrollPane1.getViewport().add(ldap_roles, null);        
        add(debug_cb, null);
        add(enabled_cb, null);
        add(LdapSettingsPane, null);
        LdapSettingsPane.getViewport().add(Settings, "LDAP Settings");
        
        // Runs last so the combo is filled once the layout exists; because "All" is added first,
        // the combo has a selected item even when the server list can't be read.
        buildServerList();

    }
    
    /**
     * Builds a fresh Properties on each call from the current control values; the test handlers
     * call it so the parent tests unsaved edits rather than the last stored settings.
     */
    public Properties getSettings()
    {
    	Properties p = new Properties();
        // Check boxes are stored as "true" or "false" through string concatenation; setSettings
        // reads them back with a case-insensitive compare.
        p.put("enabled", "" + enabled_cb.isSelected()); 
        p.put("debug", "" + debug_cb.isSelected()); 
        p.put("ldap_roles", ldap_roles.getText()); 
        p.put("searchBase", searchBase.getText()); 
        p.put("memberOf", memberOf.getText()); 
        p.put("adminUsername", adminUsername_field.getText()); 
        // The password is not stored as typed: the characters from getPassword are joined into a
        // String and passed to Common.encode_pass with "DES" as its second argument.
        p.put("adminPassword", new Common().encode_pass(new String(adminPassword_field.getPassword()), "DES")); 
        p.put("ldapURL", ldapURL_field.getText()); 
        p.put("usernameTemplate", usernameTemplate_field.getText()); 
        p.put("searchFilter", searchFilter_field.getText()); 
        p.put("homeDirectory", homeDirectory_field.getText()); 
        p.put("privs", privs_field.getText()); 
        p.put("UserHome", UserHome_field.getText()); 
        p.put("cache_minutes", cache_minutes.getText()); 
        p.put("useLocalDirectory", "" + useLocalDirectory_cb.isSelected()); 
        p.put("authenticationOnly", "" + authenticationOnly_cb.isSelected()); 
        p.put("overwrite_vfs", "" + overwrite_vfs_cb.isSelected()); 
        // Stores the selected label, such as "All" or "lookup_21"; Properties refuses a null
        // value, so this depends on the combo having a selection, which the "All" entry from
        // buildServerList provides.
        p.put("server_item", server_item_combo.getSelectedItem()); 
        return p;
    }
    
    /**
     * Fills every control from p; each of the five check-box keys must be present because
     * equalsIgnoreCase is called on the looked-up value, and any text other than "true", in any
     * letter case, clears the box.
     */
    public void setSettings(Properties p)
    {
        enabled_cb.setSelected(p.getProperty("enabled").equalsIgnoreCase("true")); 
        debug_cb.setSelected(p.getProperty("debug").equalsIgnoreCase("true")); 
        ldap_roles.setText(p.getProperty("ldap_roles")); 
        searchBase.setText(p.getProperty("searchBase")); 
        memberOf.setText(p.getProperty("memberOf")); 
        adminUsername_field.setText(p.getProperty("adminUsername")); 
        // The stored password goes through Common.decode_pass before display, matching the
        // encode_pass call in getSettings.
        adminPassword_field.setText(new Common().decode_pass(p.getProperty("adminPassword"))); 
        ldapURL_field.setText(p.getProperty("ldapURL")); 
        usernameTemplate_field.setText(p.getProperty("usernameTemplate")); 
        searchFilter_field.setText(p.getProperty("searchFilter")); 
        homeDirectory_field.setText(p.getProperty("homeDirectory")); 
        privs_field.setText(p.getProperty("privs")); 
        UserHome_field.setText(p.getProperty("UserHome")); 
        cache_minutes.setText(p.getProperty("cache_minutes")); 
        useLocalDirectory_cb.setSelected(p.getProperty("useLocalDirectory").equalsIgnoreCase("true")); 
        authenticationOnly_cb.setSelected(p.getProperty("authenticationOnly").equalsIgnoreCase("true")); 
        overwrite_vfs_cb.setSelected(p.getProperty("overwrite_vfs").equalsIgnoreCase("true")); 
        // The stored string must equal a label built by buildServerList to be selected, so
        // buildServerList has to run first, which jbInit ensures.
        server_item_combo.setSelectedItem(p.getProperty("server_item"));
    }
    
    /**
     * Clears the combo before refilling so repeated calls don't duplicate entries; after a rebuild
     * the selection falls back to "All" and an earlier choice is not restored.
     */
    public void buildServerList()
    {
           
        server_item_combo.removeAllItems();
        server_item_combo.addItem("All");
        
        try    
        {
            // server_list is read from the shared ServerStatus.server_settings map and must be a
            // Vector of Properties; a missing list or a wrong type throws into the catch below,
            // leaving only "All" in the combo.
            Vector the_server_list = (Vector)ServerStatus.server_settings.get("server_list");
            
            for(int x = 0;x < the_server_list.size();x++)
            {
                Properties server_item = (Properties)((Properties)the_server_list.elementAt(x)).clone();
                
                // Label is ip and port joined by an underscore, with "lookup" and "21" as
                // defaults; an entry with neither key gives "lookup_21", and one with only port
                // 990 gives "lookup_990".
                server_item_combo.addItem(server_item.getProperty("ip","lookup") + "_" + server_item.getProperty("port","21"));
            }
        }
        catch(Exception e)  
        {             
            e.printStackTrace();
        }
    }
    
    
    /**
     * Sends the current form values to the parent's setSettings(Properties) and then calls its
     * no-argument testSettings; this order makes the test use what is on screen rather than what
     * the parent last held.
     */
    void test_btn_actionPerformed(ActionEvent e)
    {
        Properties p = getSettings();
        
        // getMethod matches parameter types exactly, so the parent's method must be declared with
        // Properties, the runtime class of p, and not a supertype such as Map.
        Class[] paramTypes = new Class[1];
        paramTypes[0] = p.getClass();
        
        try
        {
            Method setSettings = parent.getClass().getMethod("setSettings", paramTypes);
            setSettings.invoke(parent, new Object[] {p});            
            // A null parameter-type array asks for the no-argument method, and the null argument
            // array below invokes it with no arguments.
            Method testSettings = parent.getClass().getMethod("testSettings", null);
            testSettings.invoke(parent, null);
        }
        catch (Exception e1)
        {
        }
    }

    void authenticationOnly_cb_actionPerformed(ActionEvent e)
    {
    }

    /**
     * Prompts for a username, pushes the current settings to the parent and shows the string form
     * of whatever the parent's testSearch(String) returns.
     */
    void testSearch_btn_actionPerformed(ActionEvent e)
    {
        String inputValue1 = (String)JOptionPane.showInputDialog(this, "Enter test username:", "Test Search", JOptionPane.ERROR_MESSAGE, null, null, "");
        // showInputDialog returns null when the dialog is cancelled, which skips the test; an
        // empty answer still runs it with an empty username.
        if (inputValue1 != null)
        {
            Properties p = getSettings();
            try
            {
                Method setSettings = parent.getClass().getMethod("setSettings", new Class[] {p.getClass()});
                setSettings.invoke(parent, new Object[] {p});
                // Only the result's toString is displayed, so the parent alone decides the message
                // text.
                Method testSettings = parent.getClass().getMethod("testSearch", new Class[] {String.class});
                Object result = testSettings.invoke(parent, new Object[] {inputValue1});
                JOptionPane.showMessageDialog(this, result.toString());
            }
            catch (Exception e1)
            {
            }
        }
    }

    /**
     * Follows the same prompt, push and call sequence as testSearch_btn_actionPerformed but
     * invokes the parent's testSearchRole(String) instead.
     */
    void testSearchRole_btn_actionPerformed(ActionEvent e)
    {
        // The dialog title reads "Test Search" here too; the message type only chooses the
        // dialog's icon.
        String inputValue1 = (String)JOptionPane.showInputDialog(this, "Enter test username:", "Test Search", JOptionPane.ERROR_MESSAGE, null, null, "");
        if (inputValue1 != null)
        {
            Properties p = getSettings();
            try
            {
                Method setSettings = parent.getClass().getMethod("setSettings", new Class[] {p.getClass()});
                setSettings.invoke(parent, new Object[] {p});
                Method testSettings = parent.getClass().getMethod("testSearchRole", new Class[] {String.class});
                Object result = testSettings.invoke(parent, new Object[] {inputValue1});
                JOptionPane.showMessageDialog(this, result.toString());
            }
            catch (Exception e1)
            {
            }
        }
    }
    
}
