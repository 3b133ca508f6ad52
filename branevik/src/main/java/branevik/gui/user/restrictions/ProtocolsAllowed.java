/*
 * Shows a labelled row of six checkboxes, one per protocol, and moves a user's allowed_protocols
 * value in and out of them. The constructor lays out the widgets through jbInit. load ticks each
 * box from the stored value, and save writes a value rebuilt from the boxes into a Properties.
 * Between those two calls, the checkbox states are the only place the setting is held.
 */
package branevik.gui.user.restrictions;

import branevik.gui.user.GuiInterface;
import branevik.gui.user.GuiObj;
import branevik.handlers.Common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Edits allowed_protocols, a comma-separated list of lowercase protocol names, with one checkbox
 * per protocol.
 */
public class ProtocolsAllowed extends GuiObj implements GuiInterface {

  /**
   * Each box stands for one lowercase token: ftp, ftps, sftp, http, https or webdav. load sets
   * these boxes and save reads them back.
   */
  private JCheckBox allowed_protocols_https_cb = new JCheckBox();
  private JCheckBox allowed_protocols_sftp_cb = new JCheckBox();
  private JCheckBox allowed_protocols_http_cb = new JCheckBox();
  private JCheckBox allowed_protocols_ftps_cb = new JCheckBox();
  private JCheckBox allowed_protocols_ftp_cb = new JCheckBox();
  private JCheckBox allowed_protocols_webdav_cb = new JCheckBox();
  /**
   * A static heading placed above the checkbox row. It is never read or changed after jbInit.
   */
  private JLabel jLabel223 = new JLabel();

  /**
   * Any exception from jbInit is passed to Common.debug at level 1 rather than thrown. The panel
   * is still made visible, possibly with only part of its layout done.
   */
  public ProtocolsAllowed() {
    try {
      jbInit();
    }
    catch (Exception e) {
      Common.debug(1, e);
    }
    this.setVisible(true);
  }

  /**
   * Places every widget at a fixed pixel position. The heading sits at y=7, and the boxes share
   * y=22, running left to right from x=24 as FTP, FTPS, SFTP, HTTP, HTTPS, WebDAV.
   */
  void jbInit() throws Exception {
    jLabel223.setVisible(true);
    jLabel223.setText("Protocols this user can connect with:");
    jLabel223.setBounds(new Rectangle(8, 7, 255, 16));
    jLabel223.setForeground(Color.black);
    jLabel223.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabel223.setHorizontalAlignment(SwingConstants.LEFT);
    allowed_protocols_webdav_cb.setBackground(Color.lightGray);
    allowed_protocols_webdav_cb.setBounds(new Rectangle(390, 22, 85, 20));
    allowed_protocols_webdav_cb.setText("WebDAV");
    // Not opaque, so the lightGray background set on each box is not painted.
    allowed_protocols_webdav_cb.setOpaque(false);
    allowed_protocols_webdav_cb.setRolloverEnabled(false);
    allowed_protocols_webdav_cb.setHorizontalTextPosition(SwingConstants.RIGHT);
    allowed_protocols_webdav_cb.setVisible(true);
    allowed_protocols_webdav_cb.setAlignmentY(Component.TOP_ALIGNMENT);
    allowed_protocols_ftp_cb.setAlignmentY(Component.TOP_ALIGNMENT);
    allowed_protocols_ftp_cb.setVisible(true);
    allowed_protocols_ftp_cb.setHorizontalTextPosition(SwingConstants.RIGHT);
    allowed_protocols_ftp_cb.setRolloverEnabled(false);
    allowed_protocols_ftp_cb.setOpaque(false);
    allowed_protocols_ftp_cb.setText("FTP");
    allowed_protocols_ftp_cb.setBounds(new Rectangle(24, 22, 60, 20));
    allowed_protocols_ftp_cb.setBackground(Color.lightGray);
    allowed_protocols_ftps_cb.setAlignmentY(Component.TOP_ALIGNMENT);
    allowed_protocols_ftps_cb.setVisible(true);
    allowed_protocols_ftps_cb.setHorizontalTextPosition(SwingConstants.RIGHT);
    allowed_protocols_ftps_cb.setRolloverEnabled(false);
    allowed_protocols_ftps_cb.setOpaque(false);
    allowed_protocols_ftps_cb.setText("FTPS");
    allowed_protocols_ftps_cb.setBounds(new Rectangle(87, 22, 82, 20));
    allowed_protocols_ftps_cb.setBackground(Color.lightGray);
    allowed_protocols_http_cb.setBackground(Color.lightGray);
    allowed_protocols_http_cb.setBounds(new Rectangle(232, 22, 82, 20));
    allowed_protocols_http_cb.setText("HTTP");
    allowed_protocols_http_cb.setOpaque(false);
    allowed_protocols_http_cb.setRolloverEnabled(false);
    allowed_protocols_http_cb.setHorizontalTextPosition(SwingConstants.RIGHT);
    allowed_protocols_http_cb.setVisible(true);
    allowed_protocols_http_cb.setAlignmentY(Component.TOP_ALIGNMENT);
    allowed_protocols_sftp_cb.setAlignmentY(Component.TOP_ALIGNMENT);
    allowed_protocols_sftp_cb.setVisible(true);
    allowed_protocols_sftp_cb.setHorizontalTextPosition(SwingConstants.RIGHT);
    allowed_protocols_sftp_cb.setRolloverEnabled(false);
    allowed_protocols_sftp_cb.setOpaque(false);
    allowed_protocols_sftp_cb.setText("SFTP");
    allowed_protocols_sftp_cb.setBounds(new Rectangle(160, 22, 82, 20));
    allowed_protocols_sftp_cb.setBackground(Color.lightGray);
    allowed_protocols_https_cb.setAlignmentY(Component.TOP_ALIGNMENT);
    allowed_protocols_https_cb.setVisible(true);
    allowed_protocols_https_cb.setHorizontalTextPosition(SwingConstants.RIGHT);
    allowed_protocols_https_cb.setRolloverEnabled(false);
    allowed_protocols_https_cb.setOpaque(false);
    allowed_protocols_https_cb.setText("HTTPS");
    allowed_protocols_https_cb.setBounds(new Rectangle(309, 22, 82, 20));
    allowed_protocols_https_cb.setBackground(Color.lightGray);
    // The preferred width of 484 leaves room for the WebDAV box, whose right edge is at
    // 390+85=475.
    this.setPreferredSize(new Dimension(484, 51));
    this.setBounds(new Rectangle(10, 10, 400, 35));
    // With no layout manager, the setBounds calls above are what position the children. A layout
    // manager would otherwise place the children itself and ignore those bounds.
    this.setLayout(null);
    this.add(allowed_protocols_webdav_cb, null);
    this.add(allowed_protocols_https_cb, null);
    this.add(allowed_protocols_sftp_cb, null);
    this.add(allowed_protocols_http_cb, null);
    this.add(allowed_protocols_ftps_cb, null);
    this.add(allowed_protocols_ftp_cb, null);
    this.add(jLabel223, null);
  }

  /**
   * The value from Common.loadVal is turned into a String with toString, so a null return from it
   * would throw here. Every box is set on each call, so a box whose token is absent is unticked
   * rather than left as it was. Tokens other than the six names are ignored. A space beside a name
   * stops it matching: "ftp, sftp" becomes ",ftp, sftp," and ticks only FTP.
   */
  public void load(Vector chain) {
    // Commas are added at both ends so that each name only matches as a whole token. This way
    // ",ftp," is not found inside "ftps" or "sftp". Lowercasing makes the match case-insensitive.
    // Example: "FTP,SFTP" becomes ",ftp,sftp,", which checks FTP and SFTP but not FTPS.
    String allowed_protocols = "," + Common.loadVal(chain, "allowed_protocols", this).toString().toLowerCase() + ",";
    allowed_protocols_ftp_cb.setSelected(allowed_protocols.indexOf(",ftp,") >= 0);
    allowed_protocols_ftps_cb.setSelected(allowed_protocols.indexOf(",ftps,") >= 0);
    allowed_protocols_sftp_cb.setSelected(allowed_protocols.indexOf(",sftp,") >= 0);
    allowed_protocols_http_cb.setSelected(allowed_protocols.indexOf(",http,") >= 0);
    allowed_protocols_https_cb.setSelected(allowed_protocols.indexOf(",https,") >= 0);
    allowed_protocols_webdav_cb.setSelected(allowed_protocols.indexOf(",webdav,") >= 0);
  }

  /**
   * put replaces any earlier allowed_protocols entry in user, so the saved value reflects only the
   * current boxes.
   */
  public void save(Properties user) {
    // Always six commas in a fixed order, with an empty slot for each unchecked box. Example: only
    // SFTP and HTTPS checked gives ",,sftp,,https,,", and none checked gives ",,,,,,". Empty slots
    // match nothing in load, so the value reads back unchanged.
    String allowed_protocols = (allowed_protocols_ftp_cb.isSelected() ? "ftp" : "") + "," + (allowed_protocols_ftps_cb.isSelected() ? "ftps" : "") + "," + (allowed_protocols_sftp_cb.isSelected() ? "sftp" : "") + "," + (allowed_protocols_http_cb.isSelected() ? "http" : "") + "," + (allowed_protocols_https_cb.isSelected() ? "https" : "") + "," + (allowed_protocols_webdav_cb.isSelected() ? "webdav" : "") + ",";
    user.put("allowed_protocols", allowed_protocols);
  }

  public String getKeywords() {
    // Fixed text that does not depend on which boxes are ticked.
    return "allowed protocols https sftp ftp webdav";
  }
}
