/*
 * Edits vfs_linking in a scrollable multi-line text area; load puts the text of the Common.loadVal
 * value into it, and save writes the whole text, line breaks and all, to the user's Properties.
 */
package branevik.gui.user.setup;

import branevik.gui.LOC;
import branevik.gui.user.GuiInterface;
import branevik.gui.user.GuiObj;
import branevik.handlers.Common;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Edits vfs_linking, kept as typed (line breaks included).
 */
public class VFSLinking extends GuiObj implements GuiInterface {
	private JLabel jLabel1 = new JLabel();
	private JScrollPane jScrollPane1 = new JScrollPane();
	/**
	 * Shown through jScrollPane1, so long lists scroll instead of growing the 108-high panel.
	 */
	private JTextArea vfs_linking = new JTextArea();

	public VFSLinking() {
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
		this.setVisible(true);
	}

	void jbInit() throws Exception {
		this.setPreferredSize(new Dimension(646, 108));
		this.setBounds(new Rectangle(10, 10, 400, 35));
		this.setLayout(null);
		jLabel1.setText(LOC.G("Users whose virtual folders are linked into this user's, one username per line:"));
		jLabel1.setBounds(new Rectangle(9, 8, 627, 16));
		jScrollPane1.setBounds(new Rectangle(9, 27, 627, 71));
		this.add(jLabel1, null);
		this.add(jScrollPane1, null);
		// Adding the area to the viewport makes it the scroll pane's view, which is what lets it
		// scroll inside the 627 by 71 bounds.
		jScrollPane1.getViewport().add(vfs_linking, null);
	}

	public void load(Vector chain) {
		vfs_linking.setText(Common.loadVal(chain, "vfs_linking", this).toString());
	}

	public void save(Properties user) {
		user.put("vfs_linking", vfs_linking.getText());
	}

	public String getKeywords() {
		return "vfs linking link virtual file system users";
	}
}
