/*
 * Edits a user's expiry settings: an expiry date string, an auto-delete flag and a rolling-days
 * value. load fills the three fields from values that Common.loadVal resolves over the chain, and
 * save writes the field contents back under the same three keys. The Quick Set button turns a
 * number of days into a date and writes it into the expiry field. save does not check the fields,
 * so whatever text they hold is stored.
 */
package branevik.gui.user.restrictions;

import branevik.gui.LOC;
import branevik.gui.user.GuiInterface;
import branevik.gui.user.GuiObj;
import branevik.handlers.Common;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class AccountExpires extends GuiObj implements GuiInterface {

  private JLabel jLabel1 = new JLabel();
  private JTextField accountExpires = new JTextField();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JButton jButton1 = new JButton();
  private JCheckBox account_expire_delete = new JCheckBox();
  private JLabel jLabel4 = new JLabel();
  private JTextField account_expire_rolling_days = new JTextField();

  public AccountExpires() {
    try {
      jbInit();
    }
    catch (Exception e) {
      // Errors while building the panel are logged at debug level 1, and the panel is still made
      // visible.
      Common.debug(1, e);
    }
    this.setVisible(true);
  }

  void jbInit() throws Exception {
    this.setPreferredSize(new Dimension(565, 105));
    this.setBounds(new Rectangle(10, 10, 400, 35));
    jLabel2.setBounds(new Rectangle(367, 6, 215, 16));
    accountExpires.setBounds(new Rectangle(123, 3, 238, 22));
    jLabel1.setBounds(new Rectangle(12, 6, 118, 16));
    // Null layout, so the setBounds calls alone fix where each component sits.
    this.setLayout(null);
    jLabel1.setText("Account Expires:");
    accountExpires.setPreferredSize(new Dimension(108, 22));
    jLabel2.setText("(mm/dd/yyyy hh:mm am/pm)");
    jLabel3.setText("Leave blank for no expiration.");
    jLabel3.setBounds(new Rectangle(124, 29, 195, 16));
    jButton1.setBounds(new Rectangle(362, 29, 128, 29));
    jButton1.setText("Quick Set");
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    account_expire_delete.setText("Auto Delete the Account Also");
    account_expire_delete.setBounds(new Rectangle(124, 48, 230, 22));
    jLabel4.setText("Extend expiration if used every x days:");
    jLabel4.setBounds(new Rectangle(124, 74, 267, 16));
    account_expire_rolling_days.setBounds(new Rectangle(374, 71, 78, 22));
    this.add(jLabel1, null);
    this.add(accountExpires, null);
    this.add(jLabel2, null);
    this.add(jLabel3, null);
    this.add(jButton1, null);
    this.add(account_expire_delete, null);
    this.add(jLabel4, null);
    this.add(account_expire_rolling_days, null);
  }

  public void load(Vector chain) {
    accountExpires.setText(Common.loadVal(chain, "account_expire", this).toString());
    // Only the exact string "true" ticks the box. Anything else, including "TRUE", leaves it
    // clear.
    account_expire_delete.setSelected(Common.loadVal(chain, "account_expire_delete", this).toString().equals("true"));
    // Unlike the two calls above, this loadVal call passes an extra "" argument.
    account_expire_rolling_days.setText(Common.loadVal(chain, "account_expire_rolling_days", "", this).toString());
  }

  public void save(Properties user) {
    user.put("account_expire", accountExpires.getText());
    // The concatenation stores "true" or "false", which matches the equals("true") test in load.
    user.put("account_expire_delete", "" + account_expire_delete.isSelected());
    user.put("account_expire_rolling_days", account_expire_rolling_days.getText());
  }

  void jButton1_actionPerformed(ActionEvent e) {
    // The dialog starts filled with "1.5". Cancelling returns null and nothing changes.
    String s = JOptionPane.showInputDialog(this, LOC.G("Enter the number of days from now until this account expires:"), "1.5");
    if (s != null) {
      try {
        SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyyHHmm");
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        // Days are turned into whole hours and the fraction is dropped: 1.5 gives 36 hours, and
        // 0.1 gives 2 hours (2.4 cut down). Text that is not a number throws here and is caught
        // below.
        calendar.add(Calendar.HOUR, (int) (Float.parseFloat(s) * 24.0));
        // The pattern gives twelve digits: two for the month, two for the day, four for the year,
        // and two each for the 24-hour hour and the minute.
        accountExpires.setText(sdf.format(calendar.getTime()));
      }
      catch (Exception ee) {
        // Any failure in parsing or date arithmetic shows this message and leaves the field as it
        // was.
        JOptionPane.showMessageDialog(this, LOC.G("Invalid data.  Enter a valid number. (ex: 1, 3, 10, 2.5, 6.1, etc.)"));
      }
    }
  }

  public String getKeywords() {
    return "account expires delete date";
  }
}
