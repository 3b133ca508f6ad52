/*
 * Lets the admin choose which of the server's tunnels a user may use. load rebuilds the list from
 * the server setting, showing each tunnel as "name (id)" with its id as the value, then selects
 * the user's saved ids. save joins the ids of the selected rows with commas. The list model and
 * its selection are the only state, so save reflects whatever load and the admin left selected.
 */
package branevik.gui.user.tunnels;

import branevik.gui.LOC;
import branevik.gui.user.GuiInterface;
import branevik.gui.user.GuiObj;
import branevik.handlers.Common;
import branevik.handlers.menuItem;
import branevik.server.ServerStatus;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Edits tunnels, the comma separated ids of the server's tunnels (server setting "tunnels") this
 * user may use. The selected rows of the list are the allowed ones; an id the server no longer
 * has is listed by itself so it is kept.
 */
public class Tunnel extends GuiObj implements GuiInterface {
	private JLabel jLabel1 = new JLabel();
	private JScrollPane jScrollPane1 = new JScrollPane();
	/**
	 * Built on a DefaultListModel, which load casts the model back to.
	 */
	private JList tunnel_list = new JList(new DefaultListModel());

	public Tunnel() {
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
		this.setVisible(true);
	}

	void jbInit() throws Exception {
		this.setPreferredSize(new Dimension(480, 125));
		this.setBounds(new Rectangle(10, 10, 400, 35));
		this.setLayout(null);
		jLabel1.setText(LOC.G("Tunnels this user can use (select them):"));
		jLabel1.setBounds(new Rectangle(9, 8, 460, 16));
		jScrollPane1.setBounds(new Rectangle(9, 27, 460, 90));
		this.add(jLabel1, null);
		this.add(jScrollPane1, null);
		jScrollPane1.getViewport().add(tunnel_list, null);
	}

	public void load(Vector chain) {
		// The stored value is split at commas: "3,7" gives "3" and "7"; an empty value gives one
		// blank id, which is skipped below.
		String[] ids = Common.loadVal(chain, "tunnels", this).toString().split(",");
		DefaultListModel dlm = (DefaultListModel) tunnel_list.getModel();
		dlm.removeAllElements();
		// A server with no "tunnels" setting gives null, and the loop then adds nothing.
		Vector tunnels = (Vector) ServerStatus.server_settings.get("tunnels");
		for (int x = 0; tunnels != null && x < tunnels.size(); x++) {
			Properties p = (Properties) tunnels.elementAt(x);
			dlm.addElement(new menuItem(p.getProperty("name", "") + " (" + p.getProperty("id") + ")", p.getProperty("id")));
		}
		// Cleared before reselecting, so ids selected for the user shown before don't carry over.
		tunnel_list.clearSelection();
		for (int x = 0; x < ids.length; x++) {
			if (ids[x].trim().equals(""))
				continue;
			int found = -1;
			// Ids are compared after trimming, so " 7" finds tunnel "7"; when two rows share an id
			// the last one is used.
			for (int xx = 0; xx < dlm.size(); xx++) {
				if (((menuItem) dlm.elementAt(xx)).getVal().equals(ids[x].trim()))
					found = xx;
			}
			if (found < 0) {
				dlm.addElement(new menuItem(ids[x].trim(), ids[x].trim()));
				// An id the server no longer has is appended with the id as its text and then
				// selected like the others.
				found = dlm.size() - 1;
			}
			// Adds to the selection without clearing rows already chosen.
			tunnel_list.addSelectionInterval(found, found);
		}
	}

	public void save(Properties user) {
		String tunnels = "";
		// Selected values come in list order, so the ids are saved in the server's tunnel order:
		// saved "7,3" with tunnel 3 listed first comes back as "3,7".
		Object[] selected = tunnel_list.getSelectedValues();
		for (int x = 0; x < selected.length; x++)
			tunnels += (x > 0 ? "," : "") + ((menuItem) selected[x]).getVal();
		// With nothing selected the user gets "" and may use no tunnel.
		user.put("tunnels", tunnels);
	}

	public String getKeywords() {
		// Words the settings search matches against to find this panel.
		return "tunnels tunnel port forwarding";
	}
}
