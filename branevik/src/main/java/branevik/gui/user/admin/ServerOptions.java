/*
 * Swing panel with one checkbox that edits the user's "site" permission string. load ticks the box
 * when the string contains (CONNECT). save strips both (CONNECT) and (WEB_ADMIN), then appends the
 * two together when the box is ticked.
 */
package branevik.gui.user.admin;

import branevik.gui.user.GuiInterface;
import branevik.gui.user.GuiObj;
import branevik.handlers.Common;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JCheckBox;

public class ServerOptions extends GuiObj implements GuiInterface {
  private JCheckBox remoteAdmin = new JCheckBox();

  public ServerOptions() {
    try {
      jbInit();
    } catch (Exception e) {
      Common.debug(1, e);
    }

    setVisible(true);
  }

  void jbInit() throws Exception {
    remoteAdmin.setOpaque(false);
    remoteAdmin.setText("Remote Administration");
    remoteAdmin.setBounds(new Rectangle(7, 7, 213, 22));
    this.setPreferredSize(new Dimension(205, 32));
    this.setBounds(new Rectangle(10, 10, 400, 35));
    this.setLayout(null);
    this.add(remoteAdmin, null);
  }

  @Override
  public void load(Vector chain) {
    // Upper-casing makes the tag test case-insensitive, so a stored "(connect)" also ticks the
    // box.
    String site = Common.loadVal(chain, "site", this).toString().toUpperCase();
    remoteAdmin.setSelected((site.indexOf("(CONNECT)") >= 0));
  }


  public void save(Properties user) {
    String site = user.getProperty("site", "");
    // Example: "(SITE_KICK)(CONNECT)(WEB_ADMIN)" with the box cleared becomes "(SITE_KICK)"; with
    // the box ticked it becomes "(SITE_KICK)" with both tags re-appended at the end.
    if (site.indexOf("(CONNECT)") >= 0) {
      site = Common.replace_str(site, "(CONNECT)", "");
    }
    if (site.indexOf("(WEB_ADMIN)") >= 0) {
      site = Common.replace_str(site, "(WEB_ADMIN)", "");
    }
    if (remoteAdmin.isSelected()) {
      site += "(CONNECT)(WEB_ADMIN)";
    }
    user.put("site", site);
  }

  public String getKeywords() {
    return ("remote admin");
  }
}
