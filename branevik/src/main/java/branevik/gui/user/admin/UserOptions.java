/*
 * Swing panel of fourteen checkboxes, each tied to one parenthesised tag in the user's "site"
 * permission string. load ticks each box whose tag appears in the value Common.loadVal returns for
 * "site". save removes all fourteen tags from the stored string, then appends a tag for every
 * ticked box. Tags this panel does not handle, such as (CONNECT), pass through save untouched, so
 * this panel and ServerOptions both write into the same property.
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

public class UserOptions extends GuiObj implements GuiInterface {
  private JCheckBox siteKick = new JCheckBox();
  private JCheckBox siteUsers = new JCheckBox();
  private JCheckBox siteKickban = new JCheckBox();
  private JCheckBox sitePass = new JCheckBox();
  private JCheckBox siteZip = new JCheckBox();
  private JCheckBox siteQuit = new JCheckBox();
  private JCheckBox siteDot = new JCheckBox();
  private JCheckBox siteChmod = new JCheckBox();
  private JCheckBox siteChown = new JCheckBox();
  private JCheckBox siteChgrp = new JCheckBox();
  /**
   * sitePassSend maps to (SITE_EMAILPASSWORD), and siteProxy and siteProxyAdhoc map to
   * (SITE_WEBFTPPROXY) and (SITE_ADHOCWEBFTPPROXY); each of the other boxes uses "(SITE_" plus its
   * own suffix.
   */
  private JCheckBox sitePassSend = new JCheckBox();
  private JCheckBox siteProxy = new JCheckBox();
  private JCheckBox siteProxyAdhoc = new JCheckBox();
  private JCheckBox siteVersion = new JCheckBox();


  /**
   * If jbInit throws, the exception goes to Common.debug and the panel is still made visible,
   * possibly with only some boxes added.
   */
  public UserOptions() {
    try {
      jbInit();
    } catch (Exception e) {
      Common.debug(1, e);
    }

    setVisible(true);
  }

  /**
   * Layout is null, so each box is placed by its own bounds. Rows sit 27 pixels apart, from y=8
   * (VERSION) to y=360 (adhoc proxy), and the order of the add calls below has no effect on
   * position. The preferred size of 400x400 covers the lowest row (360+22=382), unlike the initial
   * 400x35 bounds.
   */
  void jbInit() throws Exception {
    siteKick.setOpaque(false);
    siteKick.setText("SITE KICK");
    siteKick.setBounds(new Rectangle(6, 62, 213, 22));
    this.setPreferredSize(new Dimension(400, 400));
    this.setBounds(new Rectangle(10, 10, 400, 35));
    this.setLayout(null);
    siteUsers.setBounds(new Rectangle(6, 35, 213, 22));
    siteUsers.setText("SITE USERS");
    siteUsers.setOpaque(false);
    siteKickban.setBounds(new Rectangle(6, 89, 213, 22));
    siteKickban.setText("SITE KICKBAN");
    siteKickban.setOpaque(false);
    sitePass.setOpaque(false);
    sitePass.setText("SITE PASS (Allows changing of password.)");
    sitePass.setBounds(new Rectangle(6, 116, 380, 22));
    siteZip.setBounds(new Rectangle(6, 143, 380, 22));
    siteZip.setText("SITE ZIP (Changes dir listings to be .ZIPs.)");
    siteZip.setOpaque(false);
    siteQuit.setBounds(new Rectangle(6, 198, 380, 22));
    siteQuit.setText("SITE QUIT (Allows shutdown of server.)");
    siteQuit.setOpaque(false);
    siteDot.setOpaque(false);
    siteDot.setText("SITE DOT (Allows hiding of items starting with a '.'.)");
    siteDot.setBounds(new Rectangle(6, 170, 380, 22));
    siteChmod.setOpaque(false);
    siteChmod.setText("SITE CHMOD");
    siteChmod.setBounds(new Rectangle(6, 225, 213, 22));
    siteChown.setBounds(new Rectangle(6, 252, 213, 22));
    siteChown.setText("SITE CHOWN");
    siteChown.setOpaque(false);
    siteChgrp.setOpaque(false);
    siteChgrp.setText("CHGRP");
    siteChgrp.setBounds(new Rectangle(6, 279, 213, 22));
    sitePassSend.setBounds(new Rectangle(6, 306, 380, 22));
    sitePassSend.setText("Allow password to be emailed if they forget it.");
    sitePassSend.setOpaque(false);
    siteProxy.setOpaque(false);
    siteProxy.setText("Allow Web Proxy");
    siteProxy.setBounds(new Rectangle(6, 333, 213, 22));
    // Indented to x=29, unlike the other boxes at x=6; its selection is still loaded and saved
    // independently of siteProxy.
    siteProxyAdhoc.setBounds(new Rectangle(29, 360, 213, 22));
    siteProxyAdhoc.setText("Allow Adhoc Web Proxy");
    siteProxyAdhoc.setOpaque(false);
    siteVersion.setOpaque(false);
    siteVersion.setText("SITE VERSION");
    siteVersion.setBounds(new Rectangle(6, 8, 213, 22));
    this.add(siteUsers, null);
    this.add(siteKick, null);
    this.add(siteKickban, null);
    this.add(sitePass, null);
    this.add(siteZip, null);
    this.add(siteQuit, null);
    this.add(siteDot, null);
    this.add(siteChmod, null);
    this.add(siteChown, null);
    this.add(siteChgrp, null);
    this.add(sitePassSend, null);
    this.add(siteProxy, null);
    this.add(siteVersion, null);
    this.add(siteProxyAdhoc, null);
  }

  @Override
  public void load(Vector chain) {
    // Upper-casing lets lower-case tags in the stored data still tick the matching boxes.
    String site = Common.loadVal(chain, "site", this).toString().toUpperCase();
    siteVersion.setSelected((site.indexOf("(SITE_VERSION)") >= 0));
    siteUsers.setSelected((site.indexOf("(SITE_USERS)") >= 0));
    // The closing parenthesis keeps tags from matching each other. "(SITE_KICK)" is not a
    // substring of "(SITE_KICKBAN)", so a user with only KICKBAN leaves siteKick clear.
    siteKick.setSelected((site.indexOf("(SITE_KICK)") >= 0));
    siteKickban.setSelected((site.indexOf("(SITE_KICKBAN)") >= 0));
    sitePass.setSelected((site.indexOf("(SITE_PASS)") >= 0));
    siteZip.setSelected((site.indexOf("(SITE_ZIP)") >= 0));
    siteDot.setSelected((site.indexOf("(SITE_DOT)") >= 0));
    siteQuit.setSelected((site.indexOf("(SITE_QUIT)") >= 0));
    siteChmod.setSelected((site.indexOf("(SITE_CHMOD)") >= 0));
    siteChown.setSelected((site.indexOf("(SITE_CHOWN)") >= 0));
    siteChgrp.setSelected((site.indexOf("(SITE_CHGRP)") >= 0));
    sitePassSend.setSelected((site.indexOf("(SITE_EMAILPASSWORD)") >= 0));
    siteProxy.setSelected((site.indexOf("(SITE_WEBFTPPROXY)") >= 0));
    siteProxyAdhoc.setSelected((site.indexOf("(SITE_ADHOCWEBFTPPROXY)") >= 0));
  }


  public void save(Properties user) {
    // Works on the raw stored value in its original case, not the value load read. Each known tag
    // is removed before any is re-added, so ticking a box whose tag is already saved does not add
    // a second copy.
    String site = user.getProperty("site", "");
    if (site.indexOf("(SITE_VERSION)") >= 0) {
      site = Common.replace_str(site, "(SITE_VERSION)", "");
    }
    if (site.indexOf("(SITE_USERS)") >= 0) {
      site = Common.replace_str(site, "(SITE_USERS)", "");
    }
    if (site.indexOf("(SITE_KICK)") >= 0) {
      site = Common.replace_str(site, "(SITE_KICK)", "");
    }
    if (site.indexOf("(SITE_KICKBAN)") >= 0) {
      site = Common.replace_str(site, "(SITE_KICKBAN)", "");
    }
    if (site.indexOf("(SITE_PASS)") >= 0) {
      site = Common.replace_str(site, "(SITE_PASS)", "");
    }
    if (site.indexOf("(SITE_ZIP)") >= 0) {
      site = Common.replace_str(site, "(SITE_ZIP)", "");
    }
    if (site.indexOf("(SITE_DOT)") >= 0) {
      site = Common.replace_str(site, "(SITE_DOT)", "");
    }
    if (site.indexOf("(SITE_QUIT)") >= 0) {
      site = Common.replace_str(site, "(SITE_QUIT)", "");
    }
    if (site.indexOf("(SITE_CHMOD)") >= 0) {
      site = Common.replace_str(site, "(SITE_CHMOD)", "");
    }
    if (site.indexOf("(SITE_CHOWN)") >= 0) {
      site = Common.replace_str(site, "(SITE_CHOWN)", "");
    }
    if (site.indexOf("(SITE_CHGRP)") >= 0) {
      site = Common.replace_str(site, "(SITE_CHGRP)", "");
    }
    if (site.indexOf("(SITE_EMAILPASSWORD)") >= 0) {
      site = Common.replace_str(site, "(SITE_EMAILPASSWORD)", "");
    }
    if (site.indexOf("(SITE_WEBFTPPROXY)") >= 0) {
      site = Common.replace_str(site, "(SITE_WEBFTPPROXY)", "");
    }
    if (site.indexOf("(SITE_ADHOCWEBFTPPROXY)") >= 0) {
      site = Common.replace_str(site, "(SITE_ADHOCWEBFTPPROXY)", "");
    }

    // Ticked tags are appended after whatever unknown tags remain, in this fixed order rather than
    // in their earlier positions. Example: "(SITE_KICK)(CONNECT)" with VERSION and KICK ticked
    // becomes "(CONNECT)(SITE_VERSION)(SITE_KICK)".
    if (siteVersion.isSelected()) {
      site += "(SITE_VERSION)";
    }
    if (siteUsers.isSelected()) {
      site += "(SITE_USERS)";
    }
    if (siteKick.isSelected()) {
      site += "(SITE_KICK)";
    }
    if (siteKickban.isSelected()) {
      site += "(SITE_KICKBAN)";
    }
    if (sitePass.isSelected()) {
      site += "(SITE_PASS)";
    }
    if (siteZip.isSelected()) {
      site += "(SITE_ZIP)";
    }
    if (siteDot.isSelected()) {
      site += "(SITE_DOT)";
    }
    if (siteQuit.isSelected()) {
      site += "(SITE_QUIT)";
    }
    if (siteChmod.isSelected()) {
      site += "(SITE_CHMOD)";
    }
    if (siteChown.isSelected()) {
      site += "(SITE_CHOWN)";
    }
    if (siteChgrp.isSelected()) {
      site += "(SITE_CHGRP)";
    }

    if (sitePassSend.isSelected()) {
      site += "(SITE_EMAILPASSWORD)";
    }

    if (siteProxy.isSelected()) {
      site += "(SITE_WEBFTPPROXY)";
    }

    if (siteProxyAdhoc.isSelected()) {
      site += "(SITE_ADHOCWEBFTPPROXY)";
    }

    // Overwrites the user's own "site" entry; an empty result is stored as an empty string rather
    // than removing the key.
    user.put("site", site);
  }

  /**
   * Space-separated words returned for this panel; several options, such as quit, dot and proxy,
   * have no matching word here.
   */
  public String getKeywords() {
    return ("site kick ban zip chown chgrp chmod email password");
  }


}
