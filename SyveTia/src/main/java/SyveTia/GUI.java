/*
 * Builds a panel with "Enabled" and "Debug" checkboxes at fixed positions and turns their checked
 * states into, or from, a Properties object keyed "enabled" and "debug". Output of getSettings can
 * be passed back to setSettings.
 */
package SyveTia;

import java.awt.Font;
import java.awt.Rectangle;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class GUI extends JPanel {
	

	  public GUI() {
	    try {
	      // Any exception is only printed, so the panel may be left partly laid out.
	      jbInit();
	    } catch(Exception ex) {
	      ex.printStackTrace();
	    }
	  }

	  Object parent = null;
	  private JPanel jPanel1 = new JPanel();
	  private JCheckBox enabled_cb = new JCheckBox();
	  private JCheckBox debug_cb = new JCheckBox();

	  public void setParent(Object parent) {
	    this.parent = parent;
	  }

	  void jbInit() throws Exception {
	    // With a null layout, each component appears only where its setBounds places it.
	    this.setLayout(null);
	    jPanel1.setBorder(BorderFactory.createEtchedBorder());
	    jPanel1.setBounds(new Rectangle(3, 38, 583, 334));
	    jPanel1.setLayout(null);
	    enabled_cb.setFont(new java.awt.Font("Arial", 0, 12));
	    enabled_cb.setText("Enabled");
	    enabled_cb.setBounds(new Rectangle(6, 6, 100, 22));
	    debug_cb.setBounds(new Rectangle(122, 6, 100, 22));
	    debug_cb.setFont(new java.awt.Font("Arial", 0, 12));
	    debug_cb.setText("Debug");
	    this.add(jPanel1, null);
	    this.add(enabled_cb, null);
	    this.add(debug_cb, null);
	  }

	  public Properties getSettings() {
	    Properties p = new Properties();
	    // Concatenating with "" stores the text "true" or "false".
	    p.put("enabled", enabled_cb.isSelected() + "");
	    p.put("debug", debug_cb.isSelected() + "");
	    return p;
	  }
	  
	  public void setSettings(Properties p) {
	    // Both keys must be present, or getProperty returns null and this throws; any value other
	    // than "true" in any letter case unchecks the box.
	    enabled_cb.setSelected(p.getProperty("enabled").equalsIgnoreCase("true"));
	    debug_cb.setSelected(p.getProperty("debug").equalsIgnoreCase("true"));
	  }
	
}
