/*
 * Swing panel for a user's username and password, with a button that fills in a generated password
 * and copies both credentials to the system clipboard. load decodes the stored password into the
 * field, and save encodes it with the type named by the server's password_encryption setting. A
 * focus listener sets hasHadFocus, and save reads it to decide whether to pad a short password to
 * the minimum length. The constructor also stores the password field in
 * UserManager5.password_field.
 */
package branevik.gui.user.setup;

import branevik.gui.LOC;
import branevik.gui.user.GuiInterface;
import branevik.gui.user.GuiObj;
import branevik.gui.user.UserManager5;
import branevik.handlers.Common;
import branevik.server.ServerStatus;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class UserPass extends GuiObj implements GuiInterface
{
  private JLabel jLabel1 = new JLabel();
  private JTextField username = new JTextField();
  private JLabel password_label = new JLabel();
  private JPasswordField password = new JPasswordField();
  private JButton generateRandomPasswordButton = new JButton();

  public UserPass()
  {
    try
    {
      jbInit();
      // Runs only if jbInit returns normally, so a failed build leaves UserManager5.password_field
      // unchanged.
      UserManager5.password_field = password;
    }
    catch(Exception e)
    {
    	Common.debug(1,e);
    }
    setVisible(true);
  }

  void jbInit() throws Exception
  {
    generateRandomPasswordButton.setBounds(new Rectangle(137, 2, 237, 29));
    generateRandomPasswordButton.setText("Generate Random Password");
    generateRandomPasswordButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        generate_random_password_actionPerformed(e);
      }
    });
    setPreferredSize(new Dimension(380, 65));
    password.setBounds(new Rectangle(264, 34, 108, 22));
    // Focus on the password field arms the minimum-length check in save.
    password.addFocusListener(new FocusAdapter()
     {
       public void focusGained(FocusEvent e)
       {
         password_focusGained(e);
       }
     });
    password_label.setBounds(new Rectangle(196, 37, 79, 16));
    username.setBounds(new Rectangle(83, 34, 108, 22));
    jLabel1.setBounds(new Rectangle(12, 37, 78, 16));
    this.setLayout(null);
    jLabel1.setText("Username:");
    username.setPreferredSize(new Dimension(108, 22));
    password_label.setText("Password:");
    // Clicks on the label go to jPasswordLabelMouseClicked, which reveals the password on a double
    // click.
    password_label.addMouseListener(new MouseAdapter()
              {
                public void mouseClicked(MouseEvent e)
                {
                  jPasswordLabelMouseClicked(e);
                }
              });
    password.setMinimumSize(new Dimension(108, 22));
    password.setPreferredSize(new Dimension(108, 22));
    this.add(jLabel1, null);
    this.add(username, null);
    this.add(password_label, null);
    this.add(password, null);
    this.add(generateRandomPasswordButton, null);
  }

  /**
   * The length comes from the server setting random_password_length, defaulting to "9", and must
   * parse as an int. The result replaces the password field text before the clipboard step. A
   * clipboard failure is only logged, and the confirmation dialog showing the password appears
   * either way.
   */
  void generate_random_password_actionPerformed(ActionEvent e)
  {
    String random = Common.makeBoundary(Integer.parseInt(ServerStatus.server_settings.getProperty("random_password_length", "9")));
    password.setText(random);

    // Transfer arbitrary text to the system clipboard
    try
    {
      // The local class supplies the ClipboardOwner that setContents needs, and its lostOwnership
      // does nothing.
      class TextTransfer implements ClipboardOwner
      {
        /**
         * Empty implementation of the ClipboardOwner interface.
         */
        public void lostOwnership(Clipboard aClipboard,
                                  Transferable aContents)
        {
          //do nothing
        }

        /**
         * Place a String on the clipboard, and make this class the
         * owner of the Clipboard's contents.
         */
        public void setClipboardContents(String aString)
        {
          StringSelection stringSelection = new StringSelection(aString);
          Clipboard clipboard = Toolkit.getDefaultToolkit().
              getSystemClipboard();
          clipboard.setContents(stringSelection, this);
        }

      }
      // The clipboard text has "Username:" and "Password:" lines separated by CRLF.
      new TextTransfer().
          setClipboardContents("Username:" + username.getText() + "\r\nPassword:" + random);

    }
    catch(Exception ee)
    {
    	Common.debug(1,ee);
    }
    JOptionPane.showMessageDialog(this,
                                  "The password has been set and copied to the clipboard.\r\n\r\n" + random);
  }

  /**
   * Only an exact click count of 2 on an enabled field shows the password, in an error-styled
   * message dialog.
   */
  public void jPasswordLabelMouseClicked(MouseEvent e)
  {
    if(e.getClickCount() == 2)
    {
      if(password.isEnabled())
      {
        JOptionPane.showMessageDialog(this,
                                      new String(password.getPassword()),
                                      LOC.G("Password Revealed:"), JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Instance used by load and save for decode_pass and encode_pass.
   */
  Common common_code = new Common();

  public void load(Vector chain)
  {
    // Reads the last Properties in the chain directly rather than through Common.loadVal, so an
    // empty chain throws. Missing keys give empty text.
    Properties user = (Properties) chain.elementAt(chain.size() - 1);
    username.setText(user.getProperty("username", ""));
    password.setText(common_code.decode_pass(user.getProperty("password", "")));
  }

  public void save(Properties user)
  {
    String encodeType = "DES";
    // The server setting overrides the "DES" default given on the line above.
    encodeType = ServerStatus.server_settings.getProperty("password_encryption", "DES");
    user.put("username", username.getText());

    // password rules checking
    String pass = new String(password.getPassword());

    // Padding applies only when the username is none of the four reserved names
    // (case-insensitive), the password is shorter than min_password_length, and the field has had
    // focus. That setting has no default here, so it must be present and numeric or parseInt
    // throws.
    if(!username.getText().equalsIgnoreCase("anonymous")
        && !username.getText().equalsIgnoreCase("template")
        && !username.getText().equalsIgnoreCase("default")
        && !username.getText().equalsIgnoreCase("TempAccount")
        && pass.length() < Integer.parseInt(ServerStatus.server_settings.getProperty("min_password_length"))
        && hasHadFocus)
    {
      // Cleared so the padding prompt comes back only after the field gains focus again.
      hasHadFocus = false;
      JOptionPane.showMessageDialog(this,
                                    "The password must be " + ServerStatus.server_settings.getProperty("min_password_length")
                                    + " letters long.  Adding random letters.");
      // Appends generated text and then cuts to the minimum length. With a minimum of 8, "abc"
      // keeps its own 3 characters plus the first 5 appended ones, given makeBoundary returns at
      // least 8 characters.
      pass += Common.makeBoundary(Integer.parseInt(ServerStatus.server_settings.getProperty("min_password_length")));
      pass = pass.substring(0, Integer.parseInt(ServerStatus.server_settings.getProperty("min_password_length")));
      password.setText(pass);
    }
    // The saved value is the encoded, possibly padded, password.
    user.put("password", common_code.encode_pass(pass, encodeType));
  }

  /**
   * Set by password_focusGained and cleared by save after padding a short password.
   */
  boolean hasHadFocus = false;
  void password_focusGained(FocusEvent e)
  {
    hasHadFocus = true;
  }

  public String getKeywords()
  {
    return "password username random";
  }

}
