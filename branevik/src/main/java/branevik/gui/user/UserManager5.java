/*
 * Provides a desktop window for managing the user accounts of one server group. It lists the
 * group's users, merges the selected user with the "default" user and a chain of parent users, and
 * shows one panel per setting. Each setting has a checkbox that marks it as overridden, and saving
 * writes the user to group XML files or, in SQL mode, through SQLTools. The static fields (user,
 * defaults, inheritance, groups, uVFS, serverGroup, dbMode) are shared by the static load and
 * write helpers and the instance handlers. load_user_tree must run first because it sets the group
 * and fills the lists; do_selection then builds the panels lazily and asks to save unsaved edits
 * before it loads the next user.
 */
package branevik.gui.user;

import branevik.gui.LOC;
import branevik.gui.MessageWindow;
import branevik.gui.user.admin.ServerOptions;
import branevik.gui.user.admin.UserOptions;
import branevik.gui.user.events.EventAction;
import branevik.gui.user.misc.CharEncoding;
import branevik.gui.user.misc.FilenameFilters;
import branevik.gui.user.misc.MacBinary;
import branevik.gui.user.misc.Notes;
import branevik.gui.user.misc.Posix;
import branevik.gui.user.misc.Timezone;
import branevik.gui.user.misc.UploadFileExtension;
import branevik.gui.user.misc.WelcomeMessage;
import branevik.gui.user.misc.XtraStrings;
import branevik.gui.user.restrictions.AccountExpires;
import branevik.gui.user.restrictions.ClientSslCert;
import branevik.gui.user.restrictions.DayOfWeekConnect;
import branevik.gui.user.restrictions.ExpirePassword;
import branevik.gui.user.restrictions.HoursOfTheDayConnect;
import branevik.gui.user.restrictions.IgnoreServerMaxConnections;
import branevik.gui.user.restrictions.IpRestrictions;
import branevik.gui.user.restrictions.MaxLoginsPerUniqueIp;
import branevik.gui.user.restrictions.MaxSimultaneousLogins;
import branevik.gui.user.restrictions.ProtocolsAllowed;
import branevik.gui.user.restrictions.RequireEncryption;
import branevik.gui.user.restrictions.SshKeys;
import branevik.gui.user.settings.AS2Encryption;
import branevik.gui.user.settings.AS3Allowed;
import branevik.gui.user.settings.DisablePartialDownloads;
import branevik.gui.user.settings.DownloadUploadRatio;
import branevik.gui.user.settings.MaxDownloadAmountPerDay;
import branevik.gui.user.settings.MaxDownloadAmountPerMonth;
import branevik.gui.user.settings.MaxDownloadAmountPerSession;
import branevik.gui.user.settings.MaxDownloadSpeed;
import branevik.gui.user.settings.MaxIdleTime;
import branevik.gui.user.settings.MaxLoginTime;
import branevik.gui.user.settings.MaxUploadAmountPerDay;
import branevik.gui.user.settings.MaxUploadAmountPerMonth;
import branevik.gui.user.settings.MaxUploadAmountPerSession;
import branevik.gui.user.settings.MaxUploadIndividualFileSize;
import branevik.gui.user.settings.MaxUploadSpeed;
import branevik.gui.user.settings.MinimumDownloadSpeed;
import branevik.gui.user.setup.AutoSetPass;
import branevik.gui.user.setup.FilesFolders;
import branevik.gui.user.setup.NameEmail;
import branevik.gui.user.setup.UserPass;
import branevik.gui.user.setup.VFSLinking;
import branevik.gui.user.tunnels.Tunnel;
import branevik.gui.user.webinterface.Buttons;
import branevik.gui.user.webinterface.Customizations;
import branevik.gui.user.webinterface.Forms;
import branevik.gui.user.webinterface.IndexHtml;
import branevik.gui.user.webinterface.SSI;
import branevik.gui.user.webinterface.VirtualDomains;
import branevik.gui.user.webinterface.WebDirListings;
import branevik.handlers.Common;
import branevik.server.RemoteAdminServerGet;
import branevik.server.RemoteAdminServerPut;
import branevik.server.ServerStatus;
import branevik.server.VFS;
import branevik.user.UserManager;
import branevik.user.UserTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class UserManager5 extends UserManager {
    /**
     * Either "XML" or "SQL". getSqt recomputes it from the server settings each time it runs, and
     * every static load and write helper branches on it.
     */
    public static String dbMode = "XML";
    /**
     * Shared SQLTools instance. getSqt pushes the current "sqlItems" settings into it before
     * returning it, so callers reach it through getSqt rather than this field.
     */
    public static SQLTools sqt = new SQLTools();
    /**
     * The most recently constructed window. loadUser uses it to reload the user tree after it
     * writes a missing "default" user, and it stays null when only the static helpers are in use.
     */
    public static UserManager5 thisObj = null;
    /**
     * When set, receives focus after a new user is created. Nothing in this class assigns it.
     */
    public static JPasswordField password_field = null;
    /**
     * The server group being edited. getUser overwrites it with whatever group it is given, so
     * that call also changes the group that later saves, deletes and group edits use.
     */
    public static String serverGroup = "lookup_21";
    /**
     * VFS of the user being edited. writeUser reads it in SQL mode, so it must be non-null there.
     * getUser sets it only when asked for a VFS, and makeNewUser sets it for a fresh user.
     */
    public static VFS uVFS = null;
    public static UserTools ut = new UserTools();
    /**
     * Full, unfiltered list of usernames from the last refreshUserList. The user filter, group
     * filter and group combo rebuild the visible list from it, so it must be refreshed whenever
     * users are added, removed or renamed.
     */
    public static Vector current_user_group_listing = new Vector();
    /**
     * Properties of the loaded user, or null when nothing is selected. do_selection compares the
     * panel state against previousUser before replacing it, and saveButton_actionPerformed returns
     * early while it is null.
     */
    public static Properties user = null;
    /**
     * The "default" user. getUser loads it only once, while it is still null, and displayUser puts
     * it first in every inheritance chain.
     */
    public static Properties defaults = null;
    /**
     * Maps an uppercase username to a Vector of uppercase parent usernames. getInheritance and
     * writeInheritance normalise the case, and lookups here always use toUpperCase.
     */
    public static Properties inheritance = null;
    /**
     * Maps a group name (case as typed) to a Vector of uppercase member usernames. The group combo
     * lists the keys, and a leading "*" in a combo item marks the loaded user's groups.
     */
    public static Properties groups = null;
    /**
     * Built by displayUser: defaults first, then each parent in inheritance order, with the loaded
     * user last. cbInheritanceChanged briefly replaces the last element and relies on that
     * position.
     */
    Vector inheritanceChain = null;
    /**
     * Every setting panel passed to addItem, in display order. Each one sits in a holder panel
     * whose component 0 is its override checkbox, and displayUser, buildUserProp, showAll and the
     * setting filter all depend on that layout.
     */
    Vector guiObjects = new Vector();
    /**
     * While false, list selection events do not reach do_selection. Code sets it false while it
     * rebuilds the list model, so clearing and refilling the list does not load users or show save
     * prompts.
     */
    public static boolean loadUserOk = true;
    FilesFolders filesFolders = null;
    /**
     * Snapshot from buildUserProp taken right after a user is displayed or saved. do_selection
     * compares against it to decide whether to ask about unsaved changes.
     */
    Properties previousUser = null;
    /**
     * Set once buildGui has created the panels. do_selection resets it when the selection becomes
     * empty, so the panels are built again on the next selection.
     */
    boolean guiBuilt = false;
    /**
     * Set while do_selection rewrites the group combo's items. Removing the selected item fires
     * the combo's action, and this flag makes groupCombo_actionPerformed ignore those events.
     */
    private boolean updatingGroupCombo = false;
    private JScrollPane userListPane = new JScrollPane();
    public JList userList = new JList();
    private JButton newUserButton = new JButton();
    private JButton deleteUserButton = new JButton();
    private JButton copyUserButton = new JButton();
    private JPanel sectionNavigatorPanel = new JPanel();
    private JPanel jPanel2 = new JPanel();
    public JPanel userSettingsPanel = new JPanel();
    private TitledBorder titledBorderUserSettings;
    private JScrollPane mainScrollPane = new JScrollPane();
    private JPanel jPanel1 = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel buttonPanel = new JPanel();
    private JPanel jPanel4 = new JPanel();
    private BorderLayout borderLayout3 = new BorderLayout();
    private JToggleButton showAllButton = new JToggleButton();
    private JPanel jPanel5 = new JPanel();
    private JPanel inheritancePanel = new JPanel();
    private BorderLayout borderLayout4 = new BorderLayout();
    private FlowLayout flowLayout1 = new FlowLayout();
    private JComboBox inheritanceUsers = new JComboBox();
    private JButton addUserInheritanceButton = new JButton();
    private JCheckBox defaultsCb = new JCheckBox();
    private JButton inheritanceApplyButton = new JButton();
    private TitledBorder titledBorder1;
    private JComboBox quickJumpCombo = new JComboBox();
    private JLabel jLabel1 = new JLabel();
    private JPanel jPanel8 = new JPanel();
    private JPanel jPanel6 = new JPanel();
    private FlowLayout flowLayout2 = new FlowLayout();
    private JButton saveButton = new JButton();
    private JPanel jPanel9 = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JPanel jPanel7 = new JPanel();
    private JLabel jLabel2 = new JLabel();
    private JTextField filterUsers = new JTextField();
    private BorderLayout borderLayout5 = new BorderLayout();
    private JLabel jLabel3 = new JLabel();
    private JTextField filterGroups = new JTextField();
    private FlowLayout flowLayout3 = new FlowLayout();
    private FlowLayout flowLayout4 = new FlowLayout();
    private JComboBox groupCombo = new JComboBox();
    private JPanel jPanel3 = new JPanel();
    private JLabel inheritanceLabel = new JLabel();
    private JTextField filterSetting = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JPanel jPanel10 = new JPanel();
    /**
     * Passes the shared server settings and info to the superclass and registers this instance in
     * thisObj. An exception from jbInit is only logged, so the window is still created. The final
     * getSqt call sets dbMode before any user is loaded.
     */
    public UserManager5() {
        super(ServerStatus.server_settings, ServerStatus.server_info);
        thisObj = this;
        try {
            jbInit();
        } catch (Exception e) {
            Common.debug(1, e);
        }
        this.setup_remote_menubar();
        getSqt();
    }
    /**
     * Builds the AWT menu bar. Each item calls the same handler as the matching button, passing a
     * null event, so every handler reached this way must accept null.
     */
    public void setup_remote_menubar() {
        MenuBar mbar = new MenuBar();
        Menu menu = new Menu(LOC.G("File"));
        MenuItem item = new MenuItem(LOC.G("Close"));
        item.setShortcut(new MenuShortcut(87, false)); // W == Close
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                thisWindowClosing(null);
            }
        });
        menu.add(item);
        mbar.add(menu);
        menu = new Menu(LOC.G("Users"));
        item = new MenuItem(LOC.G("Create New User..."));
        item.setShortcut(new MenuShortcut(78, false)); // N == New
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                newUserButton_actionPerformed(null);
            }
        });
        menu.add(item);
        item = new MenuItem(LOC.G("Save Current User..."));
        item.setShortcut(new MenuShortcut(83, false)); // S == Save
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveButton_actionPerformed(null);
            }
        });
        menu.add(item);
        item = new MenuItem(LOC.G("Duplicate Selected User..."));
        item.setShortcut(new MenuShortcut(68, false)); // D == Duplicate
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                copyUserButton_actionPerformed(null);
            }
        });
        menu.add(item);
        item = new MenuItem(LOC.G("Delete Selected Users..."));
        item.setShortcut(new MenuShortcut(8, false)); // back == Delete
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteUserButton_actionPerformed(null);
            }
        });
        menu.add(item);
        item = new MenuItem(LOC.G("Reload User List..."));
        item.setShortcut(new MenuShortcut(82, false)); // R == Refresh
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doRefreshList();
            }
        });
        menu.add(item);
        // An AWT MenuItem whose label is "-" is shown as a separator line.
        item = new MenuItem("-");
        menu.add(item);
        item = new MenuItem(LOC.G("Restore a user from backup..."));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                restoreUsersFromBackup(true);
            }
        });
        menu.add(item);
        item = new MenuItem(LOC.G("Restore all users from backup..."));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                restoreUsersFromBackup(false);
            }
        });
        menu.add(item);
        item = new MenuItem("-");
        menu.add(item);
        item = new MenuItem(LOC.G("Migrate user's data folders from one HD to another..."));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                migrateVFS();
            }
        });
        menu.add(item);
        mbar.add(menu);
        menu = new Menu(LOC.G("Groups"));
        item = new MenuItem(LOC.G("Add New Group..."));
        // The true flag makes the shortcut require Shift. This keeps the group shortcuts apart
        // from the plain-key user shortcuts on the same letters, such as D for duplicate and
        // delete-group, and R for reload and remove.
        item.setShortcut(new MenuShortcut(65, true)); // A == Add
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                newGroupButton_actionPerformed(null);
            }
        });
        menu.add(item);
        item = new MenuItem(LOC.G("Rename Current Group..."));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                renameGroupButton_actionPerformed(null);
            }
        });
        menu.add(item);
        item = new MenuItem(LOC.G("Delete Current Group..."));
        item.setShortcut(new MenuShortcut(68, true)); // D == Delete
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteGroupButton_actionPerformed(null);
            }
        });
        menu.add(item);
        item = new MenuItem("-");
        menu.add(item);
        item = new MenuItem(LOC.G("Add Selected Users to Group..."));
        item.setShortcut(new MenuShortcut(71, true)); // G == Group
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addToGroup();
            }
        });
        menu.add(item);
        item = new MenuItem(LOC.G("Remove Selected Users from Group.."));
        item.setShortcut(new MenuShortcut(82, true)); // R == Remove
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeFromGroup();
            }
        });
        menu.add(item);
        mbar.add(menu);
        menu = new Menu(LOC.G("Convert"));
        item = new MenuItem(LOC.G("Convert selected user to BraneVik 5 format..."));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The second argument is true only when the event's modifiers equal one of the
                // listed values. A plain click converts only users that are not already version 5,
                // while these combinations force those users to be converted again.
                convertUsers(false, (e.getModifiers() == 18) || (e.getModifiers() == 2) || (e.getModifiers() == 8) || (e.getModifiers() == 24));
            }
        });
        menu.add(item);
        item = new MenuItem(LOC.G("Convert all users to BraneVik 5 format..."));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                convertUsers(true, (e.getModifiers() == 18) || (e.getModifiers() == 2) || (e.getModifiers() == 8) || (e.getModifiers() == 24));
            }
        });
        menu.add(item);
        mbar.add(menu);
        this.setMenuBar(mbar);
        // With a remote admin URL set, the title shows which server is being managed.
        // load_user_tree later sets its own title the same way.
        if (System.getProperty("branevik.remoteadmin_url") != null) {
            this.setTitle(LOC.G("UserManager") + " : " + System.getProperty("branevik.remoteadmin_url"));
        }
    }
    /**
     * Standalone entry point. It fills the server defaults, shows the window with focus in the
     * user filter, initialises the system properties, then loads the users of the group named
     * here.
     */
    public static void main(String[] args) {
        new Common().set_defaults(ServerStatus.server_settings);
        UserManager5 userManager = new UserManager5();
        userManager.setVisible(true);
        userManager.filterUsers.grabFocus();
        Common.initSystemProperties(false);
        userManager.load_user_tree("lookup_21");
    }
    /**
     * Creates the eight section panels (setup, settings, restrictions, admin, events, web
     * interface, tunnels, misc) and fills each through addItem. The guiBuilt flag means the panels
     * are created once and reused for every user until the selection is cleared.
     */
    public void buildGui() {
        if (guiBuilt == true)
            return;
        userSettingsPanel.removeAll();
        guiObjects.clear();
        // A StringBuffer serves as an integer that addItem can update in place. It starts at 30,
        // and each addItem adds its holder's height plus 5, so after one 40-pixel holder it reads
        // 75.
        StringBuffer totalHeight = new StringBuffer("30");
        JPanel panel = new SetupPanel();
        userSettingsPanel.add(panel, null);
        // The final false leaves this item's override checkbox selected and disabled, so its
        // values are always saved as the user's own. XtraStrings at the end of the list is added
        // the same way.
        addItem(panel, new UserPass(), totalHeight, false);
        addItem(panel, new AutoSetPass(), totalHeight);
        addItem(panel, new NameEmail(), totalHeight);
        // FilesFolders is also kept in a field so other code in this class can reach it directly.
        filesFolders = new FilesFolders();
        addItem(panel, filesFolders, totalHeight);
        addItem(panel, new VFSLinking(), totalHeight);
        panel = new SettingsPanel();
        userSettingsPanel.add(panel, null);
        addItem(panel, new MaxLoginTime(), totalHeight);
        addItem(panel, new MaxIdleTime(), totalHeight);
        addItem(panel, new MaxUploadSpeed(), totalHeight);
        addItem(panel, new MaxDownloadSpeed(), totalHeight);
        addItem(panel, new MinimumDownloadSpeed(), totalHeight);
        addItem(panel, new DownloadUploadRatio(), totalHeight);
        addItem(panel, new MaxUploadIndividualFileSize(), totalHeight);
        addItem(panel, new MaxUploadAmountPerSession(), totalHeight);
        addItem(panel, new MaxUploadAmountPerDay(), totalHeight);
        addItem(panel, new MaxUploadAmountPerMonth(), totalHeight);
        addItem(panel, new MaxDownloadAmountPerSession(), totalHeight);
        addItem(panel, new MaxDownloadAmountPerDay(), totalHeight);
        addItem(panel, new MaxDownloadAmountPerMonth(), totalHeight);
        addItem(panel, new DisablePartialDownloads(), totalHeight);
        addItem(panel, new AS2Encryption(), totalHeight);
        addItem(panel, new AS3Allowed(), totalHeight);
        panel = new RestrictionsPanel();
        userSettingsPanel.add(panel, null);
        addItem(panel, new AccountExpires(), totalHeight);
        addItem(panel, new ExpirePassword(), totalHeight);
        addItem(panel, new MaxSimultaneousLogins(), totalHeight);
        addItem(panel, new MaxLoginsPerUniqueIp(), totalHeight);
        addItem(panel, new IgnoreServerMaxConnections(), totalHeight);
        addItem(panel, new DayOfWeekConnect(), totalHeight);
        addItem(panel, new HoursOfTheDayConnect(), totalHeight);
        addItem(panel, new IpRestrictions(), totalHeight);
        addItem(panel, new ProtocolsAllowed(), totalHeight);
        addItem(panel, new RequireEncryption(), totalHeight);
        addItem(panel, new SshKeys(), totalHeight);
        addItem(panel, new ClientSslCert(), totalHeight);
        panel = new AdminPanel();
        userSettingsPanel.add(panel, null);
        addItem(panel, new UserOptions(), totalHeight);
        addItem(panel, new ServerOptions(), totalHeight);
        panel = new EventsPanel();
        userSettingsPanel.add(panel, null);
        addItem(panel, new EventAction(), totalHeight);
        panel = new WebInterfacePanel();
        userSettingsPanel.add(panel, null);
        addItem(panel, new Customizations(), totalHeight);
        addItem(panel, new Buttons(), totalHeight);
        addItem(panel, new Forms(), totalHeight);
        addItem(panel, new VirtualDomains(), totalHeight);
        addItem(panel, new WebDirListings(), totalHeight);
        addItem(panel, new SSI(), totalHeight);
        addItem(panel, new IndexHtml(), totalHeight);
        panel = new TunnelsPanel();
        userSettingsPanel.add(panel, null);
        addItem(panel, new Tunnel(), totalHeight);
        panel = new MiscPanel();
        userSettingsPanel.add(panel, null);
        addItem(panel, new MacBinary(), totalHeight);
        addItem(panel, new WelcomeMessage(), totalHeight);
        addItem(panel, new CharEncoding(), totalHeight);
        addItem(panel, new Posix(), totalHeight);
        addItem(panel, new Timezone(), totalHeight);
        addItem(panel, new UploadFileExtension(), totalHeight);
        addItem(panel, new FilenameFilters(), totalHeight);
        addItem(panel, new Notes(), totalHeight);
        addItem(panel, new XtraStrings(), totalHeight, false);
        this.setVisible(true);
        // The settings panel is sized to the scroll pane's current width minus 20. The height of
        // 10 is a placeholder that resize later replaces.
        userSettingsPanel.setPreferredSize(new Dimension(mainScrollPane.getSize().width - 20, 10));
        for (int x = 0; x < userSettingsPanel.getComponentCount(); x++) {
            JPanel jp = (JPanel) userSettingsPanel.getComponent(x);
            // Each section starts expanded and is 10 pixels narrower than the container, which
            // leaves room for its border inside the scroll pane.
            GuiObj.unzip(jp);
            jp.setPreferredSize(new Dimension(userSettingsPanel.getPreferredSize().width - 10, jp.getPreferredSize().height));
        }
        guiBuilt = true;
    }
    public void addItem(JPanel panel, JPanel panelItem, StringBuffer totalHeight) {
        addItem(panel, panelItem, totalHeight, true);
    }
    /**
     * Wraps a setting panel in a holder panel. The holder's component 0 is a selected override
     * checkbox wired to cbInheritanceChanged, followed by the setting panel and, when there is
     * room, a spacer. Other methods find the checkbox through getComponent(0), so this order must
     * not change.
     */
    public void addItem(JPanel panel, JPanel panelItem, StringBuffer totalHeight, boolean cbEnabled) {
        panelItem.setOpaque(false);
        guiObjects.addElement(panelItem);
        final JCheckBox cb = new JCheckBox("");
        cb.setOpaque(false);
        cb.setSelected(true);
        cb.setEnabled(cbEnabled);
        cb.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cbInheritanceChanged(e, cb, (GuiInterface) panelItem);
            }
        });
        JPanel temp = new JPanel();
        // Pads the row to the section's width. For example, a section 800 pixels wide with a
        // 500-pixel item gives a 280-pixel spacer. When the item fills the width the result is
        // zero or negative and no spacer is added.
        int tempWidth = panel.getPreferredSize().width - panelItem.getPreferredSize().width - 20;
        if (tempWidth > 0)
        {
            temp.setPreferredSize(new Dimension(tempWidth, 1));
        }
        JPanel holder = new JPanel();
        // Placeholder title. cbInheritanceChanged replaces it with the source of the value, or an
        // empty title when the user overrides the setting.
        holder.setBorder(new TitledBorder("(This setting is not being inherited.)"));
        holder.add(cb);
        holder.add(panelItem);
        if (tempWidth > 0)
        {
            holder.add(temp);
        }
        panel.add(holder);
        // Reads the running total, adds this holder's preferred height plus a 5-pixel gap, and
        // writes the new value back into the shared buffer.
        int total = Integer.parseInt(totalHeight.toString());
        totalHeight.setLength(0);
        total += holder.getPreferredSize().height + 5;
        totalHeight.append(String.valueOf(total));
    }
    /**
     * Running do_selection first lets the user save pending edits through the usual prompt. The
     * window then clears the loaded user, hides itself, and syncs users on a background thread so
     * the UI is not blocked.
     */
    public void thisWindowClosing(WindowEvent e) {
        if (userList.getSelectedIndex() >= 0)
        {
            do_selection();
        }
        user = null;
        setVisible(false);
        class syncer implements Runnable {
            public void run() {
                syncUsers();
            }
        }
        Thread t = new Thread(new syncer());
        t.setName("Syncing users...");
        t.start();
    }
    /**
     * Lays out the window: the user list, filters and buttons on the west side, and the
     * inheritance bar, quick-jump bar, scrollable settings and save button in the centre. It also
     * connects every control to its handler.
     */
    public void jbInit() throws Exception {
        titledBorderUserSettings = new TitledBorder("User Settings");
        titledBorder1 = new TitledBorder("Inheritance / Templates");
        newUserButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                newUserButton_actionPerformed(e);
            }
        });
        this.setSize(new Dimension(1000, 868));
        this.getContentPane().setLayout(borderLayout3);
        deleteUserButton.setPreferredSize(new Dimension(35, 29));
        deleteUserButton.setToolTipText("Delete selected users.");
        deleteUserButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteUserButton_actionPerformed(e);
            }
        });
        copyUserButton.setToolTipText("Duplicate selected user.");
        copyUserButton.setText("");
        copyUserButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                copyUserButton_actionPerformed(e);
            }
        });
        jPanel2.setBorder(BorderFactory.createLineBorder(Color.black));
        jPanel2.setPreferredSize(new Dimension(1, 30));
        userSettingsPanel.setBorder(titledBorderUserSettings);
        userSettingsPanel.setPreferredSize(new Dimension(180, 138));
        jPanel1.setLayout(borderLayout1);
        flowLayout4.setHgap(0);
        buttonPanel.setLayout(flowLayout4);
        jPanel4.setLayout(borderLayout5);
        buttonPanel.setPreferredSize(new Dimension(1, 40));
        jPanel4.setPreferredSize(new Dimension(185, 172));
        jPanel4.setSize(new Dimension(195, 868));
        userList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                userList_valueChanged(e);
            }
        });
        showAllButton.setText("Show All");
        showAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showAllButton_actionPerformed(e);
            }
        });
        jPanel5.setPreferredSize(new Dimension(100, 20));
        jPanel5.setSize(new Dimension(100, 20));
        jPanel5.setLayout(borderLayout4);
        inheritancePanel.setBorder(titledBorder1);
        inheritancePanel.setPreferredSize(new Dimension(100, 65));
        inheritancePanel.setSize(new Dimension(811, 40));
        inheritancePanel.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.LEFT);
        flowLayout1.setVgap(0);
        addUserInheritanceButton.setText("Add");
        addUserInheritanceButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addUserInheritanceButton_actionPerformed(e);
            }
        });
        inheritanceUsers.setPreferredSize(new Dimension(126, 27));
        inheritanceUsers.setBounds(new Rectangle(4, 1, 126, 27));
        defaultsCb.setEnabled(false);
        defaultsCb.setOpaque(false);
        defaultsCb.setSelected(true);
        defaultsCb.setText("Defaults");
        inheritanceApplyButton.setText("Apply");
        inheritanceApplyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                inheritanceApplyButton_actionPerformed(e);
            }
        });
        jLabel1.setText("Quick Jump");
        quickJumpCombo.setPreferredSize(new Dimension(146, 27));
        quickJumpCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                quickJumpCombo_actionPerformed(e);
            }
        });
        jPanel8.setPreferredSize(new Dimension(1, 30));
        jPanel8.setBorder(BorderFactory.createLineBorder(Color.black));
        jPanel6.setPreferredSize(new Dimension(10, 30));
        jPanel6.setLayout(flowLayout2);
        flowLayout2.setAlignment(FlowLayout.RIGHT);
        flowLayout2.setVgap(0);
        saveButton.setText("Save All Changes");
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveButton_actionPerformed(e);
            }
        });
        jPanel9.setLayout(borderLayout2);
        jLabel2.setText("Filter: ");
        filterUsers.setPreferredSize(new Dimension(88, 22));
        filterUsers.setToolTipText("");
        filterUsers.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(FocusEvent e) {
                filterUsers_focusGained(e);
            }
        });
        filterUsers.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                filterUsers_keyReleased(e);
            }
        });
        jPanel7.setPreferredSize(new Dimension(139, 84));
        jPanel7.setSize(new Dimension(185, 94));
        jPanel7.setLayout(flowLayout3);
        jLabel3.setText("Inheritance: ");
        filterGroups.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                filterGroups_keyReleased(e);
            }
        });
        filterGroups.setToolTipText("");
        filterGroups.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(FocusEvent e) {
                filterGroups_focusGained(e);
            }
        });
        filterGroups.setPreferredSize(new Dimension(88, 22));
        jPanel9.setPreferredSize(new Dimension(270, 196));
        flowLayout3.setAlignment(FlowLayout.RIGHT);
        flowLayout3.setHgap(0);
        newUserButton.setPreferredSize(new Dimension(35, 29));
        newUserButton.setToolTipText("Create new user.");
        mainScrollPane.setAutoscrolls(true);
        // Each scroll-wheel or arrow step moves the settings view 50 pixels, because the section
        // panels are tall.
        mainScrollPane.getVerticalScrollBar().setUnitIncrement(50);
        groupCombo.setPreferredSize(new Dimension(146, 27));
        groupCombo.setToolTipText("Groups");
        groupCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                groupCombo_actionPerformed(e);
            }
        });
        jPanel3.setPreferredSize(new Dimension(140, 30));
        // With no layout manager, the inheritance label and the parent chooser combo are placed by
        // explicit bounds over nearly the same rectangle.
        jPanel3.setLayout(null);
        inheritanceLabel.setBounds(new Rectangle(10, 1, 124, 26));
        // Both press and release open the group and member popup, so the popup appears whichever
        // of the two events reaches the label.
        inheritanceLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                inheritanceLabel_mousePressed(e);
            }
            public void mouseReleased(MouseEvent e) {
                inheritanceLabel_mouseReleased(e);
            }
        });
        filterSetting.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                filterSetting_keyReleased(e);
            }
        });
        filterSetting.setToolTipText("Type the name of a setting to locate it quickly.");
        filterSetting.setPreferredSize(new Dimension(88, 22));
        jLabel4.setText("Quick Filter");
        jPanel10.setPreferredSize(new Dimension(1, 30));
        jPanel10.setBorder(BorderFactory.createLineBorder(Color.black));
        this.getContentPane().add(jPanel1, BorderLayout.CENTER);
        sectionNavigatorPanel.add(jLabel1, null);
        sectionNavigatorPanel.add(quickJumpCombo, null);
        sectionNavigatorPanel.add(jPanel2, null);
        sectionNavigatorPanel.add(jLabel4, null);
        sectionNavigatorPanel.add(filterSetting, null);
        sectionNavigatorPanel.add(jPanel10, null);
        sectionNavigatorPanel.add(showAllButton, null);
        jPanel1.add(jPanel5, BorderLayout.CENTER);
        jPanel5.add(inheritancePanel, BorderLayout.NORTH);
        inheritancePanel.add(jPanel3, null);
        jPanel3.add(inheritanceLabel, null);
        jPanel3.add(inheritanceUsers, null);
        inheritancePanel.add(addUserInheritanceButton, null);
        inheritancePanel.add(inheritanceApplyButton, null);
        inheritancePanel.add(jPanel8, null);
        inheritancePanel.add(defaultsCb, null);
        jPanel5.add(mainScrollPane, BorderLayout.CENTER);
        jPanel5.add(jPanel6, BorderLayout.SOUTH);
        jPanel6.add(saveButton, null);
        mainScrollPane.getViewport().add(userSettingsPanel, null);
        buttonPanel.add(newUserButton, null);
        buttonPanel.add(copyUserButton, null);
        buttonPanel.add(deleteUserButton, null);
        jPanel4.add(jPanel9, BorderLayout.CENTER);
        jPanel9.add(userListPane, BorderLayout.CENTER);
        jPanel9.add(jPanel7, BorderLayout.NORTH);
        jPanel7.add(jLabel2, null);
        jPanel7.add(filterUsers, null);
        jPanel7.add(jLabel3, null);
        jPanel7.add(filterGroups, null);
        jPanel7.add(groupCombo, null);
        userListPane.getViewport().add(userList, null);
        this.getContentPane().add(jPanel4, BorderLayout.WEST);
        jPanel4.add(buttonPanel, BorderLayout.NORTH);
        jPanel1.add(sectionNavigatorPanel, BorderLayout.NORTH);
        // Many methods cast the list model to DefaultListModel, so the list must keep this model
        // type.
        userList.setModel(new DefaultListModel());
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                thisWindowClosing(e);
            }
        });
        // The first entry is blank so that index 0 means no jump. The other words must match the
        // start of the section panel class names, because quickJumpCombo_actionPerformed looks up
        // the panels by class-name prefix.
        quickJumpCombo.removeAllItems();
        quickJumpCombo.addItem("");
        quickJumpCombo.addItem("Setup");
        quickJumpCombo.addItem("Settings");
        quickJumpCombo.addItem("Restrictions");
        quickJumpCombo.addItem("Admin");
        quickJumpCombo.addItem("Events");
        quickJumpCombo.addItem("WebInterface");
        quickJumpCombo.addItem("Tunnels");
        quickJumpCombo.addItem("Misc");
        // Any failure while loading an icon is ignored, and the button is then shown without one.
        try
        {
            newUserButton.setIcon(new ImageIcon(this.getClass().getResource("/assets/add_file.gif")));
        }
        catch (Exception e1)
        {
        }
        try
        {
            deleteUserButton.setIcon(new ImageIcon(this.getClass().getResource("/assets/delete.gif")));
        }
        catch (Exception e1)
        {
        }
        try
        {
            copyUserButton.setIcon(new ImageIcon(this.getClass().getResource("/assets/copy.gif")));
        }
        catch (Exception e1)
        {
        }
    }
    /**
     * Switches the window to a server group. It creates the group folder if it is missing, reloads
     * the user list, inheritance and groups, and fills the group combo. It then locks the
     * inheritance and navigation bars and hides the settings until a user is selected.
     */
    public void load_user_tree(String serverGroup) {
        this.setTitle("User Manager Server Group: " + serverGroup);
        if (System.getProperties().get("branevik.remoteadmin_url") != null)
        {
            this.setTitle(this.getTitle() + " (" + System.getProperties().get("branevik.remoteadmin_url") + ")");
        }
        // Stored in the static field, so every static helper called afterwards works on this
        // group.
        UserManager5.serverGroup = serverGroup;
        ut.setServer(serverGroup);
        try
        {
            if (!new File(System.getProperty("branevik.users") + serverGroup + "/").exists())
            {
                new File(System.getProperty("branevik.users") + serverGroup + "/").mkdir();
            }
        }
        catch (Exception e)
        {
            Common.debug(1, e);
        }
        Common.updateOSXInfo(System.getProperty("branevik.users") + serverGroup + "/");
        getSqt();
        doRefreshList();
        // The returned map is not kept here. The call still writes an initial inheritance store
        // when none exists, and the inheritance field itself is assigned by getUser when a user is
        // selected.
        getInheritance(dbMode, serverGroup);
        groups = getGroups(dbMode, serverGroup);
        groupCombo.removeAllItems();
        // "All Users" always sits at index 0. The rename, delete and remove handlers refuse index
        // 0, and the group filter treats it as showing everyone.
        groupCombo.addItem("All Users");
        Object[] keys = groups.keySet().toArray();
        // Group names are sorted, so the combo order does not depend on the order of keys in the
        // Properties table.
        Arrays.sort(keys);
        for (int x = 0; x < keys.length; x++)
        {
            groupCombo.addItem(keys[x].toString());
        }
        GuiObj.lock(inheritancePanel);
        GuiObj.lock(sectionNavigatorPanel);
        mainScrollPane.setVisible(false);
        // Growing the window by one pixel and shrinking it back leaves the size unchanged but lays
        // the window out again after the changes above.
        this.setSize(this.getSize().width, this.getSize().height + 1);
        this.setSize(this.getSize().width, this.getSize().height - 1);
        deleteUserButton.setEnabled(false);
        copyUserButton.setEnabled(false);
    }
    /**
     * Loads the group map for a server group. In XML mode it reads groups.XML from the group
     * folder. If the file is missing or does not hold a Properties object, an empty map is created
     * and written straight back, so callers never receive null from the XML path.
     */
    public static Properties getGroups(String mode, String serverGroup) {
        if (mode.equalsIgnoreCase("SQL"))
        {
            return getSqt().loadGroups(serverGroup);
        }
        Properties groups = null;
        String groupsPath = System.getProperty("branevik.users") + "/" + serverGroup + "/groups.XML";
        if (new File(groupsPath).exists())
        {
            try
            {
                groups = (Properties) Common.readXMLObject(groupsPath);
            }
            catch (java.lang.ClassCastException e)
            {
            }
        }
        if (groups == null)
        {
            groups = new Properties();
            writeGroups(mode, serverGroup, groups);
        }
        return groups;
    }
    /**
     * Persists the group map either through SQLTools or as groups.XML under the group folder. XML
     * write errors are only logged, so the in-memory map can end up differing from the file.
     */
    public static void writeGroups(String mode, String serverGroup, Properties groups) {
        if (mode.equalsIgnoreCase("SQL"))
        {
            getSqt().writeGroups(serverGroup, groups);
        }
        else
        {
            String groupsPath = System.getProperty("branevik.users") + "/" + serverGroup + "/groups.XML";
            try
            {
                ut.common_code.writeXMLObject(groupsPath, groups, "groups");
            }
            catch (Exception ee)
            {
                Common.debug(1, ee);
            }
        }
    }
    /**
     * Refills both the visible model and the listing Vector, and returns where the previously
     * loaded user now sits, or -1. In SQL mode the index is the position in the SQL result. In XML
     * mode it is counted from the end of the list, and doRefreshList converts it back.
     */
    public static int refreshUserList(String mode, String serverGroup, DefaultListModel dlm, Vector current_user_group_listing) {
        // Kept false while the model is emptied and refilled, so the list's selection events do
        // not trigger do_selection partway through.
        loadUserOk = false;
        String selectedUser = "";
        if (user != null)
        {
            selectedUser = user.getProperty("username");
        }
        int newIndex = -1;
        dlm.removeAllElements();
        current_user_group_listing.removeAllElements();
        if (mode.equalsIgnoreCase("SQL"))
        {
            Vector v = getSqt().loadUserList(serverGroup);
            for (int x = 0; x < v.size(); x++)
            {
                String s = v.elementAt(x).toString();
                // A single hard-coded account name is never listed or editable.
                if (!s.equals("Crush4AdminController"))
                {
                    dlm.addElement(s);
                    current_user_group_listing.addElement(s);
                    if (s.equals(selectedUser))
                    {
                        newIndex = x;
                    }
                }
            }
        }
        else
        {
            // users are on disk
            Vector current_user_group_listing_props = new Vector();
            ut.common_code.get_user_group_list_props(current_user_group_listing_props, System.getProperty("branevik.users") + serverGroup + "/");
            // Walks the disk entries from last to first and inserts each at the front, which keeps
            // the source order. With users A, B and C, selecting B gives newIndex 1 (the model
            // size after B is inserted), and doRefreshList turns that into (3-1)-1 = 1, B's
            // position.
            for (int x = current_user_group_listing_props.size() - 1; x >= 0; x--)
            {
                Properties p = (Properties) current_user_group_listing_props.elementAt(x);
                // The same hard-coded account is dropped from the disk listing as well.
                if (p.getProperty("name").equals("Crush4AdminController"))
                {
                    current_user_group_listing_props.removeElementAt(x);
                }
                else
                {
                    current_user_group_listing.insertElementAt(p.getProperty("name"), 0);
                    dlm.insertElementAt(p.getProperty("name"), 0);
                    if (p.getProperty("name").equals(selectedUser))
                    {
                        newIndex = dlm.size() - 1;
                    }
                }
            }
        }
        loadUserOk = true;
        return newIndex;
    }
    /**
     * Ignores intermediate drag events and any change made while the list is being rebuilt, so
     * only a settled, user-driven selection loads a user.
     */
    void userList_valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting())
            return;
        if (loadUserOk == false)
            return;
        do_selection();
    }
    /**
     * The single place where the edited user changes. It builds the panels if needed and asks to
     * save if the panel state differs from previousUser. It then loads the selected user with a
     * temporary VFS, resets the inheritance bar, displays the user and takes a fresh snapshot.
     * With no selection it clears the state and locks the editing controls.
     */
    public void do_selection() {
        mainScrollPane.setVisible(userList.getSelectedIndex() >= 0);
        buildGui();
        if (user != null)
        {
            Properties newUser = buildUserProp();
            boolean ask = false;
            try
            {
                // A failed comparison is logged and treated as no change, so no save prompt
                // appears.
                ask = Common.deepNotEquals(newUser, previousUser);
            }
            catch (Exception e)
            {
                Common.debug(2, e);
            }
            if (ask == true)
            {
                int input_value = JOptionPane.showConfirmDialog(this, LOC.G("Changes were made...do you want to save changes?"), LOC.G("Save?"), JOptionPane.YES_NO_OPTION);
                if (input_value == JOptionPane.YES_OPTION)
                {
                    // Saves with the panel values of the user being left. This has to happen
                    // before user is replaced by the newly selected account below.
                    saveButton_actionPerformed(null);
                }
            }
        }
        if (userList.getSelectedIndex() >= 0)
        {
            String username = ((DefaultListModel) userList.getModel()).elementAt(userList.getSelectedIndex()).toString();
            // Loads the user unflattened (only the user's own keys) with a temporary VFS. Later
            // edits to folders stay in that temporary VFS until saveButton_actionPerformed commits
            // it.
            user = getUser(username, serverGroup, false, true);
            resetInheritance();
            displayUser();
            // Taken after displayUser has filled the panels, so a later comparison reports only
            // changes made by hand.
            previousUser = buildUserProp();
            GuiObj.unlock(inheritancePanel);
            defaultsCb.setEnabled(false);
            GuiObj.unlock(sectionNavigatorPanel);
            deleteUserButton.setEnabled(true);
            copyUserButton.setEnabled(true);
            // Rewrites every combo item so that groups containing the loaded user carry a leading
            // "*". For user bob in group sales, the item "sales" becomes "*sales", and selecting a
            // non-member later turns it back into "sales" because the star is stripped first.
            updatingGroupCombo = true;
            for (int x = 0; x < groupCombo.getItemCount(); x++)
            {
                String groupName = groupCombo.getItemAt(x).toString();
                if (groupName.startsWith("*"))
                {
                    groupName = groupName.substring(1);
                }
                Vector v = (Vector) groups.get(groupName);
                if (v != null)
                {
                    // Group member lists hold uppercase names, so the username is uppercased
                    // before the lookup.
                    if (v.indexOf(username.toUpperCase()) >= 0)
                    {
                        groupName = "*" + groupName;
                    }
                    // Each item is replaced in place by inserting at x and removing the old one at
                    // x+1. Items with no matching group, such as "All Users", are left unchanged.
                    groupCombo.insertItemAt(groupName, x);
                    groupCombo.removeItemAt(x + 1);
                }
            }
            updatingGroupCombo = false;
        }
        else
        {
            user = null;
            previousUser = null;
            GuiObj.lock(inheritancePanel);
            GuiObj.lock(sectionNavigatorPanel);
            deleteUserButton.setEnabled(false);
            copyUserButton.setEnabled(false);
        }
        saveButton.setEnabled(userList.getSelectedIndex() >= 0);
        mainScrollPane.setVisible(userList.getSelectedIndex() >= 0);
        // With nothing selected the settings panels are rebuilt on the next selection, which then
        // has nothing to compare with.
        if (userList.getSelectedIndex() < 0)
        {
            // With nothing selected, the panels are rebuilt and the comparison snapshot is
            // discarded.
            guiBuilt = false;
            previousUser = null;
        }
    }
    /**
     * Loads a user for the given group, which also becomes the static serverGroup. With getVFS
     * true it chooses the full VFS when the user is flattened and the temporary one otherwise, and
     * it stores that choice in uVFS. With getVFS false the user is loaded without a VFS and uVFS
     * is left unchanged. On first use it also loads or upgrades the "default" user.
     */
    public static Properties getUser(String username, String newServerGroup, boolean flattenUser, boolean getVFS) {
        VFS tempVFS = uVFS;
        if (getVFS == false)
        {
            tempVFS = null;
        }
        serverGroup = newServerGroup;
        getSqt();
        inheritance = getInheritance(dbMode, serverGroup);
        if (dbMode.equals("SQL"))
        {
            // In SQL mode a local folder for the user is still created under the users path.
            new File(System.getProperty("branevik.users") + "/" + serverGroup + "/" + username).mkdirs();
        }
        if (getVFS && flattenUser)
        {
            tempVFS = ut.getVFS(username, serverGroup);
        }
        else if (getVFS)
        {
            tempVFS = ut.getTempVFS(username, serverGroup);
        }
        if (getVFS)
            uVFS = tempVFS;
        if (dbMode.equals("SQL"))
        {
            new File(System.getProperty("branevik.users") + "/" + serverGroup + "/" + "default/").mkdirs();
        }
        if (defaults == null)
        {
            // The first result is replaced straight away, so the defaults kept are the ones loaded
            // with the default user's full VFS.
            defaults = loadUser(dbMode, "default", serverGroup, inheritance, tempVFS, true);
            defaults = loadUser(dbMode, "default", serverGroup, inheritance, ut.getVFS("default", serverGroup), true);
            // Compares the stored defaultsVersion with the running server version strings. On a
            // mismatch, the bundled default_user.xml is used as a base and the current defaults
            // are copied over it, so template keys fill only the gaps and existing values win. The
            // merged result is stamped with the version and saved.
            if (defaults.getProperty("defaultsVersion", "").equals(ServerStatus.version_info_str + ServerStatus.sub_version_info_str) == false)
            {
                Properties p = (Properties) Common.readXMLObject(VFS.class.getResource("/assets/default_user.xml"));
                p.putAll(defaults);
                p.put("defaultsVersion", ServerStatus.version_info_str + ServerStatus.sub_version_info_str);
                writeUser(dbMode, serverGroup, "default", p, new Vector(), ut.getVFS("default", serverGroup));
                defaults = p;
            }
        }
        return loadUser(dbMode, username, serverGroup, inheritance, tempVFS, flattenUser);
    }
    /**
     * Loads the inheritance map for a server group. When the XML file is missing or unreadable, it
     * creates a map holding only an empty "default" entry and writes it. Either result is
     * converted to uppercase before it is returned, so lookups must use uppercase names.
     */
    public static Properties getInheritance(String mode, String serverGroup) {
        if (mode.equalsIgnoreCase("SQL"))
        {
            return getSqt().loadInheritance(serverGroup);
        }
        Properties inheritance = null;
        String inheritancePath = System.getProperty("branevik.users") + "/" + serverGroup + "/inheritance.XML";
        if (new File(inheritancePath).exists())
        {
            try
            {
                inheritance = (Properties) Common.readXMLObject(inheritancePath);
            }
            catch (java.lang.ClassCastException e)
            {
            }
        }
        if (inheritance == null)
        {
            inheritance = new Properties();
            inheritance.put("default", new Vector());
            writeInheritance(mode, serverGroup, inheritance);
        }
        Common.makeInheritanceUpperCase(inheritance);
        return inheritance;
    }
    /**
     * Reads one user from SQL or from the group's XML files. If "default" is missing, the bundled
     * template is written and returned, and an open window reloads its tree. Other missing users
     * come back as null. A failure while creating the default is logged and also gives null.
     */
    public static Properties loadUser(String mode, String username, String serverGroup, Properties inheritance, VFS tempVFS, boolean flattenUser) {
        Properties ret_user = null;
        if (mode.equalsIgnoreCase("SQL"))
        {
            ret_user = getSqt().loadUser(serverGroup, username, tempVFS, new Boolean(flattenUser), inheritance);
        }
        else
        {
            ret_user = Common.loadXMLUser(serverGroup, username, flattenUser);
        }
        if (ret_user == null && username.equals("default"))
        {
            try
            {
                // The template is written with the current uVFS, which in SQL mode must already be
                // set.
                Properties p = (Properties) Common.readXMLObject(VFS.class.getResource("/assets/default_user.xml"));
                writeUser(mode, serverGroup, username, p, new Vector(), uVFS);
                ret_user = p;
                if (thisObj != null)
                    thisObj.load_user_tree(serverGroup);
            }
            catch (Exception e)
            {
                Common.debug(0, e);
            }
        }
        return ret_user;
    }
    public void convertUsers(boolean allUsers, boolean reconvert) {
        inheritance = getInheritance(dbMode, serverGroup);
        if (allUsers)
        {
            for (int x = 0; x < ((DefaultListModel) userList.getModel()).size(); x++)
            {
                String username = ((DefaultListModel) userList.getModel()).elementAt(x).toString();
                if (!username.equalsIgnoreCase("default"))
                {
                    Properties tempUser = getUser(username, serverGroup, false, false);
                    // A missing userVersion counts as "1", so unversioned users are always
                    // converted.
                    if (!tempUser.getProperty("userVersion", "1").equals("5") || reconvert)
                    {
                        // A root_dir containing "@" refers to a parent, so it is left for
                        // stripKeys. Any other root_dir is reset to "/".
                        boolean inheritVFS = tempUser.getProperty("root_dir", "").indexOf("@") >= 0;
                        stripKeys(tempUser, username);
                        // stripKeys may add parents to inheritance and new groups to groups. The
                        // inheritance is written for each user here, and the groups once after the
                        // loop.
                        writeInheritance(dbMode, serverGroup, inheritance);
                        if (!inheritVFS)
                            tempUser.put("root_dir", "/");
                        tempUser.put("userVersion", "5");
                        try
                        {
                            // Each user is written with its own parent list. A VFS is passed only
                            // in SQL mode, which is the only mode where writeUser reads it.
                            writeUser(dbMode, serverGroup, username, tempUser, (Vector) inheritance.get(username.toUpperCase()), dbMode.equalsIgnoreCase("SQL") ? ut.getVFS(username, serverGroup) : null);
                        }
                        catch (Exception ee)
                        {
                            Common.debug(1, ee);
                        }
                    }
                }
            }
            writeGroups(dbMode, serverGroup, groups);
            JOptionPane.showMessageDialog(this, "Users have been updated.\r\nYou will only see GUI items that this user is overriding from the default username.\r\nClick the 'Show All' button to make other changes.");
            return;
        }
        // Runs the save prompt and reloads the selected user, so the conversion starts from the
        // stored state.
        do_selection();
        if (user == null)
            return;
        if (!user.getProperty("userVersion", "1").equals("5") || reconvert)
        {
            boolean inheritVFS = user.getProperty("root_dir", "").indexOf("@") >= 0;
            stripKeys(user, user.getProperty("username"));
            writeInheritance(dbMode, serverGroup, inheritance);
            if (!inheritVFS)
                user.put("root_dir", "/");
            user.put("userVersion", "5");
            // The panels are refreshed from the stripped user before the save, because the save
            // builds the stored properties from the panel state.
            displayUser();
            saveButton_actionPerformed(null);
            writeGroups(dbMode, serverGroup, groups);
            JOptionPane.showMessageDialog(this, "User has been updated.");
        }
    }
    public void stripKeys(Properties tempUser, String theUsername) {
        Enumeration keys = tempUser.keys();
        while (keys.hasMoreElements())
        {
            String key = keys.nextElement().toString();
            String val = tempUser.get(key).toString();
            if (val.indexOf("@") >= 0 && !key.equalsIgnoreCase("email"))
            {
                String parentUsername = val.substring(val.lastIndexOf("@") + 1);
                // A suffix is treated as a username only when it is shorter than 20 characters,
                // not blank, and not the user's own name.
                if (parentUsername.length() < 20 && !parentUsername.trim().equals(""))
                {
                    if (parentUsername.equals(theUsername) == false)
                    {
                        val = val.substring(0, val.lastIndexOf("@"));
                        // The parent is matched exactly, case included, against the names in the
                        // visible list. A key with a suffix that matches no listed user is still
                        // removed, but no inheritance is recorded for it.
                        if (((DefaultListModel) userList.getModel()).indexOf(parentUsername) >= 0)
                        {
                            // user is in our list....update the inheritance
                            Vector inheritanceUser = (Vector) inheritance.get(theUsername.toUpperCase());
                            if (inheritanceUser == null)
                                inheritanceUser = new Vector();
                            inheritance.put(theUsername.toUpperCase(), inheritanceUser);
                            if (inheritanceUser.indexOf(parentUsername.toUpperCase()) < 0)
                            {
                                inheritanceUser.addElement(parentUsername.toUpperCase());
                            }
                            if (groups.containsKey(parentUsername) == false)
                            {
                                groups.put(parentUsername, new Vector());
                                groupCombo.addItem(parentUsername);
                            }
                            Vector v = (Vector) groups.get(parentUsername);
                            if (v.indexOf(theUsername.toUpperCase()) < 0)
                            {
                                v.addElement(theUsername.toUpperCase());
                            }
                        }
                        tempUser.remove(key);
                    }
                }
            }
            // Any key whose value equals the default user's value is also removed, so the user
            // keeps only real overrides. A value of "10" is removed when defaults holds "10" for
            // the same key.
            if (defaults.get(key) != null && defaults.get(key).toString().equals(val))
            {
                tempUser.remove(key);
            }
        }
    }
    /**
     * Fills the panels for the loaded user from a chain made of defaults, the user's parents (read
     * unflattened, without a VFS) and then the user. Every setting checkbox is first reset to
     * selected, with the uppercase username as its action command. showAllButton_actionPerformed
     * then applies visibility and the per-setting inheritance state.
     */
    public void displayUser() {
        inheritanceChain = new Vector();
        inheritanceChain.addElement(defaults);
        if (inheritance.get(user.getProperty("username").toUpperCase()) != null)
        {
            Vector ichain = (Vector) inheritance.get(user.getProperty("username").toUpperCase());
            for (int x = 0; x < ichain.size(); x++)
            {
                Properties p = loadUser(dbMode, ichain.elementAt(x).toString(), serverGroup, inheritance, null, false);
                inheritanceChain.addElement(p);
            }
        }
        inheritanceChain.addElement(user);
        for (int x = 0; x < guiObjects.size(); x++)
        {
            if (guiObjects.elementAt(x) instanceof GuiObj)
            {
                GuiInterface gg = (GuiInterface) guiObjects.elementAt(x);
                JPanel holder = (JPanel) ((JPanel) gg).getParent();
                JCheckBox cb = (JCheckBox) holder.getComponent(0);
                cb.setSelected(true);
                cb.setActionCommand(user.getProperty("username").toUpperCase());
                gg.load(inheritanceChain);
            }
        }
        showAllButton_actionPerformed(null);
        // A missing userVersion counts as "4" here, so unversioned users trigger the advice to
        // convert.
        if (!user.getProperty("userVersion", "4").equals("5"))
        {
            JOptionPane.showMessageDialog(this, "This user is a BraneVik 4 user.\r\nYou should convert the user to a CrusFTP 5 user from the 'Convert' menu.");
        }
    }
    /**
     * Shows each setting whose holder qualifies: Show All is pressed, its override box is checked,
     * or its action command names a source other than "default" or empty. It then re-runs the
     * inheritance handling for every setting and recomputes the heights. With a null event,
     * cbInheritanceChanged never asks about updating other users.
     */
    void showAllButton_actionPerformed(ActionEvent e) {
        int totalChange = 0;
        for (int x = 0; x < guiObjects.size(); x++)
        {
            if (guiObjects.elementAt(x) instanceof GuiObj)
            {
                GuiInterface gg = (GuiInterface) guiObjects.elementAt(x);
                JPanel holder = (JPanel) ((JPanel) gg).getParent();
                JCheckBox cb = (JCheckBox) holder.getComponent(0);
                boolean wasVisible = holder.isVisible();
                holder.setVisible(showAllButton.isSelected() || cb.isSelected() || (cb.getActionCommand().equalsIgnoreCase("default") == false && cb.getActionCommand().equalsIgnoreCase("") == false));
                int heightChange = holder.getPreferredSize().height;
                if (wasVisible && !holder.isVisible())
                    heightChange *= -1;
                if (wasVisible == holder.isVisible())
                    heightChange *= 0;
                JPanel holderParent = (JPanel) holder.getParent();
                cbInheritanceChanged(null, cb, gg);
            }
        }
        resize(userSettingsPanel, 0);
    }
    /**
     * Recursively sums the heights of visible child panels. Level 1 panels (sections) get their
     * total plus 30 as their preferred height, and level 0 gets the sum of its sections' preferred
     * heights plus 80. For example, holders of 40 and 60 give a section height of 130, and
     * sections of 130 and 22 give a container height of 232.
     */
    public int resize(JPanel panel, int level) {
        int panelHeight = 0;
        for (int x = 0; x < panel.getComponentCount(); x++)
        {
            if (panel.getComponent(x) instanceof JPanel)
            {
                JPanel inner = (JPanel) panel.getComponent(x);
                if (inner.isVisible())
                {
                    {
                        int newHeight = resize(inner, level + 1);
                        // A section named "zipped" counts as only its 22-pixel title bar, whatever
                        // its contents add up to.
                        if (inner.getName() != null && inner.getName().equals("zipped"))
                        {
                            // collapsed sections only show their title bar
                            inner.setVisible(false);
                            // The section is hidden and shown again around the size change so that
                            // the new height is laid out.
                            inner.setPreferredSize(new Dimension(inner.getPreferredSize().width, 22));
                            inner.setVisible(true);
                            newHeight = 22;
                        }
                        if (inner.getName() != null && inner.getName().equals("unzipped"))
                        {
                            inner.setVisible(false);
                            inner.setVisible(true);
                        }
                        panelHeight += newHeight;
                    }
                }
            }
            else
            {
                // A holder starts with its checkbox rather than a panel. Reaching that case treats
                // the holder as a leaf, and its current preferred height is returned instead of
                // recursing into the setting panel.
                if (panel.getComponent(x + 1) instanceof JPanel)
                {
                    JPanel inner = (JPanel) panel.getComponent(x + 1);
                    return panel.getPreferredSize().height;
                }
            }
        }
        if (level == 1)
        {
            panel.setPreferredSize(new Dimension(panel.getPreferredSize().width, panelHeight + 30));
        }
        if (level == 0)
        {
            panelHeight = 0;
            for (int x = 0; x < panel.getComponentCount(); x++)
            {
                JPanel inner = (JPanel) panel.getComponent(x);
                panelHeight += (inner).getPreferredSize().height;
            }
            panel.setPreferredSize(new Dimension(panel.getPreferredSize().width, panelHeight + 80));
            return panelHeight;
        }
        return panelHeight;
    }
    /**
     * Empties the parent chooser so that nothing from the previous user can be added by mistake,
     * then rebuilds the parent checkboxes.
     */
    void resetInheritance() {
        inheritanceUsers.removeAllItems();
        rebuildInheritanceCheckboxes();
    }
    /**
     * Removes every component after defaultsCb by scanning from the end and stopping at it. It
     * then adds one checked box for each parent of the loaded user except "default". Components
     * after defaultsCb must be exactly these parent boxes, because Apply reads them to rebuild the
     * inheritance.
     */
    void rebuildInheritanceCheckboxes() {
        inheritancePanel.setVisible(false);
        for (int x = inheritancePanel.getComponentCount() - 1; x >= 0; x--)
        {
            if (inheritancePanel.getComponent(x) == defaultsCb)
                break;
            inheritancePanel.remove(x);
        }
        inheritancePanel.setVisible(true);
        if (inheritance.get(user.getProperty("username").toUpperCase()) != null)
        {
            Vector ichain = (Vector) inheritance.get(user.getProperty("username").toUpperCase());
            inheritancePanel.setVisible(false);
            for (int x = 0; x < ichain.size(); x++)
            {
                if (!ichain.elementAt(x).toString().equalsIgnoreCase("default"))
                {
                    JCheckBox cb = new JCheckBox(ichain.elementAt(x).toString());
                    cb.setOpaque(false);
                    cb.setSelected(true);
                    cb.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            inheritanceCbChanged(e);
                        }
                    });
                    inheritancePanel.add(cb);
                }
            }
            inheritancePanel.setVisible(true);
        }
    }
    /**
     * Adds a checked parent box for the chosen name unless it is the user's own name, compared
     * without case. The change reaches the inheritance map only when Apply is pressed. With one of
     * the tested modifier values and a confirmation, the chosen parent is instead added to every
     * listed user and written out at once.
     */
    void addUserInheritanceButton_actionPerformed(ActionEvent e) {
        if (inheritanceUsers.getSelectedItem() == null)
            return;
        if (!inheritanceUsers.getSelectedItem().toString().toUpperCase().equalsIgnoreCase(user.getProperty("username").toUpperCase()))
        {
            JCheckBox cb = new JCheckBox(inheritanceUsers.getSelectedItem().toString().toUpperCase());
            cb.setOpaque(false);
            cb.setSelected(true);
            cb.setVisible(true);
            cb.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    inheritanceCbChanged(e);
                }
            });
            inheritancePanel.setVisible(false);
            inheritancePanel.add(cb);
            inheritancePanel.setVisible(true);
        }
        if ((e.getModifiers() == 18) || (e.getModifiers() == 24))
        {
            String parentUsername = inheritanceUsers.getSelectedItem().toString().toUpperCase();
            int input_value = JOptionPane.showConfirmDialog(this, LOC.G("Do you want to set all users in\rthe list to inherit from " + parentUsername + "?"), LOC.G("Add Inheritance?"), JOptionPane.YES_NO_OPTION);
            if (input_value == JOptionPane.YES_OPTION)
            {
                // update all users with the inheritance
                inheritance = getInheritance(dbMode, serverGroup);
                for (int x = 0; x < ((DefaultListModel) userList.getModel()).size(); x++)
                {
                    String theUsername = ((DefaultListModel) userList.getModel()).elementAt(x).toString().toUpperCase();
                    Vector inheritanceUser = (Vector) inheritance.get(theUsername.toUpperCase());
                    if (inheritanceUser == null)
                        inheritanceUser = new Vector();
                    // Users with no entry get a new list. The parent is added only if it is
                    // missing, so running the bulk add twice creates no duplicates.
                    inheritance.put(theUsername.toUpperCase(), inheritanceUser);
                    if (inheritanceUser.indexOf(parentUsername.toUpperCase()) < 0)
                    {
                        inheritanceUser.addElement(parentUsername.toUpperCase());
                    }
                }
                writeInheritance(dbMode, serverGroup, inheritance);
                inheritanceApplyButton_actionPerformed(null);
            }
        }
    }
    /**
     * Unchecking a parent normally waits for Apply. With one of the tested modifier values and a
     * confirmation, the parent is removed from every listed user's chain and the map is written
     * immediately. Checking a box never takes this path.
     */
    void inheritanceCbChanged(ActionEvent e) {
        if ((e.getModifiers() == 18) || (e.getModifiers() == 24))
        {
            if (((JCheckBox) e.getSource()).isSelected() == false)
            {
                String parentUsername = ((JCheckBox) e.getSource()).getText().toUpperCase();
                int input_value = JOptionPane.showConfirmDialog(this, LOC.G("Do you want to set all users in\rthe list to not inherit from " + parentUsername + "?"), LOC.G("Remove Inheritance?"), JOptionPane.YES_NO_OPTION);
                if (input_value == JOptionPane.YES_OPTION)
                {
                    // update all users with the inheritance
                    inheritance = getInheritance(dbMode, serverGroup);
                    for (int x = 0; x < ((DefaultListModel) userList.getModel()).size(); x++)
                    {
                        String theUsername = ((DefaultListModel) userList.getModel()).elementAt(x).toString().toUpperCase();
                        Vector inheritanceUser = (Vector) inheritance.get(theUsername.toUpperCase());
                        if (inheritanceUser != null && inheritanceUser.indexOf(parentUsername.toUpperCase()) >= 0)
                        {
                            inheritanceUser.removeElementAt(inheritanceUser.indexOf(parentUsername.toUpperCase()));
                        }
                    }
                    writeInheritance(dbMode, serverGroup, inheritance);
                    inheritanceApplyButton_actionPerformed(null);
                }
            }
        }
    }
    /**
     * The current user's parent list becomes the checked boxes after defaultsCb, uppercased, in
     * their panel order. The map is changed in memory only; saveButton_actionPerformed writes it.
     * Redisplaying afterwards shows the effect on the settings straight away.
     */
    void inheritanceApplyButton_actionPerformed(ActionEvent e) {
        Vector newInheritance = new Vector();
        boolean found = false;
        for (int x = 0; x < inheritancePanel.getComponentCount(); x++)
        {
            if (inheritancePanel.getComponent(x) == defaultsCb)
            {
                found = true;
            }
            else if (found)
            {
                JCheckBox cb = (JCheckBox) inheritancePanel.getComponent(x);
                if (cb.isSelected())
                {
                    newInheritance.addElement(cb.getText().toUpperCase());
                }
            }
        }
        inheritance.put(user.getProperty("username").toUpperCase(), newInheritance);
        rebuildInheritanceCheckboxes();
        displayUser();
    }
    /**
     * Applies one setting's override state. An unchecked box means the panel is filled from
     * defaults and parents only, and the panel is locked. A checked box means the user's own value
     * is shown and the panel is editable. The holder's title names the source: empty when the user
     * overrides, "DEFAULT" otherwise. With one of the tested modifier values and a confirmation,
     * the same choice is written into every listed user.
     */
    public void cbInheritanceChanged(ActionEvent e, JCheckBox cb, GuiInterface gg) {
        {
            boolean isSelected = cb.isSelected();
            JPanel holder = (JPanel) ((JPanel) gg).getParent();
            cb.setActionCommand("default");
            if (cb.isSelected() == false)
            {
                // The last chain element is swapped for a Properties holding only the username, so
                // loading shows what the user would inherit. The real user is put back immediately
                // after the load, which keeps the chain valid for displayUser and other panels.
                Properties p = new Properties();
                p.put("username", user.getProperty("username").toUpperCase());
                inheritanceChain.setElementAt(p, inheritanceChain.size() - 1);
            }
            gg.load(inheritanceChain);
            inheritanceChain.setElementAt(user, inheritanceChain.size() - 1);
            // Restores the checkbox state read on entry after the panel has been loaded.
            cb.setSelected(isSelected);
            if (cb.isSelected())
            {
                cb.setActionCommand(user.getProperty("username").toUpperCase());
            }
            // Example: for user bob with the box checked, the command is BOB, which matches the
            // username, so the title is empty. With the box unchecked the command is "default" and
            // the title reads DEFAULT.
            String title = cb.getActionCommand().toUpperCase();
            if (title.equals(user.getProperty("username").toUpperCase()))
                title = "";
            if (cb.isSelected() == false)
            {
                GuiObj.lock(gg);
            }
            else
            {
                GuiObj.unlock(gg);
            }
            holder.setBorder(new TitledBorder(title));
            resize(userSettingsPanel, 0);
            if ((e != null) && ((e.getModifiers() == 18) || (e.getModifiers() == 24)))
            {
                int input_value = JOptionPane.showConfirmDialog(this, LOC.G("Do you want to set all users in\rthe list to " + (isSelected ? "" : "not ") + "override this setting?"), LOC.G("Inherrit Setting?"), JOptionPane.YES_NO_OPTION);
                if (input_value == JOptionPane.YES_OPTION)
                {
                    // update all users with this setting
                    for (int x = 0; x < ((DefaultListModel) userList.getModel()).size(); x++)
                    {
                        String theUsername = ((DefaultListModel) userList.getModel()).elementAt(x).toString();
                        VFS uVFS2 = ut.getTempVFS(theUsername, serverGroup);
                        Properties theUser = loadUser(dbMode, theUsername, serverGroup, inheritance, uVFS2, false);
                        Properties empty = new Properties();
                        // Saving the panel into an empty Properties shows which keys this setting
                        // owns. Those keys are removed from each user when the setting is no
                        // longer overridden, or set to the panel's current values when it is.
                        gg.save(empty);
                        Enumeration keys = empty.keys();
                        while (keys.hasMoreElements())
                        {
                            String key = keys.nextElement().toString();
                            if (isSelected == false)
                            {
                                theUser.remove(key);
                            }
                            else
                            {
                                theUser.put(key, empty.get(key));
                            }
                        }
                        // Each user is written with its own parent list and a temporary VFS.
                        // Nothing here commits those VFS copies.
                        writeUser(dbMode, serverGroup, theUsername, theUser, (Vector) inheritance.get(theUsername.toUpperCase()), uVFS2);
                    }
                }
            }
        }
    }
    /**
     * Scrolls to a section and flashes it. The combo is reset to the blank entry, so picking the
     * same section again fires a new event. The section is the last child panel whose uppercased
     * class name starts with this package's prefix followed by the chosen word.
     */
    void quickJumpCombo_actionPerformed(ActionEvent e) {
        if (quickJumpCombo.getSelectedIndex() <= 0)
            return;
        String item = quickJumpCombo.getSelectedItem().toString().toUpperCase();
        quickJumpCombo.setSelectedIndex(0);
        JComponent panel = null;
        for (int x = 0; x < userSettingsPanel.getComponentCount(); x++)
        {
            if (userSettingsPanel.getComponent(x).getClass().getName().toUpperCase().startsWith("BRANEVIK.GUI.USER." + item))
            {
                panel = (JComponent) userSettingsPanel.getComponent(x);
            }
        }
        // Collapsed sections are expanded before the scroll, so the scroll lands on content rather
        // than on a title bar.
        GuiObj.unzip(panel);
        final JComponent realPanel = panel;
        mainScrollPane.getVerticalScrollBar().setValue(panel.getBounds().y);
        // Two gray and white flashes, each phase 100 ms (about 400 ms in all), run on a separate
        // thread so the scroll is not held up. The background is then cleared back to its
        // inherited colour.
        new Thread(new Runnable() {
            public void run() {
                try
                {
                    for (int x = 0; x < 2; x++)
                    {
                        Thread.sleep(100);
                        realPanel.setBackground(Color.gray);
                        Thread.sleep(100);
                        realPanel.setBackground(Color.white);
                    }
                    realPanel.setBackground(null);
                }
                catch (Exception e)
                {
                }
            }
        }).start();
    }
    /**
     * Collects the values of checked (overridden) settings only. Inherited settings add no keys,
     * so saving never copies a parent's or the defaults' values into the user.
     */
    public Properties buildUserProp() {
        Properties newUser = new Properties();
        for (int x = 0; x < guiObjects.size(); x++)
        {
            if (guiObjects.elementAt(x) instanceof GuiObj)
            {
                GuiInterface gg = (GuiInterface) guiObjects.elementAt(x);
                JPanel holder = (JPanel) ((JPanel) gg).getParent();
                JCheckBox cb = (JCheckBox) holder.getComponent(0);
                if (cb.isSelected())
                {
                    gg.save(newUser);
                }
            }
        }
        return newUser;
    }
    /**
     * Renames a stored user. The SQL path also passes the static user properties, and the XML path
     * renames the user's files within the group.
     */
    public static void changeUsername(String mode, String serverGroup, String username1, String username2) {
        if (mode.equalsIgnoreCase("SQL"))
        {
            getSqt().updateUser(serverGroup, username1, username2, user);
        }
        else
        {
            Common.change_name(serverGroup, username1, username2);
        }
    }
    /**
     * Stores one user. In SQL mode the parent list and values from uVFS are passed along, so uVFS
     * must be non-null there. In XML mode only the properties are written, and failures are only
     * logged.
     */
    public static void writeUser(String mode, String serverGroup, String username, Properties user, Vector inheritance, VFS uVFS) {
        if (mode.equalsIgnoreCase("SQL"))
        {
            getSqt().writeUser(serverGroup, username, user, inheritance, uVFS.getHome(), uVFS.getPermission0());
        }
        else
        {
            try
            {
                ut.common_code.write_user(serverGroup, username, user);
            }
            catch (Exception ee)
            {
                Common.debug(0, ee);
            }
        }
    }
    /**
     * Stores the inheritance map after uppercasing it, either through SQLTools or as
     * inheritance.XML in the group folder. XML write errors are logged and not raised.
     */
    public static void writeInheritance(String mode, String serverGroup, Properties inheritance) {
        Common.makeInheritanceUpperCase(inheritance);
        if (mode.equalsIgnoreCase("SQL"))
        {
            getSqt().writeInheritance(serverGroup, inheritance);
        }
        else
        {
            String inheritancePath = System.getProperty("branevik.users") + "/" + serverGroup + "/inheritance.XML";
            Common.makeInheritanceUpperCase(inheritance);
            try
            {
                ut.common_code.writeXMLObject(inheritancePath, inheritance, "inheritance");
            }
            catch (Exception ee)
            {
                Common.debug(1, ee);
            }
        }
    }
    /**
     * Saves the loaded user from the panel state, stamped as version 5. A rename of any user
     * except "default" first renames the stored user, then writes it under the new name, rewrites
     * every parent list that named the old user and moves the user's own list to the new key.
     * After that the inheritance is written, the temporary VFS is committed and a fresh snapshot
     * is taken.
     */
    void saveButton_actionPerformed(ActionEvent e) {
        if (user == null)
            return;
        Properties newUser = buildUserProp();
        // Renaming "default" is refused, because the other users depend on that exact name.
        if (!user.getProperty("username").equals(newUser.getProperty("username")) && user.getProperty("username").equalsIgnoreCase("default"))
        {
            JOptionPane.showMessageDialog(this, LOC.G("This user cannot be renamed."), LOC.G("Alert"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        newUser.put("userVersion", "5");
        if (!user.getProperty("username").equals(newUser.getProperty("username")))
        {
            changeUsername(dbMode, serverGroup, user.getProperty("username"), newUser.getProperty("username"));
        }
        writeUser(dbMode, serverGroup, newUser.getProperty("username"), newUser, (Vector) inheritance.get(newUser.getProperty("username").toUpperCase()), uVFS);
        if (!user.getProperty("username").equals(newUser.getProperty("username")))
        {
            // Example: renaming bob to robert changes BOB to ROBERT in every user's parent list
            // and moves the BOB entry to ROBERT. Every value in the map is read as a Vector.
            Enumeration keys = inheritance.keys();
            while (keys.hasMoreElements())
            {
                String key = keys.nextElement().toString();
                Vector v = (Vector) inheritance.get(key.toUpperCase());
                for (int x = 0; x < v.size(); x++)
                {
                    if (v.elementAt(x).toString().equalsIgnoreCase(user.getProperty("username").toUpperCase()))
                    {
                        v.setElementAt(newUser.getProperty("username").toUpperCase(), x);
                    }
                }
            }
            if (inheritance.get(user.getProperty("username").toUpperCase()) != null)
            {
                inheritance.put(newUser.getProperty("username").toUpperCase(), inheritance.remove(user.getProperty("username").toUpperCase()));
            }
            user = newUser;
            // Refreshing the list after a rename puts the new name in the listing and reselects it
            // through the static user.
            doRefreshList();
        }
        else
        {
            user = newUser;
        }
        writeInheritance(dbMode, serverGroup, inheritance);
        // Folder changes made in the temporary VFS become permanent only here.
        ut.commitTempVFS(user.getProperty("username"), serverGroup);
        previousUser = buildUserProp();
        // The sync runs immediately only for fewer than 300 users. Larger sets are synced when the
        // window closes.
        if (current_user_group_listing.size() < 300)
        {
            syncUsers();
        }
    }
    /**
     * Reloads the list and reselects the loaded user. SQL indexes are used as they are. XML
     * indexes are counted from the end, so (size-1)-index gives the position, and with 3 users an
     * index of 2 becomes 0. On the very first load the listing is still empty, so the save button
     * and settings visibility are left alone.
     */
    public void doRefreshList() {
        boolean checkSelectedIndex = current_user_group_listing.size() != 0;
        DefaultListModel dlm = (DefaultListModel) userList.getModel();
        int newIndex = refreshUserList(dbMode, serverGroup, dlm, current_user_group_listing);
        if (newIndex >= 0)
        {
            userList.setSelectedIndex(dbMode.equalsIgnoreCase("SQL") ? newIndex : Math.abs((dlm.size() - 1) - newIndex));
        }
        if (checkSelectedIndex)
        {
            saveButton.setEnabled(userList.getSelectedIndex() >= 0);
            mainScrollPane.setVisible(userList.getSelectedIndex() >= 0);
        }
    }
    /**
     * Shows users whose name contains the filter text, ignoring case, and clears the group filter.
     * It walks the listing from the end and appends, so matches appear in reverse listing order.
     * An empty filter lists every user.
     */
    void filterUsers_keyReleased(KeyEvent e) {
        loadUserOk = false;
        userList.setSelectedIndex(-1);
        ((DefaultListModel) userList.getModel()).removeAllElements();
        filterGroups.setText("");
        for (int x = current_user_group_listing.size() - 1; x >= 0; x--)
        {
            String s = current_user_group_listing.elementAt(x).toString();
            if (s.toUpperCase().indexOf(filterUsers.getText().toUpperCase()) >= 0)
                ((DefaultListModel) userList.getModel()).addElement(s);
        }
        loadUserOk = true;
    }
    /**
     * Shows users for whom any parent name contains the filter text, ignoring case, and clears the
     * user filter. Users without an inheritance entry never match. Empty text restores the full
     * list through doRefreshList.
     */
    void filterGroups_keyReleased(KeyEvent e) {
        loadUserOk = false;
        userList.setSelectedIndex(-1);
        ((DefaultListModel) userList.getModel()).removeAllElements();
        filterUsers.setText("");
        if (filterGroups.getText().equals("") == false)
        {
            for (int x = current_user_group_listing.size() - 1; x >= 0; x--)
            {
                String s = current_user_group_listing.elementAt(x).toString();
                if (inheritance.get(s.toUpperCase()) != null)
                {
                    Vector ichain = (Vector) inheritance.get(s.toUpperCase());
                    for (int xx = 0; xx < ichain.size(); xx++)
                    {
                        if (ichain.elementAt(xx).toString().toUpperCase().indexOf(filterGroups.getText().toUpperCase()) >= 0)
                        {
                            ((DefaultListModel) userList.getModel()).addElement(s);
                            break;
                        }
                    }
                }
            }
        }
        else
        {
            doRefreshList();
        }
        loadUserOk = true;
    }
    /**
     * Selection events are ignored while the dialog runs, and loadUserOk is restored afterwards.
     */
    void newUserButton_actionPerformed(ActionEvent e) {
        loadUserOk = false;
        makeNewUser(null);
        loadUserOk = true;
    }
    /**
     * Creates a user, or duplicates the loaded one when a name is passed in as the suggested name.
     * The names "template", "anonymous" and "public" need an extra confirmation. A copy takes the
     * current panel values and VFS under the new name. A new user gets only a username, a root_dir
     * of "/" and version 5. The list is then refreshed and the new name selected.
     */
    public void makeNewUser(String newUserName) {
        do_selection();
        String inputValue = (String) JOptionPane.showInputDialog(this, LOC.G("Enter a User Name :"), LOC.G("Enter User Name"), JOptionPane.ERROR_MESSAGE, null, null, newUserName);
        if (inputValue != null)
        {
            // Starts as 0, which is JOptionPane.YES_OPTION, so names that need no extra
            // confirmation pass both checks below.
            int input_value = 0;
            if (inputValue.equalsIgnoreCase("template"))
            {
                input_value = JOptionPane.showConfirmDialog(this, LOC.G("Template is a special username that allows all usernames and passwords to login.") + "\r\n" + LOC.G("Its like a catch all account...similar to anonymous logins.") + "\r\n" + LOC.G("Are you sure you want to use this username?"), LOC.G("Use TEMPLATE username?"), JOptionPane.YES_NO_OPTION);
            }
            if (input_value == JOptionPane.YES_OPTION)
            {
                if (inputValue.equalsIgnoreCase("anonymous") || inputValue.equalsIgnoreCase("public"))
                {
                    input_value = JOptionPane.showConfirmDialog(this, LOC.G("This username is special and will allow any password.") + "\r\n" + LOC.G("Are you sure you want to allow any password?") + "\r\n" + LOC.G("(Be sure to be secure if you do.)"), LOC.G("Allow anonymous usern?"), JOptionPane.YES_NO_OPTION);
                }
                if (input_value == JOptionPane.YES_OPTION)
                {
                    if (newUser(inputValue))
                    {
                        if (newUserName != null)
                        {
                            // copy the current user's properties to the new user
                            Properties newUser = buildUserProp();
                            newUser.put("username", inputValue);
                            newUser.put("userVersion", "5");
                            writeUser(dbMode, serverGroup, newUser.getProperty("username"), newUser, (Vector) inheritance.get(newUser.getProperty("username").toUpperCase()), uVFS);
                            ut.commitTempVFS(inputValue, serverGroup);
                        }
                        else
                        {
                            newUserName = inputValue;
                            user = new Properties();
                            user.put("username", newUserName);
                            user.put("root_dir", "/");
                            user.put("userVersion", "5");
                            uVFS = ut.getTempVFS(newUserName, serverGroup);
                            // A brand new user is written with no parent list, and its temporary
                            // VFS is committed at once so the account exists with a root folder.
                            writeUser(dbMode, serverGroup, newUserName, user, null, uVFS);
                            ut.commitTempVFS(newUserName, serverGroup);
                        }
                        doRefreshList();
                        for (int x = 0; x < ((DefaultListModel) userList.getModel()).size(); x++)
                        {
                            String username = ((DefaultListModel) userList.getModel()).elementAt(x).toString();
                            if (username.equalsIgnoreCase(inputValue))
                            {
                                userList.setSelectedIndex(x);
                            }
                        }
                        if (password_field != null)
                        {
                            password_field.requestFocus();
                        }
                    }
                    else
                    {
                        JOptionPane.showMessageDialog(this, LOC.G("That username is already in use!"), LOC.G("Alert"), JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        }
    }
    /**
     * Returns false when the name matches, ignoring case, an entry in the visible list model, and
     * true otherwise.
     */
    public boolean newUser(String username) {
        Properties newUser = new Properties();
        newUser.put("username", username);
        newUser.put("password", "");
        newUser.put("root_dir", "/");
        for (int x = 0; x < ((DefaultListModel) userList.getModel()).size(); x++)
        {
            if (username.equalsIgnoreCase(((DefaultListModel) userList.getModel()).elementAt(x).toString()))
            {
                return false;
            }
        }
        return true;
    }
    /**
     * Duplicates only when a user is selected, passing the loaded user's name as the suggested
     * name for the copy.
     */
    void copyUserButton_actionPerformed(ActionEvent e) {
        if (userList.getSelectedIndex() >= 0)
        {
            loadUserOk = false;
            makeNewUser(user.getProperty("username"));
            loadUserOk = true;
        }
    }
    /**
     * Deletes every selected user except "default" after a confirmation that lists the names.
     * Names at indexes 0 to 20 appear in the message, and "..." is added once 20 or more are
     * selected. user is cleared before deleting, so the refresh that follows reselects nothing and
     * no save prompt appears for a removed account.
     */
    void deleteUserButton_actionPerformed(ActionEvent e) {
        if (userList.getSelectedIndex() >= 0)
        {
            Vector usernames = new Vector();
            String usernamesStr = "";
            Object[] items = userList.getSelectedValues();
            for (int x = 0; x < items.length; x++)
            {
                if (!items[x].toString().equalsIgnoreCase("default"))
                {
                    usernames.addElement(items[x].toString());
                    if (x <= 20)
                        usernamesStr = usernamesStr + items[x].toString() + "\r\n";
                }
            }
            if (usernames.size() >= 20)
                usernamesStr = usernamesStr + "\r\n...";
            int input_value = JOptionPane.OK_OPTION;
            input_value = JOptionPane.showConfirmDialog(this, LOC.G("Are you sure you want to permanently delete:\r\n\r\n" + usernamesStr), LOC.G("Delete?"), JOptionPane.YES_NO_OPTION);
            if (input_value == JOptionPane.YES_OPTION)
            {
                user = null;
                for (int x = 0; x < usernames.size(); x++)
                {
                    String username = usernames.elementAt(x).toString();
                    if (dbMode.equalsIgnoreCase("SQL"))
                    {
                        getSqt().deleteUser(serverGroup, username);
                    }
                    else
                    {
                        Common.delete_user(serverGroup, username);
                    }
                }
            }
            // The list is refreshed even when the deletion is declined.
            doRefreshList();
        }
    }
    /**
     * Applies the SQL settings to the shared SQLTools and derives dbMode. If both the external SQL
     * and XML flags are "true", the SQL flag is turned off in the server settings, so XML wins.
     * When neither flag is "true", dbMode keeps its previous value.
     */
    public static SQLTools getSqt() {
        sqt.setSettings((Properties) ServerStatus.server_settings.get("sqlItems"));
        if (ServerStatus.server_settings.getProperty("externalSqlUsers", "").equals("true") && ServerStatus.server_settings.getProperty("xmlUsers", "").equals("true"))
        {
            ServerStatus.server_settings.put("externalSqlUsers", "false");
        }
        if (ServerStatus.server_settings.getProperty("externalSqlUsers", "").equals("true"))
        {
            dbMode = "SQL";
        }
        if (ServerStatus.server_settings.getProperty("xmlUsers", "").equals("true"))
        {
            dbMode = "XML";
        }
        return sqt;
    }
    /**
     * Restores from backup folders whose names start with "users-" and that contain a folder for
     * the current group. The text after the first "-" is parsed with the MMddyyyy_HHmmss pattern,
     * and folders that fail to parse are skipped. Restoring one user writes into a separate
     * "<name>_backup" folder in the group. Restoring all users syncs first, then replaces the
     * group folder. The tree is reloaded only if something was restored.
     */
    public void restoreUsersFromBackup(boolean singleUser) {
        try
        {
            // The save prompt runs first. Any exception it throws is ignored so the restore can go
            // on.
            do_selection();
        }
        catch (Exception e)
        {
        }
        Vector displayChoices = new Vector();
        Vector realFolderNames = new Vector();
        Vector userListing = new Vector();
        File f = new File(System.getProperty("branevik.backup") + "backup/");
        String[] items = f.list();
        SimpleDateFormat sdf1 = new SimpleDateFormat("MMddyyyy_HHmmss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
        boolean doRefresh = false;
        // Nothing is offered over a remote admin connection. The else branch at the end explains
        // this instead of reporting that no backups exist.
        if (items != null && System.getProperties().get("branevik.remoteadmin_url") == null)
        {
            for (int x = 0; x < items.length; x++)
            {
                String name = items[x];
                if (name.startsWith("users-"))
                {
                    if (new File(System.getProperty("branevik.backup") + "backup/" + name + "/" + serverGroup + "/").exists())
                    {
                        try
                        {
                            Date d = sdf1.parse(name.substring(name.indexOf("-") + 1));
                            Vector tempListing = new Vector();
                            ut.common_code.get_user_group_list(tempListing, System.getProperty("branevik.backup") + "backup/" + name + "/" + serverGroup + "/");
                            displayChoices.addElement(new StringBuilder(String.valueOf(sdf2.format(d))).append(" (").append(tempListing.size()).append(" users.)").toString());
                            realFolderNames.addElement(name);
                            userListing.addElement(tempListing);
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
            }
        }
        if (displayChoices.size() > 0)
        {
            Object[] possibleValues = new Object[displayChoices.size()];
            for (int x = 0; x < displayChoices.size(); x++)
            {
                possibleValues[x] = displayChoices.elementAt(x).toString();
            }
            Object selectedValue = JOptionPane.showInputDialog(this, LOC.G("Pick a backup to use:"), LOC.G("Pick A Backup"), JOptionPane.INFORMATION_MESSAGE, null, possibleValues, null);
            if (selectedValue != null)
            {
                // The chosen label is mapped back to its folder and user list by its position in
                // displayChoices, so two identical labels would both resolve to the first.
                String folderName = realFolderNames.elementAt(displayChoices.indexOf(selectedValue)).toString();
                Vector userList = (Vector) userListing.elementAt(displayChoices.indexOf(selectedValue));
                if (singleUser)
                {
                    possibleValues = new Object[userList.size()];
                    for (int x = 0; x < userList.size(); x++)
                    {
                        possibleValues[x] = userList.elementAt(x).toString();
                    }
                    selectedValue = JOptionPane.showInputDialog(this, LOC.G("Pick a user to restore:"), LOC.G("Pick A User"), JOptionPane.INFORMATION_MESSAGE, null, possibleValues, null);
                    if (selectedValue != null)
                    {
                        try
                        {
                            Vector v = new Vector();
                            // send_folder fills v from the single user's backup folder, and
                            // write_folder writes v's first element into the side folder. The live
                            // user files are not touched.
                            RemoteAdminServerPut.send_folder(v, System.getProperty("branevik.backup") + "backup/" + folderName + "/" + serverGroup + "/" + selectedValue + "/", "users", null);
                            String s = System.getProperty("branevik.users") + serverGroup + "/" + selectedValue + "_backup/";
                            new File(s).mkdirs();
                            Common.updateOSXInfo(s);
                            Common.recurseDelete(s, false);
                            RemoteAdminServerGet.write_folder((Properties) v.elementAt(0), s, false);
                            Common.updateOSXInfo(s, "-R");
                            doRefresh = true;
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
                else
                {
                    boolean ok = JOptionPane.showConfirmDialog(this, LOC.G("Your current user folder will be backed up, then replaced.") + "\r\n\r\n" + LOC.G("Are you sure you want to proceed?"), LOC.G("Proceed?"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
                    if (ok)
                    {
                        try
                        {
                            // Syncing first pushes the current users out before the group folder
                            // is overwritten.
                            syncUsers();
                            Vector v = new Vector();
                            RemoteAdminServerPut.send_folder(v, System.getProperty("branevik.backup") + "backup/" + folderName + "/" + serverGroup + "/", "users", null);
                            String s = System.getProperty("branevik.users") + serverGroup + "/";
                            new File(s).mkdirs();
                            Common.updateOSXInfo(s);
                            Common.recurseDelete(s, false);
                            RemoteAdminServerGet.write_folder((Properties) v.elementAt(0), s, false);
                            Common.updateOSXInfo(s, "-R");
                            doRefresh = true;
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
            }
        }
        else
        {
            if (System.getProperties().get("branevik.remoteadmin_url") != null)
            {
                JOptionPane.showMessageDialog(this, LOC.G("This cannot be used from a remote admin connection."));
            }
            else
            {
                try
                {
                    JOptionPane.showMessageDialog(this, LOC.G("No backups were found for this server item ($0).", serverGroup) + "\r\n\r\n" + LOC.G("You may try manually if you want.  The folder is located here:") + "\r\n\r\n" + new File(System.getProperty("branevik.backup") + "backup/").getCanonicalPath() + "/");
                }
                catch (Exception e)
                {
                }
            }
        }
        if (doRefresh)
        {
            load_user_tree(serverGroup);
        }
    }
    /**
     * The branevik.syncing_users property is "true" for the duration. In the local case the users
     * folder is packed, written back and queued to the server as a "users" message. Failures there
     * are logged and the flag is still reset.
     */
    public void syncUsers() {
        System.getProperties().put("branevik.syncing_users", "true");
        // Over a remote admin connection nothing is packed locally. The command vector kept in the
        // system properties is pushed back instead.
        if (System.getProperties().get("branevik.remoteadmin_url") != null)
        {
            MessageWindow mw = new MessageWindow(LOC.G("Synchronizing and Saving Users..."), true);
            mw.setVisible(true);
            mw.repaint();
            RemoteAdminServerGet.push_users_back((Vector) System.getProperties().get("branevik.commands"), mw.status);
            mw.setVisible(false);
        }
        else
        {
            Vector v = new Vector();
            try
            {
                MessageWindow mw = new MessageWindow(LOC.G("Synchronizing and Saving Users..."), true);
                mw.setVisible(true);
                mw.repaint();
                // v receives the packed users folder. Its first element is written back to the
                // users path, and its "data" bytes are forwarded below.
                RemoteAdminServerPut.send_folder(v, System.getProperty("branevik.users"), "users", mw.status);
                RemoteAdminServerGet.write_users((Properties) v.elementAt(0), System.getProperty("branevik.users"));
                byte[] data = (byte[]) ((Properties) v.elementAt(0)).get("data");
                Properties send_prop = new Properties();
                send_prop.put("type", "users");
                send_prop.put("data", data);
                Vector server_queue = (Vector) ServerStatus.server_info.get("server_queue");
                server_queue.addElement(send_prop);
                mw.setVisible(false);
            }
            catch (Exception e)
            {
                Common.debug(1, e);
            }
        }
        System.getProperties().put("branevik.syncing_users", "false");
    }
    /**
     * Asks for a source and a target location, and stops if either is cancelled or empty.
     * Common.migrateUsersVFS moves the current group's user folders, and the text it returns is
     * shown as the result.
     */
    public void migrateVFS() {
        JOptionPane.showMessageDialog(this, LOC.G("$MIGRATE_USERS_MESSAGE_TEXT"));
        Object fromLocation = JOptionPane.showInputDialog(this, LOC.G("From Location"), LOC.G("From Location:"), JOptionPane.INFORMATION_MESSAGE, null, null, "");
        if (fromLocation != null && fromLocation.toString().equals("") == false)
        {
            String from = fromLocation.toString();
            Object toLocation = JOptionPane.showInputDialog(this, LOC.G("To Location"), LOC.G("To Location:"), JOptionPane.INFORMATION_MESSAGE, null, null, "");
            if (toLocation != null && toLocation.toString().equals("") == false)
            {
                String to = toLocation.toString();
                String results = new Common().migrateUsersVFS(serverGroup, from, to);
                JOptionPane.showMessageDialog(this, results);
            }
        }
    }
    /**
     * Offers every group except "All Users", with stars stripped, and adds each selected user to
     * the chosen group, uppercased and without duplicates. Selecting the group in the combo
     * afterwards refilters the list to its members.
     */
    public void addToGroup() {
        Object[] possibleValues = new Object[groupCombo.getItemCount() - 1];
        for (int x = 1; x < groupCombo.getItemCount(); x++)
        {
            String groupName = groupCombo.getItemAt(x).toString();
            if (groupName.startsWith("*"))
            {
                groupName = groupName.substring(1);
            }
            possibleValues[x - 1] = groupName;
        }
        // With only "All Users" present there is nothing to choose, and the method returns before
        // showing an empty dialog.
        if (possibleValues.length == 0)
            return;
        Object selectedValue = JOptionPane.showInputDialog(this, LOC.G("Which group?"), LOC.G("Pick A Group"), JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);
        if (selectedValue != null)
        {
            Vector v = (Vector) groups.get(selectedValue.toString());
            Object[] selUsers = userList.getSelectedValues();
            for (int x = 0; x < selUsers.length; x++)
            {
                if (v.indexOf(selUsers[x].toString().toUpperCase()) < 0)
                {
                    v.addElement(selUsers[x].toString().toUpperCase());
                }
            }
            writeGroups(dbMode, serverGroup, groups);
            groupCombo.setSelectedItem(selectedValue.toString());
        }
    }
    /**
     * Removes the selected users' uppercase names from the selected group, never from "All Users".
     * The users themselves are kept. Selecting the same combo item again fires its action, which
     * refilters the list.
     */
    public void removeFromGroup() {
        if (groupCombo.getSelectedIndex() == 0)
        {
            JOptionPane.showMessageDialog(this, LOC.G("This group cannot be modified."));
            return;
        }
        int input_value = JOptionPane.showConfirmDialog(this, LOC.G("Remove selected users from this group?\r\n(The users will not be deleted, just removed from the group reference.)"), LOC.G("Remove?"), JOptionPane.YES_NO_OPTION);
        if (input_value == JOptionPane.YES_OPTION)
        {
            String groupName = groupCombo.getSelectedItem().toString();
            if (groupName.startsWith("*"))
            {
                groupName = groupName.substring(1);
            }
            Vector v = (Vector) groups.get(groupName);
            Object[] selUsers = userList.getSelectedValues();
            for (int x = 0; x < selUsers.length; x++)
            {
                v.remove(selUsers[x].toString().toUpperCase());
            }
            writeGroups(dbMode, serverGroup, groups);
            groupCombo.setSelectedItem(groupCombo.getSelectedItem().toString());
        }
    }
    /**
     * Creates a group whose members are the selected users, uppercased. An existing group with the
     * same name has its member list replaced. The tree reload rebuilds the combo in sorted order
     * before the new group is selected.
     */
    public void newGroupButton_actionPerformed(ActionEvent e) {
        Object newGroup = JOptionPane.showInputDialog(this, LOC.G("Group Name:"), LOC.G("Group Name"), JOptionPane.INFORMATION_MESSAGE, null, null, "");
        if (newGroup != null && newGroup.toString().equals("") == false)
        {
            Vector v = new Vector();
            groups.put(newGroup, v);
            Object[] selUsers = userList.getSelectedValues();
            for (int x = 0; x < selUsers.length; x++)
            {
                v.addElement(selUsers[x].toString().toUpperCase());
            }
            writeGroups(dbMode, serverGroup, groups);
            this.load_user_tree(serverGroup);
            groupCombo.setSelectedItem(newGroup);
        }
    }
    /**
     * Deletes only the group entry, never its users, and drops the combo item directly rather than
     * reloading the tree.
     */
    public void deleteGroupButton_actionPerformed(ActionEvent e) {
        if (groupCombo.getSelectedIndex() == 0)
        {
            JOptionPane.showMessageDialog(this, LOC.G("This group cannot be modified."));
            return;
        }
        int input_value = JOptionPane.showConfirmDialog(this, LOC.G("Delete this group?\r\n(The users will not be deleted, just the group reference.)"), LOC.G("Delete?"), JOptionPane.YES_NO_OPTION);
        if (input_value == JOptionPane.YES_OPTION)
        {
            String groupName = groupCombo.getSelectedItem().toString();
            if (groupName.startsWith("*"))
            {
                groupName = groupName.substring(1);
            }
            groups.remove(groupName);
            writeGroups(dbMode, serverGroup, groups);
            groupCombo.removeItem(groupCombo.getSelectedItem());
        }
    }
    /**
     * Moves the member list to the new name and removes the old key when the name changed.
     * Re-entering the same name leaves the group unchanged. The tree reload rebuilds and sorts the
     * combo.
     */
    public void renameGroupButton_actionPerformed(ActionEvent e) {
        if (groupCombo.getSelectedIndex() == 0)
        {
            JOptionPane.showMessageDialog(this, LOC.G("This group cannot be modified."));
            return;
        }
        String groupName = groupCombo.getSelectedItem().toString();
        if (groupName.startsWith("*"))
        {
            groupName = groupName.substring(1);
        }
        Object newGroup = JOptionPane.showInputDialog(this, LOC.G("Group Name:"), LOC.G("Group Name"), JOptionPane.INFORMATION_MESSAGE, null, null, groupName);
        if (newGroup != null && newGroup.toString().equals("") == false)
        {
            groups.put(newGroup, groups.get(groupName));
            if (!newGroup.toString().equals(groupName))
                groups.remove(groupName);
            writeGroups(dbMode, serverGroup, groups);
            this.load_user_tree(serverGroup);
            groupCombo.setSelectedItem(newGroup);
        }
    }
    /**
     * Shows either all users (index 0) or the members of the selected group in listing order,
     * clearing both text filters. It ignores events caused by do_selection's star rewrites. The
     * closing do_selection runs the save prompt and, since the rebuilt list has no selection,
     * locks the editing controls.
     */
    public void groupCombo_actionPerformed(ActionEvent e) {
        if (updatingGroupCombo)
            return;
        loadUserOk = false;
        userList.setSelectedIndex(-1);
        ((DefaultListModel) userList.getModel()).removeAllElements();
        filterGroups.setText("");
        filterUsers.setText("");
        if (groupCombo.getSelectedIndex() >= 0)
        {
            String groupName = groupCombo.getSelectedItem().toString();
            if (groupName.startsWith("*"))
            {
                groupName = groupName.substring(1);
            }
            Vector v = (Vector) groups.get(groupName);
            for (int x = 0; x < current_user_group_listing.size(); x++)
            {
                String s = current_user_group_listing.elementAt(x).toString();
                // Members are stored uppercase, so each listed name is uppercased before the
                // lookup.
                if (groupCombo.getSelectedIndex() == 0 || v.indexOf(s.toUpperCase()) >= 0)
                    ((DefaultListModel) userList.getModel()).addElement(s);
            }
        }
        loadUserOk = true;
        do_selection();
    }
    /**
     * Focusing the user filter resets the group combo to "All Users", which fires its action and
     * reloads the full list for the filter to work on.
     */
    void filterUsers_focusGained(FocusEvent e) {
        groupCombo.setSelectedIndex(0);
    }
    /**
     * Focusing the group filter resets the group combo the same way.
     */
    void filterGroups_focusGained(FocusEvent e) {
        groupCombo.setSelectedIndex(0);
    }
    /**
     * Builds a popup with one submenu per combo group. "All Users" uses the full listing, and
     * groups with no member list are skipped. Choosing a name, or a group menu itself, puts that
     * single name into the parent chooser, where the Add button picks it up.
     */
    void inheritanceLabel_mousePressed(MouseEvent e) {
        JPopupMenu pop = new JPopupMenu();
        for (int x = 0; x < (groupCombo.getItemCount()); x++)
        {
            String groupName = groupCombo.getItemAt(x).toString();
            if (groupName.startsWith("*"))
            {
                groupName = groupName.substring(1);
            }
            Vector v = (Vector) groups.get(groupName);
            JMenu menu = new JMenu(groupName);
            class getAction implements ActionListener {
                String type = "";
                public getAction(String type) {
                    this.type = type;
                }
                public void actionPerformed(ActionEvent e) {
                    inheritanceUsers.removeAllItems();
                    inheritanceUsers.addItem(type);
                }
            }
            ;
            menu.addActionListener(new getAction(groupName));
            if (groupName.equals("All Users"))
            {
                v = current_user_group_listing;
            }
            if (v == null)
                continue;
            for (int xx = 0; xx < v.size(); xx++)
            {
                String memberName = v.elementAt(xx).toString();
                // use the spelling from the user listing
                {
                    String username = memberName;
                    for (int xxx = 0; xxx < current_user_group_listing.size(); xxx++)
                    {
                        String s = current_user_group_listing.elementAt(xxx).toString();
                        if (username.equalsIgnoreCase(s))
                        {
                            username = s;
                            break;
                        }
                    }
                    JMenuItem menu2 = new JMenuItem(username);
                    menu2.addActionListener(new getAction(username));
                    menu.add(menu2);
                }
            }
            pop.add(menu);
        }
        pop.show(inheritanceUsers, 0, 0);
    }
    /**
     * The popup is built again on release, so it opens no matter which of the two events the label
     * receives.
     */
    void inheritanceLabel_mouseReleased(MouseEvent e) {
        inheritanceLabel_mousePressed(e);
    }
    /**
     * Narrows the settings to those whose keywords contain the typed text, ignoring case. Any text
     * turns Show All off. Matching starts at two characters, so a single character changes nothing
     * else. The last matching holder is scrolled into view and flashed, and clearing the text
     * restores the normal visibility rules.
     */
    void filterSetting_keyReleased(KeyEvent e) {
        String item = filterSetting.getText().toUpperCase();
        if (!item.equals(""))
        {
            showAllButton.setSelected(false);
        }
        JComponent panel = null;
        if (item.length() >= 2)
        {
            for (int x = 0; x < guiObjects.size(); x++)
            {
                GuiInterface gg = (GuiInterface) guiObjects.elementAt(x);
                JPanel holder = (JPanel) ((JPanel) gg).getParent();
                // Every holder is first hidden, since the text is known to be non-empty here, and
                // then shown again when its keywords match.
                holder.setVisible(item.equals(""));
                String keywords = gg.getKeywords().toUpperCase();
                if (keywords.indexOf(item) >= 0)
                {
                    panel = holder;
                    holder.setVisible(true);
                }
            }
            // Re-applies each setting's inheritance state so that titles and locks stay correct
            // for the holders just shown.
            for (int x = 0; x < guiObjects.size(); x++)
            {
                if (guiObjects.elementAt(x) instanceof GuiObj)
                {
                    GuiInterface gg = (GuiInterface) guiObjects.elementAt(x);
                    JPanel holder = (JPanel) ((JPanel) gg).getParent();
                    JCheckBox cb = (JCheckBox) holder.getComponent(0);
                    cbInheritanceChanged(null, cb, gg);
                }
            }
            resize(userSettingsPanel, 0);
        }
        // Empty text hands visibility back to the Show All rules, which show overridden and
        // non-default settings.
        if (item.equals(""))
        {
            showAllButton_actionPerformed(null);
        }
        final JComponent realPanel = panel;
        if (panel != null)
        {
            mainScrollPane.getVerticalScrollBar().setValue(panel.getBounds().y);
            new Thread(new Runnable() {
                public void run() {
                    try
                    {
                        for (int x = 0; x < 2; x++)
                        {
                            Thread.sleep(100);
                            realPanel.setBackground(Color.gray);
                            Thread.sleep(100);
                            realPanel.setBackground(Color.white);
                        }
                        realPanel.setBackground(null);
                    }
                    catch (Exception e)
                    {
                    }
                }
            }).start();
        }
    }
}
