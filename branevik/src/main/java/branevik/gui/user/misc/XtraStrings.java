/*
 * Lets the user keep a list of custom "x_" name/value pairs and change them in a Swing panel. load
 * reads each property whose key starts with "x_" and shows it as one "key:value" list entry. The
 * Add, Edit and Delete buttons change only that list model. save later splits each entry at its
 * first colon and puts the pair into the Properties it is given. The list model is the only state
 * these steps share, so edits exist as plain strings until save runs.
 */
package branevik.gui.user.misc;

import branevik.gui.LOC;
import branevik.gui.user.GuiInterface;
import branevik.gui.user.GuiObj;
import branevik.gui.user.UserManager5;
import branevik.handlers.Common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class XtraStrings extends GuiObj implements GuiInterface {

  private JScrollPane x_references_pane = new JScrollPane();
  private JLabel jLabel13 = new JLabel();
  /**
   * Holds entries shaped "x_name:value". jbInit installs a DefaultListModel, and load, save and
   * every button handler cast getModel() to that class, so any other model type would make them
   * fail.
   */
  private JList x_references = new JList();
  private JButton add_button = new JButton();
  private JButton edit_button = new JButton();
  private JButton delete_button = new JButton();
  private JLabel jLabel14 = new JLabel();

  public XtraStrings() {
    try {
      jbInit();
    }
    catch (Exception e) {
      // A failure while building the components is logged at debug level 1 and swallowed, so the
      // panel is still shown, possibly only partly built.
      Common.debug(1, e);
    }
    this.setVisible(true);
  }

  void jbInit() throws Exception {
    x_references_pane.setPreferredSize(new Dimension(422, 18));
    x_references_pane.setVisible(true);
    x_references_pane.setBounds(new Rectangle(6, 35, 428, 93));
    this.setPreferredSize(new Dimension(560, 210));
    // With a null layout, only the setBounds rectangles place the components, so moving or
    // resizing anything must be done there.
    this.setLayout(null);
    jLabel13.setVisible(true);
    jLabel13.setText("Extra Text References:");
    jLabel13.setBounds(new Rectangle(9, 13, 188, 20));
    jLabel13.setForeground(Color.black);
    jLabel13.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabel13.setHorizontalAlignment(SwingConstants.LEFT);
    add_button.setBounds(new Rectangle(440, 33, 93, 31));
    add_button.setText("Add");
    add_button.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        add_button_actionPerformed(e);
      }
    });
    edit_button.setText("Edit");
    edit_button.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        edit_button_actionPerformed(e);
      }
    });
    edit_button.setBounds(new Rectangle(440, 65, 93, 31));
    delete_button.setBounds(new Rectangle(440, 97, 93, 31));
    delete_button.setText("Delete");
    delete_button.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        delete_button_actionPerformed(e);
      }
    });
    jLabel14.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel14.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabel14.setForeground(Color.black);
    jLabel14.setBounds(new Rectangle(4, 131, 529, 54));
    jLabel14.setText("<html><body>These items can be referenced throughout BraneVik for extra customizations.  They are referenced with a \"%x_itemName%\".  So if you had an item named \"firstName\" you would reference it with \"%x_firstName%\".</body></html>");
    jLabel14.setVisible(true);
    this.add(x_references_pane, null);
    // The list goes into the scroll pane's viewport, so it scrolls once its entries outgrow the
    // 93-pixel-high pane.
    x_references_pane.getViewport().add(x_references, null);
    this.add(jLabel13, null);
    this.add(add_button, null);
    this.add(edit_button, null);
    this.add(delete_button, null);
    this.add(jLabel14, null);
    x_references.setModel(new DefaultListModel());
  }

  /**
   * Clears the list first so that loading again does not stack duplicate entries.
   */
  public void load(Vector chain) {
    ((DefaultListModel) x_references.getModel()).removeAllElements();
    // Scans every key of the user Properties held by UserManager5. Entries appear in that table's
    // enumeration order, not in the order they were added.
    Properties user = UserManager5.user;
    Enumeration keys = user.keys();
    while (keys.hasMoreElements()) {
      String key = keys.nextElement().toString();
      if (key.startsWith("x_")) {
        String val = null;
        try {
          // The shown value comes from Common.loadVal over the chain. If that call or its toString
          // throws, the raw value from the user Properties is used instead.
          val = Common.loadVal(chain, key, this).toString();
        }
        catch (Exception e) {
          val = user.getProperty(key);
        }
        ((DefaultListModel) x_references.getModel()).addElement(key + ":" + val);
      }
    }
  }

  public void save(Properties user) {
    DefaultListModel dlm = (DefaultListModel) x_references.getModel();
    for (int x = 0; x < dlm.size(); x++) {
      String key = dlm.getElementAt(x).toString();
      // Splits at the first colon, so "x_firstName:Bob:Jr" gives the key "x_firstName" and the
      // value "Bob:Jr". Add and Edit strip colons from names, so in entries they build the first
      // colon is the separator.
      String val = key.substring(key.indexOf(":") + 1);
      key = key.substring(0, key.indexOf(":"));
      user.put(key, val);
    }
  }

  void add_button_actionPerformed(ActionEvent e) {
    // Cancelling returns null, which ends the handler with no change.
    String s = (String) JOptionPane.showInputDialog(this, LOC.G("Please enter the variable name:"), LOC.G("Variable Name"), JOptionPane.ERROR_MESSAGE, null, null, null);
    if (s != null) {
      // Thirteen characters, among them space, colon, percent and slash, become underscores, so
      // "first name" is stored as "x_first_name". Taking out the colon keeps the name/value split
      // in save unambiguous.
      s = s.replace('/', '_').replace('\\', '_').replace('+', '_').replace('%', '_').replace('&', '_').replace('?', '_').replace(' ', '_').replace('#', '_').replace('<', '_').replace('>', '_').replace('@', '_').replace(':', '_').replace(';', '_');
      String ss = (String) JOptionPane.showInputDialog(this, LOC.G("Please enter the variable value:"), LOC.G("Variable Value"), JOptionPane.ERROR_MESSAGE, null, null, null);
      // The "x_" prefix is added here, so the user types only the bare name. The value is kept
      // exactly as typed and may contain colons.
      if (ss != null) {
        ((DefaultListModel) x_references.getModel()).addElement("x_" + s + ":" + ss);
      }
    }
  }

  void edit_button_actionPerformed(ActionEvent e) {
    if (x_references.getSelectedIndex() >= 0) {
      String key = ((DefaultListModel) x_references.getModel()).getElementAt(x_references.getSelectedIndex()).toString();
      String val = key.substring(key.indexOf(":") + 1);
      // Drops the two-character "x_" prefix so that the dialog shows the bare name. The prefix is
      // added back when the entry is rebuilt.
      key = key.substring(2, key.indexOf(":"));
      // The last argument fills in the current name. The value dialog below does the same with the
      // current value.
      String s = (String) JOptionPane.showInputDialog(this, LOC.G("Please enter the variable name:"), LOC.G("Variable Name"), JOptionPane.ERROR_MESSAGE, null, null, key);
      if (s != null) {
        s = s.replace('/', '_').replace('\\', '_').replace('+', '_').replace('%', '_').replace('&', '_').replace('?', '_').replace(' ', '_').replace('#', '_').replace('<', '_').replace('>', '_').replace('@', '_').replace(':', '_').replace(';', '_');
        String ss = (String) JOptionPane.showInputDialog(this, LOC.G("Please enter the variable value:"), LOC.G("Variable Value"), JOptionPane.ERROR_MESSAGE, null, null, val);
        // Overwrites the entry at the selected index in place. Cancelling either dialog leaves it
        // unchanged.
        if (ss != null) {
          ((DefaultListModel) x_references.getModel()).setElementAt("x_" + s + ":" + ss, x_references.getSelectedIndex());
        }
      }
    }
  }

  void delete_button_actionPerformed(ActionEvent e) {
    // With nothing selected, getSelectedIndex returns -1 and nothing is removed.
    if (x_references.getSelectedIndex() >= 0) {
      ((DefaultListModel) x_references.getModel()).removeElementAt(x_references.getSelectedIndex());
    }
  }

  /**
   * Returns a fixed, space-separated list of words for this panel.
   */
  public String getKeywords() {
    return "extra xtra strings variables";
  }
}
