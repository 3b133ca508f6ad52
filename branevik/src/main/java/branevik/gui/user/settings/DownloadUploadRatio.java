/*
 * Swing panel for editing a user's download-to-upload ratio text, a "Permanent Ratio" flag and two
 * byte counters. The constructor lays the controls out by fixed pixel bounds, load fills them from
 * the settings chain and save writes the same four keys back as strings. The byte counters are
 * held in two long fields shared by load, save and the Edit Credits dialogs, and both count labels
 * are recomputed from those fields whenever they change.
 */
package branevik.gui.user.settings;

import branevik.gui.LOC;
import branevik.gui.user.GuiInterface;
import branevik.gui.user.GuiObj;
import branevik.handlers.Common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class DownloadUploadRatio extends GuiObj implements GuiInterface
{
  private JLabel jLabel16 = new JLabel();
  private JLabel jLabel11 = new JLabel();
  private JLabel bytes_down_label = new JLabel();
  private JLabel bytes_up_label = new JLabel();
  private JLabel jLabel17 = new JLabel();
  private JCheckBox permanent = new JCheckBox();
  private JLabel jLabel15 = new JLabel();
  private JTextField ratio = new JTextField();
  private JButton editCreditsButton = new JButton();

  /**
   * If jbInit throws, the error goes to Common.debug and the panel is still made visible, possibly
   * with only some controls set up.
   */
  public DownloadUploadRatio()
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
   * With the null layout set below, a component appears only where its setBounds rectangle puts
   * it, so a new control needs both setBounds and an add call here.
   */
  void jbInit() throws Exception
  {
    ratio.setBounds(new Rectangle(185, 3, 50, 20));
    ratio.setVisible(true);
    jLabel15.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel15.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabel15.setForeground(Color.black);
    jLabel15.setBounds(new Rectangle(11, 3, 189, 20));
    jLabel15.setText("Download to Upload Ratio:");
    jLabel15.setVisible(true);
    jLabel17.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel17.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabel17.setText("to 1");
    jLabel17.setForeground(Color.black);
    jLabel17.setBounds(new Rectangle(238, 3, 30, 20));
    jLabel17.setVisible(true);
    bytes_up_label.setHorizontalAlignment(SwingConstants.LEFT);
    bytes_up_label.setHorizontalTextPosition(SwingConstants.RIGHT);
    bytes_up_label.setForeground(Color.black);
    bytes_up_label.setBounds(new Rectangle(331, 39, 60, 15));
    bytes_up_label.setText("0K");
    bytes_up_label.setVisible(true);
    bytes_down_label.setHorizontalAlignment(SwingConstants.LEFT);
    bytes_down_label.setHorizontalTextPosition(SwingConstants.RIGHT);
    bytes_down_label.setForeground(Color.black);
    bytes_down_label.setBounds(new Rectangle(401, 38, 60, 15));
    bytes_down_label.setText("0K");
    bytes_down_label.setVisible(true);
    jLabel11.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel11.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabel11.setForeground(Color.black);
    jLabel11.setBounds(new Rectangle(331, 25, 197, 15));
    jLabel11.setText("Bytes Up / Bytes Down Stats");
    jLabel11.setVisible(true);
    jLabel16.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel16.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabel16.setForeground(Color.black);
    jLabel16.setBounds(new Rectangle(277, 4, 88, 19));
    jLabel16.setText("(0=no limit)");
    jLabel16.setVisible(true);
    setPreferredSize(new Dimension(530, 60));
    this.setBounds(new Rectangle(10, 10, 400, 35));
    this.setLayout(null);
    permanent.setText("Permanent Ratio");
    permanent.setBounds(new Rectangle(362, 3, 156, 21));
    editCreditsButton.setBounds(new Rectangle(194, 25, 127, 29));
    editCreditsButton.setText("Edit Credits");
    // The anonymous listener only forwards the event to editCreditsButtonActionPerformed.
    editCreditsButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        editCreditsButtonActionPerformed(e);
      }
    });
    this.add(jLabel15, null);
    this.add(ratio, null);
    this.add(jLabel17, null);
    this.add(jLabel16, null);
    this.add(permanent, null);
    this.add(jLabel11, null);
    this.add(bytes_down_label, null);
    this.add(bytes_up_label, null);
    this.add(editCreditsButton, null);
  }

  /**
   * Counters are kept in bytes and shown in kilobytes by integer division, so 1536 bytes shows as
   * "1K". bytes_up_label shows user_bytes_received and bytes_down_label shows user_bytes_sent.
   */
  long user_bytes_received = 0;
  long user_bytes_sent = 0;

  /**
   * Asks which counter to edit, then asks for a kilobyte figure prefilled with its current value
   * in K. A number is stored times 1024, so entering 5 gives 5120 bytes. Cancelling either dialog
   * leaves the counters unchanged. Non-numeric text makes Long.parseLong throw, which lands in the
   * catch below and repeats the prompt with the exception text.
   */
  public void editCreditsButtonActionPerformed(ActionEvent e)
  {
    try
    {
      Object[] possibleValues = { LOC.G("Edit Upload Bytes"), LOC.G("Edit Download Bytes")};
      Object selectedValue = JOptionPane.showInputDialog(this, LOC.G("Choose one"), LOC.G("Stop Options"), JOptionPane.INFORMATION_MESSAGE, null, possibleValues,
                                                         possibleValues[0]);
      if(selectedValue != null)
      {
        // The choice comes from possibleValues, so it is matched against the same LOC.G strings
        // that built that array.
        String the_result = (String) selectedValue;
        if(the_result.equals(LOC.G("Edit Upload Bytes")))
        {
          String inputValue2 = (String) JOptionPane.showInputDialog(this, LOC.G("Please enter a Kilobyte amount(just a number, no label):"),
                                                                    LOC.G("Uploaded Bytes!"), 0, null, null,
                                                                    "" + (user_bytes_received / 1024));
          // A null result means the second dialog was cancelled.
          if(inputValue2 != null)
            user_bytes_received = Long.parseLong(inputValue2) * 1024;
        }
        else if(the_result.equals(LOC.G("Edit Download Bytes")))
        {
          String inputValue2 = (String) JOptionPane.showInputDialog(this, LOC.G("Please enter a Kilobyte amount(just a number, no label):"),
                                                                    LOC.G("Downloaded Bytes!"), 0, null, null,
                                                                    "" + (user_bytes_sent / 1024));
          if(inputValue2 != null)
            user_bytes_sent = Long.parseLong(inputValue2) * 1024;
        }
      }
      // Both labels are refreshed on every path through the try block, including when the first
      // dialog was cancelled.
      bytes_up_label.setText("" + (user_bytes_received / 1024) + "K");
      bytes_down_label.setText("" + (user_bytes_sent / 1024) + "K");
    }
    catch(Exception e1)
    {
      Common.debug(1, e1);
      JOptionPane.showMessageDialog(this, LOC.G("Please enter a Kilobyte amount(just a number, no label):") + "\r\n" + e1.toString());
    }
  }

  /**
   * Requires the parent to be a JPanel whose first child is a JCheckBox, or the casts throw
   * ClassCastException. That checkbox's selection is read before loading and put back afterwards,
   * so loading never changes it.
   */
  public void load(Vector chain)
  {
    JPanel holder = (JPanel) getParent();
    ratio.setText(Common.loadVal(chain, "ratio", this).toString());
    boolean wasSelected = ((JCheckBox) holder.getComponent(0)).isSelected();
    permanent.setSelected(Common.loadVal(chain, "ratio_field_permanent", this).toString().equals("true"));
    // The stored values must be numeric text, or NumberFormatException leaves load early with the
    // labels not yet updated.
    user_bytes_sent = Long.parseLong(Common.loadVal(chain, "user_bytes_sent", this).toString());
    user_bytes_received = Long.parseLong(Common.loadVal(chain, "user_bytes_received", this).toString());
    bytes_up_label.setText("" + (user_bytes_received / 1024) + "K");
    bytes_down_label.setText("" + (user_bytes_sent / 1024) + "K");
    ((JCheckBox) holder.getComponent(0)).setSelected(wasSelected);
    // The ratio field is set a second time from the same key, as the last step after the holder
    // checkbox is restored.
    ratio.setText(Common.loadVal(chain, "ratio", this).toString());
  }

  /**
   * Counters are written as plain byte counts, not K, and the flag as "true" or "false", the form
   * load compares against.
   */
  public void save(Properties user)
  {
    user.put("ratio", ratio.getText());
    user.put("ratio_field_permanent", permanent.isSelected() + "");
    user.put("user_bytes_sent", "" + user_bytes_sent);
    user.put("user_bytes_received", "" + user_bytes_received);
  }

  /**
   * Space-separated words associated with this panel.
   */
  public String getKeywords()
  {
    return "download upload ratio credits";
  }

}
