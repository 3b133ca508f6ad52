/*
 * Swing panel holding a user's email, first name and last name in three text fields. load fills
 * each field from the settings chain under the keys email, first_name and last_name, and save
 * writes the field text back under the same keys.
 */
package branevik.gui.user.setup;

import branevik.gui.user.GuiInterface;
import branevik.gui.user.GuiObj;
import branevik.handlers.Common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class NameEmail extends GuiObj implements GuiInterface
{
  private JLabel jLabel1 = new JLabel();
  private JTextField email = new JTextField();
  private JLabel emailLabel5 = new JLabel();
  private JTextField first_name_field = new JTextField();
  private JTextField last_name_field = new JTextField();
  private JLabel emailLabel6 = new JLabel();

  /**
   * Errors from jbInit go to Common.debug, and the panel is made visible even if it is only partly
   * built.
   */
  public NameEmail()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
    	Common.debug(1,e);
    }
    setVisible(true);
  }

  /**
   * The layout is null, so each label and field is placed only by its setBounds rectangle. The
   * labels sit at x=12 and the fields at x=90 on three rows.
   */
  void jbInit() throws Exception
  {
    setPreferredSize(new Dimension(371, 84));
    email.setBounds(new Rectangle(90, 4, 271, 22));
    jLabel1.setBounds(new Rectangle(12, 7, 61, 16));
    this.setLayout(null);
    jLabel1.setText("Email:");
    email.setPreferredSize(new Dimension(108, 22));
    emailLabel5.setBounds(new Rectangle(12, 28, 100, 20));
    emailLabel5.setVisible(true);
    emailLabel5.setText("First Name:");
    emailLabel5.setForeground(Color.black);
    emailLabel5.setHorizontalTextPosition(SwingConstants.RIGHT);
    emailLabel5.setHorizontalAlignment(SwingConstants.LEFT);
    first_name_field.setBounds(new Rectangle(90, 30, 271, 20));
    last_name_field.setBounds(new Rectangle(90, 53, 271, 20));
    emailLabel6.setHorizontalAlignment(SwingConstants.LEFT);
    emailLabel6.setHorizontalTextPosition(SwingConstants.RIGHT);
    emailLabel6.setForeground(Color.black);
    emailLabel6.setText("Last Name:");
    emailLabel6.setVisible(true);
    emailLabel6.setBounds(new Rectangle(12, 53, 100, 20));
    this.add(jLabel1, null);
    this.add(emailLabel5, null);
    this.add(emailLabel6, null);
    this.add(email, null);
    this.add(last_name_field, null);
    this.add(first_name_field, null);
  }

  /**
   * Values come through Common.loadVal with this panel as its third argument, and toString is
   * called on each result.
   */
  public void load(Vector chain)
  {
    email.setText(Common.loadVal(chain, "email", this).toString());
    first_name_field.setText(Common.loadVal(chain, "first_name", this).toString());
    last_name_field.setText(Common.loadVal(chain, "last_name", this).toString());
  }

  /**
   * Field text is stored as typed, with no checks, and an empty field saves an empty string.
   */
  public void save(Properties user)
  {
    user.put("email", email.getText());
    user.put("first_name", first_name_field.getText());
    user.put("last_name", last_name_field.getText());
  }

  /**
   * Space-separated words associated with this panel.
   */
  public String getKeywords()
  {
    return "email first last name";
  }

}
