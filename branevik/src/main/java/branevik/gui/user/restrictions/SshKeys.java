/*
 * A panel holding a multi-line text area for the user's ssh_public_keys value, which its label
 * describes as paths to trusted public key files. load copies the value that Common.loadVal
 * resolves over the chain into the area. save writes the whole text of the area back under the
 * same key, without splitting or checking it.
 */
package branevik.gui.user.restrictions;

import branevik.gui.user.GuiInterface;
import branevik.gui.user.GuiObj;
import branevik.handlers.Common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class SshKeys extends GuiObj implements GuiInterface {

  private JTextArea ssh_public_keys_field = new JTextArea();
  private JScrollPane jScrollPane7 = new JScrollPane();
  private JLabel jLabel219 = new JLabel();

  public SshKeys() {
    try {
      jbInit();
    }
    catch (Exception e) {
      // Errors while building the panel are logged at debug level 1, and the panel is still shown.
      Common.debug(1, e);
    }
    this.setVisible(true);
  }

  void jbInit() throws Exception {
    jScrollPane7.setBounds(new Rectangle(9, 27, 627, 71));
    ssh_public_keys_field.setToolTipText("The path to the key file itself, not just its enclosing folder.");
    this.setPreferredSize(new Dimension(646, 108));
    this.setBounds(new Rectangle(10, 10, 400, 35));
    // Null layout, so the setBounds rectangles alone place the label and the scroll pane.
    this.setLayout(null);
    jLabel219.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel219.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabel219.setForeground(Color.black);
    jLabel219.setBounds(new Rectangle(9, 8, 650, 16));
    jLabel219.setText("List of paths to trusted public SSH key files: (This user is allowed to login using any of these keys.)");
    jLabel219.setVisible(true);
    this.add(jLabel219, null);
    this.add(jScrollPane7, null);
    // The text area sits in the scroll pane's viewport, so long lists scroll inside the
    // 71-pixel-high pane.
    jScrollPane7.getViewport().add(ssh_public_keys_field, null);
  }

  public void load(Vector chain) {
    ssh_public_keys_field.setText(Common.loadVal(chain, "ssh_public_keys", this).toString());
  }

  public void save(Properties user) {
    // Stored verbatim, line breaks included, as a single property value.
    user.put("ssh_public_keys", ssh_public_keys_field.getText());
  }

  public String getKeywords() {
    return "ssh public private key sftp trusted";
  }
}
