/*
 * Shows one user's require_encryption flag as a single check box, loaded through Common.loadVal
 * and saved back to the user's Properties as "true" or "false".
 */
package branevik.gui.user.restrictions;

import branevik.gui.LOC;
import branevik.gui.user.GuiInterface;
import branevik.gui.user.GuiObj;
import branevik.handlers.Common;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JCheckBox;

/**
 * Edits require_encryption ("true" or "false").
 */
public class RequireEncryption extends GuiObj implements GuiInterface {
	private JCheckBox require_encryption_cb = new JCheckBox();

	public RequireEncryption() {
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
		this.setVisible(true);
	}

	void jbInit() throws Exception {
		// Not opaque, so the panel's own background shows behind the box.
		require_encryption_cb.setOpaque(false);
		require_encryption_cb.setText(LOC.G("Require an encrypted connection (FTPS, SFTP, HTTPS)"));
		require_encryption_cb.setBounds(new Rectangle(7, 5, 448, 22));
		this.setPreferredSize(new Dimension(463, 32));
		this.setBounds(new Rectangle(10, 10, 400, 35));
		this.setLayout(null);
		this.add(require_encryption_cb, null);
	}

	public void load(Vector chain) {
		// Ticked only when the loaded value's text is exactly "true"; the value must not be null,
		// since toString is called on it.
		require_encryption_cb.setSelected(Common.loadVal(chain, "require_encryption", this).toString().equals("true"));
	}

	public void save(Properties user) {
		// Adding the boolean to "" yields the same "true" or "false" spelling that load compares
		// against.
		user.put("require_encryption", "" + require_encryption_cb.isSelected());
	}

	public String getKeywords() {
		return "require encryption secure ssl tls";
	}
}
