/*
 * A panel with one text field for the user's max_logins value. load shows the value that
 * Common.loadVal resolves over the chain, and save writes the field's text back under the same
 * key.
 */
package branevik.gui.user.restrictions;

import branevik.gui.user.GuiInterface;
import branevik.gui.user.GuiObj;
import branevik.handlers.Common;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class MaxSimultaneousLogins extends GuiObj implements GuiInterface {

  private JLabel jLabel1 = new JLabel();
  private JTextField maxSimultaneousLogins = new JTextField();
  private JLabel jLabel2 = new JLabel();

  public MaxSimultaneousLogins() {
    try {
      jbInit();
    }
    catch (Exception e) {
      // Construction errors are logged at debug level 1, and the panel is shown anyway.
      Common.debug(1, e);
    }
    this.setVisible(true);
  }

  void jbInit() throws Exception {
    this.setPreferredSize(new Dimension(460, 32));
    this.setBounds(new Rectangle(10, 10, 400, 35));
    jLabel2.setBounds(new Rectangle(294, 6, 182, 16));
    maxSimultaneousLogins.setBounds(new Rectangle(183, 3, 108, 22));
    jLabel1.setBounds(new Rectangle(12, 6, 184, 16));
    // Null layout, so components are placed only by the setBounds calls above.
    this.setLayout(null);
    jLabel1.setText("Max Simultaneous Logins:");
    maxSimultaneousLogins.setPreferredSize(new Dimension(108, 22));
    jLabel2.setText("(-1=disable, 0=no limit)");
    this.add(jLabel1, null);
    this.add(maxSimultaneousLogins, null);
    this.add(jLabel2, null);
  }

  public void load(Vector chain) {
    maxSimultaneousLogins.setText(Common.loadVal(chain, "max_logins", this).toString());
  }

  public void save(Properties user) {
    // The value is stored as typed, with no numeric check. The meanings of -1 and 0 appear only in
    // the hint label's text.
    user.put("max_logins", maxSimultaneousLogins.getText());
  }

  public String getKeywords() {
    return "maximum logins simultaneous concurrent";
  }
}
