/*
 * Edits a user's list of events through a Swing panel, with an event list and its buttons on the
 * left and the trigger, email and plugin settings on the right; each event is a Properties entry
 * in the shared events Vector. load fills events and the combo boxes, and selecting a row copies
 * that entry into the fields through refreshEvent. The listeners on the fields call save(null),
 * which writes the fields back into the entry at the selected row through buildEvent. The
 * noUpdates flag holds those writes back while code fills the fields, and rows must stay in the
 * same order as events because save and rename use one index for both. A background thread copies
 * settings from an open plugin panel into the selected entry every 100 ms, and save(user) attaches
 * events to a user's Properties.
 */
package branevik.gui.user.events;

import branevik.gui.LOC;
import branevik.gui.user.GuiInterface;
import branevik.gui.user.GuiObj;
import branevik.gui.user.UserManager5;
import branevik.handlers.Common;
import branevik.handlers.menuItem;
import branevik.server.ServerStatus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

/**
 * The panel is a BorderLayout with the event list and its buttons in the west and the settings
 * panels in the center; the settings panels stay hidden until a row is selected.
 */
public class EventAction extends GuiObj implements GuiInterface {
    /**
     * Static, so every EventAction instance reads and writes the same list and load replaces it
     * for all of them; after refreshEventNames every element has a "name" key, since that method
     * drops entries without one.
     */
    static Vector events = null;
    /**
     * Holds the event names shown in event_list in the same order as events; save and rename treat
     * a row index and a Vector index as pointing to the same event.
     */
    DefaultListModel event_list_model = new DefaultListModel();
    /**
     * Set while code fills the fields, so that saves triggered by listeners return early instead
     * of writing half-filled fields into an event.
     */
    boolean noUpdates = false;
    private JComboBox event_action_list = new JComboBox();
    private JLabel emailVariablesLabel1 = new JLabel();
    private JLabel eventLabel2 = new JLabel();
    private JTextField email_cc_data = new JTextField();
    private JLabel jLabel210 = new JLabel();
    private JPanel event_ftp_dir_panel = new JPanel();
    private JLabel emailBccLabel = new JLabel();
    private JLabel eventLabel1 = new JLabel();
    private JPanel events_panel = new JPanel();
    private JPanel jPanel27 = new JPanel();
    private JComboBox event_if_list = new JComboBox();
    private JLabel eventLabel = new JLabel();
    private JRadioButton event_after_cb = new JRadioButton();
    private ButtonGroup event_group1 = new ButtonGroup();
    private ButtonGroup event_group2 = new ButtonGroup();
    private BorderLayout borderLayout12 = new BorderLayout();
    private JTextArea email_body_data = new JTextArea();
    private JScrollPane email_body_pane = new JScrollPane();
    private JComboBox event_user_action_list = new JComboBox();
    private JLabel FTPUsersDirLabel = new JLabel();
    private JComboBox email_variables_list = new JComboBox();
    private JPanel jPanel4 = new JPanel();
    private JTextField email_to_data = new JTextField();
    private JPanel jPanel3 = new JPanel();
    private BorderLayout borderLayout20 = new BorderLayout();
    private JRadioButton event_if_cb = new JRadioButton();
    private JButton test_email_button = new JButton();
    private final JLabel lblNotAllPlugins = new JLabel("(Not all plugins can be called from an event.)");
    private JTextField email_subject_data = new JTextField();
    private JLabel emailSubjectLabel = new JLabel();
    private JPanel event_plugin_panel = new JPanel();
    private JTextField event_dir_data = new JTextField();
    private JPanel jPanel5 = new JPanel();
    private JPanel jPanel11 = new JPanel();
    private JComboBox event_after_list = new JComboBox();
    private JTextField email_bcc_data = new JTextField();
    private FlowLayout flowLayout1 = new FlowLayout();
    private JLabel emailCCLabel = new JLabel();
    private JRadioButton event_now_cb = new JRadioButton();
    private JLabel emailToLabel = new JLabel();
    private JPanel event_email_panel = new JPanel();
    private JLabel jLabel211 = new JLabel();
    private JTextField email_from_data = new JTextField();
    private JRadioButton event_always_cb = new JRadioButton();
    private JComboBox event_plugin_list = new JComboBox();
    private JLabel emailFromLabel = new JLabel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JList event_list = new JList();
    private JButton event_link_button = new JButton();
    private JButton event_rename_button = new JButton();
    private JPanel jPanel22 = new JPanel();
    private FlowLayout flowLayout2 = new FlowLayout();
    private JButton event_import_button = new JButton();
    private JButton event_copy_button = new JButton();
    private JScrollPane event_list_pane = new JScrollPane();
    private JButton event_remove_button = new JButton();
    private JButton event_add_button = new JButton();
    private BorderLayout bl_leftPanel = new BorderLayout();
    private JPanel leftPanel = new JPanel();

    /**
     * A failure in jbInit is only logged at debug level 1, and the panel is still made visible
     * with whatever was built.
     */
    public EventAction() {
        try {
            jbInit();
        } catch (Exception e) {
            Common.debug(1, e);
        }
        this.setVisible(true);
    }
    //Component initialization

    void jbInit() throws Exception {
        // Text fields save on every key release, so the selected event always holds the text typed
        // so far without a separate save step.
        email_cc_data.setBounds(new Rectangle(87, 50, 303, 20));
        email_cc_data.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                email_cc_data_keyReleased(e);
            }
        });
        email_cc_data.setVisible(true);
        eventLabel2.setBounds(new Rectangle(93, 3, 45, 20));
        eventLabel2.setVisible(true);
        // Visible label texts are passed through LOC.G throughout this method.
        eventLabel2.setText(LOC.G("Action:"));
        eventLabel2.setForeground(Color.black);
        emailVariablesLabel1.setHorizontalAlignment(SwingConstants.TRAILING);
        emailVariablesLabel1.setToolTipText("");
        emailVariablesLabel1.setVisible(true);
        emailVariablesLabel1.setText(LOC.G("Variables / Templates :"));
        emailVariablesLabel1.setForeground(Color.black);
        // The preferred size decides this panel's size inside a parent layout; the bounds set next
        // only apply if the parent has no layout manager.
        this.setPreferredSize(new Dimension(754, 786));
        this.setBounds(new Rectangle(10, 10, 400, 35));
        this.setLayout(borderLayout1);
        jLabel210.setVisible(true);
        jLabel210.setText(LOC.G("Body:"));
        jLabel210.setForeground(Color.black);
        event_ftp_dir_panel.setBounds(new Rectangle(110, 122, 347, 24));
        emailBccLabel.setBounds(new Rectangle(5, 70, 40, 20));
        emailBccLabel.setVisible(true);
        emailBccLabel.setText(LOC.G("BCC:"));
        emailBccLabel.setForeground(Color.black);
        events_panel.setLayout(flowLayout1);
        events_panel.setPreferredSize(new Dimension(550, 670));
        events_panel.setMinimumSize(new Dimension(550, 670));
        jPanel27.setLayout(borderLayout20);
        jPanel27.setBounds(new Rectangle(4, 119, 542, 139));
        eventLabel.setBounds(new Rectangle(8, 37, 107, 20));
        eventLabel.setVisible(true);
        eventLabel.setText(LOC.G("When this user"));
        eventLabel.setForeground(Color.black);
        event_after_cb.setText(LOC.G("Do event after they"));
        event_after_cb.setBounds(new Rectangle(8, 192, 154, 22));
        event_after_cb.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                event_after_cb_actionPerformed(e);
            }
        });
        email_body_data.setToolTipText("");
        email_body_data.setLineWrap(true);
        email_body_data.setWrapStyleWord(true);
        email_body_data.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                email_body_data_keyReleased(e);
            }
        });
        email_body_data.setVisible(true);
        email_body_pane.setVisible(true);
        FTPUsersDirLabel.setVisible(true);
        FTPUsersDirLabel.setText(LOC.G("FTP Dir:"));
        FTPUsersDirLabel.setForeground(Color.black);
        jPanel4.setBorder(BorderFactory.createEtchedBorder());
        jPanel4.setPreferredSize(new Dimension(600, 230));
        // jPanel4 has no layout manager, so each child added to it appears only at the bounds set
        // for it in this method; a child with no bounds would have zero size.
        jPanel4.setLayout(null);
        email_to_data.setBounds(new Rectangle(87, 29, 303, 20));
        email_to_data.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                email_to_data_keyReleased(e);
            }
        });
        email_to_data.setVisible(true);
        jPanel3.setMinimumSize(new Dimension(120, 41));
        jPanel3.setPreferredSize(new Dimension(190, 27));
        jPanel3.setLayout(borderLayout12);
        event_if_cb.setText(LOC.G("Only if they"));
        event_if_cb.setBounds(new Rectangle(8, 96, 110, 22));
        event_if_cb.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                event_if_cb_actionPerformed(e);
            }
        });
        // HTML text lets the label wrap onto two centered lines inside the fixed-size button.
        test_email_button.setText("<html><body><center>Send Test Message</center></body></html>");
        test_email_button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                test_email_buttonActionPerformed(e);
            }
        });
        test_email_button.setBounds(new Rectangle(404, 23, 132, 46));
        test_email_button.setRolloverEnabled(false);
        test_email_button.setHorizontalTextPosition(SwingConstants.RIGHT);
        test_email_button.setVisible(true);
        test_email_button.setToolTipText(LOC.G("Sends a test message to see if the addresses are correct."));
        test_email_button.setAlignmentY(Component.TOP_ALIGNMENT);
        test_email_button.setPreferredSize(new Dimension(126, 30));
        email_subject_data.setBounds(new Rectangle(87, 90, 425, 20));
        email_subject_data.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                email_subject_data_keyReleased(e);
            }
        });
        email_subject_data.setVisible(true);
        emailSubjectLabel.setBounds(new Rectangle(5, 90, 60, 20));
        emailSubjectLabel.setVisible(true);
        emailSubjectLabel.setText(LOC.G("SUBJECT:"));
        emailSubjectLabel.setForeground(Color.black);
        event_plugin_panel.setBorder(BorderFactory.createEtchedBorder());
        event_plugin_panel.setPreferredSize(new Dimension(600, 540));
        event_dir_data.setVisible(true);
        event_dir_data.setPreferredSize(new Dimension(280, 19));
        event_dir_data.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                event_dir_data_keyReleased(e);
            }
        });
        event_list.setToolTipText("");
        event_list.setEnabled(true);
        event_list.setVisible(true);
        event_list.setFont(new java.awt.Font("Arial", 0, 12));
        // Single selection, because save and the buttons act on one selected row at a time.
        event_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        event_list.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                event_listValueChanged(e);
            }
        });
        event_list.setModel(event_list_model);
        event_link_button.setText(LOC.G("Link Event"));
        event_link_button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                event_link_button_actionPerformed(e);
            }
        });
        event_link_button.setFont(new java.awt.Font("Arial", 0, 12));
        event_link_button.setSize(new Dimension(10, 29));
        event_link_button.setRolloverEnabled(false);
        event_link_button.setHorizontalTextPosition(SwingConstants.RIGHT);
        event_link_button.setVisible(true);
        event_link_button.setToolTipText(LOC.G("Link an email event from another user. (Not a copy, but rather a shortcut / alias.)"));
        event_link_button.setAlignmentY(Component.TOP_ALIGNMENT);
        event_link_button.setPreferredSize(new Dimension(150, 29));
        event_rename_button.setPreferredSize(new Dimension(150, 29));
        event_rename_button.setAlignmentY(Component.TOP_ALIGNMENT);
        event_rename_button.setToolTipText(LOC.G("Rename an email event."));
        event_rename_button.setVisible(true);
        event_rename_button.setHorizontalTextPosition(SwingConstants.RIGHT);
        event_rename_button.setRolloverEnabled(false);
        event_rename_button.setSize(new Dimension(10, 29));
        event_rename_button.setFont(new java.awt.Font("Arial", 0, 12));
        event_rename_button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                event_rename_button_actionPerformed(e);
            }
        });
        event_rename_button.setText(LOC.G("Rename Event"));
        jPanel22.setLayout(flowLayout2);
        jPanel22.setPreferredSize(new Dimension(180, 220));
        event_import_button.setPreferredSize(new Dimension(150, 29));
        event_import_button.setAlignmentY(Component.TOP_ALIGNMENT);
        event_import_button.setToolTipText(LOC.G("Copy an email event from another user."));
        event_import_button.setVisible(true);
        event_import_button.setHorizontalTextPosition(SwingConstants.RIGHT);
        event_import_button.setRolloverEnabled(false);
        event_import_button.setSize(new Dimension(10, 29));
        event_import_button.setFont(new java.awt.Font("Arial", 0, 12));
        event_import_button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                event_import_button_actionPerformed(e);
            }
        });
        event_import_button.setText(LOC.G("Copy Event"));
        event_copy_button.setText(LOC.G("Duplicate Event"));
        event_copy_button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                event_copy_button_actionPerformed(e);
            }
        });
        event_copy_button.setFont(new java.awt.Font("Arial", 0, 12));
        event_copy_button.setSize(new Dimension(10, 29));
        event_copy_button.setRolloverEnabled(false);
        event_copy_button.setHorizontalTextPosition(SwingConstants.RIGHT);
        event_copy_button.setVisible(true);
        event_copy_button.setToolTipText(LOC.G("Duplicate an email event."));
        event_copy_button.setAlignmentY(Component.TOP_ALIGNMENT);
        event_copy_button.setPreferredSize(new Dimension(150, 29));
        event_list_pane.setVisible(true);
        event_remove_button.setAlignmentY(Component.TOP_ALIGNMENT);
        event_remove_button.setPreferredSize(new Dimension(150, 29));
        event_remove_button.setToolTipText(LOC.G("Remove this event from the list."));
        event_remove_button.setVisible(true);
        event_remove_button.setHorizontalTextPosition(SwingConstants.RIGHT);
        event_remove_button.setRolloverEnabled(false);
        event_remove_button.setFont(new java.awt.Font("Arial", 0, 12));
        event_remove_button.setText(LOC.G("Delete Event"));
        event_remove_button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                event_remove_buttonActionPerformed(e);
            }
        });
        event_add_button.setText(LOC.G("Add Event"));
        event_add_button.setFont(new java.awt.Font("Arial", 0, 12));
        event_add_button.setRolloverEnabled(false);
        event_add_button.setHorizontalTextPosition(SwingConstants.RIGHT);
        event_add_button.setVisible(true);
        event_add_button.setToolTipText(LOC.G("Add a new event."));
        event_add_button.setAlignmentY(Component.TOP_ALIGNMENT);
        event_add_button.setPreferredSize(new Dimension(150, 29));
        event_add_button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                event_add_buttonActionPerformed(e);
            }
        });
        leftPanel.setLayout(bl_leftPanel);
        leftPanel.setMinimumSize(new Dimension(160, 51));
        leftPanel.setPreferredSize(new Dimension(150, 159));
        event_always_cb.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                event_always_cb_actionPerformed(e);
            }
        });
        event_now_cb.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                event_now_cb_actionPerformed(e);
            }
        });
        event_after_list.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                event_after_list_actionPerformed(e);
            }
        });
        event_plugin_list.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                event_plugin_list_actionPerformed(e);
            }
        });
        email_from_data.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                email_from_data_keyReleased(e);
            }
        });
        email_bcc_data.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                email_bcc_data_keyReleased(e);
            }
        });
        // Each ButtonGroup keeps one of its two radio buttons selected at a time: always or if for
        // the condition, now or after for the timing; always and now start selected below.
        event_group1.add(event_always_cb);
        event_group1.add(event_if_cb);
        event_group2.add(event_after_cb);
        event_group2.add(event_now_cb);
        // jPanel5 and jPanel11 are 1-pixel-high panels with a black border, drawn as horizontal
        // divider lines inside jPanel4.
        jPanel5.setBorder(BorderFactory.createLineBorder(Color.black));
        jPanel5.setBounds(new Rectangle(5, 151, 540, 1));
        jPanel11.setBounds(new Rectangle(5, 29, 540, 1));
        jPanel11.setBorder(BorderFactory.createLineBorder(Color.black));
        email_bcc_data.setBounds(new Rectangle(87, 70, 303, 20));
        email_bcc_data.setVisible(true);
        emailCCLabel.setForeground(Color.black);
        emailCCLabel.setText(LOC.G("CC:"));
        emailCCLabel.setVisible(true);
        emailCCLabel.setBounds(new Rectangle(5, 51, 33, 20));
        event_now_cb.setBounds(new Rectangle(8, 166, 181, 22));
        event_now_cb.setSelected(true);
        event_now_cb.setText(LOC.G("Do event immediately."));
        emailToLabel.setBounds(new Rectangle(5, 30, 26, 20));
        emailToLabel.setVisible(true);
        emailToLabel.setText(LOC.G("TO:"));
        emailToLabel.setForeground(Color.black);
        event_email_panel.setBorder(BorderFactory.createEtchedBorder());
        event_email_panel.setPreferredSize(new Dimension(600, 265));
        // Null layout, like jPanel4, so every child relies on the bounds set for it in this
        // method.
        event_email_panel.setLayout(null);
        jLabel211.setForeground(Color.black);
        jLabel211.setText(LOC.G("Select a plugin to run :"));
        jLabel211.setVisible(true);
        email_from_data.setVisible(true);
        email_from_data.setBounds(new Rectangle(87, 9, 303, 20));
        event_always_cb.setSelected(true);
        event_always_cb.setText(LOC.G("Always do the event."));
        event_always_cb.setBounds(new Rectangle(8, 69, 166, 22));
        emailFromLabel.setForeground(Color.black);
        emailFromLabel.setText(LOC.G("FROM:"));
        emailFromLabel.setVisible(true);
        emailFromLabel.setBounds(new Rectangle(5, 9, 43, 20));
        event_after_list.setBounds(new Rectangle(169, 193, 349, 27));
        event_action_list.setBounds(new Rectangle(135, 1, 227, 27));
        event_action_list.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                event_action_list_actionPerformed(e);
            }
        });
        event_if_list.setBounds(new Rectangle(117, 92, 331, 27));
        event_if_list.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                event_if_list_actionPerformed(e);
            }
        });
        email_variables_list.setMaximumSize(new Dimension(300, 32767));
        email_variables_list.setPreferredSize(new Dimension(300, 27));
        email_variables_list.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                email_variables_list_actionPerformed(e);
            }
        });
        // Assembles the tree: events_panel stacks the trigger panel, the plugin panel and the
        // email panel with FlowLayout, and leftPanel holds the button column above the scrolling
        // event list.
        events_panel.add(jPanel4, null);
        jPanel4.add(eventLabel, null);
        jPanel4.add(event_after_cb, null);
        jPanel4.add(jPanel5, null);
        jPanel4.add(jPanel11, null);
        jPanel4.add(event_ftp_dir_panel, null);
        event_ftp_dir_panel.add(FTPUsersDirLabel, null);
        event_ftp_dir_panel.add(event_dir_data, null);
        jPanel4.add(eventLabel2, null);
        jPanel4.add(event_if_cb, null);
        jPanel4.add(event_now_cb, null);
        eventLabel1.setForeground(Color.black);
        eventLabel1.setText(LOC.G("do this event."));
        eventLabel1.setVisible(true);
        event_user_action_list.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                event_user_action_list_actionPerformed(e);
            }
        });
        event_user_action_list.setBounds(new Rectangle(110, 37, 231, 27));
        jPanel4.add(event_user_action_list, null);
        eventLabel1.setBounds(new Rectangle(346, 39, 102, 20));
        jPanel4.add(eventLabel1, null);
        jPanel4.add(event_always_cb, null);
        jPanel4.add(event_after_list, null);
        jPanel4.add(event_action_list, null);
        jPanel4.add(event_if_list, null);
        events_panel.add(event_plugin_panel, null);
        event_plugin_panel.add(jLabel211, null);
        event_plugin_panel.add(event_plugin_list, null);
        event_plugin_panel.add(lblNotAllPlugins);
        events_panel.add(event_email_panel, null);
        event_email_panel.add(email_from_data, null);
        event_email_panel.add(email_subject_data, null);
        event_email_panel.add(emailSubjectLabel, null);
        event_email_panel.add(emailBccLabel, null);
        event_email_panel.add(email_bcc_data, null);
        event_email_panel.add(email_cc_data, null);
        event_email_panel.add(emailCCLabel, null);
        event_email_panel.add(emailToLabel, null);
        event_email_panel.add(emailFromLabel, null);
        event_email_panel.add(email_to_data, null);
        event_email_panel.add(jPanel27, null);
        jPanel3.add(jLabel210, BorderLayout.WEST);
        jPanel3.add(emailVariablesLabel1, BorderLayout.CENTER);
        jPanel3.add(email_variables_list, BorderLayout.EAST);
        event_email_panel.add(test_email_button, null);
        this.add(leftPanel, BorderLayout.WEST);
        jPanel27.add(email_body_pane, BorderLayout.CENTER);
        email_body_pane.setViewportView(email_body_data);
        jPanel27.add(jPanel3, BorderLayout.NORTH);
        this.add(events_panel, BorderLayout.CENTER);
        leftPanel.add(event_list_pane, BorderLayout.CENTER);
        leftPanel.add(jPanel22, BorderLayout.NORTH);
        event_list_pane.setViewportView(event_list);
        jPanel22.add(event_add_button, null);
        jPanel22.add(event_link_button, null);
        jPanel22.add(event_import_button, null);
        jPanel22.add(event_copy_button, null);
        jPanel22.add(event_rename_button, null);
        jPanel22.add(event_remove_button, null);
    }

    /**
     * Inserts the chosen entry's value at the caret of the body; with the caret at 5 in "Hello
     * world" and the value "%user_time%" the body becomes "Hello%user_time% world".
     */
    void email_variables_list_actionPerformed(ActionEvent e) {
        // Index 0 is the blank entry and -1 means nothing is chosen, so neither inserts anything.
        if (this.email_variables_list.getSelectedIndex() > 0) {
            int loc = this.email_body_data.getCaretPosition();
            String val = this.email_body_data.getText();
            val = val.substring(0, loc) + ((menuItem) this.email_variables_list.getSelectedItem()).getVal() + val.substring(loc);
            this.email_body_data.setText(val);
            // Only the two examples also set the subject, to their label.
            if (this.email_variables_list.getSelectedIndex() < 3)
                this.email_subject_data.setText(email_variables_list.getSelectedItem().toString());
            // Resetting to -1 leaves the box blank instead of showing the last inserted entry.
            this.email_variables_list.setSelectedIndex(-1);
            this.email_body_data.transferFocus();
            // Writes the new body, and for the examples the new subject, into the selected event.
            this.save(null);
        }
    }

    /**
     * A cancelled dialog returns null and adds nothing; any other text, even an empty one, goes to
     * addEvent as it stands.
     */
    public void event_add_buttonActionPerformed(ActionEvent e) {
        String inputValue = (String) JOptionPane.showInputDialog(this, LOC.G("Please enter a name for this item:"), LOC.G("BraneVik Events!"), JOptionPane.ERROR_MESSAGE, null, null, null);
        if (inputValue != null)
            addEvent(inputValue, "");
    }

    /**
     * Appends a new Properties with command EMAIL, the given name, an id from
     * Common.makeBoundary(10) and starter subject and from values; refreshEventNames then rebuilds
     * the rows, so the new event appears last and the settings panel stays hidden until a row is
     * selected.
     */
    public void addEvent(String name, String path) {
        Properties saver = new Properties();
        saver.put("command", "EMAIL");
        saver.put("name", name);
        saver.put("id", Common.makeBoundary(10));
        // The subject is two lines passed through LOC.G and joined by CRLF; %user_name% and
        // %user_email% stay as placeholders in the stored text.
        saver.put("subject", LOC.G("Example for on Disconnect:") + "\r\n" + LOC.G("User %user_name%"));
        saver.put("from", "%user_email%");
        // path fills the FTP directory of the event; the add button passes an empty string.
        saver.put("event_dir_data", path);
        // Appended at the end, which matches the row order that refreshEventNames rebuilds.
        events.addElement(saver);
        refreshEventNames();
    }

    /**
     * Refills every combo box with noUpdates set, so the saves triggered when items are added and
     * selected return early instead of writing into an event.
     */
    public void setup_events_menus() {
        noUpdates = true;
        event_user_action_list.removeAllItems();
        // Each list starts with a blank entry whose value is empty; buildEvent selects index 0 to
        // clear a list, and an empty saved value maps back to that entry in selectItem.
        event_user_action_list.addItem(new menuItem("", ""));
        event_user_action_list.addItem(new menuItem(LOC.G("uploads"), "(upload)"));
        event_user_action_list.addItem(new menuItem(LOC.G("downloads"), "(download)"));
        event_user_action_list.addItem(new menuItem(LOC.G("Connects (Special for Run Plugin)"), "(connect)"));
        event_action_list.removeAllItems();
        event_action_list.addItem(new menuItem("", ""));
        event_action_list.addItem(new menuItem(LOC.G("Send Email"), "(send_email)"));
        event_action_list.addItem(new menuItem(LOC.G("Run Plugin"), "(run_plugin)"));
        event_if_list.removeAllItems();
        event_if_list.addItem(new menuItem("", ""));
        event_if_list.addItem(new menuItem(LOC.G("upload in below dir."), "(upload_dir)"));
        event_if_list.addItem(new menuItem(LOC.G("download from below dir."), "(download_dir)"));
        event_if_list.addItem(new menuItem(LOC.G("create a new dir and upload in below dir."), "(mkdir),(upload_dir)"));
        event_if_list.addItem(new menuItem(LOC.G("upload in any dir."), "(upload)"));
        event_if_list.addItem(new menuItem(LOC.G("download from any dir."), "(download)"));
        event_after_list.removeAllItems();
        event_after_list.addItem(new menuItem("", ""));
        event_after_list.addItem(new menuItem(LOC.G("disconnect."), "(disconnect)"));
        event_after_list.addItem(new menuItem(LOC.G("disconnect all sessions."), "(disconnect_all)"));
        event_after_list.addItem(new menuItem(LOC.G("are idle for 30 seconds."), "(idle_30)"));
        event_after_list.addItem(new menuItem(LOC.G("are idle for 60 seconds."), "(idle_60)"));
        event_plugin_list.removeAllItems();
        event_plugin_list.addItem(new menuItem("", ""));
        // The "plugins" value of ServerStatus.server_info holds one element per plugin, either a
        // Vector of preference Properties or a single Properties, which is wrapped in a
        // one-element Vector so both take the same loop; a missing key leaves only the blank
        // entry.
        Vector plugins = (Vector) ServerStatus.server_info.get("plugins");
        if (plugins == null)
            plugins = new Vector();
        for (int x = 0; x < plugins.size(); x++) {
            Vector pluginPrefs = null;
            if (plugins.elementAt(x) instanceof Vector)
                pluginPrefs = (Vector) plugins.elementAt(x);
            else {
                pluginPrefs = new Vector();
                pluginPrefs.addElement(plugins.elementAt(x));
            }
            for (int xx = 0; xx < pluginPrefs.size(); xx++) {
                Properties pluginPref = (Properties) pluginPrefs.elementAt(xx);
                String subItem = pluginPref.getProperty("subItem", "");
                // The first preference set of each plugin adds an extra "(User Defined)" entry,
                // whose choice opens that plugin's settings panel. Example: a plugin Sample with
                // subItems "" and "a" gives Sample (User Defined), then Sample with value
                // "Sample:", then Sample:a with value "Sample:a".
                if (xx == 0)
                    event_plugin_list.addItem(new menuItem(pluginPref.getProperty("pluginName") + " (User Defined)", pluginPref.getProperty("pluginName") + " (User Defined)"));
                // The label omits the colon when subItem is empty, but the value always has it.
                event_plugin_list.addItem(new menuItem(pluginPref.getProperty("pluginName") + (subItem.equals("") ? "" : ":" + subItem), pluginPref.getProperty("pluginName") + ":" + subItem));
            }
        }
        // Indexes 1 and 2 are the two examples that email_variables_list_actionPerformed also
        // copies into the subject, and index 3 is a blank divider; most later entries wrap their
        // placeholder in LINE tags.
        email_variables_list.removeAllItems();
        email_variables_list.addItem(new menuItem("", ""));
        email_variables_list.addItem(new menuItem(LOC.G("Example for Upload") + ":" + LOC.G("%user_name% has uploaded %user_session_upload_count% files."), LOC.G("$EMAIL_UPLOAD_EXAMPLE_TEXT")));
        email_variables_list.addItem(new menuItem(LOC.G("Example for Download") + ":" + LOC.G("%user_name% has downloaded %user_session_download_count% files."), LOC.G("$EMAIL_DOWNLOAD_EXAMPLE_TEXT")));
        email_variables_list.addItem(new menuItem("", ""));
        email_variables_list.addItem(new menuItem(LOC.G("Time/Date of Event"), "%user_time%"));
        email_variables_list.addItem(new menuItem(LOC.G("Path to Current File"), "<LINE>%the_file_path%</LINE>"));
        email_variables_list.addItem(new menuItem(LOC.G("Name of Current File"), "<LINE>%the_file_name%</LINE>"));
        email_variables_list.addItem(new menuItem(LOC.G("Size of Current File"), "<LINE>%the_file_size_formatted%</LINE>"));
        email_variables_list.addItem(new menuItem(LOC.G("Speed of File Transfer"), "<LINE>%the_file_speed% k/sec</LINE>"));
        email_variables_list.addItem(new menuItem(LOC.G("Error message (if any)"), "<LINE>%the_file_error%</LINE>"));
        email_variables_list.addItem(new menuItem(LOC.G("All Variables Unformatted"), "<LINE>%all%</LINE>"));
        // Saves may run again only from here on.
        noUpdates = false;
    }

    /**
     * Shows the email panel, the plugin panel, both or neither depending on whether the action
     * value contains (send_email) or (run_plugin), then saves; the blank entry hides both panels.
     */
    void event_action_list_actionPerformed(ActionEvent e) {
        if (this.noUpdates)
            return;
        // Runs only after setup_events_menus has filled the box, since the selected item is cast
        // to menuItem and read here.
        String action = ((menuItem) event_action_list.getSelectedItem()).getVal().toString();
        event_email_panel.setVisible(false);
        event_plugin_panel.setVisible(false);
        if (action.indexOf("(send_email)") >= 0)
            event_email_panel.setVisible(true);
        if (action.indexOf("(run_plugin)") >= 0)
            event_plugin_panel.setVisible(true);
        save(null);
    }

    /**
     * Shows the FTP directory field only for conditions tied to a directory: (upload_dir),
     * (download_dir), and the combined (mkdir),(upload_dir) value, which also contains
     * (upload_dir).
     */
    void event_if_list_actionPerformed(ActionEvent e) {
        if (this.noUpdates)
            return;
        String action = ((menuItem) event_if_list.getSelectedItem()).getVal().toString();
        event_ftp_dir_panel.setVisible(false);
        if (action.indexOf("(upload_dir)") >= 0 || action.indexOf("(download_dir)") >= 0)
            event_ftp_dir_panel.setVisible(true);
        save(null);
    }

    /**
     * Copies every field into saver under fixed keys, radio states as the strings "true" or
     * "false" and combo choices as menuItem values; refreshEvent reads the same keys back.
     */
    public void buildEvent(Properties saver) {
        saver.put("event_action_list", ((menuItem) event_action_list.getSelectedItem()).getVal());
        saver.put("event_user_action_list", ((menuItem) event_user_action_list.getSelectedItem()).getVal());
        saver.put("event_always_cb", "" + event_always_cb.isSelected());
        // With Always chosen, the condition list and directory are reset in the fields before they
        // are read below, so the stored condition and directory are blank.
        if (event_always_cb.isSelected()) {
            event_if_list.setSelectedIndex(0);
            event_dir_data.setText("");
        }
        saver.put("event_if_cb", "" + event_if_cb.isSelected());
        saver.put("event_if_list", ((menuItem) event_if_list.getSelectedItem()).getVal());
        saver.put("event_dir_data", event_dir_data.getText());
        saver.put("event_now_cb", "" + event_now_cb.isSelected());
        // Likewise, choosing Do event immediately resets the after list, so no delay value is
        // stored.
        if (event_now_cb.isSelected())
            event_after_list.setSelectedIndex(0);
        saver.put("event_after_cb", "" + event_after_cb.isSelected());
        saver.put("event_after_list", ((menuItem) event_after_list.getSelectedItem()).getVal());
        // Plugin settings themselves are merged into the event separately, by the updater thread
        // in event_plugin_list_actionPerformed.
        saver.put("event_plugin_list", ((menuItem) event_plugin_list.getSelectedItem()).getVal());
        saver.put("to", email_to_data.getText());
        saver.put("cc", email_cc_data.getText());
        saver.put("bcc", email_bcc_data.getText());
        saver.put("from", email_from_data.getText());
        saver.put("subject", email_subject_data.getText());
        saver.put("body", email_body_data.getText());
    }

    /**
     * Fills the fields from refresher; a missing key reads as "", which selects each list's blank
     * entry and empties each text field, and a radio state counts as true only for the text TRUE
     * in any letter case.
     */
    public void refreshEvent(Properties refresher) {
        selectItem(event_action_list, refresher.getProperty("event_action_list", ""));
        selectItem(event_user_action_list, refresher.getProperty("event_user_action_list", ""));
        event_always_cb.setSelected(refresher.getProperty("event_always_cb", "").toUpperCase().equals("TRUE"));
        event_if_cb.setSelected(refresher.getProperty("event_if_cb", "").toUpperCase().equals("TRUE"));
        selectItem(event_if_list, refresher.getProperty("event_if_list", ""));
        event_dir_data.setText(refresher.getProperty("event_dir_data", ""));
        event_now_cb.setSelected(refresher.getProperty("event_now_cb", "").toUpperCase().equals("TRUE"));
        event_after_cb.setSelected(refresher.getProperty("event_after_cb", "").toUpperCase().equals("TRUE"));
        selectItem(event_after_list, refresher.getProperty("event_after_list", ""));
        selectItem(event_plugin_list, refresher.getProperty("event_plugin_list", ""));
        email_to_data.setText(refresher.getProperty("to", ""));
        email_cc_data.setText(refresher.getProperty("cc", ""));
        email_bcc_data.setText(refresher.getProperty("bcc", ""));
        email_from_data.setText(refresher.getProperty("from", ""));
        email_subject_data.setText(refresher.getProperty("subject", ""));
        email_body_data.setText(refresher.getProperty("body", ""));
    }

    /**
     * Selects the entry whose value equals val ignoring case; there is no break, so with duplicate
     * values the last match wins, and with no match the current selection stays. Each
     * setSelectedIndex fires the box's action listener.
     */
    public void selectItem(JComboBox item, String val) {
        for (int x = 0; x < item.getItemCount(); x++) {
            if (((menuItem) item.getItemAt(x)).getVal().toString().toUpperCase().equals(val.toUpperCase()))
                item.setSelectedIndex(x);
        }
    }

    /**
     * Sends the current draft as a test message through Common.addCommand and waits for the answer
     * before showing it; only %user_email% in the four address fields is replaced, with the email
     * property of UserManager5.user, while subject and body go out as typed.
     */
    public void test_email_buttonActionPerformed(ActionEvent e) {
        String from = Common.replace_str(email_from_data.getText(), "%user_email%", UserManager5.user.getProperty("email"));
        String to = Common.replace_str(email_to_data.getText(), "%user_email%", UserManager5.user.getProperty("email"));
        String cc = Common.replace_str(email_cc_data.getText(), "%user_email%", UserManager5.user.getProperty("email"));
        String bcc = Common.replace_str(email_bcc_data.getText(), "%user_email%", UserManager5.user.getProperty("email"));
        // Recipients are checked together, so an address in any one of TO, CC or BCC is enough;
        // blank or spaces-only fields count as empty.
        if ((to.trim() + cc.trim() + bcc.trim()).equals(""))
            JOptionPane.showMessageDialog(this, LOC.G("Test failed.  You have no recipients."), LOC.G("Alert"), JOptionPane.ERROR_MESSAGE);
        else if (from.trim().equals(""))
            JOptionPane.showMessageDialog(this, LOC.G("Test failed.  You have no from address."), LOC.G("Alert"), JOptionPane.ERROR_MESSAGE);
        else
            try {
                Properties email_info = new Properties();
                // SMTP server, login, SSL and HTML settings come from
                // ServerStatus.server_settings, each defaulting to an empty string.
                email_info.put("server", ServerStatus.server_settings.getProperty("smtp_server", ""));
                email_info.put("type", "method_return");
                // The id is the current time in milliseconds, a colon and a value from
                // Common.makeBoundary().
                email_info.put("id", new Date().getTime() + ":" + Common.makeBoundary());
                email_info.put("user", ServerStatus.server_settings.getProperty("smtp_user", ""));
                email_info.put("pass", ServerStatus.server_settings.getProperty("smtp_pass", ""));
                email_info.put("ssl", ServerStatus.server_settings.getProperty("smtp_ssl", ""));
                email_info.put("html", ServerStatus.server_settings.getProperty("smtp_html", ""));
                email_info.put("from", from);
                email_info.put("to", to);
                email_info.put("cc", cc);
                email_info.put("bcc", bcc);
                email_info.put("subject", email_subject_data.getText());
                email_info.put("body", email_body_data.getText());
                // email_info is handed over as the same object; the loop below waits until its
                // "complete" property is no longer "false" and then reads "results" from it.
                Common.addCommand("sendEmail", email_info);
                // Polls every 100 ms and blocks the calling thread until the send finishes;
                // started from the button, that is the Swing event thread, so the window does not
                // repaint meanwhile.
                while (email_info.getProperty("complete", "false").equals("false"))
                    Thread.sleep(100);
                String results = email_info.getProperty("results", "");
                // The result text is shown in an error-styled dialog whether the send worked or
                // not.
                JOptionPane.showMessageDialog(this, results, LOC.G("Alert"), JOptionPane.ERROR_MESSAGE);
            } catch (Exception ee) {
                Common.debug(1, ee);
            }
    }

    /**
     * Loads the clicked event into the fields with noUpdates set, then clears the flag and runs
     * event_action_list_actionPerformed to show the matching panels; that call ends in save, which
     * writes the fields back into the entry at the selected row.
     */
    public void event_listValueChanged(ListSelectionEvent e) {
        noUpdates = true;
        if (event_list.getSelectedValue() != null) {
            events_panel.setVisible(true);
            // The entry is found by name, so with two events of the same name the first one is
            // shown.
            for (int x = 0; x < events.size(); x++) {
                Properties p = (Properties) events.elementAt(x);
                if (p.getProperty("name", "").equals(event_list.getSelectedValue().toString())) {
                    // Fields are unlocked first so the lock of a previously shown linked event
                    // does not carry over.
                    unlock(events_panel);
                    // A linked event is marked by linkUser; its content is fetched through
                    // getLinkedEvent and shown with events_panel locked.
                    if (!p.getProperty("linkUser", "").equals("")) {
                        p = UserManager5.ut.getLinkedEvent(UserManager5.serverGroup, p, UserManager5.ut.common_code);
                        lock(events_panel);
                    }
                    refreshEvent(p);
                    break;
                }
            }
        } else
            events_panel.setVisible(false);
        noUpdates = false;
        event_action_list_actionPerformed(null);
    }

    /**
     * Two-step picker shared by the link and copy buttons: choose a user from
     * current_user_group_listing, then one of that user's events by name; type is "link" or "copy"
     * and also fills $0 in the prompts.
     */
    public void copyLinkEvent(String type) {
        Object[] possibleValues = new Object[UserManager5.current_user_group_listing.size()];
        for (int x = 0; x < UserManager5.current_user_group_listing.size(); x++) {
            possibleValues[x] = UserManager5.current_user_group_listing.elementAt(x).toString();
        }
        Object selectedValue = JOptionPane.showInputDialog(this, LOC.G("Pick another BraneVik user to $0 an event from:", type), LOC.G("Event User"), JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);
        if (selectedValue != null) {
            String pickedUsername = selectedValue.toString();
            // The user is loaded from UserManager5.serverGroup; a user with no events ends the
            // picker without a message.
            Properties the_user = UserManager5.getUser(pickedUsername, UserManager5.serverGroup, false, false);
            if (the_user.get("events") == null || ((Vector) the_user.get("events")).isEmpty())
                return;
            else {
                Vector copy_event_list = (Vector) the_user.get("events");
                possibleValues = new Object[copy_event_list.size()];
                for (int x = 0; x < copy_event_list.size(); x++) {
                    possibleValues[x] = ((Properties) copy_event_list.elementAt(x)).getProperty("name");
                }
                selectedValue = JOptionPane.showInputDialog(this, LOC.G("Pick the event item to $0:", type), LOC.G("Event Item"), JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);
                if (selectedValue != null) {
                    String pickedEvent = selectedValue.toString();
                    Properties saver = null;
                    // Finds the Properties with the picked name; the name came from this same
                    // list, so the loop stops on a match.
                    for (int x = 0; x < copy_event_list.size(); x++) {
                        saver = (Properties) copy_event_list.elementAt(x);
                        if (saver.getProperty("name").equals(selectedValue.toString()))
                            break;
                    }
                    // inputValue starts as the source event's name and is replaced below for links
                    // or taken names.
                    String inputValue = saver.getProperty("name");
                    // A link adds the picked Properties marked with linkUser and linkEvent and
                    // renamed LINK:user:event, for example LINK:user1:notify; its content is
                    // fetched again through getLinkedEvent whenever the row is selected.
                    if (type.equalsIgnoreCase("link")) {
                        saver.put("linkUser", pickedUsername);
                        saver.put("linkEvent", pickedEvent);
                        inputValue = "LINK:" + pickedUsername + ":" + pickedEvent;
                        saver.put("name", inputValue);
                        event_list_model.addElement(inputValue);
                        events.addElement(saver);
                    } else {
                        // A copy keeps the source name unless it is already a row; the user is
                        // asked again until a free name is given, and cancelling adds nothing.
                        while (event_list_model.indexOf(inputValue) >= 0) {
                            if (event_list_model.indexOf(inputValue) >= 0)
                                JOptionPane.showMessageDialog(this, LOC.G("That event name is in use!"));
                            inputValue = (String) JOptionPane.showInputDialog(this, LOC.G("Please enter a new name for this event:"), LOC.G("BraneVik Events!"), JOptionPane.ERROR_MESSAGE, null, null, inputValue);
                            if (inputValue == null)
                                return;
                        }
                        saver.put("name", inputValue);
                        // Both the list model and events get the new entry at the end, keeping row
                        // and Vector positions aligned.
                        event_list_model.addElement(inputValue);
                        events.addElement(saver);
                    }
                }
            }
        }
    }

    void event_link_button_actionPerformed(ActionEvent e) {
        copyLinkEvent("link");
    }

    void event_import_button_actionPerformed(ActionEvent e) {
        copyLinkEvent("copy");
    }

    /**
     * Renames the selected event, asking until the answer is not null and not already a row;
     * cancelling stops without any change.
     */
    void event_rename_button_actionPerformed(ActionEvent e) {
        if (event_list.getSelectedIndex() >= 0) {
            for (int x = 0; x < events.size(); x++) {
                Properties p = (Properties) events.elementAt(x);
                if (p.getProperty("name", "").equals(event_list.getSelectedValue().toString())) {
                    String inputValue = null;
                    // inputValue starts null to force one prompt; entering the current name counts
                    // as in use, since it is already a row.
                    while ((inputValue != null && event_list_model.indexOf(inputValue) >= 0) || inputValue == null) {
                        inputValue = (String) JOptionPane.showInputDialog(this, LOC.G("Please enter a new name for this event:"), LOC.G("BraneVik Events!"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("name", ""));
                        if (inputValue == null)
                            return;
                        if (event_list_model.indexOf(inputValue) >= 0)
                            JOptionPane.showMessageDialog(this, LOC.G("That event name is in use!"));
                    }
                    // An empty answer passes the loop when no row is empty, but is then ignored,
                    // leaving the old name.
                    if (inputValue != null && !inputValue.equals("")) {
                        // x is the Vector index and is used as the row index too, which holds
                        // because rows mirror events.
                        this.event_list_model.setElementAt(inputValue, x);
                        p.put("name", inputValue);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Removes the first entry whose name matches the selected row, then that row, and clears the
     * fields through refreshEvent with an empty Properties.
     */
    public void event_remove_buttonActionPerformed(ActionEvent e) {
        if (event_list.getSelectedIndex() >= 0) {
            for (int x = 0; x < events.size(); x++) {
                Properties p = (Properties) events.elementAt(x);
                if (p.getProperty("name", "").equals(event_list.getSelectedValue().toString())) {
                    events.removeElementAt(x);
                    break;
                }
            }
            event_list_model.removeElementAt(event_list.getSelectedIndex());
            refreshEvent(new Properties());
        }
    }

    /**
     * Duplicates the selected event under a new name from a prompt preset to the current name;
     * cancelling returns before anything changes.
     */
    public void event_copy_button_actionPerformed(ActionEvent e) {
        if (event_list.getSelectedIndex() >= 0) {
            Properties saver = null;
            String inputValue = null;
            for (int x = 0; x < events.size(); x++) {
                Properties p = (Properties) events.elementAt(x);
                if (p.getProperty("name", "").equals(event_list.getSelectedValue().toString())) {
                    inputValue = (String) JOptionPane.showInputDialog(this, LOC.G("Please enter a name for this copy:"), LOC.G("BraneVik Events!"), JOptionPane.ERROR_MESSAGE, null, null, p.getProperty("name", ""));
                    if (inputValue != null) {
                        saver = p;
                        break;
                    }
                }
            }
            // inputValue stays null both when the prompt is cancelled and when no entry matched
            // the row's name.
            if (inputValue == null)
                return;
            // save the copy to the Vector
            saver = (Properties) saver.clone();
            event_list_model.addElement(inputValue);
            saver.put("name", inputValue);
            events.addElement(saver);
        }
    }

    /**
     * Rebuilds the rows from events, walking from the end so removals do not shift unvisited
     * entries and inserting each name at row 0. Example: [A, unnamed, B] visits B, drops the
     * unnamed entry, then puts A in front, giving rows A, B and events [A, B]. The settings panel
     * is hidden because the rebuilt list has no selection.
     */
    public void refreshEventNames() {
        event_list_model.removeAllElements();
        for (int x = events.size() - 1; x >= 0; x--) {
            Properties p = (Properties) events.elementAt(x);
            if (p.getProperty("name") == null)
                events.removeElementAt(x);
            else
                event_list_model.insertElementAt(p.getProperty("name"), 0);
        }
        events_panel.setVisible(false);
    }

    /**
     * Replaces events with the result of Common.CLONE on the "events" value that Common.loadVal
     * returns for chain, or with an empty Vector when that is null; the rows are rebuilt before
     * the menus are refilled.
     */
    public void load(Vector chain) {
        events = (Vector) Common.CLONE(Common.loadVal(chain, "events", this));
        if (events == null)
            events = new Vector();
        refreshEventNames();
        setup_events_menus();
    }

    /**
     * Writes the fields into the event at the selected row and, given a user, stores the events
     * Vector itself under "events", so later edits reach that user through the same Vector;
     * returns at once while noUpdates is set, and save(null) only syncs the selected event.
     */
    public void save(Properties user) {
        if (this.noUpdates)
            return;
        if (event_list.getSelectedIndex() >= 0) {
            Properties saver = (Properties) events.elementAt(event_list.getSelectedIndex());
            buildEvent(saver);
        }
        // Gives the user a Vector even when load never ran, since the static field starts null.
        if (events == null)
            events = new Vector();
        if (user != null)
            user.put("events", events);
    }

    void event_dir_data_keyReleased(KeyEvent e) {
        save(null);
    }

    void event_user_action_list_actionPerformed(ActionEvent e) {
        save(null);
    }

    void event_always_cb_actionPerformed(ActionEvent e) {
        save(null);
    }

    void event_if_cb_actionPerformed(ActionEvent e) {
        save(null);
    }

    void event_now_cb_actionPerformed(ActionEvent e) {
        save(null);
    }

    void event_after_cb_actionPerformed(ActionEvent e) {
        save(null);
    }

    void event_after_list_actionPerformed(ActionEvent e) {
        save(null);
    }

    /**
     * Settings panel of the plugin chosen through a (User Defined) entry; removed from
     * event_plugin_panel when another choice is made.
     */
    JPanel pluginPanel = null;
    /**
     * Plugin object behind pluginPanel, or null when no such panel is open; the updater thread
     * copies settings only while this is set.
     */
    Object thePlugin = null;
    /**
     * Background thread started on the first plugin choice; reset to null if it stops, so the next
     * choice starts another.
     */
    public Thread updatePlugin = null;
    /**
     * Lock object for starting updatePlugin; static, so all instances synchronize on the same
     * String.
     */
    public static String updatePluginLock = "updatePluginLock";

    /**
     * Reacts to a plugin choice: drops the old panel, makes sure the updater thread runs, and for
     * a (User Defined) entry loads the plugin, fills its settings from defaults overlaid by the
     * selected event and shows its panel. It does not check noUpdates, so selecting an event
     * rebuilds the panel, and only the final save is held back then.
     */
    void event_plugin_list_actionPerformed(ActionEvent e) {
        try {
            if (pluginPanel != null)
                event_plugin_panel.remove(pluginPanel);
            // Clearing thePlugin first stops the updater from copying the old plugin's settings
            // into the event.
            thePlugin = null;
            if (event_plugin_list.getSelectedItem() == null)
                return;
            String pluginName = event_plugin_list.getSelectedItem().toString();
            // The null check and the start happen under the lock, so one instance runs at most one
            // updater at a time.
            synchronized (updatePluginLock) {
                if (updatePlugin == null) {
                    // copies the plugin panel's settings into the selected event every 100ms
                    updatePlugin = new Thread(new Runnable() {
                        public void run() {
                            Thread.currentThread().setName("UserManagerEventsPluginUpdater");
                            while (true) {
                                try {
                                    // invokeAndWait runs the copy on the Swing event thread, where
                                    // the list and events are changed, and waits for it before
                                    // sleeping.
                                    SwingUtilities.invokeAndWait(new Runnable() {
                                        public void run() {
                                            if (event_list.getSelectedIndex() >= 0) {
                                                Properties saver = (Properties) events.elementAt(event_list.getSelectedIndex());
                                                if (thePlugin != null) {
                                                    try {
                                                        // putAll lets keys returned by the plugin overwrite
                                                        // same-named keys in the event, while other event
                                                        // keys stay.
                                                        saver.putAll(ServerStatus.thisObj.common_code.getPluginSettings(thePlugin));
                                                    } catch (Exception ee) {
                                                        Common.debug(1, ee);
                                                    }
                                                }
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    // An exception from invokeAndWait, such as an interrupt, ends
                                    // the thread and clears updatePlugin so a later choice starts
                                    // a fresh one.
                                    updatePlugin = null;
                                    break;
                                }
                                try {
                                    Thread.sleep(100);
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                    updatePlugin.start();
                }
            }
            // Plain plugin entries get no panel; the choice is saved before returning.
            if (!pluginName.endsWith(" (User Defined)")) {
                save(null);
                return;
            }
            // Example: "Sample (User Defined)" becomes "Sample".
            pluginName = pluginName.substring(0, pluginName.indexOf(" (User Defined)"));
            // A new subItem is generated each time the panel is opened.
            String subItem = Common.makeBoundary(10);
            // The plugins folder is the "branevik.plugins" system property followed by "plugins/",
            // passed to the loader as a file URL.
            thePlugin = Common.getPlugin(pluginName, new java.io.File(System.getProperty("branevik.plugins") + "plugins/").toURI().toURL().toExternalForm(), subItem);
            Properties defaultPrefs = ServerStatus.thisObj.common_code.getPluginDefaultPrefs(pluginName, subItem);
            if (event_list.getSelectedIndex() >= 0) {
                Properties saver = (Properties) events.elementAt(event_list.getSelectedIndex());
                // Values saved in the event override the plugin defaults, so reopening an event
                // shows what was saved.
                defaultPrefs.putAll(saver);
            }
            ServerStatus.thisObj.common_code.setPluginSettings(thePlugin, defaultPrefs);
            pluginPanel = ServerStatus.thisObj.common_code.getPluginPrefsPanel(thePlugin);
            pluginPanel.setPreferredSize(new Dimension(600, 500));
            event_plugin_panel.setVisible(false);
            event_plugin_panel.add(pluginPanel);
            event_plugin_panel.setVisible(true);
        } catch (Exception ee) {
            Common.debug(1, ee);
        }
        // Runs after a caught error too, so the plugin choice itself is saved even if the panel
        // failed to load; the early return for an empty selection skips it.
        save(null);
    }

    void email_from_data_keyReleased(KeyEvent e) {
        save(null);
    }

    void email_to_data_keyReleased(KeyEvent e) {
        save(null);
    }

    void email_cc_data_keyReleased(KeyEvent e) {
        save(null);
    }

    void email_bcc_data_keyReleased(KeyEvent e) {
        save(null);
    }

    void email_subject_data_keyReleased(KeyEvent e) {
        save(null);
    }

    void email_body_data_keyReleased(KeyEvent e) {
        save(null);
    }

    /**
     * Returns search words for this panel, each followed by a space, so the string ends with a
     * space.
     */
    public String getKeywords() {
        return "event " + "email " + "notify " + "upload " + "plugin " + "execute " + "form " + "smtp "
                + "body " + "from ";
    }
}
